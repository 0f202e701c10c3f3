/*
 * Models one observing target as observable fields for name, archive name, category, descriptions,
 * extended flag and comments, which are read from and written to a JDOM element. The instance
 * initializer builds every field and registers the object as its own property listener. A Category
 * event therefore clears the descriptions and reloads their legal values from the subclass's
 * getValidDescriptions. getLegalCategories and requiresCategory are called from that initializer,
 * before any subclass constructor body runs, so overrides must not rely on subclass instance
 * state. The class also supplies a sorting comparator, a reserved-name validater and an editor
 * hook that records descriptions for undo.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.differences.Diffable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * This abstract class specifies a target.
 * It has common features that are shared for all kinds of targets.
 */
public abstract class Target extends AbstractTinaDocumentElement implements PropertyChangeListener, SpikeTarget, AladinTarget {
    /**
     * The generator used to validate target numbers (UIds) for uniqueness
     */
    public static final UIdGenerator<Target> TARGET_UIdGenerator = t -> t.getUId();
    /**
     * Target name field name.
     */
    public final static String NAME = "Name";
    /**
     * Field containing the archive name of the target.
     */
    public final static String ARCHIVE_NAME = "Archive Name";
    /**
     * Field name for primary category
     */
    public final static String CATEGORY = "Category";
    /**
     * Field name for description
     */
    public final static String DESCRIPTION = "Description";
    /**
     * The field name for extended
     */
    public final static String EXTENDED = "Extended";
    /**
     * The field name for comments
     */
    public final static String COMMENTS = "Comments";

    /**
     * The Field name for the Editing Phase
     */
    public final static String EDITINGPHASE = "Editing Phase";

    /**
     * Editing phase, held outside the registered TinaField properties; setEditingPhase reports
     * each change itself as an EDITINGPHASE event.
     */
    protected final CosiObject<ProposalPhase> fEditingPhase = new CosiObject<ProposalPhase>();

    static {FormFactory.registerFormBuilder(Target.class, new DefaultDocumentModelFormBuilder<Target>());}

    /*
     * Maximum allowed length for target names.
     */
    protected final static int sMaxTargetNameLength = 31;

    /*
     * Valid character sets and regular expressions for the target name fields,
     * which are restricted to sMaxTargetNameLength characters.
     */
    protected final static String sJwstStyleValidTargetChars = "0-9A-Za-z+._-";
    /**
     * Each name regex accepts 2 to sMaxTargetNameLength (31) characters from its set; a '-' at
     * either end of a character class is literal. Under this pattern "NGC_1275" matches, while "M"
     * (too short) and "NGC 1275" (space) do not.
     */
    protected final static Pattern sJwstStyleTargetNameRegex = Pattern.compile(String.format("^[%s]{2,%d}$", sJwstStyleValidTargetChars, sMaxTargetNameLength));
    protected final static String sJwstStyleTargetNameMsg = "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to " + sMaxTargetNameLength + " characters.";
    /**
     * The same as the JWST set but without '_', so "NGC_1275" fails here.
     */
    protected final static String sHstValidTargetChars = "0-9A-Za-z+.-";
    protected final static Pattern sHstTargetNameRegex = Pattern.compile(String.format("^[%s]{2,%d}$", sHstValidTargetChars, sMaxTargetNameLength));
    protected final static String sHstTargetNameMsg = "Only letters, numerals, '.', '+' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to " + sMaxTargetNameLength + " characters.";
    /**
     * No '.' or '_' here; the leading '-' is a literal hyphen, not a range.
     */
    protected final static String sHstMovingTargetValidChars = "-a-zA-Z0-9+";
    protected final static Pattern sMovingTargetNameRegex = Pattern.compile(String.format("^[%s]{2,%d}$", sHstMovingTargetValidChars, sMaxTargetNameLength));
    protected final static String sMovingTargetNameMsg = "Only letters, numerals, '+' and '-' are allowed in Solar System target names. Solar System target names must be from 2 to " + sMaxTargetNameLength + " characters.";
    /**
     * Any characters except line terminators, spaces included; only the length of 2 to 31 is
     * checked.
     */
    protected final static Pattern sArchiveTargetNameRegex = Pattern.compile(String.format("^.{2,%d}$", sMaxTargetNameLength));
    protected final static String sArchiveTargetNameMsg = "Archive target names are limited to 2 to " + sMaxTargetNameLength + " characters.";

