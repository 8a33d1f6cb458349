package com.quadetia.livewallpaper.inkview;

public final class R {
    public static final class array {
        public static final int power_mode_id=0x7f060002;
        public static final int power_mode_value=0x7f060003;
        public static final int update_id=0x7f060000;
        public static final int update_value=0x7f060001;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int isGoneWithoutAd=0x7f010007;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010004;
        public static final int refreshInterval=0x7f010006;
        public static final int secondaryTextColor=0x7f010005;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class drawable {
        public static final int black=0x7f020000;
        public static final int boat=0x7f020001;
        public static final int hill=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int ink_bottom=0x7f020004;
        public static final int moon=0x7f020005;
        public static final int paper=0x7f020006;
        public static final int pine=0x7f020007;
    }
    public static final class id {
        public static final int BuyButton=0x7f070011;
        public static final int DoneButton=0x7f070012;
        public static final int ExitButton=0x7f07000f;
        public static final int LinearLayout01=0x7f070000;
        public static final int LinearLayout02=0x7f07000d;
        public static final int LinearLayout03=0x7f07000a;
        public static final int TextView01=0x7f070002;
        public static final int TextView02=0x7f070004;
        public static final int TextView03=0x7f070001;
        public static final int TextView04=0x7f070003;
        public static final int TextView05=0x7f070005;
        public static final int TextView06=0x7f070006;
        public static final int TextView07=0x7f070007;
        public static final int TextView08=0x7f070008;
        public static final int TextView09=0x7f070009;
        public static final int TextView10=0x7f07000b;
        public static final int TextView11=0x7f07000c;
        public static final int WebSiteButton=0x7f07000e;
        public static final int ad=0x7f070010;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int buy_window=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int about1=0x7f050009;
        public static final int about2=0x7f05000a;
        public static final int about3=0x7f05000b;
        public static final int about4=0x7f05000c;
        public static final int about5=0x7f05000d;
        public static final int app_name=0x7f050001;
        public static final int buttom_name_buy=0x7f050011;
        public static final int buttom_name_done=0x7f050012;
        public static final int buttom_name_web=0x7f050010;
        public static final int color_mode=0x7f050013;
        public static final int color_mode_summary=0x7f050014;
        public static final int full_version_web_site=0x7f05000f;
        public static final int gps_name=0x7f050003;
        public static final int gps_summary=0x7f050004;
        public static final int hello=0x7f050000;
        public static final int mode_name=0x7f050007;
        public static final int mode_summary=0x7f050008;
        public static final int setting_name=0x7f050002;
        public static final int trial_text=0x7f050015;
        public static final int update_name=0x7f050006;
        public static final int update_summary=0x7f050005;
        public static final int web_site=0x7f05000e;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=7;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=4;
        public static final int com_admob_android_ads_AdView_refreshInterval=6;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=5;
        public static final int com_admob_android_ads_AdView_testing=0;
        public static final int com_admob_android_ads_AdView_textColor=2;
    }
    public static final class xml {
        public static final int ink_view=0x7f040000;
        public static final int settings=0x7f040001;
    }
}
