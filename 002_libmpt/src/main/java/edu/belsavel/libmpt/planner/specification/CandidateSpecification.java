/*
 * Holds four optional strings that select a catalog and its primary, filler and slit-source
 * entries, and gives them value equality so two specs with the same strings compare and hash
 * alike. addDescription writes one labelled report row per string.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.Objects;

public class CandidateSpecification extends PlannerOptionSpecification {

	private final String fCatalog;
	private final String fPrimaries;
	private final String fFillers;
	private final String fSlitSources;

	public CandidateSpecification(String iCatalog, String iPrimaries, String iFillers, String iSlitSources) {
		fCatalog = iCatalog;
		fPrimaries = iPrimaries;
		fFillers = iFillers;
		fSlitSources = iSlitSources;
	}

	public String getCatalog() {
		return fCatalog;
	}

	public String getPrimaries() {
		return fPrimaries;
	}
	public String getFillers() {
		return fFillers;
	}
	public String getSlitSources() {
		return fSlitSources;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal specifications always share a
		// hash code; any of the fields may be null.
		return Objects.hash(fCatalog, fPrimaries, fFillers, fSlitSources, 0x1b);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CandidateSpecification)) { return false; }
		final CandidateSpecification other = (CandidateSpecification) obj;
		return Objects.equals(fCatalog, other.getCatalog())
				&& Objects.equals(fPrimaries, other.getPrimaries())
				&& Objects.equals(fFillers, other.getFillers())
				&& Objects.equals(fSlitSources, other.getSlitSources());
	}

	@Override
	public void addDescription(TabularReportBuilder iBuilder) {
		// These getters return String, so the String overload of toDescription runs and null or
		// empty values show as None.
		iBuilder.appendDataRow(new String[]{"Catalog", toDescription(getCatalog())});
		iBuilder.appendDataRow(new String[]{"Primaries", toDescription(getPrimaries())});
		iBuilder.appendDataRow(new String[]{"Fillers", toDescription(getFillers())});
		iBuilder.appendDataRow(new String[]{"Slit Sources", toDescription(getSlitSources())});
	}
}
