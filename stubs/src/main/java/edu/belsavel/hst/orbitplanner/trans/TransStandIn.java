// Plain stand-in for Trans, the orbit-layout program that the HST orbit planner drives over CORBA;
// the program can't be had. It runs on an ORB of its own, on this machine, and answers the calls
// the orbit planner makes: it keeps the exposure specs it is given and, on a search or a
// propagation, lays each visit's exposures out through the planner's OrbitPlanner, with the
// spatial-scan lines computed from each exposure's scan attributes. It times no orbits.
package edu.belsavel.hst.orbitplanner.trans;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpecHelper;
import edu.belsavel.hst.orbitplanner.trans.optransinterface._ExposureSpecImplBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public final class TransStandIn extends ObjectImpl implements InvokeHandler {

    private static final String[] IDS = {"IDL:optransinterface/Trans:1.0"};

    private final Map<String, Exposure> fExposures = new LinkedHashMap<>();
    private org.omg.CORBA.Object fPlanner;

    /**
     * Starts Trans on an ORB of its own, made with the given properties, and returns the
     * stringified reference to it.
     */
    public static String start(Properties iOrbProperties) {
        ORB lOrb = ORB.init(new String[0], iOrbProperties);
        TransStandIn lTrans = new TransStandIn();
        lOrb.connect(lTrans);
        return lOrb.object_to_string(lTrans);
    }

    @Override
    public String[] _ids() {
        return IDS.clone();
    }

    @Override
    public synchronized OutputStream _invoke(String iMethod, InputStream iIn, ResponseHandler iHandler) {
        switch (iMethod) {
            case "initializeTrans":
                iIn.read_string();
                iIn.read_string();
                fExposures.clear();
                return iHandler.createReply();
            case "setOrbitPlannerServer":
                fPlanner = iIn.read_Object();
                return iHandler.createReply();
            case "ensureExposureSpec": {
                String lName = iIn.read_string();
                iIn.read_string();
                Exposure lExposure = fExposures.get(lName);
                if (lExposure == null) {
                    lExposure = new Exposure();
                    _orb().connect(lExposure);
                    fExposures.put(lName, lExposure);
                }
                OutputStream lOut = iHandler.createReply();
                ExposureSpecHelper.write(lOut, lExposure);
                return lOut;
            }
            case "propagate":
            case "fullTransSearch":
                layOutVisits();
                return iHandler.createReply();
            case "doneWithVisit":
                return iHandler.createReply();
            default:
                throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_NO);
        }
    }

    /**
     * Asks the planner for one visit object per visit number and makes an exposure member in it
     * for each exposure of the visit, in the order the specs were ensured.
     */
    private void layOutVisits() {
        Map<String, List<String>> lVisits = new LinkedHashMap<>();
        fExposures.forEach((lName, lExposure) -> lVisits.computeIfAbsent(lExposure.visitNumber(), k -> new ArrayList<>()).add(lName));
        for (Map.Entry<String, List<String>> lVisit : lVisits.entrySet()) {
            org.omg.CORBA.Object lPlannerVisit = make(fPlanner, "makeOrbitPlannerVisit", "OrbitPlannerVisit");
            send(lPlannerVisit, "_set_id", lVisit.getKey());
            for (String lName : lVisit.getValue()) {
                org.omg.CORBA.Object lMember = make(lPlannerVisit, "makeOrbitMemberExposure", "OrbitMemberExposure");
                send(lMember, "setExposureKey", lName);
                sendScan(lMember, fExposures.get(lName));
            }
        }
    }

    /**
     * Each line takes an equal share of the exposure time at the scan rate. The scan is centred on
     * the aperture along the orient (degrees from the frame's x axis); the lines follow one another
     * at equal separations to the right of that direction, each running back the other way, so an
     * odd number of lines ends at the far end.
     */
    private void sendScan(org.omg.CORBA.Object iMember, Exposure iExposure) {
        Double lTime = number(iExposure.timePerExposure());
        Double lRate = number(iExposure.scanRate());
        Double lOrient = number(iExposure.scanOrient());
        if (lTime == null || lRate == null || lOrient == null) {
            return;
        }
        Double lGivenLines = number(iExposure.scanNumberLines());
        Double lGivenWidth = number(iExposure.scanWidth());
        int lLines = lGivenLines == null ? 1 : lGivenLines.intValue();
        double lWidth = lGivenWidth == null ? 0.0 : lGivenWidth;
        double lLength = lRate * lTime / lLines;
        double lX = Math.cos(Math.toRadians(lOrient));
        double lY = Math.sin(Math.toRadians(lOrient));
        double lXi = -lX * lLength / 2.0;
        double lYi = -lY * lLength / 2.0;
        double lAlong = (lLines % 2 == 1) ? lLength : 0.0;
        send(iMember, "setScanXi", lXi);
        send(iMember, "setScanYi", lYi);
        send(iMember, "setScanXf", lXi + lX * lAlong + lY * lWidth);
        send(iMember, "setScanYf", lYi + lY * lAlong - lX * lWidth);
        send(iMember, "setScanLength", lLength);
        send(iMember, "setScanSeparation", lLines > 1 ? lWidth / (lLines - 1) : 0.0);
        send(iMember, "setScanDirection", iExposure.scanDirection());
    }

    private static Double number(Any iValue) {
        switch (iValue.type().kind().value()) {
            case org.omg.CORBA.TCKind._tk_double:
                return iValue.extract_double();
            case org.omg.CORBA.TCKind._tk_long:
                return (double) iValue.extract_long();
            default:
                return null;
        }
    }

    /** Calls an operation of the planner's side that takes no argument and answers an object. */
    private org.omg.CORBA.Object make(org.omg.CORBA.Object iTarget, String iOperation, String iResultType) {
        Request lRequest = iTarget._request(iOperation);
        lRequest.set_return_type(_orb().create_interface_tc("IDL:optransinterface/" + iResultType + ":1.0", iResultType));
        invoke(lRequest);
        return lRequest.return_value().extract_Object();
    }

    /** Calls an operation of the planner's side with one string or double argument. */
    private void send(org.omg.CORBA.Object iTarget, String iOperation, Object iValue) {
        Request lRequest = iTarget._request(iOperation);
        Any lArgument = lRequest.add_in_arg();
        if (iValue instanceof String lString) {
            lArgument.insert_string(lString);
        } else {
            lArgument.insert_double((Double) iValue);
        }
        invoke(lRequest);
    }

    private static void invoke(Request iRequest) {
        iRequest.invoke();
        if (iRequest.env().exception() != null) {
            throw new IllegalStateException("Orbit planner call " + iRequest.operation() + " failed", iRequest.env().exception());
        }
    }

    /** Trans's record of one exposure: the attribute values the planner set, by name. */
    private static final class Exposure extends _ExposureSpecImplBase {

        private final Map<String, Object> fValues = new HashMap<>();

        @Override
        public void setOptionalParameter(String name, Any value) {
            fValues.put(name, value);
        }

        @Override
        public String originalExp() { return (String) fValues.getOrDefault("originalExp", ""); }
        @Override
        public void originalExp(String value) { fValues.put("originalExp", value); }
        @Override
        public String visitNumber() { return (String) fValues.getOrDefault("visitNumber", ""); }
        @Override
        public void visitNumber(String value) { fValues.put("visitNumber", value); }
        @Override
        public org.omg.CORBA.Any timePerExposure() { return (org.omg.CORBA.Any) fValues.getOrDefault("timePerExposure", _orb().create_any()); }
        @Override
        public void timePerExposure(org.omg.CORBA.Any value) { fValues.put("timePerExposure", value); }
        @Override
        public String config() { return (String) fValues.getOrDefault("config", ""); }
        @Override
        public void config(String value) { fValues.put("config", value); }
        @Override
        public String opmode() { return (String) fValues.getOrDefault("opmode", ""); }
        @Override
        public void opmode(String value) { fValues.put("opmode", value); }
        @Override
        public String[] apertures() { return (String[]) fValues.getOrDefault("apertures", new String[0]); }
        @Override
        public void apertures(String[] value) { fValues.put("apertures", value); }
        @Override
        public String[] spectralElements() { return (String[]) fValues.getOrDefault("spectralElements", new String[0]); }
        @Override
        public void spectralElements(String[] value) { fValues.put("spectralElements", value); }
        @Override
        public org.omg.CORBA.Any minwave() { return (org.omg.CORBA.Any) fValues.getOrDefault("minwave", _orb().create_any()); }
        @Override
        public void minwave(org.omg.CORBA.Any value) { fValues.put("minwave", value); }
        @Override
        public int numbOfExp() { return (Integer) fValues.getOrDefault("numbOfExp", 0); }
        @Override
        public void numbOfExp(int value) { fValues.put("numbOfExp", value); }
        @Override
        public String cfstatus() { return (String) fValues.getOrDefault("cfstatus", ""); }
        @Override
        public void cfstatus(String value) { fValues.put("cfstatus", value); }
        @Override
        public String comments() { return (String) fValues.getOrDefault("comments", ""); }
        @Override
        public void comments(String value) { fValues.put("comments", value); }
        @Override
        public org.omg.CORBA.Any posTargX() { return (org.omg.CORBA.Any) fValues.getOrDefault("posTargX", _orb().create_any()); }
        @Override
        public void posTargX(org.omg.CORBA.Any value) { fValues.put("posTargX", value); }
        @Override
        public org.omg.CORBA.Any posTargY() { return (org.omg.CORBA.Any) fValues.getOrDefault("posTargY", _orb().create_any()); }
        @Override
        public void posTargY(org.omg.CORBA.Any value) { fValues.put("posTargY", value); }
        @Override
        public String PCSMode() { return (String) fValues.getOrDefault("PCSMode", ""); }
        @Override
        public void PCSMode(String value) { fValues.put("PCSMode", value); }
        @Override
        public String SAAContour() { return (String) fValues.getOrDefault("SAAContour", ""); }
        @Override
        public void SAAContour(String value) { fValues.put("SAAContour", value); }
        @Override
        public String intAcq() { return (String) fValues.getOrDefault("intAcq", ""); }
        @Override
        public void intAcq(String value) { fValues.put("intAcq", value); }
        @Override
        public boolean reqUplink() { return (Boolean) fValues.getOrDefault("reqUplink", false); }
        @Override
        public void reqUplink(boolean value) { fValues.put("reqUplink", value); }
        @Override
        public boolean RTAnalysis() { return (Boolean) fValues.getOrDefault("RTAnalysis", false); }
        @Override
        public void RTAnalysis(boolean value) { fValues.put("RTAnalysis", value); }
        @Override
        public String format() { return (String) fValues.getOrDefault("format", ""); }
        @Override
        public void format(String value) { fValues.put("format", value); }
        @Override
        public String GSPair() { return (String) fValues.getOrDefault("GSPair", ""); }
        @Override
        public void GSPair(String value) { fValues.put("GSPair", value); }
        @Override
        public String useOffset() { return (String) fValues.getOrDefault("useOffset", ""); }
        @Override
        public void useOffset(String value) { fValues.put("useOffset", value); }
        @Override
        public String saveOffset() { return (String) fValues.getOrDefault("saveOffset", ""); }
        @Override
        public void saveOffset(String value) { fValues.put("saveOffset", value); }
        @Override
        public boolean shadow() { return (Boolean) fValues.getOrDefault("shadow", false); }
        @Override
        public void shadow(boolean value) { fValues.put("shadow", value); }
        @Override
        public boolean lowSky() { return (Boolean) fValues.getOrDefault("lowSky", false); }
        @Override
        public void lowSky(boolean value) { fValues.put("lowSky", value); }
        @Override
        public String requiresEphemerisCorrection() { return (String) fValues.getOrDefault("requiresEphemerisCorrection", ""); }
        @Override
        public void requiresEphemerisCorrection(String value) { fValues.put("requiresEphemerisCorrection", value); }
        @Override
        public String orientNominal() { return (String) fValues.getOrDefault("orientNominal", ""); }
        @Override
        public void orientNominal(String value) { fValues.put("orientNominal", value); }
        @Override
        public org.omg.CORBA.Any period() { return (org.omg.CORBA.Any) fValues.getOrDefault("period", _orb().create_any()); }
        @Override
        public void period(org.omg.CORBA.Any value) { fValues.put("period", value); }
        @Override
        public org.omg.CORBA.Any zeroPhase() { return (org.omg.CORBA.Any) fValues.getOrDefault("zeroPhase", _orb().create_any()); }
        @Override
        public void zeroPhase(org.omg.CORBA.Any value) { fValues.put("zeroPhase", value); }
        @Override
        public org.omg.CORBA.Any phaseFrom() { return (org.omg.CORBA.Any) fValues.getOrDefault("phaseFrom", _orb().create_any()); }
        @Override
        public void phaseFrom(org.omg.CORBA.Any value) { fValues.put("phaseFrom", value); }
        @Override
        public org.omg.CORBA.Any phaseTo() { return (org.omg.CORBA.Any) fValues.getOrDefault("phaseTo", _orb().create_any()); }
        @Override
        public void phaseTo(org.omg.CORBA.Any value) { fValues.put("phaseTo", value); }
        @Override
        public String GSAcqScenario() { return (String) fValues.getOrDefault("GSAcqScenario", ""); }
        @Override
        public void GSAcqScenario(String value) { fValues.put("GSAcqScenario", value); }
        @Override
        public boolean newAlignment() { return (Boolean) fValues.getOrDefault("newAlignment", false); }
        @Override
        public void newAlignment(boolean value) { fValues.put("newAlignment", value); }
        @Override
        public boolean newObset() { return (Boolean) fValues.getOrDefault("newObset", false); }
        @Override
        public void newObset(boolean value) { fValues.put("newObset", value); }
        @Override
        public boolean newObsetFullAcq() { return (Boolean) fValues.getOrDefault("newObsetFullAcq", false); }
        @Override
        public void newObsetFullAcq(boolean value) { fValues.put("newObsetFullAcq", value); }
        @Override
        public String obsetID() { return (String) fValues.getOrDefault("obsetID", ""); }
        @Override
        public void obsetID(String value) { fValues.put("obsetID", value); }
        @Override
        public String endOrbit() { return (String) fValues.getOrDefault("endOrbit", ""); }
        @Override
        public void endOrbit(String value) { fValues.put("endOrbit", value); }
        @Override
        public org.omg.CORBA.Any pointingTol() { return (org.omg.CORBA.Any) fValues.getOrDefault("pointingTol", _orb().create_any()); }
        @Override
        public void pointingTol(org.omg.CORBA.Any value) { fValues.put("pointingTol", value); }
        @Override
        public org.omg.CORBA.Any specComm() { return (org.omg.CORBA.Any) fValues.getOrDefault("specComm", _orb().create_any()); }
        @Override
        public void specComm(org.omg.CORBA.Any value) { fValues.put("specComm", value); }
        @Override
        public String parallel() { return (String) fValues.getOrDefault("parallel", ""); }
        @Override
        public void parallel(String value) { fValues.put("parallel", value); }
        @Override
        public String[][] qelogsheet() { return (String[][]) fValues.getOrDefault("qelogsheet", new String[0][]); }
        @Override
        public void qelogsheet(String[][] value) { fValues.put("qelogsheet", value); }
        @Override
        public String[][] qesiparm() { return (String[][]) fValues.getOrDefault("qesiparm", new String[0][]); }
        @Override
        public void qesiparm(String[][] value) { fValues.put("qesiparm", value); }
        @Override
        public String[][] qasiStates() { return (String[][]) fValues.getOrDefault("qasiStates", new String[0][]); }
        @Override
        public void qasiStates(String[][] value) { fValues.put("qasiStates", value); }
        @Override
        public org.omg.CORBA.Any minDuration() { return (org.omg.CORBA.Any) fValues.getOrDefault("minDuration", _orb().create_any()); }
        @Override
        public void minDuration(org.omg.CORBA.Any value) { fValues.put("minDuration", value); }
        @Override
        public org.omg.CORBA.Any maxDuration() { return (org.omg.CORBA.Any) fValues.getOrDefault("maxDuration", _orb().create_any()); }
        @Override
        public void maxDuration(org.omg.CORBA.Any value) { fValues.put("maxDuration", value); }
        @Override
        public org.omg.CORBA.Any minDurationRatio() { return (org.omg.CORBA.Any) fValues.getOrDefault("minDurationRatio", _orb().create_any()); }
        @Override
        public void minDurationRatio(org.omg.CORBA.Any value) { fValues.put("minDurationRatio", value); }
        @Override
        public org.omg.CORBA.Any maxDurationRatio() { return (org.omg.CORBA.Any) fValues.getOrDefault("maxDurationRatio", _orb().create_any()); }
        @Override
        public void maxDurationRatio(org.omg.CORBA.Any value) { fValues.put("maxDurationRatio", value); }
        @Override
        public boolean expand() { return (Boolean) fValues.getOrDefault("expand", false); }
        @Override
        public void expand(boolean value) { fValues.put("expand", value); }
        @Override
        public org.omg.CORBA.Any scanRate() { return (org.omg.CORBA.Any) fValues.getOrDefault("scanRate", _orb().create_any()); }
        @Override
        public void scanRate(org.omg.CORBA.Any value) { fValues.put("scanRate", value); }
        @Override
        public org.omg.CORBA.Any scanOrient() { return (org.omg.CORBA.Any) fValues.getOrDefault("scanOrient", _orb().create_any()); }
        @Override
        public void scanOrient(org.omg.CORBA.Any value) { fValues.put("scanOrient", value); }
        @Override
        public String scanDirection() { return (String) fValues.getOrDefault("scanDirection", ""); }
        @Override
        public void scanDirection(String value) { fValues.put("scanDirection", value); }
        @Override
        public org.omg.CORBA.Any scanLengthOffset() { return (org.omg.CORBA.Any) fValues.getOrDefault("scanLengthOffset", _orb().create_any()); }
        @Override
        public void scanLengthOffset(org.omg.CORBA.Any value) { fValues.put("scanLengthOffset", value); }
        @Override
        public org.omg.CORBA.Any scanWidth() { return (org.omg.CORBA.Any) fValues.getOrDefault("scanWidth", _orb().create_any()); }
        @Override
        public void scanWidth(org.omg.CORBA.Any value) { fValues.put("scanWidth", value); }
        @Override
        public org.omg.CORBA.Any scanWidthOffset() { return (org.omg.CORBA.Any) fValues.getOrDefault("scanWidthOffset", _orb().create_any()); }
        @Override
        public void scanWidthOffset(org.omg.CORBA.Any value) { fValues.put("scanWidthOffset", value); }
        @Override
        public org.omg.CORBA.Any scanNumberLines() { return (org.omg.CORBA.Any) fValues.getOrDefault("scanNumberLines", _orb().create_any()); }
        @Override
        public void scanNumberLines(org.omg.CORBA.Any value) { fValues.put("scanNumberLines", value); }
    }
}
