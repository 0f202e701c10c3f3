package edu.belsavel.tina.model;

import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.links.LinkNode;
import edu.belsavel.tina.links.TinaLinkGraph;
import edu.belsavel.tina.table.TableRow;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.utilities.PropertyChangeDispatcher;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.differences.DifferenceReporter;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 *  TinaDocumentElement is the interface that any element that wishes to use the
 *  Tina framework can use. It contains the basic functionality to participate
 *  in the Tina structure, including hierarchical and attribute relationships.
 */

public interface TinaDocumentElement extends Cloneable, TableRow, TinaCSHelp, JdomBinding, Comparable<TinaDocumentElement>,
		PropertyChangeDispatcher, Serializable, Diagnosable, DiagnosticSource, DifferenceReporter, FormModel,
		Diffable, LinkNode {

	/**
	 * Property names passed to add/removePropertyChangeListener. ObjectChooser listens on ELEMENTS
	 * to rebuild its choices.
	 */
	public static final String PROPERTIES = "Properties";
	public static final String ELEMENTS = "Elements";
	public static final String ADDELEMENT = "Add Element";
	public static final String REMOVEELEMENT = "Remove Element";
	public static final String PARENT = "Parent";

	public static final String TYPE_PROPERTY_NAME = "Type Name";
	
	/**
	 * Filter on active state. includes decides whether an element is returned, and searchBeneath
	 * decides whether its subtree is visited.
	 */
	enum Visibility {
		/**
		 * Returns and descends into every element.
		 */
		ALL {

			@Override
			public boolean includes(TinaDocumentElement iFilter) {
				return true;
			}
			
		},
		/**
		 * Returns only active elements. Because searchBeneath follows includes, a search stops at
		 * an inactive element and never reaches the active elements below it.
		 */
		ACTIVE {

			@Override
			public boolean includes(TinaDocumentElement iFilter) {
				return iFilter.isActive();
			}

		},
		/**
		 * Returns inactive elements. It always descends, since inactive elements can sit beneath
		 * active ones that are not returned themselves.
		 */
		INACTIVE {

			@Override
			public boolean includes(TinaDocumentElement iFilter) {
				return !iFilter.isActive();
			}

			/**
			 * Since we always want to expose inactive elements, we need to make sure that 
			 * the following tests happen in order to preserve this behaviour.
			 */
			@Override
			public boolean searchBeneath(TinaDocumentElement iFilter) {
				return true;
			}

		};
		
		public abstract boolean includes(TinaDocumentElement iFilter);
		
		/**
		 * Default: descend only into elements that are themselves included.
		 */
		public boolean searchBeneath(TinaDocumentElement iFilter) {
			return includes(iFilter);
		}
		
	}
	
	/**
	 * Shortcuts so callers can pass ALL, ACTIVE or INACTIVE without naming the enum.
	 */
	public static final Visibility ALL = Visibility.ALL;
	public static final Visibility ACTIVE = Visibility.ACTIVE;
	public static final Visibility INACTIVE = Visibility.INACTIVE;
	
	/**
	 * Each item that is a TinaDocumentElement has an objectId that it must 
	 * return. 
	 * 
	 * @return The objectId for this element.
	 */
	public int getObjectId();

	/**
	 * Each item that is implements TinaDocumentElement needs to be able to give a list of the possible 
	 * action items that can be performed on it. 
	 * 
	 * @return A List (which could be empty) of CreationAction elements that correspond to the 
	 * actions they represent
	 */
	public List<CreationAction> getActions();

	/**
	 * This is similar to the method "getActions" except it returns a list of grouping actions that can be performed 
	 * (e.g. "Group in Observation") on a selected TinaDocumentElement
	 * 
	 * @return A List (which could be empty) of CreationActions as before
	 */
	public List<CreationAction<? extends TinaDocumentElement>> getGroupingActions();

	/**
	 * Some elements can provide a GUI for themselves by returning a TreeNode.
	 * 
	 * @return A TreeNode object that can be added to the TreeModel for display
	 *         as part of the Hierarchial Editor.
	 */
	@Deprecated
	public TreeNode getTreeNode();

	/**
	 * This method allows tools, within their context or simply one's that don't
	 * ever want to touch the documents, to tie extra data to document items.
	 * Currently they are kept as String / JdomBinding pairs at the superclass
	 * level. This enables them to persist when cloned and be persisted within
	 * the document.
	 * 
	 * @param iToolName
	 *            String that is used to identify the toolData
	 * @param iToolData the data to store
	 */
	public void putToolData(String iToolName, JdomBinding iToolData);

	/**
	 * Method to retrieve ToolData
	 * 
	 * @param iToolName
	 * 
	 * @return JdomBinding object. Remember to use
	 *         putToolData when you are done with the data
	 */
	public JdomBinding getToolData(String iToolName); 
	/**
	 * Method to retrieve the ToolData of this element.
	 * 
	 * @return ToolData object
	 */
	ToolData getToolToolData();
	/**
	 * This method allows tools, within their context or simply one's that don't
	 * ever want to touch the documents, to tie extra data to document items.
	 * For the moment there is a lack of tools that are TinaDocumentElements,
	 * this narrows the list that can use this method. In essence no data placed
	 * in this location will be persisted to the document or be cloned. It is
	 * guaranteed however that you will be able to retrieve your data throughout
	 * the tools use of the element. Extra caution should be taken to consider
	 * if data can be retrieved from your usage of putToolData or
	 * putTemporaryToolData when handling file events.
	 * 
	 * @param iRequestor
	 *            String that is used to identify the toolData
	 * @param iToolData A Unique Object to the requester.
	 */
	public void putTemporaryToolData(String iRequestor, Object iToolData);

	/**
	 * Method to retrieve temporary user data. Null If no such data available.
	 * 
	 * @param iRequestor
	 *            Name of the data to retrieve.
	 * @return Object created in putTemporaryToolData convert with some degree
	 *         of safety.
	 */
	public Object getTemporaryToolData(String iRequestor);

	/**
	 * @return The name of this type of element.
	 */
	public String getTypeName();


	/**
	 * Fields of this element. Their diagnostics report back through propertyDiagnosticChange.
	 */
	public TinaField<?>[] getProperties();


	/**
	 * @return The tool tip text to use with this element.
	 */
	public String getElementSpecificToolTipText();

	/**
	 * Like a toString() returns the proper label to be used in the tree or other component. Allows for
	 * Unicode presentations.
	 *
	 * @return String nice looking item.
	 */
	public String getHierarchialEditorLabel();

	/**
	 * Default falls back to the plain editor label. Override only where a number-first form
	 * differs.
	 */
	public default String getNumberFirstHierarchialEditorLabel(){
		return getHierarchialEditorLabel();
	}
	/**
	 * A label for use building text descriptions of field targets to go into Aladin
	 */
	public String getAladinLabel();

	/**
     * Allows items to access properties not in their property list. This will
     * be most useful when we come in contact with either other "tinadocument elements"
     * or when we are trying to query outside our scope.
     *
     * @param iNamedProperty the property sought
     * @return an object that hopefully will reasonably represent the item requested
     *         or null in some cases.
     */
    public Object getNamedProperty(Object iNamedProperty);
    /**
     * Useful for settings non-standard properties.
     * @param iNamedProperty the property to set
     * @param iPropertyValue Value to set
     */
    public void setNamedProperty(Object iNamedProperty, Object iPropertyValue);
    /**
     * Allow access to properties by name instead of reference
     * @param iPropertyName String name of property
     * @return Resulting property
     * @throws Exception if no such field exists by that name
     */
    public Object getNamedProperty(String iPropertyName) throws Exception;

    /**
     * String-keyed setter pairing with getNamedProperty(String).
     */
    public void setNamedProperty(String iPropertyName, Object iPropertyValue);

	/**
	 * @return An alphabetized list of all the children of this element.
	 */
	public List<TinaDocumentElement> getChildren();

	/**
	 * Looks at direct children only, unlike getChildren(Class), which searches the whole subtree.
	 */
	public <T> List<T> getImmediateChildren(Class<T> iClass);

	/**
	 * @return An alphabetized list of all the children of this element that do
	 *         not have dependencies. e.g. Non-pointing children.
	 */
	public List<TinaDocumentElement> getChildrenWithoutDependencies();

	/**
	 * @return An alphbetized and filter by active status list of children
	 */
	public List<TinaDocumentElement> getChildren(Visibility aVisibility);

	/**
	 * A shortcut method for using a Stack to build up a list of elements contains
	 * all the children of a given item.
	 * 
	 * @return List containing all the children of the current object
	 * @see TinaDocumentElement#getAllChildren(boolean)
	 */
	public List<TinaDocumentElement> getAllChildren();

	/**
	 * A method that operates to search for all children and return them. Can be
	 * told to or not to include the current object (aka self).
	 * 
	 * @param iIncludeSelf
	 *            boolean indicating if the <tt>this</tt> pointer should be
	 *            included in the list
	 * 
	 * @return A list which may include oneself as well as all of the children.
	 */
	public List<TinaDocumentElement> getAllChildren(boolean iIncludeSelf);

	/**
	 * A method that operates to search for all children and return them. Can be
	 * told to or not to include the current object (aka self).
	 * 
	 * @param iIncludeSelf boolean indicating if the <tt>this</tt> pointer should be included in the list
	 * @param aVisibility which child nodes are included, by active status
	 * 
	 * @return A list which may include oneself as well as all of the children.
	 */
	public List<TinaDocumentElement> getAllChildren(boolean iIncludeSelf, Visibility aVisibility);

	/**
	 * A method that will return all children of this item that are of a
	 * particular type, looking down the whole tree.
	 * 
	 * @param iClass
	 *            Class object type, used in Java Reflection
	 * @return List of TinaDocumentElement objects of the same type as iClass
	 */
	public <T> List<T> getChildren(Class<T> iClass);

	/**
	 * Same subtree search as getChildren(Class), filtered by the given Visibility.
	 */
	public <T> List<T> getChildren(Class<T> iClass, Visibility aVisibility);

	/**
	 * Sorts the list of children
	 * 
	 * @param iComparator
	 */
	public void sortChildren(Comparator iComparator);

	/**
	 * Generally you do not need to set the parent of any object by hand. There
	 * are methods that do the setting of parent as a side effect.
	 * If it is an item that will need to be cloned, this method
	 * can be used to directly set the parent and avoid cycles. Supports null.
	 * 
	 * 
	 * @param iContainer
	 *            Does not have to be in or out of the hierarchy tree by
	 *            convention but this is the direction of most desired side
	 *            effects. If you are interested in directly adding information
	 *            to the the XML document with no real knowledge of the Tina
	 *            type interaction happening. Consider SimpleJdomWrapper.
	 */
	public void setParent(TinaDocumentElement iContainer);

	/**
	 * Returns this item's parent object.
	 * 
	 * @return TinaDocumentElement object that acted as the parent of this item.
	 */
	public TinaDocumentElement getParent();

	public TinaDocumentElement getFirstEmbeddedParent();

	/**
	 * This method traverses <tt>up</tt> the tree until it gets to the outer most
	 * element. Semantically it is implying that all other elements are
	 * embedded within it.
	 */ 
	public TinaDocumentElement getPrimeContainer();

	/**
	 * This method traverses <tt>up</tt> the tree until it finds the tree node
	 * that is visible to the user.  This is used in searching since the user
	 * would otherwise never know where this result belongs to the hierarchy.
	 * 
	 * @return TinaDocumentElement which is represented on the tree and in this selection's ancestor chain
	 */
	public TinaDocumentElement getVisible();

	/**
	 * Returns this items ancestors that are the same type as the 
	 * iSoughtAncestorType parameter.
	 * 
	 * @param iSoughtAncestorType
	 *            A class object that represents the type of ancestor one wants
	 * 
	 * @return List of all the ancestors of this type.
	 */
	public <T> List<T> getAncestors(Class<T> iSoughtAncestorType);

	/**
	 * Standard singular version of getAncestors()
	 * 
	 * @param iSoughtAncestorType
	 *            A class object that represents the type of ancestor one wants
	 * 
	 * @return null if no such ancestor exists, otherwise just returns the first
	 *         such item found.
	 */
	public <T> T getFirstAncestor(Class<T> iSoughtAncestorType);

	/**
	 * This method is handy when one seeks to find handy items to aid in
	 * processing of some active field or during some other operation that
	 * searches <tt>up</tt> from the item. Operates much like getAncestors
	 * except that different potential patterns of search are supported.
	 * <tt>Siblings</tt> via sharing the same parent, symlinks and
	 * additional referencing field and so forth can be sought and so getting
	 * relatives also gets siblings of siblings and so on.
	 * 
	 * @param iRelativeType
	 *            Class object type, used in Java Reflection
	 * @return List of TinaDocumentElement objects through all possible
	 *         relationships.
	 */
	public <T> List<T> getRelatives(Class<T> iRelativeType);

	/**
	 * Sets the document this element belongs to.
	 * 
	 * @param iElement
	 *            Should be the referenceable object regardless of whether the
	 *            element is in the document's hierarchy or not.
	 */
	
	public void setTinaDocument(TinaDocument iElement);
	
	/**
	 * Paired with elementRemovedFromHierarchy. They mark entry into and exit from a document tree.
	 */
	public void elementInsertedIntoHierarchy();

	public void elementRemovedFromHierarchy();
	
	/**
	 * @return Returns a reference to the first TinaDocument encountered starting
	 * here and going up.
	 */
	public TinaDocument getTinaDocument();
	
	/**
	 * Document type paired with setTinaDocumentType.
	 */
	public String getTinaDocumentType();	

	
	public void setTinaDocumentType(String iType);

	/**
	 * Each element should support the clone operation through which a deep
	 * copy will be produced. Only duplicate items explicitly marked allowed to
	 * be duplicated. The hierarchical structure should be respected and
	 * no item that may have constraints that must remain unique should be
	 * recreated. Conversely this operation does not pick up references
	 * automatically. If the constructor set them there already they will remain
	 * the same. Objects like Targets, TinaImportedText must set their document
	 * explicitly or the document field may not have an instance of the TinaDocument
	 * is a part of.
	 * 
	 * Implementing classes are responsible for their own 'deep copy' of fields
	 * and have a debated responsibility of the same for properties.
	 */
	public Object clone() throws CloneNotSupportedException;
	
	/**
	 * This method is only called on an element that is <tt>just</tt> the product 
	 * of a clone operation and is un-attached from the document. It should clean up
	 * any errors in diagnostics and references arising from origin. Assume the document
	 * has not yet been set and any record originating from that point should be fixed when 
	 * insertElement is called.
	 * 
	 * @param iOriginal -- GUARANTEED to be the same type as this. Should not muck with 
	 * its property.
	 */
	public void updateAfterCloning(TinaDocumentElement iOriginal);

	/**
	 * Enables listening to a particular field of the element.
	 * 
	 * @param iField
	 *            String used by convention or observation by interested
	 *            parties.
	 * @param iListener
	 *            Registers a client of field property change events.
	 */
	public void addPropertyChangeListener(String iField, PropertyChangeListener iListener);

	/**
	 * Shutdown a particular listener from a field of the element.
	 * 
	 * @param iField -- precise name by which the field is labeled in the original api.
	 * @param iListener - same object whose reference was handed to the request.
	 */
	public void removePropertyChangeListener(String iField, PropertyChangeListener iListener);
	
	/**
	 * Returns an icon that is used with the item for the hierarchial editor.
	 * 
	 * @return ImageIcon which may be null or be a particular icon for this item.
	 */
	public Icon getIcon();

	public int setIndexNumber(int iIndexNumber);

	/**
	 * Used to get the label for the selection this field is included in
	 * on tables, etc
	 * 
	 * @return Label for the table row this field is included in
	 */
	public String getLabel();

	/**
	 * Used to set the label for the selection this field is included in
	 * on tables, etc
	 * 
	 * @param iLabel new label of the table row this field is included in
	 */
	public void setLabel(String iLabel);

	/**
	 * Returns true if this element consumes multiple indexes because of
	 * aliased item can apply to multiple other elements (i.e. observations).
	 * 
	 * @return True if this field consumes multiple indexes
	 */
	public boolean getConsumesMultipleIndeces();

	/**
	 * Set to true if this field consumes multiple indexes because of
	 * aliased item can apply to multiple other elements (i.e. observations).
	 * 
	 * @param iConsumesMultipleIndicies true if this field consumes multiple indexes
	 */
	public void setConsumesMultipleIndeces(boolean iConsumesMultipleIndicies);

	/**
	 * Renumbers the indexes of the elements. Callers that leave elements in an
	 * inconsistent numbering state are responsible for calling this method to fix it.
	 */
	public void renumberIndeces();

	/**
	 * Abstraction layer convenience method.
	 * @param iInsert element to be inserted
	 * @param iWithIds
	 */
	public void add(TinaDocumentElement iInsert, boolean iWithIds);
	
	/**
	 * Adds the given elements as children of this element.
	 */
	public void add(List<? extends TinaDocumentElement> iElements, boolean leaveToDocument);
	
	/**
	 * Places the child at the given position. The flag controls whether it is indexed on
	 * insertion.
	 */
	public void insert(TinaDocumentElement iChild, int iInsertPosition, boolean iNeedsIndexing);
	
	/**
	 * Position of the child among this element's children.
	 */
	public int indexOf(TinaDocumentElement iChild);
		
	public void remove(TinaDocumentElement iToRemove);

	/**
	 * Bulk form of remove for a list of elements.
	 */
	public void remove(List<? extends TinaDocumentElement> iToRemove);
	
	/**
	 * Active state read by the Visibility filters. Changing it alters what ACTIVE and INACTIVE
	 * searches return and visit.
	 */
	public boolean isActive();
	
	public void setActive(boolean iActive);
	
	/**
	 * Called when a field's diagnostic changes. Either diagnostic may stand for the absent side of
	 * the change.
	 */
	void propertyDiagnosticChange(TinaField iField, Diagnostic oldDiagnostic, Diagnostic newDiagnostic);
			
	/**
	 * True when the highest severity here, optionally including children, ranks at or above ADDED.
	 * This relies on difference severities having the larger severity numbers.
	 */
	public default boolean hasDifferences (boolean iIncludeChildren ) {
		// Compares severity numbers, not Severity objects, so any severity numbered at least
		// ADDED's counts.
		return getMaximumDiagnosticSeverity(iIncludeChildren).getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber();

	}
	/**
	 * Still used by hasDifferences. Removing it requires a new source for that check.
	 */
	@Deprecated
	Severity getMaximumDiagnosticSeverity(boolean iIncludeChildren);  

	/**
	 * Re-runs validation. The originator and diagnostic name identify what to check.
	 */
	void runValidation(Object iOriginator, String iDiagnosticName);
	
	/**
	 * Editability flag paired with setEditable. getEditWarning supplies the related warning text.
	 */
	boolean isEditable();
	
	void setEditable(boolean iEditable);


	public String getEditWarning();
	
	/**
	 * Diagnostics of this element alone. getDiagnosticsIncludingChildren also covers descendants.
	 */
	List<Diagnostic> getDiagnostics();

	List<Diagnostic> getDiagnosticsIncludingChildren();

	/**
	 *  Compares the current element to the element in the actual file (rather than the in-memory document)
	 *  and looks for all differences.
	 *
	 * @param iManager
	 * @param iFile
	 * @param iNextElementLabel
	 */
	void reportDifferences(DifferenceManager	iManager,
												 File								iFile,
                         String							iNextElementLabel);

	/**
	 * Used to determine whether the TinaDocumentElement is an embedded element, 
	 * like a visit inside of a Moving Target Concept.
	 * 
	 * @return true is the element is embedded, false otherwise
	 */
	public boolean isEmbedded();
	
	/**
	 * Set whether an TinaDocumentElement is an embedded element or not
	 * Generally this should be done at construction time via the constructor
	 * 
	 * @param embedded true is the element is embedded, false otherwise
	 */
	public void setEmbedded(boolean embedded);

	LimitedAccessParametersManager getLapManager();	

	/**
	 * The links between the elements of this element's document.
	 */
	TinaLinkGraph getTinaLinkGraph();
	
	public TinaTreeRules getTreeRules();
	
	/**
	 * Default asks each ancestor in turn, up to the root. With no parent the result is empty, so
	 * the caller keeps its own severity. Any level may override to take precedence over everything
	 * above it.
	 */
	default Optional<Severity> overrideSeverity(Diagnostic iDiagnostic, Severity iSeverity) {
		// Walks the parent chain once per call, so the cost grows with tree depth.
		return Optional.ofNullable(getParent())
				.flatMap(p -> p.overrideSeverity(iDiagnostic, iSeverity));
	}
	
}
