/*
 * Abstract base for wavefront sensing and control templates. It holds the NIRCam module selection,
 * the expected WFSC command count and a pair of phasing dithers that subclasses share. It computes
 * OSS compilation time and visit overheads, adding subarray configuration and subclass-defined
 * mirror move time after target acquisition. The wavefront sensing type is read through the
 * observation's special requirements, and null at any step means no type. Cosi constraints adjust
 * the command range from that type, warn when a routine observation lacks OTE temperature
 * monitoring, and keep the negative dither's type equal to the positive one's.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Optional;

public abstract class WfscTemplate extends JwstTemplate<WfscInstrument> {

    /**
     * This is read once, at class load.
     */
    private static final int OSS_MAIN_COMPILATION_TIME = PrdManager.getInstance().getWfscCompilationDuration();

    static PrdManager sPRD = PrdManager.getInstance();

    /**
     * Static initializers run in textual order, so sPRD is already assigned when this line reads
     * from it.
     */
    static final int T_MIRROR_MOVE = sPRD.getWfsMirrorMoveTime();

    public enum WavefrontSensingType { ROUTINE, SENSING_CONTROL, SENSING_ONLY }

    final CosiConstrainedSelection<NirCamInstrument.NirCamModule> fModule = NirCamTemplateFieldFactory.makeModuleField(this);
    final CosiConstrainedInt fExpectedWfscCommands = WfscTemplateFieldFactory.makeExpectedWfscCommandsField(this);

    public final WfscPhasingDither fPositiveDither = new WfscPhasingDither(1, NirCamDither.PrimaryDithers.WFSC_2PLUS.toString());
    /**
     * swapDither compares against these instances by identity, so they must remain the objects
     * handed out by the getters.
     */
    public final WfscPhasingDither fNegativeDither = new WfscPhasingDither(2, NirCamDither.PrimaryDithers.WFSC_2MINUS.toString());

    public WfscTemplate(String iName) {
        super(iName, WfscInstrument.getInstance());
        Cosi.completeInitialization(this, WfscTemplate.class);
    }


    @Override
    public int getOssCompilationTime() { return OSS_MAIN_COMPILATION_TIME; }

    @Override
    public int getOssEovCompilationTime() {
        return NirCamTemplate.EOV_COMPILATION_TIME;
    }

    public NirCamInstrument.NirCamModule getModule() { return fModule.get(); }

    public String getModuleAsString() { return fModule.getValueAsString(); }

    public void setModule(NirCamInstrument.NirCamModule iModule) { fModule.set(iModule); }

    /**
     * Templates return no dither by default.
     */
    public DitherSpecification getDither() {
        return null;
    }

    @Override
    public List<? extends JwstInstrument> getInstrumentSequence() {
        return ImmutableList.of(NirCamInstrument.getInstance());
    }

    public Integer getExpectedWfscCommands() {
        return fExpectedWfscCommands.get();
    }

    public String getExpectedWfscCommandsAsString() {
        return fExpectedWfscCommands.getValueAsString();
    }

    public void setExpectedWfscCommands(Integer iExpectedWfscCommands) {
        fExpectedWfscCommands.set(iExpectedWfscCommands);
    }

    public void setExpectedWfscCommandsFromString(String iExpectedWfscCommands) {
        fExpectedWfscCommands.setValueFromString(iExpectedWfscCommands);
    }

    public WfscPhasingDither getPositiveDither() { return fPositiveDither; }

    public WfscPhasingDither getNegativeDither() { return fNegativeDither; }

    @Override
    public int getInitialMechMoveOverhead(JwstPointing iFirstPointing) {
        final JwstExposureSpecification lFirstExp = iFirstPointing.getExposure();
        // With no module or no exposure on the first pointing, the overhead is 0. Otherwise the
        // exposure computes it, using this template's module.
        if (getModule() == null || lFirstExp == null) return 0;
        return lFirstExp.getInitialMechMoveTime();
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        if (getModule() == null) return 0;
        return super.getMechMoveOverhead(iPrevPointing, iCurrentPointing);
    }

    @Override
    public boolean canHaveMosaic() { return false; }

    @Override
    protected SiafEntry getDefaultAperture() {
        // This throws on every call.
        throw new UnsupportedOperationException();
    }

    @Override
    abstract public NirCamInstrument.NirCamSubarray getSubarray();

    /**
     * Sums the subarray configuration overhead of the visit, based on target acquisition and the subarray type.
     */
    public int computeSubarrayConfigOverhead() {
        // Worked trace: with target acquisition on and a FULL subarray, BASE is added. If that
        // subarray is also point-source, BASE plus SUBARRAY_CONFIG_TIME is added on top. A
        // subgrism or extended-source subarray adds BASE plus four times SUBARRAY_CONFIG_TIME. A
        // null subarray adds nothing past the first check.
        int lSubarrayConfigTime = 0;

        if (hasTargetAcqEnabled()) {
            if (getSubarray() == NirCamInstrument.NirCamSubarray.FULL) {
                lSubarrayConfigTime += NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR;
            }
        }

        if (getSubarray() != null) {
            if (getSubarray().isPointSource(getOss())) {
                lSubarrayConfigTime += NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR + NirCamTemplate.SUBARRAY_CONFIG_TIME;
            } else if (getSubarray().isSubGrism(getOss()) || getSubarray().isExtendedSource(getOss())) {
                lSubarrayConfigTime += NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR + NirCamTemplate.SUBARRAY_CONFIG_TIME*4;
            }
        }

        return lSubarrayConfigTime;
    }

    @Override
    public int getVisitEovOverheads() {
        return NirCamTemplate.ASIC_SYNC_TIME + NirCamTemplate.EOV_FPE_RESET_TIME;
    }

    @Override
    public int getVisitPostTargetAcqOverheads() {
        // The subclass's mirror move overhead is added after the parent's post-acquisition
        // overhead and the subarray configuration time.
        return super.getVisitPostTargetAcqOverheads() + computeSubarrayConfigOverhead() + getMirrorMoveOverhead();
    }

    /**
     * @return The mirror move overhead of this WFSC observation.
     */
    public abstract int getMirrorMoveOverhead();

    private boolean shouldHaveOteTemperatureMonitoringRequirement() {
        // getObservation() is not null-checked here. Its caller checks it first.
        final boolean hasOteTempertureMonitoring = getObservation().getRequirements().hasOteTemperatureMonitoring();
        return getInstrument() == WfscInstrument.getInstance() && isRoutine() && !hasOteTempertureMonitoring;
    }

    public final WavefrontSensingType getWavefrontSensingType() {
        // A null observation, requirements, sensing requirement or sensing value makes the type
        // null.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getWavefrontSensing)
                .map(WavefrontSensingRequirement::getWavefrontSensing)
                .orElse(null);
    }

    public final boolean hasWavefrontControl() {
        // A null type is not SENSING_ONLY, so it counts as having control.
        return getWavefrontSensingType() != WavefrontSensingType.SENSING_ONLY;
    }

    public final boolean isRoutine() {
        // A null type returns false.
        return getWavefrontSensingType() == WavefrontSensingType.ROUTINE;
    }

    /**
     * Returns the dither opposite to the provided one.
     */
    public WfscPhasingDither swapDither(WfscPhasingDither iDither) {
        // Any argument that is not the positive dither, including null, returns the positive
        // dither.
        return iDither == fPositiveDither ? fNegativeDither : fPositiveDither;
    }

    @Override
    public Severity getMovingTargetDisallowedSeverity() {
        return Severity.WARNING;
    }

    @CosiConstraint(priority=20)
    @SuppressWarnings("unused")
    private void cosiOteTemperatureMonitoringDiagnostic() {
        if (getObservation() != null) {
            // The warning is attached to the observation's requirements container and is shown
            // only while the requirement is expected.
            DiagnosticManager.ensureDiagnostic(getObservation().getRequirementsContainer(), JwstDiagnosticText.OTE_TEMPERATURE_MONITORING_SR_REQUIRED,
                    this, Severity.WARNING, shouldHaveOteTemperatureMonitoringRequirement());
        }
    }

    @CosiConstraint
    @SuppressWarnings("unused")
    private void updateNumberOfMirrorCommandsRange() {
        // With ROUTINE, the range is 0 to 2100. With SENSING_CONTROL or a null type, it is 1 to
        // 2100 and the field is editable. With SENSING_ONLY, the field is not required and has no
        // bounds. The ROUTINE branch leaves the required and editable settings as they were.
        if (isRoutine()) {
            fExpectedWfscCommands.setRange(0, 2100);
        } else if (hasWavefrontControl()) {
            fExpectedWfscCommands.setRange(1, 2100);
            fExpectedWfscCommands.setEditable(true);
        } else {
            fExpectedWfscCommands.setRequired(false);
            fExpectedWfscCommands.setRange(null, null);
        }
    }

    @CosiConstraint
    @SuppressWarnings("unused")
    private void syncPrimaryDitherType() {
        // The copy runs one way, so a type set only on the negative dither is overwritten by the
        // positive dither's type.
        fNegativeDither.setPrimaryDitherType(fPositiveDither.getPrimaryDitherType());
    }
}
