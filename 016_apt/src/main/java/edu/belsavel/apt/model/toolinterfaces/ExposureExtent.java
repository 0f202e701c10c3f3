/*
 * Holds one exposure's sky extent: a center, a ring between minimum and maximum radii in
 * arcseconds, a guaranteed coverage radius and optional spacecraft orient ranges. setPadding
 * widens the ring in place. The static getExtentVoTable turns a list of extents into one
 * pretty-printed VOTABLE string: it takes its sky position from the first extent's center and
 * adds, per extent, one pickle resource for each orient range or a single full-circle pickle when
 * there are none.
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
 * Exposure extent around a center, with minimum and maximum extents and optional orient ranges.
 * Can be rendered as a VOTable of pickles.
 */
public class ExposureExtent {
	private Coords fExtentCenter;
	private double fMaxExtentArcSec;
	private double fMinExtentArcSec;
	/**
	 * Only stored and reported by the getter and toString; no drawing code here reads it.
	 */
	private double fGuaranteedCoverageRadius;
	/**
	 * May be null (the four-argument constructor passes null); the getter returns this same
	 * vector.
	 */
	private Vector<OrientRange> fOrientRanges;

	public ExposureExtent(Coords iExtentCenter,
			double iMaxExtentArcSec,
			double iMinExtentArcSec,
			double iGuaranteedCoverageRadius,
			Vector<OrientRange> iOrientRanges) {
		fExtentCenter = iExtentCenter;
		fMaxExtentArcSec = iMaxExtentArcSec;
		fMinExtentArcSec = iMinExtentArcSec;
		fGuaranteedCoverageRadius = iGuaranteedCoverageRadius;
		fOrientRanges = iOrientRanges;
	}

	public ExposureExtent(Coords iExtentCenter,
			double iMaxExtentArcSec,
			double iMinExtentArcSec,
			double iGuaranteedCoverageRadius) {
		this(iExtentCenter, iMaxExtentArcSec, iMinExtentArcSec, iGuaranteedCoverageRadius, null);
	}

	public Coords getExtentCenter() { return fExtentCenter; }
	public void setExtentCenter(Coords iExtentCenter) {
		fExtentCenter = iExtentCenter;
	}
	public double getMaxExtent() { return fMaxExtentArcSec; }
	public double getMinExtent() { return fMinExtentArcSec; }

	public double getMinExtentArcMin() { return fMinExtentArcSec / 60.0; }
	public double getMaxExtentArcMin() { return fMaxExtentArcSec / 60.0; }

