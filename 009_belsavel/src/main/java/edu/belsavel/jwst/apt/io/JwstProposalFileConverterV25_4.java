/*
 * Upgrades a proposal DOM through a chain of in-place edits, each a DocumentConverter lambda,
 * registered in order in one static composite ending with a VersionConverter given "40". The
 * NIRSpec MSA steps rename orient elements and rebuild orient ranges from cached OrientRange
 * entries, which are keyed by id and then deleted. Other steps insert default acquisition
 * elements, change text values for MIRI, NIRCam and sweet-spot settings, and rewrite
 * FullPrimaryDithers as PrimaryDithers. Every step returns the same Document it was given.
 */
package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.computeNodeReplacement;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.renameNodes;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import edu.belsavel.util.angle.Angle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25_4 implements DocumentConverter {

    /**
     * These tag names are shared by the orient rename and by the orient-range replacement, so both
     * steps emit the same element names.
     */
    private static final String sNEW_APA_TAG = "AperturePositionAngle";
    private static final String sNEW_THETA_TAG = "Theta";

    private static final String sNIRSPEC_MSA_NAME_SPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSA";

    private static final DocumentConverter sRENAME_MSA_ORIENT = iDoc -> {
        renameNodes(iDoc, "orient", sNEW_APA_TAG, sNIRSPEC_MSA_NAME_SPACE);
        return iDoc;
    };

    private static final DocumentConverter sCONVERT_ORIENT_RANGES = iDoc -> {
        NodeList lOrientRangeNodes = iDoc.getElementsByTagNameNS(sNIRSPEC_MSA_NAME_SPACE, "OrientRange");
        // The id map must be built before the replacement runs, because the replacement function
        // looks up each id in it.
        Map<Integer, Tuple2<Angle,Angle>> lApaAndThetas = expandCachedRanges(lOrientRangeNodes);
        computeNodeReplacement(iDoc, "orientRanges", sNIRSPEC_MSA_NAME_SPACE, fromCachedOrientRanges(lApaAndThetas));
        //Remove the OrientRange nodes that remain
        for (Node lChild: nodeListItems(lOrientRangeNodes)) {
            // OrientRange entries only served as a lookup cache, so they are detached once their
            // values have been copied into the replacement elements.
            lChild.getParentNode().removeChild(lChild);
        }
        return iDoc;
    };

  /**
   * Matches exact strings only. "0.02" becomes "PERCENT_25", while "0.020" or an already mapped
   * "PERCENT_50" is returned unchanged.
   */
  private static final String sweetSpotMapping(String iSweetSpotValue) {
    switch(iSweetSpotValue) {
    case "0.0":
      return "PERCENT_0";
    case "0.02":
      return "PERCENT_25";
    case "0.04":
      return "PERCENT_50";
    case "0.06":
      return "PERCENT_75";
    case "0.075":
      return "PERCENT_90";
    default:
      return iSweetSpotValue;
    }
  }

    private static final DocumentConverter NRS_WATA_SUBARRAY_BOTS = iDocV25_2 -> {

        final String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries";

        final NodeList lBotsNodes = iDocV25_2.getElementsByTagNameNS(lNamespace, "NirspecBrightObjectTimeSeries");
        // For each BOTS template, an AcqSubarray set to SUB32 goes in front of its first element
        // child. Node type 1 is ELEMENT_NODE, so whitespace text is skipped. A template with no
        // element children gets nothing.
        for (final Node lBotsObservationNode : nodeListItems(lBotsNodes)) {
         for (final Node lObservationChildNode : nodeListItems(lBotsObservationNode.getChildNodes())) {
             if (lObservationChildNode.getNodeType() != 1) {
               continue;
             }
             final Element lAcqSubarrayElement = iDocV25_2.createElementNS(lNamespace, "AcqSubarray");

             lAcqSubarrayElement.setTextContent("SUB32");
             lBotsObservationNode.insertBefore(lAcqSubarrayElement, lObservationChildNode);
             // Stops after the first element, so each template receives exactly one new element
             // per run.
             break;
           }
         }
        return iDocV25_2;
    };

    private static final DocumentConverter NRS_FSS_TAMETHOD = iDocV25_2 -> {

        final String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy";

        final NodeList lFssNodes = iDocV25_2.getElementsByTagNameNS(lNamespace, "NirspecFixedSlitSpectroscopy");
        // Same pattern as the BOTS step: a TaMethod of MSATA is placed before the first element
        // child of each fixed-slit template.
        for (final Node lFssObservationNode : nodeListItems(lFssNodes)) {
         for (final Node lObservationChildNode : nodeListItems(lFssObservationNode.getChildNodes())) {
             if (lObservationChildNode.getNodeType() != 1) {
               continue;
             }
             final Element lAcqMethodElement = iDocV25_2.createElementNS(lNamespace, "TaMethod");
             lAcqMethodElement.setTextContent("MSATA");
             lFssObservationNode.insertBefore(lAcqMethodElement, lObservationChildNode);
             break;
           }
         }
        return iDocV25_2;
    };

    private static final DocumentConverter NRS_TACQ_TO_MSATA = iDocV25_2 -> {

        final List<String> lNamespaces = ImmutableList.of("NirspecIFUSpectroscopy","NirspecMOS");

        for (final String lNameSpace: lNamespaces) {

            // Each template name serves both as the namespace suffix and as the local tag name
            // looked up.
            final String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/" + lNameSpace;

            final NodeList lNrsNodes = iDocV25_2.getElementsByTagNameNS(lNamespace, lNameSpace);
            for (final Node lNrsObservationNode : nodeListItems(lNrsNodes)) {
                for (final Node lObservationChildNode : nodeListItems(lNrsObservationNode.getChildNodes())) {
                    // getTextContent includes all descendant text, so only a child whose whole
                    // text is exactly "TACQ" matches. At most one child per template is changed.
                    if (lObservationChildNode.getTextContent().equals("TACQ")) {
                        lObservationChildNode.setTextContent("MSATA");
                        break;
                    }
                }
            }
        }

        return iDocV25_2;
    };

    /**
     * Each OrientRange is cast to Element, and its first id, minOrient and theta descendants in
     * its own namespace are read. A missing child makes getTextContent throw NullPointerException,
     * and non-numeric text throws NumberFormatException. A repeated id keeps the last entry.
     */
    private static Map<Integer, Tuple2<Angle,Angle>> expandCachedRanges(NodeList iRangeNodes) {
        Map<Integer, Tuple2<Angle,Angle>> lMap = new HashMap<>();
        for(int i=0; i<iRangeNodes.getLength(); i++) {
            Element lNode = (Element)iRangeNodes.item(i);
            
            Node lCacheId = lNode.getElementsByTagNameNS(lNode.getNamespaceURI(), "id").item(0);
            Node lMinOrient = lNode.getElementsByTagNameNS(lNode.getNamespaceURI(), "minOrient").item(0);
            Node lTheta = lNode.getElementsByTagNameNS(lNode.getNamespaceURI(), "theta").item(0);
    
            // Values are parsed as arcseconds here, and fromCachedOrientRanges later writes them
            // out via inDegrees.
            lMap.put(Integer.parseInt(lCacheId.getTextContent()),
                    Tuple2.of(
                            Angle.arcsecs(Double.parseDouble(lMinOrient.getTextContent())), 
                            Angle.arcsecs(Double.parseDouble(lTheta.getTextContent()))
                    ));
        }
        
        return lMap;
    }

    private static BiFunction<Document, Node, List<Node>> fromCachedOrientRanges(Map<Integer, Tuple2<Angle,Angle>> iApaAndThetas) {
        return (iDoc, iCacheIdNode) -> {

            // The node handed in must hold an integer id as its text; otherwise parseInt throws.
            final Integer lId = Integer.parseInt(iCacheIdNode.getTextContent());
            final Tuple2<Angle, Angle> lCached = iApaAndThetas.get(lId);
            if (lCached != null) {
                Element lNewApa = iDoc.createElementNS(iCacheIdNode.getNamespaceURI(), sNEW_APA_TAG);
                Element lNewTheta = iDoc.createElementNS(iCacheIdNode.getNamespaceURI(), sNEW_THETA_TAG);
                lNewApa.setTextContent(Double.toString(lCached.getFirst().inDegrees()));
                lNewTheta.setTextContent(Double.toString(lCached.getSecond().inDegrees()));

                return ImmutableList.of(lNewApa, lNewTheta);
            }
            // An id with no cached OrientRange yields an empty list, so no APA or Theta elements
            // are produced for it.
            return ImmutableList.of();
        };
    }

    private static final DocumentConverter sCONVERT_MIRI_WAVELENGTH = (final Document iDoc) -> {
        // getElementsByTagName matches the literal qualified name, so only elements written with
        // the "mef:" or "mmrs:" prefix are found.
        NodeList lTemplateNodes = iDoc.getElementsByTagName("mef:Wavelength1_4");
        replaceWaveLength(lTemplateNodes);

        lTemplateNodes = iDoc.getElementsByTagName("mef:Wavelength2_3");
        replaceWaveLength(lTemplateNodes);

        lTemplateNodes = iDoc.getElementsByTagName("mmrs:Wavelength");
        replaceWaveLength(lTemplateNodes);

        return iDoc;
    };

    private static void replaceWaveLength (NodeList iTemplateNodes) {
        for (final Node lTemplateNode : nodeListItems(iTemplateNodes)) {
            // Only SHORT, MEDIUM and LONG are rewritten. Any other text, including an already
            // converted "SHORT(A)", falls through unchanged.
            switch (lTemplateNode.getTextContent()){
            case "SHORT":
                lTemplateNode.setTextContent("SHORT(A)");
                break;

            case "MEDIUM":
                lTemplateNode.setTextContent("MEDIUM(B)");
                break;

            case "LONG":
                lTemplateNode.setTextContent("LONG(C)");
                break;
            }
        }
    }


    private static final DocumentConverter sCONVERT_FULL_PRIMARY_DITHERS = (final Document iDoc) -> {
        // A null namespace is passed here, unlike the MSA steps, which name the NirspecMSA
        // namespace.
        computeNodeReplacement(iDoc, "FullPrimaryDithers", null, fullToPrimaryDither());
        return iDoc;
    };

    private static BiFunction<Document, Node, List<Node>> fullToPrimaryDither() {
        return (iDoc, iFullNode) -> {

            // Drops the NCFULL_ prefix and the underscore, e.g. NCFULL_3_A becomes 3A
            final Element lNewNode = iDoc.createElementNS(iFullNode.getNamespaceURI(), "PrimaryDithers");
            // The pattern is anchored only at the start. When the letter group is absent nothing
            // is appended, so "NCFULL_9" becomes "9". Text that does not start with NCFULL_ and a
            // digit is copied as is.
            lNewNode.setTextContent(iFullNode.getTextContent().replaceAll("^NCFULL_([0-9]+)_?([A-Z]+)?", "$1$2"));
            return ImmutableList.of(lNewNode);
        };
    }

    private static final DocumentConverter sCONVERT_NIRCAM_PIL_FILTER = (final Document iDoc) -> {
        //NIRCam PIL templates
        NodeList lTemplateNodes = iDoc.getElementsByTagName("ncpili:Filter");

        for (final Node lTemplateNode : nodeListItems(lTemplateNodes)) {
            // Only the exact value GDSH60+F140M is replaced, and only in elements with the literal
            // "ncpili:" prefix.
            if (lTemplateNode.getTextContent().equals("GDSH60+F140M")) {
                lTemplateNode.setTextContent("GDHS60+F140M");
            }
        }

        return iDoc;
    };

    private static final DocumentConverter MSA_SWEETSPOT = iDoc -> {
      NodeList lTemplateNodes = iDoc.getElementsByTagName("SimplePlanner");

          for (final Node lTemplateNode : nodeListItems(lTemplateNodes)) {
            // SweetSpot is read as an attribute. SimplePlanner elements without it are left
            // untouched.
            final Node lSweetSpot = lTemplateNode.getAttributes().getNamedItem("SweetSpot");
            if (lSweetSpot != null) {
              lSweetSpot.setNodeValue(sweetSpotMapping(lSweetSpot.getNodeValue()));
            }
          }

      return iDoc;
  };


    /**
     * The master converter, which puts all of the other converters together in the proper order.
     */
    private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(sRENAME_MSA_ORIENT)
          .addConverter(sCONVERT_ORIENT_RANGES)
          .addConverter(NRS_WATA_SUBARRAY_BOTS)
          .addConverter(NRS_FSS_TAMETHOD)
          .addConverter(NRS_TACQ_TO_MSATA)
          .addConverter(sCONVERT_MIRI_WAVELENGTH)
          .addConverter(sCONVERT_FULL_PRIMARY_DITHERS)
          .addConverter(sCONVERT_NIRCAM_PIL_FILTER)
          .addConverter(MSA_SWEETSPOT)
          .addConverter(new VersionConverter("40"));

    @Override
    public Document convert(final Document iDoc) {
        // Delegates to the shared composite, so this method adds no steps of its own.
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
