/*
 * Tree rules for the solar-system target folder that accept only dropped JwstMovingTarget
 * elements, at any location; everything else comes from AutoInvisibleTargetFolderTreeRules.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstSolarSystemTargetFolder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstSolarSystemTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstSolarSystemTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof JwstMovingTarget;
    }
}
