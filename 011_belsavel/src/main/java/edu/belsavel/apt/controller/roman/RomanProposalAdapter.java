/*
 * Mirrors a Roman proposal document as Aladin field-of-view tree models. Target folders, fixed
 * targets, region targets, observations, pass plans and survey steps each map to a model kept in
 * the inherited fTargetMap, fFovMap or fFovGroupMap and placed under the shared AllFovModel.
 * Document additions and removals arrive through addElements and removeElements, which dispatch by
 * element type to the ensure and unensure methods. Observation and survey step models are rebuilt
 * inside Propagator constraints, which record what they read, and the tree change itself is
 * deferred to the Swing event thread. Edits made in Aladin flow back through commitChanges, where
 * a region target's new reference position is applied by an undoable edit.
 */
package edu.belsavel.apt.controller.roman;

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
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaEmbeddedContextListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Implements the context, embedded-context and all-elements listener interfaces and registers
 * itself for each in the constructor, so document and selection changes reach addElements,
 * removeElements and embeddedContextChanged.
 */
public class RomanProposalAdapter extends ProposalAdapter implements TinaAllElementsListener, TinaContextListener, TinaEmbeddedContextListener, VisitCoverageProvider {

    /**
     * Region target properties whose change fires RegionTargetListener; addListeners and
     * removeListeners pass this same list so registration and removal match.
     */
    private static final List<String> sRegionTargetProperties = Arrays.asList("Name",
            "Number",
            "Reference Position",
            "Region",
            "Planned V3PA",
            "Elements");

    /**
     * Single adapter shared by every region target, used for labels, initial FOV setup and later
     * position updates.
     */
    protected final RomanRegionTargetAdapter fRomanRegionTargetAdapter;

    protected final RegionTargetListener fRegionTargetListener;
    protected final PassPlanListener fPassPlanListener;

    /**
     * Holds one CosiSimulatedProperty per target; both ensureTarget overloads create the entry in
     * the same step that stores the target's FovModel in fTargetMap.
     */
    protected final HashMap<Target, CosiSimulatedProperty> fTargetChangeMap = new HashMap<>();

    public RomanProposalAdapter(TinaContext iContext, AllFovModel iAllFovModel, AladinToolOptions iToolOptions) {
        super(iContext, iAllFovModel, iToolOptions);
        // Runs before any proposal content is added; refreshModel later removes only children that
        // are not in fPermanentChildren.
        markChildrenAsPermanent();
        fRomanRegionTargetAdapter = new RomanRegionTargetAdapter();

        fRegionTargetListener = new RegionTargetListener();
        fPassPlanListener = new PassPlanListener();

        // Adapter registrations must exist before the listeners below can deliver elements,
        // because ensureFov and ensureFovGroup build models through TinaAdapterFactory.adaptTo.
        setupAdapters(iAllFovModel, iToolOptions);
        fContext.addAllElementsListener(this);
        fContext.addTinaContextListener(this);
        fContext.addTinaEmbeddedContextListener(this);

        // Called last, once every final field of this instance has been assigned.
        Cosi.completeInitialization(this, RomanProposalAdapter.class);

    }

    private void setupAdapters(AllFovModel iAllFovModel, AladinToolOptions iToolOptions) {
        // Static field, so the options apply to all RomanObservationAdapter instances, and each
        // new RomanProposalAdapter replaces the previous value.
        RomanObservationAdapter.sToolOptions = iToolOptions;

        registerTreeRulesAdapters();
    }

    /**
     * Maps each rules class to the adapter class that presents it as an Aladin interface, for
     * example RomanObservation to FovModel through RomanObservationAdapter; adaptTo in ensureFov
     * and ensureFovGroup depends on these entries.
     */
    public static void registerTreeRulesAdapters() {
        TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, new Class[]{ApertureIF.class});

        TinaAdapterFactory.registerTinaAdapter(RomanObservationAdapter.class, RomanObservation.class, new Class[]{FovModel.class});
        TinaAdapterFactory.registerTinaAdapter(RomanPassPlanAdapter.class, RomanPassPlan.class, new Class[]{FovGroupModel.class});

