/*
 * Holds a guide star's ID and its RA and Dec in degrees, plus four optional magnitudes. Every
 * field is final and set once by a constructor. toString returns only the ID.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

public final class GuideStar implements Source
{
    public static final String ID = "ID";
    public static final String RA = "RA";
    public static final String DEC = "Dec";

    private final String fID;
    private final double fRA;
    private final double fDec;
    private final double bMag;
    private final double jMag;
    private final double fMag;
    private final double vMag;

    public GuideStar(String iID, double iRA, double iDec)
    {
        fID = iID;
        fRA = iRA;
        fDec = iDec;
        // Magnitudes are NaN when they are not supplied. The boxed getters therefore return Double
        // NaN, never null.
        bMag = Double.NaN;
        jMag = Double.NaN;
        fMag = Double.NaN;
        vMag = Double.NaN;
    }
    
    public GuideStar(String iID, double iRA, double iDec, double iBmag, double iJmag, double iFmag, double iVmag)
    {
        fID = iID;
        fRA = iRA;
        fDec = iDec;
        bMag = iBmag;
        jMag = iJmag;
        fMag = iFmag;
        vMag = iVmag;
    }

    @Override
    public String toString()
    {
        return (fID);
    }

    public Coords getCoordinates()
    {
        // Both stored doubles are read as degrees when the coordinates are built.
        return new Coords(Angle.degrees(fRA), Angle.degrees(fDec));
    }

    public Double getBmag()
    {
        return bMag;
    }

    public Double getJmag()
    {
        return jMag;
    }

    public Double getFmag()
    {
        return fMag;
    }

    public Double getVmag()
    {
        return vMag;
    }   
}
