package edu.belsavel.apt.mossclient;

import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.util.Duration;

import java.util.Date;
import java.util.List;

/**
 * Read access to a moving target's name, its three levels of type and specification, planning
 * dates, step intervals, ephemeris center and observing windows.
 */
public interface MossTarget {

	public boolean hasErrors();
	public String getMossName();
	
	// MovingTarget access.
    public String getName();	
    public String getLevel1Type();
    public String getLevel2Type();
    public String getLevel3Type();
    public MovingTargetSpecification getLevel1Specification();
    public MovingTargetSpecification getLevel2Specification();
    public MovingTargetSpecification getLevel3Specification();    
        
	// MossTarget access.
	public boolean getMossShowWindowsFlag();
	public Date getMossPlanningBeginDate();
	public Date getMossPlanningEndDate();	
	public String getDefaultStepInterval();	
	public String getMossStepInterval();	
	public String getEphemCenter();
	public List<ObservingWindowSpec> getObservingWindowsList();
	
	// Number and proposal ID.
	public Integer getNumber();
	public String getProposalId();

	/**
	 * The targets below a level 1 body that are not standard bodies, which MOSS must have defined.
	 */
	public List<MossTarget> getNonStdL2L3Targets();

	/**
	 * The offset of the ephemeris time, or null for none.
	 */
	public default Duration getTimeOffset() {
		return null;
	}
}
