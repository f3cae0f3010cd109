package tool.model;

public interface BundleManagerObserver {
	/*
	 * Triggered after underlying data has changes.
	 */
	public void dataModifiedChange();
	/*
	 * Triggered after locales are assigned.
	 */
	public void localesUpdated();

	/**
	 * BundleManagerView answers this by rebuilding its rows from the model.
	 */
	public void dataUpdated();
}
