/*
 * Computes a named parameter from an expression: finishConstruct parses the Expression child of an
 * XML element into root, and initialize wraps root in an assignment to the parameter name and
 * initializes it against a Blackboard. setName and finishConstruct must run before initialize;
 * reset, activate and deactivate then act on the wrapped result.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.AssignmentOperator;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.ExpressionParser;
import edu.belsavel.utilities.expression.NumericExpressionElement;
import edu.belsavel.utilities.expression.ParseException;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class ParameterCalculator
  implements BlackboardCalculator
{
  /**
   * Shared by all instances; created on the first parse and pointed at each later input with
   * ReInit.
   */
  private static ExpressionParser parser = null;
  private String parameterName;
  private ArrayList expressionElements = new ArrayList();
  private NumericExpressionElement root;

  public void setName(String aName)
  {
    parameterName = aName;
  }

  public void finishConstruct(Element xe)
  {
    // getChild returns null when there is no Expression child, so the element must contain one.
    Element child = xe.getChild("Expression");
    String expression = child.getText();
    parseExpression(expression);
  }

  private void parseExpression(String xe)
  {
    StringReader reader = new StringReader(xe);
    if(parser == null){
        parser = new ExpressionParser(reader);
    }else{
        parser.ReInit(reader);
    }
    try {
      root = parser.one_line();
    } catch (ParseException e) {
      System.out
          .println("[ParameterCalculator.parseExpression] Unable to parse:");
      System.out.println(xe);
      e.printStackTrace();
    }
  }

  public void initialize(Blackboard aBlackboard)
  {
    NumericExpressionElement lValue = root;
    // A second call would wrap the assignment again and append another element.
    root = new AssignmentOperator(parameterName, lValue);
    expressionElements.add(root);
    for (Iterator it=expressionElements.iterator(); it.hasNext();)
    {
      ExpressionElement element = (ExpressionElement)it.next();
      element.initialize(aBlackboard);
    }
  }

  public void reset()
  {
    for (Iterator it=expressionElements.iterator(); it.hasNext();)
    {
      ExpressionElement element = (ExpressionElement)it.next();
      element.reset();
    }
  }

  public void calculate() {}

  public void activate()
  {
    root.activate();
  }

  public void deactivate()
  {
    root.deactivate();
  }

  /**
   * Any build failure is printed and yields null, so callers must check the result.
   */
  protected static Document loadDomDocument( File iFile )
  {
    SAXBuilder lBuilder = new SAXBuilder();
    lBuilder.setValidation( false );
    // do not resolve external entities
    lBuilder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
    lBuilder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    Document lDocument = null;
    try // to load the file into the document
    {
      lDocument = lBuilder.build( iFile );
    }
    catch( Exception lException )
    {
      lException.printStackTrace();
    }
    return( lDocument );
  }  

}
