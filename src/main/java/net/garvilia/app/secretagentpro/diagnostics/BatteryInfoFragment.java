/*
 * Shows a snapshot of battery state as localized, labeled lines in a text view, built once when
 * the view is created. buildBatteryInfo reads the last battery broadcast the system holds and maps
 * the status, plug and health codes to string resources. It then appends the level, scale,
 * percentage, technology, voltage, and the temperature in Celsius and Fahrenheit.
 */
package net.garvilia.app.secretagentpro.diagnostics;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class BatteryInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sadiagbatt_fr, container, false);

        TextView tx = (TextView) rootView.findViewById(R.id.BATTinfofr);
        SAActivity.loadTypeface(getActivity());
        // The text is built only here, so it is not refreshed while the fragment stays on screen.
        tx.setText(buildBatteryInfo());
        tx.setTypeface(SAActivity.typeface);
        tx = (TextView) rootView.findViewById(R.id.textView8Diagfr);
        tx.setTypeface(SAActivity.typeface);

        return rootView;
    }

    private String buildBatteryInfo() {
        String batteryInfo = "";
        int rawlevel;
        int scale;

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver nothing is registered; the call just returns the sticky
        // ACTION_BATTERY_CHANGED intent holding the latest battery values.
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        // Each getIntExtra falls back to -1 when the extra is missing. A code that matches none of
        // the branches below leaves only the label on the line.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        //"status: "
        batteryInfo += getActivity().getString(R.string.sdiag_b_status);
        batteryInfo += " ";

        if (status == BatteryManager.BATTERY_STATUS_CHARGING)
            batteryInfo += getActivity().getString(R.string.sdiag_b_charging);
        else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING)
            batteryInfo += getActivity().getString(R.string.sdiag_b_discharging);
        else if (status == BatteryManager.BATTERY_STATUS_FULL)
            batteryInfo += getActivity().getString(R.string.sdiag_b_full);
        else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
            batteryInfo += getActivity().getString(R.string.sdiag_b_ncharging);
        else if (status == BatteryManager.BATTERY_STATUS_UNKNOWN)
            batteryInfo += getActivity().getString(R.string.sdiag_b_unk);


        batteryInfo += "\n";

        //"plug: "
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        batteryInfo += getActivity().getString(R.string.sdiag_b_psource);

        // 0 means not plugged in and is shown as the internal source. Any plug type other than AC
        // or USB adds nothing after the label.
        if (plugged == 0)
            batteryInfo += getActivity().getString(R.string.sdiag_b_internal);
        else if (plugged == BatteryManager.BATTERY_PLUGGED_AC)
            batteryInfo += getActivity().getString(R.string.sdiag_b_ac);
        else if (plugged == BatteryManager.BATTERY_PLUGGED_USB)
            batteryInfo += getActivity().getString(R.string.sdiag_b_usb);

        batteryInfo += "\n";

        //"health: "
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        batteryInfo += getActivity().getString(R.string.sdiag_b_health);
        batteryInfo += " ";

        if (health == BatteryManager.BATTERY_HEALTH_DEAD)
            batteryInfo += getActivity().getString(R.string.sdiag_b_dead);
        else if (health == BatteryManager.BATTERY_HEALTH_GOOD)
            batteryInfo += getActivity().getString(R.string.sdiag_b_good);
        else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
            batteryInfo += getActivity().getString(R.string.sdiag_b_overv);
        else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
            batteryInfo += getActivity().getString(R.string.sdiag_b_overh);
        else if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN)
            batteryInfo += getActivity().getString(R.string.sdiag_b_notdet);
        else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
            batteryInfo += getActivity().getString(R.string.sdiag_b_notknow);


        batteryInfo += "\n";

        //"level: "
        rawlevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        batteryInfo += getActivity().getString(R.string.sdiag_b_maxc);
        // DecimalFormat follows the default locale, and an int formats with no decimals, so the
        // scale prints as plain digits such as 100.
        batteryInfo += " " + new DecimalFormat("#.##").format(scale);
        batteryInfo += "\n";

        batteryInfo += getActivity().getString(R.string.sdiag_b_curc);
        batteryInfo += " " + new DecimalFormat("#.##").format(rawlevel);
        batteryInfo += "\n";

        batteryInfo += getActivity().getString(R.string.sdiag_b_perc);
        // Float division gives the percentage: level 45 on scale 50 prints 90 %, and 1 on 3 prints
        // 33.33 %.
        batteryInfo += " " + new DecimalFormat("#.##").format(((float) rawlevel / scale) * 100.0f) + " %";
        batteryInfo += "\n";

        //"technology: "
        String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        batteryInfo += getActivity().getString(R.string.sdiag_b_tech);
        batteryInfo += " " + technology;
        batteryInfo += "\n";

        //"voltage: "
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // EXTRA_VOLTAGE is in millivolts, so a reading such as 4123 prints as it is.
        batteryInfo += getActivity().getString(R.string.sdiag_b_volt);
        batteryInfo += " " + new DecimalFormat("#.#").format(voltage);
        batteryInfo += "\n";

        //"temperature: "
        batteryInfo += getActivity().getString(R.string.sdiag_b_temp);
        batteryInfo += " ";

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 gives 31.5 and then 88.7 in
        // Fahrenheit.
        int centigrades = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        float tempCel = ((float)centigrades) / 10;
        float tempFer = toFahrenheit(tempCel);

        // The "#.#" pattern drops a zero fraction, so whole values get ".0" added by hand: 300
        // formats as 30 and prints as 30.0. The Fahrenheit value gets no such padding, so 30.0
        // Celsius shows as 86.
        if (centigrades % 10 != 0) {
            batteryInfo += new DecimalFormat("#.#").format(tempCel) + "C\u00b0" + " ";
        } else {
            batteryInfo += new DecimalFormat("#.#").format(tempCel) + ".0C\u00b0" + " ";
        }

        batteryInfo += new DecimalFormat("#.#").format(tempFer) + "F\u00b0";
        batteryInfo += "\n\n";

        return batteryInfo;
    }

    private float toFahrenheit(float centi) {
        // Computed in float; for example, 25 gives 32 + 225 / 5 = 77.
        return 32 + (9 * (centi) / 5);
    }
}
