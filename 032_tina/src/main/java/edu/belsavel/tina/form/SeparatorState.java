package edu.belsavel.tina.form;

/**
 * What a separator provider remembers of a form, such as the selected tab, so that a rebuilt form
 * looks the way the user left it.
 */
public interface SeparatorState {
}
