/*
 * Holds one search engine record as ten string fields, built from a JSON object by parse and read
 * through getters. Other classes take the search URI, strip {searchTerms} from it and append the
 * encoded query, and they load the search logo into the search box.
 */
package com.torrifen.browser.navigate;

import org.json.JSONObject;

public class SearchEngine {
    /**
     * Fields are filled by parse or by the setters, and none is checked for null or format.
     */
    private String searchEngineName;
    private String domain;
    private String faviconUri;
    private String searchUri;
    private String encoding;
    private String suggestUri;
    private String searchIcon;
    private String searchLogo;
    private String defaultSearchEngine;
    private String serialNumber;

    /**
     * Requires all ten keys. getString throws on a missing key or a null value, and any exception
     * makes parse return null rather than a partly filled object, so callers must check for null.
     * The keys are snake_case except for serialNumber.
     */
    public static SearchEngine parse(JSONObject jsonObject) {
        SearchEngine searchEngine;
        try {
            searchEngine = new SearchEngine();
            searchEngine.searchEngineName = jsonObject.getString("search_engine_name");
            searchEngine.domain = jsonObject.getString("domain");
            searchEngine.faviconUri = jsonObject.getString("favicon_uri");
            searchEngine.searchUri = jsonObject.getString("search_uri");
            searchEngine.encoding = jsonObject.getString("encoding");
            searchEngine.suggestUri = jsonObject.getString("suggest_uri");
            searchEngine.searchIcon = jsonObject.getString("search_icon");
            searchEngine.searchLogo = jsonObject.getString("search_logo");
            searchEngine.defaultSearchEngine = jsonObject.getString("default_search_engine");
            searchEngine.serialNumber = jsonObject.getString("serialNumber");
        } catch (Exception ex) {
            searchEngine = null;
        }
        return searchEngine;
    }

    public String getSearchEngineName() {
        return searchEngineName;
    }

    public void setSearchEngineName(String searchEngineName) {
        this.searchEngineName = searchEngineName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFaviconUri() {
        return faviconUri;
    }

    public void setFaviconUri(String faviconUri) {
        this.faviconUri = faviconUri;
    }

    /**
     * The stored template; callers need {searchTerms} at its end, because they strip it and then
     * append the query.
     */
    public String getSearchUri() {
        return searchUri;
    }

    public void setSearchUri(String searchUri) {
        this.searchUri = searchUri;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getSuggestUri() {
        return suggestUri;
    }

    public void setSuggestUri(String suggestUri) {
        this.suggestUri = suggestUri;
    }

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }

    public String getSearchLogo() {
        return searchLogo;
    }

    public void setSearchLogo(String searchLogo) {
        this.searchLogo = searchLogo;
    }

    public String getDefaultSearchEngine() {
        return defaultSearchEngine;
    }

    public void setDefaultSearchEngine(String defaultSearchEngine) {
        this.defaultSearchEngine = defaultSearchEngine;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
