package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardBoolean;
import edu.belsavel.utilities.BlackboardDouble;
import edu.belsavel.utilities.BlackboardInteger;
import edu.belsavel.utilities.BlackboardString;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.BlackboardCalculator;
import edu.belsavel.utilities.BlackboardEnumeration;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.blackboard.CompletionEventListener;
import edu.belsavel.utilities.blackboard.CompletionEventSupport;

import gov.nasa.gsfc.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jsky.science.Unit;
import jsky.science.Wavelength;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Holds named locations built from an XML specification, plus enumerations and calculators.
 * Setters here and in the location classes take the completion-support event lock around each
 * change.
 */
public class Blackboard {

    private java.util.HashMap<String, BlackboardLocation> locations =
            new java.util.HashMap<String, BlackboardLocation>();
    private java.util.HashMap<String, BlackboardEnumeration> enumerations =
            new java.util.HashMap<String, BlackboardEnumeration>();
    /**
     * Calculators parked by waitForEnable while the board is disabled. Because this is a set, a
     * calculator queued twice still runs once on re-enable.
     */
    private HashSet<BlackboardCalculator> pendingEnable = new HashSet<BlackboardCalculator>();
    private boolean isEnabled = true;
    private Unit wavelengthUnits = Wavelength.UNIT_ANGSTROM;

    /**
     * Calculators registered through addCalulator; they are initialized once all the
     * parameters have been activated.
     */
    private ArrayList<BlackboardCalculator> calculators = new ArrayList<BlackboardCalculator>();
    private ArrayList<Exception> exceptions = new ArrayList<Exception>();
    private ArrayList<DebugWatch> debugWatchList;
    private Object parent = null;

    /**
     * Build a blackboard based on a definiton in the given file. Currently only XML is used.
     *
     * @param specificationFile The XML file describing the parameters.
     */
    public Blackboard(String specificationFile) {
        // A null stream only prints a message. No exception is thrown, and the board is left with
        // no locations, enumerations or calculators.
        InputStream inputFile = Utilities.findFile(specificationFile, 3);
        if (inputFile == null ) {
            System.out.println("Invalid file.");
        } else {
            Document document = Utilities.loadDomDocument(inputFile);
            Element root = document.getRootElement();
            // Enumerations are filled first, so getEnumeration already answers by the time
            // parameters are created and activated.
            initializeEnumerations(root);
            initializeParameters(root);
        }
    }

    private void initializeEnumerations (Element root) {
        // Make the enumerations before the parameters.
        List enumerationList = root.getChildren("enumeration");
        Iterator iter = enumerationList.iterator();
        while (iter.hasNext()) {
            // createEnumeration advances the iterator itself. Each call must consume exactly one
            // element per hasNext check.
            createEnumeration(iter);
        }
    }

    private void initializeParameters(Element root) {

        // Make the parameters and add them.
        List parameterList = root.getChildren("parameter");
        Iterator iter = parameterList.iterator();
        while (iter.hasNext()) {
            // createParameter advances the iterator itself, once per call.
            createParameter(iter);
        }

        // Now wrap it all up.
        activateParameters();
    }

    public void setParent (Object parentIn) {
        parent = parentIn;
    }

    public Object getParent () {
        return parent;
    }

    /** Call after creating and adding all the parameters.
     *
     */
    private void activateParameters () {

        // Activate all the locations.
        Collection values = locations.values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            BlackboardLocation location = (BlackboardLocation) iterator.next();
            // Locations are activated in HashMap order, which is unspecified. Every location is
            // activated before any calculator is initialized.
            location.activate(this);
        }

