/*
 * Holds the game's shared constants and small static helpers: classpath image paths, on-screen
 * text, state codes for play mode, player and ball, tick-based timing, field geometry, per-level
 * enemy layouts, animation frame tables, three system fonts, a random-number helper and
 * drop-shadow text drawing. Everything is static and read directly by other classes, as CLogo does
 * when it sets GameManager.state to PM_LOAD. Several tables have a separate count beside them (the
 * *_MAX values and ENEMY_NUM), so a table and its count must be changed together.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Store game data
 */
public class Data {

    /**
     * Paths start with a slash so they resolve from the root of the application jar, the way CLogo
     * loads its logo with Image.createImage. A wrong path makes that call throw rather than return
     * null.
     */
    static final String IMG_BACK = "/res/textback.png";

    static final String IMG_SPLASH = "/res/splash.png";
    static final String IMG_ICON = "/res/icon.png";
    static final String IMG_FIELD = "/res/field.png";
    static final String IMG_FACE = "/res/face.png";
    static final String IMG_PLAYER = "/res/player.png";
    static final String IMG_BALL = "/res/ball.png";
    static final String IMG_DUNK = "/res/dunk.png";
    static final String IMG_BIGNUM = "/res/bignum.png";
    static final String IMG_OVER = "/res/win-lose.png";
    static final String IMG_ATTACK = "/res/attack.png";

    static final String IMG_SCORE = "/res/score.png";
    static final String IMG_SCOREBACK = "/res/scoreback.png";
    static final String IMG_SEC = "/res/sec.png";
    static final String IMG_TIPS = "/res/tips.png";

    static final String IMG_LEVELBACK = "/res/pass-back.png";
    static final String IMG_LEVEL = "/res/pass-text.png";
    static final String IMG_BLINK = "/res/blink.png";
    static final String IMG_ENEMY1 = "/res/enemy1.png";
    static final String IMG_ENEMY2 = "/res/enemy2.png";

    static final String IMG_MENU = "/res/menu.png";
    static final String IMG_SELECT = "/res/select.png";
    static final String IMG_MENU2 = "/res/menu2.png";
    static final String IMG_MENU2B = "/res/menu2-b.png";
    static final String IMG_MENU2T = "/res/menu2-t.png";
    static final String IMG_BUTTON = "/res/btn.png";
    static final String IMG_BTNTEXT = "/res/btntext.png";
    static final String IMG_GIRL = "/res/girl.png";
    static final String IMG_BOY = "/res/boy.png";
    static final String IMG_HAND = "/res/hand.png";
    static final String IMG_CONTROLLER = "/res/controller.png";
    static final String IMG_CONTROLLER2 = "/res/controller2.png";

