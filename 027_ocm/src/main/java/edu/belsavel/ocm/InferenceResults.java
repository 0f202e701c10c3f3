/*
 * Collects inference outcomes for one attribute: legal values, required values with reasons,
 * illegal values with messages, an optional legal range, and a lazily built tree of sub-results
 * keyed by parameter value. Each add method writes to this level when its parameter is null.
 * Otherwise it forwards the value to the sub-result for that parameter, and most of them also mark
 * the parameter legal here. After the adds, adjustForRequiredValues and addDefaultIllegals move
 * non-required and unlisted values into the illegal map.
 */
package edu.belsavel.ocm;

import edu.belsavel.util.Range;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InferenceResults {

    private String fAttribute;
    /**
     * Only the two-argument constructor sets this, so sub-results created by
     * getLegalSubInferenceResult have none; intersectDefaultRanges passes it to the object lookup.
     */
    private Instrument fInstrument;
    private Set<String> fLegalValues = new HashSet<>(8);
    private Map<String, String> fRequiredValues = new HashMap<>();
    private Map<String, InferenceResults> fLegalSubInferenceResults = new HashMap<>();

    /**
     * Maps each illegal value to its message; a later put for the same value replaces the earlier
     * message.
     */
    private Map<String, String> fIllegalValues = new HashMap<>();

    private Range fLegalRange = null;
    private static String DEFAULT_ILLEGAL_REASON =
        "This value is by default illegal.";

    public static String NL = System.getProperty("line.separator");

    public InferenceResults(String inAttribute, Instrument inInstrument) {
        this(inAttribute);
        fInstrument = inInstrument;
    }

    public InferenceResults(String inAttribute) {
        super();
        fAttribute = inAttribute;
    }

    public String getAttribute() {
        return fAttribute;
    }

    public void setAttribute(String inAttribute) {
        fAttribute = inAttribute;
    }

    public Map<String, String> getRequiredValues() {
        return fRequiredValues;
    }

    public Range getLegalRange() {
        return fLegalRange;
    }

    public Set<String> getLegalValues() {
        return fLegalValues;
    }

    public void setLegalValues(HashSet<String> inValues){
        fLegalValues = inValues;
    }

    public Map<String, String> getIllegalValues() {
        return fIllegalValues;
    }

    public void setIllegalValues(HashMap<String, String> inValues){
        fIllegalValues = inValues;
    }

    public Map<String, String> getIllegalMessages() {
        return fIllegalValues;
    }

    public String getIllegalMessage(String inValue) {
        return fIllegalValues.get(inValue);
    }

    /**
     * For example, addLegalValue("Filter", "R") adds Filter to this level's legal set and R to the
     * legal set of the Filter sub-result.
     */
    public void addLegalValue(String inParam, String inLegalValue) {
        if (inParam == null) {
            fLegalValues.add(inLegalValue);

        } else {
            fLegalValues.add(inParam);
            // Call Add for the sub-value, so infs will work
            getLegalSubInferenceResult(inParam).addLegalValue(null, inLegalValue);
        }
    }

    /**
     * With a null parameter the value is recorded only as required, not as legal;
     * adjustForRequiredValues later uses these keys to prune the legal set.
     */
    public void addRequiredValue(String inParam, String inLegalValue, String inReason) {
        if (inParam == null) {
            fRequiredValues.put(inLegalValue, inReason);

        } else {
            fLegalValues.add(inParam);
            // Call Add for the sub-value, so infs will work
            getLegalSubInferenceResult(inParam).addRequiredValue(null, inLegalValue, inReason);
        }
    }

    public void addLegalRange(String inParam, Range inLegalRange) {
        if (inParam == null) {
            if (fLegalRange == null) {
                fLegalRange = inLegalRange;
            } else {
                // Later ranges are combined by calling intersect on the first stored Range object,
                // not by replacing it.
                fLegalRange.intersect(inLegalRange);
            }
        } else {
            fLegalValues.add(inParam);
            // Call Add for the sub-value, so infs will work
            getLegalSubInferenceResult(inParam).addLegalRange(null, inLegalRange);
        }
    }

    /**
     * For each legal value, looks up its constraint object from the context keys and this
     * instrument; if that object has a range, the range is applied to the value's sub-result.
     */
    public void intersectDefaultRanges(ObservatoryConstraintManager inOCM,
                                       ConstraintContext inCC) {
        for (String lValue : fLegalValues) {
            // Fetched anew for each value, because getObject adds the instrument and value into
            // whatever set it is given.
            HashSet lKeys = inOCM.getObjectKeysFromContext(fAttribute, inCC);
            BaseRelativeConstraintObject lObject =
                  inOCM.getObject(fAttribute, fInstrument, lKeys, lValue);
            if (lObject != null) {
                Range lRange = lObject.getRange();
                if (lRange != null) {
                    // The value is already in fLegalValues, so the add inside addLegalRange leaves
                    // the set unchanged while it is being iterated.
                    addLegalRange(lValue, lRange);
                }
            }
        }
    }

    /**
     * Adds a new illegal value to the InferenceResults's fIllegalValues field or to the
     * fIllegalValues for a second-level InferenceResults.
     *
     * @param inParam   If this is not null, then the illegal value is written to the fIllegalValues
     *                  field in a second-level InferenceResults object (see
     *                  getLegalSubInferenceResult()).  If it is null, it's written to the
     *                  fIllegalValues of the main InferenceResults object.
     * @param inKey     The illegal value, or "*" to mark inParam itself as illegal.
     * @param inMessage The reason that inKey is illegal.
     */
    public void addIllegalValue(String inParam, String inKey, String inMessage) {
        if (inParam == null) {
            fIllegalValues.put(inKey, inMessage);

        } else {
            // A key of "*" makes the parameter itself illegal at this level.
            if (inKey.equals("*")) {
                fIllegalValues.put(inParam, inMessage);
            } else {
                // Call Add for to a second-level set, so it can be used in
                // tests for threaded infs
                InferenceResults lSubInfRes = getLegalSubInferenceResult(inParam);
                lSubInfRes.addIllegalValue(null, inKey, inMessage);
            }
        }
    }

    public void addIllegalSet(Set<String> inIllegalSet, String inReason) {
        for (String lValue : inIllegalSet) {
            addIllegalValue(null, lValue, inReason);
        }
    }

    /**
     * Returns the stored sub-result for the name, or creates and stores one, so repeated calls
     * return the same object.
     */
    public InferenceResults getLegalSubInferenceResult(String inAttribute) {
        InferenceResults lResults = fLegalSubInferenceResults.get(inAttribute);
        if (lResults == null) {
            lResults = new InferenceResults(inAttribute);
            fLegalSubInferenceResults.put(inAttribute, lResults);
        }
        return lResults;
    }

    public boolean isInLegalList(String inValue) {
        return getLegalValues().contains(inValue);
    }

    public boolean isInIllegalList(String inValue) {
        return getIllegalValues().containsKey(inValue);
    }

    /**
     * Example: legal {A,B,C} with required {B} leaves legal {B} and marks A and C illegal with the
     * required reason. Required values missing from the legal set are not added. Sub-results are
     * adjusted the same way even when this level has no required values.
     */
    public void adjustForRequiredValues() {

        if (!fRequiredValues.isEmpty()) {
            // Despite its name, this set ends up holding the legal values that are not required.
            Set lRequiredValues = new HashSet(fLegalValues);
            Set lRequiredSet = fRequiredValues.keySet();
            //ASSUMPTION:  All reasons for Required are the same, so take
            //the first one.
            String lReason = fRequiredValues.get(lRequiredSet.iterator().next());
            lRequiredValues.removeAll(lRequiredSet);
            fLegalValues.removeAll(lRequiredValues);
            addIllegalSet(lRequiredValues, lReason);
        }
        for (String lAttribute : fLegalSubInferenceResults.keySet()) {
            InferenceResults lSubIR = fLegalSubInferenceResults.get(lAttribute);
            lSubIR.adjustForRequiredValues();
        }
    }

    /**
     * Strips legal and already-illegal values from the caller's own set and marks the rest illegal
     * with the default reason; for example, defaults {A,B,D} with legal {A} and illegal {B} leave
     * only D.
     */
    public void addDefaultIllegals(Set<String> inDefaultIllegals) {
        inDefaultIllegals.removeAll(fLegalValues);
        inDefaultIllegals.removeAll(fIllegalValues.keySet());
        addIllegalSet(inDefaultIllegals, DEFAULT_ILLEGAL_REASON);
    }

    public void printResults() {
        printResults("");
    }

    public void printResults(String inIndentString) {
        System.out.println(toString(inIndentString));
    }

    public String toString(String inIndentString) {
        StringBuilder lBuf = new StringBuilder();
        lBuf.append(inIndentString + "Inference results for " + fAttribute + ":" + NL);
        lBuf.append(inIndentString + "   Required Values:" + NL);
        lBuf.append(inIndentString + fRequiredValues + NL);
        lBuf.append(inIndentString + "   Legal Values:" + NL);
        lBuf.append(inIndentString + fLegalValues + NL);
        lBuf.append(inIndentString + "   Illegal Values:" + NL);
        lBuf.append(inIndentString + fIllegalValues + NL);
        if (fLegalRange != null) {
            lBuf.append(inIndentString + "   Legal Range:" + NL);
            lBuf.append(inIndentString + fLegalRange + NL);
        }
        for (String lAttribute : fLegalSubInferenceResults.keySet()) {
            InferenceResults lSubIR =
                  fLegalSubInferenceResults.get(lAttribute);
            lBuf.append(lSubIR.toString(">>"));
        }
        return lBuf.toString();
    }

    public String toString() {
        return toString("");
    }
}
