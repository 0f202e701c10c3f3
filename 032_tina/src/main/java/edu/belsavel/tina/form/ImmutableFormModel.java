/*
 * Holds a fixed map of named fields for a form, plus optional help set and help tag strings. The
 * map is copied at construction and exposed read-only, and listener calls are ignored because
 * nothing here changes.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImmutableFormModel implements FormModel {

    private final Map<String, TinaField> fFormCells;
    private final String fHelpSet;
    private final String fHelpTag;

    public ImmutableFormModel(Map<String, TinaField> iCells) {
        this(iCells, null, null);
    }
    
    public ImmutableFormModel(Map<String, TinaField> iCells, String iHelpSet, String iHelpTag) {
        // Copying first means later changes to the caller's map do not reach this model; a null
        // map throws here.
        HashMap<String, TinaField> lFormCells = new HashMap<>(iCells);
        fFormCells = Collections.unmodifiableMap(lFormCells);
        fHelpSet = iHelpSet;
        fHelpTag = iHelpTag;
    }
    
    public ImmutableFormModel(TinaFormBuilder iFieldSource, String... iStrings) {
        this(makeFormCellMap(iFieldSource, iStrings));
    }
    
    /**
     * Each name is looked up in the builder and stored under that name; a repeated name overwrites
     * the same entry, and whatever the builder returns is stored as is.
     */
    public static Map<String, TinaField> makeFormCellMap(TinaFormBuilder iFieldSource, String... iStrings) {
        Map<String, TinaField> lResults = new HashMap<>();
        for (String lString : iStrings) {
            lResults.put(lString, iFieldSource.getTinaField(lString));
        }
        return lResults;
    }
    
    @Override
    public Map<String, TinaField> getFormCells() {
        return fFormCells;
    }

    public String getHelpSet() {
        return fHelpSet;
    }

    public String getHelpTag() {
        return fHelpTag;
    }

    /**
     * Listeners are dropped because the cells never change, so there is never an event to send
     * them.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Do nothing
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // Do nothing
    }

    public void firePropertyChange(PropertyChangeEvent event) {
        // Do nothing
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Do nothing
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // Do nothing
    }
}