    /**
     * Graphics.drawString does not wrap, so longer text is stored pre-split into short lines, as
     * in strDialog and strKeyInfo.
     */
    static final String strLoading = "载入中...";
    static final String strShootIn = "球进了，投球得分";
    static final String strBallLost = "再来组织一次进攻";
    static final String strEnemyScore = "电脑得分了";
    static final String strSlamDunk = "好球，灌篮得分";
    static final String strOverTime = "进攻超时";
    static final String strBallCaught = "球被断了";
    static final String strAnyKey = "按任意键继续";
    static final String strAgain = "是否再来一次？";
    /**
     * Four pages of dialogue with 12, 5, 3 and 5 lines, so code paging through it must use each
     * row's own length rather than a fixed count.
     */
    static final String[][] strDialog = {
        {
            "红毛丹刚从洛城搬到芝加",
            "哥，人生地不熟，想找个",
            "朋友打打球都找不到，还",
            "好发现了后院一个社区篮",
            "球场。一个人也可以灌灌",
            "篮嘛。可是这儿的人还挺",
            "排外的，这不，来了三个",
            "挑战者了--洛曼、加列、",
            "杰特，“小子，你新新新",
            "来的吧，一边儿玩去”。",
            "小丹一笑，“打赢我，就",
            "让你们玩”。"
        },
        {
            "红毛丹：“你们几个还差",
            "点儿，偶还没出汗呢，要",
            "不叫上你们的朋友，一块", "儿上。”",
            "高比：“我来啦”。",},
        {
            "红毛丹：“现在才刚刚开",
            "始，还有人要加入吗？”",
            "麦基：“我也加入吧”。",},
        {
            "“哗，这位大侠，真的好",
            "功夫啊，我服了你了，刚",
            "才还没看清你是怎么扣篮", "的，再给我们表演一下吧",
            "小丹：“好啊”。"
        }
    };
    /**
     * Thirteen pre-split help lines, the first a heading padded with leading spaces.
     */
    static final String[] strKeyInfo = {
        "        ===操作说明===",
        "玩家用方向键控制攻方球",
        "员运球过人，连击某个方",
        "向键则可以施展过人绝招",
        "。此时处于暂时的无敌状",
        "态，即对手不能断球。若", "进入投篮区域，此时屏幕",
        "下方提示“投篮”， 则可以", "按中心键投篮；若进入扣", "篮区域，此时屏幕下方提",
        "示“扣篮”， 则可以按中心", "键扣篮，离篮筐越近命中", "率越高。"
    };

    /**
     * Two menu labels, so any selection index used with them must stay 0 or 1.
     */
    static final String[] strMenu = {
        "继续游戏", "退出游戏"
    };

    // play mode constants
    static final int PM_LOGO1 = -10;
    static final int PM_LOGO2 = -9;
    static final int PM_LOGO3 = -8;
    /**
     * CLogo.gotoGame stores this value in GameManager.state, after setting GameManager.counter to
     * 10, just before it shows the manager.
     */
    static final int PM_LOAD = -7; //闪屏结束
    static final int PM_MAIN = -6; // 游戏选单
    static final int PM_MVP = -5; // MVP
    static final int PM_ABOUT = -4;
    static final int PM_HELP = -3;
    static final int PM_UPLOAD_SCORE = -2;
    static final int PM_PAUSE = -1;

    /**
     * The play-mode codes above are negative and these are positive, with 5 left unassigned. A new
     * code must not reuse any value in the group, or the two could not be told apart.
     */
    static final int PM_LEVEL = 1;
    static final int PM_PLAY = 2;
    static final int PM_SHOOT = 3;
    static final int PM_DUNK = 4;
    static final int PM_FINAL = 6;
    static final int PM_GAME_OVER = 7;
    static final int PM_BALL_CAUGHT = 8;
    static final int PM_DIALOG = 9;
    static final int PM_PAUSE_MENU = 10;
    static final int PM_TRAIN_MENU = 11;
    
    static final int PM_COMPANY_LOGO = 12;

    // player state constants
    static final int PS_NORMAL = 1;
    static final int PS_MOVE_LEFT = 2;
    static final int PS_MOVE_UP = 3;
    static final int PS_MOVE_RIGHT = 4;
    static final int PS_MOVE_DOWN = 5;
    static final int PS_JUMPING = 6;
    static final int PS_HIGHEST = 7;
    static final int PS_DUNKING = 8;
    static final int PS_DROPPING = 9;
    static final int PS_BACK = 10;
    static final int PS_BREAK = 11;

    // ball state constants
    static final int BS_KEEP = 1;
    static final int BS_RISE = 2;
    static final int BS_DROP1 = 3;
    static final int BS_DROP2 = 4;
    static final int BS_BACK = 5;

    // game timing constants
    static long MILLIS_PER_TICK = 100;
    /**
     * These are computed once when Data is loaded, so changing the non-final MILLIS_PER_TICK later
     * leaves them at their first values. At 100 ms per tick they come to 100, 600 and 240 ticks,
     * and TICKS_SEC to 10. Integer division truncates, so 30 ms per tick would give TICKS_SEC 33.
     */
    static final long TICKS_URGENT = 10000 / MILLIS_PER_TICK;
    static final long TICKS_TOTAL = 60000 / MILLIS_PER_TICK;
    static final long TICKS_PLAY = 24000 / MILLIS_PER_TICK;

