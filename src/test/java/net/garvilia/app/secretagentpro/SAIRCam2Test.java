/*
 * Drives the SAIRCam2 camera activity under Robolectric with one shadow back camera. Frames built
 * as NV21 byte arrays go in through the preview callback. Saved JPEG files in the secretagent
 * folder are decoded and checked for size, colour and name prefix. The disk button saves a preview
 * frame, the HD button and the camera key save the picture that JpegCamera hands back, and the
 * filter button cycles the IR-, TC- and SC- effects. The converters are also called directly on
 * banded luma frames. Because saving runs on a worker, saved polls the disk while feeding frames.
 */
package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SAIRCam2Test.JpegCamera.class)
public class SAIRCam2Test {
    /** The camera stand-in: its picture is the test's JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Set by the test before a picture is taken. takePicture ignores the shutter and raw
         * callbacks and hands this array straight to the JPEG callback, with a null camera.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback pic) {
            pic.onPictureTaken(jpeg, null);
        }
    }

    static final int W = 320, H = 240; // the preview size picked from the camera's 320x240, 640x480
    /**
     * One colour over the whole frame; saved with the IR- effect, it comes out red.
     */
    static final byte[] RED = frame(90, 240, 81);
    /**
     * Set by start and torn down by close after each test; while it is null, close does nothing.
     */
    ActivityController<SAIRCam2> controller;

