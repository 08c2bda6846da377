package com.quatetro.timholtz;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040000;
        public static final int lightgrey=0x7f040001;
        public static final int white=0x7f040002;
    }
    public static final class drawable {
        public static final int about_me=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bg_clear=0x7f020002;
        public static final int blog_divider=0x7f020003;
        public static final int disclosure_indicator=0x7f020004;
        public static final int dont_have_it=0x7f020005;
        public static final int dont_want_it=0x7f020006;
        public static final int have_it=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ico_email=0x7f020009;
        public static final int icon_about_me=0x7f02000a;
        public static final int icon_blog=0x7f02000b;
        public static final int icon_calendar=0x7f02000c;
        public static final int icon_facebook=0x7f02000d;
        public static final int icon_inventory=0x7f02000e;
        public static final int icon_pinterest=0x7f02000f;
        public static final int icon_products=0x7f020010;
        public static final int icon_qr_code=0x7f020011;
        public static final int icon_search=0x7f020012;
        public static final int icon_twitter=0x7f020013;
        public static final int icon_videos=0x7f020014;
        public static final int icon_wishlist=0x7f020015;
        public static final int logo=0x7f020016;
        public static final int noimage=0x7f020017;
        public static final int torn_bottom=0x7f020018;
        public static final int torn_mid=0x7f020019;
        public static final int torn_top=0x7f02001a;
        public static final int want_it=0x7f02001b;
    }
    public static final class id {
        public static final int about_me_img=0x7f060021;
        public static final int about_me_txt=0x7f060022;
        public static final int blog_description=0x7f060003;
        public static final int blog_timestamp=0x7f060001;
        public static final int blog_title=0x7f060002;
        public static final int btn_blog=0x7f060023;
        public static final int btn_calendar=0x7f060025;
        public static final int btn_facebook=0x7f06002a;
        public static final int btn_inventory=0x7f060026;
        public static final int btn_pinterest=0x7f060029;
        public static final int btn_products=0x7f060027;
        public static final int btn_twitter=0x7f06002b;
        public static final int btn_videos=0x7f060024;
        public static final int btn_wishlist=0x7f060028;
        public static final int calendar_date=0x7f060006;
        public static final int calendar_location=0x7f060007;
        public static final int calendar_title=0x7f060005;
        public static final int cat_img=0x7f060008;
        public static final int cat_name=0x7f060009;
        public static final int disclosure_indicator=0x7f060004;
        public static final int email_btn=0x7f06002d;
        public static final int have_btn=0x7f06000e;
        public static final int have_want_btn=0x7f060012;
        public static final int icon_facebook=0x7f06000a;
        public static final int icon_twitter=0x7f060016;
        public static final int imageView1=0x7f06001a;
        public static final int linearLayout1=0x7f060000;
        public static final int logo_btn=0x7f060020;
        public static final int prod_img=0x7f06000f;
        public static final int prod_name=0x7f060010;
        public static final int root_cat_img=0x7f060013;
        public static final int rss_content=0x7f060015;
        public static final int search_btn=0x7f06002c;
        public static final int search_products=0x7f06002e;
        public static final int timestamp=0x7f060014;
        public static final int txt_facebook_timestamp=0x7f06000b;
        public static final int txt_facebook_username=0x7f06000c;
        public static final int txt_twitter_content=0x7f060019;
        public static final int txt_twitter_timestamp=0x7f060017;
        public static final int txt_twitter_username=0x7f060018;
        public static final int txt_you_tube_playlist_name=0x7f06001b;
        public static final int txt_you_tube_video_length=0x7f06001e;
        public static final int txt_you_tube_video_name=0x7f06001d;
        public static final int txt_you_tube_video_views=0x7f06001f;
        public static final int video_img=0x7f06001c;
        public static final int want_btn=0x7f060011;
        public static final int web_fb_content=0x7f06000d;
    }
    public static final class layout {
        public static final int list_item_blog=0x7f030000;
        public static final int list_item_calendar=0x7f030001;
        public static final int list_item_categories=0x7f030002;
        public static final int list_item_facebook=0x7f030003;
        public static final int list_item_prod=0x7f030004;
        public static final int list_item_product=0x7f030005;
        public static final int list_item_root_category=0x7f030006;
        public static final int list_item_rss=0x7f030007;
        public static final int list_item_twitter=0x7f030008;
        public static final int list_item_youtube_playlist=0x7f030009;
        public static final int list_item_youtube_video=0x7f03000a;
        public static final int view_about_me=0x7f03000b;
        public static final int view_blog=0x7f03000c;
        public static final int view_calendar=0x7f03000d;
        public static final int view_facebook=0x7f03000e;
        public static final int view_main=0x7f03000f;
        public static final int view_products=0x7f030010;
        public static final int view_products_category=0x7f030011;
        public static final int view_products_list=0x7f030012;
        public static final int view_search_products=0x7f030013;
        public static final int view_twitter=0x7f030014;
        public static final int view_youtube=0x7f030015;
        public static final int view_youtube_feed=0x7f030016;
    }
    public static final class string {
        public static final int about_me_no_results=0x7f050000;
        public static final int about_me_url=0x7f050001;
        public static final int app_name=0x7f050002;
        public static final int blog_loading=0x7f050003;
        public static final int blog_no_results=0x7f050004;
        public static final int blog_url=0x7f050005;
        public static final int cal_loading=0x7f050006;
        public static final int cal_no_results=0x7f050007;
        public static final int cal_url=0x7f050008;
        public static final int cd_tim_logo=0x7f050009;
        public static final int cd_tim_pic=0x7f05000a;
        public static final int default_about_txt=0x7f05000b;
        public static final int fb_loading=0x7f05000c;
        public static final int fb_no_results=0x7f05000d;
        public static final int font_name=0x7f05000e;
        public static final int hello=0x7f05000f;
        public static final int no_calendar_events=0x7f050010;
        public static final int products_loading=0x7f050011;
        public static final int products_no_results=0x7f050012;
        public static final int root_cat_loading=0x7f050013;
        public static final int root_cat_no_results=0x7f050014;
        public static final int search_prods=0x7f050015;
        public static final int twit_loading=0x7f050016;
        public static final int twit_no_results=0x7f050017;
    }
}