    static final long TICKS_SEC = 1000 / MILLIS_PER_TICK;
// play field constants
    static final int LEVEL_MAX = 4;
    /**
     * The bounds lie inside the 320 by 250 field: x runs from FLD_LEFT 5 to FLD_RIGHT 315 and y
     * from FLD_TOP 99 to FLD_BOTTOM 234, with FLD_MIDDLE 172 between them.
     */
    static final int FRM_WIDTH = 24;
    static final int FRM_HEIGHT = 32;
    static final int FLD_WIDTH = 320;
    static final int FLD_HEIGHT = 250;
    static final int FLD_TOP = 99;
    static final int FLD_BOTTOM = 234;
    static final int FLD_LEFT = 5;
    static final int FLD_RIGHT = 315;
    static final int FLD_MIDDLE = 172;

    static final int FLD_LEFT_UP = 68; // 篮板与投篮线的边界
    static final int FLD_RIGHT_UP = 250;

    static final int BNUM_WIDTH = 9;
    static final int FACE_WIDTH = 24;
    static final int BALL_WIDTH = 10;
    static final int BALL_HEIGHT = 10;
    static final int FLD_FLOOR = 120;

    static final int FLD_AK_LEFT = -86;
    static final int FLD_AK_RIGHT = 89;

    static final int BOARD_X = 158;
    static final int BOARD_Y = 64;
    static final int X_START = 163;
    static final int Y_START = 230;
    static final int MAX_JUMP = -5 * 1;
    static final int STEP_JUMP = 1;
    static final int STEP_DROP = 1;
    //player moving speed
    static final int SPD_PLAYER = 5;
    static final int BREAK_COST = 2; // 攻击的消耗体力
    /**
     * SPD_ENEMY and ACC_ENEMY hold four entries each, the same count as LEVEL_MAX, ENEMY_NUM and
     * ENEMY_POS. A zero-based index into them must stay within 0 to 3, and all of them must grow
     * together if any gets a fifth entry.
     */
    static final int[] SPD_ENEMY = {
        5, 5, 5, 5, //这里最好设置成不同的速度
    };
    static final int[] ACC_ENEMY = {
        1, 1, 1, 2, //这里最好设置成不同的速度
    };

    /**
     * In each pair the UP value is negative and the DOWN value positive, and the DOWN size exceeds
     * the UP size by one: 5 and 6, 2 and 3, 6 and 7.
     */
    static final int SPD_BALL_UP_V = -5;
    static final int SPD_BALL_DOWN_V = 6;

    static final int SPD_BALL_UP_L = -2;
    static final int SPD_BALL_DOWN_L = 3;

    static final int SPD_BALL_UP_R = -6;
    static final int SPD_BALL_DOWN_R = 7;
    static final int PLAYER_OFFSET = 25;

    static final int SHOOT_DIVIDERX = 7;
    static final int SHOOT_DIVIDERY = 8;
    static final int SHOOT_OFFSET = 24;

    static final int FLYING_STEP = 1000; //flying ball moving step length

    static final int DUNK_LINE_DIV = 15; // left to right
    static final int DUNK_JUMP_SPEED = 10;
    static final int DUNK_LIMIT_D = 600;
    static final int BASKET_LEFT = 142;
    static final int BASKET_RIGHT = 154;

    static final int SHOOTABLE = 190;

    static final int DUNKABLE = 1800;

    static final int CATCHABLE = 50;

