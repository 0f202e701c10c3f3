/*
 * Groups a visit's exposures under one requirement, saves and reads them as a DOM element with the
 * same nesting, and writes that requirement for the text proposal. The type set by setType decides
 * which fields the form shows: the label always, and the pattern chooser only for a pattern group.
 * Every pattern value comes through fromPattern from the pattern the chooser has selected, so each
 * is null when none is. Parallel groups split their exposures into primary and parallel ones by
 * comparing each exposure's instrument with the first exposure's. Building from an element starts
 * as a sequence with the "New Exposure" action, then initializeFromDom sets type, pattern, label
 * and children.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * A container of exposures in a visit that carries a requirement on all of them: a pattern, a
 * coordinated parallel (the primary exposures, those of the first exposure's instrument, with the
 * parallel ones), a non-interruptible sequence, or the same alignment, obset or guide stars. Groups
 * may hold groups.
 */
public class ExposureGroup extends AbstractTinaDocumentElement implements AladinExposureGroup {

    static {
        // Runs once when the class loads, so the default form builder is registered before any
        // group's form is made.
        FormFactory.registerFormBuilder(ExposureGroup.class, new DefaultHstFormBuilder<>());
    }

    public static final String XMLNAME = "ExposureGroup";

    public static final String PATTERN = "Pattern";
    public static final String PARALLEL = "Parallel";
    public static final String SEQUENCE = "Non-Interruptible Sequence";
    public static final String SAME_ALIGNMENT = "Same Alignment";
    public static final String SAME_OBSET = "Same Obset";
    public static final String SAME_GUIDE_STARS = "Same Guide Stars";
    /**
     * setType accepts only these strings; any other value, null included, becomes SEQUENCE.
     */
    public static final String[] TYPES = {PATTERN, PARALLEL, SEQUENCE, SAME_ALIGNMENT, SAME_OBSET, SAME_GUIDE_STARS};

    /**
     * getIcon returns this as it is, so callers get null when the image could not be loaded.
     */
    public static ImageIcon ICON = null;

