/*
 * Defines the contract for factories that make JWST templates: each reports its template name,
 * instrument, `name()`, access restriction and earliest cycle, and builds a template.
 * `sTemplateProviders` lists the factory classes, and `values` expands one of them into its enum
 * constants.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.tina.model.TinaFactory;

import java.util.Arrays;
import java.util.List;

public interface JwstTemplateFactory extends TinaFactory<JwstTemplate<? extends JwstInstrument>> {

    /**
     * As an interface field this is implicitly public static final, and `List.of` makes it
     * unmodifiable.
     */
    List<Class<? extends JwstTemplateFactory>> sTemplateProviders = List.of(
            MiriTemplateFactory.class,
            NirCamTemplateFactory.class,
            NirSpecTemplateFactory.class,
            NirissTemplateFactory.class,
            FgsTemplateFactory.class,
            ScTemplateFactory.class,
            WfscTemplateFactory.class
    );

    static List<JwstTemplateFactory> values(Class<? extends JwstTemplateFactory> iTemplateFactory) {
        // `getEnumConstants` returns null for a non-enum class, and `Arrays.asList` then throws
        // `NullPointerException`, so pass only enum classes.
        return Arrays.asList(iTemplateFactory.getEnumConstants());
    }

    String getTemplateName();

    JwstInstrument getInstrument();

    String name();

    @Override
    JwstTemplate<? extends JwstInstrument> makeInstance();

    boolean isRestrictedAccess();

    /**
     * Unless a factory overrides it, templates are allowed from the first cycle.
     */
    default JwstProposalInformation.Cycle getEarliestAllowedCycle() {
        return JwstProposalInformation.Cycle.CYCLE_0;
    }
}
