/*
 * Shows a form asking for a name of up to four characters and handles its two commands. OK stores
 * the name with the given rank value in the last slot of the game's record tables, then sorts and
 * saves them. Both commands then set nextGameState to 11 and drawMode to 2, clear nameEntryShown
 * and gameOver, and hand the display back to the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameEntryForm extends Form implements CommandListener
{
  Display display = null;
  GameCanvas game = null;
  
  Command cancelCommand = null;
  Command okCommand = null;
  TextField nameField = null;
  int rank = 0;
  
  public NameEntryForm(Display display, GameCanvas game, int rank)
  {
    super("名流千古");
    this.display = display;
    this.rank = rank;
    this.game = game;
    

    cancelCommand = new Command("取消", Command.BACK, 1);
    okCommand = new Command("确定", Command.OK, 1);
    

    // Allows at most 4 characters.
    nameField = new TextField("英雄，请留下大名！", "", 4, TextField.ANY);
    

    addCommand(cancelCommand);
    addCommand(okCommand);
    setCommandListener(this);
    append(nameField);
  }
  
  public void show()
  {
    display.setCurrent(this);
  }
  
  public void commandAction(Command command, Displayable disp)
  {
    game.showPauseCover = false;
    // Both commands act only while nameEntryShown is set, and showPauseCover is cleared on any
    // command.
    if (game.nameEntryShown) {
      if (command == cancelCommand)
      {
        game.nextGameState = 11;
        
        game.drawMode = 2;
        game.nameEntryShown = false;
        game.gameOver = false;
        
        display.setCurrent(game);
      }
    }
    if ((command == okCommand) && (game.nameEntryShown))
    {
      String name = nameField.getString();
      // A blank or whitespace-only entry is replaced by a default label.
      if (name.trim().length() == 0) {
        name = "玩家";
      }
      // Whatever the last slot held is replaced before sortRanking runs. recordLabels is indexed
      // by recordScores.length, so it must be at least as long as recordScores.
      game.recordScores[game.recordScores.length - 1] = rank;
      game.recordLabels[game.recordScores.length - 1] = name;
      

      game.nextGameState = 11;
      
      game.sortRanking();
      
      game.saveRecords();
      
      game.drawMode = 2;
      game.nameEntryShown = false;
      game.gameOver = false;
      
      display.setCurrent(game);
    }
  }
}
