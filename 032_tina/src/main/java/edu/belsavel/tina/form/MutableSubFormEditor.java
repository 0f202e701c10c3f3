package edu.belsavel.tina.form;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A part of a form that shows the form of one element at a time, such as the element selected in
 * a table beside it. With no element it shows a placeholder.
 */
@SuppressWarnings("serial")
public class MutableSubFormEditor extends JPanel {

    private final JLabel fNoneSelected;
    private final TinaActionPerformer fPerformer;
    private final FormModel fParent;
    private TinaDocumentElement fElement;

    /**
     * @param iNoneSelected shown while no element is shown
     * @param iPerformer receives the requests of the element's form
     */
    public MutableSubFormEditor(JLabel iNoneSelected, TinaActionPerformer iPerformer) {
        super(new BorderLayout());
        fNoneSelected = iNoneSelected;
        fPerformer = iPerformer;
        fParent = null;
        setElementToDisplay(null);
    }

    /**
     * A titled part that shows only elements under iParent.
     */
    public MutableSubFormEditor(String iTitle, TinaActionPerformer iPerformer, FormModel iParent) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(iTitle));
        fNoneSelected = new JLabel("Nothing selected");
        fPerformer = iPerformer;
        fParent = iParent;
        setElementToDisplay(null);
    }

    /**
     * Shows the form of iElement, or the placeholder for null. An element that is not under the
     * parent this part was made for is not shown.
     */
    public void setElementToDisplay(TinaDocumentElement iElement) {
        fElement = isUnderParent(iElement) ? iElement : null;
        removeAll();
        add(fElement == null ? fNoneSelected : FormFactory.getForm(fElement, fPerformer, false), BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    private boolean isUnderParent(TinaDocumentElement iElement) {
        if (iElement == null || fParent == null) {
            return iElement != null;
        }
        for (TinaDocumentElement lAncestor = iElement.getParent(); lAncestor != null; lAncestor = lAncestor.getParent()) {
            if (lAncestor == fParent) {
                return true;
            }
        }
        return false;
    }

    /**
     * The element shown, or null.
     */
    public TinaDocumentElement getSelectedElement() {
        return fElement;
    }
}
