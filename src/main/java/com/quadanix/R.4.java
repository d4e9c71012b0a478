package com.quadanix;

/**
 * 生成的资源 ID 的类。
 */
public final class R {

    public static final class layout {
        public static final int activity_add_bank_card = 0x7f030000;
        public static final int activity_all_profit_details = 0x7f030001;
        public static final int activity_billing_record = 0x7f030002;
        public static final int activity_billingrecord_list_item = 0x7f030003;
        public static final int activity_billrecord_detail = 0x7f030004;
        public static final int activity_billrecord_detail_list_item = 0x7f030005;
        public static final int activity_bluetooth = 0x7f030006;
        public static final int activity_check_report = 0x7f030007;
        public static final int activity_chip_order_detail = 0x7f030008;
        public static final int activity_choice_bank = 0x7f030009;
        public static final int activity_comment_lable_list_item = 0x7f03000a;
        public static final int activity_comment_main = 0x7f03000b;
        public static final int activity_default = 0x7f03000c;
        public static final int activity_driver_user1 = 0x7f03000d;
        public static final int activity_extract_alipay = 0x7f03000e;
        public static final int activity_extract_bankcard = 0x7f03000f;
        public static final int activity_forget = 0x7f030010;
        public static final int activity_full_pay = 0x7f030011;
        public static final int activity_group = 0x7f030012;
        public static final int activity_group_order_status = 0x7f030013;
        public static final int activity_img_crop = 0x7f030014;
        public static final int activity_index = 0x7f030015;
        public static final int activity_link_tanker = 0x7f030016;
        public static final int activity_main = 0x7f030017;
        public static final int activity_main22 = 0x7f030018;
        public static final int activity_my_bank = 0x7f030019;
        public static final int activity_my_wallet = 0x7f03001a;
        public static final int activity_my_web = 0x7f03001b;
        public static final int activity_mycomment_details = 0x7f03001c;
        public static final int activity_navigation = 0x7f03001d;
        public static final int activity_oil_detail_list_item = 0x7f03001e;
        public static final int activity_oil_extraction = 0x7f03001f;
        public static final int activity_oil_extraction_list_item = 0x7f030020;
        public static final int activity_oil_record = 0x7f030021;
        public static final int activity_oil_record_list_item = 0x7f030022;
        public static final int activity_oilextraction = 0x7f030023;
        public static final int activity_oilrecord_detail = 0x7f030024;
        public static final int activity_orderdetail = 0x7f030025;
        public static final int activity_pay = 0x7f030026;
        public static final int activity_pay_success = 0x7f030027;
        public static final int activity_product = 0x7f030028;
        public static final int activity_profit_details = 0x7f030029;
        public static final int activity_profit_water = 0x7f03002a;
        public static final int activity_register = 0x7f03002b;
        public static final int activity_repertory = 0x7f03002c;
        public static final int activity_repertory_detail = 0x7f03002d;
        public static final int activity_search = 0x7f03002e;
        public static final int activity_select_oil_depot = 0x7f03002f;
        public static final int activity_selectoildepot_list_item = 0x7f030030;
        public static final int activity_sure = 0x7f030031;
        public static final int activity_update_image = 0x7f030032;
        public static final int activity_update_ticket = 0x7f030033;
        public static final int activity_withdrawals = 0x7f030034;
        public static final int activty_driverlog = 0x7f030035;
        public static final int address_select = 0x7f030036;
        public static final int alter_wheel = 0x7f030037;
        public static final int buletooth_devise_list_item = 0x7f030038;
        public static final int car_information = 0x7f030039;
        public static final int chip_order = 0x7f03003a;
        public static final int choice_bank_items = 0x7f03003b;
        public static final int cmp_customer_actionbar = 0x7f03003c;
        public static final int custom_actionsheet_view = 0x7f03003d;
        public static final int custom_empty_view = 0x7f03003e;
        public static final int custom_listview_actionsheet_item_view = 0x7f03003f;
        public static final int custom_loading_data_view = 0x7f030040;
        public static final int custom_toast_bg_view = 0x7f030041;
        public static final int custom_toast_normal_view = 0x7f030042;
        public static final int dialog_amount_enter = 0x7f030043;
        public static final int dialog_comment_suggest = 0x7f030044;
        public static final int dialog_date_time = 0x7f030045;
        public static final int dialog_drvier_send = 0x7f030046;
        public static final int dialog_order_information = 0x7f030047;
        public static final int dialog_part_button = 0x7f030048;
        public static final int dialog_part_button_panel = 0x7f030049;
        public static final int dialog_part_button_separator = 0x7f03004a;
        public static final int dialog_part_custom = 0x7f03004b;
        public static final int dialog_part_datepicker = 0x7f03004c;
        public static final int dialog_part_list = 0x7f03004d;
        public static final int dialog_part_message = 0x7f03004e;
        public static final int dialog_part_progress = 0x7f03004f;
        public static final int dialog_part_title = 0x7f030050;
        public static final int dialog_pay = 0x7f030051;
        public static final int dialog_paypwd = 0x7f030052;
        public static final int dialog_tip = 0x7f030053;
        public static final int divider = 0x7f030054;
        public static final int download_dialog = 0x7f030055;
        public static final int driver_enterprise = 0x7f030056;
        public static final int driver_enterprise_item = 0x7f030057;
        public static final int driver_log_item = 0x7f030058;
        public static final int driver_user = 0x7f030059;
        public static final int drvier_login_out = 0x7f03005a;
        public static final int drvier_updata = 0x7f03005b;
        public static final int drvier_updata_new = 0x7f03005c;
        public static final int enterprise_dialog = 0x7f03005d;
        public static final int float_layout = 0x7f03005e;
        public static final int fragment_chip_all = 0x7f03005f;
        public static final int fragment_chip_list_item = 0x7f030060;
        public static final int fragment_homepage = 0x7f030061;
        public static final int fragment_multi_image = 0x7f030062;
        public static final int fragment_my_order = 0x7f030063;
        public static final int fragment_mycomment_all = 0x7f030064;
        public static final int fragment_order = 0x7f030065;
        public static final int griaview_item_button = 0x7f030066;
        public static final int gride_item_group = 0x7f030067;
        public static final int gridpasswordview = 0x7f030068;
        public static final int gv_item = 0x7f030069;
        public static final int includ_head = 0x7f03006a;
        public static final int includ_head_text = 0x7f03006b;
        public static final int includ_search_head = 0x7f03006c;
        public static final int include_optionspicker = 0x7f03006d;
        public static final int include_pickerview_topbar = 0x7f03006e;
        public static final int include_timepicker = 0x7f03006f;

