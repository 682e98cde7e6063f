/*
 * Runs a full-screen canvas for a side-scrolling platform game built on the Nokia UI API. It loads
 * images from JAR resources and from packed .bin archives, reads binary level maps into a tile
 * grid and sprite arrays, and paints every screen, from the splash logos and menus to the
 * scrolling level with its HUD. paint chooses what to draw from sceneState, lays transition shapes
 * on top according to phase, transitionStyle and unitSize, and advances a few timers of its own as
 * it goes. keyPressed and keyReleased only record key state in int flags, which clearKeys and
 * showNotify reset. Two save captions and eight ints are kept in a RecordStore record. The
 * two-argument constructor sets static back-references in the sprite classes and starts the
 * GameLoop thread.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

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

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Extends FullCanvas, so the whole display, soft-key area included, can be drawn on, and the soft
 * keys arrive in keyPressed as raw codes (-6, -7, -5). Much of the drawing uses fixed pixel
 * positions laid out for a 176 by 208 screen, while other parts centre themselves using
 * screenWidth and screenHeight.
 */
public class MainCanvas extends FullCanvas {

    /**
     * Read from getWidth and getHeight in both constructors and used for centring, clipping and
     * culling. Nothing in this class refreshes them afterwards.
     */
    int screenWidth;
    int screenHeight;

    // ——— resource / atlas loading ———

    private DataInputStream resourceStream;

    /**
     * Path of the open resource pack; the empty string means none is open. openResourcePack
     * returns early when asked for the same path again, so it reuses the stream and the index.
     */
    private String resourcePath = "";

    /**
     * Parallel index of the open pack, filled by openResourcePack and matched by position: entry
     * names, absolute byte offsets (relative offset plus data start) and entry sizes.
     */
    private String[] resourceNames;

    private int[] resourceOffsets;
    private short[] resourceSizes;
    /**
     * Absolute byte position the resource stream has reached. readResource compares it with an
     * entry's offset to decide between skipping forward and reopening the pack.
     */
    private int resourceCursor;
    DirectGraphics directGraphics;
    /**
     * Chooses the screen paint draws: -3, -2 and -1 are the intro logo screens, 0 the loading bar,
     * 1 the level, 3 the main menu, 6 the save slots, 7 level selection, 8 and 9 text pages, 10 an
     * image-only screen, 11 the score table, 31 the logo and 101 a two-frame animation. Any other
     * value draws nothing after the white clear.
     */
    protected int sceneState;
    protected int pendingState;
    /**
     * Transition phase read by paint. 0 draws only the scene; 1 draws the scene and an opening
     * overlay; 2 replaces the scene with a black loading screen; 3 skips both the white clear and
     * the scene and draws only the closing overlay.
     */
    protected int phase;
    /**
     * Animation step for drawTransition. Shapes grow with it in phase 3 and shrink with it in
     * phase 1; style 2 in phase 1 counts up to 33.
     */
    protected int unitSize;
    /**
     * Chooses the drawTransition pattern: 0 vertical stripes, 1 a 7 by 7 grid of squares, 2
     * rounded blobs on a 16-pixel grid, 3 a letterbox frame, 4 a frame with four windows.
     */
    protected int transitionStyle;
    /**
     * Frame counter for the loading bar. Scene 0 in paint cycles it through 0 to 6.
     */
    protected int loadTick;


    /**
     * Static, so it is shared by every canvas instance. paint casts each non-null element to
     * Bullet and draws it after the enemies.
     */
    static Vector spriteList = new Vector();
    Game game;
    GameLoop gameThread;
    Display display;
    public boolean paused;
    /**
     * dialogOpen makes the level scene draw the text box on top and hides the pause animation.
     * dialogPending lays the save-slot menu over the level.
     */
    protected boolean dialogOpen;
    protected boolean dialogPending;
    int fadeStep;
    /**
     * paint passes softKeyOffset == -100 and softKeyOffset == 100 as the flags for the cancel and
     * confirm key drawings.
     */
    int softKeyOffset;
    int pageIndex;
    /**
     * Tile codes indexed [row][column], one byte per 15-pixel square, as read by loadMap. paint
     * skips codes of zero or below, while tileAt reports the absolute value.
     */
    public byte mapGrid[][];
    /**
     * Map objects kept in file order. paint stops scanning at the first item past the right edge,
     * so items are expected in ascending x; the same holds for trapList.
     */
    public MapSprite itemSprites[];
    /**
     * Actors built by loadMap from type codes 45 to 53. A code outside that range leaves its slot
     * null.
     */
    public Sprite actorList[];
    public MapSprite trapList[];
    public Sprite enemyList[];
    Player2 player;
    int bonusCounter;
    /**
     * Pixel widths per actor type, used as the actor extent by checkCollision on axes 1 to 3. The
     * two-argument constructor fills entries 44 to 47 and 51; all others stay zero.
     */
    int moveWidths[];
    /**
     * The two save-slot captions shown by drawSaveMenu. They are stored with saveValues, and
     * loadRecords starts them as a zero-timestamp placeholder.
     */
    String pageTexts[];
    /**
     * Eight saved ints, four per slot. Scene 6 reads entry menuSelection*4+3 (index 3 for slot 0,
     * index 7 for slot 1) to decide whether the confirm key appears.
     */
    int saveValues[];
    InputStream mapStream;
    public Random rng;
    public int mapRows;
    public int mapCols;
    /**
     * Camera position in pixels. The level scene and checkCollision subtract it from every world
     * coordinate.
     */
    int cameraX;
    int cameraY;
    /**
     * Tile window the level scene paints: rows mapOffsetY to mapViewRows-1 and columns mapOffsetX
     * to mapViewCols-1, upper bounds exclusive. resetLevel sets the columns back to 0 to 11.
     */
    public int mapOffsetX;
    public int mapViewCols;
    public int mapOffsetY;
    int mapViewRows;
    public int maxLives;
    int ticks;
    /**
     * Sixty values of 0 or 1. resetLevel regenerates them for every stage except 1, which keeps
     * the previous contents.
     */
    int randomBits[];
    /**
     * Drawn beside the portrait as the glyph found digitCount*5 pixels into xnumImage.
     */
    int digitCount;
    int lastHitActorId;
    int hudFlashTimer;
    int frameTick;
    /**
     * The HUD shows it as five digits, so its display range is 0 to 99999.
     */
    int score;
    int bonusTimer;
    int cursorRow;
    int cursorCol;
    boolean running;
    int flashTimer;
    int flashX;
    int flashY;
    boolean flashActive;
    int hitX;
    int hitY;
    int currentMap;
    boolean gameEnded;
    int hintX;
    int hintY;
    int hintTimer;
    boolean hintActive;
    boolean hintLarge;
    int backgroundStyle;
    /**
     * Story and dialog text. Entries embed newlines, which wrapText treats as forced line breaks
     * before drawTextPage shows them.
     */
    String dialogTexts[] = {
        "老酋长:噜噜啊，族里遭了大难了……汉人，汉人……\n噜噜:老酋长，什么汗人啊，出汗的人怎么了？\n老酋长:（跟他解释不清楚……-_-）哎，你去找长老们合计合计吧，我要休息一会了，我就快退休了，你让我安静一下吧。\n可按“5”键结束对话\n", "经过一番老气横秋的争论之后，长老们制定了自救计划，正式命名为“危险的迂回捣乱自救计划”。而噜噜，就是执行者。", "可恶，爱出汗的人果然是靠不住的，我噜噜一定要给他们个教训。接下来就检验我修行的成果吧。\n4，6移动，1，2，3为三向的跳跃，5为攻击，按7键在不同的攻击方式中切换。", "装备上箭矢后，我神箭手噜噜就能一展风采了。", "现在按7键可以切换不同的攻击方式。哦耶!", "过了这虎跳崖，可就不能回头了……跳吧。", "又是这片沙漠！遥想噜噜当年，雄姿英发，弹跳间野人灰飞烟灭。",
        "西多（恐龙）森林的西多，较从前少了许多，可恶的汗人太不注意生态平衡了。。", "这东西可厉害了。我在山里修行的时候，亲眼见到馋嘴的小猴被它炸飞。", "有十台这东西，岂不是连天也给轰下来。", "上面这么高，貌似只有它可以把我弹上去。", "噜噜:你们这些汗人，为什么要来抢夺我们的石头，还杀死西多！\n将军:什么东多西多，那不是普通的石头，那是钻石！总之一句话，肯乖乖交出钻石呢，就放过你们，要不然，就怪不得我心狠手辣了！\n噜噜:噜噜今天是来报仇，不是来谈判。杀害西多的罪人，神会惩罚你的。\n将军:让我先惩罚了你。", "汉人将军:撤退，撤退，全速撤退，跑在后头的赏银十两……",
        "要先找到5个木瓜再离开。", "噜噜:这硬甲龙皮这么厚，看来是打不死的。不过可以踩在它身上跳到更高的地方！ \n", "按“7”键使用斧头,但数量有限！",
        "酋长：嘿嘿,果然是没见过世面的土人，你以为我是别的小怪，想逃就逃........别发呆了，快按确定键继续\n", "酋长：你到底想干嘛，我只想吃肉啊，快，快~~~", "酋长：......\n这样什么时候才打完，看来我还是叫程序员把这个提示屏关掉算了！\n",
        "树妖：嘿嘿，果然是没见过世面的土人，你以为我是别的小怪，想逃就逃........别发呆了，快按确定键继续\n", "树妖：你到底想干嘛，我只想吃肉啊，快，快~~~", "树妖：......\n这样什么时候才打完，看来我还是叫程序员把这个提示屏关掉算了！\n",
        "18", "19",
        "20", "21", "22", "23", "24",
        "的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的",
        "的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的",
        "的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的",
        "的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的的",
        "30"
    };
    int menuSelection;
    /**
     * Titles for drawMenuItem, which shows menuLabels[menuSelection]. The final entry replaces the
     * first once hasMenuKey is set, which resetLevel does.
     */
    String menuLabels[] = {
        "开始游戏", "声音设置", "关卡选择", "难度选择", "游戏排行", "游戏帮助", "寻宝行动", "退出游戏", "继续游戏"
    };
    int slideDirection;
    int levelNumber;
    int menuIndex;
    /**
     * Output buffer of wrapText, filled from index 0 to lineCount. Text that wraps to more than
     * 100 lines would index past the end.
     */
    String textLines[] = new String[100];
    int textPos;
    int lineCount;
    /**
     * Current page of textLines. nextPage can push it past the last page; drawTextPage pulls it
     * back.
     */
    int textPage;
    int linesPerPage;
    int spare;
    Image monternetLogo;
    Image mboxImage;
    Image publisherImage;
    Image moLogo;
    Image flashImage;
    Image year2005Image;
    Image unusedImage4;
    Image failImage;
    Image pauseImage;
    Image pauseBlurImage;
    Image musicImage;
    Image levelBg3Image;
    Image levelBg2Image;
    Image levelBg4Image;
    Image passImage;
    Image fuImage;
    Image wholeImage;
    Image wordImage;
    Image penImage;
    Image paletteImage;
    Image cancelImage;
    Image levelBg1Image;
    Image levelBg21Image;
    Image okImage;
    Image gradeImage;
    Image logoImage;
    Image unusedImage;
    Image noteImage;
    Image unusedImage2;
    public Image frameImages[];
    public Image likenessImage;
    public Image xnumImage;
    public Image stateImage;
    public Image captionImage;
    public Image heartImage;
    Image numImage;
    Image levelBgImage;
    Image npc1Image;
    Image npc02Image;
    Image spearImage;
    Image npc2Image;
    Image npc3Image;
    Image npc4Image;
    Image fistImage;
    Image blastImage;
    Image npc51Image;
    String introText = "      噜噜完成了族人传统的修行。现在的他虽然年少，却已经是个身手敏捷百步穿杨的神箭手。这时，远方一个叫做汉的民族，为抢夺部落的石头，派大军前来，势要踏平噜噜一族。\n"
        + "噜噜心想，这个爱出汗的部落，为什么要抢别人砌房子的石头！爹妈当年还好心救过一个爱出汗部落的人。现在想起来，他当时看到咱家的房子时，就两眼冒光地咕哝着什么“钻石，钻石！” \n"
        + "已经不能多想，他们的前线部队已到了西多森林了。听说他们手里还拿着一种会冒火的管子，非常的厉害，其他部落都凶多吉少了吧。\n"
        + "族里的几个长老商议，汉人远道而来，后勤必然紧缺，现在我们只要绕到后面去，破坏他们的补给品，再利用西多森林的地形之便，拼死不让他们前进，那打赢这场仗，就容易了。\n"
        + "4、6：左右移动  \n"
        + "5：攻击（根据所选的两种攻击模式而变） \n"
        + "2：向上跳跃，马上按5可以在空中攻击。跳起触到粘液时，自动抓住粘液弹上去。（短按2格，长按3格）\n"
        + "1：向左跳跃\n"
        + "3：向右跳跃\n"
        + "8：松手。（只在抓住粘液时有效）\n"
        + "7:切换攻击方式。\n"
        + "2(1、3)+5：跳跃攻击\n"
        + "左功能键：返回主菜单\n"
        + "右功能键：暂停 \n\n"
        + "关于: \n"
        + "服务电话：\n"
        + "0000-0000000\n"
        + "000000000000\n\n"
        + "服务邮箱：\n"
        + "service@studio.example";
    String adText = "毫不迟疑，加入“星河部落”，即刻获赠星河最火游戏！每月送出一部游戏手机，更可能全年玩免费游戏哦！详见：\n"
        + "手机网址：\nplay.studio.example\n"
        + "互联网站：\nplay.studio.example\n"
        + "最劲精品推介\n"
        + "*王牌小兵系列*：\n正义之矛\n3D坦克大战\n3D机甲特勤\n3D特种精英\n731黑雾\n火星任务\n敌后武工队\n"
        + "*坏企鹅系列*：\n3D光子隧道\n海洋之光\n七彩瀑传说\n泰坦尼克\n极地运动家\n太空骇客\n炼狱魔龙\n冰岛惊魂\n"
        + "*中华英雄谱*：\n白衣女侠\n地雷战\n喋血双雄\n"
        + "*仙鼠系列*：\n出山\n田趣\n谗食\n"
        + "*西游三部曲*：\n悟空传\n"
        + "*双人对战*：\n楚汉争霸\n魔鬼教官\n"
        + "*角色扮演*：\n魔龙传奇\n"
        + "*恶搞游戏*：\n魔兔之月\n"
        + "*益智游戏*：\n千里走单骑\n厦门麻将\n"
        + "*其它精品*\n水浒战纪\n俏食神\n密室逃脱\n绝地求生\n我的花园\n点秋香\n福州麻将\n斗鱼\n3D坦克大战2\n银河爱情传说\n红包大作战\n天师伏魔录\n仙境传奇\n\n"
        + "尽在梦网百宝箱：\n"
        + "Wap地址：\nmbox.monternet.com\n"
        + "Web地址：\nwww.monternet.com\n\n"
        + "*敬请期待*：\n内衣大盗\n木乃伊归来\n极品飞车2006\n生化特工\n黑鹰坠落";
    /**
     * Key state written by keyPressed and keyReleased. A Held flag is 1 while its key is down. A
     * Pressed flag latches to 1 on a press and stays set until clearKeys, so each press can be
     * used once.
     */
    int anyKeyHeld;
    int downHeld;
    int fireHeld;
    int upHeld;
    int rightHeld;
    int lastFrameTime;
    int selectHeld;
    int unusedInt;
    int key0Held;
    int key7Held;
    int key9Held;
    int key1Held;
    int key3Held;
    int upPressed;
    int rightPressed;
    int downPressed;
    int firePressed;
    int softLeftPressed;
    int selectPressed;
    int softRightPressed;
    int key0Pressed;
    int key7Pressed;
    int key9Pressed;
    int key1Pressed;
    int key3Pressed;
    /**
     * High-score names, kept parallel to scores by sortScores and drawn in the scene 11 table.
     */
    String menuLabelsPlain[];
    int scores[];
    int recordIndex;
    /**
     * Current stage, 1 to 9. It chooses the map file, the background group and timerMax, which is
     * 200/stage.
     */
    int stage;
    int maxStage;
    int unusedCounter;
    int timerMax;
    int animFrame;
    int introStep;
    protected boolean pauseShown;
    /**
     * Result banners. The level scene shows the failure image while introStep is at most 40 and
     * the pass image while introStep is at most 15.
     */
    protected boolean levelFailed;
    protected boolean gameOverShown;
    protected boolean showTitle;
    protected boolean wasPaused;
    protected boolean visible;
    /**
     * Set by pauseGame. paint then covers the whole screen with the pause overlay; resetLevel
     * clears it.
     */
    protected boolean pauseOverlay;
    protected boolean hasMenuKey;
    /**
     * Small bold monospace font, set at the start of every paint. fontHeight caches its height for
     * line spacing and button sizes.
     */
    Font font;
    int fontHeight;
    boolean debugFlag;

