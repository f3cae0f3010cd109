/*
 * Keeps one chess game as a list of moves, each pairing a white and a black ply, together with
 * key/value context lines and a result string, and tells registered GameObserver instances about
 * each change. Text is parsed by open(BufferedReader) and written back by printGame; files,
 * network text and a ply table keyed by sequence number all fill the same move list. Ply index i
 * lives in move i/2, white on even and black on odd indices, and the readers and editors below
 * rely on that mapping. Editing goes through setPly and cutPly, which trim the list, set the
 * modified flag and then broadcast.
 */
package chess.model;

import chess.model.api.GameEnd;
import chess.model.api.GameInterface;
import chess.model.api.GameObserver;
import chess.model.api.Move;
import chess.model.api.PieceColor;
import chess.model.api.PlayerClass;
import chess.model.api.Ply;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import misc.Bundle;
import misc.Log;
import misc.Util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Game implements GameInterface {
    /**
     * Element and attribute names written by getGameXML and read back by getPlies, so both sides
     * must use the same values.
     */
    public static final String gameToken = "game";
    public static final String plyToken = "ply";
    public static final String whiteToken = "white";
    public static final String blackToken = "black";
    public static final String sequenceToken = "sequence";
    public static final String colorToken = "color";
    public static final String nameToken = "name";
    /**
     * Extensions handed to Util.backup just before save writes the file.
     */
    public static final String extention = "chess";
    public static final String backExtention = "back";

    /**
     * Filled from "key: value" lines and written back as "key\t: value"; Hashtable iteration order
     * is not insertion order, so a saved file may list these lines in another order.
     */
    private Hashtable<String, String> context = new Hashtable<String, String>();

    /**
     * Holds the result line read from a file ("1-0", "0-1" or "1/2-1/2"); reset sets it to the
     * empty string rather than null, so printGame still writes its trailing line breaks after a
     * reset.
     */
    private String end;

    /**
     * Move k holds plies 2k and 2k+1; the last move may have no black ply, and a white ply is null
     * where a file used the "..." placeholder.
     */
    private Vector<Move> moves = new Vector<Move>();

    /**
     * Set by setPly and cutPly, cleared by reset and by a successful save, and set to the backup
     * flag by open(File, boolean).
     */
    private boolean modified = false;

    /**
     * Indexed by PieceColor.ordinal(); getNextPlayerClass indexes it by ply parity, so index 0 is
     * the side that moves on even plies, white.
     */
    private PlayerClass playersClass[] = new PlayerClass[] { PlayerClass.Human, PlayerClass.Human };

    private String[] humanName = new String[] { "?", "?" };

    private String[] networkName = new String[] { "?", "?" };

    public Hashtable<String, String> getContext() {
        return context;
    }

    public String getEnd() {
        return end;
    }

    public int getMovesSize() {
        return moves.size();
    }

    /**
     * An out-of-range index yields null rather than an exception.
     */
    public Move getMoveAt(int moveIndex) {
        try {
            return moves.elementAt(moveIndex);
        } catch (Exception e) {
        }

        return null;
    }

    public int getPliesSize() {
        // Two plies per move, minus one when the last move stops after white: three moves whose
        // last black ply is null give 5.
        int pliesSize = moves.size() * 2;

        if (pliesSize > 0 && moves.elementAt(moves.size() - 1).blackPly == null) {
            pliesSize--;
        }

        return pliesSize;
    }

    public PieceColor getReadyToPlay() {
        // An even ply count means white moves next; after 5 plies black is to play.
        return getPliesSize() % 2 == 0 ? PieceColor.WHITE : PieceColor.BLACK;
    }

    public GameEnd getGameEnd() {
        // Falls back to PLAY when there is no last ply, since the null from getPlyAt makes the
        // field read throw and the catch keeps the default.
        GameEnd gameEnd = GameEnd.PLAY;

        try {
            gameEnd = getPlyAt(getPliesSize() - 1).gameEnd;
        } catch (Exception e) {
        }

        return gameEnd;
    }

    public Ply getPlyAt(int plyIndex) {
        try {
            // Index 5 reads move 2 and, being odd, its black ply; a missing move makes elementAt
            // throw, which the catch turns into null.
            Move move = moves.elementAt(plyIndex / 2);

            return plyIndex % 2 == 0 ? move.whitePly : move.blackPly;
        } catch (Exception e) {
        }

        return null;
    }

    public boolean getModified() {
        return modified;
    }

    public void setPlayerClass(PieceColor pColor, PlayerClass playerClass) {
        int index = pColor.ordinal();

        // Observers hear only about real changes.
        if (playersClass[index] == playerClass) {
            return;
        }

        playersClass[index] = playerClass;

        broadcastGamePlayerChange(pColor);
    }

    public void setHumanName(PieceColor pColor, String humanName) {
        int index = pColor.ordinal();

        // Compares by reference, so an equal but distinct string is still stored and may be
        // broadcast.
        if (this.humanName[index] == humanName) {
            return;
        }

        this.humanName[index] = humanName;

        // The name only shows while this side is human, so only then are observers told.
        if (playersClass[index] == PlayerClass.Human) {
            broadcastGamePlayerChange(pColor);
        }
    }

    public void setNetworkName(PieceColor pColor, String networkName) {
        int index = pColor.ordinal();

        if (this.networkName[index] == networkName) {
            return;
        }

        this.networkName[index] = networkName;

        if (playersClass[index] == PlayerClass.Network) {
            broadcastGamePlayerChange(pColor);
        }
    }

    public String getName(PieceColor pColor) {
        int index = pColor.ordinal();

        switch (playersClass[index]) {
            case Human:
                return humanName[index];
            case Network:
                return networkName[index];
            case Computer:
                return "Computer";
            default:
                return "?";
        }
    }

    public PlayerClass getNextPlayerClass() {
        // Ply-count parity picks the side to move, so this is the class of whoever plays next.
        return playersClass[getPliesSize() % 2];
    }

    /**
     * The first group of both split patterns is greedy, so a line is cut at its last '%' or last
     * ':'; the end pattern must match the whole line.
     */
    static public final Pattern commentPattern = Pattern.compile("(.*)%(.*)");
    static public final Pattern contextPattern = Pattern.compile("(.*):(.*)");
    static public final Pattern endPattern = Pattern.compile("(1-0)|(0-1)|(1/2-1/2)");
    static public final Pattern numberPattern = Pattern.compile("(\\d*)\\.");

    private void open(BufferedReader in) {
        // Clearing first means a read that stops part way leaves only what was parsed so far.
        reset();

        try {
            for (;;) {
                String line = in.readLine();

                if (line == null) {
                    break;
                }

                line = line.trim();

                String comment = null;
                // Text after the last '%' is a comment attached to every move parsed from this
                // line; a comment-only line is dropped once the rest trims to empty.
                Matcher commentMatcher = commentPattern.matcher(line);

                if (commentMatcher.matches()) {
                    line = commentMatcher.group(1);
                    comment = commentMatcher.group(2);
                }

                line = line.trim();

                if ("".equals(line)) {
                    continue;
                }

                // Any remaining line holding a colon is taken as context before it can be read as
                // moves.
                Matcher contextMatcher = contextPattern.matcher(line);

                if (contextMatcher.matches()) {
                    String var = contextMatcher.group(1).trim(), val = contextMatcher.group(2).trim();

                    context.put(var, val);

                    continue;
                }

                Matcher endMatcher = endPattern.matcher(line);

                if (endMatcher.matches()) {
                    if (endMatcher.group(1) != null) {
                        end = endMatcher.group(1);
                    } else if (endMatcher.group(2) != null) {
                        end = endMatcher.group(2);
                    } else if (endMatcher.group(3) != null) {
                        end = endMatcher.group(3);
                    }

                    continue;
                }

                // A move line is a series of groups "N. white[,] [black[;]]" split on whitespace,
                // several per line: "4. A, B; 5. C" yields move 4 with both plies and move 5 with
                // only a white ply.
                StringTokenizer st = new StringTokenizer(line);

                while (st.hasMoreTokens()) {
                    Matcher numberMatcher = numberPattern.matcher(st.nextToken());
                    if (!numberMatcher.matches()) {
                        // Each group must open with a number token; this exception is not caught
                        // below, so it reaches the caller with the game half filled, as does
                        // anything Ply.parsePly throws.
                        throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("LineNumber"), line));
                    }

                    // The number is kept as written; moves are not renumbered.
                    int number = Integer.parseInt(numberMatcher.group(1));

                    // A trailing number with nothing after it ends the line without adding a move.
                    if (!st.hasMoreTokens()) {
                        break;
                    }

                    Ply whitePly = null;
                    Ply blackPly = null;
                    String whiteComand = st.nextToken();

                    if (whiteComand.endsWith(",")) {
                        whiteComand = whiteComand.substring(0, whiteComand.length() - 1);
                    }

                    // "..." leaves the white ply null, for a move that starts with black.
                    if (!"...".equals(whiteComand)) {
                        whitePly = Ply.parsePly(PieceColor.WHITE, whiteComand);
                    }

                    if (st.hasMoreTokens()) {
                        String blackComand = st.nextToken();

                        if (blackComand.endsWith(";")) {
                            blackComand = blackComand.substring(0, blackComand.length() - 1);
                        }

                        blackPly = Ply.parsePly(PieceColor.BLACK, blackComand);
                    }

                    moves.add(new Move(number, whitePly, blackPly, comment));
                }
            }
        } catch (IOException e) {
            // Only read errors are logged here.
            Log.keepLastException("Game::open", e);
        }
    }

    /**
     * Writes context, a blank line, one line per Move via its toString, then the result; it
     * flushes but leaves closing the writer to the caller.
     */
    private void printGame(PrintWriter out) {
        for (String key : context.keySet()) {
            out.println(key + "\t: " + context.get(key));
        }
        out.println();

        for (Move move : moves) {
            out.println(move);
        }

        if (end != null) {
            out.println("\n" + end);
        }

        out.flush();
    }

    private void reset() {
        // Player classes and names are left untouched.
        context.clear();
        end = "";
        moves.clear();
        modified = false;
    }

    public void empty() {
        reset();

        // gameInit goes first so the slider rewinds to ply 0 before gameMovesChange makes it
        // report the new size.
        broadcastMethode("gameInit");
        broadcastMethode("gameMovesChange");
        broadcastGameModifiedChange();
        broadcastMethode("gameReload");
    }

    public void open(File file, boolean isBackup) {
        // The modified flag follows isBackup, so a restored backup counts as unsaved; the
        // broadcasts below still run when reading fails, but not when parsing throws.
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            open(in);
            modified = isBackup;
        } catch (IOException e) {
            Log.keepLastException("Game::open", e);
        }

        broadcastMethode("gameInit");
        broadcastMethode("gameMovesChange");
        broadcastMethode("gameContexteChange");
        broadcastGameModifiedChange();
        broadcastMethode("gameReload");
    }

    public void networkLoad(String gameText) {
        // Same parser as for files, but the result always counts as saved, and observers get
        // gameNetworkReload plus both players instead of gameReload.
        open(new BufferedReader(new StringReader(gameText)));
        modified = false;

        broadcastMethode("gameInit");
        broadcastMethode("gameMovesChange");
        broadcastMethode("gameContexteChange");
        broadcastGameModifiedChange();
        broadcastMethode("gameNetworkReload");

        broadcastGamePlayerChange(PieceColor.WHITE);
        broadcastGamePlayerChange(PieceColor.BLACK);
    }

    public String getGameText() {
        StringWriter tmp = new StringWriter();

        printGame(new PrintWriter(tmp));

        return tmp.toString();
    }

    static public Hashtable<Integer, Ply> getPlies(Element gameElement) {
        Hashtable<Integer, Ply> plies = new Hashtable<Integer, Ply>();
        // getElementsByTagName searches all descendants; each ply element must start with a text
        // node, a repeated sequence number keeps the later ply, and the name attribute is not
        // read.
        NodeList pliesList = gameElement.getElementsByTagName(plyToken);
        int size = pliesList.getLength();

        for (int i = 0; i < size; i++) {
            Element plyElement = (Element) pliesList.item(i);
            String string = ((Text) plyElement.getChildNodes().item(0)).getWholeText();

            plies.put(new Integer(plyElement.getAttribute(sequenceToken)),
                    Ply.parsePly(PieceColor.getColor(plyElement.getAttribute(colorToken)), string));
        }

        return plies;
    }

    public void networkLoad(String whiteNetworkName, String blackNetworkName, Hashtable<Integer, Ply> plies) {
        // Names are set before reset, which does not clear them.
        networkName[0] = whiteNetworkName;
        networkName[1] = blackNetworkName;

        reset();

        if (plies != null) {
            // Keys must run from 0 to size-1: pairs 2k and 2k+1 become move k, and an odd count
            // adds a last move holding only white; 5 plies give moves 0 and 1 from keys 0 to 3 and
            // move 2 from key 4. A missing key becomes a null ply, and move numbers here start at
            // 0.
            int size = plies.size(), size2 = (size / 2) * 2;

            for (int i = 0; i < size2; i += 2) {
                moves.add(new Move(i / 2, plies.get(new Integer(i)),
                        plies.get(new Integer(i + 1)), ""));
            }

            if (size != size2) {
                moves.add(new Move(size / 2, plies.get(new Integer(size - 1)), null, ""));
            }
        }

        broadcastMethode("gameInit");
        broadcastMethode("gameMovesChange");
        broadcastMethode("gameContexteChange");
        broadcastGameModifiedChange();
        broadcastMethode("gameNetworkReload");

        broadcastGamePlayerChange(PieceColor.WHITE);
        broadcastGamePlayerChange(PieceColor.BLACK);
    }

    public Element getGameXML() {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element gameElement = document.createElement(gameToken);

            // Names come from humanName whatever the players' classes are.
            gameElement.setAttribute(whiteToken, humanName[0]);
            gameElement.setAttribute(blackToken, humanName[1]);

            int size = getPliesSize();

            for (int i = 0; i < size; i++) {
                Ply ply = getPlyAt(i);
                // a "..." placeholder holds no ply to send
                if (ply == null) {
                    continue;
                }

                Element plyElement = document.createElement(plyToken);

                // The ply index becomes the sequence attribute that getPlies uses as key.
                plyElement.setAttribute(sequenceToken, "" + i);
                plyElement.setAttribute(colorToken, "" + ply.pColor);
                plyElement.setAttribute(nameToken, humanName[i % 2]);
                plyElement.appendChild(document.createTextNode(ply.toString()));

                gameElement.appendChild(plyElement);
            }

            return gameElement;
        } catch (ParserConfigurationException e) {
            Log.keepLastException("Game::getGameXML", e);
        }

        return null;
    }

    public boolean save(File file, boolean overwrite) {
        // Refuses without writing when the file exists and overwrite is false.
        if (file.exists() && !overwrite) {
            return false;
        }

        try {
            Util.backup(file, extention, backExtention);

            file.setExecutable(false);
            try (PrintWriter out = new PrintWriter(file)) {
                printGame(out);
            }

            // Only after the whole text is written does the game count as saved.
            modified = false;
            broadcastGameModifiedChange();

            return true;
        } catch (IOException e) {
            Log.keepLastException("Game::save", e);
        }

        return false;
    }

    public void setPly(int plyIndex, Ply ply) {
        // A null ply means cutting the game at this index.
        if (ply == null) {
            cutPly(plyIndex);

            return;
        }

        Ply gamePly = getPlyAt(plyIndex);

        // A ply equal to the stored one by Ply.equals is merged into it; later moves are kept and
        // the modified flag is not touched.
        if (ply.equals(gamePly)) {
            gamePly.merge(ply);
            broadcastMethode("gameMovesChange");

            return;
        }

        // Keeps moves before (plyIndex + 1) / 2: for black ply 3 that keeps moves 0 and 1 and move
        // 1 gets the new black ply; for white ply 4 it also keeps moves 0 and 1 and appends a new
        // move. The colour comes from the ply, so the index must have matching parity, as
        // GameChecker.doPly checks.
        moves.subList((plyIndex + 1) / 2, moves.size()).clear();

        if (ply.pColor == PieceColor.BLACK) {
            moves.elementAt(plyIndex / 2).blackPly = ply;
        } else {
            int size = moves.size();
            // The new move's number follows the last one, or is 1 in an empty game.
            int order = size < 1 ? 1 : moves.elementAt(size - 1).order + 1;

            moves.add(new Move(order, ply, null, null));
        }

        modified = true;

        broadcastMethode("gameMovesChange");
        broadcastGameModifiedChange();
    }

    public void cutPly(int plyIndex) {
        // Cutting at 0 or below empties the game but, unlike empty, marks it modified.
        if (plyIndex <= 0) {
            reset();
            modified = true;

            broadcastMethode("gameInit");
            broadcastMethode("gameMovesChange");
            broadcastGameModifiedChange();
            broadcastMethode("gameReload");

            return;
        }

        // Keeps plies before plyIndex: cutPly(4) keeps moves 0 and 1; cutPly(3) keeps the same
        // moves and clears the black ply of move 1.
        int moveCutIdx = (plyIndex + 1) / 2;

        // Cutting beyond the end changes nothing and broadcasts nothing.
        if (moveCutIdx > moves.size()) {
            return;
        }

        moves.subList(moveCutIdx, moves.size()).clear();

        if ((plyIndex % 2) == 1) {
            moves.elementAt(plyIndex / 2).blackPly = null;
        }

        modified = true;

        broadcastMethode("gameMovesChange");
        broadcastGameModifiedChange();
        broadcastMethode("gameReload");
    }

    /**
     * Package visible; iterated by each broadcast below.
     */
    Vector<GameObserver> gameObservers = new Vector<GameObserver>();

    public void addGameObserver(GameObserver gameObserver) {
        gameObservers.add(gameObserver);
    }

    public void removeGameObserver(GameObserver gameObserver) {
        gameObservers.remove(gameObserver);
    }

    // Calls the parameterless GameObserver method of that name on every observer.
    public void broadcastMethode(String methodeName) {
        try {
            // The name must be a public parameterless GameObserver method; a bad name or an
            // exception from one observer is logged and skips the observers after it.
            Method methode = GameObserver.class.getMethod(methodeName);

            for (GameObserver gameObserver : gameObservers) {
                methode.invoke(gameObserver);
            }
        } catch (Exception e) {
            Log.keepLastException("Game::broadcastMethode", e);
        }
    }

    public void broadcastGameModifiedChange() {
        for (GameObserver gameObserver : gameObservers) {
            gameObserver.gameModifiedChange(modified);
        }
    }

    public void broadcastGamePlayerChange(PieceColor pColor) {
        // The name is chosen by the side's current class.
        String name = getName(pColor);
        int index = pColor.ordinal();

        for (GameObserver gameObserver : gameObservers) {
            gameObserver.gamePlayerChange(pColor, playersClass[index], name);
        }
    }
}
