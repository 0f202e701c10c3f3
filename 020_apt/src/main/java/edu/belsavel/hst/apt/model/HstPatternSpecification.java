/*
 * Holds a pattern made of a primary slot and an optional subpattern slot, each a HstPatternData of
 * fields, and keeps their values, legal values, editable and required flags in line with the
 * PredefinedPatterns table, which is looked up by type name. The constructor builds both slots,
 * applies defaults and only then attaches listeners, so later changes to type, subpattern flag,
 * point spacing or primary orient re-derive the dependent fields. XML loading reads the primary
 * fields, then the flag, and reads the secondary fields only when the flag is set. Static
 * validators flag values the table forbids, and two writers render the pattern as text.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.model.PatternSpecification;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpPatternSpecification;
import edu.belsavel.hst.apt.view.pattern.HstPatternSpecificationFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Besides the per-field listeners it registers on itself, this object listens to its Phase 2
 * information object and reacts to its Availability changes in propertyChange.
 */
public class HstPatternSpecification extends PatternSpecification implements OpPatternSpecification, PropertyChangeListener {

    /**
     * Property name of the subpattern flag field. addListeners registers HasSubpatternListener
     * under this name, so renaming it changes which events that listener receives.
     */
    public static final String HASSUBPATTERN = "Sub-Pattern";
    /**
     * Passed in initialize as the name prefix of the second HstPatternData, while the primary slot
     * gets an empty prefix.
     */
    public static final String SUBPATTERNPREFIX = "Subpattern ";
    // regular expression that matches any number between 00 and 99 inclusive
    protected static Pattern NUMBER_RE = null;

    /**
     * Shared by every instance and returned by getIcon. The static block below loads it once, and
     * it stays null if the resource can't be loaded.
     */
    public static ImageIcon ICON = null;

    static {
        try {
            // Class.getResource returns null for a missing resource, and ImageIcon then fails on
            // the null URL. A missing file and a load error therefore both end in the catch.
            ICON = new ImageIcon(HstPatternSpecification.class.getResource("/resources/images/ERPatternIcon.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
    }

    static {
        // Registers HstPatternSpecificationFormBuilder with FormFactory under this class once,
        // when the class is loaded. The two-digit pattern is compiled in the same block.
        FormFactory.registerFormBuilder(HstPatternSpecification.class, new HstPatternSpecificationFormBuilder());
        NUMBER_RE = Pattern.compile("^[0-9][0-9]$");
    }
    @Override
    public Icon getIcon() {
        return ICON;
    }

    public static final long serialVersionUID = 1L;
    /**
     * Last status given to setStatus. Unforced updates can only raise it, because setStatus keeps
     * the larger of the old and new values.
     */
    protected int fStatus = 0;
    /**
     * Half-width of the legal range used to pin a fixed angle between sides. For example, a table
     * value of 60.0 gives the range 59.9999 to 60.0001 instead of a single exact value.
     */
    private static final double PATTERN_RANGE_TOLERANCE = 0.0001;
    /**
     * Set by setStatus when the status is in Constants.WARN_ON_EDIT_STATUSES. The edit listener
     * clears it after its dialog has been shown once.
     */
    protected boolean fWarnOnEdit = false;
    /**
     * Second switch that the edit warning needs, and it changes only through setWarnOnEditEnabled.
     * This field, fWarnOnEdit and ProposalSpecification.sWarnOnEditEnabled must all be true before
     * the dialog can appear.
     */
    protected boolean fWarnOnEditEnabled = false;
    /**
     * Subpattern on/off flag. setDefaults sets it true when the table requires a subpattern or
     * allows only one of the primary's own type, and makes it editable only when a subpattern is
     * allowed but not required.
     */
    protected final TinaBooleanField fHasSubPattern;
    /**
     * Proposal-level Phase 2 information whose temporary availability decides which pattern types
     * are legal. It is null until setTinaDocument receives a document, and until then
     * getAvailability falls back to RESTRICTED.
     */
    protected Phase2ProposalInformation fPhase2InfoObject;

    public HstPatternSpecification() {
        super();
        // Registered with no property name, so it receives the property changes of every field on
        // this object, not just one.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent iEvent) {
                if (fWarnOnEdit && fWarnOnEditEnabled && ProposalSpecification.sWarnOnEditEnabled
                        && iEvent.getPropertyName() != "Diagnostics") {
                    TinaOptionPane.showMessageDialog(null,
                            HstPatternSpecification.this + " is used in a visit that is "
                            + "ready for execution or has been\nwithdrawn. "
                            + "Please contact your Program Coordinator before making\n"
                            + "any changes to this pattern.");
                    // Clearing the flag limits the dialog to one showing. It can appear again only
                    // after setStatus recomputes fWarnOnEdit from a warn-on-edit status.
                    fWarnOnEdit = false;
                }
            }
        });
        // Must exist before initialize runs, because initialize appends this field to
        // fPrePatternProperties.
        fHasSubPattern = new TinaBooleanField(this, HASSUBPATTERN, false);

        // The validators are static and shared by all instances. Each one casts the Diagnosable it
        // receives back to this class, decides whether a diagnostic is needed and names the field
        // the diagnostic belongs to.
        addValidater(sPrimaryPatternCheck);
        addValidater(sSecondaryPatternCheck);

        addValidater(sPrimaryPurposeCheck);
        addValidater(sPrimaryNumberOfPointsCheck);
        addValidater(sPrimaryLineSpacingCheck);
        addValidater(sPrimaryLineSpacingCheck1);
        addValidater(sPrimaryCoordinateFrameCheck);
        addValidater(sPrimaryOrientCheck);
        addValidater(sPrimaryAngleBetweenSidesCheck);
        addValidater(sPrimaryCenterPatternCheck);

        addValidater(sSecondaryPurposeCheck);
        addValidater(sSecondaryNumberOfPointsCheck);
        addValidater(sSecondaryLineSpacingCheck);
        addValidater(sSecondaryLineSpacingCheck1);
        addValidater(sSecondaryCoordinateFrameCheck);
        addValidater(sSecondaryOrientCheck);
        addValidater(sSecondaryAngleBetweenSidesCheck);
        addValidater(sSecondaryCenterPatternCheck);

        // The order matters. initialize creates the two slots that setDefaults reads, and
        // listeners are attached only after the defaults are set, so the first defaults do not
        // re-run setDefaults or setSecondaryDefaults through the type listeners.
        initialize();
        setDefaults();
        addListeners();

        Cosi.completeInitialization(this, HstPatternSpecification.class);
    }

    public HstPatternSpecification(Element iElement) {
        // Builds a fully defaulted pattern first and then overwrites its fields from the element.
        // The listeners are already attached by then, so the loaded values pass through them.
        this();
        initializeFromDom(iElement);
    }

    private void upgradeFloatToDouble(Element iElement, ConstrainedDouble iTarget) {
        // Reads the raw text through an untyped temporary field that shares the target's XML name,
        // so the text is captured as a String before any conversion.
        DefaultTinaField temp = new DefaultTinaField(iTarget.getContainer(), "TEMP_CONV_" + iTarget.getName());
        temp.setXmlName(iTarget.getXmlName());
        loadPropertyFromDom(iElement, temp);
        // The text is parsed at float precision and the float's decimal string is stored. For
        // example, "0.1" becomes Float 0.1 and is stored as "0.1", so the double holds 0.1 rather
        // than the widened float 0.10000000149011612. Missing text stores null, and non-numeric
        // text makes Float.valueOf throw NumberFormatException.
        iTarget.setValue(temp.getValue() == null ? null : Float.valueOf((String) temp.getValue()).toString());
    }

    /**
     * Walks up from iElement, starting with the element itself, to the nearest HSTProposal
     * element. Returns null when there is none; otherwise returns the AptVersion attribute with
     * its first eight characters removed, trimmed.
     */
    private String getDocumentVersion(Element iElement) {
        Element lElement = iElement;

        // Get the proposal element.
        while ((lElement != null) && (!"HSTProposal".equals(lElement.getName()))) {
            lElement = lElement.getParentElement();
        }

        if (lElement == null) {
            return null;
        }

        // Default for a missing attribute. JDOM's getAttribute returns null, getValue then throws,
        // the catch keeps this value, and the method returns "0.0".
        String docVersion = "Version 0.0";
        try {
            docVersion = lElement.getAttribute("AptVersion").getValue();
        } catch (Exception e) {
        }
        // Drops an eight-character prefix, so "Version 16.2" gives "16.2".
        return docVersion.substring(8).trim();
    }

    /**
     * Returns true when a version was found and it sorts before "17.0" as a string. "16.2" gives
     * "17.0".compareTo("16.2") = 1, so true, and "17.0" gives 0, so false. A proposal with no
     * AptVersion yields "0.0" and so true.
     */
    private boolean requiresUpdate(Element iElement) {
        String lDocVersion = getDocumentVersion(iElement);
        // Elements outside any HSTProposal are loaded as plain doubles, without the float-text
        // step.
        if (lDocVersion == null) {
            return false;
        }
        lDocVersion = getDocumentVersion(iElement).trim();
        return 0 < "17.0".compareTo(lDocVersion);
    }

    /**
     * Loads each field from the child element named by its XML name. ConstrainedDouble fields take
     * the float-text path when requiresUpdate holds, and that result is computed once per call and
     * shared by all of them.
     */
    public void initializeFromDom(Element iElement) {
        boolean lRequiresUpdate = requiresUpdate(iElement);

        // The type is loaded first because a type change runs setDefaults through
        // PatternTypeListener. setDefaults rewrites the other primary fields and the subpattern
        // flag, so loading the type after them would overwrite the values just loaded.
        loadPropertyFromDom(iElement, getPrimaryPattern().fType);
        loadPropertyFromDom(iElement, getPrimaryPattern().fNumberOfPoints);
        loadPropertyFromDom(iElement, getPrimaryPattern().fPointSpacing, lRequiresUpdate);
        loadPropertyFromDom(iElement, getPrimaryPattern().fLineSpacing, lRequiresUpdate);
        loadPropertyFromDom(iElement, getPrimaryPattern().fPurpose);
        loadPropertyFromDom(iElement, getPrimaryPattern().fCoordinateFrame);
        loadPropertyFromDom(iElement, getPrimaryPattern().fOrient, lRequiresUpdate);
        loadPropertyFromDom(iElement, getPrimaryPattern().fSidesAngle, lRequiresUpdate);
        loadPropertyFromDom(iElement, getPrimaryPattern().fCenterPattern);
        // Loaded after the primary type, which would otherwise reset it through setDefaults. The
        // value loaded here then decides whether any secondary field is read.
        loadPropertyFromDom(iElement, fHasSubPattern);
        loadPropertyFromDom(iElement, fComments);
        loadPropertyFromDom(iElement, fNumber);
        // When the flag is false or absent, the subpattern keeps the defaults that setDefaults
        // derived from the loaded primary type.
        if ((getHasSubpattern() != null) && getHasSubpattern()) {
            // The secondary type goes first for the same reason as the primary type:
            // SecondaryPatternTypeListener re-runs setSecondaryDefaults, which resets the other
            // secondary fields.
            loadPropertyFromDom(iElement, getSecondaryPattern().fType);
            loadPropertyFromDom(iElement, getSecondaryPattern().fNumberOfPoints);
            loadPropertyFromDom(iElement, getSecondaryPattern().fPointSpacing, lRequiresUpdate);
            loadPropertyFromDom(iElement, getSecondaryPattern().fLineSpacing, lRequiresUpdate);
            loadPropertyFromDom(iElement, getSecondaryPattern().fPurpose);
            loadPropertyFromDom(iElement, getSecondaryPattern().fCoordinateFrame);
            loadPropertyFromDom(iElement, getSecondaryPattern().fOrient, lRequiresUpdate);
            loadPropertyFromDom(iElement, getSecondaryPattern().fSidesAngle, lRequiresUpdate);
            loadPropertyFromDom(iElement, getSecondaryPattern().fCenterPattern);
        }
    }

