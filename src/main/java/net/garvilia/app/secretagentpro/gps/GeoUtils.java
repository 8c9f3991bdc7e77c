package net.garvilia.app.secretagentpro.gps;

import android.location.GpsSatellite;
import android.location.Location;

// ----------------------
//  geo location functions
// ----------------------

public class GeoUtils
{
    // ----------------------------------------------------------------------
    // calculate the ground distance, given the elevation (elevation angle in degrees relative to 90°)
    // ----------------------------------------------------------------------

    public static
    double gpsCoverageDistance(float elev)
    {
        // Radii are in km, so the result is in km of arc along the earth's surface.
        double          altMax                  =   6360.0;     // earth radius
        double          altN                    =   26560.0;    // GPS orbital radius from earth center
        double          bb;
        double          ff;
        double          gg;                                     // angle at the observer between earth center and satellite
        double          coverage                =   0.0;        // ground distance to the point below the satellite

        // At the zenith the satellite is straight overhead and the distance is 0. The exact
        // comparison keeps rounding from producing a tiny nonzero value.
        if (elev != 90.0f)
        {
            // Law of sines in the triangle of earth center, observer and satellite. The observer
            // angle is 90° plus the elevation. The satellite angle is asin(sin(gg)*R/r), and the
            // rest of π is the central angle, multiplied by R for the arc. At 0° elevation:
            // bb≈0.2395, ff≈1.329 rad, coverage≈8452 km.
            gg          =   Math.PI/2.0f + Math.toRadians(elev);
            bb          =   Math.sin(gg) * altMax / altN;
            ff          =   Math.PI - gg - Math.asin(bb);

            coverage    =   altMax * ff;
        }

        return coverage;
    }

    // ----------------------------------------------------------------------
    // calculate the ground distance, given the elevation (elevation angle in degrees relative to 90°)
    // ----------------------------------------------------------------------

    public static
    double glonassCoverageDistance(float elev)
    {
        // Same computation as gpsCoverageDistance with a smaller orbital radius. At 0° elevation:
        // bb≈0.2493, ff≈1.319 rad, coverage≈8388 km.
        double          altMax                  =   6360.0;     // earth radius
        double          altN                    =   25510.0;    // GLONASS orbital radius from earth center
        double          bb;
        double          ff;
        double          gg;                                     // angle at the observer between earth center and satellite
        double          coverage                =   0.0;        // ground distance to the point below the satellite

        if (elev != 90.0f)
        {
            gg          =   Math.PI/2.0f + Math.toRadians(elev);
            bb          =   Math.sin(gg) * altMax / altN;
            ff          =   Math.PI - gg - Math.asin(bb);

            coverage    =   altMax * ff;
        }

        return coverage;
    }

    // ----------------------------------------------------------------------
    // location reached from a start point after a distance (km) along an azimuth (degrees)
    // ----------------------------------------------------------------------

    public static
    Location destinationLocation(double distance, double latitude, double longitude, double azimuth)
    {
        // A spherical earth is assumed, so distance and circumference must both be in km.
        final double EARTHPERIPHERY             =   40075.0;    // circumference of Earth

        double  alpha;
        double  phi2;
        double  c_phi1                          =   Math.toRadians(latitude);
        double  delta_lambda;
        double  lambda2;
        double  c_lambda                        =   Math.toRadians(longitude);
        double  theta                           =   Math.toRadians(azimuth);

        // angular distance
        alpha   =   distance / EARTHPERIPHERY * 2.0 * Math.PI;

        // Great-circle destination latitude from start latitude, angular distance and bearing (0°
        // north, 90° east).
        phi2    =   Math.asin( Math.sin(c_phi1) * Math.cos(alpha) + Math.cos(c_phi1) * Math.sin(alpha) * Math.cos(theta) );

        delta_lambda    =   Math.atan2(Math.sin(theta) * Math.sin(alpha) * Math.cos(c_phi1), Math.cos(alpha) - Math.sin(c_phi1) * Math.sin(phi2) );
        // Shifts by π, takes the remainder of 2π, and shifts back. Java's % keeps the sign of the
        // dividend, so the result is not folded into a fixed interval when the sum is negative.
        lambda2         =   ( ( (c_lambda + delta_lambda + Math.PI) % (2.0*Math.PI) ) - Math.PI );

        // results in rad
        // convert to deg

        double  pos_phi;                                        // latitude in degrees
        double  pos_lambda;                                     // longitude in degrees

        pos_phi                 =   Math.toDegrees(phi2);
        pos_lambda              =   Math.toDegrees(lambda2);

        // Only latitude and longitude are set. Altitude, time and accuracy stay at Location's
        // defaults.
        Location                fixto   =   new Location("computed");

        fixto.      setLatitude     (pos_phi);
        fixto.      setLongitude    (pos_lambda);

        return      fixto;
    }

    // ----------------------------------------------------------------------
    // point on the ground below the satellite, seen from the given position
    // ----------------------------------------------------------------------

    public static
    Location satelliteGroundPoint(GpsSatellite sat, float latitude, float longitude)
    {
        // The azimuth and elevation are relative to the given observer position, so the result is
        // where the line of sight meets the ground below the satellite.
        int         sat_prn     =   sat.getPrn();
        double      ground_dist =   gpsCoverageDistance(sat.getElevation());
        // Every PRN above 32 uses the GLONASS orbital radius, including PRNs in the BeiDou range.
        if (sat_prn > 32)
                    ground_dist =   glonassCoverageDistance(sat.getElevation());
        Location    fixto       =   GeoUtils.destinationLocation(ground_dist, latitude, longitude, sat.getAzimuth());

        return      fixto;
    }

} // class GeoUtils
