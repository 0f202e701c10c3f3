package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parse, save, and supply access to a list of SusceptibilityRegion objects.
 *
 */

public class SusceptibilityRegions extends XmlReadSupport {

  final List<SusceptibilityRegion> regions = new ArrayList<>();

  /**
   * A null element gives an empty region list rather than an error. Regions keep their document
   * order.
   */
  SusceptibilityRegions(Element iXml) {
    if (iXml != null) {
      // Get a node list of regions from the XML.
      NodeList lRegions = iXml.getElementsByTagName("SusceptibilityRegion");

      // Create a region for each XML element.

      IntStream.range(0, lRegions.getLength())
              .mapToObj(lRegions::item)
              .map(Element.class::cast)
              .map(SusceptibilityRegion::new)
              .forEach(regions::add);
    }
  }

  /**
   * A named, coloured polygon whose vertices are V2/V3 pairs, kept in document order.
   */
  public static class SusceptibilityRegion {

    // Name of this region.
    private final String name;
    // Color name for the display color for this region.
    private final String color;
    // List of SusceptibilityRegion vertex values taken from the 'Vertex' XML elements.
    private final List<Point2D> vertices;

    SusceptibilityRegion(Element iXml) {
      super();

      // Parse out and initialize the region name.
      name = iXml.getAttribute("name");
      // And parse out and initialize the color name.
      color = iXml.getAttribute("color");


      // Create a list of the vertices of this susceptibility region.

      // Get a node list of vertices from the XML.
      NodeList lVertices = iXml.getElementsByTagName("Vertex");
      // For each vertex element in the node list, store a point as represented
      // by the vertex attributes v2 for X list, and v3 for Y list.

      vertices = IntStream.range(0, lVertices.getLength())
              .mapToObj(lVertices::item)
              .map(Element.class::cast)
              .map(this::elementToPoint)
              .collect(Collectors.toList());
    }

    /**
     * The v2 attribute becomes X and v3 becomes Y. If either value is not a number,
     * Double.parseDouble throws and the region is not built.
     */
    private Point2D elementToPoint(Element iVertex) {
      return new Point2D.Double(Double.parseDouble(iVertex.getAttribute("v2")), Double.parseDouble(iVertex.getAttribute("v3")));
    }

    public String getColor() {
      return color;
    }

    /**
     * The X and Y arrays are built from the same list, so their indices line up vertex by vertex.
     * The reference point and the angle are set to zero, and the parity to 1.
     */
    public SiafEntry toSiafEntry() {
      SiafEntry lSiafEntry = new SiafEntry();
      lSiafEntry.AperName = name;
      lSiafEntry.XIdlVert = vertices.stream()
              .mapToDouble(Point2D::getX)
              .toArray();
      lSiafEntry.YIdlVert = vertices.stream()
              .mapToDouble(Point2D::getY)
              .toArray();

      lSiafEntry.V3IdlYAng = Angle.ZERO;
      lSiafEntry.V2Ref = Angle.ZERO;
      lSiafEntry.V3Ref = Angle.ZERO;
      lSiafEntry.VIdlParity = 1;
      return lSiafEntry;
    }
  }
}
