/*
 * Passes each line of the synchronous command's standard output, unchanged, to fServer's
 * processStdoutLine.
 */
package edu.belsavel.utilities;

/*****************************************************************************
** Process stdout of the synchronous command.
*****************************************************************************/
class StdoutProcessor extends OutputProcessor {

	@Override
	void processLine(String line) {
		fServer.processStdoutLine(line);
	}
}
