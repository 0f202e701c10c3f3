/*
 * Mirrors a tree of FOV members in an embedded Aladin viewer by keeping, for each shown member, an
 * Aladin folder or plane whose name is recorded in fVisualizedFovs. Public add, remove and
 * synchronize calls, and property-change events routed through the dispatcher to the inner
 * listener classes, all end in script commands sent through execAsync or in VOTable uploads via
 * putVOTable. Both kinds of work go onto the same single-thread executor, so each upload lands
 * after the commands queued before it and before the commands queued after it. A FOV must be
 * loaded by ensureAladinFov before the reset methods can act, because each of them looks up the
 * member's Aladin name first and does nothing when that name is missing.
 */
package edu.belsavel.aladin.controller;

import edu.belsavel.aladin.APTEmbedAladin;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.VoTableContainer;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.propertychange.PropertyChangeDispatcher;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;

public class AladinFovVisualizer {

	/**
	 * Prefixes for table folder names built by getVoTableName; for example "Bright Objects " plus
	 * "A" gives the folder "Bright Objects A". Guide Stars has no trailing space, so
	 * showGuideStars adds " Check" or " " itself.
	 */
	protected static String BRIGHT_OBJECT_NAME = "Bright Objects ";
	protected static String GUIDE_STARS_NAME = "Guide Stars";

	protected static String ORIENT_NAME = "Orients ";
	protected static String OFF_AXIS_NAME = "Off Axis ";
	protected static String EPHEMERIS_NAME = "Epemeris ";
	protected static String SOURCES_NAME = "Sources ";
	
	/** Base opacity, divided by the number of planes and scaled to a percentage before sending to Aladin.
	 */
	private static float DEFAULT_ALADIN_OPACITY = (float) (0.250111);
	/** Opacity sent to Aladin when the scaled value falls to 2 or below.
	 */	
	private static float MINIMUM_PLANE_OPACITY = (float) (2.000001);
	
	
	/**
	 * Shown in a dialog each time a FOV's ShowOpacity property changes.
	 */
	private static final String OPACITY_BUTTON_NOTIFICATION = "This button will toggle between the default opacity and complete transparency for all apertures.\n\n"
			+ "Aladin's new global opacity slider (below the aperture stack) can be used to adjust \n"
			+ "the opacity for all apertures or for the selected aperture.";
	

	
	/**
	 * Target of every execCommand and putVOTable call; the ensure methods skip loading when this
	 * or fOurVOApp is null.
	 */
	protected APTEmbedAladin fAladin = null;
	protected VOAppForAladin fOurVOApp = null;

	/**
	 * Member to Aladin name map, shared with the VO app through setFovMap. Whether a member has a
	 * key here is the test, used everywhere, for whether it is already in Aladin.
	 */
	OneToOneMap fVisualizedFovs = new OneToOneMap();
	
	/**
	 * Listeners are registered per model class; objectAdded and objectRemoved tie individual
	 * members to them.
	 */
	PropertyChangeDispatcher fChangeDispatcher = new PropertyChangeDispatcher();
	protected AladinToolOptions fToolOptions = null;
	
	/**
	 * Lets the gc on/off setting be sent only once, on the first ensureAladinFov call.
	 */
	private boolean fFirstEnsure = true;
	private boolean fAfterFirstFov = true;

	


	/**
	 * The shared map is handed to the VO app before the listeners are registered.
	 */
	public AladinFovVisualizer(APTEmbedAladin iAladin, VOAppForAladin iOurVOApp, AladinToolOptions iToolOptions) {
		fAladin = iAladin;
		fOurVOApp = iOurVOApp;
		fToolOptions = iToolOptions;
		fOurVOApp.setFovMap(fVisualizedFovs);
		addListeners();
	}

	/**
	 * A failure is only logged and nothing is thrown, so the caller goes on and its later write
	 * fails into its own catch.
	 */
	protected static void createDirectory(File lDir) {
		if ((!lDir.isDirectory()) && (!lDir.mkdirs())) {
			MessageLogger.getInstance().writeError(null, "Cannot create directory " + lDir);
		}
	}

	/**
	 * One listener per model class, each with an empty vector. The tool-options listener is
	 * subscribed under the "ShowGrid" property name.
	 */
	void addListeners() {
		fChangeDispatcher.addPropertyChangeListener(FovModel.class, new FovModelListener(), new Vector());
		fChangeDispatcher.addPropertyChangeListener(FovGroupModel.class, new FovGroupModelListener(), new Vector());
		fChangeDispatcher.addPropertyChangeListener(AllFovModel.class, new AllFovModelListener(), new Vector());
		fToolOptions.addPropertyChangeListener("ShowGrid",new ToolOptionsListener());
	}
	
	/**
	 * Checks direct children only, not grandchildren. A childless member, or one whose children
	 * are all groups, gives false.
	 */
	boolean hasFovChildren(AllFovMember iMember) {
		boolean lHasFovChildren = false;
		int lNumChildren = iMember.getChildCount();
		for (int i = 0; i < lNumChildren; i++) {
			AllFovMember lChild = (AllFovMember)iMember.getChildAt(i);
			if (lChild instanceof FovModel) {
				lHasFovChildren = true;
			}
		}
		return lHasFovChildren;
	}


	/**
	 * The member is registered with the dispatcher whether or not it is valid. A group gets a
	 * folder here only when it has at least one direct FovModel child; otherwise a folder is made
	 * only when a child FOV is ensured.
	 */
	public void add(AllFovMember iMember) {
		fChangeDispatcher.objectAdded(iMember);
		if (iMember.isValid()) {
			if (iMember instanceof FovModel) {
				ensureAladinFov((FovModel)iMember, null);
			} else if (hasFovChildren(iMember)) {
				ensureAladinFovGroup(iMember);
			}
		}
	}
	
