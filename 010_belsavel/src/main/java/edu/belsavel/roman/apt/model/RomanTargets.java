/*
 * Builds a targets container with three children: a fixed-target folder handed to the superclass
 * constructor, plus a region-target folder and a columnar-data importer, both passed to add in the
 * constructor. The typed getters either cast what the superclass returns or read the fields
 * directly, so callers get Roman types. The public selector action, when asked for its module,
 * builds one bound to this container.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.roman.apt.io.RomanTargetImporter;
import edu.belsavel.roman.apt.view.targetselector.RomanTargetSelectorModule;
import edu.belsavel.tina.form.FormFactory;

import java.util.List;

import javax.swing.Action;

/**
 * Target container of a Roman plan: a folder of fixed targets and a folder of region targets.
 */
public class RomanTargets extends Targets implements RomanTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(RomanTargets.class, new DefaultDocumentModelFormBuilder<>());
    }

    private final RomanRegionTargetFolder fRegionTargetFolder = new RomanRegionTargetFolder();

    private final RomanTargetImporter fImporter = new RomanTargetImporter();

    /**
     * Opens the target selector for this container.
     */
    public final Action fTargetSelectorAction = new Targets.TargetResolverAction() {
        @Override
        public AptTargetSelectorModule createModule() {
            return new RomanTargetSelectorModule(RomanTargets.this);
        }
    };

    public RomanTargets() {
        super(new RomanFixedTargetFolder(), null);
        add(fRegionTargetFolder, false);
        // The superclass is given only the fixed folder, so the region folder's "Elements" changes
        // are wired to the inherited listener here.
        fRegionTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        add(fImporter, false);

        Cosi.completeInitialization(this, RomanTargets.class);
    }

    @Override
    public RomanFixedTargetFolder getFixedTargetFolder() {
        // The cast holds because the constructor passes a RomanFixedTargetFolder to the
        // superclass.
        return (RomanFixedTargetFolder) super.getFixedTargetFolder();
    }

    public RomanRegionTargetFolder getRegionTargetFolder() {
        return fRegionTargetFolder;
    }

    public List<RomanFixedTarget> getFixedTargets() {
        return getFixedTargetFolder().getFixedTargets();
    }

    public List<RomanRegionTarget> getRegionTargets() {
        return fRegionTargetFolder.getRegionTargets();
    }

    @Override
    public RomanTargetImporter getColumnarDataImporter() {
        return fImporter;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }
}
