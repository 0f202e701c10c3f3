package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.jwst.apt.jaxb.JaxbAfterLinkRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbBetweenType;
import edu.belsavel.jwst.apt.jaxb.JaxbGroupWithinLinkRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbLinkingRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientFromLinkRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.jaxb.JaxbSameOrientRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.utilities.EmptyUtils;

import gov.nasa.gsfc.util.MessageLogger;
import java.util.ArrayList;
import java.util.List;

public class JwstProposalFile {

  /**
   * Returns the factory for the first template element that is set, checked in the order below, so
   * if several were set the earlier check wins. Returns null when no known template element is
   * present.
   */
  private static JwstTemplateFactory getTemplateFactory(JaxbTemplateType iType) {
    /* Template Factories */
    /* Miri template factories */
    if (iType.getMiriImaging() != null) {
      return MiriTemplateFactory.MIRI_IMAGING;
    }
    if (iType.getMiriAnneal() != null) {
      return MiriTemplateFactory.MIRI_ANNEAL;
    }
    if (iType.getMiriDark() != null) {
      return MiriTemplateFactory.MIRI_DARK;
    }
    if (iType.getMiriExternalFlat() != null) {
      return MiriTemplateFactory.MIRI_EXT_FLAT;
    }
    if (iType.getMiriMRS() != null) {
      return MiriTemplateFactory.MIRI_MRS;
    }
    if (iType.getMiriLRS() != null) {
      return MiriTemplateFactory.MIRI_LRS;
    }
    if (iType.getMiriCoron() != null) {
      return MiriTemplateFactory.MIRI_CORON;
    }
    if (iType.getMiriCpc() != null) {
      return MiriTemplateFactory.MIRI_CPC;
    }
    if (iType.getMiriWfss() != null) {
      return MiriTemplateFactory.MIRI_WFSS;
    }

    /* NircamTemplateFactories */
    if (iType.getNircamEngineeringImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_ENGINEERING_IMAGING;
    }
    if (iType.getNircamImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_IMAGING;
    }
    if (iType.getNircamCoron() != null) {
      return NirCamTemplateFactory.NIRCAM_CORON;
    }
    if (iType.getNircamDark() != null) {
      return NirCamTemplateFactory.NIRCAM_DARK;
    }
    if (iType.getNircamWheelExercise() != null) {
      return NirCamTemplateFactory.NIRCAM_WHEEL_EXERCISE;
    }
    if (iType.getNircamFocus() != null) {
      return NirCamTemplateFactory.NIRCAM_FOCUS;
    }
    if (iType.getNircamIprImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_IPR_IMAGING;
    }
    if (iType.getNircamPilImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_PIL_IMAGING;
    }
    if (iType.getNircamExternalFlat() != null) {
      return NirCamTemplateFactory.NIRCAM_EXTERNAL_FLAT;
    }
    if (iType.getNircamTimeSeries() != null) {
      return NirCamTemplateFactory.NIRCAM_TIME_SERIES;
    }
    if (iType.getNircamWfss() != null) {
      return NirCamTemplateFactory.NIRCAM_WFSS;
    }
    if (iType.getNircamGrismTimeSeries() != null) {
      return NirCamTemplateFactory.NIRCAM_GRISM_TIME_SERIES;
    }
    /* NirSpec template factories */
    if (iType.getNirspecDark() != null) {
      return NirSpecTemplateFactory.NIRSPEC_DARK;
    }
    if (iType.getNirspecFixedSlitSpectroscopy() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FIXED_SLIT_SPEC;
    }
    if (iType.getNirspecFocus() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FOCUS;
    }
    if (iType.getNirspecFocusReference() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FOCUS_REF;
    }
    if (iType.getNirspecIFUSpectroscopy() != null) {
      return NirSpecTemplateFactory.NIRSPEC_IFU_SPEC;
    }
    if (iType.getNirspecImaging() != null) {
      return NirSpecTemplateFactory.NIRSPEC_IMAGING;
    }
    if (iType.getNirspecInternalLamp() != null) {
      return NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP;
    }
    if (iType.getNirspecMOS() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC;
    }
    if (iType.getNirspecMSAAnneal() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL;
    }
    if (iType.getNirspecMSAShortDetect() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MSA_SHORT_DETECT;
    }
    if (iType.getNirspecMSAMasking() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MSA_MASKING;
    }
    if (iType.getNirspecFilterGratingWheelTest() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FILTER_GRATING_WHEEL_TEST;
    }
    if (iType.getNirspecMimf() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MIMF;
    }
    if (iType.getNirspecBrightObjectTimeSeries() != null) {
      return NirSpecTemplateFactory.NIRSPEC_BRIGHT_OBJECT_TIME_SERIES;
    }
    /* NIRISS template factories */
    if (iType.getNirissDark() != null) {
      return NirissTemplateFactory.NIRISS_DARK;
    }
    if (iType.getNirissImaging() != null) {
      return NirissTemplateFactory.NIRISS_IMAGING;
    }
    if (iType.getNirissFocus() != null) {
      return NirissTemplateFactory.NIRISS_FOCUS;
    }
    if (iType.getNirissWfss() != null) {
      return NirissTemplateFactory.NIRISS_WFSS;
    }
    if (iType.getNirissSoss() != null) {
      return NirissTemplateFactory.NIRISS_SOSS;
    }
    if (iType.getNirissAmi() != null) {
      return NirissTemplateFactory.NIRISS_AMI;
    }
    if (iType.getNirissInternalFlat() != null) {
      return NirissTemplateFactory.NIRISS_INTERNAL_FLAT;
    }
    if (iType.getNirissExternalCalibration() != null) {
      return NirissTemplateFactory.NIRISS_EXTERNAL_CALIBRATION;
    }

    /* FGS Template factories */
    if (iType.getFgsExternalCalibration() != null) {
      return FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION;
    }
    if (iType.getFgsInternalFlat() != null) {
      return FgsTemplateFactory.FGS_INTERNAL_FLAT;
    }
    if (iType.getFgsFocus() != null) {
      return FgsTemplateFactory.FGS_FOCUS;
    }

    /* Wfsc template factories */
    if (iType.getWfscCommissioning() != null) {
      return WfscTemplateFactory.WFSC_COMMISSIONING;
    }
    if (iType.getWfscGlobalAlignment() != null) {
      return WfscTemplateFactory.WFSC_GA_ALIGN;
    }
    if (iType.getWfscCoarsePhasing() != null) {
      return WfscTemplateFactory.WFSC_COARSE_PHASING;
    }
    if (iType.getWfscFinePhasing() != null) {
      return WfscTemplateFactory.WFSC_FINE_PHASING;
    }

    /* Spacecraft template factories. */
    if (iType.getRealtimeCommanding() != null) {
      return ScTemplateFactory.REALTIME_COMMANDING;
    }
    if (iType.getStationKeeping() != null) {
      return ScTemplateFactory.STATION_KEEPING;
    }
    if (iType.getSafeModeRecovery() != null) {
      return ScTemplateFactory.SAFEMODE_RECOVERY;
    }
    if (iType.getPointingOnly() != null) {
      return ScTemplateFactory.POINTING_ONLY;
    }
    if (iType.getIsimAsicTuning() != null) {
      return ScTemplateFactory.ISIM_ASIC_TUNING;
    }

    return null;
  }

