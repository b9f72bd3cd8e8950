/**
 * Holds one player's court position, sprite frame and ball, and advances them by one game frame
 * per call. The movement calls each step the player, pick an animation frame from a Data table and
 * bounce the dribbled ball between ballyHigh and ballyLow. prepareJump, jumping, finishJump and
 * shootOut, followed by ballFlying and ballDropping, carry a shot from release until the ball
 * comes to rest. prepareDunkNormal, dunkingJumpNormal, dunkingNormal and prepareDrop carry a dunk.
 * All methods share these mutable fields, and playerState and ballState record the phase reached.
 * Several fields (jump, duration, ballFlyingb, frameIdx) mean different things in different
 * phases.
 */
public class Player {
	int x;
	int y;
	int spd;
	
	int frameIdx;
	int frameRow;
	int frameCol;
	
	int jump;
	int jumpd;
	/**
	 * Ground y for a jump: jumping clamps y so it never goes below orgy on screen, and during a
	 * dunk orgy slides toward 115.
	 */
	int orgy;
	int playerState;
	
	int ballyHigh;
	/**
	 * Bottom of the dribble bounce; while the ball flies it also serves as the ball's ground
	 * point, which ends at 120.
	 */
	int ballyLow;
	int ballx;
	int bally;
	/**
	 * Per-frame vertical step of the dribbled ball, swapped between the Data up and down speeds at
	 * each end of the bounce.
	 */
	int balld;
	int ballspdx;
	int ballspdy;
	int ballFrame;
	int ballState;
	int ballorgspdx;

	int duration;
	int durationHigh;
	int tgtX;
	int tgtY;
	int highY;
	int ballDropG;
	/**
	 * Slope of the flying ball's ground line, scaled by 100; it is only used when ballPathHasK is
	 * set.
	 */
	int ballFlyingK;
	int ballFlyingb;
	
	/**
	 * Line where ballDropping bounces the ball; 69 is set for a missed dunk and is replaced by 120
	 * after the first bounce.
	 */
	int reboundLine;
	/**
	 * Dunk variant: above 0 reads frames from PLAYER_DUNK_BALL, -1 from the rotation table, and -2
	 * means no dunk is in progress.
	 */
	int dunkRandomType;
	int breakCycle;
	int breakDirection;
	/**
	 * Break energy; each initBreaking call subtracts Data.BREAK_COST.
	 */
	int bPower;
	boolean ballPathHasK;
	boolean ballStill;

	public Player(){
		reset();
		bPower = 2;
	}
	
	/**
	 * Puts the player at the start spot holding the ball at the top of its bounce, with no dunk
	 * variant and no break running.
	 */
	public void reset(){
		x = Data.X_START;
		y = Data.Y_START;
		frameIdx = 0;
		frameRow = Data.PLAYER_STAND[frameIdx][0];
		frameCol = Data.PLAYER_STAND[frameIdx][1];
		spd = Data.SPD_PLAYER;
		orgy = y;
		playerState = Data.PS_NORMAL;
		ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
		ballyLow = y+16+Data.PLAYER_BALL[frameRow][frameCol][2];
		ballyHigh = bally = y-16+Data.PLAYER_BALL[frameRow][frameCol][1];
		balld = Data.SPD_BALL_DOWN_V;
		ballFrame = 0;
		ballState = Data.BS_KEEP;
		
		dunkRandomType = -2;

		breakCycle = 0;
		
		ballStill = false;
	}
	
	/**
	 * Refreshes ball x and both bounce limits for the current frame; bally is left for the caller
	 * to clamp.
	 */
	private void ballTurn(){
		ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
		ballyLow = y+16+Data.PLAYER_BALL[frameRow][frameCol][2];
		ballyHigh = y-16+Data.PLAYER_BALL[frameRow][frameCol][1];
	}
	
