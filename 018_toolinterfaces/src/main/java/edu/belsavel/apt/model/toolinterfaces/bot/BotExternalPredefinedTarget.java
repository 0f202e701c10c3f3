package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * A predefined target outside the spacecraft as the bright object tool reads it.
 */
public interface BotExternalPredefinedTarget extends BotTarget {
}
