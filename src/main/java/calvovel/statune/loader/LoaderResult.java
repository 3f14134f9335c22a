/*
 * Holds a loader's outcome as data, an exception, or both. Neither is set at first, so both
 * getters return null until their setter runs.
 */
package calvovel.statune.loader;

public class LoaderResult<D>
{

    private Exception mException;
    private D mData;

    public Exception getException()
    {
        return mException;
    }

    public void setException(Exception mException)
    {
        this.mException = mException;
    }

    public D getData()
    {
        return mData;
    }

    public void setData(D mData)
    {
        this.mData = mData;
    }
}
