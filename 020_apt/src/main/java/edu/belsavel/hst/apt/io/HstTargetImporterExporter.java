/*
 * Writes fixed targets, or a sample template, as comma-separated text files. The constructor picks
 * one of three column layouts into fFieldMap: Phase I, Phase II or Phase II region.
 * getFieldsFromTarget then puts each value at its field's position in that layout, so the chosen
 * array sets the column order of every exported line. exportTargets and exportTemplate each write
 * a '#'-prefixed header from the controller's header provider plus a column-title line. After that
 * they write either one CSV line per equatorial target or a fixed template string.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.utilities.csv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class HstTargetImporterExporter {

	/**
	 * Separator passed to CSVWriter when target fields are joined into one line.
	 */
	private static final char cCommaToken = ',';

	/**
	 * Every column a layout can hold; a layout array below lists a subset of these in output
	 * order.
	 */
	private enum TargetField {
		NAME,
		RA,
		DEC,
		VMAG,
		VUNC,
		FLUXES,
		REFFRAME,
		CATEGORY,
		DESCRIPTION,
		EXTENDED,
		PMRAVALUE,
		PMRAUNITS,
		PMDECVALUE,
		PMDECUNITS,
		EPOCH,
		ALTNAME1,
		ALTNAME2,
		RAUNC,
		DECUNC,
		PARALLAX,
		RADVEL,
		REDSHIFT,
		COMMENTS,
		RADIUS
	}


	private static TargetField[] PHASEI = {
		TargetField.NAME,
		TargetField.RA,
		TargetField.DEC,
		TargetField.VMAG,
		TargetField.VUNC,
		TargetField.FLUXES
	};

	private static TargetField[] PHASEII = {
		TargetField.NAME,
		TargetField.RA,
		TargetField.DEC,
		TargetField.VMAG,
		TargetField.VUNC,
		TargetField.FLUXES,
		TargetField.REFFRAME,
		TargetField.CATEGORY,
		TargetField.DESCRIPTION,
		TargetField.EXTENDED,
		TargetField.PMRAVALUE,
		TargetField.PMRAUNITS,
		TargetField.PMDECVALUE,
		TargetField.PMDECUNITS,
		TargetField.EPOCH,
		TargetField.ALTNAME1,
		TargetField.ALTNAME2,
		TargetField.RAUNC,
		TargetField.DECUNC,
		TargetField.PARALLAX,
		TargetField.RADVEL,
		TargetField.REDSHIFT,
		TargetField.COMMENTS
	};

	/**
	 * Layout for region targets: name, position and radius only.
	 */
	private static TargetField[] PHASEIIREGION = {
		TargetField.NAME,
		TargetField.RA,
		TargetField.DEC,
		TargetField.RADIUS
	};

	/**
	 * Set once by the constructor to a copy of one layout array; its size fixes the length of each
	 * exported row and its order fixes each field's cell.
	 */
	private Vector<TargetField> fFieldMap = null;


	/**
	 * Sample rows written by exportTemplate for regions, each preceded by a '#' line that the
	 * header's comment style also uses.
	 */
	public static final String sRegionTemplate =
	"#\n" +
	"SDSS2346-0016,23 46 25.67,-00 16 0.05,10,GALAXY,QSO,ICRS\n" +
	"#\n" +
	"OGLE-TR-56,17h 56m 35.51s,-29d 32m 21.2s,0.5,EXT-CLUSTER,BULGE,ICRS\n" +
	"#\n" +
	"HD76932,08 58 43.93,-16 07 57.9,0.1,STAR,F0-F2,ICRS\n" +
	"#\n" +
	"RW-AUR-A,76.95629,+30.40153,0.01,STAR,\"T TAURI STAR\",ICRS\n";

	/**
	 * Sample Phase II rows whose values follow the Phase II header's column order; quoted cells
	 * hold commas that belong inside one field.
	 */
	public static final String sPhase2Template =
	"#\n" +
	"SDSS2346-0016,23 46 25.6700,-00 16 0.05,17.5,0.3,,ICRS,,GALAXY,\"[QSO, QUASAR]\",,,,,,,,0.1,0.1,,,0.3,\"From the Sloan Survey\"\n" +
	"#\n" +
	"OGLE-TR-56,17h 56m 35.5100s,-29d 32m 21.20s,16.6,0.05,,\"UDALSKI ET AL. 2002, ACTA ASTRONOMICA, 52, 115\",,STAR,[G V-IV],,,,,,,,0.1,0.1,,-154.3,,\n" +
	"#\n" +
	"HD76932,08 58 43.9300,-16 07 57.90,5.86,0.02,F(2090)=3 +/- 1 e-12,ICRS,,STAR,[HALO],3.4,MAS/YR,1.0,MAS/YR,1989.9,,,0.1,0.1,0.0469,120.8,,\n" +
	"#\n" +
	"RW-AUR-A,76.95629,+30.40153,10.1,0.1,B-V = 0.65,ICRS,,STAR,\"[EMISSION LINE NEBULA, JET, T TAURI STAR, YSO]\",,,,,1996.7,,,0.1,0.1,0.3,,,\n";

	public static final String sPhase1Template = 
	"M100,      12 22     , +15 49 16.0, 13.5, 0.2, B=13.4 \n" +
	"SS433,     19 09 53.0,  +4 53 16  , 14.5, 0.2,  \n" +
	"V1315-AQL, 19 13 54. ,  12 18     , 15.3,    , B-V = 0.65  \n" +
	"U-SCO,     16h 22m 31s  , -17d 52m 44.s ,     ,    , \"B=19.5; U-B=-0.5\" \n" +
	"U-GEM,     118.77170,  22.00137, 8.8, , \n";

	
	// Constructors
	
	public HstTargetImporterExporter(HstProposalPhase iPhase) {
		// Defaults to the non-region layout.
		this(iPhase, false);
	}
	
	public HstTargetImporterExporter(HstProposalPhase iPhase, boolean iRegion) {
		if (iPhase == HstProposalPhase.PHASE1MODE) fFieldMap = new Vector<>(Arrays.asList(PHASEI));
		else if (iRegion) fFieldMap = new Vector<>(Arrays.asList(PHASEIIREGION));
		else fFieldMap = new Vector<>(Arrays.asList(PHASEII));
	}

	/**
	 * Writes the header, then one CSV line per list element that is a FixedTarget with an
	 * equatorial position; other elements add nothing. lIsPhase2 picks both the header text and
	 * whether the Phase II fields are filled.
	 */
	public void exportTargets(File iFile, List iFixedTargetVector, boolean lIsPhase2) throws IOException {
		FileWriter lFileWriter = new FileWriter(iFile);
		// The header comes from the controller's header provider, so a controller must exist
		// before export.
		lFileWriter.write(getExportHeader(AbstractTinaController.getController().getHeaderProvider(), lIsPhase2, false));
		CSVWriter csv = new CSVWriter(false, cCommaToken);
		for (int i = 0; i < iFixedTargetVector.size(); i++) {
			Object lObject = iFixedTargetVector.get(i);
			if (!(lObject instanceof FixedTarget)) {
				// Ignore non-fixed targets
			} else {
				FixedTarget lTarget = (FixedTarget)lObject;
				// Only equatorial targets are written; other FixedTargets are passed over.
				if (lTarget.isEquatorialPosition()) {
					String[] lStringArray = getFieldsFromTarget(lTarget, lIsPhase2);
					// Each returned line is written as is, with no separator added here.
					String sLine = csv.getLineFromFieldArray(lStringArray);
					lFileWriter.write(sLine);
				}
			}
		}		
		lFileWriter.close();
	}

	/**
	 * Writes the header for the chosen kind, the matching sample rows, then a closing newline.
	 */
	public void exportTemplate(File iFile, boolean iIsPhase2, boolean iRegion) throws IOException {
		FileWriter lTargetWriter = new FileWriter(iFile);
		lTargetWriter.write(getExportHeader(AbstractTinaController.getController().getHeaderProvider(), iIsPhase2, iRegion));
		lTargetWriter.write(getExportTemplate(iIsPhase2, iRegion));
		lTargetWriter.write("\n");
		lTargetWriter.close();
	}

	/**
	 * Fills a row sized to fFieldMap, taking each value from an HstFixedTarget; the cast fails for
	 * any other type. Each field set here must be in fFieldMap, since a missing field gives index
	 * -1. So iIsPhase2 should only be true with the full Phase II layout.
	 */
	protected String[] getFieldsFromTarget(Object target, boolean iIsPhase2) {
		HstFixedTarget iFixedTarget = (HstFixedTarget)target;
		String[] sFieldArray = new String[fFieldMap.size()];
		setStringArrayForField(sFieldArray, TargetField.NAME, non_Null(iFixedTarget.getName()));
		// A target with no coordinates gets empty RA and DEC cells rather than a failure.
		setStringArrayForField(sFieldArray, TargetField.RA, iFixedTarget.getCoordinates() != null? iFixedTarget.getCoordinates().raToString() : "");
		setStringArrayForField(sFieldArray, TargetField.DEC, iFixedTarget.getCoordinates() != null? iFixedTarget.getCoordinates().decToString() : "");
		setStringArrayForField(sFieldArray, TargetField.VMAG, non_Null(iFixedTarget.getMagnitudeString()));
		setStringArrayForField(sFieldArray, TargetField.VUNC, non_Null(iFixedTarget.getMagnitudeUncertaintyString()));
		setStringArrayForField(sFieldArray, TargetField.FLUXES, non_Null(iFixedTarget.getFluxes()));
		// Outside Phase II the cells past the first 6 are not set here.
		if (iIsPhase2) {
			setStringArrayForField(sFieldArray, TargetField.REFFRAME, non_Null(iFixedTarget.getReferenceFrame()));
			setStringArrayForField(sFieldArray, TargetField.CATEGORY, non_Null(iFixedTarget.getCategory()));
			// An empty description collection gives an empty cell; otherwise the cell holds the
			// collection's own toString text, which does not pass through non_Null.
			setStringArrayForField(sFieldArray, TargetField.DESCRIPTION, iFixedTarget.getDescription().size() > 0? iFixedTarget.getDescription().toString() : "");
			setStringArrayForField(sFieldArray, TargetField.EXTENDED, non_Null(iFixedTarget.getExtended()));
			setStringArrayForField(sFieldArray, TargetField.PMRAVALUE, non_Null(iFixedTarget.getRAPMValueAsString()));
			setStringArrayForField(sFieldArray, TargetField.PMRAUNITS, non_Null(iFixedTarget.getRAPMUnitsAsFriendlyString()));
			setStringArrayForField(sFieldArray, TargetField.PMDECVALUE, non_Null(iFixedTarget.getDecPMValueAsString()));
			setStringArrayForField(sFieldArray, TargetField.PMDECUNITS, non_Null(iFixedTarget.getDecPMUnitsAsFriendlyString()));
			setStringArrayForField(sFieldArray, TargetField.EPOCH, non_Null(iFixedTarget.getEpochAsString()));
			setStringArrayForField(sFieldArray, TargetField.ALTNAME1, non_Null(iFixedTarget.getAlternateName1()));
			setStringArrayForField(sFieldArray, TargetField.ALTNAME2, non_Null(iFixedTarget.getAlternateName2()));
			setStringArrayForField(sFieldArray, TargetField.RAUNC, non_Null(iFixedTarget.getRaUncertaintyArcsec()));
			setStringArrayForField(sFieldArray, TargetField.DECUNC, non_Null(iFixedTarget.getDecUncertaintyArcsec()));
			setStringArrayForField(sFieldArray, TargetField.PARALLAX, non_Null(iFixedTarget.getParallaxAsString()));
			setStringArrayForField(sFieldArray, TargetField.RADVEL, non_Null(iFixedTarget.getRadialVelocityAsString()));
			setStringArrayForField(sFieldArray, TargetField.REDSHIFT, non_Null(iFixedTarget.getRedshiftAsString()));
			setStringArrayForField(sFieldArray, TargetField.COMMENTS, non_Null(iFixedTarget.getComment()));
		}
		return sFieldArray;
	}

	/**
	 * Turns null, or a null toString result, into an empty cell. It replaces each newline with ';'
	 * so a value cannot break a row across lines, e.g. "a\nb" becomes "a;b".
	 */
	private static String non_Null(Object iToDenullify) {
		if (iToDenullify == null) return "";
		String lToStringed = iToDenullify.toString();
		if (lToStringed == null) return "";
		return lToStringed.replaceAll("\n", ";");
	}

	public String getExportTemplate(boolean iIsPhase2, boolean iRegion) {
		// Region wins over phase: iRegion true returns the region rows even when iIsPhase2 is
		// false.
		if (iRegion) return sRegionTemplate;
		else if (iIsPhase2) return sPhase2Template;
		else return sPhase1Template;
	}

	/**
	 * Joins the provider's header, built with '#' as its line prefix, to a column-title line for
	 * the chosen kind. Region is tested before phase, as in getExportTemplate.
	 */
	String getExportHeader(TinaExportActionImproved.HeaderProvider iProvider, boolean iIsPhase2, boolean iRegion) {
		String sHeader = iProvider.getHeader("#");
		if (iRegion) sHeader = sHeader + "\n# Name in the Proposal, RA, DEC, Radius, Category, Description, Extended, Reference Frame\n";
		else if (iIsPhase2) sHeader = sHeader + "\n# Name in the Proposal, RA, DEC, V-Magnitude, Mag Uncertainty, \"Other Fluxes\", \"Reference Frame\", Category, \"Description\", Extended, RA PM, RA PM units, Dec PM, Dec PM units, Epoch, Alternate Name 1, Alternate Name 2, RA Uncertainty, DEC Uncertainty, Annual Parallax, Radial Velocity, Redshift (z), \"Comments\"\n";
		else sHeader = sHeader + "\n# Name in the Proposal, RA, DEC, V-Magnitude, \"Mag Uncertainty\", \"Other Fluxes\"\n";
		return sHeader;
	}

	private void setStringArrayForField(String[] iStringArray, TargetField iField, String iValue) {
		// The cell index is the field's position in fFieldMap; e.g. in the Phase II layout
		// REFFRAME goes to cell 6.
		iStringArray[fFieldMap.indexOf(iField)] = iValue;
	}

}
