/*
 * Builds one row for a NIRSpec MSA reference star. It identifies the visit and the star and picks
 * the detector from the star's sky position under the visit's MSA acquisition pointing. When that
 * pointing exists, it also records the star's V2/V3 position in arcseconds and the low corner of
 * its extraction box in detector pixels. The detector chosen first also selects the pixel
 * transform, so both columns agree. The system properties ref.v2, ref.v3 and ref.det can replace
 * the computed position and detector.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Map;
import java.util.Optional;

class NirspecReferenceStarRecord extends JwstAbstractDatabaseRecord {
    
    NirspecReferenceStarRecord(NirSpecMsaVisit iVisit, InstrumentModel.ShutterIndex iLocation, MsaSource iRefStar, int iProgramID, int iOrderNum) {
        put("program", iProgramID);
        put("observation", iVisit.getObservation().getNumber());
        put("visit", iVisit.getNumber());
        put("order_number", iOrderNum);
        put("reference_star", iRefStar.getId());
        Optional<PointingAndOrient> lPointingAndOrient = iVisit.getMsaAcqPointingAndOrient();
        // The detector column is always written, while the V2/V3 and extract columns below are
        // written only when a pointing is present.
        String detector = getDetector(lPointingAndOrient.orElse(null), iRefStar);
        put("detector", detector);
        
        if (lPointingAndOrient.isPresent()) {
            final Coords v2v3 = getV2V3(iRefStar, lPointingAndOrient.get());
            put(JwstSqlExporter.V2, v2v3.v2().inArcsecs());
            put(JwstSqlExporter.V3, v2v3.v3().inArcsecs());
            final Point2D.Double lExtractLocation = extractLocation(v2v3, detector, iVisit.getAcqExposure().getAcqFilter(), iLocation);
            // The corner values are already whole numbers after floor and subtraction, so rounding
            // here only converts them to int.
            put("extract_start_column", (int) Math.round(lExtractLocation.getX()));
            put("extract_start_row", (int) Math.round(lExtractLocation.getY()));
        }
    }
    
    /**
     * Reference star extraction boxes are 32x32 pixels. The `extract_start` corner is the one with lowest pixel values.
     */
    private Point2D.Double extractLocation(final Coords v2v3, final String iDetector, final Filter iFilter, final InstrumentModel.ShutterIndex iLocation) {
        // With no shutter location no transform is done, and the corner is stored as 0,0.
        if (iLocation == null) {
            return new Point2D.Double(0, 0);
        } else {
            final Point2D.Double v2v3Arcsecs = new Point2D.Double(v2v3.v2().inArcsecs(), v2v3.v3().inArcsecs());
            final Point2D.Double sca = MSA.getInstance().v2v3ToDetector(v2v3Arcsecs, iFilter, iDetector);
            // Subtracting half the 32-pixel box from the floored position gives the low corner;
            // for example, a star at x=100.7 floors to 100 and gives start column 84.
            return new Point2D.Double(Math.floor(sca.x) - 16, Math.floor(sca.y) - 16);
        }
    }
    
    private static Coords getV2V3(final MsaSource iRefStar, final PointingAndOrient lPointing) {
        // Override from system properties when both are set
        final String v2 = System.getProperty("ref.v2");
        final String v3 = System.getProperty("ref.v3");
        
        // Both properties must be set, and they are read as arcseconds; a non-numeric value makes
        // parseDouble throw NumberFormatException.
        if (v2 != null && v3 != null) {
            return new Coords(Angle.arcsecs(Double.parseDouble(v2)), Angle.arcsecs(Double.parseDouble(v3)));
        }
        // Otherwise the star's sky coordinates are projected through the pointing into V2/V3
        // degrees and wrapped as Angles, so callers can read them in arcseconds.
        final Point2D v2v3degrees = MSA.getInstance().skyToV2V3Degrees(iRefStar.getCoords(), lPointing);
        return new Coords(Angle.degrees(v2v3degrees.getX()), Angle.degrees(v2v3degrees.getY()));
    }
    
    /**
     * Quadrants 1 and 2 map to NRS2 and quadrants 3 and 4 to NRS1. Any other quadrant gets null
     * from get, which Optional.map turns into an empty result.
     */
    private static final Map<Integer, NirSpecInstrument.NirSpecDetector> QUADRANT_DETECTORS =
            ImmutableMap.<Integer, NirSpecInstrument.NirSpecDetector>builder()
                    .put(1, NirSpecInstrument.NirSpecDetector.NRS2)
                    .put(2, NirSpecInstrument.NirSpecDetector.NRS2)
                    .put(3, NirSpecInstrument.NirSpecDetector.NRS1)
                    .put(4, NirSpecInstrument.NirSpecDetector.NRS1)
                    .build();
    
    private String getDetector(final PointingAndOrient iPointingAndOrient, final MsaSource iRefStar) {
        // Override from a system property when set
        final String det = System.getProperty("ref.det");
        // The property value is returned as is, without any check that it names a detector.
        if (det != null) {
            return det;
        }
        
        // When no shutter location is found or the quadrant is unmapped, the detector defaults to
        // NRS1; the enum name is the stored string.
        return MSA.getInstance().
                skyToShutterLocation(iRefStar.getCoords(), iPointingAndOrient).
                map(MsaShutterMapFactory.ShutterPosition::quadrant).
                map(QUADRANT_DETECTORS::get).
                orElse(NirSpecInstrument.NirSpecDetector.NRS1).
                name();
    }
    
    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_REFERENCE_STARS;
    }
}
