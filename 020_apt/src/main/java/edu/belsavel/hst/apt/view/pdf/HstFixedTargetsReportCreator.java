/*
 * Builds the fluxes column of a fixed-target PDF report for HST targets, through a single shared
 * instance of a subclass of the generic report creator. formatFluxes casts the target to
 * HstFixedTarget and stacks tiny cells in a one-column table: first a V magnitude line from
 * getMagnitudeString, then one cell per comma-separated flux entry, all wrapped in one borderless
 * cell.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;
import edu.belsavel.hst.apt.model.HstFixedTarget;

import java.util.StringTokenizer;

public final class HstFixedTargetsReportCreator extends FixedTargetsReportCreator {
    
    /**
     * Single shared instance; the private constructor leaves getInstance as the only way to obtain
     * one.
     */
    private final static HstFixedTargetsReportCreator INSTANCE = new HstFixedTargetsReportCreator();

    public static HstFixedTargetsReportCreator getInstance() {
        return INSTANCE;
    }
    
    private HstFixedTargetsReportCreator() {
        super();
    }

    @Override
    protected String getFluxesHeader() {
        return "Fluxes";
    }

    @Override
    protected final PdfPCell formatFluxes(FixedTarget iTarget) {
        // The cast throws ClassCastException for a non-HST target; a null target passes through
        // and yields an empty borderless cell.
        HstFixedTarget lTarget = (HstFixedTarget) iTarget;
        PdfPTable lFluxesTable = new PdfPTable(1);
        if (lTarget != null) {
            String lMagnitudeString = getMagnitudeString(lTarget);
            lFluxesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.noSplitPlain(lMagnitudeString));
            String lFluxes = lTarget.getFluxes();
            if (lFluxes != null && !lFluxes.isEmpty()) {
                final String lFLUXES_DELIMITER = ",";
                // StringTokenizer skips empty tokens, so input like "a,,b" adds no blank cells.
                StringTokenizer lFluxesTokenizer = new StringTokenizer(lFluxes, lFLUXES_DELIMITER);
                while (lFluxesTokenizer.hasMoreElements()) {
                    String lFluxesString = lFluxesTokenizer.nextToken().trim();
                    // Appends the delimiter to every entry but the last, e.g. "a, b" gives cells
                    // "a," and "b".
                    if (lFluxesTokenizer.hasMoreElements()) {
                        lFluxesString += lFLUXES_DELIMITER;
                    }
                    lFluxesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.noSplitPlain(lFluxesString));
                }
            }
        }
        PdfPCell lFluxesCell = new PdfPCell(lFluxesTable);
        lFluxesCell.setBorder(Rectangle.NO_BORDER);
        return lFluxesCell;
    }
    
    private static final String SHORT_V_MAGNITUDE_NAME = "V";
            
    private static String getMagnitudeString(HstFixedTarget lTarget) {
        // The result looks like "V=12.3+/-0.1"; an empty magnitude gives "V=(?)" and an empty
        // uncertainty drops the "+/-" part.
        String lMagnitudeString = SHORT_V_MAGNITUDE_NAME + '=';
        String lMagnitude = lTarget.getMagnitudeString();
        assert lMagnitude != null;
        if (!lMagnitude.isEmpty()) {
            lMagnitudeString += lMagnitude;
        } else {
            lMagnitudeString += "(?)";
        }
        String lMagnitudeUncertainty = lTarget.getMagnitudeUncertaintyString();
        assert lMagnitudeUncertainty != null;
        if (!lMagnitudeUncertainty.isEmpty()) {
            lMagnitudeString += "+/-" + lMagnitudeUncertainty;
        }
        return lMagnitudeString;
    }
    
}
