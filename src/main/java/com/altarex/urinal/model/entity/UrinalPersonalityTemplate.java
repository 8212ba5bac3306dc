/*
 * Holds a fixed table of personality presets, keyed by VIP type and level, built once when the
 * class loads. getTemplate scans it for the first entry whose type and level both match, and logs
 * and returns null when none does. GENERIC exists only at level 0 and each VIP type only at levels
 * 0 and 1.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.model.type.UrinalMijaoVipType;

import java.util.ArrayList;
import java.util.List;

public class UrinalPersonalityTemplate {

    /**
     * Read only through getTemplate; the static block fills it before first use.
     */
    private static List<UrinalPersonalityTemplate> templates = new ArrayList<UrinalPersonalityTemplate>();

    static {
        buildTemplates();
    }

    public final UrinalMijaoVipType vipType;
    public final int vipLevel;
    public final int peeSpeedLevel;
    public final int dirtSensitivityLevel;
    public final int moveSlowSpeedLevel;
    public final int initNeedToPeeLevel;
    public final int initHappinessLevel;
    public final int initShoeDirtyLevel;

    /**
     * Argument order differs from field order: need-to-pee, happiness and shoe dirt come before
     * move speed. The GRUMPY level 1 row (1, 0, 0, 0, 2, 1, 1) thus sets happiness 2, shoe dirt 1
     * and move-slow 1.
     */
    public UrinalPersonalityTemplate(UrinalMijaoVipType vipType, int vipLevel, int peeSpeedLevel, int dirtSensitivityLevel,
                              int needToPeeLevel, int happinessLevel, int shoeDirtyLevel, int moveSpeedLevel) {
        this.vipType = vipType;
        this.vipLevel = vipLevel;
        this.peeSpeedLevel = peeSpeedLevel;
        this.dirtSensitivityLevel = dirtSensitivityLevel;
        this.moveSlowSpeedLevel = moveSpeedLevel;
        this.initNeedToPeeLevel = needToPeeLevel;
        this.initHappinessLevel = happinessLevel;
        this.initShoeDirtyLevel = shoeDirtyLevel;
    }

    private static void buildTemplates() {

        //note: this values mean the level, not actual speed
        templates.add(new UrinalPersonalityTemplate(UrinalMijaoVipType.GENERIC, 0, 0, 0, 0, 0, 0, 0));

        templates.add(new UrinalPersonalityTemplate(UrinalMijaoVipType.VIP_GRUMPY, 0, 0, 0, 0, 1, 0, 1));
        templates.add(new UrinalPersonalityTemplate(UrinalMijaoVipType.VIP_GRUMPY, 1, 0, 0, 0, 2, 1, 1));

        templates.add(new UrinalPersonalityTemplate(UrinalMijaoVipType.VIP_BIGMIJATOR, 0, 0, 0, 1, 0, 0, 1));
        templates.add(new UrinalPersonalityTemplate(UrinalMijaoVipType.VIP_BIGMIJATOR, 1, 1, 0, 2, 0, 0, 1));

        templates.add(new UrinalPersonalityTemplate(UrinalMijaoVipType.VIP_DIRTYSHOES, 0, 0, 0, 0, 0, 1, 1));
        templates.add(new UrinalPersonalityTemplate(UrinalMijaoVipType.VIP_DIRTYSHOES, 1, 0, 0, 0, 0, 2, 1));

    }

    public static UrinalPersonalityTemplate getTemplate(UrinalMijaoVipType refVipType, int refVipLevel) {
        for (UrinalPersonalityTemplate template : templates) {
            if (template.vipType == refVipType && template.vipLevel == refVipLevel) {
                return template;
            }
        }
        Gdx.app.log(UrinalPersonalityTemplate.class.getName(), "getTemplate: ERROR - Unknown template: " + refVipType + " Level " + refVipLevel);
        return null;
    }

}
