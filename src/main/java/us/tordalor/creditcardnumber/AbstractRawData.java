/*
 * Base for raw-data values: stores the input string unchanged, null included, and serves it
 * through getRawData, which subclasses cannot override.
 */
package us.tordalor.creditcardnumber;

/**
 * Holds the raw input of an account number, punctuation included.
 */
abstract class AbstractRawData implements RawData
{

    private static final long serialVersionUID = 1L;
    private final String rawData;

    protected AbstractRawData(String rawData)
    {
        this.rawData = rawData;
    }

    public final String getRawData()
    {
        return this.rawData;
    }
}
