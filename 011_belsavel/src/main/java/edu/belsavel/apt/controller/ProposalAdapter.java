package edu.belsavel.apt.controller;

import com.google.common.collect.Lists;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.DocUnits;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.ContextMember;
import edu.belsavel.fov.model.DefaultAllFovModel;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.OrientNode;
import edu.belsavel.fov.view.CompleteFovView;
import edu.belsavel.fov.view.MosaicGroupView;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public abstract class ProposalAdapter implements TinaAllElementsListener, TinaContextListener {

	protected final TinaContext fContext;
	protected final AllFovModel fAllFovModel;
	/**
	 * Null until markChildrenAsPermanent is called.
	 */
	protected Set<AllFovMember> fPermanentChildren = null;
	boolean fActive = false;
	protected final AladinToolOptions fToolOptions;

	protected final OneToOneMap<TinaDocumentElement, TreeNode> fFovMap = new OneToOneMap<>();
	protected final OneToOneMap<TinaDocumentElement, TreeNode> fFovGroupMap = new OneToOneMap<>();
	protected final OneToOneMap<Target, TreeNode> fTargetMap = new OneToOneMap<>();
	protected final OneToOneMap<AladinProposal, TreeNode> fProposalMap = new OneToOneMap<>();
	/**
	 * Replaced as a whole by resetContextSet rather than cleared in place.
	 */
	protected ContextSet<TinaDocumentElement> fContextSet = new ContextSet<TinaDocumentElement>();
	protected boolean sCallingSetAssociatedProposedTargets = false;
	protected boolean fUpdatingProposedXYOffset = false;
	// Used to prevent recursion when setting orients from a user action, and
	// then calling setAssociatedProposedOrients
	boolean fSettingOrientsFrom = false;
	protected final TargetListener fTargetListener = new TargetListener();
	protected final TargetFolderListener fTargetFolderListener = new TargetFolderListener();
	protected final FixedTargetAdapter fFixedTargetAdapter;
	protected final MovingTargetAdapter fMovingTargetAdapter;

	protected static final List<String> sTargetProperties = Arrays.asList(new String[]
			{
					"ICRS Coordinates",
					"Provisional Coordinates",
					"Name",
					"Number",
					"RA PM",
					"RA PM units",
					"Dec PM",
					"Dec PM units",
					"Annual Parallax"
			}
			);

	protected static final List<String> sTargetFolderProperties = Arrays.asList(new String[]
			{
					"Elements"
			}
			);

	protected abstract boolean isElementRelevant(TinaDocumentElement iElement, TinaDocumentElement iSelectedElement);

	/**
	 * This method provides a hook for mission-specific checks to be
	 * performed whenever a tde is added to the context list.
	 * 
	 * @param iElement
	 */
	protected abstract void checkDisplayable(TinaDocumentElement iElement);

	protected abstract void removeElements(List<TinaDocumentElement> iElements);

	protected abstract void addElements(List<TinaDocumentElement> iElements, boolean iNotify);

	protected abstract void addListeners();

	protected abstract void removeListeners();

	public ProposalAdapter(TinaContext iContext, AllFovModel iAllFovModel, AladinToolOptions iToolOptions) {
		fContext = iContext;
		fAllFovModel = iAllFovModel;
		fToolOptions = iToolOptions;
		// The target adapters are built before this adapter registers itself with the context.
		fFixedTargetAdapter = new FixedTargetAdapter(fToolOptions);
		fMovingTargetAdapter = new MovingTargetAdapter(fToolOptions);

		fContext.addAllElementsListener(this);
		fContext.addTinaContextListener(this);
	}

	public void setActive(boolean iActive) {
		if (iActive != fActive) {
			fActive = iActive;
			// The model is rebuilt before the listeners are attached. Deactivating only detaches
			// the listeners and leaves the model as it is.
			if (fActive) {
				refreshModel();
				addListeners();
			} else {
				removeListeners();
			}
		}
	}

	protected void updateTargetsForViews() {
		Set<TinaDocumentElement> lFolders = fFovGroupMap.keySet();
		Vector<FixedTarget> lTargets = new Vector<FixedTarget>();

		// Only target folders contribute targets to the views
		for (TinaDocumentElement lTde : lFolders) {
			if (lTde instanceof Targets) {
				Targets lFolder = (Targets) lTde;
				Vector<FixedTarget> lFolderTargets = new Vector<FixedTarget>(lFolder.getChildren(FixedTarget.class));
				lTargets.addAll(lFolderTargets);
			}
		}

		CompleteFovView.setAvailableTargets(lTargets);
		MosaicGroupView.setAvailableTargets(lTargets);
	}

	protected TinaDocument findDocument(Object o) {
		TinaDocument lDocument = null;

		if (o instanceof TinaDocumentElement) {
			TinaDocumentElement lParent = (TinaDocumentElement) o;

			// The loop does not stop at the first document, so the outermost TinaDocument above o
			// is returned. The result is null if o is not a TinaDocumentElement or has no document
			// ancestor.
			while (lParent != null) {
				if (lParent instanceof TinaDocument) {
					lDocument = (TinaDocument) lParent;
				}

				lParent = lParent.getParent();
			}
		}

		return lDocument;
	}

	/**
	 * If Aladin is configured to filter by context,
	 * return true if this element is in context.
	 * If not, return true.
	 */
	public boolean isInContext(TinaDocumentElement iElement) {
		// When context filtering is off, every element counts as in context.
		boolean lInContext = true;
		if (fToolOptions.getContextDependent()) {
			lInContext = fContextSet.contains(iElement);
		}
		return lInContext;
	}

	/**
	 * This method builds a corresponding FovGroupModel for the
	 * given folder (if it does not already exist).
	 *
	 * @param iTargets
	 * @return
	 */
	protected FovGroupModel ensureFovGroup(Targets iTargets) {
		FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.get(iTargets);
		if (lGroup == null) {
			// The label includes the proposal so that folders with the same name in different
			// proposals get distinct unique labels. The proposal's AllFovModel is created first,
			// so the new group has a parent to go into.
			AladinProposal lProposal = (AladinProposal) iTargets.getTinaDocument();
			if (lProposal != null) {
				AllFovModel lProposalGroup = ensureAllFovGroup(lProposal);

				String lLabel = iTargets.toString();
				String lUniqueLabel = lLabel + " (" + lProposal + ")";
				lUniqueLabel = AladinLabelConverter.toLabel(lUniqueLabel);
				String lUserLabel = iTargets.getAladinLabel();
				lGroup = new DefaultFovGroupModel(lLabel, lUniqueLabel, lUserLabel, false, false);  // in-context flag is set on the next line
				lGroup.setInContext(isInContext(iTargets));
				lGroup.setIcon(iTargets.getIcon());
				fFovGroupMap.put(iTargets, lGroup);
				lProposalGroup.insertAfter(lGroup, null);
			} else {
				AladinToolMessage.errorMsg("Error in HstFovAdapter: Target Folder " +
						iTargets + " has no proposal.");
			}
		}

		return lGroup;
	}

	/**
	 * This method builds a corresponding AllFovModel for the
	 * given proposal (if it does not already exist).
	 *
	 * @param iProposal
	 * @return
	 */
	public AllFovModel ensureAllFovGroup(AladinProposal iProposal) {
		AllFovModel lGroup = (AllFovModel) fProposalMap.get(iProposal);
		if (lGroup == null) {
			// The result is cached in fProposalMap, so repeated calls for one proposal return the
			// same AllFovModel.
			String lLabel = AladinLabelConverter.toLabel(iProposal.toString());
			String lUserLabel = iProposal.getAladinLabel();
			lGroup = new DefaultAllFovModel(lLabel, lUserLabel, false);  // in-context flag is set on the next line
			lGroup.setInContext(isInContext(iProposal));
			lGroup.setIcon(iProposal.getIcon());
			fProposalMap.put(iProposal, lGroup);
			fAllFovModel.insertAfter(lGroup, null);
		}

		return lGroup;
	}

	/**
	 * This method adds a fixed target to the model.
	 *
	 * @param iTarget
	 * @return the FovModel corresponding to the target
	 */
	protected abstract FovModel ensureTarget(FixedTarget iTarget);
	protected abstract FovModel ensureTarget(SolarSystemTarget iTarget);

	/**
	 * This method removes the corresponding FovGroupModel (if it exists) from
	 * its parent AllFovModel (and the map).  This should trigger its children to be
	 * removed as well.
	 *
	 * @param iTargets
	 */
	protected void unensureFovGroup(Targets iTargets) {
		// The map entry is removed even when the node no longer has an AllFovModel parent.
		FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.remove(iTargets);
		if (lGroup != null) {
			TreeNode lParent = lGroup.getParent();
			if (lParent instanceof AllFovModel) {
				((AllFovModel) lParent).remove(lGroup);
			}
		}
	}

	/**
	 * This method removes the AllFovModel corresponding to the
	 * given proposal (if it exists) from the fAllFovModel (and the map).
	 *
	 * @param iProposal
	 */
	protected void unensureAllFovGroup(AladinProposal iProposal) {
		AllFovModel lGroup = (AllFovModel) fProposalMap.remove(iProposal);

		if (lGroup != null) {
			fAllFovModel.remove(lGroup);
		}
	}

	/**
	 * Removes a FixedTarget from its corresponding FovGroupModel
	 *
	 * @param iTarget
	 */
	protected abstract void unensureTarget(FixedTarget iTarget);

	/**
	 * Look up the FovModel corresponding to the iTarget that was passed in,
	 * update its position and then the associated proposed targets.
	 *
	 * @param iTarget
	 */
	protected void updateTargetPosition(FixedTarget iTarget) {
		FovModel lFov = ensureTarget(iTarget);
		fFixedTargetAdapter.setFovTarget(lFov, iTarget);

		setAssociatedProposedTargets(lFov);
	}

	public abstract void setAssociatedProposedXYOffsets(FovModel iFov);

	/**
	 * Propagates the orient of iGroup through its orient tree (unless that is
	 * already in progress) and updates the document's display orient.
	 */
	public synchronized void setAssociatedProposedOrients(FovGroupModel iGroup) {
		// setOrientsFrom sets fSettingOrientsFrom, so a re-entrant call made while orients are
		// being propagated skips propagation. The display orient is still updated on every call.
		if (!fSettingOrientsFrom) {
			setOrientsFrom(iGroup);
		}

		setDocumentDisplayOrient(iGroup);
	}

	public abstract void setDocumentDisplayOrient(FovGroupModel iGroup);

	/**
	 * This method looks through the fFovGroupMap to see if the iFovGroup is an applicable one.
	 */
	public boolean isFovGroupModelApplicable(FovGroupModel iFovGroup) {
		// A group is applicable only if this adapter mapped it to a document element.
		return (fFovGroupMap.getKeyForValue(iFovGroup) != null);
	}

	/**
	 * This method looks through the fTargetMap and fFovMap to see if the iFov is an applicable one.
	 */
	public boolean isFovModelApplicable(FovModel iFov) {
		return ((fTargetMap.getKeyForValue(iFov) != null) || (fFovMap.getKeyForValue(iFov) != null));
	}

	public abstract void setAssociatedProposedTargets(FovModel iFov);

	/**
	 * Recalculates the offset of the given target from the target
	 * it is offset from.
	 *
	 * @param iTarget
	 */
	protected void updateOffsetsForTarget(FixedTarget iTarget) {
		FovModel lFov = (FovModel) fTargetMap.get(iTarget);
		if (lFov != null) {
			FixedTarget lOffsetFromTarget = iTarget.getOffsetFromTarget();
			CoordinatesOffset lOffset = iTarget.getOffset();
			if ((lOffsetFromTarget != null) && (lOffset != null)) {
				FovModel lOffsetFromFov = (FovModel) fTargetMap.get(lOffsetFromTarget);
				if (lOffsetFromFov != null) {
					String lOffsetFromPosition = lOffsetFromFov.getCurrentTarget(true);
					String lPosition = lFov.getProposedTarget();
					// This is true whenever a proposed position exists. It is converted into an
					// offset from the head target, and the proposed target is then cleared.
					if (lPosition != "") {
						CoordinatesOffset lDifference = Coords.coordinatesOffsetBetween(lPosition, lOffsetFromPosition);
						// A proposed offset equal to the stored offset is not a change, so the
						// proposed offset is cleared instead.
						if (lOffset.equals(lDifference)) {
							lDifference = null;
						}
						lFov.setProposedPositionOffset(lDifference, false);
						lFov.setProposedTarget("", false, false);
					}
					// The stored offset and the head's current position are applied whether or not
					// a proposal was pending.
					lFov.setPositionOffset(lOffset, lOffsetFromTarget.getName(), false);
					lFov.setTarget(lOffsetFromPosition);
				}
			} else {
				lFov.setPositionOffset(null, "", true);
				lFov.setProposedPositionOffset(null, true);
			}
		}
	}

	/**
	 * Recalculates the tails of the offsets, i.e. the targets offset
	 * from the given target, when the head moves.
	 *
	 * @param iTarget
	 */
	protected void updateOffsetFromTargets(FixedTarget iTarget) {
		FovModel lFov = (FovModel) fTargetMap.get(iTarget);
		// Assumes iTarget already has a FovModel in fTargetMap. Every mapped target whose offset
		// head is iTarget itself is re-based onto iTarget's current position.
		String lPosition = lFov.getCurrentTarget(true);
		Set<Target> lAllTargets = fTargetMap.keySet();
		for (Target lTarget : lAllTargets) {
			if (lTarget instanceof FixedTarget) {
				FixedTarget lFixedTarget = (FixedTarget) lTarget;
				FixedTarget lOffsetFromTarget = lFixedTarget.getOffsetFromTarget();
				if ((lOffsetFromTarget != null) && (lOffsetFromTarget == iTarget)) {
					FovModel lOffsetFov = (FovModel) fTargetMap.get(lFixedTarget);
					lOffsetFov.setTarget(lPosition);
				}
			}
		}
	}

	/*
	 * @description This method looks at the FovGroupModels in the tree and if
	 * the OrientNode of any of them has no parent (i.e. they are "top-level"), we
	 * reset the orients below them in its tree.
	 */
	public void resetOrientsFromNodes(AllFovModel iModel) {
		Enumeration<?> lChildren = iModel.children();
		if (lChildren != null) {
			while (lChildren.hasMoreElements()) {
				Object lChild = lChildren.nextElement();
				// Only groups whose orient node has no parent, that is the root of an orient tree,
				// start a propagation. Groups further down are reached through their roots. Nested
				// AllFovModels are searched recursively.
				if (lChild instanceof FovGroupModel) {
					FovGroupModel lGroup = (FovGroupModel) lChild;
					OrientNode lNode = lGroup.getOrientNode();
					if (lNode.getParent() == null) {
						setOrientsBelow(lGroup);
					}
				} else if (lChild instanceof AllFovModel) {
					resetOrientsFromNodes((AllFovModel) lChild);
				}
			}
		}
	}

	public void resetRelativeOrientRanges(AllFovModel iModel) {
		Enumeration<?> lChildren = iModel.children();
		if (lChildren != null) {
			while (lChildren.hasMoreElements()) {
				Object lChild = lChildren.nextElement();
				if (lChild instanceof FovGroupModel) {
					FovGroupModel lGroup = (FovGroupModel) lChild;
					Object lGroupInProp = fFovGroupMap.getKeyForValue(lGroup);
					// Only groups that map back to an AladinVisit get their orient ranges
					// refreshed. Other groups keep their ranges.
					if ((lGroupInProp != null) && (lGroupInProp instanceof AladinVisit)) {
						AladinVisit lVisitSpec = (AladinVisit) lGroupInProp;
						List<OrientRange> lRanges = lVisitSpec.getRelativeOrientRanges(true);
						lGroup.setOrientRanges(lRanges);
					}
				} else if (lChild instanceof AllFovModel) {
					resetRelativeOrientRanges((AllFovModel) lChild);
				}
			}
		}
	}


	/*
	 * This method looks at the FovGroupModels in the tree and if any of them do
	 * not have an OrientNode, but have a Proposal spec, we reset the positions
	 * of them in its tree.
	 */
	public abstract void resetOrientsFromProposal(AllFovModel iModel);

	/*
	 * @description When we reset the specified Orient, we have to go up to the
	 * root of the OrientNode tree, and then reset the orients of all
	 * nodes below it to the new values.
	 */
	protected void setOrientsFrom(FovGroupModel iGroup) {
		// The previous flag value is saved and restored in the finally block, so a nested call
		// leaves the outer caller's guard intact. A non-numeric current orient makes parseDouble
		// throw, and that is caught below.
		boolean lSettingOrientFrom = fSettingOrientsFrom;
		fSettingOrientsFrom = true;

		try {
			String lProposedOrient = iGroup.getProposedOrient();
			double lOrient = Double.parseDouble(iGroup.getCurrentOrient());
			OrientNode lOrientNode = iGroup.getOrientNode();

			OrientNode lParentNode = lOrientNode;
			// Walks up to the root of the orient tree, subtracting each node's offset from its
			// parent, so the root gets the orient that yields this group's orient. For example, a
			// group at 30 whose node is 10 from a parent that is 5 from the root gives a root
			// orient of 30 - 10 - 5 = 15.
			while ((lParentNode = (OrientNode) lOrientNode.getParent()) != null) {
				lOrient = lOrient - lOrientNode.getOffsetFromParent();
				lOrientNode = lParentNode;
			}

			FovGroupModel lRoot = (FovGroupModel) lOrientNode.getUserObject();

			// Width 7 with two decimals, so 15 is written as "  15.00". setOrientsBelow parses
			// this back with Double.parseDouble.
			String lNewOrient = String.format("%7.2f", lOrient);
			// If the edited group has a pending proposed orient, the root only gets a proposed
			// value. Otherwise any proposal is cleared and the orient is set directly.
			// setOrientsBelow applies the same rule to the descendants.
			if ((lProposedOrient != null) && (!lProposedOrient.isEmpty())) {
				lRoot.setProposedOrient(lNewOrient);
			} else {
				lRoot.setProposedOrient("");
				lRoot.setOrient(lNewOrient);
			}

			setOrientsBelow(lRoot);
		} catch (Exception e) {
		} finally {
			fSettingOrientsFrom = lSettingOrientFrom;
		}
	}

	// iGroup.getCurrentOrient() should give us the orient of the current node
	protected synchronized void setOrientsBelow(FovGroupModel iGroup) {
		String lProposedOrient = iGroup.getProposedOrient();
		double lOrient = Double.parseDouble(iGroup.getCurrentOrient());
		OrientNode lOrientNode = iGroup.getOrientNode();

		int lNumChildren = lOrientNode.getChildCount();

		for (int i = 0; i < lNumChildren; i++) {
			OrientNode lChildNode = (OrientNode) lOrientNode.getChildAt(i);
			FovGroupModel lChild = (FovGroupModel) lChildNode.getUserObject();
			String lNewOrient = String.format("%7.2f", lOrient + lChildNode.getOffsetFromParent());

			if ((lProposedOrient != null) && (!lProposedOrient.isEmpty())) {
				lChild.setProposedOrient(lNewOrient);
			} else {
				lChild.setProposedOrient("");
				lChild.setOrient(lNewOrient);
			}

			setOrientsBelow(lChild);
		}
	}

	public abstract String commitChanges(FovModel iFov, boolean iCreateUndo);

	/**
	 * Routine to commit one or more changes from the Aladin display.
	 *
	 * @param iFov
	 * @param lTarget
	 * @param iCreateUndo
	 * @return null on success, otherwise a description of the failure
	 */
	protected String commitFixedTarget(FovModel iFov, FixedTarget lTarget, boolean iCreateUndo) {
		String lCommitted = "the target to be changed could not be found.";
		String lProposedTarget = iFov.getProposedTarget();

		CoordinatesOffset lProposedOffset = iFov.getProposedPositionOffset();
		CoordinatesOffset lCurrentOffset = lTarget.getOffset();
		// A proposed offset takes precedence over a proposed position, but only when the target
		// already has an offset. If neither is proposed, or the coordinates fail to parse, the
		// "could not be found" message is returned.
		if ((lProposedOffset != null) && (lCurrentOffset != null)) {
			if (lTarget.isEditable()) {
				TargetOffsetEdit lEdit = new TargetOffsetEdit(lTarget, lProposedOffset);
				lEdit.performRedo();
				lCommitted = null;
			} else {
				lCommitted = lTarget + " is not editable.";
			}
		} else if ((lProposedTarget != null) && (!lProposedTarget.equals(""))) {
			try {
				if (lTarget.isEditable()) {
					// Coords.valueOf throws NumberFormatException on an unparseable position. That
					// is only logged, so the default failure message stays in lCommitted.
					TargetCoordinatesEdit lEdit = new TargetCoordinatesEdit(lTarget, Coords.valueOf(lProposedTarget));
					lEdit.performRedo();
					lCommitted = null;
				} else {
					lCommitted = lTarget + " is not editable.";
				}
			} catch (NumberFormatException e) {
				AladinToolMessage.errorMsg("Error computing target coordinates: " + lProposedTarget);
			}
		}

		return lCommitted;
	}

	/*
	 * ----- begin Tina Listener methods ---------------------------------------------------------------------------------------------
	 */
	@Override
	public void allElementsChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {
		// Events are ignored while inactive. Additions are processed before removals, and without
		// notification.
		if (fActive) {
			addElements(Lists.newArrayList(iAdded), false);
			removeElements(Lists.newArrayList(iRemoved));
		}
	}

	@Override
	public final void contextChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {
		contextChanged();
	}

	public void contextChanged() {
		try {
			// A frozen context leaves both the context set and the node flags untouched.
			// Exceptions are printed to stderr rather than passed back to the context that fired
			// the event.
			if (!fToolOptions.getFreezeContext()) {
				resetContextSet(fContext.getCurrentDocumentElementsIncludingEmbedded());
				resetContextFlags(fAllFovModel);
			}
		} catch (Exception e) {
			System.err.println("ProposalAdapter.contextChanged() caught exception: " + e);
		}
	}

	protected void resetContextSet(List<TinaDocumentElement> iElements) {
		ContextSet<TinaDocumentElement> lOldContextSet = fContextSet;
		// A new set is built and then swapped in, so the old set stays available if the new one
		// turns out empty.
		fContextSet = new ContextSet<>();

		for (TinaDocumentElement lElement : iElements) {
			addToContextForElement(lElement, false, lElement);
		}
		// An empty result keeps the old context set instead of clearing everything. The large-set
		// warning is only checked when the set was replaced.
		if (fContextSet.isEmpty()) {
			// if empty, keep the previous context
			fContextSet = lOldContextSet;
		} else {
			warnIfLargeContextSet(lOldContextSet);
		}
	}

	protected void warnIfLargeContextSet(ContextSet<TinaDocumentElement> lOldContextSet) {
		// do nothing by default
	}

	/**
	 * Adds tde and all its relevant ancestors to the context, then adds
	 * the relevant descendants.
	 *
	 * @param tde
	 * @param iChildrenOnly
	 */
	protected void addToContextForElement(TinaDocumentElement tde, boolean iChildrenOnly, TinaDocumentElement iSelectedElement) {
		// Add tde and all its relevant ancestors back to the top-most
		TinaDocumentElement lFirstRelevantAncestor = tde;
		List<TinaDocumentElement> lRelevantAncestors = findRelevantAncestors(tde, iSelectedElement);
		if (!iChildrenOnly) {
			// findRelevantAncestors lists the relevant elements from tde upward. Index 0 is tde
			// itself if it is relevant, otherwise its nearest relevant ancestor. With one entry or
			// none, the descent starts from tde.
			if (lRelevantAncestors.size() > 1) {    // if there's more than just iSelectedElement in the list
				lFirstRelevantAncestor = lRelevantAncestors.get(0);
			}
			// add each relevant ancestor to context
			for (TinaDocumentElement lElement : lRelevantAncestors) {
				checkDisplayable(lElement);
				fContextSet.add(filterExpCopies(lElement));
			}
		}

		// Add each child of lFirstRelevantAncestor and each of those children's children, etc.
		for (TinaDocumentElement lTdeChild : getAladinChildren(lFirstRelevantAncestor)) {
			if (isElementRelevant(lTdeChild, iSelectedElement)) {
				checkDisplayable(lTdeChild);
				fContextSet.add(filterExpCopies(lTdeChild));
			}
			// The recursion passes iChildrenOnly = true, so ancestors are added only once, for the
			// element originally selected. Every descendant is walked, even below children that
			// are not relevant.
			addToContextForElement(lTdeChild, true, iSelectedElement);
		}
	}

	protected List<TinaDocumentElement> getAladinChildren(TinaDocumentElement iParent) {
		// A TargetGroup contributes its expanded targets instead of its tree children. The list is
		// copied into a new ArrayList typed as document elements.
		if (iParent instanceof TargetGroup) {
			@SuppressWarnings("unchecked")
			List<Target> lSelectedTargets = ((TargetGroup) iParent).getTargetsExpandingTargetGroups();
			return new ArrayList<>(lSelectedTargets);
		}
		return iParent.getChildren();
	}

	protected abstract TinaDocumentElement filterExpCopies(TinaDocumentElement iElement);

	protected List<TinaDocumentElement> findRelevantAncestors(TinaDocumentElement tde, TinaDocumentElement iSelectedElement) {
		Vector<TinaDocumentElement> lRelevantAncestors = new Vector<>();

		TinaDocumentElement lParent = tde;
		while (lParent != null) {
			if (isElementRelevant(lParent, iSelectedElement)) {
				lRelevantAncestors.add(lParent);
			}
			lParent = lParent.getParent();
		}

		return lRelevantAncestors;
	}

	/**
	 * This method traverses the AllFovModel hierarchy and sets
	 * the isInContext flag on all nodes that map to a
	 * document element.
	 *
	 * @param lNode
	 */
	protected void resetContextFlags(TreeNode lNode) {
		// The four maps are checked in this order, and the first match decides the element. Nodes
		// that are in no map keep their current flag, but their children are still visited.
		TinaDocumentElement tde = fTargetMap.getKeyForValue(lNode);
		if (tde == null) {
			tde = fFovGroupMap.getKeyForValue(lNode);
		}
		if (tde == null) {
			tde = fFovMap.getKeyForValue(lNode);
		}
		if (tde == null) {
			tde = fProposalMap.getKeyForValue(lNode);
		}
		if (tde != null) {
			((ContextMember) lNode).setInContext(isInContext(tde));
		}

		Enumeration<?> lChildren = lNode.children();
		if (lChildren != null) {
			while (lChildren.hasMoreElements()) {
				TreeNode lChild = (TreeNode) lChildren.nextElement();
				resetContextFlags(lChild);
			}
		}
	}

	/*
	 * ----- end Tina Listener methods -----------------------------------------------------------------------------------------------
	 */

	/**
	 * Records the current children of fAllFovModel as permanent.
	 */
	protected void markChildrenAsPermanent() {
		// Replaces any earlier snapshot with the current top-level children of fAllFovModel.
		fPermanentChildren = new HashSet<AllFovMember>();
		Enumeration<?> lChildrenEnumerator = fAllFovModel.children();
		if (lChildrenEnumerator != null) {
			while (lChildrenEnumerator.hasMoreElements()) {
				fPermanentChildren.add((AllFovMember) lChildrenEnumerator.nextElement());
			}
		}
	}

	public abstract void refreshModel();

	protected class ContextSet<E> extends HashSet<E> {

		public int fExpCount = 0;
		public int fVisitCount = 0;

		@Override
		public boolean add(E o) {
			// The counters and the FGS expansion run only for elements that are new to the set, so
			// adding a duplicate has no effect.
			boolean lAdded = super.add(o);

			if (lAdded) {
				if (o instanceof AladinExposureCopy) {
					fExpCount++;
					// For an FGS exposure copy, its fixed target and up to two levels of that
					// target's parents are also put into context. These nested add calls count
					// nothing, because they are not exposure copies or visits unless the parents
					// are visits.
					FixedTarget lFgsTarget = getFgsTargetForExp((AladinExposureCopy) o);
					if (lFgsTarget != null) {
						add((E) lFgsTarget);
						TinaDocumentElement lParent = lFgsTarget.getParent();
						if (lParent != null) {
							add((E) lParent);
							lParent = lParent.getParent();
							if (lParent != null) {
								add((E) lParent);
							}
						}
					}
				} else if (o instanceof AladinVisit) {
					fVisitCount++;
				}
			}

			return lAdded;
		}

		public String countString() {
			return "exps = " + fExpCount + ", visits = " + fVisitCount;
		}

		@Override
		public String toString() {
			return countString() + ", " + super.toString();
		}
	}

	/**
	 * Given an AladinExposureCopy, this method returns the (presumably Guide Star)
	 * FixedTarget if the Exposure's config is set to FGS.
	 * If it's not an FGS, this method returns null.
	 *
	 * @param lExpCopy
	 * @return
	 */
	protected FixedTarget getFgsTargetForExp(AladinExposureCopy lExpCopy) {
		AladinExposure lExp = lExpCopy.getExposureSpec();
		FixedTarget lFgsTarget = null;
		// Returns null unless the exposure is FGS and its target is a FixedTarget.
		if (isFgs(lExp)) {
			Object t = lExp.getTarget();
			if (t instanceof FixedTarget) {
				lFgsTarget = (FixedTarget) t;
			}
		}

		return lFgsTarget;
	}

	protected boolean isFgs(AladinExposure iExpSpec) {
		// The config must equal "FGS" exactly. A null exposure spec counts as not FGS.
		boolean lIsFgs = (iExpSpec != null) && "FGS".equals(iExpSpec.getConfig());
		return lIsFgs;
	}

	/************************************************************************************
	 *
	 * LISTENER CLASSES
	 *
	 ***********************************************************************************/
	class TargetListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String lProp = evt.getPropertyName();
			// Assumes this listener is only registered on FixedTarget sources. The property names
			// match sTargetProperties.
			FixedTarget lTarget = (FixedTarget) evt.getSource();
			if ("ICRS Coordinates".equals(lProp) || "Provisional Coordinates".equals(lProp)) {
				updateTargetPosition(lTarget);
			} else if ("RA PM".equals(lProp) || "RA PM units".equals(lProp) ||
					"Dec PM".equals(lProp) || "Dec PM units".equals(lProp) ||
					"Annual Parallax".equals(lProp)) {
				// Proper motion and parallax edits move the FOV only when proper motion is being
				// applied. Name and number edits only change the label.
				if (fToolOptions.getApplyProperMotion()) {
					updateTargetPosition(lTarget);
				}
			} else if ("Name".equals(lProp) || "Number".equals(lProp)) {
				FovModel lFov = ensureTarget(lTarget);
				fFixedTargetAdapter.setFovLabel(lFov, lTarget);
			}
		}
	}

	class TargetFolderListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String lProp = evt.getPropertyName();
			if ("Elements".equals(lProp)) {
				updateTargetsForViews();
			}
		}
	}

	/**
	 * Undoable edit that changes the coordinates of a target.
	 */
	public class TargetCoordinatesEdit extends AbstractToolUndoableEdit {

		private final FixedTarget fTarget;
		private final Coords fNew;
		private final Coords fOld;

		public TargetCoordinatesEdit(FixedTarget iTarget, Coords iNew) {
			super(iTarget.getTinaDocument());

			fTarget = iTarget;
			// The old coordinates are captured when the edit is constructed, so undo restores the
			// values from before performRedo was first applied.
			fOld = iTarget.getCoordinates();
			fNew = iNew;
		}

		@Override
		public void performUndo() {
			fTarget.setCoordinates(fOld);
		}

		@Override
		public void performRedo() {
			fTarget.setCoordinates(fNew);
		}

		@Override
		public String toString() {
			return "Offset for " + fTarget.toString();
		}

	}

	/**
	 * Undoable edit that changes the offset of an offset-position target.
	 * <p/>
	 * This is analogous to TargetCoordinatesEdit.
	 */
	public class TargetOffsetEdit extends AbstractToolUndoableEdit {

		private final FixedTarget fTarget;
		private final CoordinatesOffset fNewOffset;
		private final CoordinatesOffset fOldOffset;

		public TargetOffsetEdit(FixedTarget iTarget, CoordinatesOffset iNewOffset) {
			super(iTarget.getTinaDocument());

			fTarget = iTarget;
			// The old offset is captured at construction, so undo restores the values from before
			// the first redo.
			fOldOffset = iTarget.getOffset();
			fNewOffset = iNewOffset;
		}

		private void setOffset(CoordinatesOffset iOffset) {
			// Only targets whose position type is "Offset" are changed. For any other type, undo
			// and redo do nothing.
			if (fTarget.getPositionType() == "Offset") {
				OffsetPosition lPosition = (OffsetPosition) (Object) fTarget.getPosition();

				String lRaUnits = DocUnits.translatePositionUnits(lPosition.getRAOffUnits());
				String lDecUnits = DocUnits.translatePositionUnits(lPosition.getDecOffUnits());

				// Offsets are held in degrees and converted into the position's own RA and Dec
				// offset units before being stored.
				lPosition.setRAOff(DocUnits.convert(iOffset.getRa(), "DEGREE", lRaUnits));
				lPosition.setDecOff(DocUnits.convert(iOffset.getDec(), "DEGREE", lDecUnits));
			}
		}

		@Override
		public void performUndo() {
			setOffset(fOldOffset);
		}

		@Override
		public void performRedo() {
			setOffset(fNewOffset);
		}

		@Override
		public String toString() {
			return "Offset for " + fTarget.toString();
		}

	}

	public void addApplyProperMotionListener(PropertyChangeListener iPcl) {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public void removeApplyProperMotionListener(PropertyChangeListener iPcl) {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public boolean getApplyProperMotion() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public void setApplyProperMotion(boolean iApplyProperMotion) {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public String getPmDisplayEpoch() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public void setPmDisplayEpoch(String iPmDisplayEpoch) {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	/**
	 * Diagnostic method to display a TinaContext.
	 */
	protected void displayContext(TinaContext iContext) {
		MessageLogger.getInstance().writeError(this, "CurrentDocumentElements:  ");
		displayList(iContext.getCurrentDocumentElements());
		MessageLogger.getInstance().writeError(this, "CurrentDocument:  " + iContext.getCurrentDocument());
		MessageLogger.getInstance().writeError(this, " ");
		MessageLogger.getInstance().writeError(this, "LeadDocumentElement:  " + iContext.getLeadDocumentElement());
		MessageLogger.getInstance().writeError(this, " ");
		MessageLogger.getInstance().writeError(this, " ");
		MessageLogger.getInstance().writeError(this, " ");
	}

	@SuppressWarnings("unused")
	protected void displayList(List<?> iList) {
		Class<?> lParentClass = Object.class;
		for (Object o : iList) {
			if (o instanceof TinaDocumentElement) {
				TinaDocumentElement lParent = ((TinaDocumentElement) o).getParent();
				if (lParent != null) {
					lParentClass = lParent.getClass();
				}
			}
			MessageLogger.getInstance().writeError(this, o.toString());
		}
		MessageLogger.getInstance().writeError(this, " ");
	}
}
