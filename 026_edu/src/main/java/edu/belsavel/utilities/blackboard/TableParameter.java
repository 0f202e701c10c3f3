/*
 * Holds a row of string parameter values and a separator flag, and converts them to and from a
 * JDOM element. Values come from a size (empty strings), from each child's text, or from a given
 * array; getDOM writes the flag as an empty AddSeperator element, then one Parameter element per
 * value.
 */
package edu.belsavel.utilities.blackboard;

import gov.nasa.gsfc.sea.science.DOMable;

import java.io.Serializable;
import java.util.List;

import org.jdom2.Element;

public class TableParameter
	implements Serializable, DOMable
	{

	private boolean addSeperator;

	private int arraySize;

	private String[] paraVals;

	public TableParameter(int size)
		{
		arraySize = size;
		paraVals = new String[size];
		for (int i=0; i<size; i++)
			paraVals[i] = new String();
		}

	public TableParameter(Element source)
		{
		// Only the presence of an AddSeperator child sets the flag; its text is ignored.
		addSeperator = source.getChild("AddSeperator") != null;
		List params = source.getChildren();
		arraySize = params.size();
		paraVals = new String[arraySize];
		for  (int i=0; i<arraySize; i++)
			{
			Element columnElement = (Element) params.get(i);
			paraVals[i] = columnElement.getText();
			}
		}
		
	/**
	 * The array is kept, not copied, so later changes by the caller show up here.
	 */
	public TableParameter(String[] strArray)
		{
		arraySize = strArray.length;
		paraVals = strArray;
		}
		
	public boolean isAddSeperator()
		{
		return addSeperator;
		}

	public void setAddSeperator(boolean addSeperator)
		{
		this.addSeperator = addSeperator;
		}
		
	public int getArraySize()
		{
		// setArraySize does not resize the array, so the larger count is reported; e.g.
		// setArraySize(2) on five values still returns 5.
		return Math.max(arraySize, paraVals.length);
		}
		
	public void setArraySize(int arraySize)
		{
		this.arraySize = arraySize;
		}


	public String getParaVal(int index)
		{
		return paraVals[index];
		}
		
	public void setParaVal(String val, int index)
		{
		paraVals[index] = val;
		}
		

	public Element getDOM()
		{
		Element result = new Element("TableParameters");

		// Add the separator
		if (addSeperator)
			{
			Element temp = new Element("AddSeperator");
			result.addContent(temp);
			}
			
		for (int i=0; i<paraVals.length; i++)
			{
			String paraVal = paraVals[i];
			Element next = new Element("Parameter");
			next.setText(paraVal);
			result.addContent(next);
			}

		return(result);
		}
	}
