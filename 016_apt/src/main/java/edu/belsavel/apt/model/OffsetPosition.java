/*
 * Models a sky position defined as an RA/Dec offset from another fixed target chosen from the
 * proposal's target list. The offsets, their units and the chosen target are constrained Tina
 * fields, and this object listens both to its own changes and to the chosen target's coordinate
 * and uncertainty changes. Each relevant change recomputes the derived coordinates and copies the
 * target's uncertainties. A COSI constraint limits which targets may be chosen. The position is
 * read from and written to a JDOM element, and can also be rendered as a property-file line.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.CoordinatesContainer;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class OffsetPosition extends TargetPosition implements PropertyChangeListener, TargetContainer, CoordinatesContainer {

    // Constants
    public static final String TARGET = "From Target";
    public static final String OFFSET_TYPE = "Offset Type";
    public static final String OFFSET = "Offset";
    public static final String RAOFF = "RA Offset";
    public static final String DECOFF = "Dec Offset";
    public static final String RAOFF_UNITS = "RA Offset Units";
    public static final String DECOFF_UNITS = "Dec Offset Units";

    public static final String EQUATORIAL = "Equatorial";
    public static final String RECTANGULAR = "Rectangular";
    public static final String POLAR = "Polar";
    /**
     * Only Equatorial offsets are read from or written to XML and rendered by getPositionString;
     * the other types serialize just the Type attribute.
     */
    public static final String[] sOFFSET_TYPES = {EQUATORIAL, RECTANGULAR, POLAR };
    /**
     * Unit names double as XML attribute names in RAOffset/DECOffset elements, and
     * getPropFileUnits maps them to short property-file symbols.
     */
    public static final String[] sRA_OFF_UNITS = {"Secs", "Degrees"};
    public static final String[] sDEC_OFF_UNITS = {"Degrees", "Arcmin", "Arcsec"};

    // XML consts
    protected static final String RAOFFSET_XMLNAME = "RAOffset";
    protected static final String DECOFFSET_XMLNAME = "DECOffset";

    // Fields
    private final TargetChooser fFromTarget = new TargetChooser(this, TARGET, true);
    /**
     * Defaults: offset type Equatorial, RA units Secs, Dec units Arcsec.
     */
    private final ConstrainedString fOffsetType = new ConstrainedString(this, OFFSET_TYPE, EQUATORIAL, sOFFSET_TYPES);
    private final ConstrainedDouble fRAOff = new ConstrainedDouble(this, RAOFF, true);
    private final ConstrainedString fRAOffUnits = new ConstrainedString(this, RAOFF_UNITS, "Secs", sRA_OFF_UNITS);
    private final ConstrainedDouble fDECOff = new ConstrainedDouble(this, DECOFF, true);
    private final ConstrainedString fDECOffUnits = new ConstrainedString(this, DECOFF_UNITS, "Arcsec", sDEC_OFF_UNITS);

    // COSI field
    protected final CosiObject<Targets> fTargets;

    // Methods
    public OffsetPosition() {
        this(null);
    }

    public OffsetPosition(Element iElement) {

        // Units may not be left unselected, so the offset-to-degrees conversions always have a
        // unit to work from once one is set.
        fRAOffUnits.setAllowsNoSelection(false);
        fDECOffUnits.setAllowsNoSelection(false);
        fTargets = new CosiObject<>();

        fCoordinates = null;
        fCoordinateOffset = null;

        // Listeners are registered before the DOM is loaded, so any change events raised while
        // loading already reach propertyChange; the offset type is not listened to, so changing it
        // never recomputes coordinates.
        addPropertyChangeListener(TARGET, this);
        addPropertyChangeListener(RAOFF, this);
        addPropertyChangeListener(RAOFF_UNITS, this);
        addPropertyChangeListener(DECOFF, this);
        addPropertyChangeListener(DECOFF_UNITS, this);

        if (iElement != null) {
            initializeFromDom(iElement);
        }
        // Runs last, after listeners and any DOM values are in place.
        Cosi.completeInitialization(this, OffsetPosition.class);
    }

    public String getTypeName() {
        return "Offset Position";
    }

    /**
     * Precondition: a non-null document must be a ProposalSpecification, or the cast below throws.
     * The superclass registration is skipped when the document is unchanged, but the Targets
     * lookup and listener setup below run on every call.
     */
    public void setTinaDocument(TinaDocument iDocument) {

        // If this COSI object is already targeted at this document, don't re-register
        if (fDocument.get() != iDocument) {
            super.setTinaDocument(iDocument);
        }
        if (iDocument != null) {
            fTargets.set(((ProposalSpecification) iDocument).getTargets());
            fTargets.get().addPropertyChangeListener("Elements",  this);
            // Hooks the currently chosen target so its coordinate and uncertainty changes flow
            // into this position.
            addTargetListeners(getTarget());
        }
    }

    public Target getTarget() {
        // Any chooser value that is not a Target, including null, yields null.
        Object lTarget = fFromTarget.getValue();
        if (lTarget instanceof Target) {
            return (Target) lTarget;
        }
        return null;
    }

    public String getFromTarget() {

        // Look at the From Target
        Target ltarget = getTarget();
        // Stays empty unless the target is a NumberedTarget with a non-null number;
        // getPositionString prints this after "FROM".
        String lfromTarget = "";
        if (ltarget != null &&
                (ltarget instanceof NumberedTarget) &&
                (((NumberedTarget)ltarget).getNumber() != null)) {
            lfromTarget = ((NumberedTarget)ltarget).getNumber().toString();
        }

        // Else we'll just default to the blank string
        return lfromTarget;
    }

    public void setTarget(String iTargetName) {
        // Names are upper-cased before selection, e.g. "ngc1" becomes "NGC1"; null passes through
        // as no selection.
        fFromTarget.setValue(iTargetName == null ? null : iTargetName.toUpperCase());
    }

    public void setTarget(Target iTarget) {
        fFromTarget.setValue(iTarget);
    }

    public Boolean isICRS() {
        // Tri-state: null when there is no target or it is not a FixedTarget, otherwise the
        // target's own flag.
        return Optional.ofNullable(getTarget())
                .filter(FixedTarget.class::isInstance)
                .map(FixedTarget.class::cast)
                .map(FixedTarget::isICRS)
                .orElse(null);
    }

    public String getCoordinateSource() {
        return Optional.ofNullable(getTarget())
                .filter(FixedTarget.class::isInstance)
                .map(FixedTarget.class::cast)
                .map(FixedTarget::getCoordinateSource)
                .orElse(null);
    }

    // COSI constraints

    @CosiConstraint
    private void setLegalOffsetTargets() {

        // To avoid obvious referential integrity problems (infinite "chains" or any other "cycles"), only allow Fixed targets of
        // type other than "Offset"
        FixedTarget lThisTarget = (FixedTarget) getParent();
        // The parent must be a FixedTarget or the cast above throws. Filtering runs only once the
        // Targets collection is known and the parent's position type is Offset.
        if (fTargets.get() != null && lThisTarget.getPositionType() == OFFSET) {
            lThisTarget.getNumber();
            List<FixedTarget> lTargets = ((Targets) fTargets.get()).getChildren(FixedTarget.class);
            List<FixedTarget> lFilteredTargets = new Vector<FixedTarget>();
            Iterator<FixedTarget> lIter = lTargets.iterator();
            while (lIter.hasNext()) {
                FixedTarget lTarget = lIter.next();
                // Example: with targets 1 (fixed position), 2 (this offset) and 3 (another
                // offset), only target 1 becomes legal.
                if (lTarget != lThisTarget && lTarget.getPositionType() != OFFSET) {
                    lFilteredTargets.add(lTarget);
                }
            }
            fFromTarget.setLegalValues(lFilteredTargets, null);
            // Once the legal list is replaced, the selection is set again from its UID.
            fFromTarget.setSelectionFromUID();
        }
    }

    // Constrained property getters and setters

    public String getOffsetType() {
        return (String) getNamedProperty(fOffsetType);
    }
    public void setOffsetType(String iOffsetType) {
        setNamedProperty(fOffsetType, iOffsetType);
    }

    public Double getRAOff() {
        return (Double) getNamedProperty(fRAOff);
    }
    /**
     * Gives the field's own text form, which XML output and the property-file line both use.
     */
    public String getRAOffString() {
        return fRAOff.toString();
    }
    public Double getRAOffDegrees() {
        // Converts using the currently selected RA units; getOffset and computeCoordinates treat a
        // null result as "no offset".
        return toDegrees(getRAOff(), getRAOffUnits());
    }
    public void setRAOff(Double iRAOff) {
        setNamedProperty(fRAOff, iRAOff);
    }
    public void setRAOff(String iRAOff) {
        setNamedProperty(fRAOff, iRAOff);
    }

    public String getRAOffUnits() {
        return (String) getNamedProperty(fRAOffUnits);
    }
    public void setRAOffUnits(String iRAOffUnits) {
        setNamedProperty(fRAOffUnits, iRAOffUnits);
    }

    public Double getDecOff() {
        return (Double) getNamedProperty(fDECOff);
    }
    public String getDecOffString() {
        return fDECOff.toString();
    }
    public Double getDecOffDegrees() {
        return toDegrees(getDecOff(), getDecOffUnits());
    }
    public void setDecOff(Double iDecOff) {
        setNamedProperty(fDECOff, iDecOff);
    }
    public void setDecOff(String iDecOff) {
        setNamedProperty(fDECOff, iDecOff);
    }

    public String getDecOffUnits() {
        return (String) getNamedProperty(fDECOffUnits);
    }
    public void setDecOffUnits(String iDecOffUnits) {
        setNamedProperty(fDECOffUnits, iDecOffUnits);
    }

    // Non-declared properties of the object, for which there are corresponding (and constrained) UI fields

    protected Coords fCoordinates;
    /**
     * Derived value, not a stored property: recomputed from target plus offsets by
     * resetCoordinates and not written by initializeDomElement.
     */
    public Coords getCoordinates() {
        return fCoordinates;
    }
    public String getCoordinatesAsString() {
        // Requires coordinates to have been computed; a null field throws here.
        return fCoordinates.toString();
    }
    public void setCoordinates(Coords iCoordinates) {
        Coords lOldValue = fCoordinates;
        fCoordinates = iCoordinates;
        // Fired under the same "ICRS Coordinates" name this class listens for on its from-target,
        // so listeners on this position are told of each recomputation.
        firePropertyChange(new PropertyChangeEvent(this, "ICRS Coordinates", lOldValue, fCoordinates), false);
    }

    public void setCoordinatesFromString(String iCoord) {
        Coords lOldValue = fCoordinates;
        // Parses the text with Coords.valueOf and fires the same change event as setCoordinates.
        fCoordinates = Coords.valueOf(iCoord);
        firePropertyChange(new PropertyChangeEvent(this, "ICRS Coordinates", lOldValue, fCoordinates), false);
    }

    protected CoordinatesOffset fCoordinateOffset;
    public CoordinatesOffset getOffset() {
        // Null unless both offsets convert to degrees; unlike computeCoordinates, it does not need
        // a target.
        Double lRaOff = toDegrees(getRAOff(), getRAOffUnits());
        Double lDecOff = toDegrees(getDecOff(), getDecOffUnits());
        CoordinatesOffset lOffset = null;
        if (lRaOff != null && lDecOff != null) {
            lOffset = new CoordinatesOffset(lRaOff, lDecOff);
        }
        return lOffset;
    }

    /**
     * Returns null if either offset fails to convert, the target is not a FixedTarget, or that
     * target has no coordinates; otherwise it adds the offset to the target's coordinates.
     */
    public Coords computeCoordinates() {
        Coords lCoordinates = null;
        Double lRaOff = toDegrees(getRAOff(), getRAOffUnits());
        Double lDecOff = toDegrees(getDecOff(), getDecOffUnits());
        Target lTarget = getTarget();
        FixedTarget lFixedTarget = null;
        Coords lTargetCoordinates = null;
        CoordinatesOffset lOffset = null;
        if (lRaOff != null && lDecOff != null && lTarget != null && lTarget instanceof FixedTarget) {
            lFixedTarget = (FixedTarget) lTarget;
            lTargetCoordinates = lFixedTarget.getCoordinates();
            lOffset = new CoordinatesOffset(lRaOff, lDecOff);
            if (lTargetCoordinates != null) {
                lCoordinates = lTargetCoordinates.addOffset(lOffset);
            }
        }
        return lCoordinates;
    }

    public void resetCoordinates() {
        setCoordinates(computeCoordinates());
    }

    public void resetRaUncDegrees() {
        // A missing or non-fixed target leaves the current RA uncertainty unchanged.
        Target lTarget = getTarget();
        if (lTarget instanceof FixedTarget) {
            setRaUncertaintyDegrees(((FixedTarget) lTarget).getRaUncertaintyDegrees());
        }
    }

    public void resetDecUncDegrees() {
        Target lTarget = getTarget();
        if (lTarget instanceof FixedTarget) {
            setDecUncertaintyDegrees(((FixedTarget) lTarget).getDecUncertaintyDegrees());
        }
    }

    public void resetTargetProperties() {
        // Recomputes coordinates, then copies both uncertainties from the new target; each step
        // fires its own change.
        resetCoordinates();
        resetRaUncDegrees();
        resetDecUncDegrees();
    }

    // Serialization/deserialization

    /**
     * Initialize this instance from the corresponding element in the DOM.
     * @param iElement the DOM.
     */
    public void initializeFromDom(Element iElement) {

        // Do high-level initialization
        super.initializeFromDom(iElement);

        // The chosen target is optional; without a FromTarget child the selection is left as it
        // is.
        Element lElement = iElement.getChild("FromTarget");

        if (lElement != null) {

            // Initialize the chosen target
            Attribute lAttribute = lElement.getAttribute("Target");
            if (lAttribute != null) {
                // The attribute value goes through setTarget(String), so it is upper-cased before
                // selection.
                setTarget(lAttribute.getValue());
            }

        }
        // Initialize the offset position
        Attribute lAttribute = iElement.getAttribute("Type");
        // The Type attribute only decides whether offsets are read; fOffsetType itself is never
        // set from it and keeps its default. Any other type leaves the offsets unset.
        if (lAttribute != null && EQUATORIAL.equals(lAttribute.getValue())) {
            initializeEquatorialOffsetPosition(iElement);
        }
    }

    protected void initializeEquatorialOffsetPosition(Element iElement) {

        // Only the first attribute is read; its name is the unit, its value the offset
        Element lElement = iElement.getChild(RAOFFSET_XMLNAME);
        // Example: <RAOffset Secs="1.5"/> sets the RA offset text to 1.5 and the RA units to Secs;
        // an element with no attributes changes nothing.
        if (lElement != null) {
            List lAttribs = lElement.getAttributes();
            Iterator iter = lAttribs.iterator();
            if (iter.hasNext()) {
                Attribute lAttrib = (Attribute) iter.next();
                fRAOff.setValue(lAttrib.getValue());
                setRAOffUnits(lAttrib.getName());
            }
        }
        // Writing always uses DECOffset, so the alternate name below is only ever seen on input.
        lElement = iElement.getChild(DECOFFSET_XMLNAME);
        if (lElement == null) {
            // Also accept the alternate spelling of the element name
            lElement = iElement.getChild("DecOffset");
        }
        if (lElement != null) {
            List lAttribs = lElement.getAttributes();
            Iterator iter = lAttribs.iterator();
            if (iter.hasNext()) {
                Attribute lAttrib = (Attribute) iter.next();
                fDECOff.setValue(lAttrib.getValue());
                setDecOffUnits(lAttrib.getName());
            }
        }

    }

    protected void initializeDomElement(Element iElement) {

        super.initializeDomElement(iElement);

        // The selection is written as its UID string and read back through setTarget(String).
        Object lSelectedTarget = fFromTarget.getSelectionUID();
        if (lSelectedTarget != null) {
            iElement.addContent(new Element("FromTarget").setAttribute("Target", lSelectedTarget.toString()));
        }

        String lType = getOffsetType();
        if (lType != null) {
            iElement.setAttribute("Type", lType);
            // Offsets are written only for the Equatorial type, and a null offset is omitted. Each
            // element carries one attribute named after the unit, e.g. units Arcsec give DECOffset
            // with an Arcsec attribute holding the offset text.
            if (lType == EQUATORIAL) {
                if (getRAOff() != null) {
                    iElement.addContent(new Element(RAOFFSET_XMLNAME).setAttribute(getRAOffUnits(), fRAOff.toString()));
                }
                if (getDecOff() != null) {
                    iElement.addContent(new Element(DECOFFSET_XMLNAME).setAttribute(getDecOffUnits(), fDECOff.toString()));
                }
            }
        }

    }

    public Element getDomElement() {
        // Root element name for this position; the superclass fills in shared content before the
        // offset-specific parts.
        Element lElement = new Element("OffsetPosition");
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * This methods translates units in DM to be compatible with units in pdv.
     */
    private String getPropFileUnits(String iunit){
        // Examples: Arcsec gives a double quote, Arcmin a single quote, Degrees gives D; null or
        // any unlisted unit gives "".
        String oUnit="";
        if (iunit !=null) {
            if(iunit.compareTo("Secs")==0) oUnit="S";
            if(iunit.compareTo("Arcsec")==0) oUnit="\"";
            if(iunit.compareTo("Arcmin")==0) oUnit="\'";
            if(iunit.compareTo("Degrees")==0) oUnit="D";
            if(iunit.compareTo("Mins")==0) oUnit="M";
        }
        return oUnit;
    }
    /**
     * This method formats the position as a string to be used for OffsetPosition in
     * the standalone property file writer.
     */
    public String getPositionString(){
        String lraOffUnits=getRAOffUnits();
        String ldecOffUnits=getDecOffUnits();
        String loutString="";
        // Requires a non-null offset type. Despite the indentation, the Dec part and FROM part are
        // also inside this Equatorial branch, so any other type returns "".
        if(getOffsetType().compareTo(EQUATORIAL)==0) {

            if(fRAOff.getValue()!=null){
                // Example: RA text 10 in Secs, Dec text 5 in Arcsec, numbered target 3 give
                // RA-OFF=10S, DEC-OFF=5" then ", FROM 3". A null RA makes the string start with ",
                // DEC-OFF".
                loutString += "RA-OFF=" + getRAOffString();
                if (lraOffUnits!=null)
                    loutString += getPropFileUnits(lraOffUnits);
            }
        if(fDECOff.getValue()!=null) {
            loutString += ", DEC-OFF=" + getDecOffString();
            if(ldecOffUnits!=null) loutString += getPropFileUnits(ldecOffUnits);
            }
        loutString += ", FROM "+getFromTarget();
        }
        return loutString;
    }
    public void propFileWriter(FileWriter oPropFileWriter){
        try{
            // Writes a labelled line; an IOException is only printed, so the caller never learns
            // that the write failed.
            oPropFileWriter.write("\n       Position: ");
            oPropFileWriter.write(this.getPositionString());
        }catch(IOException ex){
            ex.printStackTrace();
        }
    }
    // Minor utility methods

    public String toString() {
        // The parent must be a Target, or the cast throws; a missing parent gives the "(null)"
        // label.
        Target lParent = (Target) getParent();
        if (lParent != null) {
            return "Offset Position (" + lParent.getName() + ")";
        }
        return "Offset Position (null)";
    }

    public void propertyChange(PropertyChangeEvent iEvent) {
        Object lSource = iEvent.getSource();
        String lProp = iEvent.getPropertyName();
        // Events from the current target are checked first; they only carry coordinate or
        // uncertainty changes, each copied into this position.
        if (lSource == getTarget()) {
            if (lProp.equals("ICRS Coordinates")) {
                resetCoordinates();
            } else if (lProp.equals("Ra Unc Degrees")) {
                resetRaUncDegrees();
            } else if (lProp.equals("Dec Unc Degrees")) {
                resetDecUncDegrees();
            }
        } else if (lProp.equals(TARGET)) {
            // On a target change, listeners move from the old fixed target to the new one before
            // everything is recomputed, so updates from the old target stop reaching this object.
            Object lOldValue = iEvent.getOldValue();
            Object lNewValue = iEvent.getNewValue();
            if (lOldValue != null && lOldValue instanceof FixedTarget) {
                removeTargetListeners((FixedTarget) lOldValue);
            }
            if (lNewValue != null && lNewValue instanceof FixedTarget) {
                addTargetListeners((FixedTarget) lNewValue);
            }
            resetTargetProperties();
        } else if (lProp.equals(RAOFF)) {
            // Any offset value or unit change only recomputes coordinates; uncertainties depend on
            // the target alone.
            resetCoordinates();
        } else if (lProp.equals(RAOFF_UNITS)) {
            resetCoordinates();
        } else if (lProp.equals(DECOFF)) {
            resetCoordinates();
        } else if (lProp.equals(DECOFF_UNITS)) {
            resetCoordinates();
        }
    }

    protected void addTargetListeners(Target iTarget) {
        // Only fixed targets get listeners. The three names match those dispatched in
        // propertyChange and must stay in step with removeTargetListeners.
        if (iTarget != null && iTarget instanceof FixedTarget) {
            iTarget.addPropertyChangeListener("ICRS Coordinates", this);
            iTarget.addPropertyChangeListener("Ra Unc Degrees", this);
            iTarget.addPropertyChangeListener("Dec Unc Degrees", this);
        }
    }

    protected void removeTargetListeners(Target iTarget) {
        if (iTarget != null && iTarget instanceof FixedTarget) {
            iTarget.removePropertyChangeListener("ICRS Coordinates", this);
            iTarget.removePropertyChangeListener("Ra Unc Degrees", this);
            iTarget.removePropertyChangeListener("Dec Unc Degrees", this);
        }
    }

    public void configureProperties(boolean iUseReferenceFrame) {
        // Exposes the offsets, their units and the target, in that order; the offset type is not
        // among them.
        setProperties(new TinaField[] {
            fRAOff,
            fRAOffUnits,
            fDECOff,
            fDECOffUnits,
            fFromTarget
        });
    }

    public void setStatus(int iStatus, boolean iForceValue) {
        // Status is also pushed down to the chosen target when it is a NumberedTarget.
        super.setStatus(iStatus, iForceValue);
        if (getTarget() != null && getTarget() instanceof NumberedTarget) {
            ((NumberedTarget) getTarget()).setStatus(iStatus, iForceValue);
        }
    }

    @Override
    public void setupHelpTags(HelpInfo iHelpInfo) {
        // Shares one help source across the same five fields exposed by configureProperties.
        Stream.of(new AbstractTinaField[] {fFromTarget, fRAOff, fRAOffUnits, fDECOff, fDECOffUnits}).forEach((field) -> field.setHelpInfo(iHelpInfo));
    }
}
