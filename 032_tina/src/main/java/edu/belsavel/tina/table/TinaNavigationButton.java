package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.tools.FormEditor;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A button that selects the element a field refers to, such as the target of an observation. It is
 * enabled only while there is such an element.
 */
@SuppressWarnings("serial")
public class TinaNavigationButton extends JButton {

    private final Calculator<? extends TinaDocumentElement> fTarget;
    private final TinaActionPerformer fPerformer;

    /**
     * A field's editor followed by a button to the element the field refers to, for a form.
     */
    public static JComponent prepareEditorWithNavButton(String iFieldName, TinaFormBuilder<?> iBuilder, String iToolTip) {
        Box lBox = Box.createHorizontalBox();
        lBox.add(iBuilder.prepareEditorComponent(iFieldName));
        TinaNavigationButton lButton = new TinaNavigationButton(iBuilder.getTinaField(iFieldName), iBuilder);
        lButton.setToolTipText(iToolTip);
        lBox.add(lButton);
        return lBox;
    }

    /**
     * A button to the element iField refers to.
     */
    public TinaNavigationButton(TinaField<?> iField) {
        this(iField, null);
    }

    /**
     * A button to the element iTarget calculates.
     */
    public TinaNavigationButton(Calculator<? extends TinaDocumentElement> iTarget) {
        this((TinaActionPerformer) null, iTarget);
    }

    private TinaNavigationButton(TinaField<?> iField, TinaActionPerformer iPerformer) {
        this(iPerformer, () -> referredElement(iField));
    }

    private TinaNavigationButton(TinaActionPerformer iPerformer, Calculator<? extends TinaDocumentElement> iTarget) {
        super(FormEditor.fRightIcon);
        if (getIcon() == null) {
            setText("Go");
        }
        fTarget = iTarget;
        fPerformer = iPerformer;
        setToolTipText("Click to navigate to the selected element.");
        addActionListener(e -> navigate());
        Cosi.completeInitialization(this, TinaNavigationButton.class);
    }

    /**
     * The element a field refers to: its selected object, or its value, when that is an element.
     */
    private static TinaDocumentElement referredElement(TinaField<?> iField) {
        Object lValue = iField instanceof ObjectChooser lChooser ? lChooser.getSelectedValue() : iField.getValue();
        return lValue instanceof TinaDocumentElement lElement ? lElement : null;
    }

    private void navigate() {
        TinaDocumentElement lTarget = fTarget.calculate();
        TinaActionPerformer lPerformer = fPerformer != null ? fPerformer : AbstractTinaController.getController();
        if (lTarget != null && lPerformer != null) {
            lPerformer.performAction(new ChangeContextAction(lTarget));
        }
    }

    @CosiConstraint(priority = 40)
    private void enableForTarget() {
        setEnabled(fTarget.calculate() != null);
    }
}
