package misc;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog titled from the bundle that comes back where it was left.
 */
@SuppressWarnings("serial")
public class TitledDialog extends JDialog {
	public TitledDialog(JFrame owner, String name) {
		// The dialog is not modal. The name gives the bundle title and also keys the stored
		// bounds.
		super(owner, Bundle.getTitle(name), false);
		setName(name);
	}

	/**
	 * Packs the content, then takes the bounds stored under the name, if any.
	 */
	protected void setContent(Component content) {
		add(content);
		pack();
		String[] bounds = Config.getString(getName() + "Bounds", "").split(",");
		// Stored bounds replace the packed ones only when all four parts are present. An empty or
		// partial entry keeps the packed size, and a part that is not a number throws
		// NumberFormatException.
		if (bounds.length == 4)
			setBounds(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]),
				Integer.parseInt(bounds[2]), Integer.parseInt(bounds[3]));
	}

	public void saveLocation() {
		Rectangle r = getBounds();
		// The bounds are stored as "x,y,width,height", the form setContent reads back.
		Config.setString(getName() + "Bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
	}
}
