/*
 * Translates a Roman proposal between its document model (the Roman* classes) and the
 * JAXB-generated Jaxb* classes, in both directions, and builds deep-copy cloners on top of that
 * round trip. The DM => JAXB path starts at convertToJaxb(RomanProposalSpecification) and recurses
 * folder by folder down to observations, special requirements and links. The JAXB => DM path
 * starts at convertToDm(JaxbRomanProgram, RomanProposalSpecification) and fills an existing model
 * in place, adding to its folders rather than replacing them. The only static state of its own is
 * the shared ObjectFactory, though reading cycles also updates the RomanProposalCycleDates cache.
 * Each nested cloner converts an element to JAXB and straight back, and registerAdapters binds
 * those cloners to their model classes.
 */
package edu.belsavel.roman.apt.io.file;

import com.google.common.base.Strings;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.CycleData;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.roman.apt.jaxb.JaxbActivities;
import edu.belsavel.roman.apt.jaxb.JaxbBetweenType;
import edu.belsavel.roman.apt.jaxb.JaxbCalibrationType;
import edu.belsavel.roman.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.roman.apt.jaxb.JaxbCycleMap;
import edu.belsavel.roman.apt.jaxb.JaxbCycleType;
import edu.belsavel.roman.apt.jaxb.JaxbEngineeringModeRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbEquatorialCoordinates;
import edu.belsavel.roman.apt.jaxb.JaxbExecutionPlan;
import edu.belsavel.roman.apt.jaxb.JaxbExecutionPlans;
import edu.belsavel.roman.apt.jaxb.JaxbFiducialPointOverride;
import edu.belsavel.roman.apt.jaxb.JaxbFixedTarget;
import edu.belsavel.roman.apt.jaxb.JaxbHistoryEntry;
import edu.belsavel.roman.apt.jaxb.JaxbInvestigatorAddress;
import edu.belsavel.roman.apt.jaxb.JaxbLinkRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbLinkSurveyStepRole;
import edu.belsavel.roman.apt.jaxb.JaxbLinkType;
import edu.belsavel.roman.apt.jaxb.JaxbLinkedSurveyStep;
import edu.belsavel.roman.apt.jaxb.JaxbLinkingRequirementsType;
import edu.belsavel.roman.apt.jaxb.JaxbMosaicOffset;
import edu.belsavel.roman.apt.jaxb.JaxbMosaicPattern;
import edu.belsavel.roman.apt.jaxb.JaxbMosaicPatterns;
import edu.belsavel.roman.apt.jaxb.JaxbObservation;
import edu.belsavel.roman.apt.jaxb.JaxbOnHoldRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.roman.apt.jaxb.JaxbPassPlan;
import edu.belsavel.roman.apt.jaxb.JaxbPassPlans;
import edu.belsavel.roman.apt.jaxb.JaxbPrincipalInvestigator;
import edu.belsavel.roman.apt.jaxb.JaxbProgramHistory;
import edu.belsavel.roman.apt.jaxb.JaxbProgramInformation;
import edu.belsavel.roman.apt.jaxb.JaxbProperties;
import edu.belsavel.roman.apt.jaxb.JaxbProperty;
import edu.belsavel.roman.apt.jaxb.JaxbRealtimeRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbRegionTarget;
import edu.belsavel.roman.apt.jaxb.JaxbRomanProgram;
import edu.belsavel.roman.apt.jaxb.JaxbSegment;
import edu.belsavel.roman.apt.jaxb.JaxbSimpleSRType;
import edu.belsavel.roman.apt.jaxb.JaxbSpecialRequirements;
import edu.belsavel.roman.apt.jaxb.JaxbSurveyPlan;
import edu.belsavel.roman.apt.jaxb.JaxbSurveyPlanStep;
import edu.belsavel.roman.apt.jaxb.JaxbTargets;
import edu.belsavel.roman.apt.jaxb.JaxbToolDataType;
import edu.belsavel.roman.apt.jaxb.JaxbToolValueType;
import edu.belsavel.roman.apt.jaxb.JaxbWaveFrontControlFile;
import edu.belsavel.roman.apt.jaxb.ObjectFactory;
import edu.belsavel.roman.apt.model.RomanActivities;
import edu.belsavel.roman.apt.model.RomanCoInvestigator;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanExecutionPlanFolder;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanMosaicPattern.RomanMosaicOffset;
import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPassPlanFolder;
import edu.belsavel.roman.apt.model.RomanPrincipalInvestigator;
import edu.belsavel.roman.apt.model.RomanProposalCycleDates;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSegment;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.roman.apt.model.WfiDitherProvider;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.requirements.AbstractRomanLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanAfterLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanBackgroundLimitedRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFiducialPointOverrideRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFocusTypeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOffsetRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOnHoldRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientFromLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanRealtimeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSameOrientLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSequenceLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSettleModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanWaveFrontControlFileRequirement;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.utilities.EmptyUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * Converts between the DM and JaxbGenerated classes for Roman program
 */
public class RomanProposalConverter {
  /**
   * Shared factory for most JAXB objects built here. Some types, such as JaxbSpecialRequirements,
   * its nested types, the link types and JaxbActivities, are created with new instead.
   */
  private static final ObjectFactory sFactory = new ObjectFactory();

  /**
   * True only for a non-null string of length one or more; a string holding only spaces still
   * counts as data. convertToJaxbAddress uses it to leave the institution unset when it is null or
   * empty.
   */
  public static boolean hasStringData(String iJaxbString) {
    return ((iJaxbString != null) && (!iJaxbString.isEmpty()));
  }

  /**
   * This class is solely static methods.
   */
  private RomanProposalConverter() {
 /* Prevent instantiation of this class. */}

  // //////////////////////////
  //
  // DM => JAXB Methods
  //
  // //////////////////////////

  public static JaxbRomanProgram convertToJaxb(RomanProposalSpecification iPropSpec) {
    // Program information, cycles, history, tool data and properties are always written. Each
    // optional folder goes through ifActive, so a null or inactive folder leaves its JAXB element
    // unset rather than writing an empty one.
    final JaxbRomanProgram jaxbRomanProgram = sFactory.createJaxbRomanProgram();

    jaxbRomanProgram.setProgramInformation(convertToJaxb(iPropSpec.getProposalInformation()));
    ifActive(iPropSpec.getTargetsFolder(), targets -> jaxbRomanProgram.setTargets(convertToJaxb(targets)));
    ifActive(iPropSpec.getMosaicPatternFolder(), mosaics -> jaxbRomanProgram.setMosaicPatterns(convertToJaxb(mosaics)));
    ifActive(iPropSpec.getPassPlanFolder(), passPlanFolder -> jaxbRomanProgram.setPassPlans(convertToJaxb(passPlanFolder)));
    ifActive(iPropSpec.getSurveyPlan(), surveyPlan -> jaxbRomanProgram.setSurveyPlan(convertToJaxb(surveyPlan)));
    ifActive(iPropSpec.getActivities(), activities -> jaxbRomanProgram.setActivities(convertToJaxb(activities)));
    ifActive(iPropSpec.getExecutionPlanFolder(), epFolder -> jaxbRomanProgram.setExecutionPlans(convertToJaxb(epFolder)));
    // Cycles come from the nominal cycle dates held by RomanProposalCycleDates, not from
    // iPropSpec, so the output carries whatever nominal cycle table is current at save time.
    jaxbRomanProgram.setCycles(convertToJaxb(RomanProposalCycleDates.getNominalCycleDates()));
    jaxbRomanProgram.setProgramHistory(convertToJaxb(iPropSpec.getMetadata()));
    jaxbRomanProgram.setToolData(convertToJaxb(iPropSpec.getToolToolData()));
    // Server properties come from the proposal information; convertToJaxb(Properties) yields an
    // empty JaxbProperties when they are null, so this element is never left unset.
    jaxbRomanProgram.setProperties(convertToJaxb(iPropSpec.getProposalInformation().getServerProperties()));

    return jaxbRomanProgram;
  }

  /**
   * Converts each execution plan in folder order through convertToJaxb(RomanExecutionPlan), which
   * writes that plan's own nested targets, mosaics, pass plans, survey plan and activities.
   */
  private static JaxbExecutionPlans convertToJaxb(RomanExecutionPlanFolder executionPlans) {
    final JaxbExecutionPlans jaxbExecutionPlans = new JaxbExecutionPlans();
    jaxbExecutionPlans.getExecutionPlan().addAll(executionPlans.getExecutionPlans().stream()
        .map(RomanProposalConverter::convertToJaxb).toList());
    return jaxbExecutionPlans;
  }

  /**
   * Copies the flat program fields first, then the PI and the active CoIs. Boxed and optional
   * fields go through EmptyUtils guards, while title, abstract and observing description are
   * copied as they stand, nulls included.
   */
  private static JaxbProgramInformation convertToJaxb(RomanProposalInformation iPropInfo) {
    final JaxbProgramInformation jaxbProgramInformation = sFactory.createJaxbProgramInformation();

    // Phase and cycle are written with toString, so both must be non-null here or a
    // NullPointerException is thrown.
    jaxbProgramInformation.setProgramPhase(iPropInfo.getProposalPhase().toString());
    jaxbProgramInformation.setTitle(iPropInfo.getTitle());
    jaxbProgramInformation.setAbstract(iPropInfo.getAbstract());
    // The boxed program ID is written as a decimal string; for example an ID of 1234 becomes the
    // string 1234, which convertToDm reads back with Integer.parseInt.
    EmptyUtils.ifNonNull(iPropInfo.getProposalID(), id -> jaxbProgramInformation.setProgramID(Integer.toString(id)));
    jaxbProgramInformation.setBelsavelEditNumber(iPropInfo.getBelsavelEditNumberAsString());
    jaxbProgramInformation.setCycle(iPropInfo.getCycle().toString());
    jaxbProgramInformation.setProgramCategory(iPropInfo.getCategoryAsString());
    jaxbProgramInformation.setProgramCategorySubtype(iPropInfo.getSubCategoryAsString());
    EmptyUtils.ifNonNull(iPropInfo.getPureParallelProposal(), jaxbProgramInformation::setPureParallelProgram);
    EmptyUtils.ifNonNull(iPropInfo.getParallelGroundInTheLoop(), jaxbProgramInformation::setGroundInTheLoop);
    jaxbProgramInformation.setAllowRestricted(iPropInfo.isAllowRestricted());
    jaxbProgramInformation.setIncludesCalibrations(iPropInfo.isIncludesCalibrations());
    jaxbProgramInformation.setObservingDescription(iPropInfo.getObservingDescription());
    // The explanation is written only while its flag is active, so text held in the model while
    // the flag is off is not saved and will be missing after a reload.
    if (iPropInfo.isUnschedulableExplanationActive()) {
      jaxbProgramInformation.setExplainUnschedulable(iPropInfo.getUnschedulableExplanation());
    }
    EmptyUtils.ifNonNull(iPropInfo.getTargetOfOpportunityActivations(), jaxbProgramInformation::setTargetOfOpportunityActivations);
    EmptyUtils.ifNonEmpty(iPropInfo.getSscProgramSize(), jaxbProgramInformation::setProgramSize);
    EmptyUtils.ifNonEmpty(iPropInfo.getSscScientificCategory(), jaxbProgramInformation::setScientificCategory);
    // JAXB list getters return the backing list, which is why every list field in this class is
    // filled by calling add or addAll on the getter instead of a setter.
    EmptyUtils.ifNonEmptySet(iPropInfo.getSscScienceKeywords(), jaxbProgramInformation.getScienceKeyword()::addAll);
    EmptyUtils.ifNonEmptySet(iPropInfo.getSscCoordinatedTelescopes(), jaxbProgramInformation.getCoordinatedTelescope()::addAll);

    jaxbProgramInformation.setPrincipalInvestigator(convertToJaxb(iPropInfo.getPrincipalInvestigator()));
    jaxbProgramInformation.getCoInvestigator().addAll(convertCoIsToJaxb(iPropInfo.getCoInvestigators()));

    return jaxbProgramInformation;
  }

