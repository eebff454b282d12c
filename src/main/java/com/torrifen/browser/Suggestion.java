/*
 * Fetches search autocomplete suggestions from two web services and wraps each one in a
 * UrlSuggestionItem of type 4. Each method URL-encodes the input into a query URL, reads the
 * response through HttpDownloader, parses it as JSON, and returns a list. Both return null when
 * the request fails, parsing throws, or the response has an unexpected shape.
 */
package com.torrifen.browser;

import com.torrifen.browser.bookmarkhistory.UrlSuggestionItem;
import com.torrifen.utils.HttpDownloader;
import com.torrifen.utils.Trace;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Suggestion {
    protected static final String URL_BAIDU_SUGGESTION = "http://suggestion.baidu.com/su?wd=%s&json=1&p=3&cb=dachie";
    protected static final String URL_GOOGLE_SUGGESTION = "http://www.google.com/complete/search?output=firefox&hl=en&q=%s";

    /*
     * Response is a JSON array: [query, [suggestion, ...]]
     */
    public static ArrayList<UrlSuggestionItem> getGoogleSuggestion(String input) {
        try {
            // The input is URL-encoded as UTF-8 before it goes into the template. A null input
            // throws here, is caught below, and gives null.
            String url = String.format(URL_GOOGLE_SUGGESTION, URLEncoder.encode(input, "utf-8"));
            InputStream inputStream = HttpDownloader.getInputStream(url);
            if (inputStream != null) {
                byte[] result = HttpDownloader.readStream(inputStream);
                // The response bytes are decoded as GBK before JSON parsing.
                String s = new String(result, "GBK");
                Trace.i("Suggest", "result " + s);
                if (s != null && s.length() > 0) {
                	JSONArray json = new JSONArray(s);
                    // Only a two-element array is accepted; any other length falls through to
                    // null.
                    if (json.length() == 2) {
                        String firstString = json.getString(0);
                        // The echoed query must equal the input exactly. A response echoing a
                        // different string, even one differing only in case, gives null.
                        if (firstString.equals(input)) {
                            ArrayList<UrlSuggestionItem> list = new ArrayList<UrlSuggestionItem>();
                            JSONArray inputList = json.getJSONArray(1);
                            int len = inputList.length();
                            for (int i = 0; i < len; i++) {
                                // Only the suggestion text is set; the other two fields are null.
                                UrlSuggestionItem item = new UrlSuggestionItem(null, inputList.getString(i), null, 4);
                                list.add(item);
                            }
                            // An empty suggestion array still returns an empty list here, unlike
                            // the Baidu method, which returns null.
                            return list;
                        }
                    }
                }            
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached on any exception or failed shape check.
        return null;
    }
    
    /*
     * Response is a JSONP callback; the JSON object between the parentheses holds the suggestions in "s".
     */
    public static ArrayList<UrlSuggestionItem> getBaiduSuggestion(String input) {
        try {
            String url = String.format(URL_BAIDU_SUGGESTION, URLEncoder.encode(input, "utf-8"));
            String result = HttpDownloader.httpGet(url);
            if (result != null && result.length() > 0) {
                // Example: for 'dachie({q:"ab",s:["abc","abd"]});' the text between the first "("
                // and the last ")" is the object, whose "s" array yields two items.
                int first = result.indexOf("(");
                // Takes the last closing parenthesis, so a ")" inside a suggestion stays in the JSON.
                int last = result.lastIndexOf(")");
                // If either parenthesis is missing or they are out of order, the method falls
                // through to null.
                if (first >= 0 && last >= 0 && last > first) {
                    JSONObject json = new JSONObject(result.substring(first + 1, last));
                    JSONArray array = json.getJSONArray("s");
                    int len = array.length();
                    // A response with an empty "s" array returns null rather than an empty list.
                    if (len > 0) {
                        ArrayList<UrlSuggestionItem> list = new ArrayList<UrlSuggestionItem>();
                        for (int i = 0; i < len; i++) {
                            UrlSuggestionItem item = new UrlSuggestionItem(null, array.getString(i), null, 4);
                            list.add(item);
                        }
                        return list;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
