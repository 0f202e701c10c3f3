/*
 * Feeds model objects into the Md5Builder base as tagged values. Each add overload writes a
 * one-byte negative tag for the item's kind, followed by an identifying number or string. Every
 * overload returns this so calls can be chained. The overrides of the base add and addBytes
 * methods narrow the return type, so a chain stays on JwstMd5Builder. Exposures and targets that
 * are null, or that have a null number, contribute -1 instead of being skipped.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

class JwstMd5Builder extends Md5Builder {

    /**
     * Distinct tags keep kinds apart: observation 3 feeds -2 and then 3, while visit 3 feeds -3
     * and then 3.
     */
    private static final byte OBS_KEY = -2;
    private static final byte VISIT_KEY = -3;
    private static final byte EXPOSURE_KEY = -4;
    private static final byte TARGET_KEY = -5;
    private static final byte LINK_KEY = -6;
    private static final byte SLOT_GROUP_KEY = -7;

    public JwstMd5Builder add(JwstObservation... iObservations) {
        for (JwstObservation lObs : iObservations) {
            addBytes(OBS_KEY);
            add(JwstAbstractDatabaseRecord.getSqlObservationNumber(lObs));
        }
        return this;
    }

    public JwstMd5Builder add(JwstVisit... iVisits) {
        for (JwstVisit lVisit : iVisits) {
            addBytes(VISIT_KEY);
            add(JwstAbstractDatabaseRecord.getSqlVisitNumber(lVisit));
        }
        return this;
    }

    public JwstMd5Builder add(JwstExposureSpecification... iExposures) {
        for (JwstExposureSpecification lExp : iExposures) {
            addBytes(EXPOSURE_KEY);
            Integer lExpNum;
            // A null exposure or number still contributes a tag and the value -1.
            if (lExp == null || lExp.getNumber() == null) {
                lExpNum = -1;
            } else {
                lExpNum = lExp.getNumber();
            }
            addBytes(EXPOSURE_KEY);
            add(lExpNum);
        }
        return this;
    }

    public JwstMd5Builder add(NumberedTarget... iTargets) {
        for (NumberedTarget lTarget : iTargets) {
            Integer lTargetNum;
            // Same fallback as for exposures: target 7 feeds -5 and then 7, and a target without a
            // number feeds -5 and then -1.
            if (lTarget == null || lTarget.getNumber() == null) {
                lTargetNum = -1;
            } else {
                lTargetNum = lTarget.getNumber();
            }
            addBytes(TARGET_KEY);
            add(lTargetNum);
        }
        return this;
    }

    public JwstMd5Builder add(JwstLinkRequirement...  iLinkReqs) {

        for (JwstLinkRequirement lLinkReq : iLinkReqs) {
            addBytes(LINK_KEY);

            // Goes through the protected getLinkId, so a subclass can change the encoding without
            // overriding this loop.
            String lLinkId = getLinkId(lLinkReq);
            add(lLinkId);
        }

        return this;
    }

    public JwstMd5Builder add(PureParallelSlotGroup... iSlotGroups) {

        for (PureParallelSlotGroup iSlotGroup : iSlotGroups) {
            addBytes(SLOT_GROUP_KEY);
            // A slot group is identified by its name rather than a number.
            add(iSlotGroup.getName());
        }

        return this;
    }

    /**
     * The cast only narrows the return type so that chained calls keep the subclass overloads.
     */
    @Override
    public JwstMd5Builder add(Integer... iInts) { return (JwstMd5Builder)super.add(iInts); }

    @Override
    public JwstMd5Builder add(String... iStrings) { return (JwstMd5Builder)super.add(iStrings); }

    @Override
    protected JwstMd5Builder addBytes(byte... iBytes) { return (JwstMd5Builder)super.addBytes(iBytes); }

    /**
     * Returns the encoded link id of the given link requirement.
     */
    protected String getLinkId(JwstLinkRequirement iLinkReq) { return LinkIdEncoder.getLinkId(iLinkReq); }

}
