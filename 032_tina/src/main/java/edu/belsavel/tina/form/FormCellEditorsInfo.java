/*
 * Keeps the cell editor factories, chosen by field class, and the editor hooks, kept per field
 * name, that form adapters register.
 */
package edu.belsavel.tina.form;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.utilities.datastructures.HelperFactory;
import edu.belsavel.utilities.datastructures.HelperMap;

public abstract class FormCellEditorsInfo<F> extends AbstractTinaAdapter<F> implements FormCellEditorProvider {

   protected final HelperMap<TinaTableCellEditor, TinaField<?>> TINA_HELPERS = new HelperMap(TinaField.class);

   /**
    * ArrayListMultimap keeps every hook added under one field name in insertion order, so
    * registering the same hook twice stores it twice.
    */
   protected final Multimap<String, EditorHook> fEditorHooks = ArrayListMultimap.create();

   /**
    * The factory is stored under the given field class in TINA_HELPERS.
    */
   public <T extends TinaField, R extends TinaTableCellEditor> void setCellEditorFactory(Class<? extends T> iClass, HelperFactory<R, T> iFactory) {
       TINA_HELPERS.setHelper(iClass, iFactory); 
   }
   
   protected void registerEditorHookForField(String iFieldName, EditorHook iHook) {
       fEditorHooks.put(iFieldName, iHook);
   }

}
