package edu.belsavel.apt.model.requirements;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @param <T>
 *            The class of the document elements this sorter wil handle
 */
public class DocumentElementSorter<T extends TinaDocumentElement> implements Comparator<T> {

	/**
	 * Orders elements by where their class sits in the group list. Within the same class, it falls
	 * back to the elements' own compareTo.
	 */
	public static <T extends TinaDocumentElement> DocumentElementSorterBuilder<T> builder() {
		return new DocumentElementSorterBuilder<T>();
	}

	public static class DocumentElementSorterBuilder<TB extends TinaDocumentElement> {
		private LinkedHashMap<String, List<Class<? extends TB>>> fActionGroups;

		public DocumentElementSorterBuilder() {
			fActionGroups = new LinkedHashMap<String, List<Class<? extends TB>>>();
		}

		/**
		 * Groups keep the order in which their names were first added. A null class under a new
		 * name makes an empty group. A null added to an existing group is skipped when the order
		 * is built.
		 */
		public DocumentElementSorterBuilder<TB> add(String iGroupName, Class<? extends TB> iClass) {
			if (fActionGroups.containsKey(iGroupName)) {
				fActionGroups.get(iGroupName).add(iClass);
			} else {
				List<Class<? extends TB>> lList = new LinkedList<Class<? extends TB>>();
				if (iClass != null) {
					lList.add(iClass);
				}
				fActionGroups.put(iGroupName, lList);
			}
			return this;
		}

		/**
		 * The sorter keeps the builder's map itself. Calling add after build changes the groups it
		 * reports, but not the order already computed.
		 */
		public DocumentElementSorter<TB> build() {
			return new DocumentElementSorter<TB>(fActionGroups);
		}
	}

	private final LinkedHashMap<String, List<Class<? extends T>>> fActionGroups;

	/**
	 * Derived from the action groups: each class is mapped to its group name
	 * and to its position in the overall group order, which drives sorting.
	 */
	private final Map<Class<? extends T>, String> fSRToGroupMap = new HashMap<Class<? extends T>, String>();
	private final Map<Class<? extends T>, Integer> fSRToOrderMap = new HashMap<Class<? extends T>, Integer>();
	/**
	 * This is filled from an overridable method during construction, before any subclass fields
	 * are set, so an override must not rely on them.
	 */
	private final Map<String, Color> fColorHints = createColorHints();

	/**
	 * Derive the group and order lookup maps from the action groups, numbering
	 * the classes in iteration order and skipping null entries.
	 */
	protected void fillMaps() {
		// Must run only once, on empty maps.
		assert fSRToGroupMap.isEmpty() && fSRToOrderMap.isEmpty();

		int lSRNumber = 0;
		for (String lGroup : fActionGroups.keySet()) {
			for (Class<? extends T> lSRClass : fActionGroups.get(lGroup)) {

				if (lSRClass == null) {
					continue;
				}

				fSRToGroupMap.put(lSRClass, lGroup);
				// Numbering runs across groups, not per group. Groups A{X, Y} and B{Z} give X=0,
				// Y=1, Z=2. A class listed twice keeps its last group and number.
				fSRToOrderMap.put(lSRClass, lSRNumber++);
			}
		}
	}

	protected DocumentElementSorter(LinkedHashMap<String, List<Class<? extends T>>> iActionGroups) {
		fActionGroups = iActionGroups;
		fillMaps();
	}

	@Override
	public int compare(T iElem1, T iElem2) {

		// The lookup uses the exact runtime class. A subclass of a listed class is not found, and
		// compare throws.
		@SuppressWarnings("unchecked")
		Class<? extends T> lClass1 = (Class<? extends T>) iElem1.getClass();
		@SuppressWarnings("unchecked")
		Class<? extends T> lClass2 = (Class<? extends T>) iElem2.getClass();

		int lClassComparison = compareClasses(lClass1, lClass2);
		if (lClassComparison != 0) {
			return lClassComparison;
		}

		return iElem1.compareTo(iElem2);
	}

	private int compareClasses(Class<? extends T> lClass1, Class<? extends T> lClass2) {
		int lClassComparison = getElementNumber(lClass1).compareTo(getElementNumber(lClass2));
		return lClassComparison;
	}

	protected HashMap<String, Color> createColorHints() {
		return new HashMap<String, Color>(0);
	}

	/**
	 * @return The given (ordered via LinkedHashMap) group names in order
	 */
	public Set<String> getGroupNames() {
		return fActionGroups.keySet();
	}

	/**
	 * @return The special requirement elements for the given group name (in the
	 *         order provided in the LinkedHashMap)
	 */
	public List<Class<? extends T>> getElementsByGroup(String iGroup) {
		return fActionGroups.get(iGroup);
	}

	public String getElementGroupName(Class<? extends T> iSRClass) {
		return fSRToGroupMap.get(iSRClass);
	}

	private Integer getElementNumber(Class<? extends T> iSRClass) {
		Integer lIndex = fSRToOrderMap.get(iSRClass);
		if (lIndex == null) {
			throw new RuntimeException("DocumentElementSorter: Unhandled class: " + iSRClass.getSimpleName());
		}
		return lIndex;
	}

	/**
	 * Returns null when the class has no group or its group has no hint. The default hint map is
	 * empty.
	 */
	public Color getElementColorHint(Class<? extends T> iSRClass) {
		return fColorHints.get(getElementGroupName(iSRClass));
	}

}
