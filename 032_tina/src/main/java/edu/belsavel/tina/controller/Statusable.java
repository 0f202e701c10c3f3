package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

import java.util.Objects;

/**
 * A tool or exporter that can tell whether its output for a document is out of date.
 */
public interface Statusable {

    /**
     * @return the issue for the document, or null when its output is up to date
     */
    StatusIssue getStatusIssue(TinaDocument iDocument);

    /**
     * A short and a long explanation of why a tool's output is out of date.
     */
    class StatusIssue {

        public final String fShortExplaination;
        public final String fLongExplaination;

        public StatusIssue(String iShortExplanation, String iLongExplanation) {
            fShortExplaination = iShortExplanation;
            fLongExplaination = iLongExplanation;
        }

        public String shortExplanation() {
            return fShortExplaination;
        }

        public String longExplanation() {
            return fLongExplaination;
        }

        @Override
        public boolean equals(Object iOther) {
            return iOther instanceof StatusIssue lIssue
                    && Objects.equals(fShortExplaination, lIssue.fShortExplaination)
                    && Objects.equals(fLongExplaination, lIssue.fLongExplaination);
        }

        @Override
        public int hashCode() {
            return Objects.hash(fShortExplaination, fLongExplaination);
        }

        @Override
        public String toString() {
            return fShortExplaination;
        }
    }
}