  /**
   * Empty after or before strings are left unset on the JAXB object instead of being written as
   * empty values.
   */
  public static JaxbBetweenType convertToJaxb(BetweenDates iBetween) {
    JaxbBetweenType lJaxbBetween = new JaxbBetweenType();
    if (!iBetween.getAfterAsString().isEmpty()) {
      lJaxbBetween.setAfter(iBetween.getAfterAsString());
    }
    if (!iBetween.getBeforeAsString().isEmpty()) {
      lJaxbBetween.setBefore(iBetween.getBeforeAsString());
    }
    return lJaxbBetween;
  }

  /**
   * A null input leaves oBetween untouched. Otherwise both bounds are copied as they are,
   * including null ones.
   */
  public static void convertToDm(JaxbBetweenType iJaxbBetween, BetweenDates oBetween) {
    if (iJaxbBetween != null) {
      oBetween.setAfter(iJaxbBetween.getAfter());
      oBetween.setBefore(iJaxbBetween.getBefore());
    }
  }

  /**
   * When isV3EditingMode() is null, no mode or orient bounds are written, but the MSA selected
   * angle always is. The mode decides which pair of bounds goes into orientMin and orientMax:
   * spacecraft (V3PA) or aperture (APA).
   */
  public static JaxbOrientRangeType convertToJaxb(JwstPaRangeRequirement iObsOR) {
    JaxbOrientRangeType lJaxbObsSR = new JaxbOrientRangeType();
    if (iObsOR.isV3EditingMode() != null) {
      if (iObsOR.isV3EditingMode()) {
        lJaxbObsSR.setMode(JwstObservation.OrientFrame.V3PA.name());
        lJaxbObsSR.setOrientMin(iObsOR.getMinSpacecraftOrientAsString());
        lJaxbObsSR.setOrientMax(iObsOR.getMaxSpacecraftOrientAsString());
      } else {
        lJaxbObsSR.setMode(JwstObservation.OrientFrame.APA.name());
        lJaxbObsSR.setOrientMin(iObsOR.getMinApertureOrientAsString());
        lJaxbObsSR.setOrientMax(iObsOR.getMaxApertureOrientAsString());
      }
    }
    lJaxbObsSR.setMsaSelectedAngle( iObsOR.isMsaSelectedAngle() );
    return lJaxbObsSR;
  }

