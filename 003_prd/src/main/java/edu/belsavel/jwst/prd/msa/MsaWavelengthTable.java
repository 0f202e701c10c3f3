/*
 * Loads a FITS file of per-shutter corner wavelengths into a four-level array and serves it by
 * shutter position. The constructor reads the stream once through loadWavelengthTable.
 * getWavelengths then indexes the filled array with the shutter's 1-based quadrant, dispersion and
 * spatial numbers. The min and max getters return values captured during that same load.
 */
package edu.belsavel.jwst.prd.msa;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.InputStream;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.util.ColumnTable;

public class MsaWavelengthTable {

    private final String fGratingFilter;
    private final float[][][][] fWavelengths;

    private float fMinWavelength = 0;
    private float fMaxWavelength = 0;

    public MsaWavelengthTable(final String iGratingFilter, final InputStream iStream) {
        // Assigned before the load because the load's error message reads fGratingFilter.
        fGratingFilter = iGratingFilter;
        fWavelengths = loadWavelengthTable(iStream);
    }

    public float[] getWavelengths(MsaShutterMapFactory.ShutterPosition iShutter) {
        // Each 1-based coordinate is shifted down by one, so a shutter in quadrant 2, dispersion
        // 1, spatial 5 reads fWavelengths[1][0][4]. The returned array is the table's own storage,
        // so writes to it change later results.
        return fWavelengths[iShutter.quadrant() - 1][iShutter.quadrantDispersion() - 1][iShutter.quadrantSpatial() - 1];
    }

    float getMinWavelength() {
        return fMinWavelength;
    }

    float getMaxWavelength() {
        return fMaxWavelength;
    }

    private float[][][][] loadWavelengthTable(final InputStream iStream) {

        final int lDispMax = MsaDimensions.getMaxColumnsPerQuadrant();
        final int lSpatMax = MsaDimensions.getMaxRowsPerQuadrant();

        // There are four quadrants and four corner wavelengths per shutter; shutters with no row
        // in the file keep 0 in all four slots.
        final float[][][][] lAllWavelengths = new float[4][lDispMax][lSpatMax][4];

        try (InputStream lFileToLoad = iStream) {
            final Fits lFits = new Fits(lFileToLoad);
            final BasicHDU<?>[] lHDUs = lFits.read();
            for (BasicHDU<?> lHdu : lHDUs) {
                if (lHdu instanceof BinaryTableHDU lBinaryHdu) {
                    final ColumnTable<?> columnTable = lBinaryHdu.getData().getData();
                    // The row count comes from column 0. Columns 0-2 hold the 1-based quadrant,
                    // dispersion and spatial indices as shorts, columns 3-4 the min and max
                    // wavelength, and columns 5-8 the corners.
                    for (int lIndex = 0; lIndex < ((short[]) columnTable.getColumn(0)).length; lIndex++) {

                        final float[] lShutterWavelengths = lAllWavelengths[((short[]) columnTable.getColumn(0))[lIndex] - 1]
                                [((short[]) columnTable.getColumn(1))[lIndex] - 1][((short[]) columnTable.getColumn(2))[lIndex] - 1];

                        // These are overwritten on every row, so after the loop they hold the
                        // values from the last row of the last binary table read.
                        fMinWavelength = ((float[]) columnTable.getColumn(3))[lIndex];
                        fMaxWavelength = ((float[]) columnTable.getColumn(4))[lIndex];

                        lShutterWavelengths[0] = ((float[]) columnTable.getColumn(5))[lIndex];
                        lShutterWavelengths[1] = ((float[]) columnTable.getColumn(6))[lIndex];
                        lShutterWavelengths[2] = ((float[]) columnTable.getColumn(7))[lIndex];
                        lShutterWavelengths[3] = ((float[]) columnTable.getColumn(8))[lIndex];

                    }
                }
            }
        } catch (Exception ex) {
            final String lMessage = String.format("Failed loading MSA Wavelength Table for %s", fGratingFilter);
            MessageLogger.getInstance().writeError(this, lMessage);
        }

        // A failure inside the read is logged rather than thrown, and the array comes back filled
        // only as far as the read got.
        return lAllWavelengths;

    }

    @Override
    public String toString() {
        return String.format("MSA Wavelength Table %s", fGratingFilter);
    }

}
