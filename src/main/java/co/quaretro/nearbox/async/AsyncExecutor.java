package co.quaretro.nearbox.async;

import android.os.AsyncTask;

/**
 * Abstract class which executs AsyncTask with a result or throwed exception
 *
 * @param <RESULT> AsyncTask result
 */
public abstract class AsyncExecutor<RESULT> extends AsyncTask<Void, Void, RESULT> {
    /**
     * Set to true only in onPostExecute, so it stays false while the background work runs.
     */
    private boolean isExecuted;
    private Exception exception;

    /**
     * @return true if execution is completed
     */
    public boolean isExecuted() {
        return isExecuted;
    }

    @Override
    final protected RESULT doInBackground(Void... params) {
        isExecuted = false;
        RESULT result = null;

        // Any exception is caught here and handed on in onPostExecute, so onException runs on the
        // UI thread and not in the background.
        try {
            result = onExecution();
        } catch (Exception e) {
            exception = e;
        }

        return result;
    }

    @Override
    final protected void onPostExecute(RESULT result) {
        isExecuted = true;
        // Exactly one of onExecuted or onException is called per run.
        if (exception == null) {
            onExecuted(result);
        } else {
            onException(exception);
        }
    }

    /**
     * Called in doInBackground to execute AsyncTask
     */
    protected abstract RESULT onExecution() throws Exception;

    /**
     * Called when task is completed successfully only if exception hasn't been thrown
     *  @param result result of AsyncTask
     */
    protected abstract void onExecuted(RESULT result);

    /**
     * Called on the UI thread when an exception has been thrown during execution
     * @param exception throwed exception
     */
    protected abstract void onException(Exception exception);
}
