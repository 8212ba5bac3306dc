/*
 * Holds one saved match header as a bundle of public final values: level number and state, running
 * totals, boost percentages and flags, rat and toilet values, upgrade levels, phase tick lengths,
 * boost purchase counters, cash and discount perks. The constructor copies each argument straight
 * into its field with no checks or conversion. Callers must therefore pass the arguments in the
 * exact positional order, and whatever they pass is stored as-is, including a null level state or
 * out-of-range numbers.
 */
package com.altarex.urinal.model.entity.raw;

import com.altarex.urinal.model.type.UrinalMatchLevelState;

public class UrinalSavedHeaderRaw {

    /**
     * Every field is public and final, so the values are fixed once the constructor returns.
     * Changing any saved value means building a new instance.
     */
    public final int levelNum;
    /**
     * Stored by reference with no null check, so a null level state passes into the saved header
     * unchanged.
     */
    public final UrinalMatchLevelState levelState;
    public final int totalTicks;
    public final int totalScore;
    public final int totalLives;
    public final int playedSeconds;
    
    public final int boostSpeedPercent;
    public final int boostHappPercent;
    public final int boostCleanPercent;
    
    /**
     * The constructor parameter has the same name as this field, which is why the constructor must
     * assign it through this.
     */
    public final int nextRatLevelNum;
    public final int ratAliveTicks;
    public final int toiletSize;
    public final int countEarlyLevelFinishes;
    public final int countRatsKilled;

    /**
     * Upgrade values are plain ints with no range enforced here, so a negative or very large level
     * is kept exactly as given.
     */
    public final int upgradeTv;
    public final int upgradeJanitor;
    public final int upgradeUrinal;
    public final int upgradeExtraTip;
    public final int upgradePrice;
    public final int upgradeExpand;
    
    
    
    /**
     * These tick fields and the has_boost flags keep the snake_case spelling of their constructor
     * parameters, so the same name appears on both sides of their assignments in the constructor.
     */
    public final int ticks_starting;
    public final int ticks_releasing;
    public final int ticks_minimum_wait;
    public final int ticks_extra_mijoes_wait;
    public final int ticks_finishing;
    
    public final boolean has_boost_speed;
    public final boolean has_boost_happ;
    public final boolean has_boost_clean;
    
    /**
     * The purchase and video counters are copied as given; nothing here increments them or keeps
     * them non-negative.
     */
    public final int boostTimesPurchasedExtraLife;
    public final int boostTimesPurchasedHappinessBoost;
    public final int boostTimesPurchasedInstantClean;
    public final int boostTimesPurchasedSpeedFrenzy;
    public final int boostTimesWatchedVideo;

    /**
     * Filled from the constructor parameter named currentCash; no parameter is named totalCash, so
     * callers pass the cash value in that slot.
     */
    public final int totalCash;   
    public final int levelCountAutoReleasedMijoes;
    
    public final boolean perkSingleDiscountBoosts;
    public final boolean perkSingleDiscountConstr;
    public final boolean perkSingleDiscountJanitor;
    public final boolean perkSingleDiscountUpgrades;
    
    
    /**
     * Many neighbouring parameters share a type, so swapping two ints or two booleans still
     * compiles and silently stores the values in the wrong fields. When adding or moving a
     * parameter, check the order against the assignments below.
     */
    public UrinalSavedHeaderRaw(final int level_num, final UrinalMatchLevelState level_state, final int total_ticks,
            
                                final int total_score, final int total_lives, final int played_seconds, 
                                
                                final int boost_speed_percent, final int boost_happ_percent, final int boost_clean_percent, 
                                
                                final int nextRatLevelNum, final int rat_alive_ticks, 
                                
                                final int toilet_size,
                                
                                final int count_early_level_finishes, final int count_rats_killed, 
                                
                                final int upgrade_tv, final int upgrade_janitor, final int upgrade_urinal, 
                                final int upgrade_extratip, final int upgrade_price, final int upgrade_expand, 
                                
                                final int ticks_starting, 
                                final int ticks_releasing, 
                                final int ticks_minimum_wait, 
                                final int ticks_extra_mijoes_wait, 
                                final int ticks_finishing, 
                                
                                final boolean has_boost_speed, 
                                final boolean has_boost_happ, 
                                final boolean has_boost_clean, 
                                
                                final int boostTimesPurchasedExtraLife, 
                                final int boostTimesPurchasedHappinessBoost, 
                                final int boostTimesPurchasedInstantClean, 
                                final int boostTimesPurchasedSpeedFrenzy,
                                final int boostTimesWatchedVideo,
                                
                                final int currentCash, 
                                final int levelCountAutoReleasedMijoes,
                                
                                final boolean perkSingleDiscountBoosts,
                                final boolean perkSingleDiscountConstr,
                                final boolean perkSingleDiscountJanitor,
                                final boolean perkSingleDiscountUpgrades ) {
        
        this.levelNum = level_num;
        this.levelState = level_state;
        this.totalTicks = total_ticks;
        
        this.totalScore = total_score;
        this.totalLives = total_lives;
        this.playedSeconds = played_seconds;
        
        this.boostSpeedPercent = boost_speed_percent;
        this.boostHappPercent = boost_happ_percent;
        this.boostCleanPercent = boost_clean_percent;
        
        this.nextRatLevelNum = nextRatLevelNum;
        this.ratAliveTicks = rat_alive_ticks;
        
        this.toiletSize = toilet_size;
        
        this.countEarlyLevelFinishes = count_early_level_finishes;
        this.countRatsKilled = count_rats_killed;
        
        this.upgradeTv = upgrade_tv;
        this.upgradeJanitor = upgrade_janitor;
        this.upgradeUrinal = upgrade_urinal;
        this.upgradeExtraTip = upgrade_extratip;
        this.upgradePrice = upgrade_price;
        this.upgradeExpand = upgrade_expand;
        
        this.ticks_starting = ticks_starting;
        this.ticks_releasing = ticks_releasing;
        this.ticks_minimum_wait = ticks_minimum_wait;
        this.ticks_extra_mijoes_wait = ticks_extra_mijoes_wait;
        this.ticks_finishing = ticks_finishing;
        
        this.has_boost_speed = has_boost_speed;
        this.has_boost_happ = has_boost_happ;
        this.has_boost_clean = has_boost_clean;
        
        this.boostTimesPurchasedExtraLife = boostTimesPurchasedExtraLife;
        this.boostTimesPurchasedHappinessBoost = boostTimesPurchasedHappinessBoost;
        this.boostTimesPurchasedInstantClean = boostTimesPurchasedInstantClean;
        this.boostTimesPurchasedSpeedFrenzy = boostTimesPurchasedSpeedFrenzy;
        this.boostTimesWatchedVideo = boostTimesWatchedVideo;
        
        this.totalCash = currentCash;
        this.levelCountAutoReleasedMijoes = levelCountAutoReleasedMijoes;
        
        this.perkSingleDiscountBoosts = perkSingleDiscountBoosts;
        this.perkSingleDiscountConstr = perkSingleDiscountConstr;
        this.perkSingleDiscountJanitor = perkSingleDiscountJanitor;
        this.perkSingleDiscountUpgrades = perkSingleDiscountUpgrades;
    }
}
