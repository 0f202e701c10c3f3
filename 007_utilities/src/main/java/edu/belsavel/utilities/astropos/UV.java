package edu.belsavel.utilities.astropos;

// u,v
// Unit vector & 1st derivative.
// Note: v may be multiplied by an arbitrary constant and u adjusted so that
// scalar product (u.v)==0 (usually |u|==1 and v is small).
public class UV {
    public double u[] = null;
    public double v[] = null;

    /**
     * The arrays are kept by reference; coos.add returns the very arrays it changed.
     */
    public UV(double[] uIn, double[] vIn) {
    u=uIn;
    v=vIn;
  }
}
