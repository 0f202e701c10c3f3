/*
 * Models a segment as a parsed thirteen-digit identifier plus a status, and parses and validates
 * those identifiers. RomanSegment gets its SegmentId through SegmentId.of, which caches instances
 * by string, and asks RomanStatus for the current status and for whether changes are allowed.
 * SegmentId splits the string into fixed-width program, execution plan, pass and segment fields.
 * It sets any field that is not a digit run with a non-zero digit to zero and records validity in
 * a flag instead of throwing.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import edu.belsavel.apt.roman.StatusServer.RomanSegmentStatus;
import edu.belsavel.roman.apt.model.core.RomanStatus;

import jakarta.annotation.Nonnull;

import java.util.Comparator;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

public class RomanSegment {

	private final SegmentId fSegmentId;
	private final RomanSegmentStatus fStatus;
	private boolean fWithdraw = false;

	public RomanSegment(final String iID) {
		// The status is looked up from RomanStatus by ID when the segment is built.
		this(iID, RomanStatus.getSegmentStatus(iID));
	}

	public RomanSegment(final String iID, final String iStatus) {
		this(iID, RomanSegmentStatus.valueOf(iStatus));
	}

	public RomanSegment(final String iID, final RomanSegmentStatus iStatus) {
		// An invalid string still yields an object, with isValid false and its bad fields zero.
		fSegmentId = SegmentId.of(iID);
		fStatus = iStatus;
	}

	public String getId() {
		return fSegmentId.idString();
	}

	public boolean isValid() {
		return fSegmentId.isValid();
	}

	public int getProgram() {
		return fSegmentId.programId();
	}

	public int getExecPlan() {
		return fSegmentId.executionPlan();
	}

	public int getPass() {
		return fSegmentId.pass();
	}

	public int getSegmentNum() {
		return fSegmentId.segment();
	}

	public RomanSegmentStatus getStatus() {
		// The stored status is passed to RomanStatus together with the ID, so RomanStatus decides
		// the result rather than it being read straight from the field.
		return RomanStatus.getSegmentStatus(getId(), fStatus);
	}

	public void setWithdraw(final boolean iWithdraw) {
		fWithdraw = iWithdraw;
	}

	public boolean isWithdraw() {
		return fWithdraw;
	}

	public boolean isEditable() {
		return RomanStatus.getChangeAllowance(getStatus()).isAllowed();
	}

	/**
	 * Equality and hashing use only the ID string, so two segments with the same ID but different
	 * status or withdraw flag are equal.
	 */
	@Override
	public boolean equals(final Object iOtherSegment) {
		return (iOtherSegment instanceof RomanSegment) && Objects.equals(getId(), ((RomanSegment) iOtherSegment).getId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(getId());
	}

	public record SegmentId(String idString, int programId, int executionPlan, int pass, int segment, boolean isValid) implements Comparable<SegmentId> {
		/**
		 * Holds up to 5000 parsed IDs keyed by string; past that Guava evicts entries, so a later
		 * lookup may build a new but equal instance.
		 */
		private static final Cache<String, SegmentId> sIdCache = CacheBuilder.newBuilder().maximumSize(5000L).build();

		/**
		 * Parses by fixed offsets: "0001201003004" splits into 00012, 01, 003, 004, giving program
		 * 12, plan 1, pass 3, segment 4, and is valid; in "0001200003004" the plan field "00"
		 * becomes 0 and isValid is false.
		 */
		private SegmentId(final String iSegmentIdString) {
			this(
				iSegmentIdString,
				componentOrZero(iSegmentIdString, 0, 5),
				componentOrZero(iSegmentIdString, 5, 7),
				componentOrZero(iSegmentIdString, 7, 10),
				componentOrZero(iSegmentIdString, 10, 13),
				validateSegmentIdString(iSegmentIdString));
		}

		private SegmentId(final String idString, final int programId, final int executionPlan, final int pass, final int segment) {
			this(idString, programId, executionPlan, pass, segment, validate(idString, programId, executionPlan, pass, segment));
		}

		public SegmentId(final int programId, final int executionPlan, final int pass, final int segment) {
			this(formatSegmentId(programId, executionPlan, pass, segment), programId, executionPlan, pass, segment, validateIdComponents(programId, executionPlan, pass, segment));
		}

		public static SegmentId of(final int iProgram, final int iExecPlan, final int iPass, final int iSegment) {
			// In-range components are formatted and parsed through the cache, so validity is then
			// judged on the string: of(12, 0, 3, 4) gives "0001200003004", which is invalid
			// because the plan is zero. Out-of-range components bypass the cache and get isValid
			// false.
			if (validateIdComponents(iProgram, iExecPlan, iPass, iSegment)) {
				return of(formatSegmentId(iProgram, iExecPlan, iPass, iSegment));
			} else {
				return new SegmentId(iProgram, iExecPlan, iPass, iSegment);
			}
		}

		public static SegmentId of(final String iSegmentId) throws IllegalArgumentException {
			try {
				return sIdCache.get(iSegmentId, () -> new SegmentId(iSegmentId));
			} catch (ExecutionException e) {
				throw new RuntimeException(e); // Could only trigger if constructor itself throws.
			}
		}

		public static String formatSegmentId(final int programId, final int executionPlan, final int pass, final int segment) {
			// Widths are minimums, so a component above its range, such as program 100000, yields
			// a string longer than 13 characters.
			return String.format("%05d%02d%03d%03d", programId, executionPlan, pass, segment);
		}

		private static boolean validate(final String idString, final int programId, final int executionPlan, final int pass, final int segment) {
			return validateSegmentIdString(idString)
				&& validateIdComponents(programId, executionPlan, pass, segment)
				&& idString.equals(formatSegmentId(programId, executionPlan, pass, segment));
		}

		private static boolean validateIdComponents(final int programId, final int executionPlan, final int pass, final int segment) {
			// Zero passes here even though the string check rejects all-zero fields.
			return validateSegmentIdComponent(programId, 99999) && validateSegmentIdComponent(executionPlan, 99) && validateSegmentIdComponent(pass, 999) && validateSegmentIdComponent(segment, 999);
		}

		private static final Pattern sNonNegativeDigits = Pattern.compile("^\\d+$");

		private static boolean validateSegmentIdString(final String iSegmentIdString) {
			return iSegmentIdString.length() == 13
				&& sNonNegativeDigits.matcher(iSegmentIdString).matches()
				&& validateSegmentIdSubstring(iSegmentIdString, 0, 5)
				&& validateSegmentIdSubstring(iSegmentIdString, 5, 7)
				&& validateSegmentIdSubstring(iSegmentIdString, 7, 10)
				&& validateSegmentIdSubstring(iSegmentIdString, 10, 13);
		}

		/**
		 * Needs only digits and at least one digit from 1 to 9, so "000" fails and "010" passes.
		 */
		private static final Pattern sNonZeroSubstring = Pattern.compile("^\\d*[1-9]\\d*$");

		private static boolean validateSegmentIdSubstring(final String iSegmentIdString, final int iStart, final int iEnd) {
			// The length check keeps substring from throwing on short input, so such strings
			// simply validate false.
			return iSegmentIdString.length() >= iEnd
				&& sNonZeroSubstring.matcher(iSegmentIdString.substring(iStart, iEnd)).matches();
		}

		private static boolean validateSegmentIdComponent(final int iValue, final int iMax) {
			return iValue >= 0 && iValue <= iMax;
		}

		/**
		 * Returns the decoded value of a component of a segment ID string, or zero if the string is invalid in that substring.
		 * <p>
		 *     This method is intended for substrings that must be NON-ZERO to be valid.
		 *
		 * @return The decoded value of a component of a segment id string, or zero for errant strings.
		 */
		private static int componentOrZero(final String iSegmentIdString, final int iStart, final int iEnd) {
			if (validateSegmentIdSubstring(iSegmentIdString, iStart, iEnd)) {
				return Integer.parseInt(iSegmentIdString.substring(iStart, iEnd));
			} else {
				return 0;
			}
		}

		@Override
		public int compareTo(@Nonnull final SegmentId o) {
			// The string tie-break separates IDs whose numeric fields match, such as two invalid
			// strings that both parse to all zeros.
			return Comparator.comparing(SegmentId::programId)
				.thenComparing(SegmentId::executionPlan)
				.thenComparing(SegmentId::pass)
				.thenComparing(SegmentId::segment)
				.thenComparing(SegmentId::idString)
				.compare(this, o);
		}

		@Override
		public boolean equals(final Object iOther) {
			// isValid is left out; hashCode uses the same five fields, keeping the two consistent.
			if (this == iOther) return true;
			if (iOther instanceof SegmentId lOtherId) {
				return idString.equals(lOtherId.idString)
					&& (programId == lOtherId.programId)
					&& (executionPlan == lOtherId.executionPlan)
					&& (pass == lOtherId.pass)
					&& (segment == lOtherId.segment);
			} else return false;
		}

		@Override
		public int hashCode() {
			return Objects.hash(idString, programId, executionPlan, pass, segment);
		}
	}
}
