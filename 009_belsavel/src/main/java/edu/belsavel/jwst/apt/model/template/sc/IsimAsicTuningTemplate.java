package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.template.sc.IsimAsicTuningTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.Bytes;
import edu.belsavel.utilities.BigMath;
import edu.belsavel.util.Duration;

import java.util.List;
import java.util.Set;

/**
 * Indicates that this is an instrument translation file that needs to be run, and gives the name
 * of the file, the amount of data it will send over the instrument telemetry, and how long it takes to do this.
 */
public class IsimAsicTuningTemplate extends ScTemplate {

    static {
        // Register this class which connects it to the view builder
        FormFactory.registerFormBuilder(IsimAsicTuningTemplate.class, new IsimAsicTuningTemplateFormBuilder());
    }

    private final TinaCosiStringField fFileName = new TinaCosiStringField(this, "ASIC Tuning File Name", true);

    private final CosiConstrainedInt fIsimDataVolumeMib = new CosiConstrainedInt(this, "Data Volume (MiB)", true, 0, null);

    private final TinaCosiDuration fAsicTuningDuration = new TinaCosiDuration(this, "Duration", true, new Duration(1.0, Duration.SECONDS), null);

    public IsimAsicTuningTemplate(String iName) {
        super(iName);

        // FGS1 and FGS2 are separate choices here. getScienceInstrument merges them.
        fScienceInstrument.setLegalValues(lLegalScienceInstrument);

        setProperties(fScienceInstrument, fFileName, fIsimDataVolumeMib, fAsicTuningDuration);

        Cosi.completeInitialization(this, IsimAsicTuningTemplate.class);
    }

    @Override
    public boolean isPointed() {
        return false; // This template is never pointed
    }

    // Getters and setters
    public String getFileName() {
        return (String)fFileName.get();
    }

    public void setFileName(String iFilename) {
        fFileName.set(iFilename);
    }

    public Integer getIsimDataVolume() { return (Integer)fIsimDataVolumeMib.get(); }

    // The data volume in bytes, taken from the MiB field
    @Override
    public Long getDataVolumeOverride(JwstVisit iVisit) {
        // An unset data volume counts as 0 bytes.
        if (getIsimDataVolume() == null) return 0L;
        // MiB to bytes, for example 5 MiB × 1,048,576 = 5,242,880 bytes, returned as a long.
        return (long)BigMath.multiply(getIsimDataVolume(), Bytes.BYTES_PER_MEBIBYTE);
    }

    public String getIsimDataVolumeAsString() { return fIsimDataVolumeMib.getValueAsString(); }

    public void setIsimDataVolumeFromString(String iDv) { fIsimDataVolumeMib.setValueFromString(iDv); }

    public Duration getAsicTuningDuration() {
        return (Duration)fAsicTuningDuration.get();
    }

    public String getAsicTuningDurationAsString() { return fAsicTuningDuration.getValueAsString(); }

    public void setAsicTuningDurationFromString(String iDur) { fAsicTuningDuration.setValueFromString(iDur); }

    // The Science_Instrument select box has the following legal values:
    //      FGS1
    //      FGS2
    //      NIRCAM
    //      NIRISS
    //      NIRSPEC

    private static final List<String> lLegalScienceInstrument = ImmutableList.of(
            "FGS1", "FGS2",
            "NIRCAM", "NIRISS", "NIRSPEC"
    );

    @Override
    public Integer getNumberOfScas() {
        // With no instrument selected there are no SCAs, and the switch below would fail on null.
        if (getScienceInstrument() == null) {
            return 0;
        }

        // The "FGS" case covers both FGS1 and FGS2 because getScienceInstrument collapses them.
        // Any value outside the cases throws.
        switch (getScienceInstrument()) {
            case "FGS":
                return 1;
            case "NIRCAM":
                return 10;
            case "NIRISS":
                return 1;
            case "NIRSPEC":
                return 2;
            default:
                throw new IllegalArgumentException("\"" + getScienceInstrument() + " is not a legal Science Instrument value.");
        }
    }

    @Override
    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        return PcsModeRequirement.PcsMode.NONE;
    }

    @Override
    public String getScienceInstrument() {
        String lSelectedInstrument = (String)fScienceInstrument.get();
        // FGS1 and FGS2 are reported as "FGS". Null and every other selection are returned
        // unchanged.
        if (lSelectedInstrument == null || !Set.of("FGS1","FGS2").contains(lSelectedInstrument)) {
            return lSelectedInstrument;
        }

        return "FGS";
    }

    /**
     * Returns the raw selection, keeping FGS1 and FGS2 distinct.
     */
    public String getScienceInstrumentWithResolvedFgs() {
        return (String)fScienceInstrument.get();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true; // Parallel Attachments are not supported by these observations
    }
}
