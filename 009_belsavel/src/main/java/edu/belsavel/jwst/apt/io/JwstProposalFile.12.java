package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.jwst.apt.jaxb.JaxbBetweenType;
import edu.belsavel.jwst.apt.jaxb.JaxbEphemerisType;
import edu.belsavel.jwst.apt.jaxb.JaxbGroupVisitsRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstMosaicTileType;
import edu.belsavel.jwst.apt.jaxb.JaxbMomentumUnloadType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbMossPositionType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.jaxb.JaxbSpecialRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetOfOpportunityType;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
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
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.MaxReferenceStarsRequirement;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.MovingTargetShadowRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoSlewRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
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
import edu.belsavel.jwst.apt.model.requirements.SegmentGuideStarRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.TimeSeriesObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.util.moss.MossPosition;
import java.util.ArrayList;
import java.util.List;

public class JwstProposalFile {
	
	public static void convertToDm(JaxbSpecialRequirementsType iJaxbObsSR, JwstSpecialRequirementContainer oObsSR) {
		// A null JAXB object adds nothing. Otherwise each element present in the file maps to one
		// requirement, and an absent element (null getter) adds none.
		if (iJaxbObsSR != null) {
			if (iJaxbObsSR.getAfter() != null) {
				oObsSR.addRequirement(new AfterDateRequirement(iJaxbObsSR.getAfter()));
			}
			if (iJaxbObsSR.getBefore() != null) {
				oObsSR.addRequirement(new BeforeDateRequirement(iJaxbObsSR.getBefore()));
			}
			if (iJaxbObsSR.getBetween() != null) {
				for (JaxbBetweenType lJaxbBetween : iJaxbObsSR.getBetween()) {
					BetweenRequirement lBetween = new BetweenRequirement();
					convertToDm(lJaxbBetween, lBetween);
					// Each range is converted before it is added, the reverse of the orient range
					// loop below.
					oObsSR.add(lBetween, true);
				}
			}
			if (iJaxbObsSR.getPeriodZeroPhase() != null) {
				PhaseRequirement lPZP = new PhaseRequirement();
				convertToDm(iJaxbObsSR.getPeriodZeroPhase(), lPZP);
				oObsSR.addRequirement(lPZP);
			}
			if (iJaxbObsSR.getOrientRange() != null) {
				for (JaxbOrientRangeType lJaxbOR : iJaxbObsSR.getOrientRange()) {
					JwstPaRangeRequirement lOR = new JwstPaRangeRequirement();
					// Here the range is attached to the container first and only then filled in
					// from the JAXB values; keep this order distinct from the between loop above.
					oObsSR.add(lOR, true);
					convertToDm(lJaxbOR, lOR);
				}
			}
			if (iJaxbObsSR.getPcsMode() != null) {
				PcsModeRequirement lPcsReq = new PcsModeRequirement();
				lPcsReq.setValueFromString(iJaxbObsSR.getPcsMode());
				oObsSR.addRequirement(lPcsReq);
			}
			if (iJaxbObsSR.getOffset() != null) {
				OffsetRequirement lOffsetReq = new OffsetRequirement();
				convertToDm(iJaxbObsSR.getOffset(), lOffsetReq);
				oObsSR.addRequirement(lOffsetReq);
			}
			if (iJaxbObsSR.getNoSlew() != null) {
				oObsSR.addRequirement(new NoSlewRequirement());
			}
			if (iJaxbObsSR.getNoParallelAttachments() != null) {
				oObsSR.addRequirement(new NoParallelAttachmentsRequirement());
			}
			if (iJaxbObsSR.getParallel() != null) {
				JaxbSpecialRequirementsType.Parallel iJaxbPar = iJaxbObsSR.getParallel();
				// An implicit parallel requirement is not added again. The container's existing
				// implicit object is updated in place. A null implicit flag counts as not
				// implicit.
				if (isTrue(iJaxbObsSR.getParallel().isImplicit())) {
					ParallelRequirement lParallelSR = oObsSR.getImplicitRequirementObject(ParallelRequirement.class);
					lParallelSR.setMinIterationsFromString(iJaxbPar.getMinIterations());
					lParallelSR.setMaxIterationsFromString(iJaxbPar.getMaxIterations());
					lParallelSR.setMinSeparationFromString(iJaxbPar.getMinSeparation());
					// A missing slew-only flag is stored as false.
					lParallelSR.setSlewOnly(iJaxbPar.isSlewOnly() == null ? false : iJaxbPar.isSlewOnly());
				} else {
					oObsSR.addRequirement(new ParallelRequirement(iJaxbPar.getMinIterations(), iJaxbPar.getMaxIterations(), iJaxbPar.getMinSeparation(),
							iJaxbPar.isSlewOnly() == null ? false : iJaxbPar.isSlewOnly()));
				}
			}
			if (iJaxbObsSR.getParallelExcludePointing() != null) {
				JaxbSpecialRequirementsType.ParallelExcludePointing iJaxbParEx = iJaxbObsSR.getParallelExcludePointing();
				oObsSR.addRequirement(new ParallelExcludePointingRequirement(iJaxbParEx.getRegions()));
			}
			if (iJaxbObsSR.getParallelIncludePointing() != null) {
				JaxbSpecialRequirementsType.ParallelIncludePointing iJaxbParIn = iJaxbObsSR.getParallelIncludePointing();
				oObsSR.addRequirement(new ParallelIncludePointingRequirement(iJaxbParIn.getRegions()));
			}
			if (iJaxbObsSR.getRealtime() != null) {
				oObsSR.addRequirement(new RealtimeRequirement());
			}
			if (iJaxbObsSR.getOnHold() != null) {
				oObsSR.addRequirement(new OnHoldRequirement(iJaxbObsSR.getOnHold()));
			}
			if (iJaxbObsSR.getWavefrontSensing() != null) {
				oObsSR.addRequirement(new WavefrontSensingRequirement(iJaxbObsSR.getWavefrontSensing()));
			}
			if (iJaxbObsSR.getOteTemperatureMonitoring() != null) {
				oObsSR.addRequirement(new OteTemperatureMonitoringRequirement());
			}
			if (iJaxbObsSR.getRequired() != null) {
				oObsSR.addRequirement(new RequiredObservationRequirement());
			}
			if (iJaxbObsSR.getGuideStarID() != null) {
				String lGuider = iJaxbObsSR.getGuideStarID().getGuider();
				String lGuideStar = iJaxbObsSR.getGuideStarID().getGuideStar();
				// For an implicit guide star ID only the guide star is copied onto the container's
				// implicit object; the guider value read above is used only by the explicit form.
				if (isTrue(iJaxbObsSR.getGuideStarID().isImplicit())) {
					GuideStarIdRequirement lIdReq = oObsSR.getImplicitRequirementObject(GuideStarIdRequirement.class);

					lIdReq.setGuideStarFromString(lGuideStar);
				} else {
					oObsSR.addRequirement(new GuideStarIdRequirement(lGuideStar, lGuider));
				}
			}
			if (iJaxbObsSR.getGuideStarLimits() != null) {
				String lGuideStarBrightLimit = iJaxbObsSR.getGuideStarLimits().getGuideStarBrightLimit();
				String lGuideStarFaintLimit = iJaxbObsSR.getGuideStarLimits().getGuideStarFaintLimit();
				oObsSR.addRequirement(new GuideStarLimitsRequirement(lGuideStarBrightLimit, lGuideStarFaintLimit));
			}
			String lSplittingDistString = iJaxbObsSR.getSplittingDistance();
			if (lSplittingDistString != null) {
				// A bare number without units is taken to be in arcseconds.
				if (lSplittingDistString.trim().matches("^[0-9\\.]+$")) {
					// For example " 12.5 " becomes "12.5 Arcsec". Values such as "5 Arcmin" or
					// "-2" fail the pattern and are passed on unchanged.
					lSplittingDistString = lSplittingDistString.trim() + " Arcsec";
				}
				oObsSR.addRequirement(new VisitSplittingDistanceRequirement(lSplittingDistString));
			}
			if (iJaxbObsSR.getSplittingDuration() != null) {
				oObsSR.addRequirement(new VisitSplittingDurationRequirement((iJaxbObsSR.getSplittingDuration())));
			}
			if (iJaxbObsSR.getTargetOfOpportunity() != null) {
				JaxbTargetOfOpportunityType lTargetOfOpportunity = iJaxbObsSR.getTargetOfOpportunity();

				TargetOfOpportunityRequirement lTargetOfOpportunityRequirement = new TargetOfOpportunityRequirement();
				// Unlike the other flags here, this is not passed through isTrue. A missing
				// carry-over value is handed on as null rather than false.
				Boolean lIsLongTermToO = lTargetOfOpportunity.isCarryOver();
				lTargetOfOpportunityRequirement.setCarryOverToo(lIsLongTermToO);
				String lTooMinDuration = lTargetOfOpportunity.getTargetOfOpportunityMin();
				lTargetOfOpportunityRequirement.setMinimumResponseTimeFromString(lTooMinDuration);
				String lTooMaxDuration = lTargetOfOpportunity.getTargetOfOpportunityMax();
				lTargetOfOpportunityRequirement.setMaximumResponseTimeFromString(lTooMaxDuration);

				oObsSR.addRequirement(lTargetOfOpportunityRequirement);
			}
			if (iJaxbObsSR.getBackgroundLimited() != null) {
				oObsSR.addRequirement(new BackgroundLimitedRequirement(iJaxbObsSR.getBackgroundLimited()));
			}
			if (iJaxbObsSR.getFiducialPointOverride() != null) {
				oObsSR.addRequirement(new FiducialPointOverrideRequirement(iJaxbObsSR.getFiducialPointOverride()));
			}
			JaxbGroupVisitsRequirementType lJaxbGVW = iJaxbObsSR.getGroupVisitsWithin();
			if (lJaxbGVW != null) {
				// Group visits always uses the container's implicit object instead of adding a new
				// requirement. Null flags become false via isTrue.
				GroupVisitsWithinRequirement lGVW = oObsSR.getImplicitRequirementObject(GroupVisitsWithinRequirement.class);
				lGVW.setIntervalFromString(lJaxbGVW.getInterval());
				lGVW.setNonInterruptible(isTrue(lJaxbGVW.isNonInterruptible()));
				lGVW.setExclusiveInstrument(isTrue(lJaxbGVW.isExclusiveInstrument()));
				lGVW.setSequence(isTrue(lJaxbGVW.isSequence()));
				// Marks that these settings came from the file rather than from defaults.
				lGVW.setLoadedFromFile(true);
			}
			if (iJaxbObsSR.getSpecialCommanding() != null) {
				oObsSR.getImplicitRequirementObject(SpecialCommandingRequirement.class).setValueFromString(iJaxbObsSR.getSpecialCommanding());
				oObsSR.addRequirement(new SpecialCommandingRequirement(iJaxbObsSR.getSpecialCommanding()));
			}
			if (iJaxbObsSR.getTimeSeriesObservation() != null) {
				oObsSR.addRequirement(new TimeSeriesObservationRequirement());
			}
			if (iJaxbObsSR.getMomentumUnload() != null) {
				JaxbMomentumUnloadType lMuJaxb = iJaxbObsSR.getMomentumUnload();
				MomentumUnloadRequirement lMU = new MomentumUnloadRequirement();
				lMU.setBiasX(lMuJaxb.getBiasX());
				lMU.setBiasY(lMuJaxb.getBiasY());
				lMU.setBiasZ(lMuJaxb.getBiasZ());
				oObsSR.addRequirement(lMU);
			}
			if (iJaxbObsSR.getSegmentGuideStar() != null) {
				oObsSR.addRequirement(new SegmentGuideStarRequirement());
			}
			if (iJaxbObsSR.getDmsPriority() != null) {
				oObsSR.addRequirement(new DmsPriorityRequirement(iJaxbObsSR.getDmsPriority()));
			}
			if (iJaxbObsSR.getExposeOnly() != null) {
				oObsSR.addRequirement(new ExposeOnlyRequirement());
			}
			if (iJaxbObsSR.getMaxReferenceStars() != null) {
				oObsSR.addRequirement(new MaxReferenceStarsRequirement(iJaxbObsSR.getMaxReferenceStars()));
			}
			if (iJaxbObsSR.getPerformGsIdAfterMam() != null) {
				oObsSR.addRequirement(new PerformGSIdAfterMAMRequirement());
			}
			if (iJaxbObsSR.getPersistenceRisk() != null) {
				oObsSR.addRequirement(new PersistenceRiskRequirement());
			}
			if (iJaxbObsSR.getPersistenceSensitive() != null) {
				oObsSR.addRequirement(new PersistenceSensitiveRequirement());
			}
			if (iJaxbObsSR.getMovingTargetShadow() != null) {
				MovingTargetShadowRequirement lSR = new MovingTargetShadowRequirement();
				String lValue = iJaxbObsSR.getMovingTargetShadow();
				// A null or empty value leaves the minimum interval unset, but the requirement is
				// still added.
				if (!StringUtils.isNullOrEmpty(lValue)) {
					lSR.setMinIntervalFromString(lValue);
				}
				oObsSR.addRequirement(lSR);
			}
		}
	}

