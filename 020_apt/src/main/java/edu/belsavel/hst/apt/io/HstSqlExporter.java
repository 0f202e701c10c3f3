/*
 * Converts an HST proposal model into a SQL script that deletes and then reloads that proposal's
 * rows across a fixed set of ASSIST tables. exportProposal resets the record list and runs the
 * process_* walkers. Each walker builds inner record objects whose constructors fill an ordered
 * column-to-value map, first with defaults and then with proposal values. writeFile renders every
 * record as an INSERT, sorts the statements so each table's inserts sit together, and wraps
 * everything in one transaction guarded by an error counter. Group-ID counters and the last
 * parallel configuration are instance state shared by the special-requirement walkers, so those
 * numbers depend on the order in which visits and exposures are walked.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.utilities.io.SqlFormatter;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.GroupWithin;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.hst.apt.model.InstrumentParameters;
import edu.belsavel.hst.apt.model.InstrumentUsage;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.hst.apt.model.Qasistates;
import edu.belsavel.hst.apt.model.Qelogsheet;
import edu.belsavel.hst.apt.model.Qesiparm;
import edu.belsavel.hst.apt.model.SpatialScan;
import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.Converter;
import edu.belsavel.utilities.EmptyUtils;
import edu.belsavel.utilities.astropos.J2000Position;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Exporter of phase 2 proposals to SQL for ASSIST.
 */
public class HstSqlExporter {

  // Holds each Assist database record.
  protected ArrayList<AssistRecord> recordVector = null;

  /**
   * Returns the live record list, not a copy. It is null until initialize or exportProposal has
   * run, and any change a caller makes to it changes what writeFile emits.
   */
  public List<AssistRecord> getRecords() {
    return recordVector;
  }

  //----------------------- Assist Database Tables ------------------------------------------------//

  private enum AssistDatabaseTable {
    /**
     * Declaration order matters: writeFile emits one DELETE per constant in this order, whether or
     * not any record for that table exists. Each constant's lower-cased name is used directly as
     * the SQL table name.
     */
    ABSTRACT,
    APT_DIAGNOSTICS,
    CIRC_FIXED_TARGETS,
    COVERPAGE,
    DESCRIPTION_TEXT,
    EXP_OPPARM,
    EXPOSURE,
    EXPOSURE_COMMENT,
    EXPOSURE_SPECIAL_REQS,
    FIXED_TARGETS,
    GENERIC_TARGETS,
    LINK_SET,
    MOVING_TARGETS,
    PARALLEL_PROPOSAL,
    PATTERN_DATA,
    QUAD_FIXED_TARGETS,
    SNAP_PRIORITY,
    SUB_EXPOSURE,
    TAR_FIXEDPOS_J2000,
    TARGET_FLUX,
    TARGETS,
    VISIT_COMMENT,
    VISIT_SPECIAL_REQS;

    /**
     * Lower-cases the constant name; for example, TAR_FIXEDPOS_J2000 becomes tar_fixedpos_j2000.
     * The result is used verbatim in DELETE, INSERT and the PRINT banners.
     */
    public String getTableName() {
      return this.name().toLowerCase();
    }
  }

  //----------------------- Assist Records ---------------------------------------------------------//

  protected interface AssistRecord {

    /**
     * Each record names its destination table. writeFile casts every record to
     * AbstractAssistRecord, so anything added to recordVector must extend that class.
     */
    AssistDatabaseTable getTable();

    /**
     * Returns one column's already formatted SQL value, looked up by column name.
     */
    String get(String key);
  }

//------------------------- End of the Assist records ----------------------------------------------//

  /*
   * Provides quoting strategy for the db.
   */
  static public SqlFormatter getSqlFormatter() {
    // Chooses the quoting dialect from the hst.sql.format system property on every call. The value
    // sybase, in any letter case, selects Sybase; anything else, including an unset property,
    // selects SQL Server. Because the property is read each time, a change affects the next value
    // formatted.
    return SqlFormatter.get("sybase".equalsIgnoreCase(System.getProperty("hst.sql.format")) ?
        SqlFormatter.DBType.SYBASE :
        SqlFormatter.DBType.SQLSERVER
    );
  }

  /**
   * Constructor
   */
  public HstSqlExporter() {
    // Fills the static table that maps predefined target names to internal type codes. Several
    // names share one code: all three orbit-pole names map to P, and the calibration names from
    // NONE onward map to I. Because the map is static, every new exporter writes the same entries
    // again into the shared map.
    predefinedTargetType.put(PredefinedTarget.EARTHCALIB.getName(), "E");
    predefinedTargetType.put(PredefinedTarget.DARKEARTHCALIB.getName(), "D");
    predefinedTargetType.put(PredefinedTarget.ANTISUN.getName(), "A");
    predefinedTargetType.put(PredefinedTarget.ORBITPOLE.getName(), "P");
    predefinedTargetType.put(PredefinedTarget.ORBITPOLENORTH.getName(), "P");
    predefinedTargetType.put(PredefinedTarget.ORBITPOLESOUTH.getName(), "P");
    predefinedTargetType.put(PredefinedTarget.ANY.getName(), "B");
    predefinedTargetType.put(PredefinedTarget.NONE.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.BIAS.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.CCDFLAT.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.DARK.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.DARK_NM.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.DEUTERIUM.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.TUNGSTEN.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.WAVE.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.INTFLAT.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.KSPOTS.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.UVFLAT.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.VISFLAT.getName(), "I");

    // Holds the active formatter's rendering of an empty string, computed once here. A later
    // change to hst.sql.format does not alter it for this instance. It must be set before any
    // record is built, because record constructors use it as a default.
    EMPTY_STRING = formatString("");
  }

  /**
   * Returns true once the script is written. Returns false when the proposal is null or has no
   * Phase 2 ID; in the second case it also logs an error and shows a modal dialog. An IOException
   * from writing propagates to the caller.
   */
  public boolean exportProposal(File iFile, HstProposalSpecification iProposal) throws IOException {
    // Replaces the record list so records from a previous export are dropped. The group-ID
    // counters and the last parallel configuration are instance fields that this call does not
    // touch, so their numbering continues across exports made with the same exporter.
    initialize();
    if (iProposal != null) {

      if (iProposal.getPhase2ID() != null)
      {
        // Phase 1 proposals export only the cover page, abstract and description; everything
        // related to targets, visits and exposures is skipped.
        boolean lIsPhaseI = iProposal.getProposalPhase() == HstProposalPhase.PHASE1MODE;
        process_coverpage(iProposal);
        process_abstract(iProposal);
        process_description_text(iProposal);
        if (!lIsPhaseI) {
          // The parallel-proposal record is added only when isValid finds at least one field in
          // it.
          process_parallel_proposal(iProposal);
          if ((iProposal.getTargets() != null) && (iProposal.getTargets().getFixedTargets() != null)) {
            // Fixed-target positions must be resolved before any target record is built. The
            // fixed-target, J2000, circular and quadrilateral records all read the resolved
            // coordinates and the offset values.
            Resolve_Target_Positions(iProposal.getTargets().getFixedTargets());
          }
          process_targets(iProposal);
          process_target_fluxes(iProposal);
          // The order of the remaining walkers does not change the statement order in the file,
          // because writeFile sorts all statements. It does fix the group IDs: the
          // special-requirement walker numbers GROUP WITHIN, SEQUENTIAL WITHIN and parallel
          // groups, and the exposure-group walker numbers its own sr_id sequence.
          process_exposures(iProposal);
          process_visit_comments(iProposal);

          process_linksets(iProposal);

          process_special_requirements(iProposal);
          process_exposure_groups(iProposal);
          process_pattern_data(iProposal);
          process_diagnostics(iProposal);
          process_snap_priority(iProposal);
        }
        // writeFile also runs for Phase 1 proposals, so a Phase 1 export still produces the full
        // delete section for every table, followed by only three inserts.
        writeFile(iFile, iProposal);

        return true;

      } else {
        // Every DELETE's WHERE clause and every prop_id column use the Phase 2 ID, so the export
        // stops here without one.
        String lMessage = "Unable to export SQL without a Phase 2 proposal ID.";
        MessageLogger.getInstance().writeError(this, lMessage);
        TinaOptionPane.showMessageDialog(null, lMessage);
      }
    }

    return false;
  }

  /*
   * Initialize for a new proposal
   */
  public void initialize() {
    recordVector = new ArrayList<AssistRecord>();
  }


  private void process_linksets(HstProposalSpecification iProposal) {
    // Needs a non-null visits container and a non-null link-set collection. Each set lists its
    // member visits as vertexes.
    Collection<VisitLinkSet> lSets = iProposal.getVisits().getLinkSets();

    for (VisitLinkSet lSet : lSets) {
      for (VisitSpecification lVisit : lSet.getVertexes()) {
        // Writes one LINK_SET row per visit in each set, so a visit that belongs to two sets gets
        // two rows with different link_set_id values.
        LinkSetMemberRecord record = new LinkSetMemberRecord(lSet, lVisit, iProposal);
        recordVector.add(record);
      }
    }
  }

  /*
   * Write the records to the SQL file
   */
  protected void writeFile(File iFile, HstProposalSpecification iProposal) throws IOException {
    // Get comment statement
    DateFormat dateFormatter = DateFormat.getDateTimeInstance();
    dateFormatter.setTimeZone(TimeZone.getTimeZone("EST"));
    // The leading comment block names the output file and the proposal. It carries the standard
    // header and a usage line that expects the script to be saved as the Phase 2 ID followed by
    // .sql.
    String sFileComment = getSqlFormatter().getEditorHint() +
			  "/*\n" +
			  "** " + iFile.getName() + ": SQL to load proposal " + iProposal.getPhase2ID() +
			  " into ASSIST.\n" +
			  AbstractTinaController.getStandardHeaderString("**") +
			  "** USAGE: isql -D [database] -S [server] -i " + iProposal.getPhase2ID() + ".sql\n*/\n\n";

    // Get statement to update the error flag
    String sUpdateAok = "update #AOK set aok = aok+@@error\ngo\n";

    // Get header
    String sFileHeader = "create table #AOK (aok int)\ngo\n" +
    	"begin transaction\n" +
    	"go\n" +
    	"insert into #AOK values (0)\n" +
    	"go\n\n";

    // Get trailer
    String sFileTrailer = "\n" +
        "declare @aok int\n" +
        "select @aok = aok from #AOK\n" +
        "if @aok != 0\n" +
        "begin\n" +
        "   rollback transaction\n" +
        getSqlFormatter().getRaiseErrorCommand() +
        "end\n" +
        "else\n" +
        "begin\n" +
        "   commit transaction\n" +
        "   print 'No SQL Errors occurred...The transaction has been committed.'\n" +
        "end\n" +
        "go\n" +
        "drop table #AOK\n" +
        "go\n" +
        "exit";

    // Header for the section with inserts
    String sPrintInsert = "print " + sqlString("##############") + "\n" +
                          "print " + sqlString("### INSERT ###") + "\n" +
                          "print " + sqlString("##############") + "\n" +
                          "go\n";

    // The banner texts go through sqlString so they are quoted for the active dialect. The PRINT
    // output lets whoever runs the script follow the load table by table.
    String sPrintDelete = "print " + sqlString("##############") + "\n" +
                          "print " + sqlString("### DELETE ###") + "\n" +
                          "print " + sqlString("##############") + "\n" +
                          "go\n";

    // Write the file
    if (recordVector.size() > 0) {
      // Nothing is written, and no file is created or truncated, when there are no records.
      // Otherwise the header opens a transaction and seeds #AOK with 0, and every statement below
      // is followed by sUpdateAok, which adds @@error to that counter. The trailer then rolls back
      // and raises an error if the counter is non-zero, or commits otherwise.
      FileWriter lFileWriter = new FileWriter(iFile);
      lFileWriter.write(sFileComment);
      lFileWriter.write(sFileHeader);
      //Print delete section
      lFileWriter.write(sPrintDelete);

      // Deletes every table's rows for this proposal first, in enum order, so a re-export replaces
      // earlier data. Tables with no new records are still cleared.
      for (AssistDatabaseTable lTable : AssistDatabaseTable.values()) {
        String sPrintTable = "PRINT " + sqlString("### " + lTable.getTableName() + " ###") + "\ngo\n";
        // The Phase 2 ID is concatenated without quotes, so prop_id is compared with a numeric
        // literal. This matches the unquoted prop_id values that formatNumber writes into the
        // records.
        String sDeleteFrom = "DELETE from " + lTable.getTableName() + " " + "WHERE prop_id = " + iProposal
            .getPhase2ID()
            + "\ngo\n";

        lFileWriter.write(sPrintTable);
        lFileWriter.write(sDeleteFrom);
        lFileWriter.write(sUpdateAok);

      }

      //Print insert section
      lFileWriter.write(sPrintInsert);

      // Write all the sql records
      String[] stringArray = new String[recordVector.size()];
      for (int i = 0; i < recordVector.size(); i++) {
        // Each record renders itself as an INSERT whose columns follow the insertion order of its
        // field map. A record with an empty map renders as an empty string.
        stringArray[i] = ((AbstractAssistRecord) recordVector.get(i)).toSqlString();
      }
      // Sorting whole statements case-insensitively groups them by table, because every statement
      // starts with INSERT INTO and then the table name. A table whose name is a prefix of another
      // still stays in one block: exposure sorts before exposure_comment because a space sorts
      // before an underscore. Within a table, rows follow the text order of their column list and
      // values, not model order.
      Arrays.sort(stringArray, String.CASE_INSENSITIVE_ORDER);

      String sLastTable = "";
      for (String record : stringArray) {
        // Pull out the table name
        String sTable = getTableNameFromSql(record);

        // Add comment if new table
        if (!sTable.equalsIgnoreCase(sLastTable)) {
          // A PRINT banner is written only when the table name changes, compared ignoring case.
          // Since the statements are sorted, each table gets exactly one banner in the insert
          // section.
          String sPrintTable = "PRINT " + sqlString("### " + sTable + " ###") + "\ngo\n";
          lFileWriter.write(sPrintTable);
          sLastTable = sTable;
        }

        // Insert the sql statement followed by a go statement
        lFileWriter.write(record + "go\n");
        lFileWriter.write(sUpdateAok);
      }

      // Write the file trailer
      lFileWriter.write(sFileTrailer);

      // Close the file
      lFileWriter.close();
    }
  }

  /*
   * Get the table name from a sql statement
   */
  protected String getTableNameFromSql(String sSql) {
    // Splits on single spaces and returns the third token when the first two are INSERT and INTO
    // in any case; "INSERT INTO exposure (prop_id, ..." gives exposure. Anything else, including
    // an empty record string, gives an empty name.
    String[] stringArray = sSql.split(" ");

    if (stringArray.length >= 3 &&
        stringArray[0].equalsIgnoreCase("INSERT") &&
        stringArray[1].equalsIgnoreCase("INTO") &&
        stringArray[2].length() > 0) {
      return stringArray[2];
    }

    return "";
  }

  /* START OF PROCESSING METHODS */
  protected void process_coverpage(HstProposalSpecification iProposal) {
    // The cover page, abstract and description each add exactly one record. Fields missing from
    // the proposal keep the defaults set by the record's no-argument constructor.
    CoverpageRecord record = new CoverpageRecord(iProposal);
    recordVector.add(record);
  }

  protected void process_abstract(HstProposalSpecification iProposal) {
    AbstractRecord record = new AbstractRecord(iProposal);
    recordVector.add(record);
  }


  protected void process_description_text(HstProposalSpecification iProposal) {
    DescriptionTextRecord record = new DescriptionTextRecord(iProposal);
    recordVector.add(record);
  }

  /**
   * Accepts the base ProposalSpecification type. The record is added only when it holds at least
   * one field.
   */
  protected void process_parallel_proposal(ProposalSpecification iProposal) {
    ParallelProposalRecord record = new ParallelProposalRecord(iProposal);
    if (record.isValid()) {
      recordVector.add(record);
    }
  }

  protected void process_targets(HstProposalSpecification iProposal) {
    // Only targets with a non-empty name are exported. Each one gets a TARGETS row plus
    // type-specific rows. Fixed targets add FIXED_TARGETS and TAR_FIXEDPOS_J2000 rows, and region
    // positions add a circular or quadrilateral row depending on the region type text.
    if (iProposal.getTargets() != null) {
      // process all named targets
      List<Target> vTargets = iProposal.getTargets().getChildren(Target.class);

      for (int i = 0; i < vTargets.size(); i++) {
        Object oTarget = vTargets.get(i);
        if (oTarget instanceof Target) {
          Target lTarget = (Target) oTarget;
          if ((lTarget.getName() != null) && (lTarget.getName().length() > 0)) {
            process_target(lTarget, iProposal);

            if (lTarget instanceof FixedTarget) {
              FixedTarget lfixedTarget = (FixedTarget) lTarget;
              process_fixed_target(lfixedTarget, iProposal);
              process_J2000(lfixedTarget, iProposal);

              if (lfixedTarget.getPosition() != null) {
                if (lfixedTarget.getPosition() instanceof RegionPosition) {
                  RegionPosition lPosition = (RegionPosition) lfixedTarget.getPosition();
                  // The region type is matched ignoring case against Circular and Rectangular. Any
                  // other text adds neither a circular nor a quadrilateral row.
                  if (lPosition.getRegionType().equalsIgnoreCase("Circular")) {
                    process_circ_fixed_target(lfixedTarget, iProposal);
                  } else if (lPosition.getRegionType().equalsIgnoreCase("Rectangular")) {
                    process_quad_fixed_target(lfixedTarget, iProposal);
                  }
                }
              }
            } else if (lTarget instanceof GenericTarget) {
              // A target that is not fixed, not generic and not an HstSolarSystemTarget gets only
              // its TARGETS row.
              process_generic_target((GenericTarget) lTarget, iProposal);
            } else if (lTarget instanceof HstSolarSystemTarget) {
              process_moving_target((HstSolarSystemTarget) lTarget, iProposal);
            }
          }
        }
      }
    }
  }

