package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * A target as the bright object tool reads it.
 */
public interface BotTarget {
}
