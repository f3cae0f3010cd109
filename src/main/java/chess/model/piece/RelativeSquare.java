/*
 * Builds the move patterns of the pieces as rays of file and rank offsets: each direction pair
 * becomes one ray that lists its multiples outward.
 */
package chess.model.piece;

import chess.model.Chessboard;

import java.util.Vector;

/**
 * A file and rank offset from a piece's square.
 */
public class RelativeSquare {
  public final int rFile;
  public final int rRank;

  public RelativeSquare(int rFile, int rRank) {
    this.rFile = rFile;
    this.rRank = rRank;
  }

  public static final int[][] straight = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
  public static final int[][] diagonal = { { 1, 1 }, { 1, -1 }, { -1, 1 }, { -1, -1 } };

  /**
   * One ray per direction, walked outward up to length squares.
   */
  public static Vector<Vector<RelativeSquare>> rays(int length, int[][]... directionsList) {
    Vector<Vector<RelativeSquare>> rays = new Vector<Vector<RelativeSquare>>();
    for (int[][] directions : directionsList)
      for (int[] direction : directions) {
        Vector<RelativeSquare> ray = new Vector<RelativeSquare>();
        // e.g. direction {1, -1} with length 3 gives (1, -1), (2, -2), (3, -3); a length below 1
        // gives an empty ray.
        for (int i = 1; i <= length; i++) ray.add(new RelativeSquare(direction[0] * i, direction[1] * i));
        rays.add(ray);
      }
    return rays;
  }

  public static Vector<Vector<RelativeSquare>> lines(int[][]... directionsList) {
    // squaresNumber - 1 is the farthest one square can be from another along a line.
    return rays(Chessboard.squaresNumber - 1, directionsList);
  }
}
