/*
 * Holds one exposure's special requirements as form fields, saves and reads them in a DOM element,
 * and turns them into the strings of the text proposal. The two methods marked @CosiConstraint
 * choose the visible fields from the visit, the dither flag and limited access, and limit SAME POS
 * AS to the visit's other exposures. The visit comes from fVisit through setVisit; a change to the
 * dither offset is passed to a pattern tile visit so it moves the exposure. Most fields are saved
 * through HstFieldsDom with getSimpleFields, while times, spatial scan, guide star scenario and
 * the Q lists are handled one by one. The getters of boolean fields give false for an unset value.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.hst.apt.view.ExposureRequirementsFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The special requirements of one exposure: its position (POS TARG, the dither offset within a
 * pattern tile, SAME POS AS, spatial scan), timing (low sky, phase, shadow, durations), special
 * communications and, for limited-access proposals, offsets, commanding, formats and engineering
 * (QE) requirements. The limited-access requirements are fields of the exposure only while the
 * proposal's availability is RESTRICTED or it is for program coordinator use.
 */
public class ExposureRequirements extends AbstractTinaDocumentElement implements HstExposureRequirementsConstants {

    static {
        // Runs once when the class loads, so this form builder is registered before any
        // requirements form is made.
        FormFactory.registerFormBuilder(ExposureRequirements.class, new ExposureRequirementsFormBuilder());
    }

    public static final String XMLNAME = "ExposureRequirements";

    /**
     * The only values fFormat accepts; PCS_MODES does the same for fExpPCSMode.
     */
    private static final String[] FORMATS = {"FP", "FN", "PN", "AN"};
    private static final String[] PCS_MODES = {"Gyro", "Fine"};

    /**
     * The visit that holds the exposure; followed by the spatial scan.
     */
    final CosiObject<VisitSpecification> fVisit = new CosiObject<>();

    /**
     * Listed only in a pattern tile visit or after addPatternDitherField. Its changes reach the
     * tile through the listener added in the constructor, and it is saved whether it is shown or
     * not.
     */
    private final TinaXYOffsetField fPatternPosTarg = new TinaXYOffsetField(this, "Dither POS TARG", false);
    /**
     * The exposures of a mosaic's template visit show the dither POS TARG too.
     */
    private final CosiBoolean fPatternDitherShown = new CosiBoolean(false);
    private final TinaXYOffsetField fPosTarg = new TinaXYOffsetField(this, "POS TARG", false);
    /**
     * cosiSamePosAsLegalValues sets the legal values. The generator names each choice "Exposure "
     * plus its number, for example "Exposure 4".
     */
    final ExposureChooserField<ExposureSpecification> fSamePosAs = (ExposureChooserField<ExposureSpecification>)
            ExposureChooserField.<ExposureSpecification>newbuilder(this, "Same POS As", false)
                    .setUIdGenerator(iExp -> "Exposure " + iExp.getNumber()).build();
    /**
     * Made in the constructor, because it needs this; cosiConfigureProperties lists its fields
     * directly among these.
     */
    private final SpatialScan fSpatialScan;

    private final CosiBooleanField fLowSky = new CosiBooleanField(this, "Low Sky", false);
    /**
     * Both phase ends are limited to 0.0 and 1.0, and the text proposal gets a PHASE line only
     * when both are set.
     */
    private final CosiConstrainedDouble fPhaseStart = new CosiConstrainedDouble(this, "Phase Start", false, 0.0, 1.0);
    private final CosiConstrainedDouble fPhaseEnd = new CosiConstrainedDouble(this, "Phase End", false, 0.0, 1.0);
    private final CosiBooleanField fShadow = new CosiBooleanField(this, "Shadow", false);
    private final CosiBooleanField fExpand = new CosiBooleanField(this, "Expand", false);
    private final TimeField fMaxDurTime = new TimeField(this, "Max Dur (time)");
    /**
     * Constrained by 100.0 and null, while Min Dur (%) uses 0.0 and 100.0.
     * getRequirementsAsStrings writes a percent only when the matching time is not specified.
     */
    private final CosiConstrainedDouble fMaxDurPercent = new CosiConstrainedDouble(this, "Max Dur (%)", false, 100.0, null);
    private final TimeField fMinDurTime = new TimeField(this, "Min Dur (time)");
    private final CosiConstrainedDouble fMinDurPercent = new CosiConstrainedDouble(this, "Min Dur (%)", false, 0.0, 100.0);

