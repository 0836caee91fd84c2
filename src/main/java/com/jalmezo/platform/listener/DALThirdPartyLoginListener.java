/*
 * Handler for third-party login button clicks, told which provider was pressed.
 */
package com.jalmezo.platform.listener;

public abstract class DALThirdPartyLoginListener
{
	public enum DALLoginFrom
	{
		Google,
		FackBook,
		LINE
	}

	public abstract void onLoginButtonClicked(DALLoginFrom loginFrom);
}
