package edu.belsavel.roman.apt.model;

import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.links.RomanLinkProvider;

import jakarta.annotation.Nonnull;

import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.SortedSet;
import java.util.stream.Stream;

/**
 * An element that holds a complete plan of a Roman program: its targets, mosaic patterns, pass
 * plans, survey plan and the activities expanded from it. The program itself is one (the draft),
 * and so is each of its execution plans.
 */
public interface RomanPlanProvider extends RomanTinaDocumentElement, RomanLinkProvider {

    /**
     * The plan elements every provider holds, created together with the provider.
     */
    final class PlanProviderElements {

        private final RomanMosaicPatternFolder fMosaicPatternFolder = new RomanMosaicPatternFolder();
        private final RomanPassPlanFolder fPassPlanFolder = new RomanPassPlanFolder();
        private final RomanSurveyPlan fSurveyPlan;
        private final RomanActivities fActivities = new RomanActivities();

        /**
         * @param iEditable        whether the user may edit the plan elements
         * @param iExecutionPlans  the folder that takes the execution plans generated from the survey
         *                         plan; null where none can be generated
         */
        public PlanProviderElements(boolean iEditable, RomanExecutionPlanFolder iExecutionPlans) {
            fSurveyPlan = new RomanSurveyPlan(iExecutionPlans);
            getAll().forEach(tde -> tde.setEditable(iEditable));
        }

        Stream<RomanTinaDocumentElement> getAll() {
            return Stream.of(fMosaicPatternFolder, fPassPlanFolder, fSurveyPlan, fActivities);
        }
    }

    @Nonnull
    PlanProviderElements getPlanProviderElements();

    /**
     * The number of the execution plan, or null for the program's own plan.
     */
    Integer getNumber();

    /**
     * True for the program's own (draft) plan, false for its execution plans.
     */
    boolean isDraft();

    RomanTargets getTargetsFolder();

    /**
     * The program's plan and those of its execution plans. The program answers this and the
     * program-wide questions below; an execution plan asks its program.
     */
    default List<RomanPlanProvider> getAllPlanProviders() {
        return getProgram().getAllPlanProviders();
    }

    default boolean isApproved() {
        return getProgram().isApproved();
    }

    default boolean isAllowRestricted() {
        return getProgram().isAllowRestricted();
    }

    default boolean isIncludesCalibrations() {
        return getProgram().isIncludesCalibrations();
    }

    default Properties getServerPropertiesForMode() {
        return getProgram().getServerPropertiesForMode();
    }

    /**
     * Whether the visit planner may reuse its earlier results for this plan.
     */
    default boolean useVpCaching() {
        return getProgram().useVpCaching();
    }

    private RomanProposalSpecification getProgram() {
        return (RomanProposalSpecification) getTinaDocument();
    }

    /**
     * Adds the common plan elements as children, in tree order. Called once from the constructor.
     */
    default void addCommonPlanProviderElements() {
        getPlanProviderElements().getAll().forEach(tde -> add(tde, true));
    }

    default RomanMosaicPatternFolder getMosaicPatternFolder() {
        return getPlanProviderElements().fMosaicPatternFolder;
    }

    default RomanPassPlanFolder getPassPlanFolder() {
        return getPlanProviderElements().fPassPlanFolder;
    }

    default RomanSurveyPlan getSurveyPlan() {
        return getPlanProviderElements().fSurveyPlan;
    }

    default RomanActivities getActivities() {
        return getPlanProviderElements().fActivities;
    }

    default RomanLinkContainer getLinkContainer() {
        return getSurveyPlan().getLinkContainer();
    }

    @Override
    default SortedSet<RomanLink> getLinks() {
        return getLinkContainer().getLinks();
    }

    default List<RomanMosaicPattern> getMosaicPatterns() {
        return getMosaicPatternFolder().getMosaicPatterns();
    }

    default List<RomanPassPlan> getPassPlans() {
        return getPassPlanFolder().getPassPlans();
    }

    /**
     * The pass plan with the given number, or null when there is none.
     */
    default RomanPassPlan getPassPlan(Integer iNumber) {
        return getPassPlans().stream()
                .filter(passPlan -> Objects.equals(passPlan.getNumber(), iNumber))
                .findFirst()
                .orElse(null);
    }
}
