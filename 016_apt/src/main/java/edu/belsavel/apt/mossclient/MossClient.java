/*
 * Builds Percy command scripts for the MOSS ephemeris service from a moving target's level 1–3
 * specifications and observing windows, then runs them and saves or parses the results.
 * preparePercyFile is the core: it resets the per-script state and appends statements to one
 * StringBuilder through many small writers. The order is header, target definitions, cycle dates,
 * planning window, chained window searches, then CHEBY or TRACK with an optional ephemeris report.
 * getMossProducts writes that script to disk, sends it to the MOSS client and stores the returned
 * .trh and .wnd files. generateMossEphemeris and generateJwstMossEphemeris send a ready-made
 * script and turn the returned report into MossPosition objects. fPreviousConstraint,
 * fCurrentTarget and the static constraint-name table are set per script, so only one script can
 * be prepared at a time.
 */
package edu.belsavel.apt.mossclient;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.MOSSClient;
import edu.belsavel.apt.MOSSException;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.solarsystem.AngularDiameterWindow;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.apt.model.solarsystem.CentralMeridianLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.GalacticLatitudeWindow;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.OrbitalLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.PlanetarySpecification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;
import edu.belsavel.apt.model.solarsystem.RangeWindow;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.apt.model.solarsystem.TransitWindow;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGEphemeris;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class that calls MOSS remotely to compute target ephemerides.
 * This class does not implement an exporter interface because it is called
 * separately to handle the multiple steps involved in constructing and
 * processing a MOSS output file.
 *
 */

public class MossClient {

    /**
     * Condition words as they appear in MOSS FIND statements. The short forms GT, LT, MAX and MIN
     * are also accepted from window specs, and mossCondition maps them, e.g. "GT" becomes "GREATER
     * THAN" and "MAX" becomes "LOCAL MAXIMUM MINUS".
     */
    public static final String GREATER_THAN = "GREATER THAN";
    public static final String LESS_THAN    = "LESS THAN";
    public static final String BETWEEN      = "BETWEEN";
    public static final String LOCAL_MINIMUM = "LOCAL MINIMUM";
    public static final String LOCAL_MAXIMUM = "LOCAL MAXIMUM";
    public static final String MAX          = "MAX";
    public static final String MIN          = "MIN";
    public static final String GT           = "GT";
    public static final String LT           = "LT";

    /**
     * JVM system property read with Boolean.getBoolean in preparePercyFile. When it is "true" and
     * the format is JWST, DEFINE CYCLE-BEGIN/END are left out and comet and asteroid elements use
     * symbolic CYCLE-BEGIN-MINUS-ONE-DAY and CYCLE-END-PLUS-ONE-DAY bounds instead of padded
     * dates.
     */
    public static final String MOSS_VISIT_UPDATE = "moss.visit.update";

    /**
     * Name of the first window every script creates, spanning CYCLE-BEGIN to CYCLE-END. It is the
     * starting value of fPreviousConstraint, so the first FIND is restricted WITHIN it, and TRACK
     * uses it as its OVER span.
     */
    private static final String PLANNING_WINDOW = "PLANNING-WINDOW";

    /**
     * Object types placed after MAKE and returned by targetType; preparePercyFile compares
     * targetType's result with "COMET" and "ASTEROID" to decide whether an operational script also
     * gets an ephemeris report.
     */
    protected static final String sCOMET    = "COMET";
    protected static final String sASTEROID = "ASTEROID";
    protected static final String sSATELLITE= "SATELLITE";

    /**
     * Written verbatim into every comet and asteroid MAKE, as MAXIMUM RELATIVE ERROR 0.001
     * ARCSECONDS and MAXIMUM ABSOLUTE ERROR 10 KILOMETERS; satellite MAKE statements do not carry
     * them.
     */
    protected static final String MAX_REL_ERROR = "0.001";
    protected static final String MAX_ABS_ERROR = "10";

    /**
     * Accuracy clause of the TRACK statement written by ChebyFormat.trackCommand.
     */
    protected static final String APT_ACCURACY = "1 ARCMINUTE";

    /**
     * Maps each constraint root name to how many times it has been used, so newConstraint can give
     * repeats a numeric suffix. The map is static and so shared by every MossClient instance;
     * preparePercyFile clears it at the start of each script, which makes names unique only within
     * one script.
     */
    protected static final Map<String, Integer> sConstraintNames = new HashMap<>();

    /**
     * Two script dialects. The seven constructor arguments are, in order: the RELATIVE clause
     * CHEBY uses when the ephemeris center is the default observer, the TRACK/CHEBY output clause,
     * the CHEBY_WINDOW output clause, the target id format, the file name format, the default
     * observer, and whether output ids and file names come from the visit id.
     */
    public enum ChebyFormat { HST(" ", "INTO\nMOSS_DIR:", "INTO MOSS_DIR:", "%s_%d", "%s_%d", "EARTH", false),
                              JWST(" RELATIVE SOLAR_SYSTEM_BARYCENTER ", "TARGET_ID ", "VISIT_ID ", "%s:%03d", "%s_%s_%s", "JWST", true);

        private final String fChebyRelative;
        private final String fChebyCommand;
        private final String fWindowCommand;
        private final String fTargetIdFormat;
        private final String fFilenameFormat;
        private final String fDefaultObserver;
        private final boolean fUseVisitId;

        ChebyFormat(String iRelativeTo, String iTrackCommand, String iWindowCommand, String iTargetIdFormat, String iFilenameFormat, String iDefaultObserver, boolean iUseVisitId) {
            fChebyRelative = iRelativeTo;
            fChebyCommand = iTrackCommand;
            fWindowCommand = iWindowCommand;
            fTargetIdFormat = iTargetIdFormat;
            fFilenameFormat = iFilenameFormat;
            fDefaultObserver = iDefaultObserver;
            fUseVisitId = iUseVisitId;
        }

        public String getDefaultObserver() {
            return fDefaultObserver;
        }

        /**
         * Builds the id MOSS output is tagged with. Example: proposal "12345", target number 7
         * gives "12345_7" with HST and "12345:007" with JWST, whose %03d pads to three digits;
         * getNumber must yield an integer value for %d.
         */
        public String getTargetId(String iProposalId, MossTarget iTarget) {
            return String.format(fTargetIdFormat, iProposalId, iTarget.getNumber());
        }

        /**
         * HST formats "12345_7" from proposal and target number and ignores the visit id; JWST
         * takes the name from the visit id alone, which must then be non-null.
         */
        private String getFilename(String iProposalId, MossTarget iTarget, String iVisitID) {
            return fUseVisitId ? getFilenameVisitID(iProposalId, iVisitID) : String.format(fFilenameFormat, iProposalId, iTarget.getNumber());
        }

        /**
         * Splits the visit id on colons and uses only its second and third pieces. The regex drops
         * leading zeros but keeps at least one digit, so "000" stays "0". Example: proposal
         * "01234" with visit id "1234:005:001" gives "1234_5_1". A visit id with fewer than three
         * pieces throws ArrayIndexOutOfBoundsException.
         */
        private String getFilenameVisitID(String iProposalId, String iVisitID) {
            String[] lVisitID = iVisitID.split(":");
            return String.format(fFilenameFormat, iProposalId.replaceFirst("^0+([0-9])", "$1"), lVisitID[1].replaceFirst("^0+([0-9])", "$1"),
                    lVisitID[2].replaceFirst("^0+([0-9])", "$1"));
        }

        /**
         * Writes the output pair used for HST scripts that are not operational. A TRACK follows
         * the target relative to its ephemeris center over PLANNING-WINDOW, saved under the target
         * id with light-time correction. A CHEBY_WINDOW then exports TARGET-OBSERVABILITY. That
         * window exists only after copyCommand, which is why preparePercyFile calls this last.
         */
        public void trackCommand(MossClient iMossClient, StringBuilder iWriter, MossTarget iTarget, String iProposalId, String iVisitId) {
            String lEphemCenter = iTarget.getEphemCenter();
            iMossClient.writePercyLine(iWriter, "TRACK " + iTarget.getMossName() + " RELATIVE " + lEphemCenter + " OVER " + PLANNING_WINDOW + " TO "
                                                + APT_ACCURACY + "\n" + fChebyCommand + getTargetId(iProposalId, iTarget) + " CORRECT FOR LIGHT TIME OUTPUT JUTCD TIME");
            // JWST tags the window output with the visit id, HST with the target id.
            iMossClient.writePercyLine(iWriter, "CHEBY_WINDOW TARGET-OBSERVABILITY " + fWindowCommand + (fUseVisitId ? iVisitId : getTargetId(iProposalId, iTarget)));
        }

        /**
         * Writes a CHEBY over the whole cycle and a matching CHEBY_WINDOW. When the ephemeris
         * center equals the default observer, the format's own relative clause is used: a single
         * space for HST, so no RELATIVE appears, and the solar system barycenter for JWST.
         * Otherwise "RELATIVE <center>" is written. The output clause is "VISIT_ID <visit id>" for
         * JWST and "INTO\nMOSS_DIR:<target id>" for HST.
         */
        public void chebyCommand(MossClient iMossClient, StringBuilder iWriter, MossTarget iTarget, String iProposalId, String iVisitId) {
            String lEphemCenter = iTarget.getEphemCenter();
            iMossClient.writePercyLine(iWriter, "CHEBY " + iTarget.getMossName() + (fDefaultObserver.equals(lEphemCenter) ? fChebyRelative : " RELATIVE " + lEphemCenter + " ")
                                                + "FROM CYCLE-BEGIN TO CYCLE-END " + (fUseVisitId ? fWindowCommand : fChebyCommand)
                                                + (fUseVisitId ? iVisitId : getTargetId(iProposalId, iTarget)));
            iMossClient.writePercyLine(iWriter,
                    "CHEBY_WINDOW TARGET-OBSERVABILITY " + fWindowCommand + (fUseVisitId ? iVisitId : getTargetId(iProposalId, iTarget)));
        }
    }

    /**
     * Name of the most recent window written. Each FIND restricts itself WITHIN this name and then
     * replaces it, so the constraints nest in the order they are written. copyCommand copies the
     * final value to TARGET-OBSERVABILITY, and preparePercyFile resets it for every script.
     */
    private String fPreviousConstraint = PLANNING_WINDOW;
    /**
     * Set by preparePercyFile and read by mossStandardBodyName during step-size lookups, so window
     * writers work only inside a preparePercyFile call; it is null before the first call.
     */
    private MossTarget fCurrentTarget = null;
    /**
     * Set from the caller on each preparePercyFile call; it picks the CHEBY branch and whether the
     * report carries a header legend.
     */
    private boolean fOperationalFormat = false;
    /**
     * Per-script result of whether DEFINE CYCLE-BEGIN/END are written. The comet and asteroid MAKE
     * writers read it to choose symbolic or padded BEGINNING/ENDING dates.
     */
    private boolean fDefineCycleDates = true;

    /**
     * Header source used when preparePercyFile gets a null provider; writePercyFile always passes
     * this one.
     */
    private final TinaExportActionImproved.HeaderProvider fHeaderProvider;

    /**
     * Formats every date written into a script: cycle bounds, epochs, times of passage and
     * BEGINNING/ENDING lines.
     */
    private final MossClientDateFormatter fMossClientDateFormatter;

    /**
     * Neither argument is checked here; a null formatter fails only when the first date is
     * written.
     */
    public MossClient(TinaExportActionImproved.HeaderProvider iHeaderProvider, MossClientDateFormatter iMossClientDateFormatter) {
        fHeaderProvider = iHeaderProvider;
        fMossClientDateFormatter = iMossClientDateFormatter;
    }

