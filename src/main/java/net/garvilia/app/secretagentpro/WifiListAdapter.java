/*
 * Adapts a list of Wi-Fi scan results to rows that show the network name, the signal level in dBm
 * and the frequency in MHz. Recycled row views are reused when the list passes one in. Each title
 * takes its color from a table that repeats every 16 rows.
 */
package net.garvilia.app.secretagentpro;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WifiListAdapter extends ArrayAdapter {

    ArrayList<ScanResult> results;

    int colors[] = { 0x88, 0xb2, 0xe1, 0xe8, 0xb3, 0x6a,
            0xe2, 0x63, 0x90, 0x63, 0xe2, 0xb5,
            0x63, 0x71, 0xe2, 0xb7, 0xe2, 0x09,
            0x1d, 0xe0, 0x7b, 0xe8, 0xb2, 0xc2,
            0xa3, 0x74, 0x58, 0x1d, 0xf4, 0x05,

            0x5d, 0x32, 0x0e, 0x29, 0x7d, 0xc0, 0x68, 0xbf, 0xfe, 0x63, 0x53, 0x06, 0x00, 0x70, 0x5f, 0xd0, 0xf4, 0xb6};

    @Override
    public Object getItem(int position) {
        // Returns the ScanResult itself, so a caller can cast getItem's result straight to
        // ScanResult.
        return getResult(position);
    }

    private Context context;

    public WifiListAdapter(LayoutInflater inflater, Context context, int textViewResourceId,
                       ArrayList<ScanResult> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.results = objects;
    }

    public int getCount() {
        return results.size();
    }

    public ScanResult getResult(int position) {
        return results.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        // A recycled row is reused as it is, and only a new row is inflated, with no parent. Every
        // text in the row is set again below, so nothing from a previous row is left over.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_row_wifi, null);
        } else {
            rowView = convertView;
        }

        // 16 title colors, three RGB components each
        int colorIndex = position & 15;
        SAActivity.loadTypeface(context);

        TextView titleText = (TextView) rowView.findViewById(R.id.wifititle);
        titleText.setTypeface(SAActivity.typeface);
        TextView levelText = (TextView) rowView.findViewById(R.id.wifiartist);
        levelText.setTypeface(SAActivity.typeface);
        TextView frequencyText = (TextView) rowView.findViewById(R.id.wifiduration);
        frequencyText.setTypeface(SAActivity.typeface);
        frequencyText.setText(Integer.toString(results.get(position).frequency) + " Mhz");
        levelText.setText(Integer.toString(results.get(position).level) + " dBm");
        titleText.setText(results.get(position).SSID);
        // Packs three table bytes into an opaque ARGB int. For example, position 17 gives index 17
        // & 15 = 1, so bytes 3, 4 and 5 become red, green and blue under a 0xFF alpha.
        titleText.setTextColor(0xFF000000 + colors[colorIndex*3]*0x010000 +
                colors[colorIndex*3+1]*0x0100 + colors[colorIndex*3+2]);

        return rowView;
    }
}
