/*
 * Scans for nearby Wi-Fi access points and shows each 2.4 GHz result as a triangle on a
 * signal-strength plot, alongside an expandable list of all results. onCreateView builds the
 * views, wires the scan button and registers a receiver for the scan-complete broadcast. When that
 * broadcast arrives, the receiver reads the results from WifiManager into the shared scanResults
 * field, redraws the plot and refills the list behind the adapter. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, and refreshPlot relies on the receiver having
 * set scanResults first.
 */
package net.garvilia.app.secretagentpro.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;
import net.garvilia.app.secretagentpro.SAExpListView;
import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.WifiListAdapter;

public class WifiScanFragment extends BaseFragment {
	public XYPlot plot = null;
	ImageButton scanButton = null;
	BroadcastReceiver scanReceiver = null;
	WifiManager wifiManager;
	/**
	 * Holds the series now on the plot, so the next refresh can remove exactly those before adding
	 * new ones.
	 */
	ArrayList<SimpleXYSeries> seriesList = null;
	List<ScanResult> scanResults;
	boolean scanning = false;
	// RGB triplets for up to 16 plotted series
	int[] channelColors = { 0x88, 0xB2, 0xE1, 0xE8, 0xB3, 0x6A,
			0xE2, 0x63, 0x90, 0x63, 0xE2, 0xB5, 0x63, 0x71,
			0xE2, 0xb7, 0xE2, 0x09, 0x1d, 0xE0, 0x7b, 0xE8,
			0xB2, 0xc2, 0xA3, 0x74, 0x58, 0x1D, 0xF4, 0x05,
			0x5d, 0x32, 0x0e, 0x29, 0x7d, 0xc0, 0x68, 0xbf,
			0xFE, 0x63, 0x53, 0x06, 0x00, 0x70, 0x5F, 0xD0,
			0xF4, 0xB6 };

	/**
	 * Written by showStatus and read later inside the posted Runnable, so if a second call comes
	 * before the Runnable runs, the newer text is shown.
	 */
	protected String statusText = "";
	TextView statusView;
    SAExpListView resultList;

    WifiListAdapter adapter;

