package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.jwst.apt.jaxb.JaxbAbstractTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbDecUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbEquatorialCoordinatesType;
import edu.belsavel.jwst.apt.jaxb.JaxbFixedTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbGenericTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1AsteroidType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1CometType;
import edu.belsavel.jwst.apt.jaxb.JaxbRAUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel1;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetGroupType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAsteroidSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCometSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel1Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel2Specification;

/**
 * Static conversions between JWST target model objects and their JAXB types. Each convertToJaxb is
 * paired with a convertToDm that reads the same fields, so a field added to one side must be added
 * to the other to round-trip.
 */
public class JwstProposalFile {

	/**
	 * One factory is shared by all conversions that need it; some JAXB types below are built with
	 * new instead.
	 */
	private static ObjectFactory fFactory = new ObjectFactory();

	/**
	 * Fills the caller-supplied JAXB object instead of creating one. Archive name, proper motion,
	 * coordinates and background targets are written for every fixed target, MSA or not.
	 */
	public static void convertToJaxb(JwstFixedTarget iTarg, JaxbFixedTargetType iJaxbTarg) {
		applyBasicTargetInfoToJaxb(iTarg, iJaxbTarg);
		iJaxbTarg.setTargetArchiveName(iTarg.getArchiveName());		
			
		// only populate these fields if we're not dealing with an MSA Target
		if (!(iTarg instanceof MsaCatalogTarget)) {
			// An empty category is left unset, so no category element is written.
			if (!iTarg.getCategoryAsString().isEmpty()) {
				iJaxbTarg.setCategory(iTarg.getCategoryAsString());
			}
			// addAll appends to the JAXB list, so iJaxbTarg must be a fresh object. Filling the
			// same one twice would duplicate keywords and background targets.
			iJaxbTarg.getKeywords().addAll(iTarg.getDescription());
			iJaxbTarg.setExtended(iTarg.getExtended());
		}
		
		
		// only write the parallax when it has data
		String lParallaxStr = iTarg.getParallaxAsString();
		// Parallax, epoch and redshift are written only when hasStringData accepts the string;
		// otherwise the element stays unset. Proper motion values and units below are written
		// unconditionally.
		if (hasStringData(lParallaxStr)) {
			iJaxbTarg.setAnnualParallax(lParallaxStr);
		}
		iJaxbTarg.setDecProperMotion(iTarg.getDecPMValueAsString());
		iJaxbTarg.setDecProperMotionUnits(iTarg.getDecPMUnitsAsSerializationString());
		iJaxbTarg.setProperMotionNotApplicable(iTarg.isProperMotionNotApplicable());
		// only write the epoch when it has data
		String lEpochStr = iTarg.getEpochAsString();
		if (hasStringData(lEpochStr)) {
			iJaxbTarg.setEpoch(lEpochStr);
		}
		iJaxbTarg.setRAProperMotion(iTarg.getRAPMValueAsString());
		iJaxbTarg.setRAProperMotionUnits(iTarg.getRAPMUnitsAsSerializationString());
		String lRedshiftStr = iTarg.getRedshiftAsString();
		if (hasStringData(lRedshiftStr)) {
			iJaxbTarg.setRedshift(lRedshiftStr);
		}
		// The coordinates come from the combined coordinate string. Both uncertainties are always
		// attached, even when their values are empty.
		JaxbEquatorialCoordinatesType lCoords = convertToJaxbFromString(iTarg.getCoordinatesAsString());
		JaxbRAUncertaintyType lRaUnc = fFactory.createJaxbRAUncertaintyType();
		JaxbDecUncertaintyType lDecUnc = fFactory.createJaxbDecUncertaintyType();
		lRaUnc.setValue(iTarg.getEquatorialPositions().getRAUncString());
		lRaUnc.setUnits(iTarg.getEquatorialPositions().getRAUncUnits());
		lDecUnc.setValue(iTarg.getEquatorialPositions().getDECUncString());
		lDecUnc.setUnits(iTarg.getEquatorialPositions().getDECUncUnits());
		lCoords.setRAUncertainty(lRaUnc);
		lCoords.setDecUncertainty(lDecUnc);
		iJaxbTarg.setEquatorialCoordinates(lCoords);
		// Stored as the text "true" or "false" so that convertToDm can read it back with
		// Boolean.parseBoolean.
		iJaxbTarg.setTargetConfirmationRun(String.valueOf(iTarg.isTargetConfirmationChartUpToDate()));
		iJaxbTarg.setBackgroundTargetReq(iTarg.requiresBackgroundTarget());
		iJaxbTarg.getBackgroundTargets().addAll(iTarg.getBackgroundTargetsAsStrings());
	}

