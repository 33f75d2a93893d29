/*
 * Unit tests of AccountNumber and CardBrand. They check the Luhn check, the allowed lengths, the
 * brand chosen from the leading digits, and that a number counts as valid only when all three
 * pass. They also check the padded parts returned for blank or short input, and that punctuation
 * is ignored in equality and ordering.
 */
package us.tordalor.creditcardnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountNumberTest
{

    @Test
    public void luhnCheckDoublesEverySecondDigitFromTheRight()
    {
        // 79927398713 passes the Luhn check and changing its last digit to 0 fails it. The dashed
        // number shows that dashes are skipped before the check.
        assertTrue(new AccountNumber("79927398713").passesLuhnCheck());
        assertFalse(new AccountNumber("79927398710").passesLuhnCheck());
        assertTrue(new AccountNumber("5555-5555-5555-4444").passesLuhnCheck());
    }

    @Test
    public void onlyLengths13To16And19AreValid()
    {
        // Lengths 13 to 16 and 19 pass; 12, 17, 18 and 20 on either side fail.
        for (int length : new int[] { 13, 14, 15, 16, 19 })
        {
            assertTrue(new AccountNumber("4".repeat(length)).isLengthValid());
        }
        for (int length : new int[] { 12, 17, 18, 20 })
        {
            assertFalse(new AccountNumber("4".repeat(length)).isLengthValid());
        }
    }

    @Test
    public void brandComesFromTheLeadingDigits()
    {
        assertEquals(CardBrand.Visa, CardBrand.from("4111111111111111"));
        assertEquals(CardBrand.MasterCard, CardBrand.from("5500000000000004"));
        // The MasterCard 2-series prefixes run from 2221 to 2720, so 2721 falls to Unknown.
        assertEquals(CardBrand.MasterCard, CardBrand.from("2221000000000009"));
        assertEquals(CardBrand.MasterCard, CardBrand.from("2720990000000000"));
        assertEquals(CardBrand.Unknown, CardBrand.from("2721000000000000"));
        assertEquals(CardBrand.AmericanExpress, CardBrand.from("378282246310005"));
        assertEquals(CardBrand.DinersClub, CardBrand.from("30569309025904"));
        assertEquals(CardBrand.Discover, CardBrand.from("6011111111111117"));
        assertEquals(CardBrand.JCB, CardBrand.from("3530111333300000"));
        // An empty number has no leading digits, so it gives Unknown.
        assertEquals(CardBrand.Unknown, CardBrand.from(""));
    }

    @Test
    public void aValidNumberNeedsLengthLuhnAndAKnownBrand()
    {
        assertTrue(new AccountNumber("378282246310005").isPrimaryAccountNumberValid());
        // 13 zeros pass the Luhn check and the length, but no brand starts with 0.
        assertFalse(new AccountNumber("0000000000000").isPrimaryAccountNumberValid());
        // Spaces leave no digits, so the number fails even though it is not null.
        assertFalse(new AccountNumber("   ").isPrimaryAccountNumberValid());
    }

    @Test
    public void blankInputGivesAnEmptyNumberWithPaddedParts()
    {
        // A null number becomes empty. The issuer part is padded with zeros to six digits and the
        // last four to four digits, while the industry identifier is Unknown.
        AccountNumber blank = new AccountNumber(null);
        assertEquals("", blank.getAccountNumber());
        assertEquals("000000", blank.getIssuerIdentificationNumber());
        assertEquals("0000", blank.getLastFourDigits());
        assertEquals(MajorIndustryIdentifier.Unknown, blank.getMajorIndustryIdentifier());
        // Short input is padded on the left here, so "12" gives "0012". A first digit of 3 gives
        // MII_3.
        assertEquals("0012", new AccountNumber("12").getLastFourDigits());
        assertEquals(MajorIndustryIdentifier.MII_3, new AccountNumber("3782").getMajorIndustryIdentifier());
    }

    @Test
    public void punctuationIsIgnoredInEqualityAndOrder()
    {
        AccountNumber dashed = new AccountNumber("4111-1111");
        // "4111-1111" equals "41111111" and has the same hash, so it can be used as a key beside
        // the bare number.
        assertEquals(new AccountNumber("41111111"), dashed);
        assertEquals(new AccountNumber("41111111").hashCode(), dashed.hashCode());
        // Both numbers are empty once the space is dropped, so they compare as equal.
        assertEquals(0, new AccountNumber("").compareTo(new AccountNumber(" ")));
        assertTrue(dashed.compareTo(new AccountNumber("")) > 0);
        // Any number sorts after null.
        assertTrue(dashed.compareTo(null) > 0);
    }
}
