/*
 * Holds the search-run settings: whether to use weights, whether to run Monte Carlo and with how
 * many shuffles, a spectral overlap threshold and shutter-offset map, the number of
 * configurations, and two shutter-handling flags. All values are final, set once by the
 * constructor and exposed through getters. The boxed Integer and Double values may be null, unlike
 * the primitive flags. Hashing covers all eight fields, and addDescription prints one row per
 * setting.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.Objects;

public class SearchParametersSpecification extends PlannerOptionSpecification {

    private final boolean fUseWeights;
    private final boolean fEnableMonteCarlo;
    private final Integer fMonteCarloShuffles;
    private final Double fSpectralOverlapThreshold;
    private final MsaShutterOffsetMap fSpectralOverlapShutterOffsetMap;
    private final Integer fNumberOfConfigurations;
    private final boolean fIgnoreStuckOpen;
    private final boolean fAllowMultiSourceShutters;

    /**
     * Arguments are stored as given, with no check of ranges or nulls.
     */
    public SearchParametersSpecification(boolean iUseWeights, boolean iEnableMonteCarlo, Integer iMonteCarloShuffles, Double iSpectralOverlapThreshold, MsaShutterOffsetMap iSpectralOverlapShutterOffsetMap, Integer iNumberOfConfigurations, boolean iIgnoreStuckOpen, boolean iAllowMultiSourceShutters) {
        fUseWeights = iUseWeights;
        fEnableMonteCarlo = iEnableMonteCarlo;
        fMonteCarloShuffles = iMonteCarloShuffles;
        fSpectralOverlapThreshold = iSpectralOverlapThreshold;
        fSpectralOverlapShutterOffsetMap = iSpectralOverlapShutterOffsetMap;
        fNumberOfConfigurations = iNumberOfConfigurations;
        fIgnoreStuckOpen = iIgnoreStuckOpen;
        fAllowMultiSourceShutters = iAllowMultiSourceShutters;
    }

    public boolean getUseWeights() {
        return fUseWeights;
    }

    public boolean getEnableMonteCarlo() {
        return fEnableMonteCarlo;
    }

    public Integer getMonteCarloShuffles() {
        return fMonteCarloShuffles;
    }

    public Double getSpectralOverlapThreshold() {
        return fSpectralOverlapThreshold;
    }

    public MsaShutterOffsetMap getSpectralOverlapShutterOffsetMap() {
        return fSpectralOverlapShutterOffsetMap;
    }

    public Integer getNumberOfConfigurations() {
        return fNumberOfConfigurations;
    }

    public boolean getIgnoreStuckOpen() {
        return fIgnoreStuckOpen;
    }

    public boolean getAllowMultiSourceShutters() {
        return fAllowMultiSourceShutters;
    }

    @Override
    public int hashCode() {
        // The seed 13 and all eight fields feed a single Objects.hash, so a null value hashes as 0
        // in its position and field order affects the result.
        return Objects.hash(13, fUseWeights,
                fEnableMonteCarlo,
                fMonteCarloShuffles,
                fSpectralOverlapThreshold,
                fSpectralOverlapShutterOffsetMap,
                fNumberOfConfigurations,
                fIgnoreStuckOpen,
                fAllowMultiSourceShutters);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof SearchParametersSpecification) && hashCode() == obj.hashCode();
    }

    @Override
    public void addDescription(TabularReportBuilder iBuilder) {
        iBuilder.appendDataRow("Use Weights", toDescription(getUseWeights()));
        iBuilder.appendDataRow("Enable Monte-Carlo", toDescription(getEnableMonteCarlo()));
        // The shuffle count is printed only when Monte Carlo is enabled; a count set while it is
        // off does not appear in the report, though it still affects hashing.
        if (getEnableMonteCarlo()) {
            iBuilder.appendDataRow("Monte-Carlo Shuffles", toDescription(getMonteCarloShuffles()));
        }
        // Every remaining row is printed unconditionally, including the overlap map and threshold,
        // each rendered through the inherited toDescription.
        iBuilder.appendDataRow("Allow Multi Source Shutters", toDescription(getAllowMultiSourceShutters()));
        iBuilder.appendDataRow("Ignore Stuck Open Shutters", toDescription(getIgnoreStuckOpen()));
        iBuilder.appendDataRow("Number of Configuration", toDescription(getNumberOfConfigurations()));
        iBuilder.appendDataRow("Spectral Overlap Shutter Offset Map", toDescription(getSpectralOverlapShutterOffsetMap()));
        iBuilder.appendDataRow("Spectral Overlap Threshold", toDescription(getSpectralOverlapThreshold()));
    }

}
