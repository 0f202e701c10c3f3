/*
 * Tree rules for an observation that refuse copy and paste when the observation's direct parent is
 * a JwstMosaicGroup and allow them otherwise; other operations are inherited.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class JwstObservationTreeRules extends AbstractTinaDocumentElementTreeRules<JwstObservation> {
 
    public boolean isPasteAcceptable() {
        final JwstObservation lDelegate = getDelegate();
        if (lDelegate.getParent() instanceof JwstMosaicGroup) {
            return false;
        }
        return true;
    }

    public boolean isCopyAcceptable() {
        final JwstObservation lDelegate = getDelegate();
        if (lDelegate.getParent() instanceof JwstMosaicGroup) {
            return false;
        }
        return true;
    }
}
