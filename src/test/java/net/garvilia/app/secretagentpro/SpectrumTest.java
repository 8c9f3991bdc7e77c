/*
 * Checks the spectrum path in three steps: KissFFT's output scale on a synthetic sine, the
 * spectrum page turning microphone input into normalised magnitudes, and drawSpectrum turning
 * magnitudes into bar heights.
 */
package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpectrumTest {
    @Test
    public void sineAtBinCentrePeaksThereScaledByOneOverN() {
        KissFFT fft = new KissFFT(2048);
        float[] ones = new float[2048];
        Arrays.fill(ones, 1f);
        // Using the same call order as StartApp (rate, frequency, length), 2048 samples at rate
        // 2048 hold exactly 20 cycles, so the energy lands in bin 20.
        fft.transform(SpectrumRecorderThread.createSineWave(2048, 20, 2048), ones);
        // A real input of 2048 samples has 2048 / 2 + 1 = 1025 distinct bins.
        short[] re = new short[1025], im = new short[1025];
        fft.getRealParts(re);
        fft.getImagParts(im);
        // A sin(2 pi 20 i / n) has X[20] = -i A n / 2: scaled by 1/n, -A / 2; the float phase of
        // createSineWave drifts a little, so other bins get a few units
        assertEquals(-32767 / 2, im[20], 2);
        for (int k = 0; k <= 1024; k++)
            if (k != 20) assertTrue(k + ": " + re[k] + "," + im[k], Math.abs(re[k]) + Math.abs(im[k]) < 32);
    }

    @Test
    public void toneFromMicrophonePeaksAtItsBinOnTheSpectrumPage() throws Exception {
        SAActivity a = Robolectric.buildActivity(SAActivity.class).setup().get();
        a.openPage(SAActivity.PAGE_SPECTRUM);
        SASpectSurfaceView v = a.spectrumView;
        StartApp.showSpectrumOfTone(v);
        assertFalse(v.recorder.isAlive());
        // The peak bin is scaled to exactly 1, and bins more than 10 away must stay below 0.2.
        assertEquals(1f, v.magnitudes[20], 0f);
        for (int j = 0; j < 1024; j++)
            if (Math.abs(j - 20) > 10) assertTrue(j + ": " + v.magnitudes[j], v.magnitudes[j] < 0.2f);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        v.drawSpectrum(new Canvas(out));
        // Once the surface is destroyed, drawing leaves the bitmap transparent.
        assertEquals(0, out.getPixel(20, 99)); // stopped: nothing drawn
    }

    @Test
    public void drawSpectrumDrawsEachBinUpToItsLevel() {
        SASpectSurfaceView v = new SASpectSurfaceView(Robolectric.buildActivity(SAActivity.class).get());
        // Four bins across 400 px give each bin 100 px; on a 100 px high bitmap, levels are
        // magnitude × 100, so 0.5 gives 50.
        v.magnitudes = new float[] {0, 1, 0.5f, 0};
        v.binLevels = new int[4];
        Bitmap out = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        v.drawSpectrum(new Canvas(out));
        assertArrayEquals(new int[] {0, 100, 50, 0}, v.binLevels);
        assertTrue(Color.green(out.getPixel(100, 1)) > 0);
        // Bin 2's bar is drawn from y 51 downward, and the black above it at y 49 shows the drawn
        // background.
        assertTrue(Color.green(out.getPixel(200, 51)) > 0);
        assertEquals(Color.BLACK, out.getPixel(200, 49));
    }
}