        /**
         * include_viewpager.xml
         */
        public static final int include_viewpager = 0x7f030070;
        public static final int indicator_layout = 0x7f030071;
        public static final int item_popupwindows = 0x7f030072;
        public static final int item_updateimage = 0x7f030073;
        public static final int layout_basepickerview = 0x7f030074;
        public static final int layout_expand = 0x7f030075;
        public static final int layout_loading_dialog_view = 0x7f030076;
        public static final int layout_materialdialog = 0x7f030077;
        public static final int layout_tab_page_textview = 0x7f030078;
        public static final int list_item_camera = 0x7f030079;
        public static final int list_item_folder = 0x7f03007a;
        public static final int list_item_image = 0x7f03007b;
        public static final int listview_pullup_bottom = 0x7f03007c;
        public static final int map_dialog_tab = 0x7f03007d;
        public static final int my_bank_card_items = 0x7f03007e;
        public static final int my_comment_item = 0x7f03007f;
        public static final int navigation_map = 0x7f030080;
        public static final int oil_detail = 0x7f030081;
        public static final int order_details = 0x7f030082;
        public static final int order_details_item = 0x7f030083;
        public static final int order_details_map = 0x7f030084;
        public static final int order_list_item = 0x7f030085;
        public static final int pickerview_options = 0x7f030086;
        public static final int pickerview_time = 0x7f030087;
        public static final int plugin_camera_album = 0x7f030088;
        public static final int plugin_camera_select_imageview = 0x7f030089;
        public static final int profit_details_items = 0x7f03008a;
        public static final int profit_water_items = 0x7f03008b;
        public static final int progressbar_item = 0x7f03008c;
        public static final int pull_to_refresh_header_horizontal = 0x7f03008d;
        public static final int pull_to_refresh_header_vertical = 0x7f03008e;
        public static final int pw_options = 0x7f03008f;
        public static final int pw_time = 0x7f030090;
        public static final int qr_code_dialog = 0x7f030091;
        public static final int render_type_default = 0x7f030092;
        public static final int render_type_text = 0x7f030093;
        public static final int repertory_list_item = 0x7f030094;
        public static final int repertory_rl_item = 0x7f030095;
        public static final int select_address_item = 0x7f030096;
        public static final int select_item = 0x7f030097;
        public static final int select_quyu_item = 0x7f030098;
        public static final int selecter = 0x7f030099;
        public static final int sevalo_camera = 0x7f03009a;
        public static final int sevalo_common_title = 0x7f03009b;
        public static final int sevalo_common_webview = 0x7f03009c;
        public static final int sevalo_confirm_order_fra = 0x7f03009d;
        public static final int sevalo_dialog = 0x7f03009e;
        public static final int sevalo_forgetpwd = 0x7f03009f;
        public static final int sevalo_location_poi_lv_item = 0x7f0300a0;
        public static final int sevalo_location_search = 0x7f0300a1;
        public static final int sevalo_mapview_location_poi = 0x7f0300a2;
        public static final int sevalo_person_info = 0x7f0300a3;
        public static final int sevalo_recharge = 0x7f0300a4;
        public static final int sevalo_replace_nickname = 0x7f0300a5;
        public static final int slider_layout = 0x7f0300a6;
        public static final int slidingmenumain = 0x7f0300a7;
        public static final int spinner_items = 0x7f0300a8;
        public static final int swipeback_layout = 0x7f0300a9;
        public static final int switch_view = 0x7f0300aa;
        public static final int termination = 0x7f0300ab;
        public static final int textview = 0x7f0300ac;
        public static final int un_order_details = 0x7f0300ad;
        public static final int upload_dailog = 0x7f0300ae;
        public static final int vertical_view_group_anim_view = 0x7f0300af;
        public static final int vertical_view_group_view = 0x7f0300b0;
        public static final int view_snappingstepper = 0x7f0300b1;
        public static final int webview_qiye_order = 0x7f0300b2;
        public static final int welcome = 0x7f0300b3;
        public static final int quadanix_driver_login = 0x7f0300b4;
        public static final int quadanix_group_common_view = 0x7f0300b5;
        public static final int quadanix_invoice_details = 0x7f0300b6;
        public static final int quadanix_invoice_grid = 0x7f0300b7;
        public static final int quadanix_invoice_grid_item = 0x7f0300b8;
        public static final int quadanix_load_dialog = 0x7f0300b9;
        public static final int quadanix_pay_passwd_main = 0x7f0300ba;
        public static final int quadanix_pay_pwd_fra = 0x7f0300bb;
        public static final int quadanix_paypwd_dialog_view = 0x7f0300bc;

