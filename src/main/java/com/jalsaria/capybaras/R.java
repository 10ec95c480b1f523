package com.jalsaria.capybaras;

/** Родительный класс ресурсов.
  *
  * В нём система автоматически хранит идентификаторы ресурсов (аналог дескрипторов).
  */

public final class R
{
  // Стили

  public static final class style
  {
    // Основной стиль
    public static final int AppTheme = 0x7F040000;
  }

  // Строки

  public static final class string
  {
    // Название приложения
    public static final int app_name = 0x7F030000;
  }

  // Аудио

  public static final class raw
  {
    // Музыкальное сопровождение
    public static final int music_menu = 0x7F020003;
    public static final int music_bath = 0x7F020000;
    public static final int music_feed = 0x7F020002;
    public static final int music_dress = 0x7F020001;
    public static final int music_sleep = 0x7F020005;
    public static final int music_tidy = 0x7F020006;
    public static final int music_runner = 0x7F020004;
    public static final int story_title_v7_0 = 0x7F02000C;
    public static final int story_title_v7_1 = 0x7F02000D;
    public static final int story_title_v7_2 = 0x7F020014;
    public static final int story_title_v7_3 = 0x7F020015;
    public static final int story_title_v7_4 = 0x7F020016;
    public static final int story_title_v7_5 = 0x7F020017;
    public static final int story_title_v7_6 = 0x7F020018;
    public static final int story_title_v7_7 = 0x7F020019;
    public static final int story_title_v7_8 = 0x7F02001A;
    public static final int story_title_v7_9 = 0x7F02001B;
    public static final int story_title_v7_10 = 0x7F02000E;
    public static final int story_title_v7_11 = 0x7F02000F;
    public static final int story_title_v7_12 = 0x7F020010;
    public static final int story_title_v7_13 = 0x7F020011;
    public static final int story_title_v7_14 = 0x7F020012;
    public static final int story_title_v7_15 = 0x7F020013;
    public static final int story_v7_0_0 = 0x7F02001C;
    public static final int story_v7_0_1 = 0x7F02001D;
    public static final int story_v7_0_2 = 0x7F02001E;
    public static final int story_v7_0_3 = 0x7F02001F;
    public static final int story_v7_0_4 = 0x7F020020;
    public static final int story_v7_0_5 = 0x7F020021;
    public static final int story_v7_0_6 = 0x7F020022;
    public static final int story_v7_0_7 = 0x7F020023;
    public static final int story_v7_0_8 = 0x7F020024;
    public static final int story_v7_0_9 = 0x7F020025;
    public static final int story_v7_10_0 = 0x7F020026;
    public static final int story_v7_10_1 = 0x7F020027;
    public static final int story_v7_10_2 = 0x7F020028;
    public static final int story_v7_10_3 = 0x7F020029;
    public static final int story_v7_10_4 = 0x7F02002A;
    public static final int story_v7_10_5 = 0x7F02002B;
    public static final int story_v7_10_6 = 0x7F02002C;
    public static final int story_v7_10_7 = 0x7F02002D;
    public static final int story_v7_10_8 = 0x7F02002E;
    public static final int story_v7_10_9 = 0x7F02002F;
    public static final int story_v7_11_0 = 0x7F020030;
    public static final int story_v7_11_1 = 0x7F020031;
    public static final int story_v7_11_2 = 0x7F020032;
    public static final int story_v7_11_3 = 0x7F020033;
    public static final int story_v7_11_4 = 0x7F020034;
    public static final int story_v7_11_5 = 0x7F020035;
    public static final int story_v7_11_6 = 0x7F020036;
    public static final int story_v7_11_7 = 0x7F020037;
    public static final int story_v7_11_8 = 0x7F020038;
    public static final int story_v7_11_9 = 0x7F020039;
    public static final int story_v7_12_0 = 0x7F02003A;
    public static final int story_v7_12_1 = 0x7F02003B;
    public static final int story_v7_12_2 = 0x7F02003C;
    public static final int story_v7_12_3 = 0x7F02003D;
    public static final int story_v7_12_4 = 0x7F02003E;
    public static final int story_v7_12_5 = 0x7F02003F;
    public static final int story_v7_12_6 = 0x7F020040;
    public static final int story_v7_12_7 = 0x7F020041;
    public static final int story_v7_12_8 = 0x7F020042;
    public static final int story_v7_12_9 = 0x7F020043;
    public static final int story_v7_13_0 = 0x7F020044;
    public static final int story_v7_13_1 = 0x7F020045;
    public static final int story_v7_13_2 = 0x7F020046;
    public static final int story_v7_13_3 = 0x7F020047;
    public static final int story_v7_13_4 = 0x7F020048;
    public static final int story_v7_13_5 = 0x7F020049;
    public static final int story_v7_13_6 = 0x7F02004A;
    public static final int story_v7_13_7 = 0x7F02004B;
    public static final int story_v7_13_8 = 0x7F02004C;
    public static final int story_v7_13_9 = 0x7F02004D;
    public static final int story_v7_14_0 = 0x7F02004E;
    public static final int story_v7_14_1 = 0x7F02004F;
    public static final int story_v7_14_2 = 0x7F020050;
    public static final int story_v7_14_3 = 0x7F020051;
    public static final int story_v7_14_4 = 0x7F020052;
    public static final int story_v7_14_5 = 0x7F020053;
    public static final int story_v7_14_6 = 0x7F020054;
    public static final int story_v7_14_7 = 0x7F020055;
    public static final int story_v7_14_8 = 0x7F020056;
    public static final int story_v7_14_9 = 0x7F020057;
    public static final int story_v7_15_0 = 0x7F020058;
    public static final int story_v7_15_1 = 0x7F020059;
    public static final int story_v7_15_2 = 0x7F02005A;
    public static final int story_v7_15_3 = 0x7F02005B;
    public static final int story_v7_15_4 = 0x7F02005C;
    public static final int story_v7_15_5 = 0x7F02005D;
    public static final int story_v7_15_6 = 0x7F02005E;
    public static final int story_v7_15_7 = 0x7F02005F;
    public static final int story_v7_15_8 = 0x7F020060;
    public static final int story_v7_15_9 = 0x7F020061;
    public static final int story_v7_1_0 = 0x7F020062;
    public static final int story_v7_1_1 = 0x7F020063;
    public static final int story_v7_1_2 = 0x7F020064;
    public static final int story_v7_1_3 = 0x7F020065;
    public static final int story_v7_1_4 = 0x7F020066;
    public static final int story_v7_1_5 = 0x7F020067;
    public static final int story_v7_1_6 = 0x7F020068;
    public static final int story_v7_1_7 = 0x7F020069;
    public static final int story_v7_1_8 = 0x7F02006A;
    public static final int story_v7_1_9 = 0x7F02006B;
    public static final int story_v7_2_0 = 0x7F02006C;
    public static final int story_v7_2_1 = 0x7F02006D;
    public static final int story_v7_2_2 = 0x7F02006E;
    public static final int story_v7_2_3 = 0x7F02006F;
    public static final int story_v7_2_4 = 0x7F020070;
    public static final int story_v7_2_5 = 0x7F020071;
    public static final int story_v7_2_6 = 0x7F020072;
    public static final int story_v7_2_7 = 0x7F020073;
    public static final int story_v7_2_8 = 0x7F020074;
    public static final int story_v7_2_9 = 0x7F020075;
    public static final int story_v7_3_0 = 0x7F020076;
    public static final int story_v7_3_1 = 0x7F020077;
    public static final int story_v7_3_2 = 0x7F020078;
    public static final int story_v7_3_3 = 0x7F020079;
    public static final int story_v7_3_4 = 0x7F02007A;
    public static final int story_v7_3_5 = 0x7F02007B;
    public static final int story_v7_3_6 = 0x7F02007C;
    public static final int story_v7_3_7 = 0x7F02007D;
    public static final int story_v7_3_8 = 0x7F02007E;
    public static final int story_v7_3_9 = 0x7F02007F;
    public static final int story_v7_4_0 = 0x7F020080;
    public static final int story_v7_4_1 = 0x7F020081;
    public static final int story_v7_4_2 = 0x7F020082;
    public static final int story_v7_4_3 = 0x7F020083;
    public static final int story_v7_4_4 = 0x7F020084;
    public static final int story_v7_4_5 = 0x7F020085;
    public static final int story_v7_4_6 = 0x7F020086;
    public static final int story_v7_4_7 = 0x7F020087;
    public static final int story_v7_4_8 = 0x7F020088;
    public static final int story_v7_4_9 = 0x7F020089;
    public static final int story_v7_5_0 = 0x7F02008A;
    public static final int story_v7_5_1 = 0x7F02008B;
    public static final int story_v7_5_2 = 0x7F02008C;
    public static final int story_v7_5_3 = 0x7F02008D;
    public static final int story_v7_5_4 = 0x7F02008E;
    public static final int story_v7_5_5 = 0x7F02008F;
    public static final int story_v7_5_6 = 0x7F020090;
    public static final int story_v7_5_7 = 0x7F020091;
    public static final int story_v7_5_8 = 0x7F020092;
    public static final int story_v7_5_9 = 0x7F020093;
    public static final int story_v7_6_0 = 0x7F020094;
    public static final int story_v7_6_1 = 0x7F020095;
    public static final int story_v7_6_2 = 0x7F020096;
    public static final int story_v7_6_3 = 0x7F020097;
    public static final int story_v7_6_4 = 0x7F020098;
    public static final int story_v7_6_5 = 0x7F020099;
    public static final int story_v7_6_6 = 0x7F02009A;
    public static final int story_v7_6_7 = 0x7F02009B;
    public static final int story_v7_6_8 = 0x7F02009C;
    public static final int story_v7_6_9 = 0x7F02009D;
    public static final int story_v7_7_0 = 0x7F02009E;
    public static final int story_v7_7_1 = 0x7F02009F;
    public static final int story_v7_7_2 = 0x7F0200A0;
    public static final int story_v7_7_3 = 0x7F0200A1;
    public static final int story_v7_7_4 = 0x7F0200A2;
    public static final int story_v7_7_5 = 0x7F0200A3;
    public static final int story_v7_7_6 = 0x7F0200A4;
    public static final int story_v7_7_7 = 0x7F0200A5;
    public static final int story_v7_7_8 = 0x7F0200A6;
    public static final int story_v7_7_9 = 0x7F0200A7;
    public static final int story_v7_8_0 = 0x7F0200A8;
    public static final int story_v7_8_1 = 0x7F0200A9;
    public static final int story_v7_8_2 = 0x7F0200AA;
    public static final int story_v7_8_3 = 0x7F0200AB;
    public static final int story_v7_8_4 = 0x7F0200AC;
    public static final int story_v7_8_5 = 0x7F0200AD;
    public static final int story_v7_8_6 = 0x7F0200AE;
    public static final int story_v7_8_7 = 0x7F0200AF;
    public static final int story_v7_8_8 = 0x7F0200B0;
    public static final int story_v7_8_9 = 0x7F0200B1;
    public static final int story_v7_9_0 = 0x7F0200B2;
    public static final int story_v7_9_1 = 0x7F0200B3;
    public static final int story_v7_9_2 = 0x7F0200B4;
    public static final int story_v7_9_3 = 0x7F0200B5;
    public static final int story_v7_9_4 = 0x7F0200B6;
    public static final int story_v7_9_5 = 0x7F0200B7;
    public static final int story_v7_9_6 = 0x7F0200B8;
    public static final int story_v7_9_7 = 0x7F0200B9;
    public static final int story_v7_9_8 = 0x7F0200BA;
    public static final int story_v7_9_9 = 0x7F0200BB;
    public static final int voice_hello_0 = 0x7F0200CB;
    public static final int voice_hello_1 = 0x7F0200CC;
    public static final int voice_hello_2 = 0x7F0200CD;
    public static final int voice_hello_3 = 0x7F0200CE;
    public static final int voice_hello_4 = 0x7F0200CF;
    public static final int voice_bath_0 = 0x7F0200BC;
    public static final int voice_bath_1 = 0x7F0200BD;
    public static final int voice_bath_2 = 0x7F0200BE;
    public static final int voice_tidy = 0x7F0200D9;
    public static final int voice_tidy_search = 0x7F0200DA;
    public static final int voice_food_0 = 0x7F0200C5;
    public static final int voice_food_1 = 0x7F0200C6;
    public static final int voice_food_2 = 0x7F0200C7;
    public static final int voice_food_3 = 0x7F0200C8;
    public static final int voice_food_4 = 0x7F0200C9;
    public static final int voice_food_5 = 0x7F0200CA;
    public static final int voice_dress_0 = 0x7F0200BF;
    public static final int voice_dress_1 = 0x7F0200C0;
    public static final int voice_dress_2 = 0x7F0200C1;
    public static final int voice_dress_3 = 0x7F0200C2;
    public static final int voice_dress_4 = 0x7F0200C3;
    public static final int voice_sleep = 0x7F0200D8;
    public static final int voice_runner_intro = 0x7F0200D5;
    public static final int voice_runner_jump = 0x7F0200D6;
    public static final int voice_runner_move = 0x7F0200D7;
    public static final int voice_runner_finish = 0x7F0200D4;
    public static final int voice_feed = 0x7F0200C4;
    public static final int voice_home = 0x7F0200D0;
    public static final int voice_room_0 = 0x7F0200D1;
    public static final int voice_room_1 = 0x7F0200D2;
    public static final int voice_room_2 = 0x7F0200D3;

