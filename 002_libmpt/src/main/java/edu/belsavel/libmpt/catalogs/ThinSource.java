/*
 * Minimal Source that holds only an id and a position; every other property returns a fixed value
 * such as zero weight, zero stellarity or null wavelength lists.
 */
package edu.belsavel.libmpt.catalogs;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.List;

public class ThinSource implements Source {

    private final int fId;
    private final Coords fCoords;

    /**
     * Takes RA and Dec in degrees, unlike MsaCoords, which works in arcseconds.
     */
    public ThinSource(int id, double ra, double dec) {
        fId = id;
        fCoords = new Coords(Angle.degrees(ra), Angle.degrees(dec));
    }

    public ThinSource(int id, Coords coords) {
        fId = id;
        fCoords = coords;
    }

    @Override
    public int getId() {
        return fId;
    }

    @Override
    public Coords position() {
        return fCoords;
    }

    @Override
    public String getName() { return fCoords.getCoordinateString(); }

    @Override
    public MsaCoords getCoords() {
        // Converted to arcseconds on every call rather than stored.
        return MsaCoords.fromCoords(fCoords);
    }

    @Override
    public long getWeight() {
        return 0;
    }

    @Override
    public boolean isReferenceStar() {
        return false;
    }

    @Override
    public Double getStellarity() {
        return 0.0;
    }

    @Override
    public List<MsaWavelengthPoint> getWavelengthStartPoints() {return null; }

    @Override
    public List<MsaWavelengthPoint> getWavelengthEndPoints() {return null; }


    /**
     * Prints the id and both angles in degrees, e.g. #7: (10.5, -3.25).
     */
    @Override
    public String toString() {
        return String.format("#%s: (%s, %s)", getId(), fCoords.ra().inDegrees(), fCoords.dec().inDegrees());
    }
}
