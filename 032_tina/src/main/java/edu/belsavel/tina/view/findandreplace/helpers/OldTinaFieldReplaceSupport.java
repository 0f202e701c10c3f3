/*
 * Find-and-replace helper for general fields that treats the field's toString text as its value
 * and matches or replaces that text as a whole. As with the other helpers, the factory retargets
 * one shared instance at the given field and returns it.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.view.findandreplace.FieldMatcher;
import edu.belsavel.utilities.datastructures.HelperFactory;

public class OldTinaFieldReplaceSupport implements ReplaceSupport {
    
    public static HelperFactory<ReplaceSupport, AbstractTinaField> FACTORY = new HelperFactory<ReplaceSupport, AbstractTinaField>() {

        @Override
        public ReplaceSupport makeInstance(AbstractTinaField helpMe) {
           INSTANCE.setCurrentField(helpMe);
           return INSTANCE;
        }

    };

    public static OldTinaFieldReplaceSupport INSTANCE = new OldTinaFieldReplaceSupport();
    
    private AbstractTinaField fField = null;

    private OldTinaFieldReplaceSupport() {}

    public void setCurrentField(AbstractTinaField iField) {
        fField = iField;
    }
    
    @Override
    public void doReplace(FieldMatcher iFieldMatcher) {
        
        String lCurrent = fField.toString();
        
        fField.setValueFromString(iFieldMatcher.getReplacementFor(lCurrent));
    }

    @Override
    public boolean isFindSuccessful(FieldMatcher iFieldMatcher) {
        
        String lStringValue = fField.toString();
        
        // A null text is matched as the empty string; doReplace passes the raw text on without
        // this substitution.
        if (lStringValue == null) {
            lStringValue = "";
        }
        
        return iFieldMatcher.matches(lStringValue);
    }

	/**
	 * Always reports that a replace will not succeed, whatever strings are passed.
	 */
	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {		
		return false;
	}
}
