/*
 * Restructures NIRSpec MOS templates and simple planners in place. For each NirspecMOS template,
 * the MSA configuration of its pointing verification image is renamed. Each Exposure under the
 * template's first Exposures child yields one ConfigurationPointing, numbered from 1, inside a new
 * ConfigurationPointings element, and its MSA configuration files and confirmation settings move
 * out of the exposure into that pointing. Separately, a DitherType of "Flexible Dither" is dropped
 * from SimplePlanner elements. The composite is given the MOS step, the dither step and a
 * VersionConverter built with "48", in that order.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;

import java.util.List;
import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2020_1 implements DocumentConverter {

  private static final DocumentConverter NIRSPEC_MOS_EXPOSURE_CONVERTER = iDocV27_1 -> {
    final String namespaceURI = "http://www.belsavel.edu/JWST/APT/Template/NirspecMOS";
    final NodeList lNirSpecMosTemplates = iDocV27_1.getElementsByTagNameNS(namespaceURI, "NirspecMOS");

    // A ConfigurationPointings element is appended to every template even when it has no Exposures
    // child, so such a template ends up with an empty container.
    for (final Node lNirSpecMosTemplate : JwstProposalFileConverter.nodeListItems(lNirSpecMosTemplates)) {
      convertPointingVerificationImage(lNirSpecMosTemplate);

      final Element lConfigPointings = iDocV27_1.createElementNS(namespaceURI, "ConfigurationPointings");
      lNirSpecMosTemplate.appendChild(lConfigPointings);
      final Optional<Node> lNirSpecMosExposures = JwstProposalFileConverter.nodeListItems(lNirSpecMosTemplate.getChildNodes()).stream().filter(node -> "Exposures".equals(node.getLocalName())).findFirst();
      // The index counts only Exposure elements and skips whitespace and other siblings, so the
      // third Exposure gets 3 whatever text nodes lie between them.
      int index = 1;
      if (lNirSpecMosExposures.isPresent()) {
        for (final Node childNode : JwstProposalFileConverter.nodeListItems(lNirSpecMosExposures.get().getChildNodes())) {
          if ("Exposure".equals(childNode.getLocalName())) {
            convertExposure(iDocV27_1, namespaceURI, childNode, lConfigPointings, index++);
          }
        }
      }
    }

    return iDocV27_1;
  };

  /**
   * Only the first MsaAcquisitionConfigFile of the first PointingVerificationImage is touched. A
   * value such as "Configuration: A1" becomes "A1*", and a name without that prefix is kept as is.
   */
  private static void convertPointingVerificationImage(final Node lNirSpecMosTemplate) {
    JwstProposalFileConverter.nodeListItems(lNirSpecMosTemplate.getChildNodes())
        .stream()
        .filter(node -> "PointingVerificationImage".equals(node.getLocalName()))
        .findFirst()
        .flatMap(node -> JwstProposalFileConverter.nodeListItems(node.getChildNodes()).stream().filter(child -> "MsaAcquisitionConfigFile".equals(child.getLocalName())).findFirst())
        .ifPresent(field -> {
          final String configName = field.getTextContent();
          if (configName.startsWith("Configuration: ")) {
            field.setTextContent(configName.replace("Configuration: ", "") + "*");
          }
        });
  }

  /**
   * Builds one ConfigurationPointing whose children come in the order ExposureSpec, Configuration
   * entries, ConfirmationReadoutPattern, ConfirmationGroups, because each stream runs in turn
   * instead of following the source order. Matching nodes are removed from the Exposure and
   * replaced in the pointing by new elements holding their text. The finished pointing is appended
   * to the shared container, so pointings follow exposure order.
   */
  private static void convertExposure(final Document iDocV27_1, final String iNamespaceURI, final Node iExposure, final Element iConfigPointings, final int iIndex) {
    final List<Node> childNodes = JwstProposalFileConverter.nodeListItems(iExposure.getChildNodes());
    final Element exposureSpecNode = iDocV27_1.createElementNS(iNamespaceURI, "ExposureSpec");
    // The UID is read from Grating and Filter, which this method never removes, so computing it
    // before the moves does not change the result.
    exposureSpecNode.setTextContent(getUID(iExposure, iIndex));

    final Element lConfigPointing = iDocV27_1.createElementNS(iNamespaceURI, "ConfigurationPointing");
    lConfigPointing.appendChild(exposureSpecNode);

    childNodes.stream()
        .filter(node -> "MsaConfigFile".equals(node.getLocalName()))
        .forEach(node -> {
          iExposure.removeChild(node);
          final Element configurationNode = iDocV27_1.createElementNS(iNamespaceURI, "Configuration");
          String configName = node.getTextContent();
          // Uses the same renaming as the acquisition file: "Configuration: B2" becomes "B2*".
          if (configName.startsWith("Configuration: ")) {
            configName = configName.replace("Configuration: ", "") + "*";
          }
          configurationNode.setTextContent(configName);
          lConfigPointing.appendChild(configurationNode);
        });

    childNodes.stream()
        .filter(node -> "ConfirmationReadoutPattern".equals(node.getLocalName()))
        .forEach(node -> {
          iExposure.removeChild(node);
          final Element confirmationReadoutPatternNode = iDocV27_1.createElementNS(iNamespaceURI, "ConfirmationReadoutPattern");
          confirmationReadoutPatternNode.setTextContent(node.getTextContent());
          lConfigPointing.appendChild(confirmationReadoutPatternNode);
        });

    childNodes.stream()
        .filter(node -> "ConfirmationGroups".equals(node.getLocalName()))
        .forEach(node -> {
          iExposure.removeChild(node);
          final Element confirmationGroupsNode = iDocV27_1.createElementNS(iNamespaceURI, "ConfirmationGroups");
          confirmationGroupsNode.setTextContent(node.getTextContent());
          lConfigPointing.appendChild(confirmationGroupsNode);
        });

    iConfigPointings.appendChild(lConfigPointing);
  }

  /**
   * A missing Grating or Filter child is passed on as null. Text that is not an exact enum
   * constant name makes valueOf throw IllegalArgumentException.
   */
  private static String getUID(final Node iExposure, final int iIndex) {
    final List<Node> childNodes = JwstProposalFileConverter.nodeListItems(iExposure.getChildNodes());
    final NirSpecInstrument.NirSpecGrating grating = childNodes.stream()
        .filter(e -> "Grating".equals(e.getLocalName()))
        .findFirst()
        .map(g -> NirSpecInstrument.NirSpecGrating.valueOf(g.getTextContent()))
        .orElse(null);
    final NirSpecInstrument.NirSpecFilter filter = childNodes.stream()
        .filter(e -> "Filter".equals(e.getLocalName()))
        .findFirst()
        .map(f -> NirSpecInstrument.NirSpecFilter.valueOf(f.getTextContent()))
        .orElse(null);

    return NirSpecScienceExposureSpec.toUID(iIndex, grating, filter);
  }

  /**
   * Looks up SimplePlanner by qualified name, ignoring namespaces. Only an exact, case-sensitive
   * "Flexible Dither" value is removed, and other DitherType values stay.
   */
  private static final DocumentConverter MPT_FLEXIBLE_DITHER_CONVERTER = iDocV27_1 -> {
    final NodeList lSimplePlanners = iDocV27_1.getElementsByTagName("SimplePlanner");
    for (final Node lSimplePlanner : JwstProposalFileConverter.nodeListItems(lSimplePlanners)) {
      final NamedNodeMap lAttributes = lSimplePlanner.getAttributes();
      if (lAttributes.getNamedItem("DitherType") != null && lAttributes.getNamedItem("DitherType").getTextContent().equals("Flexible Dither")) {
        lAttributes.removeNamedItem("DitherType");
      }
    }
    return iDocV27_1;
  };

  /**
   * Declared after the step converters so that static initialisation has already assigned them.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(NIRSPEC_MOS_EXPOSURE_CONVERTER)
      .addConverter(MPT_FLEXIBLE_DITHER_CONVERTER)
      .addConverter(new JwstProposalFileConverter.VersionConverter("48"));

  @Override
  public Document convert(final Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
