package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.hst.apt.model.HstFieldsDom;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTarget;
import edu.belsavel.hst.apt.view.HstSolarSystemTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.TinaConstants;

import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;

/**
 * A solar system target of an HST proposal: its levels (the body, then a feature relative to it),
 * its keyword, and for Phase II its observing windows, ephemeris center and uncertainties; the
 * program coordinator may set the MOSS planning dates.
 */
public class HstSolarSystemTarget extends SolarSystemTarget implements HstTarget, MossTarget {

    static {
        // Runs once, when the class is loaded, so the builder is registered before any instance is
        // created.
        FormFactory.registerFormBuilder(HstSolarSystemTarget.class, new HstSolarSystemTargetFormBuilder());
    }

    /**
     * getDomElement renames the element built by the superclass to this name.
     */
    public static final String XMLNAME = "SolarSystemTarget";

    private static final String[] KEYWORDS = {"PLANET", "SATELLITE", "COMET", "ASTEROID", "RING", "FEATURE", "OTHER"};
    private static final String[] CENTERS = {"EARTH", "SUN"};
    private static final String[] UNITS = {"ARCSEC", "KM"};
    /**
     * The keys match UNITS. Map.of gives an unmodifiable map that rejects null keys.
     */
    private static final Map<String, String> UNIT_ABBREVIATIONS = Map.of("ARCSEC", "\"", "KM", "km");

