/*
 * Lists other games with their Android package name, iTunes app id and banner image filename.
 */
package com.altarex.urinal.model.type;

public enum UrinalRealGameType {
    KAKURO ("co.rottz.realkakuro", "459669325", "banner_kakuro.jpg"),
    SUDOKU ("co.rottz.realsudoku", "459625167", "banner_sudoku.jpg"),
    EINSTEIN ("com.altarex.logic", "950326185", "banner_einstein.jpg"),
    ;

    public final String packageName;
    public final String itunesAppId;
    public final String bannerFilename;

    /**
     * The Android package name argument is stored in packageName, and the other two values are
     * kept as given.
     */
    UrinalRealGameType(String androidPackName, String itunesAppId, String bannerFilename) {
        this.packageName = androidPackName;
        this.itunesAppId = itunesAppId;
        this.bannerFilename = bannerFilename;
    }


}
