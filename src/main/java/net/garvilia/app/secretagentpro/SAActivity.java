/*
 * Launcher activity that lists the entries of R.array.sa_pages and, on a tap, hides the list and
 * shows the chosen page in the container: a fragment from createPage, the spectrum surface view,
 * or, for the camera entry, a separate activity. Location and sensor feeds follow the page shown.
 * startListening registers only what the current page's type needs, stopListening drops
 * everything, and onResume and onPause call them in turn. openPage and closePage call them in a
 * fixed order around each page switch. The listener callbacks check the page's type and write
 * readings straight into its fields and views. The dew-point math and the camera helpers are
 * static.
 */
package net.garvilia.app.secretagentpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import net.garvilia.app.secretagentpro.diagnostics.BatteryInfoFragment;
import net.garvilia.app.secretagentpro.diagnostics.CpuInfoFragment;
import net.garvilia.app.secretagentpro.diagnostics.GpuInfoFragment;
import net.garvilia.app.secretagentpro.diagnostics.RamInfoFragment;
import net.garvilia.app.secretagentpro.diagnostics.SensorsInfoFragment;
import net.garvilia.app.secretagentpro.gps.CityLocationFragment;
import net.garvilia.app.secretagentpro.gps.GlobeFragment;
import net.garvilia.app.secretagentpro.gps.RadarFragment;
import net.garvilia.app.secretagentpro.gps.SatelliteListFragment;
import net.garvilia.app.secretagentpro.sensors.EnvironmentFragment;
import net.garvilia.app.secretagentpro.sensors.MotionPlotFragment;
import net.garvilia.app.secretagentpro.sensors.WifiScanFragment;

/**
 * The launcher: a menu of pages. A page opens in the container over the menu, and back returns to
 * the menu. While a location or sensor page is shown, this activity feeds it GPS fixes, satellite
 * status or sensor readings.
 */