    /**
     * Variable containg the user defined target name.
     */
    protected final TinaCosiStringField fName = new TinaCosiStringField(this, NAME, true);

    /**
     * Archive name of the target.
     */
    protected final TinaCosiStringField fArchiveName;

    /**
     * Primary category of the target.
     */
    protected final CosiConstrainedSelection<String> fCategory;

    /**
     * Descriptions of the target, chosen from those valid for the category.
     */
    protected final CosiConstrainedMultiSelection<String> fDescription;

    public final static String EXTENDED_UNKNOWN = "Unknown";
    public final static String EXTENDED_YES = "YES";
    public final static String EXTENDED_NO = "NO";

    /**
     * Whether the target is extended, as EXTENDED_YES or EXTENDED_NO.
     */
    protected final CosiConstrainedSelection<String> fExtended;

    /**
     * Scientist comments on the target.
     */
    protected final TinaCosiStringField fComments;

    /**
     * Objects registered through addTargetUser as referring to this target; cosiRemoveTargetUsers
     * prunes it and getTargetUsers exposes it read-only.
     */
    private final CosiSet<Targeted> fTargetUsers;

    /*
     * Orders numbered targets by number after all unnumbered targets, which are ordered by name.
     */
    private static Comparator<Target> COMPARE_BY_NUMBER = new Comparator<Target>() {
        // Null sorts first, then unnumbered targets by name, then numbered targets by number; for
        // example "ALPHA", "BETA", #1, #3.
        @Override
        public int compare(Target iTarget1, Target iTarget2) {

            // A shared reference, including two nulls, is equal before the null checks are
            // reached.
            if (iTarget1 == iTarget2) return 0;

            if (iTarget1 == null) return -1;
            if (iTarget2 == null) return 1;

            final boolean l1IsNumbered = iTarget1 instanceof NumberedTarget;
            final boolean l2IsNumbered = iTarget2 instanceof NumberedTarget;

            if (l1IsNumbered && l2IsNumbered) {
                Integer targ1Num = ((NumberedTarget) iTarget1).getNumber();
                Integer targ2Num = ((NumberedTarget) iTarget2).getNumber();

                // Numeric, not textual, order: 2 sorts before 10.
                return targ1Num.compareTo(targ2Num);
            } else if (l1IsNumbered) {
                return 1;
            } else if (l2IsNumbered) {
                return -1;
            } else {
                // Neither one is numbered...

                return iTarget1.getName().compareTo(iTarget2.getName());
            }

        }
    };

