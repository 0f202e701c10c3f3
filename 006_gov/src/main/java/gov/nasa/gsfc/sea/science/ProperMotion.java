package gov.nasa.gsfc.sea.science;

import jsky.science.Coordinates;

/**
 * The proper motion of a source, as the yearly offset of its position.
 */
public class ProperMotion {

    private final Offset fOffset;

    /**
     * iRaArcsec, iDecArcsec: the yearly offsets in arc seconds.
     */
    public ProperMotion(double iRaArcsec, double iDecArcsec) {
        fOffset = new Offset(iRaArcsec, iDecArcsec);
    }

    public Offset getOffset() {
        return fOffset;
    }

    /**
     * An offset in RA and Dec.
     */
    public static final class Offset {

        private final double fRaArcsec;
        private final double fDecArcsec;

        Offset(double iRaArcsec, double iDecArcsec) {
            fRaArcsec = iRaArcsec;
            fDecArcsec = iDecArcsec;
        }

        /**
         * The RA offset in iUnits (Coordinates.ARCSEC).
         */
        public double getRa(int iUnits) {
            return inUnits(fRaArcsec, iUnits);
        }

        public double getDec(int iUnits) {
            return inUnits(fDecArcsec, iUnits);
        }

        private static double inUnits(double iArcsec, int iUnits) {
            if (iUnits != Coordinates.ARCSEC) {
                throw new IllegalArgumentException("Offsets are given in arc seconds only.");
            }
            return iArcsec;
        }
    }
}
