/*
 * Prints or previews the printable content of a Module from a menu action. actionPerformed sends
 * the print command to print and every other command to preview. print checks that there is a
 * printable, asks for a page format, and wraps the printable in a Book sized by the module's page
 * count. If the user accepts the print dialog, it shows a progress dialog and hands the job to a
 * PrintWorker, whose finished step hides that dialog again. preview runs on a new thread and opens
 * a PrintPreview. startProgressPanel must run before finishProgressPanel, because only it creates
 * the dialog.
 */
package gov.nasa.gsfc.sea;

import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;
import edu.belsavel.util.tasks.TaskManager;
import gov.nasa.gsfc.util.gui.PrintPreview;
import gov.nasa.gsfc.util.gui.ProgressStatusPanel;
import gov.nasa.gsfc.util.threads.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class PrintAction extends AbstractAction implements ActionListener
{

    
    /**
     * Supplies the printable, the job and preview title, and the page count, and is the owner used
     * for logging and task registration.
     */
    Module fParent = null; // Owner of this menu

   
    //
    // Constants
    //
    
    public static final String PRINT_ACTION = "Print".intern();
    public static final String PREVIEW_ACTION = "Preview".intern();

    /**
     * Runs the accepted job through SwingWorker's construct/finished pair, which print starts only
     * after the print dialog is accepted.
     */
    protected class PrintWorker extends SwingWorker
    {
        private Module fModule = null;
        private PrinterJob fJob = null;

        public PrintWorker(Module mod, PrinterJob job)
        {
            // construct reads the inputs back by index, so the order here (module first, job
            // second) must match.
            super(new Object[] { mod, job });
        }

        public Object construct()
        {
            fModule = (Module) getInputs()[0];
            fJob = (PrinterJob) getInputs()[1];

            try
            {
                MessageLogger.getInstance().writeInfo(fParent, "Printing...");
                // The task is registered before printing and removed in the finally block, so it
                // is unregistered whether print succeeds or throws.
                TaskManager.getInstance().registerTask(fParent, "Print Job");
                // fProgressPanel is the outer field; startProgressPanel has already created it
                // before the worker starts.
                fModule.printStart(fParent, fProgressPanel);
                fJob.print();
                MessageLogger.getInstance().writeInfo(fParent,
                        "Finished Printing.");
            } catch (Exception ex)
            {
                // Failures are only logged, so construct returns null in every case.
                MessageLogger.getInstance().writeError(fParent,
                        "Unable to print: " + ex.toString());
            } finally
            {
                TaskManager.getInstance().unregisterTask(fParent);
            }
            return null;
        }

        public void finished()
        {
            finishProgressPanel();
        }
    }

    /**
     * Built lazily on the first startProgressPanel call and reused by later print jobs.
     */
    private JDialog fProgressDialog = null;
    private ProgressStatusPanel fProgressPanel = null;

    //
    // Constructors
    //
    
    // Public Constructor

    public PrintAction(Module parent)
    {
        fParent = parent;
    }
    
    //
    // Public Methods
    //
    
    public void actionPerformed(ActionEvent event)
    {
        // This compares references, so only the same String instance as PRINT_ACTION prints; any
        // other command, including null, opens the preview.
        if (event.getActionCommand() == PRINT_ACTION)
        {
            print(true);
        } else
        {
            preview();
        }
    }

    public void print()
    {
        print(true);
    }

    public void print(boolean showProgress)
    {
        // Returns early with an error dialog, before any printer job is created.
        if (fParent.getPrintable() == null)
        {
            TinaOptionPane.showMessageDialog(fParent, "Unable to print with no image selected.", fParent.getName(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        String jobName = (fParent != null && fParent.getName() != null) ? fParent.getName()
                : "No Name";
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(jobName);
        // If the page dialog is cancelled, PrinterJob returns the default page unchanged and
        // printing continues with it.
        PageFormat format = job.pageDialog(job.defaultPage());
                Book document = new Book();
                // All pages use the same printable and format; for example, a page count of 3
                // gives pages 0 to 2.
                document.append(fParent.getPrintable(), format, fParent
                        .getPageCount(format));
                job.setPageable(document);
        // A cancelled print dialog returns false, so no progress dialog is shown and no worker is
        // started.
        if (job.printDialog())
        {
            startProgressPanel("Printing...", 0, 100);
            new PrintWorker(fParent, job).start();
        }
    }

    public void preview()
    {
        if (fParent.getPrintable() == null)
        {
            TinaOptionPane.showMessageDialog(fParent, "Unable to print with no image selected.", fParent.getName(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Preview runs on a separate thread; the title falls back to "Print Preview" when the
        // module has no name.
        Thread runner = new Thread()
        {
            public void run()
            {
                String title = fParent.getName();
                if (title == null)
                {
                    title = "Print Preview";
                }
                // Passing null for both arguments means there is no owner and no progress panel
                // during preview setup.
                fParent.printStart(null, null);
                new PrintPreview(PrintAction.this, fParent.getPrintable(), title);
            }
        };
        runner.start();
    }

    private void initializeProgressDialog()
    {
        fProgressDialog = new JDialog();
        fProgressDialog.setTitle("Printing...");
        fProgressDialog.getContentPane().setLayout(new BorderLayout());
        Dimension size = new Dimension(200, 100);
        fProgressDialog.setSize(size);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog: on a 1280x1024 screen the 200x100 dialog lands at (540, 462).
        fProgressDialog.setLocation((screen.width - size.width) / 2,
                (screen.height - size.height) / 2);
        fProgressPanel = new ProgressStatusPanel();
        fProgressPanel.setBorder(BorderFactory.createEmptyBorder());
        fProgressDialog.getContentPane().add(fProgressPanel,
                BorderLayout.CENTER);
    }

    /**
     * Creates the dialog on first use, then resets its message and range before showing it.
     */
    public void startProgressPanel(String msg, int min, int max)
    {
        if (fProgressDialog == null)
            initializeProgressDialog();
        fProgressPanel.setMessage(msg);
        fProgressPanel.setProgressMinMax(min, max);
        fProgressDialog.setVisible(true);
    }

    public void finishProgressPanel()
    {
        fProgressDialog.setVisible(false);
    }
}
