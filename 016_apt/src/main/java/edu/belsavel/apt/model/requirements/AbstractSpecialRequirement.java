/*
 * Base for special requirements, each created as an embedded document element. It supplies helpers
 * that render field values as text. These fall back to a shared "<None specified>" placeholder, or
 * to a short broken-link marker, when a field has no value. compareAsSets orders two collections
 * by what they do not share, and toString returns the formatted string that the SpecialRequirement
 * interface builds.
 */
package edu.belsavel.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.function.Function;

public abstract class AbstractSpecialRequirement extends AbstractTinaDocumentElement implements SpecialRequirement {

	public AbstractSpecialRequirement() {
		setEmbedded(true);
		Cosi.completeInitialization(this, AbstractSpecialRequirement.class);
	}

	/**
	 * For a specified field, returns String.valueOf of the extracted number, so a null result
	 * becomes "null".
	 */
	protected <T extends TinaDocumentElement> String getNumberOrPlaceholder(CosiTinaField<T> iField, Function<T, ?> iGetNumberFunc) {
		if (!iField.isSpecified()) {
			if (iField.isBrokenLink()) {
				return makeBrokenLinkString(iField);
			}
			return sPlaceholderString;
		}
		T lValue = iField.get();
		assert lValue != null;
		return String.valueOf(iGetNumberFunc.apply(lValue));
	}

	protected static String makeBrokenLinkString(CosiTinaField<?> iField) {
		String lStrVal = iField.getValueAsString();
		int lNumChars = 8;
		// Keeps at most 8 characters and always drops the last one. For example, "abc" gives "ab",
		// while a 20-character value gives its first 8.
		String lSubstr = lStrVal.substring(0, Math.min(lStrVal.length() - 1, lNumChars));
		return "<BROKEN LINK TO:  " + lSubstr + "...>";
	}

	public static String getStringOrPlaceholder(CosiTinaField<?> iField) {
		return getStringOrPlaceholder(iField.getValueAsString());
	}

	/**
	 * Null and empty strings both map to the placeholder; any other string is returned as is.
	 */
	public static String getStringOrPlaceholder(String iString) {
		if ((iString == null) || iString.isEmpty()) {
			return sPlaceholderString;
		}
		return iString;
	}

	public static final String sPlaceholderString = "<None specified>";

	/**
	 * Null collections order first. Otherwise the order comes from the elements that each
	 * collection has and the other lacks, measured with the comparator.
	 */
	public static <T> int compareAsSets(Collection<? extends T> iFirst, Collection<? extends T> iSecond, Comparator<? super T> iComparator) {
		if ((iFirst == null) && (iSecond == null)) {
			return 0;
		}

		if (iFirst == null) {
			return -1;
		}

		if (iSecond == null) {
			return 1;
		}

		if (iFirst.equals(iSecond)) {
			return 0;
		}

		// a - b
		TreeSet<T> aMinusB = new TreeSet<T>(iComparator);
		aMinusB.addAll(iFirst);
		aMinusB.removeAll(iSecond);

		// b - a
		TreeSet<T> bMinusA = new TreeSet<T>(iComparator);
		bMinusA.addAll(iSecond);
		bMinusA.removeAll(iFirst);

		if (aMinusB.isEmpty()) {
			// a is not a superset of b
			return -1;
		}

		if (bMinusA.isEmpty()) {
			// b is not a superset of a
			return 1;
		}

		// The smallest unshared element of each side decides. For example, {1,2} against {1,3}
		// compares 2 with 3 and gives a negative result, while {1} against {1,2} returns -1
		// earlier.
		return iComparator.compare(aMinusB.first(), bMinusA.first());
	}

	public String getTypeName() {
		return "Special Requirement";
	}

	@Override
	public abstract String getRequirementNameForFormat();

	@Override
	public String toString() {
		return getFormattedString();
	}

}