    /**
     * Picks between the float-text conversion and a plain load for one double field, based on the
     * flag computed in initializeFromDom.
     */
    protected void loadPropertyFromDom(Element iElement, ConstrainedDouble iDouble, boolean iRequiresUpdate) {
        if (iRequiresUpdate) {
            upgradeFloatToDouble(iElement, iDouble);
        } else {
            loadPropertyFromDom(iElement, iDouble);
        }
    }

    /**
     * Hands the child's text to setValueFromString, or null when JDOM finds no child of that name.
     * A field without an XML name gets no value, and a message goes to standard error.
     */
    protected void loadPropertyFromDom(Element iElement, TinaField iProperty) {
        String lXmlName = iProperty.getXmlName();
        String lChildText = null;
        if (lXmlName != null) {
            lChildText = iElement.getChildText(lXmlName);

            // Fallback names: when AngleBetweenSides or SubpatternAngleBetweenSides is missing,
            // the text of SidesAngle or SubpatternSidesAngle is used. Elements written under
            // either name therefore load into the same field.
            if (lChildText == null) {
                if (("AngleBetweenSides".equals(lXmlName))) {
                    lChildText = iElement.getChildText("SidesAngle");
                }
                if (("SubpatternAngleBetweenSides".equals(lXmlName))) {
                    lChildText = iElement.getChildText("SubpatternSidesAngle");
                }
            }
            iProperty.setValueFromString(lChildText);
        } else {
            System.err.println("Error:  Pattern property doesn't have XmlName.");
        }
    }

    /**
     * Slot 0 is the primary and slot 1 the subpattern. getPrimaryPattern, getSecondaryPattern,
     * setPatternEditable and setSecondaryEditable all rely on this order. The subpattern flag is
     * appended to the pre-pattern properties before setupProperties is called.
     */
    protected void initialize() {
        fPatterns = new HstPatternData[]{
            new HstPatternData(this, ""),
            new HstPatternData(this, SUBPATTERNPREFIX)
        };
        fPrePatternProperties = ArrayUtils.addArrays(fPrePatternProperties, new TinaField[][]{{fHasSubPattern}});
        setupProperties();
        setHelpTags();
    }

    /**
     * Attaches help entries only to the number field and the subpattern flag.
     */
    private void setHelpTags() {
        fNumber.setHelpInfo(HstPhase2HelpInfo.PATT_PattNum);
        fHasSubPattern.setHelpInfo(HstPhase2HelpInfo.PATT_SubPatt);
    }

