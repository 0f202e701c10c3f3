package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpInstrumentParameters;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentConfig;
import edu.belsavel.ocm.hst.InstrumentMode;
import edu.belsavel.ocm.hst.InstrumentOptionalParameter;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.Range;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class InstrumentParameters
        extends AbstractTinaDocumentElement
        implements PropertyChangeListener, OpInstrumentParameters {

    // XML Tag
    public static final String XMLNAME = "InstrumentParameters";

    /**
     * Static, and every constructor call stores the HstConstraintManager instance here again.
     */
    private static HstConstraintManager OCM = null;

    /**
     * Static, so all instances share it. It caches the OCM's optional parameter list per
     * "config/opmode" key, and nothing in this class ever removes an entry.
     */
    private static HashMap<Object,Vector<InstrumentOptionalParameter>> ALL_OP_OBJECTS = new LinkedHashMap<Object,Vector<InstrumentOptionalParameter>>();

    private String fConfig;

    private String fOpmode;

    private Element fElementCache = null;

    /** Preserved optional parameter's table */
    private Map<Object,Map<String,InstrumentParameterValue>> fInstrOpsFieldTable =
        new HashMap<Object,Map<String,InstrumentParameterValue>>(4) {
            // Every lookup in this table counts as an access and notifies the parent field. This
            // covers getFieldForOP, getParameterValue and the validaters. The null check covers
            // use before setParentField has been called.
            @Override
            public Map<String,InstrumentParameterValue> get(Object key) {
                if (fParentField != null) {
                    fParentField.valueAccessed();
                }
                return super.get(key);
            }
        };

    /** Tricky reference back to InstrumentParameters field for InstrumentParametersField.valueAccessed() */
    private InstrumentParametersField fParentField = null;


    /**
     * Constructor
     */
    public InstrumentParameters() {
        super();

        // A diagnosic method for this class must be added
        addValidater(sNicSAMPCheck);
        addValidater(sSTISSearchNumPosCheck);

        // Get ptr to OCM for use in creating fields,
        // and for use in setting legal values.
        OCM = HstConstraintManager.getInstance();

        // Finish initialization
        Cosi.completeInitialization(this, InstrumentParameters.class);

    }


    /**
     * Each field's legal values start as the OCM's string values, with "ALL" listed first.
     * setLegalValues may narrow them later.
     */
    private InstrumentParameterValue createTinaFieldForParameter(InstrumentOptionalParameter iOp) {
        // Local Vars...
        InstrumentParameterValue lOpField;
        String lOpName, lOpType;
        String[] lChoices;

        // Get attributes
        lOpName = iOp.getName();
        lOpType = iOp.getType();
        lChoices = iOp.getStringValues();

        // Set the specialized InstrumentParameterValue
        lOpField = new InstrumentParameterValue(this, lOpName, lOpType) {
            protected Comparator<Object> getLegalValuesComparator() {
                return FP_POS_OPTION_COMPARATOR;
            }
        };

        lOpField.setLegalValues(lChoices);

        // Return the field object.
        return lOpField;
    }

    /**
     * Sorts "ALL" ahead of every other legal value, and two "ALL" entries compare equal; all other
     * pairs keep the TinaComparator order. For example, {"B", "ALL", "A"} puts "ALL" first, then
     * "B" and "A" in the TinaComparator's order.
     */
    private static final Comparator<Object> FP_POS_OPTION_COMPARATOR = new ConstrainedSelection.TinaComparator() {
        public int compare(Object iObj1, Object iObj2) {
            String lAllStr = "ALL";
            if (lAllStr.equals(iObj1)) {
                if (lAllStr.equals(iObj2)) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (lAllStr.equals(iObj2)) {
                return 1;
            }
            return super.compare(iObj1, iObj2);
        }
    };

    /**
     * Holds the field that the table's get override notifies.
     */
    public void setParentField(InstrumentParametersField iParentField) {
        this.fParentField = iParentField;
    }

    /**
     * set config and opmode used for current setting of legal values
     *
     * @param iConfig configuration
     * @param iOpmode opmode
     */
    public void setConfigAndOpmode(String iConfig, String iOpmode) {
        // Save config and opmode
        fConfig = iConfig;
        // Both are stored even when empty or null. Later lookups then use a key such as
        // "null/ACCUM", which finds no table, so callers get null or no fields.
        fOpmode = iOpmode;

        // Basic requirements
        if (fConfig == null || "".equals(fConfig) ||
                fOpmode == null || "".equals(fOpmode)) {
            return;
        }

        // Create new optional parameter fields (will preserve old values
        // if created previously for config/opmode combo in question).
        createOpFieldsTable();

    }

    /**
     * Get the configuration value.
     *
     * @return config configuration value
     */
    public String getConfig() {
        return (fConfig);
    }

    /**
     * Get the opmode value.
     *
     * @return opmode opmode value
     */
    public String getOpmode() {
        return (fOpmode);
    }

    /**
     * OpParameterValues retrieveable by name just like any other java bean.
     *
     */
    public Object getNamedProperty(String iName) {
        return (getParameterValue(iName));
    }

    /**
     * Specific for optional parameter value retrieval.
     *
     * @param iOpName Optional Parameter name
     * @return        Value for this (null if doesn't exist--not null if ""
     *                in field, etc.)
     */
    public Object getParameterValue(String iOpName) {
        // Any exception is printed and swallowed, so callers see null just as they would for an
        // unknown name.
        try {
            // Get field and set value.
            TinaField lField = getFieldForOP(iOpName);
            if (lField == null) {
                return (null);
            }
            return (lField.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (null);
    }

    /**
     * Specific for named property setting
     */
    public void setNamedProperty(String iOpName, Object iValue) {
        setParameterValue(iOpName, iValue);
    }

    /**
     * Specific for optional parameter value setting.
     *
     * @param iOpName Optional Parameter name
     * @param iValue Value object for this parameter
     * @return boolean Success
     */
    public boolean setParameterValue(String iOpName, Object iValue) {
        // Local vars
        boolean lValid;
        TinaField lField;
        lValid = true;

        // Returns false for an unknown name, or if setValue throws. The exception is printed, not
        // rethrown.
        try {
            // Get field and set value.
            lField = getFieldForOP(iOpName);
            if (lField == null) {
                lValid = false;
            } else {
                lField.setValue(iValue);
            }
        } catch (Exception ex) {
            lValid = false;
            ex.printStackTrace();
        }

        // Return value.
        return (lValid);
    }

    /**
     * Get Valid Optional Parameters (non-null and not empty)'s values for the
     * associated Exposure Specification for OCM Check.
     *
     * @return  HashMap of OP's (name,value)
     */
    public HashMap<String,Object> getOpsForOcm() {
        HashMap<String,Object> lOps;
        // A LinkedHashMap keeps the property order, which is the collated order once
        // setLegalValues has run.
        lOps = new LinkedHashMap<String,Object>();

        TinaField[] lFields;
        lFields = getProperties();

        for (int i = 0;i < lFields.length;i++) {
            Object lValue;
            lValue = getParameterValue(lFields[i].getName());
            if (lValue != null) {
                // Only non-empty String values are passed on.
                if (lValue instanceof String && !lValue.equals("")) {
                    lOps.put(lFields[i].getName(),lValue);
                }
            }
        }

        return (lOps);
    }

    /**
     * Key of the current config/opmode combination ("config/opmode", interned).
     */
    private Object getCurrentHashKey() {
        // The config itself may hold a "/", so "ACS/WFC" with opmode "ACCUM" gives
        // "ACS/WFC/ACCUM". A null config or opmode becomes the text "null".
        String lHashKey = fConfig+"/"+fOpmode;
        return(lHashKey.intern());
    }

    /**
     * Creates ALL_OP_OBJECTS
     */
    private Vector<InstrumentOptionalParameter> createAllOpTableForConfigMode() {
        Vector<InstrumentOptionalParameter> lOps = new Vector<InstrumentOptionalParameter> ();
        // Get configuration object
        InstrumentConfig lConfig = (InstrumentConfig) OCM.getObject(1,fConfig);
        if (lConfig != null) {
            // Get instrument
            Instrument lInstr = lConfig.getInstrument();
            // Get opmode object
            InstrumentMode lOpmode = (InstrumentMode) OCM.getObject(4, lInstr,fOpmode);
            if (lOpmode != null) {
                lOps = OCM.getAllOptionalParameters(lInstr, lConfig, lOpmode);
                // The list is cached only when both the config and the opmode resolve. Otherwise
                // an empty vector is returned, never null, and the caller stores an empty field
                // table for that key.
                ALL_OP_OBJECTS.put(getCurrentHashKey(),lOps);
            }
        }
        return (lOps);
    }

    protected void createOpFieldsTable() {
        // Local vars
        InstrumentOptionalParameter lOp;


        // Attempt to retrieve the fields we have stored
        // for this config/mode combination
        // just in case users go back and forth between
        // entering visits (in the same session, w/out closing apt).
        Object lHashKey = getCurrentHashKey();
        // Tables are kept per instance and per key. Switching from one config/opmode to another
        // and back reuses the earlier fields and their values.
        Map<String,InstrumentParameterValue> lOpTable = fInstrOpsFieldTable.get(lHashKey);

        if (lOpTable == null) {
            lOpTable = new LinkedHashMap<String,InstrumentParameterValue>();

            // Get all Optional Parameters
            Vector<InstrumentOptionalParameter> lAllOpsForConfigMode = ALL_OP_OBJECTS.get(lHashKey);
            // A miss here also happens for an unresolvable combination. That combination never
            // reaches ALL_OP_OBJECTS, so the lookup is repeated, but the empty field table stored
            // below stops a second call here.
            if (lAllOpsForConfigMode == null) {
                lAllOpsForConfigMode = createAllOpTableForConfigMode();
            }
            if (lAllOpsForConfigMode != null) {
                // Add Optional Parameters fields to the table.
                // Iterate through the results to:
                //  1) Create fields and register their names.
                //  2) Save field names for lateron recovery.
                // Note: DO not set mandatory legal values yet cuz
                // may override copy-ness.
                Iterator<InstrumentOptionalParameter> iter = lAllOpsForConfigMode.iterator();
                while (iter.hasNext()) {
                    // Get next optional parameter.
                    lOp = iter.next();

                    // Get op's name
                    String lOpName = lOp.getName();

                    // Create Tina Field for specific element.
                    InstrumentParameterValue lOpField = createTinaFieldForParameter(lOp);

                    // PLace in op table for retrieval on config/opmode change
                    lOpTable.put(lOpName,lOpField);
                }

                // Store the new fields for this config/mode combination.
                fInstrOpsFieldTable.put(lHashKey,lOpTable);
            }
        }

    }


    /**
     * Returns the Optional Parameter fields stored for the current
     * config/mode combination, ordered as the OCM lists them.
     *
     * return TinaField[]
     */
    public TinaField[] getPropertiesFromOpsFieldsTable() {
        // Retrieve fields
        Object lHashKey = getCurrentHashKey();
        // The array follows the OCM's list order, not the table's. If no table exists for this
        // key, or the OCM list is missing or empty, the result is a zero-length array.
        Map<String,InstrumentParameterValue> lOpTable = fInstrOpsFieldTable.get(lHashKey);
        TinaField[] lProperties = new TinaField[0];

        if (lOpTable != null) {
            Vector<InstrumentOptionalParameter> lAllOpsForConfigMode = ALL_OP_OBJECTS.get(lHashKey);
            if (lAllOpsForConfigMode != null) {
                int lNumProps = lAllOpsForConfigMode.size();
                if (lNumProps > 0) {
                    lProperties = new TinaField[lNumProps];
                    for (int j = 0;j < lNumProps;j++) {
                        String lOpName = (lAllOpsForConfigMode.get(j)).getName();
                        TinaField lOpField = lOpTable.get(lOpName);
                        lProperties[j] = lOpField;
                    }
                }
            }
        }
        return (lProperties);
    }

    /** getFieldForOP
     *
     * Gets the field object associated with the specific name
     * passed in.  Note: that case matters!
     *
     * @param  iOPName  Optional Parameter's Name
     * @return TinaField OP Field
     */
    public InstrumentParameterValue getFieldForOP(String iOPName) {
        // Local vars.
        InstrumentParameterValue lField;

        // Get current field table
        Object lHashKey = getCurrentHashKey();
        Map<String,InstrumentParameterValue> lOpTable = fInstrOpsFieldTable.get(lHashKey);
        if (lOpTable != null) {
            // Get field from table by key.
            lField = lOpTable.get(iOPName);

            // Return field.
            return (lField);
        }

        // Couldn't get field.
        return (null);
    }

    /** setLegalValues
     *
     * Set legal values, ranges and required flags of the fields from the
     * inference results of the given context, and make the legal fields
     * the properties of this object.
     *
     */
    public void setLegalValues(HstExposureConstraintContext iContext) {

        // Make sure we have a config/mode set.
        if (fConfig == null || "".equals(fConfig) ||
                fOpmode == null || "".equals(fOpmode)) {
            return;
        }

        // Local Vars
        InferenceResults lResults,
        lSubResults;
        Set<String> lLegalOps;
        InstrumentParameterValue lField;
        String lOPName;
        Vector<TinaField> lProps;

        lResults = iContext.getInferenceResults(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE);
        lLegalOps = lResults.getLegalValues();
        lProps = new Vector<TinaField> ();
        for (Iterator<String> iter = lLegalOps.iterator();iter.hasNext();) {
            lOPName = iter.next();
            lField = getFieldForOP(lOPName);
            // A legal name with no field for the current key is logged and skipped, so it does not
            // become a property.
            if (lField == null) {
                System.out.println(
                    "[ERROR: Bad Optional Parameter found: Contact a developer:(Config=" +
                    this.fConfig + ", Mode=" + this.fOpmode + ", Param=" +
                    lOPName  + ", NULL Field object)]"
                 );
                continue;
            }
            lProps.add(lField);
            lSubResults = lResults.getLegalSubInferenceResult(lOPName);

            // Store lRanges...
            Range lRange = lSubResults.getLegalRange();

            if (lRange != null) {
                ((InstrumentParameterValue) lField).setRangeLabel(lRange.toString());
            }

            // Set up legal values
            // Handle the case for Strings differently
            if (lField instanceof ConstrainedString) {
                // A "*" among the legal values means any value is accepted. It is removed so it is
                // not offered as a choice itself.
                Vector<String> lLegalValues = new Vector<String> (lSubResults.getLegalValues());
                if (lLegalValues.contains("*")) {
                    ((ConstrainedString) lField).setAllowsOther(true);
                    lLegalValues.remove("*");
                }
                ((ConstrainedString) lField).setLegalValues(lLegalValues);
            }


            // An illegal message for "nil" marks the OP as required.
            if (lSubResults.getIllegalMessage("nil") != null) {
                lField.setRequired(true);
            } else {
                lField.setRequired(false);
            }
        }

        // Finish by setting/sorting properties into fields
        int lNumProps = lProps.size();
        // Properties are shown in collated name order, not in the OCM order.
        Collections.sort(lProps,new FieldComparator());
        TinaField[] lPropsArray = new TinaField[lNumProps];
        if (lNumProps > 0) {
            for (int j = 0;j < lNumProps;j++) {
                lPropsArray[j] = (TinaField) lProps.get(j);
            }
        }

        setProperties(lPropsArray);

        // Lets each new property re-run its diagnostics against the new legal values and required
        // flags.
        for (TinaField lF : getProperties()) {
            lF.diagnosticChange(null, null);
        }

        // Values read from XML before the properties existed are applied again now that the fields
        // are in place.
        if (fElementCache!= null) {
            initializeFromCache();
        }
    }

    /**
     * Ensure that the values are re-initialized from the cached DOM Element.
     */
    public void initializeFromCache() {
        // initializeFromDom stores the element in the cache again, so the cache must be cleared
        // after it, not before.
        initializeFromDom(fElementCache);
        fElementCache = null;
    }

    /**
     * In addition to setting up it's values in the standard ways,
     * this sets the values of the current optional parameter fields
     * from the element's attributes and caches the element.
     *
     * @param iElement Element to perform initialization from.
     */
    @Override
    public void initializeFromDom(Element iElement) {
        // The element is kept until the next setLegalValues. Attributes for fields that are not
        // yet properties are picked up then.
        fElementCache = iElement;
        // Initialize basic/typical way
        super.initializeFromDom(iElement);

        // Extract values from OP's from XML and place in fields.
        TinaField[] lOpFields;
        lOpFields = getProperties();

        for (int i = 0;i < lOpFields.length;i++) {
            String lName;
            Attribute lAttribute;
            lName = lOpFields[i].getName();

            // Attempt to set OP's value
            lAttribute = iElement.getAttribute(lName);
            // Attributes with no matching property are ignored. Values that setParameterValue
            // rejects are lost without notice.
            if (lAttribute != null) {
                // Okay, the XML value was saved for this field,
                // so, set this value in the field.
                setParameterValue(lOpFields[i].getName(),lAttribute.getValue());
            }

        }

    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // Initialize standard way
        super.initializeDomElement(iElement);

        // Extract values from fields and add XML attribute for them.
        TinaField[] lOpFields;
        lOpFields = getProperties();

        for (int i = 0;i < lOpFields.length;i++) {
            Object lValue;
            lValue = getParameterValue(lOpFields[i].getName());
            if (lValue != null) {
                String lText = lValue.toString();

                if (lText != "") {
                    iElement.setAttribute(lOpFields[i].getName(),lText);
                }
            }
        }

    }

    /**
     * Get the DOM element for this instrument parameters object.
     *
     * @return Element
     */
    public Element getDomElement() {
        Element lElement = new Element(InstrumentParameters.XMLNAME);
        this.initializeDomElement(lElement);
        return (lElement);
    }

    /**
     * Returns the parent for the Exposure Specification.
     *
     */
    public ExposureSpecification getExposureSpec_2() {
        // Simply return the parent.
        return ((ExposureSpecification) getParent());
    }

    /**
     * get Instrument Parameter list as a string to be included in
     * in prop file output
     *
     * @return instrument parameters string
     */
    public String getInstrumentParametersAsString() {
        String lResult = "";
        Map lInstrumentParams = getOpsForOcm();
        Object lValue = null;
        Object lKey = null;

        boolean lFirst = true;

        if (lInstrumentParams != null && !lInstrumentParams.isEmpty()) {
            Set lKeyValuePairs = lInstrumentParams.keySet();

            Iterator lIter = lKeyValuePairs.iterator();

            while (lIter.hasNext()) {
                lKey = lIter.next();
                lValue = lInstrumentParams.get(lKey);
                if (lValue != null && lValue instanceof String && !lValue.equals("")) {

                    // These two values are truncated to whole numbers: "12.0" gives "12", "2.7"
                    // gives "2" and "-1.5" gives "-1". Text that does not parse is kept unchanged.
                    if (lKey.equals("NSAMP")
                            || lKey.equals("SCAN-SIZE")) {
                        try {
                            double lDoubleVal = Double.parseDouble((String) lValue);
                            lValue = String.valueOf((int) lDoubleVal);
                        } catch (NumberFormatException e) {
                        }
                    }

                    // Pairs are joined with "," and no space, for example
                    // "NSAMP=12,SAMP-SEQ=SPARS10".
                    if (!lFirst) {
                        lResult += ",";
                    } else {
                        lFirst = false;
                    }
                    lResult += (lKey + "=" + lValue);
                }
            }
        }

        return (lResult);
    }

    /**
     * Will return the readable name of this class.
     *
     * @return The String representation of this class name
     */
    public String getTypeName() {
        return ("Instrument Optional Parameters");
    }

    /**
     * Returns a string based readable representation of this object.
     *
     * @return The String representation of this object
     */
    public String toString() {
        return (getParent() + " optional parameters");
    }

    /**
     * Listens to changes in any component fields
     * and fires related PropertyChangeEvents
     */
    public void propertyChange(PropertyChangeEvent iEvent) {

        // Simply that we've changed.
        firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(),iEvent.getOldValue(),iEvent.getNewValue()));
    }

    // Nested class for sorting
    class FieldComparator implements Comparator<TinaField> {
        public int compare(TinaField o1,TinaField o2) {
            String lName1, lName2;
            lName1 = o1.getName();
            lName2 = o2.getName();
            // Uses the default locale's collator, so the order depends on the JVM locale.
            return (Collator.getInstance().compare(lName1,lName2));
        }
    }

    //===============================================================================
    // DIAGNOSTICS
    //===============================================================================

    // If NICMOS, the SAMP-TIMEs must be contiguous and monotonically increasing.

    protected static String[] sSAMPOPs = {
        "SAMP-TIME01",
        "SAMP-TIME02",
        "SAMP-TIME03",
        "SAMP-TIME04",
        "SAMP-TIME05",
        "SAMP-TIME06",
        "SAMP-TIME07",
        "SAMP-TIME08",
        "SAMP-TIME09",
        "SAMP-TIME10",
        "SAMP-TIME11",
        "SAMP-TIME12",
        "SAMP-TIME13",
        "SAMP-TIME14",
        "SAMP-TIME15",
        "SAMP-TIME16",
        "SAMP-TIME17",
        "SAMP-TIME18",
        "SAMP-TIME19",
        "SAMP-TIME20",
        "SAMP-TIME21",
        "SAMP-TIME22",
        "SAMP-TIME23",
        "SAMP-TIME24",
        "SAMP-TIME25"
    };

    /**
     * The check is flagged (requiresDiagnostic returns true) unless the set values form an
     * unbroken run from SAMP-TIME01 that strictly increases.
     */
    protected static Validater sNicSAMPCheck = new Validater(
        sSAMPOPs,
        "NICMOS SAMP-TIMEs must be contiguous and monotonically increasing",
        Validater.ERROR)
    {
        public boolean requiresDiagnostic(Diagnosable iInstPar) {
            InstrumentParameters lInstPar = (InstrumentParameters) iInstPar;

            Double lLastTime = null;
            Double lThisTime = null;
            boolean lIsBad = false;

            // The loop walks from SAMP-TIME25 down, so lLastTime always holds the next higher
            // slot. For example, 01=1, 02 empty, 03=5 is flagged for the gap. 01=5, 02=3 is
            // flagged because it does not increase. 01=1, 02=4 with the rest empty passes.
            for (int i = sSAMPOPs.length - 1; i >= 0; --i) {
                String lSampTime = (String) lInstPar.getParameterValue(sSAMPOPs[i]);
                lThisTime = lSampTime != null && !lSampTime.equals("") ? Double.valueOf(lSampTime) : null;
                if (lThisTime == null) {
                    //
                    // Values must be contiguous.  There is no sin of omitting a
                    // higher order value while setting a lower order one.
                    //
                    if (lLastTime != null) {
                        lIsBad = true;
                    }
                } else {
                    //
                    // Values must be monotonically increasing.
                    //
                    if (lLastTime != null && lThisTime >= lLastTime) {
                        lIsBad = true;
                    }
                }
                lLastTime = lThisTime;
            }

            return lIsBad;
        }
    };

    protected static Validater sSTISSearchNumPosCheck = new Validater(
        new String[] {
            "SEARCH",
            "NUM-POS",
            "Properties"
        },
        "If SEARCH=SPIRAL then NUM-POS must be 9, 25 or 49",
        Validater.ERROR)
    {
        public boolean requiresDiagnostic(Diagnosable iInstPar) {
            InstrumentParameters lInstPar = (InstrumentParameters) iInstPar;

            String lSearch = (String) lInstPar.getParameterValue("SEARCH");
            String lNumPos = (String) lInstPar.getParameterValue("NUM-POS");

            // The comparison is an exact text match, so "09" or "9.0" is flagged. A null or other
            // SEARCH value is never flagged.
            return "SPIRAL".equals(lSearch) && !"9".equals(lNumPos) && !"25".equals(lNumPos) && !"49".equals(lNumPos);
        }
    };

}
