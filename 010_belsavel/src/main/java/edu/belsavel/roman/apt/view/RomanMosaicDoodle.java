/*
 * Paints a fixed illustration of one mosaic tile in a 420x400 design space. It shows two centred
 * captions, a dimension line labelled with the tile size in arcminutes from RomanMosaicPattern,
 * and 18 squares (3 rows of 6) inside an outlined rectangle with a vertical arrow. The constructor
 * derives a scale factor from the requested width. The first paint renders everything once into a
 * cached image, and later paints only copy that image. The tooltip is set while the cache is
 * built, so it exists only after the first paint.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.roman.apt.model.RomanMosaicPattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

//  This component paints a lightly stylized WFI footprint on the sky from fixed geometry.
//  When passed a width, it scales the drawing keeping its default aspect ratio.

public final class RomanMosaicDoodle extends JPanel {
	
	
	////////////////// Graphical constants
	
	private static final int DEFAULT_WIDTH = 420;
	/**
	 * Together with DEFAULT_WIDTH this defines the design space; every coordinate below is in
	 * these units before scaling.
	 */
	private static final int DEFAULT_HEIGHT = 400;
	private static final int MARGIN = 20;
	
	private static final int LINE_THICKNESS = 2;
	
	// Big rectangle
	private static final int RECT_X = 33; 
	/**
	 * The rectangle spans x 33 to 372 and y 132 to 308 in design units.
	 */
	private static final int RECT_Y = 132;
	private static final int RECT_WIDTH = 339;
	private static final int RECT_HEIGHT = 176;
	
	private static final int ARROW_SHAFT_THICKNESS = 2;
	private static final int ARROW_HEAD_WIDTH = 10;
	private static final int ARROW_HEAD_LENGTH = 12;
	
	private static final Color SQUARE_COLOR = new Color(0xb0, 0xcc, 0xe5);
	private static final int SQUARE_SIDE = 50;
	/**
	 * Column origins step by 56, or 57 for the last, so the 50-wide squares leave gaps of 6 or 7
	 * units.
	 */
	private static final int[] xs = {
			37, 93, 149, 205, 261, 318
	};
	
	/**
	 * All three rows use the same curve of offsets, rising toward the middle columns. Each row is
	 * shifted down by 55 and then 61 units, so the top row starts up to 44 units above the
	 * rectangle.
	 */
	private static final int[][] ys = {
			{ RECT_Y - 5,  RECT_Y - 33, RECT_Y - 44, RECT_Y - 44, RECT_Y - 33, RECT_Y - 5 },
			{ RECT_Y + 50, RECT_Y + 22, RECT_Y + 11, RECT_Y + 11, RECT_Y + 22, RECT_Y + 50  },
			{ RECT_Y + 111, RECT_Y + 83, RECT_Y + 72, RECT_Y + 72, RECT_Y + 83, RECT_Y + 111  } 
	};
	
	
	// State fields
	private final int desiredWidth;
	private final int scaledHeight;
	private final double scaleFactor;
	
	private BufferedImage fImage;
	
	
	public RomanMosaicDoodle(final int desiredWidth) {
		this.desiredWidth = desiredWidth;
		// Example: a width of 300 gives a scale of 300/420 ≈ 0.714 and a height of round(285.7) =
		// 286.
		scaleFactor = desiredWidth / (double)DEFAULT_WIDTH; 
		scaledHeight = (int)Math.round(DEFAULT_HEIGHT * scaleFactor);
		
		// Sets only the preferred size; if the panel is laid out larger, the image still draws at
		// its own size from the top-left corner.
		setPreferredSize(new Dimension(desiredWidth, scaledHeight));
	}
	
	
	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		
		// The cache is built lazily and never rebuilt, so tile sizes read later are not shown.
		if (fImage == null) {
			fImage = buildCache();
		}
		
		g.drawImage(fImage, 0, 0, this);
	}
	
	
	private BufferedImage buildCache() {
		BufferedImage img = new BufferedImage(desiredWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Scaling before any drawing lets all the design-space constants and the 24-point font
		// shrink or grow with the requested width.
		g2.scale(scaleFactor, scaleFactor);
		
		drawMosaicTile(g2);
		
		g2.dispose();
		return img;
	}
	
	
	private void drawMosaicTile(final Graphics2D g2) {
		Font font = new Font("Helvetica", Font.PLAIN, 24);
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		
		String line1 = "One Tile =";
		String line2 = "One WFI Footprint";
		int line1Width = fm.stringWidth(line1);
		int line2Width = fm.stringWidth(line2);
		// Integer division centres each caption across the 420-unit width, dropping any odd half
		// unit.
		int line1X = (DEFAULT_WIDTH - line1Width) / 2;
		int line2X = (DEFAULT_WIDTH - line2Width) / 2;
		int line1Y = MARGIN * 2;
		// The second baseline sits one font height plus 5 units below the first one at 40.
		int line2Y = MARGIN * 2 + fm.getHeight() + 5;
		
		g2.setColor(Color.BLACK);
		g2.drawString(line1, line1X, line1Y);
		g2.drawString(line2, line2X, line2Y);
		
		
		// Draw bottom text and arrow
		
        double tileWidth = RomanMosaicPattern.getTileWidth() / 60.0;    // arcmin
        double tileHeight = RomanMosaicPattern.getTileHeight() / 60.0;  // arcmin
        // Height is printed first, so the text reads "Approx height x width".
        String bottomText = String.format("Approx %.1f x %.1f arcmin", tileHeight, tileWidth);
        this.setToolTipText(String.format("Height: %.1f arcmin\nWidth: %.1f arcmin", tileHeight, tileWidth));
		int bottomTextWidth = fm.stringWidth(bottomText);
		
		final int arrowLeft = RECT_X;
		final int arrowRight = RECT_X + RECT_WIDTH;
		// The arrow runs at y 338, 30 units below the rectangle. The caption baseline then sits a
		// further ascent plus 20 units below that.
		final int arrowY = RECT_Y + RECT_HEIGHT + 30;
		
		int bottomTextX = RECT_X + (RECT_WIDTH - bottomTextWidth) / 2;
		int bottomTextY = RECT_Y + RECT_HEIGHT + 30 + fm.getAscent() + MARGIN;
		g2.drawString(bottomText, bottomTextX, bottomTextY);
		
		g2.setColor(Color.BLACK);
		drawHorizontalArrow(g2, arrowLeft, arrowRight, arrowY);
		
		
        // Rotate the coordinate system by 180 degrees about the centre of the drawing
        // before drawing the footprint.
        
        g2.rotate(Math.PI, DEFAULT_WIDTH / 2, DEFAULT_HEIGHT / 2);
        
       // After the rotation a point (x, y) appears at (420 − x, 400 − y). For example, the
       // rectangle shows at x 48 to 387 and y 92 to 268, and the curve of squares appears upside
       // down.
       g2.setColor(SQUARE_COLOR);
        for (int[] y : ys) {
        	for (int col = 0; col < xs.length; col++) {
        		g2.fillRect(xs[col], y[col], SQUARE_SIDE, SQUARE_SIDE);
        	}
        }
        
        g2.setColor(Color.BLACK);
		// The stroke is saved and restored so that only the rectangle outline is drawn 2 units
		// thick.
		Stroke originalStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(LINE_THICKNESS));
		g2.drawRect(RECT_X, RECT_Y, RECT_WIDTH, RECT_HEIGHT);
		g2.setStroke(originalStroke);
		
		// Drawn at x 13 before rotation, so the arrow appears at x 407, to the right of the
		// rectangle.
		final int arrowX = RECT_X - 20;
		final int arrowTop = RECT_Y;
		final int arrowBottom = RECT_Y + RECT_HEIGHT;
		
		drawVerticalArrow(g2, arrowX, arrowTop, arrowBottom);
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	
	
	private void drawVerticalArrow(
			final Graphics2D g2, final int x, final int topY, final int bottomY) {
		
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(ARROW_SHAFT_THICKNESS));
		g2.drawLine(x, topY, x, bottomY);
		
		g2.setStroke(oldStroke);
		
		// Each head is a filled triangle with its tip on the shaft end, a base 12 units back and a
		// width of 10, spanning ±5 around the shaft.
		Path2D topHead = new Path2D.Double();
		topHead.moveTo(x, topY);
		topHead.lineTo(x - ARROW_HEAD_WIDTH / 2, topY + ARROW_HEAD_LENGTH);
		topHead.lineTo(x + ARROW_HEAD_WIDTH / 2, topY + ARROW_HEAD_LENGTH);
		topHead.closePath();
		g2.fill(topHead);
		
		Path2D bottomHead = new Path2D.Double();
		bottomHead.moveTo(x, bottomY);
		bottomHead.lineTo(x - ARROW_HEAD_WIDTH / 2, bottomY - ARROW_HEAD_LENGTH);
		bottomHead.lineTo(x + ARROW_HEAD_WIDTH / 2, bottomY - ARROW_HEAD_LENGTH);
		bottomHead.closePath();
		g2.fill(bottomHead);
	}
	
	
	private void drawHorizontalArrow(
			final Graphics2D g2, final int leftX, final int rightX, final int y) {
		
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(ARROW_SHAFT_THICKNESS));
		g2.drawLine(leftX, y, rightX, y);
		
		g2.setStroke(oldStroke);
		
		// Same shape as the vertical heads turned sideways; the tips sit at leftX and rightX and
		// the bases lie 12 units inward.
		Path2D leftHead = new Path2D.Double();
		leftHead.moveTo(leftX, y);
		leftHead.lineTo(leftX + ARROW_HEAD_LENGTH, y - ARROW_HEAD_WIDTH / 2);
		leftHead.lineTo(leftX + ARROW_HEAD_LENGTH, y + ARROW_HEAD_WIDTH / 2);
		leftHead.closePath();
		g2.fill(leftHead);
		
		Path2D rightHead = new Path2D.Double();
		rightHead.moveTo(rightX, y);
		rightHead.lineTo(rightX - ARROW_HEAD_LENGTH, y - ARROW_HEAD_WIDTH / 2);
		rightHead.lineTo(rightX - ARROW_HEAD_LENGTH, y + ARROW_HEAD_WIDTH / 2);
		rightHead.closePath();
		g2.fill(rightHead);			
	}
}
