package edu.belsavel.hst.apt.io;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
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
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;
import edu.belsavel.apt.model.solarsystem.RangeWindow;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.apt.model.solarsystem.TransitWindow;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.hst.apt.model.InstrumentParametersField;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.hst.apt.model.Qasistates;
import edu.belsavel.hst.apt.model.Qelogsheet;
import edu.belsavel.hst.apt.model.Qesiparm;
import edu.belsavel.hst.apt.model.SpatialScan;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.astropos.Ap_AppInit;
import edu.belsavel.utilities.astropos.J2000Position;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Class which exports an HstProposal to a TDF file for scheduling
 */
public class ExportTDF extends TinaExportFileAction<HstProposalSpecification> {
    private static final String EXPORT_TDF = "tdf";
    /**
     * Epochs always get at least four integer digits and up to four decimals: 2000.0 gives "2000"
     * and 1991.25 gives "1991.25".
     */
    private static final DecimalFormat sEPOCH_FORMAT = new DecimalFormat("0000.####");
    /**
     * Up to 14 decimals, with no forced leading zero: 0.5 formats as ".5" and 1.0 as "1".
     */
    private static final DecimalFormat sDOUBLE_FORMAT = new DecimalFormat("#.##############");
    static {
        // Digits past the 14th decimal are truncated rather than rounded. For example,
        // 0.999999999999999 (15 nines) prints ".99999999999999", while the default HALF_EVEN mode
        // would print "1".
        sDOUBLE_FORMAT.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * Open only during exportTDF and null otherwise, which write() treats as a reason to discard
     * output.
     */
    private FileWriter fWriter = null;
    /**
     * Both counters are pre-incremented when used, so names start at 001, and reset() sets them
     * back to 0 for each export.
     */
    private int fPatternCounter = 0;  // for pattern naming in the tdf format
    private int fSetCounter = 0;  // for exp set naming in the tdf format
    // These are the list of exposures that have the SamePosAs set. They are collected as we
    // go through the exposures so they can be exported separately to expusure links
    // attached to the exp set.
    private Vector<ExposureSpecification> fSamePosExposures = new Vector<ExposureSpecification>();
    // These are the list of exposures that have afterBy times set. They are collected as we
    // go through the exposures so they can be exported separately to expusure links
    // attached to the exp set.
    private Vector<ExposureSpecification> fAfterByExposures = new Vector<ExposureSpecification>();
    /**
     * Visits with After, Before or Between requirements, collected during writeVisits and consumed
     * by writeExpWindows.
     */
    private Vector<VisitSpecification> fTimingVisits = new Vector<VisitSpecification>();
    // seconds between the Unix/Java epoch and the epoch used by the TDF absolute time
    private static final long UT_MIDDLE_SECONDS = 2208988800L;

    /**
     * Create the TDF export action
     * @param iProposal the HST proposal
     */
    public ExportTDF(HstProposalSpecification iProposal) {
        // This constructor also adds the engineering-mode export hint; the constructor taking a
        // custom action string does not.
        super("Export TDF [.tdf]...", iProposal);
        addEngineeringModeExportHint();
    }

    /**
     * Create the TDF export action lines with alternate strings
     * @param iProposal the HST proposal
     * @param iActionString the text for the action to appear in the menu
     */
    public ExportTDF(HstProposalSpecification iProposal, String iActionString) {
        super(iActionString, iProposal);
    }

    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.TinaExportFileAction#exportFile(java.io.File)
     */
    @Override
    public ExportFileResult exportFile(File iFile) throws IOException {
        return exportTDF(iFile);
    }

    /**
     * Overrides the method in TinaExportFileAction which is used to set the file filter
     * when displaying the file to be saved in the FileChooser dialog
     */
    @Override
    public String getType() {
        return EXPORT_TDF;
    }

    /**
     * Reset any internal state that should be cleared for each TDF export.
     */
    protected void reset() {
        // Some fields contain internal state that is incremented as
        // various data is written out.  Reset the values of those
        // fields here.
        fPatternCounter = 0;
        fSetCounter = 0;
        fSamePosExposures.clear();
        fAfterByExposures.clear();
        fTimingVisits.clear();
    }

    /**
     * Write out the proposal to the TDF
     * @param iFile the TDF file for pt to write into.
     */
    protected ExportFileResult exportTDF(File iFile) throws IOException {

        // Counters and collected link lists live on the action and survive from one export to the
        // next, so they are cleared first. Without this, a second export would continue numbering
        // where the last file stopped (PATTERN004 instead of PATTERN001) and would repeat the
        // previous file's links and windows.
        reset();

        try {
            fWriter = new FileWriter(iFile);

            writeHeader();
            writeRpsStamp(iFile);
            writeProposal();
            writeEndRpsFile();
        }
        finally {
            // The writer is closed even when a step throws, and set back to null so any later
            // write call is discarded instead of hitting a closed stream. On failure the
            // IOException propagates, no result is returned, and the file keeps whatever was
            // written so far.
            if (fWriter != null) {
                fWriter.close();
                fWriter = null;
            }
        }

        return new ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
    }

    /**
     * Write out the RPS header
     */
    protected void writeHeader() throws IOException {
        // Header lines carry the ";;;" prefix, so they read as Lisp comments ahead of the first
        // form.
        String lHeader = AbstractTinaController.getStandardHeaderString(";;;");
        write(lHeader);
    }

    /**
     * Write out the RPS stamp
     */
    protected void writeRpsStamp(File iFile) throws IOException {
        write("\n" + "(RPS-Stamp");
        writeLispKeyword(":proposal", getDocument().getPhase2ID());
        // get 'now' in appropriate format. Since time is measured differently in Unix
        // and Java, we have to normalize it.
        long lTime = Math.round(Calendar.getInstance().getTimeInMillis() / 1000.0);
        // The millisecond clock was rounded to the nearest whole second before this shift. For
        // example, 1,700,000,000,499 ms becomes 1,700,000,000 s, and then 3,908,988,800 after
        // adding UT_MIDDLE_SECONDS.
        lTime += UT_MIDDLE_SECONDS;
        writeLispKeyword(":absolute-time", lTime);
        writeLispKeyword(":sub-system", "APT");
        writeLispKeyword(":version", AbstractTinaController.getController().getApplicationShortVersion());
        writeLispKeyword(":file-name", iFile.getName());
        write("\n)");
    }

    //////////////////////////////////////////////////////////////////////////
    // Database Tables
    /**
     * Write out the define-proposal table
     */
    protected void writeProposal() throws IOException {
        write("\n\n(define-proposal");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":proposal-version", AbstractTinaController.getProposalLibraryVersion(), false);
        writeLispKeyword(":title", getDocument().getProposalInformation().getTitle());
        writeLispKeyword(":proposal-type", tdfProposalType());
        // The snap priority is written only for snap proposals, and it is omitted when unset
        // because tdfSnapPriority then returns null.
        if (getDocument().isSnapProposal()) {
            writeLispKeyword(":snap-priority", tdfSnapPriority());
        }
        writeLispKeyword(":cycle", getDocument().getProposalCycle(), false);
        // Tabs and newlines in the abstract are flattened to spaces. Because iForceToString is
        // false, a null abstract drops the keyword.
        writeLispKeyword(":abstract", replaceCR(getDocument().getProposalInformation().getAbstract(), false));
        writeLispKeyword(":pp-version", AbstractTinaController.getApplicationVersionString());
        // Run date and time use the default time zone, with a two-digit year and an hour that is
        // not zero-padded.
        SimpleDateFormat lFormatter = new SimpleDateFormat("MM/dd/yy");
        writeLispKeyword(":pp-run-date", lFormatter.format(Calendar.getInstance().getTime()));
        lFormatter = new SimpleDateFormat("H:mm:ss");
        writeLispKeyword(":pp-run-time", lFormatter.format(Calendar.getInstance().getTime()));
        // view all of the diagnostics associated with the proposal
        writeDiagnostickeywords(getDocument(), false);
        write("\n)");

        // write out anything else to be exported from this table
        writePrincipalInvestigator(getDocument().getProposalInformation().getPrincipalInvestigator());
        // Order matters here. writeVisits fills fTimingVisits, fSamePosExposures and
        // fAfterByExposures, so writeExpWindows and writeExpLinks produce records only when called
        // after it. writeGroups is what advances the set and pattern counters.
        writeTargets();
        writeVisits();
        writeExpWindows();
        // the exp-links are delayed to the end of the exposure generation
        writeExpLinks();
        writeGroups();
        writePatterns();
    }

    /**
     * Return the proposal type as a string suitable for tdf. If the proposal is pure parallel, the
     * type will be the regular proposal type appended with /PAR, e.g. GO/PAR. nned to distinguish pure
     * parallel from regular science proposals for scheduling.
     * @return a string formatted for tdf
     */
    protected String tdfProposalType() {
        if (getDocument().getProposalInformation().getPureParallelProposal()) {
            return getDocument().getProposalType() + "/PAR";
        }
        else {
            return getDocument().getProposalType();
        }
    }

    /**
     * Return the snap priority as a string suitable for tdf.
     * @return the snap priority as a string
     */
    protected String tdfSnapPriority() {
        HstProposalInformation.SnapPriority snapPriority;
        String prioString = null;
        snapPriority = getDocument().getProposalInformation().getSnapPriority();
        if (snapPriority != null) {
            prioString = snapPriority.name();
        }
        return prioString;
    }

