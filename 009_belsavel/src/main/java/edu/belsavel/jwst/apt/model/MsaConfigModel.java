package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecAutocalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityInfo;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.jwst.apt.model.timing.TimingModel;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.Optional;

/**
 * Timing model that adds an MSA reconfiguration activity before NIRSpec pointings. The activity
 * length comes from the MsaConfigChangeType chosen for the pointing or transition.
 */
public class MsaConfigModel extends TimingModel.ExternalModel {

    private static final PrdManager fPrdManager = PrdManager.getInstance();

    /**
     * These are read once, when the class loads. fPrdManager must stay declared above them,
     * because static fields initialize in textual order and it would otherwise still be null here.
     */
    public static final int MSA_CONFIGURATION_CHANGE_OVERHEAD = fPrdManager.getCurrentNirSpecMsaReconfigOverhead();
    public static final int MSA_CONFIGURATION_BAR_OVERHEAD = fPrdManager.getNirSpecMsaConfigBarDuration();
    public static final int MSA_CONFIGURATION_POST_IFU_OVERHEAD = fPrdManager.getNirSpecMsaConfigPostIfuDuration();
    public static final int MSA_CONFIGURATION_NOFILE_OVERHEAD = fPrdManager.getNirSpecMsaConfigNoFileDuration();

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing iPointing) {
        JwstTemplate<?> lTemplate = iPointing.getExposure().getTemplate();

        if (lTemplate instanceof NirSpecTemplate) {
            MsaConfigChangeType lConfigChange;

            // With target acquisition enabled no initial MSA overhead is added
            if (lTemplate.hasTargetAcqEnabled()) {
                lConfigChange = MsaConfigChangeType.NONE;
            } else {

                // This cast relies on a NirSpecTemplate always holding
                // NirSpecExposureSpecification exposures; any other exposure throws
                // ClassCastException.
                NirSpecExposureSpecification lFirstExp = (NirSpecExposureSpecification) iPointing.getExposure();

                // We change from ALLCLOSED configuration with no MSA file to another configuration
                // So, set the MSA configuration change to not happen
                if (lFirstExp.getMsaConfiguration() == PredefinedConfiguration.ALLCLOSED && lFirstExp.isNoFileMsaConfig()) {
                    lConfigChange = MsaConfigChangeType.NONE;
                } else if (lFirstExp instanceof NirSpecIfuExposureSpec) {
                    NirSpecIfuExposureSpec lIfuExp = (NirSpecIfuExposureSpec) lFirstExp;

                    if (lIfuExp.isLeakCal()) {
                        lConfigChange = MsaConfigChangeType.NONE;
                    } else {
                        lConfigChange = MsaConfigChangeType.ARMONLY;
                    }
                } else if ((lFirstExp instanceof NirSpecInternalLampExpSpec) && (((NirSpecInternalLampExpSpec) lFirstExp).getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU)) {
                    lConfigChange = MsaConfigChangeType.ARMONLY;
                } else {
                    lConfigChange = MsaConfigChangeType.FULL;
                }
            }

            // NONE carries a zero duration, so it is passed through with 0 like any other change
            // type.
            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MSA, iPointing, ActivityInfo.msaConfig(lConfigChange), lConfigChange.getMsaChangeTime());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond) {
        MsaConfigChangeType lConfigChange = getMsaConfigurationChange(iFirst, iSecond);

        // The activity belongs to the second pointing, since the reconfiguration happens before
        // it.
        return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MSA, iSecond, ActivityInfo.msaConfig(lConfigChange), lConfigChange.getMsaChangeTime());
    }

    /*
     * This takes advantage of the dispatching from the previous call to identify (essentially) the
     * subclasses of NirSpecExposureSpecification.
     */
    private MsaConfigChangeType getMsaConfigurationChange(JwstPointing iFirst, JwstPointing iSecond) {
        JwstExposureSpecification lExp1 = iFirst.getExposure();
        JwstExposureSpecification lExp2 = iSecond.getExposure();
        if (lExp1 instanceof NirSpecExposureSpecification && lExp2 instanceof NirSpecExposureSpecification) {
            return getMsaConfigurationChange((NirSpecExposureSpecification) lExp1, (NirSpecExposureSpecification) lExp2);
        } else {
            return MsaConfigChangeType.NONE;
        }
    }

    /*
     * Returns the expected MSA reconfiguration for the transition from iExp1 to iExp2.
     *
     * A null configuration indicates that the configuration is undefined and therefore can be anything.
     *
     */
    public static MsaConfigChangeType getMsaConfigurationChange(NirSpecExposureSpecification iExp1, NirSpecExposureSpecification iExp2) {
        // Configurations are compared by reference (==) below. Predefined configurations therefore
        // match only as the same instance, and two nulls count as equal.
        MsaConfigurationProvider lCfg1 = iExp1.getMsaConfiguration();
        MsaConfigurationProvider lCfg2 = iExp2.getMsaConfiguration();

        if (iExp1 instanceof NirSpecInternalLampExpSpec) {
            NirSpecInternalLampExpSpec lExp1 = (NirSpecInternalLampExpSpec) iExp1;
            // If iExp1 is an internal-lamp exposure, iExp2 must be one too; otherwise this cast
            // throws ClassCastException.
            NirSpecInternalLampExpSpec lExp2 = (NirSpecInternalLampExpSpec) iExp2;

            // If one of them is from IFU (and the other isn't), we don't need a full reconfigure between those
            // Unless the non-IFU configuration is null, which can be anything, so a full reconfiguration is needed.
            if ((lExp1.getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU) ^ (lExp2.getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU)) {
                // Exactly one side is IFU. If the non-IFU configuration is neither null nor
                // ALLCLOSED, the general rules below decide.
                MsaConfigurationProvider lNonIfuExpCfg = (lExp1.getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU) ? lCfg2 : lCfg1;
                if (lNonIfuExpCfg == null) {
                    return MsaConfigChangeType.FULL;
                } else if (lNonIfuExpCfg == PredefinedConfiguration.ALLCLOSED) {
                    return MsaConfigChangeType.ARMONLY;
                }
            } else {
                // A change between a null and an ALLOPEN configuration needs an arm only move,
                // except between two IMAGE mode exposures which need no move.
                // Other cases are left to the default behavior below.
                if ((lCfg1 == null) ^ (lCfg2 == null) && (lCfg1 == PredefinedConfiguration.ALLOPEN) ^ (lCfg2 == PredefinedConfiguration.ALLOPEN)){
                    if (lExp1.getOpMode() == NirSpecInstrument.NirSpecOpMode.IMAGE && lExp2.getOpMode() == NirSpecInstrument.NirSpecOpMode.IMAGE) {
                        return MsaConfigChangeType.NONE;
                    }

                    return MsaConfigChangeType.ARMONLY;
                }
            }
        }


        // If this is an acquisition with an ALLCLOSED MSA config starting an IFU exposure, then assume we're already in ALLCLOSED
        if ((iExp1.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION) && (iExp1.getMsaConfiguration() == PredefinedConfiguration.ALLCLOSED) && (iExp2 instanceof NirSpecIfuExposureSpec)) {
            // Leak-cal IFU keeps the closed MSA and needs no move; other IFU exposures still need
            // the arm move.
            return ((NirSpecIfuExposureSpec) iExp2).isLeakCal() ? MsaConfigChangeType.NONE : MsaConfigChangeType.ARMONLY;
        }

        // Transitions between a leak-cal and a non leak-cal IFU exposure
        if ((iExp1 instanceof NirSpecIfuExposureSpec) && (iExp2 instanceof NirSpecIfuExposureSpec)) {
            NirSpecIfuExposureSpec lExp1 = (NirSpecIfuExposureSpec) iExp1;
            NirSpecIfuExposureSpec lExp2 = (NirSpecIfuExposureSpec) iExp2;
            // Two leak-cal or two non leak-cal IFU exposures fall through to the generic
            // comparison.
            if (lExp1.isLeakCal() && !lExp2.isLeakCal()) {
                return MsaConfigChangeType.ARMONLY;
            } else if (!lExp1.isLeakCal() && lExp2.isLeakCal()) {
                return MsaConfigChangeType.POSTIFU;
            }
        }
        if ((iExp1 instanceof NirSpecAutocalExposureSpecification) &&
                (iExp2 instanceof NirSpecIfuExposureSpec) &&
                ((NirSpecIfuExposureSpec) iExp2).isLeakCal()) {
            return MsaConfigChangeType.POSTIFU;
        }

        // Pointing verification and acquisition exposures without a configuration are treated as ALLOPEN.
        if (iExp2.getExposureType() == JwstExposureSpecification.ExposureType.POINTING_VERIFICATION && iExp2.getMsaConfiguration() == null) {
            lCfg2 = PredefinedConfiguration.ALLOPEN;
        }

        if (iExp1.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION && iExp1.getMsaConfiguration() == null) {
            lCfg1 = PredefinedConfiguration.ALLOPEN;
        }

        if (iExp2.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION && iExp2.getMsaConfiguration() == null) {
            lCfg2 = PredefinedConfiguration.ALLOPEN;
        }

        MsaConfigChangeType lChangeType;

        if (lCfg1 == lCfg2) {
            // Same configuration: a change is needed only when exactly one side has no MSA file.
            if (iExp1.isNoFileMsaConfig() == iExp2.isNoFileMsaConfig()) {
                lChangeType = MsaConfigChangeType.NONE;
            } else {
                // The no-file flag of the second exposure decides whether the cheaper NOFILE time
                // applies.
                lChangeType = iExp2.isNoFileMsaConfig() ? MsaConfigChangeType.NOFILE : MsaConfigChangeType.FULL;
            }
        } else {
            lChangeType = iExp2.isNoFileMsaConfig() ? MsaConfigChangeType.NOFILE : MsaConfigChangeType.FULL;
        }

        return lChangeType;
    }

    /**
     * Durations are fixed when the enum loads, from the PRD-derived constants above. NONE is
     * always 0.
     */
    public enum MsaConfigChangeType {
        FULL(MSA_CONFIGURATION_CHANGE_OVERHEAD), // Full MSA reconfiguration
        ARMONLY(MSA_CONFIGURATION_BAR_OVERHEAD), // MSA reconfiguration except for the shutter operations
        POSTIFU(MSA_CONFIGURATION_POST_IFU_OVERHEAD), // MSA reconfiguration after a (post) leak-cal IFU
        NOFILE(MSA_CONFIGURATION_NOFILE_OVERHEAD), // No file selected
        NONE(0);                         // MSA hasn't changed
        private int lChangeTime;
        MsaConfigChangeType(int iChangeTime) {
            lChangeTime = iChangeTime;
        }
        public int getMsaChangeTime() {
            return lChangeTime;
        }
    }
}
