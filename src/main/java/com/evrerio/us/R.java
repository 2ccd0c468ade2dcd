package com.evrerio.us;

public final class R {

    public static final class color {
        public static int black = 2131099687;
        public static int purple_200 = 2131100592;
        public static int purple_500 = 2131100593;
        public static int purple_700 = 2131100594;
        public static int status_bar = 2131100608;
        public static int teal_200 = 2131100617;
        public static int teal_700 = 2131100618;
        public static int transparent = 2131100630;
        public static int white = 2131100642;

        private color() {
        }
    }

    public static final class dimen {
        public static int bottom_confirm_picks = 2131165269;
        public static int drawer_header_text = 2131165338;
        public static int drawer_header_text_long = 2131165339;
        public static int height_header = 2131165383;
        public static int height_points_picks = 2131165384;
        public static int name_teams = 2131166040;
        public static int score_teams = 2131166060;
        public static int space_header = 2131166063;
        public static int vertical_pill = 2131166089;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ach = 2131230869;
        public static int add_circle_black = 2131230870;
        public static int all_inclusive = 2131230871;
        public static int almost_done = 2131230872;
        public static int amount_earned = 2131230873;
        public static int arrow_down_empty_state = 2131230875;
        public static int arrow_down_upgrade = 2131230876;
        public static int arrow_forward_white = 2131230877;
        public static int arrow_purple_circle = 2131230878;
        public static int at_icon_chat = 2131230879;
        public static int attach_money = 2131230880;
        public static int bank = 2131230884;
        public static int bank_transfer = 2131230885;
        public static int bar_comment_bullet = 2131230886;
        public static int bar_comment_selected = 2131230887;
        public static int bar_comment_simple = 2131230888;
        public static int bar_fire_selected = 2131230889;
        public static int bar_fire_unselected = 2131230890;
        public static int bar_poop_selected = 2131230891;
        public static int bar_poop_unselected = 2131230892;
        public static int bar_share = 2131230893;
        public static int baseball = 2131230894;
        public static int basketball_gray = 2131230895;
        public static int basktball = 2131230896;
        public static int black_trophy = 2131230898;
        public static int booty_pack = 2131230899;
        public static int btn_gold = 2131230905;
        public static int burger = 2131230912;
        public static int calendar_icon = 2131230913;
        public static int cancel = 2131230914;
        public static int card_person = 2131230915;
        public static int check_circle_2_bg = 2131230916;
        public static int check_circle_4_green = 2131230917;
        public static int check_circle_unselected = 2131230918;
        public static int check_green = 2131230919;
        public static int chevron_gray = 2131230921;
        public static int close_arrow = 2131230922;
        public static int close_dialog = 2131230923;
        public static int close_icon = 2131230924;
        public static int close_lock = 2131230925;
        public static int close_preview = 2131230926;
        public static int collapse_create_bet = 2131230928;
        public static int collapse_icon = 2131230929;
        public static int content_copy = 2131230951;
        public static int continue_btn_inactive = 2131230953;
        public static int conversion = 2131230954;
        public static int create_gold_btn = 2131230956;
        public static int create_parlay = 2131230957;
        public static int credit_card = 2131230958;
        public static int curves1 = 2131230959;
        public static int curves2 = 2131230960;
        public static int curves_deposit_match = 2131230961;
        public static int debit_card_icon = 2131230963;
        public static int delete_pick = 2131230964;
        public static int delete_red = 2131230965;
        public static int deposi = 2131230966;
        public static int deposit_icon = 2131230967;
        public static int deposit_match_icon = 2131230968;
        public static int deposit_match_info = 2131230969;
        public static int dotted_line = 2131230975;
        public static int earn_cash = 2131230976;
        public static int emergency = 2131230979;
        public static int empty_pirate = 2131230980;
        public static int error_card = 2131230981;
        public static int error_message_icon = 2131230982;
        public static int exclamation_purple = 2131230983;
        public static int featured_seasonal_and_gifts = 2131231066;
        public static int filter = 2131231067;
        public static int football = 2131231072;
        public static int football_gray = 2131231073;
        public static int forward_circle = 2131231074;
        public static int fraud = 2131231075;
        public static int gavel = 2131231076;
        public static int get_friends_icon = 2131231077;
        public static int gif_icon = 2131231078;
        public static int golden_background = 2131231079;
        public static int golden_btn = 2131231081;
        public static int golden_button_large = 2131231082;
        public static int golden_button_large_inactive = 2131231083;
        public static int golden_button_short = 2131231084;
        public static int golden_gradient = 2131231085;
        public static int google_pay = 2131231086;
        public static int green_tick_circle = 2131231097;
        public static int greyleaderbord = 2131231099;
        public static int home_buzz_selected = 2131231100;
        public static int home_buzz_unselected = 2131231101;
        public static int home_moneyboard_selected = 2131231102;
        public static int home_moneyboard_unselected = 2131231103;
        public static int home_notifications_selected = 2131231104;
        public static int home_notifications_unselected = 2131231105;
        public static int home_profile_selected = 2131231106;
        public static int home_profile_unselected = 2131231107;
        public static int home_selected = 2131231108;
        public static int home_unselected = 2131231109;
        public static int how_to_play = 2131231110;
        public static int how_to_play_icon = 2131231111;
        public static int ic_down_reply = 2131231134;
        public static int ic_email = 2131231135;
        public static int ic_fire_disable = 2131231138;
        public static int ic_launcher_background = 2131231143;
        public static int ic_launcher_new_background = 2131231144;
        public static int ic_launcher_new_foreground = 2131231145;
        public static int ic_left_create_arrow = 2131231147;
        public static int ic_like_active = 2131231148;
        public static int ic_lose_game = 2131231149;
        public static int ic_more_vert = 2131231153;
        public static int ic_more_vert_white_24dp = 2131231154;
        public static int ic_search_black = 2131231165;
        public static int ic_tie_game = 2131231170;
        public static int ic_tie_game_red = 2131231171;
        public static int ic_unlike = 2131231173;
        public static int ic_unlike_active = 2131231174;
        public static int image_icon_pop_chat = 2131231180;
        public static int image_login_button = 2131231181;
        public static int info_i = 2131231184;
        public static int info_pending = 2131231185;
        public static int info_purple = 2131231186;
        public static int instagram = 2131231187;
        public static int jack_pack = 2131231188;
        public static int lineliderboard = 2131231190;
        public static int loader = 2131231191;
        public static int login_yellow = 2131231193;
        public static int logout_black = 2131231194;
        public static int manowar = 2131231206;
        public static int mastercard = 2131231207;
        public static int menu_black = 2131231218;
        public static int money_bag = 2131231219;
        public static int money_history = 2131231220;
        public static int no_photo_profile = 2131231259;
        public static int no_ring = 2131231260;
        public static int non_annual_member_wallet = 2131231261;
        public static int one_banner = 2131231275;
        public static int open_lock = 2131231276;
        public static int papagaio_empty_chat = 2131231277;
        public static int parrot = 2131231279;
        public static int parrot_congrats = 2131231280;
        public static int parrot_phone = 2131231281;
        public static int parrot_subscription = 2131231282;
        public static int parrotemptystate = 2131231283;
        public static int past_winners_icon = 2131231285;
        public static int paymen_processing = 2131231286;
        public static int paypal = 2131231287;
        public static int photo_camera = 2131231288;
        public static int pirate_flag = 2131231291;
        public static int pirate_not_small = 2131231292;
        public static int pirate_not_so_fast = 2131231293;
        public static int pirate_notification = 2131231294;
        public static int pirate_popup_signin = 2131231295;
        public static int play_arrow = 2131231297;
        public static int plus_chat_purple = 2131231298;
        public static int procesing_payment = 2131231302;
        public static int purple_small_flame = 2131231304;
        public static int purple_ticket = 2131231305;
        public static int referals_empty = 2131231309;
        public static int referals_menu_icon = 2131231310;
        public static int referrals_side_menu = 2131231311;
        public static int refresh = 2131231312;
        public static int rewind_circle = 2131231313;
        public static int right_expand = 2131231314;
        public static int ring_bell = 2131231315;
        public static int round_remove_circle_outline_24 = 2131231316;
        public static int savings_icon = 2131231318;
        public static int search = 2131231319;
        public static int search_emptystate = 2131231320;
        public static int sell_icon = 2131231321;
        public static int sell_icon_discount = 2131231322;
        public static int send_chat = 2131231323;
        public static int settings = 2131231324;
        public static int sign_up = 2131231326;
        public static int signup_popup_banner = 2131231329;
        public static int soccer = 2131231330;
        public static int soccer_gray = 2131231331;
        public static int solar_star_bold = 2131231332;
        public static int sort_money = 2131231333;
        public static int splash_background = 2131231334;
        public static int splash_layer = 2131231336;
        public static int subscription_options_header = 2131231337;
        public static int subtract = 2131231338;
        public static int suggestion_icon = 2131231339;
        public static int support_agent = 2131231340;
        public static int support_parrot = 2131231341;
        public static int swipe_up = 2131231342;
        public static int test_erase = 2131231343;
        public static int ticket = 2131231345;
        public static int ticket_background = 2131231346;
        public static int ticket_gray = 2131231347;
        public static int ticket_green = 2131231348;
        public static int ticket_history = 2131231349;
        public static int ticket_no_shadow = 2131231350;
        public static int ticket_savvy_pack = 2131231351;
        public static int ticket_white = 2131231352;
        public static int toc = 2131231354;
        public static int trans_icon_deposit = 2131231357;
        public static int trans_icon_withdraw = 2131231358;
        public static int trans_test = 2131231359;
        public static int transfer = 2131231360;
        public static int trending_up = 2131231361;
        public static int typing_indicator = 2131231363;
        public static int update_badge = 2131231364;
        public static int update_img = 2131231367;
        public static int venmo = 2131231368;
        public static int view_exclusive_offers_banner = 2131231370;
        public static int visa = 2131231371;
        public static int volume = 2131231372;
        public static int volume_white = 2131231374;
        public static int wallet = 2131231375;
        public static int wallet_icon_benefits = 2131231377;
        public static int wanna_club = 2131231379;
        public static int wanna_club_banner = 2131231380;
        public static int wanna_logo_dialog = 2131231381;
        public static int wanna_name = 2131231382;
        public static int wanna_us_icon_background = 2131231383;
        public static int evrerio_logo_blk = 2131231384;
        public static int evrerio_logo_white = 2131231385;
        public static int war_mano = 2131231386;
        public static int warchest = 2131231387;
        public static int wardaddy = 2131231388;
        public static int warning_message_fyi = 2131231389;
        public static int withdraw_alert = 2131231393;
        public static int withdraw_wallet = 2131231394;
        public static int yellow_4 = 2131231395;
        public static int yellow_ticket = 2131231397;
        public static int you_did_it = 2131231398;

