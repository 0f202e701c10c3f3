/*
 * Loads aperture pairs once from an XML resource into two hash maps, one keyed by the Phase II
 * entry and one by the VTT entry, so lookups can run in either direction. Each lookup builds a
 * temporary key object from the given names. It relies on that key's equals and hashCode matching
 * the stored entries. getVTTAperture chains both maps, going from the VTT key to the Phase II
 * entry and then back to the stored VTT entry.
 */
package edu.belsavel.util;

import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;

import java.util.HashMap;

/**
 *  This class is used to map Phase II specification of aperture name into
 * the VTT specification of apertures and back.
 *
 * An XML file is parsed and internal data structures created to perform this
 * function
 */
public class ApertureMap {

  /**
   * Created on the first getInstance call and kept for the life of the class.
   */
  private static ApertureMap instance;
  private HashMap phase2ToVtt = new HashMap();
  private HashMap vttToPhase2 = new HashMap();

  private ApertureMap() {
    XMLResourcesReader reader = new XMLResourcesReader();
    Resources resource = reader.readResources("/datafiles/ApertureMap.xml");
    Object[] root = new Object[0];
    // If the top-level array cannot be read, construction stops here and both maps stay empty, so
    // every lookup then returns null.
    try { 
      root = resource.getDataValueAsArray("HstApertures");
    }
    catch (InvalidTypeConversionException e) {
      e.printStackTrace();
      return;
    }
    for (int i = 0; i < root.length; i++) {
      Resources r = (Resources)root[i];
      processEntry(r);
    }
    
  }

  /**
   * Get the singleton instance
   * @return ApertureMap singleton instance
   */
  public static ApertureMap getInstance() {
    if (instance == null) {
      instance = new ApertureMap();
    }
    return instance;
  }

  public String getVTTApertureName(String instrument, String detector, String aperture) {
    Phase2Entry entry = new Phase2Entry(instrument,detector, aperture);    
    VTTApertureEntry result = (VTTApertureEntry)phase2ToVtt.get(entry);
    // The result is null when no pair matches the instrument, detector and aperture together.
    if (result != null) {
      return result.getApertureName();
    }
    else {
      return null;
    }
  }
  
  public VTTApertureEntry getVTTAperture(String group, String aperture) {
    VTTApertureEntry temp = new VTTApertureEntry(group, aperture);
    Phase2Entry entry = (Phase2Entry)vttToPhase2.get(temp);
    // Goes through the Phase II entry so that the result is the stored VTT entry rather than the
    // temporary key.
    return (VTTApertureEntry)phase2ToVtt.get(entry);
    
  }
  
  public String  getPhase2ApertureName(String group, String aperture) {
    VTTApertureEntry entry  = new VTTApertureEntry(group, aperture);
    Phase2Entry result = (Phase2Entry)vttToPhase2.get(entry);
    if (result == null) {
      return null;
    }
    return result.getAperture();
  }
  private void processEntry(Resources r) {
    VTTApertureEntry element = null;
    Phase2Entry phaseElement = null;
    try {
      element = (VTTApertureEntry)r.getDataValueAsResourceable("VTTAperture", VTTApertureEntry.class);
      phaseElement = (Phase2Entry)r.getDataValueAsResourceable("Phase2Aperture", Phase2Entry.class);
    }
    catch (InvalidTypeConversionException e) {
      e.printStackTrace();
    }
    // Both maps are filled from the same pair, so each direction stays the inverse of the other. A
    // later entry with an equal key replaces the earlier one in that map.
    phase2ToVtt.put(phaseElement, element);
    vttToPhase2.put(element, phaseElement);
  }
}
