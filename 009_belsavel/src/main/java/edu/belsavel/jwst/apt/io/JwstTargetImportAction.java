/*
 * Adapts the generic fixed-target import action to JWST targets. Its rows come from the importer's
 * table, converted to JwstFixedTarget through a new iterator on each call. Imported targets go to
 * the importer's parent Targets.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;

import java.util.ListIterator;

public class JwstTargetImportAction extends FixedTargetImportAction<JwstFixedTarget> {

    private final JwstTargetImporter fImporter;

    public JwstTargetImportAction(JwstTargetImporter iImporter) {
        super(iImporter);
        fImporter = iImporter;
    }

    @Override
    protected ListIterator<JwstFixedTarget> getSourceIterator() {
        return new JwstTargetImporter.TableToFixedTargetConverter(fImporter);
    }

    @Override
    protected Targets getTargets() {
        return fImporter.getParent();
    }
}
