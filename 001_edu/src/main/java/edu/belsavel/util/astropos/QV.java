package edu.belsavel.util.astropos;

/**
 * This class exists to provide a substitute for this structure:
 * struct {
 * double q[2] ;
 * double v[3] ;
 * } ;
 *
 * It lets routines return both arrays at once.
 */
public class QV {

/**
 *  Constructs a QV object
 */
  public QV(double[] qIn, double[] vIn) {

    q = qIn;
    v = vIn;
  }

  /**
   * Stored as passed to the constructor, not copied.
   */
  double[] q = null;
  double[] v = null;

}
