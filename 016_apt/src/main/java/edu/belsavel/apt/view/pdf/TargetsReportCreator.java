package edu.belsavel.apt.view.pdf;

import com.lowagie.text.pdf.PdfPCell;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;

/**
 * Base of the PDF reports that list a proposal's targets, one row a target: the cells of the
 * columns every such report has.
 */
public abstract class TargetsReportCreator implements PdfReportCreator {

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
