/*
 * Models a global alignment WFSC template that holds two embedded exposures, a NIRCam one and an
 * FGS one; the constructor creates them and getExposures returns them in that order. The iteration
 * type drives two things: a constraint that makes Delta X and Delta Y required and editable, and
 * the inner dither, which yields one offset or two. The module is limited to A or B, and it picks
 * the full aperture of that module by name from the SIAF. The subarray and detector count are
 * fixed, and the mirror move overhead grows with the expected WFSC commands when wavefront control
 * is on.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;

import org.jdom2.Element;

/**
 * Global alignment WFSC template: one NIRCam and one FGS exposure, for the iteration type chosen.
 * A boresight correction takes the NIRCam image at the pointing and again after a small angle
 * maneuver of (Delta x, Delta y); the FGS exposure is taken at the last position.
 */
public class WfscGaTemplate extends WfscTemplate {

    static {
        // Runs once at class load, so the form builder is registered before any instance is shown.
        FormFactory.registerFormBuilder(WfscGaTemplate.class, new WfscGaTemplateFormBuilder());
    }

    /**
     * The display strings match the constant names, except CORRECT_ADJUST, which shows as
     * "CORRECT+ADJUST".
     */
    public enum WfscGaIterationType {
        CORRECT("CORRECT"),
        ADJUST1("ADJUST1"),
        CORRECT_ADJUST("CORRECT+ADJUST"),
        ADJUST2("ADJUST2"),
        BSCORRECT("BSCORRECT");

        private final String fName;

        WfscGaIterationType(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    private static final List<NirCamInstrument.NirCamModule> LEGAL_MODULES = ImmutableList.of(NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B);
    /**
     * Read once, when the class loads; a later change to the PRD data does not reach this value.
     */
    private static final int OSS_FGS_COMPILATION_TIME = PrdManager.getInstance().getFgsScienceCompilationDuration();

    /**
     * Required, and every iteration type is legal.
     */
    private final CosiConstrainedSelection<WfscGaIterationType> fGaIterationType = CosiConstrainedSelection.<WfscGaIterationType>builder(this,
            WfscTemplateFieldFactory.GA_ITERATION_TYPE, true).setLegalValues(WfscGaIterationType.values()).build();
    /**
     * Not required at build time and unbounded on both sides; cosiDeltasForBoresightCorrection
     * switches requirement and editing on for BSCORRECT.
     */
    private final CosiConstrainedDouble fDeltaX = new CosiConstrainedDouble(this, WfscTemplateFieldFactory.DELTA_X, false, null, null);
    private final CosiConstrainedDouble fDeltaY = new CosiConstrainedDouble(this, WfscTemplateFieldFactory.DELTA_Y, false, null, null);

    /**
     * An inner class, so it reads the template's current iteration type and deltas on each call
     * rather than keeping copies.
     */
    private final WfscGaDither fDither = new WfscGaDither();
    private final WfscGaNircamExposureSpecification fNircamExposure;
    private final WfscGaFgsExposureSpecification fFgsExposure;

    public WfscGaTemplate(String iName) {
        super(iName);
        // Narrowed before setProperties, so the module field is registered with only A and B
        // legal.
        fModule.setLegalValues(LEGAL_MODULES);
        setProperties(new TinaField[]{fGaIterationType, fExpectedWfscCommands, fDeltaX, fDeltaY, fModule});

        fNircamExposure = new WfscGaNircamExposureSpecification(this);
        add(fNircamExposure, true);
        fNircamExposure.setEmbedded(true);
        fFgsExposure = new WfscGaFgsExposureSpecification(this);
        add(fFgsExposure, true);
        fFgsExposure.setEmbedded(true);

        Cosi.completeInitialization(this, WfscGaTemplate.class);
    }

    public WfscGaIterationType getGaIterationType() {
        return fGaIterationType.get();
    }

    public String getGaIterationTypeAsString() {
        return fGaIterationType.getValueAsString();
    }

    public void setGaIterationType(WfscGaIterationType iType) {
        fGaIterationType.set(iType);
    }

    public String getDeltaXAsString() {
        return fDeltaX.getValueAsString();
    }

    public void setDeltaXFromString(String iDeltaX) {
        fDeltaX.setValueFromString(iDeltaX);
    }

    public String getDeltaYAsString() {
        return fDeltaY.getValueAsString();
    }

    public void setDeltaYFromString(String iDeltaY) {
        fDeltaY.setValueFromString(iDeltaY);
    }

    public WfscGaNircamExposureSpecification getNircamExposure() {
        return fNircamExposure;
    }

    public WfscGaFgsExposureSpecification getFgsExposure() {
        return fFgsExposure;
    }

    @Override
    public List<JwstExposureSpecification> getExposures() {
        // NIRCam first, then FGS; the returned list cannot be changed.
        return ImmutableList.of(fNircamExposure, fFgsExposure);
    }

    int getFgsOssCompilationTime() {
        return OSS_FGS_COMPILATION_TIME;
    }

    @Override
    public DitherSpecification getDither() {
        return fDither;
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }

    /**
     * Five short-wavelength detectors of the one module.
     */
    @Override
    public Integer getNumberOfScas() {
        return 5;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Any value other than B, including no module at all, gives module A's aperture.
        String lAperture = getModule() == NirCamInstrument.NirCamModule.B ? "NRCBS_FULL" : "NRCAS_FULL";
        // ImmutableList.of rejects a null element, so this throws if the SIAF has no entry under
        // that name.
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName(lAperture));
    }

