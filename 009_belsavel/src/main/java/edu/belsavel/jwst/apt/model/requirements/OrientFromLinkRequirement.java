/*
 * Models a requirement that one observation's position angle be offset by a min-to-max range from
 * a reference observation's, measured about either an aperture axis or the V3 axis. The
 * constructor builds the two observation choosers, the two required angle fields and the mode
 * field, then registers them before Cosi initialization completes. Angles are moved between the
 * two frames using the difference between the first aperture angle offset of each linked
 * observation. singleLink hands OrientFromLink a V3-frame range, converting first when the mode is
 * Aperture. Formatting, sort order, the parallel-observation constraint and the check against
 * sequence-non-interruptible direction all read the same fields.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.ApertureOrientation;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

/**
 * Observations that have this requirement must be oriented relative to their reference observation.
 */
public class OrientFromLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

	/*
	 * Fields
	 */
	public static final String ORIENTED_OBS_FIELD = "Orient observation";
	public static final String REFERENCE_OBS_FIELD = "Offset from";
	public static final String MINANGLE_FIELD = "Min PA offset";
	public static final String MAXANGLE_FIELD = "Max PA offset";
    /**
     * The builder reads MODES while this instance field is initialized; that works because static
     * fields are initialized when the class loads, before any instance exists.
     */
    private final CosiConstrainedSelection<String> fMode =
    		CosiConstrainedSelection.builder(this, "Reference axis", true).setLegalValues(MODES).setInitialValue("Aperture").build();
    /**
     * Position matters here: index 0 is the aperture mode and index 1 is V3. isApertureMode,
     * setApertureMode, getRequirementNameForFormat and getRangeOtherRefFrameAsConciseString all
     * select modes by index.
     */
    private static final List<String> MODES = ImmutableList.of("Aperture", "V3");

	/*
	 * Internal fields
	 */
    private final AutoConstrainedSelection<JwstObservation> fOrientedObs;
    private final AutoConstrainedSelection<JwstObservation> fReferenceObs;
    private final CosiAngleField fMinAngle;
    private final CosiAngleField fMaxAngle;
    private static final long serialVersionUID = 1L;

    /**
     * Create and Initialize an OrientFromReq object
     */
    public OrientFromLinkRequirement() {
    	fMode.setHelpInfo(JwstHelpInfo.SR_APAOFF);
        // fOrientedObs must be assigned before the reference chooser is built, because that
        // chooser's calculator is given it below.
        fOrientedObs = new JwstObservationChooser(this, ORIENTED_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, new CosiJwstObservationCalculator(this));
        fOrientedObs.setHelpInfo(JwstHelpInfo.SR_APAOFF);
        // The reference chooser's calculator is built with the oriented-observation field
        // excluded, so it is set up to keep one observation from filling both roles.
        fReferenceObs = new JwstObservationChooser(this, REFERENCE_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER,
        		new CosiJwstObservationCalculator(this).withObservationExcluded(fOrientedObs));
        fReferenceObs.setHelpInfo(JwstHelpInfo.SR_APAOFF);
    	fMinAngle = JwstTemplateFieldFactory.makeOrientField(this, MINANGLE_FIELD);
    	fMinAngle.setRequired(true);
    	fMinAngle.setHelpInfo(JwstHelpInfo.SR_APAOFF);
    	fMaxAngle = JwstTemplateFieldFactory.makeOrientField(this, MAXANGLE_FIELD);
    	fMaxAngle.setRequired(true);
    	fMaxAngle.setHelpInfo(JwstHelpInfo.SR_APAOFF);
    	setProperties(new TinaField[] {fOrientedObs, fReferenceObs, fMinAngle, fMaxAngle, fMode});

        ((CosiEnumeratedValueField)fOrientedObs).setDiffUsingMatch();
        ((CosiEnumeratedValueField)fReferenceObs).setDiffUsingMatch();
        // This runs last, after every field exists and setProperties has registered all five
        // fields.
        Cosi.completeInitialization(this, OrientFromLinkRequirement.class);
    }

    public JwstObservation getOrientedObs() {
        return fOrientedObs.get();
    }

    public String getOrientedObsAsString() {
        return fOrientedObs.getValueAsString();
    }

    public void setOrientedObs(String iObs) {
        fOrientedObs.setValueFromString(iObs);
    }

    public void setOrientedObs(JwstObservation iObs) {
        fOrientedObs.setValue(iObs);
    }

    public JwstObservation getReferenceObs() {
        return fReferenceObs.get();
    }

    public String getReferenceObsAsString() {
        return fReferenceObs.getValueAsString();
    }

    public void setReferenceObs(String iObs) {
        fReferenceObs.setValueFromString(iObs);
    }

    public void setReferenceObs(JwstObservation iObs) {
        fReferenceObs.setValue(iObs);
    }

    @Override
    public List<JwstObservation> getObservations() {
    	// The result holds the reference observation first and then the oriented one, skipping
    	// whichever is unset. It therefore has zero to two elements. noOrientsWithParallels and
    	// doesConflictWithSeqNonInt both rely on this list.
    	ImmutableList.Builder<JwstObservation> b = ImmutableList.builder();
    	JwstObservation lReferenceObs = getReferenceObs();
    	if (lReferenceObs != null) {
    		b.add(lReferenceObs);
    	}
    	JwstObservation lOrientedObs = getOrientedObs();
    	if (lOrientedObs != null) {
    		b.add(lOrientedObs);
    	}
    	return b.build();
    }

    public Angle getMinAngle() {
    	return fMinAngle.get();
    }

    public String getMinAngleAsString() {
    	return fMinAngle.getValueAsString();
    }

    public void setMinAngle(String iAngle) {
    	fMinAngle.setValueFromString(iAngle);
    }

    public Angle getMaxAngle() {
    	return fMaxAngle.get();
    }

    public String getMaxAngleAsString() {
    	return fMaxAngle.getValueAsString();
    }

    public void setMaxAngle(String iAngle) {
    	fMaxAngle.setValueFromString(iAngle);
    }

    public boolean isApertureMode() {
    	// Any value other than the first mode, including an unset one, counts as not aperture.
    	// Such values are then handled as V3 by formatting, conversion and singleLink.
    	return MODES.get(0).equals(fMode.getValueAsString());
    }

    public void setApertureMode(boolean iApMode) {
    	fMode.set(iApMode ? MODES.get(0) : MODES.get(1));
    }

	public void setMode(String iMode) {
		fMode.setValueFromString(iMode);
	}

	public String getMode() {
		return fMode.getValueAsString();
	}

	@Override
	public LinkRequirementType getLinkType() {
		return LinkRequirementType.ORNT_FROM;
	}

    /*
     * Formatting methods
     */
    /**
     * @return "Aperture PA Offset" or "V3 PA Offset", depending on the reference axis
     */
    @Override
    public String getRequirementNameForFormat() {
    	String lRootName = isApertureMode() ? MODES.get(0) : MODES.get(1);
    	return(lRootName + " PA Offset");
    }

    /**
     *
     * @return String containing the orient-specific data for this requirement (primary and secondary
     *         observations along with min/max angles)
     */
    public String getFormattedParameters() {
    	String lObservationsStr = getNumberOrPlaceholder(fOrientedObs) + " from " + getNumberOrPlaceholder(fReferenceObs);
    	// The range is shown if either angle string is non-empty. A single entered angle therefore
    	// still produces the "by" clause.
    	boolean lHasWindowInfo = !fMinAngle.getValueAsString().isEmpty() || !fMaxAngle.getValueAsString().isEmpty();
    	if(lHasWindowInfo) {
        	String lMainRangeStr = OrientRangeImpl.getAngleRangeAsString(fMinAngle, fMaxAngle);
        	String lTranslatedRangeString = getRangeOtherRefFrameAsConciseString();
    		return lObservationsStr + " by " + lMainRangeStr + lTranslatedRangeString;
    	}
    	return lObservationsStr;
    }

	protected String getRangeOtherRefFrameAsConciseString() {
		// Returns an empty suffix when no aperture difference can be computed, that is when either
		// observation or its first aperture is missing. It also returns empty when the mode is
		// unset or unrecognized.
		Angle lApertureDiff = getLinkedObsApertureAngleDifference();
		if(lApertureDiff == null) {
			return("");
		}
		String lMode = getMode();
		if(lMode == null) {
			return("");
		}
		String lOtherMode;
		if (MODES.get(1).equals(lMode)) {
			lOtherMode = MODES.get(0);
		}
		else if (MODES.get(0).equals(lMode)) {
			lOtherMode = MODES.get(1);
		}
		else {
			return("");
		}

		// With a zero aperture difference the two frames coincide, so the same numbers hold in the
		// other frame and no conversion is done.
		if(lApertureDiff.isZero()) {
			return(" (Same offsets in " +  lOtherMode + ")");
		}
		else {
	    	// Example: V3 mode, min 10, max 20, aperture difference 30. Converting to the aperture
	    	// frame gives 40 and 50, so the suffix reads " (Aperture 40.0 to 50.0)". A missing
	    	// angle prints as "?".
	    	Angle lMinOtherFrame = getMinOffsetOtherFrame();
	    	Angle lMaxOtherFrame = getMaxOffsetOtherFrame();
	    	String lOtherMinStr = (lMinOtherFrame == null) ? "?" : Double.toString(lMinOtherFrame.getValue());
	    	String lOtherMaxStr = (lMaxOtherFrame == null) ? "?" : Double.toString(lMaxOtherFrame.getValue());
	    	String lSCEquiv = " ("+ lOtherMode + " " + lOtherMinStr + " to " + lOtherMaxStr + ")";
	    	return(lSCEquiv);
		}
	}

    /**
     * Given a paired observation to a requirement widget in the context of a tree, initialized the
     * requirement to operate on it first
     */

    @Override
    public void populatePrimaryElement(JwstObservation iObs) {
    	// The observation the tree supplies becomes the oriented one, not the reference.
    	fOrientedObs.set(iObs);
    }

    @Override
    public int compareTo(final TinaDocumentElement iOther) {
    	if (!(iOther instanceof OrientFromLinkRequirement)) {
    		return super.compareTo(iOther);
    	}

    	final OrientFromLinkRequirement o = (OrientFromLinkRequirement) iOther;

    	// Ties fall through mode, oriented observation number, reference observation number, then
    	// min and max angle with unset angles first. The superclass comparison decides only when
    	// all of these are equal.
    	final int lComp =
    			ComparisonChain.start()
    			.compareFalseFirst(isApertureMode(), o.isApertureMode())	// ensures aperture before V3 in sort order.
    			.compare(getOrientedObs(), o.getOrientedObs(), JwstObservation.COMPARE_BY_NUMBER)
    			.compare(getReferenceObs(), o.getReferenceObs(), JwstObservation.COMPARE_BY_NUMBER)
    			.compare(getMinAngle(), o.getMinAngle(), Ordering.natural().nullsFirst())
    			.compare(getMaxAngle(), o.getMaxAngle(), Ordering.natural().nullsFirst())
    			.result();
    	return ((lComp != 0) ? lComp : super.compareTo(iOther));
    }

    @CosiConstraint(priority = 20)
	private void noOrientsWithParallels() {
		// The error is raised when any linked observation, reference or oriented, carries a
		// parallel requirement. The final argument tells ensureDiagnostic whether the condition
		// currently holds.
		Collection<JwstObservation> lObservations = getObservations();
    	boolean lRequired = false;
    	for(JwstObservation lObs : lObservations) {
    		if(lObs.getRequirements().hasParallel()){
    			lRequired = true;
    		}
    	}
    	DiagnosticManager.ensureDiagnostic(this, "NoSameOrientWithParallel", "", Severity.ERROR,
    			"PA requirements are not allowed on parallel observations."
    			+" \nYou must remove this PA link or the Parallel requirement.",
    			      null, lRequired);
    }

    /**
     *
     * @param lEnteredAngle	Angle (SC/V3) offset entered in GUI
     * @param lApertureDiff	Angle difference between the apertures of the two linked observations
     * @param iToApertureMode	Whether to convert offset to aperture mode
     * @return Offset angle expressed in aperture or V3-Y-axis reference system.
     */
    public static Angle getAngleInOtherReferenceFrame(Angle lEnteredAngle, Angle lApertureDiff, boolean iToApertureMode) {
    	// A null in either argument gives null. The caller then shows "?" in formatting, or passes
    	// null into OrientFromLink.
    	if(lEnteredAngle == null || lApertureDiff == null) {
    		return(null);
    	}

	    Angle lNewAngle;
		// To the aperture frame the difference is added; to V3 it is subtracted. Converting one
		// way and then back, with the same difference, returns the original angle before
		// normalization.
		if(iToApertureMode) {
			lNewAngle = lEnteredAngle.plus(lApertureDiff);
		}
		else {
			lNewAngle = getApertureAngleDifference(lEnteredAngle, lApertureDiff);
		}
		// Keeps results in the plus-or-minus 180 range. Example: 170 plus a difference of 30 gives
		// 200, which becomes -160.
		return(lNewAngle.normalizedToPlusMinus180());
    }

    /**
     * @param iOrientedObs	Observation that is oriented relative to reference observation
     * @param iReferenceObs	Reference observation
     * @return	Angle (aperture) difference between two observations
     */
    public static Angle getApertureAngleDifference(JwstObservation iOrientedObs, JwstObservation iReferenceObs) {
    	if(iOrientedObs == null || iReferenceObs == null) {
    		return(null);
    	}

    	// Only the first aperture of each observation is used, so any other apertures have no
    	// effect on the offset.
    	ApertureOrientation lOrientedObsAper = iOrientedObs.getFirstAperture();
    	ApertureOrientation lReferenceObsAper = iReferenceObs.getFirstAperture();
		if(lOrientedObsAper == null || lReferenceObsAper == null ) {
			return(null);
		}

		Angle lObs1AngleOffset = lOrientedObsAper.getAngleOffset();
		Angle lObs2AngleOffset = lReferenceObsAper.getAngleOffset();
		// The difference is oriented minus reference. An oriented offset of 50 and a reference
		// offset of 20 give 30.
		Angle lApertureAngleDifference = getApertureAngleDifference(lObs1AngleOffset, lObs2AngleOffset);;
		return(lApertureAngleDifference);
    }

    public static Angle getApertureAngleDifference(Angle lOrientedObsAperOffset, Angle lReferenceObsAperOffset) {
    	return(lOrientedObsAperOffset.minus(lReferenceObsAperOffset));
    }

    public Angle getLinkedObsApertureAngleDifference() {
		JwstObservation lObs1 = getOrientedObs();
		JwstObservation lObs2 = getReferenceObs();
		return(getApertureAngleDifference(lObs1, lObs2));
    }

    private Angle getMinOffsetOtherFrame() {
    	// The target frame is the opposite of the current mode. In aperture mode this yields the
    	// V3 equivalent of the minimum angle.
    	return(getAngleInOtherReferenceFrame(getMinAngle(), getLinkedObsApertureAngleDifference(), !isApertureMode()));
    }

    private Angle getMaxOffsetOtherFrame() {
    	return(getAngleInOtherReferenceFrame(getMaxAngle(), getLinkedObsApertureAngleDifference(), !isApertureMode()));
    }

	@Override
	public SortedSet<JwstLink> getLinks() {
		return singleLinkOrEmptySet();
	}

	@Override
	protected JwstLink singleLink() {
		// The link always receives V3 offsets. Example: aperture mode, min 10, aperture difference
		// 30 gives a V3 minimum of 10 - 30 = -20.
		Angle lMinV3Offset = isApertureMode() ?  getMinOffsetOtherFrame() : getMinAngle();
		Angle lMaxV3Offset = isApertureMode() ? getMaxOffsetOtherFrame() : getMaxAngle();
		return new OrientFromLink(this, lMinV3Offset, lMaxV3Offset, getReferenceObs(), getOrientedObs());
	}

	@Override
	public boolean hasFixedElementRoles() {
		return true;
	}


	/**
	 * Assumes both angles are set. A range that straddles zero, such as -10 to 20, gives 0.
	 * Otherwise the smaller magnitude is returned: 15 to 40 gives 15, and -40 to -15 also gives
	 * 15.
	 */
	public Angle minSeparation() {
		return getMinAngle().isLessThan(Angle.ZERO)
				&& getMaxAngle().isGreaterThan(Angle.ZERO)
			? Angle.ZERO
			: Angle.degrees(Math.min(Math.abs(getMinAngle().inDegrees()), Math.abs(getMaxAngle().inDegrees())));
	}

	public Angle maxSeparation() {
		// Returns the larger magnitude: -40 to 10 gives 40.
		return Angle.degrees(Math.max(Math.abs(getMinAngle().inDegrees()), Math.abs(getMaxAngle().inDegrees())));
	}

	/**
	 * Checks if either the min or the max orientation angle is adverse to the uni-directional sequence of
	 * the links in which this orientation is linked. To determine the direction of the angle, an increasing
	 * angle will rotate the aperture that is parallel to the equator in a counter-clockwise direction.
	 * The direction of the angle should be held constant for the duration of the visit, so any positive
	 * (counter-clockwise) link shouldn't also have a negative (clockwise) angle.
	 * 
	 * @return boolean indicating whether the link conflicts with a sequence of non-interruptable observations
	 */
	public boolean doesConflictWithSeqNonInt() {
		boolean conflictsWithSeqNonInt = false;
		JwstObservation referenceObs = getReferenceObs();
		JwstObservation orientedObs = getOrientedObs();

		// Only checked when both observations are set and the reference target is a FixedTarget
		// equal to the oriented target. Otherwise the result is false.
		if (referenceObs != null && orientedObs != null) {
			Target referenceTarget = referenceObs.getTarget();
			Target orientedTarget = orientedObs.getTarget();

			if (referenceTarget instanceof FixedTarget && referenceTarget.equals(orientedTarget)) {
				// An ecliptic latitude of exactly zero counts as southern.
				boolean isNorthern = ((FixedTarget)referenceTarget).getEclipticLatitude().isGreaterThan(Angle.ZERO);
				List<JwstObservation> seqNonIntObservations = referenceObs.getSeqNonIntObservations();
	
				// if this requirement isn't part of a seqnonint link, then don't bother checking
				if (seqNonIntObservations.containsAll(getObservations())) {
					boolean orderAligned = seqNonIntObservations.indexOf(referenceObs) < seqNonIntObservations.indexOf(orientedObs);
					// A southern target in sequence order, or a northern one in reversed order,
					// expects increasing angles; the other two cases expect decreasing ones.
					// Example: northern, reference before oriented, range 5 to 10 is increasing
					// where decreasing is expected, so it conflicts.
					boolean expectIncreasing = (!isNorthern && orderAligned) || (isNorthern && !orderAligned);
					boolean expectDecreasing = (!isNorthern && !orderAligned) || (isNorthern && orderAligned);
					// Ranges that touch or straddle zero, or are unset, are neither increasing nor
					// decreasing. They therefore never conflict.
					conflictsWithSeqNonInt = ((expectDecreasing && isIncreasing())
						|| (expectIncreasing && isDecreasing()));
				}
			}
		}
		return conflictsWithSeqNonInt;
    }

	/**
	 *
	 * @return boolean indicating whether the angle range is realized by a clockwise angle
	 */
    private boolean isDecreasing() {
    	// Needs both angles strictly negative with min no greater than max. A range like -5 to -10
    	// does not qualify.
    	return (   getMinAngle() != null
    			&& getMaxAngle() != null
    			&& getMinAngle().isLessThan(Angle.ZERO) 
				&& getMaxAngle().isLessThan(Angle.ZERO)
				&& getMinAngle().isLessThanOrEqual(getMaxAngle()));
    }
    
	/**
	 *
	 * @return boolean indicating whether the angle range is realized by a counter-clockwise angle
	 */
    public boolean isIncreasing() {
		// Needs both angles strictly positive with max at least min. A reversed range like 10 to 5
		// does not qualify.
		return (   getMinAngle() != null
				&& getMaxAngle() != null
				&& getMinAngle().isGreaterThan(Angle.ZERO)
				&& getMaxAngle().isGreaterThan(Angle.ZERO)
				&& getMaxAngle().isGreaterThanOrEqual(getMinAngle()));
    }

	public String getShortDescription() {
		// Puts the oriented observation first and the reference second, matching the order used in
		// getFormattedParameters.
		return String.format("PA Offset %s from %s", getNumberOrPlaceholder(fOrientedObs), getNumberOrPlaceholder(fReferenceObs));
	}

}
