// Stand-in for the JSky science object model (jsky.science), which no registry serves: the units
// in which coordinate values are asked for.
package jsky.science;

public final class Coordinates {
    /** Arc seconds. */
    public static final int ARCSEC = 3;

    private Coordinates() {
    }
}
