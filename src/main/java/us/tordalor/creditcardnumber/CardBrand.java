/*
 * Names a card brand by testing each brand's leading-digit pattern against the account number, in
 * declaration order.
 */
package us.tordalor.creditcardnumber;

import java.util.regex.Pattern;

/**
 * The card brand, told by the leading digits of the account number.
 */
public enum CardBrand
{
    Visa("4"),
    MasterCard("5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720"),
    AmericanExpress("3[47]"),
    DinersClub("30[0-5]|36|38"),
    Discover("6011|64[4-9]|65"),
    JCB("35(2[89]|[3-8])"),
    Unknown(null);

    private final Pattern prefix;

    CardBrand(String prefix)
    {
        // The group followed by .* makes matches() a prefix test, so "4111" matches Visa's "4".
        // Unknown gets no pattern.
        this.prefix = prefix == null ? null : Pattern.compile("(" + prefix + ").*");
    }

    /**
     * @param accountNumber
     *            the digits of an account number
     * @return the first brand whose prefix starts the number, or Unknown.
     */
    public static CardBrand from(String accountNumber)
    {
        if (accountNumber != null)
        {
            // Order counts, because the first matching constant wins. Unknown has no pattern and
            // is skipped. Null input also returns Unknown.
            for (CardBrand brand : values())
            {
                if (brand.prefix != null && brand.prefix.matcher(accountNumber).matches())
                {
                    return brand;
                }
            }
        }
        return Unknown;
    }
}
