/*
 * Exports an approved proposal as a SPAR SQL file. exportFile refuses programs that are not
 * approved or lack an integer proposal ID, returning a message result instead. Otherwise the
 * superclass writes the file and calls exportToWriter, which delegates the SQL generation to
 * SparSqlExporter.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.io.sql.SparSqlExporter;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class ExportSpar extends TinaExportActionImproved<JwstProposalSpecification> {
    public ExportSpar(JwstProposalSpecification iProposal, HeaderProvider iProvider) {
        // "spar" is the type key, and getExtension builds ".sql" onto it.
        super("Export SPAR SQL file [.spar.sql]...", "spar", iProvider, iProposal);
        addEngineeringModeExportHint();
    }

    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {
        JwstProposalSpecification lProgram = (JwstProposalSpecification) getDocument();
        // The approval check runs before the ID check, so an unapproved program without an ID
        // reports only the approval message.
        if (!lProgram.isApproved()) {
            return new TinaExportFileAction.ExportFileResult(lProgram + " is not an Approved program");
        }
        if (lProgram.getProposalIDAsInteger() == null) {
            return new TinaExportFileAction.ExportFileResult(lProgram + " does not have an ID number");
        }
        return super.exportFile(iFile);
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) {
        SparSqlExporter lExporter = new SparSqlExporter();
        lExporter.exportToWriter(iWriter, (JwstProposalSpecification) getDocument(), iProvider);
    }

    @Override
    public String getExtension() {
        // With type "spar" this yields "spar.sql", so files end in ".spar.sql".
        return getType() + ".sql";
    }
}
