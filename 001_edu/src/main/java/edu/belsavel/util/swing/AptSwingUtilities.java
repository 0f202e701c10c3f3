package edu.belsavel.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class AptSwingUtilities {
    
    private AptSwingUtilities() {}
 
    /**
     * Runs r on the event dispatch thread and blocks until it finishes. An AssertionError from r
     * is rethrown unchanged on the calling thread. Any other failure, including interruption, is
     * printed and wrapped in a new AssertionError.
     */
    public static void invokeAndWaitWithAssertionsEnabled(Runnable r) {
        try {
          SwingUtilities.invokeAndWait(r);
       } catch (Exception e) {
          // invokeAndWait wraps whatever r throws in an InvocationTargetException, so the cause is
          // what has to be checked.
          if ((e.getCause() != null) &&
              (e.getCause() instanceof AssertionError)) {
             throw (AssertionError)e.getCause();
          } else {
             e.printStackTrace();
             throw new AssertionError(e);
          }
       }
    }
    
   /**
    * invokeAndWait throws an Error when called from the event dispatch thread, so on that thread
    * the component is painted directly.
    */
   public static void paintImmediatelyAndWait(JComponent iComponent, Rectangle iBounds) {
      if (SwingUtilities.isEventDispatchThread()) {
         iComponent.paintImmediately(iBounds);
      } else {
         try {
            SwingUtilities.invokeAndWait(new Repainter(iComponent, iBounds));
         } catch (Exception e) {
            // Failures are silently ignored.
         }
         
         
      }
   }
   
   /**
    * Paints the given region of the component when run.
    */
   protected static class Repainter implements Runnable {
      
      JComponent fPanel = null;
      Rectangle  fBounds = null;
      
      public Repainter(JComponent iPanel, Rectangle iBounds) {
         fPanel  = iPanel;
         fBounds = iBounds;
      }
      
      public void run() {
         fPanel.paintImmediately(fBounds);
      }
      
   }
   
	/**
	 * Switches AWT to headless mode by setting the "java.awt.headless"
	 * system property. Has to be called before any AWT / Swing use.
	 */
	public static void makeHeadless() {
		// Enable headless graphics
		System.setProperty("java.awt.headless", "true");
	}
	
	/**
	 * An icon with zero width and height that paints nothing.
	 */
	public static Icon EMPTY_ICON = new Icon() {

		@Override
		public int getIconHeight() {
			return 0;
		}

		@Override
		public int getIconWidth() {
			return 0;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			//Do nothing
		}
	};    
}
