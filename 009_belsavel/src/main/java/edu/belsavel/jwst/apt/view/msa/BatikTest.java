/*
 * A Swing harness that exercises the MSA sky/MSA coordinate conversion and several MSA view
 * panels. The constructor runs testDistortion, which samples a small grid of sky offsets over the
 * MSA field and sends each through MsaSkyConverter.skyToMsa and back with msaToSky. It prints both
 * results and writes each residual as a gray pixel to a PNG. testVisPanels wires random sources, a
 * fixed pointing and a linear detector mapping into the shutter, collapsed-shutter and detector
 * panels, which save their SVG when the window closes. The conversion helpers share one unit
 * scale: degrees times 36000.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaDetectorDistortionConverter;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaMapMetaDataConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaDataBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.tina.view.SvgDocPanel;
import edu.belsavel.util.angle.Angle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BatikTest {

    /**
     * Builds a source with the flux-like first argument fixed at 1; the inputs are scaled by 3600
     * before MsaCoords.arcsecs, so 0.5 becomes 1800 arcsecs.
     */
    private PlannerSource createSource(double ax, double ay) {
        return MsaSource
            .create(1, MsaCoords.arcsecs(ax * 3600, ay * 3600));
    }

    /**
     * Each coordinate comes from nextInt(size) minus size/2, giving an integer offset in [-size/2,
     * size/2) centred on zero. Random.nextInt throws IllegalArgumentException unless the document
     * size cast to int is positive. The generator is unseeded, so every run differs.
     */
    private Collection<PlannerSource> generateSources() {
        // Generate 100 random sources
        List<PlannerSource> sources = new Vector<PlannerSource>();
        Random r = new Random();

        for (int i = 0; i < 100; i++) {
            sources.add(createSource(r.nextInt((int) MsaPhysicalParameters.getInstance().getSvgDocumentSize().getX())
                                     - MsaPhysicalParameters.getInstance().getSvgDocumentSize().getX() / 2,
                                     r.nextInt((int) MsaPhysicalParameters.getInstance().getSvgDocumentSize().getY())
                                     - MsaPhysicalParameters.getInstance().getSvgDocumentSize().getY() / 2));
        }
        return sources;
    }

    /**
     * Attaches TARGET metadata naming the single source to the shutter under each source at the
     * given pointing and roll. Sources with no shutter location (null) are skipped.
     */
    private MsaShutterConfigurationMetaDataBuilder createMetaData(List<PlannerSource> aOpenShutters, MsaPointingProvider aMsaPointingProvider) {
        MsaShutterConfigurationMetaDataBuilder lBuilder = new MsaMapMetaDataConfiguration();
        for (PlannerSource candidate : aOpenShutters) {
            MsaLocation location = MsaLocation.getShutterLocation(
                             aMsaPointingProvider.getPosition(),
                             aMsaPointingProvider.getRoll(),
                             candidate.getCoords());
            if (location != null) {
                lBuilder.setShutterMetaData(location, new MsaShutterMetaData(ImmutableList.of(candidate), MsaShutterMetaData.Reason.TARGET));
            }
        }
        return lBuilder;
    }

    /**
     * Starts from an all-closed configuration and opens the shutter under each candidate that maps
     * to a location. aOpenShutters is an output parameter: each candidate that opened a shutter is
     * appended to it, in iteration order. The caller later feeds that list to markTargets and
     * createMetaData.
     */
    private MsaShutterConfigurationBuilder createShutters( Collection<PlannerSource> aCandidates, MsaPointingProvider aMsaPointingProvider, Collection<PlannerSource> aOpenShutters) {
        MsaShutterConfigurationBuilder shuttersBuilder = new MsaMapConfiguration(MsaShutterConfiguration.ALL_CLOSED);

        for (PlannerSource candidate : aCandidates) {
            MsaLocation location = MsaLocation.getShutterLocation(
                             aMsaPointingProvider.getPosition(),
                             aMsaPointingProvider.getRoll(),
                             candidate.getCoords());
            if (location != null) {
                shuttersBuilder.setShutter(location, MsaShutterData.State.OPEN);
                aOpenShutters.add(candidate);
            }
        }
        return shuttersBuilder;
    }

    /**
     * The window listener is registered after testDistortion returns, and it ends the JVM when the
     * frame is closed.
     */
    public BatikTest(final JFrame aFrame) {

        testDistortion(aFrame);
        aFrame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            }
        });
    }

    public static void main(String[] args) {
        final JFrame frame = new JFrame("Batik");
        new BatikTest(frame);
    }
    /**
     * Field size and grid steps are kept in degrees. 3.6 arcmin is 0.06 degrees and 1 arcmin is
     * about 0.016667 degrees.
     */
    private static final double MSA_WIDTH = arcminToDegrees(3.6);
    private static final double MSA_HEIGHT = arcminToDegrees(3.4);
    private static final double DISPERSION_STEP = arcminToDegrees(1);
    private static final double SPATIAL_STEP = arcminToDegrees(1);

    private static double arcminToDegrees(double m) {
        return m / 60;
    }

    /**
     * The factor is 3600 * 10, so the result is in tenths of an arcsecond: 0.06 degrees becomes
     * 2160 and 0.1 degrees becomes 3600.
     */
    private static double degreeToArcsec(double d) {
        return d * 3600 * 10;
    }

    /**
     * Angles above 180 are wrapped to negative before scaling: 350 degrees becomes -10, then
     * -360000. Values at or below 180, including negatives, are scaled unchanged.
     */
    private static double degreeToPoint(double d) {
        if (d > 180.0) {
            return degreeToArcsec(d - 360);
        } else {
            return degreeToArcsec(d);
        }
    }

    /**
     * The grid spans the MSA field centred on zero, in degrees. Its column and row counts truncate
     * size divided by step: 0.06 / 0.016667 ≈ 3.6 gives 3 columns, and 3.4 arcmin gives 3 rows, so
     * a 3x3 image is filled.
     */
    private Collection<MsaCoords> sampleSkyCoordinatesAboveMsa() {
        double sPosRange = -MSA_WIDTH / 2;
        double sAPosRange = -MSA_HEIGHT / 2;
        double ePosRange = MSA_WIDTH / 2;
        double eAPosRange = MSA_HEIGHT / 2;

        // These asserts run only when the JVM has assertions enabled (-ea).
        assert (sPosRange < ePosRange && DISPERSION_STEP > 0.0);
        assert (sAPosRange < eAPosRange && SPATIAL_STEP > 0.0);

        int lWidth = (int) (MSA_WIDTH / DISPERSION_STEP);
        int lHeight = (int) (MSA_HEIGHT / SPATIAL_STEP);

        BufferedImage bi = new BufferedImage(lWidth, lHeight, BufferedImage.TYPE_INT_ARGB);

        for (int i = 0; i < lWidth; ++i) {
            for (int j = 0; j < lHeight; ++j) {
                // For i = 0..2, x is -0.03, -0.01333 and 0.00333 degrees; after degreeToPoint
                // these are -1080, -480 and 120. In the same way, y becomes -1020, -420 and 180.
                double x = sPosRange + i * DISPERSION_STEP;
                double y = sAPosRange + j * SPATIAL_STEP;

                x = degreeToPoint(x);
                y = degreeToPoint(y);

                Point2D.Double msa = MsaPhysicalParameters.MsaSkyConverter.skyToMsa(new Point2D.Double(x, y));
                // The residual is the sky point minus its MSA image, both in the scaled units, so
                // its length measures how far the conversion moves a point.
                Point2D.Double resid = new Point2D.Double(x - msa.x, y - msa.y);

                double dist = Math.sqrt(resid.x * resid.x + resid.y * resid.y);

                // The printed lines pair each input with its converted result, formatted as small
                // command snippets for cross-checking against another tool.
                System.out.println("xsky=" + x);
                System.out.println("ysky=" + y);
                System.out.println("sky_to_msa, xsky, ysky, xmsa, ymsa\nres = [xmsa,ymsa]\nprint, res");
                System.out.println(";      " + msa.x + "\t" + msa.y);
                System.out.println("\n\n");

                Point2D.Double sky = MsaPhysicalParameters.MsaSkyConverter.msaToSky(msa);
                System.out.println("xmsa=" + msa.x);
                System.out.println("ymsa=" + msa.y);
                System.out.println("msa_to_sky, xmsa, ymsa, xsky, ysky\nres = [xsky,ysky]\nprint, res");
                System.out.println(";      " + sky.x + "\t" + sky.y);
                System.out.println("\n\n");

                // The residual is normalised by 3600 (0.1 degrees in scaled units). Color's float
                // constructor accepts components only within 0..1, so a residual of 3600 or more
                // throws IllegalArgumentException. A residual of 1800 gives mid gray.
                float color = (float) (1. * (dist / degreeToArcsec(0.1)));
                Color c = new Color(color, color, color);
                bi.setRGB(i, j, c.getRGB());
            }
        }

        File outputfile = new File("/Users/jdoe/Develop/APTCode/saved.png");
        try {
            // A write failure is only printed; the method still returns normally.
            ImageIO.write(bi, "png", outputfile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return ImmutableList.of();
    }

    /**
     * Samples and writes the residual image first, then ends the JVM with System.exit(0).
     */
    private void testDistortion(JFrame aFrame) {
        Collection<MsaCoords> skyCoords = sampleSkyCoordinatesAboveMsa();
        System.exit(0);
        // The panel code here builds the distortion view and saves it as SVG when the window
        // closes.
        final VisDistortionPanel vis = new VisDistortionPanel(skyCoords);

        aFrame.getContentPane().add(vis);
        aFrame.setSize(500, 500);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                aFrame.setVisible(true);
            }
        });
        aFrame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                vis.saveSvg("/Users/jdoe/dev/aptcode/apt/map.svg");
            }
        });

    }

    /**
     * An SVG panel that draws one gray rectangle per sky point, shaded by the skyToMsa residual at
     * that point.
     */
    private final class VisDistortionPanel extends SvgDocPanel {

        private final Collection<MsaCoords> lSkyPoints;

        /**
         * Coordinates are written with seven decimals, and the same integer gray level fills all
         * three RGB channels.
         */
        private Element createCircle(Document doc, double aX, double aY, double aR, int aColor) {
            Element lCircle = doc.createElementNS("http://www.w3.org/2000/svg", "circle");

            lCircle.setAttribute("cx", String.format("%.7f", aX));
            lCircle.setAttribute("cy", String.format("%.7f", aY));
            lCircle.setAttribute("r", String.format("%.7f", aR));

            lCircle.setAttribute("style", "fill:rgb(" + aColor + ", " + aColor + ", " + aColor + ")");
            return lCircle;
        }

        /**
         * x and y use Double's default string form, while width and height use seven fixed
         * decimals.
         */
        private Element createRectangle(Document doc, double aX, double aY, double aWidth, double aHeight, int aColor) {
            Element lRect = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
            lRect.setAttribute("x", aX + "");
            lRect.setAttribute("y", aY + "");
            lRect.setAttribute("width", String.format("%.7f", aWidth));
            lRect.setAttribute("height", String.format("%.7f", aHeight));

            lRect.setAttribute("style", "fill:rgb(" + aColor + ", " + aColor + ", " + aColor + ")");
            return lRect;
        }

        /**
         * lSkyPoints is assigned before fCreateDoc.run() so the sky points are available when the
         * document is populated.
         */
        private VisDistortionPanel(Collection<MsaCoords> aSkyPoints) {
            this.setPreferredSize(new Dimension(300, 300));
            lSkyPoints = aSkyPoints;
            fRefreshButton.setVisible(true);
            fCreateDoc.run();
        }

        @Override
        protected void populateSvgDocument(Document document) {
            // The outer group moves the origin to the document centre (500, 500 for a 1000-unit
            // document), and the inner group scales drawing units to it.
            Element group = createGroup(document, document.getDocumentElement(), "TranslateIt");
            Element group2 = createGroup(document, group, "ScaleIt");
            group.setAttribute("transform", String.format("translate(%.7f,%.7f)", getDocumentWidth() / 2, getDocumentHight() / 2));

            // The factor makes 90% of the MSA width fill the document: 1000 / 2160 * 0.9 ≈ 0.4167.
            double scaleFactor = getDocumentWidth() / degreeToArcsec(MSA_WIDTH) * 0.9;
            group2.setAttribute("transform", String.format("scale(%.7f)", scaleFactor));
            for (MsaCoords skyPoint : lSkyPoints) {
                // Each coordinate is divided by 3600 and passed through degreeToPoint, putting it
                // into the same scaled units the converter uses.
                Point2D.Double skyP = new Point2D.Double(degreeToPoint(skyPoint.ra() / 3600), degreeToPoint(skyPoint.dec() / 3600));
                Point2D.Double msaPoint = MsaPhysicalParameters.MsaSkyConverter.skyToMsa(skyP);
                final Point2D.Double resid = new Point2D.Double(skyP.x - msaPoint.x, skyP.y - msaPoint.y);
                // The gray level is 256 times the residual over 3600, truncated to int. A residual
                // of 1800 gives 128, and one of 3600 or more gives 256 or above.
                double color = 256 * (Math.sqrt(resid.x * resid.x + resid.y * resid.y) / degreeToArcsec(0.1));
                Element rect = createRectangle(document, skyP.x, skyP.y, degreeToArcsec(DISPERSION_STEP), degreeToArcsec(SPATIAL_STEP), (int) color);
                group2.appendChild(rect);

            }
        }

        public double getDocumentWidth() {
            return 1000;
        }

        public double getDocumentHight() {
            return 1000;
        }
    }

    /**
     * Installs test physical parameters, then builds the shutter, detector and collapsed-shutter
     * panels from 100 random sources at a zero position and zero roll.
     */
    private void testVisPanels(JFrame aFrame) {
        // setDebugInstance is called before generateSources, which sizes its sources from
        // MsaPhysicalParameters.getInstance().
        MsaPhysicalParameters.setDebugInstance(new TestMsaPhysicalParameters());
        final MsaShuttersVisualizationPanel lShuttersPanel =
                new MsaShuttersVisualizationPanel(new TestMsaPhysicalParameters(), null);

        Collection<PlannerSource> lPlannerSources = generateSources();

        MsaPointingProvider lPointingProvider = new MsaPointingProvider() {

            public Angle getRoll() {
                return Angle.degrees(0);
            }

            public MsaCoords getPosition() {
                return MsaCoords.ZERO;
            }
        };

        lShuttersPanel.addCandidates(lPlannerSources, lPointingProvider.getPosition(),
                                     lPointingProvider.getRoll());

        // createShutters must run before markTargets and createMetaData, since it is what fills
        // lOpenShutters.
        Vector<PlannerSource> lOpenShutters = new Vector<PlannerSource>();
        lShuttersPanel.setShuttersBuilder(
                    createShutters(lPlannerSources, lPointingProvider, lOpenShutters));
        lShuttersPanel.markTargets(lOpenShutters);

        final MsaCollapsedShutterViewPanel lCollapsedShutterPanel = new MsaCollapsedShutterViewPanel();

        final MsaShutterConfigurationMetaDataBuilder lShuttersMetaData = createMetaData(lOpenShutters, lPointingProvider);
        lCollapsedShutterPanel.setShutters(new MsaExposureInformation() {


                                               public Angle getRoll() {
                                                   return lPointingProvider.getRoll();
                                               }


                                               public MsaCoords getPosition() {
                                                   return lPointingProvider.getPosition();
                                               }


                                               // Throughput is simply the point's dispersion value.
                                               public Double getThroughput(MsaFramePoint aPoint) {
                                                   return aPoint.getDispersion();
                                               }


                                               // The cast relies on the builder object also
                                               // implementing MsaShutterConfigurationMetaData;
                                               // otherwise it throws ClassCastException.
                                               public MsaShutterConfigurationMetaData getMetaData() {
                                                   return (MsaShutterConfigurationMetaData) lShuttersMetaData;
                                               }
                                           });

        final MsaDetectorPanel lDetectorPanel = new MsaDetectorPanel(new TestMsaPhysicalParameters());

        Box lBox = Box.createVerticalBox();
        lBox.add(lShuttersPanel);
        lBox.add(lDetectorPanel);
        lBox.add(lCollapsedShutterPanel);

        aFrame.getContentPane().add(lBox);

        lDetectorPanel.setMetaData(lShuttersMetaData, new MsaDetectorDistortionConverter() {


                                       // A fixed linear map in which the detector x mixes MSA x,
                                       // MSA y and dispersion, and the detector y copies MSA y.
                                       // With k1 = 255/212 ≈ 1.2028 and k3 = 7.5, point (1, 0) at
                                       // dispersion 1 maps to about (8.70, 0).
                                       public MsaFramePoint msaToDetector(MsaFramePoint aPoint, double aDispersion) {
                                           double k1 = 255. / 212;
                                           double k2 = -0.19607843137254902;
                                           double k3 = 1.5 * 5;
                                           double[] X = new double[]{k1, k2, k3};
                                           double[] Y = new double[]{0, 1, 0};

                                           return new MsaFramePoint(
                                               X[0] * aPoint.getX() + X[1] * aPoint.getY() + X[2] * aDispersion,
                                               Y[0] * aPoint.getX() + Y[1] * aPoint.getY() + Y[2] * aDispersion);
                                       }


                                       // Together with getMinWavelength this declares a wavelength
                                       // range of 1 to 1.5.
                                       public double getMaxWavelength() {
                                           return 1.5;
                                       }


                                       public double getMinWavelength() {
                                           return 1;
                                       }
                                   });

        // On close, each of the three panels writes its own SVG file.
        aFrame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                lShuttersPanel.saveSvg("/Users/jdoe/dev/aptode/apt/shutters.svg");
                lCollapsedShutterPanel.saveSvg("/Users/jdoe/dev/aptcode/apt/metaData.svg");
                lDetectorPanel.saveSvg("/Users/jdoe/dev/aptcode/apt/spectra.svg");
            }
        });
        aFrame.setSize(400, 800);
        aFrame.setVisible(true);

    }
}
