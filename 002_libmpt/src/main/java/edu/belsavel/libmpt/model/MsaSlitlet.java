/*
 * Describes a named slitlet by its shutter offsets and by the nod patterns derived from it.
 */
package edu.belsavel.libmpt.model;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.List;

public interface MsaSlitlet {

	String name();

	List<MsaSlitlet> nodPatterns();

    List<InstrumentModel.ShutterOffset> getShutters();

    MsaSlitlet getNodPattern(Integer nodPattern);

}
