/*
 * Immutable value holding a pass number, which toString prints as "Pass N".
 */
package edu.belsavel.roman.apt.model.plan;

public class Pass {

  private final int number;

  public Pass(int iNumber) {
    number = iNumber;
  }

  public int getNumber() {
    return number;
  }

  @Override
  public String toString() {
    return String.format("Pass %d", number);
  }

}
