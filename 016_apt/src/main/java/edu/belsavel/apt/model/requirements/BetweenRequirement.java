/*
 * A start/end date interval with string-serialization accessors. Its defaults check whether the
 * interval is valid and whether it overlaps another interval.
 */
package edu.belsavel.apt.model.requirements;

import java.util.Date;

public interface BetweenRequirement {

	public Date getStart();

	public Date getEnd();

	public void setStart(Date iStart);

	public void setEnd(Date iEnd);

	public String getStartAsSerializationString();

	public String getEndAsSerializationString();

	public void setStartFromSerializationString(String iStart);

	public void setEndFromSerializationString(String iEnd);

	/**
	 * Equal start and end count as invalid.
	 */
	public default boolean isValid() {
		Date start = getStart();
		Date end = getEnd();
		return (start != null) && (end != null) && (start.before(end));
	}

	/**
	 * Strict comparisons mean intervals that only touch do not overlap, so 1–2 and 2–3 give false.
	 */
	public default boolean overlaps(BetweenRequirement otherBetween) {
		return isValid() && otherBetween.isValid()
				&& (this.getStart().before(otherBetween.getEnd()))
				&& (this.getEnd().after(otherBetween.getStart()));
	}

}
