/*
 * Base class for document elements arranged in a tree: each element holds ordered children, a
 * parent link, the document it belongs to, and an array of TinaField properties that also serve as
 * table columns, form cells and diff fields. Attaching and detaching go through _addChild and
 * remove(List), which set parent, document and active flag in a fixed order, renumber indices and
 * fire an Elements property change. Every property event passes through _firePropertyChange, which
 * drops events whose old and new values are equal non-null objects, marks the nearest document
 * changed and notifies table-row listeners. A listener added in the constructor turns each event
 * into runValidation, whose validators run for the ancestors first and then for this element.
 * Diagnostics are gathered from the element, its fields and its children; diff compares two
 * elements field by field and child by child into a DifferenceManager, and
 * COMPARE_BY_HIERARCHY_ORDER sorts elements by tree position.
 */
package edu.belsavel.tina.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.links.EmptyTinaLinkGraph;
import edu.belsavel.tina.links.LinkAnchor;
import edu.belsavel.tina.links.TinaLinkGraph;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.TableRowEvent;
import edu.belsavel.tina.table.TableRowListener;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.util.TinaUidProvider;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.diagnostics.AbstractMultiObjectValidator;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosableMapSupport;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.MultiObjectStaticValidater;
import edu.belsavel.utilities.diagnostics.MultiObjectValidater;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.diagnostics.Validation;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.jdombinding.JdomBinding;
import edu.belsavel.utilities.jdombinding.JdomBindingFactory;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.jdom2.Element;

/**
 * Subclasses supply getTypeName and usually fill their properties through setProperties; equality
 * is identity, so collections of elements behave by object, not by field values.
 */
public abstract class AbstractTinaDocumentElement implements TinaDocumentElement, Validation {

	public final static String DOCUMENT = "Document";
	public final static String TOOLDATA = "Tool Data";
	public final static String TEMPORARY_TOOLDATA = "Temporary Tool Data";
	
	/**
	 * Drawn from TinaUidProvider when the instance is built, so each instance, a clone included,
	 * gets its own value; getObjectId returns it.
	 */
	private final int ObjectId = TinaUidProvider.createNewUID();

	/**
	 * Builds a filter from a class and property-name strings, for the multi-object validators that
	 * subclasses register.
	 */
	protected static AbstractMultiObjectValidator.ValidatorFilter validatorFilter(Class iClass, String... iStrings) {
		return new AbstractMultiObjectValidator.ValidatorFilter(iClass, iStrings);
	}

