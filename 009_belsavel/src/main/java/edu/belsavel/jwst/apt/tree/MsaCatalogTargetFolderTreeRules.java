/*
 * Tree rules that accept only dropped MsaCatalogTarget elements, at any location, with other
 * behaviour inherited from AutoInvisibleTargetFolderTreeRules.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstFixedTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class MsaCatalogTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstFixedTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof MsaCatalogTarget;
    }
}
