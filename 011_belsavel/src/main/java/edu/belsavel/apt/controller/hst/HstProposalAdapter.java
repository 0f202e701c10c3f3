package edu.belsavel.apt.controller.hst;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.controller.ProposalAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.OrientNode;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaEmbeddedContextListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Keeps the Aladin FOV tree in step with HST proposals: each proposal a folder, its target folders
 * with a FOV per target, its visits (and Phase I observations) as groups sharing one orient, and a
 * FOV per exposure copy inside them. Copies that differ only by iteration or CR-SPLIT fall on the
 * same place, so one FOV stands for them. It also answers the exposure extent questions the HST
 * coverage exports and patterns ask the Aladin tool.
 */
public class HstProposalAdapter extends ProposalAdapter implements TinaEmbeddedContextListener {

    protected final ApertureMap fApertureMap;
    protected final HstVisitAdapter fVisitAdapter = new HstVisitAdapter();
    protected final HstExpCopyAdapter fExpCopyAdapter;

    public HstProposalAdapter(TinaContext iContext, AllFovModel iAllFovModel, ApertureMap iApertureMap, AladinToolOptions iToolOptions) {
        super(iContext, iAllFovModel, iToolOptions);
        fApertureMap = iApertureMap;
        fExpCopyAdapter = new HstExpCopyAdapter(iApertureMap, fTargetMap, iToolOptions, fFixedTargetAdapter, fMovingTargetAdapter);
        markChildrenAsPermanent();
        fContext.addTinaEmbeddedContextListener(this);
    }

    //----------------------------------------------------------------------------------------
    // Building the tree.
    //----------------------------------------------------------------------------------------

    @Override
    protected boolean isElementRelevant(TinaDocumentElement iElement, TinaDocumentElement iSelectedElement) {
        return iElement instanceof Targets || iElement instanceof AladinProposal || iElement instanceof FixedTarget
               || iElement instanceof SolarSystemTarget || iElement instanceof AladinVisit || iElement instanceof AladinExposure
               || iElement instanceof AladinExposureCopy;
    }

    @Override
    protected void checkDisplayable(TinaDocumentElement iElement) {
    }

    /**
     * A copy of an HST exposure stands for the first of its copies at the same pattern positions
     * and scan direction (the others differ by iteration or CR-SPLIT only); other elements stand
     * for themselves.
     */
    @Override
    protected TinaDocumentElement filterExpCopies(TinaDocumentElement iElement) {
        if (iElement instanceof ExposureCopy lCopy) {
            for (ExposureCopy lOther : lCopy.getExposureSpec().getChildren(ExposureCopy.class)) {
                if (lOther.getPrimaryPatternPosition() == lCopy.getPrimaryPatternPosition()
                    && lOther.getSecondaryPatternPosition() == lCopy.getSecondaryPatternPosition()
                    && Objects.equals(lOther.getScanDirection(), lCopy.getScanDirection())) {
                    return lOther;
                }
            }
        }
        return iElement;
    }

    @Override
    protected void addElements(List<TinaDocumentElement> iElements, boolean iNotify) {
        for (TinaDocumentElement lElement : iElements) {
            if (findDocument(lElement) == null) {
                continue;
            }
            if (lElement instanceof FixedTarget lTarget) {
                updateTargetPosition(lTarget);
                updateTargetsForViews();
            } else if (lElement instanceof SolarSystemTarget lTarget) {
                ensureTarget(lTarget);
            } else if (lElement instanceof AladinVisit lVisit) {
                ensureVisitGroup(lVisit);
            } else if (lElement instanceof AladinExposureCopy lCopy && filterExpCopies(lCopy) == lCopy) {
                ensureFov(lCopy);
            }
        }
    }

    @Override
    protected void removeElements(List<TinaDocumentElement> iElements) {
        for (TinaDocumentElement lElement : iElements) {
            if (lElement instanceof FixedTarget lTarget) {
                unensureTarget(lTarget);
            } else if (lElement instanceof Targets lTargets) {
                unensureFovGroup(lTargets);
                updateTargetsForViews();
            } else if (lElement instanceof AladinVisit) {
                unensureVisitGroup(lElement);
            } else if (lElement instanceof AladinExposureCopy) {
                detach((FovModel) fFovMap.remove(lElement));
            } else if (lElement instanceof AladinProposal lProposal) {
                unensureAllFovGroup(lProposal);
            }
        }
    }

    @Override
    protected void addListeners() {
        fContext.addPropertyChangeListener(FixedTarget.class, fTargetListener, sTargetProperties);
        fContext.addPropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
    }

