package edu.belsavel.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The <code>JComponentPainter</code> class allows you to export a representation of 
 * JComponent objects to an Image.
 *
 */
public final class JComponentPainter 
{
	private static final JComponentPainter THE_COMPONENT_PAINTER = new JComponentPainter();
	
	private JComponentPainter()
	{
		// The constructor is private since we only want one per-JVM but
		// nothing requires that it's a singleton so we'll just use a 
		// static instantiation, instead of the overkill of a secured
		// singleton
	}
	
	/**
	 * Use this method to access the single <code>JComponentPainter</code>
	 * in the JVM
	 *
	 */
	public static final JComponentPainter getInstance()
	{
		return THE_COMPONENT_PAINTER;
	}

	/**
	 * Creates an {@link Image} that represents a {@link JComponent}
	 * @param iComponent the JComponent to snapshot
	 * @return An <code>Image</code> that represents the state of the
	 * <code>JComponent</code> at the time of the call.
	 */
	public static final synchronized Image createImage(JComponent iComponent)
	{
		// A preferred width or height of 0 makes the BufferedImage constructor throw
		// IllegalArgumentException.
		Dimension componentSize = iComponent.getPreferredSize();
		
		//
		// Force a validating paint pass on the component
		//
		iComponent.setSize(componentSize);				
		// addNotify and validate lay the component out even when it is not shown in a window, so
		// its children have sizes before painting.
		iComponent.addNotify();
		iComponent.validate();
		
		BufferedImage img = new BufferedImage(
			componentSize.width, componentSize.height,
			BufferedImage.TYPE_INT_RGB);
		
		Graphics2D graphics = img.createGraphics();
				
		// TYPE_INT_RGB has no alpha and new pixels start black, so the white fill is what shows
		// wherever the component paints nothing.
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0,0, img.getWidth(), img.getHeight());
		
		iComponent.paint(graphics);
		
		graphics.dispose();
		
		return img;				
	}			
}
