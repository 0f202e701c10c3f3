/*
 * Collects static factory methods that build constrained selection fields for templates and
 * exposure specifications, each named by one of the string constants and, for all but the subarray
 * field, allowing every value of the matching instrument enum. The shown callers create these
 * fields in field initializers or constructors, passing themselves as parent.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * Creates the fields that are part of MIRI-only templates.
 */

public final class MiriTemplateFieldFactory extends JwstTemplateFieldFactory {

  public static final String DETECTOR = "Detector";
  public static final String MRS_DETECTOR = "MRS Detector";
  public static final String FLAT_SUITE = "Flat Suite";
  public static final String WAVELENGTH = "Wavelength";
  /**
   * Composed names; WAVELENGTH1_4 evaluates to "Wavelength 1 & 4" and CORON_FILTER to "Coron
   * Mask/Filter", and these strings are the field names the builders use.
   */
  public static final String WAVELENGTH1_4 = WAVELENGTH + " 1 & 4";
  public static final String WAVELENGTH2_3 = WAVELENGTH + " 2 & 3";
  public static final String CHANNELS1_4 = "Channels" + " 1 & 4";
  public static final String CHANNELS2_3 = "Channels" + " 2 & 3";
  public static final String SUBARRAY = "Subarray";
  public static final String OBJECT_TYPE = "Object Type";
  public static final String FILTER = "Filter";
  public static final String MASK = "Mask";
  public static final String CORON_FILTER = "Coron " + MASK + "/" + FILTER;
  public static final String DITHER = "Dither";

  /**
   * Private constructor; the class is final and offers only static methods.
   */
  private MiriTemplateFieldFactory() {
    // Prevent instantiation
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriDetector> makeDetectorField(MiriTemplate parent) {
    return CosiConstrainedSelection.builder(parent, DETECTOR, true).setLegalValues(MiriInstrument.MiriDetector.values()).build();
  }

  /**
   * The MRS detector field belongs to an exposure specification rather than a template, and allows
   * every MRS detector value.
   */
  public static CosiConstrainedSelection<MiriInstrument.MiriMrsDetector> makeMrsDetectorField(MiriExposureSpecification parent) {
    return CosiConstrainedSelection.builder(parent, MRS_DETECTOR, true).setLegalValues(MiriInstrument.MiriMrsDetector.values()).build();
  }

  /**
   * Unlike the other factories, sets no legal values on the subarray field.
   */
  public static CosiConstrainedSelection<MiriInstrument.MiriSubarray> makeSubarrayField(MiriTemplate parent) {
    return CosiConstrainedSelection.builder(parent, SUBARRAY, true).build();
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriReadoutPattern> makeReadoutPatternField(MiriExposureSpecification parent) {
    // The field name comes from the parent's exposure type, so getExposureType must already return
    // a value when this is called.
    return CosiConstrainedSelection.builder(parent, parent.getExposureType().getReadoutPatternFieldName(), true)
        .setLegalValues(MiriInstrument.MiriReadoutPattern.values()).build();
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriFlatSuite> makeFlatSuiteField(MiriTemplate parent) {
    return CosiConstrainedSelection.builder(parent, FLAT_SUITE, true).setLegalValues(MiriInstrument.MiriFlatSuite.values()).build();
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriWavelength> makeWavelengthField(MiriTemplate parent) {
    return CosiConstrainedSelection.builder(parent, WAVELENGTH, true).setLegalValues(MiriInstrument.MiriWavelength.values()).build();
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriFilter> makeFilterField(TinaDocumentElement parent) {
    // Uses the default FILTER name; the overload below takes a custom name.
    return makeFilterField(parent, FILTER);
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriFilter> makeFilterField(TinaDocumentElement parent, String filter) {
    // Accepts any TinaDocumentElement parent and allows every filter; callers may narrow the legal
    // values afterwards, as the target acquisition template does.
    return CosiConstrainedSelection.builder(parent, filter, true).setLegalValues(MiriInstrument.MiriFilter.values()).build();
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriCoronFilter> makeCoronFilterField(MiriExposureSpecification parent) {
    return CosiConstrainedSelection.builder(parent, CORON_FILTER, true).setLegalValues(MiriInstrument.MiriCoronFilter.values()).build();
  }

  public static CosiConstrainedSelection<MiriInstrument.MiriMask> makeMaskField(MiriExposureSpecification parent) {
    return CosiConstrainedSelection.builder(parent, MASK, true).setLegalValues(MiriInstrument.MiriMask.values()).build();
  }

}
