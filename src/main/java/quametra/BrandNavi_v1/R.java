package quametra.BrandNavi_v1;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bran_mark=0x7f020001;
        public static final int btn_location=0x7f020002;
        public static final int btn_search=0x7f020003;
        public static final int here_now=0x7f020004;
        public static final int ic_launcher=0x7f020005;
    }
    public static final class id {
        public static final int btn_next=0x7f050006;
        public static final int btn_search=0x7f050005;
        public static final int list=0x7f050008;
        public static final int lst_addr=0x7f050004;
        public static final int lst_cate=0x7f050002;
        public static final int lst_cname=0x7f050003;
        public static final int lst_img=0x7f050001;
        public static final int lst_item=0x7f050000;
        public static final int mapview=0x7f050007;
        public static final int webview=0x7f050009;
    }
    public static final class layout {
        public static final int listitem=0x7f030000;
        public static final int main=0x7f030001;
        public static final int maptool=0x7f030002;
        public static final int webs=0x7f030003;
    }
    public static final class string {
        public static final int apikey=0x7f040005;
        public static final int app_name=0x7f040000;
        public static final int detailName=0x7f040007;
        public static final int lst_btn=0x7f040006;
        public static final int mapsName=0x7f040003;
        public static final int navi=0x7f040001;
        public static final int search=0x7f040002;
        public static final int websName=0x7f040004;
    }
}
