package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.APTCycleServer;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.CycleData;
import edu.belsavel.apt.utilities.Feature;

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

/**
 * Holds the scheduling window of each Roman cycle, looked up once from the Cycle Server when the
 * ROMAN feature is on. The dates saved with a program are used when the server gave none. Cycles
 * with no dates fall back to a window around the current month.
 */
public final class RomanProposalCycleDates {

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    public static final SimpleDateFormat ROMAN_CYCLE_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final Map<Integer, CycleData> NOMINAL_CYCLE_DATES = new TreeMap<>();

    private static final Map<Integer, CycleData> CACHED_CYCLES = new TreeMap<>();

    private static final Set<Integer> ACTIVE_CYCLES = new TreeSet<>();

    /**
     * From two months before the first of the current month to eighteen months after it (GMT).
     */
    private static final Date[] DEFAULT_DATE_RANGE;

    static {
        ROMAN_CYCLE_DATE_FORMATTER.setTimeZone(GMT);

        final Calendar lCalendar = Calendar.getInstance(GMT);
        lCalendar.set(Calendar.DAY_OF_MONTH, 1);
        lCalendar.set(Calendar.HOUR_OF_DAY, 0);
        lCalendar.set(Calendar.MINUTE, 0);
        lCalendar.set(Calendar.SECOND, 0);
        lCalendar.set(Calendar.MILLISECOND, 0);
        lCalendar.add(Calendar.MONTH, -2);
        final Date lStart = lCalendar.getTime();
        lCalendar.add(Calendar.MONTH, 20);
        DEFAULT_DATE_RANGE = new Date[]{lStart, lCalendar.getTime()};

        if (Feature.ROMAN.isEnabled()) {
            initializeNominalCycleDates();
        }
        setActiveCycles();
    }

    private RomanProposalCycleDates() {
    }

    private static void initializeNominalCycleDates() {
        try {
            final List<APTCycleServer.APTCycle> lServerCycles = APTServers.aptCycle(APTServers.Mission.ROMAN, false).lookupAPTCycles(APTServers.Mission.ROMAN);
            if (lServerCycles != null) {
                lServerCycles.forEach(c -> NOMINAL_CYCLE_DATES.put(c.cycle(), new CycleData(c.startDate(), c.endDate(), c.isActive())));
            }
        } catch (Exception ex) {
            MessageLogger.getInstance().writeDebug(RomanProposalCycleDates.class, "Cycle Server error", false, ex);
        }
    }

    /**
     * The cycles the server marks active, and always the current cycle.
     */
    private static void setActiveCycles() {
        ACTIVE_CYCLES.clear();
        NOMINAL_CYCLE_DATES.forEach((cycle, data) -> {
            if (data.isActive()) {
                ACTIVE_CYCLES.add(cycle);
            }
        });
        ACTIVE_CYCLES.add(RomanProposalInformation.CURRENT_CYCLE.getCycle());
    }

    /**
     * The live map: the dates every program uses, and those saved with a program.
     */
    public static Map<Integer, CycleData> getNominalCycleDates() {
        return NOMINAL_CYCLE_DATES;
    }

    public static List<Integer> getActiveCycles() {
        return ACTIVE_CYCLES.stream().toList();
    }

    public static void setCachedCycles(Map<Integer, CycleData> iCycleMap) {
        CACHED_CYCLES.putAll(iCycleMap);
    }

    public static void setNominalCycleDatesFromCache() {
        NOMINAL_CYCLE_DATES.putAll(CACHED_CYCLES);
        setActiveCycles();
    }

    private static Date[] getDateRange(RomanProposalSpecification iProp) {
        final CycleData lCycle = NOMINAL_CYCLE_DATES.get(iProp.getProposalInformation().getCycle().getCycle());
        return lCycle == null ? DEFAULT_DATE_RANGE.clone() : new Date[]{lCycle.getStartDate(), lCycle.getEndDate()};
    }

    public static Date getSchedulingStart(RomanProposalSpecification iProp) {
        return getDateRange(iProp)[0];
    }

    public static Date getSchedulingEnd(RomanProposalSpecification iProp) {
        return getDateRange(iProp)[1];
    }
}
