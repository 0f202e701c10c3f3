/*
 * Accepts a field only when its container or one of that container's ancestors is in the set
 * passed to setScope. A null scope empties the set.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Collection;

public class ScopeFilter implements TinaFieldFilter {

    private final CosiSet<TinaDocumentElement> fParentsToAllow = CosiSet.hashSet();

    public final void setScope(Collection<TinaDocumentElement> iElements) {
        if (iElements == null) {
            fParentsToAllow.clear();
        } else {
            fParentsToAllow.clearAndAddAll(iElements);
        }
    }

    @Override
    public boolean matches(TinaField field) {
        // An empty scope rejects every field rather than letting all of them pass.
        if (fParentsToAllow.isEmpty()) return false;
        TinaDocumentElement lContainer = field.getContainer();
        // Climbs the parent chain until it reaches an allowed element or runs out at null.
        while (lContainer != null) {
            if (fParentsToAllow.contains(lContainer)) return true;
            lContainer = lContainer.getParent();
        }
        return false;
    }
}
