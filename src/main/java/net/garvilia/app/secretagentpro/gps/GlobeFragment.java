/*
 * Collects GpsSatellite objects into a list and hands them to the globe view in the layout.
 * Callers clear the list, add each satellite and then call updateGlobe, which replaces the view's
 * own satellite list with the collected ones. The list and the view are created in onCreateView,
 * so all three methods depend on it having run first.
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
import net.garvilia.app.secretagentpro.SAEarthView;

// ----------------------
//  GLOBE PAGE
// ----------------------

public class GlobeFragment extends BaseFragment
{
    protected ArrayList<GpsSatellite>   satellites  =   null;
    public  SAEarthView                 globeView   =   null;

    // ----------------------
    //  CREATE VIEW
    // ----------------------
    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View    view;

        view   =   inflater.inflate(R.layout.salocglobe_fr, container, false);

        // set typeface
        SAActivity.loadTypeface(this.getActivity());

        ((TextView) view.findViewById(R.id.textView3Locfr)).setTypeface(SAActivity.typeface);
        // A new empty list is made each time the view is created, so satellites added before a
        // view rebuild are dropped.
        satellites  =   new ArrayList<GpsSatellite>();
        globeView   =   (SAEarthView)view.findViewById(R.id.imageViewEarthfr);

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
        satellites.add(sat);
    }

    // ----------------------
    // update display
    // ----------------------
    public
    void updateGlobe()
    {
        // Entries are copied one by one rather than the list being shared, so clearing this
        // fragment's list afterwards leaves the view's entries in place until the next
        // updateGlobe.
        globeView.satellites.clear();
        for (int ii = 0; ii < satellites.size(); ii++)
            globeView.satellites.add(satellites.get(ii));
    }

}
