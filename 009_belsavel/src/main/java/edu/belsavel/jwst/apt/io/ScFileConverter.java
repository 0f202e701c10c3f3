/*
 * Copies field values between the spacecraft template domain objects and their JAXB counterparts,
 * with one pair of static methods for each template kind. convertToJaxb builds and returns a new
 * JAXB object from a template, while convertToDm writes into a template the caller already holds.
 * Durations, data volume and similar typed values cross as strings through the templates' AsString
 * and FromString accessors. A field is either copied as it is or skipped when its source is null,
 * and which fields get that null guard differs by template and by direction. The methods keep no
 * state and do not call one another.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.template.isimasictuning.JaxbIsimAsicTuning;
import edu.belsavel.jwst.apt.template.pointingonly.JaxbPointingOnly;
import edu.belsavel.jwst.apt.template.realtimecommanding.JaxbRealtimeCommanding;
import edu.belsavel.jwst.apt.template.safemoderecovery.JaxbSafeModeRecovery;
import edu.belsavel.jwst.apt.template.stationkeeping.JaxbStationKeeping;

/**
 * Handles conversion between SC DM objects and the corresponding JAXB instances.
 * It does not perform validation.
 */
public class ScFileConverter {
   
   /**************************  Real Time Commanding Template *************************************/
   
   public static JaxbRealtimeCommanding convertToJaxb(RealtimeCommandingTemplate iTemplate) {
      JaxbRealtimeCommanding lJaxbTemplate = new JaxbRealtimeCommanding();
      
      // Aperture override and handoff window are optional and are set only when present, so a null
      // in the template leaves the new JAXB object's field untouched; instrument and the other
      // three durations always go through their setters.
      if (iTemplate.getApertureOverride() != null) lJaxbTemplate.setApertureOverride(iTemplate.getApertureOverride());
      lJaxbTemplate.setScienceInstrument(iTemplate.getScienceInstrument());
      lJaxbTemplate.setRealtimeDuration(iTemplate.getRealtimeDurationAsString());
      if (iTemplate.getHandoffWindowDuration() != null) lJaxbTemplate.setHandoffWindowDuration(iTemplate.getHandoffWindowDurationAsString());
      lJaxbTemplate.setInitialSetupDuration(iTemplate.getInitialSetupDurationAsString());
      lJaxbTemplate.setCleanupDuration(iTemplate.getCleanupDurationAsString());
      
      return lJaxbTemplate;
   }
   
   /**
    * Fills oTemplate in place, so when the JAXB aperture override or handoff window is null, the
    * template keeps whatever value it already had for that field instead of being cleared.
    */
   public static void convertToDm(JaxbRealtimeCommanding iJaxbTemplate, RealtimeCommandingTemplate oTemplate) {
      
      if (iJaxbTemplate.getApertureOverride() != null) oTemplate.setApertureOverride(iJaxbTemplate.getApertureOverride());
      oTemplate.setScienceInstrument(iJaxbTemplate.getScienceInstrument());
      oTemplate.setRealtimeDurationFromString(iJaxbTemplate.getRealtimeDuration());
      if (iJaxbTemplate.getHandoffWindowDuration() != null) oTemplate.setHandoffWindowDurationFromString(iJaxbTemplate.getHandoffWindowDuration());
      oTemplate.setInitialSetupDurationFromString(iJaxbTemplate.getInitialSetupDuration());
      oTemplate.setCleanupDurationFromString(iJaxbTemplate.getCleanupDuration());
   }
   
   
   /*********** STATION KEEPING TEMPLATE *******************/
   
   public static JaxbStationKeeping convertToJaxb(StationKeepingTemplate iTemplate) {
      JaxbStationKeeping lJaxbTemplate = new JaxbStationKeeping();
      
      // Same duration handling as the realtime commanding case but with no instrument or aperture;
      // the stored command sequence ID is always written, as a string.
      lJaxbTemplate.setRealtimeDuration(iTemplate.getRealtimeDurationAsString());
      if (iTemplate.getHandoffWindowDuration() != null) lJaxbTemplate.setHandoffWindowDuration(iTemplate.getHandoffWindowDurationAsString());
      lJaxbTemplate.setInitialSetupDuration(iTemplate.getInitialSetupDurationAsString());
      lJaxbTemplate.setCleanupDuration(iTemplate.getCleanupDurationAsString());
      lJaxbTemplate.setStoredCommandSequenceID(iTemplate.getStoredCommandSequenceIDAsString());
      
      return lJaxbTemplate;
   }
   
   public static void convertToDm(JaxbStationKeeping iJaxbTemplate, StationKeepingTemplate oTemplate) {
      
      oTemplate.setRealtimeDurationFromString(iJaxbTemplate.getRealtimeDuration());
      // Only the handoff window is guarded; an absent one leaves oTemplate's current value in
      // place, while the other four fields are always overwritten.
      if (iJaxbTemplate.getHandoffWindowDuration() != null) oTemplate.setHandoffWindowDurationFromString(iJaxbTemplate.getHandoffWindowDuration());
      oTemplate.setInitialSetupDurationFromString(iJaxbTemplate.getInitialSetupDuration());
      oTemplate.setCleanupDurationFromString(iJaxbTemplate.getCleanupDuration());
      oTemplate.setStoredCommanncdSequenceIDFromString(iJaxbTemplate.getStoredCommandSequenceID());
   }
   
   
   /********************************** Safe Mode Recovery Template *************************************************/
   
