/*
 * Base class for mosaic pattern elements. It holds a number, label, tile selection, preview panel
 * and tile-limit fields. A listener registered here pushes tile and tile-limit changes into the
 * pattern object in `pattern`, which each subclass assigns in its constructor. Because the
 * listener dereferences `pattern`, it must be set before any tile or tile-limit change fires. The
 * number, label and tile name are written to DOM attributes and read back in that order.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaJComponentField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.pattern.AbstractPattern;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public abstract class AbstractAptPattern extends AbstractTinaDocumentElement {

  public static final String TILE = "Tile";
  public static final String NUMBER = "Number";

  public static final String PATTERN_NAME = "Mosaic Label";
  public static final String PREVIEW = "Preview";
  public static final String MAX_TILES = "Max Tiles";
  public static final String RENDER_ALL_TILES = "Render All Tiles";

  /**
   * Read-only in the UI. It changes only through setIndexNumber.
   */
  protected ConstrainedInt number = new ConstrainedInt(this, NUMBER);

  protected DefaultTinaField name;

  /**
   * Its choices come from EmptyCalculator, which supplies no tiles.
   */
  protected final AutoConstrainedSelection<AptPatternTile> tileChooser;

  /**
   * Package-private. Each subclass sets it to its concrete pattern.
   */
  AbstractPattern pattern;

  /**
   * Null until a non-null tile is chosen. After that it wraps this pattern under its current
   * label.
   */
  AptPatternTile patternAsTile;

  protected TinaJComponentField preview;

  protected ConstrainedInt maxTiles;
  protected TinaBooleanField renderAllTiles;

  public AbstractAptPattern() {
    number.setEditable(false);
    name = new DefaultTinaField(this, PATTERN_NAME);
    tileChooser = CosiConstrainedSelection.<AptPatternTile>builder(this, TILE, true)
      .setUIdGenerator(AptPatternTile::toString)
      .buildAuto(new EmptyCalculator());
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (TILE.equals(evt.getPropertyName())) {
          if (evt.getNewValue() == null) {
            // A cleared selection removes the tile from the pattern. patternAsTile is left
            // unchanged.
            pattern.setTile(null);
          } else {
            pattern.setTile(((AptPatternTile) evt.getNewValue()).getTile());
            patternAsTile = new AptPatternTile(getName(), AbstractAptPattern.this);
          }
        } else if (PATTERN_NAME.equals(evt.getPropertyName())) {
          // update the tile name as well
          if (patternAsTile != null) {
            // Keeps the wrapper's name in step with a renamed label.
            patternAsTile.setName((getName()));
          }
        } else if (MAX_TILES.equals(evt.getPropertyName())) {
          // The tile limit and the render-all flag both feed the same limit, so a change to either
          // recomputes it.
          updateMaxTiles();
        } else if (RENDER_ALL_TILES.equals(evt.getPropertyName())) {
          updateMaxTiles();
        }
      }
    });
    preview = new TinaJComponentField(this, PREVIEW, null);
    // Default limit of 3000 tiles.
    maxTiles = new ConstrainedInt(this, MAX_TILES, 3000);
    renderAllTiles = new TinaBooleanField(this, RENDER_ALL_TILES);
  }

  public TinaField<?>[] getAbstractProperties() {
    return new TinaField[]{
      number,
      name,
      tileChooser,
      renderAllTiles,
      maxTiles};
  }

  /**
   * Same as getAbstractProperties, but with the preview panel inserted after the tile chooser for
   * display.
   */
  public TinaField<?>[] getAbstractFormProperties() {
    return new TinaField[]{
      number,
      name,
      tileChooser,
      preview,
      renderAllTiles,
      maxTiles};

  }

  public String getName() {
    // A null label falls back to "unlabeled mosaic". Serialization still writes only the raw
    // value.
    return name.getValue() == null ? "unlabeled mosaic" : (String) name.getValue();
  }

  public AbstractPattern getPattern() {
    return pattern;
  }

  public AptPatternTile getPatternAsTile() {
    return patternAsTile;
  }

  /**
   * Set the display name for this pattern.
   *
   * @param iName Pattern display name
   */
  public void setName(String iName) {
    name.setValue(iName);
  }

  /**
   * Repaints the patterns preview panel.
   */
  public void repaintPreview() {
    // Relies on the preview value that a subclass sets. If it is unset, this call fails.
    preview.getValue().repaint();
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Set the visible numerical designator for this pattern and return the
   * next number.
   *
   * @param iNumber int
   */
  public int setIndexNumber(int iNumber) {
    number.setValue(iNumber);
    fIndexNumber = iNumber;
    fFinalIndexNumber = iNumber;
    // For example, setIndexNumber(4) stores 4 and returns 5, so callers can number a run of
    // patterns in sequence.
    return ++iNumber;
  }

  /**
   * Returns the Dom Element for this Abstract Apt Pattern.
   *
   * @return Element
   */
  @Override
  public Element getDomElement() {
    Element lElement = new Element("AbstractAptPattern");
    initializeDomElement(lElement);
    return lElement;
  }

  /**
   * Initialize the dom elements with information
   *
   * @param iElement Element
   */
  @Override
  protected void initializeDomElement(Element iElement) {
    super.initializeDomElement(iElement);
    String lText;

    // Number
    lText = Integer.toString(number.getValue());
    if (lText != null) {
      iElement.setAttribute("Number", lText);
    }

    // Name
    lText = (String) name.getValue();
    if (lText != null) {
      iElement.setAttribute("Name", lText);
    }

    // PatternTile
    if (tileChooser.getValue() != null) {
      lText = ((AptPatternTile) tileChooser.getValue()).getName();
      if (lText != null) {
        // The tile is saved by name and restored through setValueFromString in initializeFromDom.
        iElement.setAttribute("Tile", lText);
      }
    }
  }

  /**
   * Initialize this abstract apt pattern from the information in iElement.
   *
   * @param iElement Element
   */
  @Override
  public void initializeFromDom(Element iElement) {
    try {
      Attribute lAttribute;

      lAttribute = iElement.getAttribute("Number");
      if (lAttribute != null) {
        // Number is read first. If it fails to parse, Name and Tile are never applied.
        setIndexNumber(lAttribute.getIntValue());
      }
      lAttribute = iElement.getAttribute("Name");
      if (lAttribute != null) {
        setName(lAttribute.getValue());
      }
      lAttribute = iElement.getAttribute("Tile");
      if (lAttribute != null) {
        tileChooser.setValueFromString(lAttribute.getValue());
      }

    } catch (DataConversionException ex) {
      ex.printStackTrace();
      // The stack trace is printed, then the error is rethrown as an unchecked parameter error.
      throw new InvalidParameterException("Could not parse element.");
    }
  }

  public void visualizePattern() {
    pattern.visualizePattern();
  }

  private void updateMaxTiles() {
    if (!renderAllTiles.getValue()) {
      pattern.setMaxTiles(maxTiles.getValue());
    } else {
      // With render-all on, Integer.MAX_VALUE effectively removes the limit.
      pattern.setMaxTiles(Integer.MAX_VALUE);
    }
  }

  private final class EmptyCalculator implements Calculator<Collection<? extends AptPatternTile>> {
    @Override
    public Collection<? extends AptPatternTile> calculate() {
      // Returns a new empty Vector on each call.
      return new Vector<AptPatternTile>();
    }
  }
}
