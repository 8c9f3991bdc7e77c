package net.garvilia.app.secretagentpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * Starts the app the way Robolectric hosts it: the launcher, each of its pages, and the IR camera
 * that it opens, each screen written as a PNG under the build directory. Not a test: run it with
 * mvn test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static void writeScreen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        if (activity instanceof SAActivity && ((SAActivity) activity).spectrumView != null) {
            // a device composites a SurfaceView's own surface into the screen; here the page's
            // spectrum is drawn where the view lies
            SASpectSurfaceView spectrum = ((SAActivity) activity).spectrumView;
            int[] at = new int[2];
            spectrum.getLocationInWindow(at);
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, spectrum.getWidth(), spectrum.getHeight());
            spectrum.drawSpectrum(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screens", "target") + "/" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The microphone hears a 440 Hz tone while the spectrum page's surface lives, until the page
     * has its spectrum; then the surface ends.
     */
    static void showSpectrumOfTone(SASpectSurfaceView spectrum) throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                System.arraycopy(SpectrumRecorderThread.createSineWave(44100, 440, size), 0, buf, off, size);
                return size;
            }
        });
        FakeSurfaceHolder holder = (FakeSurfaceHolder) spectrum.getHolder();
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        for (int t = 0; t < 1000 && spectrum.magnitudes[20] == 0; t++)
            Thread.sleep(10);
        holder.getCallbacks().forEach(c -> c.surfaceDestroyed(holder));
    }

    @Test
    public void start() throws Exception {
        // the host's devices: a battery and a back camera
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        SAActivity launcher = Robolectric.buildActivity(SAActivity.class).setup().get();
        writeScreen(launcher, "screen-SAActivity");
        ListView menu = (ListView) launcher.findViewById(R.id.sa_menu);
        for (int i = 0; i < SAActivity.PAGE_CAMERA; i++) {
            menu.performItemClick(null, i, i);
            if (i == SAActivity.PAGE_SPECTRUM) {
                showSpectrumOfTone(launcher.spectrumView);
                launcher.spectrumView.stopRequested = false; // the screen shows the last spectrum
            }
            writeScreen(launcher, "screen-page" + i);
            launcher.onBackPressed();
        }
        menu.performItemClick(null, SAActivity.PAGE_CAMERA, SAActivity.PAGE_CAMERA);
        Intent camera = shadowOf(launcher).getNextStartedActivity();
        writeScreen(Robolectric.buildActivity(SAIRCam2.class, camera).setup().get(), "screen-SAIRCam2");
    }
}
