/*
 * Lays out the planning form of one document's context and ties it to that context. The form's
 * fields become a PlannerSettings, whose rule the context's engine runs in the background behind a
 * progress dialog; the finished plan is then listed and selected. Selecting plans fills the
 * configuration list, selecting a configuration rebuilds the shutter view, and the buttons hand
 * the selection to the context's actions. The lists are copies, so refresh must run again when the
 * context's candidate sets or plans change.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.PlannerSettings;
import edu.belsavel.mptui.progress.DialogProgressController;
import edu.belsavel.mptui.view.shutters.ShutterViewPanel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The MSA planning window of one document: the planner's settings over the document's candidate
 * sets, "Generate Plan", the plans made so far with their configurations, the selected
 * configuration's shutters, and the actions that show a configuration on the sky or make an
 * observation from the selected plans.
 */
public class MptPlanningPanel extends JPanel {

    private final MptUIContext fContext;
    private final JTextField fPlanName = new JTextField("Plan", 12);
    private final JComboBox<SourceCatalog> fPrimaries = new JComboBox<>();
    private final JComboBox<SourceCatalog> fFillers = new JComboBox<>();
    /**
     * Read only in getSettings, where text that is not a number throws NumberFormatException;
     * generatePlan catches it and reports it.
     */
    private final JTextField fApa = new JTextField("0.0", 8);
    /**
     * Filled once, from the actions' grating/filter list, the first time refresh finds it empty,
     * so the grating selection survives later refreshes.
     */
    private final DefaultListModel<GratingFilter> fGratingModel = new DefaultListModel<>();
    private final JList<GratingFilter> fGratings = new JList<>(fGratingModel);
    private final JComboBox<MsaSlitlet> fSlitlet = new JComboBox<>(MSA_SLITLET.values());
    private final JCheckBox fNod = new JCheckBox("Nod in Slitlet", true);
    private final JCheckBox fAllowContamination = new JCheckBox("Multiple Sources Per Row", false);
    private final JLabel fDiagnostic = new JLabel(" ");
    private final DefaultListModel<Plan> fPlanModel = new DefaultListModel<>();
    private final JList<Plan> fPlans = new JList<>(fPlanModel);
    private final DefaultListModel<PlannedConfiguration> fConfigurationModel = new DefaultListModel<>();
    private final JList<PlannedConfiguration> fConfigurations = new JList<>(fConfigurationModel);
    private final JPanel fShutterHolder = new JPanel(new BorderLayout());
    /**
     * A field, unlike the other buttons, because refresh enables it only while the document's
     * selected element is an observation plans can be applied to.
     */
    private final JButton fApply = new JButton("Apply to Selected Observation");
    /**
     * Plans shown besides those the context holds (the plans of observations being reviewed).
     */
    private final Set<Plan> fShownPlans = new LinkedHashSet<>();
    /**
     * Null while no configuration is selected; replaced on each configuration selection.
     */
    private ShutterViewPanel<Configuration> fShutters;

