/*
 * Chooses the table cell editor for each field of a form. The constructor maps field classes to
 * editor factories through the inherited setCellEditorFactory. Subclasses can also tie a single
 * field name to its own factory with setEditorForField or useIndicatorForField. getCellEditor
 * first tries that per-name factory and falls back to the inherited TINA_HELPERS lookup when there
 * is none or it yields null. It then attaches any hooks registered under the field's name and
 * stamps the editor with the analytics tool name.
 */
package edu.belsavel.tina.form;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.CategorizedSelection;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedIntSelection;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaJComponentField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.table.BigStringEditor;
import edu.belsavel.tina.table.ConstrainedDoubleEditor;
import edu.belsavel.tina.table.ConstrainedDoubleSliderEditor;
import edu.belsavel.tina.table.ConstrainedIntegerEditor;
import edu.belsavel.tina.table.ConstrainedIntegerSliderEditor;
import edu.belsavel.tina.table.CosiAngleEditor;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFileEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaActionEditor;
import edu.belsavel.tina.table.TinaBooleanEditor;
import edu.belsavel.tina.table.TinaCategorizedSelectionEditor;
import edu.belsavel.tina.table.TinaColorEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedTreeSelectionEditor;
import edu.belsavel.tina.table.TinaCoordinatesEditor;
import edu.belsavel.tina.table.TinaCosiDateEditor;
import edu.belsavel.tina.table.TinaCosiDurationEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.table.TinaJComponentFieldEditor;
import edu.belsavel.tina.table.TinaLabelFieldEditor;
import edu.belsavel.tina.table.TinaMultiFieldEditor;
import edu.belsavel.tina.table.TinaRaDecEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TinaFormCellEditorsInfo<F> extends FormCellEditorsInfo<F>
{
    /**
     * Per-name overrides keyed by field name, so each name has at most one, and a later
     * setEditorForField call for the same name replaces the earlier one. Each entry keeps the
     * class the field is expected to have, so a wrongly typed field is rejected at lookup time
     * before it reaches the factory.
     */
    private final Map<String, TypesafeHelperFactoryWrapper<?>> fSpecificFieldEditors =
            new HashMap<>();

    /**
     * Registers the class-keyed editor factories. Most of these lambdas ignore the field and build
     * a fresh editor on each call. The slider, JComponent and label editors are built from the
     * field itself, and two entries pass ready-made factory constants instead of lambdas.
     */
    public TinaFormCellEditorsInfo() {
        setCellEditorFactory(CosiBooleanField.class,
                (f) -> new CosiBooleanEditor());
        setCellEditorFactory(CosiConstrainedMultiSelection.class,
                (f) -> new CosiConstrainedMultiSelectionEditor<>());
        setCellEditorFactory(CosiConstrainedSelection.class,
                CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED);
        setCellEditorFactory(TinaCosiDate.class,
                (f) -> new TinaCosiDateEditor());
        setCellEditorFactory(TinaCosiDuration.class,
                (f) -> new TinaCosiDurationEditor());
        setCellEditorFactory(TinaCosiField.class,
                (f) -> new DefaultTinaCosiFieldEditor<>());

        setCellEditorFactory(CosiAngleField.class,
                (f) -> new CosiAngleEditor());
        setCellEditorFactory(AbstractTinaField.class,
                (f) -> new DefaultTinaFieldEditor());
        setCellEditorFactory(AbstractTinaMultiField.class,
                TinaMultiFieldEditor.WITH_EDIT_BUTTON);

        // Tina Fields
        setCellEditorFactory(BigString.class,
                (f) -> new BigStringEditor());
        setCellEditorFactory(CategorizedSelection.class,
                (f) -> new TinaCategorizedSelectionEditor());
        setCellEditorFactory(ConstrainedDouble.class,
                (f) -> new ConstrainedDoubleEditor());
        setCellEditorFactory(ConstrainedDoubleSelection.class,
                (f) -> new ConstrainedDoubleSliderEditor(f));
        setCellEditorFactory(ConstrainedInt.class,
                (f) -> new ConstrainedIntegerEditor());
        setCellEditorFactory(ConstrainedIntSelection.class,
                (f) -> new ConstrainedIntegerSliderEditor(f));
        setCellEditorFactory(ConstrainedSelection.class,
                (f) -> new TinaConstrainedSelectionEditor());
        setCellEditorFactory(ConstrainedTreeSelection.class,
                (f) -> new TinaConstrainedTreeSelectionEditor());
        setCellEditorFactory(TinaActionField.class,
                (f) -> new TinaActionEditor());
        setCellEditorFactory(TinaBooleanField.class,
                (f) -> new TinaBooleanEditor());
        setCellEditorFactory(TinaColor.class,
                (f) -> new TinaColorEditor());
        setCellEditorFactory(CosiCoordinatesField.class,
                (f) -> new TinaCoordinatesEditor());
        setCellEditorFactory(TinaCosiDate.class,
                (f) -> new TinaCosiDateEditor());
        setCellEditorFactory(TinaJComponentField.class,
                (f) -> new TinaJComponentFieldEditor(f));
        setCellEditorFactory(TinaLabelField.class,
                (f) -> new TinaLabelFieldEditor(f));
        setCellEditorFactory(CosiFileField.class,
                (f) -> new CosiFileEditor());
        setCellEditorFactory(TinaRaField.class,
                (f) -> new TinaRaDecEditor());
        setCellEditorFactory(TinaDecField.class,
                (f) -> new TinaRaDecEditor());
    }
    
    @Override
    public TinaTableCellEditor getCellEditor(TinaField<?> iField)
    {
        // A per-name override is tried before any class-keyed factory. Names without one give a
        // null wrapper and go straight to the fallback.
        TypesafeHelperFactoryWrapper<?> lSpecificEditorFactory = fSpecificFieldEditors.get(iField.getName());
        TinaTableCellEditor lEditor = lSpecificEditorFactory == null ? null : lSpecificEditorFactory.makeFor(iField);
        // Null here means either no override or a class mismatch reported by makeFor. An example
        // is a field named in setEditorForField(ConstrainedInt.class, ...) that is in fact a
        // BigString. Both cases use the editor the inherited TINA_HELPERS lookup gives for the
        // field.
        if (lEditor == null)
        {
            lEditor = TINA_HELPERS.getHelper(iField);
        }
          
        Collection<EditorHook> lHooks = fEditorHooks.get(iField.getName());
        // Hooks are bound to the field's container before the editor receives them. When the name
        // has no hooks, setHooks is not called and the editor keeps whatever hooks it had.
        if (!lHooks.isEmpty())
        {
            for (EditorHook lHook : lHooks)
            {
                lHook.setContainer(iField.getContainer());
            }
            lEditor.setHooks(lHooks);
        }

        // Every editor, whether from an override or from the fallback, is tagged with the same
        // analytics category name.
        lEditor.setToolName(AnalyticsTracker.Category.FE.getName());
        
        return lEditor;
    }

    /**
     * Binds one field name to a factory, and the check that the field really is an instance of
     * iFieldClass happens later, when getCellEditor looks it up. The bound lets the factory accept
     * Y or any supertype of it.
     */
    protected <Y extends TinaField> void setEditorForField(Class<Y> iFieldClass, String iFieldName,
            HelperFactory<? extends TinaTableCellEditor, ? super Y> iEditorFactory)
    {
        fSpecificFieldEditors.put(iFieldName, new TypesafeHelperFactoryWrapper<>(iFieldClass, iEditorFactory));
    }

    /**
     * Gives the named field a default editor in place of whatever its class would select. The
     * CoSI-aware default is used when iFieldClass is a CosiTinaField subtype, otherwise the plain
     * one. The choice is made here from the declared class, not from the field object seen later.
     */
    protected <Y extends TinaField> void useIndicatorForField(Class<Y> iFieldClass, String iFieldName)
    {
        HelperFactory<? extends TinaFieldEditor, Y> lEditorFactory;
        if (CosiTinaField.class.isAssignableFrom(iFieldClass))
        {
            lEditorFactory = (f) -> new DefaultTinaCosiFieldEditor<>();
        }
        else
        {
            lEditorFactory = (f) -> new DefaultTinaFieldEditor();
        }

        setEditorForField(iFieldClass, iFieldName, lEditorFactory);
    }
    
    /**
     * Pairs a factory with the class its argument must have, so a field looked up only by name can
     * be checked with Class.cast before the factory sees it.
     */
    private static class TypesafeHelperFactoryWrapper<T>
    {
        private final Class<T> fClass;
        private final HelperFactory<? extends TinaTableCellEditor, ? super T> fFactory;
        
        public TypesafeHelperFactoryWrapper(Class<T> iClass, HelperFactory<? extends TinaTableCellEditor, ? super T> iFactory)
        {
            fClass = iClass;
            fFactory = iFactory;
        }
        
        /**
         * Returns the factory's editor, or null when the cast fails. A ClassCastException thrown
         * inside the factory itself lands in the same catch and is reported with the same message.
         */
        public TinaTableCellEditor makeFor(TinaField<?> iField)
        {
            try
            {
                return fFactory.makeInstance(fClass.cast(iField));
            }
            catch (ClassCastException e)
            {
                System.err.println("The following exception is non-fatal. It is the result of" +
                        " an error in a mapping from string to class given by setEditorForField()");
                
                // Report the mismatch without failing; the caller falls back to the default editor.
                Exception lException = new IllegalArgumentException("Fields with name " + iField.getName()
                        + " should have class " + fClass.getSimpleName());
                lException.printStackTrace();
                return null;
            }
        }
    }
}
