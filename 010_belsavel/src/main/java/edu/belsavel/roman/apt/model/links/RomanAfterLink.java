package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStep.RomanPass;
import edu.belsavel.util.Duration;

import java.util.List;
import java.util.Objects;
import java.util.SortedSet;

/**
 * A timing link from one pass of a survey step to one pass of a different survey step. Either
 * separation may be null, and a null bound skips its range checks.
 */
public class RomanAfterLink extends RomanLink implements TimingLink {
	private final RomanPass fPassFromFirstSurveyStep;
	private final RomanPass fPassFromSecondSurveyStep;
	private final Duration fMinSeparation;
	private final Duration fMaxSeparation;

	private final RomanSurveyStep fFirstSurveyStep;
	private final RomanSurveyStep fSecondSurveyStep;


	/**
	 * Return a set of all possible links of this type from iSurveyStep1 to iSurveyStep2,
	 * using all valid pass numbers for these survey steps.
	 * <p>
	 * Combinations that are not valid links are skipped.
	 * <p>
	 * Note that links with a negative min separation or a non-positive max separation are invalid.
	 * <p>
	 * Note also that equivalent links (same min and max separations, same survey steps, same passes)
	 * will test as equal using equals, and so Sets containing these links will automatically only
	 * contain one of the two.
	 */
	public static SortedSet<RomanLink> getAllLinksFor(RomanLinkProvider iLinkProvider,
													  Duration iMinSeparation, Duration iMaxSeparation,
													  RomanSurveyStep iSurveyStep1, RomanSurveyStep iSurveyStep2)
			throws IllegalArgumentException {
		// Natural order uses compareTo, so links that compare as 0 are kept only once in the built
		// set.
		ImmutableSortedSet.Builder<RomanLink> lSetBuilder = ImmutableSortedSet.<RomanLink>naturalOrder();

		iSurveyStep1.getPasses().stream()
				.flatMap(step1pass -> iSurveyStep2.getPasses().stream()
						.map(step2pass -> {
							// Null marks a combination the constructor rejected; it is filtered
							// out below. If the separations themselves are invalid, every
							// combination fails, so the result is an empty set rather than an
							// exception.
							RomanAfterLink lAfterLink = null;
							try {
								lAfterLink = new RomanAfterLink(iLinkProvider, step1pass, step2pass, iMinSeparation, iMaxSeparation, iSurveyStep1, iSurveyStep2);
							} catch (IllegalArgumentException e) {/* invalid combinations are skipped */}
							return lAfterLink;
						})
				)
				.filter(Objects::nonNull)
				.forEach(lSetBuilder::add);

		return lSetBuilder.build();
	}


	/**
	 * Create a link with specified min and max separations between the specified RomanPass of iSurveyStep1
	 * and the specified RomanPass of iSurveyStep2.
	 * <p>
	 * Note also that the min separation must not be negative (zero is valid) and the max separation
	 * must be positive.
	 *
	 * @param iSurveyStep1              holding the pass from
	 * @param iSurveyStep2              holding the pass to
	 * @throws IllegalArgumentException if the separations are invalid or the steps and passes do not match
	 */

	public RomanAfterLink(RomanLinkProvider iLinkProvider,
						  RomanPass iPassFromFirstSurveyStep, RomanPass iPassFromSecondSurveyStep,
						  Duration iMinSeparation, Duration iMaxSeparation,
						  RomanSurveyStep iSurveyStep1, RomanSurveyStep iSurveyStep2) throws IllegalArgumentException {
		super(iLinkProvider);

		// Validation runs before any field is assigned, so a rejected argument never yields a
		// partly built link.
		detectBadData(iPassFromFirstSurveyStep, iPassFromSecondSurveyStep, iMinSeparation, iMaxSeparation, iSurveyStep1, iSurveyStep2);

		fPassFromFirstSurveyStep = iPassFromFirstSurveyStep;
		fPassFromSecondSurveyStep = iPassFromSecondSurveyStep;
		fMinSeparation = iMinSeparation;
		fMaxSeparation = iMaxSeparation;
		fFirstSurveyStep = iSurveyStep1;
		fSecondSurveyStep = iSurveyStep2;
	}

	private void detectBadData(RomanPass iPassFromSurveyStep1, RomanPass iPassFromSurveyStep2, Duration iMinSeparation,
							   Duration iMaxSeparation, RomanSurveyStep iSurveyStep1, RomanSurveyStep iSurveyStep2) {
		if (iSurveyStep1 == null) throw new NullPointerException("SurveyStep 1 may not be null");
		// Steps are compared by identity, not equals.
		if (iSurveyStep1 == iSurveyStep2)
			throw new IllegalArgumentException("Can't create a link that points to itself.");
		// A pass must belong to this exact step instance. A null pass throws NullPointerException
		// here, which getAllLinksFor does not catch.
		if (iPassFromSurveyStep1.planStep() != iSurveyStep1)
			throw new IllegalArgumentException("Pass is not from SurveyStep 1");
		if (iPassFromSurveyStep2.planStep() != iSurveyStep2)
			throw new IllegalArgumentException("Pass is not from SurveyStep 2");
		// An index equal to the repeat count is accepted: with a repeat count of 3, index 3 passes
		// and index 4 throws.
		if (iSurveyStep1.getRepeatCount() < iPassFromSurveyStep1.repeatIndex())
			throw new IllegalArgumentException("Invalid Pass # from SurveyStep 1");
		if (iSurveyStep2.getRepeatCount() < iPassFromSurveyStep2.repeatIndex())
			throw new IllegalArgumentException("Invalid Pass # from SurveyStep 2");

		// Zero is a valid min. The max must be strictly greater than zero, so a max of 0 seconds
		// is rejected.
		if (iMinSeparation != null && iMinSeparation.isLessThan(Duration.seconds(0.0))) {
			throw new IllegalArgumentException("Min duration must be >=0.");
		}
		if (iMaxSeparation != null && iMaxSeparation.isLessThanOrEqual(Duration.seconds(0.0))) {
			throw new IllegalArgumentException("Max duration must be positive.");
		}
		// Min equal to max is allowed and gives an exact separation.
		if (iMinSeparation != null && iMaxSeparation != null && iMinSeparation.isGreaterThan(iMaxSeparation)) {
			throw new IllegalArgumentException("Min duration must be less than max.");
		}
	}

