package com.bradavex.fleethq.lite;

/** 
 * Helper class used to fetch constants from the resource files
 ******************************************************************************/
public final class R 
{
	public static final class attr 
	{
		public static final int imageAspectRatio=0x7f010001;
		public static final int imageAspectRatioAdjust=0x7f010000;
		public static final int circleCrop=0x7f010002;
	}
	public static final class drawable 
	{
		public static final int ic_action_next_item=0x7f020000;
		public static final int ic_action_previous_item=0x7f020001;
		public static final int ic_action_remove=0x7f020002;
		public static final int icon=0x7f020003;
		public static final int screen=0x7f020004;
		public static final int white_background50_9=0x7f020005;
	}
	public static final class id 
	{
		public static final int adjust_height=0x7f090000;
		public static final int adjust_width=0x7f090001;
		public static final int none=0x7f090002;
		public static final int menuButtonLayout=0x7f090003;
		public static final int printButton=0x7f090004;
		public static final int openInButton=0x7f090005;
		public static final int emailButton=0x7f090006;
		public static final int closeButton=0x7f090007;
        public static final int GY_webView=0x7f090008;
        public static final int PDFPreviewText = 0x7f090009;
        public static final int progressBar = 0x7f09000a;
    }
	public static final class integer 
	{
		public static final int google_play_services_version=0x7f060000;
	}
	public static final class layout 
	{
		public static final int bradavex_browser=0x7f030000;
	}
	public static final class raw 
	{
		public static final int gtm_analytics=0x7f050000;
	}
	public static final class string 
	{
		public static final int activity_name=0x7f070000;
		public static final int app_name=0x7f070001;
		public static final int auth_google_play_services_client_facebook_display_name=0x7f070002;
		public static final int auth_google_play_services_client_google_display_name=0x7f070003;
		public static final int common_google_play_services_unknown_issue=0x7f070004;
		public static final int launcher_name=0x7f070005;
	}
	public static final class style 
	{
		public static final int MyButton=0x7f080000;
		public static final int MyButton_White=0x7f080001;
	}
	public static final class xml 
	{
		public static final int config=0x7f040000;
	}
	public static final class styleable 
	{
		public static final int[] LoadingImageView = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_circleCrop = 2;
	}
}
