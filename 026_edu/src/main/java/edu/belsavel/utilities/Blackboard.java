package edu.belsavel.utilities;

import edu.belsavel.utilities.blackboard.CompletionEventListener;
import edu.belsavel.utilities.blackboard.CompletionEventSupport;

import gov.nasa.gsfc.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jsky.science.Unit;
import jsky.science.Wavelength;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Blackboard.
 *
 * As a general/high level design note, the String name of parameters
 * is a critical contract that can only be governed by rigorous designers
 * as changes propagate through the system.  Calculators work with a String name
 * and BlackboardLocations.  If a name is incorrectly spelled, no
 * real error will be seen. Other pieces of infrastructure are located
 * and built from text in an XML file.  Consequently, there is an interface
 * that governs the higher level design that is divorced from the joining and
 * sequencing of the inputs to the blackboard that work with its output.
 *
 * Calculators are responsible for performing some type of action on the values of
 * locations and placing the results back onto the board.  A calculator
 * is an instance of a generalized function class with method calculate().
 */
public class Blackboard {

    // Grid of locations of parameters on the blackboard.
    private HashMap<String, BlackboardLocation> locations = new HashMap<>();
    /**
     * Enumerations are built before parameters, so they already exist when parameters are parsed
     * and activated.
     */
    private HashMap<String, BlackboardEnumeration> enumerations = new HashMap<>();

    // calculators that must eventually be calculated.
    private HashSet<BlackboardCalculator> pendingEnable = new HashSet<>();

    // board updates are enabled unless disabled through setEnabled.
    private boolean isEnabled = true;

    // Wavelength unit shared by all wavelength parameters on this board
    // (i.e. you will never have one parameter in Angstrom and another
    // in Micron applying to the same blackboard).
    private Unit wavelengthUnits = Wavelength.UNIT_ANGSTROM;

    private ArrayList<BlackboardCalculator> calculators = new ArrayList<>();
    private ArrayList<Exception> exceptions = new ArrayList<>();
    private ArrayList<DebugWatch> debugWatchList;
    private Object parent = null;

    public Blackboard(String _specificationFile) {
        InputStream _inputFile = Utilities.findFile(_specificationFile, 3);
        // A missing file leaves the board empty. Reads then return null, NaN, 0 or false.
        if (_inputFile == null) {
            System.out.println("Invalid file.");
            return;
        }

        Document _document = Utilities.loadDomDocument(_inputFile);
        Element _root = _document.getRootElement();

        // create all the enumerations.
        initializeEnumerations(_root);

        // create all the parameters.
        initializeParameters(_root);

    }

    private void initializeEnumerations(Element root) {
        List enumerationList = root.getChildren("enumeration");
        Iterator iter = enumerationList.iterator();

        while (iter.hasNext()) {
            createEnumeration(iter);
        }
    }

    private void initializeParameters(Element root) {
        List parameterList = root.getChildren("parameter");
        Iterator iter = parameterList.iterator();

        while (iter.hasNext()) {
            createParameter(iter);
        }

        // Activation runs only after every parameter is in the map, so locations can resolve each
        // other by name.
        activateParameters();
    }

    public void setParent(Object parentIn) {
        parent = parentIn;
    }

    public Object getParent() {
        return parent;
    }

    // Something that occurs after all of the parameters are created.
    private void activateParameters() {
        // Activate all parameters against this board.
        Collection values = locations.values();
        Iterator iterator = values.iterator();

        while (iterator.hasNext()) {
            BlackboardLocation location = (BlackboardLocation) iterator.next();
            location.activate(this);
        }
        // Initialize the calculators.
        Iterator iterator1 = calculators.iterator();

        while (iterator1.hasNext()) {
            BlackboardCalculator blackboardCalculator = (BlackboardCalculator) iterator1.next();
            blackboardCalculator.initialize(this);

        }
    }

    public void addCalulator(BlackboardCalculator calculator) {
        calculators.add(calculator);
    }

