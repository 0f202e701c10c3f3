package edu.belsavel.tina.model;

import edu.belsavel.CoSI.collections.CosiMap;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * {@code ToolData} represents an arbitrary dictionary of string-value pairs,
 * optionally associated with a dictionary of child {@code ToolData} objects.
 * Thus, it can express a hierarchical structure of arbitrary strings.
 *
 */
public class ToolData {

    /**
     * Linked maps keep insertion order; callers that need a stable order use the sorted key lists
     * instead.
     */
    private final Map<String, String> fAttributes = CosiMap.linkedHashMap();
    private final Map<String, ToolData> fChildren = CosiMap.linkedHashMap();

    /**
     * Add a new attribute for this {@code ToolData}.
     *
     * @param iKey The attribute key. Cannot be null.
     * @param iValue The attribute value. If null, delete the attribute with the
     * given key.
     */
    public void putAttribute(String iKey, String iValue) {
        // Null keys are ignored without error, and a null value removes the key, so stored values
        // are never null.
        if (iKey != null) {
            if (iValue == null) {
                fAttributes.remove(iKey);
            } else {
                fAttributes.put(iKey, iValue);
            }
        }
    }

    /**
     * Get the value corresponding to the given key.
     *
     * @param iKey The attribute key. Cannot be null.
     * @param iDefault A value to return in the event that no attribute value
     * exists for the given key.
     * @return The value corresponding to the given key. If no such value is
     * stored, return the given default value.
     */
    public String getAttribute(String iKey, String iDefault) {
        String lValue = fAttributes.get(iKey);
        // Because null values are never stored, a null lookup means the key is absent.
        return lValue == null ? iDefault : lValue;
    }

    /**
     * @return The set of all attribute keys contained by this {@code ToolData},
     * sorted into ascending order.
     */
    public List<String> getSortedAttributeKeySet() {
        // Returns a new sorted list; changing it does not affect the attributes.
        return fAttributes.keySet().stream().sorted().collect(Collectors.toList());
    }

    /**
     * Add a new child {@code ToolData}.
     *
     * @param iKey The key. Cannot be null.
     * @param iChild The value of the new child {@code ToolData}. Cannot be
     * null.
     */
    public void addChild(String iKey, ToolData iChild) {
        // Null keys are ignored, and a child already under the same key is replaced.
        if (iKey != null) {
            fChildren.put(iKey, iChild);
        }
    }

    /**
     * Retrieve a named child {@code ToolData}. If no such {@code ToolData}
     * exists, then create a new empty {@code ToolData} for the given key.
     *
     * @param iKey
     * @return The {@code ToolData} object corresponding to the given key.
     */
    public ToolData getChild(String iKey) {
        // A missing child is created and stored, so this getter adds the key as a side effect. A
        // child stored as null is replaced in the same way.
        return fChildren.computeIfAbsent(iKey, key -> new ToolData());
    }

    /**
     * @return The set of all keys for child {@code ToolData} objects owned by
     * this {@code ToolData}, sorted into ascending order.
     */
    public List<String> getSortedChildKeySet() {
        return fChildren.keySet().stream().sorted().collect(Collectors.toList());
    }

    /**
     * Clear the {@code ToolData}, deleting all its attributes and children.
     */
    public void clear() {
        // Children are dropped, not emptied; other references to them keep their contents.
        fAttributes.clear();
        fChildren.clear();
    }
}
