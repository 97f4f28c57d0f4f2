package com.belrolor;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int badge_bg = 2131165305;
        public static int control_btn_bg = 2131165314;
        public static int ic_app_icon = 2131165320;
        public static int ic_eq = 2131165330;
        public static int ic_heart = 2131165331;
        public static int ic_pause = 2131165340;
        public static int ic_play = 2131165341;
        public static int ic_shuffle = 2131165343;
        public static int ic_skip_next = 2131165344;
        public static int ic_skip_previous = 2131165345;
        public static int ic_view = 2131165346;
        public static int play_btn_bg = 2131165469;
        public static int seekbar_progress = 2131165470;
    }

    public static final class id {
        private id() {}
        public static int action_home = 2131296327;
        public static int btnAddFolder = 2131296383;
        public static int btnClearPlaylist = 2131296384;
        public static int btnEqualizer = 2131296385;
        public static int btnFavorite = 2131296386;
        public static int btnNext = 2131296387;
        public static int btnOpenPlayer = 2131296388;
        public static int btnPlayPause = 2131296389;
        public static int btnPresetBlaster = 2131296390;
        public static int btnPresetPaula = 2131296391;
        public static int btnPresetSid = 2131296392;
        public static int btnPresetStandard = 2131296393;
        public static int btnPrev = 2131296394;
        public static int btnRemove = 2131296395;
        public static int btnShuffle = 2131296396;
        public static int btnToggleFavorites = 2131296397;
        public static int btnToggleVisualizer = 2131296398;
        public static int btnTvAddFavorites = 2131296399;
        public static int btnTvClearPlaylist = 2131296400;
        public static int btnTvEqualizer = 2131296401;
        public static int btnTvFavorite = 2131296402;
        public static int btnTvNext = 2131296403;
        public static int btnTvOpenPlayer = 2131296404;
        public static int btnTvPlayPause = 2131296405;
        public static int btnTvPrev = 2131296406;
        public static int btnTvToggleFavorites = 2131296407;
        public static int btnTvToggleVisualizer = 2131296408;
        public static int ivAlbumArt = 2131296607;
        public static int ivIcon = 2131296608;
        public static int leftContainer = 2131296647;
        public static int miniBtnNext = 2131296701;
        public static int miniBtnPlayPause = 2131296702;
        public static int miniIvArt = 2131296703;
        public static int miniPlayerBar = 2131296704;
        public static int miniTvFormat = 2131296705;
        public static int miniTvTitle = 2131296706;
        public static int multiVuMeterView = 2131296738;
        public static int oscilloscopeView = 2131296777;
        public static int patternView = 2131296792;
        public static int rightContainer = 2131296815;
        public static int rvFiles = 2131296824;
        public static int rvPlaylist = 2131296825;
        public static int rvTvFiles = 2131296826;
        public static int rvTvPlaylist = 2131296827;
        public static int sbBass = 2131296831;
        public static int sbMid = 2131296832;
        public static int sbTreble = 2131296833;
        public static int seekBar = 2131296854;
        public static int tabLayout = 2131296899;
        public static int toolbar = 2131296939;
        public static int tvBassVal = 2131296954;
        public static int tvBrowserTitle = 2131296955;
        public static int tvExt = 2131296956;
        public static int tvIndex = 2131296957;
        public static int tvIvAlbumArt = 2131296958;
        public static int tvMidVal = 2131296959;
        public static int tvMultiVuMeterView = 2131296960;
        public static int tvName = 2131296961;
        public static int tvOscilloscopeView = 2131296962;
        public static int tvPatternView = 2131296963;
        public static int tvPlayerControlsContainer = 2131296964;
        public static int tvPlaylistCount = 2131296965;
        public static int tvPlaylistPos = 2131296966;
        public static int tvPosition = 2131296967;
        public static int tvSeekBar = 2131296968;
        public static int tvSize = 2131296969;
        public static int tvTime = 2131296970;
        public static int tvTrackFormat = 2131296971;
        public static int tvTrackName = 2131296972;
        public static int tvTrebleVal = 2131296973;
        public static int tvTvBrowserTitle = 2131296974;
        public static int tvTvPlaylistCount = 2131296975;
        public static int tvTvPlaylistPos = 2131296976;
        public static int tvTvPosition = 2131296977;
        public static int tvTvTime = 2131296978;
        public static int tvTvTitle = 2131296979;
        public static int tvTvTrackFormat = 2131296980;
        public static int tvTvTrackName = 2131296981;
        public static int tvVisualizerCard = 2131296982;
        public static int tvVisualizerContainer = 2131296983;
        public static int tvVuMeterView = 2131296984;
        public static int viewPager = 2131296993;
        public static int visualizerContainer = 2131297002;
        public static int vuMeterView = 2131297003;
        public static int widgetFormat = 2131297005;
        public static int widgetTime = 2131297006;
        public static int widgetTitle = 2131297007;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131492892;
        public static int activity_player = 2131492893;
        public static int activity_tv_main = 2131492894;
        public static int activity_tv_player = 2131492895;
        public static int dialog_equalizer = 2131492912;
        public static int fragment_browser = 2131492913;
        public static int fragment_playlist = 2131492914;
        public static int item_file = 2131492917;
        public static int item_playlist = 2131492918;
        public static int widget_player = 2131493050;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131820572;
    }

    public static final class style {
        private style() {}
        public static int Theme_ModPlayer = 2131886756;
    }

    public static final class xml {
        private xml() {}
        public static int automotive_app_desc = 2132082688;
        public static int widget_info = 2132082689;
    }

    public static final class menu {
        private menu() {}
        public static int main_menu = 2131623936;
    }
}
