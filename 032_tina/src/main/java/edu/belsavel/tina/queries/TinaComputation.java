package edu.belsavel.tina.queries;

/**
 * A computation, usually slow or remote, whose result an element shows once it is done.
 *
 * @param <T> the type of the result
 */
public interface TinaComputation<T> {

    /**
     * How far a computation has come.
     */
    enum Stage {
        NOT_STARTED,
        IN_PROGRESS,
        COMPLETE
    }

    Stage getStageOfComputation();

    /**
     * @return the result, null until the computation is complete.
     */
    T getComputationResult();
}
