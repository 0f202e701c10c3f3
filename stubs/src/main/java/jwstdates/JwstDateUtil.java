// Stand-in for the maker's separate date library (jwstdates), which no part of this program holds:
// reading and writing the date-time layouts the mission systems use, on Joda-Time. Times without a
// zone are UTC.
package jwstdates;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public final class JwstDateUtil {

    /** The known layouts, each able to both read and print. */
    private static final List<DateTimeFormatter> FORMATTERS = List.of(
            ISODateTimeFormat.dateTimeNoMillis(),              // 2000-01-23T01:23:45Z
            ISODateTimeFormat.dateTime(),                      // 2000-01-23T01:23:45.678Z
            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss"),
            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"),
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm"),
            DateTimeFormat.forPattern("yyyy-MM-dd"),
            DateTimeFormat.forPattern("yyyy-DDD/HH:mm:ss"),    // day of year: 2000-023/01:23:45
            DateTimeFormat.forPattern("yyyy-DDD/HH:mm:ss.SSS"),
            DateTimeFormat.forPattern("yyyy.DDD:HH:mm:ss"),
            DateTimeFormat.forPattern("yyyy-DDD"));

    private JwstDateUtil() {
    }

    /**
     * The first known formatter that reads the whole of iSample (in UTC when it names no zone);
     * printing with it gives the same layout.
     *
     * @throws IllegalArgumentException when no known layout fits
     */
    public static DateTimeFormatter getBestFormatter(String iSample) {
        final String lSample = iSample == null ? "" : iSample.trim();
        for (DateTimeFormatter lFormatter : FORMATTERS) {
            try {
                lFormatter.withZoneUTC().parseDateTime(lSample);
                return lFormatter.withZoneUTC();
            } catch (IllegalArgumentException e) {
                // Try the next layout.
            }
        }
        throw new IllegalArgumentException("Unrecognized date: \"" + iSample + "\"");
    }

    /**
     * Reads a date-time in any known layout, in UTC.
     *
     * @throws IllegalArgumentException when no known layout fits
     */
    public static DateTime parse(String iDate) {
        return getBestFormatter(iDate).parseDateTime(iDate.trim());
    }
}
