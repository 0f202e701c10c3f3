package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.CombinationConstraint;
import edu.belsavel.ocm.ConstraintContext;
import edu.belsavel.ocm.ConstraintReader;
import edu.belsavel.ocm.IllegalCombinationConstraint;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.LegalCombinationConstraint;
import edu.belsavel.ocm.ObservatoryConstraintManager;
import edu.belsavel.utilities.Describe;
import edu.belsavel.util.MultikeyedHashtable;
import edu.belsavel.util.Range;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import jess.Console;
import jess.Context;
import jess.Fact;
import jess.JessException;
import jess.PrettyPrinter;
import jess.Token;
import jess.Visitable;

/**
 * Manages the creation, instantiation and storage of Constraint Objects.
 * In addition to the ObservatoryConstraintManager, this Class also performs jess inferencing.
 **/
public final class HstConstraintManager extends ObservatoryConstraintManager {


    // Constants
    // ==========================
    private static final Availability SUPPORTED = Availability.SUPPORTED;
    private static final Availability AVAILABLE = Availability.AVAILABLE;
    private static final Availability RESTRICTED = Availability.RESTRICTED;

    /**
     * These are slot positions within the facts returned by the queries in getInferenceQueries.
     */
    private static final int NAMEINDEX = 2;
    private static final int VALUEINDEX = 3;
    private static final int TESTINDEX = 5;
    private static final int RULEINDEX = 6;

    // Instance data
    // ==========================
    // Attributes
    /** List of all Saved Instruments */
    private MultikeyedHashtable<String, Instrument> fInstrumentList = new MultikeyedHashtable<>(8);
    /** List of all Saved Instrument Apertures */
    private MultikeyedHashtable<String, InstrumentAperture> fInstrumentApertureList = new MultikeyedHashtable<>(220);
    /** List of all Saved Instrument Calibration Targets */
    private MultikeyedHashtable<String, InstrumentCalibrationTarget> fInstrumentCalibrationTargetList = new MultikeyedHashtable<>(30);
    /** List of all Saved Instrument Configurations*/
    private MultikeyedHashtable<String, InstrumentConfig> fInstrumentConfigList = new MultikeyedHashtable<>(25);
    /** List of all Saved Instrument Coronography Values */
    private MultikeyedHashtable<String, InstrumentCoronography> fInstrumentCoronographyList = new MultikeyedHashtable<>(6);
    /** List of all Saved Instrument Mode Values */
    private MultikeyedHashtable<String, InstrumentMode> fInstrumentModeList = new MultikeyedHashtable<>(45);
    /** List of all Saved Instrument Parameters */
    private MultikeyedHashtable<String, InstrumentOptionalParameter> fInstrumentOptionalParameterList = new MultikeyedHashtable<>(160);
 	/** List of all Saved Instrument Science Mode Values */
    private MultikeyedHashtable<String, InstrumentScienceMode> fInstrumentScienceModeList = new MultikeyedHashtable<>(10);
   /** List of all Saved spectral element object values. */
    private MultikeyedHashtable<String, InstrumentSpectralElement> fInstrumentSpectralElementList = new MultikeyedHashtable<>(300);
    /** List of all Saved Exposure Special Requirement Objects */
    private MultikeyedHashtable<String, ExposureSpecialRequirement> fExposureSpecialRequirementList = new MultikeyedHashtable<>(35);
    /** List of all Saved Visit Special Requirement Objects */
    private MultikeyedHashtable<String, VisitSpecialRequirement> fVisitSpecialRequirementList = new MultikeyedHashtable<>(25);

    /** Integer related to a Config constraint object */
    public static final int CONFIG = 1;
    /** Integer related to a Coronography constraint object */
    public static final int CORONOGRAPHY = 2;
    /** Integer related to a Science Mode constraint object */
    public static final int SCIENCE_MODE = 3;
    /** Integer related to a Mode constraint object */
    public static final int MODE = 4;
    /** Integer related to a Aperture constraint object */
    public static final int APERTURE = 5;
    /** Integer related to a Spectral Element constraint object */
    public static final int SPEC_ELEM = 6;
    /** Integer related to a Optional Parameter constraint object */
    public static final int OP_PARAM = 7;
    /** Integer related to a Calibration Target constraint object */
    public static final int CALIB_TARG = 8;
    /** Integer related to a Exposure Special Requirement constraint object */
    public static final int EXP_SR = 9;
    /** Integer related to a Visit Special Requirement constraint object */
    public static final int VISIT_SR = 10;
    /** Integer related to the object set table */
    public static final int OBJECT_SET = 11;

    /** Integer indicating LEGAL */
    private static final int LEGAL = 0;
    /** Integer indicating ILLEGAL */
    private static final int ILLEGAL = 1;
    /** Integer indicating REQUIRED */
    private static final int REQUIRED = 2;

    /**
     * This is a key added to an object's key set only when pure parallel is allowed. Lookups that
     * include it return only those objects.
     */
    private static final String PUREPARALLELALLOWED = "PureParallelAllowed";

    private static final String[] defaultInitializationFiles = new String[]{"/resources/phase2-tables.xml", "/resources/science_mode_tables.xml"};

    private String[] initializationFiles = null;

    // class data
    private static volatile FutureTask<HstConstraintManager> INSTANCE;

    // Debugging variables
    protected boolean fDebug;
    protected long fStart;
    protected long fNow;

    /**
     * Instantiate a single Hst Constraint Manager object
     */
    public HstConstraintManager() {
        this(defaultInitializationFiles);
    }


    public HstConstraintManager( String[] initializationFiles ) {
        // Initialize object
        super();

        // Store the table locations in the base class array so it can
        // manage the tables for convenience
        fObjectTableArray = new MultikeyedHashtable[]{
                fInstrumentList,
                fInstrumentConfigList,
                fInstrumentCoronographyList,
                fInstrumentScienceModeList,
                fInstrumentModeList,
                fInstrumentApertureList,
                fInstrumentSpectralElementList,
                fInstrumentOptionalParameterList,
                fInstrumentCalibrationTargetList,
                fExposureSpecialRequirementList,
                fVisitSpecialRequirementList,

                fObjectSetTable
        };

        // Setup debugging
        fDebug = System.getProperty("ocm.debug", "").equals("yes");
        fStart = 0;
        fNow = 0;

        MessageLogger.getInstance().writeInfo(this, "Hst Constraint Manager is initializing...");

        // Initialize the rule base engine
        initializeRete();

        // Initialize from XML database
        this.initializationFiles = initializationFiles;
        // Every file is read before inferencing is set up, so the initial legal facts cover every
        // registered instrument and object.
        initializeFromXML();
        MessageLogger.getInstance().writeInfo(this, "Hst Constraint Manager is initialized.");
    }

