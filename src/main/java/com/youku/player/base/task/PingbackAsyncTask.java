/*
 * Requests each pingback string in turn through the player client on the background thread. It
 * passes no handler, so the base class reports neither results nor errors. A throwing request ends
 * the loop and skips the remaining pingbacks.
 */
package com.youku.player.base.task;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.manager.AppContext;

import java.io.IOException;

public class PingbackAsyncTask extends YoukuPlayerAsyncTask<String>
{
	private String[] pingbacks;
	
	public PingbackAsyncTask(String ... pingbacks)
	{
		super(null, null);
		this.pingbacks = pingbacks;
	}

	@Override
	public String excuteSync(Object... params) throws ParseException,com.youku.player.base.api.exception.SecurityException, PlayerException, IOException
	{
		// A null varargs array sends nothing and still returns "".
		if (pingbacks != null) 
		{
			for (String pingback : pingbacks) 
			{
				AppContext.getInstance().getPlayerClient().request(pingback);
			}
		}
		return "";
	}
}
