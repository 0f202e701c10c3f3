/*
 * Writes a blackboard XML spec to a temporary folder, loads it, and checks that parameter c
 * follows a and b after each setValue. The spec has two plain double parameters and a third whose
 * calculator holds an expression. A second test drives the expression parser directly to show
 * which inputs fail to parse.
 */
package edu.belsavel.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.utilities.expression.ExpressionParser;
import edu.belsavel.utilities.expression.ParseException;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A blackboard read from its XML file recomputes a parameter given by an expression. */
class BlackboardExpressionTest {

    /**
     * A null expression leaves out the Calculator element, making a parameter that only holds
     * values set on it.
     */
    private static String parameter(String iName, String iExpression) {
        String lCalculator = iExpression == null ? ""
                : "<Calculator><Class>edu.belsavel.utilities.ParameterCalculator</Class><Expression>" + iExpression
                        + "</Expression></Calculator>";
        return "<parameter><Class>edu.belsavel.utilities.BlackboardDouble</Class><Name>" + iName + "</Name>"
                + lCalculator + "</parameter>";
    }

    @Test
    void recomputesAnExpressionWhenItsInputsChange(@TempDir Path iDir) throws Exception {
        Path lSpec = iDir.resolve("board.xml");
        Files.writeString(lSpec, "<blackboard>" + parameter("a", null) + parameter("b", null)
                + parameter("c", "2 * (a + b) ^ 2 - min(a, b) / 4") + "</blackboard>");
        Blackboard lBoard = new Blackboard(lSpec.toString());

        lBoard.setValue("a", 1.0);
        lBoard.setValue("b", 2.0);
        // With a = 1 and b = 2: 2 * 3^2 - min(1, 2) / 4 = 18 - 0.25, so ^ binds tighter than *;
        // otherwise the result would be 36 - 0.25.
        assertEquals(2 * 9 - 0.25, lBoard.getDouble("c"), 1e-12);

        lBoard.setValue("b", -3.0);
        // After b = -3: 2 * (-2)^2 - (-3) / 4 = 8 + 0.75, so c is recomputed from the new b with
        // no explicit call.
        assertEquals(2 * 4 + 0.75, lBoard.getDouble("c"), 1e-12);
    }

    @Test
    void rejectsExpressionsOutsideTheGrammar() {
        ParseException lOpen = assertThrows(ParseException.class,
                () -> new ExpressionParser(new StringReader("2 * (a + b")).one_line());
        // An unclosed parenthesis is reported with a message naming the missing ')'. Two names
        // side by side, and an operator with no left operand, are also refused.
        assertTrue(lOpen.getMessage().contains("')' expected"), lOpen.getMessage());
        assertThrows(ParseException.class, () -> new ExpressionParser(new StringReader("a b")).one_line());
        assertThrows(ParseException.class, () -> new ExpressionParser(new StringReader("3 + * 4")).one_line());
    }
}