	/**
	 * Listener registry for this element; every event reaches it through _firePropertyChange,
	 * which filters duplicates first.
	 */
	protected final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);
	/**
	 * Validators run by runValidation when shouldRun accepts the changed object and property, and
	 * unconditionally by runAllValidation; the static kind is passed this element as an argument.
	 */
	protected List<MultiObjectValidater> fValidationListeners = new Vector<MultiObjectValidater>(1);
	protected List<MultiObjectStaticValidater> fStaticValidationListeners = new Vector<MultiObjectStaticValidater>(1);
	
	/**
	 * Owning document; null while the element is detached, and setTinaDocument keeps it the same
	 * across a whole subtree.
	 */
	protected final ImmutableCosiObject<TinaDocument> fDocument = new ImmutableCosiObject<TinaDocument>();
	
	/**
	 * Position number assigned by setIndexNumber; the element where renumbering starts keeps its
	 * own number, and its children count from 1.
	 */
	protected int fIndexNumber = 1;
	protected int fFinalIndexNumber = 1;

	/**
	 * When true, findRenumberRoot climbs past this element, so renumbering starts higher in the
	 * tree.
	 */
	protected boolean fConsumesMultipleIndeces = false;

	/**
	 * Starts false and can only change through setActive while the element has a parent; ACTIVE
	 * visibility and getVisible read it.
	 */
	private final CosiBoolean fIsActive = CosiBoolean.make(this.getClass().getSimpleName() + "-active flag", false);
	/**
	 * Holds only this element's own flag; isEditable also requires every ancestor to be editable.
	 */
	private final CosiBoolean fIsEditable = new CosiBoolean(true);

	protected String fEditWarning = null;

	/**
	 * Table-row listeners; each delivered property change sends them an ALLCHANGED event, and
	 * fireTableRowChange walks them under the instance lock.
	 */
	protected final Set<TableRowListener> fTableRowListeners = new HashSet<TableRowListener>();

	/**
	 * Persistent tool data under interned keys; insertion order is kept, so initializeDomElement
	 * writes the items in the order they were put.
	 */
	protected Map<String, JdomBinding> fToolData = new LinkedHashMap<String, JdomBinding>(1);
	protected final ToolData fToolToolData = new ToolData();
	/**
	 * Non-persistent tool data: changes fire property events without marking the document changed,
	 * and initializeDomElement does not write these entries.
	 */
	protected Map<String, Object> fTemporaryToolData = new HashMap<String, Object>(1);

	/**
	 * Decides where this element's diagnostics are counted: embedded children through the parent's
	 * getDiagnostics, non-embedded ones through getDiagnosticsIncludingChildren.
	 */
	private final CosiBoolean fIsEmbedded = CosiBoolean.make(this.getClass().getSimpleName() + "-embedded flag", false);

	/**
	 * Ordered children, active and inactive alike; Visibility decides which ones the getChildren
	 * variants return, and the hierarchy comparator reads sibling positions here.
	 */
	private final CosiList<TinaDocumentElement> fChildren = CosiList.vector("Children of " + this.getClass().getSimpleName(), 1);
	private final CosiObject<TinaDocumentElement> fParent = new CosiObject<TinaDocumentElement>();

	/**
	 * Created lazily by getTreeNode and then reused.
	 */
	protected TreeNode fTreeNode = null;

	public final static String LABEL = "Label";
	/**
	 * Accepts 1 to 100 characters, none of them a line terminator.
	 */
	protected static final Pattern sLABEL_RE = Pattern.compile("^.{1,100}$");
	/**
	 * Label field; sLabelCheck attaches its error diagnostic to this field rather than to the
	 * element.
	 */
	protected TinaCosiStringField fLabel = new TinaCosiStringField(this, LABEL, false);

	/**
	 * Properties in column order; setProperties replaces the whole array, so a reader holds either
	 * the old array or the new one.
	 */
	private TinaField[] fProperties = new TinaField[0];
	/**
	 * Name-to-field index that setFormCells rebuilds from fProperties; subclasses can also put or
	 * remove single cells.
	 */
	protected Map<String, TinaField> fFormCells = CosiMap.linkedHashMap(this.getClass().getSimpleName() + "-FormCells", 1);

	/**
	 * Empty and immutable by default; subclasses assign their own list to offer creation actions.
	 */
	protected List<CreationAction> fActions = Collections.emptyList();
	protected List<CreationAction<? extends TinaDocumentElement>> fGroupingActions = new Vector<CreationAction<? extends TinaDocumentElement>>();

	protected String fHelpSet = null;
	protected String fHelpTag = null;
	protected HelpInfo fHelpInfo = null;

	/**
	 * Interned type string; setTinaDocument sets it from the document's class and clone copies it
	 * to the new element.
	 */
	private String fDocumentType = null;
	
	/**
	 * Diagnostics stored on the element itself under caller-chosen keys, kept apart from those
	 * held by its fields.
	 */
	private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport(this.getClass().getSimpleName());
	
	//
	// Diagnosable implementation.  (TinaField as Diagnostic)
	//
	
	public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
		// getDiagnostics later merges the entries stored here with field and child diagnostics.
		return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
	}

	public void removeDiagnostic(Object iKey) {
		fDiagnosticMap.removeDiagnostic(iKey);
	}
	
	public Object getDiagnosticKey(Diagnostic iFindMyKey) {
		return fDiagnosticMap.getKey(iFindMyKey);
	}
	
	public void diagnosticAdded(Object key, Diagnostic diag) {}
	public void diagnosticRemoved(Object key, Diagnostic diag) {}
	public DiagnosticConstraintTextSource getIdentifier() { return null; }
	public String getDiagnosticSourceName() { return "";  }

	
	
    /**
     * Bring in the Action Set for this class
     */
    static {
        // Runs once when the class loads, so the action set is registered before any element
        // exists.
        TinaActions.register(AbstractTinaDocumentElementActions.class, AbstractTinaDocumentElement.class);
    }

	public AbstractTinaDocumentElement() {
        // Every property change fired by this element, whatever its name, triggers runValidation
        // with the event source and property name.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent iEvent) {
                runValidation(iEvent.getSource(), iEvent.getPropertyName());
            }
        });
        // The label check listens only for Label property changes.
        addValidater(sLabelCheck);
    Cosi.completeInitialization(this, AbstractTinaDocumentElement.class);
    }

	@Override
	public int getObjectId() {
		return ObjectId;
	}

	@Override
	public final List<CreationAction> getActions() {
		return fActions;
	}

	@Override
	public List<CreationAction<? extends TinaDocumentElement>> getGroupingActions() {
		return fGroupingActions;
	}

	@Deprecated
	@Override
	public TreeNode getTreeNode() {
		// Built on first call; later calls return the same node.
		if (fTreeNode == null) {
			fTreeNode = new TinaDocumentTreeNode(this);
		}
		return fTreeNode;
	}

	@Override
	public TinaDocument getTinaDocument() {
		return fDocument.get();
	}
	
	@Override
	public TinaLinkGraph getTinaLinkGraph() {
		TinaDocument lDoc = getTinaDocument();
		// Detached elements get the shared empty graph instead of null, so callers need no null
		// check.
		return lDoc != null ? lDoc.getTinaLinkGraph() : EmptyTinaLinkGraph.INSTANCE;
	}
	
	public LinkAnchor linkAnchor() {
		return LinkAnchor.linkAnchor(this);
	}

	@Override
	public String getTinaDocumentType() {
		return fDocumentType;
	}

	@Override
	public void setTinaDocumentType(String iType) {
		// Interning makes equal type strings share one instance; null clears the type.
		fDocumentType = (iType == null) ? null : iType.intern();
	}

	private TinaDocument getRecursiveTinaDocument() {
		// Climbs the parent chain until some element has a document, so a detached grandchild of
		// an attached node still finds it; returns null when no element in the chain has one.
		AbstractTinaDocumentElement lParent = (AbstractTinaDocumentElement) getParent();
		if(fDocument.get() == null && lParent != null) {
			return lParent.getRecursiveTinaDocument();
		}
		return fDocument.get();
	}

	@Override
	public void setTinaDocument(TinaDocument iDocument) {
		// The type becomes the class's toString, such as "class a.b.MyDocument"; a null document
		// leaves the previous type in place.
		if(iDocument != null) {
			setTinaDocumentType(iDocument.getClass().toString());
		}
		TinaDocument lCurrentDoc = fDocument.get();
		// Only a move to a different document drops this element's hosted and incident links from
		// the old graph; setting the same document again keeps them.
		if(lCurrentDoc != null && lCurrentDoc != iDocument) {
			lCurrentDoc.getTinaLinkGraph()._clearLinksHostedBy(this);
			lCurrentDoc.getTinaLinkGraph()._removeAllIncidentTo(this);
		}
		fDocument.set(iDocument);
		// Recurses through all children, active or not, so a whole subtree always shares one
		// document.
		for(TinaDocumentElement lElement: getChildren(ALL)) {
			lElement.setTinaDocument(iDocument);
		}
	}

	@Override
	public void elementInsertedIntoHierarchy() {
		// Children are notified first, so validation in the subtree runs bottom-up, before this
		// element's own runAllValidation.
		for (Iterator lIter = getChildren(ALL).iterator(); lIter.hasNext();) {
			((TinaDocumentElement) lIter.next()).elementInsertedIntoHierarchy();
		}
		// 
        // This method gets called after a new element has been added to the 
        // hierarchy.  Calls runAllValidation() to make sure that all of the
        // elements validation constraints are are in a good state given new 
        // hierarchy.
        // 
        runAllValidation();		
	}

	@Override
	public void elementRemovedFromHierarchy() {
		// Passes the removal to every descendant; unlike insertion, no validation runs here.
		for (Iterator lIter = getChildren(ALL).iterator(); lIter.hasNext();) {
			((TinaDocumentElement) lIter.next()).elementRemovedFromHierarchy();
		}
	}

	@Override
	public void putToolData(String iKey, JdomBinding iValue) {
		TinaDocument lDocument = getTinaDocument();
		// The key is interned to match the interned lookup in getToolData; a null key throws
		// NullPointerException.
		fToolData.put(iKey.intern(), iValue);
		if (lDocument != null) {
			lDocument.setChanged(true);
		}
	}

	@Override
	public JdomBinding getToolData(String iKey) {
		return (fToolData.get(iKey.intern()));
	}

	@Override
	public ToolData getToolToolData() {
		return fToolToolData;
	}

	public Set<String> getToolDataKeySet() {
		// !!! Not safe !!!
		return (fToolData.keySet());
	}

	@Override
	public void putTemporaryToolData(String iKey, Object iValue) {
		// The old value goes into the event, so putting an equal non-null value fires nothing;
		// false keeps the document unmarked.
		Object lOldValue = fTemporaryToolData.get(iKey);
		fTemporaryToolData.put(iKey, iValue);
		firePropertyChange(new PropertyChangeEvent(this, iKey, lOldValue, iValue), false);
	}

	@Override
	public Object getTemporaryToolData(String iKey) {
		return (fTemporaryToolData.get(iKey.intern()));
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener iListener) {
		// Removing before adding leaves a listener registered once, however often this is called
		// with it.
		fPropertyChangeSupport.removePropertyChangeListener(iListener);
		fPropertyChangeSupport.addPropertyChangeListener(iListener);
	}

	@Override
	public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
		fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
		fPropertyChangeSupport.addPropertyChangeListener(iPropertyName, iListener);
	}

	/**
	 * Fires the event to the listeners. Call with iRecordChange = false for property changes that should not mark
	 * the document as changed.
	 * 
	 */
	protected void firePropertyChange(PropertyChangeEvent iEvent, boolean iRecordChange) {

		// All firing funnels through the private helper, so duplicate filtering and change
		// recording apply to every event.
		_firePropertyChange(iEvent, iRecordChange);

	}

	private final void _firePropertyChange(PropertyChangeEvent iEvent, boolean iRecordChange) {
		
		// The work is wrapped in a Runnable that is handed to Propagator.runWithoutDependencies at
		// the end.
		Runnable lFirePropertyChangeRunnable = new Runnable() {
		
			@Override
			public void run() {
				// An event counts as a duplicate only when both values are non-null and equal: a
				// Label change from "A" to "A" is dropped, while null to null or null to a value
				// is still sent.
				boolean lDuplicate = false;
				Object lOldValue = iEvent.getOldValue();
				Object lNewValue = iEvent.getNewValue();
				if(lOldValue != null && lNewValue != null) {
					if(lNewValue.equals(lOldValue)) {
						lDuplicate = true;
					}
				}
	
				// skip events whose old and new values are the same
				if (!lDuplicate) {
					fPropertyChangeSupport.firePropertyChange(iEvent);
					// Only recorded changes mark the nearest document found up the parent chain;
					// an event whose name is the same String object as the literal "Diagnostics",
					// which diagnosticChange passes, leaves the document unmarked.
					if (iRecordChange) {
						if(getRecursiveTinaDocument() != null) {
							if(!(iEvent.getPropertyName() == "Diagnostics")) {
								getRecursiveTinaDocument().setChanged(true);
							}
						}
					}
					
					// fire a table event to the table row listeners
					fireTableRowChange(new TableRowEvent(this, TableRowEvent.ALLCHANGED));
				}				
			}
		};
		
		
		Propagator.runWithoutDependencies(lFirePropertyChangeRunnable);


	}

	@Override
	public void firePropertyChange(PropertyChangeEvent iEvent) {
		firePropertyChange(iEvent, true);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener iListener) {
		fPropertyChangeSupport.removePropertyChangeListener(iListener);
	}

	@Override
	public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
		fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
	}

	@Override
	public abstract String getTypeName();

	@Override
	public final TinaField<?>[] getProperties() {
		return fProperties;
	}

	public void setProperties(TinaField<?>... iProperties) {
		// Arrays.equals compares element by element with equals, so passing an equal array does
		// nothing and fires nothing.
		if (!Arrays.equals(fProperties, iProperties)) {
			TinaField<?>[] lOldProperties = fProperties;
			fProperties = iProperties;
			// Form cells are rebuilt before any event goes out; then listeners get the Properties
			// change, table rows a structure change, and diagnostics watchers a null-to-null
			// Diagnostics event.
			setFormCells();
			firePropertyChange(new PropertyChangeEvent(this, "Properties", lOldProperties, fProperties));
			fireTableRowChange(new TableRowEvent(this, TableRowEvent.STRUCTURECHANGED));
			diagnosticChange(null,null);
		}
	}
		
	public void addProperty(TinaField<?> iProperty) {
		TinaField<?>[] lOldProperties = fProperties;
		// Appends to a copy that is one longer than the old array, so setProperties always finds a
		// change and rebuilds.
		setProperties(ArrayUtils.addArrays(lOldProperties, new TinaField[] {iProperty}));
	}
	
	public void addPropertiesAfter(TinaField iAfterThis, TinaField... iPropsToInsert) {
		List<TinaField> lOldProps = Arrays.asList(getProperties());
		Stream.Builder<TinaField> lBuilder = Stream.builder();
		// A null anchor puts the new fields in front. Otherwise the anchor must be present
		// (IllegalArgumentException if not), and the fields go right after every position that
		// holds that exact object: inserting X,Y after B in [A,B,C] gives [A,B,X,Y,C].
		if (iAfterThis == null){
			Arrays.stream(iPropsToInsert).forEach(newfield -> lBuilder.add(newfield));
			lOldProps.forEach(oldfield -> lBuilder.add(oldfield));
		} else {
			Preconditions.checkArgument(lOldProps.contains(iAfterThis));
			lOldProps.forEach(oldfield -> {
				lBuilder.add(oldfield);
				if (oldfield == iAfterThis) {
					Arrays.stream(iPropsToInsert).forEach(newfield -> lBuilder.add(newfield));
				}
			});
		}
		TinaField[] lNewProps = lBuilder.build().toArray(TinaField[]::new);
		setProperties(lNewProps);
	}

	public void removeProperties(TinaField<?>... iPropsToRemove) {
		// Keeps every field that equals none of the arguments, so all occurrences are dropped;
		// with no arguments every field stays and setProperties does nothing.
		Stream<TinaField<?>> lNewProps = Arrays.stream(getProperties()).filter(field->(!Arrays.asList(iPropsToRemove).contains(field)));
		setProperties(lNewProps.toArray(TinaField[]::new));
	}

	protected void setFormCells() {
		// Clearing first also drops cells that were put singly through putFormCell.
		fFormCells.clear();
		putFormCells(fProperties);
	}

	protected void putFormCells(TinaField[] iFields) {
		// Indexes the fields by getName; Guava's uniqueIndex throws IllegalArgumentException when
		// two fields share a name, so property names must be distinct.
		Map<String, TinaField> lCellsToPut = Maps.uniqueIndex(Arrays.asList(iFields), new com.google.common.base.Function<TinaField, String>() {

			@Override
			public String apply(TinaField from) {
				return from.getName();
			}
		});
		fFormCells.putAll(lCellsToPut);
	}

	protected void putFormCell(String iName, TinaField iCell) {
		fFormCells.put(iName, iCell);
	}

	protected void removeFormCell(TinaField iCell) {
		String lName;
		// Removes every name mapped to this exact field object; going through the key-set iterator
		// allows removal during iteration.
		for (Iterator<String> lIter = fFormCells.keySet().iterator(); lIter.hasNext();) {
			lName = lIter.next();
			if (fFormCells.get(lName) == iCell) {
				lIter.remove();
			}
		}
	}

	protected void removeFormCell(String iCell) {
		String lName;
		// Removes the entry whose key equals the given name; an absent name leaves the map
		// unchanged.
		for (Iterator<String> lIter = fFormCells.keySet().iterator(); lIter.hasNext();) {
			lName = lIter.next();
			if (lName.equals(iCell)) {
				lIter.remove();
			}
		}
	}

	@Override
	public List<TinaDocumentElement> getChildren() {
		// Direct children that ACTIVE includes; getChildren(ALL) also returns inactive ones.
		return getChildren(ACTIVE);
	}

	@Override
	public <T> List<T> getImmediateChildren(Class<T> iType) {
		// Direct active children only, in list order and narrowed to the type, unlike
		// getChildren(Class), which searches all descendants.
		return filterListByType(getChildren(), iType);
	}

	@Override
	public List<TinaDocumentElement> getChildrenWithoutDependencies() {
		return fChildren.getWithoutDependencies();
	}

	@Override
	public final List<TinaDocumentElement> getChildren(Visibility iVisibility) {
		// Builds a new Vector on each call, so callers may change the result without touching the
		// stored children.
		List<TinaDocumentElement> lChildren = new Vector<>();
		for (TinaDocumentElement lElement : fChildren) {
			if (iVisibility.includes(lElement)) {
				lChildren.add(lElement);
			}
		}
		return (lChildren);
	}

	protected final List<TinaDocumentElement> _getAllChildren(List<TinaDocumentElement> iChildren, boolean iIncludeThis, Visibility iVisibility) {
		// Depth-first, pre-order walk: searchBeneath decides whether a child's subtree is entered
		// and includes decides whether the child itself is listed, so descendants of an unlisted
		// child can still appear.
		if (iIncludeThis) {
			iChildren.add(this);
		}
		for (TinaDocumentElement lElement : fChildren) {
			if (iVisibility.searchBeneath(lElement)) {
				iChildren.addAll(lElement.getAllChildren(iVisibility.includes(lElement), iVisibility));
			}
		}
		return (iChildren);
	}

	@Override
	public final List<TinaDocumentElement> getAllChildren(boolean iIncludeThis, Visibility iVisibility) {
		List<TinaDocumentElement> lChildren = new Vector<TinaDocumentElement>();
		return (_getAllChildren(lChildren, iIncludeThis, iVisibility));
	}

	@Override
	public final List<TinaDocumentElement> getAllChildren(boolean iIncludeThis) {
		return (getAllChildren(iIncludeThis, ACTIVE));
	}

	@Override
	public final List<TinaDocumentElement> getAllChildren() {
		List<TinaDocumentElement> lChildren = new Vector<TinaDocumentElement>();
		// Same as getAllChildren(false): active descendants, this element excluded.
		return (_getAllChildren(lChildren, false, ACTIVE));
	}

	@Override
	public <T> List<T> getChildren(Class<T> iType) {
		return getChildrenInternal(iType);
	}

	@Override
	public <T> List<T> getChildren(Class<T> iType, Visibility iVisibility) {
		return getChildrenInternal(iType, iVisibility);
	}

	private final <T> List<T> getChildrenInternal(Class<T> iType) {
		return getChildrenInternal(iType, ACTIVE);
	}

	private final <T> List<T> getChildrenInternal(Class<T> iType, Visibility iVisibility) {
		// All descendants under the given visibility, this element excluded, narrowed to the type
		// in pre-order.
		return filterListByType(getAllChildren(false, iVisibility), iType);
	}

	protected static <T> List<T> filterListByType(List<? extends Object> iCandidates, Class<T> iTypeToAccept) {
		// Keeps list order in a new list; nulls and other types are skipped because isInstance is
		// false for them.
		List<T> lMatches = Lists.newArrayList();
		for (Object lCandidate : iCandidates) {
			if (iTypeToAccept.isInstance(lCandidate)) {
				lMatches.add(iTypeToAccept.cast(lCandidate));
			}
		}
		return lMatches;
	}

	/**
	 * This method is invoked by the system to establish this node's hierarchical parent and should <b>never</b> be invoked externally or on objects that are currently
	 * part of the object hierarchy.
	 * 
	 **/
	@Override
	public void setParent(TinaDocumentElement iParent) {
		// Only a real change updates the link and fires a Parent event; as a recorded change, that
		// event also runs validation and marks the document changed.
		if (this.fParent.get() != iParent) {
			TinaDocumentElement lOldParent = this.fParent.get();
			this.fParent.set(iParent);
			this.firePropertyChange(new PropertyChangeEvent(this, "Parent", lOldParent, iParent));
		}
	}

	@Override
	public void sortChildren(Comparator iComparator) {
		// Reorders the stored children in place, and COMPARE_BY_HIERARCHY_ORDER follows the new
		// order; index numbers are not recomputed here.
		fChildren.sort(iComparator);
	}

	@Override
	public TinaDocumentElement getParent() {
		return fParent.get();
	}

	@Override
	public TinaDocumentElement getFirstEmbeddedParent() {
		// The parent's answer takes precedence, so the result is the topmost embedded element
		// between the root and this one, or null if none is embedded. Example: B embedded under A
		// embedded under root R, so B returns A.
		TinaDocumentElement lParent = (getParent() == null) ? null : getParent().getFirstEmbeddedParent();
		return (lParent == null && isEmbedded()) ? this : lParent;
	}


	@Override
	public TinaDocumentElement getPrimeContainer() {
		return getParent();
	}

	@Override
	public TinaDocumentElement getVisible() {
		TinaDocumentElement lElem = this;
		// Climbs to the nearest active element, this one included; returns null when no element in
		// the chain is active.
		while ((lElem != null) && !lElem.isActive()) {
			lElem = lElem.getParent();
		}
		return (lElem);
	}

	@Override
	public <T> List<T> getAncestors(Class<T> iType) {
		return getAncestorsInternal(iType);
	}

	@Override
	public final <T> T getFirstAncestor(Class<T> iType) {
		// Nearest proper ancestor of the type, this element excluded; null at the root.
		return (getParent() == null ? null
				: (iType.isInstance(getParent()) ? iType.cast(getParent()) : getParent().getFirstAncestor(iType)));
	}

	private final <T> List<T> getAncestorsInternal(Class<T> iType) {
		// Collects the matching ancestors from the parent up to the root, nearest first.
		List<T> lAncestorsOfInterest = new Vector<T>();
		TinaDocumentElement lCurrentAncestor = getParent();
		while (lCurrentAncestor != null) {
			if (iType.isInstance(lCurrentAncestor)) {
				lAncestorsOfInterest.add((T) lCurrentAncestor);
			}
			lCurrentAncestor = lCurrentAncestor.getParent();
		}
		return (lAncestorsOfInterest);
	}

	// This returns the full ancestry path for 'this' TinaDocumentElement, in order - from the topmost parent object down through to the object itself.
	private final List<AbstractTinaDocumentElement> getPath() {
		// Inserting at index 0 while climbing gives root-first order: for C under B under A the
		// path is [A, B, C].
		List<AbstractTinaDocumentElement> lPath = new Vector<AbstractTinaDocumentElement>();
		AbstractTinaDocumentElement lParent = this;
		while (lParent != null) {
			lPath.add(0, lParent);
			lParent = (AbstractTinaDocumentElement) lParent.getParent();
		}
		return lPath;
	}

	@Override
	public <T> List<T> getRelatives(Class<T> iType) {
		return getRelativesInternal(iType);
	}

	private final <T> List<T> getRelativesInternal(Class<T> iType) {
		// The order is matching descendants in pre-order, then ancestors nearest first, then this
		// element last if it matches.
		List<T> lRelativesOfInterest = new Vector<T>(getChildrenInternal(iType));
		lRelativesOfInterest.addAll(getAncestorsInternal(iType));
		if (iType.isInstance(this)) {
			lRelativesOfInterest.add((T) this);
		}
		return (lRelativesOfInterest);
	}

	@Override
	public final boolean equals(Object obj) {
		// Elements are equal only when they are the same object, so list removal, indexOf and sets
		// all work by identity, whatever the field values.
		return obj == this;
	}

	@Override
	public final int hashCode() {
		// Identity hash, consistent with equals; COMPARE_BY_HIERARCHY_ORDER also uses it to break
		// ties.
		return System.identityHashCode(this);
	}

	@Override
	public String getElementSpecificToolTipText() {
		return toString();
	}
	
	
	@Override
	public String getHierarchialEditorLabel() {
		return this.toString();	
	}
	
	
	@Override
	public String getAladinLabel() {
		return getHierarchialEditorLabel();
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public void initializeFromDom(Element iElement) {
		// Expects a ToolData element holding ToolDataItem elements, each with a Key attribute and
		// a serialized JdomBinding as first child, the shape that initializeDomElement writes.
		Element lElement = iElement.getChild("ToolData");
		if (lElement != null) {
			for (Iterator lIterator = lElement.getChildren("ToolDataItem").iterator(); lIterator.hasNext();) {
				Element lToolDataItem = (Element) lIterator.next();
				String lKey = lToolDataItem.getAttributeValue("Key").intern();
				// A failing item is printed and skipped, so the rest still load; an item with no
				// child element lands here too, because get(0) throws.
				try {
					JdomBinding lObject = JdomBindingFactory.createObject((Element) lToolDataItem.getChildren().get(0));
					putToolData(lKey, lObject);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// After the tool data is read, the existing children are removed through clear.
		clear();
	}

	protected void initializeDomElement(Element iElement) {
		// Writes nothing when there is no tool data, and skips keys whose value is null.
		if (!fToolData.isEmpty()) {
			Element lElement = new Element("ToolData");
			iElement.addContent(lElement);
			for (String lKey : fToolData.keySet()) {
				JdomBinding lToolData = getToolData(lKey);
				if (lToolData != null) {
					Element lToolDataItem = new Element("ToolDataItem");
					lElement.addContent(lToolDataItem);
					lToolDataItem.setAttribute("Key", lKey);
					lToolDataItem.addContent(lToolData.getDomElement());
				}
			}
		}
	}

	@Override
	public int getColumnCount() {
		// Each property is one table column, so column i maps to getProperties()[i].
		return (getProperties().length);
	}

	@Override
	public String getColumnName() {
		return (getTypeName());
	}

	@Override
	public String getColumnName(int iIndex) {
		return (getTinaFieldAt(iIndex).getName());
	}

	@Override
	public Class getColumnClass(int iIndex) {
		TinaField lObject = getTinaFieldAt(iIndex);
		if (lObject != null) {
			return lObject.getClass();
		} else {
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int iIndex) {
		TinaField lTinaField = getTinaFieldAt(iIndex);
		return (lTinaField == null ? null : lTinaField.getValue());
	}

	@Override
	public TinaField getTinaFieldAt(int iIndex) {
		// An index past the end yields null, which the table methods turn into a null value,
		// Object.class and a non-editable cell.
		if (iIndex < getProperties().length) {
			return (getProperties()[iIndex]);
		} else {
			return null;
		}
	}

	@Override
	public void setValueAt(int iIndex, Object iNewValue) {
		TinaField lField = getTinaFieldAt(iIndex);
		if (lField == null) {
			return;
		}
		Object lOldValue = lField.getValue();
		// Only a different object reference is applied, and TinaCosiField columns are not written
		// through this path.
		if (lOldValue != iNewValue) {
			if (!(lField instanceof TinaCosiField)) {
				try {
					// Batch priorities are disabled around the single write and re-enabled in
					// finally, even if setValue throws.
					TinaConstraintPriorities.disableBatchPriorities();
					lField.setValue(iNewValue);
				} finally {
					TinaConstraintPriorities.enableBatchPriorities();
				}
			}
		}
	}

	@Override
	public boolean isCellEditable(int iIndex) {
		TinaField lTinaField = getTinaFieldAt(iIndex);
		return (lTinaField == null ? false : lTinaField.isEditable());
	}

	@Override
	public synchronized void addTableRowListener(TableRowListener iListener) {
		// Set semantics: adding the same listener twice keeps one registration.
		fTableRowListeners.add(iListener);
	}

	@Override
	public synchronized void removeTableRowListener(TableRowListener iListener) {
		fTableRowListeners.remove(iListener);
	}

	@Override
	public synchronized void fireTableRowChange(TableRowEvent iEvent) {
		// Synchronized on this element, so add, remove and fire do not interleave; listeners run
		// while the lock is held.
		for (Iterator<TableRowListener> lIter = fTableRowListeners.iterator(); lIter.hasNext();) {
			lIter.next().tableRowChanged(iEvent);
		}
	}

	@Override
	public final Object getNamedProperty(Object iProperty) {
		if (iProperty != null) {
			// The argument must be a TinaField or a ClassCastException follows; null gives null.
			return ((TinaField) iProperty).getValue();
		} else {
			return null;
		}
	}

	/**
	 * The value of iField, typed as the field is.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getNamedProperty(TinaField<T> iField) {
		// Same lookup as the Object overload, cast to the field's type parameter.
		return (T) getNamedProperty((Object) iField);
	}

	@Override
	public void setNamedProperty(Object iProperty, Object iNewValue) {
		TinaField lField = (TinaField) iProperty;
		// The value is set only when the new object is a different reference from the current one.
		if (lField.getValue() != iNewValue) {
			lField.setValue(iNewValue);
		}
	}

	public TinaField getTinaField(String iName) {
		// Linear search by exact name in column order; the first match wins, and null means no
		// such property.
		for (int i = 0; i < getProperties().length; i++) {
			if (getProperties()[i].getName().equals(iName)) {
				return getProperties()[i];
			}
		}
		return null;
	}

	@Override
	public Object getNamedProperty(String iProperty) {
		TinaField lField = getTinaField(iProperty);
		return (lField != null ? lField.getValue() : null);
	}

	@Override
	public void setNamedProperty(String iProperty, Object iValue) {
		// getTinaField returns null for an unknown name, so the name must belong to a current
		// property or a NullPointerException follows.
		getTinaField(iProperty).setValue(iValue);
	}

	@Override
	public Map<String, TinaField> getFormCells() {
		return fFormCells;
	}

	@Override
	public final void setHelpSetAndTag(String iHelpTag, String iHelpSet) {
		// The arguments come tag first, then set, the reverse of the method name.
		fHelpSet = iHelpSet;
		fHelpTag = iHelpTag;
	}

	@Override
	public final void setHelpSetAndTagUnsupported(String iHelpTag, String iHelpSet) {
		setHelpSetAndTag(iHelpTag, iHelpSet);
		// Stores the same values, then reports the topic to HelpManager as unsupported.
		HelpManager.unsupportedHelpTopic(iHelpTag, iHelpSet);
	}

	@Override
	public void setHelpInfo(HelpInfo iHelpInfo) {
		this.fHelpInfo = iHelpInfo;
	}

	@Override
	public HelpInfo getHelpInfo() {
		return this.fHelpInfo;
	}

	@Override
	public TinaDocumentElement clone() {
		// A Cloner from the adapter factory takes priority; otherwise a new instance is made with
		// the no-argument constructor and filled from this element's DOM form.
		if(TinaAdapterFactory.canAdapt(this, Cloner.class)) {
			TinaDocumentElement lRet =  TinaAdapterFactory.adaptTo(this, Cloner.class).cloneElement(this);
			updateAfterCloning(lRet);
			lRet.setTinaDocumentType(this.getTinaDocumentType());
			return lRet;	
		} else {
			Class lClass = this.getClass();
			TinaDocumentElement lNew = null;
			try {
				// Needs an accessible no-argument constructor; any failure is printed and null is
				// returned, so callers may receive null.
				lNew = (TinaDocumentElement) lClass.newInstance();
				lNew.initializeFromDom(getDomElement());
				updateAfterCloning(lNew);
				lNew.setTinaDocumentType(this.getTinaDocumentType());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return (lNew);
		}
	}

	@Override
	public void updateAfterCloning(TinaDocumentElement iClone) {
	}

	@Override
	public int compareTo(TinaDocumentElement iOther) {
		// The natural order is COMPARE_BY_HIERARCHY_ORDER, that is, tree position.
		return COMPARE_BY_HIERARCHY_ORDER.compare(this, iOther);
	}
	
	protected int getIndexNumber() {
		return fIndexNumber;
	}
	
	protected int getFinalIndexNumber() {
		return fFinalIndexNumber;
	}
	
	@Override
	public int setIndexNumber(int iNumber) {
		// Both fields get the same number, then each active child gets the next number to use from
		// the one before. Example: setIndexNumber(4) on an element with three plain children
		// numbers them 1, 2, 3 and returns 5.
		fIndexNumber = iNumber;
		fFinalIndexNumber = iNumber;
		
		int iIndex = 1;
		// Only active children are numbered; inactive ones keep their earlier numbers.
		for (TinaDocumentElement lElement : getChildren()) {
			iIndex = lElement.setIndexNumber(iIndex);
		}
		iNumber++;
		return iNumber;
	}
	
	/**
	 * @return Returns the fConsumesMultipleIndeces.
	 */
	@Override
	public boolean getConsumesMultipleIndeces() {
		return fConsumesMultipleIndeces;
	}

	/**
	 * @param iUsesMultipleIndeces
	 *            The fConsumesMultipleIndeces to set.
	 */
	@Override
	public void setConsumesMultipleIndeces(boolean iUsesMultipleIndeces) {
		fConsumesMultipleIndeces = iUsesMultipleIndeces;
	}

	@Override
	public final void renumberIndeces() {
		// Renumbering starts at the element found by findRenumberRoot and keeps that element's own
		// number.
		AbstractTinaDocumentElement lRenumberRoot = findRenumberRoot();
		lRenumberRoot.setIndexNumber(lRenumberRoot.getIndexNumber());
	}

	protected AbstractTinaDocumentElement findRenumberRoot() {
		AbstractTinaDocumentElement lElement = this;
		AbstractTinaDocumentElement lPrevious = lElement;
		// Climbs while elements consume multiple indices and stops at the first that does not; if
		// the root is passed, the topmost consuming element is used. Example: C (consumes) under B
		// (does not) gives B; if B also consumed and had no parent, B is still returned.
		while (lElement != null && lElement.getConsumesMultipleIndeces()) {
			lPrevious = lElement;
			lElement = (AbstractTinaDocumentElement) lElement.getParent();
		}

		if (lElement == null) {
			lElement = lPrevious;
		}

		return lElement;
	}

	@Override
	public String getLabel() {
		// Reads the label through the field's getValue; the cast assumes a String value.
		return (String) getNamedProperty(fLabel);
	}


	@Override
	public void setLabel(String iLabel) {
		// Goes through setNamedProperty, so the same reference is not written again.
		setNamedProperty(fLabel, iLabel);
	}

	@Override
	public void add(TinaDocumentElement iChild, boolean iIsActive) {
		// Copy of the children before the change, used as the old value of the Elements event.
		List<TinaDocumentElement> lOld = new Vector<TinaDocumentElement>();
		lOld.addAll(fChildren.getWithoutDependencies());
		

		TinaDocument lDocument = getTinaDocument();
		// New children join the parent's current document, which is null for a detached parent.
		this._addChild(iChild, lDocument, iIsActive, null);
		
		firePropertyChange(new PropertyChangeEvent(this, "Elements", lOld, fChildren.getWithoutDependencies()));
	}

	@Override
	public void add(List<? extends TinaDocumentElement> iChildren, boolean iIsActive) {
		List<TinaDocumentElement> lOld = new Vector<TinaDocumentElement>();
		lOld.addAll(fChildren.getWithoutDependencies());
		
		TinaDocument lDocument = getTinaDocument();
		// Each child goes through the full attach sequence in turn, so renumbering and the
		// insertion callback run once per child, while one Elements event covers the batch.
		for(TinaDocumentElement lChild: iChildren ){
			this._addChild(lChild, lDocument, iIsActive, null);
		}

		firePropertyChange(new PropertyChangeEvent(this, "Elements", lOld, fChildren.getWithoutDependencies()));
	}

	private void _addChild(TinaDocumentElement iChild, TinaDocument lDocument, boolean iIsActive, Integer iPosition) {
		// A null position appends; otherwise the child goes in at that index and later children
		// shift up.
		if (iPosition == null) {
			fChildren.add(iChild);
		} else {
			fChildren.add(iPosition, iChild);
		}
		
		// Order matters: setActive does nothing for a parentless element, so the parent is set
		// first, and the document is set before the insertion callback so validation sees the
		// attached state.
		iChild.setParent(this);
		iChild.setTinaDocument(lDocument);
		iChild.setActive(iIsActive);
		
		// Renumbering comes before elementInsertedIntoHierarchy, so the validation it triggers
		// sees current index numbers.
		renumberIndeces();
		iChild.elementInsertedIntoHierarchy();
	}

	@Override
	public void insert(TinaDocumentElement iChild, int iPosition, boolean iIsActive) {
		List<TinaDocumentElement> lOld = new Vector<TinaDocumentElement>();
		lOld.addAll(fChildren.getWithoutDependencies());
		
		// The child must not already be in this list; if it is, remove takes it out and the call
		// throws UnsupportedOperationException without putting it back.
		if(fChildren.remove(iChild)) {
			throw new UnsupportedOperationException("Child should not be removed in a call to insert");
		}
		this._addChild(iChild, this.getTinaDocument(), iIsActive, iPosition);
		
		firePropertyChange(new PropertyChangeEvent(this, "Elements", lOld, fChildren.getWithoutDependencies()));
	}
	
    /**
     * Read by DMInvariants: by default any element type may be a child, and no type is a solo
     * child type.
     */
    protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedChildClasses() {
    	return ImmutableSet.of(TinaDocumentElement.class);	
    }

    protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedSoloChildClasses() {
    	return ImmutableSet.of();	
    }

    /**
     * Both class lists are captured from the overridable getters when the helper is created; an
     * existing helper does not see later changes in what they return.
     */
    protected class DMInvariants {
        private final ImmutableCollection<Class<? extends TinaDocumentElement>> fChildClasses = getSupportedChildClasses();
        private final ImmutableCollection<Class<? extends TinaDocumentElement>> fSoloChildClasses = getSupportedSoloChildClasses();
    	
        protected final boolean supportsChildType(Class<? extends TinaDocumentElement> iTDEType) {
			// True when some listed class is the given type or one of its supertypes; with the
			// default list holding only TinaDocumentElement, every element type is supported.
			return Collections2.transform(fChildClasses, testIfSuperClassOf(iTDEType)).contains(true);
    	}
    	
        protected final boolean supportsSoloChildType(Class<? extends TinaDocumentElement> iTDEType) {
			// Same test against the solo list, which is empty by default, so the answer is then
			// false.
			return Collections2.transform(fSoloChildClasses, testIfSuperClassOf(iTDEType)).contains(true);
    	}
        
        private Function<Class<?>, Boolean> testIfSuperClassOf(final Class<?> iClass) {
            return new Function<Class<?>, Boolean>() {
    			@Override
    			public Boolean apply(Class<?> iPossibleSuper) {
    				return iPossibleSuper.isAssignableFrom(iClass);
    			}};
        }
    }
	
    @Override
    public int indexOf(TinaDocumentElement iGetMyIndex) {
    	// Position among all stored children, active or not, found by identity; -1 when absent.
    	return fChildren.indexOf(iGetMyIndex);
    }
    	
	@Override
	public void remove(TinaDocumentElement iChild) {
		// Null is rejected with a message naming this parent; otherwise the single-element list
		// form does the work.
		Preconditions.checkNotNull(iChild, "Can't remove a null child from " + this);
		remove(Arrays.asList(iChild));
	}

	/**
	 * NOTE: This method removes DocElements from <b>this</b> parent so it is likely not what you want to call in most cases.
	 */
	public void removeAll() {
		removeAll(TinaDocumentElement.class);
	}

	/**
	 * NOTE: This method removes DocElements from <b>this</b> parent so it is likely not what you want to call in most cases.
	 */
	public void removeAll(Class<?> iRemoveThisType) {
		// Matches are collected first and removed in one call, so one renumbering and one Elements
		// event cover them all; both active and inactive children are considered.
		List<TinaDocumentElement> lToRemove = new Vector<TinaDocumentElement>();
		for (TinaDocumentElement iChild: fChildren.getWithoutDependencies()) {
			if (iRemoveThisType.isInstance(iChild)) {
				lToRemove.add(iChild);
			}
		}
		remove(lToRemove);
	}

	@Override
	public void remove(List<? extends TinaDocumentElement> iElementsToRemove) {
		List<TinaDocumentElement> lOld = new Vector<TinaDocumentElement>();
		lOld.addAll(fChildren.getWithoutDependencies());
		
		// removeAll is true when at least one element was removed, so the error is logged only
		// when none of the given elements was a child; the detach steps below still run for every
		// element passed.
		if (!iElementsToRemove.isEmpty() && !fChildren.removeAll(iElementsToRemove)) {
			MessageLogger.getInstance().write(MessageLogger.ERROR, AbstractTinaDocumentElement.class, "Removing children that are not present for this parent.", false);
		}
		
		for(TinaDocumentElement iChild: iElementsToRemove) { 
			// Deactivation comes first because setActive needs the parent still set to send it a
			// Remove Element event; the document is cleared last, which drops the child's links
			// from the old graph.
			iChild.setActive(false);
			iChild.elementRemovedFromHierarchy();
			iChild.setParent(null);
			iChild.setTinaDocument(null);
		}
		
		// Renumbering runs even when the list was empty or nothing was removed.
		renumberIndeces();
		firePropertyChange(new PropertyChangeEvent(this, "Elements", lOld, fChildren.getWithoutDependencies()));
	}

	@Deprecated
	public void clear() {
		// Active children go through remove with full detaching and events; fChildren.clear then
		// drops the inactive ones without those steps.
		for (TinaDocumentElement lElement : getChildren()) {
			remove(lElement);
		}
		fChildren.clear();
	}
	
	@Override
	public boolean isActive() {
		return fIsActive.get();
	}

	public boolean isActiveWithoutDependencies(){
		return fIsActive.getWithoutDependencies();
	}
	
	@Override
	public final void setActive(boolean iVisible) {
		// Reads the parent and the flag without dependencies. Nothing happens when the value is
		// unchanged or the element has no parent; otherwise the parent fires Add Element or Remove
		// Element about this child.
		AbstractTinaDocumentElement lParent = (AbstractTinaDocumentElement) fParent.getWithoutDependencies();
		if ((iVisible != fIsActive.getWithoutDependencies()) && (lParent != null)) {
			fIsActive.set(iVisible);
			lParent.fireElementVisibilityChangeEvent(this, iVisible);
		}
	}
	
	private void fireElementVisibilityChangeEvent(AbstractTinaDocumentElement iElement, boolean iActive) {
		if (iActive) {
			firePropertyChange(new PropertyChangeEvent(this, "Add Element", null, iElement));
		} else {
			firePropertyChange(new PropertyChangeEvent(this, "Remove Element", iElement, null));
		}
	}	

	@Override
	public boolean isEditable() {
		// Editable only when this element's own flag and those of all its ancestors are on; an
		// editable child under a non-editable parent reports false.
		if (getParent() != null && fIsEditable.get() == true) {
			return getParent().isEditable();
		} else {
			return fIsEditable.get();
		}
	}

	@Override
	public void setEditable(boolean iIsEditable) {
		fIsEditable.set(iIsEditable);
	}

	@Override
	public String getEditWarning() {
		return fEditWarning;
	}

	//
	// Diagnostic (TinaField as Diagnostic) Support.
	//
	
	@Override
	public String getNameForDiagnostic() {
		// Climbs to the root, which yields "Unknown" unless a subclass overrides this.
		if(getParent() == null) {
			return "Unknown";
		} else {
			return getParent().getNameForDiagnostic();
		}
	}
	
	@Override
	public List<Diagnostic> getDiagnostics() {
		
		// Starts from the element's own diagnostics, adds each property's diagnostics in column
		// order, then the full diagnostics of each active embedded child, counted as part of this
		// element.
		List<Diagnostic> lAllDiagnostics = fDiagnosticMap.getDiagnostics();
		
		for (int i = 0; i < getProperties().length; i++) {
			lAllDiagnostics.addAll(getProperties()[i].getDiagnostics());
		}
		for (TinaDocumentElement lElement : getChildren()) {
			
        	if(lElement.isEmbedded()) {
        		lAllDiagnostics.addAll(lElement.getDiagnosticsIncludingChildren());
        	}
        }
		
		return lAllDiagnostics;
	}
	
	@Override
	public boolean shouldDisplay(Diagnostic diagnostic) {
		// Detached elements show every diagnostic; attached ones follow the document's diagnostic
		// mask.
		if(getTinaDocument() == null) {
			return true;
		}
		return getTinaDocument().getDiagnosticMask().shouldDisplay(diagnostic);
	}

	/**
	 * @deprecated - Call DiagnosticManager.getMaximumDiagnosticSeverity(Diagnosable)
	 **/
	@Deprecated
	public Severity getMaximumDiagnosticSeverity() {
		// DiagnosticManager computes the maximum for this element.
		return DiagnosticManager.getMaximumDiagnosticSeverity(this);
	}

	public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
		// Fired as a recorded change, but its Diagnostics name keeps the document unmarked; a
		// null-to-null event is still delivered, because duplicate filtering needs two non-null
		// values.
		PropertyChangeEvent lEvent = new PropertyChangeEvent(this, "Diagnostics", iOldDiag, iNewDiag);
		firePropertyChange(lEvent);
	}
	
	//
	// Diagnostic (TinaField as Diagnostic) Support.
	//
	@Override
	public void propertyDiagnosticChange(TinaField iField, Diagnostic iOldDiag, Diagnostic iNewDiag) {
		int i;
		// A new diagnostic is passed on only when the field is one of the current properties by
		// identity; clearing a diagnostic is always passed on.
		if(iNewDiag != null) {
			for(i = 0; i < getProperties().length; i++) {
				if(getProperties()[i] == iField) {
					diagnosticChange(iOldDiag, iNewDiag);
					return;
				}
			}
		} else {
			diagnosticChange(iOldDiag, iNewDiag);
		}
	}

	//
	// Children Diagnostics Support
	//
	
	@Override
	public List<Diagnostic> getDiagnosticsIncludingChildren() {
		// Adds, by recursion, the diagnostics of active non-embedded children; embedded ones are
		// skipped because getDiagnostics already holds them, so each child is counted once.
		List<Diagnostic> lDiags = getDiagnostics();

		for (TinaDocumentElement lElement : getChildren(TinaDocumentElement.Visibility.ACTIVE)) {
			if (lElement.isEmbedded() == false) {
				lDiags.addAll(lElement.getDiagnosticsIncludingChildren());
			}
		}
		return lDiags;
	}
	
	
	@Override
	public Severity getMaximumDiagnosticSeverity(boolean iIncludingChildren) {
		// Takes the largest severity number of this element and, when asked, of every active
		// descendant by recursion; own 1 and a child's 3 give the severity for 3.
		int lSeverity = getMaximumDiagnosticSeverity().getSeverityNumber();
		if (iIncludingChildren) {
			for (TinaDocumentElement lElement : getChildren()) {
				lSeverity = Math.max(lSeverity, lElement.getMaximumDiagnosticSeverity(true).getSeverityNumber());
			}
		}
		return Severity.getSeverityFromNumber(lSeverity);
	}
	
	public boolean hasErrors() {
		return DiagnosticManager.hasErrors(this);
	}
	
	public boolean hasDiagnostics() {
		return DiagnosticManager.hasDiagnostics(this);
	}
	
	/**
	 * Validation Section.  This object is equipped with a set of Multi-Object validators.   These validators are triggered to run
	 * by a property change listener and will cause a recheck of there constraints.
	 **/

	
	public void addValidater(Validater iValidater) {
		// The validater listens only for its watched property names, so one with none is never
		// triggered by events.
		String[] lProperties = iValidater.getWatchProperties();
		for(int i = 0; i < lProperties.length; i++) {
			addPropertyChangeListener(lProperties[i], iValidater);
		}
	}

	public void addMultiObjectValidater(MultiObjectValidater iValidator) {
		// Both kinds are kept and run in the order they were added.
		fValidationListeners.add(iValidator);		
	}

	public void addMultiObjectValidater(MultiObjectStaticValidater iValidator) {
		fStaticValidationListeners.add(iValidator);		
	}
		
   @Override
   public void runValidation(Object iChangedObject, String iPropertyName) {
		/*
		 * Make sure that validation runs at all of the levels, starting with the ancestors.
		 * */
	  if (getParent() != null) {
	     // Ancestors validate first, recursively up to the root, so the root's validators run
	     // before this element's for the same change.
	     getParent().runValidation(iChangedObject, iPropertyName);
	  }
		
		// Run the Mult-Object Validater
	   for(MultiObjectValidater lValidater : fValidationListeners) {
	      // Each validator decides from the changed object and property name whether to run.
	      if(lValidater.shouldRun(iChangedObject, iPropertyName)) {
	    	  lValidater.runValidation(iChangedObject, iPropertyName);        
	      }
	   }
		
		// Run the Static Mult-Object Validater
	   for(MultiObjectStaticValidater lValidater : fStaticValidationListeners) {
	      if(lValidater.shouldRun(iChangedObject, iPropertyName)) {            	  
	    	  // Static validators are passed this element as the object they check.
	    	  lValidater.runValidation(this, iChangedObject, iPropertyName);        
	      }
	   }		
	}
	

	/**
    * Run through all of the validators that are associated with this object
    * and make sure the constraints are in a good state.
    * 
    **/
	protected void runAllValidation() {
		// Run the Mult-Object Validater
	   for(MultiObjectValidater lValidater : fValidationListeners) {
		   // Runs every validator with no shouldRun filter, and visits neither ancestors nor
		   // children.
		   lValidater.runAllValidation();        
	   }
		
		// Run the Static Mult-Object Validater
	   for(MultiObjectStaticValidater lValidater : fStaticValidationListeners) {
		   lValidater.runAllValidation(this);        
	   }		
	}

	/**
	 * Error-level check on the Label property: a label containing a single quote, double quote or
	 * backslash, such as it's, is flagged, while a null label passes; the diagnostic is reported
	 * on fLabel.
	 */
	private static Validater sLabelCheck = new Validater(new String[] { LABEL }, "The Label Field may not contain a ', \",  or \\.", null, Validater.ERROR) {
		public boolean requiresDiagnostic(Diagnosable iDocElement) {
			String lLabel = ((AbstractTinaDocumentElement) iDocElement).getLabel();
			return (lLabel == null) ? false : lLabel.contains("'") || lLabel.contains("\"") || lLabel.contains("\\");
		}

		public Diagnosable objectForDiagnostic(Diagnosable iDocElement) {
			return ((AbstractTinaDocumentElement) iDocElement).fLabel;
		}
	};

	/**
	 * Diff Section.  Compares this element's fields and children with those of another Diffable and reports
	 * the differences to the DifferenceManager.
	 **/

	@Override
    public boolean diff(DifferenceManager manager, Diffable lThat) {
		// A Diffable that is not an element returns true without reporting anything.
		if (lThat instanceof TinaDocumentElement) { 
            return diffTDE(manager, (TinaDocumentElement) lThat);
        }
		return true;
	}
	
	protected boolean diffFields(DifferenceManager manager, TinaField iField1, TinaField iField2) {
		return iField1.diff(manager, iField2);
	}

    private boolean diffTDE(DifferenceManager manager, TinaDocumentElement iThat) {
        
        boolean retValue = false;

        // The pair is registered as matched before any comparison, even when their classes differ.
        manager.addMatch(this, iThat);
        // Different runtime classes are reported as this one added and that one removed, with no
        // field comparison, and the result stays false; children are still diffed below.
        if (this.getClass() != iThat.getClass()) {
            /*
             * objects have different types.
             */
            manager.added(this, "difference");
            manager.removed(iThat, "difference");

        } else { // objects are the same type

            // iterate down each side's set of fields and find the ones that match.
            // Report differing values for matched fields, then pick out left-overs
            // as "added" and "removed" accordingly.

        	List<TinaField<?>> lThatFields = new ArrayList<TinaField<?>>(iThat.getFieldsForDiff());
        	// Greedy pairing: each field here takes the first unclaimed matching field there,
        	// which is then removed so it pairs only once.
        	for (TinaField<?> lField : getFieldsForDiff()) {
                Iterator<TinaField<?>> lFieldIter = lThatFields.iterator();
                boolean lMatchFound = false;
                while (!lMatchFound && lFieldIter.hasNext()) {
                	TinaField<?> lThatField = lFieldIter.next();
                    if (lField.matches(lThatField)) {
                        if (diffFields(manager, lField, lThatField)) {
                            retValue = true;
                            String lThisVal = getFieldValueDescription(lField);
                            String lThatVal = getFieldValueDescription(lThatField);
                            String lThisName = shortNameForDiff();
                            String lThatName = iThat.shortNameForDiff();
                            // Reported once from each side with the arrow reversed: Label "new"
                            // here and "old" there gives "X: Label [ old -> new ]" for this side,
                            // where X is shortNameForDiff.
                            manager.difference(lField, lThatField, lThisVal, lThatVal, lThisName + ": " + lField.getName() + " [ " + lThatVal + " -> " + lThisVal + " ]");
                            manager.difference(lThatField, lField, lThatVal, lThisVal, lThatName + ": " + lThatField.getName() + " [ " + lThisVal + " -> " + lThatVal + " ]");
                        }
                        lMatchFound = true;
                        lThatFields.remove(lThatField);
                    }
                }
                if (!lMatchFound) {
                	manager.added(lField, "Added: " + lField.getName());
                }
            }
            // Fields of the other element left unclaimed are reported as removed.
            for (TinaField<?> lThatField : lThatFields) {
            	manager.removed(lThatField, "Removed: " + lThatField.getName());
            }
        }
        
        // Children are diffed in every case, but the result reflects only field differences of
        // this element.
        diffChildren(manager, iThat);
        return retValue;
    }
    
	private String getFieldValueDescription(TinaField<?> iField) {
		// Unspecified fields show as <blank>; a value longer than 40 characters is cut to 40 plus
		// "...", so 50 characters become 43.
		String lDesc = iField.isSpecified() ? iField.toString() : "<blank>";
		if (lDesc.length() > 40) {
			lDesc = lDesc.substring(0, 40) + "...";
		}
		return lDesc;
	}
	
    /**
     * This method does the difference work for the diff recursion.  Matching children are diffed, and unmatched
     * children are marked as added or removed.
     */
    public final void diffChildren(DifferenceManager manager, Diffable lThat) {
        // Pairs children greedily, as with fields: each child here takes the first unclaimed
        // matching child there and is diffed recursively. Unmatched children on either side are
        // reported added or removed with their immediate diff children, one level down only.
        List<Diffable> lTheseKids = getChildrenForDiff();
        List<Diffable> lThoseKids = new ArrayList<Diffable>(lThat.getChildrenForDiff());
        // for each kid in lTheseKids
        for (Iterator<Diffable> lTheseIter = lTheseKids.iterator(); lTheseIter
                .hasNext();) {
            Diffable lThisKid = lTheseIter.next();
            Iterator<Diffable> lThoseIter = lThoseKids.iterator();
            boolean lMatchFound = false;
            // iterate through all kids in lThoseKids, look for matches...
            while (lThoseIter.hasNext() && !lMatchFound) {
                Diffable lThatKid = lThoseIter.next();
                if (lThisKid.matches(lThatKid)) {
                    lThisKid.diff(manager, lThatKid);
                    lMatchFound = true;
                    lThoseKids.remove(lThatKid);
                }
            }
            if (!lMatchFound) {
                // lThisKid not found in lThoseKids, so it's been added...
                manager.added(lThisKid, "Added: " + lThisKid);
                for (Diffable lKid: lThisKid.getChildrenForDiff()) {
                    manager.added(lKid, "Added: " + lKid);
                }
            }
        }

        // Also, for each kid in lThoseKids
        for (Iterator<Diffable> lThoseIter = lThoseKids.iterator(); lThoseIter
                .hasNext();) {
            Diffable lThatKid = lThoseIter.next();
            manager.removed(lThatKid, "Removed: " + lThatKid);
            for (Diffable lKid: lThatKid.getChildrenForDiff()) {
                manager.removed(lKid, "Removed: " + lKid);
            }
        }
    }
	
	/**
     * This returns an immutable copy of the active children of an element.
	 */
	@Override
	public List<Diffable> getChildrenForDiff() {
        // List.copyOf returns an unmodifiable list and throws NullPointerException on a null
        // element; only active children are included.
        return List.copyOf(getChildren());
	}

	/**
     * This method returns the ArrayList of TinaFields
	 */
	@Override
	public List<TinaField<?>> getFieldsForDiff() {
        // A new mutable list of the properties in column order.
        return Lists.newArrayList(getProperties());
	}
	
	/**
	 * Simply report whether or not a Diffable will matche an AbstractTinaDocumentElement.
	 */
	@Override
	public boolean matches(Diffable lThat) {
        // Matching is by exact runtime class, so in diffChildren children of the same class pair
        // up in list order.
        return this.getClass() == lThat.getClass();
	}
 
	@Override
	public void reportDifferences(DifferenceManager manager, File iFolder, String iFilename) {
		// Writes the manager's report to the named file inside the folder.
		manager.reportDifferences(new File(iFolder, iFilename));
	}


	@Override
	public LimitedAccessParametersManager getLapManager() {
		// Null for detached elements.
		return getTinaDocument() != null ? getTinaDocument().getLapManager() : null;
	}
	

	/**
	 * Determines how the tree renders this TDE.
	 */
	@Override
	public TinaTreeRules getTreeRules() {
		// A rule set from the adapter factory wins; otherwise each call builds a new default rule
		// set with this element as delegate.
		if (TinaAdapterFactory.canAdapt(this, TinaTreeRules.class)) {
			return TinaAdapterFactory.adaptTo(this, TinaTreeRules.class);
		}
		
		AbstractTinaDocumentElementTreeRules<TinaDocumentElement> lInfo = new AbstractTinaDocumentElementTreeRules<TinaDocumentElement>();
		lInfo.setDelegate(this);
		
		return lInfo;
	}
	
	@Override
	public boolean isEmbedded() {
		return fIsEmbedded.get();
	}

	@Override
	public void setEmbedded(boolean iShouldBeEmbedded) {
		// Only a real change is stored and announced; the Boolean old and new values are never
		// equal, so the event is always delivered.
		if(fIsEmbedded.getWithoutDependencies() != iShouldBeEmbedded){
			fIsEmbedded.set(iShouldBeEmbedded);
			firePropertyChange(new PropertyChangeEvent(this, "is visible in heirarchy", !iShouldBeEmbedded, iShouldBeEmbedded));
		}
	}

	/**
	 * Apply a useful default ordering to TinaDocumentElements.
	 */
	public static final Comparator<TinaDocumentElement> COMPARE_BY_HIERARCHY_ORDER = new Comparator<TinaDocumentElement>() {
		// Null sorts first, parented elements before orphans, and elements under different roots
		// by toString, then identity hash. Under one root, the first level where the paths differ
		// decides by the siblings' positions in the shared parent's fChildren, and an ancestor
		// sorts before its descendants. Example: paths [R,A,X] and [R,B], with A at index 0 and B
		// at index 2, give 0 - 2 = -2.
		@Override
		public int compare(TinaDocumentElement iTDE1, TinaDocumentElement iTDE2) {

			if (iTDE1 == iTDE2) {
				return 0;
			} else if (iTDE1 == null) {
				return -1;
			} else if (iTDE2 == null) {
				return 1;
			}

			// The casts below need both to be AbstractTinaDocumentElement; these assertions check
			// it only when assertions are enabled.
			assert (iTDE1 instanceof AbstractTinaDocumentElement);
			assert (iTDE2 instanceof AbstractTinaDocumentElement);

			List<AbstractTinaDocumentElement> lPath = ((AbstractTinaDocumentElement) iTDE1).getPath();
			List<AbstractTinaDocumentElement> lOtherPath = ((AbstractTinaDocumentElement) iTDE2).getPath();
			int lMinPathLength = Math.min(lPath.size(), lOtherPath.size());

			/*
			 * Orphans sort after elements that have a parent
			 */

			assert (lPath.size() >= 1);
			assert (lOtherPath.size() >= 1);

			// A path of length one means the element has no parent.
			boolean lIsOrphan = (lPath.size() == 1);
			boolean lOtherIsOrphan = (lOtherPath.size() == 1);

			if (lIsOrphan != lOtherIsOrphan) {
				if (lOtherIsOrphan) {
					return -1;
				} else {
					return 1;
				}
			}

			/*
			 * Sort within top level path
			 */

			if (lPath.get(0) != lOtherPath.get(0)) {
				// The tie-break uses hashCode, which is the identity hash here.
				int lStringCompare = ((AbstractTinaDocumentElement) iTDE1).toString().compareTo(iTDE2.toString());

				/*
				 * Break a tie by hashCode(). The order is arbitrary.
				 */

				return (lStringCompare != 0) ? lStringCompare : Integer.valueOf((((AbstractTinaDocumentElement) iTDE1).hashCode()))
						.compareTo(((Integer) iTDE2.hashCode()));
			}

			/*
			 * Equal top level ancestry; search down hierarchy
			 */

			for (int i = 1; i < lMinPathLength; i++) {
				if (lPath.get(i) != lOtherPath.get(i)) {
					// fChildren includes inactive children, so inactive siblings keep their
					// positions; the result is the difference of the two indices, not just its
					// sign.
					List lPeerElements = lPath.get(i - 1).fChildren;
					return lPeerElements.indexOf(lPath.get(i)) - lPeerElements.indexOf(lOtherPath.get(i));
				}
			}

			/*
			 * This TDE is an ancestor (direct or not) of <iTDE2>, so sort TDE before iTDE2
			 */

			if (lPath.size() < lOtherPath.size()) {
				return -1;

				/*
				 * <iTDE2> is ancestor (direct or not) of <This>, so sort <iTDE2> before <This>
				 */

			} else if (lOtherPath.size() < lPath.size()) {
				return 1;
			}

			return 0;
		}
	};
}
