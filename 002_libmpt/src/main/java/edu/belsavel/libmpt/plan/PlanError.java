/*
 * A single plan error, carried as its message text.
 */
package edu.belsavel.libmpt.plan;

public record PlanError(String text) { }
