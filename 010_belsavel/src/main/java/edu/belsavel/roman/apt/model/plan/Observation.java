/*
 * Immutable value holding an observation number, which toString prints as "Observation N".
 */
package edu.belsavel.roman.apt.model.plan;

public class Observation {

  private final int number;

  public Observation(int iNumber) {
    number = iNumber;
  }

  public int getNumber() {
    return number;
  }

  @Override
  public String toString() {
    return String.format("Observation %d", number);
  }

}
