/*
 * Holds the version string and prints it, with the program name, when run.
 */
package us.tordalor.creditcardnumber;

/**
 * Prints the program's version.
 */
public final class Version
{

    public static final String VERSION = "1.0";

    private Version()
    {
    }

    public static void main(String[] args)
    {
        System.out.println("Credit Card Number " + VERSION);
    }
}