    private final CosiBooleanField fRealtimeAnalysis = new CosiBooleanField(this, "Realtime Analysis", false);
    private final CosiBooleanField fRequiresUplink = new CosiBooleanField(this, "Requires Uplink", false);
    /**
     * Holds the ID of the correction as plain text; null means none.
     */
    private final TinaCosiStringField fRequiresEphemerisCorrection = new TinaCosiStringField(this, "Requires Ephemeris Correction", false);
    final TinaCosiStringField fSaveOffset = new TinaCosiStringField(this, "Save Offset", false);
    final TinaCosiStringField fUseOffset = new TinaCosiStringField(this, "Use Offset", false);
    /**
     * getRequirementsAsStrings uses the end only after a specified start, as the TO part of AFTER
     * BY.
     */
    private final TimeField fAfterByStart = new TimeField(this, "After By");
    private final TimeField fAfterByEnd = new TimeField(this, "Afterby End");
    private final TinaCosiStringField fSAAContour = new TinaCosiStringField(this, "SAA Contour", false);
    private final CosiBooleanField fSpecCom = new CosiBooleanField(this, "Special Commanding", false);
    private final TinaCosiStringField fSCInstruct = new TinaCosiStringField(this, "Special Commanding (Instrument)", false);
    private final CosiConstrainedSelection<String> fFormat = CosiConstrainedSelection.<String>builder(this, "Format", false)
            .setLegalValues(FORMATS).build();
    private final QasistatesField fQasistates = new QasistatesField(this, "QasiStates");
    private final QesiparmsField fQesiparms = new QesiparmsField(this, "Qesiparms");
    private final QelogsheetField fQelogsheet = new QelogsheetField(this, "Qelogsheet");
    private final CosiBooleanField fNewObset = new CosiBooleanField(this, "New Obset", false);
    private final CosiBooleanField fNewObsetFullAcq = new CosiBooleanField(this, "New Obset Full Acq", false);
    private final CosiBooleanField fNewAlignment = new CosiBooleanField(this, "New Alignment", false);
    private final TinaCosiStringField fObsetID = new TinaCosiStringField(this, "Obset ID", false);
    private final TinaCosiStringField fGSPair = new TinaCosiStringField(this, "GS Pair", false);
    private final GSAcqScenarioField fGSAcqScenario = new GSAcqScenarioField(this, "GS Acq Scenario");
    private final CosiConstrainedSelection<String> fExpPCSMode = CosiConstrainedSelection.<String>builder(this, "Exp PCS Mode", false)
            .setLegalValues(PCS_MODES).build();

    public ExposureRequirements() {
        // Durations default to seconds and the AFTER BY times to days.
        fMaxDurTime.setDefaultUnits(Time.SECS);
        fMinDurTime.setDefaultUnits(Time.SECS);
        fAfterByStart.setDefaultUnits(Time.DAYS);
        fAfterByEnd.setDefaultUnits(Time.DAYS);
        fSpatialScan = new SpatialScan(this);
        // The scan becomes an embedded child of these requirements, not a separate element of the
        // tree.
        add(fSpatialScan, false);
        fSpatialScan.setEmbedded(true);

        // A new dither offset moves the exposure within its pattern tile.
        addPropertyChangeListener("Dither POS TARG", iEvent -> {
            // Acts only in a pattern tile visit and only when the requirements belong to an
            // exposure; the tile then recomputes that exposure's POS TARG.
            if (getVisit() instanceof PatternTileVisitSpecification && getParent() != null) {
                ((PatternTileVisitSpecification) getVisit()).updatePosTarg(getParent());
            }
        });
        // Called last, after every field, the scan and the listener exist.
        Cosi.completeInitialization(this, ExposureRequirements.class);
    }

