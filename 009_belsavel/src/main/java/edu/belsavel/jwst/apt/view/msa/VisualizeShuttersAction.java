/*
 * Draws the MSA shutters that are open in a configuration as polygons around the pointing. The
 * constructor builds an MSA orientation from the pointing's V3 position angle and theta. getBody
 * then visits each shutter location, and shutterAsVot maps the four corners of a matching shutter
 * from the MSA frame to the sky. It converts the corners into tangent-plane offsets from the
 * pointing, adds a fiducial shift when a SIAF aperture is supplied, and emits them through
 * rectangleAsVot.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.mptui.view.shutters.ShutterViewPanel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

public class  VisualizeShuttersAction extends VisualizeRectanglesInAladin {
    private static final String SHUTTER_FOLDER_NAME = "Shutters";

    /**
     * Evaluated once at class load; it is the target aperture of every fiducial offset.
     */
    public static final SiafEntry MSA_APERTURE = MSA.getInstance().getAperture();

    private final Configuration fConfig;
    /**
     * When present, every vertex is shifted by the offset from this aperture's reference point to
     * MSA_APERTURE's; when absent, no shift is applied.
     */
    private final Optional<SiafEntry> fSiaf;
    private final PointingAndOrient fPO;

    public VisualizeShuttersAction(Configuration iConfig, Optional<SiafEntry> iSiaf, PointingAndOrient iPointing) {
        super(iPointing.getPointing().getCoords(), SHUTTER_FOLDER_NAME );
        fSiaf = iSiaf;
        // The orientation is rebuilt for the MSA with the CLEAR filter; a null V3 position angle
        // or theta fails here with NullPointerException.
        fPO = new PointingAndOrient(MSA.getInstance(), iPointing.getPointing(), Preconditions.checkNotNull(iPointing.getV3Pa()), Preconditions.checkNotNull(iPointing.getTheta()), NirSpecInstrument.NirSpecFilter.CLEAR);
        fConfig = Preconditions.checkNotNull(iConfig);

    }

    /**
     * Maps both apertures' V2/V3 reference points (in degrees) to the sky under fPO, then measures
     * the offset from origin to target.
     */
    private Point2D.Double calculateFiducialOffset(SiafEntry origin, SiafEntry target) {
        MsaCoords p1 = MSA.getInstance().v2v3DegreesToSky(origin.v2V3Ref().asDegreesPoint(), fPO);
        MsaCoords p2 = MSA.getInstance().v2v3DegreesToSky(target.v2V3Ref().asDegreesPoint(), fPO);
        Point2D.Double lOffset = SkyUtil.offsetBetweenSkyPoints(p1.asPoint(), p2.asPoint());
        return lOffset;
    }

    /**
     * Projects p2 onto the tangent plane centred at p1, with a zero origin and zero rotation.
     */
    private Point2D.Double calculateOffset(MsaCoords p1, MsaCoords p2) {
        Point2D.Double off = Transform.angularToTangentPlane(p1.getCoords(), new Point2D.Double(0.0, 0.0), p2.getCoords(), Angle.ZERO);
        return off;
    }


    /**
     * Corners come from the shutter centre plus or minus half the mean width and height. For a
     * centre of (10, 20), a width of 2 and a height of 4, lTl is (9, 18), lTr is (9, 22), lBr is
     * (11, 22) and lBl is (11, 18), which go around the rectangle in order.
     */
    private String shutterAsVot(MsaLocation iLocation, String iColor) {
        final MsaFramePoint lCenter = new MsaFramePoint(MSA.getInstance().getShutterCenterInMsaFrame(iLocation));
        final MsaFramePoint lTl = new MsaFramePoint(lCenter.getDispersion() - MsaQuadRegionModel.MeanShutterWidthArcsec / 2.,
                lCenter.getSpatial() - MsaQuadRegionModel.MeanShutterHeightArcsec / 2.);
        final MsaFramePoint lBr = new MsaFramePoint(lCenter.getDispersion() + MsaQuadRegionModel.MeanShutterWidthArcsec / 2.,
                lCenter.getSpatial() + MsaQuadRegionModel.MeanShutterHeightArcsec / 2.);
        final MsaFramePoint lTr = new MsaFramePoint(lTl.getDispersion(), lBr.getSpatial());
        final MsaFramePoint lBl = new MsaFramePoint(lBr.getDispersion(), lTl.getSpatial());

        MsaCoords c0 = MSA.getInstance().msaToSky(lTl.toMsaPoint(), fPO);
        MsaCoords c1 = MSA.getInstance().msaToSky(lTr.toMsaPoint(), fPO);
        // c3 is computed before c2, but the offsets are passed as c0, c1, c2, c3 so the polygon
        // walks the corners without crossing itself.
        MsaCoords c3 = MSA.getInstance().msaToSky(lBl.toMsaPoint(), fPO);
        MsaCoords c2 = MSA.getInstance().msaToSky(lBr.toMsaPoint(), fPO);

        MsaCoords fSkyCoords = MsaCoords.fromCoords(fPointing);

        BiFunction<Point2D.Double, Point2D.Double, Point2D.Double> plus = (p1, p2) -> new Point2D.Double(p1.getX() + p2.getX(), p1.getY() + p2.getY());

        Point2D.Double lOffset0 = calculateOffset(fSkyCoords, c0);
        Point2D.Double lOffset1 = calculateOffset(fSkyCoords, c1);
        Point2D.Double lOffset2 = calculateOffset(fSkyCoords, c2);
        Point2D.Double lOffset3 = calculateOffset(fSkyCoords, c3);

        // The same shift is added to all four vertices; with no SIAF the shift is (0, 0).
        Point2D.Double lFidOff = fSiaf.map((siaf -> calculateFiducialOffset(siaf, MSA_APERTURE))).orElse(new Point2D.Double(0., 0.));

        return rectangleAsVot(plus.apply(lFidOff, lOffset0),
                plus.apply(lFidOff, lOffset1),
                plus.apply(lFidOff, lOffset2),
                plus.apply(lFidOff, lOffset3),
                iColor);
    }

    /**
     * Shutters are grouped by state in list order, and each state scans every location, so the
     * work grows with states times locations. Passing iUseColor false sends a null colour, which
     * omits the colour tag.
     */
    private void addAllShutters(StringBuilder iSb, List<ShutterState> iShutterStates, boolean iUseColor) {
        for (ShutterState lState : iShutterStates) {
            String iColor = ShutterViewPanel.SHUTTER_COLORS.get(lState);
            for (MsaLocation lLocation : MsaLocation.getUniverseIterator()) {
                if (fConfig.getShutterState(lLocation) == lState) {
                    iSb.append(shutterAsVot(lLocation, (iUseColor ? iColor : null)));
                }
            }
        }
    }

    public String getActionDescription() {
        return "Sends shutters to Aladin.";
    }

    /**
     * Sends only OPEN shutters, without colour.
     */
    @Override protected void getBody(StringBuilder iSb) {
        addAllShutters(iSb, ImmutableList.of(ShutterState.OPEN), false);
    }

}
