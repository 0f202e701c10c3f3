/*
 * Passes each line of the synchronous command's standard error, unchanged, to fServer's
 * processStderrLine.
 */
package edu.belsavel.utilities;

/*****************************************************************************
** Process stderr of the synchronous command.
*****************************************************************************/
class StderrProcessor extends OutputProcessor {

	@Override
	void processLine(String line) {
		fServer.processStderrLine(line);
	}
}
