package net.garvilia.app.secretagentpro;

// SKELETON: to be written
public class KissFFT {
    public KissFFT(int n) {
    }

    public void a(short[] samples, float[] window) {
    }

    public void a(short[] re) {
    }

    public void b(short[] im) {
    }
}
