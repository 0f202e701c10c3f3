/*
 * Keeps a visit's values in one map keyed by property name, and each getter reads its value back
 * with a cast, so every key must hold the type its getter expects. The constructor fills the name,
 * preferred interface, category and comments, and the property-name getters return the same keys
 * the values are stored under.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A visit that keeps its values as named properties. It is built with its name (the description),
 * the interface the planner prefers to read it through, its category and the user's comment.
 */
public abstract class DefaultVpVisit implements VpVisit {

    public static final String NAME_PROPERTY_NAME = "StName";
    public static final String PREFERRED_VISIT_INTERFACE_PROPERTY_NAME = "StPreferredVisitInterface";
    public static final String CATEGORY_PROPERTY_NAME = "StCategory";
    public static final String COMMENTS_PROPERTY_NAME = "StVisitComments";

    /**
     * A HashMap, so a null description, class or category is stored and comes back as null;
     * setting a key again replaces its value.
     */
    private final Map<String, Object> fProperties = new HashMap<>();

    public DefaultVpVisit(String iDescription, Class iVisitClass, String iCategory, String iUserComment) {
        setProperty(NAME_PROPERTY_NAME, iDescription);
        setProperty(PREFERRED_VISIT_INTERFACE_PROPERTY_NAME, iVisitClass);
        setProperty(CATEGORY_PROPERTY_NAME, iCategory);
        // The comments are always stored as a Vector, empty when iUserComment is null, so
        // getStVisitComments returns a Vector after construction.
        Vector<String> lComments = new Vector<>();
        if (iUserComment != null) {
            lComments.add(iUserComment);
        }
        setProperty(COMMENTS_PROPERTY_NAME, lComments);
    }

    protected Object getProperty(String iPropertyName) {
        return fProperties.get(iPropertyName);
    }

    protected void setProperty(String iPropertyName, Object iValue) {
        fProperties.put(iPropertyName, iValue);
    }

    @Override
    public String getStName() {
        return (String) getProperty(NAME_PROPERTY_NAME);
    }

    @Override
    public String getStNamePropertyName() {
        return NAME_PROPERTY_NAME;
    }

    @Override
    public Class getStPreferredVisitInterface() {
        return (Class) getProperty(PREFERRED_VISIT_INTERFACE_PROPERTY_NAME);
    }

    @Override
    public String getStPreferredVisitInterfacePropertyName() {
        return PREFERRED_VISIT_INTERFACE_PROPERTY_NAME;
    }

    @Override
    public Vector getStVisitComments() {
        return (Vector) getProperty(COMMENTS_PROPERTY_NAME);
    }
}