    /**
     * Do whatever actions are required to call MOSS to get a target's ephemeris. Return true if the call was made ok, false if not.
     * 
     * @param iTarget
     */
    public boolean getMossProducts(File iFolder, String iPropID, MossTarget iTarget) {
        // Runs the HST route and reports true only when processPercyFile stores a non-blank
        // windows file.
        MossTarget lTarget = iTarget;

        // If there's no errors on the target, run MOSS. Otherwise, do nothing.
        if (!(lTarget.hasErrors())) {
            // Sets the online flag before the connection is requested; whether the client is
            // online is then read back from ConnectionManager below.
            APTServers.setOnLine(true);

            try {

                // Create a moss client connection.
                MOSSClient lMoss = APTServers.moss(!AbstractTinaController.isBatchMode());

                // show an error message and don't call MOSS if we're offline
                if (!ConnectionManager.isOnLine()) {

                    // No script is written when offline. The warning checks for a cached .trh from
                    // an earlier run under the HST name, e.g. "12345_7.trh" in iFolder, to pick
                    // its wording.
                    File lTrhFile = new File(iFolder, ChebyFormat.HST.getFilename(iPropID, lTarget, null) + ".trh");
                    showFailedUpdateWarning(lTarget, lTrhFile, null);
                    return false;
                }


                // Otherwise call Percy, trying to obtain fresh trh and wnd files.
                File lPercyFile = writePercyFile(iFolder, iPropID, null, iTarget, false, false, ChebyFormat.HST);
                // The script is always HST and not operational, so it ends with TRACK plus an
                // ephemeris report. If writing failed, lPercyFile is null and the exception raised
                // inside processPercyFile is caught below and reported as false.
                return processPercyFile(lMoss, lPercyFile, iPropID, lTarget);
            }
            catch (Exception ex) {
                // Failures on this path are logged at SEVERE and return false without a
                // user-facing warning.
                Logger.getLogger(MossClient.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        else {
            // A target with errors is never sent; the method falls through to false.
            MessageLogger.getInstance().writeError(lTarget, "Target " + lTarget.getName() + " has outstanding errors and will not be processed", true);
        }
        return false;
    }

    /**
     * Generate the ephemeris using the moss percy scrip and parse the percy output into an ArrayList<MossPosition>
     * 
     * @param iTarget
     * @return queriy result
     */
    public List<MossPosition> generateMossEphemeris(MossTarget iTarget, String iPropID, String iPercyScript) {

        // The caller supplies the full script text here; nothing is written to disk.
        if (iTarget.hasErrors()) {
            MessageLogger.getInstance().writeError(iTarget, "Target " + iTarget.getName() + " has outstanding errors and will not be processed", true);
        }
        else {
            // Online flag is set before the connection is requested, as in getMossProducts, but no
            // offline check follows.
            APTServers.setOnLine(true);
            // Create a moss client connection.
            MOSSClient lMoss = APTServers.moss(!AbstractTinaController.isBatchMode());

            // Script name is "<proposal>_<number>.per", e.g. "12345_7.per"; leading zeros are not
            // stripped here.
            String lMossFileName = iPropID + "_" + iTarget.getNumber() + ".per";
            // A null result is the only failure signal handled; on success the third element holds
            // the report text.
            char[][] lMossOutput = lMoss.runMOSS(lMossFileName, iPercyScript.toCharArray());
            if (lMossOutput != null) {
                // Only the report element is parsed; processPercyFile uses the first two elements
                // as .trh and .wnd contents.
                return parsePercyEphemeris(lMossOutput[2]);
            }
            else {
                MessageLogger.getInstance().writeError(iTarget, "Unable to generate the ephemeris for \"" + iTarget.getName() + "\"", true);
            }
        }
        return null;
    }


    /**
     * Generate the ephemeris using the moss percy scrip and parse the percy output into an ArrayList<MossPosition>
     * 
     * @param iTarget
     * @return queriy result
     */
    public List<MossPosition> generateJwstMossEphemeris(MossTarget iTarget, String iPercyScript, Date iStartDate, Date iEndDate) {

        // Same error gate as generateMossEphemeris, but the script goes through the PCG network
        // client rather than the MOSS client.
        if (iTarget.hasErrors()) {
            MessageLogger.getInstance().writeError(iTarget, "Target " + iTarget.getName() + " has outstanding errors and will not be processed", true);
        }
        else if (!iTarget.getProposalId().isEmpty()) {

            // The proposal id must parse as an integer, e.g. "01234" becomes 1234; a non-numeric
            // id throws NumberFormatException, which the catch below does not handle.
            PCGParameters lPcgParameters = PcgFactory.makePCGParameters(Integer.valueOf(iTarget.getProposalId()), iStartDate, iEndDate, false);
            String lMossScript = iPercyScript;
            PCGMovingTarget lMovingTarget = new PCGMovingTarget();

            // With a null script the moving target is sent with no script, ID or level 1 name set.
            if (lMossScript != null) {
                lMovingTarget.setMossScript(lMossScript);
                // ID is "<proposal>:<number>", e.g. "12345:7", without the zero padding
                // getTargetId gives JWST ids.
                lMovingTarget.setID(iTarget.getProposalId() + ":" + iTarget.getNumber());
                lMovingTarget.setLevel1(iTarget.getMossName());
                
            }

            try {
              PCGEphemeris lPcgEphemeris = PcgNetworkClient.generateEphemeris(lMovingTarget, lPcgParameters);

              // A null ephemeris and an ephemeris without a report are both reported as a failure
              // to contact the server.
              if (lPcgEphemeris == null || lPcgEphemeris.getMossReport() == null) {
                  MessageLogger.getInstance().writeError(iTarget, "Unable to contact MOSS server to generate the ephemeris for \"" + iTarget.getName() + "\"", true);
              }
              else {
                  return parsePercyEphemeris(lPcgEphemeris.getMossReport().toCharArray());
              }
            } 
            catch (PcgException e) {
              // PcgException is only printed; the method then returns null.
              e.printStackTrace();
            }
        }
        else {
            // An empty proposal id stops the call before any request is built.
            MessageLogger.getInstance()
                         .writeError(iTarget,
                                     "Ephemeris call can not be processed without providing a valid Proposal ID for" + " \""
                                                             + iTarget.getName() + "\"",
                                     true);
        }
        return null;
    }

    /**
     * Translate the content of the MOSS output into data a java client can understand
     * 
     * @param iMossOutput
     *            - information from the output of the MOSS call
     * @return
     */
    private List<MossPosition> parsePercyEphemeris(char[] iMossOutput) {
        // Converting char array to String
        String lRptString = String.valueOf(iMossOutput);

        // Percy output follows the format below, except for the 4 header lines.
        // Also there's a final newline, which is why we get an empty array item at
        // the end.

        //
        // DATE AND TIME RA DEC RANGE(AU)
        // ======================================================
        //
        // 1992 04 06:15:14:22 354.9043487 -4.111516 0.0076511
        // 1992 04 11:13:51:56 355.1094812 -4.614056 0.0357904
        // 1992 04 16:15:47:44 355.0761444 -5.106143 0.0638357
        // 1992 04 21:19:36:24 354.9321972 -5.589483 0.0915479
        // 1992 04 26:21:34:56 354.8003013 -6.064539 0.1186069
        // 1992 05 01:22:57:49 354.7522277 -6.531606 0.144711

        // A form feed happens every 50 lines. Each time a form feed occurs there
        // are 5 more lines of junk text for the "form feed header".

        String[] split = lRptString.split("\n");
        // Echoes the raw lines to standard output before parsing.
        System.out.println(Arrays.toString(split));

        final int FORM_FEED_LENGTH = 55; // inc. 5 for header
        final int FORM_FEED_HEADER = 5;
        final int FIRST_FORM_FEED = 60; // first item on next line after form feed
        final int DATE_POSITION = 0;
        final int RA_POSITION = 1;
        final int DEC_POSITION = 2;
        final int RANGE_POSITION = 3;
        final String SPLITTER = "    ";

        // Filled in line order; each accepted line becomes one MossPosition.
        List<MossPosition> lEphemeris = new ArrayList<>();

        int lFormFeedCounter = FIRST_FORM_FEED;
        try {
            for (int i = 0; i < split.length; i++) {
                // Blank lines are skipped, including the empty element after the final newline.
                if (!(split[i].equals(""))) {
                    // Each line is split on runs of exactly four spaces, and fields 0 to 3 become
                    // date, RA, Dec and range after trimming. Only the range is converted to a
                    // number; any further fields are ignored. A line with fewer than four such
                    // fields, or a range that does not parse, throws and ends the loop.
                    String[] lPositions = split[i].split(SPLITTER);
                    String lDate = lPositions[DATE_POSITION].trim();
                    String lRa = lPositions[RA_POSITION].trim();
                    String lDec = lPositions[DEC_POSITION].trim();
                    String lRange = lPositions[RANGE_POSITION].trim();
                    // Date, RA and Dec are passed on as text; only the range is a Double.
                    MossPosition lNewPosition = new MossPosition(lDate, lRa, lDec, Double.valueOf(lRange));
                    lEphemeris.add(lNewPosition);
                }
            }

            // Logged only after every line parsed without an exception.
            MessageLogger.getInstance().writeInfo("Percy Output", "Received new ephemeris from Percy");

            for (MossPosition lPos : lEphemeris) {
                String lPosString = lPos.getDate() + " " + lPos.getCoordsAsString();
                MessageLogger.getInstance().writeInfo("Percy Output", lPosString);
            }

        }
        catch (Exception e) {
            // On any failure the error is logged and the positions parsed before the bad line are
            // still returned; if the first line fails the result is an empty list, never null.
            MessageLogger.getInstance().writeError(this, "Error parsing MOSS output, the parser may need to be updated.");
        }

        return lEphemeris;

    }


    /**
     * 
     * @param iFolder in which to store temp files when running MOSS
     * @param iProposalId of the proposal which the target belong to
     * @param iVisitId of the visit which the target belong to, or null if running for an Observation
     * @param iTarget The target to be moved
     * @param iOperationalFormat If false, use the DRZEphemeris format
     * @param iSnap passed on to the cycle end command
     * @param iFormat this contains a Percy file format
     * @return The written percy file, complete with CHEBY command, for this target, or null if it could not be written
     */
    public File writePercyFile(File iFolder, String iProposalId, String iVisitId, MossTarget iTarget, boolean iOperationalFormat, boolean iSnap, ChebyFormat iFormat) {

        // File name is the format's name plus ".per", e.g. "12345_7.per" for HST. The content
        // comes from preparePercyFile with this instance's header provider. Returns null if the
        // file cannot be written.
        return writeFileToFolder(iFormat.getFilename(iProposalId, iTarget, iVisitId) + ".per", preparePercyFile(iProposalId, iVisitId, iTarget, iOperationalFormat, iSnap, iFormat, fHeaderProvider), iFolder);
    }


    private File writeFileToFolder(String iFileName, String iFileContent, File iFolder) {
        // A file with the same name in iFolder is replaced, since FileWriter opens without append.
        File lFile = new File(iFolder, iFileName);

        try {

            // FileWriter uses the platform default charset.
            FileWriter lWriter = new FileWriter(lFile);
            lWriter.write(iFileContent);
            lWriter.close();

            return lFile;
        }
        catch (IOException e) {
            e.printStackTrace();
            // On IOException the stack trace is printed and null is returned, which callers must
            // expect.
            return null;
        }
    }


    public String preparePercyFile(String iProposalId, String iVisitId, MossTarget iTarget, boolean iOperationalFormat, boolean iSnap, ChebyFormat iFormat, TinaExportActionImproved.HeaderProvider iHeaderProvider) {
        // Same as the full overload with cycle dates requested; the JWST system property can still
        // turn them off.
        return preparePercyFile(iProposalId, iVisitId, iTarget, iOperationalFormat, iSnap, iFormat, iHeaderProvider, true);
    }


    /**
     * Builds one complete script as text. Per-script state is reset first, then statements are
     * appended in a fixed order. Later statements name windows and symbols that earlier ones
     * created, so reordering breaks the script.
     */
    public String preparePercyFile(String iProposalId, String iVisitId, MossTarget iTarget, boolean iOperationalFormat, boolean iSnap, ChebyFormat iFormat, TinaExportActionImproved.HeaderProvider iHeaderProvider, boolean iDefineCycleDates) {
        // The helper writers below read these fields and the name table, so they are set before
        // any statement is written; two overlapping calls on shared state would mix constraint
        // names.
        fCurrentTarget = iTarget;
        fOperationalFormat = iOperationalFormat;

        // Clears the static name counts, so constraint names restart, e.g. the first separation
        // window is again "SEP-X-Y" with no suffix.
        sConstraintNames.clear();
        fPreviousConstraint = PLANNING_WINDOW;

        // Only JWST scripts are affected by the system property; HST ignores it. Example: JWST
        // with moss.visit.update=true gives false here, and fDefineCycleDates becomes false even
        // if iDefineCycleDates is true.
        boolean lDefaultDefineCycleDates = !(ChebyFormat.JWST.equals(iFormat) && Boolean.getBoolean(MOSS_VISIT_UPDATE));
        fDefineCycleDates = iDefineCycleDates && lDefaultDefineCycleDates; // Cycle dates are never output for JWST when moss.visit.update is set

        StringBuilder lWriter = new StringBuilder();
        // The header provider is asked for lines with ";" as its comment marker.
        lWriter.append(iHeaderProvider == null ? fHeaderProvider.getHeader(";") : iHeaderProvider.getHeader(";"));
        echo(lWriter, iTarget);

        // The primary target is defined before its time offset and before any extra level 2/3
        // targets.
        targetCommand(lWriter, iTarget, iFormat);

        spacecraftEphemerisOffset(lWriter, iTarget.getTimeOffset());

        // Each extra target goes through the same definition logic; mossStandardBodyName still
        // compares names against the primary target only.
        iTarget.getNonStdL2L3Targets().forEach(t -> targetCommand(lWriter, t, iFormat));

        // When dates are skipped, CYCLE-BEGIN and CYCLE-END are still used below but are not
        // defined in this script.
        if (fDefineCycleDates) {
            cycleStartCommand(lWriter, iTarget);
            cycleEndCommand(lWriter, iTarget, iSnap);
        }
        // Planning window, bounds, window searches and COPY always come in this order; the window
        // chain starts WITHIN PLANNING-WINDOW, and COPY captures the last constraint of the chain.
        createPlanningWindow(lWriter);
        observingCycleCreation(lWriter);
        createWindows(lWriter, iTarget, iFormat);
        copyCommand(lWriter);

        // Operational scripts and all JWST scripts get CHEBY; only HST scripts that are not
        // operational get TRACK.
        if ((fOperationalFormat) || (ChebyFormat.JWST.equals(iFormat))) {
            iFormat.chebyCommand(this, lWriter, iTarget, iProposalId, iVisitId);
            // Operational comets and asteroids also get the full report with HEADER LEGEND; other
            // operational targets stop after CHEBY and CHEBY_WINDOW.
            if ((fOperationalFormat) && (("COMET".equals(targetType(iTarget))) || ("ASTEROID".equals(targetType(iTarget))))) {
                newEntryTime(lWriter);
                newEntryRA(lWriter, iTarget);
                newEntryDec(lWriter, iTarget);
                newEntryRange(lWriter, iTarget);
                newEntryRate(lWriter, iTarget);
                newReportEphemerides(lWriter);
                generateReportEphemerides(lWriter, iProposalId + "_" + iTarget.getNumber(), iTarget, true);
            }
            else if (!(fOperationalFormat)) {
                // This branch is reached only by JWST scripts that are not operational; the report
                // has no header legend.
                newEntryTime(lWriter);
                newEntryRA(lWriter, iTarget);
                newEntryDec(lWriter, iTarget);
                newEntryRange(lWriter, iTarget);
                newEntryRate(lWriter, iTarget);
                newReportEphemerides(lWriter);
                generateReportEphemerides(lWriter, iProposalId + "_" + iTarget.getNumber(), iTarget, false);
            }
        }

        else {
            // HST scripts that are not operational: TRACK output plus the plain report, named from
            // e.g. "12345_7".
            iFormat.trackCommand(this, lWriter, iTarget, iProposalId, iVisitId);
            newEntryTime(lWriter);
            newEntryRA(lWriter, iTarget);
            newEntryDec(lWriter, iTarget);
            newEntryRange(lWriter, iTarget);
            newEntryRate(lWriter, iTarget);
            newReportEphemerides(lWriter);
            generateReportEphemerides(lWriter, iProposalId + "_" + iTarget.getNumber(), iTarget, false);

        }

        return lWriter.toString();
    }

    /**
     * Process a MOSS percy file for this target.
     * 
     * @param iMoss:
     *            instance of MOSS
     * @param iTarget:
     *            this is the target for which we need to prepare for MOSS to read.
     * @return True if the processed finished successfully otherwise, return False
     */
    private boolean processPercyFile(MOSSClient iMoss, File iFile, String iPropID, MossTarget iTarget) {
        // Try to get hold of the ephemeris.
        File lTrhFile = new File(iFile.getParentFile(), ChebyFormat.HST.getFilename(iPropID, iTarget, null) + ".trh");
        // Both outputs are named from the HST format, e.g. "12345_7.trh" and "12345_7.wnd", in the
        // script's own folder.
        File lWndFile = new File(iFile.getParentFile(), ChebyFormat.HST.getFilename(iPropID, iTarget, null) + ".wnd");

        try {
            // Read the percy file
            FileReader lReader = new FileReader(iFile);
            // The buffer is sized from the file length in bytes and filled by a single read call.
            char[] lPercyContents = new char[(int) iFile.length()];
            String lFilename = iFile.getName();
            lReader.read(lPercyContents);

            // run MOSS. If the contact to APT server fails then an IOException will be thrown.
            char[][] lMossOutput = iMoss.runMOSS(lFilename, lPercyContents);
            // A null result becomes an IOException so the catch below shows the failure warning.
            if (lMossOutput == null) {
                throw new IOException("Failed to get a response from APTServer");
            }

            // write the trh file to disk
            if (lMossOutput[0].length > 0) {
                // Zero-length track output leaves any earlier .trh in place, which
                // showFailedUpdateWarning then reports as cached data.
                FileWriter lWriter = new FileWriter(lTrhFile);
                lWriter.write(lMossOutput[0]);
                lWriter.close();
            }

            // write the windows file to disk. Sometimes the server returns a blank windows file; in that case a placeholder window
            // from 2019.0:0:0:0 to 2019.0:0:0:1 (less than a second) is written so that the .wnd file on disk is not empty.
            if (lMossOutput[1].length > 0) {
                FileWriter lWriter = new FileWriter(lWndFile);
                lWriter.write(lMossOutput[1]);
                if (String.valueOf(lMossOutput[1]).trim().isEmpty()) {
                    lWriter.write("2019.0:0:0:0   2019.0:0:0:1\n");
                }
                lWriter.close();
            }

            // close the percy file reader
            lReader.close();

            // If the moss output windows file is empty then throw an exception so that the catch handler reports the failure
            if (String.valueOf(lMossOutput[1]).trim().isEmpty()) {
                // Thrown after the placeholder is written, so a whitespace-only windows result
                // leaves a .wnd on disk while the method still returns false.
                throw new MOSSException("Empty MOSS Windows File", 1);
            }

            // True only when the windows output had non-blank text.
            return true;
        }
        catch (Exception e) {
            // Every failure here, including the MOSSException above, is shown to the user with the
            // cached-data wording based on the .trh path.
            showFailedUpdateWarning(iTarget, lTrhFile, e);
            return false;
        }
    }

    /**
     * Spaces and newlines are removed from the exception message, and the explanation is returned
     * only if what remains contains lMTError1. A null exception, a null message or no match
     * returns the empty string, so callers can always concatenate the result.
     */
    private String getUserFriendlyMsg(Exception ex, MossTarget iTarget) {
        String lMTError1 = "Empty MOSS Windows File";
        String lErrMsg = "";
        String lExceptionMsg = ex == null ? null : ex.getMessage();
        if (lExceptionMsg != null) {
            lExceptionMsg = lExceptionMsg.replace(" ", "");
            lExceptionMsg = lExceptionMsg.replace("\n", "");
        }

        if (lExceptionMsg != null && lExceptionMsg.contains(lMTError1)) {

            lErrMsg = "There is no time at which all of the solar system target windows\n" + "specified for target " + iTarget
                      + " can be simultaneously satisfied.\n" + "One or more of the windows must be relaxed or removed.\n";
        }
        return lErrMsg;
    }

    /**
     * Picks one of three messages. If the .trh exists, cached data is used. With no cache and a
     * standard level 1 body, a default ephemeris is used. Otherwise no ephemeris is available.
     */
    private void showFailedUpdateWarning(MossTarget iTarget, File iTrhFile, Exception ex) {

        if (ex != null) {
            // The raw exception message is logged first as a separate error, then the explanatory
            // message.
            MessageLogger.getInstance().writeError(iTarget, ex.getMessage());
        }

        // The existence of the .trh file alone decides the cached-data wording.
        if (iTrhFile.exists()) {
            MessageLogger.getInstance().writeError(iTarget,
                                                   "Unable to obtain updated ephemeris from MOSS server.\n\n" + getUserFriendlyMsg(ex, iTarget) + "Cached data is available from a prior run and will be used. Note, however,\n"
                                                                       + "that this will not include any recent changes to the target.",
                                                   true);
        }
        else if ("Standard Target".equals(iTarget.getLevel1Type())) {
            // No cache but a standard level 1 body.
            MessageLogger.getInstance().writeError(iTarget,
                                                   "Unable to obtain updated ephemeris from MOSS server.\n\n" + getUserFriendlyMsg(ex, iTarget) + "No cached data is available from prior runs. As this is a standard target,\n"
                                                                       + "default ephemeris will be used.",
                                                   true);
        }
        else {
            // No cache and not a standard body.
            MessageLogger.getInstance().writeError(iTarget,
                                                   "Error obtaining ephemeris for target " + iTarget + " No ephemeris\n" + "is available for this target." + getUserFriendlyMsg(ex, iTarget), true);
        }
    }

    /* ECHO */
    private void echo(StringBuilder iWriter, MossTarget iTarget) {
        // Writes a bare ECHO right after the header; the target argument does not change the
        // output.
        writePercyLine(iWriter, "ECHO");
    }

    /**
     * Writes the moss statement to apply the spacecraft ephemeris offset to all targets, if that is enabled.
     * 
     * @param iWriter
     * @param iTimeOffset
     */
    private void spacecraftEphemerisOffset(StringBuilder iWriter, Duration iTimeOffset) {
        // Written only when the feature is on and an offset exists, as negated whole seconds.
        // Example: 90.6 s gives "SET SPACECRAFT EPHEMERIS OFFSET -91".
        if (Feature.MOSS__TIME_OFFSET.isEnabled() && iTimeOffset != null) {
            writePercyLine(iWriter, "SET SPACECRAFT EPHEMERIS OFFSET -" + Math.round(iTimeOffset.inSeconds()));

        }
    }

    /* DEFINE TARGET */
    private void targetCommand(StringBuilder iWriter, MossTarget iTarget, ChebyFormat iFormat) {
        // Writes the DEFINE, MAKE and DESIGNATE statements for one target's level 1 to 3 chain.
        // lLevel1Name records the level 1 body so a level 2 coordinate spec can name it as its
        // CENTER.
        String l1Type = iTarget.getLevel1Type();
        String l2Type = iTarget.getLevel2Type();
        String l3Type = iTarget.getLevel3Type();
        String lLevel1Name = null;

        // start at top: if a standard target, define it
        if ("Standard Target".equals(l1Type)) {
            // Standard bodies need no DEFINE or MAKE; their name is used only as a CENTER parent.
            lLevel1Name = ((StandardTargetSpecification) iTarget.getLevel1Specification()).getStdBodyAsString();
        }

        // target type that we need to do more with
        else if ("Comet".equals(l1Type) || "Asteroid".equals(l1Type)) {
            // With a level 2 present the level 1 body gets the "L1-" prefix, so it differs from
            // the level 2/3 object that uses the plain MOSS name. Example: comet X, target 7, with
            // a level 2 gives "DEFINE L1-X 10007".
            lLevel1Name = getCometAsteroidPrefix(iTarget) + iTarget.getMossName();
            writePercyLine(iWriter, "DEFINE " + lLevel1Name + " " + mossTargetNumber(iTarget, 10000));
            makeCommandL1(iWriter, iTarget, iFormat);
        }

        // nothing further to do without a level 2 type
        if (l2Type != null && !"".equals(l2Type)) {

            // standard target has no additional parameters --> ignore
            if ("Standard Target".equals(l2Type) && (l3Type == null || "".equals(l3Type))) {
                // A standard body at level 2 with no level 3 adds nothing beyond level 1.
                return;
            }

            // Level 2 coordinate specs: define and designate level 2 element
            if ("Planetographic".equals(l2Type) || "Planetocentric".equals(l2Type) || "Position Angle".equals(l2Type) || "Magneto".equals(l2Type)
                || "Torus".equals(l2Type)) {
                // The parent is lLevel1Name, which is null when level 1 is neither a standard body
                // nor a comet or asteroid.
                designateCommand(iWriter, iTarget, lLevel1Name, l2Type, iTarget.getLevel2Specification(), iFormat);
            }

            // Level 2 or 3 satellite spec: define and make it
            if ("Satellite".equals(l2Type) || "Satellite".equals(l3Type)) {
                // Satellites use base 100, e.g. target 7 gives 107; this runs for a satellite at
                // level 2 or level 3.
                writePercyLine(iWriter, "DEFINE " + iTarget.getMossName() + " " + mossTargetNumber(iTarget, 100));
                makeCommandL2OrL3(iWriter, iTarget, iFormat);
            }

            // Level 3 level coord spec --> designate level 3 element
            if ("Planetographic".equals(l3Type) || "Planetocentric".equals(l3Type) || "Position Angle".equals(l3Type) || "Magneto".equals(l3Type)
                || "Torus".equals(l3Type)) {
                // Note that, for level 3 targets, the level 2 name has to come from the spec, which doesn't apply the same translation, so it's a little different
                String lLevel2Name = ((StandardTargetSpecification) iTarget.getLevel2Specification()).getStdBodyAsString();
                // The level 2 spec is cast to StandardTargetSpecification, so a level 3 coordinate
                // spec needs a standard body at level 2, or a ClassCastException is thrown.
                designateCommand(iWriter, iTarget, lLevel2Name, l3Type, iTarget.getLevel3Specification(), iFormat);
            }
        }
    }

    // Designation for Level 2 or 3 target
    private void designateCommand(StringBuilder iWriter, MossTarget iTarget, String iParent, String iType, MovingTargetSpecification iSpec, ChebyFormat iFormat) {
        // define using Moss target number (raw moss target number is used)
        writePercyLine(iWriter, "DEFINE " + iTarget.getMossName() + " " + mossTargetNumber(iTarget, 1000));

        // Now designate level 2 element
        if (iSpec instanceof PlanetarySpecification) {
            // A spec of none of these three types gets only the DEFINE line above.
            designateCommand(iWriter, iTarget, iParent, iType, (PlanetarySpecification) iSpec);
        }
        else if (iSpec instanceof PositionAngleSpecification) {
            designateCommand(iWriter, iTarget, iParent, iType, (PositionAngleSpecification) iSpec, iFormat);
        }
        else if (iSpec instanceof MagnetoOrTorusSpecification) {
            designateCommand(iWriter, iTarget, iParent, iType, (MagnetoOrTorusSpecification) iSpec, iFormat);
        }
    }

    // Sub-level for planetographic or planetocentric coords
    private void designateCommand(StringBuilder iWriter, MossTarget iTarget, String iParent, String iType, PlanetarySpecification iSpec) {

        // Builds indented parameter lines, each rate following its value on the same line.
        // Example: latitude 10.0 with rate 0.5 gives "\n   LATITUDE 10.0 DEGREES 0.5DEGREES/DAY";
        // note there is no space between the rate and its unit.
        StringBuffer lParameters = new StringBuffer();
        lParameters.append("\n   LATITUDE ");
        lParameters.append(iSpec.getLatitude());
        lParameters.append(" DEGREES "); // TODO - find what the units actually are (may also be in radians)
        if (iSpec.getLatRate() != null) {
            lParameters.append(iSpec.getLatRate());
            lParameters.append(" DEGREES/DAY");
        }

        lParameters.append("\n   LONGITUDE ");
        lParameters.append(iSpec.getLongitude());
        lParameters.append(" DEGREES "); // TODO - find what the units actually are
        if (iSpec.getLongRate() != null) {
            lParameters.append(iSpec.getLongRate());
            lParameters.append(" DEGREES/DAY");
        }

        // HEIGHT appears only for planetographic specs and RADIUS only for planetocentric ones,
        // each left out when its value is null.
        if ((iSpec instanceof PlanetographicSpecification) && (((PlanetographicSpecification) iSpec).getAltitude() != null)) {
            lParameters.append("\n   HEIGHT ");
            lParameters.append(((PlanetographicSpecification) iSpec).getAltitude());
            lParameters.append(" KILOMETERS "); // TODO - find what the units actually are
            if (((PlanetographicSpecification) iSpec).getAltitudeRate() != null) {
                lParameters.append(((PlanetographicSpecification) iSpec).getAltitudeRate());
                lParameters.append(" KILOMETERS/DAY");
            }
        }

        if ((iSpec instanceof PlanetocentricSpecification) && (((PlanetocentricSpecification) iSpec).getRadius() != null)) {
            lParameters.append("\n   RADIUS ");
            lParameters.append(((PlanetocentricSpecification) iSpec).getRadius());
            lParameters.append(" KILOMETERS "); // TODO - find what the units actually are
            if (((PlanetocentricSpecification) iSpec).getRadiusRate() != null) {
                lParameters.append(((PlanetocentricSpecification) iSpec).getRadiusRate());
                lParameters.append(" KILOMETERS/DAY");
            }
        }

        // The epoch comes from the most specific level that has one.
        Date lEpoch = getHighestLevelEpoch(iTarget);
        if (lEpoch != null) {
            lParameters.append("\n   EPOCH ");
            lParameters.append(fMossClientDateFormatter.fullFormatUpperCase(lEpoch));
        }

        // The reference type is upper-cased, e.g. "Planetocentric" becomes "REFERENCE
        // PLANETOCENTRIC".
        writePercyLine(iWriter, "DESIGNATE " + iTarget.getMossName() + " CENTER " + iParent + "\n"
                                + "REFERENCE " + iType.toUpperCase() + " " + lParameters.toString());
    }

    // Sub-level for position angle coords
    private void designateCommand(StringBuilder iWriter, MossTarget iTarget, String iParent, String iType, PositionAngleSpecification iSpec, ChebyFormat iFormat) {
        String lType = null;
        // "NORTH" and "SUN" map to named references; any other value is written as a user
        // reference angle in degrees, e.g. "45.0" gives "USER POSITION ANGLE REFERENCE 45.0
        // DEGREES".
        if ("NORTH".equals(iSpec.getRefAxis())) {
            lType = "NORTH POSITION ANGLE";
        }
        else if ("SUN".equals(iSpec.getRefAxis())) {
            lType = "SOLAR POSITION ANGLE";
        }
        else {
            lType = "USER POSITION ANGLE REFERENCE " + iSpec.getRefAxis() + " DEGREES";
        }

        StringBuffer lParameters = new StringBuffer();
        // Set when either rate is present and switches the epoch keyword to APPARENT EPOCH.
        boolean lShowApparent = false;

        lParameters.append("\n   ANGLE ");
        lParameters.append(iSpec.getPosAngle());
        lParameters.append(" DEGREES "); // TODO - find what the units actually are
        if (iSpec.getPosAngleRate() != null) {
            lShowApparent = true;
            lParameters.append(iSpec.getPosAngleRate());
            lParameters.append(" DEGREES/DAY");
        }

        lParameters.append("\n   RADIUS ");
        lParameters.append(iSpec.getRadius());
        lParameters.append(" ARCSECONDS "); // TODO - find what the units actually are
        if (iSpec.getRadiusRate() != null) {
            lShowApparent = true;
            lParameters.append(iSpec.getRadiusRate());
            lParameters.append(" ARCSECONDS/DAY");
        }

        Date lEpoch = getHighestLevelEpoch(iTarget);
        if (lEpoch != null) {
            // With a rate the epoch is written as APPARENT EPOCH; otherwise as plain EPOCH.
            if (lShowApparent) {
                lParameters.append("\n   APPARENT EPOCH ");
            }
            else {
                lParameters.append("\n   EPOCH ");
            }
            lParameters.append(fMossClientDateFormatter.fullFormatUpperCase(lEpoch));
        }

        // Unlike the planetary form this names an OBSERVER, upper-cased from the format, e.g.
        // "EARTH" for HST.
        writePercyLine(iWriter, "DESIGNATE " + iTarget.getMossName() + " CENTER " + iParent + "\n"
                                + "OBSERVER " + iFormat.getDefaultObserver().toUpperCase() + "\n"
                                + "REFERENCE " + lType + " " + lParameters.toString());
    }


    /**
     * Prefers the level 3 epoch, then level 2, then level 1. The level 1 spec must be non-null,
     * and the result may still be null, in which case callers write no epoch.
     */
    private Date getHighestLevelEpoch(MossTarget iTarget) {
        if ((iTarget.getLevel3Specification() != null) && (iTarget.getLevel3Specification().getEpoch() != null)) {
            return iTarget.getLevel3Specification().getEpoch();
        }
        else if ((iTarget.getLevel2Specification() != null) && (iTarget.getLevel2Specification().getEpoch() != null)) {
            return iTarget.getLevel2Specification().getEpoch();
        }
        return iTarget.getLevel1Specification().getEpoch();
    }


    // Sub-level for magnetic/torus coords
    private void designateCommand(StringBuilder iWriter, MossTarget iTarget, String iParent, String iType, MagnetoOrTorusSpecification iSpec, ChebyFormat iFormat) {
        // "Torus" maps to TORUS; any other type, in practice "Magneto", maps to MAGNETIC.
        String lType = "Torus".equals(iType) ? "TORUS" : "MAGNETIC";

        StringBuffer lParameters = new StringBuffer();
        lParameters.append("\n   LATITUDE ");
        lParameters.append(iSpec.getLatitude());
        lParameters.append(" DEGREES");

        lParameters.append("\n   LONGITUDE ");
        lParameters.append(iSpec.getLongitude());
        lParameters.append(" DEGREES");

        lParameters.append("\n   RADIUS ");
        lParameters.append(iSpec.getRadius());
        lParameters.append(" KILOMETERS");

        // Pole and origin lines are optional and each is written only when its value is non-null;
        // latitude, longitude and radius are always written.
        if (iSpec.getPoleLatitude() != null) {
            lParameters.append("\n   POLAR LATITUDE ");
            lParameters.append(iSpec.getPoleLatitude());
            lParameters.append(" DEGREES");
        }

        if (iSpec.getPoleLongitude() != null) {
            lParameters.append("\n   POLAR LONGITUDE ");
            lParameters.append(iSpec.getPoleLongitude());
            lParameters.append(" DEGREES");
        }

        if (iSpec.getOriginLatitude() != null) {
            lParameters.append("\n   ORIGIN LATITUDE ");
            lParameters.append(iSpec.getOriginLatitude());
            lParameters.append(" DEGREES");
        }

        if (iSpec.getOriginLongitude() != null) {
            lParameters.append("\n   ORIGIN LONGITUDE ");
            lParameters.append(iSpec.getOriginLongitude());
            lParameters.append(" DEGREES");
        }

        if (iSpec.getOriginRadius() != null) {
            lParameters.append("\n   ORIGIN RADIUS ");
            lParameters.append(iSpec.getOriginRadius());
            lParameters.append(" KILOMETERS");
        }

        // Only torus references name an OBSERVER, and the observer is not upper-cased here.
        String lObserver = "Torus".equals(iType) ? "\nOBSERVER " + iFormat.getDefaultObserver() : "";
        writePercyLine(iWriter,
                "DESIGNATE " + iTarget.getMossName() + " CENTER " + iParent + lObserver + "\n" + "REFERENCE " + lType + " " + lParameters.toString());
    }

    /* START AND END DATE COMMANDS */
    private void cycleStartCommand(StringBuilder iWriter, MossTarget iTarget) {
        Date lStart = iTarget.getMossPlanningBeginDate();
        // Cycle start comes from the target's planning begin date in the formatter's cycle form.
        writePercyLine(iWriter, "DEFINE CYCLE-BEGIN " + fMossClientDateFormatter.cycleStartDateString(lStart));
    }

    private void cycleEndCommand(StringBuilder lWriter, MossTarget iTarget, boolean iSnap) {
        Date lEnd = iTarget.getMossPlanningEndDate();
        // Cycle end comes from the planning end date; the snap flag does not change the output.
        writePercyLine(lWriter, "DEFINE CYCLE-END " + fMossClientDateFormatter.cycleEndDateString(lEnd));
    }

    // Create planning window
    private void createPlanningWindow(StringBuilder lWriter) {
        // Must come after the cycle dates when they are defined, since it refers to CYCLE-BEGIN
        // and CYCLE-END.
        writePercyLine(lWriter, "CREATE " + PLANNING_WINDOW + " FROM CYCLE-BEGIN TO CYCLE-END");
    }

    /* MAKE TARGETS */
    private void makeCommandL1(StringBuilder iWriter, MossTarget iTarget, ChebyFormat iFormat) {
        // Called only from the comet/asteroid branch of targetCommand; any other type would write
        // an empty statement.
        StringBuffer lMakeCommand = new StringBuffer();

        // create MOSS command
        if ("Comet".equals(iTarget.getLevel1Type())) {
            makeCommandComet(lMakeCommand, iTarget, (CometSpecification) iTarget.getLevel1Specification(), iFormat);
        }
        else if ("Asteroid".equals(iTarget.getLevel1Type())) {
            makeCommandAsteroid(lMakeCommand, iTarget, (AsteroidSpecification) iTarget.getLevel1Specification(), iFormat);
        }

        // write out command
        writePercyLine(iWriter, lMakeCommand.toString());
    }

    /**
     * A satellite at level 2 takes precedence over one at level 3.
     */
    private void makeCommandL2OrL3(StringBuilder iWriter, MossTarget iTarget, ChebyFormat iFormat) {
        StringBuffer lMakeCommand = new StringBuffer();

        // create MOSS command
        if ("Satellite".equals(iTarget.getLevel2Type())) {
            makeCommandSatellite(lMakeCommand, iTarget, (SatelliteSpecification) iTarget.getLevel2Specification(), iFormat);
        }
        else if ("Satellite".equals(iTarget.getLevel3Type())) {
            makeCommandSatellite(lMakeCommand, iTarget, (SatelliteSpecification) iTarget.getLevel3Specification(), iFormat);
        }

        // write out command
        writePercyLine(iWriter, lMakeCommand.toString());
    }

    /**
     * Returns "L1-" whenever a level 2 type is present, e.g. comet X with a level 2 satellite
     * becomes "L1-X". DEFINE, MAKE and the satellite ORBITTING clause all use it, so the names
     * agree.
     */
    private String getCometAsteroidPrefix(MossTarget iTarget) {
        if (iTarget.getLevel2Type() != null && !iTarget.getLevel2Type().isEmpty()) {
            return "L1-";
        }
        else {
            return "";
        }
    }

    // MOSS Comet
    private void makeCommandComet(StringBuffer iBuffer, MossTarget iTarget, CometSpecification iSpec, ChebyFormat iFormat) {
        // Elements with null values are skipped one by one by each helper. The comet form uses
        // periapse distance and time of passage, sublimation radius and a delay term.
        make(iBuffer, sCOMET, getCometAsteroidPrefix(iTarget) + iTarget.getMossName(), "USING ELEMENTS");
        distanceOfPeriapse(iBuffer, iSpec.getQ());
        eccentricity(iBuffer, iSpec.getE());
        inclination(iBuffer, iSpec.getI());
        longitudeOfNode(iBuffer, iSpec.getO());
        argumentOfPeriapse(iBuffer, iSpec.getW());
        timeOfPassage(iBuffer, iSpec.getT(), iSpec.getTTimeScale());
        epochOfElements(iBuffer, iSpec.getEpoch(), iSpec.getEpochTimeScale());
        // Symbolic bounds when cycle dates are not defined; otherwise the planning dates padded
        // three months earlier and one month later.
        if (!fDefineCycleDates) {
            beginningMossVisitUpdate(iBuffer);
            endingMossVisitUpdate(iBuffer);
        }
        else {
            beginningFromTarget(iBuffer, iTarget, true);
            endingFromTarget(iBuffer, iTarget, true);
        }
        frame(iBuffer);
        timeOffset(iBuffer, iTarget.getTimeOffset());
        equinoxLine(iBuffer, iSpec.getEquinox());
        radialNonGrav(iBuffer, iSpec.getA1());
        tangentialNonGrav(iBuffer, iSpec.getA2());
        outOfPlaneNonGrav(iBuffer, iSpec.getA3());
        sublimationRadiusNonGrav(iBuffer, iSpec.getR0());
        normalizationNonGrav(iBuffer, iSpec.getALN());
        scalingLawNonGrav(iBuffer, iSpec.getNM());
        nExponentNonGrav(iBuffer, iSpec.getNN());
        kExponentNonGrav(iBuffer, iSpec.getNK());
        delayNonGrav(iBuffer, iSpec.getDT());
        amratNonGrav(iBuffer, iSpec.getAmrat());
        maxRelError(iBuffer);
        maxAbsError(iBuffer);
        // Only HST writes the element file into MOSS_DIR; JWST scripts omit INSERT INTO.
        if (iFormat == ChebyFormat.HST) {
            insertIntoLine(iBuffer, iTarget);
        }
    }

    // MOSS Asteroid
    private void makeCommandAsteroid(StringBuffer iBuffer, MossTarget iTarget, AsteroidSpecification iSpec, ChebyFormat iFormat) {
        // The asteroid form uses semi-major axis in AU and mean anomaly instead of periapse
        // distance and time of passage, a scaling radius instead of a sublimation radius, and no
        // delay term.
        make(iBuffer, sASTEROID, getCometAsteroidPrefix(iTarget) + iTarget.getMossName(), "USING ELEMENTS");
        semiMajorAxis(iBuffer, iSpec.getA(), "AU");
        eccentricity(iBuffer, iSpec.getE());
        inclination(iBuffer, iSpec.getI());
        longitudeOfNode(iBuffer, iSpec.getO());
        argumentOfPeriapse(iBuffer, iSpec.getW());
        meanAnomalyAtEpoch(iBuffer, iSpec.getM());
        epochOfElements(iBuffer, iSpec.getEpoch(), iSpec.getEpochTimeScale());
        if (!fDefineCycleDates) {
            beginningMossVisitUpdate(iBuffer);
            endingMossVisitUpdate(iBuffer);
        }
        else {
            beginningFromTarget(iBuffer, iTarget, true);
            endingFromTarget(iBuffer, iTarget, true);
        }
        frame(iBuffer);
        timeOffset(iBuffer, iTarget.getTimeOffset());
        equinoxLine(iBuffer, iSpec.getEquinox());
        radialNonGrav(iBuffer, iSpec.getA1());
        tangentialNonGrav(iBuffer, iSpec.getA2());
        outOfPlaneNonGrav(iBuffer, iSpec.getA3());
        scalingRadiusNonGrav(iBuffer, iSpec.getR0());
        normalizationNonGrav(iBuffer, iSpec.getALN());
        scalingLawNonGrav(iBuffer, iSpec.getNM());
        nExponentNonGrav(iBuffer, iSpec.getNN());
        kExponentNonGrav(iBuffer, iSpec.getNK());
        amratNonGrav(iBuffer, iSpec.getAmrat());
        maxRelError(iBuffer);
        maxAbsError(iBuffer);
        if (iFormat == ChebyFormat.HST) {
            insertIntoLine(iBuffer, iTarget);
        }
    }

    // MOSS Satellite
    private void makeCommandSatellite(StringBuffer iBuffer, MossTarget iTarget, SatelliteSpecification iSpec, ChebyFormat iFormat) {
        String lOrbitingAround;
        // The orbit parent is the level 2 standard body, else the level 1 standard body, else the
        // prefixed comet or asteroid name, matching the "L1-" name DEFINEd in targetCommand.
        if (iTarget.getLevel2Specification() instanceof StandardTargetSpecification) {
            lOrbitingAround = ((StandardTargetSpecification) iTarget.getLevel2Specification()).getStdBody();
        }
        else if (iTarget.getLevel1Specification() instanceof StandardTargetSpecification) {
            lOrbitingAround = ((StandardTargetSpecification) iTarget.getLevel1Specification()).getStdBody();
        }
        else {
            lOrbitingAround = getCometAsteroidPrefix(iTarget) + iTarget.getMossName();
        }
        // Example head: "MAKE SATELLITE S ORBITTING L1-X", with the keyword spelled as written
        // here.
        make(iBuffer, sSATELLITE, iTarget.getMossName(), "ORBITTING " + lOrbitingAround);
        semiMajorAxis(iBuffer, iSpec.getA(), "KILOMETERS");
        meanLongitudeAtEpoch(iBuffer, iSpec.getL());
        timeOffset(iBuffer, iTarget.getTimeOffset());
        eccentricity(iBuffer, iSpec.getE());
        inclination(iBuffer, iSpec.getI());
        longitudeOfNode(iBuffer, iSpec.getO());
        longitudeOfPeriapse(iBuffer, iSpec.getW());
        meanMotion(iBuffer, iSpec.getN());
        epochOfElements(iBuffer, iSpec.getEpoch(), iSpec.getEpochTimeScale());
        // Satellites always use padded planning dates, even when cycle dates are skipped, and get
        // no FRAME or error limits.
        beginningFromTarget(iBuffer, iTarget, true);
        endingFromTarget(iBuffer, iTarget, true);
        equinoxLine(iBuffer, iSpec.getEquinox());
        nodeRateLine(iBuffer, iSpec.getORate());
        periapseRateLine(iBuffer, iSpec.getWRate());
        // Pole right ascension and declination are written only when a parent position is given.
        if (iSpec.getParentPos() != null) {
            if (iSpec.getParentPos().ra().inDegrees() != Double.NaN) {
                rightAscensionOfPole(iBuffer, iSpec.getParentPos().ra().inDegrees());
            }
            if (iSpec.getParentPos().dec().inDegrees() != Double.NaN) {
                declinationOfPole(iBuffer, iSpec.getParentPos().dec().inDegrees());
            }
        }
        if (iFormat == ChebyFormat.HST) {
            insertIntoLine(iBuffer, iTarget);
        }
    }

    // Semantics for a make command
    private void make(StringBuffer iBuffer, String iType, String iName, String iMossSpec) {
        // Writes the statement head, e.g. "MAKE COMET L1-X USING ELEMENTS"; the helpers below add
        // "\n   KEYWORD value UNITS" lines to the same buffer.
        iBuffer.append("MAKE " + iType + " " + iName + " " + iMossSpec);
    }

    // Semantics for MOSS command components
    private void semiMajorAxis(StringBuffer iBuffer, Double iAxis, String iUnits) {
        // Units come from the caller: AU for asteroids and KILOMETERS for satellites. This and the
        // other element helpers write nothing for null values.
        if (iAxis != null) {
            iBuffer.append("\n   SEMI-MAJOR AXIS " + iAxis + " " + iUnits);
        }
    }

    private void meanLongitudeAtEpoch(StringBuffer iBuffer, Double iEpoch) {
        if (iEpoch != null) {
            iBuffer.append("\n   MEAN LONGITUDE AT EPOCH " + iEpoch + " DEGREES");
        }
    }

    private void distanceOfPeriapse(StringBuffer iBuffer, Double iDist) {
        if (iDist != null) {
            iBuffer.append("\n   DISTANCE OF PERIAPSE " + iDist + " AU");
        }
    }

    private void eccentricity(StringBuffer iBuffer, Double iEcc) {
        if (iEcc != null) {
            iBuffer.append("\n   ECCENTRICITY " + iEcc);
        }
    }

    private void inclination(StringBuffer iBuffer, Double iInc) {
        if (iInc != null) {
            iBuffer.append("\n   INCLINATION " + iInc + " DEGREES");
        }
    }

    private void longitudeOfNode(StringBuffer iBuffer, Double iLong) {
        if (iLong != null) {
            iBuffer.append("\n   LONGITUDE OF NODE " + iLong + " DEGREES");
        }
    }

    private void argumentOfPeriapse(StringBuffer iBuffer, Double iArg) {
        if (iArg != null) {
            iBuffer.append("\n   ARGUMENT OF PERIAPSE " + iArg + " DEGREES");
        }
    }

    private void longitudeOfPeriapse(StringBuffer iBuffer, Double iLong) {
        if (iLong != null) {
            iBuffer.append("\n   LONGITUDE OF PERIAPSE " + iLong + " DEGREES");
        }
    }

    private void timeOfPassage(StringBuffer iBuffer, Date iDate, String iTimeScale) {
        if (iDate != null) {
            // The time scale string is appended directly after the formatted date with no
            // separator added.
            iBuffer.append("\n   TIME OF PASSAGE " + fMossClientDateFormatter.fullFormatUpperCase(iDate) + iTimeScale);
        }
    }

    private void meanAnomalyAtEpoch(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   MEAN ANOMALY AT EPOCH " + iValue + " DEGREES");
        }
    }

    private void meanMotion(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   MEAN MOTION " + iValue + " DEGREES/DAY");
        }
    }

    private void epochOfElements(StringBuffer iBuffer, Date iDate, String iTimeScale) {
        if (iDate != null) {
            // Same format as time of passage, with the spec's epoch time scale appended directly
            // after the date.
            iBuffer.append("\n   EPOCH OF ELEMENTS " + fMossClientDateFormatter.fullFormatUpperCase(iDate) + iTimeScale);
        }
    }

    private void nodeRateLine(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   NODE RATE " + iValue + " DEGREES/DAY");
        }
    }

