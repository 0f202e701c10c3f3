/*
 * Builds the "Reference Stars" info box for an observation. Only NIRSpec MSA visits that have
 * reference stars and a reference-star magnitude unit contribute. Each such visit adds one cell
 * holding a ten-column table that lists two stars side by side per row. The five header labels are
 * repeated for the left and right halves. The single shared instance is obtained through
 * getInstance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class NirspecReferenceStarReportCreator implements PdfReportCreator {
    private static final NirspecReferenceStarReportCreator INSTANCE = new NirspecReferenceStarReportCreator();
    
    /**
     * These are the columns for one star. The table holds two stars per row, so it has twice as
     * many columns.
     */
    private static final String[] REF_STAR_HEADERS = new String[] { "Visit", "ID", "RA", "Dec", "Magnitude"};
    
    
    private NirspecReferenceStarReportCreator() {
        // Prevents instantiation from outside class.
    }

    public static NirspecReferenceStarReportCreator getInstance() {
        return INSTANCE;
    }
    
    /**
     * If no visit qualifies, the outer table stays empty, but the info box is still built and
     * returned.
     */
    public final Element createReport(PdfContentByte iDirectContent, JwstObservation iObs, float iDocumentWidth) throws DocumentException {
        PdfPTable lRefStarInfoTable = new PdfPTable(1);

        // Visits of any other type are filtered out before the cast, so the cast cannot fail.
        iObs.getVisits().stream()
        .filter(NirSpecMsaVisit.class::isInstance)
        .map(NirSpecMsaVisit.class::cast)
        .forEach(visit -> {
            // Stars are ordered by their id, so the listing is stable from one report to the next.
            List<MsaSource> lRefStars = visit.getMsaReferenceStars().stream()
                    .sorted(Comparator.comparing(MsaSource::getId))
                    .collect(Collectors.toList());
            
            Optional<MsaMagnitudeUnit> lMagUnit = visit.getReferenceStarBinMagnitudeUnit();
            // A visit with no stars, or with no magnitude unit, adds nothing, because the unit is
            // needed to read each star's magnitude.
            if (!lRefStars.isEmpty() && lMagUnit.isPresent()) {
                lRefStarInfoTable.addCell(formatReferenceStarProperties(visit, lMagUnit.get(), lRefStars));
            }

        });
        
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, "Reference Stars", new PdfPCell(lRefStarInfoTable));
    }
    
    /**
     * The list must not be empty, although the assert is checked only when assertions are enabled.
     */
    private PdfPCell formatReferenceStarProperties(NirSpecMsaVisit iVisit, MsaMagnitudeUnit iMagUnit, List<MsaSource> iRefStars) {
        assert iRefStars.isEmpty() == false;
        
        MsaSource[] lRefStars = new MsaSource[iRefStars.size()];
        iRefStars.toArray(lRefStars);
        
        PdfPTable lPropTable = _addHeaderCells();

        // The stars are split column-wise: the first half fills the left side and the rest fills
        // the right. For example, 5 stars give 3 rows: (0,3), (1,4), and (2 beside blanks).
        int lNumRows = (lRefStars.length + 1) / 2;
        for (int i = 0; i < lNumRows; i++) {
            MsaSource lStar = lRefStars[i];
            _addReferenceStar(lPropTable, iVisit, iMagUnit, lStar);
            // When the star count is odd, the last row has no right-hand star, so blank cells
            // complete the row.
            if (i + lNumRows < lRefStars.length) {
                lStar = lRefStars[i + lNumRows];
                _addReferenceStar(lPropTable, iVisit, iMagUnit, lStar);
            } else {
                _addBlankCells(lPropTable);
            }
        }

        return new PdfPCell(lPropTable);
    }

    private void _addReferenceStar(PdfPTable lPropTable, NirSpecMsaVisit iVisit, MsaMagnitudeUnit iMagUnit, MsaSource lStar) {
            lPropTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(String.valueOf(iVisit.getNumber())));
            // The ID column shows the star's name, while the sort uses getId.
            lPropTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain((lStar.getName())));
            // The format "%,8f" gives six decimal places with grouping separators of the default
            // locale, padded to at least 8 characters.
            lPropTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(String.format("%,8f", lStar.getCoordinates().ra().inDegrees())));
            lPropTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(String.format("%,8f", lStar.getCoordinates().dec().inDegrees())));
            lPropTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain((lStar.getMagnitude(iMagUnit).getMagnitude().toString())));
    } 

    /**
     * One blank cell is added for each header, so the row is filled to its full width.
     */
    private void _addBlankCells(PdfPTable lPropTable) {
        for (int i = 0; i < REF_STAR_HEADERS.length; i++) {
            String lValue = " ";
            PdfPCell lValueCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lValue);
            lPropTable.addCell(lValueCell);
        }
    }

    private PdfPTable _addHeaderCells() {
        int lSize = REF_STAR_HEADERS.length;
        PdfPTable lPropTable = new PdfPTable(lSize * 2);
        // The first row is marked as a header, so the labels repeat when the table breaks across
        // pages.
        lPropTable.setHeaderRows(1);
        for (String lName : REF_STAR_HEADERS) {
            _addHeaderCell(lPropTable, lName);
        }
        for (String lName : REF_STAR_HEADERS) {
            _addHeaderCell(lPropTable, lName);
        }
        return lPropTable;
    }

    private void _addHeaderCell(PdfPTable iPropTable, String iName) {
        PdfPCell lHeaderCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(iName);
        lHeaderCell.setBorder(Rectangle.BOTTOM);
        iPropTable.addCell(lHeaderCell);
    }
}
