/*
 * Popup cell editor for a single observing window. When the window is a default window, configure
 * adds an explanatory label to the dialog before the superclass configures it. The map given to
 * the constructor turns the window's internal type into the display name used in the dialog title.
 */
package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ObservingWindowEditor extends TinaPopupCellEditor {

    // Maps each observing window's internal type name to its display name.
    private final Map<String, String> fInternalToDisplayNames;


    /**
     * Shown for default windows of any type other than "AngularVelocity".
     */
    private JLabel fDefaultWindowExplanation = new JLabel(
            "<html>This default window was provided because of your chosen level 1 and 2."
            + "<BR>Changing either of these will cause it to be deleted.</html>", TinaConstants.INFORMATIONALICON,
            SwingConstants.CENTER);
    
    private JLabel fDefaultAngularVelocityExplanation = new JLabel(
            "<html>This default window is provided to all JWST observations of moving targets.</html>", TinaConstants.INFORMATIONALICON,
            SwingConstants.CENTER);
    

    public ObservingWindowEditor(Map<String, String> iInternalToDisplayNames, TinaActionPerformer iPerformer) {
        super(iPerformer);
        fInternalToDisplayNames = iInternalToDisplayNames;
        Cosi.completeInitialization(this, ObservingWindowEditor.class);
    }


    private boolean isDefaultWindow() {
        // Asserts run only with assertions enabled; without them, an element of another type fails
        // at the cast with a ClassCastException.
        assert fDocumentElement.get() != null : "fWindow should always exist.";
        assert fDocumentElement.get() instanceof ObservingWindowSpec;
        return (((ObservingWindowSpec) fDocumentElement.get()).isDefaultWindow());
    }

    /**
     * Configure adds a label to the dialog if the window is a default window.
     * This label explains why the window is here and how to remove it.
     *
     */
    @Override
    protected void configure() {
        // The label is added to fDialog before super.configure() runs.
        if (isDefaultWindow()) {
        	ObservingWindowSpec lWindow = (ObservingWindowSpec) fDocumentElement.get();
        	// Compares the internal type name, not the display name from the map.
        	if (lWindow.getType().equals("AngularVelocity"))
        	{
	            fDialog.add(fDefaultAngularVelocityExplanation);
	            fDefaultAngularVelocityExplanation.setAlignmentX(Component.CENTER_ALIGNMENT);
        	} else
        	{
        		fDialog.add(fDefaultWindowExplanation);
	            fDefaultWindowExplanation.setAlignmentX(Component.CENTER_ALIGNMENT);
        	}
        }
        super.configure();
    }

    /** Generate the dialog title Observing Window. */
    @Override
    protected String getDialogTitle() {
        assert fDocumentElement.get() instanceof ObservingWindowSpec;
        ObservingWindowSpec lWindow = (ObservingWindowSpec) fDocumentElement.get();
        // A type missing from the map yields null, which gives a title such as "null Observing
        // Window". For example, if the type maps to "Angular Velocity", a default window gets the
        // title "Default Angular Velocity Observing Window".
        String lWindowType = fInternalToDisplayNames.get(lWindow.getType());

        return (isDefaultWindow() ? "Default " : "") + lWindowType + " Observing Window";
    }
}
