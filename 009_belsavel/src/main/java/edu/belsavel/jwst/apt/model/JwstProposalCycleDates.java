/*
 * Supplies the date windows used to schedule proposals, keyed by cycle number. At class load the
 * cycle list is fetched from the cycle server. Each cycle's window is stored widened by two months
 * before its start and three months after its end, and the active set is rebuilt from the server's
 * flags. Callers may instead load a cached map with setCachedCycles and then
 * setNominalCycleDatesFromCache. Lookups read the stored window, or fall back to a default window
 * around the current month. The end is stretched by twelve months per future cycle requested and
 * capped at EPHEMERIS_END.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.APTCycleServer;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.CycleData;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.util.Duration;

import gov.nasa.gsfc.util.MessageLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTime;

public final class JwstProposalCycleDates {

    private static final Logger LOGGER = Logger.getLogger(JwstProposalCycleDates.class.getName());

    private static final String XMLNAME = "Cycles";

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    /**
     * Shared GMT calendar that addMonths and the static block below overwrite on every use.
     */
    private static final Calendar CALENDAR = Calendar.getInstance(GMT);
    /**
     * Formats as year-month-day and 24-hour time; it uses GMT once the static block below has run.
     */
    public static final SimpleDateFormat JWST_CYCLE_DATE_FORMATTER =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final Integer AVERAGE_CYCLE_LENGTH = 12;

    static {
        // THIS_MONTH has no initializer and is assigned here. DEFAULT_DATE_RANGE below reads it,
        // and static initializers run in textual order, so this block must stay above that field.
        JWST_CYCLE_DATE_FORMATTER.setTimeZone(GMT);
        synchronized (CALENDAR) {
            CALENDAR.setTimeInMillis(System.currentTimeMillis());
            // Truncates the current instant to midnight GMT on the first day of the month.
            CALENDAR.set(Calendar.DAY_OF_MONTH, 1);
            CALENDAR.set(Calendar.HOUR_OF_DAY, 0);
            CALENDAR.set(Calendar.MINUTE, 0);
            CALENDAR.set(Calendar.SECOND, 0);
            CALENDAR.set(Calendar.MILLISECOND, 0);
            THIS_MONTH = CALENDAR.getTime();
        }
    }

    private static final Date THIS_MONTH;

    /**
     * Fallback window from two months before the first of the current month to eighteen months
     * after it. If the current month is M, it runs from the first of M-2 to the first of M+18.
     */
    private static final Date[] DEFAULT_DATE_RANGE = new Date[]{
        addMonths(THIS_MONTH, -2),
        addMonths(THIS_MONTH, 18)
    };

    /**
     * TreeMap, so the log and main list cycles in ascending order.
     */
    private static final Map<Integer, CycleData> NOMINAL_CYCLE_DATES = new TreeMap<>();

    private static final Set<Integer> ACTIVE_CYCLES = new TreeSet<>();
    /* For the default case, assume the current cycle is active */
    static {
        // Until setActiveCycles runs, the set holds only the current cycle.
        ACTIVE_CYCLES.add(JwstProposalInformation.CURRENT_CYCLE.getCycle());
    }

    /**
     * Filled only by setCachedCycles. Its entries are copied into NOMINAL_CYCLE_DATES only when
     * setNominalCycleDatesFromCache is called.
     */
    private static final Map<Integer, CycleData> CACHED_CYCLES = new TreeMap<>();

    /* Latest end date used for scheduling: two weeks short of five years from now. */
    private static final Date EPHEMERIS_END = new DateTime().now().plusYears(5).minusWeeks(2).toDate();

    /**
     * 72 hours is 259,200 seconds, subtracted in addCycleBeginPad.
     */
    private static final Duration MOSS_PLANNING_START_PAD = Duration.hours(72.0);

    static {
        // This block sits after every static field it touches, since earlier placement would reach
        // uninitialized fields. Any property value other than "true" (case-insensitive), including
        // none, keeps the lookup. When the lookup is skipped the map stays empty and every cycle
        // gets DEFAULT_DATE_RANGE.
        if (Feature.JWST.isEnabled() && !Boolean.parseBoolean(System.getProperty("force.cycle.fail"))) {
            initializeNominalCycleDates();
        }
    }

    private static void initializeNominalCycleDates() {
        try {
            MessageLogger.getInstance().writeDebug(XMLNAME, "Getting cycles from Cycle Server");
            final List<APTCycleServer.APTCycle> lServerCycles = APTServers.aptCycle(APTServers.Mission.JWST, false).lookupAPTCycles(APTServers.Mission.JWST);

            // A null list leaves the map empty, but the active set is still rebuilt below.
            if (lServerCycles != null) {
                // If the server gives start month S and end month E, the stored window runs from
                // S-2 to E+3 months. Calendar.add clamps the day, so an end on the 31st landing in
                // a 30-day month becomes the 30th.
                lServerCycles.forEach(c -> NOMINAL_CYCLE_DATES.put(c.cycle(), new CycleData(addMonths(c.startDate(), -2), addMonths(c.endDate(), 3), c.isActive())));
            }

            setActiveCycles();
            writeCycleDatesToLog();
        } catch (Exception ex) {
            // Any failure is logged only at debug level. Entries stored before it stay in the map,
            // and if it comes before setActiveCycles, the active set keeps only the current cycle.
            MessageLogger.getInstance().writeDebug(JwstProposalCycleDates.class, "Cycle Server error", false, ex);
        }
    }

    /**
     * Reuses the shared GMT CALENDAR, resetting its time on every call, and returns the Date that
     * getTime produces.
     */
    private static Date addMonths(Date iDate, int iMonths) {
        CALENDAR.setTime(iDate);
        CALENDAR.add(Calendar.MONTH, iMonths);
        return CALENDAR.getTime();
    }

    private static void setActiveCycles() {
        // Clearing first drops cycles that are no longer flagged active after a reload. The
        // TreeSet ignores duplicates when the current cycle and cycle 6 are re-added.
        ACTIVE_CYCLES.clear();
        NOMINAL_CYCLE_DATES.forEach((key, value) -> {
            if (value.isActive()) {
                ACTIVE_CYCLES.add(key);
            }
        });
        /* Always add the current cycle to the active cycles list. */
        ACTIVE_CYCLES.add(JwstProposalInformation.CURRENT_CYCLE.getCycle());

        /* Always add cycle 6, even if the Cycle Server does not list it. */
        ACTIVE_CYCLES.add(JwstProposalInformation.Cycle.CYCLE_6.getCycle());
    }

    /**
     * Logs one line per cycle, ascending, with dates in GMT.
     */
    private static void writeCycleDatesToLog() {
        LOGGER.info("Cycle Results:\n      " + NOMINAL_CYCLE_DATES.entrySet().stream()
                .map(c
                        -> "CycleNumber: " + c.getKey() + " "
                        + "CycleStart: " + JWST_CYCLE_DATE_FORMATTER.format(c.getValue().getStartDate()) + " "
                        + "CycleEnd: " + JWST_CYCLE_DATE_FORMATTER.format(c.getValue().getEndDate()) + " "
                        + "IsActive: " + c.getValue().isActive()
                )
                .collect(Collectors.joining("\n      "))
        );
    }

    /**
     * Returns the live map, so changes made through it affect later lookups.
     */
    public static Map<Integer, CycleData> getNominalCycleDates() {
        return NOMINAL_CYCLE_DATES;
    }

    public static List<Integer> getActiveCycles() {
        // Ascending snapshot of the set. Stream.toList gives an unmodifiable list.
        return ACTIVE_CYCLES.stream().toList();
    }

    public static void setCachedCycles(Map<Integer, CycleData> iCycleMap) {
        // Each entry is rebuilt as a new CycleData, so the cache does not hold the caller's
        // CycleData instances.
        iCycleMap.forEach((k, v) -> CACHED_CYCLES.put(k, new CycleData(v.getStartDate(), v.getEndDate(), v.isActive())));
    }

    public static void setNominalCycleDatesFromCache() {
        // Overwrites cycles present in the cache and keeps nominal cycles the cache lacks.
        CACHED_CYCLES.forEach((k, v) -> NOMINAL_CYCLE_DATES.put(k, new CycleData(v.getStartDate(), v.getEndDate(), v.isActive())));
        setActiveCycles();
        LOGGER.info("Using cached cycle dates.");
        writeCycleDatesToLog();
    }

    private static Date parseDateString(String iJwstDateString) {
        return JwstDateUtil.parse(iJwstDateString).toDate();
    }

    /**
     * Falls back to DEFAULT_DATE_RANGE when the map is empty or lacks the cycle. A new array is
     * returned, so callers cannot alter the default one.
     */
    private static Date[] getDateRange(int iCycle) {
        Date lStart = DEFAULT_DATE_RANGE[0];
        Date lEnd = DEFAULT_DATE_RANGE[1];
        if (!NOMINAL_CYCLE_DATES.isEmpty()) {
            if (NOMINAL_CYCLE_DATES.get(iCycle) != null) {
                lStart = NOMINAL_CYCLE_DATES.get(iCycle).getStartDate();
                lEnd = NOMINAL_CYCLE_DATES.get(iCycle).getEndDate();
            }
        }
        return new Date[]{lStart, lEnd};
    }

    public static Date getSchedulingStart(int iCycle) {
        return getDateRange(iCycle)[0];
    }

    public static Date getSchedulingEnd(int iCycle, JwstProposalSpecification iProp) {
        // If numberOfFutureCycleRequested is 2, 24 months are added to the stored end; if it is 0,
        // the end is unchanged.
        Date lCycleEndDate = addMonths(getDateRange(iCycle)[1], AVERAGE_CYCLE_LENGTH * iProp.numberOfFutureCycleRequested());

        // Returns the earlier of the two dates; if they are equal, EPHEMERIS_END is returned.
        return lCycleEndDate.before(EPHEMERIS_END) ? lCycleEndDate : EPHEMERIS_END;
    }

    public static Date getSchedulingStart(JwstProposalSpecification iProp) {
        // getProposalCycle must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        return getSchedulingStart(Integer.parseInt(iProp.getProposalCycle()));
    }

    public static Date getSchedulingEnd(JwstProposalSpecification iProp) {
        return getSchedulingEnd(Integer.parseInt(iProp.getProposalCycle()), iProp);
    }

    public static Date getNominalMossPlanningStart(JwstProposalSpecification iProp) {
        return addCycleBeginPad(getSchedulingStart(iProp));
    }

    /**
     * Subtracting 259,200 seconds moves the date back exactly 72 hours, whatever the calendar's
     * default time zone.
     */
    public static Date addCycleBeginPad(Date iDate) {
        Calendar lCal = Calendar.getInstance();
        lCal.setTime(iDate);
        lCal.add(Calendar.SECOND, -1 * (int) MOSS_PLANNING_START_PAD.inSeconds());
        lCal.getTime();
        return lCal.getTime();
    }

    /**
     * Same as the scheduling end, with no pad applied.
     */
    public static Date getNominalMossPlanningEnd(JwstProposalSpecification iProp) {
        return getSchedulingEnd(iProp);
    }

    public static void main(String[] args) {
        // KK gives an hour from 0 to 11, followed by an AM/PM marker and the zone offset, in UTC.
        SimpleDateFormat lSDF = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a Z");
        lSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Integer lCycle : NOMINAL_CYCLE_DATES.keySet()) {
            System.out.println("Cycle " + lCycle + ": Start = " + lSDF.format(getDateRange(lCycle)[0]) + " End = " + lSDF.format(getDateRange(lCycle)[1]));
        }
    }
}
