package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;

/**
 * Written from a NircamTemplate to the nircam_templates table
 */
class NircamTemplatesRecord extends TemplatesRecord {

  /**
   * Constructor for NIRCam templates without wavefront sensing data.
   */
  public NircamTemplatesRecord(JwstVisit iVisit, int iProgramID) {
    super(iVisit, iProgramID);
  }

  /**
   * Constructor for NIRCam wavefront sensing templates.
   * <p>
   * Writes "wfsc_expected_commands" when the observation's wavefront sensing requirement is
   * Sensing and Control, or when it is Routine and the template expects more than zero commands.
   */
  NircamTemplatesRecord(JwstVisit iVisit, int iProgramID, WfscTemplate iTemplate) {
    super(iVisit, iProgramID);

    WavefrontSensingRequirement lSR = iVisit.getObservation().getRequirements().getWavefrontSensing();

    // A null requirement writes nothing. Sensing and Control writes the count even when it is
    // zero. Routine writes it only when positive, and any other type never writes it.
    if (  lSR != null && (
        lSR.getWavefrontSensing() == WfscTemplate.WavefrontSensingType.SENSING_CONTROL ||
            ( lSR.getWavefrontSensing() == WfscTemplate.WavefrontSensingType.ROUTINE && iTemplate.getExpectedWfscCommands() > 0 )
    )) {
      put("wfsc_expected_commands", iTemplate.getExpectedWfscCommands());
    }
  }

  @Override
  public JwstDbTable getTable() { return JwstDbTable.NIRCAM_TEMPLATES; }
}
