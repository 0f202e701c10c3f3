package edu.belsavel.msa.model;

import java.awt.geom.Point2D;

/**
 * A point of the NIRSpec MSA drawn as a shutter: its name, the centre of its shutter (an offset
 * in arcseconds) and whether it holds the target rather than background.
 */
public class MsaPointInfo {

    public final Point2D.Double fShutterCenter;
    public final boolean fIsTarget;
    private final String fName;

    public MsaPointInfo(String iName, Point2D.Double iShutterCenter, boolean iIsTarget) {
        fName = iName;
        fShutterCenter = iShutterCenter;
        fIsTarget = iIsTarget;
    }

    public String getName() {
        return fName;
    }
}