    /**
     * This instance is the adapter's backing list, so it is changed in place with clear and add
     * rather than replaced.
     */
    ArrayList<ScanResult> scanResultList;




	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sasenwifi_fr, container, false);

        scanResultList = new ArrayList<ScanResult>();
        resultList = (SAExpListView)v.findViewById(R.id.wifinetlist);


        resultList.setExpanded(true);
        adapter = new WifiListAdapter(inflater, this.getActivity().getBaseContext(), R.id.locsatlist, scanResultList);



        resultList.setAdapter(adapter);

		// Plot height: 35% of the larger screen dimension
		android.view.ViewGroup.LayoutParams layoutParams = ((LinearLayout)v.findViewById(R.id.linlaywifi)).getLayoutParams();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// For a 1080 by 1920 display, the larger dimension is 1920, which gives a plot height of
		// 672 pixels.
		int largerDimension = width <= height ? height : width;
		layoutParams.height = (int) (largerDimension * 0.35f);

		plot = (XYPlot) v.findViewById(R.id.aprLevelsPlotWIFI);

        SAActivity.loadTypeface(getActivity());
        TextView tv = (TextView)v.findViewById(R.id.textViewwifiSenfr);
        tv.setTypeface(SAActivity.typeface);

		statusView = (TextView)v.findViewById(R.id.textViewWifiSenStat);
        statusView.setTypeface(SAActivity.typeface);
		
		wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        
        if(wifiManager.isWifiEnabled() == false)
	    {
       		statusView.setText("");
	    }
	    else
	    {
	        statusView.setText("");
	    }        

	        
		// On each broadcast the plot is rebuilt first, then the list is cleared, refilled from the
		// same results and the adapter notified.
		scanReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context c, Intent intent) {
						scanResults = wifiManager.getScanResults();
					    
						showStatus(getString(R.string.sen_done));
						refreshPlot();

                        clearScanResults();

                        for(int i=0; i < scanResults.size(); i ++)
                        {
                            addScanResult(scanResults.get(i));
                        }

                        refreshAdapter();



					}
				};

		scanButton = (ImageButton) v.findViewById(R.id.imageButtonWifiScan);
		scanButton.setSelected(false);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View src) {
				// When Wi-Fi is off, it asks for Wi-Fi to be turned on before requesting the scan.
				if (wifiManager.isWifiEnabled() == false) {
					scanning = false;
					wifiManager.setWifiEnabled(true);
		        } else {
		        	scanning = true;
		        }
				wifiManager.startScan();
				showStatus(getString(R.string.sen_scanning));				
			}
		});
		
		registerScanReceiver();
        
		// Fixed axes: -100 to 0 dBm and 2390 to 2506 MHz, with domain ticks every 22 MHz at 2390,
		// 2412, 2434 and on up to 2500.
		plot.setRangeBoundaries(-100,  0, BoundaryMode.FIXED);
        plot.setDomainBoundaries(2390, 2506, BoundaryMode.FIXED);
        plot.setDomainStepMode(XYStepMode.INCREMENT_BY_VAL);
        plot.setDomainStepValue(22);
        plot.setTicksPerRangeLabel(3);
        plot.setDomainLabel(getString(R.string.sen_freq));
        plot.getDomainLabelWidget().pack();
        plot.setRangeLabel("dBm");
        plot.getRangeLabelWidget().pack();
        
        plot.setRangeValueFormat(new DecimalFormat("#"));
        
        plot.setDomainValueFormat(new DecimalFormat("#"));
        // The legend widget is removed from the layout, so series names are not drawn.
        plot.getLayoutManager().remove(plot.getLegendWidget());
        plot.redraw();

		
 		seriesList = new ArrayList<SimpleXYSeries>();

		return v;
	}
	
	
	protected void refreshPlot() {
 		
        // Removes the series from the previous scan so that results do not pile up across
        // refreshes.
        for(int i = 0; i < seriesList.size(); i++) {
        	plot.removeSeries(seriesList.get(i));
        }
        seriesList.clear();  
        
        for(int i = 0; i < scanResults.size(); i++) {

 			SimpleXYSeries s;
 			s = new SimpleXYSeries(scanResults.get(i).SSID);
 			// colorIndex comes from the result's position before the frequency filter, so skipped
 			// results still use up a colour slot. The mask wraps the index to 0–15, so colorIndex * 3
 			// + 2 is at most 47, the last entry of the 48-value table. For example, i = 17 gives
 			// slot 1, entries 3, 4 and 5.
 			int colorIndex = i & 0x0F;
			int freq = scanResults.get(i).frequency;
			
			// These are the same bounds as the domain axis, so a result on a channel outside it,
			// such as 5180 MHz, is not plotted, though it still appears in the list.
			if (freq < 2390 || freq > 2506)
				continue;
			    
 			// Each network becomes a 22 MHz-wide triangle with its apex at the reported level. For
 			// example, 2437 MHz at -60 dBm gives the points (2426, -100), (2437, -60) and (2448,
 			// -100).
 			s.addLast(freq - 11, -100 );

 			s.addLast(freq, scanResults.get(i).level);
 			s.addLast(freq + 11, -100);
 		
 			LineAndPointFormatter lf = new LineAndPointFormatter(Color.rgb(channelColors[colorIndex * 3],
       							   channelColors[colorIndex * 3  + 1],
       							   channelColors[colorIndex * 3 + 2]),
 					                    null, null, null);
 			plot.addSeries(s, lf);
 
 			seriesList.add(s);  
        }            
        	
        
        plot.redraw(); 
 
        
	}

	
	
	/**
	 * The view is updated through runOnUiThread, so this can be called from any thread.
	 */
	protected void showStatus(String t) {
		statusText = t;
		getActivity().runOnUiThread(new Runnable() {
	           @Override
	           public void run() { 
	        	   statusView.setText(statusText); 
	           }
		});
	}

	public void registerScanReceiver() {
		getActivity().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

	public void unregisterScanReceiver() {
		// Any exception from unregistering, such as the one thrown when the receiver is not
		// registered, is ignored.
		try
		{
			getActivity().unregisterReceiver(scanReceiver);

		}
		catch(Exception e)
		{

		}
	}
	
	public void clearScanResults()
    {
        scanResultList.clear();
    }

	public void addScanResult(ScanResult res)
    {
        scanResultList.add(res);
    }

	public void refreshAdapter()
    {
        // Must follow every change to scanResultList so the list view redraws from the new
        // contents.
        adapter.notifyDataSetChanged();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops broadcasts from reaching a receiver whose views have been destroyed.
		unregisterScanReceiver();
	}


}
