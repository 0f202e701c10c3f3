/*
 * Tree rules for a mosaic pattern folder that allow dropping an element only when it is a
 * RomanMosaicPattern, at any location in the folder.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

public class RomanMosaicPatternsTreeRules extends FixedTdeTreeRules<RomanMosaicPatternFolder> {

	@Override
	protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
		return (iElement instanceof RomanMosaicPattern);
	}

}
