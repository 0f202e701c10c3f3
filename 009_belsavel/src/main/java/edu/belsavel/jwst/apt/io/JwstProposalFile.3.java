package edu.belsavel.jwst.apt.io;

import com.google.common.base.Strings;
import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.jwst.apt.jaxb.JaxbHistoryEntryType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstProposal;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParameterType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbPrimarySubmissionType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalHistoryType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalInformation;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.utilities.EmptyUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Vector;

public class JwstProposalFile {

  private static ObjectFactory fFactory = new ObjectFactory();

  /**
   * Fills an already existing model from a parsed file. Optional sections are converted only when
   * present. History is passed on even when null, because its converter handles that case.
   */
  public static void convertToDm(JaxbJwstProposal iJaxbProp, JwstProposalSpecification oDmProp) {

    /*
     * The JWST proposal specification document already exists by the time we get
     * here, but we may need to set the UUID in accordance with what's in the
     * file.
     */
    EmptyUtils.ifNonEmpty(iJaxbProp.getUUID(), oDmProp::setUUIDFromString);

    oDmProp.setAptVersion(iJaxbProp.getAPTVersion());
    oDmProp.setLoadedPrdVersion(iJaxbProp.getPRDVersion());

    if (iJaxbProp.getLimitedAccessParameters() != null) {
      convertToDm(iJaxbProp.getLimitedAccessParameters(), oDmProp.getLapManager());
    }
    convertToDm(iJaxbProp.getProposalHistory(), oDmProp);
    convertToDm(iJaxbProp.getProposalInformation(), oDmProp.getProposalInformation());
    Optional.ofNullable(iJaxbProp.getVisitStatuses()).ifPresent(statuses -> convertToDm(statuses, oDmProp));
    Optional.ofNullable(iJaxbProp.getVisitExecutions()).ifPresent(execs -> convertToDm(execs, oDmProp));
    // The target and data request conversions share one cache, so both calls must receive the same
    // map instance.
    Map<Integer, Object> lCatalogCache = new HashMap<>();
    convertToDm(iJaxbProp.getTargets(), oDmProp.getTargets(), lCatalogCache);
    if (iJaxbProp.getPureParallelSlots() != null) {
      convertToDm(iJaxbProp.getPureParallelSlots(), oDmProp.getPureParallelSlots());
    }
    convertToDm(iJaxbProp.getDataRequests(), oDmProp.getDataRequestFolder(), lCatalogCache);
    convertToDm(iJaxbProp.getLinkingRequirements(), oDmProp.getLinkContainer());
    if (iJaxbProp.getAssociationCandidateData() != null) {
      convertToDm(iJaxbProp.getAssociationCandidateData(), oDmProp);
    }
    if (iJaxbProp.getCycles() != null) {
      convertToDm(iJaxbProp.getCycles(), oDmProp);
    }
    convertToDm(iJaxbProp.getToolData(), oDmProp.getToolToolData());
    if (iJaxbProp.getServerProperties() != null) {
      oDmProp.setServerProperties(convertToDm(iJaxbProp.getServerProperties()));
    }
  }

  /**
   * Inverse of the history reader below, using the same property keys. Empty records are skipped.
   * A SCHEMA_VERSION that is not an integer makes parseInt throw NumberFormatException, and a null
   * array throws as well.
   */
  public static JaxbProposalHistoryType convertToJaxb(Properties[] iRecords) {
    JaxbProposalHistoryType lHistory = new JaxbProposalHistoryType();
    for (Properties record : iRecords) {
      if (!record.isEmpty()) {
        JaxbHistoryEntryType lJaxbRecord = new JaxbHistoryEntryType();
        lJaxbRecord.setAPTVersion(record.getProperty("VERSION"));
        if (record.getProperty("SCHEMA_VERSION") != null) {
          lJaxbRecord.setSchemaVersion(Integer.parseInt(record.getProperty("SCHEMA_VERSION")));
        }
        lJaxbRecord.setDate(record.getProperty("DATE"));
        lJaxbRecord.setPlatform(record.getProperty("PLATFORM"));
        lJaxbRecord.setUser(record.getProperty("USER"));
        lJaxbRecord.setProposalPhase(record.getProperty("PHASE"));
        lJaxbRecord.setFileLocation(record.getProperty("FILE"));
        lHistory.getHistoryEntry().add(lJaxbRecord);
      }
    }
    return lHistory;
  }

