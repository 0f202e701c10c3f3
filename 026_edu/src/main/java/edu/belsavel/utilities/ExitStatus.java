package edu.belsavel.utilities;

/**
 * <p>
 * An ExitStatus consolidates the system exit status information of an application. It keeps the
 * most severe (highest) exit status put so far and exits with it.
 * </p>
 *
 * <p>
 * When system exit is disabled, <code>exit</code> throws an <code>ExitException</code> carrying the
 * status instead of calling <code>System.exit</code>.
 * </p>
 */
public class ExitStatus
{
    private static int sExitStatus = 0;

    private static boolean sExitAllowed = true;

    public static void setExitMessage(String iExitMessage)
    {
        // The message is static, so it applies to every later ExitException. Setting null restores
        // the default text.
        ExitException.message = iExitMessage;
    }

    public static String getExitMessage()
    {
        return ExitException.message;
    }

    public static int get()
    {
        return sExitStatus;
    }

    public static void put(int iExitStatus)
    {
        // Keeps the highest status put so far: put(2) then put(1) leaves 2. Since it starts at 0,
        // a negative status never lowers it.
        sExitStatus = Math.max(sExitStatus, iExitStatus);
    }

    public static void exit()
    {
        if (sExitAllowed)
        {
            System.exit(sExitStatus);
        }
        else
        {
            // Must throw an exception rather than calling System.exit in an environment where
            // System.exit is forbidden.
            throw new ExitException(sExitStatus);
        }
    }

    /**
     * The highest status wins: after put(3), exit(0) still exits with 3.
     */
    public static void exit(int iStatus)
    {
        put(iStatus);
        exit();
    }

    public static void disableSystemExit()
    {
        sExitAllowed = false;
    }

    public static void enableSystemExit()
    {
        sExitAllowed = true;
    }

    public static class ExitException extends RuntimeException
    {
        /**
         * Static, shared by all instances. It is read when each exception is constructed.
         */
        private static String message = null;
        private final int status;

        private ExitException(int status)
        {
            super((message != null) ? message :"System.exit and ExitStatus.exit have been disabled");
            this.status = status;
        }

        public int getStatus()
        {
            return status;
        }
    }
}
