/*
 * Holds one position record made of a date string, sky coordinates and a distance. No setters
 * exist, so every value is fixed at construction.
 */
package edu.belsavel.util.moss;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

public class MossPosition {
   private String date;
   private Coords coords;
   private Double dist;

   public MossPosition(String iDate,
                       Coords iCoords,
                       Double iDist) {
      this.date = iDate;
      this.coords = iCoords;
      this.dist = iDist;
   }


   public MossPosition(String iDate,
                       String iRa,
                       String iDec,
                       Double iDist) {
      this.date = iDate;
      // Both strings are read as decimal degrees. A non-numeric string makes Double.valueOf throw
      // NumberFormatException, so no object is built.
      double lRa = Double.valueOf( iRa );
      double lDec = Double.valueOf( iDec );
      this.coords = new Coords(new Angle(lRa, AngleUnits.DEGREES),new Angle(lDec, AngleUnits.DEGREES) );
      this.dist = iDist;
   }

   public String getDate() {
      return this.date;
   }


   public Coords getCoords() {
      return this.coords;
   }


   /**
    * The first constructor accepts a null Coords, and with one this call throws
    * NullPointerException.
    */
   public String getCoordsAsString() {
      return this.coords.getCoordinateString();
   }

   public Double getDist() {
      return this.dist;
   }
}
