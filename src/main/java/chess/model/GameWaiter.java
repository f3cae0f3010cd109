/*
 * Connects a game to a network protocol under the "chess" application name. Plies sent out get
 * increasing sequence numbers, and plies that arrive are stored by sequence in a table. They are
 * then replayed into the game in order through the peer player. A message with a color sets that
 * side's name and marks it as network-played. A message with no color carries a whole game text,
 * which is loaded and whose plies fill the table. The ply table and nextSequence are shared by
 * every send and receive path, and setProtocol resets both.
 */
package chess.model;

import chess.model.api.ChessException;
import chess.model.api.GameInterface;
import chess.model.api.PieceColor;
import chess.model.api.Player;
import chess.model.api.PlayerClass;
import chess.model.api.Ply;

import java.util.Hashtable;

import misc.Log;

import network.Protocol;
import network.Waiter;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GameWaiter implements Waiter {
  /**
   * Every diagnostic print to standard error is guarded by this flag.
   */
  public final static boolean trace = true;
  public static final String applicationName = "chess";
  private String whiteName, blackName;
  /**
   * Plies keyed by sequence number from 0; they may arrive out of order, leaving gaps until the
   * missing ones come in.
   */
  private Hashtable<Integer,Ply> plies = new Hashtable<Integer,Ply>();
  /**
   * Sequence number the next sent ply will carry, kept one past the highest ply stored or
   * replayed.
   */
  private int nextSequence;
  private GameInterface game;
  private Protocol protocol;

  /**
   * Unregisters from the old protocol first so it no longer delivers here, then clears names and
   * plies so a new connection starts a fresh exchange.
   */
  public synchronized void setProtocol(Protocol oProtocol) {
    if (trace) 
      System.err.println("GameWaiter:setProtocol:"+oProtocol);
    if (protocol != null) {
      protocol.removeWaiter(applicationName, this);
    }
    protocol = oProtocol;
    blackName = "?";
    whiteName = "?";
    plies = new Hashtable<Integer,Ply>();
    nextSequence = 0;
    if (protocol != null) {
      protocol.addWaiter(applicationName, this);
    }
  }

  /**
   * Every ply this player receives goes out over the network through networkSendPly instead of
   * being applied locally.
   */
  class PearPlayer extends Player {
    public void receivePly (Ply ply) throws ChessException {
      networkSendPly(ply);
    }
  }
  
  /**
   * updatePlies pushes stored plies into the game through this player, and getPlayer hands it out.
   */
  private Player player = new PearPlayer();
  
  public Player getPlayer() {
    return player;
  }
  
  public GameWaiter(GameInterface oGame, Protocol oProtocol) {
    game = oGame;
    setProtocol(oProtocol);
  }

  public GameWaiter(GameInterface oGame) {
    this(oGame, null);
  }

  /**
   * Takes both names and all plies from a game element; nextSequence ends one past the highest
   * key, so keys 0 to 4 give 5.
   */
  synchronized public void networkInitArgument(Element gameElement) {
    if (trace) 
      System.err.println("GameWaiter:networkInitArgument");
    whiteName = gameElement.getAttribute("white");
    blackName = gameElement.getAttribute("black");
    Hashtable<Integer,Ply> file = Game.getPlies(gameElement);
    int len = file.size();
    for (Integer i : file.keySet()) {
      if (trace) 
        System.err.println("GameWaiter:networkInitArgument: i:"+i+" "+file.get(i));
      plies.put(i, file.get(i));
      nextSequence = Math.max(nextSequence, i+1);
    }
    updatePlies();
  }

	/**
	 * A ply with a sequence already stored replaces the earlier one.
	 */
	synchronized public void receivePly(Integer sequence, Ply ply) {
    if (trace) 
      System.err.println("GameWaiter:receivePly sequence:"+sequence+" "+ply);
    plies.put(sequence, ply);
    updatePlies();
  }

	/**
	 * Replays from the game's current ply count up to the table size and stops at the first
	 * missing number. With 3 plies played and keys 0,1,2,4 stored, size is 4 and index 3 is null,
	 * so it returns; once 3 arrives, size 5 lets 3 and 4 go through.
	 */
	synchronized public void updatePlies() {
    if (trace) 
      System.err.println("GameWaiter:updatePlies");
    try {
      int i;
      Ply ply;
      for (i = game.getPliesSize(); i<plies.size(); i++) {
        ply = plies.get(i);
        if (ply == null) { 
          if (trace) 
            System.err.println("GameWaiter:updatePlies hole in :"+i);
          return;
        }
        if (trace) 
          System.err.println("GameWaiter:updatePlies i:"+i+" "+ply);
        nextSequence = Math.max(nextSequence, i+1);
        player.sendPly(ply);
      }
    } catch (ChessException all) {
      // A ply the game rejects is logged and ends the replay for this call.
      Log.keepLastException("GameWaiter:receivePly", all);
    }
  }

  /**
   * Attributes the message lacks come back as empty strings, so an empty color means the text is a
   * whole game rather than one ply.
   */
  synchronized public void receive(Element argument) {
    if (trace) 
      System.err.println("GameWaiter:receive:");
    String sequence = argument.getAttribute("sequence");
    String pColor = argument.getAttribute("color");
    String name = argument.getAttribute("name");
    if (!"".equals(pColor)) {
      game.setNetworkName(PieceColor.getColor(pColor), name);
      game.setPlayerClass(PieceColor.getColor(pColor), PlayerClass.Network);
    }
    NodeList nodeList = argument.getChildNodes();
    if (nodeList.getLength() > 0) {
      // The first child node is cast to Text, so the ply or game text must come first.
      String string = (((Text)nodeList.item(0)).getWholeText()); 
      
      if (!"".equals(pColor)) {
        if (trace) 
          System.err.println("GameWaiter:receive: sequence:"+sequence+" "+string);
        receivePly(new Integer(sequence), Ply.parsePly(PieceColor.getColor(pColor), string));
      }
      else {
        if (trace) 
          System.err.println("GameWaiter:receive: "+string);
        // The plies are kept from the text before the game shows it, as a ply played as soon as it
        // shows follows them.
        Game received = new Game();
        received.networkLoad(string);
        keepGamePlies(received);
        game.networkLoad(string);
      }
    }
  }

  /**
   * Sent without a color attribute, so the receiving side takes the whole-game branch of receive.
   */
  public void networkSendGame(String gameText) {
    if (protocol == null) return;
    if (trace) 
      System.err.println("GameWaiter:networkSendGame: "+gameText);
    Element argument = Protocol.createArgument();
    
    argument.appendChild(argument.getOwnerDocument().createTextNode(gameText));
    protocol.send(applicationName, argument);
    // Recording the game's plies makes the next sent ply's sequence follow them.
    keepGamePlies(game);
  }

  /**
   * A game sent or loaded whole holds the plies already exchanged: the next ply's sequence follows them.
   */
  synchronized private void keepGamePlies(GameInterface wholeGame) {
    // Entries above the game's length are left in place, while nextSequence is set to that length
    // even if it was higher; 12 plies make the next ply 12.
    for (int i = 0; i < wholeGame.getPliesSize(); i++)
      plies.put(i, wholeGame.getPlyAt(i));
    nextSequence = wholeGame.getPliesSize();
  }

  /**
   * Sends the ply under nextSequence with its color and that side's name, then stores it under the
   * same number, matching what the peer stores through receivePly.
   */
  synchronized public void networkSendPly(Ply ply) {
    if (protocol == null) return;
    if (trace) 
    System.err.println("GameWaiter:networkSendPly: "+ply);
    Element argument = Protocol.createArgument();
    
    argument.setAttribute("sequence", ""+nextSequence);
    argument.setAttribute("color", ply.pColor.toString());
      argument.setAttribute("name", game.getName(ply.pColor));
      argument.appendChild(argument.getOwnerDocument().createTextNode(ply.toString()));
      protocol.send(applicationName, argument);
      plies.put(nextSequence, ply);
      nextSequence++;
  }
  
  /**
   * Carries a color and name but no text, so the receiver only updates that side's name and player
   * class.
   */
  public void networkSendName(PieceColor pColor, String playerName) {
    if (protocol == null) return;
    if (trace) 
      System.err.println("GameWaiter:networkSendName: "+pColor+" "+playerName);
    Element argument = Protocol.createArgument();
    
    argument.setAttribute("color", ""+pColor);
    argument.setAttribute("name", playerName);
    protocol.send(applicationName, argument);
  }
  
}
