/*
 * Lists the name of each sensor the sensor manager reports, one per line, in a text view with the
 * app typeface.
 */
package net.garvilia.app.secretagentpro.diagnostics;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class SensorsInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sadiagsens_fr, container, false);

        SensorManager sMgr;
        sMgr = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL asks for sensors of every type rather than a single kind.
        List<Sensor> list = sMgr.getSensorList(Sensor.TYPE_ALL);

        String sensorlist = "";
            // A newline goes only between names: three sensors give two newlines and no trailing
            // one, and an empty list leaves the text empty.
            for(int i=0;i<list.size();i++) {
                sensorlist = sensorlist + list.get(i).getName();

                if (i < list.size() - 1)
                    sensorlist = sensorlist + "\n";
            }

        SAActivity.loadTypeface(getActivity());
        TextView tx = (TextView) rootView.findViewById(R.id.Sensorsinfofr);
        tx.setText(sensorlist);
        tx.setTypeface(SAActivity.typeface);
        tx = (TextView) rootView.findViewById(R.id.textView6Diagfr);
        tx.setTypeface(SAActivity.typeface);

        return rootView;
    }
}
