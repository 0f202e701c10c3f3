/*
 * Holds source-to-slit pairs, each made of a source id, sky coordinates and a slit name, and
 * prints one report row per pair in list order; the plan prints it only under the MOS + Fixed Slit
 * pointing mode.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.List;

public class SlitSearchSpecification extends PlannerOptionSpecification {

    public static class SlitSourcePair {

        private final Integer fSourceId;
        private final Coords fCoords;
        private final String fSlit;

        public SlitSourcePair(Integer iSourceId, Coords iCoords, String iSlit) {
            fSourceId = iSourceId;
            fCoords = iCoords;
            fSlit = iSlit;
        }

        public Integer getSourceId() {
            return fSourceId;
        }

        public Coords getCoords() {
            return fCoords;
        }

        public String getSlit() {
            return fSlit;
        }

        public String getDescription() {
            // Produces, for example, "Source 12 " followed by the coordinate string from
            // Coords.getCoordinateString, then " in " and the slit name.
            return "Source " + fSourceId.toString() + " " + fCoords.getCoordinateString() + " in " + fSlit;
        }
    }

    private final List<SlitSourcePair> fSlitSourcePairs;

    public SlitSearchSpecification(List<SlitSourcePair> iSlitSourcePairs) {
        fSlitSourcePairs = iSlitSourcePairs;
    }

    public List<SlitSourcePair> getSlitSourcePairs() {
        return fSlitSourcePairs;
    }

    @Override
    public void addDescription(TabularReportBuilder iBuilder) {
        // An empty pair list adds no rows at all.
        getSlitSourcePairs().stream().map(SlitSourcePair::getDescription).forEach( pair -> {
            iBuilder.appendDataRow("Source In Fixed Slit", pair);
        });
    }

}
