package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot.PureParallelSlotStatus;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.jwst.apt.jaxb.JaxbDataRequestsType;
import edu.belsavel.jwst.apt.jaxb.JaxbEquatorialCoordinatesType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1AsteroidType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1CometType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbPrimeVisit;
import edu.belsavel.jwst.apt.jaxb.JaxbPureParallelSlot;
import edu.belsavel.jwst.apt.jaxb.JaxbPureParallelSlotGroup;
import edu.belsavel.jwst.apt.jaxb.JaxbPureParallelSlots;
import edu.belsavel.jwst.apt.jaxb.JaxbSameOrientVisitSet;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel1;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetLevelType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.PureParallelSlots;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAsteroidSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCometSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel1Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel2Specification;
import edu.belsavel.utilities.EmptyUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class JwstProposalFile {

    /**
     * A single factory is shared by all conversions in this class.
     */
    private static ObjectFactory fFactory = new ObjectFactory();

    private static void convertToDm( JaxbSolarSystemTargetMagnetoType iTarget, MagnetoOrTorusSpecification oTarget) {
		oTarget.setLongitude(iTarget.getLong());
		oTarget.setLatitude(iTarget.getLat());
		oTarget.setRadius(iTarget.getRad());

		oTarget.setPoleLongitude(iTarget.getPoleLong());
		oTarget.setPoleLatitude(iTarget.getPoleLat());

		oTarget.setOriginLongitude(iTarget.getOLong());
		oTarget.setOriginLatitude(iTarget.getOLat());
		oTarget.setOriginRadius(iTarget.getORad());
	}


	private static void convertLevelToDm( JaxbSolarSystemTargetLevelType iLevel,
                                          MovingTargetSpecification oTarget,
                                          String iLevelLabel) {
		// An absent level leaves the target's specification untouched rather than clearing it.
		if (iLevel == null) return;

		// Matches on the exact runtime class, so a subclass of any listed JAXB type is not
		// dispatched and falls through to the exception. Each branch casts oTarget to the
		// specification the level type implies, so the model's level specification must already
		// have been created for the matching type, or the cast throws ClassCastException.
		if (iLevel.getClass() == JaxbSolarSystemStandardTargetLevel1.class) {
			convertToDm((JaxbSolarSystemStandardTargetLevel1) iLevel, (JwstStandardTargetLevel1Specification) oTarget);
		} else if (iLevel.getClass() == JaxbLevel1AsteroidType.class) {
			convertToDm((JaxbLevel1AsteroidType) iLevel, (JwstAsteroidSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbLevel1CometType.class) {
			convertToDm((JaxbLevel1CometType) iLevel, (JwstCometSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemStandardTargetLevel2.class) {
			convertToDm((JaxbSolarSystemStandardTargetLevel2) iLevel, (JwstStandardTargetLevel2Specification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPCentricTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetPCentricTypeLevel2) iLevel, (PlanetocentricSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel2) iLevel, (PlanetographicSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel2) iLevel, (PositionAngleSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel2) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetTorusTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetTorusTypeLevel2) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel2) iLevel, (SatelliteSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPCentricTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetPCentricTypeLevel3) iLevel, (PlanetocentricSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel3) iLevel, (PlanetographicSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel3) iLevel, (PositionAngleSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel3) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetTorusTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetTorusTypeLevel3) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel3) iLevel, (SatelliteSpecification) oTarget);
		} else {
			throw new UnsupportedOperationException("Unspecified type for level " + iLevelLabel + " specification: " + iLevel.getClass().toString());
		}
	}


// Pulls data from an instance of JaxbSolarSystemTargetType into an instance of
// JwstSolarSystemTarget.
    public static void convertToDm(JaxbSolarSystemTargetType iTarget, JwstSolarSystemTarget oTarget) {
        applyBasicTargetInfoToDm(iTarget, oTarget);

        // Set only when present, so an absent attribute keeps the target's current value instead
        // of being cleared. The same applies to the background flag and the shadow fields below.
        if (iTarget.getExtended() != null) {
            oTarget.setExtended(iTarget.getExtended());
        }

        // Format description (Moving target).
        oTarget.setDescription(iTarget.getKeywords());

        // Archive name.
        oTarget.setArchiveName(iTarget.getTargetArchiveName());

        // Level 1 type.
        oTarget.setLevel1Type(iTarget.getLevel1Type());
        if (oTarget.getLevel1Type() != null) {
            // The level specification is created from the type before convertLevelToDm runs,
            // because the level data is copied into that object. Swapping these steps would fill a
            // specification of the wrong or previous type. When the type is null, whatever
            // specification the target already held is kept.
            oTarget.setLevel1Specification(oTarget.getLevel1Type());
        }
        convertLevelToDm( iTarget.getLevel1(), oTarget.getLevel1Specification(),"1");

        // Level 2 type.
        oTarget.setLevel2Type(iTarget.getLevel2Type());
        if (oTarget.getLevel2Type() != null) {
            oTarget.setLevel2Specification(oTarget.getLevel2Type());
        }
        convertLevelToDm( iTarget.getLevel2(), oTarget.getLevel2Specification(),"2");

        // Level 3 type
        oTarget.setLevel3Type(iTarget.getLevel3Type());
        if (oTarget.getLevel3Type() != null) {
            oTarget.setLevel3Specification(oTarget.getLevel3Type());
        }
        convertLevelToDm( iTarget.getLevel3(), oTarget.getLevel3Specification(),"3");

        // Background.
		if (iTarget.isBackgroundTargetReq() != null) {
            oTarget.setBackgroundTargetRequired(iTarget.isBackgroundTargetReq());
        }

        // Called even when the list is absent, unlike the guarded fields around it.
        oTarget.setBackgroundTargetsFromStrings(iTarget.getBackgroundTargets());

        // Shadow.
        EmptyUtils.ifNonNull(iTarget.getShadowNumber(), num -> oTarget.getShadow().setNumberFromString(num));
        EmptyUtils.ifNonNull(iTarget.getShadowName(), name -> oTarget.getShadow().setName(name));
    }
	
    public static JaxbEquatorialCoordinatesType convertToJaxbFromString(String iCoords) {
        JaxbEquatorialCoordinatesType lCoords = fFactory.createJaxbEquatorialCoordinatesType();
        // The string is stored as given. It is neither parsed nor checked.
        lCoords.setValue(iCoords);
        return lCoords;
    }

    private static JaxbPureParallelSlots convertToJaxb(PureParallelSlots iSlots) {
        JaxbPureParallelSlots lSlots = fFactory.createJaxbPureParallelSlots();
        lSlots.setInstrument1(iSlots.getFirstInstrumentAsString());
        lSlots.setInstrument2(iSlots.getSecondInstrumentAsString());
        lSlots.setMinDur(iSlots.getMinDur());
        lSlots.setMaxDur(iSlots.getMaxDur());

        lSlots.setMinRA(iSlots.getMinRA());
        lSlots.setMaxRA(iSlots.getMaxRA());
        lSlots.setMinDec(iSlots.getMinDec());
        lSlots.setMaxDec(iSlots.getMaxDec());
        lSlots.setMinLat(iSlots.getMinLat());
        lSlots.setMaxLat(iSlots.getMaxLat());

        // Only the selected prime visits are written, and only they can be resolved by slot
        // references when the file is loaded.
        lSlots.getPrimeVisit().addAll(iSlots.getSelectedPrimeVisits().stream()
                .map(JwstProposalFile::convertToJaxb)
                .toList());
        lSlots.getPureParallelSlotGroup().addAll(iSlots.getParallelSlotGroups().stream()
                .map(JwstProposalFile::convertToJaxb)
                .toList());

        return lSlots;
    }

    private static JaxbPrimeVisit convertToJaxb(PrimeVisit iVisit) {
        JaxbPrimeVisit lVisit = fFactory.createJaxbPrimeVisit();
        lVisit.setProgram(iVisit.program);
        lVisit.setObservation(iVisit.observation);
        lVisit.setVisit(iVisit.visit);

        // Written as the enum constant name because the reader restores it with
        // JwstVisitStatus.valueOf. A missing or unknown name then throws on load instead of
        // defaulting.
        lVisit.setVisitStatus(iVisit.status.name());
        lVisit.setDataVolume(iVisit.data_volume);
        lVisit.setNumberOfScas(iVisit.number_of_scas);
        lVisit.setSchedulingDuration(iVisit.scheduling_duration);
        lVisit.setSlewDuration(iVisit.slew_duration);
        lVisit.setPrimeSI(iVisit.prime_si);
        lVisit.setSerialSI(iVisit.serial_si);
        lVisit.setParallelSI(iVisit.parallel_si);
        lVisit.setRA(iVisit.getRa());
        lVisit.setDec(iVisit.getDec());

        JaxbSameOrientVisitSet lSameOrients = new JaxbSameOrientVisitSet();
        // Sorted so the written visit IDs come out in the same order on every save, whatever the
        // set's iteration order.
        lSameOrients.getVisitId().addAll(iVisit.sameOrientWith.stream().sorted().toList());
        lVisit.setSameOrientWith(lSameOrients);

        return lVisit;
    }

    private static JaxbPureParallelSlotGroup convertToJaxb(PureParallelSlotGroup iGroup) {
        JaxbPureParallelSlotGroup lGroup = fFactory.createJaxbPureParallelSlotGroup();
        lGroup.setName(iGroup.getLabel());
        lGroup.getPureParallelSlot()
                .addAll(iGroup.getPureParallelSlots().stream()
                        .map(JwstProposalFile::convertToJaxb)
                        .toList());
        return lGroup;
    }

    private static JaxbPureParallelSlot convertToJaxb(PureParallelSlot iSlot) {
        JaxbPureParallelSlot lSlot = fFactory.createJaxbPureParallelSlot();
        lSlot.setPointingSequenceNumber((iSlot.pointing_sequence_number));
        // The visit ID written here is the key the reader looks up in the map built by
        // convertToMap from the prime visits' visit_id. The two must match, or the loaded slot
        // gets a null visit.
        lSlot.setVisitID(iSlot.visit.visit_id);
        lSlot.setExternalDur(iSlot.external_parallel_slot_duration);
        lSlot.setIdealX(iSlot.idealX);
        lSlot.setIdealY(iSlot.idealY);
        lSlot.setDitherIndex(iSlot.dither_point_index);
        lSlot.setExpSpecIndex(iSlot.exposure_spec_order_number);
        lSlot.setMosaicIndex(iSlot.mosaic_tile_order_number);
        lSlot.setTargetIndex(iSlot.target_order_number);
        return lSlot;
    }

    private static void convertToDm(JaxbPureParallelSlots iSlots, PureParallelSlots oSlots) {
        oSlots.setFirstInstrument(iSlots.getInstrument1());
        oSlots.setSecondInstrument(iSlots.getInstrument2());
        oSlots.setMinDur(iSlots.getMinDur());
        oSlots.setMaxDur(iSlots.getMaxDur());

        oSlots.setMinRA(iSlots.getMinRA());
        oSlots.setMaxRA(iSlots.getMaxRA());
        oSlots.setMinDec(iSlots.getMinDec());
        oSlots.setMaxDec(iSlots.getMaxDec());
        oSlots.setMinLat(iSlots.getMinLat());
        oSlots.setMaxLat(iSlots.getMaxLat());

        // The map is built before the groups are converted so each slot can resolve its visit
        // reference. The prime visits are read here only as that lookup table.
        final Map<String, PrimeVisit> lVisits = convertToMap(iSlots.getPrimeVisit());

        iSlots.getPureParallelSlotGroup().stream()
                .map(group -> convertToDm(group, lVisits))
                .forEach(oSlots::addSlotGroup);
    }

    private static Map<String, PrimeVisit> convertToMap(List<JaxbPrimeVisit> iVisits) {
        final Map<String, PrimeVisit> lVisitMap = new HashMap<>();
        iVisits.forEach(visit -> {
            final PrimeVisit dmVisit = convertToDm(visit);
            // Keyed by visit_id. A duplicate ID overwrites the earlier entry, so the last visit in
            // the list wins.
            lVisitMap.put(dmVisit.visit_id, dmVisit);
        });
        return lVisitMap;
    }

    private static PrimeVisit convertToDm(JaxbPrimeVisit iVisit) {
        // Every absent numeric field loads as zero, so an absent value and an explicit 0 read back
        // the same.
        float lDataVolume = iVisit.getDataVolume() != null ? iVisit.getDataVolume().floatValue() : 0;
        int lNumberOfScas = iVisit.getNumberOfScas() != null ? iVisit.getNumberOfScas().intValue() : 0;
        int lSchedulingDur = iVisit.getSchedulingDuration() != null ? iVisit.getSchedulingDuration().intValue() : 0;
        int lSlewDur = iVisit.getSlewDuration() != null ? iVisit.getSlewDuration().intValue() : 0;
        int program = iVisit.getProgram() != null ? iVisit.getProgram().intValue() : 0;
        int observation = iVisit.getObservation() != null ? iVisit.getObservation().intValue() : 0;
        int visit = iVisit.getVisit() != null ? iVisit.getVisit().intValue() : 0;
        float ra = iVisit.getRA() != null ? iVisit.getRA().floatValue() : 0f;
        float dec = iVisit.getDec() != null ? iVisit.getDec().floatValue() : 0f;

        // A missing set becomes empty. Set.copyOf collapses duplicate IDs and throws
        // NullPointerException on a null element.
        Set<String> lIds = Optional.ofNullable(iVisit.getSameOrientWith()).map(JaxbSameOrientVisitSet::getVisitId).map(Set::copyOf).orElse(Set.of());

        PrimeVisit primeVisit = new PrimeVisit(program, observation, visit,
                JwstVisitStatus.valueOf(iVisit.getVisitStatus()), lDataVolume,
                lNumberOfScas, lSchedulingDur, lSlewDur, iVisit.getPrimeSI(),
                iVisit.getSerialSI(), iVisit.getParallelSI(), ra, dec, lIds);

        return primeVisit;
    }

    private static PureParallelSlotGroup convertToDm(JaxbPureParallelSlotGroup iGroup, Map<String, PrimeVisit> iVisits) {
        PureParallelSlotGroup group = new PureParallelSlotGroup(iGroup.getName());
        group.addPureParallelSlots(iGroup.getPureParallelSlot().stream()
                .map(slot -> convertToDm(slot, iVisits))
                .collect(Collectors.toList()));
        return group;
    }

    private static PureParallelSlot convertToDm(JaxbPureParallelSlot iSlot, Map<String, PrimeVisit> iVisits) {
        // Absent slot numbers and coordinates default to zero. The external duration is passed
        // through unchanged, even when null.
        int pointingSequenceNumber = iSlot.getPointingSequenceNumber() != null ? iSlot.getPointingSequenceNumber().intValue() : 0;
        PureParallelSlot pureParallelSlot = new PureParallelSlot(
                iVisits.get(iSlot.getVisitID()),
                pointingSequenceNumber, iSlot.getExternalDur(),
                Optional.ofNullable(iSlot.getV2()).orElse(0.0), Optional.ofNullable(iSlot.getV3()).orElse(0.0),
                Optional.ofNullable(iSlot.getIdealX()).orElse(0f), Optional.ofNullable(iSlot.getIdealY()).orElse(0f),
                PureParallelSlotStatus.UNAVAILABLE,
                Optional.ofNullable(iSlot.getDitherIndex()).orElse(0), Optional.ofNullable(iSlot.getExpSpecIndex()).orElse(0),
                Optional.ofNullable(iSlot.getMosaicIndex()).orElse(0), Optional.ofNullable(iSlot.getTargetIndex()).orElse(0),
                Optional.ofNullable(iSlot.getMaxDataRate()).orElse(0f));

        // The slot ID is replaced only when the file carries one. Otherwise the value assigned by
        // the constructor stays.
        if (iSlot.getSlotID() != null) {
            pureParallelSlot.slot_id = iSlot.getSlotID();
        }
        return pureParallelSlot;
    }

    public static JaxbDataRequestsType convertToJaxb(JwstDataRequestFolder iFolder) {
        // Starts with an empty cache, so nothing is shared with other conversions.
        return convertToJaxb(iFolder, new HashMap<>());
    }

    /**
     * The same catalog cache is shared by every group in the folder. Callers can pass one map
     * across several folders so they share entries.
     */
    public static JaxbDataRequestsType convertToJaxb(JwstDataRequestFolder iFolder, Map<Object, Integer> iCatalogCache) {
        JaxbDataRequestsType lRequests = new JaxbDataRequestsType();
        for (JwstObservationGroup lObsGroup : iFolder.getObservationGroups()) {
            // Mosaic groups are also observation groups, so this check must come first. They go to
            // their own list, and each list keeps the folder's order.
            if (lObsGroup instanceof JwstMosaicGroup) {
                JaxbMosaicGroupType lGroup = JwstProposalFile.convertToJaxb((JwstMosaicGroup) lObsGroup, iCatalogCache);
                lRequests.getMosaicGroup().add(lGroup);
            } else {
                lRequests.getObservationGroup().add(JwstProposalFile.convertToJaxb(lObsGroup, iCatalogCache));
            }
        }
        return lRequests;
    }

}
