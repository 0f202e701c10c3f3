/*
 * Writes CSV coverage tables for JWST visits to a PrintWriter, one row per science pointing.
 * writeVisitCoverage emits a header and then rows from buildCoverageLine, which walks pointings
 * without parallels. writeVisitCoverageForDuplicateCheck uses buildCsvForDuplicateCheck, which
 * walks pointings with parallels and adds PI, instrument, template, filter and radius columns.
 * Both row builders ask the VisitCoverageProvider for the STC-S region shapes and for the orient
 * and rotated-center strings. getVisits picks the visits to export by narrowing a document's
 * visits to the current selection.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

public class JwstVisitCoverageExporter {

	public static void writeVisitCoverage(PrintWriter lCoverageWriter, Iterable<JwstVisit> lVisits, VisitCoverageProvider iProvider) {
		lCoverageWriter
				.println("Visit ID,Dither Index,Aperture,Exp Time,Target,Orient Used,RA Center Rot,Dec Center Rot,s_region");
		for (JwstVisit lVisit : lVisits) {
			List<String> lLines = buildCoverageLine(lVisit, iProvider);
			for (String line : lLines) {
				lCoverageWriter.println(line);
			}
		}
	}

	public static void writeVisitCoverageForDuplicateCheck(PrintWriter lCoverageWriter, Iterable<JwstVisit> lVisits, VisitCoverageProvider iProvider) {
		lCoverageWriter.println(
			"APT ID,PI,Instrument,Template Name,Filter,Aperture,Aperture Radius,Exp Time,Target,Orient Used,RA Center Rot,Dec Center Rot,s_region");
		for (JwstVisit lCopy : lVisits) {
			List<String> lLines = buildCsvForDuplicateCheck(lCopy, iProvider);
			for (String line : lLines) {
				lCoverageWriter.println(line);
			}
		}
	}

	/**
	 * Intersects the document's visits with the selection, where a selected element counts if it
	 * is a visit or contains visits. If nothing matches, for example when the selection is empty,
	 * every visit in the document is returned instead.
	 */
	public static Iterable<JwstVisit> getVisits(TinaDocument iDocument, Iterable<TinaDocumentElement> iCurrentSelection) {
		List<JwstVisit> lAllVisits = iDocument.getChildren(JwstVisit.class);
		Set<JwstVisit> lVisitsSet = new LinkedHashSet<JwstVisit>(lAllVisits);
		Set<JwstVisit> lSelectionSet = new LinkedHashSet<JwstVisit>();
		for (TinaDocumentElement lSelected : iCurrentSelection) {
			if (lSelected instanceof JwstVisit) {
				lSelectionSet.add((JwstVisit) lSelected);
			}
			// Also collects visits under each selected element, so selecting a parent element
			// exports all of its visits.
			lSelectionSet.addAll(lSelected.getChildren(JwstVisit.class));
		}
		// lVisitsSet was built from lAllVisits, so the result keeps document order and drops
		// selected visits absent from that list.
		lVisitsSet.retainAll(lSelectionSet);
		if (lVisitsSet.isEmpty()) {
			return lAllVisits;
		} else {
			return lVisitsSet;
		}
	}

	private static List<String> buildCoverageLine(JwstVisit iVisit, VisitCoverageProvider iProvider) {
		Vector<String> lStrings = new Vector<String>();
		String lVisitId = iVisit.getVisitId();
		for (JwstPointing lPointing : iVisit.getSciencePointingsWithoutParallels()) {
			List<STCShape> lSTCShapes = iProvider.getSTCSCoverageShapes(iVisit, lPointing);
			String lSTCString = STCShape.getCompoundSTCString(lSTCShapes);
			// The first three entries are used as the orient, RA center and Dec center columns.
			String[] lOrientAndCenterRot = iProvider.getDisplayOrientAndCenterRot(iVisit, lPointing);
			String lTargName;
			if (lPointing.getTarget() != null) {
				lTargName = lPointing.getTarget().getName();
			} else {
				// A pointing with no target is written as NONE rather than failing.
				lTargName = "NONE";
			}
			String lLine = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,", lVisitId, lPointing.getDitherIndexNumber(), lPointing.getAperture().AperName,
					lPointing.getExposure().getTotalPhotonCollectDuration(), lTargName, lOrientAndCenterRot[0], lOrientAndCenterRot[1],
					lOrientAndCenterRot[2], lSTCString);
			lStrings.add(lLine);
		}
		return lStrings;
	}

	private static List<String> buildCsvForDuplicateCheck(JwstVisit iCopy, VisitCoverageProvider iProvider) {
		Vector<String> lStrings = new Vector<>();
		Integer lVisitId = iCopy.getNumber();
		String lPi = iCopy.getTinaDocument().getPrincipalInvestigatorLastName();
		for (JwstPointing lPointing : iCopy.getSciencePointingsWithParallels()) {
			// Builds the ID as observation, visit and dither index, e.g. observation "3", visit 1
			// and dither 2 give "Obs:3 Visit:1 Exp:2".
			String laptId = "Obs:" + lPointing.getExposure().getObservation().getNumberAsString() + " Visit:" + lVisitId + " Exp:"
					+ lPointing.getDitherIndexNumber();
			List<STCShape> lSTCShapes = iProvider.getSTCSCoverageShapes(iCopy, lPointing);
			Double lAperRadius = iProvider.getMaxRadius(iCopy);
			// The provider's radius is divided by 3600 to give degrees, e.g. 7.2 becomes 0.002; a
			// null radius stays null and prints as "null".
			if (lAperRadius != null) {
				lAperRadius = lAperRadius / 3600; //convert to degrees
			}
			String lSTCString = STCShape.getCompoundSTCString(lSTCShapes);
			String[] lOrientAndCenterRot = iProvider.getDisplayOrientAndCenterRot(iCopy, lPointing);
			// Filters are joined with semicolons so that several of them stay inside one CSV
			// field.
			String lFilters = lPointing.getExposure().getFilters().stream().map(i -> i.toString()).collect(Collectors.joining(";"));
			if (lPointing.getExposure() instanceof NirSpecExposureSpecification) {
				String lGrating = ((NirSpecExposureSpecification)lPointing.getExposure()).getGratingAsString();
				// The grating is appended only when at least one filter exists, e.g. F100LP and
				// G140M give "F100LP;G140M".
				if (lGrating != null && (!lFilters.isEmpty())) {
					lFilters = lFilters + ";" + lGrating;
				}
			}
			// Thirteen fields in header order; the target name comes from the visit, not from the
			// pointing.
			String lLine = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", laptId, lPi, lPointing.getExposure().getObservation().getInstrumentAsString(), iCopy.getTemplate().getName(), lFilters, lPointing.getAperture().AperName, lAperRadius, lPointing.getExposure().getCalculatedPhotonCollectDuration(), iCopy.getTarget().getName(),
					lOrientAndCenterRot[0], lOrientAndCenterRot[1], lOrientAndCenterRot[2], lSTCString);
			lStrings.add(lLine);
		}
		return lStrings;
	}

}