    public static synchronized void startInitialization() {
        if (INSTANCE == null) {
            // Construction runs once on a single background thread. The synchronized method and
            // the null check inside it ensure only one task is ever created.
            INSTANCE = new FutureTask<>(new Callable<HstConstraintManager>() {
                @Override
                public HstConstraintManager call() throws Exception {
                    return new HstConstraintManager( defaultInitializationFiles );
                }
            });
            Executors.newFixedThreadPool(1).execute(INSTANCE);
        }
    }


    /**
     * This blocks until construction finishes. A failure during construction surfaces here as
     * IllegalStateException on every call.
     */
    public static HstConstraintManager getInstance() {
        // Make sure initialization has been started, then wait for it to finish.
        if (INSTANCE == null) {
            startInitialization();
        }
        try {
            return INSTANCE.get();
        } catch (InterruptedException ex) {
            MessageLogger.getInstance().writeError(HstConstraintManager.class, "HstConstraintManager initialization was interrupted. Try restarting APT.", true, ex);
            throw new IllegalStateException("HstConstraintManager initialization was interrupted", ex);
        }
        catch (ExecutionException ex) {
            MessageLogger.getInstance().writeError(HstConstraintManager.class, "HstConstraintManager initialization encountered an exception. Try restarting APT.", true, ex);
            throw new IllegalStateException("HstConstraintManager initialization encountered an exception", ex);
        }
    }


    /**
     * Registers an Instrument object.
     *
     * @param registeredObject    Input "Instrument" object.
     */
    @Override
    public void register(Instrument registeredObject) {
        HashSet keys = new HashSet(4);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        // The key set holds the name, the availability and, only when allowed, the pure-parallel
        // marker. A lookup must match every key it asks for, so the marker filters only when the
        // caller includes it.
        fInstrumentList.add(keys, registeredObject);
    }


