/**
 * Models one computer defender. reset places it near a per-level table spot. On each tick it moves
 * along one axis toward a target, with speed changes limited by acc and capped by the level speed,
 * and is clamped to the field. It then picks an animation frame from where the ball is and rolls a
 * distance-based catch test. position picks the target and then stands still or walks; block
 * chases the ball itself. Both run the move, boundCheck, setFrame and gotcha in that order, and
 * the static level, shared by every instance, indexes the per-level tables.
 */
public class Enemy {
    /**
     * Shared by all defenders; it selects rows of ENEMY_POS, ACC_ENEMY and SPD_ENEMY and raises
     * the catch and scoring odds.
     */
    static int level=0;
    int orgx,orgy,x,y,spdx,spdy,acc,num,frameIdx,frameRow,frameCol,state;
    int marginx,marginy;
    boolean isBack;
    public Enemy(int no) {
        this.num = no;
        reset();
    }
    public void reset() {
        // The home spot is the table position plus 10 minus a random value; isBlockable and
        // position measure from it, not from the current x,y.
        orgx = Data.ENEMY_POS[level][this.num][0]
                - Data.rand(20) + 10;
        orgy = Data.ENEMY_POS[level][this.num][1]
                - Data.rand(20) + 10;
        x = orgx;
        y = orgy;
        this.frameIdx = Data.rand(2);
        this.frameRow = Data.ENEMY_DEF_V[this.frameIdx][0];
        this.frameCol = Data.ENEMY_DEF_V[this.frameIdx][1];
        spdx = 0;
        spdy = 0;
        acc = Data.ACC_ENEMY[level];
        state = Data.PS_NORMAL;
        // Since + binds tighter than >>, the factor is (num+1)>>1: num 0 adds 150 to BLOCK_MX, num
        // 1 and 2 add 100, num 3 and 4 add 50, and num 5 and 6 add nothing.
        this.marginx = Data.BLOCK_MX + (3 - (this.num + 1 >> 1)) * 50;
        this.marginy = Data.BLOCK_MY + (3 - (this.num + 1 >> 1)) * 30;
        this.isBack = false;
    }
    /** 边界检查 */
    private void boundCheck() {
        if (x < Data.FLD_LEFT)
            x = Data.FLD_LEFT;
        else if (x > Data.FLD_RIGHT)
            x = Data.FLD_RIGHT;

        if (y < Data.FLD_TOP)
            y = Data.FLD_TOP;
        // Above FLD_MIDDLE both edges are slanted lines through the middle row, computed in
        // hundredths so the slopes keep integer precision, and x is pushed back inside them.
        if (y < Data.FLD_MIDDLE) {
            int xb = (y - Data.FLD_MIDDLE) * Data.FLD_AK_LEFT;
            if (x * 100 < xb)
                x = xb / 100 + 1;
            xb = (y - Data.FLD_MIDDLE) * Data.FLD_AK_RIGHT + Data.FLD_RIGHT * 100;
            if (x * 100 > xb)
                x = xb / 100;
        }
    }
    /** 敌方是否得分 */
    public static boolean enemyScore(){
        return Data.rand(6) <= level+1;
    }
    /** 防守能力 */
    public boolean isBlockable(int px,int py) {
        return Math.abs(px - orgx) < marginx
                && Math.abs(py - orgy) < marginy;
    }
    /** 割球 ,是否触球*/
    public boolean block(int px,int py,int tt){
        int dx = px - x;
        int dy = py - y;
        // Speed may change by at most acc per call and stays within plus or minus
        // SPD_ENEMY[level]; e.g. spdy 2, acc 3, cap 4 give a window of -1 to 4.
        int maxsy = spdy + acc;
        if (maxsy > Data.SPD_ENEMY[level]) maxsy = Data.SPD_ENEMY[level];
        int maxsx = spdx + acc;
        if (maxsx > Data.SPD_ENEMY[level]) maxsx = Data.SPD_ENEMY[level];
        int minsy = spdy - acc;
        if (minsy < -Data.SPD_ENEMY[level]) minsy = -Data.SPD_ENEMY[level];
        int minsx = spdx - acc;
        if (minsx < -Data.SPD_ENEMY[level]) minsx = -Data.SPD_ENEMY[level];

        // The chase goes vertical when the ball is above, when it is under 15 below and more below
        // than sideways, or when the vertical gap beats the horizontal by over 10; e.g. dx 5, dy 8
        // goes vertical and dx 20, dy 25 goes horizontal.
        if (dy < 0 || (dy < 15 && dy > Math.abs(dx)) || dy > Math.abs(dx)+10) {
            if (dy < minsy)
                spdy = minsy;
            else if (dy > maxsy)
                spdy = maxsy;
            else
                spdy = dy;

            // Only one axis moves per call, and zeroing the other makes its next window start from
            // rest.
            spdx = 0;

            y += spdy;

            if (spdy < 0)
                state = Data.PS_MOVE_UP;
            else if (spdy > 0)
                state = Data.PS_MOVE_DOWN;
            else
                state = Data.PS_NORMAL;
        } else {
            if (dx < minsx)
                spdx = minsx;
            else if (dx > maxsx)
                spdx = maxsx;
            else
                spdx = dx;

            spdy = 0;

            x += spdx;

            if (spdx < 0)
                state = Data.PS_MOVE_LEFT;
            else if (spdx > 0)
                state = Data.PS_MOVE_RIGHT;
            else
                state = Data.PS_NORMAL;
        }
        // Clamping first lets the frame and the catch test see the final position.
        boundCheck();
        setFrame(px,py,tt);
        return gotcha(px, py);
    }
    /** 跟球 */
    public void mark(int tx,int ty){
        int dx = tx - x;
        int dy = ty - y;

        int maxsy = spdy + acc;
        if (maxsy > Data.SPD_ENEMY[level]) maxsy = Data.SPD_ENEMY[level];
        int maxsx = spdx + acc;
        if (maxsx > Data.SPD_ENEMY[level]) maxsx = Data.SPD_ENEMY[level];
        int minsy = spdy - acc;
        if (minsy < -Data.SPD_ENEMY[level]) minsy = -Data.SPD_ENEMY[level];
        int minsx = spdx - acc;
        if (minsx < -Data.SPD_ENEMY[level]) minsx = -Data.SPD_ENEMY[level];
        // Same chase as block but without the 15 and 10 thresholds: vertical whenever the target
        // is above or more below than sideways.
        if (dy < 0 || dy > Math.abs(dx)) {
            if (dy < minsy)
                spdy = minsy;
            else if (dy > maxsy)
                spdy = maxsy;
            else
                spdy = dy;
            spdx = 0;
            y += spdy;
            if (spdy < 0)
                state = Data.PS_MOVE_UP;
            else if (spdy > 0)
                state = Data.PS_MOVE_DOWN;
            else
                state = Data.PS_NORMAL;
        } else {
            if (dx < minsx)
                spdx = minsx;
            else if (dx > maxsx)
                spdx = maxsx;
            else
                spdx = dx;

            spdy = 0;

            x += spdx;

            if (spdx < 0)
            	state = Data.PS_MOVE_LEFT;
            else if (spdx > 0)
            	state = Data.PS_MOVE_RIGHT;
            else
                state = Data.PS_NORMAL;
        }
        boundCheck();
    }
    /**
     * Standing frames cycle 0 and 1, advancing every third tick; moving frames cycle 0 to 2,
     * advancing every second tick. When the back view applies, isBack is set and frameRow and
     * frameCol keep their old values while frameIdx is cut to 0 or 1.
     */
    public void setFrame(int px,int py,int tt){
    	this.isBack = false;
    	if (state == Data.PS_NORMAL) {
            if (tt % 3 == 0)
                this.frameIdx = (this.frameIdx + 1) % 2;
            else
            	this.frameIdx = this.frameIdx % 2;

            if (y < py - 10) {
                this.frameRow = Data.ENEMY_DEF_V[this.frameIdx][0];
                this.frameCol = Data.ENEMY_DEF_V[this.frameIdx][1];
            } else if (y > py && x < px + 30 && x > px - 30) {            	
            	this.isBack = true;
                this.frameIdx %= 2;
            } else if (px < x) {                
                this.frameRow = Data.ENEMY_DEF_LEFT[this.frameIdx][0];
                this.frameCol = Data.ENEMY_DEF_LEFT[this.frameIdx][1];
            } else {
                this.frameRow = Data.ENEMY_DEF_RIGHT[this.frameIdx][0];
                this.frameCol = Data.ENEMY_DEF_RIGHT[this.frameIdx][1];
            }
        } else {
            if (tt % 2 == 0)
            	this.frameIdx = (this.frameIdx + 1) % 3;
            else
            	this.frameIdx = this.frameIdx % 3;

            // Within 20 sideways of the ball the vertical moving pair is used, or the back view if
            // the defender is lower than the ball; farther away the move direction picks the pair.
            if (x >= px - 20 && x <= px + 20) {
                if (y <= py) {
                    this.frameRow = Data.ENEMY_MOVE_V[this.frameIdx][0];
                    this.frameCol = Data.ENEMY_MOVE_V[this.frameIdx][1];
                } else {
                	this.isBack = true;
                    this.frameIdx %= 2;
                }
            } else {
                switch (state) {
                case Data.PS_MOVE_LEFT:
                    this.frameRow = Data.ENEMY_MOVE_LEFT[this.frameIdx][0];
                    this.frameCol = Data.ENEMY_MOVE_LEFT[this.frameIdx][1];
                    break;
                case Data.PS_MOVE_RIGHT:
                    this.frameRow = Data.ENEMY_MOVE_RIGHT[this.frameIdx][0];
                    this.frameCol = Data.ENEMY_MOVE_RIGHT[this.frameIdx][1];
                    break;
                default:
                    if (y <= py) {
                        this.frameRow = Data.ENEMY_MOVE_V[this.frameIdx][0];
                        this.frameCol = Data.ENEMY_MOVE_V[this.frameIdx][1];
                    } else {
                    	this.isBack = true;
                        this.frameIdx %= 2;
                    }
                    break;
                }
            }
        }
    }
    /** 是否抢到球（传球） */
    public boolean gotcha(int px, int py) {
        int dx = px - x;
        int dy = py - y;
        int dd = dx * dx + dy * dy;

        // A ball more than 2 above the defender, or farther than CATCHABLE in squared units,
        // cannot be caught.
        if (dy < -2 || dd > Data.CATCHABLE)
            return false;
        // The roll must reach the squared distance: at level 0 a ball at dx 3, dy 4 (dd 25) needs
        // rand(50) of at least 21.
        return Data.rand(50) + (level + 1) * 4 >= dd;
    }
    /** 静止防守 是否抢到球（不传球）*/
    public boolean standStill(int px, int py,int tt) {
        // Forcing PS_NORMAL makes setFrame use the standing frames.
        state = Data.PS_NORMAL;
        setFrame(px,py,tt);
        return gotcha(px, py);
    }
    /** 跟球防守 是否触球*/
    public boolean normalDefend(int tx, int ty,int px, int py,int tt) {
        mark(tx,ty);
        setFrame(px,py,tt);
        return gotcha(px, py);
    }
    /** 跑位*/
    public boolean position(int px,int py,int tt){
        int tx = orgx;
        int ty = orgy;
        if (this.isBlockable(px, py)) {
            // Under row 140 the target moves halfway toward the ball and then halfway toward
            // (BOARD_X, FLD_TOP); otherwise it moves a quarter each way. The shifts floor, so a
            // gap of -5 becomes -3 at >>1.
            if (py < 140) {
                tx += (px - tx) >> 1;
                ty += (py - ty) >> 1;
                tx += (Data.BOARD_X - tx) >> 1;
                ty += (Data.FLD_TOP - ty) >> 1;
            } else {
                tx += (px - tx) >> 2;
                ty += (py - ty) >> 2;
                tx += (Data.BOARD_X - tx) >> 2;
                ty += (Data.FLD_TOP - ty) >> 2;
            }
        }
        // Within one step of the target on both axes the defender stands; otherwise it walks there.
        if (Math.abs(tx - x) < Data.SPD_ENEMY[level]
                && Math.abs(ty - y) <= Data.SPD_ENEMY[level])
            return standStill(px,py,tt);
        else
            return normalDefend(tx,ty,px,py, tt);
    }
}
