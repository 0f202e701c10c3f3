/*
 * Defines an exposure specification for the internal flat template that swaps the inherited
 * filter, readout pattern and group count fields for a read-only selection of which MRS detector
 * it covers, fixed by the constructor argument.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriMrsInternalFlatExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiriMrsInternalFlatExposureSpecification extends MiriExposureSpecification<MiriMrsInternalFlatTemplate> {

  private final CosiConstrainedSelection<MiriInstrument.MiriMrsDetector> detector = MiriTemplateFieldFactory.makeMrsDetectorField(this);


  public MiriMrsInternalFlatExposureSpecification(MiriMrsInternalFlatTemplate parent, MiriInstrument.MiriMrsDetector detector) {
    super(parent);

    // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would reject
    // the remove and add calls below.
    final List<TinaField> props = new ArrayList<>(Arrays.asList(getProperties()));
    props.remove(filter);
    props.remove(readoutPatternField);
    props.remove(numberOfGroupsField);
    props.add(this.detector);
    this.detector.setEditable(false);
    setProperties(props.toArray(new TinaField[0]));

    this.detector.set(detector);

    Cosi.completeInitialization(this, MiriMrsInternalFlatExposureSpecification.class);
  }

  static {
    // Registers the form builder once, when the class is initialized.
    FormFactory.registerFormBuilder(MiriMrsInternalFlatExposureSpecification.class, new MiriMrsInternalFlatExpSpecFormBuilder());
  }

}
