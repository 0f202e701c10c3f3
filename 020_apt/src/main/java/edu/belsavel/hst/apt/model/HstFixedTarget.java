/*
 * Models a non-moving HST target that adds flux information to the inherited fixed-target fields
 * and chooses, per proposal phase, which fields it exposes as table columns. setProperties builds
 * that list from arrays made in the constructor (Phase I, pure parallel, or Phase II with the
 * current position's own fields) and records in fFluxPropertiesIndex where the flux fields are
 * spliced in, which getColumnCount and getTinaFieldAt then read. The list is rebuilt by a
 * registered constraint, by setTinaDocument and propagateEditingMode, and by listeners on the
 * region and offset positions. CoSI constraint methods keep help tags, a Cycle 20 RA warning and
 * the COS uncertainty requirement current, and two writers emit the target as listpro and
 * proposal-file text.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpFixedTarget;
import edu.belsavel.hst.apt.view.HstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public final class HstFixedTarget extends FixedTarget implements HstTarget,OpFixedTarget,BotFixedTarget {

    /**
     * Flux fields owned by this target; added as a child in the constructor, read and written with
     * the DOM, and shown as extra columns only while fFluxPropertiesIndex is not -1.
     */
    private final HstFluxInformation fFlux = new HstFluxInformation();
    /**
     * Column where the flux fields start, or -1 when they are not shown; starts at -1 and is
     * changed only by setProperties, so before its first run the target reports just the inherited
     * columns.
     */
    private int fFluxPropertiesIndex;

    static {
        // Runs once when the class is loaded, so the builder is registered before any form for
        // this type is requested.
        FormFactory.registerFormBuilder(HstFixedTarget.class, new HstFixedTargetFormBuilder());
    }
    
    /**
     * Flux fields add fNumFluxProperties columns only while a splice point is set; for
     * pure-parallel targets, or a Phase II list without the RA proper-motion field, the count is
     * the inherited one.
     */
    @Override
    public int getColumnCount() {
        if (fFluxPropertiesIndex == -1) return super.getColumnCount();

        return super.getColumnCount() + fNumFluxProperties;
    }
    
    /**
     * Maps a column to a field with the flux fields inserted at fFluxPropertiesIndex. If the RA
     * proper-motion value sits at base index 10 and there are two flux fields, columns 0 to 9 read
     * the base list, columns 10 and 11 read flux properties 0 and 1, and column 12 is shifted back
     * by two to read base index 10.
     */
    @Override
    public TinaField getTinaFieldAt(int iIndex) {
        if (fFluxPropertiesIndex == -1) return super.getTinaFieldAt(iIndex);

        if (iIndex < fFluxPropertiesIndex) {
            return super.getTinaFieldAt(iIndex);
        }

        if (iIndex < fFluxPropertiesIndex + fNumFluxProperties) {
            return getFluxInformation().getProperties()[iIndex - fFluxPropertiesIndex];
        } else {
            return super.getTinaFieldAt(iIndex - fNumFluxProperties);
        }
    }
    
    
    
    
    /*
     * Setting up help tags
     */
    
    private void setupFixedHelpTags() {
        // Phase-independent help tags; both proper-motion values and the not-applicable flag share
        // one tag, and radial velocity and redshift share another, while number and name are set
        // by setupPhaseDependentHelpTags.
        fProvisionalCoordinates.setHelpInfo(HstPhase1HelpInfo.Provisional_Coordinates);

        fCategory.setHelpInfo(HstPhase2HelpInfo.FTAR_Category);
        fDescription.setHelpInfo(HstPhase2HelpInfo.FTAR_Desc);
        fComments.setHelpInfo(HstPhase2HelpInfo.FTAR_Comments);
        fAltName1.setHelpInfo(HstPhase2HelpInfo.FTAR_AlterName);
        fAltName2.setHelpInfo(HstPhase2HelpInfo.FTAR_AlterName);

        fExtended.setHelpInfo(HstPhase2HelpInfo.FTAR_EXTENDED);

        fProperMotion.fRAPMValue.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.PROPERMOTION_TAG.toString()));
        fProperMotion.fDecPMValue.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.PROPERMOTION_TAG.toString()));
        fProperMotion.fNotApplicable.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.PROPERMOTION_TAG.toString()));

        fParallax.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.PARALLAX_TAG.toString()));
        fRadVel.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.RAD_VELOCITY_TAG.toString()));
        fRedshift.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.RAD_VELOCITY_TAG.toString()));

        fPositionType.setHelpInfo(HstPhase2HelpInfo.FTAR_Pos);
        fEpoch.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.EPOCH_TAG.toString()));

        setupPositionHelpTags();
    }
    
    /**
     * Gives the reference-frame and coordinate-source fields of all three position kinds the same
     * reference-frame tag, then hands each position its own tag for its remaining fields.
     */
    private void setupPositionHelpTags() {
        /*
         * Setup help tags set for equatorial, region and offset coordinates. 
         */
        fEquatorialPosition.fICRS.setHelpInfo(HstPhase2HelpInfo.FTAR_RefFrame);
        fEquatorialPosition.fCoordinateSource.setHelpInfo(HstPhase2HelpInfo.FTAR_RefFrame);

        fRegionPosition.fICRS.setHelpInfo(HstPhase2HelpInfo.FTAR_RefFrame);
        fRegionPosition.fCoordinateSource.setHelpInfo(HstPhase2HelpInfo.FTAR_RefFrame);
        fRegionPosition.fICRS.setHelpInfo(HstPhase2HelpInfo.FTAR_RefFrame);

        fOffsetPosition.fCoordinateSource.setHelpInfo(HstPhase2HelpInfo.FTAR_RefFrame);

        setupEquatorialHelpTags();
        setupRegionHelpTags();
        setupOffsetHelpTags();
    }

    private void setupEquatorialHelpTags() {
        // Set up help tags for RA, Dec, and selection radius
        fEquatorialPosition.setupHelpTags(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.EQUAT_TAG.toString()));
    }

    private void setupRegionHelpTags() {
        fRegionPosition.setupHelpTags(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.REGION_TAG.toString()));
    }

    private void setupOffsetHelpTags() {
        fOffsetPosition.setupHelpTags(HstPhase2HelpInfo.valueOf(FixedTargetHelpTags.OFFSET_TAG.toString()));
    }
    
    
    /*
     * We need to ensure below that the fNumber 
     * and fName are set to the correct help tag
     */
    @CosiConstraint(priority = 0)
    private void setupPhaseDependentHelpTags() {
        if (getTinaDocument() == null) return;

        if (getTinaDocument().getProposalPhase() == null) return;

        ProposalPhase lPhase = getTinaDocument().getProposalPhase();


        /* Initialize help tags and their associated docs here since the editing mode of
         the TinaDocument has been set.
         */
        if (lPhase == HstProposalPhase.PHASE1MODE) {
            // PHASE I SCHEMA
            fNumber.setHelpInfo(HstPhase1HelpInfo.TARGET_NUMBER);
            fName.setHelpInfo(HstPhase1HelpInfo.TARGET_NAME);
        } else if (lPhase == HstProposalPhase.PHASE2MODE) {
            // PHASE II SCHEMA
            fNumber.setHelpInfo(HstPhase2HelpInfo.FTAR_Num);
            fName.setHelpInfo(HstPhase2HelpInfo.FTAR_Name);
        }

    }

    
    

    /*
     * CONSTRUCTOR FOR FIXED TARGET
     */
    public HstFixedTarget() {
        // The splice index stays -1 until setProperties decides which field list applies.
        add(fFlux, true);
        fFluxPropertiesIndex = -1;  // Initialize to null value.

        // Phase I properties.
        fPhaseIProperties = new TinaField[]{(TinaField) fNumber, (TinaField) fName, (TinaField) fProvisionalCoordinates};

        // Phase II properties only.
        fPhaseIIProperties1 = new TinaField[]{(TinaField) fNumber, (TinaField) fName, (TinaField) fAltName1, (TinaField) fAltName2, fCategory, fDescription, fExtended, fPositionType};
        
        // Phase II motion properties only.
        fPhaseIIMotionProperties = new TinaField[]{(TinaField) fProperMotion.fRAPMValue, fProperMotion.fRAPMUnits, (TinaField) fProperMotion.fDecPMValue, fProperMotion.fDecPMUnits, (TinaField) fProperMotion.fNotApplicable, (TinaField) fEpoch, (TinaField) fParallax};
        
        fPhaseIIFinalProperties = new TinaField[]{(TinaField) fRadVel, (TinaField) fRedshift, (TinaField) fComments};

        // Phase II pure parallel properties only.
        fPhaseIIParallelProperties = ArrayUtils.addArrays(new TinaField[]{(TinaField) fNumber, (TinaField) fName}, new TinaField[][]{fRegionPosition.getCoordinatesAndRadiusField()});

        // Counted once here; getColumnCount and getTinaFieldAt rely on the flux property array
        // keeping this length.
        fNumFluxProperties = getFluxInformation().getProperties().length;

        // Starts empty; matchesOpportunity only tests membership in this list.
        fOpportunityMatches = CosiList.vector();

        // Constraint that rebuilds the field list only while a document is attached; it is
        // registered with the propagator right after creation.
        fPropertiesConstraint = new Constraint(this, "Target Properties") {

            @Override
            public void run() {
                if (getTinaDocument() != null) setProperties();
            }
        };

        Propagator.addConstraint(fPropertiesConstraint);
        // This code sets up the fixed target default coordinates type.
        this.setPositionType("Equatorial");

        // Initialize the help tags for Phase I and Phase II FIXED TARGETS
        setupFixedHelpTags();

        // A missing Extended value is reported at warning severity rather than as an error.
        fExtended.setDiagnosticForRequired(HstDiagnosticText.EXTENDED_REQUIRED);
        fExtended.setSeverityForRequiredDiagnostic(Severity.WARNING);

        // Called last so CoSI completes its setup only after every field, array and constraint
        // above is in place.
        Cosi.completeInitialization(this, HstFixedTarget.class);
    }
    
    
    /**
     * A null element keeps the defaults from the no-argument constructor; CoSI initialization is
     * completed again after the position listeners are attached.
     */
    public HstFixedTarget(Element iElement) {
        this();
        if (iElement != null) initializeFromDom(iElement);

        // Property change listeners for nested form cells
        /*
         * Unfortunately we must add property change listeners for the nested containers 
         * because changes to a nested propertyCell within one of these containers will not
         * bubble up through the Parent (this target) and call setProperties() as we want
         * to reset the proper list of tinaFields that the HstFixedTarget class returns.
         */
        fRegionPosition.addPropertyChangeListener("Properties", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent iEvent) {
                setProperties();
            }
        });

        fOffsetPosition.addPropertyChangeListener("Properties", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent iEvent) {
                setProperties();
            }
        });

        Cosi.completeInitialization(this, HstFixedTarget.class);
    }

   

    /*
     * PROPERTIES FOR THE HST NON-MOVING TARGET CLASS
     */
    
    private final int fNumFluxProperties;
    protected final TinaField[] fPhaseIProperties;
    protected final TinaField[] fPhaseIIProperties1;
    protected final TinaField[] fPhaseIIMotionProperties;
    protected final TinaField[] fPhaseIIFinalProperties;
    /**
     * Number and name followed by the region position's coordinate-and-radius fields, used for
     * pure-parallel proposals.
     */
    protected TinaField[] fPhaseIIParallelProperties;
    
    protected final List<PureParallelOpportunity> fOpportunityMatches;
    protected final Constraint fPropertiesConstraint;


    /*
     * METHODS FOR THE HST NON-MOVING TARGET CLASS
     */
    @Override
    public void propagateEditingMode(ProposalPhase iPhase) {
        // Any phase other than Phase I, including null, gets the Phase II flux help tags; the
        // field list is rebuilt for the new phase, and an offset position then has its coordinates
        // reset.
        super.propagateEditingMode(iPhase);

        boolean lIsPhaseI = (iPhase == HstProposalPhase.PHASE1MODE);

        fFlux.updateFluxHelpTags(lIsPhaseI ? HstProposalPhase.PHASE1MODE : HstProposalPhase.PHASE2MODE);

        setProperties();

        if (this.fPosition.get() instanceof OffsetPosition) {
            ((OffsetPosition) this.fPosition.get()).resetCoordinates();
        }

    }

    public String getFluxes() {
        return fFlux.getFluxes();
    }

    public void setFluxes(String iFluxes) {
        fFlux.setFluxes(iFluxes);
    }

    public String getFluxesPropertyName() {
        return "Other Fluxes";
    }

    protected void setProperties() {
        // The base class's constructor asks before this class's fields exist.
        if (fPhaseIProperties == null) {
            return;
        }
        boolean lIsPhaseI = false;
        boolean lIsParallel = false;
        TinaDocument lDocument = getTinaDocument();

        if (lDocument != null) {
            lIsPhaseI = getTinaDocument().getProposalPhase() == HstProposalPhase.PHASE1MODE;
            // Assumes the document is a ProposalSpecification; another document type would fail
            // this cast.
            lIsParallel = ((ProposalSpecification) getTinaDocument()).getProposalInformation().getPureParallelProposal();
        }

        if (lIsPhaseI) {
            fFluxPropertiesIndex = this.fPhaseIProperties.length;
            setProperties(this.fPhaseIProperties);
            fFlux.setActive(true);
        } else if (lIsParallel) {
            // Pure-parallel targets show no flux columns and their flux information is made
            // inactive.
            fFluxPropertiesIndex = -1;
            setProperties(this.fPhaseIIParallelProperties);
            fFlux.setActive(false);
        } else {
         // Phase II properties (default)
            TinaField[] lPhaseIIProperties;

            // Offset positions leave out the proper-motion, epoch and parallax block.
            if (isOffsetPosition()) {
                lPhaseIIProperties = ArrayUtils.addArrays(fPhaseIIProperties1, new TinaField[][]{(TinaField []) ((TargetPosition) this.fPosition.get()).getProperties(), fPhaseIIFinalProperties});
            } else {
                lPhaseIIProperties = ArrayUtils.addArrays(fPhaseIIProperties1, new TinaField[][]{(TinaField []) ((TargetPosition) this.fPosition.get()).getProperties(), fPhaseIIMotionProperties, fPhaseIIFinalProperties});
            }

            // Flux columns go just before the RA proper-motion value; for an offset position that
            // field is absent, indexOf gives -1 and no flux columns are shown.
            fFluxPropertiesIndex = Arrays.asList(lPhaseIIProperties).indexOf(fProperMotion.fRAPMValue);
            setProperties(lPhaseIIProperties);
            fFlux.setActive(true);
        }

        // This is very important for 
        // updating the diagnostics in the HstTable
        setFormCells();

    }

    /**
     * Only a non-null document triggers the phase-dependent setup; the final setProperties
     * rebuilds the list after the position properties are configured.
     */
    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        super.setTinaDocument(iDocument);

        if (iDocument != null) {
            propagateEditingMode(iDocument.getProposalPhase());
            configurePositionProperties();
            setProperties();
        }
    }


    public boolean isPhase(int iPhase) {
        TinaDocument lDocument = getTinaDocument();

        if (lDocument == null) return false;

        ProposalPhase lPhase = lDocument.getProposalPhase();

        switch (iPhase) {
            case 1:
                return HstProposalPhase.PHASE1MODE == lPhase;
            case 2:
                return HstProposalPhase.PHASE2MODE == lPhase;
            default:
                throw new IllegalArgumentException("Phase must be 1 or 2.");
        }
    }

    /**
     * False without a document; otherwise delegates to the proposal specification, assuming the
     * document is one.
     */
    public boolean isPureParallel() {
        TinaDocument lDocument = getTinaDocument();

        if (lDocument == null) return false;

        return ((ProposalSpecification) lDocument).isPureParallel();
    }

    /**
     * Always true for fixed targets, so propFileWriter writes the Reference_Frame line for every
     * non-offset position.
     */
    @Override
    public boolean useReferenceFrame() {
        return true;
    }
    
    
    /* 
     * Below is the code for writing the target portion
     * of a listpro file for a non-moving target.
     */
    public void listproFileWriter(ExportListpro iListproExporter) throws IOException {

		// Builds one fixed-width row of number, name, description, position, equinox, velocity or
		// redshift and flux, then optional reference frame, extended, comments and motion lines,
		// and writes it as a single string. The number must be set, since toString is called on it
		// directly.
		String lNum = getNumber().toString();

		String lName = getName();

		String lDescrip = "";

		// Category comes first and each description entry follows after a comma and space, so with
		// no category the text begins with a comma.
		lDescrip = getCategory() != null ? getCategory() : "";
		if (getDescription() != null) {
			List<String> lDescription = getDescription();
			Iterator<String> iter = lDescription.iterator();
			while (iter.hasNext())
				lDescrip = lDescrip + ", " + iter.next().toString();
		}
		lDescrip.trim();

		String lPosition = getPosition().getPositionString();

		String lRVorZ = "";
		// Radial velocity takes precedence; redshift is used only when the velocity text is null
		// or empty, and with neither the column stays blank.
		if (getRadialVelocityAsString() != null && !getRadialVelocityAsString().isEmpty()) {
			lRVorZ = "V = " + getRadialVelocityAsString();
		} else if (getRedshiftAsString() != null && !getRedshiftAsString().isEmpty()) {
			lRVorZ = "Z = " + getRedshiftAsString();
		}

		// Magnitude then the other fluxes separated by one space; a null part contributes nothing.
		String lFlux = fFlux.getPropFileMagnitude() != null ? fFlux.getPropFileMagnitude() : "";
		lFlux += fFlux.getPropFileFluxes() != null ? " " + fFlux.getPropFileFluxes() : "";
		
		String[] lEntries = new String[] { lNum, lName, lDescrip, lPosition, "J2000", lRVorZ, lFlux };

		// Widths for lEntries in order; the equinox column always holds J2000.
		int[] lCols = new int[] { 3, 12, 23, 32, 8, 8, 39 };

		StringBuffer lTargString = StringUtils.getColumnatedStrings(lEntries, lCols);

        // The test is on the reference frame, but the text written is the position's proposal-file
        // form of it.
        if (getReferenceFrame() != null){
            lTargString.append("    Reference Frame: ");
            lTargString.append(getPosition().getPropFileReferenceFrame());
        }

		if (getExtended() != null) {
			lTargString.append("    Extended: ");
			lTargString.append(getExtended());
		}

		// Comments go on a new line in three columns: an empty 3-wide indent, the label, and the
		// text in a 59-wide column.
		if (getComment() != null) {
			String[] lComments = new String[] { "", "Comments:", getComment() };
			int[] lCommentCols = new int[] { 3, 9, 59 };

			lTargString.append("\n" + StringUtils.getColumnatedStrings(lComments, lCommentCols));
		} else {
			lTargString.append("\n");
		}
		
        // The motion block is skipped for offset positions and when epoch, both proper motions and
        // parallax are all empty; otherwise each blank is written as 0.0 in left-justified columns
        // 20, 40, 32 and 24 wide.
        if ( !isOffsetPosition() ) {
	        if (!(getEpochAsString().isEmpty() && getRAPMString().isEmpty() && getDecPMString().isEmpty()
					&& getParallaxAsString().isEmpty())) {
	        	lTargString.append("\n   Epoch of Position    RA proper motion (seconds of time/yr)    DEC Proper Motion (arcsec/yr)    Annual Parallax (arcsec)\n");
	        	
	        	lTargString.append("   ");
	        	lTargString.append(String.format("%-20s", getEpochAsString().isEmpty() ? "0.0" : getEpochAsString()));
	        	lTargString.append(String.format(" %-40s", getRAPMString().isEmpty() ? "0.0" : getRAPMString()));
	        	lTargString.append(String.format(" %-32s", getDecPMString().isEmpty() ? "0.0" : getDecPMString()));
	        	lTargString.append(String.format(" %-24s%n", getParallaxAsString().isEmpty() ? "0.0" : getParallaxAsString()));
	        }
        }

		iListproExporter.write(lTargString.toString());
	}
    
    /**
     * Writes the target as labelled proposal-file lines. Labels such as Target_Name and Flux are
     * written even when the value is null; an IOException is printed and ends writing, so the rest
     * of the block is left out.
     */
    public void propFileWriter(FileWriter oPropFileWriter) {
        boolean lwriteComma = false;
        boolean lwriteAltName = false;
        String lpositionType = this.getPositionType();
        try {

            oPropFileWriter.write("\n\n  Target_Number: ");
            if (this.getNumber() != null) {
                oPropFileWriter.write(this.getNumber().toString());
            }

            oPropFileWriter.write("\n    Target_Name: ");
            if (this.getName() != null) {
                oPropFileWriter.write(this.getName());
            }

            oPropFileWriter.write("\nAlternate_Names: ");
            if (this.getAlternateName1() != null) {
                oPropFileWriter.write(this.getAlternateName1());
                lwriteAltName = true;
            }
            // The second alternate name is written only after a first one, preceded by a comma.
            if (this.getAlternateName2() != null && lwriteAltName) {
                oPropFileWriter.write(", ");
                oPropFileWriter.write(this.getAlternateName2());
            }

            oPropFileWriter.write("\n    Description: ");
            if (this.getCategory() != null) {
                oPropFileWriter.write(this.getCategory());
                lwriteComma = true;
            }
            // A comma is written before each description entry only when a category was written.
            if (this.getDescription() != null) {
                List<String> lDescription = this.getDescription();
                Iterator<String> iter = lDescription.iterator();
                while (iter.hasNext()) {
                    if (lwriteComma) {    // There are both category and description
                        oPropFileWriter.write(", "); // put a comma between them
                    }
                    oPropFileWriter.write(iter.next());
                }
            }

            oPropFileWriter.write("\n    Extended: ");
            if (this.getExtended() != null) {
                oPropFileWriter.write(" " + this.getExtended());
            }

            // Position text is delegated by position type name to the matching subclass writer;
            // any other name, or a null type or position, writes no position lines.
            if (lpositionType != null && this.getPosition() != null) {
                if ("Equatorial".equals(lpositionType)) {

                    ((EquatorialPosition) this.getPosition()).propFileWriter(oPropFileWriter);
                } else if ("Region".equals(lpositionType)) {

                    ((RegionPosition) this.getPosition()).propFileWriter(oPropFileWriter);
                } else if ("Offset".equals(lpositionType)) {

                    ((OffsetPosition) this.getPosition()).propFileWriter(oPropFileWriter);
                }
            }

            oPropFileWriter.write("\n        Equinox: J2000");

            // Since useReferenceFrame is always true here, this line appears for every non-offset
            // position, with an empty value when no reference frame is set.
            if (this.useReferenceFrame() && !isOffsetPosition()) {
                oPropFileWriter.write("\nReference_Frame: ");
                if (this.getReferenceFrame() != null) {
                    oPropFileWriter.write(this.getPosition().getPropFileReferenceFrame());
                }
            }

            oPropFileWriter.write("\n        RV_or_Z: ");
            // Unlike the listpro writer, these tests check the values for null rather than the
            // text for emptiness; velocity still wins over redshift.
            if (this.getRadialVelocity() != null) {
                oPropFileWriter.write("V = " + this.getRadialVelocityAsString());
            } else if (this.getRedshift() != null) {
                oPropFileWriter.write("Z = " + this.getRedshiftAsString());
            }

            // Proper motion, epoch and parallax lines are left out for offset positions, matching
            // the field list setProperties builds.
            if (!this.isOffsetPosition()) {
                oPropFileWriter.write("\n          RA_PM: ");
                if (this.getRAPMValueAsString() != null) {
                    oPropFileWriter.write(this.getRAPMValueAsString());
                }

                oPropFileWriter.write("\n    RA_PM_Units: ");
                if (this.getRAPMUnitsAsString() != null) {
                    oPropFileWriter.write(this.getRAPMUnitsAsString());
                }

                oPropFileWriter.write("\n         Dec_PM: ");
                if (this.getDecPMValueAsString() != null) {
                    oPropFileWriter.write(this.getDecPMValueAsString());
                }

                oPropFileWriter.write("\n   Dec_PM_Units: ");
                if (this.getDecPMUnitsAsString() != null) {
                    oPropFileWriter.write(this.getDecPMUnitsAsString());
                }

                oPropFileWriter.write("\n          Epoch: ");
                if (this.getEpoch() != null) {
                    oPropFileWriter.write(this.getEpochAsString());
                }

                oPropFileWriter.write("\nAnnual_Parallax: ");
                if (this.getParallax() != null) {
                    oPropFileWriter.write(this.getParallaxAsString());
                }
            }

            oPropFileWriter.write("\n           Flux: ");
            if (this.fFlux.getPropFileMagnitude() != null) {
                oPropFileWriter.write(this.fFlux.getPropFileMagnitude());
            }

            oPropFileWriter.write("\n   Other_Fluxes: ");
            if (this.fFlux.getPropFileFluxes() != null) {
                oPropFileWriter.write(this.fFlux.getPropFileFluxes());
            }

            oPropFileWriter.write("\n       Comments: ");
            if (this.getComment() != null) {
                oPropFileWriter.write(this.getComment());
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Membership uses the list's contains, so it depends on how PureParallelOpportunity defines
     * equality.
     */
    public boolean matchesOpportunity(PureParallelOpportunity opp) {
        return fOpportunityMatches.contains(opp);
    }
    
    
    /**
     * Flux values are read from the Fluxes child after the inherited fields; when that child is
     * absent, JDOM's getChild passes null to the flux reader.
     */
    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        fFlux.initializeFromDom(iElement.getChild("Fluxes"));
    }

    /**
     * Flux values are written through the flux object into the same element after the inherited
     * content.
     */
    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        fFlux.initializeDomElement(iElement);
    }

    /**
     * These magnitude accessors all delegate to the flux object, which holds the values.
     */
    public Double getMagnitude() {
        return fFlux.getMagnitude();
    }

    public String getMagnitudeString() {
        return fFlux.getMagnitudeString();
    }

    public void setMagnitude(String iMag) {
        fFlux.setMagnitude(iMag);
    }

    public Double getMagnitudeUncertainty() {
        return fFlux.getMagnitudeUncertainty();
    }

    public String getMagnitudeUncertaintyString() {
        return fFlux.getMagnitudeUncertaintyString();
    }

    public void setMagnitudeUncertainty(String iMagUnc) {
        fFlux.setMagnitudeUncertainty(iMagUnc);
    }

    public String getMagnitudePropertyName() {
        return fFlux.getMagnitudePropertyName();
    }

    public String getMagnitudeUncertaintyPropertyName() {
        return fFlux.getMagnitudeUncertaintyPropertyName();
    }

    @Override
    public HstFluxInformation getFluxInformation() {
        return fFlux;
    }

    /**
     * Narrows the inherited result to this class; the cast fails if the offset-from target is
     * another kind of target.
     */
    @Override
    public HstFixedTarget getOffsetFromTarget() {
        return (HstFixedTarget) super.getOffsetFromTarget();
    }

    /*
     * Cycle 20 warning on target with proscribed RA range
     */
    public boolean doCycle20CoordinateRestrictionsApply() {
        // True when RA lies strictly inside 165 to 205 degrees or in the band that wraps through
        // zero, above 350 or below 75. Example: RA 10 or 355 gives true, RA 100 gives false, and
        // exactly 165 or 75 gives false; no coordinates gives false.
        if (getCoordinates() != null
                && (((165.0 < getCoordinates().ra().inDegrees() && getCoordinates().ra().inDegrees() < 205.0)
                || (350.0 < getCoordinates().ra().inDegrees() || getCoordinates().ra().inDegrees() < 75.0)))) {
            return true;
        }
        return false;
    }    


    /**
     * Chooses the HstTarget default implementation over any version inherited from the superclass.
     */
    @Override
    public List<String> getLegalCategories() {        
        return HstTarget.super.getLegalCategories();
    }

    /**
     * Same choice as above for the descriptions valid under a category.
     */
    @Override
    public List<String> getValidDescriptions(String iCat) {
        return HstTarget.super.getValidDescriptions(iCat);
    }
    

    public boolean doCycle20CoordinateRestrictionsPhaseOneApply() {
        HstProposalSpecification lSpec = (HstProposalSpecification) getFirstAncestor(HstProposalSpecification.class);
        if (lSpec != null
                && "GO".equals(lSpec.getProposalInformation().getCategory())
                && lSpec.getProposalInformation().getCycleNumber() == HstProposalInformation.CYCLE_20
                && HstProposalPhase.PHASE1MODE == lSpec.getProposalPhase()
                && doCycle20CoordinateRestrictionsApply()) {
            return true;
        }
        return false;
    }

    /**
     * Priority-20 constraint that keeps the restricted-RA warning on the provisional coordinates
     * field in step with its last argument, the Phase I Cycle 20 test.
     */
    @CosiConstraint(priority = 20)
    private void restrictedCoordinatePhaseOneWarning() {
        DiagnosticManager.ensureDiagnostic(fProvisionalCoordinates, "PR.69636.LmittedRADecWarning",
                "", Severity.WARNING, "This target falls within a range of RAs that are tightly restricted in Cycle 20. See section 4.1.8 of the Call for Proposals to see the complete list of restrictions.",
                "The following restrictions apply to fixed and Solar System targets whose target RA is inside these ranges:\n\n"
                + "165 < RA < 205 degrees (11h00m < RA < 13h40m)\n"
                + "350 < RA < 75 degrees (23h20m < RA < 5h00m)\n\n"
                + "Note that Mars (February 27 - June 13, 2013), Jupiter (October 13, 2012 - April 25, 2013), and Uranus (all Cycle) are impacted by these restrictions; Saturn, Neptune, and Pluto are not impacted.  For any other moving targets, use the ephemeris to determine if it is impacted.\n\n"
                + "a)Users are restricted to a maximum of 30 orbits per proposal within each RA range.\n\n"
                + "b)Observations of targets in these ranges MUST have the 'Increase Scheduling Flexibility' flag checked.\n\n"
                + "c)Orbit allocation requests for these observations must be computed using the Large visibility column (minimum visibility) in the Orbital Visibility Table of the HST Primer.\n\n"
                + "d)For details of this requirement, see Section 4.1.8 of the Cycle 20 Call for Proposals.",
                doCycle20CoordinateRestrictionsPhaseOneApply());
    }
    
    /**
     * Scans every exposure of every visit; the first COS exposure whose target equals this one
     * marks the uncertainty required and returns. No match, or no document, clears the
     * requirement.
     */
    @CosiConstraint
    private void checkForRequiredUncertainty() {
        HstProposalSpecification lProp = (HstProposalSpecification) getTinaDocument();
        if (lProp != null) {
            for (VisitSpecification lVisit : lProp.getVisits().getVisits()) {
                for (ExposureSpecification lExp : lVisit.getExposures()) {
                    if ("COS".equals(lExp.getInstrument())) {
                        if (this.equals(lExp.getTarget())) {
                            this.setUncertaintyRequired(true);
                            return;
                        }
                    }
                }
            }
        }
        this.setUncertaintyRequired(false);
    }
    
    
}
