package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

// SKELETON: to be written
public class SAEarthView extends View {
    public ArrayList<GpsSatellite> satellites = new ArrayList<GpsSatellite>();
    public float latitude = 0f;
    public float longitude = 0f;

    public SAEarthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