    /**
     * The fields every proposal may set, then, for limited-access proposals, the others.
     */
    @CosiConstraint
    private void cosiConfigureProperties() {
        // The list order is the order handed to setProperties.
        List<TinaField<?>> lFields = new ArrayList<>();
        // Tile visits always show the dither offset; other visits show it only while
        // fPatternDitherShown is true.
        if (getVisit() instanceof PatternTileVisitSpecification || fPatternDitherShown.get()) {
            lFields.add(fPatternPosTarg);
        }
        lFields.add(fPosTarg);
        lFields.add(fSamePosAs);
        lFields.addAll(List.of(fSpatialScan.fSpatialScan, fSpatialScan.fSpatialScanRate, fSpatialScan.fSpatialScanOrient,
                fSpatialScan.fSpatialScanDirection, fSpatialScan.fSpatialScanLineSeparation, fSpatialScan.fSpatialScanNumLines));
        lFields.addAll(List.of(fLowSky, fPhaseStart, fPhaseEnd, fShadow, fRealtimeAnalysis, fRequiresUplink,
                fRequiresEphemerisCorrection));
        // Other proposals do not list these fields, but getSimpleFields still saves and reads most
        // of them.
        if (isLimitedAccess()) {
            lFields.addAll(List.of(fExpand, fMaxDurTime, fMaxDurPercent, fMinDurTime, fMinDurPercent, fSaveOffset, fUseOffset,
                    fAfterByStart, fAfterByEnd, fSAAContour, fSpecCom, fSCInstruct, fFormat, fQasistates, fQesiparms,
                    fQelogsheet, fNewObset, fNewObsetFullAcq, fNewAlignment, fObsetID, fGSPair, fGSAcqScenario, fExpPCSMode));
        }
        // The pattern tile computes the POS TARG of its exposures.
        fPosTarg.setEditable(!(getVisit() instanceof PatternTileVisitSpecification));
        // Replaces the whole property list each time it runs.
        setProperties(lFields.toArray(new TinaField[0]));
    }

    /**
     * Shows the dither POS TARG: the exposure is in a mosaic's template visit.
     */
    public void addPatternDitherField() {
        // Sets the flag that cosiConfigureProperties reads; removePatternDitherField clears it
        // again.
        fPatternDitherShown.set(true);
    }

    public void removePatternDitherField() {
        fPatternDitherShown.set(false);
    }

    /**
     * The exposures that SAME POS AS may name: the other exposures of the visit.
     */
    @CosiConstraint
    private void cosiSamePosAsLegalValues() {
        // A copy of the visit's exposures with this exposure removed, so an exposure cannot name
        // itself. With no visit the list is empty.
        List<ExposureSpecification> lOthers = new ArrayList<>();
        if (getVisit() != null) {
            lOthers.addAll(getVisit().getExposures());
            lOthers.remove(getParent());
        }
        fSamePosAs.setLegalValues(lOthers);
    }

    /**
     * True when the proposal's availability is RESTRICTED or it is for program coordinator use.
     */
    public boolean isLimitedAccess() {
        HstProposalSpecification lDoc = getTinaDocument();
        // Requirements that are not in a document count as not limited-access, so only the common
        // fields are listed.
        if (lDoc == null) {
            return false;
        }
        Phase2ProposalInformation lPhase2 = lDoc.getProposalInformation().getPhase2Information();
        // The availability is compared through RESTRICTED's string form; a null PC-only flag
        // counts as false.
        return Availability.RESTRICTED.toString().equals(lPhase2.getTemporaryAvailability())
               || Boolean.TRUE.equals(lPhase2.getPCOnlyFlag());
    }

    @Override
    public ExposureSpecification getParent() {
        // Any parent that is not an exposure throws a ClassCastException here; the getters below
        // and toString go through this.
        return (ExposureSpecification) super.getParent();
    }

    public ExposureSpecification getExposureSpec() {
        return getParent();
    }

    public ExposureSpecification getExposureSpec_2() {
        return getParent();
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        return (HstProposalSpecification) super.getTinaDocument();
    }

    public VisitSpecification getVisit() {
        // Null until setVisit is called.
        return fVisit.get();
    }

    void setVisit(VisitSpecification iVisit) {
        fVisit.set(iVisit);
    }

    public XYOffset getPosTarg() {
        return fPosTarg.get();
    }

    public void setPosTarg(XYOffset iPosTarg) {
        fPosTarg.set(iPosTarg);
    }

