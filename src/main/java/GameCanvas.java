/*
 * Runs a full-screen Java ME game: this canvas holds each screen's state, paints every frame from
 * gameState and drawMode, turns key events into flags, loads level maps and image groups, and
 * keeps a small save record. The two-argument constructor loads the core images, reads the save
 * record and starts a GameLoop thread that receives this canvas and the Game. Starting a level
 * means calling resetStage, which resets the camera and player and then calls loadMap to read
 * /map/<mapLevel>.map into tileMap, enemies, npcs and items. paint draws those in a fixed order:
 * background layers, items, tiles, npcs, player, enemies, pooled sprites, bullets, HUD and
 * overlays. Actor, EnemySprite and Icon reach this canvas through static fields set in the
 * constructor, so all of them share its fields as one world model.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that is both renderer and shared game state. Most fields are package or
 * public so that other classes can read and write them directly.
 */
public class GameCanvas extends Canvas {

    /**
     * Fixed logical screen size. Many gameplay draw calls use the literals 240 and 320 instead of
     * these fields, so changing these two values does not move every clip.
     */
    int screenWidth = 240;
    int screenHeight = 320;
    /**
     * Stream over the open .bin archive. readResource only skips forward through it, and reopens
     * the archive when the entry it wants lies before the current position.
     */
    private DataInputStream resourceStream;
    /**
     * Name of the open archive. openResourceArchive returns at once when asked for this same name,
     * and closeResourceArchive(true) resets it to empty.
     */
    private String resourceArchiveName = "";
    /**
     * Entry names from the archive header. They run in parallel with resourceOffsets and
     * resourceSizes, one index per entry.
     */
    private String[] resourceNames;
    /**
     * Absolute byte offset of each entry from the start of the archive file: the header's stored
     * offset plus the header's base value.
     */
    private int[] resourceOffsets;
    /**
     * Byte length of each entry, read as a signed short, so one entry can hold at most 32767
     * bytes.
     */
    private short[] resourceSizes;
    /**
     * Tracks the stream position in archive bytes. It is set to the header base after opening and
     * to the end of the last entry read after each readResource. readResource compares it with the
     * target offset to choose between skipping and reopening.
     */
    private int resourceBase;
    /**
     * Read only by fillPolygonBox, which needs it non-null.
     */
    DirectGraphics directGraphics;

    /**
     * paint branches on this value. -3, -2 and -1 are the opening logo screens, 0 the loading bar,
     * 1 the level, 3 the main menu, 6 to 11 the menu's sub screens, 31 a bottom logo and 101 a
     * two-frame animation.
     */
    protected int gameState = -3;
    protected int nextGameState = -1;

    // 动画状态
    protected int drawMode = 0;        // 0=正常,1=过渡退出,2=载入中,3=过渡进入
    /**
     * Progress of the current transition, read differently by each transition type. With stripes,
     * mode 3 draws bars pixelScale wide and mode 1 draws bars 8 - pixelScale wide. At 8, mode 3
     * fills all thirty 8-pixel columns and mode 1 draws nothing.
     */
    protected int pixelScale = 0;
    protected int transitionType = 0;  // 过渡效果; 0=条纹, 1=方块扩散, 2=圆角方块扩散, 3=十字线, 4=田字

    protected int loadingTick = 0;     // 0-6,载入进度条动画帧
    /**
     * Static list of Icon objects. paint casts every non-null element to Icon and paints it after
     * the enemy sprites.
     */
    static Vector bulletList = new Vector();


    Game game;
    GameLoop gameThread;
    Display display;

    public boolean transitionPending = false;
    /**
     * During gameState 1 it shows the story caption and the current textLines page over the level.
     * storyMode picks the backdrop.
     */
    protected boolean showStory = false;
    /**
     * During gameState 1 it draws the full save-slot dialog screen over the level, including its
     * background.
     */
    protected boolean showDialog = false;
    int tickCounter = 0;
    /**
     * paint passes (touchDirection == -100) as the selected state of the cancel button and
     * (touchDirection == 100) for the OK button.
     */
    int touchDirection = 0;

    /**
     * In gameState 10 the bobbing offset is worked out only while this is 0.
     */
    int aimState = 0;
    /**
     * Tile codes indexed [row][column], read row-major by loadMap. Each cell is 15 px square, and
     * any positive code is also its newImages index. Bytes above 127 are stored negative, which is
     * why tileAt takes the absolute value.
     */
    public byte[][] tileMap;
    /**
     * For items and npcs, kind is the map's kind byte, an index into newImages.
     */
    public Hitbox[] items;
    /**
     * Each enemy's type is its map type code, which is also its newImages index.
     */
    public Actor[] enemies;
    public Hitbox[] npcs;

    /**
     * Three Actor slots, allocated by the constructor before the game thread starts.
     */
    public Actor[] spawnSlots;
    Player3 player = new Player3(this);
    /**
     * The HUD shows it only at attack level 3, as two digits from stoneCount % 100. For example 7
     * draws as 0 and 7.
     */
    int stoneCount;
    /**
     * Width in pixels per enemy type code. The constructor sets types 44 to 47 and 51, the rest
     * stay 0, and checkHit types 1 to 3 use this as the enemy's hit width.
     */
    int[] enemyWidths = new int[60];



    /**
     * Two slot labels, written to and read from the save record before recordValues. loadRecords
     * first fills both with a default timestamp-shaped string, and drawDialogChoices prints them
     * under the slots.
     */
    String[] recordNames = new String[2];

    /**
     * Eight saved ints, read as two groups of four, one per save slot. gameState 6 shows the OK
     * button only when element menuIndex*4+3 (3 for slot 0, 7 for slot 1) is non-zero.
     */
    int[] recordValues = new int[8];

    InputStream mapStream;
    public Random random = new Random();
    public int mapRows;
    public int mapCols;
    /**
     * World pixel offset of the view. Every world position is drawn at position minus camera, both
     * for tiles and for actors.
     */
    int cameraX;
    int cameraY;
    /**
     * Tile column index where the tile loop stops. paint walks columns from visibleCols - 1 down
     * to this index, so both are indexes, not counts.
     */
    public int startCol = 0;
    public int visibleCols = 12;
    /**
     * Lowest tile row drawn. Rows run from visibleRows - 1 down to this value.
     */
    public int startRow = 0;
    int visibleRows = 12;
    public int spriteSize = 8;
    int missCount;
    /**
     * Sixty values, each 0 or 1. resetStage redraws them for every level except level 1, which
     * keeps whatever they held before.
     */
    int[] randomBits = new int[60];
    /**
     * Shown as one digit: the 5-px digit sheet is shifted left by spareLives*5 behind a fixed 5-px
     * clip, so only values 0 to 9 have their own cell.
     */
    int spareLives = 3;
    /**
     * Set by checkHit types 0 and 3 to the hit enemy's dirY. For type-45 enemies loadMap sets dirY
     * to 1, 2, 3 and so on in file order.
     */
    int hitEnemyIndex;
    int scrollX;
    /**
     * Item kind 68 switches between two 15-px frames on the parity of this value.
     */
    int animFrame;

    /**
     * The HUD splits it into five decimal digits (ten-thousands to units) at x = 200, 208 and so
     * on up to 232. Each digit shifts numImage left by digit*8. For example, 12345 shifts by 8,
     * 16, 24, 32 and 40.
     */
    int score = 0;


    int lifeTick = 0;

    int dialogLine;
    int dialogIndex;
    boolean isLoading = false;
    /**
     * Counts paint calls while showCaseFlash is set. On the third call it wraps to 0 and clears
     * the flag, so the flash lasts three painted frames.
     */
    int caseFlashFrame;

    /**
     * World coordinates of the flash. paint subtracts the camera and adds 10 to y.
     */
    int caseX;
    int caseY;
    boolean showCaseFlash = false;
    int hintX;


    int hintY;


    int stoneIndex = 0;
    boolean shooting = false;
    /**
     * World position for the hit effects. showHit lasts three painted frames in an 18-px clip, and
     * showBigHit lasts two in a 27-px clip.
     */
    int hitX;
    int hitY;
    int hitFrame = 0;
    boolean showHit = false;
    boolean showBigHit = false;
    /**
     * Backdrop for the story overlay: 0 draws the level 7 to 9 scenery plus the caption box, 1 a
     * black screen with white text, and any other value the caption box alone.
     */
    int storyMode = 0;
    /**
     * Story and dialog text blocks. A '\n' inside one forces a line break when it goes through
     * wrapTextForDialog or wrapTextLines.
     */
    String[] storyTexts = {
            "\u8001\u914b\u957f:\u565c\u565c\u554a\uff0c\u65cf\u91cc\u906d\u4e86\u5927\u96be\u4e86\u2026\u2026\u6c49\u4eba\uff0c\u6c49\u4eba\u2026\u2026\n\u565c\u565c:\u8001\u914b\u957f\uff0c\u4ec0\u4e48\u6c57\u4eba\u554a\uff0c\u51fa\u6c57\u7684\u4eba\u600e\u4e48\u4e86\uff1f\n\u8001\u914b\u957f:\uff08\u8ddf\u4ed6\u89e3\u91ca\u4e0d\u6e05\u695a\u2026\u2026-_-\uff09\u54ce\uff0c\u4f60\u53bb\u627e\u957f\u8001\u4eec\u5408\u8ba1\u5408\u8ba1\u5427\uff0c\u6211\u8981\u4f11\u606f\u4e00\u4f1a\u4e86\uff0c\u6211\u5c31\u5feb\u9000\u4f11\u4e86\uff0c\u4f60\u8ba9\u6211\u5b89\u9759\u4e00\u4e0b\u5427\u3002\n\u53ef\u6309\u201c5\u201d\u952e\u7ed3\u675f\u5bf9\u8bdd\n",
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
            "\u6c49\u4eba\u5c06\u519b:\u64a4\u9000\uff0c\u64a4\u9000\uff0c\u5168\u901f\u64a4\u9000\uff0c\u8dd1\u5728\u540e\u5934\u7684\u8d4f\u94f6\u5341\u4e24......\n",
            "\u8981\u5148\u627e\u52305\u4e2a\u6728\u74dc\u518d\u79bb\u5f00\u3002",
            "\u565c\u565c:\u8fd9\u786c\u7532\u9f99\u76ae\u8fd9\u4e48\u539a\uff0c\u770b\u6765\u662f\u6253\u4e0d\u6b7b\u7684\u3002\u4e0d\u8fc7\u53ef\u4ee5\u8e29\u5728\u5b83\u8eab\u4e0a\u8df3\u5230\u66f4\u9ad8\u7684\u5730\u65b9\uff01 \n",
            "\u6309\u201c7\u201d\u952e\u4f7f\u7528\u65a7\u5934,\u4f46\u6570\u91cf\u6709\u9650\uff01",
            "\u914b\u957f\uff1a\u563f\u563f,\u679c\u7136\u662f\u6ca1\u89c1\u8fc7\u4e16\u9762\u7684\u571f\u4eba\uff0c\u4f60\u4ee5\u4e3a\u6211\u662f\u522b\u7684\u5c0f\u602a\uff0c\u60f3\u9003\u5c31\u9003........\u522b\u53d1\u5446\u4e86\uff0c\u5feb\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\n",
            "\u914b\u957f\uff1a\u4f60\u5230\u5e95\u60f3\u5e72\u561b\uff0c\u6211\u53ea\u60f3\u5403\u8089\u554a\uff0c\u5feb\uff0c\u5feb~~~",
            "\u914b\u957f\uff1a......\n\u8fd9\u6837\u4ec0\u4e48\u65f6\u5019\u624d\u6253\u5b8c\uff0c\u770b\u6765\u6211\u8fd8\u662f\u53eb\u7a0b\u5e8f\u5458\u628a\u8fd9\u4e2a\u63d0\u793a\u5c4f\u5173\u6389\u7b97\u4e86\uff01\n",
            "\u6811\u5996\uff1a\u563f\u563f\uff0c\u679c\u7136\u662f\u6ca1\u89c1\u8fc7\u4e16\u9762\u7684\u571f\u4eba\uff0c\u4f60\u4ee5\u4e3a\u6211\u662f\u522b\u7684\u5c0f\u602a\uff0c\u60f3\u9003\u5c31\u9003........\u522b\u53d1\u5446\u4e86\uff0c\u5feb\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\n",
            "\u6811\u5996\uff1a\u4f60\u5230\u5e95\u60f3\u5e72\u561b\uff0c\u6211\u53ea\u60f3\u5403\u8089\u554a\uff0c\u5feb\uff0c\u5feb~~~",
            "\u6811\u5996\uff1a......\n\u8fd9\u6837\u4ec0\u4e48\u65f6\u5019\u624d\u6253\u5b8c\uff0c\u770b\u6765\u6211\u8fd8\u662f\u53eb\u7a0b\u5e8f\u5458\u628a\u8fd9\u4e2a\u63d0\u793a\u5c4f\u5173\u6389\u7b97\u4e86\uff01\n",

            "18",
            "19",
            "20",
            "21",
            "22",
            "23",
            "24",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684\u7684",
            "30"

    };

