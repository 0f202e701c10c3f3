/*
 * Shared base for NIRCam calculators: enums for modules, LED lamp, subarray and readout pattern,
 * converters that map strings to them case-insensitively, and lookups for image size and detector
 * count. Each converter returns null for a null input without flagging anything. It returns null
 * for an unknown value and marks the inherited error state. The array converters call the
 * single-value ones and add a null-not-allowed message for each entry that came back null.
 */
package edu.belsavel.pps.dvc;

abstract class NirCamBaseDvc extends BaseDvc {
    protected enum Modules { A, B, ALL, BOTH };
    protected enum LedLamp { PRIME, REDUNDANT, BOTH };
    protected enum Subarray { FULL, SUB128, SUB160, SUB320, SUB640 };
    protected enum ReadoutPattern { DEEP8, DEEP2, MEDIUM8, MEDIUM2, SHALLOW4, SHALLOW2, BRIGHT2, BRIGHT1, RAPID };
    
    // Image sizes per subarray
    protected final double SIZE_FULL   = 8.0;
    /**
     * Sizes fall by about a factor of four from one subarray step to the next.
     */
    protected final double SIZE_SUB640 = 0.781;
    protected final double SIZE_SUB320 = 0.195;
    protected final double SIZE_SUB160 = 0.0488;
    protected final double SIZE_SUB128 = 0.0313;
    
    /**
     * Constructor is not used externally.
     */
    public NirCamBaseDvc() { }

    
    /**
     * Null input gives null with no error. An unknown value sets error and assigns, not appends,
     * the message, so earlier text in errorMessage is replaced.
     */
    protected LedLamp convertLedLamp(String ledLamp) {
        
        if (ledLamp == null) {
            return null;
        }
        if (ledLamp.equalsIgnoreCase("PRIME")) {
            return LedLamp.PRIME;
        } else if (ledLamp.equalsIgnoreCase("REDUNDANT")) {
            return LedLamp.REDUNDANT;
        } else if (ledLamp.equalsIgnoreCase("BOTH")) {
            return LedLamp.BOTH;
        } else {
            error = true;
            errorMessage = Utilities.invalidValue("ledLamp", ledLamp);
            return null;
        }
    }
    
    /**
     * Same contract as convertLedLamp: null passes through unflagged, and unknown values replace
     * errorMessage.
     */
    protected Modules convertModules(String modules) {
        
        if (modules == null) {
            return null;
        }
        if (modules.equalsIgnoreCase("A")) {
            return Modules.A; 
        } else if (modules.equalsIgnoreCase("B")) {
            return Modules.B; 
        } else if (modules.equalsIgnoreCase("ALL")) {
            return Modules.ALL;
        } else if (modules.equalsIgnoreCase("BOTH")) {
            return Modules.BOTH;
        } else {
            error = true;
            errorMessage = Utilities.invalidValue("modules", modules);
            return null;
        }
    }
    
    /**
     * A null or unknown entry leaves null at that index and appends a message; an unknown entry
     * therefore also carries the invalid-value text set by the single converter.
     */
    protected Modules[] convertModules(String[] modules) {
        
        if (modules == null) {
            return null;
        }
        Modules[] mo = new Modules[modules.length];
        
        for (int i=0; i<mo.length; i++) {
            mo[i] = convertModules(modules[i]);
            if (mo[i] == null) {
                error = true;
                errorMessage += Utilities.nullNotAllowed("Modules");
            }
        }
        return mo;
    }
    
