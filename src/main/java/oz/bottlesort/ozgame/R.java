package oz.bottlesort.ozgame;

public final class R {
    private R() {}

    public static final class anim {
        public static int loading_text_animation = 2130837537;
        public static int shake = 2130837549;

        private anim() {}
    }

    public static final class color {
        public static int activity_background = 2131034139;
        public static int colorAccent = 2131034164;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryDark = 2131034166;
        public static int dialog_header_color = 2131034216;
        public static int progress_bar_background_color = 2131034891;
        public static int status_bar_activity_background = 2131034898;
        public static int tool_bar_color = 2131034905;
        public static int white = 2131034908;
        public static int white_hint = 2131034909;

        private color() {}
    }

    public static final class drawable {
        public static int custom_progress_bar = 2131165337;
        public static int loading_text_background = 2131165365;
        public static int nointernet = 2131165425;
        public static int oz_rounded_button_showonmap = 2131165441;
        public static int tool_bar_header = 2131165443;
        public static int transparent_splash_icon = 2131165446;

        private drawable() {}
    }

    public static final class id {
        public static int animationView = 2131230801;
        public static int exit = 2131230915;
        public static int img = 2131230960;
        public static int loadingTextView = 2131230982;
        public static int loadingTextView2 = 2131230983;
        public static int nointernet = 2131231057;
        public static int progressBar = 2131231102;
        public static int refresh = 2131231108;
        public static int webView = 2131231247;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash_oz = 2131427357;
        public static int no_internet = 2131427430;

        private layout() {}
    }

    public static final class mipmap {
        public static int app_icon = 2131558400;
        public static int app_icon_round = 2131558401;

        private mipmap() {}
    }

    public static final class raw {
        public static int oz_splash = 2131689472;

        private raw() {}
    }

    public static final class string {
        public static int admob_app_key = 2131755035;
        public static int admob_interstitial = 2131755036;
        public static int app_name = 2131755038;
        public static int open_ad_id = 2131755201;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int DialogTheme = 2131820842;
        public static int MyActionBar = 2131820863;
        public static int Theme_OZ_SplashScreen = 2131821183;

        private style() {}
    }
}
