/*
 * Names the packaged dither-table resources for the wfi instrument and keeps the table class
 * non-instantiable from outside. RomanPrdManager.loadDitherFile opens a constant's path and parses
 * it through the inherited loader.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.prd.DitherFile;
import edu.belsavel.apt.prd.DitherTable;

public class RomanDitherTable extends DitherTable {

    private static final String WFI = "wfi";

    public enum RomanDitherFilePath implements DitherFile {
        WFI_IMAGING("wfi", "WfiImagingGap"),
        WFI_IMAGING_SUBPIXEL("wfi", "WfiImagingSubpixel");
        private final String fDitherPath;

        private RomanDitherFilePath(String iInstrument, String iFileName) {
            // Builds paths such as dither_tables/wfi/WfiImagingGap.txt.
            fDitherPath = String.format("%s%s/%s.txt", BASE_DITHER_DIRECTORY, iInstrument, iFileName);
        }

        @Override
        public String getPath() {
            return fDitherPath;
        }

        private static final String BASE_DITHER_DIRECTORY = "dither_tables/";
    }

    private RomanDitherTable() {
        Cosi.completeInitialization(this, RomanDitherTable.class);
    }
}
