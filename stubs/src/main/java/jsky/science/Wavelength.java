// Stand-in for the JSky science object model (jsky.science), which no registry serves: a
// wavelength. Values without a unit are in Angstroms.
package jsky.science;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public final class Wavelength implements Serializable, Comparable<Wavelength> {
    private static final long serialVersionUID = 1L;

    public static final String ANGSTROM = "Angstrom";
    public static final String NANOMETER = "nanometer";
    public static final Unit UNIT_ANGSTROM = new Unit(ANGSTROM);

    /** Angstroms per unit, by lower-case unit name. */
    private static final Map<String, Double> ANGSTROMS_PER_UNIT = Map.ofEntries(
            Map.entry("angstrom", 1.0), Map.entry("angstroms", 1.0), Map.entry("a", 1.0),
            Map.entry("nanometer", 10.0), Map.entry("nanometers", 10.0), Map.entry("nm", 10.0),
            Map.entry("micron", 1e4), Map.entry("microns", 1e4), Map.entry("micrometer", 1e4), Map.entry("um", 1e4),
            Map.entry("millimeter", 1e7), Map.entry("mm", 1e7),
            Map.entry("centimeter", 1e8), Map.entry("cm", 1e8),
            Map.entry("meter", 1e10), Map.entry("meters", 1e10), Map.entry("m", 1e10));

    private final double fAngstroms;

    public Wavelength(double iAngstroms) {
        fAngstroms = iAngstroms;
    }

    /**
     * @throws IllegalArgumentException for an unknown unit
     */
    public Wavelength(double iValue, String iUnit) {
        fAngstroms = iValue * angstromsPer(iUnit);
    }

    /** The value in Angstroms. */
    public double getValue() {
        return fAngstroms;
    }

    /**
     * @throws IllegalArgumentException for an unknown unit
     */
    public double getValue(String iUnit) {
        return fAngstroms / angstromsPer(iUnit);
    }

    private static double angstromsPer(String iUnit) {
        final Double lFactor = iUnit == null ? null : ANGSTROMS_PER_UNIT.get(iUnit.trim().toLowerCase(Locale.ROOT));
        if (lFactor == null) {
            throw new IllegalArgumentException("Unknown wavelength unit: " + iUnit);
        }
        return lFactor;
    }

    @Override
    public int compareTo(Wavelength iOther) {
        return Double.compare(fAngstroms, iOther.fAngstroms);
    }

    @Override
    public boolean equals(Object iOther) {
        return iOther instanceof Wavelength lOther && Double.compare(fAngstroms, lOther.fAngstroms) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(fAngstroms);
    }

    @Override
    public String toString() {
        return fAngstroms + " " + ANGSTROM;
    }
}
