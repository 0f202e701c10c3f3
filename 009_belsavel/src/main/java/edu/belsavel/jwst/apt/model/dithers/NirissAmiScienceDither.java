/*
 * Builds AMI science dither offsets by taking the first N points of the primary table's "ALL"
 * entry, N being the primary position count. Those points are then combined with the subpixel
 * points chosen by the subpixel selection. The constructor renames the primary field, limits
 * subpixel choices to NONE, 5, 9 or 25 with NONE as the default, and sets 4 primary positions.
 * Both tables are static and shared by all instances.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAmiScienceDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NirissAmiScienceDither extends NirissDither {
	/**
	 * Passed to the base constructor as the name of the primary field.
	 */
	public static String PRIMARY_DITHER_POSITIONS = "Primary Dithers";
	
	private static final Map<String, List<Point2D.Double>> fPrimaryOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_AMI_PRIMARY);
	private static final Map<String, List<Point2D.Double>> fSubpixelOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_AMI_SUBPIXEL);

	/**
	 * The only subpixel choices the AMI science form offers.
	 */
	protected static final List<DitherPositions> AMI_SUBPIXEL_DITHERS = ImmutableList.of(DitherPositions.NISDITHER_NONE, DitherPositions.NISDITHER_5, DitherPositions.NISDITHER_9, DitherPositions.NISDITHER_25);		
	
	
	static
	{
		FormFactory.registerFormBuilder(NirissAmiScienceDither.class, new NirissAmiScienceDitherFormBuilder());
	}

	
	public NirissAmiScienceDither()
	{
		// Names the primary field "Primary Dithers" in place of the base default.
		super(PRIMARY_DITHER_POSITIONS);

		fNumberOfPrimaryDitherPositions.setValue(DitherPositions.NISDITHER_4);
		
		fNumberOfSubpixelDitherPositions.setLegalValues(AMI_SUBPIXEL_DITHERS);
		fNumberOfSubpixelDitherPositions.setValue(DitherPositions.NISDITHER_NONE);
		
		fNumberOfSubpixelDitherPositions.setHelpInfo(JwstHelpInfo.NIRISS_AMI_DITHER);

		setProperties(new TinaField[]{ fNumberOfPrimaryDitherPositions, fNumberOfSubpixelDitherPositions });

		Cosi.completeInitialization(this, NirissAmiScienceDither.class);
	}
	

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
		return getOffsets(this);
	}
	
	
	@Override
	public NirissDitherPatternType getPatternType() {
		return NirissDitherPatternType.AMI;
	}
	
	
	@Override
	public String getTypeName() {
		return "NIRISS AMI Science Dither";
	}
	
	
	/**
	 * The "ALL" entry must hold at least as many points as the primary count, or subList throws.
	 * NISDITHER_4 gives 4 and takes points 0 to 3, and NONE counts as 1 and takes the first point
	 * only.
	 */
	static List<Point2D.Double> getOffsets(NirissDitherSpecification iDither) {
		int lNumDitherPoints = iDither.getNumPrimaryDithers();
		// List.subList() returns a view of the shared table entry
		List<Point2D.Double> lPrimeOffsets = fPrimaryOffsets.get("ALL").subList(0, lNumDitherPoints);
		
		List<Point2D.Double> lOffsets = addSubpixelOffsets(iDither, lPrimeOffsets);
		return lOffsets;
	}
	
	
	/**
	 * Looks up subpixel points by the field's string value and keeps the first count of them. With
	 * NISDITHER_9 and a 25-point entry, points 0 to 8 are used. If the key is missing or the entry
	 * is shorter than the count, the whole offset list is empty. Otherwise the specification
	 * combines the primary and subpixel points.
	 */
	private static List<Point2D.Double> addSubpixelOffsets(NirissDitherSpecification iDither, List<Point2D.Double> iPrimeOffsets) {
        int lSubpixelPositions = iDither.getNumSecondaryDithers();
        if (lSubpixelPositions < 1) {
			return Collections.emptyList();
		}
        List<Point2D.Double> lSubpixelOffsets = fSubpixelOffsets.get(iDither.getSubpixelPositionsAsString());

        if ((lSubpixelOffsets == null) || (lSubpixelPositions > lSubpixelOffsets.size())) {
			return Collections.emptyList();
		}
        return iDither.getOffsets(iPrimeOffsets, lSubpixelOffsets.subList(0, lSubpixelPositions));
	}
}
