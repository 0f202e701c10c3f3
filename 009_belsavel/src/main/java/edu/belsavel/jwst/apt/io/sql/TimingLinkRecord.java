/*
 * Extends the link row as an AFTER_BY timing link. The minimum and maximum separations in seconds
 * are formatted as database durations, and exclusive_instrument is written only when it is set.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.links.AfterLink;

import java.util.Objects;

class TimingLinkRecord extends LinkRecord {

    public TimingLinkRecord(int iProgramID, AfterLink iAfterLink) {
        super(iProgramID, iAfterLink);
        put("link_type", "AFTER_BY");
        // A missing minimum separation becomes 0.0 seconds before formatting. The maximum is
        // passed to the formatter as is, with no default.
        Double lMin = Objects.requireNonNullElse(iAfterLink.getMinSeparationSecs(), 0.);
        Double lMax = iAfterLink.getMaxSeparationSecs();
        put("after_by_min_duration", SqlExporter.dbReadyDurationFormat(lMin));
        put("after_by_max_duration", SqlExporter.dbReadyDurationFormat(lMax));
        if (iAfterLink.isExclusiveInstrument()) {
            put("exclusive_instrument", true);
        }
    }
}
