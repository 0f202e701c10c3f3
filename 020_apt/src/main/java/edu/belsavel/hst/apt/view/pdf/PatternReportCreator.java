/*
 * Builds the "Patterns" info box of a visit's PDF report. addReport collects the visit's
 * pattern-type exposure groups, groups them by pattern number in a sorted map, and passes each
 * group to formatPattern. formatPattern builds one four-column row: the number cell, primary and
 * secondary parameter cells (both built by formatPatternParameters), and an exposure-range cell.
 * The header table and every row use the shared RELATIVE_COLUMN_WIDTHS array, so their columns
 * line up. A shared instance is exposed through getInstance.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Implements PdfReportCreator to provide a function for adding to the PDF a
 * table of the info of the ExposureGroups of type pattern in a Visit.
 */
public class PatternReportCreator implements PdfReportCreator {

	/**
	 * Relative widths of the number, primary, secondary and exposures columns. The header and each
	 * row table size their columns from this array, so changing its length changes the column
	 * count of both.
	 */
	static private final int[] RELATIVE_COLUMN_WIDTHS = { 20, 125, 125, 60 };
	/**
	 * Created eagerly when the class loads and handed out by getInstance.
	 */
	static private final PatternReportCreator INSTANCE = new PatternReportCreator();

	/**
	 * This class is not meant to be publicly instantiated; use getInstance().
	 * It is, however, not marked private or final so that it can be
	 * subclassed.
	 */
	protected PatternReportCreator() {
		// Empty constructor
	}

