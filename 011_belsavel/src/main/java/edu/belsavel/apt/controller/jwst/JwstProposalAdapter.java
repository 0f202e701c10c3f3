/*
 * Keeps an Aladin field-of-view tree in step with a JWST proposal document. Targets, observations
 * and visits become target FOVs, FOV groups and visit FOVs. Document add and remove events flow
 * through addElements and removeElements into the ensure and unensure methods. These record each
 * display node in the shared maps fTargetMap, fFovGroupMap and fFovMap, which later lookups such
 * as commitChanges, getSTCSCoverageShapes and getDisplayOrientAndCenterRot read back. Visit FOVs
 * are rebuilt from CoSI constraints, so pointing changes re-run the rebuild on the Swing thread,
 * while edits made in the viewer are written back into the document as offset requirements or
 * fixed-target changes.
 */
package edu.belsavel.apt.controller.jwst;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.controller.ProposalAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaEmbeddedContextListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Listens to the whole document, to context changes and to embedded-context changes, and answers
 * coverage queries for visits through VisitCoverageProvider.
 */
public class JwstProposalAdapter extends ProposalAdapter implements TinaAllElementsListener, TinaContextListener, TinaEmbeddedContextListener, VisitCoverageProvider {

    /**
     * One CosiSimulatedProperty per target FOV, added when the target FOV is created. Firing it in
     * updateVisitsForTarget signals that the target moved, and visit adapters receive this same
     * map in setupAdapters.
     */
    HashMap<Target, CosiSimulatedProperty> fTargetChangeMap = new HashMap<>();

    /**
     * The order matters: existing children are marked permanent before anything is added, so
     * refreshModel keeps them, and the static adapter fields are set before listeners can trigger
     * adaptTo calls. CoSI initialization is completed last, once the object is fully wired.
     */
    public JwstProposalAdapter(TinaContext iContext, AllFovModel iAllFovModel, AladinToolOptions iToolOptions) {
        super(iContext, iAllFovModel, iToolOptions);
        markChildrenAsPermanent();
        setupAdapters(iAllFovModel, iToolOptions);
        fContext.addAllElementsListener(this);
        fContext.addTinaContextListener(this);
        fContext.addTinaEmbeddedContextListener(this);
        Cosi.completeInitialization(this, JwstProposalAdapter.class);
    }
    
    /**
     * These are static fields, so every JwstVisitAdapter shares them, and constructing another
     * JwstProposalAdapter replaces them for all visit adapters.
     */
    private void setupAdapters(AllFovModel iAllFovModel, AladinToolOptions iToolOptions) {
        JwstVisitAdapter.sApertureMap = iAllFovModel.getApertureMap();
        JwstVisitAdapter.sToolOptions = iToolOptions;
        JwstVisitAdapter.sTargetMap = fTargetMap;
        JwstVisitAdapter.sTargetChangeMap = fTargetChangeMap;
        registerTreeRulesAdapters();
    }
    
