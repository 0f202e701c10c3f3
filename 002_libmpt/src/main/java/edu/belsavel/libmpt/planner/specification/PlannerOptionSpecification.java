/*
 * Base for planner option groups: each subclass writes its settings as rows into a tabular report.
 * The toDescription overloads help by mapping null or empty values to None and booleans to Yes or
 * No.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class PlannerOptionSpecification {

	protected static final String NL = System.getProperty("line.separator");
	protected static final String NONE = "None";

	protected static String toDescription(boolean iBoolean) {
		return iBoolean ? "Yes" : "No";
	}

	protected static String toDescription(Object iObject) {
		return iObject == null ? NONE : iObject.toString();
	}

	protected static String toDescription(String iString) {
		return StringUtils.isNullOrEmpty(iString) ? NONE : iString;
	}

	public abstract void addDescription(TabularReportBuilder iBuilder);

	@Override
	public String toString() {
		// Reflection lists only the fields declared by the runtime subclass, not inherited ones,
		// each as a name and value pair; setAccessible is needed because those fields are private.
		return String.format("%s [%s]",
				this.getClass().getSimpleName(),
				Arrays.stream(this.getClass().getDeclaredFields())
					.map((field) -> {
						try {
							field.setAccessible(true);
							return Tuple2.of(field.getName(), Objects.toString(field.get(this))).toString();
						} catch (IllegalAccessException except) {
							return Tuple2.of(field.getName(), "Illegal Access").toString();
						}
					})
					.collect(Collectors.joining(", ")));
	}
}
