/*
 * Upgrades a proposal DOM by running three steps in order through a static composite converter: it
 * moves NIRISS external calibration subarray values down into each exposure, rewrites the old FGS
 * imaging and external-flat templates as the FGS external calibration template, and finally
 * applies the shared version step given "35". Each step changes the same Document in place and
 * returns it, so each later step sees the earlier edits.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV24_OTIS implements DocumentConverter {

    /**
     * For each NirissExternalCalibration element, removes its observation-level Subarray and
     * copies that text into a new Subarray placed first in every element of its ExposureList.
     */
    private static final DocumentConverter NIRISS_EXTCAL_SUBARRAY = new DocumentConverter() {
        @Override
        public Document convert(Document iDocV24_2) {
            String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration";
            NodeList lContainerNodes = iDocV24_2.getElementsByTagNameNS(lNamespace, "NirissExternalCalibration");
            for (Node lObservationNode : new JwstProposalFileConverter.NodeListIterator(lContainerNodes)) {
                String lSubarray = null;
                for (Node lObservationChildNode : new JwstProposalFileConverter.NodeListIterator(lObservationNode.getChildNodes())) {
                    // Text and comment nodes give a null local name here, so whitespace between
                    // elements is skipped rather than compared.
                    if (lObservationChildNode.getLocalName() == null) continue;
                    if (lObservationChildNode.getLocalName().equals("Subarray")) {
                        lSubarray = lObservationChildNode.getTextContent();
                        lObservationNode.removeChild(lObservationChildNode);
                    } else if (lObservationChildNode.getLocalName().equals("ExposureList")) {
                        // The value copied is the one from a Subarray met earlier among the same
                        // observation's children, because children are scanned in document order.
                        for (Node lExposureNode : new JwstProposalFileConverter.NodeListIterator(lObservationChildNode.getChildNodes())) {
                            if (lExposureNode.getLocalName() == null) continue;
                            Element lSubarrayElement = iDocV24_2.createElementNS(lNamespace, "Subarray");
                            lSubarrayElement.setTextContent(lSubarray);
                            lExposureNode.insertBefore(lSubarrayElement, lExposureNode.getFirstChild());
                        }
                    }
                }
            }
            return iDocV24_2;
        }
    };

    private static final DocumentConverter FGS_TEMPLATES = new FgsConverter24_3();

    /**
     * Order matters: version handling runs last, after both structural edits are done.
     */
    private static final DocumentConverter ACTUAL_CONVERTER =
        new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(NIRISS_EXTCAL_SUBARRAY)
            .addConverter(FGS_TEMPLATES)
            .addConverter(new JwstProposalFileConverter.VersionConverter("35"));

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }


    /**
     * Messages are logged under the JwstProposalFileConverter class, not this class.
     */
    public static void debug(Object iToWrite) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
    }

    /*
     * This class converts 24.3 files with old FGS templates to the "new-style FGS templates".
     *
     * It replaces the old template namespaces with the new one.
     *
     * Old namespaces:
     *   http://www.belsavel.edu/JWST/APT/Template/FgsExternalFlat
     *   http://www.belsavel.edu/JWST/APT/Template/FgsImaging
     *
     * New namespace (both cases):
     *   http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration
     *
     */
    private static class FgsConverter24_3 implements DocumentConverter {

        /**
         * Every element renamed by this converter, both template roots and their children, ends up
         * in this namespace with the fgsec prefix.
         */
        private static final String sNewExternalCalibNamespace = "http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration";
        private static final String sNewNamespacePrefix = "fgsec";

        /**
         * Each constant pairs an old template's element name and namespace; the constant's name
         * (IMAGE or SKYFLAT) becomes the TargetType text of the converted template.
         */
        enum TargetTypeUpdateCase {
            IMAGE("FgsImaging", "http://www.belsavel.edu/JWST/APT/Template/FgsImaging"),
            SKYFLAT("FgsExternalFlat", "http://www.belsavel.edu/JWST/APT/Template/FgsExternalFlat");

            public final String oldNodename;
            public final String oldNamespace;

            TargetTypeUpdateCase(String iOldNodename, String iOldNamespace) {
                oldNodename = iOldNodename;
                oldNamespace = iOldNamespace;
            }

        }

        @Override
        public Document convert(final Document iDocV24_2) {

            // Both cases run on the same document, so a file holding both old template kinds has
            // all of them converted.
            for (TargetTypeUpdateCase iCase : TargetTypeUpdateCase.values()) {
                updateFgsEntry(iDocV24_2, iCase);
            }
            return iDocV24_2;
        }

        /**
         * Example: an FgsExternalFlat with ReadoutPattern, Groups and Target children becomes
         * fgsec:FgsExternalCalibration containing TargetType SKYFLAT, Target, PrimaryDithers 1,
         * SubpixelDithers 1, then Exposures/Exposure holding ReadoutPattern and Groups.
         */
        private void updateFgsEntry(Document iDocV24_2, TargetTypeUpdateCase iTargType) {
            final NodeList lTemplateNodes = iDocV24_2.getElementsByTagNameNS(iTargType.oldNamespace, iTargType.oldNodename);
            for (Node lImagingTemplateNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {
                // renameNode returns the node to use from now on, so the variable is reassigned
                // before children are added to it.
                lImagingTemplateNode = iDocV24_2.renameNode(lImagingTemplateNode, sNewExternalCalibNamespace, sNewNamespacePrefix + ":" + "FgsExternalCalibration");
                Element lTargetTypeElement = iDocV24_2.createElementNS(sNewExternalCalibNamespace, "TargetType");
                lTargetTypeElement.setTextContent(iTargType.toString());
                // TargetType goes first, ahead of all existing children, while the dither and
                // Exposures elements are appended at the end.
                lImagingTemplateNode.insertBefore(lTargetTypeElement, lImagingTemplateNode.getFirstChild());

                // The SkyFlat template gets default dither values.
                if (TargetTypeUpdateCase.SKYFLAT == iTargType) {
                    Element lDitherElement = iDocV24_2.createElementNS(sNewExternalCalibNamespace, "PrimaryDithers");
                    lDitherElement.setTextContent("1");
                    lImagingTemplateNode.appendChild(lDitherElement);

                    Element lSubDitherElement = iDocV24_2.createElementNS(sNewExternalCalibNamespace, "SubpixelDithers");
                    lSubDitherElement.setTextContent("1");
                    lImagingTemplateNode.appendChild(lSubDitherElement);
                }

                  // Old FGS templates had exposure fields embedded in the root template node.
                  // new-style FGS templates have a "Exposures/Exposure" container.
                Element lExposuresContainerElement = iDocV24_2.createElementNS(sNewExternalCalibNamespace, "Exposures");
                Element lExposureElement = iDocV24_2.createElementNS(sNewExternalCalibNamespace, "Exposure");

                NodeList lChildrenNodeList = lImagingTemplateNode.getChildNodes();

                // The child walk also reaches the TargetType and dither elements just added, so
                // they get the fgsec prefix too.
                for (Node lTemplateChildNode : JwstProposalFileConverter.nodeListItems(lChildrenNodeList)) {
                    if (lTemplateChildNode.getNodeType() != Node.ELEMENT_NODE) continue;

                    // Every element child is moved into the new namespace, whether or not it is an
                    // exposure field.
                    lTemplateChildNode = iDocV24_2.renameNode(lTemplateChildNode, sNewExternalCalibNamespace, nameWithUpdatedPrefix(lTemplateChildNode));

                    if (isFgsExposureField(lTemplateChildNode)) {  // (if the child is an exposure field)
                        // appendChild moves the node out of the template, so exposure fields no
                        // longer sit directly under the template root.
                        lExposureElement.appendChild(lTemplateChildNode);
                    }
                }

                // An empty Exposures container is never added; a template with no ReadoutPattern,
                // Groups or Integrations child gets none.
                if (lExposureElement.hasChildNodes()) {
                    lExposuresContainerElement.appendChild(lExposureElement);
                    lImagingTemplateNode.appendChild(lExposuresContainerElement);
                }

            }
        }

        protected String nameWithUpdatedPrefix(Node lNode) {
            return sNewNamespacePrefix + ":" + lNode.getLocalName();
        }

        /**
         * Compares local names only, so the check holds after the rename that changed namespace
         * and prefix.
         */
        private boolean isFgsExposureField(Node iNode) {
            String lNodeName = iNode.getLocalName();
            return "ReadoutPattern".equals(lNodeName)
                || "Groups".equals(lNodeName)
                || "Integrations".equals(lNodeName);
        }


    }



}