    /**
     * Write out the principal investigators
     */
    protected void writePrincipalInvestigator(PrincipalInvestigator iPI) throws IOException {

        write("\n\n(define-principal-investigator");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":fname", iPI.getFirstName());
        writeLispKeyword(":lname", iPI.getLastName());
        writeLispKeyword(":mi", iPI.getMiddleInitial());
        writeLispKeyword(":institution", iPI.getInstitution());
        write("\n)");
    }

    /**
     * Write out the targets
     */
    protected void writeTargets() throws IOException {
        ////////////////// if this is pure parallel do not emit any targetes
        if (getDocument().isPureParallel()) {
            return;
        }

        List<NumberedTarget> lTargets = getDocument().getTargets().getNumberedTargets();
        // Targets are sorted by number so their records come out in ascending target order. The
        // sort is applied to the list that getNumberedTargets returns.
        Collections.sort(lTargets, new Comparator<NumberedTarget>() {
            public int compare(NumberedTarget lT1, NumberedTarget lT2) {
                return lT1.getNumber().compareTo(lT2.getNumber());
            }
        });

        for (NumberedTarget lTarget : lTargets) {
            writeTarget(lTarget);
        }
    }

    /**
     * write out a single target
     * @param iTarget
     * @throws IOException
     */
    protected void writeTarget(NumberedTarget iTarget) throws IOException {
        write("\n\n(define-target");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":targname", iTarget.getName());
        // The target number is written as a quoted string with ".000" appended, e.g. 3 becomes
        // "3.000".
        writeLispKeyword(":number", iTarget.getNumber() + ".000");

        String lDesc = formatDescription(iTarget);
        writeLispKeyword(":descrip", lDesc);
        writeLispKeyword(":comments", replaceCR(iTarget.getComment(), true));
        // missing fluxes are written as an empty string
        String lFlux = ((HstFluxInformation)iTarget.getFluxInformation()).getFluxes();
        writeLispKeyword(":other-fluxes", lFlux == null ? "" : lFlux);
         // get the diags from each target type
        writeDiagnostickeywords(iTarget,true);
        // Each subtype writer closes the define-target form itself, so the define-target-flux
        // record written next starts as its own top-level form.
        if (iTarget instanceof FixedTarget) {
            writeFixedTarget((FixedTarget) iTarget);
            }
        else if (iTarget instanceof GenericTarget) {
            writeGenericTarget((GenericTarget) iTarget);
        }
        else if (iTarget instanceof SolarSystemTarget) {
            writeSolarSystemTarget((HstSolarSystemTarget)iTarget);
        }

        writeTargetFlux(iTarget);
    }

    /**
     * Format the description for the target
     * @param iTarget
     * @return the formatted description
     */
    protected String formatDescription(NumberedTarget iTarget) {
        String lDesc = "";
        if (iTarget instanceof SolarSystemTarget) {
            // Solar system descriptions are the keyword and the text joined by "; ". Other targets
            // write the category followed by each description item after a bare ";", e.g. category
            // "C" with items "x" and "y" gives "C;x;y".
            lDesc = ((SolarSystemTarget) iTarget).getKeyword() + "; "
                    + ((SolarSystemTarget) iTarget).getSSTextDescription();
        }
        else {
            lDesc = iTarget.getCategory();
            Iterator lIter = iTarget.getDescription().iterator();
            while (lIter.hasNext()) {
                lDesc += ";" + lIter.next();
            }
        }
        return lDesc;
    }

    /**
     * Write out the Fixed Target info
     * @param iTarget
     */
    protected void writeFixedTarget(FixedTarget iTarget) throws IOException {
        String lAlt1 = iTarget.getAlternateName1();
        // Alias list examples: names "A" and "B" give '("A" "B"), only the first gives '("A"), and
        // only the second gives '( "B"). The list is already a Lisp form, so it is written
        // unquoted.
        String lAliases = "'(" + (lAlt1 == null ? "" : "\"" + lAlt1 + "\"");
        if (notBlank(iTarget.getAlternateName2())) {
            lAliases += " \"" + iTarget.getAlternateName2() + "\"";
        }
        lAliases += ")";

        writeLispKeyword(":alias", lAliases, false);
        writeLispKeyword(":type", "F");
        // The given-z? and given-rv? flags are written only together with their value, so a blank
        // redshift or radial velocity leaves both keywords out.
        if (notBlank(iTarget.getRedshift())) {
            writeLispKeyword(":given-z?", "Y");
            writeLispKeyword(":redshift", iTarget.getRedshift());
        }
         if (notBlank(iTarget.getRadialVelocity())) {
            writeLispKeyword(":given-rv?", "Y");
            writeLispKeyword(":rad-vel", iTarget.getRadialVelocity());
        }
        TargetPosition lPosition =  iTarget.getPosition();
        // make sure we have a valid position for the target
        lPosition.resolvePosition(null, null);
        writePosition(lPosition);

        // we don't know what equinox to use in receiving the value, so just set it to j2000
        writeLispKeyword(":equinox", "J2000");

        // For an offset position, the reference frame, proper motion and parent name come from the
        // root target. The target's own frame and motion are written only in the else branch. A
        // null root target skips those keywords, but the offsets are still written.
        if (lPosition instanceof OffsetPosition) {
            FixedTarget lRootTarget = (FixedTarget) ((OffsetPosition) lPosition).getTarget();
            if (notBlank(lRootTarget)) {
                TargetPosition lRootPosition = lRootTarget.getPosition();
                // make sure we have a valid position for the root target
                lRootPosition.resolvePosition(null, null);
                writeReferenceFrame(lRootPosition);
                writeProperMotionValues(lRootTarget, lRootPosition);
                writeLispKeyword(":parent-targ", lRootTarget.getName());
            }
            // write the offset values
            writeLispKeyword(":RA-offset", lPosition.out_ra_off);
            writeLispKeyword(":DEC-offset", ((OffsetPosition) lPosition).getDecOffDegrees());
        }
        else {
            writeReferenceFrame(lPosition);
            writeProperMotionValues(iTarget, lPosition);
        }
        writeComputedPosition(lPosition);
        write("\n)");
    }

    /**
     * Write out the reference frame value
     * @param iPosition
     */
    protected void writeReferenceFrame(TargetPosition iPosition) throws IOException {
        // Frame keywords appear only when a coordinate source is set. Because isICRS is compared
        // with Boolean.TRUE, a null counts as not ICRS, and the source then goes out upper-cased
        // under OTHER_SOURCE.
        String lReferenceFrame = iPosition.getCoordinateSource();
        if (notBlank(lReferenceFrame)) {
            if (Boolean.TRUE.equals(iPosition.isICRS())) {
                writeLispKeyword(":reference-frame", "ICRS");
            }
            else {
                writeLispKeyword(":reference-frame", "OTHER_SOURCE");
                writeLispKeyword(":other-source", lReferenceFrame.toUpperCase());
            }
        }
    }

    /**
     * Write out the proper motion and other associated values
     * @param iTarget
     * @throws IOException
     */
    protected void writeProperMotionValues(FixedTarget iTarget, TargetPosition iPosition) throws IOException {
        // Missing proper motions and parallax are written as 0 rather than omitted, and a missing
        // epoch as an empty string. An epoch of 2000.0 is written as "J2000".
        writeLispKeyword(":proper-motion-RA", (iTarget.getRAPM() == null ? 0 :
            ((FixedTarget) iTarget).getRAPMInDegrees()));
        writeLispKeyword(":proper-motion-DEC", (iTarget.getDecPM() == null ? 0 :
            ((FixedTarget) iTarget).getDecPMInDegrees()));
        // Format the epoch with a J at the start.
        writeLispKeyword(":epoch", iTarget.getEpoch() == null ? "" :
            "J" + sEPOCH_FORMAT.format(((FixedTarget) iTarget).getEpoch()));
        writeLispKeyword(":parallax ", (iTarget.getParallax() == null ? 0.0 :
            ((FixedTarget) iTarget).getParallax()));
    }

    protected void writePosition(TargetPosition iPosition) throws IOException {
        if (iPosition instanceof RegionPosition) {
            writeLispKeyword(":pos-type", "A");
            writeLispKeyword(":pos-ref", "A");
        }
        else if (iPosition instanceof OffsetPosition) {
            writeLispKeyword(":pos-type", "P");
            writeLispKeyword(":pos-ref", "R");
        }
        else if (iPosition instanceof EquatorialPosition) {
            writeLispKeyword(":pos-type", "P");
            writeLispKeyword(":pos-ref", "A");
        }

        double lRA = iPosition.RA;
        double lDEC = iPosition.DEC;

        // The RA uncertainty is scaled by cos_dec while the DEC uncertainty is used as is. For
        // example, unc1 2.0 at cos_dec 0.5 gives 1.0.
        double lRAUnc = iPosition.unc1 * iPosition.cos_dec;
        double lDECUnc = iPosition.unc2;

        // Offset positions carry the root target's uncertainties, resolved first. Circular regions
        // write zero uncertainty; their extent goes out as :radius in writeComputedRegion.
        if (iPosition instanceof OffsetPosition) {
            FixedTarget lTarget = (FixedTarget) ((OffsetPosition) iPosition).getTarget();
            if (lTarget != null) {
                TargetPosition lRootPosition = (TargetPosition) lTarget.getPosition();
                lRootPosition.resolvePosition(null, null);
                lRAUnc = lRootPosition.unc1 * lRootPosition.cos_dec;
                lDECUnc = lRootPosition.unc2;
            }
        }
        else if (iPosition instanceof RegionPosition &&
                ((RegionPosition) iPosition).getRegionType().equals("Circular")) {
            lRAUnc = 0.0;
            lDECUnc = 0.0;
        }

        // write the values on the target record
        writeLispKeyword(":RA", lRA);
        writeLispKeyword(":RA-unc", lRAUnc);
        writeLispKeyword(":DEC", lDEC);
        writeLispKeyword(":DEC-unc", lDECUnc);
        writeLispKeyword(":cos-DEC", sDOUBLE_FORMAT.format(iPosition.cos_dec), false);
        writeLispKeyword(":position", getPositionString(iPosition.RA, iPosition.DEC), false);
    }

    /**
     * Write the computed position
     */
    protected void writeComputedPosition(TargetPosition iPosition) throws IOException {
        // make sure the positions are all correct.
        iPosition.resolvePosition(null, null);
        J2000Position lJ2000Pos = iPosition.getJ2000Position();

        writeLispKeyword(":computed-RA", iPosition.RA);
        writeLispKeyword(":computed-DEC", iPosition.DEC);
        writeLispKeyword(":computed-position", getPositionString(iPosition.RA, iPosition.DEC), false);

        if (iPosition instanceof RegionPosition) {
            writeComputedRegion((RegionPosition) iPosition);
        }
        else {
            writeLispKeyword(":radius", 0.0);
        }

        if (lJ2000Pos != null) {
            writeLispKeyword(":J2000-computed-RA", lJ2000Pos.RA_J2000);
            writeLispKeyword(":J2000-computed-DEC", lJ2000Pos.DEC_J2000);
            // Proper motions are converted from arcsec to degrees.
            writeLispKeyword(":J2000-proper-motion-RA", lJ2000Pos.RA_PM_J2000/3600.0);
            writeLispKeyword(":J2000-proper-motion-DEC", lJ2000Pos.DEC_PM_J2000/3600.0);
            writeLispKeyword(":J2000-computed-position",
                    getPositionString(lJ2000Pos.RA_J2000, lJ2000Pos.DEC_J2000), false);
        }
    }
        
    /**
     * write out the computed values for a region
     * @param iPosition the position to process
     * @throws IOException
     */
    protected void writeComputedRegion(RegionPosition iPosition) throws IOException {
        // Any region type other than "Circular" is written as area type "Q". Only "Rectangular"
        // also gets the corner lists.
        writeLispKeyword(":area-type", iPosition.getRegionType().equals("Circular") ? "C" : "Q");
        if (iPosition.getRegionType().equals("Rectangular")) {
            // Corner offsets are symmetric about the center and listed as (+RA,+DEC), (+RA,-DEC),
            // (-RA,-DEC), (-RA,+DEC), so consecutive entries walk the rectangle's edges. For
            // example, unc1 0.01, cos_dec 0.5 and unc2 0.02 give RO1 0.005 and DO1 0.02.
            double RO1 = iPosition.unc1 * iPosition.cos_dec;
            double DO1 = iPosition.unc2;
            double RO2 = -1.0 * RO1;
            double DO2 = -1.0 * DO1;
            // write out the offsets to the region corners
            writeLispKeyword(":offsets-to-corners", "'((" + RO1 + " " + DO1 + ")\n" +
                    "  (" + RO1 + " " + DO2 + ")\n" +
                    "  (" + RO2 + " " + DO2 + ")\n" +
                    "  (" + RO2 + " " + DO1 + "))", false);
            // write out the positions of the region corners
            J2000Position lRO1DO1Pos = Ap_AppInit.ap_offset(iPosition.RA, iPosition.DEC, RO1, DO1);
            J2000Position lRO1DO2Pos = Ap_AppInit.ap_offset(iPosition.RA, iPosition.DEC, RO1, DO2);
            J2000Position lRO2DO2Pos = Ap_AppInit.ap_offset(iPosition.RA, iPosition.DEC, RO2, DO2);
            J2000Position lRO2DO1Pos = Ap_AppInit.ap_offset(iPosition.RA, iPosition.DEC, RO2, DO1);
            writeLispKeyword(":positions-of-corners",
                    "'((" + lRO1DO1Pos.RA_J2000 + " " + lRO1DO1Pos.DEC_J2000 + ")\n" +
                    "  (" + lRO1DO2Pos.RA_J2000 + " " + lRO1DO2Pos.DEC_J2000 + ")\n" +
                    "  (" + lRO2DO2Pos.RA_J2000 + " " + lRO2DO2Pos.DEC_J2000 + ")\n" +
                    "  (" + lRO2DO1Pos.RA_J2000 + " " + lRO2DO1Pos.DEC_J2000 + "))", false);

            // write the same values but for J2000
            J2000Position lJ2000Position = iPosition.getJ2000Position();
            lRO1DO1Pos = Ap_AppInit.ap_offset(lJ2000Position.RA_J2000, lJ2000Position.DEC_J2000, RO1, DO1);
            lRO1DO2Pos = Ap_AppInit.ap_offset(lJ2000Position.RA_J2000, lJ2000Position.DEC_J2000, RO1, DO2);
            lRO2DO2Pos = Ap_AppInit.ap_offset(lJ2000Position.RA_J2000, lJ2000Position.DEC_J2000, RO2, DO2);
            lRO2DO1Pos = Ap_AppInit.ap_offset(lJ2000Position.RA_J2000, lJ2000Position.DEC_J2000, RO2, DO1);
            writeLispKeyword(":J2000-positions-of-corners",
                    "'((" + lRO1DO1Pos.RA_J2000 + " " + lRO1DO1Pos.DEC_J2000 + ")\n" +
                    "  (" + lRO1DO2Pos.RA_J2000 + " " + lRO1DO2Pos.DEC_J2000 + ")\n" +
                    "  (" + lRO2DO2Pos.RA_J2000 + " " + lRO2DO2Pos.DEC_J2000 + ")\n" +
                    "  (" + lRO2DO1Pos.RA_J2000 + " " + lRO2DO1Pos.DEC_J2000 + "))", false);
        }
        // A missing radius is written as 0.0, the same value that writeComputedPosition gives
        // non-region targets.
        Angle lRadius = iPosition.getRadius();
        Double lDegrees = lRadius == null ? null : lRadius.inDegrees();
        writeLispKeyword(":radius", lDegrees == null ? 0.0 : lDegrees);
    }

    protected String getPositionString(double iRA, double iDec) {
        String lPositionString = null;
        iRA = Math.toRadians(iRA);
        iDec = Math.toRadians(iDec);
        // The three terms are the x, y and z components of the unit vector for the given RA and
        // Dec. x and y go through sDOUBLE_FORMAT, while z uses Double's own string form. Example:
        // RA 90, Dec 0 gives x of about 6.1e-17, which truncates to "0", y "1" and z "0.0", so the
        // result is "'( 0 1 0.0 )".
        lPositionString = "'( " +
                sDOUBLE_FORMAT.format(Math.cos(iRA) * Math.cos(iDec)) + " " +
                sDOUBLE_FORMAT.format(Math.sin(iRA) * Math.cos(iDec)) + " " +
                Math.sin(iDec) + " " + ")";
        return lPositionString;
    }

    /**
     * Write out the Generic target info
     * @param iTarget
     * @throws IOException
     */
    protected void writeGenericTarget(GenericTarget iTarget) throws IOException {
        writeLispKeyword(":type", "G");
        String lCriteria = iTarget.getPropFileCriteria();
        // A criteria of "None", in any letter case, is sent as an empty string rather than
        // omitted.
        if ("None".equalsIgnoreCase(lCriteria)) {
            lCriteria = "";
        }
        writeLispKeyword(":gentar-selection-criteria", lCriteria);
        write("\n)");
    }

    /**
     * Write out the Sollar System target info
     * @param iTarget
     * @throws IOException
     */
    protected void writeSolarSystemTarget(HstSolarSystemTarget iTarget) throws IOException {
        // The define-target form is closed before the windows are written, because each window is
        // its own top-level define-ss-target-window record.
        writeLispKeyword(":type", "S");
        // write out the three levels
        writeLevel1(iTarget.getLevel1Specification());
        writeLevel(2, iTarget.getLevel2Specification());
        writeLevel(3, iTarget.getLevel3Specification());
        // write out the original levels
        writeOldLevelFields(iTarget);

        // write out ephemeris and acquisition uncertainties
        if (notBlank(iTarget.getEphemerisUncertainty())) {
            writeLispKeyword(":ephemeris-uncertainty", iTarget.getEphemerisUncertainty());
            writeLispKeyword(":ephemeris-uncertainty-units", getTDFUnits(iTarget.getEphemerisUncertaintyUnits()), false);
        }
        if (notBlank(iTarget.getAcquisitionUncertainty())) {
            writeLispKeyword(":acquisition-uncertainty", iTarget.getAcquisitionUncertainty());
            writeLispKeyword(":acquisition-uncertainty-units", getTDFUnits(iTarget.getAcquisitionUncertaintyUnits()), false);
        }
        //write out the ephemeris source
        writeLispKeyword(":ephemeris-center", iTarget.getEphemCenter());

        write("\n)");
        // write out the constraints
        writeSolarSystemTargetWindows(iTarget);
    }

    protected String getTDFUnits(String iUnits) {
        if (iUnits == "Secs") {
            return ":seconds";
        }
        else if (iUnits == "Arcsec") {
            return ":arcsec";
        }
        else if (iUnits == "Kilometers") {
            return ":kilometers";
        }
        else {
            return null;
        }
    }

    /**
     * Write out level 1 info
     * @param iMTSpec
     * @throws IOException
     */
    protected void writeLevel1(MovingTargetSpecification iMTSpec) throws IOException {
        if (iMTSpec instanceof StandardTargetSpecification) {
            writeLispKeyword(":level1-type", "STD");
            writeLispKeyword(":level1-std", ((StandardTargetSpecification) iMTSpec).getStdBody());
        }
        else if (iMTSpec instanceof CometSpecification) {
            writeLispKeyword(":level1-type", "COMET");
            writeLispKeyword(":level1-Q", ((CometSpecification) iMTSpec).getQ());
            writeLispKeyword(":level1-E", ((CometSpecification) iMTSpec).getE());
            writeLispKeyword(":level1-I", ((CometSpecification) iMTSpec).getI());
            writeLispKeyword(":level1-O", ((CometSpecification) iMTSpec).getO());
            writeLispKeyword(":level1-W", ((CometSpecification) iMTSpec).getW());
            writeLispKeyword(":level1-T", toTDFFormatFromDate(((CometSpecification) iMTSpec).getT()));
            writeLispKeyword(":level1-EQUINOX", ((CometSpecification) iMTSpec).getEquinox());
            writeLispKeyword(":level1-EPOCH", toTDFFormatFromDate(((CometSpecification) iMTSpec).getEpoch()));
            writeLispKeyword(":level1-A1", ((CometSpecification) iMTSpec).getA1());
            writeLispKeyword(":level1-A2", ((CometSpecification) iMTSpec).getA2());
            writeLispKeyword(":level1-A3", ((CometSpecification) iMTSpec).getA3());
        }
        else if (iMTSpec instanceof AsteroidSpecification) {
            writeLispKeyword(":level1-type", "ASTEROID");
            writeLispKeyword(":level1-A", ((AsteroidSpecification) iMTSpec).getA());
            writeLispKeyword(":level1-E", ((AsteroidSpecification) iMTSpec).getE());
            writeLispKeyword(":level1-I", ((AsteroidSpecification) iMTSpec).getI());
            writeLispKeyword(":level1-O", ((AsteroidSpecification) iMTSpec).getO());
            writeLispKeyword(":level1-W", ((AsteroidSpecification) iMTSpec).getW());
            writeLispKeyword(":level1-M", ((AsteroidSpecification) iMTSpec).getM());
            writeLispKeyword(":level1-EPOCH", toTDFFormatFromDate(((AsteroidSpecification) iMTSpec).getEpoch()));
            writeLispKeyword(":level1-EQUINOX", ((AsteroidSpecification) iMTSpec).getEquinox());
        }
    }


    /**
     * Write out level info
     * @param iLevel the level number to be written out
     * @param iMTSpec
     * @throws IOException
     */
    protected void writeLevel(int iLevel, MovingTargetSpecification iMTSpec) throws IOException {
        // standard target setup
        if (iMTSpec instanceof StandardTargetSpecification) {
            writeLispKeyword(":level" + iLevel + "-type", "STD");
            writeLispKeyword(":level" + iLevel + "-std",
                    ((StandardTargetSpecification) iMTSpec).getStdBody());

        }
        // planetographic setup
        else if (iMTSpec instanceof PlanetographicSpecification) {
            writeLispKeyword(":level" + iLevel + "-type", "PGRAPHIC");
            writeLispKeyword(":level" + iLevel + "-LONG",
                    ((PlanetographicSpecification) iMTSpec).getLongitude());
            writeLispKeyword(":level" + iLevel + "-LAT",
                    ((PlanetographicSpecification) iMTSpec).getLatitude());
            writeLispKeyword(":level" + iLevel + "-ALT",
                    ((PlanetographicSpecification) iMTSpec).getAltitude());
            writeLispKeyword(":level" + iLevel + "-R-LONG",
                    ((PlanetographicSpecification) iMTSpec).getLongRate());
            writeLispKeyword(":level" + iLevel + "-R-LAT",
                    ((PlanetographicSpecification) iMTSpec).getLatRate());
            writeLispKeyword(":level" + iLevel + "-R-ALT",
                    ((PlanetographicSpecification) iMTSpec).getAltitudeRate());
            writeLispKeyword(":level" + iLevel + "-EPOCH",
                    toTDFFormatFromDate(((PlanetographicSpecification) iMTSpec).getEpoch()));

        }
        // planetocentric setup
        else if (iMTSpec instanceof PlanetocentricSpecification) {
            writeLispKeyword(":level" + iLevel + "-type", "PCENTRIC");
            writeLispKeyword(":level" + iLevel + "-LONG",
                    ((PlanetocentricSpecification) iMTSpec).getLongitude());
            writeLispKeyword(":level" + iLevel + "-LAT",
                    ((PlanetocentricSpecification) iMTSpec).getLatitude());
            writeLispKeyword(":level" + iLevel + "-RAD",
                    ((PlanetocentricSpecification) iMTSpec).getRadiusRate());
            writeLispKeyword(":level" + iLevel + "-R-LONG",
                    ((PlanetocentricSpecification) iMTSpec).getLongRate());
            writeLispKeyword(":level" + iLevel + "-R-LAT",
                    ((PlanetocentricSpecification) iMTSpec).getLatRate());
            writeLispKeyword(":level" + iLevel + "-R-RAD",
                    ((PlanetocentricSpecification) iMTSpec).getRadiusRate());
            writeLispKeyword(":level" + iLevel + "-EPOCH",
                    toTDFFormatFromDate(((PlanetocentricSpecification) iMTSpec).getEpoch()));

        }
        // position angle setup
        else if (iMTSpec instanceof PositionAngleSpecification) {
            writeLispKeyword(":level" + iLevel + "-type", "POS_ANGLE");
            writeLispKeyword(":level" + iLevel + "-RAD",
                    ((PositionAngleSpecification) iMTSpec).getRadius());
            writeLispKeyword(":level" + iLevel + "-ANG",
                    ((PositionAngleSpecification) iMTSpec).getPosAngle());
            writeLispKeyword(":level" + iLevel + "-REF",
                    ((PositionAngleSpecification) iMTSpec).getRefAxis());
            writeLispKeyword(":level" + iLevel + "-R-RAD",
                    ((PositionAngleSpecification) iMTSpec).getRadiusRate());
            writeLispKeyword(":level" + iLevel + "-R-ANG",
                    ((PositionAngleSpecification) iMTSpec).getPosAngleRate());
            writeLispKeyword(":level" + iLevel + "-EPOCH",
                    toTDFFormatFromDate(((PositionAngleSpecification) iMTSpec).getEpoch()));
        }
        // magnetosphere or torus setup
        else if (iMTSpec instanceof MagnetoOrTorusSpecification) {
            writeLispKeyword(":level" + iLevel + "-type",
                    ((MagnetoOrTorusSpecification) iMTSpec).TYPENAME);
            writeLispKeyword(":level" + iLevel + "-LONG",
                    ((MagnetoOrTorusSpecification) iMTSpec).getLongitude());
            writeLispKeyword(":level" + iLevel + "-LAT",
                    ((MagnetoOrTorusSpecification) iMTSpec).getLatitude());
            writeLispKeyword(":level" + iLevel + "-RAD",
                    ((MagnetoOrTorusSpecification) iMTSpec).getRadius());
            writeLispKeyword(":level" + iLevel + "-POLE-LAT",
                    ((MagnetoOrTorusSpecification) iMTSpec).getPoleLatitude());
            writeLispKeyword(":level" + iLevel + "-POLE-LONG",
                    ((MagnetoOrTorusSpecification) iMTSpec).getPoleLongitude());
            writeLispKeyword(":level" + iLevel + "-O-LAT",
                    ((MagnetoOrTorusSpecification) iMTSpec).getOriginLatitude());
            writeLispKeyword(":level" + iLevel + "-O-LONG",
                    ((MagnetoOrTorusSpecification) iMTSpec).getOriginLongitude());
            writeLispKeyword(":level" + iLevel + "-O-RAD",
                    ((MagnetoOrTorusSpecification) iMTSpec).getOriginRadius());
        }
        // satellite setup
        else if (iMTSpec instanceof SatelliteSpecification) {
            writeLispKeyword(":level" + iLevel + "-type", "SAT");
            writeLispKeyword(":level" + iLevel + "-A",
                    ((SatelliteSpecification) iMTSpec).getA());
            writeLispKeyword(":level" + iLevel + "-EPOCH",
                    toTDFFormatFromDate(((SatelliteSpecification) iMTSpec).getEpoch()));
            writeLispKeyword(":level" + iLevel + "-N",
                    ((SatelliteSpecification) iMTSpec).getN());
            writeLispKeyword(":level" + iLevel + "-L",
                    ((SatelliteSpecification) iMTSpec).getL());
            writeLispKeyword(":level" + iLevel + "-E",
                    ((SatelliteSpecification) iMTSpec).getE());
            writeLispKeyword(":level" + iLevel + "-I",
                    ((SatelliteSpecification) iMTSpec).getI());
            writeLispKeyword(":level" + iLevel + "-O",
                    ((SatelliteSpecification) iMTSpec).getO());
            writeLispKeyword(":level" + iLevel + "-W",
                    ((SatelliteSpecification) iMTSpec).getW());
            writeLispKeyword(":level" + iLevel + "-O-Rate",
                    ((SatelliteSpecification) iMTSpec).getORate());
            writeLispKeyword(":level" + iLevel + "-W-Rate",
                    ((SatelliteSpecification) iMTSpec).getWRate());
            // The parent RA and Dec are written, in degrees, only when a parent position exists.
            Coords lPosition = ((SatelliteSpecification) iMTSpec).getParentPos();
            if (lPosition != null) {
                writeLispKeyword(":level" + iLevel + "-RAP", lPosition.ra().inDegrees());
                writeLispKeyword(":level" + iLevel + "-DECP", lPosition.dec().inDegrees());
            }
            // write out the equinox regardless of whether it was set
            writeLispKeyword(":level" + iLevel + "-EQUINOX", "J2000");
        }
    }

    /**
     * Write out the original level constraints
     * @param iTarget
     */
    public void writeOldLevelFields(HstSolarSystemTarget iTarget) throws IOException {
        String lLevel1 = iTarget.getLevel1(false);
        String lLevel2 = iTarget.getLevel2(false);
        String lLevel3 = iTarget.getLevel3(false);
        String lWindow = iTarget.getWindowsString(false);
        // The old free-text fields are bracketed by ";;" lines, which are Lisp comments, so the
        // keywords between them still belong to the open define-target form.
        write("\n\n   ;; old fields follow");
        // Missing values are written as empty strings.
        writeLispKeyword(":level-1", lLevel1 == null ? "" : lLevel1);
        writeLispKeyword(":level-2", lLevel2 == null ? "" : lLevel2);
        writeLispKeyword(":level-3", lLevel3 == null ? "" : lLevel3);
        writeLispKeyword(":window", lWindow == null ? "" : lWindow);
        write("\n   ;; end old fields");
    }

    /**
     * Return the date string to be written out to the TDF.
     * @param iDate the date to be formatted
     * @return the TDF formatted string, or null if there is no date
     */
    public String toTDFFormatFromDate(Date iDate) {
        // A null date returns null, which makes writeLispKeyword skip the keyword.
        if (iDate != null) {
            return TinaConstants.sDateFormatFull.format(iDate);
        }
        else {
            return null;
        }
    }

    /**
     * Write out constraints (or windows)
     * @param iTarget
     */
    protected void writeSolarSystemTargetWindows(HstSolarSystemTarget iTarget) throws IOException {
        Iterator<ObservingWindowSpec> lIter = iTarget.getObservingWindows()
                .getChildren(ObservingWindowSpec.class).iterator();
        while (lIter.hasNext()) {
            ObservingWindowSpec lWindow = (ObservingWindowSpec) lIter.next();
            writeSolarSystemTargetWindow(iTarget, lWindow);
        }
    }

    /**
     * Write out a single constraint for a target.
     * @param iTarget the target to which to write out the constraints
     * @param iSpec th constraint to be written out.
     */
    protected void writeSolarSystemTargetWindow(SolarSystemTarget iTarget, ObservingWindowSpec iSpec) throws IOException {

        write("\n\n(define-ss-target-window");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":targname", iTarget.getName());
        writeLispKeyword(":targnum", iTarget.getNumber() + ".000");
        // If the window is separation type...
        if (iSpec instanceof AngularSeparationWindow) {
            writeLispKeyword(":type", "SEP");
            // :operator NOT is written only for windows not marked as within. Within windows carry
            // no operator keyword at all, and the same rule holds in every branch below.
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((AngularSeparationWindow) iSpec).getObject1(false));
            writeLispKeyword(":object2",
                    ((AngularSeparationWindow) iSpec).getObject2(false));
            writeLispKeyword(":observer",
                    ((AngularSeparationWindow) iSpec).getObserver(false));
            writeLispKeyword(":condition",
                    ((AngularSeparationWindow) iSpec).getCondition());
            Angle lAngle = ((AngularSeparationWindow) iSpec).getAngle();
            writeLispKeyword(":angle", Angles.getAngle(lAngle));
            writeLispKeyword(":units",":" + (lAngle != null ? Angles.getHstUnitsString(lAngle).toLowerCase() : null), false);
        }
        // If the window is RANGE window...
        else if (iSpec instanceof RangeWindow) {
            writeLispKeyword(":type", "RANGE");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((RangeWindow) iSpec).getObject1(false));
            writeLispKeyword(":object2",
                    ((RangeWindow) iSpec).getObject2(false));
            writeLispKeyword(":condition",
                    ((RangeWindow)iSpec).getCondition());
            writeLispKeyword(":distance",
                    ((RangeWindow) iSpec).getDistance());
        }
        // If the window is ANGULAR_RATE window...
        else if (iSpec instanceof AngularVelocityWindow) {
            writeLispKeyword(":type", "ANGULAR_RATE");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((AngularVelocityWindow) iSpec).getObject1(false));
                        writeLispKeyword(":object2",
                    ((AngularVelocityWindow) iSpec).getObject2(false));
            writeLispKeyword(":object3",
                    ((AngularVelocityWindow) iSpec).getObserver(false));
            writeLispKeyword(":condition",
                    ((AngularVelocityWindow) iSpec).getCondition());
            writeLispKeyword(":angle",
                    ((AngularVelocityWindow) iSpec).getAngularVelocity());

            writeLispKeyword(":units",":" + "arcsec", false);
        }
        // If the window is RADIAL_VELOCITY window...
        else if (iSpec instanceof RadialVelocityWindow) {
            writeLispKeyword(":type", "R_VEL");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1", ((RadialVelocityWindow) iSpec).getObject1(false));
            writeLispKeyword(":object2", ((RadialVelocityWindow) iSpec).getObject2(false));
            writeLispKeyword(":condition", ((RadialVelocityWindow) iSpec).getCondition());
            writeLispKeyword(":velocity", ((RadialVelocityWindow) iSpec).getRadialVelocity());
        }
        // If the window is SIZE window...
        else if (iSpec instanceof AngularDiameterWindow) {
            writeLispKeyword(":type", "SIZE");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((AngularDiameterWindow) iSpec).getObject1(false));
                writeLispKeyword(":condition",
                    ((AngularDiameterWindow) iSpec).getCondition());
            writeLispKeyword(":angle",
                    Angles.getAngle(((AngularDiameterWindow) iSpec).getAngle()));
            writeLispKeyword(":units",":" + "arcsec", false);
        }
        // If the window is OCC window...
        else if (iSpec instanceof OccultationWindow) {
                writeLispKeyword(":type", "OCC");
                if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
                writeLispKeyword(":occulted-object",
                    ((OccultationWindow) iSpec).getObject1(false));
                writeLispKeyword(":occulting-object",
                    ((OccultationWindow) iSpec).getObject2(false));
                writeLispKeyword(":observer",
                    ((OccultationWindow) iSpec).getObserver(false));
        }
        // If the window is TRANSIT window...
        else if (iSpec instanceof TransitWindow) {
            writeLispKeyword(":type", "TRANSIT");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((TransitWindow) iSpec).getObject1(false));
            writeLispKeyword(":object2",
                    ((TransitWindow) iSpec).getObject2(false));
            writeLispKeyword(":observer",
                    ((TransitWindow) iSpec).getObserver(false));
        }
        // If the window is ECL window...
        else if (iSpec instanceof EclipseWindow) {
            writeLispKeyword(":type", "ECL");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            String EclipseType = ((EclipseWindow) iSpec).getEclType();
            // Only the first character of the eclipse type is written, and a null type drops the
            // keyword.
            writeLispKeyword(":eclipse-type", EclipseType != null ? EclipseType.substring(0, 1) : null);
            writeLispKeyword(":eclipsed-object",
                    ((EclipseWindow) iSpec).getObject1(false));
            writeLispKeyword(":eclipsing-object",
                    ((EclipseWindow) iSpec).getObject2(false));
        }
        // If the window is CML window...
        else if (iSpec instanceof CentralMeridianLongitudeWindow) {
            writeLispKeyword(":type", "CML");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((CentralMeridianLongitudeWindow) iSpec).getObject1(false));
            writeLispKeyword(":observer",
                    ((CentralMeridianLongitudeWindow) iSpec).getObserver(false));
            writeLispKeyword(":angle1", Angles.getAngle(((CentralMeridianLongitudeWindow) iSpec).getAngle1()));
            writeLispKeyword(":units1",":" + "degrees", false);
            writeLispKeyword(":angle2", Angles.getAngle(((CentralMeridianLongitudeWindow) iSpec).getAngle2()));
            writeLispKeyword(":units2",":" + "degrees", false);
        }
        // If the window is OLG window...
        else if (iSpec instanceof OrbitalLongitudeWindow) {
            writeLispKeyword(":type", "OLG");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((OrbitalLongitudeWindow) iSpec).getObject1(false));
            writeLispKeyword(":object2",
                    ((OrbitalLongitudeWindow) iSpec).getObserver(false));
            writeLispKeyword(":angle1", Angles.getAngle(((OrbitalLongitudeWindow) iSpec).getAngle1()));
            writeLispKeyword(":units1",":" + "degrees", false);
            writeLispKeyword(":angle2", Angles.getAngle(((OrbitalLongitudeWindow) iSpec).getAngle2()));
            writeLispKeyword(":units2",":" + "degrees", false);
        }
       // If the window is PHASE window...
        else if (iSpec instanceof SolarPhaseWindow) {
            writeLispKeyword(":type", "PHASE");
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    ((SolarPhaseWindow) iSpec).getObject1(false));
            writeLispKeyword(":observer",
                    ((SolarPhaseWindow) iSpec).getObserver(false));
            writeLispKeyword(":angle1", Angles.getAngle(((SolarPhaseWindow) iSpec).getAngle1()));
            writeLispKeyword(":units1",":" + "degrees", false);
            writeLispKeyword(":angle2", Angles.getAngle(((SolarPhaseWindow) iSpec).getAngle2()));
            writeLispKeyword(":units2",":" + "degrees", false);
        }
        else if (iSpec instanceof GalacticLatitudeWindow) {
            GalacticLatitudeWindow lSpec = (GalacticLatitudeWindow)iSpec;
            writeLispKeyword(":type", lSpec.getType());
            if (!iSpec.getWithin()) { writeLispKeyword(":operator", "NOT"); } // May be NOT or nothing
            writeLispKeyword(":object1",
                    lSpec.getObject(false));
            writeLispKeyword(":observer",
                    lSpec.getObserver(false));
            writeLispKeyword(":condition", lSpec.getCondition());
            writeLispKeyword(":angle1", Angles.getAngle(lSpec.getAngle1()));
            writeLispKeyword(":units1",":" + "degrees", false);
            // The second angle and its units are written only for a between condition.
            if (lSpec.isBetween()) {
                writeLispKeyword(":angle2", Angles.getAngle(lSpec.getAngle2()));
                writeLispKeyword(":units2",":" + "degrees", false);
            }
        }
        write("\n)");
    }
    /**
     * This write out the flux information for one target
     * @param iTarget the target to search for found fluxes
     */
    protected void writeTargetFlux(NumberedTarget iTarget) throws IOException {

        // get the flux information.  There will be one flux per target.
        HstFluxInformation Flux = (HstFluxInformation)iTarget.getFluxInformation();
        Double lMag =  Flux.getMagnitude();
        Double lUnc =  Flux.getMagnitudeUncertainty();
        // The flux record is written only when a magnitude exists. A missing uncertainty is then
        // written as 0.0.
        if (notBlank(lMag)) {
            write("\n\n(define-target-flux");
                    writeLispKeyword(":id", getDocument().getPhase2ID());
            writeLispKeyword(":targname", iTarget.getName());
            writeLispKeyword(":fluxnum", 1);  // one record per target
            writeLispKeyword(":type", "BB");
            writeLispKeyword(":d-val", lMag);
            writeLispKeyword(":uncertainty-val", lUnc == null ? 0.0 : lUnc);
            writeLispKeyword(":bands", "'(\"V\")", false);
            write("\n)\n");
        }
    }

    /**
     * Write the visit info
     */
    protected void writeVisits() throws IOException {
        List<VisitSpecification> lVisits = getDocument().getVisits().getChildren(VisitSpecification.class);

        // Visits are written in ascending visit-number order, and each visit's exposures follow
        // its define-visit record directly.
        Collections.sort(lVisits, new Comparator<VisitSpecification>() {
            public int compare(VisitSpecification iO1, VisitSpecification iO2) {
                VisitSpecification lV1 = (VisitSpecification) iO1;
                VisitSpecification lV2 = (VisitSpecification) iO2;
                return lV1.getNumber().compareTo(lV2.getNumber());
            }
        });

        Iterator lIter = lVisits.iterator();
        while (lIter.hasNext()) {
            VisitSpecification lVisit = (VisitSpecification) lIter.next();
            writeVisit(lVisit);
        }
    }

    /**
     * Write out a single visit
     * @param iVisit the visit being exported
     */
    protected void writeVisit(VisitSpecification iVisit) throws IOException {
        PureParallelOpportunity.Visibility lVis;
        
        write("\n\n(define-visit");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":visit-number", iVisit.getNumber());
        writeVisitSpecialRequirements(iVisit);
        // The parallel visibility and the prime readouts both come from the override. With no
        // override, primeReadoutsString returns null and both keywords are omitted.
        lVis = iVisit.getVisibilityOverride();
        if (null != lVis) {
            writeLispKeyword(":parallel-visibility", lVis.getDuration()
                                                     + lVis.getPad());
        }
        writeLispKeyword(":prime-readouts", primeReadoutsString(lVis), false);
        writeLispKeyword(":on-hold-comments", replaceCR(iVisit.getOnHoldComments(), true));
        writeLispKeyword(":visit-comments", replaceCR(iVisit.getComments(), true));

        // get the diags from this visit
        writeDiagnostickeywords(iVisit, true);
        // The visit record is closed before its exposures are written, since each exposure is its
        // own top-level define-exposure form.
        write("\n)");

        // we'll need to export data from this visit's exposures
        writeExposures(iVisit);

        // if this visit had special requirements on timing, write them out later
        if (hasTimingSR(iVisit)) {
           fTimingVisits.add(iVisit);
        }
    }

    /**
     * Write out special requirements in a visit
     * @param iVisit the visit to write out special requirements
     * @throws IOException
     */
    protected void writeVisitSpecialRequirements(VisitSpecification iVisit) throws IOException {
        // Only the first letter of the PCS mode is written.
        if (iVisit.getPcsMode() != null) {
                writeLispKeyword(":pcs-mode", iVisit.getPcsMode().substring(0,1));
        }
        // CVZ, mosaic and the similar flags below are written only when true; a false value leaves
        // the keyword out entirely. :sr-no-track is the exception and always writes either t or
        // nil.
        if (iVisit.getCvz()) {
            writeLispKeyword(":cvz?",iVisit.getCvz());
        }
        if (iVisit.getInMosaic()) {
            writeLispKeyword(":in-mosaic", iVisit.getInMosaic());
        }
        writeLispKeyword(":orient-ranges", orientRangesString(iVisit.getOrientRanges()), false);
        writeLispKeyword(":sr-no-track", iVisit.getNoTrack().booleanValue() ? "t" : "nil", false);
        writeLispKeyword(":bright-earth-avoid", iVisit.getBrightEarthAvoid());
        // '3GOBAD' maps to T; all other gyro modes keep only their first letter.
       writeLispKeyword(":gyro-mode", getGyroModeForTDF(iVisit));
        if (iVisit.getOrientFromLinkedVisit() != null) {
             writeLispKeyword(":orient-from?", "t", false);
        }
        if (iVisit.getSameOrientLinkedVisit() != null) {
                writeLispKeyword(":same-orient?", "t", false);
        }
        if (iVisit.getOnHold()) {
            writeLispKeyword(":on-hold", "t", false);
        }
        writeLispKeyword(":schedulability", iVisit.getSchedulability());
        // The interval is converted to seconds with a trailing ".0" removed, e.g. 2400.0 becomes
        // 2400, and is written unquoted.
        if (notBlank(iVisit.getRequirements().getVisibilityInterval()) &&
            (iVisit.getRequirements().getVisibilityInterval().isSpecified())) {
            writeLispKeyword(":visibility-interval",
                    stripDecimal(iVisit.getRequirements().getVisibilityInterval().getValueInUnits("Secs").toString()), false);
        }
        if (iVisit.getCoron()) {
            writeLispKeyword(":visibility-interval", "CORON");
            writeLispKeyword(":coron-slew", getCoronSlew(iVisit));
        }
        if (iVisit.isGyroBiasUpdate()) {
            writeLispKeyword(":gyro-bias-update", iVisit.isGyroBiasUpdate());
        }
        // emit drop to gyro if set
        if (iVisit.getDropToGyro()) {
            writeLispKeyword(":drop-to-gyro", iVisit.getDropToGyro());
        }
        // emit no reacq if set
        if (iVisit.getNoReacq()) {
            writeLispKeyword(":drop-to-gyro-no-reacq", iVisit.getNoReacq());
        }
        // emit no single star guiding if set
        if (iVisit.getRequirements().getNoSingleStarGuiding()) {
            writeLispKeyword(":no-single-star-guiding", Boolean.TRUE);
        }

    }

    protected Double getCoronSlew(VisitSpecification iVisit) {
        // calculate the coron roll and exclusion angle.
        // first test to see if this visit is really a part of a coronagraphic set of vists
        Double lCoronSlew = null;
        VisitSpecification lOtherVisit = iVisit.getOrientFromLinkedVisit();
        // A slew is computed only when both this visit and its orient-from linked visit are
        // coronagraphic. Otherwise the result is null, which drops :coron-slew.
        if (iVisit.getCoron() && (lOtherVisit != null) && lOtherVisit.getCoron()) {
            Double lFromSlew = iVisit.getOrientFromMin();
            Double lToSlew =  iVisit.getOrientFromMax();
            // Each missing bound falls back to the linked visit's value on its own, so one bound
            // can come from each visit.
            if (lFromSlew == null) {
                lFromSlew = lOtherVisit.getOrientFromMin();
            }
            if (lToSlew == null) {
                lToSlew =  lOtherVisit.getOrientFromMax();
            }
            if ((lFromSlew != null) && (lToSlew != null)) {
                // A minimum above the maximum gives 180. Otherwise the result is the larger
                // magnitude of the two bounds, e.g. -10 and 25 give 25.
                if (lFromSlew > lToSlew) {
                    lCoronSlew = 180.0;
                }
                else {
                    lCoronSlew = Math.max(Math.abs(lFromSlew), Math.abs(lToSlew));
                }
            }
        }
        return lCoronSlew;
    }

     protected String getGyroModeForTDF(VisitSpecification iVisit) {
        String lGyroMode = iVisit.getGyroMode();
        if ("3GOBAD".equals(lGyroMode)) {
            lGyroMode = "T";
        }
        else if (lGyroMode != null) {
            lGyroMode = lGyroMode.substring(0, 1);
        }
        // A null gyro mode stays null, so :gyro-mode is omitted.
        return lGyroMode;
    }

    protected boolean hasTimingSR(VisitSpecification iVisit) {
        Boolean lHasSR = false;
        VisitRequirements lSRs = iVisit.getRequirements();
        // An After, a Before, or at least one Between marks the visit for the later
        // define-exp-window pass.
        if ((lSRs.getAfter() != null) || (lSRs.getBefore() != null) || (!lSRs.getBetweens().isEmpty())) {
            lHasSR = true;
        }
        return lHasSR;
    }

    /**
     * Return the string which will get written to the tdf file for the list of orient ranges.
     * empty or null list will return null
     * @param iRanges the list of ranges to be processed
     * @return the string representing the defined ranges
     */
    protected String orientRangesString(List<OrientRange> iRanges) {
        // Each range becomes a (min max) pair on its own indented line inside a quoted list,
        // written unquoted. A null or empty list returns null and drops the keyword.
        if ((null != iRanges) && !iRanges.isEmpty()) {
            String lRanges = "'(";
            Iterator<OrientRange>lIter = iRanges.iterator();
            while(lIter.hasNext()) {
                OrientRange lRange = (OrientRange) lIter.next();
                lRanges += "\n                    (" +
                            lRange.getMinSpacecraftOrientDegrees() + " " +
                            lRange.getMaxSpacecraftOrientDegrees() + ")";
            }
            return lRanges + ")";
        }
        return null;
    }

    /**
     * Return the string which will get written to the tdf file for the list of prime readout
     * times.  If either the parent object or the list is null or empty, return null.  If any
     * of the list items are null, throw a NPE.
     * @param iVisibility the visibility from the visit which can be overridden, or null
     * @return the string representing the prime readouts
     */
    protected String primeReadoutsString(PureParallelOpportunity.Visibility iVisibility) {
        if (null != iVisibility) {
            List<PureParallelOpportunity.Readout> lReadouts = iVisibility.getReadouts();

            // Each readout becomes a (start end) pair on its own indented line inside a quoted
            // list, written unquoted.
            if ((null != lReadouts) && !lReadouts.isEmpty()) {
                String lReadoutString = "'(";
                for (PureParallelOpportunity.Readout lReadout : lReadouts) {
                        lReadoutString +=
                                       "\n                    ("
                                       + lReadout.getStartTime() + " "
                                       + lReadout.getEndTime() + ")";
                }
                return lReadoutString + ")";
            }
        }
        return null;
    }

    /**
     * Write out exposures data in a visit
     * @param iVisit the visit being exported
     */
    protected void writeExposures(VisitSpecification iVisit) throws IOException {
        Iterator lIter = iVisit.getExposures().iterator();
        while (lIter.hasNext()) {
            ExposureSpecification lExposure = (ExposureSpecification) lIter.next();
            writeExposure(iVisit, lExposure);
        }
    }

    /**
     * Write out a single exposure
     * @param iVisit the visit which owns the exposure
     * @param iExposure the exposure being exported
     */
    protected void writeExposure(VisitSpecification iVisit, ExposureSpecification iExposure) throws IOException {
        write("\n\n(define-exposure");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":visit-number", iVisit.getNumber());
        writeLispKeyword(":exposure-label", iExposure.getLabel());
        // :exp carries the padded name, e.g. "01.0050000", and :line carries the short form
        // "01.005". Exp windows, links and set members refer to the padded :exp form.
        writeLispKeyword(":exp", expLine(iExposure, true));
        writeLispKeyword(":line", expLine(iExposure, false));
        writeLispKeyword(":targname", iExposure.getTargetName());
        // set up the :internal-targ and :external-targ keys...
        writeTargetType(iExposure.getTarget());
        writeLispKeyword(":config", iExposure.getConfig());
        writeLispKeyword(":opmode", iExposure.getOpmode());
        // the format for apertures and spectral elements are quoted lists of string.
        // we'll use the exposure set values for each of these.
        if (notBlank(iExposure.getAperture())) {
            writeLispKeyword(":apertures", "'(\"" + iExposure.getAperture() + "\")",  false);
        }
        if (notBlank(iExposure.getSpectralElement())) {
            // Example: elements "A" and "B" give '("A" "B" ). The aperture is likewise a
            // one-element quoted list.
            String lSEs = "'(\"" + iExposure.getSpectralElement() + "\"";
            if (notBlank(iExposure.getSpectralElement2())) {
                lSEs += " \"" + iExposure.getSpectralElement2() + "\"";
            }
            lSEs += " )";
            writeLispKeyword(":spectral-elements", lSEs, false);
        }
        writeLispKeyword(":minwave", stripDecimal(iExposure.getWavelengthAsDouble() == null ? null : iExposure.getWavelengthAsDouble().toString()), false);
        writeLispKeyword(":maxwave", stripDecimal(iExposure.getWavelengthAsDouble() == null ? null : iExposure.getWavelengthAsDouble().toString()), false);

        writeLispKeyword(":numb-of-exp", iExposure.getNumberOfIterations());
        // Default exposure time writes DEF. Otherwise the time is written in seconds with a
        // trailing ".0" stripped, e.g. 300.0 becomes 300.
        if (iExposure.isUsingDefaultExpTime()) {
            writeLispKeyword(":exp-time", "DEF");
        }
        else if (notBlank(iExposure.getExposureTime()) &&
            (iExposure.getExposureTime().getValueInUnits("Secs") != null)) {
                writeLispKeyword(":exp-time", stripDecimal(iExposure.getExposureTime().getValueInUnits("Secs").toString()), false);
            }
        // There are two overloads. This one writes flags that draw on the exposure and its visit.
        // The overload taking the requirements object, called after writeOptionalParameters,
        // writes format, durations, offsets and the QE lists.
        writeExposureSpecialRequirements(iExposure);
        writePosTargs(iExposure.getSpecialRequirements());
        writeSpatialScan(iExposure.getSpecialRequirements());
        writeLispKeyword(":cycle", getDocument().getProposalCycle());
        writeOptionalParameters(iVisit, iExposure);
        writeExposureSpecialRequirements(iExposure.getSpecialRequirements());

        // sub exposures are not written for pure parallel proposals or CVZ visits
        boolean lCvz = (null != iVisit.getCvz()) && iVisit.getCvz();
        if (!getDocument().getProposalInformation().getPureParallelProposal() && !lCvz) {
            writeSubExposures(iExposure);
        }
        // Null comments become an empty string, so :comments is always present.
        writeLispKeyword(":comments", replaceCR(iExposure.getComments(), true));

        // get the diags from each target type
        writeDiagnostickeywords(iExposure, true);
        write("\n)");
        // We'll export the exposure link record in the second round so we can know
        // we've already seen the exposure.

        // exposures in a parallel group get exported here.  the other single
        // exposures get exported in the exposure sets
        if (iExposure.isFirstPrimary()) {
            writeParallelWith(iExposure.getParallelGroup());
        }

        // if this exposure has one of the same position links
        // set, then collect it for export separately
        if (iExposure.getSamePosAsExpSpec() != null) {
            fSamePosExposures.add(iExposure);
        }

        // if this exposure has an after by time
        // set, then collect it for export separately
        if (iExposure.getAfterByStart() != null) {
            fAfterByExposures.add(iExposure);
        }
    }

    /**
     * Left pad a string with the characters of the supplied pad.
     * The result has the pad's length and keeps the rightmost characters.
     * @param iString the initial string
     * @param iPad the initial pad
     * @return iString left padded to be iPad in length (or trimmd the same length)
     */
    protected String leftPad(String iString, String iPad) {
        String lResult = iPad + iString;
        // Example: "1a" with pad "000000" becomes "0000001a", and the last six characters give
        // "00001a". Input longer than the pad keeps only its rightmost characters, so "ABCDEFG"
        // gives "BCDEFG".
        return  lResult.substring(lResult.length()-iPad.length());
    }

    /**
     * Write out the target type for an exposure
     * @param iTarget the target on the exposure
     */
    protected void writeTargetType(Target iTarget) throws IOException {
        // An exposure without a target is written as a fixed external target.
        if (iTarget == null) {
            writeLispKeyword(":external-targ", "F");
        }
        else if (iTarget instanceof FixedTarget) {
            writeLispKeyword(":external-targ", "F");
        }
        else if (iTarget instanceof GenericTarget) {
            writeLispKeyword(":external-targ", "G");
        }
        else if (iTarget instanceof SolarSystemTarget) {
            writeLispKeyword(":external-targ", "S");
        }
        else if (iTarget == PredefinedTarget.EARTHCALIB) {
            writeLispKeyword(":internal-targ", "E");
        }
        else if (iTarget == PredefinedTarget.DARKEARTHCALIB) {
            writeLispKeyword(":internal-targ", "D");
        }
        else if (iTarget == PredefinedTarget.ANTISUN) {
            writeLispKeyword(":internal-targ", "A");
        }
        else if ((iTarget == PredefinedTarget.ORBITPOLE) ||
                (iTarget == PredefinedTarget.ORBITPOLENORTH) ||
                (iTarget==PredefinedTarget.ORBITPOLESOUTH)) {
            writeLispKeyword(":internal-targ", "P");
        }
        else if (iTarget == PredefinedTarget.ANY) {
            writeLispKeyword(":internal-targ", "B");
        }
        else {  // all other targets written as :internal-targ "I"
            writeLispKeyword(":internal-targ", "I");
        }
    }

    /**
     * Write out a single valued orient range for each exposure which gets orient range halfspan set.
     * @param iExposure exposure holding the orient range halfspan
     */
    protected void writeOrientRange(ExposureSpecification iExposure) throws IOException {
        List<OrientRange> lRanges = iExposure.getOrientRanges(false);
        if (notBlank(lRanges) && (!lRanges.isEmpty())) {
            // we might have more than one orient range, but for tdf we can only have
            // one.  so for now, get the first one off the pile and write it out.
            OrientRange lRange = lRanges.get(0);
            writeLispKeyword(":orient-angle", lRange.getOrientCentralAngle());
            writeLispKeyword(":orient-range", lRange.getOrientRangeHalfSpan());
        }
    }

    /**
     * Write out the parameters in the list of optional parameters values. The string values in these are always expected
     * to be surrounded by double quotes
     * @param iVisit the visit being exported
     * @param iExposure the exposure being processed
     */
    protected void writeOptionalParameters(VisitSpecification iVisit, ExposureSpecification iExposure) throws IOException {
        // EXTENDED is taken from the target and skipped among the instrument parameters, so the
        // keyword is never written twice.
        final String lExtended = "EXTENDED";
        InstrumentParametersField lParams = iExposure.getOptionalParameters();
        Target lTarget = iExposure.getTarget();

        if (null != lTarget) {
            if (null != lTarget.getExtended()) {
                writeLispKeyword(":op-" + lExtended, lTarget.getExtended());
            }
        }

        // get the instrument specific parameters
        Iterator lIter = lParams.getInstrumentParameters().iterator();
        while (lIter.hasNext()) {
            InstrumentParameter lParam = (InstrumentParameter) lIter.next();
            // This assert is checked only when assertions are enabled. Otherwise a null parameter
            // fails on getName.
            assert(null != lParam);
            if (lExtended.equals(lParam.getName())) {
                // we already dealt with this above.
                continue;
            }
            writeLispKeyword(":op-" + lParam.getName(), lParam.getValue());
        }
    }

    /**
     * Write out the pos targ captured pos targ
     * @param iSR special requirements from the exposure
     */
    protected void writePosTargs(ExposureRequirements iSR) throws IOException {
        if (null != iSR.getPosTarg()) {
            writeLispKeyword(":pos-targ-x", iSR.getPosTarg().getX());
            writeLispKeyword(":pos-targ-y", iSR.getPosTarg().getY());
        }
    }

    /**
     * Write out the spatial scan data
     * @param iSR special requirements from the exposure
     */
    protected void writeSpatialScan(ExposureRequirements iSR) throws IOException {
        SpatialScan lSpatialScan = iSR.getSpatialScan();

        // Nothing is written unless spatial scan is on. A missing line count defaults to 1.
        if (lSpatialScan.isSpatialScan()) {
            if (null != lSpatialScan.getRate()) {
                writeLispKeyword(":spatial-scan-rate", lSpatialScan.getRate());
            }
            if (null != lSpatialScan.getOrient()) {
                writeLispKeyword(":spatial-scan-orient-degrees", lSpatialScan.getOrient().inDegrees());
            }
            if (null != lSpatialScan.getDirection()) {
                writeLispKeyword(":spatial-scan-direction", lSpatialScan.getDirection());
            }
            Integer lNumLines = lSpatialScan.getNumLines();
            double lScanWidth = lSpatialScan.getScanWidth();
            writeLispKeyword(":scan-width", lScanWidth);
            writeLispKeyword(":scan-number-lines", lNumLines == null ? 1 : lNumLines);
        }
    }
    /**
     * Write out special requirements in an exposure
     * @param iExposure the exposure being exported
     */
    protected void writeExposureSpecialRequirements(ExposureSpecification iExposure) throws IOException {
        VisitSpecification lVisit = iExposure.getVisit();
        ExposureRequirements lSR = iExposure.getSpecialRequirements();
        //this is a boolean value so we only need to check for the true values being set.
        if (lSR.getShadow()) {
            writeLispKeyword(":dark-time?", "Y");
        }
        if (iExposure.isNonInterruptible()) {
            writeLispKeyword(":non-interruptible?", "Y");
        }
        // An exposure is flagged parallel when it is parallel itself or when any exposure in a
        // parallel visit is being written.
        if (iExposure.isParallel() || iExposure.getVisit().isParallelVisit()) {
            writeLispKeyword(":parallel?", "Y");
        }
        writeOrientRange(iExposure);
        // the phase is the middle of the phase range, which may wrap around 1
        if (notBlank(lSR.getPhaseStart())) {
            double lPhaseStart = lSR.getPhaseStart();
            double lPhaseEnd = lSR.getPhaseEnd();
            // Examples: start 0.2 and end 0.6 give phase 0.4 with uncertainty 0.2. Start 0.9 and
            // end 0.1 wrap past 1, giving phase (0.9+0.1+1)/2 % 1 = 0.0 with uncertainty 0.1.
            // Equal start and end also take the wrapping branch, so 0.3 and 0.3 give phase 0.8
            // with uncertainty 0.5.
            writeLispKeyword(":phase", lPhaseEnd > lPhaseStart ?
                    (lPhaseStart+lPhaseEnd)/2 : ((lPhaseStart+lPhaseEnd+1)/2) % 1);
            writeLispKeyword(":phase-uncertainty", lPhaseEnd > lPhaseStart  ?
                    (lPhaseEnd-lPhaseStart)/2 : (lPhaseEnd-lPhaseStart+1)/2);
        }
        // The period is written in days, together with the visit's zero phase.
        if (notBlank(lVisit.getPeriod())) {
            writeLispKeyword(":period", lVisit.getPeriod().getValueInUnits("Days"));
            writeLispKeyword(":zero-phase", lVisit.getZeroPhase());
        }
        if (lSR.getRequiresUplink()) {
            writeLispKeyword(":rt-uplink?", "Y");
        }
        if (lSR.getRealtimeAnalysis()) {
            writeLispKeyword(":rt-analysis?", "Y");
        }
        // The pointing tolerance is written in degrees, and only when the guiding tolerance has an
        // angle value.
        if (notBlank(Angles.getAngle(lVisit.getGuidingTolerance()))) {
            writeLispKeyword(":pointing-tol", lVisit.getGuidingTolerance().inDegrees());
        }
        // only the first letter of the PCS mode is written
        if (notBlank(lSR.getExpPCSMode())) {
            writeLispKeyword(":pcs-mode", lSR.getExpPCSMode().substring(0,1));
        }

    }

    /**
     * Write out the special requirements values
     * @param iSR the SRs belonging to an exposure
     */
    protected void writeExposureSpecialRequirements(ExposureRequirements iSR) throws IOException {
        writeLispKeyword(":format", iSR.getFormat());
        if (notBlank(iSR.getMinDurTime())) {
            writeLispKeyword(":min-duration", iSR.getMinDurTime().getValueInUnits("Secs"));
        }

        if (notBlank(iSR.getMinDurPercent())) {
            // Percentages become ratios, e.g. 75 becomes 0.75.
            writeLispKeyword(":min-duration-ratio", iSR.getMinDurPercent() / 100.0);
        }
        if (notBlank(iSR.getMaxDurTime())) {
            writeLispKeyword(":max-duration", iSR.getMaxDurTime().getValueInUnits("Secs"));
        }
        if (notBlank(iSR.getMaxDurPercent())) {
            writeLispKeyword(":max-duration-ratio", iSR.getMaxDurPercent() / 100.0);
        }
        if (iSR.getExpand()) {
            writeLispKeyword(":expand?", "t", false);
        }
        // Also need to check for SPECCOM instructions!
        if (iSR.getSpecCom()) {
            // If the instructions are not blank, just output the whole "spec" string;
            if (notBlank(iSR.getSCInstruct())) {
                writeLispKeyword(":spec-com", iSR.getSCInstruct());
            }
            // If the instructions are blank, output as boolean "t".
            else {
                writeLispKeyword(":spec-com", "t", false);
            }
        }
        if (notBlank(iSR.getUseOffset())) {
            // offset ids are zero padded
            writeLispKeyword(":use-offset", tdfOffsetIDFormat(iSR.getUseOffset()));
        }
        if (iSR.getSaveOffset() != null) {
                // The saved offset goes out as a one-element quoted list, e.g. "1a" becomes
                // '("00001A" ).
                writeLispKeyword(":save-offset", "'(\"" + tdfOffsetIDFormat(iSR.getSaveOffset()) + "\" )", false);
        }
        if (iSR.getRequiresEphemerisCorrection() != null) {
                writeLispKeyword(":requires-ephemeris-correction", tdfOffsetIDFormat(iSR.getRequiresEphemerisCorrection().toString()));
        }
            if (iSR.getLowSky()) {
                writeLispKeyword(":low-sky", "t", false);
            }
        writeLispKeyword(":saa-contour", iSR.getSAAContour());
        // If the new OBSET flag is set...
        if (iSR.getNewObset()) {
            writeLispKeyword(":new-obset", "t", false);
        }
        //if the FULL_ACQ flag is set...
        if (iSR.getNewObsetFullAcq()) {
            writeLispKeyword(":full-acq", "t", false);
        }
        if (iSR.getNewAlignment()) {
            writeLispKeyword(":new-alignment", "t", false);
        }
        // If the Same OBSET ID is set...
       if (notBlank(iSR.getObsetID())) {
            writeLispKeyword(":obset-id", iSR.getObsetID());
        }
       writeLispKeyword(":gs-acq-scenario", iSR.getGSAcqScenario());
       writeLispKeyword(":sr-gspair", iSR.getGSPair());

       // qe log sheet.  these have quoted strings.
        if (!iSR.getQelogsheet().isEmpty()) {
            // Each QE list is written only when it is non-empty.
            writeLispKeyword(":qelogsheet", qelogsheetString(iSR.getQelogsheet()), false);
        }
       // qe parameters.  these have quoted strings.
        if (!iSR.getQesiparms().isEmpty()) {
            writeLispKeyword(":qesiparm", qesiparmsString(iSR.getQesiparms()), false);
        }
       // qsi states.  these have quoted strings.
        if (!iSR.getQasistates().isEmpty()) {
            writeLispKeyword(":qasistates", qasistatesString(iSR.getQasistates()), false);
        }
     }

    /**
     * offset IDs are used as track offsets or  a special requirement.
     * these have to be zero padded strings of length 6.
     * this method returns, a zeropadded copy of iID.
     * @param iID the offset identifier to be zero-padded and uppercased
     * @return the zeropadded id as an uppercase string
     */
    protected String tdfOffsetIDFormat(String iID) {
        // Upper-casing happens after padding, e.g. "1a" becomes "00001A".
        return leftPad(iID, "000000").toUpperCase();
    }
    /**
     * return the list of quoted pairs from the given list of quelog sheet key values
     * @param iQelogsheet
     * @return the quoted series of pairs for a tdf
     */
    protected String qelogsheetString(List<Qelogsheet> iQelogsheet) {
        // Example: pairs (P1,V1) and (P2,V2) give '(("P1" "V1")("P2" "V2")). The values are
        // appended as they are, without cleanString.
        StringBuffer lBuffer = new StringBuffer("'(");
        Iterator lIter = iQelogsheet.iterator();

        while (lIter.hasNext()) {
            Qelogsheet lQE = (Qelogsheet) lIter.next();
            lBuffer.append("(\"");
            lBuffer.append(lQE.getParam());
            lBuffer.append("\" \"");
            lBuffer.append(lQE.getValue());
            lBuffer.append("\")");
        }
        lBuffer.append(")");

       return lBuffer.toString();
    }
    /**
     * return the list of quoted pairs from the given list of quesipars values
     * @param iQesiparm
     * @return the quoted series of pairs for a tdf
     */
    protected String qesiparmsString(List<Qesiparm> iQesiparm) {
        StringBuffer lBuffer = new StringBuffer("'(");
        Iterator lIter = iQesiparm.iterator();

        while (lIter.hasNext()) {
            Qesiparm lQE = (Qesiparm)lIter.next();
            lBuffer.append("(\"");
            lBuffer.append(lQE.getParam());
            lBuffer.append("\" \"");
            lBuffer.append(lQE.getValue());
            lBuffer.append("\")");
        }
        lBuffer.append(")");

        return lBuffer.toString();
    }

    /**
     * Each state becomes a four-string tuple in this order: SI, detector, start, end.
     */
    protected String qasistatesString(List<Qasistates> iQasistates) {
        StringBuffer lBuffer = new StringBuffer("'(");
        Iterator lIter = iQasistates.iterator();

        while (lIter.hasNext()) {
            Qasistates lQE = (Qasistates) lIter.next();

            lBuffer.append("(\"");
            lBuffer.append(lQE.getSI());
            lBuffer.append("\" \"");
            lBuffer.append(lQE.getDetector());
            lBuffer.append("\" \"");
            lBuffer.append(lQE.getStart());
            lBuffer.append("\" \"");
            lBuffer.append(lQE.getEnd());
            lBuffer.append("\")");
        }
        lBuffer.append(")");

       return lBuffer.toString();
    }

    /**
     * Write out subexposures data in an exposure
     * @param iExposure the exposure being exported
     */
    protected void writeSubExposures(ExposureSpecification iExposure) throws IOException {
        // Each copy becomes one (set-exposure-properties ...) form. Zero or null pattern
        // positions, copy, split and orbit numbers are written as nil, as are an empty scan
        // direction and a missing actual time. Otherwise the duration is in seconds.
        StringBuffer lSubExp = new StringBuffer("'( ");
        Iterator lIter = iExposure.getSubExposures().iterator();

        while (lIter.hasNext()) {
            ExposureCopy lCopy = (ExposureCopy) lIter.next();

            lSubExp.append("(" + "set-exposure-properties" + " ");
            lSubExp.append(":exposure-number" + " ");
            lSubExp.append(lCopy.getExposureSpec().getNumber());
            lSubExp.append(" :ppos ");
            lSubExp.append(zeroAsNil(lCopy.getPrimaryPatternPosition()));
            lSubExp.append(" :cpos ");
            lSubExp.append(zeroAsNil(lCopy.getSecondaryPatternPosition()));
            lSubExp.append(" :copy ");
            lSubExp.append(zeroAsNil(lCopy.getCopyNumber()));
            lSubExp.append(" :split ");
            lSubExp.append(zeroAsNil(lCopy.getSplitNumber()));
            lSubExp.append(" :scan ");
            lSubExp.append(lCopy.getScanDirection() != null && !lCopy.getScanDirection().isEmpty()
                           ? "\"" + lCopy.getScanDirection() + "\""
                           : "nil");
            lSubExp.append(" :orbit-number ");
            lSubExp.append(zeroAsNil(lCopy.getOrbitNumber()));
            lSubExp.append(" :duration ");
            lSubExp.append((lCopy.getActualTime() == null ?
            "nil" :
                lCopy.getActualTime().getValueInUnits("Secs").toString()));
            lSubExp.append(") ");
        }
        lSubExp.append(")");
        writeLispKeyword(":sub_exposures ", lSubExp.toString(), false);
    }

    /**
     * Write out timing windows which may have been set as a part of an exposure's special requirements
     */
    protected void writeExpWindows() throws IOException {
        // Each visit contributes one kind of window: After wins over Before, and Before wins over
        // Betweens.
        Iterator lIter  = fTimingVisits.iterator();
        while (lIter.hasNext()) {
            VisitSpecification lVisit = (VisitSpecification) lIter.next();
            if (notBlank(lVisit.getRequirements().getAfter())) {
                writeExpWindow(lVisit, lVisit.getRequirements().getAfter(), null);
            }

            else if (notBlank(lVisit.getRequirements().getBefore())) {
                writeExpWindow(lVisit, null, lVisit.getRequirements().getBefore());
            }
            else if (!lVisit.getRequirements().getBetweens().isEmpty()) {
                writeBetweenExpWindows(lVisit, lVisit.getRequirements().getBetweens());
            }
        }
    }

    /**
     * write the between windows out.
     * @param iVisit the visit being exported which may have been set
     *               copy all of the windows which were set for a visit.
     * @param iBetweens the array of between windows which we can export.
     */
    protected void writeBetweenExpWindows(VisitSpecification iVisit, List<CosiBetween> iBetweens) throws IOException{
        Iterator<CosiBetween> lIter = iBetweens.iterator();
        while (lIter.hasNext()) {
            CosiBetween lBetween = lIter.next();
            writeExpWindow(iVisit, lBetween.getStart(), lBetween.getEnd());
        }
    }
    /**
     * Write out a single exposure timing window.
     * A missing begin is written as 0 and a missing end as 100000000.
     * @param iVisit the visit being exported which may have been set
     * @param iBegin the beginning time where the exposure should be done.
     * @param iEnd the ending time (future?) when the exposure should be completed.
     */
    protected void writeExpWindow(VisitSpecification iVisit, Date iBegin, Date iEnd) throws IOException {
        // the tdf format requires that there has to be a begin and an end valu.
        int lSoonToBe = 100000000;
        write("\n\n(define-exp-window");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        // note that exp windows use the exposure name rather than the line name.
        writeLispKeyword(":exp", expLine((ExposureSpecification) iVisit.getExposures().get(0), true));
        if (null != iBegin) {
            writeLispKeyword(":begin", dateToSogsTime(iBegin));
            if (null == iEnd) {
                writeLispKeyword(":end", lSoonToBe);
            }
        }
        if (null != iEnd) {
            if (null == iBegin) {
                writeLispKeyword(":begin", 0);
            }
            writeLispKeyword(":end", dateToSogsTime(iEnd));
        }
        write("\n)");
    }

    /**
     * Create a julian date which represents the given date.
     * @param iDate the date to be converted
     * @return the julian representation of the date
     */
    protected double dateToSogsTime(Date iDate) {
        // days since the Unix epoch plus the julian date of the Unix epoch
        long lMilli = iDate.getTime();
        // Worked example: 86,400,000 ms is 1.0 day, which gives 2440588.5. Dates before the Unix
        // epoch give values below 2440587.5.
        double lTime = lMilli/(1000.0*60.0*60.0*24.0);
        lTime += 2440587.5;
        return lTime;
    }


    /**
     * Write out the exposure link records
     */
    protected void writeExpLinks() throws IOException {
        Iterator lIter = fSamePosExposures.iterator();
        while (lIter.hasNext()) {
            ExposureSpecification lExp = (ExposureSpecification) lIter.next();
            writeExpSamePosLink(lExp, lExp.getSamePosAsExpSpec());
        }

        lIter = fAfterByExposures.iterator();
        while (lIter.hasNext()) {
            ExposureSpecification lExp = (ExposureSpecification) lIter.next();
            // if after-by backpoints to the previous primary exposure
            ExposureSpecification lPrev = lExp.findPreviousPrimaryExposure();
            writeExpAfterLink(lExp, lPrev);
        }
    }

    /**
     * Write out an exposure same position link
     * @param iExposure the exposure being exported
     * @param iToExposure the exposure to which the first exposure is linked
     */
    protected void writeExpSamePosLink(ExposureSpecification iExposure, ExposureSpecification iToExposure) throws IOException {
        write("\n\n(define-exp-link");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":exp", expLine(iExposure, true));
        writeLispKeyword(":link-to", expLine(iToExposure, true));
        writeLispKeyword(":type", "SAME_POSITION");
        write("\n)");
    }

    /**
     * Write out an exposure after by position link
     * @param iExposure the exposure being exported
     * @param iPrev the exposure to which the first exposure is after
     */
    protected void writeExpAfterLink(ExposureSpecification iExposure, ExposureSpecification iPrev) throws IOException {
        write("\n\n(define-exp-link");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":exp", expLine(iExposure, true));
        writeLispKeyword(":link-to", expLine(iPrev, true));
        writeLispKeyword(":type", "AFTER");
        // put in the optional start and end values if they are set
        HstTime lStart = iExposure.getAfterByStart();
        HstTime lEnd = iExposure.getAfterByEnd();
        // Offsets are in days. A missing side is written as "0.0", and when neither side is set
        // both keywords are omitted. Five seconds is about 5.8E-5 days, below 0.0001, so
        // formatReal writes it in scientific notation.
        if (notBlank(lStart) || notBlank(lEnd)) {
            writeLispKeyword(":end-to-start-offset", notBlank(lStart) ?
                    formatReal(lStart.getValueInUnits("Days")) : "0.0", false);
            writeLispKeyword(":end-to-end-offset", notBlank(lEnd) ?
                    formatReal(lEnd.getValueInUnits("Days")) : "0.0", false);
            }
        write("\n)");
    }


    /**
     * Write out exposure groups
     */
    protected void writeGroups() throws IOException {
        ExposureGroup lGroup;

        Iterator lIter = getDocument().getChildren(ExposureGroup.class).iterator();
        while (lIter.hasNext()) {
            lGroup = (ExposureGroup) lIter.next();
            // Pattern groups become define-set-req-usage records, and every type other than
            // pattern and parallel becomes an exp set.
            if (lGroup.getType() == "Pattern") {
                writeSetReqUsage(lGroup);
            }
            else if (lGroup.getType() == "Parallel") {
                // parallel groups are written with their first primary exposure
            }
            else {
                writeExpSet(lGroup);
            }
        }
    }

    /**
     * Write out a set requirement usage for the TDF
     * @param iPattern the pattern being exported which represents the set
     */
    protected void writeSetReqUsage(ExposureGroup iPattern) throws IOException {
        write("\n\n(define-set-req-usage");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        //The set-id is PATTERN%d where %d is a sequence number
        writeLispKeyword(":set-id", String.format("PATTERN%0,3d", ++fPatternCounter));
        writeLispKeyword(":set-type", "PATTERN");
        writeLispKeyword(":pattern-id", iPattern.getPatternNumber(), false);
        writeLispKeyword(":set-members",
                memberList(iPattern.getChildren(ExposureSpecification.class), true), false);
        write("\n)");
    }

    /**
     * Write out parallel with record for the TDF
     * @param iParallel the parallel group being exported
     */
    protected void writeParallelWith(ExposureGroup iParallel) throws IOException {
        write("\n\n(define-parallel-with");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        // write out the visit number of the first parallel visit
        writeLispKeyword(":visit-number", iParallel.getVisit_2().getNumber());
        writeLispKeyword(":line", expLine(iParallel.getPrimaryParallelExposure(), false));
        // then a group of lists which collect the primary parallel exposures
        writeLispKeyword(":primary-lines",
                memberList(iParallel.getPrimaryParallelExposures(), false), false);
        // the a list of the parallel parallel exposures
        writeLispKeyword(":parallel-lines",
                memberList(iParallel.getParallelParallelExposures(), false), false);
        write("\n)");
    }

    /**
     * Write out an exposure set record
     * @param iGroup the group being exported as an exposure set
     */
    protected void writeExpSet(ExposureGroup iGroup) throws IOException {
        String lSetType = typeForTDF(iGroup);
        // Same scheme with the set type as prefix. The counter is shared by all exp set types, so
        // a SEQ set followed by a Same Alignment set gives SEQ001 then SAMEAL002.
        String lSetID = String.format("%s%0,3d", lSetType,  ++fSetCounter);
        write("\n\n(define-exp-set");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":set-id", lSetID);
        writeLispKeyword(":set-type", lSetType);
        if (lSetType == SEQ) {
            writeLispKeyword(":non-interrupt?", "Y");
        }
        write("\n)");

        // Each member gets its own define-exp-set-member record after the set record, referring to
        // its padded :exp name.
        Iterator lIter = iGroup.getChildren(ExposureSpecification.class).iterator();
        while (lIter.hasNext()) {
            ExposureSpecification lExposure = (ExposureSpecification) lIter.next();
            writeExpSetMember(lExposure, lSetID);
        }
    }

    // Extra exposure set types which the tdf requires
    protected final String SEQ = "SEQ";
    protected final String PATTERN = "PATTERN";
    protected final String PARALLEL = "PARALLEL";
    protected final String SAMEAL = "SAMEAL";
    protected final String SAMEOB = "SAMEOB";
    protected final String SAMEGS = "SAMEGS";

    /**
     * Return the right exposure set type string for the tdf. This is special since tdf has
     * four extra non-standard exposure set types
     * @param iGroup the exposure group being exported
     * @return the set type string to be written out.
     */
    protected String typeForTDF(ExposureGroup iGroup) {
        String lType = iGroup.getType();
        // The four listed display names map to short TDF codes, and any other type string passes
        // through unchanged as the set type.
        if (lType == "Non-Interruptible Sequence") {
            lType = SEQ;
        }
        else if (lType == "Same Alignment") {
            lType = SAMEAL;
        }
        else if (lType == "Same Obset") {
            lType = SAMEOB;
        }
        else if (lType == "Same Guide Stars") {
            lType = SAMEGS;
        }
        return lType;
    }

    /**
     * Write out an exposure set member record for the tdf
     * @param iExposure the exposure being exported
     * @param iSetID the name of the exposure set to which the exposure belongs.
     */
    protected void writeExpSetMember(ExposureSpecification iExposure, String iSetID) throws IOException {
        write("\n\n(define-exp-set-member");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":set-id", iSetID);
        writeLispKeyword(":exp", expLine(iExposure, true));
        write("\n)");
    }

    /**
     * Return a list of exposure names suitable to write to the tdf
     * @param iExposures a list of exposures in the group (or set)
     * @param iSeparateLines indicates if the list should be written out one per line or all on one line.
     * @return a string containing the list of exposures as a single line
     */
    protected String memberList(List iExposures, boolean iSeparateLines) {
        StringBuffer lList = new StringBuffer("'(");
        Iterator lIter = iExposures.iterator();

        while (lIter.hasNext()) {
            // Members use the short line form. On one line, two exposures give '("01.001" "01.002"
            // ) with a trailing space; with separate lines, each name sits on its own indented
            // line.
            if (iSeparateLines) {
                lList.append("\n                   ");
            }
            lList.append("\"");
            lList.append(expLine((ExposureSpecification) lIter.next(), false));
            lList.append("\"");
            if (!iSeparateLines) {
                lList.append(" ");
            }
        }
        lList.append(")");
        return lList.toString();
    }

    /**
     * Write out all the patterns in the patterns tree to the tdf file.
     */
    protected void writePatterns() throws IOException {
        List<HstPatternSpecification> lPatterns = getDocument().getPatterns().getChildren(HstPatternSpecification.class);

        for (HstPatternSpecification lPattern : lPatterns) {
            writePattern(lPattern);
        }
    }

    /**
     * Write out a pattern record in the tdf file for a given pattern node
     * @param iPattern the pattern to be exported.
     */
    protected void writePattern(HstPatternSpecification iPattern) throws IOException {
        write("\n\n(define-pattern-data");
        writeLispKeyword(":id", getDocument().getPhase2ID());
        writeLispKeyword(":pattern-id", iPattern.getNumber());
        writeLispKeyword(":primary-pattern-type", iPattern.getPatternType());
        writeLispKeyword(":primary-pattern-shape", iPattern.getShape());
        writeLispKeyword(":primary-pattern-purpose", iPattern.getPurpose());
        writeLispKeyword(":primary-number-points", iPattern.getNumberOfPoints());
        writeLispKeyword(":primary-point-spacing", iPattern.getPointSpacing());
        writeLispKeyword(":primary-line-spacing", iPattern.getLineSpacing());
        writeLispKeyword(":primary-angle-between-sides", iPattern.getSidesAngle());
        writeLispKeyword(":primary-coordinate-frame", iPattern.getCoordinateFrame());
        writeLispKeyword(":primary-pattern-orient", iPattern.getOrient());
        writeLispKeyword(":primary-center-pattern", iPattern.getCenterPattern() ? "YES" : "NO");
        if (iPattern.getHasSubpattern()) {
            writeLispKeyword(":secondary-pattern-type", iPattern.getSecondaryPatternType());
            writeLispKeyword(":secondary-pattern-shape", iPattern.getSecondaryShape());
            writeLispKeyword(":secondary-pattern-purpose", iPattern.getSecondaryPurpose());
            writeLispKeyword(":secondary-number-points", iPattern.getSecondaryNumberOfPoints());
            writeLispKeyword(":secondary-point-spacing", iPattern.getSecondaryPointSpacing());
            writeLispKeyword(":secondary-line-spacing", iPattern.getSecondaryLineSpacing());
            writeLispKeyword(":secondary-angle-between-sides", iPattern.getSecondarySidesAngle());
            writeLispKeyword(":secondary-coordinate-frame", iPattern.getSecondaryCoordinateFrame());
            writeLispKeyword(":secondary-pattern-orient", iPattern.getSecondaryOrient());
            writeLispKeyword(":secondary-center-pattern", iPattern.getSecondaryCenterPattern() ? "YES" : "NO");
        }
        writeLispKeyword(":pattern-comment", (iPattern.getComments() != "")?iPattern.getComments():null);
        write("\n)");
    }

    /**
     * Write out the end of the tdf file
     */
    protected void writeEndRpsFile() throws IOException {
        // The checksum is always written as 0.
        write("\n\n\n(End-RPS-File\n" + "   :checksum 0\n)\n");
    }

    /**
     * Return the string which will serve as the exp name or line.
     * @param iRightPad indicates if the number should use the default 4 zeroes right padding
     * @return the formatted exposure line or exposure number
     */
    protected String expLine(ExposureSpecification iExposure, boolean iRightPad) {
        // A null exposure yields null, which writeLispKeyword then skips, so a missing link target
        // drops only that keyword line.
        if (iExposure == null) {
            return null;
        }
        // Example: visit "01" with exposure number "5" gives "01.0050000" when iRightPad is set
        // and "01.005" when it is not. The number must parse as an int, otherwise parseInt throws
        // NumberFormatException. The ',' flag groups digits using the default locale, so 1234
        // becomes e.g. "1,234".
        return String.format("%s.%0,3d%s", iExposure.getVisitNumber(), Integer.parseInt(iExposure.getNumber()), iRightPad ? "0000" : "");
    }

    /**
     * Write the constructed diagnostic values to the output file
     * @param iElement the element on which to base diagnostics
     * @param iIncludeChildren
     */
    protected void writeDiagnostickeywords(AbstractTinaDocumentElement iElement, boolean iIncludeChildren ) throws IOException {
        // The status letter and all three counts use the same filtered diagnostics, so Orbit
        // Planner and Visit Planner entries never contribute.
        writeLispKeyword(":status", diagnosticSeverityLetter(Severities.getDisplayedSeverities(getDiags(iElement, iIncludeChildren))));
        writeLispKeyword(":number-of-health-and-safety", numberOfDiagnosticsOfSeverity(Diagnostic.HEALTHSAFETY, iElement, iIncludeChildren));
        writeLispKeyword(":number-of-errors", numberOfDiagnosticsOfSeverity(Diagnostic.ERROR, iElement, iIncludeChildren));
        writeLispKeyword(":number-of-warnings", numberOfDiagnosticsOfSeverity(Diagnostic.WARNING, iElement, iIncludeChildren));
    }

    private final static List<Severity> TDF_SEVERITY_LIST = Lists.newArrayList(Severity.INFORMATION, Severity.WARNING, Severity.ERROR, Severity.HEALTHSAFETY);
    /**
     * Ordering.explicit ranks severities by their position in TDF_SEVERITY_LIST, so max picks the
     * one latest in that list. It throws for a severity that is not in the list.
     */
    private final static Ordering<Severity> TDF_SEVERITY_ORDERING = Ordering.explicit(TDF_SEVERITY_LIST);

    private final static Predicate<Diagnostic> FILTER_OP_AND_VP_DIAGS = new Predicate<Diagnostic>() {
        // Don't emit any diags which come from the orbit planner or the visit planner
        public boolean apply(Diagnostic input) {
            String lSourceName = DiagnosticViews.getDiagnosticSourceName(input);
            // Source names are matched exactly and case-sensitively.
            final boolean lIsOpOrVpDiag = "Orbit Planner".equals(lSourceName)
                || "Visit Planner".equals(lSourceName);
            return !lIsOpOrVpDiag;
        }
    };

    private Collection<Diagnostic> getDiags(
        TinaDocumentElement iElement, boolean iIncludeKids)
    {
        // Collections2.filter returns a live filtered view rather than a copy, so each call
        // re-reads the element's diagnostics.
        return Collections2.filter(
            iIncludeKids
                ? iElement.getDiagnosticsIncludingChildren()
                : iElement.getDiagnostics()
            , FILTER_OP_AND_VP_DIAGS);
    }

    private int numberOfDiagnosticsOfSeverity(Severity iSeverity, TinaDocumentElement iElement, boolean iIncludeChildren) {
        Collection<Diagnostic> lIncludingOnlyDesiredSeverity =
            DiagnosticViews.toCollectionRetainingSeverities(getDiags(iElement, iIncludeChildren), iSeverity);
        return lIncludingOnlyDesiredSeverity.size();
    }

    /**
     * String the trailing .0 from an integer value that has been saved as a float in the model but displayed as an integer.
     * This makes sure import does not break when it encounters values such as 0.0
     * @param iNumber the Double converted to string.
     * @return null if iNumber is null, iNumber minus the trailing .0 if iNumber ends with .0, iNumber otherwise.
     */
    protected String stripDecimal(String iNumber) {
        String[] lSplit;

        // Only a trailing ".0" is removed: "300.0" becomes "300", while "300.5" and "1.0E10" are
        // unchanged.
        if ((iNumber != null) && iNumber.endsWith(".0")) {
            lSplit = iNumber.split("\\.");
            return lSplit[0];
        } else {
            return iNumber;
        }
    }

    /**
     * Replace all tabs and newlines which may be in the string with spaces.
     * @param iString the string to be converted. It may be null.
     * @param iForceToString convert a null string to an empty string
     * @return the converted string
     */
    protected String replaceCR(String iString, boolean iForceToString) {
        if (iString != null) {
            // remove tabs which mess up the reader
            iString = iString.replace("\t", " ");
            // change cr's into blanks since the reader has trouble with them.
            iString = iString.replace("\n", " ");
            // change double blanks to singles.
            iString = iString.replace("  ", " ");
            return iString;
        }

        else if (iForceToString) {
            return "";
        }
        else {
            return null;
        }
    }

    /**
     * Escape \ and "  in strings intended to be put out as lisp strings.
     * All comments are intended to be put out as quoted strings.
     * @param iString the string to clean
     * @return a cleaned up string
     */
    protected String cleanString(String iString) {
        // do backslashes first
        iString = iString.replace("\\", "\\\\");
        // do quotes second;
        iString = iString.replace("\"", "\\\"");
        // Example: a"b\ becomes a\"b\\. Escaping quotes first would have the backslash pass double
        // the backslash just added for the quote.
        return iString;
    }

    /**
     * Return true if the supplied object is not null and not a string which is blank.
     * @param iObject the object to compare to the blank string and null
     * @return true only if the object's value is not null and not the empty string.
     */
    protected boolean notBlank(Object iObject) {
        // Only null and the exact empty string count as blank. "   " and a numeric zero are both
        // not blank.
        return (iObject != null) && (!"".equals(iObject));
    }

    /**
     * Return the string of a non-zero value, or "nil" for null or zero
     * @param iVal the value to convert
     * @return the value as a string, or "nil"
     */
    protected String zeroAsNil(Integer iVal) {
        // Example: 0 and null both give nil, and 3 gives "3".
        if (null == iVal || iVal == 0) {
            return "nil";
        }
        else {
            return iVal.toString();
        }
    }

    /**
     * Returns a String containing a single character indicating the appropriate single-character code to use for to
     * indicate that the most highly-rated of the supplied list of severities is displayed.
     *
     * @param iSeverities At least one Severity to be displayed
     * @return The Severity of the iSeverities list with the most relative importance.
     */
    protected String diagnosticSeverityLetter(Set<Severity> iSeverities) {
        // copy the argument severities because retain mutates the set in place
        final Set<Severity> lSeverityCopy = Sets.newEnumSet(iSeverities, Severity.class);
        // Severities outside TDF_SEVERITY_LIST are dropped here, which keeps the explicit ordering
        // from throwing on them below.
        lSeverityCopy.retainAll(TDF_SEVERITY_LIST);

        // When nothing remains, including an empty input set, the status letter is "N".
        if (lSeverityCopy.isEmpty()) {
            return "N";
        }
        final Severity lMaxSeverity = TDF_SEVERITY_ORDERING.max(lSeverityCopy);
        switch (lMaxSeverity) {
            case HEALTHSAFETY:
                return "H";
            case ERROR:
                return "E";
            case WARNING:
                return "W";
            case INFORMATION:
                return "I";
            default:
                return "N" ;
        }
    }

    /**
     * Format a real number, using scientific notation for values below 0.0001.
     */
    protected String formatReal(double iValue) {
        String sFormat = null;

        // Zero and negative values also take the scientific branch, e.g. 0.0 gives "0E0", while
        // 0.5 gives "0.5".
        if (iValue < 0.0001) {
            sFormat = "0.################E0";
        } else {
            sFormat = "0.####################";
        }

        return (new DecimalFormat(sFormat)).format(iValue);
    }

    /**
     * Write a line with a Lisp keyword and the object.
     * If the object is null, then nothing is done.
     * If the object is a string it will be surrounded by quotes by default.
     * All comment strings should use this method
     * @param iKeyword The Lisp keyword for this item.
     * @param iValue The object to write
     */
    protected void writeLispKeyword(String iKeyword, Object iValue) throws IOException {
        writeLispKeyword(iKeyword, iValue, true);
    }

    /**
     * Write a line with a Lisp keyword and the object.
     * If the object is null, then nothing is done.
     * @param iKeyword The Lisp keyword for this item.
     * @param iValue The object to write
     * @param iQuoteStrings if true, string covnersion will be quoted
     */
    protected void writeLispKeyword(String iKeyword, Object iValue, boolean iQuoteStrings) throws IOException {
        // A null value writes nothing, keyword included, so callers can pass optional values
        // straight in; many fields in this class are omitted that way.
        if (iValue != null) {
            // each keyword starts on a new, indented line
            write("\n   " + iKeyword + " ");

            // Quoted strings are escaped by cleanString. Unquoted strings are written raw, so they
            // must already be valid Lisp, such as the '(...) lists built above. Numbers use
            // toString, so a Double 1.0 prints as 1.0.
            if (iQuoteStrings && (iValue instanceof String)) {
                write("\"" + cleanString((String) iValue) + "\"");
            } else if (iValue instanceof Boolean) {
                write(((Boolean)iValue).booleanValue() ? "t" : "nil");
            } else{
                write(iValue.toString());
            }
        }
    }

    /**
     * write out the supplied string.
     * use this method to ensure that null writers are watched out for.
     * @param iForm the string to write
     */
    protected void write(String iForm) throws IOException {
        // Outside exportTDF the writer is null, and writes are silently dropped.
        if (fWriter != null) {
            fWriter.write(iForm);
        }
    }

}
