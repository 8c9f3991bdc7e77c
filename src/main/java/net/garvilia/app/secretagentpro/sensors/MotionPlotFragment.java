package net.garvilia.app.secretagentpro.sensors;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.d;
import com.androidplot.xy.i;
import com.androidplot.xy.q;

import java.text.DecimalFormat;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

/**
 * Shows one of three sensor pages on a single plot: page 0 orientation, 1 accelerometer, 2
 * magnetometer. Each page owns three series. The update methods fill all nine series whichever
 * page is visible, and redraw only when their own page is showing.
 */
public class MotionPlotFragment extends BaseFragment {

	/**
	 * Latest formatted text for each sensor, rewritten on every update even while that sensor's
	 * page is hidden.
	 */
	public String accelReading;
	public String orientationReading;
	public String magnetReading;
	
	protected int page;

	public XYPlot secondaryPlot = null;
	public XYPlot plot = null;
	public i placeholderSeries = null;
	private i azimuthSeries = null;
	private i pitchSeries = null;
	private i rollSeries = null;
	private i accelXSeries = null;
	private i accelYSeries = null;
	private i accelZSeries = null;
	private i magnetXSeries = null;
	private i magnetYSeries = null;
	private i magnetZSeries = null;

	protected TextView typeText;
	protected TextView dataText;
	protected ImageButton nextButton = null;
	protected ImageButton prevButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sasenchip_fr, container, false);
		
		//typefaces
		SAActivity.a(getActivity());
		
		//senchip-fr
		TextView temp = (TextView) v.findViewById(R.id.textViewchipSenfr);
		temp.setTypeface(SAActivity.d);
		
		typeText = (TextView) v.findViewById(R.id.textViewchipSentypefr);
		typeText.setTypeface(SAActivity.d);
		
		dataText = (TextView) v.findViewById(R.id.textViewchipSentypedatafr);
		dataText.setTypeface(SAActivity.d);
		

		
		//ratio
		LinearLayout linlayradar = (LinearLayout) v.findViewById(R.id.linlaychip);
		ViewGroup.LayoutParams params = linlayradar.getLayoutParams();
		
		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		
		int max = 0;
		if (width>height)
			max = width;
		else
			max= height;
		
		// The plot area height is 35% of the longer display side, so it stays the same when the
		// device rotates; e.g. 1920x1080 gives 672.
		int newmax = (int) (max*0.35f);

		params.height = newmax;
		
		// initialize our XYPlot reference:
		this.plot = (XYPlot) v.findViewById(R.id.aprLevelsPlot);
		
		// Create the series for orientation, magnetometer and accelerometer:

		azimuthSeries = new i("Az.");
		azimuthSeries.b();
		pitchSeries = new i("Pitch");
		pitchSeries.b();
		rollSeries = new i("Roll");
		rollSeries.b();
		
		
		magnetXSeries = new i("X");
		magnetXSeries.b();
		magnetYSeries = new i("Y");
		magnetYSeries.b();
		magnetZSeries = new i("Z");
		magnetZSeries.b();
		
		accelXSeries = new i("X");
		accelXSeries.b();
		accelYSeries = new i("Y");
		accelYSeries.b();
		accelZSeries = new i("Z");
		accelZSeries.b();

		

		// This setup matches the page 0 branches in both click handlers; change them together.
		this.plot.b(-180, 359,
				com.androidplot.xy.b.FIXED);
		this.plot.a(0, 300,
				com.androidplot.xy.b.FIXED);
		// Create a formatter per series, one color each:
		d series1Format = new d(
				Color.rgb(100, 100, 200), null, null, null);

		this.plot.a(azimuthSeries, series1Format);

		d series2Format = new d(
				Color.rgb(100, 200, 100), null, null, null);
		this.plot.a(pitchSeries, series2Format);

		d series3Format = new d(
				Color.rgb(200, 100, 100), null, null, null);
		this.plot.a(rollSeries, series3Format);

		// thin out domain/range tick labels so they dont overlap horizontally:
		this.plot.setDomainStepMode(com.androidplot.xy.v.INCREMENT_BY_VAL);
		this.plot.setDomainStepValue(30);
		
		this.plot.setTicksPerRangeLabel(3);
		
		this.plot.setDomainLabel(getString(R.string.sen_sample));
		this.plot.getDomainLabelWidget().b();
		this.plot.setRangeLabel(getString(R.string.sen_int_angle));
		this.plot.getRangeLabelWidget().b();
		this.plot.setRangeValueFormat(new DecimalFormat("#"));
		this.plot.setDomainValueFormat(new DecimalFormat("#"));

		
		// The page starts at orientation, matching the series attached above.
		page = 0;
		
		// Placeholder text until the first orientation reading arrives.
		String s3 = getString(R.string.sen_int_degs) + " X: ";
		s3 += "N/A";
		s3 += "\n";
		s3 += getString(R.string.sen_int_degs) + " Y: ";
		s3 += "N/A";
		s3 += "\n";
		s3 += getString(R.string.sen_int_degs) + " Z: ";
		s3 += "N/A";
		dataText.setText(s3);
		
		nextButton = (ImageButton) v.findViewById(R.id.sasennewnextbtn);
		prevButton = (ImageButton) v.findViewById(R.id.sasennewprevbtn);
		
		// Steps back through pages 2, 1, 0 and wraps from 0 to 2.
		prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// This must run before page changes. It picks the three series of the page being
				// left, so moving it below the page step would act on the new page's series
				// instead.
				if (page==0){
					plot.a((q) azimuthSeries);
					plot.a((q) pitchSeries);
					plot.a((q) rollSeries);
				}
				else if (page==1){
					plot.a((q) accelXSeries);
					plot.a((q) accelYSeries);
					plot.a((q) accelZSeries);
				}
				else{
					plot.a((q) magnetXSeries);
					plot.a((q) magnetYSeries);
					plot.a((q) magnetZSeries);
				}
				
				//go prev
				if (page==0)
					page=2;
				else
					page--;
				
				
				// Switching pages always shows N/A. The stored reading for the new page is not
				// shown until that sensor's next update.
				String s =  "";
				
				if (page==0){ //azimuth, pitch, roll

					plot.b(-180, 359,
							com.androidplot.xy.b.FIXED);

					d series1Format = new d(
							Color.rgb(100, 100, 200), null, null, null);
					plot.a(azimuthSeries, series1Format);
					d series2Format = new d(
							Color.rgb(100, 200, 100), null, null, null);
					plot.a(pitchSeries, series2Format);
					d series3Format = new d(
							Color.rgb(200, 100, 100), null, null, null);
					plot.a(rollSeries, series3Format);
					plot.setRangeLabel("Angle (Degs)");
					plot.getRangeLabelWidget().b();
					plot.setRangeValueFormat(new DecimalFormat("#"));
					
					typeText.setText(getString(R.string.sen_int_orient));
					s = getString(R.string.sen_int_degs) + " X: ";
					s += "N/A";
					s += "\n";
					s += getString(R.string.sen_int_degs) + " Y: ";
					s += "N/A";
					s += "\n";
					s += getString(R.string.sen_int_degs) + " Z: ";
					s += "N/A";
					
					
				}
				else if (page==1){ //accelerometer
					plot.b(-20, 20,
							com.androidplot.xy.b.FIXED);

					d series1Format = new d(
							Color.rgb(100, 100, 200), null, null, null);
					plot.a(accelXSeries, series1Format);
					d series2Format = new d(
							Color.rgb(100, 200, 100), null, null, null);
					plot.a(accelYSeries, series2Format);
					d series3Format = new d(
							Color.rgb(200, 100, 100), null, null, null);
					plot.a(accelZSeries, series3Format);
					plot.setRangeLabel("M/S2");
					plot.getRangeLabelWidget().b();
					plot.setRangeValueFormat(new DecimalFormat("#"));
					
					typeText.setText(getString(R.string.sen_int_accel));
					s = "M/S2 X: ";
					s += "N/A";
					s += "\n";
					s += "M/S2 Y: ";
					s += "N/A";
					s += "\n";
					s += "M/S2 Z: ";
					s += "N/A";
					
				}
				else{ //magnetometer
					plot.b(-200, 200,
							com.androidplot.xy.b.FIXED);

					d series1Format = new d(
							Color.rgb(100, 100, 200), null, null, null);
					plot.a(magnetXSeries, series1Format);
					d series2Format = new d(
							Color.rgb(100, 200, 100), null, null, null);
					plot.a(magnetYSeries, series2Format);
					d series3Format = new d(
							Color.rgb(200, 100, 100), null, null, null);
					plot.a(magnetZSeries, series3Format);
					plot.setRangeLabel("MicroTesla");
					plot.getRangeLabelWidget().b();
					plot.setRangeValueFormat(new DecimalFormat("#"));
					
					typeText.setText(getString(R.string.sen_int_magnet));
					s = "MicroTesla X: ";
					s += "N/A";
					s += "\n";
					s += "MicroTesla Y: ";
					s += "N/A";
					s += "\n";
					s += "MicroTesla Z: ";
					s += "N/A";
					
				}

				dataText.setText(s);
				plot.d();
			}
		});
		
		// Steps forward through pages 0, 1, 2 and wraps from 2 to 0.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				

				// As in the previous-button handler, this uses the page being left, so it must
				// stay above the page step.
				if (page==0){
					plot.a((q) azimuthSeries);
					plot.a((q) pitchSeries);
					plot.a((q) rollSeries);
				}
				else if (page==1){
					plot.a((q) accelXSeries);
					plot.a((q) accelYSeries);
					plot.a((q) accelZSeries);
				}
				else{
					plot.a((q) magnetXSeries);
					plot.a((q) magnetYSeries);
					plot.a((q) magnetZSeries);
				}
				
				//go next
				if (page==2)
					page=0;
				else
					page++;
				
				
				String s =  "";
				
				if (page==0){ //azimuth, pitch, roll
					plot.b(-180, 359,
							com.androidplot.xy.b.FIXED);
					
					d series1Format = new d(
							Color.rgb(100, 100, 200), null, null, null);
					plot.a(azimuthSeries, series1Format);
					d series2Format = new d(
							Color.rgb(100, 200, 100), null, null, null);
					plot.a(pitchSeries, series2Format);
					d series3Format = new d(
							Color.rgb(200, 100, 100), null, null, null);
					plot.a(rollSeries, series3Format);
					plot.setRangeLabel("Angle (Degs)");
					plot.getRangeLabelWidget().b();
					plot.setRangeValueFormat(new DecimalFormat("#"));
					
					typeText.setText(getString(R.string.sen_int_orient));
					s = getString(R.string.sen_int_degs) + " X: ";
					s += "N/A";
					s += "\n";
					s += getString(R.string.sen_int_degs) + " Y: ";
					s += "N/A";
					s += "\n";
					s += getString(R.string.sen_int_degs) + " Z: ";
					s += "N/A";
				}
				else if (page==1){ //accelerometer
					plot.b(-20, 20,
							com.androidplot.xy.b.FIXED);
					
					d series1Format = new d(
							Color.rgb(100, 100, 200), null, null, null);
					plot.a(accelXSeries, series1Format);
					d series2Format = new d(
							Color.rgb(100, 200, 100), null, null, null);
					plot.a(accelYSeries, series2Format);
					d series3Format = new d(
							Color.rgb(200, 100, 100), null, null, null);
					plot.a(accelZSeries, series3Format);
					plot.setRangeLabel("M/S2");
					plot.getRangeLabelWidget().b();
					plot.setRangeValueFormat(new DecimalFormat("#"));
					
					typeText.setText(getString(R.string.sen_int_accel));
					s = "M/S2 X: ";
					s += "N/A";
					s += "\n";
					s += "M/S2 Y: ";
					s += "N/A";
					s += "\n";
					s += "M/S2 Z: ";
					s += "N/A";
				}
				else{ //magnetometer
					plot.b(-200, 200,
							com.androidplot.xy.b.FIXED);

					d series1Format = new d(
							Color.rgb(100, 100, 200), null, null, null);
					plot.a(magnetXSeries, series1Format);
					d series2Format = new d(
							Color.rgb(100, 200, 100), null, null, null);
					plot.a(magnetYSeries, series2Format);
					d series3Format = new d(
							Color.rgb(200, 100, 100), null, null, null);
					plot.a(magnetZSeries, series3Format);
					plot.setRangeLabel("MicroTesla");
					plot.getRangeLabelWidget().b();
					plot.setRangeValueFormat(new DecimalFormat("#"));
					
					typeText.setText(getString(R.string.sen_int_magnet));
					s = "MicroTesla X: ";
					s += "N/A";
					s += "\n";
					s += "MicroTesla Y: ";
					s += "N/A";
					s += "\n";
					s += "MicroTesla Z: ";
					s += "N/A";
					
				}

				dataText.setText(s);
				plot.d();
				
			}
		});

		return v;
	}

	
	/**
	 * Only X is checked against 300, so all three magnetometer series must always be cleared and
	 * appended together to stay in step. The series are created in onCreateView, so this must not
	 * be called before that has run. Synchronized with the other update methods on this fragment,
	 * so two updates never interleave.
	 */
	public synchronized void updateMagnetometer(float x, float y, float z) {
		
		if (magnetXSeries.d() > 300){
			magnetXSeries.c();
			magnetYSeries.c();
			magnetZSeries.c();
		}
		
		magnetXSeries.a(null, x);
		magnetYSeries.a(null, y);
		magnetZSeries.a(null, z);
		
		String s = "MicroTesla X: ";
		// "#.##" keeps at most two decimals and drops trailing zeros; e.g. 9.806 gives "9.81" and
		// 2.50 gives "2.5".
		s += new DecimalFormat("#.##").format(x);
		s += "\n";
		s += "MicroTesla Y: ";
		s += new DecimalFormat("#.##").format(y);
		s += "\n";
		s += "MicroTesla Z: ";
		s += new DecimalFormat("#.##").format(z);
		
		magnetReading = s;
		
		// Only the visible page's text and plot are refreshed; hidden pages still collect samples.
		if (page==2){
			plot.d();
			dataText.setText(s);
		}
		
	}
	
	
	public synchronized void updateAccelerometer(float x, float y, float z) {
		
		// Same lockstep rule as the magnetometer: only X is checked, so all three series are
		// cleared and appended together.
		if (accelXSeries.d() > 300){
			accelXSeries.c();
			accelYSeries.c();
			accelZSeries.c();
		}
		
		accelXSeries.a(null, x);
		accelYSeries.a(null, y);
		accelZSeries.a(null, z);
		
		
		String s = "M/S2 X: ";
		s += new DecimalFormat("#.##").format(x);
		s += "\n";
		s += "M/S2 Y: ";
		s += new DecimalFormat("#.##").format(y);
		s += "\n";
		s += "M/S2 Z: ";
		s += new DecimalFormat("#.##").format(z);
		
		
		accelReading = s;
		
		
		if (page==1){
			plot.d();
			dataText.setText(s);
		}
		
	}
	
	
	/**
	 * x, y and z go to azimuth, pitch and roll. Only roll is checked against 300, so all three
	 * series must be cleared and appended together.
	 */
	public synchronized void updateOrientation(float x, float y, float z) {
		
		if (rollSeries.d() > 300){
			rollSeries.c();
			pitchSeries.c();
			azimuthSeries.c();
		}
		
		azimuthSeries.a(null, x);
		pitchSeries.a(null, y);
		rollSeries.a(null, z);
		
		String s = "Deg X: ";
		s += new DecimalFormat("#.##").format(x);
		s += "\n";
		s += "Deg Y: ";
		s += new DecimalFormat("#.##").format(y);
		s += "\n";
		s += "Deg Z: ";
		s += new DecimalFormat("#.##").format(z);
		
		orientationReading = s;
		
		// Refreshes only while orientation is the visible page; orientationReading is kept either
		// way.
		if (page==0){
			plot.d();
			dataText.setText(s);
		}
		

	}

}
