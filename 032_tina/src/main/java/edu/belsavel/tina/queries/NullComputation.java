package edu.belsavel.tina.queries;

/**
 * The computation that stands for "none yet": never started and without result.
 *
 * @param <T> the type of the result
 */
public class NullComputation<T> implements TinaComputation<T> {

    public static <T> NullComputation<T> make() {
        return new NullComputation<>();
    }

    @Override
    public Stage getStageOfComputation() {
        return Stage.NOT_STARTED;
    }

    @Override
    public T getComputationResult() {
        return null;
    }

    @Override
    public String toString() {
        return "No computation";
    }
}
