/*
 * Combines an optional primary mask and an optional filler mask with six flags that switch off
 * gap, red cutoff and blue cutoff handling, separately for primaries and fillers. The flags are
 * fixed at construction, while the masks are attached later through setters. Equality and hashing
 * cover all eight values, and addDescription lays them out as two indented groups, one per mask.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.Objects;
import java.util.Optional;

public class MaskingSpecification extends PlannerOptionSpecification {

	/**
	 * Both masks stay null until their setters run; a null mask shows as None in the report.
	 */
	private MaskSpecification fPrimaryMask = null;
	private MaskSpecification fFillerMask = null;

	private final boolean fNoGapPrimary;
	private final boolean fNoRedCutoffPrimary;
	private final boolean fNoBlueCutoffPrimary;
	private final boolean fNoGapFiller;
	private final boolean fNoRedCutoffFiller;
	private final boolean fNoBlueCutoffFiller;

	public MaskingSpecification(boolean iNoGapPrimary, boolean iNoRedCutoffPrimary, boolean iNoBlueCutoffPrimary,
			boolean iNoGapFiller, boolean iNoRedCutoffFiller, boolean iNoBlueCutoffFiller) {
		fNoGapPrimary = iNoGapPrimary;
		fNoRedCutoffPrimary = iNoRedCutoffPrimary;
		fNoBlueCutoffPrimary = iNoBlueCutoffPrimary;
		fNoGapFiller = iNoGapFiller;
		fNoRedCutoffFiller = iNoRedCutoffFiller;
		fNoBlueCutoffFiller = iNoBlueCutoffFiller;

	}

	/**
	 * Setting a mask changes hashCode, so avoid calling this while the object sits in a hash-based
	 * set or map.
	 */
	public void setPrimaryMask(MaskSpecification iPrimaryMask) {
		fPrimaryMask = iPrimaryMask;
	}

	public MaskSpecification getPrimaryMask() {
		return fPrimaryMask;
	}

	public void setFillerMask(MaskSpecification iFillerMask) {
		fFillerMask = iFillerMask;
	}

	public MaskSpecification getFillerMask() {
		return fFillerMask;
	}

	public boolean getNoGapPrimary() {
		return fNoGapPrimary;
	}
	public boolean getNoRedCutoffPrimary() {
		return fNoRedCutoffPrimary;
	}
	public boolean getNoBlueCutoffPrimary() {
		return fNoBlueCutoffPrimary;
	}
	public boolean getNoGapFiller() {
		return fNoGapFiller;
	}
	public boolean getNoRedCutoffFiller() {
		return fNoRedCutoffFiller;
	}
	public boolean getNoBlueCutoffFiller() {
		return fNoBlueCutoffFiller;
	}

	private String getPrimaryMaskName() {
		// Maps a missing mask to null, which the String overload of toDescription turns into None.
		return Optional.ofNullable(getPrimaryMask()).map(MaskSpecification::getName).orElse(null);
	}

	private String getFillerMaskName() {
		return Optional.ofNullable(getFillerMask()).map(MaskSpecification::getName).orElse(null);
	}

	@Override
	public int hashCode() {
		// The masks take part by reference, since MaskSpecification keeps Object's hashCode and
		// equals. Two specs built with separate but identical masks therefore differ.
		return Objects.hash(getPrimaryMask(), getFillerMask(),
				getNoGapPrimary(), getNoRedCutoffPrimary(), getNoBlueCutoffPrimary(),
				getNoGapFiller(), getNoRedCutoffFiller(), getNoBlueCutoffFiller(),
				0x1b);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MaskingSpecification)) { return false; }

		final MaskingSpecification other = (MaskingSpecification) obj;
		// Null masks on both sides count as equal through Objects.equals.
		return Objects.equals(getPrimaryMask(), other.getPrimaryMask())
				&& Objects.equals(getFillerMask(), other.getFillerMask())
				&& Objects.equals(getNoGapPrimary(), other.getNoGapPrimary())
				&& Objects.equals(getNoRedCutoffPrimary(), other.getNoRedCutoffPrimary())
				&& Objects.equals(getNoBlueCutoffPrimary(), other.getNoBlueCutoffPrimary())
				&& Objects.equals(getNoGapFiller(), other.getNoGapFiller())
				&& Objects.equals(getNoRedCutoffFiller(), other.getNoRedCutoffFiller())
				&& Objects.equals(getNoBlueCutoffFiller(), other.getNoBlueCutoffFiller());
	}

	@Override
	public void addDescription(TabularReportBuilder iBuilder) {
		// Each group's flag rows are indented two spaces under their mask's row, and the flags
		// show as Yes or No.
		iBuilder.appendDataRow(new String[]{"Primary Mask", toDescription(getPrimaryMaskName())});
		iBuilder.appendDataRow(new String[]{"  No Gaps", toDescription(getNoGapPrimary())});
		iBuilder.appendDataRow(new String[]{"  No Red Cutoff", toDescription(getNoRedCutoffPrimary())});
		iBuilder.appendDataRow(new String[]{"  No Blue Cutoff", toDescription(getNoBlueCutoffPrimary())});
		iBuilder.appendDataRow(new String[]{"Filler Mask", toDescription(getFillerMaskName())});
		iBuilder.appendDataRow(new String[]{"  No Gaps", toDescription(getNoGapFiller())});
		iBuilder.appendDataRow(new String[]{"  No Red Cutoff", toDescription(getNoRedCutoffFiller())});
		iBuilder.appendDataRow(new String[]{"  No Blue Cutoff", toDescription(getNoBlueCutoffFiller())});
	}

}
