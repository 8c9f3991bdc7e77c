package net.garvilia.app.secretagentpro;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Real FFT of n samples with the output of a 16-bit fixed-point real transform: bins 0..n/2, each
 * scaled by 1/n, rounded and held to the short range. The transform itself is JTransforms'.
 */
public class KissFFT {
    private final int n;
    private final DoubleFFT_1D fft;
    private final double[] data;

    public KissFFT(int n) {
        this.n = n;
        fft = new DoubleFFT_1D(n);
        data = new double[2 * n];
    }

    /** Transforms one frame: samples[i] * window[i] for i below n. */
    public void transform(short[] samples, float[] window) {
        for (int i = 0; i < n; i++)
            data[i] = samples[i] * window[i];
        fft.realForwardFull(data);
    }

    /** Real parts of bins 0..n/2. */
    public void getRealParts(short[] re) {
        copy(re, 0);
    }

    /** Imaginary parts of bins 0..n/2. */
    public void getImagParts(short[] im) {
        copy(im, 1);
    }

    private void copy(short[] out, int part) {
        for (int k = 0; k <= n / 2; k++) {
            long v = Math.round(data[2 * k + part] / n);
            out[k] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
    }
}
