/*
 * Maps field model classes to factories that build a table cell editor for each field type, with
 * every factory registered once in the constructor through the inherited setCellEditorFactory.
 * getCellEditor asks the inherited TINA_HELPERS for an editor matching the given field. If none is
 * found, it retries with the field class's direct superclass, and only that one level. A shared
 * INSTANCE is provided, but the constructor stays public, so separate providers can also be built.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.form.FormCellEditorsInfo;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelectionDialogEditor;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigStringDialogEditor;
import edu.belsavel.tina.table.ConstrainedDoubleEditor;
import edu.belsavel.tina.table.ConstrainedIntegerEditor;
import edu.belsavel.tina.table.CosiAngleEditor;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.CosiConstrainedDoubleEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFileDialogEditor;
import edu.belsavel.tina.table.CosiFileEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaBooleanEditor;
import edu.belsavel.tina.table.TinaColorEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedTreeSelectionEditor;
import edu.belsavel.tina.table.TinaCoordinatesDialogEditor;
import edu.belsavel.tina.table.TinaCosiDateEditor;
import edu.belsavel.tina.table.TinaLabelFieldEditor;
import edu.belsavel.tina.table.TinaRaDecEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;

public class TinaTableCellEditorProvider extends FormCellEditorsInfo<Object> {

  /**
   * Created eagerly when the class loads, so all the registrations below have already run before
   * getInstance returns.
   */
  private static final TinaTableCellEditorProvider INSTANCE = new TinaTableCellEditorProvider();

  public static TinaTableCellEditorProvider getInstance() {
    return INSTANCE;
  }

  public TinaTableCellEditorProvider() {

    // Each lambda builds a new editor on every call rather than sharing one. Most of them ignore
    // their argument helpMe.
    setCellEditorFactory(BigString.class, helpMe -> new BigStringDialogEditor());
    setCellEditorFactory(ConstrainedDouble.class, helpMe -> new ConstrainedDoubleEditor());
    setCellEditorFactory(ConstrainedDoubleSelection.class, helpMe -> new ConstrainedDoubleEditor());
    setCellEditorFactory(ConstrainedInt.class, helpMe -> new ConstrainedIntegerEditor());
    setCellEditorFactory(ConstrainedSelection.class, helpMe -> new TinaConstrainedSelectionEditor());
    setCellEditorFactory(ConstrainedString.class, helpMe -> new TinaConstrainedSelectionEditor());
    setCellEditorFactory(ConstrainedTreeSelection.class, helpMe -> new TinaConstrainedTreeSelectionEditor());
    setCellEditorFactory(CosiCoordinatesField.class, helpMe -> new TinaCoordinatesDialogEditor());
    setCellEditorFactory(DefaultTinaField.class, helpMe -> new DefaultTinaFieldEditor());

    /* Put factories for Cosi fields here */
    /* Maybe we should change the keys on this to Cosi classes? */

    setCellEditorFactory(CosiAngleField.class, helpMe -> new CosiAngleEditor());
    setCellEditorFactory(CosiBooleanField.class, helpMe -> new CosiBooleanEditor());
    // One of the few factories that reads its argument: the format from helpMe is passed into the
    // new editor, so each editor uses the format it was given.
    setCellEditorFactory(CosiConstrainedDouble.class, helpMe -> new CosiConstrainedDoubleEditor(helpMe.getFormat()));
    setCellEditorFactory(CosiConstrainedInt.class, helpMe -> new DefaultTinaCosiFieldEditor());
    setCellEditorFactory(CosiConstrainedMultiSelection.class, helpMe -> new CosiConstrainedMultiSelectionDialogEditor());
    // Uses the shared factory constant from CosiConstrainedSelectionEditor instead of a lambda
    // written here.
    setCellEditorFactory(CosiConstrainedSelection.class, CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED);
    // The nested auto-selection class gets its own entry with the same factory, so a direct lookup
    // finds it without relying on the superclass fallback in getCellEditor.
    setCellEditorFactory(CosiConstrainedSelection.CosiAutoConstrainedSelectionField.class, CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED);
    setCellEditorFactory(CosiFileField.class, helpMe -> new CosiFileEditor());
    setCellEditorFactory(TinaCosiDate.class, helpMe -> new TinaCosiDateEditor());
    setCellEditorFactory(TinaCosiDuration.class, helpMe -> new DefaultTinaCosiFieldEditor());
    setCellEditorFactory(TinaCosiStringField.class, helpMe -> new DefaultTinaCosiFieldEditor());

    setCellEditorFactory(TinaBooleanField.class, helpMe -> new TinaBooleanEditor());
    setCellEditorFactory(TinaColor.class, helpMe -> new TinaColorEditor());
    // The argument is cast to TinaLabelField and handed to the editor. This only works if the
    // argument passed for this key is that field object.
    setCellEditorFactory(TinaLabelField.class, helpMe -> new TinaLabelFieldEditor((TinaLabelField)helpMe));
    setCellEditorFactory(CosiFileField.class, helpMe -> new CosiFileDialogEditor());
    setCellEditorFactory(TinaCosiDerivedField.class, helpMe -> new DefaultTinaCosiFieldEditor<>());

    // RA and Dec fields share one editor class, but each call still builds a new instance.
    setCellEditorFactory(TinaRaField.class, helpMe -> new TinaRaDecEditor());
    setCellEditorFactory(TinaDecField.class, helpMe -> new TinaRaDecEditor());
  }

  @Override
  public TinaTableCellEditor getCellEditor(TinaField<?> iField) {
    // The cast assumes the registered helper is a TinaTableCellEditor; any other type throws
    // ClassCastException. When no factory matches, lEditor is null.
    TinaTableCellEditor lEditor = (TinaTableCellEditor) TINA_HELPERS.getHelper(iField);
    // getSuperclass gives null only when the class is Object, which is why the null check below is
    // needed. For example, if C extends ConstrainedDouble and has no entry of its own, this step
    // finds ConstrainedDouble's editor. A class two levels below a registered one does not.
    Class lSuperClass = iField.getClass().getSuperclass();
    if ((lEditor == null) && (lSuperClass != null)) {
      lEditor = (TinaTableCellEditor) TINA_HELPERS.getHelperForClass(lSuperClass);
    }
    // The result may still be null if neither the class nor its direct superclass has a factory,
    // so callers must handle null.
    return lEditor;
  }
}
