/*
 * Pairs a section heading with the list of game items shown under it, a plain holder with no
 * checks of its own.
 */
package com.torrifen.gamework;

import com.dalritec.pojo.GameSingleItem;

import java.util.ArrayList;

/**
 * One titled section of sites or games.
 */
public class GameSectionDataModel {

    private String headerTitle;
    /**
     * The list is kept as given, not copied; GamesFragment sets it only when the list has at least
     * one item.
     */
    private ArrayList<GameSingleItem> allItemsInSection;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<GameSingleItem> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<GameSingleItem> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
