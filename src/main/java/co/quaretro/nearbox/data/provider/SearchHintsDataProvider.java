/*
 * Looks up autocomplete hints for places through the search API. Unlike the other providers,
 * fetchHints runs synchronously on the caller's thread, has no observers, and passes API, HTTP and
 * I/O failures back to the caller.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ApiException;
import co.quaretro.nearbox.api.input.SearchAutocompleteInput;
import co.quaretro.nearbox.model.Hint;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class SearchHintsDataProvider
{
    private static SearchHintsDataProvider instance;

    /**
     * Search type sent with every autocomplete request, limiting results to places.
     */
    private final static String SEARCH_FOR_PLACES = "place";


    private SearchHintsDataProvider()
    {
    }


    /**
     * Created lazily on the first call and reused afterwards; the class keeps no other state.
     */
    public static SearchHintsDataProvider getInstance()
    {
        if(instance == null)
        {
            instance = new SearchHintsDataProvider();
        }

        return instance;
    }


    /**
     * Returns the found places list taken from the response data, blocking until the request
     * completes.
     */
    public List<Hint> fetchHints(Activity activity, String input)
        throws HttpException, IOException, ApiException
    {
        return ApiProvider.getApiInterface(activity).invoke(
            new SearchAutocompleteInput(input, SEARCH_FOR_PLACES, true)).
            getData().getFoundPlaces();
    }
}
