package edu.belsavel.tina.controller;

/**
 * Marks a tool that runs without replacing the current tool: activating it leaves the browser's
 * view and the current tool as they are.
 */
public interface BackgroundTool {
}
