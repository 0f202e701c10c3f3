/*
 * Holds an exposure's extent around a center coordinate: maximum and minimum radii in arcseconds,
 * a guaranteed coverage radius and optional orient ranges. Padding widens the gap between the two
 * radii. The static getExtentVoTable turns a list of extents into pretty-printed VOTABLE XML: it
 * positions everything at the first extent's center and asks addPickle for one colored pickle
 * resource per extent or per orient range. Orient ranges are normalized first, so that
 * full-circle, single-angle and wrapping ranges become drawable intervals.
 */
package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.science.VoTableBinding;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Class that describes the extent of the Target Hotspot in an exposure.  
 * <p>
 * If fOrientRanges is null or empty, any orient is allowed.
 */
public class ExposureExtent {
    /**
     * Only the first extent's center is used when a VO table is built from a list.
     */
    private Coords fExtentCenter;
    /**
     * Outer radius in arcseconds; NaN marks it as unset, and padding then leaves it alone.
     */
    private double fMaxExtentArcSec;
    private double fMinExtentArcSec;
    private double fGuaranteedCoverageRadius;
    /**
     * Null or empty means every orient is allowed; the constructor stores the given vector itself,
     * and the getter returns that same vector.
     */
    private Vector<OrientRange> fOrientRanges;

    public ExposureExtent(Coords extentCenter, double maxExtentArcSec, double minExtentArcSec, double guaranteedCoverageRadius, Vector<OrientRange> orientRanges) {
        fExtentCenter = extentCenter;
        fMaxExtentArcSec = maxExtentArcSec;
        fMinExtentArcSec = minExtentArcSec;
        fGuaranteedCoverageRadius = guaranteedCoverageRadius;
        fOrientRanges = orientRanges;
    }

    /**
     * An extent built this way has no orient ranges, which the VO table output draws as one
     * full-circle pickle.
     */
    public ExposureExtent(Coords extentCenter, double maxExtentArcSec, double minExtentArcSec, double guaranteedCoverageRadius) {
        this(extentCenter, maxExtentArcSec, minExtentArcSec, guaranteedCoverageRadius, null);
    }

    public Coords getExtentCenter() {
        return fExtentCenter;
    }
    
    public void setExtentCenter(Coords newCenter) {
        fExtentCenter = newCenter;
    }

    /**
     * Return the maximum extent in arcseconds.
     */
    public double getMaxExtent() {
        return fMaxExtentArcSec;
    }

    /**
     * Return the minimum extent in arcseconds.
     */
    public double getMinExtent() {
        return fMinExtentArcSec;
    }
    
    /**
     * Return the minimum extent in arcminutes.
     */
    public double getMinExtentArcMin() {
        // Example: 90 arcseconds gives 1.5 arcminutes; a NaN radius stays NaN.
        return fMinExtentArcSec / 60.0;
    }
    
    
    /**
     * Return the maximum extent in arcminutes.
     */
    public double getMaxExtentArcMin() {
        return fMaxExtentArcSec / 60.0;
    }
    
    
    /**
     * The max grows and the min shrinks by padding, with the min clamped at zero and NaN radii
     * skipped. Example: max 10, min 3, padding 5 gives max 15 and min 0, since 3 minus 5 is
     * clamped. Each call adds to the current values, so calling twice pads twice.
     */
    public void setPadding(double padding) {
        if (validMaxExtent()) {
            fMaxExtentArcSec += padding;
        }
        if (validMinExtent()) {
            fMinExtentArcSec -= padding;
            if (fMinExtentArcSec < 0) {
                fMinExtentArcSec = 0;
            }
        }
    }
    
    
    public boolean validMinExtent() {
        return !Double.isNaN(fMinExtentArcSec);
    }
    
    
    public boolean validMaxExtent() {
        return !Double.isNaN(fMaxExtentArcSec);
    }
    

    public double getGuaranteedCoverageRadius() {
        return fGuaranteedCoverageRadius;
    }

    public Vector<OrientRange> getOrientRanges() {
        return fOrientRanges;
    }
    