    // Звуковые эффекты
    public static final int soft_transition = 0x7F02000B;
    public static final int soft_click = 0x7F020007;
    public static final int soft_level = 0x7F020008;
    public static final int soft_page = 0x7F020009;
    public static final int soft_success = 0x7F02000A;
  }

  // Изображения

  public static final class drawable
  {
    // Кнопки
    public static final int ui_icon_back = 0x7F0100A4;
    public static final int ui_icon_close = 0x7F0100A7;
    public static final int ui_icon_exit = 0x7F0100A8;
    public static final int ui_icon_mute = 0x7F0100AC;
    public static final int ui_icon_next = 0x7F0100AD;
    public static final int ui_icon_play = 0x7F0100AF;
    public static final int ui_icon_pause = 0x7F0100AE;
    public static final int ui_icon_gear = 0x7F0100AA;
    public static final int ui_icon_sound = 0x7F0100B2;
    public static final int ui_icon_home = 0x7F0100AB;
    public static final int ui_icon_book = 0x7F0100A6;
    public static final int ui_icon_food = 0x7F0100A9;
    public static final int ui_icon_bath = 0x7F0100A5;
    public static final int ui_icon_toy = 0x7F0100B3;
    public static final int ui_icon_shirt = 0x7F0100B1;
    public static final int ui_icon_run = 0x7F0100B0;

