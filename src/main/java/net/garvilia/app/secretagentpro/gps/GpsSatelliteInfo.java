/*
 * Holds a satellite's PRN and whether it was used in the fix; the no-argument form leaves PRN -1,
 * which the list adapter shows as unknown.
 */
package net.garvilia.app.secretagentpro.gps;

public class GpsSatelliteInfo
{
    public int      prn         =   -1;
    public boolean  usedInFix   =   false;

    public
    GpsSatelliteInfo()
    {
        prn        =   -1;
        usedInFix  =   false;
    }

    public
    GpsSatelliteInfo(int satPRN, boolean isFixed)
    {
        prn        =   satPRN;
        usedInFix  =   isFixed;
    }
}
