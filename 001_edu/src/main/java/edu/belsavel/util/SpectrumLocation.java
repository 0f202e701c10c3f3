package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.OriginType;
import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.SpectrumIndexingScheme;
import edu.belsavel.utilities.SpectrumPoint;
import edu.belsavel.utilities.WatchHelper;
import edu.belsavel.utilities.WavelengthIndex;
import edu.belsavel.utilities.BlackboardCalculator;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.BlackboardWavelength;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import jsky.science.Spectrum1DArray;
import jsky.science.Wavelength;
import jsky.science.Wavelength1DArray;

import org.jdom2.Element;

/**
A numeric location at which a numeric value can be be sampled along a spectrum.
Based on the jsky Spectrum1DArray base class.
*/

public class SpectrumLocation extends Spectrum1DArray implements BlackboardLocation {
    protected String name;

    protected BlackboardCalculator calculator;
    private   BlackboardIndex currentIndex;
    private   BlackboardWavelength max;  // Location that will contain wavelength at max of location

    private   WatchHelper helper = new WatchHelper();
    private   Blackboard board;

    private   boolean enableEvents = true;

    /** 
     * Last list of wavelengths 
     */
    private double[] lastWavelengths;
    /** 
     * Last index scheme calculated 
     */
    private IndexingScheme lastScheme;

    /**
     * Watchers are notified after every change, and a companion location named with a "Max" suffix
     * tracks the wavelength of the peak value.
     */
    public SpectrumLocation() { super(1); }

    /** 
     * Returns the type of the indexing scheme used for the location.
     */
    @Override
	public IndexType getIndexType() {
        return IndexType.SPECTRUM;
    }

    /** 
     * Returns an indexing scheme that describes the indexes for the object's value.
     */
    @Override
	public IndexingScheme getIndexingScheme() {
        // The arrays are compared by reference, not by content. A cached scheme is reused only
        // while toArrayWavelengths hands back the same array object.
        if ((lastWavelengths == null) || (lastWavelengths != this.toArrayWavelengths())) {
            lastWavelengths = this.toArrayWavelengths();
            lastScheme = new SpectrumIndexingScheme(lastWavelengths);
        }        
       return lastScheme;
    }

    @Override
	public String getName() { return name; }

    @Override
	public void    setIndex(BlackboardIndex index)  { currentIndex = index; }

    @Override
	public BlackboardIndex    getIndex()  { return currentIndex; }

    /** 
     * Initialize the SpectrumLocation from the information in the given XML Element.
     *
     * @param element contains the XML Element form of the SpectrumLocation definition.
     */
    @Override
	public void initFromXml(Element element) {
        name = element.getChildText("Name");
        calculator = parseCalculator(element);
    }

    @Override
	public void addWatcher(BlackboardWatcher newWatcher ) {
        helper.addWatcher( newWatcher );
    }

    @Override
	public void removeWatcher(BlackboardWatcher oldWatcher) {
        helper.removeWatcher(oldWatcher);
    }


    // Activate the SpectrumLocation
    @Override
	public void activate() {
        if (calculator != null) calculator.activate();
    }

    // Activate the SpectrumLocation, passing the Blackboard to be
    // used for lookups.
    @Override
	public void activate(Blackboard blackboard) {
        // The board is needed by every setValue variant and by getLocation. Calling them before
        // this or after reset throws NullPointerException.
        this.board = blackboard;

        if (calculator != null) {
            calculator.setName(name);
            blackboard.addCalulator(calculator);
            // With name "Flux" the companion location looked up is "FluxMax". It must be a
            // BlackboardWavelength.
            String maxName = name + "Max";
            max = (BlackboardWavelength) blackboard.getLocation(maxName);
        }
    }

    /** 
     * Deactivates the SpectrumLocation.
     */
    @Override
	public void deactivate() {
        if (calculator != null) calculator.deactivate();
    }

    /** 
     * Clears the contents of the SpectrumLocation.
     */
    @Override
	public void clear() {
        this.setAllNaN();

        BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
        helper.notifyWatchers( event );
       }


    @Override
	public void reset() {
        deactivate();
        board = null;
    }



    /** 
     * Sets the value at the given index to the given value.
     * The index may be of any type, as appropriate for this object.
     * @param index is the index of the spectrum
     * @param newValue is the value at the index location
     */
    @Override
	public void setValue(BlackboardIndex index, double newValue) {
        // The lock is held across the whole update. A WavelengthIndex goes through the Wavelength
        // overload, which requests the lock again before this call releases it.
        Object lockState = board.requestEventLock();

        if (index instanceof WavelengthIndex) {
            WavelengthIndex i = (WavelengthIndex)index;
	   	    setValue(i.getValue(),newValue);
	   	}
	   	// The scalar index ignores newValue and blanks the entire spectrum. Other index types
	   	// change nothing.
	   	if (index == ScalarIndex.INSTANCE)  {
	   	    setAllNaN();
	   	}

        board.releaseEventLock(lockState);
    }

