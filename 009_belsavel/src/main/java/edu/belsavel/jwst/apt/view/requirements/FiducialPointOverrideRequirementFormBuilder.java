/*
 * Builds the edit form for a fiducial point override: a labelled "Fiducial Point" editor, then,
 * for non-implicit requirements that have suggestions, a small menu of the instrument's suggested
 * apertures. Picking a menu entry does not set the field directly; it goes through the shared undo
 * manager as a string field edit, so the choice can be undone like a typed change.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class FiducialPointOverrideRequirementFormBuilder extends DefaultTinaFormBuilder<FiducialPointOverrideRequirement> {

    protected void appendEditors() {

        appendFieldLabel("Fiducial Point");
        appendFieldEditor("Fiducial Point", 3);

        // Implicit overrides get the editor only, with no suggestion menu.
        if (!(getFormModel() instanceof FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement)) {
            appendPopupButton();
        }

        nextLine();
    }

    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref), 3dlu, left:max(60dlu;pref), 10dlu, left:max(10dlu;pref):grow";
    }

    private void appendPopupButton() {
        // An empty suggestion list appends nothing, leaving the row with just the label and
        // editor.
        List<String> lSuggestedValues = getFormModel().getSuggestedAperturesForInstrument();

        if (!lSuggestedValues.isEmpty()) {

            String lInstrName = getFormModel().getObservation().getInstrument().getName();
            String lMenuTitle = lInstrName + " options";
            JMenu lMenu = new JMenu(lMenuTitle);

            lSuggestedValues.stream()
                    .forEach(lValue -> {
                        JMenuItem lMenuItem = new JMenuItem(lValue);
                        // The previous value is read when the item is clicked, not when the menu
                        // is built, so undo restores whatever the field held at that moment.
                        lMenuItem.addActionListener(e ->
                                TinaUndoManager.getInstance().addAndDo(new TinaFieldEditThroughString(getFormModel(), "Fiducial Point", getFormModel().getValue(), lValue))
                        );
                        lMenu.add(lMenuItem);
                    });

            // The menu sits in its own menu bar, so it shows as a clickable bevelled button inside
            // the form row.
            JMenuBar lBar = new JMenuBar();
            lBar.add(lMenu);
            lBar.setBorder(BorderFactory.createRaisedSoftBevelBorder());

            // Append to the very end of the line
            append(lBar, -1000);
        }

    }

}
