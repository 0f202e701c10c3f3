package edu.belsavel.apt.model.toolinterfaces;

/**
 * An offset in a plane, in X and Y.
 */
public interface XYOffsetObjectModel {

    double getX();

    double getY();

    /**
     * The offset moved by iDelta.
     */
    XYOffsetObjectModel add(XYOffsetObjectModel iDelta);

    /**
     * The offset moved back by iDelta.
     */
    XYOffsetObjectModel subtract(XYOffsetObjectModel iDelta);
}
