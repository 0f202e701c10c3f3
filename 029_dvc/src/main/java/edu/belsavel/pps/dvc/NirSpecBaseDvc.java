/*
 * Supplies subclasses with setting enums, fixed image sizes per subarray, string-to-enum
 * converters and helpers for calibration, acquisition and verification volumes. The converters
 * report problems through the inherited error flag and errorMessage text rather than throwing. A
 * subclass constructor can therefore call several of them and check error once before any
 * calculation. Each volume helper multiplies an image size by a group count and a repeat count,
 * and subclasses add their own exposures on top.
 */
package edu.belsavel.pps.dvc;

abstract class NirSpecBaseDvc extends BaseDvc {

    protected enum Grating {
        G140H, G140M, G235H, G235M, G395H, G395M, MIRROR, PRISM
    };

    protected enum MimfSearch {
        SQUARE_AP, MSAQ1, MSAQ2, MSAQ3, MSAQ4
    }

    protected enum Filter {
        F140X, F110W, F070LP, F100LP, F170LP, F290LP, CLEAR
    }

    protected enum Subarray {
        ALLSLITS, DEFAULT, FULL, SUB512, SUB1024A, SUB1024B, SUB2048
    };

    protected enum TaMethod {
        TACQ, VERIFY_ONLY
    };

    protected enum Autocal {
        BOTH, DEFAULT, FLAT, NONE, WAVECAL
    };

    /**
     * Image sizes per subarray, read by getImageSize and by subclasses; every volume here is one
     * of these sizes times counts, so all results share the unit of these constants.
     */
    protected final double SIZE_ALLSLITS = 2.0;
    protected final double SIZE_DEFAULT = 0.5;
    protected final double SIZE_FULL = 16.0;
    protected final double SIZE_SUB32 = 0.004;
    protected final double SIZE_SUB512 = 0.0625;
    protected final double SIZE_SUB1024A = 0.125;
    protected final double SIZE_SUB1024B = 0.125;
    protected final double SIZE_SUB2048 = 0.25;

    public NirSpecBaseDvc() {
    }

    /**
     * Flat-field calibration volume: a fixed 8.0 image size times 20 groups times a repeat count
     * chosen by filter. F100LP takes two repeats, so 8.0 * 20 * 2 = 320; every other filter takes
     * one, giving 160. A null filter makes the switch throw NullPointerException.
     */
    protected double calculateFlatDataVolume(Filter filter) {
        final double calImageSize = 8.0;
        final int calNumGroups = 20;

        int calRepeats = 0;

        switch (filter) {
        case F140X:
            // fall-thru
        case F110W:
            // fall-thru
        case F070LP:
            // fall-thru
        case F170LP:
            // fall-thru
        case F290LP:
            // fall-thru
        case CLEAR:
            calRepeats = 1;
            break;
        case F100LP:
            calRepeats = 2;
            break;
        // Every Filter constant is handled above, so this branch only keeps calRepeats at 0, which
        // would make the result 0.
        default:
            break;
        }

        return calImageSize * calNumGroups * calRepeats;

    }

    /**
     * Target acquisition always uses the full-frame size, so the result is the constant 16.0 * 3 *
     * 4 = 192 whatever the request settings.
     */
    protected double calculateTargAcqDataVolume() {
        // The image size is fixed to full frame.
        final double targetAcqImageSize = SIZE_FULL;
        final int targetAcqNumGroups = 3;
        final int repeats = 4;

        return targetAcqImageSize * targetAcqNumGroups * repeats;
    }

    /**
     * Verification is one full-frame integration, so the volume grows linearly with the group
     * count: five groups give 16.0 * 5 * 1 = 80.
     */
    protected double calculateVerificationDataVolume(int verificationNumGroups) {
        final double verificationImageSize = SIZE_FULL;
        final int verificationNumIntegrations = 1;

        return verificationImageSize * verificationNumGroups * verificationNumIntegrations;
    }

