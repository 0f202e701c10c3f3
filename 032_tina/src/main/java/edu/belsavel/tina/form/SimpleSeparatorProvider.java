/*
 * Separates form sections by stacking a horizontal rule, a title row and the section's component,
 * returning a new box on every call. It keeps no state, so reset, restore and the diagnostics
 * hooks do nothing.
 */
package edu.belsavel.tina.form;

import edu.belsavel.utilities.diagnostics.Diagnosable;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class SimpleSeparatorProvider implements FormSeparatorProvider {

    @Override
    public JComponent separateComponent(JComponent iComponent, String iTitle, Icon iIcon, boolean iSuppressDiagnostics) {
        Box titleBox = Box.createHorizontalBox();

        JLabel title = new JLabel();
        titleBox.add(title);
        // Glue takes the leftover width so the label stays at the left edge of the row.
        titleBox.add(Box.createGlue());

        if (iTitle != null) {
            title.setText(iTitle);
        }
        if (iIcon != null) {
            title.setIcon(iIcon);
        }

        Box verticalBox = Box.createVerticalBox();
        verticalBox.add(new JSeparator());
        verticalBox.add(titleBox);
        verticalBox.add(iComponent);

        return verticalBox;
    }

    @Override
    public SeparatorState reset() {
        // Nothing is recorded, so restore has nothing to use.
        return null;
    }

    @Override
    public void restore(SeparatorState state) {
        // Nothing to restore
    }

    @Override
    public void addDiagnosable(Diagnosable field) {
        // Do nothing - we don't use diagnostics
    }

    @Override
    public void terminateCurrentSeparator() {

    }
}
