package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.model.Investigator;
import edu.belsavel.jwst.apt.jaxb.JaxbInstrumentType;
import edu.belsavel.jwst.apt.jaxb.JaxbInvestigatorAddressType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalCategorySubtypeType;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;

/**
 * Static converters between the JWST data model and the JAXB types used to read and write proposal
 * files. Each template's own fields are converted by the per-instrument file converters. This
 * class only picks the converter and the choice field.
 */
public class JwstProposalFile {

  /**
   * One factory is shared by every call. It is used here only to create the address object.
   */
  private static ObjectFactory fFactory = new ObjectFactory();

  /**
   * Copies an investigator's identity and address fields into a new JAXB address object. The
   * investigator must not be null, since every getter is called on it unconditionally. All fields
   * except the institution are copied as returned, including nulls. Note that the investigator's
   * state is written to the USState field.
   */
  public static JaxbInvestigatorAddressType convertToJaxbAddress(Investigator iPI) {

    JaxbInvestigatorAddressType lAddr = fFactory.createJaxbInvestigatorAddressType();

    lAddr.setUniqueID(iPI.getUniqueID());
    lAddr.setCountry(iPI.getCountry());
    lAddr.setESAMember(iPI.getESAMember());
    lAddr.setCSAMember(iPI.getCSAMember());
    lAddr.setFirstName(iPI.getFirstName());
    lAddr.setHonorific(iPI.getHonorific());

    String institutionName = iPI.getInstitution();
    // The institution is copied only when hasStringData accepts it. Otherwise the field keeps
    // whatever value the factory-created object started with, so the written address can lack an
    // institution element.
    if (hasStringData(institutionName)) {
      lAddr.setInstitution(institutionName);
    }

    lAddr.setLastName(iPI.getLastName());
    lAddr.setMiddleInitial(iPI.getMiddleInitial());
    lAddr.setSuffix(iPI.getSuffix());
    lAddr.setUSState(iPI.getState());
    lAddr.setRetired(iPI.isRetired());

    return lAddr;

  }

  public static JaxbProposalCategorySubtypeType convertToJaxb(
      edu.belsavel.jwst.apt.model.JwstProposalInformation.SubCategory iSubCategory) {
    // The mapping goes by constant name, so both enums must keep matching names. If the data-model
    // enum gains or renames a constant that the JAXB enum lacks, valueOf throws
    // IllegalArgumentException instead of returning null. Null in gives null out.
    return (iSubCategory == null) ? null : JaxbProposalCategorySubtypeType.valueOf(iSubCategory.name());
  }

  public static JwstProposalInformation.SubCategory convertToDm(JaxbProposalCategorySubtypeType iJaxbSubCategory) {
    // This is the reverse of the mapping above and has the same rule. A JAXB constant with no
    // data-model constant of the same name makes valueOf throw IllegalArgumentException. Null in
    // gives null out.
    return (iJaxbSubCategory == null) ? null : JwstProposalInformation.SubCategory.valueOf(iJaxbSubCategory.name());
  }

  /**
   * Returns the JAXB constant for the instrument's class. The checks run in order and the first
   * match wins, so a subclass of a listed instrument must be tested before its parent. A null
   * instrument, or one of an unlisted class, returns null rather than failing.
   */
  public static JaxbInstrumentType convertToJaxb(JwstInstrument iInstrument) {

    if (iInstrument != null) {

      if (iInstrument instanceof MiriInstrument)
        return JaxbInstrumentType.MIRI;

      if (iInstrument instanceof NirCamInstrument)
        return JaxbInstrumentType.NIRCAM;

      if (iInstrument instanceof NirSpecInstrument)
        return JaxbInstrumentType.NIRSPEC;

      if (iInstrument instanceof NirissInstrument)
        return JaxbInstrumentType.NIRISS;

      if (iInstrument instanceof FgsInstrument)
        return JaxbInstrumentType.FGS;

      if (iInstrument instanceof WfscInstrument)
        return JaxbInstrumentType.WFSC;

      if (iInstrument instanceof ScInstrument)
        return JaxbInstrumentType.SC;

    }
    // Reached for null input and for any instrument class not tested above. Callers must handle a
    // null result.
    return null;
  }

  /**
   * The data-model side holds the instrument as a plain string, the constant's name. For example,
   * JaxbInstrumentType.NIRCAM becomes "NIRCAM". This is not the reverse of the conversion above,
   * which takes an instrument object. Null in gives null out.
   */
  public static String convertToDm(JaxbInstrumentType iInstrument) {
    if (iInstrument != null) {
      return iInstrument.name();
    }
    return null;
  }

