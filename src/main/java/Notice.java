/*
 * Draws one of two failure messages on a black full-screen canvas, and routes soft commands, both
 * chosen by the public event field. For event 1, OK calls UpAndQueryRank with the canvas total
 * score, and Cancel returns to the main menu. For event 2, OK returns to the main menu. The
 * constructor adds no commands, so they must be added before commandAction can fire.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class Notice extends Canvas implements CommandListener {

    /**
     * Any value other than 1 or 2 paints only the black background and ignores commands.
     */
    public int event = 0;
    gameProxy _proxy = null;
    public Command cmdOK = new Command("确定", Command.OK, 1);
    public Command cmdCancel = new Command("取消", Command.CANCEL, 0);

    public Notice(gameProxy proxy) {
        this.setCommandListener(this);
        _proxy = proxy;
    }

    /**
     * removeCommand ignores commands that are not present, so this is harmless before the set is
     * changed for a new event.
     */
    public void removeAllCommand() {
        this.removeCommand(cmdOK);
        this.removeCommand(cmdCancel);
    }

    public void commandAction(Command c, Displayable d) {
        switch (event) {
            case 1:
                {
                    if (c == cmdOK) {
                        _proxy.UpAndQueryRank(_proxy._canvas.totalScore, 1, 0, 1,5);
                    } else if (c == cmdCancel) {
                        // The menu is shown and the canvas resumed before it becomes the current
                        // screen again.
                        _proxy._canvas.ShowMainMenu();
                        _proxy._canvas.Resume();
                        Display.getDisplay(_proxy._app).setCurrent(_proxy._canvas);
                    }
                    break;
                }
            case 2:
                {
                    if (c == cmdOK) {
                        _proxy._canvas.ShowMainMenu();
                        _proxy._canvas.Resume();
                        Display.getDisplay(_proxy._app).setCurrent(_proxy._canvas);
                    }
                    break;
                }
        }
    }

    /**
     * Keys do nothing here; only soft commands act.
     */
    public void keyPressed(int kc) {
    }

    public void paint(Graphics g) {
        g.setFont(Data.SMALL_FONT);
        g.setColor(0x000000);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xFFFFFF);
        switch (event) {
            case 1:
                g.drawString("刷新排行榜失败。", this.getWidth() >> 1, (this.getHeight() >> 1) - 30, Graphics.HCENTER | Graphics.TOP);
                g.drawString("您要重新刷新吗？", this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
                break;
            case 2:
                g.drawString("查询排行榜失败。", this.getWidth() >> 1, (this.getHeight() >> 1) - 30, Graphics.HCENTER | Graphics.TOP);
                g.drawString("请返回主菜单。", this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }
}
