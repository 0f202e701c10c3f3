/*
 * Opens a PDF file through BrowserLauncher on its own thread, so the caller does not wait.
 */
package edu.belsavel.apt.view.pdf;

import edu.belsavel.utilities.BrowserLauncher;

import java.io.File;

public class PdfViewer extends Thread {

  private File fPdfFile = null;

  public PdfViewer (File iPdfFile) {
    fPdfFile = iPdfFile;
  }

  @Override
  public void run() {
    BrowserLauncher.openFile(fPdfFile, true);
  }

}
