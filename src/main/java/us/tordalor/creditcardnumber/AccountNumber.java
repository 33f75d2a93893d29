/*
 * Holds a card account number reduced to its digits in the constructor. The Luhn result, industry
 * identifier and brand are computed once from those digits and kept in final fields that every
 * getter and check reads. Equality, hashing and ordering compare only the digit string, so
 * differently punctuated inputs with the same digits are equal.
 */
package us.tordalor.creditcardnumber;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * A raw PAN (Primary Account Number), more commonly known as a credit
 * card number. AccountNumber can not be modified.
 */
public final class AccountNumber extends AbstractRawData implements
        Comparable<AccountNumber>, PrimaryAccountNumber
{

    private static final long serialVersionUID = -7012531091389412459L;
    /**
     * Digits only and never null, because trimToEmpty turns null input into an empty string.
     */
    private final String accountNumber;
    private final boolean luhnValid;
    private final MajorIndustryIdentifier majorIndustryIdentifier;
    private final CardBrand cardBrand;

    /**
     * Same as AccountNumber(null)
     */
    public AccountNumber()
    {
        // Yields an empty number with no digits, so hasPrimaryAccountNumber is false.
        this(null);
    }

    /**
     * Constructs a raw Primary Account Number
     * 
     * @param rawAccountNumber
     *            the account number as a String that may optionally be
     *            punctuated (dashed).
     */
    public AccountNumber(String rawAccountNumber)
    {
        super(rawAccountNumber);
        // Every match of Utility.non_digit is removed, so "4111-1111" becomes "41111111".
        String digitsOnly = Utility.non_digit.matcher(StringUtils
                .trimToEmpty(rawAccountNumber)).replaceAll("");
        this.accountNumber = digitsOnly;
        // Luhn checksum: double every second digit from the right
        int sum = 0;
        boolean doubleValue = false;
        // For "4242", from the right: 2, then 4 doubled to 8, then 2, then 4 doubled to 8, which
        // sum to 20 and pass. A doubled 7 gives 14, which is reduced to 5. An empty string sums to
        // 0 and also passes.
        for (int i = digitsOnly.length() - 1; i >= 0; i--)
        {
            int n = Character.digit(digitsOnly.charAt(i), 10);
            if (doubleValue)
            {
                n <<= 1;
                if (n > 9)
                {
                    n -= 9;
                }
            }
            sum += n;
            doubleValue = !doubleValue;
        }
        this.luhnValid = sum % 10 == 0;
        this.majorIndustryIdentifier = MajorIndustryIdentifier
                .from(this.accountNumber);
        this.cardBrand = CardBrand.from(this.accountNumber);
    }

    public final int compareTo(AccountNumber accountNumber)
    {
        if (accountNumber == null)
        {
            // a nulls last comparison.
            return 1;
        }

        final int rc;
        // Digits compare as text, not numerically, so "9" sorts after "10". When this number is
        // blank and the other is not, the empty string compares lower, so blanks sort first.
        if (!hasPrimaryAccountNumber() && !accountNumber.hasPrimaryAccountNumber())
        {
            // blank == blank
            rc = 0;
        }
        else if (hasPrimaryAccountNumber() && !accountNumber.hasPrimaryAccountNumber())
        {
            // fixed > blank
            rc = 1;
        }
        else
        {
            // compare the digits.
            rc = this.accountNumber.compareTo(accountNumber.accountNumber);
        }
        return rc;
    }

    @Override
    public final boolean equals(Object obj)
    {
        final boolean rc;
        if (this == obj)
        {
            rc = true;
        }
        else if (obj == null)
        {
            rc = false;
        }
        else if (!(obj instanceof AccountNumber))
        {
            rc = false;
        }
        else
        {
            AccountNumber other = (AccountNumber) obj;
            if (this.accountNumber == null)
            {
                if (other.accountNumber != null)
                {
                    rc = false;
                }
                else
                {
                    rc = true;
                }
            }
            else if (!this.accountNumber.equals(other.accountNumber))
            {
                rc = false;
            }
            else
            {
                rc = true;
            }
        }

        return rc;
    }

    public final boolean exceedsMaximumLength()
    {
        return getAccountNumberLength() > 19;
    }

    public final String getAccountNumber()
    {
        return this.accountNumber;
    }

    public final int getAccountNumberLength()
    {
        return this.accountNumber.length();
    }

    public final CardBrand getCardBrand()
    {
        return this.cardBrand;
    }

    public final String getIssuerIdentificationNumber()
    {
        // Takes up to six leading digits and right-pads them with zeros, so "4111" gives "411100"
        // and an empty number gives "000000".
        String temp = StringUtils.left(this.accountNumber, 6);
        return StringUtils.rightPad(temp, 6, "0");
    }

    public final String getLastFourDigits()
    {
        // Takes up to four trailing digits and left-pads them with zeros, so "123" gives "0123".
        String temp = StringUtils.right(this.accountNumber, 4);
        return StringUtils.leftPad(temp, 4, "0");
    }

    public final MajorIndustryIdentifier getMajorIndustryIdentifier()
    {
        return this.majorIndustryIdentifier;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((this.accountNumber == null) ? 0 : this.accountNumber.hashCode());
        return result;
    }

    public final boolean hasPrimaryAccountNumber()
    {
        return !StringUtils.isBlank(this.accountNumber);
    }

    public final boolean isLengthValid()
    {
        // contains compares the boxed length by equals, so 13, 14, 15, 16 and 19 digits pass while
        // 17 and 18 fail.
        return Arrays.asList(13, 14, 15, 16, 19).contains(
                getAccountNumberLength());
    }

    public final boolean isPrimaryAccountNumberValid()
    {
        // The checks short-circuit in order. The blank check is needed because an empty string
        // passes Luhn, and the brand must be non-null and not Unknown.
        return hasPrimaryAccountNumber()//
                && isLengthValid()//
                && passesLuhnCheck()//
                && (getCardBrand() != null && getCardBrand() != CardBrand.Unknown);
    }

    public final boolean passesLuhnCheck()
    {
        return this.luhnValid;
    }

    @Override
    public final String toString()
    {
        return this.accountNumber;
    }
}
