package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.ParseException;
import edu.belsavel.utilities.expression.StringAssignmentOperator;
import edu.belsavel.utilities.expression.StringExpressionElement;
import edu.belsavel.utilities.expression.StringExpressionParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.Element;

/**
Parses a string expression associated with a Location and assigns its result
to the named blackboard parameter.

*/

public class StringExpressionCalculator implements BlackboardCalculator {

    /**
     * One parser is shared by every instance. It is created on first use and reinitialised for
     * each expression afterwards.
     */
    private static StringExpressionParser parser;

    // The value of name must be the same as the name of the location
    // which will be used to hold the result.
    private String parameterName;

    // The root element is an assignment operator
    private StringExpressionElement root;

    private ArrayList expressionElements = new ArrayList();

    /***********************************************************
     * Sets the name of the parameter.
     ***********************************************************/

    @Override
	public void setName(String name) {
        this.parameterName = name;
    }

    @Override
	public void finishConstruct(Element element) {
        // The element must have an Expression child, whose text is the expression.
        Element expressionElement = element.getChild("Expression");
        String expressionString = expressionElement.getText();
        parseExpression(expressionString);
    }

    private void parseExpression(String expressionTokens) {
        StringReader reader = new StringReader(expressionTokens);
        if (parser == null) parser = new StringExpressionParser(reader);
        else parser.ReInit(reader);
        try {
            // On a ParseException the trace is printed and root keeps its previous value, which is
            // null on the first parse.
            root = parser.one_line();
        } catch(ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the parameters of all the elements of the expression
     */
    @Override
	public void initialize(Blackboard blackboard) {
        // Make the root assignment operator
        StringExpressionElement lValue = root;
        // setName must run before this call, because the parsed expression becomes the right-hand
        // side of an assignment to parameterName. Calling initialize again would wrap and add the
        // root a second time.
        root =  new StringAssignmentOperator(
              parameterName,
              lValue
              );
        expressionElements.add(root);

       // Now initialize all the elements
       for (Iterator iterator = expressionElements.iterator(); iterator.hasNext();) {
          StringExpressionElement element = (StringExpressionElement)iterator.next();
          // Elements register with the blackboard here. In this class the list holds only the
          // assignment root.
          element.initialize(blackboard);
       }
    }

    @Override
	public void reset() {
        for (Iterator iterator = expressionElements.iterator(); iterator.hasNext();) {
          StringExpressionElement element = (StringExpressionElement)iterator.next();
          element.reset();
       }
    }

    /**
     * Left empty: the expression elements do the work after initialize.
     */
    @Override
	public void calculate() {}

    @Override
	public void activate() {}

    @Override
	public void deactivate() {}

}