  /**
   * The mode string picks which model bounds receive orientMin and orientMax. A null or
   * unrecognised mode leaves the editing mode and all bounds unchanged. The MSA selected angle is
   * only copied when present, so a missing value keeps the model's current one.
   */
  public static void convertToDm(JaxbOrientRangeType iJaxbObsOR, JwstPaRangeRequirement oOR) {
    if (iJaxbObsOR != null) {
      if (JwstObservation.OrientFrame.V3PA.name().equals(iJaxbObsOR.getMode())) {
        oOR.setV3EditingMode(true);
        oOR.setMinSpacecraftOrient(iJaxbObsOR.getOrientMin());
        oOR.setMaxSpacecraftOrient(iJaxbObsOR.getOrientMax());
      } else if (JwstObservation.OrientFrame.APA.name().equals(iJaxbObsOR.getMode())) {
        oOR.setV3EditingMode(false);
        oOR.setMinApertureOrient(iJaxbObsOR.getOrientMin());
        oOR.setMaxApertureOrient(iJaxbObsOR.getOrientMax());
      }
      if (iJaxbObsOR.isMsaSelectedAngle() != null) {
        oOR.setMsaSelectedAngle(iJaxbObsOR.isMsaSelectedAngle());
      }
    }
  }

  /**
   * Link requirements are grouped by type. The output lists all GroupWithin links first, then
   * After, OrientFrom and SameOrient links, rather than keeping the order of the container's
   * children.
   */
  public static JaxbLinkingRequirementsType convertToJaxb(JwstLinkContainer iObsLinks) {
    JaxbLinkingRequirementsType lJaxbLinks = new JaxbLinkingRequirementsType();
    List<JaxbGroupWithinLinkRequirementType> lJaxbAllGroupWithin = new ArrayList<>();
    List<JaxbAfterLinkRequirementType> lJaxbAllAfters = new ArrayList<>();
    List<JaxbOrientFromLinkRequirementType> lJaxbAllOrientFroms = new ArrayList<>();
    List<JaxbSameOrientRequirementType> lJaxbAllSameOrients = new ArrayList<>();
    // The match is on the exact class, not instanceof. A subclass of one of these link types falls
    // through to the warning and is not written.
    for (JwstSpecialRequirement iLinkReq : iObsLinks.getChildren(JwstSpecialRequirement.class)) {
      if (iLinkReq.getClass() == GroupWithinLinkRequirement.class) {
        lJaxbAllGroupWithin.add(convertToJaxb((GroupWithinLinkRequirement) iLinkReq));
      } else if (iLinkReq.getClass() == AfterObservationLinkRequirement.class) {
        lJaxbAllAfters.add(convertToJaxb((AfterObservationLinkRequirement) iLinkReq));
      } else if (iLinkReq.getClass() == OrientFromLinkRequirement.class) {
        lJaxbAllOrientFroms.add(convertToJaxb((OrientFromLinkRequirement) iLinkReq));
      } else if (iLinkReq.getClass() == SameOrientLinkRequirement.class) {
        lJaxbAllSameOrients.add(convertToJaxb((SameOrientLinkRequirement) iLinkReq));
      } else {
        MessageLogger.getInstance().writeWarning(JwstProposalFile.class, "Link type is unsupported in JPF: " + iLinkReq.getClass().getSimpleName());
      }
    }
    lJaxbLinks.getGroupWithinLink().addAll(lJaxbAllGroupWithin);
    lJaxbLinks.getAfterObservationLink().addAll(lJaxbAllAfters);
    lJaxbLinks.getOrientFromLink().addAll(lJaxbAllOrientFroms);
    lJaxbLinks.getSameOrientLink().addAll(lJaxbAllSameOrients);
    return lJaxbLinks;
  }

