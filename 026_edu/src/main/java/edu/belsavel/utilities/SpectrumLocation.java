/*
 * A named blackboard location that stores a whole spectrum. It extends Spectrum1DArray with
 * watcher notification, an optional calculator built from XML, and a companion max location.
 * initFromXml reads the name and creates the calculator. activate(Blackboard) must run before any
 * write, because every write takes the board's event lock. After a change, watchers get an
 * internal event, and the location named by this name plus "Max" gets the wavelength of the
 * spectrum's maximum value. setEnableEvents(false) lets point writes go through without notice.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import jsky.science.Spectrum1DArray;
import jsky.science.Wavelength;
import jsky.science.Wavelength1DArray;

import org.jdom2.Element;

//Store the actual wavelength, value data. This class provides some methods to
//make it easier to handle.

public class SpectrumLocation extends Spectrum1DArray implements BlackboardLocation {

    /**
     * Read from the XML Name child; it also names the calculator and forms the max location's
     * name.
     */
    protected String name;
    protected BlackboardCalculator calculator;
    /**
     * Only stored and returned; reads use the index passed to them.
     */
    private BlackboardIndex currentIndex;
    /**
     * Stays null when there is no calculator, and then updateMax does nothing.
     */
    private BlackboardWavelength max;
    private WatchHelper helper = new WatchHelper();
    /**
     * Null until activate(Blackboard) and set to null again by reset; every write method uses it,
     * so a write outside that window throws NullPointerException.
     */
    private Blackboard board;
    private boolean enableEvents = true;
    private double [] lastWavelengths;
    /**
     * Holds the scheme built from lastWavelengths, so repeated calls can return it without
     * building a new one.
     */
    private IndexingScheme lastScheme;

    public SpectrumLocation() {
        // Activate the ability to support at least one point
        super(1);
    }

    @Override
    public IndexType getIndexType() {return IndexType.SPECTRUM;}
    
    @Override
    public IndexingScheme getIndexingScheme() {
        // The != compares array references, so a new scheme is built whenever toArrayWavelengths
        // returns a different array object, even one with the same contents.
        if (lastWavelengths == null || lastWavelengths != toArrayWavelengths()) {
            lastWavelengths = toArrayWavelengths();
            lastScheme = new SpectrumIndexingScheme(lastWavelengths);
        }
        return lastScheme;
    }

    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void setIndex(BlackboardIndex index) {
        currentIndex = index;
        return;
    }
    
    @Override
    public BlackboardIndex getIndex() {
        return currentIndex;
    }
    
    /**
     * @see edu.belsavel.utilities.BlackboardLocation#initFromXml(org.jdom2.Element)
     */
    @Override
    public void initFromXml(Element xml) {
        this.name = xml.getChildText("Name");
        // With no Calculator element, calculator stays null, and activate and deactivate do
        // nothing.
        this.calculator = parseCalculator(xml);
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#addWatcher(edu.belsavel.utilities.BlackboardWatcher)
     */
    @Override
    public void addWatcher(BlackboardWatcher newWatcher) {
        helper.addWatcher(newWatcher);
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#removeWatcher(edu.belsavel.utilities.BlackboardWatcher)
     */
    @Override
    public void removeWatcher(BlackboardWatcher oldWatcher) {
        helper.removeWatcher(oldWatcher);
    }

    @Override
    public void activate() {
        if (calculator != null) {
            // This overload starts only the calculator; it does not record the board, so writes
            // still need activate(Blackboard).
            calculator.activate();
        }
    }

    @Override
    public void activate(Blackboard blackboard) {

        board = blackboard;
        
        if (calculator != null) {
            // The calculator takes this location's name before it is registered on the board.
            calculator.setName(name);

            blackboard.addCalulator(calculator);
            
            String maxName = name + "Max";
            // For a location named Flux, this looks up FluxMax. The cast throws ClassCastException
            // if that location is not a BlackboardWavelength.
            max = (BlackboardWavelength) blackboard.getLocation(maxName);
        }
        
    }

    @Override
    public void deactivate() {
        if (calculator != null) {
            calculator.deactivate();
        }
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#clear()
     */
    @Override
    public void clear() {
        // The data is blanked with setAllNaN and watchers are told; the max location is not
        // updated here.
        setAllNaN();
        
        // Notify listeners that this location has changed.
        BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
        helper.notifyWatchers(event);
    }
    
    /**
     * @see edu.belsavel.utilities.BlackboardLocation#reset()
     */
    @Override
    public void reset() {
        deactivate();
        // Without the board, later writes fail until activate(Blackboard) is called again.
        board = null;
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#setValue(edu.belsavel.utilities.BlackboardIndex, double)
     */
    @Override
    public void setValue(BlackboardIndex index, double newValue) {
        // The lock is held for the whole write, and the state token it returns has to be passed
        // back on release.
        Object lockState = board.requestEventLock();
        
        if (index instanceof WavelengthIndex) {
            WavelengthIndex i = (WavelengthIndex) index;
            // The Wavelength overload asks for the event lock again while this call still holds
            // it.
            setValue(i.getValue(), newValue);
        }
        // A scalar index does not name one point: any scalar write blanks the whole spectrum,
        // whatever newValue is.
        if (index == ScalarIndex.INSTANCE) {
            setAllNaN();
        }
        
        board.releaseEventLock(lockState);
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#setValue(edu.belsavel.utilities.BlackboardIndex,
     *      java.lang.Object)
     */
    @Override
    public void setValue(BlackboardIndex index, Object newValue) {
        // A value of any other type is ignored without error.
        if (newValue instanceof Wavelength1DArray) {
            Object lockState = board.requestEventLock();
            
            Wavelength1DArray array = (Wavelength1DArray) newValue;
            
            // Account for the fact that:
            //           the arrays might not be the same length
            //           the arrays might contain duplicate wavelengths
            //      In either case, the fastest way to update the Blackboard in one
            //      pass is to clear it and reload it.  Remove old data points and add
            //      new ones.
            
            copyData(array);
            
            // Notify listeners that this location has changed.
            BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
            helper.notifyWatchers(event);
            
            // The max location is updated after watchers are notified, while the lock is still
            // held.
            updateMax();
            
            board.releaseEventLock(lockState);
        }     
    }

    private void updateMax() {
        if (max == null) {
            return;
        }
        // The max location gets the wavelength that getWavelengthAtMaxValue reports, written at
        // the scalar index.
        max.setValue(ScalarIndex.INSTANCE, getWavelengthAtMaxValue());
    }

    @Override
    public void setValue(Wavelength wavelength, double value) {
        Object lockState = board.requestEventLock();

        super.setValue(wavelength, value);
        // With events off, the point is stored without notice; setEnableEvents(true) later sends
        // one notification and one max update.
        if (enableEvents) {
            doUpdateEvents();
        }
        
        board.releaseEventLock(lockState);
    }

    /**
     * @throws ArrayIndexOutOfBoundsException if index is of type ScalarIndex
     * @see edu.belsavel.utilities.BlackboardLocation#getDoubleValue(edu.belsavel.utilities.BlackboardIndex)
     */
    @Override
    public double getDoubleValue(BlackboardIndex index) {
        // A scalar index is refused with ArrayIndexOutOfBoundsException; any other index that is
        // not a wavelength fails the cast with ClassCastException.
        if (index instanceof ScalarIndex) {
            throw new ArrayIndexOutOfBoundsException();
        }
        
        WavelengthIndex i = (WavelengthIndex) index;
        return getValue(i.getValue());
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#getStringValue(edu.belsavel.utilities.BlackboardIndex)
     */
    @Override
    public String getStringValue(BlackboardIndex index) {
        
        if (index instanceof WavelengthIndex) {
            WavelengthIndex wIndex = (WavelengthIndex) index;

            return String.valueOf(getValue(wIndex.getValue()));
            
        } else {
            // An index that is not a wavelength gets fixed placeholder text instead of an
            // exception.
            return "(spectrum - use wavelength index)";
        }
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#getLocation(java.lang.String)
     */
    @Override
    public BlackboardLocation getLocation(String index) {
        double value = Double.NaN;
        // The index string is first tried as the name of another board location, whose double
        // value gives the wavelength. Otherwise it is parsed as a number such as "435.0", and text
        // that is not a number throws NumberFormatException.
        if (board.containsLocation(index)) {
            value = board.getDouble(index);
        } else {
            value = Double.parseDouble(index);
        }
        Wavelength location = new Wavelength(value);
        // The point refers to this spectrum, so it reads the current value at that wavelength each
        // time.
        return new SpectrumPoint(this, location);
    }
    
    protected BlackboardCalculator parseCalculator(Element xml) {
        Element temp = xml.getChild("Calculator");
        // No Calculator child means this location holds data only.
        if (temp == null) {
            return null;
        }
        
        Element parameterClassChild = temp.getChild("Class");
        String parameterClassName = parameterClassChild.getText();
        Class parameterClass;
        try {
            // The Class text must name a class with an accessible no-argument constructor that
            // implements BlackboardCalculator.
            parameterClass = Class.forName(parameterClassName);
            // This sets the field as well as returning the calculator.
            calculator = (BlackboardCalculator) parameterClass.newInstance();
            
            calculator.finishConstruct(temp);
            
            return calculator;
        }
        catch (Exception cnfe) {
            // Failures in loading, creating, casting or finishConstruct are printed and give null;
            // a missing Class child throws earlier, outside the try.
            cnfe.printStackTrace();
            return null;
        }
    }

    /**
     * Sends a change event without touching the data or the max location.
     */
    public void notifyWatchers() {
        BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
        helper.notifyWatchers(event);
    }
    
    public void setEnableEvents(boolean enableEvents) {
        this.enableEvents = enableEvents;
        // Turning events on fires one notification and one max update at once, to cover writes
        // made while they were off; turning them off sends nothing.
        if (enableEvents) {
            doUpdateEvents();
        }
    }
    
    private void doUpdateEvents() {
        // Notify listeners that this location has changed.
        BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
        helper.notifyWatchers(event);
        
        updateMax();
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#dumpContents()
     */
    @Override
    public void dumpContents() {
        dumpContents(System.out);
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#dumpContents(java.io.PrintStream)
     */
    @Override
    public void dumpContents(PrintStream out) {
        for (int i = 0; i < getNumPoints(); i++) {
            // Prints one indented line per stored point: the wavelength in brackets, then its
            // value.
            out.println("     [" + getWavelengthAtIndex(i) + "] " + getValueAtIndex(i));
        }
    }

}