    /**
     * Matches all nine readout names ignoring case; unknown names replace errorMessage rather than
     * appending.
     */
    protected ReadoutPattern convertReadoutPattern(String readoutPattern) {    
        
        if (readoutPattern == null) {
            return null;
        }   
        if (readoutPattern.equalsIgnoreCase("DEEP8")) {
            return ReadoutPattern.DEEP8; 
        } else if (readoutPattern.equalsIgnoreCase("DEEP2")) {
            return ReadoutPattern.DEEP2; 
        } else if (readoutPattern.equalsIgnoreCase("MEDIUM8")) {
            return ReadoutPattern.MEDIUM8; 
        } else if (readoutPattern.equalsIgnoreCase("MEDIUM2")) {
            return ReadoutPattern.MEDIUM2;
        } else if (readoutPattern.equalsIgnoreCase("SHALLOW4")) {
            return ReadoutPattern.SHALLOW4;
        } else if (readoutPattern.equalsIgnoreCase("SHALLOW2")) {
            return ReadoutPattern.SHALLOW2;
        } else if (readoutPattern.equalsIgnoreCase("BRIGHT2")) {
            return ReadoutPattern.BRIGHT2;
        } else if (readoutPattern.equalsIgnoreCase("BRIGHT1")) {
            return ReadoutPattern.BRIGHT1;
        } else if (readoutPattern.equalsIgnoreCase("RAPID")) {
            return ReadoutPattern.RAPID;
        } else {
            error = true;
            errorMessage = Utilities.invalidValue("readoutPattern", readoutPattern);
            return null;
        }
    }
    
    /**
     * The result has the input's length, with null at each index that failed to convert.
     */
    protected ReadoutPattern[] convertReadoutPattern(String[] readoutPattern) {
        
        if (readoutPattern == null) {
            return null;
        }
        ReadoutPattern[] ro = new ReadoutPattern[readoutPattern.length];
        
        for (int i=0; i<ro.length; i++) {
            ro[i] = convertReadoutPattern(readoutPattern[i]);
            if (ro[i] == null) {
                error = true;
                errorMessage += Utilities.nullNotAllowed("readoutPattern");
            }
        }
        return ro;
    }
    
    /**
     * Unlike the other single converters, an unknown value here appends its message to
     * errorMessage.
     */
    protected Subarray convertSubarray(String subarray) {
        
        if (subarray == null) {
            return null;
        }
        if (subarray.equalsIgnoreCase("FULL")) { 
            return Subarray.FULL;
        } else if (subarray.equalsIgnoreCase("SUB128")) {
            return Subarray.SUB128;
        } else if (subarray.equalsIgnoreCase("SUB160")) {
            return Subarray.SUB160;
        } else if(subarray.equalsIgnoreCase("SUB320")) { 
            return Subarray.SUB320;
        } else if (subarray.equalsIgnoreCase("SUB640")) { 
            return Subarray.SUB640;
        } else {
            error = true;
            errorMessage += Utilities.invalidValue("subarray", subarray);
            return null;
        }
    }
    
    /**
     * Each null result adds a null-not-allowed message, so one unknown entry adds two messages in
     * total.
     */
    protected Subarray[] convertSubarray(String[] subarray) {
        
        if (subarray == null) {
            return null;
        }
        Subarray[] sa = new Subarray[subarray.length];
        
        for (int i=0; i<sa.length; i++) {
            sa[i] = convertSubarray(subarray[i]);
            if (sa[i] == null) {
                error = true;
                errorMessage += Utilities.nullNotAllowed("subarray");
            }
        }
        return sa;
    }
    
    protected double getImageSize(Subarray subarray) {
        double imageSize = 0.0;
        
        // Switching on a null subarray throws NullPointerException, so callers must pass a
        // converted, non-null value.
        switch (subarray) {
        case FULL:   imageSize = SIZE_FULL; break;
        case SUB640: imageSize = SIZE_SUB640; break;
        case SUB320: imageSize = SIZE_SUB320; break;
        case SUB160: imageSize = SIZE_SUB160; break;
        case SUB128: imageSize = SIZE_SUB128; break;
        }     
        return imageSize;
    }
    
    protected int getNumDetectors(Modules modules) {
        int numDetectors = 0;
        
        // A or B gives 5 detectors and ALL gives 10. Any other value leaves the initial 0, and a
        // null argument throws when the switch runs.
        switch (modules) {
        case A:
        case B:    numDetectors = 5; break;
        case ALL:  numDetectors = 10;
        }
        return numDetectors;
    }


}
