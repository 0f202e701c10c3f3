/*
 * Exposes a JwstVisit to visit-planning and schedulability code through the PcgVpVisit interface.
 * Most planner-facing values are held in fields created with newPceField and filled by private
 * @CosiConstraint methods that read the delegate visit, its observation, target and proposal; the
 * matching getters only return those stored values. Other getters and every setter pass straight
 * through to the delegate, and some return fixed values such as zero or null. The adapter also
 * holds planner state of its own: a cached suitability window with the date range it was computed
 * for, spacecraft windows and a windows-up-to-date flag. A delegate must be set through
 * setDelegate before the constraints can fill anything, since each of them reads getDelegate().
 */
package edu.belsavel.jwst.apt.adapter;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDates;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpBetween;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisitGroup;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGBncFilter;
import edu.belsavel.pcg.model.PCGBncFilterList;
import edu.belsavel.pcg.model.PCGFilterList;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.pcg.model.PCGTemplateList;
import edu.belsavel.schedulability.model.StDataUnavailableException;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.adapter.AbstractPropertyChangeTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.Converter;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosableMapSupport;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JPopupMenu;

public class PcgVisitAdapter extends AbstractPropertyChangeTinaAdapter<JwstVisit> implements PcgVpVisit {

    /**
     * Read once when the class loads, so every adapter reports the same maximum link-set size, and
     * a later change in PrdManager's current value is not seen by getMaximumLinkSetSize.
     */
    private static final int MAXIMUM_LINK_SET_SIZE = PrdManager.getInstance().getCurrentMaximumLinkSet();

    /**
     * Diagnostics support
     */
    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("Pcg Visit Adapter");

    /**
     * Stores the diagnostic under the given key in this adapter's own map, not on the delegate
     * visit; the map's return value is passed back unchanged.
     */
    public Diagnostic addDiagnostic(Object key, Diagnostic diag) {
        return fDiagnosticMap.addDiagnostic(key, diag);
    }

    public void removeDiagnostic(Object key) {
        fDiagnosticMap.removeDiagnostic(key);
    }

    public Object getDiagnosticKey(Diagnostic diag) {
        return fDiagnosticMap.getKey(diag);
    }

    /**
     * Notifications about added and removed diagnostics go to the delegate visit rather than into
     * fDiagnosticMap.
     */
    @Override
    public void diagnosticAdded(Object key, Diagnostic diag) {
        getDelegate().diagnosticAdded(key, diag);
    }

    @Override
    public void diagnosticRemoved(Object key, Diagnostic diag) {
        getDelegate().diagnosticRemoved(key, diag);
    }

