package com.torbedor.tripartite;

public final class R {
   private R() {

    }

   public static final class color{
       private color(){

       }

        public static int color_white = 2131100038;
    }

    public static final class drawable{
       private drawable(){

       }

        public static int icon_black_back = 2131231718;
    }

    public static final class id{
       private id(){

       }

        public static int header_bg = 2131297275;

        public static int header_desc_container = 2131297277;

        public static int header_left_btn = 2131297280;

        public static int header_title = 2131297282;
    }

   public static final class layout{
       private layout(){

       }

       public static int header = 2131493181;
    }

    public static final class string{
       private string(){

       }

        public static int weixin_not_install_or_support = 2131822567;
    }
}
