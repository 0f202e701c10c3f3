package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * The position of a fixed target as the bright object tool reads it.
 */
public interface BotTargetPosition {
}
