/*
 * Presents three child exposure specifications (imager, MRS short, MRS long) as one parent
 * exposure. Shared read-only values such as readout pattern, groups, integrations, durations and
 * frame time come from fLongestExposure. The updateLongestExposure constraint picks that child
 * from the active ones. Per-detector getters and setters go straight to the named child, while the
 * parent-level readout, group, integration and ETC ID setters throw. The CoSI constraint methods
 * keep the children in step with the template's detector: which children are active, which fields
 * are editable, and how exposure counts and the MRS readout pattern are copied between them.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriTestPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIRI_MRS_IMAGER_LONGEST_ERROR;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;
import static edu.belsavel.utilities.diagnostics.Diagnostic.ERROR;
import static edu.belsavel.utilities.diagnostics.DiagnosticManager.ensureDiagnostic;

public abstract class MiriMultiDetectorExposureSpecification<T extends MiriTemplate> extends MiriExposureSpecification<T> {

    /**
     * The three children are fixed at construction and also registered with this element through
     * add, in the order imager, MRS long, MRS short.
     */
    final MiriMultiDetectorChildExposureSpecification fImagerExposure;
    final MiriMultiDetectorChildExposureSpecification fMrsShortExposure;
    final MiriMultiDetectorChildExposureSpecification fMrsLongExposure;

    /**
     * Holds imager, long, short in that order, which is the order getActiveChildExposures returns
     * them. ImmutableList.of throws NullPointerException on a null element, so all three children
     * must be non-null.
     */
    private final List<MiriMultiDetectorChildExposureSpecification> fAllChildExposures;
    /**
     * Assigned only by updateLongestExposure and stays null until a detector is set and at least
     * one child is active. Several getters below read it without a null check, so they need that
     * constraint to have run first.
     */
    MiriMultiDetectorChildExposureSpecification fLongestExposure;

    public MiriMultiDetectorExposureSpecification(T iTemplate,
                                           MiriMultiDetectorChildExposureSpecification iImagerExposure,
                                           MiriMultiDetectorChildExposureSpecification iMrsShortExposure,
                                           MiriMultiDetectorChildExposureSpecification iMrsLongExposure
    ) {
        super(iTemplate);

        fImagerExposure = iImagerExposure;
        fMrsShortExposure = iMrsShortExposure;
        fMrsLongExposure = iMrsLongExposure;

        fAllChildExposures = ImmutableList.of(fImagerExposure, fMrsLongExposure, fMrsShortExposure);
        for (MiriMultiDetectorChildExposureSpecification lChildExp : fAllChildExposures) {
            add(lChildExp, false);
        }

        setProperties();

        Cosi.completeInitialization(this, MiriMultiDetectorExposureSpecification.class);
    }

    @Override
    public Integer getNumberOfExposures() {
        // Falls back to the inherited count until a longest child has been chosen.
        if (fLongestExposure == null) {
            return super.getNumberOfExposures();
        }else{
            return fLongestExposure.getNumberOfExposures();
        }
    }

    public MiriMultiDetectorChildExposureSpecification getImagerExposure(){
        return fImagerExposure;
    }

    public JwstSubarray getLongestExposureSubarray(){
        // Needs fLongestExposure to be set; it is null before updateLongestExposure has picked a
        // child.
        return fLongestExposure.getSubarray();
    }

    // Methods to access content from the Longest exposure for the view
    /* Number of Exposures */
    @Override public String getNumberOfExposuresAsString() {return fLongestExposure.getNumberOfExposuresAsString();}

    /* Readout pattern */
    @Override public MiriReadoutPattern getReadoutPattern() {return Optional.ofNullable(fLongestExposure).map(MiriExposureSpecification::getReadoutPattern).orElse(null);}
    /**
     * Unlike getReadoutPattern just above, this and the other AsString getters in this group read
     * fLongestExposure with no null guard.
     */
    @Override public String getReadoutPatternAsString() {return fLongestExposure.getReadoutPatternAsString();}

    /* Number of Groups */
    @Override public Integer getNumberOfGroups() {return Optional.ofNullable(fLongestExposure).map(MiriExposureSpecification::getNumberOfGroups).orElse(null);}
    @Override public String getNumberOfGroupsAsString() {return fLongestExposure.getNumberOfGroupsAsString();}

    /* Number of Integrations */
    @Override public Integer getNumberOfIntegrations() {return fLongestExposure.getNumberOfIntegrations();}
    @Override public String getNumberOfIntegrationsAsString() {return fLongestExposure.getNumberOfIntegrationsAsString();}

    /* ETC ID */
    @Override public String getEtcId() { throw new UnsupportedOperationException("This method has not been implemented."); }

    // Getters

    /* Primary Filter (only returned if the imager is active) */
    @Override
    public MiriFilter getPrimaryFilter() {
        // Returns null whenever the imager child is inactive, for example under detector MRS.
        // getPrimaryFilterAsString below does not apply this check.
        return fImagerExposure.isActive() ? fImagerExposure.getPrimaryFilter() : null ;
    }

    @Override
    public String getPrimaryFilterAsString() {
        return fImagerExposure.getPrimaryFilterAsString();
    }

    /* Imager-specific properties */

    public MiriReadoutPattern getReadoutPatternImager() {return fImagerExposure.getReadoutPattern();}
    public String getReadoutPatternImagerAsString() {return fImagerExposure.getReadoutPatternAsString();}
    public Integer getNumberOfGroupsImager() {return fImagerExposure.getNumberOfGroups();}
    public String getNumberOfGroupsImagerAsString() {return fImagerExposure.getNumberOfGroupsAsString();}
    public Integer getNumberOfIntegrationsImager() {return fImagerExposure.getNumberOfIntegrations();}
    public String getNumberOfIntegrationsImagerAsString() {return fImagerExposure.getNumberOfIntegrationsAsString();}
    /**
     * Reads the child's ETC ID, whereas the parent's own getEtcId throws.
     */
    public String getEtcIdImagerAsString() {return fImagerExposure.getEtcId();}

    /* MRS short-specific properties */
    public MiriSubarray getSubarrayShort(){ return fMrsShortExposure.getSubarray(); }
    public String getSubarrayShortAsString(){ return fMrsShortExposure.getSubarrayAsString(); }
    public MiriReadoutPattern getReadoutPatternShort() {return fMrsShortExposure.getReadoutPattern();}
    public String getReadoutPatternShortAsString() {return fMrsShortExposure.getReadoutPatternAsString();}
    public Integer getNumberOfGroupsShort() {return fMrsShortExposure.getNumberOfGroups();}
    public String getNumberOfGroupsShortAsString() {return fMrsShortExposure.getNumberOfGroupsAsString();}
    public Integer getNumberOfIntegrationsShort() {return fMrsShortExposure.getNumberOfIntegrations();}
    public String getNumberOfIntegrationsShortAsString() {return fMrsShortExposure.getNumberOfIntegrationsAsString();}
    public String getEtcIdShortAsString() {return fMrsShortExposure.getEtcId();}

    /* MRS long-specific properties */
    public MiriSubarray getSubarrayLong(){ return fMrsLongExposure.getSubarray(); }
    public String getSubarrayLongAsString(){ return fMrsLongExposure.getSubarrayAsString(); }
    public MiriReadoutPattern getReadoutPatternLong() {return fMrsLongExposure.getReadoutPattern();}
    public String getReadoutPatternLongAsString() {return fMrsLongExposure.getReadoutPatternAsString();}
    public Integer getNumberOfGroupsLong() {return fMrsLongExposure.getNumberOfGroups();}
    public String getNumberOfGroupsLongAsString() {return fMrsLongExposure.getNumberOfGroupsAsString();}
    public Integer getNumberOfIntegrationsLong() {return fMrsLongExposure.getNumberOfIntegrations();}
    public String getNumberOfIntegrationsLongAsString() {return fMrsLongExposure.getNumberOfIntegrationsAsString();}
    public String getEtcIdLongAsString() {return fMrsLongExposure.getEtcId();}

    // Setters

    /* Number of Exposures (sets the driving child exposure; the others are synchronized from it) */
    @Override
    public void setNumberOfExposures(Integer iNumExps){
        // A null detector leaves every child untouched. IMAGER and ALL write the imager child,
        // because under ALL synchNumExposures copies the imager count into both MRS children. MRS
        // writes the long child, which synchNumExposures copies into the short child.
        if(null != fTemplate.getDetector()){
            switch (fTemplate.getDetector()) {
                case IMAGER:
                case ALL:
                    fImagerExposure.setNumberOfExposures(iNumExps);
                    break;
                case MRS:
                    fMrsLongExposure.setNumberOfExposures(iNumExps);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setNumberOfExposuresFromString(String iNumExps){
        // Routes the string form to the same child as setNumberOfExposures does.
        if(null != fTemplate.getDetector()) {
            switch (fTemplate.getDetector()) {
                case IMAGER:
                case ALL:
                    fImagerExposure.setNumberOfExposuresFromString(iNumExps);
                    break;
                case MRS:
                    fMrsLongExposure.setNumberOfExposuresFromString(iNumExps);
                    break;
                default:
                    break;
            }
        }
    }

    /* Readout Pattern (not settable on the parent) */
    @Override
    public void setReadoutPattern(MiriReadoutPattern iPattern) { throw new UnsupportedOperationException("This method has not been implemented."); }
    @Override
    public void setReadoutPatternFromString(String iPattern) { throw new UnsupportedOperationException("This method has not been implemented."); }

    /* Number of Groups (not settable on the parent) */
    @Override
    public void setNumberOfGroups(Integer iNumGroups) { throw new UnsupportedOperationException("This method has not been implemented."); }
    @Override
    public void setNumberOfGroupsFromString(String iNumGroups) { throw new UnsupportedOperationException("This method has not been implemented."); }

    /* Number of Integrations (not settable on the parent) */
    @Override
    public void setNumberOfIntegrations(Integer iNumInts) { throw new UnsupportedOperationException("This method has not been implemented."); }
    @Override
    public void setNumberOfIntegrationsFromString(String iNumInts) { throw new UnsupportedOperationException("This method has not been implemented."); }

    /* ETC ID (not settable on the parent) */
    @Override
    public void setEtcId(String iEtcId) { throw new UnsupportedOperationException("This method has not been implemented."); }

    /* Imager-specific setters */
    public void setReadoutPatternImager(MiriReadoutPattern iPattern) {fImagerExposure.setReadoutPattern(iPattern);}
    public void setReadoutPatternImagerFromString(String iPattern) {fImagerExposure.setReadoutPatternFromString(iPattern);}
    public void setNumberOfGroupsImager(Integer iNumGroups) {fImagerExposure.setNumberOfGroups(iNumGroups);}
    public void setNumberOfGroupsImagerFromString(String iNumGroups) {fImagerExposure.setNumberOfGroupsFromString(iNumGroups);}
    public void setNumberOfIntegrationsImager(Integer iNumInts) {fImagerExposure.setNumberOfIntegrations(iNumInts);}
    public void setNumberOfIntegrationsImagerFromString(String iNumInts) {fImagerExposure.setNumberOfIntegrationsFromString(iNumInts);}
    public void setEtcIdImagerFromString(String iEtcId) {fImagerExposure.setEtcId(iEtcId);}

    /* MRS short-specific setters */
    public void setSubarrayShortFromString(String iSubarray) {fMrsShortExposure.setSubarrayFromString(iSubarray);}
    public void setReadoutPatternShortFromString(String iPattern) {fMrsShortExposure.setReadoutPatternFromString(iPattern);}
    public void setNumberOfGroupsShort(Integer iNumGroups) {fMrsShortExposure.setNumberOfGroups(iNumGroups);}
    public void setNumberOfGroupsShortFromString(String iNumGroups) {fMrsShortExposure.setNumberOfGroupsFromString(iNumGroups);}
    public void setNumberOfIntegrationsShort(Integer iNumInts) {fMrsShortExposure.setNumberOfIntegrations(iNumInts);}
    public void setNumberOfIntegrationsShortFromString(String iNumInts) {fMrsShortExposure.setNumberOfIntegrationsFromString(iNumInts);}
    public void setEtcIdShortFromString(String iEtcId) {fMrsShortExposure.setEtcId(iEtcId);}

    /* MRS long-specific setters */
    public void setSubarrayLongFromString(String iSubarray) {fMrsLongExposure.setSubarrayFromString(iSubarray);}
    public void setReadoutPatternLongFromString(String iPattern) {fMrsLongExposure.setReadoutPatternFromString(iPattern);}
    public void setNumberOfGroupsLong(Integer iNumGroups) {fMrsLongExposure.setNumberOfGroups(iNumGroups);}
    public void setNumberOfGroupsLongFromString(String iNumGroups) {fMrsLongExposure.setNumberOfGroupsFromString(iNumGroups);}
    public void setNumberOfIntegrationsLong(Integer iNumInts) {fMrsLongExposure.setNumberOfIntegrations(iNumInts);}
    public void setNumberOfIntegrationsLongFromString(String iNumInts) {fMrsLongExposure.setNumberOfIntegrationsFromString(iNumInts);}
    public void setEtcIdLongFromString(String iEtcId) {fMrsLongExposure.setEtcId(iEtcId);}

    /* No wavelength setter or default value for ChildExposures */
    public abstract MiriWavelength getWavelength1_4();

    @Override
    public abstract MiriWavelength getWavelength2_3();

    @Override
    public double getFrameReadTime() {
        // Gives 0.0 while no longest child has been chosen.
        return Optional.ofNullable(fLongestExposure).map(JwstExposureSpecification::getFrameReadTime).orElse(0.0);
    }

    @Override
    public Double getCalculatedPhotonCollectDuration() {
        // Without a template this returns 0.0 before any child is touched.
        if (getTemplate() == null) {
            return 0.0;
        }
        // The three child results are discarded, and only the longest child's value is returned.
        // That return needs fLongestExposure to be non-null.
        fImagerExposure.getCalculatedPhotonCollectDuration();
        fMrsShortExposure.getCalculatedPhotonCollectDuration();
        fMrsLongExposure.getCalculatedPhotonCollectDuration();

        return fLongestExposure.getCalculatedPhotonCollectDuration();
    }

    @Override
    public int getReadoutResetsTime(){
        return fLongestExposure.getReadoutResetsTime();
    }

    @Override
    public Integer getExposureDurationAsInteger(boolean iIsExposureSequenceStart){
        // Swaps the setup time: the longest child's duration, minus that child's own setup time,
        // plus this parent's setup time. Example: a child duration of 500 with child setup 20 and
        // parent setup 35 gives 515.
        return fLongestExposure.getExposureDurationAsInteger(iIsExposureSequenceStart) - fLongestExposure.getExposureSetupTime(iIsExposureSequenceStart) + this.getExposureSetupTime(iIsExposureSequenceStart);
    }

    /**
     * Exposing duration, taken from the longest active exposure.
     */
    @Override
    public Integer getExposingDurationAsInteger() {
        // Like getReadoutResetsTime above, this needs fLongestExposure to be set.
        return fLongestExposure.getExposingDurationAsInteger();
    }

    /**
     * Data acquisition configuration is computed as a combination of all active exposures (imager, mrs long, mrs short) and overhead.
     * If there are time differences between groups, integrations Short vs Long they bubble up here
     * @return int of time in [s]
     */
    @Override
    protected int getDataAcqConfigTime() {
        // Each configuration counted adds round(frames / 3200) plus one overhead. Example under
        // ALL: imager 4800 frames gives Math.round(1.5) = 2 plus overhead, and long 1000 frames
        // gives round(0.3125) = 0 plus overhead. The short child then adds its own term, so ALL
        // always counts three overheads.
        final MiriDetector lDetector = getTemplate().getDetector();
        int lConfigTime = 0;
        if (lDetector == IMAGER || lDetector == MiriDetector.ALL) {
            lConfigTime += (int)Math.round(fImagerExposure.getNumberOfFrames() / 3200.0) + getDataAcqConfigOverheadTime();
        }
        if (lDetector == MRS || lDetector == MiriDetector.ALL) {
            lConfigTime += (int)Math.round(fMrsLongExposure.getNumberOfFrames() / 3200.0) + getDataAcqConfigOverheadTime();
        }
        // Have to include short exposure in determining data acq time if the long and short numbers of groups or integrations don't match
        if (lDetector == MiriDetector.ALL || (lDetector == MRS && (!Objects.equals(getNumberOfGroupsLong(), getNumberOfGroupsShort()) || !Objects.equals(getNumberOfIntegrationsLong(), getNumberOfIntegrationsShort())))) {
            // Under MRS with equal long and short groups and integrations, the short child adds
            // nothing. This condition must match the one in getDataAcqNumberOfConfigs so that the
            // time and the config count agree.
            lConfigTime += (int)Math.round(fMrsShortExposure.getNumberOfFrames() / 3200.0) + getDataAcqConfigOverheadTime();
        }
        return lConfigTime;
    }

    /**
     * Get the number of data acquisition configurations. (Multi Detectors will use expansion factor of 1 or 3, MRS can also
     * be 2 depending on if the number of groups/integration don't match
     * @return int of the number of configurations
     */
    @Override
    protected int getDataAcqNumberOfConfigs() {
        // Objects.equals treats two null values as equal. Example: MRS with groups 5 and 5 but
        // integrations 2 and 3 gives 2. IMAGER, MRS with matching values, or a null detector gives
        // 1.
        if(getTemplate().getDetector() == MRS && (!Objects.equals(getNumberOfGroupsLong(), getNumberOfGroupsShort()) || !Objects.equals(getNumberOfIntegrationsLong(), getNumberOfIntegrationsShort()))) {
            return 2;
        }else if (getTemplate().getDetector() == MiriDetector.ALL) {
            return 3;
        }else {
            return 1;
        }
    }

    @Override
    public int getFirstExposureSetupTime() {
        int lExpSetupTime = super.getFirstExposureSetupTime();
        // The SPACEWIRE_CONFIG_TIME is added only when all three detectors are used.
        if (getTemplate().getDetector() == MiriDetector.ALL) {
            lExpSetupTime += SPACEWIRE_CONFIG_TIME;
        }
        return lExpSetupTime;
    }

    @Override
    public long getPointingDataVolume() {
        // Sums only the active children; the result is 0 when none is active.
        return getActiveChildExposures().stream()
                .mapToLong(JwstExposureSpecification::getPointingDataVolume)
                .sum();
    }

    // Helper methods
    public List<MiriExposureSpecification> getActiveChildExposures() {
        // Builds a new list on each call, keeping the imager, long, short order of
        // fAllChildExposures.
        return fAllChildExposures.stream()
                .filter(TinaDocumentElement::isActive)
                .collect(Collectors.toList());
    }

/******************************* Set synchronization to the template and between the mrs long vs the mrs short */

    @CosiConstraint
    protected void synchMrsReadoutPattern() {
        // When the template is an MRS template or the detector is MRS, the short child's readout
        // pattern is replaced by the long one's each time this runs. A value set through
        // setReadoutPatternShortFromString therefore gives way to the long pattern.
        if ((getTemplate() != null ) && ((getTemplate() instanceof MiriMrsTemplate) || (getTemplate().getDetector() != null && getTemplate().getDetector().equals(MRS)))) {
            fMrsShortExposure.setReadoutPattern(getReadoutPatternLong());
        }
    }

     @CosiConstraint
      protected void updateLongestExposure() {
         // With no template or no detector, or with no active child, fLongestExposure keeps its
         // previous value.
         MiriDetector lDetector = null;
         if (getTemplate() != null) {
             lDetector = getTemplate().getDetector();
        }
         final List<MiriExposureSpecification> lActiveChildExps = getActiveChildExposures();
         // The diagnostic call below raises the error on the imager child only when the detector
         // is ALL and the imager won. It reports the imager total against the larger of the two
         // MRS totals; in every other case it passes false as the condition.
         if ((lDetector != null) && (!lActiveChildExps.isEmpty())) {
             // The maximum is taken by total exposure time, and ties go to MRS long, then MRS
             // short, then imager. Example: all three at 100 picks long. Imager 120 against long
             // 100 picks the imager, which trips the diagnostic under ALL.
             fLongestExposure = (MiriMultiDetectorChildExposureSpecification) Collections.max(lActiveChildExps,
                                                Comparator.comparing(JwstExposureSpecification::getTotalExposureTime)
                                                   .thenComparing((exp -> (exp == fMrsLongExposure) ? 2
                                                       : (exp == fMrsShortExposure) ? 1
                                                           : 0)));

             // Imager exposure is not valid if it is the longest.
             ensureDiagnostic(fImagerExposure,
                             MIRI_MRS_IMAGER_LONGEST_ERROR,
                             fImagerExposure,
                             ERROR,
                             ((lDetector == MiriDetector.ALL) && (fLongestExposure == fImagerExposure)),
                             fImagerExposure.getTotalExposureTime(),
                             Math.max(fMrsLongExposure.getTotalExposureTime(),
                                      fMrsShortExposure.getTotalExposureTime()));
         }
     }

    @CosiConstraint
    protected void childExposureActivation() {
        // All children are switched off first and then re-enabled for the detector. A null or
        // unmatched detector therefore leaves none active, and updateLongestExposure then skips.
        fImagerExposure.setActive(false);
        fMrsShortExposure.setActive(false);
        fMrsLongExposure.setActive(false);
        if (fTemplate.getDetector() == IMAGER) {
            fImagerExposure.setActive(true);
        }
        if (fTemplate.getDetector() == MRS) {
            fMrsLongExposure.setActive(true);
            fMrsShortExposure.setActive(true);
            // For MRS templates the long child is cast to MiriMrsChildExposureSpecification, so
            // that is what the long child must be when the template is an MRS template.
            if (fTemplate instanceof MiriMrsTemplate) {
                ((MiriMrsChildExposureSpecification) fMrsLongExposure).ditherChooser.setEditable(true); //dither is left up to the user
            }
            // The short readout pattern is locked because synchMrsReadoutPattern copies it from
            // the long child under MRS.
            fMrsShortExposure.readoutPatternField.setEditable(false);
        }
        else if (fTemplate.getDetector() == MiriDetector.ALL) {
            fImagerExposure.setActive(true);
            fMrsShortExposure.setActive(true);
            if (fTemplate instanceof MiriMrsTemplate) {
                ((MiriMrsChildExposureSpecification) fMrsLongExposure).ditherChooser.setEditable(false);
            }
            // Editable only for non-MRS templates; for MRS templates synchMrsReadoutPattern copies
            // the long child's pattern.
            fMrsShortExposure.readoutPatternField.setEditable(!(fTemplate instanceof MiriMrsTemplate));
            fMrsLongExposure.setActive(true);
        }
    }

    @CosiConstraint
       protected void synchNumExposures() {
        final MiriDetector lDetector = fTemplate.getDetector();
        // A dark template with any test pattern other than NONE forces all three children to one
        // exposure and locks them, whatever the detector.
        if ((getTemplate() instanceof MiriDarkTemplate) && (((MiriDarkTemplate) getTemplate()).getTestPattern() != MiriTestPattern.NONE)) {
            fImagerExposure.setNumberOfExposures(1);
            fMrsShortExposure.setNumberOfExposures(1);
            fMrsLongExposure.setNumberOfExposures(1);
            fImagerExposure.numExps.setEditable(false);
            fMrsShortExposure.numExps.setEditable(false);
            fMrsLongExposure.numExps.setEditable(false);
        }
        else if (lDetector == IMAGER) {
            // Only re-enables editing of the imager count; the MRS children are left as they are.
            fImagerExposure.numExps.setEditable(true);
        }
        else if (lDetector == MRS) {
            // The long child drives the count and the short child copies it, matching
            // setNumberOfExposures under MRS.
            fMrsShortExposure.setNumberOfExposures(fMrsLongExposure.getNumberOfExposures());
            fMrsShortExposure.numExps.setEditable(false);
            fMrsLongExposure.numExps.setEditable(true);
        }
        else if (lDetector == MiriDetector.ALL) {
            // The imager child drives the count, and the value is copied into both MRS children.
            // Example: imager 4 gives short 4 and long 4.
            final Integer lNumExp = fImagerExposure.getNumberOfExposures();
            fMrsShortExposure.setNumberOfExposures(lNumExp);
            fImagerExposure.setNumberOfExposures(lNumExp);
            fMrsLongExposure.setNumberOfExposures(lNumExp);
            fImagerExposure.numExps.setEditable(true);
            fMrsShortExposure.numExps.setEditable(false);
            fMrsLongExposure.numExps.setEditable(false);
        }
    }

    // Misc Inner Classes

    enum LampPower {OFF, ON}

}
