package gov.nasa.gsfc.util;

import edu.belsavel.util.tasks.TaskManager;
import edu.belsavel.util.systemproperty.SystemProperty;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

/**
 * <P>
 * CgiManager manages the appserver interface for simple Cgi (non-Corba) requests.
 * It caches requests and manages repeated calls to the server.
 *
   */
public class CgiManager {

	private static transient CgiManager sInstance;
	
  /**
   * Index 0 is the running command while fCommandIsRunning is true.
   */
  private transient ArrayList<CgiCommand> fCommandQueue = new ArrayList(10);
  private transient boolean fCommandIsRunning = false; // only one command runs at a time

  /**
   * Keyed by query string, so equal queries from different requestors share one answer.
   */
  private transient HashMap<String,Object> fCache = new HashMap();
  // not bothering to make the cache persistent (for past-runs) or maintainable (for LRU)

  /**
	* Returns the singleton instance, creating it on first use.
	*/
  public static CgiManager getInstance() {
	if ( sInstance == null ) {
	    sInstance = new CgiManager();
	}
	return sInstance;
  }

  /**
   * called when a URL command has finished.
   */
  public void commandFinished(CgiCommand command, Object returnObject) {

    if (sTrace) {
      showTrace(command, "Host Response Trace");
    }
    boolean notifyRequestor = true;

    // With no result object, the worker's own exception is reported instead.
    if (returnObject == null) {
        returnObject = command.getException();
        if (returnObject instanceof InvocationTargetException) {
           // report the exception wrapped by the reflective call
           returnObject = ((InvocationTargetException) returnObject).getTargetException();
        }
    } else if (returnObject instanceof IOException || returnObject instanceof SecurityException) {
      // this is a good place to catch communication errors
      // in order to switch to local mode
      MessageLogger.getInstance().writeWarning(this, "Switching to LOCAL MODE! Problem communicating with host: "+returnObject.toString());
      // Local mode is a system property shared across the application, so one communication
      // failure sends every later command that supports it to generateLocalResponse.
      setLocal(true);
      returnObject = command.generateLocalResponse();
    }  else {
        synchronized (this) {
            // cache the answer under the command's query string
            if( !command.dontCache()) fCache.put(command.getQueryString(), returnObject);
            // if the command has been queued (or killed), trash it from the queue
            int i = fCommandQueue.indexOf(command);
            // A command that is no longer in the queue was removed, e.g. replaced by a newer
            // duplicate. Its answer is still cached, but its requestor is not called.
            notifyRequestor = i >= 0;
            if (notifyRequestor) queueDrop(i);
            // start the next command (including this one if needed)
            startNextCommand();
       }
    }

    if (notifyRequestor) {
       command.getRequestor().cgiResponse(new CgiResponseEvent(command, returnObject));
    }
  }

  // since the queue must be in sync with TaskManager status, use these
  // wrappers to do both.
  private void queueAdd(CgiCommand command) {
      fCommandQueue.add(command);
      TaskManager.getInstance().registerTask(command, "cgi request: "+command.getKey() );
  }
  private void queueDrop(CgiCommand command) { queueDrop(fCommandQueue.indexOf(command)); }
  private void queueDrop(int i) {
      TaskManager.getInstance().unregisterTask(fCommandQueue.get(i));
      fCommandQueue.remove(i);
  }

  /**
   * Called to run a CgiCommand object
   */
  public void queueCommand(CgiCommand command) {
      Object returnObject = null;
      // bypass the queue if we're in local mode and this command supports local responses
      if (isLocal() && command.supportsLocalResponse()) {
          returnObject = command.generateLocalResponse();
      } else {
          synchronized (this) {
              try {
                  String q = command.getQueryString();
                  returnObject = fCache.get(q);
                  if (returnObject == null) {
                    // An older queued command with the same requestor and key is dropped. If it is
                    // already running it still completes, but commandFinished then skips notifying
                    // its requestor.
                    CgiCommand oldCommand = findDuplicateCommand(command);
                    if (oldCommand != null)queueDrop(oldCommand);
                    queueAdd(command);
                    // If no other command is running, start this one.
                    if (!fCommandIsRunning) startNextCommand();
                  }
              }
              catch (UtilException e) {
                  returnObject = e;
              }
          }
     }
      // The requestor is called outside the lock, and only for local answers, cached answers or
      // query-building failures. Queued commands answer later through commandFinished.
      if (returnObject != null) {
          // local and cached responses are reported through the same callback
          command.getRequestor().cgiResponse(new CgiResponseEvent(command, returnObject));
      }

  }

  /**
   * get a count of the number of items in the queue, including the one that's running, if any.
   */
  public int getQueueSize() {
      return fCommandQueue.size();
  }

  // find a command in the queue that has the same key and requestor as the new one
  private CgiCommand findDuplicateCommand(CgiCommand newCommand) {
      Iterator iter = fCommandQueue.iterator();
      while (iter.hasNext()) {
          CgiCommand oldCommand = (CgiCommand)iter.next();
          if (oldCommand.getRequestor() == newCommand.getRequestor()
                  && oldCommand.getKey() == newCommand.getKey()) {
              return oldCommand;
          }
      }
      return null;
  }


