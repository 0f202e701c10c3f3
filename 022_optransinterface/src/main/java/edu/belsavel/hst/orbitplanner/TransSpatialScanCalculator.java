/*
 * Gets spatial-scan lines for the orbit planner from Trans over CORBA. startTransIfNecessary must
 * run first: it makes the ORB, reaches Trans and registers a local planner that Trans calls back.
 * setVisitsForSelections then gives Trans one exposure spec per exposure, named "visit.exposure",
 * and keeps in fScans each scan whose parameters were sent. updateTrans has Trans lay the visit
 * out, during which Trans builds Visit and Member objects through the planner. Once Trans returns,
 * each Member's scan numbers go to the scan stored under its key.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.apt.model.toolinterfaces.SpatialScanCalculator;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.SpatialScan;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.orbitplanner.trans.TransStandIn;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPause;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFom;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHome;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimit;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTracking;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfig;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplink;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface._OrbitMemberExposureImplBase;
import edu.belsavel.hst.orbitplanner.trans.optransinterface._OrbitPlannerImplBase;
import edu.belsavel.hst.orbitplanner.trans.optransinterface._OrbitPlannerVisitImplBase;
import edu.belsavel.hst.orbitplanner.trans.optransinterface._TransStub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.interruptException;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.AnonymousTool;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * The orbit planner's link to Trans for spatial scans. It starts Trans on this machine, gives Trans
 * the exposures of the visits it works on with their scan parameters, has Trans lay a visit out,
 * and puts the scan lines Trans reports back into the exposures' spatial scans.
 */
public class TransSpatialScanCalculator extends AbstractTinaToolController implements SpatialScanCalculator, AnonymousTool {

    /**
     * Made by startTransIfNecessary and null before it; real() and the callback objects use it to
     * build values and to export themselves.
     */
    private ORB fOrb;
    /**
     * Non-null only after a start that got through every step; the other methods use it without a
     * check, so they need startTransIfNecessary to have run.
     */
    private Trans fTrans;
    /** The spatial scans given to Trans, by the name of their exposure spec. */
    private final Map<String, SpatialScan> fScans = new HashMap<>();
    /** The exposure members Trans made in its last layout; Trans calls back on the ORB's threads. */
    private final List<Member> fMembers = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only the tool's names and tooltip are set here; nothing reaches Trans until
     * startTransIfNecessary.
     */
    public TransSpatialScanCalculator() {
        fToolName = "Orbit Planner";
        fToolShortName = "Orbit Planner";
        fToolTipText = "Calculates spatial-scan lines with Trans";
    }

    /**
     * The tool has no view of its own.
     */
    @Override
    public JComponent getNewView(int iLocation) {
        return null;
    }

    /**
     * Trans and this tool's ORB serve on this machine's loopback address only. Trans learns of
     * the tool's OrbitPlanner, which it calls back while it lays visits out.
     */
    @Override
    public void startTransIfNecessary() {
        // A started Trans is reused, so repeat calls return at once.
        if (fTrans != null) {
            return;
        }
        Properties lProperties = new Properties();
        // The same properties, loopback host included, go both to this ORB and to
        // TransStandIn.start.
        lProperties.setProperty("com.sun.corba.ee.ORBServerHost", InetAddress.getLoopbackAddress().getHostAddress());
        fOrb = ORB.init(new String[0], lProperties);
        _TransStub lTrans = new _TransStub();
        // The string from TransStandIn.start is turned into an object reference by the ORB, and
        // that reference's delegate is put onto a new Trans stub, so calls on the stub reach that
        // Trans.
        lTrans._set_delegate(((ObjectImpl) fOrb.string_to_object(TransStandIn.start(lProperties)))._get_delegate());
        Planner lPlanner = new Planner();
        // The planner is connected to the ORB before Trans is told of it, so Trans can call it
        // back at once.
        fOrb.connect(lPlanner);
        lTrans.setOrbitPlannerServer(lPlanner);
        // Assigned last: if any step above throws, fTrans stays null and the next call tries the
        // whole start again.
        fTrans = lTrans;
    }

