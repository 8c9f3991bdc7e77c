package net.garvilia.app.secretagentpro;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.garvilia.app.secretagentpro.diagnostics.GpuInfoFragment;

/**
 * ES 1 renderer of the GPU page: reports the GL strings to the fragment when the surface is
 * created, and draws only a clear.
 */
public class GpuGles1Renderer implements GLSurfaceView.Renderer {

    protected GpuInfoFragment fragment;

    public GpuGles1Renderer(GpuInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        fragment.pendingInfo = "Vendor: " + gl.glGetString(GL10.GL_VENDOR)
                + "\nRenderer: " + gl.glGetString(GL10.GL_RENDERER)
                + "\nVersion: " + gl.glGetString(GL10.GL_VERSION)
                + "\nExtensions:\n" + gl.glGetString(GL10.GL_EXTENSIONS);
        fragment.updateInfoText();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
