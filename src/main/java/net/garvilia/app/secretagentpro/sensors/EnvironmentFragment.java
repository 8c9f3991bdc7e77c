/*
 * Shows seven environment readings (proximity, light, temperature, humidity, dew, absolute
 * humidity, air pressure) as text. onCreateView inflates the layout, applies the shared typeface
 * to the label and value views, and resets five readings to a localized placeholder. The public
 * reading strings are stored separately from the screen and appear there when showReadings copies
 * them into the views, so the view must have been created before that call.
 */
package net.garvilia.app.secretagentpro.sensors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class EnvironmentFragment extends BaseFragment {
	
	/**
	 * Proximity and light start with dash placeholders that onCreateView leaves as they are; the
	 * other five start as "None" and are replaced there by the localized placeholder string.
	 */
	public String proximityReading = "Cm: --";
	public String lightReading = "Lux: --";
	public String temperatureReading = "None";
	public String humidityReading = "None";
	public String dewReading = "None";
	public String absHumidityReading = "None";
	public String airPressureReading = "None";
	
	TextView lightText;
	TextView proximityText;
	TextView temperatureText;
	TextView humidityText;
	TextView dewText;
	TextView absHumidityText;
	TextView airPressureText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.sasenext_fr, container, false);

		
		//typeface
		SAActivity.loadTypeface(getActivity());
		
		TextView temp = (TextView) v.findViewById(R.id.textViewextSenfr);
		temp.setTypeface(SAActivity.typeface);

		
		
		temp = (TextView) v.findViewById(R.id.textView7SENS22);
		temp.setTypeface(SAActivity.typeface);
		temp = (TextView) v.findViewById(R.id.textView8SENS22);
		temp.setTypeface(SAActivity.typeface);
		temp = (TextView) v.findViewById(R.id.textView9SENS22);
		temp.setTypeface(SAActivity.typeface);
		temp = (TextView) v.findViewById(R.id.textView10SENS22);
		temp.setTypeface(SAActivity.typeface);
		temp = (TextView) v.findViewById(R.id.textView11SENS22);
		temp.setTypeface(SAActivity.typeface);
		temp = (TextView) v.findViewById(R.id.textView12SENS22);
		temp.setTypeface(SAActivity.typeface);
		temp = (TextView) v.findViewById(R.id.textView13SENS22);
		temp.setTypeface(SAActivity.typeface);


		
		
		
		
		// Runs on every view creation, so any value set for these five before the view is created
		// or re-created is overwritten; proximity and light are not reset.
		temperatureReading = getString(R.string.sen_ext_none);
		humidityReading = getString(R.string.sen_ext_none);
		dewReading = getString(R.string.sen_ext_none);
		absHumidityReading = getString(R.string.sen_ext_none);
		airPressureReading = getString(R.string.sen_ext_none);	
		
		
		
		// These seven views are kept in fields because showReadings writes to them later, while
		// the label views above are only styled here.
		lightText = (TextView) v.findViewById(R.id.Light22);
		lightText.setTypeface(SAActivity.typeface);
		proximityText = (TextView) v.findViewById(R.id.Proxy22);
		proximityText.setTypeface(SAActivity.typeface);
		temperatureText = (TextView) v.findViewById(R.id.Temperature22);
		temperatureText.setTypeface(SAActivity.typeface);
		humidityText = (TextView) v.findViewById(R.id.Humidity22);
		humidityText.setTypeface(SAActivity.typeface);
		dewText = (TextView) v.findViewById(R.id.Dew22);
		dewText.setTypeface(SAActivity.typeface);
		absHumidityText = (TextView) v.findViewById(R.id.AbsHumidity22);
		absHumidityText.setTypeface(SAActivity.typeface);
		airPressureText = (TextView) v.findViewById(R.id.AirPressure22);
		airPressureText.setTypeface(SAActivity.typeface);		

		
		return v;
	}
	
	/**
	 * Copies each reading string into its view. If onCreateView has not run yet, the view fields
	 * are still null and the first setText throws.
	 */
	public void showReadings(){

		proximityText.setText(proximityReading);
		lightText.setText(lightReading);
		temperatureText.setText(temperatureReading);
		humidityText.setText(humidityReading);
		dewText.setText(dewReading);
		absHumidityText.setText(absHumidityReading);
		airPressureText.setText(airPressureReading);
		
	}
	
}