	public static JaxbTargetGroupType convertToJaxb(JwstTargetGroup iTarg) {
		JaxbTargetGroupType lJaxbTargGrp = fFactory.createJaxbTargetGroupType();
		applyBasicTargetInfoToJaxb(iTarg, lJaxbTargGrp);
		// Each group member is written as a string that includes its target number.
		// setTargetsFromStrings reads that same form back in convertToDm.
		lJaxbTargGrp.getTarget().addAll(iTarg.getTargetsAsStringsWithNumbers());
		return lJaxbTargGrp;
	}

	public static JaxbGenericTargetType convertToJaxb(JwstGenericTarget iTarg) {
		JaxbGenericTargetType lJaxbTarg = fFactory.createJaxbGenericTargetType();
		applyBasicTargetInfoToJaxb(iTarg, lJaxbTarg);
		lJaxbTarg.setCriteria(iTarg.getCriteria());
		return lJaxbTarg;
	}

	/**
	 * Returns the first instrument whose name equals the string exactly (case-sensitive). Returns
	 * null when nothing matches, including when the string is null.
	 */
	private static JwstInstrument convertInstrumentStringToInstrument(String iInstrumentString) {
            JwstInstrument lInstrument = null;

            for (JwstInstrument lInstr : JwstObservatory.getInstruments()) {
                if (lInstr.getName().equals(iInstrumentString)) {
                    lInstrument = lInstr;
                    break;
                }
            }
            return lInstrument;
	}

	/**
	 * Shared by every target kind: the comment, number and name. The number is kept as a string in
	 * the file and parsed by setNumberFromString.
	 */
	private static void applyBasicTargetInfoToDm(JaxbAbstractTargetType iTarget, NumberedTarget oTarget) {
		oTarget.setComment(iTarget.getComments());
		oTarget.setNumberFromString(iTarget.getNumber());
		oTarget.setName(iTarget.getTargetName());
	}

	public static void convertToDm(JaxbFixedTargetType iTarget, JwstFixedTarget oTarget) {
		applyBasicTargetInfoToDm(iTarget, oTarget);
		oTarget.setArchiveName(iTarget.getTargetArchiveName());
		

		// only read in the category, keywords and extent if this isn't an MsaCatalogTarget
		if (!(oTarget instanceof MsaCatalogTarget)) {
			oTarget.setCategory(iTarget.getCategory());
			oTarget.setDescription(iTarget.getKeywords());
			// Extended is only overwritten when the file has it, so an absent element leaves the
			// model's existing value in place.
			if (iTarget.getExtended() != null) {
				oTarget.setExtended(iTarget.getExtended());
			}
		}
		oTarget.setParallax(iTarget.getAnnualParallax());
		oTarget.setDecPM(iTarget.getDecProperMotion(), iTarget.getDecProperMotionUnits());
		oTarget.setRAPM(iTarget.getRAProperMotion(), iTarget.getRAProperMotionUnits());
		oTarget.setProperMotionNotApplicable(iTarget.isProperMotionNotApplicable());
		oTarget.setEpoch(iTarget.getEpoch());
		// getEquatorialCoordinates() is dereferenced without a check, so a fixed target in the
		// file must carry coordinates.
		oTarget.setCoordinatesFromString(iTarget.getEquatorialCoordinates().getValue());
		// RA uncertainty and its units are copied only when the element and its value are both
		// present. The units always travel with the value.
		if (iTarget.getEquatorialCoordinates().getRAUncertainty() != null
				&& iTarget.getEquatorialCoordinates().getRAUncertainty().getValue() != null) {
			oTarget.getEquatorialPositions().setRAUncert(iTarget.getEquatorialCoordinates().getRAUncertainty().getValue());
			oTarget.getEquatorialPositions().setRAUncertUnits(iTarget.getEquatorialCoordinates().getRAUncertainty().getUnits());
		}
		// Dec uncertainty and its units are copied only when a value is present.
		if (iTarget.getEquatorialCoordinates().getDecUncertainty().getValue() != null) {
			oTarget.getEquatorialPositions().setDECUncert(iTarget.getEquatorialCoordinates().getDecUncertainty().getValue());
			oTarget.getEquatorialPositions().setDECUncertUnits(iTarget.getEquatorialCoordinates().getDecUncertainty().getUnits());
		}
		oTarget.setRedshift(iTarget.getRedshift());
		// The flag is read back with Boolean.parseBoolean, so a missing value or anything but
		// "true" (any case) counts as false. A true value marks the chart as made, but a false one
		// never clears an existing chart state.
		if (Boolean.parseBoolean(iTarget.getTargetConfirmationRun())) {
			oTarget.targetConfirmationChartIsMade();
		}
                // isBackgroundTargetReq is a boxed Boolean. Checking it for null avoids an
                // unboxing failure and keeps the target's current setting when the element is
                // absent.
                if (iTarget.isBackgroundTargetReq() != null) {
                    oTarget.setBackgroundTargetRequired(iTarget.isBackgroundTargetReq());
                }
		oTarget.setBackgroundTargetsFromStrings(iTarget.getBackgroundTargets());
	}