  /**
   * An inactive PI still yields an empty JaxbPrincipalInvestigator element; only its address and
   * contact flag are skipped.
   */
  private static JaxbPrincipalInvestigator convertToJaxb(RomanPrincipalInvestigator iPi) {
    final JaxbPrincipalInvestigator jaxbPrincipalInvestigator = sFactory.createJaxbPrincipalInvestigator();

    // Only set address info for an active PI.
    if (iPi.isActive()) {
      jaxbPrincipalInvestigator.setInvestigatorAddress(convertToJaxbAddress(iPi));
      jaxbPrincipalInvestigator.setContact(iPi.getContact());
    }

    return jaxbPrincipalInvestigator;
  }


  /**
   * Keeps only active CoIs, in list order, and casts each to RomanCoInvestigator, so a
   * CoInvestigator of another class in the list throws ClassCastException. An empty input gives an
   * empty list.
   */
  public static List<JaxbCoInvestigator> convertCoIsToJaxb(List<CoInvestigator> iCoIs) {
    final Vector<JaxbCoInvestigator> lCoIs = new Vector<>();
    for (final CoInvestigator lRomanCoI : iCoIs) {
      if (lRomanCoI.isActive()) {
        lCoIs.add(convertToJaxb((RomanCoInvestigator) lRomanCoI));
      }
    }
    return lCoIs;
  }

  /**
   * Copies the three role flags and the address. There is no active check here; convertCoIsToJaxb
   * filters inactive CoIs before calling this.
   */
  public static JaxbCoInvestigator convertToJaxb(RomanCoInvestigator iCoI) {
    final JaxbCoInvestigator lCoI = sFactory.createJaxbCoInvestigator();

    lCoI.setCoPI(iCoI.getCoPI());
    lCoI.setAdminUSPI(iCoI.getAdminUSPI());
    lCoI.setContact(iCoI.getContact());
    lCoI.setInvestigatorAddress(convertToJaxbAddress(iCoI));

    return lCoI;
  }

  /**
   * Shared by PI and CoI: copies identity, space-agency membership and location fields from any
   * Investigator. The institution is the only guarded field, set only when hasStringData holds;
   * every other field is copied as it stands, nulls included.
   */
  public static JaxbInvestigatorAddress convertToJaxbAddress(Investigator iInvestigator) {
    final JaxbInvestigatorAddress lAddr = sFactory.createJaxbInvestigatorAddress();

    lAddr.setUniqueID(iInvestigator.getUniqueID());
    lAddr.setCountry(iInvestigator.getCountry());
    lAddr.setESAMember(iInvestigator.getESAMember());
    lAddr.setCSAMember(iInvestigator.getCSAMember());
    lAddr.setFirstName(iInvestigator.getFirstName());
    lAddr.setHonorific(iInvestigator.getHonorific());
    var institutionName = iInvestigator.getInstitution();
    if (hasStringData(institutionName)) {
      lAddr.setInstitution(institutionName);
    }
    lAddr.setLastName(iInvestigator.getLastName());
    lAddr.setMiddleInitial(iInvestigator.getMiddleInitial());
    lAddr.setSuffix(iInvestigator.getSuffix());
    lAddr.setUSState(iInvestigator.getState());
    lAddr.setRetired(iInvestigator.isRetired());

    return lAddr;
  }


  /**
   * Fixed targets and region targets go into separate JAXB lists, each in folder order;
   * convertToDm(JaxbTargets, RomanTargets) reads them back into the matching two folders.
   */
  private static JaxbTargets convertToJaxb(RomanTargets iTargets) {
    final JaxbTargets jaxbTargets = sFactory.createJaxbTargets();
    jaxbTargets.getFixedTarget().addAll(iTargets.getFixedTargets().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .toList());
    jaxbTargets.getRegionTarget().addAll(iTargets.getRegionTargets().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .toList());
    return jaxbTargets;
  }


  /**
   * Number, proper motion, epoch and parallax travel as strings from the model's AsString
   * accessors, and convertToDm(JaxbFixedTarget) parses them back through the matching FromString
   * setters.
   */
  private static JaxbFixedTarget convertToJaxb(RomanFixedTarget iTarget) {
    final JaxbFixedTarget jaxbFixedTarget = sFactory.createJaxbFixedTarget();
    jaxbFixedTarget.setNumber(iTarget.getNumberAsString());
    jaxbFixedTarget.setTargetName(iTarget.getName());
    jaxbFixedTarget.setTargetArchiveName(iTarget.getArchiveName());
    // The sample-target flag is written only when true, so a false flag leaves the attribute
    // absent in the file rather than writing false.
    if (iTarget.isToOSampleTarget()) {
      jaxbFixedTarget.setTargetOfOpportunitySampleTarget(iTarget.isToOSampleTarget());
    }
    jaxbFixedTarget.setCategory(iTarget.getCategory());
    jaxbFixedTarget.getKeywords().addAll(iTarget.getDescription());
    // The position becomes a single coordinate string; getPosition must be non-null here, while on
    // read a missing coordinates element is skipped through an Optional.
    jaxbFixedTarget.setEquatorialCoordinates(convertToJaxb(iTarget.getPosition()));
    jaxbFixedTarget.setRAProperMotion(iTarget.getRAPMValueAsString());
    jaxbFixedTarget.setDecProperMotion(iTarget.getDecPMValueAsString());
    jaxbFixedTarget.setRAProperMotionUnits(iTarget.getRAPMUnitsAsSerializationString());
    jaxbFixedTarget.setDecProperMotionUnits(iTarget.getDecPMUnitsAsSerializationString());
    jaxbFixedTarget.setEpoch(iTarget.getEpochAsString());
    jaxbFixedTarget.setAnnualParallax(iTarget.getParallaxAsString());
    jaxbFixedTarget.setComments(iTarget.getComment());

    return jaxbFixedTarget;
  }

  /**
   * Both EquatorialPosition and SimpleCoordinates serialise to the same JAXB type through
   * getCoordinatesAsString; the reverse convertToDm(JaxbEquatorialCoordinates) always builds a
   * SimpleCoordinates.
   */
  private static JaxbEquatorialCoordinates convertToJaxb(EquatorialPosition iPosition) {
    final JaxbEquatorialCoordinates lCoords = sFactory.createJaxbEquatorialCoordinates();
    lCoords.setValue(iPosition.getCoordinatesAsString());
    return lCoords;
  }

  /**
   * Writes the region's scalar settings and its two coordinate lists. The mosaic reference is
   * written only when non-null, through Optional, so a region without a mosaic has no mosaic
   * attribute.
   */
  private static JaxbRegionTarget convertToJaxb(RomanRegionTarget iTarget) {
    final JaxbRegionTarget jaxbRegionTarget = sFactory.createJaxbRegionTarget();
    jaxbRegionTarget.setNumber(iTarget.getNumber());
    jaxbRegionTarget.setName(iTarget.getName());
    jaxbRegionTarget.setArchiveName(iTarget.getArchiveName());
    Optional.ofNullable(iTarget.getMosaicPatternAsSerializationString())
        .ifPresent(jaxbRegionTarget::setMosaic);
    jaxbRegionTarget.setOrient(iTarget.getPlannedOrientV3paAsString());
    jaxbRegionTarget.setTileWidth(iTarget.getTileWidth());
    jaxbRegionTarget.setTileHeight(iTarget.getTileHeight());
    jaxbRegionTarget.setOverlap(iTarget.getOverlap());
    jaxbRegionTarget.setTilingOrient(iTarget.getTilingOrient());
    // The two lists cross names: region coordinates go to the JAXB equatorial-coordinates list and
    // boundary coordinates to the JAXB region-coordinates list, and convertToDm(JaxbRegionTarget)
    // maps them back the same crossed way.
    jaxbRegionTarget.getEquatorialCoordinates().addAll(iTarget.getRegionCoordinates().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .toList());
    jaxbRegionTarget.getRegionCoordinates().addAll(iTarget.getBoundaryCoordinates().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .toList());
    jaxbRegionTarget.setReferenceCoords(iTarget.getReferenceCoordinatesAsString());
    return jaxbRegionTarget;
  }

  private static JaxbEquatorialCoordinates convertToJaxb(SimpleCoordinates iPosition) {
    final JaxbEquatorialCoordinates lCoords = sFactory.createJaxbEquatorialCoordinates();
    lCoords.setValue(iPosition.getCoordinatesAsString());
    return lCoords;
  }

  /**
   * Converts every mosaic pattern in folder order through convertToJaxb(RomanMosaicPattern).
   */
  private static JaxbMosaicPatterns convertToJaxb(RomanMosaicPatternFolder iMosaicPatternFolder) {
    final JaxbMosaicPatterns lJaxbMosaicPatterns = sFactory.createJaxbMosaicPatterns();
    lJaxbMosaicPatterns.getMosaicPattern().addAll(iMosaicPatternFolder.getMosaicPatterns().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .toList());
    return lJaxbMosaicPatterns;
  }

  /**
   * Number, label, type and slew-back flag are always written; the rest depends on whether the
   * mosaic is custom.
   */
  private static JaxbMosaicPattern convertToJaxb(RomanMosaicPattern iMosaic) {
    final JaxbMosaicPattern jaxbMosaic = sFactory.createJaxbMosaicPattern();
    jaxbMosaic.setNumber(iMosaic.getNumber());
    jaxbMosaic.setLabel(iMosaic.getLabel());
    jaxbMosaic.setMosaicType(iMosaic.getPatternType());
    jaxbMosaic.setSlewBackToStart(iMosaic.isSlewBackToStart());

    // A custom mosaic stores only its explicit offsets; any other mosaic stores only the grid
    // parameters and removed tiles. A file written here therefore holds one kind, and
    // convertToDm(JaxbMosaicPattern) restores just the fields present.
    if (iMosaic.isCustomMosaic()) {
      jaxbMosaic.getOffset().addAll(iMosaic.getCustomOffsets().stream()
          .map(RomanProposalConverter::convertToJaxb)
          .toList());
    } else {
      jaxbMosaic.setNumCols(iMosaic.getNumColsAsString());
      jaxbMosaic.setNumRows(iMosaic.getNumRowsAsString());
      jaxbMosaic.setRowOverlap(iMosaic.getRowOverlapAsString());
      jaxbMosaic.setColOverlap(iMosaic.getColumnOverlapAsString());
      jaxbMosaic.setRowShift(iMosaic.getRowShiftAsString());
      jaxbMosaic.setColShift(iMosaic.getColShiftAsString());
      jaxbMosaic.getRemovedTile().addAll(iMosaic.getDisabledTileIndexes().toList());
    }
    return jaxbMosaic;
  }

  /**
   * Copies one custom offset's X and Y; convertToDm(JaxbMosaicOffset) sets each back only when
   * non-null.
   */
  private static JaxbMosaicOffset convertToJaxb(RomanMosaicOffset iTile) {
    final JaxbMosaicOffset jaxbTile = sFactory.createJaxbMosaicOffset();
    jaxbTile.setX(iTile.getX());
    jaxbTile.setY(iTile.getY());
    return jaxbTile;
  }

  /**
   * Folder comments are written along with every pass plan in folder order.
   */
  private static JaxbPassPlans convertToJaxb(RomanPassPlanFolder iPassPlanFolder) {
    final JaxbPassPlans jaxbPassPlans = sFactory.createJaxbPassPlans();
    jaxbPassPlans.setComments(iPassPlanFolder.getComments());
    jaxbPassPlans.getPassPlan().addAll(iPassPlanFolder.getPassPlans().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .toList());
    return jaxbPassPlans;
  }

