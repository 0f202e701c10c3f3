package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Shows the element's form in a modal, resizable dialog. Close requests hide it, and every other
 * action goes to the given performer.
 */
public class TinaDocumentElementDialogEditor implements TinaActionPerformer {
  private final TinaDocumentElement fElement;
  private final TinaDialog fDialog = new TinaDialog();
  private final TinaActionPerformer fActionPerformer;


  /**
   * @param iElement the TinaDocumentElement upon which the form is based
   */
  public TinaDocumentElementDialogEditor(TinaDocumentElement iElement, TinaActionPerformer iActionPerformer) {

    fElement = iElement;
    fActionPerformer = iActionPerformer;

    fDialog.setModal(true);

    fDialog.setResizable(true);

    // If the element is a close listener, let it know when the dialog closes
    if (iElement instanceof TinaDialog.TinaDialogCloseListener) {
      fDialog.setTinaDialogCloseListener((TinaDialog.TinaDialogCloseListener) iElement);
    }

    // The title follows the element's label and is rerun when that label changes.
    Propagator.addConstraint(new Constraint(this, "Update Dialog Title") {

      @Override
      public void run() {
        setTitle(fElement.getHierarchialEditorLabel());

      }
    });

    Component theForm = FormFactory.getForm(fElement, this, true);

    fDialog.getContentPane().add(theForm);

    // This comes last, after the form is added, so packDialog sizes a dialog that already holds
    // its content.
    Cosi.completeInitialization(this, TinaDocumentElementDialogEditor.class);
  }

  public void setSize(int width, int height) {
    fDialog.setSize(width, height);
  }

  public void setTitle(String iTitle){
    fDialog.setTitle(iTitle);
  }

  public void pack(){
    fDialog.pack();
  }

  public void setVisible(boolean iShow){
    fDialog.setVisible(iShow);
  }

  @Override
  public void performAction(TinaAction iPerformMe) {
    // A close request hides the dialog; everything else is passed on.
    if (iPerformMe instanceof DialogCloseRequest) {
      fDialog.setVisible(false);
    } else {
      fActionPerformer.performAction(iPerformMe);
    }
  }

  @CosiConstraint(priority = 50)
  private void packDialog() {
    // The values are read only to make the pack depend on every property. When any of them
    // changes, the dialog is packed again.
    for (TinaField<?> lField : fElement.getProperties()) {
      lField.getValue();
    }

    // Each pack resets the minimum to the packed size. The maximum triples the width and keeps the
    // height, so 400x300 allows up to 1200x300.
    pack();

    // we now have a basic dialog size with minimum stuff displayed. make it the minimum size.
    fDialog.setMinimumSize(fDialog.getSize());

    // Maximum size, make it horizontally bigger.
    fDialog.setMaximumSize(new Dimension(fDialog.getWidth() * 3, fDialog.getHeight()));

  }

}
