package edu.belsavel.sea.util;

import java.util.Collection;
import java.util.HashMap;

/**
 * Encapsulates a map of the valid combinations of given Observatory Exposures
 * with Sea Aperture groups and names. 
 * 
 * A given Observatory Exposure is represented by a set of key,value pairs. 
 * The set of keys depends on the observatory and the input metadata.  
 * Keys can be Instrument, Detector, FilterElement, and SpectralElemt.  
 * The set of Values are the legal Name and Group associated with a given key.
 * 
 * Sea Apertures are represented by pairs of keys: Group and Name.  A key of 
 * Group may have a value like Aperture or Mode. A Name gives the name of the
 * aperture, e.g. NICMOS2, or mode, e.g. "Far Limb & Near Limb Scans".      
 * 
 * Given Group and Name, the map will return the collection of observatory
 * exposures with which this sea aperture is a valid match.  
 * 
 * Similarly, given an observatory exposure, the map will return a collection of
 * sea apertures (defined by Group and Name) that are valid matches.
 *  
 *
 */
public interface SeaAperturesObservatoryExposuresMap
{
	/**
	 * Every sea aperture is a map keyed by these two strings, and implementations build lookup
	 * keys from them. For example, {Group=Aperture, Name=NICMOS2} is a valid key, while a map
	 * missing either entry will not match one built with both. Group holds values like Aperture or
	 * Mode. Name holds the aperture or mode name.
	 */
	public static final String GROUP = "Group";
	/**
	 * Default sea apertures also return their name under this key, so getDefaultSeaApertureName
	 * reads it back with get(NAME). Renaming either constant changes the keys that callers and the
	 * XML data must agree on.
	 */
	public static final String NAME = "Name";

	/**
	 * Get the default observatory exposure that is associated with the given sea aperture.
	 * The Observatory exposure will include the keys and values associated with an Instrument, 
     * Detector, and FilterElement.  
	 *  
	 * @param seaAperturesMap sea aperture ([Group, "..."], [Name, aperture name])
	 * @return the valid observatory exposure for the sea aperture ([keyname, value], ...)
	 */
	public HashMap getDefaultObservatoryExposure(HashMap seaAperturesMap);
	
	/**
	 * Get the default observatory exposure that is associated with the given sea aperture group and name.
	 * @param group name of the aperture or mode group
	 * @param name name of the aperture or mode
	 * @return the valid observatory exposure for the sea aperture ([keyname, value], ...)
	 */
	public HashMap getDefaultObservatoryExposure(String group, String name);

	/**
	 * Get the default sea aperture for the given observatory exposure.
	 *  
	 * @param observatoryExposuresMap  observatory exposure ([keyname, value], ...)
	 * @return sea aperture ([Group, "..."], [Name, aperture name])
	 */
	public HashMap getDefaultSeaAperture(HashMap observatoryExposuresMap);

	/**
	 * Get the group of the default sea aperture.
	 * 
	 * @param observatoryExposuresMap
	 * @return group of sea aperture group
	 */
	public String getDefaultSeaApertureGroup(HashMap observatoryExposuresMap);
	
	/**
	 * Get the name of the default sea aperture.
	 * 
	 * @param observatoryExposuresMap
	 * @return name of the sea aperture
	 */
	public String getDefaultSeaApertureName(HashMap observatoryExposuresMap);

	/**
	 * Return a collection of all of the observatory exposure maps that are
	 * valid with any sea aperture.
	 *  
	 * @return the collection of valid observatory exposure maps
	 */
	public Collection getAllObservatoryExposures();
	
	/**
	 * Return a collection of all the observatory exposure maps that are valid 
	 * when used with aperture or mode of the given group and name.
	 * 
	 * @param group name of the aperture or mode group  
	 * @param name name of the aperture or mode 
	 * @return Collection of observatory exposure maps
	 */
	public Collection getAllObservatoryExposures(String group, String name);
	
	/**
	 * Return a collection of all the observatory exposure maps that are valid 
	 * when used with aperture of the same group and name as the given sea aperture.
	 * 
	 * @param seaAperturesMap aperture
	 * @return Collection of observatory exposure maps
	 */
	public Collection getAllObservatoryExposures(HashMap seaAperturesMap);
	
	/**
	 * Return a collection of all sea apertures in the map.
	 *  
	 * @return Collection of sea apertures
	 */
	public Collection getAllSeaApertures();
	
	/**
	 * Return a collection of all the sea apertures that are valid with instrument, filter, and
	 * grating in the given observatory exposure map.
	 *  
	 * @param observatoryExposureMap instrument, detector, filter map
	 * @return Collection of sea apertures with that FOV
	 */
	public Collection getAllSeaApertures(HashMap observatoryExposureMap);		
}