  /**
   * Writes a pass plan's settings, tool data and observations in that order.
   */
  private static JaxbPassPlan convertToJaxb(RomanPassPlan iPassPlan) {
    final JaxbPassPlan jaxbPassPlan = sFactory.createJaxbPassPlan();
    jaxbPassPlan.setNumber(iPassPlan.getNumber());
    // The user repeat segment count is stored under the RepeatObservationSequence name; on read it
    // is restored only when non-null.
    jaxbPassPlan.setRepeatObservationSequence(iPassPlan.getUserRepeatSegments());
    jaxbPassPlan.setLabel(iPassPlan.getLabel());
    jaxbPassPlan.setTargetSelection(iPassPlan.getTargetSelectionAsSerializationString());
    jaxbPassPlan.setReferenceCoords(iPassPlan.getReferenceCoordinatesAsString());

    // Tool data is written only when the plan has any, so a null tool data leaves the element
    // unset rather than empty.
    if (iPassPlan.getToolToolData() != null) {
      jaxbPassPlan.setToolData(convertToJaxb(iPassPlan.getToolToolData()));
    }

    jaxbPassPlan.setComments(iPassPlan.getComments());
    // Observations are gathered with getChildren(RomanObservation.class), converted in that order
    // and appended to the JAXB observation list.
    jaxbPassPlan.getObservation().addAll(
        iPassPlan.getChildren(RomanObservation.class).stream()
            .map(RomanProposalConverter::convertToJaxb)
            .toList()
    );
    return jaxbPassPlan;
  }

  /**
   * Each optional observation setting is written only when non-null, converted with toString where
   * it is not already a string, so absent settings stay absent in the file.
   */
  private static JaxbObservation convertToJaxb(RomanObservation iObservation) {
    final JaxbObservation jaxbObservation = sFactory.createJaxbObservation();
    jaxbObservation.setTarget(iObservation.getTargetAsSerializationString());

    Optional.ofNullable(iObservation.getOpticalElement())
        .map(Object::toString)
        .ifPresent(jaxbObservation::setOpticalElement);

    Optional.ofNullable(iObservation.getMultiAccumTable())
        .map(Object::toString)
        .ifPresent(jaxbObservation::setMultiAccumTable);

    // The resultant is written only while the observation allows resultant selection; a resultant
    // still held after that option is off is left out of the file.
    Optional.ofNullable(iObservation.getResultant())
        .filter(obs -> iObservation.isResultantSelectionAllowed())
        .map(Object::toString)
        .ifPresent(jaxbObservation::setResultant);

    // Exposures per dither are saved under the number-of-exposures name and restored by
    // setExposuresPerDither on read.
    Optional.ofNullable(iObservation.getExposuresPerDither())
        .ifPresent(jaxbObservation::setNumberOfExposures);

    jaxbObservation.setMinParallelExposures(iObservation.getMinParallelExposures());
    jaxbObservation.setMaxParallelExposures(iObservation.getMaxParallelExposures());

    Optional.ofNullable(iObservation.getMosaicPatternAsSerializationString())
        .ifPresent(jaxbObservation::setSector);

    Optional.ofNullable(iObservation.getWfiDitherAsString())
        .ifPresent(jaxbObservation::setDither);

    Optional.ofNullable(iObservation.getSubpixelDitherAsString())
        .ifPresent(jaxbObservation::setSubpixelDither);

    jaxbObservation.setRepeat(iObservation.getRepeat());

    // Special requirements are written only when the container has any, so an observation without
    // requirements has no SpecialRequirements element; survey steps, by contrast, always get one.
    final RomanSpecialRequirementContainer requirements = iObservation.getRequirementsContainer();
    if (requirements.hasRequirements()) {
      jaxbObservation.setSpecialRequirements(convertToJaxb(requirements));
    }
    return jaxbObservation;
  }

  /**
   * Writes the survey plan's links from its link container, then its steps in plan order, then its
   * comments.
   */
  private static JaxbSurveyPlan convertToJaxb(RomanSurveyPlan iSurveyPlan) {
    final JaxbSurveyPlan jaxbSurveyPlan = sFactory.createJaxbSurveyPlan();
    jaxbSurveyPlan.setLinks(convertToJaxb(iSurveyPlan.getLinkContainer()));
    jaxbSurveyPlan.getSurveyPlanStep().addAll(iSurveyPlan.getSurveySteps().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .toList());
    jaxbSurveyPlan.setComments(iSurveyPlan.getComments());
    return jaxbSurveyPlan;
  }

  /**
   * Writes the step's pass-plan reference, repeat, requirements, tool data and UID. The UID is
   * written so that link requirements, which name steps by identifier strings, can find their
   * steps again after a reload.
   */
  public static JaxbSurveyPlanStep convertToJaxb(RomanSurveyStep iSurveyPlanStep) {
    final JaxbSurveyPlanStep jaxbSurveyPlanStep = sFactory.createJaxbSurveyPlanStep();

    jaxbSurveyPlanStep.setPassPlan(iSurveyPlanStep.getPassPlanAsSerializationString());
    jaxbSurveyPlanStep.setRepeat(iSurveyPlanStep.getRepeat());
    // Unlike observations, a step always gets a SpecialRequirements element, possibly empty.
    jaxbSurveyPlanStep.setSpecialRequirements(convertToJaxb(iSurveyPlanStep.getRequirementsContainer()));

    if (iSurveyPlanStep.getToolToolData() != null) {
      jaxbSurveyPlanStep.setToolData(convertToJaxb(iSurveyPlanStep.getToolToolData()));
    }

    // The UID survives the round trip, which is why RomanSurveyPlanStepCloner replaces it after
    // copying.
    jaxbSurveyPlanStep.setUid(iSurveyPlanStep.getUniqueId());

    return jaxbSurveyPlanStep;
  }

  /**
   * Probes the container for each requirement class in a fixed order. Between and orient range may
   * repeat, and each becomes its own list entry. Calibration, wave-front file and fiducial
   * override are set with a setter inside forEach, so with several of one kind only the last one
   * iterated remains in the output.
   */
  @SuppressWarnings("rawtypes, unchecked")
  private static JaxbSpecialRequirements convertToJaxb(
      RomanSpecialRequirementContainer specialRequirements) {
    final JaxbSpecialRequirements requirements = new JaxbSpecialRequirements();

    // Start and end are written as serialisation strings into the After and Before attributes; the
    // reader maps After back to start and Before back to end.
    specialRequirements.getRequirements(RomanBetweenRequirement.class).forEach(req -> {
      final JaxbBetweenType between = new JaxbBetweenType();
      between.setAfter(req.getStartAsSerializationString());
      between.setBefore(req.getEndAsSerializationString());
      requirements.getBetween().add(between);
    });

    specialRequirements.getRequirements(RomanOrientRangeRequirement.class).forEach(req -> {
      final JaxbOrientRangeType range = new JaxbOrientRangeType();
      range.setOrientMin(req.getStartAsSerializationString());
      range.setOrientMax(req.getEndAsSerializationString());
      requirements.getOrientRange().add(range);
    });

    // Calibration keeps both its type string and the raw lamp state, which the reader sets back
    // through setLampState and setTypeFromSerializationString.
    specialRequirements.getRequirements(RomanCalibrationRequirement.class).forEach(req -> {
      final JaxbCalibrationType cal = new JaxbCalibrationType();
      cal.setType(req.getCalibrationTypeAsSerializationString());
      cal.setLampState(req.getRawLampState());
      requirements.setCalibration(cal);
    });

    // This three-argument ifPresent is given getSettleMode as an accessor, and the resulting value
    // is written with toString; the reader parses it back with setSettleModeFromString.
    specialRequirements.ifPresent(
        RomanSettleModeRequirement.class,
        RomanSettleModeRequirement::getSettleMode,
        (settleMode) -> requirements.setSettleMode(settleMode.toString()));

    // Focus type keeps both the override string and the ACM Z position change in one nested
    // element.
    specialRequirements.ifPresent(RomanFocusTypeRequirement.class, (focusType) -> {
      final JaxbSpecialRequirements.FocusType lReq = new JaxbSpecialRequirements.FocusType();
      lReq.setFocusTypeOverride(focusType.getFocusTypeAsString());
      lReq.setAcmZPositionChange(focusType.getAcmZpositionChange());
      requirements.setFocusType(lReq);
    });

    specialRequirements.ifPresent(RomanEngineeringModeRequirement.class, (engineeringMode) -> {
      final JaxbEngineeringModeRequirement lReq = new JaxbEngineeringModeRequirement();
      // The mode is set only when non-null, but the visit duration is always copied; on read each
      // is restored only when non-null.
      Optional.ofNullable(engineeringMode.getEngineeringModeAsSerializationString()).ifPresent(lReq::setMode);
      lReq.setDuration(engineeringMode.getVisitDuration());

      requirements.setEngineeringMode(lReq);
    });
    // Background-limited, real-time, non-interruptible and target-of-opportunity are pure flags:
    // an empty JAXB element marks presence, and the reader only tests that element for null.
    specialRequirements.ifPresent(RomanBackgroundLimitedRequirement.class,
        (blr) -> requirements.setBackgroundLimited(new JaxbSimpleSRType()));

    specialRequirements.ifPresent(RomanRealtimeRequirement.class,
        (rt) -> requirements.setRealTime(new JaxbRealtimeRequirement()));

    specialRequirements.getRequirements(RomanWaveFrontControlFileRequirement.class).forEach(req -> {
      final JaxbWaveFrontControlFile wfc = new JaxbWaveFrontControlFile();
      wfc.setWaveFrontControlFileName(req.getWaveFrontControlFile());
      requirements.setWaveFrontControlFile(wfc);
    });

    specialRequirements.getRequirements(RomanFiducialPointOverrideRequirement.class).forEach(req -> {
      final JaxbFiducialPointOverride fpo = new JaxbFiducialPointOverride();
      fpo.setFiducialPointOverrideAperture(req.getOverrideApertureAsSerializationString());
      requirements.setFiducialPointOverride(fpo);
    });

    if (specialRequirements.hasRequirement(RomanNonInterruptibleRequirement.class)) {
      requirements.setNonInterruptible(new JaxbSimpleSRType());
    }

    specialRequirements.ifPresent(RomanOnHoldRequirement.class, req -> {
      final JaxbOnHoldRequirement lOnHold = new JaxbOnHoldRequirement();
      lOnHold.setComment(req.getCommentAsString());
      requirements.setOnHold(lOnHold);
    });

    if (specialRequirements.hasRequirement(RomanTargetOfOpportunityRequirement.class)) {
      requirements.setTargetOfOpportunity(new JaxbSimpleSRType());
    }

    // The offset element is created whenever an offset requirement exists, even if neither
    // coordinate is written.
    specialRequirements.ifPresent(RomanOffsetRequirement.class, offset -> {
      final JaxbSpecialRequirements.Offset lJaxbOffset = new JaxbSpecialRequirements.Offset();

      // X and Y are written without units and only when their with-units string is non-empty. The
      // reader appends " Arcsec" again, so a value saved as 1.5 is read back from the string 1.5
      // Arcsec.
      if (!offset.getXAsString().isEmpty()) {
        lJaxbOffset.setXvalue(offset.getXAsStringNoUnits());
      }

      if (!offset.getYAsString().isEmpty()) {
        lJaxbOffset.setYvalue(offset.getYAsStringNoUnits());
      }
      requirements.setOffset(lJaxbOffset);
    });

    return requirements;
  }


  /**
   * Segments keep their order; each carries its ID, withdraw flag and status name.
   */
  private static JaxbActivities convertToJaxb(RomanActivities iActivities) {
    final JaxbActivities lActivities = new JaxbActivities();
    iActivities.getSegments().stream()
        .map(RomanProposalConverter::convertToJaxb)
        .forEach(jaxbSegment -> lActivities.getSegment().add(jaxbSegment));
    return lActivities;
  }

  /**
   * Writes a nested copy of the whole folder structure using the same converters as the top level,
   * but with no ifActive checks, so each folder of the plan must be non-null or the nested
   * converter throws NullPointerException.
   */
  private static JaxbExecutionPlan convertToJaxb(RomanExecutionPlan iExecutionPlan) {
    final JaxbExecutionPlan lJaxbExecutionPlan = sFactory.createJaxbExecutionPlan();
    lJaxbExecutionPlan.setNumber(iExecutionPlan.getNumber());
    lJaxbExecutionPlan.setProgramId(iExecutionPlan.getProgramId());
    lJaxbExecutionPlan.setComments(iExecutionPlan.getComments());
    lJaxbExecutionPlan.setLabel(iExecutionPlan.getLabel());
    lJaxbExecutionPlan.setTargets(convertToJaxb(iExecutionPlan.getTargetsFolder()));
    lJaxbExecutionPlan.setMosaicPatterns(convertToJaxb(iExecutionPlan.getMosaicPatternFolder()));
    lJaxbExecutionPlan.setPassPlans(convertToJaxb(iExecutionPlan.getPassPlanFolder()));
    lJaxbExecutionPlan.setSurveyPlan(convertToJaxb(iExecutionPlan.getSurveyPlan()));
    lJaxbExecutionPlan.setActivities(convertToJaxb(iExecutionPlan.getActivities()));
    return lJaxbExecutionPlan;
  }

