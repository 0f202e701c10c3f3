package edu.belsavel.ocm;

/**
 * The root of the observatory constraint objects: the constraint manager, the contexts it infers
 * for, and the relative constraint objects read from the rule tables.
 */
public abstract class BaseConstraintObject {
}