	/*
	 * Only the offset values that are not empty are copied.
	 */
	public static JaxbSpecialRequirementsType.Offset convertToJaxb(OffsetRequirement lOffsetReq) {
		JaxbSpecialRequirementsType.Offset lJaxbOffset = new JaxbSpecialRequirementsType.Offset();
		if (!lOffsetReq.getXAsString().isEmpty())
			lJaxbOffset.setXvalue(lOffsetReq.getXAsStringNoUnits());
		if (!lOffsetReq.getYAsString().isEmpty())
			lJaxbOffset.setYvalue(lOffsetReq.getYAsStringNoUnits());
		return lJaxbOffset;
	}

	/**
	 * A null or empty X or Y value is passed to the setter unchanged, without a unit suffix. Any
	 * other value is assumed to be a bare number in arcseconds.
	 */
	public static void convertToDm(JaxbSpecialRequirementsType.Offset iJaxbOffsetReq, OffsetRequirement oOffsetReq) {
		String lXStr = iJaxbOffsetReq.getXvalue();
		if (lXStr != null && !lXStr.isEmpty())
			lXStr += " Arcsec";
		oOffsetReq.setXFromString(lXStr);

		String lYStr = iJaxbOffsetReq.getYvalue();
		if (lYStr != null && !lYStr.isEmpty())
			lYStr += " Arcsec";
		oOffsetReq.setYFromString(lYStr);
	}