    /**
     * Starts Trans's work on the visits' proposal afresh and gives it an exposure spec for each
     * exposure of the visits, with the exposure's time and, for a spatial scan, its parameters.
     */
    @Override
    public void setVisitsForSelections(List<? extends TinaDocumentElement> iVisits, TinaDocumentElement iSelectedExposure, TinaDocumentElement iSelectedOrbitElement) {
        // Cleared before the empty check, so even an empty call drops the previous call's scans.
        fScans.clear();
        if (iVisits.isEmpty()) {
            return;
        }
        // The proposal ID comes from the first visit only, and every element is cast to
        // VisitSpecification; a missing ID is sent as the empty string.
        Integer lProposalId = ((VisitSpecification) iVisits.get(0)).getTinaDocument().getProposalInformation().getProposalID();
        fTrans.initializeTrans(lProposalId == null ? "" : lProposalId.toString(), "");
        for (TinaDocumentElement lElement : iVisits) {
            VisitSpecification lVisit = (VisitSpecification) lElement;
            for (ExposureSpecification lExposure : lVisit.getExposures()) {
                // Exposure 12 of visit 3 is named "3.12". updateTrans looks scans up by the
                // exposure key Trans sets on each Member, so only a Member whose key equals this
                // string gets its scan back.
                String lName = lVisit.getNumber() + "." + lExposure.getNumber();
                ExposureSpec lSpec = fTrans.ensureExposureSpec(lName, lVisit.getNumber());
                lSpec.visitNumber(lVisit.getNumber());
                Double lTime = lExposure.getExposureDurationForSpatialScan();
                // Without a spatial-scan duration, no time per exposure is sent for this spec.
                if (lTime != null) {
                    lSpec.timePerExposure(real(lTime));
                }
                SpatialScan lScan = lExposure.getSpecialRequirements().getSpatialScan();
                // Scan values are sent only for a spatial scan with rate, orient and direction all
                // set; any other exposure never enters fScans, so it gets no lines back.
                if (lScan.isSpatialScan() && lScan.getRate() != null && lScan.getOrient() != null && lScan.getDirection() != null) {
                    lSpec.scanRate(real(lScan.getRate()));
                    lSpec.scanOrient(real(lScan.getOrient().inDegrees()));
                    lSpec.scanDirection(lScan.getDirection());
                    Any lLines = fOrb.create_any();
                    // A missing line count is sent as 1, packed as a CORBA long rather than as a
                    // double like the other values.
                    lLines.insert_long(lScan.getNumLines() == null ? 1 : lScan.getNumLines());
                    lSpec.scanNumberLines(lLines);
                    lSpec.scanWidth(real(lScan.getScanWidth()));
                    fScans.put(lName, lScan);
                }
            }
        }
    }

    /**
     * The exposure members Trans makes while it lays the visit out carry the scan lines; each goes
     * to the spatial scan of its exposure once Trans is done.
     */
    @Override
    public void updateTrans(TinaDocumentElement iVisit, boolean iFullSearch) {
        // Cleared first, so only members made during this layout are written back.
        fMembers.clear();
        try {
            if (iFullSearch) {
                fTrans.fullTransSearch();
            } else {
                fTrans.propagate();
            }
        } catch (interruptException e) {
            // An interrupted layout writes nothing back; the finally block still tells Trans the
            // visit is done before the return.
            return;
        } finally {
            // Runs however the layout ends, so Trans is always told the visit is done; other
            // exceptions pass up after it.
            fTrans.doneWithVisit();
        }
        for (Member lMember : fMembers) {
            SpatialScan lScan = fScans.get(lMember.fKey);
            // fLength stays null until Trans sets a length, so a member with no length is skipped,
            // as is one whose key matches no stored scan; coordinates and separation Trans never
            // set stay 0.0.
            if (lScan != null && lMember.fLength != null) {
                lScan.setSpatialScanParameters(lMember.fXi, lMember.fYi, lMember.fXf, lMember.fYf, lMember.fSeparation, lMember.fLength);
            }
        }
    }

    /**
     * Wraps a double as a CORBA Any for the spec's setters, using the ORB made at start.
     */
    private Any real(double iValue) {
        Any lAny = fOrb.create_any();
        lAny.insert_double(iValue);
        return lAny;
    }

