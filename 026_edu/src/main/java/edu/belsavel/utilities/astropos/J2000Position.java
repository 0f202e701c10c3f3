package edu.belsavel.utilities.astropos;

/**
 * This is a class that represents a J2000 position.  It is primarily used for
 * passing results back from the algorithms in Ap_AppInit.java.
 */
public class J2000Position
{

  /**
   * Ap_AppInit does not set this flag, so its results keep the default false.
   */
  public boolean fPositionResolved  = false;
  public double  RA_J2000     = 0.0;
  public double  DEC_J2000    = 0.0;
  public double  RA_PM_J2000  = 0.0;
  public double  DEC_PM_J2000 = 0.0;

  public J2000Position() {}

  public String toString()
  {
    // fPositionResolved is not included in this text.
    return "\n" +
    "[RA_J2000 = " + RA_J2000 + "]\n" +
    "[DEC_J2000 = " + DEC_J2000 + "]\n" +
    "[RA_PM_J2000 = " + RA_PM_J2000 + "]\n" +
    "[DEC_PM_J2000 = " + DEC_PM_J2000 + "]";

  }


  }
