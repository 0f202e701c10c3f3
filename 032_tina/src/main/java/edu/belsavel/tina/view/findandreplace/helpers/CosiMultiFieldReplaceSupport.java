/*
 * Find-and-replace helper for multi-selection fields whose value string is split into tokens, so
 * matching and replacing act on each token rather than on the whole string. The factory stores the
 * field in one shared instance and returns it, so a support obtained for one field is retargeted
 * by the next factory call and should be used up first. A broken link while reading the value
 * makes find report no match and makes replace leave the field untouched.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.view.findandreplace.FieldMatcher;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.util.ArrayList;
import java.util.Collection;

public class CosiMultiFieldReplaceSupport implements ReplaceSupport {
    
    public static HelperFactory<ReplaceSupport, CosiConstrainedMultiSelection> FACTORY = new HelperFactory<ReplaceSupport, CosiConstrainedMultiSelection>() {

        @Override
        public ReplaceSupport makeInstance(CosiConstrainedMultiSelection helpMe) {
           INSTANCE.setCurrentField(helpMe);
           return INSTANCE;
        }

    };

    public static CosiMultiFieldReplaceSupport INSTANCE = new CosiMultiFieldReplaceSupport();
    
    private CosiConstrainedMultiSelection<?> fField = null;

    private CosiMultiFieldReplaceSupport() {}

    public void setCurrentField(CosiConstrainedMultiSelection<?> iField) {
        fField = iField;
    }

    @Override
    public void doReplace(FieldMatcher iFieldMatcher) {
        
        Collection<String> lTokens;
        try {
            lTokens = CosiConstrainedMultiSelection.tokenizeString(fField.getValueAsString());
        } catch (TinaCosiField.BrokenLinkException e) {
            return;
        }
        
        // Each token is replaced on its own, and the ArrayList keeps the tokens in order, before
        // they are joined back into one string and written as the new value.
        Collection<String> lNewTokens = new ArrayList<String>();
        for (String lOldToken : lTokens) {
            lNewTokens.add(iFieldMatcher.getReplacementFor(lOldToken));
        }
        
        fField.setValueFromString(CosiConstrainedMultiSelection.untokenize(lNewTokens));
    }

    @Override
    public boolean isFindSuccessful(FieldMatcher iFieldMatcher) {
        
        Collection<String> lTokens;
        try {
            lTokens = CosiConstrainedMultiSelection.tokenizeString(fField.getValueAsString());
        } catch (TinaCosiField.BrokenLinkException e) {
            return false;
        }

        // Succeeds as soon as any single token matches; an empty token list yields false.
        for (String lToken : lTokens) {
            if (iFieldMatcher.matches(lToken)) {
                return true;
            }
        }
        
        return false;
    }


    /**
     * Reports success whatever strings are given.
     */
    @Override
    public Boolean willReplaceSucceed(String toReplace, String replaceWith) {
        return true;
    }


}
