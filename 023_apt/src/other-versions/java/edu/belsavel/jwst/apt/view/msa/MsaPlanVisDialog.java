/*
 * Shows one exposure of an MSA plan in a dialog with three views (shutters, collapsed shutters and
 * detector), switched by buttons through a CardLayout. The constructor derives four target sets
 * from the plan, exposure and configuration, and shares them with the source table's selection
 * listener. That listener redraws the shutter view with whatever catalog sources are selected. A
 * side area holds a multi-shutter panel and a button that sends the configuration and pointing to
 * Aladin through the performer. A Cosi constraint refits the source table's column widths.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.utilities.TableColumnAdjuster;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Tool for visualizing how stars fall on the MSA.  Takes the results of MSA calculations as well as
 * the entered list of stars, and produces a graphical depiction of a plan.
 */
public class MsaPlanVisDialog extends JDialog {

    /**
     * Public text for the Aladin button's action.
     */
    public static final String SHUTTERS_TO_ALADIN_LABEL = "Add shutters plane to Aladin";

    //---------------------------------------------------------------------------
    //  Predefined card names
    //---------------------------------------------------------------------------

    private static final String SHUTTERS = "Shutters";

    /**
     * Card names double as button texts. A JButton's action command defaults to its text, so
     * fButtonListener can show a card by the command alone.
     */
    private static final String COLLAPSED = "Collapsed Shutters";

    private static final String DETECTOR = "Detector";

    //---------------------------------------------------------------------------
    //  Predefined icons
    //---------------------------------------------------------------------------

    private static final ImageIcon fShuttersIcon =
            new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/ShuttersIcon.png"));

    private static final ImageIcon fCollapsedShuttersIcon =
            new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/CollapsedShuttersIcon.png"));

    private static final ImageIcon fDetectorIcon =
            new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/DetectorIcon.png"));

    //---------------------------------------------------------------------------
    //  State
    //---------------------------------------------------------------------------

    // The main panel that contains all the views selected by the buttons.  This panel uses the
    // "CardLayout" class as its layout manager, and can display one of several views based on
    // which button was pushed most recently.

    private final JPanel fMainPanel = new JPanel(new CardLayout());

    /**
     * The only component added to the dialog: the button-and-cards box sits in the center, and the
     * multi-shutter panel and Aladin button sit at the line end.
     */
    private final JPanel fContainingPanel = new JPanel(new BorderLayout());

    // The action listener that is triggered when one of the buttons is pushed.  It changes the
    // visible card in the main panel accordingly.

    private final ActionListener fButtonListener = new ActionListener() {
        // The command is the pressed button's text, which equals the card name registered on
        // fMainPanel.
        public void actionPerformed(ActionEvent e) {
            System.out.println("Item: " + e.getActionCommand());
            ((CardLayout) fMainPanel.getLayout()).show(fMainPanel, e.getActionCommand());
        }
    };

    private final MsaCollapsedShutterViewPanel fCollapsedShutters;

    private final MsaDetectorPanel fDetectorPanel;

    private final MsaMultiShutterPanel fMultiShutterPanel;

    /**
     * Kept so the selection listener can pass the same pointing each time it redraws.
     */
    private final Exposure fExposure;

    private final Set<? extends PlannerSource> fPlanTargets;  // Targets associated with the plan (plan.getTargetSet())

    private final Set<? extends PlannerSource> fExposureTargets; // Targets that were actually allocated to the exposure

    private final Set<? extends PlannerSource> fFillers;  // Filler targets of the configuration

    private final Set<? extends PlannerSource> fPrimaries;  // Primary targets associated with the plan, not just the exposure

    /**
     * Held in a field so the column-width constraint can reach it after construction.
     */
    private final JTable fSourceTable;


