package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

// SKELETON: to be written
public class SASpectSurfaceView extends SurfaceView {
    public float[] magnitudes;
    public int[] binLevels;
    public boolean stopRequested = false;

    public SASpectSurfaceView(Context context) {
        super(context);
    }

    public void drawSpectrum(Canvas canvas) {
    }
}
