package net.garvilia.app.secretagentpro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;

/**
 * Applies a preview effect to a full picture: decodes the JPEG, runs drkimagelib's effect over its
 * pixels and writes a JPEG to the output path.
 */
public class DrKJPG {
    static {
        System.loadLibrary("drkimagelib");
    }

    private byte[] jpeg;
    private int effect;
    private boolean horizontal;
    private String outputPath;

    public void loadJpeg(byte[] data) {
        jpeg = data;
    }

    /** 0 leaves the colours, 1 thermal, 2 scan lines: every other row, or column when horizontal. */
    public void setEffect(int effect, boolean horizontal) {
        this.effect = effect;
        this.horizontal = horizontal;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void process() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The pixels in the bitmap's own memory layout, which the native effects read and write.
        IntBuffer pixels = IntBuffer.allocate(width * height);
        bitmap.copyPixelsToBuffer(pixels);
        applyEffect(pixels.array(), width, height, effect, horizontal);
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);

        OutputStream out = new FileOutputStream(outputPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            out.close();
        }
        bitmap.recycle();
    }

    private static native void applyEffect(int[] pixels, int width, int height, int effect, boolean horizontal);
}
