package edu.belsavel.jwst.apt.io;
import edu.belsavel.jwst.apt.jaxb.JaxbBetweenType;
import edu.belsavel.jwst.apt.jaxb.JaxbGroupVisitsRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbGuideStarIDType;
import edu.belsavel.jwst.apt.jaxb.JaxbGuideStarLimitsType;
import edu.belsavel.jwst.apt.jaxb.JaxbMomentumUnloadType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientFromLinkRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.jaxb.JaxbSameOrientRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbSimpleSRType;
import edu.belsavel.jwst.apt.jaxb.JaxbSpecialRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetOfOpportunityType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.MaxReferenceStarsRequirement;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.MovingTargetShadowRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoSlewRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PerformGSIdAfterMAMRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceSensitiveRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SegmentGuideStarRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.TimeSeriesObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts requirement objects (orientation links, same-orientation links and the
 * special requirement container) between the data model and their JAXB counterparts.
 */
public class JwstProposalFile {
	
	/**
	 * Copies each field onto a new JAXB object, with angles and observations written as strings.
	 * The argument is dereferenced straight away, so it must not be null.
	 */
	public static JaxbOrientFromLinkRequirementType convertToJaxb(OrientFromLinkRequirement iOrientFrom) {
		JaxbOrientFromLinkRequirementType lJaxbOrientFrom = new JaxbOrientFromLinkRequirementType();
		lJaxbOrientFrom.setNumber(iOrientFrom.getNumber());
		lJaxbOrientFrom.setMinAngle(iOrientFrom.getMinAngleAsString());
		lJaxbOrientFrom.setMaxAngle(iOrientFrom.getMaxAngleAsString());
		lJaxbOrientFrom.setMode(iOrientFrom.getMode());
		lJaxbOrientFrom.setPrimaryObs(iOrientFrom.getOrientedObsAsString());
		lJaxbOrientFrom.setOrientFromObs(iOrientFrom.getReferenceObsAsString());
		return lJaxbOrientFrom;
	}
	
	/**
	 * A null JAXB element leaves oOrientFrom untouched. Number and mode are always copied, even
	 * when null. Angles and observations are copied only when present, so the model keeps its
	 * current values for any the file omits.
	 */
	public static void convertToDm(JaxbOrientFromLinkRequirementType iJaxbOrientFrom, OrientFromLinkRequirement oOrientFrom) {
		if (iJaxbOrientFrom != null) {
			oOrientFrom.setNumber(iJaxbOrientFrom.getNumber());
			if (iJaxbOrientFrom.getMinAngle() != null) oOrientFrom.setMinAngle(iJaxbOrientFrom.getMinAngle());
			if (iJaxbOrientFrom.getMaxAngle() != null) oOrientFrom.setMaxAngle(iJaxbOrientFrom.getMaxAngle());
			oOrientFrom.setMode(iJaxbOrientFrom.getMode());
			if (iJaxbOrientFrom.getPrimaryObs() != null) oOrientFrom.setOrientedObs(iJaxbOrientFrom.getPrimaryObs());
			if (iJaxbOrientFrom.getOrientFromObs() != null) oOrientFrom.setReferenceObs(iJaxbOrientFrom.getOrientFromObs());
		}
	}
	
	/**
	 * Observations are written by their toString() form. These are the same strings convertToDm
	 * later passes to setObservationsFromStrings, so a change to that form changes what gets read
	 * back.
	 */
	public static JaxbSameOrientRequirementType convertToJaxb(SameOrientLinkRequirement iSameOrient) {
		JaxbSameOrientRequirementType lJaxbSameOrient = new JaxbSameOrientRequirementType();
		lJaxbSameOrient.setNumber(iSameOrient.getNumber());
		lJaxbSameOrient.setMode(iSameOrient.getMode());
		List<String> lObsStrings = new ArrayList<>();
		for (JwstObservation lObs : iSameOrient.getObservations()) {
			lObsStrings.add(lObs.toString());
		}
		lJaxbSameOrient.getObservation().addAll(lObsStrings);
		return lJaxbSameOrient;				
	}
	
