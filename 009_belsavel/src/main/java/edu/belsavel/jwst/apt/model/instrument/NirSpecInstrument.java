/*
 * Defines the single NIRSpec instrument object and the enums that name its settable parts:
 * detectors, slits, filters, gratings and their allowed pairings, subarrays, readout patterns,
 * lamps and mode choices. Creating that single instance also installs a NirSpecInstrumentFactory
 * into the MsaInstrumentModel singleton, so that model can turn names into NirSpecGratingFilter
 * and MSA_SLITLET values. Numeric properties are not held here but read from PrdManager or
 * JwstPrdManager: lamp limits, minimum separations, reference wavelengths, and subarray sizes and
 * read times. Subarray lookups key on the subarray name and the readout pattern name together with
 * a Project. Template factories are registered for the instrument through registerTemplates.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.model.MsaSlitlet;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public class NirSpecInstrument extends JwstInstrument {

    /**
     * Java assigns static fields in the order they appear, and this one comes first. The
     * constructor therefore runs while ACQ_FILTERS, VERIFY_ONLY_FILTERS, sPrd and the two lamp
     * limits are still null or 0, so code added to the constructor must not read them.
     */
    private static final NirSpecInstrument NIRSPEC_INSTRUMENT = new NirSpecInstrument();

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final List<NirSpecFilter> ACQ_FILTERS = Arrays.asList(NirSpecFilter.F140X, NirSpecFilter.F110W, NirSpecFilter.CLEAR);

    /**
     * Holds the same three filters as ACQ_FILTERS, in the same order, but it is a separate list,
     * so changing which filters one offers leaves the other as it is.
     */
    private static final List<NirSpecFilter> VERIFY_ONLY_FILTERS = Arrays.asList(NirSpecFilter.F140X, NirSpecFilter.F110W, NirSpecFilter.CLEAR);

    /**
     * Read from PRD once, when the class initializes; later changes to PrdManager data do not
     * reach these two values.
     */
    public static final int MAXIMUM_LINE_LAMP_ON_TIME = PrdManager.getInstance().getCurrentNirspecLineLampMaximumOnTime();

    public static final int MAXIMUM_FLAT_LAMP_ON_TIME = PrdManager.getInstance().getCurrentNirspecCalLampMaximumOnTime();

    private static final PrdManager sPrd = PrdManager.getInstance();

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    private NirSpecInstrument() {
        super("NIRSPEC", true);

        // Initialize the MSA Instrument Model with the NIRSpec-specific InstrumentFactory
        MsaInstrumentModel.getInstance().setInstrumentFactory(new NirSpecInstrumentFactory());
    }

    public static NirSpecInstrument getInstance() {
        return NIRSPEC_INSTRUMENT;
    }

    //--------------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------------

    public static NirSpecFilter getTransformationFilter(Stream<NirSpecFilter> iFilters) {
        // Drops nulls, then picks the filter with the smallest minimum wavelength. For F110W (1.0)
        // and F290LP (2.87) it returns F110W, and an empty or all-null stream gives CLEAR. OPAQUE,
        // whose minimum is 0.0, wins whenever it is present.
        return iFilters.filter(Objects::nonNull).min(NirSpecFilter.BY_MIN_WAVELENGTH).orElse(NirSpecFilter.CLEAR);
    }

    //--------------------------------------------------------------------------
    // Accessors
    //--------------------------------------------------------------------------

    @Override
    public List<NirSpecFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    public List<NirSpecFilter> getVerifyOnlyFilters() {
        return VERIFY_ONLY_FILTERS;
    }

    @Override
    public double computeOverheadTime() {
        // Every call throws UnsupportedOperationException, so no overhead time can be obtained
        // from this instrument.
        throw new UnsupportedOperationException();
    }

    //--------------------------------------------------------------------------
    // JwstInstrument Implementation
    //--------------------------------------------------------------------------

    @Override
    protected void registerTemplates() {
        // Registers each NirSpecTemplateFactory constant, in declaration order, against this
        // instrument.
        for (NirSpecTemplateFactory iFactory : NirSpecTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, iFactory);
        }
    }

    //--------------------------------------------------------------------------
    // Inner Classes and Enums
    //--------------------------------------------------------------------------

    public enum NirSpecDetector {
        NRS1,
        NRS2;
    }

    public enum NirSpecSlit {
        S200A1("S200A1"),
        S200A2("S200A2"),
        S200B1("S200B1"),
        S400A1("S400A1"),
        S1600A1("S1600A1"),
        /**
         * Its display name differs from its constant name. As a result, valueOf(toString()) fails
         * for this constant, while it round-trips for the single-slit constants above.
         */
        S200A1_S200A2("S200A1 and S200A2"),
        ;

        private final String fName;

        NirSpecSlit(String iName) {
            fName = iName;
        }

        public String getName() {
            return fName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * Reference wavelengths are read from JwstPrdManager once, when this enum first initializes.
     * OPAQUE alone has fixed zero values and reads nothing from PRD.
     */
    public enum NirSpecFilter implements JwstFilter, Filter {
        F140X(0.8f, 2.0f, JwstPrdManager.getInstance().getF140XRefWavelength()),
        F110W(1.0f, 1.3f, JwstPrdManager.getInstance().getF110WRefWavelength()),
        F070LP(0.7f, 1.27f, JwstPrdManager.getInstance().getF070LPRefWavelength()),
        F100LP(0.97f, 1.89f, JwstPrdManager.getInstance().getF100LPRefWavelength()),
        F170LP(1.66f, 3.17f, JwstPrdManager.getInstance().getF170LPRefWavelength()),
        F290LP(2.87f, 5.27f, JwstPrdManager.getInstance().getF290LPRefWavelength()),
        CLEAR(0.6f, 5.3f, JwstPrdManager.getInstance().getCLEARRefWavelength()),

        OPAQUE(0.0f, 0.0f, 0.0),
        ;

        private final float minWavelength;
        private final double refWavelength;

        NirSpecFilter(float iMinWavelength, float iMaxWavelength, double iRefWavelength) {
            minWavelength = iMinWavelength;
            refWavelength = iRefWavelength;
        }

        public double getRefWavelength() {
            return refWavelength;
        }

        /**
         * Orders filters by minimum wavelength only, so F070LP (0.7) comes before F100LP (0.97);
         * the reference wavelength plays no part.
         */
        public static final Comparator<NirSpecFilter> BY_MIN_WAVELENGTH
                = (f1, f2) -> Float.compare(f1.minWavelength, f2.minWavelength);

    }

    public enum NirSpecGrating implements Grating {

        // Gratings that define the instrument model
        G140M,
        G235M,
        G395M,
        G140H,
        G235H,
        G395H,

        PRISM,
        MIRROR,
        ;

    }

    public enum NirSpecTaMethod {
        NONE,
        MSATA,
        VERIFY_ONLY,
        WATA;

        /**
         * DEFAULT_VALUES puts WATA before VERIFY_ONLY, unlike the declaration order. The other
         * lists are subsets: NONE_WATA_VALUES keeps two methods, NO_MSATA_VALUES leaves out MSATA,
         * and MPT_VALUES leaves out WATA.
         */
        public static final List<NirSpecTaMethod> DEFAULT_VALUES = Arrays.asList(NONE, MSATA, WATA, VERIFY_ONLY);
        public static final List<NirSpecTaMethod> NONE_WATA_VALUES = Arrays.asList(NONE, WATA);
        public static final List<NirSpecTaMethod> NO_MSATA_VALUES = Arrays.asList(NONE, WATA, VERIFY_ONLY);
        public static final List<NirSpecTaMethod> MPT_VALUES = Arrays.asList(NONE, MSATA, VERIFY_ONLY);
    }

    /**
     * Lists the allowed grating/filter pairings. Each carries a display name, used by toString,
     * and a minimum separation read once from PRD when the enum initializes. All grating pairs
     * share getGratingMinSeparation, and PRISM_CLEAR uses getPrismMinSeparation. MIRROR is paired
     * with no filter here.
     */
    public enum NirSpecGratingFilter implements GratingFilter {

        // Combinations that define the instrument model, and their minimum separations
        G140M_F070LP("G140M/F070LP", NirSpecGrating.G140M, NirSpecFilter.F070LP, sPrd.getGratingMinSeparation()),
        G140M_F100LP("G140M/F100LP", NirSpecGrating.G140M, NirSpecFilter.F100LP, sPrd.getGratingMinSeparation()),
        G235M_F170LP("G235M/F170LP", NirSpecGrating.G235M, NirSpecFilter.F170LP, sPrd.getGratingMinSeparation()),
        G395M_F290LP("G395M/F290LP", NirSpecGrating.G395M, NirSpecFilter.F290LP, sPrd.getGratingMinSeparation()),
        G140H_F070LP("G140H/F070LP", NirSpecGrating.G140H, NirSpecFilter.F070LP, sPrd.getGratingMinSeparation()),
        G140H_F100LP("G140H/F100LP", NirSpecGrating.G140H, NirSpecFilter.F100LP, sPrd.getGratingMinSeparation()),
        G235H_F170LP("G235H/F170LP", NirSpecGrating.G235H, NirSpecFilter.F170LP, sPrd.getGratingMinSeparation()),
        G395H_F290LP("G395H/F290LP", NirSpecGrating.G395H, NirSpecFilter.F290LP, sPrd.getGratingMinSeparation()),
        PRISM_CLEAR("PRISM/CLEAR", NirSpecGrating.PRISM, NirSpecFilter.CLEAR, sPrd.getPrismMinSeparation()),
        ;


        private final String gratingFilterName;
        private final NirSpecGrating grating;
        private final NirSpecFilter filter;
        private final int multiplexingMinimum;

        private NirSpecGratingFilter(String iName, NirSpecGrating iGrating, NirSpecFilter iFilter, int iMultiplexingMinimum) {
            this.gratingFilterName = iName;
            this.grating = iGrating;
            this.filter = iFilter;
            this.multiplexingMinimum = iMultiplexingMinimum;
        }

        @Override
        public NirSpecGrating getGrating() {
            return grating;
        }

        @Override
        public NirSpecFilter getFilter() {
            return filter;
        }

        /**
         * True only for PRISM_CLEAR, the one pairing whose grating is PRISM.
         */
        public boolean isPrism() {
            return getGrating().equals(NirSpecGrating.PRISM);
        }

        public String getAutocalBand(NirSpecAutocal iAutocal) {
            // A null iAutocal makes this switch throw NullPointerException. NONE and BOTH fall
            // through to default and give null.
            switch (iAutocal) {

                case WAVECAL:
                    // For example, G395H_F290LP gives "G395H".
                    return grating.name(); // This assumes that the names of Grating and Autocal band are equal.

                case FLAT:
                    if (this == PRISM_CLEAR) {
                        return "PRISM";
                    }
                    // Each G140 grating pairs with two filters here, so these pairings return
                    // their full display name, such as "G140M/F100LP", which keeps the two apart.
                    if (grating == NirSpecGrating.G140H || grating == NirSpecGrating.G140M) {
                        return gratingFilterName;
                    }
                    // Other gratings are cut to their first four characters. G235M and G235H both
                    // give "G235", and G395M and G395H both give "G395".
                    return grating.name().substring(0, 4);

                default:
                    return null;
            }
        }

        @Override
        public String toString() {
            return gratingFilterName;
        }

        public int getMultiplexingMinimum() {
            return multiplexingMinimum;
        }
    }

    public enum NirSpecAutocal {
        NONE,
        WAVECAL,
        FLAT,
        BOTH,
    }

    /**
     * Sizes, read times and output counts are looked up in PRD by this constant's name (toString
     * is not overridden), plus the readout pattern name and the Project.
     */
    public enum NirSpecSubarray implements JwstSubarray<NirSpecReadoutPattern> {
        FULL,
        SUBS200A1,
        SUBS200A2,
        SUBS200B1,
        SUBS400A1,
        ALLSLITS,
        SUB2048,
        SUB1024A,
        SUB1024B,
        SUB512,
        SUB512S,
        SUB32,
        ;

        @Override
        public int getNumberOfPixels(NirSpecReadoutPattern iReadPattern, Project iOss) {
            // An IRS2 pattern on any subarray other than FULL reports 0 pixels, and
            // getFrameReadTime likewise reports 0.0. A null pattern throws NullPointerException in
            // both methods.
            if (iReadPattern.isIrs2() && (this != FULL)) {
                return 0;
            }
            // Pixel count is rows times columns; for example, 32 rows by 32 columns gives 1024.
            return sPrd.getNirSpecRows(toString(), iReadPattern.toString(), iOss) * sPrd.getNirSpecColumns(toString(), iReadPattern.toString(), iOss);
        }

        @Override
        public double getFrameReadTime(NirSpecReadoutPattern iReadPattern, Project iOss) {
            if (iReadPattern.isIrs2() && (this != FULL)) {
                return 0.0;
            }
            return sPrd.getNirSpecFrameReadTime(toString(), iReadPattern.toString(), iOss);
        }

        @Override
        public int getNumberOfBackgroundRowResets(Project iOss) {
            // Reset rows are always looked up with the NRS readout pattern
            return sPrd.getNirSpecNumResetRows(toString(), NirSpecReadoutPattern.NRS.toString(), iOss);
        }

        @Override
        public int getNumberOfOutputs(NirSpecReadoutPattern iReadPattern, Project iOss) {
            // Unlike the pixel and read-time methods, this one accepts a null pattern. A null
            // pattern, like an IRS2 pattern on a subarray other than FULL, yields one output.
            if ((iReadPattern == null) || (iReadPattern.isIrs2() && (this != FULL))) {
                return 1;
            }
            return sPrd.getNirSpecNumOutputs(toString(), iReadPattern.toString(), iOss);
        }

        @Override
        public String getInstrument() {
            // Returns "NIRSpec", which differs in case from the "NIRSPEC" passed to the instrument
            // constructor.
            return "NIRSpec";
        }

        @Override public String getSubarrayName() {
            return name();
        }
    }

    /**
     * Each pattern pairs a data mode ID with an IRS2 flag. That flag drives getMode and the
     * subarray rules above that zero out IRS2 use outside FULL.
     */
    public enum NirSpecReadoutPattern implements JwstReadoutPattern {
        NRS(51, false),
        NRSRAPID(50, false),
        NRSIRS2(54, true),
        NRSRAPIDD1(55, false),
        NRSRAPIDD2(56, false),
        NRSRAPIDD6(57, false),
        NRSIRS2RAPID(58, true),
        ;

        private int fDataModeID;
        private final boolean isIrs2;

        NirSpecReadoutPattern(int iDataModeID, boolean iIsIrs2) {
            fDataModeID = iDataModeID;
            isIrs2 = iIsIrs2;
        }

        public boolean isIrs2() {
            return isIrs2;
        }

        @Override
        public int getDataModeId() {
            return fDataModeID;
        }

        /**
         * Maps only to IRS2 or TRAD; NONE is never returned.
         */
        public NirSpecReadoutPatternMode getMode() {
            return isIrs2 ? NirSpecReadoutPatternMode.IRS2 : NirSpecReadoutPatternMode.TRAD;
        }

        public static final List<NirSpecReadoutPattern> IRS2_READOUT_PATTERNS = Arrays.asList(NRSIRS2, NRSIRS2RAPID);

        public static final List<NirSpecReadoutPattern> NON_IRS2_READOUT_PATTERNS = Arrays.asList(NRS, NRSRAPID);

        /**
         * SCIENCE_READOUT_PATTERNS leaves out the three rapid D patterns. TA_READOUT_PATTERNS
         * includes only NRSRAPIDD6 among them. MSATA_READOUT_PATTERNS has all three, plus NRSRAPID
         * and both IRS2 patterns, but not NRS.
         */
        public static final List<NirSpecReadoutPattern> SCIENCE_READOUT_PATTERNS = Arrays.asList(NRS, NRSRAPID, NRSIRS2, NRSIRS2RAPID);

        public static final List<NirSpecReadoutPattern> TA_READOUT_PATTERNS = Arrays.asList(NRSRAPID, NRSRAPIDD6);

        public static final List<NirSpecReadoutPattern> MSATA_READOUT_PATTERNS = Arrays.asList(NRSRAPID, NRSIRS2, NRSIRS2RAPID,
                NRSRAPIDD1,  NRSRAPIDD2,  NRSRAPIDD6);

    }

    public enum NirSpecReadoutPatternMode {
        IRS2,
        TRAD,
        NONE;
    }

    public enum NirSpecFocusDirection {
        FORWARD,
        REVERSE;
    }

    public enum NirSpecPosition {
        MID_STROKE,
        LAUNCH;
    }

    public enum NirSpecMaskType {
        ZERO_POTENTIAL,
        TRI_STATE;
    }

    public enum NirSpecErrorResponse {
        PROCEED,
        SAFE;
    }

    public enum NirSpecRegionCheck {
        ALL,
        STANDARD;
    }

    public enum NirSpecWheelTestType {
        CHARACTERIZE,
        RUNIN;
    }

    public enum NirSpecWheelDirection {
        FORWARD,
        REVERSE,
        BOTH;
    }

    public enum NirSpecMechanism {
        FILTER,
        GRATING;
    }

    public enum NirSpecOpMode {
        MSASPEC,
        IFU,
        IMAGE,
        FIXEDSLIT,
        BRIGHTOBJ,
        GRATING_ONLY,
        ;

    }

    /**
     * Only the four LINE constants override isLineLamp. NONE, REF and TEST share the default false
     * with the FLAT lamps, so false alone does not mean a flat lamp.
     */
    public static enum NirSpecLamp {
        NONE,

        FLAT1,
        FLAT2,
        FLAT3,
        FLAT4,
        FLAT5,

        LINE1 {

            @Override
            public boolean isLineLamp() {
                return true;
            }
        },

        LINE2 {

            @Override
            public boolean isLineLamp() {
                return true;
            }

        },

        LINE3 {

            @Override
            public boolean isLineLamp() {
                return true;
            }

        },

        LINE4 {

            @Override
            public boolean isLineLamp() {
                return true;
            }

        },

        REF,

        TEST,
        ;

        /**
         * @return Whether this calibration lamp is a line lamp as opposed to a flat lamp.
         */
        public boolean isLineLamp() {
            return false;
        }

    }

    public enum NirSpecMimfSearch {
        MSAQ1,
        MSAQ2,
        MSAQ3,
        MSAQ4,
        SQUARE_AP,
        ;
    }

    public enum NirSpecOptionalConfirmationImage {
        NO("No"),
        AFTER_TARGET_ACQ("After Target ACQ"),
        AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG("After Target ACQ and New MSA Config");

        private final String name;

        NirSpecOptionalConfirmationImage(String iName) {
            this.name = iName;
        }

        /**
         * Returns the display text, such as "After Target ACQ", so valueOf(toString()) does not
         * round-trip for the last two constants.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    //--------------------------------------------------------------------------
    // MsaInstrumentModel support
    //--------------------------------------------------------------------------

    private class NirSpecInstrumentFactory implements MsaInstrumentModel.InstrumentFactory {

        public GratingFilter getGratingFilter(String iName) {
            // Expects the constant name, such as "G140M_F070LP", not the display name
            // "G140M/F070LP". An unknown name makes valueOf throw IllegalArgumentException, and
            // null yields null.
            return (iName == null) ? null : NirSpecGratingFilter.valueOf(iName);
        }

        public MsaSlitlet getMsaSlitlet(String iName) {
            // Null yields null; any other name is passed unchanged to MSA_SLITLET.valueOf.
            return (iName == null) ? null : MSA_SLITLET.valueOf(iName);
        }
    }

}
