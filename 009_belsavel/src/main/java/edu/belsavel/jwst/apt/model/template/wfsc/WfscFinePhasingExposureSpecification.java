/*
 * Defines the NIRCam exposure used by fine phasing: each instance holds one dither and fixes its
 * filters and pupils, allows only the RAPID and BRIGHT1 readout patterns, and caps groups and
 * integrations at 10. Every ordinary instance builds a paired matched exposure in its constructor.
 * The matched exposure reads every setting from its parent and rejects all setters. It either
 * keeps the parent's dither or swaps it, depending on how many exposures the template reports
 * before duplication. Because the matched class extends this one, the constructor checks the
 * runtime type so that a matched instance does not create a pair of its own. Module-dependent
 * timing and aperture values come from the owning template.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;

/**
 * An exposure specification to control how we place dithers individually for
 * the NIRCam Fine Phasing template.
 */
public abstract class WfscFinePhasingExposureSpecification extends NirCamExposureSpecification {

    // Instance variables
    // ------------------
    private final WfscFinePhasingTemplate fTemplate;
    /**
     * Null on a matched exposure, whose constructor passes null; its getDither derives the dither
     * from the parent instead.
     */
    private final WfscPhasingDither fDither;
    /**
     * Null when this instance is itself a matched exposure; otherwise it is the pair created at
     * the end of the constructor.
     */
    private final WfscFinePhasingMatchedExposureSpecification fMatchedExposureSpec;

    /**
     * Makes a new exposure specification instance which applies a specific
     * dither to the Fine Phasing target.
     * @param iTemplate
     * @param iDither
     */
    public WfscFinePhasingExposureSpecification(
            WfscFinePhasingTemplate iTemplate,
            NirCamInstrument.NirCamFilter iShortFilter,
            NirCamInstrument.NirCamPupil iShortPupil,
            WfscPhasingDither iDither) {
        // Rejects a null template before any field is touched, because timing, aperture and
        // pairing all go through it.
        if (iTemplate == null) throw new NullPointerException();

        // Fields
        fTemplate = iTemplate;
        fDither = iDither;

        // Restrict legal short filters
        shortFilter.setLegalValues(ImmutableList.of(
                NirCamInstrument.NirCamFilter.F187N,
                NirCamInstrument.NirCamFilter.F212N,
                NirCamInstrument.NirCamFilter.WLP4
        ));
        // The given value is then locked as read-only and optional; a matched exposure passes
        // null, and its getters read the parent's value instead.
        shortFilter.setValue(iShortFilter);
        shortFilter.setEditable(false);
        shortFilter.setRequired(false);

        // Restrict legal short pupil values
        shortPupil.setLegalValues(ImmutableList.of(
                NirCamInstrument.NirCamPupil.CLEAR,
                NirCamInstrument.NirCamPupil.WLP8,
                NirCamInstrument.NirCamPupil.WLM8
        ));
        shortPupil.setValue(iShortPupil);
        shortPupil.setEditable(false);
        shortPupil.setRequired(false);

        // Restrict legal long filter to 356w
        longFilter.setLegalValues(ImmutableList.of(
                NirCamInstrument.NirCamFilter.F356W
        ));
        longFilter.setEditable(false);
        longFilter.setRequired(false);
        // The long channel has a single legal choice, so the value is fixed here and not left to
        // the user.
        longFilter.setValue(NirCamInstrument.NirCamFilter.F356W);

        // Force long pupil to be CLEAR
        longPupil.setLegalValues(ImmutableList.of(
                NirCamInstrument.NirCamPupil.CLEAR
        ));
        longPupil.setEditable(false);
        longPupil.setRequired(false);
        longPupil.setValue(NirCamInstrument.NirCamPupil.CLEAR);

        // Restrict readout patterns to RAPID and BRIGHT1, and limit groups
        // and integrations to 10
        readoutPatternField.setLegalValues(ImmutableList.of(
                NirCamInstrument.NirCamReadoutPattern.Full4.RAPID,
                NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1
        ));
        // Caps both counts at 10 through the field limits.
        numberOfGroupsField.setMax(10);
        numberOfIntegrationsField.setMax(10);

        // Set the field properties
        setProperties(
                shortPupil, shortFilter,
                longPupil, longFilter,
                readoutPatternField, numberOfGroupsField,
                numberOfIntegrationsField, totalIntegrationsField,
                totalExposureTimeField, etcId
        );

        // If this is the "real" exposure, then make a matched exposure.
        fMatchedExposureSpec = (this instanceof WfscFinePhasingMatchedExposureSpecification) ? null : new WfscFinePhasingMatchedExposureSpecification(iTemplate) {
            // This anonymous subclass is the matched copy. It counts toward timing only when the
            // template expects at least one WFSC command; with 0 commands countTiming returns
            // false.
            @Override
            public boolean countTiming() {
                return getTemplate() != null && getTemplate().getExpectedWfscCommands() > 0;
            }
        };

        // For a matched instance this call runs during its super(...) call with this base class.
        // The matched constructor then runs it again with its own class.
        Cosi.completeInitialization(this, WfscFinePhasingExposureSpecification.class);
    }

