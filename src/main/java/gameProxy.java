/*
 * Routes network results back to the game screen. GotoGame first switches the display to the game
 * manager. A failed score upload or rank query then shows the Notice screen with OK and Cancel, or
 * with only OK when its event is 2. A successful rank query stores getRank() in GameManager.rank,
 * shows the MVP screen and resumes play.
 */
import javax.microedition.lcdui.Display;

public class gameProxy  extends ClientProxy{
	  GameManager _canvas;
	  Notice _notice = null;

	  public gameProxy(BasketBallMIDlet midlet) {
	    super(midlet);
	    _canvas = midlet.manager;
	    _notice = new Notice(this);
	    }
	  
	  public void GotoGame(int event , boolean state) {
		  Display.getDisplay(_app).setCurrent(BasketBallMIDlet.instance.manager);
		  switch( event )
			  {
				  case Event_UploadScore:
					  if ( state == false )
					  {
						  _notice.event = 1;
						  if (_notice.event == 2)
						  {
								_notice.removeAllCommand();
								_notice.addCommand(_notice.cmdOK);
						  }
						  else if (_notice.event == 1)
						  {
							
								_notice.removeAllCommand();
								_notice.addCommand(_notice.cmdOK);
								_notice.addCommand(_notice.cmdCancel);
						  }
						  Display.getDisplay(_app).setCurrent(_notice); 
					  }
						 break;
					case Event_QueryRank:
						if ( state )
						{
							GameManager.rank = getRank();
							 _canvas.ShowMVP();
							_canvas.Resume();
							Display.getDisplay(_app).setCurrent(_canvas);
						}else
						{
							
							 if (_notice.event == 2)
								{
									_notice.removeAllCommand();
									_notice.addCommand(_notice.cmdOK);
								}
									
								else if (_notice.event == 1)
								{
									_notice.removeAllCommand();
									_notice.addCommand(_notice.cmdOK);
									_notice.addCommand(_notice.cmdCancel);
								}
							// Only the failed rank query pauses the game before showing the
							// notice.
							_canvas.Pause();
							Display.getDisplay(_app).setCurrent(_notice);
						  
						}
						break;
					default:
				  break;
			  }
	  }
}
