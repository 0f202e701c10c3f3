/*
 * Models a group-within requirement: a set of chosen visits linked to the owning visit, together
 * with a within time. It owns a constrained visit multi-selection and a time field, and re-fires
 * their Value and Diagnostics events to its own listeners. A registered constraint keeps the
 * selection's legal values in step with the container. The owning visit is never stored in the
 * selection; getVisits, toString and isDifferent take it from the container's parent. XML is read
 * and written through a VisitList child and an optional Within child.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.utilities.PropertyChangeDispatcher;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

public class GroupWithin implements JdomBinding, PropertyChangeListener, PropertyChangeDispatcher {
	public static String GROUPWITH = "Group With";
	public static String WITHIN = "Within Time";
	
	private static final String VISIT_LIST_TAG = "VisitList".intern();

    /**
     * Holds only the other visits; getVisits appends the owning visit on demand.
     */
    protected final CosiConstrainedMultiSelection<VisitSpecification> fVisits;
    protected final TimeField fWithin; 
    protected VisitRequirements fVisitReq = null;
    /**
     * Listeners of this object. Events re-fired from the fields keep the field as their source.
     */
    protected PropertyChangeSupport fChangeSupport = new CosiPropertyChangeSupport(this);
	
	public GroupWithin(VisitRequirements iContainer) {

        fVisits = CosiConstrainedMultiSelection.builder(iContainer, GROUPWITH, false)
        		.setComparator(VisitSpecification.getComparator())
        		.build();
        
        fVisitReq = iContainer;

        // Days is the default unit, and a zero time is not allowed.
        fWithin = new TimeField(iContainer,WITHIN);
        fWithin.setDefaultUnits("Days");
        fWithin.setAllowsZeroTime(false);

        // Recomputes the chooser's legal visits from the container each time the constraint runs,
        // so the selection offers only visits the container lists.
        Propagator.addConstraint(new Constraint(this, "Update Legal Values for Visit List Chooser") {
            @Override
            public void run() {
                fVisits.setLegalValues(fVisitReq.getVisitListLegalValues());    
            }
        });
        
        // forward value and diagnostics changes of the fields to this object's listeners
        fVisits.addPropertyChangeListener("Value", this);
        fVisits.addPropertyChangeListener("Diagnostics", this);
        fWithin.addPropertyChangeListener("Value", this);
        fWithin.addPropertyChangeListener("Diagnostics", this);
        
    	// Called last, once the fields, the constraint and the listeners above exist.
    	Cosi.completeInitialization(this, GroupWithin.class);
        
	}
	
	public GroupWithin(VisitRequirements iContainer, Element iElement) {
	    this(iContainer);
		initializeFromDom(iElement);
	}
	
	/**
	 * Visits are set first, then the time. Both assignments go through the fields, so their events
	 * reach this object's listeners.
	 */
	public GroupWithin(VisitRequirements iContainer, List<VisitSpecification> iVisits, Time iWithin) {
	    this(iContainer);
        fVisits.setValueFromCollection(iVisits);
        setWithin(iWithin);
	}
	
	public TimeField getTimeField() {
	    return fWithin;
	}
	public Time getWithin() {
		return fWithin.getValue();
	}
	
	public void setWithin(Time iWithin) {
	    fWithin.setValue(iWithin);	    
	}
	
	public Vector<VisitSpecification> getVisits() {
	    // Returns a new Vector holding the selection in its iteration order, with the parent visit
	    // added last. For example, selected visits 3 and 7 under parent 1 give [3, 7, 1].
	    Vector<VisitSpecification> lVisits = new Vector<VisitSpecification>(fVisits.get());
	    
	    // If there aren't any visits in this GroupWithin, then there is no reason to add the parent visit to it.
	    if (lVisits.isEmpty()) return lVisits;
	    
	    lVisits.add(fVisitReq.getParent());
		return lVisits;
	}
	
	public TinaField<Set<VisitSpecification>> getVisitsField() {
	    return fVisits;
	}
    
    public boolean isValid() {
        // Needs a time and at least one selected visit, because the parent alone gives a size of
        // one.
        return ((fWithin.getValue() != null) && (getVisits().size() > 1));
    }

    public boolean isTooManyVisits() {
        // Counts the parent too: 32 selected visits plus the parent give 33, which is too many,
        // while 31 plus the parent is allowed.
        return (!getVisits().isEmpty() && (getVisits().size() > 32)); 
    }
    
	public void initializeFromDom(Element iElement) {
		// A missing Within child leaves the current time unchanged. The visit list is always read,
		// as ID strings handed to the selection.
		Element lElement = iElement.getChild("Within");
		if (lElement != null) {
			Time lTime = new Time();
			lTime.initializeFromDom(lElement);
			fWithin.setValue(lTime);
		} 
        lElement = iElement.getChild(VISIT_LIST_TAG);
        fVisits.setValueFromStrings(VisitRequirements.getVisitIDsFromElement(lElement));
	}
	
    public void initializeDomElement(Element iElement) {
        // Always writes the VisitList child, even when it is empty, before the optional Within
        // child.
        Element lElement = new Element(VISIT_LIST_TAG);
        VisitRequirements.fillElementWithVisits(lElement, fVisits.getValueAsStrings());
        iElement.addContent(lElement);
    	Time lWithin = getWithin();
    	if (lWithin != null) {
    		iElement.addContent(lWithin.getDomElement("Within"));
    	}
    }

	public Element getDomElement() {
		Element lElement = new Element("Group");
		initializeDomElement(lElement);
		return lElement;
	}
	
	@Override
	public String toString() {
		// Builds text such as GROUP 1,3,7 WITHIN followed by the time value and its units. With no
		// parent the list starts with a comma, and with no time nothing follows WITHIN.
		StringBuffer lString = new StringBuffer("GROUP ");
	    if (fVisitReq != null) {
	        if (fVisitReq.getParent() != null) {
	            lString.append(fVisitReq.getParent().getNumber());
	        }
	    }
	    for (VisitSpecification lVisit : fVisits.get()) {
	        lString.append(",");
	        lString.append(lVisit.getNumber());
	    }
        lString.append(" WITHIN ");
    	Time lTime = fWithin.getValue();
    	if (lTime != null) {
    		lString.append(lTime.getStringValue()+lTime.propFileUnits());
    	}
		return lString.toString();
	}
	
    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        // re-fire events coming from the fields, but not our own
        if (iEvent.getSource() != this) {
            // Skips events whose source is this object. Field events pass on unchanged.
            firePropertyChange(iEvent);
        }
    }

    public void firePropertyChange(PropertyChangeEvent iEvent) {
        fChangeSupport.firePropertyChange(iEvent);
    }

    public void removePropertyChangeListener(PropertyChangeListener iWindows) {
        fChangeSupport.removePropertyChangeListener(iWindows);
    }

    public void addPropertyChangeListener(PropertyChangeListener iWindows) {
        fChangeSupport.addPropertyChangeListener(iWindows);
    }

    public void removePropertyChangeListener(String iProperty, PropertyChangeListener iWindows) {
        fChangeSupport.removePropertyChangeListener(iProperty, iWindows);
    }

    public void addPropertyChangeListener(String iProperty, PropertyChangeListener iWindows) {
        fChangeSupport.addPropertyChangeListener(iProperty, iWindows);
    }
    
    /**
     * This ensures diagnostics updates make it up the tree
     */
    @CosiConstraint( priority = 20)
    private void refireDiagnosticChanges() {
        // The time field's diagnostics are read and discarded; the fired event carries only the
        // visit selection's diagnostics.
        fWithin.getDiagnostics();
        firePropertyChange(new PropertyChangeEvent(this, "Diagnostics", null, fVisits.getDiagnostics()));        
    }
    
    public boolean isDifferent(DifferenceManager manager, GroupWithin iThat) {
        // Reports a difference whenever this group has no parent visit number, without comparing
        // further. Otherwise it compares parent numbers, then selections, then times, stopping at
        // the first difference.
        String lThisVisitNumber = null;
        String lThatVisitNumber = null;
        if (fVisitReq != null) {
            if (fVisitReq.getParent() != null) {
                lThisVisitNumber = fVisitReq.getParent().getNumber();
            }
        }
        if (iThat.fVisitReq != null) {
            if (iThat.fVisitReq.getParent() != null) {
                lThatVisitNumber = iThat.fVisitReq.getParent().getNumber();
            }
        }
        
        return (lThisVisitNumber == null) || !lThisVisitNumber.equals(lThatVisitNumber) ||
                fVisits.diff(manager, iThat.fVisits) ||
                fWithin.diff(manager,iThat.fWithin);
    }
}