    /**
     * The adaptTo calls in ensureFovGroup, ensureFov and ensureFovNow rely on these registrations
     * to turn SIAF entries, observations and visits into aperture, group and FOV models.
     */
    public static void registerTreeRulesAdapters(){
    // Register TreeRulesAdapters
        TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, new Class[]{ApertureIF.class});
        TinaAdapterFactory.registerTinaAdapter(JwstObservationAdapter.class, JwstObservation.class, new Class[]{FovGroupModel.class});
        TinaAdapterFactory.registerTinaAdapter(JwstVisitAdapter.class, JwstVisit.class, new Class[]{FovModel.class});
    }

    @Override
    protected void addElements(List<TinaDocumentElement> iAddElements, final boolean iKnowDocumentValid) {
        // Only operate on elements that are part of an existing document.
        for (TinaDocumentElement tde : iAddElements) {
            // Elements not yet attached to a document are ignored, so each element is handled only
            // once it is reachable from a proposal.
            if (findDocument(tde) == null) {
                continue;
            }

            // The target folder gets no node of its own here; its group is created on demand when
            // the first target inside it is ensured.
            if (tde instanceof Targets) {
                continue;

            } else if (tde instanceof SolarSystemTarget){
                final SolarSystemTarget lSolarSystemTarget = (SolarSystemTarget) tde;
                ensureTarget(lSolarSystemTarget);
                updateTargetsForViews();
                continue;
                
            } else if (tde instanceof JwstFixedTarget) {
                updateTargetPosition((FixedTarget) tde);
                updateTargetsForViews();
                continue;
                
            } else if (tde instanceof JwstObservation) {
                ensureFovGroup((JwstObservation) tde);
                continue;

            } else if (tde instanceof JwstVisit) {

                // A visit joins the context set only when its observation is in context.
                // filterExpCopies returns the visit unchanged here.
                if (isInContext((((JwstVisit) tde).getObservation()))) {
                    TinaDocumentElement lTdeMinusExpCopies = filterExpCopies(tde);
                    fContextSet.add(lTdeMinusExpCopies);
                }

                // The visit FOV is built later on the Swing thread by a constraint, not during
                // this call.
                ensureFov((JwstVisit) tde);
            }
        }
    }

    @Override
    protected void addListeners() {
        fContext.addPropertyChangeListener(JwstFixedTarget.class, fTargetListener, sTargetProperties);
        fContext.addPropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
    }

    @Override
    protected void checkDisplayable(TinaDocumentElement iTde) {

    }

    /**
     * Returns the cached FOV when one exists. Otherwise it builds a target FOV under the group for
     * the first Targets ancestor and registers it in both target maps. It returns null when the
     * target has no Targets ancestor.
     */
    @Override
    protected FovModel ensureTarget(FixedTarget iTarget) {

        FovModel lFov = (FovModel) fTargetMap.get(iTarget);

        if (lFov == null) {
            final List lTargetsList = iTarget.getAncestors(Targets.class);

            if (lTargetsList != null && !lTargetsList.isEmpty()) {

                Targets lTargets = (Targets) lTargetsList.get(0);

                FovGroupModel lTargetGroup = ensureFovGroup(lTargets);

                String lLabel = fFixedTargetAdapter.getLabel(iTarget);
                String lUniqueLabel = fFixedTargetAdapter.getUniqueLabel(iTarget);
                String lUserLabel = iTarget.getAladinLabel();

                lFov = new DefaultFovModel(lLabel, lUniqueLabel, lUserLabel, fAllFovModel.getApertureMap());
                lFov.setRepresentsTarget(true);
                lFov.setShowLabels(fToolOptions.getShowLabels());
                lFov.setInContext(isInContext(iTarget));
                fFixedTargetAdapter.initFovFromTarget(lFov, iTarget);
                fTargetMap.put(iTarget, lFov);
                // The change flag is created together with the FOV, so updateVisitsForTarget finds
                // a flag for every target that has a FOV.
                fTargetChangeMap.put(iTarget, new CosiSimulatedProperty());

                lTargetGroup.insertAfter(lFov, null);

            }else {
                AladinToolMessage.errorMsg("Error in JwstProposalAdapter: Target " + iTarget + " has no target folder.");
            }
        }
        
        return lFov;
    }

    @Override
    protected void unensureTarget(FixedTarget iTarget) {

    }

    /**
     * Returns null when the observation has no proposal. In that case nothing is cached, and a
     * later call tries again.
     */
    protected FovGroupModel ensureFovGroup(JwstObservation iObs) {

        FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.get(iObs);
        if (lGroup == null) {

            AladinProposal lProposal = iObs.getTinaDocument();
            if (lProposal != null) {
                
                AllFovModel lProposalGroup = ensureAllFovGroup(lProposal);
                
                // The registered JwstObservationAdapter supplies the group model, and it is placed
                // under the proposal's AllFovModel.
                lGroup = (FovGroupModel) TinaAdapterFactory.adaptTo(iObs, FovGroupModel.class);
                lGroup.setInContext(isInContext(iObs));
                fFovGroupMap.put(iObs, lGroup);
    
                lProposalGroup.insertAfter(lGroup, null);
            } else {
                AladinToolMessage.errorMsg("Error in JwstProposalAdapter: Observation " + iObs + " has no proposal.");
            }
        }

        return lGroup;
    }

    /**
     * Takes a plain element so that it can remove both observation groups and target-folder
     * groups. The group is detached only when its parent is an AllFovModel.
     */
    protected void unensureFovGroup(TinaDocumentElement iVisitSpec) {

        FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.remove(iVisitSpec);
        
        if (lGroup != null) {
            
            TreeNode lParent = lGroup.getParent();
            if (lParent instanceof AllFovModel) {
                ((AllFovModel) lParent).remove(lGroup);
            }
        }
    }

    /**
     * The constraint's run method only reads values and schedules work. CoSI re-runs it when the
     * values it read change, and each run queues a rebuild of the visit FOV on the Swing thread.
     */
    protected void ensureFov(final JwstVisit iVisit) {
        Propagator.addConstraint(new Constraint(iVisit, "Updating Aladin visualziation for a Visit") {
            @Override
            public void run() {
                // Don't delete this. We need it to wake up the visit whenever the 
                // Pointings change.
                iVisit.getSciencePointingsWithoutParallels();
                if (iVisit.getObservation() == null) {
                    return;
                }
                // Like the pointings read above, these reads appear to exist only so that aperture
                // or numbering changes also re-run the constraint; their results are discarded.
                iVisit.getObservation().getAperturesToDraw();
                iVisit.getObservation().getNumber();
                // The tree is changed later on the event thread. The observation is checked again
                // inside, because it may be gone by the time this runs.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Removing from the display, and sticking it back in seems to make sure it is at the end of the list
                        unensureFov(iVisit);
                        // Because unensureFov has just removed the map entry, lFov is null here,
                        // so a fresh adapter is always requested.
                        FovModel lFov = (FovModel) fFovMap.get(iVisit);
                        if (lFov == null) {
                            JwstObservation lObservation = iVisit.getObservation();
                            if (lObservation != null) {
                                // A visit FOV is created only once its observation's group exists.
                                // Otherwise the visit stays undrawn until the constraint runs
                                // again.
                                if (fFovGroupMap.get(lObservation) != null) {
                                    lFov = (FovModel) TinaAdapterFactory.adaptTo(iVisit, FovModel.class);
                                    lFov.setInContext(isInContext(iVisit));
                                    lFov.setShowLabels(fToolOptions.getShowLabels());
                                    fFovMap.put(iVisit, lFov);
                                    addExpToTarget(iVisit, iVisit.getTarget());

                                    FovGroupModel lFovGroup = ensureFovGroup(lObservation);
                                    lFovGroup.insertAfter(lFov, null);
                                }
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Does the same work as ensureFov but on the calling thread and without the constraint.
     * getSTCSCoverageShapes uses it so that fFovMap holds the visit before the lookup that
     * follows.
     */
    protected void ensureFovNow(final JwstVisit iVisit) {
        // Don't delete this. We need it to wake up the visit whenever the 
        // Pointings change.
        iVisit.getSciencePointingsWithoutParallels();
        if (iVisit.getObservation() == null) {
            return;
        }
        iVisit.getObservation().getNumber();
        // Removing from the display, and sticking it back in seems to make sure it is at the end of the list
        unensureFov(iVisit);
        FovModel lFov = (FovModel) fFovMap.get(iVisit);
        if (lFov == null) {
            JwstObservation lObservation = iVisit.getObservation();
            if (lObservation != null) {
                if (fFovGroupMap.get(lObservation) != null) {
                    lFov = (FovModel) TinaAdapterFactory.adaptTo(iVisit, FovModel.class);
                    lFov.setInContext(isInContext(iVisit));
                    lFov.setShowLabels(fToolOptions.getShowLabels());
                    fFovMap.put(iVisit, lFov);
                    addExpToTarget(iVisit, iVisit.getTarget());

                    FovGroupModel lFovGroup = ensureFovGroup(lObservation);
                    lFovGroup.insertAfter(lFov, null);
                }
            }
        }
    }

    /**
     * Removes the map entry first, so any later lookup in the same call sees no FOV. The node is
     * detached from either kind of parent it may sit under.
     */
    protected void unensureFov(JwstVisit iVisit) {

        FovModel lFov = (FovModel) fFovMap.remove(iVisit);
        // removeExpFromTarget is empty here, so this only keeps the add and remove calls paired.
        removeExpFromTarget(iVisit, iVisit.getTarget());
        if (lFov != null) {

            TreeNode lParent = lFov.getParent();
            if (lParent instanceof FovGroupModel) {
                ((FovGroupModel) lParent).remove(lFov);
            } else if (lParent instanceof AllFovModel) {
                ((AllFovModel) lParent).remove(lFov);
            }
        }
    }

    protected void addExpToTarget(JwstVisit iVisit, Object iTarget) {

    }

    protected void removeExpFromTarget(JwstVisit iVisit, Object iTarget) {

    }

    /**
     * No copies are filtered here, so iTde is returned unchanged.
     */
    @Override
    protected TinaDocumentElement filterExpCopies(TinaDocumentElement iTde) {
        return iTde;
    }

    /**
     * Relevance depends only on the element's type; the selected element is not consulted.
     */
    @Override
    protected boolean isElementRelevant(TinaDocumentElement tde, TinaDocumentElement iSelectedElement) {
        final boolean lRelevant = tde instanceof Targets
                || tde instanceof AladinProposal
                || tde instanceof FixedTarget
                || tde instanceof TargetGroup
                || tde instanceof JwstObservation
                || tde instanceof JwstVisit;
        return lRelevant;
    }

    /**
     * Rebuilds the whole tree from the document. Non-permanent nodes are removed, all maps and
     * cached adapters are cleared, every element is re-added, and then the context set and
     * in-context flags are restored.
     */
    @Override
    public void refreshModel() {

        Enumeration lChildrenEnumerator = fAllFovModel.children();

        // The children are copied first so that removing nodes does not disturb the enumeration
        // being read.
        HashSet<AllFovMember> lChildren = new HashSet<AllFovMember>(fAllFovModel.getChildCount());

        if (lChildrenEnumerator != null) {
            while (lChildrenEnumerator.hasMoreElements()) {
                lChildren.add((AllFovMember) lChildrenEnumerator.nextElement());
            }
        }

        // remove all children except those that are permanent.
        for (AllFovMember lChild : lChildren) {
            if (fPermanentChildren.contains(lChild)) {
                continue;
            }

            fAllFovModel.remove(lChild);
        }

        // reset all maps to a clean state
        fProposalMap.clear();
        fTargetMap.clear();
        fFovGroupMap.clear();
        fFovMap.clear();

        // Clearing the cached adapters makes the adaptTo calls during re-adding build new group
        // and FOV models instead of returning detached ones.
        TinaAdapterFactory.clearAdapterInstances(JwstObservation.class, FovGroupModel.class);
        TinaAdapterFactory.clearAdapterInstances(JwstVisit.class, FovModel.class);

        // The true argument is passed to getAllDocumentElements unchanged. The result is passed to
        // addElements with iKnowDocumentValid set to true.
        List<TinaDocumentElement> lAllElements = fContext.getAllDocumentElements(true);
        if (lAllElements != null) {

            // now add all document elements
            addElements(lAllElements, true);
        }

        // re-add to the context set any elements in the embedded context
        resetContextSet(fContext.getCurrentDocumentElementsIncludingEmbedded());

        // reset flags to the correct values
        resetContextFlags(fAllFovModel);
    }

    /**
     * Targets removal also refreshes the target views, and unensureTarget is empty, so a removed
     * fixed target's FOV stays in fTargetMap.
     */
    @Override
    protected void removeElements(List<TinaDocumentElement> iRemoveElements) {

        for (TinaDocumentElement tde : iRemoveElements) {

            if (tde instanceof FixedTarget) {
                AladinToolMessage.debugMsg("Removing: " + tde);
                unensureTarget((FixedTarget) tde);

            } else if (tde instanceof Targets) {
                unensureFovGroup((Targets) tde);
                updateTargetsForViews();

            } else if (tde instanceof JwstObservation) {
                unensureFovGroup(tde);

            } else if (tde instanceof JwstVisit) {
                unensureFov((JwstVisit) tde);
            }
        }
    }

    @Override
    protected void removeListeners() {
        fContext.removePropertyChangeListener(FixedTarget.class, fTargetListener, sTargetProperties);
    }

    /**
     * Clears the proposed orient on every group and on each FOV directly inside a group, and
     * recurses into nested AllFovModel nodes.
     */
    @Override
    public void resetOrientsFromProposal(AllFovModel iModel) {
        Enumeration lChildren = iModel.children();
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                Object lChild = lChildren.nextElement();
                if (lChild instanceof FovGroupModel) {
                    ((FovGroupModel) lChild).setProposedOrient("");
                    int lChildCount = ((FovGroupModel) lChild).getChildCount();
                    for (int i = 0; i < lChildCount; i++) {
                        FovModel lFov = (FovModel) ((FovGroupModel) lChild).getChildAt(i);
                        lFov.setProposedOrient("");
                        // Visit FOVs inside a group are expected to be leaves, so only one level
                        // below each group is reset.
                        assert (lFov.getChildCount() == 0);
                    }
                } else if (lChild instanceof AllFovModel) {
                    resetOrientsFromProposal((AllFovModel) lChild);
                }
            }
        }

    }

    /**
     * Decides by map membership: an FOV found in fTargetMap is a target, and any other FOV is
     * treated as a possible visit FOV.
     */
    @Override
    public void setAssociatedProposedTargets(FovModel iFov) {
        FixedTarget lTarget = (FixedTarget) fTargetMap.getKeyForValue(iFov);
        if (lTarget != null) {
            updateOffsetsForTarget(lTarget);
            updateOffsetFromTargets(lTarget);
            updateVisitsForTarget(lTarget);
        } else {
            updateTargetForVisitFov(iFov);
        }
    }

    /**
     * Firing the flag wakes any constraint that read it, which lets visits drawn against this
     * target recompute after it moves.
     */
    protected void updateVisitsForTarget(FixedTarget lTarget) {
        CosiSimulatedProperty lTargetChangedFlag = fTargetChangeMap.get(lTarget);
        if (lTargetChangedFlag != null) {
            lTargetChangedFlag.valueChanged();
        }
    }

    /**
     * Moves a proposed target set on a visit FOV onto the FOV of that visit's target, then clears
     * it on the visit. For example, a proposal "M31" on the visit ends as "M31" on the target FOV
     * and "" on the visit.
     */
    protected void updateTargetForVisitFov(FovModel iFov) {
        if (iFov instanceof JwstVisitAdapter) {
            JwstVisit lVisit = (JwstVisit) fFovMap.getKeyForValue(iFov);
            if (lVisit != null) {
                // get the target for this visit:
                Target lVisitTarget = lVisit.getTarget();
                FovModel lTargetFov = (FovModel) fTargetMap.get(lVisitTarget);
                String lVisitProposedTarget = iFov.getProposedTarget();
                // An empty proposal, or a target that has no FOV, leaves both FOVs untouched.
                if (lTargetFov != null && !"".equals(lVisitProposedTarget)) {
                    lTargetFov.setProposedTarget(lVisitProposedTarget, false, false);
                    iFov.setProposedTarget("", false, false);
                }
            }
        }
    }

    @Override
    public void setAssociatedProposedXYOffsets(FovModel iFov) {
    }

    /**
     * Commit changes (currently just FixedTarget and Visit).
     *
     * @param iFov the FOV being changed
     * @param iCreateUndo create undo event for the change?
     * @return an explanatory string of the error, or null if no explanation desired
     */
    @Override
    public String commitChanges(FovModel iFov, boolean iCreateUndo) {
        // Visits are checked first. When neither map knows the FOV, the default message is
        // returned.
        JwstVisit lVisit = (JwstVisit) fFovMap.getKeyForValue(iFov);
        FixedTarget lTarget = (FixedTarget) fTargetMap.getKeyForValue(iFov);

        // The message also stays when a visit FOV has no proposed XY offset; null is returned only
        // after an offset or target change is applied.
        String lCommitted = "the object to be changed could not be found.";
        if (lVisit != null) {
            Point2D.Double lProposedXYOffset = iFov.getProposedXYOffset();
            if (lProposedXYOffset != null) {
                setOffsetOnVisit(lVisit, lProposedXYOffset, iCreateUndo);
                lCommitted = null;
            }
        } else if (lTarget != null) {
            lCommitted = commitFixedTarget(iFov, lTarget, iCreateUndo);
        }
        return lCommitted;
    }

    /**
     * The proposed offset is taken as arcseconds on both axes. For example, (1.5, -2.0) becomes an
     * OffsetRequirement of 1.5″ and -2.0″.
     */
    private void setOffsetOnVisit(JwstVisit iVisit, Point2D.Double iOffset, boolean iCreateUndo) {
        Angle lXAngle = Angle.arcsecs(iOffset.x);
        Angle lYAngle = Angle.arcsecs(iOffset.y);

        JwstObservation lObs = iVisit.getObservation();
        JwstSpecialRequirementContainer lSRContainer = lObs.getRequirementsContainer();
        List<OffsetRequirement> lOffsets = lSRContainer.getChildren(OffsetRequirement.class);

        // The old value is the first existing offset requirement of the observation, or null if it
        // has none.
        VisitOffsetEdit lEdit = new VisitOffsetEdit(iVisit,
                lOffsets.isEmpty() ? null : lOffsets.get(0),
                new OffsetRequirement(lXAngle, lYAngle));

        // The change is applied by running the edit's redo step directly.
        lEdit.performRedo();
    }

    @Override
    public void setDocumentDisplayOrient(FovGroupModel iGroup) {
    }

    /**
     * Undoable edit that swaps a visit's observation offset between two requirements.
     */
    private static class VisitOffsetEdit extends AbstractToolUndoableEdit {
        private final JwstVisit fVisit;
        private final OffsetRequirement fOld;
        private final OffsetRequirement fNew;

        public VisitOffsetEdit(JwstVisit iVisit, OffsetRequirement iOld, OffsetRequirement iNew) {
            super(iVisit.getTinaDocument());
            fVisit = iVisit;
            fOld = iOld;
            fNew = iNew;
        }

        /**
         * Writes into the observation's first offset requirement when one exists; otherwise the
         * given requirement object itself is added to the container.
         */
        private void setOffset(OffsetRequirement iOffset) {
            JwstObservation lObs = fVisit.getObservation();
            JwstSpecialRequirementContainer lSRContainer = lObs.getRequirementsContainer();
            List<OffsetRequirement> lOffsets = lSRContainer.getChildren(OffsetRequirement.class);
            if (lOffsets.isEmpty()) {
                lSRContainer.addRequirement(iOffset);
            } else {
                OffsetRequirement lOffset = lOffsets.get(0);
                lOffset.setX(iOffset.getX());
                lOffset.setY(iOffset.getY());
            }
        }

        @Override
        public void performUndo() {
            setOffset(fOld);
        }

        @Override
        public void performRedo() {
            setOffset(fNew);
        }

        @Override
        public String toString() {
            return "Offset for " + fVisit;
        }
    }

    /**
     * Both lists are ignored; the in-context status of every display node is recomputed.
     */
    @Override
    public void embeddedContextChanged(List<TinaDocumentElement> iRemovedEmbeddedElements, List<TinaDocumentElement> iAddedEmbeddedElements) {
        // refresh the "in context" status of all display elements
        contextChanged();
    }

    /**
     * The moving-target version of the fixed-target method above, using the moving-target adapter
     * for labels and initial state.
     */
    @Override
    protected FovModel ensureTarget(SolarSystemTarget iTarget) {

        FovModel lFov = (FovModel) fTargetMap.get(iTarget);

        if (lFov == null) {
            final List<Targets> lTargetsList = iTarget.getAncestors(Targets.class);

            if (lTargetsList != null && !lTargetsList.isEmpty()) {

                Targets lTargets = lTargetsList.get(0);

                FovGroupModel lTargetGroup = ensureFovGroup(lTargets);

                String lLabel = fMovingTargetAdapter.getLabel(iTarget);
                String lUniqueLabel = fMovingTargetAdapter.getUniqueLabel(iTarget);
                String lUserLabel = iTarget.getAladinLabel();

                lFov = new DefaultFovModel(lLabel, lUniqueLabel, lUserLabel, fAllFovModel.getApertureMap());
                lFov.setRepresentsTarget(true);
                lFov.setShowLabels(fToolOptions.getShowLabels());
                lFov.setInContext(isInContext(iTarget));
                fMovingTargetAdapter.initFovFromTarget(lFov, iTarget);
                fTargetMap.put(iTarget, lFov);
                ((HashMap) fTargetChangeMap).put(iTarget, new CosiSimulatedProperty());

                lTargetGroup.insertAfter(lFov, null);

            }
            else {
                AladinToolMessage.errorMsg("Error in JwstProposalAdapter: Target " + iTarget + " has no target folder.");
            }
        }

        return lFov;
    }

    /**
     * Returns an empty list unless it gets a JWST visit and a JWST pointing, and also when the
     * visit still has no FOV after ensureFovNow.
     */
    @Override
    public List<STCShape> getSTCSCoverageShapes(VisitMarker iExpObject, PointingProvider iPointing) {
        if (!(iExpObject instanceof JwstVisit) || !(iPointing instanceof JwstPointing)) {
            return ImmutableList.of();
        }
        ensureFovNow((JwstVisit) iExpObject);
        JwstPointing lPointing = (JwstPointing) iPointing;
        FovModel lFov = (FovModel) fFovMap.get((TinaDocumentElement) iExpObject);
        if (lFov != null) {

            // The FOV's current orient is stored as a string of degrees and parsed here.
            Angle lOrient = Angle.degrees(Double.parseDouble(lFov.getCurrentOrient()));
            Coords lOriginPosition = lPointing.getCoords();
            if (lOriginPosition == null) {
                // A pointing with no coordinates is drawn about RA 0, Dec 0.
                lOriginPosition = new Coords(Angle.arcsecs(0), Angle.arcsecs(0));
            }

            // The total offset is negated before conversion; a total offset of (2, -3) becomes
            // (-2, 3) and is then turned into a V-frame offset by the reference aperture.
            Point2D.Double lOffset = new Point2D.Double(-lPointing.getTotalOffset().getX(), -lPointing.getTotalOffset().getY());
            Point2D.Double lVOffset = lFov.getReferenceAperture().getVOffsetFromXYOffset(lOffset);

            // Shapes are computed from the primary aperture, placed relative to the reference
            // aperture at the pointing's position and orient.
            return lFov.getPrimaryAperture().getSTCShapes(null, lFov.getReferenceAperture(), lVOffset, true, lOriginPosition, lOrient);
        } else {
            return ImmutableList.of();
        }
    }

    /**
     * Returns null when the marker has no FOV in fFovMap. Otherwise it returns the primary
     * aperture's guaranteed coverage radius about its V reference point.
     */
    public Double getMaxRadius(VisitMarker iExpObject) {

        FovModel lFov = (FovModel) fFovMap.get((TinaDocumentElement) iExpObject);
        if (lFov == null) {
            return null;
        }

        // The V reference point comes from the primary aperture, given the reference aperture's
        // reference offset.
        Point2D.Double lVRef = lFov.getPrimaryAperture().getVReferencePoint(null, lFov.getReferenceAperture().getReferenceOffset(), null);
        return lFov.getPrimaryAperture().guaranteedCoverageRadius(lVRef.x, lVRef.y);
    }

    /**
     * Returns three strings: orient in degrees, then the RA and Dec of the offset pointing centre
     * in degrees.
     */
    @Override
    public String[] getDisplayOrientAndCenterRot(VisitMarker iExpObject, PointingProvider iPointing) {

        // These defaults are returned for any input that cannot be resolved to a JWST visit and
        // pointing with a FOV.
        String[] lRet = {"0", "0", "0"};

        if (!(iPointing instanceof JwstPointing)) {
            return lRet;
        } else {
            JwstPointing lPointing = (JwstPointing) iPointing;

            if (!(iExpObject instanceof JwstVisit)) {
                return lRet;
            }

            FovModel lFov = (FovModel) fFovMap.get((TinaDocumentElement) iExpObject);
            if (lFov == null) {
                return lRet;
            } else {
                lRet[0] = lFov.getCurrentOrient();

                try {

                    Coords lCoords = lPointing.getCoords();
                    if (lCoords == null) {
                        lCoords = new Coords(Angle.arcsecs(0.0), Angle.arcsecs(0.0));
                    }

                    // The offset is negated before conversion, as in getSTCSCoverageShapes.
                    Point2D.Double lOffset = new Point2D.Double(-lPointing.getTotalOffset().getX(), -lPointing.getTotalOffset().getY());

                    // Converts the ideal-frame offset into sky coordinates using the pointing's
                    // aperture and the FOV orient. The results are written with %f, so 10.5
                    // becomes "10.500000".
                    lCoords = SkyUtil.idealToSky(lPointing.getAperture(), lCoords, Angle.degrees(Double.valueOf(lRet[0])), lOffset);
                    lRet[1] = String.format("%f", lCoords.ra().inDegrees());
                    lRet[2] = String.format("%f", lCoords.dec().inDegrees());
                    return lRet;

                } catch (NumberFormatException e) {
                    return lRet;
                }
            }
        }
    }
}
