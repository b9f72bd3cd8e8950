/*
 * Asks for a player name on a form that is shown as soon as it is constructed. When OK is pressed,
 * the score given at construction and the typed name are passed to the proxy's WriteRank.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class InputNameForm implements CommandListener{
	private Command cmdOK=null;
	private TextField tInput=null;
	private int score=0;
	private ClientProxy proxy=null;
	public InputNameForm(ClientProxy clientProxy,int sc){
		score=sc;
		proxy=clientProxy;
		
		Form form=new Form("");
		// The field holds at most 7 characters; constraint 0 is TextField.ANY, so any text is
		// allowed.
		tInput = new TextField("请输入姓名:", "", 7, 0);
		
		cmdOK=new Command("确定",Command.SCREEN,0);
		
		form.append(tInput);
		
		form.addCommand(cmdOK);
		
		form.setCommandListener(this);

		Display.getDisplay(clientProxy._app).setCurrent(form);
	}
	public void commandAction(Command command,Displayable displayable){
		if(command.equals(cmdOK)){
			String name=tInput.getString();
			if(name==null)name="";
			proxy.WriteRank(score,name);
		}		
	}
}
