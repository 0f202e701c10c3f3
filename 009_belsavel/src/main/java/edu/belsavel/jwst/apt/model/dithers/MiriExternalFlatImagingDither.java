/*
 * Holds the imaging half of a MIRI external-flat dither, whose dither type, direction and
 * optimization come from the owning parent dither rather than from the user. The constructor fixes
 * the legal types, makes those three fields read-only and then completes Cosi initialization. The
 * Cosi constraints copy the parent's type and set the legal pattern sizes to match it.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

import java.util.Arrays;

public class MiriExternalFlatImagingDither extends MiriImagingDither {

  private MiriExternalFlatDither fParent;

  public MiriExternalFlatImagingDither(final MiriExternalFlatDither pParent) {

    fParent = pParent;
    // Six imaging types are legal here, and the constraint below maps the parent's type onto an
    // imaging type by constant name.
    setLegalDitherTypes(ImmutableList.of(
            MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT,
            MiriImagingDither.MiriImagingDitherType.MIRI_2_POINT,
            MiriImagingDither.MiriImagingDitherType.SPARSE_CYCLING,
            MiriImagingDither.MiriImagingDitherType.CYCLING,
            MiriImagingDither.MiriImagingDitherType.REULEAUX,
            MiriImagingDither.MiriImagingDitherType.CYCLING_MICRO));

    setDitherType(MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT);

    // For Externals, direction and optimization are specified by the parents (see getters below)
    fDirection.setRequired(false);
    fDirection.setEditable(false);
    fOptimizedFor.setRequired(false);
    fOptimizedFor.setEditable(false);
    ditherType.setRequired(false);
    ditherType.setEditable(false);

    Cosi.completeInitialization(this, MiriExternalFlatImagingDither.class);
  }

  // Direction and Optimization are really located on the parent dither.

  @Override
  public MiriDitherSpecification.MiriDitherDirection getDirection() {
    return fParent.getDirection();
  }

  @Override
  public MiriDitherSpecification.OptimizedFor getOptimizedFor() {
    return fParent.getOptimizedFor();
  }

  @CosiConstraint
  private void setDitherTypeFromParent() {
    final MiriExternalFlatDither.MiriExternalFlatDitherType lDitherType = fParent.getDitherType();
    // A missing parent type or either MRS type falls back to MIRI_2_POINT. Any other parent
    // constant must share its name with an imaging type, because valueOf throws
    // IllegalArgumentException otherwise.
    if (lDitherType == null || lDitherType == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_2_POINT ||
            lDitherType == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_4_POINT) {
      setDitherType(MiriImagingDither.MiriImagingDitherType.MIRI_2_POINT);
    } else {
      setDitherType(MiriImagingDither.MiriImagingDitherType.valueOf(fParent.getDitherType().name()));
    }
  }

  @Override
  @CosiConstraint
  protected void patternSizesConstraint() {
    // Only the 4-point and 2-point patterns allow every pattern size. Any other non-null type is
    // pinned to DEFAULT before the inherited size constraint runs, and a null type leaves the
    // sizes as they are.
    if (getDitherType() != MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT
            && getDitherType() != MiriImagingDither.MiriImagingDitherType.MIRI_2_POINT) {
      if (getDitherType() != null) {
        setPatternSize(MiriImagingDither.MiriImagingPatternSize.DEFAULT);
        super.patternSizesConstraint();
      }
    } else {
      setLegalPatternSizes(Arrays.asList(MiriImagingDither.MiriImagingPatternSize.values()));
    }
  }

  @Override
  @CosiConstraint
  protected void legalOptimizedConstraint() {
    // Do Nothing
  }
}
