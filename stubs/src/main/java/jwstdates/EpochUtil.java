// Stand-in for the maker's separate date library (jwstdates), which no part of this program holds:
// epochs as Julian years ("2024.500"), the form the proper-motion code reads.
package jwstdates;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

public final class EpochUtil {
    private static final double J2000_JULIAN_DAY = 2451545.0;
    private static final double DAYS_PER_JULIAN_YEAR = 365.25;

    private EpochUtil() {
    }

    /**
     * The Julian epoch of the instant, to three decimals: 2000-01-01T12:00Z gives "2000.000".
     */
    public static String convertDateTimeToEpoch(DateTime iDateTime) {
        final double lJulianDay = DateTimeUtils.toJulianDay(iDateTime.getMillis());
        final double lEpoch = 2000.0 + (lJulianDay - J2000_JULIAN_DAY) / DAYS_PER_JULIAN_YEAR;
        return String.format(Locale.US, "%.3f", lEpoch);
    }

    /**
     * As convertDateTimeToEpoch(DateTime) for a date-time text in a layout JwstDateUtil reads
     * (e.g. "1995-03-22T05:10:00"); null when the text is not such a date.
     */
    public static String convertDateTimeToEpoch(String iDateTime) {
        try {
            return convertDateTimeToEpoch(JwstDateUtil.parse(iDateTime));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
