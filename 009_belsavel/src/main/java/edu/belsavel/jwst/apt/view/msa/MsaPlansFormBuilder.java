/*
 * Builds the Swing form for MsaPlans. The form has three cascading selectors (plan, then
 * configuration, then exposure), a candidate-set filter, statistics labels, a description area and
 * a monospaced target-set table, plus buttons that act on the current selection. The
 * @CosiConstraint methods rebuild legal values, labels and button states from the selections; the
 * constructor's Cosi setup is what they rely on. The nested VisualizeShuttersAction turns a
 * shutter configuration into a VOTable of shutter polygons and sends it to every VotVisualizer
 * tool. MsaPlanVisDialog shows the plan, plan with configuration, or plan with configuration and
 * exposure, depending on which constructor is used.
 */
package edu.belsavel.jwst.apt.view.msa;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters.getInstance;
import static edu.belsavel.jwst.apt.model.msa.MsaShutterData.State.OPEN;
import static edu.belsavel.jwst.apt.model.msa.MsaShutterData.State.STUCK_CLOSED;
import static edu.belsavel.jwst.apt.model.msa.MsaShutterData.State.STUCK_OPEN;
import static edu.belsavel.tina.undo.AnalyticsAction.addAnalytics;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.VotVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaPlans;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Stat;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaSearchEngine;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.jwst.apt.view.msa.MsaCatalogsFormBuilder.VisualizeSourcesAction;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.utilities.datastructures.HelperFactory;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public final class MsaPlansFormBuilder extends JwstFormBuilder<MsaPlans> {

  /**
   * Plan selector whose legal values come from the bean planner's plans. The label string "Plan"
   * is also the key MsaPlansFormBuilderEditorsInfo uses to pick this selector's editor, so the two
   * must stay equal.
   */
  private final CosiConstrainedSelection<Plan> fPlan = CosiConstrainedSelection.builder(null, "Plan", false).build();

  /**
   * Its legal values are the selected plan's configs, or an empty list while no plan is selected.
   * "Configurations" must match the editors-info key.
   */
  private final CosiConstrainedSelection<MsaPlanner.Configuration> fConfiguration = CosiConstrainedSelection.builder(null, "Configurations", false).build();

  /**
   * Its legal values are the selected configuration's exposures, or an empty list while no
   * configuration is selected.
   */
  private final CosiConstrainedSelection<MsaPlanner.Exposure> fExposure = CosiConstrainedSelection.builder(null, "Exposure", false).build();

  /**
   * Optional filter. While a candidate set is chosen, the target table lists only plan targets
   * whose coordinate string equals that of some source in the set.
   */
  private final CosiConstrainedSelection<MsaCandidateSet> fCandidates = CosiConstrainedSelection.builder(null, "Candidates", false).build();

  /**
   * The three stats labels are filled by the update*Stats methods, and Visualize joins their
   * current text, one per line, into the dialog title.
   */
  private final JLabel fPlanStats = new JLabel("No stats");

  private final JLabel fConfigurationStats = new JLabel("No stats");

  private final JLabel fExposureStats = new JLabel("No stats");

  /**
   * Column header of the target table, kept outside the scroll pane so it stays visible while the
   * rows scroll.
   */
  private final JTextArea fTargetSetHeader = createTextArea();

  private final JTextArea fTargetSetReport = createTextArea();

  /**
   * Shows the selected plan's description text; written by updatePlanStats.
   */
  private final JTextArea fPlannerInput = createTextArea();


  /**
   * Read-only, unwrapped and monospaced, so the fixed-width columns produced by String.format line
   * up vertically.
   */
  private static JTextArea createTextArea() {
    JTextArea ta = new JTextArea();
    ta.setEditable(false);
    ta.setLineWrap(false);
    ta.setFont(new Font("Monospaced", Font.PLAIN, 14));
    return ta;
  }


  /**
   * Opens the most specific dialog the selection allows. Plan only, plan with configuration, and
   * all three each get their own constructor. The title concatenates only the stats labels that
   * belong to the selected levels.
   */
  private final JButton fVisualize = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Visualize") {
    @Override
    public void actionPerformed(ActionEvent e) {

      if (fConfiguration.get() == null) { // configuration is not selected
        new MsaPlanVisDialog(fPlan.get(), MsaPlansFormBuilder.this, fPlanStats.getText()).setVisible(true);
      } else if (fExposure.get() == null) { // exposure is not selected
        new MsaPlanVisDialog(fPlan.get(), fConfiguration.get(), MsaPlansFormBuilder.this, fPlanStats.getText() + "\n" + fConfigurationStats.getText()).setVisible(true);
      } else { // exposure is selected
        new MsaPlanVisDialog(fPlan.get(), fConfiguration.get(), fExposure.get(), MsaPlansFormBuilder.this, fPlanStats.getText() + "\n" + fConfigurationStats.getText() + "\n" + fExposureStats.getText()).setVisible(true);
      }
    }
  }), AnalyticsTracker.Category.FE);


  /**
   * Removes the selected plan from the bean planner after a confirmation dialog.
   */
  private final JButton fDeletePlan = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Delete Plan") {
    @Override
    public void actionPerformed(ActionEvent ae) {
      String okText = "OK";
      String[] options = new String[]{okText, "CANCEL"};

      // Prompt the user to confirm.
      int result = TinaOptionPane.showOptionDialog(null,
              "Click on OK to delete this plan.",
              "Plan will be deleted",
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,
              options,
              options[0]);
      // The dialog returns the index of the clicked option, so the comparison is by label text
      // rather than by position.
      if (okText.equals(options[result])) {
        // After removal, all three selections are cleared so no selector keeps pointing at the
        // removed plan or at its configurations and exposures.
        getFormModel().getParent().getBeanPlanner().removePlan(fPlan.get());
        fPlan.set(null);
        fConfiguration.set(null);
        fExposure.set(null);
      }
    }
  }), AnalyticsTracker.Category.FE);

  private final JButton fReusePlan = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Reuse Plan") {
    @Override
    public void actionPerformed(ActionEvent ae) {
      // Hands the selected plan to the simple planner; the button is enabled only while a plan is
      // selected.
      getFormModel().getParent().getSimplePlanner().setPlan(fPlan.get());
    }
  }), AnalyticsTracker.Category.FE);

  /**
   * Sends the target set of the deepest selected level (exposure, else configuration, else plan).
   * With nothing selected it does nothing. The tool name comes from
   * getFullNameForSelectedPlanConfigExposure.
   */
  private final JButton fSendTargetSetToAladin = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("TargetSet in Aladin") {
    @Override
    public void actionPerformed(ActionEvent ae) {

      if (fExposure.get() == null) { // exposure is not selected
        if (fConfiguration.get() == null) { // configuration is not selected
          if (fPlan.get() != null) {
            performAction(new VisualizeSourcesAction(getFullNameForSelectedPlanConfigExposure(), fPlan.get().getTargetSet()));
          }
        } else {
          performAction(new VisualizeSourcesAction(getFullNameForSelectedPlanConfigExposure(), fConfiguration.get().getTargetSet()));
        }
      } else {
        performAction(new VisualizeSourcesAction(getFullNameForSelectedPlanConfigExposure(), fExposure.get().getTargetSet()));
      }
    }
  }), AnalyticsTracker.Category.FE);

  /**
   * Recomputes the plan's target sets from its candidates, then refreshes the table and the stats.
   * updatePlanStats also rebuilds the table itself.
   */
  private final JButton fCalculateTargetSetFromPlanCandidates = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Calculate Target Sets From Plan Candidates") {
    @Override
    public void actionPerformed(ActionEvent ae) {
      if (fPlan.get() != null) {
        MsaSearchEngine.recalculateTargetSetsAndMetaDataFromPlanCandidates(fPlan.get());
        updateTargetSetReport(fPlan.get());
        updatePlanStats();
      }
    }
  }), AnalyticsTracker.Category.FE);

  /**
   * Same refresh sequence, but the target sets are recomputed from the observed sources only.
   */
  private final JButton fCalculateTargetSetFromProperlyObservedCandidates = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Calculate Target Sets From Properly Observed Candidates") {
    @Override
    public void actionPerformed(ActionEvent ae) {
      if (fPlan.get() != null) {
        MsaSearchEngine.recalculateTargetSetsAndMetaDataFromObservedSourcesOnly(fPlan.get());
        updateTargetSetReport(fPlan.get());
        updatePlanStats();
      }
    }
  }), AnalyticsTracker.Category.FE);

  static {
    // Runs once when the class loads. It registers the editors-info class as this builder's
    // FormCellEditorProvider adapter before any instance is built.
    TinaAdapterFactory.registerTinaAdapter(MsaPlansFormBuilderEditorsInfo.class, MsaPlansFormBuilder.class,
            FormCellEditorProvider.class);
  }

  public MsaPlansFormBuilder() {
    Cosi.completeInitialization(this, MsaPlansFormBuilder.class);
  }

  /**
   * Builds a name from the selection, falling back to "Plan", "c" and "e" for null names. Plan P1
   * alone gives "P1". With configuration c3 it gives "P1_c3". With exposure e2 also selected the
   * result is "P1_e2", because that branch joins only the plan and exposure names. With no plan it
   * returns "".
   */
  private String getFullNameForSelectedPlanConfigExposure() {

    if (fPlan.get() == null) {
      return "";
    }
    String plan = (fPlan.get().name != null) ? fPlan.get().name : "Plan";

    if (fConfiguration.get() == null) {
      return plan;
    }
    String conf = (fConfiguration.get().name != null) ? fConfiguration.get().name : "c";

    if (fExposure.get() == null) {
      return plan + "_" + conf;
    }
    String exp = (fExposure.get().name != null) ? fExposure.get().name : "e";

    return plan + "_" + exp;
  }

  @Override
  protected String getColumnSpec() {
    // Nine columns: a right-aligned label column, a gap, three component columns each followed by
    // a gap, and a final column that takes extra width.
    return "right:pref, 5dlu," // label  + gap
            + "left:max(100dlu;pref), 3dlu, " // component + gap
            + "left:max(100dlu;pref), 3dlu, " // component + gap
            + "left:max(100dlu;pref), 3dlu, " // component + gap
            + "left:max(10dlu;pref):grow";
  }

  @Override
  protected boolean shouldRebuildForm() {
    // The form is rebuilt only once a model is attached, since the editors read the model's
    // parent.
    return getFormModel() != null;
  }

  @Override
  protected void appendEditors() {

    append(new JLabel("Select"));
    // the three selectors share one row
    Box bx = Box.createHorizontalBox();
    // The three selectors share one box so they fill a single cell of the "Select" row.
    bx.add(prepareFormCellEditor(fPlan));
    bx.add(prepareFormCellEditor(fConfiguration));
    bx.add(prepareFormCellEditor(fExposure));
    append(bx, 5);
    nextLine();

    append(new JLabel("Description"));
    append(fPlannerInput, -1000);
    nextLine();

    append(new JLabel("Stats"));
    append(fPlanStats, -1000);
    nextLine();
    append(new JLabel(""));
    append(fConfigurationStats, -1000);
    nextLine();
    append(new JLabel(""));
    append(fExposureStats, -1000);
    nextLine();

    append(new JLabel("Actions"));
    append(fVisualize);
    append(fDeletePlan);
    append(fReusePlan);
    append(fSendTargetSetToAladin);
    nextLine();

    append(new JLabel("Filter"));
    append(prepareFormCellEditor(fCandidates));
    append(new JLabel("Sources in the selected candidate set that were observed will be shown bellow."), -1000);
    nextLine();

    append(new JLabel("Targets"));
    append(fTargetSetHeader, -1000);
    nextLine();

    append(new JLabel(""));
    // then just use JScrollPane to make that panel scrollable
    JScrollPane sp = new JScrollPane(fTargetSetReport);
    sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    sp.setPreferredSize(new Dimension(400, 300));
    append(sp, -1000);
    nextLine();
    append(fCalculateTargetSetFromPlanCandidates, -1000);
    nextLine();
    append(fCalculateTargetSetFromProperlyObservedCandidates, -1000);
    nextLine();
  }

  @CosiConstraint(priority = 40)
  private void updateActiveButtons() {
    if (getFormModel() == null) {
      return;
    }

    fDeletePlan.setEnabled(fPlan.get() != null);
    fReusePlan.setEnabled(fPlan.get() != null);
    fCalculateTargetSetFromPlanCandidates.setEnabled(fPlan.get() != null);
    fCalculateTargetSetFromProperlyObservedCandidates.setEnabled(fPlan.get() != null);

    if (fPlan.get() == null) { // plan is not selected
      fVisualize.setEnabled(false);
      return;
    }

    if (fPlan.get().configs.isEmpty()) { // plan has no configurations and no exposures
      fVisualize.setEnabled(false);
      return;
    }

    // plan has configurations

    if (fPlan.get().configs.iterator().next().exposures.isEmpty()) { // plan has no exposures
      fVisualize.setEnabled(false);
      return;
    }

    fVisualize.setEnabled(true);
  }

  @CosiConstraint(priority = 40)
  private void updateAvailablePlans() {
    if (getFormModel() == null) {
      return;
    }
    // Copies the planner's current plans into an immutable list, so later changes in the planner
    // appear only when this constraint runs again.
    fPlan.setLegalValues(ImmutableList.copyOf(getFormModel().getParent().getBeanPlanner().getPlans()));
  }

  private String getSourceName(PlannerSource source) {
    return source.name;
  }

  /**
   * Builds a reverse index from each source to the exposures whose target set contains it, plus a
   * flat list of all exposures in configuration order. It writes a header with one column per
   * exposure, then one row per plan target with RA, Dec, exposure count and an "x" per exposure
   * column. Example: with exposures e1, e2 and e3, a source targeted in e1 and e3 gets Total 2 and
   * the cells "   x   |       |   x   |".
   */
  private void updateTargetSetReport(Plan plan) {

    // initialize the data structures
    Map<PlannerSource, Set<Exposure>> map = new HashMap<PlannerSource, Set<Exposure>>();
    List<Exposure> exposures = new Vector<Exposure>();
    for (Configuration c : plan.configs) {
      for (Exposure e : c.exposures) {
        //a target set may include a duplicate source so only add it first time
        for (PlannerSource s : e.getTargetSet()) {
          // Each source gets a LinkedHashSet, so a source listed twice in one exposure's target
          // set still counts that exposure once.
          if (!map.containsKey(s)) {
            map.put(s, new LinkedHashSet<Exposure>());
          }
          map.get(s).add(e);
        }
        exposures.add(e);
      }
    }

    StringBuilder sb = new StringBuilder(" Source | RA            | Dec          | Total |");
    for (Exposure e : exposures) {
      // %6s pads short names to six characters, so each header cell is eight characters wide, the
      // same as the "   x   |" row cells. Names longer than six characters widen their header cell
      // and shift later columns.
      sb.append(String.format("%6s |", e.name));
    }
    fTargetSetHeader.setText(sb.toString());

    sb = new StringBuilder();

    // Keyed by Coords.toString(). Matching candidates to planner sources therefore depends on the
    // two coordinate strings being identical, not on object identity.
    Map<String, Source> failedSourcesUsingCoordinates = new HashMap<String, Source>();
    boolean isFilterUsed = (fCandidates.get() != null);
    if (isFilterUsed) { // put all candidate in the map
      for (MsaSource ms : fCandidates.get().getSources()) {
        failedSourcesUsingCoordinates.put(ms.getCoordinates().toString(), ms);
      }
    }

    // go through sources and create report
    for (PlannerSource s : plan.getTargetSet()) {
      Set<Exposure> exp = map.get(s);

      // The filter is applied before the row is written, so filtered-out targets get neither a row
      // nor a "None" line.
      if (isFilterUsed && !failedSourcesUsingCoordinates.containsKey(s.getCoordinates().toString())) {
        continue; // don't print sources that are not in the selected candidate set
      }

      // A null entry means the target is in the plan's target set but in no exposure's target set.
      // Its row ends after "None" and has no per-exposure cells.
      if (exp == null) {
        sb.append(String.format("%7s | %13s | %12s | None |\n", getSourceName(s), s.getCoordinates().raToString(), s.getCoordinates().decToString()));
      } else {
        sb.append(String.format("%7s | %13s | %12s | %4d  |", getSourceName(s), s.getCoordinates().raToString(), s.getCoordinates().decToString(), exp.size()));
        for (Exposure e : exposures) {
          if (exp.contains(e)) {
            sb.append("   x   |");
          } else {
            sb.append("       |");
          }
        }
        sb.append("\n");
      }
    }

    // add the optimization iteration table
    // Iteration: 4; Configs: 23; Targets: 30; Iteration duration: PT0.516S; Planning duration: PT5.772S;
    sb.append("\nTiming Information:\n");
    // Iteration numbers start at 0. The stats are read from the selected plan, which is the same
    // plan that every caller in this file passes in.
    int msi = 0;
    for (Stat ms : fPlan.get().stats) {
      sb.append("Iteration: ").append(msi).append("; ");
      sb.append("Configs: ").append(ms.numberOfConfigurations).append("; ");
      sb.append("Targets: ").append(ms.numberOfTargets).append("; ");
      sb.append("Iteration duration: ").append(ms.duration).append("; ");
      sb.append("Planning duration: ").append(ms.totalDuration).append("\n");
      msi++;
    }

    // now report is ready
    fTargetSetReport.setText(sb.toString());
  }

  @CosiConstraint(priority = 40)
  private void updatePlanStats() {
    if (fPlan.get() == null) {
      return;
    }

    StringBuilder sb = new StringBuilder();

    sb.append("Total targets observed: ");
    sb.append(fPlan.get().getTargetSet().size());
    sb.append("; ");

    sb.append("Statistics: ");
    sb.append(fPlan.get().stats.size());
    if (fPlan.get().stats.size() == 1) {
      Stat s = fPlan.get().stats.iterator().next();
      sb.append("; ");
      sb.append("Configs: ");
      sb.append(s.numberOfConfigurations);
      sb.append("; ");
      sb.append("Targets: ");
      sb.append(s.numberOfTargets);
    }

    fPlanStats.setText(sb.toString());
    fPlannerInput.setText(fPlan.get().description);
    // Each stats refresh also rebuilds the target table from the same plan.
    updateTargetSetReport(fPlan.get());
  }

  @CosiConstraint(priority = 40)
  private void updateConfigurationStats() {
    if (fConfiguration.get() == null) {
      return;
    }

    StringBuilder sb = new StringBuilder();

    sb.append("Exposures: ");
    sb.append(fConfiguration.get().exposures.size());

    fConfigurationStats.setText(sb.toString());
  }

  @CosiConstraint(priority = 40)
  private void updateExposureStats() {
    if (fExposure.get() == null) {
      return;
    }

    StringBuilder sb = new StringBuilder();

    sb.append("Targets:");
    sb.append((fExposure.get().getTargetSet() == null) ? 0 : fExposure.get().getTargetSet().size());
    sb.append("; ");

    sb.append("Coords arcsec:");
    sb.append(String.format("%.6g", fExposure.get().pointing.ra().normalizedAllowNegativeArcseconds()));
    sb.append(", ");
    sb.append(String.format("%.6g", fExposure.get().pointing.dec().normalizedAllowNegativeArcseconds()));
    sb.append("; ");

    sb.append("Coords deg:");
    sb.append(String.format("%.6g", fExposure.get().pointing.ra().normalizedAllowNegativeDegrees()));
    sb.append(", ");
    sb.append(String.format("%.6g", fExposure.get().pointing.dec().normalizedAllowNegativeDegrees()));
    sb.append("; ");

    sb.append("Orient:");
    sb.append(fExposure.get().orient);

    fExposureStats.setText(sb.toString());
  }

  @CosiConstraint(priority = 40)
  private void updateAvailableConfigurations() {
    // Resetting to an empty list when no plan is selected stops configurations of an earlier plan
    // from remaining choosable.
    if (fPlan.get() == null) {
      fConfiguration.setLegalValues(ImmutableList.<MsaPlanner.Configuration>of());
    } else {
      fConfiguration.setLegalValues(ImmutableList.copyOf(fPlan.get().configs));
    }
  }

  @CosiConstraint(priority = 40)
  private void updateAvailableExposures() {
    if (fConfiguration.get() == null) {
      fExposure.setLegalValues(ImmutableList.<MsaPlanner.Exposure>of());
    } else {
      // Copies the configuration's exposures at this moment, in their iteration order.
      fExposure.setLegalValues(ImmutableList.copyOf(fConfiguration.get().exposures));
    }
  }

  @CosiConstraint(priority = 40)
  private void updateAvailableCandidates() {
    if (getFormModel() == null) {
      return;
    }
    // Candidate sets are taken from the children of the form model's parent that are of type
    // MsaCandidateSet.
    fCandidates.setLegalValues(getFormModel().getParent().getChildren(MsaCandidateSet.class));
  }

  /**
   * Builds a VOTable document with a header, then one polygon resource per shutter in the
   * visualized states, then a footer. Each polygon vertex is a tangent-plane offset from the
   * pointing. Placeholders in the string templates are filled in by replace().
   */
  public static class VisualizeShuttersAction extends TinaAction {

    private final MsaShutterConfiguration fConfig;
    private final Coords fPointing;
    private final Angle fOrient;
    /**
     * Passed as the final angle argument of every tangent-plane projection in calculateOffset.
     */
    private static final Angle ZERO = Angle.degrees(0.0);

    /**
     * Placeholders _VOT_ID_, _RA_SIZE_, _RA_VALUE_, _DEC_SIZE_, _DEC_VALUE_ and _ROLL_VALUE_ are
     * replaced in getHeader.
     */
    private static final String VOT_HEADER = "<?xml version=\"1.0\"?>\n"
            + "   <VOTABLE xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
            + "    xmlns=\"http://www.ivoa.net/xml/VOTable/v1.1\">\n"
            + "     <DESCRIPTION>MSA Shutters</DESCRIPTION>\n"
            + "     <RESOURCE ID=\"_VOT_ID_\" name =\"INT WFC Field of View\" "
            + "utype=\"ivoa:characterization/[ucd=pos]/coverage/support\" >\n"
            + "       <DESCRIPTION>Msa shutters \n"
            + "       </DESCRIPTION>\n"
            + "       <PARAM name=\"RA\" ucd=\"pos.eq.ra;meta.main\" ref=\"J2000\" "
            + "datatype=\"char\" arraysize=\"_RA_SIZE_\" unit=\"&quot;h:m:s&quot;\" "
            + "utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[1]\" value=\"_RA_VALUE_\" />\n"
            + "       <PARAM name=\"DEC\" ucd=\"pos.eq.dec;meta.main\" ref=\"J2000\" "
            + "datatype=\"char\" arraysize=\"_DEC_SIZE_\" unit=\"&quot;d:m:s&quot;\" "
            + "utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[2]\" value=\"_DEC_VALUE_\" />\n"
            + "       <PARAM name=\"PA\" ucd=\"pos.posAng\" datatype=\"float\" unit=\"deg\" "
            + "utype=\"stc:AstroCoordSys/SpaceFrame/PositionAngle\" value=\"_ROLL_VALUE_\" />\n"
            + "       <PARAM name=\"Rollable\" value=\"true\" />\n"
            + "       <PARAM name=\"Movable\" value=\"true\" />\n"
            + "       <PARAM name=\"FOV Coord Frame\" datatype=\"char\"\n"
            + "               utype=\"stc:AstroCoordSys/SpaceFrame/SpaceRefFrame\" "
            + "value=\"J2000.0\"/>\n"
            + "       <PARAM name=\"FOV Coord Flavor\" datatype=\"char\"\n"
            + "               utype=\"stc:AstroCoordSys/SpaceFrame/CoordFlavor\" "
            + "value=\"CARTESIAN\"/>\n" + "\n";
    /**
     * One shutter resource. It has a color placeholder and four vertex rows, _X_0_/_Y_0_ through
     * _X_3_/_Y_3_, filled by shutterAsVot in tl, bl, br, tr order.
     */
    private static final String VOT_SHUTTER_TEMPLATE = ""
            + "       <RESOURCE ID=\"Shutters\" name =\"Shutters\">\n"
            + "           <PARAM name=\"color\" value=\"_COLOR_VALUE_\" />\n"
            + "           <TABLE ID=\"ccd1\" name=\"Field of View\">\n"
            + "             <PARAM name=\"Region\" value=\"Polygon\" />\n"
            + "             <!-- here comes the description of the Vertexes in the tilted and recentered frame -->\n"
            + "             <FIELD ID=\"VRO\" name=\"VertexRAOffset\" datatype=\"float\" unit=\"arcsec\"\n"
            + "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]\"/>\n"
            + "             <FIELD ID=\"VDO\" name=\"VertexDecOffset\" datatype=\"float\" unit=\"arcsec\"\n"
            + "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]\"/>\n"
            + "             <DATA>\n"
            + "               <TABLEDATA>\n"
            + "                 <TR><TD>_X_0_</TD><TD>_Y_0_</TD></TR>\n"
            + "                 <TR><TD>_X_1_</TD><TD>_Y_1_</TD></TR>\n"
            + "                 <TR><TD>_X_2_</TD><TD>_Y_2_</TD></TR>\n"
            + "                 <TR><TD>_X_3_</TD><TD>_Y_3_</TD></TR>\n"
            + "               </TABLEDATA>\n"
            + "             </DATA>\n"
            + "           </TABLE>\n"
            + "       </RESOURCE>\n";
    private static final String VOT_FOOTER = "     </RESOURCE>\n"
            + "   </VOTABLE>";

    public static final Map<State, String> SHUTTER_COLORS = ImmutableMap.of(OPEN, "rgb(255,0,0)", STUCK_CLOSED, "rgb(0,0,255)",
            STUCK_OPEN, "rgb(128,128,128)");

    /**
     * Only shutters in these two states are written, and their resources appear grouped in this
     * order.
     */
    private final static List<State> VISUALIZED_SHUTTER_TYPES = ImmutableList.of(OPEN, STUCK_OPEN);
    private static final String SHUTTER_FOLDER_NAME = "Shutters";

    public VisualizeShuttersAction(MsaShutterConfiguration config, Coords pointing, Angle orient) {
      // All three inputs are required up front, so a null fails when the action is created rather
      // than later on the event thread.
      fPointing = checkNotNull(pointing);
      fOrient = checkNotNull(orient);
      fConfig = checkNotNull(config);
    }

    /**
     * Joins a collection of Strings with a separator.
     *
     * @param strings The collection of strings to join.
     * @param separator The separator to use to join the strings.
     * @return A string formed by joining the strings with the separator.
     */
    private static String join(Collection<String> strings, String separator) {
      // An empty collection yields "". Otherwise the separator is placed only between elements.
      Iterator<String> iter = strings.iterator();
      if (!iter.hasNext()) {
        return "";
      }
      StringBuffer joinedString = new StringBuffer(iter.next());
      while (iter.hasNext()) {
        joinedString.append(separator).append(iter.next());
      }
      return joinedString.toString();
    }

    /**
     * Replaces all keys in *map* that appear in *input* with the associated value in *map*.
     *
     * @param map The map of keys to values.
     * @param input The input string.
     * @return *input* where all keys in *map* have been replaced with their corresponding values.
     */
    private static String replace(Map<String, String> map, String input) {
      // The keys become a regex alternation such as "(_X_0_|_X_1_|...)". Each match is replaced by
      // the value mapped to the matched key. appendReplacement treats '$' and '\' in a value as
      // group references and escapes.
      Pattern pattern = Pattern.compile("(" + join(map.keySet(), "|") + ")");
      Matcher matcher = pattern.matcher(input);

      StringBuffer string = new StringBuffer();
      while (matcher.find()) {
        matcher.appendReplacement(string, map.get(matcher.group(1)));
      }
      matcher.appendTail(string);
      return string.toString();
    }

    private String getHeader(String votId) {
      // Colon-separated sexagesimal strings. Their lengths fill the arraysize attributes that the
      // char-typed PARAMs declare.
      String ra = Coords.raToString(Coords.COLON_SEPARATOR_STYLE, fPointing.ra());
      String dec = Coords.decToString(Coords.COLON_SEPARATOR_STYLE, fPointing.dec());

      Map<String, String> map = new HashMap<String, String>();
      map.put("_RA_SIZE_", ra.length() + "");
      map.put("_RA_VALUE_", ra);
      map.put("_DEC_SIZE_", dec.length() + "");
      map.put("_DEC_VALUE_", dec);
      // The PA parameter is written as 0. The orientation is applied instead when shutter corners
      // are mapped to the sky in shutterAsVot.
      map.put("_ROLL_VALUE_", "0");
      map.put("_VOT_ID_", votId);
      return replace(map, VOT_HEADER);
    }

    private Point2D.Double calculateOffset(Coords pointing, Coords corner) {
      // Projects a sky corner onto the tangent plane centered on the pointing, with the pointing
      // at origin (0, 0). The result is the offset used as a polygon vertex.
      Point2D.Double offset = Transform.angularToTangentPlane(pointing, new Point2D.Double(0, 0), corner, ZERO);
      return offset;
    }

    private String shutterAsVot(MsaLocation loc, String color) {

      // Only two corners come from the location. Bottom-left takes TL's dispersion and BR's
      // spatial coordinate, and top-right the reverse. The order tl, bl, br, tr goes around the
      // rectangle so consecutive vertices share an edge.
      MsaFramePoint tlMsa = loc.getShutterTLInMsaFrame();
      MsaFramePoint brMsa = loc.getShutterBRInMsaFrame();
      MsaFramePoint blMsa = new MsaFramePoint(tlMsa.getDispersion(), brMsa.getSpatial());
      MsaFramePoint trMsa = new MsaFramePoint(brMsa.getDispersion(), tlMsa.getSpatial());
      // Each corner is mapped from the MSA frame to the sky using the action's pointing and
      // orientation.
      Coords tl = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, tlMsa);
      Coords bl = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, blMsa);
      Coords br = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, brMsa);
      Coords tr = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, trMsa);

      Point2D.Double off1 = calculateOffset(fPointing, tl);
      Point2D.Double off2 = calculateOffset(fPointing, bl);
      Point2D.Double off3 = calculateOffset(fPointing, br);
      Point2D.Double off4 = calculateOffset(fPointing, tr);

      // Offsets are written with Java's default double-to-string conversion.
      Map<String, String> map = new HashMap<String, String>();
      map.put("_X_0_", off1.x + "");
      map.put("_X_1_", off2.x + "");
      map.put("_X_2_", off3.x + "");
      map.put("_X_3_", off4.x + "");
      map.put("_Y_0_", off1.y + "");
      map.put("_Y_1_", off2.y + "");
      map.put("_Y_2_", off3.y + "");
      map.put("_Y_3_", off4.y + "");
      map.put("_Y_3_", off4.y + "");
      map.put("_COLOR_VALUE_", color);

      return replace(map, VOT_SHUTTER_TEMPLATE);
    }

    /**
     * For each requested state, scans every MSA location and appends a polygon for each shutter in
     * that state. The work is the number of states times the number of locations.
     */
    private void getBody(StringBuilder sb, List<State> types) {

      for (State type : types) {
        // The color string comes from MsaShuttersVisualizationPanel's per-state colors, via asRgb.
        String color = MsaShuttersVisualizationPanel.SHUTTER_COLORS.get(type).asRgb();

        for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
          if (fConfig.getShutter(loc) == type) {
            sb.append(shutterAsVot(loc, color));
          }
        }
      }
    }

    @Override
    public void performAction(final TinaController inToolContext) {
      try {
        // getToolsOfType's result is force-cast through a raw Vector, so its elements must really
        // be VotVisualizers and TinaToolControllers for the two casts to hold.
        Vector<VotVisualizer> vectorOfVisualizers = (Vector<VotVisualizer>) (Vector) inToolContext.getToolsOfType(VotVisualizer.class);
        for (final VotVisualizer visualizer : vectorOfVisualizers) {

          inToolContext.setActiveTool((TinaToolController) visualizer);

          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              StringBuilder sb = new StringBuilder(getHeader(SHUTTER_FOLDER_NAME));
              getBody(sb, VISUALIZED_SHUTTER_TYPES);
              sb.append(VOT_FOOTER);

              visualizer.visualizeVot(sb.toString(), SHUTTER_FOLDER_NAME);
            }
          });
        }
      } catch (OutOfMemoryError oome) {
        TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
      }
    }

    @Override
    public String getActionDescription() {
      return "Sends shutters to Aladin.";
    }

  }

  /**
   * Gives the three selectors editors built with identical arguments. The field names "Plan",
   * "Configurations" and "Exposure" must equal the names the selections were built with.
   */
  public static class MsaPlansFormBuilderEditorsInfo extends JwstFormCellEditorsInfo<MsaPlansFormBuilder> {

    public MsaPlansFormBuilderEditorsInfo() {
      setEditorForField(CosiConstrainedSelection.class, "Plan", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
        @Override
        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection target) {
          return new CosiConstrainedSelectionEditor(target, true, "Unknown: ", false);
        }
      });
      setEditorForField(CosiConstrainedSelection.class, "Configurations", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
        @Override
        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection target) {
          return new CosiConstrainedSelectionEditor(target, true, "Unknown: ", false);
        }
      });
      setEditorForField(CosiConstrainedSelection.class, "Exposure", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
        @Override
        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection target) {
          return new CosiConstrainedSelectionEditor(target, true, "Unknown: ", false);
        }
      });
    }
  }

  /**
   * A non-modal-by-default dialog owned by the default browser. Panels not used by a constructor
   * are set to null so the final fields are always assigned.
   */
  private static class MsaPlanVisDialog extends JDialog {

    private final MsaShuttersVisualizationPanel fShuttersPanel;
    private final MsaCollapsedShutterViewPanel fCollapsedShutters;
    private final MsaMultiShutterPanel fMultiShutterPanel;
    private final MsaDetectorPanel fDetectorPanel;
    private final static String SHUTTERS_TO_ALADIN_LABEL = "Add shutters plane to Aladin";

    /**
     * Display visualization panel for a MSA plan, configuration and exposure
     * selected by the user.
     */
    public MsaPlanVisDialog(Plan plan, final Configuration configuration, final Exposure exposure, final TinaActionPerformer performer, String titleString) {

      // The owner and title are the same in all three constructors.
      super(TinaBrowser.DefaultTinaBrowser, "Visualization of plan");

      checkNotNull(plan);
      checkNotNull(configuration);
      checkNotNull(exposure);
      checkNotNull(performer);
      checkNotNull(titleString);

      // Both the plan's and the exposure's target sets go to the shutter panel, alongside the
      // configuration's shutter config and the exposure's metadata.
      Set<PlannerSource> planTargetSet = plan.getTargetSet();
      Collection<PlannerSource> exposureTargetSet = exposure.getTargetSet();

      fShuttersPanel = new MsaShuttersVisualizationPanel(getInstance(), configuration.getShutterConfig(), exposure.metaData,
              exposure, planTargetSet, exposureTargetSet);
      fMultiShutterPanel = new MsaMultiShutterPanel(performer, configuration, exposure);
      fCollapsedShutters = new MsaCollapsedShutterViewPanel(exposure);
      fDetectorPanel = new MsaDetectorPanel(getInstance());

      // The detector panel needs the exposure's metadata and setup before it is shown.
      fDetectorPanel.setMetaData(exposure.metaData, exposure.setup);

      Box bx = Box.createVerticalBox();
      bx.add(new JLabel(titleString));
      bx.add(new JLabel("(in MSA coordinate system)"));
      bx.add(fShuttersPanel);
      bx.add(fCollapsedShutters);
      bx.add(fDetectorPanel);

      // Sends the configuration's shutters to the visualizers at this exposure's pointing and
      // orientation, through the same performer the dialog was given.
      JButton b = new JButton(new AbstractAction(SHUTTERS_TO_ALADIN_LABEL) {
        @Override
        public void actionPerformed(ActionEvent e) {
          performer.performAction(new VisualizeShuttersAction(configuration.config, exposure.pointing, exposure.orient));
        }
      });
      addAnalytics(b, AnalyticsTracker.Category.FE);
      bx.add(b);

      bx.add(fMultiShutterPanel);
      add(bx);
      pack();
    }

    /**
     * Display visualization panel for a MSA plan and configuration selected by the user.
     */
    public MsaPlanVisDialog(Plan plan, final Configuration configuration, final TinaActionPerformer performer, String titleString) {

      super(TinaBrowser.DefaultTinaBrowser, "Visualization of plan");

      checkNotNull(plan);
      checkNotNull(configuration);
      // The configuration must have at least one exposure; otherwise checkState throws
      // IllegalStateException before any panel is built.
      checkState(!configuration.exposures.isEmpty());
      checkNotNull(performer);
      checkNotNull(titleString);

      fCollapsedShutters = new MsaCollapsedShutterViewPanel(configuration.exposures);
      fMultiShutterPanel = null;
      fDetectorPanel = null;
      fShuttersPanel = null;

      Box bx = Box.createVerticalBox();
      bx.add(new JLabel(titleString));
      bx.add(fCollapsedShutters);
      add(bx);
      pack();
    }

    /**
     * Display visualization panel for a MSA plan selected by the user
     */
    public MsaPlanVisDialog(Plan plan, final TinaActionPerformer performer, String titleString) {

      super(TinaBrowser.DefaultTinaBrowser, "Visualization of plan");

      checkNotNull(plan);
      // Needs at least one configuration. The Visualize button is enabled only when the first
      // configuration also has exposures.
      checkState(!plan.configs.isEmpty());
      checkNotNull(performer);
      checkNotNull(titleString);

      // display all exposures of the plan
      final ImmutableList.Builder<Exposure> list = ImmutableList.builder();
      for (Configuration configuration : plan.configs) {
        list.addAll(configuration.exposures);
      }

      fCollapsedShutters = new MsaCollapsedShutterViewPanel(list.build());
      fMultiShutterPanel = null;
      fDetectorPanel = null;
      fShuttersPanel = null;

      Box bx = Box.createVerticalBox();
      bx.add(new JLabel(titleString));
      bx.add(fCollapsedShutters);
      add(bx);
      pack();
    }

  }

}