	/**
	 * Grows the outer radius and shrinks the inner one, clamping at zero; NaN radii are left
	 * alone. Example: max 100, min 20, padding 30 gives max 130 and min -10, clamped to 0.
	 */
	public void setPadding(double iPaddingArcSec) {
		if (validMaxExtent()) {
			fMaxExtentArcSec += iPaddingArcSec;
		}
		if (validMinExtent()) {
			fMinExtentArcSec -= iPaddingArcSec;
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

	public double getGuaranteedCoverageRadius() { return fGuaranteedCoverageRadius; }

	public Vector<OrientRange> getOrientRanges() { return fOrientRanges; }

	private static String[] splitTargetString(String iTargetString) {
		// Splits on runs of spaces and colons; exactly six fields become two colon-joined strings
		// of three fields each, and any other count yields null.
		String[] lParts = iTargetString.split("[ :]+");
		String[] lSplitString = null;
		if (lParts.length == 6) {
			lSplitString = new String[2];
			lSplitString[0] = lParts[0] + ":" + lParts[1] + ":" + lParts[2];
			lSplitString[1] = lParts[3] + ":" + lParts[4] + ":" + lParts[5];
		}
		return lSplitString;
	}

	//constants for creating VoTable pickle wedges
	private static final double MIN_ANGLE_DEGREES = 0.01;
	/**
	 * Full-circle wedges use 0.01 to 359.99 rather than 0 to 360.
	 */
	private static final double MAX_ANGLE_DEGREES = 359.99;

	public static String getExtentVoTable(List<ExposureExtent> iExtents,
			String iName, 
			Vector<String> iColors,
			boolean iLabels) {

		String lTableString = "";
		Element lParentElement = new Element("VOTABLE");
		// A null or empty list, or a first center whose string does not split into six fields,
		// still produces a VOTABLE, only without a resource.
		if ((iExtents != null) && (iExtents.size() > 0)) {

			//just for centering table
			String lTarget = iExtents.get(0).fExtentCenter.getCoordinateString();
			String[] lSplitTarget = splitTargetString(lTarget);
			// Pickles are drawn around (0,0) in table coordinates; the sky position comes only
			// from the FOV resource built from the first extent's center.
			Point2D.Double lCenter = new Point2D.Double(0.0, 0.0);

			if (lSplitTarget != null) {
				Element lResource =
						VoTableUtil.getFovResource(lParentElement, lSplitTarget, "0", iName, false, false);

				//put the indices of the extents on the list names.
				int i = 1;

				Iterator<String> lColorIter = iColors.iterator();
				// Colors are taken in list order; once the list runs out, the last color used is
				// repeated, and red is used if the list is empty.
				String lColor = "red";

				for (ExposureExtent lExtent : iExtents) {

					if (lColorIter.hasNext()) {
						lColor = lColorIter.next();
					}

					double lMaxExtent = lExtent.fMaxExtentArcSec;
					double lMinExtent = lExtent.fMinExtentArcSec;
					// A zero or negative inner radius becomes 0.1 so the pickle still has a
					// drawable inner edge.
					if (lMinExtent <= 0) {
						lMinExtent = 0.1;  //replace with small value for display
					}

					//initialize to full sky
					double lMinAngle = MIN_ANGLE_DEGREES;
					double lMaxAngle = MAX_ANGLE_DEGREES;

					// Every wedge of one extent shares this name, and the counter advances once
					// per extent.
					String lName = "Extent " + i++;

					//if Orient Ranges given create a wedge for each of them
					//otherwise create a full sky pickle
					if (lExtent.fOrientRanges != null &&
							!lExtent.fOrientRanges.isEmpty()) {
						for (OrientRange lRange : lExtent.fOrientRanges) {
							lMinAngle = lRange.getMinSpacecraftOrientDegrees();
							lMaxAngle = lRange.getMaxSpacecraftOrientDegrees();

							// A range spanning exactly 360 degrees, such as 0 to 360, is drawn
							// with the same bounds as the no-range case.
							if (lMinAngle+360 == lMaxAngle) {
								addPickle(lResource, lCenter, lMaxExtent, lMinExtent, 
										MIN_ANGLE_DEGREES, MAX_ANGLE_DEGREES, lName, lColor);
							} else {
								//if they give the same value in both min and max
								//widen the range a bit so a wedge is drawn
								if (lMaxAngle == lMinAngle) {
									// Example: min and max both 45 become a 44.5 to 45.5 wedge.
									lMaxAngle += .5;
									lMinAngle -= .5;
								}
								// A wrapping range such as 350 to 10 becomes -10 to 10, so the
								// minimum stays below the maximum.
								if (lMaxAngle < lMinAngle)
									lMinAngle = lMinAngle - 360;
								addPickle(lResource, lCenter, lMaxExtent, lMinExtent, 
										lMinAngle, lMaxAngle, lName, lColor);
							}
						}
					} else {
						addPickle(lResource, lCenter, lMaxExtent, lMinExtent, 
								MIN_ANGLE_DEGREES, MAX_ANGLE_DEGREES, lName, lColor);
					}					

					// A single extent gets an extra dummy resource
					if (iExtents.size() == 1) {
						// With one extent the counter is already 2, so the extra resource is named
						// "Extent 2".
						lName = "Extent " + i++;
						addDummyResource(lResource, lName);
					}

				}

				// Attached only after all extents are added, so the resource carries every pickle.
				lParentElement.addContent(lResource);
			}
		}

		Document lDocument = new Document(lParentElement);

		// Write the output to a String buffer
		StringWriter lWriter = new StringWriter();
		XMLOutputter lXMLOutputter = new XMLOutputter(Format.getPrettyFormat());
		try {
			lXMLOutputter.output(lDocument, lWriter);
			lTableString = lWriter.toString();
		} catch (IOException e) {
			// On failure the error is printed and the empty string set at the start is returned.
			System.err.println("Error creating Extent VoTable: " + e);
		}
		return lTableString;
	}

	private static void addPickle(Element lParentElement,
			Point2D.Double lCenter, double lMaxExtent, double lMinExtent,
			double lMinAngle, double lMaxAngle, String iName, String iColor) {

		Element lElement = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
		lElement.setAttribute("name", iName);
		Element lDescription = new Element("DESCRIPTION", VoTableBinding.VO_TABLE_NAMESPACE);
		lDescription.setText("Description");
		lElement.addContent(lDescription);
		lElement.addContent(VoTableUtil.getElement("PARAM", new String[][] { { "ShortDescription", "ShortDesc" } }));

		//VoTableUtil needs this as an array of points.
		Point2D.Double[] lPoints = new Point2D.Double[1];
		lPoints[0] = lCenter;
		// The center is wrapped in a one-element array and passed along with the angle and radius
		// bounds.
		VoTableUtil.addPickleTableContent(lElement, iName, iName, lPoints, lMinAngle, lMaxAngle, lMinExtent, lMaxExtent);

		lElement.addContent(VoTableUtil.getElement("PARAM", new String[][] { { "name", "color" }, { "value", iColor } }));
		lParentElement.addContent(lElement);		
	}

	private static void addCircles(Element lParentElement,
			Point2D.Double iCenter, double lMaxExtent, double lMinExtent,
			String iName, String iColor) {
		Element lElement = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
		lElement.setAttribute("name", iName);
		Element lDescription = new Element("DESCRIPTION", VoTableBinding.VO_TABLE_NAMESPACE);
		lDescription.setText("Description");
		lElement.addContent(lDescription);
		lElement.addContent(VoTableUtil.getElement("PARAM", new String[][] { { "ShortDescription", "ShortDesc" } }));

		// Inner and outer circles use the minimum and maximum radii, named with ":Inner" and
		// ":Outer" suffixes.
		VoTableUtil.addCircleTableContent(lDescription, iName + ":Inner", iName + ":Inner", iCenter, lMinExtent);
		VoTableUtil.addCircleTableContent(lDescription, iName + ":Outer", iName + ":Outer", iCenter, lMaxExtent);

		lElement.addContent(VoTableUtil.getElement("PARAM", new String[][] { { "name", "color" }, { "value", iColor } }));
		lParentElement.addContent(lElement);
	}

	private static void addDummyResource(Element lParentElement, String iName) {
		// A named resource with no table or color content.
		Element lElement = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
		lElement.setAttribute("name", iName);
		lParentElement.addContent(lElement);
	}

	@Override
	public String toString() {
		// Prints "none" when no orient ranges are set.
		String s = "ExposureExtent: Center = " + fExtentCenter 
				+ "; Min Extent = " + fMinExtentArcSec + " arcsecs"
				+ "; Max Extent = " + fMaxExtentArcSec + " arcsecs"
				+ "; Guar. coverage = " + fGuaranteedCoverageRadius + " Orient Ranges = " + ((fOrientRanges != null) ? fOrientRanges : "none");
		return s;
	}
}
