/*
 * Drives a side-scrolling tile game on a 128 by 128 full-screen canvas. It loads images from a
 * packed resource archive and stage maps from binary resources, then paints whichever screen
 * screenState selects: intro logos, loading, title, menus, text pages, save slots or gameplay. A
 * transition or pause overlay can be drawn on top. Key events only set flag fields, which other
 * code polls, and two save slots are kept in one record-store record. paint and checkHit share the
 * camera offsets scrollX and scrollY and the tileMap, actors and items arrays that loadMap fills,
 * so images and map must be loaded before a gameplay frame is painted.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameScreen extends FullCanvas {
    /**
     * Logical screen size used for clips and centring; several paint branches also use literal 128
     * and 114 sizes, so these values and those literals go together.
     */
    int screenWidth = 128, screenHeight = 128;
    private DataInputStream resourceStream;
    /**
     * Name of the open archive, or "" when none is open; openResourceFile compares against it to
     * avoid re-reading the index.
     */
    private String resourceName = "";
    private String[] resourceNames;
    /**
     * Absolute byte offsets into the archive, with the header length already added, parallel to
     * resourceNames and resourceSizes.
     */
    private int[] resourceOffsets;
    private short[] resourceSizes;
    /**
     * Byte position of resourceStream within the archive; readResource uses it to choose between
     * skipping forward and reopening the file.
     */
    private int resourcePos;
    DirectGraphics directGraphics;

    /**
     * Screen selector read by paint: -3, -2 and -1 are intro logo screens, 0 loading, 31 title, 3
     * main menu, 8 and 9 text pages, 6 load-slot menu, 1 gameplay.
     */
    protected int screenState = -3;
    protected int lastState = -1;

    /**
     * Overlay mode: 0 none, 1 and 3 animated bars or blobs driven by fadeStep and fadeStyle, 2 a
     * full black loading screen; modes 2 and 3 also suppress the normal screen content in paint.
     */
    protected int displayMode = 0;
    protected int fadeStep = 0;
    protected int fadeStyle = 0;

    /**
     * Loading-bar animation counter, cycled from 0 to 6 by paint itself, so the bar moves once per
     * repaint.
     */
    protected int loadTick = 0;

    static Vector spareList = new Vector();
    Game game;
    GameLoop loader;
    Display display;
    public boolean initialized = false;
    protected boolean showingMenu = false;
    protected boolean showingConfirm = false;

    int stepCount = 0;
    int attackMode = 0;
    int scoreCount = 0;

    /**
     * Stage grid indexed [row][column], one byte per 15-pixel cell, filled by loadMap.
     */
    public byte[][] tileMap;
    public Cell[] npcs;
    /**
     * Actors built by loadMap; a slot stays null when its type byte is none of the recognised
     * codes, so every user checks for null.
     */
    public Sprite[] actors;
    public Cell[] items;
    public Sprite[] enemies;
    Player player = new Player(this);
    int arrowCount;
    /**
     * Hit widths indexed by an actor's active code; checkHit reads it for codes 44 and 45, and the
     * constructor fills 44 to 47 and 51.
     */
    int[] actorWidths = new int[60];
    /**
     * One display label per save slot, written and read by storeSaves and loadSaves.
     */
    String[] saveNames = new String[2];
    /**
     * Four ints per save slot (slot s uses indexes s*4 to s*4+3); paint shows the OK button on the
     * load screen only when the slot's fourth value is non-zero.
     */
    int[] saveValues = new int[8];
    InputStream mapStream;
    public Random random = new Random();
    public int mapRows;
    public int mapCols;
    /**
     * Camera offset in pixels; world coordinates minus these give screen coordinates in paint and
     * checkHit.
     */
    int scrollX;
    int scrollY;
    /**
     * The gameplay tile loop draws rows viewRow to rowsVisible-1 and columns viewTop to
     * viewLeft-1, so these four fields bound the visible part of tileMap.
     */
    public int viewTop = 0;
    public int viewLeft = 12;
    public int viewRow = 0;
    int rowsVisible = 12;
    public int colsVisible = 8;
    int tileCount;
    /**
     * Per-index 0 or 1 values re-rolled by resetLevel on every stage except stage 1.
     */
    int[] randomFlags = new int[60];
    int lives = 3;
    /**
     * Set by checkHit modes 0 and 3 to the lifeSpan of the actor that was hit.
     */
    int hitTargetId;
    int hitCount;
    int hitStep;
    int coins = 0;
    int textStamp = 0;
    int eventTimer;
    int eventStep;
    boolean savesLoaded = false;
    int menuSelect;
    int bossHp;
    int bossMaxHp;
    int bossX;
    int bossY;
    int bossPhase = 0;
    boolean bossActive = false;

    int spawnX;
    int spawnY;
    int shakeTick = 0;
    int boxStyle = 0;
    String[] dialogLines = new String[]{
            "\u8001\u914b\u957f:\u565c\u565c\u554a\uff0c\u65cf\u91cc\u906d\u4e86\u5927\u96be\u4e86\u2026\u2026\u6c49\u4eba\uff0c\u6c49\u4eba\u2026\u2026\n\u565c\u565c:\u8001\u914b\u957f\uff0c\u4ec0\u4e48\u6c57\u4eba\u554a\uff0c\u51fa\u6c57\u7684\u4eba\u600e\u4e48\u4e86\uff1f\n\u8001\u914b\u957f:\uff08\u8ddf\u4ed6\u89e3\u91ca\u4e0d\u6e05\u695a\u2026\u2026-_-\uff09\u54ce\uff0c\u4f60\u53bb\u627e\u957f\u8001\u4eec\u5408\u8ba1\u5408\u8ba1\u5427\uff0c\u6211\u8981\u4f11\u606f\u4e00\u4f1a\u4e86\uff0c\u6211\u5c31\u5feb\u9000\u4f11\u4e86\uff0c\u4f60\u8ba9\u6211\u5b89\u9759\u4e00\u4e0b\u5427\u3002\n\u53ef\u6309\u201c5\u201d\u952e\u7ed3\u675f\u5bf9\u8bdd",
            "\u7ecf\u8fc7\u4e00\u756a\u8001\u6c14\u6a2a\u79cb\u7684\u4e89\u8bba\u4e4b\u540e\uff0c\u957f\u8001\u4eec\u5236\u5b9a\u4e86\u81ea\u6551\u8ba1\u5212\uff0c\u6b63\u5f0f\u547d\u540d\u4e3a\u201c\u5371\u9669\u7684\u8fc2\u56de\u6363\u4e71\u81ea\u6551\u8ba1\u5212\u201d\u3002\u800c\u565c\u565c\uff0c\u5c31\u662f\u6267\u884c\u8005\u3002",
            "\u53ef\u6076\uff0c\u7231\u51fa\u6c57\u7684\u4eba\u679c\u7136\u662f\u9760\u4e0d\u4f4f\u7684\uff0c\u6211\u565c\u565c\u4e00\u5b9a\u8981\u7ed9\u4ed6\u4eec\u4e2a\u6559\u8bad\u3002\u63a5\u4e0b\u6765\u5c31\u68c0\u9a8c\u6211\u4fee\u884c\u7684\u6210\u679c\u5427\u3002\n4\uff0c6\u79fb\u52a8\uff0c1\uff0c2\uff0c3\u4e3a\u4e09\u5411\u7684\u8df3\u8dc3\uff0c5\u4e3a\u653b\u51fb\uff0c\u63097\u952e\u5728\u4e0d\u540c\u7684\u653b\u51fb\u65b9\u5f0f\u4e2d\u5207\u6362\u3002",
            "\u88c5\u5907\u4e0a\u7bad\u77e2\u540e\uff0c\u6211\u795e\u7bad\u624b\u565c\u565c\u5c31\u80fd\u4e00\u5c55\u98ce\u91c7\u4e86\u3002",
            "\u73b0\u5728\u63097\u952e\u53ef\u4ee5\u5207\u6362\u4e0d\u540c\u7684\u653b\u51fb\u65b9\u5f0f\u3002\u54e6\u8036!",
            "\u8fc7\u4e86\u8fd9\u864e\u8df3\u5d16\uff0c\u53ef\u5c31\u4e0d\u80fd\u56de\u5934\u4e86\u2026\u2026\u8df3\u5427\u3002",
            "\u53c8\u662f\u8fd9\u7247\u6c99\u6f20\uff01\u9065\u60f3\u565c\u565c\u5f53\u5e74\uff0c\u96c4\u59ff\u82f1\u53d1\uff0c\u5f39\u8df3\u95f4\u91ce\u4eba\u7070\u98de\u70df\u706d\u3002",
            "\u897f\u591a\uff08\u6050\u9f99\uff09\u68ee\u6797\u7684\u897f\u591a\uff0c\u8f83\u4ece\u524d\u5c11\u4e86\u8bb8\u591a\uff0c\u53ef\u6076\u7684\u6c57\u4eba\u592a\u4e0d\u6ce8\u610f\u751f\u6001\u5e73\u8861\u4e86\u3002\u3002",
            "\u8fd9\u4e1c\u897f\u53ef\u5389\u5bb3\u4e86\u3002\u6211\u5728\u5c71\u91cc\u4fee\u884c\u7684\u65f6\u5019\uff0c\u4eb2\u773c\u89c1\u5230\u998b\u5634\u7684\u5c0f\u7334\u88ab\u5b83\u70b8\u98de\u3002",
            "\u6709\u5341\u53f0\u8fd9\u4e1c\u897f\uff0c\u5c82\u4e0d\u662f\u8fde\u5929\u4e5f\u7ed9\u8f70\u4e0b\u6765\u3002",
            "\u4e0a\u9762\u8fd9\u4e48\u9ad8\uff0c\u8c8c\u4f3c\u53ea\u6709\u5b83\u53ef\u4ee5\u628a\u6211\u5f39\u4e0a\u53bb\u3002",
            "\u565c\u565c:\u4f60\u4eec\u8fd9\u4e9b\u6c57\u4eba\uff0c\u4e3a\u4ec0\u4e48\u8981\u6765\u62a2\u593a\u6211\u4eec\u7684\u77f3\u5934\uff0c\u8fd8\u6740\u6b7b\u897f\u591a\uff01\n\u5c06\u519b:\u4ec0\u4e48\u4e1c\u591a\u897f\u591a\uff0c\u90a3\u4e0d\u662f\u666e\u901a\u7684\u77f3\u5934\uff0c\u90a3\u662f\u94bb\u77f3\uff01\u603b\u4e4b\u4e00\u53e5\u8bdd\uff0c\u80af\u4e56\u4e56\u4ea4\u51fa\u94bb\u77f3\u5462\uff0c\u5c31\u653e\u8fc7\u4f60\u4eec\uff0c\u8981\u4e0d\u7136\uff0c\u5c31\u602a\u4e0d\u5f97\u6211\u5fc3\u72e0\u624b\u8fa3\u4e86\uff01\n\u565c\u565c:\u565c\u565c\u4eca\u5929\u662f\u6765\u62a5\u4ec7\uff0c\u4e0d\u662f\u6765\u8c08\u5224\u3002\u6740\u5bb3\u897f\u591a\u7684\u7f6a\u4eba\uff0c\u795e\u4f1a\u60e9\u7f5a\u4f60\u7684\u3002\n\u5c06\u519b:\u8ba9\u6211\u5148\u60e9\u7f5a\u4e86\u4f60\u3002",
            "\u6c49\u4eba\u5c06\u519b:\u64a4\u9000\uff0c\u64a4\u9000\uff0c\u5168\u901f\u64a4\u9000\uff0c\u8dd1\u5728\u540e\u5934\u7684\u8d4f\u94f6\u5341\u4e24\u2026\u2026",
            "\u8981\u5148\u627e\u52305\u4e2a\u6728\u74dc\u518d\u79bb\u5f00\u3002",
            "\u565c\u565c:\u8fd9\u786c\u7532\u9f99\u76ae\u8fd9\u4e48\u539a\uff0c\u770b\u6765\u662f\u6253\u4e0d\u6b7b\u7684\u3002\u4e0d\u8fc7\u53ef\u4ee5\u8e29\u5728\u5b83\u8eab\u4e0a\u8df3\u5230\u66f4\u9ad8\u7684\u5730\u65b9\uff01 \n",
            "\u6309\u201c7\u201d\u952e\u4f7f\u7528\u65a7\u5934,\u4f46\u6570\u91cf\u6709\u9650\uff01",
            "\u914b\u957f\uff1a\u563f\u563f,\u679c\u7136\u662f\u6ca1\u89c1\u8fc7\u4e16\u9762\u7684\u571f\u4eba\uff0c\u4f60\u4ee5\u4e3a\u6211\u662f\u522b\u7684\u5c0f\u602a\uff0c\u60f3\u9003\u5c31\u9003........\u522b\u53d1\u5446\u4e86\uff0c\u5feb\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\n",
            "\u914b\u957f\uff1a\u4f60\u5230\u5e95\u60f3\u5e72\u561b\uff0c\u6211\u53ea\u60f3\u5403\u8089\u554a\uff0c\u5feb\uff0c\u5feb~~~",
            "\u914b\u957f\uff1a......\n\u8fd9\u6837\u4ec0\u4e48\u65f6\u5019\u624d\u6253\u5b8c\uff0c\u770b\u6765\u6211\u8fd8\u662f\u53eb\u7a0b\u5e8f\u5458\u628a\u8fd9\u4e2a\u63d0\u793a\u5c4f\u5173\u6389\u7b97\u4e86\uff01\n",
            "\u6811\u5996\uff1a\u563f\u563f\uff0c\u679c\u7136\u662f\u6ca1\u89c1\u8fc7\u4e16\u9762\u7684\u571f\u4eba\uff0c\u4f60\u4ee5\u4e3a\u6211\u662f\u522b\u7684\u5c0f\u602a\uff0c\u60f3\u9003\u5c31\u9003........\u522b\u53d1\u5446\u4e86\uff0c\u5feb\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\n",
            "\u6811\u5996\uff1a\u4f60\u5230\u5e95\u60f3\u5e72\u561b\uff0c\u6211\u53ea\u60f3\u5403\u8089\u554a\uff0c\u5feb\uff0c\u5feb~~~",
            "\u6811\u5996\uff1a......\n\u8fd9\u6837\u4ec0\u4e48\u65f6\u5019\u624d\u6253\u5b8c\uff0c\u770b\u6765\u6211\u8fd8\u662f\u53eb\u7a0b\u5e8f\u5458\u628a\u8fd9\u4e2a\u63d0\u793a\u5c4f\u5173\u6389\u7b97\u4e86\uff01\n",
            "18", "19", "20", "21", "22", "23", "24",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "30"};
    int menuIndex = 0;
    /**
     * drawMainMenu draws only the first four entries; entry 1 also titles the load screen and
     * entry 2 the help page.
     */
    String[] mainMenuItems = {"新的游戏", "读取记录", "游戏帮助", "退出游戏", "存储记录"};
    String[] saveMenuItems = {"记录1", "记录2"};
    int textScroll = 0;
    int textLine = 0;
    int pendingAction = 0;
    /**
     * Line buffer for wrapText and drawText; its 100 slots cap how many lines a text may wrap to.
     */
    String[] textLines = new String[100];
    int textIndex = 0;
    /**
     * Index of the last filled line, not a count: a single-line text leaves it at 0.
     */
    int textCount = 0;
    int textPos = 0;
    /**
     * Lines shown per page by drawText; the page arithmetic in paint uses the same value.
     */
    int linesPerPage = 5;
    int iconIndex = 0;
    Image logoMonternet;
    Image logoMbox;
    Image logoSimlife;
    Image logoMoLogo;
    Image flashImage;
    Image logoYear;
    Image logoGame;
    Image arrowIcon;
    public Image[] tileImages;
    public Image bannerImage;
    Image npcImage1;
    Image npcImage3;
    Image spearImage;
    Image npcImage2;
    Image npcImage4;
    Image fistImage;

    /**
     * Help page text; its explicit newlines are honoured by wrapText as forced line breaks.
     */
    String helpText = "      \u565c\u565c\u5b8c\u6210\u4e86\u65cf\u4eba\u4f20\u7edf\u7684\u4fee\u884c\u3002\u73b0\u5728\u7684\u4ed6\u867d\u7136\u5e74\u5c11\uff0c\u5374\u5df2\u7ecf\u662f\u4e2a\u8eab\u624b\u654f\u6377\u767e\u6b65\u7a7f\u6768\u7684\u795e\u7bad\u624b\u3002\u8fd9\u65f6\uff0c\u8fdc\u65b9\u4e00\u4e2a\u53eb\u505a\u6c49\u7684\u6c11\u65cf\uff0c\u4e3a\u62a2\u593a\u90e8\u843d\u7684\u77f3\u5934\uff0c\u6d3e\u5927\u519b\u524d\u6765\uff0c\u52bf\u8981\u8e0f\u5e73\u565c\u565c\u4e00\u65cf\u3002" +
        "\n\u565c\u565c\u5fc3\u60f3\uff0c\u8fd9\u4e2a\u7231\u51fa\u6c57\u7684\u90e8\u843d\uff0c\u4e3a\u4ec0\u4e48\u8981\u62a2\u522b\u4eba\u780c\u623f\u5b50\u7684\u77f3\u5934\uff01\u7239\u5988\u5f53\u5e74\u8fd8\u597d\u5fc3\u6551\u8fc7\u4e00\u4e2a\u7231\u51fa\u6c57\u90e8\u843d\u7684\u4eba\u3002\u73b0\u5728\u60f3\u8d77\u6765\uff0c\u4ed6\u5f53\u65f6\u770b\u5230\u54b1\u5bb6\u7684\u623f\u5b50\u65f6\uff0c\u5c31\u4e24\u773c\u5192\u5149\u5730\u5495\u54dd\u7740\u4ec0\u4e48\u201c\u94bb\u77f3\uff0c\u94bb\u77f3\uff01\u201d " +
        "\n\u5df2\u7ecf\u4e0d\u80fd\u591a\u60f3\uff0c\u4ed6\u4eec\u7684\u524d\u7ebf\u90e8\u961f\u5df2\u5230\u4e86\u897f\u591a\u68ee\u6797\u4e86\u3002\u542c\u8bf4\u4ed6\u4eec\u624b\u91cc\u8fd8\u62ff\u7740\u4e00\u79cd\u4f1a\u5192\u706b\u7684\u7ba1\u5b50\uff0c\u975e\u5e38\u7684\u5389\u5bb3\uff0c\u5176\u4ed6\u90e8\u843d\u90fd\u51f6\u591a\u5409\u5c11\u4e86\u5427\u3002" +
        "\n\u65cf\u91cc\u7684\u51e0\u4e2a\u957f\u8001\u5546\u8bae\uff0c\u6c49\u4eba\u8fdc\u9053\u800c\u6765\uff0c\u540e\u52e4\u5fc5\u7136\u7d27\u7f3a\uff0c\u73b0\u5728\u6211\u4eec\u53ea\u8981\u7ed5\u5230\u540e\u9762\u53bb\uff0c\u7834\u574f\u4ed6\u4eec\u7684\u8865\u7ed9\u54c1\uff0c\u518d\u5229\u7528\u897f\u591a\u68ee\u6797\u7684\u5730\u5f62\u4e4b\u4fbf\uff0c\u62fc\u6b7b\u4e0d\u8ba9\u4ed6\u4eec\u524d\u8fdb\uff0c\u90a3\u6253\u8d62\u8fd9\u573a\u4ed7\uff0c\u5c31\u5bb9\u6613\u4e86\u3002" +
        "\n4\u30016\uff1a\u5de6\u53f3\u79fb\u52a8  " +
        "\n5\uff1a\u653b\u51fb\uff08\u6839\u636e\u6240\u9009\u7684\u4e24\u79cd\u653b\u51fb\u6a21\u5f0f\u800c\u53d8\uff09 " +
        "\n1\uff1a\u5411\u5de6\u8df3\u8dc3" +
        "\n3\uff1a\u5411\u53f3\u8df3\u8dc3" +
        "\n7:\u5207\u6362\u653b\u51fb\u65b9\u5f0f\u3002" +
        "\n2(1\u30013)+5\uff1a\u8df3\u8dc3\u653b\u51fb" +
        "\n\u5de6\u529f\u80fd\u952e\uff1a\u8fd4\u56de\u4e3b\u83dc\u5355" +
        "\n\u53f3\u529f\u80fd\u952e\uff1a\u6682\u505c " +
        "\n\n\u5173\u4e8e: " +
        "\n\u670d\u52a1\u7535\u8bdd\uff1a" +
        "\n0000-0000000" +
        "\n00000000000" +
        "\n\n\u670d\u52a1\u90ae\u7bb1\uff1a" +
        "\nservice@studio.example";
    String aboutText = "\u6beb\u4e0d\u8fdf\u7591\uff0c\u52a0\u5165\u201c\u70ed\u529b\u90e8\u843d\u201d\uff0c\u5373\u523b\u83b7\u8d60\u65b0\u70ed\u529b\u6700\u706b\u6e38\u620f\uff01\u6bcf\u6708\u9001\u51fa\u4e00\u90e8\u6e38\u620f\u624b\u673a\uff0c\u66f4\u53ef\u80fd\u5168\u5e74\u73a9\u514d\u8d39\u6e38\u620f\u54e6\uff01\u8be6\u89c1\uff1a" +
        "\n\u624b\u673a\u7f51\u5740\uff1a" +
        "\nplay.studio.example" +
        "\n\u4e92\u8054\u7f51\u7ad9\uff1a" +
        "\nplay.studio.example" +
        "\n\u6700\u52b2\u7cbe\u54c1\u63a8\u4ecb" +
        "\n*\u738b\u724c\u5c0f\u5175\u7cfb\u5217*\uff1a" +
        "\n\u6b63\u4e49\u4e4b\u77db" +
        "\n3D\u5766\u514b\u5927\u6218" +
        "\n3D\u673a\u7532\u7279\u52e4" +
        "\n3D\u7279\u79cd\u7cbe\u82f1" +
        "\n731\u9ed1\u96fe" +
        "\n\u706b\u661f\u4efb\u52a1" +
        "\n\u654c\u540e\u6b66\u5de5\u961f" +
        "\n*\u574f\u4f01\u9e45\u7cfb\u5217*\uff1a" +
        "\n3D\u5149\u5b50\u96a7\u9053" +
        "\n\u6d77\u6d0b\u4e4b\u5149" +
        "\n\u4e03\u5f69\u7011\u4f20\u8bf4" +
        "\n\u6cf0\u5766\u5c3c\u514b" +
        "\n\u6781\u5730\u8fd0\u52a8\u5bb6" +
        "\n\u592a\u7a7a\u9a87\u5ba2" +
        "\n\u70bc\u72f1\u9b54\u9f99" +
        "\n\u51b0\u5c9b\u60ca\u9b42" +
        "\n*\u4e2d\u534e\u82f1\u96c4\u8c31*\uff1a" +
        "\n\u767d\u8863\u5973\u4fa0" +
        "\n\u5730\u96f7\u6218" +
        "\n\u558b\u8840\u53cc\u96c4" +
        "\n*\u4ed9\u9f20\u7cfb\u5217*\uff1a" +
        "\n\u51fa\u5c71" +
        "\n\u7530\u8da3" +
        "\n\u8c17\u98df" +
        "\n*\u897f\u6e38\u4e09\u90e8\u66f2*\uff1a" +
        "\n\u609f\u7a7a\u4f20" +
        "\n*\u53cc\u4eba\u5bf9\u6218*\uff1a" +
        "\n\u695a\u6c49\u4e89\u9738" +
        "\n\u9b54\u9b3c\u6559\u5b98" +
        "\n*\u89d2\u8272\u626e\u6f14*\uff1a" +
        "\n\u9b54\u9f99\u4f20\u5947" +
        "\n*\u6076\u641e\u6e38\u620f*\uff1a" +
        "\n\u9b54\u5154\u4e4b\u6708" +
        "\n*\u76ca\u667a\u6e38\u620f*\uff1a" +
        "\n\u5343\u91cc\u8d70\u5355\u9a91" +
        "\n\u53a6\u95e8\u9ebb\u5c06" +
        "\n*\u5176\u5b83\u7cbe\u54c1*" +
        "\n\u6c34\u6d52\u6218\u7eaa" +
        "\n\u4fcf\u98df\u795e" +
        "\n\u5bc6\u5ba4\u9003\u8131" +
        "\n\u7edd\u5730\u6c42\u751f" +
        "\n\u6211\u7684\u82b1\u56ed" +
        "\n\u70b9\u79cb\u9999" +
        "\n\u798f\u5dde\u9ebb\u5c06" +
        "\n\u6597\u9c7c" +
        "\n3D\u5766\u514b\u5927\u62182" +
        "\n\u94f6\u6cb3\u7231\u60c5\u4f20\u8bf4" +
        "\n\u7ea2\u5305\u5927\u4f5c\u6218" +
        "\n\u5929\u5e08\u4f0f\u9b54\u5f55" +
        "\n\u4ed9\u5883\u4f20\u5947" +
        "\n" +
        "\n\u5c3d\u5728\u68a6\u7f51\u767e\u5b9d\u7bb1\uff1a" +
        "\nWap\u5730\u5740\uff1a" +
        "\nmbox.monternet.com" +
        "\nWeb\u5730\u5740\uff1a" +
        "\nwww.monternet.com" +
        "\n" +
        "\n*\u656c\u8bf7\u671f\u5f85*\uff1a" +
        "\n\u5185\u8863\u5927\u76d7" +
        "\n\u6728\u4e43\u4f0a\u5f52\u6765" +
        "\n\u6781\u54c1\u98de\u8f662006" +
        "\n\u751f\u5316\u7279\u5de5" +
        "\n\u9ed1\u9e70\u5760\u843d";
    /**
     * The action-key fields from keyLeft to keyOk are level flags, set on press and cleared on
     * release; leftHeld, rightHeld, downHeld and fireHeld are latches that only clearKeys clears.
     */
    int keyDown;
    int keyDown2;
    int keyFire;
    int keyLeft;
    int keyRight;
    int keyCount;
    int keyOk;
    int keyUp;
    /**
     * The keyNHeld fields are level flags cleared by keyReleased, while key0 to key3 further down
     * are latches cleared only by clearKeys, which is the reverse of the action-key naming.
     */
    int key0Held;
    int key7Held;
    int key9Held;
    int key1Held;
    int key3Held;
    int leftHeld;
    int rightHeld;
    int downHeld;
    int fireHeld;
    int pendingSprites;
    int softKeyLeft;
    int softKeyRight;
    int key0;
    int key7;
    int key9;
    int key1;
    int key3;

    String[] labels = new String[7];
    int[] intBank = new int[2];
    int pendingCount = 0;
    /**
     * Selects the map resource /map/<n>.map and divides the time limit in resetLevel, so it must
     * never be 0.
     */
    int stageNumber = 1;
    int maxArrows = 9;
    int loadingFlag = 0;
    int timeLimit = 0;
    int frameCounter = 0;
    int introFrame = 0;
    protected boolean levelWon = false;
    protected boolean gameOver = false;
    protected boolean stageWon = false;
    protected boolean levelReset = false;
    protected boolean pausedFlag = false;
    protected boolean firstShow = true;
    protected boolean paused = false;
    protected boolean bossArrived = false;

    /**
     * Every text measurement and all page layout assume this font, and fontHeight caches its
     * height for line spacing.
     */
    Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int fontHeight = textFont.getHeight();
    boolean debugPaint = false;