  private static JaxbSegment convertToJaxb(RomanSegment iSegment) {
    final JaxbSegment jaxbSegment = sFactory.createJaxbSegment();
    jaxbSegment.setID(iSegment.getId());
    jaxbSegment.setWithdraw(iSegment.isWithdraw());
    // Status is saved by enum name; the reader passes that string to the RomanSegment constructor.
    jaxbSegment.setStatus(iSegment.getStatus().name());
    return jaxbSegment;
  }

  /**
   * Writes one cycle entry per map entry in the map's iteration order. Dates are formatted with
   * ROMAN_CYCLE_DATE_FORMATTER, which the reader also uses to parse them, so both directions
   * depend on that one formatter.
   */
  private static JaxbCycleMap convertToJaxb(Map<Integer, CycleData> iCycles) {

    final JaxbCycleMap lJaxbCyclesList = sFactory.createJaxbCycleMap();

    final List<JaxbCycleType> lJaxbCycles = new ArrayList<>();

    for (Map.Entry<Integer, CycleData> lCycle : iCycles.entrySet()) {
      final JaxbCycleType lJaxbCycle = sFactory.createJaxbCycleType();
      lJaxbCycle.setCycleNumber(lCycle.getKey());

      lJaxbCycle.setStartDate(RomanProposalCycleDates.ROMAN_CYCLE_DATE_FORMATTER.format(lCycle.getValue().getStartDate()));
      lJaxbCycle.setEndDate(RomanProposalCycleDates.ROMAN_CYCLE_DATE_FORMATTER.format(lCycle.getValue().getEndDate()));
      lJaxbCycle.setActive(lCycle.getValue().isActive());
      lJaxbCycles.add(lJaxbCycle);
    }
    lJaxbCyclesList.getCycleInfo().addAll(lJaxbCycles);

    return lJaxbCyclesList;
  }

  /**
   * One history entry per Properties object, in list order; an empty list gives an empty history
   * element.
   */
  private static JaxbProgramHistory convertToJaxb(List<Properties> iProperties) {
    final JaxbProgramHistory jaxbProgramHistory = sFactory.createJaxbProgramHistory();
    iProperties.forEach(props -> jaxbProgramHistory.getHistoryEntry().add(convertToJaxbHistoryEntry(props)));
    return jaxbProgramHistory;
  }


  /**
   * Recursively flattens a ToolData tree: attributes become name/value pairs and children become
   * nested JaxbToolDataType elements. Keys come from the sorted key-set accessors, so equal trees
   * produce the same element order.
   */
  @SuppressWarnings("unchecked")
  public static JaxbToolDataType convertToJaxb(ToolData iToolData) {
    final JaxbToolDataType lJaxbToolData = new JaxbToolDataType();
    for (final String lAttribute : iToolData.getSortedAttributeKeySet()) {
      final JaxbToolValueType lJaxbToolValue = new JaxbToolValueType();
      lJaxbToolValue.setName(lAttribute);
      lJaxbToolValue.setValue(iToolData.getAttribute(lAttribute, null));
      lJaxbToolData.getToolValue().add(lJaxbToolValue);
    }

    for (final String lChild : iToolData.getSortedChildKeySet()) {
      final JaxbToolDataType lJaxbToolDataChild = convertToJaxb(iToolData.getChild(lChild));
      // The child's key is stored as the nested element's name; convertToDm(JaxbToolDataType,
      // ToolData) reads it back as the child key.
      lJaxbToolDataChild.setName(lChild);
      lJaxbToolData.getToolData().add(lJaxbToolDataChild);
    }

    return lJaxbToolData;
  }

  /**
   * Maps fixed property keys to history fields; getProperty returns null for a missing key, so
   * that history field stays null.
   */
  private static JaxbHistoryEntry convertToJaxbHistoryEntry(Properties iProperties) {
    final JaxbHistoryEntry historyEntry = sFactory.createJaxbHistoryEntry();
    historyEntry.setAPTVersion(iProperties.getProperty("VERSION"));
    historyEntry.setSchemaVersion(iProperties.getProperty("SCHEMA_VERSION"));
    historyEntry.setPlatform(iProperties.getProperty("PLATFORM"));
    historyEntry.setDate(iProperties.getProperty("DATE"));
    historyEntry.setUser(iProperties.getProperty("USER"));
    historyEntry.setProgramPhase(iProperties.getProperty("PHASE"));
    historyEntry.setFileLocation(iProperties.getProperty("FILE"));
    return historyEntry;
  }

  /**
   * Null properties yield an empty element rather than null. Keys and values are cast to String,
   * so a non-String entry throws ClassCastException; iteration follows the Hashtable order, so
   * entry order in the file is not fixed.
   */
  private static JaxbProperties convertToJaxb(Properties iProperties) {
    final JaxbProperties properties = sFactory.createJaxbProperties();
    if (iProperties != null) {
      iProperties.forEach((key, value) -> {
        JaxbProperty property = sFactory.createJaxbProperty();
        property.setName((String) key);
        property.setValue((String)value);
        properties.getProperty().add(property);
      });
    }
    return properties;
  }

  // ///////////////////////////
  //
  // JAXB => DM Methods
  //
  // ///////////////////////////

  public static void convertToDm(JaxbRomanProgram iJaxbPropSpec, RomanProposalSpecification oPropSpec) {
    // Fills oPropSpec in place in this order; the folder converters add to the existing folders
    // rather than replacing them, so reading into a populated specification keeps what was already
    // there.
    oPropSpec.setAptVersion(iJaxbPropSpec.getAPTVersion());
    convertToDm(iJaxbPropSpec.getProgramInformation(), oPropSpec.getProposalInformation());
    convertToDm(iJaxbPropSpec.getTargets(), oPropSpec.getTargetsFolder());
    convertToDm(iJaxbPropSpec.getMosaicPatterns(), oPropSpec.getMosaicPatternFolder());
    convertToDm(iJaxbPropSpec.getPassPlans(), oPropSpec.getPassPlanFolder());
    convertToDm(iJaxbPropSpec.getSurveyPlan(), oPropSpec.getSurveyPlan());
    convertToDm(iJaxbPropSpec.getActivities(), oPropSpec.getActivities());
    convertToDm(iJaxbPropSpec.getExecutionPlans(), oPropSpec.getExecutionPlanFolder());
    // Cycles are optional in the file; when absent, the RomanProposalCycleDates cache and nominal
    // dates are left as they were.
    if (iJaxbPropSpec.getCycles() != null) {
      convertToDm(iJaxbPropSpec.getCycles(), oPropSpec);
    }
    convertToDm(iJaxbPropSpec.getProgramHistory(), oPropSpec);
    convertToDm(iJaxbPropSpec.getToolData(), oPropSpec.getToolToolData());
    // Server properties are replaced outright with a fresh Properties, empty when the file has
    // none.
    oPropSpec.getProposalInformation().setServerProperties(convertToDm(iJaxbPropSpec.getProperties()));
  }

  /**
   * Each JAXB plan becomes a new RomanExecutionPlan added to the folder; a null element is skipped
   * through Optional.
   */
  private static void convertToDm(JaxbExecutionPlans executionPlans, RomanExecutionPlanFolder oExecutionPlans) {
    final Optional<List<JaxbExecutionPlan>> plans = Optional.ofNullable(executionPlans).map(JaxbExecutionPlans::getExecutionPlan);
    plans.ifPresent(jaxbExecutionPlans -> jaxbExecutionPlans.stream()
          .map(RomanProposalConverter::convertToDm)
          .forEach(plan -> oExecutionPlans.add(plan, true)));
  }

  /**
   * Program ID, cycle, category and subtype are set only from non-empty strings, so a missing
   * value keeps the model's current one; title, abstract, observing description and unschedulable
   * explanation are copied as they stand, nulls included.
   */
  public static void convertToDm(JaxbProgramInformation iJaxbPropInfo, RomanProposalInformation oPropInfo) {
    oPropInfo.setTitle(iJaxbPropInfo.getTitle());
    oPropInfo.setAbstract(iJaxbPropInfo.getAbstract());
    // Integer.parseInt throws NumberFormatException for a non-numeric ID, which aborts the read.
    if (!Strings.isNullOrEmpty(iJaxbPropInfo.getProgramID())) {
      oPropInfo.setProgramId(Integer.parseInt(iJaxbPropInfo.getProgramID()));
    }
    // An edit number held by AbstractTinaController takes precedence over the one in the file and
    // is parsed with Integer.parseInt; otherwise the file's string is handed to
    // setBelsavelEditNumberFromString.
    if (AbstractTinaController.getBelsaVelEditNumber() != null) {
      oPropInfo.setBelsavelEditNumber(Integer.parseInt(AbstractTinaController.getBelsaVelEditNumber()));
    } else {
      oPropInfo.setBelsavelEditNumberFromString(iJaxbPropInfo.getBelsavelEditNumber());
    }
    if (!Strings.isNullOrEmpty(iJaxbPropInfo.getCycle())) {
      oPropInfo.setCycleFromString(iJaxbPropInfo.getCycle());
    }
    if (!Strings.isNullOrEmpty(iJaxbPropInfo.getProgramCategory())) {
      oPropInfo.setCategoryFromString(iJaxbPropInfo.getProgramCategory());
    }
    if (!Strings.isNullOrEmpty(iJaxbPropInfo.getProgramCategorySubtype())) {
      oPropInfo.setSubCategoryFromString(iJaxbPropInfo.getProgramCategorySubtype());
    }
    EmptyUtils.ifNonNull(iJaxbPropInfo.isPureParallelProgram(), oPropInfo::setPureParallelProposal);
    EmptyUtils.ifNonNull(iJaxbPropInfo.isGroundInTheLoop(), oPropInfo::setParallelGroundInTheLoop);
    // JAXB booleans here are boxed, so null means the attribute was absent and the model keeps its
    // current value.
    if (iJaxbPropInfo.isAllowRestricted() != null) {
      oPropInfo.setAllowRestricted(iJaxbPropInfo.isAllowRestricted());
    }
    EmptyUtils.ifNonNull(iJaxbPropInfo.isIncludesCalibrations(), oPropInfo::setIncludesCalibrations);
    oPropInfo.setObservingDescription(iJaxbPropInfo.getObservingDescription());
    oPropInfo.setUnschedulableExplanation(iJaxbPropInfo.getExplainUnschedulable());

    EmptyUtils.ifNonNull(iJaxbPropInfo.getTargetOfOpportunityActivations(), oPropInfo::setTargetOfOpportunityActivations);
    EmptyUtils.ifNonEmpty(iJaxbPropInfo.getProgramSize(), oPropInfo::setSscProgramSize);
    EmptyUtils.ifNonEmpty(iJaxbPropInfo.getScientificCategory(), oPropInfo::setSscScientificCategory);
    EmptyUtils.ifNonEmptySet(iJaxbPropInfo.getScienceKeyword(), oPropInfo::setSscScienceKeywords);
    EmptyUtils.ifNonEmptySet(iJaxbPropInfo.getCoordinatedTelescope(), oPropInfo::setSscCoordinatedTelescopes);

    convertToDm(iJaxbPropInfo.getPrincipalInvestigator(), oPropInfo.getPrincipalInvestigator());
    // A new RomanCoInvestigator is created and appended for each JAXB CoI, then filled; CoIs
    // already in oPropInfo are kept.
    for (final JaxbCoInvestigator lJaxbCoI : iJaxbPropInfo.getCoInvestigator()) {
      final RomanCoInvestigator lCoI = new RomanCoInvestigator();
      oPropInfo.addCoInvestigator(lCoI);
      convertToDm(lJaxbCoI, lCoI);
    }
  }