    // Construction
    public MsaPlanVisDialog(final Plan plan, final Configuration configuration, Exposure exposure,
            final TinaActionPerformer performer, final String msaBeanPrototypeId, final MsaSourceContext context) {

        // The owner is the default browser. The title given here is replaced later by the
        // prototype id.
        super(TinaBrowser.DefaultTinaBrowser, "MSA Plan View");

        // Exposure is checked as it is stored, and the other required arguments are checked right
        // after, so a null throws before any panel is built.
        fExposure = Preconditions.checkNotNull(exposure);
        Preconditions.checkNotNull(plan);
        Preconditions.checkNotNull(configuration);
        Preconditions.checkNotNull(exposure);
        Preconditions.checkNotNull(performer);
        Preconditions.checkNotNull(msaBeanPrototypeId);

        // The sets are read once here and reused by both the constructor and the table listener.
        fPlanTargets = plan.getTargetSet();
        fExposureTargets = exposure.getTargetSet();
        fFillers = configuration.getFillers();
        fPrimaries = plan.getDrivers();

        final JPanel shutPanel = new JPanel(new BorderLayout());

        MsaShuttersVisualizationPanel shutterVizPanel = new MsaShuttersVisualizationPanel(
                MsaPhysicalParameters.getInstance(), configuration.getShutterConfig(),
                exposure.metaData, context);

        // Initial sources are: plan targets not in this exposure, the exposure's targets, and an
        // empty extra set. Example: plan {A,B,C} and exposure {A,C} give {B}, {A,C} and {}.
        shutterVizPanel.setSources(Sets.difference(fPlanTargets, fExposureTargets), fExposureTargets,
                ImmutableSet.<PlannerSource>of(), exposure.pointing, fPrimaries, fFillers);
        shutPanel.add(shutterVizPanel, BorderLayout.CENTER);

        // Built after the shutter panel because its selection listener redraws that panel.
        fSourceTable = createSourceTable(plan.catalog.getCatalog(), shutterVizPanel);
        JScrollPane sourceTableScrollPane = new JScrollPane(fSourceTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        // Keeps the table a short strip under the shutter view, with scroll bars as needed.
        sourceTableScrollPane.getViewport().setPreferredSize(new Dimension(200, 100));
        shutPanel.add(sourceTableScrollPane, BorderLayout.SOUTH);

        fCollapsedShutters = new MsaCollapsedShutterViewPanel(exposure, context);

        // Mark the exposure's primaries and fillers
        fCollapsedShutters.markSources(Sets.intersection(fExposureTargets, fPrimaries), MsaSourcesVisualizationPanel.SvgSourceStyle.EXPOSURE_PRIMARY.getStyle());
        // Only exposure targets get marked. Example: exposure {A,C}, primaries {A,D} and fillers
        // {C} mark A in primary style and C in filler style.
        fCollapsedShutters.markSources(Sets.intersection(fExposureTargets, fFillers), MsaSourcesVisualizationPanel.SvgSourceStyle.EXPOSURE_FILLER.getStyle());
        // The margin comes from the plan rule's first primary, or 0 when that path is missing.
        fCollapsedShutters.setMarginSelection(getDefaultMargin(plan));

        fDetectorPanel = new MsaDetectorPanel(MsaPhysicalParameters.getInstance(), context);
        fDetectorPanel.setMetaData(exposure.metaData, exposure.setup);

        // Create and initialize the button panel
        final JPanel buttonPanel = new JPanel(new GridLayout(3, 1));

        // The three buttons share one listener and one style, and are stacked in a 3x1 grid.
        final JButton shutterButton = new JButton(SHUTTERS, fShuttersIcon);
        shutterButton.setHorizontalTextPosition(SwingConstants.CENTER);
        shutterButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        shutterButton.setBorder(TinaConstants.BUTTONBORDER);
        shutterButton.setFont(TinaConstants.BUTTONFONT);
        shutterButton.setPreferredSize(new Dimension(140, 140));
        shutterButton.addActionListener(fButtonListener);
        buttonPanel.add(shutterButton);

        final JButton collapsedButton = new JButton(COLLAPSED, fCollapsedShuttersIcon);
        collapsedButton.setHorizontalTextPosition(SwingConstants.CENTER);
        collapsedButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        collapsedButton.setBorder(TinaConstants.BUTTONBORDER);
        collapsedButton.setFont(TinaConstants.BUTTONFONT);
        collapsedButton.setPreferredSize(new Dimension(140, 140));
        collapsedButton.addActionListener(fButtonListener);
        buttonPanel.add(collapsedButton);

        final JButton detectorButton = new JButton(DETECTOR, fDetectorIcon);
        detectorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        detectorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        detectorButton.setBorder(TinaConstants.BUTTONBORDER);
        detectorButton.setFont(TinaConstants.BUTTONFONT);
        detectorButton.setPreferredSize(new Dimension(140, 140));
        detectorButton.addActionListener(fButtonListener);
        buttonPanel.add(detectorButton);

        // These keys must match the button texts, or a button press shows nothing new.
        fMainPanel.add(shutPanel, SHUTTERS);
        fMainPanel.add(fCollapsedShutters, COLLAPSED);
        fMainPanel.add(fDetectorPanel, DETECTOR);

        fMainPanel.setPreferredSize(new Dimension(620, 400));

        // Create the main panel containing the left side, buttons and main area
        final Box mainBox = Box.createHorizontalBox();
        mainBox.add(buttonPanel);
        mainBox.add(fMainPanel);

        final AbstractAction visualizeShuttersAction =
                new AbstractAction(SHUTTERS_TO_ALADIN_LABEL) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Sends the configuration and the exposure's pointing, orient and theta as
                        // a VisualizeShuttersAction through the performer.
                        performer
                                .performAction(
                                        new VisualizeShuttersAction(configuration.config,
                                                exposure.pointing.pointing, exposure.pointing.orient,
                                                exposure.pointing.theta));
                    }
                };
        final JButton addToAladinButton = new JButton(visualizeShuttersAction);
        AnalyticsAction.addAnalytics(addToAladinButton, AnalyticsTracker.Category.FE);
        // Replaces the "MSA Plan View" title given to the superclass.
        setTitle(msaBeanPrototypeId);

        fContainingPanel.add(mainBox, BorderLayout.CENTER);