    // Exposure Specification Methods
    // ------------------------------

    @Override
    public WfscFinePhasingTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public WfscPhasingDither getDither() {
        return fDither;
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }

    @Override
    public DmsNote getDmsNote() {
        return DmsNote.WFSC_FINE_PHASING;
    }

    /**
     * Returns the matched exposure paired with this exposure.
     * @return the WfscFinePhasingMatchedExposureSpecification for this object,
     *         or null if this object is itself a matched exposure
     */
    protected WfscFinePhasingMatchedExposureSpecification getMatchedExposureSpecification() {
        return fMatchedExposureSpec;
    }


    @Override
    public int getExposureCleanupTime() {
        // A fixed sum: one post-exposure correction, two event messages and one data-acquisition
        // completion.
        return POST_EXPOSURE_CORRECTION_TIME
                + (2 * EVENT_MESSAGE_TIME)
                + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
    }
    
    @Override
    public int getInitialMechMoveTime() {
        return getInitialMechMoveTime(getTemplate().getModule());
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        NirCamInstrument.NirCamModule lModule = getTemplate().getModule();
        // The previous exposure must be a NirCamExposureSpecification, or the cast throws
        // ClassCastException.
        NirCamExposureSpecification lPrevExp = (NirCamExposureSpecification)iPrevExp;
        return getMechMoveTime(lModule, lPrevExp);
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        NirCamInstrument.NirCamModule lModule = getTemplate().getModule();
        // The default aperture comes from the FINE_PHASE exposure type for the template's current
        // module.
        return WfscFinePhasingTemplate.ExposureType.FINE_PHASE.getAperture(lModule);
    }


