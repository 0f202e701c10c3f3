package edu.belsavel.utilities;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Utility for launching a browser window at specified URL.
 *
 */
public class BrowserLauncher {

  /**
   * Failures are always logged through MessageLogger; a popup is shown only when iPopupOnError is
   * true.
   */
  public static void openURL(String url, boolean iPopupOnError) {
    try {
      openURL(url);
    } catch (URISyntaxException ex) {
      msgPopup("Malformed URL:\n" + url, ex, iPopupOnError);
    } catch (IOException ex) {
      msgPopup(
          "There was a problem opening:\n" + url + "\n" +
          "You may be able to work around this by entering\n" +
          "the URL directly into your web browser.", ex, iPopupOnError
      );
    }
  }
  /**
   * Open a web page in a browser
   * @param url An absolute or relative URI
   */
  private static void openURL(String url) throws URISyntaxException, IOException {
    if (desktopSupports(Desktop.Action.BROWSE)) {
      // Text that is not a legal URI, such as one with unencoded spaces, throws URISyntaxException
      // and is reported as a malformed URL.
      URI lUri = new URI(url);
      Desktop.getDesktop().browse(lUri);
    } else {
      openUrlWithoutDesktop(url);
    }
  }
  //--------------------------------------------------------------
  // Open a web page in a browser when the Java desktop does not
  //    support browsing.
  //--------------------------------------------------------------
  private static final String[] UNIX_BROWSERS = {
      "firefox",
      "opera",
      "konqueror",
      "epiphany",
      "mozilla",
      "netscape"
  };

  private static void openUrlWithoutDesktop(String url) throws IOException {
    // The BROWSER variable wins; the loop condition stops probing as soon as a browser is known.
    String browser = System.getenv("BROWSER");
    for (int count = 0; count < UNIX_BROWSERS.length && browser == null; count++) {
      //--------------------------------------------------------------
      //  "which" gets us the first instance of the browser in the
      //     user's path.  It will return non-zero if not found.
      //--------------------------------------------------------------
      try {
        // waitFor blocks until "which" exits. Any failure, including "which" itself being absent,
        // is swallowed so the next candidate is tried.
        if (Runtime.getRuntime().exec(
            new String[]{"which", UNIX_BROWSERS[count]}
        ).waitFor() == 0) {
          browser = UNIX_BROWSERS[count];
        }
      } catch (Exception e) {
      }
    }
    if (browser == null) {
      // This exception is an IOException, so the public openURL reports it through its IOException
      // branch.
      throw new BrowserLauncherException("Environment variable BROWSER is not defined and no known browsers were found.");
    }
    try {
      // The array form passes the URL as one argument, with no shell word-splitting.
      Runtime.getRuntime().exec(new String[]{browser, url});
    } catch (IOException ex) {
      // For file: URLs a failed launch most likely means no viewer is installed, so that hint
      // replaces the raw exception.
      if (url.startsWith("file:")) {
        throw new BrowserLauncherException("Please ensure that a suitable application is installed to view this file type.");
      } else {
        throw ex;
      }
    }
  }
  //--------------------------------------------------------------
  // Open a file in its default app.
  //--------------------------------------------------------------

  public static void openFile(File iFile, boolean iPopupOnError) {
    try {
      openFile(iFile);
    } catch (BrowserLauncherException ex) {
      msgPopup(
          "There was a problem opening file:\n" + iFile,
          ex, iPopupOnError
      );
    } catch (Exception ex) {
      msgPopup(
          "There was a problem opening file:\n" + iFile + "\n" +
          "Please ensure that a suitable application is installed to view this file type.",
          ex, iPopupOnError
      );
    }
  }
  /**
   * Open a file in its default app, falling back to a browser if that fails.
   * @param iFile An absolute or relative name for file to be opened.
   */
  private static void openFile(File iFile) throws IOException, URISyntaxException {
    try {
      // Windows goes through rundll32 first, even where Desktop OPEN is supported.
      if (isWindows()) {
        URL lUrl = iFile.getCanonicalFile().toURI().toURL();
        // This exec form splits on whitespace, but toURI percent-encodes spaces. For example
        // "C:\My Docs\a.pdf" becomes file:/C:/My%20Docs/a.pdf, which stays one token.
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + lUrl);
        return;
      } else if (desktopSupports(Desktop.Action.OPEN)) {
        Desktop.getDesktop().open(iFile);
        return;
      }
    } catch (MalformedURLException e) {
    } catch (IOException e) {
    }
    // Reached when neither launch path applies or one failed with IOException; the file is then
    // handed to a browser as a file: URL.
    URL lUrl = iFile.getCanonicalFile().toURI().toURL();
    openURL(lUrl.toString());
  }
  //--------------------------------------------------------------
  // Return true if the Desktop support functionality is present,
  //   and the feature specified is supported by the Desktop instance.
  //--------------------------------------------------------------
  private static boolean desktopSupports(Desktop.Action iAction) {
    // isDesktopSupported is false in headless environments, so the browser fallback is used there.
    return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(iAction);
  }
  //--------------------------------------------------------------
  // isWindows
  //--------------------------------------------------------------
  private static boolean isWindows() {
    String osName = System.getProperty("os.name");
    // os.name gives values like "Windows 10"; a prefix match covers all versions.
    return osName.startsWith("Windows");
  }
  //--------------------------------------------------------------
  // error reporting and private classes
  //--------------------------------------------------------------
  private static void msgPopup(String msg, Exception ex, boolean iPopupOnError) {
    MessageLogger.getInstance().writeError(
        BrowserLauncher.class,
        msg + "\n" + ex.getMessage(), iPopupOnError
    );
  }
  /**
   * A distinct subclass lets openFile tell its own messages apart from other IOExceptions.
   */
  private static class BrowserLauncherException extends IOException {
    private BrowserLauncherException(String message) {
      super(message);
    }
  }
}
