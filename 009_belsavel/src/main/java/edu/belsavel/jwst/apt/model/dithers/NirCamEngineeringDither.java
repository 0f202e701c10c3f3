/*
 * Chooses NIRCam engineering dither offsets. It either uses the normal NIRCam dither logic or
 * hands off to an internal WFSC phasing dither. configureFields decides which applies. When the
 * primary dither type is WFSC and a primary dither is selected, it loads that selection into the
 * WFSC instance and stores it as the delegate. Any other type clears the delegate. The getters for
 * offsets, position count and subpixel type then read the delegate when it is present, and
 * otherwise fall back to the superclass. configureSubPixel narrows the legal subpixel positions to
 * match the subpixel dither type currently in effect.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamEngineeringDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;

public class NirCamEngineeringDither extends NirCamDither {
	
	/**
	 * One WFSC dither is created up front and reused. configureFields reconfigures this instance
	 * instead of building a new one each time.
	 */
	private final WfscPhasingDither fWfscDitherInstance = new WfscPhasingDither(1);
	/**
	 * Empty means the normal NIRCam logic applies. Present means offsets, counts and subpixel type
	 * all come from the WFSC instance.
	 */
	private final CosiObject<Optional<WfscPhasingDither>> fWfscDitherDelegate = new CosiObject<>(Optional.empty());
	
	private static final List<SubpixelPositions> LEGAL_SMALL_GRID_DITHER_POSITIONS = ImmutableList.of(SubpixelPositions.BOX_5, SubpixelPositions.DIAMOND_5,
			SubpixelPositions.CIRCLE_9, SubpixelPositions.S_1, SubpixelPositions.S_2, SubpixelPositions.S_3, SubpixelPositions.S_4, SubpixelPositions.S_5,
			SubpixelPositions.S_6, SubpixelPositions.S_7, SubpixelPositions.S_8, SubpixelPositions.S_9);
	
	static {
		FormFactory.registerFormBuilder(NirCamEngineeringDither.class, new NirCamEngineeringDitherFormBuilder());
	}
	
	public NirCamEngineeringDither() {
		// Fields
		setProperties(primaryDitherType, primaryDithers, subpixelDitherType, ditherSize, subpixelPositions);
		
		// Setup
		subpixelDitherType.setLegalValues(LEGAL_SUBPIXEL_TYPES);
		// STANDARD is the default, so configureSubPixel starts by offering
		// LEGAL_SUBPIXEL_POSITIONS.
		subpixelDitherType.set(SubpixelDitherType.STANDARD);
		Cosi.completeInitialization(this, NirCamEngineeringDither.class);
	}
	
	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
		return fWfscDitherDelegate.get().map(x -> x.getOffsets(iExp))
				.orElseGet(() -> super.getOffsets(iExp));
	}
	
	@Override
	public Integer getNumSubpixelPositions() {
		return fWfscDitherDelegate.get().map(WfscPhasingDither::getNumSubpixelPositions)
				.orElseGet(() -> super.getNumSubpixelPositions());
	}
	
	@Override
	public String getSubpixelDitherTypeAsString() {
		// Goes through the overridden getter, so while the WFSC delegate is active the delegate's
		// type is reported.
		return getSubpixelDitherType().toString();
	}
	
	public void setSubpixelDitherTypeFromString(String iSubpixelDitherType) {
		subpixelDitherType.setValueFromString(iSubpixelDitherType);
	}
	
	@Override
	public SubpixelDitherType getSubpixelDitherType() {
		return fWfscDitherDelegate.get().map(NirCamDither::getSubpixelDitherType)
				.orElseGet(() -> super.getSubpixelDitherType());
	}
	
	@Override
	@CosiConstraint(priority = 40)
	protected void configureFields() {
		// Captured before super.configureFields() runs, so the branch below tests the primary type
		// as it stood before the superclass configuration.
		NirCamImagingDitherType lPrimaryDitherType = getPrimaryDitherType();
		super.configureFields();
		if (lPrimaryDitherType != null && lPrimaryDitherType == NirCamImagingDitherType.WFSC) {
			PrimaryDithers lWfscPrimaryDither = getPrimaryDitherSelection();
			// With no primary dither selected, the delegate keeps its previous value.
			if (lWfscPrimaryDither != null) {
				fWfscDitherInstance.setPrimaryDithersFromString(lWfscPrimaryDither.toString());
				fWfscDitherDelegate.set(Optional.of(fWfscDitherInstance));
			}
		} else {
			// Any type other than WFSC, including null, drops the delegate and restores the
			// standard legal subpixel types.
			fWfscDitherDelegate.set(Optional.empty());
			subpixelDitherType.setLegalValues(LEGAL_SUBPIXEL_TYPES);
		}
	}
	
	@CosiConstraint
	protected void configureSubPixel() {
		if (getSubpixelDitherType() != null) {
			// Only STANDARD and SMALL_GRID_DITHER are handled. Any other type leaves the legal
			// positions as they were.
			switch (getSubpixelDitherType()) {
				case STANDARD:
					subpixelPositions.setLegalValues(LEGAL_SUBPIXEL_POSITIONS);
					break;
				case SMALL_GRID_DITHER:
					subpixelPositions.setLegalValues(LEGAL_SMALL_GRID_DITHER_POSITIONS);
					break;
			}
		}
	}
}
