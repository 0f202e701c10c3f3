/*
 * Tree rules for a fixed-target folder, built on the auto-invisible target folder rules, that
 * accept a dropped element only if it is a RomanFixedTarget; location is ignored.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanFixedTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class RomanFixedTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<RomanFixedTargetFolder> {

	public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
		return iElement instanceof RomanFixedTarget;
	}

}