    /**
     * Each listener is keyed by a field's property name, so these calls need the fields that
     * initialize created. One PointSpacingListener type serves both the primary and the secondary
     * spacing.
     */
    protected void addListeners() {
        addPropertyChangeListener(HASSUBPATTERN, new HasSubpatternListener());

        // Add "listener" for pattern type dependencies
        addPropertyChangeListener(getPatternTypePropertyName(), new PatternTypeListener());
        addPropertyChangeListener(getSecondaryPatternTypePropertyName(), new SecondaryPatternTypeListener());
        addPropertyChangeListener(getPointSpacingPropertyName(), new PointSpacingListener());
        addPropertyChangeListener(getSecondaryPointSpacingPropertyName(), new PointSpacingListener());
        addPropertyChangeListener(getOrientPropertyName(), new PrimaryOrientListener());
    }

    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        // Acts only when the document actually changes. A non-null document must be an
        // HstProposalSpecification. Its Phase 2 information becomes the availability source, this
        // object subscribes to it, and the legal types are recomputed at once. A null document is
        // only passed to super.
        if (fDocument.get() != iDocument) {
            super.setTinaDocument(iDocument);
            if (iDocument != null) {
                fPhase2InfoObject = ((HstProposalSpecification) iDocument).getProposalInformation().getPhase2Information();
                fPhase2InfoObject.addPropertyChangeListener(this);
                setAvailability();
            }
        }
    }

    /**
     * Gates the edit warning together with fWarnOnEdit and does not change editability.
     */
    public void setWarnOnEditEnabled(boolean iEnabled) {
        this.fWarnOnEditEnabled = iEnabled;
    }

    /**
     * An unforced call never lowers the status: status 3 with a new value of 1 stays 3, while a
     * forced call sets 1. Editability and the warn flag are then derived from the resulting status
     * through the two Constants sets.
     */
    public void setStatus(int iStatus, boolean iForceValue) {
        fStatus = (iForceValue) ? iStatus : Math.max(fStatus, iStatus);
        setEditable(!Constants.UNEDITABLE_STATUSES.contains(fStatus));
        fWarnOnEdit = Constants.WARN_ON_EDIT_STATUSES.contains(fStatus);
    }

    /**
     * Called by the Phase 2 information object this instance subscribed to in setTinaDocument.
     * Only Availability events recompute the legal pattern types.
     */
    public void propertyChange(PropertyChangeEvent iEvent) {
        if (iEvent.getPropertyName() == "Availability") {
            setAvailability();
        }
    }

    /**
     * Needs fPhase2InfoObject and a table entry for the current primary type. Rebuilds the primary
     * type's legal tree for the current availability, then narrows the secondary type's tree to
     * the primary's allowed secondaries. When there are none but a subpattern is required, the
     * secondary type is pinned to the last non-null entry of the primary's pattern-type array and
     * set to that entry.
     */
    public void setAvailability() {
        Availability lAvail = Availability.getAvailability(fPhase2InfoObject.getTemporaryAvailability());

        getPrimaryPattern().fType.setLegalValuesTree(
                PredefinedPatterns.getPatternStringTree(lAvail));

        PredefinedPattern lPrimary = getPredefinedPatternForPrimary();
        String[] lLegals = lPrimary.getAllowedSecondary(lAvail);
        boolean lSecondaryRequired = lPrimary.getSecondaryRequired();
        HstPatternData lSecondary = getSecondaryPattern();
        if (lLegals == null) {
            if (lSecondaryRequired) {
                String lRequiredSubtype = (String) lastNonNull(lPrimary.getPatternType());
                lSecondary.fType.setLegalValuesTree(PredefinedPatterns.getPatternStringTree(new String[]{lRequiredSubtype}));
                lSecondary.fType.setValue(lRequiredSubtype);
            }
        } else {
            // Unlike setDefaults, this branch replaces only the legal tree and leaves the current
            // secondary type value as it is.
            lSecondary.fType.setLegalValuesTree(PredefinedPatterns.getPatternStringTree(lLegals));
        }
    }

    /**
     * Falls back to RESTRICTED until a document supplies Phase 2 information.
     */
    protected Availability getAvailability() {
        if (fPhase2InfoObject != null) {
            return Availability.getAvailability(fPhase2InfoObject.getTemporaryAvailability());
        }

        return Availability.RESTRICTED;
    }

    /**
     * Labels diagnostics as "#" followed by the pattern number, for example "#3". String
     * concatenation turns a null number into "#null".
     */
    public String getNameForDiagnostic() {
        return "#" + getNumber();
    }

    @Override
    public String toString() {
        // Shown as "New Pattern" until a number is set, then as the number and the primary type,
        // for example "3 BOX".
        if (getNumber() == null) {
            return "New Pattern";
        } else {
            return getNumber() + " " + getPatternType();
        }
    }

    /**
     * Changes only the editable flags of the primary slot's fields. Required flags and the
     * subpattern flag are left alone.
     */
    protected void setPatternEditable(boolean iEditable) {
        TinaField[] lPatternProperties
                = ((HstPatternData) fPatterns[0]).getProperties();
        for (int i = 0; i < lPatternProperties.length; i++) {
            lPatternProperties[i].setEditable(iEditable);
        }
    }

    /**
     * With iEditable true, a table entry for the secondary is needed. Each field's flag comes from
     * secondaryEditableFlag: the first table entry when the subpattern has its own type, otherwise
     * the last non-null entry of the primary's array. Each field is made required exactly when it
     * is editable.
     */
    protected void setSecondaryEditable(boolean iEditable) {
        TinaField[] lSubpatternProperties
                = ((HstPatternData) fPatterns[1]).getProperties();
        PredefinedPattern lPredefined = null;
        HstPatternData lSecPat = getSecondaryPattern();

        boolean lUseSecondaryType = useSecondaryType();

        if (iEditable) {
            lPredefined = getPredefinedPatternForSecondary();

            // These fields are always editable
            lSecPat.fType.setEditable(true);
            lSecPat.fType.setRequired(true);

            boolean lEdittable = secondaryEditableFlag(lPredefined.getShapeEditable(), lUseSecondaryType);
            lSecPat.fShape.setEditable(lEdittable);
            lSecPat.fShape.setRequired(lEdittable);

            lEdittable = secondaryEditableFlag(lPredefined.getPurposeEditable(), lUseSecondaryType);
            lSecPat.fPurpose.setEditable(lEdittable);
            lSecPat.fPurpose.setRequired(lEdittable);

            lEdittable = secondaryEditableFlag(lPredefined.getNumberOfPointsEditable(), lUseSecondaryType);
            lSecPat.fNumberOfPoints.setEditable(lEdittable);
            lSecPat.fNumberOfPoints.setRequired(lEdittable);

            lEdittable = secondaryEditableFlag(lPredefined.getPointSpacingEditable(), lUseSecondaryType);
            lSecPat.fPointSpacing.setEditable(lEdittable);
            lSecPat.fPointSpacing.setRequired(lEdittable);

            lEdittable = secondaryEditableFlag(lPredefined.getLineSpacingEditable(), lUseSecondaryType);
            lSecPat.fLineSpacing.setEditable(lEdittable);
            lSecPat.fLineSpacing.setRequired(lEdittable);

            lEdittable = secondaryEditableFlag(lPredefined.getCoordinateFrameEditable(), lUseSecondaryType);
            lSecPat.fCoordinateFrame.setEditable(lEdittable);
            lSecPat.fCoordinateFrame.setRequired(lEdittable);

            lEdittable = secondaryEditableFlag(lPredefined.getOrientEditable(), lUseSecondaryType);
            lSecPat.fOrient.setEditable(lEdittable);
            lSecPat.fOrient.setRequired(lEdittable);

            lEdittable = secondaryEditableFlag(lPredefined.getSidesAngleEditable(), lUseSecondaryType);
            lSecPat.fSidesAngle.setEditable(lEdittable);
            lSecPat.fSidesAngle.setRequired(lEdittable);

            // The center pattern gets an editable flag but no required flag, in either branch.
            lSecPat.fCenterPattern.setEditable(secondaryEditableFlag(lPredefined.getCenterPatternEditable(), lUseSecondaryType));
        } else {
            // When off, every subpattern field becomes read-only and is no longer required, so
            // nothing in the subpattern is demanded while the subpattern is off.
            for (int i = 0; i < lSubpatternProperties.length; i++) {
                lSubpatternProperties[i].setEditable(false);
            }
            lSecPat.fType.setRequired(false);
            lSecPat.fShape.setRequired(false);
            lSecPat.fPurpose.setRequired(false);
            lSecPat.fNumberOfPoints.setRequired(false);
            lSecPat.fPointSpacing.setRequired(false);
            lSecPat.fLineSpacing.setRequired(false);
            lSecPat.fCoordinateFrame.setRequired(false);
            lSecPat.fOrient.setRequired(false);
            lSecPat.fSidesAngle.setRequired(false);
        }
    }

    /**
     * Re-applies the table entry for the current primary type. For each primary field, the
     * editable flag is the first entry of the table's editable array, or false when it is missing.
     * A fixed value narrows the legal values or range to that one value; otherwise the general
     * legal values are restored. Then the value, editable and required flags are set, with
     * required equal to editable.
     */
    protected void setDefaults() {
        PredefinedPattern lPredefined = getPredefinedPatternForPrimary();
        boolean lSecondaryAllowed = true;
        HstPatternData lPrimPat = getPrimaryPattern();
        HstPatternData lSecPat = getSecondaryPattern();
        Double[] lDoubleRange = null;
        Double[] lLineSpacing = null;
        Integer[] lIntegerRange = null;
        Double lDoubleVal = null;
        String lStringVal = null;
        Integer lIntegerVal = null;
        Boolean lBooleanVal = null;

        boolean lSecondaryRequired = false;
        boolean lEdittable;
        boolean lOnlyAllowsSameTypeSecondary = false;
        boolean lDerivable = false;

        // The primary slot is reset by its own setDefaults before any table value is applied.
        lPrimPat.setDefaults();

        // With no table entry for the primary type, only the subpattern flag and the secondary
        // handling at the end run.
        if (lPredefined != null) {
            // Three cases for the subpattern. An allowed list makes the secondary type choose from
            // it, starting at its first entry. No list but required pins the secondary type to the
            // last non-null entry of the primary's type array. No list and not required forbids a
            // subpattern.
            String[] lAllowedSecondary = lPredefined.getAllowedSecondary(getAvailability());
            lSecondaryRequired = lPredefined.getSecondaryRequired();
            boolean lAllowedSecondaryExists = (lAllowedSecondary != null);
            // True when the only allowed secondary is the primary's own name, for example a
            // pattern named X allowing just {X}. The subpattern is then switched on by default,
            // and useSecondaryType reports false.
            lOnlyAllowsSameTypeSecondary = (lAllowedSecondary != null)
                    && (lAllowedSecondary.length == 1)
                    && lPredefined.getName().equals(lAllowedSecondary[0]);
            if (!lAllowedSecondaryExists) {
                if (lSecondaryRequired) {
                    String lRequiredSubtype = (String) lastNonNull(lPredefined.getPatternType());
                    lSecPat.fType.setLegalValuesTree(PredefinedPatterns.getPatternStringTree(new String[]{lRequiredSubtype}));
                    lSecPat.fType.setValue(lRequiredSubtype);
                } else {
                    lSecondaryAllowed = false;
                }
            } else {
                lSecPat.fType.setLegalValuesTree(PredefinedPatterns.getPatternStringTree(lAllowedSecondary));
                lSecPat.fType.setValue(lAllowedSecondary[0]);
            }

            lEdittable = firstEditableFlag(lPredefined.getShapeEditable());
            lStringVal = (String) firstVal(lPredefined.getShape());
            // A fixed shape (not editable and with a value) becomes the only legal value. An
            // editable shape, or one without a table value, gets its general list back.
            if (!lEdittable && (lStringVal != null)) {
                lPrimPat.fShape.setLegalValues(new String[]{lStringVal});
            } else {
                lPrimPat.resetShapeLegalValues();
            }
            lPrimPat.fShape.setValue(lStringVal);
            lPrimPat.fShape.setEditable(lEdittable);
            lPrimPat.fShape.setRequired(lEdittable);

            lEdittable = firstEditableFlag(lPredefined.getPurposeEditable());
            lStringVal = (String) firstVal(lPredefined.getPurpose());
            if (!lEdittable && (lStringVal != null)) {
                lPrimPat.fPurpose.setLegalValues(new String[]{lStringVal});
            } else {
                lPrimPat.resetPurposeLegalValues();
            }
            lPrimPat.fPurpose.setValue(lStringVal);
            lPrimPat.fPurpose.setEditable(lEdittable);
            lPrimPat.fPurpose.setRequired(lEdittable);

            lEdittable = firstEditableFlag(lPredefined.getNumberOfPointsEditable());
            // A two-element range array sets the point-count bounds; any other array, or null,
            // restores the default legal values. A fixed count then replaces the range, so a fixed
            // 4 gives the range 4 to 4.
            lIntegerRange = lPredefined.getNumberOfPointsRange();
            if ((lIntegerRange != null) && (lIntegerRange.length == 2)) {
                lPrimPat.fNumberOfPoints.setRange(lIntegerRange[0], lIntegerRange[1]);
            } else {
                lPrimPat.resetNumberOfPointLegalValues();
            }
            lIntegerVal = (Integer) firstVal(lPredefined.getNumberOfPoints());
            if (!lEdittable && (lIntegerVal != null)) {
                lPrimPat.fNumberOfPoints.setRange(lIntegerVal.intValue(), lIntegerVal.intValue());
            }
            lPrimPat.fNumberOfPoints.setValue(lIntegerVal);
            lPrimPat.fNumberOfPoints.setEditable(lEdittable);
            lPrimPat.fNumberOfPoints.setRequired(lEdittable);

            lEdittable = firstEditableFlag(lPredefined.getPointSpacingEditable());
            lDoubleRange = lPredefined.getPointSpacingRange();
            if ((lDoubleRange != null) && (lDoubleRange.length == 2)) {
                lPrimPat.fPointSpacing.setRange(lDoubleRange[0], lDoubleRange[1]);
            } else {
                lPrimPat.resetPointSpacingLegalValues();
            }
            lDoubleVal = (Double) firstVal(lPredefined.getPointSpacing());
            if (!lEdittable && (lDoubleVal != null)) {
                lPrimPat.fPointSpacing.setRange(lDoubleVal.doubleValue(), lDoubleVal.doubleValue());
            }
            lPrimPat.fPointSpacing.setValue(lDoubleVal);
            lPrimPat.fPointSpacing.setEditable(lEdittable);
            lPrimPat.fPointSpacing.setRequired(lEdittable);

            lEdittable = firstEditableFlag(lPredefined.getCoordinateFrameEditable());
            lStringVal = (String) firstVal(lPredefined.getCoordinateFrame());
            if (!lEdittable && (lStringVal != null)) {
                lPrimPat.fCoordinateFrame.setLegalValues(new String[]{lStringVal});
            } else {
                lPrimPat.resetCoordinateFrameLegalValues();
            }
            lPrimPat.fCoordinateFrame.setValue(lStringVal);
            lPrimPat.fCoordinateFrame.setEditable(lEdittable);
            lPrimPat.fCoordinateFrame.setRequired(lEdittable);

            lEdittable = firstEditableFlag(lPredefined.getOrientEditable());
            lDoubleVal = (Double) firstVal(lPredefined.getOrient());
            // A read-only orient with no table value keeps its current legal values: it is neither
            // pinned nor reset.
            if (!lEdittable) {
                if (lDoubleVal != null) {
                    lPrimPat.fOrient.setRange(lDoubleVal.doubleValue(), lDoubleVal.doubleValue());
                }
            } else {
                lPrimPat.resetOrientLegalValues();
            }
            lPrimPat.fOrient.setValue(lDoubleVal);
            lPrimPat.fOrient.setEditable(lEdittable);
            lPrimPat.fOrient.setRequired(lEdittable);

            // The center pattern value is replaced only when the table has one. Otherwise the
            // value from the slot's own setDefaults stays.
            lPrimPat.fCenterPattern.setEditable(firstEditableFlag(lPredefined.getCenterPatternEditable()));
            lBooleanVal = (Boolean) firstVal(lPredefined.getCenterPattern());
            if (lBooleanVal != null) {
                lPrimPat.fCenterPattern.setValue(lBooleanVal);
            }

            // The range is always applied to line spacing. For types whose line spacing follows
            // point spacing, however, the table value is neither pinned nor assigned, because
            // PointSpacingListener writes that field.
            lLineSpacing = lPredefined.getLineSpacing();
            lDoubleVal = (Double) firstVal(lLineSpacing);
            lEdittable = firstEditableFlag(lPredefined.getLineSpacingEditable());
            lDoubleRange = lPredefined.getLineSpacingRange();
            if ((lDoubleRange != null) && (lDoubleRange.length == 2)) {
                lPrimPat.fLineSpacing.setRange(lDoubleRange[0], lDoubleRange[1]);
            } else {
                lPrimPat.resetLineSpacingLegalValues();
            }
            lDerivable = isLineSpacingDerivableFromPointSpacing(getPatternType());
            if (!lEdittable && (lDoubleVal != null) && !lDerivable) {
                lPrimPat.fLineSpacing.setRange(lDoubleVal.doubleValue(), lDoubleVal.doubleValue());
            }
            if ((lDoubleVal != null) && !lDerivable) {
                lPrimPat.fLineSpacing.setValue(lDoubleVal);
            }
            lPrimPat.fLineSpacing.setEditable(lEdittable);
            lPrimPat.fLineSpacing.setRequired(lEdittable);

            // A fixed angle gets a range of value ± PATTERN_RANGE_TOLERANCE instead of an exact
            // one-value range.
            lEdittable = firstEditableFlag(lPredefined.getSidesAngleEditable());
            lDoubleVal = (Double) firstVal(lPredefined.getSidesAngle());
            if (!lEdittable && (lDoubleVal != null)) {
                lPrimPat.fSidesAngle.setRange(lDoubleVal - PATTERN_RANGE_TOLERANCE, lDoubleVal + PATTERN_RANGE_TOLERANCE);
            } else {
                lPrimPat.resetSidesAngleLegalValues();
            }
            lPrimPat.fSidesAngle.setValue(lDoubleVal);
            lPrimPat.fSidesAngle.setEditable(lEdittable);
            lPrimPat.fSidesAngle.setRequired(lEdittable);
        }

        // The subpattern starts on when it is required or same-type-only. For a same-type-only
        // pattern the flag is true yet still editable, because editability needs only that a
        // subpattern is allowed and not required.
        if (lSecondaryRequired || lOnlyAllowsSameTypeSecondary) {
            fHasSubPattern.setValue(true);
        } else {
            fHasSubPattern.setValue(false);
        }
        fHasSubPattern.setEditable(lSecondaryAllowed && !lSecondaryRequired);

        // When a subpattern is forbidden, the secondary slot is reset and made read-only. The flag
        // was set false just above, so setSecondaryEditable receives false.
        if (lSecondaryAllowed) {
            setSecondaryDefaults();
        } else {
            lSecPat.setDefaults();
            setSecondaryEditable(getHasSubpattern());
        }
    }

    /**
     * Fills the subpattern from the table entry that getPredefinedPatternForSecondary returns, and
     * that entry must exist. setSecondaryEditable runs first with the current flag. Each field's
     * isEditable result then decides whether its table value is pinned as the only legal value.
     */
    protected void setSecondaryDefaults() {
        PredefinedPattern lPredefined = getPredefinedPatternForSecondary();
        HstPatternData lSecPat = getSecondaryPattern();
        Double[] lDoubleRange = null;
        Double[] lLineSpacing = null;
        Integer[] lIntegerRange = null;
        Double lDoubleVal = null;
        String lStringVal = null;
        Integer lIntegerVal = null;
        Boolean lBooleanVal = null;

        boolean lUseSecondaryType = useSecondaryType();
        boolean lDerivable = false;

        lSecPat.setDefaults();

        setSecondaryEditable(getHasSubpattern());

        // Values come from secondaryVal: the first entry of each table array when the subpattern
        // has its own type, and the last entry of the primary's array otherwise.
        lStringVal = (String) secondaryVal(lPredefined.getShape(), lUseSecondaryType);
        // Unlike the other fields, the shape keeps its legal values and its value untouched when
        // the table has no shape.
        if (lStringVal != null) {
            if (!lSecPat.fShape.isEditable()) {
                lSecPat.fShape.setLegalValues(new String[]{lStringVal});
            } else {
                lSecPat.resetShapeLegalValues();
            }
            lSecPat.fShape.setValue(lStringVal);
        }

        lStringVal = (String) secondaryVal(lPredefined.getPurpose(), lUseSecondaryType);
        if (!lSecPat.fPurpose.isEditable() && (lStringVal != null)) {
            lSecPat.fPurpose.setLegalValues(new String[]{lStringVal});
        } else {
            lSecPat.resetPurposeLegalValues();
        }
        lSecPat.fPurpose.setValue(lStringVal);

        lIntegerRange = lPredefined.getNumberOfPointsRange();
        if ((lIntegerRange != null) && (lIntegerRange.length == 2)) {
            lSecPat.fNumberOfPoints.setRange(lIntegerRange[0], lIntegerRange[1]);
        } else {
            lSecPat.resetNumberOfPointLegalValues();
        }
        lIntegerVal = (Integer) secondaryVal(lPredefined.getNumberOfPoints(), lUseSecondaryType);
        if (!lSecPat.fNumberOfPoints.isEditable() && (lIntegerVal != null)) {
            lSecPat.fNumberOfPoints.setRange(lIntegerVal.intValue(), lIntegerVal.intValue());
        }
        lSecPat.fNumberOfPoints.setValue(lIntegerVal);

        lDoubleRange = lPredefined.getPointSpacingRange();
        if ((lDoubleRange != null) && (lDoubleRange.length == 2)) {
            lSecPat.fPointSpacing.setRange(lDoubleRange[0], lDoubleRange[1]);
        } else {
            lSecPat.resetPointSpacingLegalValues();
        }
        lDoubleVal = (Double) secondaryVal(lPredefined.getPointSpacing(), lUseSecondaryType);
        if (!lSecPat.fPointSpacing.isEditable() && (lDoubleVal != null)) {
            lSecPat.fPointSpacing.setRange(lDoubleVal.doubleValue(), lDoubleVal.doubleValue());
        }
        lSecPat.fPointSpacing.setValue(lDoubleVal);

        lStringVal = (String) secondaryVal(lPredefined.getCoordinateFrame(), lUseSecondaryType);
        if (!lSecPat.fCoordinateFrame.isEditable() && (lStringVal != null)) {
            lSecPat.fCoordinateFrame.setLegalValues(new String[]{lStringVal});
        } else {
            lSecPat.resetCoordinateFrameLegalValues();
        }
        lSecPat.fCoordinateFrame.setValue(lStringVal);

        // The orient comes from the override computed from the primary orient when the table gives
        // one, and from the table otherwise.
        setSecondaryOrientDefaultValue();

        lBooleanVal = (Boolean) secondaryVal(lPredefined.getCenterPattern(), lUseSecondaryType);
        if (lBooleanVal != null) {
            lSecPat.fCenterPattern.setValue(lBooleanVal);
        }

        // Line spacing takes the last non-null entry of the table array in both type modes rather
        // than going through secondaryVal. As for the primary, it is left unassigned for derived
        // types.
        lLineSpacing = lPredefined.getLineSpacing();
        lDoubleVal = (Double) lastNonNull(lLineSpacing);
        lDoubleRange = lPredefined.getLineSpacingRange();
        lDerivable = isLineSpacingDerivableFromPointSpacing(getSecondaryPatternType());
        if ((lDoubleRange != null) && (lDoubleRange.length == 2)) {
            lSecPat.fLineSpacing.setRange(lDoubleRange[0], lDoubleRange[1]);
        } else {
            lSecPat.resetLineSpacingLegalValues();
        }
        if (!lSecPat.fLineSpacing.isEditable() && (lDoubleVal != null) && !lDerivable) {
            lSecPat.fLineSpacing.setRange(lDoubleVal.doubleValue(), lDoubleVal.doubleValue());
        }
        if ((lDoubleVal != null) && !lDerivable) {
            lSecPat.fLineSpacing.setValue(lDoubleVal);
        }

        // When the subpattern is off, every secondary field is read-only after
        // setSecondaryEditable(false), so a non-null table angle is pinned to value ± tolerance.
        // When the subpattern is on, editability follows the table flags.
        lDoubleVal = (Double) secondaryVal(lPredefined.getSidesAngle(), lUseSecondaryType);
        if (!lSecPat.fSidesAngle.isEditable() && (lDoubleVal != null)) {
            lSecPat.fSidesAngle.setRange(lDoubleVal - PATTERN_RANGE_TOLERANCE, lDoubleVal + PATTERN_RANGE_TOLERANCE);
        } else {
            lSecPat.resetSidesAngleLegalValues();
        }
        lSecPat.fSidesAngle.setValue(lDoubleVal);
    }

    /**
     * Exact, case-sensitive match against five fixed type names.
     */
    protected boolean isACSBoxPattern(String lPatType) {
        return (("ACS-HRC-DITHER-BOX".equals(lPatType))
                || ("ACS-HRC-MOSAIC-BOX".equals(lPatType))
                || ("ACS-SBC-DITHER-BOX".equals(lPatType))
                || ("ACS-SBC-MOSAIC-BOX".equals(lPatType))
                || ("ACS-WFC-DITHER-BOX".equals(lPatType)));
    }

    /**
     * Compares against the names of four PredefinedPatterns constants rather than literal strings.
     */
    private boolean isWFCBoxPattern(String lPatType) {
        return ((PredefinedPatterns.WFC3_IR_DITHER_BOX_MIN.getName().equals(lPatType))
                || (PredefinedPatterns.WFC3_IR_DITHER_BOX_UVIS.getName().equals(lPatType))
                || (PredefinedPatterns.WFC3_UVIS_DITHER_BOX.getName().equals(lPatType))
                || (PredefinedPatterns.WFC3_UVIS_MOS_BOX_LRG.getName().equals(lPatType)));
    }

    /**
     * Types for which propFileWriter writes a Line_Spacing line and, through isSidesAngleSettable,
     * an Angle_Between_Sides line: the ACS box types, the four box constants above and plain BOX.
     */
    protected boolean isLineSpacingSettable(String lPatType) {
        return (isACSBoxPattern(lPatType)
                || isWFCBoxPattern(lPatType)
                || ("BOX".equals(lPatType)));
    }

    /**
     * Accepts exactly the same types as isLineSpacingSettable.
     */
    protected boolean isSidesAngleSettable(String lPatType) {
        return isLineSpacingSettable(lPatType);
    }

    /**
     * Five types whose line spacing follows point spacing. The set is the union of the types in
     * isLineSpacingDerivableOnSecondaryOnly and isLineSpacingDerivableOnPrimary.
     */
    protected boolean isLineSpacingDerivableFromPointSpacing(String lPatType) {
        return (("NIC-SQUARE-WAVE-DITH".equals(lPatType))
                || ("NIC-TWO-CHOP".equals(lPatType))
                || ("NIC-SKY-TWO-CHOP".equals(lPatType))
                || ("STIS-CCD-BOX".equals(lPatType))
                || ("STIS-MAMA-BOX".equals(lPatType)));
    }

    /**
     * The two chop types derive line spacing only as a subpattern, so sPrimaryLineSpacingCheck1
     * skips them for the primary.
     */
    protected boolean isLineSpacingDerivableOnSecondaryOnly(String iPatType) {
        return (("NIC-TWO-CHOP".equals(iPatType))
                || ("NIC-SKY-TWO-CHOP".equals(iPatType)));
    }

    protected boolean isLineSpacingDerivableOnPrimary(String iPatType) {
        return (("STIS-CCD-BOX".equals(iPatType))
                || (("STIS-MAMA-BOX".equals(iPatType) | "NIC-SQUARE-WAVE-DITH".equals(iPatType))));
    }

    /**
     * Returns the point spacing to copy into line spacing. For the three primary-derivable types
     * it is the spacing of the requested slot. For the two chop types it is the secondary spacing
     * when iPrimary is false. Otherwise it is null, so NIC-TWO-CHOP as primary gives null.
     */
    protected Double getDerivedPointSpacing(String iPatType, boolean iPrimary) {
        if (("STIS-CCD-BOX".equals(iPatType))
                || (("STIS-MAMA-BOX".equals(iPatType) | "NIC-SQUARE-WAVE-DITH".equals(iPatType)))) {
            if (iPrimary) {
                return getPointSpacing();
            } else {
                return getSecondaryPointSpacing();
            }
        } else if (("NIC-TWO-CHOP".equals(iPatType))
                || ("NIC-SKY-TWO-CHOP".equals(iPatType))) {
            if (iPrimary) {
                return null;
            }

            return getSecondaryPointSpacing();
        }

        return null;
    }

    /**
     * Switches the subpattern fields' editability when the flag changes. The new value is unboxed,
     * so the event must carry a non-null Boolean.
     */
    protected class HasSubpatternListener implements PropertyChangeListener {

        public HasSubpatternListener() {
            super();
        }

        public void propertyChange(PropertyChangeEvent iEvent) {
            boolean lHasSubpattern = (Boolean) iEvent.getNewValue();
            setSecondaryEditable(lHasSubpattern);
        }
    }

    /**
     * Any change of primary type re-applies all defaults, primary and secondary, including the
     * subpattern flag.
     */
    protected class PatternTypeListener implements PropertyChangeListener {

        public PatternTypeListener() {
            super();
        }

        public void propertyChange(PropertyChangeEvent iEvent) {
            setDefaults();
        }
    }

    /**
     * A change of secondary type refreshes only the subpattern fields.
     */
    protected class SecondaryPatternTypeListener implements PropertyChangeListener {

        public SecondaryPatternTypeListener() {
            super();
        }

        public void propertyChange(PropertyChangeEvent iEvent) {
            setSecondaryDefaults();
        }
    }

    /**
     * Registered for both point spacing properties, and it recomputes both line spacings whichever
     * one changed. A primary STIS-CCD-BOX with point spacing 0.5 gets line spacing 0.5, while a
     * primary NIC-TWO-CHOP gets null.
     */
    protected class PointSpacingListener implements PropertyChangeListener {

        public PointSpacingListener() {
            super();
        }

        public void propertyChange(PropertyChangeEvent iEvent) {
            if (isLineSpacingDerivableFromPointSpacing(getPatternType())) {
                HstPatternData lPrimPat = getPrimaryPattern();
                lPrimPat.fLineSpacing.setValue(getDerivedPointSpacing(getPatternType(), true));
            }

            if (isLineSpacingDerivableFromPointSpacing(getSecondaryPatternType())) {
                HstPatternData lSecPat = getSecondaryPattern();
                lSecPat.fLineSpacing.setValue(getDerivedPointSpacing(getSecondaryPatternType(), false));
            }
        }
    }

    /**
     * Ties the secondary orient to the primary orient when the table defines an override.
     * Otherwise the secondary orient is left alone.
     */
    protected class PrimaryOrientListener implements PropertyChangeListener {

        public PrimaryOrientListener() {
            super();
        }

        public void propertyChange(PropertyChangeEvent iEvent) {
            setSecondaryOrientOverrideValue();
        }
    }

    /**
     * True only when the primary's table entry lists allowed secondaries other than just itself:
     * {A, B} gives true, while {own name}, no list or no table entry gives false. This decides
     * whether secondary values come from the subpattern's own entry or from the primary's.
     */
    protected boolean useSecondaryType() {
        PredefinedPattern lPredefined = getPredefinedPatternForPrimary();
        String[] lAllowedSecondary = null;
        boolean lAllowedSecondaryExists = false;
        boolean lOnlyAllowsSameTypeSecondary = false;

        if (lPredefined != null) {
            lAllowedSecondary = lPredefined.getAllowedSecondary(getAvailability());
            lAllowedSecondaryExists = (lAllowedSecondary != null);
            lOnlyAllowsSameTypeSecondary = (lAllowedSecondary != null)
                    && (lAllowedSecondary.length == 1)
                    && lPredefined.getName().equals(lAllowedSecondary[0]);
        }

        return lAllowedSecondaryExists && !lOnlyAllowsSameTypeSecondary;
    }

    /**
     * Called from setSecondaryDefaults. An override derived from the primary orient wins.
     * Otherwise the table orient chosen by secondaryVal is used, which may be null.
     */
    protected void setSecondaryOrientDefaultValue() {
        PredefinedPattern lPredefined = getPredefinedPatternForSecondary();
        HstPatternData lSecPat = getSecondaryPattern();
        Double lDoubleVal = lPredefined.getSecondaryOrientOverride(getOrient());

        if (lDoubleVal == null) {
            lDoubleVal = (Double) secondaryVal(lPredefined.getOrient(), useSecondaryType());
        }

        lSecPat.fOrient.setValue(lDoubleVal);
    }

    /**
     * Called when the primary orient changes. It writes the override when one exists and otherwise
     * leaves the secondary orient as it is.
     */
    protected void setSecondaryOrientOverrideValue() {
        PredefinedPattern lPredefined = getPredefinedPatternForSecondary();
        HstPatternData lSecPat = getSecondaryPattern();
        Double lDoubleVal = lPredefined.getSecondaryOrientOverride(getOrient());

        if (lDoubleVal != null) {
            lSecPat.fOrient.setValue(lDoubleVal);
        }
    }

    /**
     * Looks up the table entry by the current primary type name. The result can be null when no
     * entry matches, and setDefaults tests for that case.
     */
    protected PredefinedPattern getPredefinedPatternForPrimary() {
        String lPatternType = getPatternType();
        PredefinedPattern lPredefined = PredefinedPatterns.getPatternForString(lPatternType);

        return lPredefined;
    }

    /**
     * When the subpattern has its own type, the entry is looked up by the secondary type.
     * Otherwise the primary's entry is returned, and secondaryVal then reads the last elements of
     * that entry's arrays.
     */
    protected PredefinedPattern getPredefinedPatternForSecondary() {
        String lPatternType = null;
        PredefinedPattern lPredefined = null;

        if (useSecondaryType()) {
            lPatternType = getSecondaryPatternType();
            lPredefined = PredefinedPatterns.getPatternForString(lPatternType);
        } else {
            lPatternType = getPatternType();
            lPredefined = PredefinedPatterns.getPatternForString(lPatternType);
        }

        return lPredefined;
    }

    /**
     * Scans back from the end past null entries, so {a, b, null} gives b. An all-null, empty or
     * null array gives null.
     */
    protected Object lastNonNull(Object[] iArray) {
        Object retval = null;

        if (iArray != null) {
            int i = iArray.length - 1;

            while ((i >= 0) && (iArray[i] == null)) {
                i--;
            }
            if (i >= 0) {
                retval = iArray[i];
            }
        }

        return retval;
    }

    /**
     * Returns the last element even when it is null. A null array gives null, and the array must
     * not be empty.
     */
    protected Object lastValue(Object[] iArrary) {
        Object retval = null;
        if (iArrary != null) {
            retval = iArrary[iArrary.length - 1];
        }

        return retval;
    }

    /**
     * Returns the last non-null Boolean in the array, or false when there is none.
     */
    protected boolean lastNonNullEditableFlag(Boolean[] iArray) {
        Boolean lBoolean = (Boolean) lastNonNull(iArray);

        if (lBoolean != null) {
            return lBoolean;
        }

        return false;
    }

    /**
     * Returns index 0, or null for a null array; the array must not be empty.
     */
    protected Object firstVal(Object[] iArray) {
        Object retval = null;
        if (iArray != null) {
            retval = iArray[0];
        }

        return retval;
    }

    /**
     * A missing flag counts as not editable, so a table entry without an editable flag makes the
     * field read-only.
     */
    protected boolean firstEditableFlag(Boolean[] iArray) {
        Boolean lBoolean = (Boolean) firstVal(iArray);

        if (lBoolean != null) {
            return lBoolean;
        }

        return false;
    }

    /**
     * Secondary values come from index 0 of the subpattern's own entry or from the final index of
     * the primary's entry, so {1.0, 2.0} gives 1.0 or 2.0 respectively.
     */
    protected Object secondaryVal(Object[] iArray, boolean iUseSecondaryType) {
        if (iUseSecondaryType) {
            return firstVal(iArray);
        }

        return lastValue(iArray);
    }

    /**
     * Editability uses the last non-null flag, whereas secondaryVal takes the last element even
     * when it is null.
     */
    protected boolean secondaryEditableFlag(Boolean[] iArray, boolean iUseSecondaryType) {
        if (iUseSecondaryType) {
            return firstEditableFlag(iArray);
        }

        return lastNonNullEditableFlag(iArray);
    }

    /**
     * The accessors below read and write the primary slot's fields. The setters pass strings
     * straight to the fields.
     */
    public String getShape() {
        return (String) this.getPrimaryPattern().fShape.getValue();
    }

    public void setShape(String iValue) {
        this.getPrimaryPattern().fShape.setValue(iValue);
    }

    public Integer getNumberOfPoints() {
        return this.getPrimaryPattern().fNumberOfPoints.getValue();
    }

    public void setNumberOfPoints(String iValue) {
        this.getPrimaryPattern().fNumberOfPoints.setValue(iValue);
    }

    public Double getPointSpacing() {
        return this.getPrimaryPattern().fPointSpacing.getValue();
    }

    /**
     * Returns the field's own string form rather than its Double. Both writers use this form.
     */
    public String getPointSpacingString() {
        return this.getPrimaryPattern().fPointSpacing.toString();
    }

    public void setPointSpacing(String iValue) {
        this.getPrimaryPattern().fPointSpacing.setValue(iValue);
    }

    public String getPatternType() {
        return (String) this.getPrimaryPattern().fType.getValue();
    }

    public void setPatternType(String iValue) {
        this.getPrimaryPattern().fType.setValue(iValue);
    }

    public String getPurpose() {
        return (String) this.getPrimaryPattern().fPurpose.getValue();
    }

    public void setPurpose(String iValue) {
        this.getPrimaryPattern().fPurpose.setValue(iValue);
    }

    public String getCoordinateFrame() {
        return (String) this.getPrimaryPattern().fCoordinateFrame.getValue();
    }

    public void setCoordinateFrame(String iValue) {
        this.getPrimaryPattern().fCoordinateFrame.setValue(iValue);
    }

    public Double getOrient() {
        return this.getPrimaryPattern().fOrient.getValue();
    }

    public String getOrientString() {
        return this.getPrimaryPattern().fOrient.toString();
    }

    public void setOrient(String iValue) {
        this.getPrimaryPattern().fOrient.setValue(iValue);
    }

    public Boolean getCenterPattern() {
        return this.getPrimaryPattern().fCenterPattern.getValue();
    }

    public void setCenterPattern(String iValue) {
        this.getPrimaryPattern().fCenterPattern.setValue(iValue);
    }

    public Double getLineSpacing() {
        return this.getPrimaryPattern().fLineSpacing.getValue();
    }

    public String getLineSpacingString() {
        return this.getPrimaryPattern().fLineSpacing.toString();
    }

    public void setLineSpacing(String iValue) {
        this.getPrimaryPattern().fLineSpacing.setValue(iValue);
    }

    public Double getSidesAngle() {
        return this.getPrimaryPattern().fSidesAngle.getValue();
    }

    public String getSidesAngleString() {
        return this.getPrimaryPattern().fSidesAngle.toString();
    }

    public void setSidesAngle(String iValue) {
        this.getPrimaryPattern().fSidesAngle.setValue(iValue);
    }

    /**
     * The secondary accessors mirror the primary ones on slot 1, and they work whether or not the
     * subpattern flag is set.
     */
    public String getSecondaryShape() {
        return (String) this.getSecondaryPattern().fShape.getValue();
    }

    public void setSecondaryShape(String iValue) {
        this.getSecondaryPattern().fShape.setValue(iValue);
    }

    public Integer getSecondaryNumberOfPoints() {
        return this.getSecondaryPattern().fNumberOfPoints.getValue();
    }

    public void setSecondaryNumberOfPoints(String iValue) {
        this.getSecondaryPattern().fNumberOfPoints.setValue(iValue);
    }

    public Double getSecondaryPointSpacing() {
        return this.getSecondaryPattern().fPointSpacing.getValue();
    }

    public String getSecondaryPointSpacingString() {
        return this.getSecondaryPattern().fPointSpacing.toString();
    }

    public void setSecondaryPointSpacing(String iValue) {
        this.getSecondaryPattern().fPointSpacing.setValue(iValue);
    }

    public String getSecondaryPatternType() {
        return (String) this.getSecondaryPattern().fType.getValue();
    }

    public void setSecondaryPatternType(String iValue) {
        this.getSecondaryPattern().fType.setValue(iValue);
    }

    public String getSecondaryPurpose() {
        return (String) this.getSecondaryPattern().fPurpose.getValue();
    }

    public void setSecondaryPurpose(String iValue) {
        this.getSecondaryPattern().fPurpose.setValue(iValue);
    }

    public String getSecondaryCoordinateFrame() {
        return (String) this.getSecondaryPattern().fCoordinateFrame.getValue();
    }

    public void setSecondaryCoordinateFrame(String iValue) {
        this.getSecondaryPattern().fCoordinateFrame.setValue(iValue);
    }

    public Double getSecondaryOrient() {
        return this.getSecondaryPattern().fOrient.getValue();
    }

    public String getSecondaryOrientString() {
        return this.getSecondaryPattern().fOrient.toString();
    }

    public void setSecondaryOrient(String iValue) {
        this.getSecondaryPattern().fOrient.setValue(iValue);
    }

    public Boolean getSecondaryCenterPattern() {
        return this.getSecondaryPattern().fCenterPattern.getValue();
    }

    public void setSecondaryCenterPattern(String iValue) {
        this.getSecondaryPattern().fCenterPattern.setValue(iValue);
    }

    public Double getSecondaryLineSpacing() {
        return this.getSecondaryPattern().fLineSpacing.getValue();
    }

    public String getSecondaryLineSpacingString() {
        return this.getSecondaryPattern().fLineSpacing.toString();
    }

    public void setSecondaryLineSpacing(String iValue) {
        this.getSecondaryPattern().fLineSpacing.setValue(iValue);
    }

    public Double getSecondarySidesAngle() {
        return this.getSecondaryPattern().fSidesAngle.getValue();
    }

    public String getSecondarySidesAngleString() {
        return this.getSecondaryPattern().fSidesAngle.toString();
    }

    public void setSecondarySidesAngle(String iValue) {
        this.getSecondaryPattern().fSidesAngle.setValue(iValue);
    }

    /**
     * Casts slot 0 of the fPatterns array that initialize filled.
     */
    protected HstPatternData getPrimaryPattern() {
        return (HstPatternData) fPatterns[0];
    }

    protected HstPatternData getSecondaryPattern() {
        return (HstPatternData) fPatterns[1];
    }

    /**
     * Can return null; the writers and initializeFromDom test for null before unboxing.
     */
    public Boolean getHasSubpattern() {
        return fHasSubPattern.getValue();
    }

    public void setHasSubpattern(String iValue) {
        fHasSubPattern.setValue(iValue);
    }

    /**
     * The property-name accessors return the field names that addListeners uses to key its
     * listeners.
     */
    public String getHasSubpatternPropertyName() {
        return fHasSubPattern.getName();
    }

    public String getShapePropertyName() {
        return this.getPrimaryPattern().fShape.getName();
    }

    public String getNumberOfPointsPropertyName() {
        return this.getPrimaryPattern().fNumberOfPoints.getName();
    }

    public String getPointSpacingPropertyName() {
        return this.getPrimaryPattern().fPointSpacing.getName();
    }

    public String getPatternTypePropertyName() {
        return this.getPrimaryPattern().fType.getName();
    }

    public String getPurposePropertyName() {
        return this.getPrimaryPattern().fPurpose.getName();
    }

    public String getCoordinateFramePropertyName() {
        return this.getPrimaryPattern().fCoordinateFrame.getName();
    }

    public String getOrientPropertyName() {
        return this.getPrimaryPattern().fOrient.getName();
    }

    public String getCenterPatternPropertyName() {
        return this.getPrimaryPattern().fCenterPattern.getName();
    }

    public String getLineSpacingPropertyName() {
        return this.getPrimaryPattern().fLineSpacing.getName();
    }

    public String getSidesAnglePropertyName() {
        return this.getPrimaryPattern().fSidesAngle.getName();
    }

    public String getSecondaryShapePropertyName() {
        return this.getSecondaryPattern().fShape.getName();
    }

    public String getSecondaryNumberOfPointsPropertyName() {
        return this.getSecondaryPattern().fNumberOfPoints.getName();
    }

    public String getSecondaryPointSpacingPropertyName() {
        return this.getSecondaryPattern().fPointSpacing.getName();
    }

    public String getSecondaryPatternTypePropertyName() {
        return this.getSecondaryPattern().fType.getName();
    }

    public String getSecondaryPurposePropertyName() {
        return this.getSecondaryPattern().fPurpose.getName();
    }

    public String getSecondaryCoordinateFramePropertyName() {
        return this.getSecondaryPattern().fCoordinateFrame.getName();
    }

    public String getSecondaryOrientPropertyName() {
        return this.getSecondaryPattern().fOrient.getName();
    }

    public String getSecondaryCenterPatternPropertyName() {
        return this.getSecondaryPattern().fCenterPattern.getName();
    }

    public String getSecondaryLineSpacingPropertyName() {
        return this.getSecondaryPattern().fLineSpacing.getName();
    }

    public String getSecondarySidesAnglePropertyName() {
        return this.getSecondaryPattern().fSidesAngle.getName();
    }

    /**
     * Builds the whole block in memory and passes it to the exporter in a single write, so an
     * IOException from write reaches the caller. Rows have a 19-character label column and two
     * 33-character columns for primary and secondary, each padded or cut to width; "Pattern_Type"
     * is padded with seven spaces.
     */
    public void listproFileWriter(ExportListpro iListproExporter) throws IOException {
        StringBuffer lPattString = new StringBuffer();
        String lPatternFormat = "%-19.19s %-33.33s %-33.33s%n";

        boolean lSub = (this.getHasSubpattern() != null) && this.getHasSubpattern();

        lPattString.append("Pattern_Number: ");
        if (this.getNumber() != null) {
            lPattString.append(this.getNumber().toString());
        }
        lPattString.append("\n\n");
        // write out the headers
        lPattString.append(String.format(lPatternFormat, "", "Primary_Pattern", "Secondary_Pattern"));

        // pattern type
        lPattString.append(String.format(lPatternFormat, "Pattern_Type", (this.getPatternType() != null) ? this.getPatternType() : "", (lSub && (this.getSecondaryPatternType() != null)) ? this.getSecondaryPatternType() : ""));

        // purpose
        lPattString.append(String.format(lPatternFormat, "Pattern_Purpose", (this.getPurpose() != null) ? this.getPurpose() : "", (lSub && (this.getSecondaryPurpose() != null)) ? this.getSecondaryPurpose() : ""));

        // number of points
        lPattString.append(String.format(lPatternFormat, "Number_Of_Points",
                (this.getNumberOfPoints() != null) ? this.getNumberOfPoints().toString() : "",
                (lSub && (this.getSecondaryNumberOfPoints() != null)) ? this.getSecondaryNumberOfPoints().toString() : ""));

        // point spacing
        lPattString.append(String.format(lPatternFormat, "Point_Spacing",
                (this.getPointSpacingString() != null) ? this.getPointSpacingString() : "",
                (lSub && (this.getSecondaryPointSpacingString() != null)) ? this.getSecondaryPointSpacingString() : ""));

        // line spacing
        lPattString.append(String.format(lPatternFormat, "Line_Spacing",
                (this.getLineSpacingString() != null) ? this.getLineSpacingString() : "<none>",
                (lSub) ? (this.getSecondaryLineSpacingString() != null) ? this.getSecondaryLineSpacingString() : "<none>" : ""));

        // coord frame
        lPattString.append(String.format(lPatternFormat, "Coordinate_Frame",
                (this.getCoordinateFrame() != null) ? this.getCoordinateFrame() : "",
                (lSub && (this.getSecondaryCoordinateFrame() != null)) ? this.getSecondaryCoordinateFrame() : ""));

        // orient
        lPattString.append(String.format(lPatternFormat, "Pattern_Orient",
                (this.getOrient() != null) ? this.getOrientString() : "",
                (lSub && (this.getSecondaryOrientString() != null)) ? this.getSecondaryOrientString() : ""));

        // angle between sides
        lPattString.append(String.format(lPatternFormat, "Angle_Between_Sides",
                (this.getSidesAngleString() != null) ? this.getSidesAngleString() : "<none>",
                (lSub) ? (this.getSecondarySidesAngleString() != null) ? this.getSecondarySidesAngleString() : "<none>" : ""));

        // center pattern
        String lPrimeCenter = (this.getCenterPattern() != null && this.getCenterPattern()) ? "YES" : "NO";
        // The primary center pattern prints NO for both false and null. The secondary prints only
        // when the subpattern is on.
        String lSubCenter = "";
        if (lSub) {
            lSubCenter = (this.getSecondaryCenterPattern() != null && this.getSecondaryCenterPattern()) ? "YES" : "NO";
        }
        lPattString.append(String.format(lPatternFormat, "Center_Pattern", lPrimeCenter, lSubCenter));

        // pattern comments
        String lComments = this.getComments();
        // Non-empty comments are laid out after the table by StringUtils.getColumnatedStrings, in
        // columns 21 and 90 wide.
        if ((lComments != null) && (lComments.length() > 0)) {
            String[] lComm = {"Pattern_Comments:", this.getComments()};
            int[] lCols = new int[]{21, 90};
            lPattString.append(StringUtils.getColumnatedStrings(lComm, lCols));
        }

        lPattString.append("\n");
        iListproExporter.write(lPattString.toString());
    }

    /**
     * Writes labelled lines whose labels are right-aligned so the colons line up, and a null value
     * leaves the label with nothing after it. An IOException stops the writing, has its stack
     * trace printed and is not passed to the caller.
     */
    public void propFileWriter(FileWriter oPropFileWriter) {
        try {

            oPropFileWriter.write("\n\n   Pattern_Number: ");
            if (this.getNumber() != null) {
                oPropFileWriter.write(this.getNumber().toString());
            }

            oPropFileWriter.write("\n  Primary_Pattern: ");

            oPropFileWriter.write("\n     Pattern_Type: ");
            if (this.getPatternType() != null) {
                oPropFileWriter.write(this.getPatternType());
            }

            oPropFileWriter.write("\n  Pattern_Purpose: ");
            if (this.getPurpose() != null) {
                oPropFileWriter.write(this.getPurpose());
            }

            oPropFileWriter.write("\n Number_Of_Points: ");
            if (this.getNumberOfPoints() != null) {
                oPropFileWriter.write(this.getNumberOfPoints().toString());
            }

            oPropFileWriter.write("\n    Point_Spacing: ");
            if (this.getPointSpacing() != null) {
                oPropFileWriter.write(this.getPointSpacingString());
            }

            // Line_Spacing and Angle_Between_Sides are written only for types where
            // isLineSpacingSettable holds. For other types the lines are missing, not empty.
            if (isLineSpacingSettable(this.getPatternType())) {
                oPropFileWriter.write("\n     Line_Spacing: ");
                if (this.getLineSpacing() != null) {
                    oPropFileWriter.write(this.getLineSpacingString());
                }
            }

            oPropFileWriter.write("\n Coordinate_Frame: ");
            if (this.getCoordinateFrame() != null) {
                oPropFileWriter.write(this.getCoordinateFrame());
            }

            oPropFileWriter.write("\n   Pattern_Orient: ");
            if (this.getOrient() != null) {
                oPropFileWriter.write(this.getOrientString());
            }

            if (isLineSpacingSettable(this.getPatternType())) {
                oPropFileWriter.write("\nAngle_Between_Sides: ");
                if (this.getSidesAngle() != null) {
                    oPropFileWriter.write(this.getSidesAngleString());
                }
            }

            oPropFileWriter.write("\n   Center_Pattern: ");
            // A null center pattern writes the label alone, whereas listproFileWriter prints NO.
            if (this.getCenterPattern() != null) {
                if (this.getCenterPattern()) {
                    oPropFileWriter.write("YES");
                } else {
                    oPropFileWriter.write("NO");
                }
            }

            // The Secondary_Pattern block appears only when the flag is true. Otherwise no
            // secondary line is written at all.
            if ((this.getHasSubpattern() != null) && this.getHasSubpattern()) {
                oPropFileWriter.write("\nSecondary_Pattern: ");

                oPropFileWriter.write("\n     Pattern_Type: ");
                if (this.getSecondaryPatternType() != null) {
                    oPropFileWriter.write(this.getSecondaryPatternType());
                }

                oPropFileWriter.write("\n  Pattern_Purpose: ");
                if (this.getSecondaryPurpose() != null) {
                    oPropFileWriter.write(this.getSecondaryPurpose());
                }

                oPropFileWriter.write("\n Number_Of_Points: ");
                if (this.getSecondaryNumberOfPoints() != null) {
                    oPropFileWriter.write(this.getSecondaryNumberOfPoints().toString());
                }

                oPropFileWriter.write("\n    Point_Spacing: ");
                if (this.getSecondaryPointSpacing() != null) {
                    oPropFileWriter.write(this.getSecondaryPointSpacingString());
                }

                if (isLineSpacingSettable(this.getSecondaryPatternType())) {
                    oPropFileWriter.write("\n     Line_Spacing: ");
                    if (this.getSecondaryLineSpacing() != null) {
                        oPropFileWriter.write(this.getSecondaryLineSpacingString());
                    }
                }

                oPropFileWriter.write("\n Coordinate_Frame: ");
                if (this.getSecondaryCoordinateFrame() != null) {
                    oPropFileWriter.write(this.getSecondaryCoordinateFrame());
                }

                oPropFileWriter.write("\n   Pattern_Orient: ");
                if (this.getSecondaryOrient() != null) {
                    oPropFileWriter.write(this.getSecondaryOrientString());
                }

                if (isSidesAngleSettable(this.getSecondaryPatternType())) {
                    oPropFileWriter.write("\nAngle_Between_Sides: ");
                    if (this.getSecondarySidesAngle() != null) {
                        oPropFileWriter.write(this.getSecondarySidesAngleString());
                    }
                }

                oPropFileWriter.write("\n   Center_Pattern: ");
                if (this.getSecondaryCenterPattern() != null) {
                    if (this.getSecondaryCenterPattern()) {
                        oPropFileWriter.write("YES");
                    } else {
                        oPropFileWriter.write("NO");
                    }
                }
            }

            // The label is written even when comments are null, and the comments go out unwrapped.
            oPropFileWriter.write("\n Pattern_Comments: ");
            if (this.getComments() != null) {
                oPropFileWriter.write(this.getComments());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flags the primary coordinate frame when the purpose is DITHER and the frame is anything but
     * POS-TARG, so DITHER with frame X is an error. A null purpose or frame raises nothing.
     */
    protected static Validater sPrimaryPatternCheck
            = new Validater(new String[]{"Purpose", "Coordinate Frame"}, "Pattern_Purpose DITHER requires a Coordinate_Frame of POS-TARG.", "Pattern_Purpose DITHER requires a Coordinate_Frame of POS-TARG.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            String lPurpose = lPatternSpec.getPurpose();
            String lFrame = lPatternSpec.getCoordinateFrame();
            return (lPurpose != null) && (lFrame != null) && !"POS-TARG".equals(lFrame) && "DITHER".equals(lPurpose);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fCoordinateFrame;
        }
    };
    /**
     * Applies the same rule to the subpattern fields. The predicate does not consult the
     * subpattern flag.
     */
    protected static Validater sSecondaryPatternCheck
            = new Validater(new String[]{"Subpattern Purpose", "Subpattern Coordinate Frame"}, "Pattern_Purpose DITHER requires a Coordinate_Frame of POS-TARG.", "Pattern_Purpose DITHER requires a Coordinate_Frame of POS-TARG.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            String lPurpose = lPatternSpec.getSecondaryPurpose();
            String lFrame = lPatternSpec.getSecondaryCoordinateFrame();
            return (lPurpose != null) && (lFrame != null) && !"POS-TARG".equals(lFrame) && "DITHER".equals(lPurpose);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fCoordinateFrame;
        }
    };

    /**
     * Flags a primary purpose that is set while the field is read-only and the table gives no
     * purpose, meaning no array or a null first entry. For example, a read-only purpose with table
     * {null} and value DITHER is an error. A table entry for the primary type must exist.
     */
    protected static Validater sPrimaryPurposeCheck = new Validater(new String[]{"Purpose"}, "Purpose is not editable and should not be set.", "Purpose is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lPrimaryPat = lPatternSpec.getPrimaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForPrimary();

            String[] lPredefinedPurpose = lPredefined.getPurpose();
            String lPurpose = lPatternSpec.getPurpose();

            return ((lPrimaryPat != null)
                    && !lPrimaryPat.fPurpose.isEditable()
                    && ((lPredefinedPurpose == null) || (lPatternSpec.firstVal(lPredefinedPurpose)) == null)
                    && (lPurpose != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fPurpose;
        }
    };

    /**
     * Same rule for the point count, with the diagnostic attached to the point-count field
     * returned below.
     */
    protected static Validater sPrimaryNumberOfPointsCheck
            = new Validater(new String[]{"Purpose"}, "Number of Points is not editable and should not be set.", "Number of Points is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lPrimaryPat = lPatternSpec.getPrimaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForPrimary();
            Integer[] lPredefinedNumberOfPoints
                    = lPredefined.getNumberOfPoints();
            Integer lNumberOfPoints = lPatternSpec.getNumberOfPoints();

            return ((lPrimaryPat != null) && !lPrimaryPat.fNumberOfPoints.isEditable() && ((lPredefinedNumberOfPoints == null) || (lPatternSpec.firstVal(lPredefinedNumberOfPoints)) == null) && (lNumberOfPoints != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fNumberOfPoints;
        }
    };

    /**
     * Same rule for line spacing: read-only, no table value and a value set by the user.
     */
    protected static Validater sPrimaryLineSpacingCheck
            = new Validater(new String[]{"Line Spacing"}, "Line Spacing is not editable and should not be set.", "Line Spacing is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lPrimaryPat = lPatternSpec.getPrimaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForPrimary();
            Double[] lPredefinedLineSpacing = lPredefined.getLineSpacing();
            Double lLineSpacing = lPatternSpec.getLineSpacing();

            return ((lPrimaryPat != null) && !lPrimaryPat.fLineSpacing.isEditable() && ((lPredefinedLineSpacing == null) || (lPatternSpec.firstVal(lPredefinedLineSpacing)) == null) && (lLineSpacing != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fLineSpacing;
        }
    };

    /**
     * For STIS-CCD-BOX, STIS-MAMA-BOX and NIC-SQUARE-WAVE-DITH as primary, flags line spacing that
     * differs from point spacing. That means exactly one of them is null, or both are set and
     * unequal by exact double comparison: 0.5 and 0.5 pass, 0.5 and 0.6 fail, and two nulls pass.
     */
    protected static Validater sPrimaryLineSpacingCheck1
            = new Validater(new String[]{"Line Spacing"}, "Line Spacing must be equal to Point Spacing. Line Spacing should not be specified by the user.", "Line Spacing must be equal to Point Spacing. Line Spacing should not be specified by the user.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            Double lLineSpacing = lPatternSpec.getLineSpacing();
            Double lPointSpacing = lPatternSpec.getPointSpacing();
            String lPattType = lPatternSpec.getPatternType();

            return ((lPattType != null) && (lPatternSpec.isLineSpacingDerivableFromPointSpacing(lPattType) && !lPatternSpec.isLineSpacingDerivableOnSecondaryOnly(lPattType) && (((lLineSpacing == null) && (lPointSpacing != null)) || ((lPointSpacing == null) && (lLineSpacing != null)) || ((lLineSpacing != null) && (lPointSpacing != null) && (lPointSpacing.doubleValue() != lLineSpacing.doubleValue())))));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fLineSpacing;
        }
    };

    /**
     * Same rule for the coordinate frame: read-only, no table value and a value set by the user.
     */
    protected static Validater sPrimaryCoordinateFrameCheck
            = new Validater(new String[]{"Coordinate Frame"}, "Coordinate Frame is not editable and should not be set.", "Coordinate Frame is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lPrimaryPat = lPatternSpec.getPrimaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForPrimary();
            String[] lPredefinedFrame = lPredefined.getCoordinateFrame();
            String lFrame = lPatternSpec.getCoordinateFrame();

            return ((lPrimaryPat != null) && !lPrimaryPat.fCoordinateFrame.isEditable() && ((lPredefinedFrame == null) || (lPatternSpec.firstVal(lPredefinedFrame)) == null) && (lFrame != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fCoordinateFrame;
        }
    };
    /**
     * Same rule for the orient, checked against the first table entry.
     */
    protected static Validater sPrimaryOrientCheck
            = new Validater(new String[]{"Pattern Orientation"}, "Orient is not editable and should not be set.", "Orient is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lPrimaryPat = lPatternSpec.getPrimaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForPrimary();
            Double[] lPredefinedOrient = lPredefined.getOrient();
            Double lOrient = lPatternSpec.getOrient();

            return ((lPrimaryPat != null) && !lPrimaryPat.fOrient.isEditable() && ((lPredefinedOrient == null) || (lPatternSpec.firstVal(lPredefinedOrient)) == null) && (lOrient != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fOrient;
        }
    };
    /**
     * Same rule for the angle between sides, checked against the first table entry.
     */
    protected static Validater sPrimaryAngleBetweenSidesCheck
            = new Validater(new String[]{"Angle Between Sides"}, "Angle Between Sides is not editable and should not be set.", "Angle Between Sides is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lPrimaryPat = lPatternSpec.getPrimaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForPrimary();
            Double[] lPredefinedSidesAngle = lPredefined.getSidesAngle();
            Double lSidesAngle = lPatternSpec.getSidesAngle();

            return ((lPrimaryPat != null) && !lPrimaryPat.fSidesAngle.isEditable() && ((lPredefinedSidesAngle == null) || (lPatternSpec.firstVal(lPredefinedSidesAngle)) == null) && (lSidesAngle != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fSidesAngle;
        }
    };

    /**
     * Flags a read-only primary center pattern whose value differs from the table's first entry;
     * table true with value false is an error. Nothing is raised when either value is null.
     */
    protected static Validater sPrimaryCenterPatternCheck
            = new Validater(new String[]{"Center Pattern"}, "Center Pattern should not be set to something other than the default value.", "Center Pattern Should not be set to something other than the default value.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lPrimaryPat = lPatternSpec.getPrimaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForPrimary();
            Boolean[] lPredefinedCenterPat = lPredefined.getCenterPattern();
            Boolean lCenterPat = lPatternSpec.getCenterPattern();
            Boolean lPredefinedValue = (Boolean) lPatternSpec.firstVal(lPredefinedCenterPat);

            return ((lPrimaryPat != null) && !lPrimaryPat.fCenterPattern.isEditable() && (lPredefinedValue != null) && (lCenterPat != null) && (lPredefinedValue.booleanValue() != lCenterPat.booleanValue()));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getPrimaryPattern().fCenterPattern;
        }
    };
    /**
     * The secondary checks call secondaryVal with false, so they always read the last element of
     * the array in the entry that getPredefinedPatternForSecondary returns, whichever type that
     * entry belongs to.
     */
    protected static Validater sSecondaryPurposeCheck
            = new Validater(new String[]{"Subpattern Purpose"}, "Purpose is not editable and should not be set.", "Purpose is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lSecondaryPat = lPatternSpec.getSecondaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForSecondary();
            String[] lPredefinedPurpose = lPredefined.getPurpose();
            String lPurpose = lPatternSpec.getSecondaryPurpose();

            return ((lSecondaryPat != null)
                    && !lSecondaryPat.fPurpose.isEditable()
                    && ((lPredefinedPurpose == null) || (lPatternSpec.secondaryVal(lPredefinedPurpose, false)) == null)
                    && (lPurpose != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fPurpose;
        }
    };

    /**
     * Same rule for the subpattern point count, read from the last table element.
     */
    protected static Validater sSecondaryNumberOfPointsCheck
            = new Validater(new String[]{"Subpattern Purpose"}, "Number of Points is not editable and should not be set.", "Number of Points is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lSecondaryPat = lPatternSpec.getSecondaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForSecondary();
            Integer[] lPredefinedNumberOfPoints
                    = lPredefined.getNumberOfPoints();
            Integer lNumberOfPoints = lPatternSpec.getSecondaryNumberOfPoints();

            return ((lSecondaryPat != null) && !lSecondaryPat.fNumberOfPoints.isEditable() && ((lPredefinedNumberOfPoints == null) || (lPatternSpec.secondaryVal(lPredefinedNumberOfPoints, false)) == null) && (lNumberOfPoints != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fNumberOfPoints;
        }
    };
    /**
     * Same rule for the subpattern line spacing, read from the last table element.
     */
    protected static Validater sSecondaryLineSpacingCheck
            = new Validater(new String[]{"Subpattern Line Spacing"}, "Line Spacing is not editable and should not be set.", "Line Spacing is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lSecondaryPat = lPatternSpec.getSecondaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForSecondary();
            Double[] lPredefinedLineSpacing = lPredefined.getLineSpacing();
            Double lLineSpacing = lPatternSpec.getSecondaryLineSpacing();

            return ((lSecondaryPat != null) && !lSecondaryPat.fLineSpacing.isEditable() && ((lPredefinedLineSpacing == null) || (lPatternSpec.secondaryVal(lPredefinedLineSpacing, false)) == null) && (lLineSpacing != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fLineSpacing;
        }
    };

    /**
     * Covers all five derivable types, including the two chop types that the primary check skips,
     * with the same null and equality rules.
     */
    protected static Validater sSecondaryLineSpacingCheck1
            = new Validater(new String[]{"Subpattern Line Spacing"}, "Line Spacing must be equal to Point Spacing. Line Spacing should not be specified by the user.", "Line Spacing must be equal to Point Spacing. Line Spacing should not be specified by the user.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            Double lSecondaryLineSpacing = lPatternSpec.getSecondaryLineSpacing();
            Double lSecondaryPointSpacing = lPatternSpec.getSecondaryPointSpacing();
            String lSecondaryPattType = lPatternSpec.getSecondaryPatternType();

            return ((lSecondaryPattType != null) && (lPatternSpec.isLineSpacingDerivableFromPointSpacing(lSecondaryPattType) && (((lSecondaryLineSpacing == null) && (lSecondaryPointSpacing != null)) || ((lSecondaryPointSpacing == null) && (lSecondaryLineSpacing != null)) || ((lSecondaryLineSpacing != null) && (lSecondaryPointSpacing != null) && (lSecondaryPointSpacing.doubleValue() != lSecondaryLineSpacing.doubleValue())))));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fLineSpacing;
        }
    };

    /**
     * Same rule for the subpattern coordinate frame, read from the last table element.
     */
    protected static Validater sSecondaryCoordinateFrameCheck
            = new Validater(new String[]{"Subpattern Coordinate Frame"}, "Coordinate Frame is not editable and should not be set.", "Coordinate Frame is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lSecondaryPat = lPatternSpec.getSecondaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForSecondary();
            String[] lPredefinedFrame = lPredefined.getCoordinateFrame();
            String lFrame = lPatternSpec.getSecondaryCoordinateFrame();

            return ((lSecondaryPat != null) && !lSecondaryPat.fCoordinateFrame.isEditable() && ((lPredefinedFrame == null) || (lPatternSpec.secondaryVal(lPredefinedFrame, false)) == null) && (lFrame != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fCoordinateFrame;
        }
    };

    /**
     * Same rule for the subpattern orient, read from the last table element.
     */
    protected static Validater sSecondaryOrientCheck
            = new Validater(new String[]{"Subpattern Pattern Orientation"}, "Orient is not editable and should not be set.", "Orient is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lSecondaryPat = lPatternSpec.getSecondaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForSecondary();
            Double[] lPredefinedOrient = lPredefined.getOrient();
            Double lOrient = lPatternSpec.getSecondaryOrient();

            return ((lSecondaryPat != null) && !lSecondaryPat.fOrient.isEditable() && ((lPredefinedOrient == null) || (lPatternSpec.secondaryVal(lPredefinedOrient, false)) == null) && (lOrient != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fOrient;
        }
    };

    /**
     * Same rule for the subpattern angle between sides, read from the last table element.
     */
    protected static Validater sSecondaryAngleBetweenSidesCheck
            = new Validater(new String[]{"Subpattern Angle Between Sides"}, "Angle Between Sides is not editable and should not be set.", "Angle Between Sides is not editable and should not be set.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lSecondaryPat = lPatternSpec.getSecondaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForSecondary();
            Double[] lPredefinedSidesAngle = lPredefined.getSidesAngle();
            Double lSidesAngle = lPatternSpec.getSecondarySidesAngle();

            return ((lSecondaryPat != null) && !lSecondaryPat.fSidesAngle.isEditable() && ((lPredefinedSidesAngle == null) || (lPatternSpec.secondaryVal(lPredefinedSidesAngle, false)) == null) && (lSidesAngle != null));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fSidesAngle;
        }
    };

    /**
     * Compares a read-only subpattern center pattern with the last element of the entry's
     * center-pattern array and raises nothing when either value is null.
     */
    protected static Validater sSecondaryCenterPatternCheck
            = new Validater(new String[]{"Subpattern Center Pattern"}, "Center Pattern should not be set to something other than the default value.", "Center Pattern Should not be set to something other than the default value.", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPatternSpec) {
            HstPatternSpecification lPatternSpec = (HstPatternSpecification) iPatternSpec;
            HstPatternData lSecondaryPat = lPatternSpec.getSecondaryPattern();
            PredefinedPattern lPredefined = lPatternSpec.getPredefinedPatternForSecondary();
            Boolean[] lPredefinedCenterPat = lPredefined.getCenterPattern();
            Boolean lCenterPat = lPatternSpec.getSecondaryCenterPattern();
            Boolean lPredefinedValue = (Boolean) lPatternSpec.secondaryVal(lPredefinedCenterPat, false);

            return ((lSecondaryPat != null) && !lSecondaryPat.fCenterPattern.isEditable() && (lPredefinedValue != null) && (lCenterPat != null) && (lPredefinedValue.booleanValue() != lCenterPat.booleanValue()));
        }

        @Override
        public Diagnosable objectForDiagnostic(
                Diagnosable iPatternSpec) {
            return ((HstPatternSpecification) iPatternSpec).getSecondaryPattern().fCenterPattern;
        }
    };
}