	// keeps the player inside the slanted side lines of the upper court
	private void boundCheck(){
		// Both limits are lines in y scaled by 100. If the left limit works out to 1250, an x of
		// 12 (1200) is moved to 1250/100+1 = 13.
		int xb = (y-Data.FLD_MIDDLE)*Data.FLD_AK_LEFT;
		if (x*100<xb)
			x = xb/100+1;
		xb = (y-Data.FLD_MIDDLE)*Data.FLD_AK_RIGHT+Data.FLD_RIGHT*100;
		if (x*100>xb)
			x = xb/100;
	}
	
	/**
	 * The ball is drawn in front while dunking, otherwise when the frame's low offset [2] exceeds
	 * -5; during a special dunk that offset comes from the dunk table.
	 */
	public boolean ballInFront(){
		if (playerState==Data.PS_DUNKING)
			return true;
		if (dunkRandomType>0)
			return Data.PLAYER_DUNK_BALL[frameRow][frameCol][2]>-5;
		else
			return Data.PLAYER_BALL[frameRow][frameCol][2]>-5;
	}


	/**
	 * The ball turns up at ballyLow. At ballyHigh the two stand frames alternate (frameIdx 0, 1)
	 * unless withBreak holds the break frame, and the limits are then refetched for the new frame.
	 */
	public void standPlaying(boolean withBreak){
		bally+=balld;
		if (bally>=ballyLow){
			ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
			bally = ballyLow;
			balld = Data.SPD_BALL_UP_V;
		}else if (bally<=ballyHigh){
			if (!withBreak){
				frameIdx=++frameIdx%2;
				frameRow = Data.PLAYER_STAND[frameIdx][0];
				frameCol = Data.PLAYER_STAND[frameIdx][1];
			}
			ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
			ballyHigh = bally = y-16+Data.PLAYER_BALL[frameRow][frameCol][1];
			ballyLow = y+16+Data.PLAYER_BALL[frameRow][frameCol][2];
			balld = Data.SPD_BALL_DOWN_V;
		}
		playerState = Data.PS_NORMAL;
	}

	public void moveUp(boolean withBreak){
		y-=spd;
		// 104 is the top limit, and the slanted side lines are only enforced above FLD_MIDDLE.
		if (y<104)
			y=104;
		if (y<Data.FLD_MIDDLE)
			boundCheck();
		if (!withBreak){
			frameIdx=++frameIdx%3;
			frameRow = Data.PLAYER_MOVE_UP[frameIdx][0];
			frameCol = Data.PLAYER_MOVE_UP[frameIdx][1];
		}

		// The ball travels with the player (-spd) plus its own dribble step, then is clamped to
		// the new limits and reversed at either end.
		bally+=-spd+balld;
		ballTurn();
		if (bally>=ballyLow){
			bally = ballyLow;
			balld = Data.SPD_BALL_UP_V;
		}else if (bally<=ballyHigh){
			bally = ballyHigh;
			balld = Data.SPD_BALL_DOWN_V;
		}
		// Walking moves the ground line, so a later jump lands at the new y.
		orgy = y;
		playerState = Data.PS_MOVE_UP;
	}

	public void moveDown(boolean withBreak){
		y+=spd;
		if (y>Data.FLD_BOTTOM)
			y=Data.FLD_BOTTOM;
		if (!withBreak){
			frameIdx=++frameIdx%3;
			frameRow = Data.PLAYER_MOVE_UP[frameIdx][0];
			frameCol = Data.PLAYER_MOVE_UP[frameIdx][1];
		}
		
		bally+=spd+balld;
		ballTurn();
		if (bally>=ballyLow){
			bally = ballyLow;
			balld = Data.SPD_BALL_UP_V;
		}else if (bally<=ballyHigh){
			bally = ballyHigh;
			balld = Data.SPD_BALL_DOWN_V;
		}
		orgy = y;
		playerState = Data.PS_MOVE_DOWN;
	}
	
