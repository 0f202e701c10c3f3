/*
 * Writes a plain-text report of planned open NIRSpec MSA shutters that conflict with failed
 * shutters, taken from every editable MPT observation of the proposal. generateReport builds two
 * tables in full, one for failed-open and one for failed-closed conflicts, and writes a single
 * message instead when both are empty. Both table builders walk the same observation, exposure and
 * shutter hierarchy and fill their cells through findShutterType and sourceType. exportFile writes
 * the finished text to the chosen file.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ExportMsaConflicts extends MsaExportFileAction {

  private static final String EXPORT_MSA_CONFLICTS = "msaconflicts";
  private static final String OBSERVATION = "Observation";
  private static final String CONFIG_ID = "Config ID";
  private static final String EXPOSURE_ID = "Exposure ID";
  private static final String AFFECTED = "Affected Shutter";
  private static final String SHUTTER_TYPE = "Shutter Type";
  private static final String FAILED_OPEN = "Failed Open";
  private static final String FAILED_CLOSED = "Failed Closed";
  private static final String SOURCE_ID = "Source ID";
  private static final String WEIGHT = "Weight";
  private static final String SOURCE_TYPE = "Source Type";

  public ExportMsaConflicts(JwstProposalSpecification iProposal) {
    super("Export MSA Conflicts [." + EXPORT_MSA_CONFLICTS + "]...", iProposal);
  }

  @Override
  public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws Exception {

    // Try-with-resources closes the writer, which flushes the buffer before success is reported;
    // any write error propagates as an exception instead of returning a result.
    try (PrintWriter lWriter = new PrintWriter(new BufferedWriter(new FileWriter(iFile)))) {
      lWriter.print(generateReport());
    }
    return new TinaExportFileAction.ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
  }

  @Override
  public String getType() {
    return EXPORT_MSA_CONFLICTS;
  }

  private String generateReport() {

    TabularReportBuilder failedOpenReport = generateFailedOpenReport();
    TabularReportBuilder failedClosedReport = generateFailedClosedReport();

    StringBuilder report = new StringBuilder();
    // Both tables are always fully built first; the heading and tables appear only when at least
    // one of them holds data.
    if (failedOpenReport.isEmpty() && failedClosedReport.isEmpty()) {
      report.append("No Shutter Conflicts Found");
    } else {
      report.append("MSA Conflicts\n\n");
      report.append("This report describes the planned open MSA shutters that are ").append(
          "impacted by failed open or failed closed shutters.\n\n");
      report.append(failedOpenReport).append("\n\n");
      report.append(failedClosedReport).append("\n\n");
    }
    return report.toString();
  }

  private TabularReportBuilder generateFailedOpenReport() {
    TabularReportBuilder report = new TabularReportBuilder();
    report.setColumnSeparator("   ");
    report.appendColumns(
        OBSERVATION,
        CONFIG_ID,
        EXPOSURE_ID,
        AFFECTED,
        SHUTTER_TYPE,
        FAILED_OPEN,
        SOURCE_ID,
        WEIGHT,
        SOURCE_TYPE
    );
    report.setSortOrder(
        OBSERVATION,
        CONFIG_ID,
        EXPOSURE_ID,
        SOURCE_ID,
        FAILED_OPEN,
        AFFECTED
    );

    for (JwstObservation obs : getDocument().getObservations()) {
      // The cast on the next line assumes every editable MPT observation has a NirSpecMosTemplate;
      // any other template type would throw ClassCastException.
      if (obs.isEditable() && obs.isMptObservation()) {
        NirSpecMosTemplate template = ((NirSpecMosTemplate) obs.getTemplate());
        for (NirSpecMosExposureSpec exp : template.getExposures()) {

          PointingAndOrient msaPointingAndOrient = exp.getMsaPointingAndOrient();
          // Cast as well: the exposure's MSA configuration must be a PlannedConfiguration, or a
          // ClassCastException ends the whole report.
          PlannedConfiguration config = (PlannedConfiguration) exp.getMsaConfiguration();

          // Keys are the affected shutters; each maps to the failed open shutters that conflict with it.
          Map<InstrumentModel.ShutterIndex, List<InstrumentModel.ShutterIndex>> shutterConflictMap = exp.failedOpenTraceConflicts();

          // One row is written for each affected shutter and failed-open shutter pair; an affected
          // shutter that conflicts with two failed-open shutters gives two rows that differ only
          // in the Failed Open column, with the source lookup repeated for each.
          for (InstrumentModel.ShutterIndex shutter : shutterConflictMap.keySet()) {
            for (InstrumentModel.ShutterIndex failedOpen : shutterConflictMap.get(shutter)) {
              Optional<Source> source = exp.getSourceForShutter(shutter);
              String shutterType = findShutterType(msaPointingAndOrient, shutter, source);
              // Weight, and the source ID below, are null when no source is assigned to the
              // shutter.
              String weight = source
                  .map(Source::getWeight)
                  .map(Object::toString)
                  .orElse(null);
              // An absent source reaches sourceType as null, not as an empty Optional.
              String sourceType = sourceType(config, source.orElse(null));

              report.appendData(OBSERVATION, obs.getNumberAsString());
              report.appendData(CONFIG_ID, config.getName());
              report.appendData(EXPOSURE_ID, String.valueOf(exp.getNumber()));
              report.appendData(AFFECTED, shutter.toString());
              report.appendData(SHUTTER_TYPE, shutterType);
              report.appendData(FAILED_OPEN, failedOpen.toString());
              report.appendData(SOURCE_ID, source
                  .map(Source::getName)
                  .orElse(null));
              report.appendData(WEIGHT, weight);
              report.appendData(SOURCE_TYPE, sourceType);
            }
          }
        }
      }
    }
    return report;
  }

  private TabularReportBuilder generateFailedClosedReport() {
    TabularReportBuilder report = new TabularReportBuilder();
    report.setColumnSeparator("   ");
    report.appendColumns(
        OBSERVATION,
        CONFIG_ID,
        EXPOSURE_ID,
        FAILED_CLOSED,
        SOURCE_ID,
        WEIGHT,
        SOURCE_TYPE,
        SHUTTER_TYPE
    );

    for (JwstObservation obs : getDocument().getObservations()) {
      if (obs.isEditable() && obs.isMptObservation()) {
        NirSpecMosTemplate template = ((NirSpecMosTemplate) obs.getTemplate());
        for (NirSpecMosExposureSpec exp : template.getExposures()) {

          PointingAndOrient msaPointingAndOrient = exp.getMsaPointingAndOrient();
          PlannedConfiguration config = (PlannedConfiguration) exp.getMsaConfiguration();

          // The failed-closed table has one row per conflicting shutter, with no pairing, because
          // each failed-closed shutter is itself the affected one.
          for (InstrumentModel.ShutterIndex shutter : exp.failedClosedConflicts()) {
            Optional<Source> source = exp.getSourceForShutter(shutter);
            String shutterType = findShutterType(msaPointingAndOrient, shutter, source);
            String weight = source
                .map(Source::getWeight)
                .map(Object::toString)
                .orElse(null);
            String sourceType = sourceType(config, source.orElse(null));

            report.appendData(OBSERVATION, obs.getNumberAsString());
            report.appendData(CONFIG_ID, config.getName());
            report.appendData(EXPOSURE_ID, String.valueOf(exp.getNumber()));
            report.appendData(FAILED_CLOSED, shutter.toString());
            report.appendData(SOURCE_ID, source
                .map(Source::getName)
                .orElse(null));
            report.appendData(WEIGHT, weight);
            report.appendData(SOURCE_TYPE, sourceType);
            // Shutter Type is the last column here but the fifth in the failed-open table,
            // matching each table's appendColumns order; this table also sets no sort order.
            report.appendData(SHUTTER_TYPE, shutterType);
          }
        }
      }
    }
    return report;
  }

  /**
   * Returns "Target" only if the shutter has a source, that source's coordinates project onto an
   * MSA shutter location for this exposure's pointing and orient, and that location equals the
   * shutter. Every other case gives "Background": no source, a projection that finds no shutter,
   * or a projection onto a different shutter, as when a source maps to shutter A but the row is
   * for shutter B.
   */
  private String findShutterType(final PointingAndOrient msaPointingAndOrient, final InstrumentModel.ShutterIndex shutter, final Optional<Source> source) {
    return source
        .map(Source::getCoords)
        .flatMap(c -> MSA.getInstance().skyToShutterLocation(c, msaPointingAndOrient))
        .filter(loc -> loc.equals(shutter))
        .isPresent() ? "Target" : "Background";
  }

}
