/*
 * Folder of HST generic targets that creates new targets, either blank or loaded from a DOM
 * element, and narrows its parent to HstTargets.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GenericTargetFolder;

import org.jdom2.Element;

public class HstGenericTargetFolder extends GenericTargetFolder {

	public HstGenericTargetFolder() {
		super();
		Cosi.completeInitialization(this, HstGenericTargetFolder.class);
	}
	
	public HstTargets getParent() {
		return (HstTargets) super.getParent();
	}
	
	@Override
	public HstGenericTarget createNewTarget() {
		return new HstGenericTarget();
	}
	
	/*
	 * allows new targets to be created from the dom
	 */
	public HstGenericTarget createNewTarget(Element iDOMElement) {
		// A null element yields a default target.
		return new HstGenericTarget(iDOMElement);
	}
	
}
