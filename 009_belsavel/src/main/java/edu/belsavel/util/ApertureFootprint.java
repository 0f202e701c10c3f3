/*
 * Computes the footprint of a named aperture placed on a sky target and exposes each input and
 * result as a string for export. The constructor stores the target, V2/V3 point, orient and
 * aperture name, then calls loadApertureFootprint. That method looks the name up in the JWST SIAF
 * from the PRD manager, falling back to the HST aperture map. It adapts the entry to ApertureIF
 * and fills the SIAF version, reference offsets, vertices and STC shapes. The getters only read
 * fields, so results are fixed once construction ends.
 */
package edu.belsavel.util;

import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.awt.geom.Point2D;
import java.util.List;

public class ApertureFootprint {
	
	/**
	 * Both lookups are shared singletons used by every footprint.
	 */
	private static final ApertureMap sHstSiafManager = ApertureMap.getInstance();
	private static final PrdManager sPrdManager = PrdManager.getInstance();
	private Coords fTarget;
	private Point2D.Double fV2V3;
	private Angle fOrient;
	private String fApertureName;
	private String fSiafVersion;
	private double fV2Ref;
	private double fV3Ref;
	private Point2D.Double[] fApertureVertices;
	private String fSTCShapes;

	ApertureFootprint(Coords iTarget, Point2D.Double iV2V3, Angle iOrient, String iApName) {		
		fTarget = iTarget;
		fV2V3 = iV2V3;
		fOrient = iOrient;
		fApertureName = iApName;
		// Runs last because it reads the name, target, V2/V3 and orient set above.
		loadApertureFootprint();
	}

	private Coords getTarget() {
		return fTarget;
	}
	
	public String getTargetRaAsString() {
		return Coords.raToString(Coords.COLON_SEPARATOR_STYLE, getTarget().lon());
	}
	
	public String getTargetDecAsString() {
		return Coords.decToString(Coords.COLON_SEPARATOR_STYLE, getTarget().lat());
	}
	
	private Point2D.Double getV2V3() {
		return fV2V3;
	}
	
	private double getV2() {
		return fV2V3.getX();
	}
	
	public String getV2AsString() {
		return Double.toString(getV2());
	}
	
	private double getV3() {
		return fV2V3.getY();
	}
	
	public String getV3AsString() {
		return Double.toString(getV3());
	}
	
	private Angle getOrient() {
		return fOrient;
	}
	
	public String getOrientAsString() {
		return Double.toString(getOrient().getValue());
	}
	
	public String getApertureNameAsString() {
		return fApertureName;
	}
	
	public String getSiafVersionAsString() {
		return fSiafVersion;
	}
	
	private double getV2Ref() {
		return fV2Ref;
	}
	
	public String getV2RefAsString() {
		return Double.toString(getV2Ref());
	}
	
	private double getV3Ref() {
		return fV3Ref;
	}
	
	public String getV3RefAsString() {
		return Double.toString(getV3Ref());
	}
	
	private Point2D.Double[] getApertureVertices() {
		return fApertureVertices;
	}
	
	/**
	 * Writes the vertices as "x y" pairs separated by single spaces, e.g. (1.5, 2.0) and (3.0,
	 * 4.0) give "1.5 2.0 3.0 4.0"; empty string when no vertices were loaded.
	 */
	public String getApertureVerticesAsString() {
		if(getApertureVertices() != null) {
			final StringBuilder lVerticesString = new StringBuilder();
			for(final Point2D.Double lVertex : getApertureVertices()) {
				lVerticesString.append(lVertex.getX());
				lVerticesString.append(" ");
				lVerticesString.append(lVertex.getY());
				lVerticesString.append(" ");
			}
			return lVerticesString.toString().trim();
		} else {
			return "";
		}
	}
	
	public String getSTCShapesAsString() {
		return fSTCShapes.trim();
	}
	
	/**
	 * Offset from the requested V2/V3 point to the aperture reference, e.g. v2Ref 100 and v2 80
	 * give an x offset of 20.
	 */
	private Point2D.Double getVOffset() {
		return new Point2D.Double(getV2Ref() - getV2(), getV3Ref() - getV3());
	}
	
	
	private void loadApertureFootprint() {
		
		//Setup SIAF Adaptation
		TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, new Class<?>[]{ApertureIF.class});

		SiafEntry lJwstSiafEntry = sPrdManager.getSiaf().getByName(getApertureNameAsString());
		ApertureIF lAperture;
		// A JWST entry takes precedence; only names missing there fall back to the HST map, whose
		// parent focal plane name becomes the version. If that lookup returns null,
		// getParentFocalPlane throws NullPointerException, which the exporter reports as an
		// unloadable aperture.
		if(lJwstSiafEntry == null) {
			Aperture lHstAperture = sHstSiafManager.getApertureFromSiafName(getApertureNameAsString());
			fSiafVersion = lHstAperture.getParentFocalPlane().getName();
			lAperture = (ApertureIF) TinaAdapterFactory.adaptTo(lHstAperture, ApertureIF.class);
		} else {
			fSiafVersion = PrdManager.getInstance().getCurrentVersion();
			lAperture = (ApertureIF) TinaAdapterFactory.adaptTo(lJwstSiafEntry, ApertureIF.class);
		}
		// If adaptation yields null, the offsets stay 0.0 and the vertices and shapes stay null.
		if(lAperture != null) {
			fV2Ref = lAperture.getReferenceOffset().getX();
			fV3Ref = lAperture.getReferenceOffset().getY();
			// Vertices are taken relative to (0, 0), whereas the STC shapes are built from the
			// target, orient and getVOffset.
			fApertureVertices = lAperture.getRelativeVPosition(new Point2D.Double(0, 0), false);
			List<STCShape> lSTCShapes = lAperture.getSTCShapes(null, lAperture, getVOffset(), true, getTarget(), getOrient());
			fSTCShapes = STCShape.getCompoundSTCString(lSTCShapes);
		}
	}
	
}