  /**
   * A null linking block leaves oLinkBox unchanged. The link types are read back in the same order
   * they are written.
   */
  public static void convertToDm(JaxbLinkingRequirementsType iJaxbLinkBox, JwstLinkContainer oLinkBox) {
    if (iJaxbLinkBox != null) {
      // On Hold For links are still accepted in input, but they are dropped after one warning.
      if (!iJaxbLinkBox.getOnHoldForLink().isEmpty()) {
        MessageLogger.getInstance().writeWarning(null, "Deprecated On Hold For link found in the proposal file: it will be ignored");
      }
      for (JaxbGroupWithinLinkRequirementType lJaxbGroupWithin : iJaxbLinkBox.getGroupWithinLink()) {
        GroupWithinLinkRequirement lGroupWithin = new GroupWithinLinkRequirement();
        convertToDm(lJaxbGroupWithin, lGroupWithin);
        oLinkBox.addLink(lGroupWithin);
      }
      for (JaxbAfterLinkRequirementType lJaxbAftObs : iJaxbLinkBox.getAfterObservationLink()) {
        AfterObservationLinkRequirement lAftObs = new AfterObservationLinkRequirement();
        convertToDm(lJaxbAftObs, lAftObs);
        oLinkBox.addLink(lAftObs);
      }
      for (JaxbOrientFromLinkRequirementType lJaxbOrientFrom : iJaxbLinkBox.getOrientFromLink()) {
        OrientFromLinkRequirement lOrientFrom = new OrientFromLinkRequirement();
        convertToDm(lJaxbOrientFrom, lOrientFrom);
        oLinkBox.addLink(lOrientFrom);
      }
      for (JaxbSameOrientRequirementType lJaxbSameOrient : iJaxbLinkBox.getSameOrientLink()) {
        SameOrientLinkRequirement lSameOrient = new SameOrientLinkRequirement();
        convertToDm(lJaxbSameOrient, lSameOrient);
        oLinkBox.addLink(lSameOrient);
      }
      // This runs only after every link has been added, so it sees all numbers read from the file.
      // The container's document must be a JwstProposalSpecification, or the cast fails.
      determineMaxLinkNumber((JwstProposalSpecification) oLinkBox.getTinaDocument(), oLinkBox);
    }
  }

  public static JaxbGroupWithinLinkRequirementType convertToJaxb(GroupWithinLinkRequirement iGroupWithin) {
    JaxbGroupWithinLinkRequirementType lJaxbGroupWithin = new JaxbGroupWithinLinkRequirementType();
    lJaxbGroupWithin.setNumber(iGroupWithin.getNumber());
    lJaxbGroupWithin.setTime(iGroupWithin.getIntervalAsString());
    // A reorder spec is written only for sequence links, and only when it is non-empty. Flags that
    // are false are left unset instead of being written as false.
    if (iGroupWithin.isSequence()) {
      lJaxbGroupWithin.setSequence(true);
      EmptyUtils.ifNonEmpty(iGroupWithin.getReorderSpec(), lJaxbGroupWithin::setReorderSpec);
    }
    if (iGroupWithin.isNonInterruptible()) {
      lJaxbGroupWithin.setNonInterruptible(true);
    }
    if (iGroupWithin.isExclusiveInstrument()) {
      lJaxbGroupWithin.setExclusiveInstrument(true);
    }
    // Observations are stored by their toString() form. convertToDm parses that same form back
    // with addObservationFromString.
    if (iGroupWithin.getObservations() != null) {
      List<String> lObsStrings = new ArrayList<>();
      for (JwstObservation lObs : iGroupWithin.getObservations()) {
        lObsStrings.add(lObs.toString());
      }
      lJaxbGroupWithin.getObservation().addAll(lObsStrings);
    }
    return lJaxbGroupWithin;
  }

