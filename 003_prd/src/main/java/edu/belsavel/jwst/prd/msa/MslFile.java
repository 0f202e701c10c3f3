/*
 * Reads per-quadrant shutter status flag columns from a FITS file and merges the flags of several
 * such files for one shutter. Each MslFile fills statusArray at construction. The static
 * combinedShutterStatus takes the same shutter's flag from every file and folds them with
 * shutterStatusMonoid into the highest-precedence flag. It then maps the result to a
 * ShutterStatus, whose getState gives an OperabilityShutterState or null.
 */
package edu.belsavel.jwst.prd.msa;

import edu.belsavel.apt.utilities.Monoid;
import edu.belsavel.jwst.prd.msa.MsaPrdResources.OperabilityShutterState;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.InputStream;
import java.util.Arrays;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.util.ColumnTable;

public class MslFile {

    /**
     * Each constant pairs a flag value from the file with the operability state it implies;
     * UNDEFINED and OK carry no state.
     */
    public enum ShutterStatus {
        VIGNETTED((short) 8, OperabilityShutterState.STUCK_CLOSED),
        FAILED_OPEN_INTERMITTENT((short) 512, OperabilityShutterState.STUCK_OPEN),
        FAILED_OPEN_PERMANENT((short) 256, OperabilityShutterState.STUCK_OPEN),
        TS_MASK_365_SIDE((short) 128, OperabilityShutterState.STUCK_CLOSED),
        TS_MASK_171_SIDE((short) 64, OperabilityShutterState.STUCK_CLOSED),
        MASK_0V_365_SIDE((short) 32, OperabilityShutterState.STUCK_CLOSED),
        MASK_0V_171_SIDE((short) 16, OperabilityShutterState.STUCK_CLOSED),
        FAILED_CLOSED_INTERMITTENT((short) 4, OperabilityShutterState.STUCK_CLOSED),
        FAILED_CLOSED_PERMANENT((short) 2, OperabilityShutterState.STUCK_CLOSED),
        UNDEFINED((short) 1, null),
        OK((short) 0, null);

        private final short flagValue;
        private final OperabilityShutterState state;

        ShutterStatus(final short iFlagValue, final OperabilityShutterState iState) {
            flagValue = iFlagValue;
            state = iState;
        }

        /**
         * Linear search for an exact match; any value not listed, such as a combined 6, falls back
         * to OK.
         */
        static ShutterStatus forFlag(final short iFlag) {
            for (ShutterStatus status : ShutterStatus.values()) {
                if (status.flagValue == iFlag) {
                    return status;
                }
            }
            return OK;
        }

        public OperabilityShutterState getState() {
            return state;
        }

    }

    /* Overlapping regions are chosen from lower precedence to higher precedence:
    0 = OK
    1 = UNDEFINED
    2 = CLOSED_PERM
    4 = CLOSED_TMP
    16 = MASK_171_SIDE
    32 = MASK_365_SIDE
    64 = TS_MASK_171_SIDE
    128 = TS_MASK_365_SIDE
    256 = OPEN_PERM
    512 = OPEN_TMP
    8 = VIGNETTED
     */
    private static Monoid<Short> shutterStatusMonoid = new Monoid<>() {
        public Short zero() {
            return 0;
        }

        // Example: 6 and 16 reduce to 4 and 16, giving 16; 8 and 512 give 8 because vignetting
        // overrides the larger value.
        public Short sum(Short f1, Short f2) {

            // Reduce each flag to its highest set bit; Java has no log2, so use a ratio of natural logs
            f1 = f1 == 0 ? 0 : (short) (int) Math.pow(2, Math.floor(Math.log(f1) / Math.log(2)));
            f2 = f2 == 0 ? 0 : (short) (int) Math.pow(2, Math.floor(Math.log(f2) / Math.log(2)));

            // Vignetting takes precedence
            return (short) (f1 == 8 || f2 == 8 ? 8 : Math.max(f1, f2));
        }
    };

    // Quadrant, row and column are 1-based; statuses are stored column by column, 365 rows per column.
    public static ShutterStatus combinedShutterStatus(final int quadrant, final int quadRow, final int quadColumn,
                                                      final MslFile... mslFiles) {
        // Example: row 1, column 2 gives index 365; row 365, column 1 gives 364.
        final int index = (quadRow - 1) + (quadColumn - 1) * 365;
        // The fold starts at 0, so passing no files yields OK. If a file never loaded that
        // quadrant, its array is empty and the lookup throws ArrayIndexOutOfBoundsException.
        return ShutterStatus.forFlag(
                Arrays.stream(mslFiles)
                        .map(msaFile -> msaFile.statusArray[quadrant - 1][index])
                        .reduce(shutterStatusMonoid.zero(), shutterStatusMonoid::sum)
        );
    }

    /**
     * Starts as four empty arrays; a quadrant's array is replaced only when a binary table for
     * that quadrant is read.
     */
    private final short[][] statusArray = new short[4][0];

    public MslFile(final InputStream iMslFile) {
        loadMslFile(iMslFile);
    }

    private void loadMslFile(final InputStream iMslFile) {

        try (InputStream lFileToLoad = iMslFile) {
            final Fits lFits = new Fits(lFileToLoad);
            final BasicHDU<?>[] lHDUs = lFits.read();
            for (BasicHDU<?> hdu : lHDUs) {
                if (hdu instanceof BinaryTableHDU) {
                    String quadrant = hdu.getHeader().getStringValue("EXTNAME");
                    // The EXTNAME text after its first character is parsed as the 1-based quadrant
                    // number. A name that does not parse ends the whole load through the catch
                    // below.
                    int quad = Integer.parseInt(quadrant.substring(1));
                    final BinaryTableHDU bhdu = (BinaryTableHDU) hdu;
                    final ColumnTable columnTable = ((BinaryTable) bhdu.getData()).getData();
                    // Column 1 becomes the quadrant's status flags, in the column-major order that
                    // the index formula in combinedShutterStatus assumes.
                    statusArray[quad - 1] = (short[]) columnTable.getColumns()[1];
                }
            }
        } catch (Exception e) {
            // Failures are logged only at debug level and leave any quadrants read so far in
            // place.
            MessageLogger.getInstance().writeDebug(this, "Failed to load MSL file");
        }
    }

    /**
     * Checks quadrant 1 only, so a file that loaded quadrant 1 but failed later still reports
     * true.
     */
    public boolean didLoad() { return statusArray[0].length > 0; }
}
