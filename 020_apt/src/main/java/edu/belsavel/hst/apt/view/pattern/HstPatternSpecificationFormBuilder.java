package edu.belsavel.hst.apt.view.pattern;

import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.view.HstFormBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of an HST pattern: the pattern's fields, then under their own heading those of its
 * subpattern.
 */
public class HstPatternSpecificationFormBuilder<T extends HstPatternSpecification> extends HstFormBuilder<T> {

    @Override
    protected void appendEditors() {
        List<String> lNames = new ArrayList<>(getFormModel().getFormCells().keySet());
        lNames.removeAll(getEmbeddedCellNames());
        boolean lInSubpattern = false;
        for (String lName : lNames) {
            if (!lInSubpattern && lName.startsWith(HstPatternSpecification.SUBPATTERNPREFIX)) {
                appendSeparator(null, "Subpattern");
                lInSubpattern = true;
            }
            appendFieldRow(lName);
        }
    }
}
