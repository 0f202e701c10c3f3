/*
 * Holds the settings of a safe mode recovery step: a science instrument chosen from five names, an
 * FGS guider, a temperature control flag, Kelvin and counts setpoints, and a duration. Each
 * setting is a CoSI field registered as a property. The constructor restricts the legal choices,
 * registers the fields, seeds both setpoints and finishes CoSI initialization last. The
 * @CosiConstraint method setDefaults then derives the duration from the instrument and guider or
 * temperature flag, and switches which fields are required or editable.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.view.template.sc.SafeModeRecoveryTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public class SafeModeRecoveryTemplate extends ScTemplate {


    static {
        // Runs once at class load, so the form builder is associated with this class before any
        // form for it is built.
        FormFactory.registerFormBuilder(SafeModeRecoveryTemplate.class, new SafeModeRecoveryTemplateFormBuilder());
    }

    public enum FgsGuiderType {
        GUIDER1,
        GUIDER2,
        BOTH
    }

    /**
     * These are instance fields, not static constants; setDefaults copies them into the duration,
     * so changing one changes the derived duration for that instrument case.
     */
    int DEFAULT_FGS_DURATION = 15;
    int DEFAULT_FGS_BOTH_DURATION = 17;

    int DEFAULT_NIRISS_DURATION = 21;
    /**
     * Used for NIRISS in place of DEFAULT_NIRISS_DURATION when temperature control is on, giving
     * 1860 instead of 21.
     */
    int DEFAULT_NIRISS_TEMP_CONTROL_DURATION = 1860;

    int DEFAULT_NIRSPEC_DURATION = 2076;

    int DEFAULT_NIRCAM_DURATION = 27;
    int DEFAULT_MIRI_DURATION = 343;

    double DEFAULT_TEMP_SETPOINT_KELVIN = 38.05;
    int DEFAULT_TEMP_SETPOINT_COUNTS = 20;

    /**
     * Valid SiC options.
    */
    private static final List<String> fLegalScienceInstrument
            = ImmutableList.of("FGS", "MIRI", "NIRCAM", "NIRISS", "NIRSPEC");
    public static final List<FgsGuiderType> fLegalGuider
            = ImmutableList.of(FgsGuiderType.GUIDER1, FgsGuiderType.GUIDER2, FgsGuiderType.BOTH);

    /**
     * Required, with a lower bound of 0 and no upper bound; setDefaults writes 0 for an FGS choice
     * without a guider or for an unlisted instrument.
     */
    protected final CosiConstrainedInt fDuration = new CosiConstrainedInt(this, "Duration", true, 0, null);

    protected final CosiBooleanField fTempControl = new CosiBooleanField(this,"Set Temperature Control?", false);

    /**
     * Optional at construction; setDefaults makes it required and editable only for NIRISS with
     * temperature control on.
     */
    protected final CosiConstrainedDouble fTempSetPointKelvin = new CosiConstrainedDouble(this, "Temperature Setpoint in Kelvin", false, 30.0, 45.0);

    protected final CosiConstrainedInt fTempSetPointCounts = new CosiConstrainedInt(this, "Temperature Setpoint in Counts", false, 0, 31);

    protected final CosiConstrainedSelection<FgsGuiderType> fGuider =  CosiConstrainedSelection.builder(this, "FGS Guider", false).build();

    public SafeModeRecoveryTemplate(String iName) {
        super(iName);

        // fScienceInstrument comes from ScTemplate; the legal names set here are the same strings
        // the switch in setDefaults matches on.
        fScienceInstrument.setLegalValues(fLegalScienceInstrument);
        fGuider.setLegalValues(fLegalGuider);

        fTempControl.setTrueWord("Yes");
        fTempControl.setFalseWord("No");

        setProperties(new TinaField[]{
                fScienceInstrument,
                fGuider,
                fTempControl,
                fTempSetPointKelvin,
                fTempSetPointCounts,
                fDuration
        });

        // Set defaults for floating point
        fTempSetPointKelvin.set(DEFAULT_TEMP_SETPOINT_KELVIN);

        // Set defaults for integer
        fTempSetPointCounts.set(DEFAULT_TEMP_SETPOINT_COUNTS);

        Cosi.completeInitialization(this, SafeModeRecoveryTemplate.class);
    }

    @Override
    public Integer getNumberOfScas() { return 0;}

    public Integer getDuration() {
        return fDuration.get();
    }

    public String getDurationAsString() {
        return fDuration.getValueAsString();
    }

    public void setDuration(final Integer iValue) {
        fDuration.set(iValue);
    }

    public void setDurationFromString(final String iValue) {
        fDuration.setValueFromString(iValue);
    }

    public FgsGuiderType getGuider() {
        return (FgsGuiderType) fGuider.get();
    }

    public String getGuiderAsString() {
        return fGuider.getValueAsString();
    }

    public void setGuider(final FgsGuiderType iValue) {
        fGuider.set(iValue);
    }

    public void setGuiderFromString(final String iValue) {
        fGuider.setValueFromString(iValue);
    }

    public Boolean isTempControl() {
        return fTempControl.get();
    }

    public String getTempControlAsString() {
        return fTempControl.getValueAsString();
    }

    public void setTempControl(final Boolean iValue) {
        fTempControl.set(iValue);
    }

    public void setTempControlFromString(final String iValue) {
        fTempControl.setValueFromString(iValue);
    }

    public Double getTempSetPointKelvin() {
        return fTempSetPointKelvin.get();
    }

    public String getTempSetPointKelvinAsString() {
        return fTempSetPointKelvin.getValueAsString();
    }

    public void setTempSetPointKelvin(final Double iValue) {
        fTempSetPointKelvin.set(iValue);
    }

    public void setTempSetPointKelvinFromString(final String iValue) {
        fTempSetPointKelvin.setValueFromString(iValue);
    }

    public Integer getTempSetPointCounts() {
        return fTempSetPointCounts.get();
    }

    public String getTempSetPointCountsAsString() {
        return fTempSetPointCounts.getValueAsString();
    }

    public void setTempSetPointCounts(final Integer iValue) {
        fTempSetPointCounts.set(iValue);
    }

    public void setTempSetPointCountsFromString(final String iValue) {
        fTempSetPointCounts.setValueFromString(iValue);
    }

    @Override
    public boolean isPointed() { return false; };

    /**
     * Returns true indicating that a Safe Mode Recovery Template should never have parallel or attached SR.
     */
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {return true;}

    /**
     * Recomputes the duration and field requirements from the current choices. Examples: FGS with
     * BOTH gives 17, with GUIDER1 or GUIDER2 gives 15, and with no guider gives 0 and marks the
     * guider required. NIRISS with control on resets Kelvin to 38.05 and gives 1860; with control
     * off it clears Kelvin and gives 21. NIRSPEC gives 2076 and requires the counts setpoint,
     * NIRCAM gives 27 and MIRI gives 343. Any non-null instrument overwrites whatever duration was
     * stored.
     */
    @CosiConstraint
    protected void setDefaults() {

        // All flags start false, so any requirement the matched case does not switch on is
        // switched off below; with no instrument, the duration is left as is and none of the four
        // fields is required.
        boolean lRequireGuider = false;
        boolean lIsTempControl = false;
        boolean lRequireTempCounts = false;
        boolean lRequireTempControl = false;

        if(getScienceInstrument() != null) {
            switch (getScienceInstrument()) {
                case "FGS":
                    lRequireGuider = true;
                    if( getGuider() == null) {
                        setDuration(0);
                    } else {
                        setDuration( getGuider().equals(FgsGuiderType.BOTH) ? DEFAULT_FGS_BOTH_DURATION : DEFAULT_FGS_DURATION );
                    } break;
                case "NIRISS":
                    lRequireTempControl = true;
                    lIsTempControl = isTempControl();
                    // While control is on, each run writes the default 38.05 back into the Kelvin
                    // field.
                    fTempSetPointKelvin.set(lIsTempControl ? Double.valueOf(DEFAULT_TEMP_SETPOINT_KELVIN) : null);
                    setDuration( lIsTempControl ? DEFAULT_NIRISS_TEMP_CONTROL_DURATION : DEFAULT_NIRISS_DURATION );
                    break;
                case "NIRSPEC":
                    lRequireTempCounts = true;
                    setDuration(DEFAULT_NIRSPEC_DURATION);
                    break;
                case "NIRCAM":
                    setDuration(DEFAULT_NIRCAM_DURATION);
                    break;
                case "MIRI":
                    setDuration(DEFAULT_MIRI_DURATION);
                    break;
                default: setDuration(0);
                    break;
            }
        }
        // Applied after the switch on every run, so switching instruments drops requirements set
        // by the previous choice.
        fGuider.setRequired(lRequireGuider);
        fTempSetPointKelvin.setRequired(lIsTempControl);
        fTempSetPointKelvin.setEditable(lIsTempControl);
        fTempSetPointCounts.setRequired(lRequireTempCounts);
        fTempControl.setRequired(lRequireTempControl);
    }
}
