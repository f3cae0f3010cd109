package misc;

import javax.swing.JFrame;

/**
 * Owner of the frame that dialogs are shown on.
 */
public interface OwnFrame {
	/**
	 * Dialogs are shown on this frame.
	 */
	public JFrame getJFrame();
}