    /**
     * The exposure's own offset within a pattern tile.
     */
    public XYOffset getPatternPosTarg() {
        return fPatternPosTarg.get();
    }

    public ExposureSpecification getSamePosAs() {
        return fSamePosAs.get();
    }

    public SpatialScan getSpatialScan() {
        return fSpatialScan;
    }

    public boolean isSpatialScan() {
        return fSpatialScan.isSpatialScan();
    }

    private static boolean isTrue(CosiBooleanField iField) {
        // Unset (null) counts as false, so none of the Boolean getters return null.
        return Boolean.TRUE.equals(iField.get());
    }

    public Boolean getLowSky() {
        return isTrue(fLowSky);
    }

    public Double getPhaseStart() {
        return fPhaseStart.get();
    }

    public Double getPhaseEnd() {
        return fPhaseEnd.get();
    }

    public Boolean getShadow() {
        return isTrue(fShadow);
    }

    public Boolean getExpand() {
        return isTrue(fExpand);
    }

    public HstTime getMaxDurTime() {
        return HstTime.of(fMaxDurTime.getValue());
    }

    public Double getMaxDurPercent() {
        return fMaxDurPercent.get();
    }

    public HstTime getMinDurTime() {
        return HstTime.of(fMinDurTime.getValue());
    }

    public Double getMinDurPercent() {
        return fMinDurPercent.get();
    }

    public Boolean getRealtimeAnalysis() {
        return isTrue(fRealtimeAnalysis);
    }

    public Boolean getRequiresUplink() {
        return isTrue(fRequiresUplink);
    }

    /**
     * The ID of the ephemeris correction the exposure requires, or null.
     */
    public String getRequiresEphemerisCorrection() {
        return fRequiresEphemerisCorrection.get();
    }

    public String getSaveOffset() {
        return fSaveOffset.get();
    }

    public String getUseOffset() {
        return fUseOffset.get();
    }

    public HstTime getAfterByStart() {
        return HstTime.of(fAfterByStart.getValue());
    }

    public HstTime getAfterByEnd() {
        return HstTime.of(fAfterByEnd.getValue());
    }

    public String getSAAContour() {
        return fSAAContour.get();
    }

    public Boolean getSpecCom() {
        return isTrue(fSpecCom);
    }

    public String getSCInstruct() {
        return fSCInstruct.get();
    }

    public String getFormat() {
        return fFormat.get();
    }

    public List<Qasistates> getQasistates() {
        return fQasistates.getValue();
    }

    public List<Qesiparm> getQesiparms() {
        return fQesiparms.getValue();
    }

    public List<Qelogsheet> getQelogsheet() {
        return fQelogsheet.getValue();
    }

    public Boolean getNewObset() {
        return isTrue(fNewObset);
    }

    public Boolean getNewObsetFullAcq() {
        return isTrue(fNewObsetFullAcq);
    }

    public Boolean getNewAlignment() {
        return isTrue(fNewAlignment);
    }

    public String getObsetID() {
        return fObsetID.get();
    }

    public String getGSPair() {
        return fGSPair.get();
    }

    /**
     * The name of the guide star acquisition scenario, or null.
     */
    public String getGSAcqScenario() {
        GSAcqScenarioDefinition lScenario = fGSAcqScenario.getValue();
        // Null when no scenario is chosen; otherwise only the scenario's name is passed on.
        return (lScenario == null) ? null : lScenario.getName();
    }

    public String getExpPCSMode() {
        return fExpPCSMode.get();
    }

