/*
 * Holds one observed aperture as immutable values: data set name, RA, declination, V3 angle,
 * instrument, preview flag, observatory and aperture name. The shorter constructors all delegate
 * to the full one, and the class offers getters, a shallow clone and a field-by-field comparison.
 */
package edu.belsavel.toolinterface;

public class ObservedAperture implements Cloneable{
    private String dataSetName;
    private double ra;
    private double declination;
    private double v3Angle;
    private String instrument;
    private boolean hasPreview;
    private String observatory;
    private String apertureName;
    /**
     * Only this initializer sets the flag, so every instance reports true.
     */
    private boolean fixedAperture = true;

    public ObservedAperture(String dataSetName, double ra, double dec,
             double v3, String instrument, boolean hasPreview,
            String observatory, String apertureName) {
        this.dataSetName = dataSetName;
        this.ra = ra;
        this.declination = dec;
        this.v3Angle = v3;
        this.instrument = instrument;
        this.hasPreview = hasPreview;
        this.observatory = observatory;
        this.apertureName = apertureName;
    }

    public ObservedAperture(String dataSetName, double ra, double dec,
                double v3, String instrument,
                String observatory) {
        // Unsupplied strings become null and hasPreview becomes false; the three-argument and
        // no-argument forms also zero the V3 angle.
        this(dataSetName, ra, dec, v3, instrument, false,
            observatory, null);
    }

    public ObservedAperture(String dataSetName, double ra, double dec) {
        this(dataSetName, ra, dec, 0, null, false,
            null, null);
    }

    public ObservedAperture() {
        this(null, 0, 0, 0, null, false,
            null, null);
    }

    public double getRA() {
        return ra;
    }

    public double getDeclination() {
        return declination;
    }

    public double getV3Angle() {
        return v3Angle;
    }

    public String getInstrument() {
        return instrument;
    }

    public boolean getHasPreview() {
        return hasPreview;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public String getObservatory() {
        return observatory;
    }

    public String getApertureName() {
        return apertureName;
    }

    public boolean isFixedAperture() {
        return fixedAperture;
    }

    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the String fields are shared with the
            // original.
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }
 
    /**
     * Compares observatory, instrument and aperture name, then the three angles, but ignores the
     * data set name and preview flag. A non-ObservedAperture argument throws ClassCastException,
     * and a null string on this object throws NullPointerException.
     */
    public boolean equal(Object o) {
        ObservedAperture oa = (ObservedAperture) o;
        boolean b;
        b = observatory.equals(oa.getObservatory());
        if (!b) return b;
        b = instrument.equals(oa.getInstrument());
        if (!b) return b;
        b = apertureName.equals(oa.getApertureName());
        if (!b) return b;
        // Values must match exactly: 10.0 against 10.0000001 gives a non-zero difference and
        // returns false, and a NaN difference also returns false.
        double v = (oa.getRA() - ra);
        if (v != 0) return false;
        v = (oa.getDeclination() - declination);
        if (v != 0) return false;
        v = (oa.getV3Angle() - v3Angle);
        if (v != 0) return false;
        return true;
    }
}
