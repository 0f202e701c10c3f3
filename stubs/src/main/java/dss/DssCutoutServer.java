// Stand-in for the Digitized Sky Survey cut-out service (dss_search), which can't be had here. A
// small HTTP server on the loopback address: each request gets a gzipped FITS image of the
// requested size around the requested position, with a tangent-plane WCS, an observation date and
// a synthetic field of stars that depends only on the position. The program is pointed at it with
// -Dapt.dss.url=http://127.0.0.1:<port>/cgi-bin/dss_search.
package dss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import edu.belsavel.util.coords.Coords;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import nom.tam.fits.Fits;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.fits.ImageHDU;
import nom.tam.util.FitsOutputStream;

public final class DssCutoutServer {

    public static final String PATH = "/cgi-bin/dss_search";

    /**
     * Pixels per arcminute of the images, about the scale of the second-generation survey plates.
     */
    private static final double PIXELS_PER_ARCMIN = 60.0 / 1.7;

    private final HttpServer fServer;

    /**
     * Starts serving on the loopback address at iPort (0 for any free port).
     */
    public DssCutoutServer(int iPort) throws IOException {
        fServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), iPort), 0);
        fServer.createContext(PATH, this::handle);
        fServer.start();
    }

    /**
     * The address to give as apt.dss.url.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + fServer.getAddress().getPort() + PATH;
    }

    public void stop() {
        fServer.stop(0);
    }

    private void handle(HttpExchange iExchange) throws IOException {
        try {
            Map<String, String> lQuery = parseQuery(iExchange.getRequestURI().getRawQuery());
            Coords lCenter = Coords.valueOf(lQuery.get("r").replace(':', ' ') + " " + lQuery.get("d").replace(':', ' '));
            byte[] lBody = gzip(image(lCenter, Double.parseDouble(lQuery.get("w")), Double.parseDouble(lQuery.get("h"))));
            iExchange.getResponseHeaders().set("Content-Type", "application/x-gzip");
            iExchange.sendResponseHeaders(200, lBody.length);
            try (OutputStream lOut = iExchange.getResponseBody()) {
                lOut.write(lBody);
            }
        } catch (Exception e) {
            byte[] lMessage = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
            iExchange.getResponseHeaders().set("Content-Type", "text/plain");
            iExchange.sendResponseHeaders(400, lMessage.length);
            try (OutputStream lOut = iExchange.getResponseBody()) {
                lOut.write(lMessage);
            }
        }
    }

    private static Map<String, String> parseQuery(String iQuery) {
        Map<String, String> lValues = new HashMap<>();
        for (String lPair : iQuery.split("&")) {
            int lEquals = lPair.indexOf('=');
            if (lEquals > 0) {
                lValues.put(lPair.substring(0, lEquals), URLDecoder.decode(lPair.substring(lEquals + 1), StandardCharsets.UTF_8));
            }
        }
        return lValues;
    }

    /**
     * A FITS image iWidth by iHeight arcminutes around iCenter: a sky background with stars
     * placed by a generator seeded from the position.
     */
    static byte[] image(Coords iCenter, double iWidth, double iHeight) throws Exception {
        int lNx = Math.max(2, (int) Math.round(iWidth * PIXELS_PER_ARCMIN));
        int lNy = Math.max(2, (int) Math.round(iHeight * PIXELS_PER_ARCMIN));
        short[][] lPixels = new short[lNy][lNx];
        Random lRandom = new Random(Double.hashCode(iCenter.ra().inDegrees()) * 31L + Double.hashCode(iCenter.dec().inDegrees()));
        for (short[] lRow : lPixels) {
            for (int x = 0; x < lNx; x++) {
                lRow[x] = (short) (3000 + lRandom.nextInt(200));
            }
        }
        int lStars = (int) (iWidth * iHeight * 2) + 5;
        for (int lStar = 0; lStar < lStars; lStar++) {
            double lX = lRandom.nextDouble() * lNx;
            double lY = lRandom.nextDouble() * lNy;
            double lPeak = 2000 + lRandom.nextDouble() * 25000;
            double lSigma = 1.0 + lRandom.nextDouble() * 2.0;
            for (int y = (int) Math.max(0, lY - 4 * lSigma); y < Math.min(lNy, lY + 4 * lSigma); y++) {
                for (int x = (int) Math.max(0, lX - 4 * lSigma); x < Math.min(lNx, lX + 4 * lSigma); x++) {
                    double lValue = lPixels[y][x] + lPeak * Math.exp(-((x - lX) * (x - lX) + (y - lY) * (y - lY)) / (2 * lSigma * lSigma));
                    lPixels[y][x] = (short) Math.min(Short.MAX_VALUE, lValue);
                }
            }
        }
        ImageHDU lHdu = (ImageHDU) FitsFactory.hduFactory(lPixels);
        Header lHeader = lHdu.getHeader();
        lHeader.addValue("CTYPE1", "RA---TAN", "");
        lHeader.addValue("CTYPE2", "DEC--TAN", "");
        lHeader.addValue("CRPIX1", (lNx + 1) / 2.0, "");
        lHeader.addValue("CRPIX2", (lNy + 1) / 2.0, "");
        lHeader.addValue("CRVAL1", iCenter.ra().inDegrees(), "");
        lHeader.addValue("CRVAL2", iCenter.dec().inDegrees(), "");
        lHeader.addValue("CDELT1", -1.0 / (60.0 * PIXELS_PER_ARCMIN), "degrees per pixel");
        lHeader.addValue("CDELT2", 1.0 / (60.0 * PIXELS_PER_ARCMIN), "degrees per pixel");
        lHeader.addValue("EQUINOX", 2000.0, "");
        lHeader.addValue("RADESYS", "FK5", "");
        // Every image gets this same observation date whatever the position, unlike the real
        // survey service, where it comes from the plate that covers the field.
        lHeader.addValue("DATE-OBS", "1995-03-22T05:10:00", "");
        lHeader.addValue("PLTRAS", Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, iCenter.ra()), "");
        // The survey name is fixed and any survey choice in the query is ignored here, whereas the
        // real dss_search service lets the request pick the survey.
        lHeader.addValue("SURVEY", "POSS2UKSTU_Red", "");
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        try (Fits lFits = new Fits(); FitsOutputStream lOut = new FitsOutputStream(lBytes)) {
            lFits.addHDU(lHdu);
            lFits.write(lOut);
        }
        return lBytes.toByteArray();
    }

    private static byte[] gzip(byte[] iBytes) throws IOException {
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        try (GZIPOutputStream lOut = new GZIPOutputStream(lBytes)) {
            lOut.write(iBytes);
        }
        return lBytes.toByteArray();
    }

    /**
     * Serves until stopped: java dss.DssCutoutServer [port].
     */
    public static void main(String[] iArgs) throws IOException {
        DssCutoutServer lServer = new DssCutoutServer(iArgs.length > 0 ? Integer.parseInt(iArgs[0]) : 0);
        System.out.println("DSS cut-out stand-in at " + lServer.getUrl());
    }
}
