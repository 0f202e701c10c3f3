package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.APTCycleServer;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.CycleData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDates;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.utilities.Dates;

import gov.nasa.gsfc.util.MessageLogger;

import java.text.ParseException;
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

import org.jdom2.Element;

/**
 * Proposal dates not settable by the user: computed from the cycle dates and
 * from the execution dates and requirements of the visits specified within
 * the proposal.
 */
final class ProposalDates {

  /**
   * The log subsystem logger.
   */
  public static final Logger LOGGER = Logger.getLogger(ProposalDates.class.
          getName());

  /*
   * XML attributes.
   */
  public static final String XMLNAME = "Cycles";
  public static final String ELEMENT_CYCLE_INFO = "CycleInfo";
  public static final String ATTRIBUTE_CYCLE_NUMBER = "CycleNumber";
  public static final String ATTRIBUTE_START = "CycleStart";
  public static final String ATTRIBUTE_END = "CycleEnd";
  public static final String ATTRIBUTE_IS_ACTIVE = "IsActive";

  /**
   * Common instance of a 'Calendar' to avoid having to create a new one
   * repeatedly in the 'getDate()' method. Note that usage of this shared
   * instance is synchronized.
   */
  private static final Calendar CAL = Calendar.getInstance();

  /**
   * Beginning of the current month.
   */
  private static final Date THIS_MONTH;
  static {
    // THIS_MONTH is fixed once at class load, in the default time zone rather than GMT, so a
    // long-running session keeps the month it started in. All later dates derived from it share
    // that frozen value.
    synchronized(CAL) {
      CAL.setTimeInMillis(System.currentTimeMillis());
      CAL.set(Calendar.DATE, 1);
      CAL.set(Calendar.HOUR_OF_DAY, 0);
      CAL.set(Calendar.MINUTE, 0);
      CAL.set(Calendar.SECOND, 0);
      CAL.set(Calendar.MILLISECOND, 0);
      THIS_MONTH = CAL.getTime();
    }
  }

  /**
   * Date that is twelve months from now, ignoring day, hour, minute, etc.;
   * minimum schedulable end date.
   */
  private static final Date THIS_MONTH_PLUS_TWELVE = addMonths(THIS_MONTH, 12);

  /**
   * For each cycle, the default number of months between start and end of
   * observing window.
   */
  private static final Integer AVERAGE_CYCLE_LENGTH = 12; // months

    /**
     * Default start and end dates for a cycle without nominal dates.
     */
    private static final Date[] DEFAULT_CYCLE_RANGE = new Date[]{THIS_MONTH, addMonths(THIS_MONTH, AVERAGE_CYCLE_LENGTH)};
  /**
   * The Cycle Dates are specified in GMT.
   */
  private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

  /**
   * The Cycle Date Format.
   */
  private static final SimpleDateFormat HST_CYCLE_DATE_FORMATTER;

  static {
    // The pattern uses day of year, so 2012.275 00:00:00 is 1 October 2012. Milliseconds are not
    // written, so a save and reload through the DOM drops them. The one formatter is shared by
    // logging, saving and loading without locking.
    HST_CYCLE_DATE_FORMATTER = new SimpleDateFormat("yyyy.DDD HH:mm:ss");
    HST_CYCLE_DATE_FORMATTER.setTimeZone(GMT);
  }

  /**
   * These are retrieved from the CycleServer.
   */
  private static final Map<Integer, CycleData> NOMINAL_CYCLE_DATES;
  
  /**
   * The active cycles.
   */
  private static final Set<Integer> ACTIVE_CYCLES;

  /**
   * The cycle data read from the DOM by initializeFromDom.
   */
  private static final Map<Integer, CycleData> CACHED_CYCLES;
  
  /*
   * Static initializer to look up the cycle dates from the Cycle Server.
   */
  static {
    // CURRENT_CYCLE is in the active set from the start, so it stays active even when the server
    // lookup is skipped or fails.
    NOMINAL_CYCLE_DATES = new TreeMap<>();
    ACTIVE_CYCLES = new TreeSet<>();
    ACTIVE_CYCLES.add(HstProposalInformation.CURRENT_CYCLE);
    CACHED_CYCLES = new TreeMap<>();
    // Setting force.cycle.fail to true skips the server, leaving the nominal map empty. Every
    // cycle then falls back to DEFAULT_CYCLE_RANGE unless cached data is applied later.
    if (Feature.HST.isEnabled() && 
            !Boolean.parseBoolean(System.getProperty("force.cycle.fail"))) {
        initializeNominalCycleDates();
    }
  }

