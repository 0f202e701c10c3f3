package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceExporter;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Exports each MSA catalog of the proposal to a csv file whose name matches the catalog object name.
 */
public class ExportMsaCatalogs extends MsaExportFileAction {

   private static final String EXPORT_MSA_CATALOGS = "msacatalogs";
   private static final String EXTENSION = "csv";

   public ExportMsaCatalogs(JwstProposalSpecification iProposal) {
      super("Export MSA Catalogs [." + EXTENSION + "]...", iProposal);
   }

   @Override
   public File browseForFilename() {
      // A directory is requested instead of a file because every catalog is written to its own
      // file.
      return browseForDirectory();
   }

   @Override
   public TinaExportAction.ExportResult doExport(String iName) throws Exception {
      // iName is ignored; output always goes to the default directory.
      return exportFile(getDefaultDirectory());
   }

   @Override
   public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {
      // We assume a directory is being provided in this case

      // No MSA Catalogs.
      List<MsaCatalog> lMsaCatalogs = getDocument().getChildren(MsaCatalog.class);
      // With no catalogs, nothing is written and the result carries only a message.
      if (lMsaCatalogs.isEmpty()) {
         return new TinaExportFileAction.ExportFileResult(getDocument() + " contains no MSA Catalogs");
      }

      // Generate the csv for each catalog and output to a file name based off the name.
      for (MsaCatalog lCatalog : lMsaCatalogs) {
         // The file name is the catalog name plus ".csv", so two catalogs with the same name write
         // to the same file and the later one wins.
         String lFileName = String.format("%s.%s", lCatalog.getName(), EXTENSION);
         // Each writer is closed by try-with-resources. An IOException ends the loop, and files
         // already written stay on disk.
         try (FileWriter lWriter = new FileWriter(new File(iFile, lFileName))) {
            lWriter.write(MsaSourceExporter.exportToCsv(lCatalog, false));
         }
      }
      return new TinaExportFileAction.ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
   }

   @Override
   public String getType() {
      return EXPORT_MSA_CATALOGS;
   }
}
