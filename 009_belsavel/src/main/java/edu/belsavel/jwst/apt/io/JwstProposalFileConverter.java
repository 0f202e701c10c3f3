package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Brings a saved proposal's XML up to the schema version of this program before it is read. Each
 * converter JwstProposalFileConverterV* makes the changes of one schema version and stamps the
 * document with that version (VersionConverter); those newer than the file's version are applied
 * in turn. Also holds the DOM helpers the converters share.
 */
public final class JwstProposalFileConverter {

    /**
     * The attribute of the root element that holds the schema version of the file.
     */
    public static final String SCHEMA_VERSION_ATTRIBUTE = "schemaVersion";

    /**
     * Each converter with the schema version it produces, in the order they apply. Two converters
     * both take files of version 28 to version 30.
     */
    private static final List<Map.Entry<Integer, DocumentConverter>> CONVERTERS = List.of(
            Map.entry(12, new JwstProposalFileConverterV12()),
            Map.entry(13, new JwstProposalFileConverterV13()),
            Map.entry(14, new JwstProposalFileConverterV14()),
            Map.entry(15, new JwstProposalFileConverterV15()),
            Map.entry(16, new JwstProposalFileConverterV16()),
            Map.entry(17, new JwstProposalFileConverterV17()),
            Map.entry(18, new JwstProposalFileConverterV18()),
            Map.entry(19, new JwstProposalFileConverterV19()),
            Map.entry(20, new JwstProposalFileConverterV20()),
            Map.entry(21, new JwstProposalFileConverterV21()),
            Map.entry(22, new JwstProposalFileConverterV22()),
            Map.entry(23, new JwstProposalFileConverterV23()),
            Map.entry(24, new JwstProposalFileConverterV24()),
            Map.entry(25, new JwstProposalFileConverterV25()),
            Map.entry(26, new JwstProposalFileConverterV26()),
            Map.entry(27, new JwstProposalFileConverterV27()),
            Map.entry(28, new JwstProposalFileConverterV22_4_2()),
            Map.entry(30, new JwstProposalFileConverterV23_1_2()),
            Map.entry(30, new JwstProposalFileConverterV23_2()),
            Map.entry(31, new JwstProposalFileConverterV23_4()),
            Map.entry(32, new JwstProposalFileConverterV23_4_1()),
            Map.entry(33, new JwstProposalFileConverterV24_0()),
            Map.entry(34, new JwstProposalFileConverterV24_1()),
            Map.entry(35, new JwstProposalFileConverterV24_OTIS()),
            Map.entry(36, new JwstProposalFileConverterV25_0()),
            Map.entry(37, new JwstProposalFileConverterV25_0_1()),
            Map.entry(38, new JwstProposalFileConverterV25_0_4()),
            Map.entry(39, new JwstProposalFileConverterV25_1()),
            Map.entry(40, new JwstProposalFileConverterV25_4()),
            Map.entry(41, new JwstProposalFileConverterV25_4_1()),
            Map.entry(42, new JwstProposalFileConverterV25_4_2()),
            Map.entry(43, new JwstProposalFileConverterV26_0()),
            Map.entry(44, new JwstProposalFileConverterV26_0_3()),
            Map.entry(45, new JwstProposalFileConverterV26_1()),
            Map.entry(46, new JwstProposalFileConverterV26_2()),
            Map.entry(47, new JwstProposalFileConverterV27_1()),
            Map.entry(48, new JwstProposalFileConverterV2020_1()),
            Map.entry(49, new JwstProposalFileConverterV2020_2()),
            Map.entry(50, new JwstProposalFileConverterV2020_3()),
            Map.entry(51, new JwstProposalFileConverterV2020_5()),
            Map.entry(52, new JwstProposalFileConverterV2021_1()),
            Map.entry(53, new JwstProposalFileConverterV2021_5()),
            Map.entry(54, new JwstProposalFileConverterV2022_2()),
            Map.entry(55, new JwstProposalFileConverterV2022_3()),
            Map.entry(56, new JwstProposalFileConverterV2022_5()),
            Map.entry(57, new JwstProposalFileConverterV2022_6()),
            Map.entry(58, new JwstProposalFileConverterV2022_8()),
            Map.entry(59, new JwstProposalFileConverterV2023_1()),
            Map.entry(60, new JwstProposalFileConverterV2023_2()),
            Map.entry(61, new JwstProposalFileConverterV2023_3()),
            Map.entry(62, new JwstProposalFileConverterV2023_4()),
            Map.entry(63, new JwstProposalFileConverterV2023_7()),
            Map.entry(64, new JwstProposalFileConverterV2024_4()),
            Map.entry(65, new JwstProposalFileConverterV2024_5()),
            Map.entry(66, new JwstProposalFileConverterV2025_3()),
            Map.entry(67, new JwstProposalFileConverterV2025_6()),
            Map.entry(68, new JwstProposalFileConverterV2026_2()),
            Map.entry(69, new JwstProposalFileConverterV2026_3()),
            Map.entry(70, new JwstProposalFileConverterV2026_5()));

    private JwstProposalFileConverter() {
    }

    /**
     * Reads the proposal XML and applies the converters newer than its version, up to
     * iTargetVersion. A file already at (or beyond) that version is returned as read.
     */
    public static Document convertFile(InputStream iStream, int iTargetVersion) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
        lFactory.setNamespaceAware(true);
        Document lDoc = lFactory.newDocumentBuilder().parse(iStream);

