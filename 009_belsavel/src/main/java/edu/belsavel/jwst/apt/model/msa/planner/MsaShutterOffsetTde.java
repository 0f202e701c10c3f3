/*
 * Wraps a shutter offset as an embedded document element with two integer fields, dispersion and
 * cross-dispersion, counted in shutters, and no DOM form. Both constructors seed 5 and 0, register
 * the fields and finish initialization; the second one first overwrites them from an
 * MsaShutterOffset. getBean turns the fields back into an MsaShutterOffset.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.msa.MsaShutterOffsetTdeFormBuilder;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

/**
 * A TinaDocumentElement to represent an MsaShutterOffset object; has no DOM
 * representation.
 */
public class MsaShutterOffsetTde extends AbstractTinaDocumentElement {

  public static final String DISPERSION = "Dispersion";
  public static final String CROSS_DISPERSION = "Cross-Dispersion";
  public final CosiConstrainedInt fDispersion = new CosiConstrainedInt(this, DISPERSION, true, null, null);
  public final CosiConstrainedInt fCrossDispersion = new CosiConstrainedInt(this, CROSS_DISPERSION, true, null, null);

  static {
    // Runs when the class loads, so forms for this element are built by
    // MsaShutterOffsetTdeFormBuilder.
    FormFactory.registerFormBuilder(MsaShutterOffsetTde.class, new MsaShutterOffsetTdeFormBuilder());
  }

  public MsaShutterOffsetTde() {
    // Defaults of 5 dispersion and 0 cross-dispersion shutters.
    fDispersion.set(5);
    fCrossDispersion.set(0);

    addProperty(fDispersion);
    addProperty(fCrossDispersion);
    setEmbedded(true);
    Cosi.completeInitialization(this, MsaShutterOffsetTde.class);
  }

  public MsaShutterOffsetTde(MsaShutterOffset shutterOffset) {
    fDispersion.set(5);
    fCrossDispersion.set(0);

    addProperty(fDispersion);
    addProperty(fCrossDispersion);
    setEmbedded(true);

    // Replaces the defaults with the given offset, which must not be null.
    fDispersion.set(shutterOffset.getDispersionOffset());
    fCrossDispersion.set(shutterOffset.getSpatialOffset());

    Cosi.completeInitialization(this, MsaShutterOffsetTde.class);
  }

  public Element getDomElement() {
    return null;
  }

  @Override
  public String getTypeName() {
    return "MsaShutterOffsetTde";
  }

  @Override
  public String toString() {
    // Gives, for example, "Dispersion=5 shutters, spatial=0 shutters." with the defaults.
    return DISPERSION + "=" + fDispersion.get() + " shutters, spatial=" + fCrossDispersion.get() + " shutters.";
  }

  final public MsaShutterOffset getBean() {
    // An unset field counts as 0; e.g. no dispersion and a cross-dispersion of 3 gives
    // MsaShutterOffset(0, 3).
    return new MsaShutterOffset(fDispersion.get() == null ? 0 : fDispersion.get(), fCrossDispersion.get() == null ? 0 : fCrossDispersion.get());
  }

}
