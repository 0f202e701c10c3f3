package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbDataRequestsType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationType;
import edu.belsavel.jwst.apt.jaxb.JaxbParallelDuration;
import edu.belsavel.jwst.apt.jaxb.JaxbPrincipalInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstCoInvestigator;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Converts JWST proposal data between its JAXB form and its domain model.
 */
public class JwstProposalFile {

  /**
   * This factory is shared by every call and creates the investigator elements.
   */
  private static ObjectFactory fFactory = new ObjectFactory();

  /**
   * Convert a JaxbDataRequestType representation into a regular
   * observation folder.  The observation folder is filled where
   * each observation group is added to the observation folder.
   **/
  public static void convertToDm(JaxbDataRequestsType iJaxbFolder, JwstDataRequestFolder oFolder) {
    // Each call gets its own new cache, so nothing is shared between separate conversions.
    convertToDm(iJaxbFolder, oFolder, new HashMap<Integer, Object>());
  }

  public static void convertToDm(JaxbDataRequestsType iJaxbFolder, JwstDataRequestFolder oFolder, Map<Integer, Object> iCatalogCache) {
    // A null JAXB folder leaves oFolder unchanged.
    if (iJaxbFolder != null) {

      for (JaxbObservationGroupType lJaxbObsGroup : iJaxbFolder.getObservationGroup()) {
        JwstObservationGroup lGroup = new JwstObservationGroup();
        // Each group joins the folder before its contents are converted, so the conversion runs on
        // a group that already sits in the folder.
        oFolder.add(lGroup, true);
        convertToDm(lJaxbObsGroup, lGroup, iCatalogCache);
      }

      for (JaxbMosaicGroupType lJaxMosaicGroup : iJaxbFolder.getMosaicGroup()) {
        JwstMosaicGroup lGroup = new JwstMosaicGroup();
        oFolder.add(lGroup, true);
        convertToDm(lJaxMosaicGroup, lGroup, iCatalogCache);
      }

      // This runs only after every mosaic group has been added, so it sees all of their numbers.
      // The folder's document must be a JwstProposalSpecification, or the cast throws.
      determineMaxMosaicGroupNumber((JwstProposalSpecification) oFolder.getTinaDocument(), oFolder);
    }
  }

  public static JaxbObservationGroupType convertToJaxb(JwstObservationGroup iObsGroup) { return convertToJaxb(iObsGroup, new HashMap<Object, Integer>()); }

  public static JaxbObservationGroupType convertToJaxb(JwstObservationGroup iObsGroup, Map<Object, Integer> iCatalogCache) {
    JaxbObservationGroupType lJaxbGroup = new JaxbObservationGroupType();
    lJaxbGroup.setLabel(iObsGroup.getLabel());
    lJaxbGroup.setComments(iObsGroup.getComments());
    for (JwstObservation lObs : iObsGroup.getObservations()) {
      lJaxbGroup.getObservation().add(JwstProposalFile.convertToJaxb(lObs));
    }
    return lJaxbGroup;
  }

  public static void convertToDm(JaxbObservationGroupType iJaxbObsGroup, JwstObservationGroup oObsGroup) { convertToDm(iJaxbObsGroup, oObsGroup, new HashMap<Integer, Object>()); }

  public static void convertToDm(JaxbObservationGroupType iJaxbObsGroup, JwstObservationGroup oObsGroup, Map<Integer, Object> iCatalogCache) {
    oObsGroup.setLabel(iJaxbObsGroup.getLabel());
    oObsGroup.setComments(iJaxbObsGroup.getComments());
    // Each observation is added to the group before it is converted, the same as groups are added
    // to the folder.
    for (JaxbObservationType lJaxbObs : iJaxbObsGroup.getObservation()) {
      JwstObservation lObs = new JwstObservation();
      oObsGroup.add(lObs, true);
      JwstProposalFile.convertToDm(lJaxbObs, lObs);
    }
  }

  public static JaxbMosaicGroupType convertToJaxb(JwstMosaicGroup iMosaicGroup) { return convertToJaxb(iMosaicGroup, new HashMap<Object, Integer>()); }

