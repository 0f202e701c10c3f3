package edu.belsavel.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpBetween;

import java.util.Date;

/**
 * A window of time in which something must happen: after one date and before another.
 */
public interface BetweenDates extends PcgVpBetween {

    Date getAfter();

    /**
     * The start of the window, the after date.
     */
    Date getStart();

    String getAfterAsString();

    void setAfter(String iDate);

    Date getBefore();

    /**
     * The end of the window, the before date.
     */
    Date getEnd();

    String getBeforeAsString();

    void setBefore(String iDate);

    String toFormattedString();

    /**
     * iConvertDate: the dates in the form the user reads.
     */
    String toFormattedString(boolean iConvertDate);
}
