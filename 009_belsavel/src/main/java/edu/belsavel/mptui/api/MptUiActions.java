package edu.belsavel.mptui.api;

import com.google.common.cache.CacheStats;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.Optional;

/**
 * What the MSA planning window asks of the document it plans: to show sources and shutters, to
 * make or update observations from plans, and the services the planner needs (angles, guide
 * stars).
 */
public interface MptUiActions {

    /**
     * Shows the sources in the sky viewer, under the given name.
     */
    void viewSources(String iName, Iterable<? extends Source> iSources);

    /**
     * Shows the open shutters of the configuration on the sky at the pointing, relative to the
     * aperture when one is given.
     */
    void viewShutters(Configuration iConfig, PointingAndOrient iPointing, Optional<SiafEntry> iSiaf);

    /**
     * The grating and filter pairs the planner may use.
     */
    List<GratingFilter> getGratingFilter();

    /**
     * A warning (text and explanation) for the chosen gratings, or none.
     */
    Optional<Tuple2<String, String>> gratingSelectionDiagnostic(List<Grating> iGratings, boolean iAllowContamination);

    AngleAvailabilityService getAngleService();

    GuideStarService getGuideStarService();

    /**
     * Makes a new observation that uses the plans.
     */
    void createObservation(List<Plan> iPlans);

    /**
     * Applies the plans to the selected observation.
     */
    void applyPlans(List<Plan> iPlans);

    CacheStats getPcgCacheStats();

    /**
     * True when the document's selected element is an observation that plans can be applied to.
     */
    boolean isMOSObservationSelected();

    /**
     * The plans of the list that observations of the document use.
     */
    List<Plan> plansUsed(List<Plan> iPlans);

    String getProposalID();

    /**
     * The number of the selected observation, or null.
     */
    Integer getObservationID();

    /**
     * The aperture of the selected observation, if any.
     */
    Optional<SiafEntry> getSiafEntry();
}
