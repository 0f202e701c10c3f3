// Stand-in for the factory of requests to the constraint generator service (PCG; see
// PcgNetworkClient, which can't reach the service): it fills the request settings it is given.
package edu.belsavel.jwst;

import edu.belsavel.msa.model.MsaPointingAndOrient;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGCircularRegion;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingAngleList;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.Date;

public final class PcgFactory {

    private PcgFactory() {
    }

    /**
     * The settings of a request for proposal iProposalID over the window iStart to iEnd. The last
     * argument is a request option of the service; as no request is sent, it is not kept.
     */
    public static PCGParameters makePCGParameters(Integer iProposalID, Date iStart, Date iEnd, boolean iOption) {
        PCGParameters lParameters = new PCGParameters();
        lParameters.setProposalID(iProposalID);
        lParameters.setStart(iStart);
        lParameters.setEnd(iEnd);
        return lParameters;
    }

    /**
     * An angle of iDegrees degrees.
     */
    public static PCGAngle makePCGAngle(Double iDegrees) {
        PCGAngle lAngle = new PCGAngle();
        lAngle.setValue(iDegrees);
        return lAngle;
    }

    /**
     * The time iMilliseconds after 1970-01-01 UTC.
     */
    public static PCGTime makePCGTime(Long iMilliseconds) {
        PCGTime lTime = new PCGTime();
        lTime.setValue(iMilliseconds);
        return lTime;
    }

    /**
     * The circle of radius iRadiusDegrees around (iRaDegrees, iDecDegrees).
     */
    public static PCGCircularRegion makePCGCircularRegion(double iRaDegrees, double iDecDegrees, float iRadiusDegrees) {
        PCGCircularRegion lRegion = new PCGCircularRegion();
        lRegion.setRa(makePCGAngle(iRaDegrees));
        lRegion.setDec(makePCGAngle(iDecDegrees));
        lRegion.setRadius(makePCGAngle((double) iRadiusDegrees));
        return lRegion;
    }

    /**
     * The MSA pointings as the service takes them: sky position and the V2/V3 of the aperture put
     * there, numbered from 1 in the given order.
     */
    public static PCGPointingAngleList makePCGPointingAngleList(Collection<MsaPointingAndOrient> iPointings) {
        PCGPointingAngleList lList = new PCGPointingAngleList();
        int lNumber = 0;
        for (MsaPointingAndOrient lPointing : iPointings) {
            ++lNumber;
            PCGPointing lPcgPointing = new PCGPointing();
            lPcgPointing.setID(String.valueOf(lNumber));
            lPcgPointing.setRa(makeAngle(lPointing.getRa()));
            lPcgPointing.setDec(makeAngle(lPointing.getDec()));
            lPcgPointing.setV2(makeAngle(lPointing.getV2()));
            lPcgPointing.setV3(makeAngle(lPointing.getV3()));
            lList.getPointing().add(lPcgPointing);
        }
        return lList;
    }

    private static PCGAngle makeAngle(Angle iAngle) {
        return iAngle == null ? null : makePCGAngle(iAngle.inDegrees());
    }
}