public class SAActivity extends Activity implements AdapterView.OnItemClickListener,
        LocationListener, SensorEventListener {

    /**
     * Static, so one value is shared by every activity instance and kept once loadTypeface has set
     * it.
     */
    public static Typeface typeface = null;

    /** Positions in R.array.sa_pages of the two pages that are no fragment. */
    public static final int PAGE_SPECTRUM = 12;
    public static final int PAGE_CAMERA = 13;

    /**
     * openPage always runs closePage before setting one of page or spectrumView, so at most one of
     * them is set at a time.
     */
    ListView menu;
    FrameLayout container;
    BaseFragment page = null;
    SASpectSurfaceView spectrumView = null;

    LocationManager locationManager;
    SensorManager sensorManager;
    /**
     * Kept across page switches because closePage does not clear it, so startListening can replay
     * it to a location page at once.
     */
    Location fix = null;
    /** Latest ambient temperature and relative humidity; both are needed for dew point. */
    Float temperature = null;
    Float humidity = null;

    /**
     * Passes each GNSS status to showSatellites as GpsSatellite objects, the type that the globe,
     * radar and list pages take.
     */
    final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            showSatellites(GpsStatus.create(status, 0).getSatellites());
        }
    };

    /** Loads the typeface that every page uses, once. */
    public static void loadTypeface(Context context) {
        if (typeface == null)
            typeface = Typeface.MONOSPACE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_main);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        container = (FrameLayout) findViewById(R.id.sa_container);
        menu = (ListView) findViewById(R.id.sa_menu);
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.sa_pages)));
        menu.setOnItemClickListener(this);

        // A page that the system restored with the activity stays shown.
        page = (BaseFragment) getFragmentManager().findFragmentById(R.id.sa_container);
        // The restored page covers the container, so the menu is hidden as openPage would hide it.
        if (page != null)
            menu.setVisibility(View.GONE);

        RateAppHelper.checkAndShowRateDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again for the page shown, including a page restored in onCreate.
        startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every location, GNSS and sensor registration, so no reading arrives while the
        // activity is paused.
        stopListening();
    }

    @Override
    public void onBackPressed() {
        // With a page or the spectrum view shown, back returns to the menu instead of leaving the
        // activity.
        if (page != null || spectrumView != null)
            closePage();
        else
            super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPage(position);
    }

    /** Opens the page at the given position of R.array.sa_pages. */
    public void openPage(int position) {
        // The camera entry starts its own activity and returns before closePage, so the page or
        // menu shown stays as it is underneath.
        if (position == PAGE_CAMERA) {
            startActivity(new Intent(this, SAIRCam2.class));
            return;
        }
        // Removes the previous page and its listeners first. closePage also shows the menu, which
        // the next line hides again.
        closePage();
        menu.setVisibility(View.GONE);
        if (position == PAGE_SPECTRUM) {
            spectrumView = new SASpectSurfaceView(this);
            container.addView(spectrumView);
        } else {
            page = createPage(position);
            // commitNow runs the transaction at once, so the fragment is added before
            // startListening replays the last fix into it.
            getFragmentManager().beginTransaction().replace(R.id.sa_container, page).commitNow();
        }
        // Must run after page is set, because startListening chooses its registrations by the
        // page's type.
        startListening();
    }

    /**
     * Maps positions 0 to 10 to their fragments, e.g. 7 gives RadarFragment. Any other value, 11
     * included, gives WifiScanFragment. openPage handles 12 and 13 before reaching this.
     */
    static BaseFragment createPage(int position) {
        switch (position) {
            case 0: return new BatteryInfoFragment();
            case 1: return new CpuInfoFragment();
            case 2: return new GpuInfoFragment();
            case 3: return new RamInfoFragment();
            case 4: return new SensorsInfoFragment();
            case 5: return new CityLocationFragment();
            case 6: return new GlobeFragment();
            case 7: return new RadarFragment();
            case 8: return new SatelliteListFragment();
            case 9: return new EnvironmentFragment();
            case 10: return new MotionPlotFragment();
            default: return new WifiScanFragment();
        }
    }

    void closePage() {
        // Unregisters before removing the page, so no callback can write into a fragment that is
        // leaving.
        stopListening();
        if (page != null)
            getFragmentManager().beginTransaction().remove(page).commitNow();
        page = null;
        if (spectrumView != null)
            container.removeView(spectrumView);
        spectrumView = null;
        // Cleared so that a dew point on the next environment page is not computed from a reading
        // of an earlier visit.
        temperature = null;
        humidity = null;
        menu.setVisibility(View.VISIBLE);
    }

    void startListening() {
        if (page instanceof CityLocationFragment || page instanceof GlobeFragment
                || page instanceof RadarFragment || page instanceof SatelliteListFragment) {
            // Asks for a GPS fix every 1000 ms with no minimum distance, only for the four
            // location pages.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            // A Handler on the main looper makes the GNSS callbacks run on the UI thread, where
            // the pages' views can be touched.
            locationManager.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
            // Shows the last known fix right away instead of waiting for the first new one.
            if (fix != null)
                onLocationChanged(fix);
        }
        // Empty for any other page, so no sensor is registered. A sensor type the device lacks
        // gives null and is skipped.
        int[] types = {};
        if (page instanceof MotionPlotFragment)
            types = new int[] {Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD};
        else if (page instanceof EnvironmentFragment)
            types = new int[] {Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT, Sensor.TYPE_AMBIENT_TEMPERATURE,
                    Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE};
        for (int type : types) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null)
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    void stopListening() {
        // Removes every registration whether or not startListening made it, so it can be called
        // for any page.
        locationManager.removeUpdates(this);
        locationManager.unregisterGnssStatusCallback(gnssCallback);
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored for every page, so a location page opened later gets this fix replayed.
        fix = location;
        if (page instanceof CityLocationFragment) {
            showPosition((CityLocationFragment) page, location);
        } else if (page instanceof GlobeFragment) {
            // The globe is centred on the new fix and redrawn.
            SAEarthView globe = ((GlobeFragment) page).globeView;
            globe.latitude = (float) location.getLatitude();
            globe.longitude = (float) location.getLongitude();
            globe.invalidate();
        }
    }

    /** Shows a fix, and the city and province that the geocoder knows for it. */
    void showPosition(CityLocationFragment f, Location location) {
        f.latitude = location.getLatitude();
        f.longitude = location.getLongitude();
        f.latitudeText.setText(f.latitude.toString());
        f.longitudeText.setText(f.longitude.toString());
        String city = f.unknownLabel;
        String province = f.unknownLabel;
        try {
            // Asks for at most one address. A field that address lacks keeps the fragment's
            // unknown label, as do a null or empty result and an IOException.
            List<Address> addresses = new Geocoder(this).getFromLocation(f.latitude, f.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                if (addresses.get(0).getLocality() != null)
                    city = addresses.get(0).getLocality();
                if (addresses.get(0).getAdminArea() != null)
                    province = addresses.get(0).getAdminArea();
            }
        } catch (IOException e) {
            // no geocoder service: the city stays unknown
        }
        f.cityName = city;
        f.positionText.setText(city);
        f.provinceText.setText(province);
    }

    /** Hands one satellite status to the globe, radar or list page shown. */
    void showSatellites(Iterable<GpsSatellite> sats) {
        if (page instanceof GlobeFragment) {
            GlobeFragment globe = (GlobeFragment) page;
            globe.clearSatellites();
            for (GpsSatellite sat : sats)
                globe.addSatellite(sat);
            globe.updateGlobe();
            globe.globeView.invalidate();
        } else if (page instanceof RadarFragment) {
            RadarFragment radar = (RadarFragment) page;
            radar.clearSatellites();
            for (GpsSatellite sat : sats)
                radar.addSatellite(sat);
            radar.updateRadar();
            radar.radarView.invalidate();
        } else if (page instanceof SatelliteListFragment) {
            SatelliteListFragment list = (SatelliteListFragment) page;
            list.clearSatellites();
            for (GpsSatellite sat : sats)
                list.addSatellite(sat);
            list.refreshList();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        int type = event.sensor.getType();
        if (page instanceof MotionPlotFragment) {
            MotionPlotFragment motion = (MotionPlotFragment) page;
            if (type == Sensor.TYPE_ORIENTATION)
                motion.updateOrientation(v[0], v[1], v[2]);
            else if (type == Sensor.TYPE_ACCELEROMETER)
                motion.updateAccelerometer(v[0], v[1], v[2]);
            else if (type == Sensor.TYPE_MAGNETIC_FIELD)
                motion.updateMagnetometer(v[0], v[1], v[2]);
        } else if (page instanceof EnvironmentFragment) {
            EnvironmentFragment env = (EnvironmentFragment) page;
            // At most two decimals, with trailing zeros dropped: 3.14159 gives "3.14" and 5.0
            // gives "5".
            DecimalFormat df = new DecimalFormat("#.##");
            if (type == Sensor.TYPE_PROXIMITY)
                env.proximityReading = "Cm: " + df.format(v[0]);
            else if (type == Sensor.TYPE_LIGHT)
                env.lightReading = "Lux: " + df.format(v[0]);
            else if (type == Sensor.TYPE_PRESSURE)
                env.airPressureReading = df.format(v[0]) + " hPa";
            else if (type == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                temperature = v[0];
                env.temperatureReading = df.format(v[0]) + " C\u00b0";
            } else if (type == Sensor.TYPE_RELATIVE_HUMIDITY) {
                humidity = v[0];
                env.humidityReading = df.format(v[0]) + " %";
            }
            // Both values must have arrived since the last closePage. Until then the dew and
            // absolute humidity readings are left unchanged.
            if (temperature != null && humidity != null) {
                env.dewReading = df.format(dewPoint(temperature, humidity)) + " C\u00b0";
                env.absHumidityReading = df.format(absoluteHumidity(temperature, humidity)) + " g/m\u00b3";
            }
            // Called after every event, so each new reading shows at once.
            env.showReadings();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Dew point in degrees C by the Magnus formula (b = 17.62, c = 243.12 C). */
    static double dewPoint(float celsius, float relativeHumidity) {
        // Worked example at 20 C and 50 %: ln 0.5 = -0.693 and 17.62*20/263.12 = 1.339, so gamma =
        // 0.646 and the dew point is 243.12*0.646/16.974, about 9.3 C.
        double gamma = Math.log(relativeHumidity / 100.0) + 17.62 * celsius / (243.12 + celsius);
        return 243.12 * gamma / (17.62 - gamma);
    }

    /** Absolute humidity in g/m3 from the Magnus saturation pressure (6.112 hPa at 0 C). */
    static double absoluteHumidity(float celsius, float relativeHumidity) {
        // Worked example at 20 C and 50 %: saturation is 6.112*e^1.339, about 23.3 hPa. Half of
        // that, 11.66 hPa, gives 216.7*11.66/293.15, about 8.6 g/m3.
        double saturation = 6.112 * Math.exp(17.62 * celsius / (243.12 + celsius));
        return 216.7 * (relativeHumidity / 100.0 * saturation) / (273.15 + celsius);
    }

    /** Opens the back-facing camera, or camera 0 where none faces back. */
    public static Camera openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        // Walks the ids from the highest down, so the lowest back-facing id wins. With cameras 0
        // front, 1 back and 2 back, id is 1. With no back camera, id stays 0.
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                id = i;
        }
        return Camera.open(id);
    }

    /** Tells whether the camera that openCamera opens offers the torch flash mode. */
    public static boolean isFlashSupported() {
        // Opens and releases a camera just to read its parameters.
        Camera camera = openCamera();
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        camera.release();
        // A null list means the camera reports no flash modes, so the answer is false.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }
}
