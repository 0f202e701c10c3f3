package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.AbstractDatabaseRecord;

import java.util.List;

/**
 * Class to represent raw database data. Use by providing key/value pairs via put,
 * then calling {@link #createInsertSqlStatement()},
 * which will return a SQL statement you can execute to update the database.
 */
public abstract class AbstractRomanDatabaseRecord extends AbstractDatabaseRecord<RomanSqlExporter.RomanDbTable> implements RomanDatabaseRecord {

    @Override
    protected List<String> getFixedOrderFields() {
        return sFixedOrderFields.computeIfAbsent(AbstractRomanDatabaseRecord.class,
                cl -> List.of("program", "execution_plan", "pass_plan", "observation_specification", "target_id",
                        "region_target_id", "pass", "segment", "observation", "exposure", "region_segment",
                        "point_index", "segment_id", "visit_id"));
    }

}
