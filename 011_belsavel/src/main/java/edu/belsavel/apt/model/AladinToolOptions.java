/*
 * Holds the on/off display and behavior options for an Aladin-based view, plus one proper-motion
 * epoch string, and reports changes through inherited property-change support. Each flag lives in
 * its own CosiBoolean. Every notifying setter reads the old value with getWithoutDependencies,
 * stores the new one, then fires an event keyed by the matching public name constant. Getters read
 * through get. The full-FOV, single-aperture and single-mosaic setters call each other to keep
 * views from being on together, which nests one event inside another; the epoch is computed once
 * at construction and afterwards changes only through its setter.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.utilities.propertychange.DefaultPropertyChangeSupporter;

import jwstdates.EpochUtil;

import org.joda.time.DateTime;

/**
 * Inherits firePropertyChange, which every notifying setter calls with one of the name constants
 * below as the property name.
 */
public class AladinToolOptions extends DefaultPropertyChangeSupporter {

    /**
     * Property names passed to firePropertyChange; listeners match on these exact strings, so
     * changing a value breaks code that compares against the old one. WRITE_FOV_FILES and
     * WARN_ON_MANY_OBJECTS_SELECTED are declared, but their setters here never fire them.
     */
    public static final String SHOW_FOV = "ShowFov";
    public static final String SHOW_SINGLE_APERTURE = "ShowSingleAperture";
    public static final String SHOW_SINGLE_MOSAIC = "ShowSingleMosaic";
    public static final String SHOW_OPACITY = "ShowOpacity";
    public static final String SHOW_CIRCLES = "ShowCircles";
    public static final String SHOW_OFFSET_LINE = "ShowOffsetLine";
    public static final String SHOW_OFFSET_AXES = "ShowOffsetAxes";
    public static final String SHOW_EXTENT_VO_TABLES = "ShowExtentVoTables";
    public static final String CONTEXT_DEPENDENT = "ContextDependent";
    public static final String DRAG_CHANGES_TARGET = "DragChangesTarget";
    public static final String DISABLE_WHEN_INACTIVE = "DisableWhenInactive";
    public static final String SHOW_BOT_DATA = "ShowBotData";
    public static final String FREEZE_CONTEXT = "FreezeContext";
    public static final String APPLY_PROPER_MOTION = "ApplyProperMotion";
    public static final String UNFREEZE_ON_ACTIVATE = "UnfreezeOnActivate";
    public static final String SHOW_GRID = "ShowGrid";
    public static final String SHOW_LABELS = "ShowLabels";
    public static final String ALLOW_ALADIN_GC = "AllowAladinGC";
    public static final String GRAB_COORDINATES = "GrabCoordinates";
    public static final String AUTO_NIC_FOV = "AutoNicFov";
    public static final String AUTO_WFC3_FOV = "AutoWfc3Fov";
    public static final String AUTO_ADAPT_DETAIL = "AutoAdaptDetail";
    public static final String WRITE_FOV_FILES = "WriteFovFiles";
    public static final String DEBUG_ALADIN_COMMANDS = "DebugAladinCommands";
    public static final String WARN_ON_MANY_OBJECTS_SELECTED = "WarnOnManyObjectsSelected";
    public static final String PM_DISPLAY_EPOCH = "PmDisplayEpoch";




