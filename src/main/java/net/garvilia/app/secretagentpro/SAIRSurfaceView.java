/*
 * A SurfaceView that runs a SurfaceDrawThread for as long as its surface exists, starting it on
 * creation and stopping and joining it on destruction. onDraw clears to black, rotates by
 * rotationDegrees about the view centre and draws the bitmap centred.
 */
package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SAIRSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	Bitmap bitmap;
	int baseX = 0;
	int baseY = 1;

	SurfaceDrawThread renderer = new SurfaceDrawThread(this.getHolder(), this);

	public SAIRSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The render thread draws while the surface lives; a thread ends once, so a new surface gets a new one. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (renderer.getState() != Thread.State.NEW)
			renderer = new SurfaceDrawThread(holder, this);
		renderer.setRunning(true);
		renderer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderer.setRunning(false);
		boolean retry = true;
		// join is retried until it returns, so the method only finishes after the render thread
		// has ended.
		while (retry) {
			try {
				renderer.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	public float rotationDegrees = 0f;

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas != null) {
			int w, h, x1, y1, b_w, b_h;
			b_w = 0;
			b_h = 0;
			w = canvas.getWidth();
			h = canvas.getHeight();
			x1 = 0;
			y1 = 0;
			canvas.drawARGB(255, 0, 0, 0);
			final int center_x = getMeasuredWidth() / 2;
			final int center_y = getMeasuredHeight() / 2;
			canvas.rotate(rotationDegrees, center_x, center_y);
			if (bitmap != null) {
				// Example: on a 1080-wide canvas a 352-wide bitmap gets x1 = 728/2 = 364. A bitmap
				// wider than the canvas gets offset 0 and is cut off on the right.
				if (w > bitmap.getWidth())
					b_w = (w - bitmap.getWidth());
				if (h > bitmap.getHeight())
					b_h = (h - bitmap.getHeight());
				x1 = b_w / 2;
				y1 = b_h / 2;
				canvas.drawBitmap(bitmap, x1, y1, null);
			}
		}
	}
}
