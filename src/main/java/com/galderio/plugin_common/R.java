package com.galderio.plugin_common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int tsquare_dayBackground = 2130903274;
        public static final int tsquare_dayTextColor = 2130903275;
        public static final int tsquare_displayHeader = 2130903276;
        public static final int tsquare_dividerColor = 2130903277;
        public static final int tsquare_headerTextColor = 2130903278;
        public static final int tsquare_state_current_month = 2130903279;
        public static final int tsquare_state_highlighted = 2130903280;
        public static final int tsquare_state_range_first = 2130903281;
        public static final int tsquare_state_range_last = 2130903282;
        public static final int tsquare_state_range_middle = 2130903283;
        public static final int tsquare_state_selectable = 2130903284;
        public static final int tsquare_state_today = 2130903285;
        public static final int tsquare_titleTextColor = 2130903286;

        private attr() {
        }
    }

    public static final class color {
        public static final int bg_blue = 2131034143;
        public static final int bg_blue2 = 2131034144;
        public static final int bg_bottom = 2131034145;
        public static final int bg_green = 2131034146;
        public static final int bg_score_01 = 2131034148;
        public static final int bg_score_02 = 2131034149;
        public static final int bg_score_03 = 2131034150;
        public static final int bg_score_04 = 2131034151;
        public static final int bg_score_05 = 2131034152;
        public static final int bg_title = 2131034153;
        public static final int black = 2131034154;
        public static final int blue = 2131034155;
        public static final int blue_black = 2131034156;
        public static final int border_color = 2131034157;
        public static final int calendar_active_month_bg = 2131034166;
        public static final int calendar_bg = 2131034167;
        public static final int calendar_divider = 2131034168;
        public static final int calendar_highlighted_day_bg = 2131034169;
        public static final int calendar_inactive_month_bg = 2131034170;
        public static final int calendar_selected_day_bg = 2131034171;
        public static final int calendar_selected_range_bg = 2131034172;
        public static final int calendar_text_active = 2131034173;
        public static final int calendar_text_highlighted = 2131034174;
        public static final int calendar_text_inactive = 2131034175;
        public static final int calendar_text_selected = 2131034176;
        public static final int calendar_text_selector = 2131034177;
        public static final int calendar_text_unselectable = 2131034178;
        public static final int color_black = 2131034182;
        public static final int color_gray = 2131034183;
        public static final int color_gray_bg = 2131034184;
        public static final int color_white = 2131034185;
        public static final int current_day_color = 2131034186;
        public static final int date_background = 2131034187;
        public static final int day_color = 2131034188;
        public static final int even = 2131034193;
        public static final int gray = 2131034196;
        public static final int green = 2131034197;
        public static final int green_black = 2131034198;
        public static final int inner_grid_color = 2131034201;
        public static final int line_color = 2131034202;
        public static final int line_color2 = 2131034203;
        public static final int prev_next_month_day_color = 2131034220;
        public static final int recordremindtext_color = 2131034229;
        public static final int red = 2131034230;
        public static final int selectdeparment = 2131034239;
        public static final int split_line_grey = 2131034240;
        public static final int sunday_saturday_color = 2131034241;
        public static final int sunday_saturday_prev_next_month_day_color = 2131034242;
        public static final int text_blue = 2131034249;
        public static final int text_color = 2131034250;
        public static final int text_gray = 2131034251;
        public static final int text_gray_3 = 2131034252;
        public static final int text_input = 2131034253;
        public static final int text_normal_black = 2131034254;
        public static final int text_show_blue = 2131034255;
        public static final int text_title = 2131034256;
        public static final int today_background_color = 2131034257;
        public static final int today_color = 2131034258;
        public static final int translate = 2131034259;
        public static final int transparent = 2131034260;
        public static final int week_name = 2131034262;
        public static final int week_today = 2131034263;
        public static final int white = 2131034264;
        public static final int possible_result_points = 2131034219;
        public static final int result_view = 2131034231;
        public static final int viewfinder_mask = 2131034261;

        private color() {
        }
    }

    public static final class array {
        public static final int add_arr = 2130837504;
        public static final int color = 2130837505;
        public static final int color_value = 2130837506;
        public static final int company_arr = 2130837508;
        public static final int group_arr = 2130837510;
        public static final int inboundedittitle = 2130837511;
        public static final int inboundgroundingtitle = 2130837512;
        public static final int level = 2130837513;
        public static final int menu_sync = 2130837515;
        public static final int plan_arr = 2130837518;
        public static final int point = 2130837519;
        public static final int point_arr = 2130837520;
        public static final int shape = 2130837521;
        public static final int unit_arr = 2130837522;
        public static final int year_arr = 2130837523;

        private array() {
        }
    }

    public static final class dimen {
        public static final int action_size = 2131099722;
        public static final int activity_horizontal_margin = 2131099723;
        public static final int activity_vertical_margin = 2131099724;
        public static final int bg_title_height = 2131099725;
        public static final int calendar_border_margin = 2131099726;
        public static final int calendar_day_headers_paddingbottom = 2131099727;
        public static final int calendar_month_title_bottommargin = 2131099728;
        public static final int calendar_month_topmargin = 2131099729;
        public static final int calendar_text_medium = 2131099730;
        public static final int calendar_text_small = 2131099731;
        public static final int day_size = 2131099732;
        public static final int day_top_offset = 2131099733;
        public static final int dp_1 = 2131099736;
        public static final int dp_10 = 2131099737;
        public static final int dp_100 = 2131099738;
        public static final int dp_12 = 2131099740;
        public static final int dp_15 = 2131099742;
        public static final int dp_150 = 2131099743;
        public static final int dp_18 = 2131099744;
        public static final int dp_180 = 2131099745;
        public static final int dp_2 = 2131099746;
        public static final int dp_20 = 2131099747;
        public static final int dp_23 = 2131099749;
        public static final int dp_250 = 2131099751;
        public static final int dp_3 = 2131099752;
        public static final int dp_30 = 2131099753;
        public static final int dp_35 = 2131099754;
        public static final int dp_40 = 2131099755;
        public static final int dp_45 = 2131099756;
        public static final int dp_5 = 2131099757;
        public static final int dp_50 = 2131099758;
        public static final int dp_6 = 2131099759;
        public static final int dp_60 = 2131099760;
        public static final int dp_70 = 2131099762;
        public static final int dp_8 = 2131099764;
        public static final int dp_9 = 2131099766;
        public static final int dp_90 = 2131099767;
        public static final int dp_plan_text = 2131099768;
        public static final int historyscore_tb = 2131099776;
        public static final int line_height = 2131099777;
        public static final int sp_10 = 2131099794;
        public static final int sp_15 = 2131099795;
        public static final int sp_18 = 2131099796;
        public static final int sp_20 = 2131099797;
        public static final int sp_23 = 2131099798;
        public static final int sp_25 = 2131099799;
        public static final int sp_30 = 2131099800;
        public static final int sp_32 = 2131099801;
        public static final int sp_35 = 2131099802;
        public static final int sp_40 = 2131099803;
        public static final int sp_42 = 2131099804;
        public static final int sp_45 = 2131099805;
        public static final int sp_48 = 2131099806;
        public static final int sp_80 = 2131099807;
        public static final int text_big = 2131099808;
        public static final int text_bigest = 2131099809;
        public static final int text_btn = 2131099810;
        public static final int text_input = 2131099811;
        public static final int text_middle = 2131099812;
        public static final int text_middle_dp = 2131099813;
        public static final int text_small = 2131099814;
        public static final int text_smaller = 2131099815;
        public static final int text_smallest = 2131099816;
        public static final int text_title = 2131099817;
        public static final int weekname_margin = 2131099818;
        public static final int weekname_size = 2131099819;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int back_border = 2131165269;
        public static final int calendar_bg_selector = 2131165303;
        public static final int ic_launcher_background = 2131165347;
        public static final int ic_launcher_foreground = 2131165348;

        private drawable() {
        }
    }

    public static final class id {
        public static final int auto_focus = 2131230750;
        public static final int btn_gallery = 2131230775;
        public static final int calendar_grid = 2131230815;
        public static final int day_view_adapter_class = 2131230846;
        public static final int decode = 2131230847;
        public static final int decode_failed = 2131230848;
        public static final int decode_succeeded = 2131230849;
        public static final int download_list_position = 2131230858;
        public static final int encode_failed = 2131230863;
        public static final int encode_succeeded = 2131230864;
        public static final int first = 2131230929;
        public static final int gridview = 2131230933;
        public static final int is_download = 2131230962;
        public static final int iv_back = 2131230965;
        public static final int launch_product_query = 2131230977;
        public static final int preview_view = 2131231120;
        public static final int quit = 2131231124;
        public static final int restart_preview = 2131231132;
        public static final int return_scan_result = 2131231133;
        public static final int rl_back = 2131231137;
        public static final int scrollview = 2131231206;
        public static final int search_book_contents_failed = 2131231209;
        public static final int search_book_contents_succeeded = 2131231210;
        public static final int second = 2131231219;
        public static final int tag_first = 2131231309;
        public static final int tag_imgview = 2131231310;
        public static final int tag_second = 2131231311;
        public static final int title = 2131231318;
        public static final int viewfinder_view = 2131231547;
        public static final int viewpager = 2131231548;
        public static final int webview = 2131231550;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_capture = 2131361823;
        public static final int activity_main = 2131361849;
        public static final int month = 2131362004;
        public static final int week = 2131362027;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int beep = 2131558400;
        public static final int hc_keystore = 2131558401;

        private raw() {
        }
    }

    public static final class string {
        public static final int BlueToothUnable = 2131623936;
        public static final int Clear = 2131623937;
        public static final int Data_Number_Desc = 2131623938;
        public static final int Grid_Data = 2131623939;
        public static final int NetworkTest = 2131623940;
        public static final int Print = 2131623941;
        public static final int PrintContent = 2131623942;
        public static final int PrintTest = 2131623943;
        public static final int Set = 2131623944;
        public static final int action_deselect_all = 2131623976;
        public static final int action_select_all = 2131623977;
        public static final int action_settings = 2131623978;
        public static final int alertcancel = 2131623979;
        public static final int alertok = 2131623980;
        public static final int alertsavefilefail = 2131623981;
        public static final int alertsavefileok = 2131623982;
        public static final int alertsavefilepatherror = 2131623983;
        public static final int alertsavefiletilte = 2131623984;
        public static final int app_name = 2131623985;
        public static final int app_title = 2131623986;
        public static final int banben = 2131623987;
        public static final int banbengengxin = 2131623988;
        public static final int baocun = 2131623989;
        public static final int baocunchenggong = 2131623990;
        public static final int baokuo = 2131623991;
        public static final int barcode = 2131623993;
        public static final int bianji = 2131623994;
        public static final int bianjishuxing = 2131623995;
        public static final int biaogeshujushangchuanchenggong = 2131623996;
        public static final int biaogeshujushangchuanshibai = 2131623997;
        public static final int biaogeshujutongbuchenggong = 2131623998;
        public static final int biaogeshujutongbushibai = 2131623999;
        public static final int bt_not_enabled_leaving = 2131624001;
        public static final int btnsend = 2131624002;
        public static final int bubaokuo = 2131624003;
        public static final int bucunzaishujubaiowenjianqingxianshangchuan = 2131624004;
        public static final int budengyu = 2131624005;
        public static final int bufuhefanweishaixuantiaojian = 2131624006;
        public static final int button_data_save = 2131624007;
        public static final int button_data_save_num = 2131624008;
        public static final int button_scan = 2131624009;
        public static final int buxuanze = 2131624010;
        public static final int buyijiewei = 2131624011;
        public static final int cailiaobianhao = 2131624012;
        public static final int cailiaomingcheng = 2131624013;
        public static final int chakanwenjian = 2131624014;
        public static final int changyongci = 2131624015;
        public static final int changyongciguanli = 2131624016;
        public static final int chaxun = 2131624017;
        public static final int chenggongshangchuanzhifuwuqi = 2131624018;
        public static final int chongxinhuoqu = 2131624019;
        public static final int chuangyongciguanli = 2131624020;
        public static final int cirenwubuzhichiyulan = 2131624021;
        public static final int connect = 2131624022;
        public static final int connect_network = 2131624023;
        public static final int cunzaikeshangchuantupianwenjian = 2131624025;
        public static final int dangqianbanben = 2131624026;
        public static final int daochu = 2131624029;
        public static final int day_name_format = 2131624030;
        public static final int dayu = 2131624031;
        public static final int dayudengyu = 2131624032;
        public static final int denglu = 2131624033;
        public static final int denglushibai = 2131624034;
        public static final int dengyu = 2131624035;
        public static final int dianhua = 2131624036;
        public static final int diaochabiaogengxinchenggong = 2131624037;
        public static final int diaochabiaogengxinshibai = 2131624038;
        public static final int didian = 2131624039;
        public static final int dingzhi = 2131624040;
        public static final int diqu = 2131624041;
        public static final int disconnect = 2131624042;
        public static final int disconnect_network = 2131624043;
        public static final int dizhi = 2131624044;
        public static final int feikongzhi = 2131624046;
        public static final int fou = 2131624047;
        public static final int gengxin = 2131624048;
        public static final int gengxindiaochabiao = 2131624049;
        public static final int gengxinguanchabiao = 2131624050;
        public static final int gengxinqingkuang = 2131624051;
        public static final int gongnengcaidan = 2131624052;
        public static final int gongnengquanxianshangweikaifang = 2131624053;
        public static final int gongnengshezhi = 2131624054;
        public static final int gongsi = 2131624055;
        public static final int gongsixiangxi = 2131624056;
        public static final int guanlichangyongci = 2131624058;
        public static final int guanyu = 2131624059;
        public static final int guanyuneirong = 2131624060;
        public static final int hanghao = 2131624062;
        public static final int hanglie = 2131624063;
        public static final int huanyuan = 2131624064;
        public static final int huo = 2131624065;
        public static final int huoguanxi = 2131624066;
        public static final int huoquyanzhengma = 2131624067;
        public static final int invalid_date = 2131624068;
        public static final int ip = 2131624069;
        public static final int jiazaishibai = 2131624070;
        public static final int jijie = 2131624071;
        public static final int jingweidu = 2131624072;
        public static final int jinru = 2131624073;
        public static final int kaifazhe = 2131624074;
        public static final int keyikaishijinxingbianji = 2131624075;
        public static final int kucunchaxun = 2131624076;
        public static final int kucunshujuhuoqushibai = 2131624077;
        public static final int kucunxiangqing = 2131624078;
        public static final int leixing = 2131624079;
        public static final int localport = 2131624081;
        public static final int longbaiwei1 = 2131624082;
        public static final int longbaiwei2 = 2131624083;
        public static final int longbaiwei3 = 2131624084;
        public static final int longbaiwei4 = 2131624085;
        public static final int longbaiweiv1 = 2131624086;
        public static final int longbaiweiv2 = 2131624087;
        public static final int longbaiweiv3 = 2131624088;
        public static final int longbaiweiv4 = 2131624089;
        public static final int luruqujianwei = 2131624090;
        public static final int luruqujianzuidawei = 2131624091;
        public static final int luruqujianzuixiaowei = 2131624092;
        public static final int luruwanbi = 2131624093;
        public static final int luruwenzi = 2131624094;
        public static final int meiyoubaocunquanxian = 2131624095;
        public static final int meiyoubianjiquanxian = 2131624096;
        public static final int meiyoukediaochaneirong = 2131624097;
        public static final int meiyoukeyishangchuandetupian = 2131624099;
        public static final int meiyoukucunshuju = 2131624100;
        public static final int meiyoushangchuanshujuquanxian = 2131624101;
        public static final int meiyoushangchuantupianquanxian = 2131624102;
        public static final int meiyoushujuwenjian = 2131624104;
        public static final int meiyoutongbushujuquanxian = 2131624105;
        public static final int meiyoutupianguanliquanxian = 2131624106;
        public static final int meiyouwangluo = 2131624107;
        public static final int meiyouxiangguanshuju = 2131624108;
        public static final int memo = 2131624109;
        public static final int menu_clear_data = 2131624110;
        public static final int menu_export_data = 2131624111;
        public static final int menuclear = 2131624112;
        public static final int menuexit = 2131624113;
        public static final int menusave = 2131624114;
        public static final int miao = 2131624115;
        public static final int mima = 2131624116;
        public static final int mimaxiugaichenggong = 2131624117;
        public static final int mimaxiugaishibai = 2131624118;
        public static final int moren = 2131624120;
        public static final int month_name_format = 2131624119;
        public static final int nian = 2131624121;
        public static final int nianfen = 2131624122;
        public static final int none_found = 2131624123;
        public static final int none_paired = 2131624124;
        public static final int not_connected = 2131624125;
        public static final int paihao = 2131624126;
        public static final int paihehangbunengweikong = 2131624127;
        public static final int paijiangqujiang = 2131624128;
        public static final int paijiangqusheng = 2131624129;
        public static final int paishengqujiang = 2131624130;
        public static final int paishengqusheng = 2131624131;
        public static final int pingjia = 2131624132;
        public static final int pinzhongming = 2131624133;
        public static final int port = 2131624134;
        public static final int qingbuqishaixuantiaojian = 2131624135;
        public static final int qingchutupianbeifen = 2131624137;
        public static final int qinghuoquyanzhengma = 2131624139;
        public static final int qingkaiqishexiangjiquanxian = 2131624140;
        public static final int qingkong = 2131624141;
        public static final int qinglianjiewangluodenglu = 2131624142;
        public static final int qingshurudianhua = 2131624144;
        public static final int qingshurudizhi = 2131624145;
        public static final int qingshurugongsixiangxi = 2131624146;
        public static final int qingshurugongsixinxi = 2131624147;
        public static final int qingshurumima = 2131624148;
        public static final int qingshuruxingzhuangxinxi = 2131624149;
        public static final int qingshuruxinmima = 2131624150;
        public static final int qingshuruyanzhengma = 2131624151;
        public static final int qingshuruyonghuming = 2131624152;
        public static final int qingshuruyouxiang = 2131624153;
        public static final int qingshuruzhanghao = 2131624154;
        public static final int qingtianxieshoujihaoma = 2131624155;
        public static final int qingtianxiezhengquedeshoujihaoma = 2131624156;
        public static final int qingxianxuanzexingzhuang = 2131624157;
        public static final int qingxuanzeshuiyinxianshineirong = 2131624158;
        public static final int quanxuanquxiaoquanxuan = 2131624159;
        public static final int queding = 2131624160;
        public static final int quedingyaobaocuntupianma = 2131624161;
        public static final int quedingyaoshangchuantupianma = 2131624163;
        public static final int quedingyaoyiAppyouxianfangshitongbushujuma = 2131624164;
        public static final int quedingyaoyifuwuqiyouxianfangshitongbushujuma = 2131624165;
        public static final int queren = 2131624166;
        public static final int quxiao = 2131624167;
        public static final int rdata = 2131624169;
        public static final int renwuxuanze = 2131624170;
        public static final int rhex = 2131624171;
        public static final int ri = 2131624172;
        public static final int riqi = 2131624173;
        public static final int rukushangjia = 2131624175;
        public static final int rukushenqing = 2131624176;
        public static final int saoma = 2131624177;
        public static final int savefilepath = 2131624178;
        public static final int scanning = 2131624179;
        public static final int sdata = 2131624180;
        public static final int select_device = 2131624182;
        public static final int select_item = 2131624183;
        public static final int send = 2131624184;
        public static final int shaixuan = 2131624185;
        public static final int shaixuanfanwei = 2131624186;
        public static final int shaixuanfanweibunengjinxingtiaozhuan = 2131624187;
        public static final int shaixuantiaojianyichang = 2131624188;
        public static final int shaixuanxingzhuang = 2131624189;
        public static final int shanchuchenggong = 2131624191;
        public static final int shanchuzhaopian = 2131624192;
        public static final int shangchuanbiaoge = 2131624193;
        public static final int shangchuanshuju = 2131624195;
        public static final int shangchuantupian = 2131624196;
        public static final int shangchuanwanbi = 2131624197;
        public static final int shangchuanzhifuwuqishibai = 2131624198;
        public static final int shangye = 2131624199;
        public static final int shangyizhang = 2131624200;
        public static final int shangyizu = 2131624201;
        public static final int shex = 2131624202;
        public static final int shezhiweikong = 2131624203;
        public static final int shi = 2131624204;
        public static final int shidai = 2131624205;
        public static final int shifoujixutianjiatupian = 2131624206;
        public static final int shifoushanchubeifenzhaopian = 2131624208;
        public static final int shifoushanchudangqianchangyongci = 2131624209;
        public static final int shouye = 2131624213;
        public static final int shuiyinneirong = 2131624217;
        public static final int shuiyinyanse = 2131624218;
        public static final int shujubaocunchenggong = 2131624219;
        public static final int shuruchangyongci = 2131624221;
        public static final int shuruneirong = 2131624222;
        public static final int shurushuzhi = 2131624223;
        public static final int shuruwenben = 2131624224;
        public static final int shuxing = 2131624225;
        public static final int shuyushuzigeshiyouwu = 2131624226;
        public static final int sousuo = 2131624227;
        public static final int sousuoneirongbunengweikong = 2131624228;
        public static final int suoshuqun = 2131624231;
        public static final int test = 2131624232;
        public static final int tianjia = 2131624233;
        public static final int tianjiandiaocha = 2131624234;
        public static final int tianjiazhaopian = 2131624235;
        public static final int tiaoguo = 2131624236;
        public static final int tiaozhuan = 2131624237;
        public static final int tiaozhuandaobendiwenjianmulu = 2131624238;
        public static final int tijiao = 2131624239;
        public static final int tishi = 2131624240;
        public static final int tishituichu = 2131624241;
        public static final int title_connected_to = 2131624242;
        public static final int title_connecting = 2131624243;
        public static final int title_not_connected = 2131624244;
        public static final int title_other_devices = 2131624245;
        public static final int title_paired_devices = 2131624246;
        public static final int tongbu = 2131624247;
        public static final int tongbuchenggong = 2131624248;
        public static final int tongbushibai = 2131624249;
        public static final int tongjishangchuanziyuanqingquebaowangluozhengchang = 2131624250;
        public static final int tuichudenglu = 2131624251;
        public static final int tuichudenglubendishujubuhuidiushishifoutuichu = 2131624252;
        public static final int tupian = 2131624253;
        public static final int tupiancaozuo = 2131624254;
        public static final int tupianfenqishezhi = 2131624255;
        public static final int tupianguanli = 2131624256;
        public static final int tupianluruhouzidongtiaozhuan = 2131624257;
        public static final int tupiantianjiaxiaoquxinxi = 2131624259;
        public static final int viewpager_indicator = 2131624260;
        public static final int wancheng = 2131624261;
        public static final int wanchengxuanzeshiyanrenwu = 2131624262;
        public static final int wangjimima = 2131624263;
        public static final int wangluoyichangshangchuancaozuojiangzhongduan = 2131624264;
        public static final int water1 = 2131624265;
        public static final int water1_online = 2131624266;
        public static final int water1_online_content = 2131624267;
        public static final int water2 = 2131624268;
        public static final int water2_online = 2131624269;
        public static final int water2_online_content = 2131624270;
        public static final int weigengxin = 2131624271;
        public static final int weight1 = 2131624272;
        public static final int weight1_online = 2131624273;
        public static final int weight1_online_content = 2131624274;
        public static final int weight2 = 2131624275;
        public static final int weight2_online = 2131624276;
        public static final int weight2_online_content = 2131624277;
        public static final int weikongzhi = 2131624278;
        public static final int weinengzhaodaopipeixiang = 2131624279;
        public static final int weixuanzerenhediaochabiao = 2131624281;
        public static final int weixuanzeyouxiaodiaochazubie = 2131624282;
        public static final int weizhaodaocunchukawufacunchuzhaopian = 2131624283;
        public static final int xiangqingxinxi = 2131624284;
        public static final int xiaoquhao = 2131624285;
        public static final int xiaoquhaojiangxu = 2131624286;
        public static final int xiaoquhaoshengxu = 2131624287;
        public static final int xiaoyu = 2131624289;
        public static final int xiaoyudengyu = 2131624290;
        public static final int xiaye = 2131624291;
        public static final int xiayizhang = 2131624292;
        public static final int xiayizu = 2131624293;
        public static final int xiazaishibai = 2131624294;
        public static final int xingzhuangpaixu = 2131624295;
        public static final int xingzhuangxianshisheding = 2131624296;
        public static final int xingzhuangxuanze = 2131624297;
        public static final int xingzhuangzhidusheding = 2131624298;
        public static final int xinmima = 2131624299;
        public static final int xinyonghuzhuce = 2131624300;
        public static final int xipu = 2131624301;
        public static final int xiugai = 2131624302;
        public static final int xuanzecaozuo = 2131624303;
        public static final int xuanzeriqi = 2131624304;
        public static final int xuanzeshuxing = 2131624305;
        public static final int xuanzexingzhuang = 2131624306;
        public static final int xuanzeyuyan = 2131624307;
        public static final int yansexuanze = 2131624308;
        public static final int yanzhengma = 2131624309;
        public static final int yanzhengmayifasong = 2131624310;
        public static final int yanzhengmayijingguoqi = 2131624311;
        public static final int yemianzidongtiaozhuan = 2131624312;
        public static final int yijiewei = 2131624313;
        public static final int yijingcunzaixiangtongcihui = 2131624314;
        public static final int yijingmeiyouzhaopian = 2131624315;
        public static final int yijingshidiyizhang = 2131624316;
        public static final int yijingshizuihouyizhang = 2131624317;
        public static final int yikaishi = 2131624318;
        public static final int yikaishihuojiewei = 2131624319;
        public static final int yonghuming = 2131624320;
        public static final int yonghumingbunengbaohanzhongwen = 2131624321;
        public static final int yonghutupiancunchurongliangbuzu = 2131624322;
        public static final int youshangjiaopaihao = 2131624323;
        public static final int youshangjiaoyinggaidayuyouxiajiaopaihao = 2131624324;
        public static final int youshangjiaoyinggaidayuzuoshangjiaohanghao = 2131624325;
        public static final int youxiajiaoheyoushangjiaohanghaobuyizhi = 2131624328;
        public static final int youxiajiaopaihao = 2131624329;
        public static final int youxiajiaoyinggaidayuzuoxiajiaohanghao = 2131624330;
        public static final int youxiang = 2131624331;
        public static final int youxinbanbenshifougengxin = 2131624332;
        public static final int youxinbanbenxiazai = 2131624333;
        public static final int yu = 2131624334;
        public static final int yue = 2131624335;
        public static final int yuguanxi = 2131624336;
        public static final int yulan = 2131624337;
        public static final int yuyanxuanze = 2131624338;
        public static final int zajiaocailiao = 2131624339;
        public static final int zero = 2131624340;
        public static final int zhanghao = 2131624341;
        public static final int zhanghaobunengbaohanzhongwen = 2131624342;
        public static final int zhaopianshangchuanwancheng = 2131624343;
        public static final int zhaopianweinengquanbuzhengchangshangchuan = 2131624344;
        public static final int zhaopianyulan = 2131624345;
        public static final int zhengzaijinxinganzhuang = 2131624346;
        public static final int zhengzaitongbushuju = 2131624347;
        public static final int zhiduxingzhuang = 2131624349;
        public static final int zhikong = 2131624350;
        public static final int zhishaobaoliuxianshiyigegudinglie = 2131624351;
        public static final int zhongzhitu = 2131624352;
        public static final int zhucaidan = 2131624353;
        public static final int zhuce = 2131624354;
        public static final int zhucechenggong = 2131624355;
        public static final int zhuceshibai = 2131624356;
        public static final int zhucexitong = 2131624357;
        public static final int zhunbeishangchuan = 2131624359;
        public static final int zidingyineirong = 2131624360;
        public static final int zidongjinrushangcidiaochabiao = 2131624361;
        public static final int ziyuancailiao = 2131624362;
        public static final int zouxiangfangshi = 2131624363;
        public static final int zouxiangfangshibunengjinxingtiaozhuan = 2131624364;
        public static final int zubie = 2131624365;
        public static final int zuoshangjiaoheyoushangjiaopaihaobuyizhi = 2131624366;
        public static final int zuoshangjiaopaihao = 2131624367;
        public static final int zuoshangjiaoyinggaidayuzuoxiajiaopaihao = 2131624368;
        public static final int zuowupinzhong = 2131624369;
        public static final int zuoxiajiaoheyouxiajiaopaihaobuyizhi = 2131624370;
        public static final int zuoxiajiaohezuoshangjiaohanghaobuyizhi = 2131624371;
        public static final int zuoxiajiaopaihao = 2131624372;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689476;
        public static final int AppTheme = 2131689477;
        public static final int AppTheme2 = 2131689478;
        public static final int CalendarCell = 2131689631;
        public static final int CalendarCell_CalendarDate = 2131689632;
        public static final int CalendarCell_DayHeader = 2131689633;
        public static final int CalendarTitle = 2131689634;
        public static final int CustomProgressDialog = 2131689635;
        public static final int MyAppTheme = 2131689636;
        public static final int MyBaseTheme = 2131689637;
        public static final int activityAnimation = 2131689833;
        public static final int myschedule_current_month_tv = 2131689836;
        public static final int showdialog = 2131689837;
        public static final int showdialogtrans = 2131689838;
        public static final int showdialogtrans2 = 2131689839;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CalendarPickerView_android_background = 0;
        public static final int CalendarPickerView_tsquare_dayBackground = 1;
        public static final int CalendarPickerView_tsquare_dayTextColor = 2;
        public static final int CalendarPickerView_tsquare_displayHeader = 3;
        public static final int CalendarPickerView_tsquare_dividerColor = 4;
        public static final int CalendarPickerView_tsquare_headerTextColor = 5;
        public static final int CalendarPickerView_tsquare_titleTextColor = 6;
        public static final int[] CalendarPickerView = {16842964, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278, 2130903286};
        public static final int[] calendar_cell = {2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285};
        public static final int calendar_cell_tsquare_state_current_month = 0;
        public static final int calendar_cell_tsquare_state_highlighted = 1;
        public static final int calendar_cell_tsquare_state_range_first = 2;
        public static final int calendar_cell_tsquare_state_range_last = 3;
        public static final int calendar_cell_tsquare_state_range_middle = 4;
        public static final int calendar_cell_tsquare_state_selectable = 5;
        public static final int calendar_cell_tsquare_state_today = 6;

        private styleable() {
        }
    }
}
