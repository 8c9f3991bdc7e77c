package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import net.garvilia.app.secretagentpro.gps.GeoUtils;

/**
 * The earth as an orthographic disc centred on the user's position (latitude, longitude, set by
 * the host), with a 30-degree graticule and each satellite at its ground point, labelled with its
 * PRN.
 */
public class SAEarthView extends View {
    public ArrayList<GpsSatellite> satellites = new ArrayList<GpsSatellite>();
    public float latitude = 0f;
    public float longitude = 0f;

    static final int SATELLITE_COLOR = Color.YELLOW;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SAEarthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Projects a point onto a disc of radius r about the view's centre: {x, y}, or null on the
     * far side of the earth.
     */
    float[] project(double lat, double lon, float r) {
        double phi = Math.toRadians(lat), phi0 = Math.toRadians(latitude);
        double dl = Math.toRadians(lon - longitude);
        if (Math.sin(phi0) * Math.sin(phi) + Math.cos(phi0) * Math.cos(phi) * Math.cos(dl) < 0)
            return null;
        double x = Math.cos(phi) * Math.sin(dl);
        double y = Math.cos(phi0) * Math.sin(phi) - Math.sin(phi0) * Math.cos(phi) * Math.cos(dl);
        return new float[] {getWidth() / 2f + (float) (r * x), getHeight() / 2f - (float) (r * y)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) * 0.45f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(20, 60, 140));
        canvas.drawCircle(cx, cy, r, paint);

        paint.setColor(Color.rgb(90, 140, 220));
        paint.setStrokeWidth(1f);
        for (int deg = -180; deg < 180; deg += 30)           // meridians and parallels
            for (int step = 0; step < 2; step++)
                drawLine(canvas, step == 0, deg, r);

        paint.setColor(Color.RED);                            // the user
        canvas.drawCircle(cx, cy, r / 40 + 2, paint);

        float dot = r / 25 + 2;
        paint.setTextSize(dot * 2.5f);
        for (GpsSatellite sat : satellites) {
            Location ground = GeoUtils.satelliteGroundPoint(sat, latitude, longitude);
            float[] p = project(ground.getLatitude(), ground.getLongitude(), r);
            if (p == null)
                continue;
            paint.setColor(SATELLITE_COLOR);
            canvas.drawCircle(p[0], p[1], dot, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(Integer.toString(sat.getPrn()), p[0] + dot + 1, p[1] - dot, paint);
        }
    }

    /** Draws the visible part of a meridian (step 0) or, for |deg| < 90, a parallel (step 1). */
    void drawLine(Canvas canvas, boolean meridian, int deg, float r) {
        if (!meridian && (deg <= -90 || deg >= 90))
            return;
        float[] last = null;
        for (int t = meridian ? -90 : -180; t <= (meridian ? 90 : 180); t += 5) {
            float[] p = meridian ? project(t, deg, r) : project(deg, t, r);
            if (p != null && last != null)
                canvas.drawLine(last[0], last[1], p[0], p[1], paint);
            last = p;
        }
    }
}