        int lFileVersion = getVersion(lDoc);
        for (Map.Entry<Integer, DocumentConverter> lConverter : CONVERTERS) {
            if (lConverter.getKey() > lFileVersion && lConverter.getKey() <= iTargetVersion) {
                lDoc = lConverter.getValue().convert(lDoc);
            }
        }
        return lDoc;
    }

    /**
     * The schema version the document is stamped with; 0 when it has none.
     */
    static int getVersion(Document iDoc) {
        String lVersion = iDoc.getDocumentElement().getAttribute(SCHEMA_VERSION_ATTRIBUTE);
        return lVersion.isEmpty() ? 0 : Integer.parseInt(lVersion.trim());
    }

    /**
     * The nodes of the list, copied, so the document can be changed while they are visited.
     */
    public static List<Node> nodeListItems(NodeList iNodes) {
        List<Node> lNodes = new ArrayList<>(iNodes.getLength());
        for (int i = 0; i < iNodes.getLength(); i++) {
            lNodes.add(iNodes.item(i));
        }
        return lNodes;
    }

    /**
     * The elements with the local name in the namespace; with a null namespace, in any namespace.
     */
    private static NodeList elementsNamed(Document iDoc, String iLocalName, String iNamespace) {
        return iDoc.getElementsByTagNameNS((iNamespace == null) ? "*" : iNamespace, iLocalName);
    }

    /**
     * Gives every element named iOldName (in iNamespace, or in any namespace when it is null) the
     * local name iNewName, keeping its namespace and prefix.
     */
    public static void renameNodes(Document iDoc, String iOldName, String iNewName, String iNamespace) {
        for (Node lNode : nodeListItems(elementsNamed(iDoc, iOldName, iNamespace))) {
            String lPrefix = lNode.getPrefix();
            iDoc.renameNode(lNode, lNode.getNamespaceURI(), (lPrefix == null) ? iNewName : lPrefix + ":" + iNewName);
        }
    }

    /**
     * Replaces every element named iName (in iNamespace, or in any namespace when it is null) by
     * the nodes iReplacement makes from it, in their order; an empty list just removes it.
     */
    public static void computeNodeReplacement(Document iDoc, String iName, String iNamespace, BiFunction<Document, Node, List<Node>> iReplacement) {
        for (Node lNode : nodeListItems(elementsNamed(iDoc, iName, iNamespace))) {
            Node lParent = lNode.getParentNode();
            for (Node lNewNode : iReplacement.apply(iDoc, lNode)) {
                lParent.insertBefore(lNewNode, lNode);
            }
            lParent.removeChild(lNode);
        }
    }

    /**
     * The text of iParent's first child element with the local name, or null if it has none.
     */
    public static String getElementValue(Element iParent, String iLocalName) {
        Element lChild = firstChild(iParent, iLocalName, null);
        return (lChild == null) ? null : lChild.getTextContent();
    }

    /**
     * The text of iParent's first child element with the local name in the namespace, or null.
     */
    public static String getElementValue(Element iParent, String iLocalName, String iNamespace) {
        Element lChild = firstChild(iParent, iLocalName, iNamespace);
        return (lChild == null) ? null : lChild.getTextContent();
    }

    /**
     * Sets the text of iParent's first child element with the local name in the namespace, adding
     * that element at the end when there is none.
     */
    public static void setElementValue(Element iParent, String iLocalName, String iValue, String iNamespace) {
        Element lChild = firstChild(iParent, iLocalName, iNamespace);
        if (lChild == null) {
            lChild = iParent.getOwnerDocument().createElementNS(iNamespace, iLocalName);
            iParent.appendChild(lChild);
        }
        lChild.setTextContent(iValue);
    }

    private static Element firstChild(Element iParent, String iLocalName, String iNamespace) {
        for (Node lChild : nodeListItems(iParent.getChildNodes())) {
            if (lChild instanceof Element && iLocalName.equals(lChild.getLocalName())
                    && (iNamespace == null || iNamespace.equals(lChild.getNamespaceURI()))) {
                return (Element) lChild;
            }
        }
        return null;
    }

    /**
     * Iterates over the nodes of a NodeList (a copy of it, so the document may change meanwhile).
     */
    public static class NodeListIterator implements Iterable<Node> {

        private final List<Node> fNodes;

        public NodeListIterator(NodeList iNodes) {
            fNodes = nodeListItems(iNodes);
        }

        @Override
        public Iterator<Node> iterator() {
            return fNodes.iterator();
        }
    }

    /**
     * Applies its converters one after the other, each to the result of the one before.
     */
    public static class CompositeDocumentConverter implements DocumentConverter {

        private final List<DocumentConverter> fConverters = new ArrayList<>();

        public CompositeDocumentConverter addConverter(DocumentConverter iConverter) {
            fConverters.add(iConverter);
            return this;
        }

        @Override
        public Document convert(Document iDoc) {
            Document lDoc = iDoc;
            for (DocumentConverter lConverter : fConverters) {
                lDoc = lConverter.convert(lDoc);
            }
            return lDoc;
        }
    }

    /**
     * Stamps the document with a schema version, the last step of each version's converter.
     */
    public static class VersionConverter implements DocumentConverter {

        private final String fVersion;

        public VersionConverter(String iVersion) {
            fVersion = iVersion;
        }

        public VersionConverter(int iVersion) {
            this(Integer.toString(iVersion));
        }

        @Override
        public Document convert(Document iDoc) {
            iDoc.getDocumentElement().setAttribute(SCHEMA_VERSION_ATTRIBUTE, fVersion);
            return iDoc;
        }
    }

}
