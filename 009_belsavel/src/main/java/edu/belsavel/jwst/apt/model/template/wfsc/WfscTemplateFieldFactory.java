/*
 * Supplies the input fields that the templates in this package attach to themselves, together with
 * the display names those fields are registered under. The two integer fields are built with fixed
 * bounds and a preset starting value. The subarray field offers only the NIRCam subarrays the
 * caller passes in.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public final class WfscTemplateFieldFactory extends JwstTemplateFieldFactory {

    ///////////////////////////////////////////////////////////////////////
    // Tina-visible field names
    ////////////////////////////////////////////////////////////////////////
    public static final String DIVERSITY = "Diversity";
    public static final String GA_ITERATION_TYPE = "GA Iteration Type";
    public static final String DELTA_X = "Delta x";
    public static final String DELTA_Y = "Delta y";
    public static final String SUBARRAY_INFOCUS = "In Focus Subarray";
    public static final String SUBARRAY_DHS = "DHS Subarray";
    public static final String SUBARRAY_DEFOCUS = "Defocus Subarray";
    public static final String EXPECTED_WFSC_GROUPS_FIELD_NAME = "Expected No. of WFC Groups";
    public static final String EXPECTED_WFSC_COMMANDS_FIELD_NAME = "Expected No. of WFC Commands";
    public static final int DEFAULT_EXPECTED_WFC_COMMANDS = 170;

    /**
     * Upper bound for the commands field. It is package-visible, unlike the public default of 170,
     * which lies inside the 1..2100 range.
     */
    static final int MAX_EXPECTED_WFC_COMMANDS = 2100;

    /**
     * With the constructor private, no instance can be made outside this class, so only the static
     * factory methods are used.
     */
    private WfscTemplateFieldFactory() {
    }

    static CosiConstrainedInt makeExpectedWfscGroupsField(WfscCommissioningTemplate wfscCommissioningTemplate) {
        // Bounds are 1 and 200, and the field starts at 1, its lower bound.
        final CosiConstrainedInt expGroups = new CosiConstrainedInt(wfscCommissioningTemplate, EXPECTED_WFSC_GROUPS_FIELD_NAME, true, 1, 200);

        expGroups.set(1);

        return expGroups;
    }

    static CosiConstrainedInt makeExpectedWfscCommandsField(WfscTemplate wfscTemplate) {
        // Bounds are 1 and MAX_EXPECTED_WFC_COMMANDS (2100). The field starts at
        // DEFAULT_EXPECTED_WFC_COMMANDS (170).
        CosiConstrainedInt expCmds = new CosiConstrainedInt(wfscTemplate, EXPECTED_WFSC_COMMANDS_FIELD_NAME, true, 1, MAX_EXPECTED_WFC_COMMANDS);
        expCmds.set(DEFAULT_EXPECTED_WFC_COMMANDS);
        return expCmds;
    }

    /**
     * The choices come only from iLegalValues, so each caller fixes the allowed subarrays for its
     * own field name.
     */
    static CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> makeSubarrayField(WfscTemplate iIU, String iName, List<NirCamInstrument.NirCamSubarray> iLegalValues) {
        return CosiConstrainedSelection.builder(iIU, iName, true)
                .setLegalValues(iLegalValues)
                .build();
    }

}
