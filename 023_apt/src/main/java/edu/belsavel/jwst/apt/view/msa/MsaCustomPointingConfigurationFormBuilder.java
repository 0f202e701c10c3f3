/*
 * Builds the editing form for a custom MSA pointing configuration: an explanatory line, then field
 * rows grouped under Collapsed, Pointing and Parameters separators, then two action buttons on one
 * row. One button asks the form model to recalculate targets. The other gathers the model's
 * configuration, position, roll and theta into a VisualizeShuttersAction and hands it to
 * performAction. Both buttons get FE analytics, and the constructor ends by passing the builder to
 * Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCustomPointingConfiguration;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaCustomPointingConfigurationFormBuilder extends JwstFormBuilder<MsaCustomPointingConfiguration> {

  /**
   * Reads the form model only when clicked, so the button works with whatever model is bound at
   * that moment.
   */
  final JButton fRecalculateTargets = new JButton(new AbstractAction("Recalculate targets") {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                    getFormModel().recalculateTargets();
                  }
                }
          ); {
    // Instance initializers run in textual order right after their field, so analytics are
    // attached before the constructor body runs.
    AnalyticsAction.addAnalytics(fRecalculateTargets, AnalyticsTracker.Category.FE);
  }

  final JButton fShuttersToAladinButton = new JButton(new AbstractAction("Add shutters plane to Aladin") {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                    // All four values are read from the model at click time, so the shutter plane
                    // reflects the current pointing and orientation.
                    performAction(new VisualizeShuttersAction(
                                    getFormModel().getConfiguration(),
                                    getFormModel().getPosition(),
                                    getFormModel().getRoll(),
                                    getFormModel().getTheta()
                            )
                    );
                  }
                }
          ); {
    AnalyticsAction.addAnalytics(fShuttersToAladinButton, AnalyticsTracker.Category.FE);
  }

  public MsaCustomPointingConfigurationFormBuilder() {
    // Set before Cosi initialization so the appendSeparator calls in appendEditors use tabbed-pane
    // separators.
    setSeparatorProvider(new TabbedPaneSeparatorProvider());

    Cosi.completeInitialization(this, MsaCustomPointingConfigurationFormBuilder.class);
  }

  @Override
  protected void appendMissingEditors() {
  }

  protected void appendEditors() {
    appendExplanatoryTextRow("Left click to open/close shutters. Ctrl + Left click to open/close rows.");
    appendFieldRow("Configuration", -1000);

    appendSeparator("Collapsed");
    appendFieldRow("Meta Data", -1000);

    appendSeparator("Pointing");
    appendFieldRow("Configuration Name", -1000);
    appendFieldRow("Pointing", -1000);
    appendFieldRow("Copy Existing Pointing", -1000);
    appendFieldRow("Copy Existing Configuration", -1000);

    appendSeparator("Parameters");
    appendFieldRow("Candidates", -1000);
    appendFieldRow("Grating/Filter", -1000);

    // The empty label fills the first cell of the row, so the two buttons start one cell to the
    // right.
    append(new JLabel());
    append(fRecalculateTargets, 1);
    append(fShuttersToAladinButton, 1);

    nextLine();
  }

  @CosiConstraint(priority = 40)
  private void enableApplyButtonConstraint() {
  }
}
