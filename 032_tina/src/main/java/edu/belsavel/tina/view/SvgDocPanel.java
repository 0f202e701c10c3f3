/*
 * Builds an SVG DOM document through subclass callbacks and shows it in a Batik canvas, with a
 * status line above and a row of controls below. refresh runs createSvgDoc either at once or on
 * the canvas update queue; createSvgDoc makes an svg root sized by getDocumentWidth and
 * getDocumentHight, lets populateSvgDocument fill it, and hands it to the canvas as a dynamic
 * document. When rendering completes, the renderer listener by default fits the document into the
 * canvas and calls the updateScales hook, which the mouse interactors from updateInteractors also
 * call when a drag ends. The remaining helpers build SVG elements or write the displayed document
 * to a file.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.model.TinaExportAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.AbstractImageZoomInteractor;
import org.apache.batik.swing.gvt.AbstractPanInteractor;
import org.apache.batik.swing.gvt.AbstractResetTransformInteractor;
import org.apache.batik.swing.gvt.AbstractZoomInteractor;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class SvgDocPanel extends JPanel {

	/**
	 * Wraps createSvgDoc in a Runnable so refresh can either run it directly or post it to the
	 * canvas update queue.
	 */
	protected final Runnable fCreateDoc = new Runnable() {
		public void run() {
			createSvgDoc();
		}
	};

	protected JPanel fControls = new JPanel(new BorderLayout());

	/**
	 * The constructor hides this button, so a subclass has to make it visible before it can be
	 * clicked.
	 */
	protected final JButton fRefreshButton = new JButton(new AbstractAction("Reset View") {
		public void actionPerformed(ActionEvent ae) {
			refresh();
		}
	});
	/**
	 * The save button below is built from this action, so its label and click behavior come from
	 * the action, which is given this panel.
	 */
	private TinaExportAction fSaveSvgExport = new SvgExportAction(this, "Save as svg", null);

	final JButton fSaveButton = new JButton(fSaveSvgExport);

	/**
	 * Used as a status line; the canvas listeners overwrite its text at each stage of loading,
	 * building and rendering.
	 */
	protected final JTextArea fStatusLabel = new JTextArea();

	protected final JSVGCanvas fSvgCanvas = new JSVGCanvas();

	/**
	 * The last listener, rendering completed, calls onRenderingReady, so the fit runs only once
	 * the canvas has rendered a tree and has a known size.
	 */
	public SvgDocPanel() {
		super(new BorderLayout());

		fSvgCanvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
			public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
				fStatusLabel.setText("Document Loading...");
			}

			public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
				fStatusLabel.setText("Document Loaded.");
			}
		});
		fSvgCanvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
			public void gvtBuildStarted(GVTTreeBuilderEvent e) {
				fStatusLabel.setText("Build Started...");
			}

			public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
				fStatusLabel.setText("Build Done.");
			}
		});
		fSvgCanvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
			public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
				fStatusLabel.setText("Rendering Started...");
			}

			public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
				fStatusLabel.setText("Ready");
				onRenderingReady();
			}
		});
		// The controls panel goes at the bottom, the status area at the top and the canvas fills
		// the center.
		Box lHorizontalBox = Box.createHorizontalBox();
		lHorizontalBox.add(fRefreshButton);
		lHorizontalBox.add(fSaveButton);
		fControls.add(BorderLayout.NORTH, lHorizontalBox);
		fRefreshButton.setVisible(false);
		fSaveButton.setVisible(true);
		add(BorderLayout.SOUTH, fControls);
		add(BorderLayout.NORTH, fStatusLabel);
		add(BorderLayout.CENTER, fSvgCanvas);

	}


	/**
	 * Used both for the svg root width and for fitting; a zero value makes getScale divide by
	 * zero, giving an infinite or NaN scale.
	 */
	public abstract double getDocumentWidth();

	public abstract double getDocumentHight();

	public JPanel getControls() {
		return fControls;
	}

	/**
	 * Before any document is shown there is no update manager, so the document is built on the
	 * calling thread; once the manager runs, the rebuild is queued so it runs on the canvas update
	 * thread.
	 */
	public void refresh() {
		if (fSvgCanvas.getUpdateManager() == null || !fSvgCanvas.getUpdateManager().isRunning()) {
			fCreateDoc.run();
		} else {			
			fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(fCreateDoc);
		}
	}


	/**
	 * Fits with the canvas's current pixel size, a scale factor of 1.0 and centering switched on.
	 */
	protected void onRenderingReady() {
		fitIntoPanel(fSvgCanvas.getSize().width, fSvgCanvas.getSize().height, getDocumentWidth(),
				getDocumentHight(), 1.0, true);
	}

	/**
	 * Takes the smaller of the two axis ratios so the whole document fits. Example: window
	 * 800x600, document 400x400, scale 1 gives 1.5 for height and 2.0 for width, so 1.5 is
	 * returned.
	 */
	protected double getScale(int iWindowWidth, int iWindowHeight, double iDocumentWidth,
			double iDocumentHeight, double iScale) {
		double lHS = iWindowHeight / iDocumentHeight * iScale;
		double lWS = iWindowWidth / iDocumentWidth * iScale;
		return Math.min(lHS, lWS);
	}

	/**
	 * The transform is reset to a pure scale, dropping any earlier pan or zoom; the translate
	 * comes after the scale, so it is in document units. Example: window 800x600, document
	 * 400x400, scale 1.5 gives a shift of 800/2/1.5-200 = 66.67 and 600/2/1.5-200 = 0, which is
	 * 100 screen pixels on each side horizontally. The window halving is integer division, so an
	 * odd width such as 801 is treated as 800.
	 */
	protected void fitIntoPanel(int iWindowWidth, int iWindowHeight, double iDocumentWidth,
			double iDocumentHeight, double iScale, boolean iShift) {
		AffineTransform lTransform = fSvgCanvas.getRenderingTransform();
		double lNewScale = getScale(iWindowWidth, iWindowHeight, iDocumentWidth, iDocumentHeight,
				iScale);
		lTransform.setToScale(lNewScale, lNewScale);
		if (iShift) {
			lTransform.translate(iWindowWidth / 2 / lNewScale - iDocumentWidth / 2.0, iWindowHeight
					/ 2 / lNewScale - iDocumentHeight / 2.0);
		}
		fSvgCanvas.setRenderingTransform(lTransform);
		updateScales();
	}

	/**
	 * Empty hook, called after each fit and after each mouse interaction ends; subclasses override
	 * it to recompute state that depends on the view scale.
	 */
	protected void updateScales() {
	}

	/**
	 * Recomputes the scales after the canvas was zoomed.
	 */
	protected void updateScalesAfterZoom() {
		updateScales();
	}

	protected abstract void populateSvgDocument(Document iDoc);

	/**
	 * Unlike refresh, this queues whenever an update manager exists, even one that is not running,
	 * so changes to a displayed dynamic document run on the canvas update thread.
	 */
	protected void makeChange(Runnable iRunnable) {
		if ( fSvgCanvas.getUpdateManager() == null ) {
			iRunnable.run();
		} else {			
			fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(iRunnable);
		}
	}

	/**
	 * iId must not be null; an empty string leaves the id attribute unset. The namespaced element
	 * is created and appended to iParent.
	 */
	protected Element createAndAddGroup(Document iDoc, Element iParent, String iId) {
		Element lGroup = iDoc.createElementNS(SVGDOMImplementation.SVG_NAMESPACE_URI, "g");
		if (!iId.isEmpty()) {
			lGroup.setAttribute("id", iId);
		}
		iParent.appendChild(lGroup);
		return lGroup;
	}

	/**
	 * Same as createAndAddGroup but the group is returned unattached; the caller must append it.
	 */
	protected Element createGroup(Document iDoc, String iId) {
		Element lGroup = iDoc.createElementNS(SVGDOMImplementation.SVG_NAMESPACE_URI, "g");
		if (!iId.isEmpty()) {
			lGroup.setAttribute("id", iId);
		}
		return lGroup;
	}

	/**
	 * Coordinates are written by string concatenation of doubles, so 12 becomes "12.0". The
	 * element is not attached to any parent.
	 */
	public Element createText(Document iDoc, Point2D.Double iLocation, String iText, String iStyle) {
		Element lText = iDoc.createElementNS(SVGDOMImplementation.SVG_NAMESPACE_URI, "text");			
		lText.setAttribute("x", iLocation.x + "");
		lText.setAttribute("y", iLocation.y + "");
		lText.setTextContent(iText);
		lText.setAttribute("style", iStyle);
		return lText;
	}

	/**
	 * Returns an unattached line element; endpoints use the same double-to-string formatting as
	 * createText.
	 */
	public Element createLine(Document iDoc, double iX1, double iY1, double iX2, double iY2, String iStyle) {
		Element lLine = iDoc.createElementNS(SVGDOMImplementation.SVG_NAMESPACE_URI, "line");			
		lLine.setAttribute("x1", iX1 + "");
		lLine.setAttribute("y1", iY1 + "");
		lLine.setAttribute("x2", iX2 + "");
		lLine.setAttribute("y2", iY2 + "");
		
		lLine.setAttribute("style", iStyle);
		return lLine;
	}
	

	/**
	 * cx and cy come from the point, r from iRadius; the caller attaches the circle.
	 */
	public Element createCircle(Document iDoc, Point2D.Double iLocation, double iRadius, String iStyle) {
		Element lCircle = iDoc.createElementNS(SVGDOMImplementation.SVG_NAMESPACE_URI, "circle");			
		lCircle.setAttribute("cx", iLocation.getX() + "");
		lCircle.setAttribute("cy", iLocation.getY() + "");
		lCircle.setAttribute("r", iRadius + "");
		lCircle.setAttribute("style", iStyle);
		return lCircle;			
	}

	/**
	 * The reference point is the origin and orientation is auto, so the marker turns with the
	 * direction of the line; overflow is visible so a path outside the marker box is not clipped.
	 * The caller must attach the marker and refer to it by iId.
	 */
	public Element createMarker(Document iDoc, String iId, String iPath, String iStyle, String iTransform) {
		Element lMarker = iDoc.createElementNS(SVGDOMImplementation.SVG_NAMESPACE_URI, "marker");			
		lMarker.setAttribute("id", iId);
        lMarker.setAttribute("orient", "auto");
        lMarker.setAttribute("refX", "0.0");
        lMarker.setAttribute("refY", "0.0");
        lMarker.setAttribute("style", "overflow:visible;");
        Element lPath = iDoc.createElementNS(SVGDOMImplementation.SVG_NAMESPACE_URI, "path");			
        lPath.setAttribute("d", iPath);
        lPath.setAttribute("style", iStyle);
        lPath.setAttribute("transform", iTransform);
        lMarker.appendChild(lPath);
        return lMarker;
	}

	/**
	 * A new document is built on each call instead of editing the old one. ALWAYS_DYNAMIC is set
	 * before setDocument so Batik creates an update manager, which refresh and makeChange use
	 * afterwards.
	 */
	private void createSvgDoc() {
		DOMImplementation lImpl = SVGDOMImplementation.getDOMImplementation();
		Document lDoc = lImpl.createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
		Element lSvgRoot = lDoc.getDocumentElement();
		lSvgRoot.setAttribute("width", getDocumentWidth() + "");
		lSvgRoot.setAttribute("height", getDocumentHight() + "");
		populateSvgDocument(lDoc);
		fSvgCanvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		fSvgCanvas.setDocument(lDoc);


	}

	/**
	 * Earlier instances are removed first so repeated calls do not stack duplicate interactors;
	 * the four modifier combinations below do not overlap.
	 */
	protected void updateInteractors() {
		removeInteractors();
		// Pan with left button drag
		fSvgCanvas.getInteractors().add(new AbstractPanInteractor() {
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
				// Left button with neither Shift nor Ctrl, so it does not collide with the Ctrl
				// zoom.
				return ie.getID() == MouseEvent.MOUSE_PRESSED && (mods & InputEvent.BUTTON1_MASK) != 0
						&& (mods & InputEvent.SHIFT_MASK) == 0
						&& (mods & InputEvent.CTRL_MASK) == 0;
			}

			// This is to track pan end events. This makes it possible to track all the scales.
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				updateScales();
			} 
		});
		// Reset transform with shift+ctrl+right button
		fSvgCanvas.getInteractors().add(new AbstractResetTransformInteractor() {
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
				return ie.getID() == MouseEvent.MOUSE_PRESSED && (mods & InputEvent.BUTTON3_MASK) != 0
						&& (mods & InputEvent.SHIFT_MASK) != 0
						&& (mods & InputEvent.CTRL_MASK) != 0;
			}

			// Updates the scales when the interaction ends.
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				updateScales();
			} 
		});
		// Zoom with ctrl+left button drag
		fSvgCanvas.getInteractors().add(new AbstractZoomInteractor() {
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
				return ie.getID() == MouseEvent.MOUSE_PRESSED
						&& (mods & InputEvent.BUTTON1_MASK) != 0
						&& (mods & InputEvent.SHIFT_MASK) == 0
						&& (mods & InputEvent.CTRL_MASK) != 0;
			}
			// Updates the scales when the interaction ends.
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				updateScales();
			} 
		});
		// Image zoom with right button drag
		fSvgCanvas.getInteractors().add(new AbstractImageZoomInteractor() {
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
				return ie.getID() == MouseEvent.MOUSE_PRESSED && (mods & InputEvent.BUTTON3_MASK) != 0
						&& (mods & InputEvent.SHIFT_MASK) == 0
						&& (mods & InputEvent.CTRL_MASK) == 0;
			}
			// Updates the scales when the interaction ends.
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				updateScales();
			} 
		});		
	}

	protected void removeAllChildren(Element iParent) {
		// Removing by index from the front would shift the remaining nodes down and skip every
		// second child.
		NodeList list = iParent.getChildNodes();
		// The node list is live, so remove from the end
        for (int i = list.getLength() - 1; i >= 0; i--) {
            iParent.removeChild(list.item(i));
        }	
	}

	/**
	 * Turns off the rotate interactor, then removes at most one interactor of each type; each loop
	 * stops right after a removal so it does not keep iterating a list it has just changed.
	 */
	private void removeInteractors() {
		fSvgCanvas.setEnableRotateInteractor(false);
		for (Object i : fSvgCanvas.getInteractors()) {
			if (i instanceof AbstractImageZoomInteractor) {
				fSvgCanvas.getInteractors().remove(i);
				break;
			}		
		}	
		for (Object i : fSvgCanvas.getInteractors()) {
			if (i instanceof AbstractZoomInteractor) {
				fSvgCanvas.getInteractors().remove(i);
				break;
			}		
		}
		for (Object i : fSvgCanvas.getInteractors()) {
			if (i instanceof AbstractResetTransformInteractor) {
				fSvgCanvas.getInteractors().remove(i);
				break;
			}		
		}
		for (Object i : fSvgCanvas.getInteractors()) {
			if (i instanceof AbstractPanInteractor) {
				fSvgCanvas.getInteractors().remove(i);
				break;
			}		
		}
	}

	/**
	 * Serializes the canvas's current document, including changes made through makeChange, with
	 * indentation into a string, echoes it to standard output, then writes it using the platform
	 * default charset. Failures are only printed, so the caller gets no exception.
	 */
	public void saveSvg(File iFileOutput) {
		Transformer transformer;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(fSvgCanvas.getSVGDocument());
			transformer.transform(source, result);
			String xmlString = result.getWriter().toString();
			System.out.println(xmlString);
			OutputStream outputStream = new FileOutputStream(iFileOutput);
			outputStream.write(xmlString.getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e1) {
			e1.printStackTrace();
		}
	}

}
