package mobi.zennotix.utils;

public final class R {

    public static final class anim {
        public static final int from_right_rotate = 2130968576;
    }

    public static final class attr {
        public static final int actionBarBackgroundStyle = 2130771973;
        public static final int actionBarButtonStyle = 2130771976;
        public static final int actionBarIconStyle = 2130771974;
        public static final int actionBarImageButtonStyle = 2130771977;
        public static final int actionBarProgressBarStyle = 2130771979;
        public static final int actionBarSeparatorStyle = 2130771978;
        public static final int actionBarTitleStyle = 2130771975;
        public static final int layout_backgroundDrawable = 2130771971;
        public static final int layout_icon = 2130771969;
        public static final int layout_title = 2130771968;
        public static final int layout_titleCase = 2130771972;
        public static final int layout_titleColor = 2130771970;
    }

    public static final class color {
        public static final int actionbar_text = 2131165184;
        public static final int actionbar_text_shadow = 2131165185;
        public static final int darkgray = 2131165186;
        public static final int gray = 2131165187;
        public static final int green = 2131165189;
        public static final int lightgray = 2131165188;
        public static final int semiblack = 2131165190;
    }

    public static final class dimen {
        public static final int actionbar_height = 2131230720;
        public static final int actionbar_seperator_width = 2131230721;
        public static final int text_big = 2131230725;
        public static final int text_normal = 2131230723;
        public static final int text_small = 2131230722;
        public static final int text_very_big = 2131230724;
    }

    public static final class drawable {
        public static final int actionbar_background = 2130837504;
        public static final int actionbar_btn_bg_pressed = 2130837505;
        public static final int actionbar_btn_bg_selected = 2130837506;
        public static final int actionbar_button = 2130837507;
        public static final int actionbar_separator = 2130837508;
        public static final int actionbar_shadow = 2130837509;
        public static final int addnameballon = 2130837510;
        public static final int addnameballon_unpatched = 2130837511;
        public static final int animallogo = 2130837512;
        public static final int backbutton = 2130837513;
        public static final int btn_ic_camera_shutter = 2130837514;
        public static final int btn_shutter_normal = 2130837515;
        public static final int btn_shutter_pressed = 2130837516;
        public static final int checkbox = 2130837517;
        public static final int checkbox_checked = 2130837518;
        public static final int chooser_button = 2130837519;
        public static final int close = 2130837520;
        public static final int closebutton = 2130837521;
        public static final int facebook_button = 2130837522;
        public static final int facebook_icon = 2130837523;
        public static final int facebookbutton = 2130837524;
        public static final int facebookbuttonpressed = 2130837525;
        public static final int frame = 2130837526;
        public static final int greenbutton = 2130837527;
        public static final int greenbutton_unpatched = 2130837528;
        public static final int grey_button_bg = 2130837529;
        public static final int greybutton = 2130837530;
        public static final int greybutton_unpatched = 2130837531;
        public static final int ic_launcher = 2130837532;
        public static final int icon = 2130837533;
        public static final int icon_4sq = 2130837534;
        public static final int icon_hyves = 2130837535;
        public static final int icon_linkedin = 2130837536;
        public static final int icon_twitter = 2130837537;
        public static final int ikdoemeeimage = 2130837538;
        public static final int imageborder = 2130837539;
        public static final int inputfield = 2130837540;
        public static final int mobistarlogo = 2130837541;
        public static final int openlibbutton = 2130837542;
        public static final int openlibbuttonpressed = 2130837543;
        public static final int orange_button_bg = 2130837544;
        public static final int orangebutton = 2130837545;
        public static final int orangebutton_unpatched = 2130837546;
        public static final int orangebuttonpressed = 2130837547;
        public static final int orangebuttonpressed_unpatched = 2130837548;
        public static final int overlayimage = 2130837549;
        public static final int questionbutton = 2130837550;
        public static final int questionbutton_unpatched = 2130837551;
        public static final int questionbuttonpressed = 2130837552;
        public static final int questionbuttonpressed_unpatched = 2130837553;
        public static final int quiz_button_bg = 2130837554;
        public static final int quizimage = 2130837555;
        public static final int registerdivider = 2130837556;
        public static final int registerfields = 2130837557;
        public static final int rotateicon = 2130837558;
        public static final int selector_button_shutter = 2130837559;
        public static final int socialline = 2130837560;
        public static final int textballon = 2130837561;
        public static final int textballon_unpatched = 2130837562;
        public static final int textballonresult = 2130837563;
        public static final int textballonresult_unpatched = 2130837564;
        public static final int topbar = 2130837565;
        public static final int twitter_button = 2130837566;
        public static final int twitterbutton = 2130837567;
        public static final int twitterbuttonpressed = 2130837568;
        public static final int usecamerabutton = 2130837569;
        public static final int usecamerabuttonpressed = 2130837570;
        public static final int whattodobg = 2130837571;
        public static final int zoomicon = 2130837572;
    }

