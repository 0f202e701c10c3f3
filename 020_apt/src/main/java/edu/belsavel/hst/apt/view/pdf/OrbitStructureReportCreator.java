package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.awt.Image;
import java.io.IOException;

/**
 * This class has a method addReport(PdfWriter, Document, VisitSpecification, double, double) that takes a visit
 * and adds a PDF report describing its orbit structure. It is implemented as a singleton, and the way of getting the
 * single instance of this class is using the OrbitStructureReportCreator.getInstance() method.
 */
public class OrbitStructureReportCreator implements PdfReportCreator {

    /**
     * Singleton. Callers get it through getInstance().
     */
    private static final OrbitStructureReportCreator INSTANCE = new OrbitStructureReportCreator();

    /**
     * Disable default constructor.
     */
    private OrbitStructureReportCreator( ) {}

    /**
     * It takes a PdfWriter, a Document, a VisitSpecification, and two doubles between zero and one, that act as
     * resizing factors for the width and height of the orbit images. The image is resized so that it fits this value
     * on the available width of the page content, and this value on the height of the page. The bigger these values,
     * the bigger the images in the report are, but if the factors are too big the image might look streched and
     * pixelated.
     */
    public final void addReport(PdfWriter iWriter, Document iDocument, VisitSpecification iVisit,
            double iMaximumWidthFactor, double iMaximumHeightFactor)
    throws IOException, DocumentException {
        // A null writer, document or visit adds nothing, not even the no-data message.
        if( (iWriter != null) && (iDocument != null) && (iVisit != null)) {
            boolean lGotOrbitData = false;
            Image[] lOrbitsAwtImages = iVisit.getOrbitsViews();
            if( (lOrbitsAwtImages != null) && (lOrbitsAwtImages.length > 0)) {
                // Obtain the PdfPCell array from the awt image array.
                PdfPCell[] lOrbitsCells = new PdfPCell[lOrbitsAwtImages.length];
                // Maintain the aspect ratio of the orbits.
                Rectangle lPageSize = iDocument.getPageSize();
                // With no page size, no box is added and the no-data message is used instead.
                if( lPageSize != null ) {
                    // The width limit is the content width left beside the "Orbit Structure"
                    // title. The height limit is taken from the full page height. Each is scaled
                    // by its factor.
                    double lMaxPdfWidth = ITextUtilities.getAvailableInfoWidth(
                            iWriter.getDirectContent(), lPageSize.getWidth(),
                            "Orbit Structure") * iMaximumWidthFactor;
                    double lMaxPdfHeight = lPageSize.getHeight() * iMaximumHeightFactor;

                    for( int i = 0; i < lOrbitsAwtImages.length; i++ ) {
                        Image lOrbitAwtImage = lOrbitsAwtImages[i];
                        int lOrbitAwtWidth = lOrbitAwtImage.getWidth(null);
                        int lOrbitAwtHeight = lOrbitAwtImage.getHeight(null);

                        // We can set the desired view width, without changing the view height.
                        double lPdfWidth = lMaxPdfWidth;
                        // Fit to width first, keeping the aspect ratio. For example, a 400x200
                        // image with a 300 width limit gets height 150. If the height limit is
                        // 100, the next step gives height 100 and width 200.
                        double lPdfHeight = ((double)(lOrbitAwtHeight) * lPdfWidth / (double)lOrbitAwtWidth);
                        // But if the desired view height is too big, compared to the final view, we must change the
                        // view width and height together.
                        if( lPdfHeight > lMaxPdfHeight ) {
                            lPdfHeight = lMaxPdfHeight;
                            lPdfWidth = ((double)(lOrbitAwtWidth) * lPdfHeight / (double)lOrbitAwtHeight);
                        }

                        // Transform each awt image of the orbit structure into an iText image.
                        com.lowagie.text.Image lPdfImage = com.lowagie.text.Image.getInstance(lOrbitAwtImage, null);
                        if( lPdfImage != null ) {
                            // scaleToFit keeps the aspect ratio inside both bounds.
                            lPdfImage.scaleToFit((float)(lPdfWidth), (float)(lPdfHeight));
                            lOrbitsCells[i] = new PdfPCell(lPdfImage);
                        } else {
                            // The empty cell keeps one cell per orbit, so the array passed to
                            // addInfoBox has no null entries.
                            lOrbitsCells[i] = new PdfPCell(new Phrase(""));
                        }
                    }

                    // Add a box containing the required array of cells.
                    ITextUtilities.addInfoBox(iWriter, iDocument, "Orbit Structure", lOrbitsCells, null);
                    // Set only after the box is added. Every other path falls through to the
                    // message below.
                    lGotOrbitData = true;
                }
            }
            
            // We were unable to get orbit data. Add a default message in italic instead.
            if (!lGotOrbitData) {
                String lVisit = iVisit.toString();
                String lNoDataMessage = "Orbit structure data is not available";
                // A null or empty visit string leaves the message without " for ...".
                if (lVisit != null && !lVisit.isEmpty()) {
                	lNoDataMessage += " for " + lVisit + ".";
                } else {
                	lNoDataMessage += ".";
                }
                // The message goes straight into the document, outside any info box.
                iDocument.add(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic(lNoDataMessage));
            }
        }
    }

    public static OrbitStructureReportCreator getInstance() {
        return INSTANCE;
    }

}
