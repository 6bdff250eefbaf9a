package app.core;

/**
 * 引导提示关闭时的回调。ShowTipsView 关闭时调用 onTipsClosed；各界面按自己的叫法覆盖
 * onNextClick / onButtonClick / onButtonClicked / onConfirm 之一，onTipsClosed 依次转给它们。
 */
public abstract class ShowTipsCallback {

	public void onTipsClosed() {
		onNextClick();
		onButtonClick();
		onButtonClicked();
		onConfirm();
	}

	public void onNextClick() {
	}

	public void onButtonClick() {
	}

	public void onButtonClicked() {
	}

	public void onConfirm() {
	}
}
