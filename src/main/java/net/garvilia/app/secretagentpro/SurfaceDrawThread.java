/*
 * Has the overlay view draw onto a locked canvas of the surface, over and over with no pause,
 * until setRunning(false) is called.
 */
package net.garvilia.app.secretagentpro;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class SurfaceDrawThread extends Thread {

    private SurfaceHolder holder;
    private SAIRSurfaceView overlay;
    private volatile boolean running = false;

    public SurfaceDrawThread(SurfaceHolder holder, SAIRSurfaceView overlay) {
        this.holder = holder;
        this.overlay = overlay;
    }

    public void setRunning(boolean run) {
        this.running = run;
    }

    @Override
    public void run() {
        Canvas c;
        while (running) {
            c = null;
            try {
                c = holder.lockCanvas(null);
                // Drawing happens while holding the holder's monitor. The finally block posts any
                // canvas that was locked, even when onDraw throws.
                synchronized (holder) {
                    overlay.onDraw(c);
                }
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
        }
    }
}
