package edu.belsavel.util.coords;

import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A position on a sphere: right ascension and declination on the sky, or V2 and V3 in the
 * telescope frame, or any longitude and latitude. The two angles are kept as given. Sexagesimal
 * text is read and written here: right ascension in hours, minutes and seconds of time,
 * declination in degrees, arcminutes and arcseconds.
 */
public class Coords implements Serializable {
    private static final long serialVersionUID = 1L;

    /** How the fields of sexagesimal text are separated. */
    public enum SeparatorStyle {
        /** "12 34 56.789 +12 34 56.78" */
        SPACE,
        /** "12:34:56.789 +12:34:56.78" */
        COLON,
        /** "12h34m56.789s +12d34m56.78s" */
        LETTER
    }

    public static final SeparatorStyle SPACE_SEPARATOR_STYLE = SeparatorStyle.SPACE;
    public static final SeparatorStyle COLON_SEPARATOR_STYLE = SeparatorStyle.COLON;
    public static final SeparatorStyle LETTER_SEPARATOR_STYLE = SeparatorStyle.LETTER;

    public static final Coords ZERO = new Coords();

    /** Decimals of the seconds when no precision is given. */
    private static final int DEFAULT_RA_PRECISION = 3;
    private static final int DEFAULT_DEC_PRECISION = 2;

    private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    private static final String FIELD = "(\\d+\\.?\\d*|\\.\\d+)";
    private static final Pattern RA_LETTERS = Pattern.compile(
            "([+-]?" + FIELD + ")\\s*h(?:\\s*" + FIELD + "\\s*m(?:\\s*" + FIELD + "\\s*s?)?)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DEC_LETTERS = Pattern.compile(
            "([+-]?" + FIELD + ")\\s*[d\u00b0](?:\\s*" + FIELD + "\\s*[m'](?:\\s*" + FIELD + "\\s*[s\"]?)?)?", Pattern.CASE_INSENSITIVE);

    private final Angle fRa;
    private final Angle fDec;

    public Coords(Angle iRa, Angle iDec) {
        fRa = Objects.requireNonNull(iRa, "first coordinate");
        fDec = Objects.requireNonNull(iDec, "second coordinate");
    }

    /** The origin, (0, 0). */
    public Coords() {
        this(Angle.ZERO, Angle.ZERO);
    }

    public Angle ra() {
        return fRa;
    }

    public Angle dec() {
        return fDec;
    }

    public Angle v2() {
        return fRa;
    }

    public Angle v3() {
        return fDec;
    }

    public Angle lon() {
        return fRa;
    }

    public Angle lat() {
        return fDec;
    }

    public Point2D.Double asArcsecPoint() {
        return new Point2D.Double(fRa.inArcsecs(), fDec.inArcsecs());
    }

    public Point2D.Double asDegreesPoint() {
        return new Point2D.Double(fRa.inDegrees(), fDec.inDegrees());
    }

    // ------------------------------------------------------------------------------------------
    // Spherical geometry

    /**
     * The great-circle distance to the other position, in degrees.
     */
    public Angle distanceTo(Coords iOther) {
        double lRa1 = fRa.inRadians();
        double lDec1 = fDec.inRadians();
        double lRa2 = iOther.fRa.inRadians();
        double lDec2 = iOther.fDec.inRadians();
        double lDeltaRa = lRa2 - lRa1;
        // Vincenty's form stays accurate for small and for nearly opposite separations.
        double lX = Math.cos(lDec2) * Math.sin(lDeltaRa);
        double lY = Math.cos(lDec1) * Math.sin(lDec2) - Math.sin(lDec1) * Math.cos(lDec2) * Math.cos(lDeltaRa);
        double lZ = Math.sin(lDec1) * Math.sin(lDec2) + Math.cos(lDec1) * Math.cos(lDec2) * Math.cos(lDeltaRa);
        return Angle.degrees(Math.toDegrees(Math.atan2(Math.hypot(lX, lY), lZ)));
    }

