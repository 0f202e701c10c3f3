package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Visit data for the PCG visit planner. As a LinkableVertex, each visit is a vertex whose edges
 * are PcgVpLink objects.
 */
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

	/**
	 * Gain, group count and guider are boxed types, so unlike the primitive getters they can be
	 * null.
	 */
	public Double getGain();

	public String getReadoutPattern();

	public Integer getNgroups();

	public String getTargetID();

	/**
	 * A visit may hold several pointings, each with its own V2, V3 and aperture.
	 */
	public List<PcgVpPointing> getPointings();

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

	/**
	 * Zero phase, period and duration are whole numbers, while phase start and end are fractional.
	 */
	public long getZeroPhase();

	public long getPeriod();

	public double getPhaseStart();

	public double getPhaseEnd();

	public long getDuration();

	public List<PcgVpOrientRange> getOrientRanges();

	public String getPcsMode();

	public String getGuideStarID();
	
	public Integer getGuider();

	Collection<PcgVpLink> getVisitLinks();

}
