package edu.belsavel.tina.form;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Builds and keeps up to date the form of a form model. The form editor asks the
 * {@link FormFactory} for the builder of an element and shows the component it builds.
 */
public interface FormBuilder<T extends FormModel> {

    /**
     * The form for iModel. Requests made in the form (such as a change of context) go to
     * iPerformer.
     */
    JComponent getForm(T iModel, TinaActionPerformer iPerformer);

    /**
     * The form last built, or null.
     */
    JComponent getComponent();

    /**
     * Lets go of the model and empties the form.
     */
    void clear();

    /**
     * Whether the form gets a border around it.
     */
    void addBorder(boolean iAddBorder);

    /**
     * The component of the form that shows iElement, or null if the form does not show it.
     */
    Component findComponentForElement(TinaDocumentElement iElement);

    /**
     * Scrolls the form so that iComponent can be seen.
     */
    void showComponent(Component iComponent);

    /**
     * Scrolls the form so that the label of the named field can be seen.
     */
    void showFieldLabel(String iFieldName);

    /**
     * Briefly highlights the label of the named field.
     */
    void highlightFieldLabel(String iFieldName);
}