    /**
     * Wavelength calibration volume: 8.0 image size times 6 groups times repeats. G140H and G140M
     * take two repeats (8.0 * 6 * 2 = 96); all other gratings, including MIRROR and PRISM, take
     * one (48). A null grating throws NullPointerException from the switch.
     */
    protected double calculateWaveCalDataVolume(Grating grating) {
        final double calImageSize = 8.0;
        final int calNumGroups = 6;

        int calRepeats = 0;

        switch (grating) {
        case G140H:
            //fall-thru
        case G140M:
            calRepeats = 2;
            break;
        case G235H:
            // fall-thru
        case G235M:
            // fall-thru
        case G395H:
            // fall-thru
        case G395M:
            // fall-thru
        case MIRROR:
            // fall-thru
        case PRISM:
            calRepeats = 1;
            break;
        default:
        }

        return calImageSize * calNumGroups * calRepeats;
    }

    /**
     * Maps each autocal string, ignoring case, to an Autocal; the word DEFAULT resolves to
     * autoReplace, so each subclass decides what a default request means. A null array sets error
     * and returns null. A null or unrecognized element sets error and leaves that slot null, but
     * the loop continues so every bad value is reported. Callers must check error before reading
     * the result.
     */
    protected Autocal[] convertAutocal(String[] autocal, Autocal autoReplace) {
        if (autocal == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("autocal");
            return null;
        }

        Autocal[] ac = new Autocal[autocal.length];

        for (int i = 0; i < autocal.length; i++) {
            if (autocal[i] == null) {
                error = true;
                errorMessage = Utilities.nullNotAllowed("autocal");
            } else if (autocal[i].equalsIgnoreCase("BOTH")) {
                ac[i] = Autocal.BOTH;
            } else if (autocal[i].equalsIgnoreCase("DEFAULT")) {
                ac[i] = autoReplace;
            } else if (autocal[i].equalsIgnoreCase("FLAT")) {
                ac[i] = Autocal.FLAT;
            } else if (autocal[i].equalsIgnoreCase("NONE")) {
                ac[i] = Autocal.NONE;
            } else if (autocal[i].equalsIgnoreCase("WAVECAL")) {
                ac[i] = Autocal.WAVECAL;
            } else {
                error = true;
                errorMessage += Utilities.invalidValue("autocal", autocal[i]);
            }
        }

        return ac;
    }

    /**
     * Same contract as convertAutocal for filter names: case-insensitive match, error flag on null
     * or unknown entries, and a null slot left in the returned array for each rejected entry.
     */
    protected Filter[] convertFilter(String[] filter) {
        if (filter == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("filter");
            return null;
        }

        Filter[] filt = new Filter[filter.length];

        for (int i = 0; i < filter.length; i++) {
            if (filter[i] == null) {
                error = true;
                errorMessage = Utilities.nullNotAllowed("filter");
            } else if (filter[i].equalsIgnoreCase("F140X")) {
                filt[i] = Filter.F140X;
            } else if (filter[i].equalsIgnoreCase("F110W")) {
                filt[i] = Filter.F110W;
            } else if (filter[i].equalsIgnoreCase("F070LP")) {
                filt[i] = Filter.F070LP;
            } else if (filter[i].equalsIgnoreCase("F100LP")) {
                filt[i] = Filter.F100LP;
            } else if (filter[i].equalsIgnoreCase("F170LP")) {
                filt[i] = Filter.F170LP;
            } else if (filter[i].equalsIgnoreCase("F290LP")) {
                filt[i] = Filter.F290LP;
            } else if (filter[i].equalsIgnoreCase("CLEAR")) {
                filt[i] = Filter.CLEAR;
            } else {
                error = true;
                errorMessage += Utilities.invalidValue("filter", filter[i]);
            }
        }

        return filt;
    }

