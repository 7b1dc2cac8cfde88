package com.briverel.kids_dr;

public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int tab_text_color = 2131034864;
        public static int white = 2131034867;
    }
    public static final class drawable {
        private drawable() {}

        public static int background_glow = 2131165306;
        public static int bar_rounded_bg = 2131165307;
        public static int bg_00f5f5f5_white = 2131165308;
        public static int bg_ai_message = 2131165309;
        public static int bg_border = 2131165310;
        public static int bg_btn_like = 2131165311;
        public static int bg_btn_unlike = 2131165312;
        public static int bg_calling = 2131165313;
        public static int bg_circle_81ecec = 2131165314;
        public static int bg_circle_blue = 2131165315;
        public static int bg_circle_ffeaa7 = 2131165316;
        public static int bg_dash_line = 2131165317;
        public static int bg_dashed_rounded = 2131165318;
        public static int bg_dialog_btn_4a6bff_r10 = 2131165319;
        public static int bg_dialog_btn_f0f0f0_r15 = 2131165320;
        public static int bg_dialog_btn_ff6b6b_r10 = 2131165321;
        public static int bg_dialog_white_r20 = 2131165322;
        public static int bg_input_edit = 2131165323;
        public static int bg_main = 2131165324;
        public static int bg_round_box_0052d9 = 2131165325;
        public static int bg_round_box_00f5f5f5_edit = 2131165326;
        public static int bg_round_box_2a64f6 = 2131165327;
        public static int bg_round_box_57c764 = 2131165328;
        public static int bg_round_box_6130fe = 2131165329;
        public static int bg_round_box_f59628 = 2131165330;
        public static int bg_round_box_f5f5f5 = 2131165331;
        public static int bg_round_box_f5f5f5_r5 = 2131165332;
        public static int bg_round_box_f5f5f5_r5_white = 2131165333;
        public static int bg_round_box_f5f5f5_tools = 2131165334;
        public static int bg_round_box_f5f5f5_tools_pressed = 2131165335;
        public static int bg_round_box_ff6b6b_tools = 2131165336;
        public static int bg_round_box_white = 2131165337;
        public static int bg_tool_e7ecf6_r20 = 2131165338;
        public static int bg_tools_f5f5f5 = 2131165339;
        public static int bg_user_message = 2131165340;
        public static int btn_red_round = 2131165349;
        public static int ic_check_white = 2131165356;
        public static int ic_copy = 2131165359;
        public static int ic_launcher = 2131165361;
        public static int ic_launcher_background = 2131165362;
        public static int ic_launcher_foreground = 2131165363;
        public static int ic_read = 2131165371;
        public static int ic_refresh = 2131165372;
        public static int icon_about = 2131165374;
        public static int icon_alipay_logo = 2131165375;
        public static int icon_back_l = 2131165376;
        public static int icon_back_r = 2131165377;
        public static int icon_buy = 2131165378;
        public static int icon_call = 2131165379;
        public static int icon_clean = 2131165380;
        public static int icon_copy_voice = 2131165381;
        public static int icon_delete = 2131165382;
        public static int icon_delete_2 = 2131165383;
        public static int icon_hung_up = 2131165384;
        public static int icon_input = 2131165385;
        public static int icon_interrupt = 2131165386;
        public static int icon_logo = 2131165387;
        public static int icon_mike = 2131165388;
        public static int icon_play_start = 2131165389;
        public static int icon_play_voice = 2131165390;
        public static int icon_search = 2131165391;
        public static int icon_sound = 2131165392;
        public static int icon_stop_voice = 2131165393;
        public static int icon_timbre = 2131165394;
        public static int icon_update = 2131165395;
        public static int icon_voice_stop = 2131165396;
        public static int img_logo = 2131165397;
        public static int radio_button_selector = 2131165470;
        public static int radio_circle_selector = 2131165471;
        public static int tab_selector = 2131165473;
    }
    public static final class id {
        private id() {}

        public static int bar1 = 2131230807;
        public static int bar2 = 2131230808;
        public static int bar3 = 2131230809;
        public static int btnClone = 2131230822;
        public static int btnDelete = 2131230823;
        public static int chatRecyclerView = 2131230838;
        public static int cl_about = 2131230843;
        public static int cl_bottom_tools = 2131230844;
        public static int cl_buy = 2131230845;
        public static int cl_copy_timbre_buy = 2131230846;
        public static int cl_delete_history = 2131230847;
        public static int cl_member_buy = 2131230848;
        public static int cl_record_audio = 2131230849;
        public static int cl_record_audio_tools = 2131230850;
        public static int cl_timbre = 2131230851;
        public static int cl_title = 2131230852;
        public static int contentContainer1 = 2131230865;
        public static int contentContainer2 = 2131230866;
        public static int editAge = 2131230915;
        public static int editName = 2131230916;
        public static int editPhone = 2131230917;
        public static int edt_audio_name = 2131230919;
        public static int edt_input = 2131230920;
        public static int item_root = 2131230976;
        public static int ivPlay = 2131230978;
        public static int iv_back = 2131230979;
        public static int iv_call = 2131230980;
        public static int iv_center = 2131230981;
        public static int iv_check = 2131230982;
        public static int iv_hung_up = 2131230983;
        public static int iv_input = 2131230984;
        public static int iv_interrupt = 2131230985;
        public static int iv_logo = 2131230986;
        public static int iv_qrcode = 2131230987;
        public static int iv_update_user_info = 2131230988;
        public static int label = 2131230991;
        public static int llInfo = 2131231002;
        public static int ll_header = 2131231003;
        public static int main = 2131231005;
        public static int messageLayout = 2131231032;
        public static int recyclerView = 2131231134;
        public static int recyclerView_audio_voice = 2131231135;
        public static int recycler_view = 2131231136;
        public static int rl_about = 2131231144;
        public static int rl_copy = 2131231145;
        public static int rl_copy_timbre_buy = 2131231146;
        public static int rl_hung_up = 2131231147;
        public static int rl_icon_delete = 2131231148;
        public static int rl_interrupt = 2131231149;
        public static int rl_member_buy = 2131231150;
        public static int rl_read = 2131231151;
        public static int rl_refresh = 2131231152;
        public static int rl_timbre = 2131231153;
        public static int rl_tools = 2131231154;
        public static int speak_halo_view = 2131231198;
        public static int swipeRefreshLayout = 2131231221;
        public static int tabLayout = 2131231222;
        public static int tvBirthday = 2131231271;
        public static int tvFileName = 2131231272;
        public static int tvTime = 2131231273;
        public static int tv_about = 2131231275;
        public static int tv_age = 2131231276;
        public static int tv_ai_hint = 2131231277;
        public static int tv_amount = 2131231278;
        public static int tv_copy_cancel = 2131231279;
        public static int tv_copy_ok = 2131231280;
        public static int tv_copy_timbre_buy = 2131231281;
        public static int tv_count_down_time = 2131231282;
        public static int tv_delete = 2131231283;
        public static int tv_delete_cancel = 2131231284;
        public static int tv_delete_ok = 2131231285;
        public static int tv_hint = 2131231286;
        public static int tv_label = 2131231287;
        public static int tv_member_buy = 2131231288;
        public static int tv_message_text = 2131231289;
        public static int tv_name = 2131231290;
        public static int tv_picker = 2131231291;
        public static int tv_price = 2131231292;
        public static int tv_question_1 = 2131231293;
        public static int tv_question_2 = 2131231294;
        public static int tv_question_3 = 2131231295;
        public static int tv_record = 2131231296;
        public static int tv_record_voice = 2131231297;
        public static int tv_record_voice_content = 2131231298;
        public static int tv_talk = 2131231299;
        public static int tv_text = 2131231300;
        public static int tv_timbre = 2131231301;
        public static int tv_title = 2131231302;
        public static int tv_vip_time = 2131231303;
        public static int v_line_1 = 2131231309;
        public static int v_line_2 = 2131231310;
        public static int v_line_3 = 2131231311;
        public static int viewPager = 2131231313;
        public static int voiceListeningView = 2131231322;
        public static int waveformView = 2131231323;
        public static int web_view = 2131231324;
    }
    public static final class layout {
        private layout() {}

        public static int activity_about = 2131427356;
        public static int activity_call = 2131427357;
        public static int activity_center = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_voice_manager = 2131427360;
        public static int dialog_copy_record_voice = 2131427377;
        public static int dialog_delete_record_voice = 2131427378;
        public static int dialog_record_voice = 2131427379;
        public static int dialog_register = 2131427380;
        public static int dialog_update_user_info = 2131427381;
        public static int dialog_voice_choice_layout = 2131427382;
        public static int dialog_webview = 2131427383;
        public static int fragment_copy_voice_list = 2131427384;
        public static int fragment_my_voice_list = 2131427385;
        public static int item_header = 2131427387;
        public static int item_message = 2131427388;
        public static int item_radio_choice = 2131427389;
        public static int item_record_audio_file = 2131427390;
        public static int view_voice_listening = 2131427455;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }
    public static final class string {
        private string() {}

        public static int app_name = 2131755036;
    }
    public static final class style {
        private style() {}

        public static int ActivityTheme = 2131820544;
        public static int AppTheme = 2131820556;
        public static int Base_Theme_ChildDr = 2131820635;
        public static int TabTextAppearance = 2131820952;
        public static int Theme_ChildDr = 2131821095;
    }
    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
        public static int network_security_config = 2131951619;
    }
}
