/*
 * Describes a database row that reports its table, columns and values, and builds its SQL insert.
 */
package edu.belsavel.jwst.apt.io.sql;

import java.util.Collection;

public interface DatabaseRecord {

    public String createInsertSqlStatement();

    public EDatabaseTable getTableName();

    public Collection<String> getColumnNames();

    public String getFieldValue(String name);

}
