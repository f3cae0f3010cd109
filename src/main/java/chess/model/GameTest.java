/*
 * Opens a stored game file and saves it back out under /tmp; the test passes unless either call
 * throws, and it runs under JUnit 4 or from main.
 */
package chess.model;

import java.io.File;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.JUnitCore;

public class GameTest extends Assert {
  Game game;
  
	public static Test suite() {
		return new JUnit4TestAdapter(GameTest.class);
	}

  public static void main(String[] args) {
    JUnitCore.main(new String[] { "chess.model.GameTest" });
  }

	@Before
	public void setUp() {
    game = new Game();
  } 

  @org.junit.Test
  public void testCopy() {
    try {
      game.open(new File("data/games/gambitDuRoi.chess"), false);
      game.save(new File("/tmp/copy.chess"), true);
      // The assertion itself always holds, so the outcome rests only on whether open or save
      // threw.
      assertTrue("Game:copy", true);
    } catch (Exception e) {
      fail("test failed");
    }
  }
}
