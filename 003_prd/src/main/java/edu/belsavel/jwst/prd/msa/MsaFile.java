/*
 * Reads an MSA FITS stream once, at construction, into fixed-size arrays of quadrant and
 * fixed-slit geometry, which later getters return by 1-based number. Binary table HDUs whose
 * EXTNAME starts with "Q" become Quadrant objects: the reference point and rotation come from
 * header keywords, and shutter and aperture sizes from the table columns. The "SLIT" table gives
 * one Slit per row. A FitsException is logged, not thrown, so entries never filled stay null and
 * their getters return null.
 */
package edu.belsavel.jwst.prd.msa;

import com.google.common.base.Preconditions;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.io.InputStream;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.util.ColumnTable;

/**
 * Represents a MSA FITS file
 */
public class MsaFile {
    /**
     * Indexed by quadrant number minus one, so EXTNAMEs "Q1" to "Q4" fill slots 0 to 3; any other
     * number throws ArrayIndexOutOfBoundsException.
     */
    private final Quadrant[] fQuadrants = new Quadrant[4];
    /**
     * Filled by SLIT row index, so the SLIT table must have at most six rows.
     */
    private final Slit[] fSlits = new Slit[6];

    public MsaFile(InputStream iMsaFile) {
        loadMsaFile(iMsaFile);
    }

    private void loadMsaFile(InputStream iMsaFile) {

        Preconditions.checkNotNull(iMsaFile);

        try {
            final Fits lFitsFile = new Fits(iMsaFile);

            // Only binary table HDUs are used: "Q<n>" extensions define quadrants,
            // the "SLIT" extension defines the fixed slits.
            for (BasicHDU<?> lHdu : lFitsFile.read()) {

                if (lHdu instanceof BinaryTableHDU) {
                    final BinaryTableHDU lBinaryHdu = (BinaryTableHDU) lHdu;
                    // HDUs of other types, and binary tables with any other EXTNAME, are skipped.
                    final String lExtname = lBinaryHdu.getHeader().getStringValue("EXTNAME");

                    if (lExtname.startsWith("Q")) {
                        // Quadrant definition
                        final int quad = Integer.parseInt(lExtname.substring(1));
                        final ColumnTable lColumnTable = (ColumnTable) ((BinaryTable) lBinaryHdu.getData())
                                .getData();
                        final Object[] lColumns = lColumnTable.getColumns();
                        final float lQuadXRef = lBinaryHdu.getHeader().getFloatValue("QUADXREF");
                        final float lQuadYRef = lBinaryHdu.getHeader().getFloatValue("QUADYREF");
                        final float lQuadRot = lBinaryHdu.getHeader().getFloatValue("QUADROT");

                        // Shutter pitch along X is the difference between the first two entries of
                        // column 1, taken as neighbouring shutters in one row.
                        final float lShutterXSize = ((float[]) lColumns[1])[1] - ((float[]) lColumns[1])[0];
                        // Index 365 (columns per quadrant) is the same column one row later when
                        // the table is stored row by row, so this difference is the Y pitch.
                        final float lShutterYSize = ((float[]) lColumns[2])[MsaDimensions
                                .getMaxColumnsPerQuadrant()]
                                - ((float[]) lColumns[2])[0];

                        // Aperture size is read only from the first row of columns 3 and 4.
                        final float lApertureXSize = ((float[]) lColumns[3])[0];
                        final float lApertureYSize = ((float[]) lColumns[4])[0];
                        // A repeated quadrant number overwrites the earlier entry.
                        fQuadrants[quad - 1] = new Quadrant(lExtname, lQuadXRef, lQuadYRef, lQuadRot, lShutterXSize,
                                lShutterYSize, lApertureXSize, lApertureYSize);
                    } else if (lExtname.equals("SLIT")) {
                        final ColumnTable lTable = (ColumnTable) ((BinaryTable) lBinaryHdu.getData()).getData();
                        for (int i = 0; i < lTable.getNRows(); i++) {
                            final Object[] row = (Object[]) lTable.getRow(i);
                            // Each cell of the row is a one-element array, hence the [0]. The int
                            // in the first column becomes the slit name.
                            fSlits[i] = new Slit(String.valueOf(((int[]) row[0])[0]), ((float[]) row[1])[0],
                                    ((float[]) row[2])[0],
                                    ((float[]) row[3])[0], ((float[]) row[4])[0]);
                        }
                    }
                }
            }

        } catch (FitsException iFits) {
            // Only FitsException is caught here. A parse error in the quadrant number, a missing
            // EXTNAME or a wrong cast still propagates from the constructor.
            MessageLogger.getInstance().writeError(this, String.format("Failed to load fits, exception: %s", iFits));
        }
    }