  protected void process_exposures(HstProposalSpecification iProposal) {
    // For every exposure of every visit, writes in order: its optional-parameter rows, one
    // EXPOSURE row, a comment row if it has comments, and one SUB_EXPOSURE row per copy. A null
    // visits container or a null exposure list contributes nothing.
    Visits visitList = iProposal.getVisits();

    if (visitList != null) {
      List<VisitSpecification> vVisits = visitList.getChildren(VisitSpecification.class);
      if (vVisits != null) {
        for (int i = 0; i < vVisits.size(); i++) {
          VisitSpecification visit = vVisits.get(i);
          List<ExposureSpecification> vExposures = visit.getExposures();
          if (vExposures != null) {
            for (int j = 0; j < vExposures.size(); j++) {
              ExposureSpecification exposure = vExposures.get(j);
              process_exp_opparm(exposure, iProposal);
              process_exposure(exposure, iProposal);
              process_exposure_comment(exposure, iProposal);
              process_sub_exposure(exposure, iProposal);
            }
          }
        }
      }
    }
  }

  protected void process_exp_opparm(ExposureSpecification iExposure, HstProposalSpecification iProposal) {
    String lExtended = "EXTENDED";
    // Add a record for the exposure extended field
    Target lTarget = iExposure.getTarget();
    // EXTENDED is taken from the exposure's target, not from the exposure's own parameters. A null
    // target or a null extended value writes no EXTENDED row from here.
    if (lTarget != null) {
      if (lTarget.getExtended() != null) {
        ExpOpparmRecord record = new ExpOpparmRecord(iExposure, iProposal, "EXTENDED", lTarget.getExtended());
        recordVector.add(record);
      }
    }

    // The optional-parameter list is iterated directly, so getOptionalParameters() and its value
    // must be non-null. Parameters named EXTENDED are skipped because that value comes from the
    // target, so at most one EXTENDED row is written per exposure. Parameters with an empty name
    // or empty value are skipped too.
    List<InstrumentParameter> lOptionalParms = iExposure.getOptionalParameters().getValue();
    for (InstrumentParameter lField : lOptionalParms) {
      if (!"EXTENDED".equals(lField.getName()) &&
          (lField.getName() != null) && (lField.getName().length() > 0) &&
          (lField.getValue() != null) && (lField.getValue().length() > 0)) {
        ExpOpparmRecord record = new ExpOpparmRecord(iExposure, iProposal, lField);
        recordVector.add(record);
      }
    }
  }

  protected void process_exposure(ExposureSpecification iExposure, HstProposalSpecification iProposal) {
    ExposureRecord record = new ExposureRecord(iExposure, iProposal);
    recordVector.add(record);
  }

  protected void process_exposure_comment(ExposureSpecification iExposure, HstProposalSpecification iProposal) {
    ExposureCommentRecord record = new ExposureCommentRecord(iExposure, iProposal);
    // ExposureCommentRecord is valid only when its exp_comment column was filled from real comment
    // text, so exposures without comments add nothing.
    if (record.isValid()) {
      recordVector.add(record);
    }
  }

  protected void process_sub_exposure(ExposureSpecification iExposure, HstProposalSpecification iProposal) {
    List<ExposureCopy> subExposureList = iExposure.getExposureCopies();

    // Exposures whose copy list is null or empty produce no SUB_EXPOSURE rows.
    if ((subExposureList == null) || (subExposureList.isEmpty())) {
      return;
    }
    Iterator<ExposureCopy> iter = subExposureList.iterator();
    while (iter.hasNext()) {
      ExposureCopy subExposure = iter.next();

      SubExposureRecord record = new SubExposureRecord(iExposure, subExposure, iProposal);
      recordVector.add(record);
    }
  }


  protected void process_visit_comments(HstProposalSpecification iProposal) {
    Visits lVisitsContainer = iProposal.getVisits();

    if (lVisitsContainer != null) {
      List<VisitSpecification> lVisits = lVisitsContainer.getChildren(VisitSpecification.class);

      if (lVisits != null) {
        Iterator<VisitSpecification> visitIter = lVisits.iterator();
        while (visitIter.hasNext()) {
          VisitSpecification lVisit = visitIter.next();
          // A VISIT_COMMENT row is built if any of the on-hold comments, comments or label is
          // non-empty. A visit with only a label still gets a row; it carries the label, with the
          // flag and comment left at their defaults.
          if (((lVisit.getOnHoldComments() != null) && (lVisit.getOnHoldComments().length() > 0)) ||
              ((lVisit.getComments() != null) && (lVisit.getComments().length() > 0)) ||
              ((lVisit.getLabel() != null) && (lVisit.getLabel().length() > 0))) {
            VisitCommentRecord record = new VisitCommentRecord(lVisit, iProposal);
            recordVector.add(record);
          }
        }
      }
    }
  }


  protected void process_special_requirements(HstProposalSpecification iProposal) {
    // Same-orient group IDs are reassigned before any visit is processed, because
    // process_visit_special_requirements reads them to write SAME ORIENT rows.
    setSameOrientAsGroupIDs(iProposal);

    Visits visits = iProposal.getVisits();
    if (visits != null) {
      List vVisits = visits.getChildren(VisitSpecification.class);
      if (vVisits != null) {
        for (int i = 0; i < vVisits.size(); i++) {
          // Clearing the last parallel configuration at the start of each visit makes the first
          // primary-parallel exposure of every visit open a new parallel group number. This
          // happens even when its configuration matches the previous visit's last one.
          sLastParallelConfig = ""; // init for pars;
          VisitSpecification visit = (VisitSpecification) vVisits.get(i);
          // Visit-level requirements are written before the visit's exposure-level ones. This
          // matters only for the counters, since the output is sorted.
          process_visit_special_requirements(visit, iProposal);
          List vExposures = visit.getExposures();
          if (vExposures != null) {
            for (int j = 0; j < vExposures.size(); j++) {
              ExposureSpecification exp = (ExposureSpecification) vExposures.get(j);
              process_exposure_special_requirements(visit, exp, iProposal);
            }
          }
        }
      }
    }
  }

  protected void process_exposure_groups(HstProposalSpecification iProposal) {
    Visits visits = iProposal.getVisits();
    if (visits != null) {
      List vVisits = visits.getChildren(VisitSpecification.class);
      if (vVisits != null) {
        for (int i = 0; i < vVisits.size(); i++) {
          VisitSpecification visit = (VisitSpecification) vVisits.get(i);
          // getExposureGroups is called with a null argument. Each returned group goes to
          // process_exposure_group, which uses up one nGroupID for every group that has a
          // non-empty type.
          Vector vExposureGroups = visit.getExposureGroups(null);
          if (vExposureGroups != null) {
            for (int j = 0; j < vExposureGroups.size(); j++) {
              ExposureGroup group = (ExposureGroup) vExposureGroups.get(j);
              process_exposure_group(visit, group, iProposal);
            }
          }
        }
      }
    }
  }

  protected void process_pattern_data(HstProposalSpecification iProposal) {
    Patterns patternList = iProposal.getPatterns();
    if (patternList != null) {
      List vPatterns = patternList.getChildren(HstPatternSpecification.class);
      if (vPatterns != null) {
        for (int i = 0; i < vPatterns.size(); i++) {
          HstPatternSpecification pattern = (HstPatternSpecification) vPatterns.get(i);
          // Writes one PATTERN_DATA row per pattern specification, in the order the patterns
          // container returns them.
          PatternRecord record = new PatternRecord(pattern, iProposal);
          recordVector.add(record);
        }
      }
    }
  }

  /* END OF PROCESSING METHODS */

  protected void setSameOrientAsGroupIDs(HstProposalSpecification iProposal) {
    // Reset the counter that keeps track of the next groupID
    VisitRequirements.resetSameOrientAsGroupID();

    // The static same-orient counter is reset just above, so numbering restarts for each proposal.
    // Each visit whose requirements name a same-orient visit is then asked to take the next group
    // ID through setSameOrientAsGroupID; visits without one are not asked.
    Visits visitList = iProposal.getVisits();
    List vVisits = visitList.getChildren(VisitSpecification.class);
    if (vVisits != null) {
      for (int i = 0; i < vVisits.size(); i++) {
        VisitSpecification visit = (VisitSpecification) vVisits.get(i);
        if (visit.getRequirements().getSameOrientAs_2() != null) {
          visit.getRequirements().setSameOrientAsGroupID();
        }
      }
    }
  }

  // Keep track of the GroupWithin group IDs
  protected int fGroupWithinGroupID = 0;

  // Keep track of the Sequential Within group IDs
  protected int fSeqWithinGroupID = 0;

  /*
   * Write out all the special requirements associated with a visit
   */
  protected void process_visit_special_requirements(VisitSpecification iVisit, HstProposalSpecification iProposal) {
    // A visit without a requirements object writes no visit special requirements. Each requirement
    // present below adds one VISIT_SPECIAL_REQS row. Argument values are already quoted with
    // formatString, and a raw empty string passed as an argument is dropped by put, so the row
    // simply lacks that argument column.
    VisitRequirements requirements = iVisit.getRequirements();

    if (requirements != null) {
      if (requirements.getAfter() != null) {
        // AFTER is written as a Julian date from Converter.convertDateToJD, rendered with
        // String.valueOf, so it keeps Java's default double text.
        double dAfterJD = Converter.convertDateToJD(requirements.getAfter());
        String sAfterJD = formatString(String.valueOf(dAfterJD));

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("AFTER"), EMPTY_STRING, sAfterJD);
        recordVector.add(record);
      }

      if (requirements.getAfterVisit() != null) {
        // AFTER BY defaults to a window of 0 to :plus-infinity. Only when both the by and the to
        // times are specified are they replaced by their values in seconds, rounded to whole
        // numbers by formatInteger; for example, 5400.4 becomes 5400.
        String sVisit = formatString(requirements.getAfterVisit().getNumber());
        String sAfterTime = formatString("0");
        String sToTime = formatString(":plus-infinity");

        if (((requirements.getAfterVisitBy() != null) && (requirements.getAfterVisitBy().isSpecified())) &&
            ((requirements.getAfterVisitTo() != null) && (requirements.getAfterVisitTo().isSpecified()))) {
          double dAfterTime = doubleValue((Double) requirements.getAfterVisitBy().getValueInUnits("Secs"));
          double dToTime = doubleValue((Double) requirements.getAfterVisitTo().getValueInUnits("Secs"));

          sAfterTime = formatString(formatInteger(dAfterTime));
          sToTime = formatString(formatInteger(dToTime));
        }
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("AFTER BY"), EMPTY_STRING, sVisit, sAfterTime, sToTime);
        recordVector.add(record);
      }