    public MptPlanningPanel(MptUIContext iContext) {
        super(new BorderLayout());
        fContext = iContext;
        fGratings.setVisibleRowCount(6);
        fSlitlet.setSelectedItem(MSA_SLITLET.THREE_SHUTTER);
        // Changing the gratings or the contamination box asks the actions again for a warning.
        fGratings.addListSelectionListener(e -> updateDiagnostic());
        fAllowContamination.addActionListener(e -> updateDiagnostic());
        fPlans.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // A plan selection refills the configuration list, whose listener then redraws the
        // shutters, so one click updates both views.
        fPlans.addListSelectionListener(e -> showConfigurations());
        fConfigurations.addListSelectionListener(e -> showShutters());

        JPanel lSettings = new JPanel(new GridLayout(0, 2, 4, 4));
        lSettings.add(new JLabel("Plan Name"));
        lSettings.add(fPlanName);
        lSettings.add(new JLabel("Primary Candidate List"));
        lSettings.add(fPrimaries);
        lSettings.add(new JLabel("Filler Candidate List"));
        lSettings.add(fFillers);
        lSettings.add(new JLabel("Aperture PA (Degrees)"));
        lSettings.add(fApa);
        lSettings.add(new JLabel("Slitlet"));
        lSettings.add(fSlitlet);
        lSettings.add(fNod);
        lSettings.add(fAllowContamination);
        JButton lGenerate = new JButton("Generate Plan");
        lGenerate.addActionListener(e -> generatePlan());
        JPanel lPlanner = new JPanel(new BorderLayout(4, 4));
        lPlanner.setBorder(BorderFactory.createTitledBorder("Planner"));
        lPlanner.add(lSettings, BorderLayout.NORTH);
        lPlanner.add(labeled("Gratings/Filters", new JScrollPane(fGratings)), BorderLayout.CENTER);
        JPanel lGenerateRow = new JPanel(new BorderLayout());
        lGenerateRow.add(fDiagnostic, BorderLayout.CENTER);
        lGenerateRow.add(lGenerate, BorderLayout.EAST);
        lPlanner.add(lGenerateRow, BorderLayout.SOUTH);

        JButton lVisualize = new JButton("Visualize");
        lVisualize.addActionListener(e -> visualize());
        JButton lViewSources = new JButton("View Sources");
        // JList gives the first selected plan, so with several selected only that one's sources
        // are shown.
        lViewSources.addActionListener(e -> getSelectedPlan().ifPresent(lPlan ->
                fContext.actions().viewSources(lPlan.getName(), lPlan.getTargetSet())));
        JButton lCreate = new JButton("Create Observation");
        lCreate.addActionListener(e -> {
            // All selected plans go to one new observation; with none selected the click does
            // nothing.
            if (!fPlans.getSelectedValuesList().isEmpty()) {
                fContext.actions().createObservation(fPlans.getSelectedValuesList());
            }
        });
        fApply.addActionListener(e -> {
            // Checked again at click time, since the button's enabled state is only updated by
            // refresh.
            if (!fPlans.getSelectedValuesList().isEmpty() && fContext.actions().isMOSObservationSelected()) {
                fContext.actions().applyPlans(fPlans.getSelectedValuesList());
            }
        });
        JPanel lPlanButtons = new JPanel(new GridLayout(2, 2, 4, 4));
        lPlanButtons.add(lVisualize);
        lPlanButtons.add(lViewSources);
        lPlanButtons.add(lCreate);
        lPlanButtons.add(fApply);

        JPanel lLists = new JPanel(new GridLayout(2, 1, 4, 4));
        lLists.add(labeled("Plans", new JScrollPane(fPlans)));
        lLists.add(labeled("Configurations", new JScrollPane(fConfigurations)));
        JPanel lLeft = new JPanel(new BorderLayout());
        lLeft.add(lPlanner, BorderLayout.NORTH);
        lLeft.add(lLists, BorderLayout.CENTER);
        fShutterHolder.setPreferredSize(new Dimension(620, 400));
        JPanel lRight = new JPanel(new BorderLayout());
        lRight.add(fShutterHolder, BorderLayout.CENTER);
        lRight.add(lPlanButtons, BorderLayout.SOUTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lLeft, lRight), BorderLayout.CENTER);
        refresh();
    }

    private static JPanel labeled(String iLabel, java.awt.Component iComponent) {
        JPanel lPanel = new JPanel(new BorderLayout());
        lPanel.add(new JLabel(iLabel), BorderLayout.NORTH);
        lPanel.add(iComponent, BorderLayout.CENTER);
        return lPanel;
    }

    public MptUIContext getContext() {
        return fContext;
    }

    /**
     * Takes again the document's candidate sets, gratings and plans, keeping the selections that
     * still exist.
     */
    public void refresh() {
        // Saved before the models are replaced, because the new models don't keep the old
        // selection.
        Object lPrimary = fPrimaries.getSelectedItem();
        Object lFiller = fFillers.getSelectedItem();
        fPrimaries.setModel(new DefaultComboBoxModel<>(fContext.getCandidates().toArray(new SourceCatalog[0])));
        List<SourceCatalog> lFillers = new ArrayList<>();
        // A null first entry stands for no filler set; it is also what is selected when the old
        // filler is gone.
        lFillers.add(null);
        lFillers.addAll(fContext.getCandidates());
        fFillers.setModel(new DefaultComboBoxModel<>(lFillers.toArray(new SourceCatalog[0])));
        // When the old primary is gone, the new model keeps its own first set selected, or none
        // when the document has no sets.
        if (lPrimary != null && fContext.getCandidates().contains(lPrimary)) {
            fPrimaries.setSelectedItem(lPrimary);
        }
        fFillers.setSelectedItem(lFiller != null && fContext.getCandidates().contains(lFiller) ? lFiller : null);
        if (fGratingModel.isEmpty()) {
            fContext.actions().getGratingFilter().forEach(fGratingModel::addElement);
        }
        // Saved before clear, which drops the selection along with the items.
        List<Plan> lSelected = fPlans.getSelectedValuesList();
        fPlanModel.clear();
        // The LinkedHashSet keeps the context's order, puts the extra shown plans after them, and
        // lists a plan held in both only once.
        Set<Plan> lPlans = new LinkedHashSet<>(fContext.mpt().getPlans());
        lPlans.addAll(fShownPlans);
        lPlans.forEach(fPlanModel::addElement);
        // Each saved plan still listed is reselected at its new index; addSelectionInterval adds
        // to the selection, so all of them stay selected.
        lSelected.stream().filter(lPlans::contains).forEach(lPlan -> fPlans.addSelectionInterval(fPlanModel.indexOf(lPlan), fPlanModel.indexOf(lPlan)));
        fApply.setEnabled(fContext.actions().isMOSObservationSelected());
    }

    /**
     * The settings the form now shows.
     */
    public PlannerSettings getSettings() {
        // fTheta, the configuration count and the search grid keep their defaults, since the form
        // has no fields for them.
        PlannerSettings lSettings = new PlannerSettings();
        // The name is trimmed, so a name of only spaces becomes blank and getProblem asks for a
        // name.
        lSettings.fPlanName = fPlanName.getText().trim();
        lSettings.fPrimaries = (SourceCatalog) fPrimaries.getSelectedItem();
        lSettings.fFillers = (SourceCatalog) fFillers.getSelectedItem();
        lSettings.fApa = Angle.degrees(Double.parseDouble(fApa.getText().trim()));
        lSettings.fGratings = new ArrayList<>(fGratings.getSelectedValuesList());
        lSettings.fSlitlet = (MsaSlitlet) fSlitlet.getSelectedItem();
        lSettings.fNod = fNod.isSelected();
        lSettings.fAllowContamination = fAllowContamination.isSelected();
        return lSettings;
    }

    /**
     * Shows the settings in the form (those of a plan to be made again).
     */
    public void setSettings(PlannerSettings iSettings) {
        refresh();
        fPlanName.setText(iSettings.fPlanName);
        // A primary set the context lacks is added to the context and the lists refreshed again,
        // so it can be selected.
        if (iSettings.fPrimaries != null && !fContext.getCandidates().contains(iSettings.fPrimaries)) {
            fContext.addCandidateSet(iSettings.fPrimaries);
            refresh();
        }
        fPrimaries.setSelectedItem(iSettings.fPrimaries);
        // A filler set the list lacks leaves the selection as it was, since a non-editable combo
        // box rejects items outside its model.
        fFillers.setSelectedItem(iSettings.fFillers);
        fApa.setText(MptPrecision.APA_DEGREES_FORMAT.format(iSettings.fApa.inDegrees()));
        fGratings.clearSelection();
        // Gratings the list lacks give index -1 and are skipped.
        iSettings.fGratings.stream().map(fGratingModel::indexOf).filter(lIndex -> lIndex >= 0)
                .forEach(lIndex -> fGratings.addSelectionInterval(lIndex, lIndex));
        fSlitlet.setSelectedItem(iSettings.fSlitlet);
        fNod.setSelected(iSettings.fNod);
        fAllowContamination.setSelected(iSettings.fAllowContamination);
    }

    private void updateDiagnostic() {
        List<edu.belsavel.jwst.prd.Grating> lGratings = fGratings.getSelectedValuesList().stream()
                .map(GratingFilter::getGrating).toList();
        // Only the warning's first part, its text, is shown; with no warning the label gets a
        // single space.
        fDiagnostic.setText(fContext.actions().gratingSelectionDiagnostic(lGratings, fAllowContamination.isSelected())
                .map(lText -> lText.getFirst()).orElse(" "));
    }

    /**
     * Runs the planner on the form's settings; when it is done, the plan is listed and selected.
     * Settings that are incomplete are reported and nothing is run.
     */
    public CompletableFuture<Optional<Plan>> generatePlan() {
        PlannerSettings lSettings;
        try {
            lSettings = getSettings();
        } catch (NumberFormatException e) {
            // getSettings throws NumberFormatException only for the angle text, so that is the
            // message given.
            TinaOptionPane.showMessageDialog(this, "The Aperture PA is not a number.");
            return CompletableFuture.completedFuture(Optional.empty());
        }
        Optional<String> lProblem = lSettings.getProblem();
        if (lProblem.isPresent()) {
            TinaOptionPane.showMessageDialog(this, lProblem.get());
            return CompletableFuture.completedFuture(Optional.empty());
        }
        // Each run gets its own dialog; its one reporter has a single step and covers the whole
        // run.
        DialogProgressController lProgress = new DialogProgressController(this);
        return fContext.mpt().generatePlan(lSettings.toRule(fContext), lProgress.newReporter("Generating " + lSettings.fPlanName, 1, 1.))
                .whenComplete((lPlan, lFailure) -> {
                    lProgress.doneReporting();
                    SwingUtilities.invokeLater(() -> lPlan.ifPresent(this::showPlan));
                });
    }

    /**
     * Lists the plan (when the context doesn't hold it) and selects it.
     */
    public void showPlan(Plan iPlan) {
        // Only plans the context doesn't hold are kept in fShownPlans, so refresh lists them
        // beside the context's own.
        if (!fContext.mpt().getPlans().contains(iPlan)) {
            fShownPlans.add(iPlan);
        }
        refresh();
        // Selecting it fires the plan listener, which lists its configurations and selects the
        // first.
        fPlans.setSelectedValue(iPlan, true);
    }

    public Optional<Plan> getSelectedPlan() {
        return Optional.ofNullable(fPlans.getSelectedValue());
    }

    public Optional<PlannedConfiguration> getSelectedConfiguration() {
        return Optional.ofNullable(fConfigurations.getSelectedValue());
    }

    private void showConfigurations() {
        fConfigurationModel.clear();
        getSelectedPlan().ifPresent(lPlan -> lPlan.getConfigs().forEach(fConfigurationModel::addElement));
        // Selecting the first configuration draws it through its listener; with none, showShutters
        // is called directly so the previous plan's view is removed.
        if (!fConfigurationModel.isEmpty()) {
            fConfigurations.setSelectedIndex(0);
        } else {
            showShutters();
        }
    }

    /**
     * Draws the selected configuration with the sources of its first exposure.
     */
    private void showShutters() {
        fShutterHolder.removeAll();
        // The old view is dropped first, so with no configuration selected the holder is empty and
        // getShutterView gives empty.
        fShutters = null;
        getSelectedConfiguration().ifPresent(lConfig -> {
            // A configuration without exposures is drawn with no exposure, no pointing and no
            // candidates.
            Optional<PlannedExposure> lExposure = lConfig.getExposures().stream().findFirst();
            fShutters = new ShutterViewPanel<>(fContext, lConfig.getShutterConfig(), lConfig.getShutterConflictModel(),
                    lExposure.orElse(null), lExposure.map(PlannedExposure::getPointingAndOrient).orElse(null),
                    lExposure.map(PlannedExposure::getAllCandidates).orElse(Set.of()), lConfig.getDrivers(),
                    lConfig.getFillers(), Set.of(), Set.of(), false, false, false, fContext.actions().getSiafEntry());
            fShutterHolder.add(fShutters, BorderLayout.CENTER);
        });
        // Needed after swapping the holder's child so the new view is laid out and drawn.
        fShutterHolder.revalidate();
        fShutterHolder.repaint();
    }

    public Optional<ShutterViewPanel<Configuration>> getShutterView() {
        return Optional.ofNullable(fShutters);
    }

    /**
     * Shows the open shutters of the selected configuration on the sky at its first exposure.
     */
    public void visualize() {
        // Does nothing when no configuration is selected or it has no exposure.
        getSelectedConfiguration().ifPresent(lConfig -> lConfig.getExposures().stream().findFirst().ifPresent(lExposure ->
                fContext.actions().viewShutters(lConfig.getShutterConfig(), lExposure.getPointingAndOrient(), fContext.actions().getSiafEntry())));
    }
}
