/*
 * Describes one exposure: the instrument setup, the pointing with orient and theta, shutter
 * metadata, candidate source sets, the chosen target set and a shutter offset. It answers the
 * MsaExposureInformation queries by reading the pointing and setup fields. It caches a weight for
 * the target set when that set is assigned, and it can render a one-line summary.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.strategy.FieldAssesmentStrategy;
import edu.belsavel.util.angle.Angle;

import java.util.LinkedHashSet;
import java.util.Set;

public class Exposure extends NamedMsaObject implements MsaExposureInformation
{
    private MsaLocation.MsaShutterOffset shutterOffset;

    public Setup setup;
    public PointingAndOrient pointing;
    public MsaShutterConfigurationMetaData metaData;
    public Set<PlannerCandidateSet> candidates;

    public Exposure()
    {
        // no-op
    }
    
    public Exposure(Setup setup, PointingAndOrient pointing)
    {
        this.setup = setup;
        this.pointing = pointing;
    }

    private Set<? extends PlannerSource> targetSet = ImmutableSet.of();
    
    private int targetSetWeight = 0;
    
    /**
     * The weight is computed once here from the given set, so it reflects the set's contents at
     * assignment time; a null set gets weight 0 and is stored as null.
     */
    public void setTargetSet(Set<? extends PlannerSource> targetSet){
        if (targetSet != null) {
            this.targetSetWeight = FieldAssesmentStrategy.HeatMapEntry.countIncludingWeight(targetSet);
        }else{
            this.targetSetWeight = 0;
        }
        this.targetSet = targetSet;
    }

    public Set<? extends PlannerSource> getTargetSet(){
        return targetSet;
    }

    public int getTargetSetWeight(){
        return targetSetWeight;
    }


    @Override
    public MsaCoords getPosition()
    {
        // Position, roll and theta all read from pointing, which must be set before any of them is
        // called.
        return pointing.pointing;
    }
    
    @Override
    public PointingAndOrient getPointingAndOrient()
    {
        return pointing;
    }

    @Override
    public Angle getRoll()
    {
        return pointing.orient;
    }
    
    @Override
    public Angle getTheta()
    {
        return pointing.theta;
    }
    
    @Override
    public Double getThroughput(MsaFramePoint xYZPoint)
    {
        // Yields null rather than an error when there is no setup or no grating filter; otherwise
        // the filter computes the throughput for the point.
        if (setup == null || setup.getGratingFilter() == null)
        {
            return null;
        }
        return setup.getGratingFilter().getThroughput(xYZPoint);
    }
    
    @Override
    public MsaShutterConfigurationMetaData getMetaData()
    {
        return metaData;
    }


    public Set<PlannerSource> getAllCandidates(){
        Set<PlannerSource> sources = new LinkedHashSet<>();
        // Merges all candidate sets in iteration order into one LinkedHashSet, dropping sources
        // already seen; candidates must not be null here.
        for (PlannerCandidateSet s: candidates){
            sources.addAll(s.getCandidates());
        }
        return sources;
    }

    public MsaLocation.MsaShutterOffset getShutterOffset()
    {
        return shutterOffset;
    }

    public void setShutterOffset(MsaLocation.MsaShutterOffset shutterOffset)
    {
        this.shutterOffset = shutterOffset;
    }
    
    public String getDescription() {
        StringBuilder builder = new StringBuilder();

        builder.append(name);
        builder.append(": ");
        // Coordinates are held in arcseconds and divided by 3600 to print degrees with seven
        // significant digits: an RA of 540000 arcsec prints as 150.0000, and a Dec of 9000 prints
        // as 2.500000.
        builder.append(String.format("%.7g", pointing.pointing.ra() / 3600.));
        builder.append(",");
        builder.append(String.format("%.7g", pointing.pointing.dec() / 3600.));
        builder.append("; Orient: ");
        // Orient keeps three significant digits, so 45.678 degrees prints as 45.7.
        builder.append(String.format("%.3g", pointing.orient.inDegrees()));
        builder.append("; targetSetSize: ");
        builder.append(getTargetSet().size());

        return builder.toString();
    }
    
}