    private void createEnumeration(Iterator iter) {
        Element element = (Element) iter.next();
        // build the enumeration...
        BlackboardEnumeration enumeration = new BlackboardEnumeration(element);
        String label = enumeration.getName();

        if (label == null) return;

        enumerations.put(label, enumeration);
    }

    private void createParameter(Iterator iter) {
        Element element = (Element) iter.next();

        try {
            // The class comes from the element's "Class" child and needs an accessible no-arg
            // constructor. Any failure is printed and the parameter is skipped.
            BlackboardLocation parameter = (BlackboardLocation) getClassForElement(element).newInstance();

            if (parameter == null) return;

            // allow parameter to parse parameter-specific data.
            parameter.initFromXml(element);

            String label = parameter.getName();

            if (label == null) {
                System.out.println("[Blackboard.createParameter] Unnamed parameter not added.");
                return;
            }

            // The first definition of a name wins. Later duplicates are reported and dropped.
            if (locations.get(label) != null) {
                System.out.println("[Blackboard.createParameter.128] Duplicate parameter " + label + ".");
                return;
            }

            locations.put(label, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // [ is start of instance name for an array
    public BlackboardLocation getLocation(String locationName) {
        // special processing is required if the location name
        // points to an instance in an array.
        int openIndex = locationName.indexOf('[');

        // simple...
        if (openIndex == -1) return locations.get(locationName);

        // Find the bracket part...
        String parameter = locationName.substring(0, openIndex);
        // Expects "name[index]", with the last character dropped as the closing bracket. "flux[2]"
        // gives parameter "flux" and index "2".
        String index = locationName.substring(openIndex + 1, locationName.length() - 1);

        BlackboardLocation location = (BlackboardLocation) locations.get(parameter);

        if (location != null) {
            return location.getLocation(index);
        }

        System.out.println("[Blackboard.getLocation] location " + parameter + " not found.");
        return null;
    }

    public void clearLocation(String locationName) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            location.clear();
        }
    }

    //=================================================================
    //
    //        Watch API
    //
    //=================================================================

    public void watchBlackboard(String locationName, BlackboardWatcher watcher) {
        BlackboardLocation location = getLocation(locationName);

        if (location != null) {
            location.addWatcher(watcher);
        }
    }

    public void unwatchBlackboard(String locationName, BlackboardWatcher watcher) {
        BlackboardLocation location = getLocation(locationName);

        if (location != null) {
            location.removeWatcher(watcher);
        }
    }

    /**
     * Reset method -- finds all the parameters and get then to forget
     * about the blackboard that they are linked to.
     */
    public void reset() {
        // Each location and calculator is reset before the collections are cleared. Parent,
        // wavelength units and pending calculators are kept.
        Collection values = locations.values();
        Iterator iter = values.iterator();

        while (iter.hasNext()) {
            BlackboardLocation location = (BlackboardLocation) iter.next();
            location.reset();
        }

        locations.clear();

        // and all your calculators as well...
        iter = calculators.iterator();

        while (iter.hasNext()) {
            BlackboardCalculator calculator = (BlackboardCalculator) iter.next();
            calculator.reset();
        }
        calculators.clear();
        resetDebugWatches();
        enumerations.clear();
        exceptions.clear();
    }

    //-------------------------------------------------------------------------------
    //  Debug Watches...
    //-------------------------------------------------------------------------------
    private void resetDebugWatches() {
        if (debugWatchList == null) return;

        Iterator<DebugWatch> iter = debugWatchList.iterator();

        while (iter.hasNext()) {
            DebugWatch next = iter.next();
            next.reset();
        }

        debugWatchList.clear();
    }

    protected Class getClassForElement(Element element) throws ClassNotFoundException {
        // get the class name
        String className = element.getChildText("Class");

        // A missing "Class" child gives a null name, which throws here and is caught in
        // createParameter.
        return Class.forName(className);
    }

    //-------------------------------------------------------------------------------
    public boolean containsLocation(String locationName) {
        BlackboardLocation location = getLocation(locationName);
        return location != null;
    }

    public double getDouble(String locationName) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            return location.getDoubleValue(ScalarIndex.INSTANCE);
        } else {
            // A missing location reads as NaN, which waitForSynphot treats as not yet available.
            return Double.NaN;
        }
    }

    public int getInt(String locationName) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            if (location instanceof BlackboardInteger l) {
                return l.intValue();
            } else if (location instanceof BlackboardDouble d) {
                // Doubles are rounded to the nearest integer, so 2.5 gives 3. Other location types
                // and missing names give 0.
                return (int) Math.round(d.getValue());
            }
        }
        return 0;
    }

    public String getString(String locationName) {
        BlackboardLocation location = getLocation(locationName);

        if (location == null) {
            System.out.println("[Blackboard.getString] failed to find " + locationName);
            return null;
        } else {
            return location.getStringValue(ScalarIndex.INSTANCE);
        }
    }

    public boolean getBoolean(String locationName) {
        BlackboardLocation location = getLocation(locationName);

        // Missing or non-boolean locations read as false.
        if (location instanceof BlackboardBoolean aBoolean) {
            return aBoolean.getValue();
        } else {
            return false;
        }
    }

    public void setValue(String locationName, double newValue) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            // Every setter wraps the change in requestEventLock/releaseEventLock and passes the
            // returned key back.
            Object lockState = requestEventLock();
            location.setValue(ScalarIndex.INSTANCE, newValue);

            releaseEventLock(lockState);
        }
    }

    public void setValue(String locationName, String newValue) {
        BlackboardLocation location = getLocation(locationName);
        if (location == null) return;
        // Non-string locations are ignored without any message.
        if (location instanceof BlackboardString) {
            Object lockState = requestEventLock();
            ((BlackboardString) location).setValue(newValue);
            releaseEventLock(lockState);
        }
    }

    public void setValue(String locationName, boolean newValue) {
        BlackboardLocation location = getLocation(locationName);

        if (location instanceof BlackboardBoolean) {
            Object lockState = requestEventLock();
            ((BlackboardBoolean) location).setValue(newValue);
            releaseEventLock(lockState);
        }
    }

    public void setValue(String locationName, Object newValue) {
        BlackboardLocation location = getLocation(locationName);
        if (location != null) {
            Object lockState = requestEventLock();
            location.setValue(ScalarIndex.INSTANCE, newValue);
            releaseEventLock(lockState);
        }
    }

    //===============================================================
    //
    // Support for the operation of a blackboard. Specifically,
    // this tells calculators to proceed. By default, any board is
    // enabled by default.
    //
    // Set this to true *after* all of the initial setup parameters
    // have been munged into this board.
    //
    //================================================================
    public void setEnabled(boolean iIsEnabled1) {
        isEnabled = iIsEnabled1;
        // Enabling runs the calculators queued by waitForEnable. Disabling only sets the flag.
        if (iIsEnabled1) updatePending();

    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Puts a calculator on hold until the board is enabled again.
     */
    public void waitForEnable(BlackboardCalculator location) {
        pendingEnable.add(location);
    }

    /**
     * it is time to resolve all pending calulations. It is enabled now.
     */
    private void updatePending() {
        Object key = requestEventLock();
        // Works on a copy and clears first, so a calculator that calls waitForEnable during
        // calculate is queued for the next enable, not added to the set being iterated.
        HashSet temp = new HashSet(pendingEnable);
        pendingEnable.clear();
        Iterator iterator = temp.iterator();

        while (iterator.hasNext()) {
            BlackboardCalculator location = (BlackboardCalculator) iterator.next();
            location.calculate();
        }
        releaseEventLock(key);

    }

    public void dumpContents(String filename) {
        File file = new File(filename);
        PrintStream out = null;

        try {
            out = new PrintStream(new FileOutputStream(file));
            dumpContents(out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void dumpContents(PrintStream out) {
        out.println("[Blackboard.dumpContents] This board contains: ");
        out.println("    Name\n        Value\n    ----================================");
        for (Iterator<String> iterator = locations.keySet().iterator(); iterator.hasNext(); ) {
            Object key = iterator.next();
            BlackboardLocation location = locations.get(key);
            out.println("    " + key);
            location.dumpContents(out);
        }
    }

    public void dumpContents() {
        System.out.println("[Blackboard.dumpContents] This board contains: ");
        System.out.println("    Name\n        Value\n    ----================================");
        for (Iterator<String> iterator = locations.keySet().iterator(); iterator.hasNext(); ) {
            Object key = iterator.next();
            BlackboardLocation location = locations.get(key);
            System.out.println("    " + key);
            location.dumpContents();
        }
    }

    public BlackboardEnumeration getEnumeration(String name) {
        return enumerations.get(name);
    }

    /**
     * Polls up to 20 times, one second apart, so it can block for about 20 seconds before
     * returning NaN.
     */
    public double waitForSynphot(String blackboardLocation) {

        // Get out if it has a valid number there already.
        for (int count = 0; count < 20; ++count) {
            double blackBoardParameter = getDouble(blackboardLocation);

            if (!Double.isNaN(blackBoardParameter)) {
                return blackBoardParameter;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Interruption is only logged. The loop keeps polling and the thread's interrupt
                // status stays cleared.
                System.out.println("[Blackboard.waitForSynphot] sleep interrupted.");
            }
        }

        return Double.NaN;
    }
    //---------------------------------------------------------------------------------------------
    //-- Maintain a list of all objects that are supervising the board.
    //---------------------------------------------------------------------------------------------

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
        // Exceptions are recorded under the event lock, like value changes.
        Object key = requestEventLock();
        exceptions.add(exception);
        releaseEventLock(key);
    }

    public void clearExceptions() {
        exceptions.clear();
    }

    public ArrayList<Exception> getExceptions() {
        // Returns the live list, not a copy.
        return exceptions;
    }

    //---------------------------------------------------------------------------------------------
    //
    //  Wavelength units...
    //
    //---------------------------------------------------------------------------------------------
    public Unit getWavelengthUnits() {
        return wavelengthUnits;
    }

    public void setWavelengthUnits(Unit iWavelengthUnits) {
        wavelengthUnits = iWavelengthUnits;
    }

    @Override
    protected void finalize() throws Throwable {
        System.out.println("*** [" + getClass() + ".finalize] ****");
    }

    //---------------------------------------------------------------------------------------------
    //
    //  Debug watches are created for each location named in a comma-separated
    //  list. Each call replaces the list that holds the watches.
    //
    //---------------------------------------------------------------------------------------------
    public void addDebug(String debugWatches) {
        if (debugWatches == null) return;
        if (debugWatches.length() == 0) return;

        int index = 0;
        // Each call starts a new list. Watches from an earlier call are not unwatched here.
        debugWatchList = new ArrayList<>();

        // "a,b" creates watches for "a" and "b". A trailing comma ends the loop without another
        // watch.
        while (index < debugWatches.length()) {
            int nextIndex = debugWatches.indexOf(',', index);

            if (nextIndex == -1) {
                String next = debugWatches.substring(index);
                Blackboard.DebugWatch nextWatch = new Blackboard.DebugWatch(next);
                debugWatchList.add(nextWatch);
                break;
            } else {
                String next = debugWatches.substring(index, nextIndex);
                Blackboard.DebugWatch nextWatch = new Blackboard.DebugWatch(next);
                debugWatchList.add(nextWatch);
                index = nextIndex + 1; // skip the comma.
            }
        }
    }


    class DebugWatch implements BlackboardWatcher {
        private String name;

        public DebugWatch(String iName) {
            name = iName;
            // Registers itself on construction. A name that matches no location gets no watcher.
            watchBlackboard(iName, this);
            System.out.println("[DebugWatch.DebugWatch] watching: " + iName);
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
            // Prints a stack trace on every change to show which call path changed the value.
            Exception trace = new Exception("Stack trace");
            trace.printStackTrace();
        }
    }
}
