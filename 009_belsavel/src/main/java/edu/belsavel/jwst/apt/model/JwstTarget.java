/*
 * Shared target behaviour: a category-to-descriptions table loaded once from a resource, and
 * background-target defaults that report none. It also provides a query that gathers the
 * observations of a target together with those of its background targets.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.io.Resources;

import edu.belsavel.apt.model.CategoriesAndKeywords;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface JwstTarget {

	public static final String SOLAR_SYSTEM_CATEGORY = "Solar System";
	public static final String TARGETS_FIELD = "Target selection";
	public static final String BACKGROUND_TARGET_REQUIRED = "Observations of this target require companion background observation(s)";
	public static final String BACKGROUND_TARGETS = "Target(s) to be used as background observation(s):";
	
	/**
	 * HTML markup, so a component that renders HTML shows the text in italics.
	 */
	public static final String BACKGROUND_TARGET = "<html><I>Target has been selected as a background target for another target in this proposal.</I></html>";
	
	/**
	 * Loaded when the interface initializes. If the resource is missing, Resources.getResource
	 * throws IllegalArgumentException and initialization fails.
	 */
	public static final Map<String, List<String>> sCatsDescriptionsMap = CategoriesAndKeywords.loadListsFromResource(Resources.getResource(JwstTarget.class, "TargetCategoriesAndDescriptions.txt"));
	/**
	 * Categories come in the key order of the loaded map.
	 */
	public static final List<String> sLegalTargetCategories = new ArrayList<>(sCatsDescriptionsMap.keySet());

	public default List<String> getLegalCategories() {
		return sLegalTargetCategories;
	}

	public default List<String> getValidDescriptions(String iCategory) {
		// An unknown category gives an empty list rather than null.
		return Optional.ofNullable(sCatsDescriptionsMap.get(iCategory)).orElse(Collections.emptyList());
	}

	public default boolean requiresBackgroundTarget() {
		return false;
	}
	
	public default boolean isBackgroundTarget() {
		return false;
	}
	
	/**
	 * getBackgroundGroup reads this set only after requiresBackgroundTarget returns true.
	 */
	public default Set<? extends NumberedTarget> getBackgroundTargets() {
		return null;
	}
	
	/**
	 * The first list matches only when the implementer is a Target and an observation's expanded
	 * target groups contain it. The result is empty unless both lists are non-empty. Otherwise
	 * duplicates are dropped and sorted uses natural order, so JwstObservation must be Comparable
	 * or ClassCastException is thrown.
	 */
	public default Collection<JwstObservation> getBackgroundGroup(Collection<JwstObservation> iObservations) {
		if (!requiresBackgroundTarget()) return new ArrayList<>();
		
		//Start by getting all of the observations that use me.
		List<JwstObservation> lObservationsWithThisTarget = iObservations.stream()
				.filter(o -> this instanceof Target && o.getTargetsExpandingTargetGroups().contains((Target)this)).collect(Collectors.toList());
		//If no observations use me, then return an empty List.
		if (lObservationsWithThisTarget.isEmpty()) return new ArrayList<>();

		
		//Get all the observations that use one of my background targets.
		Set<? extends NumberedTarget> lMyBackgroundTargets = getBackgroundTargets();
		// Matches only each observation's own target, not expanded groups, and only when it is a
		// NumberedTarget.
		List<JwstObservation> lObservationsUsingMyBackgroundTargets = iObservations.stream()
				.filter(o -> { 
							Target tgt = o.getTarget();
							return tgt instanceof NumberedTarget && lMyBackgroundTargets.contains(tgt); })
				.collect(Collectors.toList());
		
		//If there are no observations using my background targets, then return an empty List.
		if (lObservationsUsingMyBackgroundTargets.isEmpty()) return new ArrayList<>();
		
		//Finally combine the two lists together, strip out any duplicates and sort.
		return Stream.concat(lObservationsWithThisTarget.stream(), lObservationsUsingMyBackgroundTargets.stream())
				.distinct()
				.sorted()
				.collect(Collectors.toList());
	}
}
