/*
 * Writes one compact JSON array describing each observation's pointings. For every observation it
 * records the number, an optional locked orient, its fixed targets and its visits. For every visit
 * it records each pointing with aperture reference point, offsets, coordinates and focal-plane
 * positions. The whole tree is built in memory with json-smart objects and printed once at the
 * end.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class ExportPointingJSONAction extends TinaExportActionImproved<JwstProposalSpecification> {
  /**
   * Serves as the menu label part and the default file name.
   */
  private static final String POINTING_JSON = "pointing.json";
  private static final String OBSERVATION_KEY = "observation";
  private static final String OBSERVATION_VISITS = "visits";
  private static final String VISIT_ID = "visit_id";
  private static final String VISIT_NUMBER = "visit";

  /**
   * The same proposal that is handed to the base action; the export reads it directly from this
   * field.
   */
  private final JwstProposalSpecification fProposal;


  public ExportPointingJSONAction(JwstProposalSpecification iProposal, TinaExportActionImproved.HeaderProvider iProvider) {
    super("Export " + POINTING_JSON + " file [.json]...", POINTING_JSON, iProvider, iProposal);
    fProposal = iProposal;
  }

  @Override
  public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) {

    JSONArray lObservations = new JSONArray();

    for (JwstObservation lObs : fProposal.getObservations()) {
      JSONObject lJsonObservation = new JSONObject();
      lJsonObservation.put(OBSERVATION_KEY, lObs.getNumber());
      // The orient key is present only for observations with a locked orient, and its value is in
      // degrees.
      if (lObs.hasLockedOrient()) {
        lJsonObservation.put("orient", lObs.getLockedOrientV3PA().inDegrees());
      }
      JSONArray lJsonTargets = new JSONArray();
      for (Target lTarget : lObs.getTargetsExpandingTargetGroups()) {
        // Only fixed targets are listed; other target kinds from the expanded target groups are
        // skipped.
        if (lTarget instanceof FixedTarget) {
          JSONObject lJsonTarget = new JSONObject();
          lJsonTarget.put("target_name", lTarget.getName());
          lJsonTarget.put("ra", ((FixedTarget) lTarget).getCoordinates().ra().inDegrees());
          lJsonTarget.put("dec", ((FixedTarget) lTarget).getCoordinates().dec().inDegrees());
          lJsonTargets.add(lJsonTarget);
        }
      }
      lJsonObservation.put("targets", lJsonTargets);

      JSONArray lJsonVisits = new JSONArray();

      for (JwstVisit lVisit : lObs.getVisits()) {
        // The visit target is cast without a check, so every visit exported here must have a fixed
        // target or a ClassCastException ends the export.
        FixedTarget lBaseTarget = (FixedTarget) lVisit.getTarget();
        JSONObject lJsonVisit = new JSONObject();
        lJsonVisit.put(VISIT_ID, lVisit.getVisitId());
        lJsonVisit.put(VISIT_NUMBER, lVisit.getNumber());

        JSONArray lJsonPointings = new JSONArray();
        for (JwstPointing lPointing : lVisit.getAllPointings()) {
          JSONObject lJsonPointing = new JSONObject();
          lJsonPointing.put("aperture", lPointing.getAperture().getApertureName());
          // The visit number is repeated on every pointing so each pointing record stands on its
          // own.
          lJsonPointing.put(VISIT_NUMBER, lVisit.getNumber());
          // The aperture reference point is given in arcseconds, while target coordinates are in
          // degrees.
          lJsonPointing.put("v2ref", lPointing.getAperture().V2Ref.inArcsecs());
          lJsonPointing.put("v3ref", lPointing.getAperture().V3Ref.inArcsecs());
          lJsonPointing.put("type", lPointing.getPointingType().toString());
          lJsonPointing.put("target", lPointing.getTarget().getNumber());
          lJsonPointing.put("target_name", lPointing.getTarget().getName());
          lJsonPointing.put("tile", lPointing.getTileNumber());
          lJsonPointing.put("exposure", lPointing.getExposureOrderNumber());
          lJsonPointing.put("dither", lPointing.getDitherIndexNumber());
          // Base coordinates come from the visit target and are the same for all pointings of one
          // visit.
          lJsonPointing.put("base_ra", lBaseTarget.getCoordinates().ra().inDegrees());
          lJsonPointing.put("base_dec", lBaseTarget.getCoordinates().dec().inDegrees());
          lJsonPointing.put("ra", lPointing.getRA());
          lJsonPointing.put("dec", lPointing.getDec());
          // The epoch is formatted with the shared day-of-year date format.
          lJsonPointing.put("epoch", TinaConstants.sDateFormatDOYShort.format(lPointing.getCommonEpoch().get()));
          lJsonPointing.put("ra_at_epoch", lPointing.getRAAtCommonEpoch());
          lJsonPointing.put("dec_at_epoch", lPointing.getDecAtCommonEpoch());
          lJsonPointing.put("dithx", lPointing.getDitherOffset().x);
          lJsonPointing.put("dithy", lPointing.getDitherOffset().y);
          lJsonPointing.put("v2", lPointing.getV2V3().v2().inArcsecs());
          lJsonPointing.put("v3", lPointing.getV2V3().v3().inArcsecs());
          lJsonPointing.put("idlx", lPointing.getIdl().x);
          lJsonPointing.put("idly", lPointing.getIdl().y);
          lJsonPointings.add(lJsonPointing);
        }
        lJsonVisit.put("pointings", lJsonPointings);
        lJsonVisits.add(lJsonVisit);
      }
      lJsonObservation.put(OBSERVATION_VISITS, lJsonVisits);
      lObservations.add(lJsonObservation);
    }
    // Printed without pretty-printing, as a single line.
    iWriter.print(lObservations.toJSONString());
  }
}
