/*
 * Holds one received command string and cuts dispatch keys or argument text out of it in several
 * formats. The static replaceAll does literal, non-regex substring replacement for them.
 */
package edu.belsavel.socket;

public class SpikeCommand
{
    private String fCommand;
    
    public SpikeCommand(String command)
    {
        fCommand = command;
    }
    
    /**
     * Takes the seven characters that start seven places after the first '{'. For example,
     * "{visit:ABC1234}" gives "ABC1234". It returns null when there is no '{', and the argument is
     * not read.
     */
    public String getVisitName(String commandData)
    {
        String visitName = null;
        int ind = fCommand.indexOf("{");
        
        if (ind != -1)
        {
            visitName = fCommand.substring(ind+7, ind+14);
        }
        return visitName;
    }
    
    public String getStringCommand()
    {
        return fCommand;
    }
    
    /**
     * Returns the first space-delimited word with underscores removed. For example, "  GET_VISIT
     * 12" trims to "GET_VISIT 12", cuts to "GET_VISIT" and returns "GETVISIT".
     */
    public String getDispatchCommand()
    {
        String lCommand = fCommand.trim();
        if (lCommand.indexOf(" ") != -1)
        {
            lCommand = lCommand.substring(0, lCommand.indexOf(" "));
        }
        return replaceAll("_", "", lCommand);
        
    }
    
    /**
     * For a braced command, takes the text between index 1 and the first '}'. It then cuts at the
     * first '(' or, if there is none, at the first 'N', and removes the spaces. For example,
     * "{Start Run(5)}" gives "Start Run" and then "StartRun".
     */
    public String getDispatchCommand2()
    {
        String lCommand = fCommand.trim();
        
        if (lCommand.indexOf("{") != -1)
        {
            lCommand = lCommand.substring(1, lCommand.indexOf("}"));
            int lEndCommand = lCommand.indexOf("(");
            if (lEndCommand == -1)
            {
                lEndCommand = lCommand.indexOf("N");
            }
            lCommand = lCommand.substring(0, lEndCommand);
            
        }
        return replaceAll(" ", "", lCommand);
    }
    
    /**
     * Keeps the whole braced text and removes spaces and hyphens. For example, "{Set-Up Run}"
     * gives "SetUpRun". A command without '{' is only stripped.
     */
    public String getDispatchCommand3()
    {
        String lCommand = fCommand.trim();
        
        if (lCommand.indexOf("{") != -1)
        {
            lCommand = lCommand.substring(1, lCommand.indexOf("}"));
            
        }
        lCommand = replaceAll(" ", "", lCommand);
        return replaceAll("-","", lCommand);
    }
    
    /**
     * Keeps the first space, so "GET x" returns " x". Returns "" when there is no space.
     */
    public String getCommandData()
    {
        String lCommand = fCommand.trim();
        if (lCommand.indexOf(" ") != -1)
        {
            lCommand = lCommand.substring(lCommand.indexOf(" "));
            return lCommand;
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Replaces every non-overlapping literal match, scanning from left to right. For example,
     * replaceAll("_", "", "A_B_C") copies "A", then "B", then appends the rest, "C", giving "ABC".
     */
    public static String replaceAll(
            String oldCharSequence,
            String newCharSequence,
            String inputString)
    {

        int endStringIndex = 0;

        // Estimate the size for the output buffer
        StringBuffer outputBuffer =
                new StringBuffer(inputString.length());

        // This is the buffer which contains the string that is not yet parsed
        StringBuffer inputBuffer = new StringBuffer(inputString);

        //Find the first index of oldCharSequence
        endStringIndex = inputBuffer.indexOf(oldCharSequence);

        // On each pass it copies the text before the match, appends the replacement and deletes
        // everything through the match from the input buffer, so the next search starts after it.
        while (endStringIndex != -1)
        {
            // appended string before the oldString
            outputBuffer.append(inputBuffer.substring(0, endStringIndex));
            // appended new string
            outputBuffer.append(newCharSequence);
            // removed the scanned part from inputBuffer
            inputBuffer =
                    inputBuffer.delete(0, endStringIndex + oldCharSequence.length());
            // get next index.
            endStringIndex = inputBuffer.indexOf(oldCharSequence);
        }

        // append the remaining unscanned text
        if (inputString.length() > 0)
            outputBuffer.append(inputBuffer);

        return outputBuffer.toString();
    }
}
