/*
 * Builds an about-box panel: each constructor assembles an HTML block from the tool name and,
 * depending on the overload, the version, acknowledgements and detailed version, then calls
 * initialize. initialize adds that HTML as a transparent label and builds a tiled texture from a
 * classpath background image. paintComponent fills the panel with the texture and recentres the
 * label on every paint, so it depends on initialize having set paint and displayString.
 */
package edu.belsavel.tina.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ToolAboutBox extends JPanel {

    protected JPanel fAboutPanel = new JPanel();
    protected JLabel displayString;
    protected TexturePaint paint;
    protected Rectangle textureRectangle;
    /**
     * Classpath resource path read by initializeTexture; the leading slash resolves it from the
     * classpath root rather than from this class's package.
     */
    protected String fBackgroundImage = "/resources/images/AboutBoxBG.gif";

    /**
     * Generates an "About" box for this tool.
     */
    public ToolAboutBox(String iToolName) {
        initialize("<html><center>" + makeToolNameHtml(iToolName) + "</center></html>");
    }

    /**
     * Generates an "About" box for this tool.
     */
    public ToolAboutBox(String iToolName, String iToolVersion) {
        initialize("<html><center>" + makeToolNameHtml(iToolName) + "<br>" + makeToolVersionHtml(iToolVersion) + "</center></html>");
    }

    /**
     * Generates an "About" box for this tool.
     */
    public ToolAboutBox(String iToolName, String iToolVersion, String[] iAcknowledgements) {
        initialize("<html><center>" + makeToolNameHtml(iToolName) + "<br>" + makeToolVersionHtml(iToolVersion) + "</center><hr>" + "<hr>" + makeAcknowledgementsHtml(iAcknowledgements) + "<hr></html>");
    }

    /**
     * Generates an "About" box for this tool.
     */
    public ToolAboutBox(String iToolName, String iToolVersion, String iToolDetailedVersion, String[] iAcknowledgements) {
        initialize("<html><center>" + makeToolNameHtml(iToolName) + "<br>" + makeToolVersionHtml(iToolVersion) + "</center><hr>" + "<hr>" + makeAcknowledgementsHtml(iAcknowledgements) + "<hr>" + "<center>" + makeToolDetailedVersionHtml(iToolDetailedVersion) + "</center>" + "<hr></html>");
    }

    /**
     * Returns an unordered list with one item per non-null, non-empty entry, or an empty string
     * when there are none, so no empty list is emitted; for example {"A", null, ""} gives
     * <ul><li>A</li></ul>.
     */
    private final static String makeAcknowledgementsHtml(String[] iAcknowledgements) {
        String lAcknowledgementsHtml = "";
        if (iAcknowledgements != null && iAcknowledgements.length > 0) {
            for (int i = 0; i < iAcknowledgements.length; i++) {
                if (iAcknowledgements[i] != null && iAcknowledgements[i].length() > 0) {
                    lAcknowledgementsHtml += "<li>" + iAcknowledgements[i] + "</li>";
                }
            }

            if (lAcknowledgementsHtml.length() > 0) {
                lAcknowledgementsHtml = "<ul>" + lAcknowledgementsHtml + "</ul>";
            }
        }

        return lAcknowledgementsHtml;
    }

    /**
     * Font sizes are relative to the label's base size: +4 for the name and +1 for the version,
     * while the detailed version uses the absolute size 2.
     */
    private final static String makeToolNameHtml(String iToolName) {
        return "<b><font color=\"#0000A0\"><font size=+4>" + iToolName + "</font></font></b>";
    }

    private final static String makeToolVersionHtml(String iToolVersion) {
        return "<i><font color=\"#000000\"><font size=+1>" + iToolVersion + "</font></font></i>";
    }

    private final static String makeToolDetailedVersionHtml(String iToolVersion) {
        return "<i><font color=\"#888888\"><font size=2>" + iToolVersion + "</font></font></i>";
    }

    public void initialize(String iHTML) {
        // The label is added before the texture is built; both must exist before the first paint.
        initializeLabel(iHTML);
        initializeTexture(fBackgroundImage);
    }

    /**
     * Initialize the JLabel in the AboutBox and then add it to this
     * container...
     */
    private void initializeLabel(String iString) {
        // add the tool's name and version info...
        displayString = new JLabel(iString);
        // The label is non-opaque so the texture filled by paintComponent shows through behind the
        // text.
        displayString.setOpaque(false);
        add(displayString);
    }

    private void initializeTexture(String url) {
        ImageIcon icon = new ImageIcon(getClass().getResource(url));
        // The tile equals the image size, so the image repeats every width by height pixels from
        // the panel's origin.
        textureRectangle = new Rectangle(0, 0, icon.getIconWidth(), icon.getIconHeight());
        // The buffer has no alpha channel, so transparent parts of the source image come out as
        // the buffer's initial black.
        BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D biGraphics = bi.createGraphics();
        biGraphics.drawImage(icon.getImage(), 0, 0, this);
        paint = new TexturePaint(bi, textureRectangle);
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        int w = getWidth();
        int h = getHeight();
        g2.setPaint(paint);
        g2.fillRect(0, 0, w - 1, h - 1);
        // Bounds are set by hand on every paint, overriding the layout manager, so the label stays
        // centred after resizes; for example, a 400-wide panel and a 200-wide label give labelX
        // 100.
        Dimension labelSize = displayString.getPreferredSize();
        int labelX = (w / 2) - (labelSize.width / 2);
        int labelY = (h / 2) - (labelSize.height / 2);
        displayString.setBounds(labelX, labelY, labelSize.width, labelSize.height);
        super.paintChildren(g);
    }
}