        /**
         * quadanix_raise.xml
         */
        public static final int quadanix_raise = 0x7f0300bd;

        /**
         * quadanix_raise_common_view.xml
         */
        public static final int quadanix_raise_common_view = 0x7f0300be;

        /**
         * quadanix_raise_details.xml
         */
        public static final int quadanix_raise_details = 0x7f0300bf;

        /**
         * quadanix_raise_item.xml
         */
        public static final int quadanix_raise_item = 0x7f0300c0;

        /**
         * quadanix_recharge_griditem.xml
         */
        public static final int quadanix_recharge_griditem = 0x7f0300c1;
    }

    public static final class menu {
        public static final int main = 0x7f0f0000;
    }

    public static final class raw {
        public static final int activity_chip_order_cancel = 0x7f060000;
        public static final int activity_chip_order_sure = 0x7f060001;
        public static final int huiyuan = 0x7f060002;
        public static final int huodao = 0x7f060003;
        public static final int jiaman = 0x7f060004;
        public static final int putong = 0x7f060005;
        public static final int qiye = 0x7f060006;
        public static final int quxiao = 0x7f060007;
        public static final int v = 0x7f060008;
    }

    /**
     * 字符串值。
     */
    public static final class string {
        public static final int accept = 0x7f0d00c6;
        public static final int accept_order = 0x7f0d00af;
        public static final int accept_order_tip = 0x7f0d00b0;
        public static final int account_null = 0x7f0d0060;
        public static final int action_settings = 0x7f0d0021;
        public static final int add_full = 0x7f0d00bd;
        public static final int add_tag = 0x7f0d0002;
        public static final int address_search = 0x7f0d00cc;
        public static final int all_order = 0x7f0d006a;
        public static final int all_photo = 0x7f0d001c;
        public static final int app_download = 0x7f0d0037;
        public static final int app_id = 0x7f0d0027;
        public static final int app_name = 0x7f0d0000;
        public static final int before = 0x7f0d009f;
        public static final int billdetail_title = 0x7f0d00e8;
        public static final int billrecord_title = 0x7f0d00e7;
        public static final int btn_cancel = 0x7f0d000a;
        public static final int btn_close = 0x7f0d000b;
        public static final int btn_finish = 0x7f0d000c;
        public static final int btn_sure = 0x7f0d0009;
        public static final int buletooth_resrech = 0x7f0d00ea;
        public static final int buletooth_search_describe = 0x7f0d00e9;
        public static final int call_order_tip = 0x7f0d00b4;
        public static final int calling_tip = 0x7f0d00dd;
        public static final int cancel_hand = 0x7f0d00b6;
        public static final int cancel_hand_success = 0x7f0d00c3;
        public static final int cancel_hand_tip = 0x7f0d00b7;
        public static final int cancel_order = 0x7f0d00d2;
        public static final int cancel_success = 0x7f0d009a;
        public static final int car_information = 0x7f0d006c;
        public static final int car_tip_after = 0x7f0d00ad;
        public static final int car_tip_before = 0x7f0d00ac;
        public static final int charge = 0x7f0d0071;
        public static final int charge_fail = 0x7f0d007f;
        public static final int charge_fail_tip = 0x7f0d0080;
        public static final int charge_success = 0x7f0d007e;
        public static final int check_balance = 0x7f0d0082;
        public static final int check_big = 0x7f0d00a5;
        public static final int check_invoice = 0x7f0d00a4;
        public static final int check_net = 0x7f0d006e;
        public static final int check_order = 0x7f0d007d;
        public static final int chip_cancel = 0x7f0d0097;
        public static final int chip_finish = 0x7f0d0096;
        public static final int chip_order = 0x7f0d0092;
        public static final int chip_order_detail = 0x7f0d0099;
        public static final int chip_order_pay_tip = 0x7f0d00d1;
        public static final int chip_order_sure_tip = 0x7f0d00d3;
        public static final int chip_order_unpay_tip = 0x7f0d00cf;
        public static final int chip_pay = 0x7f0d0094;
        public static final int chip_sure = 0x7f0d0095;
        public static final int chip_unpay = 0x7f0d0093;
        public static final int code_input = 0x7f0d0066;
        public static final int code_null = 0x7f0d0055;
        public static final int code_success = 0x7f0d0058;
        public static final int comment_detail = 0x7f0d009e;
        public static final int company_car_information = 0x7f0d006d;
        public static final int contact_oil = 0x7f0d00d4;
        public static final int current_balance = 0x7f0d0072;
        public static final int delete_ticket_success = 0x7f0d00da;
        public static final int delete_ticket_tip = 0x7f0d00d9;
        public static final int dialog_close = 0x7f0d0001;
        public static final int diatance_tip = 0x7f0d00c5;
        public static final int edit_ticket = 0x7f0d00db;
        public static final int exit_tip = 0x7f0d005e;
        public static final int first_page = 0x7f0d005c;
        public static final int folder_all = 0x7f0d001d;
        public static final int forget_pass = 0x7f0d004f;
        public static final int get_code = 0x7f0d0057;
        public static final int hand_success = 0x7f0d00c1;
        public static final int handing = 0x7f0d00b5;
        public static final int hello_world = 0x7f0d0022;
        public static final int hint_text_click_loading = 0x7f0d000f;
        public static final int hint_text_dialog_loading_data = 0x7f0d0026;
        public static final int hint_text_loading_data = 0x7f0d000d;
        public static final int hint_text_loading_more_data = 0x7f0d0010;
        public static final int hint_text_query_no_data = 0x7f0d000e;
        public static final int intell_bd_title = 0x7f0d004e;
        public static final int location_error = 0x7f0d00c4;
        public static final int login = 0x7f0d0063;
        public static final int login_out_success = 0x7f0d0090;
        public static final int mCity = 0x7f0d00ce;
        public static final int money_real_error = 0x7f0d00df;
        public static final int money_real_tip = 0x7f0d00de;
        public static final int msg_amount_limit = 0x7f0d0020;
        public static final int msg_no_camera = 0x7f0d001f;
        public static final int mycomment = 0x7f0d009d;
        public static final int navigation = 0x7f0d00a7;
        public static final int net_error = 0x7f0d005d;
        public static final int net_tip = 0x7f0d005f;
        public static final int next = 0x7f0d0051;
        public static final int no = 0x7f0d00ba;
        public static final int no_more_info = 0x7f0d0011;
        public static final int oil_contact = 0x7f0d009c;
        public static final int oil_money_tip = 0x7f0d00bb;
        public static final int oildetail_title = 0x7f0d00e1;
        public static final int oilextraction_title = 0x7f0d00e0;
        public static final int oilrecord_detail = 0x7f0d00e6;
        public static final int oilrecord_fail = 0x7f0d00e5;
        public static final int oilrecord_success = 0x7f0d00e3;
        public static final int oilrecord_title = 0x7f0d00e2;
        public static final int oilrecording = 0x7f0d00e4;
        public static final int order_detail = 0x7f0d0098;
        public static final int order_sure = 0x7f0d008a;
        public static final int pass_input = 0x7f0d0067;
        public static final int pass_new_null = 0x7f0d0056;
        public static final int pass_null = 0x7f0d0061;
        public static final int pass_success = 0x7f0d0059;
        public static final int pay = 0x7f0d0073;
        public static final int pay_ammount = 0x7f0d0077;
        public static final int pay_arrive = 0x7f0d00be;
        public static final int pay_balance = 0x7f0d0074;
        public static final int pay_fail = 0x7f0d007c;
        public static final int pay_fruit = 0x7f0d0083;
        public static final int pay_order = 0x7f0d00d0;
        public static final int pay_success = 0x7f0d007b;
        public static final int pay_wait = 0x7f0d0075;
        public static final int pay_way = 0x7f0d0076;
        public static final int person_center = 0x7f0d008c;
        public static final int person_offline = 0x7f0d008e;
        public static final int person_online = 0x7f0d008d;
        public static final int phone_contact = 0x7f0d00bc;
        public static final int phone_error = 0x7f0d0054;
        public static final int phone_not_right = 0x7f0d0062;
        public static final int phone_null = 0x7f0d0053;
        public static final int phone_order = 0x7f0d00a8;
        public static final int pickerview_cancel = 0x7f0d0013;
        public static final int pickerview_day = 0x7f0d0017;
        public static final int pickerview_hours = 0x7f0d0018;
        public static final int pickerview_minutes = 0x7f0d0019;
        public static final int pickerview_month = 0x7f0d0016;
        public static final int pickerview_seconds = 0x7f0d001a;
        public static final int pickerview_submit = 0x7f0d0014;
        public static final int pickerview_year = 0x7f0d0015;
        public static final int preference_default_tts_pitch = 0x7f0d004d;
        public static final int preference_default_tts_role = 0x7f0d0042;
        public static final int preference_default_tts_speed = 0x7f0d0045;
        public static final int preference_default_tts_volume = 0x7f0d0049;
        public static final int preference_dialog_title_tts_speed = 0x7f0d0046;
        public static final int preference_dialog_title_tts_volume = 0x7f0d004a;
        public static final int preference_key_tts_pitch = 0x7f0d004b;
        public static final int preference_key_tts_speed = 0x7f0d0043;
        public static final int preference_key_tts_volume = 0x7f0d0047;
        public static final int preference_title_tts_pitch = 0x7f0d004c;
        public static final int preference_title_tts_speed = 0x7f0d0044;
        public static final int preference_title_tts_volume = 0x7f0d0048;
        public static final int preview = 0x7f0d001e;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0d0006;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0d0008;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0d0007;
        public static final int pull_to_refresh_pull_label = 0x7f0d0003;
        public static final int pull_to_refresh_pull_label_up = 0x7f0d0025;
        public static final int pull_to_refresh_refreshing_label = 0x7f0d0005;
        public static final int pull_to_refresh_release_label = 0x7f0d0004;
        public static final int purchase_order = 0x7f0d006b;
        public static final int qy_order = 0x7f0d0084;
        public static final int raise_dun = 0x7f0d0088;
        public static final int raise_end = 0x7f0d0087;
        public static final int raise_order = 0x7f0d0085;
        public static final int raise_start = 0x7f0d0086;
        public static final int raise_tip = 0x7f0d008b;
        public static final int raise_unit = 0x7f0d0089;
        public static final int receive_order_success = 0x7f0d00bf;
        public static final int recharge = 0x7f0d0081;
        public static final int record_success = 0x7f0d00c0;
        public static final int refresh_look = 0x7f0d0012;
        public static final int refuse_hand_tip = 0x7f0d00b8;
        public static final int refuse_order = 0x7f0d00ca;
        public static final int refuse_success = 0x7f0d00cb;
        public static final int register = 0x7f0d0064;
        public static final int register_agreement = 0x7f0d0065;
        public static final int register_success = 0x7f0d0068;
        public static final int reset_pass = 0x7f0d0050;
        public static final int search_key = 0x7f0d00cd;
        public static final int select_address = 0x7f0d00a6;
        public static final int select_arrea = 0x7f0d0069;
        public static final int select_picture = 0x7f0d00a3;
        public static final int send = 0x7f0d00c7;
        public static final int send_address = 0x7f0d00c8;
        public static final int send_fail = 0x7f0d00c9;
        public static final int send_order = 0x7f0d00b1;
        public static final int send_success = 0x7f0d00c2;
        public static final int sending = 0x7f0d00b2;
        public static final int service_error = 0x7f0d008f;
        public static final int set_pass = 0x7f0d007a;
        public static final int set_pay_pass = 0x7f0d0078;
        public static final int settle = 0x7f0d00b3;
        public static final int suggest = 0x7f0d00a0;
        public static final int suggest_null = 0x7f0d00a2;
        public static final int suggested = 0x7f0d00a1;
        public static final int sure = 0x7f0d0052;
        public static final int sure_success = 0x7f0d009b;
        public static final int take_photo = 0x7f0d001b;
        public static final int text_order_details = 0x7f0d0024;
        public static final int tip = 0x7f0d0070;
        public static final int to_set = 0x7f0d0079;
        public static final int toast_network_connection_tips = 0x7f0d0023;
        public static final int two_error = 0x7f0d00d5;
        public static final int unupdate = 0x7f0d00a9;
        public static final int update_finish = 0x7f0d00ab;
        public static final int update_success = 0x7f0d006f;
        public static final int update_ticket = 0x7f0d00d6;
        public static final int update_ticket_no = 0x7f0d00dc;
        public static final int update_ticket_tip = 0x7f0d00d7;
        public static final int update_tip = 0x7f0d00ae;
        public static final int updating = 0x7f0d00aa;
        public static final int updating_ticket = 0x7f0d00d8;
        public static final int welcome = 0x7f0d0091;
        public static final int quadanix = 0x7f0d005b;
        public static final int quadanix_commit = 0x7f0d0029;
        public static final int quadanix_login_again_code = 0x7f0d0030;
        public static final int quadanix_login_hint_password = 0x7f0d002e;
        public static final int quadanix_login_hint_send_verifi = 0x7f0d0032;
        public static final int quadanix_login_hint_tel = 0x7f0d002b;
        public static final int quadanix_login_hint_tel_number = 0x7f0d002c;
        public static final int quadanix_login_hint_verification = 0x7f0d002d;
        public static final int quadanix_login_hou_code = 0x7f0d002f;
        public static final int quadanix_psd_success = 0x7f0d0031;
        public static final int quadanix_out_login = 0x7f0d0028;
        public static final int quadanix_replace_pwd = 0x7f0d002a;
        public static final int quadanix_replace_nick = 0x7f0d0033;
        public static final int quadanix_replace_nick_hint = 0x7f0d0034;
        public static final int quadanix_replace_success = 0x7f0d0035;
        public static final int quadanix_personinfo_title = 0x7f0d0036;
        public static final int quadanix_recharge_title = 0x7f0d0038;
        public static final int quadanix_recharge_success = 0x7f0d003c;
        public static final int quadanix_recharge_package = 0x7f0d003b;
        public static final int quadanix_unlimited = 0x7f0d003d;
        public static final int quadanix_recharge_remain = 0x7f0d003e;
        public static final int quadanix_yuan = 0x7f0d003f;
        public static final int quadanix_vip_confirm_remark = 0x7f0d0040;
        public static final int quadanix_qian = 0x7f0d0041;
        public static final int quadanix_pay_success = 0x7f0d0039;
        public static final int quadanix_pay_fail = 0x7f0d003a;
        public static final int quadanix_vip_confirm_title = 0x7f0d005a;
        public static final int yes = 0x7f0d00b9;
    }

    /**
     * 整数值。
     */
    public static final class integer {
        public static final int slide_animation_duration = 0x7f0b0000;

        public static final int fade_animation_duration = 0x7f0b0001;

        public static final int polymeric_slide_left_out_duration = 0x7f0b0002;

        public static final int edittext_max_count = 0x7f0b0003;

        public static final int default_circle_indicator_orientation = 0x7f0b0004;

        public static final int default_title_indicator_footer_indicator_style = 0x7f0b0005;

        public static final int default_title_indicator_line_position = 0x7f0b0006;

        public static final int default_underline_indicator_fade_delay = 0x7f0b0007;

        public static final int default_underline_indicator_fade_length = 0x7f0b0008;
    }
}