    public static final int app_icon = 0x7F010005;
    public static final int app_icon_v9 = 0x7F010006;

    // Декорации
    public static final int room_playroom = 0x7F01007A;
    public static final int room_bedroom = 0x7F010078;
    public static final int room_live = 0x7F010079;
    public static final int props_food = 0x7F01000E;
    public static final int props_toys = 0x7F010012;
    public static final int props_tub = 0x7F010013;
    public static final int props_bath = 0x7F01000C;
    public static final int props_suds = 0x7F010011;
    public static final int props_baskets = 0x7F01000B;
    public static final int props_sleeping = 0x7F010010;
    public static final int props_clothes = 0x7F01000D;
    public static final int props_hiding = 0x7F01000F;

    // Персонажи
    public static final int actor_pugovka = 0x7F010002;
    public static final int actor_ryzhik = 0x7F010003;
    public static final int actor_jalsaria = 0x7F010000;
    public static final int actor_kapa = 0x7F010001;
    public static final int actor_umka = 0x7F010004;

    // Одежда (капибары)
    public static final int dress_pugovka = 0x7F010008;
    public static final int dress_ryzhik = 0x7F010009;
    public static final int dress_kapa = 0x7F010007;
    public static final int dress_umka = 0x7F01000A;

    // Бегалка
    public static final int runner_pugovka = 0x7F01007F;
    public static final int runner_ryzhik = 0x7F010080;
    public static final int runner_jalsaria = 0x7F01007C;
    public static final int runner_kapa = 0x7F01007D;
    public static final int runner_umka = 0x7F010082;
    public static final int runner_sky = 0x7F010081;
    public static final int runner_props = 0x7F01007E;

