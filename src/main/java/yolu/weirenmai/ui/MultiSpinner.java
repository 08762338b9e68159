/*
 * Turns a Spinner into a checkbox picker. A click opens an AlertDialog with checkboxes, while the
 * spinner itself shows one entry: the comma-joined checked items or the default text. setItems
 * must run before a click, since it fills items and sizes checkedStates, the array the dialog
 * callbacks read and write. A maxSelection of 1 makes the dialog act as single choice, and larger
 * values cap how many can be checked. OK rebuilds the shown text and passes checkedStates to the
 * listener.
 */
package yolu.weirenmai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.StringUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.utils.WrmViewUtils;

public class MultiSpinner extends Spinner {

	public interface MultiSpinnerListener {
		void onSelectionChanged(boolean[] selected);
	}

	private List<String> items = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	/**
	 * One flag per entry in items. The dialog listeners update it on every tap, so it reflects
	 * taps even if the dialog closes without OK.
	 */
	private boolean[] checkedStates = new boolean[0];
	private MultiSpinnerListener listener;
	private int maxSelection;
	private String defaultText;
	private String selectedText;

	public MultiSpinner(Context context,
						AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {

		// The dialog opens with nothing checked; after show() the stored states are applied to its
		// list, which scrolls to the first checked row. Returning true without calling super keeps
		// the normal spinner dropdown from opening.
		CharSequence[] arrays = (CharSequence[]) items.toArray(new CharSequence[items.size()]);
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(arrays, null, choiceListener)
				.setPositiveButton(android.R.string.ok, confirmListener)
				.create();

		dialog.show();

		boolean flag = true;
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i] && flag) {
				dialog.getListView()
						.setSelection(i);
				flag = false;
			}

			dialog.getListView()
					.setItemChecked(i, checkedStates[i]);
		}

		return true;
	}

	public void setItems(List<String> items, String defaultText, boolean[] selection, int maxSelection) {

		if (items != null) {

			// Replaces any items already held.
			this.items.clear();
			this.items.addAll(items);

			// A selection whose length does not match the items is replaced by an all-false array.
			// A matching one is stored as is, so dialog taps write into the caller's array until
			// clearOthers swaps in a new one.
			if (selection == null || selection.length != items.size()) {
				this.checkedStates = new boolean[items.size()];
			} else {
				this.checkedStates = selection;
			}

			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < items.size(); i++) {
				if (checkedStates[i]) {
					builder.append(items.get(i));
					builder.append(", ");
				}
			}

			// Removes the trailing ", ". With nothing checked, selectedText is cleared and the
			// default text shows.
			if (builder.length() > 2) {
				builder.setLength(builder.length() - 2);
				selectedText = StringUtils.formatText(builder.toString());
			} else {
				selectedText = null;
			}

		}

		// With null items the earlier items and text are kept, but maxSelection, defaultText and
		// the adapter are still reset.
		this.maxSelection = maxSelection;
		this.defaultText = defaultText;

		String allText = defaultText;

		if (!TextUtils.isEmpty(selectedText)) {
			allText = selectedText;
		}

		final String[] array = new String[]{allText};

		// The spinner holds only one entry. It is drawn black when it differs from the default
		// text and in the default color otherwise, and setSelection(count - 1) picks that sole
		// entry.
		adapter = new ArrayAdapter<String>(getContext(), R.layout.item_guide_spinner, array) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (!array[0].equals(defaultText)) {
					((TextView) view).setTextColor(view.getResources().getColor(R.color.wrm_black));
				} else {
					// 显示默认文字时使用默认文字的颜色
					((TextView) view).setTextColor(view.getResources().getColor(R.color.text2));
				}
				return view;
			}
		};

		adapter.setDropDownViewResource(R.layout.item_guide_dropdown_spinner);
		setAdapter(adapter);
		setSelection(adapter.getCount() - 1);
	}

	// "多选"回调接口
	private DialogInterface.OnMultiChoiceClickListener choiceListener = new DialogInterface.OnMultiChoiceClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {

			// With maxSelection 1, checking a row first unchecks all other rows, so at most one
			// stays checked. Unchecking just clears that flag.
			if (isSingleChoice()) {

				if (isChecked) {
					clearOthers(dialog, which);
				}

				checkedStates[which] = isChecked;

			} else {

				// The count is taken before the tapped flag is stored. With maxSelection 3 and
				// three checked, a fourth tap is reverted and a toast is shown; a maxSelection of
				// 0 or below rejects every check.
				if (isChecked && isMaxReached()) {
					checkedStates[which] = false;
					((AlertDialog) dialog).getListView().setItemChecked(which, false);
					WrmViewUtils.showCenterToast(getContext(), getContext().getString(R.string.over_max_industry, maxSelection));
				} else {
					checkedStates[which] = isChecked;
				}

			}
		}
	};

	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			final StringBuilder builder = new StringBuilder();
			// With nothing checked the text falls back to defaultText, and the color test on the
			// empty builder picks the default color.
			String allText = defaultText;

			for (int i = 0; i < items.size(); i++) {
				if (checkedStates[i]) {
					builder.append(items.get(i));
					builder.append(", ");
				}
			}

			if (builder.length() > 2) {
				builder.setLength(builder.length() - 2);
				allText = builder.toString();
			}

			adapter = new ArrayAdapter<String>(getContext(), R.layout.item_guide_spinner, new String[]{allText}) {

				@Override
				public int getCount() {

					return super.getCount();
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					if (!builder.toString().equals(defaultText) && !TextUtils.isEmpty(builder.toString())) {
						((TextView) view).setTextColor(view.getResources().getColor(R.color.wrm_black));
					} else {
						// 未选择时使用默认文字的颜色
						((TextView) view).setTextColor(view.getResources().getColor(R.color.text2));
					}
					return view;
				}
			};

			setAdapter(adapter);
			setSelection(adapter.getCount() - 1);

			if (listener != null) {
				// The listener gets the checkedStates array itself, which later taps keep
				// changing.
				listener.onSelectionChanged(checkedStates);
			}

			dialog.dismiss();
		}
	};

	private boolean isSingleChoice() {
		return this.maxSelection == 1;
	}

	private boolean isMaxReached() {
		int selectedNum = 0;
		if (this.checkedStates != null) {
			for (boolean b : this.checkedStates) {
				if (b) {
					selectedNum++;
				}
			}
		}
		return selectedNum >= this.maxSelection;
	}

	private void clearOthers(DialogInterface dialog, int position) {
		if (this.checkedStates != null) {
			for (int i = 0; i < this.checkedStates.length; i++) {
				if (this.checkedStates[i] && i != position) {
					((AlertDialog) dialog).getListView().setItemChecked(i, false);
				}
			}
		}

		// Replaces the flags with a new all-false array; the caller then sets the flag of the
		// tapped row.
		this.checkedStates = new boolean[this.items.size()];
	}

	public void setMultiSpinnerListener(MultiSpinnerListener listener) {
		this.listener = listener;
	}
}
