/*
 * Drives the location pages of SAActivity under Robolectric by feeding simulated GPS fixes and one
 * fixed GNSS sky through the shadow LocationManager. It then reads back text views, map-button
 * intents, list rows and pixels of the radar and globe views. open builds one activity per test on
 * its first call and keeps that activity's LocationManager shadow, so fix and feedSky work only
 * after a page has been opened. Each feed idles the main looper so the host's listeners have run
 * before the assertions. The address a fix resolves to is whatever CityGeocoder.addresses holds at
 * that moment, and GeoUtils is checked on its own with no activity.
 */
package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.garvilia.app.secretagentpro.gps.GeoUtils;
import net.garvilia.app.secretagentpro.gps.GlobeFragment;
import net.garvilia.app.secretagentpro.gps.RadarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPagesTest.CityGeocoder.class)
public class LocationPagesTest {

    /** The host makes a new Geocoder per fix, so the addresses it finds live here, not per instance. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Set this before the fix that should see it. getFromLocation ignores the coordinates and
         * max and returns this list as is, so an empty list means a place the geocoder knows
         * nothing about.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    /**
     * Built on the first open and reused by every later open in the same test; null until then.
     */
    SAActivity activity;
    /**
     * Shadow of the activity's LocationManager, through which fixes and sky data are injected.
     */
    ShadowLocationManager gps;

    /**
     * Switches the activity to the given page number and returns that page fragment's root view; 5
     * to 8 are the position, globe, radar and satellite-list pages used below.
     */
    View open(int page) {
        if (activity == null) {
            activity = Robolectric.buildActivity(SAActivity.class).setup().get();
            gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        }
        activity.openPage(page);
        return activity.page.getView();
    }

