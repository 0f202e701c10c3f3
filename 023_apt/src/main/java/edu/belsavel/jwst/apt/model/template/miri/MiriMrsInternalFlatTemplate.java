/*
 * Builds an internal flat template for the MRS detector that owns two embedded exposure
 * specifications, one long and one short, created in the constructor and kept in an included
 * container. The creation actions hand back those same two instances rather than new ones, so
 * creating an exposure from them yields the existing pair. The template's own properties are just
 * two wavelength selections, while the detector is pinned to MRS and the subarray to FULL. A data
 * volume calculator and a form builder are tied to the class.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriMrsInternalFlatTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriMrsInternalFlatDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;

public class MiriMrsInternalFlatTemplate extends MiriTemplate {

  /**
   * Single-entry array used below to restrict the inherited detector selection to MRS.
   */
  private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = { MiriInstrument.MiriDetector.MRS };

  /**
   * Legal values shared by both wavelength selections.
   */
  private static final MiriInstrument.MiriWavelength[] LEGAL_WAVELENGTHS = { MiriInstrument.MiriWavelength.SHORT,
      MiriInstrument.MiriWavelength.MEDIUM, MiriInstrument.MiriWavelength.LONG };
  private static final MiriInstrument.MiriSubarray DEFAULT_SUBARRAY = MiriInstrument.MiriSubarray.FULL;
  private static final Integer DEFAULT_NUMBER_OF_GROUPS_LONG = 8;
  private static final Integer DEFAULT_NUMBER_OF_GROUPS_SHORT = 8;
  private static final MiriInstrument.MiriReadoutPattern DEFAULT_READOUT_PATTERN = MiriInstrument.MiriReadoutPattern.FAST;

  /**
   * Built by the field initializer, which runs after super(label, true) returns, while the short
   * exposure is built in the constructor body; both get the same readout pattern, group count and
   * embedding, and differ only in their detector.
   */
  private LongExposure fExpLong = new LongExposure(this);
  private ShortExposure fExpShort;

  public final CreationActionWithoutAddition<ShortExposure> shortExposureCreationAction;
  public final CreationActionWithoutAddition<LongExposure> longExposureCreationAction;
  private final IncludedElementContainer fExposureContainer;
  private final CosiConstrainedSelection<MiriInstrument.MiriWavelength> fWavelength1_4;
  private final CosiConstrainedSelection<MiriInstrument.MiriWavelength> fWavelength2_3;


  public MiriMrsInternalFlatTemplate(String label) {
    super(label, true);
    fExpLong.setReadoutPattern(DEFAULT_READOUT_PATTERN);
    fExpLong.setNumberOfGroups(DEFAULT_NUMBER_OF_GROUPS_LONG);
    fExpLong.setEmbedded(true);

    fExpShort = new ShortExposure(this);
    fExpShort.setReadoutPattern(DEFAULT_READOUT_PATTERN);
    fExpShort.setNumberOfGroups(DEFAULT_NUMBER_OF_GROUPS_SHORT);
    fExpShort.setEmbedded(true);

    shortExposureCreationAction = new CreationActionWithoutAddition<ShortExposure>(ShortExposure.class, this,
        "Miri MRS Internal Flat Short Exposure Specification", JwstObservation.ICON,
        "Create a new Miri MRS Internal Flat Short Exposure Specification") {
      @Override
      public ShortExposure makeInstance() {
        // Returns the pre-built exposure on each call, so repeated use of this action does not
        // create another instance.
        return fExpShort;
      }
    };

    longExposureCreationAction = new CreationActionWithoutAddition<LongExposure>(LongExposure.class, this,
        "Miri MRS Internal Flat Long Exposure Specification", JwstObservation.ICON,
        "Create a new Miri MRS Internal Flat Long Exposure Specification") {
      @Override
      public LongExposure makeInstance() {
        return fExpLong;
      }
    };

    // Lists short before long; fActions is inherited.
    fActions = CreationAction.listOf(new CreationAction[]{shortExposureCreationAction, longExposureCreationAction});

    // The container is created with a null argument and holds both exposures; the container, not
    // the exposures themselves, is added to the template.
    fExposureContainer = new IncludedElementContainer(null);

    fExposureContainer.add(fExpLong, true);
    fExposureContainer.add(fExpShort, true);

    add(fExposureContainer, true);

    fWavelength1_4 = CosiConstrainedSelection.builder(this, MiriTemplateFieldFactory.WAVELENGTH1_4, true).setLegalValues(LEGAL_WAVELENGTHS).build();
    fWavelength2_3 = CosiConstrainedSelection.builder(this, MiriTemplateFieldFactory.WAVELENGTH2_3, true).setLegalValues(LEGAL_WAVELENGTHS).build();

    // Sets the template's property list to only the two wavelength selections.
    setProperties(new TinaField[]{fWavelength1_4, fWavelength2_3});

    // The inherited detector selection is set to MRS and then limited to that one legal value.
    detector.set(MiriInstrument.MiriDetector.MRS);
    detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));

    Cosi.completeInitialization(this, MiriMrsInternalFlatTemplate.class);
  }


  public IncludedElementContainer getExposureContainer() {
    return fExposureContainer;
  }

  public MiriMrsInternalFlatExposureSpecification getLongExposure() {
    return fExpLong;
  }

  public MiriMrsInternalFlatExposureSpecification getShortExposure() {
    return fExpShort;
  }

  public MiriInstrument.MiriWavelength getWavelength1_4() {
    return fWavelength1_4.get();
  }

  public String getWavelength1_4AsString() {
    return fWavelength1_4.getValueAsString();
  }

  public void setWavelength1_4(MiriInstrument.MiriWavelength wavelength) {
    fWavelength1_4.set(wavelength);
  }

  public void setWavelength1_4FromString(String wavelength) {
    fWavelength1_4.setValueFromString(wavelength);
  }

  public MiriInstrument.MiriWavelength getWavelength2_3() {
    return fWavelength2_3.get();
  }

  public String getWavelength2_3AsString() {
    return fWavelength2_3.getValueAsString();
  }

  public void setWavelength2_3(MiriInstrument.MiriWavelength wavelength) {
    fWavelength2_3.set(wavelength);
  }

  public void setWavelength2_3FromString(String wavelength) {
    fWavelength2_3.setValueFromString(wavelength);
  }


  /**
   * Declared final, so subclasses cannot override it; it returns true.
   */
  @Override
  public final boolean isSlewOnlyParallel() {
    return true;
  }


  /**
   * Ignores any stored subarray and returns FULL on every call.
   */
  @Override
  public MiriInstrument.MiriSubarray getSubarray() {
    return DEFAULT_SUBARRAY;
  }

  /**
   * Long and short variants differ only in the detector passed up; each finishes its own
   * initialization after the superclass constructor has done so.
   */
  private static class LongExposure extends MiriMrsInternalFlatExposureSpecification {

    public LongExposure(MiriMrsInternalFlatTemplate parent) {
      super(parent, MiriInstrument.MiriMrsDetector.LONG);
      Cosi.completeInitialization(this, LongExposure.class);
    }

  }

  private static class ShortExposure extends MiriMrsInternalFlatExposureSpecification {

    public ShortExposure(MiriMrsInternalFlatTemplate parent) {
      super(parent, MiriInstrument.MiriMrsDetector.SHORT);
      Cosi.completeInitialization(this, ShortExposure.class);
    }
  }

  @Override
  public DataVolumeCalculator getDataVolumeCalculator() {
    // Creates a new calculator on each call; it takes no settings from this template.
    return new MiriMrsInternalFlatDvc();
  }

  static {
    FormFactory.registerFormBuilder(MiriMrsInternalFlatTemplate.class, new MiriMrsInternalFlatTemplateFormBuilder<MiriMrsInternalFlatTemplate>());
  }

}
