/*
 * Starts the game. The constructor builds a GameManager with a gameProxy, loads the saved score
 * table into GameManager.rank and shows CLogo. The lifecycle methods then forward to the manager
 * and set CLogo.canGo, so the logo cannot move on to the game while the app is paused.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet
 */
public class BasketBallMIDlet extends MIDlet implements CommandListener {
	GameManager manager;
	int scoreAll; // all the scores
	String name;
	TextField fieldName = null;
	CLogo _clogo=null;
	/**
	 * Static handle that CLogo.gotoGame uses to reach the display and the manager; destroyApp
	 * clears it.
	 */
	static    BasketBallMIDlet instance=null;
	
	public  BasketBallMIDlet(){
		
		instance=this;
		_clogo=new CLogo();
		manager = new GameManager(this);
		manager._proxy=new gameProxy(instance);
		// Must come before getRank, which returns null until readRank has built the table.
		manager._proxy.readRank();
		GameManager.rank = manager._proxy.getRank();
		
		Display display=Display.getDisplay(this);
		display.setCurrent(_clogo);
		
		
	}
	
	protected void startApp() throws MIDletStateChangeException {
		  manager._showNotify();
		    CLogo.canGo=true;

	}

	protected void pauseApp() {
		
		manager._hideNotify();
		 CLogo.canGo=false;

	}

	protected void destroyApp(boolean unconditional) {
		manager.Stop();
		instance=null;
		

	}

	public void OnExit()
	{
		notifyDestroyed();
	}
	
	public void commandAction(Command command, Displayable displayable) {


	}

}
