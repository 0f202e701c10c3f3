package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularDiameterWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbGalacticLatitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstMosaicTileType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowSpecType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowsContainerType;
import edu.belsavel.jwst.apt.jaxb.JaxbOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRadialVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRangeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarPhaseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbTransitWindow;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularDiameterWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstGalacticLatitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRadialVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRangeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarPhaseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTransitWindow;

import gov.nasa.gsfc.util.MessageLogger;
import java.util.Iterator;

/**
 * This excerpt of JwstProposalFile holds conversions between the mosaic and
 * observing-window model objects and their JAXB counterparts.
 */
public class JwstProposalFile {

  //----- Mosaic object conversions.
  public static void convertToDm(JaxbMosaicParametersType iJaxbMosaic, JwstMosaic iMosaic) {
    // Grid size, overlap and skew are applied before the tile list is read below.
    iMosaic.setRowsFromSerializationString(iJaxbMosaic.getRows());
    iMosaic.setColsFromSerializationString(iJaxbMosaic.getColumns());
    iMosaic.setRowOverlapFromSerializationString(iJaxbMosaic.getRowOverlapPercent());
    iMosaic.setColOverlapFromSerializationString(iJaxbMosaic.getColumnOverlapPercent());
    iMosaic.setSkewXFromSerializationString(iJaxbMosaic.getSkewDegreesX());
    iMosaic.setSkewYFromSerializationString(iJaxbMosaic.getSkewDegreesY());

    // An explicit tile order from the file always wins. Without one, row-major order is forced
    // only when some tile is in a state other than "Tile Included". An empty tile list passes
    // allMatch, so it leaves the order unchanged.
    if (iJaxbMosaic.getMosaicTileOrder() != null) {
      iMosaic.setTileOrderFromString(iJaxbMosaic.getMosaicTileOrder());
    }
    // If there is no tile order field, but not all tiles are included, then force the order to be row-major
    else if (!iJaxbMosaic.getMosaicTiles().stream()
            .map(JaxbJwstMosaicTileType::getTileState)
            .allMatch("Tile Included"::equals)) {
      iMosaic.lockMosaicToRowMajorOrder();
    }

    // File tiles are matched to model tiles by position only, so both lists must be in the same
    // order. Each extra file tile is dropped with its own warning. If there are fewer file tiles
    // than model tiles, the remaining model tiles keep their current state and one warning is
    // logged after the loop.
    Iterator<JwstMosaicTile> lTileIter = iMosaic.getMosaicTiles().iterator();
    for (JaxbJwstMosaicTileType lJaxbTile : iJaxbMosaic.getMosaicTiles()) {
      if (lTileIter.hasNext()) {
        convertToDm(lJaxbTile, lTileIter.next());
      } else {
        MessageLogger.getInstance().writeWarning(null, "Proposal file had more tile specifications "
                + "than specified tiles.  Dropping data.");
      }
    }

    if (lTileIter.hasNext()) {
      MessageLogger.getInstance().writeWarning(null, "Proposal file had unspecified tiles.  May "
              + "have written data to the wrong tile.");
    }
  }

  /**
   * Copies only the tile state. A null model tile is skipped without any warning.
   */
  public static void convertToDm(JaxbJwstMosaicTileType iTile, JwstMosaicTile iMosaicTile) {
    if (iMosaicTile != null) {
      iMosaicTile.setState(iTile.getTileState());
    }
  }

  //----- Observing window conversions.
  public static JaxbObservingWindowsContainerType convertToJaxb(JwstObservingWindowsContainer iObservingWindowsContainer) {
    // Windows are written in the container's child order, and only children of type
    // ObservingWindowSpec are included.
    JaxbObservingWindowsContainerType lJaxbObservingWindowsContainer = new JaxbObservingWindowsContainerType();

    for (ObservingWindowSpec lWindow : iObservingWindowsContainer.getChildren(ObservingWindowSpec.class)) {
      lJaxbObservingWindowsContainer.getObservingWindowSpec().add(convertObservingWindowToJaxb(lWindow));
    }

    // The MOSS planning start, end and show-windows values are written as strings and read back
    // with setValueFromString.
    lJaxbObservingWindowsContainer.setMOSSStartDate(iObservingWindowsContainer.getMossPlanningStart().getValueAsString());
    lJaxbObservingWindowsContainer.setMOSSEndDate(iObservingWindowsContainer.getMossPlanningEnd().getValueAsString());
    lJaxbObservingWindowsContainer.setMOSSShowWindows(iObservingWindowsContainer.getMossShowWindows().getValueAsString());

    return lJaxbObservingWindowsContainer;
  }