   private static void initializeNominalCycleDates() {
        try {
            MessageLogger.getInstance().writeDebug(ProposalDates.XMLNAME, "Getting cycles from Cycle Server");
            List<APTCycleServer.APTCycle> lServerCycles = APTServers.aptCycle(APTServers.Mission.HST, false).lookupAPTCycles(APTServers.Mission.HST);
            if (lServerCycles != null) {
                // A cycle number repeated by the server keeps only its last entry.
                lServerCycles.forEach(c -> NOMINAL_CYCLE_DATES.put(c.cycle(), new CycleData(c.startDate(), c.endDate(), c.isActive())));
            }
            setActiveCycles();
            writeCycleDatesToLog();
        } catch (Exception ex) {
            // Any failure is logged only at debug level. Entries already put remain, and the
            // active set is rebuilt only if setActiveCycles was reached.
            MessageLogger.getInstance().writeDebug(ProposalDates.class, "Cycle Server error", false, ex);
        } 
   }
   
  /**
   * Adds a number of months to a date; returns null for a null date.
   */
  private static Date addMonths(final Date iD, final int iNumberOfMonths) {
    // Calendar.add clamps the day to the target month, so 31 January plus one month gives the last
    // day of February.
    synchronized (CAL) {
      if (iD == null) {
        return null;
      }
      CAL.setTime(iD);
      CAL.add(Calendar.MONTH, iNumberOfMonths);
      return CAL.getTime();
    }
  }

  /**
   * Method that adds the active cycles to the static set.
   */
  private static void setActiveCycles() {
      // The set is cleared and rebuilt from the map, then CURRENT_CYCLE is added back so it is
      // always present.
      ACTIVE_CYCLES.clear();
      NOMINAL_CYCLE_DATES.forEach((key, value) -> {
          if (value.isActive()) {
              ACTIVE_CYCLES.add(key);
          }
      });
      ACTIVE_CYCLES.add(HstProposalInformation.CURRENT_CYCLE);
  }

  /**
   * Logs the nominal cycles.
   */
  private static void writeCycleDatesToLog() {
    LOGGER.info("Cycle Results:\n      " + NOMINAL_CYCLE_DATES.entrySet().stream().map(c
            -> "CycleNumber: " + c.getKey() + " CycleStart: " + HST_CYCLE_DATE_FORMATTER.format(c.getValue().getStartDate())
            + " CycleEnd: " + HST_CYCLE_DATE_FORMATTER.format(c.getValue().getEndDate()) + " IsActive: " + c.getValue().isActive()).collect(Collectors.joining("\n      ")));
  }

  /**
   * Accessor for the Nominal Cycle Data.
   * @return The CycleData Map.
   */
  public static Map<Integer, CycleData> getNominalCycleDates() {
    // This is the live map; changes made by callers affect all later date calculations.
    return NOMINAL_CYCLE_DATES;
  }

  /**
   * Method to return the active cycle List.
   * @return The List of active cycles.
   */
  public static List<Integer> getActiveCycles() {
    // The list is an unmodifiable snapshot in ascending cycle order.
    return ACTIVE_CYCLES.stream().toList();
  }
  
  /**
   * Method to populate and use the cached proposal data.
   */
  public static void setNominalCycleDatesFromCache() {
      // Cached entries replace server entries with the same cycle number; server entries for other
      // cycles are kept.
      CACHED_CYCLES.forEach((k, v) -> NOMINAL_CYCLE_DATES.put(k, new CycleData(v.getStartDate(), v.getEndDate(), v.isActive())));
      setActiveCycles();
      LOGGER.info("Using cached cycle dates.");
      writeCycleDatesToLog();
  }

  /**
   * Returns the date for a year and day of year.
   */
  private static Date getDate(final int iYear,
          final int iDay) {
    synchronized (CAL) {
      // clear() resets every field, so the result is midnight of that day in the default time
      // zone. For example, getDate(2012, 275) is 1 October 2012.
      CAL.clear();
      CAL.set(Calendar.YEAR, iYear);
      CAL.set(Calendar.DAY_OF_YEAR, iDay);
      return CAL.getTime();
    }
  }

  /**
   * A cycle missing from the nominal map gets the class-load default, which runs from this month
   * to twelve months later.
   */
  private static Date[] getDateRange(final int iCycle) {
      Date lStart = DEFAULT_CYCLE_RANGE[0];
      Date lEnd = DEFAULT_CYCLE_RANGE[1];
      
      if (!NOMINAL_CYCLE_DATES.isEmpty() && NOMINAL_CYCLE_DATES.get(iCycle) != null) {
        lStart = NOMINAL_CYCLE_DATES.get(iCycle).getStartDate(); 
        lEnd = NOMINAL_CYCLE_DATES.get(iCycle).getEndDate();
      }    
      return new Date[]{lStart, lEnd};
  }

