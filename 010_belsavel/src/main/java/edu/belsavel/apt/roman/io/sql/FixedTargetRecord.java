/*
 * Builds one fixed-target row. It holds computed coordinates, uncertainties in arcseconds, proper
 * motion, epoch, parallax, and truncated string forms of the coordinates and uncertainties, keyed
 * by program, execution plan and target number.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class FixedTargetRecord extends AbstractRomanDatabaseRecord {

    /**
     * Shared by all records and forced to UTC, so the epoch column does not depend on the default
     * time zone.
     */
    static final DateTimeFormatter sEpochFormat = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);

    public FixedTargetRecord(Integer iReprocessId, RomanFixedTarget iTarget, int iProgram) {
        put("reprocess_id", iReprocessId);
        put("program", iProgram);
        put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(iTarget));
        put("target_id", iTarget.getNumber());
        // Missing coordinates give 0.0 here but empty strings for the literal columns below.
        put("ra_computed", iTarget.getCoordinates() == null ? 0.0 : iTarget.getCoordinates().ra().inDegrees());
        put("dec_computed", iTarget.getCoordinates() == null ? 0.0 : iTarget.getCoordinates().dec().inDegrees());
        // Converts degrees to arcseconds; for example, 0.001 degrees gives 3.6.
        put("ra_uncertainty_computed", Angle.degrees(iTarget.getRaUncertaintyDegrees()).inArcsecs());
        put("dec_uncertainty_computed", Angle.degrees(iTarget.getDecUncertaintyDegrees()).inArcsecs());
        put("ra_proper_motion", iTarget.getRAPMInAs());
        put("dec_proper_motion", iTarget.getDecPMInAs());
        // A missing epoch stores null; otherwise the epoch in milliseconds is formatted in UTC.
        put("epoch", iTarget.getEpoch() == null ? null : sEpochFormat.print(iTarget.getEpochAsMilliseconds()));
        put("parallax", iTarget.getParallax());
        // Every literal column is cut to at most 20 characters.
        int lMaxLength = 20;
        String lRaString = iTarget.getCoordinates() == null ? "" : Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, iTarget.getCoordinates().ra());
        putTruncated("ra_literal", lRaString, lMaxLength);
        String lDecString = iTarget.getCoordinates() == null ? "" : Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, iTarget.getCoordinates().dec());
        putTruncated("dec_literal", lDecString, lMaxLength);
        String lRaUncString = iTarget.getRaUncertaintyAsString();
        // An uncertainty string that starts with a space leaves its literal column unset.
        if (!lRaUncString.startsWith(" ")) {
            putTruncated("ra_uncertainty_literal", lRaUncString, lMaxLength);
        }
        String lDecUncString = iTarget.getDecUncertaintyAsString();
        if (!lDecUncString.startsWith(" ")) {
            putTruncated("dec_uncertainty_literal", lDecUncString, lMaxLength);
        }
        // The flag column is written only when it is true; otherwise it is left unset.
        if (iTarget.isToOSampleTarget()) {
            put("too_sample_target", iTarget.isToOSampleTarget());
        }
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.FIXED_TARGET;
    }


}