/**
 * Calls only the empty init, so game, display, images and the loop thread all stay unset; only the
 * two-argument constructor prepares a usable screen.
 */
public GameScreen() {
    try {
        init();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
}

/**
 * Reads menu images and saved slots before the loop thread starts, and sets the static game
 * references on Sprite and Projectile so sprites created later by loadMap can reach this screen.
 */
public GameScreen(Game asgame, Display display) {
    this.game = asgame;
    this.display = display;
    this.loadMenuImages();
    this.loadSaves();
    // Image slots are indexed by tile, item or actor kind code, so a kind's code is also its image
    // index.
    this.tileImages = new Image[72];
    this.enemies = new Sprite[3];
    Sprite.game = this;
    this.loader = new GameLoop(this, this.game);
    this.loader.start();
    this.actorWidths[44] = 15;
    this.actorWidths[45] = 25;
    this.actorWidths[46] = 19;
    this.actorWidths[47] = 30;
    this.actorWidths[51] = 32;
    Projectile.game = this;
}

public void show() {
    this.display.setCurrent(this);
}

/**
 * Every logo comes from the archive /l.bin through loadImage; releaseMenuImages drops the same
 * seven references again.
 */
public void loadMenuImages(){
    this.logoMonternet = this.loadImage("monternet", "/l");
    this.logoMoLogo = this.loadImage("mologo", "/l");
    this.flashImage = this.loadImage("flash", "/l");
    this.logoMbox = this.loadImage("mbox", "/l");
    this.logoSimlife = this.loadImage("simlife", "/l");
    this.logoYear = this.loadImage("2005", "/l");
    this.logoGame = this.loadImage("logo", "/l");
}

/**
 * Always frees the menu logos first, then loads extra images only for the values 8, 16, 22 and 29;
 * any other value just frees the logos, and images loaded by earlier calls stay in their fields.
 */
public void loadStageImages(int map){
    this.releaseMenuImages();
    if ( map == 8){
        this.arrowIcon = this.loadImage("grade", "/l");
    }else if ( map == 16){
        this.npcImage1 = this.loadImage("NPC01", "/l");
        this.spearImage = this.loadImage("spear", "/l");
        this.npcImage2 = this.loadImage("npc2", "/l");
        this.fistImage = this.loadImage("fist", "/l");
        this.npcImage3 = this.loadImage("NPC02", "/l");
    } else if (map == 22){
        // Archive file numbers are one above the slot index, so pic_3 goes into slot 2; slots 2,
        // 8, 11 and 17 are the tile images that the gameplay paint draws.
        this.tileImages[2] = this.loadImage("pic_3", "/l");
        this.tileImages[8] = this.loadImage("pic_9", "/l");
        this.tileImages[11] = this.loadImage("pic_12", "/l");
        this.tileImages[17] = this.loadImage("pic_18", "/l");
        this.tileImages[35] = this.loadImage("pic_36", "/l");
        this.tileImages[38] = this.loadImage("pic_39", "/l");
        this.tileImages[39] = this.loadImage("pic_40", "/l");
        this.tileImages[40] = this.loadImage("pic_41", "/l");
    }else if (map == 29){
        this.tileImages[41] = this.loadImage("pic_42", "/l");
    }
}


/**
 * Drops the images for actor codes 45, 46, 52 and 53 before loading the boss images, so fewer
 * images are held at once; loadMapImages reverses this swap.
 */
public void loadBossImages(){
    this.tileImages[45] = null;
    this.tileImages[46] = null;
    this.tileImages[52] = null;
    this.tileImages[53] = null;
    this.tileImages[50] = this.loadImage("pic_51", "/l");
    this.npcImage4 = this.loadImage("npc4", "/l");
}
/**
 * Frees the boss images and reloads the actor images; on stage 4 slot 52 stays null. resetLevel
 * calls this before loadMap so actor images exist when the new actors are painted.
 */
public void loadMapImages(){
    this.tileImages[50] = null;
    this.npcImage4 = null;
    this.tileImages[45] = null;
    this.tileImages[46] = null;
    this.tileImages[52] = null;
    this.tileImages[53] = null;
    this.tileImages[45] = this.loadImage("pic_46", "/l");
    this.tileImages[46] = this.loadImage("pic_47", "/l");
    if (this.stageNumber != 4)this.tileImages[52] = this.loadImage("pic_53", "/l");
    this.tileImages[53] = this.loadImage("pic_54", "/l");

}


public void releaseMenuImages(){

    this.logoYear = null;
    this.logoGame = null;

    this.logoMonternet = null;
    this.logoMoLogo = null;
    this.flashImage = null;
    this.logoMbox = null;
    this.logoSimlife = null;
}

/**
 * Stops at page 0; scrollTextDown has no upper bound because drawText clamps the page when it
 * draws.
 */
public void scrollTextUp() {
    if (textPos > 0){
        textPos--;
    }
}

public void scrollTextDown(){
    textPos++;
}

public void drawText(Graphics g, int x, int y){
    g.setClip(0, 0, screenWidth, screenHeight);
    String text = "";


    if ( textPos * linesPerPage > textCount ) textPos = textCount / linesPerPage;

    for (int i = textPos * linesPerPage; (i < (textPos + 1) * linesPerPage && i <= textCount); i++) {
        g.drawString(textLines[i], x, y + (i - textPos * linesPerPage) * (fontHeight + 2), 20);
    }
}


/**
 * Appends one character at a time and measures the line with textFont. A line ends after the
 * character that pushes its width past width-10, so that character stays on the line. A '\n'
 * starts a new line, and a trailing newline leaves an empty last line that still counts. The text
 * must fit in 100 lines, and the reading page resets to 0.
 */
public void wrapText(String text, int width) {
    for (int i = 0; i < textLines.length; i++) {
        textLines[i] = "";
    }
    textIndex = 0;
    textCount = 0;

    while (textIndex < text.length()) {
        if (text.charAt(textIndex) == '\n') {//换行
            textCount++;
        } else {
            textLines[textCount] += text.charAt(textIndex);
            if (textFont.stringWidth(textLines[textCount]) > width - 10) {
                textCount++;
                // a newline right after an automatic wrap is skipped
                if ((textIndex + 1 < text.length()) && (text.charAt(textIndex + 1) == '\n')){
                    textIndex++;
                }
            }
        }
        textIndex++;
    }
    textPos = 0;
}

/**
 * Goes through DirectGraphics, whose fill colour is ARGB, so the top byte is alpha; paint relies
 * on this for the translucent pause veil 0xA0685555.
 */
public void fillQuad(Graphics g, int x1, int y1, int x2, int y2, int color) {
    int xs[] = {x1, x2, x2, x1};
    int ys[] = {y1, y1, y2, y2};
    DirectUtils.getDirectGraphics(g).fillPolygon(xs, 0, ys, 0, 4, color);
}


/**
 * Mode 3 closes the screen: style 0 draws vertical bars every 8 pixels that grow to fadeStep wide,
 * and style 2 grows rounded blobs from the top-left corner. Mode 1 opens it, with bars 8-fadeStep
 * wide and blobs computed from 33-fadeStep, anchored at the bottom-right corner. Mode 2 shows the
 * black loading screen. Other styles draw nothing.
 */
public void drawTransition(Graphics g){
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(0);
    if ( this.displayMode == 3 ){
        if ( this.fadeStyle == 0 ){
            for (int i = 0; i < screenWidth / 8; ++i)
                g.fillRect(i * 8, 0, this.fadeStep, screenHeight);
        } else if ( this.fadeStyle == 2 ){
            for (int i = 0; i < this.fadeStep; ++i)
                for (int j = 0; j < this.fadeStep; j++)
                    g.fillRoundRect((i << 4) - (this.fadeStep - i - j >> 1), (j << 4) - (this.fadeStep - i - j >> 1), this.fadeStep - i - j, this.fadeStep - i - j, 8, 8);
        }
    } else if ( this.displayMode == 2 ){
        g.fillRect(0, 0, screenWidth, screenHeight);
        String text = "载入中.....";
        int x = (screenWidth - this.textFont.stringWidth(text)) / 2;
        int y = (screenHeight - 15) / 2;
        this.drawOutlinedString(g, text, x, y, 0x0096FF, 0xE7E7E7);
    } else if ( this.displayMode == 1 ){
        if ( this.fadeStyle == 0 ){
            for (int i = 0; i < screenWidth / 8; ++i)
            {
                g.fillRect(i * 8, 0, 8 - this.fadeStep, screenHeight);

            }
        } else if ( this.fadeStyle == 2 ){
            for (int i = 0; i < 33 - this.fadeStep; ++i)
            {
                for (int j = 0; j < 33 - this.fadeStep; ++j) {
                    g.fillRoundRect(screenWidth - (i << 4) - (33 - this.fadeStep - i - j >> 1), screenHeight - (j << 4) - (33 - this.fadeStep - i - j >> 1), 33 - this.fadeStep - i - j, 33 - this.fadeStep - i - j, 8, 8);

                }
            }
        }
    }
}

/**
 * An x of 999 centres the string horizontally. Four copies offset by one pixel in color1, with
 * color2 drawn on top, give a one-pixel outline. Anchor 20 is TOP|LEFT, and the clip is reset to
 * the full screen first, so earlier clips do not cut the text.
 */
public void drawOutlinedString(Graphics graphics, String string, int x, int y, int color1, int color2) {
    if ( x == 999 ) x = (screenWidth - textFont.stringWidth(string)) / 2;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(color1);
    graphics.drawString( string, x - 1, y, 20);
    graphics.drawString( string, x + 1, y, 20);
    graphics.drawString( string, x, y - 1, 20);
    graphics.drawString( string, x, y + 1, 20);
    graphics.setColor(color2);
    graphics.drawString( string, x, y, 20);
}

/**
 * Despite the name it does not centre: it draws at x as given, outlined in black with a white
 * fill; callers pass 999 as x for centring.
 */
public void drawCenteredString(Graphics g, String text, int x, int y){
    drawOutlinedString(g, text, x, y, 0, 16777215);
}

/**
 * Clears the end-of-stage flags, sets bossArrived, resets the camera, sets the time limit by
 * integer division (stage 3 gives 200/3 = 66), then loads images before the map so the new actors
 * have their images. Math.abs(nextInt()) % 2 is 0 or 1 even for Integer.MIN_VALUE, whose remainder
 * is 0.
 */
public void resetLevel() {
    gameOver = false;
    stageWon = false;
    bossArrived = true;
    paused = false;
    timeLimit = 200 / stageNumber;
    pendingCount = 0;
    viewTop = 0;
    viewLeft = 12;
    scrollX = 0;
    scrollY = 0;
    player.initLevel();
    if ( this.stageNumber != 1 ){
        Random random = new Random();
        for (int i = 0; i < this.randomFlags.length; i++){
            this.randomFlags[i] = Math.abs(random.nextInt()) % 2;
        }
    }
    this.loadMapImages();
    this.loadMap(this.stageNumber);
}

/**
 * The white clear and all screen content are skipped in overlay mode 3, and content is also
 * skipped in mode 2, so the overlay is drawn over what the buffer already holds. The overlay and
 * then the pause veil come last, so they always sit on top.
 */
public void paint(Graphics graphics) {
    graphics.setFont(this.textFont);
    if (this.displayMode != 3) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }
    if (this.displayMode != 2 && this.displayMode != 3) {
        if (this.screenState == -3) {
            // The logo's top 55 rows stay hidden until introFrame passes 10, while the rows below
            // are wiped in from the left through a clip that grows 10 pixels per frame.
            graphics.setClip(0, (this.screenHeight - this.logoMonternet.getHeight()) / 2, this.screenWidth, 55);
            if (this.introFrame > 10){
                graphics.drawImage(this.logoMonternet, (this.screenWidth - this.logoMonternet.getWidth()) / 2, (this.screenHeight - this.logoMonternet.getHeight()) / 2, 20);
            }
            graphics.setClip((this.screenWidth - this.logoMonternet.getWidth()) / 2, (this.screenHeight - this.logoMonternet.getHeight()) / 2 + 55, this.introFrame * 10, 40);
            graphics.drawImage(this.logoMonternet, (this.screenWidth - this.logoMonternet.getWidth()) / 2, (this.screenHeight - this.logoMonternet.getHeight()) / 2, 20);
        }
        else if (this.screenState == -2) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0);
            graphics.drawRect(0, 0, this.screenWidth - 1, this.screenHeight - 1);
            int logoX = 0;
            int logoY = 31;
            graphics.drawImage(this.logoMbox, (this.screenWidth - this.logoMbox.getWidth()) / 2, (this.screenHeight - this.logoMbox.getHeight()) / 2, 20);
            int flashX = (this.screenWidth - this.logoMbox.getWidth()) / 2 + 54;
            int flashY = 64;
        }
        else if (this.screenState == -1) {
            graphics.setColor(0xDCDCDC);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0);
            graphics.drawRect(0, 0, this.screenWidth - 1, this.screenHeight - 1);
            graphics.drawImage(this.logoSimlife, (this.screenWidth - this.logoSimlife.getWidth()) / 2, this.screenHeight - 20, 20);
            int logoX = 0;
            int logoY;
            if(introFrame < 5){
                // The logo drops 14 pixels per frame, from -22 at frame 0 to 34 at frame 4, then
                // settles 3 pixels higher at 31 from frame 5 on.
                logoY = 34 - (4 - introFrame) * 14;
            } else {
                logoY = 31;
            }
            graphics.drawImage(this.logoMoLogo, (this.screenWidth - this.logoMoLogo.getWidth()) / 2, logoY, 20);
            int flashX = (this.screenWidth - this.logoMoLogo.getWidth()) / 2 + 54;
            int flashY = 34;
            // flashImage is a sheet of 8 by 9 cells: shifting the image left by 8 picks the second
            // column and up by 9 picks the next row, so frames 6 to 12 step through cells (0,0),
            // (1,0), (0,1), (0,2), (1,1), (1,2) and (1,3).
            if(this.introFrame == 6){
                graphics.setClip(flashX, flashY, 8, 9);
                graphics.drawImage(this.flashImage, flashX, flashY, 20);
            }else if(introFrame == 7){
                graphics.setClip(flashX, flashY, 8, 9);
                graphics.drawImage(this.flashImage, flashX - 8, flashY, 20);
            }else if(introFrame == 8){
                graphics.setClip(flashX, flashY, 8, 9);
                graphics.drawImage(this.flashImage, flashX, flashY - 9, 20);
            }else if(introFrame == 9){
                graphics.setClip(flashX, flashY - 1, 8, 11);
                graphics.drawImage(this.flashImage, flashX, flashY - 1 - 18, 20);
            }else if(introFrame == 10){
                graphics.setClip(flashX, flashY, 8, 9);
                graphics.drawImage(this.flashImage, flashX - 8, flashY - 9, 20);
            }else if(introFrame == 11){
                graphics.setClip(flashX, flashY, 8, 9);
                graphics.drawImage(this.flashImage, flashX - 8, flashY - 18, 20);
            }else if(introFrame > 11){
                graphics.setClip(flashX, flashY, 8, 9);
                graphics.drawImage(this.flashImage, flashX - 8, flashY - 27, 20);
            }
        }
        else if (this.screenState == 0) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            String text = "载入中.....";
            int x = (this.screenWidth - this.textFont.stringWidth(text)) / 2;
            int y = (this.screenHeight - 15) / 2;
            this.drawOutlinedString(graphics, text, x, y, 0x0096FF, 0xE7E7E7);
            // loadTick runs from 0 to 6, so the darkest 10-pixel block ends at most at 60+10 = 70,
            // the bar's full width.
            if (this.loadTick >= 6) {
                this.loadTick = 0;
            } else {
                this.loadTick++;
            }
            Rect loadingRect = new Rect(x - 13, y + 20, 70, 8);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(loadingRect.x - 1, loadingRect.y - 1, loadingRect.width + 2, loadingRect.height + 2);
            graphics.setColor(253, 2, 2);
            graphics.fillRect(loadingRect.x, loadingRect.y, loadingRect.width, loadingRect.height);
            graphics.setColor(220, 7, 7);
            // Lighter blocks trail the darkest one by 1 to 3 ticks and are pinned to the bar's
            // start by Math.max; with loadTick 2 the darkest sits at +20, the next at +10 and the
            // two lightest at 0.
            graphics.fillRect(loadingRect.x + 10 * Math.max(this.loadTick - 3, 0), loadingRect.y,10, 8);
            graphics.setColor(190, 6, 6);
            graphics.fillRect(loadingRect.x + 10 * Math.max(this.loadTick - 2, 0), loadingRect.y,10, 8);
            graphics.setColor(162, 5, 5);
            graphics.fillRect(loadingRect.x + 10 * Math.max(this.loadTick - 1, 0), loadingRect.y,10, 8);
            graphics.setColor(130, 5, 5);
            graphics.fillRect(loadingRect.x + 10 * this.loadTick, loadingRect.y,10, 8);
        }
        else if (this.screenState == 31) {
            graphics.setColor(0x473400);
            graphics.fillRect(0, 0, 128, 128);
            graphics.setColor(0xA48E5B);
            graphics.fillRect(7, 7, 114, 114);
            graphics.setColor(0x7C653E);
            graphics.fillRect(7, 23, 114, 62);
            graphics.drawImage(this.logoGame, 22, 26, 20);
            graphics.drawImage(this.logoYear, 24, 112, 20);
        }
        else if (this.screenState == 3) {
            drawFrame(graphics);
            int menuY = 150;
            this.drawMainMenu(graphics);
        }
        else if (this.screenState == 8 || this.screenState == 9) {
            this.drawFrame(graphics);
            // Only state 8 draws a heading (menu entry 2); both states show the wrapped text in
            // pages with blinking arrows.
            if (this.screenState == 8) {
                graphics.setColor(0x2F2713);
                graphics.drawString(this.mainMenuItems[2], (this.screenWidth - 47) / 2, 13, 20);
            }
            graphics.setColor(0);
            this.drawText(graphics, 17, 33);

            this.drawBackButton(graphics, this.attackMode == -100);
            // The arrows blink on even frameCounter values. The up arrow shows when earlier pages
            // exist, and the down arrow when a line beyond this page exists: with textCount 7,
            // page 0 gives 5 <= 7 and shows it, while page 1 gives 10 <= 7 and hides it. arrowIcon
            // is loaded only by loadStageImages(8), so that call must come first.
            if (this.textPos > 0 && this.frameCounter % 2 == 0) {
                graphics.setClip(17, 23, 13, 10);
                // Drawing the sheet 13 pixels left of the 13-pixel clip selects its second cell;
                // the down arrow below uses the first cell.
                graphics.drawImage(this.arrowIcon, 4, 23, 20);
            }
            if ((this.textPos+1) * linesPerPage <= textCount && this.frameCounter % 2 == 0) {
                graphics.setClip(102, 104, 13, 10);
                graphics.drawImage(this.arrowIcon, 102, 104, 20);
            }
        }

        else if (this.screenState == 6) {
            this.drawFrame(graphics);
            this.drawSaveMenu(graphics);
            this.drawBackButton(graphics, this.attackMode == -100);
            if (this.saveValues[menuIndex * 4 + 3] != 0){
                this.drawOkButton(graphics, (this.attackMode == 100));
            }
        } else if (this.screenState == 1) {
            // Stages 1 and 2 get a light sky colour and every other stage a dark one.
            if ( this.stageNumber == 1 || this.stageNumber == 2 ){
                graphics.setColor(0x90C0BE);
                graphics.fillRect(0, 0, 128, 128);
            } else {
                graphics.setColor(0x2F505B);
                graphics.fillRect(0, 0, 128, 128);
            }
            graphics.setClip(0, 0, 178, 208);
            try{
                // Tile images are bottom-aligned to their 15-pixel cell and may extend upward.
                // Rows are drawn bottom to top and columns right to left, so each cell is painted
                // over the overflow of the cells below and to its right.
                for (int j = this.rowsVisible - 1; j >= this.viewRow; --j) {
                    for (int k = this.viewLeft - 1; k >= this.viewTop; --k) {
                        // Codes 1 to 6, 7 to 9, 10 to 15 and 16 to 18 choose slots 2, 8, 11 and
                        // 17, and stage 4 swaps the first two groups to slots 11 and 17. The
                        // offset subtracts the height of the slot named in each call, and any
                        // other code, 0 included, draws nothing.
                        switch (this.tileMap[j][k]) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            if (this.stageNumber == 4) {
                                graphics.drawImage(this.tileImages[11], k * 15 - this.scrollX, j * 15 - this.scrollY - this.tileImages[2].getHeight() + 15 + 4, 20);
                            }else {
                                graphics.drawImage(this.tileImages[2], k * 15 - this.scrollX, j * 15 - this.scrollY - this.tileImages[2].getHeight() + 15, 20);
                            }
                            break;
                        case 7:
                        case 8:
                        case 9:
                            if (this.stageNumber == 4) {
                                graphics.drawImage(this.tileImages[17], k * 15 - this.scrollX, j * 15 - this.scrollY - this.tileImages[11].getHeight() + 15, 20);
                            }else {
                                graphics.drawImage(this.tileImages[8], k * 15 - this.scrollX, j * 15 - this.scrollY - this.tileImages[8].getHeight() + 15, 20);
                            }
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            graphics.drawImage(this.tileImages[11], k * 15 - this.scrollX, j * 15 - this.scrollY - this.tileImages[11].getHeight() + 15, 20);
                            break;
                        case 16:
                        case 17:
                        case 18:
                            graphics.drawImage(this.tileImages[17], k * 15 - this.scrollX, j * 15 - this.scrollY - this.tileImages[17].getHeight() + 15, 20);
                            break;
                        }
                    }
                }
            }catch (ArrayIndexOutOfBoundsException e){
                System.out.println("mapArray");
                e.printStackTrace();
            }

            // Items must be stored in ascending posX order, because the loop stops at the first
            // item more than 64 pixels past the right edge. Kinds 0 and 43 are skipped before that
            // test, so they never end the loop.
            for (int n = 0; n < this.items.length; ++n) {
                if (this.items[n].posX - this.scrollX > -64  ) {
                    if(this.items[n].kind == 0 || this.items[n].kind == 43)continue;//跳过状态码0和43
                    if (this.items[n].posX - this.scrollX > this.screenWidth + 64) break;//超出描绘区右侧，停止渲染后面所有道具
                    // Kind 35 is a three-frame strip of 16-pixel frames; frameCounter % 3 shifts
                    // the image under a 16 by 20 clip to select a frame.
                    if( this.items[n].kind == 35){//状态码35：16像素宽的动画帧
                        graphics.setClip(this.items[n].posX - this.scrollX, this.items[n].posY - this.scrollY, 16, 20);
                        graphics.drawImage(this.tileImages[this.items[n].kind], this.items[n].posX - this.scrollX - this.frameCounter % 3 * 16, this.items[n].posY - this.scrollY, 20);
                    }else{
                        graphics.setClip(this.items[n].posX - this.scrollX, this.items[n].posY - this.scrollY, 176, 208);
                        graphics.drawImage(this.tileImages[this.items[n].kind], this.items[n].posX - this.scrollX, this.items[n].posY - this.scrollY, 20);
                    }
                }
            }
            graphics.setClip(0, 0, 178, 208);
            this.player.paint(graphics);
            for (int n = 0; n < this.actors.length; ++n) {
                // Actors are painted only when active is non-zero and they lie within 60 pixels of
                // the screen on every side.
                if (this.actors[n] != null && this.actors[n].x - this.scrollX > -60) {
                    if (this.actors[n].active != 0){
                        if (this.actors[n].x - this.scrollX <= this.screenWidth + 60){
                            if (this.actors[n].y - this.scrollY > -60){
                                if (this.actors[n].y - this.scrollY <= this.screenHeight + 60){
                                    this.actors[n].paint(graphics);
                                }
                            }
                        }
                    }
                }
            }
            Object shot = null;
            // Shots are kept as untyped Vector elements and are cast to Projectile for painting.
            for (int i = 0; i < this.player.shots.size(); ++i) {
               shot = this.player.shots.elementAt(i);
               if (shot != null) {
                  ((Projectile)shot).paint(graphics);
               }
            }

            // The clip trims the 30-pixel red bar to health*3 pixels, so health 10 fills it and
            // health 4 shows 12 pixels.
            graphics.setClip(2, 4, this.player.health * 3, 3);
            graphics.setColor(0xff0000);
            graphics.fillRect(2, 4, 30, 3);

            graphics.setClip(0, 0, 128, 128);
            graphics.setColor(0x5A0000);
            graphics.drawRect(1, 3, 31, 4);

            graphics.setColor(0);
            graphics.drawString( "X " + this.lives, 34, 0, 20);
            graphics.drawString( "" + this.coins, 100, 0, 20);

            // Power levels 1 and 2 show the melee weapon label, 3 shows the ranged label with
            // arrowCount, and other levels show no label.
            switch (this.player.powerLevel){
            case 1:
            case 2:
                graphics.drawString( "木棍 ", 0, 115, 20 );
                break;
            case 3:
                graphics.drawString( "弓箭 " + this.arrowCount, 0, 115, 20 );
                break;
            }
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

            if (this.showingMenu) {
                // Both box styles currently draw the same dialog box along the bottom of the
                // screen.
                if(this.boxStyle != 1){
                    graphics.setColor(0xFF9901);
                    graphics.fillRect(0, 75, 127, 50);
                    graphics.setColor(0);
                    graphics.drawRect(0, 75, 127, 52);
                    graphics.drawRect(1, 74, 125, 50);
                }else if(this.boxStyle == 1){
                    graphics.setColor(0xFF9901);
                    graphics.fillRect(0, 75, 127, 50);
                    graphics.setColor(0);
                    graphics.drawRect(0, 75, 127, 52);
                    graphics.drawRect(1, 74, 125, 50);
                }
                graphics.setColor(0);
                // Dialog text starts at y 80, inside the box, using the same paging and arrow
                // rules as the text pages.
                this.drawText(graphics, 4, this.screenHeight - 60 + 2 + 10);
                if (this.textPos > 0 && this.frameCounter % 2 == 0) {
                    graphics.setClip(11, 78, 13, 10);
                    graphics.drawImage(this.arrowIcon,  -2, 78, 20);
                }
                if ((this.textPos+1) * this.linesPerPage <= this.textCount && this.frameCounter % 2 == 0) {
                    graphics.setClip(116, 118, 13, 10);
                    graphics.drawImage(this.arrowIcon, 116, 118, 20);
                }
            }
            // Save overlay during play; drawSaveMenu shows the save title because screenState is
            // not 6 here.
            if (this.showingConfirm){
                this.drawFrame(graphics);
                this.drawSaveMenu(graphics);
                this.drawBackButton(graphics, (this.attackMode == -100));
                this.drawOkButton(graphics, (this.attackMode == 100));
            }
            // Win screen covers everything except when a dialog is showing.
            if (this.levelWon && !this.showingMenu) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 128, 128);
                this.drawOutlinedString(graphics, "恭喜通关!!!", 999, 20, 0x662523, 0xffffff);
            }
            // The end-of-game and end-of-stage banners show only while introFrame is at most 15,
            // so the caller resets and advances introFrame to time them.
            if (this.gameOver && introFrame <= 15) {
                this.drawOutlinedString(graphics, "游戏结束!!!", 999, 60, 0x662523, 0xffffff);
            }
            if (this.stageWon && introFrame <= 15) {
                this.drawOutlinedString(graphics, "恭喜过关!!!", 999, 60, 0x662523, 0xffffff);
            }
        }
    }
    if (this.displayMode != 0) {
        this.drawTransition(graphics);
    }
    if (this.paused) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        // Translucent veil through fillQuad, followed by the two pause lines.
        this.fillQuad(graphics, 0, 0, 128, 128, 0xA0685555);
        this.drawOutlinedString(graphics, "游戏暂停中", this.screenWidth / 2 - 30, this.screenHeight / 2 - 13, 0xffffff, 0xff);
        this.drawOutlinedString(graphics, "按右功能键继续", this.screenWidth / 2 - 41, this.screenHeight / 2, 0xffffff, 0xff);
    }
    if ( this.debugPaint )
        System.out.println("paintend");
}

