package app.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

// Java code interpreter for Herbert code. The interpreters only job is to correctly iterate through the code
// and then give actions which the app can understand
public class HerbertInterpreter
{
    public String herbertCode;
    /**
     * Maps each function name to a bundle holding "name", "definition" and, when declared,
     * "arguments" (for example "A,B") and "argc".
     */
    public Bundle functions = new Bundle();
    /**
     * Code still to execute. runStep consumes it from the front, and expandFunction puts expanded
     * definitions back in front.
     */
    public String remainingCode;
    public String errorMessage = "";

    public AnalyticsTracker eventSender;
    /**
     * Turns off only the code-added, compiled and run-completed events; error reports are sent
     * either way.
     */
    public boolean sendEvents = true;

    public HerbertInterpreter(Context context) { eventSender = new AnalyticsTracker(context); }

    public HerbertInterpreter(Context context, boolean sendEvents) { eventSender = new AnalyticsTracker(context); this.sendEvents = sendEvents; }

    //============================
    // Public functions

    // Set the herbert code, and compile it into functions
    public boolean setCode(String code)
    {
        Bundle data = new Bundle();
        data.putString("code", code);
        // Tracked before compiling, so code that fails to compile is recorded too.
        if(sendEvents) eventSender.trackEvent("HERBERT_CODE_ADDED", data); // track code

        herbertCode = code;

        try
        {
            // Cleared first so names from earlier code do not trigger the "already used" check in
            // parseFunctionName.
            functions.clear();
            remainingCode = herbertCode;
            // On success compile replaces remainingCode with the main line.
            boolean compileSuccess = compile(herbertCode);

            if(compileSuccess && sendEvents) eventSender.trackEvent("HERBERT_CODE_COMPILED", data);

            return compileSuccess;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            reportUnexpectedError("setHerbertCode", "An unexpected error occurred", e);

            return false;
        }
    }

    // Get the error message if any error occurred
    public String getError()
    {
        return errorMessage;
    }

    // Get the next action in the sequence
    // Returns: 0 = Do nothing, 1 = 's' action, 2 = 'r' action, 3 = 'l' action, 4 = Program end, 5 = error
    public int getNextAction()
    {
        int action = 0;

        long runBeginTime = System.currentTimeMillis();

        // Say that you ran the code for too long if you take more than 2 seconds to move the robot
        while (action == 0)
        {
            // Expansion steps return 0, so a chain of calls that never reaches s, r or l keeps
            // looping until the time limit ends it with 5.
            action = runStep();

            // Checked after each step, so an action produced after 2000 ms is discarded and 5 is
            // returned instead.
            if(System.currentTimeMillis() - runBeginTime > 2000)
            {
                reportExpectedError("getNextAction", "Your code took too long to move the robot");
                return 5;
            }
        }

        return action;
    }

    //============================
    // Helper functions

    // Evaluates  given string containing only numbers
    // Suppose to be used to evaluate an expression given as an argument in a function
    public String evaluateArgument(String arg)
    {
        if(arg.split("[A-Z]]").length != 1)
        {
            reportExpectedError("evaluateArgument", "Argument still has large characters");
        }

        // Return the argument unchanged if it is not a plain numeric expression
        if(arg.split("^[0-9]+([+-][0-9]+)*$").length == 1)
        {
            return arg;
        }

        // ops begins with an empty string, so ops[i] is the operator in front of nums[i]. For
        // "5-2+1", nums is [5,2,1], ops is ["","-","+"] and the result is 4.
        String[] nums = arg.split("[+-]");
        String[] ops = arg.split("[0-9]+");

        // Integer.parseInt throws on operands beyond int range; runStep catches that and returns
        // 5.
        int ans = Integer.parseInt(nums[0]);

        for(int i=1; i < nums.length; i++)
        {
            if(ops[i].equals("+")) ans += Integer.parseInt(nums[i]);
            else ans -= Integer.parseInt(nums[i]);
        }

        // "*" marks a count of zero or less. expandFunction then drops the whole call, which is
        // what ends a counting recursion.
        if(ans < 1) return "*";

        return "" + ans;
    }