    static private String[] splitTargetString(String target) {
        // Splits on runs of spaces and colons. Example: "12 30 45 +10 20 30" yields six parts and
        // returns {"12:30:45", "+10:20:30"}. Any other part count returns null, including the
        // seven parts that a leading space produces through an empty first part.
        String[] target_parts = target.split("[ :]+");
        String[] result = null;
        if (target_parts.length == 6) {
            result = new String[2];
            result[0] = target_parts[0] + ":" + target_parts[1] +  ":" + target_parts[2];
            result[1] = target_parts[3] +  ":" + target_parts[4] +  ":" + target_parts[5];
        }
        return result;
    }
    
    
    /**
     * Create a Vo Table out of the provided array of ExposureExtent.
     */
    public static String getExtentVoTable(List<ExposureExtent>  extents, 
                                             String targetName, 
                                             Vector<String> colors, 
                                             boolean showCircles) {        
        
        String xml = "";
        Element vo_table = new Element("VOTABLE");
        
        // A null or empty list, or a center string that does not split into six parts, leaves the
        // VOTABLE element empty, and the XML of that bare element is returned.
        if (extents != null && extents.size() > 0) {
            // Create the position string.
            String coordString = extents.get(0).fExtentCenter.getCoordinateString();
            String[] targetString = splitTargetString(coordString);
            // Every pickle is drawn at zero offset from the shared center, so extents with other
            // centers still appear at the first extent's position.
            Point2D.Double offset = new Point2D.Double(0.0, 0.0);
            if (targetString != null) {
                String catalog = "0";                
                // Create the RESOURCE to hold all of these extents.
                Element resource = 
                    VoTableUtil.getFovResource(vo_table, targetString, catalog, targetName, false, false);
                // Default color, used when no colors are provided.
                int extentIndex = 1;
                String currColor = "red";
            
                // Add extents to the RESOURCE.
                Iterator<String> colorIter = colors.iterator();
                for (ExposureExtent extent : extents) {
                    
                    // Pick the next color, if any.
                    if (colorIter.hasNext()) {
                        currColor = colorIter.next();
                    }
                    
                    double majorRadius = extent.fMaxExtentArcSec;
                    double minorRadius = extent.fMinExtentArcSec;
                    // Handle the case when the minimum extent is zero.
                    if(minorRadius <= 0.0) {
                    	// A zero or negative inner radius is replaced by 0.1 before drawing.
                    	minorRadius = 0.1;
                    }
                    // Bounds for an unrestricted orient, kept just inside 0 to 360.
                    double minOrient = 0.01;
                    double maxOrient = 359.99;
                    
                    // Every pickle drawn for this extent's orient ranges shares this name and ID.
                    String extentName = "Extent " + extentIndex++;
                    if (extent.fOrientRanges == null || extent.fOrientRanges.isEmpty()) {
                    	addPickle(resource, offset, majorRadius, minorRadius, minOrient, maxOrient, extentName, currColor);
                    }
                    else {
                        for (OrientRange orientRange : extent.fOrientRanges) {
                            minOrient = orientRange.getMinSpacecraftOrientDegrees();
                            maxOrient = orientRange.getMaxSpacecraftOrientDegrees();
                            
                            // For stuff that spans the entire orient range, just make
                            // min and max orient just a bit within this range.
                            if (minOrient+360.0 == maxOrient) {
                            	// A range exactly 360 degrees wide, for example 10 to 370, gets
                            	// the same bounds as an unrestricted orient.
                            	addPickle(resource, offset, majorRadius, minorRadius, 0.01, 359.99, extentName, currColor);
                            	continue;
                            }
                            
                            // For stuff that just has a single orient, make
                            // min and max orient just a bit before and after this orient.
                            else if (maxOrient == minOrient) {
                                // Example: a single orient of 90 becomes 89.5 to 90.5.
                                maxOrient = minOrient + 0.5;
                                minOrient = minOrient - 0.5;
                            }
                            
                            // A range that wraps past 360 is shifted down so that min stays below
                            // max. Example: 300 to 30 becomes -60 to 30.
                            if (maxOrient < minOrient) {
                                minOrient -= 360.0;
                            }
                            
                            // Okay!  The orients should be proper.
                            addPickle(resource, offset, majorRadius, minorRadius, minOrient, maxOrient, extentName, currColor);
                                                            
                        }
                    }
                    
                    // If there is only one extent, add a dummy resource after it.
                    if (extents.size() == 1) {
                        // With exactly one extent the loop runs once, so a single empty resource
                        // named with the next index, Extent 2, follows it.
                        String dummyResource = "Extent " + extentIndex++;
                        addDummyResource(resource, dummyResource);
                    }
                    
                }
                vo_table.addContent(resource);
            }
        }        
        // Convert to a string.
        Document doc = new Document(vo_table);
        StringWriter writer = new StringWriter();
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        // On an output error the message goes to standard error and the empty string set above is
        // returned.
        try {
            outputter.output(doc, writer);
            xml = writer.toString();
        }
        
        catch (IOException exception) {
            System.err.println("Error creating Extent VoTable: " + exception);
        }
        
        return xml;
    }
    