	/**
	 * Add a collection of fovs (and parts) to the currently visualized tree, then
	 * recenter the view on the last fov added.
	 */
	public void addAll(Collection iAllFovs) {
		// Iteration order decides which FOV is last and so where the view ends up; nothing is
		// recentred if the collection holds no FovModel.
		Iterator lIter = iAllFovs.iterator();
		FovModel lLastFov = null;
		while (lIter.hasNext()) {
			AllFovMember lFov = (AllFovMember)lIter.next();
			add(lFov);
			if (lFov instanceof FovModel) {
				lLastFov = (FovModel)lFov;
			}
		}
		if (lLastFov != null) {
			recenterOnFov(lLastFov);		    
		}	
	}


	/**
	 * Unregisters the member and its direct FovModel children from the dispatcher, then deletes
	 * only the member's own Aladin name.
	 */
	public void remove(AllFovMember iAllFovMember) {
		fChangeDispatcher.objectRemoved(iAllFovMember);
		
		int lChildCount = iAllFovMember.getChildCount();
		for (int i = 0; i < lChildCount; i++) {
			AllFovMember lChild = (AllFovMember)iAllFovMember.getChildAt(i);
			if (lChild instanceof FovModel lFov) {
				fChangeDispatcher.objectRemoved(lFov);
			}
		}

		unensureAladinObject(iAllFovMember);
	}
	
	/**
	 * Does nothing for a member that is not mapped; the map entry is dropped before the rm command
	 * is queued.
	 */
	protected void unensureAladinObject(AllFovMember iAllFovMember) {
		String lAladinName = getAladinName(iAllFovMember);
		if (lAladinName != null) {
			fVisualizedFovs.remove(iAllFovMember);
			rm(lAladinName);
		}
	}
		
	/**
	 * Each member goes through remove, in iteration order.
	 */
	public void removeAll(Collection iAllFovs) {
		Iterator lIter = iAllFovs.iterator();
		while (lIter.hasNext()) {
			AllFovMember lFov = (AllFovMember)lIter.next();
			remove(lFov);
		}
	}

	/**
	 * A full remove then add, which registers the group again and remakes its folder when it has
	 * direct FovModel children.
	 */
	protected void replace(FovGroupModel iFov) {
		remove(iFov);
		add(iFov);
	}

