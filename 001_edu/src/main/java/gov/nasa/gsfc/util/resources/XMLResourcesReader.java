package gov.nasa.gsfc.util.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Reads Resources from XML. The root element holds one child element a value, named after its
 * key. An element with child elements is a nested Resources; one with the attribute type="vector"
 * or type="array" is a list of its child elements' values; any other element is a string. A key
 * that is not a valid element name is written as &lt;Entry name="key"&gt;. A comment just before
 * an element is kept as the comment of its key.
 * <p>
 * A path is looked up below the root directory when one is set, else on the class path and then
 * as a file name.
 */
public class XMLResourcesReader {

    static final String ENTRY = "Entry";
    static final String NAME = "name";
    static final String TYPE = "type";
    static final String VECTOR = "vector";
    static final String ARRAY = "array";

    private String fRootDir = null;

    public void setRootDir(String iRootDir) {
        fRootDir = iRootDir;
    }

    /** The resources of the file, or null when there is no such file. */
    public Resources readResources(String iPath) {
        Resources lResources = new Resources();
        lResources.setDataSourceLocation(iPath);
        return readInto(iPath, lResources) ? lResources : null;
    }

    /**
     * Reads the file into the given resources, whose values it replaces key by key, and returns
     * them; a missing file leaves them as they were.
     */
    public Resources readResources(String iPath, Resources iInto) {
        if (iInto.getDataSourceLocation() == null) {
            iInto.setDataSourceLocation(iPath);
        }
        readInto(iPath, iInto);
        return iInto;
    }

    private boolean readInto(String iPath, Resources iInto) {
        try (InputStream lIn = open(iPath)) {
            if (lIn == null) {
                return false;
            }
            SAXBuilder lBuilder = new SAXBuilder();
            lBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            lBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document lDocument = lBuilder.build(lIn);
            readContainer(lDocument.getRootElement(), iInto);
            return true;
        } catch (IOException | JDOMException e) {
            throw new IllegalArgumentException("Cannot read resources " + iPath + ": " + e.getMessage(), e);
        }
    }

    private InputStream open(String iPath) throws IOException {
        if (fRootDir != null) {
            File lFile = new File(fRootDir, iPath);
            return lFile.isFile() ? Files.newInputStream(lFile.toPath()) : null;
        }
        InputStream lIn = XMLResourcesReader.class.getResourceAsStream(iPath.startsWith("/") ? iPath : "/" + iPath);
        if (lIn != null) {
            return lIn;
        }
        File lFile = new File(iPath);
        return lFile.isFile() ? Files.newInputStream(lFile.toPath()) : null;
    }

    private static void readContainer(Element iElement, Resources iInto) {
        String lComment = null;
        for (Content lContent : iElement.getContent()) {
            if (lContent instanceof Comment) {
                lComment = ((Comment) lContent).getText().trim();
            } else if (lContent instanceof Element) {
                Element lChild = (Element) lContent;
                String lKey = ENTRY.equals(lChild.getName()) && lChild.getAttribute(NAME) != null
                        ? lChild.getAttributeValue(NAME) : lChild.getName();
                iInto.setDataValue(lKey, readValue(lChild));
                if (lComment != null && !iInto.isNoComments()) {
                    iInto.setComment(lKey, lComment);
                }
                lComment = null;
            }
        }
    }

    private static Object readValue(Element iElement) {
        String lType = iElement.getAttributeValue(TYPE);
        if (VECTOR.equals(lType) || ARRAY.equals(lType)) {
            Vector<Object> lItems = new Vector<>();
            for (Element lItem : iElement.getChildren()) {
                lItems.add(readValue(lItem));
            }
            return VECTOR.equals(lType) ? lItems : lItems.toArray();
        }
        if (!iElement.getChildren().isEmpty()) {
            Resources lNested = new Resources();
            readContainer(iElement, lNested);
            return lNested;
        }
        return iElement.getTextTrim();
    }
}
