/*
 * Supplies the one shared creator of the fixed-target report for Roman programs; the private
 * constructor leaves getInstance as the only way to reach it.
 */
package edu.belsavel.apt.roman.view.pdf;

import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;

/**
 * The fixed targets of a Roman program, without fluxes.
 */
public final class RomanFixedTargetsReportCreator extends FixedTargetsReportCreator {

    private static final RomanFixedTargetsReportCreator INSTANCE = new RomanFixedTargetsReportCreator();

    public static RomanFixedTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanFixedTargetsReportCreator() {
        super();
    }
}
