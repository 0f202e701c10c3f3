/*
 * Writes a plain-text pointing report for one proposal: a header from the supplied provider, a
 * title line, and then a section for each observation whose template is present and not internal.
 * Each section lists every non-internal visit. A visit block prints the column header, then the
 * target acquisition and base pointings when present, then its science pointings in order. Each
 * science row ends with its distance from the science pointing before it.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;

public class ExportPointingReportAction extends TinaExportActionImproved {

    private static final String EXPORT_POINTING = "pointing";
    private JwstProposalSpecification fProposal = null;

    public ExportPointingReportAction(JwstProposalSpecification aProposal, HeaderProvider aHeaderProvider) {
        // The action label and the export extension are both built from EXPORT_POINTING.
        super("Export pointing file [." + EXPORT_POINTING + "]...", EXPORT_POINTING, aHeaderProvider);
        fProposal = aProposal;
    }

    @Override
    protected TinaDocument getDocument() {
        return fProposal;
    }

    public void exportToWriter(PrintWriter aWriter, String aExportLabel, HeaderProvider aHeaderProvider) {
        aWriter.println(aHeaderProvider.getHeader("#"));

        aWriter.println("JWST Pointing Report for " + fProposal);
        aWriter.println();

        final String POINTING_HEADER_FORMAT = JwstPointing.POINTING_HEADER_FORMAT;

        for (JwstObservation lObservation : fProposal.getDataRequestFolder().getObservations()) {
            if (lObservation.getTemplate() == null || lObservation.getTemplate().isInternal()) {
                continue;
            }
            aWriter.println("========================================");
            aWriter.println("* " + lObservation);
            for (JwstVisit lVisit : lObservation.getVisits()) {
                if (lVisit.isInternal()) {
                    continue;
                }
                aWriter.println("** " + lVisit);
                // The header uses the same column widths as the rows JwstPointing writes. The
                // extra dDist column is filled only on science pointing rows.
                aWriter.println(String.format(POINTING_HEADER_FORMAT, "Tar", "Tile", "Exp", "Dith", "Aperture Name", "Target", "  RA", "  DEC", "  BaseX", "  BaseY", "  DithX", "  DithY", "  V2", "  V3", "Level", "Type", "ExPar", "DkPar")
                        + " dDist");

                if (lVisit.getTargetAcqPointing() != null) {
                    aWriter.println(lVisit.getTargetAcqPointing().toString());
                }
                if (lVisit.getBasePointing() != null) {
                    aWriter.println(lVisit.getBasePointing().toString());
                }
                JwstPointing previousPointing = null;
                for (JwstPointing pointing : lVisit.getSciencePointings()) {
                    // This is the distance in arcsec to the previous science pointing, left blank
                    // for the first one. For example, a V2V3 separation of 0.5 arcsec with no
                    // added sky distance prints " 0.500".
                    String distance = previousPointing == null ? "" : String.format("%6.3f", pointing.getPointingDistance(previousPointing).inArcsecs());
                    aWriter.println(pointing.toString() + " " + distance);
                    previousPointing = pointing;
                }
            }
            aWriter.println();
        }

    }

}
