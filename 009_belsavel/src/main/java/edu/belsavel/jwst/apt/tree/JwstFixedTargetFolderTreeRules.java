/*
 * Tree rules for the fixed-target folder that accept dropped JwstFixedTarget elements at any
 * location, but refuse JwstAutoFixedTarget and MsaCatalogTarget elements even when they are also
 * fixed targets.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstAutoFixedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstFixedTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstFixedTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof JwstFixedTarget && !(iElement instanceof JwstAutoFixedTarget) && !(iElement instanceof MsaCatalogTarget);
    }
    
}
