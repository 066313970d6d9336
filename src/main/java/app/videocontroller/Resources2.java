/*
 * Holds integer resource identifiers in nested classes grouped by resource kind, so controller
 * code can name layouts, views, strings and styled attributes. PlayerControlView reads one layout,
 * two view ids and three string ids from here. The styleable group pairs index constants with an
 * attribute array. Every value must match the identifier that the packaged resources actually
 * carry.
 */
package app.videocontroller;

/**
 * Each constant is a static final int with a literal initializer, so Java inlines it into callers
 * such as PlayerControlView; a changed value reaches those callers only after they are recompiled.
 */
public final class Resources2 {

  /**
   * These four values reappear, in the same order, in styleable.PLAYER_CONTROL_ATTRS, so editing
   * one here means editing the array too.
   */
  public static final class attr {

    public static final int controlColor = 0x7f040149;

    public static final int controlIcon = 0x7f040249;

    public static final int controlLayout = 0x7f0402ea;

    public static final int controlTheme = 0x7f040336;
  }

  /**
   * Like the dimen and drawable groups, these ids are resolved through Resources at run time,
   * where a value naming no entry of that kind throws Resources.NotFoundException.
   */
  public static final class color {

    public static final int colorBlack = 0x7f0600e2;

    public static final int colorTranslucent = 0x7f0600e3;

    public static final int colorWhite = 0x7f0600e4;
  }

  public static final class dimen {

    public static final int iconSize = 0x7f0700c7;

    public static final int marginEdge = 0x7f0700c8;

    public static final int paddingLarge = 0x7f0700c9;

    public static final int paddingMedium = 0x7f0700ca;

    public static final int paddingSmall = 0x7f0700cb;

    public static final int progressHeight = 0x7f0700cc;

    public static final int textSizeLarge = 0x7f0700cd;

    public static final int textSizeMedium = 0x7f0700ce;

    public static final int textSizeSmall = 0x7f0700cf;
  }

  public static final class drawable {

    public static final int iconAlert = 0x7f08012b;

    public static final int iconBack = 0x7f08012c;

    public static final int iconBackground = 0x7f08012d;

    public static final int iconBatteryCharging = 0x7f08012e;

    public static final int iconBatteryFull = 0x7f08012f;

    public static final int iconBatteryLow = 0x7f080130;

    public static final int iconBrightness = 0x7f080131;

    public static final int iconCheck = 0x7f080132;

    public static final int iconClose = 0x7f080133;

    public static final int iconCover = 0x7f080134;

    public static final int iconDownload = 0x7f080135;

    public static final int iconError = 0x7f080136;

    public static final int iconExitFullscreen = 0x7f080137;

    public static final int iconForward = 0x7f080138;

    public static final int iconFullscreen = 0x7f080139;

    public static final int iconHeart = 0x7f08013a;

    public static final int iconInfo = 0x7f08013b;

    public static final int iconLoading = 0x7f08013c;

    public static final int iconLock = 0x7f08013d;

    public static final int iconMute = 0x7f08013e;

    public static final int iconNext = 0x7f08013f;

    public static final int iconNoWifi = 0x7f080140;

    public static final int iconPause = 0x7f080141;

    public static final int iconPlay = 0x7f080142;

    public static final int iconPrevious = 0x7f080143;

    public static final int iconReplay = 0x7f080144;

    public static final int iconRetry = 0x7f080145;

    public static final int iconRewind = 0x7f080146;

    public static final int iconSettings = 0x7f080147;

    public static final int iconShare = 0x7f080148;

    public static final int iconSignal = 0x7f080149;

    public static final int iconSpeed = 0x7f08014a;

    public static final int iconStar = 0x7f08014b;

    public static final int iconSubtitle = 0x7f08014c;

    public static final int iconTimer = 0x7f08014d;

    public static final int iconTrack = 0x7f08014e;

    public static final int iconUnlock = 0x7f08014f;

    public static final int iconVolume = 0x7f080150;

    public static final int iconWifi = 0x7f080151;
  }

  /**
   * View ids are passed to findViewById and compared with View.getId in onClick, so lockButton and
   * loadingBar must stay distinct for lock clicks to be told apart.
   */
  public static final class id {

