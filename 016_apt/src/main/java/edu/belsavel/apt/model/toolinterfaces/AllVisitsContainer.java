package edu.belsavel.apt.model.toolinterfaces;

/**
 * An element that stands for all the visits of its proposal, such as the folder of its data
 * requests; selecting it shows every visit to a tool.
 */
public interface AllVisitsContainer {
}
