/*
 * Models the NIRSpec instrument as one shared instance that reports its target-acquisition filters
 * and registers every NIRSpec template factory against itself. It also nests the enums for its
 * modes, mechanisms, readout patterns, subarrays and grating/filter pairs. Each grating/filter
 * pair links one grating with one filter, gives how many shutters close on each side of a source,
 * and computes a throughput from a point's position in a shutter. Overhead time is not supported
 * here.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;

import java.util.Arrays;
import java.util.List;

public class NirSpecInstrument extends JwstInstrument {

    /**
     * Built eagerly when the class loads, so getInstance returns this same object every time; the
     * private constructor keeps other code from making more.
     */
    private static final NirSpecInstrument NIRSPEC_INSTRUMENT = new NirSpecInstrument();

    /**
     * getAcqFilters returns this list itself, so every caller shares one fixed-size list holding
     * F140X then F110W.
     */
    private static final List<NirSpecFilter> ACQ_FILTERS = Arrays.asList(NirSpecFilter.F140X, NirSpecFilter.F110W);


    private NirSpecInstrument() {
        super("NIRSPEC", true);
    }

    public static NirSpecInstrument getInstance() {
        return NIRSPEC_INSTRUMENT;
    }


    @Override
    public List<NirSpecFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    @Override
    public double computeOverheadTime() {
        // Any call throws, so callers must not rely on an overhead value for NIRSpec.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void registerTemplates() {
        // Makes one registration call per NirSpecTemplateFactory constant, in declaration order,
        // each keyed to this instance.
        for (NirSpecTemplateFactory factory : NirSpecTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }


    public enum NirSpecMimfSearch {
        MSAQ1, MSAQ2, MSAQ3, MSAQ4, SQUARE_AP
    }

    public enum NirSpecLamp {
        FLAT1, FLAT2, FLAT3, FLAT4, FLAT5, LINE1, LINE2, LINE3, LINE4, REF, TEST
    }

    public enum NirSpecOpMode {
        MSASPEC, IFU, IMAGE
    }

    public enum NirSpecMechanism {
        FILTER, GRATING
    }

    public enum NirSpecWheelDirection {
        FORWARD, REVERSE, BOTH
    }

    public enum NirSpecWheelTestType {
        CHARACTERIZE, RUNIN
    }

    public enum NirSpecErrorResponse {
        PROCEED, SAFE
    }

    public enum NirSpecMaskType {
        ZERO_POTENTIAL, TRI_STATE
    }

    public enum NirSpecPosition {
        MID_STROKE, LAUNCH
    }

    public enum NirSpecFocusDirection {
        FORWARD, REVERSE
    }

    public enum NirSpecReadoutPattern implements JwstReadoutPattern {
        /**
         * NRS reads 4 frames per group and NRSRAPID 1; neither leaves a gap between groups.
         */
        NRS(4, 0), NRSRAPID(1, 0);

        private final int nFrame;
        private final int groupGap;

        private NirSpecReadoutPattern(int nFrame, int groupGap) {
            this.nFrame = nFrame;
            this.groupGap = groupGap;
        }

        public int getNFrame() {
            return nFrame;
        }

        public int getGroupGap() {
            return groupGap;
        }
    }

    public enum NirSpecSubarray implements JwstSubarray<NirSpecReadoutPattern> {
        FULL(10.737), SUB32(0.0145), DEFAULT(1.339), ALLSLITS(5.294),
        SUB512(0.173), SUB1024A(0.342), SUB1024B(0.342), SUB2048(0.68);

        private double frameReadTime;

        private NirSpecSubarray(double frameReadTime) {
            this.frameReadTime = frameReadTime;
        }

        /**
         * The pattern argument is ignored, so both readout patterns get the same time; FULL gives
         * 10.737 for NRS and NRSRAPID alike.
         */
        public double getFrameReadTime(NirSpecReadoutPattern pattern) {
            return frameReadTime;
        }
    }

    public enum NirSpecAutocal {
        DEFAULT, NONE, WAVECAL, FLAT, BOTH
    }

    public enum NirSpecGratingFilter implements MsaThroughputProvider {
        G140M_F070LP("G140M/F070LP", NirSpecGrating.G140M, NirSpecFilter.F070LP, 4, 4),
        G140M_F100LP("G140M/F100LP", NirSpecGrating.G140M, NirSpecFilter.F100LP, 4, 4),
        G235M_F170LP("G235M/F170LP", NirSpecGrating.G235M, NirSpecFilter.F170LP, 4, 4),
        G395M_F290LP("G395M/F290LP", NirSpecGrating.G395M, NirSpecFilter.F290LP, 4, 4),
        G140H_F070LP("G140H/F070LP", NirSpecGrating.G140H, NirSpecFilter.F070LP, 4, 4),
        G140H_F100LP("G140H/F100LP", NirSpecGrating.G140H, NirSpecFilter.F100LP, 4, 4),
        G235H_F170LP("G235H/F170LP", NirSpecGrating.G235H, NirSpecFilter.F170LP, 4, 4),
        G395H_F290LP("G395H/F290LP", NirSpecGrating.G395H, NirSpecFilter.F290LP, 4, 4),
        /**
         * PRISM_CLEAR keeps 240 shutters closed on each side of a source, while every other pair
         * keeps 4.
         */
        PRISM_CLEAR("PRISM/CLEAR", NirSpecGrating.PRISM, NirSpecFilter.CLEAR, 240, 240);

        private final String gratingFilterName;
        private final NirSpecGrating grating;
        private final NirSpecFilter filter;
        private final int closedShuttersToTheLeft;
        private final int closedShuttersToTheRight;

        private NirSpecGratingFilter(String gratingFilterName, NirSpecGrating grating, NirSpecFilter filter,
                                     int closedShuttersToTheLeft, int closedShuttersToTheRight) {
            this.gratingFilterName = gratingFilterName;
            this.grating = grating;
            this.filter = filter;
            this.closedShuttersToTheLeft = closedShuttersToTheLeft;
            this.closedShuttersToTheRight = closedShuttersToTheRight;
        }

        public String getGratingFilterName() {
            return gratingFilterName;
        }

        public NirSpecGrating getGrating() {
            return grating;
        }

        public NirSpecFilter getFilter() {
            return filter;
        }

        /**
         * Returns the slash-joined name, such as "G140M/F070LP", rather than the constant name
         * G140M_F070LP.
         */
        @Override
        public String toString() {
            return gratingFilterName;
        }

        // Throughput falls off quadratically with the distance from the shutter centre (0.5, 0.5).
        @Override
        public Double getThroughput(MsaFramePoint msaFramePoint) {
            final double dispersionOffset = msaFramePoint.getDispersion() - 0.5;
            final double spatialOffset = msaFramePoint.getSpatial() - 0.5;
            // Worked values: at the centre both offsets are 0, giving 1; at (1.0, 0.5) the
            // distance is 0.5, giving 0.25; at corner (0, 0) the distance is about 0.707, giving
            // about 0.086; any distance of 1 or more is clamped to 0 before squaring.
            final double radialDistance = Math.max(0.0, 1 - Math.sqrt((dispersionOffset * dispersionOffset) + (spatialOffset * spatialOffset)));
            return radialDistance * radialDistance;
        }

        /**
         * The left and right counts come straight from the constructor arguments; there is no
         * computation from the source position.
         */
        public int closeShuttersToTheLeftOfSource() {
            return closedShuttersToTheLeft;
        }

        public int closeShuttersToTheRightOfSource() {
            return closedShuttersToTheRight;
        }
    }

    public enum NirSpecTaMethod {
        TACQ, VERIFY_ONLY
    }

    /**
     * MIRROR is the only grating that no NirSpecGratingFilter constant uses.
     */
    public enum NirSpecGrating {
        G140M, G235M, G395M, G140H, G235H, G395H, PRISM, MIRROR
    }

    /**
     * F140X and F110W serve as acquisition filters; the other five are each paired with gratings
     * in NirSpecGratingFilter, with CLEAR used only by PRISM.
     */
    public enum NirSpecFilter implements JwstFilter {
        F140X, F110W, F070LP, F100LP, F170LP, F290LP, CLEAR
    }

    public enum NirSpecSlit {
        S200A1, S200A2, S200B1, S400A1
    }
}
