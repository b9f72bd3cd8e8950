/*
 * Runs a rotated-screen basketball game on a GameCanvas. The constructor starts a game thread that
 * calls tick() and then repaints once every Data.MILLIS_PER_TICK. The static state field selects
 * both the per-tick logic (the Do* methods) and the renderer (_paint and the draw* methods).
 * Everything is drawn into a 320x240 landscape buffer that paint rotates onto the portrait
 * display, so key codes and pointer coordinates are rotated back before use. Key and pointer
 * handlers run on the event thread and mostly set flags (isUp, isFire, repeatDir, fireState) or
 * switch state, which DoPlaying then reads on the game thread; the shared counter is each state's
 * timer or animation step.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class GameManager extends GameCanvas implements Runnable {

    // ========== Variable ==========
    final BasketBallMIDlet midlet;
    /**
     * Both the main menu's ranking item and the score upload dereference this, setting
     * _notice.event before each rank request, so it must be assigned before either is used.
     */
    gameProxy _proxy = null;
    private final Graphics g; // 双缓冲使用的画笔
    private final Image imgBuffer; // 双缓冲
    /**
     * The buffer is a fixed 320x240 landscape surface, so halfWidth and halfHeight are 160 and 120
     * and anchor most centred drawing.
     */
    final int screenWidth;
    final int screenHeight;
    final int halfHeight;
    final int halfWidth;
    boolean bDrawing;
    /**
     * Stop() clears this and run() loops while it is non-null, so the loop ends after the tick in
     * progress finishes.
     */
    private volatile Thread thread = null;
    /**
     * Written by Pause/Resume and by the visibility callbacks, and read by run() on the game
     * thread.
     */
    volatile boolean isPaused;    // game paused? 如果暂停，逻辑线程不进行逻辑运算，不重绘
    /**
     * In training there are no enemies or fans, no shot clock and no scoring, and the level clock
     * ends in the retry prompt instead of game over.
     */
    boolean isTraining;
    // state machine:
    // -10..-8 logo, -7 loading, -6 main menu, -5 MVP list, -4 about, -3 help, -2 upload score,
    // 1 level, 2 playing, 3 shooting, 4 dunk, 6 final, 7 game over, 8 ball caught,
    // 9 dialog, 10 pause menu, 11 training menu, 12 company logo
    static int state;
    /**
     * The state the pause menu returns to; drawPanel and drawBasics also read it so a paused game
     * is drawn as it was before the pause.
     */
    static int lastState;
    /**
     * 0 means no shot. A fire press while shootable sets 1, and DoPlaying turns that into a jump
     * and counts it up each tick while the button stays held.
     */
    int fireState;
    /**
     * Holds fireState as it was when fire was released; a positive value tells DoPlaying to
     * release the shot on its next tick.
     */
    int totalFireTick;
    // player status
    int repeatDir;    // 连击的哪个键， 0表示此时没有连击
    /**
     * lastDir is the direction of the last press or release (1 up, 2 down, 3 left, 4 right).
     * lastKeyTime is the tickTimePart of its release, and -1000 means no release is pending, so no
     * double tap can match.
     */
    int lastDir;
    int lastKeyTime;
    boolean isUp, isDown, isLeft, isRight, isDunk, isFire;  // 是否按键
    boolean isEnemyScored;
    boolean isShootIn;
    boolean isDunkIn;
    /**
     * Recomputed on every play tick from the distance to the basket; HandleGameKey reads them to
     * decide whether fire dunks, shoots or does nothing.
     */
    boolean dunkable, shootable;  // 进攻信号
    boolean isTimeUp;
    // global
    int tickTime;
    int tickTimePart;
    /**
     * Camera offset set by drawField and subtracted from every world coordinate when sprites are
     * drawn.
     */
    int offsetx, offsety;
    int tmpx, tmpy;
    /**
     * scores[0] is the player's points and scores[1] the opponents' for the current level.
     * totalScore adds the player's points each time a level clock runs out.
     */
    int[] scores = {0, 0};
    int totalScore;
    /**
     * DrawMVP lists these entries, and DoGameOver compares totalScore with the last one, so the
     * array must be filled before a match ends.
     */
    static RankItem[] rank;
    // text canvas
    String title;
    String[] text = {null};
    int currentPage;
    int maxPage;
    // menu
    int maxItem, itemIndex;
    // logo
    int logox;
    // players
    Player player = new Player();
    /**
     * There are five enemy slots, but only the first Data.ENEMY_NUM[Enemy.level] take part in
     * defence and drawing; Init resets all five.
     */
    Enemy[] enemy = {new Enemy(0), new Enemy(1), new Enemy(2), new Enemy(3), new Enemy(4)};
    /**
     * numFans of these are reset and drawn: level + 2 in a match, none in training.
     */
    Fans[] fans = {
            new Fans(0), new Fans(1), new Fans(2), new Fans(3), new Fans(4)
    };
    int numFans;
    // common params
    static int counter;
    // --- pointer status
    boolean release = true;
    int pressDepth = 0;
    int currentX, currentY;
    int lastX = 0;
    int lastY = 0;
    /**
     * When true, a fire press while shootable records the shot at once (totalFireTick = 1) instead
     * of waiting for the release.
     */
    boolean Key_SOFTKEY1 = false;

    // --- game picture
    int rectX = 275;
    int rectY = 190;
    int controllerIndex = 0;
    int conIndexY = 0;
    /**
     * Top-left corners of the four 40x40 touch pads in game coordinates. Index 0 is up (top
     * centre), 1 down (bottom centre), 2 left and 3 right; drawControlPanel and both pointControl
     * methods use these.
     */
    int[] conX = {140, 140, 2, 278};
    int[] conY = {2, 198, 100, 100};
    /**
     * lastKey is the direction the touch pads hold now and prevKey the one held before it.
     * pointControlReleased releases both so no direction stays stuck.
     */
    int lastKey = 0;
    int prevKey = 0;
    // soft key
    private final int KEY_SOFTKEY1 = -6;
    private final int KEY_SOFTKEY2 = -7;
    /**
     * The level dialog shows 6 lines of 16 px per page and the help or about text 11 lines of 18
     * px; maxPage is derived from these counts.
     */
    private final int DLG_LINES_PER_PAGE = 6;
    private final int DLG_LINE_HEIGHT = 16;
    private final int TXT_LINES_PER_PAGE = 11;
    private final int TXT_LINE_HEIGHT = 18;
    /**
     * Each menu label is MENU_TEXT_H (12) px high in imgMenu. START_MENU_H (72, six labels of 12)
     * is the offset to the second set of labels that the reveal animation draws over the first.
     */
    private final int START_MENU_W = 61;
    private final int START_MENU_H = 72;
    private final int MENU_TEXT_H = 12;
    private final int MENU_ITEM_H = 20;
    /**
     * Set in the constructor: MAIN_MENU_VCENTER is 205 and MAIN_MENU_HCENTER 180. The command
     * column is centred at x 300, with its upper button at y 24 and its lower at y 216.
     */
    private final int MAIN_MENU_VCENTER;
    private final int MAIN_MENU_HCENTER;
    private final int CMD_ANCHOR_X;
    private final int CMD_ANCHOR_Y_L;
    private final int CMD_ANCHOR_Y_R;
    // --- res
    static Image imgField = null;
    static Image imgPlayer = null;
    /**
     * One copy per level. drawEnemy picks imgEnemy1/imgEnemy2[Enemy.level], and imgFans is indexed
     * by a fan's type.
     */
    static PngImage[] imgEnemy1 = {null, null, null, null};
    static PngImage[] imgEnemy2 = {null, null, null, null};
    static PngImage[] imgFans = {null, null, null, null};
    static Image imgFace = null;
    static Image imgBall = null;
    static Image imgBigNum = null;
    static Image imgDunk = null;
    static Image imgOver = null;
    static Image imgAttack = null;
    static Image imgScore = null;
    static Image imgScoreBack = null;
    static Image imgSec = null;
    static Image imgTips = null;
    static Image imgLevel = null;
    static Image imgLevelBack = null;
    static Image imgBlink = null;
    static Image imgSplash = null;
    static Image imgBack = null;
    static Image imgLabel = null;
    static Image imgIcon = null;
    static Image imgMenu = null;
    static Image imgSelect = null;
    static Image imgHand = null;
    static Image imgController = null;
    static Image imgController2 = null;
    static String version = null;
    static Image imgLogo = null;

    // ========== constructor ==========
    public GameManager(BasketBallMIDlet midlet) {
        // With false, key events still reach keyPressed and keyReleased instead of being
        // suppressed in favour of getKeyStates.
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        // Game logic always uses this 320x240 landscape space; paint rotates the buffer onto the
        // portrait display.
        this.screenWidth = 320;
        this.screenHeight = 240;
        imgBuffer = Image.createImage(screenWidth, screenHeight);
        // double buffering
        g = imgBuffer.getGraphics();
        // Worked values: CMD_ANCHOR_X = 300, CMD_ANCHOR_Y_R = 240 - 24 = 216, MAIN_MENU_VCENTER =
        // 205, halfWidth 160, MAIN_MENU_HCENTER 180.
        CMD_ANCHOR_X = this.screenWidth - 20;
        CMD_ANCHOR_Y_L = 24;
        CMD_ANCHOR_Y_R = this.screenHeight - 15 - 9;
        MAIN_MENU_VCENTER = this.screenHeight - 20 - 15;
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
        this.MAIN_MENU_HCENTER = halfWidth + 20;
        // Starts on the company logo screen.
        state = Data.PM_COMPANY_LOGO;
        counter = 40;
        bDrawing = false;
        // The thread is started only after the version lookup and the logo load succeed; if either
        // throws, the catch skips thread.start().
        thread = new Thread(this);
        try {
            version = midlet.getAppProperty("MIDlet-Version");
            imgLogo = Image.createImage("/res/LOGO_S60.png");
            thread.start();
        } catch (Exception e) {
        }
        // Places the logo one image width left of x 0, which is off screen.
        logox = -imgLogo.getWidth();
    }

    /**
     * Starts a match or a training run at level 0 with every score cleared; ResetLevel then
     * prepares the first level.
     */
    private void ResetGame(boolean training) {
        Enemy.level = 0;
        this.totalScore = this.scores[1] = this.scores[0] = 0;
        this.isTraining = training;
        ResetLevel();
    }

    /**
     * Clears the level's scores and clocks, places level + 2 fans, and sets starting power to
     * level*2+2 (2, 4, 6 or 8 for levels 0-3), or 10 in training. Level 0 opens straight on the
     * dialog; later levels first play the PM_LEVEL intro. Example: a 13-line dialog gives maxPage
     * = 12/6 = 2, so three pages.
     */
    private void ResetLevel() {
        this.scores[1] = this.scores[0] = 0;
        this.tickTime = 0;
        counter = 0;
        state = Enemy.level == 0 ? Data.PM_DIALOG : Data.PM_LEVEL;
        this.numFans = this.isTraining ? 0 : Enemy.level + 2;
        for (int i = 0; i < this.numFans; i++) {
            this.fans[i].Reset();
        }
        this.player.bPower = this.isTraining ? 10 : Enemy.level * 2 + 2;
        this.currentPage = 0;
        if (this.isTraining) {
            this.maxPage = (Data.strKeyInfo.length - 1) / DLG_LINES_PER_PAGE;
        } else {
            this.maxPage = (Data.strDialog[Enemy.level].length - 1) / DLG_LINES_PER_PAGE;
        }
        // Init runs last: it clears the input flags and resets the player and all five enemies for
        // the first possession.
        Init();
    }

    /**
     * Losing visibility pauses the game unless it is on the training retry prompt, which stays put
     * and needs no resume, or on the company logo, which CLogo.canGo holds.
     */
    public void _hideNotify() {
        // ShowPauseMenu leaves menu states (state <= 0) as they are, so on those screens Pause
        // only freezes the loop.
        if (state != Data.PM_TRAIN_MENU && state != Data.PM_COMPANY_LOGO) {
            ShowPauseMenu();
            Pause();
        }
    }

    /**
     * Resume only clears isPaused. A game paused on hide stays on the pause menu until an item is
     * chosen. The retry prompt was never paused, so it is skipped here.
     */
    public void _showNotify() {
        if (state != Data.PM_TRAIN_MENU) {
            Resume();
        }
    }

    /**
     * Can be reached from any screen. Item 0 is selected, and counter 0 replays the label reveal
     * in DoMainMenu.
     */
    void ShowMainMenu() {
        // A dunk left through the pause menu has not put the tick back to 100.
        Data.MILLIS_PER_TICK = 100;
        itemIndex = 0;
        counter = 0;
        maxItem = 5;
        state = Data.PM_MAIN;
    }

    private void ShowHelp() {
        currentPage = 0;
        String[] helptext = {
                "                  ===游戏描述===",
                "想成为街头篮球霸王吗？那就来接受挑",
                "战吧！对手很强大，人数也占优势，不",
                "过这恰恰衬托伟大球员的光辉，一挑三",
                "小意思，一挑五也不算什么！大风车扣",
                "篮、单臂飞扣、空中转身扣还有远投，",
                "本事不是盖的！",
                " ",
                " ",
                " ",
                " ",
                "                  ===游戏规则===",
                "游戏采用街霸篮球的形式。游戏中玩家",
                "只有进攻，不控制防守。玩家固定控制",
                "攻方一个球员，通过运球过人，寻找投",
                "篮和扣篮的机会，若距离对手太近则可",
                "能被断球。游戏共四关，第一关对手三",
                "人，第二关对手四人，第三和四关对手",
                "五人。每一关的防守阵形和防守策略各",
                "不相同，对手移动的加速度越来越快。",
                "比赛里，玩家通过投篮或者扣篮发动进",
                "攻，投篮的命中率靠玩家手感把握，扣",
                "篮则是距离篮筐越近命中率越高。若进",
                "攻未得分，则随机判断电脑是否得分，",
                "进入玩家下一次进攻。每次进攻时间为",
                "24秒，进攻时间到球未出手，则算进攻",
                "失败。每关时间为60秒，时间到了看得",
                "分，若玩家得分大于电脑，则玩家胜利",
                "，反之或平分则玩家失败。若几局下来",
                "的累计得分比较高，则有可能进入MVP",
                "排行榜。在游戏中，屏幕右下角的技能",
                "条决定了可以使用过人绝招的次数，它",
                "会随着时间增长，但是每次使用过人绝",
                "招，就会消耗一点。如果投篮或扣篮得",
                "分，技能条也会增长，扣篮的增幅是投",
                "篮的双倍；如果电脑得分，技能条则会",
                "相应较少。",
                " ",
                " ",
                " ",
                " ",
                " ",
                " ",
                " ",
                "                  ===操作说明===",
                "玩家用方向键控制攻方球员运球过人，",
                "连击某个方向键则可以施展过人绝招。",
                "也可以使用触摸笔点击屏幕上的方向提",
                "示来达到同样的操作效果。",
                "过人时处于暂时的无敌状态，对手不能",
                "断球。若进入投篮区域，此时屏幕下方",
                "提示“投篮”， 则可以按中心键投篮；若",
                "进入扣篮区域， 此时屏幕下方提示 “扣",
                "篮”， 则可以按中心键扣篮， 离篮筐越",
                "近命中率越高。",
        };
        text = helptext;
        title = "帮助";
        maxPage = (text.length - 1) / TXT_LINES_PER_PAGE;
        counter = 0;
        state = Data.PM_HELP;
    }

    private void ShowAbout() {
        currentPage = 0;
        String[] abouttext = {
                " ",
                "         版权所属：",
                "         样例互动娱乐",
                "         开发工作室",
                " ",
                "         更多帮助请访问:",
                "         www.studio.example",
                " ",
                "         游戏版本：Ver",
                " ",
                " ",
                " ",
                " ",
                "         客服电话:",
                " ",
                "         000-00000000",
                " ",
                "         客服邮件:",
                " ",
                "         support@studio.example",
        };
        text = abouttext;
        title = "关于";
        // 20 lines give maxPage = 19/11 = 1, which is two pages. DrawTextCanvas appends the
        // version to the line that exactly equals the version label, leading spaces included.
        maxPage = (text.length - 1) / TXT_LINES_PER_PAGE;
        counter = 0;
        state = Data.PM_ABOUT;
    }

    /**
     * The ranking fits on one page, so with maxPage 0 only the back key does anything; counter
     * drives the scrolling of long names.
     */
    public void ShowMVP() {
        currentPage = 0;
        maxPage = 0;
        counter = 0;
        state = Data.PM_MVP;
    }

    private void OnMainMenuSelected() {
        // 0 starts a match, 1 training, 2 asks _proxy for the ranking (setting notice event 2
        // first), 3 help, 4 about, 5 exits through the MIDlet.
        switch (itemIndex) {
            case 0:
                this.ResetGame(false);
                break;
            case 1:
                this.ResetGame(true);
                break;
            case 2:
                this._proxy._notice.event = 2;
                this._proxy.QueryRank(1, 0, 1, 5);
                break;
            case 3:
                ShowHelp();
                break;
            case 4:
                ShowAbout();
                break;
            case 5:
                this.midlet.OnExit();
                break;
        }
    }

    private void OnPauseMenuSelected() {
        // Item 0 restores lastState and item 1 abandons the game for the main menu. tick has no
        // case for the pause menu, so play stays frozen meanwhile except for the dribble frame.
        switch (itemIndex) {
            case 0:
                state = lastState;
                break;
            case 1:
                ShowMainMenu();
                break;
        }
    }

    // ========== override get ==========
    public void paint(Graphics gp) {
        // The loading screen draws straight onto the display in portrait coordinates. Every other
        // state renders into the landscape buffer, which is then drawn rotated by 270 degrees.
        if (state == Data.PM_LOAD) {
            DrawLoading(gp);
        } else {
            this._paint();
            gp.drawRegion(this.imgBuffer, 0, 0, this.screenWidth, this.screenHeight,
                    Sprite.TRANS_ROT270, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * One renderer per state. Overlay screens such as drawUploadScore draw only their own box, so
     * the frame already in the buffer stays visible behind them.
     */
    private void _paint() {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        switch (state) {
            case Data.PM_LOGO1:
                DrawLogo(g, 1);
                break;
            case Data.PM_LOGO2:
                DrawLogo(g, 2);
                break;
            case Data.PM_LOGO3:
                DrawLogo(g, 3);
                break;
            case Data.PM_MAIN:
                DrawMainMenu(g);
                break;
            case Data.PM_MVP:
                DrawMVP(g);
                break;
            case Data.PM_ABOUT:
            case Data.PM_HELP:
                DrawTextCanvas(g);
                break;
            case Data.PM_UPLOAD_SCORE:
                drawUploadScore(g);
                break;
            case Data.PM_LEVEL:
                drawLevel(g);
                break;
            case Data.PM_PLAY:
            case Data.PM_SHOOT:
                drawPlay(g);
                break;
            case Data.PM_DUNK:
                drawDunk(g);
                break;
            case Data.PM_FINAL:
                drawFinal(g);
                break;
            case Data.PM_GAME_OVER:
                drawGameOver(g);
                break;
            case Data.PM_BALL_CAUGHT:
                drawCenterMsg(Data.strBallCaught, g, 2);
                break;
            case Data.PM_DIALOG:
                drawDialog(g);
                break;
            case Data.PM_PAUSE_MENU:
                drawPauseMenu(g);
                break;
            case Data.PM_TRAIN_MENU:
                drawTrainMenu(g);
                break;
            case Data.PM_COMPANY_LOGO:
                BasketBallMIDlet.instance._clogo.paint(g);
                break;
        }
    }

    private void DrawLogo(Graphics g, int stage) {
        g.setFont(Data.SMALL_FONT);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * This draws on the unrotated display, so width and height swap: the screen is 240 wide and
     * 320 high. The 220 px bar has 10 segments of dx = 22 px. counter starts at 10 and each StepIt
     * lowers it, so 10 - counter segments are filled; after three steps counter is 7 and three
     * segments show.
     */
    private void DrawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenHeight, this.screenWidth);
        g.setColor(0x80ffff);
        g.setFont(Data.SMALL_FONT);
        g.drawString(Data.strLoading, this.halfHeight, this.halfWidth, Graphics.HCENTER | Graphics.TOP);
        int dx = (this.screenHeight - 20) / 10;
        for (int i = 0; i < 10 - counter; i++) {
            if (i % 2 == 0) {
                g.setColor(0x3366ff);
            } else {
                g.setColor(0x3399ff);
            }
            g.fillRect(10 + i * dx, 20 + this.halfWidth, dx, 15);
        }
        g.setColor(0xffffff);
        g.drawRect(10, 20 + this.halfWidth, this.screenHeight - 20, 15);
    }

    private void DrawMainMenu(Graphics g) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(imgSplash, this.halfWidth, this.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
        int mleft = this.MAIN_MENU_HCENTER - START_MENU_W / 2;
        g.drawImage(imgSelect, this.MAIN_MENU_HCENTER, MAIN_MENU_VCENTER, Graphics.HCENTER | Graphics.VCENTER);
        int tmp = MAIN_MENU_VCENTER - MENU_TEXT_H / 2;
        // A 12 px window over the menu's centre line, so only one label of the imgMenu strip
        // shows.
        g.setClip(mleft, tmp, START_MENU_W, MENU_TEXT_H);
        // 根据itemIndex确定目标位置
        g.drawImage(imgMenu, mleft, tmp - MENU_TEXT_H * itemIndex, Graphics.LEFT | Graphics.TOP);
        // The second label set is revealed from the centre outward as counter goes from 0 to 5,
        // with width 61*counter/5 and left edge 180 - 61*counter/10. At counter 2 the window is 24
        // px wide from x 168; at 5 it is the full menu rectangle.
        if (counter == 5) {
            g.setClip(mleft, tmp, START_MENU_W, MENU_TEXT_H);
        } else {
            g.setClip(this.halfWidth + 20 - START_MENU_W * counter / 10, tmp, START_MENU_W * counter / 5, MENU_TEXT_H);
        }
        g.drawImage(imgMenu, mleft, tmp - START_MENU_H - MENU_TEXT_H * itemIndex, Graphics.LEFT | Graphics.TOP);
        // Two 15 px windows at x 122 and 224 flank the menu. The left one shows imgHand from 15 px
        // into the image, the right one its first 15 px.
        tmp = halfWidth - 51 - 7 + 20;
        g.setClip(tmp, 0, 15, screenHeight);
        g.drawImage(imgHand, tmp - 15, MAIN_MENU_VCENTER, Graphics.LEFT | Graphics.VCENTER);
        tmp = halfWidth + 51 - 7 + 20;
        g.setClip(tmp, 0, 15, screenHeight);
        g.drawImage(imgHand, tmp, MAIN_MENU_VCENTER, Graphics.LEFT | Graphics.VCENTER);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(Data.SMALL_FONT);
        g.setColor(0xffffff);
        g.drawString("Ver " + version, this.screenWidth - 2, 2, Graphics.RIGHT | Graphics.TOP);
        g.setFont(Font.getDefaultFont());
        g.drawString("确定 ", this.screenWidth - 35, CMD_ANCHOR_Y_R - 9, Graphics.LEFT | Graphics.TOP);
    }

    private void DrawMVP(Graphics g) {
        g.setFont(Data.LARGE_FONT);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(imgBack, this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        Data.drawShadowStrTopOn("MVP排行榜", this.screenWidth >> 1, -2, 0, 0xffffff, g);
        g.setFont(Data.SMALL_FONT);
        Data.drawShadowStrLeftAt("排名", 15, 50, 0xff0000, 0xffffff, g);
        Data.drawShadowStrLeftAt("姓名", 120, 50, 0xff0000, 0xffffff, g);
        Data.drawShadowStrRightAt("总得分", 265, 50, 0xff0000, 0xffffff, g);
        // Rows are 30 px apart from y 85, with rank number, name and score in three columns.
        for (int i = 0; i < rank.length; i++) {
            Data.drawShadowStrLeftAt(String.valueOf(i + 1), 25, 85 + i * 30, 0, 0xffffff, g);
            // Names of 30 or more characters scroll: offset = (counter/3) % length and up to 7
            // characters show. Example: a 32-character name at counter 90 gives offset 30, and end
            // is clipped to 32 because only 2 characters remain.
            if (rank[i]._username.length() < 30) {
                Data.drawShadowStrLeftAt(rank[i]._username, 85, 85 + i * 30, 0, 0xffffff, g);
            } else {
                int offset = (counter / 3) % rank[i]._username.length();
                int end;
                if (rank[i]._username.length() - offset > 7) {
                    end = offset + 7;
                } else {
                    end = rank[i]._username.length();
                }
                Data.drawShadowStrLeftAt(rank[i]._username.substring(offset, end), 85, 85 + i * 30, 0, 0xffffff, g);
            }
            Data.drawShadowStrRightAt(String.valueOf(rank[i]._score), 245, 85 + i * 30, 0, 0xffffff, g);
        }
        drawCmdPanel();
        drawCmdButton(false, 2);
    }

    private void DrawTextCanvas(Graphics g) {
        g.setFont(Data.LARGE_FONT);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(imgBack, this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        Data.drawShadowStrTopOn(title, this.screenWidth >> 1, -2, 0, 0xffffff, g);
        g.setFont(Data.SMALL_FONT);
        g.setColor(0);
        int top = 28;
        int offset = TXT_LINES_PER_PAGE * currentPage;
        for (int i = 0; i < TXT_LINES_PER_PAGE && offset + i < text.length; i++) {
            if (text[offset + i].equals("         游戏版本：Ver")) {
                g.drawString(text[offset + i] + version, 5, top + TXT_LINE_HEIGHT * i, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString(text[offset + i], 5, top + TXT_LINE_HEIGHT * i, Graphics.LEFT | Graphics.TOP);
            }
        }
        drawCmdPanel();
        drawCmdButton(false, 2);
        // The page indicator and the next-page button appear only when there is more than one
        // page.
        if (maxPage > 0) {
            drawCmdButton(true, 5);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setFont(Data.SMALL_FONT);
            Data.drawShadowStrTopOn(String.valueOf(currentPage + 1) + "/" + String.valueOf(maxPage + 1), this.screenWidth - 20, this.halfHeight - (g.getFont().getHeight() >> 1),
                    0xffffff, 0, g);
        }
    }

    private void HandleMainMenuKeyDown(int keyCode) {
        // The key is already rotated, so LEFT/RIGHT are the directions the player sees on the
        // rotated menu. Moving resets counter so the reveal replays for the new item; KEY_SOFTKEY2
        // confirms like FIRE.
        switch (getGameAction(keyCode)) {
            case LEFT:
                itemIndex--;
                if (itemIndex < 0) itemIndex = maxItem;
                counter = 0;
                break;
            case RIGHT:
                itemIndex++;
                if (itemIndex > maxItem) itemIndex = 0;
                counter = 0;
                break;
            case FIRE:
                this.OnMainMenuSelected();
                break;
            default:
                if (keyCode == KEY_SOFTKEY2) {
                    this.OnMainMenuSelected();
                }
                break;
        }
    }

    private void HandlePauseMenu(int keyCode) {
        // Up and down wrap over items 0..maxItem (1 here); FIRE or the left soft key confirms.
        switch (getGameAction(keyCode)) {
            case UP:
                itemIndex--;
                if (itemIndex < 0) itemIndex = maxItem;
                break;
            case DOWN:
                itemIndex++;
                if (itemIndex > maxItem) itemIndex = 0;
                break;
            case FIRE:
                this.OnPauseMenuSelected();
                break;
            default:
                if (keyCode == KEY_SOFTKEY1) {
                    this.OnPauseMenuSelected();
                }
                break;
        }
    }

    private void HandleTrainMenu(int keyCode) {
        // The left soft key starts a new training round with a fresh level clock and positions.
        // Scores stay as they are, since training adds none.
        if (keyCode == KEY_SOFTKEY1) {
            tickTime = 0;
            state = Data.PM_PLAY;
            Init();
        } else if (keyCode == KEY_SOFTKEY2) {
            ShowMainMenu();
        }
    }

    private void HandleUploadScore(int keyCode) {
        // The left soft key sets notice event 1 and then uploads totalScore and queries the
        // ranking through _proxy; the right soft key skips to the main menu.
        if (keyCode == KEY_SOFTKEY1) {
            this._proxy._notice.event = 1;
            this._proxy.UpAndQueryRank(totalScore, 1, 0, 1, 5);
        } else if (keyCode == KEY_SOFTKEY2) {
            ShowMainMenu();
        }
    }

    private void HandleTextCanvas(int keyCode) {
        // Up goes back a page, wrapping to the last. Down, FIRE or the left soft key goes forward,
        // wrapping to the first. Each returns early, so only the right soft key leaves. With a
        // single page only that key acts.
        if (maxPage > 0) {
            int act = getGameAction(keyCode);
            if (act == UP) {
                currentPage = currentPage > 0 ? currentPage - 1 : maxPage;
                return;
            } else if (act == DOWN || keyCode == KEY_SOFTKEY1 || act == FIRE) {
                currentPage = currentPage < maxPage ? currentPage + 1 : 0;
                return;
            }
        }
        if (keyCode == KEY_SOFTKEY2) {
            ShowMainMenu();
        }
    }

    public void pointerReleased(int x, int y) {
        // the screen is rotated, map the pointer into game coordinates
        int tmp = x;
        // Example: a touch at display (10, 300) maps to game (320 - 300, 10) = (20, 10).
        x = this.screenWidth - y;
        y = tmp;
        currentX = x;
        currentY = y;
        // If the pointer moved since the press, the pad under the press point is released too, so
        // dragging off a pad does not leave its direction held.
        if (x != lastX || y != lastY)
            pointControlReleased(lastX, lastY, true);
        pointControlReleased(x, y, true);
        release = true;
        pressDepth--;
    }

    public void pointerPressed(int x, int y) {
        // Each press first goes to the touch pads, which only drive game keys, and then to the hit
        // areas of the current screen.
        pressDepth++;
        int tmp = x;
        x = this.screenWidth - y;
        y = tmp;
        release = false;
        lastX = x;
        lastY = y;
        pointControlPressed(x, y, true);
        if (state == Data.PM_MAIN) {
            // Arrow hit boxes are 17 x 21 px around x 129 and 231 at y 205; the centre box spans
            // 81 px across the menu.
            if (pointerPressedOnRegion(x, y, this.MAIN_MENU_HCENTER - 51, this.MAIN_MENU_VCENTER, 8, 10)) {
                this.HandleMainMenuKeyDown(this.getKeyCode(LEFT));
            } else if (pointerPressedOnRegion(x, y, this.MAIN_MENU_HCENTER + 51, this.MAIN_MENU_VCENTER, 8, 10)) {
                this.HandleMainMenuKeyDown(this.getKeyCode(RIGHT));
            } else if (pointerPressedOnRegion(x, y, this.MAIN_MENU_HCENTER, this.MAIN_MENU_VCENTER, 40, 10)) {
                this.OnMainMenuSelected();
            } else if (pointerPressedOnCmdRight(x, y))
            {
                this.OnMainMenuSelected();
            }

        } else if ((state == Data.PM_HELP) || (state == Data.PM_ABOUT) ||
                (state == Data.PM_MVP)) {
            if (pointerPressedOnCmdRight(x, y)) {
                ShowMainMenu();
            } else if (pointerPressedOnCmdLeft(x, y)) {
                // The left command button pages forward, wrapping to the first page after the
                // last.
                currentPage = currentPage < maxPage ? currentPage + 1 : 0;
            }
        } else if (state == Data.PM_TRAIN_MENU) {
            if (pointerPressedOnCmdRight(x, y)) {
                ShowMainMenu();
            } else if (pointerPressedOnCmdLeft(x, y)) {
                tickTime = 0;
                state = Data.PM_PLAY;
                Init();
            }
        } else if (state == Data.PM_UPLOAD_SCORE) {
            if (pointerPressedOnCmdRight(x, y)) {
                ShowMainMenu();
            } else if (pointerPressedOnCmdLeft(x, y)) {
                this._proxy._notice.event = 1;
                this._proxy.UpAndQueryRank(totalScore, 1, 0, 1, 5);
            }
        } else if (state == Data.PM_DIALOG) {
            // The right command button pauses; a tap anywhere else pages forward, and on the last
            // page starts play.
            if (pointerPressedOnCmdRight(x, y)) {
                ShowPauseMenu();
            } else if (currentPage < maxPage) {
                currentPage++;
            } else {
                state = Data.PM_PLAY;
            }
        } else if (state == Data.PM_PAUSE_MENU) {
            // The upper pause-menu row (y - 10) is item 0, resume, and the lower row (y + 10) is
            // item 1, main menu.
            if (this.pointerPressedOnRegion(x, y, this.halfWidth, this.halfHeight - 10, 30, 10)) {
                itemIndex = 0;
                this.OnPauseMenuSelected();
            } else if (this.pointerPressedOnRegion(x, y, this.halfWidth, this.halfHeight + 10, 30, 10)) {
                itemIndex = 1;
                this.OnPauseMenuSelected();
            }
        } else if (pointerPressedOnCmdRight(x, y)) {
            ShowPauseMenu();
        }
    }

    public void pointerDragged(int x, int y) {
    }

    public void keyPressed(int keyCode) {
        // The key is rotated first so the arrows match the rotated picture; logo states ignore
        // keys, and states without a case ignore them too.
        keyCode = this.getRotateKeyCode(keyCode);
        switch (state) {
            case Data.PM_LOGO1:
            case Data.PM_LOGO2:
            case Data.PM_LOGO3:
                break;
            case Data.PM_MAIN:
                this.HandleMainMenuKeyDown(keyCode);
                break;
            case Data.PM_HELP:
            case Data.PM_ABOUT:
            case Data.PM_MVP:
                this.HandleTextCanvas(keyCode);
                break;
            case Data.PM_UPLOAD_SCORE:
                this.HandleUploadScore(keyCode);
                break;
            case Data.PM_LEVEL:
            case Data.PM_SHOOT:
            case Data.PM_DUNK:
            case Data.PM_FINAL:
            case Data.PM_GAME_OVER:
            case Data.PM_BALL_CAUGHT:
                if (keyCode == KEY_SOFTKEY2) {
                    ShowPauseMenu();
                }
                break;
            // The left soft key acts as the key whose code is -5. keyReleased maps it the same
            // way, so the press and the release pair up.
            case Data.PM_PLAY:
                System.out.println(keyCode);
                if (keyCode == KEY_SOFTKEY2) {
                    ShowPauseMenu();
                } else if (keyCode == KEY_SOFTKEY1) {
                    HandleGameKey(this.getGameAction(-5), true);
                } else {
                    HandleGameKey(this.getGameAction(keyCode), true);
                }
                break;
            case Data.PM_DIALOG:
                // The right soft key pauses; any other key pages forward, and on the last page
                // starts play.
                if (keyCode == KEY_SOFTKEY2) {
                    ShowPauseMenu();
                } else if (currentPage < maxPage) {
                    currentPage++;
                } else {
                    state = Data.PM_PLAY;
                }
                break;
            case Data.PM_PAUSE_MENU:
                this.HandlePauseMenu(keyCode);
                break;
            case Data.PM_TRAIN_MENU:
                this.HandleTrainMenu(keyCode);
                break;
        }

    }

    public void keyReleased(int keyCode) {
        // Only play reacts to releases. A release ends a held direction, arms a double tap and
        // releases a held shot.
        keyCode = this.getRotateKeyCode(keyCode);
        switch (state) {
            case Data.PM_PLAY:
                if (keyCode == KEY_SOFTKEY2) {
                    HandleGameKey(FIRE, false);
                } else if (keyCode == KEY_SOFTKEY1) {
                    HandleGameKey(this.getGameAction(-5), false);
                } else {
                    HandleGameKey(this.getGameAction(keyCode), false);
                }
                break;
        }
    }

    private boolean pointerPressedOnRegion(int px, int py, int x, int y, int sw, int sh)
            // 假设y坐标为region的中心点
    {
        // Hit test for a box centred on (x, y) reaching sw px sideways and sh px up and down,
        // edges included.
        return (Math.abs(px - x) <= sw && Math.abs(py - y) <= sh);
    }

    private boolean pointerPressedOnCmdLeft(int x, int y) {
        // The command buttons are 33 x 21 px boxes centred at (300, 24) for the left one and (300,
        // 216) for the right one.
        return (Math.abs(x - CMD_ANCHOR_X) <= 16 &&
                Math.abs(y - CMD_ANCHOR_Y_L) <= 10);
    }

    private boolean pointerPressedOnCmdRight(int x, int y) {
        return (Math.abs(x - CMD_ANCHOR_X) <= 16 &&
                Math.abs(y - CMD_ANCHOR_Y_R) <= 10);
    }

    // ========== override run ==========
    public void run() {
        // Fixed-rate loop: each pass runs one tick and a synchronous repaint, then sleeps for the
        // rest of Data.MILLIS_PER_TICK; a pass that overruns only yields. A 30 ms pass at 100 ms
        // per tick sleeps 70 ms. While paused, a pass does no work and sleeps nearly a full tick.
        // Any exception ends the loop and the thread.
        try {
            while (this.thread != null) {
                long elapsedTime = System.currentTimeMillis();
                if (!isPaused) {
                    tick();
                    repaint();
                    serviceRepaints();
                }
                elapsedTime = System.currentTimeMillis() - elapsedTime;
                if (elapsedTime < Data.MILLIS_PER_TICK) {
                    Thread.sleep(Data.MILLIS_PER_TICK - elapsedTime);
                } else {
                    Thread.yield();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pause, Resume and Stop only flip fields that run() reads; a tick already in progress
     * finishes first.
     */
    public synchronized void Pause() {
        isPaused = true;
    }

    public synchronized void Resume() {
        isPaused = false;
    }

    public synchronized void Stop() {
        thread = null;
    }

    /***************************
     * Return the relative arrow keyCode
     ***************************/
    public int getRotateKeyCode(int keyCode) {
        // Maps the physical arrow to its direction on the picture rotated by 270 degrees: up
        // becomes right, left becomes up, right becomes down and down becomes left. FIRE becomes
        // the canonical fire key code, and other keys, such as the soft keys, pass through
        // unchanged.
        switch (getGameAction(keyCode)) {
            case UP:
                keyCode = getKeyCode(RIGHT);
                break;
            case LEFT:
                keyCode = getKeyCode(UP);
                break;
            case RIGHT:
                keyCode = getKeyCode(DOWN);
                break;
            case DOWN:
                keyCode = getKeyCode(LEFT);
                break;
            case FIRE:
                keyCode = getKeyCode(FIRE);
                break;
        }
        return keyCode;
    }

    private void ShowPauseMenu() {
        // Only game states (positive values) move to the pause menu. In every case the held keys
        // and any pending double tap are cleared, so nothing is still pressed when play resumes.
        if (state > 0 && state != Data.PM_PAUSE_MENU) {
            lastState = state;
            state = Data.PM_PAUSE_MENU;
            // The default choice is item 0, which resumes the game.
            itemIndex = 0;
            maxItem = 1;
        }
        isDunk = isRight = isLeft = isDown = isUp = isFire = false;
        repeatDir = 0;
        lastKeyTime = -1000;
    }

    private void HandleGameKey(int keyCode, boolean isPressing) {
        // a second press of the same direction within 6 ticks triggers repeatDir (1 up, 2 down, 3 left, 4 right)
        switch (keyCode) {
            // Each direction has the same rule. A press sets lastKeyTime to -1000, and only a
            // release stores tickTimePart; the next press of the same direction within 6 ticks
            // sets repeatDir. Example: release UP at tick 20 and press it at 24; 24 - 20 = 4 < 6,
            // so repeatDir = 1. Pressing another direction changes lastDir and cancels the
            // half-done tap.
            case UP:
                isUp = isPressing;
                if (isPressing) {
                    if (lastDir == 1 && (tickTimePart - lastKeyTime) < 6) {
                        lastKeyTime = -1000;
                        repeatDir = 1;
                    } else {
                        repeatDir = 0;
                        lastDir = 1;
                        lastKeyTime = -1000;
                    }
                }
                else {
                    repeatDir = 0;
                    lastDir = 1;
                    lastKeyTime = tickTimePart;
                }
                break;
            case LEFT:
                isLeft = isPressing;
                if (isPressing) {
                    if (lastDir == 3 && (tickTimePart - lastKeyTime) < 6) {
                        lastKeyTime = -1000;
                        repeatDir = 3;
                    } else {
                        repeatDir = 0;
                        lastDir = 3;
                        lastKeyTime = -1000;
                    }
                }
                else {
                    repeatDir = 0;
                    lastDir = 3;
                    lastKeyTime = tickTimePart;
                }
                break;
            case RIGHT:
                isRight = isPressing;

                if (isPressing) {
                    if (lastDir == 4 && (tickTimePart - lastKeyTime) < 6) {
                        lastKeyTime = -1000;
                        repeatDir = 4;
                    } else {
                        repeatDir = 0;
                        lastDir = 4;
                        lastKeyTime = -1000;
                    }
                }
                else {
                    repeatDir = 0;
                    lastDir = 4;
                    lastKeyTime = tickTimePart;
                }
                break;
            case DOWN:
                isDown = isPressing;

                if (isPressing) {
                    if (lastDir == 2 && (tickTimePart - lastKeyTime) < 6) {
                        lastKeyTime = -1000;
                        repeatDir = 2;
                    } else {
                        repeatDir = 0;
                        lastDir = 2;
                        lastKeyTime = -1000;
                    }
                }
                else {
                    repeatDir = 0;
                    lastDir = 2;
                    lastKeyTime = tickTimePart;
                }
                break;
            // Fire dunks when dunkable, or else starts a shot when shootable. The shot is released
            // when the button goes up, by copying fireState, which DoPlaying has been counting up
            // while it was held.
            case FIRE:
                isFire = isPressing;

                if (dunkable && isPressing) {
                    isDunk = true;
                    fireState = 0;
                } else {
                    isDunk = false;
                    if (isPressing) {
                        if (shootable) {
                            fireState = 1;
                            if (Key_SOFTKEY1) {
                                totalFireTick = fireState;
                                fireState = 0;
                            }
                        }
                    } else {
                        // A release while no shot is charging sets totalFireTick to 0, which
                        // DoPlaying ignores.
                        totalFireTick = fireState;
                        fireState = 0;
                    }
                }
                break;
        }
    }

    /**
     * Repaints counter times within a single tick, pauses 500 ms, then sets counter to 10 for the
     * loading bar and moves to PM_LOAD.
     */
    private void DoLogo(int stage) {
        while (counter > 0) {
            repaint();
            serviceRepaints();
            Thread.yield();
            counter--;
        }
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(500);
        } catch (Exception ex) {

        }
        counter = 10;
        state = Data.PM_LOAD;

    }

    private void DoMainMenu() {
        if (counter < 5) counter++;// start menu animation
    }

    /**
     * The intro runs until counter passes three seconds' worth of ticks. Then the player, whom
     * drawLevel moved during the animation, is reset, and the dialog opens.
     */
    private void DoLevel() {
        if (counter++ > Data.TICKS_SEC * 3) {
            counter = 0;
            this.player.reset();
            state = Data.PM_DIALOG;
        }
    }

    private void tick() {
        int tickRepeatDir = repeatDir;
        // The dribble frame cycles 0-3 on every tick in every state, paused ones included.
        this.player.ballFrame = (++this.player.ballFrame) % 4;
        switch (state) {
            case Data.PM_LOGO1:
                DoLogo(1);
                break;
            case Data.PM_LOGO2:
                DoLogo(2);
                break;
            case Data.PM_LOGO3:
                DoLogo(3);
                break;
            case Data.PM_LOAD:
                DoLoading();
                break;
            case Data.PM_MAIN:
                DoMainMenu();
                break;
            case Data.PM_MVP:
                counter++;
                break;
            case Data.PM_LEVEL:
                DoLevel();
                break;
            case Data.PM_PLAY:
                DoPlaying();
                break;
            case Data.PM_SHOOT:
                DoShooting();
                break;
            case Data.PM_DUNK:
                DoDunk();
                break;
            case Data.PM_FINAL:
                DoFinal();
                break;
            case Data.PM_GAME_OVER:
                DoGameOver();
                break;
            case Data.PM_BALL_CAUGHT:
                DoBallCaught();
                break;
            case Data.PM_COMPANY_LOGO:
                BasketBallMIDlet.instance._clogo.tickLogo();
                break;
        }
        // Clears the double-tap trigger after each tick, so a breaking move starts at most once
        // per double tap; one that came in during this tick is kept for the next.
        if (repeatDir == tickRepeatDir) repeatDir = 0;
    }

    /**
     * Loads every image within one tick and calls StepIt ten times, so the loading bar advances as
     * counter drops from 10 to 0. An exception skips the remaining loads but still leads to the
     * main menu.
     */
    private void DoLoading() {
        // load source
        try {
            imgSplash = Image.createImage(Data.IMG_SPLASH);
            imgSelect = Image.createImage(Data.IMG_SELECT);
            imgHand = Image.createImage(Data.IMG_HAND);
            imgController = Image.createImage(Data.IMG_CONTROLLER);
            imgController2 = Image.createImage(Data.IMG_CONTROLLER2);
            imgMenu = Image.createImage(Data.IMG_MENU);
            imgBack = Image.createImage(Data.IMG_BACK);
            StepIt();
            imgField = Image.createImage(Data.IMG_FIELD);
            StepIt();
            imgPlayer = Image.createImage(Data.IMG_PLAYER);
            imgDunk = Image.createImage(Data.IMG_DUNK);
            imgFace = Image.createImage(Data.IMG_FACE);
            imgBall = Image.createImage(Data.IMG_BALL);
            StepIt();
            // Each level gets its own copy of the sheet, so one copy can be recoloured without
            // touching the others; copy 0 keeps the file's colours.
            imgEnemy1[3] = new PngImage(Data.IMG_ENEMY1, 1672);
            imgEnemy1[0] = new PngImage(Data.IMG_ENEMY1, 1672);
            imgEnemy1[1] = new PngImage(Data.IMG_ENEMY1, 1672);
            imgEnemy1[2] = new PngImage(Data.IMG_ENEMY1, 1672);

            imgEnemy2[0] = new PngImage(Data.IMG_ENEMY2, 490);
            imgEnemy2[1] = new PngImage(Data.IMG_ENEMY2, 490);
            StepIt();
            imgEnemy2[2] = new PngImage(Data.IMG_ENEMY2, 490);
            imgEnemy2[3] = new PngImage(Data.IMG_ENEMY2, 490);
            imgFans[0] = new PngImage(Data.IMG_GIRL, 809);
            imgFans[1] = new PngImage(Data.IMG_BOY, 543);
            imgFans[2] = new PngImage(Data.IMG_GIRL, 809);
            imgFans[3] = new PngImage(Data.IMG_BOY, 543);
            StepIt();
            imgBigNum = Image.createImage(Data.IMG_BIGNUM);
            imgAttack = Image.createImage(Data.IMG_ATTACK);
            imgScoreBack = Image.createImage(Data.IMG_SCOREBACK);
            imgSec = Image.createImage(Data.IMG_SEC);
            imgBlink = Image.createImage(Data.IMG_BLINK);
            imgScore = Image.createImage(Data.IMG_SCORE);
            StepIt();
            imgTips = Image.createImage(Data.IMG_TIPS);
            imgLabel = Image.createImage(Data.IMG_BTNTEXT);
            imgLevelBack = Image.createImage(Data.IMG_LEVELBACK);
            imgLevel = Image.createImage(Data.IMG_LEVEL);
            imgOver = Image.createImage(Data.IMG_OVER);
            StepIt();
            // convert images to diff color
            imgEnemy1[1].setColor(4, 0x0d0df0);
            imgEnemy1[1].setColor(12, 0x0072ff);
            imgEnemy1[1].setColor(15, 0xff0000);
            imgEnemy1[1].build();
            imgEnemy1[2].setColor(4, 0xc20b10);
            imgEnemy1[2].setColor(12, 0xff0000);
            imgEnemy1[2].setColor(15, 0xffff00);
            imgEnemy1[2].build();
            StepIt();

            imgEnemy1[3].setColor(4, 0xee0000);
            imgEnemy1[3].setColor(12, 0xbc3516);
            imgEnemy1[3].setColor(15, 0x04fc10);
            imgEnemy1[3].build();


            imgEnemy2[1].setColor(3, 0x0d0df0);
            imgEnemy2[1].setColor(11, 0x0072ff);
            imgEnemy2[1].setColor(9, 0xff0000);
            imgEnemy2[1].build();
            imgEnemy2[2].setColor(3, 0xc20b10);
            imgEnemy2[2].setColor(11, 0xff0000);
            imgEnemy2[2].setColor(9, 0xffff00);
            imgEnemy2[2].build();
            StepIt();

            imgEnemy2[3].setColor(3, 0xee0000);
            imgEnemy2[3].setColor(11, 0xbc3516);
            imgEnemy2[3].setColor(9, 0x04fc10);
            imgEnemy2[3].build();

            imgFans[2].setColor(3, 0xff80c0);
            imgFans[2].setColor(5, 0);
            imgFans[2].build();

            imgFans[3].setColor(3, 0xff8040);
            imgFans[3].setColor(1, 0xf9db06);
            imgFans[3].build();
            StepIt();
        } catch (Exception e) {

        }
        // goto main menu
        state = Data.PM_PAUSE;
        Pause();
        ShowMainMenu();
        Resume();
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * The loop's own repaint waits until DoLoading returns, so each step repaints synchronously to
     * show the bar's progress.
     */
    private void StepIt() {
        counter--;
        repaint();
        serviceRepaints();
        Thread.yield();
    }

    /**
     * Starts a possession. It clears the input, shot and outcome flags, restarts the shot clock
     * and double-tap timer, and resets the player and all enemies. tickTime, the scores and bPower
     * carry over.
     */
    private void Init() {
        isDunk = false;
        isRight = false;
        isLeft = false;
        isDown = false;
        isUp = false;
        isFire = false;
        fireState = 0;
        totalFireTick = 0;
        repeatDir = 0;
        lastKeyTime = -1000;
        isEnemyScored = isShootIn = isDunkIn = isTimeUp = false;
        dunkable = shootable = false;
        tickTimePart = 0;
        player.reset();
        for (int i = 0; i < 5; i++)
            enemy[i].reset();
    }

    /**
     * After about three seconds, a won level (strictly more points) below level 3 advances.
     * Otherwise the match ends, and the upload prompt appears only if totalScore beats the last
     * rank entry. A 5-5 level-1 result counts as a loss and ends the match.
     */
    private void DoGameOver() {
        counter++;
        if (counter > Data.TICKS_SEC * 3) {
            counter = 0;
            if (this.scores[0] > this.scores[1] && Enemy.level != 3) {
                Enemy.level++;
                ResetLevel();
            } else {
                if (this.totalScore > rank[rank.length - 1]._score)
                {
                    state = Data.PM_UPLOAD_SCORE;
                } else {
                    ShowMainMenu();
                }
            }
        }
    }

    /**
     * After two seconds of the steal message, Enemy.enemyScore decides whether the opponents score
     * before the outcome screen.
     */
    private void DoBallCaught() {
        counter++;
        if (counter > Data.TICKS_SEC * 2) {
            // The assignment inside the if keeps the result in isEnemyScored for drawFinal and
            // drawPanel.
            if (isEnemyScored = Enemy.enemyScore()) {
                this.scores[1]++;
            }
            counter = 0;
            state = Data.PM_FINAL;
        }
    }

    /**
     * One tick of play. The level clock is checked first. Within the shot clock, or at any time in
     * training, the tick handles in priority order a shot in the air, a shot release, a dunk, a
     * breaking move and plain movement, then the defence. Once the shot clock runs out it finishes
     * any jump and hands the outcome to the opponents.
     */
    private void DoPlaying() {
        tickTime++;
        tickTimePart++;
        int dd, dy, dx;
        // Level end: the level's points are added to totalScore here, once per level.
        if (tickTime > Data.TICKS_TOTAL) {
            this.totalScore += this.scores[0];
            counter = 0;
            state = (isTraining ? Data.PM_TRAIN_MENU : Data.PM_GAME_OVER);
            return;
        }
        if (isTraining || (!isTimeUp && tickTimePart <= Data.TICKS_PLAY)) {
            // shoot state
            if (fireState == 1) {
                // fireState 1 comes from the fire press: the jump starts, and counting continues
                // from 2.
                player.prepareJump();
                fireState++;
            } else if (fireState > 0) {
                // shoot animation
                fireState++;
                // While fire stays held the jump plays out. Landing (PS_NORMAL) before release
                // loses the shot: the opponents may score, and a 200 ms sleep on the game thread
                // holds the picture before the outcome screen.
                switch (player.playerState) {
                    case Data.PS_NORMAL:
                        fireState = 0;
                        counter = 0;
                        if (!isTraining && (isEnemyScored = Enemy.enemyScore()))
                            scores[1]++;
                        state = Data.PM_FINAL;
                        try {
                            Thread.sleep(200);
                        } catch (Exception ex) {
                        }
                        break;
                    case Data.PS_JUMPING:
                    case Data.PS_DROPPING:
                        player.jumping(true, Data.PLAYER_SHOOT[1]);
                        break;
                    case Data.PS_HIGHEST:
                        player.prepareDrop();
                        break;
                    case Data.PS_BACK:
                        player.finishJump(true);
                        break;
                }
            } else if (totalFireTick > 0) {
                // Now is shooting
                totalFireTick = 0;
                isShootIn = player.shootOut();
                switch (player.playerState) {
                    case Data.PS_JUMPING:
                    case Data.PS_HIGHEST:
                        player.prepareDrop();
                        break;
                    case Data.PS_DROPPING:
                        player.jumping(false, Data.PLAYER_SHOOT[1]);
                        break;
                    case Data.PS_BACK:
                        player.finishJump(false);
                        break;
                }
                counter = 0;
                state = Data.PM_SHOOT;
            } else{
                // play state
                dx = Data.BOARD_X - player.x;
                dy = Data.FLD_TOP - player.y;
                dd = dx * dx + dy * dy;

                // isDunk was set by a fire press while dunkable. The dunk's success is decided at
                // once from the distance, and ticks slow to 150 ms until DoDunk restores 100.
                if (isDunk) {
                    isDunkIn = player.prepareDunkNormal(dd);
                    dunkable = false;
                    Data.MILLIS_PER_TICK = 150;

                    counter = 0;
                    state = Data.PM_DUNK;
                    return;
                } else {
                    // distance to the basket decides dunk and shoot chances
                    dunkable = dd < Data.DUNKABLE;
                    dy = Data.BOARD_Y - player.y;
                    dd = dx * dx + dy * dy;
                    shootable = dd < 126 * 126;
                }

                // Power regains 1 point every 40 possession ticks, up to 10.
                if (tickTimePart % 40 == 0 && player.bPower < 10)
                    player.bPower++;

                // breaking move in progress
                if (player.breakCycle > 0) {
                    // A breaking move runs without input and ends the tick here. player.breaking
                    // advances it. breakCycle 2 and 0 step diagonally, other cycles up to 4 step
                    // along one axis, and higher cycles along the other.
                    player.breaking();
                    if (player.playerState == Data.PS_NORMAL) {
                        player.standPlaying(true);
                    } else
                        switch (player.breakDirection) {
                            case 0:
                                if (player.breakCycle == 2) {
                                    player.moveUp(true);
                                    player.moveLeft(true);
                                } else if (player.breakCycle == 0) {
                                    player.moveUp(true);
                                    player.moveRight(true);
                                } else
                                    if (player.breakCycle <= 4) {
                                        player.moveUp(true);
                                    } else {
                                        player.moveRight(true);
                                    }
                                break;
                            case 1:
                                if (player.breakCycle == 2) {
                                    player.moveLeft(true);
                                    player.moveDown(true);
                                } else if (player.breakCycle == 0) {
                                    player.moveLeft(true);
                                    player.moveUp(true);
                                } else
                                    if (player.breakCycle <= 4) {
                                        player.moveLeft(true);
                                    } else {
                                        player.moveUp(true);
                                    }
                                break;
                            case 2:
                                if (player.breakCycle == 2) {
                                    player.moveRight(true);
                                    player.moveUp(true);
                                } else if (player.breakCycle == 0) {
                                    player.moveRight(true);
                                    player.moveDown(true);
                                } else
                                    if (player.breakCycle <= 4) {
                                        player.moveRight(true);
                                    } else {
                                        player.moveDown(true);
                                    }
                                break;
                        }
                    // 只发出一次断球信号
                    if (player.breakCycle == 1 && !isTraining)
                        defendAI();
                    // defendAI's result is discarded during a break, so enemies reposition but the
                    // ball cannot be caught while breaking.
                    return;
                }

                // Trigger steal
                // repeatDir作为一个动作开关使用
                if (repeatDir > 0 && player.bPower >= Data.BREAK_COST) {
                    // A double tap starts a breaking move when power is at least Data.BREAK_COST.
                    // Up and down both use direction 0, left uses 1 and right 2.
                    switch (repeatDir) {
                        case 1:
                            player.initBreaking(0);
                            player.moveLeft(true);
                            break;
                        case 2:
                            player.initBreaking(0);
                            player.standPlaying(true);
                            break;
                        case 3:
                            player.initBreaking(1);
                            player.moveDown(true);
                            break;
                        case 4:
                            player.initBreaking(2);
                            player.moveUp(true);
                            break;
                    }
                } else {
                    // Up wins over down and left over right when both are held, and one vertical
                    // plus one horizontal key gives a diagonal move.
                    boolean isMoving = false;

                    if (isUp) {
                        player.moveUp(false);
                        isMoving = true;
                    } else
                        if (isDown) {
                            player.moveDown(false);
                            isMoving = true;
                        }

                    if (isLeft) {
                        player.moveLeft(false);
                        isMoving = true;
                    } else
                        if (isRight) {
                            player.moveRight(false);
                            isMoving = true;
                        }

                    if (!isMoving) player.standPlaying(false);
                }

                // enemy movement and position
                if (!isTraining && tickTimePart > 5 && this.defendAI()) // 第一次跑动时不允许电脑防守球
                {
                    // A successful block or steal freezes the ball and switches to the ball-caught
                    // message.
                    counter = 0;
                    this.player.ballStill = true;
                    state = Data.PM_BALL_CAUGHT;
                }
            }
        } else {
            // Shot clock expired. The first tick sets isTimeUp, which makes drawPlay show the
            // time-up box, and restarts counter, which then counts every tick.
            if (!isTimeUp) {
                isTimeUp = true;
                counter = 0;
            } else counter++;

            // A shot already in the air keeps falling until the player lands. counter keeps
            // running meanwhile, so the outcome may follow right after the landing.
            if (fireState > 1) {
                switch (player.playerState) {
                    case Data.PS_NORMAL:
                        fireState = 0;
                        break;
                    case Data.PS_JUMPING:
                    case Data.PS_HIGHEST:
                        player.prepareDrop();
                        break;
                    case Data.PS_DROPPING:
                        player.jumping(true, Data.PLAYER_SHOOT[1]);
                        break;
                    case Data.PS_BACK:
                        player.finishJump(true);
                        break;
                }
            } else {
                if (counter > Data.TICKS_SEC * 2) {
                    if (isEnemyScored = Enemy.enemyScore()) this.scores[1]++;

                    fireState = 0;
                    counter = 0;
                    state = Data.PM_FINAL;
                }
            }
        }
    }

    /**
     * Plays the defence for one tick and reports whether any enemy stopped the ball. The nearest
     * enemy for which isBlockable holds tries to block. If that fails and the player is within 25
     * px of the basket's x, the nearest enemy 20-100 px above the player tries. Every other active
     * enemy takes position, and its result can still report a catch.
     */
    private boolean defendAI() {
        int sid = -1;
        int shortest = 100000;
        int sid2 = -1;
        boolean middle = Math.abs(player.x - Data.BOARD_X) < 25;
        boolean canBlock = false;
        int i;

        for (i = 0; i < Data.ENEMY_NUM[Enemy.level]; i++) {
            if (enemy[i].isBlockable(player.x, player.y)) {
                int dy = enemy[i].y - player.y;
                int dx = enemy[i].x - player.x;
                int dd = dx * dx + dy * dy;
                // Strict < keeps the lower index when distances are equal.
                if (dd < shortest) {
                    sid = i;
                    shortest = dd;
                }
            }
        }

        // the nearest blockable enemy tries to block
        if (sid != -1)
        {
            canBlock = enemy[sid].block(player.x, player.y, tickTimePart);
        }

        if (!canBlock && middle) {
            shortest = 100000;
            int ty = player.y - 20;
            int ty2 = player.y - 100;
            for (i = 0; i < Data.ENEMY_NUM[Enemy.level]; i++) {
                if (enemy[i].y < ty && enemy[i].y > ty2) {
                    int dy = enemy[i].y - player.y;
                    int dx = enemy[i].x - player.x;
                    // Like the first pass, this one ranks defenders by squared distance.
                    int dd = dx * dx + dy * dy;
                    if (dd < shortest) {
                        sid2 = i;
                        shortest = dd;
                    }
                }
            }

            if (sid2 != -1) canBlock = enemy[sid2].block(player.x, player.y, tickTimePart);
        }

        // sid and sid2 stay -1 when unused, which no index equals, so every other active enemy
        // moves.
        for (i = 0; i < Data.ENEMY_NUM[Enemy.level]; i++)
            if (i != sid && i != sid2) canBlock |= enemy[i].position(player.x, player.y, tickTimePart);

        return canBlock;
    }

    /**
     * Advances the landing and the ball's flight until the ball reaches BS_DROP2, then scores. A
     * hit gives 1 point and 1 power (capped at 10); a miss may give the opponents a point, costing
     * 1 power (floored at 0). Training shows the outcome without scoring.
     */
    private void DoShooting() {
        if (player.playerState == Data.PS_DROPPING) {
            player.jumping(false, Data.PLAYER_SHOOT[1]);
        } else {
            if (player.playerState == Data.PS_BACK) {
                player.finishJump(false);
            }
        }
        if (player.ballState == Data.BS_DROP2) {
            counter = 0;
            state = Data.PM_FINAL;
            if (isTraining) return;
            if (isShootIn) {
                this.scores[0]++;
                player.bPower++;
                if (player.bPower > 10) player.bPower = 10;
            } else if (isEnemyScored = Enemy.enemyScore()) {
                this.scores[1]++;
                if (--player.bPower < 0) player.bPower = 0;
            }
        } else {
            player.ballFlying();
        }
    }

    /**
     * Shows the outcome for about two seconds while the ball keeps dropping and the player
     * finishes landing, then starts a new possession through Init.
     */
    private void DoFinal() {
        counter++;
        if (counter > Data.TICKS_SEC * 2) {
            Init();
            state = Data.PM_PLAY;
        } else {
            if (player.ballState != Data.BS_BACK && player.ballState != Data.BS_KEEP)
                player.ballDropping();

            if (player.playerState == Data.PS_DROPPING) {
                player.jumping(false, Data.PLAYER_SHOOT[1]);
            } else {
                if (player.playerState == Data.PS_BACK) {
                    player.finishJump(false);
                }
            }
        }
    }

    /**
     * With counter >= 0, the jump (counter being the step passed to dunkingJumpNormal) and the
     * landing run. Reaching the top calls dunkingNormal and sets counter to -1. A landing
     * (PS_BACK) scores: a made dunk gives 1 point and 2 power, and a miss may give the opponents a
     * point and costs 1 power.
     */
    private void DoDunk() {
        if (counter >= 0) {
            switch (player.playerState) {
                case Data.PS_JUMPING:
                    player.dunkingJumpNormal(counter);
                    counter++;
                    break;
                case Data.PS_HIGHEST:
                    player.dunkingNormal(isDunkIn);
                    counter = -1;
                    break;
                case Data.PS_DROPPING:
                    player.jumping(false, Data.PLAYER_SHOOT[1]);
                    if (player.ballState != Data.BS_BACK) player.ballDropping();
                    break;
                case Data.PS_BACK:
                    player.finishJump(false);
                    if (player.ballState != Data.BS_BACK) player.ballDropping();
                    counter = 0;
                    state = Data.PM_FINAL;
                    if (isTraining) return;
                    if (isDunkIn) {
                        scores[0]++;
                        player.bPower += 2;
                        if (player.bPower > 10) player.bPower = 10;
                    } else if (isEnemyScored = Enemy.enemyScore()) {
                        scores[1]++;
                        if (--player.bPower < 0) player.bPower = 0;
                    }
                    break;
            }
        } else {
            // The negative phase lasts six ticks, from -1 down to -6. At -1 the ball switches to
            // BS_DROP2 and, unless dunkRandomType is 2, starts dropping. At -6 the 100 ms tick
            // returns and the player begins to fall.
            if (counter == -1) {
                player.ballState = Data.BS_DROP2;
                if (player.dunkRandomType != 2)
                {
                    player.ballDropping();
                }
            } else {
                if (player.ballState != Data.BS_BACK) player.ballDropping();
            }
            if (counter == -6) {
                counter = 0;
                Data.MILLIS_PER_TICK = 100;
                player.prepareDrop();
            } else {
                counter--;
            }
        }
    }

    /**
     * The camera keeps the player PLAYER_OFFSET px above the bottom edge, clamped to the field
     * image. offsetx stays 0 except during the shake of a made dunk, which sets offsety outright
     * rather than adding to it; the clamp still applies.
     */
    private void drawField(Graphics g) {
        int py = player.y + Data.PLAYER_OFFSET;
        offsetx = 0;
        offsety = py - this.screenHeight;

        if (state == Data.PM_DUNK && player.playerState == Data.PS_DUNKING && isDunkIn) {
            offsetx += Data.rand(20) - 10;
            offsety = Data.rand(10);
        }
        if (offsety < 0) {
            offsety = 0;
        } else if (offsety > Data.FLD_HEIGHT - this.screenHeight) {
            offsety = Data.FLD_HEIGHT - this.screenHeight;
        }
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(imgField, -offsetx, -offsety, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Shows the first 24 px frame of imgFace just right of the clock image.
     */
    private void drawFace(Graphics g) {
        g.setClip(imgAttack.getWidth(), 0, 24, imgFace.getHeight());
        g.drawImage(imgFace, imgAttack.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawCmdPanel() {
        //绘制右边的命令栏
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffa500);
        g.fillRoundRect(screenWidth - 37, 10, 34, screenHeight - 20, 5, 5);
        g.setColor(0x00aaff);
        g.drawRoundRect(screenWidth - 37, 10, 34, screenHeight - 20, 5, 5);
        g.drawRoundRect(screenWidth - 38, 9, 36, screenHeight - 18, 5, 5);
    }

    private void drawCmdButton(boolean left, int item) {
        // 绘制按钮标签
        if (left) {
            g.setClip(screenWidth - 35, CMD_ANCHOR_Y_L - 9, imgLabel.getWidth(), 18);
            g.drawImage(imgLabel, screenWidth - 35, CMD_ANCHOR_Y_L - 9 - 18 * item, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setClip(screenWidth - 35, CMD_ANCHOR_Y_R - 9, imgLabel.getWidth(), 18);
            g.drawImage(imgLabel, screenWidth - 35, CMD_ANCHOR_Y_R - 9 - 18 * item, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawPanel(Graphics g) {
        // Draws the HUD: in a match, during play or the dialog, the shot clock at top left, then
        // both scores, the level clock and the pause label at the right. tt2 is the remaining
        // level ticks divided by 10, floored at 0.
        int tt2 = (int) (Data.TICKS_TOTAL - tickTime) / 10;
        if (tt2 < 0) tt2 = 0;
        // This local state shadows the static one, so a paused game draws its HUD as the state it
        // left.
        int state = (GameManager.state == Data.PM_PAUSE_MENU ? lastState : GameManager.state);

        if (!isTraining && (state == Data.PM_PLAY || state == Data.PM_DIALOG)) {
            // clock
            g.drawImage(imgAttack, 0,
                    0, Graphics.LEFT | Graphics.TOP);

            // Rounded-up shot clock: 240 ticks left gives 239/10 + 1 = 24, and 1 tick left gives
            // 1. It is capped by tt2, so it never exceeds the level clock.
            int tt = isTimeUp ? 0 : (int) (Data.TICKS_PLAY - tickTimePart - 1) / 10 + 1;
            if (tt > tt2) tt = tt2;

            // In the last five units the blink overlay shows on one tick out of every six.
            if (tt <= 5 && (tickTimePart % 6) == 3) {
                g.drawImage(imgBlink, 2, 14, Graphics.LEFT | Graphics.TOP);
            }

            // imgBigNum holds digit glyphs 9 px apart. Each digit is a 9 px clip with the strip
            // shifted 9 px left per digit value; digit 7 draws the strip at tx - 63.
            int tx = 45 - imgSec.getWidth();
            g.drawImage(imgSec, tx, 29, Graphics.BOTTOM | Graphics.LEFT);
            int ts = tt % 10;
            if (ts < 0) ts = 0;
            tx -= 9;
            g.setClip(tx, 14, 9, imgBigNum.getHeight());
            g.drawImage(imgBigNum, tx - 9 * ts, 14, Graphics.TOP | Graphics.LEFT);

            ts = tt / 10;
            if (ts > 0) {
                if (ts > 9) ts = 9;
                tx -= 9;
                g.setClip(tx, 14, 9, imgBigNum.getHeight());
                g.drawImage(imgBigNum, tx - 9 * ts, 14, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setClip(screenWidth - imgScoreBack.getWidth(), 0, imgScoreBack.getWidth(), imgScoreBack.getHeight() >> 1);
        // On the outcome screen after any score, the score background alternates between the lower
        // and upper half of imgScoreBack, three ticks each.
        if (state == Data.PM_FINAL && (isDunkIn || isShootIn || isEnemyScored) && (counter % 6) < 3) {
            g.drawImage(imgScoreBack, screenWidth, -(imgScoreBack.getHeight() >> 1),
                    Graphics.TOP | Graphics.RIGHT);
        } else {
            g.drawImage(imgScoreBack, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(imgScore, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);

        // Two-digit scores with the tens digit capped at 9; the player's score sits left of the
        // opponents'.
        int ts = this.scores[0] / 10;
        if (ts > 9) ts = 9;
        int tx = screenWidth - 26 - 9 * 2;
        g.setClip(tx, 0, 9, imgBigNum.getHeight());
        g.drawImage(imgBigNum, tx - 9 * ts, 0, Graphics.TOP | Graphics.LEFT);

        ts = this.scores[0] % 10;
        tx = screenWidth - 26 - 9;
        g.setClip(tx, 0, 9, imgBigNum.getHeight());
        g.drawImage(imgBigNum, tx - 9 * ts, 0, Graphics.TOP | Graphics.LEFT);

        ts = this.scores[1] / 10;
        if (ts > 9) ts = 9;
        tx = screenWidth - 22;
        g.setClip(tx, 0, 9, imgBigNum.getHeight());
        g.drawImage(imgBigNum, tx - 9 * ts, 0, Graphics.TOP | Graphics.LEFT);

        ts = this.scores[1] % 10;
        tx = screenWidth - 22 + 9;
        g.setClip(tx, 0, 9, imgBigNum.getHeight());
        g.drawImage(imgBigNum, tx - 9 * ts, 0, Graphics.TOP | Graphics.LEFT);

        // Level clock, shown as 0 on the game-over screen, drawn as units, tens and hundreds
        // digits from right to left, with hundreds capped at 9.
        if (state == Data.PM_GAME_OVER) tt2 = 0;
        ts = tt2 % 10;
        if (ts < 0) ts = 0;
        tx = screenWidth - 9;
        g.setClip(tx, 16, 9, imgBigNum.getHeight());
        g.drawImage(imgBigNum, tx - 9 * ts, 16, Graphics.TOP | Graphics.LEFT);
        ts = tt2 / 10;
        tx -= 9;
        g.setClip(tx, 16, 9, imgBigNum.getHeight());
        g.drawImage(imgBigNum, tx - 9 * ts, 16, Graphics.TOP | Graphics.LEFT);

        ts = tt2 / 100;
        if (ts > 9) ts = 9;
        tx -= 9;
        g.setClip(tx, 16, 9, imgBigNum.getHeight());
        g.drawImage(imgBigNum, tx - 9 * ts, 16, Graphics.TOP | Graphics.LEFT);

        tx -= imgSec.getWidth();
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(imgSec, tx, 16, Graphics.TOP | Graphics.LEFT);

        // Label 6 of the strip goes in the lower command slot, except on the retry prompt and the
        // pause menu.
        if ((GameManager.state != Data.PM_TRAIN_MENU) && (GameManager.state != Data.PM_PAUSE_MENU)) {
            g.setClip(screenWidth - 35, CMD_ANCHOR_Y_R - 9, imgLabel.getWidth(), 18);
            g.drawImage(imgLabel, screenWidth - 35, CMD_ANCHOR_Y_R - 9 - 18 * 6, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Frames are 24x32 cells centred on (x, y) minus the camera. imgDunk replaces imgPlayer
     * whenever dunkRandomType is positive.
     */
    private void drawPlayer(Graphics g) {
        int sx = player.x - offsetx - 12;
        int sy = player.y - offsety - 16;
        g.setClip(sx, sy, 24, 32);
        if (player.dunkRandomType > 0) {
            g.drawImage(imgDunk, sx - player.frameCol * 24, sy - player.frameRow * 32, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(imgPlayer, sx - player.frameCol * 24, sy - player.frameRow * 32, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Back-facing enemies use one row of imgEnemy2 indexed by frameIdx; otherwise a
     * frameCol/frameRow cell of imgEnemy1. Both use the copy for the current level.
     */
    private void drawEnemy(int no, Graphics g) {
        int sx = enemy[no].x - offsetx - 12;
        int sy = enemy[no].y - offsety - 16;
        g.setClip(sx, sy, 24, 32);
        if (enemy[no].isBack)
            g.drawImage(imgEnemy2[Enemy.level].getImage(), sx - enemy[no].frameIdx * 24, sy, Graphics.TOP | Graphics.LEFT);
        else
            g.drawImage(imgEnemy1[Enemy.level].getImage(), sx - enemy[no].frameCol * 24, sy - enemy[no].frameRow * 32, Graphics.TOP | Graphics.LEFT);
    }

    // get image partially from a big one, simulate an image array
    // painting for the rect(XDest, YDest, Width, Height)
    // from the point of the piece image (XSrc, YSrc) in src image(img)
    public void Blt(int XDest, int YDest, int Width, int Height,
                    int XSrc, int YSrc, Image img, Graphics g) {
        g.setClip(XDest, YDest, Width, Height);
        g.drawImage(img, XDest - XSrc, YDest - YSrc, Graphics.TOP | Graphics.LEFT);
        // The clip is then reset to the source image's size from (0, 0) rather than to the screen.
        g.setClip(0, 0, img.getWidth(), img.getHeight());
    }

    /**
     * 10x10 frames. A still ball shows frame 0; otherwise ballFrame, advanced every tick, animates
     * it.
     */
    private void drawBall(Graphics g) {
        int sx = player.ballx - offsetx - 5;
        int sy = player.bally - offsety - 5;
        g.setClip(sx, sy, 10, 10);
        if (player.ballStill) {
            g.drawImage(imgBall, sx, sy, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(imgBall, sx - player.ballFrame * 10, sy, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Ground shadows: the player's at orgy, the same y the depth sort in drawBasics compares, the
     * enemies' at their y and the ball's at ballyLow. Enemy shadows are skipped in training.
     */
    private void drawShadow(Graphics g) {
        g.setColor(0x7A4B1F);
        int sx, sy;
        sx = player.x - offsetx - 12;
        sy = player.orgy - offsety + 16 - 5;
        g.setClip(sx, sy, 24, 8);
        g.fillRoundRect(sx, sy, 24, 8, 10, 10);
        if (!isTraining) {
            for (int i = 0; i < Data.ENEMY_NUM[Enemy.level]; i++) {
                sx = enemy[i].x - offsetx - 12;
                sy = enemy[i].y - offsety + 16 - 5;
                g.setClip(sx, sy, 24, 8);
                g.fillRoundRect(sx, sy, 24, 8, 10, 10);
            }
        }
        sx = player.ballx - offsetx - 5;
        sy = player.ballyLow - offsety + 5 - 2;
        g.setClip(sx, sy, 10, 5);
        g.fillRoundRect(sx, sy, 10, 5, 6, 6);
    }

    /**
     * true draws the four pads as quarters of imgController2 at conX/conY, using row offset
     * conIndexY. false draws one sixth of imgController, chosen by controllerIndex, at (rectX,
     * rectY).
     */
    public void drawControlPanel(Graphics g, boolean which) {
        if (which) {
            for (int i = 0; i < 4; i++)
                this.Blt(conX[i], conY[i],
                        imgController2.getWidth() / 4,
                        imgController2.getHeight(),
                        i * (imgController2.getWidth() / 4),
                        conIndexY,
                        imgController2, g);
        }

        else
            this.Blt(rectX, rectY,
                    imgController.getWidth() / 6,
                    imgController.getHeight(),
                    controllerIndex * (imgController.getWidth() / 6),
                    0,
                    imgController, g);
    }

    /**
     * Copies img from (x, y) with its full width and height, rotated by 0, 90, 180 or 270 degrees
     * for trans 0-3. If createImage throws, or trans is another value, the image passed in is
     * returned.
     */
    public Image createPicture(Image img, int x, int y, int trans) {
        switch (trans) {
            case 0:
                try {
                    img = Image.createImage(img, x, y, img.getWidth(), img.getHeight(), 0);
                } catch (Exception e) {

                }
                break;

            case 1:
                try {
                    img = Image.createImage(img, x, y, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90);
                } catch (Exception e) {

                }
                break;

            case 2:
                try {
                    img = Image.createImage(img, x, y, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT180);
                } catch (Exception e) {

                }
                break;

            case 3:
                try {
                    img = Image.createImage(img, x, y, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270);
                } catch (Exception e) {

                }
                break;
        }
        return img;
    }

    /**
     * Redraws the controller frame selected by controllerIndex from imgController at (rectX,
     * rectY).
     */
    public void updatePicture(Graphics g, Image img) {
        Blt(rectX, rectY,
                imgController.getWidth() / 6,
                imgController.getHeight(),
                controllerIndex * (imgController.getWidth() / 6),
                0,
                imgController, g);

    }

    public void pointControlPressed(int x, int y, boolean which) {
        int key = 0;
        // 判断点击的是哪个方向键，是上下左右还是中心键

        if (which) {
            // Pad hit boxes are open 40x40 squares from conX/conY, with edges excluded. Touching a
            // new pad first releases the direction of the previous one. A touch on no pad sends
            // key 0, which matches no game action, so HandleGameKey ignores it.
            for (int i = 0; i < 4; i++)
                if ((x > conX[i] && x < conX[i] + 40) && (y > conY[i] && y < conY[i] + 40)) {
                    if (i == 0) key = UP;
                    if (i == 1) key = DOWN;
                    if (i == 2) key = LEFT;
                    if (i == 3) key = RIGHT;
                    prevKey = lastKey;
                    if (lastKey != key)
                        HandleGameKey(lastKey, false);

                    lastKey = key;
                }
            HandleGameKey(key, true);
        } else {
            // One sixth of imgController is split into a 3x3 grid, and the centre cross gives up,
            // left, fire, right and down. controllerIndex is set to the frame
            // drawControlPanel(false) shows: 1 fire, 2 up, 3 left, 4 right, 5 down.
            int width = imgController.getWidth() / 6 / 3;
            int height = imgController.getHeight() / 3;
            if (y > rectY && y < rectY + height)
                if (x > rectX + width && x < rectX + 2 * width) {
                    key = UP;
                    controllerIndex = 2;
                    HandleGameKey(key, true);
                }

            if (y > rectY + height && y < rectY + 2 * height)
                if (x > rectX && x < rectX + width) {
                    key = LEFT;
                    controllerIndex = 3;
                    HandleGameKey(key, true);
                } else if (x > rectX + width && x < rectX + 2 * width) {
                    key = FIRE;
                    controllerIndex = 1;
                    HandleGameKey(key, true);
                } else if (x > rectX + 2 * width && x < rectX + 3 * width) {
                    key = RIGHT;
                    controllerIndex = 4;
                    HandleGameKey(key, true);
                }

            if (y > rectY + 2 * height && y < rectY + 3 * height)
                if (x > rectX + width && x < rectX + 2 * width) {
                    key = DOWN;
                    controllerIndex = 5;
                    HandleGameKey(key, true);
                }
        }
    }

    public void pointControlReleased(int x, int y, boolean which
    ) {
        // Releases the direction under (x, y) and, if different, the one held before the last pad
        // change; controllerIndex returns to frame 0.
        int key = 0;
        if (which) {
            for (int i = 0; i < 4; i++)
                if ((x > conX[i] && x < conX[i] + 40) && (y > conY[i] && y < conY[i] + 40)) {
                    if (i == 0) key = UP;
                    if (i == 1) key = DOWN;
                    if (i == 2) key = LEFT;
                    if (i == 3) key = RIGHT;
                }
            HandleGameKey(key, false);
            if (prevKey != key) HandleGameKey(prevKey, false);
        } else {
            int width = imgController.getWidth() / 6 / 3;
            int height = imgController.getHeight() / 3;
            if (y > rectY && y < rectY + height)
                if (x > rectX + width && x < rectX + 2 * width) {
                    key = UP;
                    HandleGameKey(key, false);
                }

            if (y > rectY + height && y < rectY + 2 * height)
                if (x > rectX && x < rectX + width) {
                    key = LEFT;
                    HandleGameKey(key, false);
                } else if (x > rectX + width && x < rectX + 2 * width) {
                    key = FIRE;
                    HandleGameKey(key, false);
                } else if (x > rectX + 2 * width && x < rectX + 3 * width) {
                    key = RIGHT;
                    HandleGameKey(key, false);
                }

            if (y > rectY + 2 * height && y < rectY + 3 * height)
                if (x > rectX + width && x < rectX + 2 * width) {
                    key = DOWN;
                    HandleGameKey(key, false);
                }
        }
        controllerIndex = 0;
    }

    /**
     * Draws back to front: the field, shadows, the dunk overlay, fans, a dropped ball, enemies
     * sorted by y with the player inserted among them, a ball in the air, then the face and the
     * touch pads.
     */
    private void drawBasics(Graphics g) {
        drawField(g);
        drawShadow(g);
        int i, t;

        // While dunking, frame 5 of the level-0 enemy sheet is drawn with its bottom at BOARD_Y,
        // above the player's x.
        if (player.playerState == Data.PS_DUNKING) {
            int j;
            i = player.x - 12 - offsetx;
            j = Data.BOARD_Y - offsety;
            g.setClip(i, j - 32, 24, 32);
            g.drawImage(imgEnemy1[0].getImage(), i - 5 * 24, j, Graphics.LEFT | Graphics.BOTTOM);
        }

        // Fans stand on a row at field y 117 and freeze while the pause menu is up. After a made
        // shot or dunk they switch between frames 0 and 2 every 3 counter ticks; otherwise they
        // toggle 0/1 whenever tickTimePart is a multiple of Data.rand(5) + 10.
        for (t = 0; t < numFans; t++) {
            i = fans[t].x - offsetx - 12 - 1;
            int j = 117 - offsety - 32;
            g.setClip(i, j, 26, 32);

            if (state != Data.PM_PAUSE_MENU) {
                if (isShootIn || isDunkIn) {
                    if (counter / 3 % 2 == 0)
                        fans[t].idx = 0;
                    else
                        fans[t].idx = 2;
                } else {
                    int k = Data.rand(5) + 10;

                    if (tickTimePart % k == 0) {
                        fans[t].idx = fans[t].idx != 0 ? 0 : 1;
                    }
                }
            }
            g.drawImage(imgFans[fans[t].type].getImage(), i - fans[t].idx * 26, j, Graphics.LEFT | Graphics.TOP);
        }

        boolean isPlayerDrawn = false;

        // States from BS_DROP2 up are drawn first, behind everyone, which relies on the numeric
        // order of the BS_ constants.
        if (player.ballState >= Data.BS_DROP2)
            drawBall(g);

        if (!isTraining) {
            // sort enemies by y so nearer ones are drawn last
            int[] sort = {0, 1, 2, 3, 4};

            // A bubble sort over the active enemies only, stopping early after a pass with no
            // swap; sort has five slots, one per enemy.
            for (i = Data.ENEMY_NUM[Enemy.level] - 1; i >= 1; i--) {
                boolean didSwap = false;
                for (int j = 0; j < i; j++) {
                    if (enemy[sort[j]].y > enemy[sort[j + 1]].y) {
                        t = sort[j + 1];
                        sort[j + 1] = sort[j];
                        sort[j] = t;
                        didSwap = true;
                    }
                }
                if (!didSwap) break;
            }

            for (i = 0; i < Data.ENEMY_NUM[Enemy.level]; i++) {
                // The player is drawn just before the first enemy with a larger y (lower on
                // screen), so that enemy overlaps the player. With the ball held, ballInFront
                // decides whether the ball goes over or under the player.
                if (!isPlayerDrawn && player.orgy < enemy[sort[i]].y) {
                    if (player.ballState == Data.BS_KEEP) {
                        if (player.ballInFront()) {
                            drawPlayer(g);
                            drawBall(g);
                        } else {
                            drawBall(g);
                            drawPlayer(g);
                        }
                    } else drawPlayer(g);
                    isPlayerDrawn = true;
                }
                drawEnemy(sort[i], g);
            }
        }

        // No enemy was lower, or training has none, so the player goes on top.
        if (!isPlayerDrawn) {
            if (player.ballState == Data.BS_KEEP) {
                if (player.ballInFront()) {
                    drawPlayer(g);
                    drawBall(g);
                } else {
                    drawBall(g);
                    drawPlayer(g);
                }
            } else drawPlayer(g);
        }

        if (player.ballState == Data.BS_RISE || player.ballState == Data.BS_DROP1)
            drawBall(g);
        // The face is hidden on the screens where drawCenterMsg draws its own face box.
        int state = (GameManager.state == Data.PM_PAUSE_MENU ? lastState : GameManager.state);
        if (state != Data.PM_FINAL && state != Data.PM_BALL_CAUGHT)
            drawFace(g);
        drawControlPanel(g, true);
    }

    private void drawDunk(Graphics g) {
        drawBasics(g);
        drawPanel(g);

        // At the top of a dunk, a jittered frame 6 of the level's enemy sheet is drawn near the
        // basket.
        if (state == Data.PM_DUNK && (player.playerState == Data.PS_DUNKING ||
                player.playerState == Data.PS_HIGHEST)) {
            tmpx = Data.BOARD_X + Data.rand(20) - 10 - 12 - offsetx;
            tmpy = Data.BOARD_Y - Data.rand(10) - 5 - 16 - offsety;
            g.setClip(tmpx, tmpy, 24, 32);
            g.drawImage(imgEnemy1[Enemy.level].getImage(), tmpx - 6 * 24, tmpy + 32, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    private void drawPlay(Graphics g) {
        drawBasics(g);
        drawPanel(g);

        // Shows the time-up box in place of the hints and the power bar.
        if (isTimeUp) {
            int width = Data.SMALL_FONT.stringWidth(Data.strOverTime) + 2;
            int left = (screenWidth - width) >> 1;
            int top = (screenHeight >> 1) - 40;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xffa500);
            g.fillRoundRect(left, top, width, 30, 5, 5);
            g.setColor(0x00aaff);
            g.drawRoundRect(left, top, width, 30, 5, 5);
            g.drawRoundRect(left - 1, top - 1, width + 2, 32, 5, 5);
            g.setFont(Data.SMALL_FONT);
            g.setColor(0xffffff);
            g.drawString(Data.strOverTime, left + 2, top + 9, Graphics.LEFT | Graphics.TOP);
        } else {
            // imgTips holds two hints stacked. The clip shows only a band of half its height at
            // the bottom of the screen; the dunk hint places the image's lower half in it, the
            // shot hint its upper half.
            if (dunkable) {
                g.setClip(((screenWidth - imgTips.getWidth()) >> 1), screenHeight - (imgTips.getHeight() >> 1),
                        imgTips.getWidth(), imgTips.getHeight() >> 1);
                g.drawImage(imgTips, screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (shootable) {
                g.setClip(((screenWidth - imgTips.getWidth()) >> 1), screenHeight - (imgTips.getHeight() >> 1),
                        imgTips.getWidth(), imgTips.getHeight() >> 1);
                g.drawImage(imgTips, screenWidth >> 1, screenHeight + (imgTips.getHeight() >> 1),
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
            // The power bar is 40 px wide at 4 px per point, so 10 fills it and power 6 fills 24
            // px.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xff0000);
            g.fillRect(45, screenHeight - 11, 40, 10);
            g.setColor(0xffff00);
            g.fillRect(45, screenHeight - 11, player.bPower * 4, 10);
            g.setColor(0xffffff);
            g.drawRect(45, screenHeight - 11, 40, 10);
        }
    }

    /**
     * Checks run in the order shot made, opponents scored, dunk made, ball lost. Face frame 1 goes
     * with a score by the player, 2 with one by the opponents, and a lost ball shows no face.
     */
    private void drawFinal(Graphics g) {
        int idx = 0;
        if (isDunkIn || isShootIn) idx = 1;
        else if (isEnemyScored) idx = 2;

        if (isShootIn) {
            drawCenterMsg(Data.strShootIn, g, 1);
        } else if (isEnemyScored) {
            drawCenterMsg(Data.strEnemyScore, g, 2);
        } else if (isDunkIn) {
            drawCenterMsg(Data.strSlamDunk, g, 1);
        } else {
            drawCenterMsg(Data.strBallLost, g, -1);
        }
    }

    /**
     * Draws the scene and HUD, then a 30 px box 40 px above centre sized to the text, plus 28 px
     * when a 24 px face is shown. A 100 px message with a face gives width 130 and left edge 95.
     * The border blinks red on even counter values only when there is a face.
     */
    private void drawCenterMsg(String msg, Graphics g, int idx) {
        drawBasics(g);
        drawPanel(g);
        int left, top, width, res;

        res = 0;
        if (idx != -1) {
            res = 14;
        }
        width = Data.SMALL_FONT.stringWidth(msg) + res * 2 + 2;
        left = (screenWidth - width) >> 1;
        top = (screenHeight >> 1) - 40;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffa500);
        g.fillRoundRect(left, top, width, 30, 5, 5);

        if ((counter % 2) == 0 && idx != -1) {
            g.setColor(0xff0000);
        } else g.setColor(0x00aaff);

        g.drawRoundRect(left, top, width, 30, 5, 5);
        g.drawRoundRect(left - 1, top - 1, width + 2, 32, 5, 5);

        if (idx > -1) {
            g.setClip(left + 2, top + 1, 24, imgFace.getHeight());
            g.drawImage(imgFace, left + 2 - idx * 24, top + 1, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        g.setFont(Data.SMALL_FONT);
        g.setColor(0xffffff);
        g.drawString(msg, left + res * 2 + 2, top + 9, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * imgOver holds two stacked banners: the top half for a win (strictly more points), the bottom
     * half otherwise.
     */
    private void drawGameOver(Graphics g) {
        drawBasics(g);
        drawPanel(g);
        int sx = (screenWidth >> 1) - (imgOver.getWidth() >> 1);
        int sy = (screenHeight >> 1) - (imgOver.getHeight() >> 1);
        g.setClip(sx, sy, imgOver.getWidth(), imgOver.getHeight() >> 1);
        if (scores[0] > scores[1]) {
            g.drawImage(imgOver, sx, sy, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(imgOver, sx, sy - (imgOver.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Level intro driven by counter. Ticks 0-3 lay stripes of imgLevelBack 2 px apart, 32 more per
     * tick, covering 64 px at 0 and 256 at 3; from tick 4 the full 320 px band shows. Ticks 4-17
     * run the player across through runToNextLevel, which moves the player from inside drawing,
     * while imgLevel slides in from the left; it reaches the centre at 18 and stays there.
     */
    private void drawLevel(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int ii;
        g.drawImage(imgField, screenWidth >> 1, screenHeight,
                Graphics.BOTTOM | Graphics.HCENTER);

        offsetx = offsety = 0;
        if (counter <= 3) {
            ii = (screenWidth >> 1) / 5;
            for (int i = 0; i < (counter + 1) * ii; i++)
                g.drawImage(imgLevelBack, i * 2, screenHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
        } else {
            for (int i = 0; i < (screenWidth >> 1); i++)
                g.drawImage(imgLevelBack, i * 2, screenHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
            if (counter < 18) {
                ii = ((screenWidth >> 1) + (imgLevel.getWidth() >> 1)) * (counter - 3) / 15;
                // Shadows and sprites here need no camera offsets, since both offsets were set to
                // 0 above.
                player.runToNextLevel(24 + ii, screenHeight >> 1, counter - 4);

                g.setColor(0x7A4B1F);
                int sx, sy;
                sx = player.x - 12;
                sy = player.orgy + 16 - 5;
                g.setClip(sx, sy, 24, 8);
                g.fillRoundRect(sx, sy, 24, 8, 10, 10);
                sx = player.ballx - 5;
                sy = player.ballyLow + 5 - 2;
                g.setClip(sx, sy, 10, 5);
                g.fillRoundRect(sx, sy, 10, 5, 6, 6);

                if (player.ballInFront()) {
                    drawPlayer(g);
                    drawBall(g);
                } else {
                    drawBall(g);
                    drawPlayer(g);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(imgLevel, ii - imgLevel.getWidth(), screenHeight >> 1,
                        Graphics.LEFT | Graphics.VCENTER);
            } else {
                g.drawImage(imgLevel, (screenWidth >> 1) - (imgLevel.getWidth() >> 1), screenHeight >> 1,
                        Graphics.LEFT | Graphics.VCENTER);
            }
        }

        if ((GameManager.state != Data.PM_TRAIN_MENU) && (GameManager.state != Data.PM_PAUSE_MENU)) {
            g.setClip(screenWidth - 35, CMD_ANCHOR_Y_R - 9, imgLabel.getWidth(), 18);
            g.drawImage(imgLabel, screenWidth - 35, CMD_ANCHOR_Y_R - 9 - 18 * 6, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Redraws the frozen scene by lastState, then the two-item box, with the selected item in
     * white and the other in yellow. The text rows at y 103 and 121 line up with the pointer boxes
     * centred at 110 and 130 in pointerPressed.
     */
    private void drawPauseMenu(Graphics g) {
        switch (lastState) {
            case Data.PM_LEVEL:
                drawLevel(g);
                break;
            case Data.PM_PLAY:
            case Data.PM_SHOOT:
                drawPlay(g);
                break;
            case Data.PM_DUNK:
                drawDunk(g);
                break;
            case Data.PM_FINAL:
                drawFinal(g);
                break;
            case Data.PM_GAME_OVER:
                drawGameOver(g);
                break;
            case Data.PM_BALL_CAUGHT:
                drawCenterMsg(Data.strBallCaught, g, 2);
                break;
            case Data.PM_DIALOG:
                drawDialog(g);
                break;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x00aaff);
        g.fillRoundRect((screenWidth >> 1) - 35, (screenHeight >> 1) - 20, 70, 40, 5, 5);
        g.setColor(0x005f8f);
        g.drawRoundRect((screenWidth >> 1) - 35, (screenHeight >> 1) - 20, 70, 40, 5, 5);
        g.drawRoundRect((screenWidth >> 1) - 36, (screenHeight >> 1) - 21, 72, 42, 5, 5);
        g.setFont(Data.SMALL_FONT);
        for (int i = 0; i <= 1; i++) {
            if (i == itemIndex) g.setColor(0xffffff);
            else g.setColor(0xfde302);
            g.drawString(Data.strMenu[i], screenWidth >> 1,
                    (screenHeight >> 1) - 17 + i * 18, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Draws only the prompt strip and command buttons over whatever frame the buffer already
     * holds, which is the game-over picture drawn before.
     */
    private void drawUploadScore(Graphics g) {
        g.setFont(Data.SMALL_FONT);
        g.setColor(0xffa500);
        g.fillRect(1, screenHeight - 51, screenWidth - 2, 50);
        g.setColor(0x00aaff);
        g.drawRect(1, screenHeight - 51, screenWidth - 2, 50);
        g.drawRect(0, screenHeight - 52, screenWidth, 52);
        g.setColor(0xffffff);
        g.drawString("是否刷新排行榜?", 10, screenHeight - 43, Graphics.LEFT | Graphics.TOP);

        drawCmdPanel();
        drawCmdButton(false, 4);
        drawCmdButton(true, 1);
    }

    /**
     * Shows the court as the round ended, with the retry box; the left command button retries
     * through HandleTrainMenu, the right returns to the menu.
     */
    private void drawTrainMenu(Graphics g) {
        drawBasics(g);
        drawPanel(g);

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x00aaff);
        int width = Data.SMALL_FONT.stringWidth(Data.strAgain) + 10;
        g.fillRoundRect(((screenWidth - width) >> 1), (screenHeight >> 1) - 10, width, 20, 5, 5);
        g.setColor(0x005f8f);
        g.drawRoundRect(((screenWidth - width) >> 1), (screenHeight >> 1) - 10, width, 20, 5, 5);
        g.drawRoundRect(((screenWidth - width) >> 1) - 1, (screenHeight >> 1) - 11, width + 2, 22, 5, 5);
        g.setFont(Data.SMALL_FONT);
        g.setColor(0xffffff);
        g.drawString(Data.strAgain, screenWidth >> 1, (screenHeight >> 1) - 6, Graphics.HCENTER | Graphics.TOP);

        drawCmdPanel();

        drawCmdButton(true, 1);
        drawCmdButton(false, 4);
    }

    /**
     * Level briefing: the field, face and HUD, then up to 6 lines from the current page of
     * strKeyInfo in training or strDialog for the level, and the any-key hint. Keys and taps page
     * through it, and the last page starts play.
     */
    private void drawDialog(Graphics g) {
        drawField(g);
        drawFace(g);
        drawPanel(g);

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffa500);
        int i;
        g.fillRoundRect(halfWidth - 85, 70, 179, 115, 5, 5);
        g.setColor(0x00aaff);
        g.drawRoundRect(halfWidth - 85, 70, 179, 115, 5, 5);
        g.drawRoundRect(halfWidth - 85 - 1, 69, 179 + 2, 115 + 2, 5, 5);

        g.fillRoundRect(halfWidth - 56, 175, 120, 20, 5, 5);

        g.setColor(0xffffff);
        g.drawRoundRect(halfWidth - 56, 175, 120, 20, 5, 5);
        g.drawRoundRect(halfWidth - 56 - 1, 174, 120 + 2, 20 + 2, 5, 5);
        g.setFont(Data.SMALL_FONT);
        g.setColor(0xffffff);

        int top = 75;
        String[] text = isTraining ? Data.strKeyInfo : Data.strDialog[Enemy.level];
        int length = text.length;

        int offset = DLG_LINES_PER_PAGE * currentPage;
        for (i = 0; i < DLG_LINES_PER_PAGE && offset + i < length; i++) {
            g.drawString(text[offset + i], halfWidth - 85 + 2, top + DLG_LINE_HEIGHT * i, Graphics.LEFT | Graphics.TOP);
        }
        g.drawString(Data.strAnyKey, screenWidth >> 1, 177, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * A spectator: num fixes its side and spacing, type picks one of the four imgFans copies, and
     * idx is the current 26 px frame.
     */
    class Fans {
        int x;
        int type;
        int idx;
        int num;

        public Fans(int num) {
            this.num = num;
        }

        /**
         * Even numbers stand right of x 145 and odd ones left of 140, 15 px further out per
         * number, with a random shift; fan 2 gets 175 + rand(10) and fan 3 gets 95 - rand(10).
         */
        public void Reset() {
            if (num % 2 == 0) {
                x = 145 + num * 15 + Data.rand(10);
            } else {
                x = 140 - num * 15 - Data.rand(10);
            }
            this.type = Data.rand(4);
            this.idx = Data.rand(2);
        }
    }
}
