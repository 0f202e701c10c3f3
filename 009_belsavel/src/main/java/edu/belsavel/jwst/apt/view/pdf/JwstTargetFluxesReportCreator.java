/*
 * Turns a target's acquisition flux entries into a borderless PDF cell holding a one-column table.
 * The table has one line per entry in the form "instrument filter value".
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFluxInformation;

public class JwstTargetFluxesReportCreator implements PdfReportCreator {
    /**
     * Call this with non-null flux information. The wrapper cell drops its border so the nested
     * table sits inside an outer table without an extra frame.
     */
    public static PdfPCell formatFluxes(JwstFluxInformation iFlux) {
        assert iFlux != null;

        PdfPTable lFluxesTable = new PdfPTable(1);

        for(AcqFluxTableEntry lFlux : iFlux.getFluxes()) {
            addCellToTable(lFluxesTable, fluxToString(lFlux));
        }

        PdfPCell lFluxesCell = new PdfPCell(lFluxesTable);
        lFluxesCell.setBorder(Rectangle.NO_BORDER);

        return lFluxesCell;
    }
    
    /**
     * An empty part is replaced by a bracketed placeholder. For example, an empty instrument with
     * filter X and value 3.5 gives "<INSTRUMENT> X 3.5".
     */
    private static String fluxToString(AcqFluxTableEntry iFlux) {
        assert iFlux != null;

        StringBuilder lRet = new StringBuilder();

        if (!iFlux.getInstrumentAsString().isEmpty()) {
            lRet.append(iFlux.getInstrumentAsString());
        } else {
            lRet.append("<INSTRUMENT>");
        }
        
        lRet.append(" ");
        
        if (!iFlux.getFilterAsString().isEmpty()) {
            lRet.append(iFlux.getFilterAsString());
        } else {
            lRet.append("<FILTER>");
        }
        
        lRet.append(" ");
        
        if (!iFlux.getFluxAsString().isEmpty()) {
            lRet.append(iFlux.getFluxAsString());
        } else {
            lRet.append("<VALUE>");
        }
        
        return lRet.toString();
    }

    /**
     * Null or empty values are skipped. Strings from fluxToString always contain at least the
     * placeholders and two spaces, so they are never skipped.
     */
    private static void addCellToTable(PdfPTable iTable, String iValue) {
        if (iValue == null || iValue.isEmpty()) {
            return;
        }
        
        iTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(iValue));
    }
}