    static {
        try {
            ICON = new ImageIcon(ExposureGroup.class.getResource("/resources/images/ExposureGroupIcon.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
    }

    /**
     * One of TYPES; the instances themselves, so callers may compare by reference.
     */
    private String fType;
    /**
     * The chooser is one of the form's fields only for pattern groups. initializeFromDom gives it
     * the saved "Pattern" attribute, which is the pattern number.
     */
    private final PatternChooser fPattern = new PatternChooser(this, "Pattern");

    public ExposureGroup() {
        // A group made without a type is a non-interruptible sequence.
        this(SEQUENCE);
    }

    public ExposureGroup(String iType) {
        // The type is set first, so the property list exists before the creation action and
        // Cosi.completeInitialization, which runs last.
        setType(iType);
        // The only creation action offered makes a new exposure; no action here makes a nested
        // group.
        fActions = List.of(new CreationAction<ExposureSpecification>(ExposureSpecification.class, this, "New Exposure",
                ExposureSpecification.ICON, "Create a new Exposure") {
            @Override
            public ExposureSpecification makeInstance() {
                return new ExposureSpecification();
            }
        });
        Cosi.completeInitialization(this, ExposureGroup.class);
    }

    public ExposureGroup(Element iElement) {
        // The chained constructor sets up the action and Cosi first; initializeFromDom then
        // replaces SEQUENCE with the element's "Type" attribute.
        this(SEQUENCE);
        initializeFromDom(iElement);
    }

    /**
     * An unknown type is taken as a non-interruptible sequence.
     */
    private void setType(String iType) {
        fType = SEQUENCE;
        // Calling equals on the constant makes a null iType fall through to SEQUENCE instead of
        // throwing.
        for (String lType : TYPES) {
            if (lType.equals(iType)) {
                fType = lType;
            }
        }
        // Changing the type rebuilds the field list. A pattern chosen earlier is no longer shown,
        // but getPattern and the saved "Pattern" attribute still use it.
        setProperties(PATTERN.equals(fType) ? new TinaField[] {fLabel, fPattern} : new TinaField[] {fLabel});
    }

    public String getType() {
        return fType;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * The exposures in the group, those of the groups it holds included, in order.
     */
    public Vector<ExposureSpecification> getExposures() {
        // The new Vector copies the children, so a caller that changes it does not change the
        // group.
        return new Vector<>(getChildren(ExposureSpecification.class));
    }

    /**
     * The groups this group holds, at any depth.
     */
    public List<ExposureGroup> getExposureGroups() {
        return getChildren(ExposureGroup.class);
    }

    public ExposureSpecification getFirstExposureInGroup() {
        List<ExposureSpecification> lExposures = getExposures();
        // Null for an empty group. getPrimaryParallelExposure and isPrimaryInGroup depend on this.
        return lExposures.isEmpty() ? null : lExposures.get(0);
    }

    public VisitSpecification getVisit_2() {
        // The nearest visit above the group, or null when the group is not in a visit.
        return getFirstAncestor(VisitSpecification.class);
    }

    //----------------------------------------------------------------------------------------
    // Coordinated parallels.
    //----------------------------------------------------------------------------------------

    /**
     * The first exposure of a parallel group, which sets the primary instrument.
     */
    public ExposureSpecification getPrimaryParallelExposure() {
        return getFirstExposureInGroup();
    }

    /**
     * The exposures of a parallel group that use the primary instrument.
     */
    public List<ExposureSpecification> getPrimaryParallelExposures() {
        // Keeps the order of getExposures. For example, exposures 1 (WFC3), 2 (ACS) and 3 (WFC3)
        // give primary 1 and 3; getParallelParallelExposures then gives 2.
        return getExposures().stream().filter(iExp -> isPrimaryInGroup(iExp)).collect(Collectors.toList());
    }

    public List<ExposureSpecification> getParallelParallelExposures() {
        return getExposures().stream().filter(iExp -> !isPrimaryInGroup(iExp)).collect(Collectors.toList());
    }

    /**
     * An exposure uses the primary instrument when its instrument is that of the group's first
     * exposure.
     */
    boolean isPrimaryInGroup(ExposureSpecification iExposure) {
        ExposureSpecification lFirst = getFirstExposureInGroup();
        // In an empty group every exposure counts as primary. The identity test makes the first
        // exposure primary even when its instrument is null, and Objects.equals lets two null
        // instruments match.
        return lFirst == null || iExposure == lFirst || Objects.equals(lFirst.getInstrument(), iExposure.getInstrument());
    }

    //----------------------------------------------------------------------------------------
    // Patterns: the pattern's parameters, for the reports.
    //----------------------------------------------------------------------------------------

    public HstPatternSpecification getPattern() {
        // Null when the chooser has no pattern selected.
        return fPattern.getSelectedPattern();
    }

    public Integer getPatternNumber() {
        HstPatternSpecification lPattern = getPattern();
        return (lPattern == null) ? null : lPattern.getNumber();
    }

    private <V> V fromPattern(Function<HstPatternSpecification, V> iGetter) {
        HstPatternSpecification lPattern = getPattern();
        // The one null check shared by every pattern getter below; a getter that itself returns
        // null passes that through.
        return (lPattern == null) ? null : iGetter.apply(lPattern);
    }

    public Boolean getHasSubpattern() {
        return fromPattern(HstPatternSpecification::getHasSubpattern);
    }

    public Integer getNumberOfPrimaryPatternPoints() {
        return fromPattern(HstPatternSpecification::getNumberOfPoints);
    }

    public Integer getNumberOfSecondaryPatternPoints() {
        return fromPattern(HstPatternSpecification::getSecondaryNumberOfPoints);
    }

    public String getPatternType() {
        return fromPattern(HstPatternSpecification::getPatternType);
    }

    public String getSecondaryPatternType() {
        return fromPattern(HstPatternSpecification::getSecondaryPatternType);
    }

    public String getPurpose() {
        return fromPattern(HstPatternSpecification::getPurpose);
    }

    public String getSecondaryPurpose() {
        return fromPattern(HstPatternSpecification::getSecondaryPurpose);
    }

    public String getCoordinateFrame() {
        return fromPattern(HstPatternSpecification::getCoordinateFrame);
    }

    public String getSecondaryCoordinateFrame() {
        return fromPattern(HstPatternSpecification::getSecondaryCoordinateFrame);
    }

    public Boolean getCenterPattern() {
        return fromPattern(HstPatternSpecification::getCenterPattern);
    }

    public Boolean getSecondaryCenterPattern() {
        return fromPattern(HstPatternSpecification::getSecondaryCenterPattern);
    }

    /**
     * The orient of the pattern's points (degrees), as Aladin turns them; null outside a pattern.
     */
    @Override
    public Double getOrient() {
        return fromPattern(HstPatternSpecification::getOrient);
    }

    @Override
    public Double getSecondaryOrient() {
        return fromPattern(HstPatternSpecification::getSecondaryOrient);
    }

    public String getOrientString() {
        return fromPattern(HstPatternSpecification::getOrientString);
    }

    public String getSecondaryOrientString() {
        return fromPattern(HstPatternSpecification::getSecondaryOrientString);
    }

    public String getPointSpacingString() {
        return fromPattern(HstPatternSpecification::getPointSpacingString);
    }

    public String getSecondaryPointSpacingString() {
        return fromPattern(HstPatternSpecification::getSecondaryPointSpacingString);
    }

    public String getLineSpacingString() {
        return fromPattern(HstPatternSpecification::getLineSpacingString);
    }

    public String getSecondaryLineSpacingString() {
        return fromPattern(HstPatternSpecification::getSecondaryLineSpacingString);
    }

    public String getSidesAngleString() {
        return fromPattern(HstPatternSpecification::getSidesAngleString);
    }

    public String getSecondarySidesAngleString() {
        return fromPattern(HstPatternSpecification::getSecondarySidesAngleString);
    }

    public String getPatternTypePropertyName() {
        return fromPattern(HstPatternSpecification::getPatternTypePropertyName);
    }

    public String getPurposePropertyName() {
        return fromPattern(HstPatternSpecification::getPurposePropertyName);
    }

    public String getCoordinateFramePropertyName() {
        return fromPattern(HstPatternSpecification::getCoordinateFramePropertyName);
    }

    public String getCenterPatternPropertyName() {
        return fromPattern(HstPatternSpecification::getCenterPatternPropertyName);
    }

    public String getNumberOfPointsPropertyName() {
        return fromPattern(HstPatternSpecification::getNumberOfPointsPropertyName);
    }

    public String getOrientPropertyName() {
        return fromPattern(HstPatternSpecification::getOrientPropertyName);
    }

    public String getPointSpacingPropertyName() {
        return fromPattern(HstPatternSpecification::getPointSpacingPropertyName);
    }

    public String getLineSpacingPropertyName() {
        return fromPattern(HstPatternSpecification::getLineSpacingPropertyName);
    }

    public String getSidesAnglePropertyName() {
        return fromPattern(HstPatternSpecification::getSidesAnglePropertyName);
    }

    //----------------------------------------------------------------------------------------
    // Text proposal.
    //----------------------------------------------------------------------------------------

    private static String numbers(List<ExposureSpecification> iExposures) {
        // Empty gives "", one exposure gives its number, and more give the first and last by
        // position. For example, exposures numbered 3, 4 and 7 give "3-7", even though 5 and 6 are
        // not in the group.
        if (iExposures.isEmpty()) {
            return "";
        }
        String lFirst = iExposures.get(0).getNumber();
        String lLast = iExposures.get(iExposures.size() - 1).getNumber();
        return (iExposures.size() == 1) ? lFirst : lFirst + "-" + lLast;
    }

    /**
     * The group's requirement as the text proposal writes it on the group's first exposure.
     */
    public String getPropFileSR() {
        // Examples: pattern 12 over exposures 3 to 5 gives "PATTERN 12 [3-5]", and with no pattern
        // selected "PATTERN  [3-5]". Exposures 1 (WFC3), 2 and 3 (ACS) in a parallel group give
        // "PARALLEL 2-3 WITH 1". The other types write their name in capitals, as in "SAME GUIDE
        // STARS 1-4".
        String lExposures = numbers(getExposures());
        switch (fType) {
            case PATTERN:
                return "PATTERN " + (getPatternNumber() == null ? "" : getPatternNumber()) + " [" + lExposures + "]";
            case PARALLEL:
                return "PARALLEL " + numbers(getParallelParallelExposures()) + " WITH " + numbers(getPrimaryParallelExposures());
            case SEQUENCE:
                return "SEQ " + lExposures + " NON-INT";
            default:
                return fType.toUpperCase() + " " + lExposures;
        }
    }

    //----------------------------------------------------------------------------------------
    // DOM.
    //----------------------------------------------------------------------------------------

    @Override
    public void initializeFromDom(Element iElement) {
        // The superclass reads its part first. setType then rebuilds the field list before the
        // pattern and label are set.
        super.initializeFromDom(iElement);
        setType(iElement.getAttributeValue("Type"));
        // Missing attributes leave the current values: SEQUENCE from the constructor and no
        // pattern.
        if (iElement.getAttributeValue("Pattern") != null) {
            fPattern.setValue(iElement.getAttributeValue("Pattern"));
        }
        if (iElement.getAttributeValue(LABEL) != null) {
            setLabel(iElement.getAttributeValue(LABEL));
        }
        // Children are added in document order, and elements of any other name are skipped. Nested
        // groups read their own children through the same constructor.
        for (Element lChild : iElement.getChildren()) {
            if (ExposureSpecification.XMLNAME.equals(lChild.getName())) {
                add(new ExposureSpecification(lChild), true);
            } else if (XMLNAME.equals(lChild.getName())) {
                add(new ExposureGroup(lChild), true);
            }
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Writes the type constant itself, which setType matches again on reading.
        iElement.setAttribute("Type", fType);
        // The pattern is saved by its number, which initializeFromDom hands back to the chooser.
        if (getPatternNumber() != null) {
            iElement.setAttribute("Pattern", getPatternNumber().toString());
        }
        if (getLabel() != null) {
            iElement.setAttribute(LABEL, getLabel());
        }
        // Only exposures and groups are saved, in child order; a nested group writes its own
        // subtree through getDomElement.
        for (TinaDocumentElement lChild : getChildren(ALL)) {
            if (lChild instanceof ExposureSpecification || lChild instanceof ExposureGroup) {
                iElement.addContent(lChild.getDomElement());
            }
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
        return fType;
    }

    @Override
    public String toString() {
        String lExposures = numbers(getExposures());
        // For example "Pattern (3-5)"; an empty group gives just its type, "Pattern".
        return fType + (lExposures.isEmpty() ? "" : " (" + lExposures + ")");
    }
}
