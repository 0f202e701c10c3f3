package edu.belsavel.schedulability.model;

import java.util.Date;
import java.util.Vector;

/**
 * A visit as the schedulability tool reads it. Most values come in pairs: a getter and a
 * ...PropertyName method naming the property whose change event reports it.
 */
public interface StVisit extends StSchedulabilityData {

    String getStId() throws StDataUnavailableException;

    String getStIdPropertyName();

    String getStName() throws StDataUnavailableException;

    String getStNamePropertyName();

    /**
     * The interface through which the tool prefers to read this visit.
     */
    Class getStPreferredVisitInterface() throws StDataUnavailableException;

    String getStPreferredVisitInterfacePropertyName();

    Vector getStVisitComments();

    Vector getStVisitDiagnostics();

    /**
     * The group the visit belongs to, or null.
     */
    StVisitGroup getVisitGroup();

    Date getStartDate();

    Date getEndDate();
}
