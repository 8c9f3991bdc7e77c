package net.garvilia.app.secretagentpro;

// SKELETON: to be written
public class DrKJPG {
    public void loadJpeg(byte[] data) {
    }

    public void setEffect(int effect, boolean horizontal) {
    }

    public void setOutputPath(String path) {
    }

    public void process() {
    }
}
