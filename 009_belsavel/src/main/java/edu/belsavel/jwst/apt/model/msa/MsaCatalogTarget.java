/*
 * Wraps an MSA catalog as a fixed target. The catalog becomes an embedded child, the target's
 * coordinates come from the catalog's reference pointing, and the target's name comes from the
 * catalog's name. Loading the class registers a form builder and tries to load an icon. Two
 * methods annotated as Cosi constraints copy the target's name onto the catalog and raise an error
 * diagnostic when catalog sources lie more than one degree from the reference pointing.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.MsaCatalogTargetFormBuilder;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MsaCatalogTarget extends JwstFixedTarget {

    static {
        FormFactory.registerFormBuilder(MsaCatalogTarget.class, new MsaCatalogTargetFormBuilder());
    }

    /**
     * Stays null if the icon resource cannot be loaded, in which case getIcon returns null.
     */
    public static ImageIcon ICON = null;

    static {
        // Any exception while loading is swallowed, leaving ICON null so class loading still
        // succeeds.
        try {
            URL lIconResource = MsaCatalogTarget.class.getResource("/resources/images/MsaCatalogIcon.png");
            ICON = new ImageIcon(lIconResource);
        } catch (Exception e) {
            // don't store the icon
        }
    }

    private final MsaCatalog fCatalog;


    public MsaCatalogTarget(MsaCatalog iCatalog) {

        fCatalog = iCatalog;

        // A catalog may have only one parent. A null catalog fails here with NullPointerException,
        // because the field is dereferenced before any other use.
        if (fCatalog.getParent() != null) {
            throw new IllegalStateException("Catalog for new Catalog Target is already the child of another parent element: " + fCatalog.getParent());
        }

        // Add the catalog to our children and mark it embedded.
        add(fCatalog, true);
        fCatalog.setEmbedded(true);

        // The coordinates are set from the reference pointing before the name and the properties.
        calculateFiducialPoint();

        if (fCatalog.getName() != null) {
            // Spaces become hyphens, so "Deep Field 1" names the target "Deep-Field-1". A null
            // catalog name leaves the target unnamed, and toString then shows "Unnamed Catalog".
            setName(fCatalog.getName().replace(" ", "-"));
        }

        setProperties(new TinaField[]{(TinaField) fNumber, (TinaField) fName, (TinaField) fArchiveName, (TinaField) fComments});

        // Runs last, once the catalog child, coordinates, name and properties are all in place.
        Cosi.completeInitialization(this, MsaCatalogTarget.class);
    }

    protected void calculateFiducialPoint() {
        Coords referencePointing = fCatalog.getReferencePointing();
        // RA and Dec are copied through degrees into new Angles, formatted as a coordinate string,
        // and applied through setCoordinatesFromString.
        Angle lRA = Angle.degrees(referencePointing.ra().inDegrees());
        Angle lDec = Angle.degrees(referencePointing.dec().inDegrees());

        setCoordinatesFromString(new Coords(lRA, lDec).getCoordinateString());
    }

    private MsaCatalogTarget() {
        // Always throws, so no instance can exist without a catalog.
        throw new UnsupportedOperationException("Always constructed with a catalog");
    }

    public Icon getIcon() {
        return ICON;
    }

    public MsaCatalog getCatalog() {
        return fCatalog;
    }

    public List<SourceCatalog> getAllCatalogs() {
        return getChildren(SourceCatalog.class);
    }

    /**
     * Returns the same SourceCatalog children as getAllCatalogs.
     */
    public List<SourceCatalog> getCandidateSets() {
        return getChildren(SourceCatalog.class);
    }

    @Override
    public String toString() {
        return getNumber() + " " + (StringUtils.isNullOrEmpty(getName()) ? "Unnamed Catalog" : getName());
    }


    @CosiConstraint(priority = 40)
    private void updateCatalogName() {
        // Copies the target's name onto the catalog, so after the constructor's hyphenation the
        // catalog name follows that form too.
        getCatalog().setName(getName());
    }

    @CosiConstraint(priority = 40)
    private void cosiMSACatalogLimitDiagnostic() {
        List<Integer> lErroneousObject;
        // Collects the IDs of sources lying strictly more than one degree from the reference
        // pointing; a source at exactly one degree is not flagged.
        lErroneousObject = fCatalog.getSources().stream()
                .filter(s -> s.getCoordinates().distanceTo(fCatalog.getReferencePointing()).isGreaterThan(Angle.degrees(1)))
                .map(s -> s.getId())
                .collect(Collectors.toList());

        // The error is attached to the catalog and is active only when at least one ID was found.
        // Its arguments are the full count and the first 20 IDs, so 25 stray sources report 25
        // alongside a list of 20.
        DiagnosticManager.ensureDiagnostic(fCatalog, JwstDiagnosticText.MSA_CATALOG_LIMIT, this, Severity.ERROR, (!lErroneousObject.isEmpty()),
                lErroneousObject.size(),
                lErroneousObject.stream().limit(20).collect(Collectors.toList()).toString());
    }

}
