/*
 * Rewrites a proposal DOM in place through a fixed chain of steps. MIRI MRS templates have their
 * template-level Wavelength moved onto each exposure, and the exposures are tripled when that
 * value is "All". Acquisition target values wrapped as O[...] or C[...] are unwrapped.
 * Parallel-time request elements are dropped or turned into true flags, and a version converter
 * runs last. Each step receives and returns the same Document, and convert hands its input to that
 * composite chain.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25_4_2 implements DocumentConverter {

  private static final String MIRI_MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";

  // If the template wavelength is "All", create three copies of each exposure,
  // one for each wavelength band.
  private static final DocumentConverter MIRI_MRS_WAVELENGTH_ALL = (iDocV25_4_1) -> {
    Node lExposureListNode;
    NodeList lMiriMrsNodes = iDocV25_4_1.getElementsByTagNameNS(MIRI_MRS_NAMESPACE, "MiriMRS");
    for (Node lMrsTemplateNode : JwstProposalFileConverter.nodeListItems(lMiriMrsNodes)) {
      List<Node> lExposureNodes;
      // Empty default: a template with no Wavelength element ends up writing an empty Wavelength
      // onto each exposure through the else branch below.
      String lWavelength = "";
      // Reset for each template so an ExposureList found in an earlier template is never reused
      // for this one.
      lExposureListNode = null;
      lExposureNodes = new ArrayList<>();
      for (Node lMrsTemplateChildNode : JwstProposalFileConverter.nodeListItems(lMrsTemplateNode.getChildNodes())) {
        if (lMrsTemplateChildNode.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        if (lMrsTemplateChildNode.getLocalName().equals("Wavelength")) {
          lWavelength = lMrsTemplateChildNode.getTextContent();
          lMrsTemplateNode.removeChild(lMrsTemplateChildNode);
        }
        if (lMrsTemplateChildNode.getLocalName().equals("ExposureList")) {
          lExposureListNode = lMrsTemplateChildNode;
          // Every child is gathered, whitespace text nodes included; those are cloned too but get
          // no Wavelength because they have no element children.
          lExposureNodes.addAll(JwstProposalFileConverter.nodeListItems(lMrsTemplateChildNode.getChildNodes()));
        }
      }
      // The match ignores case, so "all" or "ALL" also splits. For example, with exposures E1,E2
      // the list becomes E1,E2,E1',E2',E1'',E2'', tagged
      // SHORT(A),SHORT(A),MEDIUM(B),MEDIUM(B),LONG(C),LONG(C).
      if (lWavelength.equalsIgnoreCase("All") && lExposureListNode != null) {
        // Duplicate all the exposures in the exposure list
        List<Node> lMediumExposures = lExposureNodes.stream().map(n -> n.cloneNode(true)).collect(Collectors.toList());
        List<Node> lLongExposures = lExposureNodes.stream().map(n -> n.cloneNode(true)).collect(Collectors.toList());
        // Put those new lists back into the exposure list node parent
        for (Node lExp : lMediumExposures) {
          lExposureListNode.appendChild(lExp);
        }
        for (Node lExp : lLongExposures) {
          lExposureListNode.appendChild(lExp);
        }
        // Add each band into one of the exposure lists
        addWavelengthToExposures(iDocV25_4_1, lExposureNodes, "SHORT(A)");
        addWavelengthToExposures(iDocV25_4_1, lMediumExposures, "MEDIUM(B)");
        addWavelengthToExposures(iDocV25_4_1, lLongExposures, "LONG(C)");
      } else {
        addWavelengthToExposures(iDocV25_4_1, lExposureNodes, lWavelength);
      }
    }
    return iDocV25_4_1;
  };

  /**
   * Both patterns are used with matches(), so the whole value must be the letter plus brackets.
   * The greedy group captures up to the final bracket, e.g. "O[Star [2]]" gives "Star [2]".
   */
  private static final Pattern OVERRIDE_PATTERN = Pattern.compile("O\\[(.*)\\]");
  private static final Pattern DEFAULT_PATTERN = Pattern.compile("C\\[(.*)\\]");

  private static void removeDefaultAcqTargetSerialization(Document oDocV25_4_1, String iTag) {
    // The "*" namespace wildcard finds these tags in any template namespace.
    NodeList lAcqTargetNodes = oDocV25_4_1.getElementsByTagNameNS("*", iTag);
    for (Node lNode : JwstProposalFileConverter.nodeListItems(lAcqTargetNodes)) {
      removeDefaultSerialization(lNode, "Same Target as Observation");
    }
  }

  private static void removeDefaultSerialization(Node oAcqTargetNode, String iDefaultString) {
    if (oAcqTargetNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    String lValue = oAcqTargetNode.getTextContent();
    Matcher lOverride = OVERRIDE_PATTERN.matcher(lValue);
    Matcher lDefault = DEFAULT_PATTERN.matcher(lValue);
    // O[Star 1] becomes Star 1 and C[anything] becomes the default string. A value matching
    // neither pattern, such as plain text, is left untouched.
    if (lOverride.matches()) {
      oAcqTargetNode.setTextContent(lOverride.group(1));
    } else if (lDefault.matches()) {
      oAcqTargetNode.setTextContent(iDefaultString);
    }
  }

  private static final DocumentConverter CONVERT_ACQ_TARGETS = (iDocV25_4_1) -> {
    // If the value is C[...], set it to "Same Target as Observation";
    // if the value is O[...], keep the value inside the brackets
    removeDefaultAcqTargetSerialization(iDocV25_4_1, "AcqTargetID");
    removeDefaultAcqTargetSerialization(iDocV25_4_1, "AcqTarget");

    return iDocV25_4_1;
  };

  // Remove the parallel time request durations, keeping only flags for the next and third cycles
  private static final DocumentConverter CONVERT_PARALLEL_REQUESTS = (iDocV25_4_1) -> {
    NodeList lThisCycle = iDocV25_4_1.getElementsByTagName("ParallelTimeRequestThisCycle");
    for (Node lChild : JwstProposalFileConverter.nodeListItems(lThisCycle)) {
      // These elements are deleted outright, with no flag put in their place.
      lChild.getParentNode().removeChild(lChild);
    }

    NodeList nodes = iDocV25_4_1.getElementsByTagName("ParallelNextCycleDuration");
    for (Node node : JwstProposalFileConverter.nodeListItems(nodes)) {
      Node lParent = node.getParentNode();
      // The replacement keeps the old element's namespace and position. Any duration text is
      // discarded and the flag is always "true".
      Element lNewNode = iDocV25_4_1.createElementNS(node.getNamespaceURI(), "ParallelNextCycle");
      lNewNode.setTextContent("true");
      lParent.replaceChild(lNewNode, node);
    }

    nodes = iDocV25_4_1.getElementsByTagName("ParallelThirdCycleDuration");
    for (Node node : JwstProposalFileConverter.nodeListItems(nodes)) {
      Node lParent = node.getParentNode();
      Element lNewNode = iDocV25_4_1.createElementNS(node.getNamespaceURI(), "ParallelThirdCycle");
      lNewNode.setTextContent("true");
      lParent.replaceChild(lNewNode, node);
    }

    return iDocV25_4_1;
  };

  private static BiFunction<Document, Node, List<Node>> convertNextCycleDuration() {
    return (iDoc, iFullNode) -> {
      Element lNewNode = iDoc.createElementNS(iFullNode.getNamespaceURI(), "ParallelNextCycle");
      lNewNode.setTextContent("true");
      return ImmutableList.of(lNewNode);
    };
  }

  private static BiFunction<Document, Node, List<Node>> convertThirdCycleDuration() {
    return (iDoc, iFullNode) -> {
      Element lNewNode = iDoc.createElementNS(iFullNode.getNamespaceURI(), "ParallelThirdCycle");
      lNewNode.setTextContent("true");
      return ImmutableList.of(lNewNode);
    };
  }

  /**
   * Converters run in the order added, so the version converter comes after every content change.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(MIRI_MRS_WAVELENGTH_ALL)
      .addConverter(CONVERT_ACQ_TARGETS)
      .addConverter(CONVERT_PARALLEL_REQUESTS)
      .addConverter(new JwstProposalFileConverter.VersionConverter("42"));

  /**
   * Inserts a new Wavelength element just before each Dither child of each exposure. An exposure
   * with no Dither child gets none, and existing Wavelength children are left in place.
   */
  private final static void addWavelengthToExposures(Document iDoc, List<Node> iExpNodes, String iWavelength) {
    for (Node lExp : iExpNodes) {
      for (Node lExpChildNode : JwstProposalFileConverter.nodeListItems(lExp.getChildNodes())) {
        if (lExpChildNode.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        if (lExpChildNode.getLocalName().equals("Wavelength")) {
          continue;
        }
        if (lExpChildNode.getLocalName().equals("Dither")) {
          Element lWavelengthElement = iDoc.createElementNS(MIRI_MRS_NAMESPACE, "Wavelength");
          lWavelengthElement.setTextContent(iWavelength);
          lExp.insertBefore(lWavelengthElement, lExpChildNode);
        }
      }
    }
  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