  /**
   * The caller must pass non-null parameters. All entries go to the manager in a single call, in
   * file order.
   */
  public static void convertToDm(JaxbLimitedAccessParametersType iJaxbParmas, JwstLimitedAccessParametersManager iManager) {
    List<StatusClient.JwstDbLimitedAccessParameter> lAll = new Vector<>();
    for (JaxbLimitedAccessParameterType i : iJaxbParmas.getEntry()) {
      lAll.add(new StatusClient.JwstDbLimitedAccessParameter(i.getEntity(), i.getParameter(), i.getValue()));
    }
    iManager.addDbValues(lAll);
  }

  /**
   * A null history is allowed and leaves the metadata untouched. Each entry appends one Properties
   * record, in file order.
   */
  public static void convertToDm(JaxbProposalHistoryType iJaxbHistory, JwstProposalSpecification oDmProp) {
    if (iJaxbHistory != null) {
      for (JaxbHistoryEntryType lJaxbHistoryEntry : iJaxbHistory.getHistoryEntry()) {
        Properties props = new Properties();
        addProperty(props, "VERSION", lJaxbHistoryEntry.getAPTVersion());
        if (lJaxbHistoryEntry.getSchemaVersion() != null) {
          addProperty(props, "SCHEMA_VERSION", Integer.toString(lJaxbHistoryEntry.getSchemaVersion().intValue()));
        }
        addProperty(props, "DATE", lJaxbHistoryEntry.getDate());
        addProperty(props, "PLATFORM", lJaxbHistoryEntry.getPlatform());
        addProperty(props, "USER", lJaxbHistoryEntry.getUser());
        addProperty(props, "PHASE", lJaxbHistoryEntry.getProposalPhase());
        addProperty(props, "FILE", lJaxbHistoryEntry.getFileLocation());
        oDmProp.getMetadata().add(props);
      }
      // This is only a fallback. Line 40 runs first, so the last history entry's version is used
      // only when the file had no top-level APTVersion. Example: with three entries and no
      // top-level version, the third entry's version is taken.
      if (oDmProp.getAptVersion() == null && iJaxbHistory.getHistoryEntry().size() > 0) {
        //Get the version of the last entry in the HistoryEntry list.
        int lLastIndex = iJaxbHistory.getHistoryEntry().size() - 1;
        JaxbHistoryEntryType lLastHistoryEntry = iJaxbHistory.getHistoryEntry().get(lLastIndex);
        oDmProp.setAptVersion(lLastHistoryEntry.getAPTVersion());
      }
    }
  }

  /**
   * Properties rejects null values, so absent history fields are left out instead of stored.
   */
  private static void addProperty(Properties iProps, String iPropName, String iPropValue) {
    if (iPropValue != null) iProps.setProperty(iPropName, iPropValue);
  }