        TinaAdapterFactory.registerTinaAdapter(RomanSurveyStepAdapter.class, RomanSurveyStep.class, new Class[]{FovModel.class});

    }

    @Override
    protected void warnIfLargeContextSet(ContextSet<TinaDocumentElement> lOldContextSet) {
        // Only observations in the current context set count; other selected element types add
        // nothing to the total.
        List<RomanObservation> lObservations = fContextSet.stream().filter(RomanObservation.class::isInstance).map(RomanObservation.class::cast).toList();
        // Count the apertures we actually draw
        int lApertureCount = lObservations.stream().mapToInt(obs -> obs.getExposureCount() * obs.getAperturesToDraw().size()).sum();
        // All three conditions must hold. Example: three observations, each with 4 exposures and 3
        // apertures to draw, give 3 × 4 × 3 = 36 apertures, which warns only if 36 exceeds
        // APERTURE_LIMIT. Two observations never warn, however many apertures they draw.
        if (fToolOptions.getWarnOnManyObjectsSelected() && lApertureCount > RomanObservationAdapter.APERTURE_LIMIT && lObservations.size() > 2) {
            // Posting the dialog with invokeLater lets the current context change finish before
            // the modal message appears.
            SwingUtilities.invokeLater(() -> TinaOptionPane.showMessageDialog(null,
                    "Aladin may perform poorly when displaying multiple complex observations. This may be\nmitigated by selecting individual observations in the pass plan observations table.\n\nNote that Aladin will also force Single Aperture or Single Mosaic mode when needed\nfor complex observations.\n",
                    "AladinRomanContextWarning"));
        }
    }

    @Override
    protected boolean isElementRelevant(TinaDocumentElement tde, TinaDocumentElement iSelectedElement) {
        // Decides which element types this adapter tracks; any other type is ignored.
        return tde instanceof Targets || tde instanceof AladinProposal|| tde instanceof FixedTarget
                || tde instanceof RomanRegionTarget || tde instanceof RomanObservation
                || tde instanceof RomanPassPlan || tde instanceof RomanSurveyStep;
    }

    @Override
    protected void checkDisplayable(TinaDocumentElement iTde) {
        // Intentionally do nothing.
    }

    @Override
    /**
     * Remove an element from the adapters.
     */
    protected void removeElements(List<TinaDocumentElement> iRemoveElements) {
        for (TinaDocumentElement tde : iRemoveElements) {
            // Each removed element is matched against the types in turn. Target folders drop their
            // group, observations and survey steps drop their models, and pass plans only lose the
            // listener that addElements attached.
            if (tde instanceof RomanFixedTarget rft) {
                unensureTarget(rft);
            } else if (tde instanceof RomanRegionTarget rrt) {
                unensureTarget(rrt);
            } else if (tde instanceof Targets) {
                // The folder's group is removed before the view target list is rebuilt, so the
                // rebuilt list no longer includes the folder.
                unensureFovGroup((Targets) tde);
                updateTargetsForViews();
            } else if (tde instanceof RomanObservation lObs) {
                unensureFov(lObs);
            } else if (tde instanceof RomanPassPlan lPass) {
                // Detaches the "Elements" listener that addElements attached, so membership
                // changes in a removed pass plan no longer create or remove models.
                lPass.removePropertyChangeListener(fPassPlanListener);
            } else if (tde instanceof RomanSurveyStep lStep) {
                unensureFov(lStep);
            }
        }
    }

    @Override
    /**
     * Add an element to the adapters.
     */
    protected void addElements(List<TinaDocumentElement> iAddElements, boolean iKnowDocumentValid) {
        // Dispatches each added element by type to the method that creates its model.
        for (TinaDocumentElement tde : iAddElements) {
            // Don't add elements that are not part of a document.
            if (findDocument(tde) == null) {
                // Elements outside any document get no model; refreshModel relies on this when it
                // re-adds everything from the context.
                continue;
            }

            if (tde instanceof Targets) {
                ensureFovGroup((Targets) tde);
            } else if (tde instanceof RomanFixedTarget rrt) {
                updateTargetPosition(rrt);
                // The views' target list is refreshed after each added target, so a newly created
                // target model becomes visible to them.
                updateTargetsForViews();
            } else if (tde instanceof RomanRegionTarget rrt) {
                updateTargetPosition(rrt);
                updateTargetsForViews();
            } else if (tde instanceof RomanObservation lObs) {
                ensureFov(lObs);
            } else if (tde instanceof RomanPassPlan lPass) {
                // Observations already in the plan get models now; later additions and removals
                // come through fPassPlanListener on the "Elements" property.
                lPass.getObservations().forEach(this::ensureFov);
                lPass.addPropertyChangeListener("Elements", fPassPlanListener);
            } else if (tde instanceof RomanSurveyStep lStep) {
                ensureFov(lStep);
            }
        }
    }

    /**
     * Update FOV when a region target changes.
     *
     * @param iTarget rules object that has changed
     */
    protected void updateTargetPosition(RomanRegionTarget iTarget) {
        // Creates the model on first use, then pushes the target's current geometry into it.
        FovModel lFov = ensureTarget(iTarget);
        fRomanRegionTargetAdapter.setFovTarget(lFov, iTarget);
    }

    @Override
    /**
     * Add listeners to target elements.
     */
    protected void addListeners() {
        // Registers the target folder, fixed target and region target listeners, each limited to
        // its own property list.
        fContext.addPropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
        fContext.addPropertyChangeListener(RomanFixedTarget.class, fTargetListener, sTargetProperties);
        fContext.addPropertyChangeListener(RomanRegionTarget.class, fRegionTargetListener, sRegionTargetProperties);
    }

    @Override
    /**
     * Remove listeners from target elements.
     */
    protected void removeListeners() {
        fContext.removePropertyChangeListener(RomanFixedTarget.class, fTargetListener, sTargetProperties);
        fContext.removePropertyChangeListener(RomanRegionTarget.class, fRegionTargetListener, sRegionTargetProperties);
    }

    /**
     * Get, or create and add to the appropriate group, the Aladin model for the given target.
     *
     * @param iTarget the target the model is desired for
     * @return the created or existing model
     */
    @Override
    protected FovModel ensureTarget(FixedTarget iTarget) {
        // The lookup makes the method idempotent, and a second call returns the model built by the
        // first. A target with no Targets ancestor gets no model: an error is logged and null is
        // returned. The first ancestor in the list supplies the group.
        FovModel lFov = (FovModel) fTargetMap.get(iTarget);
        if (lFov == null) {
            List lTargetsList = iTarget.getAncestors(Targets.class);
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
                // The change-map entry is created together with the fTargetMap entry, so both are
                // keyed by the same target.
                fTargetChangeMap.put(iTarget, new CosiSimulatedProperty());
                lTargetGroup.insertAfter(lFov, null);
            } else {
                AladinToolMessage.errorMsg("Error in RomanProposalAdapter: Target " + iTarget + " has no target folder.");
            }
        }
        return lFov;
    }

    protected FovModel ensureTarget(RomanRegionTarget iTarget) {
        FovModel lFov = (FovModel) fTargetMap.get(iTarget);
        if (lFov == null) {
            // Same steps as the FixedTarget overload, but the folder comes from getFirstAncestor
            // and labels and setup come from the region target adapter.
            Targets lTargets = (Targets) iTarget.getFirstAncestor(Targets.class);
            if (lTargets != null) {
                FovGroupModel lTargetGroup = ensureFovGroup(lTargets);

                String lLabel = fRomanRegionTargetAdapter.getLabel(iTarget);
                String lUniqueLabel = fRomanRegionTargetAdapter.getUniqueLabel(iTarget);
                String lUserLabel = iTarget.getAladinLabel();
                lFov = new DefaultFovModel(lLabel, lUniqueLabel, lUserLabel, fAllFovModel.getApertureMap());
                lFov.setRepresentsTarget(true);
                lFov.setShowLabels(fToolOptions.getShowLabels());
                lFov.setInContext(isInContext(iTarget));
                fRomanRegionTargetAdapter.initFovFromTarget(lFov, iTarget);

                // Add the FOV to the master set of target FOVs and add it to
                // the group model.
                fTargetMap.put(iTarget, lFov);
                fTargetChangeMap.put(iTarget, new CosiSimulatedProperty());
                lTargetGroup.insertAfter(lFov, null);
            } else {
                AladinToolMessage.errorMsg("Error in RomanProposalAdapter: Target " + iTarget + " has no target folder.");
            }
        }

        return lFov;
    }

    @Override
    protected FovModel ensureTarget(SolarSystemTarget iTarget) {
        System.out.println("ensureTarget");
        return null;
    }

    /**
     * Called when a fixed-position target is removed; currently does nothing.
     *
     * @param iTarget target being removed
     */
    @Override
    protected void unensureTarget(FixedTarget iTarget) {
    }

    protected void unensureTarget(RomanRegionTarget iTarget) {
    }

    /**
     * Schedule (re)creation of the Aladin model for the given observation and add it to its pass plan's group.
     *
     * @param iObservation the observation the model is desired for
     */
    protected void ensureFov(RomanObservation iObservation) {
        // The constraint's run reads the exposures, the apertures to draw and the number without
        // using the results. These reads let the Propagator see what the model depends on, and a
        // change to any of them can run the constraint again. The tree changes are posted to the
        // Swing thread, so the FOV tree is modified there.
        Propagator.addConstraint(new Constraint(iObservation, "Updating Aladin visualization for an observation") {
            @Override
            public void run() {

                // As a general rule we get everything that might want to cause the model to change right away,
                // as that removes possible order dependencies.
                iObservation.getPrototypeExposures();
                iObservation.getAperturesToDraw();
                iObservation.getNumber();
                SwingUtilities.invokeLater(() -> {
                    // In any case, remove any existing FovModel.
                    unensureFov(iObservation);

                    // If we're not in a pass plan, we don't want to create anything
                    if (iObservation.getPassPlan() == null) {
                        // Observations outside a pass plan end up with no model, including one
                        // that just left its plan.
                        return;
                    }

                    FovModel lFov = (FovModel) fFovMap.get(iObservation);
                    if (lFov != null) {
                        return;
                    }

                    // Create the new FovModel and add it to the map
                    lFov = (FovModel) TinaAdapterFactory.adaptTo(iObservation, FovModel.class);
                    lFov.setInContext(isInContext(iObservation));
                    lFov.setShowLabels(fToolOptions.getShowLabels());
                    fFovMap.put(iObservation, lFov);

                    // Add the model to the group
                    FovGroupModel lFovGroup = ensureFovGroup(iObservation.getPassPlan());
                    lFovGroup.insertAfter(lFov, null);
                });
            }

        });
    }

    /**
     * Creates the group lazily through RomanPassPlanAdapter and inserts it under the proposal's
     * all-FOV group. If the pass plan has no document, an error is logged and null is returned.
     */
    protected FovGroupModel ensureFovGroup(RomanPassPlan iPassPlan) {
        // Is there already a FovGroup?
        FovGroupModel lGroup = (FovGroupModel) fFovGroupMap.get(iPassPlan);

        // If necessary, create one and add it to the proposal's group.
        if (lGroup == null) {
            AladinProposal lProposal = iPassPlan.getTinaDocument();
            if (lProposal != null) {
                AllFovModel lProposalGroup = ensureAllFovGroup(lProposal);
                lGroup = (FovGroupModel) TinaAdapterFactory.adaptTo(iPassPlan, FovGroupModel.class);
                lGroup.setInContext(isInContext(iPassPlan));
                fFovGroupMap.put(iPassPlan, lGroup);

                lProposalGroup.insertAfter(lGroup, null);
            } else {
                AladinToolMessage.errorMsg("Error in RomanProposalAdapter: PassPlan " + iPassPlan + " has no proposal.");
            }
        }

        return lGroup;
    }

    protected void ensureFov(RomanSurveyStep iStep) {
        // Survey steps follow the same replace-on-rerun steps as observations, but their model
        // goes directly under the proposal's all-FOV group, not under a pass plan group.
        Propagator.addConstraint(new Constraint(iStep, "Updating Aladin visualization for a survey step") {
            @Override
            public void run() {
                // Touch pass plan to get dependency
                RomanPassPlan lPassPlan = iStep.getPassPlan();
                if (lPassPlan != null) {
                    lPassPlan.getObservations();
                }

                SwingUtilities.invokeLater(() -> {
                    // In any case, remove any existing FovModel.
                    unensureFov(iStep);

                    // If we're not in a pass plan, we don't want to create anything
                    if (iStep.getPassPlan() == null) {
                        return;
                    }

                    FovModel lFov = (FovModel) fFovMap.get(iStep);
                    if (lFov != null) {
                        return;
                    }

                    // Create the new FovModel and add it to the map
                    lFov = (FovModel) TinaAdapterFactory.adaptTo(iStep, FovModel.class);
                    lFov.setInContext(isInContext(iStep));
                    lFov.setShowLabels(fToolOptions.getShowLabels());
                    fFovMap.put(iStep, lFov);

                    // The proposal check comes after the model has been stored in fFovMap, so a
                    // step without a document still has a map entry but no place in the tree.
                    AladinProposal lProposal = iStep.getTinaDocument();
                    if (lProposal == null) {
                        AladinToolMessage.errorMsg("Error in RomanProposalAdapter: SurveyStep " + iStep + " has no proposal.");
                        return;
                    }
                    AllFovModel lProposalGroup = ensureAllFovGroup(lProposal);
                    lProposalGroup.insertAfter(lFov, null);

                });
            }
        });
    }

    protected void unensureFov(RomanObservation iObservation) {
        // Removing from the map first means a second call finds nothing and returns at once; a
        // null result means no model was ever created.
        FovModel lFov = (FovModel) fFovMap.remove(iObservation);
        if (lFov == null) {
            return;
        }
        detachFovFromParent(lFov);
    }

    protected void unensureFov(RomanSurveyStep iStep) {
        FovModel lFov = (FovModel) fFovMap.remove(iStep);
        if (lFov == null) {
            return;
        }
        detachFovFromParent(lFov);
    }

    /**
     * Observation models have a pass plan group as parent and survey step models have the all-FOV
     * model; a model with any other parent, or none, is left where it is.
     */
    private void detachFovFromParent(FovModel iFov) {
        TreeNode lParent = iFov.getParent();

        if (lParent instanceof FovGroupModel) {
            FovGroupModel lGroup = (FovGroupModel) lParent;
            lGroup.remove(iFov);

        } else if (lParent instanceof AllFovModel) {
            AllFovModel lAllFov = (AllFovModel) lParent;
            lAllFov.remove(iFov);
        }
    }

    @Override
    public void setAssociatedProposedXYOffsets(FovModel iFov) {
        System.out.println("setAssociatedProposedXYOffsets");
    }

    @Override
    public void setDocumentDisplayOrient(FovGroupModel iGroup) {
        System.out.println("setDocumentDisplayOrient");
    }

    @Override
    public void setAssociatedProposedTargets(FovModel iFov) {
        // Make sure to get key instead of value
        Object lObject = fTargetMap.getKeyForValue(iFov);
        if (lObject instanceof FixedTarget lTarget) {
            // For fixed targets, both offset updates run on the owning target in this order.
            updateOffsetsForTarget(lTarget);
            updateOffsetFromTargets(lTarget);
        } else if (lObject instanceof RomanRegionTarget lTarget) {
            // ignore this for now
        }
    }

    @Override
    public void resetOrientsFromProposal(AllFovModel iModel) {
        System.out.println("resetOrientsFromProposal");
    }

    @Override
    public String commitChanges(FovModel iFov, boolean iCreateUndo) {
        // Commits re-targeting changes.
        Object lObject = fTargetMap.getKeyForValue(iFov);
        // Returned unchanged when the model belongs to neither a fixed target nor a region target.
        String lCommitted = "the object to be changed could not be found.";
        if (lObject instanceof FixedTarget lTarget) {
            // Handle fixed Targets
            lCommitted = commitFixedTarget(iFov, lTarget, iCreateUndo);
        } else if (lObject instanceof RomanRegionTarget lTarget) {
            // region target retargeting
            lCommitted = commitRegionTarget(iFov, lTarget, iCreateUndo);
        }
        return lCommitted;
    }

    /**
     * Handle commit for {@link RomanRegionTarget}s.
     * 
     * @param iFov
     * @param lTarget
     * @param iCreateUndo - unused
     * @return null if commit succeeded. Error message otherwise.
     */
    protected String commitRegionTarget(FovModel iFov, RomanRegionTarget lTarget, boolean iCreateUndo) {
        String lCommitted2 = "the target to be changed could not be found.";
        String lProposedTarget = iFov.getProposedTarget();

        if (lProposedTarget != null && !lProposedTarget.isEmpty()) {
            try {
                if (lTarget.isEditable()) {
                    // The edit stores the target's current coordinate string before performRedo
                    // applies the proposed one, so undo can restore it.
                    RegionTargetReferencePositionEdit lEdit = new RegionTargetReferencePositionEdit(lTarget, lProposedTarget);
                    lEdit.performRedo();
                    lCommitted2 = null;
                } else {
                    lCommitted2 = lTarget + " is not editable.";
                }
            } catch (NumberFormatException e) {
                AladinToolMessage.errorMsg("Error computing target coordinates: " + lProposedTarget);
            }
        }
        return lCommitted2;
    }

    @Override
    protected TinaDocumentElement filterExpCopies(TinaDocumentElement iTde) {
        // We don't have expanded copies yet
        return iTde;
    }

    /**
     * Remove all FovElements and create them anew.
     */
    @Override
    public void refreshModel() {
        // Remove all non-permanent FovElements.
        Enumeration lChildrenEnumerator = fAllFovModel.children();
        HashSet<AllFovMember> lChildren = new HashSet<>(fAllFovModel.getChildCount());
        if (lChildrenEnumerator != null) {
            while (lChildrenEnumerator.hasMoreElements()) {
                lChildren.add((AllFovMember) lChildrenEnumerator.nextElement());
            }
        }
        for (AllFovMember lChild : lChildren) {
            if (!fPermanentChildren.contains(lChild)) {
                fAllFovModel.remove(lChild);
            }
        }

        // Clear out internal data.
        fProposalMap.clear();
        fTargetMap.clear();
        fFovGroupMap.clear();
        fFovMap.clear();

        // Recreate data if there is any.
        List<TinaDocumentElement> lAllElements = fContext.getAllDocumentElements(true);
        if (lAllElements != null) {
            // Observation and survey step models are rebuilt through constraints and invokeLater,
            // so they may appear after this method returns.
            addElements(lAllElements, true);
        }

        // Reset the context set and context flags.
        resetContextSet(fContext.getCurrentDocumentElementsIncludingEmbedded());
        resetContextFlags(fAllFovModel);

    }

    @Override
    public List<STCShape> getSTCSCoverageShapes(VisitMarker iExpObject, PointingProvider iPointing) {
        System.out.println("getSTCSCoverageShapes");
        return null;
    }

    @Override
    public String[] getDisplayOrientAndCenterRot(VisitMarker iExpObject, PointingProvider iPointing) {
        System.out.println("getDisplayOrientAndCenterRot");
        return new String[0];
    }

    @Override
    public Double getMaxRadius(VisitMarker iExpObject) {
        System.out.println("getMaxRadius");
        return null;
    }
    
    @Override
    public void embeddedContextChanged(List<TinaDocumentElement> iRemovedEmbeddedElements, List<TinaDocumentElement> iAddedEmbeddedElements) {
        // Treat the difference the same as an update
        resetContextSet(iAddedEmbeddedElements);
        resetContextFlags(fAllFovModel);

    }

    /**
     * Listener attached to region targets
     */
    protected class RegionTargetListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The cast holds because addListeners registers this listener only for
            // RomanRegionTarget. A change to any property in sRegionTargetProperties refreshes the
            // target's model and creates it on the first change if needed.
            RomanRegionTarget lTarget = (RomanRegionTarget) evt.getSource();
            FovModel lFov = ensureTarget(lTarget);
            fRomanRegionTargetAdapter.setFovTarget(lFov, lTarget);
        }
    }

    protected class PassPlanListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The old and new values are collections of observations and are copied into sets so
            // they can be compared. Example: old {A, B}, new {A, B, C} leads to ensureFov(C); old
            // {A, B}, new {A} leads to unensureFov(B).
            HashSet<RomanObservation> lOldVal = new HashSet<>((Collection) evt.getOldValue());
            HashSet<RomanObservation> lNewVal = new HashSet<>((Collection) evt.getNewValue());

            // If the observations are added, add the FovModels.
            if (lNewVal.containsAll(lOldVal)) {
                // When nothing was removed, only the observations that are new get models.
                lNewVal.removeAll(lOldVal);
                lNewVal.forEach(RomanProposalAdapter.this::ensureFov);
            } else {
                // Otherwise, remove the models
                lOldVal.removeAll(lNewVal);
                lOldVal.forEach(RomanProposalAdapter.this::unensureFov);
            }
            
            // Changing element list changes context
            contextChanged();
        }
    }

    /**
     * Edit used to record setting new reference positions on RomanRegionTarget objects.
     */
    public static class RegionTargetReferencePositionEdit extends AbstractToolUndoableEdit {

        /**
         * Undoable edit over a region target's reference coordinates, stored as strings;
         * commitRegionTarget calls performRedo itself to apply the first change.
         */
        private final RomanRegionTarget fTarget;
        private final String fNew;
        private final String fOld;

        public RegionTargetReferencePositionEdit(RomanRegionTarget iTarget, String iNew) {
            super(iTarget.getTinaDocument());
            fTarget = iTarget;
            // Captured once at construction, so undo restores the coordinates that were in place
            // before this edit.
            fOld = iTarget.getReferenceCoordinatesAsString();
            fNew = iNew;
        }

        @Override
        public void performUndo() {
            // Undo and redo both go through setReferenceCoordinatesFromString, so the stored
            // strings must be in the form that method accepts.
            fTarget.setReferenceCoordinatesFromString(fOld);
        }

        @Override
        public void performRedo() {
            fTarget.setReferenceCoordinatesFromString(fNew);
        }

        @Override
        public String toString() {
            return "Offset for " + fTarget.toString();
        }
    }

}
