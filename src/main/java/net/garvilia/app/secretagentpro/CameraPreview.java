package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

// SKELETON: to be written
public class CameraPreview extends SurfaceView {
    public CameraPreview(Context context, Camera.PreviewCallback callback, boolean flag) {
        super(context);
    }

    public void setCamera(Camera camera) {
    }

    public void startPreview() {
    }
}
