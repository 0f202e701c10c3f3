package edu.belsavel.libmpt.providers;

import edu.belsavel.libmpt.plan.PointingAndOrient;

import java.util.List;
import java.util.Optional;

/**
 * Lightweight abstract class to encapsulate checking for guide stars, and keeping track of how often we've been called
 * and whether we have (or ever had) any guide stars around our pointings.
 */
public abstract class GuideStarService {
	
	public static final int DEFAULT_MISSING_GS_BEFORE_WARNING = 50;
	/**
	 * Read once at class load from the system property "mpt.pointings_with_no_gs_before_warning".
	 * It falls back to 50 when the property is absent or not an integer.
	 */
	public static final int MAX_SEQUENTIAL_POINTINGS_WITH_NO_GS_BEFORE_WARNING = 
			Integer.getInteger("mpt.pointings_with_no_gs_before_warning", DEFAULT_MISSING_GS_BEFORE_WARNING);
	
	public static final String NO_GS_FOR_MANY_POINTINGS_MESSAGE = 
			"%s pointings have been checked\n" +
					"without finding any guide stars.\n" +
					"It is unlikely that any stars will be found.\n";
	
	/**
	 * Null means no check has run yet, and hadAnyGuideStars then returns an empty Optional.
	 */
	private Boolean fHasGuideStars = null;
	private int fPointingsSinceLastFoundGuideStars = 0;

	/**
	 * Perform a guide star check. This check should be fast as it is run once
	 * per possible pointing position around some or all targets, and the number
	 * of possible pointings can be high.
	 * @param pointing
	 * @return true if there are guide stars which could be used for scheduling
	 */
	protected abstract boolean checkGuideStars(PointingAndOrient pointing);
	
	/**
	 * The default filters through the public per-pointing hasGuideStars, so each pointing also
	 * updates the flag and the counter.
	 */
	protected List<PointingAndOrient> checkGuideStars(List<PointingAndOrient> pointings) {
		return pointings.stream()
				.filter(this::hasGuideStars)
				.toList();		
	}

	public final List<PointingAndOrient> hasGuideStars(List<PointingAndOrient> pointings) {
		final List<PointingAndOrient> lResult = checkGuideStars(pointings);
		// OR-ing keeps an earlier success: once true, the flag stays true for the life of this
		// service.
		fHasGuideStars = fHasGuideStars == null ? !lResult.isEmpty() : fHasGuideStars || !lResult.isEmpty();
		if (!lResult.isEmpty()) {
			fPointingsSinceLastFoundGuideStars = 0;
		} else {
			// A batch with no hits adds its full size, e.g. 30 misses then 25 misses gives 55. An
			// empty list adds 0 and leaves the counter unchanged.
			fPointingsSinceLastFoundGuideStars = fPointingsSinceLastFoundGuideStars + pointings.size();
		}
		return lResult;
	}

	public final boolean hasGuideStars(PointingAndOrient pointing) {
		final boolean lHasGS = checkGuideStars(pointing);
		fHasGuideStars = fHasGuideStars == null ? lHasGS : fHasGuideStars || lHasGS;
		if (lHasGS) {
			fPointingsSinceLastFoundGuideStars = 0;
		} else {
			fPointingsSinceLastFoundGuideStars++;
		}
		return lHasGS;
	}

	public Optional<Boolean> hadAnyGuideStars() {
		return Optional.ofNullable(fHasGuideStars);
	}
	
	public int getPointingsSinceLastFoundGuideStars() {
		return fPointingsSinceLastFoundGuideStars;
	}
	
	/**
	 * Every pointing reports guide stars, so the counter never rises above 0.
	 */
	public static GuideStarService disabled() {
		return new GuideStarService() {
			@Override
			protected boolean checkGuideStars(PointingAndOrient pointing) {
				return true;
			}
		};
	}
	
	/**
	 * Every pointing fails, so the counter grows by one per pointing checked.
	 */
	public static GuideStarService noGuideStars() {
		return new GuideStarService() {
			@Override
			protected boolean checkGuideStars(PointingAndOrient pointing) {
				return false;
			}
		};
	}
}