	public static JaxbSpecialRequirementsType.PeriodZeroPhase convertToJaxb(PhaseRequirement iPZP) {
		JaxbSpecialRequirementsType.PeriodZeroPhase oJaxbPZP = new JaxbSpecialRequirementsType.PeriodZeroPhase();
		oJaxbPZP.setPeriod(iPZP.getPeriodAsString());
		oJaxbPZP.setPhaseStart(iPZP.getPhaseStartAsString());
		oJaxbPZP.setPhaseEnd(iPZP.getPhaseEndAsString());
		oJaxbPZP.setZeroPhase(iPZP.getZeroPhaseAsString());
		return oJaxbPZP;
	}

	/**
	 * The phase strings are copied as they are, with no unit handling, mirroring convertToJaxb
	 * above.
	 */
	public static void convertToDm(JaxbSpecialRequirementsType.PeriodZeroPhase iJaxbPZP, PhaseRequirement oPZP) {
		oPZP.setPeriod(iJaxbPZP.getPeriod());
		oPZP.setPhaseStart(iJaxbPZP.getPhaseStart());
		oPZP.setPhaseEnd(iJaxbPZP.getPhaseEnd());
		oPZP.setZeroPhase(iJaxbPZP.getZeroPhase());
	}

	/**
	 * Rows, columns, overlaps and skews are written in their serialization string form. They are
	 * not written as display values.
	 */
	public static JaxbMosaicParametersType convertToJaxb(JwstMosaic iMosaic) {
		JaxbMosaicParametersType lJaxbMosaic = new JaxbMosaicParametersType();
		lJaxbMosaic.setRows(iMosaic.getRowsAsSerializationString());
		lJaxbMosaic.setColumns(iMosaic.getColsAsSerializationString());
		lJaxbMosaic.setRowOverlapPercent(iMosaic.getRowOverlapAsSerializationString());
		lJaxbMosaic.setColumnOverlapPercent(iMosaic.getColOverlapAsSerializationString());
		lJaxbMosaic.setSkewDegreesX(iMosaic.getSkewXAsSerializationString());
		lJaxbMosaic.setSkewDegreesY(iMosaic.getSkewYAsSerializationString());
		// Tiles are converted in the order the mosaic returns them. They are then appended to the
		// JAXB tile list, so any tiles already in that list stay ahead of them.
		List<JaxbJwstMosaicTileType> lTiles = new ArrayList<JaxbJwstMosaicTileType>();
		for (JwstMosaicTile lTile : iMosaic.getMosaicTiles()) {
			JaxbJwstMosaicTileType lJaxbTile = convertToJaxb(lTile);
			lTiles.add(lJaxbTile);
		}
		lJaxbMosaic.getMosaicTiles().addAll(lTiles);

		lJaxbMosaic.setMosaicTileOrder((iMosaic.getTileOrderingAsString()));

		return lJaxbMosaic;
	}

