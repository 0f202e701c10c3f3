package edu.belsavel.fov.model;

/**
 * A node of the FOV tree that is in the APT context or not. The context subtree of the Aladin
 * tool shows only nodes whose "InContext" property is true.
 */
public interface ContextMember {

    boolean getInContext();

    void setInContext(boolean iInContext);
}
