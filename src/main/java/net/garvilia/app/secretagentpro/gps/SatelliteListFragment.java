/*
 * Shows the visible satellites as a list. onCreateView inflates the page and wires a
 * SatelliteListAdapter to a list it creates, and the adapter keeps that same list object. Callers
 * clear the list, add each GpsSatellite, which is reduced to its PRN and fix flag, and then call
 * refreshList so the ListView redraws from the changed list. All three methods use fields set in
 * onCreateView, so they rely on it having run.
 */
package net.garvilia.app.secretagentpro.gps;

import android.location.GpsSatellite;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class SatelliteListFragment  extends BaseFragment
{
    ListView            satelliteList;
    ArrayList<GpsSatelliteInfo> satellites;

    SatelliteListAdapter        adapter;

    // ----------------------
    //  CREATE VIEW
    // ----------------------

    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View    view;

        view   =   inflater.inflate(R.layout.salocsat_fr, container, false);

        SAActivity.loadTypeface(this.getActivity());

        ((TextView) view.findViewById(R.id.textView17Locfr)).setTypeface(SAActivity.typeface);

        satelliteList   =   (ListView)          view.findViewById(R.id.locsatlist);
        satellites      =   new ArrayList<GpsSatelliteInfo>();
        // The adapter is given this list itself, so clearSatellites and addSatellite change its
        // data directly and only the redraw needs notifyDataSetChanged.
        adapter         =   new SatelliteListAdapter(inflater, this.getActivity().getBaseContext(), R.id.locsatlist, satellites);

        satelliteList.setAdapter(adapter);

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
        // Only the PRN and usedInFix are kept, and they are read once here, so a row shows the
        // satellite's state at the time it was added.
        satellites.     add(new GpsSatelliteInfo(sat.getPrn(), sat.usedInFix()));
    }

    // ----------------------
    // update display
    // ----------------------
    public
    void refreshList()
    {
        adapter.notifyDataSetChanged();
    }
}
