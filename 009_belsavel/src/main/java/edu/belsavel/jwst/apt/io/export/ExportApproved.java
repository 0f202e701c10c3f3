/*
 * Export action for the approved SQL file of a proposal. Before export is allowed, exportFile
 * rejects the proposal with an explanatory message if it is not approved, has no integer proposal
 * ID, or has an engineering category. A proposal that passes these checks goes to the superclass
 * export, and exportToWriter produces the content through an ApprovedSqlExporter.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.io.sql.ApprovedSqlExporter;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class ExportApproved extends TinaExportActionImproved<JwstProposalSpecification> {

    public ExportApproved(JwstProposalSpecification iProposal, TinaExportActionImproved.HeaderProvider iProvider) {
        super("Export Approved SQL file [.approved.sql]...", "approved", iProvider, iProposal);
        addEngineeringModeExportHint();
    }

    /**
     * Overridden in order to enforce criteria required for exporting an Approved SQL file
     */
    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {
        // The checks run in this order and the first failure decides the message; for example, an
        // approved engineering proposal without an ID reports the missing ID, not the engineering
        // category.
        if (!getDocument().isApproved()) {
            return new TinaExportFileAction.ExportFileResult(getDocument() + " is not an Approved program");
        }
        if (getDocument().getProposalIDAsInteger() == null) {
            return new TinaExportFileAction.ExportFileResult(getDocument() + " does not have an ID number");
        }
        if (getDocument().getProposalInformation().getCategory().isEngineering()) {
            return new TinaExportFileAction.ExportFileResult(getDocument() + " is an engineering proposal and approved SQL export is not supported.");
        }
        return super.exportFile(iFile);
    }
    
    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, TinaExportActionImproved.HeaderProvider iProvider) {
        // A new exporter is made for each call, so nothing is carried over between exports.
        ApprovedSqlExporter lExporter = new ApprovedSqlExporter();
        lExporter.exportToWriter(iWriter, getDocument(), iProvider);
    }
    
    public String getExtension() {
        // The file extension is the action's type with ".sql" appended.
        return getType() + ".sql";
    }

}
