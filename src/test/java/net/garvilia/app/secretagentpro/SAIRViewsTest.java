/*
 * Checks how SAIRSurfaceView and SAIRImageView draw under Robolectric. A red bitmap is laid out at
 * an exact size, and single pixels show where it landed, first straight and then turned 90 degrees
 * about the centre. The surface view's render thread is driven by firing the callbacks of
 * Robolectric's fake surface holder.
 */
package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class SAIRViewsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Solid red, so every drawn pixel of the content reads Color.RED.
     */
    static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    /**
     * Measures with EXACTLY specs and lays the view out at 0,0, so it has the given size before it
     * draws.
     */
    static Bitmap layOutAndDraw(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        return out;
    }

    @Test
    public void surfaceViewCentresBitmapAndTurnsItAboutTheCentre() {
        SAIRSurfaceView v = new SAIRSurfaceView(ctx, null);
        v.bitmap = red(352, 288);
        Bitmap out = layOutAndDraw(v, 800, 480);
        // onDraw is also called directly on the same bitmap, drawing the content over it.
        v.onDraw(new Canvas(out));
        // The bitmap is centred: (800 - 352) / 2 = 224 and (480 - 288) / 2 = 96, so red covers x
        // 224..575 and y 96..383.
        assertEquals(Color.RED, out.getPixel(224, 96));
        assertEquals(Color.RED, out.getPixel(575, 383));
        assertEquals(Color.BLACK, out.getPixel(223, 96));
        assertEquals(Color.BLACK, out.getPixel(260, 70));
        v.rotationDegrees = 90; // the 352x288 rectangle stands up: x 256..544, y 64..416
        v.onDraw(new Canvas(out));
        // (260, 70) was above the flat rectangle and lies inside the standing one, while (230,
        // 100) is now to its left.
        assertEquals(Color.RED, out.getPixel(260, 70));
        assertEquals(Color.BLACK, out.getPixel(230, 100));
    }

    @Test
    public void renderThreadDrawsWhileTheSurfaceLivesAndEndsWithIt() throws Exception {
        AtomicInteger draws = new AtomicInteger();
        SAIRSurfaceView v = new SAIRSurfaceView(ctx, null) {
            @Override
            public void onDraw(Canvas c) {
                draws.incrementAndGet();
            }
        };
        FakeSurfaceHolder h = (FakeSurfaceHolder) v.getHolder();
        for (int i = 0; i < 2; i++) { // a second surface gets a new thread
            // Each created surface must start a renderer that keeps calling onDraw; the test waits
            // up to 10 s for 1000 more draws. A destroyed surface must leave that thread stopped.
            h.getCallbacks().forEach(c -> c.surfaceCreated(h));
            assertTrue(v.renderer.isAlive());
            int before = draws.get();
            for (int t = 0; t < 1000 && draws.get() < before + 1000; t++) Thread.sleep(10);
            assertTrue(draws.get() > before);
            h.getCallbacks().forEach(c -> c.surfaceDestroyed(h));
            assertFalse(v.renderer.isAlive());
        }
    }

    @Test
    public void imageViewDrawsItsContentTurned() {
        SAIRImageView v = new SAIRImageView(ctx);
        v.setBitM(red(200, 100)); // fit to 200x200: y 50..150
        v.rotationDegrees = 90;
        Bitmap out = layOutAndDraw(v, 200, 200);
        // Turned, the content stands at x 50..150 over the full height, so the top middle is red
        // and the left middle stays transparent.
        assertEquals(Color.RED, out.getPixel(100, 10));
        assertEquals(0, out.getPixel(10, 100));
    }
}
