package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * The JWST proposal the JWST tests share, made as File > New "JWST Proposal" and the creation
 * actions of its folders make it: a title, a fixed target, and one observation group with a NIRCam
 * imaging and a MIRI imaging observation of that target.
 */
public final class JwstTestProposals {

    public static final String TITLE = "Dwarf galaxies in the Local Volume";
    public static final String TARGET = "NGC-6822";

    private JwstTestProposals() {
    }

    /**
     * The controller in batch mode, as the start's -batch option sets it: no window, no popups.
     */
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

    public static JwstProposalSpecification newProposal(AptController iController) {
        NewDocumentAction<?> lNewAction = iController.getNewDocumentActions().stream()
                .map(lAction -> (NewDocumentAction<?>) lAction)
                .filter(lAction -> lAction.getClassThatIsMade() == JwstProposalSpecification.class)
                .findFirst().orElseThrow();
        return (JwstProposalSpecification) lNewAction.performCreation();
    }

    public static JwstProposalSpecification newImagingProposal(AptController iController) {
        JwstProposalSpecification lProposal = newProposal(iController);
        lProposal.getProposalInformation().setTitle(TITLE);

        JwstFixedTargetFolder lTargets = lProposal.getTargets().getFixedTargetFolder();
        JwstFixedTarget lTarget = (JwstFixedTarget) lTargets.fNewFixedTargetAction.makeInstance();
        lTargets.add(lTarget, true);
        lTarget.setName(TARGET);
        lTarget.setCoordinatesFromString("19 44 56.60 -14 47 21.4");

        JwstDataRequestFolder lFolder = lProposal.getDataRequestFolder();
        JwstObservationGroup lGroup = lFolder.fNewObsGroupAction.makeInstance();
        lFolder.add(lGroup, true);
        addObservation(lGroup, lTarget, NirCamTemplateFactory.NIRCAM_IMAGING);
        addObservation(lGroup, lTarget, MiriTemplateFactory.MIRI_IMAGING);
        return lProposal;
    }

    private static void addObservation(JwstObservationGroup iGroup, JwstFixedTarget iTarget, edu.belsavel.jwst.apt.model.template.JwstTemplateFactory iTemplate) {
        JwstObservation lObservation = iGroup.observationCreationAction.makeInstance();
        iGroup.add(lObservation, true);
        lObservation.setInstrument(iTemplate.getInstrument());
        lObservation.setTemplateChooser(iTemplate);
        lObservation.setTarget(iTarget);
    }
}
