/*
 * Records microphone audio in fixed-size frames on its own thread and transforms each frame with
 * the supplied FFT and window. The first half of the bins becomes normalized dB levels in the
 * surface view's magnitudes array, which is then drawn on the view's surface. That view is shared
 * state: the constructor sizes its arrays, and run writes magnitudes just before calling
 * drawSpectrum on the same thread. setRunning(false) ends the loop, after which run releases the
 * recorder; stopDrawing only sets a flag on the view.
 */
package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

public class SpectrumRecorderThread extends Thread {
    public Context context;
    public AudioRecord ar = null;
    /**
     * Volatile, so a setRunning call from another thread is seen by the read loop.
     */
    volatile boolean running = false;
    private int sample_rate = 44100;
    protected int fft_size = 2048;
    KissFFT FFT = null;
    protected float[] window = null;
    SASpectSurfaceView surfaceView = null;

    public SpectrumRecorderThread(int fftsize, KissFFT fft, float[] window, SASpectSurfaceView sv) {
        fft_size = fftsize;
        FFT = fft;
        this.window = window;
        surfaceView = sv;
        // Holds fftsize / 2 + 1 bins, for example 1025 for 2048; run fills indices 0 to fftsize /
        // 2 - 1.
        surfaceView.magnitudes = new float[fftsize / 2 + 1];
        surfaceView.binLevels = new int[fftsize / 2 + 1];
        // Set here, not in run, so a stop requested before the thread starts is not lost.
        running = true;
    }

    /**
     * The amplitude is Short.MAX_VALUE. At 44100 Hz and 440 Hz the angle grows by about 0.0627
     * rad per sample.
     */
    public static short[] createSineWave(int sampleFrequency, int frequencyHz, int sampleLength) {

        short[] generatedSnd = new short[sampleLength];
        float angleIncrement = (float) (2.0 * Math.PI) * frequencyHz / sampleFrequency;

        float angle = 0;
        for (int index = 0; index < generatedSnd.length; index++) {
            generatedSnd[index] = (short) (Math.sin(angle) * Short.MAX_VALUE);
            angle += angleIncrement;
        }
        return generatedSnd;
    }

    @Override
    public void run() {
        int samples_read = 0, samples_to_read = fft_size;
        // This is the minimum buffer for 44100 Hz mono 16-bit. A frame larger than that is still
        // gathered by the repeated reads below.
        int bufferSize = AudioRecord.getMinBufferSize(sample_rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        ar = new AudioRecord(MediaRecorder.AudioSource.MIC, sample_rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] buffer = new short[fft_size];
        ar.startRecording();
        short[] resRealShort = new short[fft_size];
        short[] resImagShort = new short[fft_size];

        while (running) {
            samples_read = 0;
            while (true) {
                // Reads are added up until a full frame is in the buffer. Checking running after
                // each read lets a stop request end a partly filled frame.
                int count = ar.read(buffer, samples_read, samples_to_read - samples_read);
                // A negative count is an error code: the recorder is lost, so recording ends.
                if (count < 0) running = false;
                else samples_read += count;
                if (samples_read >= samples_to_read) break;
                else if (!running) break;
            }
            if (running) {
                // Only a full frame reaches the transform, so a frame cut short by a stop or a
                // read error is dropped.
                FFT.transform(buffer, window);
                float re, im;
                FFT.getRealParts(resRealShort);
                FFT.getImagParts(resImagShort);
                short rmax = Short.MIN_VALUE;
                short imax = Short.MIN_VALUE;
                short rmin = Short.MAX_VALUE;
                short imin = Short.MAX_VALUE;
                for (int j = 0; j < fft_size / 2; ++j) {
                    if (rmax < resRealShort[j]) rmax = resRealShort[j];
                    if (imax < resImagShort[j]) imax = resImagShort[j];

                    if (rmin > resRealShort[j]) rmin = resRealShort[j];
                    if (imin > resImagShort[j]) imin = resImagShort[j];
                }
                float max = Float.MIN_VALUE, min = Float.MAX_VALUE;
                for (int j = 0; j < fft_size / 2; ++j) {
                    // Non-negative parts are divided by 32768 and negative ones by 32767, which
                    // maps the short range to about -1 to 1.
                    if (resRealShort[j] >= 0) re = resRealShort[j] / 32768.0f;
                    else re = (float) resRealShort[j] / Short.MAX_VALUE;
                    if (resImagShort[j] >= 0) im = resImagShort[j] / 32768.0f;
                    else im = (float) resImagShort[j] / Short.MAX_VALUE;
                    // Magnitude in dB, clamped to [-145, 0] and shifted to [0, 145]
                    surfaceView.magnitudes[j] = (float) Math.sqrt(re * re + im * im);
                    // Worked value: re = 1 and im = 0 gives 1 / 513, which is about -54.2 dB and
                    // becomes 90.8 after the shift by 145.
                    surfaceView.magnitudes[j] = Math.abs(surfaceView.magnitudes[j] / 513);
                    surfaceView.magnitudes[j] = 20 * (float) Math.log10(surfaceView.magnitudes[j]);
                    if (re * re + im * im == 0) {
                        surfaceView.magnitudes[j] = -145;
                    }
                    if (surfaceView.magnitudes[j] > 0) {
                        surfaceView.magnitudes[j] = 0;
                    }
                    if (surfaceView.magnitudes[j] < -145) {
                        surfaceView.magnitudes[j] = -145;
                    }
                    surfaceView.magnitudes[j] = 145 + surfaceView.magnitudes[j];
                    if (surfaceView.magnitudes[j] > max) max = surfaceView.magnitudes[j];
                    if (surfaceView.magnitudes[j] < min) min = surfaceView.magnitudes[j];
                }
                if (max < 30)
                    max = 30;
                // max is floored at 30 so that quiet frames are not stretched to full height. In a
                // frame peaking at 20, that bin maps to 0.67, while a peak of 90.8 maps to 1.0.
                for (int l = 0; l < fft_size / 2; l++) {
                    surfaceView.magnitudes[l] = surfaceView.magnitudes[l] / max;
                }
                if (surfaceView == null) continue;
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                if (surfaceHolder == null) continue;
                // lockCanvas returns null while the surface is not available; that frame is then
                // skipped and recording goes on.
                Canvas c = surfaceHolder.lockCanvas();
                if (c == null) continue;
                surfaceView.drawSpectrum(c);
                surfaceHolder.unlockCanvasAndPost(c);
            }
        }
        // Reached once running turns false, either from setRunning or from a read error. The
        // recorder is stopped and released here on the recording thread.
        ar.stop();
        ar.release();
        ar = null;
        FFT = null;
        running = false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Sets only the view's stopRequested flag; the recording loop keeps running until
     * setRunning(false).
     */
    public void stopDrawing() {
        if (surfaceView != null) {
            surfaceView.stopRequested = true;
        }
    }


}
