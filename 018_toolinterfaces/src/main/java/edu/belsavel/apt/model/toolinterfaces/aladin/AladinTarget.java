package edu.belsavel.apt.model.toolinterfaces.aladin;

/**
 * A target as the Aladin tool sees it.
 */
public interface AladinTarget {

    /**
     * The name of the field that holds the target's name.
     */
    String getNamePropertyName();
}
