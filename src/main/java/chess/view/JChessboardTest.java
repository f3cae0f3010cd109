package chess.view;

import chess.model.Chessboard;
import chess.model.ChessboardTest;
import chess.model.api.ChessException;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import misc.Bundle;
import misc.Util;

import org.junit.runner.JUnitCore;

/**
 * Test interactif de l'affichage de l'échiquier.
 */
public class JChessboardTest {
    public static Test suite() {
        return new JUnit4TestAdapter(JChessboardTest.class);
    }

    /**
     * Pour exécuter test dans cette classe.
     * @param args
     */
    public static void main(String[] args) {
        JUnitCore.main("chess.view.JChessboardTest");
    }

    /**
     * Test interactif de l'affichage de l'échiquier.
     */
    @org.junit.Test
    public void launch() throws ChessException {
        // Lancement de la classe
        Bundle.load("Chess");
        // Bundle.load must run before the JChessboard is built, because its constructor reads the
        // border title from the bundle.
        final Chessboard chessboard = new Chessboard();
        final JChessboard jChessboard = new JChessboard(chessboard);

        // The board is shown in a frame before the model test runs, so the moves made by
        // ChessboardTest reach the JChessboard through its observer methods and appear on screen.
        Util.newJFrame(Bundle.getTitle("ChessGame"), jChessboard);

        // Vérification du chessboard
        ChessboardTest.chessboard(chessboard);
    }
}
