package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A square sky radar: rings of elevation 0, 30 and 60 degrees (zenith at the centre, horizon at
 * the outer ring), north up and azimuth clockwise; each satellite a dot labelled with its PRN,
 * green when used in the fix.
 */
public class SAAspRatioRadarView extends View {
    public ArrayList<GpsSatellite> satellites = new ArrayList<GpsSatellite>();

    static final int FIX_COLOR = Color.GREEN;
    static final int NO_FIX_COLOR = Color.rgb(255, 140, 0);
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SAAspRatioRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Square: the smaller of the two sides offered, or the bounded one when the other is not. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = h;
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = w;
        setMeasuredDimension(size, size);
    }

    /** Horizon radius: the dots and their labels fit inside the view. */
    float radius() {
        return Math.min(getWidth(), getHeight()) * 0.42f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0, 110, 0));
        for (int ring = 1; ring <= 3; ring++)
            canvas.drawCircle(cx, cy, r * ring / 3, paint);
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy + r, paint);

        float dot = r / 20 + 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dot * 2.5f);
        canvas.drawText("N", cx + 3, cy - r + dot * 2.5f, paint);
        for (GpsSatellite sat : satellites) {
            double d = r * (90 - sat.getElevation()) / 90, az = Math.toRadians(sat.getAzimuth());
            float x = cx + (float) (d * Math.sin(az)), y = cy - (float) (d * Math.cos(az));
            paint.setColor(sat.usedInFix() ? FIX_COLOR : NO_FIX_COLOR);
            canvas.drawCircle(x, y, dot, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(Integer.toString(sat.getPrn()), x + dot + 1, y - dot, paint);
        }
    }
}
