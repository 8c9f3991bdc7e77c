package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

// SKELETON: to be written
public class SAAspRatioRadarView extends View {
    public ArrayList<GpsSatellite> satellites = new ArrayList<GpsSatellite>();

    public SAAspRatioRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