	public static void convertToDm(JaxbGenericTargetType iTarget, JwstGenericTarget oTarget) {
		applyBasicTargetInfoToDm(iTarget, oTarget);
		oTarget.setCriteria(iTarget.getCriteria());
	}

	public static void convertToDm(JaxbTargetGroupType iTarget, JwstTargetGroup oTargetGrp) {
		applyBasicTargetInfoToDm(iTarget, oTargetGrp);
		oTargetGrp.setTargetsFromStrings(iTarget.getTarget());
	}

	/**
	 * Level 1 and level 2 standard targets are stored only by the standard body's name, in both
	 * directions.
	 */
	public static JaxbSolarSystemStandardTargetLevel1 convertToJaxb(JwstStandardTargetLevel1Specification iStd) {
		JaxbSolarSystemStandardTargetLevel1 lStd = new JaxbSolarSystemStandardTargetLevel1();
		lStd.setName(iStd.getStdBodyAsString());
		return lStd;
	}

	public static JaxbSolarSystemStandardTargetLevel2 convertToJaxb(JwstStandardTargetLevel2Specification iStd) {
		JaxbSolarSystemStandardTargetLevel2 lStd = new JaxbSolarSystemStandardTargetLevel2();
		lStd.setName(iStd.getStdBodyAsString());
		return lStd;
	}

	public static void convertToDm(JaxbSolarSystemStandardTargetLevel1 iTarget, JwstStandardTargetLevel1Specification oTarget) {
		oTarget.setStdBody(iTarget.getName());
	}

	public static void convertToDm(JaxbSolarSystemStandardTargetLevel2 iTarget, JwstStandardTargetLevel2Specification oTarget) {
		oTarget.setStdBody(iTarget.getName());
	}

	/**
	 * Orbital elements are written as strings, one field for each element, and convertToDm mirrors
	 * this list. Keep the two in step when adding a field.
	 */
	public static JaxbLevel1AsteroidType convertToJaxb(JwstAsteroidSpecification iAsteroid) {
		JaxbLevel1AsteroidType lAsteroid = new JaxbLevel1AsteroidType();
		lAsteroid.setA(iAsteroid.getAAsString());
		lAsteroid.setE(iAsteroid.getEAsString());
		lAsteroid.setI(iAsteroid.getIAsString());
		lAsteroid.setO(iAsteroid.getOAsString());
		lAsteroid.setW(iAsteroid.getWAsString());
		lAsteroid.setM(iAsteroid.getMAsString());
		lAsteroid.setEQUINOX(iAsteroid.getEquinoxAsString());
		lAsteroid.setEPOCH(iAsteroid.getEpochAsString());
		lAsteroid.setEpochTimeScale(iAsteroid.getEpochTimeScale());
		lAsteroid.setA1(iAsteroid.getA1AsString());
		lAsteroid.setA2(iAsteroid.getA2AsString());
		lAsteroid.setA3(iAsteroid.getA3AsString());
		lAsteroid.setR0(iAsteroid.getR0AsString());
		lAsteroid.setALN(iAsteroid.getALNAsString());
		lAsteroid.setNM(iAsteroid.getNMAsString());
		lAsteroid.setNN(iAsteroid.getNNAsString());
		lAsteroid.setNK(iAsteroid.getNKAsString());
		lAsteroid.setAmrat(iAsteroid.getAmratAsString());
		lAsteroid.setHorizonsName(iAsteroid.getHorizonsName());
		lAsteroid.setHorizonsId(iAsteroid.getHorizonsId());
		lAsteroid.setHorizonsDateObtained(iAsteroid.getHorizonsDateObtained());
		lAsteroid.setHorizonsSolutionDate(iAsteroid.getHorizonsSolutionDate());
		lAsteroid.setSource(iAsteroid.getOrbitalElementsSource());
		lAsteroid.setUseHorizons(iAsteroid.getUseHorizons());
		return lAsteroid;
	}