	/**
	 * Deletes every plane matching "*<name> [FOV]", renames the folder to the current unique
	 * label, then drops the map entry so ensureAladinFov treats the FOV as new and reloads it into
	 * that folder. For example, with old name "A" and label "B": rm "*A [FOV]", rename "A" to "B",
	 * then load "B [FOV]" into "B". Passing the folder skips the md and the move into the parent
	 * group.
	 */
	protected void replace(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			String lNewName = computeUniqueName(iFov);
			rm("*" + lFovName);		// Remove every plane matching the FOV name
			rename(lAladinName, lNewName);
			fVisualizedFovs.remove(iFov);
			ensureAladinFov(iFov, lNewName);
		}
	}

	/**
	 * Given a collection of FovMembers, cause the Aladin frame to reflect that 
	 * list by adding and removing those that differ from what is currently visualized.
	 */
	public void synchronizeAllFovs(Collection iAllFovs) {
		// Members to drop are collected first, because removeAll deletes map entries and must not
		// run while the key set is being iterated.
		Iterator lIter = fVisualizedFovs.keySet().iterator();
		Vector lToRemove = new Vector();
		while (lIter.hasNext()) {
			AllFovMember lFov = (AllFovMember)lIter.next();
			if (!iAllFovs.contains(lFov)) {
				lToRemove.add(lFov);
			}
		}
		removeAll(lToRemove);
		// Members already shown pass through add again; ensureAladinFov returns early for them
		// since their map entry exists.
		addAll(iAllFovs);
	}
	
	/**
	 * Make sure that the FOV is loaded into the Aladin visualizer.  If iExistingFolder
	 * is null, a new Aladin folder is created inside the parent group's folder; otherwise
	 * the given folder is used.  Return whether the FOV existed before this operation.
	 */
	protected boolean ensureAladinFov(FovModel iFov, String iExistingFolder) {
		// Returns early with true when the FOV is already mapped. When fAladin or the VO app is
		// null, nothing is mapped and false is returned.
		String lNewFolderName = getAladinName(iFov);
		boolean lExisted = (lNewFolderName != null);
		
		// The gc option is applied lazily, just before the first load.
		if (fFirstEnsure) {
			fFirstEnsure = false;
			setGCEnabled(fToolOptions.getAllowAladinGC());
		}
		if (!lExisted) {
			if ((fAladin != null) && (fOurVOApp != null)) {

				// The folder takes the unique label, and the FOV plane takes that label plus "
				// [FOV]".
				lNewFolderName = computeUniqueName(iFov);
				String lFovName = getFovName(lNewFolderName);
				// Mapped before anything is sent, so the reset calls below find the name.
				fVisualizedFovs.put(iFov, lNewFolderName);

				Document lDocument = iFov.getDom();
				// documentToBytes gives null when serialization fails, which leads to the error
				// message below.
				byte[] lFovBytes = documentToBytes(lDocument);
				
				boolean lWriteFovsToFile = fToolOptions.getWriteFovFiles();
				// Optional debug copy written to the file path built by getOutputFileName.
				if (lWriteFovsToFile) {
					writeDocument(lDocument, getOutputFileName(iFov));
				}
				
				if (lFovBytes != null) {
					if (iExistingFolder == null) {
						// The parent group's folder is ensured first so its name exists, then md
						// and mv go as one script so no other command runs between them. If the
						// parent is not an AllFovMember, no folder is made.
						TreeNode lParent = iFov.getParent();
						if (lParent instanceof AllFovMember) {
							ensureAladinFovGroup((AllFovMember)lParent);
							String lGroupName = getAladinName((AllFovMember)lParent);
							execAsync("md " + lNewFolderName,
									  "mv \"" + lNewFolderName + "\" \"" + lGroupName + "\"" );
						}
					} else {
						lNewFolderName = iExistingFolder;
					}

					// Debug prompt: option 0 sends this table, 1 sends it and turns off later
					// prompts, and 2 skips the upload; the initial 0 also picks the default
					// button.
					boolean lDebugCommands = fToolOptions.getDebugAladinCommands();
					boolean lSendTable = true;
					int lChosen = 0;
					if (lDebugCommands) {
						lChosen = TinaOptionPane.showOptionDialog(null, "Send FoV VOTable?  " + lFovName, 
								"Send FoV VOTable",
								JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
								null, sDebugOptions, sDebugOptions[lChosen]);
						if (lChosen == 1) {
							fToolOptions.setDebugAladinCommands(false);
						} else if (lChosen == 2) {
							lSendTable = false;
						}
					}
					if (lSendTable) {
						// Queued on the command thread, so the upload follows the md and mv above
						// and comes before the moves below; sync is queued after it.
						COMMANDS.execute(() -> fAladin.putVOTable(fOurVOApp, new ByteArrayInputStream(lFovBytes), lFovName));
						sync();
					}
					

					// Turn off the reticule and target circles..........
					fAfterFirstFov = true;
					// The flag is set just before the test, so reticle off and target off go out
					// on every FOV load.
					if (fAfterFirstFov) {
						fAfterFirstFov = false;
						execAsync(
								"reticle off" ,
								"target off"
								);
					}
					// Visibility settings are applied once the FOV plane exists.
					resetShowFov(iFov);
					resetShowWholeFov(iFov);
					
					execAsync("mv \"" + lFovName + "\" \"" + lNewFolderName + "\"");	// Move the FoV into its folder.
					
					boolean lShowBot = iFov.getShowBotVoTables();
					// Old and new base names are both the folder name, so any existing table
					// folder is removed and rebuilt inside the FOV folder.
					boolean lTablesExist = resetVoTables(iFov.getBotVoTables(), lShowBot, BRIGHT_OBJECT_NAME, lNewFolderName, lNewFolderName); 
					// The COS parallels are shown only when bright objects are shown and at least
					// one table was loaded.
					resetShowCosParallels(lNewFolderName, lShowBot && lTablesExist);
					
					// Tables are computed right before they are read.
					iFov.computeExtentTable();
					resetVoTables(iFov.getExtentVoTables(), iFov.getShowExtentVoTables(), ORIENT_NAME, getAladinName(iFov), getAladinName(iFov));
					iFov.computeOffAxisVoTable();
					resetVoTables(iFov.getOffAxisVoTables(), iFov.getShowOffAxisVoTables(), OFF_AXIS_NAME, getAladinName(iFov), getAladinName(iFov));
					resetShowOffAxisU3(iFov);				
					
					// Source tables are always loaded as shown.
					resetVoTables(iFov.getSourcesVoTables(), true, SOURCES_NAME, getAladinName(iFov), getAladinName(iFov));

					// Ephemeris tables are loaded only when an ephemeris is present and not empty.
					if (iFov.getEphemeris() != null && !iFov.getEphemeris().isEmpty()) {
						resetVoTables(iFov.getEphemerisTables(), true, EPHEMERIS_NAME, getAladinName(iFov), getAladinName(iFov));
					}
					
					// Collapsed last, after all table folders have been moved in.
					collapse(lNewFolderName);
					
				} else {
					AladinToolMessage.errorMsg("Unable to send FovsToAladin");
				}
			}
		}
		return lExisted;
	}
	
	/**
	 * Make sure the aladin visualization is looking around the fov.
	 */
	protected void recenterOnFov(FovModel iFov) {
		// Needs a mapped FOV and a target that is not blank; otherwise no goto is sent.
		if (iFov == null) {
			return;
		}
		
		String lAladinName = getAladinName(iFov);
		if (lAladinName == null) {
			return;
		}

		String lTarget = iFov.getCurrentTarget(true);
		if ((lTarget != null) && (!lTarget.trim().isEmpty())) {
			String lFovPlaneLabel = getFovName(lAladinName);
			// The goto is anchored on the FOV plane label, such as "A [FOV]".
			execAsync("goto -nopan -ref \"" + lFovPlaneLabel + "\" " + lTarget);
		}	
	}

	public static String getOutputFileName(FovModel iFov) {
		return getOutputFileName(iFov.getLabel());
	}
	
	public static String getOutputFileName(String lBaseName) {
		// Falls back to the working directory when user.home is unset.
		String lHomeDirName = System.getProperty("user.home");
		if (lHomeDirName == null) {
			lHomeDirName = ".";
		}

		// Only plain spaces are removed; for example the label "My Fov 1" gives
		// "<home>/.AladinTool/FoV/MyFov1.xml".
		String lFileName = lHomeDirName + "/.AladinTool/FoV/" + lBaseName.replaceAll(" ", "") + ".xml";

		return lFileName;
	}

	/**
	 * Writes the document as XML to the given file, creating the parent directory if needed.
	 */
	protected static void writeDocument(Document iDocument, String iFileName) {

		File lFile = new File(iFileName);		
	    try {
	    	// The canonical form is used only to find and create the parent directory; the stream
	    	// opens the path as given.
	    	File fCanonicalFile = lFile.getCanonicalFile();
	    	File fParent = fCanonicalFile.getParentFile();
	    	createDirectory(fParent);
	        XMLOutputter lXMLOutputter  = new XMLOutputter();
	        lXMLOutputter.output(iDocument, new FileOutputStream(lFile));
	    } catch(Exception ex) {    	
	        // Errors are reported and printed, never rethrown, so a failed debug write does not
	        // stop the FOV load.
	        AladinToolMessage.errorMsg("Exception writing: " + lFile);
	        ex.printStackTrace();
	    } 
	}

	/**
	 * Takes bytes as input and writes them to a file.   
	 */
	public static void writeBytes(String iFileName, final byte[] b) {

		// Same parent-directory handling as writeDocument; failures are reported and not rethrown.
		File lFile = new File(iFileName);		
	    try {
	    	File lCanonicalFile = lFile.getCanonicalFile();
	    	File lParent = lCanonicalFile.getParentFile();
	    	createDirectory(lParent);
	        
			FileOutputStream lStream = new FileOutputStream(lFile);
			lStream.write(b);
			lStream.close();

	    } catch(Exception ex) {    	
	        AladinToolMessage.errorMsg("Exception writing: " + lFile);
	        ex.printStackTrace();
	    } 
	}

	
	/**
	 * Make sure that a FovGroup is loaded into the Aladin visualizer.  
	 * Return whether the FovGroup existed before this operation.
	 */
	protected boolean ensureAladinFovGroup(AllFovMember iGroup) {
		// Only an md is issued; the group's own folder is not moved anywhere.
		String lGroupName = getAladinName(iGroup);
		boolean lExisted = (lGroupName != null);
		if (!lExisted) {
			if ((fAladin != null) && (fOurVOApp != null)) {
				lGroupName = computeUniqueName(iGroup);
				fVisualizedFovs.put(iGroup, lGroupName);
				execAsync("md " + lGroupName);
			}
		}
		return lExisted;
	}
	
	/**
	 * The id is quoted, so names with spaces work, and a leading "*" as used by replace acts as a
	 * pattern.
	 */
	protected void rm(String iPlaneId) {
		execAsync("rm \"" + iPlaneId + "\"");
	}
	
	protected void collapse(String iPlaneId) {
		execAsync("collapse \"" + iPlaneId + "\"");
	}
	
	protected void expand(String iPlaneId) {
		execAsync("expand \"" + iPlaneId + "\"");
	}

	protected void showFov(String iFovName) {
		execAsync("show \"" + iFovName + "\"");
	}
	
	protected void hideFov(String iFovName) {
		execAsync("hide \"" + iFovName + "\"");
	}

	/**
	 * Queued like any command, so it comes after everything queued before it.
	 */
	public void sync() {
		execAsync("sync");
	}

	/**
	 * The option indexes 0, 1 and 2 match the checks after each debug dialog.
	 */
	static final String[] sDebugOptions = new String[] {"Send This","Send All","No",};	

	/**
	 * The one thread that sends the commands and the tables to Aladin, in call order.
	 */
	private static final ExecutorService COMMANDS = Executors.newSingleThreadExecutor(iTask -> {
		// Static, so all visualizer instances share this one thread; as a daemon it does not keep
		// the JVM running.
		Thread lThread = new Thread(iTask, "Aladin commands");
		lThread.setDaemon(true);
		return lThread;
	});

	/**
	 * Executes the given command in Aladin and returns a future of its result. 
	 */
	public CompletableFuture<String> execAsync(String iCommand) {
		// The commands run one at a time on one thread, so they reach Aladin in call order; off
		// the event thread, as Aladin's sync waits for a repaint, which happens on that thread.
		return CompletableFuture.supplyAsync(() -> fAladin.execCommand(iCommand), COMMANDS);
	}

	/**
	 * Executes a series of commands in Aladin as a single command.  The commands 
	 * are separated by newlines.
	 */
	public CompletableFuture<String> execAsync(String ... iCommands) {
		// Joined into one task, so no other queued command can run between the parts.
		return execAsync(String.join("\n", iCommands));
	}
	
	/**
	 * Load a new layer from a file.
	 * @param iFile Path of file to load.
	 * @param iPlaneName the internal Aladin name to assign to the layer.  If null, iFile is used
	 * instead.
	 */
	public void loadFromFile(String iFile, String iPlaneName) {
		// A null file sends nothing. A null plane name falls back to the path; for example
		// "/tmp/a.fits" gives get File("/tmp/a.fits","/tmp/a.fits").
		if (iFile != null) {
			if (iPlaneName == null) {
				iPlaneName = iFile;
			}
			String lCommand = "get File(\"" + iFile + "\",\"" + iPlaneName + "\")";
			execAsync(lCommand);
		}
	}
	
	/**
	 * Move a layer identified by iPlaneName to the top of the stack using a temporary plane.
	 */
	public void moveToTop(String iPlaneName) {
		// All three steps go in one script so no other command runs between the temporary plane's
		// creation and its removal.
		execAsync("createplane TEMP"     ,
		          "mv \"" + iPlaneName + "\" TEMP",
		          "rm TEMP"			     );
	}
	
	protected void rename(String iOldPlaneId, String iNewPlaneId) {
		execAsync("rename \"" + iOldPlaneId + "\" \"" + iNewPlaneId + "\"");
	}
	
	/**
	 * Returns null when the outputter throws; callers check for null before sending.
	 */
	protected byte[] documentToBytes(Document iDocument) {
		
		byte[] lArray = null;
		ByteArrayOutputStream lOutStream = new ByteArrayOutputStream();
        XMLOutputter lXMLOutputter  = new XMLOutputter();
	    try {
	        lXMLOutputter.output(iDocument, lOutStream);
	        lArray = lOutStream.toByteArray();
		} catch (IOException e) {
			AladinToolMessage.errorMsg("Error writing document to bytes " + e );
			e.printStackTrace();
		}
		
		return lArray;
	}
	
	/**
	 * For example "A" becomes "A [FOV]". This suffix is what replace's "*A [FOV]" pattern and the
	 * component paths rely on.
	 */
	public static String getFovName(String iBaseName) {
		return iBaseName + " [FOV]";
	}
	
	/**
	 * A plain concatenation; the type prefix carries the separating space.
	 */
	protected String getVoTableName(String iTableType, String iBaseName) {
		return iTableType + iBaseName;
	}

	/**
	 * Return the member's unique label, used as its Aladin name.
	 */
	public static String computeUniqueName(AllFovMember iFov) {
		String lUniqueName = iFov.getUniqueLabel();
		return lUniqueName;
	}

	/**
	 * Null means not visualized, which every reset method uses as its guard.
	 */
	protected String getAladinName(AllFovMember iMember) {
		String lAladinName = (String)fVisualizedFovs.get(iMember);
		return lAladinName;
	}

	/**
	 * The map is updated before the renames, so later lookups see the new name. For example, from
	 * "A" to "B" it renames "A" to "B" and "A [FOV]" to "B [FOV]", then removes "Bright Objects A"
	 * and rebuilds it as "Bright Objects B" inside "B". The same is done for orient and off-axis
	 * tables.
	 */
	protected void resetLabel(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lOldFovName = getFovName(lAladinName);
			String lNewName = computeUniqueName(iFov);
			String lNewFovName = getFovName(lNewName);
			fVisualizedFovs.remove(iFov);
			fVisualizedFovs.put(iFov, lNewName);
	
			rename(lAladinName, lNewName);
			rename(lOldFovName, lNewFovName);	
			
			boolean lShowBot = iFov.getShowBotVoTables();

			boolean lTablesExist = resetVoTables(iFov.getBotVoTables(), lShowBot, BRIGHT_OBJECT_NAME, lAladinName, lNewName);
			resetShowCosParallels(lNewName, lShowBot && lTablesExist);
			
			resetVoTables(iFov.getExtentVoTables(), iFov.getShowExtentVoTables(), ORIENT_NAME, lAladinName, lNewName);
			
			resetVoTables(iFov.getOffAxisVoTables(), iFov.getShowOffAxisVoTables(), OFF_AXIS_NAME, lAladinName, lNewName);
		}
	}
	
	/**
	 * Reset the votables associated with a fov: remove the old folder and, if shown,
	 * load the tables into a new folder.  Return whether any tables were present.
	 */
	protected boolean resetVoTables(Vector<Vector<VoTableContainer>> iTableList, boolean iShow, String iTableType, String iOldBaseName, String iNewBaseName) {
		// The result becomes true only when iShow is set and at least one container is iterated,
		// so hidden tables report false even when present.
		boolean lAnyTables = false;
		// A null old base name, such as for an unmapped FOV, sends nothing.
		if (iOldBaseName != null) {
			String lOldBotFolderName = getVoTableName(iTableType, iOldBaseName);
			String lNewBotFolderName = getVoTableName(iTableType, iNewBaseName);
			
			// The old folder is always removed, whether or not the tables are shown again.
			rm(lOldBotFolderName);
			if (iShow) {
				if (iTableList != null && iTableList.size() > 0) {
					
					execAsync("md " + lNewBotFolderName);
					// An empty base name, as in the guide-star check, leaves the folder at the top
					// level.
					if (! iNewBaseName.isEmpty()) {
						execAsync("mv \"" + lNewBotFolderName + "\" \"" + iNewBaseName + "\"");
					}
						
					for(Vector<VoTableContainer> lTables:iTableList) {
						// Null inner vectors are skipped.
						if(lTables!=null){
							for(VoTableContainer lVo:lTables){
								lAnyTables = true;
								String lPlaneId = lVo.getName();
								
								// The bytes are taken now, so the queued upload sends this
								// snapshot.
								byte[] lVoBytes = lVo.getVoTable().getBytes();
								
								boolean lDebugCommands = fToolOptions.getDebugAladinCommands();
								boolean lSendTable = true;
								int lChosen = 0;
								if (lDebugCommands) {
									lChosen = TinaOptionPane.showOptionDialog(null, "Send VOTable?  " + lPlaneId, 
											"Send VOTable",
											JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
											null, sDebugOptions, sDebugOptions[lChosen]);
									if (lChosen == 1) {
										fToolOptions.setDebugAladinCommands(false);
									} else if (lChosen == 2) {
										lSendTable = false;
									}
								}
								// Effectively-final copy needed by the lambda.
								boolean lSend = lSendTable;
								// The upload runs on the command thread, so it finishes before the
								// set and mv script queued next. The plane id returned by
								// putVOTable names the debug file, and a skipped upload writes
								// under the requested name.
								COMMANDS.execute(() -> {
									String lResolvedPlaneId;
									if (lSend) {
										lResolvedPlaneId = fAladin.putVOTable(fOurVOApp, new ByteArrayInputStream(lVoBytes), lPlaneId);
									} else {
										lResolvedPlaneId = lPlaneId;
									}
									
									boolean lWriteFovsToFile = fToolOptions.getWriteFovFiles();
									if (lWriteFovsToFile) {
										if (lResolvedPlaneId != null) {
											writeBytes(getOutputFileName(lResolvedPlaneId), lVoBytes);
										}
									}
								});
								
								String lColor = lVo.getColor();
								String lShape = lVo.getShape();
								
								// Colour and shape are set only when given, and the move into the
								// table folder always follows, all in one script after the upload.
								List<String> lPostLoad = new ArrayList<String>(3);
								if (lColor != null) {
									lPostLoad.add("set \"" + lPlaneId + "\" Color=" + lColor);
								}
								if (lShape != null) {
									lPostLoad.add("set \"" + lPlaneId + "\" Shape=" + lShape);
								}
								
								lPostLoad.add("mv \"" + lPlaneId + "\" \"" + lNewBotFolderName + "\"");
								
								execAsync(lPostLoad.toArray(String[]::new));
							}
							// Sent once per inner vector, after that vector's tables have been
							// moved in.
							execAsync("collapse \"" + lNewBotFolderName + "\"");
						}						
					}
				}
				// Queued after every upload and move for this reset.
				sync();
				if (!iShow) {
					hideFov(lNewBotFolderName);
				}
			}
		}
		return lAnyTables;
	}
	
	/**
	 * True when at least one container exists; a null list, or one whose inner vectors are all
	 * null or empty, gives false.
	 */
	protected boolean hasVoTables(Vector<Vector<VoTableContainer>> iTableList) {
		boolean lAnyTables = false;
		if (iTableList != null && iTableList.size() > 0) {
			for(Vector<VoTableContainer> lTables:iTableList) {
				if(lTables != null) {
					for(VoTableContainer lVo:lTables){
						lAnyTables = true;
					}
				}						
			}
		}
		return lAnyTables;
	}
	
	public void sendVoTablePlane(String iVoTable, String iName) {
		// The string is converted with the platform default charset and uploaded on the command
		// thread, and sync is queued after it.
		COMMANDS.execute(() -> fAladin.putVOTable(fOurVOApp, new ByteArrayInputStream(iVoTable.getBytes()), iName));
		sync();
	}
	
	public boolean isVisualizerAvailable() {
		return true;
	}

	/**
	 * Sets every component matching COS.LAPT* inside the FOV plane; for example base "A" gives:
	 * set "A [FOV]"/COS.LAPT* Status=shown.
	 */
	protected void resetShowCosParallels(String iBaseName, boolean iShow) {
		String lFovName = getFovName(iBaseName);
		setFovComponentShown("\"" + lFovName + "\"/COS.LAPT*", iShow);	

	}

	/**
	 * Only the folder is renamed; the map entry is replaced first so later lookups use the new
	 * name.
	 */
	protected void resetLabel(FovGroupModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lNewName = computeUniqueName(iFov);
			fVisualizedFovs.remove(iFov);
			fVisualizedFovs.put(iFov, lNewName);
			String lCommand = "rename \"" + lAladinName + "\" \"" + lNewName + "\""; 
			execAsync(lCommand);
		}
	}   

	protected void resetTarget(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);

			String lTarget = iFov.getCurrentTarget(true);

			// The target string is appended unquoted after Target=.
			execAsync("set \"" + lFovName + "\" Target=" + lTarget);
		}
	}

	protected void resetShowFov(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			if (iFov.getShow()) {
				showFov(lFovName);
			} else {
				hideFov(lFovName);
			}
		}
	}

	/**
	 * Whole FOV shows every component, but only when other FOV apertures exist. Otherwise
	 * everything is hidden, then one set is shown: the mosaic aperture, else the apertures to draw
	 * when single-aperture mode is off and that list is not empty, else the primary aperture and
	 * its parallels. Because the wildcard also hits COS, U3, circles and offset parts, those are
	 * applied again at the end.
	 */
	protected void resetShowWholeFov(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			Vector lFovApertures = iFov.getFovApertures();
			boolean lOtherFovsExist = (lFovApertures != null) && (lFovApertures.size() > 0);
			
			if (iFov.getShowWholeFov()) {
				if (lOtherFovsExist) {
					setFovComponentShown("\"" + lFovName + "\"/*", true);	
				}
			} else {
				if (lOtherFovsExist) {
					setFovComponentShown("\"" + lFovName + "\"/*", false);		// Hide all graphic elements in the folder, including guide stars
				}
				
				// Mosaic mode takes precedence over the other two branches.
				if (iFov.getShowSingleMosaic() && (iFov.getMosaicAperture() != null)) {	
					ApertureIF lAperture = iFov.getMosaicAperture();

					if (lAperture != null ) {
						setFovComponentShown("\"" + lFovName + "\"/" + lAperture.getAladinName(), true);		// Show the single mosaic aperture
						setFovComponentShown("\"" + lFovName + "\"/OLG:*", true);		// Show overlays and guide stars...
						setFovOpacity("\"" + lFovName + "\"/" + lAperture.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity());
					}
				}
				else if (!iFov.getShowSingleAperture() && !iFov.getAperturesToDraw().isEmpty()) {

						// The overlay wildcard is shown again for each aperture in the list.
						Collection lAperturesToDraw = iFov.getAperturesToDraw();
						Iterator lIter = lAperturesToDraw.iterator();
						while (lIter.hasNext()) {
							ApertureIF lApToDraw = (ApertureIF)lIter.next();
							setFovComponentShown("\"" + lFovName + "\"/" + lApToDraw.getAladinName(), true);		// Show apertures that have been specifically turned on
							setFovComponentShown("\"" + lFovName + "\"/OLG:*", true);		// Show overlays and guide stars...
							setFovOpacity("\"" + lFovName + "\"/" + lApToDraw.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity());
						}
					

				} else {
					// The primary branch also shows the overlays; the parallel loop below only
					// shows each aperture and sets its opacity.
					ApertureIF lAperture = iFov.getPrimaryAperture();

					if (lAperture != null ) {
						setFovComponentShown("\"" + lFovName + "\"/" + lAperture.getAladinName(), true);		// Show the primary aperture
						setFovComponentShown("\"" + lFovName + "\"/OLG:*", true);		// Show overlays and guide stars...
						setFovOpacity("\"" + lFovName + "\"/" + lAperture.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity());
					}
					
					Collection lParallelApertures = iFov.getParallelApertures();
					Iterator lIter = lParallelApertures.iterator();
					while (lIter.hasNext()) {
						ApertureIF lParAp = (ApertureIF)lIter.next();
						setFovComponentShown("\"" + lFovName + "\"/" + lParAp.getAladinName(), true);
						setFovOpacity("\"" + lFovName + "\"/" + lParAp.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity());
					}
				}
			}
			
			boolean lShowBot = iFov.getShowBotVoTables();
			// Uses hasVoTables rather than resetVoTables, so nothing is reloaded just to work out
			// the COS visibility.
			boolean lTablesExist = hasVoTables(iFov.getBotVoTables()); 
			resetShowCosParallels(lAladinName, lShowBot && lTablesExist);
			
			resetShowU3(iFov);

			resetShowCircles(iFov);
			
			resetShowOffsetLine(iFov);
			
			resetShowOffsetAxes(iFov);
		}
	}
	
	protected void resetShowU3(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			// U3 visibility follows the extent-table flag.
			setFovComponentShown("\"" + lFovName + "\"/Orient:U3", iFov.getShowExtentVoTables());			
		}
	}
	
	protected void resetShowOffAxisU3(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			// The off-axis U3 component is always set shown.
			setFovComponentShown("\"" + lFovName + "\"/OffAxis:U3", true);			
		}
	}
	
	protected void resetShowCircles(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			// Circle components follow the FOV flag, matched by wildcard.
			if (iFov.getShowCircles()) {
				setFovComponentShown("\"" + lFovName + "\"/Circles:*",true);			
			}
			else {
				setFovComponentShown("\"" + lFovName + "\"/Circles:*",false);			
			}
		}

	}
	
	protected void resetShowOffsetLine(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			// The offset line is set shown or hidden to match the FOV flag.
			if (iFov.getShowOffsetLine()) {
				setFovComponentShown("\"" + lFovName + "\"/OLG:OffsetLine",true);			
			}
			else {
				setFovComponentShown("\"" + lFovName + "\"/OLG:OffsetLine",false);			
			}
		}

	}
	
	protected void resetShowOffsetAxes(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			// The offset axes are set shown or hidden to match the FOV flag.
			if (iFov.getShowOffsetAxes()) {
				setFovComponentShown("\"" + lFovName + "\"/OLG:OffsetAxes",true);			
			}
			else {
				setFovComponentShown("\"" + lFovName + "\"/OLG:OffsetAxes",false);			
			}
		}

	}

	protected void setFovComponentShown(String iComponent, boolean iShown) {
		execAsync("set " + iComponent + " Status=" + (iShown? "shown" : "hidden"));
	}
	
	private void setFovOpacity(String iComponent, int iNumPlanes, boolean iOpaque) {
		// When opacity is off nothing is sent, so Aladin keeps whatever opacity the component
		// already has.
		if (!iOpaque) {
			return;
		}
		// The base value is split across planes as a percentage; 5 planes give about 5.0022, which
		// is sent. 13 planes give about 1.92, which is at or below 2, so MINIMUM_PLANE_OPACITY is
		// sent instead.
		float lOpacity = DEFAULT_ALADIN_OPACITY / iNumPlanes * 100.f;
		if (lOpacity <= 2.f) {
			lOpacity = MINIMUM_PLANE_OPACITY;
		}
		execAsync("set " + iComponent + " Opacity=" + Float.toString(lOpacity));
	}
	
	protected void resetFovRollable(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			boolean lRollable = iFov.getRollable();
			// The boolean is written as true or false.
			execAsync("set \"" + lFovName + "\" Rollable=" + lRollable);
		}
	}
	
	protected void resetFovMovable(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			boolean lMovable = iFov.getMovable();
			execAsync("set \"" + lFovName + "\" Movable=" + lMovable);
		}
	}
	
	protected void resetFovOrient(FovModel iFov) {
		String lAladinName = getAladinName(iFov);
		if (lAladinName != null) {
			String lFovName = getFovName(lAladinName);
			String lProposedOrient = iFov.getProposedOrient();
			// A non-empty proposed orient wins over the current one; for example proposed "" and
			// orient "45" give Roll=45.
			String lOrient = lProposedOrient.equals("") ? iFov.getOrient() : lProposedOrient;
			execAsync("set \"" + lFovName + "\" Roll=" + lOrient);
		}
	}
	
	protected void setGridEnabled(boolean iGridEnabled) {
		if (iGridEnabled) {
			execAsync("grid on");
		} else {
			execAsync("grid off");
		}
	}
	
	protected void setGCEnabled(boolean iGCEnabled) {
		if (iGCEnabled) {
			execAsync("gc on");
		} else {
			execAsync("gc off");
		}
	}
	
	class ToolOptionsListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String lProp = evt.getPropertyName();
			// Dispatches by property name to the grid command.
			if ("ShowGrid".equals(lProp)) {
				boolean lShowGrid = fToolOptions.getShowGrid();
				setGridEnabled(lShowGrid);
			} else if ("AllowAladinGC".equals(lProp)) {
				boolean lAllowGC = fToolOptions.getShowGrid();
				setGCEnabled(lAllowGC);
			}
		}
		
	}
	
	class FovModelListener implements PropertyChangeListener {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String lProp = evt.getPropertyName();
			// Every event for a valid, in-context FOV first makes sure the FOV is loaded, so the
			// branches below can rely on its Aladin name; other FOVs are removed from Aladin.
			FovModel lFov = (FovModel)evt.getSource();
			
			
			if (lFov.isValid() && lFov.getInContext()) { 
				
				boolean lExisted = ensureAladinFov(lFov, null);		// Will create a new fov, folder and bot tables if fov didn't exist
				String lAladinName = getAladinName(lFov);

				// Geometry changes need a full rebuild; if the FOV was only just loaded by the
				// ensure above, it already has the new geometry and is not replaced.
				if ("PrimaryAperture".equals(lProp) || 
						"ReferenceAperture".equals(lProp) || 
						"ParAps".equals(lProp) || 
						"XYOffset".equals(lProp) || 
						"UseNicFocus".equals(lProp) || 
						"AutoWfc3Fov".equals(lProp) || 
						"ProposedXYOffset".equals(lProp) || 
						"ApertureMap".equals(lProp) || 
						"PatternOffset".equals(lProp) || 
						"SecondaryPatternOffset".equals(lProp)) {
					
					if (lExisted) {
						replace(lFov);		// Delete the fov in Aladin and re-create it
					}
					lFov.computeExtentTable();
					lFov.computeOffAxisVoTable();
					
				} else if ("UniqueLabel".equals(lProp)) {
					resetLabel(lFov);
				} else if ("Show".equals(lProp)) {
					resetShowFov(lFov);
				} else if ("ShowWholeFov".equals(lProp) || 
						"ShowSingleAperture".equals(lProp) || 
						"ShowSingleMosaic".equals(lProp)) {
					resetShowWholeFov(lFov);
				} else if ("ShowVoTables".equals(lProp)) {
					boolean lTablesExist = resetVoTables(lFov.getBotVoTables(), lFov.getShowBotVoTables(), BRIGHT_OBJECT_NAME, lAladinName, lAladinName);
					resetShowCosParallels(getAladinName(lFov), lFov.getShowBotVoTables() && lTablesExist);
				} else if ("ShowExtentVoTables".equals(lProp)) {
					resetVoTables(lFov.getExtentVoTables(), lFov.getShowExtentVoTables(), ORIENT_NAME, lAladinName, lAladinName);
					resetShowU3(lFov);
				} else if ("ShowOpacity".equals(lProp)) {
					// The notice dialog appears on every opacity toggle before the visibility is
					// reapplied.
					TinaOptionPane.showMessageDialog(null, OPACITY_BUTTON_NOTIFICATION, "OPACITY_BUTTON_NOTIFICATION");
					resetShowWholeFov(lFov);
				} else if ("ShowCircles".equals(lProp)) {
					resetShowCircles(lFov);
				} else if ("ShowOffsetLine".equals(lProp)) {
					resetShowOffsetLine(lFov);
				} else if ("ShowOffsetAxes".equals(lProp)) {
					resetShowOffsetAxes(lFov);
				} else if ("Target".equals(lProp) || 
						"ProposedTarget".equals(lProp) || 
						"PmBaseTarget".equals(lProp)) {
					if (lExisted) {
						// With proper motion applied and a base target present, the whole FOV is
						// rebuilt; otherwise only the target is updated in place.
						if (fToolOptions.getApplyProperMotion() && !"".equals(lFov.getPmBaseTarget())) {
							replace(lFov);
						} else {
							resetTarget(lFov);
						}
						lFov.computeExtentTable();
						lFov.computeOffAxisVoTable();
					}
				} else if ("ScanEndTarget".equals(lProp)) {
					// Rebuilt even when just loaded, since the ensure above guarantees a mapping.
					replace(lFov);
					lFov.computeExtentTable();
					lFov.computeOffAxisVoTable();
				} else if ("Rollable".equals(lProp)) {
					resetFovRollable(lFov);
				} else if ("Movable".equals(lProp)) {
					resetFovMovable(lFov);
				} else if ("Orient".equals(lProp) || "ProposedOrient".equals(lProp)) {
					// An already shown FOV is rebuilt; a freshly loaded one gets only the roll
					// set.
					if (lExisted) {
						replace(lFov);
					} else {
						resetFovOrient(lFov);
					}
				} else if ("VoTables".equals(lProp)) {
					boolean lTablesExist = resetVoTables(lFov.getBotVoTables(), lFov.getShowBotVoTables(), BRIGHT_OBJECT_NAME, lAladinName, lAladinName);
					resetShowCosParallels(getAladinName(lFov), lFov.getShowBotVoTables() && lTablesExist);
				} else if ("ExtentVoTables".equals(lProp)) {
					resetVoTables(lFov.getExtentVoTables(), lFov.getShowExtentVoTables(), ORIENT_NAME, lAladinName, lAladinName);
				} else if ("OffAxisVoTables".equals(lProp)) {
					resetVoTables(lFov.getOffAxisVoTables(), lFov.getShowOffAxisVoTables(), OFF_AXIS_NAME, lAladinName, lAladinName);
				} else if ("SourceVoTables".equals(lProp)) {
					resetVoTables(lFov.getSourcesVoTables(), true, SOURCES_NAME, lAladinName, lAladinName);
				} else if ("LoadImageCommand".equals(lProp)) {
					// The event's new value is sent as a raw Aladin script.
					String lCommand = (String)evt.getNewValue();
					execAsync(lCommand);
				} else if ("MoveToTop".equals(lProp)) {
					// Moves the parent group's folder, not the FOV itself, to the top.
					TreeNode lParent = lFov.getParent();
					if (lParent instanceof AllFovMember) {
						String lFolderName = getAladinName((AllFovMember)lParent);
						moveToTop(lFolderName);
					}
				}		
			} else {
				// Invalid or out-of-context FOVs lose their Aladin folder and map entry.
				unensureAladinObject(lFov);
			}
		}			
	}

	public void showGuideStars(FovModel iFov, Coords iCenter) {
		// With a centre, the tables go to a top-level "Guide Stars Check" folder, because the
		// empty base name skips the move. Without one they go to "Guide Stars <name>" inside the
		// FOV folder; an unmapped FOV gives a null base, so resetVoTables sends nothing.
		if (iFov != null) {
			String lTask = (iCenter != null)
				? "Potential Guide Stars" 
				: iFov + " Guide Stars";
			String lAladinName = iCenter != null
				? ""
				: getAladinName(iFov);
			String lTableType = (iCenter != null)
				? GUIDE_STARS_NAME + " Check" 
				: GUIDE_STARS_NAME + " ";
			// A progress of -1.0 is set before the lookup and 100.0 after it.
			ProgressMonitor.setProgress(lTask, -1.0);
			Vector<Vector<VoTableContainer>> guideStarVoTables = iFov.getGuideStarVoTables(iCenter);
			// A null or empty result shows a dialog instead of loading anything.
			if (guideStarVoTables != null && !guideStarVoTables.isEmpty()) {
				resetVoTables(guideStarVoTables, true, lTableType, lAladinName, lAladinName);
			} else {
				TinaOptionPane.showMessageDialog(null, "No Guide Stars Found");
			}
			ProgressMonitor.setProgress(lTask, 100.0);
		}
	}	
	
	class FovGroupModelListener implements PropertyChangeListener {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String lProp = evt.getPropertyName();
			FovGroupModel lFovGroup = (FovGroupModel)evt.getSource();
			// A group rename only renames its folder; a MoveToTop moves that folder to the top.
			if ("UniqueLabel".equals(lProp)) {
				resetLabel(lFovGroup);
			} else if ("MoveToTop".equals(lProp)) {
				String lFolderName = getAladinName(lFovGroup);
				moveToTop(lFolderName);
			}			
		}	
		
	}

	class AllFovModelListener implements PropertyChangeListener {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String lProp = evt.getPropertyName();
			AllFovMember lFovGroup = (AllFovMember)evt.getSource();
			// Only MoveToTop is handled for the root member.
			if ("MoveToTop".equals(lProp)) {
				String lFolderName = getAladinName(lFovGroup);
				moveToTop(lFolderName);
			}
		}	
		
	}

}
