package edu.belsavel.jwst.tool.smartaccounting;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.vtt.SuitabilityAnalyzer;
import edu.belsavel.jwst.PCG;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.adapter.JwstVPAdapter;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.pcg.model.PCGSameSchedulingSetVisitCost;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The visit planner's smart accounting, the tool "Run Smart Accounting" switches to. Armed by
 * forceRunLinksetsOnNextChange, it runs on the next change of selection: it asks the constraint
 * generator (PCG) which visits of the proposal would be scheduled in sequence, hands the proposal
 * those sets and charges each visit the slew the sets give it.
 */
public class JwstSmartAccountingTool extends AbstractTinaToolController implements SuitabilityAnalyzer, TinaContextListener {

    private final JLabel fStatus = new JLabel("Smart accounting has not been run.");
    private boolean fRunOnNextChange = false;

    public JwstSmartAccountingTool() {
        // Registers the visit-planner adapters of the JWST model.
        new JwstVPAdapter();
        fToolName = "Visit Planner";
        fToolShortName = "VisitPlanner";
        fToolTipText = "Smart accounting of the slews between the proposal's visits";
    }

    @Override
    public void forceRunLinksetsOnNextChange() {
        fRunOnNextChange = true;
    }

    @Override
    public boolean isDocumentTypeSupported(List<String> iDocumentTypes) {
        return super.isDocumentTypeSupported(iDocumentTypes) && iDocumentTypes.contains(TinaDocument.ObservatoryName.JWST.name());
    }

    @Override
    public JComponent getNewView(int iLocation) {
        return fStatus;
    }

    @Override
    public void contextChanged(Set<TinaDocumentElement> iRemovedElements, Set<TinaDocumentElement> iAddedElements) {
        if (fRunOnNextChange) {
            fContext.getCurrentDocumentElements().stream().map(TinaDocumentElement::getTinaDocument)
                    .filter(JwstProposalSpecification.class::isInstance).map(JwstProposalSpecification.class::cast)
                    .findFirst().ifPresent(lProposal -> {
                        fRunOnNextChange = false;
                        fStatus.setText(runSmartAccounting(lProposal));
                    });
        }
    }

    /**
     * Runs smart accounting on iProposal and says what came of it. Without an answer from the
     * constraint generator the proposal is left as it was.
     */
    public String runSmartAccounting(JwstProposalSpecification iProposal) {
        final PcgVpProposal lProposal = TinaAdapterFactory.adaptTo(iProposal, PcgVpProposal.class);
        Set<PCGSameSchedulingSet> lSets = null;
        if (PCG.isEnabled()) {
            try {
                lSets = PcgNetworkClient.computeSameSchedulingSets(
                        iProposal.getVisits().stream().map(JwstVisit::makePcgVisit).toList(),
                        PcgFactory.makePCGParameters(lProposal.getProposalNumber(), lProposal.getSchedulingStart(), lProposal.getSchedulingEnd(), false));
            } catch (PcgException ex) {
                MessageLogger.getInstance().writeError(this, "Could not connect to the Proposal Constraint Generator.", true, ex);
            }
        }
        if (lSets == null) {
            return "The Proposal Constraint Generator gave no answer: smart accounting is unchanged.";
        }
        lProposal.setSmartAccountingSets(lSets);
        // The generator's visit ids hold colons that the proposal's don't.
        final Map<String, JwstVisit> lVisits = iProposal.getVisits().stream().collect(Collectors.toMap(JwstVisit::getVisitId, Function.identity(), (a, b) -> b));
        for (PCGSameSchedulingSet lSet : lSets) {
            for (PCGSameSchedulingSetVisitCost lCost : lSet.getEstimatedVisitCosts()) {
                final JwstVisit lVisit = lVisits.get(lCost.getVisitId().replace(":", ""));
                if (lVisit != null) {
                    lVisit.setSmartAccountingSlew(lCost.getVisitSlewSeconds());
                }
            }
        }
        return "Smart accounting found " + lSets.size() + " sequences of visits.";
    }
}
