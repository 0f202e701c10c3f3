/*
 * Collects the link rows for one program and execution plan. Each call to addLink opens a new
 * value set holding the link type, its encoded id, an optional requirement id and the columns
 * specific to the link's subclass. The id it returns is the one stored, so callers can reuse it,
 * for example in pass-link association records, which check ids against the same length limit.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.io.sql.RomanLinkIdEncoder;
import edu.belsavel.roman.apt.model.links.RomanAfterLink;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanOrientFromLink;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.roman.apt.model.links.RomanSequenceLink;
import edu.belsavel.roman.apt.model.links.RomanTimeSeriesLink;

import static edu.belsavel.apt.io.sql.SqlExporter.dbReadyAngleFormat;
import static edu.belsavel.apt.io.sql.SqlExporter.dbReadyDurationFormat;
import static java.util.Objects.requireNonNullElse;

public class RomanLinkRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {
    /**
     * Column width of link_id in the database; checked by assertLinkIdLength.
     */
    private final static int MAX_LINKID_LEN = 30;

    /**
     * These three values are put once on the record, not per link.
     */
    public RomanLinkRecord(Integer iReprocessId, int programId, int iExecPlan) {
        put("reprocess_id", iReprocessId);
        put("program", programId);
        put("execution_plan", iExecPlan);
    }

    public String addLink(RomanLink iLink) {
        DatabaseRecordValues lValues = newValues();
        lValues.put("link_type", iLink.getLinkType());
        // The encoded id is both stored and returned, so it is computed once and used for both.
        String lLinkId = RomanLinkIdEncoder.getLinkId(iLink);
        lValues.put("link_id", assertLinkIdLength(lLinkId));

        // link_requirement_id is written only when the link carries a requirement; its id goes
        // through the same length check.
        iLink.getLinkRequirement().ifPresent(lLinkReq -> {
            String lLinkReqId = RomanLinkIdEncoder.getLinkId(lLinkReq);
            lValues.put("link_requirement_id", assertLinkIdLength(lLinkReqId));
        });

        // Pattern match on the concrete link class; a sequence link adds nothing beyond the common
        // columns.
        switch (iLink) {
            case RomanAfterLink lAfter -> populateAfterParams(lValues, lAfter);
            case RomanOrientFromLink lOrientFrom -> populateOrientFromParams(lValues, lOrientFrom);
            case RomanSameOrientLink lSameOrient -> populateSameOrientParams(lValues, lSameOrient);
            case RomanSequenceLink lSeq -> {
                // No members
            }
            case RomanTimeSeriesLink lTimeSeries -> populateTimeSeriesParams(lValues, lTimeSeries);
            // Any subclass not handled above fails fast instead of writing a row without its
            // type-specific columns.
            default -> throw new IllegalStateException("Unexpected RomanLink subclass");
        }

        return lLinkId;
    }

    private void populateSameOrientParams(DatabaseRecordValues iValues, RomanSameOrientLink lOF) {
        // No members
    }

    /**
     * Period and tolerance are read in seconds and both go through the database duration
     * formatter.
     */
    private void populateTimeSeriesParams(DatabaseRecordValues iValues, RomanTimeSeriesLink iTimeSeries) {
        Double lInterval = iTimeSeries.getPeriodInSeconds();
        Double lTolerance = iTimeSeries.getToleranceInSeconds();
        iValues.put("time_series_period", dbReadyDurationFormat(lInterval));
        iValues.put("time_series_tolerance", dbReadyDurationFormat(lTolerance));
    }

    /**
     * Minimum and maximum orientation are written with the database angle formatter.
     */
    private void populateOrientFromParams(DatabaseRecordValues iValues, RomanOrientFromLink lOF) {
        iValues.put("orient_from_min", dbReadyAngleFormat(lOF.getMinOrientation()));
        iValues.put("orient_from_max", dbReadyAngleFormat(lOF.getMaxOrientation()));
    }

    /**
     * A null minimum separation is written as zero seconds, while the maximum is passed on as it
     * is, null included.
     */
    private void populateAfterParams(DatabaseRecordValues iValues, RomanAfterLink iLink) {
        // Min defaults to 0 when unset.
        Double lMin = requireNonNullElse(iLink.getMinSeparationSecs(), 0d);

        // Max may be null if it's to be left unspecified.
        Double lMax = iLink.getMaxSeparationSecs();
        iValues.put("after_by_min_duration", dbReadyDurationFormat(lMin));
        iValues.put("after_by_max_duration", dbReadyDurationFormat(lMax));
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.LINK;
    }

    /** Assert that the size of the supplied link ID conforms to the 30 character limit enforced in the database. */
    public static String assertLinkIdLength(String iLinkID) {
        // The check only runs when assertions are enabled; otherwise the id is returned unchanged
        // whatever its length.
        assert iLinkID.length() <= MAX_LINKID_LEN : "Maximum length for link_id in the database is " + MAX_LINKID_LEN + " characters.  '"
                                                    + iLinkID + "' is " + iLinkID.length() + " chars.";
        return iLinkID;
    }
}
