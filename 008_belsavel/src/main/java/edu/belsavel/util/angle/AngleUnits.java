package edu.belsavel.util.angle;

/**
 * The units an Angle value is held in. Each unit's string form ("Degrees", "Arcmin", "Arcsec",
 * "Radians") is the one written after a value in proposal files, e.g. "12.5 Arcsec".
 */
public enum AngleUnits {
    DEGREES("Degrees", 3600.0),
    ARCMINS("Arcmin", 60.0),
    ARCSECS("Arcsec", 1.0),
    RADIANS("Radians", 648000.0 / Math.PI);

    private final String fLabel;
    private final double fArcsecsPerUnit;

    AngleUnits(String iLabel, double iArcsecsPerUnit) {
        fLabel = iLabel;
        fArcsecsPerUnit = iArcsecsPerUnit;
    }

    /**
     * Converts a value held in these units into the given units.
     */
    double convert(double iValue, AngleUnits iTo) {
        return (this == iTo) ? iValue : iValue * fArcsecsPerUnit / iTo.fArcsecsPerUnit;
    }

    /**
     * The value followed by this unit's string form, e.g. "30 Arcsec", as angle fields read it.
     */
    public String convertToStringWithValue(String iValue) {
        return iValue + " " + fLabel;
    }

    /**
     * Accepts the string form or the constant name, ignoring case and surrounding blanks. Anything
     * else, null included, gives null.
     */
    public static AngleUnits stringToValue(String iUnits) {
        if (iUnits != null) {
            String lUnits = iUnits.trim();
            for (AngleUnits lUnit : values()) {
                if (lUnit.fLabel.equalsIgnoreCase(lUnits) || lUnit.name().equalsIgnoreCase(lUnits)) {
                    return lUnit;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return fLabel;
    }
}
