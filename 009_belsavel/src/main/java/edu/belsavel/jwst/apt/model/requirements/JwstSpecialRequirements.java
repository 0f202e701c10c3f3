/*
 * Maps JWST special requirement classes to display labels and wraps one
 * JwstSpecialRequirementContainer with typed get, has and new accessors. When the class loads, the
 * static name map is built from a fixed class list. Each class gets either a hand-written label or
 * the name a freshly constructed instance reports. getRequirementName reads that map, and
 * getCreationAction uses it to label the SRCreationAction it returns, which later builds
 * requirements reflectively and seeds link requirements with a default observation. Instance
 * methods keep no state beyond the wrapped container and pass every query or change on to it.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Duration;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;

/**
 * Instances are thin views that cache nothing, so two wrappers over the same container always see
 * the same requirements.
 */
public class JwstSpecialRequirements {

    /**
     * Built once during static initialization. Because the builder constructs requirement
     * instances, any exception it throws surfaces as an ExceptionInInitializerError the first time
     * this class is used, and later uses then fail with NoClassDefFoundError.
     */
    private static final Map<Class<? extends JwstSpecialRequirement>, String> sClassNameMap = generateCreationActionNameMap();

    /**
     * Builds the class-to-label map from two fixed tables: the full list of registered classes and
     * a small table of hand-written labels. Each listed class gets its override label if it has
     * one; otherwise it gets getRequirementNameForFormat from a new no-arg instance. Only classes
     * in the list become keys, so an override for an unlisted class would be ignored.
     */
    private static Map<Class<? extends JwstSpecialRequirement>, String> generateCreationActionNameMap() {
        // This order becomes the iteration order of the resulting ImmutableMap. Listing a class
        // twice makes ImmutableMap.Builder.build throw on the duplicate key, which breaks class
        // initialization. Nested types such as ImplicitFiducialPointOverrideRequirement are
        // separate keys and need their own entry, because lookups match the exact class only.
        List<Class<? extends JwstSpecialRequirement>> lAllSRClasses = new ImmutableList.Builder<Class<? extends JwstSpecialRequirement>>()
                .add(AfterObservationLinkRequirement.class)
                .add(AfterDateRequirement.class)
                .add(BackgroundLimitedRequirement.class)
                .add(BeforeDateRequirement.class)
                .add(BetweenRequirement.class)
                .add(DmsPriorityRequirement.class)
                .add(FiducialPointOverrideRequirement.class)
                .add(FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class)
                .add(ExposeOnlyRequirement.class)
                .add(GroupWithinLinkRequirement.class)
                .add(GroupVisitsWithinRequirement.class)
                .add(GuideStarIdRequirement.class)
                .add(GuideStarLimitsRequirement.class)
                .add(VisitSplittingDistanceRequirement.class)
                .add(VisitSplittingDurationRequirement.class)
                .add(JwstPaRangeRequirement.class)
                .add(MsaScheduledApaRequirement.class)
                .add(MsaPlannedApaRequirement.class)
                .add(MovingTargetShadowRequirement.class)
                .add(NoSlewRequirement.class)
                .add(NoParallelAttachmentsRequirement.class)
                .add(OffsetRequirement.class)
                .add(OnHoldRequirement.class)
                .add(OrientFromLinkRequirement.class)
                .add(ParallelRequirement.class)
                .add(ParallelExcludePointingRequirement.class)
                .add(ParallelIncludePointingRequirement.class)
                .add(PcsModeRequirement.class)
                .add(PersistenceRiskRequirement.class)
                .add(PhaseRequirement.class)
                .add(RequiredObservationRequirement.class)
                .add(RealtimeRequirement.class)
                .add(SameOrientLinkRequirement.class)
                .add(SamePAVisitsRequirement.class)
                .add(SpecialCommandingRequirement.class)
                .add(MomentumUnloadRequirement.class)
                .add(SegmentGuideStarRequirement.class)
                .add(TargetOfOpportunityRequirement.class)
                .add(WavefrontSensingRequirement.class)
                .add(OteTemperatureMonitoringRequirement.class)
                .add(TimeSeriesObservationRequirement.class)
                .add(MaxReferenceStarsRequirement.class)
                .add(PerformGSIdAfterMAMRequirement.class)
                .build();

        // Override labels. The AfterObservationLinkRequirement entry still builds one instance so
        // it can reuse that type's format name with " Link" appended: a format name N yields the
        // label "N Link". The other entries are fixed strings.
        Map<Class<? extends JwstSpecialRequirement>, String> lClassNameOverrides = new ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, String>()
                .put(AfterObservationLinkRequirement.class, new AfterObservationLinkRequirement().getRequirementNameForFormat() + " Link")
                .put(GroupWithinLinkRequirement.class, "Group/Sequence Observations Link")
                .put(GroupVisitsWithinRequirement.class, "Group/Sequence Visits")
                .put(SameOrientLinkRequirement.class, "Same PA Link")
                .put(OrientFromLinkRequirement.class, "PA Offset Link")
                .put(JwstPaRangeRequirement.class, "PA Range")
                .put(ExposeOnlyRequirement.class, "Expose Only")
                .build();

        ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, String> lMapBuilder = new ImmutableMap.Builder<>();
        for (Class<? extends JwstSpecialRequirement> c : lAllSRClasses) {
            // The override wins, so classes with an override are never instantiated in this loop.
            if (lClassNameOverrides.containsKey(c)) {
                lMapBuilder.put(c, lClassNameOverrides.get(c));
            } else {
                try {
                    // Class.newInstance needs a concrete class with an accessible no-arg
                    // constructor; an abstract class, an interface or an inaccessible constructor
                    // lands in the catch blocks below. Class.newInstance also passes on unchanged
                    // anything the constructor itself throws.
                    lMapBuilder.put(c, c.newInstance().getRequirementNameForFormat());
                } catch (InstantiationException e) {
                    // Rethrown unchecked so the failure can leave the static initializer, with a
                    // message naming the class that could not be built.
                    throw new RuntimeException("Instantiation exception creating " + c.getSimpleName(), e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Illegal access exception creating " + c.getSimpleName(), e);
                }
            }
        }

        return lMapBuilder.build();
    }

    /**
     * Looks up the label by exact class, so a subclass of a registered type is not found unless it
     * is listed itself. An unregistered class throws a RuntimeException instead of returning null,
     * and the message points the maintainer to the class list in generateCreationActionNameMap.
     */
    public static String getRequirementName(Class<? extends JwstSpecialRequirement> iSRClass) {
        String lName = sClassNameMap.get(iSRClass);
        if (lName == null) {
            throw new RuntimeException("No name registered for JwstSpecialRequirement: " + iSRClass.getSimpleName() + "\nAdd the entry to JwstSpecialRequirements");
        }
        return lName;
    }

    /**
     * Resolves the label first, so an unregistered class fails here before any action exists. A
     * link requirement requested on a requirement container is re-parented to the owning
     * observation's link container. Every other case keeps iContainer as the parent, including a
     * link requirement with some other container type. The action gets no icon or tooltip and
     * carries iDefaultObservation along for makeInstance.
     */
    public static <T extends JwstSpecialRequirement> CreationAction<T> getCreationAction(TinaDocumentElement iContainer, Class<T> iSRClass, JwstObservation iDefaultObservation) {
        String lSRName = getRequirementName(iSRClass);
        TinaDocumentElement lContainer = iContainer;
        // isAssignableFrom accepts JwstLinkRequirement itself as well as any subtype of it.
        if (JwstLinkRequirement.class.isAssignableFrom(iSRClass) && iContainer instanceof JwstSpecialRequirementContainer) {
            // getObservation's result is dereferenced without a check, so this path expects the
            // container to belong to an observation.
            JwstObservation lObs = ((JwstSpecialRequirementContainer) iContainer).getObservation();
            lContainer = lObs.getLinkContainer();
        }
        return new SRCreationAction<>(iSRClass, lContainer, lSRName, iDefaultObservation, null, null);
    }

    /**
     * CreationAction whose only addition is a default observation, which makeInstance hands to
     * each link requirement it creates.
     */
    static final class SRCreationAction<T extends JwstSpecialRequirement> extends CreationAction<T> {

        private static final long serialVersionUID = 1L;

        /**
         * May be null; in that case newly made link requirements are left unpopulated.
         */
        private final JwstObservation fDefaultObservation;

        /**
         * Private, so in the shown code it is reached only through getCreationAction, which passes
         * null for both the icon and the tooltip.
         */
        private SRCreationAction(Class<T> iTypeThatIMake,
                                 TinaDocumentElement iParent,
                                 String iName,
                                 JwstObservation iDefaultObservation, Icon iIcon, String iToolTip) {
            super(iTypeThatIMake, iParent, iName, iIcon, iToolTip);
            fDefaultObservation = iDefaultObservation;
        }

        /**
         * Creates a fresh requirement on each call through the no-arg constructor of the class
         * given at construction. The cast to T is unchecked but matches the Class<T> stored by the
         * superclass. populatePrimaryElement runs only after construction succeeds, and only for a
         * JwstLinkRequirement when a default observation was supplied.
         */
        @Override
        public T makeInstance() {
            T lReq = null;
            try {
                lReq = (T) getCreatedClass().newInstance();
                JwstObservation lDefaultObservation = fDefaultObservation;
                if (lReq instanceof JwstLinkRequirement && lDefaultObservation != null) {
                    ((JwstLinkRequirement) lReq).populatePrimaryElement(lDefaultObservation);
                }
            } catch (IllegalAccessException e) {
                // With assertions enabled, a failed construction raises AssertionError. With
                // assertions disabled, the catch simply falls through and the method returns null.
                assert false : "Private or inaccessible 0-arg constructor in class " + getCreatedClass();
            } catch (InstantiationException ex) {
                assert false : "Tried to instantiate an interface or abstract class";
            }
            // Still null here whenever either catch block ran.
            return lReq;
        }
    }

    /**
     * The wrapped container, which every instance method below reads or changes. The constructor
     * does not check it for null, so a null container fails only when a method is first called.
     */
    private final JwstSpecialRequirementContainer fSRC;

    public JwstSpecialRequirements(JwstSpecialRequirementContainer iSRContainer) {
        fSRC = iSRContainer;
    }

    /**
     * Attaches an object the caller already built; unlike the new* methods it creates nothing.
     */
    public <T extends JwstSpecialRequirement> void addRequirement(T iSR) {
        fSRC.addRequirement(iSR);
    }

    /**
     * The raw Class is passed on unchanged; the container decides what activating or deactivating
     * means for that type.
     */
    public void activateImplicitRequirement(Class iReqType, boolean iMakeActive) {
        fSRC.activateImplicitRequirement(iReqType, iMakeActive);
    }

    /**
     * Performs the same check as hasPeriodZeroPhase; both test for a PhaseRequirement.
     */
    public boolean hasPhase() {
        return fSRC.hasRequirement(PhaseRequirement.class);
    }

    /**
     * Each get method returns whatever the container's getRequirement gives for that type; this
     * layer adds no default or fallback.
     */
    public AfterDateRequirement getAfterDate() {
        return fSRC.getRequirement(AfterDateRequirement.class);
    }

    public boolean hasAfterDate() {
        return fSRC.hasRequirement(AfterDateRequirement.class);
    }

    /**
     * Every new* method follows this pattern: construct with defaults, attach to the container at
     * once, then return it so the caller can set fields on an already attached object. None of
     * them checks has* first, so whether a second instance of the same type can exist is up to the
     * container.
     */
    public AfterDateRequirement newAfterDateRequirement() {
        AfterDateRequirement lAfter = new AfterDateRequirement();
        fSRC.addRequirement(lAfter);
        return lAfter;
    }

    public BeforeDateRequirement getBeforeDate() {
        return fSRC.getRequirement(BeforeDateRequirement.class);
    }

    public boolean hasBeforeDate() {
        return fSRC.hasRequirement(BeforeDateRequirement.class);
    }

    public BeforeDateRequirement newBeforeDateRequirement() {
        BeforeDateRequirement lBefore = new BeforeDateRequirement();
        fSRC.addRequirement(lBefore);
        return lBefore;
    }

    /**
     * Returns a new list in BetweenRequirement's natural order, dropping the container's own
     * order. The sort needs BetweenRequirement to be Comparable and throws ClassCastException
     * otherwise.
     */
    public List<BetweenRequirement> getBetweens() {
        return fSRC.getRequirements(BetweenRequirement.class).stream().sorted().collect(Collectors.toList());
    }

    public boolean hasBetweens() {
        return fSRC.hasRequirement(BetweenRequirement.class);
    }

    public BetweenRequirement newBetweensRequirement() {
        BetweenRequirement lBetween = new BetweenRequirement();
        fSRC.addRequirement(lBetween);
        return lBetween;
    }

    public PhaseRequirement getPeriodZeroPhase() {
        return fSRC.getRequirement(PhaseRequirement.class);
    }

    public boolean hasPeriodZeroPhase() {
        return fSRC.hasRequirement(PhaseRequirement.class);
    }

    /**
     * Equivalent to newPhaseRequirement below; both create and attach a PhaseRequirement.
     */
    public PhaseRequirement newPeriodZeroPhaseRequirement() {
        PhaseRequirement lPeriodZeroPhase = new PhaseRequirement();
        fSRC.addRequirement(lPeriodZeroPhase);
        return lPeriodZeroPhase;
    }

    /**
     * When iIncludeImplicit is false, the MSA scheduled and planned APA entries are removed from
     * the list that getRequirements returned. For example, [userRange, scheduledApa, plannedApa]
     * becomes [userRange], while true keeps all three. List.remove(Object) drops only the first
     * equal element and changes nothing if no element matches. The list is edited in place, so it
     * must be mutable.
     */
    public List<JwstPaRangeRequirement> getOrientRanges(boolean iIncludeImplicit) {
        List<JwstPaRangeRequirement> paRangeRequirements = fSRC.getRequirements(JwstPaRangeRequirement.class);
        if (!iIncludeImplicit) {
            paRangeRequirements.remove(fSRC.getRequirement(MsaScheduledApaRequirement.class));
            paRangeRequirements.remove(fSRC.getRequirement(MsaPlannedApaRequirement.class));
        }
        return paRangeRequirements;
    }

    /**
     * Copies the container's orient ranges into a Guava ImmutableList. Callers cannot modify the
     * result, later container changes do not show in it, and a null element makes addAll throw
     * NullPointerException.
     */
    public List<OrientRange> getOrientRangeList() {
        return new ImmutableList.Builder<OrientRange>().addAll(fSRC.getOrientRangeList()).build();
    }

    /**
     * Unlike getOrientRanges(false), this check leaves out no MSA APA requirement type.
     */
    public boolean hasOrientRanges() {
        return fSRC.hasRequirement(JwstPaRangeRequirement.class);
    }

    public JwstPaRangeRequirement newOrientRangeRequirement() {
        JwstPaRangeRequirement lOrientRange = new JwstPaRangeRequirement();
        fSRC.addRequirement(lOrientRange);
        return lOrientRange;
    }

    /**
     * The two MSA APA types have getters here but no has or new counterparts.
     */
    public MsaScheduledApaRequirement getMsaScheduledApaRequirement() {
        return fSRC.getRequirement(MsaScheduledApaRequirement.class);
    }

    public MsaPlannedApaRequirement getMsaPlannedApaRequirement() {
        return fSRC.getRequirement(MsaPlannedApaRequirement.class);
    }

    /**
     * The get, has and new trios from here down follow the same delegation pattern; each type is
     * stored separately in the container.
     */
    public PcsModeRequirement getPcsMode() {
        return fSRC.getRequirement(PcsModeRequirement.class);
    }

    public boolean hasPcsMode() {
        return fSRC.hasRequirement(PcsModeRequirement.class);
    }

    public PcsModeRequirement newPcsModeRequirement() {
        PcsModeRequirement lPcsMode = new PcsModeRequirement();
        fSRC.addRequirement(lPcsMode);
        return lPcsMode;
    }

    public OffsetRequirement getOffset() {
        return fSRC.getRequirement(OffsetRequirement.class);
    }

    public boolean hasOffset() {
        return fSRC.hasRequirement(OffsetRequirement.class);
    }

    public OffsetRequirement newOffsetRequirement() {
        OffsetRequirement lOffset = new OffsetRequirement();
        fSRC.addRequirement(lOffset);
        return lOffset;
    }

    public MovingTargetShadowRequirement getMTShadow() {
        return fSRC.getRequirement(MovingTargetShadowRequirement.class);
    }

    public boolean hasMtShadow() {
        return fSRC.hasRequirement(MovingTargetShadowRequirement.class);
    }

    public MovingTargetShadowRequirement newMtShadowRequirement() {
        MovingTargetShadowRequirement lMTShadow = new MovingTargetShadowRequirement();
        fSRC.addRequirement(lMTShadow);
        return lMTShadow;
    }

    public NoSlewRequirement getNoSlew() {
        return fSRC.getRequirement(NoSlewRequirement.class);
    }

    public boolean hasNoSlew() {
        return fSRC.hasRequirement(NoSlewRequirement.class);
    }

    public NoSlewRequirement newNoSlewRequirement() {
        NoSlewRequirement lNoSlew = new NoSlewRequirement();
        fSRC.addRequirement(lNoSlew);
        return lNoSlew;
    }

    public PersistenceRiskRequirement getPersistenceRisk() {
        return fSRC.getRequirement(PersistenceRiskRequirement.class);
    }

    public boolean hasPersistenceRisk() {
        return fSRC.hasRequirement(PersistenceRiskRequirement.class);
    }

    public PersistenceRiskRequirement newPersistenceRiskRequirement() {
        PersistenceRiskRequirement lPersistenceRisk = new PersistenceRiskRequirement();
        fSRC.addRequirement(lPersistenceRisk);
        return lPersistenceRisk;
    }

    /**
     * Same trio shape; the type is looked up directly in the container, not through the static
     * name map.
     */
    public PersistenceSensitiveRequirement getPersistenceSensitive() {
        return fSRC.getRequirement(PersistenceSensitiveRequirement.class);
    }

    public boolean hasPersistenceSensitive() {
        return fSRC.hasRequirement(PersistenceSensitiveRequirement.class);
    }

    public PersistenceSensitiveRequirement newPersistenceSensitiveRequirement() {
        PersistenceSensitiveRequirement lPersistenceSensitive = new PersistenceSensitiveRequirement();
        fSRC.addRequirement(lPersistenceSensitive);
        return lPersistenceSensitive;
    }

    public OteTemperatureMonitoringRequirement getOteTemperatureMonitoring() {
        return fSRC.getRequirement(OteTemperatureMonitoringRequirement.class);
    }

    public boolean hasOteTemperatureMonitoring() {
        return fSRC.hasRequirement(OteTemperatureMonitoringRequirement.class);
    }

    public OteTemperatureMonitoringRequirement newOteTemperatureMonitoringRequirement() {
        OteTemperatureMonitoringRequirement lOteTemperatureMonitoring = new OteTemperatureMonitoringRequirement();
        fSRC.addRequirement(lOteTemperatureMonitoring);
        return lOteTemperatureMonitoring;
    }

    public PerformGSIdAfterMAMRequirement getPerformGSIdAfterMAM() {
        return fSRC.getRequirement(PerformGSIdAfterMAMRequirement.class);
    }

    public boolean hasPerformGSIdAfterMAM() {
        return fSRC.hasRequirement(PerformGSIdAfterMAMRequirement.class);
    }

    public PerformGSIdAfterMAMRequirement newPerformGSIdAfterMAMRequirement() {
        PerformGSIdAfterMAMRequirement lPerformGSIdAfterMAM = new PerformGSIdAfterMAMRequirement();
        fSRC.addRequirement(lPerformGSIdAfterMAM);
        return lPerformGSIdAfterMAM;
    }

    /**
     * Parallel-attachment types are independent entries; nothing at this level stops a container
     * holding both this one and ParallelRequirement.
     */
    public NoParallelAttachmentsRequirement getNoParallelAttachments() {
        return fSRC.getRequirement(NoParallelAttachmentsRequirement.class);
    }

    public boolean hasNoParallelAttachments() {
        return fSRC.hasRequirement(NoParallelAttachmentsRequirement.class);
    }

    public NoParallelAttachmentsRequirement newNoParallelAttachmentsRequirement() {
        NoParallelAttachmentsRequirement lNoParallel = new NoParallelAttachmentsRequirement();
        fSRC.addRequirement(lNoParallel);
        return lNoParallel;
    }

    public ParallelRequirement getParallel() {
        return fSRC.getRequirement(ParallelRequirement.class);
    }

    public boolean hasParallel() {
        return fSRC.hasRequirement(ParallelRequirement.class);
    }

    public ParallelRequirement newParallelRequirement() {
        ParallelRequirement lParallel = new ParallelRequirement();
        fSRC.addRequirement(lParallel);
        return lParallel;
    }

    /**
     * Exclude-pointing and include-pointing requirements are likewise stored independently; no
     * check here prevents both from being present.
     */
    public ParallelExcludePointingRequirement getParallelExcludePointing() {
        return fSRC.getRequirement(ParallelExcludePointingRequirement.class);
    }

    public boolean hasParallelExcludePointing() {
        return fSRC.hasRequirement(ParallelExcludePointingRequirement.class);
    }

    public ParallelExcludePointingRequirement newParallelExcludePointingRequirement() {
        ParallelExcludePointingRequirement lParallelPointing = new ParallelExcludePointingRequirement();
        fSRC.addRequirement(lParallelPointing);
        return lParallelPointing;
    }

    public ParallelIncludePointingRequirement getParallelIncludePointing() {
        return fSRC.getRequirement(ParallelIncludePointingRequirement.class);
    }

    public boolean hasParallelIncludePointing() {
        return fSRC.hasRequirement(ParallelIncludePointingRequirement.class);
    }

    public ParallelIncludePointingRequirement newParallelIncludePointingRequirement() {
        ParallelIncludePointingRequirement lParallelPointing = new ParallelIncludePointingRequirement();
        fSRC.addRequirement(lParallelPointing);
        return lParallelPointing;
    }

    public RealtimeRequirement getRealtime() {
        return fSRC.getRequirement(RealtimeRequirement.class);
    }

    public boolean hasRealtime() {
        return fSRC.hasRequirement(RealtimeRequirement.class);
    }

    public RealtimeRequirement newRealtimeRequirement() {
        RealtimeRequirement lRealtime = new RealtimeRequirement();
        fSRC.addRequirement(lRealtime);
        return lRealtime;
    }

    public OnHoldRequirement getOnHold() {
        return fSRC.getRequirement(OnHoldRequirement.class);
    }

    public boolean hasOnHold() {
        return fSRC.hasRequirement(OnHoldRequirement.class);
    }

    public OnHoldRequirement newOnHoldRequirement() {
        OnHoldRequirement lOnHold = new OnHoldRequirement();
        fSRC.addRequirement(lOnHold);
        return lOnHold;
    }

    public WavefrontSensingRequirement getWavefrontSensing() {
        return fSRC.getRequirement(WavefrontSensingRequirement.class);
    }

    public boolean hasWavefrontSensing() {
        return fSRC.hasRequirement(WavefrontSensingRequirement.class);
    }

    public WavefrontSensingRequirement newWavefrontSensingRequirement() {
        WavefrontSensingRequirement lWavefrontSensing = new WavefrontSensingRequirement();
        fSRC.addRequirement(lWavefrontSensing);
        return lWavefrontSensing;
    }

    public GuideStarIdRequirement getGuideStarId() {
        return fSRC.getRequirement(GuideStarIdRequirement.class);
    }

    public boolean hasGuideStarId() {
        return fSRC.hasRequirement(GuideStarIdRequirement.class);
    }

    public GuideStarIdRequirement newGuideStarIdRequirement() {
        GuideStarIdRequirement lGuideStarId = new GuideStarIdRequirement();
        fSRC.addRequirement(lGuideStarId);
        return lGuideStarId;
    }

    public GuideStarLimitsRequirement getGuideStarLimits() {
        return fSRC.getRequirement(GuideStarLimitsRequirement.class);
    }

    public boolean hasGuideStarLimits() {
        return fSRC.hasRequirement(GuideStarLimitsRequirement.class);
    }

    public GuideStarLimitsRequirement newGuideStarLimitsRequirement() {
        GuideStarLimitsRequirement lGuideStarLimits = new GuideStarLimitsRequirement();
        fSRC.addRequirement(lGuideStarLimits);
        return lGuideStarLimits;
    }

    /**
     * Splitting distance uses the plain new* pattern, so repeated calls attach more objects,
     * whereas splitting duration below goes through a replace step.
     */
    public VisitSplittingDistanceRequirement getSplittingDistance() {
        return fSRC.getRequirement(VisitSplittingDistanceRequirement.class);
    }

    public boolean hasSplittingDistance() {
        return fSRC.hasRequirement(VisitSplittingDistanceRequirement.class);
    }

    public VisitSplittingDistanceRequirement newSplittingDistanceRequirement() {
        VisitSplittingDistanceRequirement lSplittingDistance = new VisitSplittingDistanceRequirement();
        fSRC.addRequirement(lSplittingDistance);
        return lSplittingDistance;
    }

    /**
     * Listed before its getter but behaves like every other has* check.
     */
    public boolean hasSplittingDuration() {
        return fSRC.hasRequirement(VisitSplittingDurationRequirement.class);
    }

    public VisitSplittingDurationRequirement getSplittingDuration() {
        return fSRC.getRequirement(VisitSplittingDurationRequirement.class);
    }

    /**
     * Replaces instead of adding. Any duration requirement returned by getSplittingDuration is
     * removed first, then a new one built from splittingDuration is attached. For example, a
     * container holding a 2-hour requirement that is called with 3 hours ends with the 3-hour one
     * in its place. The null check skips remove when none exists. The duration is passed on
     * unvalidated, and the new object is not returned, so read it back with getSplittingDuration.
     */
    public void ensureSplittingDurationRequirement(Duration splittingDuration) {
        VisitSplittingDurationRequirement req = getSplittingDuration();
        if (req != null){
            fSRC.remove(req);
        }

        VisitSplittingDurationRequirement newReq = new VisitSplittingDurationRequirement(splittingDuration);
        fSRC.addRequirement(newReq);
    }

    public TargetOfOpportunityRequirement getTargetOfOpportunity() {
        return fSRC.getRequirement(TargetOfOpportunityRequirement.class);
    }

    public boolean hasTargetOfOpportunity() {
        return fSRC.hasRequirement(TargetOfOpportunityRequirement.class);
    }

    public TargetOfOpportunityRequirement newTargetOfOpportunityRequirement() {
        TargetOfOpportunityRequirement lTargetOfOpportunity = new TargetOfOpportunityRequirement();
        fSRC.addRequirement(lTargetOfOpportunity);
        return lTargetOfOpportunity;
    }

    /**
     * Creates the same PhaseRequirement type as newPeriodZeroPhaseRequirement.
     */
    public PhaseRequirement newPhaseRequirement() {
        PhaseRequirement lPhase = new PhaseRequirement();
        fSRC.addRequirement(lPhase);
        return lPhase;
    }

    public BackgroundLimitedRequirement getBackgroundLimited() {
        return fSRC.getRequirement(BackgroundLimitedRequirement.class);
    }

    public boolean hasBackgroundLimited() {
        return fSRC.hasRequirement(BackgroundLimitedRequirement.class);
    }

    public BackgroundLimitedRequirement newBackgroundLimitedRequirement() {
        BackgroundLimitedRequirement lBackgroundLimited = new BackgroundLimitedRequirement();
        fSRC.addRequirement(lBackgroundLimited);
        return lBackgroundLimited;
    }

    /**
     * Visit-level grouping requirement; the observation-link variant GroupWithinLinkRequirement
     * has no accessors here and is created through getCreationAction.
     */
    public GroupVisitsWithinRequirement getGroupVisitsWithin() {
        return fSRC.getRequirement(GroupVisitsWithinRequirement.class);
    }

    public boolean hasGroupVisitsWithin() {
        return fSRC.hasRequirement(GroupVisitsWithinRequirement.class);
    }

    public GroupVisitsWithinRequirement newGroupVisitsWithinRequirement() {
        GroupVisitsWithinRequirement lGroupVisitsWithin = new GroupVisitsWithinRequirement();
        fSRC.addRequirement(lGroupVisitsWithin);
        return lGroupVisitsWithin;
    }

    /**
     * Same-PA visits requirement; the link form SameOrientLinkRequirement is likewise only
     * reachable through getCreationAction.
     */
    public SamePAVisitsRequirement getSamePAVisits() {
        return fSRC.getRequirement(SamePAVisitsRequirement.class);
    }

    public boolean hasSamePAVisits() {
        return fSRC.hasRequirement(SamePAVisitsRequirement.class);
    }

    public SamePAVisitsRequirement newSamePAVisitsRequirement() {
        SamePAVisitsRequirement lSamePA = new SamePAVisitsRequirement();
        fSRC.addRequirement(lSamePA);
        return lSamePA;
    }

    public RequiredObservationRequirement getRequiredObservation() {
        return fSRC.getRequirement(RequiredObservationRequirement.class);
    }

    public boolean hasRequiredObservation() {
        return fSRC.hasRequirement(RequiredObservationRequirement.class);
    }

    public RequiredObservationRequirement newRequiredObservationRequirement() {
        RequiredObservationRequirement lRequiredObservation = new RequiredObservationRequirement();
        fSRC.addRequirement(lRequiredObservation);
        return lRequiredObservation;
    }

    public SpecialCommandingRequirement getSpecialCommanding() {
        return fSRC.getRequirement(SpecialCommandingRequirement.class);
    }

    public boolean hasSpecialCommanding() {
        return fSRC.hasRequirement(SpecialCommandingRequirement.class);
    }

    public SpecialCommandingRequirement newSpecialCommandingRequirement() {
        SpecialCommandingRequirement lSpecialCommanding = new SpecialCommandingRequirement();
        fSRC.addRequirement(lSpecialCommanding);
        return lSpecialCommanding;
    }

    public MomentumUnloadRequirement getMomentumUnload() {
        return fSRC.getRequirement(MomentumUnloadRequirement.class);
    }

    public boolean hasMomentumUnload() {
        return fSRC.hasRequirement(MomentumUnloadRequirement.class);
    }

    public MomentumUnloadRequirement newMomentumUnloadRequirement() {
        MomentumUnloadRequirement lMomentumUnload = new MomentumUnloadRequirement();
        fSRC.addRequirement(lMomentumUnload);
        return lMomentumUnload;
    }

    public SegmentGuideStarRequirement getSegmentGuideStar() {
        return fSRC.getRequirement(SegmentGuideStarRequirement.class);
    }

    public boolean hasSegmentGuideStar() {
        return fSRC.hasRequirement(SegmentGuideStarRequirement.class);
    }

    public SegmentGuideStarRequirement newSegmentGuideStarRequirement() {
        SegmentGuideStarRequirement lSegmentGuideStar = new SegmentGuideStarRequirement();
        fSRC.addRequirement(lSegmentGuideStar);
        return lSegmentGuideStar;
    }

    /**
     * Same trio shape as above, for DmsPriorityRequirement.
     */
    public DmsPriorityRequirement getDmsPriority() {
        return fSRC.getRequirement(DmsPriorityRequirement.class);
    }

    public boolean hasDmsPriority() {
        return fSRC.hasRequirement(DmsPriorityRequirement.class);
    }

    public DmsPriorityRequirement newDmsPriorityRequirement() {
        DmsPriorityRequirement lDmsPriority = new DmsPriorityRequirement();
        fSRC.addRequirement(lDmsPriority);
        return lDmsPriority;
    }

    public MaxReferenceStarsRequirement getMaxReferenceStars() {
        return fSRC.getRequirement(MaxReferenceStarsRequirement.class);
    }

    public boolean hasMaxReferenceStars() {
        return fSRC.hasRequirement(MaxReferenceStarsRequirement.class);
    }

    public MaxReferenceStarsRequirement newMaxReferenceStarsRequirement() {
        MaxReferenceStarsRequirement lMaxReferenceStars = new MaxReferenceStarsRequirement();
        fSRC.addRequirement(lMaxReferenceStars);
        return lMaxReferenceStars;
    }

    /**
     * ImplicitFiducialPointOverrideRequirement is registered above as a separate class; whether
     * this lookup also returns it depends on how the container matches types.
     */
    public FiducialPointOverrideRequirement getFiducialPointOverride() {
        return fSRC.getRequirement(FiducialPointOverrideRequirement.class);
    }

    public boolean hasFiducialPointOverride() {
        return fSRC.hasRequirement(FiducialPointOverrideRequirement.class);
    }

    public FiducialPointOverrideRequirement newFiducialPointOverrideRequirement() {
        FiducialPointOverrideRequirement lFiducialPointOverride = new FiducialPointOverrideRequirement();
        fSRC.addRequirement(lFiducialPointOverride);
        return lFiducialPointOverride;
    }

    public TimeSeriesObservationRequirement getTimeSeries() {
        return fSRC.getRequirement(TimeSeriesObservationRequirement.class);
    }

    /**
     * Named differently but performs the same has-requirement test as the other trios.
     */
    public boolean isTimeSeriesObservation() {
        return fSRC.hasRequirement(TimeSeriesObservationRequirement.class);
    }

    public TimeSeriesObservationRequirement newTimeSeriesObservationRequirement() {
        TimeSeriesObservationRequirement lTimeSeries = new TimeSeriesObservationRequirement();
        fSRC.addRequirement(lTimeSeries);
        return lTimeSeries;
    }

    /**
     * Expose-only has a getter and a has check but no new method here.
     */
    public ExposeOnlyRequirement getExposeOnlyRequirement() {
        return fSRC.getRequirement(ExposeOnlyRequirement.class);
    }

    public boolean hasExposeOnly() {
        return fSRC.hasRequirement(ExposeOnlyRequirement.class);
    }
}
