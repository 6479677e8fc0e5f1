// Stand-in for dhroid's network callback: the answer is handed to doInUI on the main thread.
package net.duohuo.dhroid.net;

import android.content.Context;

public abstract class NetTask {
	public Context context;

	public NetTask(Context context) {
		this.context = context;
	}

	public abstract void doInUI(Response response, Integer transfer);
}
