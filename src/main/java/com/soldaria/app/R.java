package com.soldaria.app;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int logo_entrance = 2130771993;

        private anim() {
        }
    }

    public static final class drawable {
        public static int btn_update_bg = 2131165271;
        public static int card_jackpot_bg = 2131165272;
        public static int soldaria_logo = 2131165273;
        public static int chip_trust_bg = 2131165274;
        public static int dialog_bg = 2131165275;
        public static int divider_gold = 2131165276;
        public static int glow_red = 2131165277;
        public static int ic_launcher = 2131165278;
        public static int ic_logo = 2131165279;
        public static int pill_live_bg = 2131165292;
        public static int pill_tagline_bg = 2131165293;
        public static int splash_bg = 2131165294;
        public static int splash_gradient = 2131165295;
        public static int ticker_strip_bg = 2131165297;

        private drawable() {
        }
    }

    public static final class id {
        public static int bonus_burst_strip = 2131230807;
        public static int brand_column = 2131230813;
        public static int btn_update = 2131230814;
        public static int dialog_message = 2131230845;
        public static int dialog_title = 2131230846;
        public static int glow_red = 2131230873;
        public static int guideline_bottom = 2131230880;
        public static int guideline_top = 2131230881;
        public static int jackpot_card = 2131230897;
        public static int letterbox_intro = 2131230903;
        public static int live_pill = 2131230909;
        public static int loading_hint = 2131230910;
        public static int loading_logo = 2131230911;
        public static int loading_overlay = 2131230912;
        public static int loading_percent = 2131230913;
        public static int loading_progress = 2131230914;
        public static int medallion_bezel = 2131230917;
        public static int medallion_sparks = 2131230918;
        public static int particle_view = 2131230941;
        public static int progress_section = 2131230949;
        public static int splash_bg_image = 2131230985;
        public static int webview = 2131231045;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int dialog_update = 2131427358;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131492892;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131558405;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131689472;
        public static int network_security_config = 2131689473;

        private xml() {
        }
    }
}
