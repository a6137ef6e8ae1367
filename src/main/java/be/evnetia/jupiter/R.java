package be.evnetia.jupiter;

public final class R {
    public static final class anim {
        public static final int from_right_rotate=0x7f040000;
    }
    public static final class attr {
        /**  contains a reference to a drawable resource
 identifier (drawable or color) 
         */
        public static final int layout_backgroundDrawable=0x7f010003;
        /** Name of the icon (optional). 
         */
        public static final int layout_icon=0x7f010001;
        /** Default title of the action bar 
         */
        public static final int layout_title=0x7f010000;
        /** Color of the default Text 
         */
        public static final int layout_titleColor=0x7f010002;
        /** Title Case of the default Text
         */
        public static final int layout_titleCase=0x7f010004;
        /** Action Bar Background style 
         */
        public static final int actionBarBackgroundStyle=0x7f010005;
        /** Action Bar Icon style
         */
        public static final int actionBarIconStyle=0x7f010006;
        /** Action Bar Default Title style 
         */
        public static final int actionBarTitleStyle=0x7f010007;
        /** Action Bar Button style
         */
        public static final int actionBarButtonStyle=0x7f010008;
        /** Action Bar ImageButton style
         */
        public static final int actionBarImageButtonStyle=0x7f010009;
        /** Action Bar Separator style
         */
        public static final int actionBarSeparatorStyle=0x7f01000a;
        /** Action Bar ProgressBar style
         */
        public static final int actionBarProgressBarStyle=0x7f01000b;
    }
    public static final class color {
        public static final int actionbar_text=0x7f070000;
        public static final int actionbar_text_shadow=0x7f070001;
        public static final int darkgray=0x7f070002;
        public static final int gray=0x7f070003;
        public static final int lightgray=0x7f070004;
        public static final int green=0x7f070005;
        public static final int semiblack=0x7f070006;
    }
    public static final class dimen {
        public static final int actionbar_height=0x7f080000;
        public static final int actionbar_seperator_width=0x7f080001;
        public static final int text_small=0x7f080002;
        public static final int text_normal=0x7f080003;
        public static final int text_very_big=0x7f080004;
        public static final int text_big=0x7f080005;
    }
    public static final class drawable {
        public static final int actionbar_background=0x7f020000;
        public static final int actionbar_btn_bg_pressed=0x7f020001;
        public static final int actionbar_btn_bg_selected=0x7f020002;
        public static final int actionbar_button=0x7f020003;
        public static final int actionbar_separator=0x7f020004;
        public static final int actionbar_shadow=0x7f020005;
        public static final int addnameballon=0x7f020006;
        public static final int addnameballon_unpatched=0x7f020007;
        public static final int animallogo=0x7f020008;
        public static final int backbutton=0x7f020009;
        public static final int btn_ic_camera_shutter=0x7f02000a;
        public static final int btn_shutter_normal=0x7f02000b;
        public static final int btn_shutter_pressed=0x7f02000c;
        public static final int checkbox=0x7f02000d;
        public static final int checkbox_checked=0x7f02000e;
        public static final int chooser_button=0x7f02000f;
        public static final int close=0x7f020010;
        public static final int closebutton=0x7f020011;
        public static final int facebook_button=0x7f020012;
        public static final int facebook_icon=0x7f020013;
        public static final int facebookbutton=0x7f020014;
        public static final int facebookbuttonpressed=0x7f020015;
        public static final int frame=0x7f020016;
        public static final int greenbutton=0x7f020017;
        public static final int greenbutton_unpatched=0x7f020018;
        public static final int grey_button_bg=0x7f020019;
        public static final int greybutton=0x7f02001a;
        public static final int greybutton_unpatched=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int icon_4sq=0x7f02001e;
        public static final int icon_hyves=0x7f02001f;
        public static final int icon_linkedin=0x7f020020;
        public static final int icon_twitter=0x7f020021;
        public static final int ikdoemeeimage=0x7f020022;
        public static final int imageborder=0x7f020023;
        public static final int inputfield=0x7f020024;
        public static final int mobistarlogo=0x7f020025;
        public static final int openlibbutton=0x7f020026;
        public static final int openlibbuttonpressed=0x7f020027;
        public static final int orange_button_bg=0x7f020028;
        public static final int orangebutton=0x7f020029;
        public static final int orangebutton_unpatched=0x7f02002a;
        public static final int orangebuttonpressed=0x7f02002b;
        public static final int orangebuttonpressed_unpatched=0x7f02002c;
        public static final int overlayimage=0x7f02002d;
        public static final int questionbutton=0x7f02002e;
        public static final int questionbutton_unpatched=0x7f02002f;
        public static final int questionbuttonpressed=0x7f020030;
        public static final int questionbuttonpressed_unpatched=0x7f020031;
        public static final int quiz_button_bg=0x7f020032;
        public static final int quizimage=0x7f020033;
        public static final int registerdivider=0x7f020034;
        public static final int registerfields=0x7f020035;
        public static final int rotateicon=0x7f020036;
        public static final int selector_button_shutter=0x7f020037;
        public static final int socialline=0x7f020038;
        public static final int textballon=0x7f020039;
        public static final int textballon_unpatched=0x7f02003a;
        public static final int textballonresult=0x7f02003b;
        public static final int textballonresult_unpatched=0x7f02003c;
        public static final int topbar=0x7f02003d;
        public static final int twitter_button=0x7f02003e;
        public static final int twitterbutton=0x7f02003f;
        public static final int twitterbuttonpressed=0x7f020040;
        public static final int usecamerabutton=0x7f020041;
        public static final int usecamerabuttonpressed=0x7f020042;
        public static final int whattodobg=0x7f020043;
        public static final int zoomicon=0x7f020044;
    }
    public static final class id {
        public static final int ImageView01=0x7f060049;
        public static final int LinearLayout01=0x7f06002e;
        public static final int LinearLayout02=0x7f060034;
        public static final int LinearLayout03=0x7f060037;
        public static final int LinearLayout04=0x7f06003b;
        public static final int LinearLayout05=0x7f06003f;
        public static final int actionbar=0x7f060004;
        public static final int animal_description_text=0x7f060022;
        public static final int animal_image_view=0x7f06002a;
        public static final int animal_learn_more_text=0x7f060024;
        public static final int animal_evnetia_center_text=0x7f060025;
        public static final int animal_template=0x7f06001f;
        public static final int animal_title_text=0x7f060021;
        public static final int btn_home_action=0x7f060018;
        public static final int button_camera=0x7f060008;
        public static final int button_female=0x7f06003a;
        public static final int button_go=0x7f060052;
        public static final int button_is_customer=0x7f06003d;
        public static final int button_is_not_customer=0x7f06003e;
        public static final int button_library=0x7f060009;
        public static final int button_male=0x7f060039;
        public static final int button_publish=0x7f060050;
        public static final int button_submit=0x7f060044;
        public static final int cameraView=0x7f060003;
        public static final int cameraview=0x7f060045;
        public static final int checkbox_rights=0x7f06004f;
        public static final int choice_image=0x7f060006;
        public static final int choice_text=0x7f060007;
        public static final int crop_icon=0x7f060054;
        public static final int crop_name=0x7f060055;
        public static final int customer_label=0x7f06003c;
        public static final int discover_section=0x7f060023;
        public static final int email_field=0x7f060036;
        public static final int email_label=0x7f060035;
        public static final int facebook_button=0x7f06004a;
        public static final int first_name_field=0x7f060030;
        public static final int first_name_label=0x7f06002f;
        public static final int gender_label=0x7f060038;
        public static final int general_terms_checkbox=0x7f060042;
        public static final int home_image=0x7f060014;
        public static final int home_title=0x7f060017;
        public static final int imageButton_shutter=0x7f06005c;
        public static final int imageView1=0x7f06000f;
        public static final int imageView2=0x7f06000e;
        public static final int imageView_actionBar_icon=0x7f060057;
        public static final int instructions_overlay=0x7f06000c;
        public static final int instructions_pane=0x7f06000d;
        public static final int instructions_text_view=0x7f060010;
        public static final int linearLayout1=0x7f060005;
        public static final int linearLayout2=0x7f06002d;
        public static final int linearLayout3=0x7f060031;
        public static final int linearLayout4=0x7f060053;
        public static final int linearLayout6=0x7f060020;
        public static final int linearLayout_actionBar_content=0x7f060056;
        public static final int linearLayout_buttons=0x7f06005a;
        public static final int lowercase=0x7f060002;
        public static final int main_content=0x7f06001d;
        public static final int main_content_container=0x7f060016;
        public static final int main_layout=0x7f06000a;
        public static final int mask_loading=0x7f060011;
        public static final int name_field=0x7f060033;
        public static final int name_label=0x7f060032;
        public static final int name_text=0x7f06004e;
        public static final int name_title=0x7f06004d;
        public static final int newsletter_checkbox=0x7f060043;
        public static final int normal=0x7f060000;
        public static final int participate_button=0x7f06002c;
        public static final int participate_explanation_text=0x7f060029;
        public static final int participate_image=0x7f06002b;
        public static final int participate_section=0x7f060027;
        public static final int participate_title_text=0x7f060028;
        public static final int portrait_image=0x7f06000b;
        public static final int portrait_image_view=0x7f060046;
        public static final int portrait_picture=0x7f06004c;
        public static final int progressBar1=0x7f060012;
        public static final int progressBar_actionBar=0x7f060059;
        public static final int quiz_answers_container=0x7f06001b;
        public static final int quiz_image=0x7f060019;
        public static final int quiz_question=0x7f06001a;
        public static final int register_title=0x7f060051;
        public static final int relativeLayout1=0x7f060015;
        public static final int scrollView1=0x7f06001c;
        public static final int separator=0x7f060026;
        public static final int share_picture_title=0x7f060048;
        public static final int social_header=0x7f060047;
        public static final int surfaceView=0x7f06005b;
        public static final int tel_field=0x7f060041;
        public static final int tel_label=0x7f060040;
        public static final int textView2=0x7f060013;
        public static final int textView_actionBar_title=0x7f060058;
        public static final int twitter_button=0x7f06004b;
        public static final int uppercase=0x7f060001;
        public static final int you_are_section=0x7f06001e;
    }
    public static final class integer {
        public static final int fb_version=0x7f0a0000;
        public static final int twitter_version=0x7f0a0001;
    }
    public static final class layout {
        public static final int activity_camera=0x7f030000;
        public static final int activity_choose_source=0x7f030001;
        public static final int activity_edit_picture=0x7f030002;
        public static final int activity_home=0x7f030003;
        public static final int activity_quiz=0x7f030004;
        public static final int activity_quiz_result=0x7f030005;
        public static final int activity_register=0x7f030006;
        public static final int activity_take_picture=0x7f030007;
        public static final int activity_thankyou=0x7f030008;
        public static final int activity_upload_picture=0x7f030009;
        public static final int activity_wish_register=0x7f03000a;
        public static final int crop_option=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int view_actionbar=0x7f03000d;
        public static final int view_camera=0x7f03000e;
    }
    public static final class string {
        public static final int about_one_hour_ago=0x7f050008;
        public static final int about_one_minute_ago=0x7f050005;
        public static final int again=0x7f05001b;
        public static final int animal_sample=0x7f05001d;
        public static final int app_name=0x7f050001;
        public static final int choose_crop_title=0x7f050025;
        public static final int discover_part_one=0x7f05001e;
        public static final int evnetia_center=0x7f05001f;
        public static final int participate_title=0x7f050020;
        public static final int participate_explanation=0x7f050021;
        public static final int participate_action=0x7f050022;
        public static final int edit_instructions=0x7f050023;
        public static final int error_crop=0x7f050024;
        public static final int picture_choice=0x7f050017;
        public static final int quiz=0x7f050015;
        public static final int question_index=0x7f05001a;
        public static final int result=0x7f050016;
        public static final int you_are_animal=0x7f05001c;
        public static final int hello=0x7f050000;
        public static final int loading=0x7f050002;
        public static final int right_now=0x7f050003;
        public static final int nseconds_ago=0x7f050004;
        public static final int nminutes_ago=0x7f050006;
        public static final int nhours_ago=0x7f050007;
        public static final int ndays_ago=0x7f050009;
        public static final int yesterday=0x7f05000a;
        public static final int today=0x7f05000b;
        public static final int over_a_year_ago=0x7f05000c;
        public static final int picture_name=0x7f050027;
        public static final int ready=0x7f050026;
        public static final int no_picture=0x7f050045;
        public static final int rights_notice=0x7f050028;
        public static final int publish=0x7f050029;
        public static final int name_mandatory=0x7f05002a;
        public static final int rights_mandatory=0x7f05002b;
        public static final int wish_to_register_title=0x7f05002c;
        public static final int make_me_famous=0x7f05002d;
        public static final int share_picture=0x7f05002e;
        public static final int facebook=0x7f05002f;
        public static final int gender=0x7f050034;
        public static final int male=0x7f050035;
        public static final int female=0x7f050036;
        public static final int yes=0x7f050037;
        public static final int no=0x7f050038;
        public static final int fb_appid=0x7f05000d;
        public static final int fb_permissions=0x7f05000e;
        public static final int twitter=0x7f050030;
        public static final int home=0x7f050014;
        public static final int home_title=0x7f050018;
        public static final int home_action=0x7f050019;
        public static final int website_share=0x7f050012;
        public static final int no_connection=0x7f050013;
        public static final int twitter_consumer_key=0x7f05000f;
        public static final int twitter_consumer_secret=0x7f050010;
        public static final int ga_key=0x7f050011;
        public static final int firstName=0x7f050032;
        public static final int name=0x7f050031;
        public static final int email=0x7f050033;
        public static final int evnetiaCustomer=0x7f050039;
        public static final int gsm=0x7f05003a;
        public static final int general_terms=0x7f05003b;
        public static final int newsletter=0x7f05003c;
        public static final int register_confirm=0x7f05003d;
        public static final int email_mandatory=0x7f05003f;
        public static final int tel_mandatory=0x7f050040;
        public static final int gen_terms_mandatory=0x7f050041;
        public static final int library_choice=0x7f050042;
        public static final int open_library=0x7f050044;
        public static final int use_camera=0x7f050043;
        public static final int loading_quiz=0x7f050046;
        public static final int first_name_mandatory=0x7f05003e;
    }
    public static final class style {
        /** Application theme. 
         */
        public static final int JupiterTheme=0x7f090009;
        /** ============================= THEME ======================================= 
         */
        public static final int Jupiter=0x7f09000a;
        public static final int Jupiter_Background=0x7f09000b;
        public static final int Jupiter_Text=0x7f09000c;
        public static final int Jupiter_Text_GreenVeryBig=0x7f09000d;
        public static final int Jupiter_Text_WhiteBig=0x7f09000e;
        public static final int Jupiter_Text_GreenBig=0x7f09000f;
        public static final int Jupiter_Text_Big=0x7f090010;
        public static final int Jupiter_Text_Medium=0x7f090011;
        public static final int Jupiter_Text_Small=0x7f090012;
        public static final int Jupiter_OrangeButton=0x7f090013;
        public static final int Jupiter_ActionBar=0x7f090014;
        public static final int Jupiter_ActionBar_Background=0x7f090015;
        public static final int Jupiter_ActionBar_Icon=0x7f090016;
        public static final int Jupiter_ActionBar_Title=0x7f090017;
        public static final int Jupiter_ActionBar_Button=0x7f090018;
        public static final int Jupiter_ActionBar_ImageButton=0x7f090019;
        public static final int Jupiter_ActionBar_Separator=0x7f09001a;
        public static final int Jupiter_ActionBar_ProgressBar=0x7f09001b;
        /** ============================= ACTIONBAR ======================================= 
         */
        public static final int actionBarThemeLight=0x7f090000;
        public static final int ActionBar=0x7f090001;
        public static final int ActionBar_Background=0x7f090002;
        public static final int ActionBar_Icon=0x7f090005;
        public static final int ActionBar_Title=0x7f090004;
        public static final int ActionBar_Button=0x7f090006;
        public static final int ActionBar_ImageButton=0x7f090007;
        public static final int ActionBar_Separator=0x7f090008;
        public static final int ActionBar_ProgressBar=0x7f090003;
    }
    public static final class styleable {
        /** Custom attributes that change the appearance of the Action Bar. 
         */
        public static final int[] ActionBar={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int ActionBar_layout_backgroundDrawable=3;
        public static final int ActionBar_layout_icon=1;
        public static final int ActionBar_layout_title=0;
        public static final int ActionBar_layout_titleColor=2;
        public static final int ActionBar_layout_titleCase=4;
        public static final int ActionBar_actionBarBackgroundStyle=5;
        public static final int ActionBar_actionBarIconStyle=6;
        public static final int ActionBar_actionBarTitleStyle=7;
        public static final int ActionBar_actionBarButtonStyle=8;
        public static final int ActionBar_actionBarImageButtonStyle=9;
        public static final int ActionBar_actionBarSeparatorStyle=10;
        public static final int ActionBar_actionBarProgressBarStyle=11;
    }
}