    {
        // The name defaults to the HST character rules; any failure is only printed, and
        // initialization goes on.
        try {
            fName.setRE(sHstTargetNameRegex, sHstTargetNameMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        fArchiveName = new TinaCosiStringField(this, ARCHIVE_NAME, false);
        fArchiveName.setRE(sArchiveTargetNameRegex, sArchiveTargetNameMsg);
        // Legal categories are a sorted copy of the subclass list, and requiresCategory decides
        // whether the field is required; both are called before subclass constructors run.
        fCategory = CosiConstrainedSelection.<String>builder(this, CATEGORY, requiresCategory()).setLegalValues(getLegalCategories().stream().sorted().collect(Collectors.toList())).build();
        // Allows from zero up to five descriptions.
        fDescription = CosiConstrainedMultiSelection.<String>builder(this, DESCRIPTION, true).setMinSelections(0).setMaxSelections(5).build();
        fExtended = CosiConstrainedSelection.<String>builder(this, EXTENDED, false).setLegalValues(ImmutableList.of(EXTENDED_YES, EXTENDED_NO)).build();
        fComments = new TinaCosiStringField(this, COMMENTS, false);
        fTargetUsers = CosiSet.<Targeted>hashSet();

        // Only these four fields are registered as properties; archive name and extended are not
        // listed.
        setProperties(new TinaField[]{fName, fCategory, fDescription, fComments});
        addValidater(sTargetNameChecker);
        // Self-registration lets a Category change reach propertyChange, which resets the
        // descriptions.
        addPropertyChangeListener(this);
    }

    /**
     * this() completes the Cosi setup before any DOM values are applied.
     */
    public Target(Element iElement) {
        this();

        initializeFromDom(iElement);
    }

    public Target() {
        // Runs after the instance initializer, so every field already exists when Cosi completes
        // initialization.
        Cosi.completeInitialization(this, Target.class);
    }


    public ProposalPhase getEditingPhase() {
        return fEditingPhase.get();
    }

    public void setEditingPhase(ProposalPhase iEditingPhase) {
        ProposalPhase lOldPhase = fEditingPhase.get();
        fEditingPhase.set(iEditingPhase);
        firePropertyChange(new PropertyChangeEvent(this, EDITINGPHASE, lOldPhase, iEditingPhase));
    }

    public String getTypeName() {
        return "Target Specification";
    }

    /**
     * The UId is the name, so TARGET_UIdGenerator checks targets for unique names.
     */
    public String getUId() {
        return this.getName();
    }

    /**
     * Gets the <code>Target</code> name.
     *
     * @return target name
     */
    public String getName() {
        return (String) fName.get();
    }

    /**
     * Gets the archive name of the <code>Target</code>.
     *
     * @return archive name
     */
    public String getArchiveName() {
        return (String) fArchiveName.get();
    }

    /**
     * Sets the <code>Target</code> name.
     *
     * @param iName
     */
    public void setName(String iName) {
        fName.set(iName);
    }

    /**
     * Sets the archive name of the <code>Target</code>.
     *
     * @param iName
     */
    public void setArchiveName(String iName) {
        fArchiveName.set(iName);
    }

    /**
     * Gets the comment for the <code>Target</code>.
     *
     * @return comment
     */
    public String getComment() {
        return (String) fComments.get();
    }

    /**
     * Sets the comment for the <code>Target</code>.
     *
     * @param iComment
     */
    public void setComment(String iComment) {
        fComments.set(iComment);
    }

    public String getCategory() {
        return (String) fCategory.get();
    }

    public String getCategoryAsString() {
        return fCategory.getValueAsString();
    }

    public void setCategory(String iCategory) {
        fCategory.setValue(iCategory);
    }

    /**
     * Provides a list of objects describing the Target beyond the category.
     */
    public List<String> getDescription() {
        // Returns a fresh Vector, so callers can change the list without touching the field.
        List<String> lDescription = new Vector<String>(fDescription.getValueAsStrings());
        return lDescription;
    }

    public void setDescription(List<String> iDescription) {
        fDescription.setValueFromCollection(iDescription);
    }

    public String getExtended() {
        String lExtended = (String) fExtended.get();
        return lExtended;
    }

    /**
     * True only for exactly "YES"; null, "NO" and any other value give false.
     */
    public boolean isExtended() {
        return EXTENDED_YES.equals(getExtended());
    }

    public void setExtended(String iExtended) {
        fExtended.set(iExtended);
    }

    public Set<Targeted> getTargetUsers() {
        // A read-only view that still reflects later additions and constraint removals.
        return Collections.unmodifiableSet(fTargetUsers);
    }

    public void addTargetUser(Targeted iTargetUser) {
        fTargetUsers.add(iTargetUser);
    }

    // Drops users that no longer use this target or are no longer active.
    @CosiConstraint
    private void cosiRemoveTargetUsers() {
        // A user is dropped when it no longer refers to this target or is inactive.
        fTargetUsers.removeIf(user -> !user.usesTarget(this) || !user.isActive());
    }

    @Override
    public void clear() {
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // Category is read before descriptions; if setting it triggers the Category listener, that
        // clears the descriptions, so they must be applied afterwards to survive.
        super.initializeFromDom(iElement);
        Attribute lAttribute = iElement.getAttribute(NAME);
        if (lAttribute != null) {
            setName(lAttribute.getValue());
        } else {
            // A missing Name attribute is only logged, and the name keeps its previous value.
            System.out.println("Attribute Name is null!");
        }
        Element lElement = iElement.getChild("PrimaryCategory");
        if (lElement != null) {
            setCategory(lElement.getText());
        }
        Element lPrimDecrip = iElement.getChild("PrimaryDescription");
        if (lPrimDecrip != null) {
            List lDescriptions = lPrimDecrip.getChildren("Description");
            if (lDescriptions != null) {
                List<String> lDescriptValues = new Vector<String>();
                Iterator iter = lDescriptions.iterator();
                while (iter.hasNext()) {
                    lElement = (Element) iter.next();
                    if (lElement != null) {
                        String lText = lElement.getText();
                        // The text "SNR (SUPERNOVA REMNANT)" is stored as "SNR"; every other
                        // description text is kept unchanged.
                        if (lText.equals("SNR (SUPERNOVA REMNANT)")) {
                            lDescriptValues.add("SNR");
                        } else {
                            lDescriptValues.add(lText);
                        }
                    }
                }
                // An empty PrimaryDescription element yields an empty description list.
                setDescription(lDescriptValues);
            }
        }
        lElement = iElement.getChild(EXTENDED);
        if (lElement != null) {
            setExtended(lElement.getText());
        }
        lElement = iElement.getChild(COMMENTS);
        if (lElement != null) {
            setComment(lElement.getText());
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        String lName = getName();

        // A null name is written as an empty attribute, so the attribute is always present.
        if (lName == null) lName = "";

        iElement.setAttribute(NAME, lName);

        if (getCategory() != null) {
            iElement.addContent(new Element("PrimaryCategory").setText(getCategory().toString()));
        }
        // PrimaryDescription is written even with no descriptions, so the element always appears.
        Element lPrimDescrip = new Element("PrimaryDescription");
        List<String> lDescriptions = getDescription();
        for (String lItem : lDescriptions) {
            lPrimDescrip.addContent(new Element("Description").setText(lItem));
        }
        iElement.addContent(lPrimDescrip);
        if (getExtended() != null) {
            iElement.addContent(new Element(EXTENDED).setText(getExtended()));
        }
        iElement.addContent(new Element(COMMENTS).setText(getComment()));
    }

    @Override
    public Element getDomElement() {
        // Every target, whatever its subclass, serializes under a root element named "Target".
        Element lElement = new Element("Target");
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String toString() {
        // A null or empty name displays as "Unnamed Target".
        if ((getName() != null) && (!"".equals(getName()))) {
            return getName();
        } else {
            String lRet = "Unnamed Target";
            return lRet;
        }
    }

    public static Comparator<Target> getComparator() {
        return COMPARE_BY_NUMBER;
    }

    // SpikeTarget interface methods
    public String getSpikeId() {
        return getName();
    }

    public String getSpikeIdPropertyName() {
        return NAME;
    }

    public SpikeProposal getSpikeProposal() {
        // Assumes the owning document is a SpikeProposal; the cast fails otherwise.
        return (SpikeProposal) getTinaDocument();
    }

    // AladinTarget interface methods
    public String getNamePropertyName() {
        return NAME;
    }

    public abstract List<String> getLegalCategories();

    public abstract List<String> getValidDescriptions(String iCategory);

    /**
     * Descriptions are cleared before the legal values change, so no old selection is kept that
     * the new category would not allow.
     */
    public void updateValidDescriptions(CosiConstrainedMultiSelection<String> iDescField) {
        String lCat = getCategory();

        setDescription(new Vector<String>());

        iDescField.setLegalValues(getValidDescriptions(lCat));
    }

    /**
     * Given a list of categories and descriptions attempts to sort out the
     * categories and description which are supposed to be primary and
     * secondary.
     *
     * @param iCats
     * @return true iff the list appeared valid: it starts with a category
     * and holds at most two categories.
     */
    public boolean importCategoriesAndDescriptions(List<String> iCats) {

        // Entries are trimmed and matched exactly against getLegalCategories. With legal "GALAXY"
        // and "STAR", the list [GALAXY, SPIRAL, STAR, BAR] sets category GALAXY and descriptions
        // [SPIRAL] and returns true. A leading non-category, or a third category, stops the loop
        // and returns false. The first category is set as soon as it is seen, even if the list
        // later proves invalid. Descriptions are stored only on success, and an empty list returns
        // true with nothing changed.
        boolean lValid = true;
        Iterator<String> lIter = iCats.iterator();
        boolean lFirstCategorySet = false;
        boolean lSecondCategorySet = false;

        List<String> lDescriptions = new Vector<String>();
        List<String> lSecondaryDescriptions = new Vector<String>();

        while (lValid && lIter.hasNext()) {

            String lElement = lIter.next();
            lElement = lElement.trim();
            int lWhere = getLegalCategories().indexOf(lElement);

            if (lWhere != -1) {

                if (lFirstCategorySet) {

                    // This is a category
                    if (lSecondCategorySet) {
                        lValid = false;
                    } else {
                        lSecondCategorySet = true;
                    }

                } else {
                    lFirstCategorySet = true;
                    setCategory(lElement);
                }

            } else {

                if (lSecondCategorySet) {

                    // second description
                    lSecondaryDescriptions.add(lElement);

                } else if (lFirstCategorySet) {
                    lDescriptions.add(lElement);
                } else {
                    // It is something else anyway
                    lValid = false;
                }
            }
        }
        if (lValid && lFirstCategorySet) {
            setDescription(lDescriptions);
        }

        return lValid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {

        String lProp = iEvent.getPropertyName();

        // A reference comparison; it matches when the event's property name is the CATEGORY
        // constant or the same interned literal.
        if (lProp == CATEGORY) {
            updateValidDescriptions(fDescription);
        }
    }

    public boolean canUsePredefinedTargetName() {
        // Returning false here lets sTargetNameChecker flag reserved names on this target.
        return false;
    }

    public boolean requiresCategory() {
        return true;
    }

    @Override
    public boolean matches(Diffable iTarget) {

        if (iTarget instanceof Target) {
            // Two targets match only when they have the same runtime class and equal names, so
            // different subclasses with one name do not match.
            return (this.getClass() == iTarget.getClass() && getName().equals(((Target) iTarget).getName()));
        }

        return super.matches(iTarget);
    }

    /**
     * @return the target name which is produced by replacing blanks with a
     * hyphen and then eliminating characters not allowed in target names
     */
    public static String createValidTargetName(String iTargetName) {
        // Spaces become hyphens first, then any character outside the HST set is removed: "NGC
        // 1275_a" becomes "NGC-1275_a" and then "NGC-1275a". The result is cut to 31 characters.
        String lRet = iTargetName.replaceAll(" ", "-");
        lRet = lRet.replaceAll("[^" + sHstValidTargetChars + "]", "");
        // Target names are limited to sMaxTargetNameLength characters.
        if (lRet.length() > sMaxTargetNameLength)
            lRet = lRet.substring(0, sMaxTargetNameLength);
        return lRet;
    }

    public abstract FluxInformation getFluxInformation();

    public List<Target> getTargetsExpandingTargetGroups() {
        // A plain target expands to a one-element list holding itself.
        return ImmutableList.of(this);
    }

    public boolean isInternal() {
        return false;
    }

    /**
     * Raises an error on the name field when the name exactly equals one of the reserved names
     * below. The match is case-sensitive, so "DARK" is flagged and "dark" is not, unless
     * canUsePredefinedTargetName returns true.
     */
    protected static Validater sTargetNameChecker = new Validater(new String[]{NAME},
            "Target name may not be one of predefined internal targets",
            "This target has been given a name that matches one of the predefined internal targets.",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iTarget) {
            String lName = ((Target) iTarget).getName();

            return !((Target) iTarget).canUsePredefinedTargetName() &&
                    ("NONE".equals(lName) ||
                            "ANTI-SUN".equals(lName) ||
                            "ANY".equals(lName) ||
                            "BIAS".equals(lName) ||
                            "CCDFLAT".equals(lName) ||
                            "DARK".equals(lName) ||
                            "DEUTERIUM".equals(lName) ||
                            "TUNGSTEN".equals(lName) ||
                            "EARTH-CALIB".equals(lName) ||
                            "ORBIT-POLE".equals(lName) ||
                            "ORBIT-POLE-NORTH".equals(lName) ||
                            "ORBIT-POLE-SOUTH".equals(lName) ||
                            "WAVE".equals(lName) ||
                            "INTFLAT".equals(lName) ||
                            "KSPOTS".equals(lName) ||
                            "UVFLAT".equals(lName) ||
                            "VISFLAT".equals(lName));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iProposal) {
            // The diagnostic is attached to the name field rather than to the target.
            return ((Target) iProposal).fName;
        }
    };

    public static class TrackDescriptionsHook extends GuiEditorHook {
        @Override
        public void beforeValueCommitted() {
            // Runs before the new value is committed, so the edit records the descriptions as they
            // were before the change.
            TinaUndoManager.getInstance().addEdit(new DescriptionEdit((Target) fContainer));
        }

        class DescriptionEdit extends AbstractTinaFieldUndoableEdit {

            final List<String> fDescriptions;
            final Target fTarget;

            protected DescriptionEdit(Target iTarget) {
                super(iTarget.getTinaDocument());
                fTarget = iTarget;
                // getDescription returns a copy, so later edits do not alter this snapshot.
                fDescriptions = iTarget.getDescription();
            }

            @Override
            public void undo() throws CannotUndoException {
                // Undo restores the snapshot taken when the edit was created.
                fTarget.setDescription(fDescriptions);
            }

            @Override
            public void redo() throws CannotRedoException {
            }
        }
    }
}
