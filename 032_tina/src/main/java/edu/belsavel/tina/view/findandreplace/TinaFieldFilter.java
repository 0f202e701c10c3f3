package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.tina.model.TinaField;

/**
 * One test a field must pass to be among the find results.
 */
public interface TinaFieldFilter {

    boolean matches(TinaField iField);
}
