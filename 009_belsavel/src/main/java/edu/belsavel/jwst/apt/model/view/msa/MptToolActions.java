/*
 * Connects a planning user interface to the proposal model and the Tina editor. It opens
 * visualizations, reports grating warnings, checks guide stars, and creates or updates
 * observations from plans. The constructor builds the angle service through PcgCachingClient and
 * registers a listener that copies each new lead element into fLeadElement, which the selection
 * queries read. createObservation and applyPlans instead take the lead element from the
 * controller's context, apply the plans to a NirSpecMosTemplate, select the observation and
 * activate the first FormEditor tool.
 */
package edu.belsavel.jwst.apt.model.view.msa;

import com.google.common.cache.CacheStats;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.PcgCachingClient;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.view.msa.VisualizeShuttersAction;
import edu.belsavel.jwst.apt.view.msa.VisualizeSourcesAction;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.mptui.api.MptUiActions;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class MptToolActions implements MptUiActions, TinaActionPerformer {

    private final AngleAvailabilityService fAngleService;
    private final JwstProposalSpecification fProposal;
    /**
     * Holds the lead element pushed by the listener registered in the constructor; if no
     * controller existed then, nothing here updates it.
     */
    private final CosiObject<TinaDocumentElement> fLeadElement = new CosiObject<>();

    public MptToolActions(JwstProposalSpecification iProp) {
        fAngleService = PcgCachingClient.newService(iProp);
        fProposal = iProp;
        // With no controller or context, no listener is attached.
        Optional.ofNullable(AbstractTinaController.getController())
                .map(TinaController::getContext)
                .ifPresent(ctx -> ctx.addLeadElementListener((iOld, iNew) -> fLeadElement.set(iNew)));
        
    }

    @Override
    public void performAction(TinaAction iPerformMe) {
        // The controller is looked up on every call, so the action runs against whichever
        // controller is current at that moment.
        iPerformMe.performAction(AbstractTinaController.getController());
    }

    @Override
    public void viewSources(String iName, Iterable<? extends Source> iSources) {
        performAction(new VisualizeSourcesAction(iName, iSources));
    }

    @Override
    public void viewShutters(Configuration iConfig, PointingAndOrient iPointing, Optional<SiafEntry> iSiaf) {
        performAction(new VisualizeShuttersAction(iConfig, iSiaf, iPointing));
    }

    @Override
    public List<GratingFilter> getGratingFilter() {
        // Arrays.asList wraps the enum values as a fixed-size list, so callers cannot add or
        // remove entries.
        return Arrays.asList(NirSpecInstrument.NirSpecGratingFilter.values());
    }
    
    @Override
    public Optional<Tuple2<String, String>> gratingSelectionDiagnostic(List<Grating> iGratings, boolean iAllowContamination) {
        // Names ending in H set lHasH and names ending in M set lHasM, with PRISM left out of the
        // M test so it counts only through lHasPrism. Example: PRISM plus an M grating with
        // contamination disallowed gives the short text and the longer explanation, and with it
        // allowed gives only the multiplexing text. An M grating without PRISM warns only when
        // contamination is allowed. An empty list, or PRISM alone, returns empty.
        boolean lHasPrism = iGratings.contains(NirSpecInstrument.NirSpecGrating.PRISM);
        boolean lHasH = iGratings.stream().anyMatch(g -> g.name().endsWith("H"));
        boolean lHasM = iGratings.stream().anyMatch(g -> g.name().endsWith("M") && g != NirSpecInstrument.NirSpecGrating.PRISM);
        
        String lText = null;
        String lExplanation = null;
        if (lHasPrism && (lHasH || lHasM)) {
            if (iAllowContamination) {
                lText = "Prism multiplexing is enabled. High and medium resolution spectra will overlap.";
            } else {
                lText = "Contamination may occur: Plan PRISM use separately to avoid spectral contamination altogether.";
                lExplanation = "Contamination may occur: Plan PRISM use separately to avoid spectral contamination altogether. Alternatively, Prism multiplexing can be enabled by checking 'Multiple Sources Per Row', in which case, high and medium resolution spectra will overlap.";
            }
        } else if (!lHasPrism && (lHasH || lHasM)) {
            if (iAllowContamination) {
                lText = "Spectral contamination will occur.";
            }
        } 
        
        if (lText != null) {
            // The second element is null except in the prism branch where contamination is
            // disallowed.
            return Optional.of(new Tuple2(lText, lExplanation));
        }
        
        return Optional.empty();
    }

    @Override
    public AngleAvailabilityService getAngleService() {
        return fAngleService;
    }

    @Override
    public GuideStarService getGuideStarService() {
        // A new service is built on each call, and every check reads the proposal ID and
        // scheduling window at check time, so later proposal edits are seen.
        return new GuideStarService() {
        
            @Override
            protected boolean checkGuideStars(PointingAndOrient pointing) {
                return PcgCachingClient.hasGuideStars(
                        fProposal.getProposalIDAsInteger(), 
                        fProposal.getSchedulingStart(), 
                        fProposal.getSchedulingEnd(), 
                        pointing);
            }
        
            @Override
            protected List<PointingAndOrient> checkGuideStars(List<PointingAndOrient> pointings) {
                return PcgCachingClient.hasGuideStars(
                        fProposal.getProposalIDAsInteger(), 
                        fProposal.getSchedulingStart(), 
                        fProposal.getSchedulingEnd(), 
                        pointings);
            }
        };
    }
       
    @Override
    public void createObservation(List<Plan> iPlans) {
        // The group for the new observation comes from the context's lead element, not from
        // fLeadElement.
        TinaContext lContext = AbstractTinaController.getController().getContext();
        TinaDocumentElement lLeadElement = lContext.getLeadDocumentElement();
        JwstObservation lObservation = createObservationFromSelection(lLeadElement);
        // The instrument is set before the template chooser, and the cast below relies on that
        // chooser yielding a NirSpecMosTemplate.
        lObservation.setInstrument(NirSpecInstrument.getInstance());
        lObservation.setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);
        // Plans are applied with true inside Propagator.runAsConstraint, whereas applyPlans passes
        // false and calls applyPlans directly.
        NirSpecMosTemplate lTemplate = (NirSpecMosTemplate)lObservation.getTemplate();
        
        // Default to initalizing the target list
        Propagator.runAsConstraint(() -> lTemplate.applyPlans(iPlans, true));
        
        // After this, the first FormEditor tool is activated; get(0) throws
        // IndexOutOfBoundsException if none exists.
        lContext.setSelections(new TinaDocumentElement[]{lObservation});
        
        // Set the FormEditor as active
        AbstractTinaController.getController().setActiveTool((TinaToolController) AbstractTinaController.getController().getToolsOfType(FormEditor.class).get(0));
    }

    @Override
    public void applyPlans(List<Plan> iPlans) {
        // The guard reads the cached fLeadElement while the lines below read the context's lead
        // element; the casts rely on both naming the same observation, and the asserts run only
        // with assertions enabled.
        if (! isMOSObservationSelected()) {
            throw new IllegalStateException("Attempting to apply a plan but no MSA Observation is selected");
        }
        
        TinaContext lContext = AbstractTinaController.getController().getContext();
        TinaDocumentElement lLeadElement = lContext.getLeadDocumentElement();
        assert (lLeadElement instanceof JwstObservation);
        
        JwstTemplate<? extends JwstInstrument> lTemplate = ((JwstObservation) lLeadElement).getTemplate();
        assert (lTemplate instanceof NirSpecMosTemplate);
        
        JwstObservation lObservation = (JwstObservation) lLeadElement;
        ((NirSpecMosTemplate) lTemplate).applyPlans(iPlans, false);
        
        lContext.setSelections(new TinaDocumentElement[]{lObservation});
        
        // Set the FormEditor as active
        AbstractTinaController.getController().setActiveTool((TinaToolController) AbstractTinaController.getController().getToolsOfType(FormEditor.class).get(0));
    }

    @Override
    public CacheStats getPcgCacheStats() {
        return PcgCachingClient.cacheStats();
    }

    /**
     * Uses a new group when the folder has no children, the first group when the element is not
     * under the folder, the element when it is a group, and otherwise the nearest group found by
     * walking up the parents. Example: with an observation inside group G selected, the loop
     * climbs from it to G.
     */
    private JwstObservation createObservationFromSelection(TinaDocumentElement iElement) {
        JwstDataRequestFolder lRequestsFolder = fProposal.getDataRequestFolder();
        
        final JwstObservationGroup lGroup;
        if (lRequestsFolder.getChildren().isEmpty()) {
            lGroup = lRequestsFolder.createObservationGroup();
        } else if (! lRequestsFolder.getAllChildren().contains(iElement)) {
            lGroup = (JwstObservationGroup) lRequestsFolder.getObservationGroups().get(0);
        } else if (iElement instanceof JwstObservationGroup) {
            lGroup = (JwstObservationGroup) iElement;
        } else {
            TinaDocumentElement lCurrentElement = iElement;
            while (! (lCurrentElement instanceof JwstObservationGroup)) {
                lCurrentElement = lCurrentElement.getParent();
            }
            lGroup = (JwstObservationGroup) lCurrentElement;
        }
        
        return lGroup.createObservation();
    }

    @Override
    public boolean isMOSObservationSelected() {
        // Any lead that is not an observation, or whose template is not a NirSpecMosTemplate,
        // gives false.
        TinaDocumentElement lLead = fLeadElement.get();
        return lLead instanceof JwstObservation && ((JwstObservation)lLead).getTemplate() instanceof NirSpecMosTemplate;
    }

    @Override
    public List<Plan> plansUsed(List<Plan> iPlans){
        List<String> lNames = iPlans.stream().map(NamedMsaObject::getName).collect(Collectors.toList());
        
        List<String> lUsedNames = fProposal.getObservations().stream().map(JwstObservation::getTemplate)
                .filter(NirSpecMosTemplate.class::isInstance).map(NirSpecMosTemplate.class::cast)
                .flatMap(template -> template.getMptPlanNames().stream())
                .filter(lNames::contains)
                .distinct()
                .collect(Collectors.toList()); 
        
        // Example: input plans A, B and C with observations using B and D give used names [B], so
        // [B] is returned; input order is kept.
        return iPlans.stream().filter(p -> lUsedNames.contains(p.getName())).collect(Collectors.toList());
    }

    @Override
    public String getProposalID() {
        return fProposal.getProposalID();
    }

    @Override
    public Integer getObservationID() {
        // Returns null when no NirSpecMosTemplate observation is the cached lead.
        return isMOSObservationSelected() ? ((JwstObservation)fLeadElement.get()).getNumber() : null;
    }

    @Override
    public Optional<SiafEntry> getSiafEntry() {
        if (isMOSObservationSelected()) {
           // Optional.of throws NullPointerException if the first aperture is null.
           return Optional.of((((JwstObservation)fLeadElement.get()).getFirstAperture()));
        }
        
        return Optional.empty();
    }
}
