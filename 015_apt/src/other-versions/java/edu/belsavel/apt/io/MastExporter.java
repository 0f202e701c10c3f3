/*
 * Uploads a file to the portal's upload endpoint as a multipart POST, reads the one-line JSON
 * reply, and returns its data field as an ID. showResults adds that ID to the coverage URL. In
 * batch mode it prints the URL, otherwise it opens the URL in a browser. postAndShow chains the
 * upload and the display.
 */
package edu.belsavel.apt.io;

import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.util.view.TinaOptionPane;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.ParseException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class MastExporter {

    private static final String MAST_URL = "http://mast.belsavel.edu/portal/Mashup/";
    private static final String UPLOAD_URL = MAST_URL + "Mashup.asmx/upload";
    public static final String MAST_COVERAGE_URL = MAST_URL + "Clients/Mast/Portal.html?loadCsv=";

    /**
     * Upload a file to MAST and return the resulting ID string
     */
    public String makePost(File file) throws IOException {
        // The client is closed in the finally block on every path, including the failure paths.
        CloseableHttpClient httpclient = HttpClients.createDefault();
        try {
            HttpPost httppost = new HttpPost(UPLOAD_URL);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Browser-compatible multipart mode encodes the upload the way a web form would, with
            // the file under the part name "file".
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("file", new FileBody(file));

            HttpEntity entity = builder.build();
            httppost.setEntity(entity);

            HttpResponse response = httpclient.execute(httppost);

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            // Only the first line of the reply is parsed, so the whole JSON answer is expected on
            // that one line.
            String ret = reader.readLine();
            JSONObject json = (JSONObject) JSONValue.parseWithException(ret);
            // The success value is compared by its string form, so both a boolean true and the
            // text "true" count as success; anything else becomes an IOException that includes the
            // raw reply.
            if (!json.get("success").toString().equals("true")) {
                throw new IOException("Uploading coverage report was not successful: " + ret);
            }
            return json.get("data").toString();
        } catch (ParseException ex) {
            // Parse failures are wrapped in IOException, so callers of makePost and postAndShow
            // only need to handle one exception type.
            throw new IOException("Could not parse the result: " + ex);
        } finally {
            httpclient.close();
        }
    }

    /**
     * Open a URL that will show the specified ID in the MastPortal.
     */
    public void showResults(String id) {
        // In batch mode no browser is opened; the URL is printed to standard output instead.
        if (TinaOptionPane.sIsBatch) {
            System.out.println(MAST_COVERAGE_URL + id);
        } else {
            BrowserLauncher.openURL(MAST_COVERAGE_URL + id, true);
        }
    }

    /**
     * Post the given file to MAST and open a URL that will show the report in the MastPortal.
     */
    public void postAndShow(File file) throws IOException {
        showResults(makePost(file));
    }

}