    private void periapseRateLine(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   PERIAPSE RATE " + iValue + " DEGREES/DAY");
        }
    }

    private void beginning(StringBuffer iBuffer) {
        // Fallback used when the target has no planning begin date.
        iBuffer.append("\n   BEGINNING " + fMossClientDateFormatter.beginningDate());
    }

    private void beginningFromTarget(StringBuffer iBuffer, MossTarget iTarget, boolean iThreeMonthPad) {
        if (iTarget.getMossPlanningBeginDate() == null) {
            beginning(iBuffer);
        }
        else {
            // Works on a copy so the target's own planning date is not changed.
            Date lDate = new Date(iTarget.getMossPlanningBeginDate().getTime());
            if (iThreeMonthPad) {
                // Date.setMonth is lenient, so the year rolls back. Example: February (month index
                // 1) minus 3 gives -2, which becomes November of the previous year.
                lDate.setMonth(lDate.getMonth() - 3);
            }
            String lStart = fMossClientDateFormatter.fullFormatUpperCase(lDate);
            iBuffer.append("\n   BEGINNING " + lStart);
        }
    }

    private void beginningMossVisitUpdate(StringBuffer iBuffer) {
        // Symbolic bound that is not defined in this script.
        iBuffer.append("\n   BEGINNING CYCLE-BEGIN-MINUS-ONE-DAY");
    }

    private void endingFromTarget(StringBuffer iBuffer, MossTarget iTarget, boolean iOneMonthPad) {
        if (iTarget.getMossPlanningEndDate() == null) {
            ending(iBuffer);
        }
        else {
            // Works on a copy of the planning end date.
            Date lDate = new Date(iTarget.getMossPlanningEndDate().getTime());
            if (iOneMonthPad) {
                // Lenient rollover also shifts days. Example: January 31 plus one month is
                // February 31, which becomes March 3 in a non-leap year.
                lDate.setMonth(lDate.getMonth() + 1);
            }
            String lEnd = fMossClientDateFormatter.fullFormatUpperCase(lDate);
            iBuffer.append("\n   ENDING " + lEnd);
        }
    }

    private void endingMossVisitUpdate(StringBuffer iBuffer) {
        // Symbolic bound that is not defined in this script.
        iBuffer.append("\n   ENDING CYCLE-END-PLUS-ONE-DAY");
    }

    private void ending(StringBuffer iBuffer) {
        // Fallback used when the target has no planning end date.
        iBuffer.append("\n   ENDING " + fMossClientDateFormatter.endingDate());
    }

    private void frame(StringBuffer iBuffer) {
        // Comet and asteroid elements are always given in the ecliptic frame.
        iBuffer.append("\n   FRAME ECLIPTIC");
    }

    // TODO - write all these with getDoubleDisplayValue to spit out the most efficient possible string
    private void timeOffset(StringBuffer iBuffer, Duration iTimeOffset) {
        if (Feature.MOSS__TIME_OFFSET.isEnabled() && iTimeOffset != null) {
            // Written negated in whole seconds, like the spacecraft offset; e.g. 90.4 s gives
            // "TIME OFFSET -90".
            iBuffer.append("\n   TIME OFFSET -").append(Math.round(iTimeOffset.inSeconds()));
        }
    }

    private void equinoxLine(StringBuffer iBuffer, String iEq) {
        if (iEq != null) {
            iBuffer.append("\n   EQUINOX " + iEq);
        }
    }

    private void radialNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            // The three nongrav acceleration terms are in AU/DAY**2; the radius terms below are in
            // AU, and the exponent and scaling terms have no units.
            iBuffer.append("\n   RADIAL NONGRAV " + iValue + " AU/DAY**2");
        }
    }

    private void tangentialNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   TANGENTIAL NONGRAV " + iValue + " AU/DAY**2");
        }
    }

    private void outOfPlaneNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   OUT-OF-PLANE NONGRAV " + iValue + " AU/DAY**2");
        }
    }

    private void scalingRadiusNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   SCALING-RADIUS NONGRAV " + iValue + " AU");
        }
    }

    private void sublimationRadiusNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   SUBLIMATION-RADIUS NONGRAV " + iValue + " AU");
        }
    }

    private void normalizationNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   NORMALIZATION NONGRAV " + iValue);
        }
    }

    private void scalingLawNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   SCALING-LAW NONGRAV " + iValue);
        }
    }

    private void nExponentNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   N-EXPONENT NONGRAV " + iValue);
        }
    }

    private void kExponentNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   K-EXPONENT NONGRAV " + iValue);
        }
    }

    private void delayNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   DELAY NONGRAV " + iValue + " DAYS");
        }
    }

    private void amratNonGrav(StringBuffer iBuffer, Double iValue) {
        if (iValue != null) {
            iBuffer.append("\n   AMRAT NONGRAV " + iValue + " M**2/KG");
        }
    }

    private void rightAscensionOfPole(StringBuffer iBuffer, double iValue) {
        // Takes a primitive double, so no null check is made; the caller decides whether to write
        // it.
        iBuffer.append("\n   RIGHT ASCENSION OF POLE " + iValue + " DEGREES");
    }

    private void declinationOfPole(StringBuffer iBuffer, double iValue) {
        iBuffer.append("\n   DECLINATION OF POLE " + iValue + " DEGREES");
    }

    private void maxRelError(StringBuffer iBuffer) {
        // Fixed limits from MAX_REL_ERROR and MAX_ABS_ERROR, the same for every comet and
        // asteroid.
        iBuffer.append("\n   MAXIMUM RELATIVE ERROR " + MAX_REL_ERROR + " ARCSECONDS");
    }

    private void maxAbsError(StringBuffer iBuffer) {
        iBuffer.append("\n   MAXIMUM ABSOLUTE ERROR " + MAX_ABS_ERROR + " KILOMETERS");
    }

    // add insert statement, naming the file from the proposal id and target number
    protected void insertIntoLine(StringBuffer iBuffer, MossTarget iTarget) {
        // Example: proposal "12345", target 7 gives "INSERT INTO NEW MOSS_DIR:12345_7.bsp". A null
        // proposal gives "_7.bsp", and hyphens become underscores.
        String lFilename = iTarget.getProposalId();
        if (lFilename == null) {
            lFilename = "";
        }
        lFilename += "_" + iTarget.getNumber();

        iBuffer.append("\n   INSERT INTO NEW MOSS_DIR:" + lFilename.replace('-', '_') + ".bsp");
    }

    private void observingCycleCreation(StringBuilder iWriter) {
        // Written after the planning window and before any FIND statement.
        writePercyLine(iWriter, "SET BOUNDS FROM CYCLE-BEGIN TO CYCLE-END");
    }


    /* CREATE WINDOW AND SHOW WINDOW CONSTRAINTS */
    private void createWindows(StringBuilder iWriter, MossTarget iTarget, ChebyFormat iFormat) {
        // Writes the window searches. Windows that match an earlier one by isWindowSimilar and
        // have the same within flag are paired; each pair is unioned and then intersected into the
        // chain. Every other window is chained with WITHIN.
        List<ObservingWindowSpec> lObsWindowList = iTarget.getObservingWindowsList();
        List<ObservingWindowSpec> lWindows = new Vector<>();
        Vector<Vector<ObservingWindowSpec>> lUnionWindows = new Vector<>();
        boolean lShowWindows = iTarget.getMossShowWindowsFlag();

        // Iterate through windows and find similar windows (windows that only differ by value and condition nothing else).
        for (int i = 0; i < lObsWindowList.size(); i++) {
            ObservingWindowSpec lObsWindow = lObsWindowList.get(i);
            // Only pairs form: a match removes the earlier window from lWindows. Example: similar
            // A1, A2, A3 give the pair (A1, A2), and A3 stays distinct because A1 is gone.
            ObservingWindowSpec lUnionWindow = findUnionWindow(lObsWindow, lWindows);
            if (lUnionWindow != null) {
                lWindows.remove(lUnionWindow);
                Vector<ObservingWindowSpec> lUnionWindowList = new Vector<>();
                lUnionWindowList.add(lUnionWindow);
                lUnionWindowList.add(lObsWindow);
                lUnionWindows.add(lUnionWindowList);
            }
            else {
                lWindows.add(lObsWindow);
            }
        }

        // Iterate through list of window unions and unionize similar windows but differ by conditions.
        // After that intersect these windows
        String lIntersectWindow = fPreviousConstraint;
        for (List<ObservingWindowSpec> lUnion : lUnionWindows) {
            String lUnionWindow = null;
            // First member: writeUnion gets a null union name, writes nothing and returns that
            // window's name. Second member: it writes "UNION <second> <first> UNION-TAG" and
            // returns UNION-TAG.
            for (ObservingWindowSpec lObsWindow : lUnion) {
                // Union members are written without WITHIN, so each is searched over the full
                // bounds before the union is intersected.
                writeMossWindow(iWriter, lObsWindow, true, lShowWindows, iFormat);
                lUnionWindow = writeUnion(iWriter, fPreviousConstraint, lUnionWindow);
            }
            // Example first pair: "INTERSECT UNION-TAG PLANNING-WINDOW INTERSECT-TAG"; the result
            // becomes the start of the chain for the next pair and for the distinct windows.
            lIntersectWindow = writeIntersect(iWriter, lUnionWindow, lIntersectWindow);
            fPreviousConstraint = lIntersectWindow;
        }

        // Iterate through list of windows and write out distinct windows.
        for (ObservingWindowSpec lWindow : lWindows) {
            // Distinct windows follow the unions, each restricted WITHIN the constraint written
            // just before it.
            writeMossWindow(iWriter, lWindow, false, lShowWindows, iFormat);
        }
    }

    /**
     * Write out moss window statement. Iterate through possible window subclasses and write out MOSS statement
     * 
     * @param iWindow
     * @param iIsUnionedWindow
     * @param iShowWindows
     */
    private void writeMossWindow(StringBuilder iWriter, ObservingWindowSpec iWindow, boolean iIsUnionedWindow, boolean iShowWindows, ChebyFormat iFormat) {
        // A false within flag makes the FIND search for the negated condition with NOT.
        boolean lWithin = iWindow.getWithin();
        // A window of none of these types writes nothing. Only the first five types take
        // iIsUnionedWindow; the rest always append WITHIN.
        if (iWindow instanceof AngularSeparationWindow) {
            createAngularSeparationWindows(iWriter, (AngularSeparationWindow) iWindow, lWithin, iIsUnionedWindow, iShowWindows);
        }
        else if (iWindow instanceof RangeWindow) {
            createRangeWindows(iWriter, (RangeWindow) iWindow, lWithin, iIsUnionedWindow, iShowWindows, iFormat);
        }
        else if (iWindow instanceof AngularVelocityWindow) {
            createAngularVelocityWindows(iWriter, (AngularVelocityWindow) iWindow, lWithin, iIsUnionedWindow, iShowWindows);
        }
        else if (iWindow instanceof RadialVelocityWindow) {
            createRadialVelocityWindows(iWriter, (RadialVelocityWindow) iWindow, lWithin, iIsUnionedWindow, iShowWindows);
        }
        else if (iWindow instanceof AngularDiameterWindow) {
            createAngularDiameterWindows(iWriter, (AngularDiameterWindow) iWindow, lWithin, iIsUnionedWindow, iShowWindows, iFormat);
        }
        else if (iWindow instanceof CentralMeridianLongitudeWindow) {
            createCentralMeridianLongitudeWindows(iWriter, (CentralMeridianLongitudeWindow) iWindow, lWithin, iShowWindows);
        }
        else if (iWindow instanceof SolarPhaseWindow) {
            createSolarPhaseWindows(iWriter, (SolarPhaseWindow) iWindow, lWithin, iShowWindows);
        }
        else if (iWindow instanceof OccultationWindow) {
            createOccultationWindows(iWriter, (OccultationWindow) iWindow, lWithin, iShowWindows);
        }
        else if (iWindow instanceof TransitWindow) {
            createTransitWindows(iWriter, (TransitWindow) iWindow, lWithin, iShowWindows);
        }
        else if (iWindow instanceof EclipseWindow) {
            createEclipseWindows(iWriter, (EclipseWindow) iWindow, lWithin, iShowWindows, iFormat);
        }
        else if (iWindow instanceof OrbitalLongitudeWindow) {
            createOrbitalLongitudeWindows(iWriter, (OrbitalLongitudeWindow) iWindow, lWithin, iShowWindows, iFormat);
        }
        else if (iWindow instanceof GalacticLatitudeWindow) {
            createGalacticLatitudeWindows(iWriter, (GalacticLatitudeWindow) iWindow, lWithin, iShowWindows);
        }
    }

    /**
     * search for similar windows (windows that only comprise of exactly the same attributes (except value and condition)
     * 
     * @param iWindow
     * @param iObservingWindowSet
     * @return if a window is found it returns it otherwise it returns null
     */
    private ObservingWindowSpec findUnionWindow(ObservingWindowSpec iWindow, List<ObservingWindowSpec> iObservingWindowSet) {
        for (ObservingWindowSpec lWindow : iObservingWindowSet) {
            // Returns the first window in the list that is similar and has the same within flag;
            // null if there is none.
            if (lWindow.isWindowSimilar(iWindow) && lWindow.getWithin() == iWindow.getWithin()) {
                return lWindow;
            }
        }

        return null;
    }


    private void writeShowWindowIfNeeded(StringBuilder iWriter, String iConstraint, boolean iShowWindows) {
        if (iShowWindows) {
            // SHOW WINDOW follows each FIND only when the target's show-windows flag is set.
            writePercyLine(iWriter, "SHOW WINDOW " + iConstraint);
        }
    }

    /**
     * union windows
     * 
     * @param iConstraint
     * @param iUnionWindow
     * @return
     */
    private String writeUnion(StringBuilder iWriter, String iConstraint, String iUnionWindow) {
        String lConstraint = iConstraint;

        // With no earlier union member there is nothing to join, so no statement is written and
        // the name passes through.
        if (iUnionWindow != null) {
            String lUnionConstraint = newConstraint("UNION-TAG");
            writePercyLine(iWriter, "UNION " + iConstraint + " " + iUnionWindow + " " + lUnionConstraint);
            lConstraint = lUnionConstraint;
        }

        return lConstraint;
    }

    /**
     * Intersect windows
     * 
     * @param iWriter
     * @param iConstraint
     * @param iIntersectWindow
     * @return
     */
    private String writeIntersect(StringBuilder iWriter, String iConstraint, String iIntersectWindow) {
        String lConstraint = iConstraint;

        // With a null chain name no statement is written and the given name passes through.
        if (iIntersectWindow != null) {
            String lIntersectConstraint = newConstraint("INTERSECT-TAG");
            writePercyLine(iWriter, "INTERSECT " + iConstraint + " " + iIntersectWindow + " " + lIntersectConstraint);
            lConstraint = lIntersectConstraint;
        }

        return lConstraint;
    }

    // Window statements for the various types
    private void createAngularSeparationWindows(StringBuilder iWriter, AngularSeparationWindow iWindow, boolean iWithin, boolean iIsUnionedWindow, boolean iShowWindows) {
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObject2(true);
        String lObs = iWindow.getObserver(true);
        String lCond = iWindow.getCondition();
        Angle lAngle = iWindow.getAngle();

        // Example name "SEP-X-SUN"; newConstraint cuts roots to 32 characters and numbers repeats.
        String lConstraint = newConstraint("SEP-" + lObj1 + "-" + lObj2);
        String lNot = iWithin ? "" : " NOT";
        // MAX or MIN with no usable angle writes only "LOCAL MAXIMUM MINUS" or "LOCAL MINIMUM
        // PLUS"; every other case appends the angle, e.g. "GREATER THAN" plus the MOSS angle
        // string.
        String lCondition = isAbsCondition(lCond) && (lAngle == null || Angles.getAngle(lAngle) == null) ? mossCondition(lCond) : mossCondition(lCond) + " " + Angles.toMossString(lAngle);

        // Separation step size uses both orbital and rotation periods of the two objects.
        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObj2, null, PeriodTable.PeriodType.BOTH, 1.0));

        // Example: "FIND SEP-X-SUN SEPARATION OF X SUN FROM\nEARTH GREATER THAN <angle> WITHIN
        // PLANNING-WINDOW".
        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " SEPARATION OF " + lObj1 + " " + lObj2 + " FROM\n"
                                + lObs + " " + lCondition
                                + (iIsUnionedWindow ? "" : " WITHIN " + fPreviousConstraint));

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        // Chains the next window inside this one.
        fPreviousConstraint = lConstraint;
    }

    private void createRangeWindows(StringBuilder iWriter, RangeWindow iWindow, boolean iWithin, boolean iIsUnionedWindow, boolean iShowWindows, ChebyFormat iFormat) {
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObject2(true);
        String lCond = iWindow.getCondition();
        Double lDist = iWindow.getDistance();

        String lConstraint = newConstraint("RANGE-" + lObj1 + "-" + lObj2);
        String lNot = iWithin ? "" : " NOT";
        // Example: "LT" with 2.5 gives "LESS THAN 2.5 AU".
        String lCondition = isAbsCondition(lCond) && lDist == null ? mossCondition(lCond) : mossCondition(lCond) + " " + lDist + " AU";

        // The step size always includes EARTH alongside the two objects.
        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObj2, "EARTH"));

        // Distance is measured from the format's default observer, not from a window observer.
        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " DISTANCE FROM " + iFormat.getDefaultObserver()
                                + " BETWEEN " + lObj1 + " " + lObj2 + "\n" + lCondition
                                + (iIsUnionedWindow ? "" : " WITHIN " + fPreviousConstraint));

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createAngularVelocityWindows(StringBuilder iWriter, AngularVelocityWindow iWindow, boolean iWithin, boolean iIsUnionedWindow, boolean iShowWindows) {
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObject2(true);
        String lObs = iWindow.getObserver(true);
        String lCond = iWindow.getCondition();
        Double lVelo = iWindow.getAngularVelocity();

        // The name combines object and observer, e.g. "A_VEL-X-EARTH".
        String lConstraint = newConstraint("A_VEL-" + lObj1 + "-" + lObs);
        String lNot = iWithin ? "" : " NOT";
        // the RELATIVE clause is only written when a second object is given
        String lObj2Str = (lObj2 == null || "".equals(lObj2)) ? "" : " RELATIVE " + lObj2;

        // Example: "GT" with 0.03 gives "GREATER THAN 0.03 ARCSECONDS/SECOND".
        String lCondition = isAbsCondition(lCond) && lVelo == null ? mossCondition(lCond) : mossCondition(lCond) + " " + lVelo + " ARCSECONDS/SECOND";

        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObj2, lObs));

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " ANGULAR RATE OF " + lObj1 + " FROM " + lObs + lObj2Str
                                + "\n" + lCondition + (iIsUnionedWindow ? "" : " WITHIN " + fPreviousConstraint));

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createRadialVelocityWindows(StringBuilder iWriter, RadialVelocityWindow iWindow, boolean iWithin, boolean iIsUnionedWindow, boolean iShowWindows) {
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObject2(true);
        String lCond = iWindow.getCondition();
        Double lVelo = iWindow.getRadialVelocity();

        String lConstraint = newConstraint("R_VEL-" + lObj1 + "-" + lObj2);
        String lNot = iWithin ? "" : " NOT";
        // Example: "LT" with 5.0 gives "LESS THAN 5.0 KILOMETERS/SECOND".
        String lCondition = isAbsCondition(lCond) && lVelo == null ? mossCondition(lCond) : mossCondition(lCond) + " " + lVelo + " KILOMETERS/SECOND";

        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObj2, "EARTH"));

        // Range rate is of the second object as seen from the first.
        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " RANGE_RATE FROM " + lObj1 + " OF\n" + lObj2 + " " + lCondition
                                + (iIsUnionedWindow ? "" : " WITHIN " + fPreviousConstraint));

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createAngularDiameterWindows(StringBuilder iWriter, AngularDiameterWindow iWindow, boolean iWithin, boolean iIsUnionedWindow, boolean iShowWindows, ChebyFormat iFormat) {
        String lObj1 = iWindow.getObject1(true);
        String lCond = iWindow.getCondition();
        Angle lAngle = iWindow.getAngle();

        String lConstraint = newConstraint("SIZE-" + lObj1);
        String lNot = iWithin ? "" : " NOT";
        // Same angle rule as separation windows: MAX or MIN with no usable angle omits the angle.
        String lCondition = isAbsCondition(lCond) && (lAngle == null || Angles.getAngle(lAngle) == null) ? mossCondition(lCond) : mossCondition(lCond) + " " + Angles.toMossString(lAngle);

        // Step size for apparent diameter uses the object and EARTH.
        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, "EARTH", null));

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " APPARENT DIAMETER OF " + lObj1 + " FROM " + iFormat.getDefaultObserver() + "\n"
                                + lCondition + (iIsUnionedWindow ? "" : " WITHIN " + fPreviousConstraint));

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    // Note that this window doesn't support > or < so we'll ignore the condition
    private void createSolarPhaseWindows(StringBuilder iWriter, SolarPhaseWindow iWindow, boolean iWithin, boolean iShowWindows) {
        String lObj1 = iWindow.getObject1(true);
        String lObs = iWindow.getObserver(true);
        Angle lAngle1 = iWindow.getAngle1();
        Angle lAngle2 = iWindow.getAngle2();

        String lConstraint = newConstraint("PHASE-" + lObj1);
        String lNot = iWithin ? "" : " NOT";

        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObs, null));

        // Always a BETWEEN range and always WITHIN the previous constraint, even when called for a
        // union member.
        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " PHASE OF " + lObj1 + " FROM " + lObs + "\n"
                                + "BETWEEN " + Angles.toMossString(lAngle1) + " " + Angles.toMossString(lAngle2) + " WITHIN " + fPreviousConstraint);

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createOccultationWindows(StringBuilder iWriter, OccultationWindow iWindow, boolean iWithin, boolean iShowWindows) {
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObject2(true);
        String lObs = iWindow.getObserver(true);

        String lConstraint = newConstraint("OCC-" + lObj1 + "-" + lObj2);
        String lNot = iWithin ? "" : " NOT";

        // A step size stored on the window wins; otherwise the orbital step is scaled by 0.1.
        writePercyLine(iWriter, "SET STEPSIZE " + iWindow.getMossStepSize().orElse(mossStepsizeString(lObj1, lObj2, lObs, 0.1)));

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " OCCULTATION OF " + lObj1 + " BY " + lObj2 + "\n"
                                + "FROM " + lObs + " WITHIN " + fPreviousConstraint);

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createTransitWindows(StringBuilder iWriter, TransitWindow iWindow, boolean iWithin, boolean iShowWindows) {
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObject2(true);
        String lObs = iWindow.getObserver(true);

        String lConstraint = newConstraint("TRANSIT-" + lObj1 + "-" + lObj2);
        String lNot = iWithin ? "" : " NOT";

        // Transits use an orbital step scaled by 0.01 and leave the observer out of the step-size
        // lookup.
        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObj2, null, 0.01));

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " TRANSIT OF " + lObj1 + " ACROSS " + lObj2 + "\n"
                                + "FROM " + lObs + " WITHIN " + fPreviousConstraint);

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createEclipseWindows(StringBuilder iWriter, EclipseWindow iWindow, boolean iWithin, boolean iShowWindows, ChebyFormat iFormat) {
        String lType = iWindow.getEclipseTypeAsString();
        String lCompleteness = iWindow.getEclipseCompletenessAsString();
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObject2(true);

        String lConstraint = newConstraint("ECL-" + lObj1 + "-" + lObj2);
        String lNot = iWithin ? "" : " NOT";
        // Any type other than "Umbral" is written as PENUMBRAL, and any completeness other than
        // "Full" as PARTIAL.
        String lFullType = lType.equals("Umbral") ? " UMBRAL" : " PENUMBRAL";
        String lCompletenessString = lCompleteness.equals("Full") ? " FULL" : " PARTIAL";

        // Eclipse step size uses both objects plus EARTH, scaled by 0.01.
        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObj2, "EARTH", 0.01));

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + lFullType + lCompletenessString + " ECLIPSE OF "
                                + lObj1 + " BY " + lObj2 + "\n"
                                + "FROM " + iWindow.getObserverAsString() + " WITHIN " + fPreviousConstraint);

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createCentralMeridianLongitudeWindows(StringBuilder iWriter, CentralMeridianLongitudeWindow iWindow, boolean iWithin, boolean iShowWindows) {
        String lObj1 = iWindow.getObject1(true);
        String lObs = iWindow.getObserver(true);
        Angle lAngle1 = iWindow.getAngle1();
        Angle lAngle2 = iWindow.getAngle2();
        double lFudgeFactor = 1; // significantly <1 only if window is well under 360 degrees wide (e.g. 10 degrees --> factor of 1/36)
        if (lAngle1 != null && lAngle2 != null) {
            // Scales the step by the window's share of a full turn. Example: 30 degrees wide gives
            // 30/360 = 0.0833; equal angles give 0.
            lFudgeFactor = lAngle2.minus(lAngle1).normalizedNonnegative().inDegrees() / 360;
        }

        String lConstraint = newConstraint("CML-" + lObj1);
        String lNot = iWithin ? "" : " NOT";

        // Central meridian steps use the rotation period rather than the orbital one.
        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObs, null, PeriodTable.PeriodType.ROTATION, lFudgeFactor));

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " CENTRAL MERIDIAN OF " + lObj1 + " FROM " + lObs + "\n"
                                + "BETWEEN " + Angles.toMossString(lAngle1) + " " + Angles.toMossString(lAngle2) + "\n"
                                + "WITHIN " + fPreviousConstraint);

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createOrbitalLongitudeWindows(StringBuilder iWriter, OrbitalLongitudeWindow iWindow, boolean iWithin, boolean iShowWindows, ChebyFormat iFormat) {
        String lObj1 = iWindow.getObject1(true);
        String lObj2 = iWindow.getObserver(true);
        Angle lAngle1 = iWindow.getAngle1();
        Angle lAngle2 = iWindow.getAngle2();
        double lFudgeFactor = 1; // Significantly <1 only if window is well under 360 degrees wide (e.g. 10 degrees --> factor of 1/36)
        if (lAngle1 != null && lAngle2 != null) {
            lFudgeFactor = (lAngle2.minus(lAngle1)).normalizedNonnegative().inDegrees() / 360;
        }

        // An empty or null observer falls back to the format's default observer, which also
        // becomes part of the constraint name.
        String lObs = (lObj2 == null || "".equals(lObj2)) ? iFormat.getDefaultObserver() : lObj2;

        String lConstraint = newConstraint("OLG-" + lObj1 + "-" + lObs);
        String lNot = iWithin ? "" : " NOT";

        // Orbital longitude steps use the orbital period scaled by the window's width.
        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj1, lObs, null, PeriodTable.PeriodType.ORBITAL, lFudgeFactor));

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + " ORBITAL LONGITUDE OF " + lObj1 + " FROM " + lObs + "\n"
                                + "BETWEEN " + Angles.toMossString(lAngle1) + " " + Angles.toMossString(lAngle2)
                                + " WITHIN " + fPreviousConstraint);

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }

    private void createGalacticLatitudeWindows(StringBuilder iWriter, GalacticLatitudeWindow iWindow, boolean iWithin, boolean iShowWindows) {
        String lObj = iWindow.getObject(true);
        String lObs = iWindow.getObserver(true);
        String lCond = iWindow.getCondition();
        Angle lAngle1 = iWindow.getAngle1();
        Angle lAngle2 = iWindow.getAngle2();
        boolean lBetween = iWindow.isBetween();

        String lConstraint = newConstraint("GALACTICLAT-" + lObj + "-" + lObs);
        // Spaces are inside lNot here, so the FIND text reads "... GALACTICLAT-X-EARTH GALACTIC
        // LATITUDE ..." or "... NOT GALACTIC LATITUDE ...".
        String lNot = iWithin ? " " : " NOT ";

        writePercyLine(iWriter, "SET STEPSIZE " + mossStepsizeString(lObj, lObs, null));

        // Angles are written with their own string form, not Angles.toMossString; the second angle
        // appears only for a BETWEEN window.
        String lCondition = mossCondition(lCond) + " " + lAngle1 + (lBetween ? " " + lAngle2 : "");

        writePercyLine(iWriter, "FIND " + lConstraint + lNot + "GALACTIC LATITUDE OF " + lObj + " FROM " + lObs + " "
                                + lCondition + " WITHIN " + fPreviousConstraint);

        writeShowWindowIfNeeded(iWriter, lConstraint, iShowWindows);

        fPreviousConstraint = lConstraint;
    }


    private void copyCommand(StringBuilder iWriter) {
        // Copies whatever constraint ended the chain, or PLANNING-WINDOW when there were no
        // windows, to the name CHEBY_WINDOW exports.
        writePercyLine(iWriter, "COPY " + fPreviousConstraint + " TARGET-OBSERVABILITY");
    }

    /* COMMANDS AFTER CHEBY AND TRACK */
    private void newEntryTime(StringBuilder iWriter) {
        // The five report columns are defined in this order: time, RA, Dec, range, rate.
        writePercyLine(iWriter, "NEW ENTRY TIME DESCRIPTION TIME FORMAT UTC HEADING \"Time\" NO LEGEND");
    }

    private void newEntryRA(StringBuilder iWriter, MossTarget iTarget) {
        String lEphemCenter = iTarget.getEphemCenter();
        // Positions are J2000 and measured from the target's ephemeris center.
        writePercyLine(iWriter, "NEW ENTRY RA "
                                + "DESCRIPTION J2000 RIGHT ASCENSION OF " + iTarget.getMossName() + " FROM\n"
                                + lEphemCenter + " "
                                + "FORMAT XXXXX.XXXXXXX UNITS DEGREES HEADING \"R.A.\"");
    }

    private void newEntryDec(StringBuilder iWriter, MossTarget iTarget) {
        String lEphemCenter = iTarget.getEphemCenter();
        writePercyLine(iWriter, "NEW ENTRY DEC "
                                + "DESCRIPTION J2000 DECLINATION OF " + iTarget.getMossName() + " FROM\n"
                                + lEphemCenter + " "
                                + "FORMAT XXXXX.XXXXXXX UNITS DEGREES HEADING \"Dec.\"");
    }

    private void newEntryRange(StringBuilder iWriter, MossTarget iTarget) {
        String lEphemCenter = iTarget.getEphemCenter();
        writePercyLine(iWriter, "NEW ENTRY RANGE DESCRIPTION DISTANCE OF " + iTarget.getMossName() + " FROM " + lEphemCenter
                                + "\nFORMAT XXXXX.XXX UNITS AU HEADING \"Range\"");
    }

    private void newEntryRate(StringBuilder iWriter, MossTarget iTarget) {
        String lEphemCenter = iTarget.getEphemCenter();
        writePercyLine(iWriter, "NEW ENTRY RATE DESCRIPTION ANGULAR RATE OF " + iTarget.getMossName() + " FROM " + lEphemCenter
                                + "\nFORMAT XXXXX.XXX UNITS ARCSECOND/SECOND HEADING \"Ang.Rate\"");
    }

    private void newReportEphemerides(StringBuilder iWriter) {
        // The report lists the entries in the same order; parsePercyEphemeris reads only the first
        // four fields of each line.
        writePercyLine(iWriter, "NEW REPORT EPHEMERIDES ENTRIES TIME RA DEC RANGE RATE");
    }

    private void generateReportEphemerides(StringBuilder iWriter, String iTargetID, MossTarget iTarget, boolean iOperationalFormat) {
        String lStep = iTarget.getMossStepInterval();
        // Leading zeros are dropped but one digit is kept, e.g. "01234_7" gives
        // "1234_7_position.rpt".
        String lTargetID = (iTargetID.replaceFirst("^0+([0-9])", "$1"));
        // Only the operational form adds HEADER LEGEND to the saved report.
        if (iOperationalFormat) {
            writePercyLine(iWriter, "GENERATE REPORT EPHEMERIDES FROM CYCLE-BEGIN TO CYCLE-END EVERY " + lStep + "\n"
                                    + "HEADER LEGEND SAVE TO MOSS_DIR:" + lTargetID + "_position.rpt");
        }
        else {
            writePercyLine(iWriter, "GENERATE REPORT EPHEMERIDES FROM CYCLE-BEGIN TO CYCLE-END EVERY " + lStep + "\n"
                                    + "SAVE TO MOSS_DIR:" + lTargetID + "_position.rpt");
        }

    }

    /**
     * Write out the percy line on iWriter, preceded by a newline and terminated by a semicolon and a newline.
     * 
     * @param iWriter
     *            a string builder on which the percy line will be written.
     * @param iPercyLine
     *            the percy line to be written
     */
    private void writePercyLine(StringBuilder iWriter, String iPercyLine) {
        // Each statement becomes "\n<text>;\n", e.g. "ECHO" gives "\nECHO;\n"; text with embedded
        // newlines stays one statement.
        iWriter.append("\n");
        iWriter.append(iPercyLine);
        iWriter.append(";\n");
    }

    /**
     * Generate a unique number for each target for use with MOSS files. Sometimes different targets on an observation can have the same number,
     * resulting in two different MOSS targets with the same name. For this reason, each target is assigned the base plus its target number.
     * The base varies depending on the MOSS object to be named (10000 for comets and asteroids, 1000 for designated coordinates, 100 for
     * satellites).
     * 
     * @param iTarget
     * @param iBase
     * @return
     */
    private int mossTargetNumber(MossTarget iTarget, int iBase) {
        // Example: target 7 gives 10007 for comets and asteroids, 1007 for designated coordinates
        // and 107 for satellites.
        return iBase + iTarget.getNumber().intValue();
    }

    /**
     * MOSS requires a 'type' for the target when we create it in MOSS with the 'make' command. This is the level 1 type for comets and
     * asteroids, satellite if the level 2 or 3 type is satellite, and null otherwise.
     * 
     * @param iTarget
     * @return
     */
    private String targetType(MossTarget iTarget) {
        // Level 1 comet or asteroid is checked before any satellite level, so a comet with a level
        // 2 satellite is reported as COMET.
        if ("Comet".equals(iTarget.getLevel1Type())) {
            return sCOMET;
        }
        else if ("Asteroid".equals(iTarget.getLevel1Type())) {
            return sASTEROID;
        }
        else if ("Satellite".equals(iTarget.getLevel2Type()) || "Satellite".equals(iTarget.getLevel3Type())) {
            return sSATELLITE;
        }
        else {
            return null;
        }
    }

    /**
     * For use with non-JWST-non-standard-body targets; such as SSO targets. In this case, what the target's "name" really means is the one to pass to MOSS,
     * which is quite different e.g. in the case of planets
     * 
     * 
     * @param iTargetName
     * @return
     */
    private String mossStandardBodyName(String iTargetName) {
        // Handle the special case for this suite of observable: the target name is
        // always the moss target
        // i.e. we don't need to look up the name of the standard object.
        if (iTargetName.equals(fCurrentTarget.getName())) {
            // Only the current target's own name is replaced, by its level 2 standard body if
            // there is one, else by its level 1 body. fCurrentTarget must already be set by
            // preparePercyFile.
            if (fCurrentTarget.getLevel2Specification() instanceof StandardTargetSpecification) {
                return ((StandardTargetSpecification) (fCurrentTarget.getLevel2Specification())).getStdBody();
            }
            else if (fCurrentTarget.getLevel1Specification() instanceof StandardTargetSpecification) {
                return ((StandardTargetSpecification) (fCurrentTarget.getLevel1Specification())).getStdBody();
            }
        }

        // Any other name passes through unchanged.
        return iTargetName;
    }

    private boolean isAbsCondition(String iCondition) {
        // These conditions name an extremum rather than a threshold, so window writers may omit
        // the value.
        return MAX.equals(iCondition) || LOCAL_MAXIMUM.equals(iCondition) || MIN.equals(iCondition) || LOCAL_MINIMUM.equals(iCondition);
    }

    private String mossCondition(String iCondition) {
        // Short and long forms map to the same MOSS words.
        if (GT.equals(iCondition) || GREATER_THAN.equals(iCondition)) {
            return GREATER_THAN;
        }
        else if (LT.equals(iCondition) || LESS_THAN.equals(iCondition)) {
            return LESS_THAN;
        }
        else if (MAX.equals(iCondition) || LOCAL_MAXIMUM.equals(iCondition)) {
            return LOCAL_MAXIMUM + " MINUS";
        }
        else if (MIN.equals(iCondition) || LOCAL_MINIMUM.equals(iCondition)) {
            return LOCAL_MINIMUM + " PLUS";
        }
        else if (iCondition == null) {
            // A missing condition writes a visible placeholder instead of failing.
            return "<UNSPECIFIED_CONDITION>";
        }
        else if (BETWEEN.equals(iCondition)) {
            return BETWEEN;
        }
        else {
            // Any other text throws, and the exception leaves preparePercyFile, so no script is
            // returned.
            throw new UnsupportedOperationException(iCondition + " is an unknown condition operator");
        }
    }

    /**
     * Returns the stepsize string for the given objects, using the orbital period and no fudge factor
     * 
     * @param iObj1
     * @param iObj2
     * @param iObj3
     * @return
     */
    private String mossStepsizeString(String iObj1, String iObj2, String iObj3) {
        // Defaults to the orbital period with no scaling.
        return mossStepsizeString(iObj1, iObj2, iObj3, PeriodTable.PeriodType.ORBITAL, 1.0);
    }

    private String mossStepsizeString(String iObj1, String iObj2, String iObj3, double iFudge) {
        return mossStepsizeString(iObj1, iObj2, iObj3, PeriodTable.PeriodType.ORBITAL, iFudge);
    }

    private String mossStepsizeString(String iObj1, String iObj2, String iObj3, PeriodTable.PeriodType iPeriodType, double iFudge) {
        List<String> lList = new Vector<>();

        // Null or empty names are skipped, and each kept name goes through mossStandardBodyName,
        // so the current target can be replaced by its standard body.
        if (iObj1 != null && !"".equals(iObj1)) {
            lList.add(mossStandardBodyName(iObj1));
        }
        if (iObj2 != null && !"".equals(iObj2)) {
            lList.add(mossStandardBodyName(iObj2));
        }
        if (iObj3 != null && !"".equals(iObj3)) {
            lList.add(mossStandardBodyName(iObj3));
        }

        // The step in days comes from PeriodTable for the collected names; e.g. 0.5 gives "0.5
        // DAYS", and a null answer falls back to "1 MINUTE".
        Double lStepsize = PeriodTable.stepsize(lList, iPeriodType, iFudge);

        // If we don't know what the stepsize should be, just pick something small and safe-ish. Ultimate fallback.
        return lStepsize == null ? "1 MINUTE" : lStepsize + " DAYS";
    }

    private String newConstraint(String iRootName) {
        // Roots are cut to 32 characters first, so long object names still fit.
        if (iRootName.length() > 32) {
            iRootName = iRootName.substring(0, 32);
        }

        // Example: the first "SEP-X-Y" is returned as is with count 1; the second becomes
        // "SEP-X-Y2" with count 2.
        Integer lCount = sConstraintNames.get(iRootName);
        String lNewName = iRootName;
        if (lCount != null) {
            // Have a previous constraint, have to generate a new name
            // Need to be sure not to create a name that is longer than 32 chars
            // So truncate original name to 30 if that seems safer
            if (iRootName.length() > (32 - 2)) {
                // A repeated root is cut to 30 characters, leaving room for a suffix of up to two
                // digits.
                iRootName = iRootName.substring(0, (32 - 2));
            }
            ++lCount;
            lNewName = iRootName + lCount;
        }
        else {
            lCount = 1;
        }
        // The count is stored under the root as possibly cut on this call.
        sConstraintNames.put(iRootName, lCount);
        return lNewName;
    }
}
