/*
 * Builds a two-way lookup between phase-2 aperture entries (instrument, detector, aperture) and
 * VTT aperture entries (group, aperture), loaded from an XML resource when the shared instance is
 * created. The constructor reads the "HstApertures" array and hands each element to processEntry,
 * which puts the same pair into both maps. Lookups build a temporary key entry from the caller's
 * strings and use it to find the stored partner, and the name lookups return null when nothing
 * matches.
 */
package edu.belsavel.utilities;

import edu.belsavel.util.VTTApertureEntry;
import edu.belsavel.util.Phase2Entry;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;

import java.util.HashMap;

public class ApertureMap {

   private static ApertureMap instance;

   private HashMap phase2ToVtt = new HashMap();
   private HashMap vttToPhase2 = new HashMap();

   private ApertureMap() {
      XMLResourcesReader reader = new XMLResourcesReader();
      Resources resource = reader.readResources("/datafiles/ApertureMap.xml");
      Object[] apertures = new Object[0];

      try {
         apertures = resource.getDataValueAsArray("HstApertures");
      } catch (InvalidTypeConversionException e) {
         e.printStackTrace();
         // If the array cannot be read, construction ends here with both maps empty, so the name
         // lookups return null.
         return;
      }

      for (int i = 0; i < apertures.length; i++) {
         Resources r = (Resources) apertures[i];
         processEntry(r);
      }
   }

   /**
    * Creates the instance on the first call and returns that same instance afterwards, so the XML
    * is read once.
    */
   public static ApertureMap getInstance() {
      if (instance == null) {
         instance = new ApertureMap();
      }
      return instance;
   }

   /**
    * Used to determine the VTT Aperture Entry that corresponds to the supplied aperture data.
    * @param instrument String.
    * @param detector String.
    * @param aperture String.
    * @return the VTT aperture name if available, otherwise null.
    */
   public String getVTTApertureName(String instrument, String detector, String aperture) {
      Phase2Entry entry = new Phase2Entry(instrument, detector, aperture);
      VTTApertureEntry result = (VTTApertureEntry) phase2ToVtt.get(entry);
      if (null != result) {
         return result.getApertureName();
      }
      return null;
   }

   /**
    * Takes two hops, from the VTT key to its phase-2 entry and back, so the caller gets the VTT
    * entry stored from the XML rather than the temporary key.
    */
   public VTTApertureEntry getVTTAperture(String group, String aperture) {
      VTTApertureEntry temp = new VTTApertureEntry(group, aperture);
      Phase2Entry entry = (Phase2Entry) vttToPhase2.get(temp);

      return (VTTApertureEntry) phase2ToVtt.get(entry);
   }


   public String getPhase2ApertureName(String group, String aperture){
      VTTApertureEntry entry = new VTTApertureEntry(group, aperture);
      Phase2Entry result = (Phase2Entry) vttToPhase2.get(entry);
      if (result == null) {
         return null;
      }
      return result.getAperture();
   }



   private void processEntry(Resources r) {
      VTTApertureEntry element = null;
      Phase2Entry phaseElement = null;
      try {
         element = (VTTApertureEntry) r.getDataValueAsResourceable("VTTAperture", VTTApertureEntry.class);
         phaseElement = (Phase2Entry) r.getDataValueAsResourceable("Phase2Aperture", Phase2Entry.class);
      } catch (InvalidTypeConversionException exception) {
         exception.printStackTrace();
      }
      phase2ToVtt.put(phaseElement, element);
      vttToPhase2.put(element, phaseElement);
   }
}
