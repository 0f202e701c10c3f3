/*
 * Helper with no effect, handed out for fields that cannot be searched: finds never succeed,
 * replaces change nothing and a replace is always reported as failing. It holds no state, so one
 * shared instance serves every such field.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.view.findandreplace.FieldMatcher;

public class UnfindableFieldReplaceSupport implements ReplaceSupport {
    

    public static ReplaceSupport INSTANCE = new UnfindableFieldReplaceSupport();

    private UnfindableFieldReplaceSupport() {}
    
    @Override
    public void doReplace(FieldMatcher iFieldMatcher) {
        // Intentionally left blank
    }

    @Override
    public boolean isFindSuccessful(FieldMatcher iFieldMatcher) {
        return false;
    }

	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {		
		return false;
	}

}
