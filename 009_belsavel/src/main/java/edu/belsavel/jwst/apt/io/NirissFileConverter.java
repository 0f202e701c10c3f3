/*
 * Converts NIRISS observation templates in both directions between the in-memory template model
 * and JAXB-bound XML objects. Each template kind (internal flat, imaging, dark, focus, WFSS, SOSS,
 * AMI, external calibration) has a template-level convertToJaxb that builds a new XML object and a
 * convertToDm that fills an existing model template. Both delegate per exposure to same-named
 * overloads, which Java selects by the static argument type; the XML exposure classes share the
 * simple name JaxbExposureType across packages, so they are written fully qualified. Static
 * two-way maps, filled once at class load, translate filter and readout-pattern enums for the
 * schemas that use enum types, while the other schemas carry plain strings. Writers omit optional
 * values that are empty, readers skip null elements, and exposure lists are rebuilt one model row
 * per XML entry in document order.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbGrismType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbSubarrayType;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiScienceExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssPureParallelExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.template.nirissami.JaxbNirissAmi;
import edu.belsavel.jwst.apt.template.nirissdark.JaxbNirissDark;
import edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbNirissExternalCalibration;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbNirissFocus;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbRelativePositionListType;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImaging;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImagingDither;
import edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbExposureType;
import edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbNirissInternalFlat;
import edu.belsavel.jwst.apt.template.nirisssoss.JaxbNirissSoss;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbDirectImageExposureType;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureSequenceType;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbNirissWfss;

import java.util.List;
import java.util.Optional;

public class NirissFileConverter {

  @SuppressWarnings("unused")
  private static final TwoWayHashMap<NirissInstrument.NirissSubarray, JaxbSubarrayType> NirissSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
  static {
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.FULL, JaxbSubarrayType.FULL);
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB64, JaxbSubarrayType.SUB_64);
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB128, JaxbSubarrayType.SUB_128);
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB256, JaxbSubarrayType.SUB_256);
  }

  /**
   * Pairs the model readout patterns with the schema enum; only the imaging, dark and focus
   * converters go through it, and other templates write readout patterns as raw strings.
   */
  private static final TwoWayHashMap<NirissInstrument.NirissReadoutPattern, JaxbReadoutPatternType> NirissReadoutPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
  static {
    NirissReadoutPattern_JaxbReadoutPatternType.put(NirissInstrument.NirissReadoutPattern.NIS, JaxbReadoutPatternType.NIS);
    NirissReadoutPattern_JaxbReadoutPatternType.put(NirissInstrument.NirissReadoutPattern.NISRAPID, JaxbReadoutPatternType.NISRAPID);
  }

  /**
   * Twelve filter pairs. Writers first call NirissFilter.valueOf on the model's filter string, so
   * a string that is not a NirissFilter constant name throws IllegalArgumentException before this
   * map is consulted.
   */
  private static final TwoWayHashMap<NirissInstrument.NirissFilter, JaxbFilterType> NirissFilter_JaxbFilterType = new TwoWayHashMap<>();
  static {
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F090W, JaxbFilterType.F_090_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F115W, JaxbFilterType.F_115_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F140M, JaxbFilterType.F_140_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F150W, JaxbFilterType.F_150_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F158M, JaxbFilterType.F_158_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F200W, JaxbFilterType.F_200_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F277W, JaxbFilterType.F_277_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F356W, JaxbFilterType.F_356_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F380M, JaxbFilterType.F_380_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F430M, JaxbFilterType.F_430_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F444W, JaxbFilterType.F_444_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F480M, JaxbFilterType.F_480_M);
  }

  private static final TwoWayHashMap<NirissInstrument.NirissGrism, JaxbGrismType> NirissGrism_JaxbGrismType = new TwoWayHashMap<>();
  static {
    NirissGrism_JaxbGrismType.put(NirissInstrument.NirissGrism.GR150R, JaxbGrismType.GR_150_R);
    NirissGrism_JaxbGrismType.put(NirissInstrument.NirissGrism.GR150C, JaxbGrismType.GR_150_C);
    NirissGrism_JaxbGrismType.put(NirissInstrument.NirissGrism.BOTH, JaxbGrismType.BOTH);
  }

  // To JWST -- NIRISS Internal Flat

  public static JaxbExposureType convertToJaxb(NirissInternalFlatExposureSpecification lExp) {

    // The internal-flat schema takes the filter as a plain string, so it is written
    // unconditionally and without the enum mapping used for imaging.
    JaxbExposureType lJaxbExposure = new JaxbExposureType();
    lJaxbExposure.setFilter(lExp.getPrimaryFilterAsString());

    // An empty readout pattern leaves the XML element unset rather than writing an empty value.
    if (lExp.getReadoutPatternAsString().length() > 0) {
      lJaxbExposure.setReadoutPattern(lExp.getReadoutPatternAsString());
    }

    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());

    // Lamp name and power are specific to internal flats and are always written in string form.
    lJaxbExposure.setLampName(lExp.getLampNameAsString());
    lJaxbExposure.setLampPower(lExp.getLampPowerAsString());

    return lJaxbExposure;

  }

  // To AptModelBase

  public static void convertToDm(JaxbExposureType lJaxbExposure, NirissInternalFlatExposureSpecification lRow) {

    // Values go straight to the row's string setters, including null for any element absent from
    // the XML; parsing and null handling belong to the row.
    lRow.setFilterFromString(lJaxbExposure.getFilter());
    lRow.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lRow.setEtcId(lJaxbExposure.getEtcId());

    lRow.setLampNameFromString(lJaxbExposure.getLampName());
    lRow.setLampPowerFromString(lJaxbExposure.getLampPower());
  }

  // To JWST -- NIRISS Internal Flat

  public static JaxbNirissInternalFlat convertToJaxb(NirissInternalFlatTemplate iTemplate) {

    JaxbNirissInternalFlat lJaxbTemplate = new JaxbNirissInternalFlat();

    // Pointing type is only written when it has a value
    if (!iTemplate.getPointingTypeAsString().isEmpty()) {
      lJaxbTemplate.setPointingType(iTemplate.getPointingTypeAsString());
    }

    // The list object is always attached, so a template with no exposures still produces an empty
    // exposure list.
    JaxbExposureListType lJaxbExposures = new JaxbExposureListType();

    // Exposures are written in the template's own order, which the reader restores row by row.
    for (NirissInternalFlatExposureSpecification lExp : iTemplate.getExposures()) {
      lJaxbExposures.getExposure().add(convertToJaxb(lExp));
    }

    lJaxbTemplate.setExposureList(lJaxbExposures);

    return lJaxbTemplate;
  }

  // To AptModelBase

  public static void convertToDm(JaxbNirissInternalFlat iJaxbTemplate, NirissInternalFlatTemplate oTemplate) {

    // Unlike the writer, which omits an empty pointing type, the reader passes the value through
    // even when the element is absent.
    oTemplate.setPointingTypeFromString(iJaxbTemplate.getPointingType());

    // A missing list adds no rows; rows are appended to whatever the template already holds, so
    // reading into a template that has exposures extends it.
    if (iJaxbTemplate.getExposureList() != null) {
      for (JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {

        // Each row is created with the template as its owner and added before its fields are
        // filled, keeping the XML order in the model.
        NirissInternalFlatExposureSpecification lRow = new NirissInternalFlatExposureSpecification(oTemplate);
        oTemplate.addExposure(lRow);
        convertToDm(lJaxbExposure, lRow);
      }
    }

  }
  // To JWST -- NIRISS Imaging

  public static edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType convertToJaxb(NirissImagingExposureSpecification lExp) {

    edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType();

    // Filter goes model string, then NirissFilter constant, then schema enum via the two-way map;
    // an empty filter leaves the element unset.
    if (!lExp.getPrimaryFilterAsString().isEmpty()) {
      lJaxbExposure.setFilter(NirissFilter_JaxbFilterType.getValueFromKey(NirissInstrument.NirissFilter.valueOf(lExp.getPrimaryFilterAsString())));
    }

    if (!lExp.getReadoutPatternAsString().isEmpty()) {
      lJaxbExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissInstrument.NirissReadoutPattern.valueOf(lExp.getReadoutPatternAsString())));
    }

    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());

    return lJaxbExposure;

  }

  // To AptModelBase

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType lJaxbExposure, NirissImagingExposureSpecification lRow) {

    // The reverse map lookup turns the schema enums back into model enums for the typed setters.
    lRow.setFilter(NirissFilter_JaxbFilterType.getKeyFromValue(lJaxbExposure.getFilter()));
    lRow.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbExposure.getReadoutPattern()));
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lRow.setEtcId(lJaxbExposure.getEtcId());
  }

  // To JWST -- NIRISS Imaging

  public static JaxbNirissImaging convertToJaxb(NirissImagingTemplate iTemplate) {

    JaxbNirissImaging lJaxbTemplate = new JaxbNirissImaging();

    edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureListType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureListType();

    // Build xml dither object

    if (iTemplate.getDither() != null) {
      // The dither element is created only when the model template has a dither; otherwise the XML
      // has no dither at all.
      JaxbNirissImagingDither lJaxbDither = new JaxbNirissImagingDither();
      NirissImagingDither lDither = iTemplate.getDither();

      // Imaging uses the serialization-string forms of the dither values, while WFSS and AMI write
      // the plain AsString forms.
      lJaxbDither.setPrimaryDithers(lDither.getPrimaryDithersAsSerializationString());
      lJaxbDither.setDitherSize(lDither.getPatternSizeAsSerializationString());

      lJaxbTemplate.setDither(lJaxbDither);
    }

    for (NirissImagingExposureSpecification lExp : iTemplate.getExposures()) {
      lJaxbExposures.getExposure().add(convertToJaxb(lExp));
    }

    lJaxbTemplate.setExposureList(lJaxbExposures);

    return lJaxbTemplate;
  }

  // To AptModelBase

  public static void convertToDm(JaxbNirissImaging iJaxbTemplate, NirissImagingTemplate oTemplate) {

    // Both sides must have a dither: dither data in the file is ignored when the model template
    // has none, and the existing model dither is updated in place rather than replaced.
    if (iJaxbTemplate.getDither() != null && oTemplate.getDither() != null) {
      NirissImagingDither dither = oTemplate.getDither();
      dither.setPrimaryDitherPositions(iJaxbTemplate.getDither().getPrimaryDithers());
      dither.setDitherPatternSize(iJaxbTemplate.getDither().getDitherSize());
    }

    if (iJaxbTemplate.getExposureList() != null) {
      for (edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {

        // One model row per XML exposure, added to the template before the row's fields are set.
        NirissImagingExposureSpecification lRow = new NirissImagingExposureSpecification(oTemplate);
        oTemplate.addExposure(lRow);
        convertToDm(lJaxbExposure, lRow);
      }
    }

  }
  // To JWST -- NIRISS Dark

  public static edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType convertToJaxb(NirissDarkExposureSpecification lExp) {

    edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType();

    // Dark readout patterns use the enum mapping, but the subarray is written as a raw string and
    // only when non-empty.
    if (!lExp.getReadoutPatternAsString().isEmpty()) {
      lJaxbExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissInstrument.NirissReadoutPattern.valueOf(lExp.getReadoutPatternAsString())));
    }

    if (!lExp.getSubarrayAsString().isEmpty()) {
      lJaxbExposure.setSubarray(lExp.getSubarrayAsString());
    }

    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());

    return lJaxbExposure;

  }

  // To AptModelBase

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType lJaxbExposure, NirissDarkExposureSpecification lRow) {

    // Subarray is parsed from its string; the readout pattern is mapped back from the schema enum.
    lRow.setSubarrayFromString(lJaxbExposure.getSubarray());
    lRow.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbExposure.getReadoutPattern()));
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lRow.setEtcId(lJaxbExposure.getEtcId());
  }

  // To JWST -- NIRISS Dark

  public static JaxbNirissDark convertToJaxb(NirissDarkTemplate iTemplate) {

    JaxbNirissDark lJaxbTemplate = new JaxbNirissDark();

    edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureListType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureListType();

    for (NirissDarkExposureSpecification lExp : iTemplate.getExposures()) {
      lJaxbExposures.getExposure().add(convertToJaxb(lExp));
    }

    lJaxbTemplate.setExposureList(lJaxbExposures);

    return lJaxbTemplate;
  }

  // To AptModelBase

  public static void convertToDm(JaxbNirissDark iJaxbTemplate, NirissDarkTemplate oTemplate) {

    // Darks carry only an exposure list; a missing list adds nothing to the template.
    if (iJaxbTemplate.getExposureList() != null) {
      for (edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {

        NirissDarkExposureSpecification lRow = new NirissDarkExposureSpecification(oTemplate);
        oTemplate.addExposure(lRow);
        convertToDm(lJaxbExposure, lRow);
      }
    }

  }
  // To JWST -- NIRISS Focus

  public static edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType convertToJaxb(NirissFocusExposureSpecification lExp) {

    edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType();

    // Focus exposures map filter and readout pattern through the enum tables, like imaging.
    if (lExp.getPrimaryFilterAsString().length() > 0) {
      lJaxbExposure.setFilter(NirissFilter_JaxbFilterType.getValueFromKey(NirissInstrument.NirissFilter.valueOf(lExp.getPrimaryFilterAsString())));
    }

    if (lExp.getReadoutPatternAsString().length() > 0) {
      lJaxbExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissInstrument.NirissReadoutPattern.valueOf(lExp.getReadoutPatternAsString())));
    }

    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());

    return lJaxbExposure;

  }

  // To AptModelBase

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType lJaxbExposure, NirissFocusExposureSpecification lRow) {

    // Mirror of the focus writer: schema enums are mapped back to model enums, counts parsed from
    // strings.
    lRow.setFilter(NirissFilter_JaxbFilterType.getKeyFromValue(lJaxbExposure.getFilter()));
    lRow.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbExposure.getReadoutPattern()));
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lRow.setEtcId(lJaxbExposure.getEtcId());
  }

  // To JWST -- NIRISS Focus

  public static JaxbNirissFocus convertToJaxb(NirissFocusTemplate iTemplate) {

    JaxbNirissFocus lJaxbTemplate = new JaxbNirissFocus();

    // A focus template has a single exposure rather than a list, converted by the focus exposure
    // overload.
    lJaxbTemplate.setExposure(convertToJaxb(iTemplate.getExposure()));

    // useDefault is written only as "true"; when the default scan is off the element is left
    // unset.
    if (iTemplate.isDefaultFocusScan()) {
      lJaxbTemplate.setUseDefault("true");
    }

    // The relative-position list is always attached, even when empty, with each delta written in
    // its string form.
    JaxbRelativePositionListType lJaxbRelPos = new JaxbRelativePositionListType();
    for (NirissFocusDelta lRelPos : iTemplate.getRelativePositions()) {
      lJaxbRelPos.getRelativePosition().add(lRelPos.getDeltaAsString());
    }

    lJaxbTemplate.setRelativePositionList(lJaxbRelPos);

    return lJaxbTemplate;
  }

  // To AptModelBase

  public static void convertToDm(JaxbNirissFocus iJaxbTemplate, NirissFocusTemplate oTemplate) {

    // Fills the template's existing exposure object; the XML must carry an exposure element,
    // because the exposure converter reads from it without a null check.
    convertToDm(iJaxbTemplate.getExposure(), oTemplate.getExposure());

    // Boolean.valueOf yields true only for "true" in any letter case. The flag is only ever set to
    // true here, so a template already flagged stays flagged when the file says false or omits the
    // element.
    if (iJaxbTemplate.getUseDefault() != null && (Boolean.valueOf(iJaxbTemplate.getUseDefault()))) {
      oTemplate.setDefaultFocusScan(true);
    }

    if (iJaxbTemplate.getRelativePositionList() != null) {
      for (String lPosition : iJaxbTemplate.getRelativePositionList().getRelativePosition()) {

        // Each position string becomes a new delta appended after any positions the template
        // already has.
        NirissFocusDelta lDelta = new NirissFocusDelta();
        lDelta.setDelta(lPosition);
        oTemplate.addRelativePosition(lDelta);
      }
    }

  }
  // To JWST -- NIRISS WFSS

  private static JaxbDirectImageExposureType convertToJaxb(NirissWfssDirectImageExposureSpecification iExp) {

    // This is a subclass of the generalized WFSS exposure type
    JaxbDirectImageExposureType lJaxbExp = new JaxbDirectImageExposureType();
    // The subclass instance is passed as the base exposure type, so the shared overload fills the
    // common fields and this method adds only the dither flag.
    convertToJaxb(iExp, lJaxbExp);

    lJaxbExp.setShouldDither(iExp.shouldDither());

    return lJaxbExp;
  }

  /**
   * Creates a plain exposure object for specifications that need no direct-image fields, such as a
   * pure-parallel or grism exposure.
   */
  private static edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType convertToJaxb(NirissExposureSpecification lExp) {
    return convertToJaxb(lExp, new edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType());
  }

  /**
   * Writes into the object supplied by the caller and returns that same object, so the caller
   * decides which exposure subclass is produced.
   */
  private static edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType convertToJaxb(NirissExposureSpecification lExp, edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType iExp) {
    // There are two subclasses of this exposure type, depending on if this is the WFSS or pure parallel implementation.
    // This method will fill in the common fields of the exposure type xml object.

    edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType lJaxbExposure = iExp;

    // Grism mode and filter are written at exposure level only for pure-parallel specifications;
    // within a WFSS sequence the filter is stored on the sequence element instead.
    if (lExp instanceof NirissWfssPureParallelExposureSpecification) {
      lJaxbExposure.setGrism(((NirissWfssPureParallelExposureSpecification) lExp).getModeAsString());
      lJaxbExposure.setFilter(lExp.getPrimaryFilterAsString());
    }

    if (lExp.getReadoutPatternAsString().length() > 0) {
      lJaxbExposure.setReadoutPattern(lExp.getReadoutPatternAsString());
    }

    // Groups, integrations and ETC id are always written, even when empty.
    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());
    return lJaxbExposure;
  }

  // Here we will collapse an exposure sequence selector into a JaxbExposureSequenceType.
  public static JaxbExposureSequenceType convertToJaxb(NirissWfssTemplate.NirissWfssExposureSequenceSelector iExpSelector) {

    // One sequence element bundles the sequence choice, the shared filter, and one direct-image
    // and one grism exposure taken from the selector.
    JaxbExposureSequenceType lJaxbExpCombo = new JaxbExposureSequenceType();

    // Specify the exposure combination in the exposure combination line
    lJaxbExpCombo.setSequence(iExpSelector.getExposureSequenceAsString());
    // The filter is stored once per sequence, and the reader restores it onto the selector, not
    // onto each exposure.
    lJaxbExpCombo.setFilter(iExpSelector.getFilterAsString());

    // Set up the direct image exposure
    lJaxbExpCombo.setDiExposure(convertToJaxb(iExpSelector.getFirstDirectImage()));

    // Set up the grism exposure
    lJaxbExpCombo.setGrismExposure(convertToJaxb(iExpSelector.getFirstGrismExposure()));

    return lJaxbExpCombo;
  }

  /**
   * Builds the WFSS XML: dither values, the exposure-sequence list, and pure-parallel data when
   * that mode is on.
   */
  public static JaxbNirissWfss convertToJaxb(NirissWfssTemplate iTemplate) {

    JaxbNirissWfss lJaxbTemplate = new JaxbNirissWfss();

    // Set up the dither object
    lJaxbTemplate.setPrimaryDithers(iTemplate.getDither().getPrimaryDithersAsString());
    // The dither is read without a null check, so a WFSS template is expected to always have one.
    lJaxbTemplate.setDitherSize(iTemplate.getDither().getPatternSizeAsString());

    // Create a collection of selected exposure sequences to serialize into the exposure list.
    edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType();
    // Sequences are collected into a list taken from a separate list object and then copied into
    // lJaxbExposures, so only the addAll below reaches the output.
    List<JaxbExposureSequenceType> lJaxbExposureSequences = new edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType().getExposureSequences();

    for (NirissWfssTemplate.NirissWfssExposureSequenceSelector lExp : iTemplate.getExposureSequences()) {
      lJaxbExposureSequences.add(convertToJaxb(lExp));
    }

    // addAll keeps the converted order of the selectors.
    lJaxbExposures.getExposureSequences().addAll(lJaxbExposureSequences);
    lJaxbTemplate.setExposureList(lJaxbExposures);

    // If this is a pure parallel observation include data for the pure parallel mode.
    if (iTemplate.isPureParallel()) {

      // Set up the pure parallel modes
      lJaxbTemplate.setPureParallelExposure(convertToJaxb(iTemplate.getPureParallelExposure()));

      // Associations are written only when the template is pure parallel and reports that
      // associations are needed; otherwise the element is left unset.
      if (iTemplate.requiresAssociations()) {

        // Write out the association information
        lJaxbTemplate.setAssociations(iTemplate.getAssociationsAsSerializationString());
      }
    }

    return lJaxbTemplate;
  }

  // To AptModelBase

  public static void convertToDm(JaxbExposureSequenceType iJaxbExpCombo, NirissWfssTemplate.NirissWfssExposureSequenceSelector iExpSelector) {

    // Fills a selector from one sequence element: sequence and filter first, then grism fields,
    // then direct-image fields.
    iExpSelector.setExposureSequenceFromString(iJaxbExpCombo.getSequence());

    iExpSelector.setFilterFromString(iJaxbExpCombo.getFilter());

    // Set the grism exposure
    edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType lGrismExposure = iJaxbExpCombo.getGrismExposure();

    // Both the grism and direct-image elements are dereferenced without a null check, so every
    // sequence element must contain both.
    iExpSelector.setGrismReadoutPatternFromString(lGrismExposure.getReadoutPattern());
    iExpSelector.setGrismNumberOfGroupsFromString(lGrismExposure.getGroups());
    iExpSelector.setGrismNumberOfIntegrationsFromString(lGrismExposure.getIntegrations());
    iExpSelector.setGrismEtcIdFromString(lGrismExposure.getEtcId());

    // Set the direct image exposure
    edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType lDiExposure = iJaxbExpCombo.getDiExposure();

    iExpSelector.setDiReadoutPatternFromString(lDiExposure.getReadoutPattern());
    iExpSelector.setDiNumberOfGroupsFromString(lDiExposure.getGroups());
    iExpSelector.setDiNumberOfIntegrationsFromString(lDiExposure.getIntegrations());
    // The direct-image dither flag comes only from this helper; the template-level reader does not
    // set it itself.
    iExpSelector.setDiShouldDither(iJaxbExpCombo.getDiExposure().isShouldDither());
    iExpSelector.setDiEtcId(lDiExposure.getEtcId());

  }

  /**
   * Restores dither values, rebuilds the sequence selectors, then fills the pure-parallel exposure
   * and associations when present.
   */
  public static void convertToDm(JaxbNirissWfss iJaxbTemplate, NirissWfssTemplate oTemplate) {

    // Each dither value is applied only when present, leaving the template's existing dither
    // setting otherwise.
    if (iJaxbTemplate.getPrimaryDithers() != null) {
      oTemplate.getDither().setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
    }

    if (iJaxbTemplate.getDitherSize() != null) {
      oTemplate.getDither().setPatternSizeFromString(iJaxbTemplate.getDitherSize());
    }

    // Now create the non-dither elements.
    if (iJaxbTemplate.getExposureList() != null) {
      for (JaxbExposureSequenceType lJaxbExposureSequence : iJaxbTemplate.getExposureList().getExposureSequences()) {

        // Selectors are inner-class instances, so each is created bound to oTemplate with the
        // qualified new syntax.
        NirissWfssTemplate.NirissWfssExposureSequenceSelector lExposureSelection = oTemplate.new NirissWfssExposureSequenceSelector();

        lExposureSelection.setExposureSequenceFromString(lJaxbExposureSequence.getSequence());
        lExposureSelection.setFilterFromString(lJaxbExposureSequence.getFilter());

        // Get the grism exposure configuration
        edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType lGrismExposure = lJaxbExposureSequence.getGrismExposure();
        // Grism values are set from strings; an absent grism element would fail here because it is
        // dereferenced directly.
        lExposureSelection.setGrismReadoutPatternFromString(lGrismExposure.getReadoutPattern());
        lExposureSelection.setGrismNumberOfGroupsFromString(lGrismExposure.getGroups());
        lExposureSelection.setGrismNumberOfIntegrationsFromString(lGrismExposure.getIntegrations());
        lExposureSelection.setGrismEtcIdFromString(lGrismExposure.getEtcId());

        // Get the direct image exposure configuration
        edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType lDiExposure = lJaxbExposureSequence.getDiExposure();
        lExposureSelection.setDiReadoutPatternFromString(lDiExposure.getReadoutPattern());
        lExposureSelection.setDiNumberOfGroupsFromString(lDiExposure.getGroups());
        lExposureSelection.setDiNumberOfIntegrationsFromString(lDiExposure.getIntegrations());
        lExposureSelection.setDiEtcId(lDiExposure.getEtcId());
        // The helper call at this point also fills the direct-image dither flag, which the lines
        // above do not set.
        convertToDm(lJaxbExposureSequence, lExposureSelection);

        // Unlike exposure rows in the other templates, each selector is added only after it is
        // fully filled.
        oTemplate.addExposureSequenceSelector(lExposureSelection);
      }
    }

    // The pure-parallel exposure is filled into the template's existing object only when the XML
    // carries one.
    if (iJaxbTemplate.getPureParallelExposure() != null) {
      convertToDm(iJaxbTemplate.getPureParallelExposure(), oTemplate.getPureParallelExposure());
    }

    // Associations are restored whenever present, whether or not the template is pure parallel.
    Optional.ofNullable(iJaxbTemplate.getAssociations())
            .ifPresent(oTemplate::setAssociationsFromSerializationString);
  }

  /**
   * Mirror of the shared exposure writer for pure-parallel data: the grism element becomes the
   * mode, followed by filter, readout and counts.
   */
  public static void convertToDm(edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType lJaxbExposure, NirissWfssPureParallelExposureSpecification lDmExp) {

    lDmExp.setModeFromString(lJaxbExposure.getGrism());
    lDmExp.setFilterFromString(lJaxbExposure.getFilter());
    lDmExp.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
    lDmExp.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lDmExp.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lDmExp.setEtcId(lJaxbExposure.getEtcId());
  }

  // To AptModelBase

  public static void convertToDm(JaxbNirissSoss iJaxbTemplate, NirissSossTemplate oTemplate) {

    // Each acquisition field is applied only when present, so absent elements keep the template's
    // current values.
    if (iJaxbTemplate.getAcqTarget() != null) {
      oTemplate.setAcqTargetFromString(iJaxbTemplate.getAcqTarget());
    }
    if (iJaxbTemplate.getAcqMode() != null) {
      oTemplate.setAcqModeFromString(iJaxbTemplate.getAcqMode());
    }
    if (iJaxbTemplate.getAcqReadoutPattern() != null) {
      oTemplate.setAcqReadoutPatternFromString(iJaxbTemplate.getAcqReadoutPattern());
    }
    if (iJaxbTemplate.getAcqGroups() != null) {
      oTemplate.setAcqGroupsFromString(iJaxbTemplate.getAcqGroups());
    }
    if (iJaxbTemplate.getAcqEtcId() != null) {
      oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
    }

    // A null includeF277W is treated as false; checking before unboxing avoids a
    // NullPointerException.
    oTemplate.setIncudeF277WAndShortFirstExposure((iJaxbTemplate.isIncludeF277W() != null) && iJaxbTemplate.isIncludeF277W());
    // The subarray is passed through even when absent.
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
    // The main exposure is filled in place and must be present in the XML.
    convertToDm(iJaxbTemplate.getExposure(), oTemplate.getMainExposure());
    // This check reads back the flag set two lines above, so the F277W exposure is restored only
    // when the file both enables it and provides it.
    if (oTemplate.isF277WAndShortFirstExposureIncluded() && iJaxbTemplate.getF277WExposure() != null) {
      convertToDm(iJaxbTemplate.getF277WExposure(), oTemplate.getF277WExposure());
    }
  }

  // To AptModelBase

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType lJaxbExposure, NirissSossExposureSpecification lRow) {

    // SOSS exposures add a number-of-exposures count to the usual readout and count fields.
    lRow.setNumberOfExposuresFromString(lJaxbExposure.getExposures());
    lRow.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lRow.setEtcId(lJaxbExposure.getEtcId());
  }

  // To JWST -- NIRISS SOSS

  public static JaxbNirissSoss convertToJaxb(NirissSossTemplate iTemplate) {

    JaxbNirissSoss lJaxbTemplate = new JaxbNirissSoss();

    // Acquisition target, readout pattern and mode are omitted when empty.
    if (!iTemplate.getAcqTargetAsString().isEmpty()) {
      lJaxbTemplate.setAcqTarget(iTemplate.getAcqTargetAsString());
    }

    if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) {
      lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsString());
    }

    if (!iTemplate.getAcqModeAsString().isEmpty()) {
      lJaxbTemplate.setAcqMode(iTemplate.getAcqModeAsString());
    }

    // Acquisition groups and ETC id are always written, even when empty.
    lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsString());
    lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());

    lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());

    // The include flag is always written, so on read it is false only when the file says false or
    // omits it.
    lJaxbTemplate.setIncludeF277W(iTemplate.isF277WAndShortFirstExposureIncluded());
    lJaxbTemplate.setExposure(convertToJaxb(iTemplate.getMainExposure()));
    // The F277W exposure is written only when the flag is on, matching the reader's guard.
    if (iTemplate.isF277WAndShortFirstExposureIncluded()) {
      lJaxbTemplate.setF277WExposure(convertToJaxb(iTemplate.getF277WExposure()));
    }

    return lJaxbTemplate;
  }

  // To JWST -- NIRISS SOSS

  public static edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType convertToJaxb(NirissSossExposureSpecification lExp) {

    edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType();

    // Readout pattern is written only when non-empty; counts and ETC id always.
    if (lExp.getReadoutPatternAsString().length() > 0) {
      lJaxbExposure.setReadoutPattern(lExp.getReadoutPatternAsString());
    }

    lJaxbExposure.setExposures(lExp.getNumberOfExposuresAsString());
    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());

    return lJaxbExposure;

  }

  // To JWST -- NIRISS Ami

  public static JaxbNirissAmi convertToJaxb(NirissAmiTemplate iTemplate) {

    // Builds the AMI XML: acquisition fields, dither values, the science exposure list and the PSF
    // reference fields.
    JaxbNirissAmi lJaxbTemplate = new JaxbNirissAmi();

    if (!iTemplate.getAcqTargetAsString().isEmpty()) {
      lJaxbTemplate.setAcqTarget(iTemplate.getAcqTargetAsString());
    }

    if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) {
      lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsString());
    }

    if (!iTemplate.getAcqModeAsString().isEmpty()) {
      lJaxbTemplate.setAcqMode(iTemplate.getAcqModeAsString());
    }

    lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsString());
    lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());

    // The template's dither is read without a null check, so an AMI template is expected to always
    // have one.
    lJaxbTemplate.setPrimaryDithers(iTemplate.getDither().getPrimaryDithersAsString());

    lJaxbTemplate.setSubpixelPositions(iTemplate.getDither().getSubpixelPositionsAsString());

    // Direct-image dithers come from a separate dither object and are written only when some
    // science exposure has a direct image.
    if (iTemplate.hasAnyDirectImages()) {
      lJaxbTemplate.setImageDithers(iTemplate.getDirectDither().getPrimaryDithersAsString());
    }

    // Subarray is omitted when empty.
    if (!iTemplate.getSubarrayAsString().isEmpty()) {
      lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
    }

    edu.belsavel.jwst.apt.template.nirissami.JaxbExposureListType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirissami.JaxbExposureListType();

    // Only science exposures are listed; each may carry its own direct-image settings.
    for (NirissAmiScienceExposureSpecification lExp : iTemplate.getAmiScienceExposures()) {
      lJaxbExposures.getExposure().add(convertToJaxb(lExp));
    }

    lJaxbTemplate.setExposureList(lJaxbExposures);

    // The PSF reference flag comes from the template, while justification and reference
    // observations come from its PSF reference object.
    lJaxbTemplate.setPsfReference(iTemplate.isPsfReference());
    lJaxbTemplate.setPsfJustification(iTemplate.getPsfReferences().isPsfJustification());
    lJaxbTemplate.setPsfReferenceObservations(iTemplate.getPsfReferences().getPsfReferenceObservationsAsString());

    return lJaxbTemplate;
  }

  // To JWST -- NIRISS Ami

  public static edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType convertToJaxb(NirissAmiScienceExposureSpecification lExp) {

    edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType();

    // The filter is written unconditionally as a string; no separate direct-image filter is
    // written.
    lJaxbExposure.setFilter(lExp.getPrimaryFilterAsString());

    if (lExp.getReadoutPatternAsString().length() > 0) {
      lJaxbExposure.setReadoutPattern(lExp.getReadoutPatternAsString());
    }

    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());

    // The direct-imaging setting is always written; the direct exposure fields follow only when a
    // direct image exists.
    lJaxbExposure.setDirectImaging(lExp.getDirectImageAsString());

    if (lExp.hasDirectImage()) {

      NirissExposureSpecification lDirectExp = lExp.getDirectExposureSpecification();
      // These checks test the model values for null, not their string forms, and each field is
      // written independently.
      if (lDirectExp.getReadoutPattern() != null) {
        lJaxbExposure.setDirectReadoutPattern(lDirectExp.getReadoutPatternAsString());
      }

      if (lDirectExp.getNumberOfGroups() != null) {
        lJaxbExposure.setDirectGroups(lDirectExp.getNumberOfGroupsAsString());
      }

      if (lDirectExp.getNumberOfIntegrations() != null) {
        lJaxbExposure.setDirectIntegrations(lDirectExp.getNumberOfIntegrationsAsString());
      }
      if (lDirectExp.getEtcId() != null) {
        lJaxbExposure.setDirectEtcId(lDirectExp.getEtcId());
      }
    }

    return lJaxbExposure;
  }

  // To AptModelBase

  public static void convertToDm(JaxbNirissAmi iJaxbTemplate, NirissAmiTemplate oTemplate) {

    // Acquisition fields are applied only when present in the XML.
    if (iJaxbTemplate.getAcqTarget() != null) {
      oTemplate.setAcqTargetFromString(iJaxbTemplate.getAcqTarget());
    }
    if (iJaxbTemplate.getAcqMode() != null) {
      oTemplate.setAcqModeFromString(iJaxbTemplate.getAcqMode());
    }
    if (iJaxbTemplate.getAcqReadoutPattern() != null) {
      oTemplate.setAcqReadoutPatternFromString(iJaxbTemplate.getAcqReadoutPattern());
    }
    if (iJaxbTemplate.getAcqGroups() != null) {
      oTemplate.setAcqGroupsFromString(iJaxbTemplate.getAcqGroups());
    }
    if (iJaxbTemplate.getAcqEtcId() != null) {
      oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
    }

    // All PSF reference values go to the template's PSF reference object.
    oTemplate.getPsfReferences().setPsfReference(iJaxbTemplate.isPsfReference());
    oTemplate.getPsfReferences().setPsfJustification(iJaxbTemplate.isPsfJustification());
    oTemplate.getPsfReferences().setPsfReferenceObservationsFromString(iJaxbTemplate.getPsfReferenceObservations());

    if (iJaxbTemplate.getPrimaryDithers() != null) {
      oTemplate.getDither().setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
    }

    if (iJaxbTemplate.getSubpixelPositions() != null) {
      oTemplate.getDither().setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
    }

    // Image dithers go to the direct-image dither object, separate from the science dither set
    // above.
    if (iJaxbTemplate.getImageDithers() != null) {
      oTemplate.getDirectDither().setPrimaryDithersFromString(iJaxbTemplate.getImageDithers());
    }

    // The subarray is passed through even when absent.
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());

    // One science row per XML exposure, added before it is filled.
    if (iJaxbTemplate.getExposureList() != null) {
      for (edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {

        NirissAmiScienceExposureSpecification lRow = new NirissAmiScienceExposureSpecification(oTemplate);
        oTemplate.addExposure(lRow);
        convertToDm(lJaxbExposure, lRow);
      }
    }

  }

  // To AptModelBase

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType lJaxbExposure, NirissAmiScienceExposureSpecification lRow) {

    // Science fields are set first; the filter is reused below for the direct image.
    lRow.setFilterFromString(lJaxbExposure.getFilter());
    lRow.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lRow.setEtcId(lJaxbExposure.getEtcId());

    // The direct-imaging value is set before the hasDirectImage check below, so that check sees
    // the value read from the file.
    lRow.setDirectImageFromString(lJaxbExposure.getDirectImaging());

    if (lRow.hasDirectImage()) {
      NirissExposureSpecification lDirectExp = lRow.getDirectExposureSpecification();
      // The schema holds one filter per exposure, so the direct image takes the science exposure's
      // filter.
      lDirectExp.setFilterFromString(lJaxbExposure.getFilter());
      lDirectExp.setReadoutPatternFromString(lJaxbExposure.getDirectReadoutPattern());
      lDirectExp.setNumberOfGroupsFromString(lJaxbExposure.getDirectGroups());
      lDirectExp.setNumberOfIntegrationsFromString(lJaxbExposure.getDirectIntegrations());
      lDirectExp.setEtcId(lJaxbExposure.getDirectEtcId());
    }
  }

  // To JWST -- NIRISS External Calibration

  public static edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType convertToJaxb(NirissExternalCalExposureSpecification lExp) {

    // Subarray is omitted when empty.
    edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType();

    if (!lExp.getSubarrayAsString().isEmpty()) {
      lJaxbExposure.setSubarray(lExp.getSubarrayAsString());
    }

    // Aperture override and both wheel elements are always written.
    lJaxbExposure.setApertureOverride(lExp.getApertureOverride());

    lJaxbExposure.setPupilWheel(lExp.getPupilWheelElementAsString());
    lJaxbExposure.setFilterWheel(lExp.getFilterWheelElementAsString());

    if (lExp.getReadoutPatternAsString().length() > 0) {
      lJaxbExposure.setReadoutPattern(lExp.getReadoutPatternAsString());
    }

    lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());

    lJaxbExposure.setEtcId(lExp.getEtcId());

    return lJaxbExposure;

  }

  // To JWST -- NIRISS External Calibration

  public static JaxbNirissExternalCalibration convertToJaxb(NirissExternalCalibrationTemplate iTemplate) {

    // Builds the external-calibration XML: pointing type, acquisition fields, dither values chosen
    // by pattern type, and the exposure list.
    JaxbNirissExternalCalibration lJaxbTemplate = new JaxbNirissExternalCalibration();

    // Pointing type is only written when it has a value
    if (iTemplate.getPointingTypeAsString().length() > 0) {
      lJaxbTemplate.setPointingType(iTemplate.getPointingTypeAsString());
    }

    if (!iTemplate.getAcqTargetAsString().isEmpty()) {
      lJaxbTemplate.setAcqTarget(iTemplate.getAcqTargetAsString());
    }

    if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) {
      lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsString());
    }

    if (!iTemplate.getAcqModeAsString().isEmpty()) {
      lJaxbTemplate.setAcqMode(iTemplate.getAcqModeAsString());
    }

    lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsString());
    lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());

    // The pattern type decides which dither elements are written: "NONE" writes only the type;
    // "AMI" writes primary dithers and subpixel positions; any other type writes the primary
    // dithers into the image-dithers element, and "WFSS" also writes the dither size.
    String lPatternType = iTemplate.getDither().getPatternTypeAsString();

    // An empty pattern type writes no dither data at all.
    if (!lPatternType.isEmpty()) {
      lJaxbTemplate.setDitherPatternType(lPatternType);
      if (!lPatternType.equals("NONE")) {

        String lPrimaryDithers = iTemplate.getDither().getPrimaryDithersAsString();
        String lSubpixelPositions = iTemplate.getDither().getSubpixelPositionsAsString();

        // For example, type "WFSS" takes the else branch below, writing the primary dithers into
        // the image-dithers element, and then the WFSS check also writes the size.
        if (lPatternType.equals("AMI")) {
          if (!lPrimaryDithers.isEmpty()) {
            lJaxbTemplate.setPrimaryDithers(lPrimaryDithers);
          }
          if (!lSubpixelPositions.isEmpty()) {
            lJaxbTemplate.setSubpixelPositions(lSubpixelPositions);
          }
        } else {
          // Non-AMI patterns store primary dithers in the image-dithers element, which the reader
          // maps back onto primary dithers.
          if (!lPrimaryDithers.isEmpty()) {
            lJaxbTemplate.setImageDithers(lPrimaryDithers);
          }
        }

        // Only the WFSS pattern carries a dither size.
        if (lPatternType.equals("WFSS")) {
          lJaxbTemplate.setDitherSize(iTemplate.getDither().getPatternSizeAsString());
        }
      }
    }

    edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureListType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureListType();

    // Science exposures come back as the general type and are cast; each must be an
    // external-calibration specification or the cast throws ClassCastException.
    for (JwstExposureSpecification lExp : iTemplate.getScienceExposures()) {
      lJaxbExposures.getExposure().add(convertToJaxb((NirissExternalCalExposureSpecification) lExp));
    }

    lJaxbTemplate.setExposureList(lJaxbExposures);

    return lJaxbTemplate;
  }

  // To AptModelBase

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType lJaxbExposure,
          NirissExternalCalExposureSpecification lRow) {

    // Mirror of the exposure writer; absent elements reach the setters as null.
    lRow.setSubarrayFromString(lJaxbExposure.getSubarray());

    lRow.setApertureOverride(lJaxbExposure.getApertureOverride());

    lRow.setPupilWheelElementFromString(lJaxbExposure.getPupilWheel());
    lRow.setFilterWheelElementFromString(lJaxbExposure.getFilterWheel());

    lRow.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());

    lRow.setEtcId(lJaxbExposure.getEtcId());
  }

  // To AptModelBase

  public static void convertToDm(JaxbNirissExternalCalibration iJaxbTemplate, NirissExternalCalibrationTemplate oTemplate) {

    // The pointing type is passed through even when absent, unlike the writer, which omits it when
    // empty.
    oTemplate.setPointingTypeFromString(iJaxbTemplate.getPointingType());

    if (iJaxbTemplate.getAcqTarget() != null) {
      oTemplate.setAcqTargetFromString(iJaxbTemplate.getAcqTarget());
    }
    if (iJaxbTemplate.getAcqMode() != null) {
      oTemplate.setAcqModeFromString(iJaxbTemplate.getAcqMode());
    }
    if (iJaxbTemplate.getAcqReadoutPattern() != null) {
      oTemplate.setAcqReadoutPatternFromString(iJaxbTemplate.getAcqReadoutPattern());
    }
    if (iJaxbTemplate.getAcqGroups() != null) {
      oTemplate.setAcqGroupsFromString(iJaxbTemplate.getAcqGroups());
    }
    if (iJaxbTemplate.getAcqEtcId() != null) {
      oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
    }

    // Each dither element is applied only when present.
    if (iJaxbTemplate.getDitherPatternType() != null) {
      oTemplate.getDither().setPatternTypeFromString(iJaxbTemplate.getDitherPatternType());
    }

    // Primary dithers and image dithers both set the same model field; the writer emits only one
    // of them, and if a file has both, the image dithers applied next win.
    if (iJaxbTemplate.getPrimaryDithers() != null) {
      oTemplate.getDither().setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
    }

    if (iJaxbTemplate.getImageDithers() != null) {
      oTemplate.getDither().setPrimaryDithersFromString(iJaxbTemplate.getImageDithers());
    }

    if (iJaxbTemplate.getSubpixelPositions() != null) {
      oTemplate.getDither().setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
    }

    // The dither size is present only for the WFSS pattern in files this class writes.
    if (iJaxbTemplate.getDitherSize() != null) {
      oTemplate.getDither().setPatternSizeFromString(iJaxbTemplate.getDitherSize());
    }

    // One row per XML exposure, appended in document order before it is filled.
    if (iJaxbTemplate.getExposureList() != null) {
      for (edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {

        NirissExternalCalExposureSpecification lRow = new NirissExternalCalExposureSpecification(oTemplate);
        oTemplate.addExposure(lRow);
        convertToDm(lJaxbExposure, lRow);
      }
    }

  }
}
