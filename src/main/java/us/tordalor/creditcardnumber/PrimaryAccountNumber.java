package us.tordalor.creditcardnumber;

import java.io.Serializable;

/**
 * A raw PAN (Primary Account Number), more commonly known as a credit
 * card number.
 */
public interface PrimaryAccountNumber extends Serializable, RawData
{

    /**
     * @return the account number as a String, e.g.,
     *         <code>1234567890123456789</code>. This method never returns null.
     */
    String getAccountNumber();

    /**
     * @return the account number length, e.g., <code>19</code>
     */
    int getAccountNumberLength();

    /**
     * @return the card brand.
     */
    CardBrand getCardBrand();

    /**
     * @return the Issuer Identification Number. This is the part of the account
     *         number up to and including the first six digits. This method
     *         never returns null.
     */
    String getIssuerIdentificationNumber();

    /**
     * @return the last four digits of the account number. This method never
     *         returns null.
     */
    String getLastFourDigits();

    /**
     * @return the Major Industry Identifier.
     */
    MajorIndustryIdentifier getMajorIndustryIdentifier();

    /**
     * @return true if this account number contains a valid value, and false
     *         otherwise.
     */
    boolean hasPrimaryAccountNumber();

    /**
     * AccountNumber accepts lengths 13, 14, 15, 16 and 19.
     */
    boolean isLengthValid();

    /**
     * In AccountNumber this needs a non-blank number, a valid length, a passing Luhn check and a
     * brand other than null or Unknown.
     */
    boolean isPrimaryAccountNumberValid();

    /**
     * @return true if the primary account number passes the Luhn check.
     */
    boolean passesLuhnCheck();
}