  /**
   * The head of the queue stays there while it runs and is removed only in commandFinished, so
   * getQueueSize counts it.
   */
  protected synchronized void startNextCommand() {
    if (fCommandQueue.size() > 0) {
      fCommandIsRunning = true;
      // get the parameter set and start a new run.
      // but, if we're in local mode and this command supports it, don't call the server
      CgiCommand command = fCommandQueue.get(0);
      Object returnObject = null;
      if (isLocal() && command.supportsLocalResponse()) {
          returnObject = command.generateLocalResponse();
      } else {
          synchronized (this) {
              String q = command.getQueryString();
              returnObject = fCache.get(q);
              if (returnObject == null) {
                command.start();
                ++sRequestCount;
                MessageLogger.getInstance().writeDebug(this, "Initiating Cgi request " + sRequestCount);
              }
          }
      }
      // Local or cached answers are delivered and dropped at once, and each consecutive hit adds
      // one level of recursion.
      if (returnObject != null) {
          command.getRequestor().cgiResponse(new CgiResponseEvent(command, returnObject));
          queueDrop(0);
          // recurse since this command was answered locally or from the cache and did not use server
          startNextCommand();
      }
    } else {
      // An empty queue clears the running flag, so the next queueCommand starts its command at
      // once.
      fCommandIsRunning = false;
    }
  }

  public boolean isLocal() {
      return SystemProperty.getBooleanProperty("ETC.SynphotLocal");
   }
   public void setLocal(boolean inForce) {
       SystemProperty.setProperty("ETC.SynphotLocal", inForce);
   }


  // Debugging: if set, dump all messages to/from host
  private static boolean sTrace = false;
  public static void setTraceHost(boolean inB) { sTrace = inB; }
  public static boolean isTraceHost() { return sTrace; }

  private static TraceWindow sTraceWindow = null;

  private void showTrace( CgiCommand command, String title ) {
    try {
      if( sTraceWindow == null) sTraceWindow = new TraceWindow();
      sTraceWindow.display( command);
    } catch( Exception e) {
      MessageLogger.getInstance().writeError(this,"sTraceWindow constructor failed: " + e.toString());
    }
  }
  private static final long serialVersionUID = 1L;

  public class CacheWindow extends JPanel {
    JTable table;
    public CacheWindow() {
      setLayout( new BorderLayout() );
      setPreferredSize( new Dimension( 350, 480));
      table = new JTable(new AbstractTableModel() {
          public int getRowCount() {
            return fCache.size();
          }
          public int getColumnCount() {
            return 2;
          }
          public Object getValueAt(int row, int column) {
            // Keys and values are read from the same unchanged map, so row i of both columns
            // belongs to one entry. Each call copies the whole map into an array.
            if (column==0) return fCache.keySet().toArray()[row];
            if (column==1) return fCache.values().toArray()[row];
            return "";
          }
      });
      add(new JScrollPane(table),BorderLayout.CENTER);
    }
    public void display() {
      TinaOptionPane.showMessageDialog(null, this, "Host Trace",JOptionPane.INFORMATION_MESSAGE);
    }
  }
  public class TraceWindow extends JPanel {
    JTextArea fTextSent;
    JTextArea fTextRecv;
    JLabel fLabelCommand;
    public TraceWindow() {
      setLayout( new BorderLayout() );
      setPreferredSize( new Dimension( 350, 480));

      fLabelCommand = new JLabel( "                ");
      add( fLabelCommand, BorderLayout.NORTH);

      // tabs for sent vs. received
      JTabbedPane fTabs = new JTabbedPane();
      add( fTabs, BorderLayout.CENTER);

      JPanel fPanelSent = new JPanel(new BorderLayout(5,5));
      fTabs.addTab(TAB_Sent, fPanelSent);
      fTextSent = new JTextArea();
      fPanelSent.add( new JScrollPane(fTextSent), BorderLayout.CENTER);

      JPanel fPanelRecv = new JPanel(new BorderLayout(5,5));
      fTabs.addTab(TAB_Recv, fPanelRecv);
      fTextRecv = new JTextArea();
      fPanelRecv.add( new JScrollPane(fTextRecv), BorderLayout.CENTER);
    }
    public void display( CgiCommand command) {
      String s = command.getClass().toString();
      // Assumes command classes are under gov.nasa.gsfc.sea. The prefix is cut by length, so
      // another package gives a wrong label, or an exception if the name is shorter.
      String cmdClass = s.substring("class gov.nasa.gsfc.sea.".length());
      fLabelCommand.setText( cmdClass + ": " + command.getKey());
      // Separators become line breaks, so each name=value pair shows on its own line.
      fTextSent.setText( Utilities.replace( command.getQueryString(), command.getSeparator(), "\n"));
      fTextRecv.setText( command.getUnparsedResponse());

      TinaOptionPane.showMessageDialog(null, this, "Host Trace",JOptionPane.INFORMATION_MESSAGE);
    }
  }
  private static int sRequestCount = 0;

  // tab labels; avoid magic strings
  private static final String TAB_Sent = "Sent";
  private static final String TAB_Recv = "Received";

  public void showCache() {
    CacheWindow cw = new CacheWindow();
    cw.display();
  }
} // CgiManager
