package edu.belsavel.tina.form;

import edu.belsavel.utilities.diagnostics.Diagnosable;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Decides how the sections of a form are set apart: by titled lines, collapsible groups or tabs.
 * A form builder hands each section to {@link #separateComponent} and adds what it returns.
 */
public interface FormSeparatorProvider {

    /**
     * What a provider remembers of a form, such as the selected tab, so that a rebuilt form looks
     * the way the user left it.
     */
    interface SeparatorState {
    }

    /**
     * Sets a section apart.
     *
     * @param iComponent the section, which may still be filled after this call
     * @param iTitle the title of the section, or null
     * @param iIcon an icon for the title, or null
     * @param iSuppressDiagnostics true when the section should show no diagnostic state
     * @return the component the form adds, or null when an earlier returned component already
     *         holds the section
     */
    JComponent separateComponent(JComponent iComponent, String iTitle, Icon iIcon, boolean iSuppressDiagnostics);

    /**
     * Adds something whose diagnostics count toward the current section.
     */
    void addDiagnosable(Diagnosable iDiagnosable);

    /**
     * Forgets the sections before a rebuild, and returns what should be restored afterwards.
     */
    SeparatorState reset();

    /**
     * Restores, after a rebuild, the state returned by {@link #reset()}.
     */
    void restore(SeparatorState iState);

    /**
     * Ends the current section: later diagnosables no longer count toward it.
     */
    void terminateCurrentSeparator();
}
