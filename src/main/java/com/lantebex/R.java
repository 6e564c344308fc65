package com.lantebex;

public final class R {
    public static final class anim {
        public static final int slide_in_bottom=0x7f040000;
        public static final int slide_in_left=0x7f040001;
        public static final int slide_in_right=0x7f040002;
        public static final int slide_in_top=0x7f040003;
        public static final int slide_out_bottom=0x7f040004;
        public static final int slide_out_left=0x7f040005;
        public static final int slide_out_right=0x7f040006;
        public static final int slide_out_top=0x7f040007;
    }
    public static final class array {
        public static final int report_dialog_items=0x7f060000;
        public static final int share_dialog_items=0x7f060001;
        public static final int secs_array=0x7f060002;
        public static final int secs_array_quote=0x7f060003;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
    }
    public static final class drawable {
        public static final int anim=0x7f020000;
        public static final int btn_black=0x7f020001;
        public static final int buttonsearch=0x7f020002;
        public static final int failedloading=0x7f020003;
        public static final int fb40=0x7f020004;
        public static final int flq=0x7f020005;
        public static final int flq_icon=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int ic_launcher_114=0x7f020008;
        public static final int ic_launcher_big=0x7f020009;
        public static final int ic_left_arrow=0x7f02000a;
        public static final int ic_ratedown=0x7f02000b;
        public static final int ic_rateup=0x7f02000c;
        public static final int ic_refresh=0x7f02000d;
        public static final int ic_right_arrow=0x7f02000e;
        public static final int no_connection=0x7f02000f;
        public static final int photo_icon=0x7f020010;
        public static final int pqlogomini=0x7f020011;
        public static final int q114=0x7f020012;
        public static final int q512=0x7f020013;
        public static final int q512new2=0x7f020014;
        public static final int quotes=0x7f020015;
        public static final int splashscreen=0x7f020016;
        public static final int splashscreen512=0x7f020017;
    }
    public static final class id {
        public static final int ButtonAdd=0x7f080007;
        public static final int ButtonBack=0x7f080046;
        public static final int ButtonCategory=0x7f08001b;
        public static final int ButtonCollage=0x7f08002a;
        public static final int ButtonComment=0x7f080011;
        public static final int ButtonDown=0x7f080020;
        public static final int ButtonDownload=0x7f08000b;
        public static final int ButtonFB=0x7f080009;
        public static final int ButtonFav=0x7f080005;
        public static final int ButtonFollowing=0x7f080047;
        public static final int ButtonGrid=0x7f080025;
        public static final int ButtonInstaDetail=0x7f08000a;
        public static final int ButtonLeft=0x7f08001f;
        public static final int ButtonMy=0x7f080028;
        public static final int ButtonPopular=0x7f08001a;
        public static final int ButtonRate=0x7f080022;
        public static final int ButtonRecent=0x7f080018;
        public static final int ButtonReport=0x7f080006;
        public static final int ButtonRight=0x7f08002b;
        public static final int ButtonSearch=0x7f08001c;
        public static final int ButtonSetDetail=0x7f08000d;
        public static final int ButtonShare=0x7f080026;
        public static final int ButtonShareDetail=0x7f08000c;
        public static final int ButtonSnapBack=0x7f08002f;
        public static final int ButtonSnapSend=0x7f080031;
        public static final int ButtonSnapTakePhoto=0x7f080030;
        public static final int ButtonText=0x7f080027;
        public static final int ButtonTrend=0x7f080019;
        public static final int ButtonUp=0x7f080021;
        public static final int ButtonUpload=0x7f080023;
        public static final int ButtonUploadFinal=0x7f080024;
        public static final int ButtonWrongCategory=0x7f080029;
        public static final int CategoryLatest=0x7f080001;
        public static final int CategoryLinearLayout=0x7f080000;
        public static final int CategoryListView=0x7f080003;
        public static final int CategoryTrend=0x7f080002;
        public static final int DetailWebView=0x7f080012;
        public static final int EditTextDetail=0x7f080010;
        public static final int ImageView1=0x7f08002c;
        public static final int ImageViewDetail=0x7f080013;
        public static final int LinearLayoutBottom=0x7f08001e;
        public static final int LinearLayoutDetailBottom=0x7f080008;
        public static final int LinearLayoutDetailComment=0x7f08000f;
        public static final int LinearLayoutDetailTop=0x7f080004;
        public static final int LinearLayoutTop=0x7f080017;
        public static final int MainWebView=0x7f08002d;
        public static final int ProgressBar=0x7f08002e;
        public static final int ProgressBarDetail=0x7f080014;
        public static final int ProgressBarSnap=0x7f080038;
        public static final int SnapPhotoPlay1=0x7f08003a;
        public static final int SnapPhotoPlay2=0x7f08003b;
        public static final int SnapPhotoPre=0x7f080033;
        public static final int SnapQuote=0x7f080035;
        public static final int TextSnapPhotoPre=0x7f080032;
        public static final int TextSnapPlay=0x7f080039;
        public static final int TextSnapQuote=0x7f080034;
        public static final int TextSnapSeconds=0x7f080036;
        public static final int TextViewDetail=0x7f08000e;
        public static final int WebView=0x7f080048;
        public static final int ad_view=0x7f08001d;
        public static final int buttonCancel=0x7f080043;
        public static final int buttonColor=0x7f08003c;
        public static final int buttonColorBG=0x7f08003d;
        public static final int buttonFont=0x7f08003e;
        public static final int buttonLib=0x7f080045;
        public static final int buttonMinus=0x7f080040;
        public static final int buttonOK=0x7f080042;
        public static final int buttonPlus=0x7f08003f;
        public static final int buttonSave=0x7f080044;
        public static final int editText=0x7f080041;
        public static final int gridimage=0x7f080016;
        public static final int gridview=0x7f080015;
        public static final int photoSpinnerPre=0x7f080037;
    }
    public static final class layout {
        public static final int categoryselect=0x7f030000;
        public static final int detail=0x7f030001;
        public static final int grid=0x7f030002;
        public static final int gridimage=0x7f030003;
        public static final int list_item=0x7f030004;
        public static final int main=0x7f030005;
        public static final int snap=0x7f030006;
        public static final int snapplay=0x7f030007;
        public static final int textimage=0x7f030008;
        public static final int textslist=0x7f030009;
        public static final int webview=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int ButtonText=0x7f070000;
        public static final int ButtonTextFB=0x7f070001;
        public static final int ButtonTextSmall=0x7f070003;
        public static final int ButtonTextTXT=0x7f070002;
        public static final int ButtonTextTiny=0x7f070004;
    }
    public static final class styleable {
        public static final int[] Amazon = {
            0x7f010000
        };
        public static final int Amazon_adSize = 0;
    }
}
