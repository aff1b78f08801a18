package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * A frame for changing a single data value in a data set.
 */
class EditValueFrame extends JFrame {

	VisualViewer viewer = null;

	/**
	 * There is one entry per dimension. A non-negative entry fixes that dimension and shows as a
	 * label; a negative entry gets a Choice for the user to pick from.
	 */
	int[] fixedIndices = null;
	Label[] dimLabels = null;
	Component[] dimControls = null;

	TextField valueField = new TextField();

	EditValueFrame(VisualViewer viewer, int[] fixedIndices) {
		super("Edit Data Value");
		resize(250, 150);
		this.viewer = viewer;
		this.fixedIndices = fixedIndices;

		buildLayout();
		show();
	}

	void buildLayout() {

		GridBagConstraints gbc = new GridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		DataSet ds = viewer.getDataSet();
		this.getContentPane().setLayout(gbl);
		this.setBackground(Color.lightGray);

		gbc.ipadx = 2;
		gbc.ipady = 2;
		gbc.weighty = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.insets = new Insets(2, 5, 2, 5);

		// Each row is ended by giving its last item GridBagConstraints.REMAINDER, so the labels
		// fill the first row and the controls the second.
		dimLabels = new Label[fixedIndices.length];
		for (int i = 0; i < fixedIndices.length; i++) {
			dimLabels[i] = new Label();
			dimLabels[i].setText("Dim " + i);
			if (i == fixedIndices.length - 1)
				gbc.gridwidth = GridBagConstraints.REMAINDER;
			else
				gbc.gridwidth = 1;
			gbl.setConstraints(dimLabels[i], gbc);
			this.getContentPane().add(dimLabels[i]);
		}

		dimControls = new Component[fixedIndices.length];
		// Label reads run under a read hold, which is released after the loop.
		ds.setReadHold(true);
		for (int i = 0; i < fixedIndices.length; i++) {
			// If this value is not to be changed then use a fixed label.
			if (fixedIndices[i] >= 0) {
				Object l = ds.getLabel(i, fixedIndices[i]);
				if (l == null)
					l = "Dim " + i + " " + fixedIndices[i];
				dimControls[i] = new Label(l.toString());
			} else {
				// If this value is to be changed then use a choice.
				dimControls[i] = new Choice();
				for (int j = 0; j < ds.getNumIndices(i); j++) {
					Object l = ds.getLabel(i, j);
					if (l == null)
						l = "Dim " + i + " " + j;
					((Choice) dimControls[i]).addItem(l.toString());
				}
			}
			if (i == fixedIndices.length - 1)
				gbc.gridwidth = GridBagConstraints.REMAINDER;
			else
				gbc.gridwidth = 1;
			gbl.setConstraints( (Component) (dimControls[i]), gbc);
			this.getContentPane().add((Component) dimControls[i]);
		}
		ds.setReadHold(false);

		// This must follow the control loop, because getSelectedIndices reads the Choice for each
		// negative entry. gbc still holds REMAINDER from the last control, so the value field gets
		// a row of its own.
		refreshValue();
		gbl.setConstraints(valueField, gbc);
		this.getContentPane().add(valueField);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new GridLayout(1, 3, 4, 0));
		buttonPanel.add(new Button("Refresh"));
		buttonPanel.add(new Button("Apply"));
		buttonPanel.add(new Button("Close"));
		gbl.setConstraints(buttonPanel, gbc);
		this.getContentPane().add(buttonPanel);
	}

	int[] getSelectedIndices() {
		Object cs = null;
		// This works on a copy, so fixedIndices keeps its negative markers for later calls.
		int[] index = ArrayCopies.cloneIntArray(fixedIndices);
		for (int i = 0; i < fixedIndices.length; i++) {
			if (fixedIndices[i] < 0)
				index[i] = ((Choice) dimControls[i]).getSelectedIndex();
		}
		return index;
	}

	// Make the value field match what's in the data set.
	void refreshValue() {

		// Holds are taken viewer first, then data set, and released in reverse order.
		viewer.setReadHold(true);
		// Use the viewers default digits if the viewer is a GraphViewer.
		int digits = 10;
		if (viewer instanceof GraphViewer)
			digits = viewer.getParameter(2);
		DataSet ds = viewer.getDataSet();
		ds.setReadHold(true);
        valueField.setText( DoubleStringFormatterDefault.staticFormatDouble( ds.getData(getSelectedIndices()), true, digits, false, false ));
		ds.setReadHold(false);
		viewer.setReadHold(false);
	}

	void applyValue() {

		DataSet ds = viewer.getDataSet();
		// Non-numeric text throws NumberFormatException here, before the hold is set, so the data
		// set stays unchanged.
		Double newValue = Double.valueOf(valueField.getText());
		ds.setHold(true);
		int[] index = getSelectedIndices();
		ds.setData(index, newValue.doubleValue());
		ds.setHold(false);

		// Listeners are notified only when viewer option 20 is set.
		if (viewer.getOption(20)) {
			EditEvent ee = new EditEvent(viewer, ds, index, false, false, false, false, -1, -1, -1);
			viewer.fireEditEvent(ee);
		}
	}

	/**
	 * A JFrame takes its window events in the new model only, so the close is passed on to
	 * handleEvent here.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			handleEvent(new Event(this, Event.WINDOW_DESTROY, null));
	}

	public boolean handleEvent(Event e) {

		// Handled events return true, so super.handleEvent only sees the rest.
		switch (e.id) {
		case Event.WINDOW_DESTROY:
			if (viewer != null)
				viewer.closeEditor();
			return (true);

		case Event.ACTION_EVENT:

			// Maybe update the value because the user changed a selection
			for (int i = 0; i < dimControls.length; i++) {
				if (e.target == dimControls[i])
					refreshValue();
			}

			// Maybe update the value because the user pressed the "refresh" button
			if (e.arg.equals("Refresh"))
				refreshValue();

			// Maybe update the value because the user pressed the "apply" button
			// or just typed return in the value field.
			if (e.arg.equals("Apply") || e.target == valueField)
				applyValue();

			// Maybe close the panel
			if (e.arg.equals("Close")) {
				if (viewer != null)
					viewer.closeEditor();
			}

			return (true);
		}
		return (super.handleEvent(e));
	}
};