    public static final class id {
        public static final int ImageView01 = 2131099721;
        public static final int LinearLayout01 = 2131099694;
        public static final int LinearLayout02 = 2131099700;
        public static final int LinearLayout03 = 2131099703;
        public static final int LinearLayout04 = 2131099707;
        public static final int LinearLayout05 = 2131099711;
        public static final int actionbar = 2131099652;
        public static final int animal_description_text = 2131099682;
        public static final int animal_image_view = 2131099690;
        public static final int animal_learn_more_text = 2131099684;
        public static final int animal_evnetia_center_text = 2131099685;
        public static final int animal_template = 2131099679;
        public static final int animal_title_text = 2131099681;
        public static final int btn_home_action = 2131099672;
        public static final int button_camera = 2131099656;
        public static final int button_female = 2131099706;
        public static final int button_go = 2131099730;
        public static final int button_is_customer = 2131099709;
        public static final int button_is_not_customer = 2131099710;
        public static final int button_library = 2131099657;
        public static final int button_male = 2131099705;
        public static final int button_publish = 2131099728;
        public static final int button_submit = 2131099716;
        public static final int cameraView = 2131099651;
        public static final int cameraview = 2131099717;
        public static final int checkbox_rights = 2131099727;
        public static final int choice_image = 2131099654;
        public static final int choice_text = 2131099655;
        public static final int crop_icon = 2131099732;
        public static final int crop_name = 2131099733;
        public static final int customer_label = 2131099708;
        public static final int discover_section = 2131099683;
        public static final int email_field = 2131099702;
        public static final int email_label = 2131099701;
        public static final int facebook_button = 2131099722;
        public static final int first_name_field = 2131099696;
        public static final int first_name_label = 2131099695;
        public static final int gender_label = 2131099704;
        public static final int general_terms_checkbox = 2131099714;
        public static final int home_image = 2131099668;
        public static final int home_title = 2131099671;
        public static final int imageButton_shutter = 2131099740;
        public static final int imageView1 = 2131099663;
        public static final int imageView2 = 2131099662;
        public static final int imageView_actionBar_icon = 2131099735;
        public static final int instructions_overlay = 2131099660;
        public static final int instructions_pane = 2131099661;
        public static final int instructions_text_view = 2131099664;
        public static final int linearLayout1 = 2131099653;
        public static final int linearLayout2 = 2131099693;
        public static final int linearLayout3 = 2131099697;
        public static final int linearLayout4 = 2131099731;
        public static final int linearLayout6 = 2131099680;
        public static final int linearLayout_actionBar_content = 2131099734;
        public static final int linearLayout_buttons = 2131099738;
        public static final int lowercase = 2131099650;
        public static final int main_content = 2131099677;
        public static final int main_content_container = 2131099670;
        public static final int main_layout = 2131099658;
        public static final int mask_loading = 2131099665;
        public static final int name_field = 2131099699;
        public static final int name_label = 2131099698;
        public static final int name_text = 2131099726;
        public static final int name_title = 2131099725;
        public static final int newsletter_checkbox = 2131099715;
        public static final int normal = 2131099648;
        public static final int participate_button = 2131099692;
        public static final int participate_explanation_text = 2131099689;
        public static final int participate_image = 2131099691;
        public static final int participate_section = 2131099687;
        public static final int participate_title_text = 2131099688;
        public static final int portrait_image = 2131099659;
        public static final int portrait_image_view = 2131099718;
        public static final int portrait_picture = 2131099724;
        public static final int progressBar1 = 2131099666;
        public static final int progressBar_actionBar = 2131099737;
        public static final int quiz_answers_container = 2131099675;
        public static final int quiz_image = 2131099673;
        public static final int quiz_question = 2131099674;
        public static final int register_title = 2131099729;
        public static final int relativeLayout1 = 2131099669;
        public static final int scrollView1 = 2131099676;
        public static final int separator = 2131099686;
        public static final int share_picture_title = 2131099720;
        public static final int social_header = 2131099719;
        public static final int surfaceView = 2131099739;
        public static final int tel_field = 2131099713;
        public static final int tel_label = 2131099712;
        public static final int textView2 = 2131099667;
        public static final int textView_actionBar_title = 2131099736;
        public static final int twitter_button = 2131099723;
        public static final int uppercase = 2131099649;
        public static final int you_are_section = 2131099678;
    }

