package edu.belsavel.tina.controller;

/**
 * Marks a tool that gets no button in the browser's tool bar.
 */
public interface AnonymousTool {
}
