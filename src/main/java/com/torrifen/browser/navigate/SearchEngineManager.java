/*
 * On the first getInstance, builds one shared list of SearchEngine objects from an asset JSON
 * array, skipping entries that SearchEngine.parse returns null for. findSearchEngine picks an
 * engine by name with fallbacks. showSearchEngineDlg shows the same list in a bottom sheet and
 * reports the choice to the given listener.
 */
package com.torrifen.browser.navigate;

import android.app.Activity;

import com.torrifen.JWApp;
import com.torrifen.baseview.BottomView;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.dlg.DlgWebSearchEngine;
import com.torrifen.utils.Env;
import com.torrifen.utils.Trace;

import org.json.JSONArray;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

/**
 * The search engines listed in the asset searchengine/searchengines.json, read once.
 */
public class SearchEngineManager {

    private static final String ENGINES_FILE = "searchengine/searchengines.json";
    private static SearchEngineManager Instance;

    private ArrayList<SearchEngine> mSearchEngines = new ArrayList<SearchEngine>();

    public static synchronized SearchEngineManager getInstance() {
        if (Instance == null) {
            // The constructor reads the asset through JWApp.getInstance, so the first call must
            // come after the application's onCreate.
            Instance = new SearchEngineManager();
        }
        return Instance;
    }

    private SearchEngineManager() {
        try {
            JSONArray array = new JSONArray(Env.getStringFromAssets(JWApp.getInstance(), ENGINES_FILE));
            for (int i = 0; i < array.length(); i++) {
                SearchEngine engine = SearchEngine.parse(array.getJSONObject(i));
                if (engine != null) {
                    mSearchEngines.add(engine);
                }
            }
        } catch (Exception e) {
            Trace.e("SearchEngineManager", "parse " + ENGINES_FILE, e);
        }
    }

    public ArrayList<SearchEngine> getSearchEngines() {
        // Returns the live list, not a copy, so changes made by callers affect every later lookup.
        return mSearchEngines;
    }

    /**
     * @return the engine of that name, else the one marked default, else the first one
     */
    public SearchEngine findSearchEngine(String name) {
        SearchEngine found = null;
        for (SearchEngine engine : mSearchEngines) {
            // equalsIgnoreCase returns false for a null name, so null falls through to the
            // fallbacks; for example, "ABC" matches an engine named "abc".
            if (engine.getSearchEngineName().equalsIgnoreCase(name)) {
                return engine;
            }
            // Keeps only the first entry whose default flag is the string "true"; a name match
            // later in the list still wins over it.
            if (found == null && "true".equals(engine.getDefaultSearchEngine())) {
                found = engine;
            }
        }
        // After this, null is returned only when the list is empty.
        if (found == null && !mSearchEngines.isEmpty()) {
            found = mSearchEngines.get(0);
        }
        return found;
    }

    public static void showSearchEngineDlg(Activity activity, DlgWebSearchEngine.ISearchEngineChangeListener listener) {
        // The content is built for the current night-mode setting.
        DlgWebSearchEngine content = new DlgWebSearchEngine(activity, WebConfig.getInstance().isNightMode());
        content.setDatas(getInstance().getSearchEngines());
        content.setSearchEngineChangeListener(listener);
        BottomView dlg = new BottomView(activity, R.style.BottomViewTheme_Defalut, content.getRootView());
        // The content is linked to the BottomView only after it exists, because the BottomView is
        // built from the content's root view.
        content.setBottomView(dlg);
        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }
}