    /**
     * Builds a canvas with no Game or Display. It sets the same defaults as the two-argument
     * constructor but loads no images, reads no records and starts no thread, so frameImages,
     * enemyList and display stay null.
     */
    public MainCanvas() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        sceneState = -3;
        pendingState = -1;
        phase = 0;
        unitSize = 0;
        transitionStyle = 0;
        loadTick = 0;
        paused = false;
        dialogOpen = false;
        dialogPending = false;
        fadeStep = 0;
        softKeyOffset = 0;
        pageIndex = 0;
        player = new Player2(this);
        moveWidths = new int[60];
        pageTexts = new String[2];
        saveValues = new int[8];
        rng = new Random();
        mapOffsetX = 0;
        mapViewCols = 12;
        mapOffsetY = 0;
        mapViewRows = 12;
        maxLives = 8;
        randomBits = new int[60];
        digitCount = 3;
        score = 0;
        bonusTimer = 0;
        running = false;
        flashActive = false;
        currentMap = 0;
        gameEnded = false;
        hintTimer = 0;
        hintActive = false;
        hintLarge = false;
        backgroundStyle = 0;
        menuSelection = 0;
        slideDirection = 0;
        levelNumber = 0;
        menuIndex = 0;
        textPos = 0;
        lineCount = 0;
        textPage = 0;
        linesPerPage = 5;
        spare = 0;
        anyKeyHeld = 0;
        downHeld = 0;
        fireHeld = 0;
        upHeld = 0;
        rightHeld = 0;
        lastFrameTime = 0;
        selectHeld = 0;
        unusedInt = 0;
        key0Held = 0;
        key7Held = 0;
        key9Held = 0;
        key1Held = 0;
        key3Held = 0;
        upPressed = 0;
        rightPressed = 0;
        downPressed = 0;
        firePressed = 0;
        softLeftPressed = 0;
        selectPressed = 0;
        softRightPressed = 0;
        key0Pressed = 0;
        key7Pressed = 0;
        key9Pressed = 0;
        key1Pressed = 0;
        key3Pressed = 0;
        menuLabelsPlain = new String[]{"", "", "", "", "", "", ""};
        scores = new int[7];
        recordIndex = 0;
        stage = 1;
        maxStage = 9;
        unusedCounter = 0;
        timerMax = 0;
        animFrame = 0;
        introStep = 0;
        pauseShown = false;
        levelFailed = false;
        gameOverShown = false;
        showTitle = false;
        wasPaused = false;
        visible = true;
        pauseOverlay = false;
        hasMenuKey = false;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        debugFlag = false;
        try {
            initDefaults();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Main constructor. Field defaults come first because loadRecords fills pageTexts and
     * saveValues, which must already exist. It then loads the core images and saved records, gives
     * frameImages 72 slots for loadStageImages, and starts the GameLoop thread with this canvas
     * and the game.
     */
    public MainCanvas(Game game1, Display display1) {
        sceneState = -3;
        pendingState = -1;
        phase = 0;
        unitSize = 0;
        transitionStyle = 0;
        loadTick = 0;
        paused = false;
        dialogOpen = false;
        dialogPending = false;
        fadeStep = 0;
        softKeyOffset = 0;
        pageIndex = 0;
        player = new Player2(this);
        moveWidths = new int[60];
        pageTexts = new String[2];
        saveValues = new int[8];
        rng = new Random();
        mapOffsetX = 0;
        mapViewCols = 12;
        mapOffsetY = 0;
        mapViewRows = 12;
        maxLives = 8;
        randomBits = new int[60];
        digitCount = 3;
        score = 0;
        bonusTimer = 0;
        running = false;
        flashActive = false;
        currentMap = 0;
        gameEnded = false;
        hintTimer = 0;
        hintActive = false;
        hintLarge = false;
        backgroundStyle = 0;
        menuSelection = 0;
        slideDirection = 0;
        levelNumber = 0;
        menuIndex = 0;
        textPos = 0;
        lineCount = 0;
        textPage = 0;
        linesPerPage = 5;
        spare = 0;
        anyKeyHeld = 0;
        downHeld = 0;
        fireHeld = 0;
        upHeld = 0;
        rightHeld = 0;
        lastFrameTime = 0;
        selectHeld = 0;
        unusedInt = 0;
        key0Held = 0;
        key7Held = 0;
        key9Held = 0;
        key1Held = 0;
        key3Held = 0;
        upPressed = 0;
        rightPressed = 0;
        downPressed = 0;
        firePressed = 0;
        softLeftPressed = 0;
        selectPressed = 0;
        softRightPressed = 0;
        key0Pressed = 0;
        key7Pressed = 0;
        key9Pressed = 0;
        key1Pressed = 0;
        key3Pressed = 0;
        menuLabelsPlain = new String[]{"", "", "", "", "", "", ""};
        scores = new int[7];
        recordIndex = 0;
        stage = 1;
        maxStage = 9;
        unusedCounter = 0;
        timerMax = 0;
        animFrame = 0;
        introStep = 0;
        pauseShown = false;
        levelFailed = false;
        gameOverShown = false;
        showTitle = false;
        wasPaused = false;
        visible = true;
        pauseOverlay = false;
        hasMenuKey = false;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        debugFlag = false;
        screenWidth = getWidth();
        screenHeight = getHeight();
        game = game1;
        display = display1;
        loadCoreImages();
        loadRecords();
        frameImages = new Image[72];
        enemyList = new Sprite[3];
        // Static back-references let sprite code reach this canvas. Sprite.game is set before the
        // loop thread starts; EnemySprite.game and Bullet.game are set just after.
        Sprite.game = this;
        gameThread = new GameLoop(this, game);
        gameThread.start();
        // Collision widths indexed by type code. For example, a type 45 actor is treated as 25
        // pixels wide on axes 1 to 3.
        moveWidths[44] = 15;
        moveWidths[45] = 25;
        moveWidths[46] = 19;
        moveWidths[47] = 30;
        moveWidths[51] = 32;
        EnemySprite.game = this;
        Bullet.game = this;
    }

    public void show() {
        display.setCurrent(this);
    }

    public void loadCoreImages() {
        // Loads the images the intro and pause screens need from the JAR root. If one is missing,
        // the IOException ends the block, so that image and every image after it stays null.
        try {
            pauseImage = Image.createImage("/pause.png");
            pauseBlurImage = Image.createImage("/pause2.png");
            monternetLogo = Image.createImage("/monternet.png");
            moLogo = Image.createImage("/mologo.png");
            flashImage = Image.createImage("/flash.png");
            mboxImage = Image.createImage("/mbox.png");
            publisherImage = Image.createImage("/simlife.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void loadLogos() {
        // All three calls go through loadImageFromPack with the same pack. Only the first opens
        // /l.bin if it is not already open; the next two reuse its stream, skipping forward or
        // reopening as the offsets require.
        mboxImage = loadImageFromPack("xinreli", "/l");
        publisherImage = loadImageFromPack("simlife", "/l");
        monternetLogo = loadImageFromPack("mbox", "/l");
    }

    public void loadStageImages(int i) {
        // Loads one group of images chosen by i (8, 16, 22 or 29); any other value loads nothing.
        // An IOException abandons the rest of that group.
        onIdle();
        try {
            if (i == 8) {
                wholeImage = Image.createImage("/whole.png");
                fuImage = Image.createImage("/fu.png");
                noteImage = Image.createImage("/note.png");
                year2005Image = Image.createImage("/2005.png");
                gradeImage = Image.createImage("/grade.png");
                logoImage = Image.createImage("/logo.png");
                passImage = Image.createImage("/pass.png");
            } else if (i == 16) {
                wordImage = Image.createImage("/word.png");
                penImage = Image.createImage("/pen.png");
                paletteImage = Image.createImage("/palette.png");
                cancelImage = Image.createImage("/cancel.png");
                musicImage = Image.createImage("/music.png");
                okImage = Image.createImage("/ok.png");
                likenessImage = Image.createImage("/likeness.png");
                xnumImage = Image.createImage("/xnum.png");
                stateImage = Image.createImage("/state.png");
                captionImage = Image.createImage("/caption.png");
                heartImage = Image.createImage("/heart.png");
            } else if (i == 22) {
                failImage = Image.createImage("/fail.png");
                levelBgImage = Image.createImage("/GameBack/GameLevel.png");
                levelBg2Image = Image.createImage("/GameBack/GameLeve2.png");
                levelBg3Image = Image.createImage("/GameBack/GameLeve3.png");
                levelBg4Image = Image.createImage("/GameBack/GameLeve4.png");
                levelBg1Image = Image.createImage("/GameBack/GameLevel1.png");
                levelBg21Image = Image.createImage("/GameBack/GameLeve21.png");
                npc1Image = Image.createImage("/protagonist/NPC01.png");
                spearImage = Image.createImage("/prop/spear.png");
                npc2Image = Image.createImage("/prop/npc2.png");
                npc3Image = Image.createImage("/prop/npc3.png");
                npc4Image = Image.createImage("/prop/npc4.png");
                fistImage = Image.createImage("/prop/fist.png");
                blastImage = Image.createImage("/prop/blast.png");
                npc02Image = Image.createImage("/protagonist/NPC02.png");
                npc51Image = Image.createImage("/prop/npc51.png");
            } else if (i == 29) {
                numImage = Image.createImage("/num.png");
                // Fills frameImages[1] to [70] from pic_2.png to pic_71.png, so index n holds
                // pic_(n+1), and slots 0 and 71 stay null. Needs the array allocated by the
                // two-argument constructor.
                for (int j = 1; j < 71; j++) {
                    frameImages[j] = Image.createImage("/new/pic_" + (j + 1) + ".png");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("\u9760" + "!");
        }
    }

    public void validateStage() {
        if (stage != 1 && stage != 2 && stage != 3 && stage != 4 && stage != 5 && stage != 6 && stage != 7 && stage != 8 && stage == 9) {
        }
    }

    public void resetFlags() {
    }

    public void onIdle() {
    }

    public void prevPage() {
        if (textPage > 0) {
            textPage--;
        }
    }

    public void nextPage() {
        textPage++;
    }

    // ——— text rendering ———

    public void drawTextPage(Graphics g, int x, int y) {
        g.setClip(0, 0, screenWidth, screenHeight);
        String s = "";
        if (textPage * linesPerPage > lineCount) {
            textPage = lineCount / linesPerPage;
        }
        for (int i = textPage * linesPerPage; i < (textPage + 1) * linesPerPage && i <= lineCount; i++) {
            // Rows are fontHeight+2 apart. Anchor 20 is TOP|LEFT, the anchor every draw call in
            // this class uses.
            g.drawString(textLines[i], x, y + (i - textPage * linesPerPage) * (fontHeight + 2), 20);
        }
    }

    public void wrapText(String text, int lineWidth) {
        // Every slot is reset, because lines are built by appending characters to the string
        // already there.
        for (int i1 = 0; i1 < textLines.length; i1++) {
            textLines[i1] = "";
        }
        textPos = 0;
        lineCount = 0;
        while (textPos < text.length()) {
            // A newline closes the current line and is not stored.
            if (text.charAt(textPos) == '\n') {
                lineCount++;
            } else {
                textLines[lineCount] += text.charAt(textPos);
                // Once a line is wider than lineWidth-10 it is closed, keeping the character that
                // overflowed. A newline right after that point is consumed, so it adds no empty
                // line. Example: if four characters fit, "abcde\nf" gives the lines "abcde" and
                // "f".
                if (font.stringWidth(textLines[lineCount]) > lineWidth - 10) {
                    lineCount++;
                    if (textPos + 1 < text.length() && text.charAt(textPos + 1) == '\n') {
                        textPos++;
                    }
                }
            }
            textPos++;
        }
        textPage = 0;
    }

    public void fillQuad(Graphics g, int x1, int y1, int x2, int y2, int color) {
        // Fills the axis-aligned rectangle from (x1,y1) to (x2,y2) through DirectGraphics. Its
        // fillPolygon takes an ARGB colour, so the top byte is alpha.
        DirectUtils.getDirectGraphics(g).fillPolygon(
            new int[] { x1, x2, x2, x1 }, 0,
            new int[] { y1, y1, y2, y2 }, 0,
            4, color);
    }

    void drawPoint(Graphics g, int x, int y, int size) {
        // Draws a square centred on (x,y). size is capped at 3, and a negative size draws nothing.
        // The half side is (size+1)*4, so size 0 gives an 8-pixel square and size 2 a 24-pixel
        // square reaching 12 pixels each way.
        if (size >= 0) {
            if (size > 3) {
                size = 3;
            }
            int i = (size + 1) * 4;
            g.fillRect(x - i, y - i, i * 2, i * 2);
        }
    }

    void drawLetterboxFrame(Graphics g, int direction) {
        int l;
        int i1;
        int j1;
        int k1;
        // Direction 0 masks bands 5*unitSize wide at left and right and 6*unitSize tall at top and
        // bottom, so the frame closes in as unitSize grows. Direction 1 leaves a centred opening
        // 10*unitSize wide and 12*unitSize tall, which widens as unitSize grows.
        if (direction == 0) {
            l = 5 * unitSize;
            i1 = 6 * unitSize;
            j1 = screenWidth - 5 * unitSize;
            k1 = screenHeight - 6 * unitSize;
        } else {
            l = screenWidth / 2 - 5 * unitSize;
            i1 = screenHeight / 2 - 6 * unitSize;
            j1 = screenWidth / 2 + 5 * unitSize;
            k1 = screenHeight / 2 + 6 * unitSize;
        }
        g.setColor(0);
        g.fillRect(0, 0, l, screenHeight);
        g.fillRect(0, 0, screenWidth, i1);
        g.fillRect(j1, 0, l, screenHeight);
        g.fillRect(0, k1, screenWidth, i1);
        // Red and then green one-pixel lines trace the inner edges of the bands, one pixel apart.
        g.setColor(255, 0, 0);
        g.drawLine(0, k1, j1, k1);
        g.drawLine(l, 0, l, k1);
        g.drawLine(l, i1, screenWidth, i1);
        g.drawLine(j1, i1, j1, screenHeight);
        g.setColor(0, 255, 0);
        g.drawLine(0, k1 + 1, j1, k1 + 1);
        g.drawLine(l - 1, 0, l - 1, k1);
        g.drawLine(l, i1 - 1, screenWidth, i1 - 1);
        g.drawLine(j1 + 1, i1, j1 + 1, screenHeight);
    }

    void drawGridBorder(Graphics g, int direction) {
        int l = 0;
        int i1 = 0;
        int j1 = 0;
        int k1 = 0;
        // Like drawLetterboxFrame, but central bands 2*l wide and 2*i1 tall also divide the screen
        // into four windows in a 2 by 2 grid. Direction 0 measures the margins from the screen
        // edges, so the windows shrink as unitSize grows. Direction 1 measures from the quarter
        // points, so the windows open from nothing as unitSize grows.
        if (direction == 0) {
            l = 5 * unitSize;
            i1 = 6 * unitSize;
        } else {
            l = screenWidth / 4 - 5 * unitSize;
            i1 = screenHeight / 4 - 6 * unitSize;
        }
        g.setColor(0);
        g.fillRect(0, 0, l, screenHeight);
        g.fillRect(0, 0, screenWidth, i1);
        g.fillRect(screenWidth / 2 - l, 0, 2 * l, screenHeight);
        g.fillRect(screenWidth - l, 0, l, screenHeight);
        g.fillRect(0, screenHeight / 2 - i1, screenWidth, 2 * i1);
        g.fillRect(0, screenHeight - i1, screenWidth, i1);
        g.setColor(255, 0, 0);
        g.drawLine(0, screenHeight / 2 - i1, screenWidth / 2 - l, screenHeight / 2 - i1);
        g.drawLine(l, 0, l, screenHeight / 2 - i1);
        g.drawLine(l, i1, screenWidth - l, i1);
        g.drawLine(screenWidth / 2 - l, i1, screenWidth / 2 - l, screenHeight - i1);
        g.drawLine(screenWidth / 2 + l, i1, screenWidth / 2 + l, screenHeight - i1);
        g.drawLine(screenWidth - l, 0, screenWidth - l, screenHeight / 2 - i1);
        g.drawLine(screenWidth / 2 + l, screenHeight / 2 - i1, screenWidth, screenHeight / 2 - i1);
        g.drawLine(0, screenHeight / 2 + i1, screenWidth / 2 - l, screenHeight / 2 + i1);
        g.drawLine(l, screenHeight / 2 + i1, l, screenHeight);
        g.drawLine(l, screenHeight - i1, screenWidth - l, screenHeight - i1);
        g.drawLine(screenWidth - l, screenHeight / 2 + i1, screenWidth - l, screenHeight);
        g.drawLine(screenWidth / 2 + l, screenHeight / 2 + i1, screenWidth, screenHeight / 2 + i1);
    }

    public void drawTransition(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        // Phase 3 draws covering shapes that grow with unitSize; phase 1 draws the inverse shapes,
        // which shrink. Raising unitSize therefore closes the screen in phase 3 and opens it in
        // phase 1.
        if (phase == 3) {
            if (transitionStyle == 0) {
                // Stripes on an 8-pixel pitch, each unitSize wide, so the screen is fully black
                // once unitSize reaches 8.
                for (int l = 0; l < screenWidth / 8; l++) {
                    g.fillRect(l * 8, 0, unitSize, screenHeight);
                }
            } else if (transitionStyle == 1) {
                for (int l = 0; l < 7; l++) {
                    for (int i1 = 0; i1 < 7; i1++) {
                        // Square size is unitSize minus the column number, so columns further
                        // right start later. The 7 by 7 grid at 32-pixel spacing fills from left
                        // to right.
                        drawPoint(g, 16 + l * 32, 16 + i1 * 32, -l + unitSize);
                    }
                }
            } else if (transitionStyle == 2) {
                for (int l = 0; l < unitSize; l++) {
                    for (int i1 = 0; i1 < unitSize; i1++) {
                        // Blob size unitSize-l-i1 starts growing at the top-left cell and spreads
                        // along the diagonals. Cells whose size is still zero or negative draw
                        // nothing, and the half-size shift centres each blob on its 16-pixel grid
                        // point.
                        g.fillRoundRect((l << 4) - (unitSize - l - i1 >> 1), (i1 << 4) - (unitSize - l - i1 >> 1), unitSize - l - i1, unitSize - l - i1, 8, 8);
                    }
                }
            } else if (transitionStyle == 3) {
                drawLetterboxFrame(g, 0);
            } else if (transitionStyle == 4) {
                drawGridBorder(g, 0);
            }
        } else if (phase == 2) {
            // Loading screen: a black fill with the same outlined label as scene 0, centred
            // horizontally.
            g.fillRect(0, 0, screenWidth, screenHeight);
            String s = "\u8F7D\u5165\u4E2D.....";
            drawOutlinedText(g, s, (screenWidth - font.stringWidth(s)) / 2, (screenHeight - 15) / 2, 0x96ff, 0xe7e7e7);
        } else if (phase == 1) {
            if (transitionStyle == 0) {
                for (int l = 0; l < screenWidth / 8; l++) {
                    // Opening stripes are 8-unitSize wide and vanish at unitSize 8.
                    g.fillRect(l * 8, 0, 8 - unitSize, screenHeight);
                }
            } else if (transitionStyle == 1) {
                for (int l = 0; l < 7; l++) {
                    for (int i1 = 0; i1 < 7; i1++) {
                        // Square size (3+l)-unitSize shrinks the left column first, so the grid
                        // clears from left to right.
                        drawPoint(g, 16 + l * 32, 16 + i1 * 32, (3 + l) - unitSize);
                    }
                }
            } else if (transitionStyle == 2) {
                // Mirrors style 2 from the bottom-right corner with size 33-unitSize-l-i1. Blobs
                // there shrink first, and unitSize 33 leaves the screen clear.
                for (int l = 0; l < 33 - unitSize; l++) {
                    for (int i1 = 0; i1 < 33 - unitSize; i1++) {
                        g.fillRoundRect(screenWidth - (l << 4) - (33 - unitSize - l - i1 >> 1), screenHeight - (i1 << 4) - (33 - unitSize - l - i1 >> 1), 33 - unitSize - l - i1, 33 - unitSize - l - i1, 8, 8);
                    }
                }
            } else if (transitionStyle == 3) {
                drawLetterboxFrame(g, 1);
            } else if (transitionStyle == 4) {
                drawGridBorder(g, 1);
            }
        }
    }

    public void drawOutlinedText(Graphics g, String text, int x, int y, int outlineColor, int textColor) {
        // An x of 999 means centre horizontally, using the font's width for the text.
        if (x == 999) {
            x = (screenWidth - font.stringWidth(text)) / 2;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        // Four copies offset by one pixel in each direction, in outlineColor, form the outline;
        // the text in textColor goes on top.
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(textColor);
        g.drawString(text, x, y, 20);
    }

    public void drawText(Graphics g, String text, int x, int y) {
        drawOutlinedText(g, text, x, y, 0, 0xffffff);
    }

    // ——— level management ———

    public void resetLevel() {
        // Prepares the current stage. It clears the result and pause flags, sets hasMenuKey to
        // mark a game in progress, resets the camera, view columns and player, then loads the map.
        // timerMax uses integer division, so stage 3 gives 66, and stage must not be zero.
        levelFailed = false;
        gameOverShown = false;
        hasMenuKey = true;
        pauseOverlay = false;
        timerMax = 200 / stage;
        recordIndex = 0;
        mapOffsetX = 0;
        mapViewCols = 12;
        cameraX = 0;
        cameraY = 0;
        player.reset();
        resetFlags();
        validateStage();
        if (stage != 1) {
            // Math.abs(nextInt()) stays negative for Integer.MIN_VALUE, but that value is even, so
            // % 2 still gives only 0 or 1.
            Random random1 = new Random();
            for (int i = 0; i < randomBits.length; i++) {
                randomBits[i] = Math.abs(random1.nextInt()) % 2;
            }
        }
        // loadMap builds its resource path from the stage field, not from the argument passed
        // here.
        loadMap(stage);
    }

    /**
     * Paints one frame in layers: a white clear unless phase is 3, the screen chosen by sceneState
     * unless phase is 2 or 3, the transition overlay for any non-zero phase, and last the pause
     * overlay. Several branches also advance timers and counters, so each call moves those
     * animations on by one step.
     */
    public void paint(Graphics g) {
        if (debugFlag) {
            System.out.println("paintstart=" + sceneState);
        }
        g.setFont(font);
        if (phase != 3) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        if (phase != 2 && phase != 3) {
            if (sceneState == -3) {
                // First clip is the top 55 rows of the logo, drawn only after introStep passes 10.
                // The second clip starts 55 rows down, is 40 tall and introStep*10 wide, so the
                // lower part is revealed left to right, 10 pixels per step.
                g.setClip(0, (screenHeight - monternetLogo.getHeight()) / 2, screenWidth, 55);
                if (introStep > 10) {
                    g.drawImage(monternetLogo, (screenWidth - monternetLogo.getWidth()) / 2, (screenHeight - monternetLogo.getHeight()) / 2, 20);
                }
                g.setClip((screenWidth - monternetLogo.getWidth()) / 2, (screenHeight - monternetLogo.getHeight()) / 2 + 55, introStep * 10, 40);
                g.drawImage(monternetLogo, (screenWidth - monternetLogo.getWidth()) / 2, (screenHeight - monternetLogo.getHeight()) / 2, 20);
            } else if (sceneState == -2) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
                int l = 0;
                int i1 = 31;
                g.drawImage(mboxImage, (screenWidth - mboxImage.getWidth()) / 2, (screenHeight - mboxImage.getHeight()) / 2, 20);
                int j1 = (screenWidth - mboxImage.getWidth()) / 2 + 54;
                int k1 = 64;
            } else if (sceneState == -1) {
                g.setColor(0xdcdcdc);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
                g.drawImage(publisherImage, (screenWidth - publisherImage.getWidth()) / 2, screenHeight - 20, 20);
                int l1 = 0;
                int j2;
                // Slides the image down in 16-pixel steps, from y 0 at step 0 to y 64 at step 4.
                // From step 5 it rests at 61, three pixels higher.
                if (introStep < 5) {
                    j2 = 64 - (4 - introStep) * 16;
                } else {
                    j2 = 61;
                }
                g.drawImage(moLogo, (screenWidth - moLogo.getWidth()) / 2, j2, 20);
                int k2 = (screenWidth - moLogo.getWidth()) / 2 + 54;
                int l2 = 64;
                // Steps 6 to 11 each show one 8 by 9 cell of flashImage at (k2, 64) by moving the
                // image behind the clip. An x offset of 0 or -8 picks the column and multiples of
                // -9 pick the row. Step 9 widens the clip to 11 rows, and any later step holds the
                // last cell.
                if (introStep == 6) {
                    g.setClip(k2, l2, 8, 9);
                    g.drawImage(flashImage, k2, l2, 20);
                } else if (introStep == 7) {
                    g.setClip(k2, l2, 8, 9);
                    g.drawImage(flashImage, k2 - 8, l2, 20);
                } else if (introStep == 8) {
                    g.setClip(k2, l2, 8, 9);
                    g.drawImage(flashImage, k2, l2 - 9, 20);
                } else if (introStep == 9) {
                    g.setClip(k2, l2 - 1, 8, 11);
                    g.drawImage(flashImage, k2, l2 - 1 - 18, 20);
                } else if (introStep == 10) {
                    g.setClip(k2, l2, 8, 9);
                    g.drawImage(flashImage, k2 - 8, l2 - 9, 20);
                } else if (introStep == 11) {
                    g.setClip(k2, l2, 8, 9);
                    g.drawImage(flashImage, k2 - 8, l2 - 18, 20);
                } else if (introStep > 11) {
                    g.setClip(k2, l2, 8, 9);
                    g.drawImage(flashImage, k2 - 8, l2 - 27, 20);
                }
            } else if (sceneState == 0) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                String s = "\u8F7D\u5165\u4E2D.....";
                int j2 = (screenWidth - font.stringWidth(s)) / 2;
                int k2 = (screenHeight - 15) / 2;
                drawOutlinedText(g, s, j2, k2, 0x96ff, 0xe7e7e7);
                // loadTick counts 0 to 6 and then returns to 0, one step per paint.
                if (loadTick >= 6) {
                    loadTick = 0;
                } else {
                    loadTick++;
                }
                // A 70 by 8 red bar with a one-pixel white border sits under the label. Four
                // 10-pixel blocks, at loadTick-3 up to loadTick (clamped at 0), are drawn from
                // lighter to darker, so the darkest block leads. At loadTick 6 the leading block
                // covers x+60 to x+70, the end of the bar.
                Rect rect = new Rect(j2 - 13, k2 + 20, 70, 8);
                g.setColor(255, 255, 255);
                g.fillRect(rect.x - 1, rect.y - 1, rect.w + 2, rect.h + 2);
                g.setColor(253, 2, 2);
                g.fillRect(rect.x, rect.y, rect.w, rect.h);
                g.setColor(220, 7, 7);
                g.fillRect(rect.x + 10 * Math.max(loadTick - 3, 0), rect.y, 10, 8);
                g.setColor(190, 6, 6);
                g.fillRect(rect.x + 10 * Math.max(loadTick - 2, 0), rect.y, 10, 8);
                g.setColor(162, 5, 5);
                g.fillRect(rect.x + 10 * Math.max(loadTick - 1, 0), rect.y, 10, 8);
                g.setColor(130, 5, 5);
                g.fillRect(rect.x + 10 * loadTick, rect.y, 10, 8);
            } else if (sceneState == 31) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(logoImage, 0, screenHeight - logoImage.getHeight(), 20);
            } else if (sceneState == 3) {
                drawScrollBackground(g);
                int l = 150;
                drawMenu(g);
            } else if (sceneState != 8 && sceneState != 9) {
                if (sceneState == 6) {
                    drawScrollBackground(g);
                    drawSaveMenu(g);
                    drawCancelButton(g, softKeyOffset == -100);
                    // The confirm key appears only if the selected slot's fourth saved value is
                    // non-zero.
                    if (saveValues[menuSelection * 4 + 3] != 0) {
                        drawConfirmKey(g, softKeyOffset == 100);
                    }
                } else if (sceneState == 7) {
                    drawScrollBackground(g);
                    drawFrame(g);
                    // Vertically centres the level-number button, which is fontHeight+8 tall.
                    int i2 = (screenHeight - fontHeight - 8) / 2;
                    drawButton(g, 999, i2, "\u7B2C " + levelNumber + " \u5173", 0, 0);
                    i2 += 3;
                    int j2 = (screenWidth - 120) / 2;
                    int k2 = screenWidth - j2 - 17;
                    if (slideDirection == 1) {
                        int l2 = j2 - (introStep < 4 ? introStep : 6 - introStep);
                    } else if (slideDirection == 2) {
                        int i3 = k2 + (introStep < 4 ? introStep : 6 - introStep);
                    }
                    drawBackButton(g);
                    drawOkButton(g);
                } else if (sceneState == 10) {
                    drawScrollBackground(g);
                    // Clips cut single frames out of image sheets. wordImage drawn at y 5 under a
                    // clip at y 44 shows the row 39 pixels into the sheet. musicImage shows its
                    // upper or lower part depending on levelNumber.
                    g.setClip(67, 44, 56, 13);
                    g.drawImage(wordImage, 67, 5, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (levelNumber == 1) {
                        g.setClip(43, 89, 97, 35);
                        g.drawImage(musicImage, 43, 89, 20);
                    } else {
                        g.setClip(43, 89, 97, 39);
                        g.drawImage(musicImage, 43, 54, 20);
                    }
                    g.setClip(53, 117, 13, 13);
                    g.drawImage(gradeImage, 53, 117, 20);
                    g.setClip(117, 117, 13, 13);
                    g.drawImage(gradeImage, 104, 117, 20);
                    if (pageIndex == 0) {
                        int i2 = 66;
                        int j2 = 106;
                        int k2 = 65;
                        if (slideDirection == 1) {
                            int l2 = i2 - (introStep < 4 ? introStep : 6 - introStep);
                        } else if (slideDirection == 2) {
                            int i3 = j2 + (introStep < 4 ? introStep : 6 - introStep);
                        }
                    }
                    drawCancelButton(g, softKeyOffset == -100);
                    drawConfirmKey(g, softKeyOffset == 100);
                } else if (sceneState == 11) {
                    // Setting menuSelection to 4 here makes drawFrame's title, taken from
                    // menuLabels[menuSelection], show the ranking label. The previous selection is
                    // overwritten.
                    menuSelection = 4;
                    drawScrollBackground(g);
                    drawFrame(g);
                    g.setColor(0);
                    int k2 = 42;
                    int l2 = 115;
                    int i3 = 40;
                    int j3 = fontHeight + 5;
                    // Seven rows, fontHeight+5 apart, with the name at x 42 and the score at x
                    // 115.
                    for (int i4 = 0; i4 < menuLabelsPlain.length; i4++) {
                        g.drawString(menuLabelsPlain[i4], k2, i3 + i4 * j3, 20);
                        g.drawString("" + scores[i4], l2, i3 + i4 * j3, 20);
                    }
                    drawBackButton(g);
                } else if (sceneState == 101) {
                    g.setClip(screenWidth / 2 - 28, screenHeight / 2 - 27, 68, 42);
                    // Alternates two 68-pixel frames of wholeImage on animFrame parity, inside a
                    // 68 by 42 clip near the centre.
                    g.drawImage(wholeImage, screenWidth / 2 - 28 - animFrame % 2 * 68, screenHeight / 2 - 27, 20);
                } else if (sceneState == 1) {
                    if (stage != 1 && stage != 2 && stage != 3 && stage != 7 && stage != 8 && stage == 9) {
                    }
                    // Background by stage group. Stages 1 to 3 and 4 to 6 use two parallax layers
                    // tiled every 176 pixels: the far layer scrolls at cameraX/3, the near one at
                    // cameraX/2. Stages 7 to 9 tile 80-pixel images at full camera speed. Vertical
                    // placement is measured from the map bottom, mapRows*15, minus cameraY.
                    if (stage != 1 && stage != 2 && stage != 3) {
                        if (stage != 4 && stage != 5 && stage != 6) {
                            if (stage == 7 || stage == 8 || stage == 9) {
                                g.setColor(0xc0cddc);
                                g.fillRect(0, 0, 80, 208);
                                for (int l2 = 0; l2 < 4; l2++) {
                                    for (int i3 = 0; i3 < 3; i3++) {
                                        int j3 = 0;
                                        int k3 = 0;
                                        // cameraX % 80 keeps four 80-pixel columns across the
                                        // width. levelBg4Image sits one 208-pixel screen above
                                        // levelBg3Image.
                                        int l3 = j3 + (l2 * 80 - cameraX % 80);
                                        g.drawImage(levelBg3Image, l3, mapRows * 15 - 218 - cameraY, 20);
                                        g.drawImage(levelBg4Image, l3, mapRows * 15 - 218 - cameraY - 208, 20);
                                    }
                                }
                            }
                        } else {
                            g.setColor(0x79a3ad);
                            g.fillRect(0, 0, 176, 208);
                            for (int l2 = 0; l2 < 3; l2++) {
                                int j3 = 0;
                                int k3 = 0;
                                // Example: cameraX 600 gives 600/3 % 176 = 24, so the three copies
                                // start at -24, 152 and 328. Any offset from 0 to 175 leaves the
                                // 176-pixel width covered.
                                int l3 = j3 + (l2 * 176 - cameraX / 3 % 176);
                                g.drawImage(levelBg21Image, l3, mapRows * 15 - 238 - cameraY + 48, 20);
                            }
                            for (int l2 = 0; l2 < 3; l2++) {
                                int j3 = 0;
                                int k3 = 0;
                                int l3 = j3 + (l2 * 176 - cameraX / 2 % 176);
                                g.drawImage(levelBg2Image, l3, mapRows * 15 - 238 - cameraY + 110, 20);
                            }
                        }
                    } else {
                        g.setColor(0xc0cddc);
                        g.fillRect(0, 0, 176, 208);
                        for (int l2 = 0; l2 < 3; l2++) {
                            int j3 = 0;
                            int k3 = 0;
                            int l3 = j3 + (l2 * 176 - cameraX / 3 % 176);
                            g.drawImage(levelBg1Image, l3, mapRows * 15 - 238 - cameraY + 15, 20);
                        }
                        for (int l2 = 0; l2 < 3; l2++) {
                            int j3 = 0;
                            int k3 = 0;
                            int l3 = j3 + (l2 * 176 - cameraX / 2 % 176);
                            g.drawImage(levelBgImage, l3, mapRows * 15 - 238 - cameraY + 118, 20);
                        }
                    }
                    for (int i2 = 0; i2 < itemSprites.length; i2++) {
                        // Items 64 or more pixels off to the left, and items of type 0, are
                        // skipped. The first item more than 64 pixels past the right edge ends the
                        // pass. Type 68 alternates between two 15-pixel frames on frameTick.
                        if (itemSprites[i2].x - cameraX > -64 && itemSprites[i2].type != 0) {
                            if (itemSprites[i2].x - cameraX > screenWidth + 64) {
                                break;
                            }
                            if (itemSprites[i2].type == 68) {
                                g.setClip(itemSprites[i2].x - cameraX, itemSprites[i2].y - cameraY, 15, 31);
                                g.drawImage(frameImages[itemSprites[i2].type], itemSprites[i2].x - cameraX - frameTick % 2 * 15, itemSprites[i2].y - cameraY, 20);
                            }
                        }
                    }
                    // From here on the clips are fixed at 178 by 208 rather than taken from the
                    // screen size.
                    g.setClip(0, 0, 178, 208);
                    for (int i2 = 0; i2 < itemSprites.length; i2++) {
                        if (itemSprites[i2].x - cameraX > -74 && itemSprites[i2].type != 0) {
                            if (itemSprites[i2].x - cameraX > screenWidth + 74) {
                                break;
                            }
                            // Static items. Types 54, 55 and 64 are left for the foreground pass
                            // after the actors, 68 was drawn above, and 69 is not drawn in either
                            // item pass. Type 71 uses frameImages[55]. Types 58 and 59 are drawn
                            // here and again in the foreground pass.
                            if (itemSprites[i2].type != 54 && itemSprites[i2].type != 55 && itemSprites[i2].type != 69 && itemSprites[i2].type != 68 && itemSprites[i2].type != 64) {
                                g.setClip(0, 0, 178, 208);
                                if (itemSprites[i2].type == 71) {
                                    g.drawImage(frameImages[55], itemSprites[i2].x - cameraX, itemSprites[i2].y - cameraY, 20);
                                } else {
                                    g.drawImage(frameImages[itemSprites[i2].type], itemSprites[i2].x - cameraX, itemSprites[i2].y - cameraY, 20);
                                }
                            }
                        }
                    }
                    try {
                        // Walks the tile window from the bottom-right to the top-left, so tiles
                        // above and to the left are painted later and overlap taller images from
                        // the cells below.
                        for (int i2 = mapViewRows - 1; i2 >= mapOffsetY; i2--) {
                            for (int j2 = mapViewCols - 1; j2 >= mapOffsetX; j2--) {
                                int i3 = mapGrid[i2][j2];
                                if (i3 > 0) {
                                    switch (i3) {
                                    case 1:
                                    case 4:
                                    case 10:
                                    case 13:
                                    case 19:
                                    case 22:
                                        // These codes are bottom-aligned: y is row*15 minus the
                                        // image height plus 15. A 30-pixel image at row 4
                                        // therefore spans y 45 to 75, ending at the bottom of its
                                        // cell, before the camera offset. This first group is also
                                        // shifted 2 pixels left; codes in the default case are
                                        // drawn from the cell's top-left.
                                        g.drawImage(frameImages[i3], j2 * 15 - cameraX - 2, i2 * 15 - cameraY - frameImages[i3].getHeight() + 15, 20);
                                        break;

                                    case 2:
                                    case 5:
                                    case 11:
                                    case 14:
                                    case 20:
                                    case 23:
                                        g.drawImage(frameImages[i3], j2 * 15 - cameraX, i2 * 15 - cameraY - frameImages[i3].getHeight() + 15, 20);
                                        break;

                                    case 3:
                                    case 6:
                                    case 12:
                                    case 15:
                                    case 21:
                                    case 24:
                                        g.drawImage(frameImages[i3], j2 * 15 - cameraX, i2 * 15 - cameraY - frameImages[i3].getHeight() + 15, 20);
                                        break;

                                    case 30:
                                    case 31:
                                        g.drawImage(frameImages[i3], j2 * 15 - cameraX, i2 * 15 - cameraY - frameImages[i3].getHeight() + 15, 20);
                                        break;

                                    default:
                                        g.drawImage(frameImages[i3], j2 * 15 - cameraX, i2 * 15 - cameraY, 20);
                                        break;
                                    }
                                }
                            }

                        }
                    } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) {
                        System.out.println("mapArray");
                        arrayindexoutofboundsexception.printStackTrace();
                    }
                    for (int i2 = 0; i2 < trapList.length; i2++) {
                        // Traps follow the same culling and early stop as items. Type 43 is never
                        // drawn, and type 35 cycles through three 16 by 20 frames on animFrame.
                        if (trapList[i2].x - cameraX > -64 && trapList[i2].type != 0 && trapList[i2].type != 43) {
                            if (trapList[i2].x - cameraX > screenWidth + 64) {
                                break;
                            }
                            if (trapList[i2].type == 35) {
                                g.setClip(trapList[i2].x - cameraX, trapList[i2].y - cameraY, 16, 20);
                                g.drawImage(frameImages[trapList[i2].type], trapList[i2].x - cameraX - animFrame % 3 * 16, trapList[i2].y - cameraY, 20);
                            } else {
                                g.setClip(trapList[i2].x - cameraX, trapList[i2].y - cameraY, 176, 208);
                                g.drawImage(frameImages[trapList[i2].type], trapList[i2].x - cameraX, trapList[i2].y - cameraY, 20);
                            }
                        }
                    }
                    g.setClip(0, 0, 178, 208);
                    player.paint(g);
                    for (int i2 = 0; i2 < actorList.length; i2++) {
                        // Actors are culled 60 pixels beyond each screen edge. Types 50 and 51 are
                        // exempt from the right, top and bottom tests and are dropped only when
                        // too far left.
                        if (actorList[i2].posX - cameraX > -60 && actorList[i2].type != 0 && (actorList[i2].posX - cameraX <= screenWidth + 60 || actorList[i2].type == 50 || actorList[i2].type == 51) && (actorList[i2].posY - cameraY > -60 || actorList[i2].type == 50 || actorList[i2].type == 51) && (actorList[i2].posY - cameraY <= screenHeight + 60 || actorList[i2].type == 50 || actorList[i2].type == 51)) {
                            actorList[i2].paint(g);
                        }
                    }
                    // Shared registry in Sprite. Every non-null element is cast to EnemySprite, so
                    // anything else stored there would fail the cast.
                    for (int i3 = 0; i3 < Sprite.registry.size(); i3++) {
                        Object sprite = Sprite.registry.elementAt(i3);
                        if (sprite != null) {
                            ((EnemySprite) sprite).paint(g);
                        }
                    }
                    for (int i4 = 0; i4 < spriteList.size(); i4++) {
                        Object bullet = spriteList.elementAt(i4);
                        if (bullet != null) {
                            ((Bullet) bullet).paint(g);
                        }
                    }
                    // Foreground pass, drawn over actors and bullets with the same left and right
                    // culling and early stop.
                    for (int i5 = 0; i5 < itemSprites.length; i5++) {
                        if (itemSprites[i5].x - cameraX > -64 && itemSprites[i5].type != 0) {
                            if (itemSprites[i5].x - cameraX > screenWidth + 64) {
                                break;
                            }
                            if (itemSprites[i5].type == 54 || itemSprites[i5].type == 55 || itemSprites[i5].type == 58 || itemSprites[i5].type == 59 || itemSprites[i5].type == 64) {
                                g.setClip(0, 0, 178, 208);
                                g.drawImage(frameImages[itemSprites[i5].type], itemSprites[i5].x - cameraX, itemSprites[i5].y - cameraY, 20);
                            }
                        }
                    }
                    // These three flags only set a clip and count paints. flashActive clears on
                    // its third paint, hintActive on its third and hintLarge on its second; the
                    // two hint flags share hintTimer.
                    if (flashActive) {
                        g.setClip(flashX - cameraX, flashY + 10 - cameraY, 21, 23);
                        flashTimer++;
                        if (flashTimer > 2) {
                            flashTimer = 0;
                            flashActive = false;
                        }
                    }
                    if (hintActive) {
                        g.setClip(hintX - cameraX, hintY + 10 - cameraY, 18, 18);
                        hintTimer++;
                        if (hintTimer > 2) {
                            hintTimer = 0;
                            hintActive = false;
                        }
                    }
                    if (hintLarge) {
                        g.setClip(hintX - cameraX, hintY + 10 - cameraY, 27, 27);
                        hintTimer++;
                        if (hintTimer > 1) {
                            hintTimer = 0;
                            hintLarge = false;
                        }
                    }
                    // Stages 7 to 9 get a strip of seven 30-pixel frames of frameImages[69] along
                    // the map bottom. It shifts right by animFrame % 30, so the pattern scrolls
                    // and repeats every 30 frames.
                    if (stage == 7 || stage == 8 || stage == 9) {
                        for (int i2 = 0; i2 < 7; i2++) {
                            int i3 = -30 + i2 * 30;
                            g.setClip(i3 + animFrame % 30, mapRows * 15 - 14 - cameraY, 30, 14);
                            g.drawImage(frameImages[69], i3 + animFrame % 30, mapRows * 15 - 14 - cameraY, 20);
                        }
                    }
                    g.setClip(0, 0, 105, 33);
                    g.drawImage(likenessImage, 0, 0, 20);
                    // Hearts are a clip health*7 pixels wide over the full row, so health 3 shows
                    // 21 pixels.
                    g.setClip(26, 0, player.health * 7, 11);
                    g.drawImage(heartImage, 26, 0, 20);
                    g.setClip(26, 14, 5, 9);
                    // Glyphs are picked by sliding a strip under a fixed clip: glyph d sits d*5
                    // pixels into xnumImage and d*8 pixels into numImage.
                    g.drawImage(xnumImage, 26 - digitCount * 5, 14, 20);
                    g.setClip(136, 5, 8, 11);
                    // Score is drawn in five 8-pixel cells from x 136, so 12345 draws 1, 2, 3, 4
                    // and 5. The first cell uses score/10000 with no modulus, so only scores below
                    // 100000 map to a single glyph.
                    g.drawImage(numImage, 136 - (score / 10000) * 8, 5, 20);
                    g.setClip(144, 5, 8, 11);
                    g.drawImage(numImage, 144 - (score % 10000 / 1000) * 8, 5, 20);
                    g.setClip(152, 5, 8, 11);
                    g.drawImage(numImage, 152 - (score % 1000 / 100) * 8, 5, 20);
                    g.setClip(160, 5, 8, 11);
                    g.drawImage(numImage, 160 - (score % 100 / 10) * 8, 5, 20);
                    g.setClip(168, 5, 8, 11);
                    g.drawImage(numImage, 168 - score % 10 * 8, 5, 20);
                    // Weapons 1 and 2 show the first 19-pixel icon of stateImage. Weapon 3 shows
                    // the second icon, a prop icon and bonusCounter as two digits, so 127 displays
                    // as 27. Other values draw nothing.
                    switch (player.weapon) {
                    case 1:
                    case 2:
                        g.setClip(0, 189, 19, 19);
                        g.drawImage(stateImage, 0, 189, 20);
                        break;

                    case 3:
                        g.setClip(0, 189, 19, 19);
                        g.drawImage(stateImage, -19, 189, 20);
                        g.setClip(19, 192, 14, 13);
                        g.drawImage(npc3Image, -47, 107, 20);
                        g.setClip(20, 194, 5, 9);
                        g.drawImage(xnumImage, 20 - (bonusCounter % 100 / 10) * 5, 194, 20);
                        g.setClip(26, 194, 5, 9);
                        g.drawImage(xnumImage, 26 - bonusCounter % 10 * 5, 194, 20);
                        break;

                    default:
                        break;
                    }
                    if (stage != 1 && stage == 2) {
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (dialogOpen) {
                        // Dialog backdrop by backgroundStyle. 0 covers the screen with
                        // levelBg3Image and the caption box; 1 blacks out the screen and switches
                        // to white text; any other value lays the caption box over the live scene.
                        if (backgroundStyle == 0) {
                            for (int i2 = 0; i2 < 3; i2++) {
                                g.setClip(i2 * 80, 0, 80, 208);
                                g.drawImage(levelBg3Image, i2 * 80, 0, 20);
                                g.setClip(0, 124, 174, 82);
                                g.drawImage(captionImage, 0, 124, 20);
                            }

                            g.setColor(11861760);
                        } else if (backgroundStyle == 1) {
                            g.setColor(0);
                            g.setClip(0, 0, 176, 208);
                            g.fillRect(0, 0, 176, 208);
                            g.setColor(0xffffff);
                        } else {
                            g.setClip(0, 124, 174, 82);
                            g.drawImage(captionImage, 0, 124, 20);
                            g.setColor(11861760);
                        }
                        // Text starts 67 pixels above the screen bottom, inside the caption box
                        // that begins at y 124.
                        drawTextPage(g, 20, screenHeight - 60 + 2 - 13 + 4);
                        if (textPage > 0 && animFrame % 2 == 0) {
                            g.setClip(15, 127, 13, 13);
                            g.drawImage(gradeImage, -24, 127, 20);
                        }
                        // Blinking arrows show there is more text: the upper arrow when textPage >
                        // 0, the lower arrow while (textPage+1)*linesPerPage <= lineCount, that
                        // is, while a line exists beyond this page. Both show only on even
                        // animFrame.
                        if ((textPage + 1) * linesPerPage <= lineCount && animFrame % 2 == 0) {
                            g.setClip(140, 186, 13, 13);
                            g.drawImage(gradeImage, 114, 186, 20);
                        }
                    }
                    // Save-slot overlay during play. Unlike scene 6, it always draws the confirm
                    // key.
                    if (dialogPending) {
                        drawScrollBackground(g);
                        drawSaveMenu(g);
                        drawCancelButton(g, softKeyOffset == -100);
                        drawConfirmKey(g, softKeyOffset == 100);
                    }
                    // Same two-frame animation as scene 101, shown only when no dialog is open.
                    if (pauseShown && !dialogOpen) {
                        g.setClip(screenWidth / 2 - 28, screenHeight / 2 - 27, 68, 42);
                        g.drawImage(wholeImage, screenWidth / 2 - 28 - animFrame % 2 * 68, screenHeight / 2 - 27, 20);
                    }
                    if (levelFailed && introStep <= 40) {
                        g.setClip(screenWidth / 2 - 28, screenHeight / 2 - 27, 79, 19);
                        g.drawImage(failImage, screenWidth / 2 - 28, screenHeight / 2 - 27, 20);
                    }
                    if (gameOverShown && introStep <= 15) {
                        g.setClip(screenWidth / 2 - 28, screenHeight / 2 - 27, 42, 21);
                        g.drawImage(passImage, screenWidth / 2 - 28, screenHeight / 2 - 27, 20);
                    }
                }
            } else {
                drawScrollBackground(g);
                // Scenes 8 and 9 share this text-page layout and differ only in the wordImage row
                // under the title clip at y 40. Offsets 14 and -12 show the sheet rows 26 and 52
                // pixels down.
                if (sceneState == 8) {
                    g.setClip((screenWidth - wordImage.getWidth() / 2) / 2 + 2, 40, 56, 13);
                    g.drawImage(wordImage, (screenWidth - wordImage.getWidth() / 2) / 2 + 2, 14, 20);
                } else {
                    g.setClip((screenWidth - wordImage.getWidth() / 2) / 2 + 2, 40, 56, 13);
                    g.drawImage(wordImage, (screenWidth - wordImage.getWidth() / 2) / 2 + 2, -12, 20);
                }
                g.setColor(0);
                drawTextPage(g, 40, 60);
                drawCancelButton(g, softKeyOffset == -100);
                if (textPage > 0 && animFrame % 2 == 0) {
                    g.setClip(40, 47, 13, 13);
                    g.drawImage(gradeImage, 1, 47, 20);
                }
                if ((textPage + 1) * linesPerPage <= lineCount && animFrame % 2 == 0) {
                    g.setClip(130, 142, 13, 13);
                    g.drawImage(gradeImage, 104, 142, 20);
                }
            }
        }
        // The transition overlay goes on top of the scene; in phase 2 it is the only thing drawn
        // after the clear.
        if (phase != 0) {
            drawTransition(g);
        }
        // Tiles pauseBlurImage 6 by 7 times at 32 pixels, 192 by 224 in all, which covers a 176 by
        // 208 screen, then centres pauseImage on top.
        if (pauseOverlay) {
            g.setClip(0, 0, screenWidth, screenHeight);
            for (int l1 = 0; l1 < 6; l1++) {
                for (int k2 = 0; k2 < 7; k2++) {
                    g.drawImage(pauseBlurImage, l1 * 32, k2 * 32, 20);
                }
            }
            g.drawImage(pauseImage, screenWidth / 2 - pauseImage.getWidth() / 2, screenHeight / 2 - pauseImage.getHeight() / 2, 20);
        }
        if (debugFlag) {
            System.out.println("paintend");
        }
    }

    void drawSaveMenu(Graphics g) {
        // The title row taken from wordImage differs between scene 6 and the in-level overlay.
        // Each slot row is 36 pixels below the previous one. noteImage frames are 32 wide: the
        // selected slot shows the second column, and each slot shows its own 13-pixel row.
        if (sceneState == 6) {
            g.setClip((screenWidth - wordImage.getWidth() / 2) / 2 + 9, 40, 56, 13);
            g.drawImage(wordImage, (screenWidth - wordImage.getWidth() / 2) / 2 + 9, 27, 20);
        } else {
            g.setClip((screenWidth - wordImage.getWidth() / 2) / 2 + 2, 40, 56, 13);
            g.drawImage(wordImage, (screenWidth - wordImage.getWidth() / 2) / 2 + 2, -38, 20);
        }
        int i = 67;
        int j = 0;
        for (int k = 0; k < 2; k++) {
            g.setClip(42, i + j, 32, 13);
            g.drawImage(noteImage, 42 - 32 * (menuSelection == k ? 1 : 0), i + j - k * 13, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            String s = "";
            g.drawString(pageTexts[k], 42, 84 + j, 20);
            j += 36;
        }

        i -= 4;
        // The pen marker sits at y 63 plus 36 per slot, beside the selected row.
        g.drawImage(penImage, 80, i + menuSelection * 36, 20);
    }

    void drawMenu(Graphics g) {
        // Only five rows are drawn, 20 pixels apart from y 45. Row l of wordImage is shifted up by
        // l*13; the selected row shows the sheet's left column and the others its right column, 56
        // pixels over. The pen moves 20 pixels per selection.
        int i = (screenWidth - 47) / 2;
        int j = 45;
        int k = 0;
        for (int l = 0; l < 5; l++) {
            g.setClip(i, j + k, 56, 13);
            g.drawImage(wordImage, i - 56 * (menuSelection == l ? 0 : 1), j + k - l * 13, 20);
            k += 20;
        }

        j -= 3;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(penImage, i + 55, j + menuSelection * 20, 20);
        // The cancel key appears only once resetLevel has set hasMenuKey.
        if (hasMenuKey) {
            drawCancelButton(g, softKeyOffset == -100);
        }
        drawConfirmKey(g, softKeyOffset == 100);
    }

    void drawCancelButton(Graphics g, boolean flag) {
        g.setClip(129, 188, cancelImage.getWidth(), cancelImage.getHeight());
        g.drawImage(cancelImage, 129, 188, 20);
    }

    void drawConfirmKey(Graphics g, boolean flag) {
        g.setClip(5, 188, okImage.getWidth(), okImage.getHeight());
        g.drawImage(okImage, 5, 188, 20);
    }

    // ——— map loading & collision ———

    public void loadMap(int i) {
        // Drops the old arrays and requests garbage collection before allocating the next level.
        // The map format is big-endian: int rows, int columns, rows*columns tile bytes, one
        // ignored int, then actor, trap and item counts, each followed by 5-byte records of 16-bit
        // x, 16-bit y and an 8-bit type.
        mapGrid = null;
        itemSprites = null;
        trapList = null;
        System.gc();
        try {
            // The path comes from the stage field, not the argument. If the resource is missing,
            // mapGrid, itemSprites and trapList stay null, while actorList keeps the previous
            // level's actors.
            mapStream = getClass().getResourceAsStream("/map/" + stage + ".map");
            if (mapStream != null) {
                // read() returns each byte as 0 to 255, so four reads shifted by 24, 16, 8 and 0
                // rebuild a big-endian int.
                int size = (mapStream.read() << 24) + (mapStream.read() << 16) + (mapStream.read() << 8) + (mapStream.read() << 0);
                mapRows = size;
                System.out.println("row=" + mapRows);
                size = (mapStream.read() << 24) + (mapStream.read() << 16) + (mapStream.read() << 8) + (mapStream.read() << 0);
                mapCols = size;
                System.out.println("col=" + mapCols);
                mapGrid = new byte[mapRows][mapCols];
                for (int row = 0; row < mapRows; row++) {
                    for (int col = 0; col < mapCols; col++) {
                        // The byte cast turns values above 127 into negative tile codes: 200
                        // becomes -56. paint skips these, and tileAt reports 56.
                        mapGrid[row][col] = (byte) mapStream.read();
                    }
                }
                // This count is read only to step past it.
                int iconCount = (mapStream.read() << 24) + (mapStream.read() << 16) + (mapStream.read() << 8) + (mapStream.read() << 0);
                int actorCount = (mapStream.read() << 24) + (mapStream.read() << 16) + (mapStream.read() << 8) + (mapStream.read() << 0);
                actorList = new Sprite[actorCount];
                int boulderCount = 0;
                for (int index = 0; index < actorCount; index++) {
                    // Coordinates in the map are stored 20 higher than the position, and the
                    // result is cast to short. A stored value below 20 gives a negative position,
                    // and one above 32787 wraps negative.
                    short x = (short) ((mapStream.read() << 8) + (mapStream.read() << 0) - 20);
                    short y = (short) ((mapStream.read() << 8) + (mapStream.read() << 0) - 20);
                    int typeCode = mapStream.read();
                    // Type codes 45 to 53 select the actor class; each actor receives its type, x
                    // and y. A type 45 actor also gets a 1-based running number in dirX, which
                    // checkCollision copies into lastHitActorId on a hit.
                    if (typeCode == 45) {
                        actorList[index] = new Boulder(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                        boulderCount++;
                        actorList[index].dirX = boulderCount;
                    } else if (typeCode == 46) {
                        actorList[index] = new Spring(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    } else if (typeCode == 48) {
                        actorList[index] = new Cliff(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    } else if (typeCode == 52) {
                        actorList[index] = new Player3(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    } else if (typeCode == 47) {
                        actorList[index] = new Vine(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    } else if (typeCode == 49) {
                        actorList[index] = new PlayerSprite(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    } else if (typeCode == 50) {
                        actorList[index] = new Jumper(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    } else if (typeCode == 51) {
                        actorList[index] = new Enemy(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    } else if (typeCode == 53) {
                        actorList[index] = new Trap(this);
                        actorList[index].type = (byte) typeCode;
                        actorList[index].posX = x;
                        actorList[index].posY = y;
                    }
                }

                // Traps, and then items, use the same 5-byte record layout.
                int trapCount = (mapStream.read() << 24) + (mapStream.read() << 16) + (mapStream.read() << 8) + (mapStream.read() << 0);
                trapList = new MapSprite[trapCount];
                for (int index = 0; index < trapCount; index++) {
                    trapList[index] = new MapSprite();
                    int high = mapStream.read();
                    int low = mapStream.read();
                    trapList[index].x = (short) ((high << 8) + (low << 0) - 20);
                    high = mapStream.read();
                    low = mapStream.read();
                    trapList[index].y = (short) ((high << 8) + (low << 0) - 20);
                    low = mapStream.read();
                    trapList[index].type = (byte) low;
                }

                size = (mapStream.read() << 24) + (mapStream.read() << 16) + (mapStream.read() << 8) + (mapStream.read() << 0);
                itemSprites = new MapSprite[size];
                for (int index = 0; index < size; index++) {
                    itemSprites[index] = new MapSprite();
                    int high = mapStream.read();
                    int low = mapStream.read();
                    itemSprites[index].x = (short) ((high << 8) + (low << 0) - 20);
                    high = mapStream.read();
                    low = mapStream.read();
                    itemSprites[index].y = (short) ((high << 8) + (low << 0) - 20);
                    low = mapStream.read();
                    itemSprites[index].type = (byte) low;
                }

                // Reached only if every read succeeds. Any exception ends the load silently, with
                // the arrays filled as far as it got.
                mapStream.close();
            }
        } catch (Exception e) {
        }
    }

    int tileAt(int x, int y) {
        // Returns the tile under a pixel; anything outside the map counts as 0. x = 31, y = 46
        // reads mapGrid[3][2]. Negative stored codes come back positive.
        if (x < 0 || x >= mapCols * 15 || y < 0 || y >= mapRows * 15) {
            return 0;
        } else {
            return Math.abs(mapGrid[y / 15][x / 15]);
        }
    }

    int checkCollision(int axis, int x, int y, int w, int h) {
        // Tests a probe against actors of type 44 and 45 only, returning 1 on contact and 0
        // otherwise. w and h are the probe's screen x and y, compared with actor positions minus
        // the camera. Axis 0 tests landing with a vertical shift y, axis 1 a move right by x, axis
        // 2 a move left by x and axis 3 a vertical shift y. Axes 0 and 3 also store the hit
        // actor's dirX in lastHitActorId.
        int i = 0;
        if (axis == 0) {
            for (int j = 0; j < actorList.length; j++) {
                // Actors more than 30 pixels off both to the left and above are skipped. The scan
                // stops at the first actor beyond both the right and bottom margins, which relies
                // on actors being stored in ascending position.
                if (actorList[j] != null && (actorList[j].posX - cameraX >= -30 || actorList[j].posY - cameraY - y >= -30)) {
                    if (actorList[j].posX - cameraX > screenWidth + 30 && actorList[j].posY - cameraY - y > screenHeight + 30) {
                        return i;
                    }
                    // Landing test. The probe spans w+5 to w+10 against the actor's hitboxWidth,
                    // and its bottom at h+20 must be less than 5 pixels below the actor's top, so
                    // only a probe just reaching the top counts. The actor's height comes from its
                    // frame image.
                    if ((actorList[j].type == 44 || actorList[j].type == 45) && w + 10 > actorList[j].posX - cameraX && w + 5 < (actorList[j].posX + actorList[j].hitboxWidth) - cameraX && h + 20 > actorList[j].posY - cameraY - y && h < (actorList[j].posY + frameImages[actorList[j].type].getHeight()) - cameraY - y && (h + 20) - (actorList[j].posY - cameraY - y) < 5) {
                        i = 1;
                        lastHitActorId = actorList[j].dirX;
                        return i;
                    }
                }
            }

        } else if (axis == 1) {
            for (int k = 0; k < actorList.length; k++) {
                if (actorList[k] != null && (actorList[k].posX - cameraX - x >= -30 || actorList[k].posY - cameraY >= -30)) {
                    if (actorList[k].posX - cameraX - x > screenWidth + 30 && actorList[k].posY - cameraY > screenHeight + 30) {
                        return i;
                    }
                    // Move right by x: the probe covers w+x to w+x+15 horizontally and h to h+18
                    // vertically. The actor's width comes from moveWidths, trimmed by 6 pixels on
                    // the right.
                    if ((actorList[k].type == 44 || actorList[k].type == 45) && w + 15 + x > actorList[k].posX - cameraX && w + x < (actorList[k].posX + moveWidths[actorList[k].type]) - cameraX - 6 && h + 18 > actorList[k].posY - cameraY && h < (actorList[k].posY + frameImages[actorList[k].type].getHeight()) - cameraY) {
                        return 1;
                    }
                }
            }

        } else if (axis == 2) {
            for (int l = 0; l < actorList.length; l++) {
                if (actorList[l] != null && (actorList[l].posX - cameraX + x >= -30 || actorList[l].posY - cameraY >= -30)) {
                    if (actorList[l].posX - cameraX + x > screenWidth + 30 && actorList[l].posY - cameraY > screenHeight + 30) {
                        return i;
                    }
                    // Move left by x: the same box test as axis 1 with the displacement
                    // subtracted, a 12-pixel probe and a 6-pixel inset on the actor's left side.
                    if ((actorList[l].type == 44 || actorList[l].type == 45) && w + 12 > actorList[l].posX - cameraX - x + 6 && w - x - 1 < (actorList[l].posX + moveWidths[actorList[l].type]) - cameraX && h + 18 > actorList[l].posY - cameraY && h < (actorList[l].posY + frameImages[actorList[l].type].getHeight()) - cameraY) {
                        return 1;
                    }
                }
            }

        } else if (axis == 3) {
            for (int i1 = 0; i1 < actorList.length; i1++) {
                if (actorList[i1] != null && (actorList[i1].posX - cameraX >= -30 || actorList[i1].posY - cameraY - y >= -30)) {
                    if (actorList[i1].posX - cameraX > screenWidth + 30 && actorList[i1].posY - cameraY - y > screenHeight + 30) {
                        return i;
                    }
                    // Vertical move by y: the probe covers columns w to w+12 and rows h-y to
                    // h+20-y, against the actor's moveWidths width and frame height.
                    if ((actorList[i1].type == 44 || actorList[i1].type == 45) && w + 12 > actorList[i1].posX - cameraX && w < (actorList[i1].posX + moveWidths[actorList[i1].type]) - cameraX && h + 20 - y > actorList[i1].posY - cameraY && h - y < (actorList[i1].posY + frameImages[actorList[i1].type].getHeight()) - cameraY) {
                        i = 1;
                        lastHitActorId = actorList[i1].dirX;
                        return i;
                    }
                }
            }

        }
        return i;
    }

    // ——— input ———

    public void keyPressed(int keyCode) {
        // Soft keys arrive as raw codes: -6 left, -7 right and -5 the centre key. They set only
        // Pressed flags, except -5, which also sets selectHeld. Other keys go through
        // getGameAction.
        int j = 1;
        anyKeyHeld = 1;
        if (keyCode == -6) {
            softLeftPressed = 1;
        } else if (keyCode == -5) {
            selectPressed = 1;
            selectHeld = 1;
        } else if (keyCode == -7) {
            softRightPressed = 1;
        } else {
            // Game actions map to flag pairs: UP to up, LEFT to down, RIGHT to fire, DOWN to right
            // and FIRE to select. Code reading the flags must use this same pairing.
            switch (getGameAction(keyCode)) {
            case UP:
                upHeld = j;
                upPressed = j;
                break;

            case LEFT:
                downHeld = j;
                downPressed = j;
                break;

            case RIGHT:
                j = 1;
                fireHeld = j;
                firePressed = j;
                break;

            case DOWN:
                rightHeld = j;
                rightPressed = j;
                break;

            case FIRE:
                j = 1;
                selectHeld = j;
                selectPressed = j;
                break;

            default:
                break;
            }
            // Digits are checked after the game action, so a digit key that the device also maps
            // to a game action sets both sets of flags.
            if (keyCode > 0) {
                // Only the digits 0, 1, 3, 7 and 9 have flags.
                switch (keyCode) {
                case KEY_NUM0:
                    key0Pressed = j;
                    key0Held = j;
                    break;

                case KEY_NUM1:
                    key1Pressed = j;
                    key1Held = j;
                    break;

                case KEY_NUM3:
                    key3Pressed = j;
                    key3Held = j;
                    break;

                case KEY_NUM7:
                    key7Pressed = j;
                    key7Held = j;
                    break;

                case KEY_NUM9:
                    key9Pressed = j;
                    key9Held = j;
                    break;

                default:
                    break;
                }
            }
        }
    }

    public void keyReleased(int keyCode) {
        // Release clears only Held flags, with the same pairing as keyPressed. Pressed flags stay
        // latched until clearKeys, and -6 and -7 have no Held flag to clear.
        if (keyCode == -5) {
            selectHeld = 0;
        } else {
            switch (getGameAction(keyCode)) {
            case UP:
                upHeld = 0;
                break;

            case LEFT:
                downHeld = 0;
                break;

            case RIGHT:
                fireHeld = 0;
                break;

            case DOWN:
                rightHeld = 0;
                break;

            case FIRE:
                selectHeld = 0;
                break;

            default:
                break;
            }
        }
        if (keyCode > 0) {
            switch (keyCode) {
            case KEY_NUM0:
                key0Held = 0;
                break;

            case KEY_NUM1:
                key1Held = 0;
                break;

            case KEY_NUM3:
                key3Held = 0;
                break;

            case KEY_NUM7:
                key7Held = 0;
                break;

            case KEY_NUM9:
                key9Held = 0;
                break;

            default:
                break;
            }
        }
    }

    public void clearKeys() {
        // Clears every one-shot Pressed flag and anyKeyHeld. Held flags are left for keyReleased.
        anyKeyHeld = 0;
        upPressed = 0;
        rightPressed = 0;
        downPressed = 0;
        firePressed = 0;
        softLeftPressed = 0;
        selectPressed = 0;
        softRightPressed = 0;
        key0Pressed = 0;
        key7Pressed = 0;
        key9Pressed = 0;
        key1Pressed = 0;
        key3Pressed = 0;
    }

    public void showNotify() {
        // On becoming visible, drops latched presses and the up, right, down, fire, 1 and 3 Held
        // flags, so a key released while hidden does not stay stuck. selectHeld and the Held flags
        // for 0, 7 and 9 are not reset here.
        visible = true;
        clearKeys();
        upHeld = 0;
        rightHeld = 0;
        downHeld = 0;
        fireHeld = 0;
        key1Held = 0;
        key3Held = 0;
    }

    public void hideNotify() {
        pauseGame();
    }

    public void pauseGame() {
        // Sends music commands 3 and then 0 to the loop thread and raises pauseOverlay. hideNotify
        // calls this, so hiding the canvas also pauses.
        gameThread.musicCommand(3);
        gameThread.musicCommand(0);
        pauseOverlay = true;
    }

    // ——— time / date ———

    String formatTime(int totalSeconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // totalSeconds is widened through 1000L, so the millisecond value cannot overflow an int.
        calendar.setTime(new Date(totalSeconds * 1000L));
        // MONTH is zero-based, hence +1. Fields are not zero-padded, so 9:05:03 prints as "9:5:3".
        return "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
    }

    // ——— save / score persistence ———

    void loadRecords() {
        // Placeholders go in first, so a missing, empty or unreadable store leaves two zero-time
        // captions and eight zeros.
        for (int i = 0; i < pageTexts.length; i++) {
            pageTexts[i] = "0000-0-0 00:00:00";
        }

        for (int j = 0; j < saveValues.length; j++) {
            saveValues[j] = 0;
        }

        try {
            // Opens the store, creating it if needed. One record is read from the far end of the
            // enumeration. Its layout, two UTF strings then eight ints, must match saveRecords.
            RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
            RecordEnumeration records = store.enumerateRecords(null, null, true);
            if (records.hasPreviousElement()) {
                int k = records.previousRecordId();
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(k));
                DataInputStream in = new DataInputStream(byteIn);
                for (int l = 0; l < pageTexts.length; l++) {
                    pageTexts[l] = in.readUTF();
                }

                for (int i1 = 0; i1 < saveValues.length; i1++) {
                    saveValues[i1] = in.readInt();
                }

            }
            // Destroy and close run only on success; an exception skips them and is only logged.
            records.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in loadData--" + e.toString());
        }
    }

    void saveRecords() {
        try {
            // Writes the two captions and the eight ints in the order loadRecords reads them back.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            for (int i = 0; i < pageTexts.length; i++) {
                out.writeUTF(pageTexts[i]);
            }

            for (int j = 0; j < saveValues.length; j++) {
                out.writeInt(saveValues[j]);
            }

            byte data[] = byteOut.toByteArray();
            RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
            // Overwrites the first enumerated record if one exists and otherwise adds one, so
            // while only this method writes, the store holds a single record.
            RecordEnumeration records = store.enumerateRecords(null, null, true);
            records.reset();
            if (records.hasNextElement()) {
                store.setRecord(records.nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            records.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in storeData--" + e.toString());
        }
    }

    void sortScores() {
        // Bubble sort into descending score order, moving each name with its score. The strict <
        // keeps tied entries in their original order. With 7 entries it makes 6 passes, each one
        // shorter.
        for (int i = 0; i < scores.length - 1; i++) {
            for (int j = 0; j < (scores.length - 1) - i; j++) {
                if (scores[j] < scores[j + 1]) {
                    int k = scores[j];
                    String s = menuLabelsPlain[j];
                    scores[j] = scores[j + 1];
                    menuLabelsPlain[j] = menuLabelsPlain[j + 1];
                    scores[j + 1] = k;
                    menuLabelsPlain[j + 1] = s;
                }
            }

        }
    }

    Image loadImageFromPack(String name, String pack) {
        // Opens the named pack (reusing it if already open) and decodes one PNG entry. The entry
        // must exist, because readResource returns null for an unknown name.
        openResourcePack(pack + ".bin");
        byte data[] = readResource(name + ".png");
        return Image.createImage(data, 0, data.length);
    }

    // Pack header: data start offset, entry count, then name, relative offset and size per entry.
    public void openResourcePack(String path) {
        // Same path: keeps the open stream, index and cursor, so consecutive reads carry on
        // forward.
        if (resourcePath.equals(path)) {
            return;
        }
        try {
            closeResourcePack(true);
            resourcePath = path;
            // A throwaway 1 by 1 image supplies a Class object for getResourceAsStream.
            Image image = Image.createImage(1, 1);
            resourceStream = new DataInputStream(image.getClass().getResourceAsStream(resourcePath));
            short word0 = resourceStream.readShort();
            resourceNames = new String[resourceStream.readShort()];
            resourceOffsets = new int[resourceNames.length];
            resourceSizes = new short[resourceNames.length];
            for (int i = 0; i < resourceNames.length; i++) {
                resourceNames[i] = resourceStream.readUTF();
                // Offsets in the header are relative to the data start held in the first short.
                // Adding it here makes them absolute stream positions.
                resourceOffsets[i] = resourceStream.readInt() + word0;
                resourceSizes[i] = resourceStream.readShort();
            }

            // Assumes the header ends exactly at the data start, so the stream now stands at that
            // offset. Sizes are shorts, which limits each entry to 32767 bytes.
            resourceCursor = word0;
        } catch (Exception e) {
        }
    }

    public byte[] readResource(String name) {
        // Linear search by name; returns null when the pack has no such entry.
        int i = 0;
        do {
            if (i >= resourceNames.length) {
                return null;
            }
            if (name.equals(resourceNames[i])) {
                break;
            }
            i++;
        } while (true);
        // A stream only moves forward, so an entry behind the cursor forces a reopen. Example:
        // with the cursor at 500, an entry at 800 needs a skip of 300, while an entry at 300 needs
        // the pack reopened and 300 bytes skipped from the start. Reading entries in file order
        // avoids reopening.
        if (resourceStream == null || resourceCursor > resourceOffsets[i]) {
            closeResourcePack(false);
            Image image = Image.createImage(1, 1);
            try {
                resourceStream = new DataInputStream(image.getClass().getResourceAsStream(resourcePath));
                resourceStream.skipBytes(resourceOffsets[i]);
            } catch (Exception e) {
            }
        } else if (resourceCursor <= resourceOffsets[i]) {
            try {
                resourceStream.skip(resourceOffsets[i] - resourceCursor);
            } catch (Exception e) {
            }
        }
        byte data[] = new byte[resourceSizes[i]];
        try {
            resourceStream.readFully(data);
        } catch (Exception e) {
        }
        // The cursor now stands just past this entry, ready for the next forward skip.
        resourceCursor = resourceOffsets[i] + resourceSizes[i];
        return data;
    }

    public void closeResourcePack(boolean flag) {
        // flag true forgets the pack entirely, so the next openResourcePack call reopens and
        // reparses it. false only closes the stream and keeps the path and index, so readResource
        // can reopen it.
        if (resourcePath != null) {
            if (flag) {
                resourcePath = "";
                resourceNames = null;
                resourceOffsets = null;
                resourceSizes = null;
            }
            try {
                resourceStream.close();
                resourceStream = null;
            } catch (Exception e) {
            }
            System.gc();
        }
    }

    // ——— low-level drawing ———

    void drawPanel(Graphics g, int x, int y, int w, int h, int selected) {
        // Bevelled box: a black outer rectangle, a fill in one of two colours depending on whether
        // selected is 1, and an inner outline one pixel in. An x of 999 centres the box
        // horizontally.
        if (x == 999) {
            x = (screenWidth - w) / 2;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(x, y, w, h);
        g.setColor(8072200);
        if (selected == 1) {
            g.setColor(16753242);
        }
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(14063211);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    void drawButton(Graphics g, int x, int y, String label, int alignFlags, int selected) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // A button is the text width plus 20 wide and fontHeight+8 tall, with the label inset 10
        // and 4 pixels. alignFlags 1 treats x as the right edge. That subtraction runs before the
        // 999 check, so 999 centres the button only when alignFlags is not 1.
        int i = font.stringWidth(label) + 20;
        int j = fontHeight + 8;
        if (alignFlags == 1) {
            x -= i;
        }
        if (x == 999) {
            x = (screenWidth - i) / 2;
        }
        drawPanel(g, x, y, i, j, selected);
        drawText(g, label, x + 10, y + 4);
    }

    // ——— background / frame rendering ———

    void fillRedBackground(Graphics g) {
        g.setColor(9344768);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    void drawScrollBackground(Graphics g) {
        g.setColor(7364697);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Fills the base colour, then tiles frameImages[55] in three columns 88 pixels apart and
        // three rows 157 apart, sliding left by animFrame % 88 to scroll, and lays paletteImage
        // over the top-left. loadStageImages(29) must have run first.
        for (int i1 = 0; i1 < 3; i1++) {
            for (int j1 = 0; j1 < 3; j1++) {
                int k1 = 0;
                int l1 = 0;
                int i2 = k1 + (i1 * 88 - animFrame % 88);
                g.drawImage(frameImages[55], i2, l1 + j1 * 157, 20);
            }
        }
        g.drawImage(paletteImage, 0, 0, 20);
    }

    void drawFrame(Graphics g) {
        // Large panel for the menu subscreens, plus the title strip at y 3.
        drawPanel(g, 13, 29, 150, 154, 0);
        drawMenuItem(g, 3, 0);
    }

    void drawMenuItem(Graphics g, int y, int selected) {
        drawPanel(g, 999, y, 68, fontHeight + 8, selected);
        // The title follows menuSelection. While a game is in progress (hasMenuKey), entry 0 is
        // swapped for the last label.
        String s = menuLabels[menuSelection];
        if (hasMenuKey && menuSelection == 0) {
            s = menuLabels[menuLabels.length - 1];
        }
        drawText(g, s, 999, y + 5);
    }

    void drawBackButton(Graphics g) {
        // Anchored at the bottom-right: alignFlags 1 subtracts the button width from x =
        // screenWidth. The OK button below is anchored at x 0.
        drawButton(g, screenWidth, screenHeight - fontHeight - 8, "\u8FD4\u56DE", 1, 0);
    }

    void drawOkButton(Graphics g) {
        drawButton(g, 0, screenHeight - fontHeight - 8, "\u786E\u5B9A", 0, 0);
    }

    String currentTimeString() {
        // Same unpadded format and time zone as formatTime, but for the current moment.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(System.currentTimeMillis()));
        return "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
    }

    private void initDefaults() throws Exception {
    }
}
