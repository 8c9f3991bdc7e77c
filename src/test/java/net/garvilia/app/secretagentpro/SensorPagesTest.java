/*
 * Each test builds the launcher activity, registers shadow sensors or sets Wi-Fi state, opens a
 * page by index and then drives it through the shadow services. Readings go out through the shadow
 * SensorManager to every registered listener. Scan results reach the Wi-Fi page through a
 * broadcast. Assertions read the shown page's TextViews and the last or all points of its plot's
 * series, so they check both what the page stores and what it displays.
 */
package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.androidplot.xy.XYSeries;
import java.util.Arrays;

import net.garvilia.app.secretagentpro.sensors.MotionPlotFragment;
import net.garvilia.app.secretagentpro.sensors.WifiScanFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The environment, motion and Wi-Fi pages, opened from the launcher and fed by the host's devices. */
@RunWith(RobolectricTestRunner.class)
public class SensorPagesTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with its own freshly
     * set-up activity.
     */
    SAActivity activity = Robolectric.buildActivity(SAActivity.class).setup().get();
    SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

    void addSensors(int... types) {
        for (int t : types)
            shadowOf(sm).addSensor(ShadowSensor.newInstance(t));
    }

    /**
     * The event is built from the default sensor of that type, so the type must have been added
     * first; it is delivered to all listeners, not only to the sensor the page currently shows.
     */
    void feed(int type, float... values) {
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sm.getDefaultSensor(type), values).build());
    }

    /**
     * Reads from whichever page is current in activity.page, so after a next or prev click it
     * reads the newly shown page.
     */
    String text(int id) {
        return ((TextView) activity.page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Gives each series' title and its newest y value, joined by spaces, e.g. "Az.=10.5
     * Pitch=-20.0 Roll=30.25"; floats print with ".0" here, unlike the page text.
     */
    String series(MotionPlotFragment m) {
        String s = "";
        for (XYSeries x : m.plot.getSeriesSet())
            s += x.getTitle() + "=" + x.getY(x.size() - 1) + " ";
        return s.trim();
    }

    @Test
    public void motionReadingsReachPlotAndTheShownPageText() {
        addSensors(Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        activity.openPage(10);
        MotionPlotFragment m = (MotionPlotFragment) activity.page;
        feed(Sensor.TYPE_ORIENTATION, 10.5f, -20f, 30.25f);
        feed(Sensor.TYPE_ACCELEROMETER, 0.1f, 9.806f, -1f);
        feed(Sensor.TYPE_MAGNETIC_FIELD, 20f, -30f, 40f);
        // Only the first sensor, orientation, is plotted, although all three readings arrived.
        assertEquals("Az.=10.5 Pitch=-20.0 Roll=30.25", series(m));
        // The text drops a trailing ".0": -20f shows as "-20".
        assertEquals("Deg X: 10.5\nDeg Y: -20\nDeg Z: 30.25", text(R.id.textViewchipSentypedatafr));

        View next = activity.page.getView().findViewById(R.id.sasennewnextbtn);
        View prev = activity.page.getView().findViewById(R.id.sasennewprevbtn);
        next.performClick();
        assertEquals("Accelerometer", text(R.id.textViewchipSentypefr));
        // Switching sensors replots the last accelerometer reading received while it was hidden.
        assertEquals("X=0.1 Y=9.806 Z=-1.0", series(m));
        feed(Sensor.TYPE_ORIENTATION, 1f, 2f, 3f);
        // A reading of another type leaves the shown sensor's text at N/A until its own reading
        // arrives.
        assertEquals("M/S2 X: N/A\nM/S2 Y: N/A\nM/S2 Z: N/A", text(R.id.textViewchipSentypedatafr));
        feed(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
        assertEquals("M/S2 X: 1\nM/S2 Y: 2\nM/S2 Z: 3", text(R.id.textViewchipSentypedatafr));
        next.performClick();
        assertEquals("X=20.0 Y=-30.0 Z=40.0", series(m));
        // Next from the magnetometer wraps to orientation, which shows its newest reading 1, 2, 3.
        next.performClick();
        assertEquals("Az.=1.0 Pitch=2.0 Roll=3.0", series(m));
        prev.performClick();
        assertEquals("Magnetometer", text(R.id.textViewchipSentypefr));
        // Two prev steps from the magnetometer go back through the accelerometer to orientation.
        prev.performClick();
        prev.performClick();
        assertEquals("Orientation", text(R.id.textViewchipSentypefr));
    }

    @Test
    public void environmentTextsWithDewPointAndAbsoluteHumidity() {
        addSensors(Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT, Sensor.TYPE_AMBIENT_TEMPERATURE,
                Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE);
        activity.openPage(9);
        feed(Sensor.TYPE_PROXIMITY, 5f);
        feed(Sensor.TYPE_LIGHT, 120.5f);
        feed(Sensor.TYPE_PRESSURE, 1013.25f);
        feed(Sensor.TYPE_AMBIENT_TEMPERATURE, 25f);
        // Dew point needs humidity too, so with temperature alone it stays "None".
        assertEquals("None", text(R.id.Dew22));
        feed(Sensor.TYPE_RELATIVE_HUMIDITY, 60f);
        // Magnus, b = 17.62, c = 243.12: g = ln(0.6) + 17.62*25/268.12 = 1.13210, dew = 243.12 g/(17.62 - g)
        // = 16.693; saturation 6.112 e^1.64292 = 31.601 hPa, 216.7 * 0.6 * 31.601 / 298.15 = 13.781 g/m3
        String shown = "";
        for (int id : new int[] {R.id.Proxy22, R.id.Light22, R.id.AirPressure22, R.id.Temperature22,
                R.id.Humidity22, R.id.Dew22, R.id.AbsHumidity22})
            shown += text(id) + ";";
        // Values are rounded to two decimals without trailing zeros, so 5f shows as "5" and 16.693
        // as "16.69".
        assertEquals("Cm: 5;Lux: 120.5;1013.25 hPa;25 C\u00b0;60 %;16.69 C\u00b0;13.78 g/m\u00b3;", shown);
    }

    static ScanResult net(String ssid, int level, int mhz) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.level = level;
        r.frequency = mhz;
        return r;
    }

    @Test
    public void scanSwitchesWifiOnAndResultsFillListAndPlot() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so that the scan button is seen switching it on.
        wifi.setWifiEnabled(false);
        activity.openPage(11);
        WifiScanFragment w = (WifiScanFragment) activity.page;
        activity.page.getView().findViewById(R.id.imageButtonWifiScan).performClick();
        // Runs the work the click posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
        assertEquals("Scanning...", text(R.id.textViewWifiSenStat));

        shadowOf(wifi).setScanResults(Arrays.asList(net("home", -60, 2437), net("office5g", -70, 5180),
                net("cafe", -80, 2506), net("lab", -50, 2389)));
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", text(R.id.textViewWifiSenStat));

        // the expanded list lays out every row inside the scrolling page
        SAExpListView list = (SAExpListView) activity.page.getView().findViewById(R.id.wifinetlist);
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++)
            for (int id : new int[] {R.id.wifititle, R.id.wifiartist, R.id.wifiduration})
                rows += ((TextView) list.getChildAt(i).findViewById(id)).getText() + ";";
        // Rows keep the scan order; they are not sorted by level or frequency.
        assertEquals("home;-60 dBm;2437 Mhz;office5g;-70 dBm;5180 Mhz;cafe;-80 dBm;2506 Mhz;lab;-50 dBm;2389 Mhz;", rows);

        String plotted = "";
        for (XYSeries s : w.plot.getSeriesSet())
            for (int i = 0; i < s.size(); i++)
                plotted += s.getTitle() + "(" + s.getX(i) + "," + s.getY(i) + ") ";
        // Each plotted network is a peak at its frequency and level between two points 11 MHz
        // either side at -100; 5180 and 2389 are left out while 2437 and 2506 are kept.
        assertEquals("home(2426,-100) home(2437,-60) home(2448,-100) "
                + "cafe(2495,-100) cafe(2506,-80) cafe(2517,-100)", plotted.trim());
    }
}
