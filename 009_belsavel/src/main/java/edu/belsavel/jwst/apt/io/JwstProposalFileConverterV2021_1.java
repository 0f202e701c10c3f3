/*
 * Moves the Keyword attribute of solar system targets into a Keywords child element and drops
 * their SSTextDescription attribute. It then hands the document to a VersionConverter built with
 * "52" via the composite that convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.utilities.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JwstProposalFileConverterV2021_1 implements DocumentConverter {

  private static final String NAMESPACE = "http://www.belsavel.edu/JWST/APT";
  private static final String TEXT_DESCRIPTION = "SSTextDescription";
  private static final String KEYWORD = "Keyword";
  private static final String KEYWORDS = "Keywords";

  private static final DocumentConverter SOLAR_SYSTEM_TARGET_KEYWORDS = iDocV2020_5 -> {

    // Targets are chosen by the literal attribute name "xsi:type", so the prefix in the file must
    // be exactly xsi. The cast holds because getElementsByTagNameNS returns only elements.
    JwstProposalFileConverter.nodeListItems(iDocV2020_5.getElementsByTagNameNS(NAMESPACE, "Target")).stream()
        .map(targetNode -> (Element) targetNode)
        .filter(targetNode -> "SolarSystemTargetType".equals(targetNode.getAttribute("xsi:type")))
        .forEach(targetNode -> convertTargetNode(iDocV2020_5, targetNode));

    return iDocV2020_5;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(SOLAR_SYSTEM_TARGET_KEYWORDS) // Remove "SSTextDescription" and "Keyword" Solar System Target attributes
      .addConverter(new JwstProposalFileConverter.VersionConverter("52"));

  @Override
  public Document convert(final Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

  /**
   * DOM getAttribute returns an empty string for a missing attribute, so no Keywords element is
   * created in that case. Both attributes are removed either way, and the SSTextDescription value
   * is discarded.
   */
  private static void convertTargetNode(final Document iDocV2020_5, final Element iTargetElement) {
    final String lKeyword = iTargetElement.getAttribute(KEYWORD);
    if (!StringUtils.isNullOrEmpty(lKeyword)) {
      final Element lKeywordElement = iDocV2020_5.createElementNS(NAMESPACE, KEYWORDS);
      lKeywordElement.setTextContent(lKeyword);
      iTargetElement.appendChild(lKeywordElement);
    }
    iTargetElement.removeAttribute(KEYWORD);
    iTargetElement.removeAttribute(TEXT_DESCRIPTION);
  }
}
