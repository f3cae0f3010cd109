/*
 * Extends BorderLayout so each of the four edges holds a list of components, kept in a table per
 * side. CENTER and any other constraint go to BorderLayout itself. The preferred size adds each
 * side's preferred sizes along its edge and takes the largest across it. Layout places north and
 * south across the full width first, then west and east in the height between them, and gives the
 * center whatever remains.
 */
package misc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A BorderLayout that takes several components on each side, laid side by side along that edge;
 * dragged tool bars still dock on it as on any BorderLayout.
 */
@SuppressWarnings("serial")
public class MultiToolBarBorderLayout extends BorderLayout {
	private static final List<String> sides = Arrays.asList(NORTH, SOUTH, WEST, EAST);
	/**
	 * A component sits in at most one list, because adding it first removes it from all of them.
	 */
	private Hashtable<String, Vector<Component>> sideComponents = new Hashtable<String, Vector<Component>>();

	public MultiToolBarBorderLayout() {
		for (String side : sides)
			sideComponents.put(side, new Vector<Component>());
	}

	public void addLayoutComponent(Component component, Object constraints) {
		// Removing first lets a dragged tool bar change sides without staying listed on its old
		// one.
		removeLayoutComponent(component);
		// Any constraint that isn't one of the four sides, such as CENTER, goes to BorderLayout
		// and must be a String.
		if (sides.contains(constraints))
			sideComponents.get(constraints).add(component);
		else
			super.addLayoutComponent((String) constraints, component);
	}

	public void addLayoutComponent(String name, Component component) {
		addLayoutComponent(component, name);
	}

	public void removeLayoutComponent(Component component) {
		for (Vector<Component> components : sideComponents.values())
			components.remove(component);
		// BorderLayout forgets the component too, in case it was the center.
		super.removeLayoutComponent(component);
	}

	public Object getConstraints(Component component) {
		for (String side : sides)
			if (sideComponents.get(side).contains(component))
				return side;
		// A side component reports its side, so the side of a docked tool bar can be read back.
		return super.getConstraints(component);
	}

	/**
	 * Hidden components take no room in either the sizes or the layout.
	 */
	private Vector<Component> visible(String side) {
		Vector<Component> result = new Vector<Component>();
		for (Component component : sideComponents.get(side))
			if (component.isVisible())
				result.add(component);
		return result;
	}

	// the sum of the sizes along the edge and the largest across it
	private Dimension sideSize(String side) {
		// North and south place their components in a row, west and east in a column.
		boolean horizontal = NORTH.equals(side) || SOUTH.equals(side);
		Dimension size = new Dimension();
		for (Component component : visible(side)) {
			Dimension d = component.getPreferredSize();
			if (horizontal) {
				size.width += d.width;
				size.height = Math.max(size.height, d.height);
			} else {
				size.height += d.height;
				size.width = Math.max(size.width, d.width);
			}
		}
		return size;
	}

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension north = sideSize(NORTH), south = sideSize(SOUTH), west = sideSize(WEST), east = sideSize(EAST);
			Component center = getLayoutComponent(CENTER);
			Dimension c = center != null && center.isVisible() ? center.getPreferredSize() : new Dimension();
			Insets insets = target.getInsets();
			// Width is the widest of north, south and the west-center-east row, e.g. north 300
			// against 40 + 200 + 40 gives 300; height is north plus south plus the tallest of
			// center, west and east.
			return new Dimension(
				Math.max(Math.max(north.width, south.width), west.width + c.width + east.width)
					+ insets.left + insets.right,
				north.height + south.height + Math.max(c.height, Math.max(west.height, east.height))
					+ insets.top + insets.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		// The minimum size is the same as the preferred size.
		return preferredLayoutSize(target);
	}

	// lays the components of a side one after the other, each leaving room for the preferred sizes
	// of those after it, the last taking what is left
	private void layoutSide(String side, int x, int y, int length, int depth) {
		Vector<Component> components = visible(side);
		boolean horizontal = NORTH.equals(side) || SOUTH.equals(side);
		int position = horizontal ? x : y, end = position + length;
		// rest starts as the sum of the preferred lengths and drops by each component's own, so it
		// then holds what the following components prefer.
		int rest = horizontal ? sideSize(side).width : sideSize(side).height;
		for (int i = 0; i < components.size(); i++) {
			Component component = components.get(i);
			Dimension d = component.getPreferredSize();
			int preferred = horizontal ? d.width : d.height;
			rest -= preferred;
			// e.g. length 100 with preferred 60, 30, 30: the first gets min(60, 100 - 60) = 40,
			// the second min(30, 60 - 30) = 30, the last the 30 left; no size goes below zero.
			int size = i == components.size() - 1 ? Math.max(end - position, 0)
				: Math.max(Math.min(preferred, end - position - rest), 0);
			if (horizontal)
				component.setBounds(position, y, size, depth);
			else
				component.setBounds(x, position, depth, size);
			position += size;
		}
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int top = insets.top, bottom = target.getHeight() - insets.bottom;
			int left = insets.left, right = target.getWidth() - insets.right;
			// Each side's thickness is its preferred size across the edge.
			int north = sideSize(NORTH).height, south = sideSize(SOUTH).height;
			int west = sideSize(WEST).width, east = sideSize(EAST).width;
			layoutSide(NORTH, left, top, right - left, north);
			layoutSide(SOUTH, left, bottom - south, right - left, south);
			// West and east fit between the north and south bars.
			top += north;
			bottom -= south;
			layoutSide(WEST, left, top, bottom - top, west);
			layoutSide(EAST, right - east, top, bottom - top, east);
			Component center = getLayoutComponent(CENTER);
			// The center takes the rectangle left inside the four sides.
			if (center != null)
				center.setBounds(left + west, top, right - left - west - east, bottom - top);
		}
	}
}
