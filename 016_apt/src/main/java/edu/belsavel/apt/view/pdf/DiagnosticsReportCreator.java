package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Creates a report of {@link Diagnostic}s found for a root object.
 * To create a report, first get an instance using {@link #getInstance()}.
 *<br><br>
 */
public class DiagnosticsReportCreator implements PdfReportCreator {

    /**
     * Instance of this class.
     */
    private static final DiagnosticsReportCreator INSTANCE = new DiagnosticsReportCreator();

    /**
     * Comparator that can be used on a set of {@link edu.belsavel.utilities.diagnostics.Diagnostic diagnostics}.
     */
    private static final Comparator<Diagnostic> sCompareDiagnostics;
    
    static {
    	
    	// Diagnostics order by source name, with null names last, then by text.
    	Comparator<Diagnostic> lCompareDiagSources = 
    			Comparator.comparing(DiagnosticViews::getDiagnosticSourceName,
    					Comparator.nullsLast(Comparator.naturalOrder()));
    	// The cast selects the key-extractor overload of thenComparing.
    	sCompareDiagnostics = lCompareDiagSources.thenComparing((Function<Diagnostic, String>) Diagnostic::getText);
    }

    private DiagnosticsReportCreator() {
		// Do not call this constructor directly.  Instead, use the static
	    // getInstance() method (below).
	}

    /**
     * @see edu.belsavel.apt.view.pdf.PdfReportCreator#addReport(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document, edu.belsavel.tina.model.TinaDocumentElement)
     */
    public final void addReport(PdfWriter iWriter, Document iDocument, TinaDocumentElement iElement)
        throws DocumentException {

        // Any null argument adds nothing to the document, silently.
        if (iWriter == null || iDocument == null || iElement == null) {
            return;
        }

        // Create one PdfPCell per Diagnostic
        Map<Severity, Map<TinaDocumentElement, Set<Diagnostic>>> lAllDiagnostics = new TreeMap<>();
        // Both map levels are TreeMaps, so Severity and TinaDocumentElement must be mutually
        // comparable; elements that compare equal share one entry.
        findDiagnosticsBySeverity(iElement, lAllDiagnostics);

        List<PdfPCell> lDiagnosticsList = new ArrayList<>();

        // Present the most severe diagnostics first by reversing the
        // order of the severity keys.
       ArrayList<Severity> lSeverityList =
    		   new ArrayList<Severity>(lAllDiagnostics.keySet());
       // TreeMap keys ascend, so reversing puts the highest severity first.
       Collections.reverse(lSeverityList);
       
        for (Severity lSeverity : lSeverityList) {

            Map<TinaDocumentElement, Set<Diagnostic>> lElementsMap = lAllDiagnostics.get(lSeverity);

            for (TinaDocumentElement lElement : lElementsMap.keySet()) {

                Set<Diagnostic> lElementDiags = lElementsMap.get(lElement);

                // Each element's diagnostics sit in a HashSet with no order, so they are sorted
                // here for stable output.
                lElementDiags.stream()
                    .sorted(sCompareDiagnostics)
                    .forEach(lDiagnostic -> 
                    	lDiagnosticsList.add(
                			CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("(" + lElement + ") " + lDiagnostic.toString()))
            	);
            }
        }

        // With no diagnostics anywhere, no Diagnostics box is added at all.
        if (!lDiagnosticsList.isEmpty()) {
            ITextUtilities.addInfoBox(iWriter, iDocument,"Diagnostics", lDiagnosticsList.toArray(new PdfPCell[] {}), null);
        }
    }


    /**
     * "Collects" all the {@link Diagnostic} objects from the given element and
     * its children and creates a map of objects keyed by their severity.
     * See {@link #addReport(PdfWriter, Document, TinaDocumentElement)} for usage.
     *
     * @param iElement parent document element to start collecting Diagnostic objects from
     * @param oFoundDiagnostics map of found Diagnostic objects
     */
    private void findDiagnosticsBySeverity(TinaDocumentElement iElement,
            Map<Severity, Map<TinaDocumentElement, Set<Diagnostic>>> oFoundDiagnostics) {

        if (iElement == null || oFoundDiagnostics == null) {
            return;
        }

        List<Diagnostic> lDiagnostics = iElement.getDiagnostics();
        // A null list returns before the loop over children, so none of this element's descendants
        // are collected.
        if (lDiagnostics == null) {
        	return;
        }
        
        // Because each per-severity map is a TreeMap, it will maintain the
        // ordering of its keys.
        
        for (Diagnostic lDiagnostic : lDiagnostics) {
            Severity lSeverity = lDiagnostic.getSeverity();
            if (!oFoundDiagnostics.containsKey(lSeverity)) {
                // Inner maps are created lazily per severity on first use.
                oFoundDiagnostics.put(lSeverity, new TreeMap<TinaDocumentElement, Set<Diagnostic>>());
            }
            Map<TinaDocumentElement, Set<Diagnostic>> lSeverityDiagnostics = oFoundDiagnostics.get(lSeverity);
            if (!lSeverityDiagnostics.containsKey(iElement)) {
                lSeverityDiagnostics.put(iElement, new HashSet<Diagnostic>());
            }
            Set<Diagnostic> lElementSeverityDiagnostics = lSeverityDiagnostics.get(iElement);
            // The HashSet drops a diagnostic already recorded for this element.
            lElementSeverityDiagnostics.add(lDiagnostic);

        }

        for (TinaDocumentElement lChild : iElement.getAllChildren(false)) {
            // Embedded children and their subtrees are skipped; recursion depth follows the tree
            // depth.
            if (!lChild.isEmbedded()) {
                findDiagnosticsBySeverity(lChild, oFoundDiagnostics);
            }
        }
    }


    /**
     * Returns an instance of this object so it can be used to create a report.
     * See {@link #addReport(PdfWriter, Document, TinaDocumentElement)} for
     * more information.
     */
    public static DiagnosticsReportCreator getInstance() {
        // One shared stateless instance; addReport keeps all its state in locals.
        return INSTANCE;
    }
}