    /**
     * Same contract as convertFilter for grating names, with MIRROR and PRISM accepted alongside
     * the G-named gratings.
     */
    protected Grating[] convertGrating(String[] grating) {
        if (grating == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("grating");
            return null;
        }

        Grating[] gr = new Grating[grating.length];

        for (int i = 0; i < grating.length; i++) {
            if (grating[i] == null) {
                error = true;
                errorMessage = Utilities.nullNotAllowed("grating");
            } else if (grating[i].equalsIgnoreCase("G140H")) {
                gr[i] = Grating.G140H;
            } else if (grating[i].equalsIgnoreCase("G140M")) {
                gr[i] = Grating.G140M;
            } else if (grating[i].equalsIgnoreCase("G235H")) {
                gr[i] = Grating.G235H;
            } else if (grating[i].equalsIgnoreCase("G235M")) {
                gr[i] = Grating.G235M;
            } else if (grating[i].equalsIgnoreCase("G395H")) {
                gr[i] = Grating.G395H;
            } else if (grating[i].equalsIgnoreCase("G395M")) {
                gr[i] = Grating.G395M;
            } else if (grating[i].equalsIgnoreCase("MIRROR")) {
                gr[i] = Grating.MIRROR;
            } else if (grating[i].equalsIgnoreCase("PRISM")) {
                gr[i] = Grating.PRISM;
            } else {
                error = true;
                errorMessage += Utilities.invalidValue("grating", grating[i]);
            }
        }

        return gr;
    }

    /**
     * Unlike the array converters, a null string returns null without setting error, so the
     * setting is optional; only a non-null unknown value is flagged.
     */
    protected MimfSearch convertMimfSearch(String mimfSearch) {
        if (mimfSearch == null) { return null; }

        MimfSearch ms = null;

        if (mimfSearch.equalsIgnoreCase("SQUARE_AP")) {
            ms = MimfSearch.SQUARE_AP;
        } else if (mimfSearch.equalsIgnoreCase("MSAQ1")) {
            ms = MimfSearch.MSAQ1;
        } else if (mimfSearch.equalsIgnoreCase("MSAQ2")) {
            ms = MimfSearch.MSAQ2;
        } else if (mimfSearch.equalsIgnoreCase("MSAQ3")) {
            ms = MimfSearch.MSAQ3;
        } else if (mimfSearch.equalsIgnoreCase("MSAQ4")) {
            ms = MimfSearch.MSAQ4;
        } else {
            error = true;
            errorMessage += Utilities.invalidValue("mimfSearch", mimfSearch);
        }

        return ms;
    }

    protected Subarray convertSubarray(String subarray) {
        if (subarray == null) { return null; }

        Subarray sub = null;

        // Matches against each constant's name ignoring case, so a new Subarray constant is
        // accepted here with no extra branch; for example "sub512" yields SUB512.
        for (Subarray item : Subarray.values()) {
            if (subarray.equalsIgnoreCase(item.toString())) {
                sub = item;
                break;
            }
        }

        if (sub == null) {
            error = true;
            errorMessage += Utilities.invalidValue("subarray", subarray);
        }

        return sub;
    }

    /**
     * Optional like convertMimfSearch: null passes through without error, and only TACQ or
     * VERIFY_ONLY, in any case, are accepted.
     */
    protected TaMethod convertTaMethod(String taMethod) {
        if (taMethod == null) { return null; }

        TaMethod tam = null;

        if (taMethod.equalsIgnoreCase("TACQ")) {
            tam = TaMethod.TACQ;
        } else if (taMethod.equalsIgnoreCase("VERIFY_ONLY")) {
            tam = TaMethod.VERIFY_ONLY;
        } else {
            error = true;
            errorMessage += Utilities.invalidValue("taMethod", taMethod);
        }

        return tam;
    }

    /**
     * Looks up the size constant for a subarray, e.g. SUB1024A gives 0.125. A null subarray throws
     * NullPointerException from the switch, so callers must reject it first.
     */
    protected double getImageSize(Subarray subarray) {
        double imageSize = 0.0;

        switch (subarray) {
        case ALLSLITS:
            imageSize = SIZE_ALLSLITS;
            break;
        case DEFAULT:
            imageSize = SIZE_DEFAULT;
            break;
        case FULL:
            imageSize = SIZE_FULL;
            break;
        case SUB512:
            imageSize = SIZE_SUB512;
            break;
        case SUB1024A:
            imageSize = SIZE_SUB1024A;
            break;
        case SUB1024B:
            imageSize = SIZE_SUB1024B;
            break;
        case SUB2048:
            imageSize = SIZE_SUB2048;
            break;
        default:
            break;
        }

        return imageSize;
    }
}