    /**
     * Defaults: ShowOffsetLine, ContextDependent, DragChangesTarget, ShowBotData, AutoNicFov,
     * AutoWfc3Fov and AutoAdaptDetail start true, and every other flag starts false. The fields
     * are final, so each CosiBoolean instance lasts as long as this object and only its held value
     * changes.
     */
    private final CosiBoolean fShowFov = CosiBoolean.make(false);
    private final CosiBoolean fShowSingleAperture = CosiBoolean.make(false);
    private final CosiBoolean fShowSingleMosaic = CosiBoolean.make(false);
    private final CosiBoolean fShowOpacity = CosiBoolean.make(false);
    private final CosiBoolean fShowCircles = CosiBoolean.make(false);
    private final CosiBoolean fShowOffsetLine = CosiBoolean.make(true);
    private final CosiBoolean fShowOffsetAxes = CosiBoolean.make(false);
    private final CosiBoolean fShowExtentVoTables = CosiBoolean.make(false);
    private final CosiBoolean fContextDependent = CosiBoolean.make(true);
    private final CosiBoolean fDragChangesTarget = CosiBoolean.make(true);
    private final CosiBoolean fDisableWhenInactive = CosiBoolean.make(false);
    private final CosiBoolean fShowBotData = CosiBoolean.make(true);
    private final CosiBoolean fFreezeContext = CosiBoolean.make(false);
    private final CosiBoolean fApplyProperMotion = CosiBoolean.make(false);
    private final CosiBoolean fUnfreezeOnActivate = CosiBoolean.make(false);
    private final CosiBoolean fShowGrid = CosiBoolean.make(false);
    private final CosiBoolean fAllowAladinGC = CosiBoolean.make(false);
    private final CosiBoolean fGrabCoordinates = CosiBoolean.make(false);

    private final CosiBoolean fAutoNicFov = CosiBoolean.make(true);
    private final CosiBoolean fAutoWfc3Fov = CosiBoolean.make(true);
    private final CosiBoolean fAutoAdaptDetail = CosiBoolean.make(true);

    private final CosiBoolean fWriteFovFiles = CosiBoolean.make(false);

    private final CosiBoolean fDebugAladinCommands = CosiBoolean.make(false);
    private final CosiBoolean fWarnOnManyObjectsSelected = CosiBoolean.make(false);

    private final CosiBoolean fShowLabels = CosiBoolean.make(false);

    /**
     * Human-readable text for the default that initPmDisplayEpoch computes; changing the six-month
     * offset there without changing this text leaves the two out of step.
     */
    public static final String PM_DISPLAY_EPOCH_DESCRIPTION = "6 months from now";
    /**
     * Null only until the constructor runs initPmDisplayEpoch, or after setPmDisplayEpoch(null);
     * the getter returns whatever is stored without checking.
     */
    private String fPmDisplayEpoch = null;


    // Epoch for applying proper motion is initialized to 6 months from now
    public AladinToolOptions() {
        initPmDisplayEpoch();
    }


    /**
     * Takes the current instant in the JVM default time zone, adds six calendar months and lets
     * EpochUtil turn the result into the epoch string. Joda clamps to the end of a shorter month,
     * so starting on the 31st of a month whose sixth-following month has 30 days lands on the
     * 30th. It is called only from the constructor, so the default stays fixed for the life of the
     * object, and it fires no event.
     */
    private void initPmDisplayEpoch() {
        DateTime lNow = new DateTime();
        DateTime lSixMonthsFromNow = lNow.plusMonths(6);
        fPmDisplayEpoch = EpochUtil.convertDateTimeToEpoch(lSixMonthsFromNow);
    }


    public void setDebugAladinCommands(boolean iDebugAladinCommands) {
        // The old value comes from getWithoutDependencies while the getter uses get; every
        // notifying setter follows this pattern, so event old values always come from that raw
        // read.
        boolean lOldValue = (Boolean)fDebugAladinCommands.getWithoutDependencies();
        fDebugAladinCommands.set(iDebugAladinCommands);
        // Fired after the new value is stored, so a listener that calls getDebugAladinCommands
        // during the event already sees the new value.
        firePropertyChange(DEBUG_ALADIN_COMMANDS, lOldValue, iDebugAladinCommands);
    }
    /**
     * get returns a value that is cast to Boolean and unboxed to a primitive; every flag getter
     * uses this same form.
     */
    public boolean getDebugAladinCommands() { return (Boolean)fDebugAladinCommands.get(); }


    public void setDisableWhenInactive(boolean iDisableWhenInactive) {
        boolean lOldValue = (Boolean)fDisableWhenInactive.getWithoutDependencies();
        fDisableWhenInactive.set(iDisableWhenInactive);
        firePropertyChange(DISABLE_WHEN_INACTIVE, lOldValue, iDisableWhenInactive);
    }
    public boolean getDisableWhenInactive() { return (Boolean)fDisableWhenInactive.get(); }

    
    public void setDragChangesTarget(boolean iDragChangesTarget) {
        boolean lOldValue = (Boolean)fDragChangesTarget.getWithoutDependencies();
        fDragChangesTarget.set(iDragChangesTarget);
        firePropertyChange(DRAG_CHANGES_TARGET, lOldValue, iDragChangesTarget);
    }
    public boolean getDragChangesTarget() { return (Boolean)fDragChangesTarget.get(); }
    

