/*
 * Builds a titleless dialog in code, with an indeterminate spinner beside a line of text from a
 * string resource, all padded by 16dp.
 */
package pribetra.inview.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈加一行提示文字。不能被返回键或点击外部取消，只能由 canncel() 关闭。
 */
public class WaitDialog extends Dialog
{
	/**
	 * @param pContext 所在界面
	 * @param pMessageId 提示文字的字符串资源
	 */
	public WaitDialog(Context pContext, int pMessageId)
	{
		super(pContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16dp in pixels: on a density-2 display this is 32; the cast truncates, so density 1.33
		// gives 21.
		int nPadding = (int) (16 * pContext.getResources().getDisplayMetrics().density);
		LinearLayout objLayout = new LinearLayout(pContext);
		objLayout.setOrientation(LinearLayout.HORIZONTAL);
		objLayout.setGravity(Gravity.CENTER_VERTICAL);
		objLayout.setPadding(nPadding, nPadding, nPadding, nPadding);

		ProgressBar objProgressBar = new ProgressBar(pContext);
		objProgressBar.setIndeterminate(true);
		objLayout.addView(objProgressBar);

		TextView objMessage = new TextView(pContext);
		objMessage.setText(pMessageId);
		// Left padding only, to space the text from the spinner.
		objMessage.setPadding(nPadding, 0, 0, 0);
		objLayout.addView(objMessage);

		setContentView(objLayout);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 关闭等待对话框；未显示时无作用
	 */
	public void canncel()
	{
		// The isShowing check makes a call on a hidden or already closed dialog do nothing.
		if (isShowing())
		{
			dismiss();
		}
	}
}
