/*
 * Holds the MRS half of a MIRI external-flat dither, whose dither type mirrors the parent's MRS
 * choices and whose direction and optimization come from the parent. A primary-channel selection
 * decides which offsets are used. Cosi constraints keep the type in step with the parent and turn
 * the channel field on only while an MRS type is set.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

public class MiriExternalFlatMrsDither extends MiriMrsDither {

  private MiriExternalFlatDither fParent;

  /**
   * Every MIRI channel is a legal value. The field is required and editable only while the dither
   * type is non-null, as set by togglePrimaryChannel.
   */
  public final CosiConstrainedSelection<MiriInstrument.MiriChannel> fChannel = CosiConstrainedSelection.builder(this,
          "Primary Channel", true)
          .setLegalValues(MiriInstrument.MiriChannel.values())
          .build();

  public MiriExternalFlatMrsDither(final MiriExternalFlatDither pParent) {
    fParent = pParent;
    Cosi.completeInitialization(this, MiriExternalFlatMrsDither.class);
  }

  public MiriInstrument.MiriChannel getPrimaryChannel() {
    return fChannel.get();
  }

  @Override
  public String getDitherTypeAsString() {
    return getDitherType().toString();
  }

  @Override
  public MiriDitherSpecification.MiriDitherDirection getDirection() {
    return fParent.getDirection();
  }

  @Override
  public MiriDitherSpecification.OptimizedFor getOptimizedFor() {
    return fParent.getOptimizedFor();
  }


  public void setPrimaryChannelFromString(final String pValueAsString) {
    fChannel.setValueFromString(pValueAsString);
  }

  public String getPrimaryChannelAsString() {
    return fChannel.getValueAsString();
  }

  @Override
  public List<Point2D.Double> getOffsets(JwstExposureSpecification pSpec) {
    // Starts with a single zero offset, which is used as is when the specification has no
    // template. Otherwise the list is replaced by the offsets for the primary channel.
    List<Point2D.Double> lOffsets = new LinkedList<>();
    lOffsets.add(new Point2D.Double(0, 0));
    if (pSpec.getTemplate() != null) {
      lOffsets = getOffsetsForChannel(getPrimaryChannel());
    }
    return lOffsets;
  }

  @CosiConstraint
  private void setDitherTypeFromParent() {
    final MiriExternalFlatDither.MiriExternalFlatDitherType lDitherType = fParent.getDitherType();
    // Only the two MRS parent types produce an MRS type here. Every other parent value, null
    // included, clears the type, which in turn switches off the channel field.
    if (lDitherType == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_2_POINT) {
      setDitherType(MiriMrsDither.MiriMrsDitherType.MIRI_2_POINT);
    } else if (lDitherType == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_4_POINT) {
      setDitherType(MiriMrsDither.MiriMrsDitherType.MIRI_4_POINT);
    } else {
      setDitherType(null);
    }
  }

  @CosiConstraint
  private void togglePrimaryChannel() {
    final MiriMrsDitherType lDitherType = getDitherType();
    fChannel.setRequired(lDitherType != null);
    fChannel.setEditable(lDitherType != null);
  }
}
