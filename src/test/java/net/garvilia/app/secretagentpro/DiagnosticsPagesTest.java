/*
 * Robolectric tests that open each diagnostics page through SAActivity.openPage and compare the
 * text its TextView shows. The battery page is fed a sticky battery broadcast sent before the page
 * opens. The CPU and RAM pages are checked line by line against the host's /proc files. The GPU
 * page's renderers are given a proxy GL10, and the main looper is idled before the text is read.
 * The sensor page is checked against two sensors added to the shadow sensor manager.
 */
package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.microedition.khronos.opengles.GL10;

import net.garvilia.app.secretagentpro.diagnostics.GpuInfoFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** The five diagnostics pages, each opened from the launcher. Needs stubs/install-cat.sh run. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsPagesTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts from a fresh
     * activity, driven through create, start and resume.
     */
    SAActivity activity = Robolectric.buildActivity(SAActivity.class).setup().get();

    String text(int page, int id) {
        // openPage first closes any page shown, so text can be called over and over within one
        // test, as the battery cases do.
        activity.openPage(page);
        return ((TextView) activity.page.getView().findViewById(id)).getText().toString();
    }

    /** The page's text for a charging, AC-plugged, good battery at 31.5 C, with one extra changed. */
    String battery(String extra, int value) {
        // The changed extra is put last, so it overrides the default with the same key. The key
        // "none" changes nothing that is shown.
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(extra, value);
        // The page opens only after this, so it can only see the values as a sticky broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(i);
        return text(0, R.id.BATTinfofr);
    }

    @Test
    public void batteryPageShowsTheStickyBroadcast() {
        // A temperature extra of 315 tenths is 31.5 C, and 31.5*9/5+32 = 88.7 F.
        assertEquals("Status: charging\nPower source: AC\nHealth: good\nScale: 100\nLevel: 57\n"
                + "Charge: 57 %\nTechnology: Li-ion\nVoltage (mV): 4100\n"
                + "Temperature: 31.5C\u00b0 88.7F\u00b0\n\n", battery("none", 0));
    }

    @Test
    public void batteryBranches() {
        String st = BatteryManager.EXTRA_STATUS, pl = BatteryManager.EXTRA_PLUGGED, he = BatteryManager.EXTRA_HEALTH;
        // The leading newline pins each expected text to a whole line. The wireless plug type is
        // expected to show an empty source. 300 tenths gives 30.0 C and 30*9/5+32 = 86 F.
        Object[][] cases = { // extra, value: a line of the text
            {st, BatteryManager.BATTERY_STATUS_DISCHARGING, "Status: discharging\n"},
            {st, BatteryManager.BATTERY_STATUS_FULL, "Status: full\n"},
            {st, BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Status: not charging\n"},
            {st, BatteryManager.BATTERY_STATUS_UNKNOWN, "Status: unknown\n"},
            {pl, 0, "\nPower source: battery\n"},
            {pl, BatteryManager.BATTERY_PLUGGED_USB, "\nPower source: USB\n"},
            {pl, BatteryManager.BATTERY_PLUGGED_WIRELESS, "\nPower source: \n"},
            {he, BatteryManager.BATTERY_HEALTH_DEAD, "\nHealth: dead\n"},
            {he, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, "\nHealth: over voltage\n"},
            {he, BatteryManager.BATTERY_HEALTH_OVERHEAT, "\nHealth: overheat\n"},
            {he, BatteryManager.BATTERY_HEALTH_UNKNOWN, "\nHealth: not detected\n"},
            {he, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, "\nHealth: unspecified failure\n"},
            {BatteryManager.EXTRA_TEMPERATURE, 300, "\nTemperature: 30.0C\u00b0 86F\u00b0\n"}}; // keeps ".0"
        for (Object[] c : cases)
            assertTrue((String) c[2], battery((String) c[0], (Integer) c[1]).contains((String) c[2]));
    }

    @Test
    public void cpuAndRamPagesShowProcFiles() throws Exception {
        String[] files = {"/proc/cpuinfo", "/proc/meminfo"};
        int[][] pageAndId = {{1, R.id.CPUinfofr}, {3, R.id.RAMinfofr}};
        for (int p = 0; p < 2; p++) {
            String[] shown = text(pageAndId[p][0], pageAndId[p][1]).split("\n");
            // Read from the machine running the tests, so the test needs a host with these /proc
            // files. Trimming drops a trailing blank line before the lines are counted.
            String[] file = new String(Files.readAllBytes(Paths.get(files[p]))).trim().split("\n");
            assertEquals(file.length, shown.length);
            // values such as MHz and free memory move between reads: compare each line's key
            for (int i = 0; i < shown.length; i++)
                assertEquals(file[i].split(":")[0], shown[i].split(":")[0]);
        }
    }

    @Test
    public void gpuPageShowsWhatEachRendererReads() {
        activity.openPage(2);
        GpuInfoFragment f = (GpuInfoFragment) activity.page;
        GpuGles1Renderer[] renderers = {new GpuGles1Renderer(f), new GpuGles2Renderer(f)};
        for (GpuGles1Renderer r : renderers) {
            String name = r.getClass().getSimpleName();
            // The proxy answers glGetString with the renderer's class name followed by the
            // constant it was passed, and returns null for any other call.
            r.onSurfaceCreated((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                    (proxy, m, args) -> m.getName().equals("glGetString") ? name + args[0] : null), null);
            // The text is read only after the tasks queued on the main looper have run.
            shadowOf(Looper.getMainLooper()).idle();
            // GL_VENDOR, GL_RENDERER, GL_VERSION, GL_EXTENSIONS are 0x1F00..0x1F03
            assertEquals(String.format("Vendor: %1$s7936\nRenderer: %1$s7937\nVersion: %1$s7938\nExtensions:\n%1$s7939",
                    name), ((TextView) f.getView().findViewById(R.id.GPUinfofr)).getText().toString());
        }
    }

    @Test
    public void sensorListPageNamesEachSensor() {
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
            Sensor s = ShadowSensor.newInstance(type);
            shadowOf(s).setName(type == Sensor.TYPE_GYROSCOPE ? "Gyro B" : "Accel A");
            shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(s);
        }
        // Two names joined by one newline, with no trailing newline.
        assertEquals("Accel A\nGyro B", text(4, R.id.Sensorsinfofr));
    }
}
