package edu.belsavel.fov.stc;

import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * A shape on the sky written as an STC-S region in ICRS, e.g.
 * "POLYGON ICRS 10.1 -20.2 10.2 -20.2 10.2 -20.1".
 */
public class STCShape {

    private final String fType;
    private final Coords[] fCoords;

    /**
     * A shape of the STC-S type iType (e.g. "POLYGON") through the given vertices.
     */
    public STCShape(String iType, Coords[] iCoords) {
        fType = iType;
        fCoords = iCoords;
    }

    public Coords[] getCoords() {
        return fCoords;
    }

    /**
     * The first letter of the type, e.g. "P" for a polygon.
     */
    public String getShortType() {
        return fType.substring(0, 1);
    }

    /**
     * The shape as STC-S text; positions in decimal degrees.
     */
    public String getSTCString() {
        StringBuilder lBuilder = new StringBuilder(fType).append(" ICRS");
        for (Coords lCoords : fCoords) {
            lBuilder.append(String.format(Locale.US, " %.8f %.8f", lCoords.ra().inDegrees(), lCoords.dec().inDegrees()));
        }
        return lBuilder.toString();
    }

    /**
     * The shapes one after another, as one region; "" for none.
     */
    public static String getCompoundSTCString(List<STCShape> iShapes) {
        return iShapes.stream().map(STCShape::getSTCString).collect(Collectors.joining(" "));
    }
}
