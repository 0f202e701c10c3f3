package edu.belsavel.libmpt.planner.rules;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.Request;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds the rules for one target set together with its planning status: the requests, the
 * completed sources per catalog, and the target set derived from the requests.
 */
public class TargetSetRule extends NamedMsaObject {

	private Boolean background;
	private Set<TargetSetRule> targetSetRules;
	private Set<SourceCatalog> candidateSets;
	private Set<Setup> setups;
	private ObservationRule observationRule; // Can be null
	private Set<SpatialPreferenceRule> spatialPreferences = ImmutableSet.of(); // Default empty
	private Set<SourcePreferenceRule> sourcePreferences = ImmutableSet.of(); // Default empty

	// Internal variables to keep track of the status
	private List<Request> fRequests;
	/**
	 * A catalog gets an entry only when a first source is added, so getCompleted returns null for
	 * a catalog with no completions.
	 */
	private Map<SourceCatalog, Set<Source>> fCompleted = new HashMap<>();
	private Set<Source> fTargetSet = new LinkedHashSet<>();

	/* getters and setters */
	public Boolean getBackground() {
		return background;
	}

	public void setBackground(Boolean background) {
		this.background = background;
	}
	public Set<TargetSetRule> getTargetSetRules() {
		return targetSetRules;
	}

	public void setTargetSetRules(Set<TargetSetRule> targetSetRules) {
		this.targetSetRules = targetSetRules;
	}

	public Set<SourceCatalog> getCandidateSets() {
		return candidateSets;
	}

	/**
	 * Copies into a new set and widens the element type to SourceCatalog. A null argument throws.
	 */
	public void setCandidateSets(Set<? extends SourceCatalog> iCandidateSets) {
		this.candidateSets = iCandidateSets.stream()
				.map(c -> (SourceCatalog) c)
				.collect(Collectors.toSet());
	}

	public Set<Setup> getSetups() {
		return setups;
	}

	public void setSetups(Set<Setup> setups) {
		this.setups = setups;
	}

	public ObservationRule getObservationRule() {
		return observationRule;
	}

	public void setObservationRule(ObservationRule observationRule) {
		this.observationRule = observationRule;
	}

	public Set<SpatialPreferenceRule> getSpatialPreferences() {
		return spatialPreferences;
	}

	public void setSpatialPreferences(Set<SpatialPreferenceRule> spatialPreferenceRules) {
		this.spatialPreferences = spatialPreferenceRules;
	}

	public Set<SourcePreferenceRule> getSourcePreferences() {
		return sourcePreferences;
	}

	public void setSourcePreferences(Set<SourcePreferenceRule> sourcePreferences) {
		this.sourcePreferences = sourcePreferences;
	}

	public List<Request> getRequests() {
		return fRequests;
	}

	public void setRequests(List<Request> iRequests) {
		this.fRequests = iRequests;
	}

	/**
	 * Creates the per-catalog set on first use. Adding a source twice keeps it once, in
	 * first-added order.
	 */
	public void addCompleted(SourceCatalog iCandidateSet, Source iSource) {
		if (fCompleted.containsKey(iCandidateSet))
			fCompleted.get(iCandidateSet).add(iSource);
		else {
			final Set<Source> lCompleted = new LinkedHashSet<Source>();
			lCompleted.add(iSource);
			fCompleted.put(iCandidateSet, lCompleted);
		}
	}

	public Set<Source> getCompleted(SourceCatalog iCandidateSet) {
		return fCompleted.get(iCandidateSet);
	}

	/**
	 * Rebuilds the set from scratch each call. Only sources whose request has at least one
	 * observed location are kept. With no requests the set stays empty.
	 */
	public void updateTargetSet() {
		fTargetSet.clear();
		if (fRequests == null)
			return;
		for (Request lRequest : fRequests)
			if (!lRequest.getObservedLocations().isEmpty())
				fTargetSet.add(lRequest.getSource());
	}

	public Set<Source> getTargetSet() {
		return fTargetSet;
	}

	/**
	 * Returns true if there are no requests left when no source preferences are given,
	 * otherwise true if every source preference is satisfied by its completed sources.
	 */
	public boolean isSatisfied() {
		// Without requests the status was never set up, so the rule counts as not satisfied.
		if (getRequests() == null) {
			return false;
		}
		if (getSourcePreferences().isEmpty()) {
			// If there are no sourcePreferences for the targets, then the targetSetRule
			// is satisfied only if there are no requests left for the targets.
			return getRequests().isEmpty();
		}
		// for each source preference, check if it is satisfied.
		for (SourcePreferenceRule lSourcePreference : getSourcePreferences()) {
			// get the completed list for the candidate set
			final Set<Source> lRequestedTargetSet = getCompleted(lSourcePreference.getCandidateSet());
			// only look at the sources in the target set associated with this sourcePreference if any.
			// This is to take into account that getCompleted includes sources completed for all target sets,
			// whereas we need only to consider the completed sources for this target set.
			Set<Source> lCompletedSourcesForTargetSet =
					getCompletedRequestsForSources(lRequestedTargetSet, lSourcePreference.getTargetSet());
			// The first unsatisfied preference decides the result. With no such preference, all
			// are met.
			if (!lSourcePreference.isSatisfied(lCompletedSourcesForTargetSet)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With a target set rule, returns a new set of the completed sources that are also in that
	 * rule's current target set, so the shared completed set is never changed. Without one, it
	 * returns the input as is.
	 */
	private Set<Source> getCompletedRequestsForSources(Set<Source> iCompleted, TargetSetRule iTargetSetRule) {
		if (iTargetSetRule != null) {
			final Set<Source> lCompletedRequestsForSources = new LinkedHashSet(iCompleted);
			lCompletedRequestsForSources.retainAll(iTargetSetRule.getTargetSet());
			return lCompletedRequestsForSources;
		}
		return iCompleted;
	}

	@Override
	public String getDescription() {
		// Catalogs with null candidates are skipped. Two catalogs give, for example,
		// "CandidateSet: A(3); B(5); " followed by the observation rule description.
		final StringBuilder lBuilder = new StringBuilder("CandidateSet: "); //$NON-NLS-1$
		if (getCandidateSets() == null || getCandidateSets().isEmpty()) {
			lBuilder.append("not available; "); //$NON-NLS-1$
		} else {
			for (SourceCatalog set : getCandidateSets()) {
				if (set.getCandidates() == null) { continue; }
				lBuilder.append(set.getName());
				lBuilder.append("("); //$NON-NLS-1$
				lBuilder.append(set.getCandidates().size());
				lBuilder.append("); "); //$NON-NLS-1$
			}
		}
		if (getObservationRule() != null)
			lBuilder.append(getObservationRule().getDescription());
		return lBuilder.toString();
	}
}