    /**
     * iQuadrantNumber is 1-based, from 1 to 4; it returns null if that quadrant was not loaded.
     */
    public Quadrant getQuadrant(int iQuadrantNumber) {
        return fQuadrants[iQuadrantNumber - 1];
    }

    /**
     * The argument is a 1-based slit index, from 1 to 6, matching SLIT row index plus one.
     */
    public Slit getSlit(int iQuadrantNumber) {
        return fSlits[iQuadrantNumber - 1];
    }

    /**
     * Shared by quadrants and slits: a name, a reference point and a shutter size. It is private,
     * with a private constructor, so only the two nested subclasses here extend it.
     */
    private static abstract class Quadrilateral {
        protected final String name;
        final float xRefMeters;
        final float yRefMeters;
        final float shutterWidthMeters;
        final float shutterHeightMeters;

        private Quadrilateral(final String iName,
                final float iXRef,
                final float iYRef,
                final float iShutterWidth,
                final float iShutterHeight) {
            this.name = iName;
            this.xRefMeters = iXRef;
            this.yRefMeters = iYRef;
            this.shutterWidthMeters = iShutterWidth;
            this.shutterHeightMeters = iShutterHeight;
        }

        public Point2D getReferencePointMeters() {
            return new Point2D.Float(xRefMeters, yRefMeters);
        }

        public float getShutterWidthMeters() {
            return shutterWidthMeters;
        }

        public float getShutterHeightMeters() {
            return shutterHeightMeters;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * It is a non-static inner class with a private constructor, so instances exist only as
     * created while loading an MsaFile.
     */
    public class Quadrant extends Quadrilateral {
        private final float orientRadians;
        private final float apertureWidthMeters;
        private final float apertureHeightMeters;

        private Quadrant(final String iName,
                final float iXRef,
                final float iYRef,
                final float iOrientation,
                final float iShutterWidth,
                final float iShutterHeight,
                final float iApertureWidth,
                final float iApertureHeight) {
            super(iName, iXRef, iYRef, iShutterWidth, iShutterHeight);
            this.orientRadians = iOrientation;
            this.apertureWidthMeters = iApertureWidth;
            this.apertureHeightMeters = iApertureHeight;
        }

        public float getOrientRadians() {
            return orientRadians;
        }

        public float getApertureWidthMeters() {
            return apertureWidthMeters;
        }

        public float getApertureHeightMeters() {
            return apertureHeightMeters;
        }

        @Override
        public String toString() {
            return String.format("Quadrant %s: (%E, %E) [%E, %E] [%E, %E] %E radians",
                    name, xRefMeters, yRefMeters, shutterWidthMeters, shutterHeightMeters,
                    apertureWidthMeters, apertureHeightMeters, orientRadians);
        }
    }

    /**
     * Adds nothing to the base fields; a slit has no orientation or aperture values.
     */
    public class Slit extends Quadrilateral {
        private Slit(final String iName,
                final float iXRef,
                final float iYRef,
                final float iShutterWidth,
                final float iShutterHeight) {
            super(iName, iXRef, iYRef, iShutterWidth, iShutterHeight);
        }

        @Override
        public String toString() {
            return String.format("Slit %s: (%E, %E) [%E, %E]",
                    name, xRefMeters, yRefMeters, shutterWidthMeters, shutterHeightMeters);
        }
    }
}
