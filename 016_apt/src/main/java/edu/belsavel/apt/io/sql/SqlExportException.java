package edu.belsavel.apt.io.sql;

/**
 * The program can't be exported as SQL; the message says why.
 */
public class SqlExportException extends Exception {

    public SqlExportException(String iMessage) {
        super(iMessage);
    }
}