    /**
     * Mirror moves happen only with wavefront control, one per expected command.
     */
    @Override
    public int getMirrorMoveOverhead() {
        // A null command count gives 0 rather than failing on unboxing.
        if (!hasWavefrontControl() || getExpectedWfscCommands() == null) {
            return 0;
        }
        // For example, 3 expected commands give 3 × T_MIRROR_MOVE.
        return T_MIRROR_MOVE * getExpectedWfscCommands();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * The small angle maneuver is asked for, and kept, only for a boresight correction.
     */
    @CosiConstraint
    private void cosiDeltasForBoresightCorrection() {
        // One flag drives both the required and the editable state. Leaving BSCORRECT makes the
        // deltas optional and read-only; getOffsets then ignores whatever they hold.
        boolean lBsCorrect = getGaIterationType() == WfscGaIterationType.BSCORRECT;
        fDeltaX.setRequired(lBsCorrect);
        fDeltaY.setRequired(lBsCorrect);
        fDeltaX.setEditable(lBsCorrect);
        fDeltaY.setEditable(lBsCorrect);
    }

    /**
     * The pointing, then, for a boresight correction, the small angle maneuver (arcsec).
     */
    private class WfscGaDither extends AbstractTinaDocumentElement implements DitherSpecification {

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            // The pointing always comes first, at zero offset.
            Point2D.Double lPointing = new Point2D.Double(0.0, 0.0);
            if (getGaIterationType() != WfscGaIterationType.BSCORRECT) {
                return ImmutableList.of(lPointing);
            }
            Double lDeltaX = fDeltaX.get();
            Double lDeltaY = fDeltaY.get();
            // An unset delta counts as 0.0. For example, BSCORRECT with Delta X 2.5 and no Delta Y
            // gives (0, 0) and then (2.5, 0).
            return ImmutableList.of(lPointing, new Point2D.Double(lDeltaX == null ? 0.0 : lDeltaX, lDeltaY == null ? 0.0 : lDeltaY));
        }

        @Override
        public Integer getNumber() {
            return 1;
        }

        @Override
        public int getNumPrimaryDithers() {
            // getOffsets does not use its argument, so passing null is fine; the result is 2 for
            // BSCORRECT and 1 otherwise.
            return getOffsets(null).size();
        }

        @Override
        public int getNumSecondaryDithers() {
            return 1;
        }

        @Override
        public String getTypeName() {
            return "WFSC GA Dither";
        }

        public Element getDomElement() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public String toString() {
            // Shows the fixed type name, the same for either iteration type.
            return getTypeName();
        }
    }
}
