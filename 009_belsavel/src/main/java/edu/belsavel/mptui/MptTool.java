package edu.belsavel.mptui;

import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.model.toolinterfaces.mpt.MsaPlanner;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.mptui.api.MptClient;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.PlannerSettings;
import edu.belsavel.mptui.view.MptPlanningPanel;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The MSA Planning Tool of the main window: for the current JWST proposal it shows the planning
 * window, where plans are made from the proposal's candidate sets and turned into observations.
 * Observations ask it to plan them again or to show their plan.
 */
public class MptTool extends AbstractTinaToolController implements MsaPlanner, TinaCurrentDocumentListener, TinaLeadElementListener {

    private final JPanel fView = new JPanel(new BorderLayout());
    private final Map<MptUIContext, MptPlanningPanel> fPanels = new WeakHashMap<>();
    private MptPlanningPanel fPanel;

    public MptTool() {
        fToolName = "MSA Planning Tool";
        fToolShortName = "MPT";
        fToolTipText = "Plan NIRSpec MSA configurations for source catalogs";
        fView.add(new JLabel("Open a JWST proposal to plan MSA configurations."), BorderLayout.CENTER);
    }

    @Override
    public boolean isDocumentTypeSupported(List<String> iDocumentTypes) {
        return super.isDocumentTypeSupported(iDocumentTypes) && iDocumentTypes.contains(TinaDocument.ObservatoryName.JWST.name());
    }

    @Override
    public JComponent getNewView(int iLocation) {
        return fView;
    }

    /**
     * The planning window of the current document, if it is one that can be planned.
     */
    public Optional<MptPlanningPanel> getPanel() {
        return Optional.ofNullable(fPanel);
    }

    @Override
    public void activate() {
        super.activate();
        showDocument(fContext == null ? null : fContext.getCurrentDocument());
    }

    @Override
    public void currentDocumentChanged(TinaDocument iPreviousDocument, TinaDocument iCurrentDocument) {
        showDocument(iCurrentDocument);
    }

    @Override
    public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {
        getPanel().ifPresent(MptPlanningPanel::refresh);
    }

    private MptPlanningPanel showDocument(TinaDocument iDocument) {
        MptPlanningPanel lPanel = iDocument instanceof MptClient lClient
                ? fPanels.computeIfAbsent(lClient.getMptContext(), MptPlanningPanel::new)
                : null;
        if (lPanel != fPanel) {
            fView.removeAll();
            fView.add(lPanel == null ? new JLabel("Open a JWST proposal to plan MSA configurations.") : lPanel, BorderLayout.CENTER);
            fView.revalidate();
            fView.repaint();
            fPanel = lPanel;
        }
        getPanel().ifPresent(MptPlanningPanel::refresh);
        return lPanel;
    }

    /**
     * The plan of a NIRSpec MOS observation: the plan it was made from, or the one its
     * configurations make up.
     */
    private static Optional<Plan> planOf(MptObservation iObservation) {
        if (iObservation instanceof JwstObservation lObservation && lObservation.getTemplate() instanceof NirSpecMosTemplate lTemplate) {
            return Optional.of(Optional.ofNullable(lTemplate.getMptPlan()).orElseGet(lTemplate::getAsMptPlan));
        }
        return Optional.empty();
    }

    private Optional<MptPlanningPanel> panelFor(MptObservation iObservation) {
        if (iObservation instanceof TinaDocumentElement lElement) {
            return Optional.ofNullable(showDocument(lElement.getTinaDocument()));
        }
        return getPanel();
    }

    /**
     * Puts the observation's planning settings in the planner, ready to generate its plan again.
     */
    @Override
    public void replan(MptObservation iObservation) {
        Optional<Plan> lPlan = planOf(iObservation);
        panelFor(iObservation).ifPresent(lPanel -> lPlan.map(PlannerSettings::fromPlan).ifPresent(lPanel::setSettings));
    }

    /**
     * Lists and selects the observation's plan, with its configurations.
     */
    @Override
    public void viewPlan(MptObservation iObservation) {
        Optional<Plan> lPlan = planOf(iObservation);
        panelFor(iObservation).ifPresent(lPanel -> lPlan.ifPresent(lPanel::showPlan));
    }
}
