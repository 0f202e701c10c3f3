/*
 * Builds the offsets for a multi-object exposure by adding every nod offset to every dither offset
 * of the selected pattern. Nods start as a single origin point and can be replaced with setNods.
 * The dither pattern is looked up by the selected type's display string. The cosiOffsets
 * constraint rebuilds fOffsets from both lists, with nods in the outer loop. The nod count is
 * reported as primary dithers and the dither-pattern size as secondary dithers, so fOffsets holds
 * their product.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMosDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jdom2.Element;

public class NirSpecMosDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {
    /**
     * Keyed by NirspecMosDitherType display strings such as "2-POINT-WITH-NIRCam-SIZE1".
     */
    private static final Map<String, List<Point2D.Double>> sDITHER_POINTS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_MOS);

    public static final String DITHER_TYPE = "Dither Type";

    /**
     * A single (0, 0) point. It is the default nod list and the fallback dither pattern, so either
     * side alone passes through the sum unchanged.
     */
    public static final ImmutableList<Point2D.Double> NON_DITHER = ImmutableList.of(new Point2D.Double());

    /**
     * Position of this object in a larger dither sequence. It starts at 1 until setDitherID
     * changes it.
     */
    private int fDitherID = 1;
    /**
     * Rebuilt entirely by cosiOffsets and only exposed through a read-only view.
     */
    private final CosiList<Point2D.Double> fOffsets = CosiList.arrayList();
    private final CosiList<Point2D.Double> fNods = CosiList.arrayList(NON_DITHER);
    private final CosiConstrainedSelection<NirspecMosDitherType> fDither = CosiConstrainedSelection.builder(this, DITHER_TYPE, true).setInitialValue(NirspecMosDitherType.NONE).setLegalValues(NirspecMosDitherType.values()).build();
    /**
     * Optional label. While it is null, getNodTypeAsString derives its text from the nod count.
     */
    private MsaSlitlet fNodType = null;

    static {
        FormFactory.registerFormBuilder(NirSpecMosDither.class, new NirSpecMosDitherFormBuilder());
    }

    public NirSpecMosDither() {
        addProperty(fDither);
        Cosi.completeInitialization(this, NirSpecMosDither.class);
    }

    public NirSpecMosDither(MsaSlitlet iNodType) {
        this();

        setNodType(iNodType);
    }

    public void setNodType(MsaSlitlet iNodType) {
        fNodType = iNodType;
    }

    public void setNods(List<Point2D.Double> iNods) {
        // Replaces the contents in place, so the same list object that cosiOffsets reads keeps
        // being used.
        fNods.clearAndAddAll(iNods);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
        // The unmodifiable wrapper is a view, so it shows later rebuilds of fOffsets and blocks
        // edits.
        return Collections.unmodifiableList(fOffsets);
    }

    private List<Point2D.Double> getDitherOffsets() {
        // Both a null selection and a type with no table entry give an empty Optional, so both
        // fall back to NON_DITHER.
        return Optional.ofNullable(fDither.get())
                .map(d -> sDITHER_POINTS.get(d.toString()))
                .orElse(NON_DITHER);
    }

    private List<Point2D.Double> getNodOffsets() {
        return fNods;
    }

    @Override
    public int getNumPrimaryDithers() {
        return getNodOffsets().size();
    }

    /**
     * Sets the number (ID) of this dither object (within the overall dither
     * sequence that it's part of).
     *
     * @param iDitherID The number of this dither object within the overall sequence
     */
    public void setDitherID(int iDitherID) {
        fDitherID = iDitherID;
    }

    /**
     * Gets the number (ID) of this dither object (within the overall dither
     * sequence that it's part of).
     */
    @Override
    public Integer getNumber() {
        return fDitherID;
    }

    @Override
    public int getNumSecondaryDithers() {
        return getDitherOffsets().size();
    }

    @Override
    public String getTypeName() {
        return "NIRSpec MOS Dither";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public enum NirspecMosDitherType {
        NONE("NONE"),
        TWO_POINT_WITH_NIRCAM_SIZE1("2-POINT-WITH-NIRCam-SIZE1"),
        TWO_POINT_WITH_NIRCAM_SIZE2("2-POINT-WITH-NIRCam-SIZE2"),
        TWO_POINT_WITH_NIRCAM_SIZE3("2-POINT-WITH-NIRCam-SIZE3"),
        THREE_POINT_WITH_NIRCAM_SIZE1("3-POINT-WITH-NIRCam-SIZE1"),
        THREE_POINT_WITH_NIRCAM_SIZE2("3-POINT-WITH-NIRCam-SIZE2"),
        THREE_POINT_WITH_NIRCAM_SIZE3("3-POINT-WITH-NIRCam-SIZE3");

        private final String fName;

        NirspecMosDitherType(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public String getDitherTypeAsString() {
        return fDither.getValueAsString();
    }

    public NirspecMosDitherType getDitherType() {
        return fDither.get();
    }

    public void setDitherTypeFromString(String iDitherType) {
        fDither.setValueFromString(iDitherType);
    }

    public void setDitherType(NirspecMosDitherType iType) {
        // Rejects null with a NullPointerException. The string setter instead goes through the
        // field's own parsing.
        fDither.set(Preconditions.checkNotNull(iType));
    }

    public String getNodTypeAsString() {
        // An explicit nod type wins. Otherwise, three nods give "3 Point Nod", and a single nod
        // gives null.
        return (fNodType != null) ? fNodType.toString() : (getNumPrimaryDithers() > 1) ? getNumPrimaryDithers() + " Point Nod" : null;
    }

    @Override
    public String toString() {
        return "Nirspec MOS Dither";
    }

    @CosiConstraint
    private void cosiOffsets() {
        // Cleared first so repeated runs do not pile up entries. Nods (0, 0) and (0, 1) with
        // dithers (0.1, 0) and (0, 0.1) give (0.1, 0), (0, 0.1), (0.1, 1), (0, 1.1), grouped by
        // nod.
        fOffsets.clear();
        for (Point2D.Double nodOffset : getNodOffsets()) {
            for (Point2D.Double ditherOffset : getDitherOffsets()) {
                fOffsets.add(new Point2D.Double(nodOffset.getX() + ditherOffset.getX(), nodOffset.getY() + ditherOffset.getY()));
            }
        }
    }
}
