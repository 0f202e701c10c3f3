package edu.belsavel.util.tasks;

/**
** TaskThread extends the {@link Thread} class by implementing the
** {@link InterruptTaskListener} interface.  Registering with a {@link TaskManager}
** allows other objects access to interrupt the thread.
*/
public class TaskThread extends Thread implements InterruptTaskListener {

  /**
   * Without a target or an override of run, this thread does nothing.
   */
  public TaskThread() {
  }


  public TaskThread(Runnable target) {
    super(target);
  }


  public TaskThread(ThreadGroup group, Runnable target) {
    super(group, target);
  }


  public TaskThread(String name) {
    super(name);
  }


  public TaskThread(ThreadGroup group, String name) {
    super(group, name);
  }


  public TaskThread(Runnable target, String name) {
    super(target, name);
  }


  public TaskThread(ThreadGroup group, Runnable target, String name) {
    super(group, target, name);
  }


  /**
  ** InterruptTaskListener implementation
  */
   public void taskInterruptRequested(InterruptTaskEvent iEvent) {
      // A task interrupt request becomes a Thread interrupt. Because TaskEntry adds any
      // InterruptTaskListener task as its own listener, a registered TaskThread receives this
      // without further setup.
      interrupt();
   }


}