    public static final class integer {
        public static final int fb_version = 2131361792;
        public static final int twitter_version = 2131361793;
    }

    public static final class layout {
        public static final int activity_camera = 2130903040;
        public static final int activity_choose_source = 2130903041;
        public static final int activity_edit_picture = 2130903042;
        public static final int activity_home = 2130903043;
        public static final int activity_quiz = 2130903044;
        public static final int activity_quiz_result = 2130903045;
        public static final int activity_register = 2130903046;
        public static final int activity_take_picture = 2130903047;
        public static final int activity_thankyou = 2130903048;
        public static final int activity_upload_picture = 2130903049;
        public static final int activity_wish_register = 2130903050;
        public static final int crop_option = 2130903051;
        public static final int main = 2130903052;
        public static final int view_actionbar = 2130903053;
        public static final int view_camera = 2130903054;
    }

    public static final class string {
        public static final int about_one_hour_ago = 2131034120;
        public static final int about_one_minute_ago = 2131034117;
        public static final int again = 2131034139;
        public static final int animal_sample = 2131034141;
        public static final int app_name = 2131034113;
        public static final int choose_crop_title = 2131034149;
        public static final int discover_part_one = 2131034142;
        public static final int edit_instructions = 2131034147;
        public static final int email = 2131034163;
        public static final int email_mandatory = 2131034175;
        public static final int error_crop = 2131034148;
        public static final int facebook = 2131034159;
        public static final int fb_appid = 2131034125;
        public static final int fb_permissions = 2131034126;
        public static final int female = 2131034166;
        public static final int firstName = 2131034162;
        public static final int first_name_mandatory = 2131034174;
        public static final int ga_key = 2131034129;
        public static final int gen_terms_mandatory = 2131034177;
        public static final int gender = 2131034164;
        public static final int general_terms = 2131034171;
        public static final int gsm = 2131034170;
        public static final int hello = 2131034112;
        public static final int home = 2131034132;
        public static final int home_action = 2131034137;
        public static final int home_title = 2131034136;
        public static final int library_choice = 2131034178;
        public static final int loading = 2131034114;
        public static final int loading_quiz = 2131034182;
        public static final int make_me_famous = 2131034157;
        public static final int male = 2131034165;
        public static final int evnetiaCustomer = 2131034169;
        public static final int evnetia_center = 2131034143;
        public static final int name = 2131034161;
        public static final int name_mandatory = 2131034154;
        public static final int ndays_ago = 2131034121;
        public static final int newsletter = 2131034172;
        public static final int nhours_ago = 2131034119;
        public static final int nminutes_ago = 2131034118;
        public static final int no = 2131034168;
        public static final int no_connection = 2131034131;
        public static final int no_picture = 2131034181;
        public static final int nseconds_ago = 2131034116;
        public static final int open_library = 2131034180;
        public static final int over_a_year_ago = 2131034124;
        public static final int participate_action = 2131034146;
        public static final int participate_explanation = 2131034145;
        public static final int participate_title = 2131034144;
        public static final int picture_choice = 2131034135;
        public static final int picture_name = 2131034151;
        public static final int publish = 2131034153;
        public static final int question_index = 2131034138;
        public static final int quiz = 2131034133;
        public static final int ready = 2131034150;
        public static final int register_confirm = 2131034173;
        public static final int result = 2131034134;
        public static final int right_now = 2131034115;
        public static final int rights_mandatory = 2131034155;
        public static final int rights_notice = 2131034152;
        public static final int share_picture = 2131034158;
        public static final int tel_mandatory = 2131034176;
        public static final int today = 2131034123;
        public static final int twitter = 2131034160;
        public static final int twitter_consumer_key = 2131034127;
        public static final int twitter_consumer_secret = 2131034128;
        public static final int use_camera = 2131034179;
        public static final int website_share = 2131034130;
        public static final int wish_to_register_title = 2131034156;
        public static final int yes = 2131034167;
        public static final int yesterday = 2131034122;
        public static final int you_are_animal = 2131034140;
    }

