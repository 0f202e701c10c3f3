/*
 * Immutable value holding a sector number, which toString prints as "Sector N".
 */
package edu.belsavel.roman.apt.model.plan;

public class Sector {

  private final int number;

  public Sector(int iNumber) {
    number = iNumber;
  }

  public int getNumber() {
    return number;
  }

  @Override
  public String toString() {
    return String.format("Sector %d", number);
  }

}
