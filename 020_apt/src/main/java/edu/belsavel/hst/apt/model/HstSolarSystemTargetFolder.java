package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;

import java.util.List;
import java.util.Locale;

import org.jdom2.Element;

/**
 * Solar-system target folder of an HST proposal; it creates HstSolarSystemTarget children.
 */
public class HstSolarSystemTargetFolder extends SolarSystemTargetFolder {

    /**
     * The planets whose positions fell in the RA ranges restricted in Cycle 20.
     */
    private static final List<String> CYCLE20_RESTRICTED_BODIES = List.of("MARS", "JUPITER", "URANUS");

    public HstSolarSystemTargetFolder() {
        Cosi.completeInitialization(this, HstSolarSystemTargetFolder.class);
    }

    @Override
    public HstSolarSystemTarget createNewTarget() {
        return new HstSolarSystemTarget();
    }

    public HstSolarSystemTarget createNewTarget(Element iDOMElement) {
        return new HstSolarSystemTarget(iDOMElement);
    }

    /**
     * Whether the Cycle 20 restrictions apply to the folder's targets: a Cycle 20 GO proposal in
     * Phase I observing Mars, Jupiter or Uranus.
     */
    public boolean doCycle20CoordinateRestrictionsApply() {
        HstProposalSpecification lSpec = (HstProposalSpecification) getFirstAncestor(HstProposalSpecification.class);
        if (lSpec == null || lSpec.getProposalInformation() == null
            || !"GO".equals(lSpec.getProposalInformation().getCategory())
            || lSpec.getProposalInformation().getCycleNumber() != HstProposalInformation.CYCLE_20
            || lSpec.getProposalPhase() != HstProposalPhase.PHASE1MODE) {
            return false;
        }
        for (HstSolarSystemTarget lTarget : getChildren(HstSolarSystemTarget.class)) {
            String lLevel1 = lTarget.getLevel1() == null ? "" : lTarget.getLevel1().toUpperCase(Locale.ROOT);
            if (CYCLE20_RESTRICTED_BODIES.stream().anyMatch(lLevel1::contains)) {
                return true;
            }
        }
        return false;
    }
}
