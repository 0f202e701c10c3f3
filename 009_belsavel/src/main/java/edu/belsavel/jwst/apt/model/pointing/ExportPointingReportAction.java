/*
 * Builds a plain-text pointing report. It writes a header, then for each pointed observation a
 * banner, and for each pointed visit a column header and one formatted line per pointing, then a
 * fixed glossary. The static builders share one StringBuilder and an optional collection of
 * document elements that narrows the output to chosen observations and visits; null means
 * everything is included. The NIRSpec MOS planned aperture position angle is computed once per
 * observation and passed down to each visit. Each pointing line also carries the distance from the
 * previous prime pointing and a flag marking base pointings.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * This exporter outputs a file containing all pointings for all visits marked as requiring a pointing.
 * <p/>
 * A glossary is automatically appended.
 */
public class ExportPointingReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

  /**
   * Used as the menu label part, the file name and the file extension.
   */
  private static final String EXPORT_POINTING = "pointing";

  public ExportPointingReportAction(JwstProposalSpecification iProposal, HeaderProvider iProvider) {
    super("Export " + EXPORT_POINTING + " file [." + EXPORT_POINTING + "]...", EXPORT_POINTING, iProvider, iProposal);
  }

  @Override
  public void exportToWriter(PrintWriter iOut, String iLocationName, HeaderProvider iProvider) {
    // Passing null as the element set reports every pointed observation and visit.
    String lReportText = addFullReport(new StringBuilder(), getDocument(), iProvider, null).toString();
    iOut.println(lReportText);
  }

  public static StringBuilder addFullReport(StringBuilder oBuilder, JwstProposalSpecification iProposal, HeaderProvider iProvider, Collection<TinaDocumentElement> iElementsToInclude) {
    {
      // Header lines are prefixed with #.
      oBuilder.append(iProvider.getHeader("#")).append('\n');
      oBuilder.append("JWST Pointing Report for ").append(iProposal.getHierarchialEditorLabel()).append('\n');
      oBuilder.append('\n');

      // Only observations from the data request folder whose template is pointed are reported; an
      // observation with no template is skipped.
      for (JwstObservation lObs : iProposal.getDataRequestFolder().getObservations()) {
        if (lObs.getTemplate() != null && lObs.getTemplate().isPointed()) {
          addObservationAndVisits(oBuilder, lObs, iElementsToInclude);
        }
      }

      oBuilder.append('\n');
      oBuilder.append("========================================\n");
      oBuilder.append("Glossary\n");
      oBuilder.append("========================================\n");
      // %-50s left-justifies each entry and pads it with spaces to at least 50 characters; longer
      // entries are written whole, not cut.
      oBuilder.append(String.format("\n       %-50s", "Tar - Target order #"));
      oBuilder.append(String.format("\n       %-50s", "Tile - Mosaic Tile order #"));
      oBuilder.append(String.format("\n       %-50s", "Exp - Exposure order #"));
      oBuilder.append(String.format("\n       %-50s", "Dith - Dither order #"));
      oBuilder.append(String.format("\n       %-50s", "Aperture Name - Name of aperture"));
      oBuilder.append(String.format("\n       %-50s", "Target - Target name"));
      oBuilder.append(String.format("\n       %-50s", "RA - Target RA"));
      oBuilder.append(String.format("\n       %-50s", "Dec - Target Dec"));
      oBuilder.append(String.format("\n       %-50s", "BaseX/Y - Base Offsets from the initial point in the science instrument ideal coordinate frame (in arcsec)"));
      oBuilder.append(String.format("\n       %-50s", "DithX/Y - Dither offsets from the Base point in the science instrument ideal coordinate frame (in arcsec)"));
      oBuilder.append(String.format("\n       %-50s", "V2/V3 - Position of the target in the JWST focal plane in the V2/V3 coordinate frame (in arcsec)"));
      oBuilder.append(String.format("\n       %-50s", "IdlX/Y - Ideal X/Y Position of the target in the science instrument ideal coordinate frame" +
          " (in arcsec). This is the combination of the BaseX/Y and the DithX/Y."));
      oBuilder.append(String.format("\n       %-50s", "Level - Levels used to reason on visit splitting. Can take the values: NONE,FORCED,REPEAT,TARGET,APERTURE," +
          "TILE,MSA_CONFIG,FILTER,DITHER,SUBDITHER"));
      oBuilder.append(String.format("\n       %-50s", "Type - Type of pointing: Science, Acq"));
      oBuilder.append(String.format("\n       %-50s", "ExPar - External parallel slot duration"));
      oBuilder.append(String.format("\n       %-50s", "DkPar - Dark parallel slot duration"));
      oBuilder.append(String.format("\n       %-50s", "dDist - delta distance dDist from the previous pointing"));
      oBuilder.append(String.format("\n       %-50s", "APA - aperture position angle (for NIRSpec MOS only)"));
      oBuilder.append('\n');
      oBuilder.append(String.format("\n       %-50s", "Notes: For more information on the these coordinate systems please see: "));
      // Appends the help link for the instrument coordinate systems.
      oBuilder.append(String.format("\n       %-50s", JwstHelpInfo.INSTRUMENT_COORDINATE_SYSTEMS.getUrl()));
      oBuilder.append('\n');
      oBuilder.append(String.format("\n       %-50s", "There is an option in the APT preferences (in the JWST tab) called " +
          "\"High precision pointings report\" which increases the number of decimal places."));
    }
    return oBuilder;
  }

  @SuppressWarnings("UnusedReturnValue")
  public static StringBuilder addObservationAndVisits(StringBuilder iBuilder, JwstObservation iObs, Collection<TinaDocumentElement> iElementsToInclude) {
    // Reassigned from addVisit's return value, which is the same builder passed in.
    StringBuilder oBuilder = iBuilder;
    // Skips the observation when a filter is given and neither the observation nor any of its
    // visits is in it.
    if (!shouldIncludeObservation(iObs, iElementsToInclude)) {
      return oBuilder;
    }
    String lApaValue;

    String lApaHeader;
    JwstTemplate<? extends JwstInstrument> template = iObs.getTemplate();
    // The planned APA column appears only for NIRSpec MOS templates that require an LRP orient.
    // Otherwise header and value are empty strings, which addVisit keeps because they are not
    // null.
    boolean lrpOrientRequired = template instanceof NirSpecMosTemplate && ((NirSpecMosTemplate) template).isLrpOrientRequired();
    if (lrpOrientRequired) {
      lApaValue = getPlannedPA((NirSpecMosTemplate) template);
      lApaHeader = "Plan APA";
    } else {
      lApaValue = "";
      lApaHeader = "";
    }
    oBuilder.append("========================================\n");
    oBuilder.append("* ").append(iObs).append('\n');

    // Non-pointed visits are left out; addVisit applies the visit-level filter itself.
    for (JwstVisit lVisit : iObs.getVisits()) {
      if (lVisit.isPointed()) {
        oBuilder = addVisit(oBuilder, lVisit, lApaHeader, lApaValue, iElementsToInclude);
      }
    }
    oBuilder.append('\n');
    return oBuilder;
  }

  /**
   * Formats degrees with three decimals in a field six characters wide: 45.12345 gives "45.123"
   * and 3.5 gives " 3.500". An absent planned APA yields an empty string.
   */
  private static String getPlannedPA(NirSpecMosTemplate template) {
    return template.getPlannedApa()
        .map(apa -> String.format("%6.3f", apa.inDegrees()))
        .orElse("");
  }

  public static StringBuilder addVisit(StringBuilder oBuilder, JwstVisit iVisit, String iApaHeader, String iApaValue, Collection<TinaDocumentElement> iElementsToInclude) {
    // With a filter, the visit itself must be in the collection; listing only its observation
    // prints the observation banner but no visits.
    if (iElementsToInclude != null) {
      if (!iElementsToInclude.contains(iVisit)) {
        return oBuilder;
      }
    }

    // A null value means the caller did not compute the APA, as in direct calls, so it is derived
    // here from the visit's observation template by the same rule as in addObservationAndVisits.
    if (iApaValue == null) {
      JwstTemplate<? extends JwstInstrument> template = iVisit.getObservation().getTemplate();
      if (template instanceof NirSpecMosTemplate && ((NirSpecMosTemplate) template).isLrpOrientRequired()) {
        iApaValue = getPlannedPA((NirSpecMosTemplate) template);
        iApaHeader = "Plan APA";
      } else {
        iApaValue = "";
        iApaHeader = "";
      }
    }

    oBuilder.append("** ").append(iVisit).append('\n');
    oBuilder.append(PointingFormat.getHeader(iApaHeader));
    oBuilder.append('\n');

    List<JwstPointing> lPtgs = iVisit.getAllPointings();
    // Distances are chained from the base pointing: the first prime pointing is measured from the
    // base, and each later prime pointing from the previous prime one.
    JwstPointing lBase = iVisit.getBasePointing();
    JwstPointing lLastPoint = lBase;
    boolean lFoundTA = false;

    for (JwstPointing lPointing : lPtgs) {
      Double lDist;
      // Non-prime pointings get no distance and do not advance the chain.
      if (lPointing.isPrime()) {
        // With no base pointing, the first prime pointing gets no distance.
        if (lLastPoint == null) {
          lDist = null;
        } else {
          lDist = lPointing.getPointingDistance(lLastPoint).inArcsecs();
        }
        lLastPoint = lPointing;
      } else {
        lDist = null;
      }
      boolean lIsTA = lPointing.getPointingType() == JwstPointing.PointingType.TARGET_ACQUISITION;
      // Marks the base pointing and also the first target-acquisition pointing; later acquisitions
      // are not marked. For example, types TA, TA, science with the science pointing as base give
      // the flags true, false, true.
      boolean lIsBase = lPointing == lBase || !lFoundTA && lIsTA;
      if (lIsTA) {
        lFoundTA = true;
      }
      String lReportLine = PointingFormat.getPointingsReportFormat(lPointing, lDist, iApaValue, lIsBase);
      oBuilder.append(lReportLine).append('\n');
    }

    return oBuilder;
  }

  /**
   * True when there is no filter, or when the observation is listed itself or is the observation
   * of a listed visit; matching is by identity.
   */
  private static boolean shouldIncludeObservation(JwstObservation iObs, Collection<TinaDocumentElement> iElementsToInclude) {
    return iElementsToInclude == null || Stream.concat(
        iElementsToInclude.stream().filter(tde -> tde instanceof JwstObservation),
        iElementsToInclude.stream().filter(tde -> tde instanceof JwstVisit).map(v -> (JwstVisit) v).map(JwstVisit::getObservation).distinct()
    )
        .distinct()
        .anyMatch(o -> o == iObs);

  }

}
