/*
 * Checks each ply against the chessboard before recording it in the game through GameSlider, and
 * relays accepted plies between the local human and the network peer. A ply from either relay
 * first makes askGoPly bring board and slider to the end of the game; doPly then checks turn, game
 * over, piece, legality, promotion and check, records the ply and advances the slider. The human
 * relay also refuses colours the human does not control and, on success, passes the ply on to the
 * network relay.
 */
package chess.model;

import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.GameEnd;
import chess.model.api.PieceRole;
import chess.model.api.Player;
import chess.model.api.PlayerClass;
import chess.model.api.PlayingListener;
import chess.model.api.Plies;
import chess.model.api.Ply;
import chess.model.api.Square;
import chess.model.api.SquareFile;
import chess.model.exception.BadTurnChessException;
import chess.model.exception.CheckException;
import chess.model.exception.NeedPromotionException;
import chess.model.exception.NoControlChessException;

import java.util.Vector;

import misc.Bundle;

public class GameChecker implements PlayingListener {
    private ChessboardInterface chessboard;
    private GameSlider gameSlider;

    /**
     * Which colours the local human may move, indexed by PieceColor.ordinal(); setPlayingHuman
     * replaces the array.
     */
    boolean[] playing = { true, true };

    class PearPlayer extends Player {
        @Override
        public void receivePly(Ply ply) throws ChessException {
            if (ply == null) {
                throw new ChessException(Bundle.getException("NoPieceOnSquare"));
            }

            // Plies are always added at the end, so the board is first brought up to the last
            // recorded ply.
            askGoPly(gameSlider.getGame().getPliesSize());
            doPly(ply);
        }
    }

    class PearHumanPlayer extends PearPlayer {
        @Override
        public void receivePly(Ply ply) throws ChessException {
            // A null ply skips this test so that super reports it.
            if (ply != null && !playing[ply.pColor.ordinal()]) {
                throw new NoControlChessException(ply.pColor);
            }

            super.receivePly(ply);

            // Reached only when super accepted the ply; the colour is then shown as human and the
            // ply sent to the network relay.
            gameSlider.getGame().setPlayerClass(ply.pColor, PlayerClass.Human);

            pearNetworkPlayer.sendPly(ply);
        }
    }

    private Player pearHumanPlayer = new PearHumanPlayer();
    private Player pearNetworkPlayer = new PearPlayer();


    public GameChecker(ChessboardInterface chessboard, Player humanPlayer, Player networkPlayer, GameSlider gameSlider) {
        this.chessboard = chessboard;
        this.gameSlider = gameSlider;
        pearHumanPlayer.setPlayerListener(humanPlayer);
        pearNetworkPlayer.setPlayerListener(networkPlayer);
    }

    public void askGoPly(int plyIndex) throws ChessException {
        // Undo lists are taken back on the board while stepping the slider back; forward lists go
        // through doPly, which records each ply again, and setPly merges it when Ply.equals
        // matches the stored one.
        Plies plies = gameSlider.pliesTo(plyIndex);

        if (plies.fromStart) {
            chessboard.initClassicGame();
            gameSlider.start();
        }

        if (plies.back) {
            for (Ply ply : plies.plies) {
                chessboard.undoPly(ply);
                gameSlider.previous();
            }
        } else {
            for (Ply ply : plies.plies) {
                doPly(ply);
            }
        }
    }

    private void doPly(Ply ply) throws ChessException {
        // The slider's ply parity must match the colour: white on even indices.
        if (gameSlider.getPlyIndex() % 2 != ply.pColor.ordinal()) {
            throw new BadTurnChessException(ply.pColor.opposite());
        }

        GameEnd lastPlyEnd = gameSlider.getLastPlyEnd();
        // Nothing may follow a ply that ended the game.
        if (lastPlyEnd.isEnd()) {
            throw new ChessException(Bundle.getException("GameOver"));
        }

        // Plies that move a piece; draw and other end plies go to the switch below.
        if (ply.gameEnd.isPly()) {
            Piece piece = chessboard.getPiece(ply.from);

            if (piece.pColor != ply.pColor || piece.role != ply.role) {
                throw new ChessException(Bundle.getException("NoRightPiece"));
            }

            Square to = ply.to;
            SquareFile enPassant = chessboard.enPassant(piece, to);
            // An en passant capture counts as taking a pawn; otherwise the captured role is read
            // from the target square.
            PieceRole captured = enPassant != null ? PieceRole.PAWN : chessboard.getRole(to);

            if (!chessboard.canMove(piece, to)) {
                System.err.println("XXX GameChecker:doPly: can't move!");

                // Thrown so that the ply is neither taken as played nor sent on.
                throw new ChessException(Bundle.getException("CantMove"));
            }

            PieceRole promotion = ply.promotion;

            // A promotion role is required when piece.promoted(to) holds and dropped otherwise.
            if (piece.promoted(to)) {
                if (promotion == null) {
                    throw new NeedPromotionException();
                }
            } else {
                if (ply.promotion != null) {
                    System.err.println("XXX GameChecker:doPly: can't promotion!");
                }

                promotion = null;
            }

            // Rebuilt from the board so the recorded ply carries its real start square, capture
            // and en passant file, with PLAY as its end.
            ply = new Ply(ply.pColor, GameEnd.PLAY, ply.role, piece.getSquare(), captured, enPassant, to, promotion);

            chessboard.doPly(ply);

            try {
                // A non-null checkCheck result for the mover's colour refuses the move; this or
                // any ChessException while recording undoes the move on the board.
                Vector<Piece> checkPieces = chessboard.checkCheck(piece.pColor);

                if (checkPieces != null) {
                    throw new CheckException(checkPieces);
                }

                gameSlider.getGame().setPly(gameSlider.getPlyIndex(), ply);
                gameSlider.next();

                return;
            } catch (ChessException e) {
                chessboard.undoPly(ply);
                throw e;
            }
        }

        switch (ply.gameEnd) {
            case DRAW_REJECT:
                // A rejection is valid only right after a proposal.
                if (lastPlyEnd != GameEnd.DRAW_PROPOSAL) {
                    throw new ChessException(Bundle.getException("NoDrawProposal"));
                }
                break;
            case DRAW_PROPOSAL:
                // answering a draw proposal with another one accepts the draw
                if (lastPlyEnd == GameEnd.DRAW_PROPOSAL) {
                    ply = Ply.parsePly(ply.pColor, "===");
                }
                break;
            default:
                break;
        }

        gameSlider.getGame().setPly(gameSlider.getPlyIndex(), ply);
        gameSlider.next();
    }

    public void setPlayingHuman(boolean white, boolean black) {
        playing = new boolean[] { white, black };
    }
}
