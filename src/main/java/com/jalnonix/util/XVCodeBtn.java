/*
 * Drives a countdown on a verification-code button. start disables the button, switches it to the
 * countdown background and text color, and starts an XTimeUp whose onTick counts curSecond up to
 * totalSecond while updating the label. When the count finishes, onTick stops the timer, resets
 * curSecond and restores the normal look and text. setBtn and the resource setters must be called
 * before start, because start uses those fields directly.
 */
package com.jalnonix.util;

import android.content.Context;
import android.widget.Button;
import com.jalnonix.app.task.XTimeUp;

public class XVCodeBtn {
	private Context mContext;
	private Button btn;
	private int bgNormalRes = 0;// 正常按钮背景图片
	private int tcNormalRes = 0;// 正常按钮字体颜色
	private int bgEnabledRes = 0;// 倒计时时按钮背景
	private int tcEnabledRes = 0;// 倒计时时按钮字体颜色
	private int totalSecond = 60;// 总的捕获短信验证码倒计时时间（单位：秒）
	private String ttNormal = "获取验证码";// 正常时的按钮文本
	private String ttEnabled = "秒后可获取";// 不可用时的按钮文本
	private int curSecond = 0;// 已经过的倒计时时间
	private XTimeUp timeUp;

	public XVCodeBtn(Context context) {
		mContext = context;
	}

	public void start() {
		btn.setClickable(false);
		btn.setBackgroundResource(bgEnabledRes);
		btn.setTextColor(mContext.getResources().getColor(tcEnabledRes));
		// The label is the remaining seconds followed by ttEnabled, so the default shows 60秒后可获取.
		btn.setText(totalSecond + ttEnabled);
		// Any running timer is stopped first, so two timers never update the same button.
		if (timeUp != null) {
			timeUp.stop();
			timeUp = null;
		}
		timeUp = new XTimeUp(0, 1000) {
			@Override
			public void onTick() {
				super.onTick();
				// With totalSecond 60, the label counts from 59 down to 0 over sixty ticks, and
				// the sixty-first tick takes the else branch to restore the button.
				if (curSecond < totalSecond) {
					curSecond++;
					btn.setClickable(false);
					btn.setText((totalSecond - curSecond) + ttEnabled);
				} else {
					timeUp.stop();// 取消 定时器
					// curSecond is reset so that the next start counts the full period again.
					curSecond = 0;
					btn.setClickable(true);
					btn.setBackgroundResource(bgNormalRes);
					btn.setTextColor(mContext.getResources().getColor(
							tcNormalRes));
					btn.setText(ttNormal);
				}
			}
		};
		timeUp.start();
	}

	public void setBtn(Button btn) {
		this.btn = btn;
	}

	public void setBgNormalRes(int bgNormalRes) {
		this.bgNormalRes = bgNormalRes;
	}

	public void setTcNormalRes(int tcNormalRes) {
		this.tcNormalRes = tcNormalRes;
	}

	public void setBgEnabledRes(int bgEnabledRes) {
		this.bgEnabledRes = bgEnabledRes;
	}

	public void setTcEnabledRes(int tcEnabledRes) {
		this.tcEnabledRes = tcEnabledRes;
	}

	public void setTotalSecond(int totalSecond) {
		this.totalSecond = totalSecond;
	}

	public void setTtNormal(String ttNormal) {
		this.ttNormal = ttNormal;
	}

	public void setTtEnabled(String ttEnabled) {
		this.ttEnabled = ttEnabled;
	}

}
