package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * This interface provides a set of optional hooks for associating additional
 * operations to the addition and removal of elements bound to a particular
 * list, so that implementations can provide them as they require.
 */
public interface ConfirmationHook {
	
	/**
	 * This method is called when the user requests to add a list
	 * of TinaDocumentElements.
	 * 
	 * @param iElements - TinaDocumentElements requested for addition.
	 * @return true if the addition may proceed; the default always allows it.
	 */
    default boolean canAdd(List<TinaDocumentElement> iElements) { return true; }
	
	
	/**
	 * This method is called when the user requests to remove a list
	 * of TinaDocumentElements.
	 * 
	 * @param iElements - TinaDocumentElements which are requested to be removed.
	 * @return true if the removal may proceed; the default always allows it.
	 */
    default boolean canRemove(List<TinaDocumentElement> iElements) { return true; }

	
	
}
