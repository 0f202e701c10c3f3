/*
 * Specializes the fixed-target report for JWST targets: it supplies no fluxes header, and
 * JwstTargetFluxesReportCreator builds each target's flux cell from the target's flux information.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.pdf.PdfPCell;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;

public class JwstFixedTargetsReportCreator extends FixedTargetsReportCreator {
    private final static JwstFixedTargetsReportCreator INSTANCE = new JwstFixedTargetsReportCreator();

    public static JwstFixedTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Singleton
     */
    protected JwstFixedTargetsReportCreator() {

    }

    @Override protected String getFluxesHeader() {
        return null;
    }

    @Override protected PdfPCell formatFluxes(FixedTarget iTarget) {
        // A non-JWST target fails this cast, while a null passes it, so the assert is left to
        // reject a null when assertions are enabled.
        JwstFixedTarget lTarget = (JwstFixedTarget)iTarget;
        assert (lTarget != null);
        return JwstTargetFluxesReportCreator.formatFluxes(lTarget.getFluxInformation());
    }
}