    private final HstFluxInformation fFlux = new HstFluxInformation();
    /**
     * The container is given this target; the constructor and initializeFromDom both add it as a
     * child.
     */
    private final HstObservingWindowsContainer fWindows = new HstObservingWindowsContainer(this);
    private final CosiConstrainedSelection<String> fKeyword = CosiConstrainedSelection.<String>builder(this, "Keyword", true)
            .setLegalValues(KEYWORDS).build();
    private final CosiConstrainedSelection<String> fEphemCenter = CosiConstrainedSelection.<String>builder(this, "Ephemeris Center", false)
            .setLegalValues(CENTERS).build();
    private final CosiConstrainedDouble fEphemerisUncertainty = new CosiConstrainedDouble(this, "Ephemeris Uncertainty", false, 0.0, null);
    private final CosiConstrainedSelection<String> fEphemerisUncertaintyUnits = CosiConstrainedSelection.<String>builder(this, "Ephemeris Uncertainty Units", false)
            .setLegalValues(UNITS).build();
    private final CosiConstrainedDouble fAcquisitionUncertainty = new CosiConstrainedDouble(this, "Acquisition Uncertainty", false, 0.0, null);
    private final CosiConstrainedSelection<String> fAcquisitionUncertaintyUnits = CosiConstrainedSelection.<String>builder(this, "Acquisition Uncertainty Units", false)
            .setLegalValues(UNITS).build();
    private final TinaCosiDate fMossPlanningStart = new TinaCosiDate(this, "MOSS Planning Start", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final TinaCosiDate fMossPlanningEnd = new TinaCosiDate(this, "MOSS Planning End", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final CosiBooleanField fMossShowWindows = new CosiBooleanField(this, "MOSS Show Windows", false);

    /**
     * Field initializers have already run, so every field passed to configureProperties below
     * exists.
     */
    public HstSolarSystemTarget() {
        add(fFlux, true);
        fFlux.setEmbedded(true);
        add(fWindows, true);
        fWindows.setEmbedded(true);
        // Level 1 types are not checked for null, so a null entry here would fall through every
        // test in createLevel1Specification and throw.
        for (String lType : SolarSystemConstants.sLEVEL_1_TYPES) {
            fLevel1Specs.put(lType, createLevel1Specification(lType));
        }
        for (String lType : SolarSystemConstants.sLEVEL_2_TYPES) {
            // Level 2 and 3 type lists may hold null entries; these are skipped, not built.
            if (lType != null) {
                fLevel2Specs.put(lType, createLevel2Specification(lType));
            }
        }
        for (String lType : SolarSystemConstants.sLEVEL_3_TYPES) {
            if (lType != null) {
                fLevel3Specs.put(lType, createLevel3Specification(lType));
            }
        }
        configureProperties(HstProposalPhase.PHASE1MODE);
        // Called last, after the fields, children, level maps and properties are all in place.
        Cosi.completeInitialization(this, HstSolarSystemTarget.class);
    }

    public HstSolarSystemTarget(Element iElement) {
        // Chaining to the no-argument constructor creates all fields and level specifications
        // before the DOM values are read into them.
        this();
        initializeFromDom(iElement);
    }

    @Override
    protected MovingTargetSpecification createLevel1Specification(String iType) {
        // An unknown or null type matches no constant and ends in InvalidParameterException, which
        // is unchecked.
        if (SolarSystemConstants.sSTANDARD_TARGET_L1.equals(iType)) return new HstStandardTargetLevel1Specification();
        if (SolarSystemConstants.sCOMET.equals(iType)) return new HstCometSpecification();
        if (SolarSystemConstants.sASTEROID.equals(iType)) return new HstAsteroidSpecification();
        throw new InvalidParameterException("Wrong type for level 1 specification: " + iType);
    }

    @Override
    protected MovingTargetSpecification createLevel2Specification(String iType) {
        // Level 2 accepts the standard-target type as well as the feature types.
        if (SolarSystemConstants.sSTANDARD_TARGET_L2.equals(iType)) return new HstStandardTargetLevel2Specification();
        if (SolarSystemConstants.sPLANETOGRAPHIC.equals(iType)) return new HstPlanetographicLevel2Specification();
        if (SolarSystemConstants.sPLANETOCENTRIC.equals(iType)) return new HstPlanetocentricLevel2Specification();
        if (SolarSystemConstants.sPOS_ANGLE_TYPE.equals(iType)) return new HstPositionAngleLevel2Specification();
        if (SolarSystemConstants.sMAGNETO.equals(iType)) return new HstMagnetoLevel2Specification();
        if (SolarSystemConstants.sTORUS.equals(iType)) return new HstTorusLevel2Specification();
        if (SolarSystemConstants.sSATELLITE.equals(iType)) return new HstSatelliteLevel2Specification();
        throw new InvalidParameterException("Wrong type for level 2 specification: " + iType);
    }

    @Override
    protected MovingTargetSpecification createLevel3Specification(String iType) {
        // There is no standard-target case here, so passing the standard level 2 type also throws.
        if (SolarSystemConstants.sPLANETOGRAPHIC.equals(iType)) return new HstPlanetographicLevel3Specification();
        if (SolarSystemConstants.sPLANETOCENTRIC.equals(iType)) return new HstPlanetocentricLevel3Specification();
        if (SolarSystemConstants.sPOS_ANGLE_TYPE.equals(iType)) return new HstPositionAngleLevel3Specification();
        if (SolarSystemConstants.sMAGNETO.equals(iType)) return new HstMagnetoLevel3Specification();
        if (SolarSystemConstants.sTORUS.equals(iType)) return new HstTorusLevel3Specification();
        if (SolarSystemConstants.sSATELLITE.equals(iType)) return new HstSatelliteLevel3Specification();
        throw new InvalidParameterException("Wrong type for level 3 specification: " + iType);
    }

    /**
     * Phase I asks for the target, Phase II also for its levels, windows and uncertainties.
     */
    private void configureProperties(ProposalPhase iPhase) {
        // The immutable List.of is wrapped in an ArrayList so the Phase II fields can be appended.
        // List.of throws NullPointerException on a null element, so every listed field must
        // already exist.
        List<TinaField> lFields = new ArrayList<>(List.<TinaField>of(fNumber, fName, fKeyword, fDescription, fExtended, fComments));
        // Any phase other than PHASE2MODE, including PHASE1MODE, keeps only the six base fields.
        if (iPhase == HstProposalPhase.PHASE2MODE) {
            lFields.addAll(List.<TinaField>of(fLevel1Type, fLevel2Type, fLevel3Type, fLevel1, fLevel2, fLevel3, fEphemCenter,
                    fEphemerisUncertainty, fEphemerisUncertaintyUnits, fAcquisitionUncertainty, fAcquisitionUncertaintyUnits));
            // The program coordinator fields come last in the Phase II list.
            lFields.addAll(List.<TinaField>of(getPCProperties()));
        }
        setProperties(lFields.toArray(new TinaField[0]));
    }

    @Override
    public void propagateEditingMode(ProposalPhase iPhase) {
        // The superclass handles the phase first; then this target's field set is rebuilt to match
        // it.
        super.propagateEditingMode(iPhase);
        configureProperties(iPhase);
    }

    /**
     * The fields only a program coordinator sets.
     */
    public TinaField[] getPCProperties() {
        return new TinaField[] {fMossPlanningStart, fMossPlanningEnd, fMossShowWindows};
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        // Throws ClassCastException if the owning document is not an HstProposalSpecification.
        return (HstProposalSpecification) super.getTinaDocument();
    }

    @Override
    public List<String> getLegalCategories() {
        // Calls HstTarget's default method explicitly instead of inheriting another version.
        return HstTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String iCategory) {
        return HstTarget.super.getValidDescriptions(iCategory);
    }

    @Override
    public boolean requiresCategory() {
        return false;
    }

    @Override
    public HstFluxInformation getFluxInformation() {
        return fFlux;
    }

    /**
     * The description of each level's specification, as the text proposal writes it
     * (iForPropFile) or as the form shows it; null for a level without a type.
     */
    public String getLevel1(boolean iForPropFile) {
        return describe(getLevel1Specification(), iForPropFile);
    }

    public String getLevel2(boolean iForPropFile) {
        return describe(getLevel2Specification(), iForPropFile);
    }

    public String getLevel3(boolean iForPropFile) {
        return describe(getLevel3Specification(), iForPropFile);
    }

    private static String describe(MovingTargetSpecification iSpecification, boolean iForPropFile) {
        // A level with no specification yields null, not an empty string.
        return iSpecification == null ? null : iSpecification.toRPS2StringFormat(iForPropFile);
    }

    public String getPropFileMagnitude() {
        return fFlux.getPropFileMagnitude();
    }

    public String getPropFileFluxes() {
        return fFlux.getPropFileFluxes();
    }

    @Override
    public String getKeyword() {
        return fKeyword.get();
    }

    //----------------------------------------------------------------------------------------
    // Windows and ephemeris.
    //----------------------------------------------------------------------------------------

    public HstObservingWindowsContainer getObservingWindows() {
        return fWindows;
    }

    @Override
    public List<ObservingWindowSpec> getObservingWindowsList() {
        return fWindows.getChildren(ObservingWindowSpec.class);
    }

    /**
     * The windows as the text proposal writes them; the listing breaks them into lines.
     */
    public String getWindowsString(boolean iInsertNewlines) {
        // Numbers are always returned as strings in this form.
        return getWindowsString(true, iInsertNewlines);
    }

    public String getWindowsString(boolean iReturnNumbersAsStrings, boolean iInsertNewlines) {
        String lWindows = fWindows.getText(iReturnNumbersAsStrings, iInsertNewlines);
        // An empty result is turned into null so callers need to check only for null; for example,
        // a container with no windows gives null.
        return (lWindows == null || lWindows.isEmpty()) ? null : lWindows;
    }

    @Override
    public String getEphemCenter() {
        return fEphemCenter.get();
    }

    public Double getEphemerisUncertainty() {
        return fEphemerisUncertainty.get();
    }

    public String getEphemerisUncertaintyString() {
        // Returns null when the value is unset, rather than formatting a missing value.
        return fEphemerisUncertainty.isSpecified() ? fEphemerisUncertainty.getValueAsString() : null;
    }

    public String getEphemerisUncertaintyUnits() {
        return fEphemerisUncertaintyUnits.get();
    }

    public Double getAcquisitionUncertainty() {
        return fAcquisitionUncertainty.get();
    }

    public String getAcquisitionUncertaintyString() {
        return fAcquisitionUncertainty.isSpecified() ? fAcquisitionUncertainty.getValueAsString() : null;
    }

    public String getAcquisitionUncertaintyUnits() {
        return fAcquisitionUncertaintyUnits.get();
    }

    /**
     * The short form of the units: '"' for arc seconds, "km" for kilometers.
     */
    public String getOutputAbbreviationUnits(String iUnits) {
        // Unknown units come back unchanged: "KM" gives "km", "ARCSEC" gives a double quote, and
        // "MILES" gives "MILES". A null argument throws NullPointerException, because Map.of maps
        // reject null lookups.
        return UNIT_ABBREVIATIONS.getOrDefault(iUnits, iUnits);
    }

    @Override
    public Date getMossPlanningBeginDate() {
        return fMossPlanningStart.get();
    }

    @Override
    public Date getMossPlanningEndDate() {
        return fMossPlanningEnd.get();
    }

    @Override
    public boolean getMossShowWindowsFlag() {
        // An unset flag (null) counts as false.
        return Boolean.TRUE.equals(fMossShowWindows.get());
    }

    public String getMossShowWindows() {
        return getMossShowWindowsFlag() ? "YES" : "NO";
    }

    /**
     * The MOSS planning settings in one line, or null when none is set.
     */
    public String getMossPlanningInfo() {
        // Returns null only when both dates are unset and the flag is false. If only the start is
        // set and the flag is false, the result is "MOSS Planning: <start> to , Show Windows NO".
        if (getMossPlanningBeginDate() == null && getMossPlanningEndDate() == null && !getMossShowWindowsFlag()) {
            return null;
        }
        return "MOSS Planning: " + (getMossPlanningBeginDate() == null ? "" : fMossPlanningStart.getValueAsString()) + " to "
               + (getMossPlanningEndDate() == null ? "" : fMossPlanningEnd.getValueAsString()) + ", Show Windows " + getMossShowWindows();
    }

    @Override
    public String getDefaultStepInterval() {
        // A fixed step of one day; getMossStepInterval returns the same value.
        return "1 DAY";
    }

    @Override
    public String getMossStepInterval() {
        return getDefaultStepInterval();
    }

    @Override
    public String getProposalId() {
        HstProposalSpecification lDoc = getTinaDocument();
        // A target that is not attached to a document has no proposal id.
        return (lDoc == null) ? null : lDoc.getProposalID();
    }

    /**
     * The proposal's other solar system targets relative to a body below level 1 (a feature or
     * satellite rather than a standard body), which MOSS must know to place this one.
     */
    @Override
    public List<MossTarget> getNonStdL2L3Targets() {
        HstProposalSpecification lDoc = getTinaDocument();
        if (lDoc == null) {
            // Without a document there are no other targets, so an empty modifiable list is
            // returned.
            return new ArrayList<>();
        }
        // Other targets are found among the document's target children, and this target is
        // excluded by identity.
        return lDoc.getTargets().getChildren(HstSolarSystemTarget.class).stream()
                .filter(iOther -> iOther != this)
                .filter(iOther -> (iOther.getLevel2Type() != null && !SolarSystemConstants.sSTANDARD_TARGET_L2.equals(iOther.getLevel2Type()))
                                  || iOther.getLevel3Type() != null)
                .collect(Collectors.toList());
    }

    //----------------------------------------------------------------------------------------
    // Text proposal and DOM.
    //----------------------------------------------------------------------------------------

    public void propFileWriter(FileWriter oPropFileWriter) {
        // The caller owns the writer: this method neither flushes nor closes it. Null values are
        // written as empty text after their labels.
        try {
            // An IOException ends the writing at the failing line; earlier lines stay written, and
            // the exception is only printed, not rethrown.
            oPropFileWriter.write("\n\n  Target_Number: " + (getNumber() == null ? "" : getNumber()));
            oPropFileWriter.write("\n    Target_Name: " + (getName() == null ? "" : getName()));
            // The keyword and the description are joined by a space only when a description is
            // present.
            oPropFileWriter.write("\n    Description: " + (getKeyword() == null ? "" : getKeyword())
                                  + (getSSTextDescription() == null ? "" : " " + getSSTextDescription()));
            oPropFileWriter.write("\n        Level_1: " + (getLevel1() == null ? "" : getLevel1()));
            oPropFileWriter.write("\n        Level_2: " + (getLevel2() == null ? "" : getLevel2()));
            oPropFileWriter.write("\n        Level_3: " + (getLevel3() == null ? "" : getLevel3()));
            // Windows are written without inserted line breaks.
            oPropFileWriter.write("\n        Windows: " + (getWindowsString(false) == null ? "" : getWindowsString(false)));
            oPropFileWriter.write("\n           Flux: " + (getPropFileFluxes() == null ? "" : getPropFileFluxes()));
            oPropFileWriter.write("\n       Comments: " + (getComment() == null ? "" : getComment()));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private TinaField<?>[] getSavedFields() {
        // One list serves both reading and writing, so a field added here is saved and restored
        // together. The level types are included, and they are read before the level contents.
        return new TinaField<?>[] {fKeyword, fLevel1Type, fLevel2Type, fLevel3Type, fEphemCenter, fEphemerisUncertainty,
                fEphemerisUncertaintyUnits, fAcquisitionUncertainty, fAcquisitionUncertaintyUnits, fMossPlanningStart,
                fMossPlanningEnd, fMossShowWindows};
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // The superclass reads its own fields first; then the flux and window containers are added
        // again, as in the constructor.
        super.initializeFromDom(iElement);
        add(fFlux, true);
        add(fWindows, true);
        // The saved fields, including the level types, are read before the level contents below.
        HstFieldsDom.read(iElement, getSavedFields());
        // Each level's content goes into the specification currently returned for that level.
        readLevel(iElement.getChild("Level1"), getLevel1Specification());
        readLevel(iElement.getChild("Level2"), getLevel2Specification());
        readLevel(iElement.getChild("Level3"), getLevel3Specification());
        // If an element is missing, the flux or windows keep the values they already hold.
        if (iElement.getChild("HstFluxInformation") != null) {
            fFlux.initializeFromDom(iElement.getChild("HstFluxInformation"));
        }
        if (iElement.getChild(HstObservingWindowsContainer.XMLNAME) != null) {
            fWindows.initializeFromDom(iElement.getChild(HstObservingWindowsContainer.XMLNAME));
        }
    }

    private static void readLevel(Element iLevel, MovingTargetSpecification oSpecification) {
        // Nothing is read when the level element, its specification or its child elements are
        // missing. Only the first child element is read.
        if (iLevel != null && oSpecification != null && !iLevel.getChildren().isEmpty()) {
            oSpecification.initializeFromDom(iLevel.getChildren().get(0));
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = super.getDomElement();
        // The superclass element is reused, and only its name is changed.
        lElement.setName(XMLNAME);
        HstFieldsDom.write(lElement, getSavedFields());
        // A level with no specification is left out, which readLevel accepts when reading.
        writeLevel(lElement, "Level1", getLevel1Specification());
        writeLevel(lElement, "Level2", getLevel2Specification());
        writeLevel(lElement, "Level3", getLevel3Specification());
        // Flux and windows are always written, although reading treats both as optional.
        lElement.addContent(fFlux.getDomElement());
        lElement.addContent(fWindows.getDomElement());
        return lElement;
    }

    private static void writeLevel(Element oElement, String iName, MovingTargetSpecification iSpecification) {
        if (iSpecification != null) {
            // The specification's own element is wrapped in a container element named after its
            // level, which is the shape readLevel expects.
            oElement.addContent(new Element(iName).addContent(iSpecification.getDomElement()));
        }
    }
}
