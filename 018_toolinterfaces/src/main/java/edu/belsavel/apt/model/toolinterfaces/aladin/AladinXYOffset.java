package edu.belsavel.apt.model.toolinterfaces.aladin;

/**
 * An X/Y offset as the Aladin tool reads it.
 */
public interface AladinXYOffset {
}
