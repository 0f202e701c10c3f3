/*
 * Holds an array of blackboard locations addressed by a discrete index, configured from XML and
 * built when activated on a blackboard. initFromXml reads the name, either an enumeration name or
 * a fixed size, the class of each element, and a calculator. activate must follow it, since it
 * resolves the enumeration, creates one element per position by reflection and registers the
 * calculator. Each element reports changes back to this object, which passes them on to its own
 * watchers. Writes go to the element at the given position under the blackboard's event lock,
 * while reads go straight to the element.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.NumericIndexingScheme;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardAbstractLocation;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import org.jdom2.Element;

public class IndexedLocation extends BlackboardAbstractLocation implements BlackboardWatcher {
    private BlackboardLocation[]        locations;
    /**
     * When set, the indexing scheme is looked up on the blackboard during activate instead of
     * being built from the Size element.
     */
    private String                      enumerationName;
    private IndexingScheme              scheme;
    private int                         size;
    private Class                       elementClass;
    private Blackboard                  board;
    
    
    public IndexType getIndexType() {
        return IndexType.DISCRETE;
    }


    public IndexingScheme getIndexingScheme()
    {
        return scheme;
    }
    

    public void initFromXml(Element element) {
        name = element.getChildText("Name");
        if (name == null)
            System.out.println("[IndexedLocation.initFromXml] getChildText (Name) returned null.");
        enumerationName = element.getChildText("Index");
        // Without an Index element a Size is required: a Size of "4" gives a scheme of four
        // positions, and a missing Size throws NumberFormatException.
        if (enumerationName == null) {
            String sizeString = element.getChildText("Size");
            size = Integer.parseInt(sizeString);
            scheme = new NumericIndexingScheme(size);
        }

        // Get the element Class.
        String elementClassName = element.getChildText("ElementClass");
        try {
            elementClass = Class.forName(elementClassName);
        }
        catch (ClassNotFoundException e) {
            System.out.println("[IndexedLocation.initFromXml] Invalid element class name.");
        }

        calculator = parseCalculator(element);
    }
    
    
    public void activate(Blackboard blackboard) {
        board = blackboard;

        // If the IndexingScheme has not been specified directly, get it from 
        // the Blackboard.
        if (enumerationName != null) {
            // The named enumeration must already be registered on the blackboard, and the array
            // size is taken from it.
            scheme = blackboard.getEnumeration(enumerationName);
            size = scheme.getSize();
        }
        
        // Create the element array and activate the locations.
        locations = new BlackboardLocation[size];
        for (int i=0; i<locations.length; i++) {
            BlackboardLocation next = null;
            try {
                // Each element class must have an accessible no-argument constructor and must be a
                // BlackboardLocation.
                next = (BlackboardLocation) elementClass.newInstance();
            }
            catch (Exception e) {
                System.out.println("[IndexedLocation.activate] Unable to create array elements.");
            }
            
            locations[i] = next;
            // Each element gets its own position as a DiscreteIndex and this object as a watcher,
            // which is how element changes reach blackboardChange.
            locations[i].setIndex(new DiscreteIndex(i));
            locations[i].addWatcher(this);
        }
        
        // If there is a Calculator associated with this location, add it to
        // the Blackboard (and set the name...this may or may not already have
        // been set).
        if (calculator != null) {
            calculator.setName(name);
            blackboard.addCalulator(calculator);
        }
    }
    
    
    public void clear() {
    }

    
    public void setValue(BlackboardIndex index, double newValue) {
        // The lock state returned here must be passed back to releaseEventLock after the element
        // is written; board is null until activate has run.
        Object lockState = board.requestEventLock();
        
        DiscreteIndex i = (DiscreteIndex) index;
        // Each element holds a single value, so it is addressed with the scalar index.
        locations[i.getValue()].setValue(ScalarIndex.INSTANCE, newValue);
        
        board.releaseEventLock(lockState);
    }


    public void setValue(BlackboardIndex index, Object newValue) {
        Object lockState = board.requestEventLock();
        
        DiscreteIndex i = (DiscreteIndex) index;
        locations[i.getValue()].setValue(ScalarIndex.INSTANCE, newValue);
        
        board.releaseEventLock(lockState);
    }


    public void setValue(String indexName, double newValue) {
    }


    public double getDoubleValue(BlackboardIndex index) {
        DiscreteIndex i = (DiscreteIndex) index;
        return locations[i.getValue()].getDoubleValue(ScalarIndex.INSTANCE);
    }
    

    public String getStringValue(BlackboardIndex index) {
        DiscreteIndex i = (DiscreteIndex) index;
        return locations[i.getValue()].getStringValue(ScalarIndex.INSTANCE);
    }

    
    public int size() {
        return size;
    }


    public void blackboardChange(BlackboardEvent event) {
            notifyWatchers(event);
    }


    public boolean hasPriority() {
        return false;
    }


    /**
     * This method returns the element in the array specified by the index.
     *
     * @param[in] index: The name of the element in the list.
     */
    public BlackboardLocation getLocation(String index) {
        // The scheme turns an element name into its array position.
        int numericalIndex = scheme.getIndex(index);
        return locations[numericalIndex];
    }


    public void dumpContents() {
        dumpContents(System.out);
    }


    public void dumpContents(PrintStream out) {
        int       size = size();

        // Prints one line per position, such as "    [0] " followed by the element's string value,
        // then a blank line.
        for (int i=0; i<size; i++)
            out.println("    [" + i + "] "  + getStringValue(new DiscreteIndex(i)));
        out.println();
    }
}
