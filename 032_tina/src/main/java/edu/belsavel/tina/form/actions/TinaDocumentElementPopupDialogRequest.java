/*
 * A Swing action that opens a dialog editor for one document element. The element and the
 * performer are fixed at construction, and the dialog's width and height default to 800 by 330.
 * Calling setSize before the action fires changes those dimensions.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.form.table.TinaDocumentElementDialogEditor;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class TinaDocumentElementPopupDialogRequest extends AbstractAction {
    private final TinaDocumentElement fToPopup;

    private final TinaActionPerformer fPerformer;

    int x = 800;

    int y = 330;

    public TinaDocumentElementPopupDialogRequest(String iName, Icon iIcon,
            String iToolTip, TinaDocumentElement iTdeToPopup, TinaActionPerformer iPerformer) {
        super(iName, iIcon);

        putValue(SHORT_DESCRIPTION, iToolTip);
        
        fToPopup = iTdeToPopup;
        fPerformer = iPerformer;

    }

    public void setSize(int ix, int iy) {
        x = ix;
        y = iy;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each trigger builds a new dialog, so a size set later only affects dialogs opened after
        // that call.
        TinaDocumentElementDialogEditor dialog = new TinaDocumentElementDialogEditor(
                fToPopup, fPerformer);
        dialog.setSize(this.x, this.y);
        dialog.setVisible(true);
        
    }
}
