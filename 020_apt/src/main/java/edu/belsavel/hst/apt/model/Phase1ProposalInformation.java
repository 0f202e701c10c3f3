package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.CoordinatedTimeConstraints;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalInformation.CoordinatedTac;
import edu.belsavel.apt.model.ProposalInformation.MultiObservatoryRole;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedComparable;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The Phase I information of an HST proposal: the proposal flags (calibration, treasury, ...),
 * the multi-observatory request and the time asked of coordinated observatories, the proposal size,
 * the number of SNAP targets, the exclusive access period and the science justification PDF. Which
 * fields apply depends on the proposal category (getProperties(category)).
 */
public class Phase1ProposalInformation extends AbstractTinaDocumentElement {

    /**
     * Element name that getDomElement creates, so a saved element carries this name.
     */
    public static final String XMLNAME = "Phase1ProposalInformation";

    /**
     * These labels reuse each CoordinatedTac's toString, so a request field's label matches the
     * name of its observatory.
     */
    public static final String CHANDRATIME = CoordinatedTac.CHANDRA.toString();
    public static final String XMM_NEWTON_KSEC = CoordinatedTac.XMM_NEWTON.toString();
    public static final String NOIRLAB = CoordinatedTac.NOIRLAB.toString();
    public static final String NRAOHOURS = CoordinatedTac.NRAO.toString();
    public static final String TESS_TARGETS = CoordinatedTac.TESS.toString();
    public static final String JWST = CoordinatedTac.JWST.toString();

    public static final String PROPOSAL_SIZE = "Proposal Size";
    public static final String EXCLUSIVE_ACCESS_PERIOD = "Exclusive Access Period";
    /**
     * The exclusive access period choice that takes the default of the proposal category.
     */
    public static final String DEFAULT_PERIOD = "Default";

    /**
     * The size of a GO proposal, from its primary orbits: Small up to 34, Medium up to 74, Large
     * from 75.
     */
    public enum Phase1ProposalSize {
        /**
         * Each constant stores its label and the lowest orbit count it covers; forOrbits reads
         * these thresholds, so changing a threshold here moves the size boundaries.
         */
        SMALL("Small", 0), MEDIUM("Medium", 35), LARGE("Large", 75);

        private final String fLabel;
        private final int fMinOrbits;

        Phase1ProposalSize(String iLabel, int iMinOrbits) {
            fLabel = iLabel;
            fMinOrbits = iMinOrbits;
        }

        /**
         * Tests the thresholds from largest to smallest: 80 orbits reaches LARGE (75), 50 fails
         * LARGE and reaches MEDIUM (35), and 20 or any negative count falls through to SMALL.
         */
        public static Phase1ProposalSize forOrbits(int iOrbits) {
            return (iOrbits >= LARGE.fMinOrbits) ? LARGE : (iOrbits >= MEDIUM.fMinOrbits) ? MEDIUM : SMALL;
        }

        @Override
        public String toString() {
            return fLabel;
        }
    }

    /**
     * Package-private, unlike the other flags. getProperties lists it for GO proposals only while
     * it is already true.
     */
    final CosiBooleanField fIsMultiCycleTreasury = new CosiBooleanField(this, "Multi-Cycle Treasury (GO only)", false);
    private final CosiBooleanField fCalibProp = new CosiBooleanField(this, "Calibration", false);
    private final CosiBooleanField fTreasury = new CosiBooleanField(this, "Treasury", false);
    private final CosiBooleanField fUvInit = new CosiBooleanField(this, "UV Initiative", false);
    private final CosiBooleanField fGoArchival = new CosiBooleanField(this, "GO-Archival", false);
    private final CosiBooleanField fMultiObservatory = new CosiBooleanField(this, "Multi-Observatory", false);
    private final CosiBooleanField fLongTermMonitoring = new CosiBooleanField(this, "Long-Term Monitoring", false);
    private final CosiBooleanField fHstRomanScience = new CosiBooleanField(this, "Hubble-Roman Science (HRS)", false);
    private final CosiBooleanField fHWOPrecursorScience = new CosiBooleanField(this, "HWO Precursor Science (HPS)", false);
    private final CosiBooleanField fCloudComputing = new CosiBooleanField(this, "Cloud Computing", false);
    private final CosiBooleanField fDataScience = new CosiBooleanField(this, "Data Science Software", false);
    private final CosiBooleanField fTheory = new CosiBooleanField(this, "Theory", false);

    /**
     * Offered only in the GO/DD category, with three legal values.
     */
    private final CosiConstrainedSelection<String> fDdType = CosiConstrainedSelection.<String>builder(this, "DD Type", true)
            .setLegalValues("Target of Opportunity", "Time Critical", "Other").build();

