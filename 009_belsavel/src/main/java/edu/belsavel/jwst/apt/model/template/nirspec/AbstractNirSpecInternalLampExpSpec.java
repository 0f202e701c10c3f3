/*
 * Shared base for NIRSpec exposures lit by an internal lamp. It holds the operating-mode, lamp and
 * subarray selections and keeps the legal values of the subarray, grating and MSA fields
 * consistent with the chosen mode and readout pattern. CoSI-annotated methods rewrite those legal
 * values and the requirement flags. Two diagnostics report an IRS2 readout on a non-FULL subarray
 * and a first exposure longer than the lamp's on-time limit. The constructor fixes the starting
 * legal values and display order, registers the diagnostics, and then completes CoSI
 * initialization; the get and set methods are thin wrappers over the fields.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.MAXIMUM_FLAT_LAMP_ON_TIME;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.MAXIMUM_LINE_LAMP_ON_TIME;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating.MIRROR;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp.NONE;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.IFU;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.IMAGE;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.MSASPEC;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.FULL;

public abstract class AbstractNirSpecInternalLampExpSpec<T extends NirSpecTemplate> extends NirSpecExposureSpecification<T> {
    /**
     * Default subarray choices, used while no operating mode is set; this list omits SUB32, which
     * only IMAGE mode allows.
     */
    static final List<NirSpecSubarray> LEGAL_SUBARRAYS = Arrays.asList(NirSpecSubarray.FULL, NirSpecSubarray.ALLSLITS, NirSpecSubarray.SUBS200A1, NirSpecSubarray.SUBS200A2, NirSpecSubarray.SUBS200B1, NirSpecSubarray.SUBS400A1, NirSpecSubarray.SUB2048, NirSpecSubarray.SUB1024A, NirSpecSubarray.SUB1024B, NirSpecSubarray.SUB512, NirSpecSubarray.SUB512S);
    /**
     * These are the five selectable modes; GRATING_ONLY is not among them.
     */
    static final List<NirSpecOpMode> LEGAL_OPMODES = Arrays.asList(MSASPEC, IFU, IMAGE, NirSpecOpMode.FIXEDSLIT, NirSpecOpMode.BRIGHTOBJ);

    protected final CosiConstrainedSelection<NirSpecOpMode> opmode;

    protected final CosiConstrainedSelection<NirSpecLamp> lamp;
    protected final CosiConstrainedSelection<NirSpecSubarray> fSubarray;

    public AbstractNirSpecInternalLampExpSpec(T iTemplate) {
        super(iTemplate);


        opmode = NirSpecTemplateFieldFactory.makeOpmodeField(this);
        lamp = NirSpecTemplateFieldFactory.makeLampField(this);
        fSubarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);

        /* Set the legal values */
        fSubarray.setLegalValues(LEGAL_SUBARRAYS);
        opmode.setLegalValues(LEGAL_OPMODES);
        // NONE is not offered as a lamp choice.
        lamp.setLegalValues(Arrays.stream(NirSpecLamp.values())
                .filter(l -> l != NONE)
                .collect(Collectors.toList()));

        setProperties(new TinaField[]{opmode, fSubarray, lamp, msaShutters, grating, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField, etcId});
        // The first diagnostic passes fSubarray to its constructor, so the constraints are
        // registered only after the fields above exist.
        addDiagConstraints();
        Cosi.completeInitialization(this, AbstractNirSpecInternalLampExpSpec.class);

    }

    private void addDiagConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ILLEGAL_SUBARRAY_IRS2, fSubarray, Severity.ERROR) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                // Only a specified subarray other than FULL can conflict. NRSIRS2 and NRSIRS2RAPID
                // readouts then raise the error, which matches the FULL-only rule in
                // setLegalSubarrayConstraint.
                if (fSubarray != null && fSubarray.get() != FULL) {
                    return readoutPatternField.get() == NirSpecReadoutPattern.NRSIRS2RAPID || readoutPatternField.get() == NirSpecReadoutPattern.NRSIRS2;
                }
                return false;
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRSPEC_MAXIMUM_LAMP_EXPOSURE_DURATION, this) {
            // These three fields are filled by isDiagNeeded and read by getDiagStringArgs, so the
            // message arguments are valid only after isDiagNeeded has run.
            private int fMaxLampDuration;
            private NirSpecLamp fLamp;
            private String fLampCategory;

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{getFirstExposureDurationAsInteger(), fLamp, fMaxLampDuration, fLampCategory,};
            }

            @Override
            public boolean isDiagNeeded() {
                fLamp = getLamp();
                // With no lamp, nothing is lit and no duration limit applies.
                if (fLamp == null || fLamp == NONE) {
                    return false;
                }

                // Line lamps use MAXIMUM_LINE_LAMP_ON_TIME and every other lamp falls under the
                // flat-lamp limit; the category text names that group in the message.
                if (fLamp.isLineLamp()) {
                    fMaxLampDuration = MAXIMUM_LINE_LAMP_ON_TIME;
                    fLampCategory = "all LINE";
                } else {
                    fMaxLampDuration = MAXIMUM_FLAT_LAMP_ON_TIME;
                    fLampCategory = "all FLAT, REF and TEST";
                }
                // The comparison is strict: a first exposure lasting exactly the limit passes,
                // while one unit more is reported.
                return getFirstExposureDurationAsInteger() > fMaxLampDuration;
            }
        });
    }

    /*
	 * COSI constraints
	 */

    /*
     * Based on the operation modes we need to set the legal values for sub array
     */
    @CosiConstraint
    private void setLegalOpModesConstraint() {
        // With no mode there is nothing to restrict, and setLegalOpModes must not receive a null
        // mode.
        if (opmode.get() == null) {
            return;
        }

        setLegalOpModes();
    }

    /*
     * Set the legal subarrays for the current operation mode
     */
    private void setLegalOpModes() {

        // Requires a non-null mode, which both callers check before calling. Example: BRIGHTOBJ
        // offers only the five subarrays from SUB2048 to SUB512S, none of them FULL, while IFU,
        // MSASPEC and GRATING_ONLY allow FULL alone.
        switch (opmode.get()) {

            case BRIGHTOBJ:
                fSubarray.setLegalValues(Arrays.asList(NirSpecSubarray.SUB2048, NirSpecSubarray.SUB1024A, NirSpecSubarray.SUB1024B, NirSpecSubarray.SUB512, NirSpecSubarray.SUB512S));
                break;

            case FIXEDSLIT:
                // FIXEDSLIT allows LEGAL_SUBARRAYS without SUB512S.
                fSubarray.setLegalValues(Arrays.asList(NirSpecSubarray.FULL, NirSpecSubarray.ALLSLITS, NirSpecSubarray.SUBS200A1, NirSpecSubarray.SUBS200A2, NirSpecSubarray.SUBS200B1, NirSpecSubarray.SUBS400A1, NirSpecSubarray.SUB2048, NirSpecSubarray.SUB1024A, NirSpecSubarray.SUB1024B, NirSpecSubarray.SUB512));
                break;

            case IFU:
                fSubarray.setLegalValues(Arrays.asList(NirSpecSubarray.FULL));
                break;

            case IMAGE:
                // IMAGE is the only mode that adds SUB32 to the LEGAL_SUBARRAYS set.
                fSubarray.setLegalValues(Arrays.asList(NirSpecSubarray.FULL, NirSpecSubarray.ALLSLITS, NirSpecSubarray.SUBS200A1, NirSpecSubarray.SUBS200A2, NirSpecSubarray.SUBS200B1, NirSpecSubarray.SUBS400A1, NirSpecSubarray.SUB2048, NirSpecSubarray.SUB1024A, NirSpecSubarray.SUB1024B, NirSpecSubarray.SUB512, NirSpecSubarray.SUB512S, NirSpecSubarray.SUB32));
                break;

            case MSASPEC:
                fSubarray.setLegalValues(Arrays.asList(NirSpecSubarray.FULL));
                break;

            case GRATING_ONLY:
                fSubarray.setLegalValues(Arrays.asList(NirSpecSubarray.FULL));
                break;

            default:
                // Any other mode value throws an exception instead of keeping the previous list.
                throw new IllegalArgumentException("The Operation Mode: " + opmode.get() + " isn't supported.");
        }

    }

    /*
     * Based on the readout pattern and the operation mode we need to set the legal values for sub array
     */
    @CosiConstraint
    private void setLegalSubarrayConstraint() {
        // Skips the work while either field is unassigned.
        if (fSubarray == null || readoutPatternField == null) {
            return;
        }
        // An IRS2 readout overrides the mode and allows FULL alone; otherwise the default list or
        // the mode's own list applies. Example: FIXEDSLIT with NRSIRS2 gives only FULL, and with
        // any other readout gives the ten FIXEDSLIT subarrays.
        if (readoutPatternField.get() == NirSpecReadoutPattern.NRSIRS2RAPID || readoutPatternField.get() == NirSpecReadoutPattern.NRSIRS2) {
            fSubarray.setLegalValues(ImmutableList.of(FULL));
        } else if (opmode.get() == null) {
            fSubarray.setLegalValues(LEGAL_SUBARRAYS);
        } else {
            setLegalOpModes();
        }
    }

    @CosiConstraint
    @SuppressWarnings("unchecked")
    protected void cosiSetLegalGratings() {
        // IMAGE takes no grating: null is the only legal value and the field is made optional.
        if (getOpMode() == NirSpecInstrument.NirSpecOpMode.IMAGE) {
            List<NirSpecGrating> lLegals = new ArrayList<>();
            lLegals.add(null);
            grating.setLegalValues(lLegals);
            grating.setRequired(false);
        } else {
            // A mutable copy is made so that MIRROR can be removed. BRIGHTOBJ excludes MIRROR;
            // every other mode, and an unset mode, allows every grating and requires one.
            List<NirSpecGrating> lGratings = new ArrayList<>(Arrays.asList(NirSpecGrating.values()));
            if (getOpMode() == NirSpecOpMode.BRIGHTOBJ) {
                lGratings.remove(MIRROR);
            }
            grating.setLegalValues(lGratings);
            grating.setRequired(true);
        }
    }

    @CosiConstraint
    protected void cosiSetMSARequired() {
        // An unset mode is handled the same way as the slit and IFU modes below.
        if (opmode.isSpecified()) {
            switch (getOpMode()) {
                case BRIGHTOBJ:
                case FIXEDSLIT:
                case IFU:
                    // These modes leave the MSA optional, and it can be edited only while it
                    // already holds a value.
                    msaShutters.setRequired(false);
                    msaShutters.setEditable(msaShutters.isSpecified());
                    break;
                case IMAGE:
                    msaShutters.setRequired(false);
                    msaShutters.setEditable(true);
                    break;
                // MSASPEC is the only mode that requires an MSA configuration.
                case MSASPEC:
                    msaShutters.setRequired(true);
                    msaShutters.setEditable(true);
                    break;
                default:
                    throw new IllegalArgumentException("The Operation Mode: " + opmode.get() + " isn't supported.");
            }
        } else {
            msaShutters.setRequired(false);
            msaShutters.setEditable(msaShutters.isSpecified());
        }
    }

    /*
     *	API Methods specific to SubArray
     */
    @Override
    public NirSpecSubarray getSubarray() {
        return fSubarray.get();
    }

    public void setSubarray(NirSpecSubarray iSubarray) {
        fSubarray.set(iSubarray);
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    public NirSpecOpMode getOpMode() {
        return opmode.get();
    }

    public String getOpModeAsString() {
        return opmode.getValueAsString();
    }

    public void setOpMode(NirSpecOpMode iOpMode) {
        opmode.set(iOpMode);
    }


    public void setOpModeFromString(String iOpMode) {
        opmode.setValueFromString(iOpMode);
    }

    /*
     * 	API methods specific to MSA
     */
    @Override
    public MsaConfigurationProvider getMsaConfiguration() {
        return msaShutters.get();
    }

    @Override
    public String getMsaConfigurationAsSerializationString() {
        return msaShutters.getValueAsSerializationString();
    }

    @Override
    public void setMsaConfigurationFromSerializationString(String iMsaConfig) {
        msaShutters.setValueFromSerializationString(iMsaConfig);
    }

    /*
     *  API Methods specific to Lamp
     */
    public NirSpecInstrument.NirSpecLamp getLamp() {
        return lamp.get();
    }

    public String getLampAsString() {
        return lamp.getValueAsString();
    }

    public void setLamp(NirSpecInstrument.NirSpecLamp iLamp) {
        lamp.set(iLamp);
    }

    /**
     * Parses iLamp and sets it to the lamp field.
     */
    public void setLampFromString(String iLamp) {
        // Reads the field's serialization form, whereas the subarray and mode string setters use
        // setValueFromString.
        lamp.setValueFromSerializationString(iLamp);
    }

}