        final Box enclosingBox = Box.createHorizontalBox();
        fMultiShutterPanel = new MsaMultiShutterPanel(performer, configuration, exposure);
        enclosingBox.add(fMultiShutterPanel);
        enclosingBox.add(addToAladinButton);

        fContainingPanel.add(enclosingBox, BorderLayout.LINE_END);

        // Initialize *this*
        add(fContainingPanel);

        setMinimumSize(new Dimension(720, 450));
        // pack runs after every component is added, so the preferred sizes set above take effect,
        // bounded below by the minimum size.
        pack();

        // Called only after all fields are set, including fSourceTable, which the constraint
        // reads.
        Cosi.completeInitialization(this, MsaPlanVisDialog.class);
    }


    /**
     * Follows the first group, then its first primary, then that primary's observation rule, in
     * iteration order. Any null or empty link along the way yields 0. Example: a first primary
     * with sweetSpotTolerance 0.2 gives 0.2.
     */
    private double getDefaultMargin(final Plan plan) {
        PlanRule planRule = plan.planRule;
        if ( (planRule != null) && (planRule.groups != null) && !planRule.groups.isEmpty() && planRule.groups.iterator().next() != null &&
             (planRule.groups.iterator().next().primaries != null) && !planRule.groups.iterator().next().primaries.isEmpty() && planRule.groups.iterator().next().primaries.iterator().next() != null &&
             (planRule.groups.iterator().next().primaries.iterator().next().observationRule != null) && (planRule.groups.iterator().next().primaries.iterator().next().observationRule.sweetSpotTolerance != null)
            ) {
            return planRule.groups.iterator().next().primaries.iterator().next().observationRule.sweetSpotTolerance;
        }
        return 0;
    }


    /**
     * Rows are the catalog itself followed by its candidate-set children. Selecting rows shows the
     * union of their sources on the shutter panel.
     */
    private JTable createSourceTable(final MsaCatalog catalog, final MsaShuttersVisualizationPanel shuttersPanel) {
        DocumentElementColumnModel model = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
                new String[0]
        );
        model.addColumn(new StringValueColumn(null));
        Calculator<List<MsaCandidateSet.TinaDocumentElementSet>> elementsCalc = new Calculator<List<MsaCandidateSet.TinaDocumentElementSet>>() {
            @Override
            public List<MsaCandidateSet.TinaDocumentElementSet> calculate() {
                // The catalog comes first, so row 0 selects every source in the catalog.
                return ImmutableList.<MsaCandidateSet.TinaDocumentElementSet>builder().add(catalog).addAll(catalog.getChildren(MsaCandidateSet.TinaDocumentElementSet.class)).build();
            }
        };
        final DocumentElementRowModel rows = new DocumentElementRowModel(
                catalog,
                elementsCalc,
                model);
        rows.setTableAllowsEditing(false);
        final DocumentElementJTable table = new DocumentElementJTable(rows);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Waits for the selection to settle before redrawing the panel.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
                // An empty selection restores the same sources the constructor set.
                if (selectionModel.isSelectionEmpty()) {
                    shuttersPanel.setSources(Sets.difference(fPlanTargets, fExposureTargets), fExposureTargets, ImmutableSet.<PlannerSource>of(), fExposure.pointing, fPrimaries, fFillers);
                } else {
                    // The loop visits every index from min to max and keeps only selected ones,
                    // since the selection may have gaps. Example: with rows 0 and 2 selected, row
                    // 1 is skipped.
                    int minSelectionIndex = selectionModel.getMinSelectionIndex();
                    int maxSelectionIndex = selectionModel.getMaxSelectionIndex();
                    ImmutableSet.Builder<PlannerSource> builder = ImmutableSet.<PlannerSource>builder();
                    for (int i = minSelectionIndex; i <= maxSelectionIndex; ++i) {
                        if (selectionModel.isSelectedIndex(i)) {
                            builder.addAll(((MsaCandidateSet.TinaDocumentElementSet) rows.getRow(i)).getSources());
                        }
                    }
                    ImmutableSet<PlannerSource> selectedSources = builder.build();
                    // Only selected sources outside the plan form the extra set. Example: selected
                    // {A,X} and plan {A,B,C} give {X}.
                    shuttersPanel.setSources(Sets.difference(fPlanTargets, fExposureTargets), fExposureTargets, Sets.difference(selectedSources, fPlanTargets), fExposure.pointing, fPrimaries, fFillers);
                }
            }

        });
        // Column widths are refit after every change to the rows.
        rows.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                TableColumnAdjuster adjuster = new TableColumnAdjuster(table);
                adjuster.adjustColumns();
            }
        });
        // With auto-resize off, the adjusted widths hold, and wide tables scroll horizontally
        // instead of squeezing.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        return table;
    }

    /**
     * A Cosi constraint at priority 40. It refits the source table's columns as well as the
     * table-model listener does.
     */
    @CosiConstraint(priority = 40)
    private void resizeColumnsConstraints() {
        if (fSourceTable.getModel().getRowCount() >= 0) {
            TableColumnAdjuster adjuster = new TableColumnAdjuster(fSourceTable);
            adjuster.adjustColumns();
        }
    }

}