    // Expand the given function name with the arguments correctly
    public int expandFunction(String seq) // Reached here if the word is not a action
    {
        // The first character is the function name. The rest is the remaining program, starting
        // with the call's parenthesized arguments if the function takes any.
        String func_name = seq.substring(0, 1);
        seq = seq.substring(1);

        Bundle func_data = functions.getBundle(func_name);
        if(func_data == null)
        {
            reportExpectedError("expand_function", "No function data found for " + func_name);
            return 5;
        }

        String arg_name_string = func_data.getString("arguments", "");
        String[] arg_names = arg_name_string.split(",");
        String def_string = func_data.getString("definition");

        if(arg_names.length < 0 || arg_names[0] == "") {}
        else
        {
            // Extract the parenthesized argument string
            String args = extractParenthesized(seq);
            seq = seq.substring(args.length()); // Subtract the argument string from sequence

            args = args.substring(1, args.length() - 1); // Remove paranthesis

            // Go on replacing
            int k = 0;
            String[] arg_vals = args.split(",");
            for(int i=0; i < arg_names.length; i++, k++)
            {
                String val = evaluateArgument(arg_vals[k]);
                if(val == "*")
                {
                    // The call and its arguments are already cut from seq, so skipping it leaves
                    // only the code after it.
                    remainingCode = seq;
                    return 0;
                }

                // Each argument letter is replaced wherever it occurs in the definition text. With
                // f(A) defined as "sf(A-1)", f(2) becomes "sf(2-1)" and f(2-1) becomes "sf(1-1)".
                // f(1-1) evaluates to 0 and is dropped, so two moves are made.
                def_string = def_string.replaceAll(arg_names[i], val);
            }
        }

        // The expansion takes the place of the call; returning 0 means no move has been made yet.
        remainingCode = def_string + seq;
        return 0;
    }

    // Run 1 step, and return the action for that step
    // Return: 0 = do nothing, 1 = 's' action, 2 = 'r' action, 3 = 'l' action, 4 = completed, 5 = error
    public int runStep()
    {
        // Reached on every call after the program ends, so the completion event is sent each time.
        if(remainingCode.length() == 0)
        {
            Bundle bundle = new Bundle();
            bundle.putString("code", herbertCode);
            if(sendEvents) eventSender.trackEvent("HERBERT_CODE_RUN_COMPLETED", bundle);

            return 4;
        }

        String action = remainingCode.substring(0, 1);
        remainingCode = remainingCode.substring(1);

        if(action.equals("s")) return 1;
        if(action.equals("r")) return 2;
        if(action.equals("l")) return 3;

        try
        {
            // The consumed name is put back so expandFunction sees the whole call.
            return expandFunction(action + remainingCode);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            reportUnexpectedError("getAction", "An unexpected error occurred", e);

            return 5;
        }
    }

    // Extract string within a parenthesis
    // Useful in case of nested parenthesis
    public String extractParenthesized(String s)
    {
        // Returns the shortest prefix whose parentheses balance: "(s(r))l" gives "(s(r))". Input
        // not starting with "(" yields only its first character. Empty input yields "", and
        // unbalanced input is returned whole.
        String out = "";

        int depth = 0;

        while(s.length() > 0)
        {
            String ch = s.charAt(0) + "";
            out += ch;
            s = s.substring(1);

            if(ch.equals("(")) depth += 1;
            else if(ch.equals(")")) depth -= 1;

            if(depth == 0) break;
        }

        return out;
    }

    // Check if an expression follows the general form
    public boolean validateExpression(String expression)
    {
        // Operands are split on runs of + and -, operators on runs of capitals and digits. "A+2-B"
        // gives [A,2,B] and ["","+","-"]; a lone "3" gives no operators at all.
        String[] numbers = expression.split("[+-]+");
        String[] operators = expression.split("[A-Z0-9]+");

        // No operators or no operands
        if(operators.length == 0 || numbers.length == 1 || numbers.length == operators.length) {}
        else
        {
            reportExpectedError("validexp", "Expression " + expression + " does not have the right number of values and operations.");
            return false;
        }

        // Index 0 is the empty text before the first operand. A run such as "+-" is one separator
        // for the operands, so its length is what rejects it here.
        for(int i=1; i < operators.length; i++)
        {
            if(operators[i].length() != 1)
            {
                reportExpectedError("validexp", "Invalid expression " + expression);
                return false;
            }
        }

        for(int i=0; i < numbers.length; i++)
        {
            if(numbers[i].split("^[0-9]+$").length + numbers[i].split("^[A-Z]$").length != 1) // One of them should be 1 and another should be zero
            {
                reportExpectedError("validexp", "Invalid expression " + expression);
                return false;
            }
        }

        return true;
    }

