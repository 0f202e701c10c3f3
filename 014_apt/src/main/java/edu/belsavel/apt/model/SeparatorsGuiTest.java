/*
 * Builds a document element of fifty boolean fields, plus a form builder that lays them out with
 * collapsible groups, tabbed panes and column breaks. The constructor names the fields "Boolean 0"
 * to "Boolean 49", and the builder finds them again by those names, so both rely on FIELD_PREFIX.
 * The form builder is registered when the class loads.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.form.CollapsibleGroupSeparatorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class SeparatorsGuiTest extends AbstractTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(SeparatorsGuiTest.class, new SeparatorsGuiTestFormBuilder());
    }

    private static String FIELD_PREFIX = "Boolean ";

    public SeparatorsGuiTest() {
        List<TinaField<?>> lFields = new ArrayList<>();

        for (int i = 0; i < 50; i++) {
            // The third argument marks even-numbered fields as required, so "Boolean 0" is
            // required and "Boolean 1" is not.
            lFields.add(new CosiBooleanField(this, FIELD_PREFIX + i, i % 2 == 0));
        }

        setProperties(lFields.toArray(new TinaField<?>[0]));
    }

    @Override
    public String getTypeName() {
        return "Separator Test";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    private static class SeparatorsGuiTestFormBuilder extends TinaFormBuilder<SeparatorsGuiTest> {

        @Override
        protected void appendEditors() {
            setSeparatorProvider(new CollapsibleGroupSeparatorProvider());

            appendField(0);

            // Separators come before fields 5, 10, 15, 20 and 25, and a column break comes before
            // field 17, all inside collapsible groups.
            for (int i = 1; i < 26; i++) {
                if (i % 5 == 0) {
                    appendSeparator(null, "Some Fields " + i);
                }
                if (i % 17 == 0) {
                    appendSeparatorNewColumnSpec();
                }
                appendField(i);
            }
            appendField(26);
            setSeparatorProvider(new TabbedPaneSeparatorProvider());
            //New column is set after field 39.
            for (int i = 27; i < 40; i++) {
                // Here separators follow the field: after 30 and 35, in tabbed-pane style.
                appendField(i);
                if (i % 5 == 0) {
                    appendSeparator(null, "Some Fields " + i);
                }
            }
            appendSeparatorNewColumnSpec();
            appendField(40);
            setSeparatorProvider(new TabbedPaneSeparatorProvider());
            // Only field 45 gets a separator after it in this last tabbed section.
            for (int i = 41; i < 50; i++) {
                appendField(i);
                if (i % 5 == 0) {
                    appendSeparator(null, "Some Fields " + i);
                }
            }
        }

        private void appendField(int aFieldNumber) {
            // Finds the field by the same name the constructor gave it.
            appendFieldRow(FIELD_PREFIX + aFieldNumber, 3);
        }
    }
}
