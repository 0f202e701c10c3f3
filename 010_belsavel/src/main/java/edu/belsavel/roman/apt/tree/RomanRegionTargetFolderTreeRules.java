/*
 * Tree rules for a region-target folder, built on the auto-invisible target folder rules, that
 * accept a dropped element only if it is a RomanRegionTarget; location is ignored.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanRegionTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class RomanRegionTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<RomanRegionTargetFolder> {

	public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
		return iElement instanceof RomanRegionTarget;
	}

}