    // Report an expected error
    public void reportExpectedError(String tag, String error)
    {
        // Only the latest error is kept; each report overwrites what getError returns.
        errorMessage = error;
        Log.e(tag, error);

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("error", error);
        bundle.putString("code", herbertCode);
        // Sent whether or not sendEvents is set.
        eventSender.trackEvent("HERBERT_CODE_EXPECTED_ERROR", bundle);
    }

    // Report an unexpected error (any exception)
    public void reportUnexpectedError(String tag, String error, Exception e)
    {
        // The user sees a fixed message; the tag, error and code go only to the log and the event.
        errorMessage = "Unknown error. Please send a screenshot of this error to support@vendor.example.";
        e.printStackTrace();

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("error", error);
        bundle.putString("code", herbertCode);
        bundle.putString("stack trace", Log.getStackTraceString(e));
        Log.e(tag, bundle.getString("stack trace"));
        eventSender.trackEvent("HERBERT_CODE_UNEXPECTED_ERROR", bundle);
    }

    // Parse functions and store them in the functions dictionary
    public boolean parseFunction(String seq)
    {
        // A declaration line has the form name[(ARGS)]:definition, for example "f(A):sA".
        if(seq.indexOf(':') == -1)
        {
            reportExpectedError("parseFunction", "Function declaration does not have ':'");
            return false;
        }
        else if(seq.startsWith(":"))
        {
            reportExpectedError("parseFunction", "Function name not provided");
            return false;
        }

        // split drops trailing empty strings, so "f:" gives one part and stores an empty
        // definition, which validateDefinition would otherwise reject.
        String[] split = seq.split(":");
        if(split.length > 2)
        {
            reportExpectedError("parseFunction", "Colon is used multiple times ':'");
            return false;
        }

        Bundle func_data = new Bundle();

        if(!parseFunctionName(split[0], func_data)) return false;

        if(split.length == 1)
        {
            func_data.putString("definition", "");
        }
        else
        {
            if(!validateDefinition(split[1], func_data, true)) return false;
        }

        // Stored only after the whole line is valid, so a rejected line leaves no partial entry.
        functions.putBundle(func_data.getString("name"), func_data);

        return true;
    }

    // Parse function name and arguments, and store the data in the function_data
    public boolean parseFunctionName(String s, Bundle function_data)
    {
        if(s.length() < 1)
        {
            reportExpectedError("pfd", "No function name provided");
            return false;
        }

        char func_name = s.charAt(0);

        if(func_name < 97 || func_name > 122)
        {
            reportExpectedError("pfd", "Only lower case letters are allowed as function names. " + func_name + " is not allowed as a function name");
            return false;
        }

        // Names must be unique within one compile.
        if(functions.containsKey(func_name + ""))
        {
            reportExpectedError("pfd", "Function name " + func_name + " is already used");
            return false;
        }

        function_data.putString("name", func_name + "");

        if (s.length() == 1) return true;    // No arguments for this function

        s = s.substring(1);

        if(!s.startsWith("("))
        {
            reportExpectedError("pfd", "Argument declaration for " + func_name + s + "does not start with '('");
            return false;
        }

        if(!s.endsWith(")"))
        {
            reportExpectedError("pfd", "Argument declaration for " + func_name + s + "does not end with ')'");
            return false;
        }

        // For "f(A,B)" this leaves "A,B". For "f()" it leaves "", which splits into one empty name
        // and is rejected below.
        s = s.substring(1, s.length()-1);

        String[] args = s.split(",");

        // args[n] should contain one character only that too in caps
        for(int i=0; i < args.length; i++)
        {
            if(args[i].length() > 1)
            {
                reportExpectedError("pfd", "Argument names should contain only 1 character. " + args[i] + " contains more than 1 character");
                return false;
            }

            if(args[i].length() == 0)
            {
                reportExpectedError("pfd", "You did not declare the " + (i+1) + " position argument for the function " + func_name);
                return false;
            }

            char arg = args[i].charAt(0);
            if(arg < 65 || arg > 90)
            {
                reportExpectedError("pfd", "Only capital letters are allowed as argument names. " + arg + " is not an allowed argument as an argument name");
                return false;
            }

            // The checks above leave single letters separated by commas, so args[i] sits at 2*i
            // and nothing after it may repeat it: "A,B,A" fails at i=0.
            if(s.substring(2*i + 1).contains(args[i]))
            {
                reportExpectedError("pfd", "Argument name " +arg+ " is duplicated in the argument string" + s);
                return false;
            }
        }

        // Kept as raw text; expandFunction splits it again on commas.
        function_data.putString("arguments", s);
        function_data.putInt("argc", args.length);

        return true;
    }

