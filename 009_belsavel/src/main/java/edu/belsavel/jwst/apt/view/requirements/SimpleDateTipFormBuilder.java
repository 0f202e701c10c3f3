package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormModel;

/**
 * Form for a date requirement (after, before, between): a line for each date, then a tip on the
 * forms a date can be written in.
 */
public class SimpleDateTipFormBuilder extends DefaultTinaFormBuilder<FormModel> {

    @Override
    protected void appendEditors() {
        appendOtherEditors();
        appendExplanatoryTextRow("Dates are written as " + TinaConstants.sDateFormatFull_humanCase
                + " or " + TinaConstants.sDateFormatDOYFull_humanCase + ".");
    }
}
