package edu.belsavel.tina.form;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of any model that has no builder of its own: a line for each of its fields, in the
 * model's order. Subclasses put some fields first and then call {@link #appendOtherEditors()} for
 * the rest.
 */
public class DefaultTinaFormBuilder<T extends FormModel> extends TinaFormBuilder<T> {

    @Override
    protected void appendEditors() {
        appendOtherEditors();
    }

    /**
     * A line for each field that is neither in the form yet nor shown embedded elsewhere.
     */
    protected void appendOtherEditors() {
        List<String> lNames = new ArrayList<>(getFormModel().getFormCells().keySet());
        lNames.removeAll(fAppendedCells);
        lNames.removeAll(getEmbeddedCellNames());
        for (String lName : lNames) {
            appendFieldRow(lName);
        }
    }

    /**
     * Runs iAppends with lines starting at iOffset, then puts the previous start back.
     */
    protected void withLeadingColumnOffset(int iOffset, Runnable iAppends) {
        int lPrevious = getLeadingColumnOffset();
        setLeadingColumnOffset(iOffset);
        try {
            iAppends.run();
        } finally {
            setLeadingColumnOffset(lPrevious);
        }
    }

    /**
     * Lines start at the label column again.
     */
    protected void resetLeadingColumn() {
        setLeadingColumnOffset(0);
    }
}
