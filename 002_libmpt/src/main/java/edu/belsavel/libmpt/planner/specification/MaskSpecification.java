/*
 * Pairs a display name with a mask string; only the name reaches the report. There is no equals or
 * hashCode override, so instances compare by reference.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.utilities.io.TabularReportBuilder;

public class MaskSpecification extends PlannerOptionSpecification {

	private final String fName;
	private final String fMask;

	public MaskSpecification(String iName, String iMask) {
		fName = iName;
		fMask = iMask;
	}

	public String getName() {
		return fName;
	}

	public String getMask() {
		return fMask;
	}

	@Override
	public void addDescription(TabularReportBuilder iBuilder) {
		iBuilder.appendDataRow(new String[]{toDescription(getName())});
	}

}