    /**
     * Add a pickle to the VoTable.
     */
    private static void addPickle(Element voTable, Point2D.Double offset, double majorRadius, double minorRadius, 
    		                      double minOrient, double maxOrient, String id, String color) {
        
        // Each pickle is its own RESOURCE in the VOTABLE namespace, with ID and name both set to
        // id, and it is appended to the given parent element.
        Element resource = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
        resource.setAttribute("ID", id);
        resource.setAttribute("name", id);

        
        // Add the pickle content.
        Element desc = new Element("DESCRIPTION", VoTableBinding.VO_TABLE_NAMESPACE);
        desc.setText("Description");
        resource.addContent(desc);
        resource.addContent(VoTableUtil.getElement("PARAM", 
                                  new String[][] {{"ShortDescription", "ShortDesc"}}));

        // The single offset point, the orient bounds and both radii go into the pickle table; the
        // minor radius is passed before the major one.
        VoTableUtil.addPickleTableContent(resource, id, id, 
                                          new Point2D.Double[] {offset}, minOrient, maxOrient, 
                                          minorRadius, majorRadius);            
                
        // Add the color information.
        resource.addContent(VoTableUtil.getElement("PARAM", 
                new String[][] {{"name", "color"}, {"value", color}}));
        
        voTable.addContent(resource);
    }
    
    
   /**
    * Add circle extent information to the VoTable.
    */
   private static void addCircles(Element voTable, Point2D.Double offset, double majorRadius, double minorRadius, String id, String color) {
       // Takes no orient bounds: it builds an inner circle of minorRadius and an outer circle of
       // majorRadius, both at offset, with ids suffixed ":Inner" and ":Outer".
       Element resource = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
       resource.setAttribute("ID", id);
       resource.setAttribute("name", id);
       
       // Add the description component.
       Element desc = new Element("DESCRIPTION", VoTableBinding.VO_TABLE_NAMESPACE);
       desc.setText("Description");
       resource.addContent(desc);
       resource.addContent(VoTableUtil.getElement("PARAM", 
                                  new String[][] {{"ShortDescription", "ShortDesc"}}));
       
       
       // Add the circle extent data.
       VoTableUtil.addCircleTableContent(desc, id + ":Inner", id + ":Inner", offset, minorRadius);
       VoTableUtil.addCircleTableContent(desc, id + ":Outer", id + ":Outer", offset, majorRadius);
                
       // Add the color information.
       resource.addContent(VoTableUtil.getElement("PARAM", 
               new String[][] {{"name", "color"}, {"value", color}}));
       
       voTable.addContent(resource); 
   }
    
    /**
     * Convenience method, adds a resource.
     */
    private static void addDummyResource(Element voTable, String id) {
        // Carries only the ID and name attributes, with no table or color.
        Element resource = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
        resource.setAttribute("ID", id);
        resource.setAttribute("name", id);
        voTable.addContent(resource);
    }

    
    @Override
    public String toString() {
        // Null orient ranges print as "none"; an empty vector prints as its bare brackets.
        return "ExposureExtent: "
            + "Center = " + fExtentCenter + ";" 
            + " Min Extent = " + fMinExtentArcSec + " arcsecs;" 
            + " Max Extent = " + fMaxExtentArcSec + " arcsecs;" 
            + " Guar. coverage = " + fGuaranteedCoverageRadius
            + " Orient Ranges = " + (fOrientRanges != null ? fOrientRanges : "none");            
    }
}
