/*
 * Provides a selection field whose legal values are solar system target choices computed from the
 * containing observing window. CosiLegalTargetsCalculator builds that list as a leading null, then
 * the targets computed for the window, then the window's standard targets.
 * findMatchesInLegalValues reads text back into a choice by UID or, failing that, by name. The
 * builder installs the shared generator, and build constructs the field before applying the
 * builder's values.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.SolarSystemTargetsCalculator;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class SolarSystemTargetChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<SolarSystemTargetsChoice> {

  public static final GeneratorForBackwardCompativility UID_GENERATOR = new GeneratorForBackwardCompativility();

  protected SolarSystemTargetChooser(SolarSystemChooserBuilder iBuilder) {
    super(iBuilder, new CosiLegalTargetsCalculator(iBuilder.getContainer()), 10);
    Cosi.completeInitialization(this, SolarSystemTargetChooser.class);
  }

  public String getMossTargetName() {
    if (!isSpecified()) {
      return null;
    }
    return get().getMossName();
  }

  public String getTargetName() {
    if (!isSpecified()) {
      return null;
    }
    return get().getName();
  }

  /**
   * <pre>
   *
   * Search through the legal values starting with the last one. The first value whose UID
   * matches is returned; failing that, a value whose name matches is returned, so that
   * specs saved with names instead of UIDs can still be read.
   *
   * </pre>
   *
   * @param parseThis
   */
  @Override
  protected List<SolarSystemTargetsChoice> findMatchesInLegalValues(String parseThis, UIdGenerator<? super SolarSystemTargetsChoice> iUIdGenerator) {
    // The name fallback below calls UID_GENERATOR directly rather than the generator passed in, so
    // any other generator would mix two schemes.
    assert UID_GENERATOR == iUIdGenerator;
    List<SolarSystemTargetsChoice> lMatches = new ArrayList<>();

    // Reversing a copy leaves fLegalValues in its order while values added last, the standard
    // targets when the calculator supplied the list, are tried first.
    List<SolarSystemTargetsChoice> lReversed = new Vector<>();
    lReversed.addAll(fLegalValues);
    Collections.reverse(lReversed);

    for (SolarSystemTargetsChoice lPossibleMatch : lReversed) {
      // Null entries, such as the calculator's leading one, become an empty string instead of
      // being dereferenced.
      String lPossibleMatchAsString = lPossibleMatch == null ? "" : iUIdGenerator.generateUID(lPossibleMatch);
      // All targets in List
      if (stringsAreCaseInsensitiveMatch(lPossibleMatchAsString, parseThis)) {
        lMatches.add(lPossibleMatch);
        // At most one choice is ever returned; when nothing matches, the list comes back empty.
        return lMatches;
      }

      // For backward compatibility
      String lPossibleMatchAsString2 = lPossibleMatch == null ? "" : UID_GENERATOR.generateAlternativeID(lPossibleMatch);
      if (stringsAreCaseInsensitiveMatch(lPossibleMatchAsString2, parseThis)) {
        lMatches.add(lPossibleMatch);
        return lMatches;
      }
    }
    return lMatches;
  }

  /**
   * Supplies the legal values for the field, recomputed each time calculate is called.
   */
  private static final class CosiLegalTargetsCalculator implements Calculator<Collection<? extends SolarSystemTargetsChoice>> {

    private final SolarSystemTargetsCalculator fCalc;
    private final ObservingWindowSpec fWindow;

    public CosiLegalTargetsCalculator(ObservingWindowSpec iElement) {
      fWindow = iElement;
      fCalc = new SolarSystemTargetsCalculator(iElement);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> calculate() {

      Collection<SolarSystemTarget> lTargets = fCalc.calculate();

      // With no window the result is completely empty, without even the leading null.
      if (fWindow == null) {
        return new Vector<SolarSystemTargetsChoice>();
      }
      // Capacity counts each standard target, each computed target and the leading null: 3
      // standard and 5 computed targets give 9.
      Collection<SolarSystemTargetsChoice> lRet = new Vector<SolarSystemTargetsChoice>(fWindow.getStdTargets().size() + lTargets.size() + 1);
      // Null comes first, ahead of the computed targets and then the standard targets;
      // findMatchesInLegalValues relies on this order when it searches from the end.
      lRet.add(null);
      for (SolarSystemTarget lTarget : lTargets) {
        lRet.add(lTarget);
      }
      for (SolarSystemTargetsChoice lStdTarget : fWindow.getStdTargets()) {
        lRet.add(lStdTarget);
      }
      return lRet;

    }

  }

  public static SolarSystemTargetChooser.SolarSystemChooserBuilder builder(ObservingWindowSpec iContainer, String iName, boolean iIsRequired) {
    return new SolarSystemChooserBuilder(iContainer, iName, iIsRequired);
  }

  public static class SolarSystemChooserBuilder extends CosiConstrainedSelection.CosiConstrainedSelectionBuilder<SolarSystemTargetsChoice> {

    public SolarSystemChooserBuilder(ObservingWindowSpec iContainer, String iName, boolean iIsRequired) {
      super(iContainer, iName, iIsRequired);
      // Every builder uses the shared generator, which findMatchesInLegalValues asserts it was
      // given.
      setUIdGenerator(UID_GENERATOR);
    }

    @Override
    protected ObservingWindowSpec getContainer() {
      return (ObservingWindowSpec) super.getContainer();
    }

    @Override
    public SolarSystemChooserBuilder setInitialStringValue(String iValue) {
      return (SolarSystemChooserBuilder) super.setInitialStringValue(iValue);
    }

    @Override
    public SolarSystemChooserBuilder setLegalValues(SolarSystemTargetsChoice[] iValues) {
      return (SolarSystemChooserBuilder) super.setLegalValues(Arrays.asList(iValues));
    }

    @Override
    public SolarSystemChooserBuilder setLegalValues(Collection<? extends SolarSystemTargetsChoice> iValues) {
      // The values are recorded in the builder's own field as well as passed on.
      fLegalValues = iValues;
      return (SolarSystemChooserBuilder) super.setLegalValues(iValues);
    }

    @Override
    public SolarSystemChooserBuilder setUIdGenerator(UIdGenerator<? super SolarSystemTargetsChoice> iUIdGenerator) {
      fUIdGenerator = iUIdGenerator;
      return (SolarSystemChooserBuilder) super.setUIdGenerator(iUIdGenerator);
    }

    @Override
    public SolarSystemChooserBuilder setComparator(Comparator<? super SolarSystemTargetsChoice> iComparator) {
      return (SolarSystemChooserBuilder) super.setComparator(iComparator);
    }

    @Override
    public SolarSystemChooserBuilder setInitialValue(SolarSystemTargetsChoice iValue) {
      fInitialValue = iValue;
      return (SolarSystemChooserBuilder) super.setInitialValue(iValue);
    }

    @Override
    public SolarSystemTargetChooser build() {
      // The constructor wires in the window-based calculator first; initializeValues then applies
      // the values collected by the builder to the new field.
      SolarSystemTargetChooser val = new SolarSystemTargetChooser(this);
      initializeValues(val);
      return val;
    }

    @Override
    public AutoConstrainedSelection<SolarSystemTargetsChoice> buildAuto(Calculator<Collection<? extends SolarSystemTargetsChoice>> iCalc, int iPriority) {
      // This field's calculator is fixed by its constructor, so a caller-supplied calculator is
      // not accepted.
      throw new UnsupportedOperationException("This method has not been implemented.");
    }

  }

  /**
   * Gives a choice's UID as its identifier and its name as an alternative identifier.
   */
  private static class GeneratorForBackwardCompativility implements UIdGenerator<SolarSystemTargetsChoice> {

    @Override
    public String generateUID(SolarSystemTargetsChoice iTargetToConvert) {
      return iTargetToConvert.getUId();
    }

    /**
     * Not part of UIdGenerator, so it is reached only through UID_GENERATOR's concrete type.
     */
    public String generateAlternativeID(SolarSystemTargetsChoice iTargetToConvert) {
      return iTargetToConvert.getName();
    }
  }
}
