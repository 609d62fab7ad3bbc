package app.valbemex;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f070072;

        private drawable() {}
    }

    public static final class color {
        public static int ic_launcher_bg = 0x7f050040;

        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0e001d;
        public static int accesibilidad_desc = 0x7f0e001b;

        private string() {}
    }

    public static final class xml {
        public static int accessibility_service_config = 0x7f110000;
        public static int network_security_config = 0x7f110002;
        public static int file_paths = 0x7f110001;

        private xml() {}
    }

    public static final class raw {
        public static int mkcert_ca = 0x7f0d0000;

        private raw() {}
    }
}
