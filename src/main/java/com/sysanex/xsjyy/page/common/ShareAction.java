/*
 * Callback that share runs once the poster has been saved.
 */
package com.sysanex.xsjyy.page.common;

public interface ShareAction {
	void perform();
}