    /** The orbit planner Trans calls back: it serves a visit object for each visit Trans lays out. */
    private final class Planner extends _OrbitPlannerImplBase {

        /**
         * Each visit Trans asks for is a new object, exported on the ORB before it is handed back.
         */
        @Override
        public OrbitPlannerVisit makeOrbitPlannerVisit() {
            Visit lVisit = new Visit();
            fOrb.connect(lVisit);
            return lVisit;
        }
    }

    /** A visit as Trans lays it out; only its exposures are kept, for their scan lines. */
    private final class Visit extends _OrbitPlannerVisitImplBase {

        @Override
        public OrbitMemberExposure makeOrbitMemberExposure() {
            // Exported and recorded before Trans gets it, so updateTrans finds the scan values
            // Trans later sets on it.
            Member lMember = new Member();
            fOrb.connect(lMember);
            fMembers.add(lMember);
            return lMember;
        }

        /**
         * Every other attribute of the visit reads as empty or zero and ignores writes, and every
         * other kind of orbit member or diagnostic comes back null, so Trans gets objects only for
         * exposures.
         */
        @Override public String id() { return ""; }
        @Override public void id(String newId) { }
        @Override public String updateId() { return ""; }
        @Override public void updateId(String newUpdateId) { }
        @Override public int orbitDuration() { return 0; }
        @Override public void orbitDuration(int newOrbitDuration) { }
        @Override public int numOrbits() { return 0; }
        @Override public void numOrbits(int newNumOrbits) { }
        @Override public int numLayers() { return 0; }
        @Override public void numLayers(int newNumLayers) { }
        @Override public int visitTime() { return 0; }
        @Override public void visitTime(int vt) { }
        @Override public String ticData() { return ""; }
        @Override public void ticData(String data) { }
        @Override public void deleteThis() { }
        @Override public OrbitMemberShadowInterval makeOrbitMemberShadowInterval() { return null; }
        @Override public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval() { return null; }
        @Override public OrbitMemberOccultation makeOrbitMemberOccultation() { return null; }
        @Override public OrbitMemberUnusedVis makeOrbitMemberUnusedVis() { return null; }
        @Override public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver() { return null; }
        @Override public OrbitMemberFgsPause makeOrbitMemberFgsPause() { return null; }
        @Override public OrbitMemberFom makeOrbitMemberFom() { return null; }
        @Override public OrbitMemberLimit makeOrbitMemberLimit() { return null; }
        @Override public OrbitMemberRtUplink makeOrbitMemberRtUplink() { return null; }
        @Override public OrbitMemberPcsAcq makeOrbitMemberPcsAcq() { return null; }
        @Override public OrbitMemberPcsReacq makeOrbitMemberPcsReacq() { return null; }
        @Override public OrbitMemberReadout makeOrbitMemberReadout() { return null; }
        @Override public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout() { return null; }
        @Override public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver() { return null; }
        @Override public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking() { return null; }
        @Override public OrbitMemberDump makeOrbitMemberDump() { return null; }
        @Override public OrbitMemberReconfig makeOrbitMemberReconfig() { return null; }
        @Override public OrbitMemberSetup makeOrbitMemberSetup() { return null; }
        @Override public OrbitMemberHome makeOrbitMemberHome() { return null; }
        @Override public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead() { return null; }
        @Override public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic() { return null; }
    }

    /** An exposure laid into an orbit: the name of its exposure spec and the scan Trans computed. */
    private static final class Member extends _OrbitMemberExposureImplBase {

        /**
         * Volatile because Trans's calls set these fields on the ORB's threads, while updateTrans
         * reads them on its own thread.
         */
        private volatile String fKey;
        private volatile double fXi;
        private volatile double fYi;
        private volatile double fXf;
        private volatile double fYf;
        private volatile double fSeparation;
        /**
         * Boxed so that null can mean Trans never set a length.
         */
        private volatile Double fLength;

        @Override
        public void setExposureKey(String theExposureKey) {
            fKey = theExposureKey;
        }

        @Override
        public void setScanXi(double theScanXi) {
            fXi = theScanXi;
        }

        @Override
        public void setScanYi(double theScanYi) {
            fYi = theScanYi;
        }

