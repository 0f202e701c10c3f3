/*
 * A folder of HST fixed targets. It creates HstFixedTarget instances, either blank or built from a
 * DOM element, and takes its list of fixed targets from its HstTargets parent.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FixedTargetFolder;

import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class HstFixedTargetFolder extends FixedTargetFolder {
	
    public HstFixedTargetFolder() {
        Cosi.completeInitialization(this, HstFixedTargetFolder.class);
    }
    
    @Override
    public HstTargets getParent() {
        // Unchecked cast: a parent of another type throws ClassCastException.
        return (HstTargets) super.getParent();
    }
    
    //-------------------------------------------------------
    // Child types
    //-----------------------------------------

    @Override
    public HstFixedTarget createNewTarget() {
        return new HstFixedTarget();
    }
    
    public HstFixedTarget createNewTarget(Element iDOMElement) {
        return new HstFixedTarget(iDOMElement);
    }

    
    //-------------------------------------------------------
    // Public methods
    //-----------------------------------------

    public List<HstFixedTarget> getFixedTargets() {
        // A folder that has no parent yet returns an immutable empty list, not null.
        return getParent() == null ? Collections.<HstFixedTarget>emptyList() : getParent().getFixedTargets();
    }

}
