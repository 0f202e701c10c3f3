/*
 * Fixed catalogue of help entries for the Roman editor forms, grouped under comment headings that
 * match their topic strings. Each constant holds three strings set once by the constructor.
 * makeUrl and toString both return the stored page address, and getAnalyticsTag puts the mission
 * name in front of the topic and label. The enum only supplies these values; nothing here opens a
 * page or sends a tag.
 */
package edu.belsavel.roman.apt.util;

import edu.belsavel.tina.util.HelpInfo;

/**
 * Each constant pairs a help topic and a field label with the page of the Roman documentation that
 * describes the field. The topic and label together form the analytics tag.
 */
public enum RomanHelpInfo implements HelpInfo.WebHelpInfo {

    // Program Information
    PROP_TITLE              ("Program Information", "Title", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-Title"),
    /**
     * The program entries share one topic and one page; only the label and the anchor after '#'
     * differ, so this one's tag is Roman:Program Information:Abstract.
     */
    PROP_ABSTRACT           ("Program Information", "Abstract", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-Abstract"),
    PROP_ID                 ("Program Information", "Program ID", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-ProgramID"),
    /**
     * The tag is built from the label, not from the constant name, so renaming a constant leaves
     * every tag unchanged while editing a label changes it.
     */
    PROP_EDIT_NUM           ("Program Information", "BelsaVel Edit Number", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-BelsaVelEditNumber"),
    PROP_CYCLE              ("Program Information", "Cycle", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-Cycle"),
    PROP_CAT                ("Program Information", "Category", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-Category"),
    /**
     * The hyphen stays in the tag, Roman:Program Information:Sub-Category, even though the page
     * anchor drops it.
     */
    PROP_SUBCAT             ("Program Information", "Sub-Category", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-SubCategory"),
    PROP_PARALLEL           ("Program Information", "Pure Parallel Program", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-PureParallelProgram"),
    PROP_GROUND             ("Program Information", "Ground in the Loop", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-GroundintheLoop"),
    PROP_ALLOW              ("Program Information", "Allow Restricted", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-AllowRestricted"),
    PROP_CALIBRATIONS       ("Program Information", "Includes Calibrations", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-IncludesCalibrations"),
    /**
     * Long labels go into the tag whole: Roman:Program Information:Target of Opportunity
     * Activations.
     */
    PROP_ACTIVATIONS        ("Program Information", "Target of Opportunity Activations", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-TargetofOpportunityActivations"),
    PROP_UNSCHEDULABLE      ("Program Information", "Explain Unschedulable", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-ExplainUnschedulable"),
    /**
     * The same label appears again as PASS_SCIENCE_TIME under a different topic.
     */
    PROP_SCI_TIME           ("Program Information", "Science Time", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-ScienceTime"),
    PROP_CHARGE_TIME        ("Program Information", "Charged Time", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-ChargedTime"),
    PROP_ALLOCATED          ("Program Information", "Allocated Time", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-AllocatedTime"),
    PROP_DATA_VOLUME        ("Program Information", "Data Volume", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-DataVolume"),
    /**
     * The only program entry that points to another documentation space rather than to an anchor
     * on the program information page.
     */
    PROP_CALL_FOR_PROPOSALS ("Program Information", "Call for Proposals", "https://roman-docs.belsavel.edu/display/RDOX/Roman+Call+for+Proposals"),

    // Co-Investigator
    CO_PI                   ("Co-Investigator", "Co-PI", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-CoPI"),
    /**
     * The co-investigator entries have their own topic but anchor on the program information page.
     */
    CO_CONTACT              ("Co-Investigator", "Contact", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-Contact"),
    CO_SEARCH               ("Co-Investigator", "Search", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Program+Information#RomanProgramInformation-Search"),

    // Region Target
    RT_TARGNUM              ("Region Target", "Number", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-Number"),
    /**
     * Region target entries anchor on the targets page; labels such as Number and Name recur in
     * other groups, so the topic is what keeps their tags apart.
     */
    RT_TARGNAME             ("Region Target", "Name", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-Name"),
    RT_RESOLVABLE           ("Region Target", "Name Resolvable", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-NameResolvable"),
    /**
     * Reference Position is also a pass plan label; the two entries differ in both topic and page.
     */
    RT_REFERENCE            ("Region Target", "Reference Position", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-ReferencePosition"),
    RT_PLANNEDV3PA          ("Region Target", "Planned V3PA", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-PlannedV3PA"),
    RT_COORDINATES          ("Region Target", "Region Coordinates", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-RegionCoordinates"),
    RT_BOUNDARY             ("Region Target", "Boundary Coordinates", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-BoundaryCoordinates"),
    /**
     * Last region target entry; the mosaic pattern fields follow under their own topic and page.
     */
    RT_MOSAIC               ("Region Target", "Mosaic", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Targets#RomanTargets-Mosaic"),

    // Mosaic Pattern
    MOSAIC_NUMBER           ("Mosaic Pattern", "Number", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-Number"),
    /**
     * Labels here mirror PASS_NUMBER and PASS_LABEL, and the topics keep the tags apart, e.g.
     * Roman:Mosaic Pattern:Label against Roman:Pass Plan:Label.
     */
    MOSAIC_LABEL            ("Mosaic Pattern", "Label", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-Label"),
    MOSAIC_PATTERN_TYPE     ("Mosaic Pattern", "Pattern Type", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-PatternType"),
    MOSAIC_ROW              ("Mosaic Pattern", "Number of Rows", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-NumberofRows"),
    MOSAIC_COL              ("Mosaic Pattern", "Number of Columns", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-NumberofColumns"),
    /**
     * Rows, columns and tiles are three separate entries, each with its own anchor on the mosaic
     * page.
     */
    MOSAIC_TILES            ("Mosaic Pattern", "Number of Tiles", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-NumberofTiles"),
    MOSAIC_DISABLED         ("Mosaic Pattern", "Disabled Tiles", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-DisabledTiles"),
    MOSAIC_ROW_OVER         ("Mosaic Pattern", "Row Overlap", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-RowOverlap"),
    MOSAIC_COL_OVER         ("Mosaic Pattern", "Column Overlap", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-ColumnOverlap"),
    MOSAIC_ROW_SHIFT        ("Mosaic Pattern", "Row Shift", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-RowShift"),
    MOSAIC_COL_SHIFT        ("Mosaic Pattern", "Column Shift", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-ColumnShift"),
    /**
     * The label keeps its spaces and case in the tag, Roman:Mosaic Pattern:Slew Back to Start,
     * while the anchor joins the words.
     */
    MOSAIC_SLEW_BACK        ("Mosaic Pattern", "Slew Back to Start", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-SlewBacktoStart"),
    MOSAIC_HEIGHT           ("Mosaic Pattern", "Tiling Height", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-TilingHeight"),
    MOSAIC_WIDTH            ("Mosaic Pattern", "Tiling Width", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-TilingWidth"),
    /**
     * Last mosaic entry; the pass plan group below uses the pass plans page.
     */
    MOSAIC_OFFSETS          ("Mosaic Pattern", "Offsets", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Mosaic+Patterns#RomanMosaicPatterns-Offsets"),

    // Pass Plan
    PASS_NUMBER             ("Pass Plan", "Number", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-Number"),
    PASS_LABEL              ("Pass Plan", "Label", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-Label"),
    PASS_TARGET             ("Pass Plan", "Target", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-Target"),
    PASS_REFERENCE          ("Pass Plan", "Reference Position", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-ReferencePosition"),
    /**
     * The per-segment and per-pass counts are four entries whose labels differ by a word or two,
     * so each has its own tag and anchor.
     */
    PASS_OBS_PER_SEG        ("Pass Plan", "Observations Per Segment", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-ObservationsPerSegment"),
    PASS_SEG_PER_PASS       ("Pass Plan", "Segments Per Pass", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-SegmentsPerPass"),
    PASS_VISITS_PER_SEG     ("Pass Plan", "Visits Per Segment", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-VisitsPerSegment"),
    PASS_VISITS_PER_PASS    ("Pass Plan", "Visits Per Pass", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-VisitsPerPass"),
    /**
     * The tag Roman:Pass Plan:Science Time separates this entry from PROP_SCI_TIME, which has the
     * same label.
     */
    PASS_SCIENCE_TIME       ("Pass Plan", "Science Time", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-ScienceTime"),
    PASS_EXEC_TIME          ("Pass Plan", "Execution Time", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-ExecutionTime"),
    /**
     * Data Volume is also a program label; PROP_DATA_VOL's tag starts Roman:Program Information
     * instead.
     */
    PASS_DATA_VOL           ("Pass Plan", "Data Volume", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-DataVolume"),
    PASS_COMMENTS           ("Pass Plan", "Comments", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Pass+Plans#RomanPassPlans-Comments"),

    // Survey Plan
    SURVEY_PASSPLAN         ("Survey Plan", "Pass Plan", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Survey+Plan#RomanSurveyPlan-PassPlan"),
    /**
     * Survey plan entries anchor on the survey plan page; Pass Plan is a label here as well as a
     * topic of other entries.
     */
    SURVEY_REPEAT           ("Survey Plan", "Repeat", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Survey+Plan#RomanSurveyPlan-Repeat"),
    SURVEY_SEGMENTS         ("Survey Plan", "Segments", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Survey+Plan#RomanSurveyPlan-Segments"),
    SURVEY_VISITS           ("Survey Plan", "Visits", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Survey+Plan#RomanSurveyPlan-Visits"),

    // Special Requirements
    SR_BETWEEN              ("Special Requirements", "Between", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-Between"),
    /**
     * Special requirement entries all anchor on the special requirements page.
     */
    SR_ORIENT_RANGE         ("Special Requirements", "Orient Range", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-OrientRange"),
    SR_OFFSET               ("Special Requirements", "Offset", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-Offset"),
    SR_ON_HOLD              ("Special Requirements", "On Hold", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-OnHold"),
    SR_SEQUENCE             ("Special Requirements", "Sequence", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-Sequence"),
    /**
     * The abbreviated constant name has no effect on the tag, which reads Roman:Special
     * Requirements:Settle Mode Exit Override.
     */
    SR_SETTLE_MODE_EXIT_OVER("Special Requirements", "Settle Mode Exit Override", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-SettleModeExitOverride"),
    SR_FIDUCIAL_POINT_OVER  ("Special Requirements", "Fiducial Point Override", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-FiducialPointOverride"),

    // Calibration Requirement
    CR_CAL_TYPE             ("Calibration Requirement", "Calibration Type", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-CalibrationType"),
    /**
     * Calibration entries have their own topic but anchor on the special requirements page, as do
     * the engineering entries below.
     */
    CR_LED_STATE            ("Calibration Requirement", "LED State", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-LEDState"),

    // Engineering Requirements
    ER_ENGINEERING          ("Engineering Requirements", "Engineering Mode", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-EngineeringMode"),
    ER_FOCUS_TYPE_OVER      ("Engineering Requirements", "Focus Type Override", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-FocusTypeOverride"),
    /**
     * The label is used verbatim, giving Roman:Engineering Requirements:ACM Z Position Change.
     */
    ER_FOCUS_ACM_CHANGE     ("Engineering Requirements", "ACM Z Position Change", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-ACMZPositionChange"),
    ER_WAVEFRONT_CONTROL    ("Engineering Requirements", "Wavefront Control File", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Special+Requirements#RomanSpecialRequirements-WavefrontControlFile"),

    // Linking Requirements
    LR_AFTER                ("Linking Requirements", "After", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Linking+Requirements#RomanLinkingRequirements-After"),
    /**
     * Linking entries anchor on their own page, separate from the special requirements page.
     */
    LR_SAME_V3PA            ("Linking Requirements", "Same V3PA", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Linking+Requirements#RomanLinkingRequirements-SameV3PA"),
    LR_V3PA_OFFSET          ("Linking Requirements", "V3PA Offset", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Linking+Requirements#RomanLinkingRequirements-V3PAOffset"),
    /**
     * The semicolon closes the constant list; the fields and methods below are shared by every
     * constant.
     */
    LR_TIME_SERIES          ("Linking Requirements", "Time Series", "https://roman-docs.belsavel.edu/display/RAPT/Roman+Linking+Requirements#RomanLinkingRequirements-TimeSeries");

    /**
     * A shared prefix of every analytics tag, held once rather than per constant, so all entries
     * report the same mission.
     */
    private static final String MISSION = "Roman";

    /**
     * Form section of the field; the middle part of the tag.
     */
    private final String fTopic;
    /**
     * Field label; the last part of the tag.
     */
    private final String fText;
    /**
     * Help page address, returned unchanged by getUrl, makeUrl and toString.
     */
    private final String fUrl;

    /**
     * Runs once per constant when the enum loads, storing the three strings without checks, so a
     * null would pass straight through to the getters.
     */
    RomanHelpInfo(String iTopic, String iText, String iUrl) {
        fTopic = iTopic;
        fText = iText;
        fUrl = iUrl;
    }

    /**
     * These getters are final, so no constant body can change the values that the tag and the page
     * address are built from.
     */
    public final String getTopic() { return fTopic; }
    public final String getText() { return fText; }
    public final String getUrl() { return fUrl; }

    /**
     * The tag is the mission, topic and text joined by colons, e.g. "Roman:Pass Plan:Target".
     */
    public final String getAnalyticsTag() { return MISSION + ":" + getTopic() + ":" + getText(); }

    /**
     * Returns the stored address unchanged; it is not declared final, unlike the getters above.
     */
    public String makeUrl() {
        return getUrl();
    }

    /**
     * The page itself, so a constant can be formatted straight into a link.
     */
    @Override
    public String toString() {
        // Calls makeUrl rather than reading fUrl, so any override of makeUrl also changes the text
        // a constant formats to.
        return makeUrl();
    }
}
