/*
 * Uploads a coverage file as a multipart POST to the portal's upload service, then points the user
 * at a portal page that loads the uploaded file by its returned reference. Both public methods
 * share makePost and showResults and differ only in which portal page the reference is appended
 * to. In batch mode the address is printed instead of opened in a browser.
 */
package edu.belsavel.apt.io;

import edu.belsavel.utilities.BrowserLauncher;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.ParseException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Support for uploading exposure coverage to MAST and showing the coverage or duplicate check results in the MAST portal.
 */
public class MastExporter {

    /**
     * Name of the environment variable that overrides the default host.
     */
    private static final String MAST_HOST = "MAST_HOST";
    private static final String MAST_HOST_DEFAULT = "mast.belsavel.edu";

    /**
     * These addresses are built once when the class loads, so the host is read from the
     * environment only at that point.
     */
    private static final String MAST_URL = "https://" + getMastHost() + "/portal/Mashup/";
    private static final String MAST_UPLOAD_URL = MAST_URL + "Mashup.asmx/upload";
    private static final String MAST_COVERAGE_URL = MAST_URL + "Clients/Mast/Portal.html?getUploadedCsv=";
    private static final String MAST_DUPLICATE_URL = MAST_URL + "Clients/Mast/Portal.html?duplicateCheckJwst=";

    public static String getMastHost() {
        String lEnv = System.getenv(MAST_HOST);
        return (lEnv != null ? lEnv : MAST_HOST_DEFAULT);
    }

    private static String makePost(final File iCoverage) throws IOException {
        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
            HttpPost httppost = new HttpPost(MAST_UPLOAD_URL);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            FileBody fb = new FileBody(iCoverage);
            builder.addPart("file", fb);
            httppost.setEntity(builder.build());
            HttpResponse response = httpclient.execute(httppost);

            // Only the first line of the response body is read and parsed as a JSON object.
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String info = in.readLine();
            try {
                JSONObject res = (JSONObject) JSONValue.parseWithException(info);
                // A success value of true yields data.fileref, the reference the portal pages
                // take. Any other value raises an IOException carrying the raw response line, and
                // a parse failure is also rethrown as an IOException.
                if (res.get("success").toString().equals("true")) {
                    JSONObject resval = (JSONObject) res.get("data");
                    return resval.get("fileref").toString();
                } else {
                    throw new IOException("Uploading coverage report was not successful: " + info);
                }
            } catch (ParseException ex) {
                throw new IOException("Could not parse the result: " + ex);
            }
        }
    }

    private static void showResults(final String iFileRefToLoad, final String iMastUrl) {
        // In batch mode there is no browser, so the full address goes to standard output.
        if (TinaOptionPane.sIsBatch) {
            System.out.println(iMastUrl + iFileRefToLoad);
        } else {
            BrowserLauncher.openURL(iMastUrl + iFileRefToLoad, true);
        }
    }

    public static void postAndShow(final File iCoverage) throws IOException {
        showResults(makePost(iCoverage), MAST_COVERAGE_URL);
    }

    public static void postAndStartDuplicateCheck(final File iCoverage) throws IOException {
        showResults(makePost(iCoverage), MAST_DUPLICATE_URL);
    }

}
