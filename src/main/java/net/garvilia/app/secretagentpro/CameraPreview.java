package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The surface that shows the camera's preview. The camera is handed in with setCamera, and
 * startPreview shows its preview here and starts it, with the preview callback set when frames
 * were asked for.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    Camera camera;
    private final Camera.PreviewCallback callback;
    private final boolean withFrames;

    /** withFrames: every preview frame goes to callback. */
    public CameraPreview(Context context, Camera.PreviewCallback callback, boolean withFrames) {
        super(context);
        this.callback = callback;
        this.withFrames = withFrames;
        getHolder().addCallback(this);
    }

    /** Keeps the camera that startPreview uses; null lets it go. */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
        }
        if (withFrames)
            camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    // A device shows the preview only on a surface that exists, so it is shown again once the
    // surface is created.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null)
            startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