	public void moveLeft(boolean withBreak){
		x-=spd;
		// Across left and right moves, x stays within 15..305; boundCheck only runs when this
		// clamp did not apply.
		if (x<15)
			x=15;
		else if (y<Data.FLD_MIDDLE)
			boundCheck();
		if (!withBreak){
			frameIdx=++frameIdx%3;
			frameRow = Data.PLAYER_MOVE_LEFT[frameIdx][0];
			frameCol = Data.PLAYER_MOVE_LEFT[frameIdx][1];
		}

		bally+=balld;
		ballTurn();
		if (bally>=ballyLow){
			bally = ballyLow;
			// Sideways moves use the _L and _R dribble speeds instead of the vertical ones.
			balld = Data.SPD_BALL_UP_L;
		}else if (bally<=ballyHigh){
			bally = ballyHigh;
			balld = Data.SPD_BALL_DOWN_L;
		}
		playerState = Data.PS_MOVE_LEFT;
	}

	public void moveRight(boolean withBreak){
		x+=spd;
		if (x>305)
			x=305;
		else if (y<Data.FLD_MIDDLE)
			boundCheck();
		if (!withBreak){
			frameIdx=++frameIdx%3;
			frameRow = Data.PLAYER_MOVE_RIGHT[frameIdx][0];
			frameCol = Data.PLAYER_MOVE_RIGHT[frameIdx][1];
		}
		
		bally+=balld;
		ballTurn();
		if (bally>=ballyLow){
			bally = ballyLow;
			balld = Data.SPD_BALL_UP_R;
		}else if (bally<=ballyHigh){
			bally = ballyHigh;
			balld = Data.SPD_BALL_DOWN_R;
		}
		playerState = Data.PS_MOVE_RIGHT;
	}
	
	/**
	 * The shooting row depends on which third of the court x is in (below 106, below 213, or
	 * beyond). The jump then starts at -5 and gains 1 per frame.
	 */
	public void prepareJump(){
		frameCol = Data.PLAYER_SHOOT[0];
		if (x<106)
			frameRow = 1;
		else if (x<213)
			frameRow = 0;
		else
			frameRow = 2;
		jump = -5;
		jumpd = 1;
		orgy = y;
		playerState = Data.PS_JUMPING;
		ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
		bally = y-16+Data.PLAYER_BALL[frameRow][frameCol][1];
		ballyLow = y+16+Data.PLAYER_BALL[frameRow][frameCol][2];
		ballStill = true;
	}
	
	/**
	 * A special dunk row is mapped back to its base row: base 2 with type 2 became row 5, and
	 * (5+1-2)>>1 gives 2 again. jumping then falls 1, 2, 3... pixels per frame until orgy.
	 */
	public void prepareDrop(){

		if (dunkRandomType>0){
			frameRow = ((frameRow+1-dunkRandomType)>>1);
			frameCol = Data.PLAYER_DUNK_NORMAL[2];
		}

		dunkRandomType = -2;
		jump = 1;
		jumpd = 1;
		playerState = Data.PS_DROPPING;
	}
	
	/**
	 * Starting from prepareJump, y moves -5, -4, -3, -2, -1, and jump reaches 0 on the fifth call
	 * (PS_HIGHEST, 15 above orgy). Steps of 0 to 5 then bring y back to orgy on the eleventh call
	 * (PS_BACK).
	 */
	public void jumping(boolean withBall, int frameid){
		frameCol = frameid;
		y+=jump;
		jump += jumpd;
		if (jump==0)
			playerState = Data.PS_HIGHEST;
		if (y>orgy)
			y = orgy;
		if (y==orgy)
			playerState = Data.PS_BACK;
		if (withBall){
			ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
			bally = y-16+Data.PLAYER_BALL[frameRow][frameCol][1];
		}
	}

	public void finishJump(boolean withBall){
		frameCol = Data.PLAYER_SHOOT[0];
		if (withBall){
			ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
			bally = y-16+Data.PLAYER_BALL[frameRow][frameCol][1];
		}
		playerState = Data.PS_NORMAL;
	}