  public static JaxbProposalInformation convertToJaxb(JwstProposalInformation iPropInfo) {

    JaxbProposalInformation lInfo = fFactory.createJaxbProposalInformation();
    lInfo.setTitle(iPropInfo.getTitle());
    lInfo.setAbstract(iPropInfo.getAbstract());
    // The proposal phase must be non-null, since toString is called on it unconditionally.
    lInfo.setProposalPhase(iPropInfo.getProposalPhase().toString());
    if (iPropInfo.getProposalID() != null) {
      lInfo.setProposalID(iPropInfo.getProposalID().toString());
    }
    if (iPropInfo.getBelsavelEditNumberAsString().length() > 0) {
      lInfo.setBelsavelEditNumber(iPropInfo.getBelsavelEditNumberAsString());
    }
    if (!iPropInfo.getTimeRequestAsString().isEmpty()) {
      lInfo.setTimeRequestThisCycle(iPropInfo.getTimeRequestAsString());
    }
    if (!iPropInfo.getTimeRequestExplanationAsString().isEmpty()) {
      lInfo.setExplainTimeRequest(iPropInfo.getTimeRequestExplanationAsString());
    }
    if (!iPropInfo.getNextCycleDurationAsString().isEmpty()) {
      lInfo.setNextCycleDuration(iPropInfo.getNextCycleDurationAsString());
    }
    if (!iPropInfo.getNextCyclePercentAsString().isEmpty()) {
      lInfo.setNextCyclePercent(iPropInfo.getNextCyclePercentAsString());
    }
    // Emptiness is tested on the string form, but the raw value is what gets written. The same
    // holds for the other parallel-cycle fields below.
    if (!iPropInfo.getParallelNextCycleAsString().isEmpty()) {
      lInfo.setParallelNextCycle(iPropInfo.getParallelNextCycle());
    }
    if (!iPropInfo.getCyclePlusTwoDurationAsString().isEmpty()) {
      lInfo.setThirdCycleDuration(iPropInfo.getCyclePlusTwoDurationAsString());
    }
    if (!iPropInfo.getCyclePlusTwoPercentAsString().isEmpty()) {
      lInfo.setThirdCyclePercent(iPropInfo.getCyclePlusTwoPercentAsString());
    }
    if (!iPropInfo.getParallelCyclePlusTwoAsString().isEmpty()) {
      lInfo.setParallelThirdCycle(iPropInfo.getParallelCyclePlusTwo());
    }
    // Cycle-plus-three and cycle-plus-four values are written only for long-term monitoring
    // proposals, and each only when non-empty.
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusThreeDurationAsString().isEmpty()) {
      lInfo.setCyclePlusThreeDuration(iPropInfo.getCyclePlusThreeDurationAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusThreePercentAsString().isEmpty()) {
      lInfo.setCyclePlusThreePercent(iPropInfo.getCyclePlusThreePercentAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusFourDurationAsString().isEmpty()) {
      lInfo.setCyclePlusFourDuration(iPropInfo.getCyclePlusFourDurationAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getParallelCyclePlusThreeAsString().isEmpty()) {
      lInfo.setParallelCyclePlusThree(iPropInfo.getParallelCyclePlusThree());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusFourPercentAsString().isEmpty()) {
      lInfo.setCyclePlusFourPercent(iPropInfo.getCyclePlusFourPercentAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getParallelCyclePlusFourAsString().isEmpty()) {
      lInfo.setParallelCyclePlusFour(iPropInfo.getParallelCyclePlusFour());
    }
    if (!iPropInfo.getUnschedulableExplanationAsString().isEmpty()) {
      lInfo.setExplainUnschedulable(iPropInfo.getUnschedulableExplanationAsString());
    }
    if (!iPropInfo.getMazUsageExplanationAsString().isEmpty()) {
      lInfo.setExplainMazUsage(iPropInfo.getMazUsageExplanationAsString());
    }
    if (!isSuppressingToolData()) {
      // Charged time is never written for AR or SURVEY proposals. Both it and coordinated parallel
      // time are dropped when tool data is suppressed.
      if (!iPropInfo.getCategory().equals(JwstProposalInformation.Category.AR) && !iPropInfo.getCategory().equals(JwstProposalInformation.Category.SURVEY)) {
        lInfo.setChargedTime(iPropInfo.getChargedTimeAsString());
      }
      // Coordinated parallel time is written only for proposals that are not pure parallel and
      // have a positive parallel time, so 0.0 writes nothing.
      if (!iPropInfo.getPureParallelProposal() && iPropInfo.getParallelTime() > 0.0) {
        lInfo.setCoordinatedParallelTime(iPropInfo.getParallelTimeAsString());
      }
    }
    if (iPropInfo.getAllocatedTime() != null) {
      lInfo.setAllocatedTime(iPropInfo.getAllocatedTime());
    }
    if (!iPropInfo.getCategoryAsString().isEmpty()) {
      lInfo.setProposalCategory(iPropInfo.getCategoryAsString());
    }
    if (!iPropInfo.getSubCategoryAsString().isEmpty()) {
      String lSubCat = iPropInfo.getSubCategoryAsString();
      // valueOf needs the string to match an enum constant name exactly; otherwise it throws
      // IllegalArgumentException.
      lInfo.setProposalCategorySubtype(convertToJaxb(JwstProposalInformation.SubCategory.valueOf(lSubCat)));
    }
    // Set unconditionally, even when the model holds null.
    lInfo.setDDType(iPropInfo.getDDType());
    if (!iPropInfo.getScientificCategoryAsString().isEmpty()) {
      lInfo.setScientificCategory(iPropInfo.getScientificCategoryAsString());
    }
    if (!iPropInfo.getAlternateScientificCategoryAsString().isEmpty()) {
      lInfo.setSecondaryScientificCategory(iPropInfo.getAlternateScientificCategoryAsString());
    }
    if (!iPropInfo.getScienceKeywords().isEmpty()) {
      // Emptiness is checked on the keyword set, but the sorted list is what gets written.
      lInfo.getScienceKeyword().addAll(iPropInfo.getSortedScienceKeywordList());
    }
    // Pointing fields are written only for pure parallel proposals, and each one only when it is
    // set.
    if (iPropInfo.isPureParallelProposal()) {
      lInfo.setPureParallelProposal(true);
      EmptyUtils.ifNonNull(iPropInfo.getNumPointings(), lInfo::setNumberOfPointings);
      EmptyUtils.ifNonNull(iPropInfo.getMinPointingDur(), lInfo::setMinPointingDuration);
      EmptyUtils.ifNonNull(iPropInfo.getPrefPointingDur(), lInfo::setPrefPointingDuration);
      EmptyUtils.ifNonNull(iPropInfo.getMaxPointingDur(), lInfo::setMaxPointingDuration);
    }
    if (!iPropInfo.getCycleAsString().isEmpty()) {
      String lCyc = iPropInfo.getCycleAsString();
      lInfo.setCycle(lCyc);
    }
    if (iPropInfo.getProposalSize() != null) {
      String lPropPeriod = iPropInfo.getProposalSizeSpartaValue();
      lInfo.setProposalSize(lPropPeriod);
    }
    if (iPropInfo.getExclusiveAccessPeriod() != null) {
      String lPropPeriod = iPropInfo.getExclusiveAccessPeriodAsSerializationString();
      lInfo.setProprietaryPeriod(lPropPeriod);
    }
    // The principal investigator and co-investigators are always written, whatever the proposal
    // category.
    lInfo.setPrincipalInvestigator(convertToJaxb(iPropInfo.getPrincipalInvestigator()));
    lInfo.getCoInvestigator().addAll(convertToJaxb(iPropInfo.getCoInvestigators()));
    if (iPropInfo.isCalibProp()) {
      lInfo.setCalibration(true);
    }
    if (iPropInfo.isTreasury()) {
      lInfo.setTreasury(true);
    }
    if (iPropInfo.isJwstRomanScience()) {
      lInfo.setJwstRomanScience(true);
    }
    if (iPropInfo.isHWOPrecursorScience()) {
      lInfo.setHWOPrecursorScience(true);
    }
    if (iPropInfo.isLegacyProp()) {
      lInfo.setLegacy(true);
    }
    if (iPropInfo.isTheoryProp()) {
      lInfo.setTheory(true);
    }
    if (iPropInfo.isCloudComputingProp()) {
      lInfo.setCloudComputing(true);
    }
    if (iPropInfo.isDataScienceProp()) {
      lInfo.setDataScience(true);
    }
    if (iPropInfo.isGoArchival()) {
      lInfo.setGoArchival(true);
    }
    // Serializing changes the model itself: when the proposal is not multi-observatory, the
    // other-observatory amounts, the role and the TESS targets are cleared on iPropInfo. This runs
    // before the GO and GO/DD blocks below, so those blocks then find empty strings and write
    // nothing.
    if (iPropInfo.isMultiObservatory()) {
      lInfo.setMultiObservatory(true);
    } else {
      iPropInfo.setXmmNewtonKsecFromString("");
      iPropInfo.setChandraKsecFromString("");
      iPropInfo.setNASAKeckNightsFromString("");
      iPropInfo.setHstOrbitsFromString("");
      iPropInfo.setNOIRLabNightsFromString("");
      iPropInfo.setALMAHoursFromString("");
      iPropInfo.setNRAOHoursFromString("");
      iPropInfo.setMultiObservatoryRoleFromString("");
      iPropInfo.setTessTargetsFromString("");
    }
    // Likewise, without long-term monitoring the cycle-plus-three and cycle-plus-four fields are
    // cleared on the model. The writes above already skip them in that case, so the clearing only
    // changes what stays in memory.
    if (iPropInfo.isLongTermMonitoring()) {
      lInfo.setLongTermMonitoring(true);
    } else {
      iPropInfo.setCyclePlusThreeDurationFromString("");
      iPropInfo.setCyclePlusThreePercentFromString("");
      iPropInfo.setParallelCyclePlusThreeFromString("");
      iPropInfo.setCyclePlusFourDurationFromString("");
      iPropInfo.setCyclePlusFourPercentFromString("");
      iPropInfo.setParallelCyclePlusFourFromString("");
    }
    // Other-observatory amounts are written only for GO proposals. HST orbits and the confirmation
    // below are written for GO or DD.
    if (iPropInfo.getCategory() == JwstProposalInformation.Category.GO) {
      if (!iPropInfo.getChandraKsecAsString().isEmpty()) {
        lInfo.setChandraKsec(iPropInfo.getChandraKsecAsString());
      }
      if (!iPropInfo.getXmmNewtonKsecAsString().isEmpty()) {
        lInfo.setXmmNewtonKsec(iPropInfo.getXmmNewtonKsecAsString());
      }
      if (!iPropInfo.getNRAOHoursAsString().isEmpty()) {
        lInfo.setNRAOHours(iPropInfo.getNRAOHoursAsString());
      }
      if (!iPropInfo.getNOIRLabNightsAsString().isEmpty()) {
        lInfo.setNOIRLabNights(iPropInfo.getNOIRLabNightsAsString());
      }
      if (!iPropInfo.getTessTargetsAsString().isEmpty()) {
        lInfo.setTessTargets(iPropInfo.getTessTargetsAsString());
      }
      if (!iPropInfo.getALMAHoursAsString().isEmpty()) {
        lInfo.setALMAHours(iPropInfo.getALMAHoursAsString());
      }
      if (!iPropInfo.getNASAKeckNightsAsString().isEmpty()) {
        lInfo.setNASAKeckNights(iPropInfo.getNASAKeckNightsAsString());
      }
    }
    if (iPropInfo.getCategory() == JwstProposalInformation.Category.GO || iPropInfo.getCategory() == JwstProposalInformation.Category.DD) {
      if (!iPropInfo.getHstOrbitsAsString().isEmpty()) {
        lInfo.setHstOrbits(iPropInfo.getHstOrbitsAsString());
      }
      if (iPropInfo.getCoordinatedTelescopesConfirmation() != null) {
        lInfo.setNoSimilarSubmissions(iPropInfo.getCoordinatedTelescopesConfirmation());
      }
    }
    if (iPropInfo.getPdfAttachment() != null) {
      String lPdfAttachPath = iPropInfo.getPdfAttachmentAsString();
      lInfo.setPdfAttachment(lPdfAttachPath);
    }
    lInfo.setTargetOfOpportunityActivations(convertToJaxb(iPropInfo.getTargetOfOpportunityActivations()));

    ProposalDescription lProposalDescription = iPropInfo.getProposalDescription();
    // The description and expertise objects are used without a null check. Their text is written
    // only when hasStringData accepts it.
    String lObservingDescription = lProposalDescription.getObservingDescription();
    if (hasStringData(lObservingDescription)) {
      lInfo.setObservingDescription(lObservingDescription);
    }

    TeamExpertise lTeamExpertise = iPropInfo.getTeamExpertiseElement();
    String lTeamExpertiseText = lTeamExpertise.getTeamExpertise();
    if (hasStringData(lTeamExpertiseText)) {
      lInfo.setTeamExpertise(lTeamExpertiseText);
    }

    if (iPropInfo.getMultiObservatoryRole() != null) {
      lInfo.setMultiObservatoryRole(iPropInfo.getMultiObservatoryRoleAsSerializationString());
    }

    // The primary submission element is created when there is either a non-empty primary id or a
    // TAC. Each of its fields is copied only when non-null.
    if (!Strings.isNullOrEmpty(iPropInfo.getPrimaryProposalId()) || iPropInfo.getPrimaryTac() != null) {
      JaxbPrimarySubmissionType lPrimary = new JaxbPrimarySubmissionType();
      Optional.ofNullable(iPropInfo.getPrimaryProposalId()).ifPresent(lPrimary::setPrimaryProposalId);
      Optional.ofNullable(iPropInfo.getPrimaryTacAsSerializationString()).ifPresent(lPrimary::setPrimaryTac);
      lInfo.setPrimarySubmission(lPrimary);
    }
    return lInfo;
  }

}
