package edu.belsavel.tina.view;

import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 *
 * This class is used for all Tina dialog boxes. It registers the closing
 * keys, a local undo/redo for the dialog and hides tooltips when focus is lost.
 *
 */
public class TinaDialog extends JDialog {

    /**
     * Parents the dialog to the default browser window and gives it an empty title.
     */
    public TinaDialog() {
        this(TinaBrowser.DefaultTinaBrowser, "");
    }

    public TinaDialog(String iTitle) {
        this(TinaBrowser.DefaultTinaBrowser, iTitle);
    }

    /**
     * Every constructor ends here, so each dialog gets the closing keys, local undo and tooltip
     * handling.
     */
    public TinaDialog(Window iContainer, String iTitle) {
        super(iContainer, iTitle);
        registerWindowClosingKeys();
        registerLocalUndoForDialog();
        closeTooltipOnFocusChange();
    }

    /**
     * Some subclasses may want to know when they have been closed, so they can
     * do any cleanup other than on the standard closing methods, which are
     * Cmd-W and Escape.
     *
     * If the subclass doesn't provide a cleanup routine, that is fine.
     */
    protected void beforeClose() {
    }
    
    /**
     * Holds at most one external listener. Setting a new one replaces the old one, and null
     * disables it.
     */
    private TinaDialogCloseListener fTinaDialogCloseListener = null;
    
    public void setTinaDialogCloseListener(TinaDialogCloseListener iTinaDialogCloseListener) {
        fTinaDialogCloseListener = iTinaDialogCloseListener;
    }
    public interface TinaDialogCloseListener {
    	default void beforeClose() {};
    	default void afterClose() {};
    }
    
    protected void afterClose() { 
    }

    /**
     * Required to register keys that are going to close the dialog
     */
    private void registerWindowClosingKeys() {
        registerWindowClosingKeys(this, fClosingActionListener);
    }

    /**
     * Escape and Cmd-W both fire the given listener while any component in the window has focus.
     * JDialogs also get DISPOSE_ON_CLOSE, so the title-bar close button disposes the dialog
     * without running these listener hooks.
     */
    public static void registerWindowClosingKeys(RootPaneContainer iFrame, ActionListener iClosingActionListener) {
        // Register the standard key-stroke for closing windows.
        KeyStroke lEscKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        iFrame.getRootPane().registerKeyboardAction(iClosingActionListener, lEscKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke lCmdWKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, TinaViewConstants.ACTIONKEYMASK);
        iFrame.getRootPane().registerKeyboardAction(iClosingActionListener, lCmdWKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Set the default close operation for root pane containers that are
        // JDialogs.
        if ((iFrame instanceof JDialog)) {
            ((JDialog) iFrame).setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        }
    }

	private void registerLocalUndoForDialog() {
		// The undo index at construction marks the dialog's boundary. Undo only steps back through
		// edits made after the dialog opened.
		int lLocalUndoStartingPoint = TinaUndoManager.getInstance().getCurrentUndoIndex();
		KeyStroke lUndoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, TinaViewConstants.ACTIONKEYMASK);		
		  this.getRootPane().registerKeyboardAction(e -> {
	            if (
		                		(TinaUndoManager.getInstance().canUndo() && 
		                		(TinaUndoManager.getInstance().getCurrentUndoIndex() > lLocalUndoStartingPoint))) {
				                    TinaUndoManager.getInstance().undo();
		                		}
			    }, lUndoKey,  	JComponent.WHEN_IN_FOCUSED_WINDOW);
				
		  // Redo has no such boundary and redoes whatever the shared manager offers.
		  KeyStroke lRedoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, TinaViewConstants.ACTIONKEYMASK | InputEvent.SHIFT_DOWN_MASK);
		    this.getRootPane().registerKeyboardAction(e -> {                            
                    if (TinaUndoManager.getInstance().canRedo()) {
	                    TinaUndoManager.getInstance().redo(); 
	                } 
                 }, 
                lRedoKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	

    private void closeTooltipOnFocusChange() {
        this.addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                // Turning tooltips off and then on again dismisses any tooltip still showing from
                // this dialog.
                TinaBrowser.enableTooltips(false);
                TinaBrowser.enableTooltips(true);
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {
            }

        });
    }

    /**
     * Cmd-W and Escape should be the same as clicking the close button
     */
    private ActionListener fClosingActionListener = e -> {
		// Close order is: external beforeClose, own beforeClose, dispose, own afterClose, external
		// afterClose. Both afterClose hooks run on an already disposed window.
		if(fTinaDialogCloseListener != null)
			fTinaDialogCloseListener.beforeClose();
		
        beforeClose();
        dispose();
        afterClose();
        
		if(fTinaDialogCloseListener != null)
			fTinaDialogCloseListener.afterClose();
    };

}
