package edu.belsavel.apt.io.sql;

import edu.belsavel.util.angle.Angle;

import java.util.Date;
import java.util.List;

import jwstdates.JwstDateUtil;
import org.joda.time.format.DateTimeFormatter;

/**
 * Builds the statements that load a program into a mission's database, in the order they must
 * run. The static methods give values in the forms the databases take.
 */
public interface SqlExporter {

    List<? extends SqlStatement<?>> getSqlStatements() throws SqlExportException;

    /**
     * Whole seconds, rounded up (so half a second counts as one); null for null.
     */
    static String dbReadyDurationFormat(Double iSeconds) {
        return iSeconds == null ? null : String.valueOf((int) Math.ceil(iSeconds));
    }

    /**
     * Degrees, brought within -360 to 360 by whole turns; null for null.
     */
    static String dbReadyAngleFormat(Angle iAngle) {
        if (iAngle == null) {
            return null;
        }
        double lDegrees = iAngle.inDegrees();
        while (lDegrees < -360.0) {
            lDegrees += 360.0;
        }
        while (lDegrees > 360.0) {
            lDegrees -= 360.0;
        }
        return Double.toString(lDegrees);
    }

    /**
     * In UTC, as 2000-01-23T01:23:45Z; null for null.
     */
    static String dbReadyDateFormat(Date iDate) {
        return iDate == null ? null : dbReadyDateFormat(iDate.getTime());
    }

    /**
     * The time given in milliseconds since 1970, in UTC, as 2000-01-23T01:23:45Z.
     */
    static String dbReadyDateFormat(long iEpochMillis) {
        return DbDateFormat.FORMAT.print(iEpochMillis);
    }

    /**
     * Holds the format, built when first used.
     */
    final class DbDateFormat {
        private static final DateTimeFormatter FORMAT = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z");

        private DbDateFormat() {
        }
    }
}
