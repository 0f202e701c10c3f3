package edu.belsavel.utilities.diagnostics;

/**
 * Indicates that the object returns its own diagnostic mask.
 *
 */
public interface DiagnosticMaskProvider {

    /**
     * Returns the DiagnosticMask used to filter this object's diagnostics by severity.
     */
    public DiagnosticMask getDiagnosticMask();

}
