/*
 * Declares a single method through which a Validater is handed over.
 */
package edu.belsavel.utilities.diagnostics;

public interface Validation {
    
    void addValidater(Validater iValidater);
    
}
