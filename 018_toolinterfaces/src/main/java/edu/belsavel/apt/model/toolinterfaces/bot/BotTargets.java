package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * The targets of a proposal as the bright object tool reads them.
 */
public interface BotTargets {
}
