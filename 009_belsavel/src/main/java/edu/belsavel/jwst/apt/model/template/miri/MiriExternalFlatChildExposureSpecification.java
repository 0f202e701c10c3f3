/*
 * Models one child exposure of a MIRI external flat for a single detector (imager, MRS short or
 * MRS long) in either a lamp-on or lamp-off role. The constructor decides from the detector and
 * lamp power which fields are shown, required or editable, gives the group count a default of 4,
 * and inserts the two wavelength selections into the property order. It then registers two
 * propagator constraints. One narrows the legal readout patterns by OSS version. The other warns
 * when the group count falls below 4. Initialization is completed only after all fields and
 * constraints exist.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;

public class MiriExternalFlatChildExposureSpecification extends MiriMultiDetectorChildExposureSpecification<MiriExternalFlatTemplate> {

    //------------------------------------------------------------------------------------
    // Static
    //------------------------------------------------------------------------------------

    private static final List<MiriInstrument.MiriWavelength> LEGAL_WAVELENGTHS = ImmutableList.of(MiriInstrument.MiriWavelength.SHORT,
            MiriInstrument.MiriWavelength.MEDIUM, MiriInstrument.MiriWavelength.LONG);

    /**
     * Full set of readout patterns a child may use. The constructor installs it as the initial
     * legal values, and the readout-pattern constraint copies it and may drop FASTGRPAVG8.
     */
    static final List<MiriInstrument.MiriReadoutPattern> LEGAL_READOUT_PATTERNS =
            ImmutableList.of(MiriInstrument.MiriReadoutPattern.FASTR1, MiriInstrument.MiriReadoutPattern.FASTR100,
                    MiriInstrument.MiriReadoutPattern.SLOWR1, MiriInstrument.MiriReadoutPattern.FASTGRPAVG8,
                    MiriInstrument.MiriReadoutPattern.FAST, MiriInstrument.MiriReadoutPattern.SLOW);

    //-------------------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------------------

    protected final CosiConstrainedSelection<MiriInstrument.MiriWavelength> fWavelength1_4 = CosiConstrainedSelection.builder(this, "Wavelength 1 & 4", true)
            .setLegalValues(LEGAL_WAVELENGTHS)
            .build();

    /**
     * Both wavelength selections start out required and share the same three legal values. The
     * constructor then relaxes required and editable per detector.
     */
    protected final CosiConstrainedSelection<MiriInstrument.MiriWavelength> fWavelength2_3 = CosiConstrainedSelection.builder(this, "Wavelength 2 & 3", true)
            .setLegalValues(LEGAL_WAVELENGTHS)
            .build();
    //-------------------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------------------

    public MiriExternalFlatChildExposureSpecification(MiriExternalFlatTemplate iTemplate, MiriInstrument.MiriDetector iDetector,
                                                      MiriMultiDetectorExposureSpecification.LampPower iLampPower) {
        super(iTemplate, iDetector);
        // The imager does not use wavelengths, so both wavelength fields are neither required nor
        // editable there. For the MRS detectors the filter is switched off instead. The MRS short
        // wavelengths stay required but locked, because the primary exposure copies the MRS long
        // child's wavelengths into the short child.
        if (iDetector == MiriInstrument.MiriDetector.IMAGER) {
            fWavelength1_4.setRequired(false);
            fWavelength1_4.setEditable(false);
            fWavelength2_3.setRequired(false);
            fWavelength2_3.setEditable(false);
        } else {
            filter.setRequired(false);
            filter.setEditable(false);
            if (iDetector == MiriInstrument.MiriDetector.MRSSHORT) {
                fWavelength1_4.setEditable(false);
                fWavelength2_3.setEditable(false);
            }
        }
        // Lamp-off children belong to the shadow exposure, whose exposure count, readout pattern,
        // MRS long wavelengths and imager filter are all pushed in by the primary's constraints.
        // They are therefore locked here. MRS short wavelengths were already locked above.
        if (iLampPower == MiriMultiDetectorExposureSpecification.LampPower.OFF) {
            numExps.setEditable(false);
            readoutPatternField.setEditable(false);
            if (iDetector == MiriInstrument.MiriDetector.MRSLONG) {
                fWavelength1_4.setEditable(false);
                fWavelength2_3.setEditable(false);
            } else if (iDetector == MiriInstrument.MiriDetector.IMAGER) {
                filter.setEditable(false);
            }
        }
        // A default of 4 groups sits exactly at the warning threshold in
        // addNumGroupsDiagnosticConstraint, so a new child raises no warning.
        numberOfGroupsField.setValue(4);
        // Initial legal values, in place before the readout-pattern constraint first runs and
        // possibly narrows them by OSS version.
        readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);
        // Places the wavelength fields right after the filter, and the exposure and dither counts
        // right after integrations, in the displayed property order.
        addPropertiesAfter(filter, new TinaField[]{fWavelength1_4, fWavelength2_3});
        addPropertiesAfter((TinaField) numberOfIntegrationsField, new TinaField[]{(TinaField) numExps, (TinaField) totalDithersField});
        addLegalReadoutPatternConstraint();
        addNumGroupsDiagnosticConstraint();
        // Must stay last so that every field and constraint above already exists when
        // initialization completes.
        Cosi.completeInitialization(this, MiriExternalFlatChildExposureSpecification.class);
    }


    //-------------------------------------------------------------------------------------
    // Accessors
    //-------------------------------------------------------------------------------------

    @Override
    public MiriInstrument.MiriWavelength getWavelength1_4() {
        return fWavelength1_4.get();
    }

    @Override
    public String getWavelength1_4AsString() {
        return fWavelength1_4.getValueAsString();
    }

    @Override
    public MiriInstrument.MiriWavelength getWavelength2_3() {
        return fWavelength2_3.get();
    }

    @Override
    public String getWavelength2_3AsString() {
        return fWavelength2_3.getValueAsString();
    }

    /**
     * The dither is read from the template rather than stored per child, so every child of one
     * template reports the same dither.
     */
    @Override
    public DitherSpecification getDither() {
       return getTemplate().getDither();
    }



    //-------------------------------------------------------------------------------------
    // Setters
    //-------------------------------------------------------------------------------------

    @Override
    public void setWavelength1_4(MiriInstrument.MiriWavelength iWavelength) {
        fWavelength1_4.set(iWavelength);
    }

    @Override
    public void setWavelength1_4FromString(String iWavelength) {
        fWavelength1_4.setValueFromString(iWavelength);
    }

    @Override
    public void setWavelength2_3(MiriInstrument.MiriWavelength iWavelength) {
        fWavelength2_3.set(iWavelength);
    }

    @Override
    public void setWavelength2_3FromString(String iWavelength) {
        fWavelength2_3.setValueFromString(iWavelength);
    }

    //-------------------------------------------------------------------------------------
    // Constraints
    //-------------------------------------------------------------------------------------


    @Override
    protected void addLegalReadoutPatternConstraint() {
        // The legal list is rebuilt from a fresh mutable copy on each run. The static list is an
        // ImmutableList and would throw on remove.
        Propagator.addConstraint(new Constraint(this, "MIRI Readout pattern") {
            public void run() {
                List<MiriInstrument.MiriReadoutPattern> lPatterns = new ArrayList<>(MiriExternalFlatChildExposureSpecification.LEGAL_READOUT_PATTERNS);
                // FASTGRPAVG8 is only offered for OSS 12.0 and later
                if (MiriExternalFlatChildExposureSpecification.this.getOss().before("12.0")) {
                    lPatterns.remove(MiriInstrument.MiriReadoutPattern.FASTGRPAVG8);
                }
                // Replaces the legal values installed by the constructor with the list narrowed by
                // OSS version.
                MiriExternalFlatChildExposureSpecification.this.readoutPatternField.setLegalValues(lPatterns);
            }
        });
    }

    /**
     * The detector label is chosen once, at construction: "imager" for IMAGER, "long" for MRSLONG,
     * and "short" for every other detector.
     */
    protected void addNumGroupsDiagnosticConstraint() {
        String lDetector;
        if (getDetector() == MiriInstrument.MiriDetector.IMAGER) lDetector = "imager";
        else if (getDetector() == MiriInstrument.MiriDetector.MRSLONG) lDetector = "long";
        else                               lDetector = "short";
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_MIRI_GROUPS_WARNING, MiriExternalFlatChildExposureSpecification.this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                // The arguments fill the diagnostic text: the detector label and the minimum group
                // count, 4.
                return new Object[]{lDetector, "4"};
            }
            @Override
            public boolean isDiagNeeded() {
                Integer lNumGroups = MiriExternalFlatChildExposureSpecification.this.getNumberOfGroups();
                // An unset group count gives no warning. Otherwise 3 groups warns and 4 or more
                // does not.
                if (lNumGroups == null) return false;
                return lNumGroups.intValue() < 4;
            }
        });
    }

}
