/*
 * Pairs the chosen slitlet with a sweet spot and reports both, the sweet spot under the label
 * "Minimum Throughput Allowed"; both values are final and passed in through the constructor.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.utilities.io.TabularReportBuilder;

public class SlitletSpecification<Slit extends MsaSlitlet, Sweet extends MsaSweetSpot> extends PlannerOptionSpecification {

    private final Slit fSlitlet;
    private final Sweet fSweetSpot;

    public SlitletSpecification(Slit fSlitlet, Sweet fSweetSpot) {
        this.fSlitlet = fSlitlet;
        this.fSweetSpot = fSweetSpot;
    }

    public Slit getSlitlet() {
        return fSlitlet;
    }

    public Sweet getSweetSpot() {
        return fSweetSpot;
    }

    @Override
    public void addDescription(TabularReportBuilder iBuilder) {
        // Both values go through the inherited toDescription, so their text depends on how that
        // method renders each type.
        iBuilder.appendDataRow("Slitlet", toDescription(getSlitlet()));
        iBuilder.appendDataRow("Minimum Throughput Allowed", toDescription(getSweetSpot()));
    }
}