    // Чтение
    public static final int read_scene_16_0 = 0x7F010014;
    public static final int read_scene_16_1 = 0x7F010015;
    public static final int read_scene_16_2 = 0x7F010016;
    public static final int read_scene_16_3 = 0x7F010017;
    public static final int read_scene_16_4 = 0x7F010018;
    public static final int read_scene_16_5 = 0x7F010019;
    public static final int read_scene_16_6 = 0x7F01001A;
    public static final int read_scene_16_7 = 0x7F01001B;
    public static final int read_scene_16_8 = 0x7F01001C;
    public static final int read_scene_16_9 = 0x7F01001D;
    public static final int read_scene_17_0 = 0x7F01001E;
    public static final int read_scene_17_1 = 0x7F01001F;
    public static final int read_scene_17_2 = 0x7F010020;
    public static final int read_scene_17_3 = 0x7F010021;
    public static final int read_scene_17_4 = 0x7F010022;
    public static final int read_scene_17_5 = 0x7F010023;
    public static final int read_scene_17_6 = 0x7F010024;
    public static final int read_scene_17_7 = 0x7F010025;
    public static final int read_scene_17_8 = 0x7F010026;
    public static final int read_scene_17_9 = 0x7F010027;
    public static final int read_scene_18_0 = 0x7F010028;
    public static final int read_scene_18_1 = 0x7F010029;
    public static final int read_scene_18_2 = 0x7F01002A;
    public static final int read_scene_18_3 = 0x7F01002B;
    public static final int read_scene_18_4 = 0x7F01002C;
    public static final int read_scene_18_5 = 0x7F01002D;
    public static final int read_scene_18_6 = 0x7F01002E;
    public static final int read_scene_18_7 = 0x7F01002F;
    public static final int read_scene_18_8 = 0x7F010030;
    public static final int read_scene_18_9 = 0x7F010031;
    public static final int read_scene_19_0 = 0x7F010032;
    public static final int read_scene_19_1 = 0x7F010033;
    public static final int read_scene_19_2 = 0x7F010034;
    public static final int read_scene_19_3 = 0x7F010035;
    public static final int read_scene_19_4 = 0x7F010036;
    public static final int read_scene_19_5 = 0x7F010037;
    public static final int read_scene_19_6 = 0x7F010038;
    public static final int read_scene_19_7 = 0x7F010039;
    public static final int read_scene_19_8 = 0x7F01003A;
    public static final int read_scene_19_9 = 0x7F01003B;
    public static final int read_scene_20_0 = 0x7F01003C;
    public static final int read_scene_20_1 = 0x7F01003D;
    public static final int read_scene_20_2 = 0x7F01003E;
    public static final int read_scene_20_3 = 0x7F01003F;
    public static final int read_scene_20_4 = 0x7F010040;
    public static final int read_scene_20_5 = 0x7F010041;
    public static final int read_scene_20_6 = 0x7F010042;
    public static final int read_scene_20_7 = 0x7F010043;
    public static final int read_scene_20_8 = 0x7F010044;
    public static final int read_scene_20_9 = 0x7F010045;
    public static final int read_scene_21_0 = 0x7F010046;
    public static final int read_scene_21_1 = 0x7F010047;
    public static final int read_scene_21_2 = 0x7F010048;
    public static final int read_scene_21_3 = 0x7F010049;
    public static final int read_scene_21_4 = 0x7F01004A;
    public static final int read_scene_21_5 = 0x7F01004B;
    public static final int read_scene_21_6 = 0x7F01004C;
    public static final int read_scene_21_7 = 0x7F01004D;
    public static final int read_scene_21_8 = 0x7F01004E;
    public static final int read_scene_21_9 = 0x7F01004F;
    public static final int read_scene_22_0 = 0x7F010050;
    public static final int read_scene_22_1 = 0x7F010051;
    public static final int read_scene_22_2 = 0x7F010052;
    public static final int read_scene_22_3 = 0x7F010053;
    public static final int read_scene_22_4 = 0x7F010054;
    public static final int read_scene_22_5 = 0x7F010055;
    public static final int read_scene_22_6 = 0x7F010056;
    public static final int read_scene_22_7 = 0x7F010057;
    public static final int read_scene_22_8 = 0x7F010058;
    public static final int read_scene_22_9 = 0x7F010059;
    public static final int read_scene_23_0 = 0x7F01005A;
    public static final int read_scene_23_1 = 0x7F01005B;
    public static final int read_scene_23_2 = 0x7F01005C;
    public static final int read_scene_23_3 = 0x7F01005D;
    public static final int read_scene_23_4 = 0x7F01005E;
    public static final int read_scene_23_5 = 0x7F01005F;
    public static final int read_scene_23_6 = 0x7F010060;
    public static final int read_scene_23_7 = 0x7F010061;
    public static final int read_scene_23_8 = 0x7F010062;
    public static final int read_scene_23_9 = 0x7F010063;
    public static final int read_scene_24_0 = 0x7F010064;
    public static final int read_scene_24_1 = 0x7F010065;
    public static final int read_scene_24_2 = 0x7F010066;
    public static final int read_scene_24_3 = 0x7F010067;
    public static final int read_scene_24_4 = 0x7F010068;
    public static final int read_scene_24_5 = 0x7F010069;
    public static final int read_scene_24_6 = 0x7F01006A;
    public static final int read_scene_24_7 = 0x7F01006B;
    public static final int read_scene_24_8 = 0x7F01006C;
    public static final int read_scene_24_9 = 0x7F01006D;
    public static final int read_scene_25_0 = 0x7F01006E;
    public static final int read_scene_25_1 = 0x7F01006F;
    public static final int read_scene_25_2 = 0x7F010070;
    public static final int read_scene_25_3 = 0x7F010071;
    public static final int read_scene_25_4 = 0x7F010072;
    public static final int read_scene_25_5 = 0x7F010073;
    public static final int read_scene_25_6 = 0x7F010074;
    public static final int read_scene_25_7 = 0x7F010075;
    public static final int read_scene_25_8 = 0x7F010076;
    public static final int read_scene_25_9 = 0x7F010077;

