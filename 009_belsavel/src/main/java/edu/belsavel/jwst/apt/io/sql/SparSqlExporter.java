/*
 * Writes an SQL script that loads the science_review table in the SPAR database for one proposal.
 * exportToWriter checks that change checking allows SQL, then writes a header, the deletions and
 * the conditional inserts, in that order. The deletions depend on controller modes. While
 * differencing against an earlier proposal, only rows of removed visits and dropped instruments
 * are deleted; otherwise all of the program's rows are cleared, unless a SPAR-category program is
 * being reprocessed. Only programs in the listed categories get inserts.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SparSqlExporter {

  /**
   * Categories whose programs get science_review inserts; a program in any other category only
   * receives the program-wide delete.
   */
  private static final List<JwstProposalInformation.Category> SPAR_CATEGORIES = Arrays.asList(
      new JwstProposalInformation.Category[]{JwstProposalInformation.Category.DD, JwstProposalInformation.Category.ERS,
          JwstProposalInformation.Category.GO, JwstProposalInformation.Category.SURVEY,
          JwstProposalInformation.Category.GTO, JwstProposalInformation.Category.NASA});

  /**
   * Instruments that are never inserted and never listed in a delete's keep clause; the check
   * relies on contains, that is, equality with these singleton instances.
   */
  private static final List<JwstInstrument> EXCLUDED_INSTRUMENTS = List.of(
      WfscInstrument.getInstance(),
      ScInstrument.getInstance());

  public void exportToWriter(PrintWriter iWriter, JwstProposalSpecification iProgram, TinaExportActionImproved.HeaderProvider iProvider) {
    // If change checking forbade SQL, only a comment block is written, pointing to the proposal's
    // .msg file, and the method returns.
    if (!JwstChangeChecker.isSqlGenerationAllowed()) {
      iWriter.println("/*\n" + iProvider.getHeader(" **") + " **\n"
                      + " ** Illegal changes found during Change Checking for proposal " + iProgram.getProposalID()
                      + ".\n ** No SQL has been generated.  See the file " + iProgram.getProposalID()
                      + ".msg for details.\n */\n\n");
      return;
    }
    // Deletions must precede the conditional inserts; in the reverse order, the deletes could
    // remove rows that were just inserted.
    writeHeader(iWriter, iProvider);
    writeDeletions(iWriter, iProgram);
    writeScienceReview(iWriter, iProgram);
  }

  /**
   * The first line is an editor mode hint, and the usage line shows how to run the script with
   * isql.
   */
  private void writeHeader(PrintWriter iWriter, TinaExportActionImproved.HeaderProvider iProvider) {
    iWriter.write(
        "-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n--\n/*\n** SQL to load science_review tables in the SPAR DB.\n"
        + iProvider.getHeader("**")
        + "** USAGE: isql -D [database] -S [server] -i [filename]\n*/\n\n");
  }

  private void writeDeletions(PrintWriter iWriter, JwstProposalSpecification iProgram) {
    // Incremental path: taken only when differencing against an earlier proposal (not a new diff)
    // for a SPAR-category program.
    if ((AbstractTinaController.isDifferencing()) && !(AbstractTinaController.isNewDiff()) && isSparCategory(iProgram)) {
      TinaController lController = AbstractTinaController.getController();
      // The checker is built on the difference manager and initialized before the loops below read
      // JwstChangeChecker's static visit and observation diffs; differences are then toggled off.
      DifferenceManager lDifferenceManager = lController.diffMode(iProgram, lController.getDiffWithProposal());
      JwstChangeChecker lChangeChecker = new JwstChangeChecker(lDifferenceManager);
      lChangeChecker.initialize();
      lController.toggleDifferences(false);
      // Delete the records of each removed visit
      for (JwstVisit lVisit : JwstChangeChecker.getVisitDiffs().getRemoved()) {
        // Each delete is followed by its own go line, which ends the isql batch.
        iWriter.println("delete from science_review where program=" + iProgram.getProposalIDAsInteger() + " and observation="
                        + lVisit.getObservation().getNumber() + " and visit=" + lVisit.getNumber());
        iWriter.println("go\n");
      }
      // For each changed observation, delete the records of instruments it no longer uses
      for (JwstObservation lObservation : JwstChangeChecker.getObsDiffs().getChanged()) {
        // This delete spans several println calls, and the optional instrument clause continues it
        // before go.
        iWriter.println("delete from science_review where program=" + iProgram.getProposalIDAsInteger() + " and observation="
                        + lObservation.getNumber());
        // For instruments A and B, the join with quotes around it gives "and instrument not in
        // ('A','B')". If no instrument survives the filter, the clause is skipped and every row of
        // the observation is deleted.
        String lInstruments = lObservation.getInstruments().stream()
            .filter(this::includeInstrument)
            .map(JwstInstrument::getName)
            .collect(Collectors.joining("','"));
        if (!lInstruments.isEmpty()) {
          iWriter.println(" and instrument not in ('" + lInstruments + "')");
        }
        iWriter.println("go\n");
      }
    } else if (!AbstractTinaController.isReprocessMode() || !isSparCategory(iProgram)) {
      iWriter.println("delete from science_review where program=" + iProgram.getProposalIDAsInteger());
      iWriter.println("go\n");
    }
  }

  /**
   * The nested loops yield visits times included instruments per observation; for example, 2
   * visits and 3 instruments with one excluded give 4 inserts.
   */
  private void writeScienceReview(PrintWriter iWriter, JwstProposalSpecification iProgram) {
    if (isSparCategory(iProgram)) {
      for (JwstObservation lObs : iProgram.getObservations()) {
        for (JwstVisit lVisit : lObs.getVisits()) {
          for (JwstInstrument lInst : lObs.getInstruments()) {
            if (includeInstrument(lInst)) {
              writeScienceReviewRecord(iWriter, iProgram, lObs, lVisit, lInst);
            }
          }
        }
      }
    }
  }

  private boolean isSparCategory(JwstProposalSpecification iProgram) {
    return SPAR_CATEGORIES.contains(iProgram.getProposalInformation().getCategory());
  }

  private void writeScienceReviewRecord(PrintWriter iWriter, JwstProposalSpecification iProgram,
      JwstObservation iObs, JwstVisit iVisit, JwstInstrument iInst) {
    ScienceReviewRecord lRecord = new ScienceReviewRecord(iProgram, iObs, iVisit, iInst);
    // The conditional insert statement comes from the record's base class, and each insert is
    // ended as its own batch.
    iWriter.println(lRecord.createConditionalInsertSqlStatement());
    iWriter.println("go\n");
  }

  private boolean includeInstrument(JwstInstrument inst) {
    return !(EXCLUDED_INSTRUMENTS.contains(inst));
  }
}
