/*
 * Models a MIRI exposure tied to one detector (IMAGER, MRSSHORT or MRSLONG), whose subarray
 * choices depend on that detector and are checked against the readout pattern. The constructor
 * fixes and locks the detector, defaults the subarray to FULL, registers both fields, then
 * completes constraint initialization so the constraint methods run on those values.
 * cosiConfigureLegalSubarrays narrows the legal subarrays and editability per detector.
 * getSubarray reads the local field for MRS detectors and otherwise defers to the superclass. The
 * diagnostic constraint checks the resulting pair against the PRD, and subclasses supply the
 * wavelength accessors.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Optional;

import static edu.belsavel.CoSI.Cosi.completeInitialization;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIRI_ILLEGAL_READOUT_FOR_SUBARRAY;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH1;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH2;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH3;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH4;
import static edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory.makeExpSubarrayField;
import static edu.belsavel.tina.model.fields.CosiConstrainedSelection.builder;

public abstract class MiriMultiDetectorChildExposureSpecification<T extends MiriTemplate> extends MiriExposureSpecification<T> {

    /**
     * The short MRS detector may use FULL or the channel 1 and 2 IFU subarrays, and the long one
     * FULL or channels 3 and 4.
     */
    private static final List<MiriSubarray> MRSSHORT_SUBARRAYS = List.of(FULL, MIRIFU_CH1, MIRIFU_CH2);
    private static final List<MiriSubarray> MRSLONG_SUBARRAYS = List.of(FULL, MIRIFU_CH3, MIRIFU_CH4);
    /**
     * The imager gets an empty legal list, and its constraint also clears the field.
     */
    private static final List<MiriSubarray> DEFAULT_SUBARRAYS = List.of();

    private static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();
    /**
     * The constructor sets this field once and makes it non-editable.
     */
    final CosiConstrainedSelection<MiriDetector> fDetector = builder(this, "Detector", false)
            .setLegalValues(new MiriDetector[]{MiriDetector.IMAGER, MiriDetector.MRSSHORT, MiriDetector.MRSLONG})
            .build();

    /**
     * Meaningful only for MRS detectors, because getSubarray ignores it for the imager.
     */
    final CosiConstrainedSelection<MiriSubarray> fSubarray = makeExpSubarrayField(this);

    //=========================================================//
    // Constructors

    public MiriMultiDetectorChildExposureSpecification(T iTemplate, MiriDetector iDetector) {
        super(iTemplate);

        // The detector of a child exposure is fixed at construction.
        fDetector.set(iDetector);
        fDetector.setEditable(false);


        // FULL is the starting value; for the imager the subarray constraint later resets it to
        // null.
        fSubarray.set(FULL);
        addPropertiesAfter(null, new TinaField[]{fDetector, fSubarray});

        // Ensure that this node is correctly configured after the node is
        // constructed.
        completeInitialization(this, MiriMultiDetectorChildExposureSpecification.class);
    }

    //=========================================================//
    // Getters

    MiriDetector getDetector() {
        // Field initializers run only after super(...) returns, so a call made before then sees a
        // null field; the Optional turns that into a null detector instead of an exception.
        return Optional.ofNullable(fDetector).map(TinaCosiField::get).orElse(null);
    }

    @Override
    public MiriSubarray getSubarray() {
        if (getDetector() == MiriDetector.MRSSHORT || getDetector() == MiriDetector.MRSLONG){
            // When the template disallows exposure subarrays, FULL is reported whatever the field
            // holds.
            return !getTemplate().isExposureSubarrayAllowed() ? MiriSubarray.FULL : fSubarray.get();
        }
        else{
            // The imager case, and a null detector, fall back to the superclass subarray.
            return (MiriSubarray) super.getSubarray();
        }
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    public abstract MiriWavelength getWavelength1_4();

    public abstract String getWavelength1_4AsString();

    @Override
    public abstract MiriWavelength getWavelength2_3();

    public abstract String getWavelength2_3AsString();

    public abstract void setWavelength1_4(MiriWavelength iWavelength);

    public abstract void setWavelength1_4FromString(String iWavelength);

    public abstract void setWavelength2_3(MiriWavelength iWavelength);

    public abstract void setWavelength2_3FromString(String iWavelength);

    //=========================================================//
    // JwstExposureSpecification requirements

    @Override
    public Integer getNumberOfScas() {
        // A child covers one detector, so it always reports 1.
        return 1;
    }

    @Override
    public Integer getNumber() {
        // This converts the ancestor's 1-based number to a 0-based index, or uses 0 when there is
        // no multi-detector ancestor.
        int lParentIndex = Optional.ofNullable(getFirstAncestor(MiriMultiDetectorExposureSpecification.class))
                                   .map(JwstExposureSpecification::getNumber)
                                   .map(n -> n - 1)
                                   .orElse(0);
        // Each parent reserves a block of three numbers. For example, if the parent number is 2,
        // the index is 1, so the second child (position 1) gets 1*3 + 1 + 1 = 5.
        return (lParentIndex * 3) + getParent()
                .getChildren(MiriMultiDetectorChildExposureSpecification.class)
                .indexOf(this) + 1;
    }

    //=========================================================//
    // Constraints

    @CosiConstraint
    private void cosiConfigureLegalSubarrays() {
        switch (getDetector()) {
            case MRSLONG:
                fSubarray.setLegalValues(MRSLONG_SUBARRAYS);
                // MRS detectors let the user pick among their three subarrays.
                fSubarray.setEditable(true);
                break;
            case MRSSHORT:
                fSubarray.setLegalValues(MRSSHORT_SUBARRAYS);
                fSubarray.setEditable(true);
                break;
            case IMAGER:
                fSubarray.setLegalValues(DEFAULT_SUBARRAYS);
                fSubarray.setEditable(false);
                // Clearing the value keeps no stale MRS subarray on an imager child.
                fSubarray.set(null);
                break;
        }
    }

    @CosiConstraint
    private void cosiInvalidSubarrayReadoutDiagnostic() {
        MiriSubarray lSubarray = getSubarray();
        MiriReadoutPattern lReadout = getReadoutPattern();
        // The diagnostic is needed only when both values are known and the PRD rejects their names
        // for the current getOss() value.
        boolean lIsNeeded = (lSubarray != null) && (lReadout != null)
                            && !PRD.isValidMiriSubarrayReadoutPattern(lSubarray.name(), lReadout.name(), getOss());
        // The lIsNeeded flag goes in on every run, so the diagnostic reflects the current pair;
        // readout and subarray are the message arguments.
        DiagnosticManager.ensureDiagnostic(
                this, MIRI_ILLEGAL_READOUT_FOR_SUBARRAY,
                this, Severity.ERROR, lIsNeeded,
                new Object[]{lReadout, lSubarray}
        );
    }
}