  /**
   * A null input leaves oGroupWithin unchanged.
   */
  public static void convertToDm(JaxbGroupWithinLinkRequirementType iJaxbGroupWithin, GroupWithinLinkRequirement oGroupWithin) {
    if (iJaxbGroupWithin == null) {
      return;
    }

    oGroupWithin.setNumber(iJaxbGroupWithin.getNumber());
    oGroupWithin.setSequence(isTrue(iJaxbGroupWithin.isSequence()));
    // Any non-empty reorder spec in the file also marks the link as reordered. An empty or missing
    // spec leaves the reordered flag as it was.
    EmptyUtils.ifNonEmpty(iJaxbGroupWithin.getReorderSpec(), spec -> {
      oGroupWithin.setReordered(true);
      oGroupWithin.setReorderSpec(spec);
    });
    oGroupWithin.setNonInterruptible(isTrue(iJaxbGroupWithin.isNonInterruptible()));
    oGroupWithin.setExclusiveInstrument(isTrue(iJaxbGroupWithin.isExclusiveInstrument()));
    oGroupWithin.setIntervalFromString(iJaxbGroupWithin.getTime());
    // Observations are appended to whatever the link already holds. This method does not clear
    // that list first.
    for (String lObsStr : iJaxbGroupWithin.getObservation()) {
      oGroupWithin.addObservationFromString(lObsStr);
    }
  }

  public static JaxbAfterLinkRequirementType convertToJaxb(AfterObservationLinkRequirement iAfterObs) {
    JaxbAfterLinkRequirementType lJaxbAft = new JaxbAfterLinkRequirementType();
    lJaxbAft.setNumber(iAfterObs.getNumber());
    lJaxbAft.setMinInterval(iAfterObs.getMinIntervalAsString());
    lJaxbAft.setMaxInterval(iAfterObs.getMaxIntervalAsString());
    // The file's primaryObs holds the model's second observation, and afterObs holds the first.
    // convertToDm reverses this same mapping, so both must change together.
    lJaxbAft.setPrimaryObs(iAfterObs.getSecondObsAsString());
    lJaxbAft.setAfterObs(iAfterObs.getFirstObsAsString());
    // Exclusive instrument is written only when true. Implicit is always written.
    if (iAfterObs.isExclusiveInstrument()) {
      lJaxbAft.setExclusiveInstrument(true);
    }
    lJaxbAft.setImplicit(iAfterObs.isImplicit());
    return lJaxbAft;
  }

  public static void convertToDm(JaxbAfterLinkRequirementType iJaxbAft, AfterObservationLinkRequirement oAft) {
    if (iJaxbAft != null) {
      oAft.setNumber(iJaxbAft.getNumber());
      // Null intervals and observations in the file keep the values the new link already has,
      // instead of overwriting them with null.
      if (iJaxbAft.getMinInterval() != null) {
        oAft.setMinInterval(iJaxbAft.getMinInterval());
      }
      if (iJaxbAft.getMaxInterval() != null) {
        oAft.setMaxInterval(iJaxbAft.getMaxInterval());
      }
      // primaryObs maps back to the second observation and afterObs to the first, mirroring
      // convertToJaxb.
      if (iJaxbAft.getPrimaryObs() != null) {
        oAft.setSecondObs(iJaxbAft.getPrimaryObs());
      }
      if (iJaxbAft.getAfterObs() != null) {
        oAft.setFirstObs(iJaxbAft.getAfterObs());
      }
      oAft.setExclusiveInstrument(isTrue(iJaxbAft.isExclusiveInstrument()));
      oAft.setImplicit(isTrue(iJaxbAft.isImplicit()));
    }
  }

}
