/*
 * Collects GpsSatellite objects and pushes them into the radar view of its layout. onCreateView
 * inflates the page, applies the shared typeface, blanks the radar caption and creates the lists.
 * The caller then clears the list, adds each satellite and calls updateRadar, which replaces the
 * radar view's satellite list with a copy of the collected entries. clearSatellites, addSatellite
 * and updateRadar dereference fields set in onCreateView, so they rely on it having run.
 */
package net.garvilia.app.secretagentpro.gps;

import android.location.GpsSatellite;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;
import net.garvilia.app.secretagentpro.SAAspRatioRadarView;

// ----------------------
//  SATELLITE RADAR PAGE
// ----------------------

public class RadarFragment extends BaseFragment
{
    protected ArrayList<GpsSatellite>   satellites              =   null;
    protected ArrayList<GpsSatellite>   radarSatellites         =   null;
    public SAAspRatioRadarView            radarView            =   null;

    // ----------------------
    //  CREATE VIEW
    // ----------------------

    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View    view;

        view   =   inflater.inflate(R.layout.salocradar_fr, container, false);

        // set typeface
        SAActivity.loadTypeface(this.getActivity());

        ((TextView) view.findViewById(R.id.textViewRLocfr)).setTypeface(SAActivity.typeface);

        TextView    radText     =   (TextView)view.         findViewById(R.id.textViewRadfr);
        radText.setTypeface(SAActivity.typeface);
        radText.setText         ("");
        radarView    =   (SAAspRatioRadarView)view.  findViewById(R.id.imageViewRadar22);
        // Fresh empty lists are made on each view creation; entries added before a rebuild are
        // lost.
        satellites  =   new ArrayList<GpsSatellite>();
        radarSatellites  =   new ArrayList<GpsSatellite>();

        return view;
    }

    // ----------------------
    // clear list of satellites
    // ----------------------
    public
    void clearSatellites()
    {
        satellites.clear();
    }

    // ----------------------
    // add satellites to list
    // ----------------------
    public
    void addSatellite(GpsSatellite sat)
    {
        satellites.     add(sat);
    }

    // ----------------------
    // update display
    // ----------------------
    public
    void updateRadar()
    {
        // Clearing first keeps only the latest batch, and copying means later changes to this
        // fragment's list do not reach the view until the next updateRadar call.
        radarView.satellites.clear();
        for (int ii = 0; ii < satellites.size(); ii++)
            radarView.satellites.add(satellites.get(ii));
    }
}
