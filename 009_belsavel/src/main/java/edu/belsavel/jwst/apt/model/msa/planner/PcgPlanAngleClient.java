/*
 * Asks the PCG network service for orientation windows for one target at a given plan angle, over
 * the proposal's scheduling range. The result is the midpoint of the first window as an Angle, or
 * null when there are no windows or the call fails.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGDvaOrientationWindowList;
import edu.belsavel.pcg.model.PCGOrientationWindow;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.util.angle.Angle;

import java.util.List;

public class PcgPlanAngleClient {

    /**
     * Divides by 3600, so 7200 becomes 2.0; the plan angle and both coordinates are all converted
     * this way before they are sent.
     */
    private static PCGAngle makePcgAngle(double value) {
        final PCGAngle angle = new PCGAngle();
        angle.setValue(value/3600.0);
        return angle;
    }

    /**
     * Despite the name, this returns an angle in degrees rather than a yes or no answer, and null
     * means no usable window.
     */
    public static Angle isPlanAngleValid(MsaCoords coords, double v3pa, JwstProposalSpecification specification) {
        try {
            final PCGAngle planAngle = makePcgAngle(v3pa);

            // Check against the scheduling date range of the proposal.
            final PCGParameters parameters = PcgFactory.makePCGParameters(specification.getProposalIDAsInteger(), specification.getSchedulingStart(), specification.getSchedulingEnd(), false);

            final PCGPointing point = new PCGPointing();
            // One pointing with a fixed ID; V2 and V3 are both zero.
            point.setID("00001:001");
            point.setRa(makePcgAngle(coords.ra()));
            point.setDec(makePcgAngle(coords.dec()));
            point.setV2(makePcgAngle(0));
            point.setV3(makePcgAngle(0));

            final PCGDvaOrientationWindowList windows = PcgNetworkClient.computeDvaComponents(point, parameters, planAngle);

            if (windows == null) {
                return null;
            }

            final List<PCGOrientationWindow> windowList = windows.getWindow();

            // Midpoint of the first orientation window.
            return windowList.isEmpty() ? null : Angle.degrees((windowList.get(0).getStart().getJwstTargetAngle().getValue() + windowList.get(0).getEnd().getJwstTargetAngle().getValue()) / 2.0);

        } catch (PcgException ex) {
            // Errors are printed and turned into null, so a caller cannot tell a failure from an
            // empty result.
            ex.printStackTrace();
            return null;
        }
    }

}
