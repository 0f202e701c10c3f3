/*
 * Folder of region targets that sits under a RomanTargets element and offers a creation action for
 * new region targets; its parent and document are returned narrowed to the Roman types.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.tina.model.CreationAction;

import java.util.List;

/**
 * Folder of the region targets of a Roman targets folder.
 */
public class RomanRegionTargetFolder extends AutoInvisibleTargetFolder implements RomanTinaDocumentElement {

    public final CreationAction<RomanRegionTarget> fNewRegionTargetAction = new CreationAction<RomanRegionTarget>(
            RomanRegionTarget.class, this, "New Region Target", RomanRegionTarget.ICON, "Create a new Region Target") {
        @Override
        public RomanRegionTarget makeInstance() {
            final RomanRegionTarget lTarget = new RomanRegionTarget();
            // Hands the folder's fPhase to the new target before it is returned, so the target
            // takes the folder's editing mode.
            lTarget.propagateEditingMode(fPhase);
            return lTarget;
        }
    };

    public RomanRegionTargetFolder() {
        Cosi.completeInitialization(this, RomanRegionTargetFolder.class);
    }

    /**
     * Casts the parent; throws ClassCastException if the folder is placed under anything other
     * than RomanTargets.
     */
    @Override
    public RomanTargets getParent() {
        return (RomanTargets) super.getParent();
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public List<RomanRegionTarget> getRegionTargets() {
        return getChildren(RomanRegionTarget.class);
    }

    @Override
    public String toString() {
        return "Region Targets";
    }
}
