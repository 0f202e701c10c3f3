package gov.nasa.gsfc.sea.science;

import java.awt.geom.Point2D;

import org.jdom2.Element;

/**
 * Writes field-of-view VOTables in the footprint form Aladin draws: a RESOURCE marked
 * "dal:footprint.geom" placed at a sky position and position angle, holding polygons, circles,
 * pickles (ring sectors) and strings given as offsets in arcseconds from that position.
 */
public final class VoTableUtil {

    private static final String SHAPE_UTYPE = "dal:footprint.geom.segment.shape";

    private VoTableUtil() {
    }

    /**
     * An element of the VOTable namespace with the given attributes, e.g. {{"name", "color"},
     * {"value", "red"}}.
     */
    public static Element getElement(String iName, String[][] iAttributes) {
        Element lElement = new Element(iName, VoTableBinding.VO_TABLE_NAMESPACE);
        for (String[] lAttribute : iAttributes) {
            lElement.setAttribute(lAttribute[0], lAttribute[1]);
        }
        return lElement;
    }

    /**
     * A field-of-view RESOURCE named iName, centred on the position iSplitTarget (RA and Dec) and
     * turned to the position angle iOrient in degrees. Rollable and movable tell whether the user
     * may turn or drag it in Aladin. The caller adds it to iParent, the VOTABLE element, which is
     * marked with the VOTable version.
     */
    public static Element getFovResource(Element iParent, String[] iSplitTarget, String iOrient, String iName,
                                         boolean iRollable, boolean iMovable) {
        iParent.setAttribute("version", "1.1");
        Element lResource = getElement("RESOURCE", new String[][]{{"ID", iName}, {"name", iName},
                {"utype", "dal:footprint.geom"}});
        lResource.addContent(getElement("PARAM", new String[][]{{"ID", "InstrumentName"}, {"name", "InstrumentName"},
                {"datatype", "char"}, {"arraysize", "*"}, {"value", iName}}));
        lResource.addContent(getElement("PARAM", new String[][]{{"name", "RA"}, {"ucd", "pos.eq.ra;meta.main"},
                {"datatype", "char"}, {"arraysize", "*"}, {"unit", "\"h:m:s\""}, {"value", iSplitTarget[0]}}));
        lResource.addContent(getElement("PARAM", new String[][]{{"name", "DEC"}, {"ucd", "pos.eq.dec;meta.main"},
                {"datatype", "char"}, {"arraysize", "*"}, {"unit", "\"d:m:s\""}, {"value", iSplitTarget[1]}}));
        lResource.addContent(getElement("PARAM", new String[][]{{"name", "PA"}, {"ucd", "pos.posAng"},
                {"utype", "stc:AstroCoordSystem.CoordFrame.Cart2DRefFrame.Transform2.PosAngle"},
                {"datatype", "double"}, {"unit", "deg"}, {"value", iOrient}}));
        lResource.addContent(getElement("PARAM", new String[][]{{"name", "Rollable"}, {"datatype", "boolean"},
                {"value", String.valueOf(iRollable)}}));
        lResource.addContent(getElement("PARAM", new String[][]{{"name", "Movable"}, {"datatype", "boolean"},
                {"value", String.valueOf(iMovable)}}));
        return lResource;
    }

    /**
     * Adds to iParent a TABLE holding the polygon through iVertices (offsets in arcseconds).
     */
    public static void addPolygonTableContent(Element iParent, String iId, String iName, Point2D.Double[] iVertices) {
        Element lTable = getTable(iId, iName, "Polygon");
        lTable.addContent(getElement("FIELD", new String[][]{{"name", "xOffset"}, {"datatype", "double"}, {"unit", "arcsec"},
                {"utype", "stc:AstroCoordArea.Polygon.Vertex.Position.C1"}}));
        lTable.addContent(getElement("FIELD", new String[][]{{"name", "yOffset"}, {"datatype", "double"}, {"unit", "arcsec"},
                {"utype", "stc:AstroCoordArea.Polygon.Vertex.Position.C2"}}));
        Element lRows = new Element("TABLEDATA", VoTableBinding.VO_TABLE_NAMESPACE);
        for (Point2D.Double lVertex : iVertices) {
            Element lRow = new Element("TR", VoTableBinding.VO_TABLE_NAMESPACE);
            lRow.addContent(new Element("TD", VoTableBinding.VO_TABLE_NAMESPACE).setText(Double.toString(lVertex.x)));
            lRow.addContent(new Element("TD", VoTableBinding.VO_TABLE_NAMESPACE).setText(Double.toString(lVertex.y)));
            lRows.addContent(lRow);
        }
        lTable.addContent(new Element("DATA", VoTableBinding.VO_TABLE_NAMESPACE).addContent(lRows));
        iParent.addContent(lTable);
    }

