/*
 * Serves as the abstract base for links between Roman survey steps and passes. Each link holds its
 * provider only through a weak reference, so the provider can be reclaimed while links remain.
 * Subclasses supply the linked passes, steps, link type and ordering flag, and they must define
 * equals and hashCode. Static helpers filter a provider's links by type, pass or step. The nested
 * enum classifies links, with a short name and a sequenced flag for each type.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.Collections2;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.apt.model.links.LinkProvider;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStep.RomanPass;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.utilities.differences.BasicDiffSupport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;

public abstract class RomanLink implements Comparable<RomanLink> {
	/**
	 * Weak so a link never keeps its provider reachable; once the provider is collected, every
	 * lookup through this field sees null.
	 */
	private final WeakReference<LinkProvider<RomanLink>> fLinkProvider;

	private final BasicDiffSupport fDiffSupport = new BasicDiffSupport("RomanLink");

	public RomanLink(LinkProvider<RomanLink> iLinkProvider) {
		fLinkProvider = new WeakReference<>(iLinkProvider);
	}

	/**
	 * Only a provider that is a RomanTinaDocumentElement supplies a real plan number. Any other
	 * provider, or a cleared reference (null fails instanceof), falls through to the fixed 99.
	 */
	public Integer getExecutionPlanNumber() {
		LinkProvider<RomanLink> lLinkProvider = getLinkProvider();
		if (lLinkProvider instanceof RomanTinaDocumentElement lTde) {
			return lTde.getExecutionPlanNumber();
		}
		return 99;
	}

	/**
	 * Returns an ordered list of pass plans referred to by this link: first the from pass(es), then the to pass(es).
	 */
	public abstract List<RomanPass> getLinkedPasses();


	/**
	 * Return specific type of Roman link.
	 *
	 * @return RomanLinkType
	 */
	public abstract RomanLinkType getLinkType();


	/**
	 * If the provider of this link is a requirement, return it as a RomanLinkRequirement.
	 *
	 * @return RomanLinkRequirement
	 */
	public Optional<RomanLinkRequirement> getLinkRequirement() {
		// A cleared reference yields null, which fails the type test and gives an empty Optional.
		if (fLinkProvider.get() instanceof RomanLinkRequirement) {
			return Optional.of((RomanLinkRequirement)fLinkProvider.get());
		}
		return Optional.empty();
	}

	public LinkProvider<RomanLink> getLinkProvider() {
		return fLinkProvider.get();
	}


	/**
	 * Return list of survey steps.
	 *
	 * @return list of RomanSurveySteps
	 */
	public abstract List<RomanSurveyStep> getSurveySteps();


	/**
	 * Get the first passes for all survey steps for this link.
	 *
	 * @return List of RomanPass
	 */
	protected List<RomanPass> getFirstPasses() {
		// The passes are built fresh with repeat index 1, one per step in getSurveySteps order,
		// rather than taken from each step's own pass list.
		List<RomanPass> lFirstPass = new ArrayList<>();
		for (RomanSurveyStep lStep : getSurveySteps()) {
			RomanPass p = new RomanPass(lStep, 1);
			lFirstPass.add(p);
		}
		return lFirstPass;
	}

	/**
	 * Concatenates each step's passes in step order, so a step listed twice contributes its passes
	 * twice.
	 */
	protected List<RomanPass> getAllPasses() {
		List<RomanPass> lAllPasses = new ArrayList<>();
		for (RomanSurveyStep lStep : getSurveySteps()) {
			lAllPasses.addAll(lStep.getPasses());
		}
		return lAllPasses;
	}


	/**
	 * Is the order of passes in an exposure plan important.
	 */
	abstract public boolean isOrderSpecified();


	/**
	 * Description of the relationship defined on Survey Steps by this relationship.
	 */
	@Override
	public String toString() {
		return getLinkType().toString();
	}

	@Override
	public abstract boolean equals(Object o);

	@Override
	public abstract int hashCode();

	/**
	 * Each typed getter delegates to getLinksOfType with the matching enum constant and class.
	 */
	public static Collection<RomanAfterLink> getAfterLinksFrom(RomanLinkProvider iLinkProvider) {
		return getLinksOfType(iLinkProvider, RomanLinkType.AFTER_BY, RomanAfterLink.class);
	}

	public static Collection<RomanSameOrientLink> getSameOrientLinksFrom(RomanLinkProvider iLinkProvider) {
		return getLinksOfType(iLinkProvider, RomanLinkType.SAME_ORIENT, RomanSameOrientLink.class);
	}

	public static Collection<RomanOrientFromLink> getOrientFromLinksFrom(RomanLinkProvider iLinkProvider) {
		return getLinksOfType(iLinkProvider, RomanLinkType.ORIENT_FROM, RomanOrientFromLink.class);
	}

	public static Collection<RomanLink> getLinksWithPass(RomanLinkProvider iLinkProvider, RomanPass iPass) {
		// Collections2.filter returns a live filtered view, so later changes to the provider's
		// links show through; matching relies on RomanPass equality.
		return Collections2.filter(iLinkProvider.getLinks(), lLink -> lLink.getLinkedPasses().contains(iPass));
	}

	public static Collection<RomanLink> getLinksWithStep(RomanLinkProvider iLinkProvider, RomanSurveyStep iSurveyStep) {
		return Collections2.filter(iLinkProvider.getLinks(), lLink -> lLink.getSurveySteps().contains(iSurveyStep));
	}

	/**
	 * Selection is by getLinkType, not by runtime class. The assert checks the class only when
	 * assertions are enabled; otherwise a mismatched subclass fails at the cast. The result is a
	 * new list in the provider's sorted order.
	 */
	private static <T extends RomanLink> Collection<T> getLinksOfType(RomanLinkProvider iLinkProvider, RomanLinkType iLinkType, Class<T> iClass) {
		SortedSet<RomanLink> lAllLinks = iLinkProvider.getLinks();
		ArrayList<T> lRet = Lists.newArrayList();
		for (RomanLink lLink : lAllLinks) {
			if (lLink.getLinkType() == iLinkType) {
				assert iClass.isAssignableFrom(lLink.getClass());
				lRet.add(iClass.cast(lLink));
			}
		}
		return lRet;
	}

	// Orders collections of survey steps by their sorted step numbers; on a common prefix the smaller set comes first.
	Comparator<Collection<RomanSurveyStep>> COMPARE_SURVEY_STEP_SETS = (oset1, oset2) -> {
		// Copying into tree sets sorts by step number and drops steps whose numbers compare equal.
		// Example: {3,1} against {1,3,5} becomes 1,3 against 1,3,5. The common prefix ties, the
		// first iterator is exhausted while the second is not, and compareFalseFirst(false, true)
		// returns negative.
		SortedSet<RomanSurveyStep> set1 = Sets.newTreeSet(RomanSurveyStep.COMPARE_BY_NUMBER);
		SortedSet<RomanSurveyStep> set2 = Sets.newTreeSet(RomanSurveyStep.COMPARE_BY_NUMBER);
		set1.addAll(oset1);
		set2.addAll(oset2);
		Iterator<RomanSurveyStep> oIter1 = set1.iterator();
		Iterator<RomanSurveyStep> oIter2 = set2.iterator();
		while (oIter1.hasNext() && oIter2.hasNext()) {
			int lComp = RomanSurveyStep.COMPARE_BY_NUMBER.compare(oIter1.next(), oIter2.next());
			if (lComp != 0) return lComp;
		}
		return ComparisonChain.start()
				.compareFalseFirst(oIter1.hasNext(), oIter2.hasNext())
				.result();
	};

	/**
	 * SAME_ORIENT is the only type whose isSequenced flag is false. getFullName returns the
	 * constant's name, which RomanLink.toString also uses.
	 */
	public enum RomanLinkType {
		AFTER_BY("AFTER", true),
		TIME_SERIES("TIME_SER", true),
		SEQUENCE("SEQ", true),
		SAME_ORIENT("SAME_ORNT", false),
		ORIENT_FROM("ORNT_FROM", true);

		private final String fShortName;
		private final boolean fIsSequenced;

		RomanLinkType(String iShortName, boolean iIsSequenced) {
			fShortName = iShortName;
			fIsSequenced = iIsSequenced;
		}

		public String getShortName() {
			return fShortName;
		}

		public String getFullName() {
			return toString();
		}

		public boolean isSequenced() {
			return fIsSequenced;
		}

	}


}
