/*
 * Tracks nested progress as a stack of reporters, each owning a slice of the overall progress
 * range. newReporter pushes a child whose slice is a weighted share of one step of the current top
 * reporter. next advances the top reporter; done fills its slice, pops it and hands its final
 * progress to the parent. Every change calls provideReport with a message listing all open
 * reporters, so subclasses choose where reports go and whether work is canceled. Reporters are
 * expected to finish in stack order.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import java.util.Stack;

public abstract class AbstractProgressController
{

	protected final Stack<ReporterImpl> fReporters = new Stack<ReporterImpl>();


	public ProgressReporter newReporter(String name, int max, double weight)
	{
		Preconditions.checkArgument(weight >= 0 && weight <= 1);
		// The first reporter covers the whole range from 0 with scale 1, and its weight is not
		// used. A child covers weight times one parent step and starts at the parent's current
		// progress: a parent with scale 1 and max 10, given weight 0.5, yields scale 0.05.
		fReporters.push(new ReporterImpl(name, max, fReporters.isEmpty() ? 1D : (fReporters.peek().fScale / (double)fReporters.peek().fMax) * (double)weight, fReporters.isEmpty() ? 0D : fReporters.peek().getCurrentProgress()));
		fReporters.peek().updateReport();
		return fReporters.peek();
	}

	protected String progressMessage()
	{
		Preconditions.checkState(!fReporters.isEmpty());
		StringBuilder builder = new StringBuilder();
		String postfix = "";
		for (ReporterImpl reporter : fReporters)
		{
			// One line per open reporter, outermost first, e.g. "load [3/10]".
			builder.append(postfix + (reporter.fName + " [" + reporter.fCurrentStep + "/" + reporter.fMax + "]\n"));
			postfix = ""+postfix;
		}
		return builder.toString();
	}


	public void doneReporting()
	{
	}

	protected abstract void provideReport(String msg, double progress);


	protected abstract boolean isCanceled();

	protected class ReporterImpl implements ProgressReporter
	{



		private final double fScale;

		final String fName;
		final int fMax;
		final double fStartingProgress;

		double fCurrentProgress = 0;

		int fCurrentStep = 0;

		public ReporterImpl(String name, int max, double scale, double startPoint)
		{
			fName = name;
			fMax = max;
			fScale = scale;
			fCurrentProgress = startPoint;
			fStartingProgress = fCurrentProgress;
		}

		public void next()
		{
			next(1);
		}


		/**
		 * Pops reporters above this one off the stack; returns false if this
		 * reporter is no longer on the stack.
		 */
		private boolean checkState()
		{
			if (fReporters.peek() != this)  {
				// A lower reporter being advanced discards every reporter still above it.
				while (!fReporters.isEmpty() && fReporters.peek() != this) {
					System.err.println("Removed: "+fReporters.pop().fName);
				}
				if (fReporters.isEmpty() || fReporters.peek() != this)
					return false;
			}
			return true;
		}

		public void next(int steps)
		{
			if (!checkState()) return;
			// With scale 0.05 and max 5, each step adds 0.01.
			this.fCurrentProgress += ((double)steps) / (double)fMax * fScale;
			this.fCurrentStep += steps;
			updateReport();
		}

		public void setCurrentProgress(double progress)
		{
			this.fCurrentProgress = progress;
		}

		public double getCurrentProgress()
		{
			return fCurrentProgress;
		}

		private void updateReport()
		{
			provideReport(progressMessage(), this.fCurrentProgress);
		}

		public void done()
		{
			if (!checkState()) return;
			// Set from start plus scale instead of summing steps, so the slice ends exactly full
			// even if fewer than fMax steps were taken.
			this.fCurrentProgress = fStartingProgress + fScale;
			this.fCurrentStep = fMax;
			updateReport();
			fReporters.pop();
			// The parent's fraction jumps to the child's end, but its step count is left
			// unchanged.
			if (!fReporters.isEmpty())
				fReporters.peek().setCurrentProgress(this.fCurrentProgress);
		}

		public boolean isCanceled()
		{
			return AbstractProgressController.this.isCanceled();
		}


		public ProgressReporter newReporter(String name, int max,
				double scale)
		{
			return AbstractProgressController.this.newReporter(name, max, scale);
		}


	}



}
