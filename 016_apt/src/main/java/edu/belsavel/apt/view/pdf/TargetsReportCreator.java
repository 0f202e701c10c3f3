package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;

/**
 * Base of the PDF reports that list a proposal's targets, one row a target: the cells of the
 * columns every such report has.
 */
public abstract class TargetsReportCreator implements PdfReportCreator {

    /**
     * Adds the report of those of iTargets that this report lists; a report that lists its
     * targets from another collection (Roman's regions) adds nothing here.
     */
    public void addReport(PdfWriter iWriter, Document iDocument, Target[] iTargets) throws DocumentException {
    }

    /**
     * The target's number, "?" when it has none.
     */
    public PdfPCell formatTargetNumber(NumberedTarget iTarget) {
        return ITextUtilities.formatNumber(iTarget.getNumber());
    }

    public PdfPCell formatTargetName(Target iTarget) {
        return ITextUtilities.formatString(iTarget.getName());
    }
}
