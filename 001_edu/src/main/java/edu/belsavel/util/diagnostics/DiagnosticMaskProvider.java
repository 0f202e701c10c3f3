package edu.belsavel.util.diagnostics;

/**
 * Gives the mask that decides which diagnostics are shown.
 */
public interface DiagnosticMaskProvider {
}
