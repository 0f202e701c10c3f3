/*
 * Base for NIRCam imaging templates. It keeps a subarray selection and limits the module choice to
 * A, B or ALL. Dither settings are not stored here: each dither getter and setter forwards to the
 * NirCamDither that the subclass returns from getDither, so the subclass decides which dither
 * object is live. Visit sequencing and dithering are decided from the observation's visits and
 * from the dither's primary type and subpixel count. A diagnostic attached to the exposure
 * container flags a template that has no exposures.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class NirCamAbstractImagingTemplate extends NirCamTemplate {

    /**
     * Only these three values are offered for the inherited module field, applied through
     * setupFields.
     */
    static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = {NirCamInstrument.NirCamModule.A,
            NirCamInstrument.NirCamModule.B, NirCamInstrument.NirCamModule.ALL};

    final NirCamDither fDither;
    /**
     * Built by the field factory with this template as owner during field initialization, so it
     * already exists when the constructor body sets its help info.
     */
    final CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    NirCamAbstractImagingTemplate(String iName, NirCamDither iDither) {
        super(iName);
        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_SUBARRAY);
        // setupFields can be overridden and runs here, before fDither is assigned, so an override
        // must not rely on fDither.
        setupFields();
        fDither = iDither;

        // Only the module and subarray are this template's own properties; dither values are
        // reached through the dither object.
        setProperties(new TinaField[]{fModule, fSubarray});

        // Framework initialization is completed last, once every field and property above is in
        // place.
        Cosi.completeInitialization(this, NirCamAbstractImagingTemplate.class);
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return fSubarray.get();
    }
    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirCamInstrument.NirCamSubarray iSubarray) {
        fSubarray.setValue(iSubarray);
    }
    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    @Override
    public boolean shouldSequenceVisits() {
        // Visits are only sequenced when there are several visits and more than two distinct filters across them.

        JwstObservation lObservation = getObservation();
        // With no observation attached there are no visits to compare, so sequencing is off.
        if (lObservation != null) {
            List<JwstVisit> lVisits = lObservation.getVisits();
            // Example: two visits using {F1, F2} and {F2, F3} give three distinct filters, so the
            // result is true. Two visits using only F1 and F2 between them give two, so the result
            // is false. A single visit is always false.
            return (lVisits.size() > 1) && (lVisits.stream()
                    .flatMap(v -> v.getAllFiltersUsed().stream())
                    .distinct()
                    .collect(Collectors.toList()).size() > 2);
        }

        return false;
    }

    @Override
    public boolean hasDithering() {
        // A null type means no dithering. NONE still counts as dithering when more than one
        // subpixel position is set: NONE with 4 positions gives true, and NONE with null or 1
        // gives false.
        return (getPrimaryDitherType() != null) &&
               ((getPrimaryDitherType() != NirCamDither.NirCamImagingDitherType.NONE) ||
                ((getSubpixelPositions() != null) && (getSubpixelPositions() > 1)));

    }

    @Override
    public abstract NirCamDither getDither();

    /**
     * Each dither accessor below calls getDither on every use, so it follows whatever object the
     * subclass returns at that moment; a null dither throws NullPointerException.
     */
    public NirCamDither.NirCamImagingDitherType getPrimaryDitherType() {
        return getDither().getPrimaryDitherType();
    }
    public String getPrimaryDitherTypeAsString() {
        return getDither().getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamDither.NirCamImagingDitherType iType) {
        getDither().setPrimaryDitherType(iType);
    }
    public void setPrimaryDitherTypeFromString(String iType) {
        getDither().setPrimaryDitherTypeFromString(iType);
    }

    public Integer getPrimaryDithers() {
        return getDither().getPrimaryDithers();
    }

    public String getPrimaryDithersAsString() {
        return getDither().getPrimaryDithersAsString();
    }

    public void setPrimaryDithersFromString(String iDithers) {
        getDither().setPrimaryDithersFromString(iDithers);
    }

    public NirCamDither.IntrascaDitherSize getDitherSize() {
        return getDither().getDitherSize();
    }
    public String getDitherSizeAsString() {
        return getDither().getDitherSizeAsString();
    }
    public void setDitherSize(NirCamDither.IntrascaDitherSize iSize) {
        getDither().setDitherSize(iSize);
    }
    public void setDitherSizeFromString(String iSize) {
        getDither().setDitherSizeFromString(iSize);
    }

    public Integer getSubpixelPositions() {
        return getDither().getNumSubpixelPositions();
    }
    public String getSubpixelPositionsAsString() {
        return getDither().getSubpixelPositionsAsString();
    }
    public void setSubpixelPositions(Integer iSubpixels) {
        getDither().setSubpixelPositions(iSubpixels);
    }
    public void setSubpixelPositionsFromString(String iSubpixels) {
        getDither().setSubpixelPositionsFromString(iSubpixels);
    }

    /**
     * The container that the no-exposures diagnostic is attached to, so the message is shown
     * against it.
     */
    public abstract IncludedElementContainer getExposureContainer();

    @Override
    public abstract List<NirCamExposureSpecification> getExposures();

    /**
     * Imaging templates offer no target placement unless a subclass overrides this.
     */
    public boolean allowsTargetPlacement() {
        return false;
    }

    protected void setupFields() {
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
    }

    public boolean isDitherActive() {
        return getDither().isActive();
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    /**
     * Not called by this class's constructor; the check exists only once a subclass calls it, and
     * getExposureContainer must already return the container at that point.
     */
    void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                // The message arguments ask for at least 1 filter; the check fires only when the
                // exposure list is empty.
                Integer lExpCount = NirCamAbstractImagingTemplate.this.getExposures().size();
                return lExpCount < 1;
            }
        });
    }


}