	/**
	 * Positions are written in the container's order with RA and Dec in degrees. The center, step
	 * size and date obtained are stored alongside them.
	 */
	public static JaxbEphemerisType convertToJaxb(EphemerisContainer iEphemerisType) {
		JaxbEphemerisType lJaxbEphemeris = new JaxbEphemerisType();

		for (MossPosition lMossPosition: iEphemerisType.getEphemeris()) {
			JaxbMossPositionType lJaxbMossPositionType = new JaxbMossPositionType();
			lJaxbMossPositionType.setDate(lMossPosition.getDate());
			lJaxbMossPositionType.setDec(lMossPosition.getCoords().dec().inDegrees());
			lJaxbMossPositionType.setRA(lMossPosition.getCoords().ra().inDegrees());
			lJaxbMossPositionType.setDist(lMossPosition.getDist());
			lJaxbEphemeris.getMossPosition().add(lJaxbMossPositionType);
		}

		lJaxbEphemeris.setEphemerisCenter(iEphemerisType.getEphemCenter());
		lJaxbEphemeris.setMossStepSize(iEphemerisType.getStepSizeAsString());
		lJaxbEphemeris.setDateObtained(iEphemerisType.getDateObtained());

		return lJaxbEphemeris;
	}

	public static void convertToDm(JaxbEphemerisType iJaxbEphemeris, EphemerisContainer iEphemeris) {
		List <MossPosition> lMossPosition = new ArrayList<MossPosition>();

		for (JaxbMossPositionType lJaxbMossPositionType: iJaxbEphemeris.getMossPosition()) {
			// RA and Dec are passed to MossPosition as strings via toString. A position missing
			// either value throws NullPointerException here.
			MossPosition lCurrentMossPosition = new MossPosition(
				lJaxbMossPositionType.getDate(),
				lJaxbMossPositionType.getRA().toString(),
				lJaxbMossPositionType.getDec().toString(),
				lJaxbMossPositionType.getDist()
			);
			lMossPosition.add(lCurrentMossPosition);
		}

		iEphemeris.setEphemerisCenterFromString(iJaxbEphemeris.getEphemerisCenter());
		iEphemeris.setStepSizeFromString(iJaxbEphemeris.getMossStepSize());
		iEphemeris.setDateObtained(iJaxbEphemeris.getDateObtained());
		// The positions are handed over only after the center, step size and date obtained are set
		// from the file.
		iEphemeris.setEphemeris(lMossPosition);
	}
	
	/**
	 * Only the tile number and state are stored for each tile.
	 */
	public static JaxbJwstMosaicTileType convertToJaxb(JwstMosaicTile lTile) {
		JaxbJwstMosaicTileType lJaxbTile = new JaxbJwstMosaicTileType();
		lJaxbTile.setTileNumber(lTile.getTileNumber());
		lJaxbTile.setTileState(lTile.getState());
		return lJaxbTile;
	}

}
