/*
 * Shows a full-screen confirmation dialog whose title, message and two button labels come from the
 * arguments built by newInstance. Setters add optional single-button mode, an icon, a VIP
 * highlight and button backgrounds. Those setters only fill fields that onCreateView reads once,
 * so they must be called before the view is created. Tapping OK or cancel reports to the
 * OnDialogActionListener and then dismisses, while a cancel of the dialog itself, such as the back
 * key, goes to the OnCancelListener.
 */
package com.obvovo.fitnessstronghold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovo.fitnessstronghold.R;

/**
 * 基器dialog的主要是选择题 选择好之后 做不同的事
 * */

public class ConfirmDialog extends DaDialogFragment implements View.OnClickListener {
	//按钮样式
	public static final int BTN_SELECTOR_GOLD    = R.drawable.btn_selector_c8;
	public static final int BTN_SELECTOR_RED     = R.drawable.btn_selector_c6;
	public static final int BTN_SELECTOR_BLUE    = R.drawable.btn_selector;

	//ICON
	public static final int ICN_EMAIL            = R.drawable.email_icn;
	public static final int ICN_FAILED           = R.drawable.failed_icn;
	public static final int ICN_UPDATE           = R.drawable.update_icn;
	public static final int ICN_NOCONNECT        = R.drawable.noconnect_icn;
	public static final int ICN_LOGOUT           = R.drawable.logout_icn;
	public static final int ICN_DONE			 = R.drawable.done_icn;
	public static final int ICN_LOGIN			 = R.drawable.login_icn;
	public static final int ICN_VIP				 = R.drawable.vip_icn;
	public static final int ICN_REDOWNLOAD		 = R.drawable.redownload;

	//color
	public static final int COLOR_GOLD           = R.color.c8;
	public static final int COLOR_RED            = R.color.c6;
	public static final int COLOR_BLUE           = R.color.c7;

	//other
	private int mIconRes;
	private int mOKBtnColorRes;
	private int mCancelBtnColorRes;

	//flag
	private boolean mIsSingleBtn;
	private boolean mIsVipColor;

	//listener
	private OnDialogActionListener mDialogListener;
	private static final String TITLE           = "TITLE";
	private static final String MESSAGE         = "MESSAGE";
	private static final String YES_BTN_TEXT    = "YES_BTN_TEXT";
	private static final String CANCEL_BTN_TEXT = "CANCEL_BTN_TEXT";
	private OnCancelListener mCancelListener;


	/**
	 * Only these four strings go into the arguments; the style settings set later live in plain
	 * fields.
	 */
	public static ConfirmDialog newInstance(@NonNull String title, @NonNull String msg, @NonNull String okBtnTxt, @NonNull String cancelBtnTxt) {
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, msg);
		bundle.putString(YES_BTN_TEXT, okBtnTxt);
		bundle.putString(CANCEL_BTN_TEXT, cancelBtnTxt);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * 只是一个按钮
	 * */
	public void setSingleBtn() {
		mIsSingleBtn = true;
	}


	/**
	 * 对应ICN
	 * */
	public void setIconRes(@ICN int iconRes) {
		// Zero, the field's default, means no icon, because onCreateView sets the icon only when
		// the value is above zero.
		mIconRes = iconRes;
	}

	/**
	 * vip高光,标题设置为c8
	 * */
	public void setVipHighLight() {
		mIsVipColor = true;
	}

	/**
	 * 对应BTN_SELECTOR
	 * */
	public void setBtnColorRes(@BTN_SELECTOR int okBtnColorRes, @BTN_SELECTOR int cancelBtnColorRes) {
		mOKBtnColorRes = okBtnColorRes;
		mCancelBtnColorRes = cancelBtnColorRes;
	}

	/**
	 * 对应BTN_SELECTOR
	 * */
	public void setBtnColorRes(@BTN_SELECTOR int btnSelectorRes) {
		// Uses the same background for both buttons.
		setBtnColorRes(btnSelectorRes, btnSelectorRes);
	}

