/*
 * Models the MIRI imaging template: the detector is fixed to the imager, a subarray selection is
 * limited to a legal list, and dithers and exposure specifications live in two containers that
 * build new rows through creation actions. The constructor wires the fields and registers the
 * minimum-exposure diagnostic, then hands the finished object to Cosi. The @CosiConstraint methods
 * widen the legal subarrays when access allows and set the default mosaic overlaps and their
 * warnings from the subarray. They also switch dithers off on parallels, show or hide the
 * direct-image dithering field, fill in dither defaults and raise the dither diagnostics.
 * getAperturesInternal turns the chosen subarray into a SIAF aperture.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption.DirectImageExposureDithering;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

/**
 * Instance of this class represent the JWST "instrument specific parameters"
 * required for MIRI "imaging" proposals.
 *
 */
public class MiriImagingTemplate extends MiriTemplate implements DirectImagingDitheringOption, MaxVisitDurationOverride {

	static {
		// Runs once at class load, so any form built for this class uses the MIRI imaging builder.
		FormFactory.registerFormBuilder(MiriImagingTemplate.class, new MiriImagingTemplateFormBuilder());
	}

	// Diagnostics
	public static final String NO_DITHER_DIAG = "NeedDitherSpecified";

	/**
	 * Only the imager is legal, and the constructor also sets it as the detector value.
	 */
	private static final MiriDetector[] LEGAL_DETECTOR = { MiriDetector.IMAGER };

	/**
	 * Base subarrays that are always offered; cosiSetLegalSubarrays appends the slitless prism and
	 * SUBSLIT entries to a copy of this list when access allows.
	 */
	private static final MiriSubarray[] LEGAL_SUBARRAY = {
			MiriSubarray.FULL,
			MiriSubarray.BRIGHTSKY,
			MiriSubarray.SUB256,
			MiriSubarray.SUB128,
			MiriSubarray.SUB64,
			MiriSubarray.SUB128_IP,
			MiriSubarray.SUB64_IP
			};

	/**
	 * Used by the dither container to make new rows; each call returns a fresh default
	 * MiriImagingDither.
	 */
	private final CreationAction<MiriImagingDither> fDitherFactory = new CreationAction<MiriImagingDither>(
			MiriImagingDither.class, "New Imaging Dither", (Icon)null, "Make Miri Imaging Dither") {
                @Override
		public MiriImagingDither makeInstance()
		{
			return new MiriImagingDither();
		}
	};

	/**
	 * Each new exposure gets this template as its owner through the qualified outer this.
	 */
	private final CreationAction<MiriImagingExposureSpecification> fExposureFactory = new CreationAction<MiriImagingExposureSpecification>(
			MiriImagingExposureSpecification.class, "New Imaging Filter", null, "Make Miri Imaging Exposure") {
				@Override
		public MiriImagingExposureSpecification makeInstance()
		{
			return new MiriImagingExposureSpecification(MiriImagingTemplate.this);
		}
	};

