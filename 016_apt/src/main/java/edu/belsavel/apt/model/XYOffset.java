package edu.belsavel.apt.model;

import edu.belsavel.apt.DocUnits;
import edu.belsavel.apt.model.toolinterfaces.XYOffsetObjectModel;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinXYOffset;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Each axis is held in arcseconds both as a double and as a string. The string is either the exact
 * text given to set(String, String) or Double.toString of the double.
 */
public class XYOffset implements Serializable, XYOffsetObjectModel, AladinXYOffset {

  public static final int NUM_DECIMAL = 6;

  public static final String ARCSEC = "ARCSEC";

  private double fDoubleX;
  private String fStringX;
  private double fDoubleY;
  private String fStringY;

  public XYOffset() {
    this(0, 0);
  }

  public XYOffset(XYOffset iPos) {
    this(iPos.getX(), iPos.getY());
  }

  /**
   * Create a new position to x,y arcseconds.
   *
   * @param iX arcseconds.
   * @param iY arcseconds.
   */
  public XYOffset(double iX, double iY) {
    set(iX, iY);
  }

  /**
   * Create a new position using the string representation of x,y arcseconds.
   *
   * @param iX arcseconds.
   * @param iY arcseconds.
   */
  public XYOffset(String iX, String iY) {
    set(iX, iY);
  }

  /**
   * Return the x value in arcseconds.
   */
  @Override
  public double getX() {
    return fDoubleX;
  }

  public String getXAsString() {
    return fStringX;
  }

  /**
   * Return the y value in arcseconds.
   */
  @Override
  public double getY() {
    return fDoubleY;
  }

  public String getYAsString() {
    return fStringY;
  }

  /**
   * Return the x value in user units.
   *
   * @param units String.
   */
  public double getX(String units) {
    return DocUnits.convert(fDoubleX, ARCSEC, units);
  }

  /**
   * Return the y value in user units.
   *
   * @param units String.
   */
  public double getY(String units) {
    return DocUnits.convert(fDoubleY, ARCSEC, units);
  }

  /**
   * Set x,y to iX,iY in arcseconds.
   */
  public void set(double iX, double iY) {
    fDoubleX = iX;
    // Double.toString gives e.g. 1.5 -> "1.5" and 0 -> "0.0".
    fStringX = Double.valueOf(fDoubleX).toString();
    fDoubleY = iY;
    fStringY = Double.valueOf(fDoubleY).toString();
  }

  /**
   * Set x, y to string values in arcseconds. String values must be
   * parseable by a double parser.
   */
  public void set(String iX, String iY) {
    // Each axis is handled on its own, so a bad x does not disturb y. A null or unparsable value
    // leaves that axis at 0 with a null string. Valid text is kept verbatim: " 2.50" keeps that
    // string and parses to 2.5.
    if (iX == null) {
      fStringX = null;
      fDoubleX = 0;
    } else {
      fStringX = iX;
      try {
        fDoubleX = Double.parseDouble(fStringX);
      } catch (Exception e) {
        fStringX = null;
        fDoubleX = 0;
      }
    }
    if (iY == null) {
      fStringY = null;
      fDoubleY = 0;
    } else {
      fStringY = iY;
      try {
        fDoubleY = Double.parseDouble(fStringY);
      } catch (Exception e) {
        fStringY = null;
        fDoubleY = 0;
      }
    }
  }

  /**
   * Set x,y using user units.
   *
   * @param iX     double.
   * @param iY     double.
   * @param iUnits String.
   */
  public void set(double iX, double iY, String iUnits) {
    // Values are converted to arcseconds before storing. The strings come from the converted
    // doubles, so the text in the caller's units is not kept.
    fDoubleX = DocUnits.convert(iX, iUnits, ARCSEC);
    fDoubleY = DocUnits.convert(iY, iUnits, ARCSEC);
    fStringX = Double.valueOf(fDoubleX).toString();
    fStringY = Double.valueOf(fDoubleY).toString();
  }

