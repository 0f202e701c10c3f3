/*
 * Models one HST exposure as a document element whose fields hold its number, target, iterations,
 * time, comments and ETC run, while embedded InstrumentUsage, InstrumentParameters and
 * ExposureRequirements children hold the instrument set-up and special requirements. A change to
 * the set-up reruns the constraint manager through runOcm, which resets the legal values and
 * rebuilds the form's property list. Exposure copies are rebuilt only when a signature of
 * iterations, splits, pattern points and round-trip scanning changes. Those copies feed the total
 * time, the Aladin drawing and the sub-exposure lines. The exposure reads and writes itself as XML
 * and writes its own lines of the formatted listing and the text proposal.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetChooser;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.moss.MossPosition;
import edu.belsavel.utilities.StringUtils;

import java.awt.geom.Point2D;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * An exposure of an HST visit: its target, the instrument set-up (configuration, mode, aperture,
 * spectral elements, wavelength and optional parameters, whose legal values the constraint
 * manager infers), the number of iterations and the time of each, and its special requirements
 * (a child element). The exposure is taken once for each of its copies: each iteration, pattern
 * position and CR-SPLIT.
 */
public class ExposureSpecification extends AbstractTinaDocumentElement implements AladinExposure {

    static {
        // Registers the shared HST form builder for this class once, when the class is loaded, so
        // that forms for exposures are built by it.
        FormFactory.registerFormBuilder(ExposureSpecification.class, new DefaultHstFormBuilder<>());
    }

    /**
     * Name of the XML element that getDomElement creates.
     */
    public static final String XMLNAME = "Exposure";
    public static final String NUMBER = "Number";

    /**
     * Filled by the static block below; getIcon returns whatever it holds, which is null when
     * loading failed.
     */
    public static ImageIcon ICON = null;