    /**
     * Registers an InstrumentConfig object.
     *
     * @param registeredObject    Input "InstrumentConfig" object.
     */
    public void register(InstrumentConfig registeredObject) {
        // The parent is resolved by name, so the instrument must be registered before any of its
        // children.
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(5);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getInstrument());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fInstrumentConfigList.add(keys, registeredObject);
    }


    /**
     * Registers an InstrumentCoronography object.
     *
     * @param registeredObject    Input "InstrumentCoronography" object.
     */
    public void register(InstrumentCoronography registeredObject) {
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(5);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getInstrument());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fInstrumentCoronographyList.add(keys, registeredObject);
    }


    /**
     * Registers an InstrumentScienceMode object.
     *
     * @param registeredObject    Input "InstrumentScienceMode" object.
     */
    public void register(InstrumentScienceMode registeredObject) {
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(5);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getInstrument());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fInstrumentScienceModeList.add(keys, registeredObject);
    }


    /**
     * Registers an InstrumentMode object.
     *
     * @param registeredObject    Input "InstrumentMode" object.
     */
    public void register(InstrumentMode registeredObject) {
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(5);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getInstrument());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fInstrumentModeList.add(keys, registeredObject);
    }


    /**
     * Registers an InstrumentAperture object.
     *
     * @param registeredObject    Input "InstrumentAperture" object.
     */
    public void register(InstrumentAperture registeredObject) {
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(5);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getInstrument());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fInstrumentApertureList.add(keys, registeredObject);
    }


    /**
     * Registers an InstrumentSpectralElement object.
     *
     * @param registeredObject    Input "InstrumentSpectralElement" object.
     */
    public void register(InstrumentSpectralElement registeredObject) {
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(6);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getInstrument());
        // The config is part of the key so getSpectralElements can narrow by config.
        keys.add(registeredObject.getConfig());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fInstrumentSpectralElementList.add(keys, registeredObject);
        // This runs after the element is stored, so the wavelength rules are created for an
        // element the manager already holds.
        registeredObject.createWavelengthRules(this);
    }


    /**
     * Registers an InstrumentOptionalParameter object.
     *
     * @param registeredObject    Input "InstrumentOptionalParameter" object.
     */
    public void register(InstrumentOptionalParameter registeredObject) {
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(12);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getInstrument());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        // If the config and mode lists are empty then add every known config or mode to the list...
        List stringList = registeredObject.getConfigList();
        Vector configList;
        Vector modeList;
        // An empty config list is filled in place with every config of the instrument, and each
        // config is also added as a key. The parameter then matches a query for any config, and
        // assertInitialAttributes later loops over the filled list. The configs must already be
        // registered when this runs.
        if ((stringList == null) || (stringList.isEmpty())) {
            stringList = registeredObject.getConfigList();
            configList = getAllConfigs(instrument);
            for (Iterator configIter=configList.iterator(); configIter.hasNext(); ) {
                InstrumentConfig config = (InstrumentConfig)configIter.next();
                stringList.add(config.getName());
                keys.add(config);
            }
        } else {
            // Named configs are resolved to their registered objects, because lookups key on the
            // config object, not its name.
            for (Iterator stringIter = stringList.iterator(); stringIter.hasNext(); ) {
                keys.add(getObject(CONFIG, instrument, (String)stringIter.next()));
            }
        }
        stringList = registeredObject.getModeList();
        // This is the same rule as for configs: an empty mode list is filled with every mode of
        // the instrument, so the modes must be registered first.
        if ((stringList == null) || (stringList.isEmpty())) {
            stringList = registeredObject.getModeList();
            modeList = getAllModes(instrument);
            for (Iterator modeIter=modeList.iterator(); modeIter.hasNext(); ) {
                InstrumentMode mode = (InstrumentMode)modeIter.next();
                stringList.add(mode.getName());
                keys.add(mode);
            }
        } else {
            for (Iterator stringIter = stringList.iterator(); stringIter.hasNext(); ) {
                keys.add(getObject(MODE, instrument, (String)stringIter.next()));
            }
        }
        fInstrumentOptionalParameterList.add(keys, registeredObject);
    }


    /**
     * Registers an InstrumentCalibrationTarget object.
     *
     * @param registeredObject    Input "InstrumentCalibrationTarget" object.
     */
    public void register(InstrumentCalibrationTarget registeredObject) {
        Instrument instrument = getInstrumentObject(registeredObject.getInstrumentName());
        registeredObject.setInstrument(instrument);
        HashSet keys = new HashSet(5);
        keys.add(registeredObject.getName());
        // A target tied to one instrument is keyed by it. Otherwise it is keyed by every
        // instrument in its name list, so the target is found under each of them. An empty or null
        // list leaves it with no instrument key and an empty instrument list.
        if (registeredObject.getInstrument() != null)
            keys.add(registeredObject.getInstrument());
        else {
            Vector instrumentList = new Vector();
            List stringList = registeredObject.getInstrumentNameList();
            Instrument instrumentObject;
            if (stringList != null && !stringList.isEmpty()) {
                Iterator stringListIter = stringList.iterator();
                while (stringListIter.hasNext()) {
                    instrumentObject = getInstrumentObject((String)stringListIter.next());
                    keys.add(instrumentObject);
                    instrumentList.add(instrumentObject);
                }
            }
            registeredObject.setInstrumentList(instrumentList);
        }
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fInstrumentCalibrationTargetList.add(keys, registeredObject);
    }


    /**
     * Registers an ExposureSpecialRequirement object.
     *
     * @param registeredObject    Input "ExposureSpecialRequirement" object.
     */
    public void register(ExposureSpecialRequirement registeredObject) {
        HashSet keys = new HashSet(4);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fExposureSpecialRequirementList.add(keys, registeredObject);
    }


    /**
     * Registers a VisitSpecialRequirement object.
     *
     * @param registeredObject    Input "VisitSpecialRequirement" object.
     */
    public void register(VisitSpecialRequirement registeredObject) {
        HashSet keys = new HashSet(4);
        keys.add(registeredObject.getName());
        keys.add(registeredObject.getAvailability());
        if (registeredObject.isPureParallelAllowed())
            keys.add(PUREPARALLELALLOWED);
        fVisitSpecialRequirementList.add(keys, registeredObject);
    }


    /**
     * Register a "register" method for LegalCombinationConstraint.
     *
     * @param registeredObject    Input "LegalCombinationConstraint" object.
     */
    public void register(LegalCombinationConstraint registeredObject) {
        register((CombinationConstraint)registeredObject);
    }


    /**
     * Register a "register" method for IllegalCombinationConstraint.
     *
     * @param registeredObject    Input "IllegalCombinationConstraint" object.
     */
    public void register(IllegalCombinationConstraint registeredObject) {
        register((CombinationConstraint)registeredObject);
    }


    /**
     * Registers an CombinationConstraint object and loads its rules into the inference engine.
     *
     * @param baseCombinationObject    Input "CombinationConstraint" object.
     */
    public void register(CombinationConstraint baseCombinationObject) {
        Instrument instrument = getInstrumentObject(baseCombinationObject.getInstrumentName());
        baseCombinationObject.setInstrument(instrument);
        // The constraint is appended before its rules are loaded, and it stays even if loading
        // throws. Its position here is what a RuleNumber is looked up by in queryInferredResults.
        fCombinationVector.addElement(baseCombinationObject);

        try {
            String rules = baseCombinationObject.getRulebaseForms(this);
            if (System.getProperty("ocm.debug", "").equals("yes")) {
                Describe.describe(baseCombinationObject);
                System.out.println(rules);
            }
            fInferenceEngine.executeCommand(rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Convert the attribute String to the corresponding attribute Type  integer value.
     *
     * @param baseAttribute   String value that defines which object.
     * @return Integer value id of the attribute.
     */
    @Override
    public int convertAttributeToType(String baseAttribute) {
        int type = 0;
        // Attributes are matched by reference, so callers must pass the
        // HstExposureConstraintContext constants themselves. Any other string, including
        // VISIT_SR's attribute, gives 0, the same as the instrument.
        if (baseAttribute == HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE)
            type = 0;
        else if (baseAttribute == HstExposureConstraintContext.CONFIG_ATTRIBUTE)
            type = CONFIG;
        else if (baseAttribute == HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE)
            type = CORONOGRAPHY;
        else if (baseAttribute == HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE)
            type = SCIENCE_MODE;
        else if (baseAttribute == HstExposureConstraintContext.MODE_ATTRIBUTE)
            type = MODE;
        else if (baseAttribute == HstExposureConstraintContext.APERTURE_ATTRIBUTE)
            type = APERTURE;
        else if (baseAttribute == HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)
            type = SPEC_ELEM;
        else if (baseAttribute == HstExposureConstraintContext.OP_PARAM_ATTRIBUTE)
            type = OP_PARAM;
        else if (baseAttribute == HstExposureConstraintContext.CALIB_TARG_ATTRIBUTE)
            type = CALIB_TARG;
        else if (baseAttribute == HstExposureConstraintContext.EXP_SR_ATTRIBUTE)
            type = EXP_SR;
        return type;
    }


    /**
     * Based on the availability, the given parent instrument, and a key object whose attribute
     * has been changed.  Take the list of objects and return the legal list.
     *
     * @param baseObjectSet    Input "HashSet" object of keys on the object.
     * @param baseAttribute   String value that defines which object.
     * @param baseInstrument  Parent instrument.
     * @param baseAvailability  Current selected availability
     * @return Vector of the legal objects
     */
    @Override
    public Vector getInstrumentBasedObjects(HashSet baseObjectSet,String baseAttribute,Instrument baseInstrument, Availability baseAvailability) {
        int type = convertAttributeToType(baseAttribute);
        // Exposure special requirements are not tied to an instrument, so the instrument is
        // dropped. That lets the lookup neither filter on it nor gate on its availability.
        if (baseAttribute == HstExposureConstraintContext.EXP_SR_ATTRIBUTE)
            baseInstrument = null;
        return getInstrumentBasedObjects(baseObjectSet, type, baseInstrument, baseAvailability);
    }


    /**
     * Based on the availability, the given parent instrument, and a key object whose attribute
     * has been changed.  Take the list of objects and return the legal list.
     *
     * @param baseObjectSet    Input "HashSet" object of keys on the object.
     * @param baseType        Integer value that defines which table to access.
     * @param baseInstrument  Parent instrument.
     * @param baseAvailability  Current selected availability
     * @return Vector of the legal objects
     */
    @Override
    public Vector getInstrumentBasedObjects(HashSet baseObjectSet,int baseType,Instrument baseInstrument, Availability baseAvailability) {
        Vector validObjects = new Vector();

        // Determine the lists of objects that are included based on
        // the parent instrument availability and child availability.
        Availability instrumentAvailability = SUPPORTED;
        if (baseInstrument != null) {
            // The caller's set is changed: it gains the instrument and, at the end, the last
            // availability key tried. Pass a fresh set for each call.
            baseObjectSet.add(baseInstrument);
            instrumentAvailability = baseInstrument.getAvailability();
        }

        // The tiers are added cumulatively. For example, a baseAvailability that allows AVAILABLE
        // but not RESTRICTED returns the SUPPORTED and AVAILABLE items.
        if (baseAvailability.isAllowedToUse(instrumentAvailability)) {
            // Can support the supported item
            baseObjectSet.add(SUPPORTED);
            MultikeyedHashtable objectTable = getObjectTable(baseType);
            validObjects.addAll(objectTable.getFromSet(baseObjectSet));

            // For the AVAILABLE items
            if (baseAvailability.isAllowedToUse(AVAILABLE)) {
                // Each object is registered with exactly one availability key, so only one is
                // queried at a time. The tiers do not overlap and add no duplicates.
                baseObjectSet.remove(SUPPORTED);
                baseObjectSet.add(AVAILABLE);
                validObjects.addAll(objectTable.getFromSet(baseObjectSet));

                // For the RESTRICTED items
                if (baseAvailability.isAllowedToUse(RESTRICTED)) {
                    baseObjectSet.remove(AVAILABLE);
                    baseObjectSet.add(RESTRICTED);
                    validObjects.addAll(objectTable.getFromSet(baseObjectSet));
                }
            }
        }

        return validObjects;
    }


    /**
     * Based on the given parent constraint context  return the legal list of other objects.
     *
     * @param baseAttribute   String value of the attribute.
     * @param baseContext     Parent constraint context.
     * @return HashSet of the legal keys
     */
    @Override
    public HashSet getObjectKeysFromContext(String baseAttribute, ConstraintContext baseContext) {
        HashSet objectKeys = null;
        HstExposureConstraintContext hstExpContext = (HstExposureConstraintContext)baseContext;

        // Only the optional parameter attribute narrows by other attributes: the context's current
        // config and mode. For any other attribute the result is null.
        if (baseAttribute == HstExposureConstraintContext.OP_PARAM_ATTRIBUTE) {
            objectKeys = new HashSet(6);
            objectKeys.add(hstExpContext.getAttributeValue(HstExposureConstraintContext.CONFIG_ATTRIBUTE));
            objectKeys.add(hstExpContext.getAttributeValue(HstExposureConstraintContext.MODE_ATTRIBUTE));
        }
        return objectKeys;
    }


    /**
     * Return a Vector of the Instruments allowed by the given availability,
     * gathered over all availabilities at once.
     *
     * @param baseAvailability  Availability of the parent constraint context.
     * @param basePurePar  true if pure parallel is allowed, else false.
     * @return the Vector of Instruments.
     */
    public Vector getInstruments(Availability baseAvailability, boolean basePurePar) {
        // SUPPORTED instruments are always included, whatever baseAvailability is. The
        // pure-parallel marker, when asked for, stays in the key set for all three tiers.
        Vector instruments = new Vector();
        HashSet keys = new HashSet();
        if (basePurePar)
            keys.add(PUREPARALLELALLOWED);

        // For the SUPPORTED instruments..
        keys.add(SUPPORTED);
        instruments.addAll(fInstrumentList.getFromSet(keys));

        // For the AVAILABLE instruments
        if (baseAvailability.isAllowedToUse(AVAILABLE)) {
            keys.remove(SUPPORTED);
            keys.add(AVAILABLE);
            instruments.addAll(fInstrumentList.getFromSet(keys));

            // For the RESTRICTED instruments
            if (baseAvailability.isAllowedToUse(RESTRICTED)) {
                keys.remove(AVAILABLE);
                keys.add(RESTRICTED);
                instruments.addAll(fInstrumentList.getFromSet(keys));
            }
        }

        return instruments;
    }


    /**
     * Return a Vector of all instruments.
     *
     * @return the Vector of all Instruments.
     */
    public Vector getAllInstruments() {
        // RESTRICTED admits all three tiers, so the "all" getters pass it to get every entry.
        return getInstruments(RESTRICTED, false);
    }


    /**
     * Return a legal Vector of all InstrumentConfig objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @return the Vector of available InstrumentConfig objects.
     */
    public Vector getConfigs(Instrument baseInstrument, Availability baseAvailability) {
        HashSet objectSet = new HashSet(4);
        objectSet.add(baseInstrument);
        return getInstrumentBasedObjects(objectSet, CONFIG, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all InstrumentConfig objects for all instruments.
     *
     * @param baseAvailability  Availability of the parent constraint context.
     * @param basePurePar  true if pure parallel is allowed, else false.
     * @return the Vector of available InstrumentConfig objects.
     */
    public Vector getConfigs(Availability baseAvailability, boolean basePurePar) {
        Vector configs = new Vector();
        Vector instruments = getAllInstruments();
        Instrument instrument;
        HashSet objectSet;
        // This walks every instrument. The per-instrument call then drops configs of instruments
        // whose availability baseAvailability may not use.
        for (Iterator instrIter=instruments.iterator(); instrIter.hasNext(); ) {
            objectSet = new HashSet(4);
            instrument = (Instrument)instrIter.next();
            objectSet.add(instrument);
            if (basePurePar)
                objectSet.add(PUREPARALLELALLOWED);
            configs.addAll(getInstrumentBasedObjects(objectSet, CONFIG, instrument, baseAvailability));
        }
        return configs;
    }


    /**
     * Return a Vector of all InstrumentConfig objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @return the Vector of available InstrumentConfig objects.
     */
    public Vector getAllConfigs(Instrument baseInstrument) {
        return getConfigs(baseInstrument, RESTRICTED);
    }


    /**
     * Return a Vector of all InstrumentConfig objects regardless of parent instrument.
     *
     * @return the Vector of available InstrumentConfig objects.
     */
    public Vector getAllConfigs() {
        return getConfigs(RESTRICTED, false);
    }


    /**
     * Return a legal Vector of all InstrumentCoronography objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @return the Vector of available InstrumentCoronography objects.
     */
    public Vector getCorons(Instrument baseInstrument, Availability baseAvailability) {
        HashSet objectSet = new HashSet(4);
        objectSet.add(baseInstrument);
        return getInstrumentBasedObjects(objectSet, CORONOGRAPHY, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all Corons objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @return the Vector of available Corons objects.
     */
    public Vector getAllCorons(Instrument baseInstrument) {
        return getCorons(baseInstrument, RESTRICTED);
    }


    /**
     * Return a legal Vector of all InstrumentScienceMode objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @return the Vector of available InstrumentScienceMode objects.
     */
    public Vector getScienceModes(Instrument baseInstrument, Availability baseAvailability) {
        HashSet objectSet = new HashSet(4);
        objectSet.add(baseInstrument);
        return getInstrumentBasedObjects(objectSet, SCIENCE_MODE, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all InstrumentScienceMode objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @return the Vector of available InstrumentScienceMode objects.
     */
    public Vector getAllScienceModes(Instrument baseInstrument) {
        return getScienceModes(baseInstrument, RESTRICTED);
    }


    /**
     * Return a Vector of all available InstrumentMode objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @param basePurePar  true if pure parallel is allowed, else false.
     * @return the Vector of available InstrumentMode objects.
     */
    public Vector getModes(Instrument baseInstrument, Availability baseAvailability, boolean basePurePar) {
        HashSet objectSet = new HashSet(4);
        objectSet.add(baseInstrument);
        if (basePurePar)
            objectSet.add(PUREPARALLELALLOWED);
        return getInstrumentBasedObjects(objectSet, MODE, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all InstrumentMode objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @return the Vector of available InstrumentMode objects.
     */
    public Vector getAllModes(Instrument baseInstrument) {
        return getModes(baseInstrument, RESTRICTED, false);
    }


    /**
     * Return a Vector of Apertures given the parent constraint context.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @return the Vector of Apertures.
     */
    public Vector getApertures(Instrument baseInstrument, Availability baseAvailability) {
        HashSet objectSet = new HashSet(4);
        objectSet.add(baseInstrument);
        return getInstrumentBasedObjects(objectSet, APERTURE, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all Aperture objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @return the Vector of available Aperture objects.
     */
    public Vector getAllApertures(Instrument baseInstrument) {
        return getApertures(baseInstrument, RESTRICTED);
    }


    /**
     * Return a Vector of available calibration target objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @param basePurePar  true if pure parallel is allowed, else false.
     * @return the Vector of calibration target objects.
     */
    public Vector getCalibTargets(Instrument baseInstrument, Availability baseAvailability, boolean basePurePar) {
        HashSet objectSet = new HashSet(4);
        objectSet.add(baseInstrument);
        if (basePurePar)
            objectSet.add(PUREPARALLELALLOWED);
        return getInstrumentBasedObjects(objectSet, CALIB_TARG, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all Calibration Target objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @return the Vector of available Calibration Target objects.
     */
    public Vector getAllCalibTargets(Instrument baseInstrument) {
        return getCalibTargets(baseInstrument, RESTRICTED, false);
    }


    /**
     * Return a Vector of available Spectral Element objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseConfig   Config of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @param basePurePar  true if pure parallel is allowed, else false.
     * @return the Vector of Spectral Element objects.
     */
    public Vector getSpectralElements(Instrument baseInstrument, InstrumentConfig baseConfig, Availability baseAvailability, boolean basePurePar) {
        HashSet objectSet = new HashSet(5);
        objectSet.add(baseInstrument);
        objectSet.add(baseConfig);
        if (basePurePar)
            objectSet.add(PUREPARALLELALLOWED);
        return getInstrumentBasedObjects(objectSet, SPEC_ELEM, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of available Spectral Element objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseAvailability  Availability of the parent constraint context.
     * @return the Vector of Spectral Element objects.
     */
    public Vector getSpectralElements(Instrument baseInstrument, Availability baseAvailability) {
        HashSet objectSet = new HashSet(4);
        objectSet.add(baseInstrument);
        return getInstrumentBasedObjects(objectSet, SPEC_ELEM, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all available Spectral Element objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseConfig   Config of the parent constraint context.
     * @return the Vector of Spectral Element objects.
     */
    public Vector getAllSpectralElements(Instrument baseInstrument, InstrumentConfig baseConfig) {
        return getSpectralElements(baseInstrument, baseConfig, RESTRICTED, false);
    }


    /**
     * Return a Vector of all Spectral Element objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @return the Vector of Spectral Element objects.
     */
    public Vector getAllSpectralElements(Instrument baseInstrument) {
        return getSpectralElements(baseInstrument, RESTRICTED);
    }


    /**
     * Return a Vector of Optional Parameters
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseConfig   Config of the parent constraint context.
     * @param baseMode   Mode of the parent constraint context.
     * @param baseAvailability   Availability of the parent constraint context.
     * @param basePurePar  true if pure parallel is allowed, else false.
     * @return the Vector of Optional Parameter objects.
     */
    public Vector getOptionalParameters(Instrument baseInstrument,InstrumentConfig baseConfig,InstrumentMode baseMode, Availability baseAvailability, boolean basePurePar) {
        HashSet objectSet = new HashSet(6);
        objectSet.add(baseInstrument);
        // A null config or mode is left out of the keys, so it does not narrow the lookup.
        if (baseConfig != null)
            objectSet.add(baseConfig);
        if (baseMode != null)
            objectSet.add(baseMode);
        if (basePurePar)
            objectSet.add(PUREPARALLELALLOWED);
        return getInstrumentBasedObjects(objectSet, OP_PARAM, baseInstrument, baseAvailability);
    }


    /**
     * Return a Vector of all Optional Parameter objects.
     *
     * @param baseInstrument  Instrument of the parent constraint context.
     * @param baseConfig   Config of the parent constraint context.
     * @param baseMode   Mode of the parent constraint context.
     * @return the Vector of Optional Parameter objects.
     */
    public Vector getAllOptionalParameters(Instrument baseInstrument,InstrumentConfig baseConfig,InstrumentMode baseMode) {
        return getOptionalParameters(baseInstrument, baseConfig, baseMode, RESTRICTED, false);
    }


    /**
     * Return a legal Vector of Exposure Special Requirement Descriptions.
     *
     * @param baseAvailability  Availability of the parent constraint context.
     * @param basePurePar  true if pure parallel is allowed, else false.
     * @return the Vector of all available ExposureSpecialRequirement objects.
     */
    public Vector<BaseRelativeConstraintObject> getExpSpecialRequirements(Availability baseAvailability, boolean basePurePar) {
        Vector objectList = new Vector();

        // For the SUPPORTED items..
        objectList.addAll(fExposureSpecialRequirementList.get(SUPPORTED));

        // For the AVAILABLE items
        if (baseAvailability.isAllowedToUse(AVAILABLE)) {
            objectList.addAll(fExposureSpecialRequirementList.get(AVAILABLE));

            // For the RESTRICTED items
            if (baseAvailability.isAllowedToUse(RESTRICTED))
                objectList.addAll(fExposureSpecialRequirementList.get(RESTRICTED));
        }

        return objectList;
    }


    /**
     * Return a Vector of all Exposure Special Requirement objects.
     *
     * @return the Vector of available Exposure Special Requirement objects.
     */
    public Vector getAllExpSpecialRequirements() {
        return getExpSpecialRequirements(RESTRICTED, false);
    }


    /**
     * Return a legal Vector of all Visit Special Requirement objects.
     *
     * @param baseAvailability  Availability of the parent constraint context.
     * @return the Vector of available VisitSpecialRequirement objects.
     */
    public Vector getVisitSpecialRequirements(Availability baseAvailability) {
        Vector objectList = new Vector();

        // For the SUPPORTED items..
        objectList.addAll(fVisitSpecialRequirementList.get(SUPPORTED));

        // For the AVAILABLE items
        if (baseAvailability.isAllowedToUse(AVAILABLE)) {
            objectList.addAll(fVisitSpecialRequirementList.get(AVAILABLE));

            // For the RESTRICTED items
            if (baseAvailability.isAllowedToUse(RESTRICTED))
                objectList.addAll(fVisitSpecialRequirementList.get(RESTRICTED));
        }

        return objectList;
    }


    /**
     * Return a Vector of all Visit Special Requirement objects.
     *
     * @return the Vector of available Visit Special Requirement objects.
     */
    public Vector getAllVisitSpecialRequirements() {
        return getVisitSpecialRequirements(RESTRICTED);
    }


    // Private methods
    // ==========================
    private void initializeFromXML() {
        // A null array falls back to the default files. Files are read in order, so a file that
        // names instruments must come before files that refer to them.
        if( initializationFiles == null ) {
            initializationFiles = defaultInitializationFiles;
        }
        for( int i=0; i < initializationFiles.length; i++ ) {
            readFromXML( initializationFiles[i] );
        }
        // This runs only after all files are read, since getAllInstruments and the per-attribute
        // lookups must see the complete tables.
        initializeInferencing();
    }


    public void readFromXML(String baseFilename) {
        // The reader is handed this manager and is not kept. Reading from the file happens as the
        // reader is constructed.
        new ConstraintReader(baseFilename, this);
    }


    private void initializeInferencing() {
        // Go through each attribute that is not default illegal and assert
        // its initial legal values for every instrument.

        for (int attrLoop=0; attrLoop < HstExposureConstraintContext.ATTRIBUTE_LIST.length; attrLoop++) {
            String attribute = HstExposureConstraintContext.ATTRIBUTE_LIST[attrLoop];
            boolean isDefaultIllegal = HstExposureConstraintContext.isAttributeDefaultIllegal(attribute);
            if (System.getProperty("ocm.debug", "").equals("yes")) {
                System.out.println("Attrib: " + attribute + " isDefaultIllegal? " + isDefaultIllegal +
                                            "\n   Default Illegal List: " + HstExposureConstraintContext.DEFAULT_ILLEGAL_ATTRIBUTES );
            }
            // Default-illegal attributes get no initial legal facts, so nothing is legal for them
            // until rules or addDefaultIllegals say so.
            if (!isDefaultIllegal) {
                Vector availableInstruments = getAllInstruments();
                for (Iterator iter = availableInstruments.iterator(); iter.hasNext(); ) {
                    try {
                       // A failure for one instrument is printed and the loop goes on with the
                       // rest.
                       assertInitialAttributes(attribute, ((Instrument)iter.next()).getName() );
                    } catch (JessException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Loads a deffacts form with the initial legal values of an attribute for an instrument.
     *
     * @param attribute one of the known attributes.
     * @param instrument the Instrument Name - delimiter not to be added
     */
    public void assertInitialAttributes(String attribute, String instrument) throws JessException {
        // The deffacts name joins attribute and instrument, so there is one deffacts per pair.
        // Loading the same pair again replaces that set rather than adding a second one.
        StringBuilder complexTemplateFact = new StringBuilder ("(deffacts attributes"+attribute+instrument+" \"Attributes\" ");
        String intermediateFact;
        HashSet emptyHash = new HashSet();
        Vector availableItems = getInstrumentBasedObjects(emptyHash, attribute,
                                                            getInstrumentObject(instrument),
                                                            RESTRICTED);
        String tempItemName = "";
        Iterator iter = availableItems.iterator();
        while ( iter.hasNext()) {
            Object item = iter.next();
            // Each entry is a legal fact of the form (legal (Instrument I) (Attribute A) ...
            // (Value V)). Instrument and attribute go in unquoted, so they must be single Jess
            // symbols.
            intermediateFact = "\n(legal " + "(Instrument " + instrument + ") (Attribute " + attribute + ") ";
            // Loop on any Attribute for the complex case
            if (item instanceof InstrumentOptionalParameter) {
                // An optional parameter yields one legal fact per config × mode × value. For
                // example, 2 configs, 3 modes and 2 values give 12 facts. With no values, each
                // config/mode pair gets a single fact with Value *, which matches any value.
                for(Object config:((InstrumentOptionalParameter) item).getConfigList()){
                   for(Object mode:((InstrumentOptionalParameter) item).getModeList()) {
                       tempItemName = intermediateFact + "(Config " + config + ") (Mode " + mode + ")";
                       // A * value is what the wildcard "(Value *)" patterns in the legal queries
                       // test against.
                       if (((InstrumentOptionalParameter) item).getStringValues().length == 0) {
                           complexTemplateFact.append(tempItemName + "(Name " + ((BaseRelativeConstraintObject) item).getName() + ")" +
                                                  "(Value *))");
                       } else {
                           String valueList[] = ((InstrumentOptionalParameter) item).getStringValues();
                           for(int i = 0; i < valueList.length; i++) {
                               complexTemplateFact.append(tempItemName + "(Name " + ((BaseRelativeConstraintObject) item).getName() + ")" +
                                                            "(Value " +valueList[i] + "))");
                           }
                       }
                   }
                }
            // Header code for a normal Attribute
            } else {
                tempItemName = "(Value " + ((BaseRelativeConstraintObject) item).getName() + "))";
                complexTemplateFact.append(intermediateFact+tempItemName);
            }
        }
        // This closes the deffacts form opened above. With no items, it is a deffacts holding no
        // facts.
        complexTemplateFact.append(")");

        if( System.getProperty("ocm.debug", "").equals("yes")) {
            System.out.println("Asserting: " + complexTemplateFact);
        }

        fInferenceEngine.executeCommand(complexTemplateFact.toString());
    }


    private void initializeRete() {
        if( System.getProperty("ocm.debug", "").equals("yes")) {
            String temp = HstExposureConstraintContext.getTemplateDefinitions();
            System.out.println(temp);
            temp = CombinationConstraint.getTemplateDefinitions();
            System.out.println(temp);
            System.out.println(getInferenceQueries());
        }

        try {
            // Load the templates and the queries into the rete engine.
            fInferenceEngine.executeCommand(HstExposureConstraintContext.getTemplateDefinitions());
            fInferenceEngine.executeCommand(CombinationConstraint.getTemplateDefinitions());
            fInferenceEngine.executeCommand(getInferenceQueries());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A list of defquery forms for the legals/illegal/requireds cases.
     *
     * @return String containing loadable form of the jess query strings for the rete engine.
     */
    private static String getInferenceQueries() {

        StringBuilder sb = new StringBuilder();

        // LEGAL Values queries.
        sb.append("(defquery legal-values");
        sb.append(" \"\"");
        sb.append(" (declare (variables ?instrument ?attribute))");
        sb.append(" (legal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value))");
        sb.append(" (not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Not false)))");
        sb.append("(not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value *) (Not false))))");
        // This is the same as legal-values but also bound to a config and mode. Its variable order
        // is instrument, attribute, config, mode, which is the order run-query passes them.
        sb.append("(defquery legal-OPs");
        sb.append(" \"\"");
        sb.append(" (declare (variables ?instrument ?attribute ?config ?mode))");
        sb.append(" (legal (Instrument ?instrument) (Attribute ?attribute) (Config ?config) (Mode ?mode) (Name ?name) (Value ?value))");
        sb.append(" (not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Not false)))");
        sb.append("(not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value *) (Not false))))");

        // ILLEGAL Values query.
        sb.append("(defquery illegal-values");
        sb.append(" \"\"");
        sb.append(" (declare (variables ?instrument ?attribute))");
        sb.append(" (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Test ?test) (Not false)");
        sb.append(" (RuleNumber ?rule)) )");


        // REQUIRED Values query.
        sb.append("(defquery required-values");
        sb.append(" \"\"");
        sb.append(" (declare (variables ?instrument ?attribute))");
        sb.append(" (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Test ?test) (Not true)");
        sb.append(" (RuleNumber ?rule)) )");

        return sb.toString();
    }


    /**
     * Based on the constraints setup, derive the legal/illegal/required
     * "Name" strings of object elements of a constraint context.
     *
     * @param baseContext HSTConstraintContext  object being resolved for legal/illegal values.
     * @return HashMap that contains InferenceResults (legal/illegal/required) for each attribute in the constraint context.
     */
    public HashMap inferFromContext(HstExposureConstraintContext baseContext) {
        // The engine and the timing fields are shared by every call, so inferences must not run at
        // the same time.
        if (fDebug) fStart = System.currentTimeMillis();
        HashMap results = new HashMap();

        String instrument = baseContext.getAttributeValueAsString(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE);

        if (fDebug) fNow = System.currentTimeMillis();
        if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(1)]: getAttributeValueAsString (msecs)  " + (fNow-fStart));

        try {
            if (fDebug) fStart = System.currentTimeMillis();
            // Reset clears the facts asserted for the previous context. It keeps the deffacts
            // loaded by assertInitialAttributes, which Jess asserts again on reset, so each
            // inference starts from the initial legal values plus this context only.
            fInferenceEngine.reset();
            if (fDebug) fNow = System.currentTimeMillis();
            if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(2)]: reset() time (msecs)  " + (fNow-fStart));

            if (fDebug) printRules();
            if (fDebug) printFacts();

            if (fDebug) fStart = System.currentTimeMillis();
            assertFactsFromContext(baseContext);
            if (fDebug) fNow = System.currentTimeMillis();
            if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(3)]: assertFactsFromContext() time (msecs) " + (fNow-fStart));

            if (fDebug) fStart = System.currentTimeMillis();
            fInferenceEngine.run();
            if (fDebug) fNow = System.currentTimeMillis();
            if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(4)]: run() time (msecs) " + (fNow-fStart));

            if (fDebug) fStart = System.currentTimeMillis();
            // Once the rule base has been executed,
            // set the legal values for each attribute into a
            // InferenceResult object...
            // NOTE: It is necessary to use all known attributes...
            // to obtain information contained within the rule base...
            // even if attribute is not specified in baseContext.
            InferenceResults attributeConstraints;
            Set legalElementNames;
            String[] allAttribList = HstExposureConstraintContext.ATTRIBUTE_LIST;
            for(int x=0;x<allAttribList.length; x++) {
                // Every known attribute is resolved, even ones unset in the context, because the
                // rule base can still make their values legal, illegal or required.
                legalElementNames = baseContext.getLegalElementNames(allAttribList[x]);

                attributeConstraints = generateInferenceResults(instrument,
                                                                allAttribList[x],
                                                                baseContext.getAttributeValueAsString(HstExposureConstraintContext.CONFIG_ATTRIBUTE),
                                                                baseContext.getAttributeValueAsString(HstExposureConstraintContext.MODE_ATTRIBUTE),
                                                                legalElementNames);

                // Required values are applied first. Default illegals are then added only for
                // attributes flagged default illegal, and only when the context gave legal names.
                // Default ranges are intersected last.
                attributeConstraints.adjustForRequiredValues();

                if( HstExposureConstraintContext.isAttributeDefaultIllegal(allAttribList[x]) &&
                    legalElementNames != null) {
                    attributeConstraints.addDefaultIllegals(legalElementNames);
                }
                attributeConstraints.intersectDefaultRanges(this, baseContext);
                if( System.getProperty("ocm.debug", "").equals("yes")) {
                    attributeConstraints.printResults();
                }

                results.put(allAttribList[x], attributeConstraints);
            }
            if (fDebug) fNow = System.currentTimeMillis();
            if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(5)]: generateInferenceResults() time (msecs) " + (fNow-fStart));
            if (fDebug) printFacts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }


    /**
     * Debugging method, prints the jess rules
     */
    public void printRules() {
        System.out.println("[HstConstraintManager::printRules()...]");
        Iterator facts = fInferenceEngine.listDefrules();
        int counter = 1;
        Object obj;
        Visitable visitable;
        while (facts.hasNext()) {
            obj = facts.next();
            // Rules that are not Visitable are printed with toString instead of the pretty
            // printer.
            if (obj instanceof Visitable) {
                visitable = (Visitable)obj;
                System.out.println("\n*** Rule (" + counter + ") ***\n" + new PrettyPrinter(visitable));
            }
            else {
                System.out.println("\n*** Unknown (" + counter + ") ***\n" + obj.toString());
            }
            counter++;
        }
    }


    /**
     * Debugging method, prints the jess facts
     */
    public void printFacts() {
        System.out.println("[HstConstraintManager::printFacts()...]");
        Iterator facts = fInferenceEngine.listFacts();
        Object fact;
        int count = 0;
        while (facts.hasNext()) {
            fact = facts.next();
            count++;
            System.out.println("(" + count + ") Fact: " + fact);
        }
    }


    /**
     * Generates assertable jess facts for each attribute/value in
     * the given constraint context & asserts them into the jess engine.
     *
     * @param baseContext HSTExposureConstraintContext  object being resolved for legal/illegal values.
     */
    private void assertFactsFromContext(HstExposureConstraintContext baseContext) throws JessException {
        String instrument = baseContext.getAttributeValueAsString(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE);

        // maintain a persistent reference to the global context
        Context c = fInferenceEngine.getGlobalContext();
        // Assert Instrument constraints
        assertFactString("(Instrument " + instrument + ")", c);

        // Assert availability constraint
        Availability allowedAvailability = baseContext.getAvailability();
        // SUPPORTED is never asserted. AVAILABLE is asserted only when allowed, and RESTRICTED
        // only on top of AVAILABLE, so rules can gate on each tier.
        if (allowedAvailability.isAllowedToUse(AVAILABLE)) {
            assertFactString("(availability " + AVAILABLE + ")", c);
            if (allowedAvailability.isAllowedToUse(RESTRICTED)) {
                assertFactString("(availability " + RESTRICTED + ")", c);
            }
        }

        // Assert all other constraints.
        // NOTE: Attributes that are map based must be assembled differently than vector based attributes.

        for(int x=0;x<HstExposureConstraintContext.ATTRIBUTE_LIST.length; x++) {
            String attrib = HstExposureConstraintContext.ATTRIBUTE_LIST[x];

            // if the attribute is not map based...
            if( !HstExposureConstraintContext.isMapAttribute(attrib) ) {
                String value = baseContext.getAttributeValueAsString(attrib);
                if( value != null ) {
                    if( System.getProperty("ocm.debug", "").equals("yes")) {
                        System.out.println("Asserting: (" + attrib + " " + value + ")" );
                    }
                    assertFactString("(" + attrib + " " + value + ")", c);
                }
            }
            // if the attribute is map based...
            else {
                String factString;
                HashMap param = baseContext.getAttributeValueAsHashMap(attrib);

                // If nothing is set (i.e. null) for the map attribute then skip...
                if( param != null ) {
                    // A map attribute gives one fact per entry, (attribute key value). Constraint
                    // objects go in by name and anything else by toString.
                    for(Object key : param.keySet()) {
                        Object value = param.get(key);
                        String keyStr = "";
                        String valueStr = "nil";

                        if (key instanceof BaseRelativeConstraintObject)
                            keyStr = ((BaseRelativeConstraintObject)key).getName();
                        else if (key instanceof String)
                            keyStr = key.toString();

                        if (value instanceof BaseRelativeConstraintObject)
                            valueStr = ((BaseRelativeConstraintObject)value).getName();
                        else
                            valueStr = value.toString();

                        factString = "(" + attrib + " " + keyStr + " " + valueStr + ")";

                        if( System.getProperty("ocm.debug", "").equals("yes")) {
                            System.out.println("Asserting: " + factString);
                        }
                        assertFactString(factString, c);
                    }
                }
            }
        }
    }


    /**
     * Dynamically assert facts into working memory...
     * @param factAssertion A string representation suitable for assertion into the jess engine
     * @param context the jess context to assert into
     * @exception JessException
     */
    protected void assertFactString(String factAssertion, Context context) throws JessException {
        // A null fact string is skipped rather than passed to the engine.
        if (factAssertion != null) {
            fInferenceEngine.assertString(factAssertion, context);
        }
    }


    private void queryInferredResults(InferenceResults baseResults, String instrument, String attribute,
                                    String config, String mode,
                                    int queryType, Set baseObjectNames) throws JessException {

        String queryName = null;
        String qParam = "";
        // Get the query type
        switch( queryType ) {
            // Query for LEGALs
            case LEGAL:
                // For the optional parameter attribute the config and mode are appended as query params
                if( attribute.equals(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE)) {
                    queryName = "legal-OPs";
                    // The config and mode are added after instrument and attribute to match the
                    // declare order of legal-OPs. Both must be non-null names for the query to
                    // bind.
                    qParam += (" " + config + " " + mode);
                }
                // Else no param for attribute.
                else {
                    queryName = "legal-values";
                }
                break;
            // Query for ILLEGALs
            case ILLEGAL:
                queryName = "illegal-values";
                break;
            // Query for REQUIREDs
            case REQUIRED:
                queryName = "required-values";
                break;
            default:
                new Exception("Unrecognised Jess query requested");
        }
        // The arguments are joined unquoted, so names containing spaces or parentheses would break
        // the command.
        String queryString = "(run-query " + queryName + " " + instrument + " " + attribute + qParam + ")";

        String value;
        String name;
        String test;
        int ruleNumber;
        Fact fact;

        // Go through the tokens returned by the query.
        Iterator iterator = (Iterator) fInferenceEngine.executeCommand(queryString)
                .externalAddressValue(fInferenceEngine.getGlobalContext());
        while (iterator.hasNext()) {
            Token token = (Token)iterator.next();
            // The get(index-number) is used to identify the binding of attribute name to a value from the query.
            fact = token.fact(1);
            name = fact.get(NAMEINDEX).stringValue(null);
            value = fact.get(VALUEINDEX).stringValue(null);
            test = fact.get(TESTINDEX).stringValue(null);
            // Default message
            String Message = "This is a required value";

            // set to Null if nil
            if ( name.equals("nil") ) { name = null; }

            // A nil or null test marks a discrete value. Any other test marks a numeric range on
            // the value slot.
            if( test.equals("nil") || test.equals("null")) {
                // If a rule number is given, take the message from that rule.
                if( !fact.get(RULEINDEX).stringValue(null).equals("nil") ) {
                    ruleNumber = fact.get(RULEINDEX).intValue(null);
                    // The RuleNumber slot is used as an index into fCombinationVector, so that
                    // vector must only ever be appended to, in registration order, and never
                    // reordered or pruned.
                    Message = ((CombinationConstraint)fCombinationVector.elementAt(ruleNumber)).getIllegalMessage();
                }
                // Do a check to ensure that this instance has something in common with the legal names specified.
                if ( baseObjectNames == null || (baseObjectNames.contains(value) || baseObjectNames.contains(name)) ) {
                    switch( queryType ) {
                        // Add every item found as LEGAL attribute
                        case LEGAL:
                            baseResults.addLegalValue(name, value);
                            break;
                        // Add every item found as ILLEGAL attribute
                        case ILLEGAL:
                            baseResults.addIllegalValue(name, value, Message);
                            break;
                        // Add every item found as a REQUIRED attribute
                        case REQUIRED:
                            baseResults.addRequiredValue(name, value, Message);
                            break;
                        // no ops
                        default:
                            break;
                    }
                }
            } else {
                // An illegal range is turned into the legal range it leaves, and that is what gets
                // stored. For example, illegal "< 5" becomes legal ">= 5", and illegal "<>"
                // becomes "=". LEGAL and REQUIRED facts keep their test as written.
                if( queryType == ILLEGAL ) {
                    // Special handling for ILLEGAL ranges....
                    if( test.equals("<") )
                        test = ">=";
                    else if( test.equals(">") )
                        test = "<=";
                    else if( test.equals("<=") )
                        test = ">";
                    else if( test.equals(">=") )
                        test = "<";
                    else if( test.equals("<>") )
                        test = "=";
                }

                Range valueRange = new Range( test, fact.get(VALUEINDEX).numericValue(null));
                // Do a check to ensure that this instance has something in common with the legal names specified.
                // OR the name property is null and so is applicable to every legal name.
                if (name == null || baseResults.getLegalValues().contains(name)) {
                    baseResults.addLegalRange(name, valueRange);
                }
            }
        }
    }


    /**
     * Evaluate the constraint expressions of provided object against base constraint context.
     *
     * @param attribute HSTExposureConstraintContext  attribute.
     * @return InferenceResults resolved legal/illegal/required value list.
     */
    private InferenceResults generateInferenceResults(String instrument, String attribute,
                        String config, String mode,
                        Set<String> baseObjectNames) throws JessException {

        // Create new result set for the queued attribute...
        Instrument instrument1 = getInstrumentObject(instrument);
        InferenceResults tmpResults = new InferenceResults(attribute, instrument1);

        // Add all LEGAL constraints to values result set.
        queryInferredResults(tmpResults, instrument, attribute, config, mode,
                                LEGAL, baseObjectNames);

        // Add all ILLEGAL constraints to values result set.
        queryInferredResults(tmpResults, instrument, attribute, null, null,
                ILLEGAL, baseObjectNames);

        // Add all REQUIRED constraints to values result set.
        queryInferredResults(tmpResults, instrument, attribute, null, null,
                REQUIRED, baseObjectNames);

        return tmpResults;
    }


    // Main method
    // ======================================================
    public static void main(String[] args) throws Exception {
        System.out.println("creating jess.Console...");
        // This opens an interactive Jess console for trying commands by hand.
        new Console("");
    }

}
