/*
 * Find-and-replace helper for single-valued fields that matches and replaces the field's whole
 * value string in one step. The factory points one shared instance at the given field and returns
 * it, so each returned support stays valid only until the next factory call.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.view.findandreplace.FieldMatcher;
import edu.belsavel.utilities.datastructures.HelperFactory;

public class TinaCosiFieldReplaceSupport implements ReplaceSupport {
    
    public static HelperFactory<ReplaceSupport, CosiTinaField> FACTORY = new HelperFactory<ReplaceSupport, CosiTinaField>() {

        @Override
        public ReplaceSupport makeInstance(CosiTinaField helpMe) {
           INSTANCE.setCurrentField(helpMe);
           return INSTANCE;
        }

    };
    
    public static TinaCosiFieldReplaceSupport INSTANCE = new TinaCosiFieldReplaceSupport();
    
    private CosiTinaField<?> fField = null;

    private TinaCosiFieldReplaceSupport() {}

    public void setCurrentField(CosiTinaField<?> iField) {
        fField = iField;
    }
    
    @Override
    public void doReplace(FieldMatcher iFieldMatcher) {

        // The matcher decides the replacement from the complete current value, which is then
        // written back through setValueFromString.
        String lReplacement = iFieldMatcher.getReplacementFor(fField.getValueAsString());
        
        fField.setValueFromString(lReplacement);
    }

    @Override
    public boolean isFindSuccessful(FieldMatcher iFieldMatcher) {
        
        return iFieldMatcher.matches(fField.getValueAsString());       
    }

	/**
	 * Always true, whatever arguments are given.
	 */
	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {		
		return true;
	}
}
