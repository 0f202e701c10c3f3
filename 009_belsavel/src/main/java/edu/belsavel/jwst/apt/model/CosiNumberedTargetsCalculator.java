/*
 * Supplies the proposal's numbered targets as choices for a Cosi-constrained field.
 * calculateStream reads every NumberedTarget under the targets folder, drops moving-target shadows
 * and, unless enabled, target groups, and can put a null first. withNull and withPredefinedTargets
 * build on that same stream, and the second inserts fixed targets into each freshly computed list.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CosiNumberedTargetsCalculator implements Calculator<Collection<NumberedTarget>>
{

	private final TinaDocumentElement fElement;
	private final boolean fIncludeTargetGroups;
	private final boolean fIncludeNull;

	/**
	 * In this two-argument form no null entry is added.
	 */
	public CosiNumberedTargetsCalculator(final TinaDocumentElement iElement, final boolean iIncludeTargetGroups)
	{
		this(iElement, false, iIncludeTargetGroups);
	}

	public CosiNumberedTargetsCalculator(final TinaDocumentElement iElement, final boolean iIncludeNull, final boolean iIncludeTargetGroups)
	{
		fElement = iElement;
		fIncludeNull = iIncludeNull;
		fIncludeTargetGroups = iIncludeTargetGroups;
	}

	@Override
	public Collection<NumberedTarget> calculate()
	{
		return calculateStream().collect(Collectors.toList());
	}

	protected Stream<NumberedTarget> calculateStream()
	{
		// When the element has no document, the stream is empty and no error is raised.
		final Stream<NumberedTarget> lTargets = ((List<NumberedTarget>) Optional.ofNullable(fElement.getTinaDocument())
				.map(JwstProposalSpecification.class::cast)
				.map(JwstProposalSpecification::getTargets)
				.map(targetfolder -> targetfolder.getChildren(NumberedTarget.class, TinaDocumentElement.ALL))
				.orElse(Collections.emptyList())).stream()
						.filter(target -> !(target instanceof JwstSolarSystemTarget.JwstMovingTargetShadow))
						.filter(t -> fIncludeTargetGroups || !(t instanceof TargetGroup));
		if (fIncludeNull) {
			return Stream.concat(Stream.of((NumberedTarget) null), lTargets);
		} else {
			return lTargets;
		}
	}

	public CosiNumberedTargetsCalculator withNull()
	{
		return new CosiNumberedTargetsCalculator(fElement, true, fIncludeTargetGroups);
	}

	/**
	 * The returned calculator recomputes the targets on every call, so it reflects later edits to
	 * the targets folder.
	 */
	public Calculator<Collection<? extends Target>> withPredefinedTargets(final PredefinedTarget... iPredefinedTargets)
	{
		return () -> {
			List<Target> lTargetList = calculateStream()
					.map(t -> (Target) t)
					.collect(Collectors.toCollection(LinkedList::new));
			// Predefined targets go after a leading null entry, if there is one.
			int lIndex = lTargetList.isEmpty() ? 0 : (lTargetList.get(0) == null ? 1 : 0);
			lTargetList.addAll(lIndex, Arrays.asList(iPredefinedTargets));
			return lTargetList;
		};
	}
}
