/*
 * Looks up target acquisition dither offsets by aperture name, using a table that is loaded once
 * when the class initializes.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class NirCamTargetAcqDither {

	private static final Map<String, List<Point2D.Double>> sNirCamAcqDithers;

	static {
		// Loaded once and shared by all instances.
		sNirCamAcqDithers = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRCAM_TA);
	}

	public List<Point2D.Double> getOffsets(SiafEntry iAcqAperture) {
		// An aperture name missing from the table yields a single offset at the origin (0,0).
		return sNirCamAcqDithers.getOrDefault(iAcqAperture.AperName, List.of(new Point2D.Double()));
	}
}
