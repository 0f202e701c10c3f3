/*
 * Declares an empty public class in the expression package that has no members.
 */
package edu.belsavel.utilities.expression;

public class SquareRootOperator {
}
