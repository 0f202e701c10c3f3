/*
 * Tree rules for the generic-target folder that accept a drop only when the element is a
 * JwstGenericTarget, whatever the location; everything else is inherited from
 * AutoInvisibleTargetFolderTreeRules.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstGenericTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstGenericTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof JwstGenericTarget;
    }
}
