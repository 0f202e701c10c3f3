package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * The visits of a proposal as the bright object tool reads them.
 */
public interface BotVisits {
}