   public static void convertToDm(JaxbSafeModeRecovery iJaxbTemplate, SafeModeRecoveryTemplate oTemplate) {
      // Instrument is copied unconditionally, and each of the other five fields only when
      // non-null; since convertToJaxb below writes only the fields for one instrument, the rest
      // are normally null here and the template keeps its existing values for them.
      oTemplate.setScienceInstrument(iJaxbTemplate.getScienceInstrument());
      
      if (iJaxbTemplate.getDuration() != null) {
         String lDuration = iJaxbTemplate.getDuration();
         oTemplate.setDurationFromString(lDuration);
      }
      if (iJaxbTemplate.getGuider() != null) oTemplate.setGuiderFromString(iJaxbTemplate.getGuider());
      if (iJaxbTemplate.getTempControl() != null) oTemplate.setTempControlFromString(iJaxbTemplate.getTempControl());
      if (iJaxbTemplate.getTempCounts() != null) oTemplate.setTempSetPointCountsFromString(iJaxbTemplate.getTempCounts());
      if (iJaxbTemplate.getTempKelvin() != null) oTemplate.setTempSetPointKelvinFromString(iJaxbTemplate.getTempKelvin());  
   }
   
   public static JaxbSafeModeRecovery convertToJaxb(SafeModeRecoveryTemplate iTemplate) {
      JaxbSafeModeRecovery lJaxbTemplate = new JaxbSafeModeRecovery();
      
      if (iTemplate.getDuration() != null) lJaxbTemplate.setDuration(iTemplate.getDurationAsString());
      String lInstrument = iTemplate.getScienceInstrument();
      lJaxbTemplate.setScienceInstrument(lInstrument);
      
      // The null check is required because a switch on a null String throws NullPointerException;
      // with no instrument, only duration is written.
      if (lInstrument != null) {
         // Only the instrument's own settings are exported: "FGS" writes the guider, "NIRISS"
         // writes temperature control and the Kelvin set point, and "NIRSPEC" writes the count set
         // point. Any other value matches no case, so a template with instrument "MIRI" yields
         // JAXB holding just instrument and duration, even if guider or temperature values are
         // set.
         switch (lInstrument) {
            case "FGS": lJaxbTemplate.setGuider(iTemplate.getGuiderAsString()); break;
            case "NIRISS": lJaxbTemplate.setTempControl(iTemplate.getTempControlAsString()); lJaxbTemplate.setTempKelvin(iTemplate.getTempSetPointKelvinAsString()); break;
            case "NIRSPEC": lJaxbTemplate.setTempCounts(iTemplate.getTempSetPointCountsAsString()); break;
         }
      }
      return lJaxbTemplate;
   }
   
   /******************************** Pointing Only Template **********************************************/
   
   public static void convertToDm(JaxbPointingOnly iJaxbTemplate, PointingOnlyTemplate oTemplate) {  
      
      // Duration is guarded, but the aperture override is passed to setApertureOverride even when
      // null, unlike the realtime commanding conversion.
      if (iJaxbTemplate.getDuration() != null) {
         String lDuration = iJaxbTemplate.getDuration();
         oTemplate.setDurationFromString(lDuration);
      }
      oTemplate.setApertureOverride(iJaxbTemplate.getApertureOverride());
   }
   
   public static JaxbPointingOnly convertToJaxb(PointingOnlyTemplate iTemplate) {
      JaxbPointingOnly lJaxbTemplate = new JaxbPointingOnly();
      
      if (iTemplate.getDuration() != null) lJaxbTemplate.setDuration((iTemplate.getDurationAsString()));
      lJaxbTemplate.setApertureOverride(iTemplate.getApertureOverride());
      return lJaxbTemplate;
   }
   
   
   /******************************************* ISIM ASIC Tuning Template *****************************************/
   
   public static JaxbIsimAsicTuning convertToJaxb(IsimAsicTuningTemplate iTemplate) {
      JaxbIsimAsicTuning lJaxbTemplate = new JaxbIsimAsicTuning();
      
      // The instrument comes from getScienceInstrumentWithResolvedFgs, not the plain getter that
      // convertToDm pairs with setScienceInstrument. An empty file name is treated like null and
      // left out of the JAXB object.
      if (iTemplate.getScienceInstrumentWithResolvedFgs() != null) lJaxbTemplate.setScienceInstrument(iTemplate.getScienceInstrumentWithResolvedFgs());
      if (iTemplate.getFileName() != null && iTemplate.getFileName().isEmpty() == false) lJaxbTemplate.setFileName(iTemplate.getFileName());
      if (iTemplate.getIsimDataVolume() != null) lJaxbTemplate.setDataVolume(iTemplate.getIsimDataVolumeAsString());
      if (iTemplate.getAsicTuningDuration() != null) lJaxbTemplate.setDuration(iTemplate.getAsicTuningDurationAsString());
      return lJaxbTemplate;
   }
   
   public static void convertToDm(JaxbIsimAsicTuning iJaxbTemplate, IsimAsicTuningTemplate oTemplate) {
 
      // All four fields are passed through unconditionally, nulls included, in contrast to the
      // guards in convertToJaxb above.
      oTemplate.setScienceInstrument(iJaxbTemplate.getScienceInstrument());
      oTemplate.setFileName(iJaxbTemplate.getFileName());
      oTemplate.setIsimDataVolumeFromString(iJaxbTemplate.getDataVolume());
      oTemplate.setAsicTuningDurationFromString(iJaxbTemplate.getDuration());
         
   }
   
}
