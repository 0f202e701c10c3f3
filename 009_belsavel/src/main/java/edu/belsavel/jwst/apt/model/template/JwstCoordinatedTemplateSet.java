/*
 * The enum pairs a prime template factory with one parallel template factory under a display name
 * and an earliest cycle. The static lookup scans every constant and keeps those whose prime
 * factory's template name equals the given template's name. It then drops pairings that include
 * FGS external calibration unless the category is CAL, COM, ENG or null, and drops pairings whose
 * cycle is later than the requested cycle. The existence check is only a non-empty test over that
 * same lookup, and the instrument getters derive their lists from the two factories in
 * prime-then-parallel order.
 */
package edu.belsavel.jwst.apt.model.template;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public enum JwstCoordinatedTemplateSet {
    MIRI_NIRCAM_IMAGING(MiriTemplateFactory.MIRI_IMAGING, NirCamTemplateFactory.NIRCAM_IMAGING, "MIRI-NIRCam Imaging"),
    NIRCAM_MIRI_IMAGING(NirCamTemplateFactory.NIRCAM_IMAGING, MiriTemplateFactory.MIRI_IMAGING, "NIRCam-MIRI Imaging"),
    MIRI_IMAGING_NIRISS_WFSS(MiriTemplateFactory.MIRI_IMAGING, NirissTemplateFactory.NIRISS_WFSS, "MIRI Imaging-NIRISS WFSS"),
    NIRISS_WFSS_MIRI_IMAGING(NirissTemplateFactory.NIRISS_WFSS, MiriTemplateFactory.MIRI_IMAGING, "NIRISS WFSS-MIRI Imaging"),
    NIRCAM_NIRISS_IMAGING(NirCamTemplateFactory.NIRCAM_IMAGING, NirissTemplateFactory.NIRISS_IMAGING, "NIRCam-NIRISS Imaging"),
    NIRCAM_WFSS_MIRI_IMAGING(NirCamTemplateFactory.NIRCAM_WFSS, MiriTemplateFactory.MIRI_IMAGING, "NIRCam WFSS-MIRI Imaging"),
    NIRCAM_IMAGING_NIRISS_WFSS(NirCamTemplateFactory.NIRCAM_IMAGING, NirissTemplateFactory.NIRISS_WFSS, "NIRCam Imaging-NIRISS WFSS"),
    NIRISS_WFSS_NIRCAM_IMAGING(NirissTemplateFactory.NIRISS_WFSS, NirCamTemplateFactory.NIRCAM_IMAGING, "NIRISS WFSS-NIRCam Imaging"),
    /**
     * This is the only constant given a cycle other than CYCLE_0, so when a cycle is passed, the
     * lookup offers it only if that cycle isEqualOrAfter CYCLE_5.
     */
    NIRSPEC_IFU_NIRCAM_IMAGING(NirSpecTemplateFactory.NIRSPEC_IFU_SPEC, NirCamTemplateFactory.NIRCAM_IMAGING, "NIRSpec IFU-NIRCam Imaging", JwstProposalInformation.Cycle.CYCLE_5),
    NIRSPEC_MOS_NIRCAM_IMAGING(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC, NirCamTemplateFactory.NIRCAM_IMAGING, "NIRSpec MOS-NIRCam Imaging"),
    NIRSPEC_MOS_MIRI_IMAGING(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC, MiriTemplateFactory.MIRI_IMAGING, "NIRSpec MOS-MIRI Imaging"),
    NIRCAM_WFSS_NIRISS_IMAGING(NirCamTemplateFactory.NIRCAM_WFSS, NirissTemplateFactory.NIRISS_IMAGING, "NIRCam WFSS-NIRISS Imaging"),
    MIRI_WFSS_NIRCAM_IMAGING(MiriTemplateFactory.MIRI_WFSS, NirCamTemplateFactory.NIRCAM_IMAGING, "MIRI WFSS-NIRCam Imaging"),
    MIRI_MRS_FGS_CALIBRATION(MiriTemplateFactory.MIRI_MRS, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "MIRI MRS-FGS External Calibration"),
    MIRI_IMAGING_FGS_CALIBRATION(MiriTemplateFactory.MIRI_IMAGING, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "MIRI Imaging-FGS External Calibration"),
    NIRCAM_ENG_IMAGING_FGS_CALIBRATION(NirCamTemplateFactory.NIRCAM_ENGINEERING_IMAGING, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "NIRCAM Engineering Imaging-FGS External Calibration"),
    NIRISS_EXTERNAL_CAL_FGS_CALIBRATION(NirissTemplateFactory.NIRISS_EXTERNAL_CALIBRATION, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "NIRISS External Calibration-FGS External Calibration"),
    NIRSPEC_IMAGING_FGS_CALIBRATION(NirSpecTemplateFactory.NIRSPEC_IMAGING, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "NIRSpec Imaging-FGS External Calibration"),
    ;
    /**
     * Categories allowed to see pairings that use FGS external calibration; for any other non-null
     * category those pairings are filtered out.
     */
    private static final List<JwstProposalInformation.Category> ENG_CATEGORIES = ImmutableList.of(
            JwstProposalInformation.Category.CAL, JwstProposalInformation.Category.COM,
            JwstProposalInformation.Category.ENG);
    /**
     * A list in fixed order, prime first and parallel second, despite the field name; it is
     * immutable, so the getter hands it out directly.
     */
    private final List<JwstTemplateFactory> fTemplateFactorySet;

    private final JwstTemplateFactory fPrimeTemplateFactory;
    private final String fName;
    private final JwstProposalInformation.Cycle fCycle;

    private JwstCoordinatedTemplateSet(JwstTemplateFactory iPrime, JwstTemplateFactory iFirstParallel, String iName) {
        // Constants that give no cycle get CYCLE_0, which lets them pass the cycle filter for any
        // requested cycle that isEqualOrAfter CYCLE_0.
        this(iPrime, iFirstParallel, iName, JwstProposalInformation.Cycle.CYCLE_0);
    }

    private JwstCoordinatedTemplateSet(JwstTemplateFactory iPrime, JwstTemplateFactory iFirstParallel, String iName, JwstProposalInformation.Cycle iCycle) {
        // Guava's ImmutableList.of rejects null elements, so a constant built with a null factory
        // fails when the enum class initialises.
        fTemplateFactorySet = ImmutableList.of(iPrime, iFirstParallel);
        fPrimeTemplateFactory = iPrime;
        fName = iName;
        fCycle = iCycle;
    }

    public List<JwstTemplateFactory> getTemplateFactories() {
        return fTemplateFactorySet;
    }

    public String getName() {
        return fName;
    }

    public JwstProposalInformation.Cycle getCycle() {
        return fCycle;
    }

    public List<JwstInstrument> getInstruments() {
        return fTemplateFactorySet.stream()
                .map(JwstTemplateFactory::getInstrument)
                .collect(Collectors.toList());
    }

    public List<JwstInstrument> getParallelInstruments() {
        // Removes the prime by identity. In every constant the two factories differ, so exactly
        // one instrument is returned; a pairing that repeated the same factory would return none.
        return fTemplateFactorySet.stream()
                .filter(t -> t != fPrimeTemplateFactory)
                .map(JwstTemplateFactory::getInstrument)
                .collect(Collectors.toList());
    }

    public static List<JwstCoordinatedTemplateSet> getTemplateSetsByPrimeTemplate(final JwstTemplate<?> iTemplate,
                                                                                  final JwstProposalInformation.Category iCategory,
                                                                                  final JwstProposalInformation.Cycle iCycle) {
        // A null template yields an empty list, so hasCoordinatedParallelSet answers false for it.
        if (iTemplate == null) {
            return Collections.emptyList();
        }

        return Arrays.stream(JwstCoordinatedTemplateSet.values())
                .filter(tempSet -> tempSet.getPrimeTemplateName().equals(iTemplate.getName()))
                .filter(tempSet -> ENG_CATEGORIES.contains(iCategory) || iCategory == null || !tempSet.getTemplateFactories().contains(FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION))
                .filter(tempSet -> iCycle == null || iCycle.isEqualOrAfter(tempSet.getCycle()))
                .collect(Collectors.toList());
    }

    public static boolean hasCoordinatedParallelSet(final JwstTemplate<?> iPrimeTemplate, final JwstProposalInformation.Category iCategory, final JwstProposalInformation.Cycle iCycle) {
        return !getTemplateSetsByPrimeTemplate(iPrimeTemplate, iCategory, iCycle).isEmpty();
    }

    @Override
    public String toString() {
        return fName;
    }

    /**
     * Lookup key used by the prime-template filter.
     */
    private String getPrimeTemplateName() {
        return fPrimeTemplateFactory.getTemplateName();
    }
}
