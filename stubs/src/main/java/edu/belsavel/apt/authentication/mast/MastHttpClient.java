// Plain stand-in for the maker's client of the MAST archive's signed-in downloads (from the
// separate authentication library, which no part of this program holds). The sign-in service can't
// be had: files are fetched without signing in, so only those that need no sign-in (or a local
// copy named by -Dpreimage.url) come; a file that asks for sign-in fails as unauthorised.
package edu.belsavel.apt.authentication.mast;

import edu.belsavel.apt.authentication.SizedInputStream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.auth.AuthenticationException;

public final class MastHttpClient {

    private MastHttpClient() {
    }

    /**
     * Opens iUrl for reading, with the length the server announces.
     *
     * @throws AuthenticationException when the server asks for a sign-in
     */
    public static SizedInputStream openInputStream(URL iUrl) throws IOException, AuthenticationException {
        URLConnection lConnection = iUrl.openConnection();
        if (lConnection instanceof HttpURLConnection lHttp) {
            int lCode = lHttp.getResponseCode();
            if (lCode == HttpURLConnection.HTTP_UNAUTHORIZED || lCode == HttpURLConnection.HTTP_FORBIDDEN) {
                lHttp.disconnect();
                throw new AuthenticationException("Signing in to MAST isn't available; " + iUrl + " needs it.");
            }
            if (lCode >= 300) {
                lHttp.disconnect();
                throw new IOException("HTTP " + lCode + " for " + iUrl);
            }
        }
        return new SizedInputStream(lConnection.getInputStream(), lConnection.getContentLengthLong());
    }
}