    @Override
    public String getDiagnosticSourceName() {
        return "PcgVisitAdapter";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    public void removeDiagnostic(Object key, Diagnostic diag) {
        System.out.println("Huh?");
    }

    private final PCEField<String> fID = newPceField("ID", null);

    private final PCEField<String> fTargetID = newPceField("TargetID", null);

    /**
     * Defaults to 0.0 and is overwritten only for fixed targets with equatorial coordinates, so
     * other target kinds keep whatever value was last set.
     */
    private final PCEField<Double> fRA = newPceField("ICRS Coordinates", 0.0);

    private final PCEField<Double> fRAUnc = newPceField("ICRS Coordinates", 0.0);

    private final PCEField<Double> fDec = newPceField("ICRS Coordinates", 0.0);

    private final PCEField<Double> fDecUnc = newPceField("ICRS Coordinates", 0.0);

    private final PCEField<Double> fV2 = newPceField("V2", 0.0);

    private final PCEField<Double> fV3 = newPceField("V3", 0.0);

    private final PCEField<Date> fAfter = newPceField("After date", null);

    private final PCEField<Date> fBefore = newPceField("Before date", null);

    /**
     * Both list fields start as null, and getBetweens and getOrientRanges stream them directly, so
     * their constraints must have run before those getters are called.
     */
    private final PCEField<List<PcgVpBetween>> fBetweens = newPceField("Between dates", null);

    private final PCEField<List<? extends PcgVpOrientRange>> fOrientRanges = newPceField("Orient", null);

    private final PCEField<Boolean> fIsPhaseSpecified = newPceField("Phase", false);

    private final PCEField<Long> fZeroPhase = newPceField("Phase", 0l);

    private final PCEField<Long> fPeriod = newPceField("Phase", 0l);

    private final PCEField<Float> fPhaseStart = newPceField("Phase", 0f);

    private final PCEField<Float> fPhaseEnd = newPceField("Phase", 0f);

    /**
     * Milliseconds, derived from the visit's PCG duration in seconds.
     */
    private final PCEField<Long> fDuration = newPceField("Overheads", 0l);

    private final PCEField<Date> fExecTime = newPceField("Execution Time", null);

    private final PCEField<Double> fExecAngle = newPceField("Execution V3PA", null);

    private final PCEField<String> fPcsMode = newPceField("PCS Mode", null);

    private final PCEField<String> fGuideStarID = newPceField("Guide Star ID", null);

    private final PCEField<Integer> fGuider = newPceField("Guide Star ID", null);

    private final PCEField<Double> fGuideStarBrightLimit = newPceField("Guide Star Limits", null);

    private final PCEField<Double> fGuideStarFaintLimit = newPceField("Guide Star Limits", null);

    private final PCEField<Double> fBackgroundNoiseTolerance = newPceField("Background Limited", null);

    private final PCEField<Boolean> fIsInCrowdedField = newPceField("Crowded Field", false);

    private final PCEField<Boolean> fIsGenericTarget = newPceField("Generic Target", false);

    private final PCEField<Boolean> fIsExternalTarget = newPceField("External Target", false);

    private final PCEField<String> fVisitType = newPceField("Visit Type", null);

    private final PCEField<Integer> fInitialOverheadDuration = newPceField("Initial Overhead Duration", 0);

    /**
     * Default for fLinks until updateLinksAndFirePropChange stores the visit's own link set.
     */
    public static final Collection<JwstLink> EMPTY_JWSTLINK_COLLECTION = new ArrayList<>();
    private final PCEField<Collection<JwstLink>> fLinks = newPceField("Links", EMPTY_JWSTLINK_COLLECTION);

    private final PCEField<String> fProposalCycle = newPceField("Cycle", null);

    private final PCEField<Date> fMossPlanningStart = newPceField("MOSS Planning Start", null);
    private final PCEField<Date> fMossPlanningEnd = newPceField("MOSS Planning End", null);

    /**
     * Starts true; only setWindowsUpToDate changes it.
     */
    private final CosiBoolean windowsUpToDate = CosiBoolean.make(true);

    /**
     * fKeepVpData, fTotalSuitability and the two calculation dates together describe one cached
     * suitability result: setCachedTotalSuitability writes all four and isKeepingVpData reads them
     * back.
     */
    private Boolean fKeepVpData = false;
    private PCGAbsoluteWindow fTotalSuitability = null;
    private PCGAbsoluteWindow fAngleSuitability = null;
    private Date fSuitabilityCalculationStart;
    private Date fSuitabilityCalculationEnd;

    /**
     * Written and read only through setSpacecraftWindows and getSpacecraftWindows; nothing in this
     * class computes it.
     */
    private StDoubleSchedulingWindows fSpacecraftWindows = null;

    /**
     * Tina adapter methods
     */

    @Override
    public void setDelegate(JwstVisit iDelegate) {
        super.setDelegate(iDelegate);
        // Called after super.setDelegate, so whatever it triggers already sees the new visit
        // through getDelegate().
        Cosi.completeInitialization(this, PcgVisitAdapter.class);
    }

    @Override
    public Diagnosable getDiagnosable() {
        // Assumes the delegate visit implements Diagnosable; if it does not, the cast throws
        // ClassCastException.
        return (Diagnosable) getDelegate();
    }

    /**
     * PcgVisit methods
     */

    @Override
    public PCGAbsoluteWindow getCachedTotalSuitability() {
        return fTotalSuitability;
    }

    @Override
    public PCGAbsoluteWindow getCachedAngleSuitability() {
        return fAngleSuitability;
    }

    @Override
    public Boolean isKeepingVpData(Date iProcessStart, Date iProcessEnd) {
        // True only when the cache flag is on, a total suitability is cached and the requested
        // range equals the one recorded by setCachedTotalSuitability. A cache made for one start
        // date is not reused for a request starting a day later. Both dates are compared with
        // equals, so they must be non-null.
        return isKeepingVpData() && iProcessStart.equals(fSuitabilityCalculationStart) && iProcessEnd.equals(fSuitabilityCalculationEnd);
    }

    @Override
    public Boolean isKeepingVpData() {
        // Having the flag set is not enough: with no cached total suitability this returns false.
        return fKeepVpData && getCachedTotalSuitability() != null;
    }

    @Override
    public void setKeepVpData(Boolean iFlag) {
        // Clearing the flag does not discard the cached windows or dates; it only makes
        // isKeepingVpData report false.
        fKeepVpData = iFlag;
    }

    @Override
    public void setBackgroundNoise(List<PCGBackgroundNoiseData> iBackgroundNoise) {
        ((JwstVisit) getDelegate()).setBackgroundNoiseData(iBackgroundNoise);
    }

    @Override
    public PcgVpProposal getProposal() {
        if (getDelegate() == null) {
            return null;
        }
        // The proposal is found by adapting the visit's Tina document to PcgVpProposal.
        return (PcgVpProposal) TinaAdapterFactory.adaptTo((getDelegate()).getTinaDocument(), PcgVpProposal.class);
    }

    @Override
    public String getID() {
        return fID.get();
    }

    @Override
    public String getPhase1PcgId() {
        assert getDelegate().getObservation() != null;
        JwstProposalSpecification lProp = getDelegate().getObservation().getTinaDocument();
        assert lProp != null;
        // Phase-two proposals get no phase-one identifier.
        if (lProp.isPhaseTwo()) {
            return null;
        }

        // The identifier is up to five letters of the PI's last name followed by the last five
        // letters of the title, after every non-letter is removed. For example "O'Neil-Smith" and
        // "Deep Field 2" give "ONeil" plus "Field", so "ONeilField".
        String lPiLastName = lProp.getPrincipalInvestigatorLastName();
        String lPropTitle = lProp.getTitle();
        StringBuilder lBuilder = new StringBuilder();
        if (lPiLastName != null) {
            String lAsciiLastName = lPiLastName.replaceAll("[^a-zA-Z]+", "");
            // Math.min keeps the substring in range for names shorter than five letters, so "Li"
            // stays "Li".
            lBuilder.append(lAsciiLastName.substring(0, Math.min(5, lAsciiLastName.length())));
        }
        if (lPropTitle != null && !lPropTitle.isEmpty()) {
            // Last 5 letters of the title
            String lAsciiTitle = lPropTitle.replaceAll("[^a-zA-Z]+", "");
            // Math.max keeps the start index at zero for titles with fewer than five letters, so
            // "Sky" stays "Sky".
            lBuilder.append(lAsciiTitle.substring(Math.max(0, lAsciiTitle.length() - 5), lAsciiTitle.length()));
        }
        // The UUID is used only when both name and title are null; a null name with an empty title
        // yields an empty string.
        if (lPiLastName == null && lPropTitle == null) {
            lBuilder.append(lProp.getUUID());
        }
        return lBuilder.toString();
    }

    @Override
    public String getObsID() {
        // Without a delegate the observation number is reported as an empty string.
        if (getDelegate() == null) {
            return "";
        }
        JwstObservation lObs = getDelegate().getObservation();
        return lObs.getNumberAsString();
    }

    /**
     * Return a integer number which will be unique within the proposal.
     */
    @Override
    public int getIntNumber() {
        // Observation number times 1000 plus visit number: observation 12, visit 3 gives 12003.
        // Uniqueness holds as long as visit numbers stay below 1000.
        return getDelegate().getObservation().getNumber() * 1000 + getDelegate().getNumber();
    }

    @CosiConstraint
    private void setIDConstraint() {
        if (getDelegate() == null) {
            return;
        }

        PcgVpProposal lProp = getProposal();
        JwstObservation lObs = getDelegate().getObservation();

        // Formats proposal, observation and visit numbers as zero-padded fields: proposal 1234,
        // observation 5, visit 2 give "01234:005:002". A missing proposal, proposal number,
        // observation or observation number contributes 0.
        fID.set(String.format("%05d:%03d:%03d", lProp != null && lProp.getProposalNumber() != null ? lProp.getProposalNumber() : 0, lObs != null && lObs.getNumber() != null ? lObs.getNumber() : 0, getDelegate().getNumber()));
    }

    @Override
    public Collection<PcgVpLink> getLinkedEdges() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String getTargetID() {
        return fTargetID.get();
    }

    @CosiConstraint(priority = 30)
    private void setTargetIDConstraint() {
        if (getDelegate() == null) {
            return;
        }
        PcgVpProposal lProp = getProposal();
        JwstVisit lVisit = getDelegate();
        Target lTarget = lVisit.getTarget();
        // Targets that are not a NumberedTarget, including a null target, get number 0, so
        // proposal 1234 yields "01234:000".
        Integer lTargNum = lTarget instanceof NumberedTarget lTarg ? lTarg.getNumber() : 0;

        fTargetID.set(String.format("%05d:%03d", lProp != null && lProp.getProposalNumber() != null ? lProp.getProposalNumber() : 0, lTargNum));
    }

    @Override
    public boolean hasTargetAcqPointing() {
        return !getDelegate().getTargetAcqPointings().isEmpty();
    }

    @Override
    public List<PcgVpPointing> getPointings() {
        List<PcgVpPointing> lPointings = new ArrayList<>();
        // Each science pointing, parallels left out, is adapted to PcgVpPointing in delegate
        // order; getAcqAndSciencePointings does the same over getAllPointingsWithoutParallels.
        for (JwstPointing lPointing : getDelegate().getSciencePointingsWithoutParallels()) {
            lPointings.add((PcgVpPointing) TinaAdapterFactory.adaptTo(lPointing, PcgVpPointing.class));
        }
        return lPointings;
    }

    @Override
    public List<PcgVpPointing> getAcqAndSciencePointings() {
        List<PcgVpPointing> lPointings = new ArrayList<>();
        for (JwstPointing lPointing : getDelegate().getAllPointingsWithoutParallels()) {
            lPointings.add((PcgVpPointing) TinaAdapterFactory.adaptTo(lPointing, PcgVpPointing.class));
        }
        return lPointings;
    }

    @Override
    public double getRa() {
        return fRA.get();
    }

    @CosiConstraint(priority = 30)
    private void setRAConstraint() {
        if (getDelegate() == null) {
            return;
        }
        double lRA = 0.0;
        Target lTarget = getDelegate().getTarget();
        // Only a fixed target with an EquatorialPosition and non-null coordinates updates fRA; in
        // every other case the field keeps its previous value, starting from 0.0.
        if (lTarget instanceof FixedTarget) {
            TargetPosition lPosition = ((FixedTarget) lTarget).getPosition();
            if (lPosition instanceof EquatorialPosition) {
                Coords lCoordinates = ((EquatorialPosition) lPosition).getCoordinates();
                if (lCoordinates != null) {
                    fRA.set(lCoordinates.ra().inDegrees());
                }
            }
        }
    }

    @Override
    public double getRaUncertainty() {
        return fRAUnc.get();
    }

    @CosiConstraint(priority = 30)
    private void setRAUncConstraint() {
        if (getDelegate() == null) {
            return;
        }
        Target lTarget = getDelegate().getTarget();
        if (lTarget instanceof FixedTarget) {
            TargetPosition lPosition = ((FixedTarget) lTarget).getPosition();
            if (lPosition instanceof EquatorialPosition) {
                // The uncertainty is read from the position itself, so it is updated even when the
                // position's coordinates are null, unlike fRA.
                fRAUnc.set(((EquatorialPosition) lPosition).getRaUncertaintyDegrees());
            }
        }
    }

    @Override
    public double getRaProperMotion() {
        // Proper motion is reported as zero whatever the target; getDecProperMotion, getEpoch and
        // getAnnualParallax likewise return 0.0.
        return 0.0;
    }

    @Override
    public double getDec() {
        return fDec.get();
    }

    @CosiConstraint(priority = 30)
    private void setDecConstraint() {
        if (getDelegate() == null) {
            return;
        }
        Target lTarget = getDelegate().getTarget();
        if (lTarget instanceof FixedTarget) {
            TargetPosition lPosition = ((FixedTarget) lTarget).getPosition();
            if (lPosition instanceof EquatorialPosition) {
                Coords lCoordinates = ((EquatorialPosition) lPosition).getCoordinates();
                if (lCoordinates != null) {
                    // Same rule as RA: only fixed targets with equatorial, non-null coordinates
                    // change fDec.
                    fDec.set(lCoordinates.dec().inDegrees());
                }
            }
        }
    }

    @Override
    public double getDecUncertainty() {
        return fDecUnc.get();
    }

    @CosiConstraint(priority = 30)
    private void setDecUncConstraint() {
        if (getDelegate() == null) {
            return;
        }
        Target lTarget = getDelegate().getTarget();
        if (lTarget instanceof FixedTarget) {
            TargetPosition lPosition = ((FixedTarget) lTarget).getPosition();
            if (lPosition instanceof EquatorialPosition) {
                fDecUnc.set(((EquatorialPosition) lPosition).getDecUncertaintyDegrees());
            }
        }
    }

    @Override
    public double getDecProperMotion() {
        return 0.0;
    }

    @Override
    public double getV2() {
        return fV2.get();
    }

    @CosiConstraint(priority = 30)
    private void setV2Constraint() {
        if (getDelegate() == null) {
            return;
        }
        // V2 and V3 come from the first science pointing's V2V3 position in degrees; a visit with
        // no science pointing leaves the previous value, initially 0.0.
        JwstPointing lPoint = getDelegate().getFirstSciencePointing();
        if (lPoint != null) {
            fV2.set(lPoint.getV2V3().v2().inDegrees());
        }
    }

    @Override
    public double getV3() {
        return fV3.get();
    }

    @CosiConstraint(priority = 30)
    private void setV3Constraint() {
        if (getDelegate() == null) {
            return;
        }
        JwstPointing lPoint = getDelegate().getFirstSciencePointing();
        if (lPoint != null) {
            fV3.set(lPoint.getV2V3().v3().inDegrees());
        }
    }

    @Override
    public double getEpoch() {
        return 0.0;
    }

    @Override
    public double getAnnualParallax() {
        return 0.0;
    }

    @Override
    public String getMossScript() {
        if (getDelegate() == null) {
            return null;
        }
        Target lTarget = getDelegate().getTarget();

        // Counts as an override when the observation's windows container supplied either a start
        // or an end date, as cached by the two MOSS planning constraints.
        boolean lMossPlanningDateOverrideSpecified = getMossPlanningStart() != null || getMossPlanningEnd() != null;

        // Only JwstMovingTarget targets get a script; any other target, including null, returns
        // null. The dates passed come from the ForScript helpers, not from the cached fields.
        if (lTarget instanceof JwstMovingTarget) {
            return getDelegate().getObservation().getMOSSScript(getDelegate(), getMossPlanningStartForScript(), getMossPlanningEndForScript(), lMossPlanningDateOverrideSpecified);
        }
        return null;
    }

    @Override
    public Date getMossPlanningStart() {
        return fMossPlanningStart.get();
    }

    @CosiConstraint(priority = 30)
    private void setMossPlanningStartConstraint() {
        if (getDelegate() == null || getDelegate().getObservation() == null) {
            return;
        }
        JwstObservation lObs = getDelegate().getObservation();

        if (lObs != null) {
            // Copies the observation's own MOSS planning start, which may be null; null means no
            // override was given.
            fMossPlanningStart.set(lObs.getObservingWindowsContainer().getMossPlanningStart().get());
        }
    }

    private Date getMossPlanningStartForScript() {
        JwstObservation lObs = getDelegate().getObservation();
        Date lDate;
        // Takes the first available start: the observation's own date, then the planner's
        // overridden start padded by addCycleBeginPad, then the proposal's nominal start. Only the
        // overridden start is padded; the end helper passes its override through unchanged.
        if ((lDate = lObs.getObservingWindowsContainer().getMossPlanningStart().get()) != null) {
            return lDate;
        } else if ((lDate = VpDates.START.getOverriddenDate()) != null) {
            return JwstProposalSpecification.addCycleBeginPad(lDate);
        } else {
            return lObs.getTinaDocument().getNominalMossPlanningStart();
        }
    }

    @Override
    public Date getMossPlanningEnd() {
        return fMossPlanningEnd.get();
    }

    @CosiConstraint(priority = 30)
    private void setMossPlanningEndConstraint() {
        if (getDelegate() == null || getDelegate().getObservation() == null) {
            return;
        }
        JwstObservation lObs = getDelegate().getObservation();

        if (lObs != null) {
            fMossPlanningEnd.set(lObs.getObservingWindowsContainer().getMossPlanningEnd().get());
        }
    }

    private Date getMossPlanningEndForScript() {
        JwstObservation lObs = getDelegate().getObservation();
        Date lDate;
        // Same order as the start helper: the observation's date, then the overridden VpDates.END
        // as is, then the proposal's nominal end.
        if ((lDate = lObs.getObservingWindowsContainer().getMossPlanningEnd().get()) != null) {
            return lDate;
        } else if ((lDate = VpDates.END.getOverriddenDate()) != null) {
            return lDate;
        } else {
            return lObs.getTinaDocument().getNominalMossPlanningEnd();
        }
    }

    @CosiConstraint
    private void cosiObservingWindowsListener() {
        // Registers a listener on the observation's observing windows container that re-fires each
        // of its property changes from this adapter with the same name and values. Nothing is
        // registered when the visit has no observation.
        Optional.ofNullable(getDelegate().getObservation()).map(JwstObservation::getObservingWindowsContainer)
                .ifPresent(w -> w.addPropertyChangeListener(e -> {
                    firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
                }));
    }

    @Override
    public Date getAfter() {
        return fAfter.get();
    }

    @CosiConstraint(priority = 30)
    private void setAfterConstraint() {
        if (getDelegate() == null) {
            return;
        }
        // The visit's after date, possibly null.
        fAfter.set(getDelegate().getAfter());
    }

    @Override
    public Date getBefore() {
        return fBefore.get();
    }

    @CosiConstraint(priority = 30)
    private void setBeforeConstraint() {
        if (getDelegate() == null) {
            return;
        }
        fBefore.set(getDelegate().getBefore());
    }

    @Override
    public List<PcgVpBetween> getBetweens() {
        List<PcgVpBetween> lBetweens = fBetweens.get();
        // Returns a new list sorted by after date, earliest first. The constraint keeps only
        // betweens with both dates set, so the comparator never meets a null after date.
        return lBetweens.stream().sorted((b1, b2) -> b1.getAfter().compareTo(b2.getAfter())).collect(Collectors.toList());
    }

    @CosiConstraint(priority = 30)
    private void setBetweensConstraint() {
        if (getDelegate() == null) {
            return;
        }
        List<PcgVpBetween> l = new ArrayList<>();
        for (BetweenDates b : getDelegate().getBetweens()) {
            // Betweens missing either date are dropped here and never reach the planner.
            if (b.getAfter() != null && b.getBefore() != null) {
                l.add(b);
            }
        }
        fBetweens.set(l);
    }

    @Override
    public boolean isPhaseSpecified() {
        return fIsPhaseSpecified.get();
    }

    @CosiConstraint(priority = 30)
    private void setIsPhaseSpecifiedConstraint() {
        if (getDelegate() == null) {
            return;
        }
        fIsPhaseSpecified.set(getDelegate().isPhaseSpecified());
    }

    @Override
    public long getZeroPhase() {
        // Zero phase as milliseconds since the epoch
        return fZeroPhase.get();
    }
    @CosiConstraint(priority = 30)
    private void setZeroPhaseConstraint() {
        if (getDelegate() == null) {
            return;
        }
        // Zero phase, period and phase bounds are refreshed only while phase is specified; if
        // phase is later removed they keep their old values and only fIsPhaseSpecified turns
        // false.
        if (getDelegate().isPhaseSpecified()) {
            // The delegate's zero phase goes through Converter.convertJDToDate and then to epoch
            // milliseconds; a null Date is stored as 0.
            Date lDate = Converter.convertJDToDate(getDelegate().getZeroPhase());
            fZeroPhase.set((lDate == null) ? 0 : lDate.getTime());
        }
    }

    @Override
    public long getPeriod() {
        // Period in milliseconds
        return fPeriod.get();
    }
    @CosiConstraint(priority = 30)
    private void setPeriodConstraint() {
        if (getDelegate() == null) {
            return;
        }
        if (getDelegate().isPhaseSpecified()) {
            Duration lDuration = getDelegate().getPeriod();
            // Period in seconds times 1000, rounded: 2.5 days, which is 216000 seconds, becomes
            // 216000000 ms. A null period stores 0.
            fPeriod.set((lDuration == null) ? 0 : Math.round(lDuration.getValueInUnits(Duration.SECONDS) * 1000.0));
        }
    }

    @Override
    public double getPhaseStart() {
        return fPhaseStart.get();
    }
    @CosiConstraint(priority = 30)
    private void setPhaseStartConstraint() {
        if (getDelegate() == null) {
            return;
        }
        if (getDelegate().isPhaseSpecified()) {
            Double lPhaseStart = getDelegate().getPhaseStart();
            // The phase start is narrowed to float; a null start stores 0.
            fPhaseStart.set((lPhaseStart == null) ? 0f : lPhaseStart.floatValue());
        }
    }

    @Override
    public double getPhaseEnd() {
        return fPhaseEnd.get();
    }
    @CosiConstraint(priority = 30)
    private void setPhaseEndConstraint() {
        if (getDelegate() == null) {
            return;
        }
        if (getDelegate().isPhaseSpecified()) {
            // The end comes from getNormalizedPhaseEnd rather than a raw end value; a null result
            // stores 0.
            Double lPhaseEnd = getDelegate().getNormalizedPhaseEnd();
            fPhaseEnd.set((lPhaseEnd == null) ? 0f : lPhaseEnd.floatValue());
        }
    }

    //Duration in millis
    @Override
    public long getDuration() {
        return fDuration.get();
    }

    @CosiConstraint(priority = 30)
    private void setDurationConstraint() {
        if (getDelegate() == null) {
            return;
        }
        Duration lDuration = getDelegate().getPcgDuration();
        // Seconds become rounded milliseconds, so 1234.5678 s becomes 1234568 ms; no PCG duration
        // gives 0.
        fDuration.set(lDuration == null ? 0 : Math.round(lDuration.getValueInUnits(Duration.SECONDS) * 1000));
    }

    @Override
    public List<PcgVpOrientRange> getOrientRanges() {
        // Returns a new list ordered by minimum orient, so ranges starting at 250 and 40 degrees
        // come back as 40 then 250.
        return fOrientRanges.get().stream().sorted(Comparator.comparingDouble(PcgVpOrientRange::getMinOrient)).collect(Collectors.toList());
    }

    @CosiConstraint(priority = 30)
    private void setOrientRangesConstraint() {
        if (getDelegate() == null || getDelegate().getObservation() == null) {
            return;
        }
        List<PcgVpOrientRange> lResult = new ArrayList<>();
        MsaScheduledApaRequirement msaScheduledApaRequirement = getDelegate().getObservation().getRequirements().getMsaScheduledApaRequirement();
        // A scheduled MSA APA requirement replaces every other orient range and becomes the only
        // entry.
        if (msaScheduledApaRequirement != null) {
            lResult.add((PcgVpOrientRange) TinaAdapterFactory.adaptTo(msaScheduledApaRequirement, PcgVpOrientRange.class));
        } else {
            MsaPlannedApaRequirement msaPlannedApaRequirement = getDelegate().getObservation().getRequirements().getMsaPlannedApaRequirement();
            for (OrientRange lRange : getDelegate().getOrientRanges()) {
                // Otherwise each range is passed on unless it is unspecified, covers the full
                // range, or is the very same object as the planned MSA APA requirement; that last
                // test compares identity, not equals.
                if (!lRange.isSpecified() || lRange.fullRangeSpecified() || lRange == msaPlannedApaRequirement) {
                    continue;
                }
                lResult.add((PcgVpOrientRange) TinaAdapterFactory.adaptTo(lRange, PcgVpOrientRange.class));
            }
        }
        fOrientRanges.set(lResult);
    }

    @Override
    public String getPcsMode() {
        return fPcsMode.get();
    }

    @CosiConstraint(priority = 30)
    private void setPcsModeConstraint() {
        if (getDelegate() == null) {
            return;
        }
        fPcsMode.set(getDelegate().getPcsModeAsString());
    }

    @Override
    public String getGuideStarID() {
        return fGuideStarID.get();
    }

    @CosiConstraint(priority = 30)
    private void setGuideStarIDConstraint() {
        if (getDelegate() == null) {
            return;
        }
        fGuideStarID.set(getDelegate().getGuideStarID());
    }

    @Override
    public Integer getGuider() {
        return fGuider.get();
    }

    @CosiConstraint(priority = 30)
    private void setGuiderConstraint() {
        if (getDelegate() == null) {
            return;
        }
        fGuider.set(getDelegate().getGuider());
    }

    @Override
    public Double getGuideStarBrightLimit() {
        return fGuideStarBrightLimit.get();
    }

    @CosiConstraint(priority = 30)
    private void setGuideStarBrightLimitConstraint() {
        // Set only when delegate, observation, requirements, guide star limits and the bright
        // limit are all present; any missing link leaves the earlier value, initially null, in
        // place.
        Optional.ofNullable(getDelegate())
                .map(JwstVisit::getObservation)
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getGuideStarLimits)
                .map(GuideStarLimitsRequirement::getGuideStarBrightLimit)
                .ifPresent(fGuideStarBrightLimit::set);
    }