    static final int BLOCK_MY = 35;
    static final int BLOCK_MX = 50;
    static final int BLOCKABLE = 5000;
    /**
     * Four layouts of five {x, y} slots. ENEMY_NUM gives how many leading slots are real (3, 4, 5
     * and 5), and the {0, 0} entries only pad the shorter layouts to five. Every real position
     * lies inside the field bounds, for example {100, 145}.
     */
    static final int[][][] ENEMY_POS = {
        {
            {160, 180}, {130, 140}, {190, 140}, {0, 0}, {0, 0},}, {
            {160, 190}, {160, 155}, {220, 145}, {100, 145}, {0, 0},}, {
            {160, 190}, {130, 170}, {190, 170}, {120, 135}, {200, 135},},
        {
            {165, 190}, {135, 175}, {190, 160}, {110, 140}, {210, 135},}
    };
    static final int[] ENEMY_NUM = {3, 4, 5, 5};

    /**
     * Fetched once, when Data is first loaded, and shared by every caller.
     */
    static final Font LARGE_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    static final Font MEDIUM_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Equals the two rows of PLAYER_STAND, as each *_MAX constant equals the row count of its
     * tables. It is a safe frame bound only while the two are kept equal.
     */
    static final int PLAYER_STAND_MAX = 2;
    /*玩家的状态：站立、左、右、上移动时的脚步*/
    static final int[][] PLAYER_STAND = {
        {0, 0},
        {0, 1}
    };

    /**
     * Four groups of eight frames. Every x offset lies from 1 to 21, within FRM_WIDTH 24, and
     * every y offset is -6 or -2.
     */
    static final int[][][] PLAYER_BALL = { // anim, x, y
        {
            {20, 20, -6},
            {21, 15, -6},
            {20, 20, -6},
            {21, 15, -6},
            {18, 10, -6},
            {19, 2, -2},
            {18, 6, -2},
            {18, 6, -2},
        },
        {
            {4, 14, -2},
            {5, 18, -2},
            {5, 18, -2},
            {4, 14, -2},
            {9, 10, -2},
            {12, 3, -2},
            {11, 3, -2},
            {11, 4, -2},
        },
        {
            {21, 14, -6},
            {20, 18, -6},
            {20, 18, -6},
            {21, 14, -6},
            {15, 10, -6},
            {12, 1, -6},
            {13, 1, -6},
            {13, 2, -6},
        },
        {
            {6, 20, -6},
            {4, 19, -2},
            {21, 18, -6},
            {18, 21, -2},
            {3, 19, -2},
            {2, 14, -2},
            {3, 19, -2},
            {3, 15, -2},
        }
    };


    /**
     * Six groups of three triples with x from 1 to 22. Every y is -2 except the first frame of the
     * first group, which is -6.
     */
    static final int[][][] PLAYER_DUNK_BALL = {
        {{11, 14, -6}, {11, 1, -2}, {11, 1, -2},},
        {{17, 21, -2}, {15, 18, -2}, {18, 3, -2},},
        {{14, 22, -2}, {10, 5, -2}, {16, 3, -2},},
        {{6, 21, -2}, {3, 18, -2}, {14, 3, -2},},
        {{10, 22, -2}, {14, 5, -2}, {8, 3, -2},},
        {{18, 21, -2}, {21, 18, -2}, {10, 3, -2},},};
    //players character's action
    
    
    static final int PLAYER_MOVE_UP_MAX = 3;
    static final int[][] PLAYER_MOVE_UP = { // anim, speedY
        {0, 1},
        {0, 2},
        {0, 3}
    };
    static final int PLAYER_MOVE_LEFT_MAX = 3;
    static final int[][] PLAYER_MOVE_LEFT = {
        {2, 1},
        {2, 2},
        {2, 3},};
    static final int PLAYER_MOVE_RIGHT_MAX = 3;
    static final int[][] PLAYER_MOVE_RIGHT = {
        {1, 1},
        {1, 2},
        {1, 3},};
    static final int[] PLAYER_SHOOT = {1, 4, 5};
    static final int[] PLAYER_DUNK_NORMAL = {1, 6, 7};
    static final int[][][] PLAYER_DUNK_ROTATION = {
        {{0, 1}, {1, 1}, {3, 5}, {2, 6}, {0, 6},},
        {{1, 1}, {3, 5}, {2, 1}, {0, 6}, {1, 6},},
        {{2, 1}, {3, 5}, {1, 1}, {0, 6}, {2, 6},}};
    static final int[][] PLAYER_BREAK = {
        {1, 0, 2},
        {3, 1, 0},
        {3, 2, 0}
    };
    //enemy computer players character's action
    static final int ENEMY_DEF_MAX = 2;
    static final int[][] ENEMY_DEF_V = {
        {0, 0},
        {0, 1}
    };
    static final int[][] ENEMY_DEF_LEFT = {
        {0, 4},
        {0, 5}
    };
    static final int[][] ENEMY_DEF_RIGHT = {
        {0, 2},
        {0, 3}
    };

