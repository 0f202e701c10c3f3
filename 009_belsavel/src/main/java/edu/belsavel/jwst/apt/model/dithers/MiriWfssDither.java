package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDitherFormBuilder;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MiriWfssDither extends MiriImagingDither {

	/**
	 * On its own, WFSS may only dither by CYCLING; coordinated parallels add further types.
	 */
	static final ImmutableList<MiriImagingDitherType> LEGAL_DITHERS = ImmutableList.of(MiriImagingDitherType.CYCLING);

	static final ImmutableList<MiriImagingPatternSize> LEGAL_PATTERNS = ImmutableList.of(
			MiriImagingPatternSize.LARGE, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.SMALL,
			MiriImagingPatternSize.DEFAULT);

	// Store WFSS direct image offsets
	protected static final Map<String, List<Point2D.Double>> DIRECT_IMAGE_DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_WFSS_IMAGING);

	/* --- WFSS dithering through exposure counting depends on if the prime observation has other templates :
	 *     If the observation is parallel coordinated, the maximum allowed dithers are the intersection of MIRI Imaging
	 *     and parallel dithers. If not allowed MIRI WFSS can only dither through CYCLING.
	 */
	private static final ImmutableList<MiriImagingDitherType> MIRI_WFSS_NIRCAM_IMAGING_DITHERS =
			ImmutableList.of(MiriImagingDitherType.MIR077_NRC_4, MiriImagingDitherType.MIR077_NRC_9,
					MiriImagingDitherType.MIR100_NRC_4, MiriImagingDitherType.MIR128_NRC_4,
					MiriImagingDitherType.MIR128_NRC_9, MiriImagingDitherType.MIR150_NRC_4,
					MiriImagingDitherType.MIR150_NRC_9);

	// Properties shown for each dither type
	private final EnumMap<MiriImagingDitherType, TinaField[]> PROPERTIES_MAP =
            new EnumMap<MiriImagingDitherType, TinaField[]>(MiriImagingDitherType.class) { {
					// This is an instance field rather than static because the arrays hold this
					// object's fields. The superclass constructor has already run, so those fields
					// are not null here. Types missing from the map show only the type selector.
					put(MiriImagingDitherType.CYCLING, new TinaField[] {ditherType, (TinaField) startingPoint, (TinaField) numberOfPoints, patternSize});
					put(MiriImagingDitherType.MIRI_4_POINT, new TinaField[] {ditherType, fOptimizedFor, fDirection, (TinaField) startingSet, (TinaField) numberOfSets});
					put(MiriImagingDitherType.MIRI_2_POINT, new TinaField[] {ditherType});
	    	}};

	/**
	 * Starts at 1 until setDitherId assigns another value.
	 */
	private final CosiInt fDitherId = new CosiInt(1);

	static {
		// Registered once at class load, before any instance is built.
		FormFactory.registerFormBuilder(MiriWfssDither.class, new MiriWfssDitherFormBuilder());
	}

	public MiriWfssDither() {

		// All optional fields start hidden; requiredParametersConstraint enables them once a
		// dither type is chosen.
		setLegalDitherTypes(LEGAL_DITHERS);
		setLegalPatternSizes(LEGAL_PATTERNS);

		// The WFSS Modes conditionally show these fields
		fPoints.setRequired(false);
		fPoints.setEditable(false);
		fDirection.setRequired(false);
		fDirection.setEditable(false);
		fOptimizedFor.setRequired(false);
		fOptimizedFor.setEditable(false);

		// MIRI Dither uses the dither type to determine which widgets are visible
		ditherType.setRequired(true);
		ditherType.setEditable(true);

		Cosi.completeInitialization(this, MiriWfssDither.class);

	}

	@Override
	public Integer getNumber() {
		return fDitherId.get();
	}

	protected void setDitherId(Integer iDitherId) {
		fDitherId.set(iDitherId);
	}

	public static List<Point2D.Double> getDirectImageDitherOffsets(
			MiriWfssDirectImageExposureSpecification iExp) {

		List<Point2D.Double> lOffsets = new LinkedList<>();

		if (iExp != null && iExp.shouldDither()) {
			// The row is copied into a new list, so callers may modify the result without touching
			// the cached table. A missing key makes get return null and addAll throw.
			lOffsets.addAll(DIRECT_IMAGE_DITHER_OFFSETS.get(MiriImagingDitherType.WFSS_3_POINT_IMAGE.toString()));
		} else {
			lOffsets.add(new Point2D.Double(0, 0));
		}

		return lOffsets;
	}

	protected static List<Point2D.Double> getWfssExposureOffsets(MiriWfssExposureSpecification iExp) {
		// A missing exposure or dither yields one zero offset in an immutable list.
		if (iExp == null || iExp.getDither() == null) {
			return ImmutableList.of(new Point2D.Double(0, 0));
		}

		return iExp.getDither().getOffsets(iExp);
	}

	@CosiConstraint
	private void updateProperties() {

		MiriImagingDitherType lType = getDitherType();

		// Re-runs whenever the type changes, swapping the visible field set.
		setProperties(PROPERTIES_MAP.getOrDefault(lType, new TinaField[] {ditherType}));

	}

	/**
	 * fDitherType dependent requirments{@inheritDoc}.
	 */
	@Override
	@CosiConstraint
	public void requiredParametersConstraint() {
		// Each firing hides every optional field and clears optimizedFor and direction, then
		// re-enables fields per type. For 4-Point the direction is set to POSITIVE on every run.
		MiriImagingDitherType lType = getDitherType();

		// The constraint below only fires when the ditherType is valid which is only set
		// once the parent observation is set to WFSS.
		if (lType != null) {
			// Not editable unless we use certain dithers
			fOptimizedFor.setRequired(false);
			fOptimizedFor.setEditable(false);
			fDirection.setRequired(false);
			fDirection.setEditable(false);
			startingPoint.setRequired(false);
			startingPoint.setEditable(false);
			numberOfPoints.setRequired(false);
			numberOfPoints.setEditable(false);
			fPoints.setRequired(false);
			fPoints.setEditable(false);
			startingSet.setRequired(false);
			startingSet.setEditable(false);
			numberOfSets.setRequired(false);
			numberOfSets.setEditable(false);
			patternSize.setRequired(false);
			patternSize.setEditable(false);
			fOptimizedFor.set(null);
			fDirection.set(null);

			switch (lType) {
			case CYCLING :
				startingPoint.setRequired(true);
				startingPoint.setEditable(true);
				numberOfPoints.setEditable(true);
				numberOfPoints.setRequired(true);
				patternSize.setRequired(true);
				patternSize.setEditable(true);

				break;
			case MIRI_4_POINT :
				startingSet.setRequired(true);
				startingSet.setEditable(true);
				numberOfSets.setRequired(true);
				numberOfSets.setEditable(true);
				fOptimizedFor.setRequired(true);
				fOptimizedFor.setEditable(true);
				fDirection.setEditable(true);
				fDirection.setRequired(true);
				fDirection.set(MiriDitherSpecification.MiriDitherDirection.POSITIVE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	@CosiConstraint
	protected void patternSizesConstraint() {
		// Legal sizes are applied only once the dither sits under a MiriTemplate.
		MiriTemplate lTemplate = getFirstAncestor(MiriTemplate.class);
		if (lTemplate != null) {
			patternSize.setLegalValues(LEGAL_PATTERNS);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@CosiConstraint
	protected void updateLegalDithersConstraint() {

		MiriWfssTemplate lTemplate = getFirstAncestor(MiriWfssTemplate.class);
		if (lTemplate != null) {
			// Coordinated prime allows CYCLING plus the types that suit the parallel instrument;
			// otherwise CYCLING alone is allowed.
			if (lTemplate.isCoordinatedParallelAndPrime()){
				// When it's a coordinated parallel all parallels must be considered to determine allowable dithers.
				ditherType.setLegalValues(ImmutableList.<MiriImagingDitherType> builder()
						.addAll(LEGAL_DITHERS)
						.addAll(getCompromiseDithers(lTemplate.getObservation().getOnlyParallelTemplates()))
						.build());
			} else {
				// Not a coordinated parallel: only the WFSS dithers are allowed
				ditherType.setLegalValues(ImmutableList.<MiriImagingDitherType> builder()
						.addAll(LEGAL_DITHERS)
						.build());
			}
		}
	}

	/**
	 * Finds the appropriate list of dithers depending on the parallel instrument.
	 *
	 * <p>
	 * Warning: Assumes there is only on parallel.
	 *
	 * @param iParallels
	 *            The parallel templates.
	 * @return The list of dithers that are ok for the parallel instrument.
	 */
	private List<MiriImagingDitherType> getCompromiseDithers(
			List<JwstTemplate<? extends JwstInstrument>> iParallels) {

		// A null or empty list adds nothing to the legal types.
		if (iParallels == null || iParallels.isEmpty()) { return ImmutableList.of(); }

		if (iParallels.size() == 1) {
			JwstTemplate<? extends JwstInstrument> lParallel = iParallels.get(0);

			// A single NIRISS parallel throws instead of returning types. More than one parallel,
			// or another instrument, falls through to an empty list.
			if (lParallel instanceof NirissTemplate) {
				throw new RuntimeException("Niriss template not yet implemented");
			} else if (lParallel instanceof NirCamTemplate) {
				return MIRI_WFSS_NIRCAM_IMAGING_DITHERS;
			}
		}

		return ImmutableList.of(); // warning too many parallels, or we have unsupported parallels
	}
}