  /**
   * Translate the position by +iDeltaX,+iDeltaY.
   *
   * @param iDeltaX double.
   * @param iDeltaY double.
   */
  public void translate(double iDeltaX, double iDeltaY) {
    set(fDoubleX + iDeltaX, fDoubleY + iDeltaY);
  }

  /**
   * Return a new XYOffset with iDelta added to this xy position.
   *
   * @param iDelta XYOffset.
   */
  public XYOffset add(XYOffset iDelta) {
    // This returns a new instance and leaves this one unchanged. Its strings are regenerated from
    // the sums.
    return new XYOffset(getX() + iDelta.getX(), getY() + iDelta.getY());
  }

  /**
   * Return a new XYOffset with iDelta added to this xy position.
   *
   * @param iDelta XYOffsetObjectModel.
   */
  @Override
  public XYOffsetObjectModel add(XYOffsetObjectModel iDelta) {
    return new XYOffset(getX() + iDelta.getX(), getY() + iDelta.getY());
  }

  /**
   * Return a new XYOffset with iDelta subtracted from this xy position.
   *
   * @param iDelta XYOffset.
   */
  public XYOffset subtract(XYOffset iDelta) {
    return new XYOffset(getX() - iDelta.getX(), getY() - iDelta.getY());
  }

  /**
   * Return a new XYOffset with iDelta subtracted from this xy position.
   *
   * @param iDelta XYOffsetObjectModel.
   */
  @Override
  public XYOffsetObjectModel subtract(XYOffsetObjectModel iDelta) {
    return new XYOffset(getX() - iDelta.getX(), getY() - iDelta.getY());
  }

  /**
   * Return true if obj is an XYOffset and has the same values as this
   * xy position.
   */
  @Override
  public boolean equals(Object obj) {
    // Only the doubles are compared, exactly. "1.50" and "1.5" are equal.
    return fuzzyEquals(obj, 0.0);
  }

  /**
   * Each axis must lie within delta, inclusive. (1.0, 2.0) against (1.05, 2.0) with delta 0.1 is
   * true. Null or any other type gives false.
   */
  public boolean fuzzyEquals(Object obj, double delta) {
    if (obj instanceof XYOffset) {
      XYOffset otherPos = (XYOffset) obj;
      return ((Math.abs(getX() - otherPos.getX()) <= delta) && (Math.abs(getY() - otherPos.getY()) <= delta));
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return ("X=" + getX() + ",Y=" + getY());
  }

  public static XYOffset addOffsets(Point2D.Double iPoint1, XYOffset iPoint2) {
    // A null argument counts as (0, 0), so (1, 2) plus null gives (1, 2). Only two nulls give
    // null.
    return (iPoint1 == null && iPoint2 == null)
      ? null
      : new XYOffset(((iPoint1 == null) ? 0 : iPoint1.getX()) + ((iPoint2 == null) ? 0 : iPoint2.getX()),
        ((iPoint1 == null) ? 0 : iPoint1.getY()) + ((iPoint2 == null) ? 0 : iPoint2.getY()));
  }

  /**
   * The result is iPoint1 minus iPoint2, with null counted as zero, returned as a Point2D rather
   * than an XYOffset.
   */
  public static Point2D.Double subtractOffsets(XYOffset iPoint1, XYOffset iPoint2) {
    return (iPoint1 == null && iPoint2 == null)
      ? null
      : new Point2D.Double(((iPoint1 == null) ? 0 : iPoint1.getX()) - ((iPoint2 == null) ? 0 : iPoint2.getX()),
        ((iPoint1 == null) ? 0 : iPoint1.getY()) - ((iPoint2 == null) ? 0 : iPoint2.getY()));
  }

  public static XYOffset offsetFromPoint2DDouble(Point2D.Double iValue) {
    return (iValue == null) ? null : new XYOffset(iValue.getX(), iValue.getY());
  }

}
