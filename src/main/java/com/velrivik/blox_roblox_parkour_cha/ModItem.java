/*
 * Holds one list entry: an image source string shown by ModAdapter and a game URL opened from
 * RcPiterXs.
 */
package com.velrivik.blox_roblox_parkour_cha;

public class ModItem {
    private String imageUrl;
    private String gameUrl;

    public ModItem(int id, String imageUrl, String gameUrl) {
        this.imageUrl = imageUrl;
        this.gameUrl = gameUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
