/*
 * Adds a coordinator-only section to the inherited observing-windows form, with three planning
 * fields, and registers a help topic on the inherited table label.
 */
package edu.belsavel.jwst.apt.view.solarsystem;

import edu.belsavel.apt.view.solarsystem.ObservingWindowsContainerFormBuilder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.TinaFormBuilder;

import java.util.Map;

public class JwstObservingWindowsContainerFormBuilder<T extends JwstObservingWindowsContainer>  extends ObservingWindowsContainerFormBuilder<T> {

    public JwstObservingWindowsContainerFormBuilder(Map<String, String> iTypesMap, Class<?> iHideWindow) {
        super(iTypesMap, iHideWindow);
    }

    @Override
    protected void appendEditors() {
        // The inherited editors go first, so the separator and its three fields always sit below
        // them.
        super.appendEditors();
        appendSeparator("Program Coordinator use only.");
        appendFieldRow("MOSS Planning Start",-1000);
        appendFieldRow("MOSS Planning End",-1000);
        appendFieldRow("MOSS Show Windows",-1000);

        TinaFormBuilder.registerHelpTopic(fTableLabel, JwstHelpInfo.SR_OBSWINDOWS);

    }


}
