/*
 * Immutable magnitude value tagged with a unit: the brightness comparisons refuse mixed units,
 * while compareTo looks only at the number. makeString and makeFromString round-trip it as
 * "value/unit", so "21.5/mag" parses to 21.5 with unit "mag".
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;

public final class MsaMagnitude implements Comparable<MsaMagnitude> {

    public static final Function<MsaMagnitude, MsaMagnitudeUnit> CONVERT_TO_UNITS = new Function<MsaMagnitude, MsaMagnitudeUnit>() {
        @Override
        public MsaMagnitudeUnit apply(MsaMagnitude from) {
            return from.getUnits();
        }
    };

    private final MsaMagnitudeUnit fUnits;
    private final BigDecimal fMagnitude;

    public static boolean canCompare(MsaMagnitude iMag1, MsaMagnitude iMag2) {
        return iMag1.getUnits().equals(iMag2.getUnits());
    }

    public MsaMagnitude(double iMagnitude, MsaMagnitudeUnit iUnits) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 is stored with many more
        // digits than written.
        this(new BigDecimal(iMagnitude), iUnits);
    }

    public MsaMagnitude(BigDecimal iMagnitude, MsaMagnitudeUnit iUnits) {
        // A null magnitude is stored as zero; a null unit throws NullPointerException.
        fMagnitude = (iMagnitude == null) ? new BigDecimal(0) : iMagnitude;
        fUnits = Preconditions.checkNotNull(iUnits);
    }

    /**
     * Fainter means a numerically larger value, so 22 is fainter than 20; mixed units throw
     * IllegalArgumentException.
     */
    public boolean isFainterThan(MsaMagnitude iMag) {
        Preconditions.checkArgument(canCompare(this, iMag), "Can't compare different units. Were " + iMag + ", " + this);
        return this.getMagnitude().compareTo(iMag.getMagnitude()) > 0;
    }

    public boolean isBrighterThan(MsaMagnitude iMag) {
        Preconditions.checkArgument(canCompare(this, iMag), "Can't compare different units. Were " + iMag + ", " + this);
        return this.getMagnitude().compareTo(iMag.getMagnitude()) < 0;
    }

    public MsaMagnitudeUnit getUnits() {
        return fUnits;
    }

    public BigDecimal getMagnitude() {
        return fMagnitude;
    }

    @Override
    public String toString() {
        return fMagnitude + " " + fUnits;
    }

    public String makeString() {
        return fMagnitude + "/" + fUnits;
    }

    public static MsaMagnitude makeFromString(String input) {
        String[] lParts = input.split("/");
        // Checked only when assertions are enabled; otherwise a string without "/" fails on
        // lParts[1], and any extra parts are ignored.
        assert (lParts.length == 2);
        return new MsaMagnitude(new BigDecimal(lParts[0]), new MsaMagnitudeUnit(lParts[1]));
    }

    @Override
    public int compareTo(MsaMagnitude o) {
        // Compares numbers only, so magnitudes in different units are ordered without the unit
        // check.
        return getMagnitude().compareTo(o.getMagnitude());
    }
}
