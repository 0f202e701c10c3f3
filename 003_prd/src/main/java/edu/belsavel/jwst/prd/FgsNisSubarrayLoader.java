/*
 * Specializes the PRD subarray loader for FGS/NIS, keeping subarray entries in a map keyed by
 * subarray name and exposing per-subarray geometry and timing values through lookups in that map.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.compatibility.Project;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * An FGS/NIS-specific version of the PRD subarray interface.
 */
class FgsNisSubarrayLoader extends PrdSubarrayLoader<Map<String, FrameTime>> {

    @SuppressWarnings("OverridableMethodCallInConstructor")
    FgsNisSubarrayLoader(Element iXml, Project OSS) {
        // The single key function tells the superclass to index entries by
        // FrameTime.getSubarrayName.
        super(iXml, OSS, List.<Function<FrameTime, ?>>of(FrameTime::getSubarrayName));
        Cosi.completeInitialization(this, FgsNisSubarrayLoader.class);
    }


    /**
     * Like the other getters here, fetches the FrameTime for the name from subarrayMap() and
     * returns one field, so the name must already be a key in that map.
     */
    int getRows(String iSubarrayName) {
        return subarrayMap().get(iSubarrayName).getRows();
    }


    int getColumns(String iSubarrayName) {
        return subarrayMap().get(iSubarrayName).getColumns();
    }


    int getNumResetRows(String iSubarrayName) {
        return subarrayMap().get(iSubarrayName).getNumResetRows();
    }


    double getFrameReadTime(String iSubarrayName) {
        return subarrayMap().get(iSubarrayName).getFrameReadTime();
    }


    int getNumOutputs(String iSubarrayName) {
        return subarrayMap().get(iSubarrayName).getNumOutputs();
    }


    int getNImagesMax(String iSubarrayName) {
        return subarrayMap().get(iSubarrayName).getNImagesMax();
    }


    int getNRowsPktMax(String iSubarrayName) {
        return subarrayMap().get(iSubarrayName).getNRowsPktMax();
    }
}
