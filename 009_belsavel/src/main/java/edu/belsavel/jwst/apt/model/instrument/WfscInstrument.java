/*
 * A single shared instance, reachable only through getInstance because the constructor is private,
 * stands for the instrument named "WFSC" and passes false as the second argument to
 * JwstInstrument. Its registerTemplates walks every WfscTemplateFactory value in declaration order
 * and registers each one under this instance with JwstTemplateFactoryMap.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;

import java.util.List;

public class WfscInstrument extends JwstInstrument {

	private static final WfscInstrument WFSC_INSTRUMENT = new WfscInstrument();

    private WfscInstrument() {
        super("WFSC", false);
    }

    public static WfscInstrument getInstance() {
    	return WFSC_INSTRUMENT;
    }

	@Override
	public List<? extends JwstFilter> getAcqFilters() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public double computeOverheadTime() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void registerTemplates() {
        for (WfscTemplateFactory iFactory : WfscTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, iFactory);
        }
	}
}