	/**
	 * Adds the pattern parameters info, if it has some, to the PDF passed in.
	 * Patterns are ordered by pattern number; patterns without a number get
	 * keys made of question marks.
	 */
	public void addReport(PdfWriter iWriter, Document iDocument, VisitSpecification iVisit) throws DocumentException {
		// A null argument makes the method add nothing rather than throw.
		if (iWriter == null || iDocument == null || iVisit == null) {
			return;
		}
		// A null list means the visit has no report to add.
		List<ExposureGroup> lExposureGroups = iVisit.getExposureGroups("Pattern");
		if (lExposureGroups == null) {
			return;
		}
		// TreeMap orders keys as strings, not numbers, so "10" comes before "2". Question-mark
		// keys sort after all digit keys because '?' follows '9' in character order.
		Map<String, List<ExposureGroup>> lOrderedPatterns = new TreeMap<String, List<ExposureGroup>>();
		List<ExposureGroup> lPatternInstances;
		String lPatternKey;
		// Each group without a pattern number gets a key one mark longer than the last ("?", then
		// "??"). Each such group therefore becomes its own row rather than being merged with the
		// others.
		String lUnknownKey = "";
		for (ExposureGroup lExposureGroup : lExposureGroups) {
			// Only groups whose type is exactly "Pattern" are kept, whatever else the list
			// returned by getExposureGroups holds.
			if ("Pattern".equals(lExposureGroup.getType())) {
				lPatternKey = getPatternNumber(lExposureGroup);
				if (lPatternKey == null) {
					lUnknownKey += "?";
					lPatternKey = lUnknownKey;
				}
				// Groups that share a number collect into one list, in the order the visit
				// returned them. That order decides which instance formatPattern treats as the
				// first.
				if (!lOrderedPatterns.containsKey(lPatternKey)) {
					lOrderedPatterns.put(lPatternKey, new Vector<ExposureGroup>());
				}
				lPatternInstances = lOrderedPatterns.get(lPatternKey);
				lPatternInstances.add(lExposureGroup);
			}
		}
		List<PdfPCell> lPatternsCells = null;
		// With no pattern groups, no header is built and nothing is added to the document.
		if (!lOrderedPatterns.isEmpty()) {
			lPatternsCells = new Vector<PdfPCell>();
			PdfPTable lTargetsInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
			lTargetsInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
			lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("#", true, true, false, ""));
			lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Primary Pattern", true, true,
					false, ""));
			lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Secondary Pattern", true,
					true, false, ""));
			lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Exposures", true, true,
					false, ""));
			// The header table is wrapped in a cell and passed to addInfoBox as the box's header,
			// above the row cells.
			PdfPCell lTargetsInfoHeader = new PdfPCell(lTargetsInfoHeaderTable);
			for (String lPatternNumber : lOrderedPatterns.keySet()) {
				lPatternInstances = lOrderedPatterns.get(lPatternNumber);
				if (!lPatternInstances.isEmpty()) {
					lPatternsCells.add(formatPattern(lPatternNumber, lPatternInstances.toArray(new ExposureGroup[0])));
				}
			}
			// The box is added only when at least one row cell exists.
			if (!lPatternsCells.isEmpty()) {
				ITextUtilities.addInfoBox(iWriter, iDocument, "Patterns", lPatternsCells.toArray(new PdfPCell[0]),
						lTargetsInfoHeader);
			}
		}
	}

	/**
	 * Returns the pattern number of the ExposureGroup passed in, as a String;
	 * null if absent.
	 */
	public static String getPatternNumber(ExposureGroup lExposureGroup) {
		// The group must be non-null, since the getter is called on it directly. For example, a
		// pattern number of 7 gives "7", and a missing number gives null.
		Integer patternNumber = lExposureGroup.getPatternNumber();
		String lPatternKey = (patternNumber == null) ? null : patternNumber.toString();
		return lPatternKey;
	}

	/**
	 * Returns a cell representing the pattern passed in. The cell consists of
	 * the pattern number, followed by some of the parameters of the primary
	 * pattern, followed by some parameters of the subpattern (if the pattern
	 * has a subpattern), followed by the exposure numbers of all the exposures
	 * in the pattern.
	 */
	private PdfPCell formatPattern(String iPatternNumber, ExposureGroup[] iPatternInstances)
			throws DocumentException {
		PdfPCell lFormattedPattern = null;
		if (iPatternInstances != null && iPatternInstances.length > 0) {
			// Copies the caller's array so the checks and the table work on this method's own
			// array.
			ExposureGroup[] lPatternInstances = new ExposureGroup[iPatternInstances.length];
			System.arraycopy(iPatternInstances, 0, lPatternInstances, 0, lPatternInstances.length);
			boolean lBadPatternNumbers = false;
			// Each instance must be non-null, of type "Pattern", and carry a number equal to the
			// key. Groups filed under a question-mark key have no number, so getPatternNumber
			// returns null, the check fails, and their row shows the fallback text.
			if (iPatternNumber != null) {
				for (ExposureGroup lPattern : lPatternInstances) {
					if (lPattern == null || !"Pattern".equals(lPattern.getType())
							|| !iPatternNumber.equals(getPatternNumber(lPattern))) {
						lBadPatternNumbers = true;
						break;
					}
				}
			} else {
				lBadPatternNumbers = true;
			}
			if (!lBadPatternNumbers) {
				PdfPTable lPatternTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
				lPatternTable.setWidths(RELATIVE_COLUMN_WIDTHS);
				// The number and both parameter cells come from the first instance only; the
				// exposures cell uses every instance.
				lPatternTable.addCell(formatPatternNumber(lPatternInstances[0], true));
				lPatternTable.addCell(formatPrimaryPatternParameters(lPatternInstances[0], true));
				lPatternTable.addCell(formatSecondaryPatternParameters(lPatternInstances[0], true));
				lPatternTable.addCell(formatPatternsExposures(lPatternInstances, true));
				lFormattedPattern = new PdfPCell(lPatternTable);
			}
		}
		// Reached when the array is null or empty, the key is null, or any instance fails the
		// check.
		if (lFormattedPattern == null) {
			lFormattedPattern = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Could not format parameters.");
		}
		return lFormattedPattern;
	}

	/**
	 * Returns a cell listing, for each pattern instance, the range of its
	 * exposure numbers in parentheses, or the single exposure number in
	 * parentheses if the range has only one exposure.
	 */
	private PdfPCell formatPatternsExposures(ExposureGroup[] iPatterns, boolean iHasBorder) {
		// Builds one "(first-last)" string per instance. Instances whose first exposure number
		// parses as an integer are sorted numerically; all others follow, sorted as strings. For
		// example, ranges 5..8 and 1..1, plus one with no first number ending at 3, give "(1),
		// (5-8), ((?)-3)".
		StringBuilder lExposuresStrings = new StringBuilder();
		if (iPatterns != null && iPatterns.length > 0) {
			// Two instances with the same first exposure number share a key, so only the later
			// one's string is kept.
			Map<Integer, String> lNumberedExposuresStrings = new TreeMap<Integer, String>();
			// Identical non-numeric strings collapse into one entry.
			Set<String> lNonNumberedExposuresStrings = new TreeSet<String>();
			boolean lGotExposures = true;
			for (ExposureGroup iPattern : iPatterns) {
				List<ExposureSpecification> lExposures = iPattern.getExposures();
				// Instances without exposures add nothing to the cell.
				if (lExposures == null || lExposures.isEmpty()) {
					continue;
				}
				ExposureSpecification lFirstExposureObject = lExposures.getFirst();
				// A null first or last exposure stops the loop, and the whole cell shows the
				// failure message instead of any ranges.
				if (lFirstExposureObject == null) {
					lGotExposures = false;
					break;
				}
				String lFirstExposureNumberString = lFirstExposureObject.getNumber();
				if (lFirstExposureNumberString == null || lFirstExposureNumberString.isEmpty()) {
					lFirstExposureNumberString = "(?)";
				}
				ExposureSpecification lLastExposureObject = lExposures.getLast();
				if (lLastExposureObject == null) {
					lGotExposures = false;
					break;
				}
				String lExposuresString = getExposuresString(lLastExposureObject, lFirstExposureNumberString);
				try {
					// Integer.valueOf throws on non-numeric text such as "(?)", and the catch
					// routes those strings to the set. "12" is stored under the key 12.
					Integer lFirstExposureNumber = Integer.valueOf(lFirstExposureNumberString);
					lNumberedExposuresStrings.put(lFirstExposureNumber, lExposuresString);
				} catch (Throwable lThrowable) {
					lNonNumberedExposuresStrings.add(lExposuresString);
				}
			}
			if (!lGotExposures) {
				lExposuresStrings = new StringBuilder("Could not format exposure numbers.");
			} else {
				lExposuresStrings = new StringBuilder();
				Iterator<String> lIter;
				if (!lNumberedExposuresStrings.isEmpty()) {
					lIter = lNumberedExposuresStrings.values().iterator();
					// The emptiness check above guarantees next() has an element, so the first
					// item is written without a leading comma.
					lExposuresStrings.append(lIter.next());
					while (lIter.hasNext()) {
						lExposuresStrings.append(", ").append(lIter.next());
					}
				}
				if (!lNonNumberedExposuresStrings.isEmpty()) {
					lIter = lNonNumberedExposuresStrings.iterator();
					// The separator is written only when the numbered part produced text, so the
					// output never starts with ", ".
					if (!lExposuresStrings.isEmpty()) {
						lExposuresStrings.append(", ");
					}
					lExposuresStrings.append(lIter.next());
					while (lIter.hasNext()) {
						lExposuresStrings.append(", ").append(lIter.next());
					}
				}
			}
		}
		// A null or empty array yields a cell with an empty string.
		return CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lExposuresStrings.toString(), iHasBorder, false, false,
				",");
	}

	/**
	 * Builds the range text for one instance from its first number (already defaulted to "(?)")
	 * and its last exposure. Equal ends collapse to one number: "4" and "4" give "(4)", while "4"
	 * and "9" give "(4-9)". A missing last number also becomes "(?)", so both ends missing gives
	 * "((?))".
	 */
	private static String getExposuresString(ExposureSpecification lLastExposureObject,
			String lFirstExposureNumberString) {
		String lLastExposureNumberString = lLastExposureObject.getNumber();
		if (lLastExposureNumberString == null || lLastExposureNumberString.isEmpty()) {
			lLastExposureNumberString = "(?)";
		}
		String lExposuresString = "(";
		if (lFirstExposureNumberString.equals(lLastExposureNumberString)) {
			lExposuresString += lFirstExposureNumberString;
		} else {
			lExposuresString += lFirstExposureNumberString + "-" + lLastExposureNumberString;
		}
		lExposuresString += ")";
		return lExposuresString;
	}

	/**
	 * Returns a cell with the pattern number in the format "(12)"; "(?)" if
	 * the exposure group passed in is null or its number is empty.
	 */
	protected final PdfPCell formatPatternNumber(ExposureGroup iPattern, boolean iHasBorder) {
		String lNumberString = null;
		if (iPattern != null) {
			// The pattern number is dereferenced without a null check. formatPattern calls this
			// only after confirming that the number matches a non-null key. Since Integer.toString
			// never returns null, "(?)" results only from a null group.
			String lNumber = iPattern.getPatternNumber().toString();
			if (lNumber != null && !lNumber.isEmpty()) {
				lNumberString = "(" + lNumber + ")";
			}
		}
		if (lNumberString == null) {
			lNumberString = "(?)";
		}
		PdfPCell lFormattedNumber = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lNumberString, iHasBorder, false,
				false, "");
		lFormattedNumber.setVerticalAlignment(4);
		return lFormattedNumber;
	}

	/**
	 * Returns a PdfPCell with a table the parameters of any pattern, primary or
	 * secondary.
	 */
	protected final PdfPCell formatPatternParameters(String iPatternType, String iPatternTypePropertyName,
			String iPurpose, String iPurposePropertyName, int iNumberOfPatternPoints,
			String iNumberOfPointsPropertyName, String iPointSpacing, String iPointSpacingPropertyName,
			String iLineSpacing, String iLineSpacingPropertyName, String iCoordinateFrame,
			String iCoordinateFramePropertyName, String iOrient, String iOrientPropertyName, String iSidesAngle,
			String iSidesAnglePropertyName, Boolean iCenterPattern, String iCenterPatternPropertyName,
			boolean iHasBorder) {
		// The outer two-column table places type, purpose, point count, point spacing and line
		// spacing on the left, and coordinate frame, orient, sides angle and center pattern on the
		// right. A parameter appears only when its property name is non-null, and the name
		// followed by "=" serves as its label.
		PdfPTable lParametersTable = new PdfPTable(2);
		PdfPCell lParametersCell = new PdfPCell(lParametersTable);
		PdfPTable lLeftParametersTable = new PdfPTable(1);
		if (iPatternTypePropertyName != null) {
			lLeftParametersTable.addCell(ITextUtilities.formatString(iPatternType, iPatternTypePropertyName + "=",
					null, null));
		}
		if (iPurposePropertyName != null) {
			lLeftParametersTable.addCell(ITextUtilities.formatString(iPurpose, iPurposePropertyName + "=", null, null));
		}
		if (iNumberOfPointsPropertyName != null) {
			lLeftParametersTable.addCell(ITextUtilities.formatInt(iNumberOfPatternPoints, iNumberOfPointsPropertyName
					+ "=", null));
		}
		if (iPointSpacingPropertyName != null) {
			lLeftParametersTable.addCell(ITextUtilities.formatString(iPointSpacing, iPointSpacingPropertyName + "=",
					null, null));
		}
		if (iLineSpacingPropertyName != null) {
			lLeftParametersTable.addCell(ITextUtilities.formatString(iLineSpacing, iLineSpacingPropertyName + "=", null,
					null));
		}
		PdfPCell lLeftParametersCell = new PdfPCell(lLeftParametersTable);
		// The inner cells are borderless, so only the outer cell's border, controlled by
		// iHasBorder, frames the parameters.
		lLeftParametersCell.setBorder(Rectangle.NO_BORDER);
		PdfPTable lRightParametersTable = new PdfPTable(1);
		if (iCoordinateFramePropertyName != null) {
			lRightParametersTable.addCell(ITextUtilities.formatString(iCoordinateFrame, iCoordinateFramePropertyName
					+ "=", null, null));
		}
		if (iOrientPropertyName != null) {
			lRightParametersTable.addCell(ITextUtilities.formatString(iOrient, iOrientPropertyName + "=", null, null));
		}
		if (iSidesAnglePropertyName != null) {
			lRightParametersTable.addCell(ITextUtilities.formatString(iSidesAngle, iSidesAnglePropertyName + "=", null,
					null));
		}
		if (iCenterPatternPropertyName != null) {
			lRightParametersTable.addCell(ITextUtilities.formatBoolean(iCenterPattern, iCenterPatternPropertyName + "=",
					"", null, false));
		}
		PdfPCell lRightParametersCell = new PdfPCell(lRightParametersTable);
		lRightParametersCell.setBorder(Rectangle.NO_BORDER);
		lParametersTable.addCell(lLeftParametersCell);
		lParametersTable.addCell(lRightParametersCell);
		if (!iHasBorder) {
			lParametersCell.setBorder(Rectangle.NO_BORDER);
		}
		return lParametersCell;
	}

	/**
	 * Returns a cell with some of the parameters of the pattern specifically
	 * designated as the primary pattern.
	 */
	protected final PdfPCell formatPrimaryPatternParameters(ExposureGroup iPattern, boolean iHasBorder) {
		PdfPCell lFormattedPatternParameters;
		// A null group gives an empty plain cell, which keeps the row at four cells.
		if (iPattern != null) {
			lFormattedPatternParameters = formatPatternParameters(iPattern.getPatternType(),
					iPattern.getPatternTypePropertyName(), iPattern.getPurpose(), iPattern.getPurposePropertyName(),
					iPattern.getNumberOfPrimaryPatternPoints(), iPattern.getNumberOfPointsPropertyName(),
					iPattern.getPointSpacingString(), iPattern.getPointSpacingPropertyName(),
					iPattern.getLineSpacingString(), iPattern.getLineSpacingPropertyName(),
					iPattern.getCoordinateFrame(), iPattern.getCoordinateFramePropertyName(),
					iPattern.getOrientString(), iPattern.getOrientPropertyName(), iPattern.getSidesAngleString(),
					iPattern.getSidesAnglePropertyName(), iPattern.getCenterPattern(),
					iPattern.getCenterPatternPropertyName(), iHasBorder);
		} else {
			lFormattedPatternParameters = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
		}
		return lFormattedPatternParameters;
	}

	/**
	 * Returns a cell with the parameters of the sub-pattern, or an empty cell
	 * if there is none.
	 */
	protected final PdfPCell formatSecondaryPatternParameters(ExposureGroup iPattern, boolean iHasBorder) {
		PdfPCell lFormattedSecondaryPatternParameters = null;
		if (iPattern != null) {
			// Only Boolean.TRUE counts as having a subpattern; null or false gives an empty cell,
			// which keeps the row's column count intact.
			Boolean lHasSubPattern = iPattern.getHasSubpattern();
			if (lHasSubPattern != null && lHasSubPattern) {
				// The values come from the secondary getters, but the labels reuse the primary
				// property names, so both parameter cells show the same labels.
				lFormattedSecondaryPatternParameters = formatPatternParameters(iPattern.getSecondaryPatternType(),
						iPattern.getPatternTypePropertyName(), iPattern.getSecondaryPurpose(),
						iPattern.getPurposePropertyName(), iPattern.getNumberOfSecondaryPatternPoints(),
						iPattern.getNumberOfPointsPropertyName(), iPattern.getSecondaryPointSpacingString(),
						iPattern.getPointSpacingPropertyName(), iPattern.getSecondaryLineSpacingString(),
						iPattern.getLineSpacingPropertyName(), iPattern.getSecondaryCoordinateFrame(),
						iPattern.getCoordinateFramePropertyName(), iPattern.getSecondaryOrientString(),
						iPattern.getOrientPropertyName(), iPattern.getSecondarySidesAngleString(),
						iPattern.getSidesAnglePropertyName(), iPattern.getSecondaryCenterPattern(),
						iPattern.getCenterPatternPropertyName(), iHasBorder);
			}
		}
		if (lFormattedSecondaryPatternParameters == null) {
			lFormattedSecondaryPatternParameters = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
		}
		return lFormattedSecondaryPatternParameters;
	}

	/**
	 * Accesses only instance in JVM.
	 */
	static public PatternReportCreator getInstance() {
		// Every call returns the same object, created when the class loaded.
		return INSTANCE;
	}

	/**
	 * Returns a copy of the relative column widths of the pattern table.
	 */
	protected int[] getRelativeColumnWidths() {
		// A fresh copy is returned so callers cannot alter the shared array that sizes both the
		// header and each row table.
		int[] lRelativeWidths = new int[(RELATIVE_COLUMN_WIDTHS.length)];
		System.arraycopy(RELATIVE_COLUMN_WIDTHS, 0, lRelativeWidths, 0, RELATIVE_COLUMN_WIDTHS.length);
		return lRelativeWidths;
	}

}
