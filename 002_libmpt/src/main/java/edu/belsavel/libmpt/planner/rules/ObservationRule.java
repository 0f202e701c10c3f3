/*
 * Holds the settings for one observation as a mutable bean. These cover exposure limits,
 * contamination rules and tolerance, slitlet and nod patterns, fixed pointings, the minimum
 * pointing count and the list of pointing constraints. Most fields start null and are filled
 * through setters. The constructor sets the contamination rules to an empty set, turns nodding on
 * and contamination off, and extendedSourceAreaSampling starts false. Getters return the stored
 * objects themselves, so callers share any list or set passed in, and the description methods turn
 * these settings into readable text.
 */
package edu.belsavel.libmpt.planner.rules;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.NamedMsaObject;

import java.util.List;
import java.util.Set;

public class ObservationRule extends NamedMsaObject
{

    /**
     * Boxed types let a field stay null to mean "not set". Auto-unboxing such a null at a call
     * site throws NullPointerException.
     */
    private Boolean extendedSourceAreaSampling = false;
    private Integer maxSecondsInTheSameRow;
    private Integer maxNumberOfExposures;
    private Set<ContaminationRule> contaminationRules;
    private Double sweetSpotTolerance;
    private Double maxDistanceForTargetAcqusitions;
    /**
     * Shutter offsets of one slitlet; getDescription prints them as (dispersion,spatial) pairs.
     */
    private List<InstrumentModel.ShutterOffset> slitlet;
    private MsaSlitlet nodPattern;
    private List<InstrumentModel.ShutterOffset> slitletPattern;
    private List<MsaCoords> fFixedPointings;
    private Integer minPointings;
    /**
     * Constraints a proposed pointing must pass; getConstraintsDescription prints them through
     * MsaConstraint.toString.
     */
    private List<MsaConstraintFactory.MsaConstraint> constraints;
    private Boolean shouldNod;
    private Boolean allowContamination;

    public ObservationRule()
    {
        // ImmutableSet.of() gives an empty set, so getContaminationRules returns non-null before
        // any setter runs. Adding to that default set throws UnsupportedOperationException.
        contaminationRules = ImmutableSet.of();
        shouldNod = true;
        allowContamination = false;
    }

    public Boolean getExtendedSourceAreaSampling()
    {
        return extendedSourceAreaSampling;
    }

    public void setExtendedSourceAreaSampling(Boolean extendedSourceAreaSampling)
    {
        this.extendedSourceAreaSampling = extendedSourceAreaSampling;
    }

    public Integer getMaxSecondsInTheSameRow()
    {
        return maxSecondsInTheSameRow;
    }

    public void setMaxSecondsInTheSameRow(Integer maxSecondsInTheSameRow)
    {
        this.maxSecondsInTheSameRow = maxSecondsInTheSameRow;
    }

    public Integer getMaxNumberOfExposures()
    {
        return maxNumberOfExposures;
    }

    public void setMaxNumberOfExposures(Integer maxNumberOfExposures)
    {
        this.maxNumberOfExposures = maxNumberOfExposures;
    }

    public Set<ContaminationRule> getContaminationRules()
    {
        return contaminationRules;
    }

    /**
     * Replaces the set outright, including the immutable default.
     */
    public void setContaminationRules(Set<ContaminationRule> contaminationRules)
    {
        this.contaminationRules = contaminationRules;
    }

    public Double getSweetSpotTolerance()
    {
        return sweetSpotTolerance;
    }

    public void setSweetSpotTolerance(Double sweetSpotTolerance)
    {
        this.sweetSpotTolerance = sweetSpotTolerance;
    }

    public Double getMaxDistanceForTargetAcqusitions()
    {
        return maxDistanceForTargetAcqusitions;
    }

    public void setMaxDistanceForTargetAcqusitions(Double maxDistanceForTargetAcqusitions)
    {
        this.maxDistanceForTargetAcqusitions = maxDistanceForTargetAcqusitions;
    }

    public List<InstrumentModel.ShutterOffset> getSlitlet()
    {
        return slitlet;
    }

    public void setSlitlet(List<InstrumentModel.ShutterOffset> slitlet)
    {
        this.slitlet = slitlet;
    }

    public MsaSlitlet getNodPattern()
    {
        return nodPattern;
    }

    public void setNodPattern(MsaSlitlet nodPattern)
    {
        this.nodPattern = nodPattern;
    }

