package edu.belsavel.apt.controller;

import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.Commitable;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.PatternOffset;
import edu.belsavel.util.coords.CoordinatesOffset;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Extension of DefaultAllFovTreeModel which tracks whether pending changes can be committed.
 */
public class PendingChangeManager extends DefaultAllFovTreeModel
{
	/**
	 * Adapters are notified in the order they were added.
	 */
	List<ProposalAdapter> fProposalAdapters = new Vector<ProposalAdapter>();
	
	/**
	 * Constructor
	 * @param iAllFovModel
	 */
	public PendingChangeManager(AllFovModel iAllFovModel)
	{
		super(iAllFovModel);
	}
	
	/**
	 * Get the head node
	 */
	public AllFovModel getAllFovModel()
	{
		return fAllFovModel;
	}
	
	/**
	 * Add a proposal adapter.  The proposal adapter is told about proposed
	 * changes to the nodes it applies to.
	 * @param iProposalAdapters
	 */
	public void addProposalAdapter(ProposalAdapter iProposalAdapters)
	{
		fProposalAdapters.add(iProposalAdapters);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		TreeNode iSource = (TreeNode)evt.getSource();
		String lProp = evt.getPropertyName();
		// The superclass handles the event before proposals are forwarded and commit availability
		// is recomputed.
		super.propertyChange(evt);
		if (iSource instanceof FovModel)
		{
			FovModel lFov = (FovModel)iSource;
			if ("ProposedTarget".equals(lProp) || "Target".equals(lProp) || "PmBaseTarget".equals(lProp))
			{
				// Proposals go to the adapters before commit availability is reset from the fov's
				// proposed values.
				setAssociatedProposedTargets(lFov);
				resetCommitAvailable(lFov);
			}
			else if ("ProposedXYOffset".equals(lProp))
			{
				setAssociatedProposedXYOffsets(lFov);
				resetCommitAvailable(lFov);										
			}
			else if ("IsPointingFov".equals(lProp))
			{
				// A pointing-state change alters only commit availability; nothing is forwarded to
				// the adapters.
				resetCommitAvailable(lFov);										
			}											
		}
		else if (iSource instanceof FovGroupModel)
		{
			FovGroupModel lGroup = (FovGroupModel)iSource;
			if ("ProposedOrient".equals(lProp) || "Orient".equals(lProp))
			{
				setAssociatedProposedOrients(lGroup);
				resetCommitAvailable(lGroup);
			}
		}
	}
	
	private void setAssociatedProposedTargets(FovModel iFov)
	{
		for (ProposalAdapter lAdapter : fProposalAdapters)
		{
			// Only adapters that claim this fov receive the proposal.
			if (lAdapter.isFovModelApplicable(iFov))
			{
				lAdapter.setAssociatedProposedTargets(iFov);
			}
		}		
	}
	private void setAssociatedProposedXYOffsets(FovModel iFov)
	{
		for (ProposalAdapter lAdapter : fProposalAdapters)
		{
			if (lAdapter.isFovModelApplicable(iFov))
			{
				lAdapter.setAssociatedProposedXYOffsets(iFov);
			}
		}		
	}
	
