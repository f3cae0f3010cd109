package chess;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The first commit's model tests and its game manager tool bar test, run where they stand beside
 * the main code.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ chess.model.ChessboardTest.class, chess.model.PieceTest.class,
	chess.model.GameTest.class, chess.model.api.SquareTest.class,
	chess.view.JGameManagerToolBarTest.class })
public class FirstCommitModelTests {
}