    /** NV21 of W x H: the lumas ys in equal column bands, one chroma u, v. */
    static byte[] frame(int u, int v, int... ys) {
        // NV21 size is W*H luma bytes followed by W*H/2 bytes of interleaved chroma for 2x2
        // blocks, e.g. 320*240*3/2 = 115200.
        byte[] f = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++)
            f[i] = (byte) ys[i % W * ys.length / W];
        for (int i = W * H; i < f.length; i += 2) {
            // V comes before U, the NV21 order; the same pair fills the whole frame.
            f[i] = (byte) v;
            f[i + 1] = (byte) u;
        }
        return f;
    }

    @Before
    public void backCamera() {
        // Leaves exactly one camera, id 0, facing back.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90; // portrait sensor: SCH and horizontal scan lines
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void close() {
        // Pauses, stops and destroys the activity; a test can skip this by setting controller to
        // null.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Opens the camera page from the launcher, as a user does. */
    SAIRCam2 start() {
        SAActivity launcher = Robolectric.buildActivity(SAActivity.class).setup().get();
        ((ListView) launcher.findViewById(R.id.sa_menu)).performItemClick(null, SAActivity.PAGE_CAMERA, 0);
        controller = Robolectric.buildActivity(SAIRCam2.class, shadowOf(launcher).getNextStartedActivity()).setup();
        return controller.get();
    }

    static Camera camera(SAIRCam2 a) {
        // The first child of the preview frame is the CameraPreview, whose camera receives the
        // preview callbacks.
        return ((CameraPreview) ((FrameLayout) a.findViewById(R.id.camera_preview)).getChildAt(0)).camera;
    }

    /**
     * Feeds the frame until the worker has written secretagent/<prefix><time>.jpg (at most 20 s), and
     * returns that file decoded; the file is deleted.
     */
    static Bitmap saved(SAIRCam2 a, byte[] frame, String prefix) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "secretagent");
        // 1000 rounds of 20 ms give the 20 s limit, and each round feeds one frame to keep capture
        // going.
        for (int i = 0; i < 1000; i++) {
            shadowOf(camera(a)).invokePreviewCallback(frame);
            Thread.sleep(20);
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files)
                if (f.getName().matches(prefix + "\\d{8}_\\d{6}\\.jpg") && !a.savePending && a.jpegData == null) {
                    byte[] jpeg = Files.readAllBytes(f.toPath());
                    // Deleting the file keeps a later call, such as the second IR- save when
                    // cycling filters, from finding it again.
                    assertTrue(f.delete());
                    return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                }
        }
        fail("no " + prefix + " file");
        return null;
    }

    static void assertColour(int r, int g, int b, int pixel) {
        String m = Integer.toHexString(pixel);
        // JPEG is lossy, so each channel may differ by up to 40; the message shows the whole pixel
        // in hex.
        assertEquals(m, r, Color.red(pixel), 40);
        assertEquals(m, g, Color.green(pixel), 40);
        assertEquals(m, b, Color.blue(pixel), 40);
    }

    @Test
    public void diskButtonSavesTheFrameInItsColours() throws Exception {
        SAIRCam2 a = start();
        a.diskButton.performClick();
        Bitmap b = saved(a, RED, "IR-");
        // The saved image has the preview width, 320.
        assertEquals(W, b.getWidth());
        assertColour(255, 0, 0, b.getPixel(W / 2, H / 2));
    }

    @Test
    public void filterCyclesTheEffectsAndTheirPrefixes() throws Exception {
        SAIRCam2 a = start();
        // Each click moves to the next effect, and after SC- the fourth save is IR- again, so the
        // cycle has three effects.
        for (String prefix : new String[] {"IR-", "TC-", "SC-", "IR-"}) {
            a.diskButton.performClick();
            saved(a, RED, prefix);
            a.filterButton.performClick();
        }
    }

    @Test
    public void diskButtonTellsWhenTheFolderCannotBeMadeAndTheWorkerGoesOn() throws Exception {
        File notADir = File.createTempFile("storage", null);
        ShadowEnvironment.setExternalStorageDirectory(notADir.toPath()); // mkdir under a file fails
        SAIRCam2 a = start();
        ActivityController<SAIRCam2> c = controller;
        controller = null; // a dead worker would hang the pause
        a.diskButton.performClick();
        // Up to 500 rounds of 20 ms, stopping as soon as the save is no longer pending.
        for (int i = 0; i < 500 && a.savePending; i++) {
            shadowOf(camera(a)).invokePreviewCallback(RED);
            Thread.sleep(20);
        }
        // Runs the toast posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authorization denied!", ShadowToast.getTextOfLatestToast());
        // Tears down by hand the activity that was taken over from controller.
        c.pause().stop().destroy();
    }

    interface Converter {
        void run(int[] argb, byte[] yuv, int width, int height);
    }

    static Bitmap convert(Converter c) {
        // Fills argb from a banded frame with neutral chroma, then copies the ints into a W x H
        // bitmap.
        int[] argb = new int[W * H];
        c.run(argb, frame(128, 128, 16, 71, 126, 181, 235), W, H); // lumas 0, 64, 128, 192, 255
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        b.copyPixelsFromBuffer(IntBuffer.wrap(argb));
        return b;
    }

    @Test
    public void thermalAndScanConvertersOnBandsOfLuma() {
        SAIRCam2 a = start();
        Bitmap th = convert(a::fromNV21toARGBTH);
        int[] palette = {Color.BLACK, Color.BLUE, Color.RED, Color.YELLOW, Color.WHITE};
        // Column i*64+10 lies inside band i, so the five lumas map to black, blue, red, yellow and
        // white.
        for (int i = 0; i < 5; i++)
            assertEquals(palette[i], th.getPixel(i * 64 + 10, 7));
        Bitmap sc = convert(a::fromNV21toARGBSC);
        Bitmap sch = convert(a::fromNV21toARGBSCH);
        // For SC, column 300 (luma 255) keeps 255 of green in row 4 and about half, 127, in row 5,
        // while column 100 (luma 64) gives 64 in row 4.
        assertEquals(Color.rgb(0, 255, 0), sc.getPixel(300, 4));
        assertEquals(Color.rgb(0, 127, 0), sc.getPixel(300, 5));
        assertEquals(Color.rgb(0, 64, 0), sc.getPixel(100, 4));
        // SCH alternates by column instead: column 300 is full in row 5, column 301 is half in row
        // 4, and column 11, in the zero-luma band, stays black.
        assertEquals(Color.rgb(0, 255, 0), sch.getPixel(300, 5));
        assertEquals(Color.rgb(0, 127, 0), sch.getPixel(301, 4));
        assertEquals(Color.BLACK, sch.getPixel(11, 4));
    }

    @Test
    public void effectIsKeptAcrossRecreation() throws Exception {
        // One click selects TC, and after recreate the save must still carry TC-.
        start().filterButton.performClick();
        controller.recreate();
        SAIRCam2 a = controller.get();
        a.diskButton.performClick();
        saved(a, RED, "TC-");
    }

    @Test
    public void torchButtonSwitchesTheFlashModeOrShowsEmptyWithoutTorch() {
        SAIRCam2 a = start(); // the stand-in's flash modes are auto, on, off
        // With no torch mode offered, the button shows the empty drawable.
        assertEquals(R.drawable.empty, shadowOf(a.flashButton.getDrawable()).getCreatedFromResId());
        // Ends this activity before the camera's flash modes are changed for the next start.
        close();

        Camera c = Camera.open(0);
        // Offers only off and torch on the camera's shadow parameters before the activity opens
        // the camera.
        shadowOf(c.getParameters()).setSupportedFlashModes("off", "torch");
        c.release();
        a = start();
        a.flashButton.performClick();
        // Each click toggles between torch and off, and the button's selected state follows.
        assertEquals("torch", camera(a).getParameters().getFlashMode());
        assertTrue(a.flashButton.isSelected());
        a.flashButton.performClick();
        assertEquals("off", camera(a).getParameters().getFlashMode());
        assertFalse(a.flashButton.isSelected());
    }

    @Test
    public void hdButtonAndCameraKeySaveThePictureWithTheEffect() throws Exception {
        // A flat grey 64x48 picture, stored as JPEG at quality 100, becomes the camera's picture.
        Bitmap grey = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        grey.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        JpegCamera.jpeg = jpeg.toByteArray();

        SAIRCam2 a = start();
        a.filterButton.performClick();
        a.diskHdButton.performClick();
        // The TC-HD- file holds the picture rather than the preview, so it is 64 wide.
        Bitmap th = saved(a, RED, "TC-HD-");
        assertEquals(64, th.getWidth());
        assertColour(255, 0, 0, th.getPixel(20, 20)); // luma 128 is red

        a.filterButton.performClick();
        // The camera key saves the same way as the HD button.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        Bitmap sc = saved(a, RED, "SC-HD-"); // by columns, as the preview of a portrait sensor
        // Neighbouring columns alternate between 128 and 64, while the next row repeats column 20,
        // so the scan lines run by column.
        assertColour(0, 128, 0, sc.getPixel(20, 20));
        assertColour(0, 64, 0, sc.getPixel(21, 20));
        assertColour(0, 128, 0, sc.getPixel(20, 21));
    }
}
