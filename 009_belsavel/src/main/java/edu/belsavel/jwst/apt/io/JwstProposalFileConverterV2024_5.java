/*
 * Upgrades a proposal document to version "65" through a composite of four steps: add a
 * ShortWaveMode of IMAGING to each NircamGrismTimeSeries template, add a unit to iat:Duration
 * values, map the MIRI grating wheel A direction to a reorder setting, then apply the version
 * converter. Each step edits the same Document in place.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV2024_5 implements DocumentConverter {

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    //
    // Add the short wave mode with a default of IMAGING for any existing NircamGrismTimeSeries templates.
    //
    private static final String GTS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries";
    private static final DocumentConverter NIRCAM_GTS_SW_MODE = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagNameNS(GTS_NAMESPACE, "NircamGrismTimeSeries"))
                    .stream()
                    .map(Element.class::cast)
                    .forEach(nircamGTS -> {
                        Element swMode = iDoc.createElementNS(GTS_NAMESPACE, "ShortWaveMode");
                        swMode.setTextContent("IMAGING");
                        // Inserting before the first child makes ShortWaveMode the first child;
                        // for an empty template getFirstChild is null and the element is appended,
                        // so it is still the first.
                        nircamGTS.insertBefore(swMode, nircamGTS.getFirstChild());
                    });
            return iDoc;
        }

    };

    //
    // This converter converts the XML durations from a plain "N" to "N Hours".
    //
    private static final DocumentConverter CONVERT_HOURS_TO_DURATION = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("iat:Duration"))
                    .forEach(node -> node.setTextContent(node.getTextContent() + " Hours"));
            return iDoc;
        }

    };

    //
    // Convert the MIRI grating wheel A direction to the corresponding reorder setting.
    //
    private static final DocumentConverter CONVERT_MIRI_GW_REQUIRED_DIRECTION = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            // Names are matched with their prefixes, so mmrs and mef elements need two lookups
            // that share one mapping.
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("mmrs:GratingWheelADirection"))
                    .forEach(JwstProposalFileConverterV2024_5::convertMiriGratingWheelDirection);
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("mef:GratingWheelADirection"))
                    .forEach(JwstProposalFileConverterV2024_5::convertMiriGratingWheelDirection);
            return iDoc;
        }

    };

    /**
     * FORWARD and REVERSE both become DISALLOW_REORDER and NEUTRAL becomes ALLOW_REORDER; the two
     * reorder values map to themselves, so a value that has already been converted stays the same.
     */
    private static final Map<String, String> DIRECTIONS_TO_REORDER = Map.of(
            "DISALLOW_REORDER", "DISALLOW_REORDER",
            "ALLOW_REORDER", "ALLOW_REORDER",
            "FORWARD", "DISALLOW_REORDER",
            "REVERSE", "DISALLOW_REORDER",
            "NEUTRAL", "ALLOW_REORDER"
    );

    private static void convertMiriGratingWheelDirection(Node iNode) {
        // The whole text content is the lookup key, so it must match a map key exactly, with no
        // surrounding whitespace.
        iNode.setTextContent(DIRECTIONS_TO_REORDER.get(iNode.getTextContent()));
    }

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(NIRCAM_GTS_SW_MODE)
            .addConverter(CONVERT_HOURS_TO_DURATION)
            .addConverter(CONVERT_MIRI_GW_REQUIRED_DIRECTION)
            .addConverter(new JwstProposalFileConverter.VersionConverter("65"));

}
