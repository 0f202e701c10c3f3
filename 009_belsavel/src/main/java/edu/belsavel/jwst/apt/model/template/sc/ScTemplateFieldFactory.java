/*
 * Static factory, never instantiated, that builds CoSI fields for spacecraft templates with shared
 * labels and bounds: four integer durations for realtime commanding templates, a stored command
 * sequence ID for station keeping templates, and a required aperture selection for any ScTemplate.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public final class ScTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * Label strings; several equal the literal labels used in SafeModeRecoveryTemplate, and
     * DURATION and ASIC_TUNING_DURATION share the text "Duration".
     */
    public static final String REALTIME_DURATION = "Realtime Duration (Seconds)";
    public static final String SCIENCE_INSTRUMENT = "Science Instrument";
    public static final String GUIDER = "FGS Guider";
    public static final String USE_TEMP = "Set Temperature Control?";
    public static final String FPA_SETPOINT_KELVIN = "Temperature Setpoint in Kelvin";
    public static final String FPA_SETPOINT_COUNTS = "Temperature Setpoint in Counts";
    public static final String APERTURE_OVERRIDE = "Aperture";
    public static final String DURATION = "Duration";
    public static final String HANDOFF_WINDOW_DURATION = "Handoff Window Duration (Seconds)";
    public static final String INITIAL_SETUP_DURATION = "Initial Setup Duration (Seconds)";
    public static final String CLEANUP_DURATION = "Cleanup Duration (Seconds)";
    public static final String ASIC_DATA_VOLUME = "Data Volume (MiB)";
    public static final String ASIC_TUNING_FILE_NAME = "ASIC Tuning File Name";
    public static final String ASIC_TUNING_DURATION = "Duration";
    public static final String STORED_COMMAND_SEQUENCE_ID = "Stored Command Sequence ID";

    /**
     * Upper bound shared by all four duration fields built below.
     */
    public static final int MAX_DURATION = 28800;
    /**
     * Lower and upper bounds of the stored command sequence ID, 256 to 511.
     */
    public static final int MIN_SCS_ID = 256;
    public static final int MAX_SCS_ID = 511;

    private ScTemplateFieldFactory() {
    }

    /**
     * Required and at least 1, so a realtime duration of 0 falls outside the bounds; the handoff
     * window below has the same bounds but is optional.
     */
    public static CosiConstrainedInt makeRealtimeDurationField(RealtimeCommandingTemplate iContainer) {
        return new CosiConstrainedInt(iContainer, REALTIME_DURATION, true, 1, MAX_DURATION);
    }

    public static CosiConstrainedInt makeHandoffWindowDurationField(RealtimeCommandingTemplate iContainer) {
        return new CosiConstrainedInt(iContainer, HANDOFF_WINDOW_DURATION, false, 1, MAX_DURATION);
    }

    /**
     * Setup and cleanup durations are required but, unlike the two above, may be 0.
     */
    public static CosiConstrainedInt makeInitialSetupDurationField(RealtimeCommandingTemplate iContainer) {
        return new CosiConstrainedInt(iContainer, INITIAL_SETUP_DURATION, true, 0, MAX_DURATION);
    }

    public static CosiConstrainedInt makeCleanupDurationField(RealtimeCommandingTemplate iContainer) {
        return new CosiConstrainedInt(iContainer, CLEANUP_DURATION, true, 0, MAX_DURATION);
    }

    public static CosiConstrainedInt makeStoredCommandSequenceIDField(StationKeepingTemplate iContainer) {
        return new CosiConstrainedInt(iContainer, STORED_COMMAND_SEQUENCE_ID, true, MIN_SCS_ID, MAX_SCS_ID);
    }

    /**
     * Required selection built with no legal values; none are set here.
     */
    public static CosiConstrainedSelection<String> makeApertureOverrideField(ScTemplate iContainer) { return CosiConstrainedSelection.builder(iContainer, APERTURE_OVERRIDE, true).build();}

}