    /**
     * The position angle of the other position seen from this one: 0 towards increasing
     * declination (north, or +V3), 90 degrees towards increasing right ascension (east, or +V2),
     * from 0 to 360 degrees. A position gives 0 for itself.
     */
    public Angle angleTo(Coords iOther) {
        double lDec1 = fDec.inRadians();
        double lDec2 = iOther.fDec.inRadians();
        double lDeltaRa = iOther.fRa.inRadians() - fRa.inRadians();
        double lEast = Math.cos(lDec2) * Math.sin(lDeltaRa);
        double lNorth = Math.cos(lDec1) * Math.sin(lDec2) - Math.sin(lDec1) * Math.cos(lDec2) * Math.cos(lDeltaRa);
        return Angle.degrees(Math.toDegrees(Math.atan2(lEast, lNorth))).normalizedNonnegative();
    }

    /**
     * The position reached by going the given distance along a great circle that leaves this one
     * at the given position angle (see angleTo). Angles are in degrees.
     */
    public Coords add(Angle iDistance, Angle iBearing) {
        double lRa = fRa.inRadians();
        double lDec = fDec.inRadians();
        double lDistance = iDistance.inRadians();
        double lBearing = iBearing.inRadians();
        double lSinDec = Math.sin(lDec) * Math.cos(lDistance) + Math.cos(lDec) * Math.sin(lDistance) * Math.cos(lBearing);
        double lEndDec = Math.asin(Math.max(-1.0, Math.min(1.0, lSinDec)));
        double lEndRa = lRa + Math.atan2(Math.sin(lBearing) * Math.sin(lDistance) * Math.cos(lDec),
                Math.cos(lDistance) - Math.sin(lDec) * lSinDec);
        return new Coords(Angle.degrees(Math.toDegrees(lEndRa)).normalizedNonnegative(), Angle.degrees(Math.toDegrees(lEndDec)));
    }

    /**
     * This position with the offset added to each coordinate.
     */
    public Coords addOffset(CoordinatesOffset iOffset) {
        return new Coords(fRa.plus(Angle.degrees(iOffset.getRa())), fDec.plus(Angle.degrees(iOffset.getDec())));
    }

    /**
     * The coordinate differences from the other position to this one, which added to the other
     * position give this one back.
     */
    public CoordinatesOffset subtract(Coords iOther) {
        return new CoordinatesOffset(fRa.inDegrees() - iOther.fRa.inDegrees(), fDec.inDegrees() - iOther.fDec.inDegrees());
    }

    /**
     * The offset from the second position to the first, both given as text that valueOf reads.
     * The right ascension difference is taken the short way round, from -180 to 180 degrees.
     */
    public static CoordinatesOffset coordinatesOffsetBetween(String iPosition, String iFromPosition) {
        Coords lPosition = valueOf(iPosition);
        Coords lFrom = valueOf(iFromPosition);
        double lRaDifference = lPosition.fRa.minus(lFrom.fRa).normalizedToPlusMinus180().inDegrees();
        return new CoordinatesOffset(lRaDifference, lPosition.fDec.inDegrees() - lFrom.fDec.inDegrees());
    }

    // ------------------------------------------------------------------------------------------
    // Text

    public static Coords valueOf(SeparatorStyle iStyle, String iRa, String iDec) {
        return new Coords(raFromString(iStyle, iRa), decFromString(iStyle, iDec));
    }

    /**
     * Reads a position written as right ascension then declination, each either in decimal
     * degrees or sexagesimal in any separator style, e.g. "12 34 56.7 -01 02 03",
     * "12:34:56.7 -01:02:03", "12h34m56.7s -1d02m03s" or "188.7363 -1.0342". Text that can't be
     * read throws NumberFormatException.
     */
    public static Coords valueOf(String iPosition) {
        if (iPosition == null) {
            throw new NumberFormatException("No position given");
        }
        List<String> lTokens = new ArrayList<>(Arrays.asList(iPosition.trim().split("[\\s,]+")));
        lTokens.removeIf(String::isEmpty);
        int lDecStart = -1;
        for (int lIndex = 1; lIndex < lTokens.size() && lDecStart < 0; lIndex++) {
            if (lTokens.get(lIndex).startsWith("+") || lTokens.get(lIndex).startsWith("-")) {
                lDecStart = lIndex;
            }
        }
        if (lDecStart < 0 && lTokens.size() % 2 == 0) {
            lDecStart = lTokens.size() / 2;
        }
        if (lDecStart < 1) {
            throw new NumberFormatException("Cannot read a position from \"" + iPosition + "\"");
        }
        String lRa = String.join(" ", lTokens.subList(0, lDecStart));
        String lDec = String.join(" ", lTokens.subList(lDecStart, lTokens.size()));
        return new Coords(raFromString(styleOf(lRa), lRa), decFromString(styleOf(lDec), lDec));
    }

