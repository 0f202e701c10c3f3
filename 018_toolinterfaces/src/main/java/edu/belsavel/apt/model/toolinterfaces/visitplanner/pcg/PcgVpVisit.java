/*
 * Declares the visit contract that the visit planner's PCG layer works with. It extends VpVisit
 * and is a LinkableVertex over PcgVpLink, so visits can be grouped into sets of linked visits.
 * Most members read visit settings: instrument, detector, target coordinates, pointings, timing
 * and phase constraints, orient ranges and guide-star limits. The setters hand results back to the
 * visit: background noise, MAZ usage, schedulable angles, window limits and usable guide-star
 * duration. A suitability cache with a keep flag lets a result be reused while the processing span
 * is unchanged.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGBncFilterList;
import edu.belsavel.pcg.model.PCGFilterList;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.pcg.model.PCGTemplateList;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface PcgVpVisit extends VpVisit, LinkableVertex<PcgVpLink> {

	public Diagnosable getDiagnosable();

	public PcgVpProposal getProposal();

	public String getID();

	public String getScienceMode();

	public PCGInstrument getInstrument();

	public String getDetectorName();

	public String getDetectorType();

	public String getObsmode();

	public String getSpectralElement();

	public String getCentralWavelength();

	public String getSlit();

	public String getAcqmode();

	public Double getGain();

	public String getReadoutPattern();

	public Integer getNgroups();

	public String getTargetID();

	public List<PcgVpPointing> getPointings();

	/**
	 * These scalar coordinate getters return primitive doubles with no units in their signatures,
	 * unlike the PCGAngle values of each PcgVpPointing from getPointings.
	 */
	public double getRa();

	public double getRaUncertainty();

	public double getRaProperMotion();

	public double getDec();

	public double getDecUncertainty();

	public double getDecProperMotion();

	public double getV2();

	public double getV3();

	public double getEpoch();

	public double getAnnualParallax();

	public String getMossScript();

	Date getAfter();

	Date getBefore();

	public List<PcgVpBetween> getBetweens();

	public boolean isPhaseSpecified();

	public long getZeroPhase();

	public long getPeriod();

	public double getPhaseStart();

	public double getPhaseEnd();

	public long getDuration();

	public List<PcgVpOrientRange> getOrientRanges();

	public String getPcsMode();

	public String getGuideStarID();
	
	public Integer getGuider();

	/**
	 * Returns the links as PcgVpLink, the same type the LinkableVertex parent is parameterized
	 * with.
	 */
	Collection<PcgVpLink> getVisitLinks();

	/**
	 * The largest number of visits one set of linked visits may hold.
	 */
	int getMaximumLinkSetSize();

	/**
	 * The ID of a Phase 1 proposal's visit, made from its PI and title; null in Phase 2.
	 */
	String getPhase1PcgId();

	String getObsID();

	/**
	 * A number unique to the visit within its proposal.
	 */
	int getIntNumber();

	String getVisitType();

	String getFgsDetector();

	PCGFilterList getPcgFilters();

	/**
	 * The filters of the visit and its parallels, with their instruments.
	 */
	PCGBncFilterList getBncFilters();

	PCGTemplateList getTemplateNames();

	boolean hasTargetAcqPointing();

	List<PcgVpPointing> getAcqAndSciencePointings();

	boolean isGenericTarget();

	boolean isExternalTarget();

	boolean isMovingTarget();

	String getSolarSystemTargetLevel1();

	Date getMossPlanningStart();

	Date getMossPlanningEnd();

	Double getGuideStarBrightLimit();

	Double getGuideStarFaintLimit();

	Boolean getSegmentGuideStar();

	Double getBackgroundNoiseTolerance();

	boolean hasBackgroundLimitedSr();

	/**
	 * Boxed Boolean, so callers must handle null before unboxing, as with isPlanningVisit and
	 * isKeepingVpData.
	 */
	Boolean isInCrowdedField();

	/**
	 * Seconds.
	 */
	int getInitialOverheadDuration();

	Boolean isPlanningVisit();

	boolean isSmartAccountingSupported();

	/**
	 * Boxed and settable, so the slew can be absent.
	 */
	Integer getSmartAccountingSlew();

	void setSmartAccountingSlew(Integer iSlew);

	boolean isSmartAccountingUpToDate();

	void setBackgroundNoise(List<PCGBackgroundNoiseData> iBackgroundNoise);

	void setMazUsage(Double iMazImpact);

	Duration getUsableGuideStarDuration();

	void setUsableGuideStarDuration(Duration iDuration);

	void setSchedulableAngles(List<AngleRange> iOrients);

	/**
	 * The maximum window length arrives as a plain long count of seconds, not a Duration.
	 */
	void setMaximumSchedulingWindowDuration(long iSeconds);

	void setFieldOfRegardWindows(List<VpSchedulableWindow> iWindows);

	/**
	 * True when suitabilities are cached and kept.
	 */
	Boolean isKeepingVpData();

	/**
	 * True when the cached suitabilities are kept and were computed for exactly this span.
	 */
	Boolean isKeepingVpData(Date iProcessStart, Date iProcessEnd);

	/**
	 * Besides setCachedTotalSuitability, this is the other way to change whether cached
	 * suitabilities are kept.
	 */
	void setKeepVpData(Boolean iFlag);

	PCGAbsoluteWindow getCachedTotalSuitability();

	/**
	 * Caches the suitability computed for the span, and keeps it.
	 */
	void setCachedTotalSuitability(Date iRangeStart, Date iRangeEnd, PCGAbsoluteWindow iSuitability);

	PCGAbsoluteWindow getCachedAngleSuitability();

	/**
	 * Takes no span, so only the total suitability is tied to the range that isKeepingVpData(Date,
	 * Date) compares against.
	 */
	void setCachedAngleSuitability(PCGAbsoluteWindow iSuitability);

}
