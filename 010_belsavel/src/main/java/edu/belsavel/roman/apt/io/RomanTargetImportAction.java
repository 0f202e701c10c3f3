/*
 * A fixed-target import action typed for Roman targets. It keeps its own reference to the
 * RomanTargetImporter, supplies a new TableToFixedTargetConverter over that importer as the source
 * of targets, and uses the importer's parent as the targets container.
 */
package edu.belsavel.roman.apt.io;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.roman.apt.model.RomanFixedTarget;

import java.util.ListIterator;

public class RomanTargetImportAction extends FixedTargetImportAction<RomanFixedTarget> {

    private final RomanTargetImporter fImporter;

    public RomanTargetImportAction(RomanTargetImporter iImporter) {
        super(iImporter);
        this.fImporter = iImporter;
    }

    @Override
    protected ListIterator<RomanFixedTarget> getSourceIterator() {
        // Each call builds a fresh converter, so each import iterates from the start.
        return new RomanTargetImporter.TableToFixedTargetConverter(fImporter);
    }

    protected Targets getTargets() {
        return fImporter.getParent();
    }
}
