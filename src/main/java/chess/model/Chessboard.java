/*
 * Keeps a square grid of SquarePiece cells, a list of all pieces, one list per color, the two
 * kings and the en passant state, and applies and reverts Ply objects on them. Pieces enter
 * through Piece.getPiece in addPiece and leave through removeModelPiece, which detaches them with
 * setSquare(this,null). Public mutators run checkData before changing anything, and each broadcast
 * runs it again before notifying the registered ChessboardObserver list, so the grid, the lists
 * and each piece's own square must agree at those points. As a GameObserver it acts only on
 * gameInit, which resets to the classic setup. undoPly expects the board as doPly left it, with
 * the moved piece on ply.to.
 */
package chess.model;

import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.ChessboardObserver;
import chess.model.api.GameObserver;
import chess.model.api.PieceColor;
import chess.model.api.PieceInit;
import chess.model.api.PieceRole;
import chess.model.api.PlayerClass;
import chess.model.api.Ply;
import chess.model.api.Square;
import chess.model.api.SquareFile;
import chess.model.piece.King;
import chess.model.piece.Pawn;

import java.text.MessageFormat;
import java.util.Vector;

import misc.Bundle;
import misc.Log;
import misc.Util;

public class Chessboard implements ChessboardInterface, GameObserver {
  /**
   * The file count sizes both grid dimensions, so the board always has as many ranks as files.
   */
  public static final int squaresNumber=SquareFile.values().length;
  /**
   * Indexed as [file ordinal][rank]; every cell is created once in the constructor and kept, and
   * later resets only clear the cells' piece references.
   */
  private SquarePiece squares[][]=new SquarePiece[squaresNumber][squaresNumber];
  private Vector<Piece> allPieces=new Vector<Piece>();
  /**
   * Indexed by PieceColor.ordinal(), so the two entries match the two colors; checkData requires
   * each piece to be in exactly the list of its own color.
   */
  private Vector<Piece> colorPieces[]=new Vector[]{new Vector(),new Vector()};
  /**
   * En passant state, written only through setLastPawnDoublePly; doPly, undoPly and
   * removeAllPieces all reset it to null.
   */
  private Pawn lastPawnDoublePly;
  private SquarePiece lastPawnDoublePlyMiddleSquare;
  /**
   * One king per color, indexed by color ordinal; checkCheck reads it, so a color without a
   * registered king makes checkCheck throw a NullPointerException.
   */
  private King kings[]=new King[2];

  @Override
  public void setKing(King king) throws ChessException {
    // Registering the same king again is a no-op, while a second, different king of the same color
    // is refused with a ChessException.
    int idx=king.pColor.ordinal();
    if (kings[idx]==king) return; // Already set
    if (kings[idx]!=null) {
      throw new ChessException(MessageFormat.format(Bundle.getException("TooManyKing"),Bundle.getLabel(Util.toCapital(""+king.pColor))));
    }
    kings[idx]=king;
  }
  @Override
  public void unsetKing(King king) throws ChessException {
    // Only the king currently registered for that color can be cleared; any other instance, or an
    // empty slot, throws.
    int idx=king.pColor.ordinal();
    if (kings[idx]!=king) {
      throw new ChessException(MessageFormat.format(Bundle.getException("CantRemoveKing"),Bundle.getLabel(Util.toCapital(""+king.pColor))));
    }
    kings[idx]=null;
  }
  @Override
  public Pawn getLastPawnDoublePly() { return lastPawnDoublePly; }
  // the square on the other side of "lastPawnDoublePly" (the middle square the Pawn recently not have taken)
  @Override
  public SquarePiece getLastPawnDoublePlyMiddleSquare() { return lastPawnDoublePlyMiddleSquare; }
  // a double Ply have been done by this Pawn (null values reset lastPawnDoublePly and lastPawnDoublePlyMiddleSquare)
  @Override
  public void setLastPawnDoublePly(Pawn pawn, SquarePiece middleSquare) {
    lastPawnDoublePly=pawn; lastPawnDoublePlyMiddleSquare=middleSquare;
  }