  /**
   * The PI is filled from its address element only.
   */
  public static void convertToDm(JaxbPrincipalInvestigator iJaxbPI, PrincipalInvestigator oPI) {
    convertToDm(iJaxbPI.getInvestigatorAddress(), oPI);
  }


  /**
   * Address fields first, then the three role flags.
   */
  public static void convertToDm(JaxbCoInvestigator iCoI, RomanCoInvestigator oCoI) {
    convertToDm(iCoI.getInvestigatorAddress(), oCoI);
    oCoI.setCoPI(iCoI.isCoPI());
    oCoI.setAdminUSPI(iCoI.isAdminUSPI());
    oCoI.setContact(iCoI.isContact());
  }

  /**
   * Copies every address field onto any Investigator, nulls included; it serves both PI and CoI.
   */
  public static void convertToDm(JaxbInvestigatorAddress iJaxbInvestigatorAddress, Investigator oPI) {
    oPI.setHonorific(iJaxbInvestigatorAddress.getHonorific());
    oPI.setFirstName(iJaxbInvestigatorAddress.getFirstName());
    oPI.setMiddleInitial(iJaxbInvestigatorAddress.getMiddleInitial());
    oPI.setLastName(iJaxbInvestigatorAddress.getLastName());
    oPI.setSuffix(iJaxbInvestigatorAddress.getSuffix());
    oPI.setCountry(iJaxbInvestigatorAddress.getCountry());
    oPI.setESAMember(iJaxbInvestigatorAddress.isESAMember());
    oPI.setCSAMember(iJaxbInvestigatorAddress.isCSAMember());
    oPI.setInstitution(iJaxbInvestigatorAddress.getInstitution());
    oPI.setState(iJaxbInvestigatorAddress.getUSState());
    oPI.setRetired(iJaxbInvestigatorAddress.isRetired());
    oPI.setUniqueID(iJaxbInvestigatorAddress.getUniqueID());
  }

  /**
   * A null targets element leaves oTargets unchanged; otherwise each target is converted and
   * appended to its folder.
   */
  public static void convertToDm(JaxbTargets iJaxbTargets, RomanTargets oTargets) {
    if (iJaxbTargets == null) {
      return;
    }
    iJaxbTargets.getFixedTarget().forEach(t -> oTargets.getFixedTargetFolder().add(convertToDm(t), true));
    iJaxbTargets.getRegionTarget().forEach(t -> oTargets.getRegionTargetFolder().add(convertToDm(t), true));
  }


  /**
   * Builds a new fixed target from the string fields written by convertToJaxb(RomanFixedTarget).
   */
  public static RomanFixedTarget convertToDm(JaxbFixedTarget iJaxbTarget) {
    final RomanFixedTarget fixedTarget = new RomanFixedTarget();
    fixedTarget.setNumberFromString(iJaxbTarget.getNumber());
    fixedTarget.setName(iJaxbTarget.getTargetName());
    fixedTarget.setArchiveName(iJaxbTarget.getTargetArchiveName());
    fixedTarget.setToOSampleTarget(iJaxbTarget.isTargetOfOpportunitySampleTarget());
    fixedTarget.setCategory(iJaxbTarget.getCategory());
    fixedTarget.setDescription(iJaxbTarget.getKeywords());
    // A missing coordinates element or value leaves the target's position as the constructor set
    // it.
    Optional.ofNullable(iJaxbTarget.getEquatorialCoordinates())
        .map(JaxbEquatorialCoordinates::getValue)
        .ifPresent(fixedTarget::setCoordinatesFromString);
    fixedTarget.setRAPM(iJaxbTarget.getRAProperMotion(), iJaxbTarget.getRAProperMotionUnits());
    fixedTarget.setDecPM(iJaxbTarget.getDecProperMotion(), iJaxbTarget.getDecProperMotionUnits());
    fixedTarget.setEpoch(iJaxbTarget.getEpoch());
    fixedTarget.setParallax(iJaxbTarget.getAnnualParallax());
    fixedTarget.setComment(iJaxbTarget.getComments());
    return fixedTarget;
  }

  /**
   * Reverses convertToJaxb(RomanRegionTarget), including its crossed lists: the JAXB equatorial
   * list fills the region-coordinates container and the JAXB region list fills the boundary
   * container, each in file order.
   */
  public static RomanRegionTarget convertToDm(JaxbRegionTarget iJaxbRegionTarget) {
    final RomanRegionTarget regionTarget = new RomanRegionTarget();
    regionTarget.setNumberFieldValue(iJaxbRegionTarget.getNumber());
    regionTarget.setName(iJaxbRegionTarget.getName());
    regionTarget.setArchiveName(iJaxbRegionTarget.getArchiveName());
    // The mosaic reference is parsed only when non-empty.
    EmptyUtils.ifNonEmpty(iJaxbRegionTarget.getMosaic(), regionTarget::setMosaicPatternFromString);
    regionTarget.setPlannedOrientV3paFromString(iJaxbRegionTarget.getOrient());
    regionTarget.setTileWidth(iJaxbRegionTarget.getTileWidth());
    regionTarget.setTileHeight(iJaxbRegionTarget.getTileHeight());
    regionTarget.setOverlap(iJaxbRegionTarget.getOverlap());
    regionTarget.setTilingOrient(iJaxbRegionTarget.getTilingOrient());
    regionTarget.setReferenceCoordinatesFromString(iJaxbRegionTarget.getReferenceCoords());
    iJaxbRegionTarget.getEquatorialCoordinates().stream()
        .map(RomanProposalConverter::convertToDm)
        .forEach(coords -> regionTarget.getRegionCoordsContainer().add(coords, true));
    iJaxbRegionTarget.getRegionCoordinates().stream()
        .map(RomanProposalConverter::convertToDm)
        .forEach(coords -> regionTarget.getBoundaryCoordsContainer().add(coords, true));

    return regionTarget;
  }

  /**
   * Always builds a SimpleCoordinates from the single coordinate string, whichever position type
   * was written.
   */
  public static SimpleCoordinates convertToDm(JaxbEquatorialCoordinates iJaxbPosition) {
    final SimpleCoordinates coords = new SimpleCoordinates();
    coords.setCoordinatesFromString(iJaxbPosition.getValue());
    return coords;
  }

  /**
   * Both arguments must be non-null for anything to happen; patterns are appended in file order.
   */
  public static void convertToDm(JaxbMosaicPatterns iJaxbMosaics, RomanMosaicPatternFolder oMosaics) {
    if (iJaxbMosaics != null && oMosaics != null) {
      iJaxbMosaics.getMosaicPattern().forEach(s -> oMosaics.add(convertToDm(s), true));
    }
  }

  /**
   * Grid fields are set only when present and offsets are appended from whatever the element
   * holds, so a custom or grid mosaic written here gets back only its own fields.
   */
  public static RomanMosaicPattern convertToDm(JaxbMosaicPattern iJaxbMosaic) {
    final RomanMosaicPattern iMosaic = new RomanMosaicPattern();
    iMosaic.setNumber(iJaxbMosaic.getNumber());
    iMosaic.setLabel(iJaxbMosaic.getLabel());
    iMosaic.setSlewBackToStart(iJaxbMosaic.isSlewBackToStart());
    Optional.ofNullable(iJaxbMosaic.getMosaicType())
        .ifPresent(iMosaic::setPatternType);
    Optional.ofNullable(iJaxbMosaic.getNumRows())
        .ifPresent(iMosaic::setNumRowsFromString);
    Optional.ofNullable(iJaxbMosaic.getNumCols())
        .ifPresent(iMosaic::setNumColsFromString);
    Optional.ofNullable(iJaxbMosaic.getRowOverlap())
        .ifPresent(iMosaic::setRowOverlapFromString);
    Optional.ofNullable(iJaxbMosaic.getColOverlap())
        .ifPresent(iMosaic::setColumnOverlapFromString);
    Optional.ofNullable(iJaxbMosaic.getRowShift())
        .ifPresent(iMosaic::setRowShiftFromString);
    Optional.ofNullable(iJaxbMosaic.getColShift())
        .ifPresent(iMosaic::setColShiftFromString);

    iJaxbMosaic.getOffset().stream()
        .map(RomanProposalConverter::convertToDm)
        .forEach(t -> iMosaic.getOffsetContainer().add(t, true));
    // Removed tiles are always set, as an empty list when the file has none.
    iMosaic.setDisabledTiles(iJaxbMosaic.getRemovedTile());
    return iMosaic;
  }

  /**
   * X and Y are set only when non-null, so a missing coordinate keeps the offset's default.
   */
  public static RomanMosaicOffset convertToDm(JaxbMosaicOffset iJaxbMosaicOffset) {
    final RomanMosaicOffset lTile = new RomanMosaicOffset();
    EmptyUtils.ifNonNull(iJaxbMosaicOffset.getX(), lTile::setX);
    EmptyUtils.ifNonNull(iJaxbMosaicOffset.getY(), lTile::setY);
    return lTile;
  }


  /**
   * Folder comments and pass plans are read only when both the JAXB element and the folder exist.
   */
  public static void convertToDm(JaxbPassPlans iJaxbPassPlans, RomanPassPlanFolder oPassPlans) {
    if (iJaxbPassPlans != null && oPassPlans != null) {
      oPassPlans.setComments(iJaxbPassPlans.getComments());
      iJaxbPassPlans.getPassPlan().forEach(p -> oPassPlans.add(convertToDm(p), true));
    }
  }

  /**
   * Builds a new pass plan; its tool data is filled into the plan's own ToolData rather than
   * replaced.
   */
  public static RomanPassPlan convertToDm(JaxbPassPlan iJaxbPassPlan) {
    final RomanPassPlan passPlan = new RomanPassPlan();
    passPlan.setNumber(iJaxbPassPlan.getNumber());
    passPlan.setLabel(iJaxbPassPlan.getLabel());
    passPlan.setComments(iJaxbPassPlan.getComments());
    convertToDm(iJaxbPassPlan.getToolData(), passPlan.getToolToolData());
    String targetSelection = iJaxbPassPlan.getTargetSelection();
    // MULTIPLE, or a blank selection while any observation names a target, becomes Multiple Fixed
    // Targets; anything else passes through. So a blank selection with one observation naming a
    // target reads as Multiple Fixed Targets, while a blank one whose observations all have blank
    // targets stays blank.
    if (targetSelection.equals("MULTIPLE")
        || (targetSelection.isBlank() && iJaxbPassPlan.getObservation().stream().anyMatch(o -> !o.getTarget().isBlank()))) {
      passPlan.setTargetSelectionFromSerializationString("Multiple Fixed Targets");
    } else {
      passPlan.setTargetSelectionFromSerializationString(targetSelection);
    }
    passPlan.setReferenceCoordinatesFromString(iJaxbPassPlan.getReferenceCoords());
    Optional.ofNullable(iJaxbPassPlan.getRepeatObservationSequence())
        .ifPresent(passPlan::setUserRepeatSegments);
    // Observations are appended in file order after the plan's own settings.
    iJaxbPassPlan.getObservation().forEach(s -> passPlan.add(convertToDm(s), true));

    return passPlan;
  }

