package edu.belsavel.jwst.apt.io;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularDiameterWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbBackgroundNoiseType;
import edu.belsavel.jwst.apt.jaxb.JaxbCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbGalacticLatitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRadialVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRangeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarPhaseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbToolDataType;
import edu.belsavel.jwst.apt.jaxb.JaxbToolValueType;
import edu.belsavel.jwst.apt.jaxb.JaxbTransitWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularDiameterWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstGalacticLatitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRadialVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRangeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarPhaseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTransitWindow;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.tina.model.ToolData;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static converters between the XML binding types and the model types. Window fields travel as
 * strings: the model supplies its string form when writing and parses from strings when reading.
 */
public class JwstProposalFile {

  public static JaxbOccultationWindow convertToJaxb(JwstOccultationWindow iWindow) {
    JaxbOccultationWindow lJaxbWindow = new JaxbOccultationWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  /**
   * The angle pair and the object and observer are copied as strings; this also applies to the
   * central meridian longitude and solar phase windows below.
   */
  public static JaxbOrbitalLongitudeWindow convertToJaxb(JwstOrbitalLongitudeWindow iWindow) {
    JaxbOrbitalLongitudeWindow lJaxbWindow = new JaxbOrbitalLongitudeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  public static JaxbCentralMeridianLongitudeWindow convertToJaxb(JwstCentralMeridianLongitudeWindow iWindow) {
    JaxbCentralMeridianLongitudeWindow lJaxbWindow = new JaxbCentralMeridianLongitudeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  public static JaxbSolarPhaseWindow convertToJaxb(JwstSolarPhaseWindow iWindow) {
    JaxbSolarPhaseWindow lJaxbWindow = new JaxbSolarPhaseWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  /**
   * A transit window carries two objects and an observer but no angles.
   */
  public static JaxbTransitWindow convertToJaxb(JwstTransitWindow iWindow) {
    JaxbTransitWindow lJaxbWindow = new JaxbTransitWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    return lJaxbWindow;
  }

  /**
   * This has the same fields as the orbital longitude window plus a condition.
   */
  public static JaxbGalacticLatitudeWindow convertToJaxb(JwstGalacticLatitudeWindow iWindow) {
    JaxbGalacticLatitudeWindow lJaxbWindow = new JaxbGalacticLatitudeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  public static void convertToDm(JaxbAngularDiameterWindow iWindow, JwstAngularDiameterWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setAngleFromString(iWindow.getAngle());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
  }

  public static void convertToDm(JaxbEclipseWindow iWindow, JwstEclipseWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setEclipseTypeFromString(iWindow.getEclipseType());
    oWindow.setEclipseCompletenessFromString(iWindow.getCompleteness());
    oWindow.setObserverFromString(iWindow.getObserver());
  }

  public static void convertToDm(JaxbAngularSeparationWindow iWindow, JwstAngularSeparationWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngleFromString(iWindow.getAngle());
  }

  public static void convertToDm(JaxbAngularVelocityWindow iWindow, JwstAngularVelocityWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setVelocityFromString(iWindow.getVelocity());
  }

  public static void convertToDm(JaxbDefaultAngularVelocityWindow iWindow, JwstDefaultAngularVelocityWindow oWindow) {
    // The casts make the call pick the base overload; without them it would resolve to this method
    // again and recurse without end.
    convertToDm((JaxbAngularVelocityWindow) iWindow, (JwstAngularVelocityWindow) oWindow);
  }

  /**
   * The observer is not read here, and the range window below does the same.
   */
  public static void convertToDm(JaxbRadialVelocityWindow iWindow, JwstRadialVelocityWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setVelocityFromString(iWindow.getVelocity());
  }

  public static void convertToDm(JaxbRangeWindow iWindow, JwstRangeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setDistanceFromString(iWindow.getDistance());
  }

  public static void convertToDm(JaxbOccultationWindow iWindow, JwstOccultationWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
  }

  public static void convertToDm(JaxbOrbitalLongitudeWindow iWindow, JwstOrbitalLongitudeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbSolarPhaseWindow iWindow, JwstSolarPhaseWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbCentralMeridianLongitudeWindow iWindow, JwstCentralMeridianLongitudeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbTransitWindow iWindow, JwstTransitWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
  }

  public static void convertToDm(JaxbGalacticLatitudeWindow iWindow, JwstGalacticLatitudeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbDefaultOccultationWindow iWindow, JwstDefaultOccultationWindow oWindow) {
    // The cast selects the base overload to fill the shared fields, which avoids recursing into
    // this method; the step size is then set on top.
    convertToDm((JaxbOccultationWindow) iWindow, (JwstOccultationWindow) oWindow);
    oWindow.setMossStepSize(iWindow.getMossStepSize());
  }

  public static void convertToDm(JaxbDefaultEclipseWindow iWindow, JwstDefaultEclipseWindow oWindow) {
    // The cast selects the base overload; this type adds no fields of its own here.
    convertToDm((JaxbEclipseWindow) iWindow, (JwstEclipseWindow) oWindow);
  }

  public static void convertToDm(JaxbDefaultAngularSeparationWindow iWindow, JwstDefaultAngularSeparationWindow oWindow) {
    // The cast selects the base overload; this type adds no fields of its own here.
    convertToDm((JaxbAngularSeparationWindow) iWindow, (JwstAngularSeparationWindow) oWindow);
  }

  /**
   * A visit is written only if it has background noise, a reference star bin or an MSA acquisition
   * configuration; a visit with none of these is left out of the result.
   */
  public static List<JaxbVisitType> convertVisitsToJaxb(JwstObservation iObs) {
    // The same visit object can be added up to three times below; the set keeps one entry per
    // object, in first-added order, so the output has no repeats and follows the observation's
    // visit order.
    Set<JaxbVisitType> lVisits = new LinkedHashSet<JaxbVisitType>();
    for (JwstVisit lVisit : iObs.getVisits()) {
      JaxbVisitType lJaxbVisit = new JaxbVisitType();
      lJaxbVisit.setNumber(lVisit.getNumber());
      if (lVisit.getBackgroundNoiseData() != null) {
        lJaxbVisit.getBackgroundNoise().addAll(convertBackgroundNoiseToJaxb(lVisit.getBackgroundNoiseData()));
        lVisits.add(lJaxbVisit);
      }
      // This runs after the visit may already have been added, which still works because the set
      // holds a reference to the object rather than a snapshot.
      lJaxbVisit.setMazUsage(lVisit.getMazUsage());
      if (lVisit instanceof NirSpecMsaVisit) {
        if (!((NirSpecMsaVisit) lVisit).getReferenceStarBinAsSerializationString().isEmpty()) {
          lJaxbVisit.setReferenceStarBin(((NirSpecMsaVisit) lVisit).getReferenceStarBinAsSerializationString());
          lVisits.add(lJaxbVisit);
        }
        if (!((NirSpecMsaVisit) lVisit).getMsaConfigurationAsSerializationString().isEmpty()) {
          lJaxbVisit.setMsaAcquisitionConfigFile(((NirSpecMsaVisit) lVisit).getMsaConfigurationAsSerializationString());
          lVisits.add(lJaxbVisit);
        }
      }
    }
    return new ArrayList<>(lVisits);
  }

  /**
   * Only the raw time value and the noise are kept; order is unchanged.
   */
  public static List<JaxbBackgroundNoiseType> convertBackgroundNoiseToJaxb(List<PCGBackgroundNoiseData> iBGN) {
    List<JaxbBackgroundNoiseType> lBackgroundNoiseList = new ArrayList<>();
    for (PCGBackgroundNoiseData lBGN : iBGN) {
      JaxbBackgroundNoiseType lBackgroundNoise = new JaxbBackgroundNoiseType();
      lBackgroundNoise.setTime(lBGN.getTimePoint().getValue());
      lBackgroundNoise.setNoise(lBGN.getValue());
      lBackgroundNoiseList.add(lBackgroundNoise);
    }
    return lBackgroundNoiseList;
  }

  /**
   * All four values are handed over per visit number even when the file leaves them out, so a
   * missing reference star bin or MSA configuration is passed on as null.
   */
  public static void convertToDm(List<JaxbVisitType> iVisits, JwstObservation oObs) {
    for (JaxbVisitType lVisit : iVisits) {
      oObs.putBackgroundData(lVisit.getNumber(), convertToDm(lVisit.getBackgroundNoise()));
      oObs.putMazUsage(lVisit.getNumber(), lVisit.getMazUsage());
      oObs.putReferenceStarBin(lVisit.getNumber(), lVisit.getReferenceStarBin());
      oObs.putAcqMsaConfiguration(lVisit.getNumber(), lVisit.getMsaAcquisitionConfigFile());
    }
  }

  /**
   * Each point gets its own new PCGTime, so the converted points share no time objects. Order is
   * kept, and an empty list gives an empty list.
   */
  public static List<PCGBackgroundNoiseData> convertToDm(List<JaxbBackgroundNoiseType> iBGN) {
    List<PCGBackgroundNoiseData> lBackgroundNoiseList = new ArrayList<>();
    for (JaxbBackgroundNoiseType lBGN : iBGN) {
      PCGBackgroundNoiseData lBackgroundNoise = new PCGBackgroundNoiseData();
      PCGTime lTime = new PCGTime();
      lTime.setValue(lBGN.getTime());
      lBackgroundNoise.setTimePoint(lTime);
      lBackgroundNoise.setValue(lBGN.getNoise());
      lBackgroundNoiseList.add(lBackgroundNoise);
    }
    return lBackgroundNoiseList;
  }

  /**
   * Keys are visited in sorted order, so the same ToolData always gives the same element order in
   * the file.
   */
  public static JaxbToolDataType convertToJaxb(ToolData iToolData) {
    JaxbToolDataType lJaxbToolData = new JaxbToolDataType();
    for (String lAttribute : iToolData.getSortedAttributeKeySet()) {
      JaxbToolValueType lJaxbToolValue = new JaxbToolValueType();
      lJaxbToolValue.setName(lAttribute);
      lJaxbToolValue.setValue(iToolData.getAttribute(lAttribute, null));
      lJaxbToolData.getToolValue().add(lJaxbToolValue);
    }
    for (String lChild : iToolData.getSortedChildKeySet()) {
      // The recursive call cannot know the key it is stored under, so the name is set here.
      JaxbToolDataType lJaxbToolDataChild = convertToJaxb(iToolData.getChild(lChild));
      lJaxbToolDataChild.setName(lChild);
      lJaxbToolData.getToolData().add(lJaxbToolDataChild);
    }

    return lJaxbToolData;
  }

  /**
   * A null input leaves the target unchanged. Only nested entries and values are read; the name of
   * the input itself is ignored, since the caller supplies it when adding the child.
   */
  public static void convertToDm(JaxbToolDataType iToolData, ToolData oToolData) {
    if (iToolData != null) {
      for (JaxbToolDataType lToolData : iToolData.getToolData()) {
        // An entry with both a name and a value is stored as an attribute. If it also has nested
        // content, it becomes a child as well, so one entry can produce both.
        if (lToolData.getName() != null && lToolData.getValue() != null) {
          oToolData.putAttribute(lToolData.getName(), lToolData.getValue());
        }
        if (!lToolData.getToolValue().isEmpty() || !lToolData.getToolData().isEmpty()) {
          ToolData lChildToolData = new ToolData();
          convertToDm(lToolData, lChildToolData);
          // Nesting has no depth limit, and each level is converted recursively into a new
          // ToolData.
          oToolData.addChild(lToolData.getName(), lChildToolData);
        }
      }
      // Plain values are applied after the nested entries, so a value with the same name replaces
      // an attribute set from an entry above.
      for (JaxbToolValueType lToolValue : iToolData.getToolValue()) {
        oToolData.putAttribute(lToolValue.getName(), lToolValue.getValue());
      }
    }
  }
}
