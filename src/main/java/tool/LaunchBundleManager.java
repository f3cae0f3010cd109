package tool;

import javax.swing.SwingUtilities;

import misc.Bundle;
import misc.Util;

import tool.model.BundleManagerModel;
import tool.view.BundleManagerView;

/**
 * <code>LaunchBundleManager</code> launches the bundle editor on a bundle of data/bundles.
 */
public class LaunchBundleManager {

	/**
	 * @param arg the bundle name, Chess when none.
	 */
	public static void main(String[] arg) {
		Util.setPWD(LaunchBundleManager.class);
		// The tool's own labels always come from the Chess bundle, whichever bundle is edited.
		Bundle.load("Chess");
		final String name = arg.length > 0 ? arg[0] : "Chess";

		// The frame and the model are built on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Util.newJFrame(Bundle.getTitle("BundleManager"), new BundleManagerView(
					new BundleManagerModel(Util.getFile("data/bundles"), name)));
			}
		});
	}
}