        @Override
        public void setScanXf(double theScanXf) {
            fXf = theScanXf;
        }

        @Override
        public void setScanYf(double theScanYf) {
            fYf = theScanYf;
        }

        @Override
        public void setScanLength(double theScanLength) {
            fLength = theScanLength;
        }

        @Override
        public void setScanSeparation(double theScanSeparation) {
            fSeparation = theScanSeparation;
        }

        /**
         * Every other value Trans sends is dropped, and the unset calls for the scan values are
         * ignored too, so a scan value once set stays.
         */
        @Override public void unsetExposureKey() { }
        @Override public void setExposureNum(int theExposureNum) { }
        @Override public void unsetExposureNum() { }
        @Override public void setExposureTime(double theExposureTime) { }
        @Override public void unsetExposureTime() { }
        @Override public void setFeature(String[] theFeature) { }
        @Override public void unsetFeature() { }
        @Override public void setCopyNum(int theCopyNum) { }
        @Override public void unsetCopyNum() { }
        @Override public void setSplitNum(int theSplitNum) { }
        @Override public void unsetSplitNum() { }
        @Override public void setExpand(double theExpand) { }
        @Override public void unsetExpand() { }
        @Override public void setWavelength(double theWavelength) { }
        @Override public void unsetWavelength() { }
        @Override public void setLogsheetId(String theLogsheetId) { }
        @Override public void unsetLogsheetId() { }
        @Override public void setExposureId(String theExposureId) { }
        @Override public void unsetExposureId() { }
        @Override public void setAlignmentId(String theAlignmentId) { }
        @Override public void unsetAlignmentId() { }
        @Override public void setObsetId(String theObsetId) { }
        @Override public void unsetObsetId() { }
        @Override public void setSuId(String theSuId) { }
        @Override public void unsetSuId() { }
        @Override public void setTarget(String theTarget) { }
        @Override public void unsetTarget() { }
        @Override public void setRa(double theRa) { }
        @Override public void unsetRa() { }
        @Override public void setDec(double theDec) { }
        @Override public void unsetDec() { }
        @Override public void setConfig(String theConfig) { }
        @Override public void unsetConfig() { }
        @Override public void setOpmode(String theOpmode) { }
        @Override public void unsetOpmode() { }
        @Override public void setApertures(String[] theApertures) { }
        @Override public void unsetApertures() { }
        @Override public void setSpectralElements(String[] theSpectralElements) { }
        @Override public void unsetSpectralElements() { }
        @Override public void setAlignmentTime(int theAlignmentTime) { }
        @Override public void unsetAlignmentTime() { }
        @Override public void setPrimPatPos(int thePrimPatPos) { }
        @Override public void unsetPrimPatPos() { }
        @Override public void setSecPatPos(int theSecPatPos) { }
        @Override public void unsetSecPatPos() { }
        @Override public void setActualDuration(double theActualDuration) { }
        @Override public void unsetActualDuration() { }
        @Override public void unsetScanXi() { }
        @Override public void unsetScanYi() { }
        @Override public void unsetScanXf() { }
        @Override public void unsetScanYf() { }
        @Override public void unsetScanLength() { }
        @Override public void unsetScanSeparation() { }
        @Override public void setScanDirection(String theScanDirection) { }
        @Override public void unsetScanDirection() { }
        @Override public int alBegin() { return 0; }
        @Override public void alBegin(int theAlBegin) { }
        @Override public int alEnd() { return 0; }
        @Override public void alEnd(int theAlEnd) { }
        @Override public int endOverhead() { return 0; }
        @Override public void endOverhead(int theEndOverhead) { }
        @Override public void setOrbitNumber(int theOrbitNumber) { }
        @Override public void deleteThis() { }
        @Override public int startOffset() { return 0; }
        @Override public void startOffset(int theStartOffset) { }
        @Override public int duration() { return 0; }
        @Override public void duration(int theDuration) { }
        @Override public void setNotes(String[] theNotes) { }
        @Override public void unsetNotes() { }
        @Override public void setLayer(int theLayer) { }
        @Override public void unsetLayer() { }
        @Override public void setSubtype(String theSubtype) { }
        @Override public void unsetSubtype() { }
    }
}
