/*
 * Feeds a ListView with one row per GpsSatelliteInfo, showing a constellation flag, a satellite
 * name, a launch date and whether the satellite was used in the fix. Names and launch dates come
 * from three flat string tables with five strings per satellite. getView picks a table and a base
 * PRN from the PRN range, computes (prn - base) * 5 and reads offsets 0 and 3. A PRN inside a
 * range but past its table falls back to a placeholder row, and a PRN outside every range gets the
 * unknown row and flag.
 */
package net.garvilia.app.secretagentpro.gps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class SatelliteListAdapter extends ArrayAdapter
{
    //
    // ----------------------
    //  satellite lists, five entries per satellite:
    //  name, catalog number, designator, launch date, period and slot
    // ----------------------
    //  PRN                 Name
    //  1-32                NAVSTAR (GPS)
    //  65-88               GLONASS
    //  200-214             BeiDou/Compass

    String[]    gpsData    =   { "NAVSTAR 66 (USA 232)",    "37753", "2011-036A", "July 16, 2011",     "718 1",
                                 "NAVSTAR 56 (USA 180)",    "28474", "2004-045A", "November 6, 2004",  "718 2",
                                 "NAVSTAR 37 (USA 117)",    "23833", "1996-019A", "March 28, 1996",    "718 3",
                                 "NAVSTAR 35 (USA 96)",     "22877", "1993-068A", "October 26, 1993",  "718 4",
                                 "NAVSTAR 64 (USA 206)",    "35752", "2009-043A", "August 17, 2009",   "718 5",
                                 "NAVSTAR 70 (USA 251)",    "39741", "2014-026A", "May 17, 2014",      "717.9 6",
                                 "NAVSTAR 62 (USA 201)",    "32711", "2008-012A", "March 15, 2008",    "718 7",
                                 "NAVSTAR 44 (USA 135)",    "25030", "1997-067A", "November 6, 1997",  "718 8",
                                 "NAVSTAR 33 (USA 92)",     "22700", "1993-042A", "June 26, 1993",     "718 9",
                                 "NAVSTAR 38 (USA 126)",    "23953", "1996-041A", "July 16, 1996",     "718 10",
                                 "NAVSTAR 46 (USA 145)",    "25933", "1999-055A", "October 7, 1999",   "718 11",
                                 "NAVSTAR 59 (USA 192)",    "29601", "2006-052A", "November 17, 2006", "718 12",
                                 "NAVSTAR 43 (USA 132)",    "24876", "1997-035A", "July 23, 1997",     "718 13",
                                 "NAVSTAR 49 (USA 154)",    "26605", "2000-071A", "November 10, 2000", "717.9 14",
                                 "NAVSTAR 60 (USA 196)",    "32260", "2007-047A", "October 17, 2007",  "717.9 15",
                                 "NAVSTAR 51 (USA 166)",    "27663", "2003-005A", "January 29, 2003",  "718 16",
                                 "NAVSTAR 57 (USA 183)",    "28874", "2005-038A", "September 26, 2005","718 17",
                                 "NAVSTAR 50 (USA 156)",    "26690", "2001-004A", "January 30, 2001",  "718 18",
                                 "NAVSTAR 54 (USA 177)",    "28190", "2004-009A", "March 20, 2004",    "718 19",
                                 "NAVSTAR 47 (USA 150)",    "26360", "2000-025A", "May 11, 2000",      "718 20",
                                 "NAVSTAR 52 (USA 168)",    "27704", "2003-010A", "March 31, 2003",    "718 21",
                                 "NAVSTAR 53 (USA 175)",    "28129", "2003-058A", "December 21, 2003", "718 22",
                                 "NAVSTAR 55 (USA 178)",    "28361", "2004-023A", "June 23, 2004",     "718 23",
                                 "NAVSTAR 67 (USA 239)",    "38833", "2012-053A", "October 4, 2012",   "718 24",
                                 "NAVSTAR 65 (USA 213)",    "36585", "2010-022A", "May 28, 2010",      "718 25",
                                 "NAVSTAR 26 (USA 83)",     "22014", "1992-039A", "July 7, 1992",      "718 26",
                                 "NAVSTAR 68 (USA 242)",    "39166", "2013-023A", "May 15, 2013",      "718 27",
                                 "NAVSTAR 48 (USA 151)",    "26407", "2000-040A", "July 16, 2000",     "718 28",
                                 "NAVSTAR 61 (USA 199)",    "32384", "2007-062A", "December 20, 2007", "717.9 29",
                                 "USA 248",                 "39533", "2014-008A", "February 21, 2014", "718 30",
                                 "NAVSTAR 58 (USA 190)",    "29486", "2006-042A", "September 25, 2006","718 31",
                                 "NAVSTAR 22 (USA 66)",     "20959", "1990-103A", "November 26, 1990", "717.9 32"
    };
    /**
     * Indexed from PRN 65: PRN 65 reads entries 0 to 4, and PRN 88 reads entries 115 to 119, the
     * last of the 24 rows.
     */
    String[]    glonassData   = { "COSMOS 2456 (GLONASS)", "36111", "2009-070A", "December 14, 2009","675.7 1",
                                  "COSMOS 2485 (GLONASS)", "39155", "2013-019A", "April 26, 2013",   "675.7 2",
                                  "COSMOS 2476 (GLONASS)", "37867", "2011-064A", "November 4, 2011", "675.7 3",
                                  "COSMOS 2474 (GLONASS)", "37829", "2011-055A", "October 2, 2011",  "675.7 4",
                                  "COSMOS 2458 (GLONASS)", "36113", "2009-070C", "December 14, 2009", "675.7 5",
                                  "COSMOS 2457 (GLONASS)", "36112", "2009-070B", "December 14, 2009", "675.7 6",
                                  "COSMOS 2477 (GLONASS)", "37868", "2011-064B", "November 4, 2011",  "675.7 7",
                                  "COSMOS 2475 (GLONASS)", "37869", "2011-064C", "November 4, 2011",  "675.7 8",
                                  "COSMOS 2464 (GLONASS)", "37139", "2010-041C", "September 2, 2010", "675.7 9",
                                  "COSMOS 2424 (GLONASS)", "29672", "2006-062C", "December 25, 2006", "675.7 10",
                                  "COSMOS 2436 (GLONASS)", "32395", "2007-065C", "December 25, 2007", "675.7 11",
                                  "COSMOS 2465 (GLONASS)", "37138", "2010-041B", "September 2, 2010", "675.7 12",
                                  "COSMOS 2434 (GLONASS)", "32393", "2007-065A", "December 25, 2007", "675.7 13",
                                  "COSMOS 2425 (GLONASS)", "29670", "2006-062A", "December 25, 2006", "675.7 14",
                                  "COSMOS 2426 (GLONASS)", "29671", "2006-062B", "December 25, 2006", "675.7 15",
                                  "COSMOS 2466 (GLONASS)", "37137", "2010-041A", "September 2, 2010", "675.7 16",
                                  "COSMOS 2478 (GLONASS)", "37938", "2011-071A", "November 28, 2011", "675.7 17",
                                  "COSMOS 2494 (GLONASS)", "39620", "2014-012A", "March 23, 2014",    "675.7 18",
                                  "COSMOS 2433 (GLONASS)", "32275", "2007-052A", "October 26, 2007",  "675.7 19",
                                  "COSMOS 2432 (GLONASS)", "32276", "2007-052B", "October 26, 2007",  "675.7 20",
                                  "COSMOS 2500 (GLONASS)", "40001", "2014-032A", "June 14, 2014",     "675.7 21",
                                  "COSMOS 2459 (GLONASS)", "36400", "2010-007A", "March 1, 2010",     "675.7 22",
                                  "COSMOS 2460 (GLONASS)", "36402", "2010-007C", "March 1, 2010",     "675.7 23",
                                  "COSMOS 2461 (GLONASS)", "36401", "2010-007B", "March 1, 2010",     "675.7 24"
    };
    /**
     * Indexed from PRN 200 with a placeholder as its first row, so PRN 200 shows the placeholder
     * name and PRN 201 the first COMPASS row; PRN 214 reads the fifteenth and last row, entries 70
     * to 74.
     */
    String[]    beidouData    = { "XXX XXXX (BEIDOU)",  "???",     "????-????", "XXX X, XXXX",      "??? 0",
                                  "COMPASS G1 (BEIDOU)",    "36287", "2010-001A", "January 16, 2010", "1436 1",
                                  "COMPASS G6 (BEIDOU)",    "38953", "2012-059A", "October 25, 2012", "1436.1 2",
                                  "COMPASS G3 (BEIDOU)",    "36590", "2010-024A", "June 2, 2010",     "1436.2 3",
                                  "COMPASS G4 (BEIDOU)",    "37210", "2010-057A", "October 31, 2010", "1436.2 4",
                                  "COMPASS G5 (BEIDOU)",    "38091", "2012-008A", "February 24, 2012","1436 5",
                                  "COMPASS IGSO-1 (BEIDOU)", "36828", "2010-036A", "July 31, 2010",   "1436.3 6",
                                  "COMPASS IGSO-2 (BEIDOU)", "37256", "2010-068A", "December 17, 2010","1436.2 7",
                                  "COMPASS IGSO-3 (BEIDOU)", "37384", "2011-013A", "April 9, 2011",    "1436 8",
                                  "COMPASS IGSO-4 (BEIDOU)", "37763", "2011-038A", "July 26, 2011",    "1435.8 9",
                                  "COMPASS IGSO-5 (BEIDOU)", "37948", "2011-073A", "December 1, 2011", "1436 10",
                                  "COMPASS-M3 (BEIDOU)",     "38250", "2012-018A", "April 29, 2012",   "773.2 11",
                                  "COMPASS-M4 (BEIDOU)",     "38251", "2012-018B", "April 29, 2012",   "773.2 12",
                                  "COMPASS-M5 (BEIDOU)",     "38774", "2012-050A", "September 18, 2012", "773.2 13",
                                  "COMPASS-M6 (BEIDOU)",     "38775", "2012-050B", "September 18, 2012", "773.2 14"
    };
    /**
     * These fallback rows are used when a PRN lies inside a constellation's range but beyond its
     * table; getView reads only entries 0 and 3 of each.
     */
    String[]    navstarPlaceholder  = {"NAVSTAR XXXX (USA XX)","???",     "????-????", "XXX X, XXXX",      "??? 0"  };
    String[]    glonassPlaceholder  = { "COSMOS XXXX (GLONASS)", "???", "????-????", "XXX X, XXXX", "??? 0"};
    String[]    beidouPlaceholder   = { "XXX XXXX (BEIDOU)",  "???",     "????-????", "XXX X, XXXX", "??? 0"};
    String[]    unknownPlaceholder  = { "XXXX (????)",  "???",     "????-????", "XXX X, XXXX", "??? 0"};

    // ----------------------
    //  Bitmaps
    // ----------------------

    Bitmap                      gpsFlag         =   null;
    /**
     * The flag bitmaps are decoded once in the constructor and shared by every row; unknownFlag is
     * also each row's default before the PRN checks.
     */
    Bitmap                      glonassFlag     =   null;
    Bitmap                      beidouFlag      =   null;
    Bitmap                      unknownFlag     =   null;

    // ----------------------
    //  VARIABLES
    // ----------------------

    private Context             context;
    /**
     * This is the same list object the caller passed in, not a copy; getCount and getView read it
     * directly, so the caller's changes show up once the list is redrawn.
     */
    ArrayList<GpsSatelliteInfo> satellites;

    // ----------------------
    //  C-TOR / SET / GET
    // ----------------------

    public
    SatelliteListAdapter(LayoutInflater inflater, Context context, int textViewResourceId, ArrayList<GpsSatelliteInfo> satellites)
    {
        // The superclass receives the same list, while the overrides below read the field
        // directly.
        super(context, textViewResourceId, satellites);
        this.context    =   context;
        this.satellites =   satellites;

        // Decoding happens once per adapter rather than per row, so getView only assigns bitmaps
        // that already exist.
        gpsFlag         =   BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_flag,       null);
        glonassFlag     =   BitmapFactory.decodeResource(context.getResources(), R.drawable.glonass_flag,   null);
        beidouFlag      =   BitmapFactory.decodeResource(context.getResources(), R.drawable.beidou_flag,    null);
        unknownFlag     =   BitmapFactory.decodeResource(context.getResources(), R.drawable.unknown_flag,   null);
    }

    // ----------------------
    //  getCount
    // ----------------------

    @Override
    public
    int getCount()
    {
        // The row count follows the list size at each call, so an empty list gives an empty
        // ListView.
        return satellites.size();
    }

    // ----------------------
    //  getItem
    // ----------------------

    @Override
    public
    Object getItem(int position)
    {
        // Returns the GpsSatelliteInfo at the position; a position outside the list throws
        // IndexOutOfBoundsException from ArrayList.get.
        return getSatellite(position);
    }

    // ----------------------
    //  getSatellite
    // ----------------------

    public
    GpsSatelliteInfo getSatellite(int position)
    {
        // getItem delegates here; this typed form spares callers the cast from Object.
        return satellites.get(position);
    }

    // ----------------------
    //  getItemId
    // ----------------------

    @Override
    public
    long getItemId(int position)
    {
        // Row ids are positions, not PRNs, so the same satellite can get a different id after the
        // list is cleared and refilled in another order.
        return position;
    }

    // ----------------------
    //  getView
    // ----------------------

    @Override
    public
    View getView(final int position, View convertView, ViewGroup parent)
    {
        View                view;
        ImageView           flagImage;
        TextView            title;
        TextView            launchDate;
        TextView            fixText;
        LayoutInflater      inflater;

        // ---------
        // Recycle view if possible or inflate another one.
        // ---------

        view    =   convertView;

        // A recycled row is reused as is; every text and image below is reassigned on each call,
        // so nothing from the row's previous satellite survives.
        if (view == null)
        {
            // Inflation happens only when the ListView has no scrapped row to pass back as
            // convertView.
            inflater    =   (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view        =   inflater.inflate(R.layout.list_row, null);
        }

        // set typeface
        SAActivity.loadTypeface(this.context);

        // ---------
        // Set the image view.
        // ---------

        flagImage       =   (ImageView) view.  findViewById(R.id.list_image);
        title           =   (TextView)  view.  findViewById(R.id.title);
        title.          setTypeface (SAActivity.typeface);
        launchDate      =   (TextView)  view.  findViewById(R.id.artist);
        launchDate.     setTypeface (SAActivity.typeface);
        fixText         =   (TextView)  view.  findViewById(R.id.duration);
        fixText.        setTypeface (SAActivity.typeface);

        // The flag is the value stored in GpsSatelliteInfo, so it reflects the satellite's state
        // when the entry was added, not a live reading.
        if (satellites.get(position).usedInFix == true)
        fixText.        setText     ("Fix");
        else
        fixText.        setText     ("---");

        // The unknown flag is set first so that PRNs outside every range below keep it; each
        // matching branch then overrides it.
        flagImage.      setImageBitmap(unknownFlag);

        // The GPS flag covers PRNs 1 to 64, but only PRNs 1 to 32 have table rows, so 33 to 64
        // keep the GPS flag with placeholder text.
        if (satellites.get(position).prn >= 1 && satellites.get(position).prn < 65)
        {
            flagImage.setImageBitmap(gpsFlag);
            // 32 is the last PRN with a row in gpsData, whose 32 rows span indices 0 to 159.
            if (satellites.get(position).prn <= 32)
            {
                // With five strings per satellite, PRN 7 gives index (7-1)*5 = 30 for the name and
                // 33 for the launch date.
                title.      setText (gpsData[ (satellites.get(position).prn-1)*5 + 0 ]);
                launchDate. setText (gpsData[ (satellites.get(position).prn-1)*5 + 3 ]);
            }
            else
            {
                title.      setText (navstarPlaceholder[0]);
                launchDate. setText (navstarPlaceholder[3]);
            }
        }
        else if (satellites.get(position).prn >= 65 && satellites.get(position).prn < 97)
        {
            // The GLONASS flag covers PRNs 65 to 96, although glonassData has rows only for 65 to
            // 88.
            flagImage.setImageBitmap(glonassFlag);
            // PRN 70 gives (70-65)*5 = 25 for the name and 28 for the launch date; PRN 90 fails
            // this test and shows the placeholder.
            if (satellites.get(position).prn <= 88)
            {
                title.      setText (glonassData[ (satellites.get(position).prn-65)*5 + 0 ]);
                launchDate. setText (glonassData[ (satellites.get(position).prn-65)*5 + 3 ]);
            }
            else
            {
                title.      setText (glonassPlaceholder[0]);
                launchDate. setText (glonassPlaceholder[3]);
            }
        }
        else if (satellites.get(position).prn   >= 200 && satellites.get(position).prn <= 235)
        {
            // The BeiDou flag covers PRNs 200 to 235 inclusive, with table rows only up to 214.
            flagImage.setImageBitmap(beidouFlag);
            if (satellites.get(position).prn <= 214)
            {
                // PRN 203 gives (203-200)*5 = 15 for the name and 18 for the launch date.
                title.      setText (beidouData[ (satellites.get(position).prn-200)*5 + 0 ]);
                launchDate. setText (beidouData[ (satellites.get(position).prn-200)*5 + 3 ]);
            }
            else
            {
                title.      setText (beidouPlaceholder[0]);
                launchDate. setText (beidouPlaceholder[3]);
            }
        }
        else
        {
            // Any other PRN, including 0, negatives, 97 to 199 and anything above 235, shows the
            // unknown placeholder and keeps the unknown flag set earlier.
            title.          setText (unknownPlaceholder[0]);
            launchDate.     setText (unknownPlaceholder[3]);
        }

        return view;
    }
}    // SatelliteListAdapter
