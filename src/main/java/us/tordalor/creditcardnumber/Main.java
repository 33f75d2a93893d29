package us.tordalor.creditcardnumber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * Application entry point.
 */
public class Main
{

    /**
     * Prints the version once, then reads card numbers from standard input until its end.
     */
    public static void main(String[] args) throws Exception
    {
        Version.main(new String[0]);
        BufferedReader keyReader = new BufferedReader(new InputStreamReader(
                System.in));
        System.out.println("** Press <Ctrl-C> to quit **");
        printCardsFromReader(keyReader);
    }

    private static void printCardsFromReader(BufferedReader in)
            throws IOException
    {
        while (true)
        {
            System.out.print("Primary Account Number: ");
            String accountNumber = in.readLine();
            // Blank lines are skipped. At end of input readLine returns null, which ends the loop.
            if (accountNumber == null)
            {
                return;
            }
            if (!StringUtils.isBlank(accountNumber))
            {
                AccountNumber pan = new AccountNumber(accountNumber);
                BankCard card = new BankCard(pan);
                System.out.println(card);
            }
        }
    }
}