    public void setContextDependent(boolean iContextDependent) {
        boolean lOldValue = (Boolean)fContextDependent.getWithoutDependencies();
        fContextDependent.set(iContextDependent);
        firePropertyChange(CONTEXT_DEPENDENT, lOldValue, iContextDependent);
    }
    public boolean getContextDependent() { return (Boolean)fContextDependent.get(); }


    public void setShowFov(boolean iShowFov) {
        // Read before setShowSingleAperture can run, so the SHOW_FOV event reports what the flag
        // held on entry.
        boolean lOldValue = (Boolean)fShowFov.getWithoutDependencies();
        fShowFov.set(iShowFov);
        
        // This is mutually exclusive with Single Aperture
        if (iShowFov) {
        	// Only a true argument makes this call, and it passes false, so setShowSingleAperture
        	// skips its own call back here and the recursion stops after one level. Example: with
        	// single aperture on, setShowFov(true) stores true, fires SHOW_SINGLE_APERTURE true to
        	// false, then fires SHOW_FOV false to true, so the inner event reaches listeners
        	// first.
        	setShowSingleAperture(false);
        }
        
        // Fired last, after any partner flag is cleared, so listeners of this event already see
        // the final combined state.
        firePropertyChange(SHOW_FOV, lOldValue, iShowFov);
    }
    public boolean getShowFov() { return (Boolean)fShowFov.get(); }

    
    public void setShowSingleAperture(boolean iShowSingleAperture) {
        boolean lOldValue = (Boolean)fShowSingleAperture.getWithoutDependencies();
        fShowSingleAperture.set(iShowSingleAperture);
        
        // This is mutually exclusive with full FOV view
        if (iShowSingleAperture) {
        	// Mirrors setShowFov: passing false ends the back-and-forth, and the nested SHOW_FOV
        	// event fires before SHOW_SINGLE_APERTURE.
        	setShowFov(false);
        }
        
        firePropertyChange(SHOW_SINGLE_APERTURE, lOldValue, iShowSingleAperture);
    }
    public boolean getShowSingleAperture() { return (Boolean)fShowSingleAperture.get(); }


    public void setShowSingleMosaic(boolean iShowSingleMosaic) {
        boolean lOldValue = (Boolean)fShowSingleMosaic.getWithoutDependencies();
        fShowSingleMosaic.set(iShowSingleMosaic);
        
        // This is mutually exclusive with full FOV view
        if (iShowSingleMosaic) {
        	// Clears only the full FOV flag and leaves single aperture alone.
        	// setShowSingleAperture(true) does not clear this mosaic flag either, so mosaic and
        	// single aperture can both be true at once.
        	setShowFov(false);
        }
        
        firePropertyChange(SHOW_SINGLE_MOSAIC, lOldValue, iShowSingleMosaic);
    }
    public boolean getShowSingleMosaic() { return (Boolean)fShowSingleMosaic.get(); }
   
    public void setShowOpacity(boolean iShowOpacity) {
        boolean lOldValue = (Boolean)fShowOpacity.getWithoutDependencies();
        fShowOpacity.set(iShowOpacity);
        firePropertyChange(SHOW_OPACITY, lOldValue, iShowOpacity);
    }
    public boolean getShowOpacity() { return (Boolean)fShowOpacity.get(); }

    
    public void setShowCircles(boolean iShowCircles) {
        boolean lOldValue = (Boolean)fShowCircles.getWithoutDependencies();
        fShowCircles.set(iShowCircles);
        firePropertyChange(SHOW_CIRCLES, lOldValue, iShowCircles);
    }
    public boolean getShowCircles() { return (Boolean)fShowCircles.get(); }
    

