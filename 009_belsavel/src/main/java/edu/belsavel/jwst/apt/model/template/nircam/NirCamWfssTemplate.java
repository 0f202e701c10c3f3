/*
 * Models a slitless spectroscopy observation template with module, subarray and grism selections,
 * a list of exposure sequences, one main dither, two out-of-field dithers and an optional list of
 * associated observations. Each inner exposure sequence holds a grism, direct image and
 * out-of-field exposure for GRISMR and for GRISMC. Only the GRISMR set is edited; constraint
 * methods copy its values onto the GRISMC set. Template-level constraint methods switch on the
 * out-of-field exposures of the last sequence, choose the active out-of-field dithers from the
 * grism, and raise or clear diagnostics. getExposures then flattens all sequences into one list
 * grouped by grism.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.NirCamWfssDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamWfssOutOfFieldDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamWfssTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.jdom2.Element;

public class NirCamWfssTemplate extends NirCamTemplate {

    static {
        // Runs once when the class loads, so the form builder is registered before any form for
        // this template is requested.
        FormFactory.registerFormBuilder(NirCamWfssTemplate.class, new NirCamWfssTemplateFormBuilder<>());
    }

    /**
     * Only these values are offered for the module; getAperturesInternal treats any module other
     * than A as the all-module case.
     */
    private static final NirCamModule[] LEGAL_MODULES = {NirCamModule.ALL, NirCamModule.A};
    /**
     * The subarray is limited to FULL; the constructor both restricts it to this list and sets it.
     */
    private static final NirCamSubarray[] LEGAL_SUBARRAYS = {NirCamSubarray.FULL};

    final CosiConstrainedSelection<NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Makes blank exposure sequences and is the factory handed to the sequence container.
     */
    private final CreationAction<NirCamWfssExposureSequence> fFactory;
    private final NirCamWfssDither fDither;
    /**
     * Out-of-field dithers, one per grism; updateDithers decides which are active and
     * getDitherForExp hands them to out-of-field exposures.
     */
    private final NirCamWfssDither fGrismROutOfFieldDither;
    private final NirCamWfssDither fGrismCOutOfFieldDither;
    /**
     * Marked required in the constructor; its value drives getExposures, updateDithers, the
     * single-grism warning and the aperture choice.
     */
    protected final CosiConstrainedSelection<NirCamGrism> fGrismSelection;

    private final IncludedElementContainer fExposureSequenceContainer;

    /**
     * Whether the sky view draws the apertures of the partial spectra rather than those of the
     * complete spectra.
     */
    private final CosiBoolean fShowPartialSpectraInAladin = CosiBoolean.make(false);

    /**
     * Reads the flag, which starts false.
     */
    public boolean getShowPartialSpectraInAladin() {
        return fShowPartialSpectraInAladin.get();
    }

    /**
     * Kept for the proposal file; the WFSS form does not show it.
     */
    private final CosiConstrainedSelection<NirCamTemplateFieldFactory.TargetPlacement> fTargetPlacement = NirCamTemplateFieldFactory.makeTargetPlacementField(this);

    /**
     * A pure parallel DIRECT image observation is linked to the GRISM observations of its folder.
     */
    private final ObservationAssociations fAssociations = new ObservationAssociations(
            obs -> obs.getTemplate() instanceof NirCamWfssTemplate,
            obs -> requiresAssociations() && obs.isEmpty(),
            this, JwstDiagnosticText.NIRCAM_WFSS_PURE_PARALLEL_ASSOCIATIONS, ObservationAssociations.GRISM_OBSERVATIONS);

    public NirCamWfssTemplate(String templateName) {
        super(templateName);

        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_SUBARRAY);

        // Each sequence is made as an inner instance of this template, so the exposures it creates
        // refer back to this template.
        fFactory = new CreationAction<NirCamWfssTemplate.NirCamWfssExposureSequence>(NirCamWfssExposureSequence.class, "New Grism Exposure Sequence", null, "Make Grism Exposure Sequence") {
            @Override
            public NirCamWfssExposureSequence makeInstance() {
                return new NirCamWfssExposureSequence();
            }
        };
        fGrismSelection = NirCamTemplateFieldFactory.makeGrismField(this);
        fGrismSelection.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_GRISM);

        fExposureSequenceContainer = new IncludedElementContainer(fFactory);

        // The module values are narrowed before the fields are listed as the template's
        // properties.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
        fModule.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_MODULE);
        setProperties(new TinaField[]{fModule, fSubarray, fGrismSelection});

        // FULL is both the only legal value and the starting value.
        fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        fSubarray.set(NirCamSubarray.FULL);

        // Children are added in order: the sequence container, the associations, the main dither,
        // then the two out-of-field dithers.
        add(fExposureSequenceContainer, true);
        add(fAssociations, false);

        fDither = new NirCamWfssDither();
        add(fDither, true);

        // Both out-of-field dithers start with 2; updateDithers later sets the GRISMC one to 3
        // when both grisms are chosen, and back to 2 for GRISMC alone.
        fGrismROutOfFieldDither = new NirCamWfssOutOfFieldDither(2);
        add(fGrismROutOfFieldDither, true);

        fGrismCOutOfFieldDither = new NirCamWfssOutOfFieldDither(2);
        add(fGrismCOutOfFieldDither, false);
        fGrismCOutOfFieldDither.setEmbedded(true);

        fGrismSelection.setRequired(true);

        // Registers the rule that at least one exposure sequence must exist.
        addDiagnosticConstraints();

        // Called last, once every field and child of the template exists.
        Cosi.completeInitialization(this, NirCamWfssTemplate.class);
    }

    @Override
    public List<NirCamWfssExposureSpecification> getExposures() {
        List<NirCamWfssExposureSpecification> list = new ArrayList<>();
        List<NirCamWfssExposureSequence> exposureSequences = getExposureSequences();
        if (getGrism() != null) {
            if (getGrism().equals(NirCamGrism.GRISMR) || getGrism().equals(NirCamGrism.BOTH)) {
                exposureSequences.stream().forEach(s -> list.addAll(s.getExposures(NirCamGrism.GRISMR)));
            }
            if (getGrism().equals(NirCamGrism.GRISMC) || getGrism().equals(NirCamGrism.BOTH)) {
                exposureSequences.stream().forEach(s -> list.addAll(s.getExposures(NirCamGrism.GRISMC)));
            }
        }
        return list;
    }

    @Override
    public boolean hasDithering() {
        // True when a primary dither type is set and either it is not NONE or more than one
        // subpixel position is set. Example: NONE with 4 subpixel positions gives true; NONE with
        // 1 position or no count gives false; no dither type at all gives false.
        return getPrimaryDitherType() != null &&
                (getPrimaryDitherType() != NirCamImagingDitherType.NONE || (getSubpixelPositions() != null && getSubpixelPositions() > 1));
    }

    public List<NirCamWfssExposureSequence> getExposureSequences() {
        // Reads the container's children on each call rather than keeping a copy, so sequences
        // added later are seen by every caller.
        return fExposureSequenceContainer.getChildren(NirCamWfssExposureSequence.class, TinaDocumentElement.ALL);
    }

    public IncludedElementContainer getExposureSequenceContainer() {
        return fExposureSequenceContainer;
    }

    /**
     * One exposure sequence. Its GRISMR grism, direct and out-of-field exposures carry the edited
     * values, and its GRISMC exposures are kept as copies by the constraint methods at its end.
     * Being an inner class, every exposure it creates is bound to the enclosing template.
     */
    public class NirCamWfssExposureSequence extends AbstractTinaDocumentElement {

        /**
         * Six exposures, one of each kind per grism; the GRISMC grism and GRISMC direct exposures
         * are never added as children.
         */
        private final NirCamWfssExposureSpecification fGrismRExposure = new NirCamWfssExposureSpecification(NirCamWfssTemplate.this);
        private final NirCamWfssExposureSpecification fGrismCExposure = new NirCamWfssExposureSpecification(NirCamWfssTemplate.this);
        private final NirCamWfssDirectImageExposureSpecification fGrismRDirectExposure = new NirCamWfssDirectImageExposureSpecification(NirCamWfssTemplate.this);
        private final NirCamWfssDirectImageExposureSpecification fGrismCDirectExposure = new NirCamWfssDirectImageExposureSpecification(NirCamWfssTemplate.this);
        private final NirCamWfssOutOfFieldExposureSpecification fGrismROutOfFieldExposure = new NirCamWfssOutOfFieldExposureSpecification(NirCamWfssTemplate.this);
        private final NirCamWfssOutOfFieldExposureSpecification fGrismCOutOfFieldExposure = new NirCamWfssOutOfFieldExposureSpecification(NirCamWfssTemplate.this);

        /**
         * Whether this sequence takes a direct image; it activates the GRISMR direct exposure and
         * gates the direct and out-of-field entries in getExposures.
         */
        private final CosiBooleanField directImage = NirCamTemplateFieldFactory.makeWfssDirectImageField(this);

        /**
         * The sequence's part in a pure parallel observation, as the proposal file names it.
         */
        private final TinaCosiStringField fPureMode = new TinaCosiStringField(this, "Pure Mode", false);

        public NirCamWfssExposureSequence() {
            // Only the GRISMR exposures become children here; the GRISMC ones stay plain fields
            // filled by the constraints.
            add(this.fGrismRExposure, true);
            add(this.fGrismRDirectExposure, false);
            this.fGrismRDirectExposure.setEmbedded(true);
            add(this.fGrismROutOfFieldExposure, false);
            this.fGrismROutOfFieldExposure.setEmbedded(true);
            // The sequence type lets getDitherForExp route each out-of-field exposure to its own
            // grism's dither.
            this.fGrismROutOfFieldExposure.setSequenceType(NirCamGrism.GRISMR);
            this.fGrismCOutOfFieldExposure.setSequenceType(NirCamGrism.GRISMC);

            this.fGrismRDirectExposure.setGrism(NirCamGrism.GRISMR);
            this.fGrismCDirectExposure.setGrism(NirCamGrism.GRISMC);

            this.fGrismRExposure.setGrism(NirCamGrism.GRISMR);
            this.fGrismCExposure.setGrism(NirCamGrism.GRISMC);

            // The form shows only the direct image flag and the GRISMR grism exposure's settings;
            // the GRISMC values follow through updateGrismC.
            setProperties(new TinaField[]{(TinaField) this.directImage,
                    this.fGrismRExposure.shortFilter,
                    this.fGrismRExposure.longFilter,
                    this.fGrismRExposure.readoutPatternField,
                    (TinaField) this.fGrismRExposure.numberOfGroupsField,
                    (TinaField) this.fGrismRExposure.numberOfIntegrationsField,
                    (TinaField) this.fGrismRExposure.etcId});

            Cosi.completeInitialization(this, NirCamWfssExposureSequence.class);
        }

        public String getFilterAsString() {
            // Reports the GRISMR grism exposure's primary filter.
            return fGrismRExposure.getPrimaryFilterAsString();
        }

        public void setDirectImage(boolean newDirectImage) {
            directImage.set(newDirectImage);
        }

        public boolean getDirectImage() {
            return directImage.get();
        }

        public Optional<String> getPureModeAsSerializationString() {
            // Empty when no pure mode has been set.
            return Optional.ofNullable(fPureMode.get());
        }

        public void setPureModeFromString(String iPureMode) {
            fPureMode.set(iPureMode);
        }

        public boolean getOutOfField() {
            // True if either out-of-field exposure is active; updateExposures turns them on only
            // for the last sequence, and only when it takes a direct image.
            return fGrismROutOfFieldExposure.isActive() || fGrismCOutOfFieldExposure.isActive();
        }

        public NirCamWfssExposureSpecification getPrimaryGrismExposure() {
            return fGrismRExposure;
        }

        public NirCamWfssDirectImageExposureSpecification getPrimaryDirectImageExposure() {
            return fGrismRDirectExposure;
        }

        public NirCamWfssExposureSpecification getGrismExposure(NirCamGrism grism) {
            // Any grism other than GRISMC, including BOTH and null, maps to the GRISMR exposure;
            // the two getters below use the same mapping.
            return grism == NirCamGrism.GRISMC ? fGrismCExposure : fGrismRExposure;
        }

        public NirCamWfssExposureSpecification getOutOfFieldExposure(NirCamGrism grism) {
            return grism == NirCamGrism.GRISMC ? fGrismCOutOfFieldExposure : fGrismROutOfFieldExposure;
        }

        public NirCamWfssExposureSpecification getDirectExposure(NirCamGrism grism) {
            return grism == NirCamGrism.GRISMC ? fGrismCDirectExposure : fGrismRDirectExposure;
        }

        // Dance to set the primary grism paramaters
        public void setGrismFromString(String s) {
            // Values read from a file land only on the GRISMR grism exposure; updateGrismC then
            // carries them over to the GRISMC one.
            fGrismRExposure.setGrismFromString(s);
        }

        public void setGrismShortFilterFromString(String s) {
            fGrismRExposure.setShortFilterFromString(s);
        }

        public void setGrismLongFilterFromString(String s) {
            fGrismRExposure.setLongFilterFromString(s);
        }

        public void setGrismReadoutPatternFromString(String s) {
            fGrismRExposure.setReadoutPatternFromString(s);
        }

        public void setGrismNumberOfGroupsFromString(String s) {
            fGrismRExposure.setNumberOfGroupsFromString(s);
        }

        public void setGrismNumberOfIntegrationsFromString(String s) {
            fGrismRExposure.setNumberOfIntegrationsFromString(s);
        }

        public void setGrismEtcIdFromString(String s) {
            fGrismRExposure.setEtcId(s);
        }

        // Dance to set the direct exposure paramaters
        public void setDiShortFilterFromString(String s) {
            // Values land on the GRISMR direct exposure; updateSecondDirect copies them to the
            // GRISMC direct exposure.
            fGrismRDirectExposure.setShortFilterFromString(s);
        }

        public void setDiLongFilterFromString(String s) {
            fGrismRDirectExposure.setLongFilterFromString(s);
        }

        public void setDiReadoutPatternFromString(String s) {
            fGrismRDirectExposure.setReadoutPatternFromString(s);
        }

        public void setDiNumberOfGroupsFromString(String s) {
            fGrismRDirectExposure.setNumberOfGroupsFromString(s);
        }

        public void setDiNumberOfIntegrationsFromString(String s) {
            fGrismRDirectExposure.setNumberOfIntegrationsFromString(s);
        }

        public void setDiEtcIdFromString(String s) {
            fGrismRDirectExposure.setEtcId(s);
        }

        public Element getDomElement() {
            return null;
        }

        @Override
        public String getTypeName() {
            return "NIRCam WFSS Exposure Sequence";
        }

        /*
         * Returns the grism exposure for the given grism, plus its direct image
         * and out of field exposures when a direct image is requested.
         */
        private Collection<? extends NirCamWfssExposureSpecification> getExposures(NirCamGrism grism) {
            // The out-of-field entry needs both a direct image and an active out-of-field
            // exposure, so a sequence without a direct image contributes only its grism exposure.
            List<NirCamWfssExposureSpecification> result = new ArrayList<>();
            result.add(getGrismExposure(grism));
            if (getDirectImage()) {
                result.add(getDirectExposure(grism));
                if (getOutOfField()) {
                    result.add(getOutOfFieldExposure(grism));
                }
            }
            return result;
        }

        @Override
        public NirCamWfssExposureSequence clone() {
            // A fresh sequence already builds its own six exposures, so copyObject only has to
            // copy values into them.
            NirCamWfssExposureSequence clone = new NirCamWfssExposureSequence();
            JwstProposalFile.copyObject(this, clone);
            return clone;
        }

        @Override
        public String toString() {
            return getTypeName();
        }

        @CosiConstraint(priority = 40)
        private void updateDirectImage() {
            // Ties the GRISMR direct exposure's active state to the direct image flag.
            fGrismRDirectExposure.setActive(directImage.get());
        }

        @CosiConstraint(priority = 40)
        private void updateOutOfField() {
            // Copies only while both the GRISMR direct and GRISMR out-of-field exposures are
            // active; otherwise the out-of-field exposures keep their last values. Both
            // out-of-field exposures, the GRISMC one included, take the GRISMR direct exposure's
            // settings.
            if (fGrismRDirectExposure.isActive() && fGrismROutOfFieldExposure.isActive()) {
                fGrismROutOfFieldExposure.setLongFilter(fGrismRDirectExposure.getLongFilter());
                fGrismROutOfFieldExposure.setShortFilter(fGrismRDirectExposure.getShortFilter());
                fGrismROutOfFieldExposure.setReadoutPattern(fGrismRDirectExposure.getReadoutPattern());
                fGrismROutOfFieldExposure.setNumberOfGroups(fGrismRDirectExposure.getNumberOfGroups());
                fGrismROutOfFieldExposure.setNumberOfIntegrations(fGrismRDirectExposure.getNumberOfIntegrations());
                fGrismROutOfFieldExposure.setEtcId(fGrismRDirectExposure.getEtcId());

                fGrismCOutOfFieldExposure.setLongFilter(fGrismRDirectExposure.getLongFilter());
                fGrismCOutOfFieldExposure.setShortFilter(fGrismRDirectExposure.getShortFilter());
                fGrismCOutOfFieldExposure.setReadoutPattern(fGrismRDirectExposure.getReadoutPattern());
                fGrismCOutOfFieldExposure.setNumberOfGroups(fGrismRDirectExposure.getNumberOfGroups());
                fGrismCOutOfFieldExposure.setNumberOfIntegrations(fGrismRDirectExposure.getNumberOfIntegrations());
                fGrismCOutOfFieldExposure.setEtcId(fGrismRDirectExposure.getEtcId());
            }
        }

        @CosiConstraint(priority = 40)
        private void updateGrismC() {
            // Mirrors every edited GRISMR grism setting onto the GRISMC grism exposure whenever
            // the constraint runs, so a value set on the GRISMC exposure alone is overwritten.
            NirCamWfssExposureSpecification primary = getPrimaryGrismExposure();
            fGrismCExposure.setLongFilter(primary.getLongFilter());
            fGrismCExposure.setShortFilter(primary.getShortFilter());
            fGrismCExposure.setReadoutPattern(primary.getReadoutPattern());
            fGrismCExposure.setNumberOfGroups(primary.getNumberOfGroups());
            fGrismCExposure.setNumberOfIntegrations(primary.getNumberOfIntegrations());
            fGrismCExposure.setEtcId(primary.getEtcId());
        }

        @CosiConstraint(priority = 40)
        private void updateSecondDirect() {
            // Same mirroring for the direct images: the GRISMC direct exposure takes each setting
            // of the GRISMR direct exposure.
            NirCamWfssExposureSpecification primary = getPrimaryDirectImageExposure();
            fGrismCDirectExposure.setLongFilter(primary.getLongFilter());
            fGrismCDirectExposure.setShortFilter(primary.getShortFilter());
            fGrismCDirectExposure.setReadoutPattern(primary.getReadoutPattern());
            fGrismCDirectExposure.setNumberOfGroups(primary.getNumberOfGroups());
            fGrismCDirectExposure.setNumberOfIntegrations(primary.getNumberOfIntegrations());
            fGrismCDirectExposure.setEtcId(primary.getEtcId());
        }
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirCamSubarray subarray) {
        fSubarray.setValue(subarray);
    }

    public void setSubarrayFromString(String subarray) {
        fSubarray.setValueFromString(subarray);
    }

    public String getTargetPlacementAsString() {
        return fTargetPlacement.getValueAsString();
    }

    public void setTargetPlacementFromString(String iPlacement) {
        fTargetPlacement.setValueFromString(iPlacement);
    }

    /**
     * Only a pure parallel observation of DIRECT images is linked to GRISM observations.
     */
    public boolean requiresAssociations() {
        // Example: a pure parallel template whose sequences have pure modes null and DIRECT gives
        // true; a null mode becomes null through orElse and never matches.
        return isPureParallel() && getExposureSequences().stream()
                .anyMatch(s -> "DIRECT".equals(s.getPureModeAsSerializationString().orElse(null)));
    }

    @Override
    public Optional<ObservationAssociations> getAssociations() {
        // Callers see the associations only while they are required, although the field itself
        // always exists.
        return requiresAssociations() ? Optional.of(fAssociations) : Optional.empty();
    }

    public String getAssociationsAsSerializationString() {
        // Reads the field whether or not associations are currently required.
        return fAssociations.getSerializationString();
    }

    public void setAssociationsFromSerializationString(String iSerializationString) {
        fAssociations.setFromSerializationString(iSerializationString);
    }

    @CosiConstraint(priority = 40)
    private void updateAssociations() {
        // Keeps the association child's active state in step with requiresAssociations each time
        // the constraint runs.
        fAssociations.setActive(requiresAssociations());
    }

    public NirCamGrism getGrism() {
        return fGrismSelection.get();
    }

    public String getGrismAsString() {
        return fGrismSelection.getValueAsString();
    }

    public void setGrism(NirCamGrism grism) {
        fGrismSelection.setValue(grism);
    }

    public void setGrismFromString(String grism) {
        fGrismSelection.setValueFromString(grism);
    }

    @Override
    public NirCamDither getDither() {
        return fDither;
    }

    @Override
    public List<NirCamWfssDither> getDithers() {
        // Lists only the main dither; the out-of-field dithers are reached through their own
        // getters.
        return Arrays.asList(fDither);
    }

    public NirCamImagingDitherType getPrimaryDitherType() {
        return fDither.getPrimaryDitherType();
    }

    public String getPrimaryDitherTypeAsString() {
        return fDither.getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType primaryDitherType) {
        fDither.setPrimaryDitherType(primaryDitherType);
    }

    public void setPrimaryDitherTypeFromString(String primaryDitherType) {
        fDither.setPrimaryDitherTypeFromString(primaryDitherType);
    }

    public String getPrimaryDithersAsString() {
        return fDither.getPrimaryDithersAsString();
    }

    public void setPrimaryDithersFromString(String primaryDithers) {
        fDither.setPrimaryDithersFromString(primaryDithers);
    }

    public Integer getSubpixelPositions() {
        // May be null; hasDithering checks for that before comparing.
        return fDither.getNumSubpixelPositions();
    }

    public String getSubpixelPositionsAsString() {
        return fDither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(Integer subpixelPositions) {
        fDither.setSubpixelPositions(subpixelPositions);
    }

    public void setSubpixelPositionsFromString(String subpixelPositions) {
        fDither.setSubpixelPositionsFromString(subpixelPositions);
    }

    public NirCamDither getGrismROutOfFieldDither() {
        return fGrismROutOfFieldDither;
    }

    public NirCamDither getGrismCOutOfFieldDither() {
        return fGrismCOutOfFieldDither;
    }

    public NirCamDither getDitherForExp(NirCamWfssExposureSpecification exposure) {
        // Out-of-field exposures use their grism's out-of-field dither: sequence type GRISMC gives
        // the GRISMC dither, and any other type, null included, gives the GRISMR one. Every other
        // exposure uses the main dither.
        NirCamDither dither = fDither;
        if (exposure instanceof NirCamWfssOutOfFieldExposureSpecification) {
            NirCamWfssOutOfFieldExposureSpecification outOfField = (NirCamWfssOutOfFieldExposureSpecification) exposure;
            if (outOfField.getSequenceType() != null && outOfField.getSequenceType().equals(NirCamGrism.GRISMC)) {
                dither = getGrismCOutOfFieldDither();
            } else {
                dither = getGrismROutOfFieldDither();
            }
        }
        return dither;
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposureSequence(NirCamWfssExposureSequence exposureSequence) {
        // Goes through the container, so the new sequence is seen by getExposureSequences and by
        // the constraints that read it.
        getExposureSequenceContainer().add(exposureSequence, true);
    }

    void addDiagnosticConstraints() {
        // The diagnostic is attached to the sequence container and fires while it holds no
        // sequences; the arguments fill the message with the minimum count 1 and the element
        // label.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureSequenceContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposure Sequences"};
            }

            @Override
            public boolean isDiagNeeded() {
                return NirCamWfssTemplate.this.getExposureSequences().size() < 1;
            }
        });
    }

    /**
     * Enables out of field exposures only on the last exposure sequence, and
     * only when that sequence takes a direct image.
     */
    @CosiConstraint(priority = 40)
    private void updateExposures() {
        // Ends as the final sequence in container order, or null when there are none.
        NirCamWfssExposureSequence last = null;

        // turn off all out of field
        boolean noDirectImages = false;
        // Every sequence is switched off first, so out-of-field exposures on an earlier sequence
        // do not stay on once another sequence follows it.
        for (Iterator<NirCamWfssExposureSequence> iter = getExposureSequences().iterator(); iter.hasNext(); ) {
            last = iter.next();
            last.fGrismROutOfFieldExposure.setActive(false);
            last.fGrismCOutOfFieldExposure.setActive(false);
        }

        // With no sequences the flag stays false, leaving the empty case to the minimum count
        // diagnostic.
        if (last != null) {
            if (last.getDirectImage()) {
                last.fGrismROutOfFieldExposure.setActive(true);
                last.fGrismCOutOfFieldExposure.setActive(true);
            } else {
                noDirectImages = true;
            }
        }

        IncludedElementContainer sequences = getExposureSequenceContainer();
        // Raised as an error on the container when the last sequence has no direct image, and
        // cleared otherwise.
        DiagnosticManager.ensureDiagnostic(sequences, JwstDiagnosticText.DIRECT_IMAGE_REQUIRED, sequences,
                Severity.ERROR, noDirectImages, new Object[0]);
    }

    /**
     * Activates the out of field dithers matching the selected grism.
     */
    @CosiConstraint(priority = 40)
    private void updateDithers() {
        // GRISMR turns on only the GRISMR dither; GRISMC turns on only the GRISMC dither with
        // setfNumber(2); BOTH turns on both with setfNumber(3). A null grism leaves both dithers
        // as they were.
        NirCamGrism grism = getGrism();
        if (grism != null) {
            switch (grism) {
            case GRISMR:
                fGrismROutOfFieldDither.setActive(true);
                fGrismCOutOfFieldDither.setActive(false);
                break;
            case GRISMC:
                fGrismROutOfFieldDither.setActive(false);
                fGrismCOutOfFieldDither.setActive(true);
                ((NirCamWfssOutOfFieldDither) fGrismCOutOfFieldDither).setfNumber(2);
                break;
            case BOTH:
                fGrismROutOfFieldDither.setActive(true);
                fGrismCOutOfFieldDither.setActive(true);
                ((NirCamWfssOutOfFieldDither) fGrismCOutOfFieldDither).setfNumber(3);
                break;
            default:
                break;
            }
        }
    }

    @CosiConstraint(priority = 40)
    private void singleGrismWarning() {
        // Warns when exactly one grism is chosen; BOTH or no grism clears the warning.
        DiagnosticManager.ensureDiagnostic(fGrismSelection, JwstDiagnosticText.SINGLE_GRISM_OVERLAP, this,
                Severity.WARNING, getGrism() == NirCamGrism.GRISMC || getGrism() == NirCamGrism.GRISMR,
                new Object[0]);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With the module or grism unset, the default aperture is used. Module A picks the A5
        // names and any other module the ALL names; GRISMR picks the GRISMR name and any other
        // grism, BOTH included, the GRISMC name. Example: module ALL with BOTH gives
        // NRCALL_GRISMC_WFSS.
        if (getModule() != null && getGrism() != null) {

            SiafEntry aperture = null;
            if (getModule().equals(NirCamModule.A)) {
                if (getGrism().equals(NirCamGrism.GRISMR)) {
                    aperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMR_WFSS");
                } else {
                    aperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMC_WFSS");
                }
            } else {   // NRCALL
                if (getGrism().equals(NirCamGrism.GRISMR)) {
                    aperture = PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMR_WFSS");
                } else {
                    aperture = PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMC_WFSS");
                }
            }
            // ImmutableList.of rejects null elements, so this throws if the lookup by name returns
            // no aperture.
            return ImmutableList.of(aperture);
        }

        return ImmutableList.of(getDefaultAperture());
    }
}