	@Override
	public void onClick(View v) {
		// Both buttons notify the listener before dismissing; dismissAllowingStateLoss lets this
		// run even after the activity's state was saved.
		switch (v.getId()) {
			case R.id.dialog_cancel:

				if (mDialogListener != null) {
					mDialogListener.onCancel();
				}
				dismissAllowingStateLoss();
				break;

			case R.id.dialog_ok:
				if (mDialogListener != null) {
					mDialogListener.onOKClick();
				}
				dismissAllowingStateLoss();
				break;

			default:
				break;
		}
	}

	/**
	 * 操作回调
	 * */
	public void setOnDialogBtnClickListener(OnDialogActionListener listener) {
		mDialogListener = listener;
	}

	/**
	 * 取消的回调
	 * */
	public void setOnCancelListener(OnCancelListener cancelListener) {
		mCancelListener = cancelListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Runs when the dialog is canceled rather than dismissed, so the cancel button, which
		// dismisses, never reaches this listener.
		if (mCancelListener != null) mCancelListener.onCancel(dialog);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		// Removes the title bar and makes the window background transparent, so only the inflated
		// layout is drawn.
		dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
		window.setBackgroundDrawable ( new ColorDrawable ( Color.TRANSPARENT ) );
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Point p = new Point();
		Display display = wm.getDefaultDisplay();
		// getRealSize gives the full display size in pixels, including the areas covered by system
		// bars.
		display.getRealSize(p);

		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		window.setLayout(p.x, p.y);  //使用这个方式来强制设定宽高，就不用考虑如何wrap content了。
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_confirm, container, false);
		TextView titleTV = view.findViewById(R.id.dialog_title);
		TextView msgTV = view.findViewById(R.id.dialog_msg);
		TextView okBtn = view.findViewById(R.id.dialog_ok);
		TextView cancelBtn = view.findViewById(R.id.dialog_cancel);

		Bundle bundle = getArguments();
		// Without arguments the labels stay as in the layout and no click listener is attached, so
		// neither button responds.
		if (bundle != null) {
			titleTV.setText(bundle.getString(TITLE));
			msgTV.setText(bundle.getString(MESSAGE));
			okBtn.setText(bundle.getString(YES_BTN_TEXT));
			cancelBtn.setText(bundle.getString(CANCEL_BTN_TEXT));
			okBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
		}

		if (mIsSingleBtn) {
			// Hides the cancel button; OK still calls onOKClick and dismisses.
			cancelBtn.setVisibility(View.GONE);
		}

		if (mIconRes > 0) {
			ImageView iconIV = view.findViewById(R.id.dialog_icon);
			iconIV.setImageResource(mIconRes);
		}

		// The VIP highlight swaps in a highlight image and colors the title with c8, the same
		// color as COLOR_GOLD.
		if (mIsVipColor) {
			ImageView highlightIV = view.findViewById(R.id.dialog_highlight);
			highlightIV.setImageResource(R.drawable.popup_highlight_vip);
			titleTV.setTextColor(getResources().getColor(R.color.c8));
		}

		// Zero means unset, so the layout's own background is kept unless setBtnColorRes was
		// called.
		if (mOKBtnColorRes > 0) {
			okBtn.setBackgroundResource(mOKBtnColorRes);
		}
		if (mCancelBtnColorRes > 0) {
			cancelBtn.setBackgroundResource(mCancelBtnColorRes);
		}

		return view;
	}

	/**
	 * Lets lint flag values outside the three button selectors passed to setBtnColorRes.
	 */
	@IntDef({BTN_SELECTOR_RED, BTN_SELECTOR_GOLD, BTN_SELECTOR_BLUE})
	public @interface BTN_SELECTOR {

	}

	/**
	 * Limits setIconRes to these nine icon drawables when lint checks the call.
	 */
	@IntDef({ICN_UPDATE , ICN_EMAIL, ICN_FAILED, ICN_NOCONNECT,
			ICN_LOGOUT , ICN_DONE, ICN_LOGIN, ICN_VIP, ICN_REDOWNLOAD})
	public @interface ICN {

	}
	/**
	 * 选择的点击回调
	 * */
	public interface OnDialogActionListener {
		void onOKClick();
		/**
		 * Sent by the cancel button, not by a back-key cancel, which goes to OnCancelListener.
		 */
		void onCancel();
	}

	/**
	 * 做消失点击回调
	 * */
	public interface OnCancelListener {
		void onCancel(DialogInterface dialog);
	}
}