    int menuIndex = 0; // 菜单索引
    /**
     * drawMenuItem shows the entry at menuIndex, except that with showStartBar set and menuIndex 0
     * it shows the last entry instead.
     */
    String[] menuItems = {"开始游戏", "声音设置", "关卡选择", "难度选择", "游戏排行", "游戏帮助",  "寻宝行动",        "退出游戏", "继续游戏"};
    /**
     * 1 or 2 picks a left or right bobbing offset that introTick drives in gameStates 7 and 10.
     */
    int menuDirection = 0;
    int stageNo = 0;                    // 第几关
    int dialogChoice = 0;
    /**
     * Wrapped text, at most 100 lines, filled by the two wrap methods and shown ten lines a page
     * by drawTextPage.
     */
    String[] textLines = new String[100];


    /**
     * Character cursor for the wrap methods. It is left at the text's length when they return.
     */
    int textPos = 0;
    /**
     * Index of the line being filled. After wrapping it is the last line's index, so a page may
     * show lines up to and including it.
     */
    int textLineCount = 0;
    /**
     * Current text page, set to 0 by every wrap and clamped by drawTextPage when it runs past the
     * text.
     */
    int pageIndex = 0;


    /**
     * Ten lines a page. The arrow tests in paint and the clamp in drawTextPage both depend on this
     * value.
     */
    int linesPerPage = 10;
    int lineTick = 0;

    /**
     * Image fields are filled in groups by loadCoreImages and loadStageImages. paint uses them
     * without null checks, so each screen's group must be loaded before that screen is shown.
     */
    Image monternetLogo;
    // 资源
    Image mboxLogo, publisherLogo;
    Image moLogo, flashImage, yearBanner, spareImage;
    Image failImage, pauseIcon, pauseBackdrop, musicImage;


    Image bgLevel3;
    Image bgLevel2, bgLevel4, passImage;


    Image fuImage;
    Image wholeImage, wordImage, penImage;
    Image paletteImage, cancelImage;
    Image bgLevel1, bgLevel21;
    Image okImage, gradeImage, logoImage;
    Image frameImage, noteImage, slotImage;

    /**
     * 72 slots allocated by the constructor. loadStageImages(29) fills indexes 1 to 70 from
     * pic_2.png to pic_71.png, leaving slots 0 and 71 empty. Tile, item, npc and enemy codes all
     * index this array directly.
     */
    public Image[] newImages;
    public Image likenessImage;
    public Image numberImage, stateImage, captionImage, heartImage;

    Image numImage, bgLevel0, npc1Image, npc2Image, spearImage, spear2Image, npc2Prop;
    Image npc3Image, npc4Image, fistImage, blastImage, npc51Image;

    /**
     * Help page text. Its '\n' marks start new lines when the text is passed through wrapTextLines
     * or wrapTextForDialog.
     */
    String helpText =
            "      \u565c\u565c\u5b8c\u6210\u4e86\u65cf\u4eba\u4f20\u7edf\u7684\u4fee\u884c\u3002\u73b0\u5728\u7684\u4ed6\u867d\u7136\u5e74\u5c11\uff0c\u5374\u5df2\u7ecf\u662f\u4e2a\u8eab\u624b\u654f\u6377\u767e\u6b65\u7a7f\u6768\u7684\u795e\u7bad\u624b\u3002\u8fd9\u65f6\uff0c\u8fdc\u65b9\u4e00\u4e2a\u53eb\u505a\u6c49\u7684\u6c11\u65cf\uff0c\u4e3a\u62a2\u593a\u90e8\u843d\u7684\u77f3\u5934\uff0c\u6d3e\u5927\u519b\u524d\u6765\uff0c\u52bf\u8981\u8e0f\u5e73\u565c\u565c\u4e00\u65cf\u3002\n\u565c\u565c\u5fc3\u60f3\uff0c\u8fd9\u4e2a\u7231\u51fa\u6c57\u7684\u90e8\u843d\uff0c\u4e3a\u4ec0\u4e48\u8981\u62a2\u522b\u4eba\u780c\u623f\u5b50\u7684\u77f3\u5934\uff01\u7239\u5988\u5f53\u5e74\u8fd8\u597d\u5fc3\u6551\u8fc7\u4e00\u4e2a\u7231\u51fa\u6c57\u90e8\u843d\u7684\u4eba\u3002\u73b0\u5728\u60f3\u8d77\u6765\uff0c\u4ed6\u5f53\u65f6\u770b\u5230\u54b1\u5bb6\u7684\u623f\u5b50\u65f6\uff0c\u5c31\u4e24\u773c\u5192\u5149\u5730\u5495\u54dd\u7740\u4ec0\u4e48\u201c\u94bb\u77f3\uff0c\u94bb\u77f3\uff01\u201d \n\u5df2\u7ecf\u4e0d\u80fd\u591a\u60f3\uff0c\u4ed6\u4eec\u7684\u524d\u7ebf\u90e8\u961f\u5df2\u5230\u4e86\u897f\u591a\u68ee\u6797\u4e86\u3002\u542c\u8bf4\u4ed6\u4eec\u624b\u91cc\u8fd8\u62ff\u7740\u4e00\u79cd\u4f1a\u5192\u706b\u7684\u7ba1\u5b50\uff0c\u975e\u5e38\u7684\u5389\u5bb3\uff0c\u5176\u4ed6\u90e8\u843d\u90fd\u51f6\u591a\u5409\u5c11\u4e86\u5427\u3002\n\u65cf\u91cc\u7684\u51e0\u4e2a\u957f\u8001\u5546\u8bae\uff0c\u6c49\u4eba\u8fdc\u9053\u800c\u6765\uff0c\u540e\u52e4\u5fc5\u7136\u7d27\u7f3a\uff0c\u73b0\u5728\u6211\u4eec\u53ea\u8981\u7ed5\u5230\u540e\u9762\u53bb\uff0c\u7834\u574f\u4ed6\u4eec\u7684\u8865\u7ed9\u54c1\uff0c\u518d\u5229\u7528\u897f\u591a\u68ee\u6797\u7684\u5730\u5f62\u4e4b\u4fbf\uff0c\u62fc\u6b7b\u4e0d\u8ba9\u4ed6\u4eec\u524d\u8fdb\uff0c\u90a3\u6253\u8d62\u8fd9\u573a\u4ed7\uff0c\u5c31\u5bb9\u6613\u4e86\u3002\n4\u30016\uff1a\u5de6\u53f3\u79fb\u52a8  \n5\uff1a\u653b\u51fb\uff08\u6839\u636e\u6240\u9009\u7684\u4e24\u79cd\u653b\u51fb\u6a21\u5f0f\u800c\u53d8\uff09 \n2\uff1a\u5411\u4e0a\u8df3\u8dc3\uff0c\u9a6c\u4e0a\u63095\u53ef\u4ee5\u5728\u7a7a\u4e2d\u653b\u51fb\u3002\u8df3\u8d77\u89e6\u5230\u7c98\u6db2\u65f6\uff0c\u81ea\u52a8\u6293\u4f4f\u7c98\u6db2\u5f39\u4e0a\u53bb\u3002\uff08\u77ed\u63092\u683c\uff0c\u957f\u63093\u683c\uff09\n1\uff1a\u5411\u5de6\u8df3\u8dc3\n3\uff1a\u5411\u53f3\u8df3\u8dc3\n8\uff1a\u677e\u624b\u3002\uff08\u53ea\u5728\u6293\u4f4f\u7c98\u6db2\u65f6\u6709\u6548\uff09\n7:\u5207\u6362\u653b\u51fb\u65b9\u5f0f\u3002\n2(1\u30013)+5\uff1a\u8df3\u8dc3\u653b\u51fb\n\u5de6\u529f\u80fd\u952e\uff1a\u8fd4\u56de\u4e3b\u83dc\u5355\n\u53f3\u529f\u80fd\u952e\uff1a\u6682\u505c \n\n\u5173\u4e8e: \n\u670d\u52a1\u7535\u8bdd\uff1a\n010-5550100\n13800000000\n\n\u670d\u52a1\u90ae\u7bb1\uff1a\nservice@studio.example";
    String promoText =
            "\u6beb\u4e0d\u8fdf\u7591\uff0c\u52a0\u5165\u201cExample Club\u201d\uff0c\u5373\u523b\u83b7\u8d60Example Studio\u6700\u706b\u6e38\u620f\uff01\u6bcf\u6708\u9001\u51fa\u4e00\u90e8\u6e38\u620f\u624b\u673a\uff0c\u66f4\u53ef\u80fd\u5168\u5e74\u73a9\u514d\u8d39\u6e38\u620f\u54e6\uff01\u8be6\u89c1\uff1a\n\u624b\u673a\u7f51\u5740\uff1a\nplay.studio.example\n\u4e92\u8054\u7f51\u7ad9\uff1a\nplay.studio.example\n\u6700\u52b2\u7cbe\u54c1\u63a8\u4ecb\n*\u738b\u724c\u5c0f\u5175\u7cfb\u5217*\uff1a\n\u6b63\u4e49\u4e4b\u77db\n3D\u5766\u514b\u5927\u6218\n3D\u673a\u7532\u7279\u52e4\n3D\u7279\u79cd\u7cbe\u82f1\n731\u9ed1\u96fe\n\u706b\u661f\u4efb\u52a1\n\u654c\u540e\u6b66\u5de5\u961f\n*\u574f\u4f01\u9e45\u7cfb\u5217*\uff1a\n3D\u5149\u5b50\u96a7\u9053\n\u6d77\u6d0b\u4e4b\u5149\n\u4e03\u5f69\u7011\u4f20\u8bf4\n\u6cf0\u5766\u5c3c\u514b\n\u6781\u5730\u8fd0\u52a8\u5bb6\n\u592a\u7a7a\u9a87\u5ba2\n\u70bc\u72f1\u9b54\u9f99\n\u51b0\u5c9b\u60ca\u9b42\n*\u4e2d\u534e\u82f1\u96c4\u8c31*\uff1a\n\u767d\u8863\u5973\u4fa0\n\u5730\u96f7\u6218\n\u558b\u8840\u53cc\u96c4\n*\u4ed9\u9f20\u7cfb\u5217*\uff1a\n\u51fa\u5c71\n\u7530\u8da3\n\u8c17\u98df\n*\u897f\u6e38\u4e09\u90e8\u66f2*\uff1a\n\u609f\u7a7a\u4f20\n*\u53cc\u4eba\u5bf9\u6218*\uff1a\n\u695a\u6c49\u4e89\u9738\n\u9b54\u9b3c\u6559\u5b98\n*\u89d2\u8272\u626e\u6f14*\uff1a\n\u9b54\u9f99\u4f20\u5947\n*\u6076\u641e\u6e38\u620f*\uff1a\n\u9b54\u5154\u4e4b\u6708\n*\u76ca\u667a\u6e38\u620f*\uff1a\n\u5343\u91cc\u8d70\u5355\u9a91\n\u53a6\u95e8\u9ebb\u5c06\n*\u5176\u5b83\u7cbe\u54c1*\n\u6c34\u6d52\u6218\u7eaa\n\u4fcf\u98df\u795e\n\u5bc6\u5ba4\u9003\u8131\n\u7edd\u5730\u6c42\u751f\n\u6211\u7684\u82b1\u56ed\n\u70b9\u79cb\u9999\n\u798f\u5dde\u9ebb\u5c06\n\u6597\u9c7c\n3D\u5766\u514b\u5927\u62182\n\u94f6\u6cb3\u7231\u60c5\u4f20\u8bf4\n\u7ea2\u5305\u5927\u4f5c\u6218\n\u5929\u5e08\u4f0f\u9b54\u5f55\n\u4ed9\u5883\u4f20\u5947\n\n\u5c3d\u5728\u68a6\u7f51\u767e\u5b9d\u7bb1\uff1a\nWap\u5730\u5740\uff1a\nmbox.monternet.com\nWeb\u5730\u5740\uff1a\nwww.monternet.com\n\n*\u656c\u8bf7\u671f\u5f85*\uff1a\n\u5185\u8863\u5927\u76d7\n\u6728\u4e43\u4f0a\u5f52\u6765\n\u6781\u54c1\u98de\u8f662006\n\u751f\u5316\u7279\u5de5\n\u9ed1\u9e70\u5760\u843d";
    /**
     * Set by any key press and cleared by clearKeys, so it means "some key was pressed since the
     * last clear".
     */
    int anyKeyPressed = 0;
    /**
     * Held fields are 1 from key press to key release, unlike the one-shot Flag fields further
     * down.
     */
    int leftHeld = 0;
    int rightHeld = 0;
    int upHeld = 0;
    int downHeld = 0;
    int jumpHeld = 0;

