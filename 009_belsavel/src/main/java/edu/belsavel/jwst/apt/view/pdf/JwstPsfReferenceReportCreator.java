/*
 * Builds a small PDF info box describing the PSF reference status of one JWST observation.
 * createReport returns null unless the observation's template is a PsfReferenceTemplate. For a
 * reference observation it prints a single line. Otherwise it lists the referenced observations,
 * when there are any, followed by the self-reference survey flag. The resulting one-column table
 * is wrapped in a titled box by ITextUtilities.makeInfoBox, and the class is used through one
 * shared instance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;

import java.util.Collection;

public class JwstPsfReferenceReportCreator implements PdfReportCreator {

    private final static JwstPsfReferenceReportCreator INSTANCE = new JwstPsfReferenceReportCreator();

    private JwstPsfReferenceReportCreator() {
    }

    public static JwstPsfReferenceReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * iObs must be non-null, because its template is read before any check.
     */
    public final Element createReport(PdfContentByte iDirectContent, JwstObservation iObs, float iDocumentWidth) throws DocumentException {

        PdfPTable lPsfRefInfoTable = new PdfPTable(1);

        if (iObs.getTemplate() instanceof PsfReferenceTemplate) {
            PsfReferenceTemplate lTemplate = (PsfReferenceTemplate) iObs.getTemplate();

            if (lTemplate.isPsfReference()) {
                // This branch runs only when the flag is true, so the line always reads "PSF
                // Reference: true".
                lPsfRefInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("PSF Reference: " + lTemplate.isPsfReference()));
            } else {
                // if the observation is not a psf reference, give some justification for that.
                Collection<JwstObservation> lRefObs = lTemplate.getPsfReferenceObservations();
                if (!lRefObs.isEmpty()) {
                    lPsfRefInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(formatReferenceObsProperties(lRefObs)));
                }
                // The additional justification goes here.
                lPsfRefInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Additional Justification: " + lTemplate.isSelfReferenceSurvey()));
            }
            return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, "PSF References", new PdfPCell(lPsfRefInfoTable));
        }
        // Callers must handle null, which is returned for observations whose template is not a
        // PsfReferenceTemplate.
        return null;
    }

    /**
     * Writes one line per referenced observation, using the observation's toString, as "<obs> (PSF
     * Reference; Filters <specs>)" or "<obs> (Filters <specs>)". Each referenced observation's
     * template is cast to PsfReferenceTemplate, so it must be one, and every line, including the
     * last, ends with a newline.
     */
    private String formatReferenceObsProperties(Collection<JwstObservation> lRefObs) {
        assert !lRefObs.isEmpty();
        String lObsString = "";

        for (JwstObservation lObs : lRefObs) {
            lObsString +=
                       String.format("%s (%sFilters %s)", lObs, ((PsfReferenceTemplate) lObs.getTemplate()).isPsfReference() ? "PSF Reference; " : "",
                               lObs.getPsfReferenceFilterSpecs());
            lObsString += "\n";
        }

        return lObsString;
    }

}
