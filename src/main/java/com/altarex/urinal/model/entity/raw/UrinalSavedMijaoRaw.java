/*
 * Carries one saved mijao as public final fields: VIP type and level, position, person state,
 * need, happiness and dirt levels, two outcome flags, an entry tick and three stats values. The
 * constructor copies every argument directly with no validation. The enum references may therefore
 * be null, and levels may fall outside any range the game uses.
 */
package com.altarex.urinal.model.entity.raw;

import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalPersonState;

public class UrinalSavedMijaoRaw {
    
    public final UrinalMijaoVipType vipType;
    public final int vipLevel;
    
    /**
     * Position is stored as posX/posY, unlike the line/column pairs in the other saved records,
     * and the constructor does not convert between the two.
     */
    public final int posX;
    public final int posY;
    
    public final UrinalPersonState personState;
    
    public final int needPeeLevel;
    public final int happinessLevel;
    public final int dirtyLevel;
    
    public final boolean hasMijated;
    public final boolean hasGiveUpMijo;
    /**
     * Both tick values are stored independently, and the constructor does not compute either one
     * from the other.
     */
    public final int timeEnteredToiletTicks;
    public final int statsVisitTimeTicks;
    /**
     * The stats percentages are not clamped here, so values below 0 or above 100 are kept as
     * given.
     */
    public final int statsExitHappinessPct;
    public final int statsPeeLevelPct;
    
    
    public UrinalSavedMijaoRaw(final UrinalMijaoVipType vipType, int vip_level, 
                               final int pos_x, final int pos_y, 
            
                               final UrinalPersonState personState, 
                               final int need_pee_level, 
                               final int happiness_level, 
                               final int dirty_level, 
                               final boolean hasMijated, 
                               final boolean hasGiveUpMijo, 
                               final int timeEnteredToiletTicks, 
                               final int statsVisitTimeTicks, 
                               final int statsExitHappinessPct, 
                               final int statsPeeLevelPct) {

        this.vipType = vipType;
        this.vipLevel = vip_level;
        
        this.posX = pos_x;
        this.posY = pos_y;

        this.personState = personState;
        
        this.needPeeLevel = need_pee_level;
        this.happinessLevel = happiness_level;
        this.dirtyLevel = dirty_level;
        
        this.hasMijated = hasMijated;
        this.hasGiveUpMijo = hasGiveUpMijo;
        this.timeEnteredToiletTicks = timeEnteredToiletTicks;
        this.statsVisitTimeTicks = statsVisitTimeTicks;
        this.statsExitHappinessPct = statsExitHappinessPct;
        this.statsPeeLevelPct = statsPeeLevelPct;
        
    }
    
    public void debugLogToConsole() {
    }
}
