/*
 * Lists the game's languages, each with its display name and a flag saying whether it can be
 * chosen; lookup by constant name returns only enabled ones, and EN is the default.
 */
package com.altarex.urinal.model.type;

public enum UrinalLanguageType {

    EN ("English", true),
    PT ("Portugu\u00EAs", true),
    DE ("Deutsch", false),
    FR ("Fran\u00E7ais", false),
    ES ("Espa\u00F1ol", true);




    public final String languageName;
    public final boolean enabledLang;

    UrinalLanguageType(String languageName, boolean enabledLang) {
        this.languageName = languageName;
        this.enabledLang = enabledLang;
    }

    /**
     * Returns null for an unknown name and also for a disabled entry such as DE or FR.
     */
    public static UrinalLanguageType fromName(String elemName) {
        for (final UrinalLanguageType elem : UrinalLanguageType.values()) {
            if (elem.enabledLang && elem.name().equals(elemName)) {
                return elem;
            }
        }
        return null;
    }

    public static UrinalLanguageType getDefaultLang() {
        return EN;
    }
}