  public static JaxbMosaicGroupType convertToJaxb(JwstMosaicGroup iMosaicGroup, Map<Object, Integer> iCatalogCache) {
    JaxbMosaicGroupType lJaxbGroup = new JaxbMosaicGroupType();
    // The mosaic group number is carried across so it survives the round trip.
    lJaxbGroup.setNumber(iMosaicGroup.getNumber());
    lJaxbGroup.setLabel(iMosaicGroup.getLabel());
    lJaxbGroup.setComments(iMosaicGroup.getComments());
    for (JwstObservation lObs : iMosaicGroup.getObservations()) {
      lJaxbGroup.getObservation().add(JwstProposalFile.convertToJaxb(lObs));
    }
    return lJaxbGroup;
  }

  public static void convertToDm(JaxbMosaicGroupType iJaxbMosaicGroup, JwstMosaicGroup oMosaicGroup) { convertToDm(iJaxbMosaicGroup, oMosaicGroup, new HashMap<Integer, Object>()); }

  public static void convertToDm(JaxbMosaicGroupType iJaxbMosaicGroup, JwstMosaicGroup oMosaicGroup, Map<Integer, Object> iCatalogCache) {
    oMosaicGroup.setNumber(iJaxbMosaicGroup.getNumber());
    oMosaicGroup.setLabel(iJaxbMosaicGroup.getLabel());
    oMosaicGroup.setComments(iJaxbMosaicGroup.getComments());
    // Each observation is added to the mosaic group before it is converted.
    for (JaxbObservationType lJaxbObs : iJaxbMosaicGroup.getObservation()) {
      JwstObservation lObs = new JwstObservation();
      oMosaicGroup.add(lObs, true);
      JwstProposalFile.convertToDm(lJaxbObs, lObs);
    }
  }

