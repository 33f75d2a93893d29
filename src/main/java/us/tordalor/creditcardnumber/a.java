package us.tordalor.creditcardnumber;

/**
 * Holds the raw input of an account number, punctuation included.
 */
abstract class a implements RawData
{

    private static final long serialVersionUID = 1L;
    private final String rawData;

    protected a(String rawData)
    {
        this.rawData = rawData;
    }

    public final String getRawData()
    {
        return this.rawData;
    }
}
