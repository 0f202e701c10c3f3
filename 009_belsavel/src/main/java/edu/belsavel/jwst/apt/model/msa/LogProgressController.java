/*
 * Writes progress reports to the info log, dropping those nested deeper than four reporters, and
 * never reports cancellation.
 */
package edu.belsavel.jwst.apt.model.msa;

import gov.nasa.gsfc.util.MessageLogger;

public class LogProgressController extends AbstractProgressController
{


	@Override
	protected void provideReport(String msg, double progress)
	{
		if (this.fReporters.size() <= 4)
			MessageLogger.getInstance().writeInfo("Progress", msg+" progress: "+progress);
	}


	@Override
	protected boolean isCanceled()
	{
		return false;
	}

}