  /**
   * Builds the observation with a fresh WfiDitherProvider before any field is set.
   */
  public static RomanObservation convertToDm(JaxbObservation iJaxbObservation) {
    final RomanObservation lObs = new RomanObservation(new WfiDitherProvider());

    lObs.setTargetFromSerializationString(iJaxbObservation.getTarget());
    EmptyUtils.ifNonEmpty(iJaxbObservation.getSector(), lObs::setMosaicPatternFromString);
    // The optical element is upper-cased before it is set, so a lower-case value in the file is
    // accepted.
    Optional.ofNullable(iJaxbObservation.getOpticalElement())
        .map(String::toUpperCase)
        .ifPresent(lObs::setOpticalElement);
    lObs.setMultiAccumTableFromString(iJaxbObservation.getMultiAccumTable());
    lObs.setResultantFromString(iJaxbObservation.getResultant());
    Optional.ofNullable(iJaxbObservation.getNumberOfExposures()).ifPresent(lObs::setExposuresPerDither);
    lObs.setMinParallelExposures(iJaxbObservation.getMinParallelExposures());
    lObs.setMaxParallelExposures(iJaxbObservation.getMaxParallelExposures());
    String lDither = iJaxbObservation.getDither();

    if (!Strings.isNullOrEmpty(lDither)) {
      // Only a dither string that starts with GAP is renamed, for example GAP4 becomes LINEGAP4; a
      // string containing GAP later on, or already starting with LINEGAP, is left unchanged.
      lDither = lDither.replaceFirst("^GAP", "LINEGAP");
      lObs.setWfiDitherFromString(lDither);
    }

    // The subpixel dither is parsed only when non-empty, so a missing one keeps the observation's
    // current setting.
    final String lSubpixelDither = iJaxbObservation.getSubpixelDither();

    if (!Strings.isNullOrEmpty(lSubpixelDither)) {
      lObs.setSubpixelDitherFromString(lSubpixelDither);
    }

    lObs.setRepeat(iJaxbObservation.getRepeat());

    // Requirements are read only when the element exists, matching the writer, which omits it for
    // an observation without requirements.
    if (iJaxbObservation.getSpecialRequirements() != null) {
      convertToDm(iJaxbObservation.getSpecialRequirements(), lObs.getRequirementsContainer());
    }
    return lObs;
  }

  /**
   * Both arguments must be non-null; links are read into the plan's link container before the
   * steps are added.
   */
  private static void convertToDm(JaxbSurveyPlan iJaxbSurveyPlan, RomanSurveyPlan oSurveyPlan) {
    if (iJaxbSurveyPlan != null && oSurveyPlan != null) {
      convertToDm(iJaxbSurveyPlan.getLinks(), oSurveyPlan.getLinkContainer());
      iJaxbSurveyPlan.getSurveyPlanStep().stream()
          .map(RomanProposalConverter::convertToDm)
          .forEach(step -> oSurveyPlan.add(step, true));
      oSurveyPlan.setComments(iJaxbSurveyPlan.getComments());
    }
  }

  /**
   * Builds a step from the pass-plan reference, repeat, UID, tool data and requirements written by
   * convertToJaxb(RomanSurveyStep).
   */
  public static RomanSurveyStep convertToDm(JaxbSurveyPlanStep iJaxbSurveyPlanStep) {
    final RomanSurveyStep lStep = new RomanSurveyStep();
    lStep.setPassPlanFromSerializationString(iJaxbSurveyPlanStep.getPassPlan());
    lStep.setRepeat(iJaxbSurveyPlanStep.getRepeat());
    // The UID is restored when present, so link requirements that name this step by that string
    // can refer to it after a reload.
    Optional.ofNullable(iJaxbSurveyPlanStep.getUid())
        .ifPresent(lStep::setUniqueId);
    convertToDm(iJaxbSurveyPlanStep.getToolData(), lStep.getToolToolData());

    final JaxbSpecialRequirements specialRequirements = iJaxbSurveyPlanStep.getSpecialRequirements();
    if (specialRequirements != null) {
      convertToDm(specialRequirements, lStep.getRequirementsContainer());
    }
    return lStep;
  }

  /**
   * Replaces the segments wholesale with setSegments, unlike the folders, which are added to; a
   * null element keeps the current segments.
   */
  public static void convertToDm(JaxbActivities iJaxbActivities, RomanActivities iActivities) {
    if (iJaxbActivities != null) {
      final List<RomanSegment> lSegments = iJaxbActivities.getSegment().stream()
          .map(RomanProposalConverter::convertToDm)
          .toList();
      iActivities.setSegments(lSegments);
    }
  }

  /**
   * Converts each link in container order; an unsupported link type throws from
   * convertToJaxb(RomanLinkRequirement).
   */
  public static JaxbLinkingRequirementsType convertToJaxb(RomanLinkContainer iLinkContainer) {
    final JaxbLinkingRequirementsType lJaxbLinks = new JaxbLinkingRequirementsType();
    for (final RomanLinkRequirement lLinkReq : iLinkContainer.getLinkReqs()) {
      lJaxbLinks.getLinkReq().add(convertToJaxb(lLinkReq));
    }

    return lJaxbLinks;
  }

  /**
   * Dispatches on the runtime class with a pattern switch; any other RomanLinkRequirement subclass
   * throws IllegalArgumentException naming that class.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanLinkRequirement iLinkReq) {
    return switch (iLinkReq) {
      case RomanAfterLinkRequirement lAfter -> convertToJaxb(lAfter);
      case RomanSameOrientLinkRequirement lSameO -> convertToJaxb(lSameO);
      case RomanOrientFromLinkRequirement lOrientFrom -> convertToJaxb(lOrientFrom);
      case RomanSequenceLinkRequirement lSeq -> convertToJaxb(lSeq);
      case RomanTimeSeriesLinkRequirement lOrientFrom -> convertToJaxb(lOrientFrom);
      default -> throw new IllegalArgumentException("Unexpected LinkRequirement type: " + iLinkReq.getClass().getSimpleName());
    };
  }

  /**
   * Time series, same-orient and sequence links list their steps with no roles, each turned into
   * an identifier string by RomanSurveyStep.NUMBER_UID_GENERATOR; period and tolerance are written
   * only when non-empty.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanTimeSeriesLinkRequirement iTimeSeriesRequirement) {
    final JaxbLinkRequirement lJaxbTimeSeries = new JaxbLinkRequirement();
    lJaxbTimeSeries.setType(JaxbLinkType.TIME_SERIES);

    iTimeSeriesRequirement.getLinkedSurveySteps().stream()
        .map(RomanSurveyStep.NUMBER_UID_GENERATOR::generateUID)
        .map(RomanProposalConverter::jaxbLinkStep)
        .forEach(lJaxbTimeSeries.getSurveyStep()::add);

    EmptyUtils.ifNonEmpty(iTimeSeriesRequirement.getPeriodAsString(), lJaxbTimeSeries::setPeriod);
    EmptyUtils.ifNonEmpty(iTimeSeriesRequirement.getToleranceAsString(), lJaxbTimeSeries::setTolerance);

    return lJaxbTimeSeries;
  }

  /**
   * After and orient-from links name up to two steps, each tagged with a role so the reader can
   * route it; each step and each interval is written only when its string is non-empty.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanAfterLinkRequirement iAfterReq) {
    final JaxbLinkRequirement lJaxbAfter = new JaxbLinkRequirement();
    lJaxbAfter.setType(JaxbLinkType.AFTER);

    EmptyUtils.ifNonEmpty(iAfterReq.getMinIntervalAsString(), lJaxbAfter::setMin);
    EmptyUtils.ifNonEmpty(iAfterReq.getMaxIntervalAsString(), lJaxbAfter::setMax);
    EmptyUtils.ifNonEmpty(iAfterReq.getFirstSurveyStepAsString(), stepId ->
        lJaxbAfter.getSurveyStep().add(jaxbLinkStep(stepId, JaxbLinkSurveyStepRole.FIRST)));
    EmptyUtils.ifNonEmpty(iAfterReq.getSecondSurveyStepAsString(), stepId ->
        lJaxbAfter.getSurveyStep().add(jaxbLinkStep(stepId, JaxbLinkSurveyStepRole.SECOND)));

    return lJaxbAfter;
  }

  /**
   * Same shape as the After link, with angles in place of intervals and REFERENCE and ORIENTED as
   * the roles.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanOrientFromLinkRequirement iOrientFrom) {
    final JaxbLinkRequirement lJaxbOrientFrom = new JaxbLinkRequirement();
    lJaxbOrientFrom.setType(JaxbLinkType.ORIENT_FROM);

    EmptyUtils.ifNonEmpty(iOrientFrom.getMinAngleAsString(), lJaxbOrientFrom::setMin);
    EmptyUtils.ifNonEmpty(iOrientFrom.getMaxAngleAsString(), lJaxbOrientFrom::setMax);
    EmptyUtils.ifNonEmpty(iOrientFrom.getReferenceSurveyStepAsString(), stepId ->
        lJaxbOrientFrom.getSurveyStep().add(jaxbLinkStep(stepId, JaxbLinkSurveyStepRole.REFERENCE)));
    EmptyUtils.ifNonEmpty(iOrientFrom.getOrientedSurveyStepAsString(), stepId ->
        lJaxbOrientFrom.getSurveyStep().add(jaxbLinkStep(stepId, JaxbLinkSurveyStepRole.ORIENTED)));

    return lJaxbOrientFrom;
  }

  /**
   * Writes every linked step in order with no role; makeSameOrientLink reads them back as a plain
   * list.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanSameOrientLinkRequirement iSameO) {
    final JaxbLinkRequirement lJaxbSameO = new JaxbLinkRequirement();
    lJaxbSameO.setType(JaxbLinkType.SAME_ORIENT);

    iSameO.getLinkedSurveySteps().stream()
        .map(RomanSurveyStep.NUMBER_UID_GENERATOR::generateUID)
        .map(RomanProposalConverter::jaxbLinkStep)
        .forEach(lJaxbSameO.getSurveyStep()::add);

    return lJaxbSameO;
  }

  /**
   * Writes every linked step in order with no role; makeSequenceLink reads them back as a plain
   * list.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanSequenceLinkRequirement iSeqReq) {
    final JaxbLinkRequirement lJaxbSeq = new JaxbLinkRequirement();
    lJaxbSeq.setType(JaxbLinkType.SEQUENCE);

    iSeqReq.getLinkedSurveySteps().stream()
        .map(RomanSurveyStep.NUMBER_UID_GENERATOR::generateUID)
        .map(RomanProposalConverter::jaxbLinkStep)
        .forEach(lJaxbSeq.getSurveyStep()::add);

    return lJaxbSeq;
  }

  /**
   * Role-less step for the list-style links; the role attribute stays unset.
   */
  private static JaxbLinkedSurveyStep jaxbLinkStep(final String iSurveyStepId) {
    return jaxbLinkStep(iSurveyStepId, null);
  }

  /**
   * Wraps one step identifier; the role is set only when non-null.
   */
  private static JaxbLinkedSurveyStep jaxbLinkStep(final String iSurveyStepId, final JaxbLinkSurveyStepRole iRole) {
    final JaxbLinkedSurveyStep lJaxbSurveyStep = new JaxbLinkedSurveyStep();
    lJaxbSurveyStep.setValue(iSurveyStepId);
    EmptyUtils.ifNonNull(iRole, lJaxbSurveyStep::setRole);
    return lJaxbSurveyStep;
  }

  /**
   * Each converted link is handed to addLink in file order; a null element adds nothing.
   */
  public static void convertToDm(JaxbLinkingRequirementsType iJaxbLinkContainer, RomanLinkContainer oLinkBox) {
    if (iJaxbLinkContainer != null) {
      iJaxbLinkContainer.getLinkReq().forEach(linkReq -> oLinkBox.addLink(RomanProposalConverter.convertToDm(linkReq)));
    }
  }

  /**
   * Chooses a builder by the JAXB link type; the five cases match the five types the writer
   * produces, and any other value reaches the default and throws MatchException.
   */
  public static RomanLinkRequirement convertToDm(JaxbLinkRequirement iJaxbLinkReq) {
    AbstractRomanLinkRequirement requirement;

    switch (iJaxbLinkReq.getType()) {
      case AFTER: {
        requirement = makeAfterLink(iJaxbLinkReq);
        break;
      }
      case TIME_SERIES: {
        requirement = makeTimeSeriesLink(iJaxbLinkReq);
        break;
      }
      case SEQUENCE: {
        requirement = makeSequenceLink(iJaxbLinkReq);
        break;
      }
      case SAME_ORIENT: {
        requirement = makeSameOrientLink(iJaxbLinkReq);
        break;
      }
      case ORIENT_FROM: {
        requirement = makeOrientFromLink(iJaxbLinkReq);
        break;
      }
      default:
        throw new MatchException(null, null);
    }

    return requirement;
  }

