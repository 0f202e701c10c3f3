/*
 * Builds one exposure row for a single non-base pointing of a visit, on top of the columns
 * ExposuresRecord sets from the visit and pointing. It records the pointing's id, type, sequence
 * number and data volume. When the pointing has an exposure specification, it adds timing, readout
 * and detector settings, plus a sky region and center computed at one fixed orient taken from the
 * observation's orient ranges. The static table turns each exposure type into the text stored as
 * apt_label.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.Bytes;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NonBaseExposuresRecord extends ExposuresRecord {
    
    /**
     * Filled once in the static block and only read afterwards. A type missing here would give a
     * null apt_label, which the constructor's assertion catches when assertions are enabled.
     */
    private static final Map<JwstExposureSpecification.ExposureType, String> sAptLabels = new HashMap<>();
    static {
        sAptLabels.put(JwstExposureSpecification.ExposureType.ACQUISITION, "TARGET_ACQ_IMAGE");
        sAptLabels.put(JwstExposureSpecification.ExposureType.AUTOCAL, "AUTOCAL");
        sAptLabels.put(JwstExposureSpecification.ExposureType.SCIENCE, "SCIENCE");
        sAptLabels.put(JwstExposureSpecification.ExposureType.SETUP, "SETUP");
        sAptLabels.put(JwstExposureSpecification.ExposureType.DIRECT_IMAGE, "DIRECT_IMAGE");
        sAptLabels.put(JwstExposureSpecification.ExposureType.OUT_OF_FIELD, "OUT_OF_FIELD");
        sAptLabels.put(JwstExposureSpecification.ExposureType.GRISM, "GRISM");
        sAptLabels.put(JwstExposureSpecification.ExposureType.CONFIRMATION, "CONFIRMATION_IMAGE");
        sAptLabels.put(JwstExposureSpecification.ExposureType.POINTING_VERIFICATION, "POINTING_VERIFICATION");
    }
    
    NonBaseExposuresRecord(JwstVisit iVisit, int iProgramID, JwstPointing iPointing, int iSeqNum, int iExpID) {
        super(iVisit, iProgramID, iPointing);
        
        final JwstExposureSpecification lExp = iPointing.getExposure();
        
        // Checked only when assertions are enabled; a pointing with no exposure passes.
        assert lExp == null || sAptLabels.containsKey(lExp.getExposureType()) : "Unrecognized science type: " + lExp.getExposureType();
        
        put("exposure", iExpID);
        final JwstPointing.PointingType lPointingType = iPointing.getPointingType();
        // Parallel and setup pointings are recorded as science pointings.
        if (lPointingType == JwstPointing.PointingType.PARALLEL || lPointingType == JwstPointing.PointingType.SETUP) {
            put("pointing_type", JwstPointing.PointingType.SCIENCE);
        } else {
            put("pointing_type", lPointingType);
        }
        put("pointing_sequence_number", iSeqNum);
        
        // For coordinated parallel observations, set the visit_file_sequence of the template.
        if (lExp != null && lExp.getTemplate() != null) {
            final JwstTemplate lTemplate = lExp.getTemplate();
            final JwstObservation lObs = lExp.getObservation();
            // Only coordinated-parallel observations get visit_file_sequence; for any other
            // observation the column stays unset.
            if (lObs.isCoordinatedParallel()) {
                // Position of this template within the parallel template set.
                final int lIndex = lObs.getParallelTemplateSet().indexOf(lTemplate);
                // indexOf returns -1 when the template is not in the set, and then nothing is
                // written.
                if (lIndex != -1) {
                    // Convert the zero-based index to a one-based sequence number.
                    put("visit_file_sequence", lIndex + 1);
                }
            }
        }
        // Stored as Y/N text rather than as a boolean.
        put("implicit_exposure", iPointing.isImplicit() ? "Y" : "N");
        // Data volume comes from the pointing, not the exposure, so it is written even when there
        // is no exposure.
        put("data_volume_mib", Bytes.toMebibytes(iPointing.getDataVolume()));
        if (lExp != null) {
            put("apt_label", sAptLabels.get(lExp.getExposureType()));
            // The duration passed depends on whether this pointing starts an exposure sequence.
            put("exposure_duration", lExp.getExposureDurationAsInteger(iPointing.isExposureSequenceStartPoint()));
            put("photon_collecting_duration", lExp.getCalculatedPhotonCollectDuration());

            // The readout pattern column is left unset when the string is null or empty.
            if (!(lExp.getReadoutPatternAsString() == null || lExp.getReadoutPatternAsString().isEmpty()))
                put("readout_pattern", lExp.getReadoutPatternAsString());
            put("number_of_groups", lExp.getNumberOfGroups());
            // The expanded integration count is stored, while the SCA check below uses the plain
            // integration count.
            put("number_of_integrations", lExp.getNumberOfExpandedIntegrations());
            
            final int lEffectiveNumScas; 
            // number_of_scas is forced to 0 when groups or integrations are missing or their
            // product is 0. For example, 5 groups and 0 integrations give 0 even with 4 SCAs;
            // otherwise the exposure's SCA count is used, and 0 when that is null.
            if (lExp.getNumberOfGroups() != null && lExp.getNumberOfIntegrations() != null) {
                if (lExp.getNumberOfGroups() * lExp.getNumberOfIntegrations() == 0) {
                    lEffectiveNumScas = 0;
                } else {
                    lEffectiveNumScas = lExp.getNumberOfScas() == null ? 0 : lExp.getNumberOfScas();
                }
            } else {
                lEffectiveNumScas = 0;
            }  
            put("number_of_scas", lEffectiveNumScas);

            
            put("number_of_detector_outputs", lExp.getNumberOfDetectorOutputs());
            
            put("dms_note", iPointing.getDmsNote());
                
            // The fixed orientation below is the central orient of the observation's orient ranges.
            TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, ApertureIF.class);
            // OrientRangeSearch is an inner class, so it is created on the observation; its ranges
            // feed getCentralOrient below.
            final JwstObservation.OrientRangeSearch fOrientRangeSearch = iVisit.getObservation().new OrientRangeSearch();
            final List<OrientRange> lTransformedOrientRanges = fOrientRangeSearch.getOrientRanges();
            
            // The region and center values come from the pointing's aperture.
            
            final ApertureIF lAperture = (ApertureIF) TinaAdapterFactory.adaptTo(iPointing.getAperture(), ApertureIF.class);
            // The pointing's total offset is negated before the aperture converts it to a V-frame
            // offset for the region shape.
            final Point2D.Double lOffset = new Point2D.Double(-iPointing.getTotalOffset().getX(), -iPointing.getTotalOffset().getY());
            final Point2D.Double lVOffset = lAperture.getVOffsetFromXYOffset(lOffset);
            
            // This one central orient, in degrees, drives both the region and the center position
            // and is also stored as fixed_orient_used.
            final Angle lOrient = new Angle(fOrientRangeSearch.getCentralOrient(lTransformedOrientRanges), AngleUnits.DEGREES);
            
            // Fall back to zero coordinates when the pointing has none
            Coords lCoords = iPointing.getCoords();    
            // Null coordinates become 0,0 arcsec so getSTCShapes always gets a position; the
            // center computation below does not use them.
            if (lCoords == null) {
                lCoords = new Coords(Angle.arcsecs(0), Angle.arcsecs(0));
            }
            // The center is the sky position of the aperture's V2Ref/V3Ref reference point at the
            // fixed orient, independent of the pointing offset.
            final Coords lRaDec = iPointing.skyPositionatVCoord(new Coords(iPointing.getAperture().V2Ref,  iPointing.getAperture().V3Ref), lOrient);
            // The shapes are built from the aperture, the V offset, the coordinates and the
            // orient, then joined into one compound STC string.
            final List<STCShape> lSTCShapes = lAperture.getSTCShapes(null, lAperture, lVOffset, true, lCoords, lOrient);
            put("region_shape", STCShape.getCompoundSTCString(lSTCShapes));
            
            // getValue gives the orient in the degrees it was constructed with.
            put("fixed_orient_used", lOrient.getValue());
            put(JwstSqlExporter.RA_CENTER_ROTATION, lRaDec.ra().inDegrees());
            put(JwstSqlExporter.DEC_CENTER_ROTATION, lRaDec.dec().inDegrees());
        }
    }
}
