package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The spectrum page: while its surface lives, a SpectrumRecorderThread reads the microphone and
 * draws each frame's spectrum here.
 */
public class SASpectSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    static final int FFT_SIZE = 2048;

    public float[] magnitudes;
    public int[] binLevels;
    public boolean stopRequested = false;

    SpectrumRecorderThread recorder = null;
    private final Paint paint = new Paint();

    public SASpectSurfaceView(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        getHolder().addCallback(this);
    }

    /** Hann window of n points. */
    static float[] hann(int n) {
        float[] w = new float[n];
        for (int i = 0; i < n; i++)
            w[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)));
        return w;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        stopRequested = false;
        recorder = new SpectrumRecorderThread(FFT_SIZE, new KissFFT(FFT_SIZE), hann(FFT_SIZE), this);
        recorder.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        recorder.setRunning(false);
        recorder.stopDrawing();
        boolean retry = true;
        while (retry) {
            try {
                recorder.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Clears to black and draws bin j of magnitudes (0..1) as a line up from the bottom at
     * x = j * width / bins, its height in pixels kept in binLevels[j].
     */
    public void drawSpectrum(Canvas canvas) {
        if (stopRequested)
            return;
        int w = canvas.getWidth(), h = canvas.getHeight();
        canvas.drawColor(Color.BLACK);
        for (int j = 0; j < magnitudes.length; j++) {
            binLevels[j] = Math.round(magnitudes[j] * h);
            float x = (float) j * w / magnitudes.length;
            canvas.drawLine(x, h, x, h - binLevels[j], paint);
        }
    }
}
