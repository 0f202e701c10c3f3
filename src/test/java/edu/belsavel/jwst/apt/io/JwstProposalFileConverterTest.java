/*
 * Feeds small XML strings through convertFile with a target schema version and checks the DOM it
 * returns. A file one version behind must have one converter applied, its version stamped and its
 * attribute renamed. A file already at the target must come back unchanged. renameNodes is also
 * called directly, to check that only elements in the given namespace are renamed and that they
 * keep their prefix.
 */
package edu.belsavel.jwst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The converters newer than a file's schema version apply in turn, up to the version asked for,
 * each stamping its version.
 */
class JwstProposalFileConverterTest {

    private static Document convert(String iXml, int iTarget) throws Exception {
        // The XML string is encoded as UTF-8 and wrapped in a byte stream, because convertFile
        // reads from an input stream.
        return JwstProposalFileConverter.convertFile(new ByteArrayInputStream(iXml.getBytes(StandardCharsets.UTF_8)), iTarget);
    }

    @Test
    void version68IsBroughtTo69AndItsTargetOfOpportunityRenamed() throws Exception {
        // From 68 to 69 one converter runs: it renames the TargetOfOpportunity attribute to
        // TargetOfOpportunityMax, keeping the value "3", and stamps "69".
        Document lDoc = convert("<JwstProposal schemaVersion=\"68\"><TargetOfOpportunity TargetOfOpportunity=\"3\"/></JwstProposal>", 69);
        assertEquals("69", lDoc.getDocumentElement().getAttribute(JwstProposalFileConverter.SCHEMA_VERSION_ATTRIBUTE));
        Element lToo = (Element) lDoc.getElementsByTagName("TargetOfOpportunity").item(0);
        assertEquals("3", lToo.getAttribute("TargetOfOpportunityMax"));
        assertFalse(lToo.hasAttribute("TargetOfOpportunity"));
    }

    @Test
    void aFileAtTheTargetVersionIsLeftAsItIs() throws Exception {
        // The source is already at version 69, so no converter applies and the old attribute name
        // stays.
        Document lDoc = convert("<JwstProposal schemaVersion=\"69\"><TargetOfOpportunity TargetOfOpportunity=\"3\"/></JwstProposal>", 69);
        assertEquals("69", lDoc.getDocumentElement().getAttribute(JwstProposalFileConverter.SCHEMA_VERSION_ATTRIBUTE));
        Element lToo = (Element) lDoc.getElementsByTagName("TargetOfOpportunity").item(0);
        assertEquals("3", lToo.getAttribute("TargetOfOpportunity"));
    }

    @Test
    void renameNodesKeepsNamespaceAndPrefix() throws Exception {
        // The file is already at version 69, so conversion leaves it as it is and only renameNodes
        // changes it.
        Document lDoc = convert("<a:Root xmlns:a=\"urn:a\" schemaVersion=\"69\"><a:Old>x</a:Old><Old>y</Old></a:Root>", 69);
        JwstProposalFileConverter.renameNodes(lDoc, "Old", "New", "urn:a");
        assertEquals(1, lDoc.getElementsByTagNameNS("urn:a", "New").getLength());
        assertEquals("a:New", lDoc.getElementsByTagNameNS("urn:a", "New").item(0).getNodeName());
        // The unprefixed Old is in no namespace, so it keeps its name while only a:Old becomes
        // a:New.
        assertEquals(1, lDoc.getElementsByTagName("Old").getLength());
    }
}