    private final CosiConstrainedSelection<MultiObservatoryRole> fMultiObservatoryRole =
            CosiConstrainedSelection.<MultiObservatoryRole>builder(this, "HST is", true)
                    .setLegalValues(MultiObservatoryRole.values()).build();
    /**
     * Only the TACs returned by CoordinatedTac.coordinatedWithHst() can be chosen as primary.
     */
    private final CosiConstrainedSelection<CoordinatedTac> fPrimaryTac = CosiConstrainedSelection.<CoordinatedTac>builder(this, "Primary TAC", true)
            .setLegalValues(CoordinatedTac.coordinatedWithHst()).build();
    private final TinaCosiStringField fPrimaryProposalId = new TinaCosiStringField(this, "Primary Proposal ID", true);

    /**
     * Each coordinated request is limited to 0 through 999. TESS counts targets, so it is an
     * integer; the others are doubles.
     */
    private final CosiConstrainedDouble fChandraKsec = new CosiConstrainedDouble(this, CHANDRATIME, false, 0.0, 999.0);
    private final CosiConstrainedDouble fXmmNewtonKsec = new CosiConstrainedDouble(this, XMM_NEWTON_KSEC, false, 0.0, 999.0);
    private final CosiConstrainedDouble fNOIRLabNights = new CosiConstrainedDouble(this, NOIRLAB, false, 0.0, 999.0);
    private final CosiConstrainedDouble fNRAOHours = new CosiConstrainedDouble(this, NRAOHOURS, false, 0.0, 999.0);
    private final CosiConstrainedInt fTessTargets = new CosiConstrainedInt(this, TESS_TARGETS, false, 0, 999);
    private final CosiConstrainedDouble fJwstHours = new CosiConstrainedDouble(this, JWST, false, 0.0, 999.0);
    /**
     * This confirmation goes to CoordinatedTimeConstraints together with the six request fields;
     * getCoordinatedTelescopesConfirmation reads it.
     */
    private final CosiBooleanField fNoSimilarProposals = new CosiBooleanField(this, "Joint Unique", false);
    private final CoordinatedTimeConstraints fCoordinatedTimeConstraints;

    /**
     * Set by cosiUpdateProposalSize, and the constructor makes it read-only, so it is never
     * entered by hand.
     */
    private final CosiConstrainedSelection<Phase1ProposalSize> fProposalSize =
            CosiConstrainedSelection.<Phase1ProposalSize>builder(this, PROPOSAL_SIZE, false)
                    .setLegalValues(Phase1ProposalSize.values()).build();
    /**
     * Allowed range is 1 to 10000; getProperties makes it required only for SNAP proposals.
     */
    private final CosiConstrainedInt fTotalTargets = new CosiConstrainedInt(this, "Total Targets", false, 1, 10000);
    /**
     * Starts at DEFAULT_PERIOD; getExclusiveAccessPeriodResolveDefault turns that choice into the
     * parent's default months.
     */
    private final CosiConstrainedSelection<String> fExclusiveAccessPeriod = CosiConstrainedSelection.<String>builder(this, EXCLUSIVE_ACCESS_PERIOD, true)
            .setLegalValues(DEFAULT_PERIOD, "0", "3", "6", "12").setInitialValue(DEFAULT_PERIOD).build();
    private final CosiFileField fPdfAttachment = new CosiFileField(this, "Proposal PDF Attachment", true);
    /**
     * A plain CosiInt that starts as null and is not in getSavedFields, so cosiPdfCheck recomputes
     * it rather than reading it from the DOM.
     */
    private final CosiInt fPdfAttachmentPageCount = CosiInt.make("Phase I PDF page count", (Integer) null);

    /**
     * Its primary-orbit total drives the proposal size.
     */
    private final Phase1OrbitEstimates fOrbitEstimates = new Phase1OrbitEstimates();

    public Phase1ProposalInformation() {
        // Restricts the attachment to PDF files.
        fPdfAttachment.setAllowedFileType(CosiFileField.ALLOWED_FILE_TYPE.PDF);
        fProposalSize.setEditable(false);
        // Built only here because it takes the six request fields and the confirmation field as
        // one array and one argument.
        fCoordinatedTimeConstraints = new CoordinatedTimeConstraints(HstDiagnosticText.NO_COORDINATED_PROPOSAL_SUBMISSIONS,
                new CosiConstrainedComparable[] {fChandraKsec, fXmmNewtonKsec, fNOIRLabNights, fNRAOHours, fTessTargets, fJwstHours},
                fNoSimilarProposals);
        // Both constraints of the coordinated-time helper are registered, so the Propagator
        // evaluates them like the fields' own constraints.
        Propagator.addConstraint(fCoordinatedTimeConstraints.getDiagConstraint());
        Propagator.addConstraint(fCoordinatedTimeConstraints.getUncheckConstraint());
        // Starts with the GO field layout, which stays until getProperties is called with another
        // category.
        setProperties(getProperties(HstProposalInformation.GO_CATEGORY));
        setEmbedded(true);
        // Runs last, after every field, constraint and property list is in place.
        Cosi.completeInitialization(this, Phase1ProposalInformation.class);
    }

