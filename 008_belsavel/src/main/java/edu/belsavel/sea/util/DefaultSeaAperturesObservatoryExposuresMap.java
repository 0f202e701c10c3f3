package edu.belsavel.sea.util;

import edu.belsavel.util.XmlTwoWayParameterMap;

import gov.nasa.gsfc.util.Utilities;

import java.util.Collection;
import java.util.HashMap;

/**
 * This is a simple class that returns information about the
 * valid combinations of input xml elements. 
 * 
 */
public class DefaultSeaAperturesObservatoryExposuresMap implements SeaAperturesObservatoryExposuresMap
{
	/**
	 * This must match a side name in the XML file exactly, since the constructor compares it with
	 * equals.
	 */
	private static final String SEA_APERTURES_MAP_SIDE_NAME = "SeaApertures";
	
    private XmlTwoWayParameterMap fMap = null;
    private String fObservatoryExposuresMapSideName = null;
    
    public DefaultSeaAperturesObservatoryExposuresMap(String fileName) throws Exception
    {
        fMap = new XmlTwoWayParameterMap(Utilities.findFile(fileName, 2));
        // Only side names 0 and 1 are checked. Whichever one is not "SeaApertures" becomes the
        // observatory exposure side. If side 0 matches, side 1 is used without a check, so a file
        // with both sides named "SeaApertures" is accepted. If neither side matches, construction
        // fails.
        if (fMap.getSideNames()[0].equals(SEA_APERTURES_MAP_SIDE_NAME))
        {
          fObservatoryExposuresMapSideName = fMap.getSideNames()[1];
        }
        else if (fMap.getSideNames()[1].equals(SEA_APERTURES_MAP_SIDE_NAME))
        {
          fObservatoryExposuresMapSideName = fMap.getSideNames()[0];
        }
        else
        {
          throw new Exception("One side of the map must be named \"" + SEA_APERTURES_MAP_SIDE_NAME + "\"");
        }
        
    }
    
    /**
	 * Return a collection of all of the observatory exposure maps that are
	 * valid with any sea aperture.
	 *  
	 * @return the collection of valid observatory exposure maps
	 */ 
	public Collection getAllObservatoryExposures()
	{
		return fMap.getSideKeys(fObservatoryExposuresMapSideName);
	}
    
	/**
	 * Return a collection of all the observatory exposure maps that are valid 
	 * when used with aperture of the same group and name as the given sea aperture.
	 * 
	 * @param seaApMap aperture
	 * @return Collection of observatory exposure maps
	 */
	public Collection getAllObservatoryExposures(HashMap seaApMap)
	{
		// The key map is looked up on the SeaApertures side, so it needs the same Group and Name
		// entries the file uses.
		return fMap.getAllValues(seaApMap, SEA_APERTURES_MAP_SIDE_NAME);
	}

	/**
	 * Return a collection of all the observatory exposure maps that are valid 
	 * when used with aperture or mode of the given group and name.
	 * 
	 * @param group name of the aperture or mode group  
	 * @param name name of the aperture or mode 
	 * @return Collection of observatory exposure maps
	 */
	public Collection getAllObservatoryExposures(String group, String name)
	{
		return getAllObservatoryExposures(makeSeaApertureKey(group, name));
	}
	
    /**
     * Return a collection of all sea apertures in the map.
     *  
     * @return Collection of sea apertures
     */
    public Collection getAllSeaApertures()
    {
        return fMap.getSideKeys(SEA_APERTURES_MAP_SIDE_NAME);    
    }

	/**
	 * Return a collection of all the sea apertures that are valid with instrument, filter, and
	 * grating in the given observatory exposure map.
	 *  
	 * @param instDetFiltMap instrument, detector, filter map
	 * @return Collection of sea apertures with that FOV
	 */
	public Collection getAllSeaApertures(HashMap instDetFiltMap)
	{
		// This reverses the lookup at 111: the observatory exposure map is the key, and the sea
		// apertures are the values.
		return fMap.getAllValues(instDetFiltMap, fObservatoryExposuresMapSideName);
	}

	/**
	 * Get the default observatory exposure that is associated with the given sea aperture.
	 * The Observatory exposure will include the Instrument, Detector, possibly a FilterElement,
	 * and possibly a SpectralElement.
	 *  
	 * @param seaApMap sea aperture ([Group, "Ap"], [Name, aperture name])
	 * @return the valid observatory exposure for the sea aperture ([keyname, value], ...)
	 */
	public HashMap getDefaultObservatoryExposure(HashMap seaApMap)
	{
		// The cast needs the stored default to be a HashMap, or a ClassCastException is thrown.
		return (HashMap) fMap.getDefaultValue(seaApMap, SEA_APERTURES_MAP_SIDE_NAME);
	}

	public HashMap getDefaultObservatoryExposure(String group, String name)
	{
		HashMap ap = new HashMap();
		ap.put(GROUP, group);
		ap.put(NAME, name);
		// The lookup uses the key from makeSeaApertureKey. The local map built just above does not
		// take part.
		return getDefaultObservatoryExposure(makeSeaApertureKey(group, name));
	}

	/**
	 * Get the default sea aperture for the given observatory exposure.
	 * @param observatoryExposuresMap
	 * @return Sea Aperture
	 */
	public HashMap getDefaultSeaAperture(HashMap observatoryExposuresMap)
	{
		return (HashMap) fMap.getDefaultValue(observatoryExposuresMap, fObservatoryExposuresMapSideName);
	}

	/**
	 * Get the defailt sea aperture's group given an observatory exposure.
	 * @param observatoryExposuresMap
	 * @return group of the sea aperture
	 */
	public String getDefaultSeaApertureGroup(HashMap observatoryExposuresMap)
	{
		HashMap seaAperture = getDefaultSeaAperture(observatoryExposuresMap);
		return (String) (String) seaAperture.get(GROUP);
	}

/**
 * Get the Name (e.g. NICMOS2) of the default sea aperture.
 * 
 * @param observatoryExposuresMap
 * @return name of the sea aperture
 */
	public String getDefaultSeaApertureName(HashMap observatoryExposuresMap)
	{
		HashMap seaAperture = getDefaultSeaAperture(observatoryExposuresMap);
		return (String) (String) seaAperture.get(NAME);
	}
	
	/**
	 * The key holds exactly the Group and Name entries. For example, group "Aperture" and name
	 * "NICMOS2" give {Group=Aperture, Name=NICMOS2}.
	 */
	private static HashMap makeSeaApertureKey(String group, String name)
	{
        HashMap ap = new HashMap();
        ap.put(GROUP, group);
        ap.put(NAME, name);
        return ap;		
	}

}
