package edu.belsavel.apt.model.toolinterfaces.documentviewer;

/**
 * A style in which a document viewer shows a proposal.
 */
public interface DocumentViewStyle {
}
