/*
 * Captures the chosen gratings with their filters, whether several sources may share a row, and a
 * minimum separation limit. getMultiplexingMinimum derives the effective separation from these,
 * and addDescription reports them with the first grating's filter as the transformation filter.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class GratingSpecification extends PlannerOptionSpecification {

	private final boolean fAllowContamination;
	/**
	 * Must be non-null, since getMultiplexingMinimum and hashCode stream it directly.
	 */
	private final List<GratingFilter> fGratings;
	private final Integer fMultiplexLimit;

	public GratingSpecification(boolean iAllowContamination, List<GratingFilter> iGratings, Integer iMultiplexLimit) {
		fAllowContamination = iAllowContamination;
		fGratings = iGratings;
		fMultiplexLimit = iMultiplexLimit;
	}

	public boolean getAllowContamination() {
		return fAllowContamination;
	}

	public List<GratingFilter> getGratings() {
		return fGratings;
	}

	public Integer getMultiplexLimit() {
		return fMultiplexLimit;
	}

	public Optional<Integer> getMultiplexingMinimum() {
		// An empty list also passes allMatch, and then max finds nothing, so the result is empty.
		// Example: prisms with minima 3 and 5 give 5. With contamination allowed, a limit of 4
		// gives 4, and a null limit falls back to the largest minimum.
		if (fGratings.stream().allMatch(GratingFilter::isPrism)) {
			return getGratings().stream().map(GratingFilter::getMultiplexingMinimum).max(Integer::compareTo);
		} else if (getAllowContamination()) {
			return Optional.ofNullable(getMultiplexLimit())
					.or(() -> getGratings().stream().map(GratingFilter::getMultiplexingMinimum).max(Integer::compareTo));
		}
		return Optional.empty();
	}

	@Override
	public int hashCode() {
		// The gratings fold pairwise into one Optional hash, so their order matters; equals then
		// compares only these hash codes.
		return Objects.hash(0x5d, fAllowContamination,
				fGratings.stream().map(Objects::hashCode).reduce((l, r) -> Objects.hash(l, r)),
				fMultiplexLimit);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GratingSpecification && hashCode() == obj.hashCode();
	}

	@Override
	public void addDescription(TabularReportBuilder iBuilder) {
		iBuilder.appendDataRow(new String[]{"Gratings/Filters", toDescription(getGratings())});
		iBuilder.appendDataRow(new String[]{"  Transformation Filter", toDescription(getTransformationFilter())});
		iBuilder.appendDataRow(new String[]{"  Transformation Wavelength", toDescription(getTransformationFilter().getRefWavelength())});
		iBuilder.appendDataRow(new String[]{"Multiple Sources Per Row", toDescription(getAllowContamination())});
		if (getAllowContamination()) {
			iBuilder.appendDataRow(new String[]{"  Minimum Separation", toDescription(getMultiplexLimit())});
		}
	}

	private Filter getTransformationFilter() {
		return fGratings.stream().findFirst().map(GratingFilter::getFilter).orElse(null);
	}
}