    public static final class style {
        public static final int ActionBar = 2131296257;
        public static final int ActionBar_Background = 2131296258;
        public static final int ActionBar_Button = 2131296262;
        public static final int ActionBar_Icon = 2131296261;
        public static final int ActionBar_ImageButton = 2131296263;
        public static final int ActionBar_ProgressBar = 2131296259;
        public static final int ActionBar_Separator = 2131296264;
        public static final int ActionBar_Title = 2131296260;
        public static final int Jupiter = 2131296266;
        public static final int JupiterTheme = 2131296265;
        public static final int Jupiter_ActionBar = 2131296276;
        public static final int Jupiter_ActionBar_Background = 2131296277;
        public static final int Jupiter_ActionBar_Button = 2131296280;
        public static final int Jupiter_ActionBar_Icon = 2131296278;
        public static final int Jupiter_ActionBar_ImageButton = 2131296281;
        public static final int Jupiter_ActionBar_ProgressBar = 2131296283;
        public static final int Jupiter_ActionBar_Separator = 2131296282;
        public static final int Jupiter_ActionBar_Title = 2131296279;
        public static final int Jupiter_Background = 2131296267;
        public static final int Jupiter_OrangeButton = 2131296275;
        public static final int Jupiter_Text = 2131296268;
        public static final int Jupiter_Text_Big = 2131296272;
        public static final int Jupiter_Text_GreenBig = 2131296271;
        public static final int Jupiter_Text_GreenVeryBig = 2131296269;
        public static final int Jupiter_Text_Medium = 2131296273;
        public static final int Jupiter_Text_Small = 2131296274;
        public static final int Jupiter_Text_WhiteBig = 2131296270;
        public static final int actionBarThemeLight = 2131296256;
    }

    public static final class styleable {
        public static final int ActionBar_actionBarBackgroundStyle = 5;
        public static final int ActionBar_actionBarButtonStyle = 8;
        public static final int ActionBar_actionBarIconStyle = 6;
        public static final int ActionBar_actionBarImageButtonStyle = 9;
        public static final int ActionBar_actionBarProgressBarStyle = 11;
        public static final int ActionBar_actionBarSeparatorStyle = 10;
        public static final int ActionBar_actionBarTitleStyle = 7;
        public static final int ActionBar_layout_backgroundDrawable = 3;
        public static final int ActionBar_layout_icon = 1;
        public static final int ActionBar_layout_title = 0;
        public static final int ActionBar_layout_titleCase = 4;
        public static final int ActionBar_layout_titleColor = 2;
        /**
         * Attributes for the ActionBar
         * @attr ref R.styleable#ActionBar_actionBarProgressBarStyle
         * @attr ref R.styleable#ActionBar_actionBarSeparatorStyle
         * @attr ref R.styleable#ActionBar_actionBarImageButtonStyle
         * @attr ref R.styleable#ActionBar_actionBarButtonStyle
         * @attr ref R.styleable#ActionBar_actionBarIconStyle
         * @attr ref R.styleable#ActionBar_actionBarBackgroundStyle
         * @attr ref R.styleable#ActionBar_actionBarTitleStyle
         * @attr ref R.styleable#ActionBar_layout_backgroundDrawable
         * @attr ref R.styleable#ActionBar_layout_titleCase
         * @attr ref R.styleable#ActionBar_layout_titleColor
         * @attr ref R.styleable#ActionBar_layout_icon
         * @attr ref R.styleable#ActionBar_layout_title
         */
        public static final int[] ActionBar = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
    }
}