    // Истории
    public static final int scene_journeys = 0x7F010083;
    public static final int room_playroom_v5 = 0x7F01007B;
    public static final int story_art_0 = 0x7F010084;
    public static final int story_art_1 = 0x7F010085;
    public static final int story_art_2 = 0x7F01008C;
    public static final int story_art_3 = 0x7F01008D;
    public static final int story_art_4 = 0x7F01008E;
    public static final int story_art_5 = 0x7F01008F;
    public static final int story_art_6 = 0x7F010090;
    public static final int story_art_7 = 0x7F010091;
    public static final int story_art_8 = 0x7F010092;
    public static final int story_art_9 = 0x7F010093;
    public static final int story_art_10 = 0x7F010086;
    public static final int story_art_11 = 0x7F010087;
    public static final int story_art_12 = 0x7F010088;
    public static final int story_art_13 = 0x7F010089;
    public static final int story_art_14 = 0x7F01008A;
    public static final int story_art_15 = 0x7F01008B;
    public static final int story_art_v7_0 = 0x7F010094;
    public static final int story_art_v7_1 = 0x7F010095;
    public static final int story_art_v7_2 = 0x7F01009C;
    public static final int story_art_v7_3 = 0x7F01009D;
    public static final int story_art_v7_4 = 0x7F01009E;
    public static final int story_art_v7_5 = 0x7F01009F;
    public static final int story_art_v7_6 = 0x7F0100A0;
    public static final int story_art_v7_7 = 0x7F0100A1;
    public static final int story_art_v7_8 = 0x7F0100A2;
    public static final int story_art_v7_9 = 0x7F0100A3;
    public static final int story_art_v7_10 = 0x7F010096;
    public static final int story_art_v7_11 = 0x7F010097;
    public static final int story_art_v7_12 = 0x7F010098;
    public static final int story_art_v7_13 = 0x7F010099;
    public static final int story_art_v7_14 = 0x7F01009A;
    public static final int story_art_v7_15 = 0x7F01009B;
  }
};
