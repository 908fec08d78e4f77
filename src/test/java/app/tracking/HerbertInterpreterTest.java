/*
 * Checks HerbertInterpreter by compiling small programs with setCode and then pulling action codes
 * one at a time with getNextAction until a code of 4 or more appears. Compiled programs must yield
 * the expected action sequence. Refused programs must leave the exact error text in getError. One
 * interpreter instance is reused across all cases, so each setCode must reset its state.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Herbert language: actions 1 s, 2 r, 3 l, 4 end, 5 error. */
@RunWith(RobolectricTestRunner.class)
public class HerbertInterpreterTest {
    final HerbertInterpreter herbert = new HerbertInterpreter(RuntimeEnvironment.getApplication());

    /**
     * Passes the compiler error as the failure message if compiling fails. The list keeps the
     * final end or error code, so every expected list ends in 4.
     */
    List<Integer> actions(String code) {
        assertTrue(herbert.getError(), herbert.setCode(code));
        List<Integer> out = new ArrayList<>();
        int action;
        // Codes 1 to 3 are moves. The loop stops on the first code of 4 or more.
        do { action = herbert.getNextAction(); out.add(action); } while (action < 4);
        return out;
    }

    void rejects(String code, String error) {
        assertFalse(herbert.setCode(code));
        assertEquals(error, herbert.getError());
    }

    @Test
    public void rules() {
        // primitives
        assertEquals(Arrays.asList(1, 2, 3, 1, 4), actions("srls"));
        // functions from earlier lines, calling earlier ones
        assertEquals(Arrays.asList(1, 2, 1, 2, 1, 3, 4), actions("a:sr\nb:aa\nbsl"));
        // an action-sequence argument and a numeric one counting down; a count below 1 ends the recursion
        assertEquals(Arrays.asList(1, 2, 3, 4), actions("f(A):sAl\nf(r)"));
        // g(sr) runs s then sr, giving 1, 1, 2 before the end.
        assertEquals(Arrays.asList(1, 1, 2, 4), actions("g(B):sB\nf(A):g(Ar)\nf(s)")); // passed on under another name
        // f(3), f(2) and f(1) each emit s, and f(0) emits nothing because its count is below 1.
        // The trailing r then gives 1, 1, 1, 2, 4.
        assertEquals(Arrays.asList(1, 1, 1, 2, 4), actions("f(A):sf(A-1)\nf(3)r"));
        // A first argument of 0 skips the body at once, so only the trailing r runs.
        assertEquals(Arrays.asList(2, 4), actions("f(A,B):sf(A-1,B)\nf(0,2)r"));
        // compiling again starts from a fresh function table
        assertEquals(Arrays.asList(1, 1, 1, 2, 4), actions("f(A):sf(A-1)\nf(3)r"));

        // errors
        rejects("sx", "Unknown function name or character sequence x");
        rejects("g:s\ng:r\ng", "Function name g is already used");
        rejects("gs\ng", "Function declaration does not have ':'");
        rejects("G:s\nG", "Only lower case letters are allowed as function names. G is not allowed as a function name");
        rejects("f(A):sA\nf", "Function f requires arguments to be passed to it");
        rejects("f(A):sA\nf(s,r)", "Not enough arguments for function f");
        rejects("f:s\nf(2)", "Function f does not take any argument, but arguments are passed");
        // Empty code has no call to run, so it is refused.
        rejects("", "Function not defined");
        // f calls itself with no move, so compiling succeeds and the limit is only hit at run
        // time. That surfaces as code 5.
        assertTrue(herbert.setCode("f:f\nf"));
        assertEquals(5, herbert.getNextAction());
        assertEquals("Your code took too long to move the robot", herbert.getError());
    }
}
