/*
 * Holds the scheduling requirements of one observation and moves them between XML and editable
 * fields. These are six boolean flags, an "after observation" link with By/To times, a
 * period/zero-phase/phase window, orient ranges kept in the parent observation's container, and a
 * folder of between windows. initializeFromDom reads attributes and children in a fixed order, and
 * initializeDomElement writes them back in a matching layout; both skip everything but
 * NoConstraints when that flag is true. Four @CosiConstraint methods toggle which fields are
 * editable, keep a coordinate warning on the flexibility flag, and fire "Orient" and "Windows"
 * property events.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLinkType;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class ObservationRequirements extends AbstractTinaDocumentElement implements HstObservationReqConstants {

    /**
     * Element name used both for the root element built by getDomElement and as the type name.
     */
    public static final String XMLNAME = "ObservationRequirements";

    static {
        // Runs once when the class loads, so the form factory builds forms for every instance with
        // DefaultHstFormBuilder.
        FormFactory.registerFormBuilder(ObservationRequirements.class, new DefaultHstFormBuilder());
    }

    /**
     * The fields declared at the end of the class with initializers are already set when this body
     * runs, because Java runs field initializers right after super(); fBetweens and the boolean
     * fields are therefore non-null here.
     */
    public ObservationRequirements() {
	super();

	//Add betweens folder:
        add(fBetweens, true);
	// The between folder is added as a child before any between is loaded, so addBetween has a
	// container to fill.
	fBetweens.setEmbedded(true);

	// Create bounds objects for after
        fAfterObservation = new ObservationChooser(this, "After Observation");
        // By and To start read-only with units fixed to Days; they become editable only once an
        // observation is chosen, through configureAfterObservation or
        // setAfterObservation(Element).
        fAfterObservationBy = new TimeField(this, "After Observation By");
	fAfterObservationBy.setEditable(false);
	fAfterObservationBy.setFixedUnits("Days");
        fAfterObservationTo = new TimeField(this, "After Observation To");
	fAfterObservationTo.setEditable(false);
	fAfterObservationTo.setFixedUnits("Days");

	// Create period and zero-phase
	fPeriod = new TimeField(this, "Period");
	fPeriod.setDefaultUnits("Days");
	// A zero period is not accepted by this field.
	fPeriod.setAllowsZeroTime(false);
	// Zero phase is limited to the two given bounds; getZeroPhaseAsString and getPeriodElement use
	// its string form.
	fZeroPhase = new CosiConstrainedDouble(this, "Zero Phase", false, 2.4153855E06, 2.4698075E06);

	// Create phase start and end
	fPhaseStart = new CosiConstrainedDouble(this, "Phase Start", false, 0.0, 1.0);
	fPhaseEnd = new CosiConstrainedDouble(this, "Phase End", false, 0.0, 1.0);

	//Populate sequential links fields: previous fields should come first.
	fSequentialWithinFields = new Vector<TinaField<?>>();
	fSequentialWithinFields.add(fAfterObservationBy);
	fSequentialWithinFields.add(fAfterObservation);
	fSequentialWithinFields.add(fAfterObservationTo);

	// When the chosen observation changes, the event is first passed to the old observation so it
	// can react to losing the link, then By/To editability is updated.
	addPropertyChangeListener("After Observation", new PropertyChangeListener() {

	    @Override
	    public void propertyChange(PropertyChangeEvent iEvent) {
		// The old value is null on the first selection, so there is nothing to notify.
		if (iEvent.getOldValue() != null) {
		    ((Phase1Observation) iEvent.getOldValue()).propertyChange(iEvent);
		}
		configureAfterObservation();
	    }
	});
	setupHelpTags();

	// Validators are attached only after every field has been created, so they can reach all of
	// them.
	ObservationRequirementsDiagnostics.addValidaters(this);
        // Called last, once all fields, listeners and validators exist.
        Cosi.completeInitialization(this, ObservationRequirements.class);
    }
    
    /**
     * By and To share the AFTER help entry with the observation chooser.
     */
    private void setupHelpTags() {
	fLowSky.setHelpInfo(HstPhase1HelpInfo.LOW_SKY);
	fShadow.setHelpInfo(HstPhase1HelpInfo.SHADOW);
	fSameOrient.setHelpInfo(HstPhase1HelpInfo.SAME_ORIENT);
	fOneGyro.setHelpInfo(HstPhase1HelpInfo.ONE_GYRO);
	fAfterObservation.setHelpInfo(HstPhase1HelpInfo.AFTER);
	fAfterObservationBy.setHelpInfo(HstPhase1HelpInfo.AFTER);
	fAfterObservationTo.setHelpInfo(HstPhase1HelpInfo.AFTER);
        fBetweens.setHelpInfo(HstPhase1HelpInfo.BETWEEN);
	fNoConstraints.setHelpInfo(HstPhase1HelpInfo.NO_SCHEDULING_CONSTRAINTS);
	fPeriod.setHelpInfo(HstPhase1HelpInfo.PERIOD);
	fImprovedScheduling.setHelpInfo(HstPhase1HelpInfo.AVAILABILITY);
    }
     
    public Boolean getNoConstraints() {
	return fNoConstraints.get();
    }

    public Boolean getLowSky() {
	return fLowSky.get();
    }

    public boolean isLowSkyEditable(){
        return fLowSky.isEditable();
    }
    
    public Boolean getShadow() {
	return fShadow.get();
    }
    
    public boolean isShadowEditable(){
        return fShadow.isEditable();
    }

    /**
     * Returns null rather than an empty list when no orient-range container can be found, so
     * callers must check for null.
     */
    public List<OrientRange> getOrientRanges() {
	List<OrientRange> lOrientRanges = null;
	OrientRangeContainer lRangesElement = null;
	if ((lRangesElement = getOrientRangesElement()) != null) {
	    lOrientRanges = lRangesElement.getOrientRangeList();
	}
	return lOrientRanges;
    }

    /**
     * Looks up the parent observation's orient-range container on the first call that has a parent
     * and caches it. Before a Phase1Observation parent exists it returns null; once cached, the
     * container is not looked up again.
     */
    protected OrientRanges getOrientRangesElement(){
	if(fSpecOrientRangesElement == null){
	    Phase1Observation lObservation = (Phase1Observation) getParent();
	    if(lObservation != null){
		fSpecOrientRangesElement = lObservation.fOrientRangesElement;
	    }
	}
	return fSpecOrientRangesElement;
    }

    /**
     * Reads each range's min and max only to touch them, and discards the results, in the same way
     * fireWindowsChangeOnBetweenChange does with the betweens. It then fires "Orient" with a null
     * old value and the current list as the new value.
     */
    @CosiConstraint(priority = 10)
    private void fireOrientPropertyChange() {
        OrientRangeContainer lOrientRangesElement = getOrientRangesElement();
        if (lOrientRangesElement != null) {
            List<OrientRange> lOrientRangeList = lOrientRangesElement.getOrientRangeList();
            for (OrientRange lRange : lOrientRangeList) {
                lRange.getMaxSpacecraftOrientDegrees();
                lRange.getMinSpacecraftOrientDegrees();
            }
            firePropertyChange(new PropertyChangeEvent(this, "Orient", null, lOrientRangeList));
        }
    }

    public Boolean getSameOrient() {
        return fSameOrient.get();
    }
    
    public boolean isSameOrientEditable() {
        return fSameOrient.isEditable();
    }

    /**
     * Reports false for an unspecified field instead of unboxing a null, so initializeDomElement
     * can always write OneGyro.
     */
    public boolean getOneGyro() {
        return fOneGyro.isSpecified() && fOneGyro.get();
    }

    /**
     * Always false, whatever the field's own editable state.
     */
    public boolean isOneGyroEditable() {
        return false;
    }

    public Boolean getImprovedScheduling() {
        return fImprovedScheduling.get();
    }

    public boolean isImprovedSchedulingEditable() {
        return fImprovedScheduling.isEditable();
    }

    public void setImprovedScheduling(boolean iValue) {
        fImprovedScheduling.set(iValue);
    }

    public Phase1Observation getAfterObservation() {
        return (Phase1Observation) fAfterObservation.getValue();

    }

    public void setAfterObservation(Phase1Observation iObs) {
        fAfterObservation.setValue(iObs);
    }

    public Time getAfterObservationBy() {
        return fAfterObservationBy.getValue();
    }

    public void setAfterObservationBy(Time iTime) {
        fAfterObservationBy.setValue(iTime);
    }

    public Time getAfterObservationTo() {
        return fAfterObservationTo.getValue();
    }

    public void setAfterObservationTo(Time iTime) {
        fAfterObservationTo.setValue(iTime);
    }

    /**
     * Writes the chosen observation's selection UID as the Observation attribute. It adds By as a
     * From child and To as a To child only when each has a value, so an element with just the
     * attribute is possible. initializeDomElement calls this only when an observation is chosen.
     */
    public Element getAfterObservationElement() {
	Element lElement = new Element("AfterObservation");
	lElement.setAttribute("Observation", fAfterObservation.getSelectionUID().toString());

	if (fAfterObservationBy != null && fAfterObservationBy.getValue() != null) {
	    lElement.addContent(fAfterObservationBy.getValue().getDomElement("From"));
	}
	if (fAfterObservationTo != null && fAfterObservationTo.getValue() != null) {
	    lElement.addContent(fAfterObservationTo.getValue().getDomElement("To"));
	}
	return lElement;
    }

    public boolean isAfterObservationEditable(){
        return fAfterObservation != null && fAfterObservation.isEditable();
    }

    public Time getPeriod() {
	return fPeriod.getValue();
    }

    public String getPeriodAsString() {
	return fPeriod.toString();
    }

    /**
     * Needs all three: a value, a specified value, and no errors on the field.
     */
    public final boolean isValidPeriodAvailable() {
	return fPeriod.getValue() != null && fPeriod.getValue().isSpecified() && !fPeriod.hasErrors();
    }

    public Double getZeroPhase() {
	return (Double) fZeroPhase.getValue();
    }

    public String getZeroPhaseAsString() {
	return fZeroPhase.toString(); // note usually JD 24...
    }

    /**
     * Unlike the period check, this does not test whether the value is specified.
     */
    public final boolean isValidZeroPhaseAvailable() {

	return (fZeroPhase.getValue() != null && !fZeroPhase.hasErrors());
    }

    /**
     * True if either of the two fields can be edited.
     */
    public boolean isPeriodOrZeroPhaseEditable(){
        boolean lPeriodCheck = fPeriod != null && fPeriod.isEditable() ;
        boolean lZeroPhaseCheck = fZeroPhase != null && fZeroPhase.isEditable();
        return  lPeriodCheck || lZeroPhaseCheck;
    }

    public Double getPhaseStart() {
	return (Double) fPhaseStart.get();
    }

    public String getPhaseStartString() {
	return fPhaseStart.getValueAsString();
    }

    public void setPhaseStart(Double iPhase) {
	fPhaseStart.set(iPhase);
    }

    /**
     * Parses the text through the field, so range checking follows the field's own rules.
     */
    public void setPhaseStart(String iPhase) {
	fPhaseStart.setValueFromString(iPhase);
    }

    public Double getPhaseEnd() {
	return (Double) fPhaseEnd.get();
    }

    public String getPhaseEndString() {
	return fPhaseEnd.getValueAsString();
    }

    public void setPhaseEnd(Double iPhase) {
        fPhaseEnd.set(iPhase);
    }

    public void setPhaseEnd(String iPhase) {
	fPhaseEnd.setValueFromString(iPhase);
    }

    public void setNoConstraints(Boolean iNoConstraints){
        fNoConstraints.set(iNoConstraints);
    }
    
    /**
     * Goes through setNamedProperty, unlike setNoConstraints, which sets the field directly.
     */
    public void setShadow(Boolean iShadow){
	setNamedProperty(fShadow, iShadow);
    }

    public void setLowSky(Boolean iLowSky){
        setNamedProperty(fLowSky,iLowSky);
    }
    
    public List<CosiBetween> getBetweens() {
	return fBetweens.getChildren(CosiBetween.class);
    }

    public boolean isBetweensEditable() {
	return fBetweens != null && fBetweens.isEditable();
    }

    public BetweenFolder getBetweenFolder() {
	return fBetweens;
    }

    /**
     * Builds an OrientRangeImpl from the From and To children and appends it to the parent
     * observation's container. This needs a Phase1Observation parent, because
     * getOrientRangesElement returns null without one.
     */
    public void setOrient(Element iOrient) {
            Element lFromChild = iOrient.getChild("From");
            Element lToChild = iOrient.getChild("To");
            OrientRangeImpl impl = new OrientRangeImpl(lFromChild, lToChild );
            getOrientRangesElement().add(impl, true);
    }

    public void setSameOrient(Boolean iSameOrient) {
	fSameOrient.setValue(iSameOrient);
    }

    public void setOneGyro(Boolean iOneGyro) {
	fOneGyro.setValue(iOneGyro);
    }

    /**
     * An Observation attribute selects the observation by its string value and unlocks By/To.
     * Missing From/To children leave freshly built Time objects in place, so after this call both
     * fields hold a Time, never null.
     */
    public void setAfterObservation(Element iElement) {
	Attribute lObservation = iElement.getAttribute("Observation");
	if (lObservation != null) {
	    fAfterObservation.setValue(lObservation.getValue());
	    fAfterObservationBy.setEditable(true);
	    fAfterObservationTo.setEditable(true);
	}

	Time lFrom = new Time();
	Time lTo = new Time();

	Element lChild = iElement.getChild("From");
	if (lChild != null) {
	    lFrom.initializeFromDom(lChild);
	}
	lChild = iElement.getChild("To");
	if (lChild != null) {
	    lTo.initializeFromDom(lChild);
	}
	fAfterObservationBy.setValue(lFrom);
	fAfterObservationTo.setValue(lTo);
    }

    /**
     * Sets all four period fields together; a null argument is passed straight on to its field.
     */
    public void setPeriod(Time iPeriod, Double iZeroPhase, Double iStartPhase, Double iEndPhase) {
        fPeriod.setValue(iPeriod);
        fZeroPhase.setValue(iZeroPhase);
	fPhaseStart.set(iStartPhase);
	fPhaseEnd.set(iEndPhase);
    }

    /**
     * Returns null when none of period, zero phase, start or end is set, so initializeDomElement
     * leaves out Period entirely. A Phase child is written if either start or end is set, and
     * always carries both Start and End attributes, using each field's string form.
     */
    public Element getPeriodElement() {
	Element lElement = new Element("Period");
	boolean lFoundAny = false;
	if (getPeriod() != null) {
	    lElement.addContent(getPeriod().getDomElement("Period"));
	    lFoundAny = true;
	}
	if (getZeroPhase() != null) {
            // Zero phase is stored through the date helper of JdomUtilities; setPeriod(Element)
            // reads it back with getDateFromElement.
            Element lZPElem = JdomUtilities.getElementFromDate(fZeroPhase.toString(), "ZeroPhase");
	    lElement.addContent(lZPElem);
	    lFoundAny = true;
	}
	if (getPhaseStart() != null || getPhaseEnd() != null) {
	    Element lPhaseElement = new Element("Phase");
	    lPhaseElement.setAttribute("Start", getPhaseStartString());
	    lPhaseElement.setAttribute("End", getPhaseEndString());
	    lElement.addContent(lPhaseElement);
	    lFoundAny = true;
	}
	return (lFoundAny) ? lElement : null;
    }

    /**
     * Each of Period, ZeroPhase and Phase is optional; a missing child or attribute leaves its
     * field unchanged.
     */
    public void setPeriod(Element iElement) {
	Time lPeriod;


	if (iElement.getChild("Period") != null) {
	    lPeriod = new Time();
	    lPeriod.initializeFromDom(iElement.getChild("Period"));
	    fPeriod.setValue(lPeriod);
	}
	if (iElement.getChild("ZeroPhase") != null) {
	    Element lZPElement = iElement.getChild("ZeroPhase");
	    String lZeroPhase = (String) JdomUtilities.getDateFromElement(lZPElement);
	    fZeroPhase.setValueFromString( lZeroPhase);
	}
	Element lPhaseElement = iElement.getChild("Phase");
	if (lPhaseElement != null) {
	    Attribute lAttribute;
	    lAttribute = lPhaseElement.getAttribute("Start");
	    if (lAttribute != null) {
		setPhaseStart(lAttribute.getValue());
	    }
	    lAttribute = lPhaseElement.getAttribute("End");
	    if (lAttribute != null) {
		setPhaseEnd(lAttribute.getValue());
	    }
	}
    }

    public void addBetween(Element iBetween) {
	fBetweens.add(new CosiBetween(iBetween), true);
    }

    /**
     * Does nothing until NoConstraints has a value. lEnable is the opposite of NoConstraints. Each
     * field stays editable if it already holds true or a specified value, or has diagnostics, so a
     * set value can still be cleared. For example, with NoConstraints true, a true Shadow stays
     * editable while a false Shadow without diagnostics is locked.
     */
    @CosiConstraint(priority = 30)
    public void enableRequirements() {
	if (fNoConstraints != null && fNoConstraints.get() != null) {
	    boolean lEnable = !fNoConstraints.get();

	    fShadow.setEditable(fShadow.get() || lEnable || fShadow.hasDiagnostics());
	    fLowSky.setEditable(fLowSky.get() || lEnable || fLowSky.hasDiagnostics());
	    fSameOrient.setEditable(fSameOrient.get() || lEnable || fSameOrient.hasDiagnostics());
            fOneGyro.setEditable(fOneGyro.get() || lEnable || fOneGyro.hasDiagnostics());
            // Stricter than the other flags, this one is locked whenever NoConstraints is true.
            // For example, with NoConstraints false, OneGyro true, the flag false and no
            // diagnostics, it is locked; unset OneGyro and it is editable again.
            fImprovedScheduling.setEditable(lEnable
                    && (!fOneGyro.get() || fImprovedScheduling.get() || fImprovedScheduling.hasDiagnostics()));

	    if (getOrientRangesElement() != null) {
		// Orient ranges stay editable while any range exists, even under NoConstraints.
		getOrientRangesElement().setEditable(lEnable || getOrientRangesElement().getChildren().size() > 0 || getOrientRangesElement().hasDiagnostics());
            }
	    boolean lEditBetween = lEnable || getBetweens().size() > 0 || fBetweens.hasDiagnostics();
	    fBetweens.setEditable(lEditBetween);

	    // The after link stays editable while any of the observation, By or To has a value, or the
	    // chooser has diagnostics.
	    boolean lEditAfter = lEnable || fAfterObservation.getValue() != null || fAfterObservationBy.getValue() != null || fAfterObservationTo.getValue() != null || fAfterObservation.hasDiagnostics();
	    fAfterObservation.setEditable(lEditAfter);

	    fPeriod.setEditable(fPeriod.isSpecified() || lEnable || fPeriod.hasDiagnostics());
	    fZeroPhase.setEditable(fZeroPhase.isSpecified() || lEnable || fZeroPhase.hasDiagnostics());
	    fPhaseStart.setEditable(fPhaseStart.isSpecified() || lEnable || fPhaseStart.hasDiagnostics());
	    fPhaseEnd.setEditable(fPhaseEnd.isSpecified() || lEnable || fPhaseEnd.hasDiagnostics());
	}

    }

    /**
     * Only unlocks By/To; clearing the observation does not lock them again.
     */
    protected void configureAfterObservation() {
	boolean lHasAfterObservation = getAfterObservation() != null;
	if (lHasAfterObservation) {
	    fAfterObservationBy.setEditable(true);
	    fAfterObservationTo.setEditable(true);
	}
    }

    /**
     * NoConstraints is read first because every other requirement is parsed only when it is false.
     * A malformed boolean attribute prints a stack trace and leaves that field as it was.
     */
    @Override
    public void initializeFromDom(Element iElement) {

        super.initializeFromDom(iElement);

	//add betweens:
        add(fBetweens, true);

	if(iElement.getAttribute("NoConstraints") != null){
	    try {
                setNoConstraints(iElement.getAttribute("NoConstraints").getBooleanValue());
	    } catch (DataConversionException ex) {
		ex.printStackTrace();
	    }
	}
        if(!getNoConstraints()){
            if(iElement.getAttribute("Shadow") != null){
                try {
                    setShadow(iElement.getAttribute("Shadow").getBooleanValue());
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }
            if(iElement.getAttribute("LowSky") != null){
                try {
                    setLowSky(iElement.getAttribute("LowSky").getBooleanValue());
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }

            // Each Orient child goes through setOrient, so the parent observation must already be
            // set when this runs.
            Iterator lIter = iElement.getChildren("Orient").iterator();

            while(lIter.hasNext()){
                setOrient((Element)lIter.next());
            }
            if(iElement.getAttribute("SameOrient") != null){
                try {
                    setSameOrient(iElement.getAttribute("SameOrient").getBooleanValue());
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }
            
            if(iElement.getAttribute("OneGyro") != null){
                try {
                    setOneGyro(iElement.getAttribute("OneGyro").getBooleanValue());
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }
            
            if(iElement.getAttribute("ImprovedScheduling") != null){
            	try {
            		setImprovedScheduling(iElement.getAttribute("ImprovedScheduling").getBooleanValue());
            	} catch (DataConversionException ex) {
            		ex.printStackTrace();
            	}
            }
            
            Element lElement = iElement.getChild("AfterObservation");
            if(lElement != null){
                setAfterObservation(lElement);
            }

	    // Add betweeens
            lIter = iElement.getChildren("Between").iterator();
            while (lIter.hasNext()) {
                addBetween((Element) lIter.next());
            }

	    // Period:
            lElement = iElement.getChild("Period");
            if (lElement != null) {
                setPeriod(lElement);
            }
        }
    }

    /**
     * Mirrors initializeFromDom: when NoConstraints is true only that attribute is written.
     * Otherwise content is added in this order: Orient ranges, AfterObservation, Period, then each
     * Between.
     */
    @Override
    protected void initializeDomElement(Element iElement) {
	super.initializeDomElement(iElement);
	// A null NoConstraints is treated as false here, so the remaining requirements are still
	// written.
	boolean lNoConstraints = false;
	if(getNoConstraints() != null){
	    iElement.setAttribute("NoConstraints",getNoConstraints().toString());
	    lNoConstraints = getNoConstraints();
	}
	if(!lNoConstraints){
	    if(getShadow() != null){
		iElement.setAttribute("Shadow",getShadow().toString());
	    }
	    if(getLowSky() != null){
		iElement.setAttribute("LowSky",getLowSky().toString());
	    }
	    if(getOrientRanges() != null){
		Iterator<OrientRange> iter = getOrientRanges().iterator();

		while(iter.hasNext()){
		    OrientRange lRange = iter.next();
		    iElement.addContent(lRange.getDomElement("Orient"));
		}
	    }
	    if(getSameOrient() != null){
		iElement.setAttribute("SameOrient", getSameOrient().toString());
	    }
	    // Written even when false, because getOneGyro never returns null.
	    iElement.setAttribute("OneGyro", String.valueOf(getOneGyro()));

            if (getImprovedScheduling() != null) {
                iElement.setAttribute("ImprovedScheduling", getImprovedScheduling().toString());
            }
	    if (getAfterObservation() != null) {
		iElement.addContent(getAfterObservationElement());
	    }

	    // Add period
	    Element lPeriodEl = getPeriodElement();
	    if (lPeriodEl != null) {
		iElement.addContent(lPeriodEl);
	    }

	    Iterator<CosiBetween> iter = getBetweens().iterator();

	    while (iter.hasNext()) {
		CosiBetween lBetween = iter.next();
		iElement.addContent(lBetween.getDomElement());
	    }
	}
    }

    /**
     * Builds a fresh element named XMLNAME on each call and fills it through initializeDomElement.
     */
    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public String getTypeName() {
	return XMLNAME;
    }

    /**
     * Uses the parent observation's name when a parent exists.
     */
    @Override
    public String toString() {
	Phase1Observation lParent = (Phase1Observation) getParent();
	if(lParent != null){
	    return lParent.toString() + " Requirements";
	}
	return "Unknown Observation Requirements";
    }

    /**
     * Builds a one-line summary. It is just "NOCONSTRAINTS" when that flag is true; otherwise each
     * active requirement is added followed by "; ". For example, Shadow and LowSky true with
     * nothing else gives "SHADOW; LOWSKY; ".
     */
    public String toSummaryString() {
	String lReqs = "";

	boolean lNoConstraints = false;
	if(getNoConstraints() != null){
	    lNoConstraints = getNoConstraints();
	}
	if(lNoConstraints){
	    lReqs += "NOCONSTRAINTS";
	}else{
	    if(getShadow() != null && getShadow()){
		lReqs += "SHADOW; ";
	    }
	    if(getLowSky() != null && getLowSky()){
		lReqs += "LOWSKY; ";
	    }
	    if(getSameOrient() != null && getSameOrient()){
		lReqs += "SAMEORIENT; ";
	    }
	    if(getOrientRanges() != null){
		Iterator iter = (Iterator) getOrientRanges().iterator();

		while(iter.hasNext()){
                    OrientRange lRange = (OrientRange)iter.next();
                    // Each range shows min and max without units and with a D suffix, e.g. "ORIENT
                    // 10D TO 20D; ".
                    lReqs += "ORIENT " + lRange.getMinSpacecraftOrientAsStringNoUnits() + "D TO " + lRange.getMaxSpacecraftOrientAsStringNoUnits() + "D; ";
		}
	    }
	    if(getBetweens() != null){
                Iterator<CosiBetween> iter = getBetweens().iterator();
                while (iter.hasNext()) {
                    CosiBetween lBetween = (CosiBetween) iter.next();
                    lReqs += lBetween.toFormattedString() + "; ";
                }
	    }
	    if (getAfterObservation() != null) {
		String lAfterObs = "AFTER ";
		if (getAfterObservation().getNumber() != null) {
		    lAfterObs += " " + getAfterObservation().getNumber();
		}

		if (getAfterObservationBy() != null && getAfterObservationBy().isSpecified()) {
		    lAfterObs += " BY " + getAfterObservationBy().getStringValue() + getAfterObservationBy().propFileUnits();
		}
		if (getAfterObservationTo() != null && getAfterObservationTo().isSpecified()) {
		    lAfterObs += " TO " + getAfterObservationTo().getStringValue() + getAfterObservationTo().propFileUnits();
		}
		if (!lAfterObs.isEmpty()) {
		    lAfterObs += "; ";
		    lReqs += lAfterObs;
		}
	    }

	    // The phase clause is added only when the period is specified and non-zero in days and the
	    // zero phase is set and non-zero; unlike the other clauses, it gets no trailing "; ".
	    if (getPeriod() != null && getPeriod().isSpecified() && getPeriod().getValueInUnits("Days").doubleValue() != 0 && getZeroPhase() != null && getZeroPhase().doubleValue() != 0) {
		String lPeriodZeroPhase = "PHASE " + getPhaseStart() + " TO " + getPhaseEndString() + " PERIOD " + getPeriod().getStringValue() + " " + getPeriod().propFileUnits() + " AND ZERO-PHASE HJD " + getZeroPhaseAsString();
		lReqs += lPeriodZeroPhase;
	    }
	}
	return lReqs;
    }

    /**
     * Once the element belongs to a document, the chooser's legal values are recomputed.
     */
    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        super.setTinaDocument(iDocument);
        fAfterObservation.refreshLegalValues();
    }

    /**
     * Same-orient link with another visit; always null here.
     */
    public SpikeSameOrientLink getSpikeSameOrientLink() throws VpDataUnavailableException {
        return null;
    }

    /**
     * Indicates an "after an Observation" link with another observation. If 
     * there is none, return null.
     */
    public DefaultSpikeSequentialLink getSpikeSequentialLink() {
        Phase1Observation lVisit = getAfterObservation();
        if (DiagnosticManager.isErrorFree(fSequentialWithinFields) && lVisit != null) {
            Time lByTimeObj = getAfterObservationBy();
            double lByTime = 0;
            if (lByTimeObj != null && lByTimeObj.getValueInUnits("Secs") != null) {
                lByTime = lByTimeObj.getValueInUnits("Secs");
            }
            
            Time lToTimeObj = getAfterObservationTo();
            double lToTime = Double.POSITIVE_INFINITY; // infinite window unless TO specified.
            if (lToTimeObj != null && lToTimeObj.getValueInUnits("Secs") != null) {
                lToTime = lToTimeObj.getValueInUnits("Secs");
            }
            
            return new DefaultSpikeSequentialLink(SpikeLinkType.AFTER, lByTime, lToTime, lVisit,
                    (Phase1Observation) getParent());
        } else {
            return null;
        }
    }
    
    /**
     * Builds a new list on each call, adding the diagnostics of By, the chooser and To in that
     * order.
     */
    public List<Diagnostic> getLinkDiagnostics() {
        List<Diagnostic> lDiags = new Vector<Diagnostic>();
        for (Diagnosable lField : fSequentialWithinFields) {
            lDiags.addAll(lField.getDiagnostics());
        }
        return lDiags;
    }

    /**
     * The checks run in order and the first one that settles the result returns: no ancestor
     * observation, the flexibility flag already set, a large proposal, no target, or a target that
     * is not an HstFixedTarget all give false. A fixed target whose own check passes gives true.
     * The solar-system folder check is reached only by a target that passed the HstFixedTarget
     * test and whose own check failed.
     */
    public boolean doCycle20CoordinateRestrictionsApply() {
        Phase1Observation lObs = (Phase1Observation) getFirstAncestor(Phase1Observation.class);
        if (lObs == null) {
            return false;
        }

        if (fImprovedScheduling.get()) {
            return false;
        }

        if (lObs.getTinaDocument() != null) {
            HstProposalInformation lPropInfo = lObs.getTinaDocument().getProposalInformation();
            if (lPropInfo != null && lPropInfo.isLarge()) {
                return false;
            }
        }

        if (lObs.getTarget_2() == null) {
            return false;
        }
       
        if (!(lObs.getTarget_2() instanceof HstFixedTarget)) {
            return false;
        }

        if ((((HstFixedTarget) lObs.getTarget_2()).doCycle20CoordinateRestrictionsPhaseOneApply())) {
            return true;
        }
        
        if (lObs.getTarget_2() instanceof HstSolarSystemTarget) {
            HstSolarSystemTargetFolder lFolder = (HstSolarSystemTargetFolder) lObs.getTarget_2().getFirstAncestor(HstSolarSystemTargetFolder.class);
            if (lFolder != null && lFolder.doCycle20CoordinateRestrictionsApply()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Passes the result of doCycle20CoordinateRestrictionsApply as the condition for a WARNING on
     * the flexibility field. The fixed NAME makes repeated runs refer to the same diagnostic.
     */
    @CosiConstraint(priority = 20)
    private void restrictedCoordinateWarning() {
        final String NAME = "PR.69636.TargetWarning";
        final String MSG = "The 'Increase Scheduling Flexibility' flag (under Scheduling Requirements) must be selected for this observation because of the target.";
        final String FULLMSG = "Due to the special scheduling restrictions for Cycle 20 for targets in certain RA ranges, the 'Increase Scheduling Flexibility' flag (under Scheduling Requirements) must be set for this observation.";

        DiagnosticManager.ensureDiagnostic(fImprovedScheduling, NAME, "", Severity.WARNING, MSG, FULLMSG, doCycle20CoordinateRestrictionsApply());  
    }

	/**
	 * Fires "Windows" with null old and new values, so listeners learn that something changed but
	 * must read the between list themselves.
	 */
	@CosiConstraint
    private final void fireWindowsChangeOnBetweenChange() {

		// access all the betweens and throw away results,
		// since all this is really doing is making sure
		// listeners are notified when the contents of
		// any BetweenDates children change:
		List<BetweenDates> lList = getBetweenFolder().getBetweenList();
		for (BetweenDates lBetween : lList) {
			lBetween.getAfter();
			lBetween.getBefore();
		}

		firePropertyChange(new PropertyChangeEvent(ObservationRequirements.this, "Windows", null, null));

	}
	/**
	 * Cache filled by getOrientRangesElement from the parent observation; null until a parent is
	 * available.
	 */
	private OrientRanges fSpecOrientRangesElement = null;

	/**
	 * Initialized before the constructor body runs, so the constructor and setupHelpTags can use
	 * these directly.
	 */
	protected final BetweenFolder fBetweens = new BetweenFolder();
	protected final CosiBooleanField fNoConstraints = new CosiBooleanField(this, "No Scheduling Constraints", false);
	protected final CosiBooleanField fShadow = new CosiBooleanField(this, "Shadow", false);
	protected final CosiBooleanField fLowSky = new CosiBooleanField(this, "Low Sky", false);
	protected final CosiBooleanField fSameOrient = new CosiBooleanField(this, "Same Orient", false);
	protected final CosiBooleanField fOneGyro = new CosiBooleanField(this, "One Gyro Schedulability", false);
    protected final CosiBooleanField fImprovedScheduling = new CosiBooleanField(this, "Increase Scheduling Flexibility", false);

	protected final ObservationChooser fAfterObservation;
	protected final TimeField fAfterObservationBy;
	protected final TimeField fAfterObservationTo;
	protected final TimeField fPeriod;
	protected final CosiConstrainedDouble fZeroPhase;
	/**
	 * Not final, unlike the other field references.
	 */
	protected CosiConstrainedDouble fPhaseStart;
	protected CosiConstrainedDouble fPhaseEnd;
	/**
	 * Holds the three fields that make up the after link, filled in the constructor.
	 */
	private List<TinaField<?>> fSequentialWithinFields;
}
