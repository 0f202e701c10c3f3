/*
 * Callback for being told which File has changed.
 */
package edu.belsavel.utilities.io;

import java.io.File;

public interface FileListener {

  public void fileChanged(File iFile);

}
