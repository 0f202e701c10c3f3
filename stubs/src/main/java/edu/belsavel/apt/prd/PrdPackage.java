// Stand-in for the maker's separate reference-data library (edu.belsavel.apt.prd), which no part
// of this program holds: one release of a mission's Project Reference Database (PRD), read from a
// zip file or from the classpath. Files are named by their path inside the release, e.g.
// "SIAFXML/SIAFXML/FGS_SIAF.xml".
package edu.belsavel.apt.prd;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PrdPackage {
    private final String fVersion;
    private final String fSource;
    private final Function<String, InputStream> fOpener;

    /**
     * @param iVersion the release's version
     * @param iSource  where the release is read from, for messages
     * @param iOpener  opens a file of the release by its path, or gives null when it is absent
     */
    public PrdPackage(String iVersion, String iSource, Function<String, InputStream> iOpener) {
        fVersion = iVersion;
        fSource = iSource;
        fOpener = iOpener;
    }

    public String version() {
        return fVersion;
    }

    /**
     * Opens a file of the release; null when the release has no such file (an empty path names
     * no file).
     */
    public InputStream getPrdFile(String iPath) {
        return iPath == null || iPath.isEmpty() || iPath.endsWith("/") ? null : fOpener.apply(iPath);
    }

    /**
     * The root element of an XML file of the release.
     *
     * @throws IllegalStateException when the file is absent or is not well-formed XML
     */
    public Element readResource(String iPath) {
        final Element lRoot = readResourceIfPresent(iPath);
        if (lRoot == null) {
            throw new IllegalStateException("PRD file " + iPath + " is missing from " + fSource);
        }
        return lRoot;
    }

    /**
     * As readResource, but null when the file is absent.
     */
    public Element readResourceIfPresent(String iPath) {
        try (InputStream lStream = getPrdFile(iPath)) {
            if (lStream == null) {
                return null;
            }
            final DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            lFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            lFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            lFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final DocumentBuilder lBuilder = lFactory.newDocumentBuilder();
            return lBuilder.parse(lStream).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IllegalStateException("PRD file " + iPath + " in " + fSource + " could not be read: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new UncheckedIOException("PRD file " + iPath + " in " + fSource + " could not be read", e);
        }
    }

    @Override
    public String toString() {
        return "PRD " + fVersion + " from " + fSource;
    }
}