    public List<InstrumentModel.ShutterOffset> getSlitletPattern()
    {
        return slitletPattern;
    }

    public void setSlitletPattern(List<InstrumentModel.ShutterOffset> slitletPattern)
    {
        this.slitletPattern = slitletPattern;
    }

    public List<MsaCoords> getFixedPointings()
    {
        return fFixedPointings;
    }

    public void setFixedPointings(List<MsaCoords> iFixedPointings)
    {
        fFixedPointings = iFixedPointings;
    }

    public Integer getMinPointings()
    {
        return minPointings;
    }

    public void setMinPointings(Integer iMinPointings)
    {
        this.minPointings = iMinPointings;
    }

    public List<MsaConstraintFactory.MsaConstraint> getConstraints()
    {
        return constraints;
    }

    public void setConstraints(List<MsaConstraintFactory.MsaConstraint> constraints)
    {
        this.constraints = constraints;
    }

    public Boolean getShouldNod()
    {
        return shouldNod;
    }

    public void setShouldNod(Boolean shouldNod)
    {
        this.shouldNod = shouldNod;
    }

    public Boolean getAllowContamination()
    {
        return allowContamination;
    }

    public void setAllowContamination(Boolean allowContamination)
    {
        this.allowContamination = allowContamination;
    }

    /**
     * Expects the slitlet pattern to be set; a null pattern makes the loop throw
     * NullPointerException. Each offset becomes "(dispersion,spatial)" with nothing between pairs,
     * and an empty pattern gives an empty string.
     */
    public String getSlitletPatternDescription()
    {
        StringBuilder lBuilder = new StringBuilder();
        for(InstrumentModel.ShutterOffset offset : getSlitletPattern())
        {
            lBuilder.append("(");
            lBuilder.append(offset.getDispersionOffset());
            lBuilder.append(",");
            lBuilder.append(offset.getSpatialOffset());
            lBuilder.append(")");
        }
        return lBuilder.toString();
    }

    /**
     * Wraps each constraint's toString in single quotes and adds a space, so two constraints A and
     * B give 'A' 'B' followed by a trailing space. A null list throws NullPointerException, just
     * as the pattern loop does.
     */
    public String getConstraintsDescription()
    {
        StringBuilder lBuilder = new StringBuilder();
        for(MsaConstraintFactory.MsaConstraint constraint : getConstraints())
        {
            lBuilder.append("'");
            lBuilder.append(constraint);
            lBuilder.append("' ");
        }
        return lBuilder.toString();
    }

    /**
     * Builds a summary out of sections that each end in "; ". The slitlet, slitlet pattern and
     * constraints sections are left out when null or empty, while the sweet spot section always
     * appears.
     */
    public String getDescription()
    {
        StringBuilder lBuilder = new StringBuilder();
        if(getSlitlet() != null && !getSlitlet().isEmpty())
        {
            lBuilder.append("Slitlet: ");
            // Uses the same pair format as getSlitletPatternDescription, applied here to the
            // slitlet.
            for(InstrumentModel.ShutterOffset offset : getSlitlet())
            {
                lBuilder.append("(");
                lBuilder.append(offset.getDispersionOffset());
                lBuilder.append(",");
                lBuilder.append(offset.getSpatialOffset());
                lBuilder.append(")");
            }
            lBuilder.append("; ");
        }

        if(getSlitletPattern() != null && !getSlitletPattern().isEmpty())
        {
            lBuilder.append("Slitlet Pattern: ");
            for(InstrumentModel.ShutterOffset offset : getSlitletPattern())
            {
                lBuilder.append("(");
                lBuilder.append(offset.getDispersionOffset());
                lBuilder.append(",");
                lBuilder.append(offset.getSpatialOffset());
                lBuilder.append(")");
            }
            lBuilder.append("; ");
        }

        lBuilder.append("Sweet Spot: ");
        // StringBuilder.append writes "null" for a null Double, so an unset tolerance shows as
        // "Sweet Spot: null; ".
        lBuilder.append(getSweetSpotTolerance());
        lBuilder.append("; ");

        // This null-and-empty check guards getConstraintsDescription, which does no check of its
        // own.
        if(getConstraints() != null && !getConstraints().isEmpty())
        {
            lBuilder.append("Constraints: ");
            lBuilder.append(getConstraintsDescription() + "; ");
        }

        return lBuilder.toString();
    }

}
