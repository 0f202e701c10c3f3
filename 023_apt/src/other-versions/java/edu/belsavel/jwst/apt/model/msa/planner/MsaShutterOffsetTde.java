/*
 * Wraps a shutter offset as an embedded document element with two integer fields, dispersion and
 * cross-dispersion, each counted in shutters. It can be built with the defaults 5 and 0 or from an
 * existing MsaLocation.MsaShutterOffset. getBean turns it back into an MsaShutterOffset.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.view.msa.MsaShutterOffsetTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

public class MsaShutterOffsetTde extends AbstractTinaDocumentElement {

  static public final String DISPERSION = "Dispersion";
  static public final String CROSS_DISPERSION = "Cross-Dispersion";

  final public CosiConstrainedInt fDispersion = new CosiConstrainedInt(this, DISPERSION, true, null, null);
  /**
   * Left unassigned here and created in each constructor, so it is registered after fDispersion.
   */
  final public CosiConstrainedInt fCrossDispersion;

  /**
   * Defaults to 5 shutters along dispersion and 0 across it, and calls completeInitialization
   * last.
   */
  public MsaShutterOffsetTde() {
    addProperty((TinaField) fDispersion);
    fDispersion.set(5);
    fCrossDispersion = new CosiConstrainedInt(this, CROSS_DISPERSION, true, null, null);
    addProperty((TinaField) fCrossDispersion);
    fCrossDispersion.set(0);
    setEmbedded(true);
    Cosi.completeInitialization(this, MsaShutterOffsetTde.class);
  }

  /**
   * Sets the same defaults as the no-argument constructor, then overwrites them with the offset's
   * dispersion and spatial values; for example, (2,1) gives fields 2 and 1.
   */
  public MsaShutterOffsetTde(MsaLocation.MsaShutterOffset offset) {
    addProperty((TinaField) fDispersion);
    fDispersion.set(5);
    fCrossDispersion = new CosiConstrainedInt(this, CROSS_DISPERSION, true, null, null);
    addProperty((TinaField) fCrossDispersion);
    fCrossDispersion.set(0);
    setEmbedded(true);
    fDispersion.set(offset.getDispersionOffset());
    fCrossDispersion.set(offset.getSpatialOffset());
    Cosi.completeInitialization(this, MsaShutterOffsetTde.class);
  }

  @Override
  public Element getDomElement() {
    return null;
  }

  @Override
  public String getTypeName() {
    return "MsaShutterOffsetTde";
  }

  @Override
  public String toString() {
    // With default values this prints "Dispersion=5 shutters, spatial=0 shutters.".
    return DISPERSION + "=" + fDispersion.get() + " shutters, spatial=" + fCrossDispersion.get() + " shutters.";
  }

  public final MsaLocation.MsaShutterOffset getBean() {
    // Unset fields are read as 0, so the returned offset always has two numbers.
    return new MsaLocation.MsaShutterOffset(
        (fDispersion.get() == null ? 0 : fDispersion.get()),
        (fCrossDispersion.get() == null ? 0 : fCrossDispersion.get()));
  }

  static {
    FormFactory.registerFormBuilder(MsaShutterOffsetTde.class, new MsaShutterOffsetTdeFormBuilder());
  }

}
