/*
 * Exports the proposal's SQL file, but refuses when any diagnostic anywhere in the proposal has
 * the text of the two-digit visit ID diagnostic. actionPerformed checks first, showing an
 * information dialog and stopping before the normal export flow starts. exportFile repeats the
 * check, so a call reaching it by another path also gets a failing result. The file itself is
 * written by the document's exportSqlFile.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.HstDiagnosticText;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

public class ExportSqlAction extends TinaExportFileAction<HstProposalSpecification> {
    /**
     * The diagnostic text with no arguments filled in; documentHasTwoDigitDiagnostic compares each
     * diagnostic's whole text to this string with equals.
     */
    private static final String fTwoDigitDiagText = HstDiagnosticText.VISIT_ID_MUST_BE_TWO_DIGITS.getText(new Object[0]);
    private static final String INVALID_VISIT_ID_MESSAGE = "Invalid visit number diagnostics must be fixed before exporting SQL. \n" + fTwoDigitDiagText;
    public static final String EXPORT_SQL = "sql";

    public ExportSqlAction(HstProposalSpecification iProposal) {
        super("Export " + EXPORT_SQL.toUpperCase() + " file [.sql]...", iProposal);
        addEngineeringModeExportHint();
    }

    /**
     * Lets the caller choose the label; unlike the other constructor, it adds no engineering-mode
     * hint.
     */
    public ExportSqlAction(HstProposalSpecification iProposal, String iActionString) {
        super(iActionString, iProposal);
    }

    @Override
    public void actionPerformed(ActionEvent iEvent) {
        if (documentHasTwoDigitDiagnostic()) {
            TinaOptionPane.showMessageDialog(null, INVALID_VISIT_ID_MESSAGE, "Export Result", TinaOptionPane.INFORMATION_MESSAGE);
        } else {
            super.actionPerformed(iEvent);
        }
    }

    @Override
    public ExportFileResult exportFile(File iFile) throws IOException {
        if (documentHasTwoDigitDiagnostic()) {
            return new ExportFileResult(INVALID_VISIT_ID_MESSAGE);
        }

        return getDocument().exportSqlFile(iFile);
    }

    private boolean documentHasTwoDigitDiagnostic() {
        // Covers the document and all its children; anyMatch stops at the first match.
        boolean has2DigitDiagnostic = getDocument().getDiagnosticsIncludingChildren().stream().anyMatch(d -> d.getText().equals(fTwoDigitDiagText));

        return has2DigitDiagnostic;
    }

    @Override
    public String getType() {
        return EXPORT_SQL;
    }
}
