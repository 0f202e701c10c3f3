/*
 * Adapts the generic fixed-target import action to HST. Imported targets are placed in the
 * importer's parent HstTargets, and the rows are read by a TableToFixedTargetConverter built on
 * the same importer. getImporter narrows the inherited importer to HstTargetImporter with a cast.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstTargets;

import java.util.ListIterator;

public class HstFixedTargetImportAction extends FixedTargetImportAction<HstFixedTarget> {

    public HstFixedTargetImportAction(HstTargetImporter iImporter) {
        super(iImporter);
    }

    @Override
    protected HstTargets getTargets() {
        return getImporter().getParent();
    }

    protected ListIterator<HstFixedTarget> getSourceIterator() {
        return new HstTargetImporter.TableToFixedTargetConverter(getImporter());
    }

    @Override
    protected HstTargetImporter getImporter() {
        return (HstTargetImporter) super.getImporter();
    }

}