  /**
   * Intervals are read only when non-empty; each step goes to the first or second setter by its
   * FIRST or SECOND role through setLinkStepWithRoles.
   */
  private static RomanAfterLinkRequirement makeAfterLink(JaxbLinkRequirement iJaxbAfter) {
    final RomanAfterLinkRequirement lAfter = new RomanAfterLinkRequirement();

    EmptyUtils.ifNonEmpty(iJaxbAfter.getMin(), lAfter::setMinIntervalFromString);
    EmptyUtils.ifNonEmpty(iJaxbAfter.getMax(), lAfter::setMaxIntervalFromString);

    iJaxbAfter.getSurveyStep().forEach(jaxbStep -> setLinkStepWithRoles(jaxbStep,
        "After",
        JaxbLinkSurveyStepRole.FIRST,
        lAfter::setFirstSurveyStepFromString,
        JaxbLinkSurveyStepRole.SECOND,
        lAfter::setSecondSurveyStepFromString));

    return lAfter;
  }

  /**
   * Step values are passed in file order as plain strings and roles are ignored; period and
   * tolerance are read only when non-empty.
   */
  private static RomanTimeSeriesLinkRequirement makeTimeSeriesLink(JaxbLinkRequirement iJaxbTimeSeries) {
    final RomanTimeSeriesLinkRequirement lTimeSeries = new RomanTimeSeriesLinkRequirement();

    lTimeSeries.setSurveyStepsFromStrings(
        iJaxbTimeSeries.getSurveyStep().stream()
            .map(JaxbLinkedSurveyStep::getValue)
            .toList()
    );

    EmptyUtils.ifNonEmpty(iJaxbTimeSeries.getPeriod(), lTimeSeries::setPeriodFromString);
    EmptyUtils.ifNonEmpty(iJaxbTimeSeries.getTolerance(), lTimeSeries::setToleranceFromString);

    return lTimeSeries;
  }


  /**
   * Step values are passed in file order as plain strings; roles are ignored.
   */
  private static RomanSequenceLinkRequirement makeSequenceLink(JaxbLinkRequirement iJaxbSeq) {
    final RomanSequenceLinkRequirement lSeq = new RomanSequenceLinkRequirement();

    lSeq.setSurveyStepsFromStrings(iJaxbSeq.getSurveyStep().stream()
        .map(JaxbLinkedSurveyStep::getValue)
        .toList());
    return lSeq;
  }

  /**
   * Angles are passed as raw strings to setMinAngle and setMaxAngle, and steps are routed by their
   * REFERENCE or ORIENTED role.
   */
  private static RomanOrientFromLinkRequirement makeOrientFromLink(JaxbLinkRequirement iJaxbOrientFrom) {
    final RomanOrientFromLinkRequirement lOrientFrom = new RomanOrientFromLinkRequirement();
    EmptyUtils.ifNonEmpty(iJaxbOrientFrom.getMin(), lOrientFrom::setMinAngle);
    EmptyUtils.ifNonEmpty(iJaxbOrientFrom.getMax(), lOrientFrom::setMaxAngle);

    iJaxbOrientFrom.getSurveyStep().forEach(jaxbStep -> setLinkStepWithRoles(jaxbStep,
        "Orient From",
        JaxbLinkSurveyStepRole.REFERENCE,
        lOrientFrom::setReferenceSurveyStepFromString,
        JaxbLinkSurveyStepRole.ORIENTED,
        lOrientFrom::setOrientedSurveyStepFromString));

    return lOrientFrom;
  }

  /**
   * Step values are passed in file order as plain strings; roles are ignored.
   */
  private static RomanSameOrientLinkRequirement makeSameOrientLink(JaxbLinkRequirement iJaxbSameOrient) {
    final RomanSameOrientLinkRequirement lSameOrient = new RomanSameOrientLinkRequirement();
    lSameOrient.setSurveyStepsFromStrings(
        iJaxbSameOrient.getSurveyStep().stream()
            .map(JaxbLinkedSurveyStep::getValue)
            .toList());

    return lSameOrient;
  }

  /**
   * Routes one role-bearing step to the setter for its role, comparing enum constants by identity.
   * For an After link, a step with role SECOND goes to setSecondSurveyStepFromString, while a step
   * with no role or with role REFERENCE throws IllegalArgumentException and aborts the read.
   */
  private static void setLinkStepWithRoles(final JaxbLinkedSurveyStep iStep,
      final String iReqName,
      final JaxbLinkSurveyStepRole iRole1,
      final Consumer<String> iSetter1,
      final JaxbLinkSurveyStepRole iRole2,
      final Consumer<String> iSetter2) {
    if (iStep.getRole() == null) {
      throw new IllegalArgumentException("Role attribute is mandatory for %s Link Requirement steps".formatted(iReqName));
    } else if (iRole1 == iStep.getRole()) {
      iSetter1.accept(iStep.getValue());
    } else if (iRole2 == iStep.getRole()) {
      iSetter2.accept(iStep.getValue());
    } else {
      throw new IllegalArgumentException("Role attribute should be Reference or Oriented for %s Link Requirement steps".formatted(iReqName));
    }
  }

  /**
   * Each list entry or non-null element creates one requirement with newRequirement, which is then
   * filled. Requirements are created in the order of these checks, not the order in which the
   * writer emitted them.
   */
  @SuppressWarnings("rawtypes, unchecked")
  private static void convertToDm(JaxbSpecialRequirements iJaxb, RomanSpecialRequirementContainer oRequirements) {
    iJaxb.getOrientRange().forEach(iRange -> {
      final RomanOrientRangeRequirement oReq = oRequirements.newRequirement(RomanOrientRangeRequirement.class);
      oReq.setStartFromSerializationString(iRange.getOrientMin());
      oReq.setEndFromSerializationString(iRange.getOrientMax());
    });

    iJaxb.getBetween().forEach(iBetween -> {
      final RomanBetweenRequirement oReq = oRequirements.newRequirement(RomanBetweenRequirement.class);
      oReq.setStartFromSerializationString(iBetween.getAfter());
      oReq.setEndFromSerializationString(iBetween.getBefore());
    });


    if (iJaxb.getEngineeringMode() != null) {
      final RomanEngineeringModeRequirement lEng = oRequirements.newRequirement(RomanEngineeringModeRequirement.class);
      final JaxbEngineeringModeRequirement lMode = iJaxb.getEngineeringMode();

      // Mode and duration are each optional, so an empty element still creates an engineering-mode
      // requirement with its defaults.
      if (lMode.getMode() != null) {
        lEng.setEngineeringModeFromSerializationString(lMode.getMode());
      }

      if (lMode.getDuration() != null) {
        lEng.setVisitDuration(lMode.getDuration());
      }
    }

    // Flag requirements need no fields: creating them is enough.
    if (iJaxb.getRealTime() != null) {
      oRequirements.newRequirement(RomanRealtimeRequirement.class);
    }

    if (iJaxb.getBackgroundLimited() != null) {
      oRequirements.newRequirement(RomanBackgroundLimitedRequirement.class);
    }

    // Lamp state is set from its raw value and the type from its serialisation string, mirroring
    // getRawLampState and getCalibrationTypeAsSerializationString on write.
    if (iJaxb.getCalibration() != null) {
      final RomanCalibrationRequirement cal = oRequirements.newRequirement(RomanCalibrationRequirement.class);
      cal.setLampState(iJaxb.getCalibration().getLampState());
      cal.setTypeFromSerializationString(iJaxb.getCalibration().getType());
    }

    if (iJaxb.getSettleMode() != null) {
      final RomanSettleModeRequirement settleMode = oRequirements.newRequirement(RomanSettleModeRequirement.class);
      settleMode.setSettleModeFromString(iJaxb.getSettleMode());
    }

    // The override string and ACM Z position change are read from the same nested element the
    // writer fills.
    if (iJaxb.getFocusType() != null) {
      final RomanFocusTypeRequirement lFocusType = oRequirements.newRequirement(RomanFocusTypeRequirement.class);
      final JaxbSpecialRequirements.FocusType lJaxbFocusType = iJaxb.getFocusType();
      lFocusType.setFocusTypeFromString(lJaxbFocusType.getFocusTypeOverride());
      lFocusType.setAcmZpositionChange(lJaxbFocusType.getAcmZPositionChange());
    }

    if (iJaxb.getWaveFrontControlFile() != null) {
      final RomanWaveFrontControlFileRequirement cal =
          oRequirements.newRequirement(RomanWaveFrontControlFileRequirement.class);
      cal.setWaveFrontControlFile(iJaxb.getWaveFrontControlFile().getWaveFrontControlFileName());
    }

    if (iJaxb.getFiducialPointOverride() != null) {
      final RomanFiducialPointOverrideRequirement override =
          oRequirements.newRequirement(RomanFiducialPointOverrideRequirement.class);
      String lAperture = iJaxb.getFiducialPointOverride().getFiducialPointOverrideAperture();
      if (lAperture != null) {
        // Aperture names of the form WFI_ followed by digits and _FULL lose the first underscore,
        // for example WFI_01_FULL becomes WFI01_FULL; other names pass unchanged, and a null is
        // handed on as null.
        lAperture = lAperture.replaceFirst("(WFI)_([0-9]+_FULL)", "$1$2");
      }
      override.setOverrideApertureFromSerializationString(lAperture);
    }

    if (iJaxb.getNonInterruptible() != null) {
      oRequirements.newRequirement(RomanNonInterruptibleRequirement.class);
    }

    // The on-hold comment is set on the newly created requirement in one chain.
    Optional.ofNullable(iJaxb.getOnHold()).ifPresent(onHold -> {
      oRequirements.newRequirement(RomanOnHoldRequirement.class).setCommentFromString(onHold.getComment());
    });

    if (iJaxb.getTargetOfOpportunity() != null) {
      oRequirements.newRequirement(RomanTargetOfOpportunityRequirement.class);
    }

    // The offset requirement is created whenever the element exists, even with neither coordinate
    // present.
    if (iJaxb.getOffset() != null) {
      final RomanOffsetRequirement offset = oRequirements.newRequirement(RomanOffsetRequirement.class);

      // Offsets are saved without units, so " Arcsec" is appended before parsing; for example 2.0
      // becomes 2.0 Arcsec. A null or empty value is passed on unchanged.
      String lXStr = iJaxb.getOffset().getXvalue();

      if (lXStr != null && !lXStr.isEmpty()) {
        lXStr += " Arcsec";
      }

      offset.setXFromString(lXStr);

      String lYStr = iJaxb.getOffset().getYvalue();

      if (lYStr != null && !lYStr.isEmpty()) {
        lYStr += " Arcsec";
      }
      offset.setYFromString(lYStr);
    }
  }

  /**
   * Reads a nested execution plan into a new RomanExecutionPlan with the same folder converters as
   * the top level; each of those skips a null JAXB element.
   */
  private static RomanExecutionPlan convertToDm(JaxbExecutionPlan iJaxbExPlan) {
    final RomanExecutionPlan lExecPlan = new RomanExecutionPlan();
    lExecPlan.setNumber(iJaxbExPlan.getNumber());
    lExecPlan.setComments(iJaxbExPlan.getComments());
    lExecPlan.setLabel(iJaxbExPlan.getLabel());

    convertToDm(iJaxbExPlan.getTargets(), lExecPlan.getTargetsFolder());
    convertToDm(iJaxbExPlan.getMosaicPatterns(), lExecPlan.getMosaicPatternFolder());
    convertToDm(iJaxbExPlan.getPassPlans(), lExecPlan.getPassPlanFolder());
    convertToDm(iJaxbExPlan.getSurveyPlan(), lExecPlan.getSurveyPlan());
    convertToDm(iJaxbExPlan.getActivities(), lExecPlan.getActivities());
    return lExecPlan;
  }

  /**
   * Status is passed as a string to the constructor; the withdraw flag follows.
   */
  private static RomanSegment convertToDm(JaxbSegment iJaxbSegment) {
    final RomanSegment romanSegment = new RomanSegment(iJaxbSegment.getID(), iJaxbSegment.getStatus());
    romanSegment.setWithdraw(iJaxbSegment.isWithdraw());
    return romanSegment;
  }