    @Override
    public Double getGuideStarFaintLimit() {
        return fGuideStarFaintLimit.get();
    }

    @CosiConstraint(priority = 30)
    private void setGuideStarFaintLimitConstraint() {
        // Same chain as the bright limit, ending at the faint limit.
        Optional.ofNullable(getDelegate())
                .map(JwstVisit::getObservation)
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getGuideStarLimits)
                .map(GuideStarLimitsRequirement::getGuideStarFaintLimit)
                .ifPresent(fGuideStarFaintLimit::set);
    }

    @Override
    public Double getBackgroundNoiseTolerance() {
        return fBackgroundNoiseTolerance.get();
    }

    @CosiConstraint(priority = 30)
    private void setBackgroundNoiseToleranceConstraint() {
        if (getDelegate() == null) {
            return;
        }
        fBackgroundNoiseTolerance.set(getDelegate().getBackgroundNoiseTolerance());
    }

    @Override
    public Boolean isInCrowdedField() {
        return fIsInCrowdedField.get();
    }

    @CosiConstraint(priority = 30)
    private void setIsInCrowdedFieldConstraint() {
        if (getDelegate() == null) {
            return;
        }
        fIsInCrowdedField.set(getDelegate().isInCrowdedField());
    }

    @Override
    public void setMazUsage(Double iMazImpact) {
        // These planner-result setters forward to the delegate without a null check, so a delegate
        // must be attached before they are called.
        getDelegate().setMazUsage(iMazImpact);
    }

    @Override
    public void setUsableGuideStarDuration(Duration iDuration) {
        getDelegate().setUsableGuideStarDuration(iDuration);
    }

    @Override
    public Duration getUsableGuideStarDuration() {
        return getDelegate().getUsableGuideStarDuration();
    }

    @Override
    public void setSchedulableAngles(List<AngleRange> iOrients) {
        getDelegate().setSchedulableAngles(iOrients);
    }

    @Override
    public boolean isGenericTarget() {
        return fIsGenericTarget.get();
    }

    @CosiConstraint(priority = 30)
    private void setIsGenericTargetConstraint() {
        if (getDelegate() == null || getDelegate().getObservation() == null) {
            return;
        }
        // Generic-target status is read from the observation, not the visit; without an
        // observation the field keeps its last value, initially false.
        boolean lGeneric = getDelegate().getObservation().isGenericTarget();
        fIsGenericTarget.set(lGeneric);
    }

    @Override
    public boolean isExternalTarget() {
        return fIsExternalTarget.get();
    }

    @Override
    public boolean isMovingTarget() {
        if (getDelegate() == null || getDelegate().getTarget() == null) {
            return false;
        }
        Target lTarget = getDelegate().getTarget();
        // Moving means a SolarSystemTarget or a moving-target shadow; this differs from
        // getMossScript, which tests only for JwstMovingTarget.
        return lTarget instanceof SolarSystemTarget || lTarget instanceof JwstSolarSystemTarget.JwstMovingTargetShadow;
    }

    @CosiConstraint(priority = 30)
    private void setIsExternalTargetConstraint() {
        if (getDelegate() == null) {
            return;
        }
        // The external flag mirrors the visit's isPointed value.
        fIsExternalTarget.set(getDelegate().isPointed());
    }

    @Override
    public String getVisitType() {
        return fVisitType.get();
    }

    @Override
    public boolean hasBackgroundLimitedSr() {
        if (getDelegate() == null || getDelegate().getObservation() == null) {
            return false;
        }
        // Reads the observation's requirements on each call rather than a cached field.
        return getDelegate().getObservation().getRequirements().hasBackgroundLimited();
    }

    @CosiConstraint(priority = 30)
    private void setVisitTypeConstraint() {
        if (getDelegate() == null) {
            return;
        }
        JwstVisit lVisit = getDelegate();
        if (lVisit == null) {
            return;
        }
        // Stores the visit type in its toString form.
        fVisitType.set(lVisit.getVisitType().toString());
    }

    @Override
    public int getInitialOverheadDuration() {
        return fInitialOverheadDuration.get();
    }

    @CosiConstraint(priority = 30)
    private void setInitialOverheadDurationConstraint() {
        if (getDelegate() == null) {
            return;
        }
        // Taken from the visit's PCG timings.
        fInitialOverheadDuration.set(getDelegate().getPcgTimings().getInitialOverheadDuration());
    }

    @CosiConstraint(priority = 30)
    private void updateLinksAndFirePropChange() {
        JwstVisit lThisVisit = getDelegate();
        if (lThisVisit == null) {
            return;
        }
        JwstProposalSpecification lProposal = lThisVisit.getTinaDocument();
        if (lProposal == null) {
            return;
        }
        // Collects every link in the proposal that involves this visit into a HashSet and stores
        // it only when it differs from the current value. The default is an ArrayList, which never
        // equals a HashSet, so the first run always stores a set even when the visit has no links.
        Set<JwstLink> lMyLinks = Sets.newHashSet(JwstLink.getLinksWithVisit(lProposal, lThisVisit));
        if (!Objects.equals(lMyLinks, fLinks.get())) {
            fLinks.set(lMyLinks);
        }
    }

    /**
     * Always returns true.
     *
     * @param propertyName
     */
    @Override
    public boolean doesPropertyAffectVp(String propertyName) {
        return true;
    }

    /**
     * Tool data methods
     */

    @Override
    public JdomBinding getToolData(String key) {
        // Tool data reads and writes go straight to the visit; without a delegate reads return
        // null and writes are dropped.
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().getToolData(key);
    }

    @Override
    public ToolData getToolToolData() {
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().getToolToolData();
    }

    @Override
    public void putToolData(String key, JdomBinding value) {
        if (getDelegate() == null) {
            return;
        }
        getDelegate().putToolData(key, value);
    }

    /**
     * Diagnostic methods
     */

    @Override
    public void diagnosticChange(Diagnostic oldDiag, Diagnostic newDiag) {
        // The diagnostic methods below forward to the visit and return null or false when no visit
        // is attached.
        if (getDelegate() != null) {
            getDelegate().diagnosticChange(oldDiag, newDiag);
        }
    }

    @Override
    public List<Diagnostic> getDiagnostics() {
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().getDiagnostics();
    }

    @Override
    public boolean shouldDisplay(Diagnostic iDiagnostic) {
        if (getDelegate() == null) {
            return false;
        }
        return getDelegate().shouldDisplay(iDiagnostic);
    }

    @Override
    public Severity getMaximumDiagnosticSeverity() {
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().getMaximumDiagnosticSeverity();
    }

    @Override
    public String getNameForDiagnostic() {
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().getNameForDiagnostic();
    }

    @Override
    public boolean hasErrors() {
        if (getDelegate() == null) {
            return false;
        }
        return getDelegate().hasErrors();
    }

    /**
     * PcgVisitWindow methods
     */

    @Override
    public Vector getComponentPcfs() {
        // Component PCFs, start and end dates, the popup and the plan, propagated and color-map
        // windows are not provided here and come back as null.
        return null;
    }

    @Override
    public StVisitGroup getVisitGroup() {
        JwstObservation lObs = getDelegate().getObservation();
        // The observation is adapted to PcgVpVisitGroup and then cast to StVisitGroup, so the
        // adapter returned must implement both.
        return (StVisitGroup) TinaAdapterFactory.adaptTo(lObs, PcgVpVisitGroup.class);
    }

    @Override
    public Date getEndDate() {
        return null;
    }

    @Override
    public Date getExecTime() {
        return fExecTime.get();
    }

    @Override
    public Double getExecAngle() {
        return fExecAngle.get();
    }

    @CosiConstraint(priority = 30)
    public void setExecAngle() {
        // Unlike most constraints here, a missing delegate or execution angle clears the field to
        // null instead of keeping the old value.
        Optional.ofNullable(getDelegate())
                .map(JwstVisit::getExecutionAngle)
                .ifPresentOrElse(fExecAngle::set, () -> fExecAngle.set(null));
    }

    @CosiConstraint(priority = 30)
    private void setExecTime() {
        // Same clearing rule as the execution angle: no delegate or no execution time stores null.
        Optional.ofNullable(getDelegate())
                .map(JwstVisit::getExecutionTime)
                .ifPresentOrElse(fExecTime::set, () -> fExecTime.set(null));
    }

    @Override
    public StDoubleSchedulingWindows getSpacecraftWindows() {
        return fSpacecraftWindows;
    }

    @Override
    public void setSpacecraftWindows(StDoubleSchedulingWindows lSchedulabilityWindows) {
        fSpacecraftWindows = lSchedulabilityWindows;
    }

    @Override
    public boolean shouldDisplayMazWindows() {
        return getDelegate().shouldDisplayMazWindows();
    }

    // Returns null
    @Override
    public StDoubleSchedulingWindows getPlanWindows() {
        return null;
    }

    @Override
    public JPopupMenu getPopup() {
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getPropagatedPlanWindows() {
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getColorMapWindows() {
        return null;
    }

    @Override
    public String getStId() throws StDataUnavailableException {
        // The schedulability id is the same formatted ID as getID, such as "01234:005:002".
        return getID();
    }

    @Override
    public String getStIdPropertyName() {
        return null;
    }

    @Override
    public String getStName() throws StDataUnavailableException {
        if (getDelegate() == null) {
            return null;
        }
        // The visit's own string form serves as the display name.
        return getDelegate().toString();
    }

    @Override
    public String getStNamePropertyName() {
        return null;
    }

    @Override
    public Class getStPreferredVisitInterface() throws StDataUnavailableException {
        return PcgVpVisit.class;
    }

    @Override
    public String getStPreferredVisitInterfacePropertyName() {
        return null;
    }

    @Override
    public Vector getStVisitComments() {
        // A new empty Vector on each call, as is getStVisitDiagnostics.
        return new Vector<>();
    }

    @Override
    public Vector getStVisitDiagnostics() {
        return new Vector<>();
    }

    @Override
    public Date getStartDate() {
        return null;
    }

    @Override
    public String toString() {
        // Returns null rather than a placeholder when no visit is attached.
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().toString();
    }

    /**
     * Instrument and detector details from here on are read from the delegate on each call, with
     * no cached field and no null check.
     */
    @Override
    public String getScienceMode() {
        return getDelegate().getScienceMode();
    }

    @Override
    public PCGInstrument getInstrument() {
        return getDelegate().getInstrument();
    }

    @Override
    public String getDetectorName() {
        return getDelegate().getDetectorName();
    }

    @Override
    public String getDetectorType() {
        return getDelegate().getDetectorType();
    }

    @Override
    public String getObsmode() {
        return getDelegate().getObsmode();
    }

    @Override
    public String getSpectralElement() {
        return getDelegate().getSpectralElement();
    }

    @Override
    public PCGFilterList getPcgFilters() {
        PCGFilterList lFilterList = new PCGFilterList();
        Set<JwstFilter> lFilterSet = getDelegate().getPrimaryFilters();
        // Primary filter names are sorted by their string form, so the list order does not depend
        // on set iteration order.
        List<JwstFilter> lFilters = lFilterSet.stream().sorted((f1, f2) -> f1.toString().compareTo(f2.toString())).collect(Collectors.toList());

        for (JwstFilter lFilter : lFilters) {
            lFilterList.getFilterName().add(lFilter.toString());
        }

        return lFilterList;
    }

    // Includes the filters of parallel instruments, sorted by instrument and filter name
    @Override
    public PCGBncFilterList getBncFilters() {
        PCGBncFilterList lBncFilterList = new PCGBncFilterList();
        List<PCGBncFilter> lBncFilters = new ArrayList<>();

        for (JwstFilter lFilter : getDelegate().getAllFiltersIncludingParallels()) {
            PCGBncFilter lBncFilter = new PCGBncFilter();
            // The instrument is identified by the class that declares the filter's class; a
            // declaring class other than the four listed leaves the name empty.
            Class lClass = lFilter.getClass().getDeclaringClass();

            String lInstName = "";
            if (lClass.equals(MiriInstrument.class)) {
                lInstName = "MIRI";
            } else if (lClass.equals(NirCamInstrument.class)) {
                lInstName = "NIRCAM";
            } else if (lClass.equals(NirissInstrument.class)) {
                lInstName = "NIRISS";
            } else if (lClass.equals(NirSpecInstrument.class)) {
                lInstName = "NIRSPEC";
            }

            lBncFilter.setFilterName(lFilter.toString());
            lBncFilter.setInstrument(lInstName);

            lBncFilters.add(lBncFilter);
        }

        // Sorts by instrument name, then filter name, so entries with an empty instrument come
        // first; MIRI F770W sorts before NIRCAM F200W.
        Collections.sort(lBncFilters, new Comparator<PCGBncFilter>() {
            @Override
            public int compare(PCGBncFilter f1, PCGBncFilter f2) {
                int lInstComp = f1.getInstrument().compareTo(f2.getInstrument());
                if (lInstComp != 0) {
                    return lInstComp;
                }
                return f1.getFilterName().compareTo(f2.getFilterName());
            };
        });

        lBncFilterList.getFilter().addAll(lBncFilters);

        return lBncFilterList;
    }

    @Override
    public PCGTemplateList getTemplateNames() {
        // One name per template: every parallel template for coordinated-parallel observations,
        // otherwise the observation's single template.
        List<JwstTemplate> lObsTemplates = getObservationTemplates();
        PCGTemplateList lTemplateList = new PCGTemplateList();

        for (JwstTemplate lTemplate : lObsTemplates) {
            lTemplateList.getName().add(lTemplate.getName());
        }

        return lTemplateList;
    }
    private List<JwstTemplate> getObservationTemplates() {
        List<JwstTemplate> lObsTemplates = new ArrayList<>();
        JwstObservation lObs = getDelegate().getObservation();
        if (lObs.isCoordinatedParallel()) {
            List<JwstTemplate<? extends JwstInstrument>> lTemplateList = getDelegate().getObservation().getParallelTemplateSet();
            lObsTemplates.addAll(lTemplateList);
        } else {
            // Single instrument observation
            lObsTemplates.add(lObs.getTemplate());
        }
        return lObsTemplates;
    }

    @Override
    public String getCentralWavelength() {
        return getDelegate().getCentralWavelength();
    }

    private JwstExposureSpecification getFirstExposure() {
        // Returns null for a visit with no exposures instead of letting get(0) throw.
        List<JwstExposureSpecification> lExposures = getDelegate().getExposures();
        if (lExposures.isEmpty()) {
            return null;
        }
        return lExposures.get(0);
    }

    @Override
    public Collection<PcgVpLink> getVisitLinks() {
        // Each link stored by updateLinksAndFirePropChange is adapted to PcgVpLink.
        return TinaAdapterFactory.adaptAll(fLinks.get(), PcgVpLink.class);
    }

    @Override
    public int getMaximumLinkSetSize() {
        return MAXIMUM_LINK_SET_SIZE;
    }

    @Override
    public void setSchedulable(boolean isSchedulable) {
        // Schedulability results from the planner are stored on the visit and dropped when no
        // visit is attached; the window setters below follow the same rule.
        if (getDelegate() != null) {
            getDelegate().setSchedulable(isSchedulable);
        }
    }

    @Override
    public void setMaximumSchedulingWindowDuration(long iSeconds) {
        if (getDelegate() != null) {
            getDelegate().setMaximumSchedulingWindowDuration(iSeconds);
        }
    }

    @Override
    public void setSchedulableWindows(List<VpSchedulableWindow> iWindows) {
        if (getDelegate() != null) {
            getDelegate().setSchedulableWindows(iWindows);
        }
    }

    @Override
    public void setFieldOfRegardWindows(List<VpSchedulableWindow> iWindows) {
        if (getDelegate() != null) {
            getDelegate().setFieldOfRegardWindows(iWindows);
        }
    }

    @Override
    public boolean isUnschedulabilityExplained() {
        // Read from the proposal information; a visit with no proposal document reports false.
        JwstProposalSpecification lDoc = getDelegate().getTinaDocument();
        if (lDoc == null) {
            return false;
        }
        return lDoc.getProposalInformation().isUnschedulabilityExplained();
    }

    @Override
    public boolean isSmartAccountingSupported() {
        return true;
    }

    @Override
    public void setSmartAccountingSlew(Integer slew) {
        if (getDelegate() != null) {
            getDelegate().setSmartAccountingSlew(slew);
        }
    }

    @Override
    public Integer getNgroups() {
        return getDelegate().getNgroups();
    }

    @Override
    public String getReadoutPattern() {
        return getDelegate().getReadoutPattern();
    }

    @Override
    public Double getGain() {
        return getDelegate().getGain();
    }

    @Override
    public String getSlit() {
        return getDelegate().getSlit();
    }

    @Override
    public String getAcqmode() {
        return getDelegate().getAcqmode();
    }

    public Integer setSmartAccountingInitialSlew() {
        if (getDelegate() != null) {
            // Reads the initial slew from the visit timings, stores it as the smart-accounting
            // slew and returns it; null without a delegate.
            int initialSlew = getDelegate().getTimings().getInitialSlewDuration();
            getDelegate().setSmartAccountingSlew(initialSlew);
            return initialSlew;
        }
        return null;
    }

    @Override
    public void setWindowsUpToDate(boolean upToDate) {
        // Writes the CosiBoolean that was created with true.
        windowsUpToDate.set(upToDate);
    }

    @Override
    public boolean getWindowsUpToDate() {
        return windowsUpToDate.get();
    }

    @CosiConstraint (priority = 30)
    private void setProposalCycleConstraint() {
        if (getDelegate() == null || getDelegate().getTinaDocument() == null) {
            return;
        }
        // Caches the proposal cycle from the visit's document, skipping when visit or document is
        // missing.
        fProposalCycle.set(getDelegate().getTinaDocument().getProposalCycle());
    }

    @Override
    public Boolean getSegmentGuideStar() {
        return getDelegate().isSegmentGuideStarSpecified();
    }

    @Override
    public String getSolarSystemTargetLevel1() {
        // For a moving-target shadow the level-1 name comes from the science target it shadows;
        // any other target type gives null.
        Target lTarget = getDelegate().getTarget();
        if (lTarget instanceof SolarSystemTarget) {
            return ((SolarSystemTarget) lTarget).getLevel1();
        } else if (lTarget instanceof JwstSolarSystemTarget.JwstMovingTargetShadow) {
            return ((JwstSolarSystemTarget.JwstMovingTargetShadow) lTarget).getScienceTarget().getLevel1();
        } else {
            return null;
        }
    }

    @Override
    public Boolean isPlanningVisit() {
        // False when no visit is attached.
        return Optional.ofNullable(getDelegate()).map(JwstVisit::isMsaPlanningState).orElse(false);
    }

    @Override
    public void setCachedTotalSuitability(Date iRangeStart, Date iRangeEnd, PCGAbsoluteWindow iSuitability) {
        // Records the date range the suitability was computed for together with the window and
        // turns the keep flag on, so a later isKeepingVpData call with the same range returns true
        // as long as the window is non-null.
        fSuitabilityCalculationStart = iRangeStart;
        fSuitabilityCalculationEnd = iRangeEnd;
        fTotalSuitability = iSuitability;
        setKeepVpData(true);
    }

    @Override
    public void setCachedAngleSuitability(PCGAbsoluteWindow iSuitability) {
        // Stored apart from the total suitability; it has no range and plays no part in
        // isKeepingVpData.
        fAngleSuitability = iSuitability;
    }

    @Override
    public boolean isSchedulable() {
        if (getDelegate() != null) {
            return getDelegate().isSchedulable();
        }
        return false;
    }

    @Override
    public String getFgsDetector() {
        JwstObservation lObs = getDelegate().getObservation();
        assert lObs != null;
        // Only FGS observations have an FGS detector; for them the template is cast to FgsTemplate
        // and its detector string returned, otherwise null.
        if (lObs.getInstrument() instanceof FgsInstrument) {
            FgsTemplate lTemplate = (FgsTemplate) lObs.getTemplate();
            if (lTemplate != null) {
                return lTemplate.getDetectorAsString();
            }
        }
        return null;
    }

    @Override
    public Integer getSmartAccountingSlew() {
        return getDelegate().getSmartAccountingSlew();
    }

    @Override
    public boolean isSmartAccountingUpToDate() {
        return getDelegate().isSmartAccountingUpToDate();
    }
}