    public static final int backButton = 0x7f0900a2;

    public static final int bottomBar = 0x7f0900c4;

    public static final int bufferingView = 0x7f0900c6;

    public static final int batteryView = 0x7f0900f4;

    public static final int centerView = 0x7f090122;

    public static final int clockText = 0x7f09013d;

    public static final int cover = 0x7f0901d4;

    public static final int durationText = 0x7f09028b;

    public static final int errorView = 0x7f0902aa;

    public static final int fullscreenButton = 0x7f0902c4;

    public static final int gestureHint = 0x7f0902ce;

    /**
     * The match is assigned to an ImageView field, so a different view type under this id fails
     * with ClassCastException, and a missing one leaves null, which makes setOnClickListener
     * throw.
     */
    public static final int lockButton = 0x7f09034c;

    /**
     * Bound to the ProgressBar that the play-state callback shows for states 1 and 6.
     */
    public static final int loadingBar = 0x7f090347;

    public static final int menuClose = 0x7f0902d2;

    public static final int menuDownload = 0x7f090372;

    public static final int menuPlay = 0x7f0903d9;

    public static final int menuReport = 0x7f090451;

    public static final int menuSettings = 0x7f0904e6;

    public static final int menuShare = 0x7f090520;

    public static final int networkText = 0x7f090529;

    public static final int playButton = 0x7f090530;

    public static final int replayButton = 0x7f090538;

    public static final int retryButton = 0x7f09059b;

    public static final int rootView = 0x7f0905ab;

    public static final int rotateButton = 0x7f0905ae;

    public static final int seekBar = 0x7f0905bb;

    public static final int sideBar = 0x7f09065b;

    public static final int speedText = 0x7f0906b8;

    public static final int stateView = 0x7f0906b9;

    public static final int thumbnailView = 0x7f0906ba;

    public static final int timeText = 0x7f0906bb;

    public static final int titleText = 0x7f0906bc;

    public static final int topBar = 0x7f0906bd;
  }

  public static final class layout {

    public static final int layoutBattery = 0x7f0c009d;

    public static final int layoutBottomBar = 0x7f0c009e;

    public static final int layoutError = 0x7f0c009f;

    public static final int layoutLoading = 0x7f0c00a0;

    public static final int layoutLock = 0x7f0c00a1;

    /**
     * Returned by getLayoutId, so this layout must contain both lockButton and loadingBar.
     */
    public static final int layoutPlayerControl = 0x7f0c00a2;

    public static final int layoutTitle = 0x7f0c00a3;

    public static final int layoutTopBar = 0x7f0c00a4;
  }

  /**
   * Passed as resource ids to Toast.makeText(Context, int, int), which looks up the text when the
   * toast is built.
   */
  public static final class string {

    /**
     * Shown when the lock turns on; stringUnlocked is shown when it turns off, and
     * stringNeedUnlock is shown when back is pressed while locked.
     */
    public static final int stringLocked = 0x7f1100f6;

    public static final int stringNeedUnlock = 0x7f1100f5;

    public static final int stringNetworkError = 0x7f1100f3;

    public static final int stringPlayError = 0x7f1100f4;

    public static final int stringPlayNext = 0x7f1100f7;

    public static final int stringPlayPrevious = 0x7f1100f8;

    public static final int stringRetry = 0x7f1100fa;

    public static final int stringUnlocked = 0x7f1100f9;
  }

  /**
   * Each index constant is a position in PLAYER_CONTROL_ATTRS: 0 reads controlColor, 1 reads
   * controlIcon, 2 reads controlLayout and 3 reads controlTheme from a TypedArray built with that
   * array.
   */
  public static final class styleable {

    public static final int CONTROL_COLOR_INDEX = 0;

    public static final int CONTROL_ICON_INDEX = 1;

    public static final int CONTROL_LAYOUT_INDEX = 2;

    public static final int CONTROL_THEME_INDEX = 3;

    /**
     * The entries equal the attr constants and run in ascending order, matching the index
     * constants; reordering them without updating the indexes would read the wrong attribute.
     */
    public static final int[] PLAYER_CONTROL_ATTRS = { 0x7f040149, 0x7f040249, 0x7f0402ea, 0x7f040336 };
  }
}
