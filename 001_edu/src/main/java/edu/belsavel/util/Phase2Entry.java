/*
 * Identifies an entry by instrument, detector and aperture strings, set through the constructor or
 * read by initFromResources from a DataContainer. equals and hashCode both use all three fields,
 * so instances can act as hash keys once all three are non-null.
 */
package edu.belsavel.util;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resourceable;

/**
 * Class to provide a way to identify a Phase2Entry based on instrument, detector and aperture.  Can be used as a HashMap key.
 *
 */
public class Phase2Entry implements Resourceable{

    private String instrument;
    private String detector;
    private String aperture;

    public Phase2Entry(){}

    public Phase2Entry(String instrument, String detector, String aperture){
        this.instrument = instrument;
        this.detector = detector;
        this.aperture = aperture;
    }

    public String getAperture(){
        return aperture;
    }

    /**
     * Bitwise AND of the three field hashes: equal entries have equal field hashes and thus equal
     * results, which keeps this consistent with equals.
     */
    public int hashCode(){

       int result = instrument.hashCode() & detector.hashCode() & aperture.hashCode();
       return result;
    }
    
    
    public boolean equals(Object obj){
        
        if(obj == this) return true; // Object check.
        if( !(obj instanceof Phase2Entry)) return false;
        Phase2Entry that = (Phase2Entry) obj;
        boolean result = ( this.instrument.equals(that.instrument)
                            && this.detector.equals(that.detector)
                            && this.aperture.equals(that.aperture) );
        return result;
    }
    
    /**
     * Each field is read in its own try, so one failure does not stop the rest;
     * IllegalArgumentException sets that field to an empty string, while
     * InvalidTypeConversionException does so only for instrument and leaves detector or aperture
     * unchanged.
     */
    public void initFromResources(DataContainer resource) {
        try {
			instrument = resource.getDataValueAsString("Instrument");
		} catch (InvalidTypeConversionException e)
		{
			e.printStackTrace();
			instrument = "";
		}catch(IllegalArgumentException iae){
			instrument = "";
		}
        try {
			detector = resource.getDataValueAsString("Detector");
		} catch (InvalidTypeConversionException e)
		{
		}catch(IllegalArgumentException iae){
			detector = "";
		}
        try {
			aperture = resource.getDataValueAsString("Aperture");
		} catch (InvalidTypeConversionException e)
		{
		}catch(IllegalArgumentException iae){
			aperture = "";
		}
    }
    
    public boolean isAutoInitialize(){ return true; }

}