    void fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // Stamps the fix with the current elapsed-realtime clock, so its age is zero when it
        // arrives.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the host asks for a fix a second

    }

    /** GPS 5 at the zenith in the fix; GLONASS 24 (PRN 88) east on the horizon; BeiDou 14 (PRN 214) west at 30 degrees. */
    static GnssStatus sky() {
        // The builder takes constellation, svid, C/N0, elevation, azimuth, then the ephemeris,
        // almanac and used-in-fix flags, then unset carrier-frequency and baseband fields. Only
        // the GPS satellite is used in the fix, which the list shows as "Fix" and the radar as
        // FIX_COLOR.
        return new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 90f, 0f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GLONASS, 24, 30f, 0f, 90f, true, true, false, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 14, 30f, 30f, 270f, true, true, false, false, 0f, false, 0f)
                .build();
    }

    /**
     * Delivers the sky through the shadow and runs pending main-looper work, so the status
     * callbacks have reached the page before it is read.
     */
    void feedSky() {
        gps.simulateGnssStatus(sky());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the id to name a TextView under root; an id that is not found fails with a
     * NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button and returns the data URI of the activity it started, or null if the click
     * started none. getNextStartedActivity removes the intent it returns, so each call sees only
     * its own click.
     */
    String clickMap(View page, int id) {
        page.findViewById(id).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        return sent == null ? null : sent.getData().toString();
    }

    /**
     * Reduces the satellites to their PRNs in list order, so a whole list compares with one
     * assertEquals.
     */
    static List<Integer> prns(List<GpsSatellite> sats) {
        List<Integer> prns = new ArrayList<Integer>();
        for (GpsSatellite s : sats)
            prns.add(s.getPrn());
        return prns;
    }

    /**
     * Fails unless the view has been laid out, then renders it into an ARGB_8888 bitmap so that
     * single pixels can be compared with the views' colour constants.
     */
    static Bitmap draw(View v) {
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void fixAndAddressReachPositionPageAndMapButtons() {
        // Before any fix, neither map button starts anything.
        View page = open(5);
        assertNull(clickMap(page, R.id.GeoUseButtonfr));
        assertNull(clickMap(page, R.id.GeoUseButtonEasyfr));

        Address milan = new Address(Locale.ITALY);
        milan.setLocality("Milano");
        milan.setAdminArea("Lombardia");
        CityGeocoder.addresses = Collections.singletonList(milan);
        // The position is shown as typed, and the first address supplies the city (locality) and
        // province (admin area). The full button adds the city as the query, while the easy button
        // sends only the coordinates.
        fix(45.5, 9.25);
        assertEquals("45.5", text(page, R.id.textViewLATVfr));
        assertEquals("9.25", text(page, R.id.textViewLONVfr));
        assertEquals("Milano", text(page, R.id.textViewPOSVfr));
        assertEquals("Lombardia", text(page, R.id.textViewPROVfr));
        assertEquals("geo:45.5,9.25?q=Milano", clickMap(page, R.id.GeoUseButtonfr));
        assertEquals("geo:45.5,9.25", clickMap(page, R.id.GeoUseButtonEasyfr));

        // Where the geocoder knows nothing, the city is unknown and the map gets the bare position.
        CityGeocoder.addresses = Collections.emptyList();
        // The longitude 151.0 keeps its ".0" in the URI.
        fix(-33.5, 151.0);
        assertEquals("-33.5", text(page, R.id.textViewLATVfr));
        assertEquals("unknown", text(page, R.id.textViewPOSVfr));
        assertEquals("unknown", text(page, R.id.textViewPROVfr));
        assertEquals("geo:-33.5,151.0", clickMap(page, R.id.GeoUseButtonfr));
    }

    @Test
    public void satellitesReachListRows() {
        View page = open(8);
        feedSky();
        ListView list = (ListView) page.findViewById(R.id.locsatlist);
        // There is one row per satellite in the sky, in feed order.
        assertEquals(3, list.getAdapter().getCount());
        String[][] rows = {{"gps_flag", "NAVSTAR 64 (USA 206)", "August 17, 2009", "Fix"},
                {"glonass_flag", "COSMOS 2461 (GLONASS)", "March 1, 2010", "---"},
                {"beidou_flag", "COMPASS-M6 (BEIDOU)", "September 18, 2012", "---"}};
        for (int i = 0; i < rows.length; i++) {
            // Each row is built fresh from the adapter. Its flag must equal the bitmap decoded
            // from the drawable named in the first column, and the title, artist and duration
            // views hold the name, the date and the fix state.
            View row = list.getAdapter().getView(i, null, list);
            Bitmap flag = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getBitmap();
            int res = activity.getResources().getIdentifier(rows[i][0], "drawable", activity.getPackageName());
            assertTrue(rows[i][0], flag.sameAs(BitmapFactory.decodeResource(activity.getResources(), res)));
            assertEquals(rows[i][1], text(row, R.id.title));
            assertEquals(rows[i][2], text(row, R.id.artist));
            assertEquals(rows[i][3], text(row, R.id.duration));
        }
    }

    /** Radar: square; zenith at the centre, azimuth 90 on the horizon at the right edge, fix in its own colour. */
    @Test
    public void radarDrawsSatellitesByAzimuthAndElevation() {
        open(7);
        feedSky();
        SAAspRatioRadarView radar = ((RadarFragment) activity.page).radarView;
        // The PRNs follow the feed order: GPS keeps 5, while GLONASS 24 and BeiDou 14 come out as
        // 88 and 214.
        assertEquals(List.of(5, 88, 214), prns(radar.satellites));
        assertEquals(radar.getWidth(), radar.getHeight());
        Bitmap b = draw(radar);
        // r is the horizon radius, and elevation maps linearly to distance from the centre.
        // Elevation 90 lands at the centre, 0 at r, and BeiDou's 30 degrees at (90 - 30) / 90 =
        // 2/3 of r, on the left for azimuth 270.
        int cx = radar.getWidth() / 2, cy = radar.getHeight() / 2, r = (int) radar.radius();
        assertEquals(SAAspRatioRadarView.FIX_COLOR, b.getPixel(cx, cy));
        assertEquals(SAAspRatioRadarView.NO_FIX_COLOR, b.getPixel(cx + r, cy));
        assertEquals(SAAspRatioRadarView.NO_FIX_COLOR, b.getPixel(cx - 2 * r / 3, cy));
        // Nothing lies on the western horizon, yet the pixel there must not take NO_FIX_COLOR;
        // this catches an east-west mirror.
        assertNotEquals(SAAspRatioRadarView.NO_FIX_COLOR, b.getPixel(cx - r, cy));
    }

    /**
     * Globe centred near the antimeridian (longitude -175): the satellite east on the horizon
     * lands 75.6 degrees of arc east, the one west at 30 degrees 47.5 degrees west, whose ground
     * longitude (-222.5) is past -180.
     */
    @Test
    public void globeDrawsSatellitesAtTheirGroundPoints() {
        open(6);
        // The fix comes first, so the globe is centred on longitude -175 before the sky arrives.
        fix(0, -175);
        feedSky();
        SAEarthView globe = ((GlobeFragment) activity.page).globeView;
        assertEquals(-175f, globe.longitude, 0f);
        assertEquals(List.of(5, 88, 214), prns(globe.satellites));
        Bitmap b = draw(globe);
        int cx = globe.getWidth() / 2, cy = globe.getHeight() / 2;
        // Matches the globe's disc radius, 45% of the shorter side. A point at arc angle a from
        // the centre shows at sin(a) * r horizontally; for example, sin(75.57 degrees) is about
        // 0.969 of r, east of the centre.
        float r = Math.min(globe.getWidth(), globe.getHeight()) * 0.45f;
        double east = Math.sin(Math.toRadians(75.57)) * r, west = Math.sin(Math.toRadians(47.53)) * r;
        // GPS 5 at the zenith falls on the point under the fix, the centre of the disc.
        assertEquals(SAEarthView.SATELLITE_COLOR, b.getPixel(cx, cy));
        assertEquals(SAEarthView.SATELLITE_COLOR, b.getPixel((int) Math.round(cx + east), cy));
        assertEquals(SAEarthView.SATELLITE_COLOR, b.getPixel((int) Math.round(cx - west), cy));
        // The mirrored eastern point must stay clear, so the eastern satellite is not drawn on the
        // west.
        assertNotEquals(SAEarthView.SATELLITE_COLOR, b.getPixel((int) Math.round(cx - east), cy));
    }

    /** The coverage values in GeoUtils' comments, and destinations north and east (bearing 90 is east). */
    @Test
    public void geoUtilsDistancesAndDestinations() {
        // Elevation 0 gives the widest coverage, within 1 of 8452 for GPS and 8388 for GLONASS. At
        // elevation 90 the satellite is overhead and the distance is 0.
        assertEquals(8452, GeoUtils.gpsCoverageDistance(0f), 1);
        assertEquals(8388, GeoUtils.glonassCoverageDistance(0f), 1);
        assertEquals(0, GeoUtils.gpsCoverageDistance(90f), 0);
        // A quarter of the 40075 km equatorial circumference is 90 degrees of arc. From (0, 0)
        // heading 0 it reaches the pole, and from (0, 10) heading 90 it reaches longitude 100.
        double quarter = 40075.0 / 4;
        Location north = GeoUtils.destinationLocation(quarter, 0, 0, 0);
        assertEquals(90, north.getLatitude(), 1e-9);
        Location east = GeoUtils.destinationLocation(quarter, 0, 10, 90);
        assertEquals(0, east.getLatitude(), 1e-9);
        assertEquals(100, east.getLongitude(), 1e-9);
        // 170 + 90 = 260, which wraps past 180 to 260 - 360 = -100.
        Location wrapped = GeoUtils.destinationLocation(quarter, 0, 170, 90);
        assertEquals(-100, wrapped.getLongitude(), 1e-9);
    }
}