    static {
        // Any exception while loading the image is caught, so the icon can never stop the class
        // from loading.
        try {
            ICON = new ImageIcon(ExposureSpecification.class.getResource("/resources/images/ExposureIcon.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
    }

    /**
     * The sample interval in seconds of the WFC3/IR MULTIACCUM sequences; RAPID reads every 2.932
     * seconds, SPARSnn and STEPnn about every nn seconds.
     */
    private static final double RAPID_INTERVAL = 2.932;

    /**
     * Integer field limited to 1 through 999; getNumber returns it as text and setNumber parses
     * text into it.
     */
    private final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
    /**
     * Target selector whose legal values also include the predefined targets; see
     * ExposureTargetChooser.
     */
    private final TargetChooser fTarget = new ExposureTargetChooser(this);
    /**
     * Holds the config, mode, aperture, spectral elements and wavelength; the constructor adds it
     * as an embedded child, and its property changes trigger runOcm.
     */
    private final InstrumentUsage fInstrumentUsage = new InstrumentUsage();
    /**
     * Form field that wraps the InstrumentParameters owned by fInstrumentUsage; it is built in the
     * constructor because it needs that object.
     */
    private final InstrumentParametersField fOptionalParameters;
    /**
     * Iterations, limited to 1 through 999 and set to 1 by the constructor; they drive the outer
     * loop of updateExposureCopies.
     */
    private final CosiConstrainedInt fNumberOfIterations = new CosiConstrainedInt(this, "Number of Iterations", true, 1, 999);
    /**
     * Time of each exposure, in seconds unless other units are given; when it is left unspecified,
     * acquisitions use a default time (see isUsingDefaultExpTime).
     */
    private final TimeField fExposureTime = new TimeField(this, "Time Per Exposure", true);
    private final BigString fComments = new BigString(this, "Comments");
    /**
     * ETC run number, read and written to XML together with the number, label and iterations.
     */
    private final TinaCosiStringField fEtcRunId = new TinaCosiStringField(this, "ETC Run Number", false);
    /**
     * Special requirements, an embedded child that is told about the visit each time the exposure
     * enters or leaves the hierarchy.
     */
    private final ExposureRequirements fSpecialRequirements = new ExposureRequirements();

    /**
     * Constraint context reused by each runOcm call; it is given the availability and the current
     * instrument data, then supplies the legal values.
     */
    private final HstExposureConstraintContext fOcmContext = new HstExposureConstraintContext(HstConstraintManager.getInstance());

    /**
     * What the exposure copies were made from, so they are made again only when it changes.
     */
    private String fCopiesSignature = null;

    /**
     * The exposure's targets may also be the predefined ones (internal calibration targets, ANY,
     * the orbit poles ...).
     */
    private static final class ExposureTargetChooser extends TargetChooser {
        ExposureTargetChooser(TinaDocumentElement iContainer) {
            super(iContainer, "Target", true);
        }

        @Override
        protected Vector getLegalValuesFromContainer() {
            // Starts with the targets the base chooser finds from its container, then appends the
            // predefined targets, so the proposal's own targets come first.
            Vector lTargets = super.getLegalValuesFromContainer();
            List<PredefinedTarget> lPredefined = new ArrayList<>(PredefinedTarget.sTargetMap.values());
            // Sorting by name gives a stable order that does not depend on how the map iterates
            // its values.
            lPredefined.sort(Comparator.comparing(Target::getName));
            lTargets.addAll(lPredefined);
            return lTargets;
        }

        @Override
        public Vector getLegalValues() {
            // Refreshes on every request while the chooser has a container, so targets added to or
            // removed from the proposal show up; without a container the values already held are
            // returned.
            if (getObjectContainer() != null) {
                refreshLegalValues();
            }
            return super.getLegalValues();
        }
    }

    /**
     * Order matters here: the usage is added first, its optional parameters are taken from it, and
     * the parameters field can only be built once those exist. Cosi.completeInitialization runs
     * last, after all fields and the listener are in place.
     */
    public ExposureSpecification() {
        // One iteration by default, so a new exposure makes one copy.
        fNumberOfIterations.set(1);
        fExposureTime.setDefaultUnits(Time.SECS);
        fInstrumentUsage.setEmbedded(true);
        add(fInstrumentUsage, true);
        // The parameters object belongs to the usage, but it is also added as an embedded child of
        // the exposure itself.
        InstrumentParameters lParameters = fInstrumentUsage.getOptionalParameters();
        lParameters.setEmbedded(true);
        add(lParameters, true);
        fOptionalParameters = new InstrumentParametersField(this, "Optional Parameters", lParameters);
        add(fSpecialRequirements, true);

        // A new configuration or mode brings its own optional parameters and legal values.
        fInstrumentUsage.addPropertyChangeListener(iEvent -> {
            String lName = iEvent.getPropertyName();
            if ("Config" == lName || "Mode" == lName) {
                // A new config or mode resets which optional parameters exist, and this happens
                // before the legal values are inferred again.
                lParameters.setConfigAndOpmode(getConfig(), getOpmode());
            }
            // Any property except Diagnostics, Config and Mode included, reruns runOcm after the
            // parameters have been reset.
            if (!"Diagnostics".equals(lName)) {
                runOcm();
            }
        });
        // Builds the property list once here; runOcm and initializeFromDom rebuild it later.
        configureProperties();
        Cosi.completeInitialization(this, ExposureSpecification.class);
    }

    public ExposureSpecification(Element iElement) {
        this();
        // The default exposure is built first, so all children exist and are embedded before the
        // XML fills them.
        initializeFromDom(iElement);
    }

    private void configureProperties() {
        // Order of the form's properties: number, label (inherited), target, the usage's own
        // properties, then optional parameters, iterations, time, comments and ETC run number.
        List<TinaField> lFields = new ArrayList<>(List.<TinaField>of(fNumber, fLabel, fTarget));
        lFields.addAll(List.<TinaField>of(fInstrumentUsage.getProperties()));
        lFields.addAll(List.<TinaField>of(fOptionalParameters, fNumberOfIterations, fExposureTime, fComments, fEtcRunId));
        // Rebuilt after runOcm and after reading XML, so the list picks up whatever properties the
        // usage reports at that time.
        setProperties(lFields.toArray(new TinaField[0]));
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * Infers the legal instrument values for the current set-up.
     */
    public void runOcm() {
        // The availability comes from the proposal, or is SUPPORTED when there is no document, so
        // inference also works before the exposure joins a proposal.
        fOcmContext.setAvailability(getAvailability());
        fOcmContext.setSelf(fInstrumentUsage.getOcmData());
        // The usage takes its legal values only after both inputs are set on the context; the
        // property list is then rebuilt to match.
        fInstrumentUsage.setLegalValues(fOcmContext);
        configureProperties();
    }

    /**
     * The special requirements follow the visit, and the target its proposal's targets.
     */
    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        // Re-links the requirements on every insertion; the visit is null when no
        // VisitSpecification is an ancestor.
        fSpecialRequirements.setVisit(getVisit());
        // Refreshing the target list and running inference need the proposal, so they run only
        // when a document is attached; otherwise setTinaDocument does it later.
        if (getTinaDocument() != null) {
            fTarget.refreshLegalValues();
            runOcm();
        }
    }

    @Override
    public void elementRemovedFromHierarchy() {
        // The link to the visit is cleared before the superclass detaches the element.
        fSpecialRequirements.setVisit(null);
        super.elementRemovedFromHierarchy();
    }

    /**
     * An exposure made with its visit (a new visit's first) joins the document with it.
     */
    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        super.setTinaDocument(iDocument);
        // A null document only detaches; targets and inference are refreshed only for a real
        // document.
        if (iDocument != null) {
            fTarget.refreshLegalValues();
            runOcm();
        }
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        // Narrows the document to HstProposalSpecification, which getAvailability needs in order
        // to reach the proposal information.
        return (HstProposalSpecification) super.getTinaDocument();
    }

    //----------------------------------------------------------------------------------------
    // Number, target and comments.
    //----------------------------------------------------------------------------------------

    public String getNumber() {
        Integer lNumber = fNumber.get();
        // With no number set, the result is null.
        return (lNumber == null) ? null : lNumber.toString();
    }

    public void setNumber(String iNumber) {
        fNumber.setValueFromString(iNumber);
    }

    public Target getTarget() {
        Object lTarget = fTarget.getValue();
        // The chooser's value can be something other than a Target, such as the name text set by
        // initializeFromDom; any such value gives null here.
        return (lTarget instanceof Target) ? (Target) lTarget : null;
    }

    public void setTarget(Target iTarget) {
        fTarget.setValue(iTarget);
    }

    public String getTargetName() {
        Target lTarget = getTarget();
        if (lTarget != null) {
            return lTarget.getName();
        }
        // When no Target has been resolved, the chooser's selection UID is used as the name, so an
        // unresolved target is still shown and written back to XML.
        Object lUID = fTarget.getSelectionUID();
        return (lUID == null) ? null : lUID.toString();
    }

    public boolean isPredefinedTarget() {
        // A null target gives false.
        return getTarget() instanceof PredefinedTarget;
    }

    /**
     * A target outside HST (not an internal calibration target).
     */
    public boolean isExternalTarget() {
        // False when there is no target.
        return getTarget() != null && !getTarget().isInternal();
    }

    public String getComments() {
        return (String) fComments.getValue();
    }

    public String getEtcRunId() {
        return fEtcRunId.get();
    }

    //----------------------------------------------------------------------------------------
    // Instrument set-up.
    //----------------------------------------------------------------------------------------

    public InstrumentUsage getInstrumentUsage() {
        return fInstrumentUsage;
    }

    public String getInstrument() {
        return fInstrumentUsage.getInstrument();
    }

    public String getConfig() {
        return fInstrumentUsage.getConfig();
    }

    public String getOpmode() {
        return fInstrumentUsage.getMode();
    }

    public String getAperture() {
        return fInstrumentUsage.getAperture();
    }

    public String getSpectralElement() {
        return fInstrumentUsage.getSpectralElement();
    }

    public String getSpectralElement2() {
        return fInstrumentUsage.getSpectralElement2();
    }

    /**
     * The wavelength as entered; null when none is.
     */
    public String getWavelength() {
        String lWavelength = fInstrumentUsage.getWavelength();
        // Null, an empty string and the text "null" all count as no wavelength, so the listings
        // and the XML leave it out.
        return (lWavelength == null || lWavelength.isEmpty() || "null".equals(lWavelength)) ? null : lWavelength;
    }

    public Double getWavelengthAsDouble() {
        try {
            // Text that does not parse as a number gives null instead of an exception.
            return (getWavelength() == null) ? null : Double.valueOf(getWavelength());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public InstrumentParametersField getOptionalParameters() {
        return fOptionalParameters;
    }

    public Object getOptionalParameterByName(String iName) {
        // Returns the value as the parameters hold it, possibly null; callers compare it or parse
        // it.
        return fInstrumentUsage.getOptionalParameters().getParameterValue(iName);
    }

    /**
     * The CR-SPLIT value; 1 when the exposure is not split.
     */
    public int getNumberOfSplits() {
        Object lSplit = getOptionalParameterByName("CR-SPLIT");
        try {
            // The value is trimmed, and anything below 1 is raised to 1; e.g. "3 " gives 3, "0"
            // gives 1 and non-numeric text gives 1.
            return (lSplit == null) ? 1 : Math.max(1, Integer.parseInt(lSplit.toString().trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public boolean hasCrSplits() {
        // True only for two or more splits.
        return getNumberOfSplits() > 1;
    }

    /**
     * The proposal's availability (as allowed for now), SUPPORTED without a proposal.
     */
    public Availability getAvailability() {
        HstProposalSpecification lDoc = getTinaDocument();
        // Reads the proposal's temporary availability; no document, or a value the lookup maps to
        // null, gives SUPPORTED.
        Availability lAvailability = (lDoc == null) ? null
                : Availability.getAvailability(lDoc.getProposalInformation().getPhase2Information().getTemporaryAvailability());
        return (lAvailability == null) ? Availability.SUPPORTED : lAvailability;
    }

    /**
     * Guided by gyros: the exposure's PCS mode, else its visit's, is Gyro.
     */
    public boolean isGyroMode() {
        String lMode = fSpecialRequirements.getExpPCSMode();
        // The exposure's own PCS mode overrides the visit's, and the visit is asked only when the
        // exposure's mode is null.
        if (lMode == null && getVisit() != null) {
            lMode = getVisit().getPcsMode();
        }
        // Any value other than Gyro, or no value at all, means false.
        return "Gyro".equals(lMode);
    }

    public boolean hasBrightObjectHealthAndSafetyConcern() {
        return HstConstants.isBrightObjectSensitiveConfig(getConfig());
    }

    /**
     * WFC3 with the Deuterium lamp at the HIGH current.
     */
    public boolean isWFC3DeuteriumHigh() {
        // The target is compared by identity with the predefined constant, and CURRENT must equal
        // the string HIGH.
        return "WFC3".equals(getInstrument()) && getTarget() == PredefinedTarget.DEUTERIUM
               && "HIGH".equals(getOptionalParameterByName("CURRENT"));
    }

    private boolean isAcsCoronagraphic() {
        // Coronagraphic here means the instrument is ACS and the aperture name contains CORON.
        return "ACS".equals(getInstrument()) && getAperture() != null && getAperture().contains("CORON");
    }

    public boolean isACSCoronExpUsingExternal() {
        return isAcsCoronagraphic() && isExternalTarget();
    }

    public boolean isACSCoronExpUsingEarthCalib() {
        return isAcsCoronagraphic() && getTarget() == PredefinedTarget.EARTHCALIB;
    }

    //----------------------------------------------------------------------------------------
    // Times.
    //----------------------------------------------------------------------------------------

    public Integer getNumberOfIterations() {
        // May be null; updateExposureCopies then treats it as 1.
        return fNumberOfIterations.get();
    }

    public HstTime getExposureTime() {
        return HstTime.of(fExposureTime.getValue());
    }

    public void setExposureTime(Time iTime) {
        fExposureTime.setValue(iTime);
    }

    /**
     * Acquisitions without a time take the default time of their mode.
     */
    public boolean isUsingDefaultExpTime() {
        // Holds only while no time is specified and the mode begins with ACQ; such exposures are
        // written as DEF in the listings.
        return !fExposureTime.isSpecified() && getOpmode() != null && getOpmode().startsWith("ACQ");
    }

    /**
     * For MULTIACCUM with NSAMP and SAMP-SEQ, the time the sample sequence takes; else null.
     */
    public HstTime getMultiAccumExposureTime() {
        Object lNSamp = getOptionalParameterByName("NSAMP");
        Object lSequence = getOptionalParameterByName("SAMP-SEQ");
        if (!"MULTIACCUM".equals(getOpmode()) || lNSamp == null || lSequence == null) {
            return null;
        }
        try {
            // NSAMP may be given in decimal form; it is truncated to an int.
            int lSamples = (int) Double.parseDouble(lNSamp.toString());
            String lName = lSequence.toString().toUpperCase();
            // Apart from RAPID, a sequence name keeps only its digits and points, so SPARS25
            // becomes 25; a name without a number makes the parse fail, and the result is null.
            double lInterval = lName.equals("RAPID") ? RAPID_INTERVAL : Double.parseDouble(lName.replaceAll("[^0-9.]", ""));
            // The first read counts as one RAPID interval and each later sample adds the sequence
            // interval; e.g. NSAMP 5 with SPARS25 gives 2.932 + 4 × 25 = 102.932 s, and with RAPID
            // it gives 5 × 2.932 = 14.66 s.
            return new HstTime(RAPID_INTERVAL + (lSamples - 1) * lInterval, Time.SECS);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The time of one iteration in seconds: the MULTIACCUM sequence time, else the exposure time.
     */
    public Double getExposureDurationForSpatialScan() {
        // Exposures in MULTIACCUM mode that have NSAMP and SAMP-SEQ use the sequence time; all
        // others use the time per exposure, and the result is null when neither is available.
        HstTime lTime = (getMultiAccumExposureTime() != null) ? getMultiAccumExposureTime() : getExposureTime();
        return (lTime == null) ? null : lTime.getValueInUnits(Time.SECS);
    }

    /**
     * The time of all the copies: their actual times when the orbit planner has set them all, else
     * the exposure time for each iteration and pattern position (splits share it).
     */
    public double getActualTotalExposureTimeInSeconds() {
        List<ExposureCopy> lCopies = getExposureCopies();
        // Actual times are summed only when every copy has one; if even one copy lacks its time,
        // the estimate below is used instead.
        if (!lCopies.isEmpty() && lCopies.stream().allMatch(iCopy -> iCopy.getActualTime() != null)) {
            return lCopies.stream().mapToDouble(iCopy -> iCopy.getActualTime().getValueInUnits(Time.SECS)).sum();
        }
        Double lTime = getExposureDurationForSpatialScan();
        // There is one copy per iteration, pattern point and split, so dividing by the splits
        // leaves one time per iteration and position; e.g. 2 iterations, 3 points and CR-SPLIT 2
        // make 12 copies, and 100 s gives 100 × 12 / 2 = 600 s.
        return (lTime == null) ? 0.0 : lTime * lCopies.size() / getNumberOfSplits();
    }

    public String getActualTotalExposureTimeInSecondsAsString() {
        // One decimal place, formatted in the default locale.
        return String.format("%.1f", getActualTotalExposureTimeInSeconds());
    }

    //----------------------------------------------------------------------------------------
    // Special requirements.
    //----------------------------------------------------------------------------------------

    public ExposureRequirements getSpecialRequirements() {
        return fSpecialRequirements;
    }

    public XYOffset getPosTarg() {
        return fSpecialRequirements.getPosTarg();
    }

    public void setPosTarg(XYOffset iPosTarg) {
        fSpecialRequirements.setPosTarg(iPosTarg);
    }

    /**
     * A null coordinate clears the POS TARG.
     */
    public void setPosTarg(Double iX, Double iY) {
        // Both coordinates are needed; a single null clears the whole offset.
        setPosTarg((iX == null || iY == null) ? null : new XYOffset(iX, iY));
    }

    public ExposureSpecification getSamePosAsExpSpec() {
        return fSpecialRequirements.getSamePosAs();
    }

    public HstTime getAfterByStart() {
        return fSpecialRequirements.getAfterByStart();
    }

    public HstTime getAfterByEnd() {
        return fSpecialRequirements.getAfterByEnd();
    }

    public String getRequiresEphemerisCorrection() {
        return fSpecialRequirements.getRequiresEphemerisCorrection();
    }

    public String getSaveOffset() {
        return fSpecialRequirements.getSaveOffset();
    }

    public String getUseOffset() {
        return fSpecialRequirements.getUseOffset();
    }

    public Boolean getSpecCom() {
        return fSpecialRequirements.getSpecCom();
    }

    public List<Qasistates> getQasistates() {
        return fSpecialRequirements.getQasistates();
    }

    public List<Qelogsheet> getQelogsheet() {
        return fSpecialRequirements.getQelogsheet();
    }

    public List<Qesiparm> getQesiparms() {
        return fSpecialRequirements.getQesiparms();
    }

    /**
     * The orient ranges of the exposure's visit.
     */
    public List<OrientRange> getOrientRanges(boolean iIncludeLinkedOrients) {
        VisitSpecification lVisit = getVisit();
        List<OrientRange> lRanges = (lVisit == null) ? null : lVisit.getOrientRanges();
        // A missing visit, or a visit without ranges, gives an empty list rather than null.
        return (lRanges == null) ? Collections.emptyList() : lRanges;
    }

    //----------------------------------------------------------------------------------------
    // Visit and groups.
    //----------------------------------------------------------------------------------------

    public VisitSpecification getVisit() {
        // Nearest VisitSpecification ancestor; null while the exposure is not inside a visit.
        return getFirstAncestor(VisitSpecification.class);
    }

    public String getVisitNumber() {
        VisitSpecification lVisit = getVisit();
        return (lVisit == null) ? null : lVisit.getNumber();
    }

    /**
     * The innermost group of the type that holds the exposure, or null.
     */
    private ExposureGroup getGroup(String iType) {
        // Walks up from the direct parent, so among nested groups of the same type the closest one
        // wins.
        for (TinaDocumentElement lParent = getParent(); lParent != null; lParent = lParent.getParent()) {
            if (lParent instanceof ExposureGroup && iType.equals(((ExposureGroup) lParent).getType())) {
                return (ExposureGroup) lParent;
            }
        }
        return null;
    }

    public ExposureGroup getParallelGroup() {
        return getGroup(ExposureGroup.PARALLEL);
    }

    public ExposureGroup getPattern() {
        return getGroup(ExposureGroup.PATTERN);
    }

    /**
     * A parallel exposure of a coordinated parallel (one not of the primary instrument).
     */
    public boolean isParallel() {
        ExposureGroup lGroup = getParallelGroup();
        // Outside a coordinated parallel, both isParallel and isPrimaryParallel are false.
        return lGroup != null && !lGroup.isPrimaryInGroup(this);
    }

    public boolean isPrimaryParallel() {
        ExposureGroup lGroup = getParallelGroup();
        return lGroup != null && lGroup.isPrimaryInGroup(this);
    }

    public boolean isFirstPrimary() {
        ExposureGroup lGroup = getParallelGroup();
        // Identity check against the group's primary exposure.
        return lGroup != null && lGroup.getPrimaryParallelExposure() == this;
    }

    /**
     * The primary exposure this one is parallel to: the last primary exposure before it in its
     * visit; the exposure itself when it is primary.
     */
    public ExposureSpecification findPreviousPrimaryExposure() {
        if (!isParallel()) {
            return this;
        }
        ExposureSpecification lPrevious = null;
        // Walks the visit's exposures in order up to this one and keeps the last one that is not
        // parallel; the result is null when none comes before it.
        for (ExposureSpecification lExp : getVisit().getExposures()) {
            if (lExp == this) {
                break;
            }
            if (!lExp.isParallel()) {
                lPrevious = lExp;
            }
        }
        return lPrevious;
    }

    public boolean isNonInterruptible() {
        // Any enclosing SEQUENCE group, at any depth, makes the exposure non-interruptible.
        return getGroup(ExposureGroup.SEQUENCE) != null;
    }

    /**
     * The visit is a pure parallel one: in a pure parallel observation or flagged pure parallel.
     */
    public boolean getPureParallel() {
        VisitSpecification lVisit = getVisit();
        // A null pure parallel flag counts as false; the visit's pure parallel observation alone
        // is enough.
        return lVisit != null && (lVisit.getPureParallelObservation() != null || Boolean.TRUE.equals(lVisit.getRequirements().getPureParallel()));
    }

    public boolean isPureParallelVisit() {
        return getPureParallel();
    }

    //----------------------------------------------------------------------------------------
    // What Aladin draws.
    //----------------------------------------------------------------------------------------

    /**
     * The POS TARG of the exposure (arcsec); 0 without one.
     */
    @Override
    public double getPosTargX() {
        XYOffset lPosTarg = getPosTarg();
        return lPosTarg == null ? 0 : lPosTarg.getX();
    }

    @Override
    public double getPosTargY() {
        XYOffset lPosTarg = getPosTarg();
        return lPosTarg == null ? 0 : lPosTarg.getY();
    }

    /**
     * Moving targets are drawn along their ephemeris, which MOSS gives; the program holds none.
     */
    @Override
    public List<MossPosition> getEphemeris() {
        return Collections.emptyList();
    }

    @Override
    public List<MossPosition> getUpdatedEphemeris() {
        // Returns the same empty list, since nothing is held to update.
        return getEphemeris();
    }

    /**
     * The copy at the pattern positions, split and iteration; the orient index is not used (HST
     * exposures have one orient).
     */
    @Override
    public AladinExposureCopy getExposureCopy(int iPatternIndex, int iSplitIndex, int iIterationIndex, int iOrientIndex) {
        // Matches on primary pattern position, split number and copy number only, and returns the
        // first match in child order; iOrientIndex takes no part.
        for (ExposureCopy lCopy : getExposureCopies()) {
            if (lCopy.getPrimaryPatternPosition() == iPatternIndex && lCopy.getSplitNumber() == iSplitIndex
                && lCopy.getCopyNumber() == iIterationIndex) {
                return lCopy;
            }
        }
        return null;
    }

    /**
     * The offset (arcsec) of a position (from 1) of the exposure's primary pattern, or, with 0 for
     * the primary, of its secondary pattern, whatever their frame; (0, 0) outside a pattern.
     */
    @Override
    public double[] getGenericPatternOffset(int iPrimaryPosition, int iSecondaryPosition) {
        ExposureGroup lGroup = getPattern();
        HstPatternSpecification lPattern = (lGroup == null) ? null : lGroup.getPattern();
        // A positive primary position selects the primary pattern at that position; 0 or less
        // selects the secondary pattern at iSecondaryPosition.
        HstPatternData lData = (lPattern == null) ? null : (iPrimaryPosition > 0) ? lPattern.getPrimaryPattern() : lPattern.getSecondaryPattern();
        if (lData != null) {
            try {
                return lData.getGenericOffsetPosition((iPrimaryPosition > 0) ? iPrimaryPosition : iSecondaryPosition);
            } catch (Exception e) {
                // A pattern without its points set has no offsets yet.
            }
        }
        return new double[] {0, 0};
    }

    /**
     * The other exposures of its coordinated parallel.
     */
    @Override
    public Vector getParallelExposures() {
        ExposureGroup lGroup = getParallelGroup();
        Vector<ExposureSpecification> lExposures = (lGroup == null) ? new Vector<>() : lGroup.getExposures();
        // This exposure is taken out of the returned list; outside a group the list is empty.
        lExposures.remove(this);
        return lExposures;
    }

    /**
     * The primary exposure of its coordinated parallel, else the exposure itself.
     */
    @Override
    public AladinExposure getPrimaryExposure() {
        ExposureGroup lGroup = getParallelGroup();
        ExposureSpecification lPrimary = (lGroup == null) ? null : lGroup.getPrimaryParallelExposure();
        return lPrimary == null ? this : lPrimary;
    }

    @Override
    public Point2D.Double getAladinFovOffset() {
        // No extra field-of-view offset is applied.
        return new Point2D.Double(0, 0);
    }

    @Override
    public String getNoDisplay() {
        return null;
    }

    /**
     * MSA points are JWST's.
     */
    @Override
    public MsaPointInfo[] getMsaPoints() {
        return null;
    }

    @Override
    public void setMsaPoints(MsaPointInfo[] iMsaPoints) {
    }

    /**
     * NICMOS focus; no instrument in use has one.
     */
    @Override
    public String getNICFocus() {
        return null;
    }

    /**
     * The lines of the exposure's spatial scan for an aperture at iApertureAngle, computed here or
     * taken from Trans as the scan is set up; none for an exposure that does not scan or a
     * configuration that can't.
     */
    @Override
    public Collection<ScanLine> getSpatialScanLines(double iApertureAngle, String iScanDirection) {
        // A config that SpatialScan.Config cannot map gives null, and then no lines are returned.
        SpatialScan.Config lConfig = SpatialScan.Config.fromString(getConfig());
        Double lTime = getExposureDurationForSpatialScan();
        if (!fSpecialRequirements.isSpatialScan() || lConfig == null || lTime == null) {
            return Collections.emptyList();
        }
        // Gyro mode selects gyro control and otherwise FGS is used; the duration of one iteration
        // is passed as the scan time.
        return fSpecialRequirements.getSpatialScan().getSpatialScanLines(lConfig, getAperture(),
                isGyroMode() ? SpatialScan.Control.GYRO : SpatialScan.Control.FGS, lTime, iApertureAngle, iScanDirection);
    }

    /**
     * HST exposures point where they are drawn.
     */
    @Override
    public AladinExposure computePointingExposure(AladinExposure iExposure) {
        return this;
    }

    //----------------------------------------------------------------------------------------
    // Copies.
    //----------------------------------------------------------------------------------------

    /**
     * The copies of the exposure, made again when its iterations, splits, pattern or scan change.
     */
    public List<ExposureCopy> getExposureCopies() {
        // The rebuild check runs first, so callers get copies that match the current iterations,
        // splits, pattern and scan.
        updateExposureCopies();
        return getImmediateChildren(ExposureCopy.class);
    }

    public List<ExposureCopy> getSubExposures() {
        return getExposureCopies();
    }

    @CosiConstraint
    private void cosiUpdateCopies() {
        fNumberOfIterations.get();
        updateExposureCopies();
        // After the copies are checked, the scan is given the current iteration time, which may be
        // null.
        fSpecialRequirements.getSpatialScan().setExposureTime(getExposureDurationForSpatialScan());
    }

    private void updateExposureCopies() {
        // A null iteration count counts as 1.
        int lIterations = (getNumberOfIterations() == null) ? 1 : getNumberOfIterations();
        // Without CR-SPLIT the count is 0, so the split loop runs once with split number 0; with
        // CR-SPLIT 3 it runs from 1 to 3.
        int lSplits = hasCrSplits() ? getNumberOfSplits() : 0;
        ExposureGroup lPattern = getPattern();
        Integer lPrimary = (lPattern == null) ? null : lPattern.getNumberOfPrimaryPatternPoints();
        // A secondary count is used only when the pattern says it has a subpattern; a null count
        // makes its loop run once, at position 0.
        Integer lSecondary = (lPattern == null || !Boolean.TRUE.equals(lPattern.getHasSubpattern())) ? null
                : lPattern.getNumberOfSecondaryPatternPoints();
        boolean lRoundTrip = fSpecialRequirements.isSpatialScan()
                && SpatialScan.ScanDirection.ROUND_TRIP.toString().equals(fSpecialRequirements.getSpatialScan().getDirection());
        // E.g. 2 iterations, no splits, 4 primary points, no subpattern and no round trip give
        // "2/0/4/null/false"; an unchanged signature keeps the existing copies and whatever data
        // they carry.
        String lSignature = lIterations + "/" + lSplits + "/" + lPrimary + "/" + lSecondary + "/" + lRoundTrip;
        if (lSignature.equals(fCopiesSignature)) {
            return;
        }
        fCopiesSignature = lSignature;
        // All old copies are removed before the new set is added, so the new copies start without
        // any data the old ones held.
        removeAll(ExposureCopy.class);
        int lCount = 0;
        for (int lIteration = 1; lIteration <= lIterations; lIteration++) {
            // The iteration loop is outermost and the split loop innermost, so the children are
            // ordered by iteration, then primary point, then secondary point, then split.
            for (int lPrimaryPos = (lPrimary == null ? 0 : 1); lPrimaryPos <= (lPrimary == null ? 0 : lPrimary); lPrimaryPos++) {
                for (int lSecondaryPos = (lSecondary == null ? 0 : 1); lSecondaryPos <= (lSecondary == null ? 0 : lSecondary); lSecondaryPos++) {
                    for (int lSplit = (lSplits == 0 ? 0 : 1); lSplit <= lSplits; lSplit++) {
                        // A round-trip scan goes forward, then back, copy after copy.
                        String lDirection = !lRoundTrip ? null : ((lCount++ % 2 == 0)
                                ? SpatialScan.ScanDirection.FORWARD.toString() : SpatialScan.ScanDirection.REVERSE.toString());
                        // lCount runs across all the loops, so the directions alternate over the
                        // whole list of copies, not separately for each position.
                        add(new ExposureCopy(this, lPrimaryPos, lSecondaryPos, lIteration, lSplit, lDirection), true);
                    }
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // Listing.
    //----------------------------------------------------------------------------------------

    private static final int[] LISTPRO_COLUMNS = {4, 11, 8, 7, 9, 8, 7, 30, 3, 10, 20};

    private static String blankIfNull(Object iValue) {
        return (iValue == null) ? "" : iValue.toString();
    }

    /**
     * The exposure's lines of the formatted listing; the group requirements it starts come first
     * among its special requirements.
     */
    public void listproFileWriter(ExportListpro iListproExporter, List<String> iGroupRequirements) throws IOException {
        HstTime lTime = isUsingDefaultExpTime() ? null : getExposureTime();
        // DEF replaces the time for acquisitions using the default time; otherwise the specified
        // time and its units are followed by the total of all copies in seconds.
        String lTimeString = isUsingDefaultExpTime() ? "DEF" : (lTime == null || !lTime.isSpecified()) ? ""
                : lTime.getStringValue() + " " + lTime.propFileUnits() + " (" + getActualTotalExposureTimeInSecondsAsString() + " S)";
        // Both spectral elements share one column, joined by a space, and the group requirements
        // go in the same column as the exposure's own.
        String[] lColumns = {blankIfNull(getNumber()), blankIfNull(getTargetName()), blankIfNull(getConfig()),
                blankIfNull(getOpmode()), blankIfNull(getAperture()),
                blankIfNull(getSpectralElement()) + (getSpectralElement2() == null ? "" : " " + getSpectralElement2()),
                blankIfNull(getWavelength()), fInstrumentUsage.getOptionalParameters().getInstrumentParametersAsString(),
                blankIfNull(getNumberOfIterations()), lTimeString,
                String.join("; ", fSpecialRequirements.getRequirementsAsStrings(iGroupRequirements))};
        iListproExporter.write(StringUtils.getColumnatedStrings(lColumns, LISTPRO_COLUMNS).toString());
        // Comments go on a separate line after the exposure, behind an empty first column.
        if (getComments() != null && !getComments().isEmpty()) {
            iListproExporter.write(StringUtils.getColumnatedStrings(new String[] {"", "Comments: " + getComments()},
                    new int[] {4, 120}).toString());
        }
    }

    /**
     * The exposure in the text proposal, with its sub-exposures when asked.
     */
    public void propFileWriter(FileWriter oPropFileWriter, boolean iWriteSubExposures) throws IOException {
        HstTime lTime = getExposureTime();
        // Unlike the listing, the text proposal gives no total in seconds.
        String lTimeString = isUsingDefaultExpTime() ? "DEF"
                : (lTime == null || !lTime.isSpecified()) ? "" : lTime.getStringValue() + " " + lTime.propFileUnits();
        oPropFileWriter.write("\n\n      Exposure_Number: " + blankIfNull(getNumber()));
        oPropFileWriter.write("\n       Exposure_Label: " + blankIfNull(getLabel()));
        oPropFileWriter.write("\n          Target_Name: " + blankIfNull(getTargetName()));
        oPropFileWriter.write("\n               Config: " + blankIfNull(getConfig()));
        oPropFileWriter.write("\n               Opmode: " + blankIfNull(getOpmode()));
        oPropFileWriter.write("\n             Aperture: " + blankIfNull(getAperture()));
        oPropFileWriter.write("\n           Sp_Element: " + blankIfNull(getSpectralElement())
                              + (getSpectralElement2() == null ? "" : ", " + getSpectralElement2()));
        oPropFileWriter.write("\n           Wavelength: " + blankIfNull(getWavelength()));
        oPropFileWriter.write("\n  Optional_Parameters: " + fOptionalParameters.getInstrumentParameterString());
        oPropFileWriter.write("\n Number_of_Iterations: " + blankIfNull(getNumberOfIterations()));
        oPropFileWriter.write("\n    Time_Per_Exposure: " + lTimeString);
        // Null is passed, so no group requirements appear here.
        oPropFileWriter.write("\n Special_Requirements: " + String.join("; ", fSpecialRequirements.getRequirementsAsStrings(null)));
        oPropFileWriter.write("\n             Comments: " + blankIfNull(getComments()));
        if (iWriteSubExposures) {
            // Each line adds the orbit and the duration only when they are set; fetching the
            // copies may rebuild them first.
            for (ExposureCopy lCopy : getExposureCopies()) {
                oPropFileWriter.write("\n         Sub_Exposure: " + lCopy.toShortString()
                                      + (lCopy.getOrbitNumber() == null ? "" : " Orbit " + lCopy.getOrbitNumber())
                                      + (lCopy.getActualTime() == null ? "" : " Duration " + lCopy.getActualTime()));
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // DOM.
    //----------------------------------------------------------------------------------------

    /**
     * The instrument set-up is read before the optional parameters, whose fields depend on it.
     */
    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // After the superclass has read the element, the embedded usage, parameters and
        // requirements are added again before they are filled.
        add(fInstrumentUsage, true);
        add(fInstrumentUsage.getOptionalParameters(), true);
        add(fSpecialRequirements, true);
        // Clearing the signature makes the next request rebuild the copies from the values just
        // read.
        fCopiesSignature = null;
        HstFieldsDom.read(iElement, fNumber, fLabel, fNumberOfIterations, fEtcRunId);
        if (iElement.getAttributeValue("Target") != null) {
            // The target is set from its name text; getTargetName still returns that name even
            // before a Target object is resolved.
            fTarget.setValue(iElement.getAttributeValue("Target"));
        }
        Element lChild = iElement.getChild(InstrumentUsage.XMLNAME);
        if (lChild != null) {
            fInstrumentUsage.initializeFromDom(lChild);
        }
        // Resets the parameter set for the config and mode just read, before any parameter values
        // are read.
        fInstrumentUsage.getOptionalParameters().setConfigAndOpmode(getConfig(), getOpmode());
        lChild = iElement.getChild(InstrumentParametersField.XMLNAME);
        if (lChild != null) {
            fOptionalParameters.initializeFromDom(lChild);
        }
        lChild = iElement.getChild("Wavelength");
        if (lChild != null) {
            // Read after the usage, so this value overrides any wavelength that came with the
            // usage element.
            fInstrumentUsage.setWavelength(lChild.getTextTrim());
        }
        lChild = iElement.getChild("ExposureTime");
        if (lChild != null) {
            Time lTime = new Time();
            lTime.initializeFromDom(lChild);
            fExposureTime.setValue(lTime);
        }
        if (iElement.getChild("Comments") != null) {
            fComments.setValue(iElement.getChildText("Comments"));
        }
        lChild = iElement.getChild(ExposureRequirements.XMLNAME);
        if (lChild != null) {
            fSpecialRequirements.initializeFromDom(lChild);
        }
        // The property list is rebuilt to match the set-up that was read.
        configureProperties();
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Writes the same four fields that initializeFromDom reads.
        HstFieldsDom.write(iElement, fNumber, fLabel, fNumberOfIterations, fEtcRunId);
        // Writes the target name, or the chooser's UID, as the attribute that initializeFromDom
        // reads back.
        if (getTargetName() != null) {
            iElement.setAttribute("Target", getTargetName());
        }
        iElement.addContent(fInstrumentUsage.getDomElement());
        iElement.addContent(fOptionalParameters.getDomElement());
        // Wavelengths that are empty or the text "null" are skipped, through getWavelength.
        if (getWavelength() != null) {
            iElement.addContent(new Element("Wavelength").setText(getWavelength()));
        }
        // Only a specified time is written; when the element is absent, initializeFromDom leaves
        // the time as it was.
        if (fExposureTime.isSpecified()) {
            iElement.addContent(fExposureTime.getValue().getDomElement("ExposureTime"));
        }
        if (getComments() != null) {
            iElement.addContent(new Element("Comments").setText(getComments()));
        }
        iElement.addContent(fSpecialRequirements.getDomElement());
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String getTypeName() {
        return "Exposure";
    }

    @Override
    public String toString() {
        // E.g. number 3 with label Dark gives "Exposure 3 (Dark)", and no number and no label give
        // "Exposure ".
        return "Exposure " + (getNumber() == null ? "" : getNumber()) + (getLabel() == null ? "" : " (" + getLabel() + ")");
    }
}