    /**
     * The proposal size follows the primary orbits requested.
     */
    @CosiConstraint
    private void cosiUpdateProposalSize() {
        // Converts the primary-orbit total into a size; for example 40 primary orbits gives
        // MEDIUM.
        fProposalSize.set(Phase1ProposalSize.forOrbits(fOrbitEstimates.getTotalPrimary()));
    }

    /**
     * Priority 20. The helper's result, which can be null, becomes the page count that
     * getPdfAttachmentPageCount returns.
     */
    @CosiConstraint(priority = 20)
    private void cosiPdfCheck() {
        fPdfAttachmentPageCount.set(ProposalInformation.cosiPdfCheckHelper(getPdfAttachment(), fPdfAttachment, this));
    }

    /**
     * The fields that apply to a proposal of the category: GO proposals have the flags, the
     * proposal size and the multi-observatory requests (the form shows these for a multi-observatory proposal); SNAP proposals the
     * number of targets first; archival and theory proposals their flags; GO/DD the DD type. Every
     * proposal gives its number of targets and its PDF.
     */
    public TinaField[] getProperties(String iCategory) {
        // The order of the additions below is the order of the returned fields.
        List<TinaField<?>> lFields = new ArrayList<>();
        // GO gets every flag, then the archival flags only when GO-Archival is true, the treasury
        // flag only while set, then the multi-observatory fields, size and exclusive access
        // period.
        if (HstProposalInformation.GO_CATEGORY.equals(iCategory)) {
            lFields.addAll(List.of(fCalibProp, fTreasury, fUvInit, fGoArchival, fMultiObservatory, fLongTermMonitoring,
                    fHstRomanScience, fHWOPrecursorScience));
            if (isGoArchival()) {
                lFields.addAll(List.of(fCloudComputing, fDataScience, fTheory));
            }
            if (isMultiCycleTreasury()) {
                lFields.add(fIsMultiCycleTreasury);
            }
            lFields.addAll(List.of(fMultiObservatoryRole, fPrimaryTac, fPrimaryProposalId, fChandraKsec, fXmmNewtonKsec,
                    fNOIRLabNights, fNRAOHours, fTessTargets, fJwstHours, fNoSimilarProposals));
            lFields.addAll(List.of(fProposalSize, fExclusiveAccessPeriod));
        } else if (HstProposalInformation.SNAP_CATEGORY.equals(iCategory)) {
            // The SNAP list already holds fTotalTargets, ahead of the exclusive access period, so
            // SNAP shows it first.
            lFields.addAll(List.of(fCalibProp, fUvInit, fHstRomanScience, fHWOPrecursorScience, fTotalTargets, fExclusiveAccessPeriod));
        } else if ("AR".equals(iCategory)) {
            // AR shows no exclusive access period.
            lFields.addAll(List.of(fCalibProp, fUvInit, fTheory, fCloudComputing, fDataScience, fHstRomanScience, fHWOPrecursorScience));
        } else if ("GO/DD".equals(iCategory)) {
            lFields.addAll(List.of(fDdType, fExclusiveAccessPeriod));
        }
        // SNAP proposals must give their number of targets; the others may.
        fTotalTargets.setRequired(HstProposalInformation.SNAP_CATEGORY.equals(iCategory));
        // The contains check stops SNAP from listing it twice; every other category, and any
        // unknown category, gets it near the end, so an unknown category shows only Total Targets
        // and the PDF.
        if (!lFields.contains(fTotalTargets)) {
            lFields.add(fTotalTargets);
        }
        // The PDF is always the last field.
        lFields.add(fPdfAttachment);
        // The list becomes the element's properties, and getProperties() then returns that stored
        // array.
        setProperties(lFields.toArray(new TinaField[0]));
        return getProperties();
    }

    private boolean isTrue(CosiBooleanField iField) {
        // A null value counts as false.
        return Boolean.TRUE.equals(iField.get());
    }

    public Phase1OrbitEstimates getOrbitEstimates() {
        return fOrbitEstimates;
    }

    public boolean isMultiCycleTreasury() {
        return isTrue(fIsMultiCycleTreasury);
    }

    public Boolean getCalibProp() {
        return fCalibProp.get();
    }

    public Boolean getTreasury() {
        return fTreasury.get();
    }

    public Boolean getUvInit() {
        return fUvInit.get();
    }

    public Boolean getGoArchival() {
        return fGoArchival.get();
    }

    private boolean isGoArchival() {
        return isTrue(fGoArchival);
    }