    static final int ENEMY_MOVE_MAX = 3;
    static final int[][] ENEMY_MOVE_V = {
        {0, 1},
        {0, 6},
        {0, 7}
    };
    static final int[][] ENEMY_MOVE_LEFT = {
        {0, 5},
        {1, 2},
        {1, 3},};
    static final int[][] ENEMY_MOVE_RIGHT = {
        {0, 3},
        {1, 0},
        {1, 1},};

    // random number generation
    private static final Random rnd = new Random();

    /**
     * Gives 0 to n - 1. nextInt() % n keeps the sign of the random int, so a remainder of -2 for n
     * = 5 becomes 2 after Math.abs, and the remainder is always smaller than n in size, so abs
     * cannot overflow. An n of 0 throws ArithmeticException.
     */
    public static int rand(int n) {
        return Math.abs(rnd.nextInt() % n);
    }

    /**
     * Draws the shadow colour one pixel right and one pixel down first, then the text colour at
     * (x, y), so the text covers all but one edge of its shadow. x is the horizontal centre and y
     * the top, and the Graphics colour is left at txtcolor afterwards.
     */
    public static void drawShadowStrTopOn(final String s, int x, int y, int txtcolor,
            int shadowcolor, final Graphics gc) {
        gc.setColor(shadowcolor);
        gc.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER);

        gc.setColor(txtcolor);
        gc.drawString(s, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Same two-pass shadow as drawShadowStrTopOn, but y is the bottom of the text.
     */
    public static void drawShadowStrBottomAt(final String s, int x, int y, int txtcolor,
            int shadowcolor, final Graphics gc) {
        gc.setColor(shadowcolor);
        gc.drawString(s, x + 1, y + 1, Graphics.BOTTOM | Graphics.HCENTER);

        gc.setColor(txtcolor);
        gc.drawString(s, x, y, Graphics.BOTTOM | Graphics.HCENTER);

    }

    /**
     * Bottom-left anchor: the text starts at x and sits above y.
     */
    public static void drawShadowStrLeftAt(final String s, int x, int y, int txtcolor,
            int shadowcolor, final Graphics gc) {
        gc.setColor(shadowcolor);
        gc.drawString(s, x + 1, y + 1, Graphics.BOTTOM | Graphics.LEFT);

        gc.setColor(txtcolor);
        gc.drawString(s, x, y, Graphics.BOTTOM | Graphics.LEFT);

    }

    /**
     * Bottom-right anchor: the text ends at x, so right-aligned columns share one x.
     */
    public static void drawShadowStrRightAt(final String s, int x, int y, int txtcolor,
            int shadowcolor, final Graphics gc) {
        gc.setColor(shadowcolor);
        gc.drawString(s, x + 1, y + 1, Graphics.BOTTOM | Graphics.RIGHT);

        gc.setColor(txtcolor);
        gc.drawString(s, x, y, Graphics.BOTTOM | Graphics.RIGHT);

    }

    /**
     * Zero counts as positive: sign(0) is 1 and sign(-3) is -1, so the result never comes out as
     * 0.
     */
    public static int sign(int value) {
        return value < 0 ? -1 : 1;
    }
}
