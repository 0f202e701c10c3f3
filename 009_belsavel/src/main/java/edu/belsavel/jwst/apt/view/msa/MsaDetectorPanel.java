/*
 * Builds and shows an SVG drawing of the detector: a black background, the detector and aperture
 * quadrant outlines, and for each shutter flagged as target or background its spectrum traced
 * across wavelengths. setMetaData stores the shutter metadata and distortion converter and reruns
 * the document creation runnable. populateSvgDocument and updateMetaDataVisualization draw the
 * content under a group translated to the document centre, so detector-frame coordinates are drawn
 * relative to that centre. A mousemove listener on the spectra group turns the pointer position
 * over a spectrum path back into a wavelength for the status label.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaDetectorDistortionConverter;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.tina.view.SvgDocPanel;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Map;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGRect;

@SuppressWarnings("serial")
public final class MsaDetectorPanel extends SvgDocPanel {
	private static final String WAVELENGTH_UNITS = "μm";

	/**
	 * Supplies the detector regions and aperture quadrant regions drawn as outlines; the first
	 * detector region also sets the document size.
	 */
	private final DocumentDescription fSvgDocDescription;
	private Element fAllGroup;
	private Element fSpectraGroup;
	// All elements in the document are relative to this point
	private MsaFramePoint fSvgReferencePoint;
	/**
	 * Computed once in the constructor; for example, a 2048 by 2048 first detector region gives
	 * 4505.6 by 2457.6.
	 */
	private final MsaFramePoint fSvgDocumentSize;
	/**
	 * Stays null until setMetaData is called, and while it or the converter is null no spectra or
	 * legend are drawn.
	 */
	private MsaShutterConfigurationMetaData fMetaData;
	private MsaDetectorDistortionConverter fConverter;

	/**
	 * One colour per spectrum segment; addSourceSpectra draws four segments, so each segment of a
	 * target spectrum gets its own colour.
	 */
	private static final List<MsaShuttersVisualizationPanel.SvgColor> SPECTRA_COLORS =
			ImmutableList.of(
					MsaShuttersVisualizationPanel.SvgColor.BLUE,
					MsaShuttersVisualizationPanel.SvgColor.GREEN,
					MsaShuttersVisualizationPanel.SvgColor.YELLOW,
					MsaShuttersVisualizationPanel.SvgColor.RED);

	/**
	 * The first detector region must exist, because the document size is derived from it before
	 * anything is drawn.
	 */
	public MsaDetectorPanel(DocumentDescription description) {
		fSvgDocDescription = Preconditions.checkNotNull(description);
		fSvgDocumentSize = new MsaFramePoint(description.getDetectorRegions().get(0).getSize().getX() * 2.2, description.getDetectorRegions().get(0).getSize().getY() * 1.2);
		setPreferredSize(new Dimension(200, 200));
		fRefreshButton.setVisible(true);
		fCreateDoc.run();
		updateInteractors();
	}

	public void setMetaData(MsaShutterConfigurationMetaData metaData, MsaDetectorDistortionConverter converter) {
		// A reference comparison: passing the same metadata object again returns early and also
		// leaves the old converter in place.
		if (fMetaData == metaData) {
			return;
		}
		fMetaData = metaData;
		fConverter = converter;
		// With no update manager, the canvas is not yet rendering the document, so the document is
		// built directly. Otherwise the rebuild is queued on Batik's update thread so the DOM is
		// not changed while it renders.
		if (fSvgCanvas.getUpdateManager() == null) {
			fCreateDoc.run();
		} else {
			fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(fCreateDoc);
		}
	}

	public double getDocumentWidth() {
		return fSvgDocumentSize.getX();
	}

	public double getDocumentHight() {
		return fSvgDocumentSize.getY();
	}

	private void handleMouseMoveOverSpectra(Event event) {
		AffineTransform renderingTransform = fSvgCanvas.getRenderingTransform();
		Element target = ((Element) event.getTarget());
		final SVGRect bBox = ((SVGLocatable) event.getTarget()).getBBox();
		float[] transformed = new float[]{0, 0};
		// Moves the path's bounding-box corner into screen coordinates, so that it can be compared
		// with the mouse client position.
		renderingTransform.transform(
				new float[]{(float) (bBox.getX() + fSvgReferencePoint.getX()),
						(float) (bBox.getY() + fSvgReferencePoint.getY())},
				0, transformed, 0, 1);
		// Pixel distance from the path's left edge, divided by the horizontal scale to return to
		// SVG units.
		final double svgX =
				(((DOMMouseEvent) event).getClientX() - transformed[0]) / renderingTransform.getScaleX();
		// Reads the attributes written by drawSpectra; Double.valueOf trims the trailing space
		// they were stored with.
		double startWavelength = Double.valueOf(target.getAttribute("startWavelength"));
		double finishWavelength = Double.valueOf(target.getAttribute("finishWavelength"));
		// Linear interpolation along the segment: with width 100, svgX 25, start 1.0 and finish
		// 2.0, the result is 1.25.
		final double wavelength = (svgX / bBox.getWidth()) * (finishWavelength - startWavelength) + startWavelength;
		String sourceInfo = target.getAttribute("sourceInfo");
		fStatusLabel.setText("Wavelength " + wavelength + " " + WAVELENGTH_UNITS + " for " + sourceInfo);
	}

	@Override
	protected void populateSvgDocument(Document document) {
		fSvgReferencePoint = new MsaFramePoint(getDocumentWidth() / 2.0, getDocumentHight() / 2.0);


		// Black background
		Element background = createQuad(document, document.getDocumentElement(), 0.0, 0.0, getDocumentWidth(), getDocumentHight());
		background.setAttribute("fill", "black");
		background.setAttribute("stroke", "none");
		((EventTarget) background).addEventListener("mousemove", new EventListener() {
			public void handleEvent(Event e) {
				fStatusLabel.setText("");
			}
		}, false);

		fAllGroup = createGroup(document, document.getDocumentElement(), "all");
		fAllGroup.setAttribute(
				"transform",
				// coordinates are in SVG coordinates, origin is in left-top corner, x is to right, y is to down
				// Unlike in MSA frame
				String.format("translate(%.7f,%.7f)", fSvgReferencePoint.getX(), fSvgReferencePoint.getY()));

		// Created before the outline rectangles, so the outlines are painted over the spectra.
		// Mousemove events from its child paths bubble up to this listener.
		fSpectraGroup = createGroup(document, fAllGroup, "all");
		((EventTarget) fSpectraGroup).addEventListener("mousemove", new EventListener() {
			public void handleEvent(Event e) {
				handleMouseMoveOverSpectra(e);
			}
		}, false);

		// Detector quads
		for (final MsaLocation.QuadRegion r : fSvgDocDescription.getDetectorRegions()) {
			createQuad(document, fAllGroup, r.getTL().getX(), r.getTL().getY(), r.getSize().getX(), r.getSize().getY());
		}

		// Aperture quads
		for (Map.Entry<MsaLocation.Quadrant, MsaLocation.QuadRegion> entry : fSvgDocDescription.getQuadRegions().entrySet()) {
			createQuad(document, fAllGroup,
					entry.getValue().getTL().getX(),
					entry.getValue().getTL().getY(),
					entry.getValue().getSize().getX(),
					entry.getValue().getSize().getY());
		}

		// Appended last, so the legend is drawn on top of everything else.
		updateMetaDataVisualization(document);
	}

	private Element createQuad(Document document, Element parent, double x, double y, double width, double height) {
		final Element group = document.createElementNS("http://www.w3.org/2000/svg", "rect");
		// The rectangle is grown by 1 on each side, so the 2-wide stroke lies just outside the
		// region: for x = 10 the edge sits at 9 and the stroke covers 8 to 10.
		group.setAttribute("x", (x - 1.0 ) + "");
		group.setAttribute("y", (y - 1.0 ) + "");
		group.setAttribute("width", (width + 2.0 ) + "");
		group.setAttribute("height", (height + 2.0 ) + "");
		group.setAttribute("fill", "none");
		group.setAttribute("stroke", "white");
		group.setAttribute("stroke-width", "2.0");
		parent.appendChild(group);
		return group;
	}

	private void drawSpectra(Document document, Element parent,
						   MsaFramePoint start, MsaFramePoint finish, String color,
						   double strokeWidth, double startWavelength, double finishWavelength,
						   String sourceInfo) {
		Element path = document.createElementNS("http://www.w3.org/2000/svg", "path");
		// A relative moveto followed by a second pair, which SVG treats as a relative lineto, so
		// each path is one straight segment from start to finish.
		path.setAttribute("d", String.format("m %.7f %.7f %.7f %.7f",
				start.getX(), start.getY(),
				finish.getX() - start.getX(), finish.getY() - start.getY()));
		path.setAttribute("style",
				String.format("fill:none;stroke:%s;stroke-width:%.7f", color, strokeWidth));
		path.setAttribute("startWavelength", startWavelength + " ");
		path.setAttribute("finishWavelength", finishWavelength + " ");
		path.setAttribute("sourceInfo", sourceInfo);
		parent.appendChild(path);
	}

	private void addLabel(Document document, Element parent, MsaFramePoint point, String text) {
		Element label = document.createElementNS("http://www.w3.org/2000/svg", "text");
		label.setAttribute("x", point.getX() + "");
		// Shifted down by the font size of 7, so the text starts just below the point.
		label.setAttribute("y", (point.getY() + 7.0 ) + "");
		label.setAttribute("style", "fill:white;font-size:7");
		label.setTextContent(text);
		parent.appendChild(label);
	}

	// Returns starting point transformed in detector frame
	private MsaFramePoint addSourceSpectra(Document document, Element parent, MsaFramePoint msaPoint, MsaDetectorDistortionConverter converter,
					   List<MsaShuttersVisualizationPanel.SvgColor> colors, boolean addLabel, String sourceInfo) {
		final double leftWave = converter.getMinWavelength();
		final double rangeWave = converter.getMaxWavelength() - leftWave;
		// Splits the range into four equal segments: minimum 0.6 and maximum 5.0 give 0.6, 1.7,
		// 2.8, 3.9 and 5.0.
		final double step = rangeWave / 4.0;
		List<Double> wavelengths =
				ImmutableList.of(
						leftWave + 0.0 * step,
						leftWave + 1.0 * step,
						leftWave + 2.0 * step,
						leftWave + 3.0 * step,
						leftWave + 4.0 * step);
		// The legend uses a fixed width of 3. Real spectra use the product of the shutter height
		// and the height of quadrant ONE.
		double strokeWidth = (addLabel) ? 3.0 : (DocumentDescription.sShutterSize.getY() * fSvgDocDescription.getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getY());
		assert !wavelengths.isEmpty();
		for (int i = 1; i < wavelengths.size(); ++i) {
			final double start = wavelengths.get(i - 1);
			final double finish = wavelengths.get(i);
			final MsaFramePoint detPointStart = converter.msaToDetector(msaPoint, start);
			final MsaFramePoint detPointFinish = converter.msaToDetector(msaPoint, finish);
			// Lists shorter than four colours fall back to gray for the remaining segments, so the
			// one-entry background list draws all of them gray.
			drawSpectra(document, parent, detPointStart, detPointFinish,
					(colors.size() > i - 1) ? colors.get(i - 1).toString() : MsaShuttersVisualizationPanel.SvgColor.GRAY.toString(),
					strokeWidth, start, finish, sourceInfo);
			if (addLabel) {
				// Each segment end gets a label with units; the starting wavelength is labelled
				// separately below, without units.
				addLabel(document, parent, detPointFinish, String.format("%.2f μm", finish));
			}
		}
		final MsaFramePoint detPoint = converter.msaToDetector(msaPoint, wavelengths.get(0));
		if (addLabel) {
			addLabel(document, parent, detPoint, String.format("%.2f", wavelengths.get(0)));
		}
		return detPoint;
	}

	private void updateMetaDataVisualization(Document document) {
		// Both the metadata and the converter are needed; without them only the outlines remain.
		if (fMetaData == null || fConverter == null) {
			return;
		}
		for (MsaLocation location : MsaLocation.getUniverseIterator()) {
			final MsaShutterMetaData metaData = fMetaData.getShutterMetaData(location);
			final MsaFramePoint center = location.getShutterCenterInMsaFrame();
			// Shutters with any other reason are skipped; a target spectrum is labelled with its
			// first source.
			if (metaData.getReason() == MsaShutterMetaData.Reason.TARGET) {
				assert metaData.getSources() != null && !metaData.getSources().isEmpty();
				addSourceSpectra(document, fSpectraGroup, center, fConverter, SPECTRA_COLORS, false, metaData.getFirstSource().toString());
			} else if (metaData.getReason() == MsaShutterMetaData.Reason.BACKGROUND) {
				addSourceSpectra(document, fSpectraGroup, center, fConverter, ImmutableList.of(MsaShuttersVisualizationPanel.SvgColor.GRAY), false, "Shutter " + location.toString());
			}
		}

		Element labelGroup = createGroup(document, fAllGroup, "Label");
		// The legend is a labelled spectrum for the MSA origin, drawn into its own group so that
		// it can be moved as a whole.
		MsaFramePoint leftTop = addSourceSpectra(document, labelGroup, new MsaFramePoint(0.0, 0.0), fConverter, SPECTRA_COLORS, true, "");
		MsaFramePoint requestedLeftTop = new MsaFramePoint(5.0, 5.0);
		// The translate cancels both the legend's start point and the parent's centre translation.
		// With reference (500, 300) and start (-20, 10) it is (-475, -305), which places the start
		// at (5, 5) in the document.
		labelGroup.setAttribute(
				"transform",
				String.format("translate(%.7f,%.7f)",
						requestedLeftTop.getX() - leftTop.getX() - fSvgReferencePoint.getX(),
						requestedLeftTop.getY() - leftTop.getY() - fSvgReferencePoint.getY()));

	}
}
