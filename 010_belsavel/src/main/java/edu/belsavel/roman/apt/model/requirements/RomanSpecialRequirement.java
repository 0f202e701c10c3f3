package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.apt.model.requirements.SpecialRequirement;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;

import java.util.List;

/**
 * Common type of the special requirements of Roman survey steps and observations.
 */
public interface RomanSpecialRequirement extends SpecialRequirement, RomanTinaDocumentElement {

    /**
     * The parameters as the database stores them, one argument each. By default the formatted
     * parameters are the one argument, and a requirement without parameters has none.
     */
    default List<String> getParametersAsStrings() {
        final String lParameters = getFormattedParameters();
        return lParameters == null || lParameters.isEmpty() ? List.of() : List.of(lParameters);
    }
}
