/*
 * Keeps a cursor over a game's plies: currentPly is both the number of plies applied to the board
 * and the index of the next one. pliesTo works out which plies to undo or replay to reach another
 * index without moving the cursor; GameChecker applies them and moves the cursor with start, next
 * and previous. As a GameObserver it rewinds on gameInit and re-sends its state to
 * GameSliderObserver instances on each moves change.
 */
package chess.model;

import chess.model.api.GameEnd;
import chess.model.api.GameInterface;
import chess.model.api.GameObserver;
import chess.model.api.GameSliderInterface;
import chess.model.api.GameSliderObserver;
import chess.model.api.PieceColor;
import chess.model.api.PlayerClass;
import chess.model.api.Plies;
import chess.model.api.Ply;

import java.util.Vector;

import misc.Bundle;

public class GameSlider implements GameSliderInterface, GameObserver {
    private GameInterface game;

    /**
     * Ranges from 0 to the game's ply count.
     */
    private int currentPly = 0;

    public GameInterface getGame() {
        return game;
    }

    public int getPlyIndex() {
        return currentPly;
    }

    public PieceColor getPieceColor() {
        return currentPly % 2 == 0 ? PieceColor.WHITE : PieceColor.BLACK;
    }

    public Ply getPly() {
        // null once the cursor is at the end of the game.
        return game.getPlyAt(currentPly);
    }

    public GameEnd getLastPlyEnd() {
        GameEnd lastPlyEnd = GameEnd.PLAY;

        try {
            // Falls back to PLAY when getPlyAt gives null, since the field read then throws.
            lastPlyEnd = game.getPlyAt(currentPly - 1).gameEnd;
        } catch (Exception e) {
        }

        return lastPlyEnd;
    }

    public GameSlider(GameInterface game) {
        this.game = game;
        // Registering here lets game reloads rewind this cursor.
        game.addGameObserver(this);
        reset();
    }

    private void reset() {
        currentPly = 0;
    }

    public void start() {
        reset();
        broadcastGameSliderUpdate();
    }

    public void next() {
        // Cannot step past a missing ply, so the cursor stops at the end of the game or at an
        // empty slot.
        if (getPly() == null) {
            throw new IllegalArgumentException(Bundle.getException("NoMoreMove"));
        }

        currentPly++;
        broadcastGameSliderUpdate();
    }

    public void previous() {
        if (currentPly <= 0) {
            throw new IllegalArgumentException(Bundle.getException("AlreadyFirstMove"));
        }

        currentPly--;
        broadcastGameSliderUpdate();
    }

    private Plies pliesTo(int movePos, PieceColor color) {
        // Move 2 with black maps to ply 5.
        int plyPos = movePos * 2;

        if (color == PieceColor.BLACK) {
            plyPos++;
        }

        return pliesTo(plyPos);
    }

    public Plies pliesToEnd() {
        return pliesTo(game.getPliesSize());
    }

    public Plies pliesTo(int plyPos) {
        // Zero or below asks only for a fresh start with nothing to replay.
        if (plyPos <= 0) {
            return new Plies(false, true);
        }

        int diff = plyPos - currentPly;

        if (diff == 0) {
            return new Plies(false, false);
        }

        int plyIdx = currentPly;
        boolean fromStart = false;

        // Going back by less than half of currentPly undoes plies one by one; otherwise it replays
        // from ply 0. From 10 to 7 undoes plies 9, 8 and 7; from 10 to 2 replays plies 0 and 1.
        if (diff < 0) {
            if (-diff < currentPly / 2) {
                Plies plies = new Plies(true, fromStart);

                // Listed in undo order, newest first.
                while (plyIdx > plyPos) {
                    plyIdx--;
                    plies.plies.add(game.getPlyAt(plyIdx));
                }

                return plies;
            }

            plyIdx = 0;
            fromStart = true;
        }

        Plies plies = new Plies(false, fromStart);

        for (; plyIdx < plyPos; plyIdx++) {
            Ply ply = game.getPlyAt(plyIdx);

            // Stops at the first missing ply, so the list can be shorter than asked.
            if (ply == null) {
                break;
            }

            plies.plies.add(ply);
        }

        return plies;
    }

    Vector<GameSliderObserver> gameSliderObservers = new Vector<GameSliderObserver>();

    public void addGameSliderObserver(GameSliderObserver gameSliderObserver) {
        gameSliderObservers.add(gameSliderObserver);
    }

    public void removeGameSliderObserver(GameSliderObserver gameSliderObserver) {
        gameSliderObservers.remove(gameSliderObserver);
    }

    public void broadcastGameSliderUpdate() {
        for (GameSliderObserver gameSliderObserver : gameSliderObservers) {
            // Each observer gets the cursor, the total plies, the side to move and the ply at the
            // cursor.
            gameSliderObserver.gameSliderUpdate(currentPly, game.getPliesSize(), getPieceColor(), getPly());
        }
    }

    @Override
    public void gamePlayerChange(PieceColor pColor, PlayerClass playerClass, String playerName) {
    }

    @Override
    public void gameReload() {
    }

    @Override
    public void gameNetworkReload() {
    }

    @Override
    public void gameContexteChange() {
    }

    @Override
    public void gameMovesChange() {
        // Re-sent so observers see the new total.
        broadcastGameSliderUpdate();
    }

    @Override
    public void gameModifiedChange(boolean modified) {
    }

    @Override
    public void gameInit() {
        // A new or reloaded game starts the cursor at 0.
        reset();
        broadcastGameSliderUpdate();
    }
}
