package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanExecutionPlanFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.differences.AutoMatchingDiffable;
import edu.belsavel.utilities.differences.Diffable;

import jakarta.annotation.Nonnull;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class RomanExecutionPlan extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, RomanPlanProvider, AutoMatchingDiffable {

    private static final ImageIcon ICON;

    public static final String TYPE_NAME = "Execution Plan";
    public static final String NUMBER = "Number";
    public static final String COMMENTS = "Comments";

    /**
     * Container for all targets that are part of this Execution Plan. It is not editable by the user.
     */
    private final RomanTargets targets = new RomanTargets();

    private final RomanPlanProvider.PlanProviderElements planProviderElements = new RomanPlanProvider.PlanProviderElements(false, null);

    private final CosiConstrainedInt number;

    private final TinaCosiStringField comments;

    private final TinaCosiField<Integer> visitCount;

    static {
        FormFactory.registerFormBuilder(RomanExecutionPlan.class, new RomanExecutionPlanFormBuilder());
        ICON = new ImageIcon(RomanExecutionPlan.class.getResource("/images/ObservationIcon.gif"));
    }

    public RomanExecutionPlan() {

        // The number is limited to the range 1 to 999.
        number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
        comments = new TinaCosiStringField(this, COMMENTS, false);
        // Recomputed from the visits under getActivities, so it is not stored independently.
        visitCount = new TinaCosiDerivedField(this, "Number Of Visits", 0, () -> getActivities().getVisits().size());

        // These child elements are shown but made read-only before being added.
        Stream.of(targets, getMosaicPatternFolder(), getPassPlanFolder(), getSurveyPlan(), getActivities())
                .forEach(tde -> tde.setEditable(false));
        add(targets, true);
        addCommonPlanProviderElements();
        setProperties(new TinaField[]{number, fLabel, visitCount, comments});

        Cosi.completeInitialization(this, RomanExecutionPlan.class);
    }

    /**
     * @return Nullable Execution Plan number; null means automatically number this plan as part of its parent folder
     */
    @Override
    public Integer getNumber() {
        return number.get();
    }

    /**
     * @param iNumber Nullable Execution Plan number; null means automatically number this plan as part of its parent folder
     */
    public void setNumber(Integer iNumber) {
        number.set(iNumber);
    }

    @Override
    public int getExecutionPlanNumber() {
        // Falls back to 99 while no number has been assigned.
        return Optional.ofNullable(getNumber()).orElse(99);
    }

    public String getComments() {
        return comments.get();
    }

    public void setComments(String iComments) {
        comments.set(iComments);
    }

    @Override
    @Nonnull
    public RomanPlanProvider.PlanProviderElements getPlanProviderElements() {
        return planProviderElements;
    }

    public List<RomanVisit> getVisits() {
        return getActivities().getVisits();
    }

    public void setVisits(List<RomanVisit> visits) {
        getActivities().setVisits(visits);
    }

    @Override
    public RomanTargets getTargetsFolder() {
        return targets;
    }

    public String getTypeName() {
        return "Execution Plan";
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public boolean matches(Diffable lThat) {
        // Plans match on number alone. Two unnumbered plans match each other, because
        // Objects.equals(null, null) is true.
        return (lThat instanceof RomanExecutionPlan && Objects.equals(((RomanExecutionPlan)lThat).getNumber(), getNumber()));
    }

    @Override
    public String toString() {
        // Gives "Execution Plan 3" without a label and "Deep (Execution Plan 3)" with one. With no
        // number assigned, the text reads "null".
        return StringUtils.isNullOrEmpty(getLabel()) ?
                String.format("%s %s", getTypeName(), getNumber()) :
                String.format("%s (%s %s)", getLabel(), getTypeName(), getNumber());
    }

    /**
     * The number is cleared on the clone so the folder's auto-numbering gives it the next free
     * number. Without this, the clone would share the original's number.
     */
    public void updateAfterCloning(TinaDocumentElement iClone) {
        ((RomanExecutionPlan) iClone).setNumber(null);
    }

    /**
     * Removes Survey Steps that have no visits, then the Pass Plans, Mosaic Patterns, Region Targets and
     * Fixed Targets that are no longer referenced by the remaining elements.
     */
    public void removeUnusedPlannerElements() {
        // Remove any Survey Steps that no longer have visits.
        getSurveyPlan().getSurveySteps().stream()
                .filter(sps -> sps.getNumberOfVisits() == 0)
                .forEach(sps -> getSurveyPlan().remove(sps));

        // This set is built after the empty Survey Steps are removed, so their Pass Plans count as
        // unused. Every later set derives from it, so these steps must keep this order.
        final Set<RomanPassPlan> inUsePassPlans = getSurveyPlan().getSurveySteps().stream()
                .map(RomanSurveyStep::getPassPlan)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Remove any Pass Plans that aren't used by a remaining Survey Step.
        getChildren(RomanPassPlan.class, TinaDocumentElement.Visibility.ALL).stream()
                .filter(pp -> !inUsePassPlans.contains(pp))
                .forEach(pp -> getPassPlanFolder().remove(pp));

        // Remove Mosaic patterns that aren't referenced by any observation in any of the remaining pass plans.
        final Set<RomanMosaicPattern> inUseMosaicPatterns = inUsePassPlans.stream()
                .flatMap(pp -> pp.getObservations().stream())
                .map(RomanObservation::getMosaicPatternTde)
                .collect(Collectors.toSet());

        getChildren(RomanMosaicPattern.class, TinaDocumentElement.Visibility.ALL).stream()
                .filter(sp -> !inUseMosaicPatterns.contains(sp))
                .forEach(sp -> getMosaicPatternFolder().remove(sp));

        // Remove any Region Targets that aren't being used by any pass plans, after the above processing.
        final Set<RomanRegionTarget> inUseRegionTargets = inUsePassPlans.stream()
                .map(RomanPassPlan::getRegionTarget)
                .collect(Collectors.toSet());

        getChildren(RomanRegionTarget.class, TinaDocumentElement.Visibility.ALL).stream()
                .filter(rt -> !inUseRegionTargets.contains(rt))
                .forEach(rt -> getTargetsFolder().getRegionTargetFolder().remove(rt));

        // Collect the Fixed Targets used by the observations of the remaining pass plans.
        final Set<RomanFixedTarget> inUseFixedTargets = inUsePassPlans.stream()
                .flatMap(pp -> pp.getObservations().stream())
                .map(RomanObservation::getFixedTarget)
                .collect(Collectors.toSet());

        // Remove any fixed targets that aren't being used by any pass plans, after the above processing.
        getChildren(RomanFixedTarget.class, TinaDocumentElement.Visibility.ALL).stream()
                .filter(ft -> !inUseFixedTargets.contains(ft))
                .forEach(ft -> getTargetsFolder().getFixedTargetFolder().remove(ft));
    }

    public Diffable getAutoDiffMatch() {
        return getTinaDocument();
    }

    @Override
    public boolean isDraft() {
        return false;
    }

    @CosiConstraint
    private void updateVisitExecutionPlanNumbers() {
        // Runs only once a number is set. It copies the number into every visit, so renumbering
        // the plan updates its visits.
        Optional.ofNullable(getNumber()).ifPresent(num -> getVisits().forEach(visit -> visit.setExecutionPlanId(num)));
    }

    /**
     * We need to inactivate the targets and mosaic pattern folders for pure parallel programs.
     */
    @CosiConstraint(priority = 10)
    private void cosiConfigureFolders() {
        final RomanProposalSpecification lProgram = getTinaDocument();
        // The program can be absent, for example before this plan is attached to a document. In
        // that case the folders keep their current active state.
        if (lProgram != null) {
            getTargetsFolder().setActive(!lProgram.isPureParallel());
            getMosaicPatternFolder().setActive(!lProgram.isPureParallel());
        }
    }
}
