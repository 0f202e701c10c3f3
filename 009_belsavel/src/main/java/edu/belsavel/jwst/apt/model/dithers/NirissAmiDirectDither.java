/*
 * A NIRISS dither type for AMI direct exposures, whose offsets are looked up in a static table
 * keyed by the primary dither selection. The constructor defaults to 4 primary positions and
 * exposes only the primary and subpixel fields. The instance getOffsets ignores the exposure and
 * passes this object to the static overload.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAmiDirectDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class NirissAmiDirectDither extends NirissDither {
	/**
	 * Loaded once when the class initializes and shared by every instance.
	 */
	private static final Map<String, List<Point2D.Double>> fPrimaryOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_AMI_DIRECT);
	
	static
	{
		// Registers the form builder for this type when the class loads.
		FormFactory.registerFormBuilder(NirissAmiDirectDither.class, new NirissAmiDirectDitherFormBuilder());
	}

	public NirissAmiDirectDither()
	{
		
		fNumberOfPrimaryDitherPositions.setValue(DitherPositions.NISDITHER_4);
		setProperties(new TinaField[]{ fNumberOfPrimaryDitherPositions, fNumberOfSubpixelDitherPositions });

		Cosi.completeInitialization(this, NirissAmiDirectDither.class);
	}


	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
		// The exposure argument is not used; the result depends only on this object's dither
		// selection.
		return getOffsets(this);
	}
	
	/* (non-Javadoc)
	 * @see edu.belsavel.jwst.apt.model.dithers.NirissDither#getNumber()
	 */
	@Override
	public Integer getNumber() {
		// Overrides the base value of 1.
		return 2;
	}

	@Override
	public String getTypeName() {
		return "NIRISS AMI Direct Dither";
	}


	/**
	 * This version of the method requires a dither specification.
	 */
	static List<Point2D.Double> getOffsets(NirissDitherSpecification iDither) {
		List<Point2D.Double> lPrimeOffsets;
		
		// A single primary position, which includes NONE and a null selection, gives only the
		// origin and does no table lookup. Any other selection is looked up by the field's string
		// value, and a missing key becomes an empty immutable list.
		if (iDither.getNumPrimaryDithers()==1) {
			lPrimeOffsets = Collections.singletonList(new Point2D.Double(0.0,0.0));
		} else {
			lPrimeOffsets = fPrimaryOffsets.get(iDither.getPrimaryDithersAsString());
		}
		return Optional.ofNullable(lPrimeOffsets).orElse(ImmutableList.of());
	}
}