	public static void convertToDm(JaxbLevel1AsteroidType iTarget, JwstAsteroidSpecification oTarget) {
		oTarget.setA(iTarget.getA());
		oTarget.setE(iTarget.getE());
		oTarget.setI(iTarget.getI());
		oTarget.setO(iTarget.getO());
		oTarget.setW(iTarget.getW());
		oTarget.setM(iTarget.getM());
		oTarget.setEquinox(iTarget.getEQUINOX());
		oTarget.setEpoch(iTarget.getEPOCH());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
		oTarget.setA1(iTarget.getA1());
		oTarget.setA2(iTarget.getA2());
		oTarget.setA3(iTarget.getA3());
		oTarget.setR0(iTarget.getR0());
		oTarget.setALN(iTarget.getALN());
		oTarget.setNM(iTarget.getNM());
		oTarget.setNN(iTarget.getNN());
		oTarget.setNK(iTarget.getNK());
		oTarget.setAmrat(iTarget.getAmrat());
		oTarget.setHorizonsName(iTarget.getHorizonsName());
		oTarget.setHorizonsId(iTarget.getHorizonsId());
		oTarget.setHorizonsDateObtained(iTarget.getHorizonsDateObtained());
		oTarget.setHorizonsSolutionDate(iTarget.getHorizonsSolutionDate());
		oTarget.setOrbitalElementsSource(iTarget.getSource());
		oTarget.setUseHorizons(iTarget.isUseHorizons());
	}

	/**
	 * Comets use Q, T and its time scale, and DT, where asteroids use A and M. The remaining
	 * fields match the asteroid mapping.
	 */
	public static void convertToDm(JaxbLevel1CometType iTarget, JwstCometSpecification oTarget) {
		oTarget.setQ(iTarget.getQ());
		oTarget.setE(iTarget.getE());
		oTarget.setI(iTarget.getI());
		oTarget.setO(iTarget.getO());
		oTarget.setW(iTarget.getW());
		oTarget.setT(iTarget.getT());
		oTarget.setTTimeScale(iTarget.getTTimeScale());
		oTarget.setEquinox(iTarget.getEQUINOX());
		oTarget.setEpoch(iTarget.getEPOCH());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
		oTarget.setA1(iTarget.getA1());
		oTarget.setA2(iTarget.getA2());
		oTarget.setA3(iTarget.getA3());
		oTarget.setR0(iTarget.getR0());
		oTarget.setALN(iTarget.getALN());
		oTarget.setNM(iTarget.getNM());
		oTarget.setNN(iTarget.getNN());
		oTarget.setNK(iTarget.getNK());
		oTarget.setDT(iTarget.getDT());
		oTarget.setAmrat(iTarget.getAmrat());
		oTarget.setHorizonsName(iTarget.getHorizonsName());
		oTarget.setHorizonsId(iTarget.getHorizonsId());
		oTarget.setHorizonsDateObtained(iTarget.getHorizonsDateObtained());
		oTarget.setHorizonsSolutionDate(iTarget.getHorizonsSolutionDate());
		oTarget.setOrbitalElementsSource(iTarget.getSource());
		oTarget.setUseHorizons(iTarget.isUseHorizons());
	}

