import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class CLogo extends GameCanvas{


	Image currImage;
	private static final int interval = 2000;
	private long startTime;

	public CLogo() {
		super(false);

		setFullScreenMode(true);
		InitLogos();
	
		
	}
	public void InitLogos(){
		try {
			currImage = Image.createImage("/res/LOGO_S60.png");
		} catch (Exception e) {
		}
		startTime = System.currentTimeMillis();
	}
	static boolean canGo=true;
	/**
	 * Leaves the logo once it has shown for interval ms, and only while canGo is set, so a pause
	 * holds it.
	 */
	public void tickLogo() {

		if (canGo && System.currentTimeMillis() - startTime >= interval)
			gotoGame();


	}
	public void gotoGame() {


		// Sets the load counter and state before the manager becomes current, so its first frame
		// runs the load state.
		GameManager.counter=10;
		GameManager.state=Data.PM_LOAD;
		Display.getDisplay(BasketBallMIDlet.instance).setCurrent(BasketBallMIDlet.instance.manager);

	}
	public void paint(Graphics g){
		if(currImage!=null)
		{
			g.drawImage(currImage, 0, 0, Graphics.TOP|Graphics.LEFT);
		}

	}

}
