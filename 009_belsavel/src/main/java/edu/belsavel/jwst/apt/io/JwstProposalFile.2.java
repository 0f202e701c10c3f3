package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.CycleData;
import edu.belsavel.jwst.apt.jaxb.JaxbAssociationCandidateData;
import edu.belsavel.jwst.apt.jaxb.JaxbCycleMap;
import edu.belsavel.jwst.apt.jaxb.JaxbCycleType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstProposal;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParameterType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbPropertiesType;
import edu.belsavel.jwst.apt.jaxb.JaxbPropertyType;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitExecutionMap;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitExecutionType;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusMap;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstProposalCycleDates;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class JwstProposalFile {

  /**
   * A single factory instance is shared by every converter in this class.
   */
  private static ObjectFactory fFactory = new ObjectFactory();

  ///////////////////////////////////////////////////////////////////////
  /// JaxBObject Converters
  ///////////////////////////////////////////////////////////////////////

  /**
   * Copies data from one data model object to another by converting the source to its
   * Jaxb object and converting that Jaxb object back into the destination.  The converter
   * methods used by the save functionality are used to determine how the data is copied.
   * @throws UnsupportedOperationException if no suitable converter is found or it cannot be invoked
   */
  public static void copyObject(final Object iSrcObj, final Object iDstObj) throws UnsupportedOperationException {

    // Convert the original object to the Jaxb object.
    Method jaxbConvertMethod = getConvertToJaxbMethod(JwstProposalFile.class,       new Class[] {iSrcObj.getClass()});
    // The converter classes are searched in this fixed order and the first match wins. A
    // convertToJaxb in an earlier class therefore shadows one with the same parameter type in a
    // later class. Keep this order identical to the convertToDm search below.
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(MiriFileConverter.class,   new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(NirCamFileConverter.class, new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(NirSpecFileConverter.class, new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(NirissFileConverter.class, new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(FgsFileConverter.class,    new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(WfscFileConverter.class,   new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(ScFileConverter.class,     new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(MsaFileConverter.class,    new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) throw new UnsupportedOperationException("Could not find a method to convert " + iSrcObj.getClass().getCanonicalName() + " to Jaxb object. convertToJaxb(" + iSrcObj.getClass().getName() + ") is not defined.");
    Object lJaxbObject = null;
    try {
      // The method is invoked with a null receiver, so only static converters can be used here.
      lJaxbObject = jaxbConvertMethod.invoke(null, new Object[] {iSrcObj.getClass().cast(iSrcObj)});
    } catch (IllegalAccessException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (InvocationTargetException e) {
      // The converter's own exception is unwrapped and kept as the cause. The message names only
      // its type and the method that threw it.
      throw new RuntimeException(generateStringForEmbeddedException(jaxbConvertMethod, e.getCause()), e.getCause());
    }
    // A converter that returns null is treated as unsupported rather than passing null into the
    // reverse step.
    if (lJaxbObject == null) throw new UnsupportedOperationException("Could not convert " + iSrcObj.getClass() + " to Jaxb object.");

    // Copy data from the Jaxb object to the destination object.
    Method dmConvertMethod = getConvertToDmMethod(JwstProposalFile.class,       new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(MiriFileConverter.class,   new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(NirCamFileConverter.class, new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(NirSpecFileConverter.class,new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(NirissFileConverter.class,new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(FgsFileConverter.class,   new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(WfscFileConverter.class,  new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(ScFileConverter.class,    new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(MsaFileConverter.class,   new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) throw new UnsupportedOperationException("Could not find a method to convert Jaxb object to " + iSrcObj.getClass().getCanonicalName() +
        ". convertToDm(" + lJaxbObject.getClass().getName() + ", " + iSrcObj.getClass().getName() + ") is not defined.");
    try {
      dmConvertMethod.invoke(null, new Object[] {jaxbConvertMethod.getReturnType().cast(lJaxbObject), iDstObj});
    } catch (IllegalAccessException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (InvocationTargetException e) {
      throw new RuntimeException(generateStringForEmbeddedException(dmConvertMethod, e.getCause()), e.getCause());
    }

  }


  /**
   * Builds a message naming the type of the exception and the method in which it was thrown.
   */
  private static String generateStringForEmbeddedException(final Method iMethod, final Throwable iCause) {
    final String lExceptionType = iCause.getClass().getSimpleName();
    return lExceptionType + " thrown in " + iMethod;
  }


  ///////////////////////////////////////////////////////////////////////
  /// JwstProposalHeader Converters
  ///////////////////////////////////////////////////////////////////////
  public static JaxbJwstProposal convertToJaxb(final JwstProposalSpecification iProp, final MetaDataProvider iProvider) {
    JaxbJwstProposal lJaxbProp = fFactory.createJaxbJwstProposal();

    List<Properties> lMetadata = iProp.getMetadata();
    if (iProvider != null) {
      lMetadata.add(iProvider.createMetaData(iProp));
    }

    // Save Proposal History information, if available. And tool data.
    if (!lMetadata.isEmpty() && !isSuppressingToolData()) {
      lJaxbProp.setProposalHistory(convertToJaxb(lMetadata.toArray(new Properties[0])));
    }
    if (!isSuppressingToolData()) {
      lJaxbProp.setToolData(convertToJaxb(iProp.getToolToolData()));
    }

    lJaxbProp.setProposalInformation(convertToJaxb(iProp.getProposalInformation()));
    // AR proposals store only history, tool data and proposal information. Everything below is
    // skipped for them.
    if (iProp.getProposalInformation().getCategory() == JwstProposalInformation.Category.AR) {
      return lJaxbProp;
    }

    // Live visit status and execution data are saved only for approved proposals.
    if (iProp.isApproved()) {
      Map<String, StatusServer.JwstVisitStatusAndStructure> lVisitStatuses = iProp.getLiveVisitStatus();
      lJaxbProp.setVisitStatuses(convertStatusToJaxb(lVisitStatuses));
      Map<String, StatusServer.VisitExecution> lVisitExecutions = iProp.getLiveVisitExecution();
      lJaxbProp.setVisitExecutions(convertExecutionToJaxb(lVisitExecutions));
    }

    // One cache is shared by the target and data request conversions. Entries recorded while
    // converting targets are visible when data requests are converted, so keep targets first.
    Map<Object, Integer> lCatalogCache = new HashMap<>();
    lJaxbProp.setTargets(convertToJaxb(iProp.getTargets(), lCatalogCache));

    lJaxbProp.setPureParallelSlots(convertToJaxb(iProp.getPureParallelSlots()));

    lJaxbProp.setDataRequests(convertToJaxb(iProp.getDataRequestFolder(), lCatalogCache));
    lJaxbProp.setLinkingRequirements(convertToJaxb(iProp.getLinkContainer()));

    if (iProp.isApproved()) {
      lJaxbProp.setAssociationCandidateData(convertToJaxb(iProp));
    }

    // Cycles are written from the nominal cycle dates, not from data held by this proposal.
    lJaxbProp.setCycles(convertToJaxb(JwstProposalCycleDates.getNominalCycleDates(), iProp));

    // Limited access Information.
    List<StatusClient.JwstDbLimitedAccessParameter> lAllowedValues = iProp.getLapManager().getCurrentlyAllowedValues();
    // The limited access element is omitted entirely when no values are currently allowed.
    if (!lAllowedValues.isEmpty()) {
      lJaxbProp.setLimitedAccessParameters(convertLapToJaxb(lAllowedValues));
    }

    // Propagate the server properties, if any.
    if (iProp.getProposalInformation().getServerProperties() != null) {
      lJaxbProp.setServerProperties(convertToJaxb(iProp.getProposalInformation().getServerProperties()));
    }

    return lJaxbProp;
  }

  private static JaxbVisitStatusMap convertStatusToJaxb(final Map<String, StatusServer.JwstVisitStatusAndStructure> iStatuses) {
    JaxbVisitStatusMap lStatusMap = fFactory.createJaxbVisitStatusMap();

    // Save off Visit Status.
    List<String> lSortedVisitIds = iStatuses.keySet().stream().sorted().toList();
    for (String lVisit : lSortedVisitIds) {
      JaxbVisitStatusType lEntry = fFactory.createJaxbVisitStatusType();
      lEntry.setVisitId(lVisit);
      lEntry.setStatus(iStatuses.get(lVisit).getStatus().toString());
      lStatusMap.getVisitStatus().add(lEntry);
    }

    return lStatusMap;
  }

  private static JaxbVisitExecutionMap convertExecutionToJaxb(final Map<String, StatusServer.VisitExecution> iExecutions) {
    JaxbVisitExecutionMap lExecutionMap = fFactory.createJaxbVisitExecutionMap();

    // Save off Visit Execution.
    List<String> lSortedVisitIds = iExecutions.keySet().stream().sorted().toList();
    for (String lVisit : lSortedVisitIds) {
      StatusServer.VisitExecution lVisitExec = iExecutions.get(lVisit);
      // Visits with no execution time are not written, so they are absent after reloading.
      if (lVisitExec.ExecutionTime != null) {
        JaxbVisitExecutionType lEntry = fFactory.createJaxbVisitExecutionType();
        lEntry.setVisitId(lVisit);
        // The same formatter parses this value on load, so a saved time reads back through the
        // matching pattern.
        lEntry.setExecutionTime(JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.format(lVisitExec.ExecutionTime));
        lEntry.setExecutionV3PA(lVisitExec.ExecutionAngle);
        lExecutionMap.getVisitExecution().add(lEntry);
      }
    }

    return lExecutionMap;
  }

  private static void convertToDm(final JaxbVisitStatusMap iJaxbStatuses, final JwstProposalSpecification oDmProp) {
    // The TreeMap keeps statuses ordered by visit ID, and a repeated ID keeps the last entry. Only
    // the status text is restored; the other fields are left null.
    Map<String, StatusServer.JwstVisitStatusAndStructure> lStatuses = new TreeMap<>();
    for (JaxbVisitStatusType lStatus : iJaxbStatuses.getVisitStatus()) {
      lStatuses.put(lStatus.getVisitId(), new StatusServer.JwstVisitStatusAndStructure(lStatus.getStatus(), null, null, null));
    }
    oDmProp.setSavedVisitStatuses(lStatuses);
  }

  private static void convertToDm(final JaxbVisitExecutionMap iJaxbExecutions, final JwstProposalSpecification oDmProp) {
    Map<String, StatusServer.VisitExecution> lExecutions = new TreeMap<>();
    for (JaxbVisitExecutionType lExecution : iJaxbExecutions.getVisitExecution()) {
      try {
        final Date lExecDate = JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.parse(lExecution.getExecutionTime());
        lExecutions.put(lExecution.getVisitId(), new StatusServer.VisitExecution(lExecDate, lExecution.getExecutionV3PA()));
      } catch (ParseException e) {
        // One unparseable execution time aborts loading of the whole map.
        throw new RuntimeException(e);
      }
    }
    oDmProp.setSavedVisitExecutions(lExecutions);
  }

  private static JaxbCycleMap convertToJaxb(final Map<Integer, CycleData> iCycles, final JwstProposalSpecification oDmProp) {
    JaxbCycleMap lJaxbCyclesList = fFactory.createJaxbCycleMap();

    List<JaxbCycleType> lJaxbCycles = new ArrayList<>();
    for (Map.Entry<Integer, CycleData> lCycle : iCycles.entrySet()) {
      JaxbCycleType lJaxbCycle = fFactory.createJaxbCycleType();
      lJaxbCycle.setCycleNumber(lCycle.getKey());
      lJaxbCycle.setStartDate(JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.format(lCycle.getValue().getStartDate()));
      lJaxbCycle.setEndDate(JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.format(lCycle.getValue().getEndDate()));
      lJaxbCycle.setActive(lCycle.getValue().isActive());
      lJaxbCycles.add(lJaxbCycle);
    }
    lJaxbCyclesList.getCycleInfo().addAll(lJaxbCycles);

    return lJaxbCyclesList;
  }

  private static void convertToDm(final JaxbCycleMap iJaxbCyclesList, final JwstProposalSpecification oDmProp) {
    Map<Integer, CycleData> lCycles = new TreeMap<>();
    for (JaxbCycleType lCycle : iJaxbCyclesList.getCycleInfo()) {
      try {
      lCycles.put(lCycle.getCycleNumber(), new CycleData(
          JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.parse(lCycle.getStartDate()),
          JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.parse(lCycle.getEndDate()),
          lCycle.isActive()));
      } catch (ParseException e) {
        // One unparseable cycle date aborts the load before the cycle cache is touched.
        throw new RuntimeException(e);
      }
    }
    // The cached cycles are always replaced by the file's cycles. Nominal dates come from this
    // cache, and active cycles are recomputed, only when no nominal dates are loaded yet. Cycle
    // numbers repeated in the file keep the last entry.
    JwstProposalCycleDates.setCachedCycles(lCycles);
    if (JwstProposalCycleDates.getNominalCycleDates().isEmpty()) {
      JwstProposalCycleDates.setNominalCycleDatesFromCache();
      oDmProp.getProposalInformation().updateActiveCycles();
    }
  }

  /**
   * This has side effects. It can raise the proposal's stored maximum link and mosaic group
   * numbers before they are written.
   */
  private static JaxbAssociationCandidateData convertToJaxb(final JwstProposalSpecification iDmProp) {
    JaxbAssociationCandidateData lJaxbAssocData = fFactory.createJaxbAssociationCandidateData();

    // Determine max values before saving them.  This way, anything that we are about to save will already
    // be taken into account.
    determineMaxLinkNumber(iDmProp, iDmProp.getLinkContainer());
    determineMaxMosaicGroupNumber(iDmProp, iDmProp.getDataRequestFolder());

    // Assign values from this source to the destination.
    lJaxbAssocData.setMaxLinkNumber(iDmProp.getMaxLinkNumber());
    lJaxbAssocData.setMaxMosaicGroupNumber(iDmProp.getMaxMosaicGroupNumber());

    return lJaxbAssocData;
  }

  private static void convertToDm(final JaxbAssociationCandidateData iJaxbAssocData, final JwstProposalSpecification oDmProp) {
    Integer lMaxLinkNumber = iJaxbAssocData.getMaxLinkNumber();
    Integer lMaxMosaicGroupNumber  = iJaxbAssocData.getMaxMosaicGroupNumber();
    // An absent value in the file leaves the proposal's current maximum untouched instead of
    // resetting it.
    if (iJaxbAssocData.getMaxLinkNumber() != null) oDmProp.setMaxLinkNumber(lMaxLinkNumber);
    if (iJaxbAssocData.getMaxMosaicGroupNumber() != null) oDmProp.setMaxMosaicGroupNumber(lMaxMosaicGroupNumber);
  }

  private static void determineMaxLinkNumber(final JwstProposalSpecification iProp, final JwstLinkContainer iLinkBox) {
    int lMaxLinkNumber =
        iLinkBox.getLinks().stream()
        .map(JwstLinkRequirement::getNumber)
        .filter(Objects::nonNull)
        .max(Integer::compare).orElse(0);

    // The stored maximum only ever rises here. An empty container yields 0 and leaves it
    // unchanged.
    if (lMaxLinkNumber > iProp.getMaxLinkNumber()) iProp.setMaxLinkNumber((int) lMaxLinkNumber);
  }

  private static void determineMaxMosaicGroupNumber(final JwstProposalSpecification iProp, final JwstDataRequestFolder iFolder) {
    // Determine the maximum group number in use.
    int lMaxMosaicGroupNumberLoaded =
        iFolder.getMosaicGroups().stream()
        .map(JwstMosaicGroup::getNumber)
        .filter(Objects::nonNull)
        .max(Integer::compare).orElse(0);
    // The same rule applies here: a group number above the stored maximum raises it, and nothing
    // lowers it.
    if (lMaxMosaicGroupNumberLoaded > iProp.getMaxMosaicGroupNumber()) iProp.setMaxMosaicGroupNumber(lMaxMosaicGroupNumberLoaded);
  }

  private static JaxbLimitedAccessParametersType convertLapToJaxb(final java.util.List<StatusClient.JwstDbLimitedAccessParameter> iParams) {
    JaxbLimitedAccessParametersType lAll = new JaxbLimitedAccessParametersType();
    for (StatusClient.JwstDbLimitedAccessParameter i : iParams) {
      JaxbLimitedAccessParameterType lP = new JaxbLimitedAccessParameterType();
      lP.setEntity(i.entity);
      lP.setParameter(i.parameter);
      lP.setValue(i.value);
      lAll.getEntry().add(lP);
    }
    return lAll;
  }


  ///////////////////////////////////////////////////////////////////////
  /// JaxbPropertiesType Converters
  ///////////////////////////////////////////////////////////////////////

  /**
   * Copy the Properties object over to a JaxbPropertiesType object.
   */
  private static JaxbPropertiesType convertToJaxb(final Properties iProps) {
    JaxbPropertiesType lProps = new JaxbPropertiesType();
    // Keys and values are cast to String, so a non-String entry throws ClassCastException. The
    // output order follows the Properties iteration order, which is unspecified.
    lProps.getProperty().addAll(
        iProps.entrySet().stream()
        .map( (e) -> convertToJaxbProperty((String) e.getKey(), (String) e.getValue()) )
        .collect(Collectors.toList()));
    return lProps;
  }

  /**
   * Copies a property name and value to a Jaxb property object.
   */
  private static JaxbPropertyType convertToJaxbProperty(final String iName, final String iValue) {
    JaxbPropertyType lProp = new JaxbPropertyType();
    lProp.setName(iName);
    lProp.setValue(iValue);
    return lProp;
  }

  /**
   * Copies Jaxb properties to a new property object.
   */
  private static Properties convertToDm(final JaxbPropertiesType iProps) {
    Properties oDmProperties = new Properties();
    // A repeated name keeps its last value. A null name or value throws NullPointerException,
    // because Properties rejects nulls.
    iProps.getProperty().forEach((e) -> oDmProperties.setProperty(e.getName(), e.getValue()));
    return oDmProperties;
  }

}
