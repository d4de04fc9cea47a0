package jaldenix.het.zbar.library;

public final class R {
    public static final class drawable {
        public static final int borad_lay = 2130837652;
        public static final int select_file_brower = 2130838103;
        public static final int select_light_ = 2130838104;
        public static final int zbar_a4b = 2130838170;
        public static final int zbar_a4e = 2130838171;
        public static final int zbar_a4h = 2130838172;
        public static final int zbar_a4i = 2130838173;
        public static final int zbar_a4j = 2130838174;
        public static final int zbar_camera_nor = 2130838175;
        public static final int zbar_camera_sel = 2130838176;
        public static final int zbar_light_nor = 2130838177;
        public static final int zbar_light_sel = 2130838178;
    }

    public static final class layout {
        public static final int captrue_layout = 2130968668;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }

    public static final class id {
        public static final int _zbar_picture = 2131624338;
        public static final int _zbar_light = 2131624339;
        public static final int capture_mask_left = 2131624332;
        public static final int capture_mask_top = 2131624333;
        public static final int capture_mask_right = 2131624334;
        public static final int capture_mask_bottom = 2131624335;
        public static final int capture_scan_tips = 2131624336;
        public static final int capture_restart_scan = 2131624337;
        public static final int capture_container = 2131624327;
        public static final int capture_preview = 2131624328;
        public static final int capture_error_mask = 2131624329;
        public static final int capture_crop_view = 2131624330;
        public static final int capture_scan_mask = 2131624331;
    }
}