  /**
   * The instrument factories are searched in a fixed order and the first exact, case-sensitive
   * name match wins. This returns null when no factory has the name. iType must not be null, since
   * equals is called on it.
   */
  private static JwstTemplateFactory getTemplateFactory(String iType) {
    for (JwstTemplateFactory lF : MiriTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : NirCamTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : NirSpecTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : NirissTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : WfscTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : FgsTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : ScTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    return null;
  }

  public static JaxbObservationType convertToJaxb(JwstObservation iObs) {
    JaxbObservationType lJaxbObs = new JaxbObservationType();
    convertToJaxb(iObs, lJaxbObs);
    return lJaxbObs;
  }

  public static void convertToJaxb(JwstObservation iObs, JaxbObservationType lJaxbObs) {
    lJaxbObs.setNumber(iObs.getNumberAsString());
    lJaxbObs.setLabel(iObs.getLabel());
    lJaxbObs.setComments(iObs.getComments());
    String lTarget = iObs.getTargetAsString();
    // The target ID is left unset when the target is null or empty.
    if (lTarget != null && !"".equals(lTarget)) {
      lJaxbObs.setTargetID(iObs.getTargetAsString());
    }

    String lInstrumentString = iObs.getInstrumentAsString();
    JwstInstrument lInstrument = convertInstrumentStringToInstrument(lInstrumentString);
    lJaxbObs.setInstrument(convertToJaxb(lInstrument));

    // Duplication is written only when true, so a false value leaves the element absent.
    if (iObs.isDuplication()) {
      lJaxbObs.setDuplication(true);
    }

    lJaxbObs.setCoordinatedParallel(iObs.isCoordinatedParallel());
    lJaxbObs.setScienceDuration(iObs.getScienceDuration());

    // The number of targets is written only for survey proposals.
    if (iObs.getProposalCategory() == JwstProposalInformation.Category.SURVEY) {
      lJaxbObs.setNumberOfTargets(iObs.getSurveyTargetsRequestedAsString());
    }

    //  Coordinated parallels
    if (iObs.isCoordinatedParallel() && !iObs.getParallelTemplateSet().isEmpty()) {
      lJaxbObs.setCoordinatedParallelSet(iObs.getParallelTemplateSetName());
      Map<JwstTemplate, Integer> lParallelDurations = iObs.getParallelDurations();
      for (int i = 0; i < iObs.getParallelTemplateSet().size(); i++) {
        JwstTemplate lTemplate = (JwstTemplate) iObs.getParallelTemplateSet().get(i);

        // The set entry supplies only the name. The instance written is the observation's stored
        // instance for that factory.
        String lTemplateType = lTemplate.getName();
        JwstTemplateFactory lFactory = getTemplateFactory(lTemplateType);

        if (i == 0) {
          lJaxbObs.setTemplate(convertToJaxb(iObs.getStoredTemplateInstance(lFactory)));
        } else if (i == 1) {
          JwstTemplate<?> lFirstTemplate = iObs.getStoredTemplateInstance(lFactory);
          JaxbTemplateType lFirstJaxb = convertToJaxb(lFirstTemplate);
          // Only the coordinated templates carry their own science duration. If the template has
          // no entry in the duration map, get returns null.
          lFirstJaxb.setScienceDuration(lParallelDurations.get(lFirstTemplate));
          lJaxbObs.setFirstCoordinatedTemplate(lFirstJaxb);
        } else if (i == 2) {
          JwstTemplate<?> lSecondTemplate = iObs.getStoredTemplateInstance(lFactory);
          JaxbTemplateType lSecondJaxb = convertToJaxb(lSecondTemplate);
          lSecondJaxb.setScienceDuration(lParallelDurations.get(lSecondTemplate));
          lJaxbObs.setSecondCoordinatedTemplate(lSecondJaxb);
        }
      }
    } else {

      // //////////////////////////////////////////////
      // Template information
      String lTemplateString = iObs.getTemplateAsString();

      JwstTemplateFactory lFactory = getTemplateFactory(lTemplateString);

      lJaxbObs.setTemplate(convertToJaxb(iObs.getStoredTemplateInstance(lFactory)));

      // A pure-parallel slot group is written only for observations that are not coordinated
      // parallels.
      if (iObs.getPureParallelSlotGroup() != null) {
        lJaxbObs.setPureParallelSlotGroupName(iObs.getPureParallelSlotGroupAsString());
      }
    }

    lJaxbObs.setSpecialRequirements(convertToJaxb(iObs.getRequirementsContainer()));
    lJaxbObs.setObservingWindowsContainer(convertToJaxb(iObs.getObservingWindowsContainer()));

    if (iObs.getEphemerisContainer() != null) {
      lJaxbObs.setEphemeris(convertToJaxb(iObs.getEphemerisContainer()));
    }
    if (iObs.getMosaic() != null) {
      lJaxbObs.setMosaicParameters(convertToJaxb(iObs.getMosaic()));
    }
    lJaxbObs.getVisit().addAll(convertVisitsToJaxb(iObs));
    // When tool data is suppressed, the element is omitted entirely.
    if (!isSuppressingToolData()) {
      lJaxbObs.setToolData(convertToJaxb(iObs.getToolToolData()));
    }
    lJaxbObs.setMsaSelectedAngle(iObs.getMsaAssignedV3Pa());
    // Auto target is always written as false.
    lJaxbObs.setAutoTarget(false);
  }

  /**
   * Pairs a template's name with its duration value for one parallel duration element.
   */
  private static JaxbParallelDuration getJaxbParallelDuration(Map.Entry<JwstTemplate, Integer> iParallelDur) {
    JaxbParallelDuration jax = new JaxbParallelDuration();
    jax.setTemplate(iParallelDur.getKey().getName());
    jax.setValue(iParallelDur.getValue());
    return jax;
  }

  /**
   * Convert a JaxbObservationType representation into a regular observation. Set each of the elements on the
   * observation. Initially set up the observation with main template, then set up other templates as appropriate,
   * handling pure parallel and coordinated parallels specially
   **/
  public static void convertToDm(JaxbObservationType iJaxbObs, JwstObservation oObs) {
    // An absent number leaves the observation's existing number in place.
    if (iJaxbObs.getNumber() != null) {
      oObs.setNumberFromString(iJaxbObs.getNumber());
    }
    oObs.setLabel(iJaxbObs.getLabel());
    oObs.setComments(iJaxbObs.getComments());
    oObs.setTarget(iJaxbObs.getTargetID());
    oObs.setInstrumentFromString(convertToDm(iJaxbObs.getInstrument()));

    // Loading can only turn duplication on. A false or missing flag does not reset it.
    if (isTrue(iJaxbObs.isDuplication())) {
      oObs.setDuplication(true);
    }

    oObs.setCoordinatedParallel(iJaxbObs.isCoordinatedParallel());
    if (iJaxbObs.getPureParallelSlotGroupName() != null) {
      oObs.setPureParallelSlotGroupFromString(iJaxbObs.getPureParallelSlotGroupName());
    }

    if (iJaxbObs.getEphemeris() != null) {
      convertToDm(iJaxbObs.getEphemeris(), oObs.getEphemerisContainer());
    }

    // //////////////////////////////////////////////
    // Template information
    JaxbTemplateType lTemplate = iJaxbObs.getTemplate();
    // The template chooser is set before the instance is created, so the instance matches the
    // chosen factory.
    if (lTemplate != null) {

      JwstTemplateFactory lTemplateFactory = getTemplateFactory(lTemplate);

      oObs.setTemplateChooser(lTemplateFactory);
      convertToDm(iJaxbObs.getTemplate(), oObs.createTemplateInstanceIfNeeded(lTemplateFactory));
    }

    if (iJaxbObs.getNumberOfTargets() != null) {
      oObs.setSuveyTargetsRequestedFromString(iJaxbObs.getNumberOfTargets());
    }

    // isCoordinatedParallel may return null, so it is checked before unboxing.
    if (iJaxbObs.isCoordinatedParallel() != null && iJaxbObs.isCoordinatedParallel()) {
      // The parallel set is chosen before its templates are created and filled in.
      oObs.setParallelTemplateSetChooserFromString(iJaxbObs.getCoordinatedParallelSet());

      JaxbTemplateType lFirstParallelTemplate = iJaxbObs.getFirstCoordinatedTemplate();
      if (lFirstParallelTemplate != null) {

        JwstTemplateFactory lTemplateFactory = getTemplateFactory(lFirstParallelTemplate);

        convertToDm(lFirstParallelTemplate, oObs.createTemplateInstanceIfNeeded(lTemplateFactory));

      }

      JaxbTemplateType lSecondParallelTemplate = iJaxbObs.getSecondCoordinatedTemplate();
      if (lSecondParallelTemplate != null) {

        JwstTemplateFactory lTemplateFactory = getTemplateFactory(lSecondParallelTemplate);

        convertToDm(lSecondParallelTemplate, oObs.createTemplateInstanceIfNeeded(lTemplateFactory));

      }

    }

    convertToDm(iJaxbObs.getSpecialRequirements(), oObs.getRequirementsContainer());
    // Mosaic parameters are applied only when the observation offers a mosaic to load into.
    if (iJaxbObs.getMosaicParameters() != null && oObs.getMosaicForLoad() != null) {
      convertToDm(iJaxbObs.getMosaicParameters(), oObs.getMosaicForLoad());
    }
    if (iJaxbObs.getObservingWindowsContainer() != null) {
      convertToDm(iJaxbObs.getObservingWindowsContainer(), oObs.getObservingWindowsContainer());
    } else {
      // With no windows in the file, the default windows are cleared so the observation loads
      // without windows.
      oObs.getObservingWindowsContainer().clearDefaultWindows();
    }
    convertToDm(iJaxbObs.getVisit(), oObs);
    convertToDm(iJaxbObs.getVisit(), oObs);

    convertToDm(iJaxbObs.getToolData(), oObs.getToolToolData());
    // The plan is applied after the template and visits are loaded, and only to a NIRSpec MOS
    // template.
    if (iJaxbObs.getPlan() != null && oObs.getTemplate() instanceof NirSpecMosTemplate) {
      ((NirSpecMosTemplate) oObs.getTemplate()).applyPlan(iJaxbObs.getPlan());
    }
    oObs.setMsaAssignedV3Pa(iJaxbObs.getMsaSelectedAngle());

  }

  public static JaxbPrincipalInvestigator convertToJaxb(JwstPrincipalInvestigator iPI) {
    JaxbPrincipalInvestigator lPI = fFactory.createJaxbPrincipalInvestigator();
    lPI.setContact(iPI.getContact());
    lPI.setGTOTimeSource(iPI.getGTOTimeSourceAsString());
    lPI.setInvestigatorAddress(JwstProposalFile.convertToJaxbAddress(iPI));

    // The US admin Co-I is written only when its string is not empty.
    if (!iPI.getAdminCoIAsString().isEmpty()) {
      lPI.setUSAdminCoI(iPI.getAdminCoIAsString());
    }
    return lPI;
  }

  public static void convertToDm(JaxbPrincipalInvestigator iPI, JwstPrincipalInvestigator oPI) {
    // Every field except the admin Co-I and the GTO time source comes from the investigator
    // address, which must not be null.
    oPI.setUniqueID(iPI.getInvestigatorAddress().getUniqueID());
    oPI.setGTOTimeSourceFromString(iPI.getGTOTimeSource());
    oPI.setAdminCoIFromString(iPI.getUSAdminCoI());

    oPI.setESAMember(iPI.getInvestigatorAddress().isESAMember());
    oPI.setCSAMember(iPI.getInvestigatorAddress().isCSAMember());

    oPI.setFirstName(iPI.getInvestigatorAddress().getFirstName());
    oPI.setHonorific(iPI.getInvestigatorAddress().getHonorific());
    oPI.setLastName(iPI.getInvestigatorAddress().getLastName());
    oPI.setMiddleInitial(iPI.getInvestigatorAddress().getMiddleInitial());
    oPI.setSuffix(iPI.getInvestigatorAddress().getSuffix());

    oPI.setCountry(iPI.getInvestigatorAddress().getCountry());
    oPI.setInstitution(iPI.getInvestigatorAddress().getInstitution());
    oPI.setState(iPI.getInvestigatorAddress().getUSState());
    oPI.setRetired(iPI.getInvestigatorAddress().isRetired());

  }

  /**
   * Every element must be a JwstCoInvestigator, or the cast throws. Output order follows input
   * order.
   */
  public static List<JaxbCoInvestigator> convertToJaxb(List<CoInvestigator> iCoIs) {
    Vector<JaxbCoInvestigator> lCoIs = new Vector<>();
    for (CoInvestigator lJwstCoI : iCoIs) {
      lCoIs.add(convertToJaxb((JwstCoInvestigator) lJwstCoI));
    }
    return lCoIs;
  }

  public static JaxbCoInvestigator convertToJaxb(JwstCoInvestigator iCoI) {
    JaxbCoInvestigator lCoI = fFactory.createJaxbCoInvestigator();
    lCoI.setCoPI(iCoI.getCoPI());
    lCoI.setAdminUSPI(iCoI.getAdminUSPI());
    lCoI.setContact(iCoI.getContact());
    lCoI.setInvestigatorAddress(JwstProposalFile.convertToJaxbAddress(iCoI));
    return lCoI;
  }

  public static void convertToDm(JaxbCoInvestigator iCoI, JwstCoInvestigator oCoI) {
    // Like the PI, the Co-I takes its identity and personal fields from the investigator address,
    // which must not be null.
    oCoI.setUniqueID(iCoI.getInvestigatorAddress().getUniqueID());
    oCoI.setCoPI(iCoI.isCoPI());
    oCoI.setAdminUSPI(iCoI.isAdminUSPI());
    oCoI.setContact(iCoI.isContact());

    oCoI.setESAMember(iCoI.getInvestigatorAddress().isESAMember());
    oCoI.setCSAMember(iCoI.getInvestigatorAddress().isCSAMember());

    oCoI.setFirstName(iCoI.getInvestigatorAddress().getFirstName());
    oCoI.setHonorific(iCoI.getInvestigatorAddress().getHonorific());
    oCoI.setLastName(iCoI.getInvestigatorAddress().getLastName());
    oCoI.setMiddleInitial(iCoI.getInvestigatorAddress().getMiddleInitial());
    oCoI.setSuffix(iCoI.getInvestigatorAddress().getSuffix());

    oCoI.setCountry(iCoI.getInvestigatorAddress().getCountry());
    oCoI.setInstitution(iCoI.getInvestigatorAddress().getInstitution());
    oCoI.setState(iCoI.getInvestigatorAddress().getUSState());
    oCoI.setRetired(iCoI.getInvestigatorAddress().isRetired());

  }

}
