package edu.belsavel.libmpt.planner;

/**
 *
 * Interface that defines an object with a String name
 *
 */
public interface INamedMsaObject {

    String getName();
    /**
     * No rule on null or duplicate names is set here.
     */
    void setName(String iName);
}
