/*
 * Converts NIRCam observation templates between the application's data model and JAXB-bound XML
 * objects, in both directions. Each template type and each exposure row type has a pair of
 * overloads: convertToJaxb builds a new JAXB object, and convertToDm fills a model object the
 * caller supplies. Enumerated values such as module, filter, pupil, readout pattern, mechanism and
 * wheel go through static two-way tables that are filled once in static initialisers. Writers look
 * up in the forward direction and readers in the reverse direction, so a single list of pairs
 * serves both. Template converters hand each exposure row, sequence or actuator position to the
 * matching overload, so list order carries over unchanged both ways, and no state is kept beyond
 * the tables.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.base.Strings;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbLedLampType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbMechanismType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbPupilType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbWheelType;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamEngineeringDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.dithers.NircamCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.SubpixelOffsets;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamWheel;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate.NirCamWfssExposureSequence;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelElement;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.template.nircamcoron.JaxbNircamCoron;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbExposureConfigType;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbNircamDark;
import edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbNircamEngineeringImaging;
import edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbNircamExternalFlat;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbLinearActuatorType;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbNircamFocus;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbPositionsType;
import edu.belsavel.jwst.apt.template.nircamgrismtimeseries.JaxbNircamGrismTimeSeries;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbNircamImaging;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbPrimaryDitherTypeType;
import edu.belsavel.jwst.apt.template.nircamiprimaging.JaxbNircamIprImaging;
import edu.belsavel.jwst.apt.template.nircampilimaging.JaxbNircamPilImaging;
import edu.belsavel.jwst.apt.template.nircamtimeseries.JaxbNircamTimeSeries;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureSequenceType;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbNircamWfss;
import edu.belsavel.jwst.apt.template.nircamwheelexercise.JaxbNircamWheelExercise;

import java.util.List;
import java.util.Optional;
import java.util.Vector;

public class NirCamFileConverter {

  /**
   * Pairs the model module enum with the schema module enum. The imaging, dark, focus, IPR and PIL
   * converters use this table. The WFSS, time series, grism time series, external flat and
   * engineering converters write the module as a plain string instead, so an edit here has no
   * effect on them.
   */
  private static final TwoWayHashMap<NirCamInstrument.NirCamModule, JaxbModuleType> NirCamModule_JaxbModuleType = new TwoWayHashMap<>();
  static {
    // The two sides spell some detector names differently: model A1 pairs with schema A_1. Writers
    // therefore parse the model string with NirCamModule.valueOf and look the result up here
    // rather than copying the string across.
    NirCamModule_JaxbModuleType.put(NirCamModule.A, JaxbModuleType.A);
    NirCamModule_JaxbModuleType.put(NirCamModule.B, JaxbModuleType.B);
    NirCamModule_JaxbModuleType.put(NirCamModule.ALL, JaxbModuleType.ALL);
    NirCamModule_JaxbModuleType.put(NirCamModule.BOTH, JaxbModuleType.BOTH);
    NirCamModule_JaxbModuleType.put(NirCamModule.A1, JaxbModuleType.A_1);
    NirCamModule_JaxbModuleType.put(NirCamModule.A2, JaxbModuleType.A_2);
    NirCamModule_JaxbModuleType.put(NirCamModule.A3, JaxbModuleType.A_3);
    NirCamModule_JaxbModuleType.put(NirCamModule.A4, JaxbModuleType.A_4);
    NirCamModule_JaxbModuleType.put(NirCamModule.ASHORT, JaxbModuleType.ASHORT);
    NirCamModule_JaxbModuleType.put(NirCamModule.ALONG, JaxbModuleType.ALONG);
    NirCamModule_JaxbModuleType.put(NirCamModule.B1, JaxbModuleType.B_1);
    NirCamModule_JaxbModuleType.put(NirCamModule.B2, JaxbModuleType.B_2);
    NirCamModule_JaxbModuleType.put(NirCamModule.B3, JaxbModuleType.B_3);
    NirCamModule_JaxbModuleType.put(NirCamModule.B4, JaxbModuleType.B_4);
    NirCamModule_JaxbModuleType.put(NirCamModule.BSHORT, JaxbModuleType.BSHORT);
    NirCamModule_JaxbModuleType.put(NirCamModule.BLONG, JaxbModuleType.BLONG);
  }

  /**
   * Keys are NirCamFilter constants, and combined elements in their names are joined by an
   * underscore, e.g. F405N_F444W. Writers build the key from the model's filter string by
   * replacing '+' with '_' and then calling valueOf. A new combined filter therefore needs a
   * constant whose name equals that rewritten string, or the writer throws
   * IllegalArgumentException.
   */
  private static final TwoWayHashMap<NirCamInstrument.NirCamFilter, JaxbFilterType> NirCamFilter_JaxbFilterType = new TwoWayHashMap<>();
  static {
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F070W, JaxbFilterType.F_070_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F090W, JaxbFilterType.F_090_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F115W, JaxbFilterType.F_115_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F150W, JaxbFilterType.F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F150W2, JaxbFilterType.F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP4, JaxbFilterType.WLP_4);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP8_F150W, JaxbFilterType.WLP_8_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP8_F150W2, JaxbFilterType.WLP_8_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP8_F200W, JaxbFilterType.WLP_8_F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLM8_F150W, JaxbFilterType.WLM_8_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLM8_F150W2, JaxbFilterType.WLM_8_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLM8_F200W, JaxbFilterType.WLM_8_F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F200W, JaxbFilterType.F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F140M, JaxbFilterType.F_140_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F182M, JaxbFilterType.F_182_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F210M, JaxbFilterType.F_210_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F187N, JaxbFilterType.F_187_N);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F212N, JaxbFilterType.F_212_N);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F162M_F150W2, JaxbFilterType.F_162_M_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F164N_F150W, JaxbFilterType.F_164_N_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F164N_F150W2, JaxbFilterType.F_164_N_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F150W, JaxbFilterType.PINHOLES_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F200W, JaxbFilterType.PINHOLES_F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F212N, JaxbFilterType.PINHOLES_F_212_N);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F187N, JaxbFilterType.PINHOLES_F_187_N);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS0_F140M, JaxbFilterType.GDHS_0_F_140_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS0_F150W2, JaxbFilterType.GDHS_0_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS0_F140W, JaxbFilterType.GDHS_0_F_140_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS60_F140M, JaxbFilterType.GDHS_60_F_140_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS60_F150W2, JaxbFilterType.GDHS_60_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W, JaxbFilterType.MASKRND_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F200W, JaxbFilterType.MASKRND_F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W2, JaxbFilterType.MASKRND_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W, JaxbFilterType.MASKRND_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F200W, JaxbFilterType.MASKRND_F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W2, JaxbFilterType.MASKRND_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKBAR_F150W, JaxbFilterType.MASKBAR_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKBAR_F200W, JaxbFilterType.MASKBAR_F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKBAR_F150W2, JaxbFilterType.MASKBAR_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKIPR_F150W, JaxbFilterType.MASKIPR_F_150_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKIPR_F200W, JaxbFilterType.MASKIPR_F_200_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKIPR_F150W2, JaxbFilterType.MASKIPR_F_150_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F277W, JaxbFilterType.F_277_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F322W2, JaxbFilterType.F_322_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F356W, JaxbFilterType.F_356_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F444W, JaxbFilterType.F_444_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F250M, JaxbFilterType.F_250_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F300M, JaxbFilterType.F_300_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F335M, JaxbFilterType.F_335_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F360M, JaxbFilterType.F_360_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F410M, JaxbFilterType.F_410_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F430M, JaxbFilterType.F_430_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F460M, JaxbFilterType.F_460_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F480M, JaxbFilterType.F_480_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F323N_F356W, JaxbFilterType.F_323_N_F_356_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F323N_F322W2, JaxbFilterType.F_323_N_F_322_W_2);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F405N_F444W, JaxbFilterType.F_405_N_F_444_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F405N_F410M, JaxbFilterType.F_405_N_F_410_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F466N_F444W, JaxbFilterType.F_466_N_F_444_W);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F466N_F460M, JaxbFilterType.F_466_N_F_460_M);
    NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F470N_F444W, JaxbFilterType.F_470_N_F_444_W);
  }

  /**
   * Pairs model pupils with schema pupils. Only the focus writer looks pupils up here. The focus
   * reader does not use the reverse direction: it passes the JAXB enum's value() string to the
   * model's string setter instead.
   */
  private static final TwoWayHashMap<NirCamInstrument.NirCamPupil, JaxbPupilType> NirCamPupil_JaxbPupilType = new TwoWayHashMap<>();
  static {
    NirCamPupil_JaxbPupilType.put(NirCamPupil.CLEAR, JaxbPupilType.CLEAR);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.MASKRND, JaxbPupilType.MASKRND);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.MASKBAR, JaxbPupilType.MASKBAR);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.PINHOLES, JaxbPupilType.PINHOLES);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.F164N, JaxbPupilType.F_164_N);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.F162M, JaxbPupilType.F_162_M);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.GDHS0, JaxbPupilType.GDHS_0);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.GDHS60, JaxbPupilType.GDHS_60);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.WLP8, JaxbPupilType.WLP_8);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.WLM8, JaxbPupilType.WLM_8);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.F323N, JaxbPupilType.F_323_N);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.F470N, JaxbPupilType.F_470_N);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.F405N, JaxbPupilType.F_405_N);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.F466N, JaxbPupilType.F_466_N);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.GRISMR, JaxbPupilType.GRISMR);
    NirCamPupil_JaxbPupilType.put(NirCamPupil.GRISMC, JaxbPupilType.GRISMC);
  }

  /**
   * Keyed by String rather than by enum, so a single table can hold constants of two different
   * enum types, Full4 and SubFull1. A writer's key is getReadoutPatternAsString(), which must
   * equal one of the toString() values stored here. A reader gets that string back and passes it
   * to setReadoutPatternFromString. Nearly every template and row converter below goes through
   * this table.
   */
  private static final TwoWayHashMap<String, JaxbReadoutPatternType> NirCamReadPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
  static {
    // Patterns from the Full4 group; their toString() values become the keys.
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.DEEP8.toString(),        JaxbReadoutPatternType.DEEP_8);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.DEEP2.toString(),        JaxbReadoutPatternType.DEEP_2);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUMDEEP8.toString(),  JaxbReadoutPatternType.MEDIUMDEEP_8);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUMDEEP2.toString(),  JaxbReadoutPatternType.MEDIUMDEEP_2);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUM8.toString(),      JaxbReadoutPatternType.MEDIUM_8);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUM2.toString(),      JaxbReadoutPatternType.MEDIUM_2);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.SHALLOW4.toString(),     JaxbReadoutPatternType.SHALLOW_4);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.SHALLOW2.toString(),     JaxbReadoutPatternType.SHALLOW_2);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT2.toString(),      JaxbReadoutPatternType.BRIGHT_2);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1.toString(),      JaxbReadoutPatternType.BRIGHT_1);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.RAPID.toString(),        JaxbReadoutPatternType.RAPID);

    // Patterns from the SubFull1 group share the same table, so their toString() values must not
    // collide with any Full4 key, or a later put would replace an earlier pair.
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS3.toString(),    JaxbReadoutPatternType.DHS_3);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS4.toString(),    JaxbReadoutPatternType.DHS_4);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS5.toString(),    JaxbReadoutPatternType.DHS_5);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS6.toString(),    JaxbReadoutPatternType.DHS_6);
    NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS7.toString(),    JaxbReadoutPatternType.DHS_7);
  }

  /**
   * Used only by the wheel exercise converters; two mechanism pairs.
   */
  private static final TwoWayHashMap<NirCamInstrument.NirCamMechanism, JaxbMechanismType> NirCamMechanism_JaxbMechanismType = new TwoWayHashMap<>();
  static {
    NirCamMechanism_JaxbMechanismType.put(NirCamInstrument.NirCamMechanism.FILTER,  JaxbMechanismType.FILTER);
    NirCamMechanism_JaxbMechanismType.put(NirCamInstrument.NirCamMechanism.PUPIL,   JaxbMechanismType.PUPIL);
  }

  /**
   * Used only by the wheel exercise converters. Writers look up each wheel element's enum
   * directly, with no string parsing.
   */
  private static final TwoWayHashMap<NirCamInstrument.NirCamWheel, JaxbWheelType> NirCamWheel_JaxbWheelType = new TwoWayHashMap<>();
  static {
    NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.ALL,   JaxbWheelType.ALL);
    NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.LONGA, JaxbWheelType.LONGA);
    NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.LONGB, JaxbWheelType.LONGB);
    NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.SHORTA,JaxbWheelType.SHORTA);
    NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.SHORTB,JaxbWheelType.SHORTB);
  }


  /**
   * Builds a new imaging template element. Module and subarray are set only when their strings are
   * non-empty, so an empty model value leaves the JAXB field unset rather than empty. Target
   * placement, the dither block and the filter list follow in that order.
   */
  public static JaxbNircamImaging convertToJaxb(NirCamImagingTemplate iTemplate) {
    JaxbNircamImaging lJaxbTemplate = new JaxbNircamImaging();
    // The module string must be the exact name of a NirCamModule constant, otherwise valueOf
    // throws IllegalArgumentException. Example: "A1" gives NirCamModule.A1, which the table maps
    // to JaxbModuleType.A_1.
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(iTemplate.getModuleAsString())));
    if (iTemplate.getSubarrayAsString().length() > 0) lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());

    // Written unconditionally, even when empty; the reader restores it only when the element is
    // present.
    lJaxbTemplate.setTargetPlacement(iTemplate.getTargetPlacementAsString());

    final NirCamImagingDither lImagingDither = iTemplate.getDither();

    // Dither elements are written only when the template has a dither object and a primary dither
    // type has been chosen. Otherwise none are written, the primary dither type stays unset in the
    // XML, and convertToDm skips its whole dither block.
    if (lImagingDither != null && !iTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
      // The model's string must match a JaxbPrimaryDitherTypeType constant name exactly, or
      // valueOf throws.
      lJaxbTemplate.setPrimaryDitherType(JaxbPrimaryDitherTypeType.valueOf(iTemplate.getPrimaryDitherTypeAsString()));

      // A switch on a null enum throws NullPointerException, hence this guard. INTRASCA is the
      // only type that also carries a dither size, and only when that string is non-empty. The six
      // full, intramodule and subarray types carry the number of dithers only. Any other type
      // writes neither.
      if (iTemplate.getPrimaryDitherType() != null) {
        switch (iTemplate.getPrimaryDitherType()) {
          case INTRASCA:
            lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());
            if (!iTemplate.getDitherSizeAsString().isEmpty()) {
              lJaxbTemplate.setDitherSize(iTemplate.getDitherSizeAsString());
            }
            break;
          case FULL:
          case FULLBOX:
          case INTRAMODULE:
          case INTRAMODULEBOX:
          case INTRAMODULEX:
          case SUBARRAY_DITHER:
            lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());
            break;
          default:
            break;
        }
      }

      // This test checks only for null, so an empty subpixel dither type string is still written.
      if (lImagingDither.getSubpixelDitherTypeAsString() != null) {
        lJaxbTemplate.setSubpixelDitherType(lImagingDither.getSubpixelDitherTypeAsString());
      }

      // When the template reports coordinated parallel and prime, its dither must be a
      // NirCamImagingCoordinatedParallelSubpixelPositions; any other dither class makes the cast
      // throw ClassCastException.
      if (iTemplate.isCoordinatedParallelAndPrime()) {
        final NirCamImagingCoordinatedParallelSubpixelPositions lParallelDither = (NirCamImagingCoordinatedParallelSubpixelPositions)lImagingDither;

        // The selection string is always written in the coordinated case. Subpixel positions
        // follow only for one selection.
        lJaxbTemplate.setCoordinatedParallelSubpixelPositions(lParallelDither.getCoordinatedParallelSubpixelSelectionAsString());
        SubpixelOffsets lCoordParallelPositions = lParallelDither.getCoordinatedParallelSubpixelSelection();
        // Enum constants are singletons, so == compares identity here. Subpixel positions are
        // written only for the NIRCAM_ONLY selection; every other selection leaves them out of the
        // XML.
        if (NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY == lCoordParallelPositions) {
          lJaxbTemplate.setSubpixelPositions(iTemplate.getSubpixelPositionsAsString());
        }

        // The direct-image dither string is written only when the coordinated dither reports it
        // active, so inactive settings leave no element behind.
        if (lParallelDither.isDitherDirectImageActive()) {
          lJaxbTemplate.setDitherNirissWfssDirectImages(lParallelDither.getDitherDirectImageAsString());
        }
      } else {
        // When the template is not coordinated parallel, subpixel positions are always written,
        // even as an empty string.
        lJaxbTemplate.setSubpixelPositions(iTemplate.getSubpixelPositionsAsString());
      }
    }

    // Each model row must be a NirCamImagingExposureSpecification for the cast to succeed. Rows
    // are appended in model order, so the XML filter list mirrors the template's exposure list.
    JaxbFiltersType lJaxbFilters = new JaxbFiltersType();
    for (NirCamExposureSpecification lRow : iTemplate.getExposures()) {
      lJaxbFilters.getFilterConfig().add(convertToJaxb((NirCamImagingExposureSpecification)lRow));
    }
    lJaxbTemplate.setFilters(lJaxbFilters);

    return lJaxbTemplate;
  }

  /**
   * Fills an existing imaging template from its JAXB form. Nothing here removes exposures already
   * on oTemplate; each filter config adds a new row. The dither block runs only when the XML
   * carries a primary dither type, mirroring the writer's conditions.
   */
  public static void convertToDm(JaxbNircamImaging iJaxbTemplate, NirCamImagingTemplate oTemplate) {
    // Reverse lookup: the JAXB module enum goes straight to the model enum, with no string
    // parsing.
    oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());

    // Target placement is applied only when the element is present; otherwise the template keeps
    // its current value.
    Optional.ofNullable(iJaxbTemplate.getTargetPlacement()).ifPresent(oTemplate::setTargetPlacementFromString);

    if (iJaxbTemplate.getPrimaryDitherType() != null) {
      // Uses the JAXB enum's toString(), which setPrimaryDitherTypeFromString must be able to
      // parse. The switch below uses the same grouping as the writer: INTRASCA restores dithers
      // and size, the six others restore dithers only.
      oTemplate.setPrimaryDitherTypeFromString(iJaxbTemplate.getPrimaryDitherType().toString());
      switch (iJaxbTemplate.getPrimaryDitherType()) {
        case INTRASCA:
          oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
          if (iJaxbTemplate.getDitherSize() != null) {
            // getDitherSize() is converted with toString() before being passed to the string
            // setter.
            oTemplate.setDitherSizeFromString(iJaxbTemplate.getDitherSize().toString());
          }
          break;
        case FULL:
        case FULLBOX:
        case INTRAMODULE:
        case INTRAMODULEBOX:
        case INTRAMODULEX:
        case SUBARRAY_DITHER:
          oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
          break;
        default:
          break;
      }

      // Applied only when the template has a dither object to receive it. This runs after the
      // primary dither type has been set, so it acts on whatever dither the template holds at that
      // point.
      if (iJaxbTemplate.getSubpixelDitherType() != null && oTemplate.getDither() != null) {
        oTemplate.getDither().setSubpixelDitherTypeFromString(iJaxbTemplate.getSubpixelDitherType());
      }

      // The writer decides with isCoordinatedParallelAndPrime(); the reader instead tests the
      // runtime class of the template's dither object.
      if (oTemplate.getDither() instanceof NirCamImagingCoordinatedParallelSubpixelPositions) {
        NirCamImagingCoordinatedParallelSubpixelPositions lCoordinatedDither = (NirCamImagingCoordinatedParallelSubpixelPositions)oTemplate.getDither();

        String lCoordSubpixel = iJaxbTemplate.getCoordinatedParallelSubpixelPositions();
        // Both the selection and the positions are skipped when the selection string is null or
        // empty.
        if (lCoordSubpixel != null && !lCoordSubpixel.isEmpty()) {
          lCoordinatedDither.setCoordinatedParallelSubpixelPositionsFromString(lCoordSubpixel);

          // Positions are restored only when the stored string equals NIRCAM_ONLY.toString(),
          // which matches the writer's rule of emitting positions only for that selection.
          if (lCoordSubpixel.equals(NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY.toString())) {
            lCoordinatedDither.setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
          }
        }

        String lDirectImageDither = iJaxbTemplate.getDitherNirissWfssDirectImages();
        // The direct-image dither is restored only when a non-empty string is present, matching
        // the writer, which omits it when inactive.
        if (lDirectImageDither != null && !lDirectImageDither.isEmpty()) {
          lCoordinatedDither.setDitherDirectImageFromString(lDirectImageDither);
        }
      } else {
        // A non-coordinated dither receives the subpixel positions directly, as the writer always
        // emits them in this case.
        oTemplate.getDither().setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
      }
    }

    // The document must carry a filters element, because the loop dereferences it without a check.
    // Each row is created with the template as its owner and registered with addExposure before
    // its fields are filled from the XML, so the template already holds the row while its setters
    // run.
    for (JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
      NirCamImagingExposureSpecification lRow = new NirCamImagingExposureSpecification(oTemplate);
      oTemplate.addExposure(lRow);
      convertToDm(lJaxbFilter, lRow);
    }
  }

  /**
   * Converts one imaging row. Groups, integrations and ETC id are always copied. Long and short
   * filters go through the filter table after '+' is replaced by '_'. For example, "F405N+F444W"
   * becomes F405N_F444W, which maps to JaxbFilterType.F_405_N_F_444_W. Readout pattern and filters
   * are omitted when their strings are empty.
   */
  public static JaxbFilterConfigType convertToJaxb(NirCamImagingExposureSpecification lRow) {
    JaxbFilterConfigType lJaxbFilter = new JaxbFilterConfigType();
    lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
    lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
    lJaxbFilter.setEtcId(lRow.getEtcId());
    if (lRow.getLongFilterAsString().length() > 0) lJaxbFilter.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(lRow.getLongFilterAsString().replace('+', '_'))));
    // The readout string itself is the table key; it must equal a stored Full4 or SubFull1
    // toString() value.
    if (!lRow.getReadoutPatternAsString().isEmpty()) lJaxbFilter.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
    if (lRow.getShortFilterAsString().length() > 0) lJaxbFilter.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(lRow.getShortFilterAsString().replace('+', '_'))));
    return lJaxbFilter;
  }

  /**
   * Reverse of the row writer. Filters come back as model enums and are set directly. The readout
   * pattern comes back as the key string and goes through the string setter.
   */
  public static void convertToDm(JaxbFilterConfigType lJaxbFilter, NirCamImagingExposureSpecification lRow) {
    lRow.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
    lRow.setEtcId(lJaxbFilter.getEtcId());
    lRow.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lJaxbFilter.getLongFilter()));
    lRow.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lJaxbFilter.getShortFilter()));
    lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbFilter.getReadoutPattern()));
  }

  /**
   * Builds a WFSS template element. Module, subarray and grism are copied as raw strings, without
   * any enum table, and only when non-empty. Dither elements need both a dither object and a
   * primary dither type. Within that block, subpixel positions and number of dithers are each
   * omitted when empty.
   */
  public static JaxbNircamWfss convertToJaxb(NirCamWfssTemplate iTemplate) {
    JaxbNircamWfss lJaxbTemplate = new JaxbNircamWfss();
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(iTemplate.getModuleAsString());
    if (iTemplate.getSubarrayAsString().length() > 0) lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
    if (iTemplate.getGrismAsString().length() > 0) lJaxbTemplate.setGrism(iTemplate.getGrismAsString());

    if (iTemplate.getDither() != null && !iTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
      lJaxbTemplate.setPrimaryDitherType(iTemplate.getPrimaryDitherTypeAsString());

      if (!iTemplate.getSubpixelPositionsAsString().isEmpty()) {
        lJaxbTemplate.setSubpixelPositions(iTemplate.getSubpixelPositionsAsString());
      }

      if (!iTemplate.getPrimaryDithersAsString().isEmpty()) {
        lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());
      }
    }

    // Written unconditionally, even when empty.
    lJaxbTemplate.setTargetPlacement(iTemplate.getTargetPlacementAsString());

    // Convert the exposure specifications into Jaxb objects and put them in the Jaxb Template we are building.
    JaxbExposureListType lJaxbExposures = new JaxbExposureListType();
    // Sequences are collected in the list of a second JaxbExposureListType instance and then
    // copied with addAll into the list that is attached to the template, so the template's
    // sequence order is kept.
    List<JaxbExposureSequenceType> lJaxbExposureSequences = new JaxbExposureListType().getExposureSequences();
    for (NirCamWfssExposureSequence lExp : iTemplate.getExposureSequences()) {
      lJaxbExposureSequences.add(convertToJaxb(lExp));
    }
    lJaxbExposures.getExposureSequences().addAll(lJaxbExposureSequences);
    lJaxbTemplate.setExposureList(lJaxbExposures);

    // Save the associations if the template requires association.
    if (iTemplate.requiresAssociations()) {
      lJaxbTemplate.setAssociations(iTemplate.getAssociationsAsSerializationString());
    }

    return lJaxbTemplate;
  }

  /**
   * Converts one WFSS exposure sequence. Its primary direct image and grism exposures both go
   * through the WFSS row writer, so both are NirCamWfssExposureSpecification values. The
   * direct-image flag is always written.
   */
  public static JaxbExposureSequenceType convertToJaxb(NirCamWfssExposureSequence iExpSelector) {
    JaxbExposureSequenceType lJaxbExpSeq = new JaxbExposureSequenceType();

    // Convert the direct image and grism exposure specifications
    lJaxbExpSeq.setDiExposure(convertToJaxb(iExpSelector.getPrimaryDirectImageExposure()));
    lJaxbExpSeq.setGrismExposure(convertToJaxb(iExpSelector.getPrimaryGrismExposure()));

    lJaxbExpSeq.setDirectImage(iExpSelector.getDirectImage());
    // The pure-mode accessor returns an Optional. The filter drops a null or empty string via
    // Strings.isNullOrEmpty, so the element is written only when it holds text.
    iExpSelector.getPureModeAsSerializationString()
            .filter(s -> !Strings.isNullOrEmpty(s))
            .ifPresent(lJaxbExpSeq::setPureMode);

    return lJaxbExpSeq;
  }

  /**
   * Fills a WFSS template. Module, subarray and grism are passed through as strings, even when
   * null. When a primary dither type is present, number of dithers and subpixel positions are set
   * as found, even if absent, although the writer omits empty ones.
   */
  public static void convertToDm(JaxbNircamWfss iJaxbTemplate, NirCamWfssTemplate oTemplate) {
    oTemplate.setModuleFromString(iJaxbTemplate.getModule());
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
    oTemplate.setGrismFromString(iJaxbTemplate.getGrism());
    if (iJaxbTemplate.getPrimaryDitherType() != null) {
      oTemplate.setPrimaryDitherTypeFromString(iJaxbTemplate.getPrimaryDitherType());
      oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
      oTemplate.setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
    }

    // A missing exposure list leaves the template with no sequences added.
    if (iJaxbTemplate.getExposureList() != null) {
      for (JaxbExposureSequenceType lJaxbExposureSequence : iJaxbTemplate.getExposureList().getExposureSequences()) {
        // The sequence is an inner-class instance bound to oTemplate. It is filled before
        // addExposureSequence, so the template receives a complete sequence.
        NirCamWfssExposureSequence lExposureSelection = oTemplate.new NirCamWfssExposureSequence();
        convertToDm(lJaxbExposureSequence, lExposureSelection);
        // Set whether the sequence includes a direct image.
        lExposureSelection.setDirectImage(lJaxbExposureSequence.isDirectImage());
        oTemplate.addExposureSequence(lExposureSelection);
      }
    }

    // Associations and target placement are applied only when present, and only after all
    // sequences have been added to the template.
    Optional.ofNullable(iJaxbTemplate.getAssociations()).ifPresent(oTemplate::setAssociationsFromSerializationString);
    Optional.ofNullable(iJaxbTemplate.getTargetPlacement()).ifPresent(oTemplate::setTargetPlacementFromString);
  }

  /**
   * Restores both halves of one WFSS sequence. Both the grism and the direct-image elements must
   * be present, because their getters are dereferenced without a check. Filters are set from raw
   * strings and readout patterns come back through the readout table.
   */
  public static void convertToDm(JaxbExposureSequenceType iJaxbExpSeq, NirCamWfssExposureSequence iExpSeq) {
    // Restore the Grism exposure
    edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType lGrismExposure = iJaxbExpSeq.getGrismExposure();
    iExpSeq.setGrismLongFilterFromString(lGrismExposure.getLongFilter());
    iExpSeq.setGrismShortFilterFromString(lGrismExposure.getShortFilter());
    iExpSeq.setGrismReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lGrismExposure.getReadoutPattern()));
    iExpSeq.setGrismNumberOfGroupsFromString(lGrismExposure.getGroups());
    iExpSeq.setGrismNumberOfIntegrationsFromString(lGrismExposure.getIntegrations());
    iExpSeq.setGrismEtcIdFromString(lGrismExposure.getEtcId());

    // Restore the Direct Image exposure
    edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType lDiExposure = iJaxbExpSeq.getDiExposure();
    // Pure mode is restored only when the element is present. It is restored between the grism
    // half and the direct-image half.
    Optional.ofNullable(iJaxbExpSeq.getPureMode()).ifPresent(iExpSeq::setPureModeFromString);

    iExpSeq.setDiLongFilterFromString(lDiExposure.getLongFilter());
    iExpSeq.setDiShortFilterFromString(lDiExposure.getShortFilter());
    iExpSeq.setDiReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lDiExposure.getReadoutPattern()));
    iExpSeq.setDiNumberOfGroupsFromString(lDiExposure.getGroups());
    iExpSeq.setDiNumberOfIntegrationsFromString(lDiExposure.getIntegrations());
    iExpSeq.setDiEtcIdFromString(lDiExposure.getEtcId());
  }

  /**
   * Unlike the imaging row writer, the WFSS row writer copies filters as raw strings, with no '+'
   * rewrite and no enum table; only the readout pattern is mapped. Empty filter and readout
   * strings are omitted.
   */
  public static edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType convertToJaxb(NirCamWfssExposureSpecification lRow) {
    edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType();
    lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
    lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
    lJaxbFilter.setEtcId(lRow.getEtcId());
    if (lRow.getLongFilterAsString().length() > 0) lJaxbFilter.setLongFilter(lRow.getLongFilterAsString());
    if (!lRow.getReadoutPatternAsString().isEmpty()) lJaxbFilter.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
    if (lRow.getShortFilterAsString().length() > 0) lJaxbFilter.setShortFilter(lRow.getShortFilterAsString());
    return lJaxbFilter;
  }

  /**
   * Reverse of the WFSS row writer. Filters are set from the raw strings, and the readout key
   * string is recovered from the JAXB enum.
   */
  public static void convertToDm(edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType lJaxbFilter, NirCamWfssExposureSpecification lRow) {
    lRow.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
    lRow.setEtcId(lJaxbFilter.getEtcId());
    lRow.setLongFilterFromString(lJaxbFilter.getLongFilter());
    lRow.setShortFilterFromString(lJaxbFilter.getShortFilter());
    lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbFilter.getReadoutPattern()));
  }

  /**
   * Builds a grism time series element from the template and its single exposure specification,
   * not from a row list. Most fields are written unconditionally. The acquisition readout pattern
   * and filter are the exceptions: each is omitted when empty, and the filter goes through the '+'
   * to '_' rewrite and the filter table.
   */
  public static JaxbNircamGrismTimeSeries convertToJaxb(NirCamGrismTimeSeriesTemplate iTemplate) {
    JaxbNircamGrismTimeSeries lJaxbTemplate = new JaxbNircamGrismTimeSeries();
    lJaxbTemplate.setShortWaveMode(iTemplate.getShortWaveChannelModeAsString());
    lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
    if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) lJaxbTemplate.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(iTemplate.getAcqReadoutPatternAsString()));
    if (iTemplate.getAcqFilterAsString().length() > 0) lJaxbTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(iTemplate.getAcqFilterAsString().replace('+', '_'))));
    lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsString());
    lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
    lJaxbTemplate.setModule(iTemplate.getModuleAsString());
    lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
    lJaxbTemplate.setNumOutputs(iTemplate.getNoutputsAsString());

    NirCamGrismTimeSeriesExposureSpecification lExp = iTemplate.getExposureSpecification();
    // Pupil-and-filter combinations are written as raw strings, with no table lookup.
    lJaxbTemplate.setShortPupilFilter(lExp.getShortPupilFilterAsString());
    lJaxbTemplate.setLongPupilFilter(lExp.getLongPupilFilterAsString());
    if (!lExp.getReadoutPatternAsString().isEmpty()) lJaxbTemplate.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lExp.getReadoutPatternAsString()));
    lJaxbTemplate.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbTemplate.setIntegrations(lExp.getNumberOfIntegrationsAsString());
    lJaxbTemplate.setEtcId(lExp.getEtcId());
    lJaxbTemplate.setNumExps(lExp.getNumberOfExposuresAsString());
    return lJaxbTemplate;
  }

  /**
   * Reverse of the grism time series writer. The acquisition readout pattern is looked up even
   * when absent, while the acquisition filter is set only when non-null. Exposure fields are
   * applied to the object returned by getExposureSpecification().
   */
  public static void convertToDm(JaxbNircamGrismTimeSeries iJaxbTemplate, NirCamGrismTimeSeriesTemplate oTemplate) {
    oTemplate.setShortWaveChannelModeFromString(iJaxbTemplate.getShortWaveMode());
    oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
    oTemplate.setAcqReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue((iJaxbTemplate.getAcqReadoutPattern())));
    JaxbFilterType lAcqFilter = iJaxbTemplate.getAcqFilter();
    if (lAcqFilter != null) oTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lAcqFilter));
    oTemplate.setAcqGroupsFromString(iJaxbTemplate.getAcqGroups());
    oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
    oTemplate.setModuleFromString(iJaxbTemplate.getModule());
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
    oTemplate.setNoutputsFromString(iJaxbTemplate.getNumOutputs());

    NirCamGrismTimeSeriesExposureSpecification lExp = oTemplate.getExposureSpecification();
    lExp.setShortPupilFilterFromString(iJaxbTemplate.getShortPupilFilter());
    lExp.setLongPupilFilterFromString(iJaxbTemplate.getLongPupilFilter());
    lExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbTemplate.getReadoutPattern()));
    lExp.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());
    lExp.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());
    lExp.setEtcId(iJaxbTemplate.getEtcId());
    lExp.setNumberOfExposuresFromString(iJaxbTemplate.getNumExps());
  }

  /**
   * Builds a time series element. Unlike the grism variant, module, subarray, both pupils and both
   * filters are each omitted when empty, and pupils and filters travel as raw strings. The
   * acquisition filter still uses the '+' rewrite and the filter table.
   */
  public static JaxbNircamTimeSeries convertToJaxb(NirCamTimeSeriesTemplate iTemplate) {
    JaxbNircamTimeSeries lJaxbTemplate = new JaxbNircamTimeSeries();
    lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
    if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) lJaxbTemplate.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(iTemplate.getAcqReadoutPatternAsString()));
    if (iTemplate.getAcqFilterAsString().length() > 0) lJaxbTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(iTemplate.getAcqFilterAsString().replace('+', '_'))));
    lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsString());
    lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(iTemplate.getModuleAsString());
    if (iTemplate.getSubarrayAsString().length() > 0) lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());

    NirCamTimeSeriesExposureSpecification lExp = iTemplate.getExposureSpecification();
    if (lExp.getShortPupilAsString().length() > 0) lJaxbTemplate.setShortPupil(lExp.getShortPupilAsString());
    if (lExp.getShortFilterAsString().length() > 0) lJaxbTemplate.setShortFilter(lExp.getShortFilterAsString());
    if (lExp.getLongPupilAsString().length() > 0) lJaxbTemplate.setLongPupil(lExp.getLongPupilAsString());
    if (lExp.getLongFilterAsString().length() > 0) lJaxbTemplate.setLongFilter(lExp.getLongFilterAsString());
    if (!lExp.getReadoutPatternAsString().isEmpty()) lJaxbTemplate.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lExp.getReadoutPatternAsString()));
    lJaxbTemplate.setGroups(lExp.getNumberOfGroupsAsString());
    lJaxbTemplate.setIntegrations(lExp.getNumberOfIntegrationsAsString());
    lJaxbTemplate.setEtcId(lExp.getEtcId());
    lJaxbTemplate.setNumExps(lExp.getNumberOfExposuresAsString());
    return lJaxbTemplate;
  }

  /**
   * Reverse of the time series writer. The acquisition filter is set only when non-null, while
   * pupils, filters and the readout pattern are passed to their setters even when absent.
   */
  public static void convertToDm(JaxbNircamTimeSeries iJaxbTemplate, NirCamTimeSeriesTemplate oTemplate) {
    oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
    oTemplate.setAcqReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue((iJaxbTemplate.getAcqReadoutPattern())));
    JaxbFilterType lAcqFilter = iJaxbTemplate.getAcqFilter();
    if (lAcqFilter != null) oTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lAcqFilter));
    oTemplate.setAcqGroupsFromString(iJaxbTemplate.getAcqGroups());
    oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
    oTemplate.setModuleFromString(iJaxbTemplate.getModule());
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());

    NirCamTimeSeriesExposureSpecification lExp = oTemplate.getExposureSpecification();
    lExp.setShortPupilFromString(iJaxbTemplate.getShortPupil());
    lExp.setShortFilterFromString(iJaxbTemplate.getShortFilter());
    lExp.setLongPupilFromString(iJaxbTemplate.getLongPupil());
    lExp.setLongFilterFromString(iJaxbTemplate.getLongFilter());
    lExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbTemplate.getReadoutPattern()));
    lExp.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());
    lExp.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());
    lExp.setEtcId(iJaxbTemplate.getEtcId());
    lExp.setNumberOfExposuresFromString(iJaxbTemplate.getNumExps());
  }

  /**
   * Builds a coronagraphy element: acquisition settings, mask, optional confirmation image,
   * subarray, dither pattern, filter rows and PSF reference data, in that order.
   */
  public static JaxbNircamCoron convertToJaxb(NirCamCoronTemplate iTemplate) {
    JaxbNircamCoron lJaxbTemplate = new JaxbNircamCoron();
    lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());

    if (iTemplate.getAcqTargetBrightness() != null) {
      // The brightness is written with name() and read back with valueOf(), so the schema string
      // must stay equal to the enum constant name on both sides.
      lJaxbTemplate.setAcqTargetBrightness(iTemplate.getAcqTargetBrightness().name());
    }

    // The acquisition filter uses the same '+' to '_' rewrite and table lookup as the imaging
    // rows.
    if (iTemplate.getAcqFilterAsString().length() > 0) lJaxbTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(iTemplate.getAcqFilterAsString().replace('+', '_'))));
    if (iTemplate.getAcqReadoutPatternAsString().length() > 0) lJaxbTemplate.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(iTemplate.getAcqReadoutPatternAsString()));
    lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsString());
    lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
    if (iTemplate.getOccultingMaskAsString().length() > 0) lJaxbTemplate.setCoronMask(iTemplate.getOccultingMaskAsString());

    // The confirmation flag is always written as a string. Readout pattern, groups and
    // integrations follow only when the flag is true, and the readout only when non-empty, so a
    // false flag leaves those elements out.
    lJaxbTemplate.setOptionalConfirmationImage(iTemplate.getOptionalConfirmImageAsString());
    if (iTemplate.isOptionalConfirmImage()) {
      if (!iTemplate.getConfirmationReadoutPatternAsString().isEmpty()) {
        lJaxbTemplate.setConfirmationReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(iTemplate.getConfirmationReadoutPatternAsString()));
      }
      lJaxbTemplate.setConfirmationGroups(iTemplate.getConfirmationGroupsAsString());
      lJaxbTemplate.setConfirmationIntegrations(iTemplate.getConfirmationIntegrationsAsString());
    }

    lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());

    if (!iTemplate.getDitherPatternAsString().isEmpty()) {
      lJaxbTemplate.setDitherPattern(iTemplate.getDitherPatternAsString());
    }

    // Coronagraphy uses its own JAXB filter types, from a different package than imaging, hence
    // the fully qualified names.
    edu.belsavel.jwst.apt.template.nircamcoron.JaxbFiltersType lJaxbFilters = new edu.belsavel.jwst.apt.template.nircamcoron.JaxbFiltersType();
    for (NirCamCoronExposureSpecification lRow : iTemplate.getExposures()) {
      lJaxbFilters.getFilterConfig().add(convertToJaxb(lRow));
    }
    lJaxbTemplate.setFilters(lJaxbFilters);

    // The reference flag comes from the template itself, while justification and observation list
    // come from its getPsfReferences() object. The reader puts all three back onto
    // getPsfReferences().
    lJaxbTemplate.setPsfReference(iTemplate.isPsfReference());
    lJaxbTemplate.setPsfJustification(iTemplate.getPsfReferences().isPsfJustification());
    lJaxbTemplate.setPsfReferenceObservations(iTemplate.getPsfReferences().getPsfReferenceObservationsAsString());

    return lJaxbTemplate;
  }

  /**
   * Reverse of the coronagraphy writer. The acquisition filter and readout are looked up without a
   * null check, and brightness is parsed with valueOf only when present.
   */
  public static void convertToDm(JaxbNircamCoron iJaxbTemplate, NirCamCoronTemplate oTemplate) {
    oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
    if (iJaxbTemplate.getAcqTargetBrightness() != null) {
      oTemplate.setAcqTargetBrightness(NirCamCoronTemplate.AcqTargetBrightness.valueOf(iJaxbTemplate.getAcqTargetBrightness()));
    }

    oTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqFilter()));
    oTemplate.setAcqReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbTemplate.getAcqReadoutPattern()));
    oTemplate.setAcqGroupsFromString(iJaxbTemplate.getAcqGroups());
    oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());

    oTemplate.getPsfReferences().setPsfReference(iJaxbTemplate.isPsfReference());
    oTemplate.getPsfReferences().setPsfJustification(iJaxbTemplate.isPsfJustification());
    oTemplate.getPsfReferences().setPsfReferenceObservationsFromString(iJaxbTemplate.getPsfReferenceObservations());

    oTemplate.setOccultingMaskFromString(iJaxbTemplate.getCoronMask());

    // Confirmation settings are restored only when the flag string is non-empty and, once parsed,
    // reads as true. Confirmation fields present in the XML are ignored when the flag is false.
    if (iJaxbTemplate.getOptionalConfirmationImage() != null && !iJaxbTemplate.getOptionalConfirmationImage().isEmpty()) {
      oTemplate.setOptionalConfirmImageFromString(iJaxbTemplate.getOptionalConfirmationImage());
      if (oTemplate.isOptionalConfirmImage()) {
        oTemplate.setConfirmationReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbTemplate.getConfirmationReadoutPattern()));
        oTemplate.setConfirmationGroupsFromString(iJaxbTemplate.getConfirmationGroups());
        oTemplate.setConfirmationIntegrationsFromString(iJaxbTemplate.getConfirmationIntegrations());
      }
    }

    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());

    // The dither pattern is applied only when non-empty, matching the writer.
    if (iJaxbTemplate.getDitherPattern() != null && !iJaxbTemplate.getDitherPattern().isEmpty()) {
      oTemplate.setDitherPatternFromString(iJaxbTemplate.getDitherPattern());
    }

    // The filters element must be present. Each row is registered with the template before its
    // fields are filled.
    for (edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
      NirCamCoronExposureSpecification lRow = new NirCamCoronExposureSpecification(oTemplate);
      oTemplate.addExposure(lRow);
      convertToDm(lJaxbFilter, lRow);
    }
  }

  /**
   * Converts one coronagraphy row. The primary filter comes from its string through the '+'
   * rewrite. The short and long filters are looked up from their enums directly and only when
   * non-null. Groups, integrations and ETC id are always written.
   */
  public static edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType convertToJaxb(NirCamCoronExposureSpecification lRow) {
    edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType();
    if (lRow.getPrimaryFilterAsString().length() > 0) lJaxbFilter.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(lRow.getPrimaryFilterAsString().replace('+', '_'))));
    if (lRow.getShortFilter() != null) lJaxbFilter.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(lRow.getShortFilter()));
    if (lRow.getLongFilter() != null) lJaxbFilter.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(lRow.getLongFilter()));
    lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
    lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
    lJaxbFilter.setEtcId(lRow.getEtcId());
    if (lRow.getReadoutPatternAsString().length() > 0) lJaxbFilter.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
    return lJaxbFilter;
  }

  /**
   * Reverse of the coronagraphy row writer. The primary filter is always set from a reverse
   * lookup, while short and long filters are set only when present in the XML.
   */
  public static void convertToDm(edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType lJaxbFilter, NirCamCoronExposureSpecification lRow) {
    lRow.setFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lJaxbFilter.getFilter()));
    if (lJaxbFilter.getShortFilter() != null) lRow.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lJaxbFilter.getShortFilter()));
    if (lJaxbFilter.getLongFilter() != null) lRow.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lJaxbFilter.getLongFilter()));
    lRow.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
    lRow.setEtcId(lJaxbFilter.getEtcId());
    lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbFilter.getReadoutPattern()));
  }

  /**
   * Builds a wheel exercise element. The mechanism string must name a NirCamMechanism constant, or
   * valueOf throws. Each wheel element adds one wheel entry in order, and duplicate wheels stay
   * duplicated.
   */
  public static JaxbNircamWheelExercise convertToJaxb(NirCamWheelExerciseTemplate iTemplate) {
    JaxbNircamWheelExercise lJaxbTemplate = new JaxbNircamWheelExercise();
    if (iTemplate.getMechTypeAsString().length() > 0) lJaxbTemplate.setMechanism(NirCamMechanism_JaxbMechanismType.getValueFromKey(NirCamMechanism.valueOf(iTemplate.getMechTypeAsString())));
    lJaxbTemplate.setRotations(iTemplate.getNumRotationsAsString());
    for (NirCamWheelElement lWheelElement : iTemplate.getWheelElements()) {
      lJaxbTemplate.getWheel().add(NirCamWheel_JaxbWheelType.getValueFromKey(lWheelElement.getWheel()));
    }
    return lJaxbTemplate;
  }

  /**
   * Reverse of the wheel exercise writer. It builds a new list of model wheels in XML order and
   * hands the whole list to setWheels, so an XML with no wheels yields an empty list.
   */
  public static void convertToDm(JaxbNircamWheelExercise iJaxbTemplate, NirCamWheelExerciseTemplate oTemplate) {
    oTemplate.setMechType(NirCamMechanism_JaxbMechanismType.getKeyFromValue(iJaxbTemplate.getMechanism()));
    oTemplate.setNumRotationsFromString(iJaxbTemplate.getRotations());
    List<NirCamWheel> lWheels = new Vector<>();
    for (JaxbWheelType lWheel : iJaxbTemplate.getWheel()) {
      lWheels.add(NirCamWheel_JaxbWheelType.getKeyFromValue(lWheel));
    }
    oTemplate.setWheels(lWheels);
  }

  /**
   * Builds a dark element. The module goes through the module table. Subarray, dark science
   * template, coronagraph mask and output count are copied as strings and each omitted when empty.
   */
  public static JaxbNircamDark convertToJaxb(NirCamDarkTemplate iTemplate) {
    JaxbNircamDark lJaxbTemplate = new JaxbNircamDark();
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(iTemplate.getModuleAsString())));
    if (iTemplate.getSubarrayAsString().length() > 0) lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
    if (iTemplate.getDarkScienceTemplateAsString().length() > 0) lJaxbTemplate.setTemplate(iTemplate.getDarkScienceTemplateAsString());
    if (iTemplate.getCoronMaskAsString().length() > 0) lJaxbTemplate.setCoronMask(iTemplate.getCoronMaskAsString());
    if (iTemplate.getNumOutputsAsString().length() > 0) lJaxbTemplate.setNumOutputs(iTemplate.getNumOutputsAsString());
    // One exposure config per model row, in model order.
    JaxbExposuresType lJaxbExposures = new JaxbExposuresType();
    for (NirCamDarkExposureSpecification lRow : iTemplate.getExposures()) {
      lJaxbExposures.getExposureConfig().add(convertToJaxb(lRow));
    }
    lJaxbTemplate.setExposures(lJaxbExposures);
    return lJaxbTemplate;
  }

  /**
   * Reverse of the dark writer. Every field is passed on even when absent, and the exposures
   * element must be present for the loop.
   */
  public static void convertToDm(JaxbNircamDark iJaxbTemplate, NirCamDarkTemplate oTemplate) {
    oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
    oTemplate.setDarkScienceTemplateFromString(iJaxbTemplate.getTemplate());
    oTemplate.setCoronMaskFromString(iJaxbTemplate.getCoronMask());
    oTemplate.setNumOutputsFromString(iJaxbTemplate.getNumOutputs());
    for (JaxbExposureConfigType lJaxbExposure : iJaxbTemplate.getExposures().getExposureConfig()) {
      NirCamDarkExposureSpecification lRow = new NirCamDarkExposureSpecification(oTemplate);
      oTemplate.addExposure(lRow);
      convertToDm(lJaxbExposure, lRow);
    }
  }

  /**
   * Converts one dark row. The exposure count is written only when non-empty, while groups,
   * integrations and ETC id are always written.
   */
  public static JaxbExposureConfigType convertToJaxb(NirCamDarkExposureSpecification lRow) {
    JaxbExposureConfigType lJaxbExposure = new JaxbExposureConfigType();
    if (lRow.getNumberOfExposuresAsString().length() > 0) lJaxbExposure.setExposures(lRow.getNumberOfExposuresAsString());
    lJaxbExposure.setGroups(lRow.getNumberOfGroupsAsString());
    lJaxbExposure.setIntegrations(lRow.getNumberOfIntegrationsAsString());
    lJaxbExposure.setEtcId(lRow.getEtcId());
    if (lRow.getReadoutPatternAsString().length() > 0) lJaxbExposure.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
    return lJaxbExposure;
  }

  /**
   * Reverse of the dark row writer. Every field is passed on as found.
   */
  public static void convertToDm(JaxbExposureConfigType lJaxbExposure, NirCamDarkExposureSpecification lRow) {
    lRow.setNumberOfExposuresFromString(lJaxbExposure.getExposures());
    lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());
    lRow.setEtcId(lJaxbExposure.getEtcId());
    lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbExposure.getReadoutPattern()));
  }

  /**
   * Builds a focus element. Filters use the '+' rewrite and the filter table. Pupils must be exact
   * NirCamPupil constant names, e.g. "WLP8" gives JaxbPupilType.WLP_8. Each is omitted when empty.
   */
  public static JaxbNircamFocus convertToJaxb(NirCamFocusTemplate iTemplate) {
    JaxbNircamFocus lJaxbTemplate = new JaxbNircamFocus();
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(iTemplate.getModuleAsString())));
    if (iTemplate.getShortFilterAsString().length() > 0) lJaxbTemplate.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(iTemplate.getShortFilterAsString().replace('+', '_'))));
    if (iTemplate.getLongFilterAsString().length() > 0) lJaxbTemplate.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(iTemplate.getLongFilterAsString().replace('+', '_'))));
    if (iTemplate.getShortPupilAsString().length() > 0) lJaxbTemplate.setShortPupil(NirCamPupil_JaxbPupilType.getValueFromKey(NirCamInstrument.NirCamPupil.valueOf(iTemplate.getShortPupilAsString())));
    if (iTemplate.getLongPupilAsString().length() > 0) lJaxbTemplate.setLongPupil(NirCamPupil_JaxbPupilType.getValueFromKey(NirCamInstrument.NirCamPupil.valueOf(iTemplate.getLongPupilAsString())));
    lJaxbTemplate.setGroups(iTemplate.getNumberOfGroupsAsString());
    lJaxbTemplate.setIntegrations(iTemplate.getNumberOfIntegrationsAsString());
    lJaxbTemplate.setEtcId(iTemplate.getEtcId());
    if (iTemplate.getReadoutPatternAsString().length() > 0) lJaxbTemplate.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(iTemplate.getReadoutPatternAsString()));
    // Steps, sensor units and motor phase each reuse the same three-value actuator type. Index n
    // of the template getter fills valueN, so index 1 goes to value1, and so on up to 3.
    JaxbLinearActuatorType lSteps = new JaxbLinearActuatorType();
    lSteps.setValue1(iTemplate.getStartStepsAsString(1));
    lSteps.setValue2(iTemplate.getStartStepsAsString(2));
    lSteps.setValue3(iTemplate.getStartStepsAsString(3));
    lJaxbTemplate.setStartingPositionSteps(lSteps);
    JaxbLinearActuatorType lUnits = new JaxbLinearActuatorType();
    lUnits.setValue1(iTemplate.getStartSensorUnitsAsString(1));
    lUnits.setValue2(iTemplate.getStartSensorUnitsAsString(2));
    lUnits.setValue3(iTemplate.getStartSensorUnitsAsString(3));
    lJaxbTemplate.setStartingPositionSensorUnits(lUnits);
    JaxbLinearActuatorType lMotorPhase = new JaxbLinearActuatorType();
    lMotorPhase.setValue1(iTemplate.getStartMotorPhaseAsString(1));
    lMotorPhase.setValue2(iTemplate.getStartMotorPhaseAsString(2));
    lMotorPhase.setValue3(iTemplate.getStartMotorPhaseAsString(3));
    lJaxbTemplate.setStartingMotorPhase(lMotorPhase);
    // The positions container is created even when the template has no positions, so the element
    // is always present on write.
    lJaxbTemplate.setPositions(new JaxbPositionsType());
    for (NirCamLinearActuatorPosition lRow : iTemplate.getLAPositions()) {
      lJaxbTemplate.getPositions().getPosition().add(convertToJaxb(lRow));
    }
    return lJaxbTemplate;
  }

  /**
   * Reverse of the focus writer. Module and filters are looked up without a null check. Each pupil
   * is restored from the JAXB enum's value() string, and only when present. Each actuator triple
   * is restored only when its element exists.
   */
  public static void convertToDm(JaxbNircamFocus iJaxbTemplate, NirCamFocusTemplate oTemplate) {
    oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
    oTemplate.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getShortFilter()));
    oTemplate.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getLongFilter()));
    if (iJaxbTemplate.getShortPupil() != null) {
      oTemplate.setShortPupilFromString(iJaxbTemplate.getShortPupil().value());
    }
    if (iJaxbTemplate.getLongPupil() != null) {
      oTemplate.setLongPupilFromString(iJaxbTemplate.getLongPupil().value());
    }
    oTemplate.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());
    oTemplate.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());
    oTemplate.setEtcId(iJaxbTemplate.getEtcId());
    oTemplate.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbTemplate.getReadoutPattern()));
    if (iJaxbTemplate.getStartingPositionSteps() != null) {
      oTemplate.setStartStepsFromString(1, iJaxbTemplate.getStartingPositionSteps().getValue1());
      oTemplate.setStartStepsFromString(2, iJaxbTemplate.getStartingPositionSteps().getValue2());
      oTemplate.setStartStepsFromString(3, iJaxbTemplate.getStartingPositionSteps().getValue3());
    }
    if (iJaxbTemplate.getStartingPositionSensorUnits() != null) {
      oTemplate.setStartSensorUnitsFromString(1, iJaxbTemplate.getStartingPositionSensorUnits().getValue1());
      oTemplate.setStartSensorUnitsFromString(2, iJaxbTemplate.getStartingPositionSensorUnits().getValue2());
      oTemplate.setStartSensorUnitsFromString(3, iJaxbTemplate.getStartingPositionSensorUnits().getValue3());
    }
    if (iJaxbTemplate.getStartingMotorPhase() != null) {
      // Motor phase uses the plain setter rather than a FromString variant, taking each getValueN
      // result as it is.
      oTemplate.setStartMotorPhase(1, iJaxbTemplate.getStartingMotorPhase().getValue1());
      oTemplate.setStartMotorPhase(2, iJaxbTemplate.getStartingMotorPhase().getValue2());
      oTemplate.setStartMotorPhase(3, iJaxbTemplate.getStartingMotorPhase().getValue3());
    }
    // Each position row is registered with the template before its three values are filled.
    if (iJaxbTemplate.getPositions() != null) {
      for (JaxbLinearActuatorType lActuator : iJaxbTemplate.getPositions().getPosition()) {
        NirCamLinearActuatorPosition lRow = new NirCamLinearActuatorPosition(oTemplate);
        oTemplate.addLAPosition(lRow);
        convertToDm(lActuator, lRow);
      }
    }
  }

  /**
   * Copies the three values of one linear actuator position, index n to valueN.
   */
  public static JaxbLinearActuatorType convertToJaxb(NirCamLinearActuatorPosition lRow) {
    JaxbLinearActuatorType lActuator = new JaxbLinearActuatorType();
    lActuator.setValue1(lRow.getLAPositionAsString(1));
    lActuator.setValue2(lRow.getLAPositionAsString(2));
    lActuator.setValue3(lRow.getLAPositionAsString(3));
    return lActuator;
  }

  /**
   * Reverse of the position writer, valueN back to index n.
   */
  public static void convertToDm(JaxbLinearActuatorType lActuator, NirCamLinearActuatorPosition lRow) {
    lRow.setLAPosition(1, lActuator.getValue1());
    lRow.setLAPosition(2, lActuator.getValue2());
    lRow.setLAPosition(3, lActuator.getValue3());
  }


  /**
   * Builds an IPR element. Module and LED lamp are each omitted when empty, and the LED lamp
   * string must match a JaxbLedLampType constant name.
   */
  public static JaxbNircamIprImaging convertToJaxb(NirCamIprImagingTemplate iTemplate) {
    JaxbNircamIprImaging lJaxbTemplate = new JaxbNircamIprImaging();
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(iTemplate.getModuleAsString())));
    if (iTemplate.getLedLampAsString().length() > 0) lJaxbTemplate.setLedLamp(JaxbLedLampType.valueOf(iTemplate.getLedLampAsString()));
    return lJaxbTemplate;
  }

  /**
   * Reverse of the IPR writer. Each field is applied only when present. The LED lamp uses the JAXB
   * enum's toString(), which must equal a NirCamLedLamp constant name for valueOf to succeed.
   */
  public static void convertToDm(JaxbNircamIprImaging iJaxbTemplate, NirCamIprImagingTemplate oTemplate) {
    if (iJaxbTemplate.getModule() != null) {
      oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
    }
    if (iJaxbTemplate.getLedLamp() != null) {
      oTemplate.setLedLamp(NirCamInstrument.NirCamLedLamp.valueOf(iJaxbTemplate.getLedLamp().toString()));
    }
  }

  /**
   * Builds a PIL element: the module through the table, then one filter config per row.
   */
  public static JaxbNircamPilImaging convertToJaxb(NirCamPilImagingTemplate iTemplate) {
    JaxbNircamPilImaging lJaxbTemplate = new JaxbNircamPilImaging();
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(iTemplate.getModuleAsString())));
    edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFiltersType lJaxbFilters = new edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFiltersType();
    for (NirCamPilImagingExposureSpecification lRow : iTemplate.getExposures()) {
      lJaxbFilters.getFilterConfig().add(convertToJaxb(lRow));
    }
    lJaxbTemplate.setFilters(lJaxbFilters);
    return lJaxbTemplate;
  }

  /**
   * Reverse of the PIL writer. The module is looked up as found, and each row is registered before
   * it is filled.
   */
  public static void convertToDm(JaxbNircamPilImaging iJaxbTemplate, NirCamPilImagingTemplate oTemplate) {
    oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
    for (edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
      NirCamPilImagingExposureSpecification lRow = new NirCamPilImagingExposureSpecification(oTemplate);
      oTemplate.addExposure(lRow);
      convertToDm(lJaxbFilter, lRow);
    }
  }

  /**
   * A PIL row carries one filter. The model's short filter is written into the schema's generic
   * filter field, and the reader puts it back into the short filter.
   */
  public static edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType convertToJaxb(NirCamPilImagingExposureSpecification lRow) {
    edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType();
    if (lRow.getShortFilterAsString().length() > 0) lJaxbFilter.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(lRow.getShortFilterAsString().replace('+', '_'))));
    if (lRow.getReadoutPatternAsString().length() > 0) lJaxbFilter.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
    lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
    lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
    lJaxbFilter.setEtcId(lRow.getEtcId());
    return lJaxbFilter;
  }

  /**
   * Reverse of the PIL row writer. The single schema filter becomes the model's short filter.
   */
  public static void convertToDm(edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType lJaxbFilter, NirCamPilImagingExposureSpecification lRow) {
    lRow.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(lJaxbFilter.getFilter()));
    lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbFilter.getReadoutPattern()));
    lRow.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
    lRow.setEtcId(lJaxbFilter.getEtcId());
  }

  /**
   * Builds an external flat element. Pointing type, module and subarray are copied as strings when
   * non-empty. The dither block runs only when a primary dither type string exists.
   */
  public static JaxbNircamExternalFlat convertToJaxb(NirCamExternalFlatTemplate iTemplate) {
    JaxbNircamExternalFlat lJaxbTemplate = new JaxbNircamExternalFlat();
    if (!iTemplate.getPointingTypeAsString().isEmpty()) {
      lJaxbTemplate.setPointingType(iTemplate.getPointingTypeAsString());
    }
    if (iTemplate.getModuleAsString().length() > 0) lJaxbTemplate.setModule(iTemplate.getModuleAsString());
    if (iTemplate.getSubarrayAsString().length() > 0) lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());

    if (!iTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
      lJaxbTemplate.setPrimaryDitherType(iTemplate.getPrimaryDitherTypeAsString());
      // There is no null check before this switch, so a non-empty type string must come with a
      // non-null enum, or the switch throws NullPointerException. Only INTRASCA, FULL and
      // INTRAMODULE carry dithers, and INTRASCA also carries a non-empty dither size.
      switch (iTemplate.getPrimaryDitherType()) {
        case INTRASCA:
          lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());
          if (!iTemplate.getDitherSizeAsString().isEmpty()) {
            lJaxbTemplate.setDitherSize(iTemplate.getDitherSizeAsString());
          }
          break;
        case FULL:
        case INTRAMODULE:
          lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());
          break;
        default:
          break;
      }
      // Subpixel positions are written for any chosen primary type when non-empty.
      if (!iTemplate.getSubpixelPositionsAsString().isEmpty()) {
        lJaxbTemplate.setSubpixelPositions(iTemplate.getSubpixelPositionsAsString());
      }
    }

    edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFiltersType lJaxbFilters = new edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFiltersType();
    for (NirCamExternalFlatExposureSpecification lRow : iTemplate.getExposures()) {
      lJaxbFilters.getFilterConfig().add(convertToJaxb(lRow));
    }
    lJaxbTemplate.setFilters(lJaxbFilters);
    return lJaxbTemplate;
  }

  /**
   * Reverse of the external flat writer. Pointing type, module and subarray are passed on as
   * found.
   */
  public static void convertToDm(JaxbNircamExternalFlat iJaxbTemplate, NirCamExternalFlatTemplate oTemplate) {
    oTemplate.setPointingTypeFromString(iJaxbTemplate.getPointingType());
    oTemplate.setModuleFromString(iJaxbTemplate.getModule());
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());

    if (iJaxbTemplate.getPrimaryDitherType() != null) {
      oTemplate.setPrimaryDitherTypeFromString(iJaxbTemplate.getPrimaryDitherType());
      // The parsed type is checked for null before the switch, unlike in the writer.
      if (oTemplate.getPrimaryDitherType() != null) {
        switch (oTemplate.getPrimaryDitherType()) {
          case INTRASCA:
            oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
            if (iJaxbTemplate.getDitherSize() != null) {
              oTemplate.setDitherSizeFromString(iJaxbTemplate.getDitherSize());
            }
            break;
          case FULL:
          case INTRAMODULE:
            oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
            break;
          default:
            break;
        }
      }
      // Subpixel positions are restored for every primary type, including ones outside the switch.
      oTemplate.setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
    } else {
      // With no primary type in the XML, the template's type is set to null explicitly, so any
      // earlier value does not remain.
      oTemplate.setPrimaryDitherType(null);
    }

    for (edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
      NirCamExternalFlatExposureSpecification lRow = new NirCamExternalFlatExposureSpecification(oTemplate);
      oTemplate.addExposure(lRow);
      convertToDm(lJaxbFilter, lRow);
    }
  }

  /**
   * Converts one external flat row. Pupils and filters are raw strings, and they and the readout
   * pattern are each omitted when empty.
   */
  public static edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType convertToJaxb(NirCamExternalFlatExposureSpecification lRow) {
    edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType();
    if (lRow.getShortPupilAsString().length() > 0) lJaxbFilter.setShortPupil(lRow.getShortPupilAsString());
    if (lRow.getShortFilterAsString().length() > 0) lJaxbFilter.setShortFilter(lRow.getShortFilterAsString());
    if (lRow.getLongPupilAsString().length() > 0) lJaxbFilter.setLongPupil(lRow.getLongPupilAsString());
    if (lRow.getLongFilterAsString().length() > 0) lJaxbFilter.setLongFilter(lRow.getLongFilterAsString());
    if (!lRow.getReadoutPatternAsString().isEmpty()) lJaxbFilter.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
    lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
    lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
    lJaxbFilter.setEtcId(lRow.getEtcId());
    return lJaxbFilter;
  }

  /**
   * Reverse of the external flat row writer. Every field is passed on as found.
   */
  public static void convertToDm(edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType lJaxbFilter, NirCamExternalFlatExposureSpecification lRow) {
    lRow.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
    lRow.setLongFilterFromString(lJaxbFilter.getLongFilter());
    lRow.setShortFilterFromString(lJaxbFilter.getShortFilter());
    lRow.setLongPupilFromString(lJaxbFilter.getLongPupil());
    lRow.setShortPupilFromString(lJaxbFilter.getShortPupil());
    lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbFilter.getReadoutPattern()));
    lRow.setEtcId(lJaxbFilter.getEtcId());
  }

  /**
   * Builds an engineering imaging element. Module and subarray are omitted when empty, and the
   * output count is always written. The dither fields depend on the primary dither type through
   * the switch below.
   */
  public static JaxbNircamEngineeringImaging convertToJaxb(NirCamEngineeringImagingTemplate iTemplate) {
    JaxbNircamEngineeringImaging lJaxbTemplate = new JaxbNircamEngineeringImaging();
    if (!iTemplate.getModuleAsString().isEmpty()) {
      lJaxbTemplate.setModule(iTemplate.getModuleAsString());
    }
    if (!iTemplate.getSubarrayAsString().isEmpty()) {
      lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
    }

    lJaxbTemplate.setNumOutputs(iTemplate.getNoutputsAsString());

    final NirCamEngineeringDither lEngDither = iTemplate.getDither();

    if (!iTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
      lJaxbTemplate.setPrimaryDitherType(iTemplate.getPrimaryDitherTypeAsString());

      // Each case writes a different set of fields. The six full, box, intramodule and subarray
      // types write dithers, subpixel positions and subpixel dither type. INTRASCA writes the same
      // plus dither size. NONE writes positions and subpixel dither type only. WFSC writes dithers
      // only. Every case but WFSC reads lEngDither, so the template needs a dither object for
      // those types.
      switch (iTemplate.getPrimaryDitherType()) {
        case FULL:
        case FULLBOX:
        case INTRAMODULE:
        case INTRAMODULEBOX:
        case INTRAMODULEX:
        case SUBARRAY_DITHER:
          lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());

          if (!iTemplate.getSubpixelPositionsAsString().isEmpty()) {
            lJaxbTemplate.setSubpixelPositions(iTemplate.getSubpixelPositionsAsString());
          }

          if (!lEngDither.getSubpixelDitherTypeAsString().isEmpty()) {
            lJaxbTemplate.setSubpixelDitherType(lEngDither.getSubpixelDitherTypeAsString());
          }

          break;

        case INTRASCA:
          lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());

          if (!iTemplate.getDitherSizeAsString().isEmpty()) {
            lJaxbTemplate.setDitherSize(iTemplate.getDitherSizeAsString());
          }

          if (!iTemplate.getSubpixelPositionsAsString().isEmpty()) {
            lJaxbTemplate.setSubpixelPositions(iTemplate.getSubpixelPositionsAsString());
          }

          if (!lEngDither.getSubpixelDitherTypeAsString().isEmpty()) {
            lJaxbTemplate.setSubpixelDitherType(lEngDither.getSubpixelDitherTypeAsString());
          }

          break;

        case NONE:
          if (!iTemplate.getSubpixelPositionsAsString().isEmpty()) {
            lJaxbTemplate.setSubpixelPositions(iTemplate.getSubpixelPositionsAsString());
          }

          if (!lEngDither.getSubpixelDitherTypeAsString().isEmpty()) {
            lJaxbTemplate.setSubpixelDitherType(lEngDither.getSubpixelDitherTypeAsString());
          }

          break;

        case WFSC:
          lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());
          break;

        default:
          // Any other type, including one added to the enum later, stops the conversion with this
          // exception and the type string.
          throw new IllegalArgumentException("Unrecognized primary dither type " + iTemplate.getPrimaryDitherTypeAsString());
      }
    }

    // Each row must be a NirCamEngineeringImagingExposureSpecification for the cast, and order is
    // kept.
    edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFiltersType lJaxbFilters = new edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFiltersType();
    for (NirCamExposureSpecification lRow : iTemplate.getExposures()) {
      lJaxbFilters.getFilterConfig().add(convertToJaxb((NirCamEngineeringImagingExposureSpecification) lRow));
    }

    lJaxbTemplate.setFilters(lJaxbFilters);

    return lJaxbTemplate;
  }

  /**
   * Reverse of the engineering imaging writer. The output count is applied only when present. The
   * switch uses the model's parsed type, so that string must parse to a non-null value.
   */
  public static void convertToDm(JaxbNircamEngineeringImaging iJaxbTemplate, NirCamEngineeringImagingTemplate oTemplate) {
    oTemplate.setModuleFromString(iJaxbTemplate.getModule());
    oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());

    if (iJaxbTemplate.getNumOutputs() != null) {
      oTemplate.setNoutputsFromString(iJaxbTemplate.getNumOutputs());
    }

    if (iJaxbTemplate.getPrimaryDitherType() != null) {
      oTemplate.setPrimaryDitherTypeFromString(iJaxbTemplate.getPrimaryDitherType());

      // Mirrors the writer's grouping: six types restore dithers and positions, INTRASCA adds
      // dither size when present, NONE restores positions only, WFSC dithers only, and anything
      // else throws.
      switch (oTemplate.getPrimaryDitherType()) {
        case FULL:
        case FULLBOX:
        case INTRAMODULE:
        case INTRAMODULEBOX:
        case INTRAMODULEX:
        case SUBARRAY_DITHER:
          oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
          oTemplate.setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
          break;

        case INTRASCA:
          oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());

          if (iJaxbTemplate.getDitherSize() != null) {
            oTemplate.setDitherSizeFromString(iJaxbTemplate.getDitherSize());
          }

          oTemplate.setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
          break;

        case NONE:
          oTemplate.setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelPositions());
          break;

        case WFSC:
          oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
          break;

        default:
          throw new IllegalArgumentException("Unrecognized primary dither type " + iJaxbTemplate.getPrimaryDitherType());
      }

      // Subpixel dither type is applied for every type except WFSC, matching the writer, which
      // never emits it for WFSC, and only when the template has a dither object.
      if (iJaxbTemplate.getSubpixelDitherType() != null &&
              oTemplate.getDither() != null &&
              oTemplate.getPrimaryDitherType() != NirCamDither.NirCamImagingDitherType.WFSC) {
        oTemplate.getDither().setSubpixelDitherTypeFromString(iJaxbTemplate.getSubpixelDitherType());
      }
    } else {
      // No primary type in the XML clears the template's type.
      oTemplate.setPrimaryDitherType(null);
    }

    for (edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
      NirCamEngineeringImagingExposureSpecification lRow = new NirCamEngineeringImagingExposureSpecification(oTemplate);
      oTemplate.addExposure(lRow);
      convertToDm(lJaxbFilter, lRow);
    }
  }

  /**
   * Converts one engineering imaging row. Pupils, filters and readout pattern are each omitted
   * when empty. Groups, integrations and ETC id are always written.
   */
  public static edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType convertToJaxb(NirCamEngineeringImagingExposureSpecification lRow) {
    edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType();

    if (!lRow.getShortPupilAsString().isEmpty()) {
      lJaxbFilter.setShortPupil(lRow.getShortPupilAsString());
    }

    if (!lRow.getShortFilterAsString().isEmpty()) {
      lJaxbFilter.setShortFilter(lRow.getShortFilterAsString());
    }

    if (!lRow.getLongPupilAsString().isEmpty()) {
      lJaxbFilter.setLongPupil(lRow.getLongPupilAsString());
    }

    if (!lRow.getLongFilterAsString().isEmpty()) {
      lJaxbFilter.setLongFilter(lRow.getLongFilterAsString());
    }

    if (!lRow.getReadoutPatternAsString().isEmpty()) {
      lJaxbFilter.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
    }

    lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
    lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
    lJaxbFilter.setEtcId(lRow.getEtcId());

    return lJaxbFilter;
  }

  /**
   * Reverse of the engineering imaging row writer. Every field is passed on as found, with the
   * readout key string recovered through the table.
   */
  public static void convertToDm(edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType lJaxbFilter, NirCamEngineeringImagingExposureSpecification lRow) {
    lRow.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
    lRow.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
    lRow.setLongFilterFromString(lJaxbFilter.getLongFilter());
    lRow.setShortFilterFromString(lJaxbFilter.getShortFilter());
    lRow.setLongPupilFromString(lJaxbFilter.getLongPupil());
    lRow.setShortPupilFromString(lJaxbFilter.getShortPupil());
    lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbFilter.getReadoutPattern()));
    lRow.setEtcId(lJaxbFilter.getEtcId());
  }

}
