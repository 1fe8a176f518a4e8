package camera.torch.flashlight;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int flashlight=0x7f020000;
        public static final int flashlight_icon=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int shou_off=0x7f020003;
        public static final int shou_on=0x7f020004;
    }
    public static final class id {
        public static final int about=0x7f070006;
        public static final int aboutViewText=0x7f070000;
        public static final int btn_light=0x7f070004;
        public static final int clsv=0x7f070001;
        public static final int cltext=0x7f070002;
        public static final int mainLayout=0x7f070003;
        public static final int quit=0x7f070007;
        public static final int surfaceView1=0x7f070005;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int changelog=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int mymenu=0x7f060000;
    }
    public static final class string {
        public static final int about_app_placeholder=0x7f040006;
        public static final int alert_flash_text=0x7f040010;
        public static final int alert_flash_title=0x7f04000e;
        public static final int alert_torch_text=0x7f040011;
        public static final int alert_torch_title=0x7f04000f;
        public static final int app_name=0x7f040000;
        public static final int cltext=0x7f040005;
        public static final int desc=0x7f040003;
        public static final int flash_button_off=0x7f040002;
        public static final int flash_button_on=0x7f040001;
        public static final int info_app=0x7f040007;
        public static final int info_creds=0x7f040009;
        public static final int info_version=0x7f040008;
        public static final int menu_about=0x7f04000a;
        public static final int menu_changelog=0x7f04000b;
        public static final int menu_exit=0x7f04000d;
        public static final int menu_update=0x7f04000c;
        public static final int notif_text=0x7f04001a;
        public static final int notif_ticker=0x7f04001b;
        public static final int p_about=0x7f040012;
        public static final int p_btn_cancel=0x7f040018;
        public static final int p_btn_updatenow=0x7f040017;
        public static final int p_changelog=0x7f040013;
        public static final int p_close=0x7f040015;
        public static final int p_ok=0x7f040014;
        public static final int p_update=0x7f040016;
        public static final int rate_dialog_title=0x7f04001c;
        public static final int ratingtext=0x7f04001d;
        public static final int status=0x7f040004;
        public static final int toast_text=0x7f040019;
        public static final int update_box_current=0x7f04001f;
        public static final int update_box_error1=0x7f040021;
        public static final int update_box_error2=0x7f040020;
        public static final int update_box_new=0x7f04001e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
