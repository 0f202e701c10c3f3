package edu.belsavel.pps.dvc;

/**
 * Shared by the MIRI calculators: the MIRI names and their string conversion, the frame size of
 * each subarray and the number of frames a readout pattern averages into one. A MIRI frame holds
 * 2 bytes a pixel, plus a quarter more for the reference pixels: the 1032 x 1024 full frame is
 * 2.52 MB. As in the other bases, a null string converts to null without error (the constructors
 * report nulls) and an unknown one sets error and converts to null.
 */
abstract class MiriBaseDvc extends BaseDvc {

    /**
     * The readout patterns, each with the number of frames averaged into one downlinked group.
     */
    protected enum ReadoutPattern {
        FAST(1), SLOW(1), FASTR1(1), SLOWR1(1), FASTR100(1), FASTGRPAVG(4), FASTGRPAVG8(8),
        FASTGRPAVG16(16), FASTGRPAVG32(32), FASTGRPAVG64(64);

        private final int average;

        ReadoutPattern(int average) {
            this.average = average;
        }
    }

    /**
     * The subarrays with the size of one frame in MB (columns x rows x 2.5 bytes).
     */
    protected enum SubArray {
        FULL(2.52), BRIGHTSKY(0.625), SUB256(0.156), SUB128(0.0415), SUB64(0.011),
        SLITLESSPRISM(0.0714), MASK1065(0.156), MASK1140(0.156), MASK1550(0.156), MASKLYOT(0.244);

        private final double imageSize;

        SubArray(double imageSize) {
            this.imageSize = imageSize;
        }
    }

    /** The coronagraphs; the four-quadrant phase mask is written "4QPM". */
    protected enum Coronagraph { LYOT, _4QPM }

    protected enum Detector { IMAGER, MRS }

    /** The MRS wavelength ranges a medium resolution exposure covers. */
    protected enum Wavelength { SHORT, MEDIUM, LONG, ALL }

    public MiriBaseDvc() { }

    protected ReadoutPattern convertReadoutPattern(String readoutPattern) {
        return convert(ReadoutPattern.class, readoutPattern, "readoutPattern");
    }

    /**
     * Converts each entry; each entry that gives null, being null or unknown, sets error.
     * A null array gives null without error.
     */
    protected ReadoutPattern[] convertReadoutPattern(String[] readoutPattern, String name) {
        if (readoutPattern == null) {
            return null;
        }
        ReadoutPattern[] ro = new ReadoutPattern[readoutPattern.length];
        for (int i = 0; i < ro.length; i++) {
            ro[i] = convertReadoutPattern(readoutPattern[i]);
            if (ro[i] == null) {
                error = true;
                errorMessage += Utilities.nullNotAllowed(name);
            }
        }
        return ro;
    }

    protected SubArray convertSubarray(String subarray) {
        return convert(SubArray.class, subarray, "subarray");
    }

    protected Coronagraph convertCoronagraph(String coronagraph) {
        return convert(Coronagraph.class, "4QPM".equalsIgnoreCase(coronagraph) ? "_4QPM" : coronagraph, "coronagraph");
    }

    protected Detector convertDetector(String detector) {
        return convert(Detector.class, detector, "detector");
    }

    protected Wavelength convertWavelength(String wavelength) {
        return convert(Wavelength.class, wavelength, "wavelength");
    }

    /**
     * The constant of type whose name matches value, ignoring case.
     */
    private <E extends Enum<E>> E convert(Class<E> type, String value, String name) {
        if (value == null) {
            return null;
        }
        for (E item : type.getEnumConstants()) {
            if (item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        error = true;
        errorMessage += Utilities.invalidValue(name, value);
        return null;
    }

    /**
     * The size of one frame of the subarray in MB. A null subarray throws NullPointerException,
     * so callers check error first.
     */
    protected double getImageSize(SubArray subarray) {
        return subarray.imageSize;
    }

    /**
     * The number of frames the readout pattern averages into one group.
     */
    protected int getAverage(ReadoutPattern readoutPattern) {
        return readoutPattern.average;
    }
}
