/*
 * Lets the user choose an RGB color with three seek bars, a hex text field or a list of named
 * colors, and keeps all of them and a preview ColorButton in step with the single int mColor. Each
 * input path writes mColor and then refreshes the other views. The three mBy* flags mark which
 * path is writing, so listeners fired by those updates return early instead of looping. A slider
 * or text edit always forces the alpha byte to 0xff. OK and Cancel report through
 * PickColorInterface.onClose with true or false and then dismiss, and callers read the result with
 * getColor.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.listener.HexNumberKeyListener;
import com.vellelor.iReader.listener.OnDirectoryItemClickListener;
import com.vellelor.iReader.ui.adapter.ColorArrayAdapter;
import com.vellelor.iReader.ui.extension.button.ColorButton;
import com.vellelor.iReader.utility.Utility;

public class PickColorD extends Dialog implements DialogInterface.OnCancelListener {
	ColorButton mButton;
	EditText mRGB;
	TextView mR;
	TextView mG;
	TextView mB;
	Button mOkBT;
	Button mCancelBT;
	SeekBar mSeekR;
	SeekBar mSeekG;
	SeekBar mSeekB;
	Context mContext;
	OnDirectoryItemClickListener mPageClickListener;
	/**
	 * Re-entry guards: each is true only while its own path (color list, seek bar, hex field)
	 * pushes mColor into the other views. While any of them is set, the listeners of the other
	 * paths return early, so a setProgress or setText done in code is not handled again as a new
	 * edit.
	 */
	boolean mByClrButton;
	boolean mBySeekBar;
	boolean mByEditT;
	/**
	 * close is true for OK and false for Cancel or a cancel event; the chosen color is then read
	 * with getColor.
	 */
	public static interface PickColorInterface {
		void onClose(DialogInterface dialog, boolean close);
	};

	PickColorInterface mCloseInterface;
	View.OnClickListener mOkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (null != mCloseInterface) {
				mCloseInterface.onClose(PickColorD.this, true);
			}
			PickColorD.this.dismiss();
		}
	};
	View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (null != mCloseInterface) {
				mCloseInterface.onClose(PickColorD.this, false);
			}
			PickColorD.this.dismiss();
		}
	};
	int mColor;
	ColorArrayAdapter<CharSequence> mColorArrayAdapter;
	View.OnClickListener mClrButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			showColorList();
		}
	};
	DialogInterface.OnClickListener mClrDlgClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The adapter maps the tapped row to its color value; the flag raised next keeps the
			// slider and text listeners quiet while updateAll rewrites every view.
			mColor = mColorArrayAdapter.getColorValue(which);
			mByClrButton = true;
			updateAll();
			dialog.dismiss();
			// Cleared only after the list dialog is dismissed, so the whole refresh runs under the
			// guard.
			mByClrButton = false;
		}
	};
	SeekBar.OnSeekBarChangeListener mRedListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mByClrButton || mByEditT) {
				return;
			}
			mBySeekBar = true;
			// Forces full opacity, clears the red byte and ORs in the slider value: 0xFF123456
			// with progress 171 (0xAB) becomes 0xFF003456, then 0xFFAB3456.
			mColor |= 0xff000000;
			mColor &= ~0x00ff0000;
			mColor |= progress << 16;
			mR.setText("R: " + progress);
			// updateColor rewrites the hex field, but mBySeekBar is still true, so the text
			// watcher ignores that change.
			updateColor();
			mBySeekBar = false;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// Repeats the progress handling with the bar's final value when the drag ends.
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mByClrButton || mByEditT) {
				return;
			}
			mBySeekBar = true;
			int progress = seekBar.getProgress();
			mColor |= 0xff000000;
			mColor &= ~0x00ff0000;
			mColor |= progress << 16;
			mR.setText("R: " + progress);
			updateColor();
			mBySeekBar = false;
		}
	};
	/**
	 * Same steps as the red listener, applied to the green byte in bits 8 to 15.
	 */
	SeekBar.OnSeekBarChangeListener mGreenListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mByClrButton || mByEditT) {
				return;
			}
			mBySeekBar = true;
			mColor |= 0xff000000;
			mColor &= ~0x0000ff00;
			mColor |= progress << 8;
			mG.setText("G: " + progress);
			updateColor();
			mBySeekBar = false;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mByClrButton || mByEditT) {
				return;
			}
			mBySeekBar = true;
			int progress = seekBar.getProgress();
			mColor |= 0xff000000;
			mColor &= ~0x0000ff00;
			mColor |= progress << 8;
			mG.setText("G: " + progress);
			updateColor();
			mBySeekBar = false;
		}
	};
	/**
	 * Same steps again for the blue byte, which is the low byte and so needs no shift.
	 */
	SeekBar.OnSeekBarChangeListener mBlueListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mByClrButton || mByEditT) {
				return;
			}
			mBySeekBar = true;
			mColor |= 0xff000000;
			mColor &= ~0x000000ff;
			mColor |= progress;
			mB.setText("B: " + progress);
			updateColor();
			mBySeekBar = false;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mByClrButton || mByEditT) {
				return;
			}
			mBySeekBar = true;
			int progress = seekBar.getProgress();
			mColor |= 0xff000000;
			mColor &= ~0x000000ff;
			mColor |= progress;
			mB.setText("B: " + progress);
			updateColor();
			mBySeekBar = false;
		}
	};
	TextWatcher mRGBWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				if (mByClrButton || mBySeekBar) {
					return;
				}
				mByEditT = true;
				// An empty field means opaque black.
				if (s == null || s.length() == 0) {
					mColor = 0xff000000;
				} else {
					// The text is read as hex and then made opaque, so "1a2b3c" gives 0xFF1A2B3C.
					// Text that does not parse throws before mColor is assigned, so the color
					// keeps its previous value.
					mColor = Integer.parseInt(s.toString(), 16);
					mColor |= 0xff000000;
				}
				mR.setText("R: " + Color.red(mColor));
				// mByEditT is set, so these setProgress calls do not re-enter the seek listeners
				// and rewrite the field being typed in.
				mSeekR.setProgress(Color.red(mColor));
				mG.setText("G: " + Color.green(mColor));
				mSeekG.setProgress(Color.green(mColor));
				mB.setText("B: " + Color.blue(mColor));
				mSeekB.setProgress(Color.blue(mColor));
				mButton.setSolidColor(mColor);
				mByEditT = false;
			} catch (NumberFormatException e) {

			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The color is only stored here; the views are filled from it in onCreate.
	 */
	public PickColorD(Context context, int color) {
		super(context);
		mContext = context;
		mColor = color;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pickcolordlg);
		mRGB = (EditText) findViewById(R.id.rgb);
		mR = (TextView) findViewById(R.id.r);
		mG = (TextView) findViewById(R.id.g);
		mB = (TextView) findViewById(R.id.b);
		mButton = (ColorButton) findViewById(R.id.colorbutton);
		mOkBT = (Button) findViewById(R.id.ok);
		mCancelBT = (Button) findViewById(R.id.cancel);
		mSeekR = (SeekBar) findViewById(R.id.r_seek);
		mSeekG = (SeekBar) findViewById(R.id.g_seek);
		mSeekB = (SeekBar) findViewById(R.id.b_seek);
		mSeekR.setOnSeekBarChangeListener(mRedListener);
		mSeekG.setOnSeekBarChangeListener(mGreenListener);
		mSeekB.setOnSeekBarChangeListener(mBlueListener);
		mButton.setOnClickListener(mClrButtonClick);
		mOkBT.setOnClickListener(mOkClickListener);
		mCancelBT.setOnClickListener(mCancelClickListener);
		// Runs before the text watcher is attached below, so filling the hex field here does not
		// pass through mRGBWatcher.
		updateAll();
		// showColorList needs this adapter; the button that opens the list is wired above but can
		// only be clicked after onCreate returns.
		mColorArrayAdapter = ColorArrayAdapter
				.createColorArrayAdapter(mContext,
						R.layout.colorlistitem, R.id.text, R.array.color_list, R.array.color_list_value);
		// Text typed into the hex field goes through HexNumberKeyListener, with arguments 0 and 6,
		// before the watcher sees it.
		InputFilter[] input = new InputFilter[] { new HexNumberKeyListener(0, 6) };
		mRGB.setFilters(input);
		mRGB.addTextChangedListener(mRGBWatcher);
	}

	protected void onStart() {

	}

	protected void onStop() {

	}

	/**
	 * Refreshes only the hex field and the preview, because the slider that called this already
	 * shows its own value.
	 */
	protected void updateColor() {
		mRGB.setText(Utility.colorToString(mColor));
		mButton.setSolidColor(mColor);
	}

	/**
	 * Lists the adapter's colors; a tap is handled by mClrDlgClick.
	 */
	protected void showColorList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setAdapter(mColorArrayAdapter, mClrDlgClick);
		builder.show();
	}

	/**
	 * Pushes mColor into all three sliders, their labels, the hex field and the preview button.
	 */
	protected void updateAll() {
		mSeekR.setProgress(Color.red(mColor));
		mSeekG.setProgress(Color.green(mColor));
		mSeekB.setProgress(Color.blue(mColor));
		mR.setText("R: " + Color.red(mColor));
		mG.setText("G: " + Color.green(mColor));
		mB.setText("B: " + Color.blue(mColor));
		mRGB.setText(Utility.colorToString(mColor));
		mButton.setSolidColor(mColor);
	}

	/**
	 * Uses the views through updateAll, so it needs onCreate to have run first.
	 */
	public void setColor(int color) {
		mColor = color;
		updateAll();
	}

	public int getColor() {
		return mColor;
	}

	public void setListener(PickColorInterface listener) {
		mCloseInterface = listener;
	}

	/**
	 * Reports the same false outcome as the Cancel button when a cancel reaches this listener.
	 */
	public void onCancel(DialogInterface dialog) {
		if (null != mCloseInterface) {
			mCloseInterface.onClose(this, false);
		}
	}
}