/**
 * Title depends on screenState: 6 means loading, and anything else, such as the in-game overlay,
 * means saving. Each of the two slots shows its label and saved name, 31 pixels apart, in the
 * selected colours when menuIndex matches.
 */
void  drawSaveMenu(Graphics graphics){

    if ( this.screenState == 6 ){
        drawOutlinedString(graphics, this.mainMenuItems[1],40, 13, 0x662523, 0xffffff);
    }else{
        drawOutlinedString(graphics, "保存记录",40, 13, 0x96833D, 0x2F2713);
    }
    int menuItemY = 67;
    int offset = 0;
    for (int i = 0; i < 2; ++i) {
        drawOutlinedString(graphics, this.saveMenuItems[i],12, 38 + offset, this.menuIndex == i ? 0x96833D : 0x523D36, this.menuIndex == i ? 0x2F2713 : 0xffffff);
        String text = "";
        drawOutlinedString(graphics, this.saveNames[i],12, 38 + offset + 14, this.menuIndex == i ? 0x96833D : 0x523D36, this.menuIndex == i ? 0x2F2713 : 0xffffff);
        offset += 31;
    }
}

/**
 * Item i ends up at y = 20 + 37i - 13i, that is 20, 44, 68 and 92. The selected item is centred
 * and outlined, the others are plain text at x 40. The back button appears only once bossArrived
 * is set.
 */
