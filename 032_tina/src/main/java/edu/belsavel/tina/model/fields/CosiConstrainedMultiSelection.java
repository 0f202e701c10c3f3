package edu.belsavel.tina.model.fields;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiPredicate;

/**
 * A CosiConstrainedMultiSelection is an attribute whose value is a set of selections taken from its legal values. The
 * number of selections may be limited by a minimum and a maximum, and a recommended number of selections may be given.
 */
public class CosiConstrainedMultiSelection<T> extends CosiEnumeratedValueField<Set<T>, T> {

  /**
   * This always holds a read-only wrapper. store replaces it with a new set and never changes it
   * in place.
   */
  private Set<T> fValue;
  private final UIdGenerator<? super T> fUidGenerator;
  private final CosiInt fMaxSelections = CosiInt.make("Max Selections");
  private final CosiInt fMinSelections = CosiInt.make("Min Selections");
  private final CosiInt fRecommendedSelections = CosiInt.make("Recommended Selections");
  private Object fUserData = null;
  private TinaRenderer<? super T> fRenderer = null;
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new {@link CosiConstrainedMultiSelectionBuilder}
   */
  public static <T> CosiConstrainedMultiSelectionBuilder<T> builder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
    return new CosiConstrainedMultiSelectionBuilder<>(iContainer, iName, iIsRequired);
  }

  protected CosiConstrainedMultiSelection(CosiConstrainedMultiSelectionBuilder<T> builder) {
    super(builder);
    // Starts as an empty set, so retrieve returns a set even before the first store.
    fValue = unmodifiableSet(getNewBackingSetInstance());
    fUidGenerator = builder.fUIdGenerator;
    // Throws IllegalArgumentException if the builder's minimum is greater than its maximum.
    setSelectionsRange(builder.fMinSelections, builder.fMaxSelections);
    fRecommendedSelections.set(builder.fRecommendedSelections);
    // Runs setLegalValues, so a subclass that overrides it to throw needs a builder with no legal
    // values.
    if (builder.fLegalValues != null) {
      setLegalValues(builder.fLegalValues);
    }
    fUserData = builder.fUserData;
    fRenderer = builder.fRenderer;
    Cosi.completeInitialization(this, CosiConstrainedMultiSelection.class);
  }

  public Object getUserData() {
    return fUserData;
  }

  @Override
  protected void addDiagnosticConstraints() {
    super.addDiagnosticConstraints();
    Cosi.delayInitialization(new MultiTextDiagnosticConstraint(CosiConstrainedMultiSelection.this, Diagnostic.ERROR) {

      @Override
      public DiagnosticConstraintTextSource getCurrentTextSource() {
        // Uses the range wording when min and max differ and the exact wording when they match.
        if (fMinSelections.get() != fMaxSelections.get()) {
          return CosiFieldDiagnosticText.ENOUGHSELECTED_RANGE;
        } else {
          return CosiFieldDiagnosticText.ENOUGHSELECTED_EXACT;
        }
      }

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] { CosiConstrainedMultiSelection.this.getName(), fMinSelections.get(), fMaxSelections.get() };
      }

      @Override
      public boolean isDiagNeeded() {
        if (CosiConstrainedMultiSelection.this.get() == null) {
          return false;
        }

        // A null bound places no limit on that side. For example, min 2 and max 3 with 4 selected
        // fails the max check.
        boolean lMinBad = fMinSelections.get() != null
            && fMinSelections.get() > CosiConstrainedMultiSelection.this.get().size();
        boolean lMaxBad = fMaxSelections.get() != null
            && fMaxSelections.get() < CosiConstrainedMultiSelection.this.get().size();
        return lMinBad || lMaxBad;
      }
    });
  }

  /**
   * An interface for rendering values to text.
   *
   * @param <T> the type of the rendered values
   */
  public interface TinaRenderer<T> {

    public String toRenderString(T convertMe);

  }

  /**
   * Converts the val to a string, using renderer if it is set. Otherwise it just uses the converter.
   *
   * @param convertMe the value to render
   * @return the rendered text
   */
  public String toRenderString(T convertMe) {
    return (fRenderer == null) ? singleValueToString(convertMe) : fRenderer.toRenderString(convertMe);
  }

  protected String getParseMessage(String failed) {
    return "Couldn't Parse: " + '"' + failed + '"' + " this is probably the result of an incorrect .apt file.";
  }

  protected String convertToString(T convertThis) {
    return fUidGenerator.generateUID(convertThis);
  }

  public String singleValueToString(T convertMe) {
    return convertToString(convertMe);
  }

  @SuppressWarnings("unchecked")
  Set<T> getNewBackingSetInstance() {
    if (isSorted()) {
      // A sorted field needs a comparator; without one, requireNonNull throws NullPointerException
      // here.
      return new TreeSet<T>(Objects.<Comparator<? super T>>requireNonNull(getComparator()));
    } else {
      return new LinkedHashSet<T>();
    }
  }

  private final Set<T> unmodifiableSet(final Set<T> iSet) {
    if (isSorted()) {
      assert iSet instanceof SortedSet<?>;
      // The SortedSet wrapper keeps the comparator and sorted view available to readers.
      return Collections.unmodifiableSortedSet((SortedSet<T>) iSet);
    } else {
      return Collections.unmodifiableSet(iSet);
    }
  }

  @Override
  protected Set<T> stringToValue(String iParseThis) throws BrokenLinkException {
    @SuppressWarnings("unchecked")
    Set<T> lValues = getNewBackingSetInstance();
    List<String> lStrings = tokenizeString(iParseThis);
    List<String> lUnparsableStrings = new ArrayList<>();
    // Every token is tried before failing, so one diagnostic lists all the unparsable tokens.
    for (String lString : lStrings) {
      try {
        lValues.add(findMatchInLegalValues(lString));
      } catch (BrokenLinkException e) {
        lUnparsableStrings.add(lString);
      }
    }
    if (!lUnparsableStrings.isEmpty()) {
      Object[] lArgs = new Object[] { getName(), lUnparsableStrings, getLegalValues() };
      CosiFieldDiagnosticText lTextSource = (lUnparsableStrings.size() == 1) ? CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_SINGLE
          : CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_MULTI;
      // The exception carries the values that did parse, along with the failed tokens.
      throw makeBrokenLinkException(lValues, lTextSource, lArgs);
    }
    return lValues;
  }

  /**
   * Given a String, returns a matching legal value.
   */
  public T findMatchInLegalValues(String lString) throws BrokenLinkException {
    return findMatchInLegalValues(lString, fUidGenerator);
  }

  public void setValueFromStrings(Collection<String> iStrings) {
    setValueFromString(untokenize(iStrings));
  }

  public void setValueFromCollection(Collection<? extends T> iNewValues) {
    @SuppressWarnings("unchecked")
    Set<T> lNewValue = getNewBackingSetInstance();
    if (iNewValues != null) {
      lNewValue.addAll(iNewValues);
    }
    set(lNewValue);
  }

  public List<String> getValueAsStrings() {
    try {
      return tokenizeString(getValueAsString());
    } catch (BrokenLinkException e) {
      // This should never happen
      return Arrays.asList(getValueAsString());
    }
  }

  @Override
  public String valueToString(Set<T> iConvertThis) {
    if (iConvertThis == null) {
      return "[][]";
    }
    Collection<String> lTokens = new ArrayList<>();
    for (T lTea : iConvertThis) {
      lTokens.add(fUidGenerator.generateUID(lTea));
    }
    return untokenize(lTokens);
  }

  @Override
  public boolean isSpecified() {
    // Only return true if this is specified AND is not an empty collection
    return super.isSpecified() && !get().isEmpty();
  }

  @Override
  protected Set<T> retrieve() {
    return fValue;
  }

  /**
   * Returns a modifiable copy of the current value.
   */
  private Set<T> duplicateCurrentValue() {
    Objects.requireNonNull(fValue);
    Set<T> lDuplicate = getNewBackingSetInstance();
    // Copying through a list makes a TreeSet insert each element with its comparator. Adding a
    // same-comparator SortedSet directly would keep its old, possibly stale, order.
    lDuplicate.addAll(new ArrayList<>(fValue));
    return lDuplicate;
  }

  @Override
  protected void store(Set<T> iNewValue) {
    // Copies the values so the caller's set is never kept, and a null value is stored as an empty
    // set.
    Set<T> lBackingSet = getNewBackingSetInstance();
    if (iNewValue != null) {
      lBackingSet.addAll(iNewValue);
    }
    fValue = unmodifiableSet(lBackingSet);
  }

  public void addValueFromString(String iValue) {
    // Round-trips through the string form, so the new token is matched against the legal values.
    List<String> iValues = getValueAsStrings();
    iValues.add(iValue);
    setValueFromStrings(iValues);
  }

  public void addValue(T iAddMe) {
    // The stored set is read-only, so changes go through a copy and set().
    Set<T> lNewVal = duplicateCurrentValue();
    lNewVal.add(iAddMe);
    set(lNewVal);
  }

  public void removeValue(T iRemoveMe) {
    Set<T> lNewVal = duplicateCurrentValue();
    lNewVal.remove(iRemoveMe);
    set(lNewVal);
  }

  @Override
  public boolean isIllegalSelection() {
    // isSpecified is false for an empty selection, so an empty selection is never illegal.
    return isSpecified() && !getLegalValues().containsAll(get());
  }

  @Override
  protected boolean diffTinaFieldUsingMatches(final TinaField iOtherField) {
    // A return of true means the fields differ; a field of a different kind always differs.
    if (!(iOtherField instanceof CosiConstrainedMultiSelection<?>)) {
      return true;
    }
    // see if we are the same if we can
    final Set<?> lMyVal = (Set<?>) getValue();
    final Object lOtherVal = iOtherField.getValue();
    if (!(lOtherVal instanceof Set<?>)) {
      return true;
    }
    // do we have diffables in the sets?
    assert lMyVal.stream().allMatch(Diffable.class::isInstance);
    // Elements are compared with Diffable.matches, so other elements are treated as differing.
    if (!((Set<?>) lOtherVal).stream().allMatch(Diffable.class::isInstance)) {
      return true;
    }

    @SuppressWarnings("unchecked")
    final List<List<Diffable>> lAddedRemoved = differenceLists((Set<Diffable>) lMyVal,
        (Set<Diffable>) lOtherVal,
        (v1, v2) -> v1.matches(v2));
    // True when nothing was added or lost; the method returns its negation.
    final boolean lAnyDiffs = lAddedRemoved.get(0).isEmpty() && lAddedRemoved.get(1).isEmpty();
    return !lAnyDiffs;
  }

  /**
   * Given two collections A and B, this method returns all of the elements that would be added or removed if B replaced
   * A. It makes use of a match predicate, rather than {@link Object#equals(Object)}, to compare objects, which allows
   * matching elements in different order to work regardless of hashing.
   */
  public static <T> List<List<T>> differenceLists(Collection<T> iFirst, Collection<T> iSecond, final BiPredicate<T, T> iMatchPredicate) {
    assert iFirst.stream().distinct().count() == iFirst.size();
    assert iSecond.stream().distinct().count() == iSecond.size();
    // An element counts as lost unless exactly one element of the second collection matches it. If
    // B has two matches for a, a is lost and both are added. Each pass compares every pair.
    List<T> lost = iFirst.stream().
        filter(e1 -> iSecond.stream().filter(e2 -> iMatchPredicate.test(e1, e2)).count() != 1).
        toList();
    List<T> remainingFromA = iFirst.stream().filter(e2 -> !lost.contains(e2)).toList();
    List<T> added = iSecond.stream().filter(e2 -> remainingFromA.stream().filter(e1 -> iMatchPredicate.test(e1, e2)).count() != 1).
        toList();
    // Index 0 holds the added elements and index 1 the lost ones.
    return List.of(added, lost);
  }

  public void setMinSelections(Integer iMinSelections) {
    // The unchanged bound is checked again with the new one, so an inverted range throws before
    // either is set.
    setSelectionsRange(iMinSelections, fMaxSelections.getWithoutDependencies());
  }

  public void setMaxSelections(Integer iMaxSelections) {
    setSelectionsRange(fMinSelections.getWithoutDependencies(), iMaxSelections);
  }

  public void setSelectionsRange(Integer iMin, Integer iMax) {
    // A null bound skips the order check.
    if (iMin != null && iMax != null && iMin > iMax) {
      throw new IllegalArgumentException("Min must be larger then Max (" + iMin + ", " + iMax + ")");
    }
    fMinSelections.set(iMin);
    fMaxSelections.set(iMax);
  }

  @Override
  public String toString() {
    return getValueAsStrings().toString();
  }

  @CosiConstraint(priority = 10)
  private void maintainSortingWhenMembersMutate() {
    if (isSorted()) {

      List<T> lOldOrder = new ArrayList<>(get());

      // Check to see if we're still in the right order
      if (!Ordering.from(getComparator()).isOrdered(lOldOrder)) {

        // Set a freshly sorted copy of the current value.
        set(duplicateCurrentValue());

      }
    }
  }

  @CosiConstraint(priority = 20)
  private void cosiCheckRecommendedSelections() {
    Integer lRecommendedSelections = fRecommendedSelections.get();
    Integer lMinSelections = fMinSelections.get();
    int lSelected = get().size();
    // For example, with 3 recommended and min 1, 2 selected warns, while 0 selected does not
    // because the minimum is unmet.
    boolean lIsNeeded = lRecommendedSelections != null
      // Only recommend if we are below the recommended selection
      && lSelected < lRecommendedSelections
      // Not if the minimum is not met
      && (lMinSelections == null || lSelected >= lMinSelections)
      // Nor if this is a required field and nothing has been selected.
      && !(isRequired() && lSelected == 0);

    // Uses the exact-count wording at warning severity, with the recommended number as the count.
    DiagnosticManager.ensureDiagnostic(this,
                                       CosiFieldDiagnosticText.ENOUGHSELECTED_EXACT,
                                       this,
                                       Severity.WARNING,
                                       lIsNeeded,
                                       new Object[] { getName(), lRecommendedSelections });
  }

  public static class CosiConstrainedMultiSelectionBuilder<T> extends CosiEnumerateValueFieldBuilder<T> {

    protected Collection<? extends T> fLegalValues = null;
    protected Integer fMinSelections, fMaxSelections, fRecommendedSelections;
    protected UIdGenerator<? super T> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
    protected Comparator<? super T> fComparator = null;
    protected Object fUserData;
    protected TinaRenderer<? super T> fRenderer = null;

    /**
     * A builder for a CosiConstrainedMultiSelection.
     */
    protected CosiConstrainedMultiSelectionBuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
      super(iContainer, iName, iIsRequired);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Comparator<? super T> getComparator() {
      return fComparator;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setLegalValues(T... iValues) {
      return setLegalValues(Arrays.asList(iValues));
    }

    public CosiConstrainedMultiSelectionBuilder<T> setLegalValues(Collection<? extends T> iValues) {
      // Copies the values, so later changes to the caller's collection do not affect the builder.
      fLegalValues = new ArrayList<>(iValues);
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setMinSelections(int iMin) {
      fMinSelections = iMin;
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setMaxSelections(int iMax) {
      fMaxSelections = iMax;
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setRecommendedSelections(int iRecommendedSelections) {
      fRecommendedSelections = iRecommendedSelections;
      return this;
    }

    /**
     * The generator types the chain: one started without type arguments goes on for the values
     * the generator takes.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <U> CosiConstrainedMultiSelectionBuilder<U> setUIdGenerator(UIdGenerator<? super U> iUIdGenerator) {
      fUIdGenerator = (UIdGenerator) iUIdGenerator;
      return (CosiConstrainedMultiSelectionBuilder<U>) this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setUserData(Object iUserData) {
      fUserData = iUserData;
      return this;
    }
    
    /**
     * The comparator types the chain, as setUIdGenerator does.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <U> CosiConstrainedMultiSelectionBuilder<U> setComparator(Comparator<? super U> iComparator) {
      fComparator = (Comparator) iComparator;
      return (CosiConstrainedMultiSelectionBuilder<U>) this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setRenderer(TinaRenderer<? super T> iRenderer) {
      fRenderer = iRenderer;
      return this;
    }

    /**
     * The result is raw, as for CosiConstrainedSelection's builder: a chain started without type
     * arguments builds for Object and is assigned to the caller's typed field.
     */
    @SuppressWarnings("rawtypes")
    public CosiConstrainedMultiSelection build() {
      return new CosiConstrainedMultiSelection<>(this);
    }

    @SuppressWarnings("rawtypes")
    public AutoConstrainedMultiSelection buildAuto(Calculator<Collection<? extends T>> iCalc, int iPriority) {
      return new CosiAutoConstrainedMultiSelectionField<>(this, iCalc, iPriority);
    }

    @SuppressWarnings("rawtypes")
    public AutoConstrainedMultiSelection buildAuto(Calculator<Collection<? extends T>> iCalc) {
      return buildAuto(iCalc, 0);
    }

  }

  private static class CosiAutoConstrainedMultiSelectionField<T> extends CosiConstrainedMultiSelection<T> implements AutoConstrainedMultiSelection<T> {

    private final CosiDerivedProperty<Collection<? extends T>> fLegalSelections;
    private final int fPriority;
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new CosiConstrainedMultiSelectionField with legal values derived from the specified calculator.
     *
     * @param builder the builder
     * @param iCalc the calculator for legal values
     * @param iPriority the priority that Cosi should use to calculate the selections
     */
    public CosiAutoConstrainedMultiSelectionField(CosiConstrainedMultiSelectionBuilder<T> builder,
                                                  Calculator<Collection<? extends T>> iCalc,
                                                  int iPriority) {
      // The builder must not carry legal values: the super constructor would call the
      // setLegalValues override below, which throws.
      super(builder);
      fPriority = iPriority;

      Preconditions.checkNotNull(iCalc);
      // The legal values start as an empty list until the calculator runs.
      fLegalSelections = CosiDerivedProperty.createUninitializedProperty("Legal Selections", this, new ArrayList<T>(), iCalc, iPriority);

      Cosi.delayInitialization(new Constraint(this, "Constraint to manage Legal Values") {

        @Override
        public void run() {
          // Calls super.setLegalValues directly, because this class's setLegalValues override
          // always throws.
          _internalSetLegalValues(fLegalSelections.get());
        }

        @Override
        protected int getPriority() {
          return fPriority;
        }

      });

      Cosi.completeInitialization(this, CosiAutoConstrainedMultiSelectionField.class);
    }

    @Override
    public void setCalc(Calculator<Collection<? extends T>> newCalc) {
      Preconditions.checkNotNull(newCalc);
      fLegalSelections.setCalc(newCalc);
    }

    private void _internalSetLegalValues(Collection<? extends T> iLegals) {
      super.setLegalValues(iLegals);
    }

    /**
     * Always throws; the legal values are managed by the constraint via the
     * {@link #_internalSetLegalValues(Collection)} method and controlled with setCalc().
     */
    @Override
    public void setLegalValues(Collection<? extends T> legals) {
      throw new UnsupportedOperationException("Use setCalc() to control legal values.");
    }

  }

}
