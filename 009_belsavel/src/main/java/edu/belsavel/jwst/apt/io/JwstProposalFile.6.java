package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetLevelType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAsteroidSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCometSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMagnetoLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMagnetoLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPositionAngleLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPositionAngleLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSatelliteLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSatelliteLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel1Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTorusLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTorusLevel3Specification;

public class JwstProposalFile {

    /**
     * One ObjectFactory is shared by all conversions. Here it only creates the top-level solar
     * system target.
     */
    private static ObjectFactory fFactory = new ObjectFactory();

    ////////////////// Solar System Moving Targets ///////////////////

    private static void convert(PositionAngleSpecification iTarget, JaxbSolarSystemTargetPositionAngleType oTarget) {
        // Values go out in their string form, and convertToDm reads the same fields back from the
        // JAXB type. Level 2 and level 3 share this copy.
        oTarget.setRad(iTarget.getRadiusAsString());
        oTarget.setRRad(iTarget.getRadiusRateAsString());
        oTarget.setAng(iTarget.getPosAngleAsString());
        oTarget.setRAng(iTarget.getPosAngleRateAsString());
        oTarget.setRef(iTarget.getRefAxis());
        oTarget.setEPOCH(iTarget.getEpochAsString());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
    }

    /**
     * The level 2 and level 3 variants differ only in the JAXB class created; the field copy lives
     * in convert.
     */
    static public JaxbSolarSystemTargetPositionAngleTypeLevel2 convertToJaxb(JwstPositionAngleLevel2Specification iTarget) {
        JaxbSolarSystemTargetPositionAngleTypeLevel2 lTarget = new JaxbSolarSystemTargetPositionAngleTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetPositionAngleTypeLevel3 convertToJaxb(JwstPositionAngleLevel3Specification iTarget) {
        JaxbSolarSystemTargetPositionAngleTypeLevel3 lTarget = new JaxbSolarSystemTargetPositionAngleTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    private static void convert(SatelliteSpecification iTarget, JaxbSolarSystemTargetSatelliteType oTarget) {
        oTarget.setA(iTarget.getAAsString());
        oTarget.setEPOCH(iTarget.getEpochAsString());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
        oTarget.setN(iTarget.getNAsString());
        oTarget.setL(iTarget.getLAsString());
        oTarget.setE(iTarget.getEAsString());
        oTarget.setI(iTarget.getIAsString());
        oTarget.setO(iTarget.getOAsString());
        // The JAXB field W carries the model's W_SAT value; convertToDm maps it back the same way.
        oTarget.setW(iTarget.getW_SATAsString());
        oTarget.setORate(iTarget.getORateAsString());
        oTarget.setWRate(iTarget.getWRateAsString());
        oTarget.setEQUINOX(iTarget.getEquinoxAsString());
        oTarget.setParentPos(iTarget.getParentPosAsString());
    }

    static public JaxbSolarSystemTargetSatelliteTypeLevel2 convertToJaxb(JwstSatelliteLevel2Specification iTarget) {
        JaxbSolarSystemTargetSatelliteTypeLevel2 lTarget = new JaxbSolarSystemTargetSatelliteTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetSatelliteTypeLevel3 convertToJaxb(JwstSatelliteLevel3Specification iTarget) {
        JaxbSolarSystemTargetSatelliteTypeLevel3 lTarget = new JaxbSolarSystemTargetSatelliteTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel2 iTarget, JwstSatelliteLevel2Specification oTarget) {
        // The casts select the private overload on the shared base types. Without them, overload
        // resolution would pick this same method as the most specific one, and it would recurse
        // until the stack overflows. The other public convertToDm wrappers depend on their casts
        // in the same way.
        convertToDm((JaxbSolarSystemTargetSatelliteType)iTarget, (SatelliteSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel3 iTarget, JwstSatelliteLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetSatelliteType)iTarget, (SatelliteSpecification)oTarget);
    }

    /**
     * Shared by the level 2 and level 3 satellite types. The JAXB field W maps to the model's
     * W_SAT. The parent position is read back through its string form, matching the string that
     * convert writes.
     */
    static private void convertToDm(JaxbSolarSystemTargetSatelliteType iTarget, SatelliteSpecification oTarget) {
        oTarget.setA(iTarget.getA());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
        oTarget.setN(iTarget.getN());
        oTarget.setL(iTarget.getL());
        oTarget.setE(iTarget.getE());
        oTarget.setI(iTarget.getI());
        oTarget.setO(iTarget.getO());
        oTarget.setW_SAT(iTarget.getW());
        oTarget.setORate(iTarget.getORate());
        oTarget.setWRate(iTarget.getWRate());
        oTarget.setEquinox(iTarget.getEQUINOX());
        oTarget.setParentPosFromString(iTarget.getParentPos());
    }

    /**
     * Writes position, pole and origin values as strings. Unlike the position-angle and satellite
     * converters, it writes no epoch or time scale.
     */
    private static void convert(MagnetoOrTorusSpecification iTarget, JaxbSolarSystemTargetMagnetoType oTarget) {
        oTarget.setLong(iTarget.getLongitudeAsString());
        oTarget.setLat(iTarget.getLatitudeAsString());
        oTarget.setRad(iTarget.getRadiusAsString());
        oTarget.setPoleLat(iTarget.getPoleLatitudeAsString());
        oTarget.setPoleLong(iTarget.getPoleLongitudeAsString());
        oTarget.setOLat(iTarget.getOriginLatitudeAsString());
        oTarget.setOLong(iTarget.getOriginLongitudeAsString());
        oTarget.setORad(iTarget.getOriginRadiusAsString());
    }

    static public JaxbSolarSystemTargetMagnetoTypeLevel2 convertToJaxb(JwstMagnetoLevel2Specification iTarget) {
        JaxbSolarSystemTargetMagnetoTypeLevel2 lTarget = new JaxbSolarSystemTargetMagnetoTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetMagnetoTypeLevel3 convertToJaxb(JwstMagnetoLevel3Specification iTarget) {
        JaxbSolarSystemTargetMagnetoTypeLevel3 lTarget = new JaxbSolarSystemTargetMagnetoTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    /**
     * A torus target goes through the same MagnetoOrTorusSpecification copy as a magnetospheric
     * one; only the concrete JAXB class created differs.
     */
    static public JaxbSolarSystemTargetTorusTypeLevel2 convertToJaxb(JwstTorusLevel2Specification iTarget) {
        JaxbSolarSystemTargetTorusTypeLevel2 lTarget = new JaxbSolarSystemTargetTorusTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetTorusTypeLevel3 convertToJaxb(JwstTorusLevel3Specification iTarget) {
        JaxbSolarSystemTargetTorusTypeLevel3 lTarget = new JaxbSolarSystemTargetTorusTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    // Picks the JAXB conversion by the exact class of the level specification.
    private static void convertLevelToJaxb(MovingTargetSpecification iLevelSpec, LevelSetter iLevelSeter, String iLevelLabel) {
        // A null specification writes nothing and leaves that level unset on the JAXB target.
        if (iLevelSpec != null) {
            // Matching uses exact class equality, not instanceof, so a subclass of any listed
            // specification falls through to the exception below; each new level type needs its
            // own branch. Because every match is exact, the order of the branches does not change
            // the result.
            if (iLevelSpec.getClass() == JwstStandardTargetLevel1Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstStandardTargetLevel1Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstAsteroidSpecification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstAsteroidSpecification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstCometSpecification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstCometSpecification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstStandardTargetLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstStandardTargetLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetocentricLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetocentricLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetographicLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetographicLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPositionAngleLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPositionAngleLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstMagnetoLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstMagnetoLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstTorusLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstTorusLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstSatelliteLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstSatelliteLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetocentricLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetocentricLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetographicLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetographicLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPositionAngleLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPositionAngleLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstMagnetoLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstMagnetoLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstTorusLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstTorusLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstSatelliteLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstSatelliteLevel3Specification)iLevelSpec));
            } else {
                // Reached only for a non-null specification whose runtime class is none of those
                // listed. The label ("1", "2" or "3") names the level that failed, and no JAXB
                // target is returned to the caller.
                throw new UnsupportedOperationException("Unspecified type for level " + iLevelLabel + " specification: " + iLevelSpec.getClass());
            }
        }
    }

    /**
     * Copies basic info, keywords, names and level types first, then each non-null level
     * specification. An unhandled level specification class throws UnsupportedOperationException
     * partway through, so no target is returned.
     */
    public static JaxbSolarSystemTargetType convertToJaxb(JwstSolarSystemTarget iTarg) {
        JaxbSolarSystemTargetType lTarg = fFactory.createJaxbSolarSystemTargetType();
        applyBasicTargetInfoToJaxb(iTarg, lTarg);
        // Appends the description entries to the keyword list of the newly created target.
        lTarg.getKeywords().addAll(iTarg.getDescription());
        lTarg.setTargetArchiveName(iTarg.getArchiveName());
        lTarg.setExtended(iTarg.getExtended());
        // Level types are written as strings separately from the level specifications below, so a
        // type string can be present even when its level element is not.
        lTarg.setLevel1Type(iTarg.getLevel1TypeAsString());
        lTarg.setLevel2Type(iTarg.getLevel2TypeAsString());
        lTarg.setLevel3Type(iTarg.getLevel3TypeAsString());
        if (iTarg.getLevel1Specification() != null) {
            // Each anonymous LevelSetter is built on lTarg and sends the converted level to the
            // matching setLevel1, setLevel2 or setLevel3. This lets one dispatch method serve all
            // three levels.
            convertLevelToJaxb(iTarg.getLevel1Specification(), new LevelSetter(lTarg) {
                 void setLevel(JaxbSolarSystemTargetLevelType lLevel) {fTarget.setLevel1(lLevel);};
                 }, "1");
        }
        if (iTarg.getLevel2Specification() != null) {
            convertLevelToJaxb(iTarg.getLevel2Specification(), new LevelSetter(lTarg) {
                 void setLevel(JaxbSolarSystemTargetLevelType lLevel) {fTarget.setLevel2(lLevel);};
                 }, "2");
        }
        if (iTarg.getLevel3Specification() != null) {
            convertLevelToJaxb(iTarg.getLevel3Specification(), new LevelSetter(lTarg) {
                 void setLevel(JaxbSolarSystemTargetLevelType lLevel) {fTarget.setLevel3(lLevel);};
                 }, "3");
        }
        lTarg.setBackgroundTargetReq(iTarg.requiresBackgroundTarget());
        lTarg.getBackgroundTargets().addAll(iTarg.getBackgroundTargetsAsStrings());
        // Shadow number and name are written only for shadow targets; otherwise both stay unset.
        // When isMtShadowTarget is true, getShadow must return non-null, or a NullPointerException
        // is thrown.
        if (iTarg.isMtShadowTarget()) {
            lTarg.setShadowNumber(iTarg.getShadow().getNumberAsString());
            lTarg.setShadowName(iTarg.getShadow().getName());
        }
        return lTarg;
    }

    static public void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel2 iTarget, JwstPlanetocentricLevel2Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPCentricType)iTarget, (PlanetocentricSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel3 iTarget, JwstPlanetocentricLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPCentricType)iTarget, (PlanetocentricSpecification)oTarget);
    }

    /**
     * The JAXB R-prefixed fields are the rates: RLong becomes LongRate, RLat becomes LatRate and
     * RRad becomes RadiusRate.
     */
    static private void convertToDm(JaxbSolarSystemTargetPCentricType iTarget, PlanetocentricSpecification oTarget) {
        oTarget.setLongitude(iTarget.getLong());
        oTarget.setLatitude(iTarget.getLat());
        oTarget.setRadius(iTarget.getRad());
        oTarget.setLongRate(iTarget.getRLong());
        oTarget.setLatRate(iTarget.getRLat());
        oTarget.setRadiusRate(iTarget.getRRad());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
    }

    static public void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel2 iTarget, JwstPlanetographicLevel2Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPGraphicType)iTarget, (PlanetographicSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel3 iTarget, JwstPlanetographicLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPGraphicType)iTarget, (PlanetographicSpecification)oTarget);
    }

    /**
     * Same layout as the planetocentric mapping, with Altitude and RAlt in place of Rad and RRad.
     */
    static private void convertToDm(JaxbSolarSystemTargetPGraphicType iTarget, PlanetographicSpecification oTarget) {
        oTarget.setLongitude(iTarget.getLong());
        oTarget.setLatitude(iTarget.getLat());
        oTarget.setAltitude(iTarget.getAltitude());
        oTarget.setLongRate(iTarget.getRLong());
        oTarget.setLatRate(iTarget.getRLat());
        oTarget.setAltitudeRate(iTarget.getRAlt());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
    }

    static public void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel2 iTarget, JwstPositionAngleLevel2Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPositionAngleType)iTarget, (PositionAngleSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel3 iTarget, JwstPositionAngleLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPositionAngleType)iTarget, (PositionAngleSpecification)oTarget);
    }

    /**
     * Mirrors convert for position-angle specifications: Rad, RRad, Ang, RAng and Ref return to
     * radius, radius rate, position angle, position-angle rate and reference axis.
     */
    static private void convertToDm(JaxbSolarSystemTargetPositionAngleType iTarget, PositionAngleSpecification oTarget) {
        oTarget.setRadius(iTarget.getRad());
        oTarget.setRadiusRate(iTarget.getRRad());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
        oTarget.setPosAngle(iTarget.getAng());
        oTarget.setRefAxis(iTarget.getRef());
        oTarget.setPosAngleRate(iTarget.getRAng());
    }

    static public void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel2 iTarget, JwstMagnetoLevel2Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel3 iTarget, JwstMagnetoLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetTorusTypeLevel2 iTarget, JwstTorusLevel2Specification oTarget) {
        // Torus JAXB types are read through the magneto base type, so torus and magnetospheric
        // targets share one field mapping in both directions.
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetTorusTypeLevel3 iTarget, JwstTorusLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }
}
