package edu.belsavel.utilities.datastructures;

/**
 * Generates a helper instance for an object Q.
 *
 * @param <H> the type reported by the helper
 * @param <Q> the type of object being helped.
 *
 */
public interface HelperFactory<H, Q> {
    /**
     * Generate an instance of the helper H helping object iInput.
     */
    H makeInstance(Q iInput);
}