    private static SeparatorStyle styleOf(String iText) {
        if (iText.contains(":")) {
            return SeparatorStyle.COLON;
        }
        return iText.matches(".*[a-zA-Z\u00b0'\"].*") && !DECIMAL.matcher(iText).matches() ? SeparatorStyle.LETTER : SeparatorStyle.SPACE;
    }

    /**
     * Reads a right ascension: hours, minutes and seconds of time separated in the given style
     * (trailing fields may be left out), or a lone decimal number of degrees. Text in another style,
     * or out of range, throws NumberFormatException.
     */
    public static Angle raFromString(SeparatorStyle iStyle, String iRa) {
        double[] lFields = readFields(iStyle, iRa, RA_LETTERS, "right ascension");
        if (lFields.length == 1) {
            return Angle.degrees(lFields[0]);
        }
        if (lFields[0] < 0 || lFields[0] >= 24 || isNegative(iRa)) {
            throw new NumberFormatException("Right ascension hours must be from 0 to 24: \"" + iRa + "\"");
        }
        return Angle.degrees(15.0 * (lFields[0] + lFields[1] / 60.0 + lFields[2] / 3600.0));
    }

    /**
     * Reads a declination: degrees, arcminutes and arcseconds separated in the given style
     * (trailing fields may be left out), or a lone decimal number of degrees. A leading minus sign
     * applies to the whole value. Text in another style, or beyond the poles, throws
     * NumberFormatException.
     */
    public static Angle decFromString(SeparatorStyle iStyle, String iDec) {
        double[] lFields = readFields(iStyle, iDec, DEC_LETTERS, "declination");
        double lDegrees = (lFields.length == 1) ? Math.abs(lFields[0]) : Math.abs(lFields[0]) + lFields[1] / 60.0 + lFields[2] / 3600.0;
        if (lDegrees > 90.0) {
            throw new NumberFormatException("Declination must be from -90 to +90 degrees: \"" + iDec + "\"");
        }
        return Angle.degrees(isNegative(iDec) ? -lDegrees : lDegrees);
    }

    private static boolean isNegative(String iText) {
        return iText.trim().startsWith("-");
    }

    /**
     * The three sexagesimal fields, missing ones 0; or a single element for a lone decimal number.
     * Minutes and seconds must be from 0 to 60, and only the first field may carry a sign.
     */
    private static double[] readFields(SeparatorStyle iStyle, String iText, Pattern iLetters, String iWhat) {
        if (iText == null || iText.isBlank()) {
            throw new NumberFormatException("No " + iWhat + " given");
        }
        String lText = iText.trim();
        if (DECIMAL.matcher(lText).matches()) {
            return new double[]{Double.parseDouble(lText)};
        }
        String[] lParts;
        switch (iStyle) {
            case SPACE:
                lParts = lText.split("\\s+");
                break;
            case COLON:
                lParts = lText.split("\\s*:\\s*", -1);
                break;
            default:
                Matcher lMatcher = iLetters.matcher(lText);
                if (!lMatcher.matches()) {
                    throw new NumberFormatException("Cannot read " + iWhat + " \"" + iText + "\"");
                }
                lParts = new String[]{lMatcher.group(1), lMatcher.group(3), lMatcher.group(4)};
                break;
        }
        double[] lFields = new double[3];
        if (lParts.length > 3) {
            throw new NumberFormatException("Too many fields in " + iWhat + " \"" + iText + "\"");
        }
        for (int lIndex = 0; lIndex < lParts.length; lIndex++) {
            String lPart = lParts[lIndex];
            if (lPart == null) {
                continue;
            }
            if (!DECIMAL.matcher(lPart).matches() || (lIndex > 0 && (lPart.startsWith("-") || lPart.startsWith("+")))) {
                throw new NumberFormatException("Cannot read " + iWhat + " \"" + iText + "\"");
            }
            lFields[lIndex] = Double.parseDouble(lPart);
            if (lIndex > 0 && lFields[lIndex] >= 60.0) {
                throw new NumberFormatException("Minutes and seconds must be below 60 in " + iWhat + " \"" + iText + "\"");
            }
        }
        return lFields;
    }