  public static void convertToDm(JaxbObservingWindowsContainerType iJaxbObservingWindowsContainer, JwstObservingWindowsContainer oObservingWindowsContainer) {
    // Default windows are cleared first because default window types are also stored in the file
    // and re-added by the loop below. Without this, loading could leave them next to the ones
    // already in the container.
    oObservingWindowsContainer.clearDefaultWindows();
    // Windows are added in file order. Any window class without a branch in
    // convertObservingWindowToDm throws and stops the load partway.
    for (JaxbObservingWindowSpecType lWindow : iJaxbObservingWindowsContainer.getObservingWindowSpec()) {
      oObservingWindowsContainer.addWindow(convertObservingWindowToDm(lWindow));
    }
    // The MOSS planning fields are parsed from their stored strings after the windows are added.
    oObservingWindowsContainer.getMossPlanningStart().setValueFromString(iJaxbObservingWindowsContainer.getMOSSStartDate());
    oObservingWindowsContainer.getMossPlanningEnd().setValueFromString(iJaxbObservingWindowsContainer.getMOSSEndDate());
    oObservingWindowsContainer.getMossShowWindows().setValueFromString(iJaxbObservingWindowsContainer.getMOSSShowWindows());
  }

  /**
   * Branches compare exact classes rather than using instanceof. Default window types are
   * subclasses of their non-default types, as the shared convert helpers show, so instanceof would
   * turn a default window into the plain type. Because the match is exact, the branch order does
   * not matter, and an unlisted subclass falls through to the exception.
   */
  private static ObservingWindowSpec convertObservingWindowToDm(JaxbObservingWindowSpecType iWindow) {
    if (iWindow.getClass() == JaxbEclipseWindow.class) {
      JwstEclipseWindow lWindow = new JwstEclipseWindow();
      convertToDm((JaxbEclipseWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultEclipseWindow.class) {
      JwstDefaultEclipseWindow lWindow = new JwstDefaultEclipseWindow();
      convertToDm((JaxbDefaultEclipseWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultAngularSeparationWindow.class) {
      JwstDefaultAngularSeparationWindow lWindow = new JwstDefaultAngularSeparationWindow();
      convertToDm((JaxbDefaultAngularSeparationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultOccultationWindow.class) {
      JwstDefaultOccultationWindow lWindow = new JwstDefaultOccultationWindow();
      convertToDm((JaxbDefaultOccultationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbAngularSeparationWindow.class) {
      JwstAngularSeparationWindow lWindow = new JwstAngularSeparationWindow();
      convertToDm((JaxbAngularSeparationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultAngularVelocityWindow.class) {
      JwstDefaultAngularVelocityWindow lWindow = new JwstDefaultAngularVelocityWindow();
      convertToDm((JaxbDefaultAngularVelocityWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbAngularVelocityWindow.class) {
      JwstAngularVelocityWindow lWindow = new JwstAngularVelocityWindow();
      convertToDm((JaxbAngularVelocityWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbAngularDiameterWindow.class) {
      JwstAngularDiameterWindow lWindow = new JwstAngularDiameterWindow();
      convertToDm((JaxbAngularDiameterWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbRadialVelocityWindow.class) {
      JwstRadialVelocityWindow lWindow = new JwstRadialVelocityWindow();
      convertToDm((JaxbRadialVelocityWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbRangeWindow.class) {
      JwstRangeWindow lWindow = new JwstRangeWindow();
      convertToDm((JaxbRangeWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbOccultationWindow.class) {
      JwstOccultationWindow lWindow = new JwstOccultationWindow();
      convertToDm((JaxbOccultationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbOrbitalLongitudeWindow.class) {
      JwstOrbitalLongitudeWindow lWindow = new JwstOrbitalLongitudeWindow();
      convertToDm((JaxbOrbitalLongitudeWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbCentralMeridianLongitudeWindow.class) {
      JwstCentralMeridianLongitudeWindow lWindow = new JwstCentralMeridianLongitudeWindow();
      convertToDm((JaxbCentralMeridianLongitudeWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbSolarPhaseWindow.class) {
      JwstSolarPhaseWindow lWindow = new JwstSolarPhaseWindow();
      convertToDm((JaxbSolarPhaseWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbTransitWindow.class) {
      JwstTransitWindow lWindow = new JwstTransitWindow();
      convertToDm((JaxbTransitWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbGalacticLatitudeWindow.class) {
      JwstGalacticLatitudeWindow lWindow = new JwstGalacticLatitudeWindow();
      convertToDm((JaxbGalacticLatitudeWindow) iWindow, lWindow);
      return lWindow;
    }
    // This is reached by any JAXB window class not listed above, including subclasses of listed
    // ones.
    throw new UnsupportedOperationException("Observing Window " + iWindow.getClass() + " can not be converted to Jaxb");
  }

  /**
   * Uses the same exact-class rule as convertObservingWindowToDm, so each model window keeps its
   * own JAXB type, default or not.
   */
  private static JaxbObservingWindowSpecType convertObservingWindowToJaxb(ObservingWindowSpec iWindow) {
    if (iWindow.getClass() == JwstEclipseWindow.class) {
      return convertToJaxb((JwstEclipseWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultEclipseWindow.class) {
      return convertToJaxb((JwstDefaultEclipseWindow) iWindow);
    }
    if (iWindow.getClass() == JwstAngularDiameterWindow.class) {
      return convertToJaxb((JwstAngularDiameterWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultAngularSeparationWindow.class) {
      return convertToJaxb((JwstDefaultAngularSeparationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstAngularSeparationWindow.class) {
      return convertToJaxb((JwstAngularSeparationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultAngularVelocityWindow.class) {
      return convertToJaxb((JwstDefaultAngularVelocityWindow) iWindow);
    }
    if (iWindow.getClass() == JwstAngularVelocityWindow.class) {
      return convertToJaxb((JwstAngularVelocityWindow) iWindow);
    }
    if (iWindow.getClass() == JwstRadialVelocityWindow.class) {
      return convertToJaxb((JwstRadialVelocityWindow) iWindow);
    }
    if (iWindow.getClass() == JwstRangeWindow.class) {
      return convertToJaxb((JwstRangeWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultOccultationWindow.class) {
      return convertToJaxb((JwstDefaultOccultationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstOccultationWindow.class) {
      return convertToJaxb((JwstOccultationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstOrbitalLongitudeWindow.class) {
      return convertToJaxb((JwstOrbitalLongitudeWindow) iWindow);
    }
    if (iWindow.getClass() == JwstCentralMeridianLongitudeWindow.class) {
      return convertToJaxb((JwstCentralMeridianLongitudeWindow) iWindow);
    }
    if (iWindow.getClass() == JwstSolarPhaseWindow.class) {
      return convertToJaxb((JwstSolarPhaseWindow) iWindow);
    }
    if (iWindow.getClass() == JwstTransitWindow.class) {
      return convertToJaxb((JwstTransitWindow) iWindow);
    }
    if (iWindow.getClass() == JwstGalacticLatitudeWindow.class) {
      return convertToJaxb((JwstGalacticLatitudeWindow) iWindow);
    }
    throw new UnsupportedOperationException("Observing Window " + iWindow.getClass() + " can not be converted to Jaxb");
  }

  /**
   * This window refers to only one object, so no second object or observer is written.
   */
  public static JaxbAngularDiameterWindow convertToJaxb(JwstAngularDiameterWindow iWindow) {
    JaxbAngularDiameterWindow lJaxbWindow = new JaxbAngularDiameterWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setAngle(iWindow.getAngleAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    return lJaxbWindow;
  }

  public static JaxbEclipseWindow convertToJaxb(JwstEclipseWindow iWindow) {
    JaxbEclipseWindow lJaxbWindow = new JaxbEclipseWindow();
    // Eclipse and default-eclipse windows share the convert helper, so a field added to that
    // helper reaches both.
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  public static JaxbDefaultEclipseWindow convertToJaxb(JwstDefaultEclipseWindow iWindow) {
    JaxbDefaultEclipseWindow lJaxbWindow = new JaxbDefaultEclipseWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  /**
   * Accepts the default subclass too. Fields that exist only on the default type have to be set by
   * its caller.
   */
  private static void convert(JwstEclipseWindow iWindow, JaxbEclipseWindow lJaxbWindow) {
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setEclipseType(iWindow.getEclipseTypeAsString());
    lJaxbWindow.setCompleteness(iWindow.getEclipseCompletenessAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
  }

  public static JaxbDefaultAngularSeparationWindow convertToJaxb(JwstDefaultAngularSeparationWindow iWindow) {
    JaxbDefaultAngularSeparationWindow lJaxbWindow = new JaxbDefaultAngularSeparationWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  /**
   * Used for both the plain and default angular separation windows.
   */
  private static void convert(JwstAngularSeparationWindow iWindow, JaxbAngularSeparationWindow oWindow) {
    oWindow.setWithin(iWindow.getWithinAsString());
    oWindow.setCondition(iWindow.getConditionAsString());
    oWindow.setObject1(iWindow.getObject1AsString());
    oWindow.setObject2(iWindow.getObject2AsString());
    oWindow.setObserver(iWindow.getObserverAsString());
    oWindow.setAngle(iWindow.getAngleAsString());
  }

  /**
   * Copies the fields shared by the plain and default occultation windows. Only the default form
   * adds a step size.
   */
  private static void convert(JwstOccultationWindow iWindow, JaxbOccultationWindow oWindow) {
    oWindow.setWithin(iWindow.getWithinAsString());
    oWindow.setObject1(iWindow.getObject1AsString());
    oWindow.setObject2(iWindow.getObject2AsString());
    oWindow.setObserver(iWindow.getObserverAsString());
  }

  public static JaxbDefaultOccultationWindow convertToJaxb(JwstDefaultOccultationWindow iWindow) {
    JaxbDefaultOccultationWindow lJaxbWindow = new JaxbDefaultOccultationWindow();
    convert(iWindow, lJaxbWindow);
    // An empty Optional becomes null, which leaves the step size unset on the JAXB window.
    lJaxbWindow.setMossStepSize(iWindow.getMossStepSize().orElse(null));
    return lJaxbWindow;
  }

  public static JaxbAngularSeparationWindow convertToJaxb(JwstAngularSeparationWindow iWindow) {
    JaxbAngularSeparationWindow lJaxbWindow = new JaxbAngularSeparationWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  public static JaxbDefaultAngularVelocityWindow convertToJaxb(JwstDefaultAngularVelocityWindow iWindow) {
    JaxbDefaultAngularVelocityWindow lJaxbWindow = new JaxbDefaultAngularVelocityWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  public static JaxbAngularVelocityWindow convertToJaxb(JwstAngularVelocityWindow iWindow) {
    JaxbAngularVelocityWindow lJaxbWindow = new JaxbAngularVelocityWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  /**
   * Used for both the plain and default angular velocity windows.
   */
  private static void convert(JwstAngularVelocityWindow iWindow, JaxbAngularVelocityWindow oWindow) {
    oWindow.setWithin(iWindow.getWithinAsString());
    oWindow.setCondition(iWindow.getConditionAsString());
    oWindow.setObject1(iWindow.getObject1AsString());
    oWindow.setObject2(iWindow.getObject2AsString());
    oWindow.setObserver(iWindow.getObserverAsString());
    oWindow.setVelocity(iWindow.getVelocityAsString());
  }

  /**
   * Unlike angular velocity, no observer is written for radial velocity.
   */
  public static JaxbRadialVelocityWindow convertToJaxb(JwstRadialVelocityWindow iWindow) {
    JaxbRadialVelocityWindow lJaxbWindow = new JaxbRadialVelocityWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setVelocity(iWindow.getVelocityAsString());
    return lJaxbWindow;
  }

  /**
   * As with radial velocity, the range window has two objects and no observer.
   */
  public static JaxbRangeWindow convertToJaxb(JwstRangeWindow iWindow) {
    JaxbRangeWindow lJaxbWindow = new JaxbRangeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setDistance(iWindow.getDistanceAsString());
    return lJaxbWindow;
  }

}
