package org.lanlavel.lib;

/**
 * The title and text of a message box, carried as msg.obj of main-handler code 1.
 */
public class DialogMessage {
	public String title;
	public String msg;

	public DialogMessage(String title, String msg) {
		this.title = title;
		this.msg = msg;
	}
}
