package us.tordalor.creditcardnumber;

import java.io.Serializable;

/**
 * Data as it was given, before any cleaning.
 */
public interface RawData extends Serializable
{

    /**
     * @return the data as given; may be null.
     */
    String getRawData();
}