    // This method is used to parse function definition given as string and store the parsed data in the function_data,
    // which should actually be the data for the function which the definition belongs to
    public boolean validateDefinition(String def, Bundle function_data, boolean storeDef)
    {
        // When compile passes the functions bundle itself, name and arguments are empty, so the
        // main line may use only actions and declared functions.
        String name = function_data.getString("name", "");

        if(def.length() == 0)
        {
            reportExpectedError("pfdef", "Function not defined" + def);
            return false;
        }

        // Make sure that def conforms to a certain grammar, and is valid
        for(int i=0; i < def.length(); i++)
        {
            String ch = "" + def.charAt(i);

            if("rls".contains(ch))
            {
                // Do nothing

                // ch is a basic action. Basic actions do not take any arguments
            }
            else
            {
                Bundle basis_func_data;

                // Only functions from earlier lines are known, so a function can call itself or
                // earlier ones but not later ones.
                if(functions.containsKey(ch))
                    basis_func_data = functions.getBundle(ch);
                else
                {
                    String args = function_data.getString("arguments", "");
                    if(args.contains(ch))
                        continue;  // This is an argument name, which will be substituted by a real argument later

                    if(name.equals(ch)) basis_func_data = function_data;    // This is a self-invoking (recursive) function
                    else
                    {
                        reportExpectedError("pfdef", "Unknown function name or character sequence " + ch);
                        return false;
                    }
                }

                // The group right after the name; with none there, this is just the next
                // character, or "" at the end.
                String arg = extractParenthesized(def.substring(i+1));

                // A callee without arguments and no "(" after it needs no further checking.
                if(arg.startsWith("(") || basis_func_data.getInt("argc", 0) != 0) {} // Only check for argument availability when the function has arguments
                else continue; // Do not check if arguments are given when the function does not take any arguments

                // Moves past the group so its contents are not read as calls.
                i += arg.length();  // Skip the argument in the code

                int args_req = basis_func_data.getInt("argc", 0);

                if(arg.length() == 0 && args_req != 0)
                {
                    reportExpectedError("pfdef", "Function " + ch + " requires arguments to be passed to it");
                    return false;
                }
                else if(arg.length() != 0 && args_req == 0)
                {
                    reportExpectedError("pfdef", "Function " + ch + " does not take any argument, but arguments are passed");
                    return false;
                }
                else if(arg.length() == 0) {}
                else
                {
                    if(!arg.startsWith("("))
                    {
                        reportExpectedError("pfdef", "Expected '(' not found after function use " +ch);
                        return false;
                    }

                    if(!arg.endsWith(")"))
                    {
                        reportExpectedError("pfdef", "Expected ')' not found after function use " +ch);
                        return false;
                    }

                    arg = arg.substring(1, arg.length() - 1); // Remove parenthesis
                    String[] args = arg.split(",");

                    if(args.length != args_req)
                    {
                        reportExpectedError("pfdef", "Not enough arguments for function " + ch);
                        return false;
                    }

                    for(int j=0; j < args.length; j++)
                    {
                        // An empty argument is accepted. An argument made only of capitals,
                        // digits, + and - goes to validateExpression. Any other, such as "sr", is
                        // first checked as a definition in the caller, whose argument names it may
                        // use.
                        if(args[j].length() == 0) {} // This is valid
                        else if(args[j].split("^[A-Z0-9+-]+$").length != 0 && validateDefinition(args[j], function_data, false)) {}   // This is valid since each argument is a sequence of some basic actions as defined in the definition of the function
                        else if(validateExpression(args[j])) {}
                        else return false;
                    }
                }
            }
        }

        // storeDef is false for arguments and the main line, which are checked but not saved.
        if(storeDef) function_data.putString("definition", def);

        return true;
    }

    // Compile the Herbert code, load all its functions as needed
    public boolean compile(String code)
    {
        // Store functions
        String[] seqs = code.split("\n");

        // Every line but the last declares a function, in order; the last is the program to run.
        // Empty code splits into one empty line, which validateDefinition rejects.
        int i = 0;
        for(; i < seqs.length - 1; i++)
        {
            if(!parseFunction(seqs[i])) return false;
        }

        if(!validateDefinition(seqs[i], functions, false)) return false;

        // The starting code for runStep.
        remainingCode = seqs[i];
        return true;
    }
}
