package edu.belsavel.utilities.astropos;

// q,v
// Light vector & velocity. NOTE: q and v are not *normalised*.
// v may be multiplied by an arbitrary constant and q adjusted so that
// scalar product (q.v)==1 (usually |q|==1 and v is small).

public class QV {
    public QV(double[] qIn, double[] vIn) {
        q = qIn;
        v = vIn;
    }

    /**
     * The constructor stores the caller's arrays, not copies. Later writes to them show through
     * here.
     */
    public double q[] = null;
    public double v[] = null;
}
