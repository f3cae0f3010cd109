package chess.view;

import chess.model.Game;
import chess.model.GameSlider;
import chess.model.api.Player;

import java.io.File;

import javax.swing.JPanel;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import misc.Bundle;
import misc.MultiToolBarBorderLayout;
import misc.ToolBarManager;

import org.junit.runner.JUnitCore;

/**
 * Test fonctionnel de JGameManagerToolBar
 */
public class JGameManagerToolBarTest {

    /**
     * Suite JUnit de cette classe.
     * @return une suite Junit.
     */
    public static Test suite() {
        // Lets JUnit 3 runners run this JUnit 4 test class.
        return new JUnit4TestAdapter(JGameManagerToolBarTest.class);
    }

    /**
     * Pour exécuter les tests de cette classe.
     * @param args
     */
    public static void main(String[] args) {
        JUnitCore.main("chess.view.JGameManagerToolBarTest");
    }

    /**
     * Charger le jeu.
     */
    @org.junit.Test
    public void launch() {

        // A relative path, so the test must run from the directory that contains data.
        String arg = "data/games/gambitDuRoi.chess";

        Bundle.load("Chess");

        Game game = new Game();
        game.open(new File(arg), false);

        final GameSlider gameSlider = new GameSlider(game);
        Player humanPlayer = new Player();

        GameManager gameManager =
                new GameManager(null, gameSlider, humanPlayer, null, null);

        // The toolbars need a manager to stand in. A null GameSliderListener is only reached when
        // the combo box fires.
        new JGameManagerToolBar(gameManager, null, null,
                new ToolBarManager(null, new JPanel(new MultiToolBarBorderLayout())), humanPlayer,
                null);

    }

}