    @Override
	public void setValue(BlackboardIndex index, Object newValue) {
        // Only a Wavelength1DArray is accepted. Any other value is ignored without taking the
        // lock.
        if (newValue instanceof Wavelength1DArray) {
            Object lockState = board.requestEventLock();

            Wavelength1DArray array = (Wavelength1DArray)newValue;
            copyData(array);
            BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
            helper.notifyWatchers( event );
            // Runs after copyData so that the max reflects the new data.
            updateMax();

            board.releaseEventLock(lockState);
        }
    }

    /** 
     * Update the Max wavelength.
     */
    private void updateMax() {
        if (max == null) return;
        max.setValue(ScalarIndex.INSTANCE, getWavelengthAtMaxValue());
    }

    @Override
	public void    setValue( final Wavelength wavelength, final double value) {
        Object lockState = board.requestEventLock();
        super.setValue(wavelength,value);
        // With events disabled, neither watchers nor the max are updated. Re-enabling fires one
        // catch-up update.
        if (enableEvents) doUpdateEvents();
        board.releaseEventLock(lockState);
       }

    private void doUpdateEvents() {
        BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
        helper.notifyWatchers( event );
        updateMax();
    }

    /** 
     * Returns the value at the given index.
     * The index may be of any type, as appropriate for this object.
     * Spectrums can only handle wavelength indexes (for now).
     */
    @Override
	public double getDoubleValue( final BlackboardIndex index) {
        // A spectrum has no single scalar value. Other non-wavelength indexes fail with
        // ClassCastException.
        if (index instanceof ScalarIndex) throw new ArrayIndexOutOfBoundsException();
        WavelengthIndex i = (WavelengthIndex)index;
        return getValue(i.getValue());
    }

    @Override
	public String getStringValue(BlackboardIndex index) {
        if (index instanceof WavelengthIndex) {
            WavelengthIndex wIndex = (WavelengthIndex)index;
            return String.valueOf(getValue(wIndex.getValue()));
        } else {
            return "(spectrum - use wavelength index)";
        }
    }

    @Override
	public BlackboardLocation getLocation(String index) {
        double value =  Double.NaN;
        // A name known to the board takes precedence. Otherwise the string is read as a number:
        // "5000" means wavelength 5000 unless a location of that name exists.
        if (board.containsLocation(index)) {
            value = board.getDouble( index);
        } else {
            value = Double.parseDouble(index);
        }
        Wavelength location = new Wavelength(value);

        return new SpectrumPoint((Spectrum1DArray)this,location);
    }

    /***********************************************************
     * Parses the element to retrieve the BlackboardCalculator
     ***********************************************************/
    protected BlackboardCalculator parseCalculator(Element element) {
        // Create newCalc or null
        Element temp = element.getChild("Calculator");
        // With no Calculator child the location has no calculator, and activate, deactivate and
        // events proceed without one.
        if( null == temp) {
            return null;
        }
        // get the Class Element
        Element parameterClassChild = temp.getChild("Class");

        // The fully qualified class name is the text of the Class element.
        String parameterClassName  = parameterClassChild.getText();
        try {
            // The named class needs an accessible no-argument constructor for newInstance. Any
            // failure while loading, constructing or finishing it returns null. The field is also
            // set here, and initFromXml overwrites it with this return value.
            Class parameterClass = Class.forName(parameterClassName);

            // Construct the calculator
            calculator = (BlackboardCalculator)parameterClass.newInstance();

            // Tell it to finish construction with the given element.
            calculator.finishConstruct(temp);
            return calculator;
        } catch( Exception cnfe) {
            cnfe.printStackTrace();
            return null;
        }
    }

    /**
     * Explicitly tell the watchers that my state has changed.
     */
     public void notifyWatchers() {
        BlackboardEvent event = new BlackboardEvent( OriginType.INTERNAL );
        helper.notifyWatchers( event );
     }

    public void setEnableEvents(boolean enableEvents) {
        this.enableEvents = enableEvents;
        // Turning events back on replays one notification and max update, covering every change
        // made while they were off.
        if (enableEvents) doUpdateEvents();
    }

    @Override
	public void dumpContents() {
        dumpContents(System.out);
    }

    @Override
	public void dumpContents(PrintStream out) {
        for (int i=0; i<this.getNumPoints(); i++) {
            // One line per point, in the form "[wavelength] value".
            out.println("     [" + this.getWavelengthAtIndex(i) + "] " + this.getValueAtIndex(i));
        }
    }

}
