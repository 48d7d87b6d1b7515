package de.pelrorio.moselweinnachtsmarkt;

public final class R {
	private R() {}
	public static final class color {
		public static int ic_launcher_background=0x7f05006c;
		public static int primary_dark=0x7f0503a8;
		private color() {}
	}
	public static final class drawable {
		public static int ic_notify=0x7f0700b2;
		public static int js_assets_icons_buscentralpin_64=0x7f0700b5;
		public static int js_assets_icons_busp1pin_64=0x7f0700b6;
		public static int js_assets_icons_busp2pin_64=0x7f0700b7;
		public static int js_assets_icons_busp3pin_64=0x7f0700b8;
		public static int js_assets_icons_busp4pin_64=0x7f0700b9;
		public static int js_assets_icons_busp5pin_64=0x7f0700ba;
		public static int js_assets_icons_buspin_64=0x7f0700bb;
		public static int js_assets_icons_calendar_64=0x7f0700bc;
		public static int js_assets_icons_cashpin_64=0x7f0700bd;
		public static int js_assets_icons_cellar1pin_64=0x7f0700be;
		public static int js_assets_icons_cellar2pin_64=0x7f0700bf;
		public static int js_assets_icons_cellar3pin_64=0x7f0700c0;
		public static int js_assets_icons_cellar4pin_64=0x7f0700c1;
		public static int js_assets_icons_cellar5pin_64=0x7f0700c2;
		public static int js_assets_icons_cellar6pin_64=0x7f0700c3;
		public static int js_assets_icons_cellar7pin_64=0x7f0700c4;
		public static int js_assets_icons_cellar8pin_64=0x7f0700c5;
		public static int js_assets_icons_cellar9pin_64=0x7f0700c6;
		public static int js_assets_icons_cellar_64=0x7f0700c7;
		public static int js_assets_icons_cellarpin_64=0x7f0700c8;
		public static int js_assets_icons_cellarxmastreepin_64=0x7f0700c9;
		public static int js_assets_icons_checkbox_64=0x7f0700ca;
		public static int js_assets_icons_checkboxunchecked_64=0x7f0700cb;
		public static int js_assets_icons_cribpin_64=0x7f0700cc;
		public static int js_assets_icons_disabledparkingpin_64=0x7f0700cd;
		public static int js_assets_icons_drkpin_64=0x7f0700ce;
		public static int js_assets_icons_elink_64=0x7f0700cf;
		public static int js_assets_icons_favourites_64=0x7f0700d0;
		public static int js_assets_icons_gastro_64=0x7f0700d1;
		public static int js_assets_icons_gastropin_64=0x7f0700d2;
		public static int js_assets_icons_home_64=0x7f0700d3;
		public static int js_assets_icons_hours_64=0x7f0700d4;
		public static int js_assets_icons_iceskatepin_64=0x7f0700d5;
		public static int js_assets_icons_imprint_64=0x7f0700d6;
		public static int js_assets_icons_infopin_64=0x7f0700d7;
		public static int js_assets_icons_list_64=0x7f0700d8;
		public static int js_assets_icons_location_64=0x7f0700d9;
		public static int js_assets_icons_mainpoint_64=0x7f0700da;
		public static int js_assets_icons_news_64=0x7f0700db;
		public static int js_assets_icons_parkingpin_64=0x7f0700dc;
		public static int js_assets_icons_pharmapin_64=0x7f0700dd;
		public static int js_assets_icons_placeholder_64=0x7f0700de;
		public static int js_assets_icons_privacy_64=0x7f0700df;
		public static int js_assets_icons_railroadpin_64=0x7f0700e0;
		public static int js_assets_icons_route_64=0x7f0700e1;
		public static int js_assets_icons_safety_64=0x7f0700e2;
		public static int js_assets_icons_services_64=0x7f0700e3;
		public static int js_assets_icons_settings_64=0x7f0700e4;
		public static int js_assets_icons_share_64=0x7f0700e5;
		public static int js_assets_icons_shinycarriagepin_64=0x7f0700e6;
		public static int js_assets_icons_shuttlebusparkingpin_64=0x7f0700e7;
		public static int js_assets_icons_sighpin_64=0x7f0700e8;
		public static int js_assets_icons_stoppin_64=0x7f0700e9;
		public static int js_assets_icons_ticketpin_64=0x7f0700ea;
		public static int js_assets_icons_trophy_64=0x7f0700eb;
		public static int js_assets_icons_wc2pin_64=0x7f0700ec;
		public static int js_assets_icons_wcpin_64=0x7f0700ed;
		public static int js_assets_icons_xtreepin_64=0x7f0700ee;
		public static int js_assets_images_activities800px_de=0x7f0700ef;
		public static int js_assets_images_activities800px_en=0x7f0700f0;
		public static int js_assets_images_cellar800px_de=0x7f0700f1;
		public static int js_assets_images_cellar800px_en=0x7f0700f2;
		public static int js_assets_images_flyer_de=0x7f0700f3;
		public static int js_assets_images_hours800px_de=0x7f0700f4;
		public static int js_assets_images_hours800px_en=0x7f0700f5;
		public static int js_assets_images_hours800px_small_de=0x7f0700f6;
		public static int js_assets_images_hours800px_small_en=0x7f0700f7;
		public static int js_assets_images_map800px_de=0x7f0700f8;
		public static int js_assets_images_map800px_en=0x7f0700f9;
		public static int js_assets_images_placeholder=0x7f0700fa;
		public static int js_assets_images_safetyguide_de=0x7f0700fb;
		public static int js_assets_images_safetyguide_en=0x7f0700fc;
		public static int node_modules_reactnavigation_drawer_lib_module_views_assets_toggledrawericon=0x7f070139;
		public static int node_modules_reactnavigation_elements_lib_module_assets_backicon=0x7f07013a;
		public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask=0x7f07013b;
		public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon=0x7f07013c;
		public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon=0x7f07013d;
		public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon=0x7f07013e;
		public static int rn_edit_text_material=0x7f070150;
		public static int splash_image=0x7f070152;
		private drawable() {}
	}
	public static final class integer {
		public static int react_native_dev_server_port=0x7f090046;
		private integer() {}
	}
	public static final class layout {
		public static int launch_screen=0x7f0b0035;
		private layout() {}
	}
	public static final class mipmap {
		public static int ic_launcher=0x7f0d0000;
		public static int ic_launcher_foreground=0x7f0d0001;
		public static int ic_launcher_round=0x7f0d0002;
		private mipmap() {}
	}
	public static final class raw {
		public static int keep=0x7f0f0000;
		private raw() {}
	}
	public static final class string {
		public static int app_name=0x7f10001d;
		public static int react_native_dev_server_ip=0x7f1000e7;
		private string() {}
	}
	public static final class style {
		public static int AppTheme=0x7f11000d;
		private style() {}
	}
}
