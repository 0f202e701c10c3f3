// Stand-in for the JSky science object model (jsky.science), which no registry serves: the type of
// spectra.
package jsky.science;

public interface Spectrum {
}
