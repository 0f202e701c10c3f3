package gov.nasa.gsfc.util.resources;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A DataContainer kept in memory, in the order its values were set, and read from or written to
 * XML by XMLResourcesReader and XMLResourcesWriter. Values are strings, Booleans and numbers,
 * nested Resources, Vectors and arrays of these.
 */
public class Resources implements DataContainer {

    private final Map<String, Object> fValues = new LinkedHashMap<>();
    private final Map<String, String> fComments = new LinkedHashMap<>();
    private final List<DataContainerChangeListener> fListeners = new CopyOnWriteArrayList<>();
    private String fDataSourceLocation = null;
    private boolean fNoComments = false;
    private int fUpdateDepth = 0;
    private boolean fChangedDuringUpdate = false;

    @Override
    public synchronized Object getDataValue(String iKey) {
        if (!fValues.containsKey(iKey)) {
            throw new IllegalArgumentException("No resource named " + iKey);
        }
        return fValues.get(iKey);
    }

    @Override
    public String getDataValueAsString(String iKey) throws InvalidTypeConversionException {
        Object lValue = getDataValue(iKey);
        if (lValue instanceof DataContainer || lValue instanceof Collection || lValue instanceof Object[]) {
            throw new InvalidTypeConversionException(iKey + " holds no single value: " + lValue);
        }
        return lValue == null ? null : String.valueOf(lValue);
    }

    @Override
    public boolean getDataValueAsBoolean(String iKey) throws InvalidTypeConversionException {
        Object lValue = getDataValue(iKey);
        if (lValue instanceof Boolean) {
            return (Boolean) lValue;
        }
        String lText = getDataValueAsString(iKey);
        if ("true".equalsIgnoreCase(lText == null ? null : lText.trim())) {
            return true;
        }
        if ("false".equalsIgnoreCase(lText == null ? null : lText.trim())) {
            return false;
        }
        throw new InvalidTypeConversionException(iKey + " is not a boolean: " + lText);
    }

    @Override
    public Vector getDataValueAsVector(String iKey) throws InvalidTypeConversionException {
        Object lValue = getDataValue(iKey);
        if (lValue instanceof Object[]) {
            return new Vector<>(java.util.Arrays.asList((Object[]) lValue));
        }
        if (lValue instanceof Collection) {
            return new Vector<>((Collection<?>) lValue);
        }
        throw new InvalidTypeConversionException(iKey + " is not a list: " + lValue);
    }

    @Override
    public Object[] getDataValueAsArray(String iKey) throws InvalidTypeConversionException {
        return getDataValueAsVector(iKey).toArray();
    }

    /** The class named by the value. */
    public Class getDataValueAsClass(String iKey) throws InvalidTypeConversionException {
        String lName = getDataValueAsString(iKey);
        try {
            return Class.forName(lName == null ? "" : lName.trim());
        } catch (ClassNotFoundException e) {
            throw new InvalidTypeConversionException(iKey + " names no class: " + lName, e);
        }
    }

    /**
     * The value as an object of the given Resourceable class: a nested Resources is turned into a
     * new instance of the class, filled from it when the instance asks to be initialized.
     */
    public Resourceable getDataValueAsResourceable(String iKey, Class iClass) throws InvalidTypeConversionException {
        Object lValue = getDataValue(iKey);
        if (iClass.isInstance(lValue) && lValue instanceof Resourceable) {
            return (Resourceable) lValue;
        }
        if (!(lValue instanceof DataContainer) || !Resourceable.class.isAssignableFrom(iClass)) {
            throw new InvalidTypeConversionException(iKey + " cannot be read as " + iClass.getName());
        }
        try {
            Resourceable lObject = (Resourceable) iClass.getDeclaredConstructor().newInstance();
            if (lObject.isAutoInitialize()) {
                lObject.initFromResources((DataContainer) lValue);
            }
            return lObject;
        } catch (ReflectiveOperationException e) {
            throw new InvalidTypeConversionException("Cannot make a " + iClass.getName() + " for " + iKey, e);
        }
    }

    @Override
    public void setDataValue(String iKey, Object iValue) {
        Object lOld;
        synchronized (this) {
            lOld = fValues.put(iKey, iValue);
        }
        fireDataContainerChangeEvent(new DataContainerChangeEvent(this, iKey, lOld, iValue, DataContainerChangeEvent.VALUE_CHANGED));
    }

    @Override
    public synchronized boolean containsDataKey(String iKey) {
        return fValues.containsKey(iKey);
    }

    @Override
    public synchronized Enumeration<String> getDataKeys() {
        return Collections.enumeration(new Vector<>(fValues.keySet()));
    }

    /** The comment read with, or to be written before, the value of the key; null for none. */
    public synchronized String getComment(String iKey) {
        return fComments.get(iKey);
    }

    public synchronized void setComment(String iKey, String iComment) {
        if (iComment == null) {
            fComments.remove(iKey);
        } else {
            fComments.put(iKey, iComment);
        }
    }

    /** When true, comments found while reading into this container are not kept. */
    public void setNoComments(boolean iNoComments) {
        fNoComments = iNoComments;
    }

    public boolean isNoComments() {
        return fNoComments;
    }

    /** Where the container was read from and is written to: a path below the reader's root. */
    public String getDataSourceLocation() {
        return fDataSourceLocation;
    }

    public void setDataSourceLocation(String iLocation) {
        fDataSourceLocation = iLocation;
    }

    /**
     * Starts a group of changes: until the matching endUpdate, listeners are not told of each
     * change; endUpdate then sends one event for the whole group.
     */
    public synchronized void beginUpdate() {
        fUpdateDepth++;
    }

    public void endUpdate() {
        boolean lFire;
        synchronized (this) {
            fUpdateDepth = Math.max(0, fUpdateDepth - 1);
            lFire = fUpdateDepth == 0 && fChangedDuringUpdate;
            if (lFire) {
                fChangedDuringUpdate = false;
            }
        }
        if (lFire) {
            fireDataContainerChangeEvent(new DataContainerChangeEvent(this, null, null, null, DataContainerChangeEvent.ALL_CHANGED));
        }
    }

    @Override
    public void addDataContainerChangeListener(DataContainerChangeListener iListener) {
        if (!fListeners.contains(iListener)) {
            fListeners.add(iListener);
        }
    }

    @Override
    public void removeDataContainerChangeListener(DataContainerChangeListener iListener) {
        fListeners.remove(iListener);
    }

    public void fireDataContainerChangeEvent(DataContainerChangeEvent iEvent) {
        synchronized (this) {
            if (fUpdateDepth > 0) {
                fChangedDuringUpdate = true;
                return;
            }
        }
        for (DataContainerChangeListener lListener : fListeners) {
            lListener.DataContainerChange(iEvent);
        }
    }

    @Override
    public synchronized String toString() {
        return "Resources" + fValues;
    }
}