    public void setShowOffsetLine(boolean iShowOffsetLine) {
        boolean lOldValue = (Boolean)fShowOffsetLine.getWithoutDependencies();
        fShowOffsetLine.set(iShowOffsetLine);
        firePropertyChange(SHOW_OFFSET_LINE, lOldValue, iShowOffsetLine);
    }
    public boolean getShowOffsetLine() { return (Boolean)fShowOffsetLine.get(); }
    

    public void setShowOffsetAxes(boolean iShowOffsetAxes) {
        boolean lOldValue = (Boolean)fShowOffsetAxes.getWithoutDependencies();
        fShowOffsetAxes.set(iShowOffsetAxes);
        firePropertyChange(SHOW_OFFSET_AXES, lOldValue, iShowOffsetAxes);
    }
    public boolean getShowOffsetAxes() { return (Boolean)fShowOffsetAxes.get(); }
    

    public void setShowExtentVoTables(boolean iShowExtentVoTables) {
        boolean lOldValue = (Boolean)fShowExtentVoTables.getWithoutDependencies();
        fShowExtentVoTables.set(iShowExtentVoTables);
        firePropertyChange(SHOW_EXTENT_VO_TABLES, lOldValue, iShowExtentVoTables);
    }
    public boolean getShowExtentVoTables() { return (Boolean)fShowExtentVoTables.get(); }
    

    /**
     * Each remaining flag setter below stands alone: it changes only its own CosiBoolean and fires
     * only its own event, with no cross-flag rules like the FOV group above.
     */
    public void setShowGrid(boolean iShowGrid) {
        boolean lOldValue = (Boolean)fShowGrid.getWithoutDependencies();
        fShowGrid.set(iShowGrid);
        firePropertyChange(SHOW_GRID, lOldValue, iShowGrid);
    }
    public boolean getShowGrid() { return (Boolean)fShowGrid.get(); }
    
    
    public boolean getShowLabels() { return (Boolean)fShowLabels.get(); }


	public void setShowLabels(boolean iShowLabels) {
        boolean lOldValue = (Boolean)fShowLabels.getWithoutDependencies();
        fShowLabels.set(iShowLabels);
        firePropertyChange(SHOW_LABELS, lOldValue, iShowLabels);
	}
    

    public void setShowBotData(boolean iShowBotData) {
        boolean lOldValue = (Boolean)fShowBotData.getWithoutDependencies();
        fShowBotData.set(iShowBotData);
        firePropertyChange(SHOW_BOT_DATA, lOldValue, iShowBotData);
    }
    public boolean getShowBotData() { return (Boolean)fShowBotData.get(); }
    

    /**
     * FREEZE_CONTEXT and UNFREEZE_ON_ACTIVATE are independent here; nothing in this class changes
     * one when the other is set.
     */
    public void setFreezeContext(boolean iFreezeContext) {
        boolean lOldValue = (Boolean)fFreezeContext.getWithoutDependencies();
        fFreezeContext.set(iFreezeContext);
        firePropertyChange(FREEZE_CONTEXT, lOldValue, iFreezeContext);
    }
    public boolean getFreezeContext() { return (Boolean)fFreezeContext.get(); }
    
    
    /**
     * Stored apart from fPmDisplayEpoch; toggling this flag neither recomputes nor clears the
     * epoch string.
     */
    public void setApplyProperMotion(boolean iApplyProperMotion) {
        boolean lOldValue = (Boolean)fApplyProperMotion.getWithoutDependencies();
        fApplyProperMotion.set(iApplyProperMotion);
        firePropertyChange(APPLY_PROPER_MOTION, lOldValue, iApplyProperMotion);
    }
    public boolean getApplyProperMotion() { return (Boolean)fApplyProperMotion.get(); }
    
    
    public void setUnfreezeOnActivate(boolean iUnfreezeOnActivate) {
        boolean lOldValue = (Boolean)fUnfreezeOnActivate.getWithoutDependencies();
        fUnfreezeOnActivate.set(iUnfreezeOnActivate);
        firePropertyChange(UNFREEZE_ON_ACTIVATE, lOldValue, iUnfreezeOnActivate);
    }
    public boolean getUnfreezeOnActivate() { return (Boolean)fUnfreezeOnActivate.get(); }

    
    public void setAllowAladinGC(boolean iAllowAladinGC) {
        boolean lOldValue = (Boolean)fAllowAladinGC.getWithoutDependencies();
        fAllowAladinGC.set(iAllowAladinGC);
        firePropertyChange(ALLOW_ALADIN_GC, lOldValue, iAllowAladinGC);
    }
    public boolean getAllowAladinGC() { return (Boolean) fAllowAladinGC.get(); }


