/*
 * Models the NIRISS WFSS observation template: it holds an ordered list of exposure-sequence
 * selectors for normal and coordinated-parallel observations, and one pure-parallel exposure for
 * pure-parallel observations. Each selector owns six linked exposures: an initial direct image,
 * one or two grism exposures, an intermediate direct image and two final direct images. Methods
 * marked @CosiConstraint copy settings from the first grism and the initial direct image to the
 * other exposures, and choose which ones are active from the chosen grism sequence. Private dither
 * subclasses work out each exposure's offsets and dither id from the template dither given by
 * getDither(). Observation associations and filter diagnostics apply only to pure-parallel
 * direct-image use from cycle 3 onward.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssCoordinatedParallelDither;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssDither;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.jdom2.Element;

public class NirissWfssTemplate extends NirissTemplate {

    public static final String EXPOSURE_TYPE_FIELD_NAME = "Exposure Type";

    static {
        // The form builder is registered once, when the JVM first initializes this class, so it
        // exists before any form for the class is built.
        FormFactory.registerFormBuilder(NirissWfssTemplate.class, new NirissWfssTemplateFormBuilder<NirissWfssTemplate>());
    }

    /**
     * Dither used for normal (non-parallel) observations; configureDitherFields makes it the
     * active dither in every case except coordinated parallel.
     */
    private final NirissWfssDither fDither = new NirissWfssDither();
    /**
     * Dither used only when this template is the prime in a coordinated parallel; getDither
     * returns it in that case, otherwise it returns fDither.
     */
    private final NirissWfssCoordinatedParallelDither fCoordinatedParallelDither = new NirissWfssCoordinatedParallelDither();
    /**
     * Shared by the initial direct image of every selector, so its offsets depend on the exposure
     * passed in rather than on one fixed selector.
     */
    private final NirissDitherSpecification fInitialDiDither = new NirissWfssDither() {
        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            Optional<NirissWfssExposureSequenceSelector> lOpSelector = getExposureSequenceSelector((NirissExposureSpecification)iExp);
            // An exposure that no selector contains gets a single zero offset instead of a
            // computed pattern.
            if (!lOpSelector.isPresent()) {
                return ImmutableList.of(new Point2D.Double(0.0, 0.0));
            }
            List<Point2D.Double> lPrimary = this.getPrimaryOffsets(lOpSelector.get().getFirstGrismExposure());
            List<Point2D.Double> lImageOffsets = getDither().getImageDitherOffsets();
            // Pairs the first grism exposure's primary offsets with only the first image dither
            // offset, so the initial direct image lines up with the start of the grism pattern.
            return getOffsets(lPrimary, ImmutableList.of(lImageOffsets.get(0)));
        }
    };

    /**
     * Factory the exposure-sequence container uses to build new selectors; each one is an inner
     * instance tied to this template.
     */
    private final CreationAction<NirissWfssExposureSequenceSelector> fExposureSequenceFactory
            = new CreationAction<NirissWfssExposureSequenceSelector>(NirissWfssExposureSequenceSelector.class, "New Exposure Sequence",
                    (Icon)null, "Make Exposure Sequence Selector") {
                @Override
                public NirissWfssExposureSequenceSelector makeInstance() {
                    return new NirissWfssExposureSequenceSelector();
                }
            };

    private final IncludedElementContainer fExposureSequenceContainer =
            new IncludedElementContainer("Exposure Sequence", fExposureSequenceFactory);

    /**
     * Built with a null creation action, unlike the sequence container; its one child,
     * fPureParallelExposure, is added in the constructor.
     */
    private final IncludedElementContainer fParallelExposureContainer =
            new IncludedElementContainer("Pure Parallel Exposures", null);

    private final NirissWfssPureParallelExposureSpecification fPureParallelExposure = new NirissWfssPureParallelExposureSpecification(this);

    /**
     * Associations accept only observations whose template is NIRISS WFSS with a grism
     * (non-direct) pure-parallel exposure; the second predicate is true when associations are
     * required but the list is empty.
     */
    private final ObservationAssociations fAssociations = new ObservationAssociations(
            this::isValidGrism,
            obs -> (requiresAssociations() && obs.isEmpty()),
            this, JwstDiagnosticText.NIRISS_WFSS_PURE_PARALLEL_DIRECT_ASSOCIATIONS, "GRISM Observations");

    public NirissWfssTemplate(String iName) {
        super(iName);

        // Warning attached to the associations' diagnostic target; it has no message arguments.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRISS_WFSS_PURE_PARALLEL_FILTER_WARNING, fAssociations.getDiagnosticTarget(), Severity.WARNING) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // True when this pure-parallel exposure is a direct image and at least one
                // associated NIRISS WFSS observation has a pure-parallel exposure with a different
                // primary filter; associations using other templates are skipped by the instance
                // filter.
                return getPureParallelExposure().isDirectImage() && fAssociations.getAssociations().stream()
                        .map(JwstObservation::getTemplate)
                        .filter(NirissWfssTemplate.class::isInstance)
                        .map(NirissWfssTemplate.class::cast)
                        .map(NirissWfssTemplate::getPureParallelExposure)
                        .anyMatch(exp -> exp.getPrimaryFilter() != getPureParallelExposure().getPrimaryFilter());
            }
        });

        // The sequence container and the parallel container are both added, but cosiSetProperties
        // keeps only one of them active, depending on pure-parallel mode.
        add(fExposureSequenceContainer, true);
        add(fParallelExposureContainer, false);
        fParallelExposureContainer.add(fPureParallelExposure, true);
        add(fDither, true);
        fDither.setEmbedded(true);
        add(fCoordinatedParallelDither, false);
        fCoordinatedParallelDither.setEmbedded(true);
        add(fAssociations, false);
        // Default template dither: 4 primary dithers with a MEDIUM pattern size, set before the
        // diagnostics and Cosi initialization run.
        fDither.setPrimaryDithersFromString("4");
        fDither.setPatternSizeFromString("MEDIUM");
        addDiagnosticConstraints();

        // Called last, after every child, default and diagnostic is in place.
        Cosi.completeInitialization(this, NirissWfssTemplate.class);
    }

    @Override
    public boolean hasDithering() {
        // Dithering is off for the non-prime side of a coordinated parallel and for pure
        // parallels; otherwise it is on.
        return !isCoordinatedParallelAndNonPrime() && !isPureParallel();
    }

    @Override
    public NirissWfssDither getDither() {
        // Every dither subclass in this file reads patterns through this method, so switching
        // prime/parallel mode changes the offsets of all exposures in all selectors.
        if (isCoordinatedParallelAndPrime()) {
            return fCoordinatedParallelDither;
        }
        return fDither;
    }

    public IncludedElementContainer getExposureSequenceContainer() {
        return fExposureSequenceContainer;
    }

    public IncludedElementContainer getParallelExposureContainer() {
        return fParallelExposureContainer;
    }

    public NirissWfssPureParallelExposureSpecification getPureParallelExposure() {
        return fPureParallelExposure;
    }

    private boolean isValidGrism(JwstObservation iObservation) {
        // Observations that use any other template are never valid association targets.
        if (!(iObservation.getTemplate() instanceof NirissWfssTemplate)) {
            return false;
        }
        NirissWfssPureParallelExposureSpecification lOtherExp = ((NirissWfssTemplate) iObservation.getTemplate()).getPureParallelExposure();
        // Only grism pure-parallel exposures qualify; direct-image ones are rejected.
        return !lOtherExp.isDirectImage();
    }

    /**
     * Whether the exposure sequence containing the given exposure uses both grisms.
     *
     * @return true if the containing sequence is BOTH
     */
    boolean exposureSequenceUsesBothGrisms(NirissWfssExposureSpecification iExp) {
        // Returns false when no selector contains the exposure, and also when its selector has a
        // sequence other than BOTH.
        return getExposureSequenceSelector(iExp)
                .map(s -> s.getExposureSequence() == NirissWfssExposureSequence.BOTH)
                .orElse(false);
    }

    Optional<NirissWfssExposureSequenceSelector> getExposureSequenceSelector(NirissExposureSpecification iExp) {
        // Matching is by identity through contains; the first matching selector in container order
        // wins, and an empty Optional means the exposure belongs to no selector.
        return getExposureSequences().stream()
                .filter(s -> s.contains(iExp))
                .findFirst();
    }

    public boolean hasParallelDirectImage() {
        // A parallel exposure with a null grism counts as a direct image, so one such exposure is
        // enough to return true.
        return getParallelExposureContainer().getChildren(NirissWfssExposureSpecification.class).stream()
                .anyMatch(exp -> exp.getGrism() == null);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public List<? extends NirissExposureSpecification> getExposures() {
        // Gets the children of this template of the NIRISS exposure type; the selectors' embedded
        // exposures are reached separately through each selector's getExposures.
        return getChildren(NirissExposureSpecification.class);
    }

    @Override
    public boolean containsDirectImageExposure() {
        // Only the pure-parallel container is checked here; the direct images inside exposure
        // sequences do not make this true.
        return hasParallelDirectImage();
    }

    public List<NirissWfssExposureSequenceSelector> getExposureSequences() {
        return getExposureSequenceContainer().getChildren(NirissWfssExposureSequenceSelector.class);
    }

    public void addExposureSequenceSelector(NirissWfssExposureSequenceSelector iExpSelector) {
        getExposureSequenceContainer().add(iExpSelector, true);
    }

    public enum NirissWfssExposureSequence {
        DIRECT,
        GR150C,
        GR150R,
        BOTH;

        /**
         * Prime sequences allow a single grism or BOTH, but never DIRECT alone.
         */
        public static final List<NirissWfssExposureSequence> LEGAL_PRIME_EXP_SEQUENCES = ImmutableList.of(GR150C, GR150R, BOTH);
        /**
         * The non-prime side of a coordinated parallel may use only a single grism;
         * updateLegalExposureTypes switches to this list in that case.
         */
        public static final List<NirissWfssExposureSequence> LEGAL_COORDINATED_PARALLEL_EXP_TYPES = ImmutableList.of(GR150C, GR150R);
        /**
         * The one list that includes DIRECT, alongside the single-grism choices.
         */
        public static final List<NirissWfssExposureSequence> LEGAL_PARALLEL_EXP_TYPES = ImmutableList.of(DIRECT, GR150C, GR150R);
    }

    @Override
    public String getAbbreviatedName() {
        return "NIRISS WFSS";
    }

    @Override
    public Optional<ObservationAssociations> getAssociations() {
        // The associations object is exposed only while requiresAssociations holds; otherwise
        // callers get an empty Optional even though the field always exists.
        if (requiresAssociations()) {
            return Optional.of(fAssociations);
        }
        return Optional.empty();
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        return true;
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
        return Feature.NIRISS_SUSCEPTIBILITY.isEnabled();
    }

    /**
     * Inner (non-static) class, so every selector belongs to one template and reads that
     * template's mode and dither. The user edits the sequence and the first grism's settings; the
     * constraints below copy them to the other five exposures.
     */
    public class NirissWfssExposureSequenceSelector extends AbstractTinaDocumentElement {
        private final NirissWfssExposureSpecification fFirstGrismExposure;
        private final NirissWfssExposureSpecification fSecondGrismExposure;
        /**
         * The legal values start as the prime list and are swapped by updateLegalExposureTypes
         * when the template is a coordinated-parallel non-prime.
         */
        private final CosiConstrainedSelection<NirissWfssExposureSequence> fExposureSequence
                = CosiConstrainedSelection.builder(this, "Grism", true).setLegalValues(NirissWfssExposureSequence.LEGAL_PRIME_EXP_SEQUENCES).build();
        private final NirissWfssInitialDirectExposureSpecification fInitialDirectExposure;
        private final NirissWfssDirectImageExposureSpecification fIntermediateDirectExposure;
        private final NirissWfssDirectImageExposureSpecification fSingleGrismFinalDirectExposure;
        private final NirissWfssDirectImageExposureSpecification fDualGrismFinalDirectExposure;

        public NirissWfssExposureSequenceSelector() {
            // The initial direct image uses the template's shared fInitialDiDither; every other
            // exposure gets its own dither object bound to this selector.
            fInitialDirectExposure = new NirissWfssInitialDirectExposureSpecification(NirissWfssTemplate.this, fInitialDiDither);
            fIntermediateDirectExposure = new NirissWfssDirectImageExposureSpecification(NirissWfssTemplate.this, new NirissWfssIntermediateDirectImageDither(this));
            fSingleGrismFinalDirectExposure = new NirissWfssDirectImageExposureSpecification(NirissWfssTemplate.this, new NirissWfssFinalDirectImageDither(this));
            fDualGrismFinalDirectExposure = new NirissWfssDirectImageExposureSpecification(NirissWfssTemplate.this, new NirissWfssFinalDirectImageDither(this));
            fFirstGrismExposure = new NirissWfssExposureSpecification(NirissWfssTemplate.this, new NirissWfssFirstGrismDither(this));
            fSecondGrismExposure = new NirissWfssExposureSpecification(NirissWfssTemplate.this, new NirissWfssSecondGrismDither(this));

            // Grism is not user-required on either grism exposure because
            // setGrismFromExposureSequence fills it in from the chosen sequence.
            fFirstGrismExposure.fGrism.setRequired(false);
            fSecondGrismExposure.fGrism.setRequired(false);
            // The initial direct image and first grism are added with true and the other four with
            // false; setExposureActivation then turns the optional four on or off.
            add(fInitialDirectExposure, true);
            add(fFirstGrismExposure, true);
            add(fIntermediateDirectExposure, false);
            add(fSecondGrismExposure, false);
            add(fSingleGrismFinalDirectExposure, false);
            add(fDualGrismFinalDirectExposure, false);

            fFirstGrismExposure.setEmbedded(true);
            fSecondGrismExposure.setEmbedded(true);
            fInitialDirectExposure.setEmbedded(true);
            fIntermediateDirectExposure.setEmbedded(true);
            fSingleGrismFinalDirectExposure.setEmbedded(true);
            fDualGrismFinalDirectExposure.setEmbedded(true);

            // Only the sequence choice and the first grism's filter, readout, groups, integrations
            // and ETC id are exposed as the selector's properties; the second grism and the direct
            // images take these values from the update constraints.
            setProperties(new TinaField[]{
                fExposureSequence,
                fFirstGrismExposure.filter,
                fFirstGrismExposure.readoutPatternField,
                fFirstGrismExposure.numberOfGroupsField,
                fFirstGrismExposure.numberOfIntegrationsField,
                fFirstGrismExposure.etcId,
            });

            Cosi.completeInitialization(this, NirissWfssExposureSequenceSelector.class);
        }

        @CosiConstraint
        private void updateLegalExposureTypes() {
            // Recomputed from the template's parallel mode, so a selector added before the mode
            // changes still ends up with the right legal list.
            if (isCoordinatedParallelAndNonPrime()) {
                fExposureSequence.setLegalValues(NirissWfssExposureSequence.LEGAL_COORDINATED_PARALLEL_EXP_TYPES);
            } else {
                fExposureSequence.setLegalValues(NirissWfssExposureSequence.LEGAL_PRIME_EXP_SEQUENCES);
            }
        }

        @CosiConstraint
        private void setGrismFromExposureSequence() {
            // For BOTH the first grism is GR150R and the second GR150C; DIRECT or an unset
            // sequence leaves both grisms untouched.
            NirissWfssExposureSequence lExpType = fExposureSequence.get();
            if (lExpType == NirissWfssExposureSequence.GR150R) {
                fFirstGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150R);
            } else if (lExpType == NirissWfssExposureSequence.GR150C) {
                fFirstGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150C);
            } else if (lExpType == NirissWfssExposureSequence.BOTH) {
                fFirstGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150R);
                fSecondGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150C);
            }
        }

        @CosiConstraint
        private void setExposureActivation() {
            NirissWfssExposureSequence lExpType = fExposureSequence.get();
            // Single-grism case: exposures run initial direct, first grism, single-grism final
            // direct; the intermediate and second grism stay inactive.
            if (lExpType == NirissWfssExposureSequence.GR150R || lExpType == NirissWfssExposureSequence.GR150C) {
                fFirstGrismExposure.setActive(true);
                fIntermediateDirectExposure.setActive(false);
                fSecondGrismExposure.setActive(false);
                fSingleGrismFinalDirectExposure.setActive(true);
                fDualGrismFinalDirectExposure.setActive(false);
            } else if (lExpType == NirissWfssExposureSequence.BOTH) {
                fFirstGrismExposure.setActive(true);
                fIntermediateDirectExposure.setActive(true);
                fSecondGrismExposure.setActive(true);
                fSingleGrismFinalDirectExposure.setActive(false);
                fDualGrismFinalDirectExposure.setActive(true);
            }
        }

        @CosiConstraint
        private void updateGrismExposureReadoutPattern() {
            // This and the next three constraints make the second grism copy the first grism's
            // readout, groups, integrations and ETC id, so only the first grism's settings matter.
            fSecondGrismExposure.setReadoutPattern(fFirstGrismExposure.getReadoutPattern());
        }

        @CosiConstraint
        private void updateGrismExposureNumGroups() {
            fSecondGrismExposure.setNumberOfGroups(fFirstGrismExposure.getNumberOfGroups());
        }

        @CosiConstraint
        private void updateGrismExposureNumInts() {
            fSecondGrismExposure.setNumberOfIntegrations(fFirstGrismExposure.getNumberOfIntegrations());
        }

        @CosiConstraint
        private void updateGrismEtcId() {
            fSecondGrismExposure.setEtcId(fFirstGrismExposure.getEtcId());
        }

        @CosiConstraint
        private void updateFilter() {
            // The first grism's filter is the one filter for the whole sequence; it is pushed to
            // the other five exposures, including the initial direct image.
            NirissInstrument.NirissFilter lFilter = fFirstGrismExposure.getPrimaryFilter();
            fSecondGrismExposure.setFilter(lFilter);
            fIntermediateDirectExposure.setFilter(lFilter);
            fSingleGrismFinalDirectExposure.setFilter(lFilter);
            fDualGrismFinalDirectExposure.setFilter(lFilter);
            fInitialDirectExposure.setFilter(lFilter);
        }

        @CosiConstraint
        private void updateDirectReadoutPattern() {
            // The initial direct image is the source for the direct-image readout, groups,
            // integrations, ETC id and dither flag; the next constraints copy each one to the
            // intermediate and both final direct images.
            NirissInstrument.NirissReadoutPattern lPat = fInitialDirectExposure.getReadoutPattern();
            fIntermediateDirectExposure.setReadoutPattern(lPat);
            fSingleGrismFinalDirectExposure.setReadoutPattern(lPat);
            fDualGrismFinalDirectExposure.setReadoutPattern(lPat);
        }

        @CosiConstraint
        private void updateDirectNumGroups() {
            Integer lNumGroups = fInitialDirectExposure.getNumberOfGroups();
            fIntermediateDirectExposure.setNumberOfGroups(lNumGroups);
            fSingleGrismFinalDirectExposure.setNumberOfGroups(lNumGroups);
            fDualGrismFinalDirectExposure.setNumberOfGroups(lNumGroups);
        }

        @CosiConstraint
        private void updateDirectNumInts() {
            Integer lNumInts = fInitialDirectExposure.getNumberOfIntegrations();
            fIntermediateDirectExposure.setNumberOfIntegrations(lNumInts);
            fSingleGrismFinalDirectExposure.setNumberOfIntegrations(lNumInts);
            fDualGrismFinalDirectExposure.setNumberOfIntegrations(lNumInts);
        }

        @CosiConstraint
        private void updateDirectEtcId() {
            String lEtcId = fInitialDirectExposure.getEtcId();
            fIntermediateDirectExposure.setEtcId(lEtcId);
            fSingleGrismFinalDirectExposure.setEtcId(lEtcId);
            fDualGrismFinalDirectExposure.setEtcId(lEtcId);
        }

        @CosiConstraint
        private void updateShouldDither() {
            // Because the intermediate and final direct images copy this flag,
            // hasFinalDirectDithering can read it from the initial direct image alone.
            boolean lShouldDither = fInitialDirectExposure.shouldDither();
            fIntermediateDirectExposure.setShouldDither(lShouldDither);
            fSingleGrismFinalDirectExposure.setShouldDither(lShouldDither);
            fDualGrismFinalDirectExposure.setShouldDither(lShouldDither);
        }

        @CosiConstraint
        private void updateShouldDitherFromParallel() {
            // In non-prime coordinated or pure parallel mode this forces the initial direct
            // image's dither flag to false, and updateShouldDither copies that value onward; in
            // other modes the flag is left as set.
            if (isCoordinatedParallelAndNonPrime() || isPureParallel()) {
                fInitialDirectExposure.setShouldDither(false);
            }
        }

        NirissWfssExposureSpecification getSecondGrismExposure() {
            return fSecondGrismExposure;
        }

        NirissWfssDirectImageExposureSpecification getFinalDirectExposure() {
            // Any sequence other than BOTH, including an unset one, returns the single-grism final
            // exposure.
            if (getExposureSequence() == NirissWfssExposureSequence.BOTH) {
                return fDualGrismFinalDirectExposure;
            }
            return fSingleGrismFinalDirectExposure;
        }

        NirissWfssDirectImageExposureSpecification getIntermediateDirectImage() {
            return fIntermediateDirectExposure;
        }

        /**
         * Get the NirissWfssExposureSequence
         *
         * @return value of NirissWfssExposureSequence as a Java enum
         */
        NirissWfssExposureSequence getExposureSequence() {
            return fExposureSequence.get();
        }

        /**
         * Get the NirissWfssExposureSequence
         *
         * @return value of NirissWfssExposureSequence as a Java String
         */
        public String getExposureSequenceAsString() {
            // Gives the selector field's own string form of the sequence.
            return fExposureSequence.getValueAsString();
        }

        /**
         * Get the filter used for the first grism exposure.
         *
         * @return value of filter
         */
        public String getFilterAsString() {
            return fFirstGrismExposure.getPrimaryFilterAsString();
        }

        public NirissWfssExposureSpecification getFirstGrismExposure() {
            return fFirstGrismExposure;
        }

        public NirissWfssDirectImageExposureSpecification getFirstDirectImage() {
            return fInitialDirectExposure;
        }

        public void setExposureSequenceFromString(String iExpType) {
            fExposureSequence.setValueFromString(iExpType);
        }

        public void setFilterFromString(String iFilter) {
            fFirstGrismExposure.setFilterFromString(iFilter);
        }

        public void setGrismReadoutPatternFromString(String iReadoutPattern) {
            fFirstGrismExposure.setReadoutPatternFromString(iReadoutPattern);
        }

        public void setGrismNumberOfGroupsFromString(String iNumGroups) {
            fFirstGrismExposure.setNumberOfGroupsFromString(iNumGroups);
        }

        public void setGrismNumberOfIntegrationsFromString(String iNumInts) {
            fFirstGrismExposure.setNumberOfIntegrationsFromString(iNumInts);
        }

        public void setGrismEtcIdFromString(String iEtcId) {
            fFirstGrismExposure.setEtcId(iEtcId);
        }

        public void setDiReadoutPatternFromString(String iReadoutPattern) {
            fInitialDirectExposure.setReadoutPatternFromString(iReadoutPattern);
        }

        public void setDiNumberOfGroupsFromString(String iNumGroups) {
            fInitialDirectExposure.setNumberOfGroupsFromString(iNumGroups);
        }

        public void setDiNumberOfIntegrationsFromString(String iNumInts) {
            fInitialDirectExposure.setNumberOfIntegrationsFromString(iNumInts);
        }

        public void setDiEtcId(String iEtcId) {
            fInitialDirectExposure.setEtcId(iEtcId);
        }

        public void setDiShouldDither(Boolean shouldDither) {
            // A null flag counts as false.
            fInitialDirectExposure.setShouldDither(shouldDither == null ? false : shouldDither);
        }

        boolean contains(NirissExposureSpecification<?> iExp) {
            // Uses reference equality, so a copied exposure with equal settings is not matched.
            return fFirstGrismExposure == iExp || fSecondGrismExposure == iExp
                    || fDualGrismFinalDirectExposure == iExp || fSingleGrismFinalDirectExposure == iExp
                    || fInitialDirectExposure == iExp || fIntermediateDirectExposure == iExp;
        }

        public List<NirissExposureSpecification> getExposures() {
            // Fixed order: initial direct, first grism, intermediate direct, second grism, then
            // the final direct images; inactive ones are dropped, so a GR150R sequence gives three
            // exposures and BOTH gives five if the initial is active.
            return Stream.of(
                    fInitialDirectExposure,
                    fFirstGrismExposure,
                    fIntermediateDirectExposure,
                    fSecondGrismExposure,
                    fSingleGrismFinalDirectExposure,
                    fDualGrismFinalDirectExposure
            ).filter(AbstractTinaDocumentElement::isActive).collect(Collectors.toList());
        }

        @Override
        public Element getDomElement() {
            return null;
        }

        @Override
        public String getTypeName() {
            return "NIRISS WFSS Exposure Sequence";
        }

        @Override
        public NirissWfssExposureSequenceSelector clone() {
            // Creating the copy from inside the inner class binds it to the same template, and
            // copyObject then carries over this selector's settings.
            NirissWfssExposureSequenceSelector lClone = new NirissWfssExposureSequenceSelector();
            JwstProposalFile.copyObject(this, lClone);
            return lClone;
        }

        @Override
        public String toString() {
            return getTypeName();
        }

        public int getSequenceNumber() {
            // Zero-based position among the template's selectors; indexOf gives -1 if the selector
            // is not in the container.
            return getExposureSequences().indexOf(this);
        }

        boolean hasFinalDirectDithering() {
            // Reads the initial direct image's flag, which the constraints copy to the final
            // direct images.
            return getFirstDirectImage().shouldDither();
        }

    }

    void addDiagnosticConstraints() {
        // Error-level diagnostic on the sequence container when it has no selectors; the arguments
        // fill the message with the minimum 1 and the element name.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureSequenceContainer()) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposure Sequences"};
            }

            @Override
            public boolean isDiagNeeded() {
                int lExpTypeCount = getExposureSequences().size();
                return lExpTypeCount < 1;
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.SINGLE_NIRISS_GRISM_OVERLAP, fExposureSequenceContainer, Severity.WARNING) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // Collects each selector's sequence, which may include null for unset ones.
                List<NirissWfssExposureSequence> lSequences = getExposureSequences().stream()
                        .map(NirissWfssExposureSequenceSelector::getExposureSequence)
                        .collect(Collectors.toList());
                // Warns unless some sequence is BOTH or both single grisms appear. For example,
                // [GR150R] warns, [GR150R, GR150C] and [BOTH] do not, and an empty list warns too.
                return !lSequences.contains(NirissWfssExposureSequence.BOTH) && (
                        !lSequences.contains(NirissWfssExposureSequence.GR150C)
                        || !lSequences.contains(NirissWfssExposureSequence.GR150R));
            }
        });
    }

    @CosiConstraint
    private void configureDitherFields() {
        // Prime of a coordinated parallel uses the coordinated dither; the non-prime side has
        // neither dither active; every other case uses fDither.
        if (isCoordinatedParallelAndPrime()) {
            fCoordinatedParallelDither.setActive(true);
            fDither.setActive(false);
        } else if (isCoordinatedParallelAndNonPrime()) {
            fCoordinatedParallelDither.setActive(false);
            fDither.setActive(false);
        } else {
            fCoordinatedParallelDither.setActive(false);
            fDither.setActive(true);
        }
    }

    @CosiConstraint
    private void configureParallelDithers() {
        if (isCoordinatedParallelAndPrime()) {
            // Only the prime side passes its observation's parallel templates to the coordinated
            // dither.
            fCoordinatedParallelDither.setParallelTemplates(getObservation().getOnlyParallelTemplates());
        }
    }

    @CosiConstraint
    private void cosiSetProperties() {
        // Exactly one container is active: sequences for normal and coordinated observations, the
        // pure-parallel exposure for pure parallels.
        fExposureSequenceContainer.setActive(!isPureParallel());
        fParallelExposureContainer.setActive(isPureParallel());
        fAssociations.setActive(requiresAssociations());
    }

    /**
     * Separate subtype of the direct-image specification for the first image of a sequence; its
     * package-private constructor is used by the selector with the shared fInitialDiDither.
     */
    public static class NirissWfssInitialDirectExposureSpecification extends NirissWfssDirectImageExposureSpecification {

        NirissWfssInitialDirectExposureSpecification(NirissWfssTemplate iTemplate, NirissDitherSpecification iDither) {
            super(iTemplate, iDither);
            Cosi.completeInitialization(this, NirissWfssInitialDirectExposureSpecification.class);
        }
    }

    /**
     * Dither for the first grism exposure; it passes offsets, primary count and pattern type
     * through to getDither() and computes its own id from base 11.
     */
    private class NirissWfssFirstGrismDither extends NirissWfssTemplateDither {

        NirissWfssFirstGrismDither(NirissWfssExposureSequenceSelector iSelector) {
            super(iSelector, 11);
            Cosi.completeInitialization(this, NirissWfssFirstGrismDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            assert iExp instanceof NirissWfssExposureSpecification;
            // The first grism follows the dither from getDither() directly, using the exposure
            // passed in.
            return getDither().getOffsets(iExp);
        }

        @Override
        public int getNumPrimaryDithers() {
            return getDither().getNumPrimaryDithers();
        }

        @Override
        public NirissDitherSpecification.NirissDitherPatternType getPatternType() {
            return getDither().getPatternType();
        }

        @Override
        public int computeDitherId() {
            int lNumFilters = NirissWfssExposureSpecification.lLegalFilters.size();
            // BOTH: base plus the initial direct image's filter index, e.g. index 2 gives 13.
            // GR150R: base plus the filter count, e.g. 11 + 8 = 19 with 8 legal filters. Otherwise
            // (GR150C) one more, 20. A filter missing from the list gives indexOf -1, so 10.
            if (fSelector.getExposureSequence() == NirissWfssExposureSequence.BOTH) {
                return fBaseDitherId + NirissWfssExposureSpecification.lLegalFilters.indexOf(fSelector.getFirstDirectImage().getPrimaryFilter());
            } else if (fSelector.getExposureSequence() == NirissWfssExposureSequence.GR150R) {
                return fBaseDitherId + lNumFilters;
            } else {
                return fBaseDitherId + lNumFilters + 1;
            }
        }
    }

    private class NirissWfssSecondGrismDither extends NirissWfssTemplateDither {

        NirissWfssSecondGrismDither(NirissWfssExposureSequenceSelector iSelector) {
            // Dither for the second grism (BOTH sequences only), with base id 41.
            super(iSelector, 41);
            Cosi.completeInitialization(this, NirissWfssSecondGrismDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            assert iExp instanceof NirissExposureSpecification;
            return getDither().getOffsets(iExp);
        }

        @Override
        public int getNumPrimaryDithers() {
            return getDither().getNumPrimaryDithers();
        }

        @Override
        public NirissDitherSpecification.NirissDitherPatternType getPatternType() {
            return getDither().getPatternType();
        }

        @Override
        public int computeDitherId() {
            // Base plus the initial direct image's filter index: index 3 gives 44, and a filter
            // not in the list gives 40.
            return fBaseDitherId + NirissWfssExposureSpecification.lLegalFilters.indexOf(fSelector.getFirstDirectImage().getPrimaryFilter());
        }
    }

    /**
     * Dither for the intermediate direct image between the two grisms of a BOTH sequence, with
     * base id 21.
     */
    private class NirissWfssIntermediateDirectImageDither extends NirissWfssTemplateDither {

        NirissWfssIntermediateDirectImageDither(NirissWfssExposureSequenceSelector iSelector) {
            super(iSelector, 21);
            Cosi.completeInitialization(this, NirissWfssIntermediateDirectImageDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            assert iExp instanceof NirissExposureSpecification;

            // Offsets after the first grism, then the intermediate direct image, then the second grism
            List<Point2D.Double> lGrismOffsets = getDither().getImageDitherOffsets();
            // First block: the first grism's primary offsets with the last image dither offset,
            // then combined with the intermediate image's direct-image offsets. Second block: the
            // second grism's primary offsets with the first image dither offset. The two lists are
            // joined in that order.
            List<Point2D.Double> lOffsets = Stream.concat(
                    this.getOffsets(
                            this.getOffsets(getPrimaryOffsets(fSelector.getFirstGrismExposure()),
                                    ImmutableList.of(lGrismOffsets.get(lGrismOffsets.size() - 1))),
                            getDither().getDirectImageOffsets(fSelector.getIntermediateDirectImage())
                    ).stream(),
                    this.getOffsets(getPrimaryOffsets(fSelector.getSecondGrismExposure()),
                            ImmutableList.of(lGrismOffsets.get(0))).stream()
            ).collect(Collectors.toList());
            // Stores the total so getNumPrimaryDithers reports it; until getOffsets runs once, the
            // count stays at the initial 1.
            fNumDithers.set(lOffsets.size());
            return lOffsets;
        }

        @Override
        public String getPatternSizeAsString() {
            return getDither().getDirectImagePatternSizeAsString(fSelector.getFirstDirectImage());
        }

        @Override
        public int computeDitherId() {
            // Filter index plus base 21, or plus 31 when the final direct images dither; e.g.
            // index 2 gives 23 without dithering and 33 with it.
            return NirissWfssExposureSpecification.lLegalFilters.indexOf(fSelector.getFirstDirectImage().getPrimaryFilter())
                    + (fSelector.hasFinalDirectDithering() ? fBaseDitherId + 10 : fBaseDitherId);
        }
    }

    /**
     * One instance of this dither is built for each final direct image of a selector, with base id
     * 51; offsets follow whichever grism ends the sequence.
     */
    private class NirissWfssFinalDirectImageDither extends NirissWfssTemplateDither {

        NirissWfssFinalDirectImageDither(NirissWfssExposureSequenceSelector iSelector) {
            super(iSelector, 51);
            Cosi.completeInitialization(this, NirissWfssFinalDirectImageDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            // For BOTH the sequence ends on the second grism; for any other value, including
            // unset, it ends on the first.
            NirissWfssExposureSpecification lLastGrismInSequence = (fSelector.getExposureSequence() != NirissWfssExposureSequence.BOTH)
                    ? fSelector.getFirstGrismExposure()
                    : fSelector.getSecondGrismExposure();
            if (lLastGrismInSequence == null) {
                return ImmutableList.of();
            }
            List<Point2D.Double> lPrimary = this.getPrimaryOffsets(lLastGrismInSequence);
            List<Point2D.Double> lImageOffsets = getDither().getImageDitherOffsets();

            // The last grism's primary offsets with the last image dither offset are combined with
            // the final exposure's direct-image offsets, so the final image starts where the grism
            // pattern ended.
            final List<Point2D.Double> offsets = getOffsets(
                    this.getOffsets(lPrimary, ImmutableList.of(lImageOffsets.get(lImageOffsets.size() - 1))),
                    getDither().getDirectImageOffsets(fSelector.getFinalDirectExposure()));
            // As with the intermediate dither, the stored count is refreshed only when offsets are
            // computed.
            fNumDithers.set(offsets.size());
            return offsets;
        }

        @Override
        public Integer getTotalDithers() {
            // Reports the count stored by the last getOffsets call, not a value from the template
            // dither.
            return fNumDithers.get();
        }

        @Override
        public String getPatternSizeAsString() {
            return getDither().getDirectImagePatternSizeAsString(fSelector.getFirstDirectImage());
        }

        @Override
        int computeDitherId() {
            int lNumFilters = NirissWfssExposureSpecification.lLegalFilters.size();
            NirissExposureSpecification lExp = fSelector.getFirstDirectImage() ;
            if (fSelector.getExposureSequence() == NirissWfssExposureSequence.BOTH) {
                // Same scheme as the first grism with base 51: BOTH gives 51 + filter index,
                // GR150R gives 51 + filter count, and anything else gives one more.
                return NirissWfssExposureSpecification.lLegalFilters.indexOf(lExp.getPrimaryFilter()) + fBaseDitherId;
            } else if (fSelector.getExposureSequence() == NirissWfssExposureSequence.GR150R) {
                return lNumFilters + fBaseDitherId;
            } else {
                return lNumFilters + fBaseDitherId + 1;
            }
        }
    }

    public boolean requiresAssociations() {
        // All three must hold: pure-parallel mode, a proposal cycle above 2, and a direct-image
        // pure-parallel exposure.
        return isPureParallel() && enableObservationAssociations() && getPureParallelExposure().isDirectImage();
    }

    public boolean enableObservationAssociations() {
        // A missing document, proposal information or cycle at any step yields false; cycle 3
        // gives true and cycle 2 gives false.
        return Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getProposalInformation)
                .map(JwstProposalInformation::getCycle)
                .map(c -> c.getCycle() > 2)
                .orElse(false);
    }

    public String getAssociationsAsSerializationString() {
        return fAssociations.getSerializationString();
    }

    public void setAssociationsFromSerializationString(String s) {
        fAssociations.setFromSerializationString(s);
    }

    /**
     * Base for the selector-bound dithers: it holds the owning selector, a dither count that
     * subclasses refresh when computing offsets, and a fixed base id from which each subclass
     * derives the dither id.
     */
    private abstract class NirissWfssTemplateDither extends NirissWfssDither {

        final NirissWfssExposureSequenceSelector fSelector;
        /**
         * Starts at 1; the intermediate and final dithers overwrite it with the size of their last
         * computed offset list.
         */
        final CosiInt fNumDithers = new CosiInt(1);
        final int fBaseDitherId;

        NirissWfssTemplateDither(NirissWfssExposureSequenceSelector iSelector, int lBaseDitherId) {
            fSelector = iSelector;
            fBaseDitherId = lBaseDitherId;
            Cosi.completeInitialization(this, NirissWfssTemplateDither.class);
        }

        @Override
        public int getNumPrimaryDithers() {
            // Returns the stored count; the grism dithers override this to use the template
            // dither's primary count instead.
            return fNumDithers.get();
        }

        @Override
        public String getPatternSizeAsString() {
            return getDither().getPatternSizeAsString();
        }

        @Override
        public NirissDitherSpecification.NirissDitherPatternType getPatternType() {
            return NirissDitherSpecification.NirissDitherPatternType.WFSS;
        }

        abstract int computeDitherId();

        @CosiConstraint
        @SuppressWarnings("unused")
        protected void updateDitherId() {
            // Keeps the dither id in step with the selector's sequence and filters by recomputing
            // it through the subclass's computeDitherId.
            setDitherId(computeDitherId());
        }
    }

}
