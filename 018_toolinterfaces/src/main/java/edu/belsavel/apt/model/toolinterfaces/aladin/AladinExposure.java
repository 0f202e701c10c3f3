/*
 * Declares the view of an exposure that the Aladin tool interface reads: instrument settings,
 * target, visit, group membership, pattern and dither offsets, MSA points and spatial-scan lines.
 * Through its two parent interfaces an exposure is also a TinaDocumentElement and an
 * AladinPosTargHolder. setMsaPoints is the one mutator, so MSA points are the only state a caller
 * can replace through this interface.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.moss.MossPosition;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public interface AladinExposure extends TinaDocumentElement, AladinPosTargHolder {

	public String getConfig();

	public String getAperture();

	public String getSpectralElement();

	public String getSpectralElement2();

	public Object getOptionalParameterByName(final String paramName);

	public List<MossPosition> getUpdatedEphemeris();

	/**
	 * Picks a single copy by four indices, so a caller must know the pattern, split, iteration and
	 * orient position together.
	 */
	public AladinExposureCopy getExposureCopy(int patternIndex, int splitIndex, int iterationIndex, int orientIndex);

	@SuppressWarnings("rawtypes")
	public List getExposureCopies();

	public double[] getGenericPatternOffset(int orientIndex, int dither);

	public String getNumber();

	/**
	 * Boxed, so it may be null, unlike the primitive split count below.
	 */
	public Integer getNumberOfIterations();

	public int getNumberOfSplits();

	public AladinExposureGroup getParallelGroup();

	public Vector getParallelExposures();

	public AladinExposureGroup getPattern();

	public AladinExposure getPrimaryExposure();

	public AladinTarget getTarget();

	public AladinVisit getVisit();

	public String getVisitNumber();

	public boolean isParallel();

	Point2D.Double getAladinFovOffset();

	public String getNoDisplay();

	public MsaPointInfo[] getMsaPoints();

	public void setMsaPoints(MsaPointInfo[] msaPoints);

	String getNICFocus();

	/**
	 * The lines of the exposure's spatial scan, for an aperture whose ideal Y axis is at
	 * iApertureAngle degrees from V3, scanning in iScanDirection (null: the scan's own direction).
	 */
	Collection<ScanLine> getSpatialScanLines(double iApertureAngle, String iScanDirection);

	AladinExposure computePointingExposure(AladinExposure aExposure);


}