  /**
   * Parses every cycle into a TreeMap, so cycles are sorted by number whatever the file order, and
   * a repeated cycle number keeps the later entry. A date that fails to parse aborts the read with
   * a RuntimeException wrapping the ParseException.
   */
  private static void convertToDm(JaxbCycleMap iJaxbCyclesList, RomanProposalSpecification oDmProp) {

    final Map<Integer, CycleData> lCycles = new TreeMap<>();

    for (final JaxbCycleType lCycle : iJaxbCyclesList.getCycleInfo()) {
      try {
        lCycles.put(lCycle.getCycleNumber(),
            new CycleData(
                RomanProposalCycleDates.ROMAN_CYCLE_DATE_FORMATTER.parse(lCycle.getStartDate()),
                RomanProposalCycleDates.ROMAN_CYCLE_DATE_FORMATTER.parse(lCycle.getEndDate()),
                lCycle.isActive()));
      } catch (ParseException e) {
        throw new RuntimeException(e);
      }
    }

    // The parsed cycles always go to the cache, but they become the nominal dates only when no
    // nominal dates exist yet; otherwise the existing nominal dates stay in force.
    RomanProposalCycleDates.setCachedCycles(lCycles);

    if (RomanProposalCycleDates.getNominalCycleDates().isEmpty()) {
      RomanProposalCycleDates.setNominalCycleDatesFromCache();
      // and make sure the proposal info knows about the new cycles.
      oDmProp.getProposalInformation().updateActiveCycles();
    }
  }

  /**
   * History entries are appended to the specification's existing metadata list, which is changed
   * in place; a null history adds nothing.
   */
  private static void convertToDm(JaxbProgramHistory iJaxbHistory, RomanProposalSpecification oPropSpec) {
    if (iJaxbHistory == null) {
      return;
    }
    final List<Properties> metadata = oPropSpec.getMetadata();
    iJaxbHistory.getHistoryEntry().forEach(historyEntry -> metadata.add(convertToDm(historyEntry)));
  }

  /**
   * Reverses convertToJaxb(ToolData). A child element carrying both a name and a value is also
   * stored as an attribute of the parent; a child holding any values or grandchildren becomes a
   * nested ToolData under its name. A child with none of these is dropped, and direct tool values
   * are put last.
   */
  public static void convertToDm(JaxbToolDataType iToolData, ToolData oToolData) {
    if (iToolData != null) {
      for (final JaxbToolDataType lToolData : iToolData.getToolData()) {
        if ((lToolData.getName() != null) && (lToolData.getValue() != null)) {
          oToolData.putAttribute(lToolData.getName(), lToolData.getValue());
        }

        if (!(lToolData.getToolValue().isEmpty()) || !(lToolData.getToolData().isEmpty())) {
          final ToolData lChildToolData = new ToolData();
          convertToDm(lToolData, lChildToolData);
          oToolData.addChild(lToolData.getName(), lChildToolData);
        }
      }
      for (final JaxbToolValueType lToolValue : iToolData.getToolValue()) {
        oToolData.putAttribute(lToolValue.getName(), lToolValue.getValue());
      }
    }
  }

  /**
   * Only non-null history fields become properties, because Properties, being a Hashtable, rejects
   * null values with NullPointerException.
   */
  private static Properties convertToDm(JaxbHistoryEntry iJaxbHistoryEntry) {
    final Properties properties = new Properties();
    EmptyUtils.ifNonNull(iJaxbHistoryEntry.getAPTVersion(), v -> properties.put("VERSION", v));
    EmptyUtils.ifNonNull(iJaxbHistoryEntry.getSchemaVersion(), v -> properties.put("SCHEMA_VERSION", v));
    EmptyUtils.ifNonNull(iJaxbHistoryEntry.getPlatform(), v -> properties.put("PLATFORM", v));
    EmptyUtils.ifNonNull(iJaxbHistoryEntry.getDate(), v -> properties.put("DATE", v));
    EmptyUtils.ifNonNull(iJaxbHistoryEntry.getUser(), v -> properties.put("USER", v));
    EmptyUtils.ifNonNull(iJaxbHistoryEntry.getProgramPhase(), v -> properties.put("PHASE", v));
    EmptyUtils.ifNonNull(iJaxbHistoryEntry.getFileLocation(), v -> properties.put("FILE", v));
    return properties;
  }

  /**
   * Each JAXB property is put by name, so a later duplicate name replaces an earlier one; a null
   * name or value throws NullPointerException from the Hashtable.
   */
  private static Properties convertToDm(JaxbProperties iJaxbProperties) {
    final Properties properties = new Properties();
    if (iJaxbProperties != null) {
      iJaxbProperties.getProperty().forEach(jaxbProp -> properties.put(jaxbProp.getName(), jaxbProp.getValue()));
    }
    return properties;
  }

  /**
   * Do something if iTde is non-null and active.
   */
  public static <T extends TinaDocumentElement> void ifActive(T iTde, Consumer<T> iThenDo) {
    // The null check runs first, so isActive is never called on null.
    if ((iTde != null) && iTde.isActive()) {
      iThenDo.accept(iTde);
    }
  }

  // ///////////////////////////
  //
  // Cloners
  //
  // ///////////////////////////

  public static class RomanTargetsCloner extends AbstractTinaCloner<RomanTargets> {
    /**
     * Deep-copies a targets container by serialising it to JAXB and reading it back into a new
     * RomanTargets, so only fields the converter handles are copied.
     */
    @Override
    public RomanTargets doClone(RomanTargets iToClone) {
      final RomanTargets targets = new RomanTargets();
      doCopy(iToClone, targets);
      return targets;
    }

    /**
     * Replaces the contents of oCopyTo with a copy of iCopyFrom; both folders are emptied first
     * because convertToDm(JaxbTargets, RomanTargets) only appends.
     */
    public void doCopy(RomanTargets iCopyFrom, RomanTargets oCopyTo) {
      // Clear existing targets
      oCopyTo.getFixedTargetFolder().removeAll();
      oCopyTo.getRegionTargetFolder().removeAll();

      RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iCopyFrom), oCopyTo);
    }

  }

  /**
   * Round-trips one fixed target through JAXB to get an independent copy.
   */
  public static class RomanFixedTargetCloner extends AbstractTinaCloner<RomanFixedTarget> {
    @Override
    public RomanFixedTarget doClone(RomanFixedTarget iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  /**
   * Round-trips one region target through JAXB, including both coordinate lists.
   */
  public static class RomanRegionTargetCloner extends AbstractTinaCloner<RomanRegionTarget> {
    @Override
    public RomanRegionTarget doClone(RomanRegionTarget iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  /**
   * Round-trips one mosaic pattern through JAXB, custom offsets or grid fields alike.
   */
  public static class RomanMosaicPatternCloner extends AbstractTinaCloner<RomanMosaicPattern> {
    @Override
    public RomanMosaicPattern doClone(RomanMosaicPattern iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  /**
   * Round-trips one custom offset through JAXB; only X and Y are copied.
   */
  public static class RomanMosaicOffsetCloner extends AbstractTinaCloner<RomanMosaicOffset> {
    @Override
    public RomanMosaicOffset doClone(RomanMosaicOffset iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  /**
   * Copies a mosaic pattern folder into a new empty folder through doCopy.
   */
  public static class RomanMosaicPatternsCloner extends AbstractTinaCloner<RomanMosaicPatternFolder> {
    @Override
    public RomanMosaicPatternFolder doClone(RomanMosaicPatternFolder iToClone) {
      final RomanMosaicPatternFolder sectors = new RomanMosaicPatternFolder();
      doCopy(iToClone, sectors);
      return sectors;
    }

    /**
     * Replaces the contents of oCopyTo; it is emptied first because the reader only appends
     * patterns.
     */
    public void doCopy(RomanMosaicPatternFolder iCopyFrom, RomanMosaicPatternFolder oCopyTo) {
      // Clear existing mosaic patterns
      oCopyTo.removeAll();

      RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iCopyFrom), oCopyTo);
    }
  }

  /**
   * Round-trips one pass plan, with its tool data and observations, through JAXB.
   */
  public static class RomanPassPlanCloner extends AbstractTinaCloner<RomanPassPlan> {
    @Override
    public RomanPassPlan doClone(RomanPassPlan iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  /**
   * Copies a pass plan folder into a new empty folder through doCopy.
   */
  public static class RomanPassPlansCloner extends AbstractTinaCloner<RomanPassPlanFolder> {
    @Override
    public RomanPassPlanFolder doClone(RomanPassPlanFolder iToClone) {
      final RomanPassPlanFolder passPlans = new RomanPassPlanFolder();
      doCopy(iToClone, passPlans);
      return passPlans;
    }

    /**
     * Replaces the contents of oCopyTo; it is emptied first because the reader only appends pass
     * plans, and its comments are overwritten from the copy.
     */
    public void doCopy(RomanPassPlanFolder iCopyFrom, RomanPassPlanFolder oCopyTo) {
      // Clear existing pass plans
      oCopyTo.removeAll();

      RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iCopyFrom), oCopyTo);
    }
  }

  /**
   * Round-trips one observation, with its requirements, through JAXB.
   */
  public static class RomanObservationCloner extends AbstractTinaCloner<RomanObservation> {
    @Override
    public RomanObservation doClone(RomanObservation iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  public static class RomanSurveyPlanStepCloner extends AbstractTinaCloner<RomanSurveyStep> {
    @Override
    public RomanSurveyStep doClone(RomanSurveyStep iToClone) {
      // The round trip carries over the source step's UID, so a fresh one is generated for the
      // clone; without this the copy and the original would share an identifier that link
      // requirements refer to.
      final RomanSurveyStep lCloned = RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
      lCloned.setUniqueId(RomanSurveyStep.generateStepUniqueId());
      return lCloned;
    }
  }

  public static class RomanSurveyPlanCloner extends AbstractTinaCloner<RomanSurveyPlan> {
    @Override
    public RomanSurveyPlan doClone(RomanSurveyPlan iToClone) {
      // The new plan is built with a null constructor argument and filled by doCopy.
      final RomanSurveyPlan surveyPlan = new RomanSurveyPlan(null);

      doCopy(iToClone, surveyPlan);

      return surveyPlan;
    }

    /**
     * Serialises the source plan and reads it into oCopyTo; unlike the folder cloners, oCopyTo is
     * not cleared first, so links and steps are added to whatever it already holds.
     */
    public void doCopy(RomanSurveyPlan iCopyFrom, RomanSurveyPlan oCopyTo) {
      final JaxbSurveyPlan lJaxb = convertToJaxb(iCopyFrom);
      RomanProposalConverter.convertToDm(lJaxb, oCopyTo);
    }
  }

  /**
   * Round-trips one execution plan, with all its nested folders, through JAXB.
   */
  public static class RomanExecutionPlanCloner extends AbstractTinaCloner<RomanExecutionPlan> {
    @Override
    public RomanExecutionPlan doClone(RomanExecutionPlan iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  /**
   * Round-trips one coordinate through its string form.
   */
  public static class SimpleCoordinatesCloner extends AbstractTinaCloner<SimpleCoordinates> {
    @Override
    public SimpleCoordinates doClone(SimpleCoordinates iToClone) {
      return RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(iToClone));
    }
  }

  // /////////////////////////////
  //
  // Tina Adapter Registry method
  //
  // /////////////////////////////

  public static void registerAdapters() {
    // Binds each cloner to its model class under the Cloner interface with TinaAdapterFactory, one
    // registration per class.
    TinaAdapterFactory.registerTinaAdapter(RomanFixedTargetCloner.class, RomanFixedTarget.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanRegionTargetCloner.class, RomanRegionTarget.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternCloner.class, RomanMosaicPattern.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanMosaicOffsetCloner.class, RomanMosaicOffset.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternsCloner.class, RomanMosaicPatternFolder.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanPassPlanCloner.class, RomanPassPlan.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanPassPlansCloner.class, RomanPassPlanFolder.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanObservationCloner.class, RomanObservation.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanSurveyPlanStepCloner.class, RomanSurveyStep.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(RomanExecutionPlanCloner.class, RomanExecutionPlan.class, new Class[]{Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(SimpleCoordinatesCloner.class, SimpleCoordinates.class, new Class[]{Cloner.class});
  }
}
