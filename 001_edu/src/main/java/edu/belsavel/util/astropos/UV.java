package edu.belsavel.util.astropos;

/**
 * This class exists to provide a substitute for this structure:
 * struct {
 * double u[3] ;
 * double v[3] ;
 * } ;
 *
 * It lets routines return both vectors at once.
 *
 */
public class UV {

/**
 * the u vector
 */
  public double[] u = null;

/**
 * the v vector
 */
  public double[] v = null;

/**
 * ctor...
 */
  public UV(double[] uIn, double[] vIn) {

    // The arrays are stored as passed, not copied, so callers and holders share them.
    u = uIn;
    v = vIn;
  }

}
