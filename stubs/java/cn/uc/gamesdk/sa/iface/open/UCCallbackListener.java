// Stand-in for the UC game SDK's callback: a status code and its data.
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {
	void callback(int statuscode, T data);
}
