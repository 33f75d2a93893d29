/*
 * Runs the program's main on piped input and checks what it prints. The title is printed once,
 * then one block of number details for each non-blank input line, and the program stops at end of
 * input.
 */
package us.tordalor.creditcardnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest
{

    /**
     * The timeout fails the test if main keeps waiting once the input has ended.
     */
    @Test(timeout = 10000)
    public void printsTheVersionOnceThenEachCardAndEndsAtEndOfInput() throws Exception
    {
        // The real streams are kept and put back in finally, so later tests print normally even
        // when main throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Three lines go in: a number with dashes and spaces, a blank line and a short number.
        // Only two blocks are expected, so the blank line prints nothing.
        System.setIn(new ByteArrayInputStream("4111-1111 1111 1111\n\n1234\n".getBytes()));
        System.setOut(new PrintStream(printed, true));
        try
        {
            Main.main(new String[0]);
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString();
        // Splitting with a limit of -1 keeps trailing empty pieces, so the count of pieces minus
        // one is the number of times the text occurs.
        assertEquals(1, text.split("Credit Card Number ", -1).length - 1);
        assertEquals(2, text.split("Account number: ", -1).length - 1);
        assertTrue(text, text.contains("Account number: 4111111111111111\n"
                + "Issuer identification number: 411111\nLast four digits: 1111\n"
                + "Major industry identifier: Banking and financial\nCard brand: Visa\n"
                + "Length valid: true\nPasses Luhn check: true\nPrimary account number valid: true"));
        // "1234" shows the issuer part padded on the right to "123400", and a first digit of 1
        // reported as Airlines.
        assertTrue(text, text.contains("Account number: 1234\n"
                + "Issuer identification number: 123400\nLast four digits: 1234\n"
                + "Major industry identifier: Airlines\nCard brand: Unknown\n"
                + "Length valid: false\nPasses Luhn check: false\nPrimary account number valid: false"));
    }
}