    public static String raToString(SeparatorStyle iStyle, Angle iRa) {
        return raToString(iStyle, iRa, DEFAULT_RA_PRECISION);
    }

    /**
     * Writes a right ascension, taken from 0 to 360 degrees, as hours, minutes and seconds of time
     * with the given number of decimals, e.g. "01 02 03.456".
     */
    public static String raToString(SeparatorStyle iStyle, Angle iRa, int iPrecision) {
        double lHours = iRa.normalizedNonnegative().inDegrees() / 15.0;
        long[] lFields = sexagesimal(lHours, iPrecision);
        lFields[0] %= 24;
        return format(iStyle, "", lFields, iPrecision, new String[]{"h", "m", "s"});
    }

    public static String decToString(SeparatorStyle iStyle, Angle iDec) {
        return decToString(iStyle, iDec, DEFAULT_DEC_PRECISION);
    }

    /**
     * Writes a declination with its sign as degrees, arcminutes and arcseconds with the given
     * number of decimals, e.g. "-01 02 03.45".
     */
    public static String decToString(SeparatorStyle iStyle, Angle iDec, int iPrecision) {
        double lDegrees = iDec.inDegrees();
        long[] lFields = sexagesimal(Math.abs(lDegrees), iPrecision);
        boolean lNegative = lDegrees < 0 && (lFields[0] != 0 || lFields[1] != 0 || lFields[2] != 0);
        return format(iStyle, lNegative ? "-" : "+", lFields, iPrecision, new String[]{"d", "m", "s"});
    }

    /**
     * Whole units, whole sixtieths and the sixtieths of those scaled by 10^precision, rounded
     * once so that 59.9999 seconds carries into the next minute.
     */
    private static long[] sexagesimal(double iValue, int iPrecision) {
        long lScale = Math.round(Math.pow(10, iPrecision));
        long lTotal = Math.round(iValue * 3600.0 * lScale);
        long lSeconds = lTotal % (60 * lScale);
        long lMinutes = (lTotal / (60 * lScale)) % 60;
        long lUnits = lTotal / (3600 * lScale);
        return new long[]{lUnits, lMinutes, lSeconds};
    }

    private static String format(SeparatorStyle iStyle, String iSign, long[] iFields, int iPrecision, String[] iLetters) {
        long lScale = Math.round(Math.pow(10, iPrecision));
        String lSeconds = String.format(Locale.US, "%02d", iFields[2] / lScale);
        if (iPrecision > 0) {
            lSeconds += String.format(Locale.US, ".%0" + iPrecision + "d", iFields[2] % lScale);
        }
        String lUnits = String.format(Locale.US, "%02d", iFields[0]);
        String lMinutes = String.format(Locale.US, "%02d", iFields[1]);
        switch (iStyle) {
            case COLON:
                return iSign + lUnits + ":" + lMinutes + ":" + lSeconds;
            case LETTER:
                return iSign + lUnits + iLetters[0] + lMinutes + iLetters[1] + lSeconds + iLetters[2];
            default:
                return iSign + lUnits + " " + lMinutes + " " + lSeconds;
        }
    }

    public String raToString() {
        return raToString(SeparatorStyle.SPACE, fRa);
    }

    public String decToString() {
        return decToString(SeparatorStyle.SPACE, fDec);
    }

    /**
     * Right ascension and declination in sexagesimal with spaces, e.g.
     * "12 34 56.789 -01 02 03.45", as valueOf reads it back.
     */
    public String getCoordinateString() {
        return raToString() + " " + decToString();
    }

    /**
     * Equal when both coordinates are the same angles, whatever their units.
     */
    @Override
    public boolean equals(Object iOther) {
        if (this == iOther) {
            return true;
        }
        if (!(iOther instanceof Coords)) {
            return false;
        }
        Coords lOther = (Coords) iOther;
        return fRa.valueEquals(lOther.fRa) && fDec.valueEquals(lOther.fDec);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fRa.inArcsecs(), fDec.inArcsecs());
    }

    @Override
    public String toString() {
        return getCoordinateString();
    }
}
