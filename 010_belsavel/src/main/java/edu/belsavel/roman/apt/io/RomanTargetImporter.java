/*
 * Turns rows of column-based text data into RomanFixedTarget objects. The importer hands its
 * allowed column list to the base importer and exposes one import action bound to itself. The
 * nested converter builds one target from a row's tokens, using the base converter's
 * readSingularValue and columnInitialized helpers to decide what each field gets. getParent and
 * getTinaDocument narrow the inherited results by cast, so the importer has to sit under a
 * RomanTargets inside a RomanProposalSpecification document or those calls throw
 * ClassCastException.
 */
package edu.belsavel.roman.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static edu.belsavel.apt.io.ColumnDataTypes.*;

public class RomanTargetImporter extends ColumnatedDataImporter<RomanFixedTarget> {

    // Register a customized form builder.
    static {
        // Runs once, when the class is first initialized, so the form builder is registered before
        // any importer instance exists.
        FormFactory.registerFormBuilder(RomanTargetImporter.class, new RomanTargetImporterFormBuilder());
    }

    //  FIXED_TARGET_COLUMNS contains a list of possible/optional columns in the
    //  source data file for a set of fixed targets.
    static final List<ColumnDataType<?>> FIXED_TARGET_COLUMNS = ImmutableList.<ColumnDataType<?>>builder()
            .add(TARGET_NAME,
                    ARCHIVE_NAME,
                    CATEGORY,
                    DESCRIPTION1,
                    DESCRIPTION2,
                    DESCRIPTION3,
                    DESCRIPTION4,
                    DESCRIPTION5,
                    RA_TYPE,
                    DEC_TYPE,
                    RAUNC,
                    DECUNC,
                    RA_PROPER_MOTION_SCALAR,
                    RA_PROPER_MOTION_UNITS,
                    DEC_PROPER_MOTION_SCALAR,
                    DEC_PROPER_MOTION_UNITS,
                    EPOCH,
                    PARALLAX,
                    COMMENTS)
            .build();


    public RomanTargetImporter() {
        // The column list given to the base class sets which column types a source file may map;
        // Cosi.completeInitialization is called last, after super() and the field initializers
        // have run.
        super(FIXED_TARGET_COLUMNS);
        Cosi.completeInitialization(this, RomanTargetImporter.class);
    }


    /**
     * This isn't part of the document; it shouldn't be saved to or loaded from XML.
     */
    @Override
    public org.jdom2.Element getDomElement() {
        throw new UnsupportedOperationException("This element shouldn't be saved/loaded.");
    }


    /**
     * Instance field initializers run after super() returns but before the rest of the constructor
     * body, so this action already exists when Cosi.completeInitialization is called.
     */
    private final RomanTargetImportAction fPerformImportAction = new RomanTargetImportAction(this);

    public ColumnatedDataImportAction<RomanFixedTarget> getImportAction() {
        return fPerformImportAction;
    }

    @Override
    public String getTypeName() {
        return "Roman Target Importer";
    }

    @Override
    public RomanTargets getParent() {
        return (RomanTargets) super.getParent();
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String toString() {
        return "Roman Target Importer";
    }


    public static class TableToFixedTargetConverter extends TableToElementConverter<RomanFixedTarget> {

        public TableToFixedTargetConverter(RomanTargetImporter tableReader) {
            super(tableReader);
        }

        @Override
        protected RomanTargetImporter getImporter() {
            return (RomanTargetImporter) super.getImporter();
        }


        @Override
        public RomanFixedTarget makeSource(List<String> tokens) throws IllegalArgumentException {
            // A fresh target is built for every row; name, archive name and category are read
            // whether or not their columns were mapped.
            RomanFixedTarget lTarget = new RomanFixedTarget();
            lTarget.setName(readSingularValue(TARGET_NAME, tokens));
            lTarget.setArchiveName(readSingularValue(ARCHIVE_NAME, tokens));

            lTarget.setCategory(readSingularValue(CATEGORY, tokens));

            // Only mapped description columns are read, and values read as null are dropped. For
            // example, with DESCRIPTION1 and DESCRIPTION3 mapped and DESCRIPTION1 reading null,
            // the list holds one entry.
            List<String> lDescriptionsList = Stream.of(
                    DESCRIPTION1,
                    DESCRIPTION2,
                    DESCRIPTION3,
                    DESCRIPTION4,
                    DESCRIPTION5)
                    .filter(column -> columnInitialized(column))
                    .map(col -> readSingularValue(col, tokens))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            // An empty list leaves the target's description as constructed instead of setting it
            // to an empty list.
            if (!lDescriptionsList.isEmpty()) {
                lTarget.setDescription(lDescriptionsList);
            }

            //  Coordinates
            Coords lCoords = new Coords(
                    readSingularValue(RA_TYPE, tokens),
                    readSingularValue(DEC_TYPE, tokens));
            // Coordinates are always set, built from whatever the RA and Dec type columns yield
            // for this row.
            lTarget.setCoordinates(lCoords);

            //  RaUncertainty, DecUncertainty
            FixedTargetImportAction.TargetType.EQUATORIAL.assignTypeBasedFields(getImporter(), lTarget, tokens);

            // Proper motion is set when either the scalar or the units column is mapped. A file
            // with only a units column still calls setRAPM, passing whatever readSingularValue
            // gives for the unmapped scalar column.
            if (columnInitialized(RA_PROPER_MOTION_SCALAR) || columnInitialized(RA_PROPER_MOTION_UNITS)) {
                lTarget.setRAPM(readSingularValue(RA_PROPER_MOTION_SCALAR, tokens), readSingularValue(RA_PROPER_MOTION_UNITS, tokens));
            }

            if (columnInitialized(DEC_PROPER_MOTION_SCALAR) || columnInitialized(DEC_PROPER_MOTION_UNITS)) {
                lTarget.setDecPM(readSingularValue(DEC_PROPER_MOTION_SCALAR, tokens), readSingularValue(DEC_PROPER_MOTION_UNITS, tokens));
            }

            // These three fields go through ifSpecified rather than being assigned directly like
            // the fields above.
            ifSpecified(EPOCH, tokens, lTarget::setEpoch);
            ifSpecified(PARALLAX, tokens, lTarget::setParallax);
            ifSpecified(COMMENTS, tokens, lTarget::setComment);

            return lTarget;
        }

    }
}
