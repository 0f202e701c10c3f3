/*
 * Adds time-scale attributes to solar system target coordinate elements named Level1, Level2 and
 * Level3, choosing each value from the element's xsi:type attribute, then passes the document to a
 * VersionConverter built with "16". The anonymous converter runs Level3 first, then Level2, then
 * Level1, all on the same Document, which it changes in place and returns. Elements whose xsi:type
 * matches none of the listed names are left unchanged.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV16 implements DocumentConverter {

  /**
   *
   * Solar system targets get an EpochTimeScale attribute on the Level1, Level2, and Level3 elements,
   * and comets also a TTimeScale attribute
   *
   */
  private static DocumentConverter V16_COORDS_CONVERTER = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV15) {
      // The calls nest, so convertLevel3 runs first and its result feeds convertLevel2 and then
      // convertLevel1. Each pass touches only its own element name, so this order does not change
      // the output.
      return convertLevel1(convertLevel2(convertLevel3(iDocV15)));
    }

    private Document convertLevel1(Document iDoc) {
      // getElementsByTagName matches the exact qualified name, so a Level1 element written with a
      // namespace prefix is not found here.
      NodeList lLevel1Nodes = iDoc.getElementsByTagName("Level1");
      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lLevel1Nodes)) {

        // Comets get both EpochTimeScale and TTimeScale set to "TDB", while asteroids, below, get
        // only EpochTimeScale. setNamedItem replaces any attribute of the same name that is
        // already there, so an existing value is overwritten, not duplicated.
        if (lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
            .equals("Level1CometType")) {

          Node lEpochTimeScale = iDoc.createAttribute("EpochTimeScale");
          lEpochTimeScale.setNodeValue("TDB");
          lNode.getAttributes().setNamedItem(lEpochTimeScale);
          Node lTTimeScale = iDoc.createAttribute("TTimeScale");
          lTTimeScale.setNodeValue("TDB");
          lNode.getAttributes().setNamedItem(lTTimeScale);
        }

        if (lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
            .equals("Level1AsteroidType")) {

          Node lEpochTimeScale = iDoc.createAttribute("EpochTimeScale");
          lEpochTimeScale.setNodeValue("TDB");
          lNode.getAttributes().setNamedItem(lEpochTimeScale);
        }
      }

      return iDoc;
    }

    private Document convertLevel2(Document iDoc) {
      NodeList lLevel2Nodes = iDoc.getElementsByTagName("Level2");

      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lLevel2Nodes)) {

        // The PGraphic, PCentric and PositionAngle Level2 types get "UTC" and the Satellite type
        // below gets "TDB". The continue skips the Satellite check once one of the UTC types has
        // matched.
        if (lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
            .equals("SolarSystemTargetPGraphicTypeLevel2")
            || lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
                .equals("SolarSystemTargetPCentricTypeLevel2")
            ||
            lNode.getAttributes()
                .getNamedItem("xsi:type").getNodeValue()
                .equals("SolarSystemTargetPositionAngleTypeLevel2")) {

          Node lEpochTimeScale = iDoc.createAttribute("EpochTimeScale");
          lEpochTimeScale.setNodeValue("UTC");
          lNode.getAttributes().setNamedItem(lEpochTimeScale);
          continue;
        }

        if (lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
            .equals("SolarSystemTargetSatelliteTypeLevel2")) {

          Node lEpochTimeScale = iDoc.createAttribute("EpochTimeScale");
          lEpochTimeScale.setNodeValue("TDB");
          lNode.getAttributes().setNamedItem(lEpochTimeScale);
        }
      }

      return iDoc;
    }

    private Document convertLevel3(Document iDoc) {
      NodeList lLevel3Nodes = iDoc.getElementsByTagName("Level3");
      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lLevel3Nodes)) {
        // Follows the same rule as convertLevel2, using the Level3 type names: the three listed
        // types get "UTC" and the Satellite type gets "TDB".
        if (lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
            .equals("SolarSystemTargetPGraphicTypeLevel3")
            ||
            lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
                .equals("SolarSystemTargetPCentricTypeLevel3")
            ||
            lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
                .equals("SolarSystemTargetPositionAngleTypeLevel3")) {

          Node lEpochTimeScale = iDoc.createAttribute("EpochTimeScale");
          lEpochTimeScale.setNodeValue("UTC");
          lNode.getAttributes().setNamedItem(lEpochTimeScale);
          continue;
        }

        if (lNode.getAttributes().getNamedItem("xsi:type").getNodeValue()
            .equals("SolarSystemTargetSatelliteTypeLevel3")) {

          Node lEpochTimeScale = iDoc.createAttribute("EpochTimeScale");
          lEpochTimeScale.setNodeValue("TDB");
          lNode.getAttributes().setNamedItem(lEpochTimeScale);
        }
      }
      return iDoc;
    }
  };

  /**
   * The coordinate step is listed before the VersionConverter for "16".
   */
  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(V16_COORDS_CONVERTER)
      .addConverter(new JwstProposalFileConverter.VersionConverter("16"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