	/**
	 * A null JAXB element leaves oSameOrient untouched. Otherwise number, mode and the observation
	 * list are all overwritten, including with null or an empty list.
	 */
	public static void convertToDm(JaxbSameOrientRequirementType iJaxbSameOrient, SameOrientLinkRequirement oSameOrient) {
		if (iJaxbSameOrient != null) {
			oSameOrient.setNumber(iJaxbSameOrient.getNumber());
			oSameOrient.setMode(iJaxbSameOrient.getMode());
			oSameOrient.setObservationsFromStrings(iJaxbSameOrient.getObservation());
		}
	}
	
	public static JaxbSpecialRequirementsType convertToJaxb(JwstSpecialRequirementContainer iObsSR) {
		JaxbSpecialRequirementsType lJaxbObsSR = new JaxbSpecialRequirementsType();
		// One shared, empty instance serves every flag-only element below. The element's presence
		// marks the requirement, and it carries no data of its own.
		JaxbSimpleSRType lNoArg = new JaxbSimpleSRType();
		// Betweens may repeat, so all of them go into a list here. The main loop below skips them.
		List<BetweenRequirement> lAllBetweens = iObsSR.getChildren(BetweenRequirement.class);
		if (!lAllBetweens.isEmpty()) {
			List<JaxbBetweenType> lJaxbBetweenList = new ArrayList<JaxbBetweenType>();
			for (BetweenRequirement lBetween : lAllBetweens) {
				lJaxbBetweenList.add(JwstProposalFile.convertToJaxb(lBetween));
			}
			lJaxbObsSR.getBetween().addAll(lJaxbBetweenList);
		}
		List<JwstPaRangeRequirement> lAllORs = iObsSR.getChildren(JwstPaRangeRequirement.class);
		if (!lAllORs.isEmpty()) {
			List<JaxbOrientRangeType> lJaxbORList = new ArrayList<JaxbOrientRangeType>();
			for (JwstPaRangeRequirement lOR : lAllORs) {
				// MSA scheduled and planned APA requirements are PA range subclasses but are kept
				// out of the orient range list. If every range is one of these, an empty list is
				// added and nothing is written.
				if (!(lOR instanceof MsaScheduledApaRequirement || lOR instanceof MsaPlannedApaRequirement)) {
					lJaxbORList.add(JwstProposalFile.convertToJaxb(lOR));
				}
			}
			lJaxbObsSR.getOrientRange().addAll(lJaxbORList);
		}
		// Every element below other than Between and OrientRange holds a single value. If the
		// container has two children of the same type, the last one wins. Branch order matters: a
		// subclass tested after its superclass here would never be reached.
		for (JwstSpecialRequirement lSR : iObsSR.getChildren(JwstSpecialRequirement.class)) {
			if (lSR instanceof AfterDateRequirement) {
				lJaxbObsSR.setAfter(((AfterDateRequirement)lSR).getValueAsString());
			} else if (lSR instanceof BeforeDateRequirement) {
				lJaxbObsSR.setBefore(((BeforeDateRequirement)lSR).getValueAsString());
			} else if (lSR instanceof BetweenRequirement) {
				// Ignore because Betweens are handled separately above.
			} else if (lSR instanceof PhaseRequirement lPZP) {
				lJaxbObsSR.setPeriodZeroPhase(JwstProposalFile.convertToJaxb(lPZP));
			} else if (lSR instanceof JwstPaRangeRequirement) {
				// Ignore because ORs are handled separately above.
			} else if (lSR instanceof PcsModeRequirement) {
				lJaxbObsSR.setPcsMode(((PcsModeRequirement)lSR).getValueAsString());
			} else if (lSR instanceof OffsetRequirement lOffsetReq) {
				lJaxbObsSR.setOffset(JwstProposalFile.convertToJaxb(lOffsetReq));
			} else if (lSR instanceof NoSlewRequirement) {
				lJaxbObsSR.setNoSlew(lNoArg);
			} else if (lSR instanceof NoParallelAttachmentsRequirement lNoParAttach) {
				// Only write out this requirement if it's NOT implicit.
				if (!lNoParAttach.isImplicit()) lJaxbObsSR.setNoParallelAttachments(lNoArg);
			} else if (lSR instanceof ParallelRequirement lPar) {
				JaxbSpecialRequirementsType.Parallel lJaxbPar = new JaxbSpecialRequirementsType.Parallel();
				lJaxbPar.setMinIterations(lPar.getMinIterationsAsString());
				lJaxbPar.setMaxIterations(lPar.getMaxIterationsAsString());
				lJaxbPar.setMinSeparation(lPar.getMinSeparationAsString());
				lJaxbPar.setSlewOnly(lPar.isSlewOnly());
				// Implicit is set only when true. Otherwise the attribute stays unset rather than
				// being written as false.
				if (lPar.isImplicit()) lJaxbPar.setImplicit(Boolean.TRUE);
				lJaxbObsSR.setParallel(lJaxbPar);
			} else if (lSR instanceof ParallelExcludePointingRequirement lParEx) {
				JaxbSpecialRequirementsType.ParallelExcludePointing lJaxbParEx = new JaxbSpecialRequirementsType.ParallelExcludePointing();
				lJaxbParEx.getRegions().addAll(lParEx.getRegions());
				lJaxbObsSR.setParallelExcludePointing(lJaxbParEx);
			} else if (lSR instanceof ParallelIncludePointingRequirement lParIn) {
				JaxbSpecialRequirementsType.ParallelIncludePointing lJaxbParIn = new JaxbSpecialRequirementsType.ParallelIncludePointing();
				lJaxbParIn.getRegions().addAll(lParIn.getRegions());
				lJaxbObsSR.setParallelIncludePointing(lJaxbParIn);
			} else if (lSR instanceof RealtimeRequirement) {
				lJaxbObsSR.setRealtime(lNoArg);
			} else if (lSR instanceof OnHoldRequirement) {
				lJaxbObsSR.setOnHold(((OnHoldRequirement)lSR).getValueAsString());
			} else if (lSR instanceof WavefrontSensingRequirement lWFReq) {
				lJaxbObsSR.setWavefrontSensing(lWFReq.getWavefrontSensingAsString());
			} else if (lSR instanceof OteTemperatureMonitoringRequirement) {
				lJaxbObsSR.setOteTemperatureMonitoring(lNoArg);
			} else if (lSR instanceof GuideStarIdRequirement lGSReq) {
				JaxbGuideStarIDType lJaxbGSReq = new JaxbGuideStarIDType();
				// Empty guide star or guider strings are omitted, so the element can be written
				// with neither field.
				if (!lGSReq.getGuideStarAsString().isEmpty()) lJaxbGSReq.setGuideStar(lGSReq.getGuideStarAsString());
				if (!lGSReq.getGuiderAsString().isEmpty()) lJaxbGSReq.setGuider(lGSReq.getGuiderAsString());
				lJaxbObsSR.setGuideStarID(lJaxbGSReq);
				// This runs after setGuideStarID but still takes effect, because the container
				// holds the same object that is changed here.
				if (lGSReq.isImplicit()) lJaxbGSReq.setImplicit(Boolean.TRUE);
			} else if (lSR instanceof GuideStarLimitsRequirement lGSMag) {
				JaxbGuideStarLimitsType lJaxbGSMag = new JaxbGuideStarLimitsType();
				lJaxbGSMag.setGuideStarBrightLimit(lGSMag.getGuideStarBrightLimitAsString());
				lJaxbGSMag.setGuideStarFaintLimit(lGSMag.getGuideStarFaintLimitAsString());
				lJaxbObsSR.setGuideStarLimits(lJaxbGSMag);
			} else if (lSR instanceof VisitSplittingDistanceRequirement) {
				lJaxbObsSR.setSplittingDistance(((VisitSplittingDistanceRequirement)lSR).getSplittingDistanceAsString());
			} else if (lSR instanceof VisitSplittingDurationRequirement) {
				lJaxbObsSR.setSplittingDuration(((VisitSplittingDurationRequirement) lSR).getDurationAsString());
			} else if (lSR instanceof TargetOfOpportunityRequirement) {
				JaxbTargetOfOpportunityType lJaxbTargetOfOpportunityType = new JaxbTargetOfOpportunityType();
				lJaxbTargetOfOpportunityType.setTargetOfOpportunityMin(((TargetOfOpportunityRequirement) lSR).getMinimumResponseTimeAsString());
				lJaxbTargetOfOpportunityType.setTargetOfOpportunityMax(((TargetOfOpportunityRequirement) lSR).getMaximumResponseTimeAsString());
				lJaxbTargetOfOpportunityType.setCarryOver(((TargetOfOpportunityRequirement) lSR).isCarryOverToo());
				lJaxbObsSR.setTargetOfOpportunity(lJaxbTargetOfOpportunityType);
			} else if (lSR instanceof BackgroundLimitedRequirement) {
				lJaxbObsSR.setBackgroundLimited(((BackgroundLimitedRequirement)lSR).getValueAsString());
			} else if (lSR instanceof FiducialPointOverrideRequirement) {
				lJaxbObsSR.setFiducialPointOverride(((FiducialPointOverrideRequirement)lSR).getValueAsString());
			} else if (lSR instanceof GroupVisitsWithinRequirement){
				JaxbGroupVisitsRequirementType lGVisJax = new JaxbGroupVisitsRequirementType();
				GroupVisitsWithinRequirement lGVis = (GroupVisitsWithinRequirement)lSR;
				// Sequence and exclusive instrument are written only when the user set them, and
				// non-interruptible only when true. A false value is left unset rather than
				// written.
				if(lGVis.isSequenceSetByUser()){
					lGVisJax.setSequence(true);
				}
				if(lGVis.isNonInterruptible()){
					lGVisJax.setNonInterruptible(true);
				}
				if(lGVis.isExclusiveInstrumentSetByUser()){
					lGVisJax.setExclusiveInstrument(true);
				}
				lGVisJax.setInterval(lGVis.getIntervalAsString());
				lJaxbObsSR.setGroupVisitsWithin(lGVisJax);
			} else if (lSR instanceof SamePAVisitsRequirement) {
				lJaxbObsSR.setSamePAVisits(lNoArg);
			} else if (lSR instanceof SpecialCommandingRequirement) {
				lJaxbObsSR.setSpecialCommanding(((SpecialCommandingRequirement)lSR).getValueAsString());
			} else if (lSR instanceof MomentumUnloadRequirement lMU) {
				JaxbMomentumUnloadType lMUJax = new JaxbMomentumUnloadType();
				lMUJax.setBiasX(lMU.getBiasXAsString());
				lMUJax.setBiasY(lMU.getBiasYAsString());
				lMUJax.setBiasZ(lMU.getBiasZAsString());
				lJaxbObsSR.setMomentumUnload(lMUJax);
			} else if (lSR instanceof SegmentGuideStarRequirement) {
				lJaxbObsSR.setSegmentGuideStar(lNoArg);
			} else if (lSR instanceof DmsPriorityRequirement) {
				lJaxbObsSR.setDmsPriority(((DmsPriorityRequirement) lSR).getValueAsString());
			} else if (lSR instanceof TimeSeriesObservationRequirement) {
				lJaxbObsSR.setTimeSeriesObservation(lNoArg);
			} else if (lSR instanceof RequiredObservationRequirement) {
				lJaxbObsSR.setRequired(lNoArg);
			} else if (lSR instanceof MaxReferenceStarsRequirement) {
				lJaxbObsSR.setMaxReferenceStars(((MaxReferenceStarsRequirement) lSR).getValueAsString());
			} else if (lSR instanceof PerformGSIdAfterMAMRequirement) {
				lJaxbObsSR.setPerformGsIdAfterMam(lNoArg);
			} else if (lSR instanceof ExposeOnlyRequirement) {
				lJaxbObsSR.setExposeOnly(lNoArg);
			} else if (lSR instanceof PersistenceRiskRequirement) {
				lJaxbObsSR.setPersistenceRisk(lNoArg);
			} else if (lSR instanceof PersistenceSensitiveRequirement) {
				lJaxbObsSR.setPersistenceSensitive(lNoArg);
			} else if (lSR instanceof MovingTargetShadowRequirement) {
				lJaxbObsSR.setMovingTargetShadow(((MovingTargetShadowRequirement)lSR).getValueAsString());
			} else {
				// Any requirement type without a branch fails here only when assertions are
				// enabled. With assertions off, it is silently left out of the output.
				assert false: "Add implementation to JwstProposalFile.convertToJaxb(JwstSpecialRequirementContainer) for " + lSR.getClass();
			}
		}
		return lJaxbObsSR;
	}

}
