package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import java.util.Date;

/**
 * A span of time the visit must run in: after one date and before another.
 */
public interface PcgVpBetween {

    Date getAfter();

    Date getBefore();
}
