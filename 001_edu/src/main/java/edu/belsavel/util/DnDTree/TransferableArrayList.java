/*
 * Wraps a list so Swing drag-and-drop or the clipboard can hand it over, either as the list object
 * itself or as a string; getTransferData and isDataFlavorSupported both test against the same
 * fFlavors array.
 */
package edu.belsavel.util.DnDTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class TransferableArrayList implements Transferable {

  /**
   * Positions in fFlavors; they must match the array's order, since getTransferData looks flavors
   * up by these indexes.
   */
  static final int LIST = 0;
  static final int STRING = 1;

  /**
   * The local object-reference MIME type passes the list reference within the same JVM rather than
   * a serialized copy.
   */
  public static final DataFlavor ARRAY_LIST_FLAVOR =
      new DataFlavor("application/x-java-jvm-local-objectref; class=java.util.ArrayList",
    "ArrayList");

  static DataFlavor[] fFlavors = {
    ARRAY_LIST_FLAVOR,
    DataFlavor.stringFlavor
  };

  protected ArrayList fData;

  public TransferableArrayList() {
    fData = new ArrayList();
  }

  public TransferableArrayList(ArrayList iData) {
    // Keeps the caller's list itself, so later add calls change that same list.
    fData = iData;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return fFlavors;
  }

  public Object getTransferData(DataFlavor iFlavor)
    throws UnsupportedFlavorException, IOException {

    Object lReturnObject = null;

    if (iFlavor.equals(fFlavors[LIST])) {
      lReturnObject = fData;
    }
    else if (iFlavor.equals(fFlavors[STRING])) {
      lReturnObject = this.toString();
    }
    else {
      throw new UnsupportedFlavorException(iFlavor);
    }

    return lReturnObject;
  }

  public boolean isDataFlavorSupported(DataFlavor iFlavor) {
    boolean lReturnValue = false;

    for (int i = 0; i < fFlavors.length; i++) {
      if (iFlavor.equals(fFlavors[i])) {
        lReturnValue = true;
        break;
      }
    }

    return lReturnValue;
  }

  public void add(Object iObject) {
    fData.add(iObject);
  }

}
