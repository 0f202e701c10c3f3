package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JwstTemplateFactoryMap {

    /**
     * Keyed by instrument. Each list keeps its factories in registration order.
     */
    private static final Map<JwstInstrument, List<JwstTemplateFactory>> factoryMap = new HashMap<>();

    private JwstTemplateFactoryMap() {
    }

    /**
     * Register a template factory for the instrument it applies to.
     */
    public static void registerFactoriesForInstrument(JwstInstrument iInstrument, JwstTemplateFactory iFactory) {
        // The first registration for an instrument creates its list. Registering the same factory
        // again appends it a second time.
        List<JwstTemplateFactory> lInstrumentTemplates = factoryMap.computeIfAbsent(iInstrument, k -> new ArrayList<>());
        lInstrumentTemplates.add(iFactory);
    }

    /**
     * Get a list of template factories that apply to the instrument.
     */
    public static List<JwstTemplateFactory> getFactoriesForInstrument(JwstInstrument iInstrument) {
        // A read-only view that reflects later registrations. An instrument with no registered
        // factory has no entry, and unmodifiableList rejects null with a NullPointerException.
        return Collections.unmodifiableList(factoryMap.get(iInstrument));
    }
}
