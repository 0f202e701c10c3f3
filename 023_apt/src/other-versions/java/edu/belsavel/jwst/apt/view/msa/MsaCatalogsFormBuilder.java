/*
 * Builds the MSA catalogs form: a tree-navigation list of the model's candidate sets, an Import
 * Catalog button above it and New, Delete and Send to Aladin buttons below it. A Cosi constraint
 * enables the three lower buttons only while an element is selected. NewSmartSetAction opens the
 * new-set dialog after pointing the catalog's smart set builder at the selected parent set.
 * VisualizeSourcesAction sends a set's sources to every SourceVisualizer tool the controller
 * knows, scheduling each draw on the Swing event thread.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.view.JwstTreeNavFormBuilder;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public final class MsaCatalogsFormBuilder extends JwstTreeNavFormBuilder<MsaCatalogs> {

  /**
   * The action runs only when the selection is a TinaDocumentElement. It then delegates to a
   * NewSmartSetAction that uses this builder as its action performer.
   */
  final JButton fNew = addActionButton(new AbstractAction("New Candidate Set...", MsaCatalogs.ICON) {
                  public void actionPerformed(ActionEvent e) {
                    if (getSelectedElement() instanceof TinaDocumentElement) {
                      new NewSmartSetAction((MsaCandidateSet.TinaDocumentElementSet) getSelectedElement(), MsaCatalogsFormBuilder.this).actionPerformed(e);
                    }
                  }
                }
          );

  final JButton fDel = addActionButton(new AbstractAction("Delete") {
                  public void actionPerformed(ActionEvent e) {
                    MsaCandidateSet set = (MsaCandidateSet) getSelectedElement();
                    if (set instanceof TinaDocumentElement) {
                      // Removal goes through performAction as a RemoveDocumentElement rather than
                      // editing the model directly.
                      performAction(new RemoveDocumentElement((TinaDocumentElement) set));
                    }
                  }
                }
          );

  final JButton fAdd = addActionButton(new AbstractAction("Send to Aladin") {
                  public void actionPerformed(ActionEvent e) {
                    MsaCandidateSet set = (MsaCandidateSet) getSelectedElement();
                    if (set != null) {
                      // Nothing happens when the selection is empty.
                      performAction(new VisualizeSourcesAction(set));
                    }
                  }
                }
          );

  {
    // Set a bigger font for the "New Candidate Set..." button.
    fNew.setFont(new Font("Times", Font.BOLD, 14));
  }

  public MsaCatalogsFormBuilder() {
    super("Msa Catalogs", new Dimension(200, 250), "Select a Catalog in order to edit it.");

    Cosi.completeInitialization(this, MsaCatalogsFormBuilder.class);
  }

  @Override
  protected boolean shouldRebuildForm() {
    // With no model bound, the form is not rebuilt.
    return getFormModel() != null;
  }

  protected String getColumnSpec() {
    // FormLayout-style spec: two left-aligned preferred-width columns with a 3dlu gap between
    // them, the second one growing.
    return "left:pref, 3dlu, left:pref:grow";
  }

  @Override
  protected List<TinaDocumentElement> getChildrenToDisplay() {
    // Without a model the list is empty rather than null.
    if (getFormModel() == null) {
      return ImmutableList.of();
    }
    // Only children of type MsaCandidateSet.TinaDocumentElementSet are listed; the immutable copy
    // fixes the list at this moment.
    return ImmutableList.copyOf(getFormModel().getChildren(MsaCandidateSet.TinaDocumentElementSet.class));
  }

  private JButton addActionButton(AbstractAction action) {
    // Every button built here gets FE analytics, which keeps the three lower buttons consistent.
    return AnalyticsAction.addAnalytics(new JButton(action), AnalyticsTracker.Category.FE);
  }

  @Override
  protected void appendAbove() {
    // The dialog edits the model's importer, and this builder performs the resulting action.
    append(AnalyticsAction.addAnalytics(new JButton(new TinaDocumentElementPopupDialogRequest("Import Catalog...",
                    null,
                    "Import a catalog to use in Msa Planning.",
                    getFormModel().getImporter(),
                    this)), AnalyticsTracker.Category.FE));
    nextLine();
  }

  @Override
  protected void appendBelow(Box aSouthComponent) {
    aSouthComponent.add(fNew);
    aSouthComponent.add(fDel);
    aSouthComponent.add(fAdd);
  }

  @CosiConstraint(priority = 40)
  private void enableButtonsConstraint() {
    // The three buttons share one rule: each is enabled exactly when getSelectedElement() is
    // non-null.
    fNew.setEnabled(getSelectedElement() != null);
    fDel.setEnabled(getSelectedElement() != null);
    fAdd.setEnabled(getSelectedElement() != null);
  }

  /**
   * Dialog request for a new candidate set that filters the sources of an existing parent set.
   */
  public static final class NewSmartSetAction extends TinaDocumentElementPopupDialogRequest {

    private final MsaCandidateSet.TinaDocumentElementSet fParentSet;

    public NewSmartSetAction(final MsaCandidateSet.TinaDocumentElementSet aParentSet, final TinaActionPerformer aPerformer) {
      super("New Candidate Set...",
              null,
              "Create a new Candidate Set.",
              aParentSet.getCatalog().getSmartSetBuilder(),
              aPerformer);
      // Kept so actionPerformed can point the builder at this parent each time, not just once at
      // construction.
      fParentSet = aParentSet;
    }

    @Override
    public void actionPerformed(ActionEvent aE) {
      // This must run before super.actionPerformed so the dialog opens with the builder already
      // filtering this parent set.
      fParentSet.getCatalog().getSmartSetBuilder().setSourceSetToFilter(fParentSet);
      super.actionPerformed(aE);
    }
  }

  /**
   * Sends the targets in a SourceSet to all SourceVisualizers in APT
   * (at this time this means all Aladin instances). The SourceSet is not
   * modified.
   */
  public static class VisualizeSourcesAction extends TinaAction {

    private final String fName;
    private final Iterable<? extends Source> fSources;

    public VisualizeSourcesAction(MsaCandidateSet set) {
      Preconditions.checkNotNull(set, "Coordinate set must exist.");
      // A set with a null name is labelled "Unnamed set" in the visualizers.
      fName = set.getName() == null ? "Unnamed set" : set.getName();
      fSources = set.getSources();
    }

    public VisualizeSourcesAction(final String aSourceName, final Iterable<? extends Source> aSources) {
      // Unlike the set constructor, this one rejects a null name instead of substituting a
      // default.
      fName = Preconditions.checkNotNull(aSourceName, "Name must be present.");
      fSources = Preconditions.checkNotNull(aSources, "Coordinate set must exist.");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void performAction(TinaController controller) {
      try {
        // Log an error if this is ever called with an empty source set.
        if (fSources.iterator().hasNext()) {
          // The raw-type double cast treats the controller's tool Vector as a Vector of
          // SourceVisualizer. Every element is then cast to TinaToolController.
          for (final SourceVisualizer visualizer : (Vector<SourceVisualizer>) (Vector) controller.getToolsOfType(SourceVisualizer.class)) {
            // Each visualizer is made the active tool before its draw is scheduled.
            controller.setActiveTool((TinaToolController) visualizer);
            // visualizeSources runs later on the Swing event thread, after performAction has
            // returned. Errors it throws are not caught here.
            SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                    visualizer.visualizeSources(fSources, fName);
                  }
                }
                    );
          }
        } else {
          MessageLogger.getInstance().writeError("VisualizeSourcesAction", "Should not be called on empty source sets.");
        }

      } catch (OutOfMemoryError ex) {
        // Catches out-of-memory errors thrown inside the try, which does not cover the deferred
        // drawing, and reports them in a dialog with no parent.
        TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
      }
    }

    public String getActionDescription() {
      return "Sending sources to Aladin";
    }
  }
}