    /**
     * Adds to iParent a TABLE holding the circle of radius iRadius (arcseconds) around iCenter.
     */
    public static void addCircleTableContent(Element iParent, String iId, String iName, Point2D.Double iCenter, double iRadius) {
        Element lTable = getTable(iId, iName, "Circle");
        lTable.addContent(getParam("stc:AstroCoordArea.Circle.Center.C1", iCenter.x));
        lTable.addContent(getParam("stc:AstroCoordArea.Circle.Center.C2", iCenter.y));
        lTable.addContent(getParam("stc:AstroCoordArea.Circle.radius", iRadius));
        iParent.addContent(lTable);
    }

    /**
     * Adds to iParent one TABLE per centre holding the pickle (the part of the ring between the
     * radii iMinRadius and iMaxRadius, in arcseconds, from the angle iMinAngle to iMaxAngle in
     * degrees).
     */
    public static void addPickleTableContent(Element iParent, String iId, String iName, Point2D.Double[] iCenters,
                                             double iMinAngle, double iMaxAngle, double iMinRadius, double iMaxRadius) {
        for (Point2D.Double lCenter : iCenters) {
            Element lTable = getTable(iId, iName, "Pickle");
            lTable.addContent(getParam("stc:AstroCoordArea/Region/reg:Sector/Center[1]", lCenter.x));
            lTable.addContent(getParam("stc:AstroCoordArea/Region/reg:Sector/Center[2]", lCenter.y));
            lTable.addContent(getParam("stc:AstroCoordArea/Region/reg:Sector/angle1", iMinAngle));
            lTable.addContent(getParam("stc:AstroCoordArea/Region/reg:Sector/angle2", iMaxAngle));
            lTable.addContent(getParam("stc:AstroCoordArea/Region/reg:Circle/radius", iMinRadius));
            lTable.addContent(getParam("stc:AstroCoordArea/Region/reg:Circle/radius", iMaxRadius));
            iParent.addContent(lTable);
        }
    }

    /**
     * Adds to iParent a TABLE writing iLabel at the offset iOffset (arcseconds).
     */
    public static void addLabelTable(Element iParent, String iLabel, Point2D.Double iOffset) {
        Element lTable = getTable("OLG:Label", "OLG:Label", "String");
        lTable.addContent(getParam("stc:AstroCoord.Position2D.Value2.C1", iOffset.x));
        lTable.addContent(getParam("stc:AstroCoord.Position2D.Value2.C2", iOffset.y));
        lTable.addContent(getElement("PARAM", new String[][]{{"name", "Content"}, {"datatype", "char"}, {"arraysize", "*"},
                {"utype", "app:footprint.render.overlay.string.content"}, {"value", iLabel}}));
        iParent.addContent(lTable);
    }

    private static Element getTable(String iId, String iName, String iShape) {
        Element lTable = getElement("TABLE", new String[][]{{"ID", iId}, {"name", iName}});
        lTable.addContent(getElement("PARAM", new String[][]{{"name", "Region"}, {"datatype", "char"}, {"arraysize", "*"},
                {"utype", SHAPE_UTYPE}, {"value", iShape}}));
        return lTable;
    }

    private static Element getParam(String iUtype, double iValue) {
        return getElement("PARAM", new String[][]{{"name", iUtype.substring(iUtype.lastIndexOf('.') + 1)}, {"datatype", "double"},
                {"unit", "arcsec"}, {"utype", iUtype}, {"value", Double.toString(iValue)}});
    }
}
