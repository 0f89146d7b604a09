/*
 * Callback pair that reports either a result or an exception.
 */
package co.quaretro.nearbox.async;

public interface OnExecuteListener<RESULT> {
    void onSuccess(RESULT result);
    void onException(Exception exception);
}
