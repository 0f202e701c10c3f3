package gov.nasa.gsfc.util;

import java.awt.BorderLayout;
import java.lang.management.MemoryUsage;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A small window showing how much of the heap is in use, refreshed every second while shown.
 */
public class MemoryMonitorPanel extends JPanel {

    private static final long MB = 1024L * 1024L;
    private static JFrame sFrame = null;

    private final JProgressBar fBar = new JProgressBar(0, 100);
    private final JLabel fText = new JLabel();
    private final Timer fTimer = new Timer(1000, e -> refresh());

    public MemoryMonitorPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fBar.setStringPainted(true);
        add(fBar, BorderLayout.CENTER);
        add(fText, BorderLayout.SOUTH);
        refresh();
    }

    /** Shows the memory monitor window, making it on first use. */
    public static synchronized void showWindow() {
        if (sFrame == null) {
            MemoryMonitorPanel lPanel = new MemoryMonitorPanel();
            sFrame = new JFrame("Memory Monitor");
            sFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            sFrame.getContentPane().add(lPanel);
            sFrame.pack();
            lPanel.fTimer.start();
            WindowManager.registerWindow(sFrame);
        }
        sFrame.setVisible(true);
        sFrame.toFront();
    }

    /** Shows the heap now in use against the most the program may use. */
    void refresh() {
        MemoryUsage lHeap = MemoryMonitor.INSTANCE.getHeapMemoryUsage();
        long lMax = lHeap.getMax() > 0 ? lHeap.getMax() : lHeap.getCommitted();
        int lPercent = lMax > 0 ? (int) Math.round(100.0 * lHeap.getUsed() / lMax) : 0;
        fBar.setValue(lPercent);
        fBar.setString(lPercent + "%");
        fText.setText(String.format("Used %d MB of %d MB (committed %d MB)", lHeap.getUsed() / MB, lMax / MB,
                lHeap.getCommitted() / MB));
    }
}
