/*
 * Defines the single NIRISS instrument object and the enums naming its filters, wheel elements,
 * subarrays, readout patterns, lamps and mode choices. Subarray sizes, read times, reset rows and
 * output counts come from PrdManager, keyed by subarray name and Project. For the SOSS
 * super-stripe subarrays, the pixel count and frame time also depend on stripe parameters that PRD
 * gives for the chosen readout pattern. A fixed set records which filters sit on the filter wheel,
 * and NirissFilter can map a filter-wheel or pupil-wheel element to the filter of the same name.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.prd.FrameTime;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class NirissInstrument extends JwstInstrument {

    /**
     * Java assigns static fields in order, so this instance is created before ACQ_FILTERS,
     * FILTER_WHEEL_ELEMENTS and sPrd are assigned, and the constructor must not read them.
     */
    private static final NirissInstrument NIRISS_INSTRUMENT = new NirissInstrument();

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final List<NirissFilter> ACQ_FILTERS = Arrays.asList(NirissFilter.F480M);

    /**
     * Holds the six filters that share names with NirissFilterWheelElement. The remaining
     * filter-wheel elements, CLEAR, GR150R and GR150C, are not in this set.
     */
    private static final Set<NirissFilter> FILTER_WHEEL_ELEMENTS = EnumSet.of(
            NirissFilter.F277W,
            NirissFilter.F356W,
            NirissFilter.F380M,
            NirissFilter.F430M,
            NirissFilter.F444W,
            NirissFilter.F480M
    );

    private static final PrdManager sPrd = PrdManager.getInstance();

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    private NirissInstrument() {
        super("NIRISS", true);
    }

    public static NirissInstrument getInstance() {
        return NIRISS_INSTRUMENT;
    }

    //--------------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------------

    public static boolean isElementOnFilterWheel(NirissFilter iFilter) {
        // F444W gives true, while F090W and CLEAR give false. Null also gives false, because
        // EnumSet.contains returns false for null instead of throwing.
        return FILTER_WHEEL_ELEMENTS.contains(iFilter);
    }

    //--------------------------------------------------------------------------
    // Accessors
    //--------------------------------------------------------------------------

    @Override
    public List<NirissFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    @Override
    public double computeOverheadTime() {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    //--------------------------------------------------------------------------
    // JwstInstrument Implementation
    //--------------------------------------------------------------------------

    @Override
    protected void registerTemplates() {
        for (NirissTemplateFactory iFactory : NirissTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, iFactory);
        }
    }

    //--------------------------------------------------------------------------
    // Inner Classes and Enums
    //--------------------------------------------------------------------------

    public enum NirissAcqMode {
        AMIBRIGHT,
        AMIFAINT,
        SOSSBRIGHT,
        SOSSFAINT,
    }

    public enum NirissLampName {
        FLAT1,
        FLAT2,
        LINE1,
        LINE2,
    }

    public enum NirissLampPower {
        OFF,
        LEVEL1,
        LEVEL2,
        LEVEL3,
        LEVEL4,
        LEVEL5,
        LEVEL6,
        LEVEL7,
    }

    public enum NirissFilter implements JwstFilter {
        F090W,
        F115W,
        F140M,
        F150W,
        F158M,
        F200W,
        F277W,
        F356W,
        F380M,
        F430M,
        F444W,
        F480M,
        GR700XD,
        CLEAR,
        ;

        public static NirissFilter getWheelElementAsFilter(NirissWheelElement iWheelElement) {
            try {
                // Matches by constant name, since neither wheel enum overrides toString.
                // Filter-wheel F277W maps to NirissFilter.F277W, and pupil GR700XD maps to
                // GR700XD. GR150R, GR150C, CLEARP and NRM have no filter of the same name, so they
                // give null, and a null element also gives null through the caught
                // NullPointerException.
                return valueOf(iWheelElement.toString());
            } catch(IllegalArgumentException | NullPointerException iErr) {
                return null;
            }
        }
    }

    /**
     * Shared supertype that lets getWheelElementAsFilter accept constants of either wheel enum.
     */
    private interface NirissWheelElement extends JwstFilter {
        // This has been intentionally left blank
    }

    public enum NirissFilterWheelElement implements NirissWheelElement {
        CLEAR,
        GR150R,
        GR150C,
        F277W,
        F356W,
        F380M,
        F430M,
        F444W,
        F480M;

    }

    public enum NirissPupilWheelElement implements NirissWheelElement {
        CLEARP,
        F090W,
        F115W,
        F140M,
        F150W,
        F158M,
        F200W,
        NRM,
        GR700XD;
    }

    public enum NirissGrism {
        GR150R,
        GR150C,
        BOTH;
    }

    public enum NirissSubarray implements JwstSubarray<NirissReadoutPattern> {
        FULL,
        SUB64,
        SUB80,
        SUB128,
        SUB256,
        SUBSTRIP96,
        SUBSTRIP256,

        // SOSS super-stripe subarrays
        SUB17STRIPE_SOSS(true),
        SUB60STRIPE_SOSS(true),
        SUB204STRIPE_SOSS(true),
        SUB680STRIPE_SOSS(true),

        // WFSS subarrays
        WFSS64R,
        WFSS64C,
        WFSS128R,
        WFSS128C,

        // TA SOSS subarray
        SUBTASOSS,

        // TA AMI subarray
        SUBTAAMI,

        SUBAMPCAL,
        ;

        /**
         * Set only by the four SOSS stripe constants; every other constant uses the no-argument
         * constructor and gets false.
         */
        private final boolean fIsSuperStripe;

        private NirissSubarray() {
            this(false);
        }

        private NirissSubarray(boolean iIsSuperStripe) {
            fIsSuperStripe = iIsSuperStripe;
        }

        @Override
        public int getNumberOfPixels(NirissReadoutPattern iReadPattern, Project iOss) {
            int lColumns = sPrd.getNirissColumns(toString(), iOss);
            // Super-stripe pixels are columns times (Reads1 + Reads2) times the number of
            // super-stripes. For example, 2048 columns with reads of 4 and 12 over 2 super-stripes
            // gives 2048 × 16 × 2 = 65536. Other subarrays use rows times columns and ignore the
            // readout pattern.
            if (fIsSuperStripe) {
                FrameTime.StripeParams lSp = sPrd.getStripeParams(iOss, this, iReadPattern);
                return lColumns * (lSp.Reads1() + lSp.Reads2()) * lSp.Num_Superstripes();
            }
            return sPrd.getNirissRows(toString(), iOss) * lColumns;
        }

        @Override
        public double getFrameReadTime(NirissReadoutPattern iReadPattern, Project iOss) {
            double lFrameReadTime = sPrd.getNirissFrameReadTime(toString(), iOss);
            // A super-stripe frame takes the PRD frame read time once per super-stripe, so 3
            // super-stripes triple it.
            if (fIsSuperStripe) {
                FrameTime.StripeParams lSp = sPrd.getStripeParams(iOss, this, iReadPattern);
                return lFrameReadTime * lSp.Num_Superstripes();
            }
            return lFrameReadTime;
        }

        /**
         * Always the plain PRD frame read time, without the super-stripe multiplier that
         * getFrameReadTime applies.
         */
        public double getResetFrameReadTime(Project iOss) {
            return sPrd.getNirissFrameReadTime(toString(), iOss);
        }

        public boolean isSuperStripe() {
            return fIsSuperStripe;
        }

        @Override
        public int getNumberOfBackgroundRowResets(Project iOss) {
            return sPrd.getNirissNumResetRows(toString(), iOss);
        }

        @Override
        public int getNumberOfOutputs(NirissReadoutPattern iReadPattern, Project iOss) {
            // The readout pattern has no effect on the output count here.
            return sPrd.getNirissNumOutputs(toString(), iOss);
        }

        @Override
        public String getInstrument() {
            return "NIRISS";
        }

        @Override public String getSubarrayName() {
            return name();
        }
    }

    public enum NirissReadoutPattern implements JwstReadoutPattern {
        NIS(92, 200),
        NISRAPID(91, 30),
        ;

        private final int maxGroups;
        private final int fDataModeID;

        /**
         * Arguments come as data mode ID, then group limit, the reverse of the field order above.
         * NIS therefore gets ID 92 and at most 200 groups.
         */
        NirissReadoutPattern(int iDataModeID, int iMaxGroups) {
            fDataModeID = iDataModeID;
            maxGroups = iMaxGroups;
        }

        public int getMaxGroups() {
            return maxGroups;
        }

        @Override
        public int getDataModeId() {
            return fDataModeID;
        }
    }

    public enum NirissFlatSuite {
        PFLAT,
        LFLAT,
        ;
    }

    public enum NirissPupil {
        CLEAR,
        MASK26,
        MASK31,
        MASK39,
        ;
    }

    public enum NirissWavelengthRange {
        SHORT,
        LONG,
        ;
    }

}