	/**
	 * equals compares separations through this seconds value rather than through the Duration
	 * objects.
	 */
	public Double getMinSeparationSecs() {
		return (this.fMinSeparation == null ? null : this.fMinSeparation.inSeconds());
	}

	public Duration getMinSeparation() {
		return this.fMinSeparation;
	}

	public Double getMaxSeparationSecs() {
		return (this.fMaxSeparation == null ? null : this.fMaxSeparation.inSeconds());
	}

	public Duration getMaxSeparation() {
		return this.fMaxSeparation;
	}


	public final RomanSurveyStep getFirstSurveyStep() {
		return fFirstSurveyStep;
	}


	public final RomanPass getFirstSurveyStepPass() {
		return fPassFromFirstSurveyStep;
	}


	public final RomanSurveyStep getSecondSurveyStep() {
		return fSecondSurveyStep;
	}


	public final RomanPass getSecondSurveyStepPass() {
		return fPassFromSecondSurveyStep;
	}


	@Override
	public List<RomanSurveyStep> getSurveySteps() {
		if (getSecondSurveyStep() != null) {
			return Lists.newArrayList(getFirstSurveyStep(), getSecondSurveyStep());
		} else {
			return Lists.newArrayList(getFirstSurveyStep());
		}
	}

	@Override
	public boolean isOrderSpecified() {
		return true;
	}

	@Override
	public String toString() {
		return "%s:(%s to %s)[%s,%s]".formatted(super.toString(), getMinSeparation(),
				getMaxSeparation(), getFirstSurveyStep(), getSecondSurveyStep());
	}

	@Override
	public List<RomanPass> getLinkedPasses() {
		// From pass first, then to pass, as RomanLink.getLinkedPasses requires.
		return List.of(fPassFromFirstSurveyStep, fPassFromSecondSurveyStep);
	}

	@Override
	public RomanLinkType getLinkType() {
		return RomanLinkType.AFTER_BY;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof RomanAfterLink lLink) {
            // Passes are matched by repeat index alongside the two steps, and separations by their
            // value in seconds.
            return com.google.common.base.Objects.equal(lLink.getFirstSurveyStep(), this.getFirstSurveyStep()) &&
                    com.google.common.base.Objects.equal(lLink.getSecondSurveyStep(), this.getSecondSurveyStep()) &&
                    com.google.common.base.Objects.equal(lLink.getFirstSurveyStepPass().repeatIndex(), this.getFirstSurveyStepPass().repeatIndex()) &&
                    com.google.common.base.Objects.equal(lLink.getSecondSurveyStepPass().repeatIndex(), this.getSecondSurveyStepPass().repeatIndex()) &&
                    com.google.common.base.Objects.equal(lLink.getMinSeparationSecs(), this.getMinSeparationSecs()) &&
                    com.google.common.base.Objects.equal(lLink.getMaxSeparationSecs(), this.getMaxSeparationSecs());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return com.google.common.base.Objects.hashCode(getMinSeparationSecs(), getMaxSeparationSecs(), getFirstSurveyStep(), getSecondSurveyStep(), getFirstSurveyStepPass(), getSecondSurveyStepPass());
	}

	@Override
	public int compareTo(RomanLink o) {
		// Returning 0 for equal links lets sorted sets drop duplicates. Otherwise links are
		// ordered by step numbers, then pass indices, then separations, with null sorting first.
		if (this.equals(o)) return 0;

		if (o instanceof RomanAfterLink lLink) {
            return ComparisonChain.start()
                    .compare(this.getFirstSurveyStep(), lLink.getFirstSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(this.getSecondSurveyStep(), lLink.getSecondSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(this.getFirstSurveyStepPass().repeatIndex(), lLink.getFirstSurveyStepPass().repeatIndex())
                    .compare(this.getSecondSurveyStepPass().repeatIndex(), lLink.getSecondSurveyStepPass().repeatIndex())
                    .compare(this.getMinSeparation(), lLink.getMinSeparation(), Ordering.natural().nullsFirst())
                    .compare(this.getMaxSeparation(), lLink.getMaxSeparation(), Ordering.natural().nullsFirst())
                    .result();
        }

		// Links of different kinds are ordered by the declaration order of RomanLinkType, so
		// AFTER_BY links sort first.
		return this.getLinkType().compareTo(o.getLinkType());
	}
}
