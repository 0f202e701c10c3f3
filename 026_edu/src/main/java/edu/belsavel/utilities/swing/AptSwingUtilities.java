package edu.belsavel.utilities.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class AptSwingUtilities {
	private AptSwingUtilities() {}

	/**
	 * invokeAndWait wraps failures from the runnable. An AssertionError is unwrapped so callers
	 * see the original, and anything else is rethrown as an AssertionError.
	 */
	public static void invokeAndWaitWithAssertionsEnabled(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			if (e.getCause() != null && e.getCause() instanceof AssertionError) {
				throw (AssertionError) e.getCause();
			}
			e.printStackTrace();
			throw new AssertionError(e);
		}
	}

	public static void paintImmediatelyAndWait(JComponent iComponent,Rectangle iBounds) {
		// On the event dispatch thread the paint runs directly, because invokeAndWait throws an
		// Error if called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			iComponent.paintImmediately(iBounds);
		}
		else {
			try {
				SwingUtilities.invokeAndWait(new Repainter(iComponent,iBounds));
			} catch (Exception e) {
			}
		}
	}

	protected static class Repainter implements Runnable {
		JComponent fPanel = null;
		Rectangle fBounds = null;

		public Repainter(JComponent iPanel,Rectangle iBounds) {
			fPanel = iPanel;
			fBounds = iBounds;
		}

		public void run() {
			fPanel.paintImmediately(fBounds);
		}
	}

	/**
	 * To allow generation of graphics off headless servers, we must set a property.
	 */
	public static void makeHeadless() {
		// Only takes effect if set before AWT first checks for headless mode.
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * In the case that we want to ensure that no icon exists. This "Icon" object will
	 * basically take up zero space when drawing.
	 */
	public static Icon EMPTY_ICON = new Icon() {
		public int getIconHeight() {
			return 0;
		}

		public int getIconWidth() {
			return 0;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {

		}

	};
}