    public boolean isMultiObservatory() {
        return isTrue(fMultiObservatory);
    }

    public boolean isLongTermMonitoring() {
        return isTrue(fLongTermMonitoring);
    }

    public Boolean getHstRomanScience() {
        return fHstRomanScience.get();
    }

    public Boolean getHWOPrecursorScience() {
        return fHWOPrecursorScience.get();
    }

    public Boolean getCloudComputing() {
        return fCloudComputing.get();
    }

    public Boolean getDataScience() {
        return fDataScience.get();
    }

    public Boolean getTheory() {
        return fTheory.get();
    }

    public String getDdType() {
        return fDdType.get();
    }

    /**
     * The role of HST in a multi-observatory proposal, null when the proposal is not one.
     */
    public MultiObservatoryRole getMultiObservatoryRole() {
        // Also null when the proposal is multi-observatory but no role has been chosen.
        return isMultiObservatory() ? fMultiObservatoryRole.get() : null;
    }

    public CoordinatedTac getPrimaryTac() {
        return fPrimaryTac.get();
    }

    public String getPrimaryProposalId() {
        return fPrimaryProposalId.get();
    }

    public Double getChandraKsec() {
        return fChandraKsec.get();
    }

    public Double getXmmNewtonKsec() {
        return fXmmNewtonKsec.get();
    }

    public Double getNOIRLabNights() {
        return fNOIRLabNights.get();
    }

    public Double getNRAOHours() {
        return fNRAOHours.get();
    }

    public Integer getTessTargets() {
        return fTessTargets.get();
    }

    public Double getJwstHours() {
        return fJwstHours.get();
    }

    /**
     * Returns the "Joint Unique" field; null counts as false.
     */
    public boolean getCoordinatedTelescopesConfirmation() {
        return isTrue(fNoSimilarProposals);
    }

    public DiagnosticConstraint getCoordinatedTimeDiagnosticConstraint() {
        return fCoordinatedTimeConstraints.getDiagConstraint();
    }

    public Phase1ProposalSize getPhase1ProposalSize() {
        return fProposalSize.get();
    }

    public Integer getTotalTargets() {
        return fTotalTargets.get();
    }

    public String getExclusiveAccessPeriodSelection() {
        return fExclusiveAccessPeriod.get();
    }

    public boolean isDefaultSelectedForExclusiveAccessPeriod() {
        // True when the stored choice is the "Default" entry rather than a number of months.
        return DEFAULT_PERIOD.equals(getExclusiveAccessPeriodSelection());
    }

    /**
     * The months of the exclusive access period, the category's default when Default is chosen.
     */
    public String getExclusiveAccessPeriodResolveDefault() {
        // Without a parent, "Default" itself is returned, because there is no category default to
        // look up.
        if (isDefaultSelectedForExclusiveAccessPeriod() && getParent() != null) {
            return getParent().getDefaultExclusiveAccessPeriod();
        }
        return getExclusiveAccessPeriodSelection();
    }

    /**
     * The proposal information this belongs to.
     */
    @Override
    public HstProposalInformation getParent() {
        // Narrows the parent's type so getExclusiveAccessPeriodResolveDefault can call
        // getDefaultExclusiveAccessPeriod.
        return (HstProposalInformation) super.getParent();
    }

    public File getPdfAttachment() {
        return fPdfAttachment.get();
    }

    public Integer getPdfAttachmentPageCount() {
        return fPdfAttachmentPageCount.get();
    }

    /**
     * One list serves both initializeFromDom and initializeDomElement, which keeps reading and
     * writing symmetric. The derived proposal size and page count are left out.
     */
    private TinaField<?>[] getSavedFields() {
        return new TinaField<?>[] {fIsMultiCycleTreasury, fCalibProp, fTreasury, fUvInit, fGoArchival, fMultiObservatory,
                fLongTermMonitoring, fHstRomanScience, fHWOPrecursorScience, fCloudComputing, fDataScience, fTheory, fDdType,
                fMultiObservatoryRole, fPrimaryTac, fPrimaryProposalId, fChandraKsec, fXmmNewtonKsec, fNOIRLabNights,
                fNRAOHours, fTessTargets, fJwstHours, fNoSimilarProposals, fTotalTargets, fExclusiveAccessPeriod, fPdfAttachment};
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // The base element state is read first, then the saved fields.
        super.initializeFromDom(iElement);
        HstFieldsDom.read(iElement, getSavedFields());
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Writes the same fields that initializeFromDom reads.
        HstFieldsDom.write(iElement, getSavedFields());
    }

    @Override
    public Element getDomElement() {
        // Builds a new element on each call.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String getTypeName() {
        return "Phase 1 Information";
    }

    @Override
    public String toString() {
        return "Phase 1 Information";
    }
}
