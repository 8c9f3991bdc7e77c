/*
 * Shows the current latitude, longitude, province and position values on a page, and offers two
 * buttons that pass the position to another app as a geo: URI. onCreateView inflates the layout,
 * applies the shared typeface and stores the four value views in public fields. The coordinate and
 * city fields start at sentinel values and are read only when a button is tapped, so whatever they
 * hold at that moment decides the URI. One button adds the city name as a search query; the other
 * sends bare coordinates.
 */
package net.garvilia.app.secretagentpro.gps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

// ----------------------
//  CITY / LOCATION PAGE
// ----------------------

public class CityLocationFragment extends BaseFragment
{
    private ImageButton geoButton;
    private ImageButton geoButtonEasy;

    public  TextView    latitudeText            = null;
    public  TextView    longitudeText           = null;
    public  TextView    provinceText            = null;
    public  TextView    positionText            = null;

    /**
     * -666.0 marks a coordinate as not yet set; both click handlers compare against it and do
     * nothing while either coordinate still holds it.
     */
    public  Double      latitude                = -666.0;
    public  Double      longitude               = -666.0;
    /**
     * onCreateView overwrites cityName and unknownLabel with the same string resource, and the
     * first button treats cityName as known only once it differs from unknownLabel.
     */
    public  String      cityName                = "unknown";
    public  String      unknownLabel            = "unknown";

    // ----------------------
    //  CREATE VIEW
    // ----------------------

    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View    view;

        view   =    inflater.inflate(R.layout.saloccity_fr, container, false);

        // set typeface
        SAActivity.loadTypeface(this.getActivity());

        cityName    =   this.getString(R.string.loc_cit_unk);
        unknownLabel=   this.getString(R.string.loc_cit_unk);

        ((TextView) view.findViewById(R.id.textView7Locfr)).setTypeface(SAActivity.typeface);

        // The value views are kept in public fields so they can be reached after inflation; they
        // stay null until this method has run.
        latitudeText    =   (TextView)view.        findViewById(R.id.textViewLATVfr);
        longitudeText   =   (TextView)view.        findViewById(R.id.textViewLONVfr);
        provinceText    =   (TextView)view.        findViewById(R.id.textViewPROVfr);
        positionText    =   (TextView)view.        findViewById(R.id.textViewPOSVfr);

        latitudeText.setTypeface (SAActivity.typeface);
        longitudeText.setTypeface(SAActivity.typeface);
        provinceText.setTypeface (SAActivity.typeface);
        positionText.setTypeface (SAActivity.typeface);

        ((TextView) view.findViewById(R.id.textViewLATfr)).setTypeface(SAActivity.typeface);
        ((TextView) view.findViewById(R.id.textViewLONfr)).setTypeface(SAActivity.typeface);
        ((TextView) view.findViewById(R.id.textViewPOSfr)).setTypeface(SAActivity.typeface);
        ((TextView) view.findViewById(R.id.textViewPROfr)).setTypeface(SAActivity.typeface);

        geoButton       =   (ImageButton) view.findViewById(R.id.GeoUseButtonfr);
        geoButton.        setOnClickListener(new View.OnClickListener()
        {
            // ------------------------------------------------------
            //  open the position (and the city, if known) in a map app
            // ------------------------------------------------------

            @Override
            public
            void onClick(View v)
            {
                String      uri;
                
                // Worked example: latitude 48.5 and longitude 9.1 give "geo:48.5,9.1"; with
                // cityName "New Town" the URI becomes "geo:48.5,9.1?q=New%20Town", because
                // Uri.encode escapes the space.
                if (latitude.doubleValue() != -666.0 && longitude.doubleValue() != -666.0)
                {
                    // build a geo: uri
                    uri     =   "geo:" + latitude.toString() + "," + longitude.toString();

                    if (cityName.equals(unknownLabel) == false)
                        uri +=  "?q=" + Uri.encode(cityName);

                    try
                    {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles ACTION_VIEW for the URI; the catch turns that into a silent
                        // no-op instead of a crash.
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
                    }
                    catch (final Exception e)
                    {
                        // ignored
                    }
                }
            }
        });

        // Works like the first button but never adds the city query, so the receiving app gets
        // only the coordinates, for example "geo:48.5,9.1".
        geoButtonEasy       =   (ImageButton) view.findViewById(R.id.GeoUseButtonEasyfr);
        geoButtonEasy.         setOnClickListener(new View.OnClickListener()
        {
            // ------------------------------------------------------
            //  open the position in a map app
            // ------------------------------------------------------

            @Override
            public
            void onClick(View v)
            {
                String  uri;
                
                if (latitude.doubleValue() != -666.0 && longitude.doubleValue() != -666.0)
                {
                    // build a geo: uri
                    uri     =   "geo:" + latitude.toString() + "," + longitude.toString();

                    try
                    {
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
                    }
                    catch (final Exception e)
                    {
                        // ignored
                    }
                }
            }
        });

        return view;
    }

} // class CityLocationFragment
