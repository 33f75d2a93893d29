/*
 * Maps the first digit of an account number to its industry category, whose description is what
 * toString gives.
 */
package us.tordalor.creditcardnumber;

/**
 * The Major Industry Identifier: the first digit of an account number (ISO/IEC 7812).
 */
public enum MajorIndustryIdentifier
{
    MII_0("ISO/TC 68 and other industry assignments"),
    MII_1("Airlines"),
    MII_2("Airlines and other future industry assignments"),
    MII_3("Travel and entertainment"),
    MII_4("Banking and financial"),
    MII_5("Banking and financial"),
    MII_6("Merchandising and banking/financial"),
    MII_7("Petroleum and other future industry assignments"),
    MII_8("Healthcare, telecommunications and other future industry assignments"),
    MII_9("For assignment by national standards bodies"),
    Unknown("Unknown");

    private final String description;

    MajorIndustryIdentifier(String description)
    {
        this.description = description;
    }

    /**
     * @param accountNumber
     *            the digits of an account number
     * @return the identifier named by its first digit, or Unknown for an empty number.
     */
    public static MajorIndustryIdentifier from(String accountNumber)
    {
        if (accountNumber == null || accountNumber.isEmpty())
        {
            return Unknown;
        }
        // The digit is used as an ordinal, so MII_0 to MII_9 must stay first and in order: "4111"
        // gives index 4, which is MII_4. A first character that is not a digit gives -1, and the
        // lookup throws ArrayIndexOutOfBoundsException.
        return values()[Character.digit(accountNumber.charAt(0), 10)];
    }

    @Override
    public String toString()
    {
        // BankCard's output therefore shows the description, not the constant name.
        return this.description;
    }
}
