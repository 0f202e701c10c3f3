package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlStatement;

/**
 * A row of one of the JWST program database's tables.
 */
interface JwstDatabaseRecord extends SqlStatement<JwstDbTable> {
}
