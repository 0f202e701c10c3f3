/*
 * Models a line-of-sight jitter imaging exposure that belongs to a fine-phasing template. The
 * constructor narrows the inherited NIRCam fields: it caps groups and integrations, fixes the
 * readout to RAPID, allows three short filters, and clears and locks the long filter. It then
 * registers the visible properties and completes Cosi initialization. The subarray and default
 * aperture come from the owning template. Dithering is handled by an inner class that repeats one
 * table offset once per stationary dither. A constraint raises an error when the frame count is a
 * positive multiple of 65536.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NircamImagingOffsetTable;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class WfscLosJitterImagingExposure extends NirCamExposureSpecification {

    private static final Integer LOS_IMG_MAX_GRPS = 1000;
    private static final Integer LOS_IMG_MAX_INTS = 65535;

    public static final String SUBARRAY_FIELD = "Subarray";
    public static final String NEXP_FIELD = "Exposures";

    public static final ImmutableList<NirCamInstrument.NirCamFilter> LEGAL_JITTER_IMAGING_FILTERS = ImmutableList.of(NirCamInstrument.NirCamFilter.F200W,
            NirCamInstrument.NirCamFilter.F210M, NirCamInstrument.NirCamFilter.F212N);

    private final WfscFinePhasingTemplate fTemplate;

    /**
     * This initializer runs before the constructor body assigns fTemplate, so the getSubarray()
     * call here sees a null template and returns null. The supplier this::getSubarray provides the
     * real value later.
     */
    private final TinaCosiDerivedField<NirCamInstrument.NirCamSubarray> fSubarrayField = new TinaCosiDerivedField<>(this, SUBARRAY_FIELD, getSubarray(), this::getSubarray);
    private final CosiConstrainedInt fStationaryDithers = new CosiConstrainedInt(this, NEXP_FIELD, true, 1, 1024);
    /**
     * Building this reads the NIRCam WFSC phasing dither table, and it does so for every exposure
     * instance.
     */
    private final LosStationaryDither fDither = new LosStationaryDither();

    public WfscLosJitterImagingExposure(WfscFinePhasingTemplate iTemplate) {
        // A null template throws NullPointerException here, before any field is configured.
        Preconditions.checkNotNull(iTemplate);

        fTemplate = iTemplate;

        numberOfGroupsField.setMax(LOS_IMG_MAX_GRPS);
        numberOfIntegrationsField.setMax(LOS_IMG_MAX_INTS);
        // This field cannot be modified for jitter imaging exposures
        readoutPatternField.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamReadoutPattern.SubFull1.RAPID));
        // The value is set after the legal list is narrowed, so the set value is already in that
        // list.
        readoutPatternField.set(NirCamInstrument.NirCamReadoutPattern.SubFull1.RAPID);
        readoutPatternField.setEditable(false);

        shortFilter.setLegalValues(LEGAL_JITTER_IMAGING_FILTERS);
        shortFilter.setEditable(true);
        // The cast fixes the parameter type that the null is passed as.
        setLongFilter((NirCamInstrument.NirCamFilter) null);
        longFilter.setEditable(false);

        // Stationary dithers.
        fStationaryDithers.setValue(1);

        setShortPupil(NirCamInstrument.NirCamPupil.CLEAR);

        // The long filter and the inherited total dither field are left out of this list, and the
        // stationary dither count takes their place. Only the fields listed here are registered as
        // properties.
        setProperties(
                fSubarrayField,
                shortFilter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                fStationaryDithers,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        Cosi.completeInitialization(this, WfscLosJitterImagingExposure.class);
    }


    @Override
    public WfscFinePhasingTemplate getTemplate() { return fTemplate; }

    @Override
    public DitherSpecification getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // With the count at its constructor value of 1, this returns false. Two or more stationary
        // dithers return true.
        return getNumberOfStationaryDithers() > 1;
    }

    public Integer getNumberOfStationaryDithers() { return fStationaryDithers.get(); }

    public String getNumberOfStationaryDithersAsString() { return fStationaryDithers.getValueAsString(); }

    public void setNumberOfStationaryDithers(int iNumStatDith) { fStationaryDithers.setValue(iNumStatDith); }

    public void setNumberOfStationaryDithersFromString(String iNumStatDith) {
        fStationaryDithers.setValueFromString(iNumStatDith);
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        if (getTemplate() == null) { return null; }
        return getTemplate().getLosJitterImgSubarray();
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // Unlike getSubarray, this does not check for a null template.
        final NirCamInstrument.NirCamModule lModule = getTemplate().getModule();
        return WfscFinePhasingTemplate.ExposureType.JITTER_IMG.getAperture(lModule);
    }

    @Override
    public JwstExposureSpecification.DmsNote getDmsNote() { return JwstExposureSpecification.DmsNote.WFSC_LOS_JITTER; }

    @Override
    public NirCamInstrument.NirCamFilter getPrimaryFilter() { return getShortFilter(); }

    @Override
    public String toString() { return "WFSC LOS Jitter Imaging Exposure"; }

    @Override
    public int getExposureCleanupTime() {
        // This always uses the per-module completion time, whatever module the template selects.
        return POST_EXPOSURE_CORRECTION_TIME+EVENT_MESSAGE_TIME*2+DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
    }

    @Override
    protected boolean hasSingleWheelMoves() {
        return true;
    }

    @Override
    public int getInitialMechMoveTime() {
        return getInitialMechMoveTime(getTemplate().getModule());
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // The template is cast to WfscTemplate to reach getModule. A previous exposure that is not
        // a NIRCam specification throws ClassCastException on the next line.
        final NirCamInstrument.NirCamModule lModule = ((WfscTemplate) getTemplate()).getModule();
        final NirCamExposureSpecification lPrevExp = (NirCamExposureSpecification)iPrevExp;
        return getMechMoveTime(lModule, lPrevExp);
    }

    @Override
    public Integer getNumberOfScas() { return 1; }         // WFSC-LOS-JITTER-IMAGING is observed with only 1 SCA.

    /**
     * WFSC-LOS-JITTER-IMAGING uses only the RAPID readout pattern.
     * So no update can be done.
     */
    @Override
    @CosiConstraint
    @SuppressWarnings("unused")
    protected void updateLegalReadoutPatterns() {
        // do nothing
    }

    @CosiConstraint
    @SuppressWarnings("unused")
    protected void cosiTotalFramesDiagnostic() {
        final int numberOfFrames = getNumberOfFrames();
        // For example, 131072 frames gives 131072 % 65536 == 0, so the error is raised. Zero
        // frames never raises it.
        final boolean isNeeded = numberOfFrames > 0 && numberOfFrames % 65536 == 0;
        // The error is attached to the integrations field when isNeeded is true.
        DiagnosticManager.ensureDiagnostic(this.numberOfIntegrationsField, JwstDiagnosticText.LOS_JITTER_NUM_FRAMES, this, Severity.ERROR, isNeeded);
    }

    /**
     * This is a non-static inner class, so it reads the enclosing exposure's stationary dither
     * count on every call.
     */
    private class LosStationaryDither extends AbstractTinaDocumentElement implements DitherSpecification {

        private final String fName = "1LOS";
        private final Point2D.Double fLosOffset;

        LosStationaryDither() {
            // fName is already set by its initializer here. Only the first offset listed under
            // that name is kept, and an empty offset list makes get(0) throw.
            final Point2D.Double lOffset = (Point2D.Double) (new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSC_PHASING))).getOffsets(fName).get(0);
            fLosOffset = lOffset;
        }

        @Override
        public Integer getNumber() { return 3; }

        @Override
        public int getNumPrimaryDithers() {
            return WfscLosJitterImagingExposure.this.getNumberOfStationaryDithers();
        }

        @Override
        public int getNumSecondaryDithers() {
            return 1;
        }

        @Override
        public String getTypeName() { return fName; }

        public Element getDomElement() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public String toString() { return getTypeName(); }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            // For example, 4 stationary dithers give four references to the same offset point. The
            // exposure argument is not used.
            return Collections.nCopies(getNumPrimaryDithers(), fLosOffset);
        }
    }
}
