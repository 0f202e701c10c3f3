package edu.belsavel.utilities.diagnostics;

import edu.belsavel.utilities.CollectionFormatter;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/*** Use this interface with DiagnosticConstraint, when you have a List of CollectionFormatter objects already.
 */
public interface DiagnosticConstraintTextSource {
    
    /*** The list of CollectionFormatter objects to use
     */
    List<CollectionFormatter> getFormatters();
    
    /*** The name of the identifier, should be a static/fixed string
     */
    String name();
    
    /*** Formatter for the explanation string.
     *
     * @param formatArgs List of format arguments for the CollectionFormatter
     * @return Formatted string unique to the provided list of format arguments.  Should not be the same for different provided arguments.
     */
    String getExplanation(Object[] formatArgs);
    
    /*** Formatter for the name string.  See getExplanation() for a description of arguments.
     *
     * @param formatArgs List of format arguments for the CollectionFormatter
     * @return Formatted string unique to the provided list of format arguments.
     */

    String getText(Object[] formatArgs);

    /**
     * By default a source has no flags. DiagnosticConstraint.getFlags returns whatever set this
     * method gives, so override it to attach flags to a constraint built on this source.
     */
    default Set<Diagnostic.DiagnosticFlag> getFlags() {
        return Collections.emptySet();
    } 
}
