package gov.nasa.gsfc.sea.science;

import java.util.Vector;

/**
 * The apertures of one observatory's focal plane, each belonging to an instrument (its group).
 */
public class FocalPlane {

    private final String fName;
    private final Vector<Aperture> fApertures = new Vector<>();

    public FocalPlane(String iName) {
        fName = iName;
    }

    public String getName() {
        return fName;
    }

    public Vector<Aperture> getApertures() {
        return fApertures;
    }

    public void addAperture(Aperture iAperture) {
        fApertures.add(iAperture);
    }

    /**
     * The instruments, in the order their first aperture was added.
     */
    public Vector<String> getGroups() {
        Vector<String> lGroups = new Vector<>();
        for (Aperture lAperture : fApertures) {
            if (!lGroups.contains(lAperture.getGroup())) {
                lGroups.add(lAperture.getGroup());
            }
        }
        return lGroups;
    }

    @Override
    public String toString() {
        return fName;
    }
}
