/*
 * Merges the given PDF files, in array order, into one output PDF using iText's PdfCopyFields. Any
 * exception during reading or writing is caught and reported in an error dialog that lists the
 * input files, so callers never see it thrown.
 */
package edu.belsavel.utilities;

import com.google.common.base.Joiner;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.io.FileOutputStream;

import javax.swing.JOptionPane;

public class ConcatPDF {
  static public void concatenate(String[] iInputFiles, String iOutputFile) {
    // An empty input list returns before the output stream is opened, so no output file is
    // created.
    if (iInputFiles.length == 0)
      return;
  
    try {
      // Read in the incoming PDF files.
      PdfCopyFields lOutputFile = new PdfCopyFields(new FileOutputStream(iOutputFile));
      for (String lFileName : iInputFiles) {
        PdfReader lFile = new PdfReader(lFileName);
        lOutputFile.addDocument(lFile);
      }
      lOutputFile.close();
    } catch (Exception e) {
      String lIndentDelim = "\n  ";
      // The delimiter is also put before the first name, so every file sits on its own indented
      // line under "Included files:".
      String lFileNames = lIndentDelim + Joiner.on(lIndentDelim).join(iInputFiles);
      String lMsg = "<html><body style='width:350px'>"
          + "An error occurred while trying to create a concatenated PDF file."
          + "<br>Make sure all files that are being concatenated are PDF files."
          + "<p>If you generated your pdf attachment using LaTeX,"
          + " it is sometimes necessary to open and re-save the resulting pdf using"
          + " another program such as Adobe Reader or Apple's Preview."
          + "<p><pre>ERROR: " + e.getMessage() + "\n\nIncluded files:" + lFileNames;
      TinaOptionPane.showMessageDialog(null, lMsg, "PDF Error", JOptionPane.ERROR_MESSAGE);
    }
  };
}
