/*
 * Holds a fixed catalogue of help entries, one enum constant per field or panel. Each constant
 * binds three strings: a topic naming the area the field belongs to, a short text naming the
 * field, and the address of the page that explains it. The constructor stores the three strings in
 * final fields, and the accessors hand them back unchanged. getAnalyticsTag joins the MISSION
 * constant, the topic and the text with colons; makeUrl returns the stored address as is. Nothing
 * changes after the enum class is initialized, so no call order is needed and any thread may read
 * the constants.
 */
package edu.belsavel.jwst.apt.util;

import edu.belsavel.tina.util.HelpInfo;

/**
 * Each constant is a single shared instance created when the enum class is initialized, so entries
 * are compared with == or used in a switch. Two constants stay distinct even when all three of
 * their strings match. name() is the identifier as written, so renaming a constant breaks any
 * valueOf lookup or stored name that used the old spelling. ordinal() follows declaration order,
 * so inserting an entry shifts the ordinal of every entry after it.
 */
public enum JwstHelpInfo implements HelpInfo.WebHelpInfo {
	/**
	 * Declared first, so it has ordinal 0 and is the first element of values(), ahead of the
	 * timeline heading below. Its text also appears on OBS_VOLUME and VISIT_DATA, but the three
	 * topics differ, so getAnalyticsTag gives three different tags; this one is the MISSION value
	 * followed by ':Proposal Information:Data Volume'. The padding between arguments lies outside
	 * the quotes, so it never reaches the stored strings.
	 */
	PROP_DATA_VOLUME  ("Proposal Information"   , "Data Volume"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-DataVolume"),
    // Timeline
    GRAPHICAL_TIMELINE("Graphical Timeline"     , "Timeline Key"                                                          , "https://jwst-docs.belsavel.edu/jwst-astronomers-proposal-tool-overview/additional-apt-functionality/apt-graphical-timeline"),

    // Proposal Details
    PROP_TITLE        ("Proposal Information"   , "Title"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Title"),
    /**
     * From PROP_TITLE down to CO_CONTACT, every address starts with the same page and differs only
     * in the anchor after '#'. Nothing here builds that prefix from a shared constant, so renaming
     * the page means editing every one of these literals.
     */
    PROP_ABSTRACT     ("Proposal Information"   , "Abstract"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Abstract"),
    /**
     * Texts are stored exactly as written, capitals included, and flow unchanged into the last
     * segment of the tag: this entry yields the MISSION value, then ':Proposal
     * Information:Proposal ID'.
     */
    PROP_ID           ("Proposal Information"   , "Proposal ID"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PropID"),
    PROP_EDIT_NUM     ("Proposal Information"   , "BelsaVel Edit Number"                                                     , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-BelsaVelEditNmbr"),
    /**
     * PROP_CAT and PROP_SUBCAT carry the same address, so makeUrl opens one section for both,
     * while their different texts keep getText and their tags apart.
     */
    PROP_CAT          ("Proposal Information"   , "Category"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Category"),
    PROP_SUBCAT       ("Proposal Information"   , "Sub-Category"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Category"),
    /**
     * The entries from PROP_CALIB to PROP_PURE each point to their own anchor. As with every
     * constant, only a label and a help address are kept here, never the value the user enters for
     * the field.
     */
    PROP_CALIB        ("Proposal Information"   , "Calibration"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Cal"),
    PROP_TREASURY     ("Proposal Information"   , "Treasury"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Treasury"),
    PROP_LEGACY       ("Proposal Information"   , "Legacy"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Legacy"),
    PROP_THEORY       ("Proposal Information"   , "Theory"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Theory"),
    PROP_CLOUD_COMPUTING("Proposal Information"    , "Cloud Computing"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CloudComputing"),
    PROP_DATASCI      ("Proposal Information"   , "Data Science Software"                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-DataSci"),
    PROP_PURE         ("Proposal Information"   , "Pure Parallel Proposal"                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PureParallProp"),
    PROP_CYCLE        ("Proposal Information"   , "Cycle"                                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Cycle"),
    PROP_EXP_UNS      ("Proposal Information"   , "Explain Unschedulable"                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Explain"),
    /**
     * PROP_SCI_TIME and PROP_CHARGE_TIME share one address and differ only in text. The next pair,
     * PROP_REQ_TIME and PROP_REQ_TIME_EXP, also share an address, with a different anchor.
     */
    PROP_SCI_TIME     ("Proposal Information"   , "Science Time"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Time"),
    PROP_CHARGE_TIME  ("Proposal Information"   , "Charged Time"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Time"),
    PROP_REQ_TIME     ("Proposal Information"   , "Requested Time"                                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-RqstdTime"),
    PROP_REQ_TIME_EXP ("Proposal Information"   , "Time Req Explanation"                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-RqstdTime"),
    /**
     * PROP_NEXT_CYC and PROP_THIRD_CYC are a third pair with a common address, so makeUrl returns
     * equal strings for them. Only getText, the tag and the constant itself tell them apart.
     */
    PROP_NEXT_CYC     ("Proposal Information"   , "Next Cycle"                                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Future"),
    PROP_THIRD_CYC    ("Proposal Information"   , "Third Cycle"                                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Future"),
    PROP_SIZE         ("Proposal Information"   , "Proposal Size"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PropSize"),
    PROP_PERIOD       ("Proposal Information"   , "Exclusive Access Period"                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ExclAccPeriod"),
    PROP_ALLOW        ("Proposal Information"   , "Allow Restricted"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Allow"),
    /**
     * PROP_SCI_CAT and PROP_ALT_CAT, two entries apart, use the same address string. Keeping such
     * copies in step is manual work, because each literal is typed out in full.
     */
    PROP_SCI_CAT      ("Proposal Information"   , "Scientific Category"                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScntfcCat"),
    PROP_KEYWORD      ("Proposal Information"   , "Science Keywords"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScienceKywds"),
    PROP_ALT_CAT      ("Proposal Information"   , "Alternate Category"                                                     , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScntfcCat"),
    /**
     * PROP_C through PROP_TESS, and PROP_NOIRLAB near the end of the list, all use one address, so
     * makeUrl returns identical strings for them. Their texts differ, so each still gets its own
     * tag.
     */
    PROP_C            ("Proposal Information"   , "Chandra"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_X            ("Proposal Information"   , "XMM-Newton"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_NOAO         ("Proposal Information"   , "NOAO"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_NRAO         ("Proposal Information"   , "NRAO"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_HST          ("Proposal Information"   , "HST"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_TESS         ("Proposal Information"   , "TESS"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_PDF          ("Proposal Information"   , "PDF Attachment"                                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PropPDF"),
    PROP_DESC         ("Proposal Information"   , "Observing Description"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ObsDesc"),
    PROP_TEAM_EXPERTISE ("Proposal Information"   , "Team Expertise"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-TeamExpertise"),
    /**
     * PI_NAME and CO_SEARCH are built from the same three strings, so getTopic, getText, getUrl,
     * makeUrl and getAnalyticsTag return equal values for both. Only the constant itself, its
     * name() and its ordinal() tell them apart, so anything counted by tag adds both into one
     * bucket.
     */
    PI_NAME           ("Proposal Information"   , "Name Search"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Investigators"),

    // Proposal CoInvestigator list and details
    PI_ADMIN          ("Proposal Information"   , "US Admin CoI"                                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoInvstgtr"),
    /**
     * PI_CONTACT and CO_CONTACT are another pair with identical strings. They give the same tag,
     * the MISSION value plus ':Proposal Information:Contact', and the same address.
     */
    PI_CONTACT        ("Proposal Information"   , "Contact"                                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoInvstgtr"),
    CO_SEARCH         ("Proposal Information"   , "Name Search"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Investigators"),
    /**
     * The CO_PI anchor differs from the one used by PI_ADMIN, PI_CONTACT and CO_CONTACT, so its
     * help opens at a different section of the same page.
     */
    CO_PI             ("Proposal Information"   , "Co-Principal Investigator"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PrincInvstgtr"),
    CO_CONTACT        ("Proposal Information"   , "Contact"                                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoInvstgtr"),

    // Fixed Targets
    FT_TARGNUM        ("Fixed Targets"          , "Number"                                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargNum"),
    /**
     * The text 'Number' recurs in FT_TARGNUM above and in TG_TARGNUM, SS_TARGNUM, GEN_TARGNUM and
     * OBS_NUM, so only the topic separates them. FT_TARGNUM's tag ends in ':Fixed Targets:Number'
     * while TG_TARGNUM's ends in ':Target Groups:Number'. Likewise FT_TARGNAME, SS_TARGNAME and
     * GEN_TARGNAME share 'Name in the Proposal', and a lookup by text alone would find several
     * matches.
     */
    FT_TARGNAME       ("Fixed Targets"          , "Name in the Proposal"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargNameProp"),
    /**
     * FT_ARCHIVE and SS_ARCHNAME share the text 'Name for the Archive'; their topics and addresses
     * differ, so their tags and pages differ too.
     */
    FT_ARCHIVE        ("Fixed Targets"          , "Name for the Archive"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargNameArchive"),
    /**
     * FT_CAT and PROP_CAT both read 'Category' but sit under different topics and pages.
     */
    FT_CAT            ("Fixed Targets"          , "Category"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargCat"),
    FT_DESC           ("Fixed Targets"          , "Description"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargDesc"),
    /**
     * FT_COORDS and FT_UNC share one address. Further down, FT_PM, FT_EPOCH and FT_PARALLAX share
     * another.
     */
    FT_COORDS         ("Fixed Targets"          , "J2000 Coordinates"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-Coords"),
    FT_UNC            ("Fixed Targets"          , "Uncertainty"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-Coords"),
    FT_ETC            ("Fixed Targets"          , "ETC Number"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-ETC"),
    /**
     * FT_ACQFLUX and SS_ACQFLUX share the text 'Acq Fluxes' but neither topic nor address.
     */
    FT_ACQFLUX        ("Fixed Targets"          , "Acq Fluxes"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TAFlux"),
    /**
     * FT_EXTENDED and SS_EXTENDED share the text 'Extended' and are told apart by topic.
     */
    FT_EXTENDED       ("Fixed Targets"          , "Extended"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-GeneralGuidelines"),
    /**
     * Unlike most texts, this one begins in lower case and reads as a phrase. The string is kept
     * exactly, so its tag keeps the lower case too. The missing space after the comma before it is
     * only source layout.
     */
    FT_REQ_BACK       ("Fixed Targets"          ,"require background observation(s)"                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-ReqBackground"),
    /**
     * FT_BACK_TARG and SS_BACK_TARG have the same text; their topics make the tags differ.
     */
    FT_BACK_TARG      ("Fixed Targets"          ,"Target(s) to be used as background observation(s)"                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-AreBackground"),
    FT_PM             ("Fixed Targets"          , "Proper Motion"                                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-PMPar"),
    /**
     * 'Epoch' is the text of this entry and of COMET_EPOCH, ASTEROID_EPOCH, PGRAPH_EPOCH,
     * PCENT_EPOCH, POSANGLE_EPOCH and SAT_EPOCH. Each sits under its own topic, which is what
     * makes their tags unique.
     */
    FT_EPOCH          ("Fixed Targets"          , "Epoch"                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-PMPar"),
    FT_PARALLAX       ("Fixed Targets"          , "Annual Parallax"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-PMPar"),
    /**
     * 'Comments' is the text of FT_COMMENTS, TG_COMMENTS, SS_COMMENTS, GEN_COMMENTS,
     * OBS_SUM_COMMENT and OBS_COMMENT, and each of these has a different topic string.
     */
    FT_COMMENTS       ("Fixed Targets"          ,"Comments"                                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-Comments"),

    // Target Groups
    TG_TARGNUM        ("Target Groups"          , "Number"                                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-Number"),
    /**
     * The target-group entries each have their own anchor on one page. 'Name' here is a different
     * string from the 'Name in the Proposal' used by other target kinds, so the two never match as
     * text.
     */
    TG_NAME           ("Target Groups"          , "Name"                                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-Name"),
    TG_SELECT         ("Target Groups"          , "Select"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-TargSelect"),
    TG_COMMENTS       ("Target Groups"          , "Comments"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-Comments"),

    // Solar System Targets
    SS_TARGNUM        ("Solar System Targets"          , "Number"                                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNumber"),
    SS_TARGNAME       ("Solar System Targets"          , "Name in the Proposal"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNameProp"),
    SS_ARCHNAME       ("Solar System Targets"          , "Name for the Archive"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNameArch"),
    /**
     * SS_KEYWORD and SS_DESC share one address, so both open the same section.
     */
    SS_KEYWORD        ("Solar System Targets"          , "Keyword"                                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargDesc"),
    SS_DESC           ("Solar System Targets"          , "Description"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargDesc"),
    SS_EXTENDED       ("Solar System Targets"          , "Extended"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNameArch"),
    /**
     * SS_LEVEL1, SS_LEVEL2 and SS_LEVEL3 share one address and differ only in text.
     */
    SS_LEVEL1         ("Solar System Targets"          , "Level 1 Type"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargPos"),
    SS_LEVEL2         ("Solar System Targets"          , "Level 2 Type"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargPos"),
    SS_LEVEL3         ("Solar System Targets"          , "Level 3 Type"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargPos"),
    SS_ACQFLUX        ("Solar System Targets"          , "Acq Fluxes"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-FluxData"),
    /**
     * A long text is accepted like any other, because the constructor checks nothing. The whole
     * sentence ends up as the last segment of this entry's tag.
     */
    SS_REQ_BACK       ("Solar System Targets"          ,"Observations of this target require companion background observation(s)", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-ReqBackground"),
    SS_BACK_TARG      ("Solar System Targets"          ,"Target(s) to be used as background observation(s)"                , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-AreBackground"),
    SS_COMMENTS       ("Solar System Targets"          , "Comments"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-Comments"),

    // Solar System Position Level One Targets

    //-Standard
    L1_STANDNAME      ("STD Level 1 Target"          , "Standard Target"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-Targets"),

    //-Comet
    COMET_SEARCH      ("Comet Level 1 Target"          , "Search"                                                             , "https://apst.belsavel.edu/apt/external/help/movies/horizons.mp4"),
    /**
     * COMET_Q through COMET_SOURCE all use one address, so these entries differ only in their
     * texts. Their tags are the MISSION value, then ':Comet Level 1 Target:', then the text; this
     * one ends in ':Q'.
     */
    COMET_Q           ("Comet Level 1 Target"          , "Q"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_E           ("Comet Level 1 Target"          , "E"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_I           ("Comet Level 1 Target"          , "I"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_O           ("Comet Level 1 Target"          , "O"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_W           ("Comet Level 1 Target"          , "W"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_T           ("Comet Level 1 Target"          , "T"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    /**
     * COMET_EQUINOX, ASTEROID_EQUINOX and SAT_EQUINOX share the text 'Equinox'; their three topics
     * keep the tags unique.
     */
    COMET_EQUINOX     ("Comet Level 1 Target"          , "Equinox"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_EPOCH       ("Comet Level 1 Target"          , "Epoch"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    /**
     * The comet and asteroid lists share most texts in the same order, from E through AMRAT and
     * 'Source of Orbital Elements'. The comet list also has Q, T and DT, and the asteroid list has
     * A and M. A text found in both lists yields two tags that differ only in the topic segment.
     */
    COMET_A1          ("Comet Level 1 Target"          , "A1"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_A2          ("Comet Level 1 Target"          , "A2"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_A3          ("Comet Level 1 Target"          , "A3"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_R0          ("Comet Level 1 Target"          , "R0"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_ALN         ("Comet Level 1 Target"          , "ALN"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_NM          ("Comet Level 1 Target"          , "NM"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_NN          ("Comet Level 1 Target"          , "NN"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_NK          ("Comet Level 1 Target"          , "NK"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_DT          ("Comet Level 1 Target"          , "DT"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_AMRAT       ("Comet Level 1 Target"          , "AMRAT"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    /**
     * COMET_SOURCE and ASTEROID_SOURCE share this text, and each ends its own list.
     */
    COMET_SOURCE      ("Comet Level 1 Target"          , "Source of Orbital Elements"                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),

    //-Asteroid
    ASTEROID_SEARCH   ("Asteroid Level 1 Target"          , "Search"                                                             , "https://apst.belsavel.edu/apt/external/help/movies/horizons.mp4"),
    /**
     * ASTEROID_SEARCH just above and COMET_SEARCH share one address. It sits on a different host
     * from the documentation pages and names a video file rather than a page, and makeUrl returns
     * it unchanged like any other. ASTEROID_A through ASTEROID_SOURCE share a single address: the
     * page the comet elements use, at another anchor. The text 'A' also appears on SAT_A, under
     * another topic.
     */
    ASTEROID_A        ("Asteroid Level 1 Target"          , "A"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_E        ("Asteroid Level 1 Target"          , "E"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_I        ("Asteroid Level 1 Target"          , "I"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_O        ("Asteroid Level 1 Target"          , "O"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_W        ("Asteroid Level 1 Target"          , "W"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_M        ("Asteroid Level 1 Target"          , "M"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_EQUINOX  ("Asteroid Level 1 Target"          , "Equinox"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_EPOCH    ("Asteroid Level 1 Target"          , "Epoch"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_A1       ("Asteroid Level 1 Target"          , "A1"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_A2       ("Asteroid Level 1 Target"          , "A2"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_A3       ("Asteroid Level 1 Target"          , "A3"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_R0       ("Asteroid Level 1 Target"          , "R0"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_ALN      ("Asteroid Level 1 Target"          , "ALN"                                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_NM       ("Asteroid Level 1 Target"          , "NM"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_NN       ("Asteroid Level 1 Target"          , "NN"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_NK       ("Asteroid Level 1 Target"          , "NK"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_AMRAT    ("Asteroid Level 1 Target"          , "AMRAT"                                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_SOURCE   ("Asteroid Level 1 Target"          , "Source of Orbital Elements"                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),

    //-Planet Graphic
    PGRAPH_LONG       ("Pgraphic Level 2/3 Target"          , "Longitude"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    /**
     * The PGRAPH topic contains a slash. It passes into the tag unchanged, so PGRAPH_LONG's tag
     * ends ':Pgraphic Level 2/3 Target:Longitude'. All seven PGRAPH entries share one address.
     */
    PGRAPH_LAT        ("Pgraphic Level 2/3 Target"          , "Latitude"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_ALT        ("Pgraphic Level 2/3 Target"          , "Altitude"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    /**
     * 'Longitude Rate Change' and 'Latitude Rate Change' appear in both the PGRAPH and the PCENT
     * blocks. Their topics differ, so each entry has its own tag.
     */
    PGRAPH_LONGRATE   ("Pgraphic Level 2/3 Target"          , "Longitude Rate Change"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_LATRATE    ("Pgraphic Level 2/3 Target"          , "Latitude Rate Change"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_ALTRATE    ("Pgraphic Level 2/3 Target"          , "Altitude Rate Change"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_EPOCH      ("Pgraphic Level 2/3 Target"          , "Epoch"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),

    //-Planet Centric
    PCENT_LONG        ("Pcentric Level 2/3 Target"          , "Longitude"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    /**
     * All seven PCENT entries share one address, at a different anchor on the page the PGRAPH
     * entries use.
     */
    PCENT_LAT         ("Pcentric Level 2/3 Target"          , "Latitude"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    /**
     * 'Radius' is the text of PCENT_RAD, POSANGLE_RAD, MAG_RAD and TORUS_RAD, and 'Radius Rate
     * Change' that of PCENT_RADRATE and POSANGLE_RADRATE. The topic keeps each tag distinct.
     */
    PCENT_RAD         ("Pcentric Level 2/3 Target"          , "Radius"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_LONGRATE    ("Pcentric Level 2/3 Target"          , "Longitude Rate Change"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_LATRATE     ("Pcentric Level 2/3 Target"          , "Latitude Rate Change"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_RADRATE     ("Pcentric Level 2/3 Target"          , "Radius Rate Change"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_EPOCH       ("Pcentric Level 2/3 Target"          , "Epoch"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),

    //-Position Angle
    POSANGLE_RAD       ("PosAngle Level 2/3 Target"          , "Radius"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    /**
     * The POSANGLE entries share one address. Their topic spells the name as one word, 'PosAngle',
     * and that exact spelling appears in their tags.
     */
    POSANGLE_POSANG    ("PosAngle Level 2/3 Target"          , "Position Angle"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_REFAXIS   ("PosAngle Level 2/3 Target"          , "Reference Axis"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_RADRATE   ("PosAngle Level 2/3 Target"          , "Radius Rate Change"                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_ANGRATE   ("PosAngle Level 2/3 Target"          , "Angle Rate Change"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_EPOCH     ("PosAngle Level 2/3 Target"          , "Epoch"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),

    //-Magneto
    MAG_LONG          ("Magneto Level 2/3 Target"          , "Longitude"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    /**
     * The MAG and TORUS blocks list the same eight texts in the same order and differ only in
     * topic and anchor. A pair such as MAG_LONG and TORUS_LONG gives tags that match in every
     * segment but the topic.
     */
    MAG_LAT           ("Magneto Level 2/3 Target"          , "Latitude"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_RAD           ("Magneto Level 2/3 Target"          , "Radius"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LONGPOLE      ("Magneto Level 2/3 Target"          , "Longitude of Pole"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LATPOLE       ("Magneto Level 2/3 Target"          , "Latitude of Pole"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LONGORIG      ("Magneto Level 2/3 Target"          , "Longitude of Origin"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LATORIG       ("Magneto Level 2/3 Target"          , "Latitude of Origin"                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_RADORIG       ("Magneto Level 2/3 Target"          , "Radius of Origin"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),

    //-Torus
    TORUS_LONG        ("Torus Level 2/3 Target"          , "Longitude"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    /**
     * The TORUS entries share one address, as the MAG entries share another.
     */
    TORUS_LAT         ("Torus Level 2/3 Target"          , "Latitude"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_RAD         ("Torus Level 2/3 Target"          , "Radius"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LONGPOLE    ("Torus Level 2/3 Target"          , "Longitude of Pole"                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LATPOLE     ("Torus Level 2/3 Target"          , "Latitude of Pole"                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LONGORIG    ("Torus Level 2/3 Target"          , "Longitude of Origin"                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LATORIG     ("Torus Level 2/3 Target"          , "Latitude of Origin"                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_RADORIG     ("Torus Level 2/3 Target"          , "Radius of Origin"                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),

    //-Satellite
    SAT_A             ("Satellite Level 2/3 Target"          , "A"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    /**
     * All twelve SAT entries share one address. Some of their single-letter texts also appear in
     * the comet and asteroid lists, so only the topic makes SAT_E's tag differ from COMET_E's and
     * ASTEROID_E's.
     */
    SAT_EPOCH         ("Satellite Level 2/3 Target"          , "Epoch"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_N             ("Satellite Level 2/3 Target"          , "N"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_L             ("Satellite Level 2/3 Target"          , "L"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_E             ("Satellite Level 2/3 Target"          , "E"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_I             ("Satellite Level 2/3 Target"          , "I"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_O             ("Satellite Level 2/3 Target"          , "O"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_W             ("Satellite Level 2/3 Target"          , "W"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_LONGRATE      ("Satellite Level 2/3 Target"          , "Rate of Change of Longitude"                                     , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_PERRATE       ("Satellite Level 2/3 Target"          , "Rate of Change of Periapse"                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_POSPARENT     ("Satellite Level 2/3 Target"          , "Position of Parent Body"                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_EQUINOX       ("Satellite Level 2/3 Target"          , "Equinox"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),

    //Generic Targets
    GEN_TARGNUM       ("Generic Target"              , "Number"                                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-TargNum"),
    /**
     * The GEN entries reuse the 'Number', 'Name in the Proposal' and 'Comments' texts of other
     * target kinds under the topic 'Generic Target'. That topic is singular, unlike 'Fixed
     * Targets', so a lookup by topic must use the exact string.
     */
    GEN_TARGNAME      ("Generic Target"              , "Name in the Proposal"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-TargNameProp"),
    GEN_CRITERIA      ("Generic Target"              , "Criteria"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-Criteria"),
    GEN_COMMENTS      ("Generic Target"              , "Comments"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-Comments"),

    // Observation Summary
    OBS_SUM_LABEL     ("Observation"            , "Label"                                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsFolderLabel"),
    /**
     * OBS_SUM_LABEL above and OBS_LABEL below match in topic, text and address, so every accessor
     * and the tag return the same values for both. OBS_SUM_COMMENT keeps the 'Observation' topic,
     * while OBS_COMMENT uses 'Template Comments'.
     */
    OBS_SUM_COMMENT   ("Observation"            , "Comments"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsFolderComments"),

    // Observation
    OBS_NUM           ("Observation"            , "Number"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsNumber"),
    /**
     * Each observation entry from OBS_NUM to OBS_TARGET has its own anchor on one page. The
     * entries after that point to other pages.
     */
    OBS_DUPLICATION   ("Observation"            , "Duplication"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-Duplication"),
    OBS_STATUS        ("Observation"            , "Status"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-Status"),
    OBS_LABEL         ("Observation"            , "Label"                                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsFolderLabel"),
    OBS_INS           ("Observation"            , "Instrument"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-SciIns"),
    OBS_TEMP          ("Observation"            , "Template"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-InsTemp"),
    OBS_PARALLEL      ("Observation"            , "Coordinated Parallel"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-CoordPar"),
    OBS_TARGET        ("Observation"            , "Target"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-TargName"),
    /**
     * OBS_SPLIT and SR_VISTSPLIT share the text 'Visit Splitting Distance' but have different
     * topics and addresses, so they differ in tag and in the page makeUrl returns. This address
     * has no '#', so it opens at the top of its page.
     */
    OBS_SPLIT         ("Observation"            , "Visit Splitting Distance"                                                    , "https://jwst-docs.belsavel.edu/display/latest/APT+Visit+Splitting"),
    /**
     * OBS_DURATION and VISIT_TIME end in the same anchor, but the part before '#' is written
     * differently in the two literals, so getUrl returns two unequal strings.
     */
    OBS_DURATION      ("Observation"            , "Duration"                                                               , "https://jwst-docs.belsavel.edu/jppom/observation-specifications#ObservationSpecifications-MaxExpDur"),
    /**
     * OBS_VOLUME, VISIT_EXCESS and VISIT_DATA carry the same address, which has no anchor.
     * OBS_VOLUME and VISIT_DATA also share the text, so only the topic separates their tags.
     */
    OBS_VOLUME        ("Observation"            , "Data Volume"                                                                , "https://jwst-docs.belsavel.edu/display/latest/JWST+Data+Rate+and+Data+Volume+Limits"),
    /**
     * This is the only entry whose topic is 'Template Comments', so grouping by getTopic puts it
     * in a group of its own, apart from the other observation entries.
     */
    OBS_COMMENT       ("Template Comments"            , "Comments"                                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsComments"),

    //Special Requirements
    SR_IMPLICIT       ("Special Requirements"     , "Implicit Requirements"                                           , "https://jwst-docs.belsavel.edu/display/latest/APT+Special+Requirements#APTSpecialRequirements-SRinAPT"),
    /**
     * SR_IMPLICIT and SR_EXPLICIT share one address. From here to SR_WINDOW_GALACTIC, plus
     * SR_APA_TITLE and SR_MTSHADOW near the end, every entry uses the topic 'Special
     * Requirements'. The timing, position-angle, general and solar headings in the source are
     * therefore not visible through getTopic; only text and address tell the subgroups apart.
     */
    SR_EXPLICIT       ("Special Requirements"     , "Explicit Requirements"                                           , "https://jwst-docs.belsavel.edu/display/latest/APT+Special+Requirements#APTSpecialRequirements-SRinAPT"),

    //Timing Special Requirements
    SR_AFTER          ("Special Requirements"     , "After Date"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-AfterDate"),
    /**
     * The timing entries each have their own anchor on one page; no two of them share an address.
     */
    SR_BEFORE         ("Special Requirements"     , "Before Date"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-Before"),
    SR_BETWEEN        ("Special Requirements"     , "Between Dates"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-Between"),
    SR_PHASE          ("Special Requirements"     , "Phase"                                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-Phase"),
    SR_AFTEROBS       ("Special Requirements"     , "After Observation Link"                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-AfterObs"),
    SR_GROUPOBS       ("Special Requirements"     , "Group Observation"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-GroupObs"),
    SR_SEQOBS         ("Special Requirements"     , "Sequence Observation"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-SeqObs"),
    SR_GROUPVISITS    ("Special Requirements"     , "Group Visits"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-GroupVisits"),

    //Aperture PA Special Requirements
    SR_APA            ("Special Requirements"     , "Aperture PA Range"                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-AperPA"),
    /**
     * SR_APA above and SR_APA_TITLE near the end share one address but not their texts. SR_APAOFF,
     * SR_SAMEAPA and the V3 entries each point to their own anchor.
     */
    SR_APAOFF         ("Special Requirements"     , "PA Offset Link"                                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-AperPAOffset"),
    SR_SAMEAPA        ("Special Requirements"     , "Same PA"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-SameAperPA"),
    SR_VISITSAMEPA    ("Special Requirements"     , "Visits Same PA"                                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-SameVisitsPA"),
    SR_V3PA           ("Special Requirements"     , "V3 PA"                                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-V3PA"),
    SR_V3PAOFF        ("Special Requirements"     , "V3 PA Offset"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-V3PAOffset"),
    SR_SAMEV3PA       ("Special Requirements"     , "Same V3 PA"                                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-SameV3PA"),

    //General Special Requirements
    SR_PCS            ("Special Requirements"     , "PCS Mode"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-PCS"),
    /**
     * The general requirements share one page and differ by anchor. The exception is SR_BIAS_X,
     * SR_BIAS_Y and SR_BIAS_Z, which share a single anchor.
     */
    SR_OFFSET         ("Special Requirements"     , "Offset"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Offset"),
    SR_NOPAR          ("Special Requirements"     , "No Parallel"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-NoPar"),
    SR_PAR            ("Special Requirements"     , "Parallel"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Par"),
    SR_PAREXC         ("Special Requirements"     , "Parallels Exclude Pointings"                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-ParExc"),
    SR_PARINC         ("Special Requirements"     , "Parallels Include Pointings"                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-ParInc"),
    SR_REALTIME       ("Special Requirements"     , "Realtime"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Realtime"),
    SR_ONHOLD         ("Special Requirements"     , "On Hold Comment"                                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-OnHold"),
    SR_WAVESENSE      ("Special Requirements"     , "Wavefront Sensing"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-WaveSense"),
    SR_GSID           ("Special Requirements"     , "Guide Star ID"                                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-GuideStar"),
    SR_SDLIMITS       ("Special Requirements"     , "Guide Star Limits"                                                     , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-GuideStarLimits"),
    SR_TOO            ("Special Requirements"     , "Target of Opportunity"                                                         , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-TOO"),
    SR_VISTSPLIT      ("Special Requirements"     , "Visit Splitting Distance"                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-VisitSplit"),
    SR_MAXVISITDUR    ("Special Requirements"     , "Maximum Visit Duration"                                                   , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-MaxVisitDur"),
    SR_REQ            ("Special Requirements"     , "Required"                                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Required"),
    SR_BKGNOISE       ("Special Requirements"     , "Background Noise"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-BkgNoise"),
    SR_FIDPPOINT      ("Special Requirements"     , "Fiducial Point Override"                                                     , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-FidPtOverride"),
    SR_SPECCOM        ("Special Requirements"     , "Special Commanding"                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-SpecCom"),
    SR_DMS            ("Special Requirements"     , "DMS Priority"                                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-DMS"),
    /**
     * SR_BIAS_X, SR_BIAS_Y and SR_BIAS_Z differ only in the last letter of their texts, so their
     * tags differ only in their final character.
     */
    SR_BIAS_X         ("Special Requirements"     , "Bias x"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Momentum"),
    SR_BIAS_Y         ("Special Requirements"     , "Bias y"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Momentum"),
    SR_BIAS_Z         ("Special Requirements"     , "Bias z"                                                              , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Momentum"),
    SR_SEGGS          ("Special Requirements"     , "Segment Guide Star"                                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-SegGS"),

    //Solar
    SR_OBSWINDOWS     ("Special Requirements"     , "Observing Windows"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ObsWindows"),
    /**
     * From SR_OBSWINDOWS to SR_WINDOW_GALACTIC the addresses all start with one page.
     * SR_MOSSSTART, SR_MOSSEND and SR_SHOWMOSS share one anchor, while each window kind has its
     * own.
     */
    SR_MOSSSTART      ("Special Requirements"     , "MOSS Planning Start"                                                     , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ImpFlags"),
    SR_MOSSEND        ("Special Requirements"     , "MOSS Planning End"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ImpFlags"),
    SR_SHOWMOSS       ("Special Requirements"     , "MOSS Show Windows"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ImpFlags"),
    /**
     * Each window entry from here on ends its text with 'Observing Window', and no two of these
     * texts are equal. 'Observing Windows' on SR_OBSWINDOWS is plural, so it does not match any of
     * them either.
     */
    SR_WINDOW_TRANSIT ("Special Requirements"     , "Transit Observing Window"                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Trans"),
    SR_WINDOW_SPHASE  ("Special Requirements"     , "Solar Phase Observing Window"                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-SPhase"),
    SR_WINDOW_DIST    ("Special Requirements"     , "Distance Observing Window"                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Dist"),
    SR_WINDOW_RADVEL  ("Special Requirements"     , "Radial Velocity Observing Window"                                        , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-RadVel"),
    SR_WINDOW_ORBLONG ("Special Requirements"     , "Orbital Longitude Observing Window"                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-OrbLong"),
    SR_WINDOW_OCC     ("Special Requirements"     , "Occultation Observing Window"                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Occ"),
    SR_WINDOW_ECLIPSE ("Special Requirements"     , "Eclipse Observing Window"                                            , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Ecl"),
    SR_WINDOW_CML     ("Special Requirements"     , "Central Meridian Longitude Observing Window"                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-CenMer"),
    SR_WINDOW_ANGRATE ("Special Requirements"     , "Angular Rate Observing Window"                                           , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-AngRate"),
    SR_WINDOW_SEP     ("Special Requirements"     , "Separation Observing Window"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Sep"),
    SR_WINDOW_APPDIAM ("Special Requirements"     , "Apparent Diameter Observing Window"                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-AppDiam"),
    SR_WINDOW_GALACTIC ("Special Requirements"    , "Galactic Latitude Observing Window"                                      , "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-GalacticLatitude"),

    // Mosaic
    MOSAIC_ROW        ("Mosaic Properties"       ,"Rows"                                                       , "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Rows"),
    /**
     * The missing space after the comma in these entries is only source layout. All seven mosaic
     * entries share the topic 'Mosaic Properties', and each has its own anchor.
     */
    MOSAIC_COL        ("Mosaic Properties"       ,"Columns"                                                    , "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Columns"),
    MOSAIC_ROW_OVER   ("Mosaic Properties"       ,"Row Overlap"                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-RowOverlap"),
    MOSAIC_COL_OVER   ("Mosaic Properties"       ,"Column Overlap"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-ColumnOverlap"),
    MOSAIC_ROW_SHIFT  ("Mosaic Properties"       ,"Row shift"                                                  , "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Rowshift"),
    MOSAIC_COL_SHIFT  ("Mosaic Properties"       ,"Column shift"                                               , "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Columnshift"),
    MOSAIC_TILE_ORDERING ("Mosaic Properties"    ,"Tile Order"                                                 , "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-TileOrder"),

    // MSA Planning Tool: Catalogs
    MSA_CATALOG_SELECT("MSA Planning Tool/Catalogs" , "Select a Catalog in order to edit it"     , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-SelectaCatalog"),
    /**
     * The MSA topics contain a slash, which is just a character in the string. getAnalyticsTag
     * keeps it, so MSA_CATALOG_SELECT's tag ends ':MSA Planning Tool/Catalogs:Select a Catalog in
     * order to edit it'.
     */
    MSA_CATALOG_NAME  ("MSA Planning Tool/Catalogs" , "Name"                                   , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-Name"),
    MSA_CATALOG_ACCURACY("MSA Planning Tool/Catalogs" , "Astrometric Accuracy"                 , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-AstrometricAccuracy"),
    MSA_CATALOG_REF_TYPE("MSA Planning Tool/Catalogs" , "Reference Position Type"              , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-ReferencePositionType"),
    MSA_CATALOG_REF   ("MSA Planning Tool/Catalogs" , "Reference Position"                     , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-ReferencePosition"),
    /**
     * MSA_CATALOG_PRE_AVAIL and MSA_CATALOG_PRE_FILE share their texts with NIRSPEC_MOS_PRE and
     * NIRSPEC_MOS_PRE_FILE; topic and address differ between the two pairs.
     */
    MSA_CATALOG_PRE_AVAIL("MSA Planning Tool/Catalogs" , "Pre-Image Availability"              , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-PreImageAvailability"),
    MSA_CATALOG_PRE_FILE("MSA Planning Tool/Catalogs" , "Pre-Image File"                       , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-PreImageFile"),

    // MPT Planner
    MSA_MANUAL        ("MSA Planning Tool/Planner"   , "Manual Planning"                       , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-ManualPlanning"),

    /**
     * The blank lines between groups of planner entries are only layout. The constants still
     * follow one another in declaration order, which is also their ordinal order. MSA_MANUAL above
     * and MSA_POINT_CONFIG below share one address.
     */
    MSA_ORIENT        ("MSA Planning Tool/Planner"   , "Aperture PA"                           , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-AperturePA"),
    MSA_ANGLE         ("MSA Planning Tool/Planner"   , "True Angle to target"                  , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-TrueAngletotarget"),

    /**
     * Among the planner entries, only MSA_MANUAL and MSA_POINT_CONFIG share an address; every
     * other one has its own anchor.
     */
    MSA_PRIMARY       ("MSA Planning Tool/Planner"   , "Primary Candidate List"                , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-PrimaryCandidateList"),
    MSA_FILLER        ("MSA Planning Tool/Planner"   , "Filler Candidate List"                 , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-FillerCandidateList"),
    MSA_SLIT          ("MSA Planning Tool/Planner"   , "Slitlet"                               , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Slitlet"),
    MSA_NOD           ("MSA Planning Tool/Planner"   , "Nod in Slitlet"                        , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-NodinSlitlet"),

    /**
     * MSA_DITHER's text 'Dither Type' also labels MIRI_CORON_DITHER_TYPE; the topics differ.
     */
    MSA_DITHER        ("MSA Planning Tool/Planner"   , "Dither Type"                           , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-DitherType"),
    MSA_PATTERN       ("MSA Planning Tool/Planner"   , "Pattern"                               , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Pattern"),

    MSA_CONSTRAINT    ("MSA Planning Tool/Planner"   , "Constraints"                           , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Constraints"),

    /**
     * 'Gratings/Filters' is also the text of NIRSPEC_FSS_FILTER, NIRSPEC_IFU_FILTER and
     * NIRSPEC_MOS_FILTER, and each sits under its own topic.
     */
    MSA_FILTER        ("MSA Planning Tool/Planner"   , "Gratings/Filters"                      , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-GratingsFilters"),
    MSA_MULTI         ("MSA Planning Tool/Planner"   , "Multiple Sources Per Row"              , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-MultipleSourcesPerRow"),

    MSA_CENTER        ("MSA Planning Tool/Planner"   , "Center"                                , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Center"),
    MSA_WIDTH         ("MSA Planning Tool/Planner"   , "Width"                                 , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Width"),
    MSA_HEIGHT        ("MSA Planning Tool/Planner"   , "Height"                                , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Height"),
    MSA_SEARCH        ("MSA Planning Tool/Planner"   , "Search Step Size"                      , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-SearchStepSize"),

    MSA_WEIGHT        ("MSA Planning Tool/Planner"   , "Use Weights"                           , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-UseWeights"),
    MSA_MC            ("MSA Planning Tool/Planner"   , "Enable Monte Carlo"                    , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-EnableMonteCarlo"),

    MSA_NUM           ("MSA Planning Tool/Planner"   , "Number of configurations"             , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Numberofconfigurations"),
    MSA_PLAN_NAME     ("MSA Planning Tool/Planner"   , "Plan name"                             , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Planname"),
    MSA_POINT_CONFIG  ("MSA Planning Tool/Planner"   , "Pointings and Configurations"         , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-ManualPlanning"),

    // MSA Planning Tool: Plans tab
    MSA_PLAN          ("MSA Planning Tool/Plans"     , "Plan"                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Plan"),
    /**
     * The entries from MSA_PLAN to MSA_TIMING share the topic 'MSA Planning Tool/Plans', each with
     * its own anchor. 'Description' is shared with FT_DESC and SS_DESC under other topics.
     */
    MSA_DESC          ("MSA Planning Tool/Plans"     , "Description"                           , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Description"),
    MSA_POINTING      ("MSA Planning Tool/Plans"     , "Pointings"                             , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Pointings"),

    MSA_TARGET_SET    ("MSA Planning Tool/Plans"     , "Target Set Operation"                  , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-TargetSetOperation"),
    MSA_TARGET        ("MSA Planning Tool/Plans"     , "Targets"                               , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Targets"),
    MSA_COVERAGE      ("MSA Planning Tool/Plans"     , "Coverage"                              , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Coverage"),
    MSA_TIMING        ("MSA Planning Tool/Plans"     , "Timing"                                , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Timing"),

    // MIRI: Imaging
    MIRI_SUBARRAY     ("MIRI Imaging"           , "Subarray"                                                          , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Imaging+APT+Template#MIRIImagingAPTTemplate-Subarray"),
    /**
     * 'Subarray' is the text of many instrument entries, for example MIRI_SUBARRAY above,
     * NIRCAM_SUBARRAY and NIRISS_SOSS_SUBARRAY. The topic string keeps their tags apart, so two
     * entries that share both topic and text also share one tag.
     */
    MIRI_DITHER       ("MIRI Imaging"           , "Dithers"                                                           , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Imaging+APT+Template#MIRIImagingAPTTemplate-Dithers"),
    MIRI_FILTER       ("MIRI Imaging"           , "Filters"                                                           , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Imaging+APT+Template#MIRIImagingAPTTemplate-Filters"),
    /**
     * This address is on a different page from MIRI_SUBARRAY, MIRI_DITHER and MIRI_FILTER.
     * NIRCAM_DIRECT_IMAGE_EXPOSURES uses that same page at another anchor.
     */
    MIRI_DIRECT_IMAGE_PRIME ("MIRI Imaging"         , "Direct Image Prime"                                                , "https://jwst-docs.belsavel.edu/display/JPPOM/Coordinated+Parallel+Observations#CoordinatedParallelObservations-WFSS-MIRI"),

    // MIRI-LRS: Low Resolution Spectroscopy
    MIRI_LRS_ACQ      ("MIRI Low Resolution Spectroscopy" , "Target ACQ"                                              , "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-TargetACQ"),
    /**
     * 'Target ACQ' is the text of many instrument entries, several of them followed by an 'Acq
     * Exposure Time' entry. Such a pair repeats per template, with only the topic and address
     * changed.
     */
    MIRI_LRS_ACQ_TIME ("MIRI Low Resolution Spectrography" , "Acq Exposure Time"                                     , "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-AcqExpTime"),
    MIRI_LRS_SUBARRAY ("MIRI Low Resolution Spectrography" , "Subarray"                                              , "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-Subarray"),
    MIRI_LRS_TIME     ("MIRI Low Resolution Spectrography" , "Exposure Time"                                         , "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-ExpTime"),
    MIRI_LRS_DITHER   ("MIRI Low Resolution Spectrography" , "Dither"                                                , "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-Dither"),

    // MIRI-MRS: Medium Resolution Spectroscopy
    MIRI_MRS_ACQ      ("MIRI Medium Resolution Spectroscopy" , "Target ACQ"                                            , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-TargetACQ"),
    /**
     * Each MRS entry has its own anchor on one page, and MIRI_MRS_GRATING_WHEEL near the end uses
     * the same topic string. Entries that share a topic group together through getTopic wherever
     * they are declared.
     */
    MIRI_MRS_ACQ_TIME ("MIRI Medium Resolution Spectroscopy" , "Acq Exposure Time"                                   , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-AcqExposureTime"),
    MIRI_MRS_CHANNEL  ("MIRI Medium Resolution Spectroscopy" , "Primary Channel"                                     , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-PrimChannel"),
    MIRI_MRS_DITHER   ("MIRI Medium Resolution Spectroscopy" , "Dithers"                                             , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-Dithers"),
    MIRI_MRS_SIMULT   ("MIRI Medium Resolution Spectroscopy" , "Simultaneous Imaging"                                , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-SimultImaging"),
    MIRI_MRS_SUBARRAY ("MIRI Medium Resolution Spectroscopy" , "Imager Subarray"                                     , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-ImSubarray"),
    MIRI_MRS_WAVE     ("MIRI Medium Resolution Spectroscopy" , "Wavelength"                                          , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-Wavelength"),
    MIRI_MRS_EXPOSURE ("MIRI Medium Resolution Spectroscopy" , "Exposure Parameters"                                 , "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-ExpParameters"),

    // MIRI-CORON: Coronagraphic Imaging
    MIRI_CORON_ACQ    ("MIRI Coronagraphic Imaging"   , "Target ACQ"                                           , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-TargetACQ"),
    MIRI_CORON_ACQ_TIME("MIRI Coronagraphic Imaging"  , "Acq Exposure Time"                                  , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-AcqExposureTime"),
    /**
     * MIRI_CORON_ACQ_QUAD is the only entry with the text 'Acq Quadrant'.
     */
    MIRI_CORON_ACQ_QUAD("MIRI Coronagraphic Imaging"  , "Acq Quadrant"                                       , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-AcqQuad"),
    MIRI_CORON_FILTER ("MIRI Coronagraphic Imaging"   , "Coron Filter"                                        , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-CoronFilter"),
    MIRI_CORON_TIME   ("MIRI Coronagraphic Imaging"   , "Exposure Time"                                       , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-ExposureTime"),
    MIRI_CORON_DITHER_TYPE("MIRI Coronagraphic Imaging" , "Dither Type"                                       , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-DitherType"),
    MIRI_CORON_REPEAT ("MIRI Coronagraphic Imaging"    , "Repeat Observation"                                    , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-RepeatObs"),
    /**
     * MIRI_CORON_PSF, MIRI_CORON_PSF_OBS and MIRI_CORON_PSF_ADD have the same three texts as the
     * NIRCAM_CORON_PSF trio and the NIRISS_AMI_PSF trio. Each trio sits under its own topic and
     * page.
     */
    MIRI_CORON_PSF    ("MIRI Coronagraphic Imaging"    , "This is a PSF Reference Observation"                  , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-RefCheck"),
    MIRI_CORON_PSF_OBS("MIRI Coronagraphic Imaging"    , "PSF Reference Observations"                           , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-PSFRefObs"),
    MIRI_CORON_PSF_ADD("MIRI Coronagraphic Imaging"    , "Additional Justification"                             , "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-AddJust"),

    // NIRCAM: Imaging
    NIRCAM_MODULE     ("NIRCam Imaging"         , "Module"                                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-Module"),
    /**
     * 'Module' appears on NIRCAM_MODULE above and on NIRCAM_CORON_MODULE, NIRCAM_TS_MODULE,
     * NIRCAM_GTS_MODULE and NIRCAM_WFSS_MODULE, each under its own topic.
     */
    NIRCAM_SUBARRAY   ("NIRCam Imaging"         , "Subarray"                                                          , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-Subarray"),
    NIRCAM_DITHER     ("NIRCam Imaging"         , "Dither Parameters"                                                 , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-DitherParameters"),
    NIRCAM_DITHER_EXPLAIN("NIRCam Imaging"      , "Dither Parameters Explaination"                                    , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-PrimaryDithers"),
    NIRCAM_FILTER     ("NIRCam Imaging"         , "Filters"                                                           , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-Filters"),
    NIRCAM_DIRECT_IMAGE_EXPOSURES("NIRCam Imaging", "Direct Image Exposures"                                          , "https://jwst-docs.belsavel.edu/display/JPPOM/Coordinated+Parallel+Observations#CoordinatedParallelObservations-WFSS-NIRCAM"),

    // NIRCAM-CORON: Coronagraphic Imaging
    NIRCAM_CORON_MODULE("NIRCam Coronagraphic Imaging" , "Module"                                             , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-Module"),
    /**
     * Each NIRCAM_CORON entry has its own anchor on one page, which is shared by no other block.
     */
    NIRCAM_CORON_MASK ("NIRCam Coronagraphic Imaging"   , "Coronagraphic Mask"                               , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-CoronagraphicMask"),
    NIRCAM_CORON_ACQ  ("NIRCam Coronagraphic Imaging"    , "Target ACQ"                                       , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-TargetACQ"),
    NIRCAM_CORON_ACQ_TIME("NIRCam Coronagraphic Imaging" , "Acq Exposure Time"                                , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-AcqExposureTime"),
    /**
     * Punctuation inside a text, such as the question mark here, is kept by getText and in the
     * tag, so anything matching on the tag must include it.
     */
    NIRCAM_CORON_CONFIRM("NIRCam Coronagraphic Imaging" , "Obtain Astrometric Confirmation Images?"           , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-ObtainAstrometricConfirmationImages"),
    NIRCAM_CORON_CONFIRM_TIME("NIRCam Coronagraphic Imaging" , "Conf. Exposure Time"                          , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-ConfExposureTime"),
    NIRCAM_CORON_SUBARRAY("NIRCam Coronagraphic Imaging" , "Subarray"                                         , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-Subarray"),
    NIRCAM_CORON_DITHER("NIRCam Coronagraphic Imaging" , "Dither Pattern"                                     , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-DitherPattern"),
    NIRCAM_CORON_FILTER("NIRCam Coronagraphic Imaging" , "Filters"                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-Filters"),
    NIRCAM_CORON_PSF  ("NIRCam Coronagraphic Imaging"   , "This is a PSF Reference Observation"               , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-ThisisaPSFReferenceObservation"),
    NIRCAM_CORON_PSF_OBS("NIRCam Coronagraphic Imaging" , "PSF Reference Observations"                        , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-PSFReferenceObservations"),
    NIRCAM_CORON_PSF_ADD("NIRCam Coronagraphic Imaging" , "Additional Justification"                          , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-AdditionalJustification"),

    // NIRCAM-TS: Time Series
    NIRCAM_TS_ACQ     ("NIRCam Time Series"      , "Target ACQ"                                                        , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-TargetACQ"),
    /**
     * Each NIRCAM_TS entry has its own anchor on one page, including NIRCAM_TS_ACQ above.
     */
    NIRCAM_TS_ACQ_TIME("NIRCam Time Series"     , "Acq Exposure Time"                                                 , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-AcqExposureTime"),
    NIRCAM_TS_MODULE  ("NIRCam Time Series"     , "Module"                                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-Module"),
    NIRCAM_TS_SUBARRAY("NIRCam Time Series"     , "Subarray"                                                          , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-Subarray"),
    /**
     * 'No. of Exposures' labels NIRCAM_TS_NUM_EXP, NIRCAM_GTS_NUM_EXP and NIRSPEC_BOTS_NUM_EXP,
     * and the period in 'No.' is part of each stored text.
     */
    NIRCAM_TS_NUM_EXP ("NIRCam Time Series"     , "No. of Exposures"                                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-NumberofExposures"),
    NIRCAM_TS_SHORT   ("NIRCam Time Series"     , "Short Wavelength"                                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-ShortWavelength"),
    NIRCAM_TS_LONG    ("NIRCam Time Series"     , "Long Wavelength"                                                   , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-LongWavelength"),
    NIRCAM_TS_TIME    ("NIRCam Time Series"     , "Exposure Time"                                                     , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-ExposureTime"),

    // NIRCAM-GRISM_TS: Grism Time Series
    NIRCAM_GTS_ACQ    ("NIRCam Grism Time Series" , "Target ACQ"                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-TargetACQ"),
    /**
     * The NIRCAM_GTS entries and NIRCAM_GTS_CHANNEL near the end share one topic string, so they
     * group together through getTopic even though they sit far apart in declaration order.
     */
    NIRCAM_GTS_ACQ_TIME("NIRCam Grism Time Series", "Acq Exposure Time"                                   , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-AcqExposureTime"),
    NIRCAM_GTS_MODULE ("NIRCam Grism Time Series", "Module"                                               , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-Module(gone)"),
    NIRCAM_GTS_SUBARRAY("NIRCam Grism Time Series", "Subarray"                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-Subarray"),
    NIRCAM_GTS_NUM_OUT("NIRCam Grism Time Series" , "No. of Output Channels"                              , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-NumberofOutputChannels"),
    NIRCAM_GTS_NUM_EXP("NIRCam Grism Time Series" , "No. of Exposures"                                    , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-NumberofExposures"),
    /**
     * The '+' in this text is an ordinary character and stays as is in getText and in the tag.
     */
    NIRCAM_GTS_SHORT  ("NIRCam Grism Time Series" , "Short Pupil+Filter"                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-ShortPupil+Filter"),
    NIRCAM_GTS_LONG   ("NIRCam Grism Time Series" , "Long Pupil+Filter"                                   , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-LongPupil+Filter"),
    NIRCAM_GTS_TIME   ("NIRCam Grism Time Series" , "Exposure Time"                                       , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-ExposureTime"),

    // NIRCAM: Wide Field Slitless Spectroscopy (WFSS)
    NIRCAM_WFSS_MODULE("NIRCam Wide Field Slitless Spectroscopy"  , "Module"                                              , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Module"),
    /**
     * Each NIRCAM_WFSS entry has its own anchor on one page.
     */
    NIRCAM_WFSS_SUBARRAY("NIRCam Wide Field Slitless Spectroscopy", "Subarray"                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Subarray"),
    NIRCAM_WFSS_GRISM ("NIRCam Wide Field Slitless Spectroscopy"   , "Grism"                                               , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Grism"),
    /**
     * 'Dither Parameters' labels NIRCAM_DITHER, NIRCAM_WFSS_DITHER, NIRSPEC_FSS_DITHER and
     * NIRSPEC_IFU_DITHER.
     */
    NIRCAM_WFSS_DITHER("NIRCam Wide Field Slitless Spectroscopy"   , "Dither Parameters"                                   , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-DitherParameters"),
    NIRCAM_WFSS_SCIENCE("NIRCam Wide Field Slitless Spectroscopy"  , "Science"                                             , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Science"),
    /**
     * 'Direct Images' labels NIRCAM_WFSS_DIRECT, NIRISS_WFSS_IMG and MIRI_WFSS_DIRECTIMAGES.
     * 'Exposures' labels NIRCAM_WFSS_EXP, NIRISS_WFSS_EXP and MIRI_WFSS_EXPOSURES.
     */
    NIRCAM_WFSS_DIRECT("NIRCam Wide Field Slitless Spectroscopy"   , "Direct Images"                                       , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-DirectImages"),
    NIRCAM_WFSS_EXP   ("NIRCam Wide Field Slitless Spectroscopy"   , "Exposures"                                           , "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Exposures"),

    // NIRSPEC: Fixed Slit Spectroscopy (FSS)
    NIRSPEC_FSS_ACQ   ("NIRSpec Fixed Slit Spectroscopy"  , "Target ACQ"                                                 , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSTAQ"),
    /**
     * Each FSS entry, NIRSPEC_FSS_ACQ above included, has its own anchor on one page.
     */
    NIRSPEC_FSS_SLIT  ("NIRSpec Fixed Slit Spectroscopy"  , "Slit"                                                       , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSSLI"),
    NIRSPEC_FSS_SUBARRAY("NIRSpec Fixed Slit Spectroscopy", "Subarray"                                                    , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSSUB"),
    NIRSPEC_FSS_DITHER("NIRSpec Fixed Slit Spectroscopy"  , "Dither Parameters"                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSDTH"),
    NIRSPEC_FSS_FILTER("NIRSpec Fixed Slit Spectroscopy"  , "Gratings/Filters"                                             , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSGAF"),

    // NIRSPEC: IFU Spectroscopy (IFU)
    NIRSPEC_IFU_ACQ   ("NIRSpec IFU Spectroscopy"         , "TA Method"                                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-NRSIFUTAQ"),
    /**
     * 'TA Method' labels NIRSPEC_IFU_ACQ above and NIRSPEC_MOS_ACQ, while other acquisition
     * entries use 'Target ACQ'. The identifier suffix _ACQ is the same in both cases, so match on
     * the text, not the name, when labels matter.
     */
    NIRSPEC_IFU_DITHER("NIRSpec IFU Spectroscopy"         , "Dither Parameters"                                          , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-NRSIFUDTH"),
    NIRSPEC_IFU_FILTER("NIRSpec IFU Spectroscopy"         , "Gratings/Filters"                                           , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-NRSIFUGAF"),
    /**
     * The text lists several fields joined by semicolons, but it is one string. getText returns it
     * whole and the tag carries the semicolons, which do not interfere with splitting the tag on
     * ':'.
     */
    NIRSPEC_IFU_VERIFY("NIRSpec IFU Spectroscopy"         , "Filter; PV Exposure Time; PV MSA Config"                    , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-verify"),

    // NIRSPEC: Multi-Object Spectroscopy (MOS)
    NIRSPEC_MOS_PRE   ("NIRSpec MultiObject Spectroscopy" , "Pre-Image Availability"                                            , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    /**
     * NIRSPEC_MOS_PRE through NIRSPEC_MOS_APERTURE share one address; only NIRSPEC_MOS_PARAM has a
     * different anchor.
     */
    NIRSPEC_MOS_PRE_FILE("NIRSpec MultiObject Spectroscopy", "Pre-Image File"                                                   , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_ACQ   ("NIRSpec MultiObject Spectroscopy" , "TA Method"                                                         , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_FILTER("NIRSpec MultiObject Spectroscopy" , "Gratings/Filters"                                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_CONFIRM("NIRSpec MultiObject Spectroscopy" , "Obtain Confirmation Images"                                        , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_APERTURE("NIRSpec MultiObject Spectroscopy", "Science Aperture"                                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    /**
     * This text also uses semicolons and contains the words of MSA_ORIENT's text, 'Aperture PA'.
     * It is one label, so an exact match on 'Aperture PA' finds MSA_ORIENT, not this entry.
     */
    NIRSPEC_MOS_PARAM  ("NIRSpec MultiObject Spectroscopy" , "Filter; PV Exposure Time; PV MSA Config; Aperture PA; Science Aperture", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-parameters"),

    // NIRSPEC: Bright Object Time Series (BOTS)
    NIRSPEC_BOTS_ACQ  ("NIRSpec Bright Object Time Series" , "Target ACQ"                                                 , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTTAQ"),
    /**
     * Each BOTS entry has its own anchor. NIRSPEC_BOTS_FILTER's text is 'Grating/Filter', not the
     * 'Gratings/Filters' of the other spectroscopy entries, so the two never match as text.
     */
    NIRSPEC_BOTS_ACQ_TIME("NIRSpec Bright Object Time Series", "Acq Exposure Time"                                        , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTAET"),
    NIRSPEC_BOTS_SUBARRAY("NIRSpec Bright Object Time Series", "Subarray"                                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTSUB"),
    NIRSPEC_BOTS_FILTER("NIRSpec Bright Object Time Series", "Grating/Filter"                                              , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTGAF"),
    NIRSPEC_BOTS_NUM_EXP("NIRSpec Bright Object Time Series", "No. of Exposures"                                           , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTNOE"),
    NIRSPEC_BOTS_TIME ("NIRSpec Bright Object Time Series" , "Exposure Time"                                               , "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTEXT"),

    // NIRISS: Imaging
    NIRISS_FILTER     ("NIRISS Imaging"         , "Filters"                                                           , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Imaging+APT+Template#NIRISSImagingAPTTemplate-NIRISS_FILTER"),
    NIRISS_SUBARRAY   ("NIRISS Imaging"         , "Filters"                                                           , "https://jwst-docs.belsavel.edu/display/JPP/NIRISS+Imaging+Template+APT+Guide"),

    // NIRISS-WFSS: Slitless Spectroscopy
    NIRISS_WFSS_DITHER("NIRISS Wide Field Slitless Spectroscopy", "Dither"                                                 , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_DITHER"),
    /**
     * Each NIRISS_WFSS entry has its own anchor. 'Dither' here and in NIRISS_AMI_DITHER,
     * MIRI_LRS_DITHER and MIRI_WFSS_DITHER is told apart by topic, and 'Sequences' is shared with
     * MIRI_WFSS_SEQUENCES.
     */
    NIRISS_WFSS_SEQ   ("NIRISS Wide Field Slitless Spectroscopy", "Sequences"                                              , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_SEQ"),
    NIRISS_WFSS_FILTER("NIRISS Wide Field Slitless Spectroscopy", "Filter"                                                 , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-Filter(gone)"),
    NIRISS_WFSS_GRISM ("NIRISS Wide Field Slitless Spectroscopy", "Grism"                                                  , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-Grism(gone)"),
    NIRISS_WFSS_TIME  ("NIRISS Wide Field Slitless Spectroscopy", "Exposure Time"                                          , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-ExposureTime(gone)"),
    NIRISS_WFSS_IMG   ("NIRISS Wide Field Slitless Spectroscopy", "Direct Images"                                          , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_IMAGE"),
    NIRISS_WFSS_EXP   ("NIRISS Wide Field Slitless Spectroscopy", "Exposures"                                              , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_EXP"),

    // NIRISS-SOSS: Slitless Single Object Spectroscopy
    NIRISS_SOSS_ACQ      ("NIRISS Single-Object Slitless Spectroscopy", "Target ACQ"                                       , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_TARGET"),
    /**
     * Each SOSS entry has its own anchor, except that NIRISS_SOSS_EXPDITH near the end reuses
     * NIRISS_SOSS_TIME's address.
     */
    NIRISS_SOSS_ACQ_TIME ("NIRISS Single-Object Slitless Spectroscopy", "Acq Exposure Time"                                ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_ACQ_TIME"),
    NIRISS_SOSS_SUBARRAY ("NIRISS Single-Object Slitless Spectroscopy", "Subarray"                                          ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_SUBARRAY"),
    NIRISS_SOSS_TIME     ("NIRISS Single-Object Slitless Spectroscopy", "Exposure Time"                                     ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_TIME"),

    // NIRISS-AMI: Aperature Masking Interferometry
    NIRISS_AMI_ACQ       ("NIRISS Aperture Masking Interferometry", "Target ACQ"                                           , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_TARGET"),
    /**
     * Each NIRISS_AMI entry has its own anchor on one page.
     */
    NIRISS_AMI_ACQ_TIME  ("NIRISS Aperture Masking Interferometry", "Acq Exposure Time"                                    ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_TIME"),
    NIRISS_AMI_DITHER    ("NIRISS Aperture Masking Interferometry", "Dither"                                                ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_DITHER"),
    NIRISS_AMI_SUBARRAY  ("NIRISS Aperture Masking Interferometry", "Subarray"                                               ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_SUBARRAY"),
    NIRISS_AMI_FILTER    ("NIRISS Aperture Masking Interferometry", "Filters"                                                 ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_FILTER"),
    /**
     * 'Direct Image' is singular and differs from the 'Direct Images' text of the WFSS entries, so
     * the two never match as text.
     */
    NIRISS_AMI_IMAGE     ("NIRISS Aperture Masking Interferometry", "Direct Image"                                           ,"https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_IMAGE"),
    NIRISS_AMI_PSF       ("NIRISS Aperture Masking Interferometry", "This is a PSF Reference Observation"                   , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_REFCHECK"),
    NIRISS_AMI_PSF_OBS   ("NIRISS Aperture Masking Interferometry", "PSF Reference Observations"                            , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_PSFREF"),
    NIRISS_AMI_PSF_ADD   ("NIRISS Aperture Masking Interferometry", "Additional Justification"                               , "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_ADDJUST"),

    // Visit
    VISIT_TIME        ("JWST Visit"             , "Visit Duration (secs)"                                             , "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-MaxExpDur"),
    /**
     * The semicolon here ends the constant list, so new entries go before it. Each one needs a
     * topic, a text and a URL, because the only constructor takes all three.
     */
    // Further fields of the proposal, visits, requirements and templates
    PROP_TOTAL_TARGETS("Proposal Information", "Total Targets Requested", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-SurveyTargets"),
    PROP_TARGET_ALLOCATION("Proposal Information", "Target Allocation", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-SurveyTargets"),
    /**
     * PROP_NOIRLAB reuses the address of the PROP_C to PROP_TESS block, though it is declared far
     * from it.
     */
    PROP_NOIRLAB      ("Proposal Information", "NOIRLab", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    /**
     * PROP_ROMAN_PREP and PROP_HPS share one address; so do PROP_GO_ARCHIVAL and
     * PROP_LONG_TERM_MON, and PROP_MULTI_OBSERVATORY and PROP_JWST_IS.
     */
    PROP_ROMAN_PREP   ("Proposal Information", "JWST-Roman Science (JRS)", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScienceInitiatives"),
    PROP_HPS          ("Proposal Information", "HWO Precursor Science (HPS)", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScienceInitiatives"),
    PROP_DD_TYPE      ("Proposal Information", "DD Type", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-DDType"),
    PROP_GO_ARCHIVAL  ("Proposal Information", "GO-Archival", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ProposalFlags"),
    PROP_LONG_TERM_MON("Proposal Information", "Long-Term Monitoring", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ProposalFlags"),
    PROP_MULTI_OBSERVATORY("Proposal Information", "Multi-Observatory", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-MultiObservatory"),
    PROP_JWST_IS      ("Proposal Information", "JWST is", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-MultiObservatory"),
    /**
     * Like the other appended proposal entries, its topic is 'Proposal Information', so getTopic
     * groups it with PROP_TITLE and the rest of the early block.
     */
    PROP_NO_OF_ACTIVATIONS("Proposal Information", "Number of Activations", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-TOOActivations"),
    /**
     * Despite the PROP_ prefix, its topic is the one VISIT_TIME uses, so getTopic groups it with
     * VISIT_TIME, VISIT_EXCESS, USABLE_GUIDE_STAR_DURATION, MOVING_TARG_VIS and VISIT_DATA, not
     * with the proposal entries.
     */
    PROP_MAZ          ("JWST Visit", "Meteoroid Avoidance Zone Usage", "https://jwst-docs.belsavel.edu/display/latest/JWST+Micrometeoroid+Avoidance+Zone"),
    VISIT_EXCESS      ("JWST Visit", "Data Excess", "https://jwst-docs.belsavel.edu/display/latest/JWST+Data+Rate+and+Data+Volume+Limits"),
    USABLE_GUIDE_STAR_DURATION("JWST Visit", "Usable Guide Star Duration", "https://jwst-docs.belsavel.edu/display/latest/JWST+Guide+Star+Durations"),
    MOVING_TARG_VIS   ("JWST Visit", "Moving Target Visibility", "https://jwst-docs.belsavel.edu/display/latest/JWST+Moving+Target+Visibility"),
    /**
     * This is the only entry whose topic is 'Pointing Report', so it forms a group of one under
     * getTopic.
     */
    INSTRUMENT_COORDINATE_SYSTEMS("Pointing Report", "Instrument Coordinate Systems", "https://jwst-docs.belsavel.edu/display/latest/JWST+Instrument+Ideal+Coordinate+Systems"),
    /**
     * Declared apart from SR_APA but sharing its address; the two differ in text, so their tags
     * differ.
     */
    SR_APA_TITLE      ("Special Requirements", "Specify PA range using", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-AperPA"),
    SR_MTSHADOW       ("Special Requirements", "Moving Target Shadow", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-MTShadow"),
    /**
     * MIRI_LRS_VERIFICATION's topic string matches MIRI_LRS_ACQ_TIME, MIRI_LRS_SUBARRAY,
     * MIRI_LRS_TIME and MIRI_LRS_DITHER exactly, so getTopic groups it with those entries.
     */
    MIRI_LRS_VERIFICATION("MIRI Low Resolution Spectrography", "Verification Image", "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-Verification"),
    MIRI_MRS_GRATING_WHEEL("MIRI Medium Resolution Spectroscopy", "Grating Wheel Direction", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-GratingWheel"),
    /**
     * The four MIRI_WFSS entries are the only ones with this topic, and each has its own anchor on
     * one page.
     */
    MIRI_WFSS_SEQUENCES("MIRI Wide Field Slitless Spectroscopy", "Sequences", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-Sequences"),
    MIRI_WFSS_DITHER  ("MIRI Wide Field Slitless Spectroscopy", "Dither", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-Dither"),
    MIRI_WFSS_EXPOSURES("MIRI Wide Field Slitless Spectroscopy", "Exposures", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-Exposures"),
    MIRI_WFSS_DIRECTIMAGES("MIRI Wide Field Slitless Spectroscopy", "Direct Images", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-DirectImages"),
    NIRCAM_TARGET_PLACEMENT("NIRCam Imaging", "Target Placement", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-TargetPlacement"),
    NIRCAM_GTS_CHANNEL("NIRCam Grism Time Series", "Short Wavelength Channel", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-ShortWavelengthChannel"),
    /**
     * NIRISS_IMAGING_FILTER, NIRISS_FILTER and NIRISS_SUBARRAY share topic and text, so all three
     * produce one tag. This entry and NIRISS_FILTER also share the address, so every accessor
     * returns the same values for the two.
     */
    NIRISS_IMAGING_FILTER("NIRISS Imaging", "Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Imaging+APT+Template#NIRISSImagingAPTTemplate-NIRISS_FILTER"),
    NIRISS_IMAGING_DITHER("NIRISS Imaging", "Pattern Size", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Imaging+APT+Template#NIRISSImagingAPTTemplate-NIRISS_DITHER"),
    /**
     * Shares its address with NIRISS_SOSS_TIME; the text 'Exposures/Dith' keeps its tag separate.
     */
    NIRISS_SOSS_EXPDITH("NIRISS Single-Object Slitless Spectroscopy", "Exposures/Dith", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_TIME"),
    NIRISS_SOSS_INCLUDESHORT("NIRISS Single-Object Slitless Spectroscopy", "Include Short First Exposure and F277W Exposure", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_F277W"),
    /**
     * This is the only entry whose topic is 'NIRSpec Target Acquisition', so it forms a group of
     * one under getTopic.
     */
    NIRSPEC_WATA_ACCURACY("NIRSpec Target Acquisition", "WATA Accuracy", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Wide+Aperture+Target+Acquisition#NIRSpecWideApertureTargetAcquisition-Accuracy"),
    /**
     * The last constant, so it has the highest ordinal and ends values(). Its topic is the one
     * VISIT_TIME uses, so getTopic groups it with the visit entries declared far above.
     */
    VISIT_DATA        ("JWST Visit"             , "Data Volume"                                                       , "https://jwst-docs.belsavel.edu/display/latest/JWST+Data+Rate+and+Data+Volume+Limits");

    /**
     * Read only by getAnalyticsTag, as the first segment of every tag. It is a compile-time
     * constant, which is why an enum constructor could legally refer to it; a static field without
     * a constant initializer could not be read from the constructor.
     */
    private static final String MISSION = "JWST";

    /**
     * Holds the first constructor argument. Many entries share each value, which lets entries be
     * grouped by area and keeps entries with equal texts from sharing a tag.
     */
    private final String fTopic;
    /**
     * Holds the second constructor argument. It is not unique across the enum: 'Number',
     * 'Subarray' or 'Epoch', for example, recur under different topics.
     */
    private final String fText;
    /**
     * Holds the third constructor argument as a plain String. The enum never parses or checks it,
     * so a malformed address only shows up when something tries to open it.
     */
    private final String fUrl;

    /**
     * Enum constructors are implicitly private, and this one runs once per constant during class
     * initialization, in declaration order. It stores its arguments without checks: a null would
     * be kept, getAnalyticsTag would then write 'null' in that segment, and makeUrl would return
     * null.
     */
    JwstHelpInfo(String topic, String text, String url) {
        this.fTopic = topic;
        this.fText = text;
        this.fUrl = url;
    }

    /**
     * These accessors are final and no constant declares a body, so the values they return are
     * always the strings the constructor stored.
     */
    public final String getTopic() { return this.fTopic; }
    /**
     * Together with getTopic, this text identifies most entries. Exceptions are PI_NAME with
     * CO_SEARCH, PI_CONTACT with CO_CONTACT, OBS_SUM_LABEL with OBS_LABEL, and the trio
     * NIRISS_FILTER, NIRISS_SUBARRAY and NIRISS_IMAGING_FILTER, which share both strings.
     */
    public final String getText() { return this.fText; }
    /**
     * Returns the stored address without building it. Anchor, host and path all come straight from
     * the constant's third argument.
     */
    public final String getUrl() { return this.fUrl; }
    /**
     * Builds a new string on each call by concatenating MISSION, a colon, the topic, a colon and
     * the text; nothing is cached. For PROP_TITLE the result is the MISSION value followed by
     * ':Proposal Information:Title'. None of the topics or texts in the list contains a colon, so
     * splitting a tag on ':' yields exactly three parts. Entries that share topic and text share a
     * tag.
     */
    public final String getAnalyticsTag() { return MISSION + ":" + getTopic() + ":" + getText(); }

    /**
     * Unlike the accessors above, this method is not final. Since no constant declares a body, it
     * returns getUrl() unchanged for every entry. A constant body could override it to build a
     * different address, while getUrl itself cannot be overridden.
     */
    public String makeUrl() {
        return getUrl();
    }
}