  /**
   * Maps a data-model template onto the one matching choice field of a new JaxbTemplateType. Each
   * template is routed by an instanceof chain, and only the first test that matches runs its
   * setter. If one template class extends another, the subclass must be tested earlier. Otherwise
   * it is written through the parent's setter and its own field stays empty. A null template fails
   * every instanceof test, so it yields an empty wrapper rather than an exception.
   */
  public static JaxbTemplateType convertToJaxb(JwstTemplate<? extends JwstInstrument> iTemplate) {

    // The wrapper is built with its constructor, not through fFactory. Exactly one of its choice
    // fields is set below, or none if nothing matches.
    JaxbTemplateType lJaxbTemplate = new JaxbTemplateType();

    if (iTemplate instanceof MiriImagingTemplate) {
      lJaxbTemplate.setMiriImaging(MiriFileConverter.convertToJaxb((MiriImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriAnnealTemplate) {
      lJaxbTemplate.setMiriAnneal(MiriFileConverter.convertToJaxb((MiriAnnealTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriDarkTemplate) {
      lJaxbTemplate.setMiriDark(MiriFileConverter.convertToJaxb((MiriDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriExternalFlatTemplate) {
      lJaxbTemplate.setMiriExternalFlat(MiriFileConverter.convertToJaxb((MiriExternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriLrsTemplate) {
      lJaxbTemplate.setMiriLRS(MiriFileConverter.convertToJaxb((MiriLrsTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriMrsTemplate) {
      lJaxbTemplate.setMiriMRS(MiriFileConverter.convertToJaxb((MiriMrsTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriCoronTemplate) {
      lJaxbTemplate.setMiriCoron(MiriFileConverter.convertToJaxb((MiriCoronTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriCpcTemplate) {
      lJaxbTemplate.setMiriCpc(MiriFileConverter.convertToJaxb((MiriCpcTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriWfssTemplate) {
      lJaxbTemplate.setMiriWfss(MiriFileConverter.convertToJaxb((MiriWfssTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamEngineeringImagingTemplate) {
      lJaxbTemplate.setNircamEngineeringImaging(NirCamFileConverter.convertToJaxb((NirCamEngineeringImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamImagingTemplate) {
      lJaxbTemplate.setNircamImaging(NirCamFileConverter.convertToJaxb((NirCamImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamCoronTemplate) {
      lJaxbTemplate.setNircamCoron(NirCamFileConverter.convertToJaxb((NirCamCoronTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamDarkTemplate) {
      lJaxbTemplate.setNircamDark(NirCamFileConverter.convertToJaxb((NirCamDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamWheelExerciseTemplate) {
      lJaxbTemplate.setNircamWheelExercise(NirCamFileConverter.convertToJaxb((NirCamWheelExerciseTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamFocusTemplate) {
      lJaxbTemplate.setNircamFocus(NirCamFileConverter.convertToJaxb((NirCamFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamIprImagingTemplate) {
      lJaxbTemplate.setNircamIprImaging(NirCamFileConverter.convertToJaxb((NirCamIprImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamPilImagingTemplate) {
      lJaxbTemplate.setNircamPilImaging(NirCamFileConverter.convertToJaxb((NirCamPilImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamExternalFlatTemplate) {
      lJaxbTemplate.setNircamExternalFlat(NirCamFileConverter.convertToJaxb((NirCamExternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamWfssTemplate) {
      lJaxbTemplate.setNircamWfss(NirCamFileConverter.convertToJaxb((NirCamWfssTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamTimeSeriesTemplate) {
      lJaxbTemplate.setNircamTimeSeries(NirCamFileConverter.convertToJaxb((NirCamTimeSeriesTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamGrismTimeSeriesTemplate) {
      lJaxbTemplate.setNircamGrismTimeSeries(NirCamFileConverter.convertToJaxb((NirCamGrismTimeSeriesTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecDarkTemplate) {
      lJaxbTemplate.setNirspecDark(NirSpecFileConverter.convertToJaxb((NirSpecDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFixedSlitTemplate) {
      lJaxbTemplate.setNirspecFixedSlitSpectroscopy(NirSpecFileConverter.convertToJaxb((NirSpecFixedSlitTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFocusTemplate) {
      lJaxbTemplate.setNirspecFocus(NirSpecFileConverter.convertToJaxb((NirSpecFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFocusReferenceTemplate) {
      lJaxbTemplate.setNirspecFocusReference(NirSpecFileConverter.convertToJaxb((NirSpecFocusReferenceTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecIfuTemplate) {
      lJaxbTemplate.setNirspecIFUSpectroscopy(NirSpecFileConverter.convertToJaxb((NirSpecIfuTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecImagingTemplate) {
      lJaxbTemplate.setNirspecImaging(NirSpecFileConverter.convertToJaxb((NirSpecImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMsaAnnealTemplate) {
      lJaxbTemplate.setNirspecMSAAnneal(NirSpecFileConverter.convertToJaxb((NirSpecMsaAnnealTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecInternalLampTemplate) {
      lJaxbTemplate.setNirspecInternalLamp(NirSpecFileConverter.convertToJaxb((NirSpecInternalLampTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMimfTemplate) {
      lJaxbTemplate.setNirspecMimf(NirSpecFileConverter.convertToJaxb((NirSpecMimfTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMosTemplate) {
      lJaxbTemplate.setNirspecMOS(NirSpecFileConverter.convertToJaxb((NirSpecMosTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMsaShortDetectTemplate) {
      lJaxbTemplate.setNirspecMSAShortDetect(NirSpecFileConverter.convertToJaxb((NirSpecMsaShortDetectTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMsaMaskingTemplate) {
      lJaxbTemplate.setNirspecMSAMasking(NirSpecFileConverter.convertToJaxb((NirSpecMsaMaskingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFilterGratingWheelTestTemplate) {
      lJaxbTemplate.setNirspecFilterGratingWheelTest(NirSpecFileConverter.convertToJaxb((NirSpecFilterGratingWheelTestTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecBrightObjectTimeSeriesTemplate) {
      lJaxbTemplate.setNirspecBrightObjectTimeSeries(NirSpecFileConverter.convertToJaxb((NirSpecBrightObjectTimeSeriesTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissImagingTemplate) {
      lJaxbTemplate.setNirissImaging(NirissFileConverter.convertToJaxb((NirissImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissDarkTemplate) {
      lJaxbTemplate.setNirissDark(NirissFileConverter.convertToJaxb((NirissDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissFocusTemplate) {
      lJaxbTemplate.setNirissFocus(NirissFileConverter.convertToJaxb((NirissFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissWfssTemplate) {
      lJaxbTemplate.setNirissWfss(NirissFileConverter.convertToJaxb((NirissWfssTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissSossTemplate) {
      lJaxbTemplate.setNirissSoss(NirissFileConverter.convertToJaxb((NirissSossTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissAmiTemplate) {
      lJaxbTemplate.setNirissAmi(NirissFileConverter.convertToJaxb((NirissAmiTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissInternalFlatTemplate) {
      lJaxbTemplate.setNirissInternalFlat(NirissFileConverter.convertToJaxb((NirissInternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissExternalCalibrationTemplate) {
      lJaxbTemplate.setNirissExternalCalibration(NirissFileConverter.convertToJaxb((NirissExternalCalibrationTemplate) iTemplate));
    }

    else if (iTemplate instanceof FgsExternalCalibrationTemplate) {
      lJaxbTemplate.setFgsExternalCalibration(FgsFileConverter.convertToJaxb((FgsExternalCalibrationTemplate) iTemplate));
    }

    else if (iTemplate instanceof FgsInternalFlatTemplate) {
      lJaxbTemplate.setFgsInternalFlat(FgsFileConverter.convertToJaxb((FgsInternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof FgsFocusTemplate) {
      lJaxbTemplate.setFgsFocus(FgsFileConverter.convertToJaxb((FgsFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscCommissioningTemplate) {
      lJaxbTemplate.setWfscCommissioning(WfscFileConverter.convertToJaxb((WfscCommissioningTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscGaTemplate) {
      lJaxbTemplate.setWfscGlobalAlignment(WfscFileConverter.convertToJaxb((WfscGaTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscCoarsePhasingTemplate) {
      lJaxbTemplate.setWfscCoarsePhasing(WfscFileConverter.convertToJaxb((WfscCoarsePhasingTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscFinePhasingTemplate) {
      lJaxbTemplate.setWfscFinePhasing(WfscFileConverter.convertToJaxb((WfscFinePhasingTemplate) iTemplate));
    }

    else if (iTemplate instanceof SafeModeRecoveryTemplate) {
      lJaxbTemplate.setSafeModeRecovery(ScFileConverter.convertToJaxb((SafeModeRecoveryTemplate) iTemplate));
    }

    else if (iTemplate instanceof PointingOnlyTemplate) {
      lJaxbTemplate.setPointingOnly(ScFileConverter.convertToJaxb((PointingOnlyTemplate) iTemplate));
    }

    else if (iTemplate instanceof StationKeepingTemplate) {
      lJaxbTemplate.setStationKeeping(ScFileConverter.convertToJaxb((StationKeepingTemplate) iTemplate));
    }

    else if (iTemplate instanceof RealtimeCommandingTemplate) {
      lJaxbTemplate.setRealtimeCommanding(ScFileConverter.convertToJaxb((RealtimeCommandingTemplate) iTemplate));
    }

    else if (iTemplate instanceof IsimAsicTuningTemplate) {
      lJaxbTemplate.setIsimAsicTuning(ScFileConverter.convertToJaxb((IsimAsicTuningTemplate) iTemplate));
    }

    // This may have no field set when the template was null or of a type the chain does not list.
    // Callers that need exactly one choice set must check for that themselves.
    return lJaxbTemplate;

  }

}
