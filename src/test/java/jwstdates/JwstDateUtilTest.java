package jwstdates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;

/** Cycle dates are read, database dates printed, and target epochs computed. */
class JwstDateUtilTest {

    @Test
    void theFormatterChosenBySampleReadsAndPrintsThatLayoutInUtc() {
        final DateTimeFormatter lFormat = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);
        final long lMillis = new DateTime(2024, 5, 1, 12, 30, 0, DateTimeZone.UTC).getMillis();
        assertEquals("2024-05-01T12:30:00Z", lFormat.print(lMillis));
    }

    @Test
    void datesAreReadInEachLayoutAsUtc() {
        final DateTime lExpected = new DateTime(2022, 7, 1, 0, 0, 0, DateTimeZone.UTC);
        assertEquals(lExpected.getMillis(), JwstDateUtil.parse("2022-07-01").getMillis());
        assertEquals(lExpected.getMillis(), JwstDateUtil.parse("2022-182/00:00:00").getMillis());
        assertEquals(lExpected.getMillis(), JwstDateUtil.parse("2022-07-01T02:00:00+02:00").getMillis());
        assertThrows(IllegalArgumentException.class, () -> JwstDateUtil.parse("July 1st"));
    }

    @Test
    void epochsAreJulianYears() {
        assertEquals("2000.000", EpochUtil.convertDateTimeToEpoch(new DateTime(2000, 1, 1, 12, 0, 0, DateTimeZone.UTC)));
        assertEquals("2024.500", EpochUtil.convertDateTimeToEpoch(new DateTime(2024, 7, 2, 0, 0, 0, DateTimeZone.UTC)));
        assertEquals("1995.219", EpochUtil.convertDateTimeToEpoch("1995-03-22T05:10:00"));
        assertNull(EpochUtil.convertDateTimeToEpoch("22/03/95"));
    }
}
