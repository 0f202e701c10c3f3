package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.roman.view.pdf.RomanPdfViewCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.io.File;

public class ExportPdfAction extends TinaExportFileAction<RomanProposalSpecification> {
   private static final String EXPORT_PDF = "pdf";

   public ExportPdfAction(RomanProposalSpecification iDocument) {
      super("Export PDF [.pdf]...", iDocument);
   }

   @Override
   public ExportFileResult exportFile(File iFile) throws Exception {

      // If the user is editing a field when they try to print (if the field is showing a
      // text box instead of a label) then stop editing so their edits will be applied
      // before generating the PDF.
      //
      TinaFieldEditor.stopCurrentEditing();

      // Create an instance of PdfViewCreator for handling the creation
      // of the PDF file from the view elements.
      //
      RomanPdfViewCreator lPdfViewCreator = new RomanPdfViewCreator(getDocument(), false);
      
      // Now create a PDF file using the given file.
      //
      File lPdfFile = getPdfFile(iFile, lPdfViewCreator, true);

      // Success requires a returned file that exists on disk. Otherwise the result is a failure
      // with no file and no message.
      if (lPdfFile != null && lPdfFile.exists()) {
         return new ExportFileResult(lPdfFile, TinaExportAction.ExportStatus.SUCCESS);
      }
      else {
         return new ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);
      }
      
   }
   
   @Override
   public String getType() {
      return EXPORT_PDF;
   }

   /**
    * Uses the specified PDF view creator to create a PDF file at the specified location.
    *
    * @param iFile Is the file to write the PDF to.
    * @param iPdfViewCreator Is the PDF view creator to use.
    * @param includeAttachment Whether attachments are included in the PDF.
    * @return Returns the PDF file created by the view creator.
    * @throws Exception if any unexpected error occurs
    */
   private File getPdfFile(File iFile, PdfViewCreator iPdfViewCreator, boolean includeAttachment) throws Exception {

      // Now create a print view with the specified filename.
      //
      File lViewFile = iPdfViewCreator.createPdfView(iFile, includeAttachment);

      // The caller checks this returned file, not iFile, so the creator's choice of location is
      // what gets reported.
      return lViewFile;
   }

}