      if (requirements.getBefore() != null) {
        double dBeforeJD = Converter.convertDateToJD(requirements.getBefore());
        String sBeforeJD = formatString(String.valueOf(dBeforeJD));

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("BEFORE"), EMPTY_STRING, sBeforeJD);
        recordVector.add(record);
      }

      // Each BETWEEN interval with both ends set becomes its own row, with start and end as Julian
      // dates. An interval missing either end is skipped without notice.
      if (requirements.getBetweens() != null) {
        Iterator<CosiBetween> iter = requirements.getBetweens().iterator();
        while (iter.hasNext()) {
          CosiBetween between = iter.next();

          Date startDate = between.getStart();
          Date endDate = between.getEnd();
          if ((startDate != null) && (endDate != null)) {
            String sStartDate = formatString(String.valueOf(Converter.convertDateToJD(startDate)));
            String sEndDate = formatString(String.valueOf(Converter.convertDateToJD(endDate)));

            VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
                formatString("BETWEEN"), EMPTY_STRING, sStartDate, sEndDate);
            recordVector.add(record);
          }
        }
      }

      if (requirements.getBrightEarthAvoid() != null) {
        String sAngle = formatString(String.valueOf(requirements.getBrightEarthAvoid()));

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("BRIGHT EARTH AVOID"), EMPTY_STRING, sAngle);
        recordVector.add(record);
      }

      // Boolean flags such as CVZ are null-checked before unboxing, so a null flag means the
      // requirement is absent.
      if ((requirements.getCvz() != null) && (requirements.getCvz())) {
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("CVZ"), EMPTY_STRING);
        recordVector.add(record);
      }

      // DROP TO GYRO IF NECESSARY NO REACQ is written as an extra row only when DROP TO GYRO is
      // also set. A NoReacq flag on its own writes nothing.
      if ((requirements.getDropToGyro() != null) && (requirements.getDropToGyro())) {
        String sSR = "DROP TO GYRO IF NECESSARY";
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString(sSR), EMPTY_STRING);
        recordVector.add(record);

        if ((requirements.getNoReacq() != null) && (requirements.getNoReacq())) {
          sSR = "DROP TO GYRO IF NECESSARY NO REACQ";
          record = new VisitSpecialRequirementRecord(iVisit, iProposal, formatString(sSR), EMPTY_STRING);
          recordVector.add(record);
        }
      }

      // fGroupWithinGroupID is incremented once per GROUP WITHIN entry before the entry is
      // checked, so an entry with no visits or no time still uses up a number. For example,
      // entries A (valid), B (empty) and C (valid) get IDs 1 and 3 when the counter starts at 0.
      if (requirements.getGroupWithins() != null) {
        List vGroupWithins = requirements.getGroupWithins();
        for (int i = 0; i < vGroupWithins.size(); i++) {
          fGroupWithinGroupID++;
          GroupWithin groupWithin = (GroupWithin) vGroupWithins.get(i);
          List vGroupedVisits = groupWithin.getVisits();
          Time time = groupWithin.getWithin();

          if ((vGroupedVisits != null) && (vGroupedVisits.size() > 0) && (time != null)) {
            for (int j = 0; j < vGroupedVisits.size(); j++) {
              VisitSpecification groupedVisit = (VisitSpecification) vGroupedVisits.get(j);
							
							  String sGroupNumber = formatString(String.valueOf(fGroupWithinGroupID));
							  double dTime = doubleValue((Double) time.getValueInUnits("Secs"));
							  String sTime = formatString(formatInteger(dTime));

							  // Each row is attached to the grouped visit, not to the visit that
							  // holds the requirement. The group number goes in sr_id and the
							  // window in whole seconds. The requiring visit gets a row only if it
							  // appears in its own group list.
							  VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(groupedVisit,
							      iProposal, formatString("GROUP WITHIN"), sGroupNumber, sTime);
							  recordVector.add(record);
                  
            }
          }
        }
      }
      // The guiding tolerance is converted to degrees using its HST unit string. If String.valueOf
      // gives exponent notation, as 0.0001 gives 1.0E-4, the value is rewritten by
      // formatScientific as 1.00000000000000e-04. Otherwise the plain decimal text is kept.
      if ((requirements.getGuidingTolerance() != null) && (Angles.getAngle(requirements.getGuidingTolerance()) != null)) {
        double dAngle = Angles.getAngle(requirements.getGuidingTolerance());
        String sUnits = Angles.getHstUnitsString(requirements.getGuidingTolerance());
        double dDegrees = toDegrees(dAngle,sUnits);
        String sDegrees = String.valueOf(dDegrees);
        if (sDegrees.indexOf("E") > 0) {
          sDegrees = formatScientific(dDegrees);
        }
        String sQuotedDegrees = formatString(sDegrees);

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("GUID TOL"), EMPTY_STRING, sQuotedDegrees);
        recordVector.add(record);
      }


      if ((requirements.isGyroBiasUpdate() == Boolean.TRUE)) {
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("GYRO BIAS UPDATE"), EMPTY_STRING);
        recordVector.add(record);
      }

      if ((requirements.getNoTrack() != null) && (requirements.getNoTrack())) {
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("NOTRACK"), EMPTY_STRING);
        recordVector.add(record);
      }

      // GYRO MODE passes the mode text through as its single argument.
      if (requirements.getGyroMode() != null) {
        String lGyroMode = formatString(requirements.getGyroMode());

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("GYRO MODE"), EMPTY_STRING, lGyroMode);
        recordVector.add(record);
      }

      // TARGET OF OPPORTUNITY prefers explicit minimum and maximum reaction times, both converted
      // to days and written with Double.toString, for example 2.0 and 14.0. Only when either one
      // is missing does the flex-day flag write the fixed pair 3.0 and FLEXDAY.
      if ((requirements.getMinTargetOfOpportunityTime() != null) && (requirements.getMaxTargetOfOpportunityTime() != null)) {
        double lTooDays = requirements.getMinTargetOfOpportunityTime().inDays();
        String lTooMinStr = formatString(Double.toString(lTooDays));
        String lTooMaxStr = formatString(Double.toString(requirements.getMaxTargetOfOpportunityTime().inDays()));

        VisitSpecialRequirementRecord lTooMinRecord = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("TARGET OF OPPORTUNITY"), EMPTY_STRING, lTooMinStr, lTooMaxStr);
        recordVector.add(lTooMinRecord);

      } else if (requirements.getTargetOfOpFlexDay()) {
        String lThreeDays = formatString(Double.toString(3.0));

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("TARGET OF OPPORTUNITY"), EMPTY_STRING, lThreeDays, formatString("FLEXDAY"));
        recordVector.add(record);
      }

      // For a follow-up, the single argument is the AFTER visit's number. Without an AFTER visit
      // the argument is a raw empty string, which put drops, so the row has no argument_1.
      if (requirements.isTargetOfOppFollowup()) {
        String lAfterVisit;
        if (requirements.getAfterVisit() != null) {
          lAfterVisit = formatString(requirements.getAfterVisit().getNumber());
        } else { lAfterVisit = ""; }

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("TARGET OF OPPORTUNITY FOLLOW-UP"), EMPTY_STRING, lAfterVisit);
        recordVector.add(record);
      }

      if ((requirements.getOnHold() != null) && (requirements.getOnHold())) {
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("ON HOLD"), EMPTY_STRING);
        recordVector.add(record);
      }

      // ON HOLD FOR names, by its number, the visit this one waits on.
      VisitSpecification onHoldVisit = requirements.getOnHoldFor();
      if (onHoldVisit != null) {
        String sVisitNumber = formatString(onHoldVisit.getNumber());

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("ON HOLD FOR"), EMPTY_STRING, sVisitNumber);
        recordVector.add(record);
      }

      // Each orient range gives one ORIENT row, with the minimum and maximum spacecraft orient in
      // degrees. List elements that are not OrientRange instances are ignored.
      if (requirements.getOrientRanges() != null) {
        List<OrientRange> orientVector = requirements.getOrientRanges();
        for (int i = 0; i < orientVector.size(); i++) {
          Object oObject = orientVector.get(i);
          if (oObject instanceof OrientRange) {
            OrientRange orientRange = (OrientRange) oObject;
            String sMinOrient = formatString(String.valueOf(orientRange.getMinSpacecraftOrientDegrees()));
            String sMaxOrient = formatString(String.valueOf(orientRange.getMaxSpacecraftOrientDegrees()));

            VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
                formatString("ORIENT"), EMPTY_STRING, sMinOrient, sMaxOrient);
            recordVector.add(record);
          }
        }
      }

      // ORIENT FROM needs all three of the reference visit, the minimum and the maximum. The
      // argument order is minimum, maximum, then the reference visit number.
      if ((requirements.getOrientFrom_2() != null) &&
          (requirements.getOrientFromMin() != null) &&
          (requirements.getOrientFromMax() != null)) {
        String sMinOrient = formatString(requirements.getOrientFromMin().toString());
        String sMaxOrient = formatString(requirements.getOrientFromMax().toString());
        String sVisit = formatString(requirements.getOrientFrom_2().getNumber());

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("ORIENT FROM"), EMPTY_STRING, sMinOrient, sMaxOrient, sVisit);
        recordVector.add(record);
      }

      // PAR is written once per visit when either the whole proposal or this visit is pure
      // parallel. In a pure-parallel proposal, every visit with a requirements object therefore
      // gets it.
      boolean bPureParallelProposal = (iProposal.getProposalInformation().getPureParallelProposal() != null) &&
          (iProposal.getProposalInformation().getPureParallelProposal());
      boolean bPureParallelVisit = (requirements.getPureParallel() != null) && (requirements.getPureParallel());
      if (bPureParallelProposal || bPureParallelVisit) {
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("PAR"), EMPTY_STRING);
        recordVector.add(record);
      }

      // Only the first character of the PCS mode is exported, so the mode text must be non-empty.
      if (requirements.getPcsMode() != null) {
        String sPcsMode = requirements.getPcsMode();
        String sPcsModeChar = formatString(String.valueOf(sPcsMode.charAt(0)));

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("PCS MODE"), EMPTY_STRING, sPcsModeChar);
        recordVector.add(record);
      }


      // The period is converted to days and written with up to 20 decimals and at least one, so
      // 1.5 days gives 1.5 and 3 days gives 3.0. The zero phase goes through formatRealOrInteger,
      // so 0.0 becomes 0.
      if ((requirements.getPeriod() != null) && (requirements.getZeroPhase() != null)) {
        double dPeriodDays = doubleValue((Double) requirements.getPeriod().getValueInUnits("Days"));
        String sPeriodDays = formatString(formatReal(dPeriodDays, 20, 1));
        String sZeroPhase = formatString(formatRealOrInteger(doubleValue(requirements.getZeroPhase())));

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("PERIOD AND ZERO PHASE"), EMPTY_STRING, sPeriodDays, sZeroPhase);
        recordVector.add(record);
      }

      // A same-orient group ID of zero means setSameOrientAsGroupIDs did not group this visit.
      // Otherwise the ID goes in sr_id and the row carries no arguments.
      if (requirements.getSameOrientAsGroupID() != 0) {
        String sGroupNumber = formatString(String.valueOf(requirements.getSameOrientAsGroupID()));

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("SAME ORIENT"), sGroupNumber);
        recordVector.add(record);
      }

      if (requirements.getSchedulability() != null) {
        String sSchedubility = formatString(requirements.getSchedulability());

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("SCHED"), EMPTY_STRING, sSchedubility);
        recordVector.add(record);
      }

      // The sequential-within counter advances once per visit whose list is non-empty. Every
      // listed visit, not this visit, gets a row with that number as sr_id and the shared time in
      // whole seconds. Listed visits with no number, or a missing time, are skipped, but the
      // number is still used up.
      if (requirements.getSeqWithin() != null) {
        Iterator iter = requirements.getSeqWithin().iterator();
        if (iter.hasNext()) {
          fSeqWithinGroupID++;
	  while (iter.hasNext()) {
            VisitSpecification visit = (VisitSpecification) iter.next();
            String sVisit = visit.getNumber();
            Time time = requirements.getSeqWithinTime();
            if ((sVisit != null) && (sVisit.length() > 0) && (time != null)) {
              String sSeqWithinNumber = formatString(String.valueOf(fSeqWithinGroupID));
              double dTime = doubleValue((Double) time.getValueInUnits("Secs"));
              String sTime = formatString(formatInteger(dTime));

              VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(visit, iProposal,
                   formatString("SEQUENTIAL WITHIN"), sSeqWithinNumber, sTime);
              recordVector.add(record);
            }
          }
        }
      }

      // The visibility interval is written in seconds with Double.toString, so 3000 seconds
      // appears as 3000.0 instead of being rounded like the other times.
      if (requirements.getVisibilityInterval() != null) {
        Time time = requirements.getVisibilityInterval();
        Double dTime = (Double)time.getValueInUnits("Secs");
        String sTime = formatString(dTime == null ? null : dTime.toString());

        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("VISIBILITY INTERVAL"), EMPTY_STRING, sTime);
        recordVector.add(record);
      }
      
      // The coronagraphic flag is written under the VISIBILITY INTERVAL requirement with CORON as
      // its argument. A visit with both settings therefore gets two rows with that requirement
      // name.
      if ((requirements.getCoron() != null) && (requirements.getCoron())) {
        VisitSpecialRequirementRecord record = new VisitSpecialRequirementRecord(iVisit, iProposal,
            formatString("VISIBILITY INTERVAL"), EMPTY_STRING, formatString("CORON"));
        recordVector.add(record);
      }
    }
  }
  /**
   * Returns the nearest earlier exposure in the visit that is not parallel, or null. The exposure
   * itself is found with equals, scanning from the end. If it is not found the index stays -1 and
   * the pre-decrement makes it -2, so null is returned; the first exposure also returns null. For
   * exposures [A, P (parallel), B], asking for B skips P and returns A.
   */
  protected ExposureSpecification getPreviousExposure(VisitSpecification iVisit,
                                                      ExposureSpecification iExposure) {
    ExposureSpecification prevExposure = null;
    int nMyIndex = -1;
    ExposureSpecification lExposure = null;
    List vExposures = iVisit.getExposures();

    // First find self in visit (iterate backwards)
    for (int i = vExposures.size() - 1; i >= 0; i--) {
      lExposure = (ExposureSpecification) vExposures.get(i);
      if ((lExposure != null) && (iExposure.equals(lExposure))) {
        nMyIndex = i;
        break;
      }
    }

    // Now find first non-parallel prior to this exposure (iterate backwards).
    if (--nMyIndex >= 0) {
      for (int i = nMyIndex; i >= 0; i--) {
        lExposure = (ExposureSpecification) vExposures.get(i);
        if ((lExposure == null) || (lExposure.isParallel())) {
          continue;
        }
        prevExposure = lExposure;
        break;
      }
    }

    return prevExposure;
  }

  /**
   * Running parallel-group number shared by all visits in an export. PRIMARY and PAR WITH rows
   * both read it, and initialize does not reset it.
   */
  int nParallelGroupID = 0;

  /**
   * Configuration of the most recent primary or parallel exposure in the current visit.
   * process_special_requirements clears it before each visit.
   */
  String sLastParallelConfig = "";

  protected void process_exposure_special_requirements(VisitSpecification iVisit, ExposureSpecification iExposure, HstProposalSpecification iProposal) {
    // Exposure requirements are written only when the exposure has a requirements object. Each
    // requirement present adds one EXPOSURE_SPECIAL_REQS row, keyed by visit, exposure number and
    // line number.
    ExposureRequirements lSRs = iExposure.getSpecialRequirements();

    if (lSRs != null) {

      // AFTER BY for an exposure is measured in days and always written with 20 decimals, so 0.25
      // becomes 0.25000000000000000000. The end defaults to 0.0 when unspecified. The line
      // argument points at the previous non-parallel exposure, so a parallel exposure is never
      // used as the reference.
      if ((lSRs.getAfterByStart() != null) && (lSRs.getAfterByStart().isSpecified())) {
        HstTime hstStartTime = lSRs.getAfterByStart();
        double dStartTime = doubleValue((Double) hstStartTime.getValueInUnits("Days"));
        String sStartTime = formatString(formatReal(dStartTime, 20));
        String sEndTime = formatString("0.0");

        if ((lSRs.getAfterByEnd() != null) && (lSRs.getAfterByEnd().isSpecified())) {
          HstTime hstEndTime = lSRs.getAfterByEnd();
          double dEndTime = doubleValue((Double) hstEndTime.getValueInUnits("Days"));
          sEndTime = formatString(formatReal(dEndTime, 20));
        }

        String sLineNum = EMPTY_STRING;
        ExposureSpecification prevExposure = getPreviousExposure(iVisit, iExposure);
        if ((prevExposure != null) && (prevExposure.getNumber() != null)) {
          sLineNum = formatString(prevExposure.getNumber());
        }

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure, iProposal,
            formatString("AFTER BY"), EMPTY_STRING, sLineNum, sStartTime, sEndTime);

        recordVector.add(record);
      }

      // Only the first character of the exposure PCS mode is exported, so the mode text must be
      // non-empty.
      if (lSRs.getExpPCSMode() != null) {
        String sPcsMode = lSRs.getExpPCSMode();
        String sPcsModeChar = formatString(String.valueOf(sPcsMode.charAt(0)));
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("EXP PCS MODE"), EMPTY_STRING, sPcsModeChar);
        recordVector.add(record);
      }

      if ((lSRs.getExpand() != null) && (lSRs.getExpand())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("EXPAND"), EMPTY_STRING);
        recordVector.add(record);
      }

      if (lSRs.getFormat() != null) {
        String sFormat = formatString(lSRs.getFormat());

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("FORMAT"), EMPTY_STRING, sFormat);
        recordVector.add(record);
      }

      if (lSRs.getGSAcqScenario() != null) {
        String GSAcqScenario = formatString(lSRs.getGSAcqScenario());
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("GS ACQ SCENARIO"), EMPTY_STRING, GSAcqScenario);
        recordVector.add(record);
      }

      if (lSRs.getGSPair() != null) {
        String sGSPair = formatString(lSRs.getGSPair());

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("GSPAIR"), EMPTY_STRING, sGSPair);
        recordVector.add(record);
      }

      if ((lSRs.getLowSky() != null) && (lSRs.getLowSky())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("LOW-SKY"), EMPTY_STRING);
        recordVector.add(record);
      }

      // MAX DUR, like MIN DUR below, takes either an absolute time or a percentage. An absolute
      // time is written as whole seconds with the unit secs. When no time is specified, the
      // percentage is divided by 100 and written with exactly two decimals plus the unit %, so 90
      // gives 0.90. The time wins when both exist.
      if ((lSRs.getMaxDurTime() != null) && (lSRs.getMaxDurTime().isSpecified())) {
        HstTime maxDurTime = lSRs.getMaxDurTime();
        double dMaxDurTime = doubleValue((Double) maxDurTime.getValueInUnits("Secs"));
        String sMaxDurTime = formatString(formatInteger(dMaxDurTime));

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("MAX DUR"), EMPTY_STRING, sMaxDurTime, formatString("secs"));
        recordVector.add(record);
      } else if (lSRs.getMaxDurPercent() != null) {
        double dMaxDurPercent = (doubleValue(lSRs.getMaxDurPercent()) / 100.0);
        String sMaxDurPercent = formatString(formatReal(dMaxDurPercent, 0, 2));

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("MAX DUR"), EMPTY_STRING, sMaxDurPercent, formatString("%"));
        recordVector.add(record);
      }

      if ((lSRs.getMinDurTime() != null) && (lSRs.getMinDurTime().isSpecified())) {
        HstTime minDurTime = lSRs.getMinDurTime();
        double dMinDurTime = doubleValue((Double) minDurTime.getValueInUnits("Secs"));
        String sMinDurTime = formatString(formatInteger(dMinDurTime));

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("MIN DUR"), EMPTY_STRING, sMinDurTime, formatString("secs"));
        recordVector.add(record);
      } else if (lSRs.getMinDurPercent() != null) {
        double dMinDurPercent = (doubleValue(lSRs.getMinDurPercent()) / 100.0);
        String sMinDurPercent = formatString(formatReal(dMinDurPercent, 0, 2));

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("MIN DUR"), EMPTY_STRING, sMinDurPercent, formatString("%"));
        recordVector.add(record);
      }

      if ((lSRs.getNewAlignment() != null) && (lSRs.getNewAlignment())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("NEW ALIGNMENT"), EMPTY_STRING);
        recordVector.add(record);
      }

      // NEW OBSET FULL ACQ takes precedence, so an exposure flagged for both gets only that row
      // and no plain NEW OBSET row.
      if ((lSRs.getNewObsetFullAcq() != null) && (lSRs.getNewObsetFullAcq())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("NEW OBSET FULL ACQ"), EMPTY_STRING);
        recordVector.add(record);
      } else if ((lSRs.getNewObset() != null) && (lSRs.getNewObset())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("NEW OBSET"), EMPTY_STRING);
        recordVector.add(record);
      }

      if (lSRs.getObsetID() != null) {
        String sObsetID = formatString(lSRs.getObsetID());

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("OBSET ID"), EMPTY_STRING, sObsetID);
        recordVector.add(record);
      }

      // HST-PAR-SPECIFICS
      if (iExposure.isPrimaryParallel()) {
        // This is first exposure in parallel config
        if (iExposure.getConfig().equalsIgnoreCase(sLastParallelConfig) == false) {
          // A primary-parallel exposure starts a new group number only when its configuration
          // differs, ignoring case, from the last parallel-related configuration in the visit.
          // Primaries with configurations X, X and Y in one visit get groups n+1, n+1 and n+2.
          // Because PAR WITH exposures also update the last configuration, the sequence primary X,
          // parallel Z, primary X produces two group numbers.
          nParallelGroupID++;
          sLastParallelConfig = iExposure.getConfig();
        }
        String sGroupID = formatString(String.valueOf(nParallelGroupID));
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure, iProposal,
            formatString("PRIMARY"), sGroupID);

        recordVector.add(record);
      }

      // A parallel exposure joins the current group number without incrementing it, then records
      // its own configuration for the next primary to compare against.
      if (iExposure.isParallel()) {
        // This is another exposure in already established parallel config
        sLastParallelConfig = iExposure.getConfig();
        String sGroupID = formatString(String.valueOf(nParallelGroupID));
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure, iProposal,
            formatString("PAR WITH"), sGroupID);

        recordVector.add(record);
      }
      // END OF HST-PAR SPECIFICS

      if ((lSRs.getPhaseStart() != null) && (lSRs.getPhaseEnd() != null)) {
        // The phase start and end become a centre and half-width through the around-zero rule of
        // Range_To_Base_And_Range. A wrapping window from 0.9 to 0.3 is written as 0.1 and 0.2,
        // while 0.2 to 0.4 gives 0.3 and 0.1. Both values use up to six decimals with at least
        // one.
        double start = doubleValue(lSRs.getPhaseStart());
        double end = doubleValue(lSRs.getPhaseEnd());
        Point2D.Double phase = new Point2D.Double(start, end);
        Point2D.Double result = Range_To_Base_And_Range(phase, "around-zero");

        String sPhaseStart = formatString(formatReal(result.x, 6, 1));
        String sPhaseEnd = formatString(formatReal(result.y, 6, 1));

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("PHASE"), EMPTY_STRING, sPhaseStart, sPhaseEnd);
        recordVector.add(record);
      }

      if (lSRs.getPosTarg() != null) {
        XYOffset offset = lSRs.getPosTarg();
        // POS TARG offsets are requested in arcseconds and a trailing .0 is dropped, so 2.0 gives
        // 2 and 1.25 stays 1.25.
        String sXOffset = formatString(formatRealOrInteger(offset.getX("ARCSEC"), 6, 1));
        String sYOffset = formatString(formatRealOrInteger(offset.getY("ARCSEC"), 6, 1));

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("POS TARG"), EMPTY_STRING, sXOffset, sYOffset);

        recordVector.add(record);
      }

        // getSpatialScan must return an object. Its five string fields fill all five argument
        // slots, the most ExposureSpecialRequirementRecord accepts.
        SpatialScan lSpatialScan = lSRs.getSpatialScan();
        if (lSpatialScan.isSpatialScan()) {
            String lRateStr      = formatString(lSpatialScan.getRateAsString());
            String lOrientStr    = formatString(lSpatialScan.getOrientAsString());
            String lDirectionStr = formatString(lSpatialScan.getDirectionAsString());
            String lNumLinesStr  = formatString(lSpatialScan.getNumLinesAsString());
            String lLineSepStr   = formatString(lSpatialScan.getLineSeparationAsString());

            ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
                                                                                           iProposal, formatString("SPATIAL SCAN"), EMPTY_STRING,
                                                                                           lRateStr,
                                                                                           lOrientStr,
                                                                                           lDirectionStr,
                                                                                           lNumLinesStr,
                                                                                           lLineSepStr);
            recordVector.add(record);
        }
        
      if (lSRs.getRequiresEphemerisCorrection() != null) {
        String sReqEphemCorr = formatString(lSRs.getRequiresEphemerisCorrection());
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("REQ EPHEM CORR"), EMPTY_STRING, sReqEphemCorr);

        recordVector.add(record);
      }

      if ((lSRs.getRequiresUplink() != null) && (lSRs.getRequiresUplink())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("REQ UPLINK"), EMPTY_STRING);

        recordVector.add(record);
      }

      if ((lSRs.getRealtimeAnalysis() != null) && (lSRs.getRealtimeAnalysis())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("RT ANALYSIS"), EMPTY_STRING);

        recordVector.add(record);
      }

      if (lSRs.getSAAContour() != null) {
        String sSAAContour = formatString(lSRs.getSAAContour());
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("SAA CONTOUR"), EMPTY_STRING, sSAAContour);

        recordVector.add(record);
      }

      if (lSRs.getSaveOffset() != null) {
        String sSaveOffset = formatString(lSRs.getSaveOffset());
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("SAVE OFFSET"), EMPTY_STRING, sSaveOffset);

        recordVector.add(record);
      }

      // SAME POS names the referenced exposure by its own exposure number, not by a line number.
      if (lSRs.getSamePosAs() != null) {
        ExposureSpecification sameExposure = lSRs.getSamePosAs();
        String sNumber = formatString(sameExposure.getNumber());

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("SAME POS"), EMPTY_STRING, sNumber);

        recordVector.add(record);
      }

      if ((lSRs.getShadow() != null) && (lSRs.getShadow())) {
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("SHADOW"), EMPTY_STRING);

        recordVector.add(record);
      }

      // SPEC COM is written even without instructions. The raw empty string used in that case is
      // dropped by put, so the row has no argument_1.
      if ((lSRs.getSpecCom() != null) && (lSRs.getSpecCom())) {
        String sSpecCom = "";
        if ((lSRs.getSCInstruct() != null) && (lSRs.getSCInstruct().length() > 0)) {
          sSpecCom = formatString(lSRs.getSCInstruct());
        }

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("SPEC COM"), EMPTY_STRING, sSpecCom);

        recordVector.add(record);
      }

      // The QASISTATES, QESIPARM and QELOGSHEET lists are iterated directly, so their getters must
      // return lists, which may be empty. Each entry becomes its own row, with four arguments for
      // QASISTATES and two for the other two.
      List<Qasistates> lQasistates = lSRs.getQasistates();
      for (Qasistates lQasi : lQasistates) {
        String lSI     = formatString(lQasi.getSI());
        String lDetect = formatString(lQasi.getDetector());
        String lStart  = formatString(lQasi.getStart());
        String lEnd    = formatString(lQasi.getEnd());

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
												       iProposal, formatString("QASISTATES"), EMPTY_STRING, lSI, lDetect, lStart, lEnd);
        recordVector.add(record);
      }

      List<Qesiparm> lQesiparms = lSRs.getQesiparms();
      for (Qesiparm lQesi : lQesiparms) {
        String lParam = formatString(lQesi.getParam());
        String lValue = formatString(lQesi.getValue());

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
												       iProposal, formatString("QESIPARM"), EMPTY_STRING, lParam, lValue);
        recordVector.add(record);
      }


      List<Qelogsheet> lQelogsheet = lSRs.getQelogsheet();
      for (Qelogsheet lQelog : lQelogsheet) {
        String lParam = formatString(lQelog.getParam());
        String lValue = formatString(lQelog.getValue());

        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
												       iProposal, formatString("QELOGSHEET"), EMPTY_STRING, lParam, lValue);
        recordVector.add(record);
      }


      if (lSRs.getUseOffset() != null) {
        String sUseOffset = formatString(lSRs.getUseOffset());
        ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, iExposure,
            iProposal, formatString("USE OFFSET"), EMPTY_STRING, sUseOffset);

        recordVector.add(record);
      }
    }
  }

  /**
   * Counter behind the SAMEAL, SAMEGS, SAMEOB, SEQ and PAT sr_id values. It increases once per
   * typed exposure group across the whole export, and initialize does not reset it.
   */
  protected int nGroupID = 0;

  /**
   * Every exposure in a recognised group gets a row sharing one sr_id, made of a prefix and the
   * three-digit counter; if the counter started at 0, the fourth typed group, being Same
   * Alignment, gives SAMEAL004. Type names are matched ignoring case. An unrecognised type still
   * uses up a number but writes nothing.
   */
  void process_exposure_group(VisitSpecification iVisit, ExposureGroup iGroup, HstProposalSpecification iProposal) {
    if ((iGroup != null) && (iGroup.getType() != null) && (iGroup.getType().length() > 0)) {
      nGroupID++;
      if (iGroup.getType().equalsIgnoreCase("Same Alignment")) {
        Vector vExposures = iGroup.getExposures();
        for (int i = 0; i < vExposures.size(); i++) {
          ExposureSpecification exp = (ExposureSpecification) vExposures.get(i);
          String sr_id = formatString("SAMEAL" + formatInteger(nGroupID, 3));
          ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, exp, iProposal,
              formatString("SAME ALIGNMENT"), sr_id);
          recordVector.add(record);
        }
      }

      if (iGroup.getType().equalsIgnoreCase("Same Guide Stars")) {
        Vector vExposures = iGroup.getExposures();
        for (int i = 0; i < vExposures.size(); i++) {
          ExposureSpecification exp = (ExposureSpecification) vExposures.get(i);
          String sr_id = formatString("SAMEGS" + formatInteger(nGroupID, 3));
          ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, exp, iProposal,
              formatString("SAME GUIDE STARS"), sr_id);
          recordVector.add(record);
        }
      }

      if (iGroup.getType().equalsIgnoreCase("Same Obset")) {
        Vector vExposures = iGroup.getExposures();
        for (int i = 0; i < vExposures.size(); i++) {
          ExposureSpecification exp = (ExposureSpecification) vExposures.get(i);
          String sr_id = formatString("SAMEOB" + formatInteger(nGroupID, 3));
          ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, exp, iProposal,
              formatString("SAME OBSET"), sr_id);
          recordVector.add(record);
        }
      }

      if (iGroup.getType().equalsIgnoreCase("Non-Interruptible Sequence")) {
        Vector vExposures = iGroup.getExposures();
        for (int i = 0; i < vExposures.size(); i++) {
          ExposureSpecification exp = (ExposureSpecification) vExposures.get(i);
          String sr_id = formatString("SEQ" + formatInteger(nGroupID, 3));
          ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, exp, iProposal,
              formatString("SEQ NON-INT"), sr_id);
          recordVector.add(record);
        }
      }

      if (iGroup.getType().equalsIgnoreCase("Pattern")) {
        Vector vExposures = iGroup.getExposures();
        for (int i = 0; i < vExposures.size(); i++) {
          ExposureSpecification exp = (ExposureSpecification) vExposures.get(i);
          String sr_id = formatString("PAT" + formatInteger(nGroupID, 3));
          // Pattern groups also pass the pattern number as argument_1, so getPatternNumber must be
          // non-null for a Pattern group.
          String pattern_id = formatString(iGroup.getPatternNumber().toString());
          ExposureSpecialRequirementRecord record = new ExposureSpecialRequirementRecord(iVisit, exp, iProposal,
              formatString("PATTERN"), sr_id, pattern_id);
          recordVector.add(record);
        }
      }
    }
  }

  /**
   * The individual target-table helpers each build one record and append it without a validity
   * check.
   */
  protected void process_target(Target iTarget, HstProposalSpecification iProposal) {
    TargetRecord record = new TargetRecord(iTarget, iProposal);
    recordVector.add(record);
  }

  protected void process_fixed_target(FixedTarget iTarget, HstProposalSpecification iProposal) {
    FixedTargetRecord record = new FixedTargetRecord(iTarget, iProposal);
    recordVector.add(record);
  }

  protected void process_J2000(FixedTarget iTarget, HstProposalSpecification iProposal) {
    J2000Record record = new J2000Record(iTarget, iProposal);
    recordVector.add(record);
  }

  protected void process_circ_fixed_target(FixedTarget iFixedTarget, HstProposalSpecification iProposal) {
    CircFixedTargetRecord record = new CircFixedTargetRecord(iFixedTarget, iProposal);
    recordVector.add(record);
  }

  protected void process_quad_fixed_target(FixedTarget iFixedTarget, HstProposalSpecification iProposal) {
    QuadFixedTargetRecord record = new QuadFixedTargetRecord(iFixedTarget, iProposal);
    recordVector.add(record);
  }

  protected void process_generic_target(GenericTarget iGenericTarget, HstProposalSpecification iProposal) {
    GenericTargetRecord record = new GenericTargetRecord(iGenericTarget, iProposal);
    recordVector.add(record);
  }

  protected void process_moving_target(HstSolarSystemTarget iSolarSystemTarget, HstProposalSpecification iProposal) {
    MovingTargetRecord record = new MovingTargetRecord(iSolarSystemTarget, iProposal);
    recordVector.add(record);
  }

  protected void process_target_fluxes(HstProposalSpecification iProposal) {
    // Flux rows use the same named-target filter as process_targets. process_target_flux then
    // keeps only targets that have a magnitude.
    if ((iProposal.getTargets() != null) && (iProposal.getTargets().getChildren(Target.class) != null)) {
      // process all named targets
      List vTargets = iProposal.getTargets().getChildren(Target.class);

      for (int i = 0; i < vTargets.size(); i++) {
        Object oTarget = vTargets.get(i);
        if (oTarget instanceof Target) {
          Target lTarget = (Target) oTarget;

          if ((lTarget.getName() != null) && (lTarget.getName().length() > 0)) {
            process_target_flux(lTarget, iProposal);
          }
        }
      }
    }
  }

  protected void process_target_flux(Target iTarget, HstProposalSpecification iProposal) {
    TargetFluxRecord record = new TargetFluxRecord(iTarget, iProposal);
    if (record.isValid()) {
      recordVector.add(record);
    }
  }

  protected void process_diagnostics(HstProposalSpecification iProposal) {
    // Writes one APT_DIAGNOSTICS row per diagnostic, covering the proposal and all of its
    // children.
    for (Diagnostic lDiag : iProposal.getDiagnosticsIncludingChildren()) {
      process_diagnostic(lDiag, iProposal);
    }
  }

  protected void process_diagnostic(Diagnostic iDiag, HstProposalSpecification iProposal) {
    AptDiagnosticRecord record = new AptDiagnosticRecord(iDiag, iProposal);
    recordVector.add(record);
  }

  protected void process_snap_priority(HstProposalSpecification iProposal) {
    // SNAP_PRIORITY is written only for snapshot proposals.
    if (iProposal.isSnapProposal()) {
      SnapPriorityRecord record = new SnapPriorityRecord(iProposal);
      recordVector.add(record);
    }
  }

  /**
   * Base of all records: a LinkedHashMap from column name to an already formatted SQL value. Each
   * subclass's no-argument constructor puts defaults first, which fixes the column order. A later
   * put on the same key replaces the value but keeps its position, and remove drops the column so
   * the INSERT omits it.
   */
  protected abstract class AbstractAssistRecord implements AssistRecord {

    protected LinkedHashMap<String, String> fieldMap = new LinkedHashMap<String, String>();

    public boolean isValid() {
      // A record is valid when it holds any field. Subclasses tighten this where a column must
      // carry real data.
      return fieldMap.size() > 0;
    }

    public void put(String sKey, String sValue) {
      // Null or empty keys and values are ignored rather than stored, so putting a null value
      // leaves any earlier default in place; put("label", null) after the default keeps the
      // default label.
      if ((sKey != null) && (sKey.length() > 0) && (sValue != null) && (sValue.length() > 0)) {
        fieldMap.put(sKey, sValue);
      }
    }

    /**
     * A missing key returns an empty string rather than null, so callers can compare the result
     * without a null check.
     */
    public String get(String sKey) {
      if ((sKey != null) && (fieldMap.containsKey(sKey))) {
        return fieldMap.get(sKey);
      }
      return "";
    }

    public void remove(String sKey) {
      if ((sKey != null) && (fieldMap.containsKey(sKey))) {
        fieldMap.remove(sKey);
      }
    }

    /**
     * Renders the same fields as a Lisp-style form. A coverpage record becomes (define-coverpage
     * followed by one ":column value" line per field and a closing parenthesis; underscores in the
     * table name become hyphens. An empty record renders as an empty string.
     */
    public String toAdfString() {
      String sAdf = "";
      if (fieldMap.size() > 0) {
        sAdf += "(define-" + getTable().getTableName().replace('_', '-') + "\n";
        Iterator iter = fieldMap.keySet().iterator();
        while (iter.hasNext()) {
          String sKey = (String) iter.next();
          String sValue = (String) fieldMap.get(sKey);
          sAdf += "   :" + sKey + " " + sValue;

          if (iter.hasNext()) {
            sAdf += "\n";
          } else {
            sAdf += ")\n\n";
          }
        }
      }
      return sAdf;
    }

    /**
     * Builds INSERT INTO table (c1, c2) followed by VALUES (v1, v2) from two walks over the same
     * key order, so columns and values always line up. Values are inserted exactly as stored, so
     * each must already be quoted or plain numeric text. The trailing newline lets writeFile
     * append go directly.
     */
    public String toSqlString() {
      String sSql = "";
      if (fieldMap.size() > 0) {
        sSql += "INSERT INTO " + getTable().getTableName() + " (";
        Iterator iter = fieldMap.keySet().iterator();
        while (iter.hasNext()) {
          String sKey = (String) iter.next();
          sSql += sKey;
          if (iter.hasNext()) {
            sSql += ", ";
          } else {
            sSql += ")";
          }
        }
        sSql += "\nVALUES (";
        iter = fieldMap.keySet().iterator();
        while (iter.hasNext()) {
          String sKey = (String) iter.next();
          String sValue = (String) fieldMap.get(sKey);
          sSql += sValue;
          if (iter.hasNext()) {
            sSql += ", ";
          } else {
            sSql += ")";
          }
        }
        sSql += "\n";
      }

      return sSql;
    }
  }

  protected class LinkSetMemberRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.LINK_SET;
    }

    public LinkSetMemberRecord() {
      super();

      put("link_set_id", "-1");
      put("prop_id", "-1");
      put("visit", "-1");

    }

    public LinkSetMemberRecord(VisitLinkSet iSet,
                               VisitSpecification iVisit,
                               HstProposalSpecification iProposal) {
      super();

      // The link set is identified by its unique ID, quoted as a string.
      put("link_set_id", formatString(iSet.getUniqueID()));
      // prop_id here comes from getProposalID parsed as an int, so a non-numeric proposal ID
      // throws NumberFormatException. The other records use the Phase 2 ID.
      put("prop_id", formatInteger(Integer.parseInt(iProposal.getProposalID())));
      put("visit_id", formatString(iVisit.getNumber()));
    }
  }

  protected class CoverpageRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.COVERPAGE;
    }

    public CoverpageRecord() {
      super();

      put("prop_id", "-1");
      put("title", EMPTY_STRING);
      put("type", EMPTY_STRING);
    }

    public CoverpageRecord(HstProposalSpecification iProposal) {
      this();

      // formatNumber strips a trailing .0 from the ID's text and writes it unquoted.
      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      if ((iProposal.getProposalInformation() != null) && (iProposal.getProposalInformation().getTitle() != null)) {
        put("title", formatString(iProposal.getProposalInformation().getTitle()));
      }

      // The type column is the proposal type, with /PAR appended for pure-parallel proposals; a
      // type T becomes T/PAR.
      if (iProposal.getProposalType() != null) {
        String sType = iProposal.getProposalType();
        if ((iProposal.getProposalInformation() != null) && (iProposal.getProposalInformation().getPureParallelProposal() != null) && (iProposal.getProposalInformation().getPureParallelProposal())) {
          sType += "/PAR";
        }
        put("type", formatString(sType));
      }

    }
  }

  protected class AbstractRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.ABSTRACT;
    }

    public AbstractRecord() {
      super();

      put("prop_id", "-1");
      put("abstract", EMPTY_STRING);
    }

    public AbstractRecord(HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      if (iProposal.getProposalInformation() != null) {
        // The abstract uses sqlString, the same quoting entry as the PRINT banners, rather than
        // formatString.
        put("abstract", sqlString(iProposal.getProposalInformation().getAbstract()));
      }

    }
  }

  protected class DescriptionTextRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.DESCRIPTION_TEXT;
    }

    public DescriptionTextRecord() {
      super();

      put("prop_id", "-1");
      put("observations_description", EMPTY_STRING);
    }

    public DescriptionTextRecord(HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      if (iProposal.getProposalInformation() != null &&
          iProposal.getProposalInformation().getProposalDescription() != null) {
        ProposalDescription lQuestions = iProposal.getProposalInformation().getProposalDescription();

        // The observing description is written only when it is non-empty; otherwise the default
        // stays.
        if (lQuestions.getObservingDescription() != null && !lQuestions.getObservingDescription().isEmpty()) {
          put("observations_description", sqlString(iProposal.getProposalInformation().getProposalDescription().getObservingDescription()));
        }
      }
    }
  }

  protected class ParallelProposalRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.PARALLEL_PROPOSAL;
    }

    public ParallelProposalRecord() {
      super();
    }

    public ParallelProposalRecord(ProposalSpecification iProposal) {
      this();
    }

  }

  protected class ExpOpparmRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.EXP_OPPARM;
    }

    public ExpOpparmRecord() {
      super();

      put("prop_id", "-1");
      put("visit_id", "-1");
      put("exp_num", "-1");
      put("line_num", EMPTY_STRING);
      put("opparm", EMPTY_STRING);
      put("value", EMPTY_STRING);
    }

    public ExpOpparmRecord(ExposureSpecification iExposure,
                           HstProposalSpecification iProposal,
                           InstrumentParameter iField) {
      // Public entry point for optional instrument parameters. The private constructor below is
      // also used for the EXTENDED row taken from the target.
      this(iExposure, iProposal, iField.getName(), iField.getValue());
    }

    private ExpOpparmRecord(ExposureSpecification iExposure,
                            HstProposalSpecification iProposal,
                            String iFieldName,
                            String iValue) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("visit_id", formatString(iExposure.getVisitNumber()));
      // The exposure number is zero-padded to three digits, and the line number is visit.exposure;
      // visit 01 with exposure 5 gives 005 and 01.005.
      put("exp_num", formatExposureNumber(iExposure));
      put("line_num", formatString(formatLineNumber(iExposure)));
      put("opparm", formatString(iFieldName));
      put("value", formatString(iValue));
    }
  }

  protected class ExposureRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.EXPOSURE;
    }

    public ExposureRecord() {
      super();

      /*
       * These are the default values
       */
      put("prop_id", "-1");
      put("visit_id", "-1");
      put("label", EMPTY_STRING);
      put("exp_num", "-1");
      put("line_num", EMPTY_STRING);
      put("targ_name", EMPTY_STRING);
      put("intern_tar_type", EMPTY_STRING);
      // The external type defaults to F. The populating constructor replaces it with the target's
      // real type, or clears it for predefined targets.
      put("extern_tar_type", formatString("F"));
      put("config", EMPTY_STRING);
      put("opmode", EMPTY_STRING);
      put("ap", EMPTY_STRING);
      put("sp", EMPTY_STRING);
      put("minwave", "-1");
      put("maxwave", "-1");
      put("nexp", "1");
      put("exp_time", "0");

      // Time unspecified
      put("def_exptime", formatString("Y"));

      put("actual_total_exposure_time", "0");
      put("scan_id", "-1");
    }

    public ExposureRecord(ExposureSpecification iExposure,
                          HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("visit_id", formatString(iExposure.getVisitNumber()));
      put("label", formatString(iExposure.getLabel()));
      put("exp_num", formatExposureNumber(iExposure));
      put("line_num", formatString(formatLineNumber(iExposure)));
      put("targ_name", formatString(iExposure.getTargetName()));
      // Predefined targets clear the external type and look up an internal code; DARK maps to I,
      // and names missing from the table keep the default internal type. Other exposures clear the
      // internal type and look up the named target in the proposal to get F, S or G.
      if (iExposure.isPredefinedTarget()) {
        if ((iExposure.getTargetName() != null) && (iExposure.getTargetName().length() > 0)) {
          put("extern_tar_type", EMPTY_STRING);
          if (predefinedTargetType.containsKey(iExposure.getTargetName())) {
            String sInternalType = formatString((String) predefinedTargetType.get(iExposure.getTargetName()));
            put("intern_tar_type", sInternalType);
          }
        }
      } else {
        put("intern_tar_type", EMPTY_STRING);
        // getTargets() is called without a null check here, so an exposure that is not on a
        // predefined target needs the proposal to have a targets container.
        Target lTarget = iProposal.getTargets().getTargetByName(iExposure.getTargetName());
        if (lTarget != null) {
          String sExternalType = formatString(getTargetType(lTarget));
          put("extern_tar_type", sExternalType);
        }

      }
      put("config", formatString(iExposure.getConfig()));
      put("opmode", formatString(getOpmodeSpecial(iExposure)));

      // We allow the aperture to be blank.
      if (iExposure.getAperture() != null) {
        put("ap", formatString(iExposure.getAperture()));
      }

      // We allow the element to be blank.
      if ((iExposure.getSpectralElement() != null) && (iExposure.getSpectralElement().length() > 0)) {
        // Two spectral elements are joined with one space in the sp column; elements A and B give
        // "A B".
        String sp = iExposure.getSpectralElement();
        if ((iExposure.getSpectralElement2() != null) && (iExposure.getSpectralElement2().length() > 0)) {
          sp += " " + iExposure.getSpectralElement2();
        }
        put("sp", formatString(sp));
      }

      // We allow the wavelength to be blank and it doesn't have to be a number since it is FREE-FORM.
      put("minwave", formatStringAsNumber(iExposure.getWavelength()));
      // minwave and maxwave both take the same free-form wavelength. Numeric text is normalised
      // through Double, so 500 stays 500 and 500.50 becomes 500.5. Text that does not parse, such
      // as 500-600, is quoted as a string instead.
      put("maxwave", formatStringAsNumber(iExposure.getWavelength()));
      put("nexp", formatNumber(iExposure.getNumberOfIterations()));

      // Time specified
      if ((iExposure.getExposureTime() != null) && (iExposure.getExposureTime().isSpecified())) {
        // A specified exposure time sets exp_time in seconds, with a trailing .0 dropped, and
        // removes def_exptime. An unspecified time removes exp_time and keeps the def_exptime
        // flag, so exactly one of the two columns appears.
        double dExpTime = (Double) iExposure.getExposureTime().getValueInUnits("Secs");
        put("exp_time", formatRealOrInteger(dExpTime));
        remove("def_exptime");
      } else {
        remove("exp_time");
      }

      // formatNumber turns null into an empty string, which put ignores, so a missing total keeps
      // the 0 default.
      put("actual_total_exposure_time", formatNumber(iExposure.getActualTotalExposureTimeInSeconds()));
    }

    // OPMODE special: "ACQ/PEAKXD" with a NUM-POS other than 1 is exported as "ACQ/PEAKD(XD)"
    private String getOpmodeSpecial(ExposureSpecification iExposure) {
      String lRawOpmode = iExposure.getOpmode();
      if (lRawOpmode != null && "ACQ/PEAKXD".equals(lRawOpmode)) {
        // NUM-POS is read as text. A missing value or exactly 1 keeps ACQ/PEAKXD; any other text,
        // such as 3, switches the opmode.
        String lStepSize = (String) iExposure.getOptionalParameterByName("NUM-POS");
        if (lStepSize != null && !"1".equals(lStepSize)) {
          return "ACQ/PEAKD(XD)";
        }
      }

      return lRawOpmode;
    }
  }

  protected class ExposureCommentRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.EXPOSURE_COMMENT;
    }

    public ExposureCommentRecord() {
      super();

      put("prop_id", "-1");
      put("visit_id", "-1");
      put("exp_num", "-1");
      put("line_num", EMPTY_STRING);
      put("exp_comment", EMPTY_STRING);
    }

    public ExposureCommentRecord(ExposureSpecification iExposure, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("visit_id", formatString(iExposure.getVisitNumber()));
      put("exp_num", formatExposureNumber(iExposure));
      put("line_num", formatString(formatLineNumber(iExposure)));

      if ((iExposure.getComments() != null) && (iExposure.getComments().length() > 0)) {
        put("exp_comment", formatString(iExposure.getComments()));
      }
    }

    /**
     * Valid only when exp_comment differs, ignoring case, from the EMPTY_STRING default, which
     * means the constructor found comment text.
     */
    public boolean isValid() {
      return super.isValid() &&
          !get("exp_comment").equalsIgnoreCase(EMPTY_STRING);
    }
  }

  enum SubExpScanDirection {
    NONE,
    REVERSE,
    FORWARD
  }

  /**
   * Maps the copy's scan-direction text to NONE, REVERSE or FORWARD by exact match against
   * SpatialScan's enum names. Null or empty text gives NONE without notice; unmatched text is
   * logged as an error and also gives NONE.
   */
  static SubExpScanDirection getScanDirection(ExposureCopy iSubExposure) {
    if (iSubExposure.getScanDirection() != null  && !iSubExposure.getScanDirection().isEmpty()) {
      if (SpatialScan.ScanDirection.REVERSE.toString().equals(iSubExposure.getScanDirection())) {
        return SubExpScanDirection.REVERSE;
      } else if (SpatialScan.ScanDirection.FORWARD.toString().equals(iSubExposure.getScanDirection())) {
        return SubExpScanDirection.FORWARD;
      } else {
        MessageLogger.getInstance().writeError("SubExposureRecord", "Uknown scan direction value: " + iSubExposure.getScanDirection() + " for " + iSubExposure);
        return SubExpScanDirection.NONE;
      }
    }
    return SubExpScanDirection.NONE;
  }

  protected class SubExposureRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.SUB_EXPOSURE;
    }

    public SubExposureRecord() {
      super();

      put("prop_id", "-1");
      put("visit_id", "-1");
      put("exp_num", "-1");
      put("primary_pattern_pos", "0");
      put("secondary_pattern_pos", "0");
      put("iteration_num", "0");
      put("cr_split_num", "0");
      put("orbit_num", "0");
      // Duration defaults to 0.0 with six fixed decimals, 0.000000. The populating constructor
      // replaces it with the copy's actual time in seconds at the same precision, so 12.5 gives
      // 12.500000.
      put("duration", formatReal(0.0, 6));


    }

    public SubExposureRecord(ExposureSpecification iExposure,
                             ExposureCopy iSubExposure,
                             HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("visit_id", formatString(iExposure.getVisitNumber()));
      put("exp_num", formatExposureNumber(iExposure));
      put("primary_pattern_pos", formatNumber(iSubExposure.getPrimaryPatternPosition()));
      put("secondary_pattern_pos", formatNumber(iSubExposure.getSecondaryPatternPosition()));
      put("iteration_num", formatNumber(iSubExposure.getCopyNumber()));
      put("cr_split_num", formatNumber(iSubExposure.getSplitNumber()));
      // scan_roundtrip_split has no default. It always receives the quoted enum name, which is
      // NONE when the copy has no direction.
      put("scan_roundtrip_split", formatString(getScanDirection(iSubExposure).toString()));
      put("orbit_num", formatNumber(iSubExposure.getOrbitNumber()));

      if ((iSubExposure.getActualTime() != null) && (iSubExposure.getActualTime().isSpecified())) {
        double dDuration = iSubExposure.getActualTime().getValueInUnits("Secs");
        put("duration", formatReal(dDuration, 6));
      }
    }
  }

  protected class VisitCommentRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.VISIT_COMMENT;
    }

    public VisitCommentRecord() {
      super();

      put("prop_id", "-1");
      put("visit_id", "-1");
      put("sunit_id", EMPTY_STRING);
      put("label", EMPTY_STRING);
      put("su_comment_flg", EMPTY_STRING);
      put("visit_comment", EMPTY_STRING);
    }

    public VisitCommentRecord(VisitSpecification iVisit, HstProposalSpecification iProposal) {
      this();

      if ((iVisit != null) && (iProposal != null)) {
        put("prop_id", formatNumber(iProposal.getPhase2ID()));
        put("visit_id", formatString(iVisit.getNumber()));
        // sunit_id joins the five-digit proposal ID with a two-character visit ID; proposal 12345
        // with visit 3 gives 1234503.
        put("sunit_id", formatString(Visit2SU(iProposal.getPhase2ID(), iVisit.getNumber())));
        put("label", formatString(iVisit.getLabel()));

        // On-hold comments take priority and are stored with flag O. Otherwise regular comments
        // are stored with flag V. Only one comment is kept per visit, so regular comments are not
        // exported when on-hold comments exist.
        if ((iVisit.getOnHoldComments() != null) && (iVisit.getOnHoldComments().length() > 0)) {
          put("su_comment_flg", formatString("O"));
          put("visit_comment", formatString(iVisit.getOnHoldComments()));
        } else if ((iVisit.getComments() != null) && (iVisit.getComments().length() > 0)) {
          put("su_comment_flg", formatString("V"));
          put("visit_comment", formatString(iVisit.getComments()));
        }
      }
    }
  }

  protected abstract class SpecialRequirementRecord extends AbstractAssistRecord {
    public SpecialRequirementRecord() {
      super();

      put("prop_id", "-1");
      put("visit_id", "-1");
      put("sunit_id", EMPTY_STRING);
      // The instanceof check runs in the superclass constructor but sees the actual subclass. Only
      // exposure rows get exp_num and line_num defaults, which places those columns before
      // special_requirement in the column order.
      if (this instanceof ExposureSpecialRequirementRecord) {
        put("exp_num", "-1");
        put("line_num", EMPTY_STRING);
      }
      put("special_requirement", EMPTY_STRING);
      put("sr_id", EMPTY_STRING);
    }
  }

  public class ExposureSpecialRequirementRecord extends SpecialRequirementRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.EXPOSURE_SPECIAL_REQS;
    }

    public ExposureSpecialRequirementRecord(VisitSpecification iVisit,
                                            ExposureSpecification iExposure,
                                            HstProposalSpecification iProposal,
                                            String iSpecialRequirement,
                                            String iSr_Id,
                                            String... iArguments) {

      super();

      // More than five variadic arguments throw IllegalArgumentException; zero to five are
      // accepted.
      if (iArguments.length > 5) {
        throw new IllegalArgumentException("Only 5 arguments are allowed in exposure_special_requirement");
      }

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("visit_id", formatString(iVisit.getNumber()));
      put("exp_num", formatExposureNumber(iExposure));
      put("line_num", formatString(formatLineNumber(iExposure)));
      put("sunit_id", formatString(Visit2SU(iProposal.getPhase2ID(), iVisit.getNumber())));
      put("special_requirement", iSpecialRequirement);
      put("sr_id", iSr_Id);

      // Arguments map by position to argument_1, argument_2 and so on. An empty or null argument
      // is skipped by put but still uses up its position, so ("", x) yields only argument_2.
      for (int i = 0; i < iArguments.length; i++) {
        int lArgNum = i + 1;
        String lArgString = "argument_" + lArgNum;
        put(lArgString, iArguments[i]);
      }
    }
  }

  public class VisitSpecialRequirementRecord extends SpecialRequirementRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.VISIT_SPECIAL_REQS;
    }

    public VisitSpecialRequirementRecord(VisitSpecification iVisit,
                                         HstProposalSpecification iProposal,
                                         String iSpecialRequirement,
                                         String iSr_Id,
                                         String... iArguments) {
      super();

      // Visit rows accept any number of arguments, with no five-argument check. The requirement
      // name and sr_id arrive already quoted by the caller.
      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("visit_id", formatString(iVisit.getNumber()));
      put("sunit_id", formatString(Visit2SU(iProposal.getPhase2ID(), iVisit.getNumber())));
      put("special_requirement", iSpecialRequirement);
      put("sr_id", iSr_Id);

      for (int i = 0; i < iArguments.length; i++) {
        int lArgNum = i + 1;
        String lArgString = "argument_" + lArgNum;
        put(lArgString, iArguments[i]);
      }

    }

  }

  protected class PatternRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.PATTERN_DATA;
    }

    public PatternRecord() {
      super();

      put("prop_id", "-1");
      put("pattern_id", EMPTY_STRING);
      put("pattern_type", EMPTY_STRING);
      put("pattern_shape", EMPTY_STRING);
      put("pattern_purpose", EMPTY_STRING);
      put("num_points", "-1");
      put("point_spacing", "-1");
      put("line_spacing", "-1");
      put("sides_angle", "-1");
      put("pattern_frame", EMPTY_STRING);
      put("pattern_orient", "0.0");
      put("center_pattern", EMPTY_STRING);
      put("comment", EMPTY_STRING);
      put("pattern_type2", EMPTY_STRING);
      put("pattern_shape2", EMPTY_STRING);
      put("pattern_purpose2", EMPTY_STRING);
      put("num_points2", "-1");
      put("point_spacing2", "-1");
      put("line_spacing2", "-1");
      put("sides_angle2", "-1");
      put("pattern_frame2", EMPTY_STRING);
      put("pattern_orient2", "-1");
      put("center_pattern2", EMPTY_STRING);
    }

    public PatternRecord(HstPatternSpecification iPattern, HstProposalSpecification iProposal) {
      this();

      if (iPattern != null) {
        put("prop_id", formatNumber(iProposal.getPhase2ID()));
        // pattern_id is written as raw String.valueOf text, without quoting.
        put("pattern_id", String.valueOf(iPattern.getNumber()));
        put("pattern_type", formatString(iPattern.getPatternType()));
        put("pattern_shape", formatString(iPattern.getShape()));
        put("pattern_purpose", formatString(iPattern.getPurpose()));
        put("num_points", formatNumber(iPattern.getNumberOfPoints()));

        // Spacing and orient values use up to six decimals with at least one when present, so 0.5
        // stays 0.5 and 2 gives 2.0. Missing values keep their -1 or 0.0 defaults.
        if (iPattern.getPointSpacing() != null) {
          double dPointSpacing = doubleValue(iPattern.getPointSpacing());
          put("point_spacing", formatReal(dPointSpacing, 6, 1));
        }

        if (iPattern.getLineSpacing() != null) {
          double dLineSpacing = doubleValue(iPattern.getLineSpacing());
          put("line_spacing", formatReal(dLineSpacing, 6, 1));
        }

        put("sides_angle", formatNumber(iPattern.getSidesAngle()));
        put("pattern_frame", formatString(iPattern.getCoordinateFrame()));

        if (iPattern.getOrient() != null) {
          double dPatternOrient = doubleValue((Double) iPattern.getOrient());
          put("pattern_orient", formatReal(dPatternOrient, 6, 1));
        }

        if (iPattern.getCenterPattern() != null) {
          // The centring flag is stored as a quoted YES or NO; a null flag keeps the default.
          put("center_pattern", iPattern.getCenterPattern() ? formatString("YES") : formatString("NO"));
        }

        put("comment", formatString(iPattern.getComments()));

        // Secondary fields are filled only for patterns that have a subpattern; otherwise every
        // secondary column stays at its default.
        if (iPattern.getHasSubpattern()) {
          put("pattern_type2", formatString(iPattern.getSecondaryPatternType()));
          put("pattern_shape2", formatString(iPattern.getSecondaryShape()));
          put("pattern_purpose2", formatString(iPattern.getSecondaryPurpose()));
          put("num_points2", formatNumber(iPattern.getSecondaryNumberOfPoints()));

          if (iPattern.getSecondaryPointSpacing() != null) {
            double dPointSpacing2 = doubleValue(iPattern.getSecondaryPointSpacing());
            put("point_spacing2", formatReal(dPointSpacing2, 6, 1));
          }

          if (iPattern.getSecondaryLineSpacing() != null) {
            double dLineSpacing2 = doubleValue(iPattern.getSecondaryLineSpacing());
            put("line_spacing2", formatReal(dLineSpacing2, 6, 1));
          }

          put("sides_angle2", formatNumber(iPattern.getSecondarySidesAngle()));
          put("pattern_frame2", formatString(iPattern.getSecondaryCoordinateFrame()));

          if (iPattern.getSecondaryOrient() != null) {
            double dPatternOrient2 = doubleValue((Double) iPattern.getSecondaryOrient());
            put("pattern_orient2", formatReal(dPatternOrient2, 6, 1));
          }

          if (iPattern.getSecondaryCenterPattern() != null) {
            put("center_pattern2", iPattern.getSecondaryCenterPattern() ? formatString("YES") : formatString("NO"));
          }
        }

      }
    }
  }

  protected class TargetRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.TARGETS;
    }

    public TargetRecord() {
      super();

      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("targ_type", EMPTY_STRING);
      put("targ_num", "0");
      put("target_descript", EMPTY_STRING);
      put("alias1", EMPTY_STRING);
      put("alias2", EMPTY_STRING);
      put("comment", EMPTY_STRING);
      put("coordinate_source", EMPTY_STRING);
      put("other_fluxes", EMPTY_STRING);
    }

    public TargetRecord(Target iTarget, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iTarget.getName()));

      // targ_type uses the same F, S, G order as getTargetType, with fixed targets checked first.
      if (iTarget instanceof FixedTarget) {
        put("targ_type", formatString("F"));
      } else if (iTarget instanceof SolarSystemTarget) {
        put("targ_type", formatString("S"));
      } else if (iTarget instanceof GenericTarget) {
        put("targ_type", formatString("G"));
      }

      if (iTarget instanceof NumberedTarget) {
        Integer lTargNum = ((NumberedTarget) iTarget).getNumber();
        if (lTargNum != null) {
          put("targ_num", formatInteger(lTargNum));
        }
      }

      // Solar-system targets are described by their keyword, optionally followed by "; " and the
      // text description, giving "K; text". Other targets use the category followed by each
      // description entry joined with ";", giving "C;D1;D2". A missing keyword or category leaves
      // the description null.
      String ltarget_descript = null;
      if (iTarget instanceof SolarSystemTarget) {
        SolarSystemTarget iSolarSystemTarget = (SolarSystemTarget) iTarget;
        if (iSolarSystemTarget.getKeyword() != null) {
          ltarget_descript = iSolarSystemTarget.getKeyword();
          if (iSolarSystemTarget.getSSTextDescription() != null) {
            ltarget_descript = ltarget_descript + "; " + iSolarSystemTarget.getSSTextDescription();
          }
        }

      } else   // category followed by the description entries
      {
        ltarget_descript = iTarget.getCategory();
        if (ltarget_descript != null) {
          List<String> vDescription = iTarget.getDescription();
          if (vDescription != null) {
            Iterator iter = vDescription.iterator();
            while (iter.hasNext()) {
              ltarget_descript += ";" + iter.next();
            }
          }
        }

      }

      put("target_descript", formatString(ltarget_descript));

      put("comment", formatString(iTarget.getComment()));

      if (iTarget instanceof FixedTarget) {
        String sAlternateNames = ((FixedTarget) iTarget).getAlternateNames();
        // Alternate names are split on commas, and only the first two are used, after trimming.
        // Blank entries and the literal text null are skipped, so "A, null, C" gives alias1 A and
        // no alias2, and C is dropped.
        if ((sAlternateNames != null) && (sAlternateNames.trim().length() > 0)) {
          String[] nameArray = sAlternateNames.split(",");
          if ((nameArray.length > 0) &&
              (nameArray[0].trim().length() > 0) &&
              (nameArray[0].trim().equalsIgnoreCase("null") == false)) {
            put("alias1", formatString(nameArray[0].trim()));
          }
          if ((nameArray.length > 1) &&
              (nameArray[1].trim().length() > 0) &&
              (nameArray[1].trim().equalsIgnoreCase("null") == false)) {
            put("alias2", formatString(nameArray[1].trim()));
          }
        }
      }

      // The target's flux information must be an HstFluxInformation; its fluxes text goes into
      // other_fluxes.
      put("other_fluxes", formatString(((HstFluxInformation) iTarget.getFluxInformation()).getFluxes()));
    }
  }

  protected class FixedTargetRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.FIXED_TARGETS;
    }

    public FixedTargetRecord() {
      super();

      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);

      // Area type not specified by default
      put("area_type", EMPTY_STRING);
      put("pos_type", formatString("P"));
      put("pos_ref", formatString("A"));

      put("mu_ra", "0.0");
      put("mu_dec", "0.0");
      put("ra", "0.0");
      put("ra_unc", "0.0");
      put("ra_off", "-1");
      put("ra_off_unc", "-1");

      put("dec", "0.0");
      put("dec_unc", "0.0");
      put("dec_off", "-1");
      put("dec_off_unc", "-1");

      put("comp_ra", "0.0");
      put("comp_dec", "0.0");
      // The equinox defaults to J2000 as a Julian date, 2451545.0, formatted with at least one
      // decimal.
      put("equinox", formatReal(Get_Equinox_In_JD(2000.0, "J"), 20, 1));
      put("epoch", "0.0");

      put("redshift", "-1");
      put("radvel", "-1");
      put("parallax", "0.0");

      put("parent_offset", EMPTY_STRING);
      put("plate_id", EMPTY_STRING);

      put("reference_frame", EMPTY_STRING);
      put("other_source", EMPTY_STRING);
    }

    public FixedTargetRecord(FixedTarget iFixedTarget, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iFixedTarget.getName()));
      TargetPosition targetPosition = iFixedTarget.getPosition();
      if ((targetPosition != null) && (targetPosition.getCoordinates() != null)) {
        // Offset positions take their base coordinates and proper motion from the parent target;
        // all other positions load the target's own values. Either loader runs only when the
        // position has coordinates.
        if (targetPosition instanceof OffsetPosition) {
          loadOffsetTargetValues(iFixedTarget, iProposal);
        } else {
          loadFixedTargetValues(iFixedTarget, iProposal);
        }
      }

      // When a reference frame is in use, ICRS is written directly. Anything else is marked
      // OTHER_SOURCE, and the coordinate source, if non-null, goes into other_source.
      if (iFixedTarget.useReferenceFrame()) {
        if (iFixedTarget.isICRS()) {
          put("reference_frame", formatString("ICRS"));
        } else {
          put("reference_frame", formatString("OTHER_SOURCE"));
          EmptyUtils.ifNonNull(
            iFixedTarget.getCoordinateSource(),
            source -> put("other_source", formatString(source))
          );
        }
      }
    }

    protected void loadFixedTargetValues(FixedTarget iFixedTarget, ProposalSpecification iProposal) {
      TargetPosition fixedPosition = iFixedTarget.getPosition();
      if ((fixedPosition != null) && (fixedPosition.getCoordinates() != null)) {
        // Region positions are areas: pos_type becomes A, and area_type becomes Q for rectangular
        // regions and C for circular ones.
        if (fixedPosition instanceof RegionPosition) {
          put("pos_type", formatString("A"));

          RegionPosition regionPosition = (RegionPosition) fixedPosition;
          if (regionPosition.getRegionType().equalsIgnoreCase("Rectangular")) {
            put("area_type", formatString("Q"));
          } else if (regionPosition.getRegionType().equalsIgnoreCase("Circular")) {
            put("area_type", formatString("C"));
          }
        }

        // Proper motions are taken in degrees and written in scientific form, except that exactly
        // zero is written as 0.0.
        double lmura = 0.0;
        if (iFixedTarget.getRAPM() != null) {
          lmura = doubleValue(iFixedTarget.getRAPMInDegrees());
        }
        double lmudec = 0.0;
        if (iFixedTarget.getDecPM() != null) {
          lmudec = doubleValue(iFixedTarget.getDecPMInDegrees());
        }

        put("mu_ra", formatScientificCheck0(lmura));
        put("mu_dec", formatScientificCheck0(lmudec));

        if (fixedPosition.getCoordinates() != null) {
          // RA and Dec are written in degrees, with up to 20 decimals and at least one, and are
          // copied into comp_ra and comp_dec below.
          put("ra", formatReal(fixedPosition.getCoordinates().ra().inDegrees(), 20, 1));
          put("dec", formatReal(fixedPosition.getCoordinates().dec().inDegrees(), 20, 1));
        }

        String area_type = get("area_type");
        // Uncertainties are skipped for circular areas. The RA uncertainty is scaled by |cos dec|
        // of the target's own coordinates, so 0.001 degrees at dec 60 gives about 0.0005. Values
        // below 1e-4 switch to scientific notation, so 0.00005 gives 5.00000000000000e-05. A NaN,
        // from a missing uncertainty or missing coordinates, leaves the default.
        if (!area_type.equalsIgnoreCase(formatString("C"))) //NOTE formatString("C") returns C with quotes "'C'"
        {
          double lraunc = Double.NaN;
          if (iFixedTarget.getRaUncertaintyDegrees() != null) {
            double unc1 = doubleValue(iFixedTarget.getRaUncertaintyDegrees());
            double ldec_rad = (iFixedTarget.getCoordinates() == null) ? Double.NaN : iFixedTarget.getCoordinates().dec().inRadians();
            double lcos_dec = Math.abs(Math.cos(ldec_rad));

            lraunc = lcos_dec * unc1;
          }

          if (!Double.isNaN(lraunc)) {
            put("ra_unc", formatScientificOrRealOrInteger(lraunc, 1.0E-4));
          }
          if (iFixedTarget.getDecUncertaintyDegrees() != null) {
            double lDecUncert = doubleValue(iFixedTarget.getDecUncertaintyDegrees());
            put("dec_unc", formatScientificOrRealOrInteger(lDecUncert, 1.0E-4));
          }
        }

        put("comp_ra", get("ra"));
        put("comp_dec", get("dec"));

        double lequinox_year = 2000.0;
        String lequinox_type = "J";
        // The equinox is rewritten here with up to six decimals, so J2000 stays 2451545.0.
        put("equinox", formatReal(Get_Equinox_In_JD(lequinox_year, lequinox_type), 6, 1));

        // Epoch years below 2000 are converted as Besselian and the rest as Julian; 2015.5 gives
        // 2457206.375.
        if (iFixedTarget.getEpoch() != null) {
          double dEpoch = Get_Epoch_In_JD(doubleValue((Double) iFixedTarget.getEpoch()));
          put("epoch", formatReal(dEpoch, 6, 1));
        }

        // Radial velocity wins over redshift, so only one of radvel and redshift is filled and the
        // other keeps -1.
        if (iFixedTarget.getRadialVelocity() != null) {
          double dRadVel = doubleValue((Double) iFixedTarget.getRadialVelocity());
          put("radvel", formatReal(dRadVel, 6, 1));
        } else if (iFixedTarget.getRedshift() != null) {
          double dRedShift = doubleValue((Double) iFixedTarget.getRedshift());
          put("redshift", formatReal(dRedShift, 6, 1));
        }

        if (iFixedTarget.getParallax() != null) {
          double dParallax = doubleValue((Double) iFixedTarget.getParallax());
          put("parallax", formatReal(dParallax, 6, 1));
        }
      }
    }

    protected void loadOffsetTargetValues(FixedTarget iFixedTarget, ProposalSpecification iProposal) {
      FixedTarget offsetTarget = iFixedTarget;
      OffsetPosition offsetPosition = (OffsetPosition) offsetTarget.getPosition();

      if ((offsetPosition != null) && (offsetPosition.getCoordinates() != null)) {
        // The parent target supplies the coordinates, proper motion, uncertainties, epoch and
        // parallax, and pos_ref becomes R. Radial velocity and redshift still come from the offset
        // target itself. A parent without a position leaves the record at its defaults.
        FixedTarget fromTarget = (FixedTarget) offsetPosition.getTarget();

        if ((fromTarget != null) && (fromTarget.getPosition() != null
            )) {

          TargetPosition fromPosition = fromTarget.getPosition();

          put("pos_ref", formatString("R"));

          double ldec_rad = fromPosition.getCoordinates().dec().inRadians();
          double lcos_dec = Math.abs(Math.cos(ldec_rad));

          double lrapm = 0.0;
          if (fromTarget.getRAPM() != null) {
            lrapm = doubleValue(fromTarget.getRAPM());
          }

          double ldecpm = 0.0;
          if (fromTarget.getDecPM() != null) {
            ldecpm = doubleValue(fromTarget.getDecPM());
          }

          // The parent's proper motions come from the raw getters, not the InDegrees ones. RA is
          // multiplied by 15 and by |cos dec| and then divided by 3600; Dec is only divided by
          // 3600. An RA value of 0.36 at dec 0 gives 0.0015.
          double lmura = (lrapm * 15.0 * lcos_dec) / 3600.0;
          double lmudec = (ldecpm) / 3600.0;

          put("mu_ra", formatScientificCheck0(lmura));
          put("mu_dec", formatScientificCheck0(lmudec));

          if (fromPosition.getCoordinates() != null) {
            put("ra", formatReal(fromPosition.getCoordinates().ra().inDegrees(), 20, 1));
            put("dec", formatReal(fromPosition.getCoordinates().dec().inDegrees(), 20, 1));
          }

          String area_type = get("area_type");
          if (!area_type.equalsIgnoreCase("C")) {
            double lraunc = Double.NaN;
            if (offsetTarget.getRaUncertaintyDegrees() != null) {
              double unc1 = doubleValue(fromTarget.getRaUncertaintyDegrees());

              ldec_rad = (fromTarget.getCoordinates() == null) ? Double.NaN : fromTarget.getCoordinates().dec().inRadians();
              lcos_dec = Math.abs(Math.cos(ldec_rad));

              lraunc = lcos_dec * unc1;
            }

            if (!Double.isNaN(lraunc)) {
              put("ra_unc", formatScientificOrRealOrInteger(lraunc, 1.0E-4));
            }
            if (fromTarget.getDecUncertaintyDegrees() != null) {
              double lDecUncert = doubleValue(fromTarget.getDecUncertaintyDegrees());
              put("dec_unc", formatScientificOrRealOrInteger(lDecUncert, 1.0E-4));
            }
          }

          // Offsets, their uncertainties and the computed position are read from public fields of
          // the offset position and written unquoted with String.valueOf. This replaces the -1 and
          // 0.0 defaults even when those fields hold zero.
          put("ra_off", String.valueOf(offsetPosition.out_ra_off));
          put("ra_off_unc", String.valueOf(offsetPosition.unc1));

          put("dec_off", String.valueOf(offsetPosition.dec_off));
          put("dec_off_unc", String.valueOf(offsetPosition.unc2));

          put("comp_ra", String.valueOf(offsetPosition.RA));
          put("comp_dec", String.valueOf(offsetPosition.DEC));

          if (fromPosition.getCoordinates() != null) {
            double lequinox_year = 2000.0;
            String lequinox_type = "J";
            put("equinox", formatReal(Get_Equinox_In_JD(lequinox_year, lequinox_type), 20, 1));
          }

          if (fromTarget.getEpoch() != null) {
            double dEpoch = Get_Epoch_In_JD(doubleValue((Double) fromTarget.getEpoch()));
            put("epoch", formatReal(dEpoch, 6, 1));
          }

          if (offsetTarget.getRadialVelocity() != null) {
            double dRadVel = doubleValue((Double) offsetTarget.getRadialVelocity());
            put("radvel", formatReal(dRadVel, 6, 1));
          } else if (offsetTarget.getRedshift() != null) {
            double dRedShift = doubleValue((Double) offsetTarget.getRedshift());
            put("redshift", formatReal(dRedShift, 6, 1));
          }

          if (fromTarget.getParallax() != null) {
            double dParallax = doubleValue((Double) fromTarget.getParallax());
            put("parallax", formatReal(dParallax, 6, 1));
          }

          // parent_offset stores the parent target's name.
          if (fromTarget.getName() != null) {
            put("parent_offset", formatString(fromTarget.getName()));
          }
        }
      }
    }
  }

  protected class J2000Record extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.TAR_FIXEDPOS_J2000;
    }

    public J2000Record() {
      super();

      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);

      put("mu_ra", "0.0");
      put("mu_dec", "0.0");

      // The computed J2000 coordinates default to scientific zero, 0.00000000000000e+00.
      put("comp_ra", formatScientific(0.0));
      put("comp_dec", formatScientific(0.0));
    }

    public J2000Record(FixedTarget iTarget, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iTarget.getName()));
      if (iTarget.getPosition() != null) {
        J2000Position position = iTarget.getPosition().getJ2000Position();
        if (position != null) {
          // Proper motions from the J2000 position are divided by 3600 before scientific
          // formatting, so 36 gives 0.01, written as 1.00000000000000e-02. Zero gives 0.0.
          put("mu_ra", formatScientificCheck0(position.RA_PM_J2000 / 3600.0));
          put("mu_dec", formatScientificCheck0(position.DEC_PM_J2000 / 3600.0));
          put("comp_ra", formatScientific(position.RA_J2000));
          put("comp_dec", formatScientific(position.DEC_J2000));
        }
      }

    }
  }

  protected class CircFixedTargetRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.CIRC_FIXED_TARGETS;
    }

    public CircFixedTargetRecord() {
      super();

      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("radius", "0.0");
    }

    public CircFixedTargetRecord(FixedTarget iFixedTarget, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iFixedTarget.getName()));

      if ((iFixedTarget.getPosition() != null) && (iFixedTarget.getPosition() instanceof RegionPosition)) {
        RegionPosition lPosition = (RegionPosition) iFixedTarget.getPosition();
        if (lPosition.getRadius() != null) {
          // The radius is converted to degrees from its HST unit, so 30 arcsec gives about
          // 0.00833, written with up to 20 decimals. Unrecognised units convert to 0.
          double dAngle = Angles.getAngle(lPosition.getRadius());
          String sUnits = Angles.getHstUnitsString(lPosition.getRadius());
          double dDegrees = toDegrees(dAngle, sUnits);
          put("radius", formatReal(dDegrees, 20, 1));
        }
      }

    }
  }

  protected class QuadFixedTargetRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.QUAD_FIXED_TARGETS;
    }

    public QuadFixedTargetRecord() {
      super();

      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("corner_ra_1", EMPTY_STRING);
      put("corner_dec_1", EMPTY_STRING);
      put("corner_ra_2", EMPTY_STRING);
      put("corner_dec_2", EMPTY_STRING);
      put("corner_ra_3", EMPTY_STRING);
      put("corner_dec_3", EMPTY_STRING);
      put("corner_ra_4", EMPTY_STRING);
      put("corner_dec_4", EMPTY_STRING);
    }

    public QuadFixedTargetRecord(FixedTarget iFixedTarget, HstProposalSpecification iProposal) {
      this();

      // The position is cast without a check, so this record must be built only for region
      // positions, as process_targets ensures.
      RegionPosition lPosition = (RegionPosition) iFixedTarget.getPosition();
      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iFixedTarget.getName()));

      if ((lPosition.getCoordinates() != null) &&
          (lPosition.getCoordinates().ra() != null) &&
          (lPosition.getCoordinates().dec() != null)) {
        double lRA = lPosition.getCoordinates().ra().inDegrees();
        double lDEC = lPosition.getCoordinates().dec().inDegrees();
        // The uncertainties act as half-sides of the rectangle, and the corners run (+,+), (-,+),
        // (-,-), (+,-) around the centre. A centre of 10, 20 with half-sides 0.1, 0.2 gives RA/Dec
        // corners 10.1/20.2, 9.9/20.2, 9.9/19.8 and 10.1/19.8.
        double lSidesRA = lPosition.getRaUncertaintyDegrees();
        double lSidesDEC = lPosition.getDecUncertaintyDegrees();

        double lRa1 = lRA + lSidesRA;
        double lDec1 = lDEC + lSidesDEC;
        double lRa2 = lRA - lSidesRA;
        double lDec2 = lDEC + lSidesDEC;
        double lRa3 = lRA - lSidesRA;
        double lDec3 = lDEC - lSidesDEC;
        double lRa4 = lRA + lSidesRA;
        double lDec4 = lDEC - lSidesDEC;

        // Corners are written unquoted with String.valueOf, so they keep Java's full double text
        // instead of the formatted decimals used elsewhere.
        put("corner_ra_1", String.valueOf(lRa1));
        put("corner_dec_1", String.valueOf(lDec1));
        put("corner_ra_2", String.valueOf(lRa2));
        put("corner_dec_2", String.valueOf(lDec2));
        put("corner_ra_3", String.valueOf(lRa3));
        put("corner_dec_3", String.valueOf(lDec3));
        put("corner_ra_4", String.valueOf(lRa4));
        put("corner_dec_4", String.valueOf(lDec4));
      }

    }
  }

  protected class GenericTargetRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.GENERIC_TARGETS;
    }

    public GenericTargetRecord() {
      super();

      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("select_crit", EMPTY_STRING);
    }

    public GenericTargetRecord(GenericTarget iGenericTarget, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iGenericTarget.getName()));

      if ((iGenericTarget.getPropFileCriteria() != null) && (iGenericTarget.getPropFileCriteria().length() > 0)) {
        // The selection criteria are upper-cased before quoting.
        put("select_crit", formatString(iGenericTarget.getPropFileCriteria().toUpperCase()));
      }

    }
  }

  protected class MovingTargetRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.MOVING_TARGETS;
    }

    /**
     * Default fields
     */
    public MovingTargetRecord() {
      super();

      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("level_1", EMPTY_STRING);
      put("level_2", EMPTY_STRING);
      put("level_3", EMPTY_STRING);
      put("window", EMPTY_STRING);
    }

    /**
     * Actual fields
     */
    public MovingTargetRecord(HstSolarSystemTarget iSolarSystemTarget, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iSolarSystemTarget.getName()));

      // The three levels and the window text come from the solar-system target's own string
      // builders, called with false. ephemeris_center has no default column.
      put("level_1", formatString(iSolarSystemTarget.getLevel1(false)));
      put("level_2", formatString(iSolarSystemTarget.getLevel2(false)));
      put("level_3", formatString(iSolarSystemTarget.getLevel3(false)));
      put("window", formatString(iSolarSystemTarget.getWindowsString(false, true)));
      put("ephemeris_center", formatString(iSolarSystemTarget.getEphemCenter()));
    }
  }

  protected class TargetFluxRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.TARGET_FLUX;
    }

    /**
     * Default fields
     */
    public TargetFluxRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("flux_num", "1");
      put("flux_type", formatString("BB"));
      put("flux_bands", formatString("V"));
      put("flux_wavelength", "-1");
      put("d_val_unc", "0.0");
      put("d_val", EMPTY_STRING);
      put("char_val", EMPTY_STRING);
    }

    /**
     * Actual fields
     */
    public TargetFluxRecord(Target iTarget, HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("targ_name", formatString(iTarget.getName()));

      HstFluxInformation lFluxInfo = (HstFluxInformation) iTarget.getFluxInformation();

      // Only the magnitude and its uncertainty are exported, each with up to six decimals and at
      // least one. The flux type and band stay at BB and V.
      if (lFluxInfo.getMagnitudeUncertainty() != null) {
        double dValUnc = doubleValue(lFluxInfo.getMagnitudeUncertainty());
        put("d_val_unc", formatReal(dValUnc, 6, 1));
      }

      if (lFluxInfo.getMagnitude() != null) {
        double dVal = doubleValue(lFluxInfo.getMagnitude());
        put("d_val", formatReal(dVal, 6, 1));
      }

    }

    public boolean isValid() {
      // A flux row is kept only when d_val was filled from a magnitude, so targets without a
      // magnitude produce no TARGET_FLUX row.
      return super.isValid() &&
          !get("d_val").equalsIgnoreCase(EMPTY_STRING);
    }
  }

  protected class AptDiagnosticRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.APT_DIAGNOSTICS;
    }

    /**
     * Default fields
     */
    public AptDiagnosticRecord() {
      super();

      put("prop_id", "-1");
      put("visit_id", EMPTY_STRING);
      put("targ_num", "0");
      put("instrument", EMPTY_STRING);
      put("diagnostic_text", EMPTY_STRING);
      put("explanation", EMPTY_STRING);
      put("severity", EMPTY_STRING);
    }

    /**
     * Actual fields
     */
    public AptDiagnosticRecord(Diagnostic iDiag, HstProposalSpecification iProposal) {
      this();

      // Get the associated parent object
      String lVisitId = "";
      Integer lTargNum = 0;
      String lIntrument = "";
      Object diagnosable = iDiag.getDiagnosable();
      // A diagnostic on a field is attributed to the object that holds the field. The holder's
      // type then decides what is known: targets give targ_num, visits and visit requirements give
      // the visit number, and exposure-level objects give both the visit number and the
      // instrument.
      if (diagnosable instanceof TinaField) {
        diagnosable = (Object) (((TinaField) diagnosable).getContainer());
      }

      if (diagnosable instanceof NumberedTarget) {
        lTargNum = ((NumberedTarget) diagnosable).getNumber();
      } else if (diagnosable instanceof VisitSpecification) {
        lVisitId = ((VisitSpecification) diagnosable).getNumber();
      } else if (diagnosable instanceof VisitRequirements) {
        lVisitId = ((VisitRequirements) diagnosable).getParent().getNumber();
      } else if (diagnosable instanceof ExposureGroup) {
        VisitSpecification lVisit = ((ExposureGroup) diagnosable).getVisit_2();
        lVisitId = lVisit.getNumber();
      } else if (diagnosable instanceof ExposureSpecification) {
        VisitSpecification lVisit = ((ExposureSpecification) diagnosable).getVisit();
        lVisitId = lVisit.getNumber();
        lIntrument = ((ExposureSpecification) diagnosable).getInstrument();
      } else if (diagnosable instanceof InstrumentParameter) {
        // Instrument parameters, parameter sets, usage, exposure requirements and copies all lead
        // back to their exposure, which supplies the visit number and instrument.
        ExposureSpecification lExp = ((InstrumentParameter) diagnosable).getExposureSpec_2();
        VisitSpecification lVisit = lExp.getVisit();
        lVisitId = lVisit.getNumber();
        lIntrument = lExp.getInstrument();
      } else if (diagnosable instanceof InstrumentParameters) {
        ExposureSpecification lExp = ((InstrumentParameters) diagnosable).getExposureSpec_2();
        VisitSpecification lVisit = lExp.getVisit();
        lVisitId = lVisit.getNumber();
        lIntrument = lExp.getInstrument();
      } else if (diagnosable instanceof InstrumentUsage) {
        ExposureSpecification lExp = ((InstrumentUsage) diagnosable).getExposureSpec_2();
        VisitSpecification lVisit = lExp.getVisit();
        lVisitId = lVisit.getNumber();
        lIntrument = lExp.getInstrument();
      } else if (diagnosable instanceof ExposureRequirements) {
        ExposureSpecification lExp = ((ExposureRequirements) diagnosable).getExposureSpec_2();
        VisitSpecification lVisit = lExp.getVisit();
        lVisitId = lVisit.getNumber();
        lIntrument = lExp.getInstrument();
      } else if (diagnosable instanceof ExposureCopy) {
        ExposureSpecification lExp = ((ExposureCopy) diagnosable).getExposureSpec();
        VisitSpecification lVisit = lExp.getVisit();
        lVisitId = lVisit.getNumber();
        lIntrument = lExp.getInstrument();
      }

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      put("visit_id", formatString(lVisitId));
      // targ_num is written as a plain integer; it stays 0 when the diagnostic is not on a
      // numbered target.
      put("targ_num", formatInteger(lTargNum)); // Defaults to 0.
      put("instrument", formatString(lIntrument));
      put("diagnostic_text", formatString(iDiag.getText()));

      if (iDiag.getExplanation() != null) {
        put("explanation", formatString(iDiag.getExplanation()));
      }

      // The severity is stored as its enum constant name.
      put("severity", formatString(iDiag.getSeverity().name()));
    }
  }

  protected class SnapPriorityRecord extends AbstractAssistRecord {
    public AssistDatabaseTable getTable() {
      return AssistDatabaseTable.SNAP_PRIORITY;
    }

    public SnapPriorityRecord() {
      super();

      put("prop_id", "-1");
      put("priority", EMPTY_STRING);
    }

    public SnapPriorityRecord(HstProposalSpecification iProposal) {
      this();

      put("prop_id", formatNumber(iProposal.getPhase2ID()));
      // The snap priority is stored by enum name. getProposalInformation must be non-null here.
      HstProposalInformation.SnapPriority snapPriority = iProposal.getProposalInformation().getSnapPriority();
      if (snapPriority != null) {
        put("priority", formatString(snapPriority.name()));
      }
    }

  }

  /* UTILITY FUNCTIONS */

  double toDegrees(double iAngle, String iUnits) {
    // Units are matched ignoring case; 90 Arcmin gives 1.5 degrees, and any other unit string
    // gives 0.0.
    double dDegrees = 0.0;

    if (iUnits.equalsIgnoreCase("Arcsec")) {
      dDegrees = iAngle / 3600;
    } else if (iUnits.equalsIgnoreCase("Arcmin")) {
      dDegrees = iAngle / 60;
    } else if (iUnits.equalsIgnoreCase("Degrees")) {
      dDegrees = iAngle;
    }

    return dDegrees;
  }

  /**
   * Returns the centre and half-width of a range as x and y. An ordinary range gives the midpoint
   * and half the absolute difference. When the start exceeds the end the range wraps. The
   * around-zero rule works on a unit cycle: 0.9 to 0.3 gives half-width 0.2 and centre 1.1,
   * reduced to about 0.1. The around-circle rule works in degrees: 300 to 20 gives half-width 40
   * and centre 340. An unknown rule prints to stderr and returns null; a null range returns 0, 0.
   */
  Point2D.Double Range_To_Base_And_Range(Point2D.Double iPhase, String iSpecialCase) {
    Point2D.Double result = new Point2D.Double(0.0, 0.0);
    double middle = 0;
    double range = 0;

    if (iPhase != null) {
      if ((iPhase.x > iPhase.y) &&
          (iSpecialCase != null) &&
          (iSpecialCase.length() > 0)) {
        if (iSpecialCase.equalsIgnoreCase("around-zero")) {
          range = (1.0 - iPhase.x + iPhase.y) / 2.0;
          middle = iPhase.x + range;
          // A centre of exactly 1.0, as from 0.8 to 0.2, is not reduced and stays 1.0.
          if (middle > 1.0) {
            middle = Math.IEEEremainder(middle, 1.0);
          }
          result.x = middle;
          result.y = range;
        } else if (iSpecialCase.equalsIgnoreCase("around-circle")) {
          range = (360.0 - iPhase.x + iPhase.y) / 2.0;
          middle = iPhase.y - range;
          if (middle < 0.0) {
            middle = 360 + middle;
          }
          result.x = middle;
          result.y = range;
        } else {
          System.err.println("Range_To_Base_And_Range: unknown special case");
          return null;
        }
      } else {
        middle = (iPhase.x + iPhase.y) / 2.0;
        range = Math.abs(iPhase.x - iPhase.y) / 2.0;
        result.x = middle;
        result.y = range;
      }
    }
    return result;
  }

  /**
   * Two passes are needed because an offset position is resolved against its parent. All absolute
   * positions are resolved first, then every offset position, both with null arguments. List
   * entries must be FixedTarget instances, and targets without a position are skipped.
   */
  protected void Resolve_Target_Positions(List vFixedTargetsIn) {
    if (vFixedTargetsIn != null) {
      // Resolve absolute positions first, then the offset positions that depend on them
      Iterator iter = vFixedTargetsIn.iterator();
      while (iter.hasNext()) {
        FixedTarget target = (FixedTarget) iter.next();
        TargetPosition position = target.getPosition();
        if (position != null) {
          if (!(position instanceof OffsetPosition))
          {
            position.resolvePosition(null, null);
          }
        }

      }

      iter = vFixedTargetsIn.iterator();
      while (iter.hasNext()) {
        FixedTarget target = (FixedTarget) iter.next();
        TargetPosition position = target.getPosition();
        if (position != null) {
          if (position instanceof OffsetPosition) {
            position.resolvePosition(null, null);
          }
        }
      }
    }
  }

  //----------------------- begin :TARGET_TYPE_TABLES ---------------------------------------------//

  static HashMap<String, String> predefinedTargetType = new HashMap<String, String>();

  /**
   * Returns F, S or G by class, checked in that order, and an empty string for null or any other
   * kind of target. ExposureRecord uses it for extern_tar_type.
   */
  protected String getTargetType(Target iTarget) {
    String sType = "";
    if (iTarget != null) {
      if (iTarget instanceof FixedTarget) {
        sType = "F";
      } else if (iTarget instanceof SolarSystemTarget) {
        sType = "S";
      } else if (iTarget instanceof GenericTarget) {
        sType = "G";
      }
    }
    return sType;
  }

  //---------------------- end :TARGET_TYPE_TABLES ------------------------------------------------//

  /**
   * ****************************************************************************
   **
   **  Purpose:  Get_Equinox_In_JD
   **  Abstract:   This function will determine the equinox and equinox type
   **  and return the converted value in JD (Julian days).
   **  ***************************************************************************
   */
  protected static double Get_Equinox_In_JD(double Equinox_Year, String Equinox_Type) {
    // Converts an equinox year to a Julian date according to its type. B uses the Besselian
    // formula and J the Julian one; the type-less branch picks Besselian below 2000 and Julian
    // otherwise. Any other type, or a year of 0, gives 0.0. For example, 2000 with J gives
    // 2451545.0, and 1950 with B gives about 2433282.42346.
    double val = 0.0;
    //  Convert all of the epochs and equinoxes to JD
    if (Equinox_Year != 0.0) {
      if (Equinox_Type == "") {
        if (Equinox_Year < 2000.0) {
          /*...year is between 1900 & 2000.
              ...assumed that the Equinox_Type is "Besselian".
          */
          val = BYtoJD(Equinox_Year);
        } else {
          val = JYtoJD(Equinox_Year);
        }
      } else if (Equinox_Type.equalsIgnoreCase("B")) {
        val = BYtoJD(Equinox_Year);
      } else if (Equinox_Type.equalsIgnoreCase("J")) {
        val = JYtoJD(Equinox_Year);
      } else {
        val = 0.0;
      }
    }
    return val;
  }

  /**
   * Epochs carry no type, so the year alone decides the system. Years below 2000 are Besselian, so
   * 1950.0 gives about 2433282.42346; 2000 and later are Julian. A year of 0 means no epoch and
   * returns 0.0.
   */
  protected static double Get_Epoch_In_JD(double Epoch_Year) {
    double val = 0.0;
    //  Convert all of the epochs and equinoxes to JD
    if (Epoch_Year != 0.0) {
      if (Epoch_Year < 2000.0) {
        /*...year is between 1900 & 2000.
            ...assumed that the equinox_epoch_type is "Besselian".
        */
        val = BYtoJD(Epoch_Year);
      } else {
        val = JYtoJD(Epoch_Year);
      }
    } else {
      val = 0.0;
    }
    return val;
  }

  /**************************************************
   Functions to convert from Julian day to Julian year
   or Besselian year and vice-versa.
   <p>
   J2000.0 is Julian day 2451545; a Julian year is
   365.25 days.
   <p>
   B1900.0 is Julian day 2415020.31352; a Besselian
   year is taken as 365.242198781 days.
   
   JY = ( JD-2451545 ) / 365.25 + 2000
   BY = ( JD-2415020.31352 ) / 365.242198781 + 1900
  ****************************************************/

  static final double BYr = 365.242198781;
  /**
   * With these constants, JYtoJD(2010) is 2451545 + 10 × 365.25 = 2455197.5.
   */
  static final double JYr = 365.25;
  static final double JD_J2000 = 2451545.0;
  static final double JD_B1900 = 2415020.313520;

  protected static double JYtoJD(double jy) {
    return JD_J2000 + (jy - 2000.0) * JYr;
  }

  protected static double BYtoJD(double by) {
    return JD_B1900 + (by - 1900.0) * BYr;
  }

  protected static double JDtoJY(double jd) {
    return 2000.0 + (jd - JD_J2000) / JYr;
  }

  protected static double JDtoBY(double jd) {
    return 1900.0 + (jd - JD_B1900) / BYr;
  }

  /**
   * Conversions between the two year systems go through a Julian date, so BYtoJY and JYtoBY invert
   * each other only up to floating-point rounding.
   */
  protected static double BYtoJY(double y) {
    return JDtoJY(BYtoJD(y));
  }

  protected static double JYtoBY(double y) {
    return JDtoBY(JYtoJD(y));
  }

  /**
   * B1950 as a Julian date, about 2433282.42346. BYr and JD_B1900 are compile-time constants, so
   * they are already set when this initialiser runs.
   */
  static final double JD_B1950 = BYtoJD(1950.0);


  /*
   Purpose: Create an assist style string for this visit's SU,
   the 5 digit proposal id followed by the 2 character visit id.
   Return:
   The string representation of the sunit
   */
  protected String Visit2SU(Integer iPropID, String iVisitId) {

    String su = "";
    String sVisit = "";

    if (iVisitId != null) {
      // Visit IDs are forced to two characters: 1 becomes 01, an empty ID becomes 00, and longer
      // IDs keep their first two characters, so ABC gives AB. A null visit adds nothing, and a
      // null proposal ID makes the whole result empty.
      if (iVisitId.length() == 2)   //two digit
      {
        sVisit = iVisitId;
      } else if (iVisitId.length() == 1)   //one digit
      {
        sVisit = "0" + iVisitId;
      } else if (iVisitId.length() == 0)   //no visit specified yet
      {
        sVisit = "00";
      } else {
        sVisit = iVisitId.substring(0, 2);
      }
    }
    if (iPropID != null) {
      su = ID2SPSSID(iPropID) + sVisit;
    }

    return su;
  }

  /**
   * Zero-pads to five digits, so 42 gives 00042; longer IDs keep all their digits.
   */
  protected String ID2SPSSID(int id) {
    return formatInteger(id, 5);
  }

  /**
   * The whole string must be digits, so empty text, -3 and 1.5 all give false. A null value throws
   * NullPointerException.
   */
  protected boolean isInteger(String iValue) {
    return iValue.matches("\\d+");
  }

  /* FORMATTING UTILITIES */
  protected String formatNumber(Object iValue) {
    return formatNumber(iValue, "");
  }

  /**
   * Uses the value's toString and strips a trailing .0: 3.0 gives 3, while the string 2.50 and the
   * integer 42 are unchanged. Null gives the default's text, which is an empty string for the
   * one-argument form; put then ignores it.
   */
  protected String formatNumber(Object iValue, Object iDefault) {
    if (iValue != null) {
      String sNumberIn = iValue.toString();
      if (sNumberIn.endsWith(".0")) {
        return sNumberIn.substring(0, sNumberIn.length() - 2);
      } else {
        return iValue.toString();
      }
    } else {
      return iDefault.toString();
    }
  }

  /**
   * Quotes only the first character, in single quotes and without any dialect handling, so ABC
   * gives 'A'. Null or empty input gives an empty string.
   */
  protected String formatChar(String iString) {
    if ((iString != null) && (iString.length() > 0)) {
      return ("'" + iString.charAt(0) + "'");
    }
    return "";
  }

  protected String formatString(String iValue, Object iDefault) {
    // A null value returns the default's text unquoted, without going through the formatter.
    return (iValue != null) ? formatString(iValue) : iDefault.toString();
  }

  protected String formatString(String iString) {
    // All quoting goes through the dialect formatter chosen on this call; the false flag is passed
    // on unchanged.
    return getSqlFormatter().formatString(iString, false);
  }

  protected String sqlString(String iString) {
    return getSqlFormatter().sqlString(iString);
  }

  protected String formatExposureNumber(ExposureSpecification iExposure) {
    return formatExposureNumber(iExposure, "");
  }

  /**
   * The exposure number text must parse as an int. It is zero-padded to three digits, so 7 gives
   * 007 and 1234 stays 1234. A null exposure or number returns the given default.
   */
  protected String formatExposureNumber(ExposureSpecification iExposure, String iDefaultNumber) {
    if ((iExposure != null) && (iExposure.getNumber() != null)) {
      return formatInteger(Integer.parseInt(iExposure.getNumber()), 3);
    }
    return iDefaultNumber;
  }

  protected String formatLineNumber(ExposureSpecification iExposure) {
    return formatLineNumber(iExposure, "");
  }

  /**
   * Builds visit.number, so visit 12 with exposure 3 gives 12.003. The inner default is never
   * used, because the number was already checked to be non-null.
   */
  protected String formatLineNumber(ExposureSpecification iExposure, String iDefaultNumber) {
    if ((iExposure != null) && (iExposure.getVisitNumber() != null) && (iExposure.getNumber() != null)) {
      return iExposure.getVisitNumber() + "." + formatExposureNumber(iExposure, null);
    }
    return iDefaultNumber;
  }

  /**
   * Pads with leading zeros to at least iPlaces digits, using a pattern of that many zeros, so 5
   * with 3 places gives 005. Zero or negative places give an empty string.
   */
  protected String formatInteger(int iValue, int iPlaces) {
    String sFormattedValue = "";
    String sFormat = "";
    if (iPlaces > 0) {
      for (int i = 0; i < iPlaces; i++) {
        sFormat += "0";
      }
      DecimalFormat formatter = new DecimalFormat(sFormat);
      formatter.setMaximumFractionDigits(0);
      sFormattedValue = formatter.format(iValue);
    }
    return sFormattedValue;
  }

  /**
   * Rounds to the nearest int with ties to even, so 2.5 gives 2 and 3.5 gives 4. Values outside
   * int range saturate to Integer.MAX_VALUE or MIN_VALUE through the cast.
   */
  protected String formatInteger(double iValue) {
    int iValueInt = (int) Math.rint(iValue);
    return Integer.toString(iValueInt);
  }

  /**
   * With no minimum given, the minimum fraction digits equal iPlaces, so every value shows exactly
   * that many decimals; 0.0 with 6 gives 0.000000.
   */
  protected String formatReal(double iValue, int iPlaces) {
    return formatReal(iValue, iPlaces, -1);
  }

  /**
   * Builds a pattern of "0." followed by iPlaces # signs, then sets the minimum fraction digits to
   * iMinPlaces when positive, or to iPlaces otherwise. With 20 and 1, 1.5 gives 1.5 and 3.0 gives
   * 3.0; 0.9 with 0 and 2 gives 0.90. DecimalFormat rounds half-even, and its separators follow
   * the default locale. Negative iPlaces gives an empty string.
   */
  protected String formatReal(double iValue, int iPlaces, int iMinPlaces) {
    String sFormattedValue = "";
    String sFormat = "0.";
    if (iPlaces >= 0) {
      for (int i = 0; i < iPlaces; i++) {
        sFormat += "#";
      }
      DecimalFormat formatter = new DecimalFormat(sFormat);
      if (iMinPlaces > 0) {
        formatter.setMinimumFractionDigits(iMinPlaces);
      } else {
        formatter.setMinimumFractionDigits(iPlaces);
      }
      sFormattedValue = formatter.format(iValue);
    }
    return sFormattedValue;
  }

  /**
   * Values below the threshold, including zero and every negative, use scientific notation. Other
   * values use plain decimals with a trailing .0 removed. With a threshold of 1e-4, 0.5 gives 0.5
   * and 0.00005 gives 5.00000000000000e-05.
   */
  protected String formatScientificOrRealOrInteger(double iValue, double iMaxScientific) {
    if (iValue < iMaxScientific) {
      return formatScientific(iValue);
    } else {
      return formatRealOrInteger(iValue, 20, 1);
    }
  }

  protected String formatRealOrInteger(double iValue) {
    return formatRealOrInteger(iValue, 20, 1);
  }

  /**
   * Formats as a real number and then drops a trailing .0, so 120.0 gives 120 and 1.25 stays 1.25.
   */
  protected String formatRealOrInteger(double iValue, int iMaxPlaces, int iMinPlaces) {
    String sFormattedValue = "";
    String sTime = formatReal(iValue, iMaxPlaces, iMinPlaces);
    if (sTime.endsWith(".0")) {
      int length = sTime.length();
      if (length > 2) {
        sFormattedValue = sTime.substring(0, length - 2);
      }
    } else {
      sFormattedValue = sTime;
    }
    return sFormattedValue;
  }

  /**
   * Exact zero, including negative zero, becomes 0.0 instead of a scientific form.
   */
  protected String formatScientificCheck0(double iValue) {
    if (iValue == 0) {
      return "0.0";
    } else {
      return formatScientific(iValue);
    }
  }

  protected String formatScientific(double iValue) {
    return formatScientific(iValue, 14);
  }

  /**
   * Writes one integer digit and iPlaces fraction digits, truncating rather than rounding,
   * followed by a signed two-digit lower-case exponent. 150 gives 1.50000000000000e+02 and 0.5
   * gives 5.00000000000000e-01. Positive exponents get their plus sign by rewriting e as e+.
   */
  protected String formatScientific(double iValue, int iPlaces) {
    DecimalFormat formatter = new DecimalFormat("0.##############E00");
    formatter.setMinimumFractionDigits(iPlaces);
    formatter.setRoundingMode(RoundingMode.DOWN);
    String s1 = formatter.format(iValue);
    String s2 = s1.replaceAll("E", "e");

    if (s2.indexOf("e-") >= 0) {
      return s2;
    } else {
      String s3 = s2.replaceAll("e", "e+");
      return s3;
    }
  }

  /**
   * Numeric text is normalised through Double, so 1e3 gives 1000 and 7 gives 7. Text that does not
   * parse is quoted as a string instead. Null returns null, which put ignores, so the column keeps
   * its default.
   */
  protected String formatStringAsNumber(String iValue) {
    if (iValue == null) {
      return null;
    }

    String ret = iValue;
    try {
      Double d = Double.parseDouble(iValue);
      ret = d.toString();
    } catch (NumberFormatException nef) {
      return formatString(iValue);
    }

    return formatNumber(ret);
  }

  /**
   * Unboxes without a null check, so a null argument throws NullPointerException.
   */
  protected double doubleValue(Double doubleIn) {
    return doubleIn.doubleValue();
  }


  /**
   * The dialect-quoted empty value. It serves as the default for text columns and as the marker
   * that the isValid overrides compare against, and it is set once in the constructor.
   */
  public final String EMPTY_STRING;

}