    @Override
    protected void removeListeners() {
        fContext.removePropertyChangeListener(FixedTarget.class, fTargetListener, sTargetProperties);
        fContext.removePropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
    }

    @Override
    protected FovModel ensureTarget(FixedTarget iTarget) {
        FovModel lFov = (FovModel) fTargetMap.get(iTarget);
        Targets lTargets = (Targets) iTarget.getFirstAncestor(Targets.class);
        if (lFov == null && lTargets != null) {
            lFov = newFov(fFixedTargetAdapter.getLabel(iTarget), fFixedTargetAdapter.getUniqueLabel(iTarget), iTarget);
            lFov.setRepresentsTarget(true);
            fFixedTargetAdapter.initFovFromTarget(lFov, iTarget);
            fTargetMap.put(iTarget, lFov);
            ensureFovGroup(lTargets).insertAfter(lFov, null);
        } else if (lFov == null) {
            AladinToolMessage.errorMsg("Error in HstProposalAdapter: Target " + iTarget + " has no target folder.");
        }
        return lFov;
    }

    @Override
    protected FovModel ensureTarget(SolarSystemTarget iTarget) {
        FovModel lFov = (FovModel) fTargetMap.get(iTarget);
        Targets lTargets = (Targets) iTarget.getFirstAncestor(Targets.class);
        if (lFov == null && lTargets != null) {
            lFov = newFov(fMovingTargetAdapter.getLabel(iTarget), fMovingTargetAdapter.getUniqueLabel(iTarget), iTarget);
            lFov.setRepresentsTarget(true);
            fMovingTargetAdapter.initFovFromTarget(lFov, iTarget);
            fTargetMap.put(iTarget, lFov);
            ensureFovGroup(lTargets).insertAfter(lFov, null);
        }
        return lFov;
    }

    @Override
    protected void unensureTarget(FixedTarget iTarget) {
        detach((FovModel) fTargetMap.remove(iTarget));
    }

    private FovModel newFov(String iLabel, String iUniqueLabel, TinaDocumentElement iElement) {
        FovModel lFov = new DefaultFovModel(iLabel, iUniqueLabel, iElement.getAladinLabel(), fApertureMap);
        lFov.setInContext(isInContext(iElement));
        lFov.setShowLabels(fToolOptions.getShowLabels());
        lFov.setShowWholeFov(fToolOptions.getShowFov());
        lFov.setShowSingleAperture(fToolOptions.getShowSingleAperture());
        lFov.setShowOpacity(fToolOptions.getShowOpacity());
        lFov.setShowOffsetLine(fToolOptions.getShowOffsetLine());
        lFov.setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        lFov.setUseNicFocus(fToolOptions.getAutoNicFov());
        lFov.setAutoWfc3Fov(fToolOptions.getAutoWfc3Fov());
        lFov.setShowBotVoTables(fToolOptions.getShowBotData());
        lFov.setShowCircles(fToolOptions.getShowCircles());
        lFov.setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
        return lFov;
    }

    /**
     * The group of a visit, in its proposal's folder. Its label, orient and orient ranges follow
     * the visit, and so do its place among the visits it is orient-linked to.
     */
    protected FovGroupModel ensureVisitGroup(AladinVisit iVisit) {
        FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.get(iVisit);
        AladinProposal lProposal = (AladinProposal) iVisit.getTinaDocument();
        if (lGroup == null && lProposal != null) {
            FovGroupModel lNewGroup = new DefaultFovGroupModel(null, null, iVisit.getAladinLabel(), true, false);
            fVisitAdapter.initGroupFromVisit(lNewGroup, iVisit);
            lNewGroup.setInContext(isInContext(iVisit));
            fFovGroupMap.put(iVisit, lNewGroup);
            ensureAllFovGroup(lProposal).insertAfter(lNewGroup, null);
            lGroup = lNewGroup;
            Propagator.addConstraint(new Constraint(iVisit, "Updating Aladin visualization for a visit") {
                @Override
                public void run() {
                    if (fFovGroupMap.get(iVisit) == lNewGroup) {
                        fVisitAdapter.setGroupLabel(lNewGroup, iVisit);
                        lNewGroup.setOrientRanges(iVisit.getRelativeOrientRanges(true));
                        lNewGroup.setProposedOrient("");
                        lNewGroup.setOrient(formatOrient(fVisitAdapter.getOrientFromVisit(iVisit, true)));
                        linkOrientNode(lNewGroup, iVisit);
                    }
                }
            });
        }
        return lGroup;
    }