    // Constraints
    // -----------
    @Override
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
        // No constraints; we've set this from the constructor.
    }

    /**
     * A matched exposure that mirrors the settings of the exposure it pairs
     * to. Its fields cannot be set; all values are read from the paired
     * exposure, and its dither is swapped when an odd number of exposures
     * precede the duplication.
     */
    class WfscFinePhasingMatchedExposureSpecification extends WfscFinePhasingExposureSpecification {
        /**
         * Example: if the template reports 3 exposures before duplication, 3 % 2 == 1 and the
         * swapped dither is returned; with 4 exposures, the parent's dither is returned unchanged.
         */
        @Override
        public WfscPhasingDither getDither() {
            // With an odd number of exposures before the duplication, swap
            // the parent's dither; otherwise keep the parent's position.
            WfscPhasingDither lParentDither = delegate().getDither();
            int lNumExposuresBeforeMirrorMove = delegate().getTemplate().getFinePhasingExposuresBeforeDuplication().size();
            if (lNumExposuresBeforeMirrorMove % 2 == 1) {
                return fTemplate.swapDither(lParentDither);
            }
            return lParentDither;
        }
        
        @Override
        public boolean hasShortFilter() {
            // Every getter in this class reads the parent exposure, so the pair cannot drift apart
            // and nothing needs copying when the parent changes.
            return delegate().hasShortFilter();
        }
        
        @Override
        public NirCamInstrument.NirCamFilter getShortFilter() {
            return delegate().getShortFilter();
        }
        
        @Override
        public String getShortFilterAsString() {
            return delegate().getShortFilterAsString();
        }
        
        @Override
        public void setShortFilter(NirCamInstrument.NirCamFilter iFilter) {
            // Every setter in this class ends here and throws an unchecked
            // UnsupportedOperationException. Callers must change the parent exposure instead.
            setNotAllowed();
        }

        @Override
        public void setShortFilterFromString(String iFilter) {
            setNotAllowed();
        }
        
        @Override
        public boolean hasLongFilter() {
            return delegate().hasLongFilter();
        }
        
        @Override
        public NirCamInstrument.NirCamFilter getLongFilter() {
            return delegate().getLongFilter();
        }
        
        @Override
        public String getLongFilterAsString() {
            return delegate().getLongFilterAsString();
        }
        
        @Override
        public void setLongFilter(NirCamInstrument.NirCamFilter iFilter) {
            setNotAllowed();
        }

        @Override
        public void setLongFilterFromString(String iFilter) {
            setNotAllowed();
        }
        
        @Override
        public NirCamInstrument.NirCamPupil getShortPupil() {
            return delegate().getShortPupil();
        }
        
        @Override
        public String getShortPupilAsString() {
            return delegate().getShortPupilAsString();
        }

        @Override
        public void setShortPupil(NirCamInstrument.NirCamPupil iPupil) {
            setNotAllowed();
        }

        @Override
        public void setShortPupilFromString(String iPupil) {
            setNotAllowed();
        }

        @Override
        public NirCamInstrument.NirCamPupil getLongPupil() {
            return delegate().getLongPupil();
        }
        
        @Override
        public String getLongPupilAsString() {
            return delegate().getLongPupilAsString();
        }
        
        @Override
        public void setLongPupil(NirCamInstrument.NirCamPupil iPupil) {
            setNotAllowed();
        }

        @Override
        public void setLongPupilFromString(String iPupil) {
            setNotAllowed();
        }
        
        @Override
        public NirCamInstrument.NirCamReadoutPattern getReadoutPattern() {
            return delegate().getReadoutPattern();
        }
        
        @Override
        public String getReadoutPatternAsString() {
            return delegate().getReadoutPatternAsString();
        }

        @Override
        public void setReadoutPattern(NirCamInstrument.NirCamReadoutPattern iReadoutPattern) {
            setNotAllowed();
        }
        
        @Override
        public Integer getNumberOfExposures() {
            return delegate().getNumberOfExposures();
        }
        
        @Override
        public String getNumberOfExposuresAsString() {
            return delegate().getNumberOfExposuresAsString();
        }

        @Override
        public void setNumberOfExposures(Integer iNumExps) {
            setNotAllowed();
        }

        @Override
        public void setNumberOfExposuresFromString(String iNumExps) {
            setNotAllowed();
        }
        
        @Override
        public Integer getNumberOfGroups() {
            return delegate().getNumberOfGroups();
        }
        
        @Override
        public String getNumberOfGroupsAsString() {
            return delegate().getNumberOfGroupsAsString();
        }
        
        @Override
        public void setNumberOfGroups(Integer iNumGroups) {
            setNotAllowed();
        }

        @Override
        public void setNumberOfGroupsFromString(String iNumGroups) {
            setNotAllowed();
        }
        
        @Override
        public Integer getNumberOfIntegrations() {
            return delegate().getNumberOfIntegrations();
        }
        
        @Override
        public String getNumberOfIntegrationsAsString() {
            return delegate().getNumberOfIntegrationsAsString();
        }
        
        @Override
        public void setNumberOfIntegrations(Integer iIntegrations) {
            setNotAllowed();
        }

        @Override
        public void setNumberOfIntegrationsFromString(String iIntegrations) {
            setNotAllowed();
        }
        
        @Override
        public String getEtcId() {
            return delegate().getEtcId();
        }
        
        @Override
        public void setEtcId(String iEtcId) {
            setNotAllowed();
        }

        @Override
        public String toString() {
            return "Matched exposure for: " + delegate().toString();
        }

        private WfscFinePhasingExposureSpecification delegate() {
            // The enclosing instance is the parent exposure whose constructor created this matched
            // copy.
            return WfscFinePhasingExposureSpecification.this;
        }

        private void setNotAllowed() {
            throw new UnsupportedOperationException("Fields should not be set on the duplicate exposure (WfscFinePhasingMatchedExposureSpecification)");
        }

        public WfscFinePhasingMatchedExposureSpecification(WfscFinePhasingTemplate iTemplate) {
            // Passes nulls for the filter, pupil and dither because the getters delegate to the
            // parent. The outer constructor sees that this object is a matched instance, so no
            // further pair is created.
            super(iTemplate, null, null, null);

            // Called with no fields after super registered the parent's ten, so the matched
            // exposure exposes no properties of its own.
            setProperties();

            // Works only because the parent called setProperties before creating this object. The
            // check runs only when assertions are enabled, and it catches properties added to the
            // parent without matching delegate overrides here.
            assert Arrays.equals(delegate().getProperties(),
                    new TinaField[]{ delegate().shortPupil,
                                     delegate().shortFilter,
                                     delegate().longPupil,
                                     delegate().longFilter,
                                     delegate().readoutPatternField,
                                     delegate().numberOfGroupsField,
                                     delegate().numberOfIntegrationsField,
                                     delegate().totalIntegrationsField,
                                     delegate().totalExposureTimeField,
                                     delegate().etcId }) : "Properties changed on superclass.  Check if new delegate methods are needed on WfscFinePhasingMatchedExposureSpecification.";

            Cosi.completeInitialization(this, WfscFinePhasingMatchedExposureSpecification.class);
        }
    }
}
