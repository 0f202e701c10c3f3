/*
 * A wavefront sensing and control template that issues mirror commands without pointing at a
 * target, so it reports no detector count, no subarray, no apertures and is not pointed. Its
 * mirror-move overhead scales with the expected command count, and it sets end-of-visit
 * compilation and overheads to zero.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscControlOnlyTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("nls")
public class WfscControlOnlyTemplate extends WfscTemplate {

  static {
    // Runs once, when the class is initialized, so forms for this template type are built with
    // this builder.
    FormFactory.registerFormBuilder(WfscControlOnlyTemplate.class, new WfscControlOnlyTemplateFormBuilder());
  }

  /**
   * @param templateId The unique ID for this template.
   */
  public WfscControlOnlyTemplate(String templateId) {
    super(templateId);

    // Model and display attributes
    setProperties(new TinaField[] {
        this.fExpectedWfscCommands });

    // Always the last thing
    Cosi.completeInitialization(this, WfscControlOnlyTemplate.class);
  }

  //
  // Method overrides
  //

  @Override
  public Integer getNumberOfScas() {
    // Null rather than zero, so callers must handle a missing count.
    return null;
  }

  @Override
  public NirCamInstrument.NirCamSubarray getSubarray() {
    return null;
  }

  @Override
  public boolean isPointed() {
    return false;
  }

  @Override
  protected List<SiafEntry> getAperturesInternal() {
    return Collections.emptyList();
  }

  @Override
  public int getVisitPostTargetAcqOverheads() {
    // Removes this template's mirror-move time from the inherited post-acquisition figure.
    return super.getVisitPostTargetAcqOverheads() - getMirrorMoveOverhead();
  }

  @Override
  public int getMirrorMoveOverhead() {
    // With 3 expected commands, the result is 3 times T_MIRROR_MOVE.
    return WfscTemplate.T_MIRROR_MOVE * getExpectedWfscCommands();
  }

  @Override
  public final int getOssEovCompilationTime() {
    // Final, so subclasses cannot add compilation time back.
    return 0;
  }

  @Override
  public final int getVisitEovOverheads() {
    return 0;
  }

}
