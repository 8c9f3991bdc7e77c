package net.garvilia.app.secretagentpro;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import net.garvilia.app.secretagentpro.diagnostics.GpuInfoFragment;

/**
 * ES 2 renderer of the GPU page: reports like the ES 1 renderer, and clears through ES 2.
 */
public class GpuGles2Renderer extends GpuGles1Renderer {

    public GpuGles2Renderer(GpuInfoFragment fragment) {
        super(fragment);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
