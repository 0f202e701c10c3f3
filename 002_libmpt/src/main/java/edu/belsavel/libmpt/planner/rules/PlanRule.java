/*
 * Contract for a plan rule that the planner consumes. It supplies the planner specification,
 * search area, angles, reference pointing, termination rules, plan groups, strategy, shutter
 * conflict model, instrument model and guide star service, and it accepts termination requests.
 * The default methods describe a rule with no masks, no wavelength limits and no heat map
 * directory. They also leave isMosFsMode, fixed-pointing mode and contaminants off, so an
 * implementation overrides only what it uses.
 */
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.planner.INamedMsaObject;
import edu.belsavel.libmpt.planner.PointingSpecification;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.strategy.MsaStrategyType;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Set;

public interface PlanRule extends INamedMsaObject
{
    PlannerSpecification getPlannerSpecification();

    SearchArea getSearchArea();

    void setTerminateNow();

    void setTerminateNow(boolean iTerminateNow);

    boolean shouldTerminate(Set cSpec, TimingInfo iTimeInfo);

    String getConfigurationScript();

    Angle getApa();

    Angle getTheta();

    PointingSpecification getOrientSpecification();

    Coords getReferencePointing();

    Set<TerminationRule> getTerminationRules();

    Set<PlanGroup> getGroups();

    MsaStrategyType getStrategy();

    MsaShutterConflictModel<InstrumentModel.ShutterIndex> getShutterConflictModel();

    /**
     * The shutters closed to primaries; none by default.
     */
    default Mask getPrimaryMask() {
        return null;
    }

    /**
     * The shutters closed to fillers; none by default.
     */
    default Mask getFillerMask() {
        return null;
    }

    default boolean isShutterAvailableForWavelength(InstrumentModel.ShutterIndex iShutterIndex, Request iRequest, boolean iWavelengthCompatible) {
        // A rule without wavelength limits takes every shutter.
        return true;
    }

    /**
     * A rule without wavelength limits takes every request.
     */
    default Boolean areWavelengthsCompatibleWithGratingFilters(Request iRequest, Boolean iCompatible) {
        return true;
    }

    Filter getTransformationFilter();

    InstrumentModel<InstrumentModel.ShutterIndex> getInstrumentModel();

    GuideStarService getGuideStarService();

    @Override
    String getName();

    /**
     * Where the planner saves its heat maps; none, unless the rule says.
     */
    default String getHeatmapSaveDirectory() {
        return null;
    }

    /**
     * These three defaults return false; a rule turns a mode or the contaminant allowance on by
     * overriding them.
     */
    default boolean isMosFsMode()
    {
        return false;
    }

    default boolean isFixedPointingMode()
    {
        return false;
    }

    default boolean getAllowContaminants()
    {
        return false;
    }

}
