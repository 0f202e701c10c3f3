package edu.belsavel.apt.model.toolinterfaces.vtt;

/**
 * A group of targets as the visual target tuner sees it.
 */
public interface VTTTargetGroup {
}
