/*
 * Shows GPU details that an OpenGL renderer supplies later, with "Loading..." on screen until they
 * arrive. The GLSurfaceView gets the ES 2.0 renderer when the device reports support, otherwise
 * the other renderer on the default ES context. Both renderers receive this fragment, and text
 * reaches the screen by setting pendingInfo and then calling updateInfoText.
 */
package net.garvilia.app.secretagentpro.diagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.GpuGles1Renderer;
import net.garvilia.app.secretagentpro.GpuGles2Renderer;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class GpuInfoFragment extends BaseFragment {

    public String pendingInfo;

    /**
     * Ends up holding the GPU details view; the heading view is assigned to it first only so its
     * typeface can be set.
     */
    TextView infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sadiaggpu_fr, container, false);

        SAActivity.loadTypeface(getActivity());
        infoView = (TextView) rootView.findViewById(R.id.textView7Diagfr);
        infoView.setTypeface(SAActivity.typeface);

        infoView = (TextView) rootView.findViewById(R.id.GPUinfofr);
        infoView.setTypeface(SAActivity.typeface);
        infoView.setText("Loading...");

        final ActivityManager activityManager =
                (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        final boolean supportsEs2 =
                configurationInfo.reqGlEsVersion >= 0x20000;

        GLSurfaceView glSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.glviewfr);
        if (supportsEs2) {
            // Request an OpenGL ES 2.0 compatible context.
            glSurfaceView.setEGLContextClientVersion(2);

            // Use the OpenGL ES 2.0 renderer.
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.setRenderer(new GpuGles2Renderer(this));
        } else {
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.setRenderer(new GpuGles1Renderer(this));
        }
        // Frames are rendered only when the surface is created or resized, or when one is
        // requested.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glSurfaceView.setZOrderOnTop(true);

        return rootView;
    }

    /**
     * Can be called from any thread. The UI-thread runnable reads pendingInfo only when it runs,
     * so a newer assignment made before then replaces the text that is shown.
     */
    public void updateInfoText() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                infoView.setText(pendingInfo);
            }
        });
    }
}
