package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.jwst.apt.jaxb.JaxbAbstractTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbFixedTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbFluxType;
import edu.belsavel.jwst.apt.jaxb.JaxbGenericTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbMsaCatalogTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbPrimarySubmissionType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalInformation;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetOfOpportunityActivations;
import edu.belsavel.jwst.apt.jaxb.JaxbTargets;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstCoInvestigator;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogType;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.utilities.EmptyUtils;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class JwstProposalFile {

	private static ObjectFactory fFactory = new ObjectFactory();

	public static void convertToDm(JaxbProposalInformation iPropInfo, JwstProposalInformation oPropInfo) {
		oPropInfo.setTitle(iPropInfo.getTitle());

		oPropInfo.setAbstract(iPropInfo.getAbstract());

		oPropInfo.setProposalPhaseFromString(iPropInfo.getProposalPhase());

		if (iPropInfo.getProposalID() != null) {
			oPropInfo.setProposalIdFromString(iPropInfo.getProposalID());
		}

		// An edit number held by the controller overrides the one in the file. Integer.parseInt
		// throws NumberFormatException if it is not a plain integer.
		if (AbstractTinaController.getBelsaVelEditNumber() != null) {
			oPropInfo.setBelsavelEditNumber(Integer.parseInt(AbstractTinaController.getBelsaVelEditNumber()));
		} else {
			oPropInfo.setBelsavelEditNumberFromString(iPropInfo.getBelsavelEditNumber());
		}

		// Keep an allocated time that is already set; otherwise use the imported one.
		if (oPropInfo.getAllocatedTime() == null) {
			oPropInfo.setAllocatedTime(iPropInfo.getAllocatedTime());
		}

		// Category.
		oPropInfo.setCategoryFromString(iPropInfo.getProposalCategory());

		// Subcategory.
		if (iPropInfo.getProposalCategorySubtype() != null) {
			// The lookup goes by constant name, so every JAXB subtype name must also exist in
			// SubCategory, or valueOf throws IllegalArgumentException.
			oPropInfo.setSubCategory(JwstProposalInformation.SubCategory.valueOf(iPropInfo.getProposalCategorySubtype().name()));
		}

		oPropInfo.setDDType(iPropInfo.getDDType());

		oPropInfo.setTimeRequestFromString(iPropInfo.getTimeRequestThisCycle());

		oPropInfo.setTimeRequestExplanationFromString(iPropInfo.getExplainTimeRequest());

		oPropInfo.setNextCycleDurationFromString(iPropInfo.getNextCycleDuration());
		oPropInfo.setNextCyclePercentFromString(iPropInfo.getNextCyclePercent());
		oPropInfo.setParallelNextCycle(iPropInfo.isParallelNextCycle());

		oPropInfo.setCyclePlusTwoDurationFromString(iPropInfo.getThirdCycleDuration());
		oPropInfo.setCyclePlusTwoPercentFromString(iPropInfo.getThirdCyclePercent());
		oPropInfo.setParallelCyclePlusTwo(iPropInfo.isParallelThirdCycle());

		oPropInfo.setCyclePlusThreeDurationFromString(iPropInfo.getCyclePlusThreeDuration());
		oPropInfo.setCyclePlusThreePercentFromString(iPropInfo.getCyclePlusThreePercent());
		oPropInfo.setParallelCyclePlusThree(iPropInfo.isParallelCyclePlusThree());

		oPropInfo.setCyclePlusFourDurationFromString(iPropInfo.getCyclePlusFourDuration());
		oPropInfo.setCyclePlusFourPercentFromString(iPropInfo.getCyclePlusFourPercent());
		oPropInfo.setParallelCyclePlusFour(iPropInfo.isParallelCyclePlusFour());

		oPropInfo.setUnschedulableExplanationFromString(iPropInfo.getExplainUnschedulable());

		oPropInfo.setMazUsageExplanationFromString(iPropInfo.getExplainMazUsage());

		oPropInfo.setScientificCategoryFromString(iPropInfo.getScientificCategory());

		oPropInfo.setAlternateScientificCategoryFromString(iPropInfo.getSecondaryScientificCategory());

		// A LinkedHashSet keeps the file's keyword order and drops repeats, so "A, B, A" becomes
		// "A, B".
		Set<String> lKeywords = new LinkedHashSet<String>(iPropInfo.getScienceKeyword());
		oPropInfo.addScienceKeywords(lKeywords);

		// Pure parallel information -- num pointings, and pointing duration --
		// is only imported if the pure parallel flag is set.
		if (isTrue(iPropInfo.isPureParallelProposal())) {
			oPropInfo.setPureParallelProposal(true);
			// Null pointing values are skipped, so existing model values survive a partial
			// pure-parallel block.
			EmptyUtils.ifNonNull(iPropInfo.getNumberOfPointings(), oPropInfo::setNumPointings);
			EmptyUtils.ifNonNull(iPropInfo.getMinPointingDuration(), oPropInfo::setMinPointingDur);
			EmptyUtils.ifNonNull(iPropInfo.getPrefPointingDuration(), oPropInfo::setPrefPointingDur);
			EmptyUtils.ifNonNull(iPropInfo.getMaxPointingDuration(), oPropInfo::setMaxPointingDur);
		}

		// Cycle is left unset if it's not there.
		if (iPropInfo.getCycle() != null) {
			oPropInfo.setCycleFromString(iPropInfo.getCycle());
		}

		// Exclusive access period is left unset if it's not there.
		if (iPropInfo.getProprietaryPeriod() != null) {
			oPropInfo.setExclusiveAccessPeriodFromSerializationString(iPropInfo.getProprietaryPeriod());
		}

		// Convert things that have sub-elements.
		JwstPrincipalInvestigator lPI = new JwstPrincipalInvestigator();
		oPropInfo.setPrincipalInvestigator(lPI);
		convertToDm(iPropInfo.getPrincipalInvestigator(), lPI);
		// The sync flag is cleared after the fields are converted, so it ends false whatever the
		// conversion set.
		lPI.setSyncedWithProPer(false);

		for (JaxbCoInvestigator lJaxbCoI : iPropInfo.getCoInvestigator()) {
			JwstCoInvestigator lCoI = new JwstCoInvestigator();
			oPropInfo.addCoInvestigator(lCoI);
			convertToDm(lJaxbCoI, lCoI);
			lCoI.setSyncedWithProPer(false);
		}

		// Set booleans.
		if (isTrue(iPropInfo.isCalibration())) {
			oPropInfo.setCalibProp(true);
		}

		if (isTrue(iPropInfo.isTreasury())) {
			oPropInfo.setTreasury(true);
		}

		if (isTrue(iPropInfo.isJwstRomanScience())) {
			oPropInfo.setJwstRomanScience(true);
		}

		if (isTrue(iPropInfo.isHWOPrecursorScience())) {
			oPropInfo.setHWOPrecursorScience(true);
		}

		if (isTrue(iPropInfo.isLegacy())) {
			oPropInfo.setLegacyProp(true);
		}

		if (isTrue(iPropInfo.isTheory())) {
			oPropInfo.setTheoryProp(true);
		}

		if (isTrue(iPropInfo.isCloudComputing())) {
			oPropInfo.setCloudComputingProp(true);
		}

		if (isTrue(iPropInfo.isDataScience())) {
			oPropInfo.setDataScienceProp(true);
		}

		if (isTrue(iPropInfo.isGoArchival())) {
			oPropInfo.setGoArchival(true);
		}

		if (isTrue(iPropInfo.isMultiObservatory())) {
			oPropInfo.setMultiObservatory(true);
		}

		if (isTrue(iPropInfo.isLongTermMonitoring())) {
			oPropInfo.setLongTermMonitoring(true);
		}

		// External Observatory.
		if (hasStringData(iPropInfo.getChandraKsec())) {
			oPropInfo.setChandraKsecFromString(iPropInfo.getChandraKsec());
		}
		if (hasStringData(iPropInfo.getXmmNewtonKsec())) {
			oPropInfo.setXmmNewtonKsecFromString(iPropInfo.getXmmNewtonKsec());
		}
		if (hasStringData(iPropInfo.getNRAOHours())) {
			oPropInfo.setNRAOHoursFromString(iPropInfo.getNRAOHours());
		}
		if (hasStringData(iPropInfo.getNOIRLabNights())) {
			oPropInfo.setNOIRLabNightsFromString(iPropInfo.getNOIRLabNights());
		}

		if (hasStringData(iPropInfo.getHstOrbits())) {
			oPropInfo.setHstOrbitsFromString(iPropInfo.getHstOrbits());
		}
		if (hasStringData(iPropInfo.getTessTargets())) {
			oPropInfo.setTessTargetsFromString(iPropInfo.getTessTargets());
		}
		if (hasStringData(iPropInfo.getALMAHours())) {
			oPropInfo.setALMAHoursFromString(iPropInfo.getALMAHours());
		}
		if (hasStringData(iPropInfo.getNASAKeckNights())) {
			oPropInfo.setNASAKeckNightsFromString(iPropInfo.getNASAKeckNights());
		}

		// A missing value leaves the model setting unchanged. Only an explicit true or false is
		// applied.
		if (iPropInfo.isNoSimilarSubmissions() != null) {
			oPropInfo.setNoSubmissionToCoordinatedTelescopes(iPropInfo.isNoSimilarSubmissions());
		}

		if (iPropInfo.getPdfAttachment() != null) {
			oPropInfo.setPdfAttachment(iPropInfo.getPdfAttachment());
		}

		// Activations are converted into the model's existing object, and only when the file has
		// them.
		Optional.ofNullable(iPropInfo.getTargetOfOpportunityActivations())
				.ifPresent(act -> convertToDm(act, oPropInfo.getTargetOfOpportunityActivations()));

		// Text elements.
		ProposalDescription lProposalDescription = oPropInfo.getProposalDescription();
		if (iPropInfo.getObservingDescription() != null) {
			lProposalDescription.setObservingDescription(iPropInfo.getObservingDescription());
		}

		// Team Expertise.
		TeamExpertise lTeamExpertise = oPropInfo.getTeamExpertiseElement();
		if (iPropInfo.getTeamExpertise() != null) {
			lTeamExpertise.setTeamExpertise(iPropInfo.getTeamExpertise());
		}

		// Multiobservatory Role and possible secondary proposal info.
		EmptyUtils.ifNonNull(iPropInfo.getMultiObservatoryRole(), oPropInfo::setMultiObservatoryRoleFromString);

		JaxbPrimarySubmissionType lPrimarySubmission = iPropInfo.getPrimarySubmission();
		// The role is set from the file just above, so that step must come first. Primary TAC and
		// proposal ID are read only for a SECONDARY role and are ignored for any other role.
		if (lPrimarySubmission != null
				&& (oPropInfo.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.SECONDARY)) {
			EmptyUtils.ifNonNull(lPrimarySubmission.getPrimaryTac(), oPropInfo::setPrimaryTacFromString);
			EmptyUtils.ifNonNull(lPrimarySubmission.getPrimaryProposalId(), oPropInfo::setPrimaryProposalId);
		}

		// Infer whether a proposal is multi-observatory from whether it requests any
		// coordinated time if no flags for it are set.
		boolean lDoesRequestCoordinatedTime = oPropInfo.getChandraKsec() != null
				|| oPropInfo.getXmmNewtonKsec() != null
				|| oPropInfo.getNRAOHours() != null
				|| oPropInfo.getNOIRLabNights() != null
				|| oPropInfo.getHstOrbits() != null
				|| oPropInfo.getTessTargets() != null
				|| oPropInfo.getALMAHours() != null
				|| oPropInfo.getNASAKeckNights() != null;

		// Inference applies only when the file carries neither the multi-observatory flag nor a
		// role, and the category string is exactly the GO name. It reads the model's
		// coordinated-time values set above, so it must stay after those blocks.
		if (iPropInfo.isMultiObservatory() == null
				&& iPropInfo.getMultiObservatoryRole() == null
				&& lDoesRequestCoordinatedTime
				&& JwstProposalInformation.Category.GO.name().equals(iPropInfo.getProposalCategory())) {
			oPropInfo.setMultiObservatory(true);
			oPropInfo.setMultiObservatoryRole(ProposalInformation.MultiObservatoryRole.PRIMARY);
		}
	}

	public static JaxbTargetOfOpportunityActivations convertToJaxb(TargetOfOpportunityActivations iDm) {
		JaxbTargetOfOpportunityActivations lJaxb = fFactory.createJaxbTargetOfOpportunityActivations();
		// Counts that are absent in the model leave the JAXB field unset, so they are left out of
		// the written file.
		iDm.getNumActivationsNonDisrupt().ifPresent(lJaxb::setNonDisruptive);
		iDm.getNumActivationsDisrupt().ifPresent(lJaxb::setDisruptive);
		iDm.getNumActivationsUltraDisrupt().ifPresent(lJaxb::setUltraDisruptive);
		iDm.getNumActivationsFlex().ifPresent(lJaxb::setFlex);
		return lJaxb;
	}
	/**
	 * All four counts are copied as read, so a count missing from the file overwrites any existing
	 * model value.
	 */
	public static void convertToDm(JaxbTargetOfOpportunityActivations iJaxb, TargetOfOpportunityActivations iDm) {
		iDm.setNumActivationsNonDisrupt(iJaxb.getNonDisruptive());
		iDm.setNumActivationsDisrupt(iJaxb.getDisruptive());
		iDm.setNumActivationsUltraDisrupt(iJaxb.getUltraDisruptive());
		iDm.setNumActivationsFlex(iJaxb.getFlex());
	}

	////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////--                        --///////////////////////////////
	///////////////////////////--  Target
	///////////////////////////--                        --///////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////
	public static JaxbTargets convertToJaxb(JwstTargets iTargs, Map<Object, Integer> iCatalogCache) {
		JaxbTargets lTargs = fFactory.createJaxbTargets();

		for (JwstFixedTarget lTarg : iTargs.getFixedTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		for (MsaCatalogTarget lTarg : iTargs.getMsaCatalogTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg, iCatalogCache));
		}
		for (JwstSolarSystemTarget lTarg : iTargs.getSolarSystemTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		for (JwstTargetGroup lTarg : iTargs.getTargetGroups()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		for (JwstGenericTarget lTarg : iTargs.getGenericTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		return lTargs;
	}

	public static void convertToDm(JaxbTargets iTargs, JwstTargets oTargs, Map<Integer, Object> iCatalogCache) {
		// A file without a targets element adds nothing.
		if (iTargs == null) return;

		for (JaxbAbstractTargetType lJaxbTarget : iTargs.getTarget()) {
			// The MSA type must be tested before JaxbFixedTargetType: it is cast to
			// JaxbFixedTargetType below, so the fixed-target branch would also match it and build
			// a plain fixed target instead.
			if (lJaxbTarget instanceof JaxbMsaCatalogTargetType) {

				JaxbCatalogType lJaxbCat = ((JaxbMsaCatalogTargetType) lJaxbTarget).getCatalog();

				// Create the catalog in the DM
				MsaCatalog lCatalog = MsaFileConverter.convertToMsaCatalog(lJaxbCat, (JwstProposalSpecification) oTargs.getTinaDocument(), iCatalogCache);

				// only build targets for roots of catalog tree
				if (lCatalog.getParent() == null) {

					// Create Fixed Target
					MsaCatalogTarget lFixedTarget = new MsaCatalogTarget(lCatalog);
					// Each target is added to its folder before its fields are filled in.
					oTargs.getMsaCatalogTargetFolder().add(lFixedTarget, true);
					convertToDm((JaxbFixedTargetType) lJaxbTarget, lFixedTarget);

				} else {
					if (lCatalog.getParent() instanceof MsaCatalogTarget) {
						MsaCatalogTarget lFixedTarget = (MsaCatalogTarget) lCatalog.getParent();
						convertToDm((JaxbFixedTargetType) lJaxbTarget, lFixedTarget);
					}
				}
			} else if (lJaxbTarget instanceof JaxbFixedTargetType) {
				JwstFixedTarget lFixedTarget = new JwstFixedTarget();
				oTargs.getFixedTargetFolder().add(lFixedTarget, true);
				convertToDm((JaxbFixedTargetType) lJaxbTarget, lFixedTarget);

			} else if (lJaxbTarget instanceof JaxbGenericTargetType) {
				JwstGenericTarget lGenericTarget = new JwstGenericTarget();
				oTargs.getGenericTargetFolder().add(lGenericTarget, true);
				convertToDm((JaxbGenericTargetType) lJaxbTarget, lGenericTarget);

			} else if (lJaxbTarget instanceof JaxbTargetGroupType) {
				JwstTargetGroup lTargGroup = new JwstTargetGroup();
				oTargs.getTargetGroupFolder().add(lTargGroup, true);
				convertToDm((JaxbTargetGroupType) lJaxbTarget, lTargGroup);

			} else if (lJaxbTarget instanceof JaxbSolarSystemTargetType) {
				JwstSolarSystemTarget lTarget = new JwstSolarSystemTarget();
				oTargs.getSolarSystemTargetFolder().add(lTarget, true);
				convertToDm((JaxbSolarSystemTargetType) lJaxbTarget, lTarget);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////--Acquisition Catalog methods--///////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Converts an acquisition flux table entry to Java Object XML Bindings (JAXB)
	 */
	public static JaxbFluxType convertToJaxb(AcqFluxTableEntry iAcqFlux) {
		JaxbFluxType lFlux = new JaxbFluxType();
		String lInstrumentString = iAcqFlux.getInstrumentAsString();
		// The entry's instrument string is mapped to an instrument first, then to its JAXB form.
		JwstInstrument lInstrument = convertInstrumentStringToInstrument(lInstrumentString);
		lFlux.setInstrument(JwstProposalFile.convertToJaxb(lInstrument));
		lFlux.setAcqFilter(iAcqFlux.getFilterAsString());
		lFlux.setFluxValue(iAcqFlux.getFluxAsString());
		return lFlux;
	}

	public static void convertToDm(JaxbFluxType iJaxbFlux, AcqFluxTableEntry oAcqFlux) {
		oAcqFlux.setInstrumentFromString(JwstProposalFile.convertToDm(iJaxbFlux.getInstrument()));
		oAcqFlux.setFilterFromString(iJaxbFlux.getAcqFilter());
		oAcqFlux.setFlux(iJaxbFlux.getFluxValue());
	}

	private static void applyBasicTargetInfoToJaxb(NumberedTarget iTarg, JaxbAbstractTargetType oTarg) {
		oTarg.setNumber(iTarg.getNumberAsString());
		// The target name is written as both the ID and the name.
		oTarg.setTargetID(iTarg.getName());
		oTarg.setTargetName(iTarg.getName());
		oTarg.setComments(iTarg.getComment());
	}

	public static JaxbMsaCatalogTargetType convertToJaxb(MsaCatalogTarget iTarg) {
		// A fresh cache is used, so nothing is shared with catalogs converted in other calls.
		return convertToJaxb(iTarg, new HashMap<>());
	}

	public static JaxbMsaCatalogTargetType convertToJaxb(MsaCatalogTarget iTarg, Map<Object, Integer> iCatalogCache) {
		JaxbMsaCatalogTargetType lJaxbTarg = fFactory.createJaxbMsaCatalogTargetType();

		// Convert Catalog and its tree of entries to JAXB Catalog and Entries
		MsaCatalog lCatalog = iTarg.getCatalog();
		JaxbCatalogType lJaxbCatalog = MsaFileConverter.convertToJaxb(lCatalog, iCatalogCache);
		lJaxbTarg.setCatalog(lJaxbCatalog);

		// Build JAXB Target Description
		convertToJaxb(iTarg, lJaxbTarg);
		return lJaxbTarg;
	}

	public static JaxbFixedTargetType convertToJaxb(JwstFixedTarget iTarg) {
		JaxbFixedTargetType lJaxbTarg = fFactory.createJaxbFixedTargetType();
		convertToJaxb(iTarg, lJaxbTarg);
		return lJaxbTarg;
	}

}
