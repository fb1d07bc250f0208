/*
 * Holds the two wait-dialog flags for a background load, showable by default and not closeable by
 * default, each changed through its setter.
 */
package com.tools.task;

/**
 * 界面后台加载（Loader）时等待对话框的设置
 */
public class LoaderConfig {

	private boolean dialogShowable = true;
	private boolean dialogCloseable = false;

	public boolean isDialogShowable() {
		return dialogShowable;
	}

	public void setDialogShowable(boolean dialogShowable) {
		this.dialogShowable = dialogShowable;
	}

	public boolean isDialogCloseable() {
		return dialogCloseable;
	}

	public void setDialogCloseable(boolean dialogCloseable) {
		this.dialogCloseable = dialogCloseable;
	}
}
