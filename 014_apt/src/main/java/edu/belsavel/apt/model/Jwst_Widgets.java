/*
 * Builds a demo document element whose properties show off the CoSI-backed field types:
 * regex-checked and upper-cased strings, single and multi selections, booleans, dates and bounded
 * ints, grouped under label fields. The instance initializer sets the two control flags, installs
 * the array from generateProperties and registers constraints with Propagator before
 * Cosi.completeInitialization runs. Constraints link fields together: the hierarchy flag drives
 * setEmbedded, the override flag locks or unlocks a calculated name, and one boolean decides
 * whether another is required. A static block registers the form builder and the nested actions
 * class, whose reset action rebuilds the whole property array and fires change events. FancyString
 * supplies shared values and their UIDs for the multi-selection.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.view.Jwst_WidgetsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.table.TableRowEvent;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jdom2.Element;

public class Jwst_Widgets extends AbstractTinaDocumentElement {

    /**
     * Read by the constraint in generateOverridableProperties: while false, the overridable name
     * is read-only and reverts to its calculated default.
     */
    private final CosiBooleanField fCanOverride = new CosiBooleanField(this, "Can Override", true);
    /**
     * Negated into setEmbedded by the constraint below, so true leaves the element unembedded and
     * false embeds it.
     */
    private final CosiBooleanField fShowInHeirarchy = new CosiBooleanField(this, "Show In Heirarchy", true);

    {
        // Both flags start true, so the element starts unembedded and the overridable name starts
        // editable.
        fCanOverride.set(true);
        fShowInHeirarchy.set(true);
        // Java runs field initializers and instance initializers in textual order, so both flag
        // fields already exist here; generateProperties puts them first in the property list.
        setProperties(generateProperties());

        // The cast result is unboxed before negation, so this relies on fShowInHeirarchy holding a
        // non-null value.
        Propagator.addConstraint(new Constraint(this, "Change isVisibleInHE") {

            @Override
            public void run() {
                setEmbedded(!(Boolean) fShowInHeirarchy.get());
            }
        });

        // Runs last in the initializer, after the property array and the constraint are
        // registered.
        Cosi.completeInitialization(this, Jwst_Widgets.class);
    }

    @Override
    public String getNameForDiagnostic() {
        return "Jwst_Widgets";
    }

    /**
     * Each call creates brand-new field objects and registers new constraints, and is used both at
     * construction and by the reset action. Order here is display order: control flags,
     * overridable pair, then labelled groups. Every generator gets an empty prefix, so field names
     * appear exactly as written.
     */
    private TinaField<?>[] generateProperties() {
        java.util.List<TinaField<?>> props = new ArrayList<>();
        props.add(fCanOverride);
        props.add(fShowInHeirarchy);
        props.addAll(generateOverridableProperties());
        props.add(new TinaLabelField(this, "String Fields:", "String Field Examples Below", null));
        props.addAll(generateStringFieldProperties(""));
        props.addAll(generateConstrainedMultiSelectionProperties(""));
        props.addAll(generateConstrainedSelectionProperties(""));
        props.add(new TinaLabelField(this, "Boolean Examples:", "Boolean Examples Below", null));
        props.addAll(generateCosiBooleanProperties(""));
        props.add(new TinaLabelField(this, "Date Fields:", "Date Field Examples Below", null));
        props.addAll(generateDateProperties(""));
        props.add(new TinaLabelField(this, "Int Fields:", "Constrained Int Examples Below", null));
        props.addAll(generateCosiConstrainedIntProperties(""));
        props.add(new TinaLabelField(this, "Wrapped Fields:", "Wrapped Field Examples Below", null));
        return props.toArray(new TinaField<?>[0]);
    }

    /**
     * The third field takes its default from a Calculator that reads the upper-cased field, so it
     * shows whatever that field holds. Its name is built without the prefix.
     */
    private Collection<? extends CosiTinaField<?>> generateStringFieldProperties(String prefix) {
        List<CosiTinaField<?>> props = new ArrayList<>();
        TinaCosiStringField f = new TinaCosiStringField(this, prefix + "I have RegExp Validation", false);
        // The value must start with two digits, a dash, three letters, a dash and four digits,
        // with anything after that: "12-abc-3456x" matches, "1-abc-3456" does not. A mismatch
        // raises the quoted message as an ERROR diagnostic.
        f.setRE(Pattern.compile("^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*"), "Value doesn't match \"^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*\"", Diagnostic.ERROR);
        props.add(f);
        TinaCosiStringField lCapitialized = new TinaCosiStringField(this, prefix + "I'm UPCASED Automatically", false);
        lCapitialized.setUpperCase(true);
        TinaCosiStringField lCapOnMask = new TinaCosiStringField(this, "Capitalized Overridable Name", false, new Calculator<String>() {
            @Override
            public String calculate() {
                return lCapitialized.get();
            }
        });
        // Not editable, so the field can only show the value the Calculator returns.
        lCapOnMask.setEditable(false);
        props.add(lCapitialized);
        props.add(lCapOnMask);
        return props;
    }

    /**
     * Four selections cover each mix of radio and non-radio with required and optional. Each
     * initial value ("xyz", "XYZ") is outside its legal list, so every field starts on a value
     * that is not one of its choices.
     */
    private Collection<? extends CosiTinaField<?>> generateConstrainedSelectionProperties(String string) {
        java.util.List<CosiTinaField<?>> props = new ArrayList<>();

        props.add(CosiConstrainedSelection.builder(this, string + "Test Non-Radio", false)
                .setLegalValues(new String[]{"abc", "def", "ghi"})
                .setInitialValue("xyz")
                .build());
        props.add(CosiConstrainedSelection.builder(this, string + "Test Radio", false)
                .setLegalValues(new String[]{"ABC", "DEF", "GHI"})
                .setInitialValue("XYZ")
                .build());
        props.add(CosiConstrainedSelection.builder(this, string + "Test Non-Radio Required", true)
                .setLegalValues(new String[]{"abc", "def", "ghi"})
                .setInitialValue("xyz")
                .build());
        props.add(CosiConstrainedSelection.builder(this, string + "Test Radio Required", true)
                .setLegalValues(new String[]{"ABC", "DEF", "GHI"})
                .setInitialValue("XYZ")
                .build());
        return props;
    }

    private List<CosiTinaField<?>> generateCosiConstrainedIntProperties(String pre) {

        List<CosiTinaField<?>> props = new ArrayList<>();

        // The last two arguments are the lower and upper bound, with null for none. The first
        // field has neither, the second only a lower bound of 10, the third both 10 and 40.
        props.add(new CosiConstrainedInt(this, pre + "Simple. No Bounds. Req'd", true, null, null));
        props.add(new CosiConstrainedInt(this, pre + "Simple. Greater then 10", false, 10, null));
        props.add(new CosiConstrainedInt(this, pre + "Simple. Between 10 and 40.", false, 10, 40));

        return props;
    }

    private List<TinaCosiField<?>> generateCosiBooleanProperties(String pre) {
        List<TinaCosiField<?>> props = new ArrayList<>();

        props.add(new CosiBooleanField(this, pre + "Unrequired Boolean", false));
        // Set to true at once, so the controlled field starts out required.
        final CosiBooleanField lControl = new CosiBooleanField(this, pre + "Controls whether next field is required", false);
        lControl.set(true);
        final CosiBooleanField lControlled = new CosiBooleanField(this, pre + "Required Boolean", true);
        Propagator.addConstraint(new Constraint(this, "Manage Required") {
            @Override
            public void run() {
                // A null control value counts as true: true or null makes the field required, and
                // only false makes it optional.
                lControlled.setRequired(lControl.get() == null ? true : lControl.get());
            }
        });
        props.add(lControl);
        props.add(lControlled);

        return props;
    }

    /**
     * Both bounds come from the clock when this method runs, so a reset moves them. The maximum is
     * now plus 10,000,000,000 ms, about 115.7 days ahead.
     */
    private List<TinaCosiField<?>> generateDateProperties(String pre) {

        List<TinaCosiField<?>> props = new ArrayList<>();

        props.add(new TinaCosiDate(this, pre + "Simple. No Bounds", false, null, null));
        props.add(new TinaCosiDate(this, pre + "Fancy. No Bounds", false, null, null));
        props.add(new TinaCosiDate(this, pre + "Fancy. After Today", true, new Date(),
                null));
        props.add(new TinaCosiDate(this, pre + "Fancy. With Max and Min", true, new Date(),
                new Date(System.currentTimeMillis() + 10000000000L)));
        return props;
    }

    private List<TinaCosiField<?>> generateConstrainedMultiSelectionProperties(String pre) {
        List<TinaCosiField<?>> props = new ArrayList<>();
        List<FancyString> fakeList = new ArrayList<>();

        // The user must pick two or three of the six values set below. The UID generator
        // identifies each value by its text.
        CosiConstrainedMultiSelection<FancyString> foo = CosiConstrainedMultiSelection.builder(this, pre + "MultiStringSelection. 2 or 3 items.", true)
                .setMinSelections(2)
                .setMaxSelections(3)
                .setUIdGenerator(FancyString.UID_GENERATOR)
                .build();
        // getInstance returns the existing object for a text it has already seen, so a reset
        // reuses the same six objects and ids.
        fakeList.add(FancyString.getInstance("Value 1"));
        fakeList.add(FancyString.getInstance("Value 2"));
        fakeList.add(FancyString.getInstance("Value 3"));
        fakeList.add(FancyString.getInstance("Value 4"));
        fakeList.add(FancyString.getInstance("Value 5"));
        fakeList.add(FancyString.getInstance("Value 6"));
        foo.setLegalValues(fakeList);
        props.add(foo);
        return props;
    }

    /**
     * The overridable name's Calculator returns the plain string field, so it mirrors that field
     * until the user overrides it.
     */
    private List<TinaField<?>> generateOverridableProperties() {
        java.util.List<TinaField<?>> props = new ArrayList<>();
        final TinaCosiStringField fStringValue = new TinaCosiStringField(this, "String Name", false);
        final TinaCosiStringField fOverrideableName = new TinaCosiStringField(this, "Overridable Name", false, new Calculator<String>() {
            @Override
            public String calculate() {
                return fStringValue.get();
            }
        });
        Propagator.addConstraint(new Constraint(this, "Alow or dissallow overriding of the fields.") {

            @Override
            public void run() {
                // Turning overriding back on only makes the field editable again. Turning it off
                // also calls setUseDefault, which drops any typed override in favour of the
                // calculated value.
                if (fCanOverride.get()) {
                    fOverrideableName.setEditable(true);
                } else {
                    fOverrideableName.setEditable(false);
                    fOverrideableName.setUseDefault(true);
                }
            }
        });
        props.add(fStringValue);
        props.add(fOverrideableName);
        return props;
    }

    @Override
    public String getTypeName() {
        return "Jwst Test Widgets";
    }

    @Override
    public Element getDomElement() {
        // Produces an empty element with this tag and no child content for the properties.
        return new Element("Jwst_Widgets");
    }

    @Override
    public String toString() {
        return this.getTypeName();
    }

    static {
        // Runs once, when the class is loaded, so the form builder and actions are in place before
        // any instance is shown.
        FormFactory.registerFormBuilder(Jwst_Widgets.class, new Jwst_WidgetsFormBuilder());
        TinaActions.register(Jwst_Widgets.Jwst_WidgetsActions.class, Jwst_Widgets.class);
    }

    /**
     * getDelegate is the Jwst_Widgets instance the actions work on.
     */
    public static class Jwst_WidgetsActions extends AbstractTinaDocumentElementActions<Jwst_Widgets> {

        @Override
        public List<Action> assembleActions(TinaActionPerformer factory) {
            ImmutableList.Builder<Action> lBuilder = ImmutableList.<Action>builder();
            lBuilder.add(new AbstractAction("Reset Document Element") {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // The old array is kept so the change event can carry both old and new values.
                    TinaField<?>[] old = getDelegate().getProperties();
                    // Swaps in newly built fields, so every value returns to its initial state.
                    getDelegate().setProperties(getDelegate().generateProperties());
                    getDelegate().firePropertyChange(new PropertyChangeEvent(this, "Properties", old, getDelegate().getProperties()));
                    // STRUCTURECHANGED tells table listeners that the set of rows changed, not
                    // just one value.
                    getDelegate().fireTableRowChange(new TableRowEvent(this, TableRowEvent.STRUCTURECHANGED));
                    getDelegate().diagnosticChange(null, null);
                }
            });
            return lBuilder.build();
        }

    }

    /**
     * Text values that are shared by text, each with a sequential id shown in toString.
     */
    static class FancyString {

        /**
         * Static counter shared by every instance. It is never reset, so ids keep growing for as
         * long as the class stays loaded.
         */
        private static int lNextID = 0;

        private final String fString;
        private final int fMyID;
        /**
         * Keyed by the id as a string rather than by the text, so getInstance has to scan the
         * values to find a match.
         */
        private static Map<String, FancyString> ID_MAP = new HashMap<>();

        public static final UIdGenerator<FancyString> UID_GENERATOR = new UIdGenerator<FancyString>() {
            @Override
            public String generateUID(FancyString e) {
                // The UID is the bare text, which is unique because getInstance never makes two
                // objects with the same text.
                return e.fString;
            }
        };

        /**
         * Linear scan over every instance made so far. Only a text that has not been seen before
         * creates a new object.
         */
        public static FancyString getInstance(String string) {
            for (FancyString fancy : ID_MAP.values()) {
                if (fancy.fString.equals(string)) {
                    return fancy;
                }
            }

            return new FancyString(string);
        }

        private FancyString(String s) {
            fString = s;
            // Ids are given out in creation order: the first six values made get ids 0 to 5.
            fMyID = lNextID++;
            ID_MAP.put(fMyID + "", this);
        }

        @Override
        public String toString() {
            // For example, "Value 1 (id: 0)" for the first instance created.
            return fString + " (id: " + fMyID + ")";
        }
    }
}
