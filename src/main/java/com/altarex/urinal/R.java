package com.altarex.urinal;

public final class R {
  public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int imageAspectRatioAdjust=0x7f010003;
        public static final int imageAspectRatio=0x7f010004;
        public static final int circleCrop=0x7f010005;
        public static final int buttonSize=0x7f010006;
        public static final int colorScheme=0x7f010007;
        public static final int scopeUris=0x7f010008;
  }
  public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f060008;
        public static final int common_google_signin_btn_text_dark_default=0x7f060000;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f060001;
        public static final int common_google_signin_btn_text_dark_focused=0x7f060002;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f060003;
        public static final int common_google_signin_btn_text_light=0x7f060009;
        public static final int common_google_signin_btn_text_light_default=0x7f060004;
        public static final int common_google_signin_btn_text_light_disabled=0x7f060005;
        public static final int common_google_signin_btn_text_light_focused=0x7f060006;
        public static final int common_google_signin_btn_text_light_pressed=0x7f060007;
  }
  public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020000;
        public static final int common_google_signin_btn_icon_dark=0x7f020001;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020002;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020003;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020004;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020005;
        public static final int common_google_signin_btn_icon_light=0x7f020006;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f020007;
        public static final int common_google_signin_btn_icon_light_focused=0x7f020008;
        public static final int common_google_signin_btn_icon_light_normal=0x7f020009;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f02000a;
        public static final int common_google_signin_btn_text_dark=0x7f02000b;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f02000c;
        public static final int common_google_signin_btn_text_dark_focused=0x7f02000d;
        public static final int common_google_signin_btn_text_dark_normal=0x7f02000e;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f02000f;
        public static final int common_google_signin_btn_text_light=0x7f020010;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020011;
        public static final int common_google_signin_btn_text_light_focused=0x7f020012;
        public static final int common_google_signin_btn_text_light_normal=0x7f020013;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020014;
        public static final int ic_launcher=0x7f020015;
  }
  public static final class id {
        public static final int adjust_height=0x7f070001;
        public static final int adjust_width=0x7f070002;
        public static final int auto=0x7f070007;
        public static final int crash_reporting_present=0x7f070000;
        public static final int dark=0x7f070008;
        public static final int icon_only=0x7f070004;
        public static final int light=0x7f070009;
        public static final int none=0x7f070003;
        public static final int standard=0x7f070005;
        public static final int wide=0x7f070006;
  }
  public static final class integer {
        public static final int google_play_services_version=0x7f080000;
  }
  public static final class raw {
        public static final int gtm_analytics=0x7f040000;
  }
  public static final class string {
        public static final int accept=0x7f050000;
        public static final int common_google_play_services_enable_button=0x7f050001;
        public static final int common_google_play_services_enable_text=0x7f050002;
        public static final int common_google_play_services_enable_title=0x7f050003;
        public static final int common_google_play_services_install_button=0x7f050004;
        public static final int common_google_play_services_install_text=0x7f050005;
        public static final int common_google_play_services_install_title=0x7f050006;
        public static final int common_google_play_services_notification_ticker=0x7f050007;
        public static final int common_google_play_services_unknown_issue=0x7f050008;
        public static final int common_google_play_services_unsupported_text=0x7f050009;
        public static final int common_google_play_services_update_button=0x7f05000a;
        public static final int common_google_play_services_update_text=0x7f05000b;
        public static final int common_google_play_services_update_title=0x7f05000c;
        public static final int common_google_play_services_updating_text=0x7f05000d;
        public static final int common_google_play_services_wear_update_text=0x7f05000e;
        public static final int common_open_on_phone=0x7f05000f;
        public static final int common_signin_button_text=0x7f050010;
        public static final int common_signin_button_text_long=0x7f050011;
        public static final int create_calendar_message=0x7f050012;
        public static final int create_calendar_title=0x7f050013;
        public static final int debug_menu_ad_information=0x7f050014;
        public static final int debug_menu_creative_preview=0x7f050015;
        public static final int debug_menu_title=0x7f050016;
        public static final int debug_menu_troubleshooting=0x7f050017;
        public static final int decline=0x7f050018;
        public static final int store_picture_message=0x7f050019;
        public static final int store_picture_title=0x7f05001a;
        public static final int leaderboard_high_scores__total_pees=0x7f050084;
        public static final int achievement_1000_pees_on_match=0x7f05001b;
        public static final int achievement_500_pees_on_match=0x7f05001c;
        public static final int achievement_build_10_urinals=0x7f05001d;
        public static final int achievement_build_5_urinals=0x7f05001e;
        public static final int achievement_chaotic_toilet=0x7f05001f;
        public static final int achievement_day_10=0x7f050020;
        public static final int achievement_day_12=0x7f050021;
        public static final int achievement_day_14=0x7f050022;
        public static final int achievement_day_16=0x7f050023;
        public static final int achievement_day_18=0x7f050024;
        public static final int achievement_day_6=0x7f050025;
        public static final int achievement_day_8=0x7f050026;
        public static final int achievement_hire_5_janitors=0x7f050027;
        public static final int achievement_janitor_rat_exterminator=0x7f050028;
        public static final int achievement_killed_the_rat_=0x7f050029;
        public static final int achievement_master_player=0x7f05002a;
        public static final int achievement_movie_star=0x7f05002b;
        public static final int achievement_penny_saver=0x7f05002c;
        public static final int achievement_perfectionist=0x7f05002d;
        public static final int achievement_rapid_fire=0x7f05002e;
        public static final int achievement_rat_exterminator=0x7f05002f;
        public static final int achievement_rush_hour=0x7f050030;
        public static final int achievement_total_of_10_000_pees=0x7f050031;
        public static final int achievement_total_of_50_000_pees=0x7f050032;
        public static final int achievement_what_a_mess=0x7f050033;
        public static final int app_name=0x7f050034;
        public static final int default_web_client_id=0x7f050035;
        public static final int event_buy_perk__auto_watch_video=0x7f050036;
        public static final int event_buy_perk__continue_game_buying_life=0x7f050037;
        public static final int event_buy_perk__discounted_boosts=0x7f050038;
        public static final int event_buy_perk__discounted_boosts_single_use=0x7f050039;
        public static final int event_buy_perk__discounted_constructions=0x7f05003a;
        public static final int event_buy_perk__discounted_constructions_single_use=0x7f05003b;
        public static final int event_buy_perk__discounted_janitors=0x7f05003c;
        public static final int event_buy_perk__discounted_janitors_single_use=0x7f05003d;
        public static final int event_buy_perk__discounted_upgrades=0x7f05003e;
        public static final int event_buy_perk__discounted_upgrades_single_use=0x7f05003f;
        public static final int event_buy_perk__expanded_toilet=0x7f050040;
        public static final int event_buy_perk__expanded_toilet_single_use=0x7f050041;
        public static final int event_buy_perk__extra_boost_slot=0x7f050042;
        public static final int event_buy_perk__extra_slot_de_continue_game=0x7f050043;
        public static final int event_buy_perk__remove_ads=0x7f050044;
        public static final int event_buy_perk__skin_christmas=0x7f050045;
        public static final int event_buy_perk__start_with_all_boosts=0x7f050046;
        public static final int event_buy_perk__start_with_all_boosts_single_use=0x7f050047;
        public static final int event_buy_perk__start_with_boost_clean=0x7f050048;
        public static final int event_buy_perk__start_with_boost_happy=0x7f050049;
        public static final int event_buy_perk__start_with_boost_speed=0x7f05004a;
        public static final int event_buy_perk__start_with_extra_cash=0x7f05004b;
        public static final int event_buy_perk__start_with_extra_cash_single_use=0x7f05004c;
        public static final int event_buying_life_flow__bought_life_with_diamonds=0x7f05004d;
        public static final int event_buying_life_flow__closed_not_buying=0x7f05004e;
        public static final int event_buying_life_flow__purchases_limit_game_over=0x7f05004f;
        public static final int event_buying_life_flow__showing_panel=0x7f050050;
        public static final int event_buying_life_flow__started_flow_buy_diamonds=0x7f050051;
        public static final int event_buying_life_flow__started_watching_video=0x7f050052;
        public static final int event_buying_life_flow__tried_watch_but_no_video_stock=0x7f050053;
        public static final int event_changed_position_main_menu_mijao=0x7f050054;
        public static final int event_finished_day=0x7f050055;
        public static final int event_finished_level=0x7f050056;
        public static final int event_finished_match=0x7f050057;
        public static final int event_hint__build_extra_urinals=0x7f050058;
        public static final int event_hint__enqueue_mijoes=0x7f050059;
        public static final int event_hint__force_enter_mijao=0x7f05005a;
        public static final int event_hint__open_upgrade_panel=0x7f05005b;
        public static final int event_hint__pair_mijation=0x7f05005c;
        public static final int event_hint__position_properly_first_tv=0x7f05005d;
        public static final int event_hint__too_many_janitors=0x7f05005e;
        public static final int event_hint__touch_send_to_janitor=0x7f05005f;
        public static final int event_hint__touch_to_send_mijao_day_reminder=0x7f050060;
        public static final int event_hint__touch_to_send_mijao_match=0x7f050061;
        public static final int event_hint__urinal_rotation=0x7f050062;
        public static final int event_killed_main_menu_rat=0x7f050063;
        public static final int event_match__buy_boost__clean=0x7f050064;
        public static final int event_match__buy_boost__happy=0x7f050065;
        public static final int event_match__buy_boost__life=0x7f050066;
        public static final int event_match__buy_boost__speed=0x7f050067;
        public static final int event_match__buy_boost__watch_video=0x7f050068;
        public static final int event_match__upgrade_expansion=0x7f050069;
        public static final int event_match__upgrade_extra_tip=0x7f05006a;
        public static final int event_match__upgrade_increase_price=0x7f05006b;
        public static final int event_match__upgrade_janitor=0x7f05006c;
        public static final int event_match__upgrade_unlock_tv=0x7f05006d;
        public static final int event_match__upgrade_urinal=0x7f05006e;
        public static final int event_obtained_diamonds_vips__level_end=0x7f05006f;
        public static final int event_opened_achievements_panel=0x7f050070;
        public static final int event_opened_diamond_shop=0x7f050071;
        public static final int event_opened_leaderboard_panel=0x7f050072;
        public static final int event_opened_perk_shop=0x7f050073;
        public static final int event_purchased_perk__permanent=0x7f050074;
        public static final int event_purchased_perk__single_use=0x7f050075;
        public static final int event_resumed_match=0x7f050076;
        public static final int event_share_score_facebook=0x7f050077;
        public static final int event_share_score_twitter=0x7f050078;
        public static final int event_share_score_whatsapp=0x7f050079;
        public static final int event_spent_diamonds__bought_perk=0x7f05007a;
        public static final int event_started_new_match=0x7f05007b;
        public static final int fb_app_id=0x7f05007c;
        public static final int firebase_database_url=0x7f05007d;
        public static final int gcm_defaultSenderId=0x7f05007e;
        public static final int google_api_key=0x7f05007f;
        public static final int google_app_id=0x7f050080;
        public static final int google_crash_reporting_api_key=0x7f050081;
        public static final int google_storage_bucket=0x7f050082;
        public static final int gpg_app_id=0x7f050083;
        public static final int package_name=0x7f050085;
  }
  public static final class style {
        public static final int GdxTheme=0x7f090000;
        public static final int Theme_IAPTheme=0x7f090001;
  }
  public static final class xml {
        public static final int app_tracker=0x7f030000;
  }
  public static final class styleable {
    /** Attributes that can be used with a AdsAttrs.
       @see #AdsAttrs_adSize
       @see #AdsAttrs_adSizes
       @see #AdsAttrs_adUnitId
     */
    public static final int[] AdsAttrs = {
      0x7f010000, 0x7f010001, 0x7f010002
    };
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#adSize}
      attribute's value can be found in the {@link #AdsAttrs} array.
    */
    public static final int AdsAttrs_adSize = 0;
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#adSizes}
      attribute's value can be found in the {@link #AdsAttrs} array.
    */
    public static final int AdsAttrs_adSizes = 1;
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#adUnitId}
      attribute's value can be found in the {@link #AdsAttrs} array.
    */
    public static final int AdsAttrs_adUnitId = 2;
    /** Attributes that can be used with a LoadingImageView.
       @see #LoadingImageView_circleCrop
       @see #LoadingImageView_imageAspectRatio
       @see #LoadingImageView_imageAspectRatioAdjust
     */
    public static final int[] LoadingImageView = {
      0x7f010003, 0x7f010004, 0x7f010005
    };
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#circleCrop}
      attribute's value can be found in the {@link #LoadingImageView} array.
    */
    public static final int LoadingImageView_circleCrop = 2;
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#imageAspectRatio}
      attribute's value can be found in the {@link #LoadingImageView} array.
    */
    public static final int LoadingImageView_imageAspectRatio = 1;
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#imageAspectRatioAdjust}
      attribute's value can be found in the {@link #LoadingImageView} array.
    */
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    /** Attributes that can be used with a SignInButton.
       @see #SignInButton_buttonSize
       @see #SignInButton_colorScheme
       @see #SignInButton_scopeUris
     */
    public static final int[] SignInButton = {
      0x7f010006, 0x7f010007, 0x7f010008
    };
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#buttonSize}
      attribute's value can be found in the {@link #SignInButton} array.
     */
    public static final int SignInButton_buttonSize = 0;
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#colorScheme}
      attribute's value can be found in the {@link #SignInButton} array.
     */
    public static final int SignInButton_colorScheme = 1;
    /**
      <p>This symbol is the offset where the {@link com.altarex.urinal.R.attr#scopeUris}
      attribute's value can be found in the {@link #SignInButton} array.
     */
    public static final int SignInButton_scopeUris = 2;
  }
}
