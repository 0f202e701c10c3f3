/*
 * Document element grouping observations under a type string and a numeric ID; it yields no DOM
 * element or type name, as both return null.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.util.List;

import org.jdom2.Element;

public class JwstAssociationCandidate extends AbstractTinaDocumentElement
{
    private int fID;
    private List<JwstObservation> fObservations;
    private String fType;

    public JwstAssociationCandidate()
    {
        // The no-argument form leaves the observation list null, so addObservation fails until
        // setfObservations supplies a list.
        this(null, "", 1);
    }
    
    public JwstAssociationCandidate(List<JwstObservation> iObservations, String iType, int iID) {
        // The caller's list is stored as is, so observations added later through addObservation
        // also appear in that list.
        fObservations = iObservations;
        fType=iType;
        fID=iID;
        // Initialization is completed only after all three fields are assigned.
        Cosi.completeInitialization(this, JwstAssociationCandidate.class);
    }

    /**
     * Add the specified observation to the list of observations
     *
     * @param iObservation The observation to add
     */
    public void addObservation(JwstObservation iObservation) {
        fObservations.add(iObservation);
    }
    
    public List getfObservations(){
    	return fObservations;
    }
    
    public void setfObservations(List iObservations){
    	fObservations = iObservations;
    }

    public String getType()
    {
        return fType;
    }

    public void setType(String iType) {
        this.fType = iType;
    }

    @Override
    public Element getDomElement()
    {
        return null;
    }

    @Override
    public String getTypeName()
    {
        return null;
    }
}