  /**
   * Nominal cycle start, padded back by 2 months.
   */
  static Date getPaddedNominalStart(final int iCycle) {
    // Example: a nominal start of 1 October gives 1 August.
    return addMonths(getDateRange(iCycle)[0], -2);
  }

  /**
   * Nominal cycle end, padded forward by 6 months.
   */
  static Date getPaddedNominalEnd(final int iCycle) {
    return addMonths(getDateRange(iCycle)[1], 6);
  }

  /**
   * Return a date representing the scheduling start. A visit planner date is
   * used if there is one. Otherwise, if any visit has an execution date, the
   * earliest execution date less one month is returned. If no visit has an
   * execution date, the earlier of the padded cycle start and the earliest
   * "before" requirement less 5 months is returned.
   */
  public static Date getSchedulingStart(final HstProposalSpecification iProp) {

    // Use the visit planner date, if any.
    final Date apt_vp_start = readPropertyAsYearDay(VpDates.START, Integer.parseInt(iProp.getProposalCycle()));
    if (apt_vp_start != null) {
      return apt_vp_start;
    }

    Date lEarliestExecution = null;
    Date lEarliestBefore = null;

    for (final VisitSpecification lVisit : iProp.getChildren(VisitSpecification.class)) {
      lEarliestExecution = Dates.earliest(lEarliestExecution, lVisit.getExecutionDate());
      // A visit with no "before" requirement gives null here, since addMonths returns null for a
      // null date.
      lEarliestBefore = Dates.earliest(lEarliestBefore, addMonths(lVisit.getRequirements().getBefore(), -5));
    }

    // If we don't have any execution date, return the earlier of the padded cycle start
    // and the earliest "before" requirement less 5 months.
    return (lEarliestExecution == null)
            ? Dates.earliest(getPaddedNominalStart(Integer.parseInt(iProp.getProposalCycle())), lEarliestBefore)
            : addMonths(lEarliestExecution, -1); // Pad by one month
  }

  /**
   * Return a date representing the scheduling end, using the visit planner
   * date if there is one, otherwise the Phase 1 or Phase 2 end.
   */
  public static Date getSchedulingEnd(final HstProposalSpecification iProp) {

    // Use the visit planner date, if any.
    final Date apt_vp_end = readPropertyAsYearDay(VpDates.END, Integer.parseInt(iProp.getProposalCycle()));
    if (apt_vp_end != null) {
      return apt_vp_end;
    } else {
      return (iProp.getProposalPhase().equals(HstProposalPhase.PHASE1MODE)
              ? getPhase1End(iProp) : getPhase2End(iProp));
    }
  }

  /**
   * Padded nominal end of cycle plus 12 months for each latest future cycle,
   * but no earlier than twelve months from this month.
   */
  private static Date getPhase1End(final HstProposalSpecification iProp) {
    final HstProposalInformation lInfo = iProp.getProposalInformation();

    final int lCycle = Integer.parseInt(iProp.getProposalCycle());
    final int lCyclesToAdd = lInfo.getLatestFutureCycle();
    // Example: a latest future cycle of 2 adds 24 months to the padded end.
    final int lMonthsToAdd = (AVERAGE_CYCLE_LENGTH * lCyclesToAdd);
    // The end is never earlier than twelve months after the month the class was loaded.
    return Dates.latest(
            addMonths(getPaddedNominalEnd(lCycle), lMonthsToAdd),
            THIS_MONTH_PLUS_TWELVE);
  }

  /**
   * If all visits have executed, the latest execution date plus one month.
   * Otherwise from nominal end of cycle or latest visit requirement, whichever is later.
   */
  private static Date getPhase2End(final HstProposalSpecification iProp) {
    boolean hasUnexecutedVisit = false;
    Date lExecutionEnd = null;
    for (VisitSpecification v : iProp.getChildren(VisitSpecification.class)) {
      // One missing execution date is enough to use the requirement-based end. With no visits at
      // all, lExecutionEnd stays null, so the else branch is taken as well.
      hasUnexecutedVisit |= (v.getExecutionDate() == null);
      lExecutionEnd = Dates.latest(lExecutionEnd, v.getExecutionDate());
    }
    if (!hasUnexecutedVisit && (lExecutionEnd != null)) {
      return addMonths(lExecutionEnd, 1);
    } else {
      Date lEnd = Dates.latest(
              getPaddedNominalEnd(Integer.parseInt(iProp.getProposalCycle())),
              THIS_MONTH_PLUS_TWELVE);
      for (final VisitSpecification lVisit : iProp.getChildren(VisitSpecification.class)) {
        final VisitRequirements lRequirements = lVisit.getRequirements();
        lEnd = Dates.latest(lEnd, lRequirements.getBefore());
        // An "after" requirement is padded forward six months to leave room to schedule after it.
        lEnd = Dates.latest(lEnd, addMonths(lRequirements.getAfter(), 6));
        for (final CosiBetween lBet : lRequirements.getBetweens()) {
          lEnd = Dates.latest(lEnd, lBet.getEnd());
        }
      }
      return lEnd;
    }
  }