	/**
	 * Aims at the basket point (158,64) and returns whether the shot scores. The error width grows
	 * with distance: x=228, y=144 gives 10+10=20, so tgtX = 158+rand(20)-10.
	 */
	public boolean shootOut(){
		int dx = Math.abs(158-x)/7;
		int dy = Math.abs(64-y)/8;
		int dd = dx + dy;
		tgtX = 158+Data.rand(dd)-(dd>>1);
		// A score needs an aim within 5 of 158 and a roll above |jump|+1, so a release at the peak
		// (jump 0) is easiest. Misses are pushed at least 5 off center.
		boolean shootIn = Math.abs(tgtX - 158) < 5 && Data.rand(7) > Math.abs(jump)+1;
		if (shootIn)
			tgtX = 158 +Data.rand(4)-2;
		else if (tgtX >= 158){
			if (tgtX < 158 + 5)
				tgtX += 5;
		}else{
			if (tgtX > 158 - 5)
				tgtX -= 5;
		}
		
		tgtY = 64;
		dx = tgtX-ballx;
		dy = tgtY-bally;
		dd = dx*dx+dy*dy;
		// Flight frames are the squared distance over 1000, held to 10..20. dx=60, dy=80 gives
		// 10000, so 10 frames, durationHigh 2 and ballDropG 48/(2*3) = 8.
		duration = dd/1000;
		
		if (duration <10)
			duration = 10;
		else if (duration > 20)
			duration = 20;
		durationHigh = duration>>2;
		highY = tgtY - 24;
		ballDropG = 48/(durationHigh*(durationHigh+1));
		if (Math.abs(tgtX-ballx) <= 15){
			ballPathHasK = false;
			ballFlyingb = Math.abs(120-ballyLow)/(duration-durationHigh);
		}else{
			ballPathHasK = true;
			ballFlyingK = (120-ballyLow)*100/(tgtX-ballx);
			ballFlyingb = 120*100-ballFlyingK*tgtX;
		}
		ballState = Data.BS_RISE;
		ballStill = false;

		return shootIn;
	}

	/**
	 * Steers toward highY until durationHigh frames remain, then toward tgtY. Speeds are
	 * recomputed from the remaining distance each frame: 5/4 of an even pace sideways and 3/2
	 * while rising. The last frame of each leg snaps y onto its target, and the final frame snaps
	 * x as well.
	 */
	public void ballFlying(){
		int dy;
		int dt;
		if (duration > durationHigh){
			dy = highY-bally;
			dt = duration - durationHigh;
		}else{
			dy = tgtY-bally;
			dt = duration;
		}
		if (duration > 0){
			int dx = tgtX-ballx;
			if (duration == 1)
				ballspdx = dx;
			else{
				ballspdx = 5*Math.abs(dx)/duration;
				ballspdx = ballspdx >> 2;
				if (dx<0)
					ballspdx = -ballspdx;
			}
			if (dt == 1)
				ballspdy = dy;
			else if (duration>durationHigh)
				ballspdy = -(3*Math.abs(dy)/dt >> 1);
			else if (duration==durationHigh){
				ballspdy = ballDropG;
				ballState = Data.BS_DROP1;
			}else
				ballspdy += ballDropG;
		}
		duration--;
		ballx+=ballspdx;
		bally+=ballspdy;
		if (ballPathHasK)
			ballyLow = (ballx*ballFlyingK+ballFlyingb)/100;
		else if (ballyLow>120)
			ballyLow-=ballFlyingb;
		// On landing, the state is set up for ballDropping: gravity and downward speed get floors
		// of 2 and 1, and the bounce line and ground line both become 120.
		if (duration == 0){
			if (ballDropG<2)
				ballDropG = 2;
			if (ballspdy < 1)
				ballspdy = 1;
			ballorgspdx = ballspdx;
			ballState=Data.BS_DROP2;
			reboundLine = 120;
			ballyLow = 120;
		}
	}