    /**
     * Hangs the visit's orient node below that of the visit it takes its orient from (same
     * orient, or orient from with the middle of its offsets), so a turn in Aladin turns both.
     */
    private void linkOrientNode(FovGroupModel iGroup, AladinVisit iVisit) {
        OrientNode lNode = iGroup.getOrientNode();
        lNode.removeFromParent();
        if (!iVisit.orientLinksResolvable(null)) {
            return;
        }
        AladinVisit lFrom = (iVisit.getSameOrientAs() != null) ? iVisit.getSameOrientAs() : iVisit.getOrientFrom();
        FovGroupModel lFromGroup = (lFrom == null) ? null : ensureVisitGroup(lFrom);
        if (lFromGroup != null && !lNode.isNodeDescendant(lFromGroup.getOrientNode())) {
            lNode.setOffsetFromParent((iVisit.getSameOrientAs() != null) ? 0.0 : (iVisit.getOrientFromMin() + iVisit.getOrientFromMax()) / 2);
            lFromGroup.getOrientNode().add(lNode);
        }
    }

    protected void unensureVisitGroup(TinaDocumentElement iVisit) {
        FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.remove(iVisit);
        if (lGroup != null) {
            lGroup.getOrientNode().removeFromParent();
            if (lGroup.getParent() instanceof AllFovModel lParent) {
                lParent.remove(lGroup);
            }
        }
    }

    /**
     * The FOV of an exposure copy, in its visit's group; it follows the exposure (instrument,
     * aperture, target, POS TARG, pattern) as that changes.
     */
    protected FovModel ensureFov(AladinExposureCopy iCopy) {
        FovModel lFov = (FovModel) fFovMap.get(iCopy);
        AladinVisit lVisit = iCopy.getExposureSpec().getVisit();
        FovGroupModel lGroup = (lVisit == null) ? null : ensureVisitGroup(lVisit);
        if (lFov == null && lGroup != null) {
            FovModel lNewFov = newFov(fExpCopyAdapter.getLabel(iCopy), fExpCopyAdapter.getUniqueLabel(iCopy), iCopy);
            fFovMap.put(iCopy, lNewFov);
            lGroup.insertAfter(lNewFov, null);
            lFov = lNewFov;
            Propagator.addConstraint(new Constraint(iCopy, "Updating Aladin visualization for an exposure") {
                @Override
                public void run() {
                    if (fFovMap.get(iCopy) == lNewFov) {
                        fExpCopyAdapter.refreshFovForExp(lNewFov, iCopy, true, null);
                    }
                }
            });
        }
        return lFov;
    }

    /**
     * The FOV that draws an exposure copy, made when it is not there yet; null for anything else.
     */
    protected FovModel getFovFor(ExposureObjectModel iExposure) {
        return (iExposure instanceof AladinExposureCopy lCopy) ? ensureFov((AladinExposureCopy) filterExpCopies(lCopy)) : null;
    }

    private void detach(FovModel iFov) {
        if (iFov == null) {
            return;
        }
        TreeNode lParent = iFov.getParent();
        if (lParent instanceof FovGroupModel lGroup) {
            lGroup.remove(iFov);
        } else if (lParent instanceof AllFovModel lAllFov) {
            lAllFov.remove(iFov);
        }
    }

    /**
     * Removes everything but the permanent folders and builds the tree again from the open
     * documents.
     */
    @Override
    public void refreshModel() {
        List<AllFovMember> lChildren = new ArrayList<>();
        for (Enumeration<?> lEnum = fAllFovModel.children(); lEnum != null && lEnum.hasMoreElements(); ) {
            lChildren.add((AllFovMember) lEnum.nextElement());
        }
        for (AllFovMember lChild : lChildren) {
            if (!fPermanentChildren.contains(lChild)) {
                fAllFovModel.remove(lChild);
            }
        }
        fProposalMap.clear();
        fTargetMap.clear();
        fFovGroupMap.clear();
        fFovMap.clear();
        addElements(fContext.getAllDocumentElements(true), true);
        resetContextSet(fContext.getCurrentDocumentElementsIncludingEmbedded());
        resetContextFlags(fAllFovModel);
    }

    @Override
    public void embeddedContextChanged(List<TinaDocumentElement> iRemoved, List<TinaDocumentElement> iAdded) {
        contextChanged();
    }

    //----------------------------------------------------------------------------------------
    // Changes proposed in Aladin.
    //----------------------------------------------------------------------------------------