        // Finally, set up all the calculators.
        iterator = calculators.iterator();
        while (iterator.hasNext()) {
            BlackboardCalculator blackboardCalculator = (BlackboardCalculator) iterator.next();
            blackboardCalculator.initialize(this);
        }
    }

    /**
     * Only calculators present when activateParameters runs during construction get initialize
     * called by this class.
     */
    public void addCalulator(BlackboardCalculator calculator) {
        calculators.add(calculator);
    }

    private void createEnumeration (Iterator iter) {
        Element element = (Element) iter.next();
        BlackboardEnumeration enumeration = new BlackboardEnumeration(element);
        String label = enumeration.getName();
        // Unnamed enumerations are dropped silently. A repeated name replaces the earlier
        // enumeration in the map.
        if (label == null) {
            return;
        }
        enumerations.put(label, enumeration);
    }

    private void createParameter (Iterator iter) {

        // Create the parameter from its class element.
        Element element = (Element) iter.next();
        try {
            // The class needs an accessible no-arg constructor. A missing class, a missing Class
            // child or a type that is not a BlackboardLocation throws, and the catch below skips
            // the element.
            BlackboardLocation parameter = (BlackboardLocation) getClassForElement(element).newInstance();

            if (parameter == null) {
                return;
            }

            parameter.initFromXml(element );

            // Do some checks of the parameter.
            String label = parameter.getName();
            if (label == null) {
                System.out.println("[Blackboard.createParameter] Unnamed parameter not added.");
                return;
            }
            // The first parameter with a given name wins. Later duplicates are reported and
            // discarded.
            if (locations.get(label) != null) {
                System.out.println("[Blackboard.createParameter.128] Duplicate parameter " +
                    label + ".");
                return;
            }

            // Add the parameter to the blackboard.
            locations.put(label, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Gets a location on the blackboard, given its name. If none exists, returns null.
     * Names can contain indices, for example, INPUTS[1]
     *
     * @param locationName The symbolic name of the location to fetch.
     * @return The parameter, if it exists. Null if none exist.
     */
    public BlackboardLocation getLocation (String locationName) {

        // Indexed names are split at the first '[' and the last character is dropped unchecked.
        // For example, "INPUTS[12]" gives openIndex 6, base "INPUTS" and index substring(7, 9) =
        // "12". A null name throws NullPointerException.
        int openIndex = locationName.indexOf('[');
        if (openIndex == -1) {
            return locations.get(locationName);
        }
        String parameter = locationName.substring(0, openIndex);
        String index = locationName.substring(openIndex + 1, locationName.length() - 1);
        BlackboardLocation location = (BlackboardLocation) locations.get(parameter);
        if (location != null) {
            return location.getLocation(index);
        } else {
            System.out.println("[Blackboard.getLocation] location " + parameter + " not found.");
            return null;
        }
    }

    public void clearLocation (String locationName) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            location.clear();
        }
    }

    public void watchBlackboard(String locationName, BlackboardWatcher watcher) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            location.addWatcher(watcher);
        }
    }

    public void unwatchBlackboard (String locationName, BlackboardWatcher watcher) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            location.removeWatcher(watcher);
        }
    }

    /**
     * Each location and calculator is reset before the collections are cleared, so watchers are
     * detached first. Parent, wavelength units, the enabled flag and pendingEnable are left as
     * they are, and nothing here reloads the specification.
     */
    public void reset() {
        Collection values = locations.values();
        Iterator iter = values.iterator();
        BlackboardLocation location;
        while (iter.hasNext()) {
            location = (BlackboardLocation) iter.next();
            location.reset();
        }
        locations.clear();

        iter = calculators.iterator();
        while(iter.hasNext()) {
            BlackboardCalculator calculator = (BlackboardCalculator) iter.next();
            calculator.reset();
        }
        calculators.clear();

        resetDebugWatches();
        enumerations.clear();
        exceptions.clear();
    }

    private void resetDebugWatches() {
        if (debugWatchList != null) {
            Iterator<DebugWatch> iter = debugWatchList.iterator();
            DebugWatch next;
            while (iter.hasNext()) {
                next = (DebugWatch) iter.next();
                next.reset();
            }
            debugWatchList.clear();
        }
    }

    /**
     * Overridable method to find the right class for a given element under construction. By nominal
     * default, this method returns the class named by the text of the &lt;Class&gt; child element
     * of the given element.
     *
     * @param element The element under construction.
     * @return The class to be instantiated while creating this element.
     * @throws ClassNotFoundException
     */
    protected Class getClassForElement (Element element) throws ClassNotFoundException {
        // getChildText gives null when there is no Class child. Class.forName then throws
        // NullPointerException, which createParameter catches.
        String className = element.getChildText("Class");
        return Class.forName(className);
    }

    /** Allows checking to see if a parameter exists with the given name.
     *
     * @param locationName The name of the location to look for.
     * @return True if the location exists.
     */
    public boolean containsLocation (String locationName) {
        BlackboardLocation location = getLocation(locationName);
        return (location != null);
    }

    /**
     * Get the value of the location with the given name. If the location isn't found, this returns
     * Double.NaN (a slight bug if the location really is NaN.)
     *
     * @param locationName The name of the location that contains the desired value.
     * @return The double value of the location, or NaN if not present.
     */
    public double getDouble (String locationName) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            return location.getDoubleValue(ScalarIndex.INSTANCE);
        }
        return Double.NaN;
    }

    /**
     * Get the integer value of a location, rounding if it's a BlackboardDouble. Zero is returned
     * if not found or no mapping exists.
     *
     * @param locationName The name of the location whose value is desired.
     * @return The rounded value of the location or zero.
     */
    public int getInt (String locationName) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            // Locations that are neither integer nor double, such as strings or booleans, fall
            // through to 0.
            if (location instanceof BlackboardInteger) {
                BlackboardInteger l = (BlackboardInteger) location;
                return l.intValue();
            } else if (location instanceof BlackboardDouble) {
                BlackboardDouble d = (BlackboardDouble) location;
                // Math.round yields a long and the cast keeps only its low 32 bits. For example,
                // 2.5 gives 3, -2.5 gives -2 and NaN gives 0.
                return (int) Math.round(d.getValue());
            }
        }
        return 0;
    }

    /**
     * Gets the current string value of the given blackboard location.
     *
     * @param locationName The name of the location to look up.
     * @return The string value as of the most recent event, or null if it wasn't found.
     */
    public String getString (String locationName) {
        BlackboardLocation location = getLocation(locationName);
        if (location == null) {
            System.out.println("[Blackboard.getString] failed to find " + locationName);
            return null;
        }
        return location.getStringValue(ScalarIndex.INSTANCE);
    }

    /** Nominal getter for a boolean value.
     *
     * @param locationName The name of the location holding boolean data.
     * @return The boolean value as of the most recent event, or false if it wasn't found.
     */
    public boolean getBoolean (String locationName) {
        BlackboardLocation location = getLocation(locationName);
        // instanceof is false for null, so a missing location and a non-boolean location both read
        // as false.
        if (location instanceof BlackboardBoolean) {
            BlackboardBoolean aBoolean = (BlackboardBoolean) location;
            return aBoolean.getValue();
        }
        return false;
    }

    /** Sets the value of the given location. Used usually only for values originating outside a
     * Calculator.
     *
     * @param locationName The name of the value in question.
     * @param newValue The new value prescribed by the user.
     */
    public void setValue (String locationName, double newValue) {
        BlackboardLocation location = getLocation(locationName);

        if (location != null) {
            // The returned state must be handed back to releaseEventLock. Every request in this
            // class is paired with a release.
            Object lockState = requestEventLock();
            location.setValue(ScalarIndex.INSTANCE, newValue);
            releaseEventLock(lockState);
        }
    }

    /** Sets the value of a string location.
     *
     * @param locationName The name of the string to set.
     * @param newValue The value to be set.
     */
    public void setValue(String locationName, String newValue) {
        BlackboardLocation location = getLocation(locationName);

        if (location == null) return;
        // Locations that are not BlackboardString are ignored silently.
        if (location instanceof BlackboardString) {
            Object lockState = requestEventLock();
            BlackboardString aString = (BlackboardString) location;
            aString.setValue(newValue);
            releaseEventLock(lockState);
        }
    }

    /** Sets the value of a boolean location.
     *
     * @param locationName The name of the location to set.
     * @param newValue The value to be set.
     */
    public void setValue(String locationName, boolean newValue) {
        BlackboardLocation location = getLocation(locationName);

        // A missing or non-boolean location is ignored silently.
        if (location instanceof BlackboardBoolean) {
            Object lockState = requestEventLock();
            BlackboardBoolean aBoolean = (BlackboardBoolean) location;
            aBoolean.setValue(newValue);
            releaseEventLock(lockState);
        }
    }

    public void setValue (String locationName, Object newValue) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            Object lockState = requestEventLock();
            // How the object is read depends on the location type. BlackboardDouble and
            // BlackboardInteger parse Strings, and BlackboardBand accepts only a Passband.
            location.setValue(ScalarIndex.INSTANCE, newValue);
            releaseEventLock(lockState);
        }
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        // Only re-enabling does work, by running the queued calculators. Disabling just records
        // the flag.
        if (enabled) {
            updatePending();
        }
    }

    public boolean isEnabled () {
        return isEnabled;
    }

    public void waitForEnable (BlackboardCalculator location) {
        pendingEnable.add(location);
    }

    private void updatePending () {
        // Protect the aray
        Object key = requestEventLock();
        // The set is copied and emptied before any calculate call. A calculator that calls
        // waitForEnable during calculate is then kept for the next enable instead of changing the
        // set being iterated.
        HashSet temp = new HashSet(pendingEnable);
        pendingEnable.clear();

        Iterator iterator = temp.iterator();
        BlackboardCalculator location;
        while (iterator.hasNext()) {
            location = (BlackboardCalculator) iterator.next();
            location.calculate();
        }

        releaseEventLock(key);
    }

    /**
     *  Summarize the values of the Blackboard to a file with the given name.
     *
     * @param filename The name of the file to write to.
     */
    public void dumpContents (String filename) {
        File file = new File(filename);
        PrintStream out;
        try {
            out = new PrintStream(new java.io.FileOutputStream(file));
            dumpContents(out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Dump the entire Blackboard to the given stream.
     *
     * @param out The stream to write to.
     */
    public void dumpContents(PrintStream out) {
        out.println("[Blackboard.dumpContents] This board contains: ");
        out.println("    Name\n        Value\n    ----================================");
        // Locations are listed in HashMap order, which is unspecified.
        Iterator<String> iterator = locations.keySet().iterator();
        Object key;
        BlackboardLocation location;
        while (iterator.hasNext()) {
            key = iterator.next();
            location = (BlackboardLocation) locations.get(key);
            out.println("    " + key);
            location.dumpContents(out);
        }
    }

    /** Debugging dump of all parameters.
     */
    public void dumpContents () {
        System.out.println("[Blackboard.dumpContents] This board contains: ");
        System.out.println("    Name\n        Value\n    ----================================");
        Iterator<String> iterator = locations.keySet().iterator();
        Object key;
        BlackboardLocation location;
        while (iterator.hasNext()) {
            key = iterator.next();
            location = (BlackboardLocation) locations.get(key);
            System.out.println("    " + key );
            location.dumpContents();
        }
    }

    public BlackboardEnumeration getEnumeration (String name) {
        return enumerations.get(name);
    }

    /** Waits for data from synphot.
     *
     * @param blackboardLocation The location of the data.
     * @return The data, or NaN if none came.
     */
    public double waitForSynphot (String blackboardLocation) {
        double blackBoardParameter;
        int count = 0;
        // The loop polls at most 20 times, one second apart, so it gives NaN after about 20
        // seconds. An interrupt is only logged and still counts as a try. A stored NaN value is
        // indistinguishable from a missing one.
        while (count < 20) {
            blackBoardParameter = getDouble(blackboardLocation);
            if (!Double.isNaN(blackBoardParameter)) {
                return blackBoardParameter;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                System.out.println("[Blackboard.waitForSynphot] sleep interrupted.");
            }
            count ++;
        }

        return Double.NaN;
    }

    private CompletionEventSupport completionEventSupport = new CompletionEventSupport();

    public void addCompletionEventListener(CompletionEventListener listener) {
        completionEventSupport.addCompletionEventListener(listener);
    }

    public void removeCompletionEventListener(CompletionEventListener listener) {
        completionEventSupport.removeCompletionEventListener(listener);
    }

    public Object requestEventLock() {
        return completionEventSupport.requestEventLock();
    }

    public void releaseEventLock(Object key) {
        completionEventSupport.releaseEventLock(key);
    }

    public void addException(Exception exception) {
        // Recording an exception happens under the event lock. clearExceptions does not take the
        // lock, and getExceptions returns the live list.
        Object key = requestEventLock();
        exceptions.add(exception);
        releaseEventLock(key);
    }

    public void clearExceptions(){
        exceptions.clear();
    }

    public ArrayList<Exception> getExceptions() {
        return exceptions;
    }

    /**
     * Typical getter for the units of wavelength used throughout the Blackboard.
     *
     * @return The units in use.
     */
    public Unit getWavelengthUnits () {
        return wavelengthUnits;
    }

    /**
     * Accessor to set the units used for wavelength throughout the Blackboard.
     *
     * @param units The new units.
     */
    public void setWavelengthUnits (Unit units) {
        wavelengthUnits = units;
    }

    /**
     * This finalizer is for debugging.
     *
     * @throws Throwable Since it overrides a method that throws Throwable!
     */
    @Override
    protected void finalize () throws Throwable {
        System.out.println("*** [" + getClass() + ".finalize] ****");
    }

    /**
     * Each watch registers itself on construction. When the name does not resolve, nothing is
     * registered, but the watch is still kept in the list.
     */
    class DebugWatch implements BlackboardWatcher {
        private String name;

        public DebugWatch(String watchName) {
            super();
            name = watchName;
            watchBlackboard(watchName, this);
            System.out.println("[DebugWatch.DebugWatch] watching: " + watchName);
        }

        public void reset() {
            unwatchBlackboard(name, this);
        }

        @Override
        public boolean hasPriority() {
            return false;
        }

        @Override
        public void blackboardChange(BlackboardEvent event) {
            System.out.println("[DebugWatch.blackboardChange] " + name + ": " + getString(name));
            // The stack trace is printed to show which code path triggered the change.
            Exception trace = new Exception("Stack trace");
            trace.printStackTrace();
        }

    }

    /**
     * Adds a debug watch for each location named in a comma-separated list.
     *
     * @param debugWatches Comma-separated location names to watch.
     */
    public void addDebug (String debugWatches) {
        if (debugWatches == null || debugWatches.length() == 0) {
            return;
        }
        int index = 0;
        int nextIndex;
        DebugWatch nextWatch;
        // Names are not trimmed, and the list is split on commas. "A,B" watches A and B, "A, B"
        // watches " B", "A,,B" adds a watch on "", and a trailing comma adds nothing.
        debugWatchList = new ArrayList<DebugWatch>();
        while (index < debugWatches.length()) {
            nextIndex = debugWatches.indexOf(',', index);
            if (nextIndex == -1) {
                String next = debugWatches.substring(index);
                nextWatch = new DebugWatch(next);
                debugWatchList.add(nextWatch);
                return;
            }
            String next = debugWatches.substring(index, nextIndex);
            nextWatch = new DebugWatch(next);
            debugWatchList.add(nextWatch);
            index = nextIndex + 1;
        }
    }
}
