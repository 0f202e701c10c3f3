/*
 * Declares progress callbacks: step advance, completion, cancel check and creation of further
 * reporters.
 */
package edu.belsavel.jwst.apt.model.msa;

public interface ProgressReporter {

  public void next();

  public void next(int i);

  public void done();

  public boolean isCanceled();

  public ProgressReporter newReporter(String message, int numberSteps, double proportion);

}