    /**
     * The requirements in the words of the text proposal, after the group requirements the
     * exposure starts (which may be null).
     */
    public String[] getRequirementsAsStrings(List<String> iGroupRequirements) {
        // Group requirements come first, then this exposure's in a fixed order. For example, LOW
        // SKY with phase 0.2 to 0.4 gives "LOW SKY" then "PHASE 0.2 TO 0.4".
        List<String> lStrings = new ArrayList<>();
        if (iGroupRequirements != null) {
            lStrings.addAll(iGroupRequirements);
        }
        if (getPosTarg() != null) {
            lStrings.add("POS TARG " + getPosTarg().getXAsString() + "," + getPosTarg().getYAsString());
        }
        if (getSamePosAs() != null) {
            lStrings.add("SAME POS AS " + getSamePosAs().getNumber());
        }
        if (isSpatialScan()) {
            lStrings.add("SPATIAL SCAN " + fSpatialScan.getRateAsString() + " " + fSpatialScan.getOrientAsString());
        }
        addIf(lStrings, getLowSky(), "LOW SKY");
        // One phase end alone writes nothing.
        if (getPhaseStart() != null && getPhaseEnd() != null) {
            lStrings.add("PHASE " + getPhaseStart() + " TO " + getPhaseEnd());
        }
        addIf(lStrings, getShadow(), "SHADOW");
        addIf(lStrings, getRealtimeAnalysis(), "RT ANALYSIS");
        addIf(lStrings, getRequiresUplink(), "REQ UPLINK");
        // The string is built before the test, so with no ID it holds "null", but addIf then
        // leaves it out.
        addIf(lStrings, getRequiresEphemerisCorrection() != null, "REQ EPHEM CORR " + getRequiresEphemerisCorrection());
        addIf(lStrings, getExpand(), "EXPAND");
        // A specified time wins over the percent. With no time and 150.0 percent this writes "MAX
        // DUR 150.0%".
        addTime(lStrings, "MAX DUR ", getMaxDurTime(), getMaxDurPercent());
        addTime(lStrings, "MIN DUR ", getMinDurTime(), getMinDurPercent());
        addIf(lStrings, getSaveOffset() != null, "SAVE OFFSET " + getSaveOffset());
        addIf(lStrings, getUseOffset() != null, "USE OFFSET " + getUseOffset());
        // The end is added as " TO " plus its value only when it too is specified; an end without
        // a start writes nothing.
        if (getAfterByStart() != null && getAfterByStart().isSpecified()) {
            HstTime lEnd = getAfterByEnd();
            lStrings.add("AFTER BY " + getAfterByStart().getStringValue() + " " + getAfterByStart().propFileUnits()
                         + ((lEnd != null && lEnd.isSpecified()) ? " TO " + lEnd.getStringValue() + " " + lEnd.propFileUnits() : ""));
        }
        addIf(lStrings, getSAAContour() != null, "SAA CONTOUR " + getSAAContour());
        // The instrument text is appended only when set, giving "SPEC COM INSTR" alone otherwise.
        addIf(lStrings, getSpecCom(), "SPEC COM INSTR" + ((getSCInstruct() == null) ? "" : " " + getSCInstruct()));
        addIf(lStrings, getFormat() != null, "FORMAT " + getFormat());
        // FULL ACQ is written only with NEW OBSET; set alone, it writes nothing.
        addIf(lStrings, getNewObset(), "NEW OBSET" + (getNewObsetFullAcq() ? " FULL ACQ" : ""));
        addIf(lStrings, getNewAlignment(), "NEW ALIGNMENT");
        addIf(lStrings, getObsetID() != null, "OBSET ID " + getObsetID());
        addIf(lStrings, getGSPair() != null, "GSPAIR " + getGSPair());
        addIf(lStrings, getGSAcqScenario() != null, "GS ACQ SCEN " + getGSAcqScenario());
        addIf(lStrings, getExpPCSMode() != null, "PCS MODE " + getExpPCSMode());
        // The Q lists come last, one string per entry, each from the entry's toString.
        for (Qasistates lQasi : getQasistates()) {
            lStrings.add("QASISTATES " + lQasi);
        }
        for (Qesiparm lQesi : getQesiparms()) {
            lStrings.add("QESIPARM " + lQesi);
        }
        for (Qelogsheet lQelog : getQelogsheet()) {
            lStrings.add("QELOGSHEET " + lQelog);
        }
        return lStrings.toArray(new String[0]);
    }

    private static void addIf(List<String> oStrings, boolean iCondition, String iString) {
        if (iCondition) {
            oStrings.add(iString);
        }
    }

    /**
     * Writes either the time with its units or the percent, never both.
     */
    private static void addTime(List<String> oStrings, String iPrefix, HstTime iTime, Double iPercent) {
        if (iTime != null && iTime.isSpecified()) {
            oStrings.add(iPrefix + iTime.getStringValue() + " " + iTime.propFileUnits());
        } else if (iPercent != null) {
            oStrings.add(iPrefix + iPercent + "%");
        }
    }