	/**
	 * Horizontal speed drags by 1 per frame. A rising speed shrinks by (|v|+3)/3+1, so -9 becomes
	 * -4, then -1, then 1, and the apex frame saves ballorgspdx.
	 */
	public void ballDropping(){
		if (ballspdy < 0){
			int dd = ((Math.abs(ballspdy)+3)/3+1);
			if (-ballspdy <= dd)
				ballorgspdx = ballspdx;
			ballspdy+=dd;
		}else
			ballspdy += ballDropG;
		
		if (ballspdx>0)
			ballspdx--;
		else if (ballspdx<0)
			ballspdx++;
		ballx+=ballspdx;
		bally+=ballspdy;
	
		if (bally>=reboundLine){
			bally = reboundLine;
			// A rim line gives one upward bounce with a random sideways speed pointing away from
			// x=158, after which the floor line takes over.
			if (reboundLine!=120){
				ballspdy = -ballspdy-ballDropG;
				reboundLine = 120;
				ballspdx = Data.rand(5);
				if (ballx<158)
					ballspdx = -ballspdx;
			}else{
				ballspdx = ballorgspdx;
				// A floor bounce keeps five sixths of its speed: 12 returns as -10, and 18 becomes
				// -15 and then -17 after the boost. At 2 or less the ball stops (BS_BACK).
				ballspdy = -5*Math.abs(ballspdy)/6;
				if (Math.abs(ballspdy)<=2){
					ballState = Data.BS_BACK;
					ballStill = true;
				}else if (ballspdy < -10)
					ballspdy -= 2;
			}
		}
	}
	
	/**
	 * Returns whether the dunk will score: always when dd is below DUNK_LIMIT_D, otherwise on a
	 * random roll. The base row comes from x, and a random variant picks both the frame source and
	 * the rise speed jumpd.
	 */
	public boolean prepareDunkNormal(int dd){
		boolean ballIn = (dd < Data.DUNK_LIMIT_D || Data.rand(dd) < Data.DUNK_LIMIT_D);

		if (x<143)
			frameRow = 1;
		else if (x>173)
			frameRow = 2;
		else
			frameRow = 0;
		
		dunkRandomType = Data.rand(4)-1;
		if (dunkRandomType>0){
			frameRow = frameRow*2+dunkRandomType-1;
			frameCol=0;
			ballx = x-12+Data.PLAYER_DUNK_BALL[frameRow][frameCol][0];
			bally = y-16+Data.PLAYER_DUNK_BALL[frameRow][frameCol][1];
			jumpd = 9;
		}else{
			if (dunkRandomType==-1){
				// frameIdx keeps the base row so that the rotation table can be indexed later.
				frameIdx = frameRow;
				frameRow = Data.PLAYER_DUNK_ROTATION[frameIdx][0][0];
				frameCol = Data.PLAYER_DUNK_ROTATION[frameIdx][0][1];
				jumpd = 5;
			}
			else{
				frameCol = Data.PLAYER_DUNK_NORMAL[0];
				jumpd = Data.DUNK_JUMP_SPEED;
			}
			ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
			bally = y-16+Data.PLAYER_BALL[frameRow][frameCol][1];
		}
		ballyLow = y+16;
		orgy = y;
		
		ballStill = true;
		
		// Frames needed to rise to y=48, rounded up: from y=120 at jumpd 9, (72+8)/9 = 8.
		duration = (Math.abs(48-y)+jumpd-1)/jumpd;
		if (x <= Data.BASKET_LEFT){
			// jump is reused as the sideways step toward the basket edge, rounded up and at least
			// 1: 20 pixels over 8 frames gives 3.
			jump = ((Math.abs(Data.BASKET_LEFT-x)+duration-1))/duration;
			if (jump == 0)
				jump = 1;
		}else if (x >= Data.BASKET_RIGHT){
			jump = -(Math.abs(Data.BASKET_RIGHT-x)+duration-1)/duration;
			if (jump == 0)
				jump = -1;
		}else{
			jump = 0;
		}

		ballspdy = 12;
		ballDropG = 5;
		// ballFlyingb is reused as the per-frame step that moves ballyLow and orgy down to their
		// limits; it is floored at 1.
		ballFlyingb = Math.abs(Data.FLD_TOP-orgy)/duration;
		if (ballFlyingb == 0)
			ballFlyingb = 1;
		playerState = Data.PS_JUMPING;
		return ballIn;
	}
	
