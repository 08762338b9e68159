package yolu.weirenmai.core;

/**
 * Callback of one API call: a result and a null error on success, a null result and the error on
 * failure.
 */
public interface WrmRequestListener<T> {

    public void onResult(T result, WrmError error);

}
