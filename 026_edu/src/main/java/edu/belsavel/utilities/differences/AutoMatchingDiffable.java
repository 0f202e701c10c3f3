package edu.belsavel.utilities.differences;

/**
 * A Diffable that finds its counterpart by {@link #matches} alone, with no identifier shared by
 * the two versions: it is compared with the first object of the other tree that it matches.
 */
public interface AutoMatchingDiffable extends Diffable {
}
