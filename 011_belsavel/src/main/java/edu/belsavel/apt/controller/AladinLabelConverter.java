/*
 * Turns each + * / - = ; or double quote in a label into a period.
 */
package edu.belsavel.apt.controller;

public class AladinLabelConverter
{
    public static String toLabel(String iLabel)
    {
    	return iLabel.replaceAll("[\\+\\*/\\-=;\"]", ".");
    } 
}