void drawMainMenu(Graphics graphics) {
    int menuX = (this.screenWidth - 47) / 2;
    int menuTop = 20;
    int offset = 0;
    for (int i = 0; i < 4; ++i) {
        if (this.menuIndex == i) {
            this.drawOutlinedString(graphics, this.mainMenuItems[i],999, menuTop + offset - i * 13,0xC6B200,0xffffff);
        } else {
            graphics.setColor(this.menuIndex == i ? 0x96833D : 0x2F2713);
            graphics.drawString(this.mainMenuItems[i],menuX, menuTop + offset - i * 13, 20);
        }
        offset += 37;
    }
    if (this.bossArrived) {
        this.drawBackButton(graphics, (this.attackMode
            == -100));
    }
    this.drawOkButton(graphics, (this.attackMode == 100));
}
/**
 * Bottom-right label; the highlight flag does not change its look.
 */
void drawBackButton(Graphics g, boolean highlight){
    drawOutlinedString(g, "返回", this.screenWidth - 25, this.screenHeight - this.fontHeight - 1, 0x303030, 0xB4AFB4);
}
/**
 * Bottom-left label; the highlight flag does not change its look.
 */
void drawOkButton(Graphics g, boolean highlight){
    drawOutlinedString(g, "确定", 1, this.screenHeight - this.fontHeight - 1, 0x303030, 0xffffff);
}

