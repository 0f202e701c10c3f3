/*
 * Holds one planned MSA shutter configuration: its shutter pattern, the exposures that use it,
 * driver and filler sources, slitlet shutter groups, a mask, a heat-map extent and a shutter
 * offset. Most members are plain accessors. The shutter pattern is exposed through
 * getShutterConfig, and the target set is derived on demand from the exposures. Driver and filler
 * sets are stored as immutable copies.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationProvider;
import edu.belsavel.jwst.apt.model.msa.strategy.HeatMapExtent;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaMask;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Configuration extends NamedMsaObject implements MsaShutterConfigurationProvider
{
    
    private MsaLocation.MsaShutterOffset shutterOffset;
    
    /**
     * Both start as empty immutable sets, so their getters never return null even before a setter
     * runs.
     */
    private Set<? extends PlannerSource> drivers = ImmutableSet.of();
    private Set<? extends PlannerSource> fillers = ImmutableSet.of();
    
    public Set<Exposure> exposures;
    public MsaShutterConfiguration config;
    
    /// This is a list of all the Slitlets that that get placed onto the MSA.
    
    private Collection<Collection<MsaLocation>> slitlets;
    
    /**
     * Builds a fresh union of the target sets of every exposure on each call, in exposure
     * iteration order with duplicates dropped. Exposures whose set is null are skipped, and a null
     * or empty exposure set yields an empty result. The result is a new LinkedHashSet, so changing
     * it does not touch any exposure.
     */
    public Set<? extends PlannerSource> getTargetSet(){
        Set<PlannerSource> returnValue = new LinkedHashSet<>();
        if (exposures == null || exposures.isEmpty()) return returnValue;
        
        for (Exposure exp : exposures) {
            Set<? extends PlannerSource> sources = exp.getTargetSet();
            if (sources == null) continue;
            returnValue.addAll(sources);
        }
        
        return returnValue;
    }

    // From MsaShutterConfigurationProvider interface
    @Override
    public MsaShutterConfiguration getShutterConfig()
    {
        return config;
    }
    
    private MsaMask mask;
    private HeatMapExtent heatMapExtent;
    
    public MsaMask getMask()
    {
        return mask;
    }

    public void setMask(MsaMask mask)
    {
        this.mask = mask;
    }

    public HeatMapExtent getHeatMapExtent()
    {
        return heatMapExtent;
    }

    public void setHeatMapExtent(HeatMapExtent heatMapExtent)
    {
        this.heatMapExtent = heatMapExtent;
    }

    public void setSlitletsInformation(Collection<Collection<MsaLocation>> input)
    {
        slitlets = input;
    }
    
    public Collection<Collection<MsaLocation>> getSlitletsInformation(){
        // An unset slitlet collection reads as an empty immutable list rather than null.
        if (slitlets == null) return ImmutableList.of();
        return slitlets;        
    }

    public MsaLocation.MsaShutterOffset getShutterOffset()
    {
        return shutterOffset;
    }

    public void setShutterOffset(MsaLocation.MsaShutterOffset shutterOffset)
    {
        this.shutterOffset = shutterOffset;
    }

    /// These are the cores of the slitlets, they correspond to the MsaLocations in the Configuration.
    public Set<? extends PlannerSource> getDrivers()
    {
        return drivers;
    }

    public void setDrivers(Set<? extends PlannerSource> drivers)
    {
        // Stores an immutable copy, so later changes to the caller's set are not seen here;
        // Guava's copyOf throws NullPointerException on a null argument.
        this.drivers = ImmutableSet.copyOf(drivers);
    }

    public Set<? extends PlannerSource> getFillers()
    {
        return fillers;
    }

    public void setFillers(Set<? extends PlannerSource> fillers)
    {
        this.fillers = ImmutableSet.copyOf(fillers);
    }
    
    
    
    
}
