/*
 * An ImageView that rotates its canvas by rotationDegrees about the view centre before the normal
 * image drawing. setBitM simply forwards to setImageBitmap.
 */
package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SAIRImageView extends ImageView {

	 public float rotationDegrees = 0f;

	 public SAIRImageView(Context context) {
		 super(context);
		 }


	public SAIRImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}	
	public void setBitM(Bitmap bitmap)
	{
	    setImageBitmap(bitmap);
	    }

	@Override 
	public void onDraw(Canvas canvas) {

		final int center_x = getMeasuredWidth() / 2; 
		final int center_y = getMeasuredHeight() / 2; 

		canvas.rotate(rotationDegrees, center_x, center_y); 
	
		super.onDraw(canvas);
	}
}
