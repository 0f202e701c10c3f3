package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * A fixed target as the bright object tool reads it.
 */
public interface BotFixedTarget extends BotTarget {
}
