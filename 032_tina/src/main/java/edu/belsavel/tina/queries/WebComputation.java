package edu.belsavel.tina.queries;

import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Objects;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiSimulatedProperty;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Represents a computation that will be done using a query to a web server.
 *
 * @param <T>
 *          The output of the computation.
 */
public abstract class WebComputation<T> implements TinaComputation<T> {

  /** URL firing off the query **/
  private String fQuery = null;
  private final CosiObject<T> fComputationResult = new CosiObject<>();

  /**
   * Atomic so the move to COMPLETE can succeed only once, through compareAndSet.
   */
  private final AtomicReference<Stage> fStage = new AtomicReference<>(Stage.NOT_STARTED);
  private final CosiSimulatedProperty fStageProperty = new CosiSimulatedProperty();

  private FutureTask<T> fComputationFuture = null;

  @Override
  public Stage getStageOfComputation() {
    fStageProperty.valueAccessed();
    return fStage.get();
  }


  @Override
  public T getComputationResult() {
    return fComputationResult.get();
  }


  protected abstract String makeQuery();


  public String getUrl() {
    checkState(getStageOfComputation() != Stage.NOT_STARTED, "Can't get the URL for a query that hasn't started.");
    return fQuery;
  }


  /**
   * Converts the response of the web query into the result value needed.
   */
  public abstract T parseResponse(String iResponse);


  /**
   * This method kicks off the query, but does not wait for it to come back; if
   * you need to wait, use {@link #waitForComputationToComplete(long, TimeUnit)}
   * after calling this method.
   */
  public void beginQuery(final QueryManager iManager) {
    // Each instance runs a single query. Once begun it can never be begun again.
    checkState(getStageOfComputation() == Stage.NOT_STARTED, "Can't begin a computation that is " + getStageOfComputation());
    checkState(fQuery == null, "Query somehow already set to: " + fQuery);
    checkState(fComputationFuture == null, "Computation already started: " + fComputationFuture);

    // The stage becomes IN_PROGRESS before the task is queued, so even a fast result finds the
    // stage that compareAndSet expects.
    fStage.set(Stage.IN_PROGRESS);
    fStageProperty.valueChanged();

    // The query is captured once here. It is later compared with a fresh makeQuery() to detect
    // input that changed meanwhile.
    fQuery = makeQuery();

    Callable<T> lCallable = new Callable<T>() {
      @Override
      public T call() throws Exception {
        return compute(iManager);
      }
    };

    fComputationFuture = new FutureTask<>(lCallable);
    iManager.queueFuture(fComputationFuture);
  }


  public void waitForComputationToComplete(long iTimeout, TimeUnit iUnits) {
    // Waiting is refused before beginQuery, when there is no future yet.
    checkState((getStageOfComputation() == Stage.COMPLETE) || (getStageOfComputation() == Stage.IN_PROGRESS),
        "Can't wait for computation, it's in an illegal state: " + getStageOfComputation());
    try {
      // Interruption, task failure and timeout are all rethrown as IllegalStateException. A
      // timeout does not cancel the task.
      fComputationFuture.get(iTimeout, iUnits);
    } catch (InterruptedException e) {
      throw new IllegalStateException("Failed to finish computation after " + iTimeout + " " + iUnits, e);
    } catch (ExecutionException e) {
      throw new IllegalStateException("Failed to finish computation after " + iTimeout + " " + iUnits, e);
    } catch (TimeoutException e) {
      throw new IllegalStateException("Failed to finish computation after " + iTimeout + " " + iUnits, e);
    }
  }


  private final T compute(final QueryManager iManager) {
    MessageLogger.getInstance().writeDebug(this, "Kicking off Web Query. URL=" + fQuery);
    long lStart = System.currentTimeMillis();
    String lResponse = iManager.queryWeb(fQuery);
    // If the query or parsing throws, nothing is posted and the stage stays IN_PROGRESS. The
    // exception surfaces through the future.
    T lResult = parseResponse(lResponse);
    MessageLogger.getInstance().writeDebug(this, fQuery + " took " + ((System.currentTimeMillis() - lStart) / 1000.0) + " sec(s)");
    postResult(lResult);
    return lResult;
  }


  private void postResult(T iToPost) {
    Runnable postRunnable = new Runnable() {

      @Override
      public void run() {
        // If the query that was initiated is no longer the current query
        // (i.e., the input was
        // changed while we were running), then we don't post the results
        if (Objects.equal(fQuery, makeQuery())) {
          // Check the stage on the event thread before posting.
          if (fStage.compareAndSet(Stage.IN_PROGRESS, Stage.COMPLETE)) {
            fComputationResult.set(iToPost);
            fStageProperty.valueChanged();
          } else {
            MessageLogger.getInstance().writeError(this, this + " was in an unexpected stage of computation: " + getStageOfComputation());
          }
        } else {
          // A stale result is dropped and the stage stays IN_PROGRESS.
          MessageLogger.getInstance().writeInfo(this, this + " was changed during query. Query results not posted.");
        }
      }
    };

    // The result is posted on the Swing event thread, inline when already on it.
    if (SwingUtilities.isEventDispatchThread()) {
      postRunnable.run();
    } else {
      SwingUtilities.invokeLater(postRunnable);
    }
  }


  @Override
  public abstract String toString();

}