    /**
     * A target moved in Aladin moves the exposures on it; an exposure moved in Aladin proposes
     * the move to its target. The FOVs changed here tell of it again, which is not followed.
     */
    @Override
    public void setAssociatedProposedTargets(FovModel iFov) {
        if (sCallingSetAssociatedProposedTargets) {
            return;
        }
        sCallingSetAssociatedProposedTargets = true;
        try {
            Target lTarget = (Target) fTargetMap.getKeyForValue(iFov);
            if (fFovMap.getKeyForValue(iFov) instanceof AladinExposureCopy lCopy && !"".equals(iFov.getProposedTarget())
                && lCopy.getExposureSpec().getTarget() instanceof Target lCopyTarget && fTargetMap.get(lCopyTarget) != null) {
                lTarget = lCopyTarget;
                ((FovModel) fTargetMap.get(lTarget)).setProposedTarget(iFov.getProposedTarget(), false, false);
                iFov.setProposedTarget("", false, false);
            }
            if (lTarget instanceof FixedTarget lFixedTarget) {
                updateOffsetsForTarget(lFixedTarget);
                updateOffsetFromTargets(lFixedTarget);
                for (TinaDocumentElement lElement : new ArrayList<>(fFovMap.keySet())) {
                    AladinExposureCopy lOnTarget = (AladinExposureCopy) lElement;
                    if (lOnTarget.getExposureSpec().getTarget() == lTarget) {
                        fExpCopyAdapter.setFovTargetForExp((FovModel) fFovMap.get(lOnTarget), lOnTarget, false, null);
                    }
                }
            }
        } finally {
            sCallingSetAssociatedProposedTargets = false;
        }
    }

    /**
     * An exposure's POS TARG changed in Aladin moves all the copies of that exposure.
     */
    @Override
    public void setAssociatedProposedXYOffsets(FovModel iFov) {
        if (fUpdatingProposedXYOffset || !(fFovMap.getKeyForValue(iFov) instanceof AladinExposureCopy lMoved)) {
            return;
        }
        fUpdatingProposedXYOffset = true;
        try {
            for (TinaDocumentElement lElement : new ArrayList<>(fFovMap.keySet())) {
                AladinExposureCopy lCopy = (AladinExposureCopy) lElement;
                if (lCopy != lMoved && lCopy.getExposureSpec() == lMoved.getExposureSpec()) {
                    fExpCopyAdapter.setFovOffsets((FovModel) fFovMap.get(lCopy), lCopy, false, iFov);
                }
            }
        } finally {
            fUpdatingProposedXYOffset = false;
        }
    }

    /**
     * HST visits keep no orient of Aladin's own: a turned visit is shown as proposed until it is
     * committed to the visit's orient ranges by hand.
     */
    @Override
    public void setDocumentDisplayOrient(FovGroupModel iGroup) {
    }

    /**
     * Drops the orients proposed in Aladin and shows each visit at the orient its requirements
     * give.
     */
    @Override
    public void resetOrientsFromProposal(AllFovModel iModel) {
        for (TinaDocumentElement lElement : new HashSet<>(fFovGroupMap.keySet())) {
            if (lElement instanceof AladinVisit lVisit) {
                FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.get(lVisit);
                lGroup.setProposedOrient("");
                lGroup.setOrient(formatOrient(fVisitAdapter.getOrientFromVisit(lVisit, true)));
            }
        }
    }

    /**
     * Commits a target's new position, or an HST exposure's new POS TARG.
     *
     * @return null on success, else why nothing was committed
     */
    @Override
    public String commitChanges(FovModel iFov, boolean iCreateUndo) {
        Target lTarget = (Target) fTargetMap.getKeyForValue(iFov);
        Object lCopy = fFovMap.getKeyForValue(iFov);
        if (lTarget instanceof FixedTarget lFixedTarget) {
            return commitFixedTarget(iFov, lFixedTarget, iCreateUndo);
        } else if (lCopy instanceof ExposureCopy lExpCopy && iFov.getProposedXYOffset() != null) {
            ExposureSpecification lExposure = lExpCopy.getExposureSpec();
            if (!lExposure.isEditable()) {
                return lExposure + " is not editable.";
            }
            Point2D.Double lOffset = iFov.getProposedXYOffset();
            new PosTargEdit(lExposure, new XYOffset(lOffset.x, lOffset.y)).performRedo();
            return null;
        }
        return "the object to be changed could not be found.";
    }

    /**
     * Undoable edit of an exposure's POS TARG.
     */
    public static class PosTargEdit extends AbstractToolUndoableEdit {

        private final ExposureSpecification fExposure;
        private final XYOffset fOld;
        private final XYOffset fNew;

        public PosTargEdit(ExposureSpecification iExposure, XYOffset iNew) {
            super(iExposure.getTinaDocument());
            fExposure = iExposure;
            fOld = iExposure.getPosTarg();
            fNew = iNew;
        }

