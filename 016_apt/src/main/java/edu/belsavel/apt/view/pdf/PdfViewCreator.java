/*
 * Contract for writers that render a value of type T into a PDF file, plus shared marker and
 * placeholder strings. The ensureContent defaults delegate to ITextUtilities, so implementers that
 * keep them substitute the default for null or empty strings and for null numbers in the same way
 * as the PDF helpers.
 */
package edu.belsavel.apt.view.pdf;

import java.io.File;

public interface PdfViewCreator<T> {

    // Markers for PI, Co-PI, etc.
    public static final String PI_DINGBAT = "PI";
    public static final String COPI_DINGBAT = "CoPI";
    public static final String COI_DINGBAT = "CoI";
    public static final String ADMIN_DINGBAT = "#";
    public static final String CONTACT_DINGBAT = "&";
    public static final String ESA_DINGBAT = "*";
    public static final String CSA_DINGBAT = "!";
    public static final String NO_NAME = "<NAME>";
    public static final String NO_INSTITUTION = "<NO INSTITUTION>";
    public static final String RETIRED = "(Retired)";

    /**
     * Creates a PDF view and places it into the given file.
     */
    File createPdfView(File iTargetFile, boolean iDebugFlag) throws Exception;

    default String ensureContent(String iCheckMe, String iDefault) {
        return ITextUtilities.ensureContent(iCheckMe, iDefault);
    }

    default String ensureContent(Number iCheckMe, String iDefault) {
        return ITextUtilities.ensureContent(iCheckMe, iDefault);
    }

}