    int fireHeld = 0;
    int menuKeyHeld = 0;
    int key0Held = 0;
    int key7Held = 0;
    int key9Held = 0;
    int key1Held = 0;
    int key3Held = 0;
    int upKeyFlag = 0;
    int downKeyFlag = 0;
    int leftKeyFlag = 0;
    int rightKeyFlag = 0;
    int leftSoftKeyFlag = 0;
    int fireKeyFlag = 0;
    int rightSoftKeyFlag = 0;
    int key0Flag = 0;
    int key7Flag = 0;
    int key9Flag = 0;
    int key1Flag = 0;
    int key3Flag = 0;
    /**
     * Seven ranking names paired by index with recordScores. sortRanking swaps both arrays
     * together so the pairs stay matched.
     */
    String[] recordLabels = {"", "", "", "", "", "", ""};
    int[] recordScores = new int[7];
    int sortPass = 0;
    /**
     * Current level, 1 to 9. It picks the map file, the background set and speedTicks. It must not
     * be 0, because resetStage divides by it.
     */
    int mapLevel = 1;
    int maxLevel = 9;
    int frameSkip = 0;
    /**
     * resetStage sets this to 200 / mapLevel with integer division: 200 at level 1, 66 at level 3,
     * 22 at level 9.
     */
    int speedTicks = 0;
    /**
     * Shared frame counter. paint picks frames by modulo: %2 for blinking arrows and two-frame
     * animations, %3 for npc kind 35, %30 for the water strip, %88 for the menu scroll.
     */
    int globalTick = 0;
    /**
     * Step counter shared by the intro logos, the bobbing menu offsets and the fail and pass
     * banners, which stop drawing after 40 and 15 steps.
     */
    int introTick = 0;
    protected boolean showOverlay = false;
    protected boolean gameOver = false;
    protected boolean levelPassed = false;
    protected boolean nameEntryShown = false;
    protected boolean showHelp = false;
    protected boolean running = true;
    /**
     * When set, paint covers the whole screen with the pause pattern after everything else,
     * including transitions.
     */
    protected boolean showPauseCover = false;
    /**
     * Set by resetStage. The main menu then shows the cancel button, and drawMenuItem swaps entry
     * 0's label for the last menu entry.
     */
    protected boolean showStartBar = false;
    /**
     * fontHeight is taken from this font once.
     */
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int fontHeight = font.getHeight();
    /**
     * When true, paint prints the state number on entry and a marker on exit.
     */
    boolean debugLog = false;
    /**
     * Builds no images, records, arrays or thread; only the two-argument constructor prepares the
     * canvas for paint.
     */
    public GameCanvas() {
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Order matters. Core images and records load first, and newImages, spawnSlots and Actor.game
     * are set before gameThread starts, since the thread gets this canvas and the Game at once.
     */
    public GameCanvas(Game game, Display display) {
        setFullScreenMode(true);
        this.game = game;
        this.display = display;
        // Loads the images that the opening screens (-3, -2, -1) and the pause cover need, before
        // the thread can trigger the first paint.
        loadCoreImages();

        loadRecords();


        // loadStageImages(29) writes into this array, so it has to exist before that call.
        newImages = new Image[72];


        spawnSlots = new Actor[3];
        Actor.game = this;
        gameThread = new GameLoop(this, game);
        gameThread.start();

        // Widths for checkHit types 1 to 3. Types 48 to 50, 52 and 53 stay 0 in this table.
        enemyWidths[44] = 15;
        enemyWidths[45] = 25;
        enemyWidths[46] = 19;
        enemyWidths[47] = 30;
        enemyWidths[51] = 32;


        EnemySprite.game = this;

        Icon.game = this;
    }


    /**
     * Draws the whole image at its top-left corner with a drawRegion transform. flipFlag must be
     * one of the Sprite transform constants, such as a mirror.
     */
    public void drawSprite(Graphics g, Image image, int destX, int destY, int flipFlag) {
        int imageW = image.getWidth();
        int imageH = image.getHeight();
        g.drawRegion(image, 0, 0, imageW, imageH, flipFlag, destX, destY, 0);
    }

    /**
     * Sets the clip to the destination cell before drawing and leaves it set, so later draws stay
     * clipped until a caller resets the clip.
     */
    public void drawSpriteClipped(Graphics g, Image image, int destX, int destY, int tileWidth, int tileHeight, int srcX, int srcY, int flipFlag) {
        g.setClip(destX, destY, tileWidth, tileHeight);
        g.drawRegion(image, srcX, srcY, tileWidth, tileHeight, flipFlag, destX, destY, 0);
    }


    public void showCanvas() {
        display.setCurrent(this);
    }


    /**
     * All loads share one try, so a failure at one file leaves that image and every later one in
     * the block null.
     */
    public void loadCoreImages() {
        try {
            pauseIcon = Image.createImage("/pause.png");

            pauseBackdrop = Image.createImage("/pause2.png");
            monternetLogo = Image.createImage("/monternet.png");
            moLogo = Image.createImage("/mologo.png");

            flashImage = Image.createImage("/flash.png");
            mboxLogo = Image.createImage("/mbox.png");
            publisherLogo = Image.createImage("/simlife.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All three entries come from the same "/l.bin" archive. Only the first call opens it, and the
     * later calls reuse it because the archive name matches. Entries read out of file order make
     * readResource reopen the archive.
     */
    public void loadLogoImages() {

        mboxLogo = readImage("xinreli", "/l");
        publisherLogo = readImage("simlife", "/l");
        monternetLogo = readImage("mbox", "/l");
    }
    /**
     * stage chooses one image group: 8, 16, 22 or 29. Any other value only runs the onImagesLoaded
     * hook. One try covers the whole group, so an IOException leaves the rest of that group null.
     */
    public void loadStageImages(int stage) {
        onImagesLoaded();
        try {
            if (stage == 8) {
                wholeImage = Image.createImage("/whole.png");
                fuImage = Image.createImage("/fu.png");
                noteImage = Image.createImage("/note.png");
                yearBanner = Image.createImage("/2005.png");
                gradeImage = Image.createImage("/grade.png");
                logoImage = Image.createImage("/logo.png");
                passImage = Image.createImage("/pass.png");

            } else if (stage == 16) {

                wordImage = Image.createImage("/word.png");
                penImage = Image.createImage("/pen.png");
                paletteImage = Image.createImage("/palette.png");
                cancelImage = Image.createImage("/cancel.png");
                musicImage = Image.createImage("/music.png");
                okImage = Image.createImage("/ok.png");
                likenessImage = Image.createImage("/likeness.png");
                numberImage = Image.createImage("/xnum.png");
                stateImage = Image.createImage("/state.png");
                captionImage = Image.createImage("/caption.png");
                heartImage = Image.createImage("/heart.png");
            } else if (stage == 22) {
                failImage = Image.createImage("/fail.png");
                bgLevel0 = Image.createImage("/GameBack/GameLevel.png");
                bgLevel2 = Image.createImage("/GameBack/GameLeve2.png");
                bgLevel3 = Image.createImage("/GameBack/GameLeve3.png");
                bgLevel4 = Image.createImage("/GameBack/GameLeve4.png");
                bgLevel1 = Image.createImage("/GameBack/GameLevel1.png");
                bgLevel21 = Image.createImage("/GameBack/GameLeve21.png");
                npc1Image = Image.createImage("/protagonist/NPC01.png");
                spearImage = Image.createImage("/prop/spear.png");
                spear2Image = Image.createImage("/prop/spear2.png");
                npc2Prop = Image.createImage("/prop/npc2.png");
                npc3Image = Image.createImage("/prop/npc3.png");
                npc4Image = Image.createImage("/prop/npc4.png");
                fistImage = Image.createImage("/prop/fist.png");
                blastImage = Image.createImage("/prop/blast.png");
                npc2Image = Image.createImage("/protagonist/NPC02.png");
                npc51Image = Image.createImage("/prop/npc51.png");
            } else if (stage == 29) {

                numImage = Image.createImage("/num.png");
                // File numbers run one above the slot, so slot 1 is pic_2 and slot 70 is pic_71.
                for (int index = 1; index < 71; index++) {
                    newImages[index] = Image.createImage("/new/pic_" + (index + 1) + ".png");
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("靠!");
        }
    }
    public void checkStoryMode() {

        if (mapLevel == 1) {

        } else if (mapLevel == 2) {

        } else if (mapLevel == 3) {

        } else if (mapLevel == 4) {

        } else if (mapLevel == 5) {

        } else if (mapLevel == 6) {

        } else if (mapLevel == 7) {

        } else if (mapLevel == 8) {

        } else if (mapLevel == 9) {

        }
    }
    /**
     * Empty hooks. resetStage calls onLevelReset, and loadStageImages calls onImagesLoaded before
     * any image loads.
     */
    public void onLevelReset() {}
    public void onImagesLoaded() {
    }






    /**
     * Stops at page 0. There is no upper bound in incrementPage; drawTextPage clamps overshoot
     * when it draws.
     */
    public void decrementPage() {
        if (pageIndex > 0) {
            pageIndex--;
        }
    }

    public void incrementPage() {
        pageIndex++;
    }

    public void drawTextPage(Graphics g, int x, int y) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (pageIndex * linesPerPage > textLineCount) {
            pageIndex = textLineCount / linesPerPage;
        }
        for (int i = pageIndex * linesPerPage; i < (pageIndex + 1) * linesPerPage && i <= textLineCount; i++) {
            g.drawString(textLines[i], x, y + ((i - pageIndex * linesPerPage) * (fontHeight + 2)), 20);
        }
    }

    /**
     * Greedy wrap one character at a time. Each character is added, then the line is measured, and
     * the line ends once it is wider than maxWidth - 10. The character that crossed the limit
     * stays on that line. The text must wrap to at most 100 lines, because textLines has 100
     * entries.
     */
    public void wrapTextForDialog(String text, int maxWidth) {
        for (int i = 0; i < textLines.length; i++) {
            textLines[i] = "";
        }
        textPos = 0;
        textLineCount = 0;
        while (textPos < text.length()) {
            if (text.charAt(textPos) == '\n') {
                textLineCount++;
            } else {
                textLines[textLineCount] = textLines[textLineCount] + text.charAt(textPos);
                if (font.stringWidth(textLines[textLineCount]) > maxWidth - 10) {
                    textLineCount++;
                    // A '\n' that comes right after an automatic wrap is skipped, so the text's
                    // own break does not add a blank line.
                    if (textPos + 1 < text.length() && text.charAt(textPos + 1) == '\n') {
                        textPos++;
                    }
                }
            }
            textPos++;
        }
        pageIndex = 0;
    }

    /**
     * Uses the same wrapping steps as wrapTextForDialog, writing into the same textLines, textPos,
     * textLineCount and pageIndex.
     */
    public void wrapTextLines(String text, int maxWidth) {
        for (int i = 0; i < textLines.length; i++) {
            textLines[i] = "";
        }
        textPos = 0;
        textLineCount = 0;
        while (textPos < text.length()) {
            if (text.charAt(textPos) == '\n') {
                textLineCount++;
            } else {
                textLines[textLineCount] = textLines[textLineCount] + text.charAt(textPos);
                if (font.stringWidth(textLines[textLineCount]) > maxWidth - 10) {
                    textLineCount++;
                    if (textPos + 1 < text.length() && text.charAt(textPos + 1) == '\n') {
                        textPos++;
                    }
                }
            }
            textPos++;
        }
        pageIndex = 0;
    }

    /**
     * Fills the rectangle as a four-point polygon through DirectGraphics. color is passed straight
     * to fillPolygon as its ARGB value.
     */
    public void fillPolygonBox(Graphics g, int x1, int y1, int x2, int y2, int color) {
        int[] xPoints = {x1, x2, x2, x1};
        int[] yPoints = {y1, y1, y2, y2};
        directGraphics.fillPolygon(xPoints, 0, yPoints, 0, 4, color);
    }
    /**
     * Draws a filled square centred on (x, y). r below 0 draws nothing, and r is capped at 3. The
     * half-side is (r + 1) * 4, so r = 2 gives a 24x24 square from x - 12.
     */
    void drawHitMarker(Graphics g, int x, int y, int r) {
        if (r >= 0) {
            if (r > 3) {
                r = 3;
            }
            r = (r + 1) * 4;
            g.fillRect(x - r, y - r, r * 2, r * 2);
        }
    }

    /**
     * Mode 0 draws a black frame whose border grows 5 px sideways and 6 px vertically per
     * pixelScale step. For example, step 4 gives x 20, y 24, w 220, h 296. Mode 1 leaves a centred
     * hole, 40x48 at step 4, that grows with each step. Red lines trace the inner edge and green
     * lines run one pixel further out.
     */
    void drawTransition(Graphics g, int mode) {
        int x, y, w, h;
        if (mode == 0) {
            x = 5 * pixelScale;
            y = 6 * pixelScale;
            w = screenWidth - 5 * pixelScale;
            h = screenHeight - 6 * pixelScale;
        } else {
            x = screenWidth / 2 - 5 * pixelScale;
            y = screenHeight / 2 - 6 * pixelScale;
            w = screenWidth / 2 + 5 * pixelScale;
            h = screenHeight / 2 + 6 * pixelScale;
        }
        g.setColor(0);
        g.fillRect(0, 0, x, screenHeight);
        g.fillRect(0, 0, screenWidth, y);
        g.fillRect(w, 0, x, screenHeight);
        g.fillRect(0, h, screenWidth, y);
        g.setColor(255, 0, 0);
        g.drawLine(0, h, w, h);
        g.drawLine(x, 0, x, h);
        g.drawLine(x, y, screenWidth, y);
        g.drawLine(w, y, w, screenHeight);
        g.setColor(0, 255, 0);
        g.drawLine(0, h + 1, w, h + 1);
        g.drawLine(x - 1, 0, x - 1, h);
        g.drawLine(x, y - 1, screenWidth, y - 1);
        g.drawLine(w + 1, y, w + 1, screenHeight);
    }

    /**
     * Four-pane version of drawTransition, adding black bars at the edges and along the centre
     * column and row. In mode 0 the bars are 5*pixelScale and 6*pixelScale. In mode 1 they start
     * at 60 and 80 at step 0 and cover the whole screen there: 60 px edges plus a 120 px centre
     * bar.
     */
    void drawTransitionGrid(Graphics g, int mode) {
        int x, y;
        if (mode == 0) {
            x = 5 * pixelScale;
            y = 6 * pixelScale;
        } else {
            x = screenWidth / 4 - 5 * pixelScale;
            y = screenHeight / 4 - 6 * pixelScale;
        }
        g.setColor(0);
        g.fillRect(0, 0, x, screenHeight);
        g.fillRect(0, 0, screenWidth, y);
        g.fillRect(screenWidth / 2 - x, 0, 2 * x, screenHeight);
        g.fillRect(screenWidth - x, 0, x, screenHeight);
        g.fillRect(0, screenHeight / 2 - y, screenWidth, 2 * y);
        g.fillRect(0, screenHeight - y, screenWidth, y);
        g.setColor(255, 0, 0);
        g.drawLine(0, screenHeight / 2 - y, screenWidth / 2 - x, screenHeight / 2 - y);
        g.drawLine(x, 0, x, screenHeight / 2 - y);
        g.drawLine(x, y, screenWidth - x, y);
        g.drawLine(screenWidth / 2 - x, y, screenWidth / 2 - x, screenHeight - y);
        g.drawLine(screenWidth / 2 + x, y, screenWidth / 2 + x, screenHeight - y);
        g.drawLine(screenWidth - x, 0, screenWidth - x, screenHeight / 2 - y);
        g.drawLine(screenWidth / 2 + x, screenHeight / 2 - y, screenWidth, screenHeight / 2 - y);
        g.drawLine(0, screenHeight / 2 + y, screenWidth / 2 - x, screenHeight / 2 + y);
        g.drawLine(x, screenHeight / 2 + y, x, screenHeight);
        g.drawLine(x, screenHeight - y, screenWidth - x, screenHeight - y);
        g.drawLine(screenWidth - x, screenHeight / 2 + y, screenWidth - x, screenHeight);
        g.drawLine(screenWidth / 2 + x, screenHeight / 2 + y, screenWidth, screenHeight / 2 + y);
    }

    /**
     * drawMode 3 and 1 run the transition chosen by transitionType with growing or shrinking
     * coverage, and mode 2 shows the loading text on black. Mode 0 draws nothing here.
     */
    public void drawTransitionOverlay(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        if (drawMode == 3) {
            if (transitionType == 0) {
                for (int i = 0; i < screenWidth / 8; i++) {
                    g.fillRect(i * 8, 0, pixelScale, screenHeight);
                }
            } else if (transitionType == 1) {
                int j;
                for (int i = 0; i < 7; i++) {
                    for (j = 0; j < 7; j++) {
                        // Column i starts growing i steps later (pixelScale - i), so the squares
                        // spread left to right. drawHitMarker skips negative values.
                        drawHitMarker(g, 16 + i * 32, 16 + j * 32, -i + pixelScale);
                    }
                }
            } else if (transitionType == 2) {
                for (int i = 0; i < pixelScale; i++) {
                    for (int j = 0; j < pixelScale; j++) {
                        // Rounded squares at 16-px spacing whose size pixelScale - i - j shrinks
                        // away from the top-left. Sizes of zero or less draw nothing, so the
                        // filled area advances as a diagonal wave.
                        g.fillRoundRect((i << 4) - (pixelScale - i - j >> 1), (j << 4) - (pixelScale - i - j >> 1), pixelScale - i - j, pixelScale - i - j, 8, 8);
                    }
                }
            } else if (transitionType == 3) {
                drawTransition(g, 0);
            } else if (transitionType == 4) {
                drawTransitionGrid(g, 0);
            }
        } else if (drawMode == 2) {
            String loadingText;
            g.fillRect(0, 0, screenWidth, screenHeight);
            loadingText = "载入中.....";
            drawOutlinedText(g, loadingText, (screenWidth - font.stringWidth(loadingText)) / 2, (screenHeight - 15) / 2, 38655, 15198183);
        } else if (drawMode == 1) {
            int j;
            if (transitionType == 0) {
                for (int i = 0; i < screenWidth / 8; i++) {
                    g.fillRect(i * 8, 0, 8 - pixelScale, screenHeight);
                }
            } else if (transitionType == 1) {
                for (int i = 0; i < 7; i++) {
                    for (j = 0; j < 7; j++) {
                        // Mirror of the entering case: column i shrinks once pixelScale passes 3 +
                        // i.
                        drawHitMarker(g, 16 + i * 32, 16 + j * 32, 3 + i - pixelScale);
                    }
                }
            } else if (transitionType == 2) {
                for (int i = 0; i < 33 - pixelScale; i++) {
                    for (j = 0; j < 33 - pixelScale; j++) {
                        // The same diagonal wave measured from the bottom-right corner, using 33 -
                        // pixelScale as its count and size.
                        g.fillRoundRect(screenWidth - (i << 4) - (33 - pixelScale - i - j >> 1), screenHeight - (j << 4) - (33 - pixelScale - i - j >> 1), 33 - pixelScale - i - j, 33 - pixelScale - i - j, 8, 8);
                    }
                }
            } else if (transitionType == 3) {
                drawTransition(g, 1);
            } else if (transitionType == 4) {
                drawTransitionGrid(g, 1);
            }
        }
    }




    /**
     * x == 999 is the sentinel for horizontal centring. Four copies offset by one pixel in
     * borderColor, then the text on top, make a one-pixel outline. The clip is reset to the full
     * screen first.
     */
    public void drawOutlinedText(Graphics g, String text, int x, int y, int borderColor, int textColor) {
        if (x == 999) {
            x = (screenWidth - font.stringWidth(text)) / 2;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(borderColor);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(textColor);
        g.drawString(text, x, y, 20);
    }

    /**
     * White text, 16777215 being 0xFFFFFF, with a black outline.
     */
    public void drawText(Graphics g, String text, int x, int y) {
        drawOutlinedText(g, text, x, y, 0, 16777215);
    }

    /**
     * Clears the end-of-level flags and the camera, resets the player, runs the hooks and reseeds
     * randomBits, then loads the map last so it sees the reset values. mapLevel must be non-zero
     * here.
     */
    public void resetStage() {
        gameOver = false;
        levelPassed = false;
        showStartBar = true;
        showPauseCover = false;
        speedTicks = 200 / mapLevel;
        sortPass = 0;
        startCol = 0;
        visibleCols = 12;
        cameraX = 0;
        cameraY = 0;
        player.resetForLevel();
        onLevelReset();
        checkStoryMode();
        int i;
        if (mapLevel != 1) {

            // A local Random that hides the random field, so the field's sequence is left
            // untouched.
            Random random = new Random();
            for (i = 0; i < randomBits.length; i++) {
                randomBits[i] = Math.abs(random.nextInt()) % 2;
            }
        }
        loadMap(mapLevel);
    }

    /**
     * Draws one frame. The clear and all screen content are skipped in drawModes 2 and 3. Then the
     * transition overlay runs whenever drawMode is not 0, and the pause cover goes on top of
     * everything.
     */
    public void paint(Graphics g) {
        int jumpOffset;
        String s;
        int i;
        if (debugLog) {
            System.out.println("paintstart=" + gameState);
        }
        g.setFont(font);
        // In mode 3 nothing is cleared or redrawn, so the overlay bars are painted over whatever
        // the screen buffer already holds.
        if (drawMode != 3) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(16777215);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        if (!(drawMode == 2 || drawMode == 3)) {
            // The logo's top 55 px appear once introTick passes 10. Its lower 40-px band is
            // uncovered from the left, introTick*10 px wide: 50 px at step 5.
            if (gameState == -3) {
                g.setClip(0, (screenHeight - monternetLogo.getHeight()) / 2, screenWidth, 55);
                if (introTick > 10) {
                    g.drawImage(monternetLogo, (screenWidth - monternetLogo.getWidth()) / 2, (screenHeight - monternetLogo.getHeight()) / 2, 20);
                }
                g.setClip((screenWidth - monternetLogo.getWidth()) / 2, ((screenHeight - monternetLogo.getHeight()) / 2) + 55, introTick * 10, 40);
                g.drawImage(monternetLogo, (screenWidth - monternetLogo.getWidth()) / 2, (screenHeight - monternetLogo.getHeight()) / 2, 20);
            } else if (gameState == -2) {
                g.setColor(16777215);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
                jumpOffset = 0;
                g.drawImage(mboxLogo, (screenWidth - mboxLogo.getWidth()) / 2, (screenHeight - mboxLogo.getHeight()) / 2, 20);
                i = 64;
            } else if (gameState == -1) {
                g.setColor(14474460);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
                g.drawImage(publisherLogo, (screenWidth - publisherLogo.getWidth()) / 2, screenHeight - 20, 20);
                int temp;
                jumpOffset = 0;
                if (introTick < 5) {
                    temp = 64 - ((4 - introTick) * 16);
                } else {
                    temp = 61;
                }
                g.drawImage(moLogo, (screenWidth - moLogo.getWidth()) / 2, temp, 20);
                int x = ((screenWidth - moLogo.getWidth()) / 2) + 54;
                i = 64;
                if (introTick == 6) {
                    g.setClip(x, i, 8, 9);
                    g.drawImage(flashImage, x, i, 20);
                } else if (introTick == 7) {
                    g.setClip(x, i, 8, 9);
                    g.drawImage(flashImage, x - 8, i, 20);
                } else if (introTick == 8) {
                    g.setClip(x, i, 8, 9);
                    g.drawImage(flashImage, x, i - 9, 20);
                } else if (introTick == 9) {
                    g.setClip(x, i - 1, 8, 11);
                    g.drawImage(flashImage, x, (i - 1) - 18, 20);
                } else if (introTick == 10) {
                    g.setClip(x, i, 8, 9);
                    g.drawImage(flashImage, x - 8, i - 9, 20);
                } else if (introTick == 11) {
                    g.setClip(x, i, 8, 9);
                    g.drawImage(flashImage, x - 8, i - 18, 20);
                } else if (introTick > 11) {
                    g.setClip(x, i, 8, 9);
                    g.drawImage(flashImage, x - 8, i - 27, 20);
                }
            } else if (gameState == 0) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                s = "载入中.....";
                jumpOffset = (screenWidth - font.stringWidth(s)) / 2;
                int y = (screenHeight - 15) / 2;
                drawOutlinedText(g, s, jumpOffset, y, 38655, 15198183);
                if (loadingTick >= 6) {
                    loadingTick = 0;
                } else {
                    loadingTick++;
                }
                Rect rect = new Rect(jumpOffset - 13, y + 20, 70, 8);
                g.setColor(255, 255, 255);
                g.fillRect(rect.x - 1, rect.y - 1, rect.width + 2, rect.height + 2);
                g.setColor(253, 2, 2);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                g.setColor(220, 7, 7);
                g.fillRect(rect.x + (Math.max(loadingTick - 3, 0) * 10), rect.y, 10, 8);
                g.setColor(190, 6, 6);
                g.fillRect(rect.x + (Math.max(loadingTick - 2, 0) * 10), rect.y, 10, 8);
                g.setColor(162, 5, 5);
                g.fillRect(rect.x + (Math.max(loadingTick - 1, 0) * 10), rect.y, 10, 8);
                g.setColor(130, 5, 5);
                g.fillRect(rect.x + (loadingTick * 10), rect.y, 10, 8);
            } else if (gameState == 31) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(logoImage, 0, screenHeight - logoImage.getHeight(), 20);
            } else if (gameState == 3) {
                drawScrollBackground(g);
                jumpOffset = 150;
                drawMenu(g);
            } else if (gameState == 8 || gameState == 9) {
                drawScrollBackground(g);
                if (gameState == 8) {
                    g.setClip(((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, 40, 56, 13);
                    g.drawImage(wordImage, ((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, 14, 20);
                } else {
                    g.setClip(((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, 40, 56, 13);
                    g.drawImage(wordImage, ((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, -12, 20);
                }
                g.setColor(0);
                drawTextPage(g, 40, 60);
                drawCancelButton(g, touchDirection == -100);
                if (pageIndex > 0 && (globalTick % 2) == 0) {
                    g.setClip(40, 47, 13, 13);
                    g.drawImage(gradeImage, 1, 47, 20);
                }
                if ((pageIndex + 1) * linesPerPage <= textLineCount && (globalTick % 2) == 0) {
                    g.setClip(190, 272, 13, 13);
                    g.drawImage(gradeImage, 164, 272, 20);
                }
            } else if (gameState == 6) {
                drawScrollBackground(g);
                drawDialogChoices(g);
                drawCancelButton(g, touchDirection == -100);
                if (recordValues[(menuIndex * 4) + 3] != 0) {
                    drawOkButton(g, touchDirection == 100);
                }
            } else if (gameState == 7) {
                drawScrollBackground(g);
                drawLevelPanel(g);
                s = "第 " + stageNo + " 关";
                jumpOffset = (screenHeight - fontHeight - 8) / 2;
                drawButton(g, 999, jumpOffset, s, 0, 0);
                jumpOffset += 3;
                i = (screenWidth - 120) / 2;
                int rightX = (screenWidth - i) - 17;
                if (menuDirection == 1) {
                    jumpOffset = i - (introTick < 4 ? introTick : 6 - introTick);
                } else if (menuDirection == 2) {
                    jumpOffset = rightX + (introTick < 4 ? introTick : 6 - introTick);
                }
                drawBackButton(g);
                drawConfirmButton(g);
            } else if (gameState == 10) {
                drawScrollBackground(g);
                g.setClip(((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, 44, 56, 13);
                g.drawImage(wordImage, ((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, 5, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                // stageNo 1 shows the top part of musicImage. Any other value moves the sheet up
                // 35 px and shows the next part through a window 4 px taller.
                if (stageNo == 1) {
                    g.setClip(73, 129, 97, 35);
                    g.drawImage(musicImage, 73, 129, 20);
                } else {
                    g.setClip(73, 129, 97, 39);
                    g.drawImage(musicImage, 73, 94, 20);
                }
                g.setClip(83, 157, 13, 13);
                g.drawImage(gradeImage, 83, 157, 20);
                g.setClip(147, 157, 13, 13);
                g.drawImage(gradeImage, 134, 157, 20);
                if (aimState == 0) {
                    i = 66;
                    jumpOffset = 106;
                    if (menuDirection == 1) {
                        jumpOffset = i - (introTick < 4 ? introTick : 6 - introTick);
                    } else if (menuDirection == 2) {
                        jumpOffset = jumpOffset + (introTick < 4 ? introTick : 6 - introTick);
                    }
                }
                drawCancelButton(g, touchDirection == -100);
                drawOkButton(g, touchDirection == 100);
            } else if (gameState == 11) {
                menuIndex = 4;
                drawScrollBackground(g);
                drawLevelPanel(g);
                g.setColor(0);
                i = 42;
                int rightX = 115;
                jumpOffset = 40;
                int y = fontHeight + 5;
                for (int index = 0; index < recordLabels.length; index++) {
                    g.drawString(recordLabels[index], i, jumpOffset + (index * y), 20);
                    g.drawString("" + recordScores[index], rightX, jumpOffset + (index * y), 20);
                }
                drawBackButton(g);
            } else if (gameState == 101) {
                g.setClip((screenWidth / 2) - 28, (screenHeight / 2) - 27, 68, 42);
                g.drawImage(wholeImage, ((screenWidth / 2) - 28) - ((globalTick % 2) * 68), (screenHeight / 2) - 27, 20);
            } else if (gameState == 1) {
                if (mapLevel == 1 || mapLevel == 2 || mapLevel == 3 || mapLevel == 7 || mapLevel == 8 || mapLevel == 9) {

                }
                // Parallax background. The far layer moves at cameraX/3 and the near one at
                // cameraX/2, each tiled every 176 px. Three copies cover the 240-px screen even at
                // the largest offset (175 px). The y term (mapRows*15 - 238) - cameraY ties the
                // scenery to the map's bottom.
                if (mapLevel == 1 || mapLevel == 2 || mapLevel == 3) {
                    g.setColor(12635612);
                    g.fillRect(0, 0, 240, 320);
                    for (i = 0; i < 3; i++) {
                        jumpOffset = 0;
                        int x = jumpOffset + ((i * 176) - ((cameraX / 3) % 176));
                        g.drawImage(bgLevel1, x, ((mapRows * 15) - 238) - cameraY + 15, 20);
                    }
                    for (i = 0; i < 3; i++) {
                        jumpOffset = 0;
                        int x = jumpOffset + ((i * 176) - ((cameraX / 2) % 176));
                        g.drawImage(bgLevel0, x, ((mapRows * 15) - 238) - cameraY + 118, 20);
                    }
                } else if (mapLevel == 4 || mapLevel == 5 || mapLevel == 6) {
                    g.setColor(7971757);
                    g.fillRect(0, 0, 240, 320);
                    for (i = 0; i < 3; i++) {
                        jumpOffset = 0;
                        int x = jumpOffset + ((i * 176) - ((cameraX / 3) % 176));
                        g.drawImage(bgLevel21, x, ((mapRows * 15) - 238) - cameraY + 48, 20);
                    }
                    for (i = 0; i < 3; i++) {
                        jumpOffset = 0;
                        int x = jumpOffset + ((i * 176) - ((cameraX / 2) % 176));
                        g.drawImage(bgLevel2, x, ((mapRows * 15) - 238) - cameraY + 110, 20);
                    }
                } else if (mapLevel == 7 || mapLevel == 8 || mapLevel == 9) {
                    g.setColor(12635612);
                    g.fillRect(0, 0, 80, 208);
                    for (i = 0; i < 4; i++) {
                        for (int j = 0; j < 3; j++) {
                            jumpOffset = 0;
                            int x = jumpOffset + ((i * 80) - (cameraX % 80));
                            g.drawImage(bgLevel3, x, ((mapRows * 15) - 218) - cameraY, 20);
                            g.drawImage(bgLevel4, x, (((mapRows * 15) - 218) - cameraY) - 208, 20);
                        }
                    }
                }
                // First item pass, behind the tiles: only animated kind 68. The break stops the
                // scan at the first item more than 64 px past the right edge, so items are
                // expected in ascending posX order.
                for (i = 0; i < items.length; i++) {
                    if (items[i].posX - cameraX > -64 && items[i].kind != 0) {
                        if (items[i].posX - cameraX > screenWidth + 64) {
                            break;
                        }
                        if (items[i].kind == 68) {
                            g.setClip(items[i].posX - cameraX, items[i].posY - cameraY, 15, 31);
                            g.drawImage(newImages[items[i].kind], (items[i].posX - cameraX) - ((animFrame % 2) * 15), items[i].posY - cameraY, 20);
                        }
                    }
                }
                g.setClip(0, 0, 240, 320);
                // Second item pass, also behind the tiles: every kind except 54, 55, 64, 68 and
                // 69. Kind 71 has no image of its own and is drawn with newImages[55].
                for (i = 0; i < items.length; i++) {

                    if (items[i].posX - cameraX > -74 && items[i].kind != 0) {
                        if (items[i].posX - cameraX > screenWidth + 74) {
                            break;
                        }
                        if (!(items[i].kind == 54 || items[i].kind == 55 || items[i].kind == 69 || items[i].kind == 68 || items[i].kind == 64)) {
                            g.setClip(0, 0, 240, 320);

                            if (items[i].kind == 71) {
                                g.drawImage(newImages[55], items[i].posX - cameraX, items[i].posY - cameraY, 20);
                            } else {
                                g.drawImage(newImages[items[i].kind], items[i].posX - cameraX, items[i].posY - cameraY, 20);
                            }
                        }
                    }
                }
                // Tiles are drawn from the bottom-right to the top-left. The listed code groups
                // are bottom-aligned to their 15-px cell, so taller images rise upward, and the
                // first group is shifted 2 px left. All other codes are top-aligned. An
                // out-of-range index stops the tile drawing for this frame only.
                try {
                    for (int index = visibleRows - 1; index >= startRow; index--) {
                        for (int index2 = visibleCols - 1; index2 >= startCol; index2--) {

                            if (tileMap[index][index2] > 0) {
                                if (tileMap[index][index2] == 1 || tileMap[index][index2] == 4                                      || tileMap[index][index2] == 10 || tileMap[index][index2] == 13 || tileMap[index][index2] == 19 || tileMap[index][index2] == 22) {
                                    g.drawImage(newImages[tileMap[index][index2]], (index2 * 15) - cameraX - 2, ((index * 15) - cameraY) - newImages[tileMap[index][index2]].getHeight() + 15, 20);
                                } else if (tileMap[index][index2] == 2 || tileMap[index][index2] == 5 || tileMap[index][index2] == 11 || tileMap[index][index2] == 14 || tileMap[index][index2] == 20 || tileMap[index][index2] == 23) {
                                    g.drawImage(newImages[tileMap[index][index2]], (index2 * 15) - cameraX, ((index * 15) - cameraY) - newImages[tileMap[index][index2]].getHeight() + 15, 20);
                                } else if (tileMap[index][index2] == 3 || tileMap[index][index2] == 6 || tileMap[index][index2] == 12|| tileMap[index][index2] == 15 || tileMap[index][index2] == 21 || tileMap[index][index2] == 24) {
                                    g.drawImage(newImages[tileMap[index][index2]], (index2 * 15) - cameraX, ((index * 15) - cameraY) - newImages[tileMap[index][index2]].getHeight() + 15, 20);
                                } else if (tileMap[index][index2] == 30 || tileMap[index][index2] == 31) {
                                    g.drawImage(newImages[tileMap[index][index2]], (index2 * 15) - cameraX, ((index * 15) - cameraY) - newImages[tileMap[index][index2]].getHeight() + 15, 20);
                                } else {
                                    g.drawImage(newImages[tileMap[index][index2]], (index2 * 15) - cameraX, (index * 15) - cameraY, 20);
                                }
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    System.out.println("mapArray");
                    ex.printStackTrace();
                }

                // Kinds 0 and 43 are not drawn. Kind 35 plays three 16x20 frames picked by
                // globalTick % 3.
                for (i = 0; i < npcs.length; i++) {

                    if (npcs[i].posX - cameraX > -64 && npcs[i].kind != 0 && npcs[i].kind != 43) {
                        if (npcs[i].posX - cameraX > screenWidth + 64) {
                            break;
                        }
                        if (npcs[i].kind == 35) {

                            g.setClip(npcs[i].posX - cameraX, npcs[i].posY - cameraY, 16, 20);
                            g.drawImage(newImages[npcs[i].kind], (npcs[i].posX - cameraX) - ((globalTick % 3) * 16), npcs[i].posY - cameraY, 20);
                        } else {
                            g.setClip(npcs[i].posX - cameraX, npcs[i].posY - cameraY, 240, 320);
                            g.drawImage(newImages[npcs[i].kind], npcs[i].posX - cameraX, npcs[i].posY - cameraY, 20);
                        }
                    }
                }
                g.setClip(0, 0, 240, 320);
                player.draw(g);
                // Enemies are culled to 160 px left, 60 px right and 60 px above or below the
                // screen. Types 50 and 51 skip every test except the left one.
                for (i = 0; i < enemies.length; i++) {

                    if (enemies[i].worldX - cameraX > -160 && enemies[i].type != 0 && (enemies[i].worldX - cameraX <= screenWidth + 60 || enemies[i].type == 50 || enemies[i].type == 51) && (enemies[i].worldY - cameraY > -60 || enemies[i].type == 50 || enemies[i].type == 51) && (enemies[i].worldY - cameraY <= screenHeight + 60 || enemies[i].type == 50 || enemies[i].type == 51)) {
                        enemies[i].draw(g);
                    }

                }

                Object object = null;
                // Every non-null entry of Actor.pool is cast to EnemySprite, so only EnemySprite
                // objects may be placed in that pool.
                for (i = 0; i < Actor.pool.size(); i++) {
                    object = Actor.pool.elementAt(i);
                    if (object != null) {
                        ((EnemySprite) object).render(g);
                    }
                }
                object = null;
                for (i = 0; i < bulletList.size(); i++) {
                    object = bulletList.elementAt(i);
                    if (object != null) {
                        ((Icon) object).paint(g);
                    }
                }


                // Third item pass, drawn over all actors, for kinds 54, 55, 58, 59 and 64.
                for (i = 0; i < items.length; i++) {

                    if (items[i].posX - cameraX > -64 && items[i].kind != 0) {
                        if (items[i].posX - cameraX > screenWidth + 64) {
                            break;
                        }
                        if (items[i].kind == 54 || items[i].kind == 55 || items[i].kind == 58 || items[i].kind == 59 || items[i].kind == 64) {
                            g.setClip(0, 0, 240, 320);

                            g.drawImage(newImages[items[i].kind], items[i].posX - cameraX, items[i].posY - cameraY, 20);
                        }
                    }
                }
                // The flash and hit counters advance once per paint, not once per game tick, so
                // their length depends on the repaint rate.
                if (showCaseFlash) {
                    g.setClip(caseX - cameraX, (caseY + 10) - cameraY, 21, 23);
                    caseFlashFrame++;
                    if (caseFlashFrame > 2) {
                        caseFlashFrame = 0;
                        showCaseFlash = false;
                    }
                }
                if (showHit) {
                    g.setClip(hitX - cameraX, (hitY + 10) - cameraY, 18, 18);
                    hitFrame++;
                    if (hitFrame > 2) {
                        hitFrame = 0;
                        showHit = false;
                    }
                }
                if (showBigHit) {
                    g.setClip(hitX - cameraX, (hitY + 10) - cameraY, 27, 27);
                    hitFrame++;
                    if (hitFrame > 1) {
                        hitFrame = 0;
                        showBigHit = false;
                    }
                }
                // Levels 7 to 9 get a 30-px strip of newImages[69] along the map's bottom, moving
                // by globalTick % 30. Fourteen copies from x = -30 reach past the right edge.
                if (mapLevel == 7 || mapLevel == 8 || mapLevel == 9) {
                    for (i = 0; i < 14; i++) {
                        jumpOffset = -30 + (i * 30);
                        g.setClip(jumpOffset + (globalTick % 30), (mapRows * 15) - 14 - cameraY, 30, 14);
                        g.drawImage(newImages[69], jumpOffset + (globalTick % 30), (mapRows * 15) - 14 - cameraY, 20);
                    }
                }
                g.setClip(0, 0, 105, 33);
                g.drawImage(likenessImage, 0, 0, 20);
                // Each life shows 7 px of heartImage, because the clip width is lives*7.
                g.setClip(26, 0, player.lives * 7, 11);
                g.drawImage(heartImage, 26, 0, 20);
                g.setClip(26, 14, 5, 9);
                // numberImage is a row of 5 px digit cells. Moving the sheet left by spareLives*5
                // shows that digit through the fixed clip.
                g.drawImage(numberImage, 26 - (spareLives * 5), 14, 20);

                /******************积分*************************/
                g.setClip(200, 5, 8, 11);
                g.drawImage(numImage, 200 - ((score / 10000) * 8), 5, 20);
                g.setClip(208, 5, 8, 11);
                g.drawImage(numImage, 208 - (((score % 10000) / 1000) * 8), 5, 20);
                g.setClip(216, 5, 8, 11);
                g.drawImage(numImage, 216 - (((score % 1000) / 100) * 8), 5, 20);
                g.setClip(224, 5, 8, 11);
                g.drawImage(numImage, 224 - (((score % 100) / 10) * 8), 5, 20);
                g.setClip(232, 5, 8, 11);
                g.drawImage(numImage, 232 - ((score % 10) * 8), 5, 20);

                /*********************武器****************************************************/
                switch (player.attackLevel) {

                    // Attack levels 1 and 2 show stateImage's first 19-px cell. Level 3 shows the
                    // second cell plus a stone icon and the two-digit stone count. Any other level
                    // draws no weapon HUD.
                    case 1:
                    case 2:
                        g.setClip(0, 301, 19, 19);
                        g.drawImage(stateImage, 0, 301, 20);

                        break;
                    case 3:

                        g.setClip(0, 301, 19, 19);
                        g.drawImage(stateImage, -19, 301, 20);


                        g.setClip(19, 304, 14, 13);
                        g.drawImage(npc3Image, -47, 219, 20);
                        g.setClip(20, 306, 5, 9);
                        g.drawImage(numberImage, 20 - ((stoneCount % 100) / 10) * 5, 306, 20);
                        g.setClip(26, 306, 5, 9);
                        g.drawImage(numberImage, 26 - (stoneCount % 10) * 5, 306, 20);

                        break;
                }

                if (mapLevel == 1) {

                } else if (mapLevel == 2) {
                }
                g.setClip(0, 0, 240, 320);
                // The story overlay draws its backdrop, then the current text page at y =
                // screenHeight - 80, with the same page-arrow rules as the text screens.
                if (showStory) {
                    if (storyMode == 0) {
                        g.setColor(12635612);
                        g.fillRect(0, 0, 80, 208);
                        for (i = 0; i < 4; i++) {
                            for (int j = 0; j < 3; j++) {
                                jumpOffset = 0;
                                int x = jumpOffset + ((i * 80) - (cameraX % 80));
                                g.drawImage(bgLevel3, x, (mapRows * 15) - 208 - cameraY, 20);
                                g.drawImage(bgLevel4, x, ((mapRows * 15) - 208 - cameraY) - 208, 20);
                            }
                        }
                        g.setClip((screenWidth - captionImage.getWidth()) / 2, 230, 174, 82);
                        g.drawImage(captionImage, (screenWidth - captionImage.getWidth()) / 2, 230, 20);
                        g.setColor(11861760);
                    } else if (storyMode == 1) {
                        g.setColor(0);
                        g.setClip(0, 0, 240, 320);
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(16777215);
                    } else {
                        g.setClip((screenWidth - captionImage.getWidth()) / 2, 230, 174, 82);
                        g.drawImage(captionImage, (screenWidth - captionImage.getWidth()) / 2, 230, 20);
                        g.setColor(11861760);
                    }
                    drawTextPage(g, 50, screenHeight - 80);
                    if (pageIndex > 0 && (globalTick % 2) == 0) {

                        g.setClip(51, 230, 13, 13);
                        g.drawImage(gradeImage, 12, 230, 20);
                    }
                    if ((pageIndex + 1) * linesPerPage <= textLineCount && (globalTick % 2) == 0) {
                        g.setClip(176, 289, 13, 13);
                        g.drawImage(gradeImage, 150, 289, 20);
                    }
                }
                if (showDialog) {
                    drawScrollBackground(g);
                    drawDialogChoices(g);
                    drawCancelButton(g, touchDirection == -100);
                    drawOkButton(g, touchDirection == 100);
                }
                // The two-frame overlay is drawn only when no story text is showing.
                if (showOverlay && !showStory) {
                    g.setClip((screenWidth / 2) - 28, (screenHeight / 2) - 27, 68, 42);
                    g.drawImage(wholeImage, ((screenWidth / 2) - 28) - ((globalTick % 2) * 68), (screenHeight / 2) - 27, 20);
                }
                // gameOver draws failImage while introTick is at most 40. levelPassed draws passImage
                // while introTick is at most 15.
                if (gameOver && introTick <= 40) {
                    g.setClip((screenWidth / 2) - 28, (screenHeight / 2) - 27, 79, 19);
                    g.drawImage(failImage, (screenWidth / 2) - 28, (screenHeight / 2) - 27, 20);
                }
                if (levelPassed && introTick <= 15) {
                    g.setClip((screenWidth / 2) - 28, (screenHeight / 2) - 27, 42, 21);
                    g.drawImage(passImage, (screenWidth / 2) - 28, (screenHeight / 2) - 27, 20);
                }

            }
        }
        // The transition overlay goes over the game content, and the pause cover goes over the
        // transition.
        if (drawMode != 0) {
            drawTransitionOverlay(g);
        }
        // An 8x12 grid of 32-px tiles, 256x384, covers the whole screen before the centred pause
        // icon goes on top.
        if (showPauseCover) {
            g.setClip(0, 0, screenWidth, screenHeight);
            for (i = 0; i < 8; i++) {
                for (int j = 0; j < 12; j++) {
                    g.drawImage(pauseBackdrop, i * 32, j * 32, 20);
                }
            }
            g.drawImage(pauseIcon, (screenWidth / 2) - (pauseIcon.getWidth() / 2), (screenHeight / 2) - (pauseIcon.getHeight() / 2), 20);
        }

        if (debugLog) {
            System.out.println("paintend");
        }
    }
    /**
     * The title cell depends on whether the dialog is its own screen (gameState 6) or drawn over
     * the level. The two slots sit 86 px apart. menuIndex must be 0 or 1, since it selects both
     * the highlighted note cell and the pen's y of 93 + menuIndex*86.
     */
    void drawDialogChoices(Graphics g) {


        if (gameState == 6) {
            g.setClip(((screenWidth - (wordImage.getWidth() / 2)) / 2) + 9, 40, 56, 13);
            g.drawImage(wordImage, ((screenWidth - (wordImage.getWidth() / 2)) / 2) + 9, 27, 20);
        } else {
            g.setClip(((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, 40, 56, 13);
            g.drawImage(wordImage, ((screenWidth - (wordImage.getWidth() / 2)) / 2) + 2, -38, 20);
        }

        int noteX = 42;
        int noteY = 97;
        int offsetY = 0;


        for (int index = 0; index < 2; index++) {
            g.setClip(noteX, noteY + offsetY, 32, 13);
            // The selected slot moves noteImage 32 px left to show its highlighted column. Each
            // slot uses its own 13-px row.
            g.drawImage(noteImage, noteX - (32 * (menuIndex == index ? 1 : 0)), (noteY + offsetY) - (index * 13), 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawString(recordNames[index], noteX, noteY + 37 + offsetY, 20);
            offsetY += 86;
        }
        noteY -= 4;
        g.drawImage(penImage, noteX + 38, noteY + (menuIndex * 86), 20);
    }

    /**
     * Five entries 40 px apart from y = 45, each a 56x13 cell of wordImage. The selected entry
     * uses column 0 and the others column 1. The pen marker goes at y = 42 + menuIndex*40.
     */
    void drawMenu(Graphics g) {
        int menuItemX = (screenWidth - 47) / 2;
        int menuItemY = 45;  // 菜单渲染
        int offsetY = 0;


        for (int index = 0; index < 5; index++) {
            g.setClip(menuItemX, menuItemY + offsetY, 56, 13);
            g.drawImage(wordImage, menuItemX - (56 * (menuIndex == index ? 0 : 1)), (menuItemY + offsetY) - (index * 13), 20);
            offsetY += 40;
        }

        menuItemY -= 3;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(penImage, menuItemX + 55, menuItemY + (menuIndex * 40), 20);
        if (showStartBar) {
            drawCancelButton(g, touchDirection == -100);
        }
        drawOkButton(g, touchDirection == 100);
    }



    /**
     * Cancel sits at (188, 290) and OK at (5, 290), each clipped to its image's own size.
     */
    void drawCancelButton(Graphics g, boolean selected) {
        g.setClip(188, 290, cancelImage.getWidth(), cancelImage.getHeight());
        g.drawImage(cancelImage, 188, 290, 20);
    }

    void drawOkButton(Graphics g, boolean b) {
        g.setClip(5, 290, okImage.getWidth(), okImage.getHeight());
        g.drawImage(okImage, 5, 290, 20);
    }
    /**
     * Reads /map/<mapLevel>.map. The layout is big-endian int rows, int cols, then rows*cols tile
     * bytes row-major. Next come a 4-byte value, then the enemy count with 5-byte records, then
     * the npc count with records, then the item count with records. Each record is 16-bit x,
     * 16-bit y and a kind byte. If the resource is missing, tileMap, items and npcs stay null, and
     * any exception is swallowed.
     */
    public void loadMap(int level) {
        // Drops the previous level's arrays and asks for a collection before allocating the new
        // ones.
        tileMap = null;
        items = null;
        npcs = null;
        System.gc();
        try {
            int index;
            this.mapStream = getClass().getResourceAsStream("/map/" + mapLevel + ".map");
            if (this.mapStream != null) {
                // read() returns -1 at end of stream, so a truncated file gives wrong sizes rather
                // than an immediate exception.
                mapRows = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
                System.out.println("row=" + mapRows);
                mapCols = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream.read() << 0);
                System.out.println("col=" + mapCols);
                tileMap = new byte[mapRows][mapCols];
                for (int i = 0; i < mapRows; i++) {
                    for (index = 0; index < mapCols; index++) {
                        tileMap[i][index] = (byte) this.mapStream.read();
                    }
                }
                int iconCount = (this.mapStream.read() << 24)
                        + (this.mapStream.read() << 16)
                        + (this.mapStream.read() << 8)
                        + (this.mapStream.read() << 0);
                int enemyCount = (this.mapStream.read() << 24)
                        + (this.mapStream.read() << 16)
                        + (this.mapStream.read() << 8)
                        + (this.mapStream.read() << 0);
                // Each enemy keeps its map code as type, and paint, checkHit and enemyWidths
                // all key on it. A code outside the handled set gets a plain Actor with type 0,
                // which every caller skips.
                enemies = new Actor[enemyCount];
                index = 0;
                for (int enemyIndex = 0; enemyIndex < enemyCount; enemyIndex++) {
                    // Positions are stored plus 20. For example, bytes 0x01 0x2C give 300 and
                    // become 280. The cast to short turns values of 32788 and up negative.
                    short worldX = (short) ((this.mapStream.read() << 8) + (this.mapStream.read() << 0) - 20);
                    short worldY = (short) ((this.mapStream.read() << 8) + (this.mapStream.read() << 0) - 20);
                    int typeCode = this.mapStream.read();
                    if (typeCode == 45) {
                        enemies[enemyIndex] = new JumpingEnemy(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                        // Type-45 enemies get dirY 1, 2, 3 and so on in file order. checkHit later
                        // copies this number into hitEnemyIndex.
                        index++;
                        enemies[enemyIndex].dirY = index;
                    } else if (typeCode == 46) {
                        enemies[enemyIndex] = new Hero(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else if (typeCode == 48) {
                        enemies[enemyIndex] = new WalkingEnemy(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else if (typeCode == 52) {
                        enemies[enemyIndex] = new Hero2(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else if (typeCode == 47) {
                        enemies[enemyIndex] = new Player2(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else if (typeCode == 49) {
                        enemies[enemyIndex] = new Shooter(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else if (typeCode == 50) {
                        enemies[enemyIndex] = new PlayerSprite(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else if (typeCode == 51) {
                        enemies[enemyIndex] = new Boss(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else if (typeCode == 53) {
                        enemies[enemyIndex] = new SpikeTrap(this);
                        enemies[enemyIndex].type = (byte) typeCode;
                        enemies[enemyIndex].worldX = worldX;
                        enemies[enemyIndex].worldY = worldY;
                    } else {
                        enemies[enemyIndex] = new Actor(this);
                    }
                }
                int npcCount = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream
                        .read() << 0);
                this.npcs = new Hitbox[npcCount];
                for (index = 0; index < npcCount; index++) {
                    this.npcs[index] = new Hitbox();
                    int readHigh = this.mapStream.read();
                    int readLow = this.mapStream.read();
                    this.npcs[index].posX = (short) ((readHigh << 8) + (readLow << 0) - 20);
                    int readYHigh = this.mapStream.read();
                    int readYLow = this.mapStream.read();
                    this.npcs[index].posY = (short) ((readYHigh << 8) + (readYLow << 0) - 20);
                    int readKind = this.mapStream.read();
                    // paint uses the kind byte as the index into newImages.
                    this.npcs[index].kind = (byte) readKind;
                }
                int itemCount = (this.mapStream.read() << 24) + (this.mapStream.read() << 16) + (this.mapStream.read() << 8) + (this.mapStream
                        .read() << 0);
                this.items = new Hitbox[itemCount];
                for (index = 0; index < itemCount; index++) {
                    this.items[index] = new Hitbox();
                    int readHigh = this.mapStream.read();
                    int readLow = this.mapStream.read();
                    this.items[index].posX = (short) ((readHigh << 8) + (readLow << 0) - 20);
                    int readYHigh = this.mapStream.read();
                    int readYLow = this.mapStream.read();
                    this.items[index].posY = (short) ((readYHigh << 8) + (readYLow << 0) - 20);
                    int readKind = this.mapStream.read();
                    this.items[index].kind = (byte) readKind;
                }
                mapStream.close();
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Converts pixel coordinates to a tile code, returning 0 outside the map. For example, (44,
     * 31) reads tileMap[2][2]. A stored byte of 200 reads as -56 and is returned as 56.
     */
    int tileAt(int x, int y) {
        if (x < 0 || x >= this.mapCols * 15 || y < 0 || y >= this.mapRows * 15) {
            return 0;
        }
        return Math.abs(this.tileMap[y / 15][x / 15]);
    }

    /**
     * Tests a probe box against enemies of type 44 or 45 only. Returns 1 on the first hit, else 0.
     * All positions are screen coordinates. probeX and probeY are the probe corner, shiftX shifts
     * enemies horizontally and shiftY shifts them vertically. Types 0 and 3 also copy the hit
     * enemy's dirY into hitEnemyIndex.
     */
    int checkHit(int type, int shiftX, int shiftY, int probeX, int probeY) {
        // Enemies count only within 30 px of the left or top edge. The scan stops at the first
        // enemy that is both beyond the right edge and below the bottom. Enemy heights come from
        // newImages, so the stage 29 images must already be loaded.
        int hit = 0;

        if (type == 0) {
            for (int j = 0; j < enemies.length; j++) {
                if (enemies[j] != null && (enemies[j].worldX - cameraX >= -30 || enemies[j].worldY - cameraY - shiftY >= -30)) {
                    if (enemies[j].worldX - cameraX > screenWidth + 30 && enemies[j].worldY - cameraY - shiftY > screenHeight + 30) {
                        break;
                    }
                    // Type 0 uses hitboxOffsetX as the enemy's width. It counts only when the
                    // probe's bottom (probeY + 20) lies less than 5 px below the enemy's top,
                    // which is a landing from above. With the enemy's top at 100, probeY 82 hits
                    // (2 px) and probeY 90 does not (10 px).
                    if ((enemies[j].type == 44 || enemies[j].type == 45) && probeX + 10 > enemies[j].worldX - cameraX && probeX + 5 < (enemies[j].worldX + enemies[j].hitboxOffsetX) - cameraX && probeY + 20 > enemies[j].worldY - cameraY - shiftY && probeY < (enemies[j].worldY + newImages[enemies[j].type].getHeight()) - cameraY - shiftY && (probeY + 20) - (enemies[j].worldY - cameraY - shiftY) < 5) {
                        hit = 1;
                        hitEnemyIndex = enemies[j].dirY;
                        break;
                    }
                }
            }
        } else if (type == 1) {
            for (int j = 0; j < enemies.length; j++) {
                if (enemies[j] != null && (enemies[j].worldX - cameraX - shiftX >= -30 || enemies[j].worldY - cameraY >= -30)) {
                    if (enemies[j].worldX - cameraX - shiftX > screenWidth + 30 && enemies[j].worldY - cameraY > screenHeight + 30) {
                        break;
                    }
                    // Type 1 moves the 15-px probe right by shiftX and trims 6 px from the enemy's
                    // right edge.
                    if ((enemies[j].type == 44 || enemies[j].type == 45) && probeX + 15 + shiftX > enemies[j].worldX - cameraX && probeX + shiftX < (enemies[j].worldX + enemyWidths[enemies[j].type]) - cameraX - 6 && probeY + 18 > enemies[j].worldY - cameraY && probeY < (enemies[j].worldY + newImages[enemies[j].type].getHeight()) - cameraY) {

                        hit = 1;
                        break;
                    }
                }
            }
        } else if (type == 2) {
            for (int j = 0; j < enemies.length; j++) {
                if (enemies[j] != null && (enemies[j].worldX - cameraX + shiftX >= -30 || enemies[j].worldY - cameraY >= -30)) {
                    if (enemies[j].worldX - cameraX + shiftX > screenWidth + 30 && enemies[j].worldY - cameraY > screenHeight + 30) {
                        break;
                    }

                    // Type 2 moves the enemy left by shiftX and trims 6 px from its left edge,
                    // mirroring type 1.
                    if ((enemies[j].type == 44 || enemies[j].type == 45) && probeX + 12 > enemies[j].worldX - cameraX - shiftX + 6 && probeX - shiftX - 1 < (enemies[j].worldX + enemyWidths[enemies[j].type]) - cameraX && probeY + 18 > enemies[j].worldY - cameraY && probeY < (enemies[j].worldY + newImages[enemies[j].type].getHeight()) - cameraY) {
                        hit = 1;
                        break;
                    }
                }
            }
        } else if (type == 3) {
            for (int j = 0; j < enemies.length; j++) {
                if (enemies[j] != null && (enemies[j].worldX - cameraX >= -30 || enemies[j].worldY - cameraY - shiftY >= -30)) {
                    if (enemies[j].worldX - cameraX > screenWidth + 30 && enemies[j].worldY - cameraY - shiftY > screenHeight + 30) {
                        break;
                    }
                    // Type 3 moves the probe up by shiftY and tests the whole enemy height, not
                    // only its top edge.
                    if ((enemies[j].type == 44 || enemies[j].type == 45) && probeX + 12 > enemies[j].worldX - cameraX && probeX < (enemies[j].worldX + enemyWidths[enemies[j].type]) - cameraX && probeY + 20 - shiftY > enemies[j].worldY - cameraY && probeY - shiftY < (enemies[j].worldY + newImages[enemies[j].type].getHeight()) - cameraY) {
                        hit = 1;
                        hitEnemyIndex = enemies[j].dirY;
                        break;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * One-shot flags are cleared by clearKeys. Held fields stay set until keyReleased. anyKeyPressed
     * is set by any key.
     */
    public void keyPressed(int keyCode) {
        anyKeyPressed = 1;
        // -6, -5 and -7 are handled before the game-action mapping, so those three codes never
        // reach getGameAction here.
        if (keyCode == -6) {
            leftSoftKeyFlag = 1;
        } else if (keyCode == -5) {
            fireKeyFlag = 1;
            fireHeld = 1;
        } else if (keyCode == -7) {
            rightSoftKeyFlag = 1;
        } else {
            // FIRE acts like -5.
            switch (getGameAction(keyCode)) {
                case UP:
                    upHeld = 1;
                    upKeyFlag = 1;
                    break;
                case LEFT:
                    leftHeld = 1;
                    leftKeyFlag = 1;
                    break;
                case RIGHT:
                    rightHeld = 1;
                    rightKeyFlag = 1;
                    break;
                case DOWN:
                    downHeld = 1;
                    downKeyFlag = 1;
                    break;
                case FIRE:
                    fireHeld = 1;
                    fireKeyFlag = 1;
                    break;
            }
            // Both switches run for positive codes, so a digit key can set a game-action flag and,
            // for 0, 7, 9, 1 or 3, its own flag too.
            if (keyCode > 0) {
                switch (keyCode) {
                    case KEY_NUM0:
                        key0Flag = 1;
                        key0Held = 1;
                        break;
                    case KEY_NUM7:
                        key7Flag = 1;
                        key7Held = 1;
                        break;
                    case KEY_NUM9:
                        key9Flag = 1;
                        key9Held = 1;
                        break;
                    case KEY_NUM1:
                        key1Flag = 1;
                        key1Held = 1;
                        break;
                    case KEY_NUM3:
                        key3Flag = 1;
                        key3Held = 1;
                        break;
                }
            }
        }
    }

    /**
     * Soft keys have no held state to clear. The FIRE case and the -5 branch both clear fireHeld.
     */
    public void keyReleased(int keyCode) {
        if (keyCode == -5) {
            fireHeld = 0;
        }else{

            switch (getGameAction(keyCode)) {
                case UP:
                    upHeld = 0;
                    break;
                case LEFT:
                    leftHeld = 0;
                    break;
                case RIGHT:
                    rightHeld = 0;
                    break;
                case DOWN:
                    downHeld = 0;
                    break;
                case FIRE:
                    fireHeld = 0;
                    break;
            }



        }

        if (keyCode > 0) {
            switch (keyCode) {
                case KEY_NUM0:
                    key0Held = 0;
                    break;
                case KEY_NUM7:
                    key7Held = 0;
                    break;
                case KEY_NUM9:
                    key9Held = 0;
                    break;
                case KEY_NUM1:
                    key1Held = 0;
                    break;
                case KEY_NUM3:
                    key3Held = 0;
                    break;
            }
        }


    }


    /**
     * Resets only the one-shot flags and anyKeyPressed. Held fields are left as they are.
     */
    public void clearKeys() {
        anyKeyPressed = 0;
        upKeyFlag = 0;
        downKeyFlag = 0;
        leftKeyFlag = 0;
        rightKeyFlag = 0;
        leftSoftKeyFlag = 0;
        fireKeyFlag = 0;
        rightSoftKeyFlag = 0;
        key0Flag = 0;
        key7Flag = 0;
        key9Flag = 0;
        key1Flag = 0;
        key3Flag = 0;
    }
    /**
     * When the canvas comes back, the one-shot flags and the direction, key-1 and key-3 held
     * states are cleared, so a key released while the canvas was hidden does not stay held.
     * fireHeld and the key-0, key-7 and key-9 held states are not reset here.
     */
    public void showNotify() {
        running = true;
        clearKeys();
        upHeld = 0;
        downHeld = 0;
        leftHeld = 0;
        rightHeld = 0;
        key1Held = 0;
        key3Held = 0;
    }
    /**
     * pauseGame raises the pause cover, so returning shows the pause screen. It runs first: the
     * game loop reads the music player on every frame that the cover does not hide.
     */
    public void hideNotify() {
        pauseGame();
        gameThread.controlMusic(3);
        gameThread.controlMusic(0);
    }
    /**
     * Only raises the pause cover and sends the music commands. Removing the cover happens
     * elsewhere.
     */
    public void pauseGame() {
        showPauseCover = true;
        gameThread.controlMusic(3);
        gameThread.controlMusic(0);
    }
    /**
     * timestamp is in seconds. Multiplying by 1000L keeps the result in long, since 1,000,000,000
     * s is 10^12 ms, too large for an int.
     */
    String formatTime(int timestamp) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        Date date = new Date(timestamp * 1000L);
        cal.setTime(date);
        // MONTH counts from 0, hence the +1. Fields are not zero-padded, so minute 7 prints as 7.
        String dateString = "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        return dateString;
    }
    /**
     * Defaults go in first, so a missing record keeps all defaults. A record that ends early keeps
     * the defaults for every field after the point where reading stopped. Any error is only
     * printed.
     */
    void loadRecords() {
        DataInputStream dis;
        for (int index = 0; index < this.recordNames.length; index++) {
            this.recordNames[index] = "0000-0-0 00:00:00";
        }
        for (int index = 0; index < recordValues.length; index++) {
            recordValues[index] = 0;
        }

        try {
            // 打开或者创建记录存储
            String recordStoreName="xxxxsave";
            RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
            // using RecordEnumeration to iterate
            RecordEnumeration re = rs.enumerateRecords(null, null, true);

            // Reads the single record that saveRecords writes, the first enumerated one. The
            // layout is two UTF names then eight ints, and must match saveRecords.
            if (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] record = rs.getRecord(id);
                ByteArrayInputStream bais = new ByteArrayInputStream(record);
                dis = new DataInputStream(bais);
                for (int i = 0; i < this.recordNames.length; i++) {
                    this.recordNames[i] = dis.readUTF();
                }
                for (int i = 0; i < recordValues.length; i++) {
                    recordValues[i] = dis.readInt();
                }
            }

            re.destroy();// 释出RecordEnumeration用过的资源

            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in loadData--" + e.toString());
        }
    }


    /**
     * Writes the same layout loadRecords reads: two UTF names then eight ints. It overwrites the
     * first enumerated record, or adds one when the store is empty, so the store holds a single
     * record.
     */
    void saveRecords() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < this.recordNames.length; i++) {
                dos.writeUTF(this.recordNames[i]);
            }
            for (int i = 0; i < recordValues.length; i++) {
                dos.writeInt(recordValues[i]);
            }
            byte[] data = baos.toByteArray();

            // 打开或者创建记录存储
            String recordStoreName="xxxxsave";
            RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
            // using RecordEnumeration to iterate
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            re.reset();

            if (re.hasNextElement()) {

                int id = re.nextRecordId();
                rs.setRecord(id, data, 0, data.length);

            } else {
                rs.addRecord(data, 0, data.length);//创建一个新纪录
            }
            re.destroy();// 释出RecordEnumeration用过的资源
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in storeData--" + e.toString());
        }
    }

    /**
     * Bubble sort into descending score order, swapping labels with scores. The strict < keeps
     * equal scores in their order. For example, [5, 9, 7] becomes 9, 5, 7 and then 9, 7, 5.
     */
    void sortRanking() {
        for (int pass = 0; pass < recordScores.length - 1; pass++) {
            for (int index = 0; index < recordScores.length - 1 - pass; index++) {
                if (recordScores[index] < recordScores[index + 1]) {
                    int temp = recordScores[index];
                    String name = recordLabels[index];
                    recordScores[index] = recordScores[index + 1];
                    recordLabels[index] = recordLabels[index + 1];
                    recordScores[index + 1] = temp;
                    recordLabels[index + 1] = name;
                }

            }

        }

    }

    /**
     * Opens path + ".bin", or reuses it if already open, and decodes the entry name + ".png" as an
     * image.
     */
    Image readImage(String name, String path) {
        openResourceArchive(path + ".bin");
        byte[] imageData = readResource(name + ".png");
        Image resultImage = Image.createImage(imageData, 0, imageData.length);

        return resultImage;
    }

    /**
     * Header layout: short base, short entry count, then per entry a UTF name, an int offset
     * relative to the base and a short size. The resource is looked up through the Image class.
     * Any exception leaves the arrays partly filled.
     */
    public void openResourceArchive(String filename) {
        if (this.resourceArchiveName.equals(filename)) {
            return;
        }
        try {
            closeResourceArchive(true);
            this.resourceArchiveName = filename;
            Image image = Image.createImage(1, 1);
            this.resourceStream = new DataInputStream(image.getClass().getResourceAsStream(this.resourceArchiveName));
            short baseOffset = this.resourceStream.readShort();
            this.resourceNames = new String[this.resourceStream.readShort()];
            this.resourceOffsets = new int[this.resourceNames.length];
            this.resourceSizes = new short[this.resourceNames.length];
            for (int index = 0; index < this.resourceNames.length; index++) {
                this.resourceNames[index] = this.resourceStream.readUTF();
                this.resourceOffsets[index] = this.resourceStream.readInt() + baseOffset;
                this.resourceSizes[index] = this.resourceStream.readShort();
            }
            this.resourceBase = baseOffset;
        } catch (Exception ex) {
        }
    }

    /**
     * Linear search by name, returning null when the name is absent. If the target lies at or
     * after the current position, it skips the gap. For example, a last read ending at 500 and a
     * target at 620 skips 120 bytes. Otherwise it reopens the archive and skips from the start.
     */
    public byte[] readResource(String resourceName) {
        int targetIndex;
        for (targetIndex = 0; targetIndex < this.resourceNames.length; targetIndex++) {
            if (resourceName.equals(this.resourceNames[targetIndex])) {
                break;
            }
        }
        if (targetIndex >= this.resourceNames.length) {
            return null;
        }
        if (this.resourceStream == null || this.resourceBase > this.resourceOffsets[targetIndex]) {
            closeResourceArchive(false);
            Image image = Image.createImage(1, 1);
            try {
                this.resourceStream = new DataInputStream(image.getClass().getResourceAsStream(this.resourceArchiveName));
                this.resourceStream.skipBytes(this.resourceOffsets[targetIndex]);
            } catch (Exception ex) {
            }
        } else if (this.resourceBase <= this.resourceOffsets[targetIndex]) {
            try {
                this.resourceStream.skipBytes(this.resourceOffsets[targetIndex] - this.resourceBase);
            } catch (Exception ex2) {
            }
        }
        byte[] data = new byte[this.resourceSizes[targetIndex]];
        try {
            this.resourceStream.readFully(data);
        } catch (Exception ex3) {
        }
        // Records the stream's new position as the end of this entry, for the next call's skip.
        this.resourceBase = this.resourceOffsets[targetIndex] + this.resourceSizes[targetIndex];
        return data;
    }

    /**
     * forceClose false closes only the stream and keeps the index, so readResource can reopen the
     * same archive. true also forgets the name and the index.
     */
    public void closeResourceArchive(boolean forceClose) {
        if (this.resourceArchiveName != null) {
            if (forceClose) {
                this.resourceArchiveName = "";
                this.resourceNames = null;
                this.resourceOffsets = null;
                this.resourceSizes = null;
            }
            try {
                this.resourceStream.close();
                this.resourceStream = null;
            } catch (Exception ex2) {
            }
            System.gc();
        }
    }
    /**
     * x == 999 centres the panel for its width. It draws a 1-px black border, a fill (the
     * alternate colour when highlightFlag is 1), then an inner outline rectangle.
     */
    void drawPanel(Graphics g, int x, int y, int width, int height, int highlightFlag) {
        if (x == 999) {
            x = (screenWidth - width) / 2;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(x, y, width, height);
        g.setColor(8072200);
        if (highlightFlag == 1) {
            g.setColor(16753242);
        }
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(14063211);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }
    /**
     * The panel is the text width plus 20 px, and fontHeight plus 8 px tall. anchor 1 makes x the
     * right edge. That shift runs before the 999 test, so with anchor 1 the centring sentinel no
     * longer applies.
     */
    void drawButton(Graphics g, int x, int y, String label, int anchor, int highlightFlag) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int panelWidth = font.stringWidth(label) + 20;
        int panelHeight = fontHeight + 8;
        if (anchor == 1) {
            x -= panelWidth;
        }
        if (x == 999) {
            x = (screenWidth - panelWidth) / 2;
        }
        drawPanel(g, x, y, panelWidth, panelHeight, highlightFlag);
        drawText(g, label, x + 10, y + 4);
    }
    void drawBackground(Graphics g) {
        g.setColor(9344768);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }
    /**
     * A 3x3 tiling of newImages[55] at 88-px columns and 157-px rows, moving left by globalTick %
     * 88, with paletteImage on top. It needs the images from stages 29 and 16.
     */
    void drawScrollBackground(Graphics g) {
        g.setColor(7364697);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int rowIndex = 0; rowIndex < 3; rowIndex++) {
            for (int colIndex = 0; colIndex < 3; colIndex++) {
                int drawX = (rowIndex * 88) - (globalTick % 88);
                int posY = colIndex * 157;

                g.drawImage(newImages[55], drawX, posY, 20);
            }
        }
        g.drawImage(paletteImage, 0, 0, 20);
    }

    /**
     * A fixed panel plus the current menu item's label at y = 3.
     */
    void drawLevelPanel(Graphics g) {
        drawPanel(g, 13, 29, 150, 154, 0);
        drawMenuItem(g, 3, 0);
    }
    void drawMenuItem(Graphics g, int y, int highlighted) {
        drawPanel(g, 999, y, 68, fontHeight + 8, highlighted);
        String text = menuItems[menuIndex];
        if (showStartBar && menuIndex == 0) {
            text = menuItems[menuItems.length - 1];
        }
        drawText(g, text, 999, y + 5);
    }
    /**
     * The back button is anchored by its right edge to the screen's right, and the confirm button
     * sits at x = 0. Both rest on the bottom edge.
     */
    void drawBackButton(Graphics g) {
        drawButton(g, screenWidth, screenHeight - fontHeight - 8, "返回", 1, 0);
    }
    void drawConfirmButton(Graphics g) {
        drawButton(g, 0, screenHeight - fontHeight - 8, "确定", 0, 0);
    }

    /**
     * Same non-padded year-month-day hour:minute:second format as formatTime, built from the
     * current clock.
     */
    String currentTimeString() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        Date date = new Date(System.currentTimeMillis());
        cal.setTime(date);
        return "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
    }
    private void init() throws Exception {

    }
}
