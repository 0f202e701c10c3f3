/*
 * Records which program, reprocess run and software versions produced an export, as one
 * REPROCESS_TRACK row.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;

import java.util.Optional;

public class ReprocessTrackRecord extends AbstractRomanDatabaseRecord {

    public ReprocessTrackRecord(Integer iReprocessId, int iProgram, String iSoseVersion) {

        this.put("program", iProgram);
        if (iReprocessId != null) {
            // A null reprocess ID is left out of the record.
            this.put("reprocess_id", iReprocessId);
        }
        this.put("apt_prd_name", RomanPrdManager.getInstance().version());
        // The application version is written only when a controller is registered and it reports a
        // version; otherwise the column is left out, as with a null reprocess ID.
        Optional.ofNullable(AbstractTinaController.getController()).map(TinaController::getApplicationShortVersion).ifPresent(s -> this.put("apt_version", s));
        this.put("sose_version", iSoseVersion);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.REPROCESS_TRACK;
    }
}
