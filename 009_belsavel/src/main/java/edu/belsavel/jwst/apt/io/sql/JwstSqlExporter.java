package edu.belsavel.jwst.apt.io.sql;
import com.google.common.collect.Sets;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.PrintWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class JwstSqlExporter {

  private static final int INITIAL_ASSOCIATION_ID = 1000;

  private final PrintWriter fWriter;
  private final JwstProposalSpecification fProp;
  private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();
  private final List<MultiValueDatabaseRecord> fMultiValueRecords = new ArrayList<>();
  private final List<UpdateableDatabaseRecord> fUpdateRecords = new ArrayList<>();
  private final List<UpdateableDatabaseRecord> fUpdateOrInsertRecords = new ArrayList<>();
  private final Map<JwstVisit, Map<Object, Integer>> fVisitUniqueIds = new HashMap<>();
  private final Map<JwstVisit, Map<Object, Integer>> fMsaConfigIds = new HashMap<>();
  private final Map<JwstObservation, Map<Object, Integer>> fObservationUniqueIds = new HashMap<>();
  private final Map<Object, Integer> fProposalUniqueIds = new HashMap<>();
  private final String locationName;
  private final TinaExportActionImproved.HeaderProvider fProvider;

  private int fCurrentGroupID;

  private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
  private final JwstChangeChecker.Differences<JwstVisit> fVisitDiffs;
  private final JwstChangeChecker.Differences<NumberedTarget> fTargetDiffs;
  private final JwstChangeChecker.Differences<JwstLink> fLinkDiffs;

  private final boolean fProposalChanged;
  private final Collection<JwstObservation> fObsToWrite;
  private final Collection<JwstVisit> fVisitsToWrite;
  private final Collection<JwstLink> fLinksToWrite;
  private final Collection<NumberedTarget> fTargsToWrite;
  private final Map<Integer, Set<Integer>> fDeletedVisits;
  private final Set<String> fMissingLinks;

  private final Set<Source> fSourceCache = new HashSet<>();

  private static final DateTimeFormatter sDbDateFormat = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);

  static final String POSITION_1 = "position1";
  static final String POSITION_2 = "position2";
  static final String POSITION_3 = "position3";
  static final String SCIENCE_DURATION = "science_duration";
  static final String OVERHEAD_DURATION = "overhead_duration";
  static final String INITIAL_OVERHEAD_DURATION = "initial_overhead_duration";
  static final String GUIDE_STAR_ACQUISITION_DURATION = "guide_star_acquisition_duration";
  static final String SLEW_DURATION = "slew_duration";
  static final String SCHEDULING_DURATION = "scheduling_duration";
  static final String CHARGED_DURATION = "charged_duration";
  static final String ERROR_HANDLING = "go\nupdate #AOK set aok = aok+@@error\ngo";

  static final String LA2_STARTING_PHASE = "linear_actuator2_starting_phase";
  static final String LA3_STARTING_PHASE = "linear_actuator3_starting_phase";

  static final String OBSERVING_WINDOW_SR = "OBSERVING WINDOW";

  public static String getPmdbVersion() {
    return "PPSDB " + JwstCompatibility.PPSDB.getVersion();
  }

  public JwstSqlExporter(final PrintWriter writer, final JwstProposalSpecification proposal, final String locationName, TinaExportActionImproved.HeaderProvider headerProvider) {
    fWriter = writer;
    fProp = proposal;
    this.locationName = locationName;
    fProvider = headerProvider;
    // The four diff fields are null when not diffing, so any code reading them must run only on a
    // diffing path.
    fObsDiffs = isDiffing() ? JwstChangeChecker.getObsDiffs() : null;
    fVisitDiffs = isDiffing() ? JwstChangeChecker.getVisitDiffs() : null;
    fTargetDiffs = isDiffing() ? JwstChangeChecker.getTargetDiffs() : null;
    fLinkDiffs = isDiffing() ? JwstChangeChecker.getLinkDiffs() : null;

    final TinaController controller = AbstractTinaController.getController();
    if (isDiffing()) {
      controller.diffMode(fProp, controller.getDiffWithProposal());
      JwstChangeChecker.initialize();
      controller.toggleDifferences();
    }

    // A full (non-diffing) export always treats the proposal level as changed.
    fProposalChanged = !isDiffing() || JwstChangeChecker.isProposalLevelChanged();

    fObsToWrite = new ArrayList<>(isDiffing() ? fObsDiffs.getChangedAndAdded() : fProp.getObservations());
    fTargsToWrite = new ArrayList<>(isDiffing() ? fTargetDiffs.getChangedAndAdded() : fProp.getTargets().getNumberedTargets());
    fLinksToWrite = new ArrayList<>(isDiffing() ? fLinkDiffs.getChangedAndAdded() : fProp.getLinks());
    // Without diffing, the visits to write are those of every observation being written.
    fVisitsToWrite = new ArrayList<>(isDiffing() ? fVisitDiffs.getChangedAndAdded()
            : fObsToWrite.stream().flatMap(o -> o.getVisits().stream()).collect(Collectors.toList()));

    // Deleted visits and missing links are computed before the reprocess filter below. They are
    // therefore based on the whole proposal, not just its editable part.
    fDeletedVisits = isUpdateMode() ? findDeletedVisits() : new HashMap<>();
    fMissingLinks = isUpdateMode() ? findMissingLinks() : new HashSet<>();

    // When reprocessing, only editable entities are written.
    if (isReprocessMode()) {
      fObsToWrite.removeIf(o -> !o.isEditable());
      fTargsToWrite.removeIf(t -> !t.isEditable());
      fLinksToWrite.removeIf(l -> !l.isEditable());
      fVisitsToWrite.removeIf(v -> !v.isEditable());
    }

  }

  /**
   * Finds visits known to the status server, whose status allows changes, that
   * are no longer in the proposal, grouped by observation number.
   */
  private Map<Integer, Set<Integer>> findDeletedVisits() {
    final Collection<String> currentVisitIds = fProp.getVisits().stream()
            .map(JwstVisit::getVisitId)
            .collect(Collectors.toSet());
    // Only visits whose server status still allows changes count as deleted. Grouping into a
    // TreeMap keeps observation numbers ascending, so the emitted SQL order is stable.
    return fProp.getVisitStatusResults().entrySet().stream()
            .filter(e -> JwstChangeChecker.getChangeAllowance(e.getValue().getStatus()).isAllowed())
            .map(Map.Entry::getKey)
            .filter(k -> !currentVisitIds.contains(k))
            .map(this::extractObsAndVisNumbers)
            .collect(Collectors.groupingBy(Tuple2::getFirst, TreeMap::new,
                    Collectors.mapping(Tuple2::getSecond, Collectors.toSet())));
  }

  private Tuple2<Integer, Integer> extractObsAndVisNumbers(final String visitId) {
    // The observation number is read from characters 5 to 7 of the visit ID, and the visit number
    // from characters 8 to 10. For example, "003" there followed by "002" gives (3, 2). An ID
    // shorter than 11 characters, or with non-digits there, throws.
    return new Tuple2(Integer.parseInt(visitId.substring(5, 8)), Integer.parseInt(visitId.substring(8, 11)));
  }

  private Set<String> findMissingLinks() {
    final Set<String> currentLinkIds = fProp.getLinks().stream()
            .map(LinkIdEncoder::getLinkId)
            .collect(Collectors.toSet());
    // These are link IDs the status server has recorded for this document that no longer match any
    // link in the proposal.
    return APTServers.jwstStatus(fProp.getServerPropertiesForMode(), false)
            .lookupLinkIds(fProp.getDocumentID()).stream()
            .filter(id -> !currentLinkIds.contains(id))
            .collect(Collectors.toSet());
  }

  /**
   * Formats the given duration that may be {@code null} as whole seconds,
   * rounded up, so that it may be inserted into the database.
   *
   * @param duration the {@link Duration} to format, may be {@code null}
   * @return the database-ready format of the duration, may be {@code null} only
   * if the given duration is {@code null}
   */
  protected static String dbReadyDurationFormat(final Duration duration) {
    if (duration == null) {
      return null;
    }

    return dbReadyDurationFormat(duration.inSeconds());
  }

  /**
   * Formats the given duration, in seconds, that may be {@code null} as whole
   * seconds, rounded up, so that it may be inserted into the database.
   *
   * @param seconds the duration in seconds, may be {@code null}
   * @return the database-ready format of the duration, may be {@code null} only
   * if the given duration is {@code null}
   */
  protected static String dbReadyDurationFormat(final Double seconds) {
    if (seconds == null) {
      return null;
    }

    //  Using Math.ceil handles the case of 0.5 seconds of total time
    return String.valueOf((int) Math.ceil(seconds));
  }

  /**
   * Returns the first argument unless it is null.
   */
  protected static <T> T or(T a, T b) {
    return a == null ? b : a;
  }

  /**
   * Formats the given duration, in seconds, as whole seconds, rounded up, so
   * that it may be inserted into the database.
   *
   * @param seconds the duration in seconds, may be {@code null}
   * @param etc value to use if the first value is null
   * @return the database-ready format of the duration, may be {@code null} only
   * if both values are {@code null}
   */
  protected static String dbReadyDurationFormat(final Double seconds, final Double etc) {
    // A non-null first value wins even when it is 0. The fallback is used only for null.
    if (seconds == null) {
      return dbReadyDurationFormat(etc);
    }

    //  Using Math.ceil handles the case of 0.5 seconds of total time
    return String.valueOf((int)Math.ceil(seconds));
  }

  /**
   * Converts the angle, formatted in degrees of arc.
   *
   * @param angle the {@link Angle} object to format
   * @return the database-ready format of the angle in degrees, will be
   * {@code null} only if the given angle is {@code null}
   */
  protected static String dbReadyAngleFormat(final Angle angle) {

    if (angle == null) {
      return null;
    }

    double degreesOfArc = angle.inDegrees();

    // if angle is less than -360 degrees, add 360 degrees
    while (degreesOfArc < -360.0) {
      degreesOfArc += 360.0;
    }

    // if angle is more than 360 degrees, subtract 360 degrees
    while (360.0 < degreesOfArc) {
      degreesOfArc -= 360.0;
    }

    return Double.toString(degreesOfArc);
  }

  /**
   * Formats the given date to the database-ready format, in UTC.
   *
   * @param date the {@link Date} object to format
   * @return the given {@link Date} in the database-ready format, will be
   * {@code null} only if the given date is {@code null}
   */
  protected static String dbReadyDateFormat(final Date date) {
    // Dates are printed in UTC, using the formatter that matches the sample timestamp in
    // sDbDateFormat.
    return date == null ? null : dbReadyDateFormat(date.getTime());
  }

  /**
   * Formats the given epoch time to the database-ready format, in UTC.
   *
   * @param epochTime The epoch time in milliseconds
   * @return the given epoch time in the database-ready format.
   */
  protected static String dbReadyDateFormat(final long epochTime) {
    return sDbDateFormat.print(epochTime);
  }

  /**
   *
   * @param tde the {@link TinaDocumentElement} correlating to the Tina program's unique ID that the entity belongs to (Observations, Visits, Targets, etc)
   * @return An integer proposal ID
   */
  protected static int getProgramID(final TinaDocumentElement tde) {
    final TinaDocument doc = tde.getTinaDocument();
    // A document of any other type is rejected. Only JWST proposals carry the proposal ID read
    // below.
    if (doc != null && !(doc instanceof JwstProposalSpecification)) {
      throw new IllegalArgumentException("Only valid for JWST");
    }
    return getProgramID((JwstProposalSpecification) doc);
  }

  /**
   *
   * @param jProp the {@link JwstProposalSpecification} correlating to the Tina program's unique ID that the entity belongs to (Observations, Visits, Targets, etc)
   * @return An integer proposal ID
   */
  protected static int getProgramID(final JwstProposalSpecification jProp) {
    Integer pid = jProp.getProposalInformation().getProposalID();

    // A proposal without an ID is exported as program 0.
    if (pid == null) {
      pid = 0;
    }

    return pid;
  }

  int getProgramID() {
    return getProgramID(fProp);
  }

  /**
   * This routine takes the JwstProposalSpecification data and writes it to the
   * given file.
   *
   */
  public void export() {

    if (fWriter == null) {
      throw new InvalidParameterException("Invalid Configuration: File cannot be null.");
    }

    if (fProp == null) {
      throw new InvalidParameterException("Invalid Configuration: Proposal cannot be null.");
    }

    if (fProp.getProposalInformation() == null) {
      throw new InvalidParameterException("Invalid Configuration: Proposal Information cannot be null.");
    }

    final int programId = getProgramID();
    final Set<JwstObservation> brokenGroupObservations = fProp.getObservations().stream()
            .filter(JwstObservation::hasInvalidStructureCache)
            .collect(Collectors.toSet());
    // Observations mixing editable and uneditable visits stop the export unless the system
    // property plib.force is "true". Only a SQL comment is written, so the output runs nothing.
    if (!brokenGroupObservations.isEmpty()) {
      MessageLogger.getInstance().writeError(
              this,
              "Visit structure not preserved for observations " + brokenGroupObservations
              + " with a mix of editable and uneditable visits.  Please contact APT developers.");
      if(!Boolean.getBoolean("plib.force")) {
        fWriter.println("/*\n" + fProvider.getHeader(" **") + " **\n "
                + "** Visit structure could not be preserved during processing of proposal "
                + programId + ".\n"
                + " ** This will likely require manual intervention to address.\n"
                + " ** No SQL has been generated. Please contact APT developers.\n"
                + " */\n\n");
        return;
      }
    }

    // When change checking forbids SQL, the output is again only a comment, pointing to the
    // program's .msg file.
    if (!JwstChangeChecker.isSqlGenerationAllowed()) {
      fWriter.println("/*\n" + fProvider.getHeader(" **") + " **\n "
              + "** Illegal changes found during Change Checking for proposal "
              + programId + ".\n"
              + " ** No SQL has been generated.  See the file " + programId + ".msg for details.\n"
              + " */\n\n");
      return;
    }

    // Group IDs restart for each export before any records are built.
    resetGroupIDs();

    // The process steps only collect records into the four lists. Nothing is written to fWriter
    // until the header below, so their order only affects record order within each list.
    processDeletedEntities();
    processProposalTable();
    processObservationTable();
    processMosaicTable();
    processPsfReferenceObservationTable();
    processTargetTables();
    processAssociationCandidates();
    processVisitTables();
    processVisitTargetsTable();
    processExposuresTable();
    processLinkAndVisitLinkspecTable();
    processExternalParallelConstraintsTable();
    processPureParallelAttachmentTable();
    processTemplates();
    processObservationReferenceStars();
    processObservationSpecialRequirements();
    processLinks();
    processMovingTargetProcedure();
    processDiagnostics();

    final String header = "-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n"
            + "--\n"
            + "/*\n"
            + "** " + locationName + ": SQL to load proposal " + programId + " into a PPSDB.\n"
            + "** Compatible with PPSDB Version " + getPmdbVersion() + "\n"
            + fProvider.getHeader("**")
            + "** USAGE: isql -D pps_apt_dev < " + locationName + "\n"
            + "*/\n\n";

    fWriter.println(header);

    fWriter.println();

    // create a table to hold an integer that counts error returns from SQL commands
    fWriter.println("create table #AOK (aok int)");
    fWriter.println("go");

    // insert a row with zero value into #AOK
    fWriter.println("begin transaction");
    fWriter.println("go");
    fWriter.println("insert into #AOK values (0)");
    fWriter.println("go");
    fWriter.println();

    // Old rows are deleted before anything is written. Updates then precede inserts, and
    // insert-or-update and multi-value records come last.
    deleteOldRecords();

    for (UpdateableDatabaseRecord record : fUpdateRecords) {
      fWriter.println(record.createUpdateSqlStatement());
      fWriter.println(ERROR_HANDLING);
      fWriter.println();
    }

    for (DatabaseRecord record : fInsertRecords) {
      fWriter.println(record.createInsertSqlStatement());
      fWriter.println(ERROR_HANDLING);
      fWriter.println();
    }

    for (UpdateableDatabaseRecord record : fUpdateOrInsertRecords) {
      fWriter.println(record.createUpdateOrInsertSqlStatement());
      fWriter.println(ERROR_HANDLING);
      fWriter.println();
    }

    for (MultiValueDatabaseRecord record : fMultiValueRecords) {
      // For multi-value records the error check is attached to the record itself instead of being
      // printed after its statement.
      record.appendAfterInsert(ERROR_HANDLING);
      fWriter.println(record.createInsertSqlStatement());
      fWriter.println();
    }

    // check to see if AOK = 0 (if so, commit transaction else rollback transaction)
    fWriter.println("declare @aok int");
    fWriter.println("select @aok = aok from #AOK");
    fWriter.println("if @aok = 0");
    fWriter.println("   begin");
    fWriter.println("      commit transaction");
    fWriter.println("      print 'No SQL Errors occurred...The transaction has been committed.'");
    fWriter.println("   end");
    fWriter.println("else");
    fWriter.println("   begin");
    fWriter.println("      rollback transaction");
    fWriter.println("      raiserror('>>> There were SQL Errors for proposal " + programId + "...The transaction has been rolled back.', 10, 1)");
    fWriter.println("   end");
    fWriter.println("go");
    fWriter.println("drop table #AOK");
    fWriter.println("go");

  }

  private void processMosaicTable() {
    fObsToWrite.forEach(o -> {
      // Mosaics whose template has a canned mosaic get no mosaic row.
      if (o.isMosaic() && !o.getTemplate().hasCannedMosaic()) {
        fInsertRecords.add(new MosaicRecord(o, getProgramID()));
      }
    });
  }

  private void deleteOldDeletedEntitiesRecords() {
    final String deleteStmtPrefix = "delete from " + EDatabaseTable.DELETED_ENTITIES.name().toLowerCase()
            + " where program = " + getProgramID();

    // In update mode, only the deleted-entity rows of entities about to be rewritten are cleared.
    // Observation-level rows are those with a NULL visit. Otherwise every row of the program goes.
    if (isUpdateMode()) {
      for (JwstObservation obs : fObsToWrite) {
        fWriter.println(deleteStmtPrefix
                + " and observation = " + obs.getNumber()
                + " and visit is NULL");
        fWriter.println(ERROR_HANDLING);
      }

      for (JwstVisit visit : fVisitsToWrite) {
        fWriter.println(deleteStmtPrefix
                + " and observation = " + visit.getObservation().getNumber()
                + " and visit = " + visit.getNumber());
        fWriter.println(ERROR_HANDLING);
      }

      for (NumberedTarget target : fTargsToWrite) {
        fWriter.println(deleteStmtPrefix + " and target_id = " + target.getNumber());
        fWriter.println(ERROR_HANDLING);
      }

      for (JwstLink link : fLinksToWrite) {
        fWriter.println(deleteStmtPrefix + " and link_id = " + AbstractDatabaseRecord.convertToSqlString(LinkIdEncoder.getLinkId(link)));
        fWriter.println(ERROR_HANDLING);
      }
    } else {
      fWriter.println(deleteStmtPrefix);
      fWriter.println(ERROR_HANDLING);
    }
    fWriter.println();
  }

  /**
   * This method emits SQL statements which delete the program's old records
   * from the tables returned by {@link EDatabaseTable#getTablesForDeletion()},
   * in that order.
   */
  private void deleteOldRecords() {

    deleteOldDeletedEntitiesRecords();

    for (final EDatabaseTable table : EDatabaseTable.getTablesForDeletion()) {
      // DELETED_ENTITIES was already handled above, and VISIT_TRACK has its own deletion.
      // VISIT_OVERHEADS is skipped before PPSDB 82; from 82 on it falls out of the switch into the
      // generic deletion below.
      switch (table) {
        case DELETED_ENTITIES:
          continue;
        case VISIT_TRACK:
          deleteOldVisitTrackRecords();
          continue;
        case VISIT_OVERHEADS:
          if (JwstCompatibility.PPSDB.before("82")) {
            continue;
          }
      }

      String prefix;
      String observationId, visitId;

      // Pure-parallel tables key their rows by parallel_program, parallel_observation and
      // parallel_visit instead.
      if (table.getLevel() == EDatabaseTable.EDbTableDeleteLevel.PURE_PARALLEL_VISIT_LEVEL) {
        prefix = "parallel_program";
        observationId = "parallel_observation";
        visitId = "parallel_visit";
      } else {
        prefix = "program";
        observationId = "observation";
        visitId = "visit";
      }

      final String deleteStmtPrefix = "delete from " + table.name().toLowerCase()
              + " where " + prefix + " = " + getProgramID();

      if (isUpdateMode()) {
        boolean deletedRows = false;

        switch (table.getLevel()) {
          case PROGRAM_LEVEL: {
            fWriter.println(deleteStmtPrefix);
            fWriter.println(ERROR_HANDLING);
            deletedRows = true;
            break;
          }

          case OBSERVATION_LEVEL: {
            final Collection<JwstObservation> observationsToDelete;

            // When not reprocessing, removed observations are included so that their rows are
            // cleared too.
            if (isReprocessMode()) {
              observationsToDelete = fObsToWrite;
            } else {
              observationsToDelete = fObsDiffs.getChangedAddedAndRemoved();
            }

            for (JwstObservation obs : observationsToDelete) {
              fWriter.println(deleteStmtPrefix
                      + " and " + observationId + " = " + obs.getNumber());
              fWriter.println(ERROR_HANDLING);
              deletedRows = true;
            }
            break;
          }

          case VISIT_LEVEL:
          case PURE_PARALLEL_VISIT_LEVEL: {
            // Rows of removed observations are deleted whole here. Their visits are then left out
            // of the per-visit deletes.
            Collection<JwstObservation> observationsToDelete = isReprocessMode() ? Collections.emptyList() : fObsDiffs.getRemoved();
            for (JwstObservation obs : observationsToDelete) {
              fWriter.println(deleteStmtPrefix
                      + " and " + observationId + " = " + obs.getNumber());
              fWriter.println(ERROR_HANDLING);
              deletedRows = true;
            }

            Collection<JwstVisit> visitsToConsider = isReprocessMode() ? fVisitsToWrite
                    : fVisitDiffs.getChangedAddedAndRemoved();
            // This is a copy, so fDeletedVisits stays unchanged and the order stays ascending.
            // Visit sets from the status server and from the diff are merged per observation.
            Map<Integer, Set<Integer>> deletable = new TreeMap<>(fDeletedVisits);
            Map<Integer, Set<Integer>> visitsBeingKept = visitsToConsider.stream()
                    .filter(v -> !observationsToDelete.contains(v.getObservation()))
                    .collect(Collectors.groupingBy(v -> v.getObservation().getNumber(),
                            Collectors.mapping(JwstVisit::getNumber, Collectors.toSet())));
            visitsBeingKept.forEach((obsNum, visits) -> deletable.merge(obsNum, visits, Sets::union));
            Set<Integer> ignorableObservations = observationsToDelete.stream()
                    .map(JwstObservation::getNumber)
                    .collect(Collectors.toSet());
            deletable.forEach((obsNum, visitNums) -> {
              if (!ignorableObservations.contains(obsNum)) {
                addDeleteStatement(deleteStmtPrefix, observationId, visitId, obsNum, visitNums, " in ");
              }
            });
            // This only decides the blank separator line. It may be true even when every entry was
            // skipped as a removed observation.
            deletedRows |= !deletable.isEmpty();
            break;
          }

          case LINK_LEVEL: {
            Collection<JwstLink> linksToConsider = isReprocessMode() ? fLinksToWrite
                    : fLinkDiffs.getChangedAddedAndRemoved();
            // Links missing from the proposal are deleted along with every link about to be
            // rewritten.
            Set<String> ignorableLinks = new HashSet<>(fMissingLinks);
            for (JwstLink link : linksToConsider) {
              ignorableLinks.add(LinkIdEncoder.getLinkId(link));
            }

            ignorableLinks.forEach(linkId -> {
              fWriter.println(deleteStmtPrefix + " and link_id = "
                      + AbstractDatabaseRecord.convertToSqlString(linkId));
              fWriter.println(ERROR_HANDLING);
            });
            deletedRows = !ignorableLinks.isEmpty();
            break;
          }

          case TARGET_LEVEL: {
            Collection<NumberedTarget> targetsToDelete = isReprocessMode() ? fTargsToWrite
                    : fTargetDiffs.getChangedAddedAndRemoved();
            for (NumberedTarget target : targetsToDelete) {
              fWriter.println(deleteStmtPrefix + " and target_id = " + target.getNumber());
              fWriter.println(ERROR_HANDLING);
              deletedRows = true;
            }
            break;
          }
        }

        // A blank line is emitted only after a table that produced statements.
        if (deletedRows) {
          fWriter.println();
        }
      } else {
        // outside update mode, delete all of the program's records in this table
        fWriter.println(deleteStmtPrefix);
        fWriter.println(ERROR_HANDLING);
        fWriter.println();
      }
    }
  }

}
