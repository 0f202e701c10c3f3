/*
 * Immutable pair of a wavelength value, which may be null, and the name of the range it belongs
 * to.
 */
package edu.belsavel.libmpt.catalogs;

public final class MsaWavelengthPoint {
    private final String fRange;
    private final Double fValue;

    public MsaWavelengthPoint(Double iValue, String iRange) {
        fRange = iRange;
        fValue = iValue;
    }

    public String getRange() {
        return fRange;
    }

    public Double getValue() {
        return fValue;
    }
}
