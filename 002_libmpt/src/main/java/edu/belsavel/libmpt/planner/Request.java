/*
 * Wraps a Source as a planning request, forwarding every Source method to the wrapped source and
 * adding where it came from: the candidate catalog, the rule and its order. It also keeps a list
 * of shutter locations where the source was observed. The request counts as complete once that
 * list is non-empty. Because the Source calls go straight through, a Request has the same name,
 * id, weight and coordinates as its source.
 */
package edu.belsavel.libmpt.planner;

import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.util.coords.Coords;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Request implements Source {

    private final Source source;

    // history information
    private final SourceCatalog candidateSet;
    /**
     * May be null; getRule turns that into an empty Optional.
     */
    private final TargetSetRule rule;
    private final int ruleOrder;

    /**
     * The reference is final but the contents can change; getObservedLocations hands out this same
     * list, so adding to it is what makes isComplete true.
     */
    private final List<InstrumentModel.ShutterIndex> observedLocations = new ArrayList<>();

    public Request(Source iSource, SourceCatalog iCandidateSet, TargetSetRule iRule, int iOrder) {
        source = iSource;
        candidateSet = iCandidateSet;
        rule = iRule;
        ruleOrder = iOrder;
    }



    ///////////////////////////////////////////////////////////////////
    // History methods
    ///////////////////////////////////////////////////////////////////

    public Source getSource() {
        return source;
    }

    public SourceCatalog getCandidateSet() {
        return candidateSet;
    }

    public Optional<TargetSetRule> getRule() {
        return Optional.ofNullable(rule);
    }

    public int getRuleOrder() {
        return ruleOrder;
    }

    public List<InstrumentModel.ShutterIndex> getObservedLocations() {
        return observedLocations;
    }

    ///////////////////////////////////////////////////////////////////
    // Delegates to Source
    ///////////////////////////////////////////////////////////////////


    @Override public MsaCoords getCoords() {
        // The constructor does not check the source, so these forwarding calls need a non-null
        // one.
        return getSource().getCoords();
    }

    @Override public String getName() {
        return getSource().getName();
    }

    @Override public long getWeight() {
        return getSource().getWeight();
    }

    @Override public boolean isReferenceStar() {
        return getSource().isReferenceStar();
    }

    @Override public Double getStellarity() {
        return getSource().getStellarity();
    }

    @Override public List<MsaWavelengthPoint> getWavelengthStartPoints() {
        return getSource().getWavelengthStartPoints();
    }

    @Override public List<MsaWavelengthPoint> getWavelengthEndPoints() {
        return getSource().getWavelengthEndPoints();
    }

    @Override public Double getWavelengthRangeStart(String iRange) {
        return getSource().getWavelengthRangeStart(iRange);
    }

    @Override public Double getWavelengthRangeEnd(String iRange) {
        return getSource().getWavelengthRangeEnd(iRange);
    }

    @Override public int getId() {
        return getSource().getId();
    }

    @Override public Coords position() {
        return getSource().position();
    }

    ////////////////////////////////////////////////////////////////////
    // State methods
    ////////////////////////////////////////////////////////////////////

    public boolean isComplete() {
        // One recorded location is enough; the count beyond that is not checked.
        return !getObservedLocations().isEmpty();
    }


}
