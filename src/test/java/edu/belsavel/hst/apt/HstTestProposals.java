package edu.belsavel.hst.apt;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.InstrumentUsage;
import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * The HST tests' program and proposals: the program started in batch mode (no window, no popups,
 * as the start's -batch option sets it), and proposals made as File > New and the creation actions
 * of their folders make them.
 */
public final class HstTestProposals {

    private HstTestProposals() {
    }

    public static AptController startInBatch() {
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        AptController lController = new AptController();
        lController.initialize();
        return lController;
    }

    public static void stop() {
        System.clearProperty("tina.batch");
        MessageLogger.getInstance().setSuppressAllPopups(false);
    }

    /**
     * File > New "HST Proposal", as its menu item makes it (with the new proposal's first Co-I).
     */
    public static HstProposalSpecification newProposal(AptController iController) {
        NewDocumentAction<?> lNewAction = iController.getNewDocumentActions().stream()
                .map(lAction -> (NewDocumentAction<?>) lAction)
                .filter(lAction -> lAction.getClassThatIsMade() == HstProposalSpecification.class)
                .findFirst().orElseThrow();
        HstProposalSpecification lProposal = (HstProposalSpecification) lNewAction.performCreation();
        lNewAction.performGuiOnlyOperations(lProposal);
        return lProposal;
    }

    /**
     * A Phase II proposal (ID 17001) with a title, a fixed target and a visit of two WFC3/UVIS
     * exposures.
     */
    public static HstProposalSpecification newPhase2Proposal(AptController iController) {
        HstProposalSpecification lProposal = newProposal(iController);
        lProposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        lProposal.getProposalInformation().setTitle("Dwarf galaxies in the Local Volume");
        // Phase II proposals have the ID the Phase I submission gave.
        lProposal.getProposalInformation().setPhase2ID(17001);
        HstFixedTarget lTarget = (HstFixedTarget) lProposal.getTargets().getFixedTargetFolder().fNewFixedTargetAction.makeInstance();
        lProposal.getTargets().getFixedTargetFolder().add(lTarget, true);
        lTarget.setName("NGC-6822");
        lTarget.getPosition().setCoordinatesFromString("19 44 56.60 -14 47 21.4");
        // New Visit, as its button makes it: the visit comes with its first exposure; the second
        // is made as New Exposure makes it.
        VisitSpecification lVisit = lProposal.getVisits().newVisitAction.performCreation(iController);
        lVisit.add(lVisit.getActions().get(0).makeInstance(), true);
        for (int i = 0; i < 2; i++) {
            ExposureSpecification lExposure = lVisit.getExposures().get(i);
            lExposure.setTarget(lTarget);
            InstrumentUsage lUsage = lExposure.getInstrumentUsage();
            lUsage.setConfig("WFC3/UVIS");
            lUsage.setMode("ACCUM");
            lUsage.setAperture("UVIS");
            lUsage.setSpectralElement(i == 0 ? "F606W" : "F814W");
            lExposure.setExposureTime(new Time("600", Time.SECS));
        }
        return lProposal;
    }
}
