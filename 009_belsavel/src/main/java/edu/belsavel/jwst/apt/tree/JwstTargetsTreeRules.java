/*
 * Tree rules for the targets node: drops are allowed for fixed, solar-system, generic and
 * predefined targets and for target groups. onDrop forwards each element to the tree rules of the
 * sub-folder that holds its kind, and an element matching no branch goes to the superclass.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.tree.TargetsTreeRules;
import edu.belsavel.jwst.apt.model.JwstAutoFixedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstTargetsTreeRules extends TargetsTreeRules<JwstTargets> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof JwstFixedTarget
                || iElement instanceof JwstSolarSystemTarget
                || iElement instanceof JwstGenericTarget
                || iElement instanceof TargetGroup
                || iElement instanceof PredefinedTarget;
    }

    @Override
    protected void onDrop(TinaDocumentElement iElement, int iInsertAt) {
        // Branch order matters: MsaCatalogTarget and JwstAutoFixedTarget are tested before
        // JwstFixedTarget, so an element that is also a fixed target reaches its own folder rather
        // than the fixed-target folder, whose rules refuse both kinds.
        if (iElement instanceof MsaCatalogTarget) {
            ((JwstTargets)getDelegate()).getMsaCatalogTargetFolder().getTreeRules().drop(iElement, iInsertAt);
        } else if (iElement instanceof JwstAutoFixedTarget) {
            ((JwstTargets)getDelegate()).getAutoTargetFolder().getTreeRules().drop(iElement, iInsertAt);
        } else if (iElement instanceof JwstFixedTarget) {
            ((JwstTargets)getDelegate()).getFixedTargetFolder().getTreeRules().drop(iElement, iInsertAt);
        } else if (iElement instanceof JwstSolarSystemTarget) {
            ((JwstTargets)getDelegate()).getSolarSystemTargetFolder().getTreeRules().drop(iElement, iInsertAt);
        } else if (iElement instanceof GenericTarget) {
            ((JwstTargets)getDelegate()).getGenericTargetFolder().getTreeRules().drop(iElement, iInsertAt);
        } else if (iElement instanceof TargetGroup) {
            ((JwstTargets)getDelegate()).getTargetGroupFolder().getTreeRules().drop(iElement, iInsertAt);
        } else {
            super.onDrop(iElement, iInsertAt);
        }
    }

}