	public static JaxbLevel1CometType convertToJaxb(JwstCometSpecification iComet) {
		JaxbLevel1CometType lComet = new JaxbLevel1CometType();
		lComet.setQ(iComet.getQAsString());
		lComet.setE(iComet.getEAsString());
		lComet.setI(iComet.getIAsString());
		lComet.setO(iComet.getOAsString());
		lComet.setW(iComet.getWAsString());
		lComet.setT(iComet.getTAsString());
		lComet.setTTimeScale(iComet.getTTimeScale());
		lComet.setEQUINOX(iComet.getEquinoxAsString());
		lComet.setEPOCH(iComet.getEpochAsString());
		lComet.setEpochTimeScale(iComet.getEpochTimeScale());
		lComet.setA1(iComet.getA1AsString());
		lComet.setA2(iComet.getA2AsString());
		lComet.setA3(iComet.getA3AsString());
		lComet.setR0(iComet.getR0AsString());
		lComet.setALN(iComet.getALNAsString());
		lComet.setNM(iComet.getNMAsString());
		lComet.setNN(iComet.getNNAsString());
		lComet.setNK(iComet.getNKAsString());
		lComet.setDT(iComet.getDTAsString());
		lComet.setAmrat(iComet.getAmratAsString());
		lComet.setHorizonsName(iComet.getHorizonsName());
		lComet.setHorizonsId(iComet.getHorizonsId());
		lComet.setHorizonsDateObtained(iComet.getHorizonsDateObtained());
		lComet.setHorizonsSolutionDate(iComet.getHorizonsSolutionDate());
		lComet.setSource(iComet.getOrbitalElementsSource());
		lComet.setUseHorizons(iComet.getUseHorizons());
		return lComet;
	}

	/**
	 * Shared by the level 2 and level 3 planetocentric writers, which differ only in the JAXB type
	 * created.
	 */
	private static void convert(PlanetocentricSpecification iTarget, JaxbSolarSystemTargetPCentricType oTarget) {
		oTarget.setLong(iTarget.getLongitudeAsString());
		oTarget.setLat(iTarget.getLatitudeAsString());
		oTarget.setRad(iTarget.getRadiusAsString());
		oTarget.setRRad(iTarget.getRadiusRateAsString());
		oTarget.setRLong(iTarget.getLongRateAsString());
		oTarget.setRLat(iTarget.getLatRateAsString());
		oTarget.setEPOCH(iTarget.getEpochAsString());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
	}

	public static JaxbSolarSystemTargetPCentricTypeLevel2 convertToJaxb(JwstPlanetocentricLevel2Specification iTarget) {
		JaxbSolarSystemTargetPCentricTypeLevel2 lTarget = new JaxbSolarSystemTargetPCentricTypeLevel2();
		convert(iTarget, lTarget);
		return lTarget;
	}

	public static JaxbSolarSystemTargetPCentricTypeLevel3 convertToJaxb(JwstPlanetocentricLevel3Specification iTarget) {
		JaxbSolarSystemTargetPCentricTypeLevel3 lTarget = new JaxbSolarSystemTargetPCentricTypeLevel3();
		convert(iTarget, lTarget);
		return lTarget;
	}

	/**
	 * Same as the planetocentric helper, but with altitude and altitude rate instead of radius and
	 * radius rate.
	 */
	private static void convert(PlanetographicSpecification iTarget, JaxbSolarSystemTargetPGraphicType oTarget) {
		oTarget.setLong(iTarget.getLongitudeAsString());
		oTarget.setLat(iTarget.getLatitudeAsString());
		oTarget.setAltitude(iTarget.getAltitudeAsString());
		oTarget.setRAlt(iTarget.getAltitudeRateAsString());
		oTarget.setRLong(iTarget.getLongRateAsString());
		oTarget.setRLat(iTarget.getLatRateAsString());
		oTarget.setEPOCH(iTarget.getEpochAsString());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
	}

	public static JaxbSolarSystemTargetPGraphicTypeLevel2 convertToJaxb(JwstPlanetographicLevel2Specification iTarget) {
		JaxbSolarSystemTargetPGraphicTypeLevel2 lTarget = new JaxbSolarSystemTargetPGraphicTypeLevel2();
		convert(iTarget, lTarget);
		return lTarget;
	}

	public static JaxbSolarSystemTargetPGraphicTypeLevel3 convertToJaxb(JwstPlanetographicLevel3Specification iTarget) {
		JaxbSolarSystemTargetPGraphicTypeLevel3 lTarget = new JaxbSolarSystemTargetPGraphicTypeLevel3();
		convert(iTarget, lTarget);
		return lTarget;
	}

}