/**
 * Reads /map/<stageNumber>.map using the field, not the parameter. All counts and sizes are
 * big-endian 4-byte ints. The layout is rows, columns, the cells row by row, an int that is read
 * and discarded, then actors, items and NPCs, each a count followed by records of two 2-byte
 * coordinates and one kind byte. A missing resource leaves tileMap, items and npcs null, and a
 * read error keeps whatever was built so far.
 */
public void loadMap(int stageNumber) {
    this.tileMap = null;
    this.npcs = null;
    this.items = null;
    // Old map arrays are released and collected before the new ones are allocated.
    System.gc();
    try {
        this.mapStream = this.getClass().getResourceAsStream("/map/" + this.stageNumber + ".map");
        if (this.mapStream != null) {
            this.mapRows = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
            System.out.println("row=" + this.mapRows ); //输出行数
            this.mapCols = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
            System.out.println("col=" + this.mapCols ); //输出列数
            this.tileMap = new byte[this.mapRows][this.mapCols];
            for (int i = 0; i < this.mapRows; ++i) {//依次读行数
                for (int j = 0; j < this.mapCols; ++j) {//依次读列数
                    // Cell bytes are narrowed to byte, so values above 127 turn negative; tileAt
                    // undoes this with Math.abs.
                    this.tileMap[i][j] = (byte)this.mapStream.read();
                }
            }
            int iconCount = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
            int spriteCount = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
            this.actors = new Sprite[spriteCount];
            int j = 0;
            for (int i = 0; i < spriteCount ; i++) {

                // Coordinates are stored shifted by 20: the bytes 0x01 0x2C read as 300 and become
                // 280.
                short x = (short)((this.mapStream.read() << 8) + (this.mapStream.read() << 0) - 20);
                short y = (short)((this.mapStream.read() << 8) + (this.mapStream.read() << 0) - 20);
                int t = this.mapStream.read();

                // Type codes 45, 46, 52, 50 and 53 each create their own sprite class and keep the
                // code in active, which also picks the image slot; any other code leaves the slot
                // null.
                if ( t == 45 ){
                    this.actors[i] = new PlayerSprite2(this);
                    this.actors[i].active = (byte)t;
                    this.actors[i].x = x;
                    this.actors[i].y = y;
                } else if ( t == 46){
                    this.actors[i] = new Hero(this);
                    this.actors[i].active = (byte)t;
                    this.actors[i].x = x;
                    this.actors[i].y = y;
                } else if ( t == 52){
                    this.actors[i] = new EnemySprite(this);
                    this.actors[i].active = (byte)t;
                    this.actors[i].x = x;
                    this.actors[i].y = y;
                } else if ( t == 50){
                    this.actors[i] = new PlayerSprite(this);
                    this.actors[i].active = (byte)t;
                    this.actors[i].x = x;
                    this.actors[i].y = y;
                } else if (t == 53){
                    this.actors[i] = new Enemy(this);
                    this.actors[i].active = (byte)t;
                    this.actors[i].x = x;
                    this.actors[i].y = y;
                }
            }
            int eventCount = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
            this.items = new Cell[eventCount];
            for (int i = 0; i < eventCount; ++i) {
                this.items[i] = new Cell();
                int x = this.mapStream.read();
                x <<= 8;
                int y = this.mapStream.read();
                x += y << 0;
                this.items[i].posX = (short) (x - 20);
                x = this.mapStream.read();
                x <<= 8;
                y = this.mapStream.read();
                x += y << 0;
                this.items[i].posY = (short)(x - 20);
                int t = this.mapStream.read();
                t <<= 0;
                this.items[i].kind = (byte)t;
            }
            int j1 = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
            this.npcs = new Cell[j1];
            for (int i = 0; i < j1; ++i) {
                this.npcs[i] = new Cell();
                int x = this.mapStream.read();
                x <<= 8;
                int y = this.mapStream.read();
                x += y << 0;
                this.npcs[i].posX = (short) (x - 20);
                x = this.mapStream.read();
                x <<= 8;
                y = this.mapStream.read();
                x += y << 0;
                this.npcs[i].posY = (short)(x - 20);
                int t = this.mapStream.read();
                t <<= 0;
                this.npcs[i].kind = (byte)t;
            }
            this.mapStream.close();
        }
    }
    catch (Exception ex) {
    }
}


