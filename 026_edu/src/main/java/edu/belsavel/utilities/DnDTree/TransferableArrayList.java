package edu.belsavel.utilities.DnDTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

/**
	 Special-class definition: This class enables a variable-length array list of objects to be
	 packaged up into a single DataFlavor and transferred via cut/paste or
	 drag and drop.
	 It is important to note that this flavor can ONLY be used within the same
	 VM, since this one passes around raw object references.
 */
public class TransferableArrayList implements Transferable
{

  // Data Type Definitions

  // Class Constants
  // Type declarations that define an index value for each of the supported
  // data "flavors" that may be transferred.
  static final int LIST   = 0;
  /**
   * These indexes select entries of fFlavors, so the two must stay in the same order or
   * getTransferData will answer the wrong flavor.
   */
  static final int STRING = 1;

  /**
   * A JVM-local object reference flavor: the receiver gets the same ArrayList instance that fData
   * holds, so it works only inside one VM.
   */
  public static final DataFlavor ARRAY_LIST_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref; class=java.util.ArrayList", "ArrayList");


  // Flavor definitions -- the order of the entries matches the index
  // declarations above.
  static DataFlavor[] fFlavors =   	{TransferableArrayList.ARRAY_LIST_FLAVOR, DataFlavor.stringFlavor};

  // Member Variables
  protected ArrayList fData;   // the transferred objects

  // ctors
  /**
     Default ctor -- ENSURES that the list is not null.
   */
  public TransferableArrayList()
  {
    super();

    fData = new ArrayList();

  }

  public TransferableArrayList( ArrayList iData )
  {
    // The given list is kept as is, so later add calls append to the caller's list.
    fData = iData;

  }


  // Methods
  // Transferable interface methods.
  public DataFlavor[] getTransferDataFlavors()
  {
    return fFlavors;

  }

  // Returns an object that represents the data to be transferred.  The class
  // of the object returned is defined by the representation class of the
  // indicated flavor.
  public Object getTransferData( DataFlavor iFlavor )
    throws UnsupportedFlavorException, IOException
  {

    Object lReturnObject = null;

    // Returns the live list itself, so items added after the transfer are seen by the receiver
    // too.
    if (iFlavor.equals(fFlavors[LIST]))                   // need to handle list case?
    {
      // - yes
      lReturnObject = fData;
    }
    else if (iFlavor.equals(fFlavors[STRING]))            // need to handle string case?
    {
      // - yes
      lReturnObject = toString();    // could provide a custom format here
    }
    else                                                  // unrecognized data type?
    {
      // - yes
      throw new UnsupportedFlavorException(iFlavor);
    }

    return lReturnObject;

  }

  // Returns whether or not the specified data flavor is supported for
  // this object.
  public boolean isDataFlavorSupported( DataFlavor iFlavor)
  {

    boolean lReturnValue = false;

    for (int i=0; i < fFlavors.length; i++)
    {
      if (iFlavor.equals(fFlavors[i]))
      {
        lReturnValue = true;

        break;
      }

    }

    return lReturnValue;

  }


  public void add(Object iObject)
  {

    fData.add(iObject);

  }

  }
