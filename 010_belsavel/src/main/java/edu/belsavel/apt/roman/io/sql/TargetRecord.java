/*
 * Builds one row for the target table from any type that is both numbered and a Roman target.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;

public class TargetRecord<T extends NumberedTarget & RomanTarget> extends AbstractRomanDatabaseRecord {

  public TargetRecord(Integer iReprocessId, T iTarget, int iProgramId) {
    put("reprocess_id", iReprocessId);
    put("program", iProgramId);
    // The execution plan number is read from the target's place in the document rather than passed
    // in by the caller.
    put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(iTarget));
    put("target_id", iTarget.getNumber());
    put("target_name", iTarget.getName());
    put("target_type", iTarget.getType());
  }

  @Override
  public RomanSqlExporter.RomanDbTable getTable() {
    return RomanSqlExporter.RomanDbTable.TARGET;
  }
}
