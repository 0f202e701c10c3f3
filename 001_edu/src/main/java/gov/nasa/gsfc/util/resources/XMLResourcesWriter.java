/*
 * Turns a Resources tree into XML that XMLResourcesReader reads back, and writes it to a file.
 * writeResources finds the file below the root directory when one is set, creates missing parent
 * directories, builds a "Resources" root element and fills it through writeContainer.
 * writeContainer and writeValue call each other to descend into nested containers and lists. The
 * root directory is the only state, and each write reads it.
 */
package gov.nasa.gsfc.util.resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;

import org.jdom2.Comment;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Verifier;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Writes Resources as XML in the form XMLResourcesReader reads.
 */
public class XMLResourcesWriter {

    /**
     * The reader reads the root's children whatever the root is named.
     */
    private static final String ROOT = "Resources";
    /**
     * The reader takes list items by position and ignores their element names.
     */
    private static final String ITEM = "Item";

    private String fRootDir = null;

    public void setRootDir(String iRootDir) {
        fRootDir = iRootDir;
    }

    public String getRootDir() {
        return fRootDir;
    }

    /** Writes the resources to their data source location, below the root directory if set. */
    public void writeResources(Resources iResources) throws IOException {
        // Without a location there is no file to write.
        if (iResources.getDataSourceLocation() == null) {
            throw new IOException("The resources have no data source location");
        }
        writeResources(iResources, iResources.getDataSourceLocation());
    }

    public void writeResources(Resources iResources, String iPath) throws IOException {
        File lFile = fRootDir != null ? new File(fRootDir, iPath) : new File(iPath);
        // A bare file name with no root directory has no parent and goes to the working directory.
        // The result of mkdirs is not checked, so a failure shows up only when the stream opens.
        if (lFile.getParentFile() != null) {
            lFile.getParentFile().mkdirs();
        }
        Element lRoot = new Element(ROOT);
        writeContainer(iResources, lRoot);
        // The tree is built before the file is opened, because opening truncates it; an error
        // while building leaves the old file as it was.
        try (OutputStream lOut = new FileOutputStream(lFile)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(lRoot), lOut);
        }
    }

    private static void writeContainer(DataContainer iResources, Element iInto) {
        for (Enumeration<String> lKeys = iResources.getDataKeys(); lKeys.hasMoreElements();) {
            String lKey = lKeys.nextElement();
            // Only Resources carries comments. The spaces added here are trimmed again by
            // readContainer, which gives the comment to the next element's key.
            if (iResources instanceof Resources && ((Resources) iResources).getComment(lKey) != null) {
                iInto.addContent(new Comment(" " + ((Resources) iResources).getComment(lKey) + " "));
            }
            Element lElement;
            // Keys that are not legal names, such as "2MASS" or "a b", and the key "Entry" itself
            // are written as Entry elements with a name attribute, which read back to the same
            // key.
            if (Verifier.checkElementName(lKey) == null && !XMLResourcesReader.ENTRY.equals(lKey)) {
                lElement = new Element(lKey);
            } else {
                lElement = new Element(XMLResourcesReader.ENTRY).setAttribute(XMLResourcesReader.NAME, lKey);
            }
            writeValue(iResources.getDataValue(lKey), lElement);
            iInto.addContent(lElement);
        }
    }

    private static void writeValue(Object iValue, Element iElement) {
        // Containers are tested first. A container with no keys writes an empty element, which
        // reads back as an empty string.
        if (iValue instanceof DataContainer) {
            writeContainer((DataContainer) iValue, iElement);
        } else if (iValue instanceof Collection || iValue instanceof Object[]) {
            // Arrays come back as Object[] and other collections as Vector; a null item gives an
            // empty Item, which reads back as "".
            boolean lArray = iValue instanceof Object[];
            iElement.setAttribute(XMLResourcesReader.TYPE, lArray ? XMLResourcesReader.ARRAY : XMLResourcesReader.VECTOR);
            for (Object lItem : lArray ? Arrays.asList((Object[]) iValue) : (Collection<?>) iValue) {
                Element lItemElement = new Element(ITEM);
                writeValue(lItem, lItemElement);
                iElement.addContent(lItemElement);
            }
        } else if (iValue instanceof Class) {
            // For example String.class is written as "java.lang.String" and reads back as that
            // string.
            iElement.setText(((Class<?>) iValue).getName());
        } else if (iValue != null) {
            // The reader returns trimmed strings, so the value's type and any surrounding spaces
            // are lost. A null value leaves the element empty, which reads back as "".
            iElement.setText(String.valueOf(iValue));
        }
    }
}
