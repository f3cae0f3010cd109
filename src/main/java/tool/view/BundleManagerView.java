/*
 * Shows a BundleManagerModel as an editable table with one row per key, the key in the first
 * column and one column per locale. The view observes both the model and Bundle. localesUpdated
 * rebuilds the column list and the table model, then calls dataUpdated to refill the rows. Edits
 * in column 0 rename the key, and edits in other columns set the value for that locale.
 */
package tool.view;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import misc.Bundle;

import tool.model.BundleManagerModel;
import tool.model.BundleManagerObserver;

public class BundleManagerView extends javax.swing.JPanel implements BundleManagerObserver {
	BundleManagerModel bundleManagerModel;
	Vector<String> bundleColumnNames;
	DefaultTableModel bundleTableModel;
	JTable bundleJTable;


	public void updateBundle() {
		localesUpdated();
	}

	public BundleManagerView(BundleManagerModel bundleManagerModel) {
		super(new BorderLayout());
		this.bundleManagerModel = bundleManagerModel;
		bundleJTable = new JTable();


	    bundleJTable.getColumnModel().setColumnSelectionAllowed(true);
	    bundleJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollBundle = new JScrollPane(bundleJTable);
		bundleJTable.setFillsViewportHeight(true);
		add(scrollBundle, BorderLayout.CENTER);

		bundleManagerModel.addBundleObserver(this);
		// This has to follow the creation of bundleJTable, because localesUpdated installs its
		// table model there.
		updateBundle();
		Bundle.addBundleObserver(this);
	}



	@Override
	public void dataModifiedChange() {

	}

	@Override
	public void localesUpdated() {
		bundleColumnNames = new Vector<String>();
		bundleColumnNames.add(Bundle.getLabel("Keys"));
		bundleColumnNames.addAll(bundleManagerModel.getLocales());
		// Column name and count come from the bundleColumnNames field, which is replaced on each
		// locale update.
		bundleTableModel = new DefaultTableModel(bundleColumnNames,0) {
			private static final long serialVersionUID = 1L;

			public String getColumnName(int col) {
				return bundleColumnNames.get(col);
			}

			@Override
			public int getColumnCount() {
				return bundleColumnNames.size();
			}


			@Override
			public Object getValueAt(int row, int col) {
				String key = bundleManagerModel.getKeyByIndex(row);
				if(col==0){
					return key;
				}
				// Column 0 holds the key, so table column 2 maps to locale index 1.
				String locale = bundleManagerModel.getLocaleByIndex(col-1);
				return bundleManagerModel.get(locale, key);
			}



			public void setValueAt(Object value,int row, int col){
				String key = bundleManagerModel.getKeyByIndex(row);
				if(col==0){
					String newKey = (String)value;
					// An unchanged key returns early, so renameKey is only called for a real
					// rename.
					if(newKey.equals(key)){
						return;
					}
					bundleManagerModel.renameKey(key, newKey);
					return;
				}
				String locale = bundleManagerModel.getLocaleByIndex(col-1);
				bundleManagerModel.set(locale, key, (String)value);
			}


			public boolean isCellEditable(int row, int column){
				return true;
			}



		};
		bundleJTable.setModel(bundleTableModel);

		dataUpdated();
	}

	@Override
	public void dataUpdated() {
		// Clearing the rows first keeps old keys from piling up. Cells come from the overridden
		// getValueAt, which reads bundleManagerModel by row index.
		bundleTableModel.setRowCount(0);
		for(String key:bundleManagerModel.getKeys()){
			Vector<String> row = new Vector<String>();
			row.add(key);
			for(String locale:bundleManagerModel.getLocales()){
				row.add(bundleManagerModel.get(locale, key));
			}
			bundleTableModel.addRow(row);
		}
		bundleTableModel.fireTableDataChanged();
	}



}