    public void setGrabCoordinates(boolean iGrabCoordinates) {
        boolean lOldValue = (Boolean)fGrabCoordinates.getWithoutDependencies();
        fGrabCoordinates.set(iGrabCoordinates);
        firePropertyChange(GRAB_COORDINATES, lOldValue, iGrabCoordinates);
    }
    public boolean getGrabCoordinates() { return (Boolean) fGrabCoordinates.get(); }


    /**
     * AutoNicFov, AutoWfc3Fov and AutoAdaptDetail default to true, so turning one off is the first
     * change a listener sees for it.
     */
    public void setAutoNicFov(boolean iAutoNicFov) {
        boolean lOldValue = (Boolean)fAutoNicFov.getWithoutDependencies();
        fAutoNicFov.set(iAutoNicFov);
        firePropertyChange(AUTO_NIC_FOV, lOldValue, iAutoNicFov);
    }
    public boolean getAutoNicFov() { return (Boolean) fAutoNicFov.get(); }


    public void setAutoWfc3Fov(boolean iAutoWfc3Fov) {
        boolean lOldValue = (Boolean)fAutoWfc3Fov.getWithoutDependencies();
        fAutoWfc3Fov.set(iAutoWfc3Fov);
        firePropertyChange(AUTO_WFC3_FOV, lOldValue, iAutoWfc3Fov);
    }
    public boolean getAutoWfc3Fov() { return (Boolean) fAutoWfc3Fov.get(); }
    
    
	public void setAutoAdaptDetail(boolean iAutoAdaptDetail) {
		boolean lOldValue = (Boolean)fAutoAdaptDetail.getWithoutDependencies();
		fAutoAdaptDetail.set(iAutoAdaptDetail);
		firePropertyChange(AUTO_ADAPT_DETAIL, lOldValue, iAutoAdaptDetail);
	}
	public boolean getAutoAdaptDetail() { return(Boolean) fAutoAdaptDetail.get(); }


    public boolean getWriteFovFiles() {
        return (Boolean) fWriteFovFiles.get();
    }
    

    /**
     * Stores the value without firing WRITE_FOV_FILES, so listeners are not told; code that needs
     * the current value must call getWriteFovFiles.
     */
    public void setWriteFovFiles(boolean iWriteFovFiles) {
        fWriteFovFiles.set(iWriteFovFiles);
    }
    
    
    public boolean getWarnOnManyObjectsSelected() {
        return (Boolean) fWarnOnManyObjectsSelected.get();
    }
    
    
    /**
     * Like setWriteFovFiles, this fires no event, so the new value is seen only by calling
     * getWarnOnManyObjectsSelected.
     */
    public void setWarnOnManyObjectsSelected(boolean iWarnOnManyObjectsSelected) {
        fWarnOnManyObjectsSelected.set(iWarnOnManyObjectsSelected);
    }
    
    
    /**
     * Returns the string as stored: the constructor's six-months-ahead value unless
     * setPmDisplayEpoch has replaced it.
     */
    public String getPmDisplayEpoch() {
        return fPmDisplayEpoch;
    }
    
    
    /**
     * Accepts any string, including null or one in a different format from EpochUtil's output; no
     * conversion or validation happens.
     */
    public void setPmDisplayEpoch(String iPmDisplayEpoch) {
    	String lOld = fPmDisplayEpoch;
        fPmDisplayEpoch = iPmDisplayEpoch;
        // Fires after assignment, so old and new are the strings held before and after this call.
        firePropertyChange(PM_DISPLAY_EPOCH, lOld, fPmDisplayEpoch);
    }
}