    private TinaField<?>[] getSimpleFields() {
        // The same array serves both reading and writing, so each field here is saved and read
        // under the same name. Times, the scan, the scenario and the Q lists are left out and
        // handled one by one.
        return new TinaField<?>[] {fPatternPosTarg, fPosTarg, fSamePosAs, fLowSky, fPhaseStart, fPhaseEnd, fShadow, fExpand, fMaxDurPercent,
                fMinDurPercent, fRealtimeAnalysis, fRequiresUplink, fRequiresEphemerisCorrection, fSaveOffset, fUseOffset,
                fSAAContour, fSpecCom, fSCInstruct, fFormat, fNewObset, fNewObsetFullAcq, fNewAlignment, fObsetID, fGSPair,
                fExpPCSMode};
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // The spatial scan is added as a child again after the superclass has read the element.
        add(fSpatialScan, false);
        HstFieldsDom.read(iElement, getSimpleFields());
        readTime(iElement, "MaxDur", fMaxDurTime);
        readTime(iElement, "MinDur", fMinDurTime);
        readTime(iElement, "AfterByStart", fAfterByStart);
        readTime(iElement, "AfterByEnd", fAfterByEnd);
        // Read only when present; initializeDomElement writes it only while a scan is on.
        if (iElement.getChild("SpatialScan") != null) {
            fSpatialScan.initializeFromDom(iElement.getChild("SpatialScan"));
        }
        // The scenario is stored and read by name.
        if (iElement.getChildText("GSAcqScenario") != null) {
            fGSAcqScenario.setValue(iElement.getChildText("GSAcqScenario"));
        }
        // Each entry is made embedded and added to its list in document order; the same is done
        // for Qesiparm and Qelogsheet below.
        for (Element lChild : iElement.getChildren("Qasistates")) {
            Qasistates lEntry = new Qasistates(lChild);
            lEntry.setEmbedded(true);
            fQasistates.addField(lEntry);
        }
        for (Element lChild : iElement.getChildren("Qesiparm")) {
            Qesiparm lEntry = new Qesiparm(lChild);
            lEntry.setEmbedded(true);
            fQesiparms.addField(lEntry);
        }
        for (Element lChild : iElement.getChildren("Qelogsheet")) {
            Qelogsheet lEntry = new Qelogsheet(lChild);
            lEntry.setEmbedded(true);
            fQelogsheet.addField(lEntry);
        }
    }

    private static void readTime(Element iElement, String iName, TimeField oField) {
        // A missing element leaves the field as it was.
        Element lChild = iElement.getChild(iName);
        if (lChild != null) {
            Time lTime = new Time();
            lTime.initializeFromDom(lChild);
            oField.setValue(lTime);
        }
    }

    private static void writeTime(Element oElement, String iName, TimeField iField) {
        // Only specified times are written, so an unset time has no element.
        if (iField.isSpecified()) {
            oElement.addContent(iField.getValue().getDomElement(iName));
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        HstFieldsDom.write(iElement, getSimpleFields());
        writeTime(iElement, "MaxDur", fMaxDurTime);
        writeTime(iElement, "MinDur", fMinDurTime);
        writeTime(iElement, "AfterByStart", fAfterByStart);
        writeTime(iElement, "AfterByEnd", fAfterByEnd);
        // With no scan on, its settings are not saved.
        if (isSpatialScan()) {
            iElement.addContent(fSpatialScan.getDomElement());
        }
        if (getGSAcqScenario() != null) {
            iElement.addContent(new Element("GSAcqScenario").setText(getGSAcqScenario()));
        }
        for (TinaDocumentElement lEntry : getQasistates()) {
            iElement.addContent(lEntry.getDomElement());
        }
        for (TinaDocumentElement lEntry : getQesiparms()) {
            iElement.addContent(lEntry.getDomElement());
        }
        for (TinaDocumentElement lEntry : getQelogsheet()) {
            iElement.addContent(lEntry.getDomElement());
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String getTypeName() {
        return "Exposure Special Requirements";
    }

    @Override
    public String toString() {
        // Without an exposure the name is "Exposure Special Requirements".
        return (getParent() == null ? "Exposure" : getParent().toString()) + " Special Requirements";
    }
}