  /**
   * If the property uses the nominal date, return the padded nominal start or
   * end of the cycle. Otherwise return the property's overridden date. Throws
   * a NullPointerException if either argument is null.
   */
  private static Date readPropertyAsYearDay(final VpDates iProperty,
          final Integer iCycle) {
    // The null check comes first so callers get an NPE rather than a result for a missing
    // argument.
    if (iProperty == null || iCycle == null) {
      throw new NullPointerException();
    } else if (iProperty.useNominalDate()) {
      if (iProperty == VpDates.START) {
        return getPaddedNominalStart(iCycle);
      } else {
        return getPaddedNominalEnd(iCycle);
      }
    } else {
      return iProperty.getOverriddenDate();
    }
  }

  private static boolean isPositive(final Integer i) {
    return (i != null && (i > 0));
  }

  /**
   * Converts a month, day and year to a "year.dayOfYear" string.
   */
  private static String convertToYearDay(final int iMonth,
          final int iDay,
          final int iYear) {
    synchronized (CAL) {
      // The month is one-based, and Calendar's is zero-based. Time fields are not cleared, but the
      // day of year does not depend on them. Example: (10, 1, 2012) gives "2012.275".
      CAL.set(iYear, iMonth - 1, iDay);
      return CAL.get(Calendar.YEAR) + "." + CAL.get(Calendar.DAY_OF_YEAR);
    }
  }

  /* *************************************************************
   * DOM Get/set methods
   * *************************************************************
   */
   public static Element getDomElement() {
       Element lElement = new Element(XMLNAME);
       NOMINAL_CYCLE_DATES.forEach((key,value) -> {
               final Element lDataElement = new Element(ELEMENT_CYCLE_INFO);
               lDataElement.setAttribute(ATTRIBUTE_CYCLE_NUMBER, String.valueOf(key));
               lDataElement.setAttribute(ATTRIBUTE_START, HST_CYCLE_DATE_FORMATTER.format(value.getStartDate()));
               lDataElement.setAttribute(ATTRIBUTE_END, HST_CYCLE_DATE_FORMATTER.format(value.getEndDate()));
               lDataElement.setAttribute(ATTRIBUTE_IS_ACTIVE, String.valueOf(value.isActive()));
               lElement.addContent(lDataElement);
       });
       return lElement;
   }
    public static void initializeFromDom(Element iElement) {
        iElement.getChildren().forEach(lCycle -> {
            try {
                // Only CACHED_CYCLES is filled; nothing is used until
                // setNominalCycleDatesFromCache. A bad date aborts the remaining children, while
                // entries already parsed stay cached.
                CACHED_CYCLES.put(Integer.parseInt(lCycle.getAttributeValue(ATTRIBUTE_CYCLE_NUMBER)), new CycleData(
                        HST_CYCLE_DATE_FORMATTER.parse(lCycle.getAttributeValue(ATTRIBUTE_START)),
                        HST_CYCLE_DATE_FORMATTER.parse(lCycle.getAttributeValue(ATTRIBUTE_END)),
                        Boolean.parseBoolean(lCycle.getAttributeValue(ATTRIBUTE_IS_ACTIVE))));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        });
    }

  /**
   * Test method.
   * @param args Arguments - ignored.
   */
  public static void main(final String[] args) {
    // Cycle 20 is looked up like any other cycle, so without server data the printed dates come
    // from the default range.
    final int lCycle = 20;

    System.out.println("Start = " + convertToYearDay(10, 1, 2012)
            + " date: " + ProposalDates.getDate(2012, 275));
    System.out.println("End   = " + convertToYearDay(9, 30, 2013)
            + " date: " + ProposalDates.getDate(2013, 273));
    System.out.println("Cycle " + lCycle + " VP scheduling starts on "
            + getPaddedNominalStart(lCycle));
    System.out.println("Cycle " + lCycle + " VP scheduling ends   on "
            + getPaddedNominalEnd(lCycle));
  }

}