	private final IncludedElementContainer fDitherContainer = new IncludedElementContainer("Dithers", fDitherFactory);
	private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fExposureFactory);

	private final CosiConstrainedSelection<MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

	/**
	 * Built in the constructor but not placed in the properties there; directImageDitherProperty
	 * adds or removes it.
	 */
	private final CosiConstrainedSelection<DirectImageExposureDithering> fDitherDirectImage;

	public MiriImagingTemplate(String iName)
	{
		// Field setup runs in a fixed order: help info, the dithering field, both containers, the
		// detector value, then the legal values. completeInitialization comes last so every field
		// exists before Cosi takes over.
		super(iName);

		subarray.setHelpInfo(JwstHelpInfo.MIRI_SUBARRAY);
		fDitherDirectImage = createDirectImageDitheringField();
		add(fDitherContainer, true);
		add(fImagingExposureContainer, true);

		detector.set(MiriDetector.IMAGER);
		detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
		subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));
		// Replaces the property list with the subarray alone; the direct-image field can only join
		// it later.
		setProperties(new TinaField<?>[] { subarray });

		addDiagnosticConstraints();

		Cosi.completeInitialization(this, MiriImagingTemplate.class);
	}

	public boolean isDitherActive()
	{
		// Follows the flag set by ditherNotRequiredOnParallels.
		return fDitherContainer.isActive();
	}

	@Override
	public MiriDetector getDetector()
	{
		return detector.get();
	}

	@Override
	public MiriSubarray getSubarray()
	{
		return subarray.get();
	}

	@Override
	public String getSubarrayAsString()
	{
		return subarray.getValueAsString();
	}

	public void setSubarray(MiriSubarray iSubarray)
	{
		this.subarray.set(iSubarray);
	}

	public IncludedElementContainer getDitherContainer()
	{
		return fDitherContainer;
	}

	@Override
	public List<MiriImagingDither> getDithers()
	{
		// Passes TinaDocumentElement.ALL, unlike getExposures, which uses the single-argument
		// form.
		return fDitherContainer.getChildren(MiriImagingDither.class, TinaDocumentElement.ALL);
	}

	public void addDither(MiriImagingDither iRow)
	{
		fDitherContainer.add(iRow, true);
	}

	@Override
	public boolean hasDithering() {

		// Dithering is done on a per exposure basis
		// for the MIRI imaging template. This method does not really
		// apply to MIRI Imaging/Coronagraphy and using it will
		// results in an exception. This information needs to be
		// obtained per exposure by calling hasDithering() if the the
		// MiriImagingExposureSpecification instance is available

		throw new UnsupportedOperationException(
				"Dithering is done on a per exposure basis for this template.  Asking this question for this Template does not make sense and is probably being used incorrectly."
				);

	}


	public IncludedElementContainer getExposureContainer()
	{
		return fImagingExposureContainer;
	}

	@Override
	public List<MiriImagingExposureSpecification> getExposures()
	{
		return fImagingExposureContainer.getChildren(MiriImagingExposureSpecification.class);
	}

	public void addExposure(MiriImagingExposureSpecification iRow)
	{
		fImagingExposureContainer.add(iRow, true);
	}

	@Override
	public double getMaxVisitDurationInSeconds()
	{
		// Time series observations use the TSO maximum visit duration
		return (isTimeSeriesObservation()
				? PrdManager.getInstance().getCurrentTsoMaxVisitDuration()
				: PrdManager.getInstance().getCurrentMaxVisitTime());
	}

	@Override
	public String getReasonForMaxDuration()
	{
		return "which is the limit for sustaining a single pointing";
	}

	@Override
	public Severity getSeverityForMaxDuration()
	{
		return Severity.WARNING;
	}

	@Override
	public CosiConstrainedSelection<DirectImageExposureDithering> getDirectImageDitheringField() {
		return fDitherDirectImage;
	}

	@Override
	public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates()
	{
		final JwstObservation lObservation = getObservation();
		// Returns the observation's parallel templates only when it exists and this template is
		// the prime of a coordinated parallel; otherwise an empty immutable list, which
		// directImageDitherProperty then finds has no NIRISS WFSS entry.
		if (lObservation != null && isCoordinatedParallelAndPrime()) {
			return lObservation.getOnlyParallelTemplates();
		}
		return ImmutableList.of();
	}


	@Override
	public boolean canHaveMosaic() {
		return true;
	}

	@Override
	protected List<SiafEntry> getAperturesInternal() {
		// A null subarray and any value without a case both fall back to the default aperture.
		// Each other value maps to one SIAF name; for example SUB128 gives MIRIM_SUB128, while
		// FULL gives MIRIM_ILLUM.
		if (subarray.get() == null) {
			return ImmutableList.of(getDefaultAperture());
		}
		switch (subarray.get()) {
		case FULL:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
		case BRIGHTSKY:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
		case SUB256:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
		case SUB128:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
		case SUB64:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
		case SUB128_IP:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
		case SUB64_IP:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
		// The slitless cases can be reached only after cosiSetLegalSubarrays has made those values
		// legal.
		case SLITLESSPRISM:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));
		case SLITLESSPRISM_IP:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IP"));
		case SLITLESSPRISM_IPS:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));					
		case SUBSLIT:
			return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
					
		default:
			return ImmutableList.of(getDefaultAperture());
		}
	}

	 @Override
	    public boolean isAllowedAsSciencePureParallel() {
	        return true; 
	    }

	@Override
	public boolean hasMixedReadoutPatterns() {
		// True only when SLOW appears together with at least one other pattern: {SLOW, FAST} gives
		// true, {SLOW} gives false, and two patterns without SLOW give false.
		final Set<MiriReadoutPattern> lAllPatterns =
				getExposures().stream()
						.map(MiriExposureSpecification::getReadoutPattern)
						.collect(Collectors.toSet());
		return lAllPatterns.contains(MiriReadoutPattern.SLOW) &&
				lAllPatterns.size() > 1;
	}

	@Override
	public boolean supportsMtShadow() {
		return true;
	}

	@Override
	public JwstExposureSpecification createSetupExposure() {
		// Returns a new exposure owned by this template without adding it to the exposure
		// container.
		return new MiriImagingExposureSpecification(this);
	}
	
	// ---------  Constraints (and the rest of Cosi business) -------------------------------------------

	protected void addDiagnosticConstraints()
	{
		// Attaches to the exposure container. The args 1 and "Filters" fill the message, and it
		// fires when the list is empty; a null list raises nothing.
		Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer())
		{
			public Object[] getDiagStringArgs()
			{
				return new Object[] { 1, "Filters" };
			}

			@Override
			public boolean isDiagNeeded()
			{
				List<MiriImagingExposureSpecification> lExps = getExposures();
				if (lExps != null) {
					int lExpCount = lExps.size();
					return (lExpCount < 1);
				}
				return false;
			}
		});

	}

	// If MIRI SUB64 or SUB128 aperture is selected, add warning
	public boolean isMiriSubarray() {

		// Reads the template through the parent observation, not this object. It yields true only
		// when that template is MIRI imaging with SUB64, SUB128, SUB64_IP or SUB128_IP, and false
		// when there is no parent.
		return Optional.ofNullable(getParent())
				.map(JwstObservation::getTemplate)
				.filter(MiriImagingTemplate.class::isInstance)
				.map(JwstTemplate::getSubarray)
				.map(s -> s.equals(MiriSubarray.SUB64) || s.equals(MiriSubarray.SUB128) || s.equals(MiriSubarray.SUB64_IP) || s.equals(MiriSubarray.SUB128_IP))
				.orElse(false);
	}

	// MIRI Subarray warning
	@CosiConstraint
	private void warningMiriDefaultOverlap() {

		// Nothing is checked without an observation that has a mosaic.
		if (getObservation() == null || getObservation().getMosaic() == null) return;

		JwstMosaic lMosaicObs = getObservation().getMosaic();

		// Compares against the defaults written by setMiriDefaultOverlap; for example with SUB64
		// the default is 20, so a row overlap of 15 warns, while a column overlap of 25 does not.
		boolean colWarningNeeded = isMiriSubarray() && (lMosaicObs.getColOverlap() < lMosaicObs.getDefaultColOverlap());
		boolean rowWarningNeeded = isMiriSubarray() && (lMosaicObs.getRowOverlap() < lMosaicObs.getDefaultRowOverlap());

		// The flag is passed on each run, whether true or false, with the row and column
		// percentage fields as targets.
		DiagnosticManager.ensureDiagnostic(lMosaicObs.getfRowOverlapPct(),
				JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT,
				this,
				Severity.WARNING,
				rowWarningNeeded
				);

		DiagnosticManager.ensureDiagnostic(lMosaicObs.getfColOverlapPct(),
				JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT,
				this,
				Severity.WARNING,
				colWarningNeeded
				);
	}

	@CosiConstraint
	private final void setMiriDefaultOverlap() {

		if (getObservation() == null || getObservation().getMosaic() == null) return;

		JwstMosaic lMosaicObs = getObservation().getMosaic();

		// Small subarrays get 20 on both axes and all others get 10, so switching SUB128 to FULL
		// drops the default from 20 to 10, and an overlap of 15 stops warning.
		if (isMiriSubarray()) {
			lMosaicObs.setDefaultRowOverlap(20);
			lMosaicObs.setDefaultColOverlap(20);
		} else {
			lMosaicObs.setDefaultRowOverlap(10);
			lMosaicObs.setDefaultColOverlap(10);
		}

	}

	@CosiConstraint
	public void cosiSetLegalSubarrays() {
		// Copied into an ArrayList because Arrays.asList is fixed-size and add would throw
		// UnsupportedOperationException.
		final List<MiriSubarray> lSubarrays = new ArrayList<>();
		lSubarrays.addAll(Arrays.asList(LEGAL_SUBARRAY));

		// Without a LAP manager only the base subarrays are legal.
		if (getLapManager() == null) {
			subarray.setLegalValues(lSubarrays);
			return;
		}

		// One access check, keyed on SLITLESSPRISM's string, unlocks all four extra values
		// together.
		if (getLapManager().isAccessAllowed(this.getClass(), "Subarray", MiriInstrument.MiriSubarray.SLITLESSPRISM.toString())) {

			lSubarrays.add(MiriSubarray.SLITLESSPRISM);
			lSubarrays.add(MiriSubarray.SUBSLIT);
			lSubarrays.add(MiriSubarray.SLITLESSPRISM_IP); 
			lSubarrays.add(MiriSubarray.SLITLESSPRISM_IPS);
		}
		subarray.setLegalValues(lSubarrays);
	}

	@CosiConstraint(priority = 20)
	private void cosiDiagForNoDithers() {
		// Error on the dither container, with its state recomputed by noDitherDiagNeeded on each
		// run.
		DiagnosticManager.ensureDiagnostic(
				fDitherContainer,
				NO_DITHER_DIAG,
				"",
				Severity.ERROR,
				"At least one dither is required.",
				"Miri observations require dithers.",
				noDitherDiagNeeded());
	}

	private boolean noDitherDiagNeeded() {
		// Every clause must hold: there are no dithers, the subarray is not SUB64, a document
		// exists and is not pure parallel, the observation is not time series, and a LAP manager
		// exists and denies NO_DITHER. For example, SUB64 with no dithers raises nothing. The
		// document null check comes before isPureParallel so that call never runs on null.
		return getDithers().isEmpty()
				&& getSubarray() != MiriSubarray.SUB64
				&& getTinaDocument() != null
				&& !getTinaDocument().isPureParallel()
				&& !getObservation().isTimeSeriesObservation()
				&& getLapManager() != null
				&& !getLapManager().isAccessAllowed(MiriImagingTemplate.class, "Dither", MiriImagingDither.NO_DITHER.toString());
	}

        
        
	/**
	 * Both for science pure parallel and non-prime coordinated parallel, 
	 * deactivate the dithers.
	 */
	@CosiConstraint
	private void ditherNotRequiredOnParallels() {
		if (getObservation() == null) {
			return;
		}

		getObservation().getParallelTemplateChooser();
		// The else branch turns dithers back on, so the container follows later changes in
		// parallel status in both directions.
		if (getObservation().isSciencePureParallel() || isCoordinatedParallelAndNonPrime()) {
			fDitherContainer.setActive(false);
		} else {
			fDitherContainer.setActive(true);
		}
	}
        
	@CosiConstraint
	private void directImageDitherProperty() {
		// Compares by identity to learn whether the field is already among the properties.
		final boolean lDirectImageAdded = Arrays.stream(getProperties()).anyMatch(p -> p == fDitherDirectImage); 
		if (isCoordinatedParallelAndPrime() &&
				getParallelTemplates().stream().anyMatch(t -> t instanceof NirissWfssTemplate)) {
			// Adds the field only when it is missing, so repeated runs do not duplicate it;
			// otherwise it is removed by rebuilding the array without it.
			if (!lDirectImageAdded) { 
				addProperty(fDitherDirectImage);
			}
		} else if (lDirectImageAdded) {
			setProperties(Arrays.stream(getProperties()).filter(p -> p != fDitherDirectImage).toArray(TinaField<?>[]::new));
		}
	}
        
        
	// If TARGET is EXTENDED, and the optimized size has not yet been set, 
	// set it to EXTENDED_SOURCE, otherwise POINT_SOURCE
	@CosiConstraint(priority = 40)
	protected void setOptimizedForDefault() {
		// Runs only with a parent, a target and a subarray that is not SUB64, SUB64_IP or slitless
		// prism.
		if (getParent() != null) {
			final Target lTarget = getParent().getTarget();
			final List<MiriImagingDither> lDithers = getDithers();

			if ((lTarget != null) && (getSubarray() != null) && 
					!MiriInstrument.MiriSubarray.SUB64.equals(getSubarray()) &&
					!MiriInstrument.MiriSubarray.SUB64_IP.equals(getSubarray()) && 
					!getSubarray().isSlitlessPrism())
			{
				lDithers.stream().forEach(lDither -> {
					if (MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT.equals(lDither.getDitherType())) {
						// Only 4-point dithers whose optimizedFor is still null are touched, so a
						// user's choice is never overwritten. "YES" gives EXTENDED_SOURCE, and any
						// other value, including null, gives POINT_SOURCE.
						if (lDither.getOptimizedFor() == null) {
							lDither.setOptimizedFor("YES".equals(lTarget.getExtended()) ? MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE
									: MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
						}
					}
				});
			}

		}
	}
	
	@CosiConstraint(priority = 20)
	private void ensureTimeSeriesNoDither() {
		// Reuses the static helper in MiriMrsTemplate, passing this template's container,
		// observation and dithers.
		MiriMrsTemplate.ensureTimeSeriesNoDitherDiagnostic(fDitherContainer, getObservation(), getDithers());
	}
}
