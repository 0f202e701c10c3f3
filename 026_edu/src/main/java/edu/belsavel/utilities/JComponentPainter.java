/*
 * Renders a Swing component off screen into an image. The class is a stateless singleton, and its
 * one working method is static.
 */
package edu.belsavel.utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public final class JComponentPainter {
	private static final JComponentPainter THE_COMPONENT_PAINTER = new JComponentPainter();

	private JComponentPainter() {
		// Do nothing here.
	}

	public static final JComponentPainter getInstance() {
		return THE_COMPONENT_PAINTER;
	}

	// Paints the component at its preferred size onto a white image.
	public static final synchronized Image createImage( JComponent iComponent ) {
		// The component is sized to its preferred size and laid out before painting, because a
		// component that has never been shown has no size or layout yet.
		Dimension componentSize = iComponent.getPreferredSize();
		iComponent.setSize( componentSize );
		iComponent.addNotify();
		iComponent.validate();

		BufferedImage img = new BufferedImage( componentSize.width, componentSize.height, BufferedImage.TYPE_INT_RGB );
		Graphics2D graphics = img.createGraphics();
		graphics.setColor( Color.WHITE );
		// A TYPE_INT_RGB image starts out black, so this fill gives a white background wherever
		// the component paints nothing.
		graphics.fillRect( 0, 0, img.getWidth(), img.getHeight() );
		iComponent.paint( graphics );
		graphics.dispose();
		return img;
	}
}