	private void setAssociatedProposedOrients(FovGroupModel iFovGroup)
	{
		for (ProposalAdapter lAdapter : fProposalAdapters)
		{
			if (lAdapter.isFovGroupModelApplicable(iFovGroup))
			{
				lAdapter.setAssociatedProposedOrients(iFovGroup);
			}
		}		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void memberInserted(AllFovModel iSource, AllFovMember iNewGroup, int iIndex)
	{
		super.memberInserted( iSource,  iNewGroup,  iIndex);	
		if (iNewGroup instanceof FovGroupModel)
		{
			resetCommitAvailable((FovGroupModel)iNewGroup);
		}
		else if (iNewGroup instanceof FovModel)
		{
			resetCommitAvailable((FovModel)iNewGroup);
		}
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void memberRemoved(AllFovModel iSource, AllFovMember iOldGroup, int iIndex)
	{
		super.memberRemoved( iSource,  iOldGroup,  iIndex);
		// The removed member may have been the only commitable child, so the parent is recomputed
		// from the members that remain.
		resetCommitAvailable(iSource);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void fovAdded(FovGroupModel iSource, FovModel iNewFov, int iIndex)
	{
		super.fovAdded(iSource, iNewFov, iIndex);
		resetCommitAvailable(iNewFov);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void fovRemoved(FovGroupModel iSource, FovModel iOldFov, int iIndex) 
	{
		super.fovRemoved(iSource, iOldFov, iIndex);
		resetCommitAvailable(iSource);		
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void fovReplaced(FovGroupModel iSource, FovModel iOldFov, FovModel iNewFov, int iIndex) 
	{
		super.fovReplaced(iSource, iOldFov, iNewFov, iIndex);
		resetCommitAvailable(iSource);
	}

	/**
	 * Reset commit availability of the node from its children
	 * @param iNode
	 */
	protected void resetCommitAvailable(FovGroupModel iNode)
	{
		// A group is commitable if and only if at least one child is.
		boolean lChildrenCommitAvailable = getChildrenCommitAvailable(iNode);
		setNodeCommitAvailable(iNode, lChildrenCommitAvailable);
	}
	protected void resetCommitAvailable(AllFovModel iNode)
	{
		boolean lChildrenCommitAvailable = getChildrenCommitAvailable(iNode);
		setNodeCommitAvailable(iNode, lChildrenCommitAvailable);
	}
	
	protected void resetCommitAvailable(FovModel iFov)
	{
		String lProposedTarget = iFov.getProposedTarget();
		CoordinatesOffset lProposedOffset = iFov.getProposedPositionOffset();
		Point2D.Double lProposedXYOffset = iFov.getProposedXYOffset();
		boolean lCommitAvailable = false;
		
		// A target-only fov is commitable with a non-empty proposed target or any proposed
		// position offset, because && binds tighter than ||.
		if (isTargetOnly(iFov))
		{
			lCommitAvailable = lProposedTarget != null && ! lProposedTarget.equals("") ||
					lProposedOffset != null;
			
		}
		else // (is pure aperture)
		{
			// An aperture fov needs a proposed XY offset, must be a pointing fov, and must not be
			// a later point of a pattern with an independent position target.
			lCommitAvailable = lProposedXYOffset != null;
			
			PatternOffset lPatternOffset = iFov.getPatternOffset();
			if (lPatternOffset != null)
			{	
				boolean isFirstPoint = lPatternOffset.isFirstPoint();
				boolean supportsIndependentPosTarg = lPatternOffset.supportsIndependentPosTarg();
				if(!isFirstPoint)
				{
					// Offsets can't be committed for a later point of a pattern
					// that supports its own independent position target.
					if (supportsIndependentPosTarg)
					{
						lCommitAvailable = false;
					}
				}
			}
			
			// If this isn't a pointing fov, then you can't commit an aperture fov
			if (!iFov.isPointingFov())
			{
				lCommitAvailable = false;
			}
		}
		
		setNodeCommitAvailable(iFov, lCommitAvailable);
	}

	/**
	 * Set commit available for the node with the given value.
	 * If the value actually changes, then propagate the change up to the parents.
	 * 
	 * @param iNode
	 * @param iCommitAvailable
	 */
	protected void setNodeCommitAvailable(TreeNode iNode, boolean iCommitAvailable)
	{
		// Every node passed in and all of its ancestors must implement Commitable, or the cast
		// throws.
		boolean lOldValue = ((Commitable)iNode).getCommitAvailable();
		
		// An unchanged value stops here and leaves the ancestors untouched.
		if (lOldValue != iCommitAvailable)
		{
			((Commitable)iNode).setCommitAvailable(iCommitAvailable);
			
			TreeNode lParent = iNode.getParent();
			// If a fov turns false and its parent has another commitable child, the parent is
			// recomputed as true and every higher ancestor is set true.
			while (lParent != null)
			{
				// A commitable value marks every ancestor commitable; otherwise
				// each ancestor takes the commitability of its children.
				if (!iCommitAvailable)
				{
					iCommitAvailable = getChildrenCommitAvailable(lParent);
				}
				
				((Commitable)lParent).setCommitAvailable(iCommitAvailable);
				lParent = lParent.getParent();
			}
		}
	}

	/**
	 * Check all children to see if any of them are commit available
	 * @param iNode
	 */
	protected boolean getChildrenCommitAvailable(TreeNode iNode)
	{
		boolean lChildrenCommitAvailable = false;
		
		int lNumChildren = iNode.getChildCount();
		// The loop stops at the first commitable child. A node with no children yields false.
		for (int i = 0; i < lNumChildren && !lChildrenCommitAvailable; ++i)
		{
			Commitable lChild = ((Commitable)iNode.getChildAt(i));
			lChildrenCommitAvailable |= lChild.getCommitAvailable();
		}
		
		return lChildrenCommitAvailable;
	}
	
	
	/**
	 * is this fov just targeting without regard to aperture positions?
	 * @param iFov
	 */
	protected boolean isTargetOnly(FovModel iFov)
	{
		boolean lRepresentsTarget = iFov.getRepresentsTarget();
		ApertureIF lAp = iFov.getPrimaryAperture();
		// A fov without a primary aperture also counts as target-only.
		boolean lTargetOnly = lRepresentsTarget || lAp == null;
		
		return lTargetOnly;		
	}
}
