/*
 * Builds the NIRISS AMI observation template: the subarray choice, a container of science exposure
 * rows created through a "New Filter" factory, separate embedded dithers for science and direct
 * images, and the PSF reference settings. Exposure rows read the subarray from here, so it drives
 * their apertures and legal readout patterns. CoSI constraints narrow the legal subarrays by
 * acquisition target and turn the direct dither on only while some direct image is active.
 * Aperture, dither and PSF-candidate answers are computed from the current exposures on each call.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiDirectDither;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiScienceDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAmiTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class NirissAmiTemplate extends NirissTargetAcqTemplate implements PsfReferenceTemplate {

    static {
        // Runs once when the class is first initialized, before any template instance is built.
        FormFactory.registerFormBuilder(NirissAmiTemplate.class, new NirissAmiTemplateFormBuilder<>());
    }

    public static String DIRECT_IMAGE = "Direct Image";

    public static final List<NirissInstrument.NirissSubarray> legalSubarrays = ImmutableList.of(
            NirissInstrument.NirissSubarray.FULL,
            NirissInstrument.NirissSubarray.SUB80
    );

    /**
     * Built in the field initializer so it exists before the constructor sets its legal values and
     * SUB80 default.
     */
    private final CosiConstrainedSelection<NirissInstrument.NirissSubarray> fSubarray = NirissTemplateFieldFactory.makeSubarrayField(this);

    private final CreationAction<NirissAmiScienceExposureSpecification> fFactory;

    private final IncludedElementContainer fExpContainer;
    private final NirissAmiScienceDither fScienceDither;// Dither for science images
    private final NirissAmiDirectDither fDirectDither;//Dither for Direct Images

    private final PsfReferences psfReferences;

    public NirissAmiTemplate(String iName) {
        super(iName);
        // The legal list is set before SUB80 is assigned as the default value.
        fSubarray.setLegalValues(legalSubarrays);
        fSubarray.setValue(NirissInstrument.NirissSubarray.SUB80);
        fSubarray.setHelpInfo(JwstHelpInfo.NIRISS_AMI_SUBARRAY);
        // Each new row is built against this template, and the row's getSubarray and getDither
        // read back from it.
        fFactory = new CreationAction<>(NirissAmiScienceExposureSpecification.class, "New Filter", null, "AmiExp") {
            @Override
            public NirissAmiScienceExposureSpecification makeInstance() {
                return new NirissAmiScienceExposureSpecification(NirissAmiTemplate.this);
            }
        };

        fExpContainer = new IncludedElementContainer(fFactory);

        // Science dither
        fScienceDither = new NirissAmiScienceDither();
        fScienceDither.setEmbedded(true);

        // Direct image dither
        fDirectDither = new NirissAmiDirectDither();
        fDirectDither.setEmbedded(true);

        psfReferences = new PsfReferences(this);
        psfReferences.setEmbedded(true);

        add(fExpContainer, true);

        // Only the two AMI acquisition modes are offered.
        fAcqMode.setLegalValues(ImmutableList.of(NirissInstrument.NirissAcqMode.AMIBRIGHT,
                NirissInstrument.NirissAcqMode.AMIFAINT));
        fAcqFilter.setHelpInfo(JwstHelpInfo.NIRISS_AMI_ACQ);
        fTacqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRISS_AMI_ACQ_TIME);
        psfReferences.psfReference.setHelpInfo(JwstHelpInfo.NIRISS_AMI_PSF);
        psfReferences.psfReferences.setHelpInfo(JwstHelpInfo.NIRISS_AMI_PSF_OBS);
        psfReferences.psfJustification.setHelpInfo(JwstHelpInfo.NIRISS_AMI_PSF_ADD);

        addProperty(fSubarray);

        add(fScienceDither, true);
        add(fDirectDither, true);
        add(psfReferences, true);

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirissAmiTemplate.class);
    }

    @Override
    public NirissInstrument.NirissSubarray getAcqSubarray() {
        // Target acquisition always uses SUBTAAMI, whatever science subarray is chosen.
        return NirissInstrument.NirissSubarray.SUBTAAMI;
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return (NirissInstrument.NirissSubarray) fSubarray.get();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirissInstrument.NirissSubarray iSubarray) {
        fSubarray.set(iSubarray);
    }

    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    public IncludedElementContainer getExposureContainer() {
        return fExpContainer;
    }

    /**
     * Lists science rows at the container's default visibility first, then only active direct
     * rows. An empty result triggers the minimum-elements diagnostic added in
     * addDiagnosticConstraints.
     */
    @Override
    public List<NirissAmiExposureSpecification> getExposures() {
        List<NirissAmiExposureSpecification> lExposures = new ArrayList<>();
        lExposures.addAll(fExpContainer.getChildren(NirissAmiScienceExposureSpecification.class));
        lExposures.addAll(fExpContainer.getChildren(NirissAmiDirectExposureSpecification.class, TinaDocumentElement.Visibility.ACTIVE));
        return lExposures;
    }

    /**
     * Copies into a new list of the wider type; direct-image rows are counted as science exposures
     * here too.
     */
    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        List<JwstExposureSpecification> lExposures = new ArrayList<>();
        lExposures.addAll(getExposures());
        return lExposures;
    }

    /**
     * Science rows are taken at every visibility, while direct rows below are limited to active
     * ones.
     */
    public List<NirissAmiScienceExposureSpecification> getAmiScienceExposures() {
        return fExpContainer.getChildren(NirissAmiScienceExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public List<NirissAmiDirectExposureSpecification> getAmiDirectExposures() {
        return fExpContainer.getChildren(NirissAmiDirectExposureSpecification.class, TinaDocumentElement.ACTIVE);
    }

    @Override
    public boolean hasDithering() {
        return hasScienceDither() || hasDirectDither();
    }

    /**
     * True when either axis has more than one position. For example, 1 primary and 3 secondary
     * positions counts as dithered.
     */
    public boolean hasScienceDither() {
        if (getDither().getNumPrimaryDithers() > 1 || getDither().getNumSecondaryDithers() > 1)
            return true;
        return false;
    }

    public boolean hasAnyDirectImages() {
        return !getAmiDirectExposures().isEmpty();
    }

    /**
     * Also needs an active direct row. Four primary direct positions with no direct image still
     * return false.
     */
    public boolean hasDirectDither() {
        if (hasAnyDirectImages() && getDirectDither().getNumPrimaryDithers() > 1)
            return true;
        return false;
    }

    @Override
    public NirissDitherSpecification getDither() {
        return fScienceDither;
    }

    public NirissDitherSpecification getDirectDither() {
        return fDirectDither;
    }

    /**
     * Returns only active dither children, so the direct dither is left out while
     * updateDirectDitherActiveStatus keeps it inactive.
     */
    @Override
    public List<? extends DitherSpecification> getDithers() {
        return getChildren(DitherSpecification.class, TinaDocumentElement.Visibility.ACTIVE);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    public void addExposure(NirissAmiExposureSpecification iRow) {
        fExpContainer.add(iRow, true);
    }

    /**
     * Returns the same NIS_AMITA aperture for any pointing; it is looked up on each call.
     */
    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        return PrdManager.getInstance().getSiaf().getByName("NIS_AMITA");
    }

    /**
     * With no subarray the list holds just the default aperture. Otherwise it holds each
     * exposure's default aperture, with duplicates removed in first-seen order. For example, FULL
     * with three filters collapses to NIS_AMIFULL alone, while SUB80 with F380M and F430M science
     * rows gives two NRM apertures plus those of any active direct rows. A subarray with no
     * exposures gives an empty list.
     */
    @Override
    protected List<SiafEntry> getAperturesInternal() {
        return fSubarray.get() == null ? List.of(getDefaultAperture()) : getExposures().stream().map(NirissAmiExposureSpecification::getDefaultAperture).distinct().collect(Collectors.toList());
    }

    public PsfReferences getPsfReferences() {
        return psfReferences;
    }

    @Override
    public boolean isPsfReference() {
        return psfReferences.isPsfReference();
    }

    @Override
    public Set<JwstObservation> getPsfReferenceObservations() {
        return psfReferences.getPsfReferenceObservations();
    }

    @Override
    public boolean isSelfReferenceSurvey() {
        return psfReferences.isPsfJustification();
    }

    /**
     * Another observation is a candidate only if it has a different AMI template with the same
     * subarray (two nulls count as equal) and shares at least one primary filter. For example,
     * F380M and F430M here against F430M there qualifies, while F277W alone there does not.
     */
    @Override
    public boolean isCandidatePsfReferenceObservation(JwstObservation iObservation) {
        JwstTemplate<? extends JwstInstrument> otherTemplate = iObservation.getTemplate();
        return
                otherTemplate != this &&
                otherTemplate instanceof NirissAmiTemplate &&
                Objects.equals(getSubarray(), ((NirissAmiTemplate) otherTemplate).getSubarray()) &&
                !Sets.intersection(
                        getExposures()
                                .stream()
                                .map(exposure -> exposure.getPrimaryFilter())
                                .collect(Collectors.toSet()),
                        otherTemplate
                                .getExposures()
                                .stream()
                                .map(exposure -> exposure.getPrimaryFilter())
                                .collect(Collectors.toSet())
                )
                .isEmpty();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * Flags the exposure container while getExposures is empty. The arguments 1 and "Filters" fill
     * in the diagnostic text.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                return NirissAmiTemplate.this.getExposures().isEmpty();
            }
        });
    }

    /**
     * A NONE acquisition target allows only FULL; any other target, or no target, allows FULL and
     * SUB80.
     */
    @CosiConstraint
    protected void updatedLegalSubarrays() {
        if (getUserAcqTarget() != null && getUserAcqTarget() == PredefinedTarget.NONE) {
            fSubarray.setLegalValues(ImmutableList.of(
                    NirissInstrument.NirissSubarray.FULL
            ));
        } else {
            fSubarray.setLegalValues(legalSubarrays);
        }
    }

    /**
     * Keeps the direct dither active exactly while at least one direct row is active, which
     * decides whether getDithers lists it.
     */
    @CosiConstraint
    private void updateDirectDitherActiveStatus() {
        if (hasAnyDirectImages()) {
            getDirectDither().setActive(true);
        } else {
            getDirectDither().setActive(false);
        }
    }
}
