/*
 * Wraps a primary account number and renders what it derives from it as labelled lines, for
 * display.
 */
package us.tordalor.creditcardnumber;

/**
 * A bank card, known here by its primary account number.
 */
public class BankCard
{

    private final PrimaryAccountNumber pan;

    public BankCard(PrimaryAccountNumber pan)
    {
        this.pan = pan;
    }

    @Override
    public String toString()
    {
        // Each value comes from a getter on the wrapped number, so a null pan throws here.
        return "Account number: " + this.pan.getAccountNumber()
                + "\nIssuer identification number: " + this.pan.getIssuerIdentificationNumber()
                + "\nLast four digits: " + this.pan.getLastFourDigits()
                + "\nMajor industry identifier: " + this.pan.getMajorIndustryIdentifier()
                + "\nCard brand: " + this.pan.getCardBrand()
                + "\nLength valid: " + this.pan.isLengthValid()
                + "\nPasses Luhn check: " + this.pan.passesLuhnCheck()
                + "\nPrimary account number valid: " + this.pan.isPrimaryAccountNumberValid();
    }
}
