/*
 * Groups the fixed targets of a Roman targets folder. The parent and document accessors narrow the
 * inherited results to their Roman types by cast. New children are always RomanFixedTarget, and
 * getFixedTargets lists the children of that type.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FixedTargetFolder;

import java.util.List;

/**
 * Fixed-target folder of a Roman targets folder; it creates RomanFixedTarget children.
 */
public class RomanFixedTargetFolder extends FixedTargetFolder implements RomanTinaDocumentElement {

    public RomanFixedTargetFolder() {
        Cosi.completeInitialization(this, RomanFixedTargetFolder.class);
    }

    @Override
    public RomanTargets getParent() {
        // The cast fails with ClassCastException if this folder is ever placed under a parent that
        // is not a RomanTargets.
        return (RomanTargets) super.getParent();
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public RomanFixedTarget createNewTarget() {
        return new RomanFixedTarget();
    }

    public List<RomanFixedTarget> getFixedTargets() {
        return getChildren(RomanFixedTarget.class);
    }
}
