/*
 * Builds the tree of target folders for a JWST proposal. The base class receives the fixed and
 * solar system folders, and the constructor then adds the generic, MSA catalog, target group and
 * automatic folders and the importer as children. The same inherited fElementsListener is hooked
 * to the "Elements" property of each of those four folders. The typed getters cast the base-class
 * fields to their JWST subclasses, and each list getter filters one folder's children by class.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.apt.model.TargetGroupFolder;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.jwst.apt.io.JwstTargetImporter;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.view.targetselector.JwstTargetSelectorModule;

import java.util.List;

import javax.swing.Action;

import org.jdom2.Element;

/**
 * Root of a JWST proposal's targets: the fixed, solar system, generic, MSA catalog and automatic
 * target folders, and the target groups.
 */
public class JwstTargets extends Targets {

    private final JwstGenericTargetFolder fGenericTargetFolder = new JwstGenericTargetFolder();
    private final MsaCatalogTargetFolder fMsaCatalogTargetFolder = new MsaCatalogTargetFolder();
    /**
     * The override makes every group this folder creates a JwstTargetGroup, which is the class
     * getTargetGroups filters by.
     */
    private final TargetGroupFolder fTargetGroupFolder = new TargetGroupFolder() {
        @Override
        public JwstTargetGroup createNewTargetGroup() {
            return new JwstTargetGroup();
        }
    };
    // Targets made by the program rather than the user (JwstAutoFixedTarget)
    private final AutoInvisibleTargetFolder fAutoTargetFolder = new AutoInvisibleTargetFolder() {
        // The folder's text is fixed here instead of coming from the base folder's toString.
        @Override
        public String toString() {
            return "Automatic Targets";
        }
    };
    private final JwstTargetImporter fImporter = new JwstTargetImporter();

    // Opens the target selector for this container
    public Action fTargetSelectorAction = new Targets.TargetResolverAction() {
        @Override
        public AptTargetSelectorModule createModule() {
            // Passing this container gives the selector module these folders to work on.
            return new JwstTargetSelectorModule(JwstTargets.this);
        }
    };

    public JwstTargets() {
        super(new JwstFixedTargetFolder(), new JwstSolarSystemTargetFolder());

        // Each folder is added as a child and then gets the shared "Elements" listener, so changes
        // inside any folder reach the same handler; the importer is added with no listener.
        add(fGenericTargetFolder, false);
        fGenericTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        add(fMsaCatalogTargetFolder, false);
        fMsaCatalogTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        add(fTargetGroupFolder, false);
        fTargetGroupFolder.addPropertyChangeListener("Elements", fElementsListener);
        add(fAutoTargetFolder, false);
        fAutoTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        add(fImporter, false);

        // This runs after the folders exist because it reads each folder's action field. The list
        // holds, in order, the fixed, solar system, generic and target group actions, and none
        // from the MSA catalog or automatic folder.
        fActions = List.of(fFixedTargetFolder.fNewFixedTargetAction, fSolarSystemTargetFolder.fNewSolarSystemTargetAction,
                fGenericTargetFolder.fNewGenericTargetAction, fTargetGroupFolder.fNewTargetGroupAction);

        // Runs last, once every child and field above is set.
        Cosi.completeInitialization(this, JwstTargets.class);
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        // Throws ClassCastException if the owning document is not a JwstProposalSpecification.
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    @Override
    public JwstFixedTargetFolder getFixedTargetFolder() {
        // The constructor handed super a JwstFixedTargetFolder, so this cast holds.
        return (JwstFixedTargetFolder) fFixedTargetFolder;
    }

    public JwstSolarSystemTargetFolder getSolarSystemTargetFolder() {
        return (JwstSolarSystemTargetFolder) fSolarSystemTargetFolder;
    }

    public JwstGenericTargetFolder getGenericTargetFolder() {
        return fGenericTargetFolder;
    }

    public MsaCatalogTargetFolder getMsaCatalogTargetFolder() {
        return fMsaCatalogTargetFolder;
    }

    public TargetGroupFolder getTargetGroupFolder() {
        return fTargetGroupFolder;
    }

    public AutoInvisibleTargetFolder getAutoTargetFolder() {
        return fAutoTargetFolder;
    }

    @Override
    public JwstTargetImporter getColumnarDataImporter() {
        return fImporter;
    }

    @Override
    public Element getDomElement() {
        // Each call builds a fresh element named XMLNAME, which initializeDomElement then fills.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public JwstFixedTarget createNewFixedTarget() {
        // The fixed folder makes the target, so its type matches what getFixedTargets filters for.
        return getFixedTargetFolder().createNewTarget();
    }

    /**
     * The targets of the fixed target folder (MSA catalog and automatic targets stand in their own
     * folders).
     */
    public List<JwstFixedTarget> getFixedTargets() {
        // getChildren keeps only the children of the given class.
        return fFixedTargetFolder.getChildren(JwstFixedTarget.class);
    }

    public List<MsaCatalogTarget> getMsaCatalogTargets() {
        return fMsaCatalogTargetFolder.getChildren(MsaCatalogTarget.class);
    }

    public List<JwstSolarSystemTarget> getSolarSystemTargets() {
        return fSolarSystemTargetFolder.getChildren(JwstSolarSystemTarget.class);
    }

    public List<JwstGenericTarget> getGenericTargets() {
        return fGenericTargetFolder.getChildren(JwstGenericTarget.class);
    }

    public List<JwstTargetGroup> getTargetGroups() {
        return fTargetGroupFolder.getChildren(JwstTargetGroup.class);
    }

}
