/*
 * Groups the catalog sources that fall in one reference-star magnitude range and scores the group.
 * The constructor derives an accuracy value once from the catalog accuracy and the source count,
 * then maps it to one of three bins. That bin drives both the description in toString and the
 * first key of compareTo.
 */
package edu.belsavel.jwst.apt.model.msa;

import java.util.Set;

public class JwstReferenceStarBin implements Comparable<JwstReferenceStarBin> {

    private final JwstReferenceStarMagnitudeRange range;
    private final Set<MsaSource> sources;
    private final double catalogAccuracy;
    private final Double taAccuracy;
    private final int quads;

    public JwstReferenceStarBin(JwstReferenceStarMagnitudeRange iRange, Set<MsaSource> iSources, double iCatalogAccuracy, int iQuads) {
        sources = iSources;
        range = iRange;
        catalogAccuracy = iCatalogAccuracy;
        quads = iQuads;
        // This must stay last, because taAccuracy reads sources and catalogAccuracy; run earlier,
        // sources would still be null.
        taAccuracy = taAccuracy();
    }

    public JwstReferenceStarMagnitudeRange getJwstReferenceStarMagnitudeRange() {
        return range;
    }

    public Set<MsaSource> getSources() {
        return sources;
    }

    private double taAccuracy() {
        double constant1 = 104D;
        double constant2 = 62D;
        double constant3 = 75D;

        // This reduces to sqrt(c² + 241 + (329.25 + c²)/n), where c is the catalog accuracy and n
        // is the source count. With c=0 and n=1, the value is sqrt(570.25), about 23.88, which is
        // bin 1. With c=20 and n=1, it is sqrt(1370.25), about 37.02, which is bin 2. When n=0 the
        // division yields infinity, which lands in bin 3.
        return Math.sqrt(Math.pow(catalogAccuracy, 2) + constant1 + (Math.pow(Math.sqrt(329.25 + Math.pow(catalogAccuracy, 2)) / Math.sqrt(sources.size()), 2) + constant2 + constant3));
    }

    private String getTaAccuracyDescription() {
        switch (getTaAccuracyBin()) {
            case 1:
                return "Optimal TA Accuracy";
            case 2:
                return "Reduced Accuracy";
            default:
                return "IFU Level Accuracy";
        }
    }

    private int getTaAccuracyBin() {
        // A value below 25 gives bin 1, a value from 25 to 50 inclusive gives bin 2, and anything
        // above 50 (or infinity) gives bin 3.
        return (taAccuracy < 25) ? 1 : (taAccuracy <= 50) ? 2 : 3;
    }

    @Override
    public String toString() {
        return String.format("Filter: %s; Readout: %s; %d sources in %d quads; [ %s ]", range.getFilter(), range.getReadoutPattern(), sources.size(), quads, getTaAccuracyDescription());
    }

    @Override
    public int compareTo(JwstReferenceStarBin o) {
        // sort in the following order: taAccuracy (Accuracy bin), number of stars, time (shorter is better), # of quads
        // integers and doubles normally vary from smaller to larger, but we want reverse order in some cases

        int result = Integer.compare(getTaAccuracyBin(), o.getTaAccuracyBin());
        if (result == 0) {
            // The operands are swapped so that bins with more sources sort first. The time
            // comparison below is not swapped, so shorter times sort first, and the quads
            // comparison is swapped again, so more quads sort first.
            result = Integer.compare(o.sources.size(), sources.size());
        }
        if (result == 0) {
            result = Double.compare(range.getTime(), o.range.getTime());
        }
        if (result == 0) {
            result = Integer.compare(o.quads, quads);
        }
        return result;
    }

}