  @Override
  public SquarePiece getSquare(SquareFile file,int rank) { return squares[file.ordinal()][rank]; }
  @Override
  public SquarePiece getSquare(Square square) { return squares[square.file.ordinal()][square.rank]; }
  @Override
  public Piece getPiece(Square square) { return getSquare(square).piece; }
  @Override
  public Vector<Piece> getAllPieces() { return allPieces; }
  @Override
  public PieceRole getRole(Square square) { SquarePiece chessSquare=getSquare(square); if (chessSquare.piece!=null) return chessSquare.piece.role; return null; }

  public static final boolean trace=false;
  public static final boolean checkData=true;
  // checks that squares, piece lists and piece squares are consistent
  @Override
  public void checkData() {
    // Pieces already met on the grid; finding one twice means two cells point at the same piece.
    Vector<Piece> checked=new Vector();
    for (SquareFile i:SquareFile.values()) for (int j=0;j<squaresNumber;j++) {
      Piece piece=squares[i.ordinal()][j].piece;
      if (piece==null) continue;
      if (checked.contains(piece)) throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("DuplicatedPiece"),i,j,piece));
      if (!allPieces.contains(piece)) throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("PieceNotFound"),i,j,piece));
      if (!colorPieces[piece.pColor.ordinal()].contains(piece)) throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("PieceNotFound"),i,j,piece));
      // The piece must also point back at this exact cell, compared by identity.
      if (piece.getSquare()!=squares[i.ordinal()][j]) throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("PieceBadSquare"),i,j,piece,squares[i.ordinal()][j]));
      checked.add(piece);
    }
    // After the grid walk, a larger allPieces means some listed piece sits on no cell; for example
    // 3 pieces on the grid against 4 in the list throws ExtraPiece with 3 and 4.
    if (checked.size()!=allPieces.size()) throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("ExtraPiece"),checked.size(),allPieces.size()));
    int j=0;
    // The color lists are summed and compared too, which catches a piece left in a color list
    // after leaving the board.
    for (int i=0;i<colorPieces.length;i++) j+=colorPieces[i].size();
    if (checked.size()!=j) throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("ExtraPiece"),checked.size(),j));
  }

  // create squares and add all pieces
  public Chessboard() {
    try {
      // Cells must exist before addAllPieces, since each piece is created with a file and rank on
      // this board.
      for (SquareFile i:SquareFile.values()) for (int j=0;j<squaresNumber;j++) squares[i.ordinal()][j]=new SquarePiece(i,j);
      addAllPieces();
    }
    catch(ChessException e) {
      // A ChessException during setup is only printed and logged, so the board may be left partly
      // filled.
      System.err.println(MessageFormat.format(Bundle.getException("UnexpectedException"),e));
      Log.keepLastException("Chessboard::Chessboard",e);
    }
  }

  private void removeAllPieces() {
    try {
      // Each piece is detached through setSquare before the lists are cleared; the loop walks
      // allPieces, so it must run before clear().
      for (Piece piece:allPieces) piece.setSquare(this,null); allPieces.clear();
      for (int i=0;i<colorPieces.length;i++) colorPieces[i].clear();
      // The cells are also cleared directly, so the grid ends empty whatever setSquare left.
      for (int i=0;i<squaresNumber;i++) for (int j=0;j<squaresNumber;j++) squares[i][j].piece=null;
      setLastPawnDoublePly(null,null);
    }
    catch(Exception e) {
      System.err.println(MessageFormat.format(Bundle.getException("UnexpectedException"),e));
      Log.keepLastException("Chessboard::removeAllPieces",e);
    }
  }

  // returns the removed piece
  private Piece removeModelPiece(Piece piece) throws ChessException {
    // The piece is looked up through its square, so the board's own instance is the one removed,
    // and that instance is returned for broadcasting.
    Piece chessPiece=getPiece(piece.getSquare());
    allPieces.remove(chessPiece);
    colorPieces[piece.pColor.ordinal()].remove(chessPiece); // faire une Exception si rien n'est supprimé
    // Detached last, after leaving both lists, so checkData sees neither a listed piece without a
    // square nor a placed piece outside the lists.
    chessPiece.setSquare(this,null);
    return chessPiece;
  }

  private void addAllPieces() throws ChessException {
    // Classic setup: each double call places a role on a file and on file.opposite(), for both
    // colors, so ROOK on A yields four rooks; queen and king are single per color, and each file
    // gets two pawns.
    addDoubeBWPiece(PieceRole.ROOK,SquareFile.A);
    addDoubeBWPiece(PieceRole.KNIGHT,SquareFile.B);
    addDoubeBWPiece(PieceRole.BISHOP,SquareFile.C);
    addBWPiece(PieceRole.QUEEN,SquareFile.D);
    addBWPiece(PieceRole.KING,SquareFile.E);
    for (SquareFile j:SquareFile.values()) addBWPawn(j);
  }

  private void addDoubeBWPiece(PieceRole role,SquareFile file) throws ChessException { addBWPiece(role,file); addBWPiece(role,file.opposite()); }
  /**
   * White goes on rank 0 and black on the last rank, the file count minus one; pawns below go on
   * rank 1 and on the rank before the last.
   */
  private void addBWPiece(PieceRole role,SquareFile file) throws ChessException { addPiece(PieceColor.WHITE,role,file,0); addPiece(PieceColor.BLACK,role,file,SquareFile.values().length-1); }
  private void addBWPawn(SquareFile file) throws ChessException { addPiece(PieceColor.WHITE,PieceRole.PAWN,file,1); addPiece(PieceColor.BLACK,PieceRole.PAWN,file,SquareFile.values().length-2); }

  private void addPieces(PieceColor pColor,Vector<PieceInit> pieces) throws ChessException {
    // A null list adds nothing for that color, so initGame(null,null) leaves an empty board.
    if (pieces==null) return;
    for (PieceInit pieceInit:pieces) addPiece(pColor,pieceInit.role,pieceInit.file,pieceInit.rank);
  }

  /**
   * Adds to both lists without checkData or a broadcast; doPly and undoPly use it mid-move and
   * broadcast once the move is complete.
   */
  public Piece addPiece(PieceColor pColor,PieceRole role,SquareFile file,int rank) throws ChessException {
    Piece piece=Piece.getPiece(this,pColor,role,file,rank);
    allPieces.add(piece);
    colorPieces[pColor.ordinal()].add(piece);
    return piece;
  }

  @Override
  public void addPiece(PieceColor pColor,PieceRole role,Square square) throws ChessException { checkData(); broadcastAddPiece(addPiece(pColor,role,square.file,square.rank)); }
  @Override
  public void removePiece(Piece piece) throws ChessException {
    checkData();
    broadcastRemovePiece(removeModelPiece(piece));
  }

  @Override
  public Vector<Piece> checkCheck(PieceColor pColor) { return checkIfSquareIsControled(kings[pColor.ordinal()].getSquare(),pColor.opposite()); }

  @Override
  public Vector<Piece> checkIfSquareIsControled(SquarePiece square,PieceColor pColor) {
    Vector<Piece> pieces=new Vector<Piece>();
    // Each opposing piece computes its control squares on this board; a match is a SquarePiece
    // found in that Vector by contains.
    for (Piece piece:colorPieces[pColor.ordinal()]) if (piece.getControlSquares(this).contains(square)) pieces.add(piece);
    // An empty result becomes null, so callers test for null rather than for size zero.
    return pieces.size()==0?null:pieces;
  }

  @Override
  public void initGame(Vector<PieceInit> whiteInit,Vector<PieceInit> blackInit) throws ChessException {
    // One updateChess broadcast after all additions, instead of one per piece.
    removeAllPieces();
    addPieces(PieceColor.WHITE,whiteInit);
    addPieces(PieceColor.BLACK,blackInit);
    broadcastUpdateChess();
  }
  @Override
  public void initClassicGame() {
    try {
      removeAllPieces();
      addAllPieces();
      broadcastUpdateChess();
    }
    catch(ChessException e) {
      System.err.println(MessageFormat.format(Bundle.getException("UnexpectedException"),e));
      Log.keepLastException("Chessboard::initClassicGame",e);
    }
  }

  @Override
  public void doPly(Ply ply) throws ChessException {
    checkData();
    if (!ply.gameEnd.isPly()) return; // nothing to move for a ply that only ends the game
    SquarePiece from=getSquare(ply.from);
    Piece piece=from.piece;
    SquarePiece to=getSquare(ply.to);
    Piece takedPiece=null;

    // The piece on ply.from must match the ply's color and role, else the ply does not fit this
    // board.
    if (piece==null || piece.pColor!=ply.pColor || piece.role!=ply.role) throw new ChessException(MessageFormat.format(Bundle.getException("NotSamePiece"),""+piece));

    // removeModelPiece at first (if promotion, we need the place to add the new piece on)
    if (to.piece!=null) {
      // A target piece must be an enemy of the role named in ply.captured; an occupied target with
      // a null captured role also throws.
      if (to.piece.pColor==ply.pColor || to.piece.role!=ply.captured)
        throw new ChessException(MessageFormat.format(Bundle.getException("NotSameCapture"),""+ply.captured));
      takedPiece=removeModelPiece(to.piece); // informs "takePiece" after updatePieceSquare
    } else if (ply.enPassant!=null) {
      if (lastPawnDoublePly.getSquare().file!=ply.enPassant)
        throw new ChessException(MessageFormat.format(Bundle.getException("NotSameEnPassant"),""+lastPawnDoublePly));
      takedPiece=removeModelPiece(lastPawnDoublePly); // informs "takePiece" after updatePieceSquare
    }
    // Cleared before the move, so only a value set during this move's setSquare survives it.
    setLastPawnDoublePly(null,null);
    piece.setSquare(this,to); // if taking piece, chess is fully updated

    if (takedPiece!=null) {
      // A capture is reported as takePiece instead of a plain square update, never both.
      broadcastTakePiece(piece,takedPiece);
    } else broadcastUpdatePieceSquare(piece);
    // Java evaluates arguments left to right, so the pawn leaves ply.to before the promoted piece
    // is added there; observers get exchangePiece after the move broadcast.
    if (ply.promotion!=null) broadcastExchangePiece(removeModelPiece(piece),addPiece(ply.pColor,ply.promotion,to.file,to.rank));
  }

  @Override
  public void undoPly(Ply ply) throws ChessException {
    checkData();
    if (!ply.gameEnd.isPly()) return;
    SquarePiece to=getSquare(ply.to);
    Piece piece=to.piece;
    SquarePiece from=getSquare(ply.from);

    // After a promotion the piece on ply.to carries the promoted role, so that role is checked
    // instead of ply.role.
    if (piece==null || piece.pColor!=ply.pColor || (ply.promotion==null && piece.role!=ply.role) || (ply.promotion!=null && piece.role!=ply.promotion)) throw new ChessException(MessageFormat.format(Bundle.getException("NotSamePiece"),""+piece));

    if (ply.promotion!=null) {
      // The promoted piece is swapped back for a piece of the original role on the same square,
      // and piece then refers to that new instance for the move back.
      broadcastExchangePiece(removeModelPiece(to.piece),piece=addPiece(ply.pColor,ply.role,to.file,to.rank));
    }
    // The en passant state from before the ply is not restored; it stays null after an undo.
    setLastPawnDoublePly(null,null);
    piece.setSquare(this,from);
    Piece takedPiece=null;
    if (ply.captured!=null) {
      if (ply.enPassant!=null) {
        // The en passant victim is created on its color's pawn rank (1 or 6) on the ply's en
        // passant file, then moved beside the mover's origin: for from e5 and to d6 it lands on
        // d5.
        takedPiece=addPiece(ply.pColor.opposite(),ply.captured,ply.enPassant,ply.pColor.opposite()==PieceColor.WHITE?1:6);
        takedPiece.setSquare(this,new Square(to.file,from.rank));
      }
      else {
        // A normal capture is restored on ply.to, which the moving piece has just vacated.
        takedPiece=addPiece(ply.pColor.opposite(),ply.captured,to.file,to.rank);
      }
    }
    if (takedPiece!=null) {
      // As in doPly, a capture is reported through restorePiece instead of a plain square update.
      broadcastRestorePiece(piece,takedPiece);
    } else broadcastUpdatePieceSquare(piece);
  }

  /**
   * Other game events do not change the board.
   */
  @Override public void gamePlayerChange(PieceColor pColor,PlayerClass playerClass,String playerName) {}
  @Override public void gameReload() {}
  @Override public void gameNetworkReload() {}
  @Override public void gameContexteChange() {}
  @Override public void gameMovesChange() {}
  @Override public void gameModifiedChange(boolean modified) {}
  /**
   * A new game always starts from the classic setup.
   */
  @Override public void gameInit() { initClassicGame(); }

  @Override
  public boolean canMove(Piece piece,Square square) {
    try{
      // Any exception, such as an empty square, makes canMove return false instead of propagating.
      Piece chessPiece=getPiece(piece.getSquare());
      SquarePiece chessTo=getSquare(square);
      Vector<Square> plySquares=chessPiece.getPlySquares(this);
      Vector<Square> takeSquares=chessPiece.getTakeSquares(this);
      // A square counts if it is either a plain move target or a capture target of the piece.
      if (plySquares.contains(chessTo) || takeSquares.contains(chessTo)) return true;
    } catch (Exception e) {}
    return false;
  }
  @Override
  public SquareFile enPassant(Piece piece,Square square) {
    try {
      // A piece that is not a Pawn fails this cast and yields null through the catch.
      Pawn movedPawn=(Pawn)piece;
      SquarePiece takedSquare=getSquare(square.file,movedPawn.getSquare().rank);
      Pawn takedPawn=(Pawn)takedSquare.piece;
      // En passant applies only when the square next to the mover, on the target file, holds the
      // enemy pawn that just made its two-square move; if it is not a pawn or is empty, the
      // exception path gives null.
      if (takedPawn!=lastPawnDoublePly || movedPawn.pColor==takedPawn.pColor || movedPawn.getSquare().file==takedPawn.getSquare().file) return null;
      return takedPawn.getSquare().file;
    } catch (Exception e) {}
    return null;
  }

  ///////////////////////////////////////////////////////////
  // broadcasts only. All datas should be correct and saved
  ///////////////////////////////////////////////////////////

  Vector<ChessboardObserver> chessboardObservers=new Vector<ChessboardObserver>();
  @Override
  public void addChessboardObserver(ChessboardObserver chessboardObserver) { chessboardObservers.add(chessboardObserver); }
  @Override
  public void removeChessboardObserver(ChessboardObserver chessboardObserver) { chessboardObservers.remove(chessboardObserver); }
  /**
   * Every broadcast runs checkData first, so an inconsistent board throws before any observer is
   * notified.
   */
  public void broadcastUpdateChess() { checkData(); for (ChessboardObserver chessboardObserver:chessboardObservers) chessboardObserver.updateChess(); }
  public void broadcastAddPiece(Piece piece) { checkData(); for (ChessboardObserver chessboardObserver:chessboardObservers) chessboardObserver.addPiece(piece); }
  public void broadcastRemovePiece(Piece piece) { checkData(); for (ChessboardObserver chessboardObserver:chessboardObservers) chessboardObserver.removePiece(piece); }
  // piece is moved to finalSquare
  @Override
  public void broadcastUpdatePieceSquare(Piece piece) { checkData(); for (ChessboardObserver chessboardObserver:chessboardObservers) chessboardObserver.updatePieceSquare(piece); }
  // takingPiece takes takedSquare after it updatePieceSquare at finalSquare
  public void broadcastTakePiece(Piece takingPiece,Piece takedPiece) { checkData(); for (ChessboardObserver chessboardObserver:chessboardObservers) chessboardObserver.takePiece(takingPiece,takedPiece); }
  // takedPiece is put back after takingPiece moved back
  public void broadcastRestorePiece(Piece takingPiece,Piece takedPiece) { checkData(); for (ChessboardObserver chessboardObserver:chessboardObservers) chessboardObserver.restorePiece(takingPiece,takedPiece); }
  /**
   * Used for promotion in both directions: pawn to promoted piece in doPly, and back in undoPly.
   */
  public void broadcastExchangePiece(Piece oldPiece,Piece newPiece) { checkData(); for (ChessboardObserver chessboardObserver:chessboardObservers) chessboardObserver.exchangePiece(oldPiece,newPiece); }
}
