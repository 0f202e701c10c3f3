/*
 * Find-and-replace helper for boolean fields that compares and writes the value as the text "true"
 * or "false", parsed without regard to case. The factory is the only way to reach the private
 * shared instance, which it points at the given field before returning it.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.view.findandreplace.FieldMatcher;
import edu.belsavel.utilities.datastructures.HelperFactory;

public class TinaBooleanFieldReplaceSupport implements ReplaceSupport {
    
    public static HelperFactory<ReplaceSupport, TinaBooleanField> FACTORY = new HelperFactory<ReplaceSupport, TinaBooleanField>() {

        @Override
        public ReplaceSupport makeInstance(TinaBooleanField helpMe) {
           INSTANCE.setCurrentField(helpMe);
           return INSTANCE;
        }

    };
    
    private static TinaBooleanFieldReplaceSupport INSTANCE = new TinaBooleanFieldReplaceSupport();
    
    private TinaBooleanField fField = null;

    private TinaBooleanFieldReplaceSupport() {}

    public void setCurrentField(TinaBooleanField iField) {
        fField = iField;
    }
    
    @Override
    public void doReplace(FieldMatcher iFieldMatcher) {

    	String lOldValueString = Boolean.toString(fField.getValue());
    	
    	// If the replacement does not parse, for example "yes", toBoolean returns null and the
    	// field keeps its old value; "FALSE" sets false.
    	Boolean val = toBoolean(iFieldMatcher.getReplacementFor(lOldValueString));
    	if (val != null) {
    		fField.setValue(val);
    	}
    }
    
    @Override
    public boolean isFindSuccessful(FieldMatcher iFieldMatcher) {
        
        Boolean lFieldVal = fField.getValue();
        // Only the match string's parsed value is compared; a match string that is not a boolean
        // parses to null.
        Boolean lMatchValue = toBoolean(iFieldMatcher.getMatchString());
        return lFieldVal == lMatchValue;
    }

	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {		
        // Only the replacement text is checked; toReplace is not used.
        return (toBoolean(replaceWith) != null);
	}
    
    private Boolean toBoolean(String iString) {
    	if (iString == null) {
    		return null;
    	}
    	if(iString.equalsIgnoreCase("true")) {
    		return true;
    	}
    	if(iString.equalsIgnoreCase("false")) {
    		return false;
    	}
    	return null;
    }
}