/**
 * Converts a pixel position to a 15-pixel cell, so (44, 100) reads row 6, column 2. Anything
 * outside the map returns 0, which callers treat as empty.
 */
int tileAt(int x, int y) {
    if (x < 0 || x >= this.mapCols * 15 || y < 0 || y >= this.mapRows * 15){
        return 0;
    }
    return Math.abs(this.tileMap[y / 15][x / 15]);
}

/**
 * Tests a screen-space box at (x, y) against actors whose active code is 44 or 45 and returns 1 on
 * a hit, else 0. It stops early at the first actor beyond both the right and bottom margins, so
 * actor order matters. Actor heights come from tileImages[active], which loadMapImages must have
 * loaded.
 */
int checkHit(int check, int offsetX, int offsetY, int x, int y) {
    boolean targetFound = false;
    // Mode 0 detects landing on top: the box must overlap the actor, with width taken from
    // hitboxOffset, and its bottom y+20 must be less than 5 pixels below the actor's top. With the
    // top at 50, y 32 gives 2 and hits, while y 40 gives 10 and misses.
    if (check == 0) {
        for (int i = 0; i < this.actors.length; ++i) {
            if (this.actors[i] != null) {
                if (this.actors[i].x - this.scrollX >= -30 || this.actors[i].y - this.scrollY - offsetY >= -30) {
                    if (this.actors[i].x - this.scrollX > this.screenWidth + 30 && this.actors[i].y - this.scrollY - offsetY > this.screenHeight + 30){
                        return targetFound ? 1 : 0;
                    }
                    if (this.actors[i].active == 44 || this.actors[i].active == 45) {
                        int actorTop = this.actors[i].y - this.scrollY - offsetY;
                        if (x + 10 > this.actors[i].x - this.scrollX
                            && x + 5 < this.actors[i].x + this.actors[i].hitboxOffset - this.scrollX
                            && y + 20 > this.actors[i].y - this.scrollY - offsetY
                            && y < this.actors[i].y + this.tileImages[this.actors[i].active].getHeight() - this.scrollY - offsetY) {
                            if (y + 20 - actorTop < 5) {
                                targetFound = true;
                                this.hitTargetId = this.actors[i].lifeSpan;
                                return targetFound ? 1 : 0;
                            }
                        }
                    }
                }
            }
        }
    } else if (check == 1) {
        for (int i = 0; i < this.actors.length; ++i) {
            if (this.actors[i] != null) {
                if (this.actors[i].x - this.scrollX - offsetX >= -30 || this.actors[i].y - this.scrollY >= -30) {
                    if (this.actors[i].x - this.scrollX - offsetX > this.screenWidth + 30 && this.actors[i].y - this.scrollY > this.screenHeight + 30){
                        return targetFound ? 1 : 0;
                    }
                    if (this.actors[i].active == 44 || this.actors[i].active == 45) {
                        if (x + 15 + offsetX > this.actors[i].x - this.scrollX
                            && x + offsetX < this.actors[i].x + this.actorWidths[this.actors[i].active] - this.scrollX - 6
                            && y + 18 > this.actors[i].y - this.scrollY
                            && y < this.actors[i].y + this.tileImages[this.actors[i].active].getHeight() - this.scrollY) {
                            return 1;
                        }
                    }
                }
            }
        }
    } else if (check == 2) {
        for (int i = 0; i < this.actors.length; ++i) {
            if (this.actors[i] != null) {
                if (this.actors[i].x - this.scrollX + offsetX >= -30 || this.actors[i].y - this.scrollY >= -30) {
                    if (this.actors[i].x - this.scrollX + offsetX > this.screenWidth + 30 && this.actors[i].y - this.scrollY > this.screenHeight + 30)return targetFound ? 1 : 0;
                    if (this.actors[i].active == 44 || this.actors[i].active == 45) {
                        if (x + 12 > this.actors[i].x - this.scrollX - offsetX+6
                            && x - offsetX-1 < this.actors[i].x + this.actorWidths[this.actors[i].active] - this.scrollX
                            && y + 18 > this.actors[i].y - this.scrollY
                            && y < this.actors[i].y + this.tileImages[this.actors[i].active].getHeight() - this.scrollY) {
                            return 1;
                        }
                    }
                }
            }
        }
    } else if (check == 3) {
        for (int i = 0; i < this.actors.length; ++i) {
            if (this.actors[i] != null) {
                if (this.actors[i].x - this.scrollX >= -30 || this.actors[i].y - this.scrollY - offsetY >= -30) {
                    if (this.actors[i].x - this.scrollX > this.screenWidth + 30 && this.actors[i].y - this.scrollY - offsetY > this.screenHeight + 30){
                        return targetFound ? 1 : 0;
                    }
                    if (this.actors[i].active == 44 || this.actors[i].active == 45) {
                        if (x + 12 > this.actors[i].x - this.scrollX && x < this.actors[i].x + this.actorWidths[this.actors[i].active] - this.scrollX && y + 20 - offsetY > this.actors[i].y - this.scrollY && y - offsetY < this.actors[i].y + this.tileImages[this.actors[i].active].getHeight() - this.scrollY) {
                            targetFound = true;
                            this.hitTargetId = this.actors[i].lifeSpan;
                            return targetFound ? 1 : 0;
                        }
                    }
                }
            }
        }

    }
    return targetFound ? 1 : 0;
}

                /**
                 * Every press sets keyDown. The centre and soft keys are caught by raw code first;
                 * other keys set game-action flags, and digits also set digit flags, so a digit
                 * the device maps to a game action sets both groups.
                 */
                public void keyPressed(int keyCode) {
                    keyDown = 1;
                    if (keyCode == -6) {//功能键
                        // Latched until clearKeys runs, like softKeyRight below.
                        pendingSprites = 1;
                    }
                    else if (keyCode == -5) {
                        // Centre select acts both as a left-soft-key latch and as OK, the same as
                        // FIRE below.
                        softKeyLeft = 1;
                        keyOk = 1;
                    }
                    else if (keyCode == -7) {//右功能键
                        softKeyRight = 1;
                    }
                    else {
                        // Each case sets the fields named here, whatever their names suggest.
                        switch (this.getGameAction(keyCode)) {
                        case UP:
                            keyLeft = 1;
                            leftHeld = 1;
                            break;
                        case LEFT:
                            keyDown2 = 1;
                            downHeld = 1;
                            break;
                        case RIGHT:
                            keyFire = 1;
                            fireHeld = 1;
                            break;
                        case DOWN:
                            keyRight = 1;
                            rightHeld = 1;
                            break;
                        case FIRE:
                            keyOk = 1;
                            softKeyLeft = 1;
                            break;
                        }
                        // Only positive codes are digits. Negative codes are device keys.
                        if (keyCode > 0) {
                            switch (keyCode) {
                            case KEY_NUM0:
                                key0 = 1;
                                key0Held = 1;
                                break;
                            case KEY_NUM7:
                                key7 = 1;
                                key7Held = 1;
                                break;
                            case KEY_NUM9:
                                key9 = 1;
                                key9Held = 1;
                                break;
                            case KEY_NUM1:
                                key1 = 1;
                                key1Held = 1;
                                break;
                            case KEY_NUM3:
                                key3 = 1;
                                key3Held = 1;
                                break;
                            }
                        }
                    }
                }

                /**
                 * Clears only level flags. softKeyLeft, softKeyRight, pendingSprites and the digit
                 * latches stay set until clearKeys.
                 */
                public void keyReleased(int keyCode) {
                    if (keyCode == -5) {
                        this.keyOk = 0;
                    }
                    else {
                        switch (this.getGameAction(keyCode)) {
                        case UP:
                            this.keyLeft = 0;
                            break;
                        case LEFT:
                            this.keyDown2 = 0;
                            break;
                        case RIGHT:
                            this.keyFire = 0;
                            break;
                        case DOWN:
                            this.keyRight = 0;
                            break;
                        case FIRE:
                            this.keyOk = 0;
                            break;
                        }
                        if (keyCode > 0) {
                            switch (keyCode) {
                            case KEY_NUM0:
                                this.key0Held = 0;
                                break;
                            case KEY_NUM7:
                                this.key7Held = 0;
                                break;
                            case KEY_NUM9:
                                this.key9Held = 0;
                                break;
                            case KEY_NUM1:
                                this.key1Held = 0;
                                break;
                            case KEY_NUM3:
                                this.key3Held = 0;
                                break;
                            }
                        }
                    }
                }

                /**
                 * Clears latches and keyDown but keeps the level flags of keys still held, so a
                 * held key keeps acting after the latches are consumed.
                 */
                public void clearKeys() {
                    this.keyDown = 0;
                    this.leftHeld = 0;
                    this.rightHeld = 0;
                    this.downHeld = 0;
                    this.fireHeld = 0;
                    this.pendingSprites = 0;
                    this.softKeyLeft = 0;
                    this.softKeyRight = 0;
                    this.key0 = 0;
                    this.key7 = 0;
                    this.key9 = 0;
                    this.key1 = 0;
                    this.key3 = 0;
                }

                /**
                 * Returning to the screen clears both latches and level flags, because key
                 * releases made while the canvas was hidden are never delivered.
                 */
                public void showNotify() {
                    this.firstShow = true;
                    this.clearKeys();
                    this.keyLeft = 0;
                    this.keyRight = 0;
                    this.keyDown2 = 0;
                    this.keyFire = 0;
                    this.key1Held = 0;
                    this.key3Held = 0;
                    this.key0Held = 0;
                    this.key7Held = 0;
                    this.key9Held = 0;
                    this.keyOk = 0;
                }

                /**
                 * Losing the screen always pauses, so the game is shown paused with its veil when
                 * it comes back.
                 */
                public void hideNotify() {
                    this.pauseGame();
                }

                public void pauseGame() {
                    this.paused = true;
                }

                /**
                 * Multiplies by 1000L so the millisecond value is computed as a long and cannot
                 * overflow int. Fields 1, 2, 5, 11, 12 and 13 are year, month (0-based, hence the
                 * +1), day, hour, minute and second, with no zero padding, so minute 5 prints as
                 * "5".
                 */
                String formatTime(int seconds) {
                    String s = "";
                    final Calendar instance = Calendar.getInstance(TimeZone.getDefault());
                    instance.setTime(new Date(seconds * 1000L));
                    s = s + instance.get(1);
                    s = s + "-";
                    s = s + (instance.get(2) + 1);
                    s = s + "-";
                    s = s + instance.get(5);
                    s = s + " ";
                    s = s + instance.get(11);
                    s = s + ":";
                    s = s + instance.get(12);
                    s = s + ":";
                    s = s + instance.get(13);
                    return s;
                }

                /**
                 * Fills placeholder names and zero values first, so they stay in place if the
                 * store is empty or a read fails. It then reads two UTF names and eight ints from
                 * the last record, in exactly the order storeSaves writes them.
                 */
                void loadSaves() { //读取游戏记录
                    for (int i = 0; i < this.saveNames.length; i++)
                    {
                            this.saveNames[i] = "0000-0-0 00:00:00";
                        }
                    for (int i = 0; i < this.saveValues.length; i++)
                    {
                            this.saveValues[i] = 0;
                        }
                    try
                    {
                            // The store name must match the one in storeSaves.
                            RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
                            RecordEnumeration re = store.enumerateRecords(null, null, true);
                            // Starting from the beginning, previousRecordId steps back to the last
                            // record; with the single record that storeSaves keeps, this is the
                            // same record it wrote.
                            if ( re.hasPreviousElement() )
                            {
                                    int i = re.previousRecordId();
                                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(store.getRecord(i));
                                    DataInputStream dis = new DataInputStream(byteArrayInputStream);
                                    for (int i2 = 0; i2 < this.saveNames.length; i2++)
                                    {
                                                    this.saveNames[i2] = dis.readUTF();
                                                }
                                    for (int i2 = 0; i2 < this.saveValues.length; i2++)
                                    {
                                                    this.saveValues[i2] = dis.readInt();
                                                }
                                }
                            re.destroy();
                            store.closeRecordStore();
                    }
                    catch (Exception e)
                    {
                            System.out.println("error in loadData--" + e.toString());
                        }
                }

                /**
                 * Writes both names and all eight values into one byte array. It overwrites the
                 * first record if one exists and adds one otherwise, so these two methods keep a
                 * single record in the store.
                 */
                void storeSaves() {  //保存游戏记录
                    try
                    {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            DataOutputStream dos = new DataOutputStream(bos);
                            for (int i = 0; i < this.saveNames.length; i++)
                                    dos.writeUTF(this.saveNames[i]);
                            for (int i = 0; i < this.saveValues.length; i++)
                                    dos.writeInt(this.saveValues[i]);

                            byte data[] = bos.toByteArray();
                            RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
                            RecordEnumeration re = store.enumerateRecords(null, null, true);
                            re.reset();
                            if (re.hasNextElement())
                            {
                                    store.setRecord(re.nextRecordId(), data, 0, data.length);
                                }
                            else
                            {
                                    store.addRecord(data, 0, data.length);
                                }
                            re.destroy();
                            store.closeRecordStore();
                    }
                    catch (Exception e)
                    {
                            System.out.println("error in storeData--" + e.toString());
                        }
                }

                /**
                 * Reuses the archive if it is already open. The entry name+".png" must exist,
                 * because readResource returns null for an unknown name.
                 */
                Image loadImage(String name, String ext) {
                    this.openResourceFile(ext + ".bin");
                    byte[] pngbuff = this.readResource(name + ".png");
                    Image image = Image.createImage( pngbuff, 0, pngbuff.length);
                    return image;
                }

                /**
                 * The archive starts with a 2-byte header length and a 2-byte entry count, then
                 * for each entry a UTF name, a 4-byte offset relative to the header end and a
                 * 2-byte size. resourcePos is set to the header length, so the stored header
                 * length must equal the bytes actually read. Any failure is swallowed, leaving the
                 * new name recorded.
                 */
                public void openResourceFile(String res) {
                    if (this.resourceName.equals(res)) return;
                    try {
                        this.closeResource(true);
                        this.resourceName = res;
                        Image temp = Image.createImage(1,1);
                        // The name starts with "/", so the lookup is from the resource root
                        // whatever class is used.
                        this.resourceStream = new
                            DataInputStream(temp.getClass().getResourceAsStream(this.resourceName));
                        int offset = this.resourceStream.readShort();//偏移量
                        this.resourceNames = new String[this.resourceStream.readShort()];
                        this.resourceOffsets = new int[this.resourceNames.length];
                        this.resourceSizes = new short[this.resourceNames.length];
                        for (int i = 0; i < this.resourceNames.length; ++i) {
                            this.resourceNames[i] = this.resourceStream.readUTF();
                            this.resourceOffsets[i]
                                = this.resourceStream.readInt() + offset;
                            // Sizes are signed 16-bit, so an entry cannot be described as larger
                            // than 32767 bytes.
                            this.resourceSizes[i] = this.resourceStream.readShort();//大小
                        }
                        this.resourcePos = offset;//开头
                    }
                    catch (Exception ex) {
                    }
                }

                /**
                 * Finds the entry by linear name search. Reading forward only skips from the
                 * current position: after reading an entry at 100 of size 50, resourcePos is 150,
                 * and an entry at 400 skips 250 bytes. An earlier entry, or a closed stream,
                 * forces a reopen and a skip from the start.
                 */
                public byte[] readResource(String res) {
                    int idx = -1;//用于查找在文件中的位置
                    for (int i = 0; i < this.resourceNames.length; ++i) {
                        if (res.equals(this.resourceNames[i])) {
                            idx = i;
                            break;
                        }
                    }
                    if (idx == -1){
                        return null;
                    }
                    if (this.resourceStream == null
                        || this.resourcePos > this.resourceOffsets[idx] ) {
                        this.closeResource(false);
                        Image temp = Image.createImage(1,1);
                        try {
                            this.resourceStream = new DataInputStream(
                                temp.getClass().getResourceAsStream(this.resourceName));
                            this.resourceStream.skipBytes(this.resourceOffsets[idx]);
                        }
                        catch (Exception ex2) {
                        }
                    }else if(this.resourcePos <= this.resourceOffsets[idx]){
                        try {
                            this.resourceStream.skip(this.resourceOffsets[idx] - this.resourcePos);
                        } catch(Exception ex){}
                    }
                    // If readFully fails, the buffer comes back zero-filled and resourcePos is
                    // still advanced as if the read had succeeded.
                    byte[] buff = new byte[this.resourceSizes[idx]];
                    try {
                        this.resourceStream.readFully(buff);//读到内存里
                    }catch (Exception ex2) {
                    }
                    this.resourcePos = this.resourceOffsets[idx] + this.resourceSizes[idx];
                    return buff;
                }

                /**
                 * true also forgets the archive name and index, ready for a different archive;
                 * false only closes the stream, so readResource can reopen the same archive with
                 * its index.
                 */
                public void closeResource(boolean flag) {
                    if (this.resourceName != null) {
                        if (flag) {
                            this.resourceName = "";
                            this.resourceNames = null;
                            this.resourceOffsets = null;
                            this.resourceSizes = null;
                        }
                        try {
                            this.resourceStream.close();
                            this.resourceStream = null;
                        }
                        catch (Exception ex) {
                        }
                        System.gc();
                    }
                }

                /**
                 * An x of 999 centres the box. It is drawn as a black one-pixel border, a dark
                 * fill (or a light fill when roundness is 1), and an inner highlight rectangle.
                 */
                void drawBox(Graphics g, int x, int y, int width, int height, int roundness){
                    if ( x == 999 ) x = (screenWidth - width) / 2;
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.setColor(0);
                    g.fillRect(x, y, width, height);
                    g.setColor(0x7B2C08);
                    if ( roundness == 1 ) g.setColor(0xFFA25A);
                    g.fillRect(x + 1, y + 1, width - 2, height - 2);
                    g.setColor(0xD6966B);
                    g.drawRect(x + 1, y + 1, width - 3, height - 3);
                }

                /**
                 * Width is the text width plus 20 and height is fontHeight plus 8. align 1 treats
                 * x as the right edge, and since it is applied before the 999 test, 999 centres
                 * only when align is not 1.
                 */
                void drawButton(Graphics g, int x, int y, String s, int align, int roundness){
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    int width = this.textFont.stringWidth(s) + 8 * 2 + 4;
                    int height = this.fontHeight + 8;
                    if ( align == 1 )
                        x = x - width;
                    if ( x == 999 )
                        x = (this.screenWidth - width) / 2;
                    drawBox(g, x, y, width, height, roundness);
                    drawCenteredString(g, s, x + 10, y + 4);
                }

                /**
                 * Fills the whole screen with the colour 0x8E9700.
                 */
                void fillRed(Graphics g){
                    g.setColor(0x8E9700);
                    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                }
/**
 * Dark border with a 114 by 114 panel, laid out for the 128-pixel screen.
 */
void drawFrame(Graphics g){
       g.setColor(0x473400);
       g.fillRect(0, 0, screenWidth, screenHeight);
       g.setColor(0xA48E5B);
       g.fillRect(7, 6, 114, 114);
   }
/**
 * Empty, so the no-argument constructor's catch never runs.
 */
private void init() throws Exception {}
}
