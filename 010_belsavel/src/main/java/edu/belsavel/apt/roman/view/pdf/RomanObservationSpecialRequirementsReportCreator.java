/*
 * Supplies the "Special Reqs" box text for a pass plan. It lists the special requirements of every
 * observation in the plan, one per line, each prefixed with the number of its observation. The
 * heading and text feed the report logic in the base class.
 */
package edu.belsavel.apt.roman.view.pdf;

import edu.belsavel.apt.view.pdf.SpecialRequirementsReportCreator;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;

import java.util.stream.Collectors;

public class RomanObservationSpecialRequirementsReportCreator extends SpecialRequirementsReportCreator<RomanPassPlan> {

    private static final RomanObservationSpecialRequirementsReportCreator INSTANCE = new RomanObservationSpecialRequirementsReportCreator();

    public static RomanObservationSpecialRequirementsReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanObservationSpecialRequirementsReportCreator() {
        // hidden constructor.
    }

    @Override
    protected String getBoxHeading() {
        return "Special Reqs";
    }

    @Override
    protected String formatRequirements(RomanPassPlan iParentPassPlan) {
        // Requirements are flattened in observation order. Each prefix comes from walking up from
        // the requirement to its observation, giving "(Obs 3) " followed by the requirement's
        // toString. With no requirements the result is an empty string.
        return iParentPassPlan.getObservations().stream()
                .flatMap(obs -> obs.getRequirementsContainer().getRequirements().stream())
                .map(sr -> "(Obs %d) %s".formatted(sr.getFirstAncestor(RomanObservation.class).getNumber(), sr))
                .collect(Collectors.joining("\n"));
    }

}
