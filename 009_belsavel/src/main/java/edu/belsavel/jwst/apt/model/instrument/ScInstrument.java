/*
 * Defines the single "SC" instrument object. It offers no acquisition filters, throws on any
 * overhead-time request, and registers each ScTemplateFactory constant as its templates. Unlike
 * the NIRSpec and NIRISS classes, it passes false as the second constructor argument.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;

import java.util.Collections;
import java.util.List;

public class ScInstrument extends JwstInstrument {

    private static final ScInstrument SC_INSTRUMENT = new ScInstrument();

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    private ScInstrument() {
        super("SC", false);
    }

    public static ScInstrument getInstance() {
        return SC_INSTRUMENT;
    }

    //--------------------------------------------------------------------------
    // Accessors
    //--------------------------------------------------------------------------

    @Override
    public List<JwstFilter> getAcqFilters() {
        // Returns an immutable empty list, so callers see no acquisition filters and cannot add
        // any.
        return Collections.emptyList();
    }

    @Override
    public double computeOverheadTime() {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    //--------------------------------------------------------------------------
    // JwstInstrument Implementation
    //--------------------------------------------------------------------------

    @Override
    protected void registerTemplates() {
        // Registers each ScTemplateFactory constant, in declaration order, against this
        // instrument.
        for (ScTemplateFactory iFactory : ScTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, iFactory);
        }
    }

}
