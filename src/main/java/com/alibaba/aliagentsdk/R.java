package com.alibaba.aliagentsdk;

/**
 *  自动生成的R文件
 */
public final class R {
  public static final class drawable {
    public static final int seekbar_style = 2131231574;
    private drawable() {}
  }

  public static final class id {
    public static final int btn_back = 2131296373;
    public static final int btn_exit = 2131296376;
    public static final int mapProgressSeek = 2131297146;
    public static final int map_title = 2131297148;
    public static final int map_webview = 2131297149;
    private id() {}
  }

  public static final class layout {
    public static final int activity_map_view = 2131493001;
    private layout() {}
  }

  private R() {}
}
