// Stand-in for the JSky science object model (jsky.science), which no registry serves: a spectrum
// given at points (see Wavelength1DArray).
package jsky.science;

public class Spectrum1DArray extends Wavelength1DArray implements Spectrum {
    private static final long serialVersionUID = 1L;

    public Spectrum1DArray() {
        super();
    }

    /** A spectrum of iNumPoints points, none of them set yet. */
    public Spectrum1DArray(int iNumPoints) {
        super(iNumPoints);
    }
}
