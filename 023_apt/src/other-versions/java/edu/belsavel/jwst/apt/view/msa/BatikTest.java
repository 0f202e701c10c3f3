/*
 * Builds a test Swing frame around an MSA shutter visualization. It installs test physical
 * parameters, scatters 100 random sources around the origin, and opens the shutter under each
 * source that lands on one for a fixed pointing. A second path samples a small sky grid, converts
 * each point from sky to MSA coordinates and back, and prints both results. An inner SVG panel
 * shades each sampled point by the distance between the sky point and its converted position,
 * using the same static angle helpers and class constants.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaMapMetaDataConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaDataBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.tina.view.SvgDocPanel;
import edu.belsavel.util.angle.Angle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BatikTest {

    /**
     * The MSA field is 3.6 by 3.4 arcminutes, stored in degrees: 0.06 and about 0.0567.
     */
    private static final double MSA_WIDTH = arcminToDegrees(3.6);
    private static final double MSA_HEIGHT = arcminToDegrees(3.4);

    /**
     * One arcminute, about 0.01667 degrees, is used as the sampling grid spacing and as the size
     * of each drawn rectangle.
     */
    private static final double DISPERSION_STEP = arcminToDegrees(1.0);
    private static final double SPATIAL_STEP = arcminToDegrees(1.0);

    /**
     * The constructor does all the work of filling and showing the frame.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("Batik");
        new BatikTest(frame);
    }

    /**
     * Treats ra and dec as degrees and multiplies them by 3600 before building the coordinates;
     * every source gets the same first argument, 1.
     */
    private PlannerSource createSource(double ra, double dec) {
        return MsaSource.create(1, MsaCoords.arcsecs(ra * 3600.0, dec * 3600.0));
    }

    /**
     * Draws 100 positions uniformly over the SVG document size, shifted so they centre on zero:
     * for a width of 1000, RA runs from -500 to 499. The insertion-ordered set ends with at most
     * 100 entries. Each draw reads MsaPhysicalParameters.getInstance(), which testVisPanels
     * replaces beforehand.
     */
    private Set<PlannerSource> generateSources() {
        Set<PlannerSource> s = new LinkedHashSet<>();
        Random r = new Random();
        for (int i = 0; i < 100; ++i) {
            s.add(createSource(r.nextInt((int) MsaPhysicalParameters.getInstance().getSvgDocumentSize().getX()) - MsaPhysicalParameters.getInstance().getSvgDocumentSize().getX() / 2.0, r.nextInt((int) MsaPhysicalParameters.getInstance().getSvgDocumentSize().getY()) - MsaPhysicalParameters.getInstance().getSvgDocumentSize().getY() / 2.0));
        }
        return s;
    }

    /**
     * Gives each source that falls on a shutter, for the given pointing, metadata with reason
     * TARGET; sources with no shutter location get nothing. When two sources share a shutter, the
     * later one's metadata is set last.
     */
    private MsaShutterConfigurationMetaDataBuilder createMetaData(List<PlannerSource> sources, PointingAndOrient pnt) {
        MsaShutterConfigurationMetaDataBuilder mdconfig = new MsaMapMetaDataConfiguration();
        for (PlannerSource s : sources) {
            MsaLocation loc = MsaLocation.getShutterLocation(pnt, s.getCoords());
            if (loc != null) {
                MsaShutterMetaData md = new MsaShutterMetaData(ImmutableList.of(s), MsaShutterMetaData.Reason.TARGET);
                mdconfig.setShutterMetaData(loc, md);
            }
        }
        return mdconfig;
    }

    /**
     * Opens the shutter under each source and appends that source to the caller's sourcesAccepted
     * collection, which acts as a second result. Sources off the shutter grid are left out of
     * both. Two sources on one shutter both count as accepted.
     */
    private MsaShutterConfigurationBuilder createShutters(Collection<PlannerSource> sources, PointingAndOrient pnt, Collection<PlannerSource> sourcesAccepted) {

        // Starts from every shutter closed, so the only open shutters are ones with a source on
        // them.
        MsaShutterConfigurationBuilder shutters = new MsaMapConfiguration(MsaShutterConfiguration.ALL_CLOSED);
        for (PlannerSource s : sources) {
            MsaLocation shutterLocation = MsaLocation.getShutterLocation(pnt, s.getCoords());
            if (shutterLocation != null) {
                shutters.setShutter(shutterLocation, MsaShutterData.State.OPEN);
                sourcesAccepted.add(s);
            }
        }

        return shutters;
    }

    @SuppressWarnings("serial")
    public BatikTest(final JFrame frame) {
        testVisPanels(frame);

        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

    }

    /**
     * For example, 3.6 arcminutes gives 0.06.
     */
    private static double arcminToDegrees(double arcmin) {
        return arcmin / 60.0;
    }

    /**
     * Multiplies degrees by 36000, ten times the arcsecond count: 0.06 becomes 2160 and 0.1
     * becomes 3600.
     */
    private static double degreeToArcsec(double deg) {
        return deg * 3600 * 10;
    }

    /**
     * Folds angles above 180 into the negative range before scaling, so 359.99 is handled as -0.01
     * and gives -360; 180 itself and negative inputs pass through unchanged.
     */
    private static double degreeToPoint(double deg) {
        if (deg > 180.0) {
            return degreeToArcsec(deg - 360);
        } else {
            return degreeToArcsec(deg);
        }
    }

    /**
     * Walks a grid over the MSA area from its lower-left corner, converting each sky point to MSA
     * coordinates and back and printing both. The grid count is span over step, truncated:
     * 0.06/0.01667 gives 3 columns and 0.0567/0.01667 gives 3 rows, so the RA samples sit at
     * -0.03, about -0.0133 and about 0.0033 degrees.
     */
    private Collection<MsaCoords> sampleSkyCoordinatesAboveMsa() {
        final double minRA = -MSA_WIDTH / 2;
        final double minDec = -MSA_HEIGHT / 2;
        final double maxRA = MSA_WIDTH / 2;
        final double maxDec = MSA_HEIGHT / 2;

        assert (minRA < maxRA && DISPERSION_STEP > 0.0);
        assert (minDec < maxDec && SPATIAL_STEP > 0.0);

        int wRAPixelCount = (int) (MSA_WIDTH / DISPERSION_STEP);
        int wDecPixelCount = (int) (MSA_HEIGHT / SPATIAL_STEP);
        BufferedImage bi = new BufferedImage(wRAPixelCount, wDecPixelCount, BufferedImage.TYPE_INT_ARGB);

        for (int iRA = 0; iRA < wRAPixelCount; ++iRA) {
            for (int iDec = 0; iDec < wDecPixelCount; ++iDec) {

                double ra = minRA + iRA * DISPERSION_STEP;
                double dec = minDec + iDec * SPATIAL_STEP;

                Point2D.Double skyOrigin = new Point2D.Double(degreeToPoint(ra), degreeToPoint(dec));
                Point2D.Double msaPoint = MsaPhysicalParameters.MsaSkyConverter.skyToMsa(skyOrigin);
                // Euclidean distance between the input point and its MSA position, in the units
                // produced by degreeToPoint.
                double distance = Math.sqrt((skyOrigin.x - msaPoint.x) * (skyOrigin.x - msaPoint.x) + (skyOrigin.y - msaPoint.y) * (skyOrigin.y - msaPoint.y));
                System.out.println("xsky=" + skyOrigin.x);
                System.out.println("ysky=" + skyOrigin.y);

                System.out.println("sky_to_msa, xsky, ysky, xmsa, ymsa\nres = [xmsa,ymsa]\nprint, res");
                System.out.println(";      " + msaPoint.x + "\t" + msaPoint.y);
                System.out.println("\n\n");

                Point2D.Double skyPoint = MsaPhysicalParameters.MsaSkyConverter.msaToSky(msaPoint);
                System.out.println("xmsa=" + msaPoint.x);
                System.out.println("ymsa=" + msaPoint.y);
                System.out.println("msa_to_sky, xmsa, ymsa, xsky, ysky\nres = [xsky,ysky]\nprint, res");
                System.out.println(";      " + skyPoint.x + "\t" + skyPoint.y);

                System.out.println("\n\n");

                // The gray level is the distance as a fraction of 3600 units. Color's float
                // constructor accepts only 0 to 1, so a distance above 3600 throws.
                float color = (float) (1 * (distance / degreeToArcsec(0.1)));
                bi.setRGB(iRA, iDec, new Color(color, color, color).getRGB());
            }
        }

        new File("/Users/user/Develop/APTCode/saved.png");

        return ImmutableList.of();
    }

    private void testDistortion(final JFrame frame) {
        Collection<MsaCoords> coords = sampleSkyCoordinatesAboveMsa();

        System.exit(0);

        @SuppressWarnings({ "unchecked", "rawtypes" })
        final SvgDocPanel vis = new VisDistortionPanel(coords);

        frame.getContentPane().add(vis);
        frame.setSize(500, 500);

        // Shows the frame on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                frame.show();
            }
        });

        // When the window is closing, writes the SVG to map.svg in the working directory.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                vis.saveSvg(new File("map.svg"));
            }
        });
    }

    /**
     * The test parameters are installed first, ahead of the getInstance calls inside
     * generateSources.
     */
    private void testVisPanels(final JFrame frame) {

        MsaPhysicalParameters.setDebugInstance(new TestMsaPhysicalParameters());

        MsaSourceContext iSourceContext = new MsaSourceContext();

        // The panel gets its own TestMsaPhysicalParameters object, separate from the one installed
        // above. The new source context is not shared with any other view here.
        MsaShuttersVisualizationPanel visPanel = new MsaShuttersVisualizationPanel(new TestMsaPhysicalParameters(), iSourceContext);

        Set<PlannerSource> sources = generateSources();

        // Fixed pointing: position ZERO, roll 0 degrees, theta 90 degrees. getPointingAndOrient
        // builds a new object from these three getters on each call.
        MsaPointingProvider pointing = new MsaPointingProvider() {

            @Override
            public Angle getRoll() {
                return Angle.degrees(0.0);
            }

            @Override
            public MsaCoords getPosition() {
                return MsaCoords.ZERO;
            }

            @Override
            public Angle getTheta() {
                return Angle.degrees(90.0);
            }

            @Override
            public PointingAndOrient getPointingAndOrient() {
                return new PointingAndOrient(getPosition(), getRoll(), getTheta());
            }
        };

        // Only the random source set is passed; the other four sets are empty.
        visPanel.setSources(sources, ImmutableSet.of(), ImmutableSet.of(), pointing.getPointingAndOrient(), ImmutableSet.of(), ImmutableSet.of());

        Vector<PlannerSource> sourcesAccepted = new Vector<>();
        visPanel.setShuttersBuilder(createShutters(sources, pointing.getPointingAndOrient(), sourcesAccepted));

        Box visPanels = Box.createVerticalBox();
        visPanels.add(visPanel);

        frame.getContentPane().add(visPanels);
        frame.setSize(400, 800);

        // Shows the frame on the Swing event thread once the content is in place.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                frame.show();
            }
        });
    }

    /**
     * SVG panel that shades each sampled sky point by how far the sky-to-MSA conversion moves it,
     * drawn on a fixed 1000 by 1000 document.
     */
    private final class VisDistortionPanel extends SvgDocPanel {

        private final Collection<MsaCoords> lSkyPoints;

        /**
         * Builds an SVG-namespace circle with coordinates written to seven decimals and a gray
         * fill of equal channels.
         */
        private Element createCircle(Document document, double cx, double cy, double r, int value) {
            Element circle = document.createElementNS("http://www.w3.org/2000/svg", "circle");
            circle.setAttribute("cx", String.format("%.7f", cx));
            circle.setAttribute("cy", String.format("%.7f", cy));
            circle.setAttribute("r", String.format("%.7f", r));
            circle.setAttribute("style", "fill:rgb(" + value + ", " + value + ", " + value + ")");
            return circle;
        }

        /**
         * x and y set the rectangle's top-left corner using Double's default string form, while
         * width and height are written to seven decimals.
         */
        private Element createRectangle(Document document, double cx, double cy, double w, double h, int value) {
            Element rect = document.createElementNS("http://www.w3.org/2000/svg", "rect");
            rect.setAttribute("x", cx + "");
            rect.setAttribute("y", cy + "");
            rect.setAttribute("width", String.format("%.7f", w));
            rect.setAttribute("height", String.format("%.7f", h));
            rect.setAttribute("style", "fill:rgb(" + value + ", " + value + ", " + value + ")");
            return rect;
        }

        /**
         * The 300 by 300 preferred size sets the on-screen area only; the document stays 1000
         * units square.
         */
        private VisDistortionPanel(Collection<MsaCoords> lSkyPoints) {
            setPreferredSize(new Dimension(300, 300));
            this.lSkyPoints = lSkyPoints;
            fRefreshButton.setVisible(true);
            fCreateDoc.run();
        }

        @Override
        protected void populateSvgDocument(Document document) {
            // The scale group sits inside the translate group, so points are scaled first and then
            // shifted to the document centre, which puts sky zero at 500, 500.
            Element translate = createAndAddGroup(document, document.getDocumentElement(), "TranslateIt");
            Element scaler = createAndAddGroup(document, translate, "ScaleIt");

            translate.setAttribute("transform", String.format("translate(%.7f,%.7f)", getDocumentWidth() / 2, getDocumentHight() / 2));
            // Fits the MSA width into 90 percent of the document: 1000 / 2160 * 0.9 is about
            // 0.417, so the 2160-unit width spans about 900 units.
            double scaleFactor = getDocumentWidth() / degreeToArcsec(MSA_WIDTH) * 0.9d;
            scaler.setAttribute("transform", String.format("scale(%.7f)", scaleFactor));

            for (MsaCoords p : lSkyPoints) {

                // ra() and dec() are divided by 3600 before folding and scaling, matching the
                // units of the grid sampler.
                Point2D.Double skyOrigin = new Point2D.Double(degreeToPoint(p.ra() / 3600), degreeToPoint(p.dec() / 3600));
                Point2D.Double msaPoint = MsaPhysicalParameters.MsaSkyConverter.skyToMsa(skyOrigin);
                double distance = Math.sqrt((skyOrigin.x - msaPoint.x) * (skyOrigin.x - msaPoint.x) + (skyOrigin.y - msaPoint.y) * (skyOrigin.y - msaPoint.y));

                // The gray level rises by 256 per 3600 units of displacement and is truncated to
                // int: 1800 units gives 128.
                double value = 256.0 * (distance / degreeToArcsec(0.1));

                int ivalue = (int) value;

                // Each rectangle is one grid step wide and tall, 600 units before scaling, and is
                // anchored at the sky point rather than centred on it.
                Element circle = createRectangle(document, skyOrigin.x, skyOrigin.y, degreeToArcsec(DISPERSION_STEP), degreeToArcsec(SPATIAL_STEP), ivalue);
                scaler.appendChild(circle);
            }
        }

        @Override
        public double getDocumentWidth() {
            return 1000.0;
        }

        @Override
        public double getDocumentHight() {
            return 1000.0;
        }
    }
}
