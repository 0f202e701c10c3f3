/*
 * Models a MIRI WFSS observation template. In normal mode the template holds a list of exposure
 * sequences, and in pure-parallel mode it holds a single parallel exposure. Each sequence selector
 * owns an initial direct image, a WFSS exposure and a final direct image. CoSI constraint methods
 * keep the final image in step with the initial one and take the readout pattern from the WFSS
 * exposure. They also copy the template-level dither into each WFSS dither, derive dither ids from
 * the initial image's filter, and raise an error when two sequences share a direct-image filter.
 * Offsets flow outward from the template dither: the WFSS exposure uses it directly, the initial
 * image is paired with its first offset and the final image with its last.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

/**
 * Template whose children are the sequence container, the pure-parallel container, the embedded
 * template dither and the association list. Which of these are active depends on isPureParallel.
 */
public class MiriWfssTemplate extends MiriTemplate {

    public static final String EXPOSURE_TYPE_FIELD_NAME = "Exposure Type";
    /**
     * Only the imager is legal; the constructor installs this list and sets the detector to its
     * single entry.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = {MiriInstrument.MiriDetector.IMAGER};
    private final MiriWfssDither fDither = new MiriWfssDither();
    /**
     * One instance of this anonymous dither is passed to the initial direct exposure of every
     * sequence, so getOffsets finds the owning sequence from its argument rather than from a
     * stored field. It pairs a single zero direct-image offset with the first WFSS dither offset.
     * For example, if the WFSS offsets are (1,2),(3,4), the two-list getOffsets receives [(0,0)]
     * and [(1,2)].
     */
    private final MiriDitherSpecification fInitialDiDither = new MiriWfssDither() {

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            //iExp should be the initial direct image exposure for retrieving exposure sequence and assignment of offsets
            Optional<MiriWfssExposureSequenceSelector> lOpSelector = getExposureSequenceSelector((MiriExposureSpecification) iExp);
            // The exposure belongs to no sequence here, so it falls back to one zero offset
            // instead of failing.
            if (lOpSelector.isEmpty()) {
                return ImmutableList.of(new Point2D.Double(0.0, 0.0));
            }
            List<Point2D.Double> lDirectImageOffsets = ImmutableList.of(new Point2D.Double(0.0, 0.0));
            List<Point2D.Double> lWfssExpDitherOffsets = getWfssExposureOffsets(lOpSelector.get().getWfssExposure());
            // With no WFSS offsets, getFirst below would throw, so a single zero offset is
            // returned first.
            if (lWfssExpDitherOffsets.isEmpty()) {
                return ImmutableList.of(new Point2D.Double(0.0, 0.0));
            }
            List<Point2D.Double> lFirstWfssExpDitherOffset = ImmutableList.of(lWfssExpDitherOffsets.getFirst());
            return getOffsets(lDirectImageOffsets, lFirstWfssExpDitherOffset);
        }
    };

    /**
     * Factory used by the sequence container to create new selectors. Because the selector is an
     * inner class, makeInstance builds it against this template instance.
     */
    private final CreationAction<MiriWfssExposureSequenceSelector> fExposureSequenceFactory =
            new CreationAction<MiriWfssExposureSequenceSelector>(MiriWfssExposureSequenceSelector.class, "New Exposure Sequence", null, "Make Exposure Sequence Selector") {
                @Override
                public MiriWfssExposureSequenceSelector makeInstance() {
                    return new MiriWfssExposureSequenceSelector();
                }
            };

    private final IncludedElementContainer fExposureSequenceContainer = new IncludedElementContainer("Exposure Sequence", fExposureSequenceFactory);

    /**
     * The container gets no creation action; its only child is the pure parallel exposure added in
     * the constructor.
     */
    private final IncludedElementContainer fParallelExposureContainer = new IncludedElementContainer("Pure Parallel Exposures", null);
    private final MiriWfssPureParallelExposureSpecification fPureParallelExposure = new MiriWfssPureParallelExposureSpecification(this);

    /**
     * The first predicate accepts only observations whose pure parallel is a dispersed
     * (non-direct-image) MIRI WFSS exposure. The second is true only when this template needs
     * associations and the given collection is empty.
     */
    private final ObservationAssociations fAssociations = new ObservationAssociations(
            this::isValidWfss,
            obs -> requiresAssociations() && obs.isEmpty(),
            this,
            JwstDiagnosticText.MIRI_WFSS_PURE_PARALLEL_DIRECT_ASSOCIATIONS, "Dispersed Observations");

    static {
        // Runs once when the class is loaded, so every instance shares one form builder.
        FormFactory.registerFormBuilder(MiriWfssTemplate.class, new MiriWfssTemplateFormBuilder());
    }

    public MiriWfssTemplate(String iName) {
        super(iName);

        // Add diagnostic for when pure parallel filter differs from any parallel direct image filters
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_WFSS_PURE_PARALLEL_FILTER_WARNING, fAssociations.getDiagnosticTarget(), Severity.WARNING) {

            @Override
            public boolean isDiagNeeded() {
                // Warns only when this pure parallel is a direct image and at least one associated
                // MIRI WFSS observation also has a direct-image pure parallel with a different
                // primary filter.
                return getPureParallelExposure().isDirectImage()
                        && fAssociations.getAssociations().stream()
                        .map(JwstObservation::getTemplate)
                        .filter(MiriWfssTemplate.class::isInstance)
                        .map(MiriWfssTemplate.class::cast)
                        .map(MiriWfssTemplate::getPureParallelExposure)
                        .filter(MiriWfssPureParallelExposureSpecification::isDirectImage)
                        .anyMatch(exp -> exp.getPrimaryFilter() != getPureParallelExposure().getPrimaryFilter());
            }

            @Override
            public Object[] getDiagStringArgs() {
                // The diagnostic text takes no arguments.
                return new Object[]{};
            }
        });

        // Sets the detector to the imager before narrowing the legal values to that same single
        // entry.
        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));

        add(fExposureSequenceContainer, true);
        add(fParallelExposureContainer, false);
        // The pure parallel exposure exists from construction onward; pure-parallel mode only
        // toggles whether its container is active.
        fParallelExposureContainer.add(fPureParallelExposure, true);

        add(fDither, true);
        // Defaults go on the embedded template dither. setWfssDitherParams later copies them into
        // each sequence's WFSS dither.
        fDither.setEmbedded(true);
        // Set the default values
        fDither.setDitherType(MiriImagingDither.MiriImagingDitherType.CYCLING);
        fDither.setPatternSize(MiriImagingDither.MiriImagingPatternSize.DEFAULT);

        add(fAssociations, false);

        // Called last, after every child and constraint owner has been added to this template.
        Cosi.completeInitialization(this, MiriWfssTemplate.class);

    }

    public final MiriWfssDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // Pure-parallel mode has no dithering, matching cosiSetPureParallelProperties, which
        // deactivates the template dither in that mode.
        return !isPureParallel();
    }

    public IncludedElementContainer getExposureSequenceContainer() {
        return fExposureSequenceContainer;
    }

    public IncludedElementContainer getParallelExposureContainer() {
        return fParallelExposureContainer;
    }

    public MiriWfssPureParallelExposureSpecification getPureParallelExposure() {
        return fPureParallelExposure;
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        return true;
    }

    @Override
    public Optional<ObservationAssociations> getAssociations() {
        // Associations are exposed only for a pure parallel whose exposure is a direct image,
        // which is the same test the container's active flag uses.
        if (requiresAssociations()) {
            return Optional.of(fAssociations);
        }
        return Optional.empty();
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public List<? extends MiriExposureSpecification> getExposures() {
        return getChildren(MiriExposureSpecification.class);
    }

    /**
     * Rejects observations built on any other template. It accepts a MIRI WFSS one only when its
     * pure parallel is not a direct image, so a direct image is associated with dispersed
     * observations.
     */
    private boolean isValidWfss(JwstObservation iObservation) {
        if (!(iObservation.getTemplate() instanceof MiriWfssTemplate)) {
            return false;
        }
        MiriWfssPureParallelExposureSpecification lOtherExp = ((MiriWfssTemplate) iObservation.getTemplate()).getPureParallelExposure();
        return !lOtherExp.isDirectImage();
    }

    public boolean hasParallelDirectImage() {
        // Looks only in the pure-parallel container; direct images inside exposure sequences are
        // not counted, so containsDirectImageExposure reports on the parallel exposure alone.
        return fParallelExposureContainer.getChildren(MiriWfssPureParallelExposureSpecification.class).stream()
                .anyMatch(MiriWfssPureParallelExposureSpecification::isDirectImage);
    }

    @Override
    public boolean containsDirectImageExposure() {
        return hasParallelDirectImage();
    }

    public boolean requiresAssociations() {
        // Both conditions must hold: a pure parallel whose single exposure is a direct image.
        return isPureParallel() && getPureParallelExposure().isDirectImage();
    }

    public String getAssociationsAsSerializationString() {
        return fAssociations.getSerializationString();
    }

    public void setAssociationsFromSerializationString(String iSerializationString) {
        fAssociations.setFromSerializationString(iSerializationString);
    }

    /**
     * Linear scan over the sequences in order, matching by identity through contains. The result
     * is empty for an exposure outside every sequence, such as the pure parallel exposure.
     */
    Optional<MiriWfssExposureSequenceSelector> getExposureSequenceSelector(MiriExposureSpecification<?> iExp) {
        return getExposureSequences().stream()
                .filter(s -> s.contains(iExp))
                .findFirst();
    }

    public List<MiriWfssExposureSequenceSelector> getExposureSequences() {
        return getExposureSequenceContainer().getChildren(MiriWfssExposureSequenceSelector.class);
    }

    public void addExposureSequenceSelector(MiriWfssExposureSequenceSelector iExpSelector) {
        getExposureSequenceContainer().add(iExpSelector, true);
    }

    @CosiConstraint
    private void updateDitherIds() {
        // Dither ids follow the filter of each sequence's first direct image.
        getExposureSequences().forEach(MiriWfssExposureSequenceSelector::updateDitherIds);
    }

    @CosiConstraint
    private void updateWfssDitherParams() {
        // Runs the copy for every sequence, so each one's WFSS dither tracks the template dither.
        getExposureSequences().forEach(MiriWfssExposureSequenceSelector::setWfssDitherParams);
    }

    @CosiConstraint
    private void cosiSetPureParallelProperties() {
        // The sequence container and the template dither are active exactly when the parallel
        // container is not, so only one mode's inputs are in play at a time.
        fExposureSequenceContainer.setActive(!isPureParallel());
        fParallelExposureContainer.setActive(isPureParallel());
        fAssociations.setActive(requiresAssociations());
        fDither.setActive(!isPureParallel());
        fDither.setEditable(!isPureParallel());
    }

    @CosiConstraint
    private void ensureUniqueSequenceFilters() {
        // Collects the primary filter of each sequence's initial direct image, in sequence order,
        // keeping duplicates so that they can be detected.
        List<MiriInstrument.MiriFilter> lUsedFilters = getExposureSequences().stream()
                .filter(seq -> seq.getFirstDirectImage() != null)
                .map(seq -> seq.getFirstDirectImage().getPrimaryFilter())
                .toList();
        Set<MiriInstrument.MiriFilter> lUniqueFilters = new HashSet<>();
        // HashSet.add returns false on a repeat, and anyMatch stops at the first one. For example,
        // filters A, B, A give true on the third element. Two null filters also count as a repeat.
        boolean lDiagNeeded = lUsedFilters.stream()
                .anyMatch(f -> !lUniqueFilters.add(f));
        // The flag is passed every time, so the error follows the current state of the sequence
        // filters.
        DiagnosticManager.ensureDiagnostic(fExposureSequenceContainer, JwstDiagnosticText.MIRI_WFSS_UNIQUE_DI_FILTERS, this, Severity.ERROR, lDiagNeeded);
    }








    /**
     * Inner class, so each selector is tied to the template that created it. The template's
     * dither, offsets and sequence lookup are reached through that link.
     */
    public class MiriWfssExposureSequenceSelector extends AbstractTinaDocumentElement {

        private final MiriWfssInitialDirectExposureSpecification fInitialDirectExposure;
        private final MiriWfssDirectImageExposureSpecification fFinalDirectExposure;
        private final MiriWfssExposureSpecification fWfssExposure;

        public MiriWfssExposureSequenceSelector() {
            // The initial image gets the template's shared dither. The final image and the WFSS
            // exposure each get a fresh dither bound to this selector.
            fInitialDirectExposure = new MiriWfssInitialDirectExposureSpecification(MiriWfssTemplate.this, fInitialDiDither);
            fFinalDirectExposure = new MiriWfssDirectImageExposureSpecification(MiriWfssTemplate.this, new MiriWfssFinalDirectImageDither(this));
            fWfssExposure = new MiriWfssExposureSpecification(MiriWfssTemplate.this, new MiriWfssExpDither(this));

            // Added in observing order: initial image, WFSS exposure, final image. getExposures
            // keeps the same order.
            add(fInitialDirectExposure, true);
            add(fWfssExposure, true);
            add(fFinalDirectExposure, true);
            fInitialDirectExposure.setEmbedded(true);
            fWfssExposure.setEmbedded(true);
            fFinalDirectExposure.setEmbedded(true);

            // Exposes the WFSS exposure's disperser, filter, readout, groups, integrations and ETC
            // id as this selector's own properties. Casts are needed for the three number fields.
            setProperties(
                    fWfssExposure.fWfssDisperser,
                    fWfssExposure.filter,
                    fWfssExposure.readoutPatternField,
                    (TinaField) fWfssExposure.numberOfGroupsField,
                    (TinaField) fWfssExposure.numberOfIntegrationsField,
                    (TinaField) fWfssExposure.etcId);

            Cosi.completeInitialization(this, MiriWfssExposureSequenceSelector.class);
        }

        /**
         * The filter reported here is the WFSS exposure's, not the direct image's.
         */
        public String getFilterAsString() {
            return fWfssExposure.getPrimaryFilterAsString();
        }

        public MiriWfssExposureSpecification getWfssExposure() {
            return fWfssExposure;
        }

        /**
         * Despite the name's generality, this always returns the initial direct exposure; the
         * final one is reached through getFinalDirectExposure.
         */
        public MiriWfssDirectImageExposureSpecification getFirstDirectImage() {
            return fInitialDirectExposure;
        }

        public void setWfssDisperserFromString(String iDisperser) {
            fWfssExposure.setWfssDisperserFromString(iDisperser);
        }

        public void setWfssReadoutPatternFromString(String iReadoutPattern) {
            fWfssExposure.setReadoutPatternFromString(iReadoutPattern);
        }

        public void setWfssNumberOfGroupsFromString(String iNumGroups) {
            fWfssExposure.setNumberOfGroupsFromString(iNumGroups);
        }

        public void setWfssNumberOfIntegrationsFromString(String iNumInts) {
            fWfssExposure.setNumberOfIntegrationsFromString(iNumInts);
        }

        public void setWfssEtcIdFromString(String iEtcId) {
            fWfssExposure.setEtcId(iEtcId);
        }


        /**
         * The Di setters write only to the initial direct image. The CoSI constraints below carry
         * most of these values on to the final image.
         */
        public void setDiFilterFromString(String iFilter) {
            fInitialDirectExposure.setFilterFromString(iFilter);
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

        boolean contains(MiriExposureSpecification<?> iExp) {
            // Identity comparison, so an equal but distinct exposure object does not match.
            return (fWfssExposure == iExp) || (fInitialDirectExposure == iExp) || (fFinalDirectExposure == iExp);
        }

        //TODO: Need to handle case when no exposures are left (regardless of not showing in trip viewer)
        public List<MiriExposureSpecification<?>> getExposures() {
            // Inactive exposures are dropped, so the list can hold zero to three entries.
            return Stream.of(fInitialDirectExposure, fWfssExposure, fFinalDirectExposure)
                    .filter(AbstractTinaDocumentElement::isActive)
                    .collect(Collectors.toList());
        }

        MiriWfssDirectImageExposureSpecification getFinalDirectExposure() {
            return fFinalDirectExposure;
        }

        public void setDiShouldDither(Boolean shouldDither) {
            // A null argument is treated as false.
            fInitialDirectExposure.setShouldDither(shouldDither != null && shouldDither);
        }

        @Override
        public Element getDomElement() {
            return null;
        }

        @Override
        public String getTypeName() {
            return "Miri WFSS Exposure Sequence";
        }

        @Override
        public MiriWfssExposureSequenceSelector clone() {
            // A fresh selector first builds its own exposures and dithers; copyObject then copies
            // this selector's state into it. The clone stays bound to the same template.
            MiriWfssExposureSequenceSelector lClone = new MiriWfssExposureSequenceSelector();
            JwstProposalFile.copyObject(this, lClone);
            return lClone;
        }

        @Override
        public String toString() {
            return getTypeName();
        }

        @CosiConstraint
        private void updateDirectImageFilter() {
            // The final direct image always takes its filter from the initial one.
            MiriInstrument.MiriFilter lFilter = fInitialDirectExposure.getPrimaryFilter();
            fFinalDirectExposure.setPrimaryFilter(lFilter);
        }

        @CosiConstraint
        private void updateReadoutPattern() {
            // The readout pattern flows from the WFSS exposure to both direct images, not from the
            // initial image.
            MiriInstrument.MiriReadoutPattern lPat = fWfssExposure.getReadoutPattern();
            fInitialDirectExposure.setReadoutPattern(lPat);
            fFinalDirectExposure.setReadoutPattern(lPat);
        }

        @CosiConstraint
        private void updateDirectNumGroups() {
            // Uses the initial image's data-volume group count as the final image's group count.
            Integer lNumGroups = fInitialDirectExposure.getDataVolumeNumberOfGroups();
            fFinalDirectExposure.setNumberOfGroups(lNumGroups);
        }

        @CosiConstraint
        private void updateDirectNumInts() {
            Integer lNumInts = fInitialDirectExposure.getNumberOfIntegrations();
            fFinalDirectExposure.setNumberOfIntegrations(lNumInts);
        }

        @CosiConstraint
        private void updateDirectEtcId() {
            String lEtcId = fInitialDirectExposure.getEtcId();
            fFinalDirectExposure.setEtcId(lEtcId);
        }

        @CosiConstraint
        private void updateShouldDither() {
            boolean lShouldDither = fInitialDirectExposure.shouldDither();
            fFinalDirectExposure.setShouldDither(lShouldDither);
        }

        public void updateDitherIds() {
            // A null filter leaves both dither ids unchanged. The casts rely on the dither types
            // created in this selector's constructor.
            MiriInstrument.MiriFilter lFilter = getFirstDirectImage().getPrimaryFilter();
            if (lFilter != null) {
                ((MiriWfssTemplateDither) fWfssExposure.getDither()).computeDitherId(lFilter);
                ((MiriWfssTemplateDither) fFinalDirectExposure.getDither()).computeDitherId(lFilter);
            }
        }

        public void setWfssDitherParams() {
            // Each template dither setting is copied only when it is non-null, so a null setting
            // leaves the WFSS dither's previous value in place.
            MiriWfssTemplateDither lWfssDither = (MiriWfssTemplateDither) fWfssExposure.getDither();
            if (MiriWfssTemplate.this.getDither().getDitherType() != null) {
                lWfssDither.setDitherType(MiriWfssTemplate.this.getDither().getDitherType());
            }
            if (MiriWfssTemplate.this.getDither().getStartingPoint() != null) {
                lWfssDither.setStartingPoint(MiriWfssTemplate.this.getDither().getStartingPoint());
            }
            if (MiriWfssTemplate.this.getDither().getNumberOfPoints() != null) {
                lWfssDither.setNumberOfPoints(MiriWfssTemplate.this.getDither().getNumberOfPoints());
            }
            if (MiriWfssTemplate.this.getDither().getStartingSet() != null) {
                lWfssDither.setStartingSet(MiriWfssTemplate.this.getDither().getStartingSet());
            }
            if (MiriWfssTemplate.this.getDither().getNumberOfSets() != null) {
                lWfssDither.setNumberOfSets(MiriWfssTemplate.this.getDither().getNumberOfSets());
            }
            if (MiriWfssTemplate.this.getDither().getDirection() != null) {
                lWfssDither.setDirection(MiriWfssTemplate.this.getDither().getDirection());
            }
            if (MiriWfssTemplate.this.getDither().getOptimizedFor() != null) {
                lWfssDither.setOptimizedFor(MiriWfssTemplate.this.getDither().getOptimizedFor());
            }
            if (MiriWfssTemplate.this.getDither().getPatternSize() != null) {
                lWfssDither.setPatternSize(MiriWfssTemplate.this.getDither().getPatternSize());
            }
        }
    }

    /**
     * Same as a direct image exposure but adds the group-count constraints, which the final direct
     * image does not get.
     */
    public static class MiriWfssInitialDirectExposureSpecification extends MiriWfssDirectImageExposureSpecification {

        MiriWfssInitialDirectExposureSpecification(MiriWfssTemplate iTemplate, MiriDitherSpecification iDither) {
            super(iTemplate, iDither);
            addNGroupsConstraints();
            Cosi.completeInitialization(this, MiriWfssInitialDirectExposureSpecification.class);
        }

    }


    /**
     * Base for the per-sequence dithers. The dither id is the base id plus the filter's index in
     * LEGAL_DI_FILTERS. With base 11 and index 2 the id is 13. A filter not in that list gives
     * index -1, hence 10 or 20.
     */
    private abstract class MiriWfssTemplateDither extends MiriWfssDither {

        final MiriWfssExposureSequenceSelector fSelector;

        /**
         * Starts at 1. Only the final direct image dither updates it, each time its offsets are
         * computed.
         */
        final CosiInt fNumDithers = new CosiInt(1);

        final int fBaseDitherId;

        MiriWfssTemplateDither(MiriWfssExposureSequenceSelector iSelector, int lBaseDitherId) {
            fSelector = iSelector;
            fBaseDitherId = lBaseDitherId;
            Cosi.completeInitialization(this, MiriWfssTemplateDither.class);
        }

        @Override
        public int getNumPrimaryDithers() {
            return fNumDithers.get();
        }

        @Override
        public String getPatternSizeAsString() {
            // Always shows the template dither's pattern size, whatever this dither holds.
            return MiriWfssTemplate.this.getDither().getPatternSizeAsString();
        }

        abstract void computeDitherId(MiriInstrument.MiriFilter iFilter);
    }

    private class MiriWfssExpDither extends MiriWfssTemplateDither {

        MiriWfssExpDither(MiriWfssExposureSequenceSelector iSelector) {
            // The WFSS exposure's dither ids start at 11.
            super(iSelector, 11);
            Cosi.completeInitialization(this, MiriWfssExpDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            // Checked only when assertions are enabled.
            assert iExp instanceof MiriWfssExposureSpecification;
            return MiriWfssTemplate.this.getDither().getOffsets(iExp); // will call into the dither from the Template Tab
        }

        @Override
        public int getNumPrimaryDithers() {
            // The count comes from the template dither, not from fNumDithers.
            return MiriWfssTemplate.this.getDither().getNumPrimaryDithers();
        }

        @Override
        public void computeDitherId(MiriInstrument.MiriFilter iFilter) {
            setDitherId(fBaseDitherId + MiriWfssDirectImageExposureSpecification.LEGAL_DI_FILTERS.indexOf(iFilter));
        }
    }


    private class MiriWfssFinalDirectImageDither extends MiriWfssTemplateDither {

        MiriWfssFinalDirectImageDither(MiriWfssExposureSequenceSelector iSelector) {
            // The final direct image's dither ids start at 21.
            super(iSelector, 21);
            Cosi.completeInitialization(this, MiriWfssFinalDirectImageDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            // A null WFSS exposure yields an empty list instead of a single zero offset.
            MiriWfssExposureSpecification lWfssExposure = fSelector.getWfssExposure();
            if (lWfssExposure == null) {
                return ImmutableList.of();
            }
            //First get a list of direct exposures and their offsets
            List<Point2D.Double> lDirectImageOffsets = getDirectImageDitherOffsets(fSelector.getFinalDirectExposure());
            //Now get a list of wfss exposures and offsets
            List<Point2D.Double> lWfssExpDitherOffsets = getWfssExposureOffsets(fSelector.getWfssExposure());
            if (lWfssExpDitherOffsets.isEmpty()) {
                return ImmutableList.of(new Point2D.Double(0.0, 0.0));
            }
            // The final image is paired with the last WFSS offset. For example, with offsets
            // (1,2),(3,4),(5,6) only (5,6) is used.
            List<Point2D.Double> lLastWfssOffset = ImmutableList.of(lWfssExpDitherOffsets.getLast());
            //return an offsets list to be assigned to the exposures and combined direct offset value
            List<Point2D.Double> lOffsets = getOffsets(lDirectImageOffsets, lLastWfssOffset);
            // Stores the result size for getNumPrimaryDithers and getTotalDithers. Until this
            // method has run once, both report 1.
            fNumDithers.set(lOffsets.size());
            return lOffsets;
        }

        @Override
        public Integer getTotalDithers() {
            return fNumDithers.get();
        }

        @Override
        public void computeDitherId(MiriInstrument.MiriFilter iFilter) {
            setDitherId(fBaseDitherId + MiriWfssDirectImageExposureSpecification.LEGAL_DI_FILTERS.indexOf(iFilter));
        }

        @Override
        public MiriImagingDither.MiriImagingDitherType getDitherType() {
            // The type is fixed for the final image and ignores the dither type copied from the
            // template.
            return MiriImagingDither.MiriImagingDitherType.WFSS_3_POINT_IMAGE;
        }

        @Override
        public String getDitherTypeAsString() {
            return getDitherType().toString();
        }
    }
}
