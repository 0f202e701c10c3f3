/*
 * Exports an approved Roman proposal as an SQL file. It refuses the export up front when the
 * proposal is not approved or is an engineering proposal, and otherwise delegates to the inherited
 * export path. The SQL text comes from a RomanApprovedSqlExporter built over the proposal and
 * written out by RomanSqlWriter.
 */
package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.roman.io.sql.RomanApprovedSqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlWriter;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class ExportApproved extends TinaExportActionImproved<RomanProposalSpecification> {

   public ExportApproved(RomanProposalSpecification iProposal, TinaExportActionImproved.HeaderProvider iHeaderProvider) {
      super("Export Approved SQL file [.approved.sql]...", "approved", iHeaderProvider, iProposal);
      addEngineeringModeExportHint();
   }

   /**
    * The approval check runs first, so an unapproved engineering proposal reports that it is not
    * approved. Either refusal returns a message result instead of writing the file.
    */
   @Override
   public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {
      // check that the document is approved
      if (!getDocument().isApproved()) {
         return new TinaExportFileAction.ExportFileResult(getDocument() + " is not an Approved program");
      }
      // approved export is not supported for Engineering proposals.
      if (getDocument().getProposalInformation().getCategory().isEngineering()) {
         return new TinaExportFileAction.ExportFileResult(getDocument() + " is an engineering proposal and approved SQL export is not supported.");
      }
      return super.exportFile(iFile);
   }

   /**
    * SqlExportException is wrapped in an IOException, so callers handle only the I/O failure
    * declared here.
    */
   public void exportToWriter(PrintWriter iWriter, String iLocationName, TinaExportActionImproved.HeaderProvider iHeaderProvider) throws IOException {
      try {
         RomanApprovedSqlExporter lExporter = new RomanApprovedSqlExporter(getDocument());
         new RomanSqlWriter().write(getDocument(), lExporter, iHeaderProvider, iWriter);
      } catch (SqlExportException ex) {
         throw new IOException(ex);
      }
   }

   /**
    * Appends .sql to the export type, e.g. type approved gives approved.sql.
    */
   public String getExtension() {
      return getType() + ".sql";
   }
}