	/**
	 * y climbs by jumpd each frame, x drifts only while outside the basket span, and above y 80
	 * the state becomes PS_HIGHEST.
	 */
	public void dunkingJumpNormal(int cycle){
		y-=jumpd;
		if (x<= Data.BASKET_LEFT || x >= Data.BASKET_RIGHT)
			x += jump;
		if (y<80)
			playerState = Data.PS_HIGHEST;

		if (dunkRandomType>0){
			if (cycle<=1)
				frameCol = 0;
			else
				frameCol=1;
			ballx = x-12+Data.PLAYER_DUNK_BALL[frameRow][frameCol][0];
			bally = y-16+Data.PLAYER_DUNK_BALL[frameRow][frameCol][1]-dunkRandomType*(cycle>>1);
		}else{
			if (dunkRandomType==-1){
				// The rotation step is (cycle+1)>>1 capped at 4, so cycles 0 to 8 give
				// 0,1,1,2,2,3,3,4,4.
				int cc = (cycle+1)>>1;
				cc = (cc > 4 ? 4 : cc);
				frameRow = Data.PLAYER_DUNK_ROTATION[frameIdx][cc][0];
				frameCol = Data.PLAYER_DUNK_ROTATION[frameIdx][cc][1];
			}
			else
				frameCol = Data.PLAYER_DUNK_NORMAL[1];
			ballx = x-12+Data.PLAYER_BALL[frameRow][frameCol][0];
			bally = y-16+Data.PLAYER_BALL[frameRow][frameCol][1]-(cycle>>1);
		}

		if (ballyLow>120)
			ballyLow -= ballFlyingb;
		if (ballyLow < 120)
			ballyLow = 120;

		if (orgy>115)
			orgy -= ballFlyingb;
		if (orgy < 115)
			orgy = 115;
	}
	
	/**
	 * On a miss the bounce line is 69 and the ball sits (rand(2)*2-1)*5 from 158; on a score it
	 * drops straight to 120.
	 */
	public void dunkingNormal(boolean dunkin){
		if (!dunkin){
			reboundLine = 69;
			ballx = 158+(Data.rand(2)*2-1)*5;
		}else{
			reboundLine = 120;
			ballx = 158;
		}
		
		ballStill = false;
		
		if (dunkRandomType>0)
			frameCol = 2;
		else{
			frameCol = Data.PLAYER_DUNK_NORMAL[2];
			if (dunkRandomType==-1)
				frameRow = frameIdx;
		}
		playerState = Data.PS_DUNKING;
		ballyLow = 120;
	}
	
	/**
	 * Starts a break and pays BREAK_COST. breakCycle is left at 1, so the next breaking call still
	 * shows frame 0.
	 */
	public void initBreaking(int direction){
		breakDirection = direction;
		breakCycle = 0;
		frameRow = 3;
		frameCol = Data.PLAYER_BREAK[breakDirection][breakCycle++];
		bPower -= Data.BREAK_COST;
	}
	
	/**
	 * Frame index is breakCycle>>1, so cycles 0 to 5 give 0,0,1,1,2,2. At 6 the cycle wraps to 0,
	 * which runToNextLevel treats as no break running.
	 */
	public void breaking(){
		frameRow = 3;
		frameCol = Data.PLAYER_BREAK[breakDirection][breakCycle>>1];
		breakCycle++;
		if (breakCycle==6)
			breakCycle = 0;
	}
	
	/**
	 * Places the player at the given point running right; cycle 3 starts a break, and later calls
	 * play it through before walking frames resume.
	 */
	public void runToNextLevel(int xx, int yy, int cycle){
		playerState = Data.PS_MOVE_RIGHT;
		dunkRandomType = -2;
		x = xx;
		y = yy;
		orgy = y;
		
		if (breakCycle>0)
			breaking();
		else if (cycle == 3)
			initBreaking(0);
		else{
			frameIdx = cycle%3;
			frameRow = Data.PLAYER_MOVE_RIGHT[frameIdx][0];
			frameCol = Data.PLAYER_MOVE_RIGHT[frameIdx][1];
		}
		
		bally+=balld;
		ballTurn();
		if (bally>=ballyLow){
			bally = ballyLow;
			balld = Data.SPD_BALL_UP_R;
		}else if (bally<=ballyHigh){
			bally = ballyHigh;
			balld = Data.SPD_BALL_DOWN_R;
		}
	}
}