        @Override
        public void performUndo() {
            fExposure.setPosTarg(fOld);
        }

        @Override
        public void performRedo() {
            fExposure.setPosTarg(fNew);
        }

        @Override
        public String toString() {
            return "POS TARG for " + fExposure;
        }
    }

    //----------------------------------------------------------------------------------------
    // What the HST exports and patterns ask the Aladin tool.
    //----------------------------------------------------------------------------------------

    private static String formatOrient(double iOrient) {
        return String.format("%7.2f", iOrient).trim();
    }

    /**
     * The extent of an exposure copy's primary aperture, or of the aperture of that SIAF name,
     * padded by iPad arcseconds, over its visit's orient ranges; null when it isn't drawn.
     */
    public ExposureExtent getExposureExtent(ExposureObjectModel iExposure, String iSecondaryAperture, double iPad) {
        FovModel lFov = getFovFor(iExposure);
        if (lFov == null) {
            return null;
        }
        ApertureIF lAperture = (iSecondaryAperture == null || iSecondaryAperture.isEmpty()) ? lFov.getPrimaryAperture()
                : fApertureMap.getApertureFromSiafName(iSecondaryAperture);
        return lFov.getExposureExtent(lAperture, true, iPad, (lFov.getOrientRanges() == null) ? new Vector<>() : new Vector<>(lFov.getOrientRanges()));
    }

    /**
     * The POS TARG (arcsec) that puts iProposedTarget where the copy's target is now, at the
     * orient shown; null when the copy isn't drawn with an aperture.
     */
    public Point2D.Double getOffsetToTarget(ExposureObjectModel iExposure, String iProposedTarget) {
        FovModel lFov = getFovFor(iExposure);
        if (lFov == null || lFov.getReferenceAperture() == null) {
            return null;
        }
        return lFov.getReferenceAperture().computePosTarg(lFov.getCurrentTarget(true), iProposedTarget,
                Double.parseDouble(lFov.getCurrentOrient()));
    }

    /**
     * The sky footprint of an exposure copy's aperture, placed on its target with its POS TARG
     * and pattern offsets at the orient shown; null when there is no aperture or target position.
     */
    public List<STCShape> getSTCSCoverageShapes(ExposureObjectModel iExpCopy) {
        FovModel lFov = getFovFor(iExpCopy);
        ApertureIF lReference = (lFov == null) ? null : lFov.getReferenceAperture();
        if (lReference == null || !lFov.isValid()) {
            return null;
        }
        ApertureIF lAperture = (lFov.getPrimaryAperture() != null) ? lFov.getPrimaryAperture() : lReference;
        Point2D.Double lXY = lFov.getCurrentXYOffset(true, false);
        Point2D.Double lVOffset = lReference.getVOffsetFromXYOffset(new Point2D.Double(-lXY.x, -lXY.y));
        return ImmutableList.copyOf(lAperture.getSTCShapes(null, lReference, lVOffset, true, Coords.valueOf(lFov.getCurrentTarget(true)),
                Angle.degrees(Double.parseDouble(lFov.getCurrentOrient()))));
    }

    /**
     * The orient shown for the copy, and the RA and Dec (degrees) of the aperture's reference
     * point, about which it turns; nulls when the copy isn't drawn at a position.
     */
    public String[] getDisplayOrientAndCenterRot(ExposureObjectModel iExpCopy) {
        FovModel lFov = getFovFor(iExpCopy);
        if (lFov == null || !lFov.isValid()) {
            return new String[3];
        }
        String lOrient = lFov.getCurrentOrient().trim();
        Coords lCenter = Coords.valueOf(lFov.getCurrentTarget(true));
        if (lFov.getReferenceAperture() != null) {
            Point2D.Double lXY = lFov.getCurrentXYOffset(true, false);
            lCenter = lFov.getReferenceAperture().computePosTargDestination(new Point2D.Double(-lXY.x, -lXY.y), lCenter,
                    Angle.degrees(Double.parseDouble(lOrient)));
        }
        return new String[] {lOrient, String.format("%f", lCenter.ra().inDegrees()), String.format("%f", lCenter.dec().inDegrees())};
    }

    /**
     * The orient (degrees) the visit is shown at: turned in Aladin, or as its requirements give.
     */
    public String getDisplayOrient(AladinVisit iVisit) {
        FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.get(iVisit);
        return (lGroup != null) ? lGroup.getCurrentOrient() : formatOrient(fVisitAdapter.getOrientFromVisit(iVisit, true));
    }
}
