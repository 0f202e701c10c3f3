package gov.nasa.gsfc.util;

import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 *
 * Base exception class
 * for all exceptions
 * thrown by methods in package.
 *
 *
 */


public class UtilException
    extends RuntimeException
{

  private static JTabbedPane sErrorPanel=null;
  private static JTextField  sErrorMessage=null;
  private static JTextPane   sStackPane=null;

  /**
   * Constructor
   *
   * @param source the source of the error (can be a String)
   * @param reason the reason for the error
   * @param longReason the long reason for the error
   */
  public UtilException(Object source, String reason, String longReason) {
    // Only reason becomes the message that toString and getLocalizedMessage return.
    super(reason);
    fSource = source;
    fLongReason = longReason;
    // The stack tab prints this exception's own trace unless a wrapped one replaces it.
    fContainedException = this;
  }

  /**
   * Constructor
   *
   * @param source the source of the error (can be a String)
   * @param reason the reason for the error
   */
  public UtilException(Object source, String reason) {
    this(source, reason, "");
  }

  /* ============================================================================= *
   * Constructor
   *
   * @param exceptionWrapped the source exception
   * ============================================================================= */
  public UtilException(Throwable exceptionWrapped) {
    // The wrapped message may be null. Its toString becomes the long reason.
    this(null, exceptionWrapped.getMessage(), exceptionWrapped.toString());
    // The dialog shows the trace of the wrapped exception, not the trace of this wrapper.
    fContainedException = exceptionWrapped;
  }

  /**
   * get the source of the exception
   *
   * @return the source of the exception
   */
  public Object getSource() {
    return fSource;
  }

  /**
   * get the longReason for the exception
   *
   * @return the longReason
   */
  public Object getLongReason() {
    return fLongReason;
  }


  /* ============================================================================= *
   * toString method
   *
   * @return String the exception as a String
   * ============================================================================= */
  public String toString() {
    // Returns the message alone, without the class name.
    return getLocalizedMessage();
  }

  /**
   * pop up an error dialog with the information from this exception object
   */
  public void showErrorDialog(Component parent)
  {
    showErrorDialog(
      parent,
      getErrorDialogMessage(),
      getErrorDialogTitle()
    );
  }


  protected void showErrorDialog(Component parent, String message, String title){
    // A single panel is built once and shared by every dialog, so each call overwrites its texts.
    if (sErrorPanel == null) {
      sErrorPanel   = new JTabbedPane();
      sErrorPanel.setPreferredSize(new Dimension(300, 300));
      sErrorMessage = new JTextField();
      sStackPane    = new JTextPane();

      sErrorPanel.add(new JScrollPane(sErrorMessage), "Error");
      sErrorPanel.add(new JScrollPane(sStackPane), "Stack");
    }

    sErrorMessage.setText(message);

    StringWriter sw = new StringWriter();
    fContainedException.printStackTrace(new PrintWriter(sw));
    sStackPane.setText(sw.toString());

    TinaOptionPane.showMessageDialog(parent, sErrorPanel, title, JOptionPane.ERROR_MESSAGE);
  }

  protected String getErrorDialogTitle()
  {
    return "Exception";
  }

  protected String getErrorDialogMessage()
  {
    // A null source gives "Exception: ". super.toString adds the class name before the message.
    return "Exception"
        + (fSource == null ? ": " : (" in " + fSource.toString() + ":"))
        + "\n\n" + super.toString();
  }

  // Instance data
  private Object fSource;
  private Object fLongReason;

  private Throwable fContainedException;
}
