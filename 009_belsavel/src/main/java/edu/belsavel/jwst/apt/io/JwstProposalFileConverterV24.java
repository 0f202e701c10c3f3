/*
 * Moves the Catalogs, SimplePlanner and Planner nodes from the NIRSpec MSA template namespace into
 * the base APT namespace, then passes version 24 to the version converter. It does this with a
 * composite holding one namespace converter per node name.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

public class JwstProposalFileConverterV24 implements DocumentConverter {

  // Namespaces
  private static final String MSA_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSA";
  /**
   * Target namespace. Each NameSpaceConverter takes the old namespace, this namespace and the node
   * name, in that order.
   */
  private static final String APT_NAMESPACE = "http://www.belsavel.edu/JWST/APT";

  /*
   * Converts the namespace of the NIRSpec MSA Catalogs, SimplePlanner and Planner nodes.
   */
  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter().
          addConverter(new JwstProposalFileConverterUtilities.NameSpaceConverter(MSA_NAMESPACE, APT_NAMESPACE, "Catalogs")).
          addConverter(new JwstProposalFileConverterUtilities.NameSpaceConverter(MSA_NAMESPACE, APT_NAMESPACE, "SimplePlanner")).
          addConverter(new JwstProposalFileConverterUtilities.NameSpaceConverter(MSA_NAMESPACE, APT_NAMESPACE, "Planner")).
          addConverter(new JwstProposalFileConverter.VersionConverter("24"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
