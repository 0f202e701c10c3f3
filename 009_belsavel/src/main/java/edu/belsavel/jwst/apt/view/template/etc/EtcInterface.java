/*
 * Builds an ETC URL from an id of the form "workbook" or "workbook.calculation" and opens it in a
 * browser. Any id that is null or does not match either form leads to the workbook list page.
 */
package edu.belsavel.jwst.apt.view.template.etc;

import edu.belsavel.utilities.BrowserLauncher;

public class EtcInterface {

    private static final String ETC_URL = "etc.url";

    /**
     * Read once at class load from the system property etc.url, falling back to the built-in
     * address.
     */
    private static final String ETC_BASE_URL = System.getProperty(ETC_URL, "https://jwst.etc.belsavel.edu");

    private static final String sWorkbookList = "/workbooklists.html";
    private static final String sWorkbookIdParam = "/workbook.html?wb_id=";
    private static final String sCalcIdParam = "&calc_id=";

    public static void openWorkbookCalculationInEtc(String iEtcId) {
        final StringBuilder lEtcUrl = new StringBuilder(ETC_BASE_URL);
        if (iEtcId != null) {
            // Trace: "123.45" splits to ["123","45"]. It passes validateEtcId, so wb_id=123 is
            // added, and it passes validateFullId, so &calc_id=45 follows. "123" gets only
            // wb_id=123.
            final String[] ids = iEtcId.split("\\.");
            if (validateEtcId(iEtcId)) {
                lEtcUrl.append(sWorkbookIdParam).append(ids[0]);
            }
            if (validateFullId(iEtcId)) {
                lEtcUrl.append(sCalcIdParam).append(ids[1]);
            }
        }
        // The URL still equals the base only when no parameter was added: a null id, or one such
        // as "abc" or "12." that fails both patterns. Then "/workbooklists.html" is appended.
        if (lEtcUrl.toString().equals(ETC_BASE_URL)) {
            lEtcUrl.append(sWorkbookList);
        }
        openEtc(lEtcUrl.toString());
    }

    private static void openEtc(String iURL) {
        BrowserLauncher.openURL(iURL, false);
    }

    private static boolean validateWorkbookId(String iWorkbookId) {
        return iWorkbookId.matches("[0-9]+");
    }

    private static boolean validateFullId(String iEtcId) {
        return iEtcId.matches("[0-9]+\\.[0-9]+");
    }

    /**
     * True for digits only, or digits, a dot and digits. String.matches must match the whole
     * string, so "1.2.3" fails.
     */
    public static boolean validateEtcId(String iEtcId) {
        return validateWorkbookId(iEtcId) || validateFullId(iEtcId);
    }

}
