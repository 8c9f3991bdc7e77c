/*
 * Plots a rolling window of orientation, accelerometer or magnetometer samples on one androidplot
 * XYPlot, showing one sensor's three series at a time. The page field (0 orientation, 1
 * accelerometer, 2 magnetometer) is shared by the previous/next button handlers and the update
 * methods. A button removes the current page's three series, steps the page cyclically, attaches
 * the new three with that sensor's range bounds and label, and resets the readout to N/A. Each
 * update method appends its three values, trims the window, stores a formatted reading, and
 * redraws only when its sensor's page is current. onCreateView must run before any update method.
 */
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
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class MotionPlotFragment extends BaseFragment {

	/**
	 * Latest formatted text per sensor, stored by the update methods whether or not that sensor's
	 * page is showing.
	 */
	public String accelReading;
	public String orientationReading;
	public String magnetReading;
	
	/**
	 * Which sensor group is attached to the plot: 0 orientation, 1 accelerometer, 2 magnetometer.
	 * The button handlers and the update methods both read it to decide what to detach, attach and
	 * redraw.
	 */
	protected int page;

	public XYPlot secondaryPlot = null;
	public XYPlot plot = null;
	public SimpleXYSeries placeholderSeries = null;
	/**
	 * Nine series, three per page. The update methods append to them regardless of page, while
	 * only the current page's three are attached to the plot.
	 */
	private SimpleXYSeries azimuthSeries = null;
	private SimpleXYSeries pitchSeries = null;
	private SimpleXYSeries rollSeries = null;
	private SimpleXYSeries accelXSeries = null;
	private SimpleXYSeries accelYSeries = null;
	private SimpleXYSeries accelZSeries = null;
	private SimpleXYSeries magnetXSeries = null;
	private SimpleXYSeries magnetYSeries = null;
	private SimpleXYSeries magnetZSeries = null;

	protected TextView typeText;
	protected TextView dataText;
	protected ImageButton nextButton = null;
	protected ImageButton prevButton = null;

	/**
	 * The shared typeface is loaded first because every text view below is styled with it. The
	 * plot is then set up for page 0 so the first display agrees with page = 0 set further down.
	 * The series, plot and dataText used by the update methods are all created here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sasenchip_fr, container, false);
		
		//typefaces
		SAActivity.loadTypeface(getActivity());
		
		//senchip-fr
		TextView temp = (TextView) v.findViewById(R.id.textViewchipSenfr);
		temp.setTypeface(SAActivity.typeface);
		
		typeText = (TextView) v.findViewById(R.id.textViewchipSentypefr);
		typeText.setTypeface(SAActivity.typeface);
		
		dataText = (TextView) v.findViewById(R.id.textViewchipSentypedatafr);
		dataText.setTypeface(SAActivity.typeface);
		

		
		//ratio
		LinearLayout plotLayout = (LinearLayout) v.findViewById(R.id.linlaychip);
		ViewGroup.LayoutParams params = plotLayout.getLayoutParams();
		
		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		
		int max = 0;
		if (width>height)
			max = width;
		else
			max= height;
		
		// The plot area height is 35% of the longer screen side, whatever the orientation; for
		// example, a 720x1280 screen gives (int)(1280*0.35) = 448 pixels.
		params.height = (int) (max*0.35f);
		
		// initialize our XYPlot reference:
		this.plot = (XYPlot) v.findViewById(R.id.aprLevelsPlot);
		
		// Create the series for orientation, magnetometer and accelerometer:

		azimuthSeries = new SimpleXYSeries("Az.");
		// Implicit x values make each sample's x its index in the series, which is why the update
		// methods pass null for x.
		azimuthSeries.useImplicitXVals();
		pitchSeries = new SimpleXYSeries("Pitch");
		pitchSeries.useImplicitXVals();
		rollSeries = new SimpleXYSeries("Roll");
		rollSeries.useImplicitXVals();
		
		
		magnetXSeries = new SimpleXYSeries("X");
		magnetXSeries.useImplicitXVals();
		magnetYSeries = new SimpleXYSeries("Y");
		magnetYSeries.useImplicitXVals();
		magnetZSeries = new SimpleXYSeries("Z");
		magnetZSeries.useImplicitXVals();
		
		accelXSeries = new SimpleXYSeries("X");
		accelXSeries.useImplicitXVals();
		accelYSeries = new SimpleXYSeries("Y");
		accelYSeries.useImplicitXVals();
		accelZSeries = new SimpleXYSeries("Z");
		accelZSeries.useImplicitXVals();

		

		// The fixed domain 0..300 matches the sample window: the update methods cap each series at
		// 301 samples, indices 0 to 300, so a full window spans the whole width.
		this.plot.setRangeBoundaries(-180, 359,
				BoundaryMode.FIXED);
		this.plot.setDomainBoundaries(0, 300,
				BoundaryMode.FIXED);
		// Create a formatter per series, one color each:
		LineAndPointFormatter series1Format = new LineAndPointFormatter(
				Color.rgb(100, 100, 200), null, null, null);

		// The same three colors go to the first, second and third series on every page, so X/Y/Z
		// and azimuth/pitch/roll keep matching colors across pages.
		this.plot.addSeries(azimuthSeries, series1Format);

		LineAndPointFormatter series2Format = new LineAndPointFormatter(
				Color.rgb(100, 200, 100), null, null, null);
		this.plot.addSeries(pitchSeries, series2Format);

		LineAndPointFormatter series3Format = new LineAndPointFormatter(
				Color.rgb(200, 100, 100), null, null, null);
		this.plot.addSeries(rollSeries, series3Format);

		// thin out domain/range tick labels so they dont overlap horizontally:
		this.plot.setDomainStepMode(XYStepMode.INCREMENT_BY_VAL);
		// Stepping by the value 30 over the 0..300 domain puts x ticks at 0, 30, ..., 300, eleven
		// in all.
		this.plot.setDomainStepValue(30);
		
		// Only every third range tick gets a label.
		this.plot.setTicksPerRangeLabel(3);
		
		this.plot.setDomainLabel(getString(R.string.sen_sample));
		this.plot.getDomainLabelWidget().pack();
		this.plot.setRangeLabel(getString(R.string.sen_int_angle));
		this.plot.getRangeLabelWidget().pack();
		this.plot.setRangeValueFormat(new DecimalFormat("#"));
		this.plot.setDomainValueFormat(new DecimalFormat("#"));

		
		// Page 0 matches the orientation series attached above. The button handlers assume page
		// always names the trio currently on the plot.
		page = 0;
		
		// Placeholder readout until updateOrientation runs while page 0 is showing.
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
		
		// The old page's trio must be removed before page changes, or the handler would detach the
		// wrong series and leave the old ones drawn next to the new. It then steps backward
		// cyclically: 0 → 2 → 1 → 0.
		prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				if (page==0){
					plot.removeSeries(azimuthSeries);
					plot.removeSeries(pitchSeries);
					plot.removeSeries(rollSeries);
				}
				else if (page==1){
					plot.removeSeries(accelXSeries);
					plot.removeSeries(accelYSeries);
					plot.removeSeries(accelZSeries);
				}
				else{
					plot.removeSeries(magnetXSeries);
					plot.removeSeries(magnetYSeries);
					plot.removeSeries(magnetZSeries);
				}
				
				//go prev
				if (page==0)
					page=2;
				else
					page--;
				
				
				String s =  "";
				
				// Each page sets range bounds, label and value format again because the one plot
				// is shared. The readout shows N/A until that sensor's update method next runs
				// while its page is current.
				if (page==0){ //azimuth, pitch, roll

					plot.setRangeBoundaries(-180, 359,
							BoundaryMode.FIXED);

					LineAndPointFormatter series1Format = new LineAndPointFormatter(
							Color.rgb(100, 100, 200), null, null, null);
					plot.addSeries(azimuthSeries, series1Format);
					LineAndPointFormatter series2Format = new LineAndPointFormatter(
							Color.rgb(100, 200, 100), null, null, null);
					plot.addSeries(pitchSeries, series2Format);
					LineAndPointFormatter series3Format = new LineAndPointFormatter(
							Color.rgb(200, 100, 100), null, null, null);
					plot.addSeries(rollSeries, series3Format);
					plot.setRangeLabel("Angle (Degs)");
					plot.getRangeLabelWidget().pack();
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
					plot.setRangeBoundaries(-20, 20,
							BoundaryMode.FIXED);

					LineAndPointFormatter series1Format = new LineAndPointFormatter(
							Color.rgb(100, 100, 200), null, null, null);
					plot.addSeries(accelXSeries, series1Format);
					LineAndPointFormatter series2Format = new LineAndPointFormatter(
							Color.rgb(100, 200, 100), null, null, null);
					plot.addSeries(accelYSeries, series2Format);
					LineAndPointFormatter series3Format = new LineAndPointFormatter(
							Color.rgb(200, 100, 100), null, null, null);
					plot.addSeries(accelZSeries, series3Format);
					plot.setRangeLabel("M/S2");
					plot.getRangeLabelWidget().pack();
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
					plot.setRangeBoundaries(-200, 200,
							BoundaryMode.FIXED);

					LineAndPointFormatter series1Format = new LineAndPointFormatter(
							Color.rgb(100, 100, 200), null, null, null);
					plot.addSeries(magnetXSeries, series1Format);
					LineAndPointFormatter series2Format = new LineAndPointFormatter(
							Color.rgb(100, 200, 100), null, null, null);
					plot.addSeries(magnetYSeries, series2Format);
					LineAndPointFormatter series3Format = new LineAndPointFormatter(
							Color.rgb(200, 100, 100), null, null, null);
					plot.addSeries(magnetZSeries, series3Format);
					plot.setRangeLabel("MicroTesla");
					plot.getRangeLabelWidget().pack();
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

				// Redraw so the swap shows at once instead of waiting for the next sample of the
				// new page's sensor.
				dataText.setText(s);
				plot.redraw();
			}
		});
		
		// This mirrors the previous-button handler but steps forward instead: 0 → 1 → 2 → 0. The
		// old trio is removed before page changes for the same reason.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				

				if (page==0){
					plot.removeSeries(azimuthSeries);
					plot.removeSeries(pitchSeries);
					plot.removeSeries(rollSeries);
				}
				else if (page==1){
					plot.removeSeries(accelXSeries);
					plot.removeSeries(accelYSeries);
					plot.removeSeries(accelZSeries);
				}
				else{
					plot.removeSeries(magnetXSeries);
					plot.removeSeries(magnetYSeries);
					plot.removeSeries(magnetZSeries);
				}
				
				//go next
				if (page==2)
					page=0;
				else
					page++;
				
				
				String s =  "";
				
				if (page==0){ //azimuth, pitch, roll
					plot.setRangeBoundaries(-180, 359,
							BoundaryMode.FIXED);
					
					LineAndPointFormatter series1Format = new LineAndPointFormatter(
							Color.rgb(100, 100, 200), null, null, null);
					plot.addSeries(azimuthSeries, series1Format);
					LineAndPointFormatter series2Format = new LineAndPointFormatter(
							Color.rgb(100, 200, 100), null, null, null);
					plot.addSeries(pitchSeries, series2Format);
					LineAndPointFormatter series3Format = new LineAndPointFormatter(
							Color.rgb(200, 100, 100), null, null, null);
					plot.addSeries(rollSeries, series3Format);
					plot.setRangeLabel("Angle (Degs)");
					plot.getRangeLabelWidget().pack();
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
					plot.setRangeBoundaries(-20, 20,
							BoundaryMode.FIXED);
					
					LineAndPointFormatter series1Format = new LineAndPointFormatter(
							Color.rgb(100, 100, 200), null, null, null);
					plot.addSeries(accelXSeries, series1Format);
					LineAndPointFormatter series2Format = new LineAndPointFormatter(
							Color.rgb(100, 200, 100), null, null, null);
					plot.addSeries(accelYSeries, series2Format);
					LineAndPointFormatter series3Format = new LineAndPointFormatter(
							Color.rgb(200, 100, 100), null, null, null);
					plot.addSeries(accelZSeries, series3Format);
					plot.setRangeLabel("M/S2");
					plot.getRangeLabelWidget().pack();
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
					plot.setRangeBoundaries(-200, 200,
							BoundaryMode.FIXED);

					LineAndPointFormatter series1Format = new LineAndPointFormatter(
							Color.rgb(100, 100, 200), null, null, null);
					plot.addSeries(magnetXSeries, series1Format);
					LineAndPointFormatter series2Format = new LineAndPointFormatter(
							Color.rgb(100, 200, 100), null, null, null);
					plot.addSeries(magnetYSeries, series2Format);
					LineAndPointFormatter series3Format = new LineAndPointFormatter(
							Color.rgb(200, 100, 100), null, null, null);
					plot.addSeries(magnetZSeries, series3Format);
					plot.setRangeLabel("MicroTesla");
					plot.getRangeLabelWidget().pack();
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
				plot.redraw();
				
			}
		});

		return v;
	}

	
	/**
	 * Only X is checked against 300, so all three magnetometer series must always drop their oldest
	 * sample and be appended together to stay in step. The series are created in onCreateView, so this must not
	 * be called before that has run. Synchronized with the other update methods on this fragment,
	 * so two updates never interleave.
	 */
	public synchronized void updateMagnetometer(float x, float y, float z) {
		
		// Because the check comes before the add, a series holds at most 301 samples: at 300
		// nothing is dropped and the add makes 301, and at 301 one is dropped and one is added.
		if (magnetXSeries.size() > 300){
			magnetXSeries.removeFirst();
			magnetYSeries.removeFirst();
			magnetZSeries.removeFirst();
		}
		
		// x is null because implicit x values are in use, so each new sample takes the next index.
		magnetXSeries.addLast(null, x);
		magnetYSeries.addLast(null, y);
		magnetZSeries.addLast(null, z);
		
		String s = "MicroTesla X: ";
		// "#.##" rounds to at most two decimals and drops trailing zeros; for example, 23.456
		// becomes 23.46 and 40.0 becomes 40.
		s += new DecimalFormat("#.##").format(x);
		s += "\n";
		s += "MicroTesla Y: ";
		s += new DecimalFormat("#.##").format(y);
		s += "\n";
		s += "MicroTesla Z: ";
		s += new DecimalFormat("#.##").format(z);
		
		magnetReading = s;
		
		// The redraw and readout update happen only on the magnetometer page. The samples were
		// appended above either way, so switching to this page later shows the history collected
		// meanwhile.
		if (page==2){
			plot.redraw();
			dataText.setText(s);
		}
		
	}
	
	
	/**
	 * Feeds the page-1 series. It depends on onCreateView having created them, and it is
	 * synchronized with the other update methods.
	 */
	public synchronized void updateAccelerometer(float x, float y, float z) {
		
		// Same lockstep rule as the magnetometer: only X is checked, so all three series drop
		// their oldest sample and are appended together.
		if (accelXSeries.size() > 300){
			accelXSeries.removeFirst();
			accelYSeries.removeFirst();
			accelZSeries.removeFirst();
		}
		
		accelXSeries.addLast(null, x);
		accelYSeries.addLast(null, y);
		accelZSeries.addLast(null, z);
		
		
		String s = "M/S2 X: ";
		s += new DecimalFormat("#.##").format(x);
		s += "\n";
		s += "M/S2 Y: ";
		s += new DecimalFormat("#.##").format(y);
		s += "\n";
		s += "M/S2 Z: ";
		s += new DecimalFormat("#.##").format(z);
		
		
		accelReading = s;
		
		
		// Only page 1 is redrawn here; the other pages show these samples when a button next
		// attaches the accelerometer trio.
		if (page==1){
			plot.redraw();
			dataText.setText(s);
		}
		
	}
	
	
	/**
	 * x, y and z go to azimuth, pitch and roll. Only roll is checked against 300, so all three
	 * series must drop their oldest sample and be appended together.
	 */
	public synchronized void updateOrientation(float x, float y, float z) {
		
		// For example, with 301 samples each of roll, pitch and azimuth drops its first entry, and
		// the new angles land at index 300.
		if (rollSeries.size() > 300){
			rollSeries.removeFirst();
			pitchSeries.removeFirst();
			azimuthSeries.removeFirst();
		}
		
		azimuthSeries.addLast(null, x);
		pitchSeries.addLast(null, y);
		rollSeries.addLast(null, z);
		
		String s = "Deg X: ";
		s += new DecimalFormat("#.##").format(x);
		s += "\n";
		s += "Deg Y: ";
		s += new DecimalFormat("#.##").format(y);
		s += "\n";
		s += "Deg Z: ";
		s += new DecimalFormat("#.##").format(z);
		
		orientationReading = s;
		
		// Page 0 is the orientation page, so only then does this method redraw and replace the
		// readout.
		if (page==0){
			plot.redraw();
			dataText.setText(s);
		}
		

	}

}
