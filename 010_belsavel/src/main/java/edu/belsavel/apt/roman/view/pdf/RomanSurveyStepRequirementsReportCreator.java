/*
 * Builds the special-requirements text for a survey plan. It first lists each survey step's
 * requirements, labelled with their step number, and then the plan's link requirements, one per
 * line. The two groups are separated by a blank line, and the base class places the text under the
 * heading "Special Reqs".
 */
package edu.belsavel.apt.roman.view.pdf;

import edu.belsavel.apt.view.pdf.SpecialRequirementsReportCreator;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RomanSurveyStepRequirementsReportCreator extends SpecialRequirementsReportCreator<RomanSurveyPlan> {
    private static final RomanSurveyStepRequirementsReportCreator INSTANCE = new RomanSurveyStepRequirementsReportCreator();

    public static RomanSurveyStepRequirementsReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanSurveyStepRequirementsReportCreator() {
    }

    @Override
    protected String getBoxHeading() {
        return "Special Reqs";
    }

    @Override
    protected String formatRequirements(final RomanSurveyPlan iParentSurveyPlan) {
        // The step number comes from each requirement's first RomanSurveyStep ancestor, not from
        // the step being streamed.
        Stream<String> lSrss = iParentSurveyPlan.getSurveySteps()
                .stream()
                .flatMap(obs -> obs.getRequirementsContainer().getRequirements().stream())
                .map(sr -> "(Survey Step %d) %s".formatted(
                        sr.getFirstAncestor(RomanSurveyStep.class).getNumber(),
                        sr));
        Stream<String> lLinkss = iParentSurveyPlan.getLinkContainer()
                .getLinkReqs()
                .stream()
                .map(Objects::toString);
        // Requirements "(Survey Step 1) A" and "(Survey Step 2) B" with link "L" give "(Survey
        // Step 1) A\n(Survey Step 2) B\n\nL". When either group is empty, its empty string is
        // still joined, so the result can start or end with "\n\n".
        return Stream.of(lSrss, lLinkss)
                .map(srStream -> srStream.collect(Collectors.joining("\n")))
                .collect(Collectors.joining("\n\n"));
    }

}
