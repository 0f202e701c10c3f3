package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.util.Map;

/**
 * What a form shows: named fields (the form cells), and property changes that tell the form when
 * to refresh. Document elements are form models; so are small models made for part of a form.
 */
public interface FormModel extends PropertyChangeDispatcher {

    /**
     * The fields of the model, by name. Form builders look editors up by these names.
     */
    Map<String, TinaField> getFormCells();

    /**
     * The element the model belongs to, or null for a model that stands alone.
     */
    default TinaDocumentElement getParent() {
        return null;
    }
}
