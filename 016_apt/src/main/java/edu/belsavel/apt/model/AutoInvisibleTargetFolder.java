/*
 * Target folder kept out of the tree but offered to the VTT as a target group. Its active state
 * depends on whether it holds any children and on the proposal's pure-parallel setting. Adding an
 * active child and running the constraint both go through setActiveCheckParallel.
 * propagateEditingMode pushes a proposal phase down to numbered targets and announces it with a
 * property change event.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.vtt.VTTTargetGroup;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * An iffy subclass of TargetFolders that doesn't show up directly in the tree, but is visible from the VTT.
 */
public abstract class AutoInvisibleTargetFolder extends AbstractTinaDocumentElement
        implements VTTTargetGroup
{
    public static ImageIcon ICON = null;
    static
    {
        // A missing icon resource is swallowed, leaving ICON null, which getIcon then returns.
        try
        {
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/TargetFolderIcon.gif"));
        }
        catch (Exception e)
        {
        }
    };
    
    public static final String XMLNAME = "Targets";
    
    public static final String EDITINGPHASE = "Editing Phase";
    
    protected ProposalPhase fPhase = null;
    
    public AutoInvisibleTargetFolder()
    {
        setConsumesMultipleIndeces(true);

        Cosi.completeInitialization(this, AutoInvisibleTargetFolder.class);

    }

    @CosiConstraint
    public void folderVisibilityConstraint()
    {
        // The folder is active only while it has at least one child, subject to the parallel rule.
        setActiveCheckParallel(!getAllChildren(false, TinaDocumentElement.ALL).isEmpty());
    }

    public Icon getIcon() {
    	return ICON;
    }
    
    @Override
    public Element getDomElement()
    {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }
       
    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        // An active child turns the folder active before the child is attached.
        if(iIsActive) setActiveCheckParallel(true);
        super.add(iChild, iIsActive);
    }

    /**
     * Returning true here means the pure-parallel setting never deactivates this folder. A
     * subclass that returns false becomes inactive in a pure-parallel proposal even when it has
     * children.
     */
    protected boolean activeForParallelProp() {
        return true;
    }

    @Override
    public ProposalSpecification getTinaDocument() {
        return (ProposalSpecification) super.getTinaDocument();
    }

    protected void setActiveCheckParallel(boolean iDesiredActivity) {
        // Before the folder belongs to a proposal document, nothing is changed.
        if (getTinaDocument() != null) {
            boolean parallel = getTinaDocument().getProposalInformation().getPureParallelProposal();
            boolean lActive = iDesiredActivity && (activeForParallelProp() || !parallel);
            setActive(lActive);
        }
    }

    public void propagateEditingMode(ProposalPhase iPhase){
        fPhase = iPhase;
        
        for (TinaDocumentElement e : getChildren(ALL))
        {
            if (e instanceof NumberedTarget)
            {
                NumberedTarget lTarget = (NumberedTarget) e;
                lTarget.propagateEditingMode(iPhase);
            }
        }
        
        // Fired after every numbered child has received the phase, with null as the old value.
        firePropertyChange(new PropertyChangeEvent(this, EDITINGPHASE, null, fPhase), false);
    }

    public String getTypeName() {
        return null;
    }

}