        private drawable() {
        }
    }

    public static final class id {
        public static int exo_back = 2131362109;
        public static int exo_ffwd = 2131362123;
        public static int exo_mute = 2131362131;
        public static int pause = 2131362422;
        public static int play = 2131362428;
        public static int playerView = 2131362429;
        public static int volumeSlider = 2131362712;

        private id() {
        }
    }

    public static final class layout {
        public static int exoplayer_view = 2131558485;
        public static int playter_view = 2131558560;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;
        public static int icon = 2131755011;
        public static int wanna_us_icon = 2131755012;
        public static int wanna_us_icon_foreground = 2131755013;
        public static int wanna_us_icon_round = 2131755014;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int amplifyconfiguration = 2131886080;
        public static int awsconfiguration = 2131886081;

        private raw() {
        }
    }

    public static final class string {
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951742;
        public static int default_web_client_id = 2131951797;
        public static int firebase_database_url = 2131951921;
        public static int gcm_defaultSenderId = 2131951939;
        public static int google_api_key = 2131951946;
        public static int google_app_id = 2131951947;
        public static int google_crash_reporting_api_key = 2131951948;
        public static int google_storage_bucket = 2131951949;
        public static int project_id = 2131952280;

        private string() {
        }
    }

    public static final class style {
        public static int ExoMediaButton_Volume = 2132017461;
        public static int MyAlertDialogTheme = 2132017524;
        public static int MyTextAppearance = 2132017525;
        public static int SplashTheme = 2132017619;
        public static int Theme_App_Starting = 2132017747;
        public static int Theme_SplashScreen = 2132017854;
        public static int Theme_WannaUS = 2132017857;
        public static int TitleTextAppearance = 2132017972;
        public static int TooltipStyle = 2132017973;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int file_paths = 2132148226;

        private xml() {
        }
    }

    private R() {
    }
}
