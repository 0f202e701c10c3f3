package edu.belsavel.util;

import edu.belsavel.tina.util.HelpInfo;

/**
 * The help topics of the HST Phase I forms: each opens the topic of the same name in the
 * "HST Phase I" JavaHelp set.
 */
public enum HstPhase1HelpInfo implements HelpInfo {
    ABSTRACT,
    AFTER,
    AVAILABILITY,
    BETWEEN,
    CONTACT_COI,
    CORONOGRAPHIC_APERTURES,
    CO_INVESTIGATORS,
    CO_PI,
    CYCLE,
    KEYWORDS,
    LOW_SKY,
    NO_SCHEDULING_CONSTRAINTS,
    ONE_GYRO,
    OPERATING_MODE,
    ORIENT,
    Other_Fluxes,
    PERIOD,
    PRINCIPAL_INVESTIGATOR,
    PROPOSAL_CATEGORY,
    Provisional_Coordinates,
    SAME_ORIENT,
    SCIENTIFIC_CATEGORY,
    SHADOW,
    SPECIAL_REQUIREMENTS_FLAGS,
    TARGET_MAGNITUDE,
    TARGET_NAME,
    TARGET_NUMBER,
    TEAM_EXPERTISE,
    TITLE,
    TOTAL_GO_ORBITS;

    /** The title of the help set holding these topics. */
    public static final String HELP_SET = "HST Phase I";

    @Override
    public void displayHelp() {
        new JavaHelpInfo(HELP_SET, name()).displayHelp();
    }
}
